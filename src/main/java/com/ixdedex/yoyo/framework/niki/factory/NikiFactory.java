/*
 * Builds and reuses one network query per remote endpoint, all sharing one NikiEnvironment made
 * from the Context given to createInstance. Each public query method, on its first call, creates a
 * NikiContainer bound to a fixed URL and HTTP method plus an anonymous NikiObjectTransformer,
 * wraps it in a NikiQuery and keeps that in a field. Every call then sets the request parameters
 * and cache policy on the stored query and starts findObject with the caller's callback. Each
 * transformer parses the body in transform to build the result, and parses it again in isSuccess
 * to check the fields that endpoint requires. createInstance must run before getInstance.
 */
package com.ixdedex.yoyo.framework.niki.factory;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.jy.library.json.JsonUtil;
import com.jy.library.util.L;
import com.ixdedex.yoyo.framework.error.RemoteReturnErrorException;
import com.ixdedex.yoyo.framework.error.U9Error;
import com.ixdedex.yoyo.framework.niki.CachePolicy;
import com.ixdedex.yoyo.framework.niki.HttpRequestMethod;
import com.ixdedex.yoyo.framework.niki.NikiContainer;
import com.ixdedex.yoyo.framework.niki.NikiEnvironment;
import com.ixdedex.yoyo.framework.niki.NikiObjectTransformer;
import com.ixdedex.yoyo.framework.niki.NikiQuery;
import com.ixdedex.yoyo.framework.niki.NikiRequestParam;
import com.ixdedex.yoyo.generic.bean.CarouselListBean;
import com.ixdedex.yoyo.generic.bean.GameBean;
import com.ixdedex.yoyo.generic.bean.SmallGameListBean;
import com.ixdedex.yoyo.generic.bean.StartingNoticeDataBean;
import com.ixdedex.yoyo.generic.bean.UpdateInfoBean;
import com.ixdedex.yoyo.generic.bean.VideoInfoList;
import com.ixdedex.yoyo.generic.gift.GiftItemBean;
import com.ixdedex.yoyo.generic.gift.GiftListBean;
import com.ixdedex.yoyo.generic.gift.ReceiveGiftResultBean;
import com.ixdedex.yoyo.generic.gift.TaoGiftResultBean;
import com.ixdedex.yoyo.generic.helper.JsonHelper;
import com.ixdedex.yoyo.generic.wxapi.ShareInfoBean;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds one lazily built query per endpoint for the life of the singleton. The URL, HTTP method
 * and transformer chosen on first use therefore stay fixed, while request parameters and cache
 * policy are replaced on every call.
 */
public class NikiFactory {
    /**
     * Set only by createInstance; getInstance throws until then. Once set it is never replaced, so
     * a later createInstance with another Context has no effect.
     */
    private static NikiFactory instance = null;

    /**
     * Created once from the first Context and handed to every container built below, so all
     * endpoints share the same environment.
     */
    private NikiEnvironment env;

    // Queries, created lazily on first use
    private NikiQuery<JSONObject> opCodeQuery;
    /**
     * Each query field stays null until its method first runs, then holds that query for every
     * later call. The type argument is what the callback receives, e.g. a Long for the timestamp
     * and a list of card ids for the tao result.
     */
    private NikiQuery<Long> timeStampQuery;
    private NikiQuery<CarouselListBean> carouselQuery;
    private NikiQuery<GiftListBean> hotGiftListQuery;
    private NikiQuery<List<String>> taoGiftResultQuery;
    private NikiQuery<ReceiveGiftResultBean.ResultBean> grabGiftResultQuery;
    private NikiQuery<GiftItemBean> giftDetailQuery;
    private NikiQuery<GiftListBean> searchGiftResultQuery;
    private NikiQuery<GiftListBean> recomendGiftListQuery;
    private NikiQuery<VideoInfoList> videoInfoQuery;
    private NikiQuery<UpdateInfoBean> updateInfoQuery;
    private NikiQuery<StartingNoticeDataBean> startingNoticeQuery;
    private NikiQuery<GameBean> gameDetailQuery;
    private NikiQuery<ShareInfoBean> gamePlayingWxQuery;
    private NikiQuery<SmallGameListBean> smallGameQuery;

    /**
     * Private, so createInstance is the only way to build an instance and the environment exists
     * once.
     */
    private NikiFactory(Context context) {
        env = new NikiEnvironment(context);
    }

    public static NikiFactory getInstance() {
        // Throws instead of returning null when createInstance has not run, so a missing startup
        // call fails at the first use.
        if (instance == null) {
            throw new RuntimeException("NullPointExcepton:Please call createInstance() first");
        }
        return instance;
    }

    /**
     * The first call wins and its Context backs the environment from then on; repeat calls are
     * ignored.
     */
    public static void createInstance(Context context) {
        if (instance == null) {
            instance = new NikiFactory(context);
        }
    }

