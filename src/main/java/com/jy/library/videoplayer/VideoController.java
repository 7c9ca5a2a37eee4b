/*
 * Drives a MediaPlayer that renders into a SurfaceView, playing either one URL or an M3u8List of
 * segments back to back. A start call sets the mode, sets the data source and prepares
 * asynchronously; onPrepared or onVideoSizeChanged then starts playback, fits the surface to its
 * parent and reports onPrepareEnd. A shared Timer ticks each second while playing and, like
 * buffering updates, posts a message that the Handler turns into onUpdateProgress. In segment mode
 * the list maps between whole-list time and the loaded segment, completion loads the next segment,
 * and mPendingSeek carries a pending jump into a segment until it is prepared.
 */
package com.jy.library.videoplayer;

import android.annotation.SuppressLint;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.jy.library.util.L;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * @Description: 视频播放控制器
 */
public class VideoController implements MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnVideoSizeChangedListener {

	/**
	 * Callbacks to the owner; within this class onError is only raised with ERROR_CODE_SET_URL,
	 * and DEFAULT_BUFFERING_PERCENT marks progress ticks carrying no buffering value.
	 */
	public interface OnVideoListener {
		public final static int DEFAULT_BUFFERING_PERCENT = -1000;
		public final static int ERROR_CODE_SET_URL = 0x1000;

		public final static int ERROR_CODE_PREPARE = 0x1001;

		public final static int ERROR_CODE_MEDIAPLAY_ERROR = 0x1002;

		public final static int ERROR_CODE_INVALID = 0x1003;

		void onPrepareStart();

		void onPrepareEnd(int videoWidth, int videoHeight);

		void onUpdateProgress(int bufferingUpdatePercent);

		void onPlayCompletion();

		void onError(int errorCode);
	}

	public static final int MSG_UPDATE_PROGRESS = 0X0001;

	/**
	 * Changed only by play, pause and reset; stop leaves it as it was, and onCompletion reads
	 * STATE_STOP to avoid advancing segments.
	 */
	public static final int STATE_PLAYING = 0X0001;
	public static final int STATE_PAUSE = 0X0002;
	public static final int STATE_STOP = 0X0003;
	private Timer mTimer;
	private MediaPlayer mMediaPlayer;
	private SurfaceView mSurfaceView;
	private OnVideoListener mVideoListener;
	private int state = STATE_STOP;
	private boolean isSurfaceCreated = false;

	public static final int MODE_NORMAL = 0x0000; // 普通
	public static final int MODE_M3U8 = 0x0001; // 多文件m3u8
	private int mode = MODE_NORMAL;
	private M3u8List mM3u8List;
	private M3u8Bean mCurrentM3u8;
	/**
	 * Position to jump to inside a segment once it is prepared, or -1 for none; cleared by each
	 * start, by onError and after use.
	 */
	private int mPendingSeek = -1;

