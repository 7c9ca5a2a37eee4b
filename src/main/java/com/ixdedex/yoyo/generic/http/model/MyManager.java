/*
 * Issues the requests behind the user's own area (tab list, score rules, messages, gifts, invite
 * prizes, installed-app info, score reads and updates) through the shared HttpClient singleton.
 * Every method joins a fixed endpoint with YoYoApplication.getContextParam(). The signed ones put
 * each value both into a HashMap that is sent and into a KeyGenerator.UrlParameterBean list, then
 * store the signature of that list under "sign". Each HttpClient callback is turned into exactly
 * one OnResultListener.OnResult call, carrying a parsed bean, a JSON fragment, a string or the raw
 * object. No state is kept between calls, so the methods may be called in any order.
 */
package com.ixdedex.yoyo.generic.http.model;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.bean.my.MyDetailMessageBean;
import com.ixdedex.yoyo.generic.bean.my.MyInvitePrizeBean;
import com.ixdedex.yoyo.generic.bean.my.MyTablistBean;
import com.ixdedex.yoyo.generic.bean.my.ScoreRuleListBean;
import com.ixdedex.yoyo.generic.common.TimeUtils;
import com.ixdedex.yoyo.generic.http.HttpClient;
import com.ixdedex.yoyo.generic.utils.KeyGenerator;
import com.ixdedex.yoyo.generic.utils.UrlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static request helpers and action constants, so callers use it without creating an
 * instance.
 */
public class MyManager {

    /**
     * Action codes sent as action_type by updataUserScode. Only ACTION_SHARE_GAME,
     * ACTION_DOWNLOAD_GAME and ACTION_SHARE_GIFT make that method send game_id; every other code
     * sends "0".
     */
    public static final int ACTION_DAILY_START_APP = 2;
    public static final int ACTION_DOWNLOAD_GAME = 3;
    public static final int ACTION_SHARE_GAME = 4;
    public static final int ACTION_CLICK_TO_SHARE = 5;
    public static final int ACTION_COMMENT = 6;
    public static final int ACTION_SHARE_GIFT = 8;

    /**
     * Uses request_class, so HttpClient converts the response into clazz itself. The callback then
     * casts that result to MyTablistBean, so a clazz of any other type makes the cast throw
     * ClassCastException inside the callback.
     */
    public static void getMyTablist(Object tag, final Class clazz, final OnResultListener listener) {
        String url = UrlUtils.joinUrls("http://i.service.example/appapi/getMySection", YoYoApplication.getContextParam());

        HttpClient.getInstance().request_class(tag, url, clazz, new HttpClient.OnHttpRespListener() {
            @Override
            public void onHttpResp(boolean isSuccess, String msg, Object obj) {
                // A failed request and a null body both reach the listener as false with null.
                if (isSuccess && obj != null) {
                    MyTablistBean bean = (MyTablistBean) obj;
                    listener.OnResult(true, bean);
                }else {

                    listener.OnResult(false,null);
                }

            }
        });
    }

    /**
     * Unlike getMyTablist, this asks HttpClient for the raw response and parses it here with
     * fastjson into ScoreRuleListBean.
     */
    public static void getMakeScoreRule(Object tag, final Class clazz, final OnResultListener listener){
        String url = UrlUtils.joinUrls("http://sdk.portal.example/cmstop_api/getList/section_get?sectionid=6176", YoYoApplication.getContextParam());
        HttpClient.getInstance().request(tag, url, new HttpClient.OnHttpRespListener() {
            @Override
            public void onHttpResp(boolean isSuccess, String msg, Object obj) {
                if (isSuccess && obj != null) {

                    // The body is converted with toString first, so obj may be a String or any
                    // object whose toString yields the JSON text.
                    ScoreRuleListBean bean = JSON.parseObject(obj.toString(),ScoreRuleListBean.class);
                    listener.OnResult(true, bean);
                }else {
                    listener.OnResult(false,null);
                }
            }
        });
    }

