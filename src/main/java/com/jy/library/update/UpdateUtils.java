/*
 * Shows the prompts for app and database updates and starts the download once the user confirms.
 * The two app-update methods build an UpgradeDialog whose confirm button first checks the network:
 * with no connection it shows a toast, on mobile data it asks again in an AlertDialog, and on
 * Wi-Fi it goes straight to a DownLoadPlugDialog. The forced variant cannot be closed with the
 * back key, because that key ends the process. The database path goes from a confirm dialog to
 * doUpdateDb, which downloads through BinaryUpdatable, unzips the archive, deletes it and notifies
 * the listener. The static flags upgradeDialog and DownLoadPlugDialog.mShowDownPlug are set just
 * before the dialogs are shown.
 */
package com.jy.library.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.jy.library.R;
import com.jy.library.util.NetworkConnectUtil;
import com.jy.library.util.ZipUtil;
import com.jy.library.widget.AlertDialogYOYO;
import com.jy.library.widget.DownLoadPlugDialog;
import com.jy.library.widget.UpgradeDialog;

import java.io.File;

public class UpdateUtils {

	public static int mDefaultLength = 0;
	// dialog显示与否
	public static boolean upgradeDialog = false;

	/** 数据库下载 */
	public static interface OnDBUpdateListener {
		/** 数据库下载完毕 */
		void onDbUpdateFinish();
	}

