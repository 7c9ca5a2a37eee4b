/*
 * Shows a web discussion page in a WebView with a comment bar underneath that posts text and up to
 * five images. go() starts it with a URL and a title. onCreate wires the views and sets up the
 * WebView, and registers the activity as the script object "zx". The page calls showComment to
 * allow the comment bar, which appears when a later page load finishes with no error reported.
 * Camera or gallery images arrive in onActivityResult, where they are scaled down, saved as JPEG,
 * shown in the first free preview slot and recorded in stringlist. On send, each saved file is
 * recompressed and handed to HttpRequestHelper.postComment, and mHandler ends the wait and reloads
 * the page.
 */
package com.ixdedex.yoyo.generic.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jy.library.widget.BaseProgressDialog;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.common.StartUtils;
import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.helper.HttpRequestHelper;
import com.ixdedex.yoyo.generic.user.IUserManager;
import com.ixdedex.yoyo.generic.common.FormFile;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The five preview slots, list (source keys) and stringlist (saved paths) are kept in step by
 * index, and removing one entry shifts the later ones down by one.
 */
public class WebdiscuzzActivity extends Activity {

	// 直接传入顶部标题字符串
	private static final String TITLE = "title";
	// 地址
	private static final String EXTRA_URL = "extra_url";
	// 拍照文件路径
	private static final String TEMP_FILE = "temp_file";
	/* 请求识别码 */
	private static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
	private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
	/**
	 * Held in a static field, so every listener, onKeyDown and mHandler use the WebView assigned
	 * by the most recent onCreate.
	 */
	private static WebView mWebView;

	private ImageView mLeftBtn, mRightBtn;
	private TextView mTitleText;
	private View mLoadingView;
	/**
	 * Only onReceivedError assigns this, setting it to false. After one reported error,
	 * onPageFinished never shows the comment bar again for this instance.
	 */
	private boolean mInViLogo = true;
	private String url1 = "http://www.events.example/zt/hd/app/huodong/";
	private RelativeLayout mInpitView;
	/**
	 * The camera/gallery button panel. It is toggled by mBtnSendJia and hidden on a WebView touch,
	 * on send and in mHandler.
	 */
	private static LinearLayout mCameraLay;
	private ImageView mSharWe;
	private ImageView mSharWeMe;
	private ImageView mHintImg1;
	private RelativeLayout mHintLay1;
	private ImageView mHintAbolishImg1;
	private ImageView mHintImg2;
	private RelativeLayout mHintLay2;
	private ImageView mHintAbolishImg2;
	private ImageView mHintImg3;
	private RelativeLayout mHintLay3;
	private ImageView mHintAbolishImg3;
	private ImageView mHintImg4;
	private RelativeLayout mHintLay4;
	private ImageView mHintAbolishImg4;
	private ImageView mHintImg5;
	private RelativeLayout mHintLay5;
	private ImageView mHintAbolishImg5;
	private EditText mEtSendmessage;
	private Button mTuku;
	private Button mBtnSendJia;
	/**
	 * Mirrors whether mCameraLay is visible, so it must be updated wherever that visibility
	 * changes.
	 */
	private boolean SendLogo = false;
	private Button mBtnSend;
	private Button mCanmeraBtn;
	private String contentType = "application/octet-stream";
	private Bitmap bitmap;
	/**
	 * Rebuilt on every send with one entry per path in stringlist, so its length is 0 for a
	 * text-only comment.
	 */
	private FormFile[] files;
	private String uid;// 用户id
	/**
	 * Page address from the intent. Its last '/' segment is used as the comment id when sending.
	 */
	private String url;// 内页url
	private YoYoApplication mApp;
	/**
	 * Set only by showComment from page script and read in onPageFinished, so the bar appears at
	 * the first page finish after the script calls it.
	 */
	private boolean jsLogo = false;// js，网页返回参数类型

	/**
	 * Starts the activity with the page URL and title extras. A null or empty URL makes onCreate
	 * finish at once.
	 */
	public static void go(Context context, String url, String title) {
		Intent intent = new Intent(context, WebdiscuzzActivity.class);
		intent.putExtra(EXTRA_URL, url);
		intent.putExtra(TITLE, title);
		context.startActivity(intent);
	}