	/**
	 * Runs on the Timer thread and posts only while playing; if the player throws, the task
	 * cancels itself and progress ticks stop for good.
	 */
	TimerTask mTimerTask = new TimerTask() {
		@Override
		public void run() {
			try {
				if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
					mHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
				}
			} catch (Exception e) {
				this.cancel();
			}
		}

	};

	/**
	 * Runs on the thread that built the controller, so listener calls happen there; a message
	 * without obj is reported with DEFAULT_BUFFERING_PERCENT.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case MSG_UPDATE_PROGRESS:
				int bufferingUpdatePercent = OnVideoListener.DEFAULT_BUFFERING_PERCENT;
				if (msg.obj != null) {
					bufferingUpdatePercent = (Integer) msg.obj;
				}
				mVideoListener.onUpdateProgress(bufferingUpdatePercent);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Registers this controller for all five player callbacks, with left volume 0.5 and right 0.6.
	 */
	private MediaPlayer createMediaPlayer() {
		MediaPlayer mediaplayer = new MediaPlayer();
		mediaplayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaplayer.setOnBufferingUpdateListener(this);
		mediaplayer.setOnCompletionListener(this);
		mediaplayer.setOnPreparedListener(this);
		mediaplayer.setOnErrorListener(this);
		mediaplayer.setOnVideoSizeChangedListener(this);
		mediaplayer.setVolume(0.5f, 0.6f);
		return mediaplayer;
	}

	public VideoController(SurfaceView surfaceView, OnVideoListener listener) {
		this.mSurfaceView = surfaceView;
		mVideoListener = listener;

		mMediaPlayer = createMediaPlayer();

		// The display is attached in surfaceChanged, not here, so the player has no surface until
		// the holder reports a change.
		mSurfaceView.getHolder().setKeepScreenOn(true);
		mSurfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		mSurfaceView.getHolder().addCallback(new SurfaceCallback());

	}

	private class SurfaceCallback implements SurfaceHolder.Callback {

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
			// Re-attaches the display each time, and recreates the player if destoryMediaplayer
			// released it.
			if (mMediaPlayer != null) {
				mMediaPlayer.setDisplay(mSurfaceView.getHolder());
			} else {
				mMediaPlayer = createMediaPlayer();
				mMediaPlayer.setDisplay(mSurfaceView.getHolder());
			}
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			isSurfaceCreated = true;
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
		}
	}

	/**
	 * setDataSource needs an idle player, so callers reset before a second start; the Timer is
	 * built once and shared by later starts.
	 */
	public void startByUrl(String url) {
		mode = MODE_NORMAL;
		mPendingSeek = -1;
		if (mMediaPlayer != null) {
			try {
				mMediaPlayer.setDataSource(url);
				if (mTimer == null) {
					mTimer = new Timer();
					mTimer.schedule(mTimerTask, 0, 1000);
				}
				mVideoListener.onPrepareStart();
				mMediaPlayer.prepareAsync();
			} catch (Exception e) {
				e.printStackTrace();
				mVideoListener.onError(OnVideoListener.ERROR_CODE_SET_URL);
			}
		} else {
			// With no player a new one is built and attached, and the single recursive call then
			// takes the branch above.
			mMediaPlayer = createMediaPlayer();
			mMediaPlayer.setDisplay(mSurfaceView.getHolder());
			startByUrl(url);
		}
	}

	/**
	 * An empty list or a missing player does nothing beyond setting mode and list; otherwise the
	 * first segment is prepared, retrying once if that throws.
	 */
	public void startByM3u8(M3u8List mM3u8List) {
		mode = MODE_M3U8;
		mPendingSeek = -1;
		this.mM3u8List = mM3u8List;
		if (mMediaPlayer != null && !mM3u8List.isEmpty()) {
			try {
				mCurrentM3u8 = mM3u8List.getList().get(0);
				mMediaPlayer.reset();
				mMediaPlayer.setDataSource(mCurrentM3u8.getUrl());
				mVideoListener.onPrepareStart();
				mMediaPlayer.prepareAsync();
				if (mTimer == null) {
					mTimer = new Timer();
					mTimer.schedule(mTimerTask, 0, 1000);
				}
			} catch (Exception e) {
				e.printStackTrace();
				L.e("howe","@@@@@@@@@@@@@"+e.toString());
				try {
					mMediaPlayer.reset();
					mMediaPlayer.setDataSource(mCurrentM3u8.getUrl());
					mVideoListener.onPrepareStart();
					mMediaPlayer.prepareAsync();
					if (mTimer == null) {
						mTimer = new Timer();
						mTimer.schedule(mTimerTask, 0, 1000);
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}
	}

	/**
	 * prepareAsync() returns at once. When the segment is ready, onPrepared jumps to the
	 * bean's getCurrentTime() value.
	 */
	private void startM3u8(M3u8Bean m3u8bean) {
		try {
			mMediaPlayer.reset();
			mMediaPlayer.setDataSource(m3u8bean.getUrl());
			// Stored before prepareAsync so onPrepared sees it when this segment is ready.
			mPendingSeek = m3u8bean.getCurrentTime();
			mMediaPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
			try {
				mMediaPlayer.reset();
				mMediaPlayer.setDataSource(m3u8bean.getUrl());
				mPendingSeek = m3u8bean.getCurrentTime();
				mMediaPlayer.prepareAsync();
			} catch (Exception ee) {
			}
		}
	}

	public void play() {
		if (mMediaPlayer != null) {
			state = STATE_PLAYING;
			mMediaPlayer.start();
		}
	}

	public void pause() {
		if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			state = STATE_PAUSE;
			mMediaPlayer.pause();
		}
	}

	public void stop() {
		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
		}
	}

	/**
	 * Returns the player to idle and marks it stopped so a later completion does not move to the
	 * next segment.
	 */
	public void reset() {
		if (mMediaPlayer != null) {
			mMediaPlayer.reset();
			state = STATE_STOP;
		}
	}

	/**
	 * Releases the player but keeps the reference and stops the shared Timer; destoryMediaplayer
	 * below clears the reference so later calls rebuild the player.
	 */
	public void destroy() {
		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
			mMediaPlayer.release();
		}
		if (mTimer != null) {
			mTimer.cancel();
		}
	}

	/**
	 * In URL mode msec is a player position; in segment mode getSeekFile picks the segment, a
	 * loaded one is seeked directly, another is loaded first, and a null result is ignored.
	 */
	public void seekTo(int msec) {
		if (mMediaPlayer != null) {
			if (mode == MODE_M3U8) {
				M3u8Bean mSeekTo = mM3u8List.getSeekFile(msec);
				if (mSeekTo != null) {
					if (mSeekTo == mCurrentM3u8) {
						mMediaPlayer.seekTo(mSeekTo.getCurrentTime());
					} else {
						mCurrentM3u8 = mSeekTo;
						startM3u8(mCurrentM3u8);
					}
				}
			} else {
				mMediaPlayer.seekTo(msec);
			}
		}
	}

	public void destoryMediaplayer() {
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}

	}

	/**
	 * Follows the same start, fit and report steps as onPrepared when a real size is known, so
	 * onPrepareEnd can fire twice for one source.
	 */
	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		if (width > 0 && height > 0) {
			play();
			resizePlayWindow();
			mVideoListener.onPrepareEnd(width, height);
		}
	}

	/**
	 * Buffering percent travels in obj through the same message as timer ticks, so the listener
	 * handles both in one place.
	 */
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		Message msg = new Message();
		msg.obj = percent;
		msg.what = MSG_UPDATE_PROGRESS;
		mHandler.sendMessage(msg);

	}

	/**
	 * A segment list still playing with more entries loads the next one; otherwise the player is
	 * reset and the owner is told playback ended.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		if ((mode == MODE_M3U8 && state != STATE_STOP)
				&& mM3u8List.hasNext()) {
			mCurrentM3u8 = mM3u8List.next();
			startM3u8(mCurrentM3u8);
		} else {
			mMediaPlayer.reset();
			mVideoListener.onPlayCompletion();
		}
	}

	/**
	 * The pending seek is applied first; a zero width or height starts playback without
	 * onPrepareEnd, leaving sizing to onVideoSizeChanged.
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		L.e("howe", "--------onPrepared");
		if (mPendingSeek >= 0) {
			mp.seekTo(mPendingSeek);
			mPendingSeek = -1;
		}
		int videoWidth = mp.getVideoWidth();
		int videoHeight = mp.getVideoHeight();

		if (videoHeight != 0 && videoWidth != 0) {
			play();

			resizePlayWindow();
			mVideoListener.onPrepareEnd(videoWidth, videoHeight);
		} else {
			mMediaPlayer.start();
		}

	}

	/**
	 * Returning false lets MediaPlayer go on to call onCompletion after this reset.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		mPendingSeek = -1;
		if (mMediaPlayer != null) {
			mMediaPlayer.reset();
		}
		return false;
	}

	public MediaPlayer getMediaPlayer() {
		return mMediaPlayer;
	}

	public boolean isPlaying() {
		return mMediaPlayer != null ? mMediaPlayer.isPlaying() : false;
	}

	public boolean isSurfaceCreated() {
		return isSurfaceCreated;
	}

	/**
	 * Fits the video inside the parent with its ratio kept, comparing cross-products to avoid
	 * float division: a 1080x800 window and 1920x1080 video give 1920*800 > 1080*1080, so width
	 * 1080 and height 607.
	 */
	public void resizePlayWindow() {
		if (mMediaPlayer != null) {
			int viewHolderWidth = ((View) (mSurfaceView.getParent()
					.getParent())).getWidth();
			int windowWidth = ((View) (mSurfaceView.getParent())).getWidth();
			int windowHeight = ((View) (mSurfaceView.getParent())).getHeight();

			int videoWidth = mMediaPlayer.getVideoWidth();
			int videoHeight = mMediaPlayer.getVideoHeight();

			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mSurfaceView
					.getLayoutParams();

			if (videoWidth * windowHeight > windowWidth * videoHeight) {
				lp.height = windowWidth * videoHeight / videoWidth;
				lp.width = windowWidth;
			} else if (videoWidth * windowHeight < windowWidth * videoHeight) {
				lp.width = windowHeight * videoWidth / videoHeight;
				lp.height = windowHeight;
			} else {
				lp.height = windowHeight;
				lp.width = windowWidth;
			}
			lp.gravity = Gravity.CENTER;
			mSurfaceView.setLayoutParams(lp);
		}

	}

	/**
	 * Same fit as resizePlayWindow, but against the given width and height instead of the parent's
	 * size.
	 */
	public void resizePlayWindowFull(int w, int h) {
		int windowWidth = w;
		int windowHeight = h;

		int videoWidth = mMediaPlayer.getVideoWidth();
		int videoHeight = mMediaPlayer.getVideoHeight();

		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mSurfaceView
				.getLayoutParams();

		if (videoWidth * windowHeight > windowWidth * videoHeight) {
			lp.height = windowWidth * videoHeight / videoWidth;
			lp.width = windowWidth;
		} else if (videoWidth * windowHeight < windowWidth * videoHeight) {
			lp.width = windowHeight * videoWidth / videoHeight;
			lp.height = windowHeight;
		} else {
			lp.height = windowHeight;
			lp.width = windowWidth;
		}
		lp.gravity = Gravity.CENTER;
		mSurfaceView.setLayoutParams(lp);

	}

	/**
	 * 直接设置视频窗口的宽高并居中
	 */
	public void resizePlayWindowFullWidth(int w, int h) {

		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mSurfaceView
				.getLayoutParams();
		lp.height = h;
		lp.width = w;

		lp.gravity = Gravity.CENTER;
		mSurfaceView.setLayoutParams(lp);

	}

	/**
	 * Returns seconds formatted as text; the list total is used unscaled because it is already in
	 * seconds, while the player duration is in milliseconds.
	 */
	public String getTotalTimeString() {
		if (mMediaPlayer != null) {
			int totalTime;
			if (mode == MODE_M3U8) {
				totalTime = mM3u8List.getTotalTime();
			} else {
				totalTime = getDurationByCatchException() / 1000;
			}
			return formatTime(totalTime);
		}
		return "00:00";
	}

	public String getCurrentTimeString() {
		if (mMediaPlayer != null) {
			int currentTime;
			if (mode == MODE_M3U8) {
				currentTime = mM3u8List.getCurrentTime(getCurrentPositionByCatchException()) / 1000;
			} else {
				currentTime = getCurrentPositionByCatchException() / 1000;
			}
			return formatTime(currentTime);
		}
		return "00:00:00";
	}

	/**
	 * The list maps the loaded segment's position to a whole-list position in milliseconds, which
	 * is then divided into seconds.
	 */
	public int getCurrentTime() {
		if (mMediaPlayer == null) {
			return 0;
		} else if (mode == MODE_M3U8 && mM3u8List != null) {
			return mM3u8List.getCurrentTime(getCurrentPositionByCatchException()) / 1000;
		} else {
			return getCurrentPositionByCatchException() / 1000;
		}
	}
	public int getTotalTime() {
		if (mMediaPlayer == null) {
			return 0;
		} else if (mode == MODE_M3U8 ) {
			return mM3u8List.getTotalTime();
		} else {
			return getDurationByCatchException() / 1000;
		}
	}

	/**
	 * Turns seconds into hours, minutes and seconds padded to two digits, e.g. 3725 gives
	 * 01:02:05; hours above 99 print in full.
	 */
	public String formatTime(int time) {
		if (time == 0) {
			return "00:00:00";
		}
		int hour = time / 3600;
		int min = (time % 3600) / 60;
		int sec = ((time % 3600) % 60);
		StringBuilder sb = new StringBuilder();
		sb.append(hour > 9 ? "" + hour : "0" + hour).append(":")
				.append(min > 9 ? "" + min : "0" + min).append(":")
				.append(sec > 9 ? "" + sec : "0" + sec);
		return sb.toString();
	}

	/**
	 * The long cast keeps the product from overflowing, e.g. a position of 3,600,000 ms times a
	 * max of 1000 exceeds the int range.
	 */
	public int calculateSeekBarPosition(int progressMax) {
		if (mode == MODE_M3U8) {
			int duration = mM3u8List.getTotalTime() * 1000;
			int currentPosition = mM3u8List.getCurrentTime(getCurrentPositionByCatchException());
			return duration > 0 ? (int) ((long) progressMax * currentPosition / duration)
					: 0;
		} else {
			if (mMediaPlayer != null) {
				int duration = getDurationByCatchException();
				return duration > 0 ? (int) ((long) getCurrentPositionByCatchException() * progressMax / duration)
						: 0;
			} else {
				return 0;
			}
		}
	}

	/**
	 * Turns a fraction into milliseconds, e.g. 0.25 of a 120-second list gives 30000.
	 */
	public int calculateMediaPlayerPosition(float percent) {
		if (mMediaPlayer == null) {
			return 0;
		} else if (mode == MODE_M3U8) {
			return (int) (mM3u8List.getTotalTime() * 1000 * percent);
		} else {
			return (int) (getDurationByCatchException() * percent);
		}

	}

	public int getState() {
		return state;
	}

	/**
	 * Any exception, including one from a null or released player, gives 0 instead of propagating;
	 * getDurationByCatchException below does the same.
	 */
	public int getCurrentPositionByCatchException() {
		int position = 0;
		try {
			position = mMediaPlayer.getCurrentPosition();
		} catch (Exception e) {

		}
		return position;
	}

	public int getDurationByCatchException() {
		int duration = 0;
		try {
			duration = mMediaPlayer.getDuration();
		} catch (Exception e) {
		}
		return duration;
	}

}