    /**
     * Signs type, uid and timestamp, with type fixed at "2". Each value goes into both the sent
     * map and the signed list, so the signature covers exactly what is sent.
     */
    public static void getMessage(Object tag, String userid, String device_id, Class clazz, final OnResultListener listener) {
        String timeStamp = TimeUtils.getTimeStamp();
        String type = "2";

        HashMap<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("uid", userid);
        params.put("timestamp", timeStamp);
        List<KeyGenerator.UrlParameterBean> paramList = new ArrayList<>();
        paramList.add(new KeyGenerator.UrlParameterBean("type", type));
        paramList.add(new KeyGenerator.UrlParameterBean("uid", userid));
        paramList.add(new KeyGenerator.UrlParameterBean("timestamp", timeStamp));
        // The sign is computed only over the pairs in paramList and is added to params afterwards,
        // so it never signs itself.
        params.put("sign", KeyGenerator.getSign(paramList));

        String url = UrlUtils.joinUrls("http://i.service.example/user_app_inter/get_user_messages", YoYoApplication.getContextParam());
        HttpClient.getInstance().request(tag, url, params, new HttpClient.OnHttpRespListener() {
            @Override
            public void onHttpResp(boolean isSuccess, String msg, Object obj) {
                // Success passes the raw response on unparsed, and failure also forwards obj,
                // which may be null or whatever HttpClient reported, rather than a fixed null.
                if (isSuccess && obj != null) {
                    listener.OnResult(true, obj);

                }else{
                    listener.OnResult(false,obj);
                }
            }
        });
    }

    /**
     * Uses the same signing scheme as getMessage, but over mid and timestamp. Success parses the
     * body into MyDetailMessageBean, while failure forwards the raw obj.
     */
    public static void getMessageDetile(Object tag, String mid, Class clazz, final OnResultListener listener) {
        String timeStamp = TimeUtils.getTimeStamp();
        HashMap<String, String> params = new HashMap<>();
        params.put("mid", mid);
        params.put("timestamp", timeStamp);
        List<KeyGenerator.UrlParameterBean> paramList = new ArrayList<>();
        paramList.add(new KeyGenerator.UrlParameterBean("mid", mid));
        paramList.add(new KeyGenerator.UrlParameterBean("timestamp", timeStamp));
        params.put("sign", KeyGenerator.getSign(paramList));
        String url = UrlUtils.joinUrls("http://i.service.example/user_app_inter/get_user_messages_by_id", YoYoApplication.getContextParam());
        HttpClient.getInstance().request(tag, url, params, new HttpClient.OnHttpRespListener() {
            @Override
            public void onHttpResp(boolean isSuccess, String msg, Object obj) {
                if (isSuccess && obj != null) {
                    MyDetailMessageBean bean = JSON.parseObject(obj.toString(),MyDetailMessageBean.class);
                    listener.OnResult(true, bean);
                }else {
                    listener.OnResult(false,obj);
                }
            }
        });
    }

    /**
     * currentPager is sent as pi and listSize as ps, both as given and signed along with uid and
     * timestamp. For example, "1" and "10" go out as pi=1 and ps=10.
     */
    public static void getMyGiftList(Object tag, String uid, String currentPager, String listSize, final Class clazz, final OnResultListener listener){
        String timeStamp = TimeUtils.getTimeStamp();
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("pi", currentPager);
        params.put("ps", listSize);
        params.put("timestamp", timeStamp);
        List<KeyGenerator.UrlParameterBean> paramList = new ArrayList<>();
        paramList.add(new KeyGenerator.UrlParameterBean("uid", uid));
        paramList.add(new KeyGenerator.UrlParameterBean("pi", currentPager));
        paramList.add(new KeyGenerator.UrlParameterBean("ps", listSize));
        paramList.add(new KeyGenerator.UrlParameterBean("timestamp", timeStamp));
        params.put("sign", KeyGenerator.getSign(paramList));
        YoYoApplication.getDeviceId_2();
        String url = UrlUtils.joinUrls("http://ka.service.example/ajax_activity/json_mygift_by_uid",YoYoApplication.getContextParam());

        HttpClient.getInstance().request(tag,url,params,true,new HttpClient.OnHttpRespListener(){
            @Override
            public void onHttpResp(boolean isSuccess, String msg, Object obj) {
                if (isSuccess && obj != null) {
                // Logs the whole body before forwarding it to the listener unparsed.
                Log.i("ssdf","我的礼包接口:" + obj.toString());
                    listener.OnResult(true,obj);
                }else {
                    listener.OnResult(false,obj);
                }
            }
        });
    }

