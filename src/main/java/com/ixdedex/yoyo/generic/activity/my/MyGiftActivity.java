/*
 * Lists the signed-in user's gift packs with pull-to-refresh and paging in pages of listSize (15)
 * rows. initData fetches a page for the stored user id, replaces mGifts and rebuilds the adapter
 * through initList, which also decides whether more pages exist. Near the end of the list,
 * onScroll calls requestMoreData, which appends further pages to the same mGifts and notifies the
 * adapter. mCurrentPosition (next page to fetch), mLastPager and mIsNotRequesting are shared by
 * these paths, and a pull resets the page and the guard before reloading. An error code of 16
 * opens a dialog that can send the user to login, after which the list reloads.
 */
package com.ixdedex.yoyo.generic.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.jy.library.widget.AlertDialogYOYO;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.activity.LoginAndRegisterActivity;
import com.ixdedex.yoyo.generic.activity.gift.GiftDetailActivity;
import com.ixdedex.yoyo.generic.adapter.MyGiftAdapter;
import com.ixdedex.yoyo.generic.bcl.BaseActivity;
import com.ixdedex.yoyo.generic.bean.my.MyGiftBean;
import com.ixdedex.yoyo.generic.common.ListViewUtils;
import com.ixdedex.yoyo.generic.common.SharePreferenceUtil;
import com.ixdedex.yoyo.generic.common.StartUtils;
import com.ixdedex.yoyo.generic.common.ToastUtils;
import com.ixdedex.yoyo.generic.http.HttpClient;
import com.ixdedex.yoyo.generic.http.model.MyManager;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyGiftActivity extends BaseActivity implements
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    // 页码
    private int mCurrentPosition = 1;
    /**
     * Page size sent with every request; a reply of exactly this many rows is taken to mean
     * another page may follow.
     */
    private int listSize = 15;
    // ListView显示数据
    private ListView mGiftListView;
    private PtrClassicFrameLayout mBackGroundPtr;
    private List<MyGiftBean.ListEntity> mGifts = new ArrayList<MyGiftBean.ListEntity>();
    private MyGiftAdapter mGiftListAdapter;
    private RelativeLayout mNoData;
    /**
     * Request code for the login screen; onActivityResult reloads the list when it returns.
     */
    private int REQUEST_CODE_MESSAGE = 11;
    private String mUid;
    /**
     * Set once a page shorter than listSize, or an empty one, arrives; requestMoreData then sends
     * nothing and only adds a footer.
     */
    private boolean mLastPager = false;

    /**
     * Keeps load-more requests from overlapping: cleared before requestMoreData runs and set again
     * when its callback returns.
     */
    private boolean mIsNotRequesting = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView(LayoutInflater inflater) {
        setCenterTitle("我的礼包");
        mLeftMgView.setVisibility(View.VISIBLE);
        // 添加ViewContent显示数据
        View view = inflater.inflate(R.layout.activity_mygift, null);
        mBackGroundPtr = (PtrClassicFrameLayout) view
                .findViewById(R.id.activity_my_gift_Ptr);
        mGiftListView = (ListView) view
                .findViewById(R.id.activity_my_gift_lv);
        mNoData = (RelativeLayout) view
                .findViewById(R.id.activity_my_gift_nodata_rl);
        mGiftListView.setOnScrollListener(this);
        mGiftListView.setOnItemClickListener(this);
        addToContentLayout(view);
        // Offline (net state 0) skips both the request and the pull handler and shows the reload
        // view, without the toast that initData gives in the same case.
        if (YoYoApplication.mNetState == 0) {
            if (mBackGroundPtr.isRefreshing()) {
                mBackGroundPtr.refreshComplete();
            }
            showReloadView();
        } else {
            initData(true);
            hanlderPullToRefresh(mBackGroundPtr);
        }
    }

    private void hanlderPullToRefresh(PtrClassicFrameLayout ptr) {
        ptr.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull restarts paging from page 1 and clears the in-flight guard so loading
                // more works again after the refresh.
                mCurrentPosition = 1;
                mIsNotRequesting = true;
                initData(false);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
                                             View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame,
                        content, header);
            }
        });
        ptr.setLastUpdateTimeRelateObject(this);
    }

    /**
     * Fetches page mCurrentPosition, which is 1 on the first load and after a pull, for the user
     * id read from shared preferences; the reply replaces mGifts as a whole rather than being
     * appended.
     */
    private void initData(boolean loading) {
        hanlderPullToRefresh(mBackGroundPtr);
        if (YoYoApplication.mNetState == 0) {
            if (mBackGroundPtr.isRefreshing()) {
                mBackGroundPtr.refreshComplete();
            }
            ToastUtils.showToast(MyGiftActivity.this, "网络异常，请检查网络");
        } else {
            if (loading) {
                showLoadingView();
            }
            mUid = SharePreferenceUtil.getAccount(mContext)
                    .getUser_id();
            MyManager.getMyGiftList(MyGiftActivity.this, mUid, mCurrentPosition
                            + "", listSize + "", MyGiftBean.class,
                    new MyManager.OnResultListener() {

                        @Override
                        public void OnResult(boolean result, Object infos) {
                            // Refresh and loading states end before the reply is examined, so
                            // every outcome leaves the content view showing.
                            if (mBackGroundPtr.isRefreshing()) {
                                mBackGroundPtr.refreshComplete();
                            }
                            showContentView();
                            if (result && infos != null) {
                                JSONObject jsonObject = null;
                                try {
                                    jsonObject = new JSONObject(infos.toString());
                                    // Reading "list" throws JSONException when the key is absent,
                                    // which sends error replies to the catch block to read
                                    // error.code instead; the value itself is not used.
                                    jsonObject.get("list");
                                    // jsonObject为有数据，直接进行转换
                                    MyGiftBean bean = JSON.parseObject(
                                            infos.toString(), MyGiftBean.class);
                                    mGifts = bean.getList();
                                    initList();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // jsonObject is still null only when the reply was not valid
                                    // JSON, so there is no error code to read.
                                    if (jsonObject == null) {
                                        showEmptyView();
                                        return;
                                    }
                                    try {
                                        int errorCode = jsonObject.getJSONObject(
                                                "error").getInt("code");
                                        // Code 16 opens the re-login dialog; the empty view is
                                        // shown in either case.
                                        if (errorCode == 16) {
                                            // 在其他设备上登陆
                                            showDia();
                                        }
                                        showEmptyView();
                                    } catch (JSONException e1) {
                                        e1.printStackTrace();
                                    }

                                }
                            }
                        }
                    });
        }
    }

    /**
     * Binds mGifts and decides paging from its size: exactly 15 rows sets page 2 as next and keeps
     * paging open; 1 to 14 rows, e.g. 9, are bound and the page is marked last; null or empty
     * shows the empty view and also marks it last. Each bind creates a new adapter, which
     * requestMoreData later notifies.
     */
    private void initList() {
        if (mGifts != null && mGifts.size() == listSize) {
            mCurrentPosition = 2;
            mNoData.setVisibility(View.GONE);
            mGiftListAdapter = new MyGiftAdapter(MyGiftActivity.this,
                    mGifts);
            mGiftListView.setAdapter(mGiftListAdapter);
            mLastPager = false;
        } else if (mGifts != null && mGifts.size() > 0) {
            mNoData.setVisibility(View.GONE);
            mGiftListAdapter = new MyGiftAdapter(MyGiftActivity.this,
                    mGifts);
            mGiftListView.setAdapter(mGiftListAdapter);
            mLastPager = true;
        } else {
            // 数据为空
            showEmptyView();
            mLastPager = true;
        }

    }

    /**
     * Dialog that cannot be cancelled: the button labelled cancel closes this screen, while the
     * confirm button opens login with REQUEST_CODE_MESSAGE so onActivityResult can reload the
     * list.
     */
    private void showDia() {
        final AlertDialogYOYO dialog = new AlertDialogYOYO(
                this, R.style.alertDialog_style);
        dialog.setMessage("你的账号在其他设备上登陆，请重新登陆");
        dialog.setCancel(false);
        dialog.setPositiveButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                StartUtils.outActivityAnim(MyGiftActivity.this);
                dialog.cancel();
            }
        });
        dialog.setNegativeButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(MyGiftActivity.this,
                        LoginAndRegisterActivity.class);
                startActivityForResult(it, REQUEST_CODE_MESSAGE);
                StartUtils.enterLoginAnim(MyGiftActivity.this);
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads on any return from the login screen, whatever its result code, without the full
        // loading view.
        if (requestCode == REQUEST_CODE_MESSAGE) {
            initData(false);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

        // Load-more triggers only once at least a full page is listed and either the last visible
        // row is exactly five from the end or the last row is on screen; with e.g. 12 rows (10 to
        // 14) a footer is added instead, since no further page is expected.
        if (mGifts != null && mGifts.size() >= listSize) {
            if (mGiftListView
                    .getLastVisiblePosition() == (mGiftListView.getCount() - 5)
                    || (firstVisibleItem + visibleItemCount == totalItemCount)) {
                // onScroll fires repeatedly while scrolling, so the guard lets only one request
                // out at a time.
                if (mIsNotRequesting) {
                    mIsNotRequesting = false;
                    requestMoreData();
                }
            }
        } else if (mGifts != null && mGifts.size() < listSize
                && mGifts.size() >= 10) {
            ListViewUtils.addFooter(mGiftListView, mContext);
        }

    }

    private void requestMoreData() {
        // On the last page no request is sent; only the footer is added.
        if (mLastPager) {
            ListViewUtils.addFooter(mGiftListView, mContext);
        } else {
            MyManager.getMyGiftList(MyGiftActivity.this, mUid, mCurrentPosition
                            + "", listSize + "", MyGiftBean.class,
                    new MyManager.OnResultListener() {

                        @Override
                        public void OnResult(boolean result, Object infos) {
                            // The guard is cleared as soon as a reply arrives, success or not, so
                            // a failed page can be requested again by scrolling.
                            mIsNotRequesting = true;
                            if (result && infos != null) {
                                // The page number advances before the rows are checked, so an
                                // empty page still moves it forward.
                                mCurrentPosition += 1;
                                MyGiftBean bean = JSON.parseObject(
                                        infos.toString(), MyGiftBean.class);
                                List<MyGiftBean.ListEntity> n = bean.getList();
                                // Same size rule as initList: a full page of 15 appends and keeps
                                // paging open, 1 to 14 rows append and close it, and no rows only
                                // close it and add the footer.
                                if (n != null && n.size() == listSize) {
                                    mGifts.addAll(n);
                                    mGiftListAdapter
                                            .notifyDataSetChanged();
                                    mLastPager = false;
                                } else if (n != null && n.size() > 0) {
                                    mGifts.addAll(n);
                                    mGiftListAdapter
                                            .notifyDataSetChanged();
                                    mLastPager = true;
                                } else {
                                    mLastPager = true;
                                    ListViewUtils.addFooter(mGiftListView,
                                            mContext);
                                }

                            } else {
                                ToastUtils.showToast(mContext,
                                        "请求网络失败");
                            }
                        }
                    });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows that report id -1, such as a list footer, open nothing; other positions index
        // mGifts directly.
        if (id != -1L) {
            Intent it = new Intent(mContext, GiftDetailActivity.class);
            it.putExtra("activity_id", mGifts.get(position).getActivity_id());
            it.putExtra("special_type", mGifts.get(position).getSpecial_type());
            it.putExtra("price", mGifts.get(position).getPrice());
            startActivity(it);
            StartUtils.enterActivityAnim(this);
        }
    }

    @Override
    protected void loadData() {
        initData(true); // 重新加载
    }

    @Override
    protected void onLeftMgViewClick() {
        finish();
        StartUtils.outActivityAnim(this);
    }

    @Override
    protected void onRightMgViewClick() {
    }

    @Override
    protected void onMarginRighMgViewClick() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending requests registered under this activity as tag, so no callback touches
        // the views after destruction.
        HttpClient.getQueue().cancelAll(this);
    }

}
