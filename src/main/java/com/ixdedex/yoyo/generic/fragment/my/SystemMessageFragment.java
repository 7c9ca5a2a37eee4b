/*
 * Shows system messages taken from MyMessageActivity, or a no-data frame when there are none. No
 * request is made, and loadData does nothing. The list is read in onCreateView before the base
 * class runs, initView inflates the layout and binds it once, and resume only asks an existing
 * adapter to redraw. The same MyMessageAdapter renders these entries.
 */
package com.ixdedex.yoyo.generic.fragment.my;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.activity.my.MyMessageActivity;
import com.ixdedex.yoyo.generic.adapter.MyMessageAdapter;
import com.ixdedex.yoyo.generic.bcl.BaseFragment;
import com.ixdedex.yoyo.generic.bean.my.MessageBean;

import java.util.List;

public class SystemMessageFragment extends BaseFragment {
	private ListView mSysMessageLv;
	private FrameLayout mNodataFl;
	private List<MessageBean.DataEntity.Entity> list;
	private MyMessageAdapter mMyAdapter;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Set before the base onCreateView runs, so the list is in place for any view set-up it
		// starts.
		list = MyMessageActivity.getSystemMessageList();
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_system_message, null);
		mSysMessageLv = (ListView)view.findViewById(R.id.fragment_system_message_lv);
		mNodataFl = (FrameLayout) view.findViewById(R.id.fragment_system_message_nodata_fl);
		hideTopBar();
		addToContentLayout(view, false);
		initData();
	}

	/**
	 * With a null or empty list the no-data frame is shown and no adapter is made. Otherwise the
	 * frame turns INVISIBLE and keeps its space, and the list is bound.
	 */
	private void initData() {
		if (list !=null && list.size()>0){
			mNodataFl.setVisibility(View.INVISIBLE);
			mMyAdapter= new MyMessageAdapter(getActivity(),mContext,list);
			mSysMessageLv.setAdapter(mMyAdapter);
		}else{
			mNodataFl.setVisibility(View.VISIBLE);

		}
	}
	
	@Override
	protected void loadData() {

	}

	@Override
	protected void onLeftBtnClick() {

	}

	@Override
	protected void onRightBtnClick() {

	}

	@Override
	protected void onMarginRighMgViewClick() {

	}

	@Override
	protected void onEmptyViewClick() {

	}

	/**
	 * Redraws an existing adapter from its data; when no adapter exists nothing happens.
	 */
	@Override
	public void resume() {
		// 没有消息时不创建adapter
		if (mMyAdapter != null) {
			mMyAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public void pause() {

	}

	@Override
	public void destroy() {
		
	}

	@Override
	public void onPageSelected() {
		
	}

}
