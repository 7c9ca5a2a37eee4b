/*
 * Wraps the inherited video player in a control overlay and keeps that overlay in step with
 * playback. It inflates the overlay and wires its seek bar, play button, full-screen button and
 * gesture callback to seek, pause, play and full-screen calls. The player callbacks drive the
 * overlay: controls are disabled while preparing, the view is sized and re-enabled when preparing
 * ends, and progress, buffering and completion move the seek bar. Both start methods skip a
 * restart when the same source is already shown, which mUrl tracks, and isPlayFinish makes the
 * next play tap rewind the bar.
 */
package com.jy.library.videoplayer;

import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Toast;

import com.jy.library.R;
import com.jy.library.util.DensityUtil;
import com.jy.library.util.GRPSMediaSwitcher;

/**
 * 
 * @Description: 视频播放器封装的类
 */
public class SimpleVideoPlayFragment extends BaseVideoPlayFragment {
	/**
	 * Assigned in initChildView and dereferenced by almost every other method, so initChildView
	 * must have run before any player callback arrives.
	 */
	private SimpleControlRelativeLayout mControlRelativeLayout;
	/**
	 * Set by onPlayCompletion while the seek bar sits at its maximum, and cleared by the play
	 * button after it rewinds the bar to zero.
	 */
	private boolean isPlayFinish = false;
	private OnFullScreenListener mFullScreenListener;
	/**
	 * Holds the source last started, so a repeated start for the same source is ignored while the
	 * player is shown; showPlayer empties it again.
	 */
	private String mUrl = "";

