/*
 * Checked exception, so callers of the KaUserInfo getters and login methods must catch or declare
 * it.
 */
package com.ixdedex.yoyo.generic.user;

/**
 * 用户数据与登录方式不符时抛出，例如向设备登录的用户取第三方平台信息
 */
public class WrongUserDataException extends Exception {

    private static final long serialVersionUID = 1L;

    public WrongUserDataException(String message) {
        super(message);
    }
}
