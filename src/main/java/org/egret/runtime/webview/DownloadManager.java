/*
 * Opens an HTTP GET and packs the response code, message, body stream and URL into a
 * DownloadResultWrapper. Exceptions are caught and logged, so callers get a wrapper back in every
 * case. A failure before any response leaves 404 and the default message. A failure in
 * getInputStream keeps the real code and message with a null stream.
 */
package org.egret.runtime.webview;

import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadManager
{

    public DownloadManager()
    {
    }

    public static DownloadResultWrapper doHttpConnection(String urlStr)
    {
    	DownloadResultWrapper resultwrapper = new DownloadResultWrapper();
    	// These defaults remain for any field whose step below throws.
    	resultwrapper.responseCode = 404;
    	resultwrapper.responseString = "Unknow Error";
    	resultwrapper.inputstream = null;
    	resultwrapper.url = urlStr;
    	
        try
        {
        	Log.i(LOG_TAG, "download urlStr = " + urlStr);
        	
            URL url = new URL(urlStr);
            HttpURLConnection urlConn = (HttpURLConnection)url.openConnection();
            // Only a 3000 ms connect timeout is set, and reads have no timeout.
            urlConn.setConnectTimeout(3000);
            urlConn.setRequestMethod("GET");
            urlConn.setDoInput(true);
            
            resultwrapper.responseCode = urlConn.getResponseCode();
            resultwrapper.responseString = urlConn.getResponseMessage();
            // Nothing here closes this stream or disconnects, so that falls to whoever uses the
            // wrapper.
            resultwrapper.inputstream = urlConn.getInputStream();
        }catch(Exception e)
        {
        	Log.i(LOG_TAG, "download urlStr = " + urlStr +"; Error" );
        	e.printStackTrace();
        }
        return resultwrapper;
    }

	public static class DownloadResultWrapper
    {
        public int responseCode ;
        public String responseString;
        public InputStream inputstream;
        public String url;
    }

    private static final String LOG_TAG = "DownloadManager";
}
