/*
 * Shows search results for the keyword given to setKey, sorted by LIKE_ORDER in pages of 10.
 * initData resets paging and replaces mLists with page 1. requestMoreData appends the following
 * pages when scrolling stops on the last row. Tapping a row opens ZiXunDetailActivity with that
 * row's detail url. Requests are tagged with this fragment's toString and cancelled under that tag
 * in onDestroy.
 */
package com.ixdedex.yoyo.generic.fragment.search;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.activity.search.SearchActivity;
import com.ixdedex.yoyo.generic.activity.search.ZiXunDetailActivity;
import com.ixdedex.yoyo.generic.adapter.SearchZiXunListAdapter;
import com.ixdedex.yoyo.generic.bcl.BaseFragment;
import com.ixdedex.yoyo.generic.bean.search.ZiXunSearchBean;
import com.ixdedex.yoyo.generic.common.ToastUtils;
import com.ixdedex.yoyo.generic.http.HttpClient;
import com.ixdedex.yoyo.generic.http.model.SearchManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索资讯
 */
public class SearchZiXunFragment extends BaseFragment implements
        AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

    private ListView mZiXunsLv;

    /**
     * Built over mLists in initView. The response callbacks change mLists and then notify it.
     */
    public SearchZiXunListAdapter mAdapter;

    /** 按时间排序 */
    private  final String TIME_ORDER = "1";
    /** 按人气排序 */
    private  final String LIKE_ORDER = "2";

    /**
     * Page numbers start at 1 and grow through requestMoreData. A new search in initData resets to 1.
     */
    public int mCurrentPage = 1;

    /** 一页大小*/
    private final int DATA_SIZE = 10;

    /**
     * Rows in list order. onItemClick and the scroll test use ListView positions directly as
     * indexes into it.
     */
    private List<ZiXunSearchBean.SearchResultEntity.ItemsEntity> mLists = new ArrayList<ZiXunSearchBean.SearchResultEntity.ItemsEntity>();

    /**
     * Only initData checks this for emptiness before sending. requestMoreData sends it as is.
     */
    private String mKeyWord;

    /** 显示没有数据 */
    private TextView mZiXunNoDataTv;

    /**
     * Stored by formHotListSearch and read only in initView.
     */
    private boolean mFlag = false;


    /**
     * Set to true when a follow-up page comes back empty or without a search result. initData
     * clears it for a new search.
     */
    private boolean mLastPager = false;

    /**
     * Becomes true at the end of initView, after the adapter is attached and the first initData
     * has been called.
     */
    public boolean mInitedView = false;

    /**
     * A base-class load request takes the same path as a new search, starting again from page 1.
     */
    @Override
    protected void loadData() {
        initData();
    }

    @Override
    protected void onLeftBtnClick() {

    }

    @Override
    protected void onRightBtnClick() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void destroy() {

    }



    @Override
    protected void onEmptyViewClick() {

    }

    @Override
    protected void initView(LayoutInflater inflater) {
        hideTopBar();
        View view = inflater.inflate(R.layout.fragment_search_zixun, null);
        mZiXunsLv = (ListView) view.findViewById(R.id.fragment_search_zixun_lv);
        mZiXunNoDataTv  = (TextView) view.findViewById(R.id.fragment_search_zixun_nodata_tv);

        mAdapter  = new SearchZiXunListAdapter(mContext, mLists);
        mZiXunsLv.setAdapter(mAdapter);
        mZiXunsLv.setOnItemClickListener(this);
        mZiXunsLv.setOnScrollListener(this);
        addToContentLayout(view, false);

        // Both branches call initData, so the first load runs whichever tab SearchActivity
        // reports.
        if (SearchActivity.getCurrentItem() != 1 || mFlag) {
            initData();
        } else {
            initData();
        }
        mInitedView = true;
    }

    @Override
    protected void onMarginRighMgViewClick() {

    }

    public void initData() {
        // When mNetState is 0, the reload view and a toast are shown and paging state is left as
        // it was.
        if(YoYoApplication.mNetState == 0) {
            showReloadView();
            ToastUtils.showToast(mContext,"网络异常，请检查网络");
            return;
        }
        if (!TextUtils.isEmpty(getKey())) {

            showLoadingView();
            // Paging is reset here rather than in setKey, so every initData starts from page 1,
            // even for the same keyword.
            mCurrentPage = 1;
            mLastPager = false;

            // The page size "10" matches DATA_SIZE, which the scroll threshold depends on.
            SearchManager.getSearchZiXunList(SearchZiXunFragment.this.toString()
                    , mKeyWord
                    , LIKE_ORDER
                    , mCurrentPage + ""
                    , "10"
                    , ZiXunSearchBean.class
                    , new SearchManager.OnResultListener() {
                @Override
                public void OnResult(boolean result, Object obj) {
                    if (result && null != obj) {
                        ZiXunSearchBean giftSearch = (ZiXunSearchBean) obj;
                        // A null search_result leaves the old rows and the no-data visibility
                        // unchanged, but the content view is still shown.
                        if(giftSearch.getSearch_result() != null){
                            List<ZiXunSearchBean.SearchResultEntity.ItemsEntity> list = giftSearch.getSearch_result().getItems();

                            // Clearing first makes a new search replace rows from earlier pages
                            // instead of adding to them.
                            mLists.clear();
                            if (null != list && list.size() > 0) {
                                mLists.addAll(list);
                                mZiXunNoDataTv.setVisibility(View.GONE);
                            } else {
                                mZiXunNoDataTv.setVisibility(View.VISIBLE);
                            }
                            mAdapter.notifyDataSetChanged();
                        }
                        showContentView();
                    }else {
                        // Failure or a null response shows the reload view. The rows already
                        // loaded stay in mLists.
                        showReloadView();
                    }
                }
            });
        }
    }

    /**
     * Only stores the keyword. Resetting page and mLastPager is left to initData.
     */
    public void setKey(String key) {
        mKeyWord = key;
    }

    public String getKey() {
        return mKeyWord;
    }

    public void formHotListSearch(boolean flag) {
        mFlag = flag;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row's detail url is passed as the "url" extra. position indexes mLists directly.
        Intent intent = new Intent(getActivity(), ZiXunDetailActivity.class);
        intent.putExtra("url", mLists.get(position).getM_detail_url());
        startActivity(intent);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case SCROLL_STATE_FLING:
                break;
            case SCROLL_STATE_IDLE:
                // Example with DATA_SIZE 10: with 10 rows the last visible position 9 passes both
                // 9 >= 9 and 9 == 10 - 1, so a next page is requested. Fewer than 10 results never
                // trigger it.
                if (mZiXunsLv.getLastVisiblePosition() >= DATA_SIZE - 1) {
                    if (mZiXunsLv.getLastVisiblePosition() == mAdapter.getCount() - 1) {
                        //滚动到了最后一个显示item
                        //加载更多数据
                        requestMoreData();
                    } else {
                        //没有到达底部
                    }
                }
                break;
            case SCROLL_STATE_TOUCH_SCROLL:
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    /**
     * Appends the next page. The counter is raised before the call and is not lowered on failure.
     */
    private void requestMoreData() {
        if(YoYoApplication.mNetState == 0) {
            ToastUtils.showToast(mContext,"网络异常，请检查网络");
            return;
        }
        // Once set by an empty page, this stays true until a new search. Later scrolls only toast.
        if (mLastPager) {
            ToastUtils.showToast(mContext,"已经是最后一页了");
            return;
        }
        mCurrentPage ++;
        SearchManager.getSearchZiXunList(SearchZiXunFragment.this.toString()
                , mKeyWord
                , LIKE_ORDER
                , mCurrentPage + ""
                , "10"
                , ZiXunSearchBean.class
                , new SearchManager.OnResultListener() {
            @Override
            public void OnResult(boolean result, Object obj) {
                if (result && null != obj) {
                    ZiXunSearchBean giftSearch = (ZiXunSearchBean) obj;
                    // A missing search_result counts as an empty page, so it also sets mLastPager.
                    List<ZiXunSearchBean.SearchResultEntity.ItemsEntity> list = giftSearch.getSearch_result() != null
                            ? giftSearch.getSearch_result().getItems() : null;
                    if(null != list && list.size()>0){
                        // Appends to the rows already shown. Only initData clears them.
                        mLists.addAll(list);
                        mAdapter.notifyDataSetChanged();
                    }else{
                        //最后一页
                        mLastPager = true;
                        ToastUtils.showToast(mContext,"已经是最后一页了");
                    }
                } else {
                    // Failure only toasts and does not set mLastPager, so a later scroll retries
                    // with the page after the one that failed.
                    ToastUtils.showToast(mContext,"请求失败");
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every queued request sent under this fragment's toString tag, both first-page
        // and follow-up requests.
        HttpClient.getQueue().cancelAll(SearchZiXunFragment.this.toString());
    }
	@Override
	public void onPageSelected() {
		
	}

}
