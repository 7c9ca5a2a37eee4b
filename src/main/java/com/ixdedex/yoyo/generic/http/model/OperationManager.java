/*
 * Sends the app's operation-related HTTP requests and turns each reply into a typed result. Every
 * static method builds a query string or form map and uses UrlUtils.joinUrls to append
 * YoYoApplication's shared context parameters. It then hands the request to the HttpClient
 * singleton with an anonymous callback, which parses the raw reply and calls OnResultListener
 * exactly once. Signed requests put one timestamp value into both the posted map and a
 * UrlParameterBean list, so KeyGenerator.getSign covers the values actually sent. getFloatWindow
 * also writes its parsed result into the static FloatWindowSmallAppView.mFloatWindowBean instead
 * of passing it to the listener.
 */
package com.ixdedex.yoyo.generic.http.model;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.jy.library.http.AsyncHttpClient;
import com.jy.library.http.RequestParams;
import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.bean.AppKeyBean;
import com.ixdedex.yoyo.generic.bean.FloatWindowBean;
import com.ixdedex.yoyo.generic.bean.GamePackage;
import com.ixdedex.yoyo.generic.bean.init.BaPingBean;
import com.ixdedex.yoyo.generic.common.TimeUtils;
import com.ixdedex.yoyo.generic.http.HttpClient;
import com.ixdedex.yoyo.generic.http.HttpClient.OnHttpRespListener;
import com.ixdedex.yoyo.generic.utils.KeyGenerator;
import com.ixdedex.yoyo.generic.utils.KeyGenerator.UrlParameterBean;
import com.ixdedex.yoyo.generic.utils.UrlUtils;
import com.ixdedex.yoyo.generic.widget.FloatWindowSmallAppView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**与运营相关的网络请求
 * 
 *
 */
public class OperationManager {
    /**
     * One callback shared by every method here, but the type of result differs per method (raw
     * String, List, Boolean, bean or the unparsed response), so callers must cast according to the
     * method they called.
     */
    public interface OnResultListener {
        public void OnResult(boolean isSuccess, Object result);
    }

