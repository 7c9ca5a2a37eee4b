/*
 * Wraps each server call behind the discover, sign-in, app-recommend, activity-center and auction
 * screens in a static method that builds the request, sends it through the shared HttpClient
 * singleton and hands the outcome to an OnResultListener. Plain reads concatenate their fields
 * into a query string and join it with YoYoApplication.getContextParam(). Signed calls put their
 * fields in a map and also in a list of KeyGenerator.UrlParameterBean, then add
 * KeyGenerator.getSign(list) to the map as "sign". Responses are either cast to the bean Class
 * passed in, probed with org.json for a "result" or "error" object, or parsed with fastjson. No
 * state is kept between calls, and every listener is invoked without a null check, so callers must
 * always pass one.
 */
package com.ixdedex.yoyo.generic.http.model;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.bean.discover.ActionPayInfoBean;
import com.ixdedex.yoyo.generic.bean.discover.ActionPayListBean;
import com.ixdedex.yoyo.generic.bean.discover.ActivityCenterBean;
import com.ixdedex.yoyo.generic.bean.discover.ActivityCenterCommentsBean;
import com.ixdedex.yoyo.generic.bean.discover.ActivityCenterDetailBean;
import com.ixdedex.yoyo.generic.bean.discover.ActivityCenterMyCommentBean;
import com.ixdedex.yoyo.generic.bean.discover.AddActionLogBean;
import com.ixdedex.yoyo.generic.bean.discover.DiscoverListBean;
import com.ixdedex.yoyo.generic.bean.discover.MiniGameListBean;
import com.ixdedex.yoyo.generic.bean.discover.MiniGameViewPagerBean;
import com.ixdedex.yoyo.generic.bean.discover.PlayedGameBean;
import com.ixdedex.yoyo.generic.bean.discover.RecommendAppBean;
import com.ixdedex.yoyo.generic.bean.discover.ScreenAdBean;
import com.ixdedex.yoyo.generic.bean.discover.SignInStateBean;
import com.ixdedex.yoyo.generic.bean.discover.SmallGameItemBean;
import com.ixdedex.yoyo.generic.bean.discover.SubscribeBean;
import com.ixdedex.yoyo.generic.bean.discover.WechatBean;
import com.ixdedex.yoyo.generic.common.Contants;
import com.ixdedex.yoyo.generic.common.FormFile;
import com.ixdedex.yoyo.generic.common.TimeUtils;
import com.ixdedex.yoyo.generic.http.HttpClient;
import com.ixdedex.yoyo.generic.utils.KeyGenerator;
import com.ixdedex.yoyo.generic.utils.UrlUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.egret.egretruntimelauncher.utils.LogUtil;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Declares no fields, so calls only share what HttpClient.getInstance() and the static helpers
 * they call hold themselves.
 */
public class DiscoverManager {


    /**
     * The type of result depends on the method: a bean, a List, a raw response, a JSON String or a
     * built ItemsBean on success. On failure it is usually null, but getSignInNum passes an
     * Integer error code, getEnergy and getSingIn pass the server's error message String, and
     * postComment passes the raw response.
     */
    public interface OnResultListener {
        void OnResult(boolean isSuccess, Object result);
    }

    /*
     * 获取发现列表
     * */
    public static void getDiscoverList(Object tag, Class DiscoverListBean, final OnResultListener listener) {
        // Carries no per-call fields; only the application-wide context parameters are joined onto
        // the base address.
        String url = UrlUtils.joinUrls("http://i.gamehub.example/appapi/appDiscovery", YoYoApplication.getContextParam());
        // request_class hands the callback an object already converted to the Class given here,
        // which is why obj can be cast below; passing another Class makes that cast fail.
        HttpClient.getInstance().request_class(tag, url, DiscoverListBean, new HttpClient.OnHttpRespListener() {
            @Override
            public void onHttpResp(boolean isSuccess, String msg, Object obj) {
                if (isSuccess && obj != null) {
                    DiscoverListBean discoverListBean;
                    // A mismatching object raises ClassCastException, a RuntimeException, which is
                    // logged and turned into a failure result instead of escaping the callback.
                    try {
                        discoverListBean = (DiscoverListBean) obj;
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                        listener.OnResult(false, null);
                        return;
                    }
                    listener.OnResult(true, discoverListBean);
                } else {
                    listener.OnResult(false, null);
                }
            }
        });
    }

    /*公众号轮播图*/
    public static void getWeChatViewPager(Object tag, Class WechatBean, final OnResultListener listener) {
        // Fetches a fixed data page joined with the context parameters; the caller supplies only
        // the target Class and listener.
        String url = UrlUtils.joinUrls("http://sdk.playfest.example/html_data/9051.html", YoYoApplication.getContextParam());
        HttpClient.getInstance().request_class(tag, url, WechatBean, new HttpClient.OnHttpRespListener() {
            @Override
            public void onHttpResp(boolean isSuccess, String msg, Object obj) {
                if (isSuccess && obj != null) {
                    // This cast is not wrapped in a try, so the Class argument must be the
                    // WechatBean class or the callback throws.
                    WechatBean watcgatbean = (com.ixdedex.yoyo.generic.bean.discover.WechatBean) obj;
                    listener.OnResult(true, watcgatbean);
                } else {
                    listener.OnResult(false, null);
                }
            }
        });
    }

