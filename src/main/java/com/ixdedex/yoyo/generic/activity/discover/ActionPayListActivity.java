/*
 * Shows the paged bid-record list for the auction whose id comes in the intent extra "id".
 * initView builds the list and pull-to-refresh header, then calls initData, which loads page 1
 * through DiscoverManager.getActionLog. The pull handler resets the paging fields and calls
 * initData again. onScroll calls requestMoreData to append later pages. mPi, mNoMore and
 * mIsNotRequesting are shared by all three request paths, and their values decide whether another
 * page is asked for.
 */
package com.ixdedex.yoyo.generic.activity.discover;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.adapter.PayRecordListAdapter;
import com.ixdedex.yoyo.generic.bcl.BaseActivity;
import com.ixdedex.yoyo.generic.bean.discover.ActionPayItemBean;
import com.ixdedex.yoyo.generic.bean.discover.ActionPayListBean;
import com.ixdedex.yoyo.generic.common.ListViewUtils;
import com.ixdedex.yoyo.generic.common.NetWorkStateUtils;
import com.ixdedex.yoyo.generic.common.ToastUtils;
import com.ixdedex.yoyo.generic.http.model.DiscoverManager;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class ActionPayListActivity extends BaseActivity implements AbsListView.OnScrollListener{

    
    private ListView mRecordList;
    
    private PayRecordListAdapter adapter;
    
    /**
     * Page number sent as a string to getActionLog. It starts at 1, becomes 2 after a full first
     * page, and goes up by one after each further full page.
     */
    private int mPi = 1;
    
    /**
     * Page size sent to the server. The literal 15 checks in initData, requestMoreData and
     * onScroll assume this value, so all of them must change together.
     */
    private String mPs = "15";
    
    private TextView mNoRecord;
    
    private List<ActionPayItemBean> mList = new ArrayList<ActionPayItemBean>();
    
    private PtrClassicFrameLayout mPtrRfresh;
    
    /**
     * Set only by the pull handler, so that the next successful non-empty first page replaces
     * mList instead of being appended to it.
     */
    private boolean mIsPullRefresh = false;
    
    private String mAuctionId;
    
    /**
     * Guards against overlapping page requests. onScroll clears it before calling requestMoreData,
     * and the request callback sets it again.
     */
    private boolean mIsNotRequesting = true;
    
    private boolean mIsEnd;
    
    /**
     * Set once a page comes back short or empty. After that, requestMoreData only adds the footer
     * and sends no request.
     */
    private boolean mNoMore = false;

    @Override
    protected void initView(LayoutInflater inflater) {
        // mIsEnd defaults to false when the extra is missing and is handed to the adapter.
        if (getIntent() != null) {
            mAuctionId = getIntent().getStringExtra("id");
            mIsEnd = getIntent().getBooleanExtra("isEnd", false);
        }
        View view = View.inflate(mContext, R.layout.activity_action_pay_list, null);
        mPtrRfresh = (PtrClassicFrameLayout) view.findViewById(R.id.action_pay_list_ptr);
        mRecordList = (ListView) view.findViewById(R.id.activity_action_pay_rv);
        mNoRecord = (TextView) view.findViewById(R.id.no_record);
        adapter = new PayRecordListAdapter(mContext, mList, mIsEnd);
        mRecordList.setAdapter(adapter);
        mRecordList.setOnScrollListener(this);
        setCenterTitle("出价记录");
        addToContentLayout(view);
        mLeftMgView.setVisibility(View.VISIBLE);
        handerPullRefresh(mPtrRfresh);
        // A result of 0 means no network, so the reload view is shown and no request is sent.
        if (NetWorkStateUtils.isNetworkAvailable(this) == 0) {
            showReloadView();
        } else {
            initData();
        }
    }
    
    private void initData() {
        DiscoverManager.getActionLog(this, mAuctionId, mPi + "", mPs, ActionPayListBean.class, new DiscoverManager.OnResultListener() {
            
            @Override
            public void OnResult(boolean code, Object bean) {
                // This completes the spinner for both the first load and a pull refresh, whether
                // the request succeeded or failed.
                if (mPtrRfresh.isRefreshing()) {
                    mPtrRfresh.refreshComplete();
                }
                if (code) {
                    showContentView();
                    ActionPayListBean item = (ActionPayListBean) bean;
                    List<ActionPayItemBean> list = item.getList();
                    if (list != null && list.size() > 0) {
                        if (mIsPullRefresh) {
                            mList.clear();
                            mIsPullRefresh = false;
                        }
                        // A full page of 15 means more may follow, so the next request asks for
                        // page 2. For example, 12 items add the "no more" footer at once, while 7
                        // items get neither footer nor next page.
                        if (list.size() == 15) {
                            mPi = 2;
                        } else if (list.size() >= 10) {
                            ListViewUtils.addFooter(mRecordList, mContext);
                        }
                        mList.addAll(list);
                        adapter.notifyDataSetChanged();
                    } else {
                        // An empty first page shows the empty view and turns off pull-to-refresh.
                        showEmptyView();
                        mPtrRfresh.setEnabled(false);
                    }
                }
            }
        });
    }

    private void requestMoreData() {
        // Once the last page is known, scrolling only shows the footer.
        if (mNoMore == true) {
            ListViewUtils.addFooter(mRecordList, mContext);
        } else {
            DiscoverManager.getActionLog(this, mAuctionId, mPi + "", mPs, ActionPayListBean.class, new DiscoverManager.OnResultListener() {
                
                @Override
                public void OnResult(boolean code, Object bean) {
                    // The flag is reset before the result is checked, so a failed request does not
                    // block later paging.
                    mIsNotRequesting = true;
                    if (code) {
                        ActionPayListBean item = (ActionPayListBean) bean;
                        List<ActionPayItemBean> list = item.getList();
                        if (list != null && list.size() > 0) {
                            // A full page advances mPi. A short page marks the end, but its items
                            // are still appended.
                            if (list.size() == 15) {
                                mPi ++;
                            } else {
                                mNoMore = true;
                            }
                            mList.addAll(list);
                            adapter.notifyDataSetChanged();
                        } else {
                            mNoMore = true;
                        }
                        
                    } else {
                        ToastUtils.showToast(mContext, "网络异常，请检查网络");
                    }
                }
            });
        }
    }
    
    private void handerPullRefresh(final PtrClassicFrameLayout mPtrRfresh) {
        mPtrRfresh.setPtrHandler(new PtrHandler() {
            
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
            
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if (NetWorkStateUtils.isNetworkAvailable(ActionPayListActivity.this) == 0) {
                    ToastUtils.showToast(mContext, "网络异常，请检查网络");
                    if (mPtrRfresh.isRefreshing()) {
                        mPtrRfresh.refreshComplete();
                    }
                } else {
                    // Resets paging so the refresh starts again from page 1. initData then clears
                    // the old items because mIsPullRefresh is set.
                    mPi = 1;
                    mNoMore = false;
                    mIsNotRequesting = true;
                    mIsPullRefresh = true;
                    initData();
                }
            }
        });
        mPtrRfresh.setLastUpdateTimeRelateObject(this);
    }

    @Override
    protected void loadData() {
        initData();
    }

    @Override
    protected void onLeftMgViewClick() {
        finish();
    }

    @Override
    protected void onRightMgViewClick() {
    }

    @Override
    protected void onMarginRighMgViewClick() {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {  
        
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        // Paging starts only once at least one full page is shown. With 15 items and no footer,
        // getCount() is 15, so the request fires when the last visible position is 10 or 14.
        if (mList != null && mList.size() >= 15) {
            if (mRecordList.getLastVisiblePosition() == mRecordList.getCount()-5 ||
                    mRecordList.getLastVisiblePosition() == mList.size()-1) {
                if (mIsNotRequesting) {
                    mIsNotRequesting = false;
                    requestMoreData();
                }
            }
        } else if (mList != null && mList.size() < 15 && mList.size() >= 10) {
            // A first page of 10 to 14 items means there is no second page, so the footer is shown
            // while scrolling.
            ListViewUtils.addFooter(mRecordList, mContext);
        }
    }

}
