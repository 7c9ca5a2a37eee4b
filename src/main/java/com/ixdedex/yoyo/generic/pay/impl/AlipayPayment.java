/*
 * Pays for a gift item through the Alipay SDK on top of PaymentPlatform. getOrderParams builds the
 * signed create-order request for ORDER_INFO_URL. Once the order is loaded, isOrderInfoCompletely
 * checks that every field Alipay needs is present, and payTask hands the order's sign string to
 * PayTask on a new thread. The Alipay result status then becomes a handler message whose what code
 * marks success, failure or abort, with a Chinese status text in obj.
 */
package com.ixdedex.yoyo.generic.pay.impl;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.jy.library.http.RequestParams;
import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.gift.GiftItemBean;
import com.ixdedex.yoyo.generic.pay.PaymentPlatform;
import com.ixdedex.yoyo.generic.bean.pay.AliPayResultBean;
import com.ixdedex.yoyo.generic.bean.pay.OrderBean;
import com.ixdedex.yoyo.generic.bean.pay.OrderResultBean;
import com.ixdedex.yoyo.generic.common.CmsTopUtils;
import com.ixdedex.yoyo.generic.utils.Encrypt;
import com.ixdedex.yoyo.generic.common.PriceUtils;
import com.ixdedex.yoyo.generic.utils.YoyoJieUtils;

import java.util.ArrayList;

public class AlipayPayment extends PaymentPlatform {

    private static final String ORDER_INFO_URL = "http://api.payment.example/payment_api/create_order/";

    /**
     * Pay-method id sent under PARAMS_KEY_PAY_ID; PPPayment sends 2 for its own channel.
     */
    private static final int RQF_PAY = 1;

    private static final String PARAMS_KEY_PRICE = "total_fee";
    private static final String PARAMS_KEY_BODY = "body";
    private static final String PARAMS_KEY_SUBJECT = "subject";

    /**
     * Alipay result status codes matched in payTask; 8000 (processing) is reported with the same
     * what code as 9000.
     */
    private static final int ERROR_CODE_PAYMENT_SUCCESS = 9000;
    private static final int ERROR_CODE_PAYMENT_PROCESSING = 8000;
    private static final int ERROR_CODE_PAYMENT_FAILURE = 4000;
    private static final int ERROR_CODE_PAYMENT_ABORT = 6001;
    private static final int ERROR_CODE_CONNECTION_ERROR = 6002;

    /**
     * Chinese texts placed in msg.obj, one for each status code above.
     */
    private static final String MSG_SUCCESS = "订单支付成功";
    private static final String MSG_PROCESSING = "正在处理中";
    private static final String MSG_FAILURE = "订单支付失败";
    private static final String MSG_ABORT = "用户中途取消";
    private static final String MSG_CONNECTION_ERROR = "网络连接出错";

    public AlipayPayment(Activity activity, Object itemInfo) {
        super(activity, itemInfo);
    }

    @Override
    public void payTask(Activity activity, Handler handler) {
        super.payTask(activity, handler);
        final GiftItemBean bean = (GiftItemBean) getmItemInfo();
        final PayTask alipay = new PayTask(activity);
        // The order must already be loaded when payTask runs, and isOrderInfoCompletely checks the
        // fields used here; resultBean is read before the thread starts, and only its sign string
        // is passed to Alipay.
        final OrderResultBean resultBean = getOrderInfo()
                .getResult();

        // alipay.pay returns only when the payment flow ends, so it runs on its own thread, and
        // the caller learns the outcome only from the message posted to mHandler.
        Thread payThread = new Thread() {
            public void run() {
                String result = alipay.pay(resultBean
                        .getSign_str());
                Message msg = new Message();
                AliPayResultBean aliPayResultBean = new AliPayResultBean(
                        result);
                // handler codes: 1048577 success, 1048578 failure, 1048580 abort
                switch (aliPayResultBean.getResultStatus()) {
                    case ERROR_CODE_PAYMENT_SUCCESS:
                        msg.what = 1048577;
                        msg.obj = MSG_SUCCESS;
                        break;
                    case ERROR_CODE_PAYMENT_PROCESSING:
                        msg.what = 1048577;
                        msg.obj = MSG_PROCESSING;
                        break;
                    case ERROR_CODE_PAYMENT_FAILURE:
                        msg.what = 1048578;
                        msg.obj = MSG_FAILURE;
                        break;
                    case ERROR_CODE_PAYMENT_ABORT:
                        msg.what = 1048580;
                        msg.obj = MSG_ABORT;
                        break;
                    case ERROR_CODE_CONNECTION_ERROR:
                        msg.what = 1048578;
                        msg.obj = MSG_CONNECTION_ERROR;
                        break;
                }
                // A status outside the five cases is still sent, with what left at 0 and obj null.
                mHandler.sendMessage(msg);
            }
        };

        payThread.start();
    }