    /*小游戏轮播图*/
    public static void getMiniGemaViewPager(Object tag, Class MiniGameViewPagerBean, final OnResultListener listener) {
        // Same flow as getWeChatViewPager, reading a different fixed data page.
        String url = UrlUtils.joinUrls("http://sdk.playfest.example/html_data/9870.html", YoYoApplication.getContextParam());
        HttpClient.getInstance().request_class(tag, url, MiniGameViewPagerBean, new HttpClient.OnHttpRespListener() {
            @Override
            public void onHttpResp(boolean isSuccess, String msg, Object obj) {
                if (isSuccess && obj != null) {
                    // Unguarded cast, so the caller must pass the MiniGameViewPagerBean class.
                    MiniGameViewPagerBean watcgatbean = (com.ixdedex.yoyo.generic.bean.discover.MiniGameViewPagerBean) obj;
                    listener.OnResult(true, watcgatbean);
                } else {
                    listener.OnResult(false, null);
                }
            }
        });
    }

    /*获取小游戏列表*/
    public static void getMiniGameList(Object tag, String ps, String pi, Class MiniGameListBean, final OnResultListener listener) {
        // Page size goes first and page index second; for example ps "20" and pi "2" give
        // "ps=20&pi=2" ahead of the context parameters. Values are not encoded, so they must not
        // contain "&" or "=".
        String url = UrlUtils.joinUrls("http://ka.gamehub.example/ajax_h5game/h5_sdk_game_list", "ps=" + ps + "&pi=" + pi, YoYoApplication.getContextParam());
        // The returned object is cast to MiniGameListBean below, so the Class argument has to
        // match.
        HttpClient.getInstance().request_class(tag, url,MiniGameListBean, new HttpClient.OnHttpRespListener() {
            @Override
            public void onHttpResp(boolean isSuccess, String msg, Object obj) {
                if (isSuccess && obj != null) {
                    MiniGameListBean minigamelistbean = (com.ixdedex.yoyo.generic.bean.discover.MiniGameListBean) obj;
                    listener.OnResult(true, minigamelistbean);
                } else {
                    listener.OnResult(false,null);
                }
            }
        });
    }

    /**
     * 旧版本的获取小游戏列表
     */
    public  static  void getMiniOldGameList(Object tag, String url, Class SmallGameItemBean, final OnResultListener listener){
        // The url is used exactly as given, with no context parameters joined on, so the caller
        // must pass a complete address including any query.
        HttpClient.getInstance().request_class(tag, url, SmallGameItemBean, new HttpClient.OnHttpRespListener() {
            @Override
            public void onHttpResp(boolean isSuccess, String msg, Object obj) {
                if (isSuccess&&obj!=null){
                    Log.i("ssd",obj.toString());
                    // Cast without a guard; a Class other than SmallGameItemBean makes the
                    // callback throw.
                    SmallGameItemBean smallbean = (com.ixdedex.yoyo.generic.bean.discover.SmallGameItemBean) obj;
                    listener.OnResult(true,smallbean);
                }else {
                    listener.OnResult(false,null);
                }
            }
        });
    }

    /*
    * 获取关注状态
    * */
    public static void getSubList(Object tag, String userId, Class SubscribeBean, final OnResultListener listener) {
        // The user id is appended raw, so an id containing "&" would split into extra query
        // fields.
        String params = "user_id=" + userId;
        String url = UrlUtils.joinUrls("http://ka.gamehub.example/game_concern/user_concerns", params, YoYoApplication.getContextParam());
        // The converted object is cast to SubscribeBean, so the Class argument must match.
        HttpClient.getInstance().request_class(tag, url, SubscribeBean, new HttpClient.OnHttpRespListener() {
            @Override
            public void onHttpResp(boolean isSuccess, String msg, Object obj) {
                if (isSuccess && obj != null) {
                    SubscribeBean subscribelbean = (com.ixdedex.yoyo.generic.bean.discover.SubscribeBean) obj;
                    listener.OnResult(true, subscribelbean);
                } else {
                    listener.OnResult(false, null);
                }
            }
        });
    }

    //签到页面的图片轮播 列表
    public static void getSignStateList(Object tag, Class SignInStateBean, final OnResultListener listener) {
        // Reads a fixed data page with the context parameters; nothing user-specific is sent.
        String url = UrlUtils.joinUrls("http://sdk.playfest.example/html_data/7708.html", YoYoApplication.getContextParam());
        HttpClient.getInstance().request_class(tag, url, SignInStateBean, new HttpClient.OnHttpRespListener() {
            @Override
            public void onHttpResp(boolean isSuccess, String msg, Object obj) {
                if (isSuccess && obj != null) {
                    // Unguarded cast to SignInStateBean.
                    SignInStateBean cb = (SignInStateBean) obj;
                    listener.OnResult(true, cb);
                } else {
                    listener.OnResult(false, null);
                }
            }
        });
    }

