/*
 * Shows one article with an embedded video: it loads the article's details by content id, renders
 * the title, byline, thumbnail and HTML body, and hosts a comment list with a reply box. The
 * detail request answers through mHandler, which fills the views, takes a video id out of the body
 * HTML, and rewrites the body's images so page taps end up in the image viewer. Tapping play
 * checks the network, opens the player and loads a page in VideoTransitWebView. When that page
 * finishes, loadUrlListener fetches the playlist text, parses it and starts the player. mUrlList,
 * mYoukuId and the last send time are shared between these callbacks, and the body can only be
 * built after loadData has read the HTML template from assets.
 */
package com.ixdedex.yoyo.generic.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jy.library.imageloader.core.DisplayImageOptions;
import com.jy.library.pulltorefresh.PullToRefreshBase;
import com.jy.library.pulltorefresh.PullToRefreshScrollView;
import com.jy.library.pulltorefresh.ScrollViewExtend;
import com.jy.library.util.DensityUtil;
import com.jy.library.util.GRPSMediaSwitcher;
import com.jy.library.util.NetWorkUtils;
import com.jy.library.util.TimeUtils;
import com.jy.library.videoplayer.M3u8List;
import com.jy.library.videoplayer.SimpleVideoPlayFragment;
import com.jy.library.videoplayer.YoukuM3U8Utils;
import com.jy.library.widget.VideoTransitWebView;
import com.ixdedex.yoyo.framework.activity.BaseActivity;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.bean.GameBean;
import com.ixdedex.yoyo.generic.bean.VideoDetailBean;
import com.ixdedex.yoyo.generic.fragment.CommentFragment;
import com.ixdedex.yoyo.generic.helper.HttpRequestHelper;
import com.ixdedex.yoyo.generic.common.UIHelper;
import com.ixdedex.yoyo.generic.common.DialogUtils;
import com.ixdedex.yoyo.generic.videoplay.YouKuClientUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VideoDetailActivity extends BaseActivity {
	private YoYoApplication mApp;
	private CommentFragment mCommentFragment;
	private PullToRefreshScrollView mScrollView;
	private VideoTransitWebView mVideoTransitWebView;
	private TextView mTitleText;
	private TextView mDateText;
	private TextView mFromText;
	private ImageView mVideoImg;
	private FrameLayout mVideoImgLayout;
	private WebView mDescWeb;
	/** 评论数 */
	private TextView mCommentCountText;

	/** 通过该界面的内容id来查询 */
	private String mContentId;
	private VideoDetailBean.VideoInfoDetail mDetailBean;

	/**
	 * Minimum gap in milliseconds between two accepted send clicks in onClick.
	 */
	private final int SENDTIME_LIMIT = 3000;
	/** 编辑框布局 */
	private LinearLayout mCommentEditLayout;
	private EditText mCommentEdit;
	private SimpleVideoPlayFragment mVideoPlayer;

	private static final int GAME_STATE_INVOID = 0;
	private static final int GAME_STATE_CAN_DOWNLOAD = 1;
	private static final int GAME_STATE_DOWNLOADING = 2;
	private static final int GAME_STATE_CAN_INSTALL = 3;
	private static final int GAME_STATE_INSTALLING = 4;
	private static final int GAME_STATE_INSTALLED = 5;
	private int mState = GAME_STATE_INVOID;// 游戏下载安装状态

	private GameBean mGameBean;
	private String mDownloadFilePath;
	private RelativeLayout mCommentTopLayout;
	/**
	 * Screen Y of the scroll view's top, measured once after layout. It stays 0 until the runnable
	 * posted in initView runs, so until then the sticky header test in the scroll listener
	 * compares against 0.
	 */
	private int scrollViewPaddingTop = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The id is read before super.onCreate so it is set for the rest of setup. finish() only
		// marks the activity to close, so super.onCreate still runs when the id is missing.
		mContentId = getIntent().getStringExtra("content_id");
		if (TextUtils.isEmpty(mContentId)) {
			Toast.makeText(VideoDetailActivity.this, getString(R.string.video_id_error),
					Toast.LENGTH_LONG).show();
			VideoDetailActivity.this.finish();
		}
		mIMM = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		mApp = (YoYoApplication) getApplication();
		if (TextUtils.isEmpty(mContentId)) {
			Toast.makeText(this, getString(R.string.video_id_error), Toast.LENGTH_SHORT).show();
			this.finish();
		}
		super.onCreate(savedInstanceState);
	}

	@SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
	@Override
	protected void initView(LayoutInflater inflater) {
		mCenterText.setText("视频详情");
		mLeftImg.setVisibility(View.VISIBLE);
		View view = inflater.inflate(R.layout.activity_video_detail, null);
		addToContentLayout(view);
		mScrollView = (PullToRefreshScrollView) view.findViewById(R.id.video_detail_scrollview);
		mVideoTransitWebView = (VideoTransitWebView) view
				.findViewById(R.id.video_detail_transitwebview);
		mVideoTransitWebView.setOnLoadUrlListener(loadUrlListener);
		mTitleText = (TextView) view.findViewById(R.id.video_detail_title);
		mDateText = (TextView) view.findViewById(R.id.video_detail_date);
		mFromText = (TextView) view.findViewById(R.id.video_detail_from);
		mVideoImg = (ImageView) view.findViewById(R.id.video_detail_img);
		mVideoImgLayout = (FrameLayout) view.findViewById(R.id.video_detail_img_layout);
		mDescWeb = (WebView) view.findViewById(R.id.video_detail_decs);

		mCommentFragment = (CommentFragment) getSupportFragmentManager().findFragmentById(
				R.id.video_detail_comment);

		mCommentTopLayout = (RelativeLayout) view.findViewById(R.id.video_detail_reply);
		mCommentCountText = (TextView) view.findViewById(R.id.video_detail_reply_num);
		// 给最底部添加评论添加layout
		mCommentEditLayout = (LinearLayout) inflater.inflate(R.layout.part_content_comment_reply,
				null);
		mCommentEdit = (EditText) mCommentEditLayout.findViewById(R.id.video_detail_edit);

		mVideoPlayer = new SimpleVideoPlayFragment();
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.base_videoplayer_layout, mVideoPlayer).commit();

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The thumbnail frame's height is 0.57 times the screen width minus 20dp. For example, a
		// width of 1080px with dp2px(20)=60 gives (1080-60)*0.57 = 581.4, which the cast truncates
		// to 581.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mVideoImgLayout.getLayoutParams();
		lp.height = (int) ((dm.widthPixels - DensityUtil.dp2px(this, 20)) * 0.57f);
		// The player height adds 120dp to the thumbnail height; with dp2px(120)=360 the example
		// gives 941. It only reaches the player later, inside the posted runnable.
		videoHeight = lp.height + DensityUtil.dp2px(this, 120);

		mScrollView.setOnRefreshListener(refreshListener);
		mScrollView.setOnScrollChangedListener(scrollChangedListener);

		// 获取scroll在界面上的位置，计算界面控件的位置，显示隐藏评论布局
		mScrollView.post(new Runnable() {
			@Override
			public void run() {
				mScrollView.scrollTo(0, 0);
				int[] location = new int[2];
				mScrollView.getLocationOnScreen(location);
				scrollViewPaddingTop = location[1];
				mVideoPlayer.setHeight(videoHeight, DensityUtil.dp2px(VideoDetailActivity.this, 50));
			}
		});

		// The transparent background lets the layout behind show through the body page. Script in
		// the loaded page can call JSInvokeClass methods through the name myobj.
		mDescWeb.setBackgroundColor(0x00000000);
		mDescWeb.addJavascriptInterface(new JSInvokeClass(), "myobj");
		mDescWeb.setWebChromeClient(new WebChromeClient() {

		});
		WebSettings settings = mDescWeb.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setAllowFileAccess(true);

		mCommentFragment
				.setOnRefreshCompleteListener(new CommentFragment.onRefreshCompleteListener() {
					@Override
					public void onRefreshComplete() {
						// Ends the pull-to-refresh animation once the comment list has reloaded,
						// since refreshListener only starts that reload.
						mScrollView.onRefreshComplete();
					}
				});

		mCommentFragment.setCommentCallBackListener(new CommentFragment.CommentCallBackListener() {
			@Override
			public void onSendCommentSuccess() {
				// After a successful send, the reply box is hidden, the keyboard is closed and the
				// draft is cleared, so the next reply starts empty.
				mCommentEditLayout.setVisibility(View.GONE);
				mIMM.hideSoftInputFromWindow(mCommentEdit.getWindowToken(), 0);
				mCommentEdit.setText("");
			}

			@Override
			public void onSendCommentBtnClick(View v) {
				mCommentEditLayout.setVisibility(View.VISIBLE);
			}

			@Override
			public void onScoreSuccess(int currentScore, int lastScore) {
				if (!isFinishing()) {
					String msg = mApp
							.getAlertMsg("OP_CODE_SUBMIT_COMMENT_GAIN_SCORE_MSG");
					// The gained score is the difference; for example, currentScore 120 and
					// lastScore 100 give 20, which fills both placeholders of the message format.
					// isFinishing keeps a closing activity from showing the dialog.
					int exchange = currentScore - lastScore;
					msg = String.format(msg, exchange + "", exchange + "");
					DialogUtils.showDialog(
							VideoDetailActivity.this,
							mApp.getAlertTitle("OP_CODE_SHARE_GAME_GAIN_SCORE_TITLE"),
							msg, null);
				}
			}

			@Override
			public void onScoreFailure(int currentScore) {

			}
		});

		// The reply box fills the overlay container but starts 50dp down, which leaves the top bar
		// visible.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		params.topMargin = DensityUtil.dp2px(this, 50);
		mCommentEditLayout.setLayoutParams(params);
		FrameLayout contentLayout = (FrameLayout) findViewById(R.id.base_send_reply_layout);
		contentLayout.addView(mCommentEditLayout);

		view.findViewById(R.id.video_detail_video_play).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order. With no network, a toast is shown. If the media switcher
				// allows video on this connection, play starts directly. Otherwise the no-wifi
				// dialog asks first, and only confirm plays.
				if (!NetWorkUtils.isNetworkAvailable(VideoDetailActivity.this)) {
					Toast.makeText(VideoDetailActivity.this, R.string.network_not_connected,
							Toast.LENGTH_SHORT).show();
				} else if (GRPSMediaSwitcher.canloadVideo(VideoDetailActivity.this, false)) {
					playVideo();
				} else {
					DialogUtils.showDialog(VideoDetailActivity.this, R.string.tips_title_no_wifi,
							R.string.tips_msg_no_wifi, new DialogUtils.IDialogCallBack() {
								@Override
								public void onConfirm(DialogInterface dialog) {
									playVideo();
									dialog.dismiss();
								}

								@Override
								public void onCancel() {

								}
							});
				}
			}
		});
		loadData();
	}

	/** 是否显示评论布局 */
	private boolean isSendCommentLayoutShow() {
		return mCommentEditLayout.getVisibility() == View.VISIBLE;
	}

	// 不保存状态
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	// 不恢复状态
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
	}

	InputMethodManager mIMM;

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.video_detail_btn_reply:
			mCommentEditLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.video_detail_btn_send:
			long nowTime = System.currentTimeMillis();
			// The first click always passes because lastSendTime starts at 0. A second click
			// 2000ms later gives 2000 > 3000, which is false, so it is ignored. The stamp is
			// updated before the empty check, so an empty send also starts the 3 second window.
			if (nowTime - lastSendTime > SENDTIME_LIMIT) {
				lastSendTime = nowTime;
				String comment = mCommentEdit.getText().toString().trim();
				if (!TextUtils.isEmpty(comment)) {
					mCommentFragment.sendTopic(comment);
				}
			}
			break;
		}
	}

	private String mWebStr;

	@Override
	protected void loadData() {
		try {
			// The template must contain the [content] marker that the detail handler replaces with
			// the article body. A read failure is swallowed here.
			mWebStr = getStringFromAssets("content.html");
		} catch (Exception e) {
		}
		// Without network the request is never sent and the reload view is shown instead.
		if (NetWorkUtils.isNetworkAvailable(this)) {
			showLoadingView();
			HttpRequestHelper.getInstance().getArticleDetail(this, mHandler, mContentId);
		} else {
			Toast.makeText(VideoDetailActivity.this, R.string.disconnect_download_failed,
					Toast.LENGTH_SHORT).show();
			showReloadView();
		}
	}

	private String mYoukuId;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message, including the image-view one, first switches from the loading view to
			// the content view.
			showContentView();
			switch (msg.what) {
			case 16388:
				VideoDetailBean bean = (VideoDetailBean) msg.obj;
				// Assigns mDetailBean as part of the test. A missing bean and missing data both
				// fall back to the reload view.
				if (bean == null || (mDetailBean = bean.getData()) == null) {
					showReloadView();
				} else {
					mTitleText.setText(mDetailBean.getTitle());
					mDateText.setText(getString(R.string.author) + mDetailBean.getAuthor() + "  "
							+ TimeUtils.getFormatTime(mDetailBean.getPublished() + getString(R.string.zero_three), "yyyy-MM-dd"));
					mFromText.setText(getString(R.string.source) + mDetailBean.getSource_name());

					DisplayImageOptions options = new DisplayImageOptions.Builder()
							.cacheInMemory(true).cacheOnDisc(false)
							.showImageOnLoading(R.drawable.default_game_icon)
							.showImageForEmptyUri(R.drawable.default_game_icon)
							.bitmapConfig(Bitmap.Config.ARGB_8888).build();
					GRPSMediaSwitcher.displayImage(VideoDetailActivity.this,
							"http://upload.example/" + mDetailBean.getThumb(), mVideoImg,
							options);

					String content = null;
					// With configured client patterns the body is rewritten using them, otherwise
					// with the built-in rules. In both cases element 0 is the video id that
					// playVideo uses and element 1 is the rewritten HTML.
					if (mApp.getClientRegular().size() > 0) {
						String[] regulars = YouKuClientUtils.replaceHtmlClient(
								mApp.getClientRegular(), mApp.getIdRegular(),
								mDetailBean.getContent());
						mYoukuId = regulars[0];
						content = regulars[1];
					} else {
						String[] regulars = YouKuClientUtils.replaceHtmlClient(mDetailBean
								.getContent());
						mYoukuId = regulars[0];
						content = regulars[1];
					}
					// Image tags are rewritten before the template merge, which also refills
					// mUrlList for the image viewer. The asset base URL lets relative references
					// in the page resolve against the app's assets.
					content = formatHtmlContentImgPart(content);
					String htmlData = mWebStr.replace("[content]", content);
					mDescWeb.loadDataWithBaseURL("file:///android_asset/", htmlData, "text/html",
							"utf-8", null);
				}
				break;
			case 16389:
				showReloadView();
				break;
			case HANDLER_WHAT_VIEW_IMG:
				// Hands the viewer every collected image URL plus the index of the tapped one. A
				// URL that is not in the list opens at index 0.
				String[] imgArray = new String[mUrlList.size()];
				mUrlList.toArray(imgArray);
				String url = (String) msg.obj;
				int index = getUrlPosition(url);
				UIHelper.startImageViewerActivity(VideoDetailActivity.this, imgArray, index);
				break;
			}
		}

	};

	private long lastSendTime = 0;

	/**
	 * Reads the whole asset in 4096-byte chunks and builds a String from each chunk with the
	 * platform default charset.
	 */
	private String getStringFromAssets(String file) throws IOException {
		AssetManager am = getAssets();
		InputStream is = am.open(file);
		StringBuffer sb = new StringBuffer();
		byte[] b = new byte[4096];
		int n = 0;
		while ((n = is.read(b)) != -1) {
			sb.append(new String(b, 0, n));
		}
		return sb.toString();
	}

	@Override
	protected void onLeftBtnClick() {
		// The top bar back button closes the reply box and keyboard if they are open, and only
		// otherwise leaves the screen.
		if (isSendCommentLayoutShow()) {
			mCommentEditLayout.setVisibility(View.GONE);
			mIMM.hideSoftInputFromWindow(mCommentEdit.getWindowToken(), 0);
		} else {
			finish();
		}
	}

	@Override
	protected void onRightBtnClick() {

	}

	/**
	 * Matches only self-closing tags whose first attribute is a double-quoted src, e.g. <img
	 * src="a.png" width="10"/>. Tags that end in > without a slash are left untouched.
	 */
	private final static Pattern NORMAL_IMG_PATTERN = Pattern.compile("<img\\s+src=\"[^\"]+\"[^>]*/>");

	private String formatHtmlContentImgPart(String htmlContent) {
		String alReturn = htmlContent;
		Matcher matchWithParagraph = null;
		// mUrlList is rebuilt from scratch for each body, so its order follows the order of the
		// tags in the page.
		mUrlList.clear();

		matchWithParagraph = NORMAL_IMG_PATTERN.matcher(htmlContent);

		while (matchWithParagraph.find()) {
			try {
				// Each tag gets an onclick that calls ClickArticleImage with its URL. Matching
				// runs on the unmodified input while replacement happens in alReturn. A tag
				// repeated verbatim is replaced everywhere on the first hit, but its URL is added
				// once per occurrence, and getUrlPosition then returns the first index. An
				// exception skips only the current tag.
				String match = matchWithParagraph.group();
				String imgUrl = getImageUrl(match);
				mUrlList.add(imgUrl);
				String rp = match.replace("<img", "<img onclick=\"ClickArticleImage('" + imgUrl
						+ "')\" ");
				alReturn = alReturn.replace(match, rp);
			} catch (Exception e) {
			}
		}
		return alReturn;
	}

	/** 获取图片的链接 */
	private String getImageUrl(String imgHtmlStr) {
		// For <img src="a.png"/> the marker is found at 5, start moves to 10 past src=", and the
		// next quote ends the URL, giving a.png. The regex guarantees that both quotes exist.
		int startIdx = imgHtmlStr.indexOf("src=\"");
		startIdx += "src=\"".length();
		int endIdx = imgHtmlStr.indexOf("\"", startIdx);
		String imgUrl = (String) imgHtmlStr.subSequence(startIdx, endIdx);
		return imgUrl;
	}

	private List<String> mUrlList = new ArrayList<String>();

	/**
	 * Linear search for the first equal URL; falls back to 0 when none is found.
	 */
	private int getUrlPosition(String url) {
		for (int i = 0; i < mUrlList.size(); i++) {
			if (mUrlList.get(i).equals(url)) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * What-code for image taps, kept apart from the other codes mHandler handles.
	 */
	private static final int HANDLER_WHAT_VIEW_IMG = -20000;

	final class JSInvokeClass {
		@JavascriptInterface
		public void clickArticleImage(String url) {
			// JavascriptInterface methods are called on a WebView background thread, so the URL is
			// forwarded through mHandler to open the viewer on the main thread.
			Message msg = mHandler.obtainMessage();
			msg.what = HANDLER_WHAT_VIEW_IMG;
			msg.obj = url;
			mHandler.sendMessage(msg);
		}

		@JavascriptInterface
		public void clickImage(String url) {

		}

	}

	private long mLastClickImgTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes layers in order: first the reply box, then the full-screen player, then the
		// player itself. Only when none is open does the default back handling run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isSendCommentLayoutShow()) {
				mCommentEditLayout.setVisibility(View.GONE);
				mIMM.hideSoftInputFromWindow(mCommentEdit.getWindowToken(), 0);
				return true;
			}
			if (mVideoPlayer != null && mVideoPlayer.isFullScreen()) {
				mVideoPlayer.cancelFullScreen();
				return true;
			}
			if (mVideoPlayer != null && mVideoPlayer.isShow()) {
				mVideoPlayer.closePlayer();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	public void playVideo() {
		// mYoukuId is empty until the detail response has been processed, so playing before then
		// shows an error toast.
		if (TextUtils.isEmpty(mYoukuId)) {
			Toast.makeText(VideoDetailActivity.this, getString(R.string.video_url_error),
					Toast.LENGTH_SHORT).show();
		} else {
			if (!NetWorkUtils.isNetworkAvailable(VideoDetailActivity.this)) {
				Toast.makeText(VideoDetailActivity.this, getString(R.string.connection_error),
						Toast.LENGTH_SHORT).show();
				return;
			}

			// A player already on screen is left alone, so repeated taps don't restart loading.
			// The %@ marker in the format is replaced by the id; for example, format page_%@.html
			// with id abc gives page_abc.html. An empty configured format falls back to the
			// built-in one.
			if (!mVideoPlayer.isShow()) {
				String urlString = mApp.getmVideoUrlFormat();
				if (TextUtils.isEmpty(urlString)) {
					urlString = "http://v.youku.com/v_show/id_%@.html";
				}
				String url = urlString.replace("%@", mYoukuId);
				mVideoPlayer.showPlayer();
				mVideoTransitWebView.loadUrl(url, mYoukuId);
			}
		}
	}

	int videoHeight = 0;

	VideoTransitWebView.OnLoadUrlListener loadUrlListener = new VideoTransitWebView.OnLoadUrlListener() {
		@Override
		public void onFinish(String url) {
			// Receives the URL the transit view reached. That URL is fetched as playlist text and
			// later set as the playlist's root URL.
			HttpRequestHelper.getInstance().getM3u8Info(url, new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					switch (msg.what) {
					// Only message code 16410 is handled. The text must be non-empty and must
					// parse into a non-empty list before the player starts; otherwise a format
					// error toast is shown.
					case 16410:
						String m3u8Info = (String) msg.obj;
						if (TextUtils.isEmpty(m3u8Info)) {
							Toast.makeText(VideoDetailActivity.this,
									getString(R.string.video_url_format_error),
									Toast.LENGTH_SHORT).show();
						} else {
							M3u8List m3u8list = YoukuM3U8Utils.parserM3u8(m3u8Info);
							if (m3u8list.isEmpty()) {
								Toast.makeText(VideoDetailActivity.this,
										getString(R.string.video_url_format_error),
										Toast.LENGTH_SHORT).show();
							} else {
								m3u8list.setRootUrl(url);
								mVideoPlayer.start(m3u8list, null);
							}
						}
						break;
					}
				}
			});
		}
	};

	// 滚动时，显示或隐藏顶部评论栏
	private ScrollViewExtend.OnScrollChangedListener scrollChangedListener = new ScrollViewExtend.OnScrollChangedListener() {
		@SuppressWarnings("deprecation")
		@Override
		public void onScrollChanged(int l, int t, int oldl, int oldt) {
			// Compares the comment list's current screen Y with the scroll view's top. Once the
			// list scrolls above that line, the sticky header appears with the current comment
			// count, and it hides again when the list comes back down. The count is refreshed on
			// every scroll event.
			int[] location = new int[2];
			mCommentFragment.getView().getLocationOnScreen(location);
			int commentY = location[1];
			if (commentY < scrollViewPaddingTop) {
				String str = String.format(getString(R.string.reply_format), mCommentFragment
						.getCount() + "");
				mCommentCountText.setText(str);
				mCommentTopLayout.setVisibility(View.VISIBLE);
			} else {
				mCommentTopLayout.setVisibility(View.GONE);
			}
		}
	};

	// 刷新时回调函数
	private PullToRefreshBase.OnRefreshListener<ScrollViewExtend> refreshListener = new PullToRefreshBase.OnRefreshListener<ScrollViewExtend>() {
		@Override
		public void onRefresh(PullToRefreshBase<ScrollViewExtend> refreshView) {
			// Pulling the page reloads only the comment list; the pull animation stops in the
			// onRefreshComplete callback set in initView.
			mCommentFragment.onRefreshListView();
		}
	};

}
