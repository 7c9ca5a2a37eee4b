/*
 * Downloads an APK over HTTP on a worker thread into the external Download directory and then asks
 * the system to open the finished file for install. It can resume from a given byte offset by
 * sending a Range request. The worker only writes the file and posts numbered messages; the
 * Handler turns them into progress text, the install intent or a failure toast. The constructor
 * registers a connectivity receiver, and dismiss unregisters it. When the network drops or changes
 * type, the receiver hands control to UpdateUtils or to a continue/cancel prompt. In forced mode,
 * cancelling or failing finishes the Activity and exits the process.
 */
package com.jy.library.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.jy.library.R;
import com.jy.library.android.download.DownloadException;
import com.jy.library.update.UpdateUtils;
import com.jy.library.util.NetworkConnectUtil;
import com.jy.library.util.OpenIntent;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownLoadPlugDialog extends Dialog implements View.OnClickListener{

	private final static String IN_4G_NET = "您现在是2G/3G/4G网络，下载可能会耗费流量，是否继续下载";
	private final static String NO_NETWORK = "请求失败，请检查网络";
	private static final int TIMEOUT = 30 * 1000;
	
	private Context mActivity;
	private String mLink;
	private boolean isForce;
	
	private RoundCornerProgressBar mProgressBar;
	private Button mCancelBtn; 
	private TextView mProgressTxt;
	
	private Thread thread;
	/**
	 * stopThread sets this before it interrupts the worker. It is volatile so the worker's loop
	 * and catch block see it at once and treat the stop as a cancel, not a failure.
	 */
	private volatile boolean stopRequested;
	
	private int mNetType;
	private NetworkUpdateReciever mReciever;
	
	 public static boolean mShowDownPlug = false;
	 
	 private RandomAccessFile mRandFile;
	 
	 /**
	  * Both counts are in bytes and include the resume offset. The worker thread writes them and
	  * the handler reads them.
	  */
	 private int mFileSize, mDownLoadFileSize;
	 
	 private String filename;
	
	/**定义处理信息的Handler**/
    private  Handler handler = new Handler(){
            public void handleMessage(Message msg) {
                    if (!Thread.currentThread().isInterrupted()){
                            switch (msg.what){
                                    // Case 0 has no break and falls through into case 1, so the
                                    // first message sets the maximum and then draws progress. The
                                    // maximum is about 1.1% above the file size: for 9000 bytes it
                                    // is 9100.
                                    case 0:  //显示进度条，随后同样更新进度
                                            mProgressBar.setMax(mFileSize + mFileSize /90);
                                    case 1:   
                                            // Below 5%, the bar is pushed ahead by a fifteenth of
                                            // the size: with 9000 bytes in total and 300 read, the
                                            // ratio is 0.033 and the bar shows 900.
                                            if((float) mDownLoadFileSize/mFileSize < 0.05 ){
                                                    mProgressBar.setProgress(mDownLoadFileSize + mFileSize  /15);
                                            }else{
                                                    mProgressBar.setProgress(mDownLoadFileSize); 
                                            }
                                            // The long cast keeps the multiplication by 100 from
                                            // overflowing int for files above about 21 MB. The
                                            // text stops at 99%, and completion is shown by the
                                            // install step instead.
                                            int result = (int) ((long) mDownLoadFileSize*100/mFileSize);
                                            if(result >= 99){
                                            	 mProgressTxt.setText("已下载"+ "99%");
                                            }else{
                                            	 mProgressTxt.setText("已下载"+ result+"%");
                                            }
                                            break;
                                    case 2:
                                            //安装文件
                                            DownLoadPlugDialog.this.dismiss();
                                            Intent intent = OpenIntent.getApkFileIntent(new File(filename));
                                            mActivity.startActivity(intent);
                                            break;
                                    case -1:
                                            String error = msg.getData().getString("error");
                                            Toast.makeText(mActivity, error, Toast.LENGTH_LONG).show();
                                            break;
                                    case -3:
                                    		// down_file posts -3 before it throws, and the
                                    		// thread's catch block can post a second -3. This
                                    		// check means the dismiss and the toast happen only
                                    		// once.
                                    		if(!DownLoadPlugDialog.this.isShowing()){
                                    			break;
                                    		}
                                    		DownLoadPlugDialog.this.dismiss();
                                            Toast.makeText(mActivity, "请求失败，请检查网络", Toast.LENGTH_LONG).show();
                                            if(isForce){
                                            	((Activity)mActivity).finish();
                                            	System.exit(0);
                                            }
                                            break;
                            }
                    }
                    super.handleMessage(msg);
            }
    };
	
	/**
	 * downloadLength is the number of bytes already on disk to resume from, or 0 for a fresh
	 * download. The worker starts inside the constructor, whether or not the dialog is ever shown.
	 */
	public DownLoadPlugDialog(Context activity, String link, boolean isForce, int downloadLength) {
		super(activity, R.style.alertDialog_style);
		this.mActivity = activity;
		this.mLink = link;
		this.isForce = isForce;
		// Records the starting network type so that the receiver reacts only to changes. The
		// sticky connectivity broadcast that arrives on registration then does nothing when the
		// type is still 1 or 2.
		mNetType = NetworkConnectUtil.isNetworkAvailable(mActivity);
		
		mReciever = new NetworkUpdateReciever();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		mActivity.registerReceiver(mReciever,intentFilter);
		
		setContentView(R.layout.dialog_download_plug);
		
		mProgressBar = (RoundCornerProgressBar) findViewById(R.id.progress);
		
		mProgressTxt = (TextView) findViewById(R.id.alert_dialog_msg);
		
		mCancelBtn = (Button) findViewById(R.id.alert_dialog_undo_btn);
		
		mCancelBtn.setOnClickListener(this);
		
		setCanceledOnTouchOutside(false);
					
		thread = new Thread(){
			@Override
			public void run() {
				try {
					down_file(mLink,  Environment.getExternalStorageDirectory() + "/Download/", downloadLength);
				} catch (Exception e) {
					 e.printStackTrace();
					 // After a cancel, the exception is not reported as a network failure.
					 if(!stopRequested && !isInterrupted()){
						 sendMsg(-3);
					 }
				}
			}
		};
		thread.start();
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.alert_dialog_undo_btn){
			stopThread();
		}
	}
	
	/**
	 * Order matters: seek to the offset, request from that byte, and rewind to 0 if the server
	 * ignored the range. Size and stream are checked before the first progress message, because
	 * the handler divides by mFileSize.
	 */
	public void down_file(String url, String path, int downloadLength) throws Exception{
		/**取得sdcard文件路径**/
		File file = new File(path);
		if(!file.exists()){
			file.mkdir();
		}

		//获取文件名称
		filename=path+"yoyocard.apk";

		mRandFile = getRandomAccessFile(new File(filename));

		initRandomAccessFile(mRandFile, downloadLength);
				
		URL myURL = new URL(url);
		HttpURLConnection conn = (HttpURLConnection)myURL.openConnection();
		Object[] obj = getInputStream(conn, downloadLength);
		// A 200 reply to a ranged request carries the whole file, so writing must restart at byte
		// 0 instead of continuing after the old bytes.
		if (downloadLength > 0 && conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
			// 服务器返回完整文件，从头开始写入
			downloadLength = 0;
			initRandomAccessFile(mRandFile, downloadLength);
		}
		
		InputStream is = (InputStream) obj[0];
		// A 206 reply's content length counts only the remaining bytes, so the offset is added
		// back: resuming at 4000 with 6000 left gives 10000. A missing length of -1 with no offset
		// fails the check below.
		mFileSize = (int) obj[1] + downloadLength;
		
		if(mFileSize <= 0){
			sendMsg(-3);
			throw new RuntimeException("无法获知文件大小 ");
		}
	
		if(is == null){
			sendMsg(-3);
			throw new RuntimeException("stream is null");
		}
		
		byte buf[] = new byte[1024];
		// 文件写入的偏移量
		mDownLoadFileSize = downloadLength;
		sendMsg(0);
		// Copies the stream in 1 KB chunks and posts one progress message per chunk. The loop ends
		// at end of stream, or at the first cancel or interrupt seen between chunks.
		do{
			int numread = is.read(buf);
			if(numread == -1){
				break;
			}
			mRandFile.write(buf, 0 , numread);
			mDownLoadFileSize += numread;
			sendMsg(1);

		} while (!stopRequested && !Thread.currentThread().isInterrupted());
		
		// Install runs only if the download was not cancelled, so a partly written file is never
		// opened.
		if(!stopRequested && !Thread.currentThread().isInterrupted()){
			sendMsg(2);
		}
		try{
			is.close();
		}catch(Exception ex){
			Log.e("tag", "error: " + ex.getMessage(), ex);
		}
}
	
	private void sendMsg(int flag){
        Message msg = new Message();
        msg.what = flag;
        handler.sendMessage(msg);
    }


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first down event of a back press cancels the download. Returning true consumes
		// the event, so the dialog's default cancel does not also run.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			stopThread();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Sets the flag before the interrupt so the worker's catch block sees a cancel. It then
	 * deletes the partly written APK, and in forced mode finishes the Activity and calls
	 * System.exit(0).
	 */
	private void stopThread(){
		stopRequested = true;
		if(thread != null){
			thread.interrupt();
		}
		DownLoadPlugDialog.this.dismiss();
		
		// 删除未下载完成的文件
	    File fileToDelete=new File(filename);
	    if(fileToDelete!=null&&fileToDelete.exists()){
	    	fileToDelete.delete();
	    }
	    
	    if(isForce){
	    	((Activity)mActivity).finish();
	    	System.exit(0);
	    }
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		try{
			// dismiss can run several times (from stopThread, the receiver and the handler). A
			// second unregister throws IllegalArgumentException, which is swallowed here.
			mActivity.unregisterReceiver(mReciever);
		} catch(IllegalArgumentException iae){
			// nothing to do
		}
	}
	
	/**
	 * For the no-network text, passes the link and the current byte count to UpdateUtils so a
	 * later attempt can resume; any other text gets the continue/cancel prompt.
	 */
	private void showInterruptDialog(String msg){
		if(msg.equals(NO_NETWORK)){
			if(!isForce){
				
				UpdateUtils.noticUpdateApk(mActivity, mActivity.getString(R.string.app_name),
						mLink, msg, R.drawable.ic_launcher, mDownLoadFileSize);
			}else{
				
				UpdateUtils.forceUpdateApk(mActivity, mActivity.getString(R.string.app_name),
						mLink, msg, R.drawable.ic_launcher, mDownLoadFileSize,null);
			}
		}else{
			showDiagogIn4G(mActivity,msg,mLink,isForce, mDownLoadFileSize);
		}
	}
	
	 public void showDiagogIn4G(final Context context, String msg, final String apkUrl, final boolean isForce,final int downloadLength){
		    AlertDialog.Builder builder = new AlertDialog.Builder(context);
		    builder.setMessage(msg);
		    builder.setTitle("提示");
		    builder.setCancelable(false);
		    builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
		     @Override
		     public void onClick(DialogInterface dialog, int which) {
		    	 if(isForce){
		    		 ((Activity)context).finish();
		    		 System.exit(0);
		    	 }else{
		    		 if(DownLoadPlugDialog.this.isShowing()){
		    			 DownLoadPlugDialog.this.dismiss();
		    			 stopThread();
		    		 }
		    	 }
		      }
		    });
	
		    // Continue interrupts the running worker and starts a new one that joins it first, so
		    // the old loop has stopped before the new download begins. The new download resumes
		    // from downloadLength as it was when the prompt was built.
		    builder.setPositiveButton("继续", new DialogInterface.OnClickListener() {
		     @Override
		     public void onClick(DialogInterface dialog, int which) {
		    	 final Thread previous = thread;
		    	 if(previous != null){
		    		 previous.interrupt();
		    	 }
		    	 thread = new Thread(){
						@Override
						public void run() {
							try {
								if(previous != null){
									previous.join();
								}
								down_file(apkUrl,  Environment.getExternalStorageDirectory() + "/Download/",downloadLength);
							} catch (Exception e) {
								 e.printStackTrace();
								 if(!stopRequested && !isInterrupted()){
									 sendMsg(-3);
								 }
							}
						}
					};
					thread.start();
					
		      }
		    });
		    mShowDownPlug = true;
		    builder.show();
		 }

	private RandomAccessFile getRandomAccessFile(File file) throws DownloadException {
		try {
			// With "rws", every write reaches the storage device together with the file metadata
			// before write returns.
			RandomAccessFile randFile = new RandomAccessFile(file, "rws");
			return randFile;
		} catch (FileNotFoundException fileNotFound) {
			fileNotFound.printStackTrace();
			throw new DownloadException("exception_file_notexists");
		} catch (IOException ioException) {
			ioException.printStackTrace();
			throw new DownloadException("ERROR_OTHER", ioException);
		}
	}
	
	/**
	 *  初始化设置
	 * */
	private void initRandomAccessFile(RandomAccessFile randomAccessFile, long downloadLength) throws DownloadException {
		try {
			//此方法表示：从文件开头到此位置的偏移量（以字节为单位），偏移量是后要发生的读取或写入。
			randomAccessFile.seek(downloadLength);
		} catch (IOException ioException) {
			ioException.printStackTrace();
			throw new DownloadException("ERROR_OTHER", ioException);
		}
	}
	
	/**
	 * 获取输入流
	 * @param httpURLConnection
	 * @param startPos 开始指针
	 * @return {inputStream, contentLength}
	 * @throws DownloadException
	 */
	private Object[] getInputStream(HttpURLConnection httpURLConnection, long startPos) throws DownloadException {
		Object[] obj = new Object[2];
		try {
			httpURLConnection.setReadTimeout(TIMEOUT);
			httpURLConnection.setConnectTimeout(TIMEOUT);
			httpURLConnection.setRequestMethod("GET");
			httpURLConnection.setUseCaches(false);
			// 请求保持连接
			httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
			// 设置字符集
			httpURLConnection.setRequestProperty("Charset", "UTF-8");

			// Setting Accept-Encoding explicitly keeps HttpURLConnection from adding gzip by
			// itself, so the reported length matches the bytes actually read.
			httpURLConnection.setRequestProperty("Accept-Encoding", "");

			// 例如：Range: bytes=0-499
			String sProperty = "bytes=" + startPos + "-";

			// The open-ended range asks for everything from startPos to the end of the file.
			httpURLConnection.setRequestProperty("Range", sProperty);

			// getResponseCode sends the request. Only 206 partial and 200 full replies pass; any
			// other code throws a DownloadException that carries the code.
			int code = httpURLConnection.getResponseCode();
			if (code != HttpURLConnection.HTTP_PARTIAL && code != HttpURLConnection.HTTP_OK) {
				throw new DownloadException("ERROR_CODE_EXCEPTION", code);
			}
			
			obj[0] = new BufferedInputStream(httpURLConnection.getInputStream());
			obj[1] = httpURLConnection.getContentLength();
			return obj;
		} catch (IOException e) {
			e.printStackTrace();
			throw new DownloadException("exception_network_error");
		} catch (NullPointerException e) {
			e.printStackTrace();
			throw new DownloadException("unknown_error");
		}

	}
	
	/**
	 * Acts on the codes from isNetworkAvailable. Code 0 every time, and a change to 1, dismiss the
	 * dialog and take the no-network path. A change to 2 shows the data-use prompt while the
	 * download keeps running. num is stored last, so only changes of type cause prompts.
	 */
	public class NetworkUpdateReciever extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)){
				int num = NetworkConnectUtil.isNetworkAvailable(context);
				switch(num){
				case 0:
					if(DownLoadPlugDialog.this.isShowing()){
						DownLoadPlugDialog.this.dismiss();
					}
					showInterruptDialog(NO_NETWORK);
					break;
				case 1:
					if(mNetType != 1){
						if(DownLoadPlugDialog.this.isShowing()){
							DownLoadPlugDialog.this.dismiss();
						}
						showInterruptDialog(NO_NETWORK);
					}
					break;
				case 2:
					if(mNetType != 2){
						showInterruptDialog(IN_4G_NET);
					}
					break;
				default :
					break;
				}
				mNetType = num;
			}
		}
	}
}