    /*判断是否签到*/
    public static void getSignInNum(Object tag, String userId, Class SignInNumBean, final OnResultListener listener) {
        //添加参数
        String timeStamp = TimeUtils.getTimeStamp();
        // The second device id from YoYoApplication is one of the three signed fields of this
        // request.
        String deviceId_2 = YoYoApplication.getDeviceId_2();
        // The map is the form body actually sent; every key in it except "sign" is also added to
        // the signing list below.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("device_id", deviceId_2);
        map.put("user_id", userId);
        map.put("timestamp", timeStamp);

        // The list repeats the map's pairs in the same order, because the signature is computed
        // from the list only; a field added to the map but not to the list would be sent unsigned.
        List<KeyGenerator.UrlParameterBean> list = new ArrayList<KeyGenerator.UrlParameterBean>();
        list.add(new KeyGenerator.UrlParameterBean("device_id", deviceId_2));
        list.add(new KeyGenerator.UrlParameterBean("user_id", userId));
        list.add(new KeyGenerator.UrlParameterBean("timestamp", timeStamp));
        // The sign is put in last so it is not part of its own input.
        map.put("sign", KeyGenerator.getSign(list));

        String url = UrlUtils.joinUrls("http://i.gamehub.example/signin/signin_info", YoYoApplication.getContextParam());
        HttpClient.getInstance().request(tag, url, map, true, new HttpClient.OnHttpRespListener() {
            @Override
            public void onHttpResp(boolean isSuccess, String msg, Object obj) {
                if (isSuccess && obj != null) {
                    try {
                        // Parsing obj.toString() lets the response be read whether HttpClient
                        // passed a String or another object that prints as JSON.
                        JSONObject jsonObject1 = new JSONObject(obj.toString());

                        // getJSONObject throws JSONException when "result" is missing or not an
                        // object, which is what sends an error response into the catch branch
                        // below.
                        JSONObject jsonObject = jsonObject1.getJSONObject("result");
                        String Json = jsonObject1.toString();
                        if (jsonObject != null) {
                            // On success the whole response is passed back re-serialized as a
                            // String, not just the "result" object, so the caller parses it again.
                            listener.OnResult(true, Json);
                        } else {
                            listener.OnResult(false, null);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Fallback path: the same text is re-parsed and "error"."code" is read as
                        // an int, so the caller gets false plus an Integer code, for example false
                        // and 1001 for a body of {"error":{"code":1001}}.
                        try {
                            JSONObject jsonObject1 = new JSONObject(obj.toString());
                            JSONObject jsonObject11 = jsonObject1.getJSONObject("error");
                            int code = jsonObject11.getInt("code");
                            if (jsonObject11 != null) {

                                listener.OnResult(false, code);
                            } else {

                                listener.OnResult(false, null);
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                            // Reached when the body has neither a "result" object nor an "error"
                            // object with an integer "code", or is not JSON at all.
                            listener.OnResult(false, null);
                        }
                    }
                } else {

                    // Transport failure or an empty response gives false with null, which callers
                    // cannot tell apart from the malformed-body case.
                    listener.OnResult(false, null);
                }
            }
        });
    }

    //获取当天的签到信息
    public static void getEnergy(Object tag, String userId, Class EnergyBean, final OnResultListener listener) {
        //添加参数
        String timeStamp = TimeUtils.getTimeStamp();
        // Signs only user_id and timestamp, unlike getSignInNum, which also signs the device id.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("user_id", userId);
        map.put("timestamp", timeStamp);

        List<KeyGenerator.UrlParameterBean> list = new ArrayList<KeyGenerator.UrlParameterBean>();
        list.add(new KeyGenerator.UrlParameterBean("user_id", userId));
        list.add(new KeyGenerator.UrlParameterBean("timestamp", timeStamp));
        // Signature over the two listed pairs, stored under "sign" in the body.
        map.put("sign", KeyGenerator.getSign(list));

        // The request goes to a different sign-in endpoint with the same signed-body scheme.
        String url = UrlUtils.joinUrls("http://i.gamehub.example/signin/energy_info", YoYoApplication.getContextParam());
        HttpClient.getInstance().request(tag, url, map, true, new HttpClient.OnHttpRespListener() {
            @Override
            public void onHttpResp(boolean isSuccess, String msg, Object obj) {
                if (isSuccess && obj != null) {
                    try {
                        JSONObject jsonObject1 = new JSONObject(obj.toString());

                        // The value is discarded; get only checks that "result" exists and throws
                        // JSONException when it does not, so missing data takes the error branch.
                        jsonObject1.get("result");
                        // Success passes the original obj, not the parsed JSONObject, leaving
                        // conversion to the caller.
                        listener.OnResult(true, obj);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        try {
                            JSONObject jsonObject1 = new JSONObject(obj.toString());
                            JSONObject jsonObject11 = jsonObject1.getJSONObject("error");
                            // The failure result is the server's "error"."message" text, so the UI
                            // can show it directly.
                            String message = jsonObject11.getString("message");
                            listener.OnResult(false, message);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                            // Neither "result" nor a readable "error"."message" was found.
                            listener.OnResult(false, null);
                        }
                    }
                } else {

                    listener.OnResult(false, null);
                }
            }
        });
    }


    //签到时的广告
    public static void getSigninScreenAD(Object tag, Class ScreenAdBean, final OnResultListener listener) {
        // The base address already carries its own query parameter, and the context parameters are
        // joined after it.
        String url = UrlUtils.joinUrls("http://ka.gamehub.example/ajax_activity/json_app_ad?position=3", YoYoApplication.getContextParam());
        // request_array hands back a List, which is why the callback casts obj to List rather than
        // to a single bean.
        HttpClient.getInstance().request_array(tag, url, ScreenAdBean, new HttpClient.OnHttpRespListener() {
            @Override
            public void onHttpResp(boolean isSuccess, String msg, Object obj) {
                if (isSuccess && obj != null) {
                    Log.v("TAB", "网络请求到的签到广告：" + obj.toString());
                    // The cast is unchecked; the element type is taken on trust from the Class
                    // passed to request_array.
                    List<ScreenAdBean> list = (List<ScreenAdBean>) obj;
                    listener.OnResult(true, list);
                } else {

                    listener.OnResult(false, null);
                }

            }
        });
    }


    /*签到*/
    public static void getSingIn(Object tag, String userId, Class SignInfoBean, final OnResultListener listener) {
        //添加参数
        String timeStamp = TimeUtils.getTimeStamp();
        // Same signed fields as getEnergy: user_id and timestamp.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("user_id", userId);
        map.put("timestamp", timeStamp);

        List<KeyGenerator.UrlParameterBean> list = new ArrayList<KeyGenerator.UrlParameterBean>();
        list.add(new KeyGenerator.UrlParameterBean("user_id", userId));
        list.add(new KeyGenerator.UrlParameterBean("timestamp", timeStamp));
        // The signature covers exactly the two pairs in the list.
        map.put("sign", KeyGenerator.getSign(list));
        // The call posts to the endpoint that records the sign-in itself, not the one that reads
        // its state.
        String url = UrlUtils.joinUrls("http://i.gamehub.example/signin/user_signin", YoYoApplication.getContextParam());

        HttpClient.getInstance().request(tag, url, map, true, new HttpClient.OnHttpRespListener() {
            @Override
            public void onHttpResp(boolean isSuccess, String msg, Object obj) {
                if (isSuccess && obj != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(obj.toString());

                        // Presence check only: a missing "result" throws and routes to the error
                        // handling below.
                        jsonObject.get("result");
                        // Returns the raw response for the caller to parse.
                        listener.OnResult(true, obj);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        try {
                            JSONObject jsonObject = new JSONObject(obj.toString());
                            JSONObject jsonObject1 = jsonObject.getJSONObject("error");
                            // The server's error message becomes the failure result.
                            String message = jsonObject1.getString("message");
                            listener.OnResult(false, message);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                            // The body was not JSON or had no "error"."message", so only false
                            // with null is reported.
                            listener.OnResult(false, null);

                        }

                    }
                } else {

                    listener.OnResult(false, null);
                }

            }
        });
    }


    //获取积分墙的列表
    public static void getAppRec(Object tag, String userId, Class RecommendAppBean, final OnResultListener listener) {
        //添加参数
        String timeStamp = TimeUtils.getTimeStamp();
        HashMap<String, String> map = new HashMap<String, String>();
        // The action name is sent as a field and is also signed, so a change to one must be
        // mirrored in the list.
        map.put("action", "app.recommend.items");
        map.put("user_id", userId);
        map.put("timestamp", timeStamp);

        List<KeyGenerator.UrlParameterBean> list = new ArrayList<KeyGenerator.UrlParameterBean>();
        // List order matches the map: action, user_id, timestamp.
        list.add(new KeyGenerator.UrlParameterBean("action", "app.recommend.items"));
        list.add(new KeyGenerator.UrlParameterBean("user_id", userId));
        list.add(new KeyGenerator.UrlParameterBean("timestamp", timeStamp));
        map.put("sign", KeyGenerator.getSign(list));
        // The base address comes from Contants.APP_RECOMMEND rather than a literal.
        String url = UrlUtils.joinUrls(Contants.APP_RECOMMEND, YoYoApplication.getContextParam());

        HttpClient.getInstance().request(tag, url, map, true, new HttpClient.OnHttpRespListener() {
            @Override
            public void onHttpResp(boolean isSuccess, String msg, Object obj) {
                if (isSuccess && obj != null) {
                    // These three beans are created but not filled or returned; the caller
                    // receives the JSON text instead.
                    RecommendAppBean recommandAppBean = new RecommendAppBean();
                    RecommendAppBean.AppRecommendBean.ItemsBean appRecommandBean = new RecommendAppBean.AppRecommendBean.ItemsBean();
                    RecommendAppBean.AppRecommendBean appRecommendBean = new RecommendAppBean.AppRecommendBean();

                    try {
                        JSONObject jsonObject = new JSONObject(obj.toString());
                        String Json = jsonObject.toString();

                        // Both lookups throw JSONException when the key is missing or of the wrong
                        // type, which the broad catch below turns into failure.
                        JSONObject jsonObject1 = jsonObject.getJSONObject("app_recommend");
                        JSONArray jsonArray = jsonObject1.getJSONArray("items");

                        // Success needs a non-empty items array; for example
                        // {"app_recommend":{"items":[]}} reports false with null, while one or
                        // more items passes the whole response text back.
                        if (jsonObject1 != null && jsonArray != null && jsonArray.length() != 0) {
                            listener.OnResult(true, Json);
                        } else {

                            listener.OnResult(false, null);
                        }

                    } catch (Exception e) {
                        // Any exception while reading the response, including a non-JSON body, is
                        // logged and reported as a plain failure.
                        Log.v("TAB", "应用推荐的异常：" + e.toString());
                        listener.OnResult(false, null);
                    }

                } else {

                    listener.OnResult(false, null);
                }
            }
        });
    }


    //积分墙任务   1 点击下载
    public static void AppRecommDown(Object tag, String userId, String app_id, final OnResultListener listener) {
        //添加参数

        HashMap<String, String> map = new HashMap<String, String>();
        // The action value selects the download task on the shared request endpoint; AppRecommDone
        // differs only in this value and in the response key it reads.
        map.put("action", "app.recommend.task.down");
        map.put("app_id", app_id);
        // The timestamp is taken once and reused for both the map and the signing list, so the
        // signed value matches the sent value.
        String timeStamp = TimeUtils.getTimeStamp();
        map.put("timestamp", timeStamp);
        map.put("user_id", userId);

        // The signing list has the same four pairs in the same order as the map: action, app_id,
        // timestamp, user_id.
        List<KeyGenerator.UrlParameterBean> list = new ArrayList<KeyGenerator.UrlParameterBean>();
        list.add(new KeyGenerator.UrlParameterBean("action", "app.recommend.task.down"));
        list.add(new KeyGenerator.UrlParameterBean("app_id", app_id));
        list.add(new KeyGenerator.UrlParameterBean("timestamp", timeStamp));
        list.add(new KeyGenerator.UrlParameterBean("user_id", userId));
        map.put("sign", KeyGenerator.getSign(list));
        // The endpoint is generic; the action field in the body decides what the server does.
        String url = UrlUtils.joinUrls("http://i.gamehub.example/open_api/request/", YoYoApplication.getContextParam());

        HttpClient.getInstance().request(tag, url, map, true, new HttpClient.OnHttpRespListener() {
            @Override
            public void onHttpResp(boolean isSuccess, String msg, Object obj) {
                if (isSuccess && obj != null) {
                    Log.i("ssd", obj.toString());
                    // A fresh ItemsBean is filled with only app_id, score and energy from the
                    // response; its other fields keep their defaults.
                    RecommendAppBean.AppRecommendBean.ItemsBean appRecommandBean = new RecommendAppBean.AppRecommendBean.ItemsBean();
                    try {
                        JSONObject jsonObject = new JSONObject(obj.toString());
                        // Reads the "app_task_down" object; a missing object or any of its three
                        // keys throws and ends in failure.
                        JSONObject jsonObject1 = jsonObject.getJSONObject("app_task_down");
                        appRecommandBean.setApp_id(jsonObject1.getString("app_id"));
                        appRecommandBean.setScore(jsonObject1.getString("score"));
                        // All three values are read as strings, so numeric JSON values arrive as
                        // their text form.
                        appRecommandBean.setEnergy(jsonObject1.getString("energy"));

                        listener.OnResult(true, appRecommandBean);
                    } catch (Exception e) {
                        // Failure carries null, so the server's error details, if any, are not
                        // passed on.
                        listener.OnResult(false,null);

                        Log.v("TAB", "应用推荐的异常：" + e.toString());

                    }

                } else {

                    listener.OnResult(false, null);
                }
            }
        });
    }

    //积分墙任务   2 点击完成
    public static void AppRecommDone(Object tag, String userId, String app_id, final OnResultListener listener) {
        //添加参数

        HashMap<String, String> map = new HashMap<String, String>();
        // Same signed request as AppRecommDown except for this action value.
        map.put("action", "app.recommend.task.receive");
        map.put("app_id", app_id);
        String timeStamp = TimeUtils.getTimeStamp();
        map.put("timestamp", timeStamp);
        map.put("user_id", userId);

        // Signing list in the same order as the map: action, app_id, timestamp, user_id.
        List<KeyGenerator.UrlParameterBean> list = new ArrayList<KeyGenerator.UrlParameterBean>();
        list.add(new KeyGenerator.UrlParameterBean("action", "app.recommend.task.receive"));
        list.add(new KeyGenerator.UrlParameterBean("app_id", app_id));
        list.add(new KeyGenerator.UrlParameterBean("timestamp", timeStamp));
        list.add(new KeyGenerator.UrlParameterBean("user_id", userId));
        map.put("sign", KeyGenerator.getSign(list));
        String url = UrlUtils.joinUrls("http://i.gamehub.example/open_api/request/", YoYoApplication.getContextParam());
        // Sent to the same generic endpoint; only the action differs from the download step.
        HttpClient.getInstance().request(tag, url, map, true, new HttpClient.OnHttpRespListener() {
            @Override
            public void onHttpResp(boolean isSuccess, String msg, Object obj) {
                if (isSuccess && obj != null) {
                    Log.i("ssd", obj.toString());
                    RecommendAppBean.AppRecommendBean.ItemsBean appRecommandBean = new RecommendAppBean.AppRecommendBean.ItemsBean();
                    try {
                        JSONObject jsonObject = new JSONObject(obj.toString());
                        // Reads the "app_task_receive" object instead of "app_task_down"; the
                        // three fields are copied the same way.
                        JSONObject jsonObject1 = jsonObject.getJSONObject("app_task_receive");
                        appRecommandBean.setApp_id(jsonObject1.getString("app_id"));
                        appRecommandBean.setScore(jsonObject1.getString("score"));
                        appRecommandBean.setEnergy(jsonObject1.getString("energy"));

                        // Returns the built ItemsBean with only app_id, score and energy set.
                        listener.OnResult(true, appRecommandBean);

                    } catch (Exception e) {
                        // Any missing key or non-JSON body reports false with null.
                        listener.OnResult(false, null);
                        Log.v("TAB", "应用推荐的异常：" + e.toString());

                    }

                } else {

                    listener.OnResult(false, null);
                }
            }
        });
    }


    /**
     * Posts a comment with optional photos through requestComment; unlike the other calls it takes
     * no tag.
     */
    public static void postComment(String activity_id, String uid, String content, FormFile[] files, final OnResultListener listener) {
        final HashMap<String, String> map = new HashMap<String, String>();
        map.put("action", "useractivity.comment.publish");
        map.put("activity_id", activity_id);
        map.put("content", content);
        map.put("user_id", uid);
        String timeStamp = TimeUtils.getTimeStamp();
        map.put("timestamp", timeStamp);

        // Files are keyed by position, so two files become "photo[0]" and "photo[1]". A null array
        // sends no files; a null element inside the array throws on getFile().
        Map<String, File> fileList = new HashMap<String, File>();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                fileList.put("photo[" + i + "]", files[i].getFile());
            }
        }

