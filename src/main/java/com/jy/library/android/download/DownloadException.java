package com.jy.library.android.download;

/**
 * 下载失败：message 即错误类型（如 exception_sdcard_nospace）
 */
public class DownloadException extends Exception {
	private static final long serialVersionUID = 1L;
	private int serverRespCode;

	public DownloadException(String errorType) {
		super(errorType);
	}

	public DownloadException(String errorType, Throwable cause) {
		super(errorType, cause);
	}

	public DownloadException(String errorType, int serverRespCode) {
		super(errorType);
		this.serverRespCode = serverRespCode;
	}

	public String getErrorType() {
		return getMessage();
	}

	public int getServerRespCode() {
		return serverRespCode;
	}
}