	/**
	 * Restores the camera target file before anything else, so that onActivityResult can still
	 * find the photo if the activity was recreated while the camera was in front.
	 */
	@SuppressLint("JavascriptInterface")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null
				&& savedInstanceState.getString(TEMP_FILE) != null) {
			tempFile = new File(savedInstanceState.getString(TEMP_FILE));
		}
		setContentView(R.layout.web_discuzz_input);
		animation();
		mApp = (YoYoApplication) getApplication();
		uid = YoYoApplication.getInstance().getUserManager().getUserInfo().getUid();
		// Kept in a static field. It is shown just before a post and cancelled when mHandler
		// receives a message.
		baseProgressDialog = new BaseProgressDialog(this, "评论上传中。。。", true,
				false);
		mLeftBtn = (ImageView) findViewById(R.id.base_topbar_left_img);
		mLeftBtn.setVisibility(View.VISIBLE);
		mLeftBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Top-bar back steps through the WebView history first and closes the activity
				// only when there is no history left, as onKeyDown does for the hardware key.
				if (mWebView.canGoBack()) {
					mWebView.goBack();
				} else {
					finish();
				}
			}
		});
		// Starts with no selected images, no source keys and no decoded bitmap.
		stringlist.clear();
		list.clear();
		bitmap = null;
		mTitleText = (TextView) findViewById(R.id.base_topbar_center_text);
		mTitleText.setText(getIntent().getStringExtra(TITLE));
		mWebView = (WebView) findViewById(R.id.WebView01);
		mInpitView = (RelativeLayout) findViewById(R.id.inpit_view);
		mInpitView.setVisibility(View.GONE);
		mCameraLay = (LinearLayout) findViewById(R.id.camera_lay);
		mSharWe = (ImageView) findViewById(R.id.shar_we);
		mSharWeMe = (ImageView) findViewById(R.id.shar_we_me);
		mHintImg1 = (ImageView) findViewById(R.id.hint_img1);
		mHintLay1 = (RelativeLayout) findViewById(R.id.hint_lay1);
		mHintAbolishImg1 = (ImageView) findViewById(R.id.hint_abolish_img1);
		mHintImg2 = (ImageView) findViewById(R.id.hint_img2);
		mHintLay2 = (RelativeLayout) findViewById(R.id.hint_lay2);
		mHintAbolishImg2 = (ImageView) findViewById(R.id.hint_abolish_img2);
		mHintImg3 = (ImageView) findViewById(R.id.hint_img3);
		mHintLay3 = (RelativeLayout) findViewById(R.id.hint_lay3);
		mHintAbolishImg3 = (ImageView) findViewById(R.id.hint_abolish_img3);
		mHintImg4 = (ImageView) findViewById(R.id.hint_img4);
		mHintLay4 = (RelativeLayout) findViewById(R.id.hint_lay4);
		mHintAbolishImg4 = (ImageView) findViewById(R.id.hint_abolish_img4);
		mHintImg5 = (ImageView) findViewById(R.id.hint_img5);
		mHintLay5 = (RelativeLayout) findViewById(R.id.hint_lay5);
		mHintAbolishImg5 = (ImageView) findViewById(R.id.hint_abolish_img5);
		mEtSendmessage = (EditText) findViewById(R.id.et_sendmessage);
		// Multi-line input with text anchored at the top and wrapping instead of scrolling
		// sideways.
		mEtSendmessage.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		mEtSendmessage.setGravity(Gravity.TOP);
		mEtSendmessage.setSingleLine(false);
		mEtSendmessage.setHorizontallyScrolling(false);
		// The attached watcher has empty callbacks, so it does not change the text.
		setTextChange(mEtSendmessage);
		mTuku = (Button) findViewById(R.id.tuku);
		mTuku.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the image picker. The result comes back in onActivityResult under
				// PHOTO_REQUEST_GALLERY.
				Intent openPhotoIntent = new Intent(Intent.ACTION_PICK, null);
				openPhotoIntent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(openPhotoIntent, PHOTO_REQUEST_GALLERY);

			}
		});
		mBtnSendJia = (Button) findViewById(R.id.btn_sendjia);
		mBtnSendJia.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hides the keyboard before toggling the panel, so the two never compete for the
				// same screen space.
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0); // 强制隐藏键盘
				if (SendLogo) {
					mCameraLay.setVisibility(View.GONE);
					SendLogo = false;
				} else {
					mCameraLay.setVisibility(View.VISIBLE);
					SendLogo = true;
				}

			}
		});
		mBtnSend = (Button) findViewById(R.id.btn_send);
		mBtnSend.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Trimmed, so a message of only spaces counts as empty.
				String cont = mEtSendmessage.getText().toString().trim();
				// A device-login user only gets a please-log-in toast and nothing is sent.
				if (mApp.getUserManager().getUserInfo().getLoginMethod() == IUserManager.LoginMethod.DEVICE_LOGIN) {
					Toast.makeText(WebdiscuzzActivity.this, "请先登录", 0).show();
				} else if (cont.length() < 1) {
					// Empty text is accepted only when at least one image is attached. Otherwise
					// the user is asked for a comment or a picture.
					if (stringlist.size() < 1) {
						Toast.makeText(WebdiscuzzActivity.this, "请输入评论或上传图片",
								Toast.LENGTH_SHORT).show();
					} else {
						// Takes the text after the last '/'. For example "a/b/123" gives "123",
						// and "a/b/123/" also gives "123" because split drops trailing empty
						// strings.
						String url2[] = url.split("/");
						String id = url2[url2.length - 1];
						// For each saved path, sets the file field, decodes the image at full size
						// and has Stream rewrite it in place as 90% JPEG. It then wraps the file
						// with the loop index as a string and the octet-stream content type.
						files = new FormFile[stringlist.size()];
						for (int i = 0; i < stringlist.size(); i++) {
							file = new File(stringlist.get(i));
							bitmap = BitmapFactory.decodeFile(
									file.getAbsolutePath(), getBitmapOption(1));
							Stream(bitmap);
							files[i] = new FormFile(file.getName(), file, i
									+ "", contentType);
						}
						// The dialog is shown before the request starts and is closed only by
						// mHandler.
						baseProgressDialog.show();
						HttpRequestHelper.getInstance().postComment(id, uid,
								cont, files, mHandler);
						// Resets the composer: clears the text, hides the panel and all five
						// slots, and nulls their backgrounds so that preview() refills from slot
						// 1. Both lists are emptied.
						mEtSendmessage.setText("");
						SendLogo = false;
						mCameraLay.setVisibility(View.GONE);
						mHintLay1.setVisibility(View.GONE);
						mHintLay2.setVisibility(View.GONE);
						mHintLay3.setVisibility(View.GONE);
						mHintLay4.setVisibility(View.GONE);
						mHintLay5.setVisibility(View.GONE);
						mHintImg1.setBackgroundDrawable(null);
						mHintImg2.setBackgroundDrawable(null);
						mHintImg3.setBackgroundDrawable(null);
						mHintImg4.setBackgroundDrawable(null);
						mHintImg5.setBackgroundDrawable(null);
						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(v.getWindowToken(), 0); // 强制隐藏键盘
						stringlist.clear();
						list.clear();
					}
				} else {
					// Non-empty text: builds and posts the same image set together with the text,
					// then resets the composer exactly as the image-only branch does.
					String url2[] = url.split("/");
					String id = url2[url2.length - 1];
					files = new FormFile[stringlist.size()];
					for (int i = 0; i < stringlist.size(); i++) {
						file = new File(stringlist.get(i));
						bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), getBitmapOption(1));
						Stream(bitmap);
						files[i] = new FormFile(file.getName(), file, i+ "", contentType);
					}
					baseProgressDialog.show();
					HttpRequestHelper.getInstance().postComment(id, uid,cont, files, mHandler);
					mEtSendmessage.setText("");
					SendLogo = false;
					mCameraLay.setVisibility(View.GONE);
					mHintLay1.setVisibility(View.GONE);
					mHintLay2.setVisibility(View.GONE);
					mHintLay3.setVisibility(View.GONE);
					mHintLay4.setVisibility(View.GONE);
					mHintLay5.setVisibility(View.GONE);
					mHintImg1.setBackgroundDrawable(null);
					mHintImg2.setBackgroundDrawable(null);
					mHintImg3.setBackgroundDrawable(null);
					mHintImg4.setBackgroundDrawable(null);
					mHintImg5.setBackgroundDrawable(null);
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0); // 强制隐藏键盘
					stringlist.clear();
					list.clear();
				}

			}

		});
		mCanmeraBtn = (Button) findViewById(R.id.canmera);
		mCanmeraBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The camera writes to a new file in external storage named by getPhotoFileName.
				// tempFile keeps the path for onActivityResult and onSaveInstanceState.
				tempFile = new File(Environment.getExternalStorageDirectory(),
						getPhotoFileName());
				Intent openCameraIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(tempFile));
				startActivityForResult(openCameraIntent, PHOTO_REQUEST_TAKEPHOTO);

			}

		});
		// Removing slot 1 shifts each later slot's background left by one, hides the last occupied
		// slot and drops index 0 from both lists. With 3 images, for example, slot 1 takes slot
		// 2's image, slot 2 takes slot 3's, and slot 3 is hidden.
		mHintAbolishImg1.setOnClickListener(new OnClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				list.remove(list.get(0));
				if (stringlist.size() == 5) {
					mHintImg1.setBackground(mHintImg2.getBackground());
					mHintImg2.setBackground(mHintImg3.getBackground());
					mHintImg3.setBackground(mHintImg4.getBackground());
					mHintImg4.setBackground(mHintImg5.getBackground());
					mHintLay5.setVisibility(View.GONE);
					mHintImg5.setBackground(null);
					stringlist.remove(stringlist.get(0));
				} else if (stringlist.size() == 4) {
					mHintImg1.setBackground(mHintImg2.getBackground());
					mHintImg2.setBackground(mHintImg3.getBackground());
					mHintImg3.setBackground(mHintImg4.getBackground());
					mHintLay4.setVisibility(View.GONE);
					mHintImg4.setBackground(null);
					stringlist.remove(stringlist.get(0));
				} else if (stringlist.size() == 3) {
					mHintImg1.setBackground(mHintImg2.getBackground());
					mHintImg2.setBackground(mHintImg3.getBackground());
					mHintLay3.setVisibility(View.GONE);
					mHintImg3.setBackground(null);
					stringlist.remove(stringlist.get(0));
				} else if (stringlist.size() == 2) {
					mHintImg1.setBackground(mHintImg2.getBackground());
					mHintLay2.setVisibility(View.GONE);
					mHintImg2.setBackground(null);
					stringlist.remove(stringlist.get(0));
				} else if (stringlist.size() == 1) {
					mHintLay1.setVisibility(View.GONE);
					mHintImg1.setBackground(null);
					stringlist.remove(stringlist.get(0));
				}

			}
		});
		// Same shift starting at index 1. There is no branch for one image, because slot 2 is
		// visible only when there are at least two.
		mHintAbolishImg2.setOnClickListener(new OnClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				list.remove(list.get(1));
				if (stringlist.size() == 5) {
					mHintImg2.setBackground(mHintImg3.getBackground());
					mHintImg3.setBackground(mHintImg4.getBackground());
					mHintImg4.setBackground(mHintImg5.getBackground());
					mHintLay5.setVisibility(View.GONE);
					mHintImg5.setBackground(null);
					stringlist.remove(stringlist.get(1));
				} else if (stringlist.size() == 4) {
					mHintImg2.setBackground(mHintImg3.getBackground());
					mHintImg3.setBackground(mHintImg4.getBackground());
					mHintLay4.setVisibility(View.GONE);
					mHintImg4.setBackground(null);
					stringlist.remove(stringlist.get(1));
				} else if (stringlist.size() == 3) {
					mHintImg2.setBackground(mHintImg3.getBackground());
					mHintLay3.setVisibility(View.GONE);
					mHintImg3.setBackground(null);
					stringlist.remove(stringlist.get(1));
				} else if (stringlist.size() == 2) {
					mHintLay2.setVisibility(View.GONE);
					mHintImg2.setBackground(null);
					stringlist.remove(stringlist.get(1));
				}

			}
		});
		// Shifts slots 4 and 5 down into 3 and 4 as needed, then removes index 2 from both lists.
		mHintAbolishImg3.setOnClickListener(new OnClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				list.remove(list.get(2));
				if (stringlist.size() == 5) {
					mHintImg3.setBackground(mHintImg4.getBackground());
					mHintImg4.setBackground(mHintImg5.getBackground());
					mHintLay5.setVisibility(View.GONE);
					mHintImg5.setBackground(null);
					stringlist.remove(stringlist.get(2));
				} else if (stringlist.size() == 4) {
					mHintImg3.setBackground(mHintImg4.getBackground());
					mHintLay4.setVisibility(View.GONE);
					mHintImg4.setBackground(null);
					stringlist.remove(stringlist.get(2));
				} else if (stringlist.size() == 3) {
					mHintLay3.setVisibility(View.GONE);
					mHintImg3.setBackground(null);
					stringlist.remove(stringlist.get(2));
				}

			}
		});
		// Moves slot 5 into slot 4 when five images exist, then removes index 3 from both lists.
		mHintAbolishImg4.setOnClickListener(new OnClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				list.remove(list.get(3));
				if (stringlist.size() == 5) {
					mHintImg4.setBackground(mHintImg5.getBackground());
					mHintLay5.setVisibility(View.GONE);
					mHintImg5.setBackground(null);
					stringlist.remove(stringlist.get(3));
				} else if (stringlist.size() == 4) {
					mHintLay4.setVisibility(View.GONE);
					mHintImg4.setBackground(null);
					stringlist.remove(stringlist.get(3));
				}

			}
		});
		// The last slot has nothing after it to shift, so it is simply hidden and index 4 is
		// removed.
		mHintAbolishImg5.setOnClickListener(new OnClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				list.remove(list.get(4));
				if (stringlist.size() == 5) {
					mHintLay5.setVisibility(View.GONE);
					mHintImg5.setBackground(null);
					stringlist.remove(stringlist.get(4));
				}

			}
		});
		// Returns false so the WebView still handles the touch for scrolling and links after the
		// keyboard and panel are hidden.
		mWebView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.i("ZX", "我开始执行下面的代码了");
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0); // 强制隐藏键盘
				mCameraLay.setVisibility(View.GONE);
				SendLogo = false;
				Log.i("ZX", "我执行完上面的代码了");
				return false;
			}
		});

		mLoadingView = findViewById(R.id.base_loading_view);
		// Later calls override earlier ones: network images end up unblocked and the built-in zoom
		// controls end up hidden.
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setBlockNetworkImage(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setLoadsImagesAutomatically(true);
		// Skipping the cache means the reload in mHandler fetches the page fresh, including a
		// just-posted comment.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		mWebView.setHorizontalScrollBarEnabled(false);// 是否显示水平滚动条
		webSettings.setBlockNetworkImage(false);
		webSettings.setBlockNetworkLoads(false);
		mWebView.getSettings().setSupportZoom(true); // 支持缩放
		mWebView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setBuiltInZoomControls(false); // 不显示缩放按钮
		// Opens pages at 70% scale, combined with the wide viewport above.
		mWebView.setInitialScale(70); // 初始化的缩放比例
		// The "zx" object is registered only on API 17 and later. Below that, showComment is never
		// reached and the comment bar stays hidden.
		if (Build.VERSION.SDK_INT >= 17) {
			mWebView.addJavascriptInterface(this, "zx");
		}
		// 滚动条出现在webView的内部
		mWebView.setHorizontalScrollbarOverlay(true);
		url = getIntent().getStringExtra(EXTRA_URL);
		if (TextUtils.isEmpty(url)) {
			finish();
		} else {
			mWebView.setWebViewClient(new WebViewClient() {
				// 本站点的链接在当前WebView中打开，其他站点交给浏览器，不让它们调用 zx 接口
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					Uri uri = Uri.parse(url);
					// Hosts are compared case-insensitively with the host of the page URL. Both
					// branches return true, so the WebView never performs its default navigation.
					String host = Uri.parse(WebdiscuzzActivity.this.url).getHost();
					if (host != null && host.equalsIgnoreCase(uri.getHost())) {
						view.loadUrl(url);
					} else {
						StartUtils.openOutside(WebdiscuzzActivity.this, uri);
					}
					return true;
				}

				public void onPageStarted(WebView view, String url,
						Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
					// Loading indicator stays up from page start until onPageFinished.
					mLoadingView.setVisibility(View.VISIBLE);
				}

				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					mLoadingView.setVisibility(View.GONE);
					// Both conditions are needed: the page must have called showComment, and no
					// load error may have been reported.
					if (mInViLogo && jsLogo) {
						mInpitView.setVisibility(View.VISIBLE);
					}
				}

				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {
					super.onReceivedError(view, errorCode, description,
							failingUrl);
					// One reported error hides the comment bar for the rest of this activity's
					// life.
					mInViLogo = false;
				}

			});
			mWebView.loadUrl(url);
		}
	}

	/**
	 * Called from page script as zx.showComment(). It runs on a WebView background thread rather
	 * than the main thread, so it only sets the flag.
	 */
	@JavascriptInterface
	public void showComment() {
		jsLogo = true;
	}

	private static boolean menuShowed;

	/**
	 * Builds a slide-in from one own width to the right and a matching slide-out, each lasting 300
	 * ms. fillAfter keeps the view at the end position.
	 */
	public void animation() {
		showAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		showAction.setDuration(300L);
		showAction.setFillAfter(true);
		hideAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		hideAction.setDuration(300L);
		hideAction.setFillAfter(true);
		menuShowed = false;
	}

	private static Animation showAction;
	private static Animation hideAction;

	// 获取照片名称
	private String getPhotoFileName() {
		// The name is "IMG_" followed by the date and time to the second, placed under a fixed
		// subdirectory and ending in .jpg. Two captures in the same second therefore get the same
		// path.
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmss");
		return "/u9time/" + dateFormat.format(date) + ".jpg";
	}
    @Override
    protected void onRestart() {
    	super.onRestart();
    }

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (tempFile != null) {
			outState.putString(TEMP_FILE, tempFile.getAbsolutePath());
		}
	}

	/**
	 * Requests garbage collection before a large decode. inSampleSize 1 decodes at full
	 * resolution, and inPurgeable lets the pixel memory be reclaimed on older platforms.
	 */
	private BitmapFactory.Options getBitmapOption(int inSampleSize) {
		System.gc();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable = true;
		options.inSampleSize = inSampleSize;
		return options;
	}

	/**
	 * Output target for Stream. The send loop must assign it before each Stream call.
	 */
	private File file;
	/**
	 * Source keys used for duplicate checks: the camera file path or the gallery content URI
	 * string.
	 */
	private List<String> list = new ArrayList<String>();
	private static BaseProgressDialog baseProgressDialog;
	/**
	 * Paths of the saved, scaled JPEGs to upload. It is capped at five by onActivityResult.
	 */
	private List<String> stringlist = new ArrayList<String>();

	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		String url2[] = url.split("/");
		String id = url2[url2.length - 1];
		String select;
		switch (requestCode) {
		case PHOTO_REQUEST_TAKEPHOTO:
			if (resultCode == RESULT_OK) {
				// A capture is taken only while fewer than five images are held. A path already in
				// list is ignored without a message.
				if (stringlist.size() < 5 && resultCode == RESULT_OK) {
					if (!list.contains(tempFile.getAbsolutePath())) {
						list.add(tempFile.getAbsolutePath());
						bitmap = BitmapFactory.decodeFile(
								tempFile.getAbsolutePath(), getBitmapOption(1));
						bitmap = zoomBitmap(bitmap);
						// saveBitmap returns null on failure. Removing the key keeps list and
						// stringlist the same length, and no slot is filled.
						if (saveBitmap(tempFile, bitmap) == null) {
							list.remove(tempFile.getAbsolutePath());
							break;
						}
						preview(bitmap);
						stringlist.add(tempFile.getAbsolutePath());
					}
				} else {
					Toast.makeText(this, "只能选取五张图片", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case PHOTO_REQUEST_GALLERY:
			// The gallery image is copied into a new file, so the original is left untouched. Keys
			// are the content URI strings, so picking the same picture twice shows a toast and is
			// dropped.
			if (requestCode == PHOTO_REQUEST_GALLERY && resultCode == RESULT_OK
					&& data != null) {
				if (stringlist.size() < 5) {
					File tempFile1 = new File(
							Environment.getExternalStorageDirectory(),
							getPhotoFileName());
					Uri selectedImage = data.getData();
					select = selectedImage.toString();
					if (!list.contains(select)) {
						list.add(select);
					} else {
						Toast.makeText(this, "不能选择相同的图片",
								Toast.LENGTH_SHORT).show();
						break;
					}
					// Resolves the MediaStore DATA column to a file path. A missing cursor, row or
					// column leaves picturePath null, and the pick is undone below.
					String[] filePathColumn = { MediaStore.Images.Media.DATA };
					Cursor cursor = getContentResolver().query(selectedImage,
							filePathColumn, null, null, null);
					String picturePath = null;
					if (cursor != null) {
						if (cursor.moveToFirst()) {
							int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
							if (columnIndex >= 0) {
								picturePath = cursor.getString(columnIndex);
							}
						}
						cursor.close();
					}
					bitmap = picturePath == null ? null : BitmapFactory.decodeFile(picturePath);
					if (bitmap == null) {
						list.remove(select);
						break;
					}
					Log.i("ZX", "裁剪前的宽度为》》》》" + bitmap.getWidth());
					bitmap = zoomBitmap(bitmap);
					Log.i("ZX", "裁剪后的宽度为》》》》" + bitmap.getWidth());
					// Saves the scaled copy under the new name. That path, not the picked one, is
					// what gets uploaded.
					if (saveBitmap(tempFile1, bitmap) == null) {
						list.remove(select);
						break;
					}
					preview(bitmap);
					stringlist.add((String) tempFile1.getAbsolutePath());
				} else {
					Toast.makeText(this, "最多只能选择5张图片", Toast.LENGTH_SHORT)
							.show();
				}

			}

			break;
		default:
			break;
		}

	}

	/**
	 * Pixel-buffer size in bytes. Below API 12 it is computed as row bytes times height: for
	 * example a 1000x750 ARGB_8888 bitmap gives 4000 × 750 = 3,000,000.
	 */
	@SuppressLint("NewApi")
	public long getBitmapsize(Bitmap bitmap) {
		// 获取bitmap分配的内存大小
		if (Build.VERSION.SDK_INT >= 12) {
			return bitmap.getByteCount();
		} else {
			return bitmap.getRowBytes() * bitmap.getHeight();
		}
	}

	/**
	 * Overwrites the file field with the image as 90% JPEG and returns that field in every case. A
	 * null image or a failed open leaves the file as it was.
	 */
	private File Stream(Bitmap image) {
		FileOutputStream baos = null;
		if (image == null) {
			return file;
		}
		try {
			baos = new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		if (baos == null) {
			return file;
		}
		// 将位图以90%的质量压缩成JPEG并写回文件
		image.compress(Bitmap.CompressFormat.JPEG, 90, baos);
		if (baos != null) {
			try {
				baos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return file;
	}

	/**
	 * Scales so that the longer side is at most 1000 pixels, keeping the aspect ratio. For
	 * 3000x2000, be = 3 and the scale is 1/3 on both axes, giving about 1000x667. An image whose
	 * longer side is already 1000 or less is copied at scale 1.
	 */
	private Bitmap zoomBitmap(Bitmap bitmap) {
		// 得到图片的宽，高
		float width = bitmap.getWidth();
		float height = bitmap.getHeight();
		float w = width;
		float h = height;
		int ww = 1000;
		float be = 1.0f;
		if (width >= height && width > ww) {
			be = (float) (width / ww);
			width = (float) (width / be);
			height = (float) (height / be);
		} else if (width < height && height > ww) {
			be = (float) (height / ww);
			width = (float) (width / be);
			height = (float) (height / be);
		}
		Matrix matrix = new Matrix();
		float tempw = width / w;
		float temph = height / h;
		matrix.postScale(tempw, temph);
		// Uses the source size with the scale matrix. Filtering (true) smooths the downscaled
		// pixels.
		return Bitmap.createBitmap(bitmap, 0, 0, (int) w, (int) h, matrix, true);
	}

	// 对bitmap进行转换,改成JPEG格式; 保存失败时返回null
	public File saveBitmap(File f, Bitmap bm) {
		// ".png" is a regular expression whose dot matches any character. For the .jpg names from
		// getPhotoFileName the path is unchanged, so the file is rewritten in place.
		File f1 = new File(f.getAbsolutePath().replaceAll(".png", ".jpg"));
		// Deletes any old file first, then writes the bitmap as JPEG at quality 100.
		if (f1.exists()) {
			f1.delete();
		}
		try {
			FileOutputStream out = new FileOutputStream(f1);
			bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return f1;
	}

	/**
	 * Camera output target. It is restored in onCreate and saved in onSaveInstanceState.
	 */
	File tempFile;

	// 对editext中的文字变化监听
	private void setTextChange(EditText editText) {
		// All three callbacks are empty, so editing has no side effects.
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bReturn;
		// Back pops the WebView history before falling through to the default behaviour of closing
		// the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			mWebView.goBack();
			bReturn = true;
		} else {
			bReturn = super.onKeyDown(keyCode, event);
		}
		return bReturn;
	}

	/**
	 * Any message from the post ends the wait: it closes the dialog, reloads the page, hides the
	 * panel and first slot, and clears stringlist. Only what == 501 shows the failure toast.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			baseProgressDialog.cancel();
			mWebView.reload();
			mCameraLay.setVisibility(View.GONE);
			mHintLay1.setVisibility(View.GONE);
			stringlist.clear();
			if (msg.what == 501) {
				Toast.makeText(WebdiscuzzActivity.this, "评论失败",
						Toast.LENGTH_SHORT).show();
			}

		}
	};

	@Override
	protected void onResume() {
		// Analytics session timing: onResume and onPause must stay paired.
		MobclickAgent.onResume(this);
		super.onResume();

	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@SuppressWarnings("deprecation")
	public void preview(Bitmap bitmap) {
		// Fills the first slot with a null background. Callers stop at five images, so a free slot
		// always exists here.
		if (mHintImg1.getBackground() == null) {
			mHintLay1.setVisibility(View.VISIBLE);
			mHintImg1.setBackgroundDrawable(new BitmapDrawable(bitmap));
		} else if (mHintImg2.getBackground() == null) {
			mHintLay2.setVisibility(View.VISIBLE);
			mHintImg2.setBackgroundDrawable(new BitmapDrawable(bitmap));
		} else if (mHintImg3.getBackground() == null) {
			mHintLay3.setVisibility(View.VISIBLE);
			mHintImg3.setBackgroundDrawable(new BitmapDrawable(bitmap));
		} else if (mHintImg4.getBackground() == null) {
			mHintLay4.setVisibility(View.VISIBLE);
			mHintImg4.setBackgroundDrawable(new BitmapDrawable(bitmap));
		} else if (mHintImg5.getBackground() == null) {
			mHintLay5.setVisibility(View.VISIBLE);
			mHintImg5.setBackgroundDrawable(new BitmapDrawable(bitmap));
		}
	}

}