    /**
     * Signs user_id, not uid as the other user calls do, together with the timestamp, and parses a
     * successful body into MyInvitePrizeBean.
     */
    public static void getMyInvited(Object tag,String userid,final Class clazz,final OnResultListener listener){
        String timeStamp = TimeUtils.getTimeStamp();
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", userid);
        params.put("timestamp", timeStamp);
        List<KeyGenerator.UrlParameterBean> paramList = new ArrayList<>();
        paramList.add(new KeyGenerator.UrlParameterBean("user_id", userid));
        paramList.add(new KeyGenerator.UrlParameterBean("timestamp", timeStamp));
        params.put("sign", KeyGenerator.getSign(paramList));
        String url = UrlUtils.joinUrls("http://i.service.example/invite/prizes/",YoYoApplication.getContextParam());
        HttpClient.getInstance().request(tag, url, params, true, new HttpClient.OnHttpRespListener() {

            @Override
            public void onHttpResp(boolean isSuccess, String msg, Object obj) {
                if (isSuccess && obj != null) {

                    MyInvitePrizeBean bean = JSON.parseObject(obj.toString(),MyInvitePrizeBean.class);

                    listener.OnResult(true,bean);
                }else {
                    listener.OnResult(false,obj);
                }
            }
        });
    }

      //获取已安装应用信息
        public static void getInstalledAppInfo(Object tag,String packgerName, final OnResultListener listener){
        // The package name is concatenated straight into the query string together with ph=2, and
        // this request carries no signature.
        String url = UrlUtils.joinUrls("http://app.catalog.example/interface/get_channel_info_by_packname?packname="+packgerName+"&ph=2", YoYoApplication.getContextParam());
        HttpClient.getInstance().request(tag, url, new HttpClient.OnHttpRespListener() {
            @Override
            public void onHttpResp(boolean isSuccess, String msg, Object obj) {
                if (isSuccess && obj != null) {
                    try {
                        // Only the data field is forwarded, as whatever type org.json holds there:
                        // JSONObject, JSONArray, String, number or JSONObject.NULL. A body that is
                        // not JSON, or that has no data key, throws JSONException and is reported
                        // as false with null.
                        JSONObject jsonObject = new JSONObject(obj.toString());
                        Object object = jsonObject.get("data");
                        listener.OnResult(true, object);
                    }catch (JSONException e){
                        e.printStackTrace();
                        listener.OnResult(false,null);
                    }
                }else{
                    listener.OnResult(false,null);
                }
            }
        });
    }

    /**
     * Reads data.cur_score from the response and hands it to the listener as a String. For
     * example, {"data":{"cur_score":120}} yields "120", because getString converts numbers to
     * text.
     */
    public static void getUserScode(Object tag,String userid,final OnResultListener listener){
        String timeStamp = TimeUtils.getTimeStamp();
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", userid);
        params.put("timestamp", timeStamp);
        List<KeyGenerator.UrlParameterBean> paramList = new ArrayList<>();
        paramList.add(new KeyGenerator.UrlParameterBean("uid", userid));
        paramList.add(new KeyGenerator.UrlParameterBean("timestamp", timeStamp));
        params.put("sign", KeyGenerator.getSign(paramList));
        String url = UrlUtils.joinUrls("http://i.service.example/appnewapi/getUserScore",YoYoApplication.getContextParam());
        HttpClient.getInstance().request(tag, url, params, true, new HttpClient.OnHttpRespListener() {
            @Override
            public void onHttpResp(boolean isSuccess, String msg, Object obj) {
                if (isSuccess && obj != null) {
                    try{
                        JSONObject jsonObject = new JSONObject(obj.toString());
                        JSONObject dataObject = jsonObject.getJSONObject("data");
                        String code = dataObject.getString("cur_score");
                        listener.OnResult(true,code);
                    }catch (JSONException e){
                        e.printStackTrace();
                        // Covers a body that is not JSON, or one missing data or cur_score; the
                        // caller only sees false with null.
                        listener.OnResult(false,null);
                    }
                }else {
                    listener.OnResult(false,null);
                }

            }
        });
    }