    /**
     * 小游戏列表网络请求
     */
    public void querySmallGame(NikiRequestParam requestParam, CachePolicy policy,
                               NikiQuery.DataReceiveCallback<SmallGameListBean> callback) {
        // Container and transformer are built only on the first call; later calls skip this block
        // and reuse them.
        if (smallGameQuery == null) {
            NikiContainer<SmallGameListBean> smallGameContainer = new NikiContainer<SmallGameListBean>(
                    env, SmallGameListBean.class);
            smallGameContainer.setDetailURL("http://games.egret-labs.org/gameList.php",
                    HttpRequestMethod.GET, new NikiObjectTransformer<SmallGameListBean>() {
                        @Override
                        public SmallGameListBean transform(String content) {
                            JsonUtil jsonUtil;
                            SmallGameListBean gameListBean;
                            // Any exception from parsing makes transform return null instead of
                            // propagating.
                            try {

                                jsonUtil = new JsonUtil();
                                gameListBean = jsonUtil.parserJson(content,
                                        SmallGameListBean.class);
                            } catch (Exception e) {
                                return null;
                            }
                            return gameListBean;
                        }

                        // Parses the body a second time, independently of transform, and returns
                        // false on any exception, including the data check below.
                        @Override
                        public boolean isSuccess(String content) {
                            try {

                                JsonUtil jsonUtil = new JsonUtil();
                                SmallGameListBean gameListBean = jsonUtil.parserJson(content,
                                        SmallGameListBean.class);
                                // Both the hot list and the game list must be present; a body that
                                // parses but lacks either one counts as failure.
                                if (gameListBean == null || gameListBean.getHot_list() == null
                                        || gameListBean.getGame_list() == null) {
                                    throw new Exception("Data error");
                                }
                            } catch (Exception e) {
                                return false;
                            }
                            return true;
                        }

                        // Always null here, so a failure on this endpoint carries no U9Error
                        // detail.
                        @Override
                        public U9Error getError(String content) {
                            return null;
                        }
                    });
            smallGameQuery = new NikiQuery<SmallGameListBean>(smallGameContainer);
        }
        // These setters run on every call and overwrite whatever the previous call left on the
        // shared query before findObject starts it with this call's callback.
        smallGameQuery.setRequestObject(requestParam);
        smallGameQuery.setCachePolicy(policy);
        // The result is delivered through the callback, not returned from this method.
        smallGameQuery.findObject(callback);
    }

    /**
     * 微信分享网络请求
     */
    public void queryGamePlayingWX(NikiRequestParam requestParam, CachePolicy policy,
                                   NikiQuery.DataReceiveCallback<ShareInfoBean> callback) {
        if (gamePlayingWxQuery == null) {
            NikiContainer<ShareInfoBean> gamePlayingWXContainer = new NikiContainer<ShareInfoBean>(
                    env, ShareInfoBean.class);
            // Sent as POST, unlike most endpoints here; success requires a non-null data payload.
            gamePlayingWXContainer.setDetailURL("http://i.giftportal.example/appnewapi/getShareUrl",
                    HttpRequestMethod.POST, new NikiObjectTransformer<ShareInfoBean>() {
                        @Override
                        public ShareInfoBean transform(String content) {
                            JsonUtil jsonUtil;
                            ShareInfoBean shareInfoBean;
                            try {
                                jsonUtil = new JsonUtil();
                                shareInfoBean = jsonUtil.parserJson(content, ShareInfoBean.class);
                            } catch (Exception e) {
                                return null;
                            }
                            return shareInfoBean;
                        }

                        @Override
                        public boolean isSuccess(String content) {
                            try {
                                JsonUtil jsonUtil = new JsonUtil();
                                ShareInfoBean shareInfoBean = jsonUtil.parserJson(content,
                                        ShareInfoBean.class);
                                if (shareInfoBean == null || shareInfoBean.getData() == null) {
                                    throw new Exception("data error");
                                }
                            } catch (Exception e) {
                                return false;
                            }
                            return true;
                        }

                        @Override
                        public U9Error getError(String content) {
                            return null;
                        }
                    });
            gamePlayingWxQuery = new NikiQuery<ShareInfoBean>(gamePlayingWXContainer);
        }
        gamePlayingWxQuery.setRequestObject(requestParam);
        gamePlayingWxQuery.setCachePolicy(policy);
        gamePlayingWxQuery.findObject(callback);
    }

    public void queryGiftCarousel(NikiRequestParam requestParam, CachePolicy policy,
                                  NikiQuery.DataReceiveCallback<CarouselListBean> callback) {
        if (carouselQuery == null) {
            NikiContainer<CarouselListBean> carouselContainer = new NikiContainer<CarouselListBean>(
                    env, CarouselListBean.class);
            carouselContainer.setDetailURL("http://sdk.giftportal.example/html_data/5040.html",
                    HttpRequestMethod.GET, new NikiObjectTransformer<CarouselListBean>() {
                        @Override
                        public CarouselListBean transform(String content) {
                            JsonUtil jsonUtil;
                            CarouselListBean carouselListBean;
                            try {
                                // The raw body goes through JsonHelper.formatCarouselJsonStr
                                // before parsing. isSuccess does the same, so both judge identical
                                // text and agree on the outcome.
                                content = JsonHelper.formatCarouselJsonStr(content);
                                jsonUtil = new JsonUtil();
                                carouselListBean = jsonUtil.parserJson(content,
                                        CarouselListBean.class);
                            } catch (Exception e) {
                                return null;
                            }
                            return carouselListBean;
                        }

                        @Override
                        public boolean isSuccess(String content) {
                            try {
                                content = JsonHelper.formatCarouselJsonStr(content);
                                JsonUtil jsonUtil = new JsonUtil();
                                CarouselListBean carouselListBean = jsonUtil.parserJson(content,
                                        CarouselListBean.class);
                                if (carouselListBean == null || carouselListBean.getData() == null) {
                                    throw new Exception("data error");
                                }
                            } catch (Exception e) {
                                return false;
                            }
                            return true;
                        }

                        @Override
                        public U9Error getError(String content) {
                            return null;
                        }
                    });
            carouselQuery = new NikiQuery<CarouselListBean>(carouselContainer);
        }
        carouselQuery.setRequestObject(requestParam);
        carouselQuery.setCachePolicy(policy);
        carouselQuery.findObject(callback);
    }

