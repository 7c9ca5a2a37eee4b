/*
 * Checked exception that also keeps its message in a field read by getErrorMsg.
 */
package com.ixdedex.yoyo.generic.common;

public class ServerCheckException extends Exception {

	private String errorMsg;

	public ServerCheckException(String msg) {
		super(msg);
		this.errorMsg = msg;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

}
