/*
 * Routes an advertisement or a push notification to an in-app screen. SkipTo reads a numeric type
 * string with an id, a title and an address. skipPush reads an integer type with an id-like stype,
 * a login-required flag and an address. Each switch case either fills one local Intent with a
 * target Activity class and extras, starts it and calls StartUtils.enterActivityAnim, or hands the
 * target to a StartUtils helper. Several cases check YoYoApplication.mIsLogin and use
 * StartUtils.StartTo when the user is not logged in. The same number means different screens in
 * the two methods (1 is a game detail in SkipTo but a news page in skipPush), so codes cannot be
 * passed from one method to the other.
 */
package com.ixdedex.yoyo.generic.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.activity.defaul.Def3yxWebViewActivity;
import com.ixdedex.yoyo.generic.activity.defaul.DefWebViewActivity;
import com.ixdedex.yoyo.generic.activity.defaul.DefWebViewActivityWithExtendParams;
import com.ixdedex.yoyo.generic.activity.discover.ActivityCenter;
import com.ixdedex.yoyo.generic.activity.discover.ActivityDetail;
import com.ixdedex.yoyo.generic.activity.discover.AppRecommendActivity;
import com.ixdedex.yoyo.generic.activity.discover.CenterActivity;
import com.ixdedex.yoyo.generic.activity.discover.MiniOldGameActivity;
import com.ixdedex.yoyo.generic.activity.discover.SignInActivity;
import com.ixdedex.yoyo.generic.activity.discover.SubscribeActivity;
import com.ixdedex.yoyo.generic.activity.discover.WechatActivity;
import com.ixdedex.yoyo.generic.activity.gift.GiftCollectionActivity;
import com.ixdedex.yoyo.generic.activity.gift.GiftDetailActivity;
import com.ixdedex.yoyo.generic.activity.gift.NewGameDetailActivity;
import com.ixdedex.yoyo.generic.activity.my.MyMessageActivity;
import com.ixdedex.yoyo.generic.activity.my.MyMessageDetailActivity;
import com.ixdedex.yoyo.generic.activity.search.ZiXunDetailActivity;

public class JumpTypeUtils {
	
