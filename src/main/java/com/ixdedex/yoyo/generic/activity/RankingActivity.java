/*
 * Shows a ranking board of games in a pull-to-refresh list and opens a game's detail screen when
 * one is tapped. initView builds the list and calls loadData once, which requests the board with
 * mBoardHandler as the reply target. The handler swaps in the received list, sets a fresh adapter
 * and shows the content. Unlike the subscription screen, nothing reloads on resume.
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
import android.widget.FrameLayout;
import android.widget.Toast;

import com.jy.library.pulltorefresh.PullToRefreshListView;
import com.jy.library.util.NetWorkUtils;
import com.ixdedex.yoyo.framework.activity.BaseActivity;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.adapter.ListViewMyBoardAdapter;
import com.ixdedex.yoyo.generic.bean.BoardBean;
import com.ixdedex.yoyo.generic.helper.HttpRequestHelper;

import java.util.ArrayList;
import java.util.List;

public class RankingActivity extends BaseActivity {
	
	private PullToRefreshListView mRankListView;
	/**
	 * Shared by the handler, which replaces it on each successful reply, and the click listener,
	 * which indexes into it.
	 */
	private List<BoardBean> list = new ArrayList<BoardBean>();

	@Override
	protected void onLeftBtnClick() {

	}

	@Override
	protected void onRightBtnClick() {

	}

	@Override
	protected void initView(LayoutInflater inflater) {
		mCenterText.setText(R.string.top_bar_title_ranking);
		mRankListView = (PullToRefreshListView)inflater.inflate(R.layout.fragment_rank1, null);
		addToContentLayout(mRankListView);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);

		mLeftImg.setVisibility(View.VISIBLE);
		mLeftImg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mRankListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(RankingActivity.this,GiftAndGameDetailActivity.class);
				//跳转到游戏详情界面
				intent.putExtra("content_id",""+list.get(position-1).getGameid());
				intent.putExtra("mode",2);
				intent.putExtra("Logo", "Ranking");
				startActivity(intent);
			}
		});
		
		// Loading happens only here, so the board is fetched once each time the activity is
		// created.
		loadData();

	};

	@Override
	protected void loadData() {
		
		if (NetWorkUtils.isNetworkAvailable(this)){
			// The loading view is shown only for the first fetch; later calls leave the board on
			// screen in place.
			if(list.isEmpty()) {
				showLoadingView();
			}
			HttpRequestHelper.getInstance().getBoard(this,mBoardHandler);
		}else{
			if(list.isEmpty())
				showReloadView();
		}
		
	}
	
	@SuppressLint("HandlerLeak")
	private Handler mBoardHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(RankingActivity.this!=null)
			switch (msg.what) {
			case 200:
				list = (ArrayList<BoardBean>)msg.obj;
				// An empty board still gets an adapter and the content view, with a short toast
				// explaining why the list is blank.
				if(list.size()<1){
					Toast.makeText(RankingActivity.this, "暂无排行榜信息", 0).show();
				}
				mRankListView.setAdapter(new ListViewMyBoardAdapter(RankingActivity.this, list));
				showContentView();
				break;
				
			case 501:
				// Both this status and any unexpected status show the reload view, so the user can
				// retry.
				showReloadView();
				break;
				
			default:
				showReloadView();
				break;
			}
		}
		
	};
}