    @Override
    public String getOrderInfoUrl() {
        return ORDER_INFO_URL;
    }

    @Override
    public RequestParams getOrderParams(Activity activity) {
        // Builds the create-order request from the uid held by the application's user manager, a
        // timestamp, pay id 1, the gift's activity id, its price passed through PriceUtils.toYuan,
        // and fixed body and subject text.
        GiftItemBean bean = (GiftItemBean) getmItemInfo();
        String uid = ((YoYoApplication) activity.getApplication())
                .getUserManager().getUserInfo().getUid();
        String timeStamp = YoyoJieUtils.getTimeStamp();
        String activityId = bean.getActivity_id();
        String payment = String.valueOf(RQF_PAY);
        String price = String.valueOf(PriceUtils.toYuan(bean.getPrice()));
        RequestParams params = new RequestParams();
        params.add(PARAMS_KEY_TIMESTAMP, timeStamp);
        params.add(PARAMS_KEY_UID, uid);
        params.add(PARAMS_KEY_PAY_ID, payment);
        params.add(PARAMS_KEY_ACTIVITY_ID, activityId);
        params.add(PARAMS_KEY_PRICE, price);
        params.add(PARAMS_KEY_BODY, "abc");
        params.add(PARAMS_KEY_SUBJECT, "abc");

        // The same seven values go into paramsList in a different order (uid, activity id, pay id,
        // timestamp, price, body, subject); getSign works only from this list, so a value added to
        // params alone is not covered by the sign.
        ArrayList<CmsTopUtils.UrlParameterBean> paramsList = new ArrayList<>();
        paramsList.add(new CmsTopUtils.UrlParameterBean(PARAMS_KEY_UID, uid));
        paramsList.add(new CmsTopUtils.UrlParameterBean(PARAMS_KEY_ACTIVITY_ID, activityId));
        paramsList.add(new CmsTopUtils.UrlParameterBean(PARAMS_KEY_PAY_ID, payment));
        paramsList.add(new CmsTopUtils.UrlParameterBean(PARAMS_KEY_TIMESTAMP, timeStamp));
        paramsList.add(new CmsTopUtils.UrlParameterBean(PARAMS_KEY_PRICE, price));
        paramsList.add(new CmsTopUtils.UrlParameterBean(PARAMS_KEY_BODY, "abc"));
        paramsList.add(new CmsTopUtils.UrlParameterBean(PARAMS_KEY_SUBJECT, "abc"));

        // The sign uses the key that Encrypt.decrypt returns for a fixed cipher string, and it is
        // added last under PARAMS_KEY_SIGN.
        params.add(PARAMS_KEY_SIGN, YoyoJieUtils.getSign(
                paramsList, Encrypt.decrypt("YOUR_DECRYPT_PASSWORD",
                "5761E4743567B3723412E64F8E44E799C44C1C0172F0C9FF909A150D3C5841807AEED8F4A5474C5E945148D34E73ADF4")));
        return params;
    }

    @Override
    public boolean isOrderInfoCompletely() {
        // Returns true only for an order with no error, a non-null result and all ten Alipay
        // fields non-null; payTask relies on getSign_str, the last field checked.
        if (getOrderInfo() != null) {
            OrderBean bean = getOrderInfo();
            if (bean.getError() == null && bean.getResult() != null) {
                OrderResultBean result = bean.getResult();
                if (result.getPartner() == null
                        || result.getSeller_id() == null
                        || result.getNotify_url() == null
                        || result.getSign_type() == null
                        || result.get_input_charset() == null
                        || result.getService() == null
                        || result.getPayment_type() == null
                        || result.getTotal_fee() == null
                        || result.getAlipay_sign() == null
                        || result.getSign_str() == null) {
                    return false;
                }

                return true;
            }
        }
        return false;
    }
}