	private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		// Fraction of the seek bar reached by the user's drag, or -1 when no drag movement has
		// been seen since the touch began.
		private float percent;

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// With percent still -1 the user touched without dragging (or the bar max was 0), so
			// no seek is issued.
			if (percent < 0) {
			} else {
				seekTo(percent);
				mControlRelativeLayout.hideSetProgressText();
			}

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			percent = -1;
			mControlRelativeLayout.showSetProgressText();
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			if (fromUser) {
				// The max > 0 guard avoids a division by zero; for example, progress 250 of max
				// 1000 gives 0.25.
				if (seekBar.getMax() > 0)
					percent = ((float) progress / (float) seekBar.getMax());
				// Previews the time at the dragged fraction through the inherited getCurrentTime,
				// divided by 1000 and formatted next to the total time.
				mControlRelativeLayout.setProgressText(getTimeString(
						getCurrentTime(percent) / 1000)
						+ " / " + getTotalTimeString());
			}
		}
	};

	@Override
	protected View initChildView(LayoutInflater inflater) {
		mControlRelativeLayout = (SimpleControlRelativeLayout) inflater
				.inflate(R.layout.fragment_simple_videoplay, null);
		mControlRelativeLayout
				.setOnSeekBarChangeListener(seekBarChangeListener);
		mControlRelativeLayout.setIControlCallBack(controlCallback);
		mControlRelativeLayout.findViewById(R.id.fragment_video_play_btn)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The button image always shows the action the next tap will take, so it
						// is swapped before the pause or play call.
						if (isPlaying()) {
							mControlRelativeLayout
									.setPlayBtnImage(R.drawable.btn_play);
							pause();
						} else {
							// After completion the bar was pushed to its maximum, so it is rewound
							// to zero before playback restarts.
							if (isPlayFinish) {
								mControlRelativeLayout.setSeekProgress(0);
								isPlayFinish = false;
							}
							mControlRelativeLayout
									.setPlayBtnImage(R.drawable.btn_pause);
							play();
						}

					}
				});

		mControlRelativeLayout.findViewById(R.id.fragment_video_full_btn)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The choice goes by the current orientation: portrait enters full screen,
						// and any other orientation leaves it.
						if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
							fullScreen();
						} else {
							cancelFullScreen();
						}
					}
				});
		return mControlRelativeLayout;
	}

	@Override
	public void onPrepareStart() {
		// Controls stay disabled from here until onPrepareEnd re-enables them.
		showProgress();
		mControlRelativeLayout.setIsloadingFinish(false);
		mControlRelativeLayout.setViewsEnabled(false);

	}

	@Override
	public void onPrepareEnd(int videoWidth, int videoHeight) {
		// The callback can arrive after the fragment has detached; returning early leaves the
		// controls disabled.
		if (getActivity() == null) {
			return;
		}
		hideProgress();
		if (!isFullScreen()) {
			int width = -1;
			int height = -1;

			// Default bottom margin of 45dp passed to updateUI; it is replaced by the inherited
			// marginTop when a fixed height is configured.
			int bottom = DensityUtil.dp2px(getActivity(), 45);

			int layoutWidth = getView().getWidth();
			// Fits the video to the view width, e.g. a 1080-pixel-wide view and a 1920x1080 video
			// give 1080*1080/1920 = 607.
			int layoutHeight = layoutWidth * videoHeight / videoWidth;

			// A configured height caps the video height, and the width shrinks to keep the ratio,
			// e.g. a cap of 500 turns 1080x607 into 888x500.
			if (this.height != -1) {
				height = this.height;
				bottom = this.marginTop;
				if (layoutHeight > height) {
					layoutHeight = height;
					layoutWidth = layoutHeight * videoWidth / videoHeight;
				}
			} else {
				// Without a configured height, tall videos are capped at a square, e.g. 720x1280
				// on a 1080 width gives 1920, clamped to 1080 with width 607.
				if (layoutHeight > layoutWidth) {
					layoutHeight = layoutWidth;
					layoutWidth = layoutHeight * videoWidth / videoHeight;
				}
				height = layoutHeight;
			}
			videoWidthInScreen = layoutWidth;

			// Layout only changes when the height differs, because VideoController can report the
			// end of preparing from both onPrepared and onVideoSizeChanged.
			if (videoHeightInScreen != layoutHeight) {
				videoHeightInScreen = layoutHeight;

				updateUI(width, height, bottom);

				resizePlayWindowFullWidth(layoutWidth, layoutHeight);
			}
			mControlRelativeLayout.setPlayBtnImage(R.drawable.btn_pause);
			mControlRelativeLayout.setIsloadingFinish(true);
			mControlRelativeLayout.setViewsEnabled(true);
		} else {
			mControlRelativeLayout.setPlayBtnImage(R.drawable.btn_pause);
			mControlRelativeLayout.setIsloadingFinish(true);
			mControlRelativeLayout.setViewsEnabled(true);
		}
	}

	@Override
	public void onPlayCompletion() {
		// While the user holds the seek bar, completion leaves the bar and play state alone so the
		// drag is not overridden.
		if (mControlRelativeLayout.isSeekPressed() == false) {
			this.isPlayFinish = true;
			mControlRelativeLayout.setPlayBtnImage(R.drawable.btn_play);
			mControlRelativeLayout.setSeekProgress(mControlRelativeLayout
					.getSeekMax());
		}
	}

	@Override
	public void onError(int errorCode) {
		if (errorCode == VideoController.OnVideoListener.ERROR_CODE_INVALID) {
			Toast.makeText(getActivity(), "视频无效！错误码：" + errorCode,
					Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(getActivity(), "视频无效！错误码：" + errorCode,
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onUpdateProgress(int bufferingUpdatePercent) {
		if (mControlRelativeLayout.isSeekPressed() == false) {
			// Timer ticks carry DEFAULT_BUFFERING_PERCENT, and only real buffering updates move
			// the secondary progress.
			if (bufferingUpdatePercent != VideoController.OnVideoListener.DEFAULT_BUFFERING_PERCENT) {
				mControlRelativeLayout
						.setSeekSecondaryProgress(bufferingUpdatePercent);
			}
			int progress = calculateSeekBarPosition(mControlRelativeLayout
					.getSeekMax());
			mControlRelativeLayout.setSeekProgress(progress);
			mControlRelativeLayout.setCurrentTime(getCurrentTimeString());
			mControlRelativeLayout.setTotalTime(getTotalTimeString());
		}

	}

	/**
	 * Gesture callbacks from the overlay: onSetProgrees previews a shifted time clamped to zero
	 * and getTotalTime, e.g. current 10 plus -30 gives 0.
	 */
	SimpleControlRelativeLayout.IControlCallBack controlCallback = new SimpleControlRelativeLayout.IControlCallBack() {

		@Override
		public void onSetProgrees(int addProgress) {
			String totalTimeString = getTotalTimeString();
			int currentSeekTime = getCurrentPlayTime();
			int newCurrentSeekTime = currentSeekTime + addProgress;
			if (newCurrentSeekTime < 0) {
				newCurrentSeekTime = 0;
			} else if (newCurrentSeekTime > getTotalTime()) {
				newCurrentSeekTime = getTotalTime();
			}

			mControlRelativeLayout.setCurrentProgress(newCurrentSeekTime);
			String currentSeekTimeString = getTimeString(newCurrentSeekTime);
			mControlRelativeLayout.setProgressText(currentSeekTimeString + " / "
					+ totalTimeString);

		}

		@Override
		public void onSeekTo(int progress) {
			seekTo(progress);
		}

		@Override
		public void onClose() {
			closePlayer();
		}
	};

	public void closePlayer() {
		reset();
		hide();
	}

	/**
	 * Returns without effect when GRPSMediaSwitcher refuses loading or the same URL is already
	 * shown; otherwise it resets before showing and starting.
	 */
	public void start(String url, OnFullScreenListener listener) {
		if (!GRPSMediaSwitcher.canloadVideo(getActivity())) {
			return;
		}
		if (isShow() && url.equals(mUrl)) {
			return;
		}
		mFullScreenListener = listener;
		reset();
		show();
		mUrl = url;
		start(url);

	}

	/**
	 * Same guards as the URL variant, keyed by the list's root URL.
	 */
	public void start(M3u8List mM3u8List, OnFullScreenListener listener) {
		if (getActivity() == null) {
			return;
		}
		if (!GRPSMediaSwitcher.canloadVideo(getActivity())) {
			return;
		}
		if (isShow() && mUrl.equals(mM3u8List.getRootUrl())) {
			return;
		}
		mFullScreenListener = listener;
		show();
		mUrl = mM3u8List.getRootUrl();
		start(mM3u8List);

	}

	@Override
	public void cancelFullScreen() {
		super.cancelFullScreen();
		mControlRelativeLayout.updateUiInSmallScreen();
		mControlRelativeLayout.setFullBtnImage(R.drawable.video_play_full);
		if (mFullScreenListener != null) {
			mFullScreenListener.onCancelFullScreen();
		}
	}

	@Override
	public void fullScreen() {
		super.fullScreen();
		mControlRelativeLayout.updateUiInBigScreen();
		mControlRelativeLayout
				.setFullBtnImage(R.drawable.video_play_full_cancel);
		if (mFullScreenListener != null) {
			mFullScreenListener.onFullScreen();
		}
	}

	@Override
	public void onPause() {
		pauseMediaplayer();
		super.onPause();
	}

	@Override
	public void onResume() {
		resume();
		super.onResume();
	}

	/**
	 * Emptying mUrl makes the next start run for any source; playback stops and controls stay
	 * disabled with the progress shown.
	 */
	public void showPlayer() {
		mUrl = "";
		mControlRelativeLayout.setViewsEnabled(false);
		stop();
		showProgress();
		show();
	}
}
