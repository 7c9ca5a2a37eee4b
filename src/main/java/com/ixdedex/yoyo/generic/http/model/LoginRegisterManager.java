/*
 * Wraps the account HTTP calls (login, registration, SMS codes, password recovery and change,
 * profile save, profile fetch) as static fire-and-forget methods that report back through
 * OnResultListener. Each method stamps the request with the device id from YoYoApplication and a
 * fresh TimeUtils timestamp, builds a parameter map, and builds a second list of the same
 * key/value pairs for KeyGenerator or KeyGeneratorV2. The signature from that list goes into the
 * map under "sign". The endpoint URL is passed through UrlUtils.joinUrls with the application
 * context parameter, and the map is handed to the shared HttpClient instance. The HttpClient
 * callback then decides the success flag given to the listener. No state is shared between calls,
 * so the methods can be called in any order.
 */
package com.ixdedex.yoyo.generic.http.model;

import com.alibaba.fastjson.JSON;
import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.bean.my.GetInfoBean;
import com.ixdedex.yoyo.generic.common.FormFile;
import com.ixdedex.yoyo.generic.common.MD5Utils;
import com.ixdedex.yoyo.generic.common.TimeUtils;
import com.ixdedex.yoyo.generic.http.HttpClient;
import com.ixdedex.yoyo.generic.utils.KeyGenerator;
import com.ixdedex.yoyo.generic.utils.KeyGeneratorV2;
import com.ixdedex.yoyo.generic.utils.UrlUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds only static helpers and the callback interface; it is never instantiated here and keeps no
 * fields.
 */
public class LoginRegisterManager {

    /**
     * Sends the mobile number and MD5-hashed password to user_login. The map ends with five
     * entries (deviceid, mobile, pawd, timestamp, sign), and sign covers the first four. The
     * LoginBean argument is not read in this body.
     */
    public static void Login (Object tag, String mobile, String pawd, Class LoginBean,
                              OnResultListener listener){
        String deviceid = YoYoApplication.getDeviceId_2();
        String timestamp = TimeUtils.getTimeStamp();
        // Hashed once and reused in both the map and the signing list, so the signed value is
        // exactly the value sent.
        String pawd_MD5 = MD5Utils.getPassword(pawd);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("deviceid", deviceid);
        params.put("mobile", mobile);
        params.put("pawd", pawd_MD5);
        params.put("timestamp", timestamp);
        // Mirrors every map entry except "sign" itself. A key added to the map but left out of
        // this list is sent unsigned.
        List<KeyGenerator.UrlParameterBean> params2 = new ArrayList<KeyGenerator.UrlParameterBean>();
        params2.add(new KeyGenerator.UrlParameterBean("deviceid", deviceid));
        params2.add(new KeyGenerator.UrlParameterBean("mobile", mobile));
        params2.add(new KeyGenerator.UrlParameterBean("pawd", pawd_MD5));
        params2.add(new KeyGenerator.UrlParameterBean("timestamp", timestamp));
        // Must run after the list is complete and before the map is sent. It uses the same
        // deviceid and timestamp strings captured above, so the signature matches the request.
        String sign = KeyGenerator.getSign(params2);
        params.put("sign", sign);
        String url = "http://i.api.example/user_app_inter/user_login";
        // The joined result replaces the bare endpoint. The same step appears in every method of
        // this class.
        url = UrlUtils.joinUrls(url, YoYoApplication.getContextParam());
        // The tag is passed through to HttpClient unchanged. The result arrives later through the
        // anonymous callback, not as a return value.
        HttpClient.getInstance().request(tag,url, params, new HttpClient.OnHttpRespListener() {
            @Override
            public void onHttpResp(boolean isSuccess, String resp, Object bean) {
                // Success needs both a successful HTTP result and a non-null bean. A null bean on
                // a successful response is reported as failure, and on failure the listener still
                // receives whatever bean was given, which may be null.
                if (isSuccess && bean != null) {
                    listener.OnResult(true, bean);
                } else {
                    listener.OnResult(false, bean);
                }
            }
        });
    }