	/**
	 * Offers an optional app update, and its cancel button only dismisses the dialog. A null or
	 * empty content falls back to the update_dialog_message string resource.
	 */
	public static void noticUpdateApk(final Context context, final String appName,
			final String apkUrl, final String content, final int icon,
			final int defaultLength) {
		final UpgradeDialog dialog = new UpgradeDialog(context,
				R.style.alertDialog_style);
		String contentString = (TextUtils.isEmpty(content)) ? context
				.getString(R.string.update_dialog_message) : content;
		dialog.setMessage(contentString);
		dialog.setUndoBnt(R.string.update_dialog_cancel, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setNegativeButton(R.string.update_dialog_ok,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// With no connection the upgrade dialog stays open after the toast, so the
						// user can retry once the network is back.
						if (!NetworkConnectUtil.isNetworkConnected(context)) {
							Toast.makeText(context, "当前网络不可用，请检查您的网络设置",
									Toast.LENGTH_SHORT).show();
						}else {
							// On a connection that is not Wi-Fi the user is asked before
							// downloading. "取消" leaves the upgrade dialog open, while "继续" cancels
							// it and starts a non-forced download.
							if (!NetworkConnectUtil.isWifiConnect(context)) {
								AlertDialog.Builder builder = new AlertDialog.Builder(context);
								builder.setMessage("您现在是2G/3G/4G网络，下载可能会耗费流量，是否继续下载？");
								builder.setTitle("提示");
								builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialogInterface,
											int which) {
									}
								});
								builder.setPositiveButton("继续", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialogInterface,
											int which) {
										dialog.cancel();
										new DownLoadPlugDialog(context, apkUrl, false,
												defaultLength).show();
									}
								});
								// The flag is set as soon as the mobile-data prompt appears,
								// before the user picks either button.
								DownLoadPlugDialog.mShowDownPlug = true;
								builder.show();
							} else {
								dialog.cancel();
								DownLoadPlugDialog.mShowDownPlug = true;
								new DownLoadPlugDialog(context, apkUrl, false,
										defaultLength).show();
							}
						}
					}
				});

		// Set before the dialog is shown, and nothing in this class resets it to false.
		upgradeDialog = true;
		dialog.show();
	}

	/**
	 * 更新app
	 */
	public static void forceUpdateApk(final Context context, final String appName,
			final String apkUrl, final String msg, final int icon,
			final int defaultLength, DialogInterface.OnClickListener listener) {
		final UpgradeDialog stompDialog = new UpgradeDialog(context,
				R.style.alertDialog_style);

		// Only the first back-key event counts, since repeats are ignored: it finishes the
		// activity and ends the process, so the forced prompt cannot be skipped. The context must
		// be an Activity or the cast throws ClassCastException.
		stompDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getRepeatCount() == 0) {
					((Activity) context).finish();
					System.exit(0);
				}
				return false;
			}
		});
		// Touches outside the dialog do not close it, which keeps the forced prompt modal.
		stompDialog.setCanceledOnTouchOutside(false);
		String contentString = (TextUtils.isEmpty(msg)) ? context
				.getString(R.string.force_update_dialog_message) : msg;
		stompDialog.setMessage(contentString);
		stompDialog.setNegativeButton(R.string.update_dialog_ok,
				new View.OnClickListener() {

					@Override
					public void onClick(View view) {

						if (!NetworkConnectUtil.isNetworkConnected(context)) {
							Toast.makeText(context, "当前网络不可用，请检查您的网络设置",
									Toast.LENGTH_SHORT).show();
						} else {
							if (!NetworkConnectUtil.isWifiConnect(context)) {
								AlertDialog.Builder builder = new AlertDialog.Builder(context);
								builder.setMessage("您现在是2G/3G/4G网络，下载可能会耗费流量，是否继续下载？");
								builder.setTitle("提示");
								builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialogInterface,
											int which) {
									}
								});
								builder.setPositiveButton("继续", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialogInterface,
											int which) {
										stompDialog.cancel();
										// Passing true marks the download as forced, which differs
										// from the optional path.
										new DownLoadPlugDialog(context, apkUrl, true,
												defaultLength).show();
									}
								});
								DownLoadPlugDialog.mShowDownPlug = true;
								builder.show();
							} else {
								stompDialog.cancel();
								DownLoadPlugDialog.mShowDownPlug = true;
								new DownLoadPlugDialog(context, apkUrl, true,
										defaultLength).show();
							}
						}
					}
				});
		upgradeDialog = true;
		stompDialog.show();
	}

	/**
	 * Returns null without showing anything when the activity is finishing, so callers must check
	 * for null. Otherwise the dialog is already showing, cannot be cancelled and starts at
	 * progress 0.
	 */
	public static ProgressDialog showDownloadProgress(Activity ctx) {
		ProgressDialog pbarDialog = null;
		if (ctx.isFinishing()) {
			return pbarDialog;
		}
		pbarDialog = new ProgressDialog(ctx);
		pbarDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pbarDialog.setMessage("下载更新中，请勿关闭！");
		pbarDialog.setCancelable(false);
		pbarDialog.show();
		return pbarDialog;
	}

	/**
	 * 检查数据库更新
	 */
	public static void noticUpdateDB(final Context context,
			final String localPath, final String db_path,
			final OnDBUpdateListener listener) {

		// The update_dialog_cancel button only closes this dialog. The update_dialog_ok button
		// starts doUpdateDb.
		final AlertDialogYOYO dialog = new AlertDialogYOYO(context,
				R.style.alertDialog_style);
		dialog.setMessage(R.string.update_db_dialog_message);
		dialog.setPositiveButton(R.string.update_dialog_cancel, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		dialog.setPositiveButton1(R.string.update_dialog_ok,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						doUpdateDb(context, localPath, db_path, listener);
						dialog.dismiss();
					}
				});
		dialog.show();

	}

	/**
	 * The Handler binds to the calling thread's Looper, so call this from a thread that has one,
	 * usually the main thread. The download file lives at the app's data directory plus
	 * dbLocalPath, so dbLocalPath should begin with a path separator.
	 */
	public static void doUpdateDb(final Context context,
			final String dbLocalPath, final String db_path,
			final OnDBUpdateListener listener) {

		final Handler updateHandle = new Handler();
		final ProgressDialog dlProgressDialog = new ProgressDialog(context);
		dlProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dlProgressDialog.setTitle("下载中");
		dlProgressDialog.setMessage("开始下载……");
		dlProgressDialog.setCancelable(false);
		dlProgressDialog.show();

		final BinaryUpdatable dbUpdatable = new BinaryUpdatable(context
				.getApplicationInfo().dataDir
				+ dbLocalPath, db_path);
		dbUpdatable.update(new BinaryUpdatable.ProgressCallback() {

			@Override
			public void onStart() {

			}

			@Override
			public void onProgress(final long current, final long total) {
				// Progress callbacks may arrive off the UI thread, so dialog updates are posted
				// through the handler.
				updateHandle.post(new Runnable() {
					@Override
					public void run() {
						// Works out a percentage in long arithmetic, so large byte counts don't
						// overflow before the division. For example, current 512 and total 2048
						// give 51200 / 2048 = 25. A total of 0 throws ArithmeticException.
						dlProgressDialog.setProgress((int) (current * 100 / total));
					}
				});
			}

			@Override
			public void onFinish() {
				// Unzips, deletes the archive, then notifies the listener in that order. If any
				// step throws, the listener is not called, but the progress dialog is still
				// dismissed below.
				try {
					ZipUtil.decompress(dbUpdatable.getLocalPath());
					new File(dbUpdatable.getLocalPath()).delete();
					listener.onDbUpdateFinish();
				} catch (Exception e) {
					e.printStackTrace();
				}
				updateHandle.post(new Runnable() {
					@Override
					public void run() {
						dlProgressDialog.dismiss();
					}
				});
			}

			@Override
			public void onError(Exception e) {

			}
		});
	}

	/**
	 * Shows a mobile-data prompt that cannot be cancelled. If isForce is set, "取消" finishes the
	 * Activity context and ends the process; otherwise it just closes the prompt. "继续" opens the
	 * download dialog with the given flag and defaultSuffix.
	 */
	public static void showDiagogIn4G(final Context context, String msg,
			final String url, final boolean isForce, final int defaultSuffix) {
		AlertDialog.Builder localBuilder = new AlertDialog.Builder(context);
		localBuilder.setMessage(msg);
		localBuilder.setTitle("提示");
		localBuilder.setCancelable(false);
		localBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface localDialogInterface,
					int localInt) {
				if (isForce) {
					((Activity) context).finish();
					System.exit(0);
				}
			}
		});
		localBuilder.setPositiveButton("继续", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface localDialogInterface,
					int localInt) {
				new DownLoadPlugDialog(context, url, isForce, defaultSuffix)
						.show();
			}
		});

		DownLoadPlugDialog.mShowDownPlug = true;
		localBuilder.show();
	}

}
