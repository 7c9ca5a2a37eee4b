/*
 * Shows the current user's subscribed games in a pull-to-refresh list and opens a game's detail
 * screen when one is tapped. loadData runs on every onResume and sends the subscription query with
 * the user's uid, with mPublishHandler as the reply target. The handler replaces list, rebuilds
 * the adapter and updates the count label. The list field is shared between the handler and the
 * click listener, so tapped positions map into whatever the last successful reply delivered.
 */
package com.ixdedex.yoyo.generic.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jy.library.pulltorefresh.PullToRefreshListView;
import com.jy.library.util.NetWorkUtils;
import com.ixdedex.yoyo.framework.activity.BaseActivity;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.adapter.ListViewPublishAdapter;
import com.ixdedex.yoyo.generic.bean.SubscribeBean;
import com.ixdedex.yoyo.generic.helper.HttpRequestHelper;

import java.util.ArrayList;
import java.util.List;

public class PublishActivity extends BaseActivity {
	
	private LinearLayout mRankListView;
	private PullToRefreshListView mPull;
	private TextView mPublishCo;
	/**
	 * Empty until the first successful reply; loadData checks whether it is empty to choose
	 * between a full loading or reload screen and a quiet refresh over the rows already shown.
	 */
	private List<SubscribeBean> list = new ArrayList<SubscribeBean>();
	private YoYoApplication mApp;

	@Override
	protected void onLeftBtnClick() {

	}

	@Override
	protected void onRightBtnClick() {

	}

	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here, not only at creation, refreshes the subscriptions each time the screen
		// comes back to the front, for example after returning from a detail screen.
		loadData();
	}

	@Override
	protected void initView(LayoutInflater inflater) {
		mCenterText.setText(R.string.top_bar_title_dingyue);
		mRankListView = (LinearLayout)inflater.inflate(R.layout.fragment_rank, null);
		mPull = (PullToRefreshListView)mRankListView.findViewById(R.id.gift_hot_lv);
		mPublishCo = (TextView) mRankListView.findViewById(R.id.publish_co);
		mApp = (YoYoApplication)getApplication();
		addToContentLayout(mRankListView);

		mLeftImg.setVisibility(View.VISIBLE);
		mLeftImg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mPull.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(PublishActivity.this,GiftAndGameDetailActivity.class);
				//跳转到游戏详情界面
				intent.putExtra("content_id",""+list.get(position-1).getGame_id());
				intent.putExtra("mode",2);
				intent.putExtra("Logo", "Ranking");
				startActivity(intent);
			}
		});
	};

	@Override
	protected void loadData() {
		
		if (NetWorkUtils.isNetworkAvailable(this)){
			// With rows already shown, the query runs without swapping in the loading view, so a
			// refresh does not blank the list.
			if(list.isEmpty()) {
				showLoadingView();
			}
			HttpRequestHelper.getInstance().querySubscribe(this,mPublishHandler,mApp.getUserManager().getUserInfo().getUid());
		}else{
			// Offline with rows present, nothing changes and the old list stays visible.
			if(list.isEmpty())
				showReloadView();
		}
		
	}
	
	@SuppressLint("HandlerLeak")
	private Handler mPublishHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 200:
				// The reply replaces the list object rather than filling it, so a new adapter is
				// built to point at the new list.
				list = (ArrayList<SubscribeBean>)msg.obj;
				mPull.setAdapter(new ListViewPublishAdapter(PublishActivity.this,list));
				showContentView();
				mPublishCo.setText("已订阅游戏："+list.size());
				if(list.size()==0){
					// 0 is Toast.LENGTH_SHORT; the toast comes after the content view, so an empty
					// result still shows the zero count label.
					Toast.makeText(PublishActivity.this, "您尚未订阅游戏！", 0).show();
				}
				break;
				
			case 501:
				showReloadView();
				break;
				
			default:
				showReloadView();
				break;
			}
		}
	};

}
