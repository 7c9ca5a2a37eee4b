/*
 * Drives an in-app purchase through one of two payment platforms and reports each stage to a
 * PaymentListener. A pay call builds the PaymentPlatform subclass for the chosen platform code and
 * requests order data over HTTP. It stores the parsed OrderBean on the platform and posts a
 * message code to the Handler. On GET_ORDER_INFO_SUCCESS the handler starts the platform's pay
 * task and notifies the listener. The single instance holds the current activity, platform and
 * listener, so a second pay call replaces those of the first. Separately, refreshOrderStatus asks
 * the server whether an order is paid and keeps unpaid order ids in preferences, keyed by activity
 * id.
 */
package com.ixdedex.yoyo.generic.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.jy.library.http.AsyncHttpClient;
import com.jy.library.http.AsyncHttpResponseHandler;
import com.jy.library.http.RequestParams;
import com.jy.library.json.JsonUtil;
import com.jy.library.util.PreferencesUtils;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.bean.gift.GiftDetailBean;
import com.ixdedex.yoyo.generic.bean.pay.OrderBean;
import com.ixdedex.yoyo.generic.bean.pay.OrderResultBean;
import com.ixdedex.yoyo.generic.bean.pay.OrderStatusBean;
import com.ixdedex.yoyo.generic.bean.pay.SmallGamePayBean;
import com.ixdedex.yoyo.generic.common.PriceUtils;
import com.ixdedex.yoyo.generic.common.TimeUtils;
import com.ixdedex.yoyo.generic.pay.listener.OrderStatusListener;
import com.ixdedex.yoyo.generic.pay.listener.PaymentListener;
import com.ixdedex.yoyo.generic.pay.manager.AlipayPayment;
import com.ixdedex.yoyo.generic.pay.manager.PPPayment;
import com.ixdedex.yoyo.generic.utils.KeyGenerator;
import com.ixdedex.yoyo.generic.utils.KeyGenerator.UrlParameterBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class PaymentManager {

	/**
	 * Platform codes accepted by both pay overloads and by getPlatformIconRes; any other value
	 * makes pay abort with the order-incomplete text and gives icon 0.
	 */
	public static final int PLATFORM_ALIPAY = 1;
	public static final int PLATFORM_PPPAYMENT = 2;
	public static final String DECRYPT_STRING = "DECRYPT_KEY_PLACEHOLDER";

	/**
	 * Public message codes, which a platform may also post to the handler it gets in payTask.
	 * ACTION_SUCCESS reports whatever mPlatform holds when the message is handled. ACTION_START
	 * carries the platform in msg.obj, and ACTION_FAILURE and ACTION_ABORT carry a String.
	 */
	public static final int ACTION_SUCCESS = 1048577;
	public static final int ACTION_FAILURE = 1048578;
	public static final int ACTION_START = 1048579;
	public static final int ACTION_ABORT = 1048580;

	/**
	 * Codes used only inside this class; each one ends in a listener abort with a fixed text,
	 * except GET_ORDER_INFO_SUCCESS, which starts the pay task.
	 */
	private static final int ORDER_INFO_INCOMPLETE = 1048581;
	private static final int GET_ORDER_INFO_SUCCESS = 1048582;
	private static final int GET_ORDER_INFO_FAILURE = 1048583;
	private static final int MERCHANT_INFO_INCOMPLETE = 1048584;
	private static final int GET_MERCHANT_INFO_FAILURE = 1048585;

	/**
	 * Fixed texts passed to the listener's abort, failure and order-status callbacks.
	 */
	private static final String MSG_TEXT_ACTIVITY_NULL = "activity为空";
	private static final String MSG_TEXT_PLATFORM_NULL = "支付平台为空";
	private static final String MSG_TEXT_PLATFORM_ERROR = "第三方支付异常返回";
	private static final String MSG_TEXT_ITEM_INFO_INCOMPLETE = "商品信息不完整";
	private static final String MSG_TEXT_MERCHANT_FAILURE = "获取商户信息失败";
	private static final String MSG_TEXT_ORDER_INFO_INCOMPLETE = "订单信息不完整";
	private static final String MSG_TEXT_ORDER_FAILURE = "获取订单信息失败";
	private static final String MSG_TEXT_MERCHANT_INCOMPLETE = "商户信息不完整";
	private static final String MSG_TEXT_ORDER_STATUS_FAILURE = "刷新订单失败";
	private static final String MSG_TEXT_ORDER_STATUS_ERROR = "刷新订单状态错误";

	private static final String SP_NAME = "SP_PAYMENT_UNFINISHED_ORDERS_";

	/**
	 * Timeout value given to each new HTTP client created in pay.
	 */
	private static final int TIME_OUT_LIMIT = 5000;

	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static PaymentManager manager;

	/**
	 * State of the purchase in progress. Each pay call overwrites all three, and the handler reads
	 * them when a message is handled, not when it was sent.
	 */
	private Activity mActivity;
	private PaymentPlatform mPlatform;
	private PaymentListener mListener;

	private static HashMap<String, String> unfinishedOrder = new HashMap<String, String>();

	/**
	 * Each pay call replaces this with a fresh client that has the timeout set. refreshOrderStatus
	 * uses whichever client is current; before any pay call that is the default one created here.
	 */
	private AsyncHttpClient mHttpClient = new AsyncHttpClient();

	private PaymentManager() {
	}

	public static PaymentManager getInstance() {
		if (manager == null) {
			manager = new PaymentManager();
		}
		return manager;
	}

	/**
	 * Built with no Looper argument, so it binds to the looper of the thread that constructs the
	 * manager, and every listener callback runs on that thread. HTTP callbacks and platforms hand
	 * their results over by sending message codes here.
	 */
	private Handler mHandle = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// 处理消息
			switch (msg.what) {
			case ACTION_SUCCESS:
				callSuccess(mPlatform);
				break;

			case ACTION_FAILURE:
				callFailure((String) msg.obj);
				break;

			case ACTION_START:
				callStart((PaymentPlatform) msg.obj);
				break;
			case ACTION_ABORT:
				callAbort((String) msg.obj);
				break;

			case ORDER_INFO_INCOMPLETE:
				callAbort(MSG_TEXT_ORDER_INFO_INCOMPLETE);
				break;

			// The order data has passed the completeness check, so the pay task starts first. The
			// ACTION_START or ACTION_ABORT message that startPayTask queues is handled after
			// onOrderInfoSuccess below has returned.
			case GET_ORDER_INFO_SUCCESS:
				startPayTask();
				callOrderInfoSuccess(mPlatform);
				break;

			case GET_ORDER_INFO_FAILURE:
				callAbort(MSG_TEXT_ORDER_FAILURE);
				break;

			case MERCHANT_INFO_INCOMPLETE:
				callAbort(MSG_TEXT_MERCHANT_INCOMPLETE);
				break;

			case GET_MERCHANT_INFO_FAILURE:
				callAbort(MSG_TEXT_MERCHANT_FAILURE);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Starts a purchase in which the platform builds the order parameters itself from itemInfo.
	 * For a code other than 1 or 2, the listener gets an abort with the order-incomplete text and
	 * no request is sent.
	 */
	public void pay(Activity activity, Object itemInfo, int platform,
			PaymentListener listener) {
		mHttpClient = new AsyncHttpClient();
		mHttpClient.setTimeout(TIME_OUT_LIMIT);
		mActivity = activity;
		mListener = listener;
		switch (platform) {
		case PLATFORM_ALIPAY:
			mPlatform = new AlipayPayment(activity, itemInfo);
			break;

		case PLATFORM_PPPAYMENT:
			mPlatform = new PPPayment(activity, itemInfo);
			break;

		default:
			mPlatform = null;
			Message msg = new Message();
			msg.what = ORDER_INFO_INCOMPLETE;
			mHandle.sendMessage(msg);
			return;
		}

		// Reached only with a platform set, so getOrderInfo can dereference mPlatform.
		getOrderInfo();
	}

	/**
	 * Checks the platform and the activity, then runs the platform's pay task with the shared
	 * handler so the platform can post outcome codes back. The message is sent in finally, so
	 * ACTION_START goes out only after payTask returns. If payTask throws, the same message
	 * becomes an abort with the platform-error text instead.
	 */
	private void startPayTask() {
		Message msg = new Message();
		if (mPlatform == null) {
			msg.what = ACTION_ABORT;
			msg.obj = MSG_TEXT_PLATFORM_NULL;
			mHandle.sendMessage(msg);
		} else if (mActivity == null) {
			msg.what = ACTION_ABORT;
			msg.obj = MSG_TEXT_ACTIVITY_NULL;
			mHandle.sendMessage(msg);
		} else {
			try {
				mPlatform.payTask(mActivity, mHandle);
				msg.what = ACTION_START;
				msg.obj = mPlatform;
			} catch (Exception e) {
				e.printStackTrace();
				msg.what = ACTION_ABORT;
				msg.obj = MSG_TEXT_PLATFORM_ERROR;
			} finally {
				mHandle.sendMessage(msg);
			}
		}
	}

	/**
	 * Fetches order data with a GET to the platform's own URL and parameters. A parsed reply goes
	 * into the platform; if isOrderInfoCompletely then holds, GET_ORDER_INFO_SUCCESS continues to
	 * startPayTask. Otherwise, or when parsing throws, the listener gets the order-incomplete
	 * abort, and a transport failure gives the order-failure abort. With no activity, nothing is
	 * sent and no callback follows.
	 */
	private void getOrderInfo() {
		if (mActivity != null) {
			if (mPlatform.getmItemInfo() == null) {
				Message msg = new Message();
				msg.what = ACTION_ABORT;
				msg.obj = MSG_TEXT_ITEM_INFO_INCOMPLETE;
				mHandle.sendMessage(msg);
			}

			RequestParams params = mPlatform.getOrderParams(mActivity);

			mHttpClient.get(mPlatform.getOrderInfoUrl(), params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String content) {
							Message msg = new Message();
							try {
								JsonUtil invoke = new JsonUtil();
								Log.d("yoyo", content);
								OrderBean bean = invoke.parserJson(content,
										OrderBean.class);
								mPlatform.setOrderInfo(bean);

								if (mPlatform.isOrderInfoCompletely()) {
									msg.what = GET_ORDER_INFO_SUCCESS;
								} else {
									msg.what = ORDER_INFO_INCOMPLETE;
								}

							} catch (Exception e) {
								msg.what = ORDER_INFO_INCOMPLETE;
							} finally {
								mHandle.sendMessage(msg);
							}
						}

						@Override
						public void onFailure(Throwable error, String content) {
							Message msg = new Message();
							msg.what = GET_ORDER_INFO_FAILURE;
							mHandle.sendMessage(msg);
						}
					});
		}
	}

	private static final String ORDER_STATUS_URL = "https://pay.example/payment_api/get_order_status/";

	/**
	 * Asks the server whether orderId is paid, using the signed parameters from getStatusParams. A
	 * paid reply clears the stored order for activityId and calls onOrderPayed. An unpaid reply
	 * stores orderId and calls onOrderStatusUnkonwn. An error field, a parse exception or a
	 * transport failure each report an error, and in those three cases the order is stored only
	 * when a listener is given.
	 */
	public void refreshOrderStatus(final Context context,
			final OrderStatusListener listener, final String uid,
			final String activityId, final String orderId) {
		mHttpClient.get(ORDER_STATUS_URL, getStatusParams(orderId),
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						try {
							JsonUtil invoke = new JsonUtil();
							OrderStatusBean statusBean = invoke.parserJson(
									content, OrderStatusBean.class);
							if (statusBean.getError() != null) {
								if (listener != null) {
									saveUnfinishOrder(context, uid, activityId,
											orderId);
									listener.onOrderStatusError(MSG_TEXT_ORDER_STATUS_ERROR);
								}

							} else {
								if (statusBean.isPayed()) {
									removeUnfinishOrder(context, uid,
											activityId);
									if (listener != null) {
										listener.onOrderPayed(statusBean);
									}
								} else {
									saveUnfinishOrder(context, uid, activityId,
											orderId);
									if (listener != null) {
										listener.onOrderStatusUnkonwn(statusBean);
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							if (listener != null) {
								saveUnfinishOrder(context, uid, activityId,
										orderId);
								listener.onOrderStatusError(MSG_TEXT_ORDER_STATUS_ERROR);
							}
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						if (listener != null) {
							saveUnfinishOrder(context, uid, activityId, orderId);
							listener.onRefreshOrderStatusFailure(MSG_TEXT_ORDER_STATUS_FAILURE);
						}
					}
				});
	}

	/**
	 * Stores orderId in preferences under activityId alone; uid is not part of the key, so a later
	 * save for the same activity overwrites the earlier order id.
	 */
	public static void saveUnfinishOrder(final Context context,
			final String uid, final String activityId, final String orderId) {
		PreferencesUtils.putString(context, activityId, orderId);
	}

	/**
	 * Writes null under the activity id; isOrderFinished counts a null value the same as a missing
	 * key.
	 */
	public static void removeUnfinishOrder(final Context context,
			final String uid, final String activity) {
		PreferencesUtils.putString(context, activity, null);
	}

	/**
	 * Reads the order id saved by saveUnfinishOrder for activityId; uid does not affect the
	 * lookup.
	 */
	public static String getUnfinishOrder(final Context context,
			final String uid, final String activityId) {
		
		String value = PreferencesUtils.getString(context, activityId);

		return value;
	}

	/**
	 * True when no value exists for activityId or the stored value is null, that is, before any
	 * save or after removeUnfinishOrder.
	 */
	public static boolean isOrderFinished(final Context context,
			final String uid, final String activityId) {
		
		return !PreferencesUtils.contains(context, activityId) || PreferencesUtils.getString(context,activityId) == null;
	}

	/**
	 * Maps a platform code to its icon resource. An unknown code gives 0, which is not a valid
	 * resource id.
	 */
	public static int getPlatformIconRes(int platform) {
		switch (platform) {
		case PLATFORM_ALIPAY:
			return R.mipmap.alipay_icon;
		case PLATFORM_PPPAYMENT:
			return R.mipmap.pppayment_icon;
		default:
			return 0;
		}
	}

	/**
	 * Builds the order-status request from the order id, the current timestamp and a sign that
	 * KeyGenerator computes over those two values. The sign list is built apart from the request
	 * fields, so a field added to one must also be added to the other or the sign will not cover
	 * it.
	 */
	private RequestParams getStatusParams(String orderId) {
		String timeStamp = TimeUtils.getTimeStamp();

		RequestParams params = new RequestParams();
		params.add(PaymentPlatform.PARAMS_KEY_ORDER_ID, orderId);
		params.add(PaymentPlatform.PARAMS_KEY_TIMESTAMP, timeStamp);

		ArrayList<UrlParameterBean> paramsList = new ArrayList<UrlParameterBean>();
		paramsList.add(new UrlParameterBean(
				PaymentPlatform.PARAMS_KEY_TIMESTAMP, timeStamp));
		paramsList.add(new UrlParameterBean(
				PaymentPlatform.PARAMS_KEY_ORDER_ID, orderId));

		params.add(PaymentPlatform.PARAMS_KEY_SIGN,
				KeyGenerator.getSign(paramsList));

		return params;
	}

	/**
	 * Each call helper forwards to the listener only when pay was given one; with a null listener
	 * every handler outcome is dropped.
	 */
	private void callSuccess(PaymentPlatform platform) {
		if (mListener != null) {
			mListener.onPaySuccess(platform);
		}
	}

	private void callAbort(String msg) {
		if (mListener != null) {
			mListener.onPayAbort(msg);
		}
	}

	private void callFailure(String msg) {
		if (mListener != null) {
			mListener.onPayFailure(msg);
		}
	}

	private void callStart(PaymentPlatform platform) {
		if (mListener != null) {
			mListener.onPayTaskStart(platform);
		}
	}

	private void callOrderInfoSuccess(PaymentPlatform platform) {
		if (mListener != null) {
			mListener.onOrderInfoSuccess(platform);
		}
	}

	/**
	 * Starts a purchase whose order the server creates from a SmallGamePayBean instead of from the
	 * platform's own parameters. Platform 1 sends body, extends, good id, subject, total fee and
	 * user id. Platform 2 sends only extends, good id and user id.
	 */
	public void pay(Activity activity, GiftDetailBean itemInfo,
			SmallGamePayBean payItem, int platform, PaymentListener listener) {
		mHttpClient = new AsyncHttpClient();
		mHttpClient.setTimeout(TIME_OUT_LIMIT);
		mActivity = activity;
		mListener = listener;
		switch (platform) {
		case PLATFORM_ALIPAY:
			mPlatform = new AlipayPayment(activity, itemInfo);

			String s1 = payItem.getBody();
			String s2 = payItem.getExt();
			String s3 = payItem.getGoodId();
			String s4 = payItem.getSubject();
			String s5 = payItem.getTotal_fee();
			String s6 = payItem.getUserId();

			getSGOrderAlipAayInfo(s1, s2, s3, s4, s5, s6);
			break;

		case PLATFORM_PPPAYMENT:
			mPlatform = new PPPayment(activity, itemInfo);

			String s2PP = payItem.getExt();

			String s3PP = payItem.getGoodId();

			String s6PP = payItem.getUserId();

			getSGPPMoneyOrderInfo(s2PP, s3PP, s6PP);
			break;

		default:
			mPlatform = null;
			Message msg = new Message();
			msg.what = ORDER_INFO_INCOMPLETE;
			mHandle.sendMessage(msg);
			break;
		}

	}

	/**
	 * Both order-creation requests post to this endpoint, and the pay_id field, 1 or 2, tells them
	 * apart.
	 */
	private static final String APAY_URL = "https://pay.example/open_api/request";

	/**
	 * Posts a signed order-creation request for platform 1 and copies the order_create object of
	 * the reply into an OrderBean on the platform. It reports through the same handler codes as
	 * getOrderInfo, so a complete order continues to startPayTask.
	 */
	private void getSGOrderAlipAayInfo(String s1, String s2, String s3,
			String s4, String s5, String s6) {
		if (mActivity != null) {
			if (mPlatform.getmItemInfo() == null) {
				Message msg = new Message();
				msg.what = ACTION_ABORT;
				msg.obj = MSG_TEXT_ITEM_INFO_INCOMPLETE;
				mHandle.sendMessage(msg);
			}

			// The amount sent and signed as total_fee is the string form of PriceUtils.toYuan
			// applied to the payItem fee.
			String aaa = String.valueOf(PriceUtils.toYuan(s5));

			RequestParams params = new RequestParams();
			params.add("action", "payment.order.app.create");
			params.add("body", s1);
			params.add("extends", s2);
			params.add("good_id", s3);
			params.add("good_type", "101");
			String timeStamp = TimeUtils.getTimeStamp();
			params.add("pay_id", "1");
			params.add("subject", s4);
			params.add("timestamp", timeStamp);
			params.add("total_fee", aaa);
			params.add("user_id", s6);

			// The sign list repeats every request field except sign, in the same order. The
			// timestamp is read once into timeStamp so that the signed value and the sent value
			// match.
			List<UrlParameterBean> paramList = new ArrayList<UrlParameterBean>();
			paramList.add(new UrlParameterBean("action",
					"payment.order.app.create"));
			paramList.add(new UrlParameterBean("body", s1));
			paramList.add(new UrlParameterBean("extends", s2));
			paramList.add(new UrlParameterBean("good_id", s3));
			paramList.add(new UrlParameterBean("good_type", "101"));
			paramList.add(new UrlParameterBean("pay_id", "1"));
			paramList.add(new UrlParameterBean("subject", s4));
			paramList.add(new UrlParameterBean("timestamp", timeStamp));
			paramList.add(new UrlParameterBean("total_fee", aaa));
			paramList.add(new UrlParameterBean("user_id", s6));

			params.add("sign", KeyGenerator.getSign(paramList));

			mHttpClient.post(APAY_URL, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String content) {
					Message msg = new Message();
					
					OrderBean bean = new OrderBean();
					Log.i("ssh1", content);
					try {
						// getJSONObject and getString throw when a key is missing. A reply lacking
						// any of the listed fields therefore lands in the catch and aborts with
						// the order-incomplete text.
						JSONObject js_as = new JSONObject(content);
						
						JSONObject js = js_as.getJSONObject("order_create");
						
						
						Log.d("yoyo", content);
						
						OrderResultBean orderResultBean = new OrderResultBean();

						String id = js.getString("id");
						
						orderResultBean.setId(id);
						
						String order_id = js.getString("order_id");
						
						orderResultBean.setOrder_id(order_id);
						String pay_id = js.getString("pay_id");
						
						orderResultBean.setPay_id(pay_id);
						String order_time = js.getString("order_time");
						
						orderResultBean.setOrder_time(order_time);
						String partner = js.getString("partner");
						
						orderResultBean.setPartner(partner);
						String seller_id = js.getString("seller_id");
						
						orderResultBean.setSeller_id(seller_id);
						String notify_url = js.getString("notify_url");
						
						orderResultBean.setNotify_url(notify_url);
						String sign_type = js.getString("sign_type");
						
						orderResultBean.setSign_type(sign_type);
						String _input_charset = js.getString("_input_charset");
								
						orderResultBean.set_input_charset(_input_charset);
						String service = js.getString("service");
						
						orderResultBean.setService(service);
						String payment_type = js.getString("payment_type");
						
						orderResultBean.setPayment_type(payment_type);
						String total_fee = js.getString("total_fee");
						
						orderResultBean.setTotal_fee(total_fee);
						String alipay_sign = js.getString("alipay_sign");
						
						orderResultBean.setAlipay_sign(alipay_sign);
						String sign_str = js.getString("sign_str");
						
						orderResultBean.setSign_str(sign_str);
						bean.setResult(orderResultBean);
						// Replaces any earlier order data on the platform before the completeness
						// check.
						mPlatform.setOrderInfo(bean);

						if (mPlatform.isOrderInfoCompletely()) {
							Log.i("sg1", "aaaaaaaaa");
							msg.what = GET_ORDER_INFO_SUCCESS;
						} else {
							Log.i("sg1", "bbbbbbbb");
							msg.what = ORDER_INFO_INCOMPLETE;
						}

					} catch (Exception e) {
						msg.what = ORDER_INFO_INCOMPLETE;
					} finally {
						mHandle.sendMessage(msg);
					}
				}

				@Override
				public void onFailure(Throwable error, String content) {
					Message msg = new Message();
					msg.what = GET_ORDER_INFO_FAILURE;
					mHandle.sendMessage(msg);
				}
			});
		}
	}

	private static final String PPPAY_URL = "https://pay.example/open_api/request";

	/**
	 * Same flow as the platform 1 request, but with pay_id 2 and fewer fields. The reply supplies
	 * mer_id instead of the partner, seller, charset and sign fields.
	 */
	private void getSGPPMoneyOrderInfo(String s2PP, String s3PP, String s6PP) {
		if (mActivity != null) {
			if (mPlatform.getmItemInfo() == null) {
				Message msg = new Message();
				msg.what = ACTION_ABORT;
				msg.obj = MSG_TEXT_ITEM_INFO_INCOMPLETE;
				mHandle.sendMessage(msg);
			}

			RequestParams params = new RequestParams();
			params.add("action", "payment.order.app.create");
			params.add("extends", s2PP);
			params.add("good_id", s3PP);
			params.add("good_type", "101");
			String timeStamp = TimeUtils.getTimeStamp();
			params.add("pay_id", "2");
			params.add("timestamp", timeStamp);
			params.add("user_id", s6PP);

			List<UrlParameterBean> paramList = new ArrayList<UrlParameterBean>();
			paramList.add(new UrlParameterBean("action",
					"payment.order.app.create"));
			paramList.add(new UrlParameterBean("extends", s2PP));
			paramList.add(new UrlParameterBean("good_id", s3PP));
			paramList.add(new UrlParameterBean("good_type", "101"));
			paramList.add(new UrlParameterBean("pay_id", "2"));
			paramList.add(new UrlParameterBean("timestamp", timeStamp));
			paramList.add(new UrlParameterBean("user_id", s6PP));

			params.add("sign", KeyGenerator.getSign(paramList));

			mHttpClient.post(PPPAY_URL, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String content) {
					Message msg = new Message();

					OrderBean bean = new OrderBean();
					Log.i("sg1", content);
					try {
						JSONObject js_as = new JSONObject(content);

						// A reply without order_create, or with any of the six fields below
						// missing, throws here or below and aborts with the order-incomplete text.
						JSONObject js = js_as.getJSONObject("order_create");

						Log.d("yoyo", content);

						OrderResultBean orderResultBean = new OrderResultBean();

						String id = js.getString("id");
						orderResultBean.setId(id);

						String order_id = js.getString("order_id");
						orderResultBean.setOrder_id(order_id);

						String pay_id = js.getString("pay_id");
						orderResultBean.setPay_id(pay_id);

						String order_time = js.getString("order_time");
						orderResultBean.setOrder_time(order_time);

						String notify_url = js.getString("notify_url");
						orderResultBean.setNotify_url(notify_url);

						String mer_id = js.getString("mer_id");
						orderResultBean.setMer_id(mer_id);

						bean.setResult(orderResultBean);
						mPlatform.setOrderInfo(bean);
						Log.i("sg1", "vvvvvvvvv");
						if (mPlatform.isOrderInfoCompletely()) {
							Log.i("sg1", "aaaaaaaaa");
							msg.what = GET_ORDER_INFO_SUCCESS;
						} else {
							Log.i("sg1", "bbbbbbbb");
							msg.what = ORDER_INFO_INCOMPLETE;
						}

					} catch (Exception e) {
						msg.what = ORDER_INFO_INCOMPLETE;
					} finally {
						mHandle.sendMessage(msg);
					}
				}

				@Override
				public void onFailure(Throwable error, String content) {
					Message msg = new Message();
					msg.what = GET_ORDER_INFO_FAILURE;
					mHandle.sendMessage(msg);
				}
			});
		}
	}

}
