/*
 * Sends a score update for one user action through MyManager.updataUserScode and handles the reply
 * in a callback. When the reply's data.status is true, it builds a Chinese message with the points
 * gained and stores it in the static mChangeScore. For every action type except 4 and 8 it also
 * broadcasts that message under "toast_msg"; share rewards (4 and 8) are only stored.
 */
package com.ixdedex.yoyo.generic.common;

import android.content.Context;
import android.content.Intent;

import com.ixdedex.yoyo.generic.http.model.MyManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分管理
 */

public class ScoreManager {

	/**
	 * Holds the last message built. It is set to "" when status is false or the JSON cannot be
	 * read, and left as it was when the request fails or returns null.
	 */
	public static String mChangeScore;

	public static void requestScore(Object tag, final Context context,
			final String uid, final int action_type, String game_id) {

		MyManager.updataUserScode(tag, uid, action_type, game_id,
				new MyManager.OnResultListener() {

					@Override
					public void OnResult(boolean isSuccess, Object obj) {
						try {
							if (isSuccess && obj != null) {
								JSONObject json = new JSONObject(obj.toString());
								// Expects a body shaped like
								// {"data":{"status":...,"change_score":...}}; a missing key throws
								// JSONException, which is handled below.
								JSONObject data = json.getJSONObject("data");
								boolean status = data.getBoolean("status");

								String changeScore = data
										.getString("change_score");
								String toast_msg = "";
								if (status) {
									Intent intent = new Intent();
									switch (action_type) {
									case 2:
										// A change of 200 or more counts as the first-launch
										// reward, e.g. "200" gives the first-launch text and "20"
										// the daily one.
										if (Integer.parseInt(changeScore) >= 200) {
											toast_msg = "首次启动获得" + changeScore
													+ "积分";
										} else {
											toast_msg = "每日启动获得"
													+ changeScore + "积分";
										}
										intent.setAction("com.ixdedex.gain_score");
										break;
									case 3:
										toast_msg = "下载成功获得" + changeScore
												+ "积分";
										intent.setAction("com.ixdedex.download_install_score");
										break;
									case 4:
										toast_msg = "分享成功获得" + changeScore
												+ "积分";
										intent.setAction("com.ixdedex.share_game_score");
										break;
									case 8:
										toast_msg = "分享成功获得" + changeScore
												+ "积分";
										intent.setAction("com.ixdedex.share_gift_score");
										break;
									// Other types keep an empty message and an intent without an
									// action, and that intent is still broadcast below.
									default:
										break;
									}
									mChangeScore = toast_msg;
									intent.putExtra("toast_msg", toast_msg);
									// 分享成功单独提示
									if (action_type != 4 && action_type != 8) {
										context.sendBroadcast(intent);
									}
								} else {
									mChangeScore = "";
								}
							}
						} catch (JSONException e) {

							e.printStackTrace();
							mChangeScore = "";
						}
					}
				});
	}

}
