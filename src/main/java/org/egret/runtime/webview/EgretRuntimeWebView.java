/*
 * Bridges an Android WebView running a web game to native file, download, audio and network
 * services. getInstance creates the singleton and egtHandler; run stores the WebView and Activity
 * in shared statics and, when either changes, init registers a connectivity receiver, configures
 * the view, creates FileTool, the audio engine and EGTIO, and binding exposes them to JavaScript
 * under fixed names. Page code calls into EGTIO and gameURLChanged, while results, connectivity
 * changes and lifecycle events go back to the page as loadUrl("javascript:...") calls posted on
 * egtHandler. onDestroy undoes the registrations and clears the statics, so a later getInstance
 * builds a fresh instance.
 */
package org.egret.runtime.webview;

import android.app.Activity;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.util.Log;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.egret.runtime.webview.sound.EGTAudioEngine;

public class EgretRuntimeWebView implements ConnectionManager.ConnectionManagerListener {
	public EGTIO io;
	public EGTAudioEngine audio;
	/**
	 * Static so that EGTIO, DownloadWrapper and the posted runnables all reach the current view;
	 * run replaces it and onDestroy clears it.
	 */
	public static WebView mWebView;
	public static EGTHandler egtHandler;

	public static FileTool filetool = null;

	private String cur_root_fold = "";
	private String cur_url = "";

	public static Activity _cur_context;

	private final static String LOG_TAG = "EgretRuntime";

	private static final String _js = " if( typeof(window.____egret_webview) == \"undefined\") {\r\n\t console.log (\"_js : window.____egret_webview undefined  \");\r\n\treturn ;\r\n}\r\n if( typeof(egret_webview) == \"undefined\"){ \r\n\tvar egret_webview = {};egret_webview.view =window.____egret_webview;\r\n\t console.log (\"_js : egret_webview =  \"+egret_webview);\r\n\tvar egtio=window.____egtIO;\r\n\t console.log (\"_js :egtio =  \"+egtio +\"___egtIO = \"+window.____egtIO);\r\n  egret_webview.io= 10;\r\n\t console.log (\"_js :egret_webview.io =  \"+egret_webview.io +\"___egtIO = \"+window.____egtIO+\"egret_webview=\"+egret_webview);\r\negret_webview.audio =window.____egtAudio;\r\n\t console.log (\"_js : egret_webview.audio =  \"+egret_webview.audio);\r\n}";
	private static final String _pre_html = "<!DOCTYPE html>\r\n<html>\r\n<head>\r\n   <title></title>\r\n</head>\r\n</html>";

	private static EgretRuntimeWebView instance = null;

	/**
	 * egtHandler is created together with the instance and cleared together with it in onDestroy,
	 * so the two share one lifetime.
	 */
	public static EgretRuntimeWebView getInstance() {
		if (instance == null) {
			egtHandler = new EGTHandler();
			instance = new EgretRuntimeWebView();
		}
		return instance;
	}

	private EgretRuntimeWebView() {
		ConnectionManager.getInstance().addConnectionManagerListener(this);
	}

	public void run(Activity cur_context, WebView webview) {

		// Re-initialises only when both arguments are non-null and at least one differs from the
		// stored pair, so repeating run with the same view and activity registers nothing twice.
		if (webview != null && cur_context != null
				&& (mWebView != webview || _cur_context != cur_context)) {
			mWebView = webview;
			_cur_context = cur_context;
			init();
		}
	}

	private void init() {

		// 注册网络状态监测器
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

		// Registered on the application context; onDestroy unregisters the same ConnectionManager
		// object from that same context.
		_cur_context.getApplicationContext().registerReceiver(
				ConnectionManager.getInstance(), filter);

		initWebView();

		filetool = new FileTool(_cur_context);
		// An engine left over from an earlier init is ended before it is replaced.
		if (audio != null) {
			audio.end();
		}
		audio = new EGTAudioEngine(_cur_context);
		io = new EGTIO();

		// binding must run after audio and io exist, because it hands those objects to the
		// WebView.
		binding();
	}

	@JavascriptInterface
	public void gameURLChanged(String url) {
		resetCurRootFold(url);
	}