    public void queryHotGiftList(NikiRequestParam requestParam, CachePolicy policy,
                                 NikiQuery.DataReceiveCallback<GiftListBean> callback) {
        // The hot and recommended lists both produce GiftListBean but keep separate queries, so
        // each keeps its own parameters and cache policy.
        if (hotGiftListQuery == null) {
            NikiContainer<GiftListBean> hotGiftListContainer = new NikiContainer<GiftListBean>(env,
                    GiftListBean.class);
            hotGiftListContainer.setDetailURL(
                    "http://ka.giftportal.example/ajax_activity/json_yoyojie_by_page",
                    HttpRequestMethod.GET, new NikiObjectTransformer<GiftListBean>() {
                        @Override
                        public GiftListBean transform(String content) {
                            JsonUtil jsonUtil;
                            GiftListBean giftListBean;
                            try {
                                jsonUtil = new JsonUtil();
                                giftListBean = jsonUtil.parserJson(content, GiftListBean.class);
                                // Logs the whole raw body at info level under the tag AAA every
                                // time transform runs.
                                Log.i("AAA", content);
                                // A null list makes this loop throw, so transform returns null.
                                // Otherwise every item whose logo is null gets an empty string, so
                                // no returned item carries a null logo.
                                for (GiftItemBean item : giftListBean.getList()) {
                                    if (item.getActivity_logo() == null) {
                                        item.setActivity_logo("");
                                    }
                                }
                            } catch (Exception e) {
                                return null;
                            }
                            return giftListBean;
                        }

                        @Override
                        public boolean isSuccess(String content) {
                            try {
                                JsonUtil jsonUtil = new JsonUtil();
                                GiftListBean giftListBean = jsonUtil
                                        .parserJson(content, GiftListBean.class);
                                if (giftListBean == null || giftListBean.getList() == null) {
                                    throw new Exception("data error");
                                }
                            } catch (Exception e) {
                                return false;
                            }
                            return true;
                        }

                        @Override
                        public U9Error getError(String content) {
                            return null;
                        }
                    });
            hotGiftListQuery = new NikiQuery<GiftListBean>(hotGiftListContainer);
        }
        hotGiftListQuery.setRequestObject(requestParam);
        hotGiftListQuery.setCachePolicy(policy);
        hotGiftListQuery.findObject(callback);
    }

    public void queryRecommendGiftList(NikiRequestParam requestParam, CachePolicy policy,
                                       NikiQuery.DataReceiveCallback<GiftListBean> callback) {
        if (recomendGiftListQuery == null) {
            NikiContainer<GiftListBean> recommendGiftListContainer = new NikiContainer<GiftListBean>(
                    env, GiftListBean.class);
            recommendGiftListContainer.setDetailURL(
                    "http://ka.giftportal.example/ajax_activity/json_app_by_gameid",
                    HttpRequestMethod.GET, new NikiObjectTransformer<GiftListBean>() {
                        @Override
                        public GiftListBean transform(String content) {
                            JsonUtil jsonUtil;
                            GiftListBean giftListBean;
                            try {
                                // This endpoint answers with a bare JSON array. It is wrapped in
                                // an object with list and totalnum before parsing as GiftListBean;
                                // e.g. a three-item array becomes an object whose list holds those
                                // items and whose totalnum is 3. A body that is not an array
                                // throws and gives null.
                                JSONArray array = new JSONArray(content);
                                JSONObject jo = new JSONObject();
                                jo.put("list", array);
                                jo.put("totalnum", array.length());
                                jsonUtil = new JsonUtil();
                                giftListBean = jsonUtil.parserJson(jo.toString(),
                                        GiftListBean.class);
                                for (GiftItemBean item : giftListBean.getList()) {
                                    if (item.getActivity_logo() == null) {
                                        item.setActivity_logo("");
                                    }
                                }
                            } catch (Exception e) {
                                return null;
                            }
                            return giftListBean;
                        }

                        @Override
                        public boolean isSuccess(String content) {
                            try {
                                // Applies the same wrapping as transform, so validation judges
                                // exactly the object transform will parse.
                                JSONObject jo = new JSONObject();
                                JSONArray array = new JSONArray(content);
                                jo.put("list", array);
                                jo.put("totalnum", array.length());

                                JsonUtil jsonUtil = new JsonUtil();
                                GiftListBean giftListBean = jsonUtil.parserJson(jo.toString(),
                                        GiftListBean.class);
                                if (giftListBean == null || giftListBean.getList() == null) {
                                    throw new Exception("data error");
                                }
                            } catch (Exception e) {
                                return false;
                            }
                            return true;
                        }

                        @Override
                        public U9Error getError(String content) {
                            return null;
                        }
                    });
            recomendGiftListQuery = new NikiQuery<GiftListBean>(recommendGiftListContainer);
        }
        recomendGiftListQuery.setRequestObject(requestParam);
        recomendGiftListQuery.setCachePolicy(policy);
        recomendGiftListQuery.findObject(callback);
    }

