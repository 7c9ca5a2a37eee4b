/*
 * Loads and shows a game's history gift list in pages of 100 through HttpRequestHelper. Replies
 * come back on mHandler: code 200 is a first or reloaded page, 201 is a following page, and
 * anything else is a failure. Every reply hides the progress bar and calls
 * mRefreshCompleteListener, so setOnRefreshCompleteListener must be called before a reply arrives.
 * Tapping an item opens the detail activity for a result, and onActivityResult marks the matching
 * gift with activity flag 9.
 */
package com.ixdedex.yoyo.generic.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jy.library.util.NetWorkUtils;
import com.jy.library.widget.ExpandableListView;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.activity.GiftAndGameDetailActivity;
import com.ixdedex.yoyo.generic.adapter.HistoryListViewGiftAdapter;
import com.ixdedex.yoyo.generic.bean.GameBean;
import com.ixdedex.yoyo.generic.gift.GiftItemBean;
import com.ixdedex.yoyo.generic.gift.GiftListBean;
import com.ixdedex.yoyo.generic.helper.HttpRequestHelper;

import java.util.ArrayList;
import java.util.List;

public class HistoryListFragment extends Fragment {

	private TextView mEmptyView;
	private YoYoApplication mApp;
	private String uid;
	private HistoryListViewGiftAdapter mAdapter;
	private List<GiftItemBean> mGifts = new ArrayList<GiftItemBean>();
	/**
	 * The last page successfully appended; onRefreshListView asks for the next one.
	 */
	private int currentPage = 1;
	private ExpandableListView mPtrListView;
	onRefreshCompleteListener mRefreshCompleteListener;
	/**
	 * 0 until the first 200 reply arrives; before that the last-page check is skipped.
	 */
	private int totalPage = 0;
	private String gameId;
	private GameBean gameBean;
	private ProgressBar mProgressBar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_histortylist, null);
		mApp = (YoYoApplication) getActivity().getApplication();
		mPtrListView = (ExpandableListView) view
				.findViewById(R.id.gift_hot_lv);
		mEmptyView = (TextView) view.findViewById(R.id.comment_content_none_tips);
		mProgressBar=(ProgressBar) view.findViewById(R.id.comment_content_progress);
		// A missing uid is sent as an empty string.
		uid = mApp.getUserManager().getUserInfo().getUid();
		if (uid == null) {
			uid = "";
		}
		mAdapter = new HistoryListViewGiftAdapter(getActivity(), mGifts);
		
		mPtrListView.setAdapter(mAdapter);
		mPtrListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), GiftAndGameDetailActivity.class);
				intent.putExtra("activity_id", "" + mGifts.get(position).getActivity_id());
				intent.putExtra("content_id", "" + mGifts.get(position).getGame_id());
				intent.putExtra("mode", 1);
				intent.putExtra("rela", "has");
				// Started from the fragment, so the result arrives in this fragment's
				// onActivityResult; content_id carries the gift's game id.
				startActivityForResult(intent, 0);


			}
		});
		return view;
	}

	public void loadData(GameBean gameBean) {
		this.gameBean = gameBean;
		// With no network nothing is requested, so no reply and no completion callback follow.
		if (NetWorkUtils.isNetworkAvailable(getActivity())) {
			mProgressBar.setVisibility(View.VISIBLE);
			// remembered for loading the following pages
			gameId = gameBean.getGame_id();
			// Asks for page currentPage (1 on a first load) with page size "100".
			HttpRequestHelper.getInstance().getHistoryList(getActivity(), mHandler,
					gameBean.getGame_id(), uid, "100", new Integer(currentPage).toString());
		}
	}

	 public void onRefreshListView() {
		 // currentPage starts at 1 and only grows on a 201 reply. Once it reaches a known totalPage,
		 // no further request is made.
		 if (currentPage >= totalPage && totalPage != 0) {
		 mRefreshCompleteListener.onRefreshComplete();
		 Toast.makeText(getActivity(), R.string.last_page, Toast.LENGTH_SHORT)
		 .show();
		 return;
		 }
		 if (NetWorkUtils.isNetworkAvailable(getActivity())) {
		 // If nothing has loaded yet, the first page is fetched again through loadData; otherwise
		 // page currentPage+1 is requested, and currentPage advances only when its 201 reply comes
		 // back.
		 if (mGifts.isEmpty() && totalPage == 0) {
			 if (gameBean != null) {
				 loadData(gameBean);
			 }
		 } else {
			 HttpRequestHelper.getInstance().getHistoryList(getActivity(), mHandler,
					 gameId, uid, "100", new Integer(currentPage + 1).toString());
		 }
		 } else {
		 mRefreshCompleteListener.onRefreshComplete();
		 Toast.makeText(getActivity(), R.string.disconnect_download_failed,
		 Toast.LENGTH_SHORT).show();
		 }
	 }

	 public void setOnRefreshCompleteListener(onRefreshCompleteListener onRfListener) {
	 this.mRefreshCompleteListener = onRfListener;
	 }

	public interface onRefreshCompleteListener {
		public void onRefreshComplete();
	}

	 private Handler mHandler = new Handler() {
	 @Override
	 public void handleMessage(Message msg) {
		 mProgressBar.setVisibility(View.GONE);
	 switch (msg.what) {
	 case 200:
		 //算总页数
		 totalPage = (int) Math.ceil(((GiftListBean) msg.obj).getTotalnum() / 100.0);
		
		 mRefreshCompleteListener.onRefreshComplete();
		 List<GiftItemBean> gifts=((GiftListBean) msg.obj).getList();
		 if (gifts != null) {
		 // The list is replaced only while on page 1; otherwise new items are appended.
		 if (currentPage == 1) {
			 mGifts.clear();
		 }
		 mGifts.addAll(gifts);
       
		 }
		 mAdapter.notifyDataSetChanged();
		 if (gifts == null || gifts.size() == 0) {
			 mEmptyView.setVisibility(View.VISIBLE);
		 }
		
	 break;
	 case 201:
		 mRefreshCompleteListener.onRefreshComplete();
		 List<GiftItemBean> giftsOther=((GiftListBean) msg.obj).getList();
		 if (giftsOther != null) {
		 // A null list leaves the page number unchanged, so the same page is asked for again next
		 // time.
		 currentPage++;
		 mGifts.addAll(giftsOther);
		 }
		 mAdapter.notifyDataSetChanged();
		 if (giftsOther == null || giftsOther.size() == 0) {
			 mEmptyView.setVisibility(View.VISIBLE);
		 }
		 
	 break;
	
	 case 501:
		 mRefreshCompleteListener.onRefreshComplete();
		 mEmptyView.setVisibility(View.VISIBLE);
		 break;
	 default:
		 mRefreshCompleteListener.onRefreshComplete();
		 mEmptyView.setVisibility(View.VISIBLE);
		 break;
	 }
	 };
	 };

	 @Override
	 public void onActivityResult(int requestCode, int resultCode, Intent data) {
	 super.onActivityResult(requestCode, resultCode, data);
	 if(data!=null && data.getExtras()!=null ) {
	 String a_id = data.getExtras().getString("activity_id");
	 // getBoolean defaults to false when the extra is missing.
	 boolean a_flag = data.getExtras().getBoolean("activity_flag");
	 for (int i = 0; i < mGifts.size(); i++) {
	 String mG_a_id = mGifts.get(i).getActivity_id();
	 // Stops at the first gift with the same activity id. Its flag is set and the list redrawn
	 // only when activity_flag is true.
	 if (mG_a_id != null && mG_a_id.equals(a_id)) {
		 if (a_flag) {
			 mGifts.get(i).setActivity_flag(9);
			 mAdapter.notifyDataSetChanged();
		 }
		 return;
	 }
	 }
	 }
	 }
}
