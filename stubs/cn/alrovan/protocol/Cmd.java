package cn.alrovan.protocol;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the AlroVan (PP) payment SDK gateway command (vendor SDK, not on any registry): a
 * command code, its request fields, and the gateway's answer.
 */
public class Cmd {
	private final String code;
	protected final Map<String, String> params = new LinkedHashMap<String, String>();
	protected final Map<String, String> resp = new LinkedHashMap<String, String>();
	private String errorCode;
	private String errorMessage;

	public Cmd(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	public Map<String, String> getParams() {
		return params;
	}

	/** Records a failed answer from the gateway. */
	public void setError(String errorCode, String errorMessage) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	/** The gateway's message for this command (its error message when it failed). */
	public String getRespMsg() {
		String msg = resp.get("resp_msg");
		return msg != null ? msg : errorMessage;
	}
}
