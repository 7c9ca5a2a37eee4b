/*
 * Downloads one file over HTTP to a local path as a Runnable, resuming from the byte count stored
 * in a DownloadBean. run drives the task: it marks the bean started, calls doDownload, maps the
 * outcome to a status and an IDownload callback, and on every exit persists the bean and releases
 * the file and connection. doDownload opens the target file, waits while the status is 5, seeks to
 * the saved offset, requests the remainder with a Range header through getInputStream, and copies
 * bytes while reporting progress. Status values set by other threads (2, 5, 6) steer the loop, and
 * the DAO keeps the bean's state so a later run can resume.
 */
package com.jy.library.android.download;

import android.os.Build;

import com.jy.jylibrary.thread.ThreadUtil;
import com.jy.library.util.EnvironmentInfo;
import com.jy.library.util.IoUtil;
import com.jy.library.util.MyLog;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

public class DownloadTask implements Runnable {

	/**
	 * Read chunk size of 51200 bytes, which is also the most progress one loop pass adds.
	 */
	private static final int BUFFER = 50*1024;

	private DownloadDao dao = null;

	private RandomAccessFile mRandFile;

	private HttpURLConnection httpConn;

	private int lastError;

	InputStream is;

	private IDownload iDownload;

	private FileSizeHolder mFileSizeHolder = new FileSizeHolder();

	private DownloadItem downloadItem;

	private DownloadBean downloadBean;

	/**
	 * Time in ms of the last throttled save in saveDB; 0 makes the first call save at once.
	 */
	private long lasttime = 0L;

	public DownloadTask(IDownload callback, DownloadItem item, DownloadDao dao) {
		this.dao = dao;
		this.iDownload = callback;
		this.downloadItem = item;
		this.downloadBean = item.downloadBean;
	}

	public int getLastError() {
		return lastError;
	}

	public void setLastError(int lastError) {
		this.lastError = lastError;
	}

	public DownloadBean getDownloadBean() {
		return downloadItem.downloadBean;
	}

	public void setStatus(int status) {
		downloadItem.downloadBean.setStatus(status);
	}

	@Override
	public void run() {
		boolean flag;
		try {
			// Status 3 is the value set after a successful run, so an already finished item is
			// reported complete without any network access.
			if (downloadBean.getStatus() == 3) {
				iDownload.onDownloadCompleted(downloadItem);
				return;
			}
			// Status 1 is saved before downloading because doDownload only proceeds on 1; other
			// threads may change it to 2, 5 or 6 while it runs.
			downloadBean.setStatus(1);//reset
			dao.saveOrUpdate(downloadBean);
			iDownload.onDownloadStart(downloadItem);
			flag = doDownload();
			if (flag) {
				downloadBean.setStatus(3);
				iDownload.onDownloadCompleted(downloadItem);
			} else {
				// A false result with status 6 is reported as a cancel; any other false result, a
				// pause or an early or short exit, becomes a stop with status 2.
				if(downloadBean.getStatus()==6){
					iDownload.onDownloadCancel(downloadItem);
				}else{
					downloadBean.setStatus(2);
					iDownload.onDownloadStop(downloadItem);
				}

			}
		} catch (DownloadException ex) {
			ex.printStackTrace();
			downloadBean.setStatus(4);
			iDownload.onDownloadFailed(ex,downloadItem);
		} finally {
			// Runs on every exit path, including the early return for status 3: it clears the stop
			// flag, saves the final status and length, and closes the file and connection, either
			// of which may still be null.
			downloadItem.isStop = false;
			dao.saveOrUpdate(downloadBean);
			closeRandomAccessFile(mRandFile);
			closeHttpURLConnection(httpConn);
		}
	}