    /** 获取悬浮窗广告 */
    public static void getFloatWindow(Object tag, final OnResultListener listener) {
        RequestParams params = new RequestParams();
        String timeStamp = TimeUtils.getTimeStamp();
        // The timestamp goes into RequestParams and becomes the query string of the base URL,
        // before the context parameters are appended below.
        params.add("timestamp", timeStamp);
        String url = AsyncHttpClient.getUrlWithQueryString("http://i.giftbox.example/user_app_inter/get_suspension_layer",params);
        url = UrlUtils.joinUrls(url, YoYoApplication.getContextParam());
            HttpClient.getInstance().request(tag, url, new OnHttpRespListener() {
                @Override
                public void onHttpResp(boolean isSuccess, String msg, Object obj) {
                    if (isSuccess && null != obj) {
                        String content = obj.toString();
                        // The shared bean is replaced before parsing starts. On a nonzero code or
                        // a parse error, the static field keeps this new, empty or partly filled
                        // object rather than the previous one.
                        FloatWindowSmallAppView.mFloatWindowBean = new FloatWindowBean();
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            // The code is compared as the string "0". Only the first element of
                            // data is read, so a missing data field or an empty array throws
                            // JSONException and ends in the failure callback.
                            if (jsonObject.getString("code").equals("0")) {
                                FloatWindowSmallAppView.mFloatWindowBean.setIcon(jsonObject.getJSONArray("data").getJSONObject(0).getString("icon"));
                                FloatWindowSmallAppView.mFloatWindowBean.setUrl(jsonObject.getJSONArray("data").getJSONObject(0).getString("url"));
                                FloatWindowSmallAppView.mFloatWindowBean.setActivity_name(jsonObject.getJSONArray("data").getJSONObject(0).getString("activity_name"));
                                FloatWindowSmallAppView.mFloatWindowBean.setActivity_id(jsonObject.getJSONArray("data").getJSONObject(0).getString("activity_id"));
                                FloatWindowSmallAppView.mFloatWindowBean.setGame_id(jsonObject.getJSONArray("data").getJSONObject(0).getString("game_id"));
                                // The page array is flattened to a String[] by parseShortcuts
                                // below, not read element by element.
                                JSONArray s = jsonObject.getJSONArray("data").getJSONObject(0).getJSONArray("page");
                                FloatWindowSmallAppView.mFloatWindowBean.setPage(parseShortcuts(s.toString()));
                                // page_type is read as a string and parsed, so a non-numeric value
                                // raises NumberFormatException, which is caught below and reported
                                // as failure.
                                FloatWindowSmallAppView.mFloatWindowBean.setPage_type(Integer.parseInt(jsonObject.getJSONArray("data").getJSONObject(0).getString("page_type"))); 
                                // The listener gets the raw response text, not the bean; the
                                // parsed values are available only through
                                // FloatWindowSmallAppView.mFloatWindowBean.
                                listener.OnResult(true, content);
                            }else{
                                listener.OnResult(false, null);
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            listener.OnResult(false, null);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            listener.OnResult(false, null);
                        }  
                    } else {
                        listener.OnResult(false, null);
                    }
                }

                // Strips JSON syntax from the array's text form and splits on commas, e.g.
                // ["a","b"] becomes a,b and then {"a","b"}. An empty array yields one empty
                // string, and an entry that itself contains a comma is split in two.
                private String[] parseShortcuts(String shortcutsString) {
                    shortcutsString = shortcutsString.replaceAll("\"", "");
                    shortcutsString = shortcutsString.replaceAll("\\[", "");
                    shortcutsString = shortcutsString.replaceAll("]", "");
                    // Removing backslashes makes escape sequences written by JSONArray.toString
                    // lose their backslash; this also drops any backslash that belonged to the
                    // value itself.
                    shortcutsString = shortcutsString.replaceAll("\\\\", "");
                    String[] shortcuts = shortcutsString.split(",");
                    return shortcuts;
                }
            });

    }


