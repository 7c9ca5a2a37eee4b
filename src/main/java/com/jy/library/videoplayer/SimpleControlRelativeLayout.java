/*
 * Control overlay for the video surface, built in code by the two-argument constructor: a bottom
 * bar with play, full-screen, seek bar and times, a centre indicator, and a close button. Touch
 * handling stays off until setViewsEnabled or setIsloadingFinish sets isLoadingFinish. A drag is
 * then classified once as seek, volume or brightness, shown live while moving and committed on
 * release, and a plain tap toggles the bottom bar. Seek changes go out through IControlCallBack,
 * volume to AudioManager and brightness to system settings.
 */
package com.jy.library.videoplayer;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jy.library.R;
import com.jy.library.util.DensityUtil;

public class SimpleControlRelativeLayout extends RelativeLayout {
	private Context context;
	private IControlCallBack mControlCallBack;
	private View bottomBar;
	private View centerBar;
	private TextView mCurrentTime;
	private TextView mTotalTime;
	private ImageView mPlayBtn;
	private ImageView mFullBtn;
	private SeekBar mSeekBar;
	private ImageView mCloseBtn;
	private LinearLayout mVolumeLayout;
	private ImageView mCenterImg;
	private TextView mCenterText;
	private TextView mSetProgressText;
	/**
	 * doMoveEvent and doUpEvent switch on the raw values 0 to 3 of these states.
	 */
	private final int TOUCH_STATE_INVALID = 0;//初始状态
	private final int TOUCH_STATE_PROGRESS = 1;//调节进度值
	private final int TOUCH_STATE_VOLUME = 2;//调节音量
	private final int TOUCH_STATE_BRIGTNESS = 3;//调节亮度
	private boolean isLoadingFinish = false;//视频加载完成标志
	private int mTouchState = TOUCH_STATE_INVALID;//当前TOUCH状态
	private int mLastTouchX;
	private int mLastTouchY;
	/**
	 * Threshold for classifying a drag and also the step size: each 30 px is one seek unit, one
	 * volume step or ten brightness levels.
	 */
	private final int RANGE = 30;//TOUCH的滑动距离范围
	private int mCurrentProgress;//当前进度值
	boolean isHideAllBar = false;//底部bar是否被隐藏
	private AudioManager mAudioManager;
	/**
	 * Replaced in the constructor by the music stream's real maximum.
	 */
	private int mMaxVolume = 13;
	private int mCurrentVolume;//设置音量大小
	private int mScreenWidth;
	private int mMaxBrigtness = 255;
	/**
	 * Lower clamp for brightness; the shown percentage is relative to the 40 to 255 span.
	 */
	private int mMinBrigtness = 40;//调节亮度最低值
	private int mCurrentBrigtness;

	public SimpleControlRelativeLayout(Context context) {
		super(context);
	}

	public SimpleControlRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.setClickable(true);
		this.setFocusable(true);
		initBottomBar();
		initCenterBar();
		initCloseBtn();

		// 获取屏幕大小
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		mScreenWidth = dm.widthPixels;

		// 初始化audiomanager
		mAudioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

