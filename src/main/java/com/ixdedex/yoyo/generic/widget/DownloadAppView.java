/*
 * Builds, in code, a RelativeLayout with two modes. One mode is a centred button whose label and
 * click action follow downloadState (download, install or start). The other is a progress row: a
 * pause/continue button on the left, a cancel button on the right, and a bar with percentage text
 * between them. The updateUIIn* methods set the state and switch between the modes. Clicks are
 * forwarded to the OnControlButtonsListener given through setOnControlButtonsListener. isPause
 * records which icon the left button shows and so what its next click does.
 */
package com.ixdedex.yoyo.generic.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jy.library.util.ButtonClickUtils;
import com.jy.library.util.DensityUtil;
import com.ixdedex.yoyo.generic.R;

public class DownloadAppView extends RelativeLayout {

	private Button mDownloadOrStartBtn; // 开始游戏或下载关闭之间切换
	private Button mContinueOrPauseBtn; // 进度条界面 暂停/下载
	private Button mCancelBtn; // 进度条界面 取消
	private FrameLayout mProgressLayout; // 存放进度条以及显示进度数值的布局视图
	private ProgressBar mProgressBar;
	private TextView mProgressText; // 进度数值
	
	/**
	 * true means the left button shows the pause icon and a click pauses. pauseDownload,
	 * updateUIInPause and updateUIInError set it to false. updateUIInDownloading sets it to true,
	 * and continueDownload does so only when the listener accepts.
	 */
	private boolean isPause = true; // 界面状态对应yoyo
	
	/**
	 * The centre button's click switch has no case for STATE_INVOID, so a click in this state does
	 * nothing.
	 */
	private static final int STATE_INVOID = 0;
	private static final int STATE_CAN_DOWNLOAD = 1;
	private static final int STATE_CAN_INSTALL = 2;
	private static final int STATE_INSTALLED = 3;
	
	private int downloadState = STATE_INVOID;

	private Context context;

	/**
	 * The ids let the progress layout's RelativeLayout rules refer to both buttons, and they are
	 * passed as the key to ButtonClickUtils.canClick.
	 */
	public static final int CONTINUEORPAUSE_ID = 0x2015;
	public static final int CANCEL_ID = 0x2016;

	public DownloadAppView(Context context) {
		super(context);
		initView(context);
	}

	public DownloadAppView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public DownloadAppView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		mDownloadOrStartBtn = new Button(context);
		mDownloadOrStartBtn.setText(R.string.app_download_no);
		mDownloadOrStartBtn.setBackgroundResource(R.drawable.base_btn4_bg);
		mDownloadOrStartBtn.setTextColor(context.getResources().getColor(R.color.text_blue));
		mDownloadOrStartBtn.setTextSize(18);

		mDownloadOrStartBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(mButtonslistener != null){
					// The state comes from the last updateUIIn* call or from setDownloadState. Any
					// value other than 1, 2 or 3 triggers no callback.
					switch(downloadState){
					case STATE_CAN_DOWNLOAD:
						mButtonslistener.onDownloadBtnClick();//开始下载
						break;
					case STATE_CAN_INSTALL:
						mButtonslistener.onInstallBtnClick();//选择安装
						break;
					case STATE_INSTALLED:
						mButtonslistener.onStartBtnClick();//开始游戏
						break;
					}
				}
			}
		});
		
		// 200×40 dp, converted to pixels for the current screen density.
		LayoutParams lp = new LayoutParams(DensityUtil.dp2px(context, 200), DensityUtil.dp2px(context, 40));
		// -1 is RelativeLayout.TRUE, the value that turns on a rule taking no anchor.
		lp.addRule(CENTER_IN_PARENT, -1);
		mDownloadOrStartBtn.setLayoutParams(lp);

		mContinueOrPauseBtn = new Button(context);
		mContinueOrPauseBtn.setId(CONTINUEORPAUSE_ID);
		mContinueOrPauseBtn.setBackgroundResource(R.drawable.game_detail_btn_pause);
		mContinueOrPauseBtn.setVisibility(View.GONE);
		
		mContinueOrPauseBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Returns early when ButtonClickUtils.canClick refuses this button id.
				if (!ButtonClickUtils.canClick(CONTINUEORPAUSE_ID)) {
					return;
				}
				// pauseDownload and continueDownload both call the listener without a null check,
				// so this check is what protects them on a click.
				if (mButtonslistener != null) {
					if (isPause) {
						// 暂停 当isPause为true时，该button的图标为暂停，单击后则表示要暂停进度条 并将isPause设为false
						pauseDownload();
					} else {
						// 继续 当isPause为false时，该button的图标为继续，单击后则表示要继续进度条 并将isPause设为true
						continueDownload();
					}
				}
			}
		});
		
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(CENTER_VERTICAL, -1);
		lp.addRule(ALIGN_PARENT_LEFT, -1);
		lp.leftMargin = DensityUtil.dp2px(context, 15);
		lp.rightMargin = DensityUtil.dp2px(context, 15);
		mContinueOrPauseBtn.setLayoutParams(lp);

		mCancelBtn = new Button(context);
		mCancelBtn.setBackgroundResource(R.drawable.game_detail_btn_cancel);
		mCancelBtn.setId(CANCEL_ID);
		mCancelBtn.setVisibility(View.GONE);
		mCancelBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(mButtonslistener != null){
					mButtonslistener.onCancelDownloadBtnClick();
				}
			}
		});
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(CENTER_VERTICAL, -1);
		lp.addRule(ALIGN_PARENT_RIGHT, -1);
		lp.leftMargin = DensityUtil.dp2px(context, 15);
		lp.rightMargin = DensityUtil.dp2px(context, 15);
		mCancelBtn.setLayoutParams(lp);

		mProgressLayout = new FrameLayout(context);
		mProgressLayout.setVisibility(View.GONE);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The layout is stretched between the two buttons and takes the pause button's top and
		// bottom, so it depends on the ids set on those buttons.
		lp.addRule(ALIGN_TOP, CONTINUEORPAUSE_ID);
		lp.addRule(ALIGN_BOTTOM, CONTINUEORPAUSE_ID);
		lp.addRule(RIGHT_OF, CONTINUEORPAUSE_ID);
		lp.addRule(LEFT_OF, CANCEL_ID);
		lp.addRule(CENTER_VERTICAL, -1);
		mProgressLayout.setLayoutParams(lp);

		// Uses the horizontal style with a maximum of 100, so a percent value can be passed
		// straight to setProgress.
		mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		mProgressBar.setMax(100);
		mProgressBar.setProgress(50);
		mProgressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.download_progress));
		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		mProgressBar.setLayoutParams(flp);

		mProgressText = new TextView(context);
		mProgressText.setTextColor(0xFF626262);
		mProgressText.setText("sdfsdfsdafsdafds");
		flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		flp.gravity = Gravity.CENTER;
		mProgressText.setLayoutParams(flp);

		mProgressLayout.addView(mProgressBar);
		mProgressLayout.addView(mProgressText);

		addView(mDownloadOrStartBtn);
		addView(mContinueOrPauseBtn);
		addView(mCancelBtn);
		addView(mProgressLayout);

	}

	//暂停
	public void pauseDownload(){
		// The listener is notified before the icon changes. The state is also set to
		// STATE_CAN_DOWNLOAD, which matters only once the centre button is shown again.
		mButtonslistener.onPauseBtnClick();
		isPause = false;
		mContinueOrPauseBtn.setBackgroundResource(R.drawable.game_detail_btn_download);
		downloadState = STATE_CAN_DOWNLOAD;
	}
	
	//继续下载
	public void continueDownload(){
		// The icon and isPause change only when the listener returns true. On false the continue
		// icon stays, so the user can press it again.
		if(mButtonslistener.onContinueBtnClick()){
			mContinueOrPauseBtn.setBackgroundResource(R.drawable.game_detail_btn_pause);
			isPause = true;
		}
	}
	
	//显示进度条的控件
	public void showProgressLayout() {
		// showProgressLayout and hideProgressLayout are exact mirrors: exactly one of the two
		// modes is visible.
		mDownloadOrStartBtn.setVisibility(View.GONE);
		mContinueOrPauseBtn.setVisibility(View.VISIBLE);
		mCancelBtn.setVisibility(View.VISIBLE);
		mProgressLayout.setVisibility(View.VISIBLE);
	}

	//隐藏进度条控件
	public void hideProgressLayout() {
		mDownloadOrStartBtn.setVisibility(View.VISIBLE);
		mContinueOrPauseBtn.setVisibility(View.GONE);
		mCancelBtn.setVisibility(View.GONE);
		mProgressLayout.setVisibility(View.GONE);
	}

	//应用已经安装 更新下载按钮状态为启动游戏
	public void updateUIInInstalled() {
		downloadState = STATE_INSTALLED;
		mDownloadOrStartBtn.setText(R.string.app_start);
		mDownloadOrStartBtn.setTextColor(context.getResources().getColor(R.color.text_blue));
		mDownloadOrStartBtn.setBackgroundResource(R.drawable.base_btn4_bg);
		hideProgressLayout();
	}

	//未下载安装,更新下载按钮状态为启动下载
	public void updateUIInCanDownload() {
		downloadState = STATE_CAN_DOWNLOAD;
		// The bar is reset to 0 so that the next download starts from an empty bar.
		mProgressBar.setProgress(0);
		mDownloadOrStartBtn.setText(R.string.app_download);
		mDownloadOrStartBtn.setTextColor(context.getResources().getColor(R.color.text_blue));
		mDownloadOrStartBtn.setBackgroundResource(R.drawable.base_btn4_bg);
		hideProgressLayout();
	}

	//已下载apk 更新下载按钮状态为安装
	public void updateUIInCanInstall() {
		// The text colour is not set here, so it keeps whatever the previous state set.
		downloadState = STATE_CAN_INSTALL;
		mDownloadOrStartBtn.setText(R.string.app_install);
		mDownloadOrStartBtn.setBackgroundResource(R.drawable.base_btn4_bg);
		hideProgressLayout();
	}

	//无下载地址，更新按钮为暂无下载
	public void updateUIInCanNotDownload() {
		// downloadState is left unchanged, so a click on the centre button still follows whichever
		// state was set before.
		mProgressBar.setProgress(0);
		mDownloadOrStartBtn.setText("暂无下载");
		mDownloadOrStartBtn.setTextColor(context.getResources().getColor(R.color.text_blue));
		mDownloadOrStartBtn.setBackgroundResource(R.drawable.base_btn4_bg);
		mDownloadOrStartBtn.setTextSize(18);
		hideProgressLayout();
	}
	
	 /**更新UIInDownloading*/
	public void updateUIInDownloading(int percent) {
		//进度条界面更新
		mProgressText.setText(context.getString(R.string.downloading) + percent + "%");
		mProgressBar.setProgress(percent);
		mContinueOrPauseBtn.setBackgroundResource(R.drawable.game_detail_btn_pause);
		isPause = true;
		showProgressLayout();
	}

	public void updateUIInPause(int percent) {
		// Same layout as downloading, but with the downloaded-so-far string and the continue icon,
		// so the next click resumes.
		mProgressText.setText(context.getString(R.string.downloaed) + percent + "%");
		mProgressBar.setProgress(percent);
		mContinueOrPauseBtn.setBackgroundResource(R.drawable.game_detail_btn_download);
		isPause = false;
		showProgressLayout();
	}
	
	public void updateUIInError(){
		// Only the text and the icon change. The bar value and the visibility of the two modes
		// stay as they were.
		mProgressText.setText(R.string.disconnect_download_failed);
		mContinueOrPauseBtn.setBackgroundResource(R.drawable.game_detail_btn_download);
		isPause = false;
	}
	
	
	public void setProgressText(String text){
		mProgressText.setText(text);
		// Also forces the progress row into view, hiding the centre button.
		showProgressLayout();
	}

	/**
	 * Takes the raw value, which is not checked against the 0–3 state constants.
	 */
	public void setDownloadState(int downloadState) {
		this.downloadState = downloadState;
	}
	private OnControlButtonsListener mButtonslistener;
	/**
	 * <p>描述: 三个button的监听接口 </p>
	 */
	public interface OnControlButtonsListener {
		/**下载或启动游戏Button点击回调方法*/
		void onStartBtnClick();
		
		/**安装游戏Button点击回调方法*/
		void onInstallBtnClick();
		
		/**正式启动下载游戏Button点击回调方法*/
		void onDownloadBtnClick();
		
		/**暂停下载Button点击回调方法*/
		void onPauseBtnClick();
		
		/**继续下载Button点击回调方法
		 * 
		 * @return:true 表示已经正式开始下载，更新button状态
		 */
		boolean onContinueBtnClick();
		
		/**暂停下载并删除已下载文件Button点击回调方法*/
		void onCancelDownloadBtnClick();
	}
	
	/**
	 * null is allowed; every click is then ignored.
	 */
	public void setOnControlButtonsListener(OnControlButtonsListener l){
		mButtonslistener = l;
	}
	
	
}
