package com.jy.jylibrary.common.ui.callback;

/**
 * 批量操作（全部开始/全部暂停）完成后回调
 */
public interface OperateCompleteCallback {
	void callback();
}