		// Runs last because it reads bottomBar and mCloseBtn created above, so the view starts in
		// the small-screen layout.
		updateUiInSmallScreen();
	}

	/**
	 * 初始化底部bar
	 */
	private void initBottomBar() {
		bottomBar = View.inflate(context,
				R.layout.simple_video_control_bottombar, null);
		addView(bottomBar);
		LayoutParams lp = (LayoutParams) bottomBar.getLayoutParams();
		lp.addRule(ALIGN_PARENT_BOTTOM, 1);
		mCurrentTime = (TextView) bottomBar
				.findViewById(R.id.fragment_video_currentTime);
		mTotalTime = (TextView) bottomBar
				.findViewById(R.id.fragment_video_totalTime);
		mPlayBtn = (ImageView) bottomBar
				.findViewById(R.id.fragment_video_play_btn);
		// Play and seek stay disabled until setViewsEnabled(true).
		mPlayBtn.setEnabled(false);
		mFullBtn = (ImageView) bottomBar
				.findViewById(R.id.fragment_video_full_btn);
		mSeekBar = (SeekBar) bottomBar.findViewById(R.id.fragment_video_seekBar);
		mSeekBar.setEnabled(false);

	}

	/**
	 * 中间显示bar
	 */
	private void initCenterBar() {
		centerBar = View.inflate(context,
				R.layout.simple_video_control_centerbar, null);
		addView(centerBar);
		LayoutParams lp = (LayoutParams) centerBar.getLayoutParams();
		lp.addRule(CENTER_IN_PARENT, 1);
		mVolumeLayout = (LinearLayout) centerBar
				.findViewById(R.id.fragment_video_volume);
		mCenterImg = (ImageView) centerBar
				.findViewById(R.id.fragment_video_center_img);
		mCenterText = (TextView) centerBar
				.findViewById(R.id.activity_video_center_text);
		mSetProgressText = (TextView) centerBar
				.findViewById(R.id.fragment_video_set_progress_text);
	}

	/**
	 * 初始化返回按钮
	 */
	private void initCloseBtn() {
		mCloseBtn = new ImageView(context);
		mCloseBtn.setImageResource(R.drawable.video_play_btn_close);
		mCloseBtn.setClickable(true);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				DensityUtil.dp2px(context, 35), DensityUtil.dp2px(context, 35));
		lp.addRule(ALIGN_PARENT_RIGHT, 1);
		lp.addRule(ALIGN_PARENT_TOP, 1);
		lp.topMargin = DensityUtil.dp2px(context, 15);
		lp.rightMargin = DensityUtil.dp2px(context, 15);
		addView(mCloseBtn, lp);
		/*
		 * 点击返回按钮时回调onClose
		 */
		mCloseBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The callback is used without a null check, so setIControlCallBack must be called
				// before the button can be tapped.
				mControlCallBack.onClose();
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Until loading finishes, gestures are not tracked and the event goes straight to default
		// handling.
		if (!isLoadingFinish) {
			return super.onTouchEvent(event);
		}

		int x = (int) event.getX();
		int y = (int) event.getY();

		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			// Only ACTION_DOWN records the start point, so each move's dx and dy are the whole
			// drag since the finger went down.
			mLastTouchX = x;
			mLastTouchY = y;
			break;

		case MotionEvent.ACTION_MOVE:
			final int dx = x - mLastTouchX;
			final int dy = y - mLastTouchY;
			doMoveEvent(dx, dy);
			break;

		case MotionEvent.ACTION_UP:
			doUpEvent();
			break;
		}

		// The event is passed on in every case, so normal click handling still runs.
		return super.onTouchEvent(event);
	}

	/**
	 * 手指移动事件响应
	 * 
	 * @param dx
	 *            x轴滑动像素差值
	 * @param dy
	 *            y轴滑动像素差值
	 */
	private void doMoveEvent(int dx, int dy) {
		// State 0 classifies the drag once, and horizontal beyond 30 px wins over vertical. On a
		// 1080 px wide screen a vertical drag means volume for x > 720 and brightness for x < 360;
		// in the middle third the state stays 0.
		switch (mTouchState) {
		case 0:
			if (Math.abs(dx) > RANGE) {
				mTouchState = TOUCH_STATE_PROGRESS;
				mSetProgressText.setVisibility(View.VISIBLE);
			} else if (Math.abs(dy) > RANGE) {
				if (mLastTouchX > mScreenWidth * 2 / 3) {
					mTouchState = TOUCH_STATE_VOLUME;
					mVolumeLayout.setVisibility(View.VISIBLE);
				} else if (mLastTouchX < mScreenWidth / 3) {
					mTouchState = TOUCH_STATE_BRIGTNESS;
					mVolumeLayout.setVisibility(View.VISIBLE);
				}
			}
			break;

		case 1:
			if (!isHideAllBar) {
				hideAllBar();
			}

			// Truncating division: a 95 px drag right gives 3 and a 20 px drag gives 0, sent as
			// the total offset on each move.
			int addProgress = dx / RANGE;
			mControlCallBack.onSetProgrees(addProgress);
			break;

		case 2:
			if (!isHideAllBar) {
				hideAllBar();
			}

			// The stream volume is re-read on every move, shifted by the whole drag and clamped to
			// 0..max. Dragging up raises it: dy -65 gives -65/30 = -2, so volume rises by 2.
			mCurrentVolume = mAudioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			mCurrentVolume -= dy / RANGE;
			if (mCurrentVolume < 0) {
				mCurrentVolume = 0;
			} else if (mCurrentVolume > mMaxVolume) {
				mCurrentVolume = mMaxVolume;
			}

			if (mCurrentVolume > 0) {
				mCenterImg.setImageResource(R.drawable.sound);
			} else {
				mCenterImg.setImageResource(R.drawable.no_sound);
			}
			// Integer percentage, e.g. 7 of 15 shows 46 %.
			mCenterText.setText(mCurrentVolume * 100 / mMaxVolume + " %");
			break;

		case 3:
			if (!isHideAllBar) {
				hideAllBar();
			}

			// Falls back to -1 when the setting is missing; the clamp below lifts that to 40.
			mCurrentBrigtness = Settings.System.getInt(
					context.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS, -1);
			// dy -65 gives -2*10, raising brightness by 20 before the clamp to 40..255.
			mCurrentBrigtness -= dy / RANGE * 10;
			if (mCurrentBrigtness < mMinBrigtness) {
				mCurrentBrigtness = mMinBrigtness;
			} else if (mCurrentBrigtness > mMaxBrigtness) {
				mCurrentBrigtness = mMaxBrigtness;
			}

			mCenterImg.setImageResource(R.drawable.brigthness);
			// Example: brightness 140 shows (140-40)*100/215 = 46 %.
			mCenterText.setText((mCurrentBrigtness - mMinBrigtness) * 100
					/ (mMaxBrigtness - mMinBrigtness) + " %");
			break;
		}
	}

	/**
	 * Commits what the released gesture changed, then always returns to state 0 and hides both
	 * centre overlays.
	 */
	private void doUpEvent() {
		switch (mTouchState) {
		case 0:
			// A tap on a hidden bar shows it; a visible bar hides only when the tap began above
			// its top edge, so taps on its controls keep it visible.
			if (!isHideAllBar) {
				// 触碰位置在底部bar上方时才隐藏底部bar
				if (mLastTouchY < bottomBar.getTop()) {
					hideAllBar();
				}
			} else {
				showAllBar();
			}
			break;

		case 1:
			// mCurrentProgress is changed only by setCurrentProgress, so the target is the value
			// last stored there times 1000.
			mControlCallBack.onSeekTo(mCurrentProgress * 1000);
			break;

		case 2:
			// Flags 0 applies the volume without showing the system volume UI.
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
					mCurrentVolume, 0);

			break;

		case 3:
			// Writes the global brightness setting rather than the window's own brightness.
			Settings.System.putInt(context.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS, mCurrentBrigtness);
			break;
		}
		mTouchState = 0;
		mVolumeLayout.setVisibility(View.GONE);
		mSetProgressText.setVisibility(View.GONE);
	}

	/**
	 * 隐藏底部bar
	 */
	private void hideAllBar() {
		Animation anim1 = AnimationUtils.loadAnimation(context,
				R.anim.tool_bar_menu_hide);
		bottomBar.startAnimation(anim1);
		bottomBar.setVisibility(View.GONE);
		// Callers check this flag so moves don't restart the hide animation on every event.
		isHideAllBar = true;
	}

	/**
	 * 显示底部bar
	 */
	private void showAllBar() {
		Animation anim1 = AnimationUtils.loadAnimation(context,
				R.anim.tool_bar_menu_show);
		bottomBar.startAnimation(anim1);
		bottomBar.setVisibility(View.VISIBLE);
		isHideAllBar = false;
	}

	/**
	 * 更新为小屏下的UI
	 */
	public void updateUiInSmallScreen() {
		mCloseBtn.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams lp = (LayoutParams) bottomBar
				.getLayoutParams();
		// The bar's existing params are changed in place: 60dp here against 75dp in the big
		// layout, with the time labels hidden.
		lp.height = (int) DensityUtil.dp2px(context, 60);
		lp.width = LayoutParams.MATCH_PARENT;
		mCurrentTime.setVisibility(View.GONE);
		mTotalTime.setVisibility(View.GONE);

	}

	/**
	 * 更新为大屏下的UI
	 */
	public void updateUiInBigScreen() {
		mCloseBtn.setVisibility(View.GONE);
		LayoutParams lp = (LayoutParams) bottomBar.getLayoutParams();
		lp.height = DensityUtil.dp2px(context, 75);
		lp.width = LayoutParams.MATCH_PARENT;
		mCurrentTime.setVisibility(View.VISIBLE);
		mTotalTime.setVisibility(View.VISIBLE);
	}

	public void setViewsOnClickListener(OnClickListener listener) {
		mPlayBtn.setOnClickListener(listener);
		mFullBtn.setOnClickListener(listener);
	}

	public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
		mSeekBar.setOnSeekBarChangeListener(listener);
	}

	public void setPlayBtnImage(int resid) {
		mPlayBtn.setImageResource(resid);
	}

	public void setViewsEnabled(boolean isEnabled) {
		mPlayBtn.setEnabled(isEnabled);
		mSeekBar.setEnabled(isEnabled);
		mFullBtn.setEnabled(isEnabled);
		// Also turns touch gestures on or off with the controls.
		isLoadingFinish = isEnabled;
	}

	public void setSeekProgress(int progress) {
		mSeekBar.setProgress(progress);
	}

	public void setSeekSecondaryProgress(int progress) {
		mSeekBar.setSecondaryProgress(progress);
	}

	public boolean isSeekPressed() {
		return mSeekBar.isPressed();
	}

	public int getSeekMax() {
		return mSeekBar.getMax();
	}

	public void setCurrentTime(String currentTime) {
		mCurrentTime.setText(currentTime);
	}

	public void setTotalTime(String totalTime) {
		mTotalTime.setText(totalTime);
	}

	public void setIsloadingFinish(boolean isFinish) {
		this.isLoadingFinish = isFinish;
	}

	public void setIControlCallBack(IControlCallBack callback) {
		this.mControlCallBack = callback;
	}

	public void setProgressText(String text) {
		mSetProgressText.setText(text);
	}

	public void setFullBtnImage(int resid) {
		mFullBtn.setImageResource(resid);
	}

	public void setCurrentProgress(int progress) {
		mCurrentProgress = progress;
	}

	/**
	 * onSetProgrees gets the drag offset in 30 px steps during a horizontal drag, onSeekTo the
	 * final target on release, onClose the close-button tap.
	 */
	public interface IControlCallBack {
		void onSetProgrees(int addProgress);

		void onSeekTo(int progress);

		void onClose();
	}

	public void showSetProgressText() {
		mSetProgressText.setVisibility(View.VISIBLE);
	}

	public void hideSetProgressText() {
		mSetProgressText.setVisibility(View.GONE);
	}
	
}
