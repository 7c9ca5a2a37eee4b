/*
 * Contract for signing a user in by device id, by a third-party identity, or by phone number plus
 * verify code. Results arrive through LogInCallback, and the third-party and phone calls may throw
 * WrongUserDataException before any callback.
 */
package com.ixdedex.yoyo.generic.user;

import com.ixdedex.yoyo.framework.error.U9Error;

/**
 * 用户管理器：设备匿名登录、第三方登录、手机号登录
 */
public interface IUserManager {

    public interface LogInCallback {
        void onSuccess(KaUserInfo userInfo);

        void onFailed(U9Error error);
    }

    /** 登录方式 */
    public enum LoginMethod {
        /**
         * The chosen method decides which KaUserInfo getters may be read without an exception.
         */
        DEVICE_LOGIN, THIRD_PARTY_LOGIN
    }

    /** 第三方平台 */
    public enum ThirdParty {
        CELL_PHONE
    }

    /** 手机号登录的来源：本地缓存或服务端 */
    public enum LoginSource {
        LOCAL, REMOTE
    }

    KaUserInfo getUserInfo();

    boolean hasUserInfo();

    void logInAnonymous(String deviceId, LogInCallback callback);

    void logIn3rdParty(String userName, String userIcon, String openId, String token, ThirdParty platform,
                       LogInCallback callback) throws WrongUserDataException;

    void logInCell(String phoneNo, String verifyCode, LoginSource from, LogInCallback callback)
            throws WrongUserDataException;

    void logOut3rdParty();
}
