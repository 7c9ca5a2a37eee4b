/*
 * Serves older screens with network calls whose results come back as Handler messages. Each public
 * method builds a URL or parameters, calls HttpClient or an http.model manager, converts the
 * reply, and posts a what code and payload through send. Plain GET endpoints share get, which
 * pairs a Parser with a success code and a failure code; manager-backed calls adapt each manager's
 * listener instead. Replies are mapped onto the bean types the screens expect, such as BoardBean
 * and MessageBean.
 */
package com.ixdedex.yoyo.generic.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.bean.BoardBean;
import com.ixdedex.yoyo.generic.bean.GameBean;
import com.ixdedex.yoyo.generic.bean.InviteBean;
import com.ixdedex.yoyo.generic.bean.MessageBean;
import com.ixdedex.yoyo.generic.bean.ScoreRuleListBean;
import com.ixdedex.yoyo.generic.bean.SubscribeBean;
import com.ixdedex.yoyo.generic.bean.VideoDetailBean;
import com.ixdedex.yoyo.generic.bean.VideoListBean;
import com.ixdedex.yoyo.generic.bean.CarouselListBean;
import com.ixdedex.yoyo.generic.bean.discover.WechatBean;
import com.ixdedex.yoyo.generic.bean.gift.GameListBean;
import com.ixdedex.yoyo.generic.bean.login.SaveUserInfoBean;
import com.ixdedex.yoyo.generic.bean.my.MyInfoBean;
import com.ixdedex.yoyo.generic.bean.my.MyInvitePrizeBean;
import com.ixdedex.yoyo.generic.bean.search.HotSearchBean;
import com.ixdedex.yoyo.generic.bean.search.RecommendWordBean;
import com.ixdedex.yoyo.generic.common.FormFile;
import com.ixdedex.yoyo.generic.common.LocalGameUtils;
import com.ixdedex.yoyo.generic.common.SharePreferenceUtil;
import com.ixdedex.yoyo.generic.common.TimeUtils;
import com.ixdedex.yoyo.generic.gift.GiftItemBean;
import com.ixdedex.yoyo.generic.gift.GiftListBean;
import com.ixdedex.yoyo.generic.http.HttpClient;
import com.ixdedex.yoyo.generic.http.model.DiscoverManager;
import com.ixdedex.yoyo.generic.http.model.GiftManager;
import com.ixdedex.yoyo.generic.http.model.LoginRegisterManager;
import com.ixdedex.yoyo.generic.http.model.MyManager;
import com.ixdedex.yoyo.generic.http.model.SearchManager;
import com.ixdedex.yoyo.generic.utils.KeyGeneratorV2;
import com.ixdedex.yoyo.generic.utils.UrlUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 旧界面用的网络请求：结果通过Handler返回，msg.what为结果码，msg.obj为数据。
 * 200 成功，201 下一页，404 网络失败，501 失败（可带错误码），502 需要重新登录，99 提示文字。
 * 请求走与各Manager相同的接口。
 */
public class HttpRequestHelper {

	/**
	 * Shared codes are reused by many requests. A Handler running several requests tells them
	 * apart only by which call it started.
	 */
	private static final int SUCCESS = 200;
	private static final int SUCCESS_NEXT_PAGE = 201;
	private static final int NETWORK_FAILED = 404;
	private static final int FAILED = 501;
	private static final int LOGIN_TIMEOUT = 502;
	private static final int TOAST = 99;

	/**
	 * These codes are per request; a receiver must switch on them, not on SUCCESS or FAILED, for
	 * the requests that use them.
	 */
	private static final int SEND_VERIFY_CODE_SUCCESS = 20769;
	private static final int SEND_VERIFY_CODE_FAILED = 20770;
	private static final int GET_SCORE_RULE_SUCCESS = 20755;
	private static final int GET_SCORE_RULE_FAILED = 20756;
	private static final int GET_VIDEO_LIST_SUCCESS = 16386;
	private static final int GET_VIDEO_LIST_FAILED = 16387;
	private static final int GET_VIDEO_DETAIL_SUCCESS = 16388;
	private static final int GET_VIDEO_DETAIL_FAILED = 16389;
	private static final int GET_CAROUSEL_SUCCESS = 16402;
	private static final int GET_APP_INFO_SUCCESS = 16404;
	private static final int GET_APP_INFO_FAILED = 16405;
	private static final int GET_M3U8_SUCCESS = 16410;