    public void queryVideoInfo(NikiRequestParam requestParam, CachePolicy policy,
                                    NikiQuery.DataReceiveCallback<VideoInfoList> callback) {
        if (videoInfoQuery == null) {
            NikiContainer<VideoInfoList> container = new NikiContainer<>(
                    env, VideoInfoList.class);
            container.setDetailURL("http://www.mediahost.example/download/yoyo_kaxiang/main.json",
                    HttpRequestMethod.GET, new NikiObjectTransformer<VideoInfoList>() {
                        @Override
                        public VideoInfoList transform(String content) {
                            VideoInfoList bean;
                            try {
                                JsonUtil jsonUtil = new JsonUtil();
                                bean = jsonUtil.parserJson(content, VideoInfoList.class);
                            } catch (Exception e) {
                                return null;
                            }
                            return bean;
                        }

                        @Override
                        public boolean isSuccess(String content) {
                            try {
                                JsonUtil jsonUtil = new JsonUtil();
                                VideoInfoList bean = jsonUtil
                                        .parserJson(content, VideoInfoList.class);
                                // Any non-null VideoInfoList counts as success; none of its fields
                                // are checked.
                                if (bean == null) {
                                    throw new Exception("bean == null");
                                }
                            } catch (Exception e) {
                                return false;
                            }
                            return true;
                        }

                        @Override
                        public U9Error getError(String content) {
                            return null;
                        }
                    });
            videoInfoQuery = new NikiQuery<>(container);
        }
        videoInfoQuery.setRequestObject(requestParam);
        videoInfoQuery.setCachePolicy(policy);
        videoInfoQuery.findObject(callback);
    }

    /**
     * The url argument is read only on the first call, when the container is built. Later calls
     * reuse that container, so a different url passed later is not requested.
     */
    public void queryUpdateInfo(NikiRequestParam requestParam, CachePolicy policy, String url,
                                NikiQuery.DataReceiveCallback<UpdateInfoBean> callback) {
        if (updateInfoQuery == null) {
            NikiContainer<UpdateInfoBean> container = new NikiContainer<UpdateInfoBean>(env,
                    UpdateInfoBean.class);
            // Logs the url at error level, and only on the first call, because it sits inside the
            // lazy block.
            Log.e("update", "url=" + url);
            container.setDetailURL(url, HttpRequestMethod.GET,
                    new NikiObjectTransformer<UpdateInfoBean>() {
                        @Override
                        public UpdateInfoBean transform(String content) {
                            JsonUtil jsonUtil;
                            UpdateInfoBean updateInfoBean;
                            try {
                                jsonUtil = new JsonUtil();
                                updateInfoBean = jsonUtil.parserJson(content, UpdateInfoBean.class);
                            } catch (Exception e) {
                                return null;
                            }
                            return updateInfoBean;
                        }

                        @Override
                        public boolean isSuccess(String content) {
                            try {
                                JsonUtil jsonUtil = new JsonUtil();
                                UpdateInfoBean updateInfoBean = jsonUtil
                                        .parserJson(content, UpdateInfoBean.class);
                                if (updateInfoBean == null) {
                                    throw new Exception("bean is null");
                                }
                                if (updateInfoBean.getData() == null) {
                                    throw new Exception("bean.getData() is null");
                                }
                                // Success needs a non-null data whose isStatus() is true. A
                                // well-formed reply with status false is treated like a parse
                                // error.
                                if (!updateInfoBean.getData().isStatus()) {
                                    throw new Exception("status is false");
                                }
                            } catch (Exception e) {
                                return false;
                            }
                            return true;
                        }

                        @Override
                        public U9Error getError(String content) {
                            return null;
                        }
                    });
            updateInfoQuery = new NikiQuery<UpdateInfoBean>(container);
        }
        updateInfoQuery.setRequestObject(requestParam);
        updateInfoQuery.setCachePolicy(policy);
        updateInfoQuery.findObject(callback);
    }

    public void queryTimeStamp(NikiRequestParam requestParam, CachePolicy policy,
                               NikiQuery.DataReceiveCallback<Long> callback) {
        if (timeStampQuery == null) {
            // Built without a bean class, since the result is a plain Long read straight from the
            // JSON.
            NikiContainer<Long> container = new NikiContainer<Long>(env);
            container.setDetailURL("http://i.giftportal.example/appnewapi/gettimestamp",
                    HttpRequestMethod.GET, new NikiObjectTransformer<Long>() {

                        @Override
                        public Long transform(String content) {
                                Long timestamp;
                                try {
                                    // optJSONObject returns null when data is missing, so the
                                    // chained optLong throws and the catch gives 0; optLong itself
                                    // gives 0 when timestamp is absent. E.g. both a body with an
                                    // empty data object and unparseable text yield 0L.
                                    timestamp = new JSONObject(content).optJSONObject("data")
                                            .optLong("timestamp");
                                } catch (Exception e) {
                                    timestamp = 0L;
                                }
                                return timestamp;
                        }

                        @Override
                        public boolean isSuccess(String content) {
                            try {
                                // Checks only that the body parses and has a data object. A data
                                // object without a timestamp still counts as success, and
                                // transform then returns 0.
                                new JSONObject(content).optJSONObject("data")
                                        .optLong("timestamp");
                            } catch (Exception e) {
                                return false;
                            }
                            return true;
                        }

                        @Override
                        public U9Error getError(String content) {
                            return null;
                        }
                    });
            timeStampQuery = new NikiQuery<Long>(container);
        }
        timeStampQuery.setRequestObject(requestParam);
        timeStampQuery.setCachePolicy(policy);
        timeStampQuery.findObject(callback);
    }

