/*
 * Shows gift search results for the keyword stored by setKey: initData requests a page and
 * replaces the list with it, and requestMoreData appends the following pages of 20 once the list
 * stops scrolling with its last row visible. mLists is shared by the adapter and both response
 * callbacks. onItemClick and onActivityResult read it by list position or by activity id. Every
 * request is sent through SearchManager tagged with this fragment's toString, and onDestroy
 * cancels that tag in HttpClient's queue. setKey has to run before initData, because an empty key
 * makes initData send nothing.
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
import com.ixdedex.yoyo.generic.activity.gift.GiftDetailActivity;
import com.ixdedex.yoyo.generic.activity.gift.PayGiftActivity;
import com.ixdedex.yoyo.generic.activity.search.SearchActivity;
import com.ixdedex.yoyo.generic.adapter.SearchGiftListAdapter;
import com.ixdedex.yoyo.generic.bcl.BaseFragment;
import com.ixdedex.yoyo.generic.bean.search.GiftSearchBean;
import com.ixdedex.yoyo.generic.common.SharePreferenceUtil;
import com.ixdedex.yoyo.generic.common.StartUtils;
import com.ixdedex.yoyo.generic.common.ToastUtils;
import com.ixdedex.yoyo.generic.http.HttpClient;
import com.ixdedex.yoyo.generic.http.model.SearchManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索礼包
 */