    /** 获取巴萍广告
     * @param- position 入口
     * @param- BaPingBean
    */
    public static void getBaPing(Object tag, String position,
            Class BaPingBean, final OnResultListener listener) {
        // position is inserted without URL encoding, so it must already be query-safe.
        String params = "position=" + position;
        String url = UrlUtils.joinUrls("http://ka.giftbox.example/ajax_activity/json_app_ad", params,YoYoApplication.getContextParam());
        // request_array parses the reply into a list of the caller-supplied bean class, and the
        // callback below passes that list through unchanged.
        HttpClient.getInstance().request_array(tag, url, BaPingBean,
                new OnHttpRespListener() {
                    @Override
                    public void onHttpResp(boolean isSuccess, String msg,
                            Object obj) {
                        if (isSuccess && null != obj) {
                            List<BaPingBean> lists = (List<BaPingBean>) obj;
                            listener.OnResult(true, lists);
                        } else {
                            listener.OnResult(false, null);
                        }
                    }
                });

    }
    /** 绑定用户 */
    public static void bindUser(Object tag, String uid,
            String registration, String channelid,final OnResultListener listener) {
        // This map is the form body that is actually posted, including the sign added after it is
        // computed.
        HashMap<String, String> params=new HashMap<String, String>();
        params.put("baidu_channel_id", channelid);
        params.put("registration", registration);
        params.put("uid", uid);
        String timeStamp = TimeUtils.getTimeStamp();
        params.put("timestamp", timeStamp);
        // This list exists only for signing and holds the same four values in alphabetical key
        // order; sign itself is not part of what is signed.
        List<UrlParameterBean> paramList = new ArrayList<UrlParameterBean>();
        paramList.add(new UrlParameterBean("baidu_channel_id",channelid));
        paramList.add(new UrlParameterBean("registration", registration));
        paramList.add(new UrlParameterBean("timestamp", timeStamp));
        paramList.add(new UrlParameterBean("uid", uid));
        params.put("sign", KeyGenerator.getSign(paramList));
        String url = UrlUtils.joinUrls("http://i.giftbox.example/appnewapi/save_user_registration/",YoYoApplication.getContextParam());
        HttpClient.getInstance().request(tag, url, params,
                new OnHttpRespListener() {
                    @Override
                    public void onHttpResp(boolean isSuccess, String msg,
                            Object obj) {
                        if (isSuccess && null != obj) {
                            try {
                                JSONObject json = new JSONObject(obj.toString());
                                Log.i("MyPushMessageReceiver", obj.toString());
                                String code = json.getString("code");
                                // Only code "0" counts as success, and the result is that code
                                // string; any other code or malformed JSON reports false with
                                // null.
                                if(code.equals("0")){
                                    listener.OnResult(true,code);
                                }else{
                                    listener.OnResult(false, null);
                                }
                            } catch (JSONException e) { 
                                e.printStackTrace();
                                listener.OnResult(false, null);
                            }

                        } else {
                            listener.OnResult(false, null);
                        }
                    }
                });

    }
//提交包信息到服务器，返回游戏包列表
    public static void savaPackInfo(Object tag, String packs,
            String devideId,final OnResultListener listener) {
        // The packs text is posted as given, and the same value is signed, together with the
        // device id and the timestamp.
        HashMap<String, String> params=new HashMap<String, String>();
        params.put("device_id", devideId);
        params.put("packs", packs);
        Log.i("ZXC", packs);
        String time=TimeUtils.getTimeStamp();
        params.put("timestamp", time);  
        List<UrlParameterBean> paramList = new ArrayList<UrlParameterBean>();
        paramList.add(new UrlParameterBean("device_id",devideId));
        paramList.add(new UrlParameterBean("packs", packs));
        paramList.add(new UrlParameterBean("timestamp", time));
        params.put("sign", KeyGenerator.getSign(paramList));
        String url = UrlUtils.joinUrls("http://i.giftbox.example/user_app_inter/save_pack_info",YoYoApplication.getContextParam());
        HttpClient.getInstance().request(tag, url, params,true,
                new OnHttpRespListener() {
                    @Override
                    public void onHttpResp(boolean isSuccess, String msg,
                            Object obj) {
                        Log.i("ssd",isSuccess+" "+obj);
                        if (isSuccess && null != obj) { 
                            try {
                                // The list is filled one entry per element of data. An empty array
                                // still succeeds with an empty list.
                                List<GamePackage> gaPakList=new ArrayList<GamePackage>();
                                JSONObject json;
                                json = new JSONObject(obj.toString());
                                // A reply without a data array throws here and falls into the
                                // catch, which reports failure.
                                JSONArray jsonArray=json.getJSONArray("data");
                                for(int i = 0;i<jsonArray.length();i++){
                                    GamePackage gamePackage=new GamePackage();
                                    gamePackage.setGame_name(jsonArray.getJSONObject(i).getString("game_name"));
                                    gamePackage.setGame_id(jsonArray.getJSONObject(i).getString("game_id"));
                                    gamePackage.setIcon(jsonArray.getJSONObject(i).getString("icon"));
                                    gamePackage.setPackage_name(jsonArray.getJSONObject(i).getString("package_name"));
                                    gaPakList.add(gamePackage);
                                }
                                listener.OnResult(true, gaPakList);
                            } catch (Exception e) {
                                listener.OnResult(false, null);
                            }
                        } else {
                            listener.OnResult(false, null);
                        }
                    }
                });
    } 
    