        // The signature covers action, activity_id, timestamp and user_id only; content and the
        // photos are sent but are not part of the signing input.
        List<KeyGenerator.UrlParameterBean> list = new ArrayList<KeyGenerator.UrlParameterBean>();
        list.add(new KeyGenerator.UrlParameterBean("action", "useractivity.comment.publish"));
        list.add(new KeyGenerator.UrlParameterBean("activity_id", activity_id));
        list.add(new KeyGenerator.UrlParameterBean("timestamp", timeStamp));
        list.add(new KeyGenerator.UrlParameterBean("user_id", uid));
        map.put("sign", KeyGenerator.getSign(list));
        // The comment is posted to the generic request endpoint; the action field chooses the
        // publish operation.
        String url = UrlUtils.joinUrls("http://ka.gamehub.example/open_api/request/", YoYoApplication.getContextParam());
        HttpClient.getInstance().requestComment(url, fileList, map, new HttpClient.OnHttpRespListener() {
            @Override
            public void onHttpResp(boolean isSuccess, String msg, Object obj) {
                Log.v("TAB", "111111" + obj + "  " + isSuccess);

                // Starts as valid and is cleared only when the response contains an "error"
                // object.
                boolean isVaild = true;
                try {
                    // String.valueOf turns a null obj into "null", which fails to parse and leaves
                    // isVaild true; the obj != null check below still reports that case as
                    // failure.
                    JSONObject jsonObject = new JSONObject(String.valueOf(obj));
                    // getJSONObject throws when "error" is absent, so reaching the next line means
                    // an error object exists and isVaild becomes false.
                    JSONObject errorObject = jsonObject.getJSONObject("error");
                    isVaild = (errorObject == null);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // No "error" object, or a body that is not JSON, counts as valid.
                    isVaild = true;
                }
                // Success needs transport success, a non-null response and no "error" object.
                // Failure still passes obj so the caller can read the server's error body.
                if (isSuccess && obj != null && isVaild) {
                    listener.OnResult(true, obj);
                } else {
                    listener.OnResult(false, obj);
                }
            }
        });
    }

    /*活动中心*/
    public static void getActivityCenterList(Object tag, String ps, String pi, String uid, String game_id, Class ActivityCenterBean, final OnResultListener listener) {
        // The action and request method travel as query fields on the shared request endpoint
        // instead of in a signed body.
        String action = "useractivity.items";
        String request_method = "GET";
        // For ps "10", pi "1", game_id "7" and uid "5" this gives
        // "action=useractivity.items&page_size=10&page_index=1&request_method=GET&game_id=7&uid=5".
        // Values are not encoded.
        String params = "action=" + action + "&page_size=" + ps + "&page_index=" + pi + "&request_method=" + request_method + "&game_id=" + game_id + "&uid=" + uid;


        String url = UrlUtils.joinUrls("http://ka.gamehub.example/open_api/request/", params, YoYoApplication.getContextParam());
        // The response is converted to the Class given and cast to ActivityCenterBean below.
        HttpClient.getInstance().request_class(tag, url, ActivityCenterBean, new HttpClient.OnHttpRespListener() {
            @Override
            public void onHttpResp(boolean isSuccess, String msg, Object obj) {
                if (isSuccess && obj != null) {

                    try {
                            ActivityCenterBean bean = (ActivityCenterBean) obj;
                            listener.OnResult(true, bean);
                    }catch (Exception e){
                        listener.OnResult(true, null);
                    }
                } else {
                    listener.OnResult(false, null);
                }
            }
        });
    }
    /**
     * Loads one activity by id, converted to the given detail Class.
     */
    public static void getActivityCenterListItem(Object tag, String id, Class ActivityCenterDetailBean, final OnResultListener listener) {
        String action = "useractivity.detail";
        String request_method = "GET";
        // For id "12" this gives "action=useractivity.detail&request_method=GET&id=12".
        String params = "action=" + action + "&request_method=" + request_method + "&id=" + id;


        String url = UrlUtils.joinUrls("http://ka.gamehub.example/open_api/request/", params, YoYoApplication.getContextParam());
        LogUtil.i("hahaaa","obj"+url);
        // The response is converted to the Class given and cast to ActivityCenterDetailBean.
        HttpClient.getInstance().request_class(tag, url, ActivityCenterDetailBean, new HttpClient.OnHttpRespListener() {
            @Override
            public void onHttpResp(boolean isSuccess, String msg, Object obj) {
                if (isSuccess && obj != null) {

                    LogUtil.i("hahaa","obj"+obj.toString());
                    try {
                        ActivityCenterDetailBean bean = (ActivityCenterDetailBean) obj;
                        listener.OnResult(true, bean);
                    }catch (Exception e){
                        listener.OnResult(true, null);
                    }
                } else {
                    listener.OnResult(false, null);
                }
            }
        });
    }

    /**
     * Asks for the comments a given user made on one activity.
     */
    public static void getActivityCenterListItemComment(Object tag, String uid,String activity_id, Class ActivityCenterMyCommentBean, final OnResultListener listener) {
        String action = "useractivity.comment.itemsuser";
        String request_method = "GET";
        // For uid "5" and activity_id "3" this gives
        // "action=useractivity.comment.itemsuser&request_method=GET&uid=5&activity_id=3".
        String params = "action=" + action + "&request_method=" + request_method + "&uid=" + uid+"&activity_id="+activity_id;


        String url = UrlUtils.joinUrls("http://ka.gamehub.example/open_api/request/", params, YoYoApplication.getContextParam());
        LogUtil.i("hahaaa","obj"+url);
        // The converted object is cast to ActivityCenterMyCommentBean.
        HttpClient.getInstance().request_class(tag, url, ActivityCenterMyCommentBean, new HttpClient.OnHttpRespListener() {
            @Override
            public void onHttpResp(boolean isSuccess, String msg, Object obj) {
                if (isSuccess && obj != null) {

                    try {
                        ActivityCenterMyCommentBean bean = (ActivityCenterMyCommentBean) obj;
                        listener.OnResult(true, bean);

                    }catch (Exception e){
                        listener.OnResult(true, null);
                    }
                } else {
                    listener.OnResult(false, null);
                }
            }
        });
    }

    /**
     * Pages through an activity's comments; the int arguments map to the server's short field
     * names.
     */
    public static void getActivityCenterListItemComments(Object tag, String uid,String activity_id,int maximum_rows,int page_index, Class ActivityCenterCommentsBean, final OnResultListener listener) {
        String action = "useractivity.comment.itemsnew";
        String request_method = "GET";
        // page_index becomes "pi" and maximum_rows becomes "ps"; for example page 2 with 10 rows
        // gives "...&pi=2&uid=...&activity_id=...&ps=10".
        String params = "action=" + action + "&request_method=" + request_method + "&pi="+page_index+"&uid=" + uid+"&activity_id="+activity_id+"&ps="+maximum_rows;


        String url = UrlUtils.joinUrls("http://ka.gamehub.example/open_api/request/", params, YoYoApplication.getContextParam());
        LogUtil.i("地址","obj"+url);
        // The converted object is cast to ActivityCenterCommentsBean.
        HttpClient.getInstance().request_class(tag, url, ActivityCenterCommentsBean, new HttpClient.OnHttpRespListener() {
            @Override
            public void onHttpResp(boolean isSuccess, String msg, Object obj) {
                if (isSuccess && obj != null) {

                    LogUtil.i("hahaaaaaaaaaaaa","obj"+obj.toString());
                    try {
                        ActivityCenterCommentsBean bean = (ActivityCenterCommentsBean) obj;
                        listener.OnResult(true, bean);
                    }catch (Exception e){
                        listener.OnResult(true, null);
                    }
                } else {
                    listener.OnResult(false, null);
                }
            }
        });
    }

    /**
     * Looks up game info for the given id string; the list element type is fixed to PlayedGameBean
     * regardless of the Class argument.
     */
    public static void getPlayedGameList(Object tag, String gameids, Class ScreenAdBean, final OnResultListener listener) {
        String url;
        // TextUtils.isEmpty is true for both null and "", and either case sends "gameids=0" so the
        // query field is never left empty.
        if (!TextUtils.isEmpty(gameids)){
            String params = "gameids=" + gameids;

            url = UrlUtils.joinUrls("http://ka.gamehub.example/ajax_h5game/getInfoBYGameids", params, YoYoApplication.getContextParam());
        }else {

            String params = "gameids=" + 0;
            url = UrlUtils.joinUrls("http://ka.gamehub.example/ajax_h5game/getInfoBYGameids", params, YoYoApplication.getContextParam());
        }

        // This overload takes no bean Class, so the callback receives the response text and parses
        // it itself.
        HttpClient.getInstance().request(tag, url, new HttpClient.OnHttpRespListener() {
            @Override
            public void onHttpResp(boolean isSuccess, String msg, Object obj) {
                if (isSuccess && obj != null) {
                    // fastjson parses the body as a JSON array of PlayedGameBean objects.
                    List<PlayedGameBean> beans = JSON.parseArray(obj.toString(), PlayedGameBean.class);
                    listener.OnResult(true, beans);
                } else {
                    listener.OnResult(false, null);
                }
            }
        });
    }

    /**
     * Reads one auction by id and parses the response with fastjson into ActionPayInfoBean.
     */
    public static void getActionInfo(Object tag, String auction_id, Class ActionPayInfoBean, final OnResultListener listener) {
            String params = "auction_id=" + auction_id;

            // The auction id is the only call-specific field joined onto the address.
            String   url = UrlUtils.joinUrls("http://ka.gamehub.example/auction/getAuctionInfo", params, YoYoApplication.getContextParam());
        HttpClient.getInstance().request(tag, url, new HttpClient.OnHttpRespListener() {
            @Override
            public void onHttpResp(boolean isSuccess, String msg, Object obj) {
                if (isSuccess && obj != null) {
                    // Parsing is done here rather than by HttpClient, because this request
                    // overload returns only text.
                    ActionPayInfoBean beans = JSON.parseObject(obj.toString(),ActionPayInfoBean.class);
                    listener.OnResult(true,beans);
                } else {
                    listener.OnResult(false, null);
                }
            }
        });
    }
    /**
     * Pages through an auction's log entries.
     */
    public static void getActionLog(Object tag, String auction_id, String pi, String ps, Class ActionPayListBean, final OnResultListener listener) {
            // For auction_id "8", pi "1" and ps "20" this gives "auction_id=8&pi=1&ps=20".
            String params = "auction_id=" + auction_id+"&pi="+pi+"&ps="+ps;

            String url = UrlUtils.joinUrls("http://ka.gamehub.example/auction/getAuctionLog", params, YoYoApplication.getContextParam());
        HttpClient.getInstance().request(tag, url, new HttpClient.OnHttpRespListener() {
            @Override
            public void onHttpResp(boolean isSuccess, String msg, Object obj) {
                if (isSuccess && obj != null) {
                    // The response text is parsed with fastjson into ActionPayListBean.
                    ActionPayListBean beans = JSON.parseObject(obj.toString(), ActionPayListBean.class);
                    listener.OnResult(true, beans);
                } else {
                    listener.OnResult(false, null);
                }
            }
        });
    }

    /**
     * Posts a signed score entry for an auction; all fields travel in the form body, and the
     * address carries only the context parameters.
     */
    public static void addActionLog(Object tag,String auction_id,String uid,String score,Class AddActionLogBean,final OnResultListener listener){

        String timeStamp = TimeUtils.getTimeStamp();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("auction_id", auction_id);
        map.put("uid", uid);
        map.put("score", score);
        // The timestamp is taken once so the sent and signed values match.
        map.put("timestamp", timeStamp);

        // The signing list mirrors the map in order: auction_id, uid, score, timestamp.
        List<KeyGenerator.UrlParameterBean> list = new ArrayList<KeyGenerator.UrlParameterBean>();
        list.add(new KeyGenerator.UrlParameterBean("auction_id", auction_id));
        list.add(new KeyGenerator.UrlParameterBean("uid", uid));
        list.add(new KeyGenerator.UrlParameterBean("score", score));
        list.add(new KeyGenerator.UrlParameterBean("timestamp", timeStamp));
        // The signature over the four listed pairs is stored in the body under "sign".
        map.put("sign", KeyGenerator.getSign(list));

        String params =  "auction_id="+auction_id+"&uid="+uid+"&score="+score+"&timestamp="+timeStamp+"&sign="+KeyGenerator.getSign(list);
        String   url = UrlUtils.joinUrls("http://ka.gamehub.example/auction/addAuctionLog",  YoYoApplication.getContextParam());
        // The signed map is posted with the same request overload as the sign-in calls.
        HttpClient.getInstance().request(tag, url,map, true,new HttpClient.OnHttpRespListener() {
            @Override
            public void onHttpResp(boolean isSuccess, String msg, Object obj) {
                if (isSuccess && obj != null) {
                    // The response text is parsed with fastjson into AddActionLogBean and passed
                    // on as the success result.
                    AddActionLogBean beans = JSON.parseObject(obj.toString(),AddActionLogBean.class);
                    listener.OnResult(true,beans);
                } else {
                    listener.OnResult(false,null);
                }
            }
        });

    }
}
