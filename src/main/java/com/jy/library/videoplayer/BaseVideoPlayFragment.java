/*
 * Base fragment that hosts a SurfaceView player: onCreateView inflates a FrameLayout, gives its
 * SurfaceView to a new VideoController with this fragment as listener, adds the subclass view from
 * initChildView on top, and starts hidden. The protected playback methods forward to that one
 * controller, so they assume onCreateView has already run. The last source passed to start is
 * remembered so resume can rebuild playback when the controller has no MediaPlayer. Layout changes
 * go through updateUI, and the full-screen pair also switches the activity's orientation.
 */
package com.jy.library.videoplayer;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.jy.library.R;
import com.jy.library.util.DensityUtil;

/**
 * 视频播放基类
 */
public abstract class BaseVideoPlayFragment extends Fragment implements VideoController.OnVideoListener{
	private SurfaceView mSurfaceView;
	private LinearLayout mProgressBarLayout;//进度条
	private VideoController mVideoController;//播放器控制器
	private FrameLayout mRootView;//根布局
	/**
	 * Size given to the controller when leaving full screen; the height is also the fallback view
	 * height when setHeight was never called.
	 */
	protected int videoWidthInScreen;
	protected int videoHeightInScreen = 400;
	private boolean isFullScreen = false;//是否为全屏幕
	/**
	 * -1 means setHeight has not been called, and cancelFullScreen then uses videoHeightInScreen
	 * with a 45dp top margin.
	 */
	protected int height = -1;
	protected int marginTop = -1;
	/**
	 * Kept by start so resume can restart playback; when both this and lastPlayUrl are set, resume
	 * uses this playlist.
	 */
	private M3u8List lastPlayM3u8;
	private String lastPlayUrl;//最后一次要播放的url视频，没有为null
	public BaseVideoPlayFragment() {
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		mRootView= (FrameLayout) inflater.inflate(R.layout.fragment_base_videoplay, null);
		initView(mRootView);
		// The subclass view is added after the player views, so it draws above them in the same
		// FrameLayout.
		View  childView=initChildView(inflater);
		mRootView.addView(childView);
		//默认隐藏视频view
		hide();
		return mRootView;
	}
	/**
	 * 初始化view
	 */
	private void initView(View partent) {
		 mSurfaceView = (SurfaceView) partent.findViewById(R.id.fragment_video_surfaceView);
		 mProgressBarLayout = (LinearLayout) partent.findViewById(R.id.fragment_video_progress);
		 // The controller draws into this SurfaceView and reports back through OnVideoListener;
		 // every playback method below relies on this instance.
		 mVideoController = new VideoController(mSurfaceView, this);
	}
	/**
	 *初始化子类自己的view，并返回 
	*  
	 */
	protected abstract View initChildView(LayoutInflater inflater);
	/**开始播放-根据视频url
	 * @param url
	 */
	protected void start(String url){
		lastPlayUrl=url;
		// Clearing the playlist makes resume fall back to this URL instead of an earlier M3u8List.
		lastPlayM3u8=null;
		mVideoController.startByUrl(url);
	}
	/**
	 * 开始播放-根据M3u8List
	 */
	protected void start(M3u8List videolist){
		// lastPlayUrl is left unchanged, but resume checks lastPlayM3u8 first, so the playlist
		// wins.
		lastPlayM3u8=videolist;
		mVideoController.startByM3u8(videolist);
	}
	/** 播放 */
	protected void play() {
		mVideoController.play();
	}
	/** 暂停 */
	protected void pause() {
		mVideoController.pause();
	}
	/**
	 * 停止播放
	 */
	protected void stop(){
		mVideoController.stop();
	}
	/** 播放到指定位置 */
	protected void seekTo(float percent) {
		if (mVideoController != null) {
			// The controller turns the percentage into an absolute position, which is then sought
			// to as in seekTo(int).
			int position = getCurrentTime(percent);
			mVideoController.seekTo(position);
		}
	}
	/**根据百分比获得当前播放时间
	 * @param percent 百分比
	 * @return int型时间值
	 */
	protected int getCurrentTime(float percent){
		return mVideoController.calculateMediaPlayerPosition(percent);
	}
	/**
	 * 播放到指定位置
	 * @param position 位置值
	 */
	protected void seekTo(int position){
		if (mVideoController != null) {
			mVideoController.seekTo(position);
		}
	}
	/**
	 * 重置播放器
	 */
	protected void reset(){
		mVideoController.reset();
	}
	/** 
	 * 展现视频view
	 */
	protected void show(){
		 mRootView.setVisibility(View.VISIBLE);
	}
	/**
	 *隐藏视频view 
	 */
	protected void hide(){
		 mRootView.setVisibility(View.GONE);
	}
	/*显示播放进度条*/
	protected void showProgress(){
		mProgressBarLayout.setVisibility(View.VISIBLE);
	}
	/**隐藏播放进度条*/
	protected void hideProgress(){
		mProgressBarLayout.setVisibility(View.GONE);
	}
	/**视频view是否展现 */
	public boolean isShow(){
		return(mRootView.getVisibility()==View.VISIBLE);
	}
 
