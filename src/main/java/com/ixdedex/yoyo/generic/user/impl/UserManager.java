/*
 * Manages the app's signed-in user: it restores the current user and the device's anonymous user
 * from DataCacheUtils at construction, then logs in anonymously by device id, through a third
 * party or by phone number against remote HTTP endpoints, and also registers, changes and resets
 * phone passwords. Every remote call builds a RequestParams body plus a parallel UrlParameterBean
 * list, signs that list with YoyoJieUtils.getSign and a key, and parses the JSON reply inside an
 * AsyncHttpResponseHandler. The fields userInfo and deviceUserInfo are the shared state:
 * successful logins overwrite userInfo and persist it to cache slot 8, with slots 9 and 10 holding
 * the device and phone users. Most methods read deviceUserInfo's device id, so an anonymous login
 * or a cached device user must come first. Results reach callers through LogInCallback, or through
 * a Handler message for the password change.
 */
package com.ixdedex.yoyo.generic.user.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.jy.library.http.AsyncHttpClient;
import com.jy.library.http.AsyncHttpResponseHandler;
import com.jy.library.http.RequestParams;
import com.jy.library.json.JsonUtil;
import com.jy.library.util.Md5Util;
import com.ixdedex.yoyo.framework.error.RemoteReturnErrorException;
import com.ixdedex.yoyo.framework.error.U9Error;
import com.ixdedex.yoyo.generic.user.IUserManager;
import com.ixdedex.yoyo.generic.user.KaUserInfo;
import com.ixdedex.yoyo.generic.user.WrongUserDataException;
import com.ixdedex.yoyo.generic.common.CmsTopUtils.UrlParameterBean;
import com.ixdedex.yoyo.generic.utils.DataCacheUtils;
import com.ixdedex.yoyo.generic.utils.Encrypt;
import com.ixdedex.yoyo.generic.utils.YoyoJieUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UserManager implements IUserManager {

	/**
	 * Shared client for every request except the anonymous login, which creates its own instance.
	 */
	AsyncHttpClient httpClient = new AsyncHttpClient();
	
    /**
     * The user currently treated as logged in; null until the cache or a login supplies one, and
     * replaced by each successful login, registration or password change.
     */
    private KaUserInfo userInfo = null;
    /**
     * The anonymous user tied to this device, set from cache slot 9 or by logInAnonymous; the
     * other remote methods read its device id, so they dereference it directly.
     */
    private KaUserInfo deviceUserInfo = null;
    /**
     * Kept for DataCacheUtils reads and writes, including those made later from inside the
     * response handlers.
     */
    private Context context;
	
    public UserManager(Context _context) {
    	context = _context;
        // init runs in the constructor so that hasUserInfo and the device-id lookups see any
        // cached users before the first login call.
        init(context);
    }
    
    @Override
    public KaUserInfo getUserInfo() throws NullPointerException{
        // Returns null when neither the cache nor a login has supplied a user; the empty branch
        // does nothing.
        if (userInfo == null) {
        }
        return userInfo;
    }

    @Override
    public boolean hasUserInfo() {
        // Can be true right after construction when cache slot 8 or 9 held a user.
        return userInfo != null;
    }

    @Override
    public void logInAnonymous(final String deviceid,final LogInCallback callback) {

        // Checked up front because the callback is only used inside the asynchronous handlers,
        // where a null would surface only after the request completed.
        if (callback == null) {
            throw new NullPointerException("callback is null!");
        }
        final RequestParams params=new RequestParams();
        params.add("deviceid", deviceid);
        // The same timestamp string goes into both the request and the signed list, so the sign
        // covers the value actually sent.
        final String timeStamp=YoyoJieUtils.getTimeStamp();
        params.add("timestamp", timeStamp);
		// Parallel list of the pairs the sign is computed over; its values mirror the request
		// fields one for one.
		List<UrlParameterBean> paramList = new ArrayList<UrlParameterBean>();
        paramList.add(new UrlParameterBean("deviceid", deviceid));
        paramList.add(new UrlParameterBean("timestamp", timeStamp));
        //签名
        params.add("sign", YoyoJieUtils.getSign(paramList, Encrypt.decrypt("YOUR_DECRYPT_KEY", "5761E4743567B3723412E64F8E44E799C44C1C0172F0C9FF909A150D3C5841807AEED8F4A5474C5E945148D34E73ADF4")));
        
        // Uses a local client rather than the shared field; the reply is handled asynchronously,
        // so this method returns before the callback fires.
        AsyncHttpClient httpClient=new AsyncHttpClient();
        httpClient.post("http://i.app.example/appnewapi/getUserInfo", params, new AsyncHttpResponseHandler(){
        	
        		@Override
        		public void onSuccess(String content) {
        			super.onSuccess(content);
        			Log.i("dsc",content);
        			JsonUtil jsonUtil;
        			try {
	        			// Each failed check throws so that the catch blocks below report it
	        			// through callback.onFailed; a plain Exception's message becomes the
	        			// U9Error text, for example an empty uid yields "uid is null".
	        			if(content == null){
	        				throw new Exception("content is null");
	        			}
	        			jsonUtil = new JsonUtil();
	                    AnonyLoginUserInfoBean mBean = jsonUtil.parserJson(content, AnonyLoginUserInfoBean.class);
	                    if(mBean == null || mBean.getData() == null){
	                    	throw new Exception("bean is null");
	                    }
	                    // A false status means the server refused; its error_code is carried in a
	                    // RemoteReturnErrorException so the caller gets the server's code rather
	                    // than a message.
	                    if(!mBean.getData().isStatus()){
	                    	throw new RemoteReturnErrorException(new U9Error(mBean.getData().getError_code(), ""));
	                    }
	                    if(TextUtils.isEmpty(mBean.getData().getUid())){
	                    	throw new Exception("uid is null");
	                    }
	                    
	                    // The deviceid argument, not one read from cache, becomes the device
	                    // user's id.
	                    deviceUserInfo = KaUserInfo.Builder.buildWithDeviceId(deviceid, mBean.getData().getUid());
	                    // Written to both the device slot and the current-user slot before the
	                    // callback runs, so the anonymous user survives restarts and becomes
	                    // current; logOut3rdParty later falls back to this object.
	                    DataCacheUtils.saveCacheData(context, 9, deviceUserInfo);
	                    DataCacheUtils.saveCacheData(context, 8, deviceUserInfo);
	                    userInfo = deviceUserInfo;
	                    callback.onSuccess(userInfo);
        			} catch (RemoteReturnErrorException e) {
        				e.printStackTrace();
        				callback.onFailed(e.getError());
					} catch (Exception e) {
						e.printStackTrace();
						callback.onFailed(new U9Error(e.getMessage()));
					}
                    
        		}
        		
        		@Override
        		@Deprecated
        		public void onFailure(Throwable error) {
        			super.onFailure(error);
        			// Every transport failure is reported with one fixed network-failure message;
        			// the Throwable itself is not passed on.
        			callback.onFailed(new U9Error("网络原因，请求失败"));
        		}
        });
    }

    @Override
    public void logIn3rdParty(String userName, String userIcon, final String openId, String token,
                              final ThirdParty platform, final LogInCallback callback) throws NullPointerException,
            WrongUserDataException {

     if (callback == null) {
            throw new NullPointerException("callback is null!");
        }
		// Needs deviceUserInfo to be set, by init or logInAnonymous, before this call.
		String deviceId = deviceUserInfo.getDeviceId();
     
    RequestParams params=new RequestParams();
     params.add("deviceid", deviceId);
     String timeStamp=YoyoJieUtils.getTimeStamp();
     params.add("timestamp", timeStamp);
     params.add("username", userName);
     params.add("usericon", userIcon);
     // The pfid sent and signed is always the fixed value "qq"; the platform argument is used only
     // for the stored KaUserInfo.
     params.add("pfid", "qq");
     params.add("openid",openId);
     // The signed pairs cover all six request fields, added in the same order as the request.
     List<UrlParameterBean> paramList = new ArrayList<UrlParameterBean>();
     paramList.add(new UrlParameterBean("deviceid", deviceId));
     paramList.add(new UrlParameterBean("timestamp", timeStamp));
     paramList.add(new UrlParameterBean("username", userName));
     paramList.add(new UrlParameterBean("usericon", userIcon));
     paramList.add(new UrlParameterBean("pfid", "qq"));
     paramList.add(new UrlParameterBean("openid", openId));
     //签名
     params.add("sign", YoyoJieUtils.getSign(paramList, Encrypt.decrypt("YOUR_DECRYPT_KEY", "5761E4743567B3723412E64F8E44E799C44C1C0172F0C9FF909A150D3C5841807AEED8F4A5474C5E945148D34E73ADF4")));
     Log.e("dss", "params = " + params);
     // Sent as GET, unlike the other endpoints, which are POSTed; the reply goes through the same
     // bean and status checks as the anonymous login.
     httpClient.get("http://i.app.example/appnewapi/getNewUserInfo", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String content) {
				Log.e("dss", "content = " + content);
				super.onSuccess(content);
				JsonUtil jsonUtil;
				try {
					if (content == null) {
						throw new Exception("content is null");
					}
					jsonUtil = new JsonUtil();
                    AnonyLoginUserInfoBean mBean=jsonUtil.parserJson(content, AnonyLoginUserInfoBean.class);
                    if (mBean == null || mBean.getData() == null) {
                        throw new Exception("bean is null");
                    }
                    if (!mBean.getData().isStatus()) {
                        throw new RemoteReturnErrorException(
                                new U9Error(mBean.getData().getError_code(), ""));
                    }
                    if (TextUtils.isEmpty(mBean.getData().getUid())) {
                        throw new Exception("uid is null");
                    }
                    // The nickname and avatar returned by the server, not the userName and
                    // userIcon sent, go into the new user; only slot 8 is updated, so the device
                    // user in slot 9 stays available as the fallback.
                    userInfo = KaUserInfo.Builder.buildWith3rdPartyInfo(openId,mBean.getData().getUid(),platform,mBean.getData().getNickname(),mBean.getData().getAvatar() );
                    DataCacheUtils.saveCacheData(context, 8, userInfo);
                    callback.onSuccess(userInfo);
                    
				} catch (RemoteReturnErrorException e) {
					e.printStackTrace();
					callback.onFailed(e.getError());
				} catch (Exception e) {
					e.printStackTrace();
					callback.onFailed(new U9Error(e.getMessage()));
				}

			}

			@Override
			@Deprecated
			public void onFailure(Throwable error) {
				super.onFailure(error);
        			callback.onFailed(new U9Error("网络原因，请求失败"));
			}
		});
    }

    @Override
    public void logInCell(String phoneNo, String verifyCode, LoginSource from, LogInCallback callback)
            throws WrongUserDataException {

        if (callback == null) {
            throw new NullPointerException("callback is null!");
        }

        // Dispatches on the login source; verifyCode is ignored for LOCAL, and a null from throws
        // NullPointerException at the switch.
        switch (from) {
            case LOCAL:
                logInCellFromLocal(phoneNo, callback);
                break;
            case REMOTE:
                logInCellFromRemote(phoneNo, verifyCode, callback);
                break;
        }
    }

    /**
     * Logs in without the network by matching phoneNo against the open id of the phone user in
     * slot 10, which phone login, registration, password login and password change write.
     */
    private void logInCellFromLocal(String phoneNo, LogInCallback callback) {

        // This local variable shadows the field, so the current user changes only after a match.
        KaUserInfo userInfo = null;
        if (DataCacheUtils.isCacheExist(context, 10)) {
            userInfo =(KaUserInfo) DataCacheUtils.getCacheData(context, 10);
        }

        boolean isLoginSuccess = false;
        if (userInfo != null) {
            try {
                // Example: a cached user whose open id is 13800000000 matches only that exact
                // phoneNo string; a WrongUserDataException from getOpenId is swallowed and counts
                // as no match.
                isLoginSuccess = userInfo.getOpenId().equals(phoneNo);
            } catch (WrongUserDataException e) {
                e.printStackTrace();
            }
        }

        if (isLoginSuccess) {
            this.userInfo = userInfo;
            callback.onSuccess(userInfo);
        } else {
            // Reported through the callback, not thrown, both when slot 10 is empty and when the
            // number differs.
            callback.onFailed(new U9Error("基本本地缓存进行手机号登录失败"));
        }
    }

    /**
     * Verifies phoneNo with an SMS code at the phone-register endpoint and, on code 0 with a user
     * id, makes that phone user current.
     */
    private void logInCellFromRemote(final String phoneNo,final String verifyCode ,final LogInCallback callback)
            throws WrongUserDataException {

        if (callback == null) {
            throw new NullPointerException("callback is null!");
        }
        String deviceId = deviceUserInfo.getDeviceId();
        RequestParams params=new RequestParams();
        params.add("deviceid", deviceId);
        final String timeStamp=YoyoJieUtils.getTimeStamp();
        params.add("timestamp", timeStamp);
        params.add("mobile", phoneNo);
        params.add("code", verifyCode);
        // All four request fields are signed.
        List<UrlParameterBean> paramList = new ArrayList<UrlParameterBean>();
        paramList.add(new UrlParameterBean("deviceid", deviceId));
        paramList.add(new UrlParameterBean("timestamp", timeStamp));
        paramList.add(new UrlParameterBean("mobile", phoneNo));
        paramList.add(new UrlParameterBean("code", verifyCode));
        //签名
        params.add("sign", YoyoJieUtils.getSign(paramList, Encrypt.decrypt("YOUR_DECRYPT_KEY", "5761E4743567B3723412E64F8E44E799C44C1C0172F0C9FF909A150D3C5841807AEED8F4A5474C5E945148D34E73ADF4")));
        Log.e("dss", "params = " + params);
        httpClient.post("http://i.app.example/appnewapi/user_phone_register",params,new AsyncHttpResponseHandler(){

            @Override
            public void onSuccess(String content) {
                Log.e("dss", "content = "+content);
                super.onSuccess(content);
                JsonUtil jsonUtil;
                try {
                    if(content == null){
                        throw new Exception("content is null");
                    }
                    jsonUtil = new JsonUtil();

                    // This reply carries a numeric code and msg instead of the status flag used by
                    // the anonymous bean; any non-zero code counts as a failure.
                    CellLoginUserInfoBean mBean=jsonUtil.parserJson(content, CellLoginUserInfoBean.class);
                    if(mBean == null || mBean.getData() == null){
                        throw new Exception("bean is null");
                    }
                    if(mBean.getCode()!=0){
                        String msg = "";
                        if(mBean.getMsg() != null){
                            msg = mBean.getMsg();
                        }
                        // Because the only catch below is for Exception, this error reaches the
                        // caller as a U9Error built from the exception's message, not through
                        // getError.
                        throw new RemoteReturnErrorException(new U9Error(mBean.getCode(), msg));
                    }
                    if(TextUtils.isEmpty(mBean.getData().getUser_id())){
                        throw new Exception("uid is null");
                    }

                    // The phone number serves as both open id and nickname, with an empty avatar.
                    userInfo = KaUserInfo.Builder.buildWith3rdPartyInfo(phoneNo, mBean.getData().getUser_id(), ThirdParty.CELL_PHONE,phoneNo,"");
                    DataCacheUtils.saveCacheData(context, 8, userInfo);
                    // Slot 10 is written too, so a later LOCAL login with the same number
                    // succeeds.
                    DataCacheUtils.saveCacheData(context, 10, userInfo);
                    callback.onSuccess(userInfo);

                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailed(new U9Error(e.getMessage()));
                }
            }

            @Override
            @Deprecated
            public void onFailure(Throwable error) {
                super.onFailure(error);
                callback.onFailed(new U9Error("网络原因，请求失败"));
            }});
    }

    @Override
    public void logOut3rdParty() {
        // Falls back to the device user and persists it as current; slot 10 is left untouched, so
        // a LOCAL phone login can still restore the phone user.
        userInfo = deviceUserInfo;
        Log.i("ssj", userInfo.getUserName()+"  ***");
        DataCacheUtils.saveCacheData(context, 8, userInfo);
    }

     // 缓存ID：8 当前用户，9 设备匿名用户，10 手机号用户
     private void init(Context context) {

         // Slot 8 is loaded first, and the user from slot 9 becomes current only if slot 8 was
         // empty. Example: a fresh install with neither slot leaves both fields null, so
         // hasUserInfo returns false.
         if (DataCacheUtils.isCacheExist(context, 8)) {
             userInfo = (KaUserInfo) DataCacheUtils.getCacheData(context, 8);
             Log.i("ssl", "111@"+ userInfo);
         }

         if (DataCacheUtils.isCacheExist(context, 9)) {
             deviceUserInfo = (KaUserInfo) DataCacheUtils.getCacheData(context, 9);
             Log.i("ssl", "222@"+deviceUserInfo+"  "+userInfo);
             if (userInfo == null) {
            	 Log.i("ssl", "333@");
                 userInfo = deviceUserInfo;
             }
         }
     }
     
     //注册
     public void registerCellFromRemote(String phoneNo,final String verifyCode ,final String password,String invite,final LogInCallback callback)
             throws WrongUserDataException {
         // Registers a phone account with an SMS code and a password; the password is MD5-hashed
         // before it is sent or signed.
         if (callback == null) {
             throw new NullPointerException("callback is null!");
         }
         Log.e("dss", "params = ");
         String deviceId = deviceUserInfo.getDeviceId();
         String passwordMd5 = Md5Util.stringMd5(password);
         RequestParams params=new RequestParams();
         params.add("code", verifyCode);
         params.add("deviceid", deviceId);
         // invite is sent but not added to the signed list, so the sign covers only code,
         // deviceid, mobile, pawd and timestamp.
         params.add("invite", invite);
         params.add("mobile", phoneNo);
         params.add("pawd", passwordMd5);
         final String timeStamp=YoyoJieUtils.getTimeStamp();
         params.add("timestamp", timeStamp);
         List<UrlParameterBean> paramList = new ArrayList<UrlParameterBean>();
         paramList.add(new UrlParameterBean("code", verifyCode));
     	 paramList.add(new UrlParameterBean("deviceid", deviceId));
         paramList.add(new UrlParameterBean("mobile", phoneNo));
         paramList.add(new UrlParameterBean("pawd", passwordMd5));
         paramList.add(new UrlParameterBean("timestamp", timeStamp));
         //签名
         params.add("sign", YoyoJieUtils.getSign(paramList, "YOUR_SIGN_SECRET"));
         // This endpoint and the password endpoints below sign with a fixed secret string instead
         // of the decrypted key used by the earlier calls.
         httpClient.post("http://i.app.example/user_app_inter/user_register",params,new AsyncHttpResponseHandler(){

             @Override
             public void onSuccess(String content) {
            	 Log.e("dss", "1111oo");
                 super.onSuccess(content);
                 try {
                     if(content == null){
                         throw new Exception("content is null");
                     }
                     // Parsed by hand with org.json: getString on a numeric code returns its text,
                     // so a reply whose code is 0 gives "0".
                     JSONObject jsonObject=new JSONObject(content);

                     CellLoginUserInfoBean mBean=new CellLoginUserInfoBean();
                     String s=jsonObject.getString("code");
                     // Example: {"code":0,"msg":"ok","data":{"token":"t","user_id":"42"}} builds
                     // Data with user id 42, while {"code":3,"msg":"taken"} leaves data null and
                     // leads to a RemoteReturnErrorException with 3 and "taken". A missing key or
                     // a non-integer code throws JSONException, which the generic catch reports.
                     if(s.equals("0")){

                         mBean.setCode(jsonObject.getInt("code"));
                         mBean.setMsg(jsonObject.getString("msg"));
                         CellLoginUserInfoBean.Data data=new CellLoginUserInfoBean.Data();
                         data.setToken(jsonObject.getJSONObject("data").getString("token"));
                         data.setUser_id(jsonObject.getJSONObject("data").getString("user_id"));
                         mBean.setData(data);
                     }else if(!s.equals("0")){
                         mBean.setCode(jsonObject.getInt("code"));
                         mBean.setMsg(jsonObject.getString("msg"));
                         mBean.setData(null);
                     }
                     // The code check runs before the data check, so a server rejection reaches
                     // the caller with its own code and message rather than "bean is null".
                     if(mBean != null &&  mBean.getCode()!=0){
                         String msg = "";
                         if(mBean.getMsg() != null){
                             msg = mBean.getMsg();
                         }
                         throw new RemoteReturnErrorException(new U9Error(mBean.getCode(), msg));
                     }
                     if(mBean == null || mBean.getData() == null){
                         throw new Exception("bean is null");
                     }
                     if(TextUtils.isEmpty(mBean.getData().getUser_id())){
                         throw new Exception("uid is null");
                     }

                     // Uses the six-argument builder, which also receives the password argument as
                     // passed in; the result is cached in slots 8 and 10, like a phone login.
                     userInfo = KaUserInfo.Builder.buildWith3rdPartyInfo(phoneNo, mBean.getData().getUser_id(), ThirdParty.CELL_PHONE,phoneNo,password,"");
                     DataCacheUtils.saveCacheData(context, 8, userInfo);
                     DataCacheUtils.saveCacheData(context, 10, userInfo);
                     callback.onSuccess(userInfo);

                 } catch (RemoteReturnErrorException e){
                     e.printStackTrace();
                     callback.onFailed(e.getError());
                 }catch (Exception e) {
                     e.printStackTrace();
                     callback.onFailed(new U9Error(e.getMessage()));
                 }
             }

             @Override
             @Deprecated
             public void onFailure(Throwable error) {
                 super.onFailure(error);
                 Log.e("dss", "222oo");
                 callback.onFailed(new U9Error("网络原因，请求失败"));
             }});
     }
     //修改密码
     public void modifyPasswordNew(final Context context, String prePassword, String newPassword, String phoneNo, final Handler handler) throws WrongUserDataException {
           // Reports through a Handler instead of a callback: what 200 with obj true on success,
           // 201 with obj false when the server code is not 0, and 501 with a failure text on any
           // exception or network error.
           String deviceId = deviceUserInfo.getDeviceId();
           RequestParams params=new RequestParams();
           params.add("deviceid", deviceId);
           params.add("mobile", phoneNo);
           final String timeStamp=YoyoJieUtils.getTimeStamp();
           params.add("timestamp", timeStamp);
           // Both passwords are MD5-hashed, and the signed list carries the same five values as
           // the request.
           params.add("pawd", Md5Util.stringMd5(prePassword));
           params.add("npawd", Md5Util.stringMd5(newPassword));
           List<UrlParameterBean> paramList = new ArrayList<UrlParameterBean>();
           paramList.add(new UrlParameterBean("deviceid", deviceId));
           paramList.add(new UrlParameterBean("mobile", phoneNo));
           paramList.add(new UrlParameterBean("pawd", Md5Util.stringMd5(prePassword)));
           paramList.add(new UrlParameterBean("npawd", Md5Util.stringMd5(newPassword)));
           paramList.add(new UrlParameterBean("timestamp", timeStamp));
           //签名
           params.add("sign", YoyoJieUtils.getSign(paramList, "YOUR_SIGN_SECRET"));
           httpClient.post("http://i.app.example/user_app_inter/user_check_pawd",params,new AsyncHttpResponseHandler(){

               @Override
               public void onSuccess(String content) {
                   super.onSuccess(content);

                   // A fresh Message is filled in below and always sent from the finally block, so
                   // exactly one message reaches the handler per response.
                   Message msg=new Message();
                   try {
                       // A null content makes the JSONObject constructor throw, which lands in the
                       // 501 branch.
                       JSONObject jsonObject=new JSONObject(content);
                       CellLoginUserInfoBean mBean=new CellLoginUserInfoBean();
                       String s=jsonObject.getString("code");
                       if(s.equals("0")){
                           mBean.setCode(jsonObject.getInt("code"));
                           mBean.setMsg(jsonObject.getString("msg"));
                           CellLoginUserInfoBean.Data data=new CellLoginUserInfoBean.Data();
                           data.setToken(jsonObject.getJSONObject("data").getString("token"));
                           data.setUser_id(jsonObject.getJSONObject("data").getString("user_id"));
                           mBean.setData(data);
                           // On success the current user is rebuilt with the new password and
                           // written to slots 8 and 10, so a later LOCAL login with this number
                           // still matches.
                           userInfo = KaUserInfo.Builder.buildWith3rdPartyInfo(phoneNo, mBean.getData().getUser_id(), ThirdParty.CELL_PHONE,phoneNo,newPassword,"");
                           DataCacheUtils.saveCacheData(context, 8, userInfo);
                           DataCacheUtils.saveCacheData(context, 10, userInfo);
                           msg.what=200;
                           msg.obj=true;
                       }else if(!s.equals("0")){
                           msg.what=201;
                           msg.obj=false;
                       }
                   } catch (Exception e) {
                       e.printStackTrace();
                       msg.what=501;
                       msg.obj="请求失败，失败原因="+e.getMessage();
                   }finally {
                       handler.sendMessage(msg);
                   }

               }

               @Override
               @Deprecated
               public void onFailure(Throwable error) {
                   super.onFailure(error);
                   // obj here is the failure text, which includes the Throwable's string form.
                   handler.sendMessage(handler.obtainMessage(501, "请求失败，失败原因=" + error));
               }});
     }
     //登录
     public void loginCellFromRemote(String phoneNo, String password, String verify, final LogInCallback callback)
             throws WrongUserDataException {
         if (callback == null) {
             throw new NullPointerException("callback is null!");
         }
         Log.e("dss", "params = ");
         // Password login: the SMS code is sent as code but left out of the signed list, which
         // covers deviceid, mobile, pawd and timestamp.
         String deviceId = deviceUserInfo.getDeviceId();
         String passwordAfterMd5 = Md5Util.stringMd5(password);
         RequestParams params=new RequestParams();
         params.add("code", verify);
         params.add("deviceid", deviceId);
         params.add("mobile", phoneNo);
         params.add("pawd", passwordAfterMd5);
         final String timeStamp=YoyoJieUtils.getTimeStamp();
         params.add("timestamp", timeStamp);
         List<UrlParameterBean> paramList = new ArrayList<UrlParameterBean>();
         paramList.add(new UrlParameterBean("deviceid", deviceId));
         paramList.add(new UrlParameterBean("mobile", phoneNo));
         paramList.add(new UrlParameterBean("pawd", passwordAfterMd5));
         paramList.add(new UrlParameterBean("timestamp", timeStamp));
         //签名
         params.add("sign", YoyoJieUtils.getSign(paramList, "YOUR_SIGN_SECRET"));
         httpClient.post("http://i.app.example/user_app_inter/user_login",params,new AsyncHttpResponseHandler(){

             @Override
             public void onSuccess(String content) {
            	 Log.e("dss", "Login");
                 super.onSuccess(content);
                 try {
                     if(content == null){
                         throw new Exception("content is null");
                     }
                     JSONObject jsonObject=new JSONObject(content);
                     CellLoginUserInfoBean mBean=new CellLoginUserInfoBean();
                     String s=jsonObject.getString("code");
                     // Uses the same hand parsing and order of checks as registration, so a
                     // non-zero code fails with the server's code and msg before the data is
                     // examined.
                     if(s.equals("0")){

                         mBean.setCode(jsonObject.getInt("code"));
                         mBean.setMsg(jsonObject.getString("msg"));
                         CellLoginUserInfoBean.Data data=new CellLoginUserInfoBean.Data();
                         data.setToken(jsonObject.getJSONObject("data").getString("token"));
                         data.setUser_id(jsonObject.getJSONObject("data").getString("user_id"));
                         mBean.setData(data);
                     }else if(!s.equals("0")){
                         mBean.setCode(jsonObject.getInt("code"));
                         mBean.setMsg(jsonObject.getString("msg"));
                         mBean.setData(null);
                     }
                     if(mBean != null &&  mBean.getCode()!=0){
                         String msg = "";
                         if(mBean.getMsg() != null){
                             msg = mBean.getMsg();
                         }
                         throw new RemoteReturnErrorException(new U9Error(mBean.getCode(), msg));
                     }
                     if(mBean == null || mBean.getData() == null){
                         throw new Exception("bean is null");
                     }
                     if(TextUtils.isEmpty(mBean.getData().getUser_id())){
                         throw new Exception("uid is null");
                     }

                     // The stored user carries the password as passed in, not its MD5; slots 8 and
                     // 10 are both updated before the callback runs.
                     userInfo = KaUserInfo.Builder.buildWith3rdPartyInfo(phoneNo, mBean.getData().getUser_id(), ThirdParty.CELL_PHONE,phoneNo,password,"");
                     DataCacheUtils.saveCacheData(context, 8, userInfo);
                     DataCacheUtils.saveCacheData(context, 10, userInfo);
                     callback.onSuccess(userInfo);

                 } catch (RemoteReturnErrorException e){
                     e.printStackTrace();
                     callback.onFailed(e.getError());
                 }catch (Exception e) {
                     e.printStackTrace();
                     callback.onFailed(new U9Error(e.getMessage()));
                 }
             }

             @Override
             @Deprecated
             public void onFailure(Throwable error) {
                 super.onFailure(error);
                 Log.e("dss", "222oo");
                 callback.onFailed(new U9Error("网络原因，请求失败"));
             }});
     }
     //找回密码
     public void findPwdFromRemote(String verifyCode, String phoneNo, String password, final LogInCallback callback)
             throws WrongUserDataException {
      if (callback == null) {
              throw new NullPointerException("callback is null!");
          }
         Log.e("dss", "params = ");
         // Resets the password with an SMS code; all five request fields are signed.
         String deviceId = deviceUserInfo.getDeviceId();
         String passwordMd5 = Md5Util.stringMd5(password);
         RequestParams params=new RequestParams();
         final String timeStamp=YoyoJieUtils.getTimeStamp();
         params.add("timestamp", timeStamp);
         params.add("mobile", phoneNo);
         params.add("pawd", passwordMd5);
         params.add("deviceid", deviceId);
         params.add("code", verifyCode);
         List<UrlParameterBean> paramList = new ArrayList<UrlParameterBean>();
         paramList.add(new UrlParameterBean("code", verifyCode));
         paramList.add(new UrlParameterBean("deviceid", deviceId));
         paramList.add(new UrlParameterBean("mobile", phoneNo));
         paramList.add(new UrlParameterBean("pawd", passwordMd5));
         paramList.add(new UrlParameterBean("timestamp", timeStamp));
         //签名
         params.add("sign", YoyoJieUtils.getSign(paramList, "YOUR_SIGN_SECRET"));
         httpClient.post("http://i.app.example/user_app_inter/user_find_pawd",params,new AsyncHttpResponseHandler(){

             @Override
             public void onSuccess(String content) {
            	 Log.e("dss", "Login");
                 super.onSuccess(content);
                 try {
                     if(content == null){
                         throw new Exception("content is null");
                     }
                     JSONObject jsonObject=new JSONObject(content);
                     CellLoginUserInfoBean mBean=new CellLoginUserInfoBean();
                     String s=jsonObject.getString("code");
                     if(s.equals("0")){

                         mBean.setCode(jsonObject.getInt("code"));
                         mBean.setMsg(jsonObject.getString("msg"));
                         CellLoginUserInfoBean.Data data=new CellLoginUserInfoBean.Data();
                         data.setToken(jsonObject.getJSONObject("data").getString("token"));
                         data.setUser_id(jsonObject.getJSONObject("data").getString("user_id"));
                         mBean.setData(data);
                     }else if(!s.equals("0")){
                         mBean.setCode(jsonObject.getInt("code"));
                         mBean.setMsg(jsonObject.getString("msg"));
                         mBean.setData(null);
                     }
                     if(mBean != null &&  mBean.getCode()!=0){
                         String msg = "";
                         if(mBean.getMsg() != null){
                             msg = mBean.getMsg();
                         }
                         throw new RemoteReturnErrorException(new U9Error(mBean.getCode(), msg));
                     }
                     if(mBean == null || mBean.getData() == null){
                         throw new Exception("bean is null");
                     }
                     if(TextUtils.isEmpty(mBean.getData().getUser_id())){
                         throw new Exception("uid is null");
                     }
                     // A successful reset neither rebuilds nor caches a user: the callback gets
                     // the current userInfo, which may be the device user or null.
                     callback.onSuccess(userInfo);
                 } catch (RemoteReturnErrorException e){
                     e.printStackTrace();
                     callback.onFailed(e.getError());
                 }catch (Exception e) {
                     e.printStackTrace();
                     callback.onFailed(new U9Error(e.getMessage()));
                 }
             }

             @Override
             @Deprecated
             public void onFailure(Throwable error) {
                 super.onFailure(error);
                 Log.e("dss", "222oo");
                 callback.onFailed(new U9Error("网络原因，请求失败"));
             }});
     }

    public void loginSendMessage(String phoneNo, final LogInCallback callback) throws WrongUserDataException {
        if (callback==null){
            throw  new NullPointerException("callback is null!");
        }
        // Requests an SMS login code; only mobile and timestamp are sent and signed, with no
        // device id.
        Log.e("dss","params = ");
        deviceUserInfo.getDeviceId();
        RequestParams params=new RequestParams();
        final String timeStamp=YoyoJieUtils.getTimeStamp();
        params.add("timestamp",timeStamp);
        params.add("mobile",phoneNo);
        List<UrlParameterBean> list=new ArrayList<UrlParameterBean>();
        list.add(new UrlParameterBean("mobile",phoneNo));
        list.add(new UrlParameterBean("timestamp",timeStamp));
        params.add("sign",YoyoJieUtils.getSign(list,"YOUR_SIGN_SECRET"));
        Log.e("dss", "params = " + params);
        httpClient.post("http://i.app.example/user_app_inter/sendUserLoginMsgByPhone",params,new AsyncHttpResponseHandler(){

            @Override
            public void onSuccess(String content) {
               Log.e("dss", "Login");
                Log.e("dss", "content = "+content);
                super.onSuccess(content);
               try {
                   // Only a null body or a network failure reaches the callback; a non-null reply
                   // is logged and not parsed.
                   if(content==null){
                      throw  new Exception ("content is null");
                   }
               } catch (Exception e) {
                   e.printStackTrace();
                   callback.onFailed(new U9Error(e.getMessage()));
               }
            }

            @Override
            @Deprecated
            public void onFailure(Throwable error) {
                super.onFailure(error);
                Log.e("dss", "222oo");
                callback.onFailed(new U9Error("网络原因，请求失败"));
            }});

    }
}