	private void resetCurRootFold(String url) {
		if (!cur_url.equals(url)) {
			cur_url = url;
			cur_root_fold = url;
			if (cur_root_fold.indexOf("http://") != -1) {
				cur_root_fold = cur_root_fold.substring(cur_root_fold
						.indexOf("//") + 2);

			}
			cur_root_fold = FileTool.replaceCharCanNotUsedForFold(
					cur_root_fold, "_");

			FileTool.setCurRootFold(cur_root_fold);
			Log.i(LOG_TAG, "cur_root_fold = " + cur_root_fold);
		}
	}

	public void onDestroy() {
		// The typeof guards let the call run even when the page never defined egret_webview or its
		// onDestroy.
		if (mWebView != null)
			mWebView.loadUrl("javascript:"
					+ "if( typeof(egret_webview) != \"undefined\""
					+ " && typeof(egret_webview.onDestroy) != \"undefined\")"
					+ " egret_webview.onDestroy();");
		if (audio != null) {
			audio.end();
		}
		audio = null;
		if (_cur_context != null)
			_cur_context.getApplicationContext().unregisterReceiver(
					ConnectionManager.getInstance());
		ConnectionManager.getInstance().removeConnectionManagerListener(this);
		egtHandler = null;
		instance = null;
		mWebView = null;
	}

	private void initWebView() {
		if (mWebView == null) {
			// error
			Log.e(LOG_TAG, "WebView is null ");
		} else {
			// File access lets the page load file-system URLs; the window is then hardware
			// accelerated where the API level allows it.
			mWebView.getSettings().setAllowFileAccess(true);
			hardwareAccelerate();
		}
	}

	public void binding() {
		Log.i(LOG_TAG, "begain binding ");
		mWebView.addJavascriptInterface(this, "____egret_webview");
		mWebView.addJavascriptInterface(io, "____egtIO");
		mWebView.addJavascriptInterface(audio, "____egtAudio");
		Log.i(LOG_TAG, "binding over");
	}

	public void bindingJS(WebView view) {
	}

	public void onAppInit() {

		if (mWebView != null) {
			egtHandler.post(new Runnable() {

				public void run() {
					mWebView.loadUrl("javascript:onAppInit()");
				}
			});

		}
	}

	public void onPause() {
		// Audio is paused at once on the calling thread, while the page notice is posted to
		// egtHandler.
		if (mWebView != null && egtHandler != null) {
			if (audio != null) {
				audio.pauseAllEffects();
				audio.pauseBackgroundMusic();
			}
			egtHandler.post(new Runnable() {

				public void run() {
					mWebView.loadUrl("javascript:"
							+ "if( typeof(egret_webview) != \"undefined\")"
							+ " egret_webview.onPause();");
				}
			});
		}
	}

	public void onResume() {
		// onresume
		if (mWebView != null && egtHandler != null) {
			// Mirrors onPause: audio resumes immediately and the page notice is posted.
			audio.resumeAllEffects();
			audio.resumeBackgroundMusic();
			egtHandler.post(new Runnable() {

				public void run() {
					mWebView.loadUrl("javascript: "
							+ "if( typeof(egret_webview) != \"undefined\")"
							+ " egret_webview.onResume();");
				}
			});
		}

	}