	/** 播放器状态是否为正在播放*/
	protected boolean isPlaying(){
		return mVideoController.isPlaying();
	}
	/**
	 * 是否全屏状态
	 * @return
	 */
	public boolean isFullScreen(){
		return isFullScreen;
	}
	/**
	 * 改为全屏
	 */
	protected void fullScreen() {
			isFullScreen=true;
			//设为横屏
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			//防止界面未显示完，就更新播放窗口
			updateUI(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,0);
			// Resizing is posted to the root view 300 ms later, so it measures the match-parent
			// landscape layout instead of the previous small one.
			mRootView.postDelayed(new Runnable() {
				@Override
				public void run() {
					//设置播放窗口
					mVideoController.resizePlayWindow();
				}
			}, 300);
	}
	/**
	 * 改为小窗口
	 */
	protected void cancelFullScreen() {
		isFullScreen=false;
		//设为竖屏
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// A height given through setHeight takes priority, otherwise videoHeightInScreen with a
		// 45dp top margin is used.
		if(height!=-1){
			updateUI(ViewGroup.LayoutParams.MATCH_PARENT, height,marginTop);
		}else{
			/*非全屏*/
			updateUI(ViewGroup.LayoutParams.MATCH_PARENT, videoHeightInScreen,DensityUtil.dp2px(getActivity(), 45));
		}
		// Unlike fullScreen, the window is resized at once, from the two fields rather than from
		// the layout height just applied.
		mVideoController.resizePlayWindowFullWidth(videoWidthInScreen, videoHeightInScreen);
	}
	/*获得当前播放时间(未格式化)*/
	protected int getCurrentPlayTime(){
		return mVideoController.getCurrentTime();
	}
	/**
	 * 获得总时长字符串，例如：23：00
	 * @return
	 */
	protected String getTotalTimeString(){
		return mVideoController.getTotalTimeString();
	}
	/**
	 * 获得总时长（毫秒）
	 * @return
	 */
	protected int getTotalTime(){
		return mVideoController.getTotalTime();
	}
	/**
	 * 将一个int型值（毫秒）改成正常时间格式，例如 00：23
	 * @param mTime
	 * @return
	 */
	protected String getTimeString(int mTime){
		return mVideoController.formatTime(mTime);
	}
	/*获得当前播放的时间字符串，例如：23：00*/
	protected String getCurrentTimeString() {
		return mVideoController.getCurrentTimeString();
	}
	/**
	 *计算seekbar上的播放位置
	 * @param seekmax	当前视频播放seekbar的最大值（获取方法：seekbar.getMax();）
	 * @return int 位置值
	 */
	protected int calculateSeekBarPosition(int seekmax){
	 return mVideoController.calculateSeekBarPosition(seekmax);
	}
	/**
	 * 更新ui
	 * @param width
	 * @param height
	 * @param topMargin 上边距
	 */
	protected void updateUI(int width,int height,int topMargin){
		 // Replaces the fragment view's params, so it works only once onCreateView has returned a
		 // view; sizes are pixels or MATCH_PARENT.
		 FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				 width, height);
		 lp.topMargin=topMargin;
		 this.getView().setLayoutParams(lp);
	}
	/**
	 * 重新计算播放窗口的位置
	 */
	protected void resizePlayWindowFullWidth(int w,int h){
		mVideoController.resizePlayWindowFullWidth(w, h);
	}

	/**重新加载视频*/
	protected void resume() {
		// Nothing happens unless the controller reports state 2. Without a MediaPlayer the last
		// source restarts: the playlist first, else the URL only when it is non-empty and contains
		// "http:". With a player present, playback simply continues.
		if(isVideoControllerValid()){
			if(mVideoController.getMediaPlayer()==null){
				if(lastPlayM3u8!=null){
					mVideoController.startByM3u8(lastPlayM3u8);
				}else if(!TextUtils.isEmpty(lastPlayUrl)&&lastPlayUrl.contains("http:")){
					mVideoController.startByUrl(lastPlayUrl);
				}
			}else{
				mVideoController.play();
			}
		} 
	}
	/**播放控制器是否有效*/
	protected boolean isVideoControllerValid(){
		return (mVideoController!=null&&mVideoController.getState()==2);	
	}
	/**根据视频是否播放来暂停视频*/
	protected void pauseMediaplayer() {
		// Pauses only when the controller reports state 1; in other states this does nothing.
		if(mVideoController!=null&&mVideoController.getState()==1){
			mVideoController.pause();
		}
	}
	/** 释放视频资源 */
	protected void destory() {
		mVideoController.destoryMediaplayer();
	}
	/**
	 * 设置播放器高度
	 * @param height 高度
	 * @param marginTop 相对顶部的距离
	 */
	public void setHeight(int height,int marginTop) {
		// Stored so cancelFullScreen can restore this size later; updateUI needs the fragment view
		// to exist already.
		this.height=height;
		this.marginTop=marginTop;
		updateUI(ViewGroup.LayoutParams.MATCH_PARENT,height, marginTop);
	}
	/**
	 * 设置全屏切换监听
	 *
	 */
	public interface OnFullScreenListener{
		void onFullScreen();
		void onCancelFullScreen();
	}
}
