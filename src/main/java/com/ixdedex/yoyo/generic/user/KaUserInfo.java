/*
 * Snapshot of the current user, built only through the Builder factory methods because the
 * constructor is private. The login method set by the factory decides which fields hold values and
 * which getters work. Device users carry a device id, while third-party users carry an open id and
 * a platform. Reading the wrong kind throws WrongUserDataException.
 */
package com.ixdedex.yoyo.generic.user;

import java.io.Serializable;

/**
 * 当前用户信息，存于 DataCacheUtils 的 8、9、10 号缓存
 */
public class KaUserInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String uid;
    private String userName;
    private String userIcon;
    private IUserManager.LoginMethod loginMethod;
    private IUserManager.ThirdParty platform;
    private String openId;
    private String deviceId;
    /**
     * Set only by the six-argument builder.
     */
    private String password;

    private KaUserInfo() {
    }

    public String getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public IUserManager.LoginMethod getLoginMethod() {
        return loginMethod;
    }

    /** 仅第三方（含手机号）登录的用户有平台 */
    public IUserManager.ThirdParty getPlatform() throws WrongUserDataException {
        // Throws instead of returning null, so callers must handle the device-user case; uid, name
        // and icon can be read for every login method.
        if (loginMethod != IUserManager.LoginMethod.THIRD_PARTY_LOGIN) {
            throw new WrongUserDataException("not a third-party user");
        }
        return platform;
    }

    public String getOpenId() throws WrongUserDataException {
        if (loginMethod != IUserManager.LoginMethod.THIRD_PARTY_LOGIN) {
            throw new WrongUserDataException("not a third-party user");
        }
        return openId;
    }

    public String getDeviceId() throws WrongUserDataException {
        if (loginMethod != IUserManager.LoginMethod.DEVICE_LOGIN) {
            throw new WrongUserDataException("not a device user");
        }
        return deviceId;
    }

    public static class Builder {

        public static KaUserInfo buildWithDeviceId(String deviceId, String uid) {
            KaUserInfo info = new KaUserInfo();
            info.loginMethod = IUserManager.LoginMethod.DEVICE_LOGIN;
            info.deviceId = deviceId;
            info.uid = uid;
            // Device users get empty strings rather than null for name and icon, while platform
            // and openId stay null.
            info.userName = "";
            info.userIcon = "";
            return info;
        }

        public static KaUserInfo buildWith3rdPartyInfo(String openId, String uid, IUserManager.ThirdParty platform,
                                                       String userName, String userIcon) {
            KaUserInfo info = new KaUserInfo();
            info.loginMethod = IUserManager.LoginMethod.THIRD_PARTY_LOGIN;
            info.openId = openId;
            info.uid = uid;
            info.platform = platform;
            info.userName = userName;
            info.userIcon = userIcon;
            return info;
        }

        public static KaUserInfo buildWith3rdPartyInfo(String openId, String uid, IUserManager.ThirdParty platform,
                                                       String userName, String password, String userIcon) {
            // Delegates to the five-argument form and then adds the password, so both forms set
            // the same fields apart from password.
            KaUserInfo info = buildWith3rdPartyInfo(openId, uid, platform, userName, userIcon);
            info.password = password;
            return info;
        }
    }
}