  //提交包信息到服务器，只返回是否成功
    public static void savaPackInfoNoResult(Object tag, String packs,
            String devideId,final OnResultListener listener) {
        HashMap<String, String> params=new HashMap<String, String>();
        params.put("device_id", devideId);
        params.put("packs", packs);
        Log.i("ZXC", packs);
        String time=TimeUtils.getTimeStamp();
        params.put("timestamp", time);
        List<UrlParameterBean> paramList = new ArrayList<UrlParameterBean>();
        paramList.add(new UrlParameterBean("device_id",devideId));
        paramList.add(new UrlParameterBean("packs", packs));
        paramList.add(new UrlParameterBean("timestamp", time));
        params.put("sign", KeyGenerator.getSign(paramList));
        String url = UrlUtils.joinUrls("http://i.giftbox.example/user_app_inter/save_pack_info_new",YoYoApplication.getContextParam());
        HttpClient.getInstance().request(tag, url, params,
                new OnHttpRespListener() {
                    @Override
                    public void onHttpResp(boolean isSuccess, String msg,
                            Object obj) {
                        // The body is never parsed, so any non-null successful reply counts as
                        // success. The result is a Boolean mirroring isSuccess.
                        if (isSuccess && null != obj) {
                             listener.OnResult(true, true);
                        } else {
                            listener.OnResult(false, false);
                        }
                    }
                });
    	}
    
 
    /** 获取新浪key信息*/
    public static void getSinaInfo( Object tag,
            Class AppKeyBean, final OnResultListener listener) {
        // The base URL already carries its query string, so joinUrls only adds the context
        // parameters.
        String url = "http://i.giftbox.example/open_api/request/?action=common.yoyojie.key.info&request_method=get&format=JSON";
        url = UrlUtils.joinUrls(url, YoYoApplication.getContextParam());
        HttpClient.getInstance().request(tag, url,
                new OnHttpRespListener() {
                    @Override
                    public void onHttpResp(boolean isSuccess, String msg,
                            Object obj) {
                        if (isSuccess && null != obj) {
                            try {
                                   JSONObject json = new JSONObject(obj.toString());
                                   // json.get throws JSONException when version_info is absent,
                                   // which sends control to the error-message fallback below.
                                   Object version_info = json.get("version_info");
                                  // fastjson parses the text form of version_info into an
                                  // AppKeyBean, independently of the org.json objects used around
                                  // it.
                                  AppKeyBean bean= JSON.parseObject(version_info.toString(), AppKeyBean.class);
                                  listener.OnResult(true, bean);  
                            } catch (JSONException e) {
                                e.printStackTrace();
                                
                                // Fallback: if the reply carries error.message, that message is
                                // passed with false; if that is missing too, null is passed.
                                try {
                                    String error = new JSONObject(obj.toString()).getJSONObject("error").getString("message");
                                    listener.OnResult(false, error);                                   
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                    listener.OnResult(false, null);
                                }  
                            }
                        }else {
                            listener.OnResult(false, null);
                        }
                    }
                });

    }

    /** 请求userid */
    public static void startGetUserId( Object tag,
            final OnResultListener listener) {
        // The device id is signed together with the timestamp, in the same order it is added to
        // the map.
        String deviceId=YoYoApplication.getDeviceId_2();
        String timeStamp = TimeUtils.getTimeStamp();
        HashMap<String, String> params=new HashMap<String, String>();  
        params.put("deviceid", deviceId);
        params.put("timestamp", timeStamp);
        List<UrlParameterBean> paramList = new ArrayList<UrlParameterBean>();
        paramList.add(new UrlParameterBean("deviceid", deviceId));
        paramList.add(new UrlParameterBean("timestamp", timeStamp));
        params.put("sign", KeyGenerator.getSign(paramList));
        String url = UrlUtils.joinUrls("http://i.giftbox.example/appnewapi/getUserInfo",YoYoApplication.getContextParam());
        HttpClient.getInstance().request(tag, url,params,true,
                new OnHttpRespListener() {
                    @Override
                    public void onHttpResp(boolean isSuccess, String msg,
                            Object obj) {       
                        // The raw response object is passed on both branches, so a failure
                        // callback can still carry a non-null result.
                        if (isSuccess && null != obj) {  
                             listener.OnResult(true, obj);
                        }else{
                            listener.OnResult(false, obj);
                        }
                    }
                });
    }

}
