/*
 * Shows the seckill gift list in a pull-to-refresh list, with a scrolling notice of winners above
 * it. initView builds the layout, picks the user id and calls loadData. loadData fires two
 * independent requests: the gift list comes back on mBoardHandler and the notice text on
 * mNoticeHandler. Both handlers read the shared list field, which decides whether the loading or
 * reload view is shown. The notice text built here is passed on to the detail screen when a row is
 * tapped.
 */
package com.ixdedex.yoyo.generic.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.jy.library.pulltorefresh.PullToRefreshListView;
import com.jy.library.util.L;
import com.jy.library.util.NetWorkUtils;
import com.ixdedex.yoyo.framework.activity.BaseActivity;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.adapter.ListViewMyGiftHatenaAdapter;
import com.ixdedex.yoyo.generic.gift.GiftItemBean;
import com.ixdedex.yoyo.generic.helper.HttpRequestHelper;
import com.ixdedex.yoyo.generic.user.IUserManager;
import com.ixdedex.yoyo.generic.widget.MarqueeTextView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class HatenaActivity extends BaseActivity{
	private YoYoApplication mApp;
	private LinearLayout mRankListView;
	private PullToRefreshListView gift_hatena_lv;
	private MarqueeTextView mNotice;
	/**
	 * Current gift rows. It starts empty so the first load shows the loading view, and each
	 * successful list response replaces it as a whole.
	 */
	private List<GiftItemBean> list = new ArrayList<GiftItemBean>();
	private List<String> listNotice = new ArrayList<String>();
	/**
	 * Notice text built by mNoticeHandler and sent to the detail screen as the noticeText extra.
	 */
	private String noticeText = "";
	/**
	 * Empty for device logins, otherwise the logged-in user's uid; it is sent with the seckill
	 * request.
	 */
	private String uid = "";

	@Override
	protected void initView(LayoutInflater inflater) {
		mApp = (YoYoApplication) getApplication();
		mCenterText.setText(R.string.top_bar_title_hatena);
		mRankListView = (LinearLayout) inflater.inflate(R.layout.fragment_hatena, null);
		addToContentLayout(mRankListView);
		// Device-login users have no account uid to send, so the request goes out with an empty
		// one.
		if(mApp.getUserManager().getUserInfo().getLoginMethod()==IUserManager.LoginMethod.DEVICE_LOGIN){
			uid = "";
		}else{
			uid = YoYoApplication.getInstance().getUserManager().getUserInfo().getUid();
		}
		gift_hatena_lv = (PullToRefreshListView) mRankListView.findViewById(R.id.gift_hatena_lv);
		mNotice = (MarqueeTextView) mRankListView.findViewById(R.id.notice);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		mLeftImg.setVisibility(View.VISIBLE);
		mLeftImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		gift_hatena_lv.setOnItemClickListener(searchItemClickListener);
		// The views and the click listener must be bound before loading, because the handlers
		// write straight into gift_hatena_lv and mNotice.
		loadData();
	}

	@Override
	protected void onLeftBtnClick() {
	}

	@Override
	protected void onRightBtnClick() {
	}

	@Override
	protected void loadData() {
		if (NetWorkUtils.isNetworkAvailable(HatenaActivity.this)) {
			// The loading or reload view is shown only while nothing has loaded yet, so a refresh
			// after a successful load keeps the current rows on screen.
			if (list.isEmpty()) {
				showLoadingView();
			}
			// 获取秒杀信息
			HttpRequestHelper.getInstance().getSecKill(HatenaActivity.this, mBoardHandler, "1", "500", "1", uid);
			// 获取中奖消息
			HttpRequestHelper.getInstance().getLottery(HatenaActivity.this, mNoticeHandler);
		} else {
			if (list.isEmpty()) {
				showReloadView();
			}
		}
	}

	private Handler mBoardHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (HatenaActivity.this != null) {
				switch (msg.what) {
				case 200:
					// Code 200 carries the full gift list, and the adapter is rebuilt on each
					// response rather than updated.
					list = (ArrayList<GiftItemBean>) msg.obj;
					gift_hatena_lv.setAdapter(new ListViewMyGiftHatenaAdapter(HatenaActivity.this, list));
					showContentView();
					// showContentView runs first, and an empty result then switches to the empty
					// view with its message.
					if (list.size() == 0) {
						showEmptyView("暂无秒杀礼包");
					}
					break;
				// Code 501 and every other code both fall back to the reload view.
				case 501:
					showReloadView();
					break;
				default:
					showReloadView();
					break;
				}
			}

		}
	};
	private Handler mNoticeHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (HatenaActivity.this != null) {
				switch (msg.what) {
				case 200:
					listNotice = (ArrayList<String>) msg.obj;
					// Each entry is appended to whatever noticeText already holds, wrapped in the
					// fixed prefix and suffix. A run of spaces follows each entry to separate the
					// items in the marquee.
					for (int i = 0; i < listNotice.size(); i++) {
						noticeText+="用户"+listNotice.get(i)+"秒杀成功                          ";
					}
					mNotice.setText(noticeText);
					break;
				// On failure the notice falls back to fixed text, and noticeText is set to the
				// same string so the detail screen receives what is displayed.
				case 501:
					mNotice.setText("用户1300****101秒杀成功                          "
							+ "用户1300****102秒杀成功                          "
							+ "用户1300****103秒杀成功                          " 
							+ "用户1300****104秒杀成功                          " 
							+ "用户1300****105秒杀成功");
					noticeText="用户1300****101秒杀成功                          "
							+ "用户1300****102秒杀成功                          "
							+ "用户1300****103秒杀成功                          " 
							+ "用户1300****104秒杀成功                          " 
							+ "用户1300****105秒杀成功";
					// The reload view is shown only if the gift list has not loaded, so a failed
					// notice request does not hide rows that are already showing.
					if (list.isEmpty()) {
						showReloadView();
					}
					break;
				default:
					mNotice.setText("用户1300****101秒杀成功                          "
							+ "用户1300****102秒杀成功                          "
							+ "用户1300****103秒杀成功                          " 
							+ "用户1300****104秒杀成功                          " 
							+ "用户1300****105秒杀成功");
					noticeText="用户1300****101秒杀成功                          "
							+ "用户1300****102秒杀成功                          "
							+ "用户1300****103秒杀成功                          " 
							+ "用户1300****104秒杀成功                          " 
							+ "用户1300****105秒杀成功";
					if (list.isEmpty()) {
						showReloadView();
					}
					break;
				}
			}

		}
	};
	private AdapterView.OnItemClickListener searchItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			MobclickAgent.onEvent(HatenaActivity.this, "UM_EVENT_SECKILL");
			if (HatenaActivity.this != null) {
				// List positions are one higher than list indexes here: position 1 opens
				// list.get(0), and position 0 or any position past the end is ignored.
				position -= 1;
				if (position >= 0 && position < list.size()) {
					GiftItemBean bean = list.get(position);
					L.e("howe","+++++++++++++++"+bean.getGroup_id());
					Intent intent = new Intent(HatenaActivity.this, GiftAndGameDetailActivity.class);
					bean.getActivity_id();
					intent.putExtra("activity_id", bean.getActivity_id());
					intent.putExtra("content_id", bean.getGame_id());
					intent.putExtra("rela", "has");
					intent.putExtra("hatena", "hatena");
					// Start and end times are multiplied by 1000L, so the product is computed as a
					// long and cannot overflow int.
					intent.putExtra("staTime", bean.getSeckill_start_time() * 1000L);
					intent.putExtra("endTime", bean.getSeckill_end_time() * 1000L);
					intent.putExtra("noticeText", noticeText);
					HatenaActivity.this.startActivity(intent);
				}
			}
		}
	};
}