    /**
     * 注册发送短信
     * @param tag
     * @param mobile
     * @param RegisterSendMessageBean
     * @param listener
     */
    public static void RegisterSendMessage(Object tag, String mobile, Class RegisterSendMessageBean, OnResultListener listener){
        // Only mobile and timestamp are sent. There is no device id, and the signature comes from
        // KeyGeneratorV2 rather than KeyGenerator.
        String timestamp = TimeUtils.getTimeStamp();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("mobile",mobile);
        params.put("timestamp",timestamp);
        // Uses the KeyGeneratorV2 list type, which matches the KeyGeneratorV2.getSign call below.
        // The two SMS-code methods are the only ones signed this way.
        List<KeyGeneratorV2.UrlParameterBean> params2 = new ArrayList<KeyGeneratorV2.UrlParameterBean>();
        params2.add(new KeyGeneratorV2.UrlParameterBean("mobile",mobile));
        params2.add(new KeyGeneratorV2.UrlParameterBean("timestamp",timestamp));
        String sign = KeyGeneratorV2.getSign(params2);
        params.put("sign", sign);
        String url = "http://i.api.example/user_app_inter/sendUserMsgByPhone";
        url = UrlUtils.joinUrls(url, YoYoApplication.getContextParam());
        HttpClient.getInstance().request(tag, url, params, new HttpClient.OnHttpRespListener() {
            @Override
            public void onHttpResp(boolean isSuccess, String resp, Object bean) {
                if (isSuccess && bean != null) {
                    listener.OnResult(true, bean);
                } else {
                    listener.OnResult(false, bean);
                }
            }
        });
    }

    /**
     * 注册
     * @param tag
     * @param code
     * @param invite
     * @param mobile
     * @param pawd
     * @param RegisterBean
     * @param listener
     */
    public static void Register (Object tag, String code, String invite, String mobile, String pawd, Class RegisterBean,
                                 OnResultListener listener){
        // Builds a six-key map plus sign. The signing list has five entries because "invite" is
        // sent but is not added to params2, so the signature does not cover it.
        String deviceid = YoYoApplication.getDeviceId_2();
        String timestamp = TimeUtils.getTimeStamp();
        String pawd_MD5 = MD5Utils.getPassword(pawd);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("code", code);
        params.put("deviceid", deviceid);
        params.put("invite", invite);
        params.put("mobile", mobile);
        params.put("pawd", pawd_MD5);
        params.put("timestamp", timestamp);
        // Same order as the map minus invite: code, deviceid, mobile, pawd, timestamp.
        List<KeyGenerator.UrlParameterBean> params2 = new ArrayList<KeyGenerator.UrlParameterBean>();
        params2.add(new KeyGenerator.UrlParameterBean("code", code));
        params2.add(new KeyGenerator.UrlParameterBean("deviceid", deviceid));
        params2.add(new KeyGenerator.UrlParameterBean("mobile", mobile));
        params2.add(new KeyGenerator.UrlParameterBean("pawd", pawd_MD5));
        params2.add(new KeyGenerator.UrlParameterBean("timestamp", timestamp));
        String sign = KeyGenerator.getSign(params2);
        params.put("sign", sign);
        String url = "http://i.api.example/user_app_inter/user_register";
        url = UrlUtils.joinUrls(url, YoYoApplication.getContextParam());
        HttpClient.getInstance().request(tag, url, params, new HttpClient.OnHttpRespListener() {
            @Override
            public void onHttpResp(boolean isSuccess, String resp, Object bean) {
                if (isSuccess && bean != null) {
                    listener.OnResult(true, bean);
                } else {
                    listener.OnResult(false, bean);
                }
            }
        });


    }

    /**
     * 找回密码
     * @param tag
     * @param code
     * @param mobile
     * @param pawd
     * @param GetBackPassWordBean
     * @param listener
     */


    public static void GetBackPassword (Object tag, String code, String mobile, String pawd,Class GetBackPassWordBean,
                                        OnResultListener listener){
        // Same shape as Register without the invite field. Four request fields plus device id and
        // timestamp give five signed pairs and six map entries.
        String deviceid = YoYoApplication.getDeviceId_2();
        String timestamp = TimeUtils.getTimeStamp();
        String pawd_MD5 = MD5Utils.getPassword(pawd);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("code", code);
        params.put("deviceid", deviceid);
        params.put("mobile", mobile);
        params.put("pawd", pawd_MD5);
        params.put("timestamp", timestamp);
        List<KeyGenerator.UrlParameterBean> params2 = new ArrayList<KeyGenerator.UrlParameterBean>();
        params2.add(new KeyGenerator.UrlParameterBean("code", code));
        params2.add(new KeyGenerator.UrlParameterBean("deviceid", deviceid));
        params2.add(new KeyGenerator.UrlParameterBean("mobile", mobile));
        params2.add(new KeyGenerator.UrlParameterBean("pawd", pawd_MD5));
        params2.add(new KeyGenerator.UrlParameterBean("timestamp", timestamp));
        String sign = KeyGenerator.getSign(params2);
        params.put("sign", sign);
        String url = "http://i.api.example/user_app_inter/user_find_pawd";
        url = UrlUtils.joinUrls(url, YoYoApplication.getContextParam());
        HttpClient.getInstance().request(tag, url, params, new HttpClient.OnHttpRespListener() {
            @Override
            public void onHttpResp(boolean isSuccess, String resp, Object bean) {
                if (isSuccess && bean != null) {
                    listener.OnResult(true, bean);
                } else {
                    listener.OnResult(false, bean);
                }
            }
        });

    }

