/*
 * Declares the gift operations as asynchronous requests: each takes a callback whose onSuccess or
 * onFailed delivers the outcome, with U9Error carrying a failure. Detail, my-gift and list
 * callbacks also report a DataSource, telling the caller whether the data came from the local or
 * the remote side. GiftType and DataSource are enums, while type and vip travel as strings in some
 * methods and as ints or strings in others. The three list-fetching methods share
 * GetGiftListCallback, so one handler can serve recommended, hot and search results.
 */
package com.ixdedex.yoyo.generic.gift;

import com.ixdedex.yoyo.framework.error.U9Error;
import com.ixdedex.yoyo.framework.niki.CachePolicy;
import com.ixdedex.yoyo.generic.bean.MyGiftBean;

import java.util.List;

/**
 * <pre>
 *      desc   :礼包管理器
 * </pre>
 */
public interface IGiftManager {
    /**
     * Page numbering starts at 1; no method declared here reads this constant directly.
     */
    public static final int DEFAULT_PAGE = 1;

    public enum GiftType {
        Normal, Vip
    }

    /**
     * Lets one request report results more than once, once for each side it was served from.
     */
    public enum DataSource {
        Local, Remote
    }


    public interface GetActivityGiftDetailCallback {
        void onSuccess(ActivityGiftBean activityGift);

        void onFailed(U9Error error);
    }

    void getActivityGiftDetail(String groups_id, String activity_id, GetActivityGiftDetailCallback callback);


    public interface GetGiftDetailCallback {
        void onSuccess(GiftItemBean gift, DataSource dataSource);

        /**
         * Failure also names its DataSource, so a local failure can be told apart from a remote
         * one.
         */
        void onFailed(U9Error error, DataSource dataSource);
    }

    void getGiftDetail(GiftType type, String gift_id, CachePolicy cachePolicy, GetGiftDetailCallback callback);


    /**
     * 领取礼包结果回调
     */
    public interface ReceiveGiftCallback {
        void onSuccess(ReceiveGiftResultBean.ResultBean result);

        void onFailed(U9Error error);
    }

    void receiveGift(String gift_id, String type, String vip, ReceiveGiftCallback callback);

    /**
     * 淘号结果回调
     */
    public interface TaoGiftCallback {
        void onSuccess(List<String> cards);

        void onFailed(U9Error error);
    }

    void taoGift(String id, TaoGiftCallback callback);

    public interface GetMyGiftCallback {
        void onSuccess(List<MyGiftBean> gifts, DataSource dataSource);

        void onFailed(U9Error error);
    }

    void getMyGiftList(DataSource dataSource, String vip, GetMyGiftCallback callback);


    public interface GetGiftListCallback {
        /**
         * Along with the list, the page number the request was made for is passed back to the
         * caller.
         */
        void onSuccess(GiftListBean giftList, int request_list_from_page, DataSource dataSource);

        void onFailed(U9Error error, DataSource dataSource);
    }

    void getRecommendGiftList(CachePolicy cachePolicy, final String game_id, GetGiftListCallback callback);

    void getHotGiftList(CachePolicy cachePolicy, int type, int order, int page, GetGiftListCallback callback, String vip);


    void searchGift(String keyWords, int type, int page, GetGiftListCallback callback, String vip);
}
