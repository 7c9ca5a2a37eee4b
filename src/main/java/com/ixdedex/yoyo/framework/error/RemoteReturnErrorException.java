/*
 * Wraps a U9Error in a checked exception whose message is taken from that error; the error stays
 * readable and replaceable.
 */
package com.ixdedex.yoyo.framework.error;

public class RemoteReturnErrorException extends Exception {
	private U9Error error;
	public RemoteReturnErrorException(U9Error error) {
		super(error.getMessage());
		this.error = error;
	}
	public U9Error getError() {
		return error;
	}
	public void setError(U9Error error) {
		this.error = error;
	}
}