	/**
	 * Returns true only when the written byte count reaches the total length; false means stopped,
	 * cancelled or ended short, and errors surface as DownloadException.
	 */
	private boolean doDownload() throws DownloadException {
		long totalSize = downloadBean.getTotalLength();// 文件总长度
		MyLog.e("totalSize = "+totalSize);
		// The total length must already be in the bean, since doDownload never fetches it itself.
		if (totalSize <= 0) {
			throw new DownloadException("FILE_SIZE_ERROR");
		}
		File saveFile = new File(downloadBean.getFilePath()); // 下载到的文件位置
		long downloadLength = downloadBean.getDownLength();// 已经下载好的长度
		// Opening in rws mode creates the file if it is absent and syncs each write to storage, so
		// the saved length does not run ahead of the file's contents.
		mRandFile = getRandomAccessFile(saveFile, totalSize);
		// 开始下载http连接
		httpConn = getHttpURLConnection(downloadBean.getDownloadUrl());
		
		int status = downloadBean.getStatus();
		// Polls once a second while another thread holds the status at 5; only status 1 afterwards
		// lets the download continue.
		while (status==5) {
			ThreadUtil.sleep(1000);
			status = downloadBean.getStatus();
		}
		if(status == 1){
			iDownload.onDownloadStart(downloadItem);
		}else{
			return false;
		}
		
		// Positions the file at the saved length so new bytes follow the ones already written.
		initRandomAccessFile(mRandFile, downloadLength);
		validFileIsExist(saveFile);// 检测文件是否存在
		validSpace();
		lastError = 0;
		is = null;
		try {
			Object[] obj = getInputStream(httpConn, downloadLength);
			is = (InputStream) obj[0];
			if (httpConn == null) {
				throw new DownloadException("exception_network_error");
			}
			// obj[1] is the remaining length from the response; adding the bytes already saved
			// gives the whole-file length, e.g. 1000 saved plus 4000 remaining gives 5000.
			totalSize = (Integer) obj[1];
			downloadBean.setTotalLength(totalSize + downloadLength);
			if (totalSize <= 0) {
				throw new DownloadException("FILE_SIZE_ERROR");
			}
			totalSize = downloadBean.getTotalLength();// 进度与完成都按整个文件的长度计算
			int size;//读取几节的字节
			byte[] buf = new byte[BUFFER];
			// The stop and cancel checks run after a read but before the write, so a discarded
			// chunk is never counted and the saved length stays equal to the bytes on disk.
			while ((size = is.read(buf)) != -1) {
				// 用户主动停止下载
				if(downloadBean.getStatus() == 2){
					//文件已经下载了一部分，所以这里保存是否为暂停状态
					dao.saveOrUpdate(downloadBean);
					return false;
				}
				if(downloadBean.getStatus()==6){
					return false;
				}
				try {
					mRandFile.write(buf, 0, size);
				} catch (Exception e) {
					throw new DownloadException("exception_sdcard_nospace", e);
				}
				downloadLength += size;
				// Yields a fraction, not a percent: 25600 of 102400 bytes gives 0.25.
				float progressPercent = (float) 100
						* (float) downloadLength / (float) totalSize / 100;
				iDownload.onDownloading(downloadItem, progressPercent);
				//存储已经下载的文件长度
				downloadBean.setDownLength(downloadLength);
				// Progress is persisted at most every five seconds here; stop, completion and
				// failure all save it in full.
				saveDB();
			}
			downloadBean.setDownLength(downloadLength);
			dao.saveOrUpdate(downloadBean);
		} catch (IOException e) {
			// When isStop has been set, an I/O failure is treated as a stop: progress is saved and
			// false is returned instead of a failure.
			if(!downloadItem.isStop){
				e.printStackTrace();
				MyLog.e(e.getMessage());
				throw new DownloadException("exception_network_error", e);
			}else{
				dao.saveOrUpdate(downloadBean);
				return false;
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
			throw new DownloadException("unknown_error");
		} finally {
			IoUtil.closeQuietly(is);
		}
		
		if(downloadLength>=totalSize){
			return true;
		}else{
			MyLog.e("downloadLength = "+downloadLength+",totalSize = "+totalSize);
			return false;
		}
	}

	private void saveDB() {
		// Writes on the first call, then only once at least 5000 ms have passed since the last
		// write.
		if(lasttime == 0L || System.currentTimeMillis() - lasttime >= 5000){
			dao.saveOrUpdate(downloadBean);
			lasttime = System.currentTimeMillis();
		}
	}

	/**
	 * 直接判断文件是否存在
	 * @param saveFile
	 * @throws DownloadException 
	 */
	private void validFileIsExist(File saveFile) throws DownloadException {
		boolean flag;
		flag = saveFile.exists();
		if (!flag) {
			MyLog.e("saveFile.exists() = false");
			throw new DownloadException("exception_file_notexists");
		}
	}

	/**
	 * 从上次断点最新进行初始化
	 * @param mRandFile
	 * @param downloadLength
	 * @throws DownloadException 
	 */
	private void initRandomAccessFile(RandomAccessFile mRandFile,
			long downloadLength) throws DownloadException {
		try {
			mRandFile.seek(downloadLength);
		} catch (IOException e1) {
			e1.printStackTrace();
			throw new DownloadException("ERROR_OTHER", e1);
		}
	}

	private void closeRandomAccessFile(RandomAccessFile randFile) {
		if (randFile != null) {
			try {
				randFile.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void closeHttpURLConnection(HttpURLConnection connection) {
		if (connection != null) {
			try {
				connection.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private RandomAccessFile getRandomAccessFile(File saveFile, long totalSize) throws DownloadException {
		try {
			RandomAccessFile rndFile = new RandomAccessFile(saveFile, "rws");
			return rndFile;
		} catch (FileNotFoundException e2) {
			e2.printStackTrace();
			throw new DownloadException("exception_file_notexists");
		} catch (IOException e1) {
			e1.printStackTrace();
			throw new DownloadException("ERROR_OTHER", e1);
		}
	}

	/**
	 * 检查是否有足够的空间进行下载
	 * 
	 * @throws DownloadException 
	 */
	private void validSpace() throws DownloadException {
		String filePath = downloadBean.getFilePath();
		boolean flag = EnvironmentInfo.hasEnoughSpace(filePath);
		if (!flag) {
			throw new DownloadException("exception_sdcard_nospace");
		}
	}

	private Object[] getInputStream(HttpURLConnection conn, long requestPosition) throws DownloadException {
		Object[] obj = new Object[2];
		try {
			conn.setReadTimeout(30000);
			conn.setConnectTimeout(30000);
			conn.setRequestMethod("GET");
			conn.setUseCaches(false);
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Accept-Encoding", "");
			// Asks for everything from the saved offset onward, e.g. bytes=1000- after 1000 bytes.
			String rangeString = "bytes=" + requestPosition + "-";
			conn.setRequestProperty("Range", rangeString);// 续传
			int responseCode = conn.getResponseCode();
			if (responseCode == 206 || responseCode == 200) {
				InputStream in = new BufferedInputStream(conn.getInputStream());// 文件流
				int contentLength = conn.getContentLength();
				// A 200 reply ignores the Range and sends the whole file, so the saved prefix is
				// read past and the reported length cut to what remains, e.g. 5000 minus 1000
				// gives 4000.
				if (responseCode == 200 && requestPosition > 0) {
					// The body starts at byte 0, so the bytes already on disk are passed over.
					long toSkip = requestPosition;
					while (toSkip > 0) {
						long skipped = in.skip(toSkip);
						// skip may return 0 before the end; reading one byte forces progress, and
						// -1 there means the body is shorter than the saved offset.
						if (skipped <= 0) {
							if (in.read() == -1) {
								throw new EOFException();
							}
							skipped = 1;
						}
						toSkip -= skipped;
					}
					contentLength -= (int) requestPosition;
				}
				obj[0] = in;
				obj[1] = contentLength;
			} else {
				throw new DownloadException("ERROR_CODE_EXCEPTION", responseCode);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw new DownloadException("exception_network_error");
		} catch (NullPointerException e) {
			e.printStackTrace();
			throw new DownloadException("unknown_error");
		}
		return obj;
	}

	private HttpURLConnection getHttpURLConnection(String id) throws DownloadException {
		HttpURLConnection conn;
		try {
			URL url = new URL(id);
			// Below API level 8, keep-alive is switched off for the whole process before the
			// connection opens.
			if(Build.VERSION.SDK_INT< 8){
				System.setProperty("http.keepAlive", "false");
			}
			conn = (HttpURLConnection) url.openConnection();
		} catch (Exception e) {
			e.printStackTrace();
			MyLog.e(e);
			throw new DownloadException("exception_httpurlconnection");
		}
		return conn;
	}

	/**
	 * Looks up a file's total length and digest from the server's response headers and stores them
	 * in a bean.
	 */
	private class FileSizeHolder {


		private long getTotalSize(DownloadBean bean) throws DownloadException {
			if (bean.getTotalLength() <= 0) {
				initFileSize(bean);
			}
			return bean.getTotalLength();
		}


		public HashMap<String, String> getFileHeader(String urlString) throws DownloadException {
			URL url;
			HttpURLConnection httpConection = null;
			try {
				url = new URL(urlString);
				MyLog.i("url = "+url);
				httpConection = (HttpURLConnection) url.openConnection();
				httpConection.setReadTimeout(30000);
				httpConection.setConnectTimeout(30000);
				httpConection.setRequestProperty("Charset", "UTF-8");
				// Only the first 1025 bytes are requested, since just the headers are needed; both
				// 206 and 200 are accepted.
				httpConection.setRequestProperty("Range", "bytes=0-" + 1024);// 续传
				int code = httpConection.getResponseCode();
				MyLog.d("code = "+code);
				// Maps HTTP failures to message keys: 404 and 400 to an invalid URL, 408 to a
				// timeout, 999 to an invalid download, and all others to a generic code error.
				if (code != 206 && code != 200) {
					if (code == 404||code==400) {
						throw new DownloadException("url_invalid");
					}
					else if (code == 408) {
						throw new DownloadException("error_request_timeout");
					}
					else if(code==999){
						throw new DownloadException("error_download_invalid");
					}
					else {
						throw new DownloadException("ERROR_CODE_EXCEPTION");
					}
				}
				return DownloadUtils.getHeader(httpConection);
			}catch (MalformedURLException e) {
				e.printStackTrace();
				MyLog.e(e);
				throw new DownloadException("ERROR_OTHER",e);
			} catch (EOFException e) {
				MyLog.e(e);
				throw new DownloadException(e.getMessage(), e);
			}catch (IOException e) {
				e.printStackTrace();
				MyLog.e(e);
				throw new DownloadException("exception_network_error",e);
			} finally {
				// The connection is disconnected whether headers were returned or an exception was
				// thrown.
				closeHttpURLConnection(httpConection);
			}

		}


		/**
		 * 获得文件头信息
		 * 
		 * @return
		 * @throws DownloadException 
		 */
		private HashMap<String, String> getHeader() throws DownloadException {
			HashMap<String, String> fileHeader = null;
			String urlString = downloadBean.getDownloadUrl();
			try {
				fileHeader = getFileHeader(urlString);
			} catch (DownloadException e1) {
				// Only a failure whose message contains EOF is retried, and only once; if the
				// retry also fails, the first exception is rethrown.
				if (-1 == e1.getMessage().indexOf("EOF")) {
					throw e1;
				} else {
					try {
						//重新请求
						fileHeader = getFileHeader(urlString);
					} catch (DownloadException e2) {
						e2.printStackTrace();
						throw e1;
					}
				}
			}
			return fileHeader;
		}


		public void initFileSize(DownloadBean bean) throws DownloadException {
			long fileSize = 0;
			String md5 = null;
			HashMap<String, String> hashMap = getHeader();
			if (hashMap == null) {
				throw new DownloadException("FILE_SIZE_ERROR");
			}
			String sizeStr = hashMap.get("fileSize");
			if (!(sizeStr==null || "".equals(sizeStr.trim()))) {
				fileSize = Long.valueOf(sizeStr);
			}
			// A missing, blank or zero fileSize leaves the bean unchanged, so getTotalSize then
			// returns the old non-positive length.
			if (fileSize == 0) {
				return;
			}
			md5 = hashMap.get("MD5-value");
			if (md5 != null && "".equals(md5.trim())) {
			}
			bean.setTotalLength(fileSize);
			bean.setMd5(md5);
		}

	}


}
