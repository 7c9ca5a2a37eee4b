/*
 * Keeps the signed-in user's score in memory, fills it from a remote fetch, and grows it by the
 * change the server reports after a comment or share. Each async reply first checks that the user
 * id captured at request time still matches the current one, so a reply meant for a previous user
 * is dropped. Every accepted reply updates mCurrentScore, sends a local broadcast, then calls the
 * registered callback. Call setupUser or setUid before the remote methods, which do nothing while
 * the id is empty.
 */
package com.ixdedex.yoyo.generic.score;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.ixdedex.yoyo.generic.AppConfig;
import com.ixdedex.yoyo.generic.http.model.MyManager;
import com.ixdedex.yoyo.generic.newscore.IScoreManager;
import com.ixdedex.yoyo.generic.user.KaUserInfo;

import org.json.JSONObject;

/**
 * 当前用户的积分：通过 appnewapi/getUserScore 刷新，通过 appnewapi/updateUserScore（common.ScoreManager
 * 使用的同一接口）加分。每次变化以本地广播 SM_ACTION_SCORE_CHANGE 发出，SM_BROAD_CAST_STATUS 为：
 * 16424 加分成功，16425 分享加分已达上限，16431 加分失败，16434 积分已刷新；SM_BROAD_CAST_MSG 为 ScoreChangedBean。
 */
public class ScoreManager implements IScoreManager {

	public static final int STATUS_GAIN_SCORE_SUCCESS = 16424;
	public static final int STATUS_SHARE_SCORE_LIMIT = 16425;
	public static final int STATUS_GAIN_SCORE_FAILURE = 16431;
	public static final int STATUS_SCORE_REFRESHED = 16434;

	public enum ActionType {
		ACTION_SHARE_SMALL_GAME(MyManager.ACTION_SHARE_GAME),
		ACTION_SUBMIT_COMMENT(MyManager.ACTION_COMMENT),
		ACTION_SHARE_GIFT(MyManager.ACTION_SHARE_GIFT);

		private final int value;

		ActionType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	private final Context mContext;
	private String mUid = "";
	private int mCurrentScore = 0;
	private RefreshCallback mRefreshCallback;
	private UpdateCallback mUpdateCallback;

	public ScoreManager(Context context) {
		// Keeps the application context when there is one, so this manager does not hold on to an
		// Activity; the context is used only to reach LocalBroadcastManager.
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/** 换用户时积分清零，等待 refreshScore */
	public void setUid(String uid) {
		// Comparing before storing means setting the same id again keeps the score; null is stored
		// as an empty string, which blocks the remote calls.
		if (!TextUtils.equals(mUid, uid)) {
			mCurrentScore = 0;
		}
		mUid = uid == null ? "" : uid;
	}

	public int getCurrentScore() {
		return mCurrentScore;
	}

	public void refreshScore() {
		if (TextUtils.isEmpty(mUid)) {
			return;
		}
		final String uid = mUid;
		MyManager.getUserScode(this, uid, new MyManager.OnResultListener() {
			@Override
			public void OnResult(boolean isOK, Object obj) {
				// If the user changed while the request was in flight, the reply is ignored and no
				// callback fires.
				if (!TextUtils.equals(uid, mUid)) {
					return;
				}
				int score;
				try {
					// A reply that is not a plain integer counts as failure even when isOK is
					// true, and the score stays unchanged; " 120 " parses to 120.
					score = Integer.parseInt(String.valueOf(obj).trim());
				} catch (NumberFormatException e) {
					isOK = false;
					score = mCurrentScore;
				}
				if (!isOK) {
					if (mRefreshCallback != null) {
						mRefreshCallback.onFailed("刷新积分失败");
					}
					return;
				}
				int last = mCurrentScore;
				mCurrentScore = score;
				// Action 0 marks a refresh rather than a scoring action.
				sendScoreBroadcast(STATUS_SCORE_REFRESHED, new ScoreChangedBean(last, score, 0));
				if (mRefreshCallback != null) {
					mRefreshCallback.onSuccess(score);
				}
			}
		});
	}

	public void submitComment() {
		remoteUpdateScore(ActionType.ACTION_SUBMIT_COMMENT.getValue(), "0");
	}

	public void shareGift() {
		remoteUpdateScore(ActionType.ACTION_SHARE_GIFT.getValue(), "0");
	}

	public void shareSmallGame(String gameId) {
		remoteUpdateScore(ActionType.ACTION_SHARE_SMALL_GAME.getValue(), gameId);
	}

	@Override
	public void setupUser(KaUserInfo userInfo) {
		setUid(userInfo == null ? "" : userInfo.getUid());
	}

	@Override
	public int getLocalScore() {
		return getCurrentScore();
	}

	@Override
	public void remoteRefreshScore() {
		refreshScore();
	}

	/**
	 * 回复 {"data":{"status":true|false,"change_score":n}}：status 为 true 时积分加 change_score
	 */
	@Override
	public void remoteUpdateScore(final int act, String extraData) {
		if (TextUtils.isEmpty(mUid)) {
			return;
		}
		final String uid = mUid;
		MyManager.updataUserScode(this, uid, act, extraData == null ? "0" : extraData,
				new MyManager.OnResultListener() {
					@Override
					public void OnResult(boolean isOK, Object obj) {
						if (!TextUtils.equals(uid, mUid)) {
							return;
						}
						// Starts as failure, and only status true in the reply turns it into
						// success. Status false becomes the share-limit status for a share action
						// but stays failure for a comment.
						int status = STATUS_GAIN_SCORE_FAILURE;
						int change = 0;
						if (isOK && obj != null) {
							try {
								JSONObject data = new JSONObject(obj.toString()).getJSONObject("data");
								if (data.getBoolean("status")) {
									change = data.getInt("change_score");
									status = STATUS_GAIN_SCORE_SUCCESS;
								} else if (act == ActionType.ACTION_SHARE_SMALL_GAME.getValue()
										|| act == ActionType.ACTION_SHARE_GIFT.getValue()) {
									status = STATUS_SHARE_SCORE_LIMIT;
								}
							} catch (Exception e) {
								// A malformed reply ends up here and leaves the failure status
								// with a zero change.
								e.printStackTrace();
							}
						}
						// Every non-stale reply broadcasts, failures included. With score 50 and
						// change_score 5 the bean is (50, 55, act); on failure last and current
						// are equal.
						int last = mCurrentScore;
						mCurrentScore = last + change;
						ScoreChangedBean bean = new ScoreChangedBean(last, mCurrentScore, act);
						sendScoreBroadcast(status, bean);
						if (mUpdateCallback != null) {
							if (status == STATUS_GAIN_SCORE_SUCCESS) {
								mUpdateCallback.onSuccess(bean);
							} else {
								mUpdateCallback.onFailed("加积分失败");
							}
						}
					}
				});
	}

	@Override
	public void setRefreshCallback(RefreshCallback callback) {
		mRefreshCallback = callback;
	}

	@Override
	public void setUpdateCallback(UpdateCallback callback) {
		mUpdateCallback = callback;
	}

	private void sendScoreBroadcast(int status, ScoreChangedBean bean) {
		Intent intent = new Intent(AppConfig.SM_ACTION_SCORE_CHANGE);
		intent.putExtra(AppConfig.SM_BROAD_CAST_STATUS, status);
		intent.putExtra(AppConfig.SM_BROAD_CAST_MSG, bean);
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
	}
}