    public void queryOpCode(NikiRequestParam requestParam, CachePolicy policy,
                            NikiQuery.DataReceiveCallback<JSONObject> callback) {
        if (opCodeQuery == null) {
            // Built with the string op_code instead of a bean class; the result is the parsed
            // JSONObject itself.
            NikiContainer<JSONObject> container = new NikiContainer<JSONObject>(env, "op_code");
            container.setDetailURL("http://down.gamestudio.example/yoyo/yoyo_kaxiang/op_code.json",
                    HttpRequestMethod.GET, new NikiObjectTransformer<JSONObject>() {
                        @Override
                        public JSONObject transform(String content) {
                            JSONObject msgJson;
                            try {
                                msgJson = new JSONObject(content);
                            } catch (Exception e) {
                                return null;
                            }
                            return msgJson;
                        }

                        @Override
                        public boolean isSuccess(String content) {
                            try {
                                // Success rests only on the body parsing as a JSON object; no key
                                // is required.
                                JSONObject msgJson = new JSONObject(content);
                                if (msgJson == null) {
                                    throw new Exception("data error");
                                }
                            } catch (Exception e) {
                                return false;
                            }
                            return true;
                        }

                        @Override
                        public U9Error getError(String content) {
                            return null;
                        }
                    });
            opCodeQuery = new NikiQuery<JSONObject>(container);
        }
        opCodeQuery.setRequestObject(requestParam);
        opCodeQuery.setCachePolicy(policy);
        opCodeQuery.findObject(callback);
    }