	/**
	 * 根据广告类型跳转到对应页面，类型未处理时返回 false
	 */
	public static boolean SkipTo(Activity activity, Context context, String type,
			String href_id, String skip_title, String skip_url) {
		// An empty string gives -1, which no case matches, so it reaches default and SkipTo
		// returns false. Any other string goes through Integer.parseInt, so the caller must pass
		// digits such as "12".
		int type_int;
		if (!type.equals("")) {
			type_int = Integer.parseInt(type);
		} else {
			type_int = -1;
		}
		// rb starts true and is cleared only by case 13 and default, so every case that starts or
		// delegates a screen reports true.
		boolean rb = true;

		Intent intent = new Intent();
		// Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called on a Context that
		// is not an Activity, such as the application context. Cases that delegate to StartUtils
		// do not use this Intent.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		switch (type_int) {
		case 1:
			intent.setClass(context, NewGameDetailActivity.class);
			intent.putExtra("game_id", href_id);
			context.startActivity(intent);
			StartUtils.enterActivityAnim(activity);
			break;
		case 2:
			intent.setClass(context, GiftDetailActivity.class);
			intent.putExtra("activity_id", href_id);
			context.startActivity(intent);
			StartUtils.enterActivityAnim(activity);
			break;
		case 3:
			intent.setClass(context, CenterActivity.class);
			// A question mark is appended before the address is passed, so "x/center" arrives as
			// "x/center?". Case 10 also passes a fixed address ending in "?".
			intent.putExtra("url", skip_url + "?");
			context.startActivity(intent);
			StartUtils.enterActivityAnim(activity);

			break;
		case 4:
			intent.setClass(context, ZiXunDetailActivity.class);
			intent.putExtra("url", skip_url);
			context.startActivity(intent);
			StartUtils.enterActivityAnim(activity);

			break;
		case 5: {
			// A logged-out user is handed to StartUtils.StartTo with the class, the address and
			// skip_title. A logged-in user gets the Intent built here, which carries only the url
			// extra and does not pass skip_title.
			if (!YoYoApplication.mIsLogin) {
				StartUtils.StartTo(activity, context,
						Def3yxWebViewActivity.class, skip_url, skip_title);
			} else {
				intent.setClass(context, Def3yxWebViewActivity.class);
				intent.putExtra("url", skip_url);
				context.startActivity(intent);
				StartUtils.enterActivityAnim(activity);
			}
		}
			break;

		case 6:
			if (!YoYoApplication.mIsLogin) {
				StartUtils.StartTo(activity, context,
						AppRecommendActivity.class);
			} else {
				intent.setClass(context, AppRecommendActivity.class);
				intent.putExtra("title", "应用推荐");
				context.startActivity(intent);
				StartUtils.enterActivityAnim(activity);
			}
			break;
		case 7:
			// Cases 7 and 8 ignore the login state and the local Intent, and pass skip_title to
			// StartUtils.StartToWithTitle.
			StartUtils.StartToWithTitle(activity, context,
					SignInActivity.class, skip_title);
			break;
		case 8:
			StartUtils.StartToWithTitle(activity, context,
					SubscribeActivity.class, skip_title);
			break;
		case 9:
			intent.setClass(context, WechatActivity.class);
			intent.putExtra("title", "微信公众号");
			context.startActivity(intent);
			StartUtils.enterActivityAnim(activity);
			break;
		case 10:
			intent.setClass(context, DefWebViewActivity.class);
			intent.putExtra("url",
					"http://img.app.example/templates/default/app/v204/rank.html?");
			context.startActivity(intent);
			StartUtils.enterActivityAnim(activity);
			break;
		case 11:
			intent.setClass(context, GiftCollectionActivity.class);
			intent.putExtra("collection_id", href_id);
			context.startActivity(intent);
			StartUtils.enterActivityAnim(activity);
			break;
		case 12:
			//消息
			if (!YoYoApplication.mIsLogin) {
				// An empty href_id or "0" opens the message list. Any other value opens a single
				// message: href_id "57" goes to MyMessageDetailActivity, as the activity_id extra
				// on the logged-in path or as an argument to StartTo on the logged-out path.
				if (TextUtils.isEmpty(href_id) || href_id.equals("0")) {
					StartUtils.StartTo(activity, context,
							MyMessageActivity.class);
				} else {
					StartUtils.StartTo(activity, context,
							MyMessageDetailActivity.class, href_id);
				}
			} else {
				if (TextUtils.isEmpty(href_id) || href_id.equals("0")) {
					intent.setClass(context, MyMessageActivity.class);
					context.startActivity(intent);
				} else {
					intent.setClass(context, MyMessageDetailActivity.class);
					intent.putExtra("activity_id", href_id);
					context.startActivity(intent);
				}

				// This is called once after either branch, so both the list and the detail screen
				// get the entry animation.
				StartUtils.enterActivityAnim(activity);
			}
			
			break;
		case 13:
			// Type 13 starts no screen. It only shows a toast and, like an unknown type, returns
			// false.
			Toast.makeText(context, "绝对领域", Toast.LENGTH_SHORT).show();
			rb = false;
			break;
		case 14:
			intent.setClass(context, MiniOldGameActivity.class);
			intent.putExtra("title", "手机页游");
			context.startActivity(intent);
			StartUtils.enterActivityAnim(activity);
			break;
		case 15:
			if (!YoYoApplication.mIsLogin) {
				// The logged-out path passes an empty title, and the logged-in path sets no title
				// extra at all.
				StartUtils.StartTo(activity, context,
						DefWebViewActivityWithExtendParams.class, skip_url, "");
			} else {

				intent.setClass(context,
						DefWebViewActivityWithExtendParams.class);
				intent.putExtra("url", skip_url);
				context.startActivity(intent);
				StartUtils.enterActivityAnim(activity);
			}
			break;
		case 16: //活动类型
			// This uses the same empty-or-"0" rule as case 12 but has no login check. "0" opens
			// ActivityCenter, and "8" opens ActivityDetail with activity_id "8".
			if (TextUtils.isEmpty(href_id) || href_id.equals("0")) {
				intent.setClass(context, ActivityCenter.class);
				context.startActivity(intent);
			} else {
				intent.setClass(context, ActivityDetail.class);
				intent.putExtra("activity_id" , href_id);
				context.startActivity(intent);
			}
			StartUtils.enterActivityAnim(activity);
			break;
		default:
			rb = false;
		}

