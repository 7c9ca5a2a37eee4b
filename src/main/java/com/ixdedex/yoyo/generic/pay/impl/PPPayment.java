/*
 * Pays for a gift item through the cn.alrovan.pppayment SDK. getOrderParams builds a signed
 * create-order request with pay id 2. Once the order is loaded, payTask logs it, calls startSafe
 * and then startPPPayment with the order and merchant ids, and passes this object as the
 * ResponseDataToMerchant receiver. The SDK reports back through responseData, which forwards the
 * result to mHandler with the same what codes AlipayPayment uses.
 */
package com.ixdedex.yoyo.generic.pay.impl;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.alrovan.pppayment.PPInterface;
import cn.alrovan.pppayment.global.ResponseDataToMerchant;

import com.jy.library.http.RequestParams;
import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.gift.GiftItemBean;
import com.ixdedex.yoyo.generic.pay.PaymentPlatform;
import com.ixdedex.yoyo.generic.bean.pay.OrderBean;
import com.ixdedex.yoyo.generic.common.CmsTopUtils;
import com.ixdedex.yoyo.generic.utils.Encrypt;
import com.ixdedex.yoyo.generic.utils.YoyoJieUtils;

import java.util.ArrayList;

public class PPPayment extends PaymentPlatform implements ResponseDataToMerchant {


    private static final String ORDER_INFO_URL
            = "http://api.payment.example/payment_api/create_order/";

    /**
     * Fixed product id and server notify address passed to startPPPayment for every order.
     */
    private static final String PRODUCT_ID = "100001";
    private static final String SERVER_CALLBACK = "http://api.payment.example/payment_api/pay_notify/alrovan/";

    /**
     * Reserve argument passed unchanged to startPPPayment.
     */
    private String strReserve = "sdk2.0";

    public PPPayment(Activity activity, Object itemInfo) {
        super(activity, itemInfo);
    }

    @Override
    public void payTask(Activity activity, Handler handler) {
        super.payTask(activity, handler);
        // Both the order id and the merchant id come from the loaded order's result; startSafe
        // gets the merchant id before the payment is started.
        OrderBean order = getOrderInfo();
        GiftItemBean gift = (GiftItemBean) getmItemInfo();
        String uid = ((YoYoApplication) activity.getApplication())
                .getUserManager().getUserInfo().getUid();
        // Logs both ids under the tag yoyo at error level.
        Log.e("yoyo", "order_id:" + order.getResult().getOrder_id() + ",mer_id:" + order.getResult().getMer_id());
        PPInterface.startSafe(activity, order.getResult().getMer_id());
        // The price goes to the SDK as gift.getPrice() unchanged, while AlipayPayment converts it
        // with PriceUtils.toYuan first.
        PPInterface.startPPPayment(activity, order.getResult().getOrder_id(), "", order.getResult().getMer_id(), uid, gift.getPrice(),
                PRODUCT_ID, "", SERVER_CALLBACK, gift.getActivity_name(), strReserve, this);
    }

    @Override
    public String getOrderInfoUrl() {
        return ORDER_INFO_URL;
    }

    @Override
    public RequestParams getOrderParams(Activity activity) {
        GiftItemBean bean = (GiftItemBean) getmItemInfo();
        String uid = ((YoYoApplication) activity.getApplication())
                .getUserManager().getUserInfo().getUid();
        String timeStamp = YoyoJieUtils.getTimeStamp();
        String activityId = bean.getActivity_id();
        // Pay id 2 selects this channel; only four values are sent, with no price, body or
        // subject, and the sign covers the same four values listed in paramsList.
        String payment = String.valueOf(2);
        RequestParams params = new RequestParams();
        params.add(PARAMS_KEY_TIMESTAMP, timeStamp);
        params.add(PARAMS_KEY_UID, uid);
        params.add(PARAMS_KEY_PAY_ID, payment);
        params.add(PARAMS_KEY_ACTIVITY_ID, activityId);

        ArrayList<CmsTopUtils.UrlParameterBean> paramsList = new ArrayList<>();
        paramsList.add(new CmsTopUtils.UrlParameterBean(PARAMS_KEY_UID, uid));
        paramsList.add(new CmsTopUtils.UrlParameterBean(PARAMS_KEY_ACTIVITY_ID, activityId));
        paramsList.add(new CmsTopUtils.UrlParameterBean(PARAMS_KEY_PAY_ID, payment));
        paramsList.add(new CmsTopUtils.UrlParameterBean(PARAMS_KEY_TIMESTAMP, timeStamp));

        params.add(PARAMS_KEY_SIGN, YoyoJieUtils.getSign(
                paramsList, Encrypt.decrypt("YOUR_DECRYPT_PASSWORD",
                "5761E4743567B3723412E64F8E44E799C44C1C0172F0C9FF909A150D3C5841807AEED8F4A5474C5E945148D34E73ADF4")));
        return params;
    }

    @Override
    public boolean isOrderInfoCompletely() {
        // Only an error in the order makes this false; unlike AlipayPayment, no result field is
        // checked.
        if (getOrderInfo() != null) {
            OrderBean bean = getOrderInfo();
            if (bean.getError() == null) {
                return true;
            }
        }
        return false;
    }

    /**
     * @param resultCode 返回结果： 1 成功 -2 失败
     * @param result     结果信息，原样转发给 handler
     */
    @Override
    public void responseData(int resultCode, String result) {
        Message msg = new Message();
        // Codes other than 1 and -2 send no message at all, so the handler hears nothing for them.
        switch (resultCode) {
            case 1:
                msg.what = 1048577;
                msg.obj = result;
                mHandler.sendMessage(msg);
                break;
            case -2:
                msg.what = 1048578;
                msg.obj = result;
                mHandler.sendMessage(msg);
                break;
        }
    }
}