    public static void updataUserScode(Object tag,String uid,int action_type,String game_id,final OnResultListener listener){
        String extra_data;
        // Picks extra_data from action_type: ACTION_DOWNLOAD_GAME (3), ACTION_SHARE_GAME (4) and
        // ACTION_SHARE_GIFT (8) send game_id. Any other code, such as ACTION_COMMENT (6) or an
        // unknown value, sends "0" and ignores game_id.
        switch (action_type){
            case ACTION_SHARE_GAME:
            case ACTION_DOWNLOAD_GAME:
            case ACTION_SHARE_GIFT:
                extra_data = game_id;
                break;
            default:
                extra_data = "0";
                break;
        }
        String timeStamp = TimeUtils.getTimeStamp();
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", uid);
        // action_type is sent as its decimal string, so 6 becomes "6". The same string goes into
        // the signed list, so the signature matches the sent value.
        params.put("action_type", action_type + "");
        params.put("extra_data", extra_data);
        params.put("timestamp", timeStamp);
        List<KeyGenerator.UrlParameterBean> paramList = new ArrayList<>();
        paramList.add(new KeyGenerator.UrlParameterBean("uid", uid));
        paramList.add(new KeyGenerator.UrlParameterBean("action_type",action_type + ""));
        paramList.add(new KeyGenerator.UrlParameterBean("extra_data",extra_data));
        paramList.add(new KeyGenerator.UrlParameterBean("timestamp",timeStamp));
        params.put("sign", KeyGenerator.getSign(paramList));

        String url = UrlUtils.joinUrls("http://i.service.example/appnewapi/updateUserScore",YoYoApplication.getContextParam());
        HttpClient.getInstance().request(tag, url, params, true, new HttpClient.OnHttpRespListener() {
            @Override
            public void onHttpResp(boolean isSuccess, String msg, Object obj) {
                if (isSuccess && obj != null) {
                    // Success forwards the response body as a string rather than as a parsed
                    // value.
                    listener.OnResult(true,obj.toString());

                }else {
                    listener.OnResult(false,null);
                }
            }
        });
    }

    public static void getUserData(Object tag,String userid,final OnResultListener listener){
        String timeStamp = TimeUtils.getTimeStamp();
        // The device id is read once and reused, so the value sent as deviceid and the value
        // signed are the same.
        String device_id = YoYoApplication.getDeviceId_2();

        HashMap<String, String> params = new HashMap<>();
        params.put("uid", userid);
        params.put("deviceid", device_id);
        params.put("timestamp", timeStamp);
        List<KeyGenerator.UrlParameterBean> paramList = new ArrayList<>();
        paramList.add(new KeyGenerator.UrlParameterBean("uid", userid));
        paramList.add(new KeyGenerator.UrlParameterBean("deviceid",device_id));
        paramList.add(new KeyGenerator.UrlParameterBean("timestamp",timeStamp));
        params.put("sign", KeyGenerator.getSign(paramList));
        String url = UrlUtils.joinUrls("http://i.service.example/user_app_inter/get_user_info",YoYoApplication.getContextParam());
        HttpClient.getInstance().request(tag, url, params, true, new HttpClient.OnHttpRespListener() {
            @Override
            public void onHttpResp(boolean isSuccess, String msg, Object obj) {
                if (isSuccess && obj != null) {
                    // Success forwards the raw response. Failure always gives null here, unlike
                    // getMessage, which passes the failed obj through.
                    listener.OnResult(true,obj);
                }else {
                    listener.OnResult(false,null);
                }
            }
        });
    }
    
    /**
     * One callback shape serves every request: isOK reports success, and the type of obj depends
     * on the method called. The caller must know which request it made before casting obj, for
     * example MyTablistBean from getMyTablist or a String from getUserScode.
     */
    public interface OnResultListener {
        public void OnResult(boolean isOK, Object obj);
    }

}
