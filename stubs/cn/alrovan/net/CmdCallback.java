package cn.alrovan.net;

import cn.alrovan.protocol.Cmd;

/**
 * Stand-in for the AlroVan (PP) payment SDK command callback (vendor SDK, not on any registry).
 * The SDK's screens use two sets of methods (onCommand/onCommandError/onNotice and
 * onResult/onFailure/onRequestError); each screen overrides the set it uses.
 */
public interface CmdCallback {

	default void onCommand(Cmd cmd) {
	}

	default void onCommandError(Cmd cmd) {
	}

	default void onNotice(String cmd, String msg) {
	}

	default void onResult(Cmd cmd) {
	}

	default void onFailure(Cmd cmd) {
	}

	default void onRequestError(String errorCode, String errorMsg) {
	}
}