    /**
     * 找回密码发送验证码
     * @param tag
     * @param mobile
     * @param GetBackPassWordSendMessageBean
     * @param listener
     */
    public static void GetBackPasswordSendMessage(Object tag, String mobile, Class GetBackPassWordSendMessageBean, OnResultListener listener){
        // Identical in construction to RegisterSendMessage and differs only in the endpoint. Both
        // the mobile and timestamp pairs are signed with KeyGeneratorV2.
        String timestamp = TimeUtils.getTimeStamp();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("mobile",mobile);
        params.put("timestamp",timestamp);
        List<KeyGeneratorV2.UrlParameterBean> params2 = new ArrayList<KeyGeneratorV2.UrlParameterBean>();
        params2.add(new KeyGeneratorV2.UrlParameterBean("mobile",mobile));
        params2.add(new KeyGeneratorV2.UrlParameterBean("timestamp",timestamp));
        String sign = KeyGeneratorV2.getSign(params2);
        params.put("sign", sign);
        String url = "http://i.api.example/user_app_inter/user_pawd_phone_code";
        url = UrlUtils.joinUrls(url, YoYoApplication.getContextParam());
        HttpClient.getInstance().request(tag, url, params, new HttpClient.OnHttpRespListener() {
            @Override
            public void onHttpResp(boolean isSuccess, String resp, Object bean) {
                if (isSuccess && bean != null) {
                    listener.OnResult(true, bean);
                } else {
                    listener.OnResult(false, bean);
                }
            }
        });
    }

    /**
     * 修改密码
     * @param tag
     * @param mobile
     * @param pawd
     * @param npawd
     * @param ModifyPasswordBean
     * @param listener
     */
    public static void ModifyPassword (Object tag, String mobile, String pawd, String npawd, Class ModifyPasswordBean,
                                       OnResultListener listener){
        // Hashes both the current and the new password before anything is built. Both hashes are
        // sent and signed, so the map carries six entries, five of them signed.
        String deviceid = YoYoApplication.getDeviceId_2();
        String timestamp = TimeUtils.getTimeStamp();
        String pawd_MD5 = MD5Utils.getPassword(pawd);
        String npawd_MD5 = MD5Utils.getPassword(npawd);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("deviceid", deviceid);
        params.put("mobile", mobile);
        params.put("pawd", pawd_MD5);
        params.put("npawd", npawd_MD5);
        params.put("timestamp", timestamp);
        // Here npawd sits after pawd and before timestamp in the signing list, while the map
        // itself is an unordered HashMap.
        List<KeyGenerator.UrlParameterBean> params2 = new ArrayList<KeyGenerator.UrlParameterBean>();
        params2.add(new KeyGenerator.UrlParameterBean("deviceid", deviceid));
        params2.add(new KeyGenerator.UrlParameterBean("mobile", mobile));
        params2.add(new KeyGenerator.UrlParameterBean("pawd", pawd_MD5));
        params2.add(new KeyGenerator.UrlParameterBean("npawd", npawd_MD5));
        params2.add(new KeyGenerator.UrlParameterBean("timestamp", timestamp));
        String sign = KeyGenerator.getSign(params2);
        params.put("sign", sign);
        String url = "http://i.api.example/user_app_inter/user_check_pawd";
        url = UrlUtils.joinUrls(url, YoYoApplication.getContextParam());
        HttpClient.getInstance().request(tag, url, params, new HttpClient.OnHttpRespListener() {
            @Override
            public void onHttpResp(boolean isSuccess, String resp, Object bean) {
                if (isSuccess && bean != null) {
                    listener.OnResult(true, bean);
                } else {
                    listener.OnResult(false, bean);
                }
            }
        });
    }

    /**
     * 保存用户信息（性别、昵称、头像）
     * @param tag
     * @param uid
     * @param sex
     * @param nickname
     * @param formFile
     * @param SaveUserInfoBean
     * @param listener
     */

