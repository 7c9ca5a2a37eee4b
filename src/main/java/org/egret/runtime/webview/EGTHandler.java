/*
 * Runs download jobs on the handler's looper thread. A message whose what is 0 carries an
 * EgretRuntimeWebView.DownloadWrapper in obj, and its doDownload is called.
 */
package org.egret.runtime.webview;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class EGTHandler extends Handler{
	public static final int EGT_HANDLER_HTTP_DOWNLOAD = 0;
    public static final String LOG_TAG = "EGTHandler";
    
    public void handleMessage(Message msg) { 
    	switch (msg.what){
    		case EGT_HANDLER_HTTP_DOWNLOAD:
    		{
    			Log.i(LOG_TAG, "handler message what = EGT_HANDLER_HTTP_DOWNLOAD");
    			EgretRuntimeWebView.DownloadWrapper _downloadwrapper = (EgretRuntimeWebView.DownloadWrapper)msg.obj; 
    			// A null obj is skipped, and messages with any other what are ignored.
    			if(_downloadwrapper != null){
    				_downloadwrapper.doDownload();
    			}
    		}
    	}
    }
}