public class SearchGiftFragment extends BaseFragment implements
        AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
    private ListView mGiftsLv;

    /**
     * 显示没数据
     */
    private TextView mNoDataTv;

    /**
     * Keyword sent with every request. While it is null or empty, initData shows no loading view
     * and makes no call.
     */
    private String mKeyWord;

    /**
     * Built over mLists in initView. Each callback that changes mLists then calls
     * notifyDataSetChanged on it.
     */
    public SearchGiftListAdapter mAdapter;

    /**
     * 当前页
     */
    public int mCurrentPage = 1;
    /**
     * 一页数据量
     */
    private final int DATA_SIZE = 20;

    /**
     * Row data in list order, so a ListView position is used directly as an index by onItemClick
     * and by the scroll test.
     */
    private List<GiftSearchBean.ListEntity> mLists = new ArrayList<GiftSearchBean.ListEntity>();
    /**
     * Stored by formHotListSearch and read only by the test in initView.
     */
    private boolean mFlag = false;

    /**
     * 是否是最后一页
     */
    private boolean mLastPager = false;


    /**
     * A base-class load request takes the same path as a fresh search: initData with the current
     * key and page.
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

    /**
     * Becomes true at the end of initView, after the list, adapter and first initData call are in
     * place.
     */
    public boolean mInitedView = false;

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

        View view = inflater.inflate(R.layout.fragment_search_gift, null);
        mGiftsLv = (ListView) view.findViewById(R.id.fragment_search_gift_lv);
        mNoDataTv = (TextView) view.findViewById(R.id.fragment_search_nodata_tv);
        // The list view, listeners and adapter are all wired before addToContentLayout and before
        // the first initData, so a response that arrives has an adapter to notify.
        mAdapter  = new SearchGiftListAdapter(mContext, mLists);
        mGiftsLv.setAdapter(mAdapter);
        mGiftsLv.setOnItemClickListener(this);
        mGiftsLv.setOnScrollListener(this);
        addToContentLayout(view, false);
        if (SearchActivity.getCurrentItem() != 0 || mFlag) {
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
        // When YoYoApplication.mNetState is 0, the reload view and a toast are shown and no
        // request is made.
        if(YoYoApplication.mNetState == 0) {
            showReloadView();
            ToastUtils.showToast(mContext,"网络异常，请检查网络");
            return;
        }
        if (!TextUtils.isEmpty(getKey())) {

            showLoadingView();

            String user_id = SharePreferenceUtil.getAccount(mContext).getUser_id();
            // Sends whatever mCurrentPage holds, since only setKey resets it to 1. The page size
            // "20" matches DATA_SIZE, which the scroll test relies on. The toString tag is what
            // onDestroy cancels.
            SearchManager.getSearchGiftList(SearchGiftFragment.this.toString()
                    , mKeyWord
                    , user_id
                    , mCurrentPage + ""
                    , "20"
                    , GiftSearchBean.class
                    , new SearchManager.OnResultListener() {
                @Override
                public void OnResult(boolean result, Object obj) {
                    if (result && null != obj) {
                        GiftSearchBean giftSearch = (GiftSearchBean) obj;
                        List<GiftSearchBean.ListEntity> list = giftSearch.getList();

                        // Clearing first makes this response replace everything, including pages
                        // that requestMoreData appended earlier. An empty result leaves an empty
                        // list with the no-data text shown.
                        mLists.clear();
                        if (null != list && list.size() > 0) {
                            mLists.addAll(list);
                            mNoDataTv.setVisibility(View.GONE);
                        } else {
                            mNoDataTv.setVisibility(View.VISIBLE);
                        }
                        mAdapter.notifyDataSetChanged();
                        showContentView();
                    } else {
                        // Reached when the call fails or returns null. mLists and the adapter keep
                        // their previous rows.
                        showReloadView();
                    }
                }
            });
        }
    }

    /**
     * Only stores the keyword and resets paging to page 1 with mLastPager cleared. The next
     * initData performs the search.
     */
    public void setKey(String key) {
        mKeyWord = key;
        mCurrentPage = 1;
        mLastPager = false;
    }

    public String getKey() {
        return mKeyWord;
    }

    /**
     * Only stores the flag. Call it before initView for it to be seen there.
     */
    public void formHotListSearch(boolean flag) {
        mFlag = flag;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes mLists directly. No header rows are added to this list, so positions
        // match.
        GiftSearchBean.ListEntity info = mLists.get(position);

        // special_type "2" opens PayGiftActivity. When not logged in, StartUtils.StartToPayGift is
        // given the activity and game ids; otherwise an intent carries them as extras. Any other
        // type opens GiftDetailActivity with request code 0, and its result comes back to
        // onActivityResult.
        if("2".equals(info.getSpecial_type())){
            //付费
            if(! YoYoApplication.mIsLogin){
                StartUtils.StartToPayGift(getActivity(),mContext, PayGiftActivity.class, info.getActivity_id(),info.getGame_id());
            }else{
                Intent intent = new Intent(mContext,PayGiftActivity.class);
                intent.putExtra("activity_id", info.getActivity_id());
                intent.putExtra("game_id", info.getGame_id());
                startActivity(intent);
            }
        }else{
            Intent intent = new Intent(mContext, GiftDetailActivity.class);
            intent.putExtra("activity_id", info.getActivity_id());
            intent.putExtra("special_type", info.getSpecial_type());
            intent.putExtra("price", info.getPrice());
            startActivityForResult(intent, 0);
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case SCROLL_STATE_FLING:
                break;
            case SCROLL_STATE_IDLE:
                // Loads more only after at least a full first page and only when the last row is
                // visible. Example with DATA_SIZE 20: 20 rows, last visible 19, so 19 >= 19 and 19
                // == 20 - 1, and requestMoreData runs. With 15 results, 14 < 19, so no further
                // page is requested.
                if (mGiftsLv.getLastVisiblePosition() >= DATA_SIZE - 1) {
                    if (mGiftsLv.getLastVisiblePosition() == mAdapter.getCount() - 1) {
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
     * Appends the next page to mLists. The page counter is raised before the call and stays raised
     * whether the call succeeds or fails, so the next scroll asks for the page after it.
     */
    private void requestMoreData() {
        if(YoYoApplication.mNetState == 0) {
            ToastUtils.showToast(mContext,"网络异常，请检查网络");
            return;
        }
        // Set after the first empty page and cleared when a new key is set, so until then later
        // scrolls only show the toast.
        if (mLastPager) {
            ToastUtils.showToast(mContext,"已经是最后一页了");
            return;
        }
        String user_id = SharePreferenceUtil.getAccount(mContext).getUser_id();
        // Example: after the first page, mCurrentPage goes from 1 to 2 and "2" is sent.
        mCurrentPage ++;
        SearchManager.getSearchGiftList(SearchGiftFragment.this.toString()
                , mKeyWord
                , user_id
                , mCurrentPage + ""
                , "20"
                , GiftSearchBean.class
                , new SearchManager.OnResultListener() {
            @Override
            public void OnResult(boolean result, Object obj) {
                if (result && null != obj) {
                    GiftSearchBean giftSearch = (GiftSearchBean) obj;
                    List<GiftSearchBean.ListEntity> list = giftSearch.getList();
                    if(null != list && list.size()>0){
                        // Appends without clearing, so rows accumulate across pages until the next
                        // initData.
                        mLists.addAll(list);
                        mAdapter.notifyDataSetChanged();
                    }else{
                        //最后一页
                        mLastPager = true;
                        ToastUtils.showToast(mContext,"已经是最后一页了");
                    }
                } else {
                    // Failure only toasts. mLastPager stays false, so another scroll tries again.
                    ToastUtils.showToast(mContext,"请求失败");
                }
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses the same toString tag as every request here, so requests still queued for this
        // fragment are cancelled with it.
        HttpClient.getQueue().cancelAll(SearchGiftFragment.this.toString());
    }

	@Override
	public void onPageSelected() {
		
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without an intent or extras, for example when the detail screen returns
        // nothing, leaves the list unchanged.
        if(null == data || null == data.getExtras())
            return;

        String a_id = data.getExtras().getString("activity_id");
        // Only results whose "isLing" extra is true update a row. When it is false or absent,
        // getBoolean yields false and the method returns.
        boolean a_flag = data.getExtras().getBoolean("isLing");
        if(!a_flag)
            return;
        // Scans for the first row whose activity id equals the returned one, sets its activity
        // flag to "9", redraws, and stops at that match. Rows with a null id are skipped.
        for (int i = 0; i < mLists.size(); i++) {
            String mG_a_id = mLists.get(i).getActivity_id();
            if(null != mG_a_id && mG_a_id.equals(a_id)){
                if(a_flag){
                    mLists.get(i).setActivity_flag("9");
                    mAdapter.notifyDataSetChanged();
                }
                break;
            }
        }
    }
}
