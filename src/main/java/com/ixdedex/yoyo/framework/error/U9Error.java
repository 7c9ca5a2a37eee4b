/*
 * Holds an error code and message as one serializable value, for server errors and for client-side
 * ones. The default code -1 stays whenever only a message is given, which tells those errors apart
 * from coded server errors.
 */
package com.ixdedex.yoyo.framework.error;

import java.io.Serializable;

/**
 * An error from the server ({"error":{"code","message"}}) or from the client side; a client-side
 * error made from a message alone has code -1.
 */
public class U9Error implements Serializable {
	private static final long serialVersionUID = 1L;
	private int code = -1;
	private String message;

	public U9Error() {
	}

	public U9Error(String message) {
		this.message = message;
	}

	public U9Error(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public String toString() {
		return "U9Error [code=" + code + ", message=" + message + "]";
	}
}
