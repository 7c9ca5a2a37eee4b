/*
 * Implements IGiftManager by turning each gift query into RequestParams and sending it either to a
 * NikiFactory query, which may answer from its cache or the network, or straight to an HTTP
 * client. Results reach the caller's callback tagged with a DataSource, Local or Remote.
 * toNikiParam makes the params' text the cache key, currentUid supplies the logged-in user's id,
 * and listCallback adapts every list query. The user's own gifts are mirrored in a FinalDb table:
 * a Remote fetch replaces it and a Local read returns it.
 */
package com.ixdedex.yoyo.generic.gift;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.ixdedex.yoyo.framework.error.U9Error;
import com.ixdedex.yoyo.framework.niki.CachePolicy;
import com.ixdedex.yoyo.framework.niki.NikiQuery;
import com.ixdedex.yoyo.framework.niki.NikiRequestParam;
import com.ixdedex.yoyo.framework.niki.factory.NikiFactory;
import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.bean.MyGiftBean;
import com.ixdedex.yoyo.generic.http.model.MyManager;
import com.ixdedex.yoyo.generic.common.TimeUtils;
import com.ixdedex.yoyo.generic.utils.KeyGeneratorV2;
import com.jy.library.db.FinalDb;
import com.jy.library.http.AsyncHttpClient;
import com.jy.library.http.AsyncHttpResponseHandler;
import com.jy.library.http.RequestParams;
import com.jy.library.json.JsonUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * IGiftManager 的实现：礼包查询走 NikiFactory 的各个 Niki 请求，我的礼包存于 FinalDb
 */
public class GiftManager implements IGiftManager {

    private static final String ACTIVITY_GIFT_URL = "http://ka.giftportal.example/ajax_activity/json_app_by_collection_id";
    private static final String HOT_GIFT_PAGE_SIZE = "20";
    private static final String MY_GIFT_PAGE_SIZE = "100";

    private final Context mContext;
    private final FinalDb mFinalDb;
    /**
     * One client per manager, used only by getActivityGiftDetail; every other query goes through
     * NikiFactory.
     */
    private final AsyncHttpClient mHttpClient = new AsyncHttpClient();

    public GiftManager(Context context) {
        mContext = context;
        // Opens the download.db FinalDb that holds the MyGiftBean table, which getMyGiftList reads
        // and rewrites.
        mFinalDb = FinalDb.create(context, "download.db");
    }

    /** 请求参数同时作为 Niki 缓存的 key */
    private static NikiRequestParam toNikiParam(final RequestParams params) {
        return new NikiRequestParam() {
            @Override
            public RequestParams getParams() {
                return params;
            }

            @Override
            public String getParamsKey() {
                // The key is whatever params.toString() yields, so the cache tells requests apart
                // only as far as that text differs.
                return params.toString();
            }
        };
    }

    /**
     * Returns an empty string when the application instance, its user manager or the stored user
     * info is missing. Anonymous requests therefore still carry a uid parameter.
     */
    private static String currentUid() {
        YoYoApplication app = YoYoApplication.getInstance();
        if (app == null || app.getUserManager() == null || !app.getUserManager().hasUserInfo()) {
            return "";
        }
        return app.getUserManager().getUserInfo().getUid();
    }

