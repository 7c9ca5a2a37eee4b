/*
 * Downloads a remote URL into a local file on a background thread and reports each stage through
 * ProgressCallback. update starts a new thread that calls onStart, sends an HTTP GET and treats
 * any status outside 200–299 as an error. On success it copies the response body into the file at
 * dataPath in 1024-byte chunks, calling onProgress after each chunk. Failures go to onError, and
 * onFinish is called both when the request fails and after copying.
 */
package com.jy.library.update;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class BinaryUpdatable {
	private String remoteUrl;
	private String dataPath;

	public BinaryUpdatable(String dataPath, String remoteUrl) {
		this.dataPath = dataPath;
		this.remoteUrl = remoteUrl;
	}

	public String getLocalPath() {
		return dataPath;
	}

	/**
	 * Returns at once; every callback method runs on the new thread, not on the caller's thread.
	 */
	public void update(final ProgressCallback remoteCallback) {
			new Thread(new Runnable() {
				public void run() {
					// ***在开始时必须调用
					remoteCallback.onStart(); 
					HttpGet get = null;
					HttpClient client = null;
					HttpResponse response = null;
					InputStream is = null;
					// 文件长度
					long length = 0;
					try {
						get = new HttpGet(remoteUrl);
						client = new DefaultHttpClient();
						response = client.execute(get);
						int status = response.getStatusLine().getStatusCode();
						// For example, a 404 throws here, so onError receives it and is stays
						// null.
						if (status < 200 || status >= 300) {
							throw new IOException("HTTP status " + status);
						}
						is = response.getEntity().getContent();
						// HttpEntity reports a negative length when the size is unknown, so the
						// end value passed to onProgress can be negative.
						length = response.getEntity().getContentLength();
					} catch (ClientProtocolException e) {
						remoteCallback.onError(e);
					} catch (IOException e) {
						remoteCallback.onError(e);
					}
					// 请求失败时没有输入流可读
					if (is == null) {
						remoteCallback.onFinish();
						return;
					}

					FileOutputStream fos = null; // 文件输出流
					File currentFile = new File(dataPath);
					File parentFile = currentFile.getParentFile();
					if (!parentFile.exists()) {
						parentFile.mkdirs();
					}
					ByteArrayOutputStream bos = null; // 内存输出流

					try {
						// 创建文件
						fos = new FileOutputStream(currentFile);
						long len = 0; // 接收进度
						byte[] buff = new byte[1024]; // 缓冲对象
						int i; // 循环控制
						while ((i = is.read(buff)) != -1) {
							// len is the running total, so after three full reads it is 3072.
							len += i;
							fos.write(buff, 0, i);
							// ***外部监听回调接口在此实现
							remoteCallback.onProgress(len, length); 
						}
					} catch (FileNotFoundException e) {
						remoteCallback.onError(e);
					} catch (IOException e) {
						remoteCallback.onError(e);
					} finally {
						try {
							if (bos != null)
								bos.close();
							if (is != null)
								is.close();
							if (fos != null)
								fos.close();
						} catch (IOException e) {
							remoteCallback.onError(e);
						}
					}
					// ***在结束时一定要调用
					remoteCallback.onFinish(); 
				}
			}).start();
		
	}

	public interface ProgressCallback {
		public void onStart();

		public void onError(Exception e);

		public void onProgress(long progress, long end);

		public void onFinish();
	}
}