	@JavascriptInterface
	public int getPhoneSDKInt() {
		// Exposed to JavaScript and also used by hardwareAccelerate to gate the window flag.
		int version = 0;
		try {
			version = Build.VERSION.SDK_INT;
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		Log.i(LOG_TAG, "sdk version = " + version);
		return version;
	}

	private void hardwareAccelerate() {
		// API level 14 is Ice Cream Sandwich; the flag is set on the Activity window, not on the
		// WebView.
		if (getPhoneSDKInt() >= 14) {
			Log.i(LOG_TAG, "has hardwareAccelerate");
			_cur_context.getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
					WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}
	}

	public static Thread _tr;

	/**
	 * Blocks the calling thread on its own monitor until forceWake notifies it; _tr records that
	 * thread so forceWake can lock the same object. Only the most recent waiting thread is kept,
	 * and nothing happens when no instance exists.
	 */
	protected static void waitFor() {
		if (instance != null) {
			_tr = Thread.currentThread();
			synchronized (Thread.currentThread()) {
				try {
					Thread.currentThread().wait();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	protected static void forceWake() {
		if (instance != null) {
			synchronized (_tr) {
				try {
					_tr.notifyAll();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	@Override
	public void connectionStateChanged(ConnectionManager connectionManager) {
		// The connection type is read on the listener's thread and passed to the page as a quoted
		// string through egtHandler.
		int _state = connectionManager.getConnectType();

		egtHandler.post(new Runnable() {

			public void run() {
				mWebView.loadUrl("javascript:egret_webview.connectionStateChanged('"
						+ _state + "');");
			}
		});
	}

	/**
	 * Exposed to JavaScript as ____egtIO; every path the page supplies is resolved against
	 * FileTool's writable folder or the assets.
	 */
	class EGTIO {
		String _url;
		String _filepath;

		/**
		 * Canonicalising both sides resolves ".." and symbolic links before comparing. With base
		 * /files/g, "x/../../y" becomes /files/y and fails. Appending File.separator keeps
		 * /files/g2 from passing as a prefix of /files/g.
		 */
		private boolean isInsideWritablePath(String path) {
			String _base = filetool.getWritablePath();
			if (_base == null || path == null)
				return false;
			try {
				String _basePath = new File(_base).getCanonicalPath();
				String _target = new File(path).getCanonicalPath();
				return _target.equals(_basePath)
						|| _target.startsWith(_basePath + File.separator);
			} catch (IOException e) {
				return false;
			}
		}

		private String resolveWritablePath(String filepath) {
			// The name is always appended to the writable path, even if it starts with '/', and a
			// result that leaves that directory gives null.
			String _path = filetool.getWritablePath() + "/" + filepath;
			return isInsideWritablePath(_path) ? _path : null;
		}

		private String resolveReadablePath(String filepath) {
			// Absolute results, from the writable directory or from an absolute input, must lie
			// inside the writable path; relative results name assets and pass through unchanged.
			String _ab_filename = filetool.getFileAbsolutePath(filepath);
			if (_ab_filename != null && filetool.isAbsolutePath(_ab_filename)
					&& !isInsideWritablePath(_ab_filename))
				return null;
			return _ab_filename;
		}

		@JavascriptInterface
		public void download(String url, String filepath, String objname) {

			Log.i(LOG_TAG, "url = " + url + ";filepath = " + filepath
					+ ";callbackfunction = " + objname);
			_url = url;

			{
				// A rejected path leaves _filepath null, which doDownload treats as failure and
				// reports through onError.
				_filepath = resolveWritablePath(filepath);
			}
			Log.i(LOG_TAG, "download file to = " + _filepath);

			DownloadWrapper downloadWrapper = new DownloadWrapper(url,
					_filepath, objname);

			downloadWrapper.doDownload();
		}

		@JavascriptInterface
		public String readFile(String filepath, String objname) {

			// Synchronous variant: the file contents come back as the return value, null when the
			// path is rejected, missing or empty.
			String _ab_filename = resolveReadablePath(filepath);
			byte[] _data = null;
			if (_ab_filename != null)
				_data = filetool.readFile(_ab_filename);
			return (_data != null) ? new String(_data) : null;
		}

		@JavascriptInterface
		public void readFileNunSync(String filepath, final String objname) {
			Log.i(LOG_TAG, "readFile filepath = " + filepath);

			final String _objname = objname;
			new Thread(new Runnable() {
				public void run() {
					String _ab_filename = resolveReadablePath(filepath);
					final byte[] _data = (_ab_filename != null) ? filetool
							.readFile(_ab_filename) : null;

					egtHandler.post(new Runnable() {
						public void run() {
							// Backslashes are escaped first so that the later escapes are not
							// doubled; e.g. a'b becomes a\'b inside the single-quoted argument.
							// U+2028 and U+2029 are escaped because JavaScript engines can treat
							// them as line breaks inside a string literal.
							if (_data != null) {
								// 转义内容 使其作为JS字符串字面量传入
								String _escaped = new String(_data)
										.replace("\\", "\\\\")
										.replace("'", "\\'")
										.replace("\n", "\\n")
										.replace("\r", "\\r")
										.replace("\u2028", "\\u2028")
										.replace("\u2029", "\\u2029");
								mWebView.loadUrl("javascript:" + _objname
										+ ".onSuccess('" + _escaped
										+ "');");
							} else {
								mWebView.loadUrl("javascript:" + _objname
										+ ".onFail();");
							}
						}
					});
				}

			}).start();
		}

		@JavascriptInterface
		public boolean writeFile(String file, String strdata, String objname) {

			// Paths outside the writable directory are refused before anything is written; missing
			// parent folders are created, and getBytes uses the platform default charset.
			String _ab_filepath = resolveWritablePath(file);
			if (_ab_filepath == null)
				return false;
			boolean _write_success = filetool.writeFile(_ab_filepath,
					strdata.getBytes(), true);
			Log.i(LOG_TAG, " writeFile = " + _ab_filepath
					+ " ; isSuccess = " + _write_success);
			return _write_success;
		}

		@JavascriptInterface
		public boolean isFileExists(String file) {
			// getFileAbsolutePath already returns null for a missing relative name, and
			// isFileExist treats null as absent.
			String _ab_filepath = filetool.getFileAbsolutePath(file);
			return filetool.isFileExist(_ab_filepath);
		}

		@JavascriptInterface
		public String getWritablePath() {
			return filetool.getWritablePath();
		}

		@JavascriptInterface
		public String getFileAbsolutePath(String filepath) {
			return filetool.getFileAbsolutePath(filepath);
		}

		@JavascriptInterface
		public int networkStatus() {
			// Reads the current state directly rather than the value last pushed through
			// connectionStateChanged.
			return ConnectionManager
					.getCurConnectionState(_cur_context);
		}
	}

	/**
	 * Carries the URL, destination path and page callback object name for one download.
	 */
	class DownloadWrapper {
		public String url;
		public String filepath;
		public String callback_obj;

		public DownloadWrapper() {

		}

		public DownloadWrapper(String url, String filepath, String callback_obj) {
			setData(url, filepath, callback_obj);
		}

		public void setData(String url, String filepath, String callback_obj) {
			this.url = url;
			this.filepath = filepath;
			this.callback_obj = callback_obj;
			Log.i(LOG_TAG, "DownloadWrapper setData url = " + this.url
					+ "; filepath =  " + this.filepath + ";");
		}

		/**
		 * Connects and writes on a new thread, then posts onSuccess() or onError(responseCode) to
		 * the object named by callback_obj. A null stream, FileTool or path counts as failure, and
		 * no callback is sent once onDestroy has cleared egtHandler.
		 */
		public void doDownload() {
			new Thread(new Runnable() {
				// A field of the runnable rather than a local, so the inner callback runnable can
				// read the value set later in run.
				boolean isDownloadSuccess = false;

				public void run() {
					isDownloadSuccess = false;
					DownloadManager.DownloadResultWrapper _resultwrapper = DownloadManager
							.doHttpConnection(url);
					InputStream _ios = _resultwrapper.inputstream;
					final int _responseCode = _resultwrapper.responseCode;
					if (_ios == null || filetool == null || filepath == null) {
						Log.i(LOG_TAG, "download fail ! _ios = " + _ios
								+ ";filetool=" + filetool + ";filepath="
								+ filepath);

					} else {
						isDownloadSuccess = filetool.writeToFileFromInputStream(filepath, _ios);
						Log.i(LOG_TAG, "download success = " + isDownloadSuccess);
					}
					if (egtHandler != null) {
						egtHandler.post(new Runnable() {
							public void run() {
								if (isDownloadSuccess) {
									mWebView.loadUrl("javascript:"
											+ callback_obj + ".onSuccess()");
								} else {
									mWebView.loadUrl("javascript:"
											+ callback_obj + ".onError("
											+ _responseCode + ")");
								}
							}
						});
					}

				}
			}).start();

		}
	}

}