    @Override
    public void getActivityGiftDetail(String groups_id, String uid, final GetActivityGiftDetailCallback callback) {
        RequestParams params = new RequestParams();
        params.add("collection_id", groups_id);
        params.add("uid", uid);
        mHttpClient.get(ACTIVITY_GIFT_URL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                try {
                    // The response's list array is re-wrapped under a data key so JsonUtil can
                    // fill ActivityGiftBean's data. A response without list throws here and ends
                    // in onFailed.
                    JSONArray list = new JSONObject(content).getJSONArray("list");
                    JSONObject wrapped = new JSONObject();
                    wrapped.put("data", list);
                    ActivityGiftBean bean = new JsonUtil().parserJson(wrapped.toString(), ActivityGiftBean.class);
                    // A parse that yields no bean or no data takes the same failure path as
                    // malformed JSON.
                    if (bean == null || bean.getData() == null) {
                        throw new Exception("data error");
                    }
                    callback.onSuccess(bean);
                } catch (Exception e) {
                    callback.onFailed(new U9Error("getActivityGiftDetail error:" + e.getMessage()));
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                // Transport failures report a fixed message and drop the error and content.
                callback.onFailed(new U9Error("网络原因，请求失败"));
            }
        });
    }

    @Override
    public void getGiftDetail(GiftType type, String gift_id, CachePolicy cachePolicy,
                              final GetGiftDetailCallback callback) {
        RequestParams params = new RequestParams();
        // Vip gifts are looked up by vip_id, every other GiftType by activity_id.
        params.add(type == GiftType.Vip ? "vip_id" : "activity_id", gift_id);
        params.add("uid", currentUid());
        NikiFactory.getInstance().queryGiftDetail(toNikiParam(params), cachePolicy,
                new NikiQuery.DataReceiveCallback<GiftItemBean>() {
                    @Override
                    public void onSuccess(GiftItemBean object, boolean fromLocal) {
                        // The Niki fromLocal flag is mapped onto DataSource so the caller can tell
                        // a cached answer from a fresh one.
                        callback.onSuccess(object, fromLocal ? DataSource.Local : DataSource.Remote);
                    }

                    @Override
                    public void onFailed(U9Error nikiError, boolean fromLocal) {
                        callback.onFailed(nikiError, fromLocal ? DataSource.Local : DataSource.Remote);
                    }
                });
    }

    /**
     * 调用方传入 (礼包 id, 验证码, uid)
     */
    @Override
    public void receiveGift(String gift_id, String code, String uid, final ReceiveGiftCallback callback) {
        // Each value sent is also added to signList in the same order, and the sign over that list
        // is appended last. A parameter added to only one of the two lists would make the sign
        // cover different data from what is sent.
        String deviceId = YoYoApplication.getDeviceId_2();
        String timestamp = TimeUtils.getTimeStamp();
        RequestParams params = new RequestParams();
        List<KeyGeneratorV2.UrlParameterBean> signList = new ArrayList<KeyGeneratorV2.UrlParameterBean>();
        params.add("uid", uid);
        signList.add(new KeyGeneratorV2.UrlParameterBean("uid", uid));
        params.add("device_id", deviceId);
        signList.add(new KeyGeneratorV2.UrlParameterBean("device_id", deviceId));
        params.add("activity_id", gift_id);
        signList.add(new KeyGeneratorV2.UrlParameterBean("activity_id", gift_id));
        // The code is sent and signed only when it is non-empty. Without a captcha, the sign
        // covers four pairs: uid, device_id, activity_id and timestamp.
        if (!TextUtils.isEmpty(code)) {
            params.add("code", code);
            signList.add(new KeyGeneratorV2.UrlParameterBean("code", code));
        }
        params.add("timestamp", timestamp);
        signList.add(new KeyGeneratorV2.UrlParameterBean("timestamp", timestamp));
        params.add("sign", KeyGeneratorV2.getSign(signList));
        // Uses CachePolicy.REMOTE_ONLY like taoGift and searchGift, and drops fromLocal because
        // this callback has no DataSource.
        NikiFactory.getInstance().queryGrabGiftResult(toNikiParam(params), CachePolicy.REMOTE_ONLY,
                new NikiQuery.DataReceiveCallback<ReceiveGiftResultBean.ResultBean>() {
                    @Override
                    public void onSuccess(ReceiveGiftResultBean.ResultBean object, boolean fromLocal) {
                        callback.onSuccess(object);
                    }

                    @Override
                    public void onFailed(U9Error nikiError, boolean fromLocal) {
                        callback.onFailed(nikiError);
                    }
                });
    }

    @Override
    public void taoGift(String id, final TaoGiftCallback callback) {
        RequestParams params = new RequestParams();
        // Only activity_id is sent, with no uid or sign, and the list of strings is passed through
        // unchanged.
        params.add("activity_id", id);
        NikiFactory.getInstance().queryTaoGiftResult(toNikiParam(params), CachePolicy.REMOTE_ONLY,
                new NikiQuery.DataReceiveCallback<List<String>>() {
                    @Override
                    public void onSuccess(List<String> object, boolean fromLocal) {
                        callback.onSuccess(object);
                    }

                    @Override
                    public void onFailed(U9Error nikiError, boolean fromLocal) {
                        callback.onFailed(nikiError);
                    }
                });
    }

    /**
     * Local 读 FinalDb；Remote 用 uid 拉取我的礼包（json_mygift_by_uid），替换 FinalDb 中的内容
     */
    @Override
    public void getMyGiftList(DataSource dataSource, String uid, final GetMyGiftCallback callback) {
        // A Local read answers synchronously from FinalDb. A null from findAll is a failure, while
        // an empty list is a success with no gifts.
        if (dataSource == DataSource.Local) {
            List<MyGiftBean> gifts = mFinalDb.findAll(MyGiftBean.class);
            if (gifts == null) {
                callback.onFailed(new U9Error("no local gifts"));
            } else {
                callback.onSuccess(gifts, DataSource.Local);
            }
            return;
        }
        // The remote reply is parsed with the MyGiftBean in bean.my, a different class from the
        // MyGiftBean stored in FinalDb, so entries are converted below.
        MyManager.getMyGiftList(this, uid, "1", MY_GIFT_PAGE_SIZE,
                com.ixdedex.yoyo.generic.bean.my.MyGiftBean.class, new MyManager.OnResultListener() {
                    @Override
                    public void OnResult(boolean isOK, Object obj) {
                        if (!isOK || obj == null) {
                            callback.onFailed(new U9Error("网络原因，请求失败"));
                            return;
                        }
                        List<MyGiftBean> gifts = new ArrayList<MyGiftBean>();
                        try {
                            // Only card id, activity id, name and logo, get time, game id and
                            // name, and price are copied into the stored bean.
                            com.ixdedex.yoyo.generic.bean.my.MyGiftBean remote = JSON.parseObject(obj.toString(),
                                    com.ixdedex.yoyo.generic.bean.my.MyGiftBean.class);
                            // A reply with no list yields an empty result, and that still clears
                            // the table below.
                            if (remote.getList() != null) {
                                for (com.ixdedex.yoyo.generic.bean.my.MyGiftBean.ListEntity item : remote.getList()) {
                                    MyGiftBean gift = new MyGiftBean();
                                    gift.setCard_id(item.getCard_id());
                                    gift.setActivity_id(item.getActivity_id());
                                    gift.setActivity_name(item.getActivity_name());
                                    gift.setActivity_logo(item.getActivity_logo());
                                    gift.setGet_time(item.getGet_time());
                                    gift.setGame_id(item.getGame_id());
                                    gift.setGame_name(item.getGame_name());
                                    gift.setPrice(item.getPrice());
                                    gifts.add(gift);
                                }
                            }
                        } catch (Exception e) {
                            // Any conversion failure returns before the table is touched, so the
                            // earlier local copy survives.
                            callback.onFailed(new U9Error("getMyGiftList error:" + e.getMessage()));
                            return;
                        }
                        // The table is wiped and refilled only after the whole reply has
                        // converted, so a later Local read returns exactly this Remote result.
                        mFinalDb.deleteAll(MyGiftBean.class);
                        for (MyGiftBean gift : gifts) {
                            mFinalDb.save(gift);
                        }
                        callback.onSuccess(gifts, DataSource.Remote);
                    }
                });
    }

    /**
     * Shared by every list query. It passes back the page the caller asked for, so results can be
     * placed by page.
     */
    private NikiQuery.DataReceiveCallback<GiftListBean> listCallback(final int page,
                                                                    final GetGiftListCallback callback) {
        return new NikiQuery.DataReceiveCallback<GiftListBean>() {
            @Override
            public void onSuccess(GiftListBean object, boolean fromLocal) {
                callback.onSuccess(object, page, fromLocal ? DataSource.Local : DataSource.Remote);
            }

            @Override
            public void onFailed(U9Error nikiError, boolean fromLocal) {
                callback.onFailed(nikiError, fromLocal ? DataSource.Local : DataSource.Remote);
            }
        };
    }

    @Override
    public void getRecommendGiftList(CachePolicy cachePolicy, String game_id, GetGiftListCallback callback) {
        RequestParams params = new RequestParams();
        // Sends gameid without an underscore plus the current uid. Having no paging, it always
        // reports DEFAULT_PAGE.
        params.add("gameid", game_id);
        params.add("uid", currentUid());
        NikiFactory.getInstance().queryRecommendGiftList(toNikiParam(params), cachePolicy,
                listCallback(DEFAULT_PAGE, callback));
    }

    @Override
    public void getHotGiftList(CachePolicy cachePolicy, int type, int order, int page,
                               GetGiftListCallback callback, String vip) {
        RequestParams params = new RequestParams();
        // ps is the page size and pi the page index, and the type argument travels as cost. With
        // page 2 the request carries ps=20 and pi=2.
        params.add("ps", HOT_GIFT_PAGE_SIZE);
        params.add("pf", "andriod");
        params.add("pi", String.valueOf(page));
        params.add("uid", currentUid());
        params.add("vip", vip);
        params.add("cost", String.valueOf(type));
        NikiFactory.getInstance().queryHotGiftList(toNikiParam(params), cachePolicy, listCallback(page, callback));
    }

    /**
     * 调用方传入 (关键字, 页码, 每页条数, 回调, uid)
     */
    @Override
    public void searchGift(String keyWords, int page, int pageSize, GetGiftListCallback callback, String uid) {
        // Always goes to the network. page and pageSize go out as pi and ps, and uid is the
        // caller's rather than currentUid().
        RequestParams params = new RequestParams();
        params.add("kw", keyWords);
        params.add("uid", uid);
        params.add("pi", String.valueOf(page));
        params.add("ps", String.valueOf(pageSize));
        NikiFactory.getInstance().querySearchGiftResult(toNikiParam(params), CachePolicy.REMOTE_ONLY,
                listCallback(page, callback));
    }
}
