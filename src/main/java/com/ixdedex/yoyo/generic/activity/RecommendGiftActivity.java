/*
 * Lists gift packs related to one game, given by the game_id extra, and opens a pack's detail
 * screen for a result. homepageInit sends the related-pack request once, with an empty uid for
 * device logins and the user's uid otherwise. The handler stores the packs in mGifts, builds the
 * adapter and installs the click listener. onActivityResult then finds the returned pack by
 * activity_id, marks it and refreshes the list in place. It can only find a pack after a
 * successful reply has filled mGifts and created the adapter.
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
import android.widget.ListView;
import android.widget.Toast;

import com.jy.library.pulltorefresh.PullToRefreshListView;
import com.ixdedex.yoyo.framework.activity.BaseActivity;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.adapter.ListViewGiftAdapter;
import com.ixdedex.yoyo.generic.gift.GiftItemBean;
import com.ixdedex.yoyo.generic.helper.HttpRequestHelper;
import com.ixdedex.yoyo.generic.user.IUserManager;

import java.util.ArrayList;
import java.util.List;

public class RecommendGiftActivity extends BaseActivity {
	
	/**
	 * Stays "0" when the intent carries no extras, because the lookup then throws and the
	 * exception is caught; a bundle that lacks the key gives null instead.
	 */
	private String game_id = "0";
	private PullToRefreshListView mChooseGiftList;
	private ListViewGiftAdapter mAdapter;
	private String uid = "";
	private YoYoApplication mApp;

	@Override
	protected void onLeftBtnClick() {

	}

	@Override
	protected void onRightBtnClick() {

	}

	@Override
	protected void initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.activity_recommen_gift, null);
		addToContentLayout(view);
		mCenterText.setText(getString(R.string.recommend_gift));
		mLeftImg.setVisibility(View.VISIBLE);
		
		mApp = (YoYoApplication) getApplication();
		try {
			game_id = getIntent().getExtras().getString("game_id");
		} catch (Exception e) {
			e.printStackTrace();
		}

		homepageInit(view);
	}
	
	/** 界面初始化 */
	private void homepageInit(View view) {
		mChooseGiftList = (PullToRefreshListView)view.findViewById(R.id.choose_gift_list);

		
		// Device logins send an empty uid, so the request goes out without a user id.
		if ((mApp.getUserManager().getUserInfo().getLoginMethod() == IUserManager.LoginMethod.DEVICE_LOGIN)) {
			uid = "";
		}else{
			uid = YoYoApplication.getInstance().getUserManager().getUserInfo().getUid();
		}
		// The reply arrives on mHandler, with a status code in what and the pack list in obj.
		HttpRequestHelper.getInstance().getRelativeBag(this,null, game_id, mHandler,uid,null);

		mLeftImg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	

	/**
	 * Starts empty, so a result that arrives before any reply finds no match and changes nothing.
	 */
	private List<GiftItemBean> mGifts = new ArrayList<GiftItemBean>();
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (RecommendGiftActivity.this != null)
				switch (msg.what) {
				case 200:

					mGifts = (List<GiftItemBean>) msg.obj;
					if(mGifts.size()<1&&RecommendGiftActivity.this!=null){
						Toast.makeText(RecommendGiftActivity.this, "暂无相关礼包", 0).show();
					}
					mAdapter = new ListViewGiftAdapter(RecommendGiftActivity.this,mGifts);
					mChooseGiftList.setAdapter(mAdapter);
					// The listener is set again on each successful reply and reads mGifts at tap
					// time, so it follows the latest adapter.
					mChooseGiftList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							
							Intent intent = new Intent(RecommendGiftActivity.this,GiftAndGameDetailActivity.class);
							//跳转到礼包详情界面
							int index = position - ((ListView) parent).getHeaderViewsCount();
							intent.putExtra("activity_id",""+mGifts.get(index).getActivity_id());
							intent.putExtra("content_id",""+mGifts.get(index).getGame_id());
							intent.putExtra("rela","has");
							intent.putExtra("mode",1);
							// Started for a result so the detail screen can report the pack's new
							// state back to onActivityResult.
							startActivityForResult(intent, 0);
						}
					});
					break;

				case 501://推荐礼包获取失败

					// 0 is Toast.LENGTH_SHORT; on failure the list keeps whatever it showed
					// before.
					Toast.makeText(RecommendGiftActivity.this,"推荐礼包获取失败", 0).show();
					break;
				default:
					Toast.makeText(RecommendGiftActivity.this,"推荐礼包获取失败", 0).show();
					break;
				}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results that carry extras are handled; a result without data leaves the list
		// unchanged.
		if(data != null && (data.getExtras() != null) ){
			String a_id = data.getExtras().getString("activity_id");
			boolean a_flag = data.getExtras().getBoolean("activity_flag");
			for (int i=0; i<mGifts.size(); i++){
				String mG_a_id = mGifts.get(i).getActivity_id();
				// The search stops at the first pack with a matching id, and packs whose id is
				// null are skipped; when activity_flag is false, the matched pack is left as it
				// was.
				if(mG_a_id!=null && mG_a_id.equals(a_id)){
					if(a_flag){
						// The flag is set to 9 in the shared list, and notifyDataSetChanged
						// redraws the rows from that same list.
						mGifts.get(i).setActivity_flag(9);
						mAdapter.notifyDataSetChanged();
						break;
					}
					break;
				}
			}
		}
	}

	@Override
	protected void loadData() {

		
	}

}