    public static void SaveUser (Object tag, String uid,String sex,String nickname,FormFile formFile, Class SaveUserInfoBean,
                                       OnResultListener listener){
        // Sends a multipart request. Only deviceid, uid and timestamp are signed, while sex,
        // nickname and the photo are optional extras added after the signature is computed.
        String deviceid = YoYoApplication.getDeviceId_2();
        String timestamp = TimeUtils.getTimeStamp();

        // Built before the map here, unlike the other methods. The order does not change the
        // result because both are filled from the same local values.
        List<KeyGenerator.UrlParameterBean> params2 = new ArrayList<KeyGenerator.UrlParameterBean>();
        params2.add(new KeyGenerator.UrlParameterBean("deviceid", deviceid));
        params2.add(new KeyGenerator.UrlParameterBean("uid", uid));
        params2.add(new KeyGenerator.UrlParameterBean("timestamp", timestamp));

        Map<String, String> params = new HashMap<String, String>();
        params.put("deviceid",deviceid);
        params.put("uid",uid);
        params.put("timestamp",timestamp);
        // Computed before the optional fields are added, so those fields are never part of the
        // signature.
        String sign = KeyGenerator.getSign(params2);
        params.put("sign", sign);
        // A null sex or nickname omits the key entirely rather than sending an empty value. For
        // example, passing only a nickname yields deviceid, uid, timestamp, sign, nickname.
        if (null != sex) {
            params.put("sex", sex);
        }
        if (null != nickname){
            params.put("nickname",nickname);
        }

        // Always created, even when empty, because the files-and-params overload of request is
        // used either way. A null formFile leaves it with no entries and no "photo" part.
        Map<String, File> files = new HashMap<String, File>();
        if (null != formFile) {
            files.put("photo", formFile.getFile());
        }

        String url = "http://i.api.example/user_app_inter/save_user_info";
        url = UrlUtils.joinUrls(url, YoYoApplication.getContextParam());

        // Uses the overload that takes the file map before the string params, unlike the other
        // methods.
        HttpClient.getInstance().request(tag, url, files, params, new HttpClient.OnHttpRespListener() {
            @Override
            public void onHttpResp(boolean isSuccess, String resp, Object bean) {
                if (isSuccess && bean != null) {
                        listener.OnResult(true, bean);
                } else {
                    listener.OnResult(false, bean);
                }
            }
        });

    }

    /**
     * 获取用户信息
     * @param tag
     * @param uid
     * @param GetInfoBean
     * @param listener
     */
    public static void GetUserHeader (Object tag, String uid, Class GetInfoBean,
                                       OnResultListener listener){
        // Signs deviceid, uid and timestamp like the other uid-based call, but converts the
        // success result into a GetInfoBean before handing it on.
        String deviceid = YoYoApplication.getDeviceId_2();
        String timestamp = TimeUtils.getTimeStamp();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("deviceid", deviceid);
        params.put("uid", uid);
        params.put("timestamp", timestamp);
        List<KeyGenerator.UrlParameterBean> params2 = new ArrayList<KeyGenerator.UrlParameterBean>();
        params2.add(new KeyGenerator.UrlParameterBean("deviceid", deviceid));
        params2.add(new KeyGenerator.UrlParameterBean("uid", uid));
        params2.add(new KeyGenerator.UrlParameterBean("timestamp", timestamp));
        String sign = KeyGenerator.getSign(params2);
        params.put("sign", sign);
        String url = "http://i.api.example/user_app_inter/get_user_info";
        url = UrlUtils.joinUrls(url, YoYoApplication.getContextParam());
        HttpClient.getInstance().request(tag, url, params, new HttpClient.OnHttpRespListener() {
            @Override
            public void onHttpResp(boolean isSuccess, String resp, Object bean) {
                // On success the bean's toString text is parsed as JSON into a GetInfoBean, so the
                // listener receives a typed object. On failure the raw bean is passed through
                // unparsed.
                if (isSuccess && bean != null) {
                    GetInfoBean beanInfo = JSON.parseObject(bean.toString(),GetInfoBean.class);
                    listener.OnResult(true, beanInfo);
                } else {
                    listener.OnResult(false, bean);
                }
            }
        });
    }


    /**
     * Single callback shared by all methods. The second argument's type depends on the method: the
     * HttpClient bean, or a GetInfoBean from GetUserHeader.
     */
    public interface OnResultListener {
        /**
         * Called exactly once per request from the HttpClient callback, with isSuccess false
         * whenever the response failed or produced no bean.
         */
        void OnResult(boolean isSuccess, Object bean);

    }


}