    public void queryStartingNotice(NikiRequestParam requestParam, CachePolicy policy,
                                    NikiQuery.DataReceiveCallback<StartingNoticeDataBean> callback) {
        if (startingNoticeQuery == null) {
            NikiContainer<StartingNoticeDataBean> container = new NikiContainer<StartingNoticeDataBean>(
                    env);
            container.setDetailURL(
                    "http://sdk.giftportal.example/cmstop_api/getList/section_get",
                    HttpRequestMethod.GET, new NikiObjectTransformer<StartingNoticeDataBean>() {
                        @Override
                        public StartingNoticeDataBean transform(String content) {
                            JsonUtil jsonUtil;
                            StartingNoticeDataBean bean;
                            try {
                                JSONObject jso = new JSONObject(content);
                                // state must read as true and a data key must exist. data must be
                                // an array whose first element is itself an array, and that inner
                                // array's first object becomes the bean. E.g. data holding one
                                // inner array of two objects yields a bean from the first; the
                                // rest are ignored.
                                if (jso.optString("state", "false").equals("true")
                                        && jso.has("data")) {
                                    JSONArray dataObj = jso.getJSONArray("data");
                                    // An empty outer or inner array falls through to the final
                                    // return null without any exception.
                                    if (dataObj.length() > 0) {
                                        dataObj = dataObj.getJSONArray(0);
                                        if (dataObj.length() > 0) {
                                            jsonUtil = new JsonUtil();
                                            bean = jsonUtil.parserJson(
                                                    dataObj.getJSONObject(0).toString(),
                                                    StartingNoticeDataBean.class);
                                            return bean;
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                return null;
                            }
                            return null;
                        }

                        @Override
                        public boolean isSuccess(String content) {
                            try {
                                JSONObject jso = new JSONObject(content);
                                // Follows transform's path: each branch where transform would end
                                // with null returns false here, and a null result from parserJson
                                // also counts as failure.
                                if (jso.optString("state", "false").equals("true")
                                        && jso.has("data")) {
                                    JSONArray dataObj = jso.getJSONArray("data");
                                    if (dataObj.length() > 0) {
                                        dataObj = dataObj.getJSONArray(0);
                                        if (dataObj.length() > 0) {
                                            JsonUtil jsonUtil = new JsonUtil();
                                            StartingNoticeDataBean bean = jsonUtil.parserJson(
                                                    dataObj.getJSONObject(0).toString(),
                                                    StartingNoticeDataBean.class);
                                            if (bean == null) {
                                                throw new Exception("data error");
                                            }
                                        } else {
                                            return false;
                                        }
                                    } else {
                                        return false;
                                    }
                                } else {
                                    return false;
                                }
                            } catch (Exception e) {
                                return false;
                            }
                            return true;
                        }

                        @Override
                        public U9Error getError(String content) {
                            return null;
                        }
                    });
            startingNoticeQuery = new NikiQuery<StartingNoticeDataBean>(container);
        }
        startingNoticeQuery.setRequestObject(requestParam);
        startingNoticeQuery.setCachePolicy(policy);
        startingNoticeQuery.findObject(callback);
    }

    public void querySearchGiftResult(NikiRequestParam requestParam, CachePolicy policy,
                                      NikiQuery.DataReceiveCallback<GiftListBean> callback) {
        if (searchGiftResultQuery == null) {
            NikiContainer<GiftListBean> searchGiftResultContainer = new NikiContainer<GiftListBean>(
                    env);
            searchGiftResultContainer.setDetailURL(
                    "http://ka.giftportal.example/search/search_word_for_app",
                    HttpRequestMethod.GET, new NikiObjectTransformer<GiftListBean>() {
                        @Override
                        public GiftListBean transform(String content) {
                            JsonUtil jsonUtil;
                            GiftListBean bean = null;
                            // Logs the whole raw body under tag ssu every time transform runs,
                            // before parsing.
                            Log.i("ssu", content);
                            try {
                                jsonUtil = new JsonUtil();
                                bean = jsonUtil.parserJson(content, GiftListBean.class);
                                // A null list throws here and the catch returns null; otherwise
                                // null logos become empty strings.
                                for (GiftItemBean item : bean.getList()) {
                                    if (item.getActivity_logo() == null) {

                                        item.setActivity_logo("");
                                    }
                                }
                            } catch (Exception e) {
                                return null;
                            }
                            return bean;
                        }

                        @Override
                        public boolean isSuccess(String content) {
                            try {
                                JsonUtil jsonUtil = new JsonUtil();
                                GiftListBean giftListBean = jsonUtil
                                        .parserJson(content, GiftListBean.class);
                                // Fails on a null bean or a null list, the same conditions that
                                // make transform return null.
                                if (giftListBean == null || giftListBean.getList() == null) {
                                    throw new Exception("data error");
                                }
                                for (GiftItemBean item : giftListBean.getList()) {
                                    if (item.getActivity_logo() == null) {
                                        item.setActivity_logo("");
                                    }
                                }
                            } catch (Exception e) {
                                return false;
                            }
                            return true;
                        }

                        @Override
                        public U9Error getError(String content) {
                            return null;
                        }
                    });
            searchGiftResultQuery = new NikiQuery<GiftListBean>(searchGiftResultContainer);
        }
        searchGiftResultQuery.setRequestObject(requestParam);
        searchGiftResultQuery.setCachePolicy(policy);
        searchGiftResultQuery.findObject(callback);
    }

    /**
     * 礼包详情网络请求
     */
    public void queryGiftDetail(NikiRequestParam requestParam, CachePolicy policy,
                                NikiQuery.DataReceiveCallback<GiftItemBean> callback) {
        if (giftDetailQuery == null) {
            NikiContainer<GiftItemBean> giftDetailContainer = new NikiContainer<GiftItemBean>(env,
                    GiftItemBean.class);
            giftDetailContainer.setDetailURL(
                    "http://ka.giftportal.example/ajax_activity/json_yoyojie_by_activityid",
                    HttpRequestMethod.GET, new NikiObjectTransformer<GiftItemBean>() {
                        @Override
                        public GiftItemBean transform(String content) {
                            JsonUtil jsonUtil;
                            GiftItemBean bean;
                            try {
                                // The body is a JSON array and only its first object is used. An
                                // empty array makes getJSONObject(0) throw, so transform returns
                                // null and isSuccess returns false. A null logo becomes an empty
                                // string.
                                JSONArray array = new JSONArray(content);
                                jsonUtil = new JsonUtil();
                                JSONObject obj = array.getJSONObject(0);
                                bean = jsonUtil.parserJson(obj.toString(), GiftItemBean.class);
                                if (bean.getActivity_logo() == null) {
                                    bean.setActivity_logo("");
                                }
                            } catch (Exception e) {
                                return null;
                            }
                            return bean;
                        }

                        @Override
                        public boolean isSuccess(String content) {
                            try {
                                JSONArray array = new JSONArray(content);
                                JsonUtil jsonUtil = new JsonUtil();
                                JSONObject obj = array.getJSONObject(0);
                                GiftItemBean bean = jsonUtil.parserJson(obj.toString(),
                                        GiftItemBean.class);
                                if (bean == null) {
                                    throw new Exception("data error");
                                }
                                if (bean.getActivity_logo() == null) {
                                    bean.setActivity_logo("");
                                }
                            } catch (Exception e) {
                                return false;
                            }
                            return true;
                        }

                        @Override
                        public U9Error getError(String content) {
                            return null;
                        }
                    });
            giftDetailQuery = new NikiQuery<GiftItemBean>(giftDetailContainer);
        }
        giftDetailQuery.setRequestObject(requestParam);
        giftDetailQuery.setCachePolicy(policy);
        giftDetailQuery.findObject(callback);
    }

    /**
     * 游戏详情网络请求
     */
    public void queryGameDetail(NikiRequestParam requestParam, CachePolicy policy,
                                NikiQuery.DataReceiveCallback<GameBean> callback) {
        if (gameDetailQuery == null) {
            NikiContainer<GameBean> gameDetailContainer = new NikiContainer<>(env, GameBean.class);

            gameDetailContainer.setDetailURL("http://app.gameinfo.example/interface/get_game_app_info",
                    HttpRequestMethod.GET, new NikiObjectTransformer<GameBean>() {
                @Override
                public GameBean transform(String content) {
                    GameBean bean;
                    try {
                        JSONObject obj = new JSONObject(content);
                        // status must be exactly 200; when it is missing optInt gives -1, which
                        // also fails. Fields are copied one by one from data rather than mapped by
                        // JsonUtil, and a missing data object makes the first optString throw,
                        // giving null.
                        if (obj.optInt("status", -1) != 200) {
                            throw new RuntimeException("数据获取失败");
                        }
                        JSONObject data = obj.optJSONObject("data");
                        bean = new GameBean();
                        bean.setScore(data.optString("score"));
                        bean.setStars((float) data.optDouble("stars"));
                        bean.setGame_name(data.optString("game_name"));
                        bean.setGame_id(data.optString("game_id"));
                        bean.setIntro(data.optString("intro"));
                        bean.setIcon(data.optString("icon"));
                        // When android_app is present, its icon replaces the one read from data.
                        // If android_app has no icon, optString gives an empty string and that
                        // empty value still replaces it.
                        JSONObject android = data.optJSONObject("android_app");
                        if (android != null) {
                            bean.setIcon(android.optString("icon"));
                            bean.setDownload_url(android.optString("download_url"));
                            bean.setFilesize(android.optString("filesize"));
                            bean.setPackage_name(android.optString("package_name"));
                            bean.setArtist_name(android.optString("artist_name"));
                            // The iphone value is read as text and split into shortcuts. When the
                            // key is missing, optString gives an empty string, which splits into
                            // one empty entry.
                            String iphone = android.optString("iphone");
                            if (iphone != null) {
                                String[] shortcuts = parseShortcuts(iphone);
                                bean.setShortcuts(shortcuts);
                            }
                        }
                    } catch (Exception e) {
                        // Prints the stack trace before returning null; the other transforms here
                        // fail without logging.
                        e.printStackTrace();
                        return null;
                    }
                    return bean;
                }

                // Strips double quotes, square brackets and backslashes, then splits on commas.
                // E.g. ["x","y"] becomes x,y and then the two entries x and y; spaces after commas
                // are kept.
                private String[] parseShortcuts(String shortcutsString) {
                    return shortcutsString.replaceAll("\"", "")
                            .replaceAll("\\[", "")
                            .replaceAll("]", "")
                            .replaceAll("\\\\", "")
                            .split(",");
                }

                @Override
                public boolean isSuccess(String content) {
                    try {
                        // Repeats the whole build from transform and discards the bean. Success
                        // means that same build finishes without throwing, so the two copies must
                        // be edited together to stay in step.
                        JSONObject obj = new JSONObject(content);
                        if (obj.optInt("status", -1) != 200) {
                            throw new RuntimeException("数据获取失败");
                        }
                        JSONObject data = obj.optJSONObject("data");
                        GameBean bean = new GameBean();
                        bean.setScore(data.optString("score"));
                        bean.setStars((float) data.optDouble("stars"));
                        bean.setGame_name(data.optString("game_name"));
                        bean.setGame_id(data.optString("game_id"));
                        bean.setIntro(data.optString("intro"));
                        bean.setIcon(data.optString("icon"));
                        JSONObject android = data.optJSONObject("android_app");
                        if (android != null) {
                            bean.setIcon(android.optString("icon"));
                            bean.setDownload_url(android.optString("download_url"));
                            bean.setFilesize(android.optString("filesize"));
                            bean.setPackage_name(android.optString("package_name"));
                            bean.setArtist_name(android.optString("artist_name"));
                            String iphone = android.optString("iphone");
                            if (iphone != null) {
                                String[] shortcuts = parseShortcuts(iphone);
                                bean.setShortcuts(shortcuts);
                            }
                        }

                    } catch (Exception e) {
                        return false;
                    }
                    return true;
                }

                @Override
                public U9Error getError(String content) {
                    return null;
                }
            });
            gameDetailQuery = new NikiQuery<>(gameDetailContainer);
        }
        gameDetailQuery.setRequestObject(requestParam);
        gameDetailQuery.setCachePolicy(policy);
        gameDetailQuery.findObject(callback);
    }

    public void queryTaoGiftResult(NikiRequestParam requestParam, CachePolicy policy,
                                   NikiQuery.DataReceiveCallback<List<String>> callback) {
        if (taoGiftResultQuery == null) {
            // Built without a bean class. The callback receives the list of card ids from the
            // result, not the whole TaoGiftResultBean.
            NikiContainer<List<String>> taoGiftResultContainer = new NikiContainer<List<String>>(
                    env);
            taoGiftResultContainer.setDetailURL(
                    "http://ka.giftportal.example/activity_api/taoappjsonpactivity",
                    HttpRequestMethod.GET, new NikiObjectTransformer<List<String>>() {

                        @Override
                        public List<String> transform(String content) {
                            JsonUtil jsonUtil;
                            List<String> giftResultBean = null;
                            try {
                                jsonUtil = new JsonUtil();
                                TaoGiftResultBean taoGiftResultBean = jsonUtil.parserJson(content,
                                        TaoGiftResultBean.class);
                                // A missing result with a server error raises
                                // RemoteReturnErrorException, but the catch below treats it like
                                // any other failure and returns null, so the error does not reach
                                // the caller. A null parse result throws on getResult and also
                                // gives null.
                                if (taoGiftResultBean.getResult() == null
                                        && taoGiftResultBean.getError() != null) {
                                    throw new RemoteReturnErrorException(taoGiftResultBean
                                            .getError());
                                }
                                if (taoGiftResultBean.getResult() == null) {
                                    throw new Exception("result is null");
                                }

                                if (taoGiftResultBean.getResult().getCard_id() == null) {
                                    throw new Exception("list is null");
                                }

                                giftResultBean = taoGiftResultBean.getResult().getCard_id();
                            } catch (Exception e) {
                                return null;
                            }
                            return giftResultBean;
                        }

                        @Override
                        public boolean isSuccess(String content) {
                            try {
                                JsonUtil jsonUtil = new JsonUtil();
                                TaoGiftResultBean taoGiftResultBean = jsonUtil.parserJson(content,
                                        TaoGiftResultBean.class);

                                // Same three checks as transform: server error, missing result,
                                // missing card id list. Any of them yields false, and getError
                                // below supplies no detail.
                                if (taoGiftResultBean.getResult() == null
                                        && taoGiftResultBean.getError() != null) {
                                    throw new RemoteReturnErrorException(taoGiftResultBean
                                            .getError());
                                }
                                if (taoGiftResultBean.getResult() == null) {
                                    throw new Exception("result is null");
                                }

                                if (taoGiftResultBean.getResult().getCard_id() == null) {
                                    throw new Exception("list is null");
                                }

                            } catch (Exception e) {
                                return false;
                            }
                            return true;
                        }

                        @Override
                        public U9Error getError(String content) {
                            return null;
                        }
                    });
            taoGiftResultQuery = new NikiQuery<List<String>>(taoGiftResultContainer);
        }
        taoGiftResultQuery.setRequestObject(requestParam);
        taoGiftResultQuery.setCachePolicy(policy);
        taoGiftResultQuery.findObject(callback);
    }

    public void queryGrabGiftResult(NikiRequestParam requestParam, CachePolicy policy,
                                    NikiQuery.DataReceiveCallback<ReceiveGiftResultBean.ResultBean> callback) {
        if (grabGiftResultQuery == null) {
            NikiContainer<ReceiveGiftResultBean.ResultBean> grabGiftResultContainer =
                    new NikiContainer<ReceiveGiftResultBean.ResultBean>(env);
            grabGiftResultContainer.setDetailURL(
                    "http://ka.giftportal.example/activity_api/getappverifyactivity",
                    HttpRequestMethod.POST, new NikiObjectTransformer<ReceiveGiftResultBean.ResultBean>() {
                        // Written by isSuccess on each failure and read by getError. Success does
                        // not clear it, so it holds the last failure's error until the next
                        // failure replaces it. The state lives in the one transformer shared by
                        // every grab call.
                        U9Error nikiError;

                        @Override
                        public ReceiveGiftResultBean.ResultBean transform(String content) {
                            JsonUtil jsonUtil;
                            ReceiveGiftResultBean.ResultBean resultBean;
                            try {
                                jsonUtil = new JsonUtil();
                                ReceiveGiftResultBean giftResultBean = jsonUtil.parserJson(
                                        content, ReceiveGiftResultBean.class);
                                // A missing result with an error is caught below and returns null;
                                // when both are null, the null result is returned directly. Card
                                // ids are not checked here, so a result with an empty card id is
                                // still returned.
                                if (giftResultBean.getResult() == null
                                        && giftResultBean.getError() != null) {
                                    throw new RemoteReturnErrorException(giftResultBean.getError());
                                }
                                resultBean = giftResultBean.getResult();
                            } catch (Exception e) {
                                e.printStackTrace();
                                return null;
                            }
                            return resultBean;
                        }

                        @Override
                        public boolean isSuccess(String content) {
                            // Logs the raw body under tag dev on every check, before the null
                            // test.
                            L.e("dev", "Grab gift" + content);
                            try {
                                if (content == null) {
                                    throw new Exception("content is null");
                                }
                                JsonUtil jsonUtil = new JsonUtil();
                                ReceiveGiftResultBean giftResultBean = jsonUtil.parserJson(content,
                                        ReceiveGiftResultBean.class);

                                if (giftResultBean == null) {
                                    throw new Exception("bean is null");
                                }

                                if (giftResultBean.getResult() == null
                                        && giftResultBean.getError() != null) {
                                    throw new RemoteReturnErrorException(giftResultBean.getError());
                                }

                                // A result is accepted only with a non-empty card id;
                                // TextUtils.isEmpty treats null and the empty string alike.
                                if (giftResultBean.getResult() == null
                                        ||
                                        TextUtils.isEmpty(giftResultBean.getResult().getCard_id())
                                        ) {
                                    throw new Exception("result is null");
                                }
                            } catch (RemoteReturnErrorException e) {
                                nikiError = e.getError();
                                return false;
                            } catch (Exception e) {
                                nikiError = new U9Error("grabGif error:" + e.getMessage());
                                return false;
                            }
                            return true;
                        }

                        @Override
                        public U9Error getError(String content) {
                            // Returns what isSuccess last stored and ignores content, so it is
                            // meaningful only right after isSuccess has returned false.
                            return nikiError;
                        }
                    });
            grabGiftResultQuery = new NikiQuery<ReceiveGiftResultBean.ResultBean>(grabGiftResultContainer);
        }

        // As with every other query here, parameters and cache policy replace the previous call's
        // values before the request starts.
        grabGiftResultQuery.setRequestObject(requestParam);
        grabGiftResultQuery.setCachePolicy(policy);
        grabGiftResultQuery.findObject(callback);
    }
}