		return rb;
	}

	/**
	 * 根据推送类型跳转到对应页面
	 * */
	public static void skipPush(Activity activity, Context context, int type,
			String stype, boolean isHasLogin, String url) {

		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// The type arrives as an int, so no parsing is done. Codes 4, 5 and 17, and any value
		// outside 1 to 21, fall to default, start nothing, and are not reported to the caller.
		switch (type) {
		case 1:

			intent.setClass(context, ZiXunDetailActivity.class);
			// stype is placed between a fixed prefix and ".html", so stype "123" yields an address
			// ending in "/123.html".
			intent.putExtra("url", "http://sdk.app.example/app_detail/"
					+ stype + ".html");
			context.startActivity(intent);
			StartUtils.enterActivityAnim(activity);
			break;
		case 2:
			intent.setClass(context, GiftDetailActivity.class);
			// Here stype carries an id, sent as activity_id. Cases 3, 8 and 18 also treat stype as
			// an id.
			intent.putExtra("activity_id", stype);
			context.startActivity(intent);
			StartUtils.enterActivityAnim(activity);
			break;
		case 3:
			intent.setClass(context, ActivityDetail.class);
			intent.putExtra("activity_id", stype);
			context.startActivity(intent);
			StartUtils.enterActivityAnim(activity);
			break;

		case 6:
			if (!YoYoApplication.mIsLogin) {
				StartUtils.StartTo(activity, context,
						AppRecommendActivity.class);
			} else {
				intent.setClass(context, AppRecommendActivity.class);
				intent.putExtra("title", "应用推荐");
				context.startActivity(intent);
				StartUtils.enterActivityAnim(activity);
			}

			break;
		case 7:
			if (!YoYoApplication.mIsLogin) {
				StartUtils.StartTo(activity, context,
						MyMessageActivity.class);
			} else {
				intent.setClass(context, MyMessageActivity.class);
				context.startActivity(intent);
				StartUtils.enterActivityAnim(activity);
			}
		
			break;
		case 8:
			// Unlike cases 7 and 9, this case always delegates to StartUtils.StartTo, whatever the
			// login state.
			StartUtils.StartTo(activity, context,
					MyMessageDetailActivity.class, stype);
			break;
		case 9:
			if (!YoYoApplication.mIsLogin) {
				StartUtils.StartTo(activity, context,
						Def3yxWebViewActivity.class, url, "");
			} else {
				intent.setClass(context, Def3yxWebViewActivity.class);
				intent.putExtra("url", url);
				context.startActivity(intent);

				StartUtils.enterActivityAnim(activity);
			}
			break;
		case 10:
			if (!YoYoApplication.mIsLogin) {
				// stype is forwarded as a game id. A logged-out user gets it as an extra argument
				// to StartUtils.StartTo, and a logged-in user gets it as the gameid extra.
				StartUtils.StartTo(activity, context,
						Def3yxWebViewActivity.class, url, "", stype);
			} else {
				intent.setClass(context, Def3yxWebViewActivity.class);
				intent.putExtra("url", url);
				intent.putExtra("gameid", stype);
				context.startActivity(intent);
				StartUtils.enterActivityAnim(activity);
			}
			break;
		case 11:
			intent.setClass(context, MiniOldGameActivity.class);
			intent.putExtra("title", "手机页游");
			context.startActivity(intent);
			StartUtils.enterActivityAnim(activity);
			break;
		case 12:
			StartUtils.StartToWithTitle(activity, context,
					SignInActivity.class, "签到");
			break;
		case 13:
			StartUtils.StartToWithTitle(activity, context,
					SubscribeActivity.class, "游戏订阅");
			break;
		case 14:
			intent.setClass(context, WechatActivity.class);
			intent.putExtra("title", "微信公众号");
			context.startActivity(intent);
			StartUtils.enterActivityAnim(activity);
			break;

		case 15:
			intent.setClass(context, DefWebViewActivity.class);
			intent.putExtra("url",
					"http://img.app.example/templates/default/app/v204/rank.html?");
			intent.putExtra("title", "排行榜");
			context.startActivity(intent);
			StartUtils.enterActivityAnim(activity);
			break;
		case 16:
			intent.setClass(context, ActivityCenter.class);
			context.startActivity(intent);
			StartUtils.enterActivityAnim(activity);
			break;
		case 18:
			intent.setClass(context, NewGameDetailActivity.class);
			intent.putExtra("game_id", stype);
			context.startActivity(intent);
			StartUtils.enterActivityAnim(activity);
			break;
		case 19:
			// Only cases 19 and 20 read isHasLogin. StartUtils.StartTo takes over only when the
			// push requires login and the user is logged out. A push with isHasLogin false opens
			// the page directly, even for a logged-out user.
			if (isHasLogin && !YoYoApplication.mIsLogin) {
				StartUtils.StartTo(activity, context,
						DefWebViewActivity.class, url, "");
				
			} else {
				intent.setClass(context, DefWebViewActivity.class);
				intent.putExtra("url", url);
				context.startActivity(intent);
				StartUtils.enterActivityAnim(activity);
			}
			break;
		case 20:
			if (isHasLogin && !YoYoApplication.mIsLogin) {
				StartUtils.StartTo(activity, context,
						Def3yxWebViewActivity.class, url, "");
			} else {
				intent.setClass(context, Def3yxWebViewActivity.class);
				intent.putExtra("url", url);
				context.startActivity(intent);

				StartUtils.enterActivityAnim(activity);
			}

		
			break;
		case 21:
			intent.setClass(context, ZiXunDetailActivity.class);
			intent.putExtra("url", "http://www.app.example/news/news_index.shtml");
			context.startActivity(intent);
			StartUtils.enterActivityAnim(activity);
			break;

		default:
			break;
		}

	}
}