	/**
	 * Base path for the content_list, content_get and section_get calls; each method appends its
	 * action name.
	 */
	private static final String CMS_HOST = "http://sdk.giftportal.example/cmstop_api/getList/";

	/**
	 * Lazily created under the class lock. The class keeps no per-request state, so every caller
	 * shares this one object.
	 */
	private static HttpRequestHelper mInstance;

	public static synchronized HttpRequestHelper getInstance() {
		if (mInstance == null) {
			mInstance = new HttpRequestHelper();
		}
		return mInstance;
	}

	private HttpRequestHelper() {
	}

	/** 把响应内容转换为要返回的数据，失败时抛出异常 */
	private interface Parser {
		Object parse(String body) throws Exception;
	}

	private static void send(Handler handler, int what, Object obj) {
		// Message.obtain draws from the global message pool, and sendToTarget delivers on the
		// handler's looper thread.
		Message.obtain(handler, what, obj).sendToTarget();
	}

	/**
	 * GET请求，成功时用parser转换后以okWhat返回，请求或转换失败时以failWhat返回null
	 */
	private void get(Object tag, String url, final Handler handler, final int okWhat, final int failWhat,
			final Parser parser) {
		HttpClient.getInstance().request(tag, url, new HttpClient.OnHttpRespListener() {
			@Override
			public void onHttpResp(boolean success, String msg, Object obj) {
				Object data = null;
				boolean parsed = false;
				// A failed request, a null body and a parser exception all send failWhat with a
				// null payload. A parser that returns null still counts as parsed and sends okWhat
				// with null.
				if (success && obj != null) {
					try {
						data = parser.parse(obj.toString());
						parsed = true;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				send(handler, parsed ? okWhat : failWhat, parsed ? data : null);
			}
		});
	}

	/** 响应中的msg字段 */
	private static String getMsg(Object body) {
		// Returns null for a null body, a body that is not a JSON object, or one with no msg, so
		// callers need not check first. A body of {"msg":"busy"} yields "busy".
		if (body == null) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(body.toString());
			return json.has("msg") ? json.optString("msg") : null;
		} catch (Exception e) {
			return null;
		}
	}

	private static String getUid(Context context) {
		// Reads the uid from SharePreferenceUtil's stored account, not from the application's user
		// manager.
		return SharePreferenceUtil.getAccount(context).getUser_id();
	}

	// ---------------------------------------------------------------- 验证码

	private LoginRegisterManager.OnResultListener verifyCodeListener(final Handler handler) {
		// All three verification-code requests report through this. Success carries no payload;
		// failure carries the server's msg text or null.
		return new LoginRegisterManager.OnResultListener() {
			@Override
			public void OnResult(boolean isSuccess, Object bean) {
				if (isSuccess) {
					send(handler, SEND_VERIFY_CODE_SUCCESS, null);
				} else {
					send(handler, SEND_VERIFY_CODE_FAILED, getMsg(bean));
				}
			}
		};
	}

	/**
	 * 手机号登录的验证码
	 */
	public void requestVerifyCode(Context context, Handler handler, String phone) {
		// The sign covers mobile and then timestamp, the same pairs sent in params, and is
		// computed before sign itself is added.
		String timestamp = TimeUtils.getTimeStamp();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("mobile", phone);
		params.put("timestamp", timestamp);
		List<KeyGeneratorV2.UrlParameterBean> signList = new ArrayList<KeyGeneratorV2.UrlParameterBean>();
		signList.add(new KeyGeneratorV2.UrlParameterBean("mobile", phone));
		signList.add(new KeyGeneratorV2.UrlParameterBean("timestamp", timestamp));
		params.put("sign", KeyGeneratorV2.getSign(signList));
		String url = UrlUtils.joinUrls("http://i.api.example/user_app_inter/sendUserLoginMsgByPhone",
				YoYoApplication.getContextParam());
		final LoginRegisterManager.OnResultListener listener = verifyCodeListener(handler);
		HttpClient.getInstance().request(context, url, params, new HttpClient.OnHttpRespListener() {
			@Override
			public void onHttpResp(boolean success, String msg, Object obj) {
				// A success without a body is reported as failure, and getMsg then gives null.
				listener.OnResult(success && obj != null, obj);
			}
		});
	}

	/**
	 * 注册的验证码
	 */
	public void requestVerifyCodeV2(Context context, Handler handler, String phone) {
		// Registration and password-reset codes go through LoginRegisterManager and report the
		// same two codes as requestVerifyCode.
		LoginRegisterManager.RegisterSendMessage(context, phone, null, verifyCodeListener(handler));
	}

	/**
	 * 找回密码的验证码
	 */
	public void requestVerifyCodePWD(Context context, Handler handler, String phone) {
		LoginRegisterManager.GetBackPasswordSendMessage(context, phone, null, verifyCodeListener(handler));
	}

	// ---------------------------------------------------------------- 用户信息

	/**
	 * 200 MyCenterUserBean；404 网络失败；501 服务器返回错误（obj为错误码）
	 */
	public void getUserInfo(Context context, final Handler handler, String uid, String deviceUuid) {
		MyManager.getUserData(context, uid, new MyManager.OnResultListener() {
			@Override
			public void OnResult(boolean isOK, Object obj) {
				// No reply or no body is 404. Unparseable JSON is 501 with null. A parsed reply
				// with a code other than 0 or no data is 501 carrying the code as text, so code 3
				// sends "3".
				if (!isOK || obj == null) {
					send(handler, NETWORK_FAILED, null);
					return;
				}
				MyInfoBean bean;
				try {
					bean = JSON.parseObject(obj.toString(), MyInfoBean.class);
				} catch (Exception e) {
					send(handler, FAILED, null);
					return;
				}
				if (bean != null && bean.getCode() == 0 && bean.getData() != null) {
					send(handler, SUCCESS, bean.getData());
				} else {
					send(handler, FAILED, bean == null ? null : String.valueOf(bean.getCode()));
				}
			}
		});
	}

	/**
	 * 修改性别、昵称或头像（为null的不修改）。obj为Boolean：是否成功；
	 * 修改昵称被服务器拒绝时以99返回服务器的提示文字。
	 */
	public void modifyUserInfo(Context context, final Handler handler, String uid, String deviceId, String sex,
			final String nickname, FormFile file) {
		LoginRegisterManager.SaveUser(context, uid, sex, nickname, file, SaveUserInfoBean.class,
				new LoginRegisterManager.OnResultListener() {
					@Override
					public void OnResult(boolean isSuccess, Object bean) {
						// Server text is shown only for a rejected request that included a
						// nickname. A failed sex or avatar change, or a rejection without msg,
						// reports 501 with Boolean.FALSE.
						String msg = isSuccess ? null : getMsg(bean);
						if (!isSuccess && nickname != null && !TextUtils.isEmpty(msg)) {
							send(handler, TOAST, msg);
						} else {
							send(handler, isSuccess ? SUCCESS : FAILED, Boolean.valueOf(isSuccess));
						}
					}
				});
	}

	// ---------------------------------------------------------------- 订阅

	/**
	 * 订阅的游戏：200 List&lt;SubscribeBean&gt;，501 失败
	 */
	public void querySubscribe(Context context, Handler handler, String uid) {
		String url = UrlUtils.joinUrls("http://ka.yoyokx.com/game_concern/user_concerns", "user_id=" + uid,
				YoYoApplication.getContextParam());
		get(context, url, handler, SUCCESS, FAILED, new Parser() {
			@Override
			public Object parse(String body) {
				// A missing result array gives an empty list rather than a failure. A body that
				// fails to parse ends in 501.
				com.alibaba.fastjson.JSONArray result = JSON.parseObject(body).getJSONArray("result");
				return new ArrayList<SubscribeBean>(result == null ? new ArrayList<SubscribeBean>()
						: JSON.parseArray(result.toJSONString(), SubscribeBean.class));
			}
		});
	}

	private GiftManager.OnResultListener subscribeListener(final Handler handler) {
		return new GiftManager.OnResultListener() {
			@Override
			public void OnResult(boolean isSuccess, Object obj) {
				// 错误码3008：需要重新登录
				boolean relogin = !isSuccess && Integer.valueOf(3008).equals(obj);
				// Only an Integer equal to 3008 triggers relogin; the same code as a String falls
				// to 501. The raw obj is passed along in every case.
				send(handler, isSuccess ? SUCCESS : (relogin ? LOGIN_TIMEOUT : FAILED), obj);
			}
		};
	}

	public void subscribeGame(Context context, Handler handler, String uid, String gameId, String deviceId) {
		// Subscribing and cancelling report identically, so the handler cannot tell from the code
		// alone which one finished.
		GiftManager.ConcernGame(context, uid, gameId, null, subscribeListener(handler));
	}

	public void subscribeCancel(Context context, Handler handler, String uid, String gameId, String deviceId) {
		GiftManager.CancelConcernGame(context, uid, gameId, null, subscribeListener(handler));
	}

	// ---------------------------------------------------------------- 礼包

	/**
	 * 游戏的相关礼包：200 List&lt;GiftItemBean&gt;，501 失败
	 */
	public void getRelativeBag(Context context, String activityId, String gameId, Handler handler, String uid,
			String type) {
		// A null activityId is sent as an empty value, and type is appended only when non-empty.
		// With gameId 7, uid 5 and neither of the others, the query is
		// gameid=7&uid=5&activity_id=&num=200.
		String params = "gameid=" + gameId + "&uid=" + uid + "&activity_id=" + (activityId == null ? "" : activityId)
				+ "&num=200";
		if (!TextUtils.isEmpty(type)) {
			params += "&type=" + type;
		}
		String url = UrlUtils.joinUrls("http://ka.yoyokx.com/ajax_activity/json_app_by_gameid", params,
				YoYoApplication.getContextParam());
		get(context, url, handler, SUCCESS, FAILED, new Parser() {
			@Override
			public Object parse(String body) {
				// The body must be a bare JSON array of gifts.
				return new ArrayList<GiftItemBean>(JSON.parseArray(body, GiftItemBean.class));
			}
		});
	}

	/**
	 * 历史礼包：第1页200，以后各页201，obj为GiftListBean；501 失败
	 */
	public void getHistoryList(Context context, Handler handler, String gameId, String uid, String ps, String pi) {
		// ps and pi go out as page_size and page_index, and view=1 is always added.
		String params = "game_id=" + gameId + "&page_size=" + ps + "&page_index=" + pi + "&uid=" + uid + "&view=1";
		String url = UrlUtils.joinUrls("http://ka.yoyokx.com/ajax_activity/json_history_by_gameid", params,
				YoYoApplication.getContextParam());
		get(context, url, handler, "1".equals(pi) ? SUCCESS : SUCCESS_NEXT_PAGE, FAILED, new Parser() {
			@Override
			public Object parse(String body) {
				return JSON.parseObject(body, GiftListBean.class);
			}
		});
	}

	/**
	 * 秒杀礼包（礼包分页列表，type为礼包类型）：200 ArrayList&lt;GiftItemBean&gt;，501 失败
	 */
	public void getSecKill(Context context, Handler handler, String type, String ps, String pi, String uid) {
		String params = "ps=" + ps + "&pf=andriod&pi=" + pi + "&uid=" + uid + "&type=" + type;
		String url = UrlUtils.joinUrls("http://ka.yoyokx.com/ajax_activity/json_yoyojie_by_page", params,
				YoYoApplication.getContextParam());
		get(context, url, handler, SUCCESS, FAILED, new Parser() {
			@Override
			public Object parse(String body) {
				GiftListBean bean = JSON.parseObject(body, GiftListBean.class);
				// A reply without list gives an empty list, so 200 with no items means nothing to
				// show rather than a failure.
				return bean.getList() == null ? new ArrayList<GiftItemBean>()
						: new ArrayList<GiftItemBean>(bean.getList());
			}
		});
	}

	/**
	 * 秒杀中奖用户：200 ArrayList&lt;String&gt;，501 失败
	 */
	public void getLottery(Context context, Handler handler) {
		String url = UrlUtils.joinUrls("http://ka.yoyokx.com/ajax_activity/json_seckill_winners",
				YoYoApplication.getContextParam());
		get(context, url, handler, SUCCESS, FAILED, new Parser() {
			@Override
			public Object parse(String body) {
				// The body must be a JSON array of strings.
				return new ArrayList<String>(JSON.parseArray(body, String.class));
			}
		});
	}

	// ---------------------------------------------------------------- 排行、搜索

	private static BoardBean toBoard(String gameId, String name, String icon, String num, int rank) {
		// rank is stored as text.
		BoardBean board = new BoardBean();
		board.setGameid(gameId);
		board.setGame_name(name);
		board.setGame_icon(icon);
		board.setActivity_num(num);
		board.setRank(String.valueOf(rank));
		return board;
	}

	/**
	 * 礼包排行：200 ArrayList&lt;BoardBean&gt;（按名次），501 失败
	 */
	public void getBoard(Context context, Handler handler) {
		String url = UrlUtils.joinUrls("http://ka.yoyokx.com/ajax_activity/json_yoyojie_by_localgame_rank",
				"gameids=", YoYoApplication.getContextParam());
		get(context, url, handler, SUCCESS, FAILED, new Parser() {
			@Override
			public Object parse(String body) {
				List<GameListBean> games = JSON.parseArray(body, GameListBean.class);
				ArrayList<BoardBean> boards = new ArrayList<BoardBean>();
				// The reply's order is taken as the ranking: the third game in the array gets rank
				// "3".
				for (int i = 0; i < games.size(); i++) {
					GameListBean g = games.get(i);
					boards.add(toBoard(g.getGame_id(), g.getGame_name(), g.getGame_icon(), g.getActivity_num(), i + 1));
				}
				return boards;
			}
		});
	}

	/**
	 * 热门搜索：200 List&lt;BoardBean&gt;，501 失败
	 */
	public void getSearchHot(Context context, final Handler handler) {
		// Sends the stored uid and the locally installed packages from LocalGameUtils.
		SearchManager.getHotSearch(context, getUid(context), LocalGameUtils.getLoaclPackages(context),
				HotSearchBean.class, new SearchManager.OnResultListener() {
					@Override
					public void OnResult(boolean isSuccess, Object result) {
						if (!isSuccess) {
							send(handler, FAILED, null);
							return;
						}
						// On success the result is cast to a list of HotSearchBean, and ranks are
						// positions as in getBoard.
						List<HotSearchBean> hots = (List<HotSearchBean>) result;
						List<BoardBean> boards = new ArrayList<BoardBean>();
						for (int i = 0; i < hots.size(); i++) {
							HotSearchBean h = hots.get(i);
							boards.add(toBoard(h.getGame_id(), h.getGame_name(), h.getGame_icon(), h.getActivity_num(),
									i + 1));
						}
						send(handler, SUCCESS, boards);
					}
				});
	}

	/**
	 * 输入联想词：200 List&lt;GameBean&gt;（只有游戏名），501 失败
	 */
	public void getRecommandWord(Context context, final Handler handler, String word) {
		SearchManager.getRecommendWord(context, word, RecommendWordBean.class, new SearchManager.OnResultListener() {
			@Override
			public void OnResult(boolean isSuccess, Object result) {
				if (!isSuccess) {
					send(handler, FAILED, null);
					return;
				}
				// Only game names are copied; every other GameBean field stays unset.
				List<GameBean> games = new ArrayList<GameBean>();
				for (RecommendWordBean word : (List<RecommendWordBean>) result) {
					GameBean game = new GameBean();
					game.setGame_name(word.getGame_name());
					games.add(game);
				}
				send(handler, SUCCESS, games);
			}
		});
	}

	// ---------------------------------------------------------------- 我的

	/**
	 * 积分规则：20755 ScoreRuleListBean，20756 失败
	 */
	public void getScoreRule(Context context, Handler handler) {
		String url = UrlUtils.joinUrls("http://sdk.portal.example/cmstop_api/getList/section_get?sectionid=6176",
				YoYoApplication.getContextParam());
		get(context, url, handler, GET_SCORE_RULE_SUCCESS, GET_SCORE_RULE_FAILED, new Parser() {
			@Override
			public Object parse(String body) {
				// CMS的data为二维数组，合并为一维
				return JSON.parseObject(JsonHelper.formatCarouselJsonStr(body), ScoreRuleListBean.class);
			}
		});
	}

	private static List<MessageBean> toMessages(List<com.ixdedex.yoyo.generic.bean.my.MessageBean.DataEntity.Entity> items,
			boolean type) {
		List<MessageBean> list = new ArrayList<MessageBean>();
		// Null input gives an empty list. The type flag marks every entry: getMsg passes true for
		// user messages and false for system ones.
		if (items == null) {
			return list;
		}
		for (com.ixdedex.yoyo.generic.bean.my.MessageBean.DataEntity.Entity item : items) {
			MessageBean bean = new MessageBean();
			bean.setMessageId(item.getMess_id());
			bean.setTitle(item.getTitle());
			bean.setContent(item.getContent());
			bean.setSkipUrl(item.getSkip_url());
			bean.setSkipId(item.getSkip_id());
			bean.setSkip_type(item.getSkip_type());
			bean.setAddTime(item.getAdd_time());
			bean.setType(type);
			list.add(bean);
		}
		return list;
	}

	/**
	 * 消息：200 List&lt;List&lt;MessageBean&gt;&gt;（第0项用户消息，第1项系统消息），501 失败
	 */
	public void getMsg(Context context, final Handler handler, String uid) {
		// Shares its name with the static getMsg(Object) helper but is unrelated; this one fetches
		// messages.
		MyManager.getMessage(context, uid, YoYoApplication.getDeviceId_2(), null, new MyManager.OnResultListener() {
			@Override
			public void OnResult(boolean isOK, Object obj) {
				if (!isOK || obj == null) {
					send(handler, FAILED, null);
					return;
				}
				// A reply without data throws here and is reported as 501, like a parse error.
				try {
					com.ixdedex.yoyo.generic.bean.my.MessageBean bean = JSON.parseObject(obj.toString(),
							com.ixdedex.yoyo.generic.bean.my.MessageBean.class);
					List<List<MessageBean>> lists = new ArrayList<List<MessageBean>>();
					lists.add(toMessages(bean.getData().getUser(), true));
					lists.add(toMessages(bean.getData().getSystem(), false));
					send(handler, SUCCESS, lists);
				} catch (Exception e) {
					send(handler, FAILED, null);
				}
			}
		});
	}

	private static List<InviteBean> parsePrizes(Object result) {
		// A null result or missing prize_items gives an empty list. A body that is not JSON
		// throws, which getInvite catches.
		com.alibaba.fastjson.JSONArray items = result == null ? null
				: JSON.parseObject(result.toString()).getJSONArray("prize_items");
		return new ArrayList<InviteBean>(items == null ? new ArrayList<InviteBean>()
				: JSON.parseArray(items.toJSONString(), InviteBean.class));
	}

	/**
	 * 邀请奖励：200 List&lt;InviteBean&gt;，501 失败
	 */
	public void selectInvite(Context context, final Handler handler, String uid) {
		MyManager.getMyInvited(context, uid, MyInvitePrizeBean.class, new MyManager.OnResultListener() {
			@Override
			public void OnResult(boolean isOK, Object obj) {
				// Here the manager already returns a parsed MyInvitePrizeBean. Prize items are
				// round-tripped through JSON text to become InviteBean objects.
				MyInvitePrizeBean bean = isOK ? (MyInvitePrizeBean) obj : null;
				if (bean == null || bean.getResult() == null) {
					send(handler, FAILED, null);
					return;
				}
				List<InviteBean> list = new ArrayList<InviteBean>();
				if (bean.getResult().getPrize_items() != null) {
					list.addAll(JSON.parseArray(JSON.toJSONString(bean.getResult().getPrize_items()), InviteBean.class));
				}
				send(handler, SUCCESS, list);
			}
		});
	}

	/**
	 * 领取邀请奖励：200 List&lt;InviteBean&gt;，501 obj为错误码字符串（如"30101"），网络失败时为null
	 */
	public void getInvite(Context context, final Handler handler, String uid, String inviteNum) {
		GiftManager.getLingQu(context, uid, inviteNum, null, new GiftManager.OnResultListener() {
			@Override
			public void OnResult(boolean isSuccess, Object obj) {
				// Success always sends 200, with an empty list when the prizes cannot be parsed.
				if (isSuccess) {
					List<InviteBean> list;
					try {
						list = parsePrizes(obj);
					} catch (Exception e) {
						list = new ArrayList<InviteBean>();
					}
					send(handler, SUCCESS, list);
					return;
				}
				String code = null;
				if (obj != null) {
					try {
						// The code is read as a string, so a numeric 30101 arrives as "30101". A
						// missing code or bad JSON leaves null.
						code = new JSONObject(obj.toString()).optString("code", null);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				send(handler, FAILED, code);
			}
		});
	}

	// ---------------------------------------------------------------- 发现

	/**
	 * 微信公众号：200 WechatBean，501 失败
	 */
	public void getWechat(Context context, final Handler handler) {
		DiscoverManager.getWeChatViewPager(context, WechatBean.class, new DiscoverManager.OnResultListener() {
			@Override
			public void OnResult(boolean isSuccess, Object obj) {
				WechatBean bean = (WechatBean) obj;
				// Only the first item of the first inner list is sent; a null or empty level
				// anywhere on the way gives 501.
				if (isSuccess && bean != null && bean.getData() != null && !bean.getData().isEmpty()
						&& bean.getData().get(0) != null && !bean.getData().get(0).isEmpty()) {
					send(handler, SUCCESS, bean.getData().get(0).get(0));
				} else {
					send(handler, FAILED, null);
				}
			}
		});
	}

	/**
	 * 活动评论（可带图片）：200 成功，501 失败
	 */
	public void postComment(String activityId, String uid, String content, FormFile[] files, final Handler handler) {
		DiscoverManager.postComment(activityId, uid, content, files, new DiscoverManager.OnResultListener() {
			@Override
			public void OnResult(boolean isSuccess, Object obj) {
				// The manager's obj is passed through unchanged on both outcomes.
				send(handler, isSuccess ? SUCCESS : FAILED, obj);
			}
		});
	}

	/**
	 * 已安装应用对应的游戏信息：16404 JSONObject（按包名），16405 失败
	 */
	public void getAppInfo(Context context, final Handler handler, String packages) {
		MyManager.getInstalledAppInfo(context, packages, new MyManager.OnResultListener() {
			@Override
			public void OnResult(boolean isOK, Object obj) {
				// Only an org.json JSONObject counts as success; any other type from the manager
				// gives 16405.
				if (isOK && obj instanceof JSONObject) {
					send(handler, GET_APP_INFO_SUCCESS, obj);
				} else {
					send(handler, GET_APP_INFO_FAILED, null);
				}
			}
		});
	}

	// ---------------------------------------------------------------- 视频

	/**
	 * 视频文章列表（每页20条）：16386 VideoListBean，16387 失败
	 */
	public void getArticleList(Context context, Handler handler, String channel, int page) {
		// Page size is fixed in the query. Channel 12, page 3 sends catid=12&page=3&pagesize=20.
		String url = UrlUtils.joinUrls(CMS_HOST + "content_list", "catid=" + channel + "&page=" + page + "&pagesize=20",
				YoYoApplication.getContextParam());
		get(context, url, handler, GET_VIDEO_LIST_SUCCESS, GET_VIDEO_LIST_FAILED, new Parser() {
			@Override
			public Object parse(String body) {
				return JSON.parseObject(body, VideoListBean.class);
			}
		});
	}

	/**
	 * 视频文章详情：16388 VideoDetailBean，16389 失败
	 */
	public void getArticleDetail(Context context, Handler handler, String contentId) {
		String url = UrlUtils.joinUrls(CMS_HOST + "content_get", "contentid=" + contentId,
				YoYoApplication.getContextParam());
		get(context, url, handler, GET_VIDEO_DETAIL_SUCCESS, GET_VIDEO_DETAIL_FAILED, new Parser() {
			@Override
			public Object parse(String body) {
				// Both the request and the parse must succeed; otherwise 16389 carries null.
				return JSON.parseObject(body, VideoDetailBean.class);
			}
		});
	}

	/**
	 * 轮播图：16402 CarouselListBean；失败时不返回
	 */
	public void getCarousel(Context context, final Handler handler, String sectionId) {
		String url = UrlUtils.joinUrls(CMS_HOST + "section_get", "sectionid=" + sectionId,
				YoYoApplication.getContextParam());
		// Calls HttpClient directly instead of get because a failure must post nothing. The
		// section data is flattened by JsonHelper before parsing.
		HttpClient.getInstance().request(context, url, new HttpClient.OnHttpRespListener() {
			@Override
			public void onHttpResp(boolean success, String msg, Object obj) {
				if (success && obj != null) {
					try {
						send(handler, GET_CAROUSEL_SUCCESS, JSON.parseObject(
								JsonHelper.formatCarouselJsonStr(obj.toString()), CarouselListBean.class));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * 取m3u8文本：16410 String；失败时不返回
	 */
	public void getM3u8Info(String url, final Handler handler) {
		// The handler serves as the request tag since no Context is passed in, and the raw text is
		// sent without parsing.
		HttpClient.getInstance().request(handler, url, new HttpClient.OnHttpRespListener() {
			@Override
			public void onHttpResp(boolean success, String msg, Object obj) {
				if (success && obj != null) {
					send(handler, GET_M3U8_SUCCESS, obj.toString());
				}
			}
		});
	}
}
