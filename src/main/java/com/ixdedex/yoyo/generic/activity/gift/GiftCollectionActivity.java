/*
 * Shows a gift collection. initView reads the "collection_id" extra and calls initData, which
 * checks the network state and requests the collection through GiftManager. On success, showData
 * fills the banner, title, info text and gift list. Tapping a gift opens GiftDetailActivity for a
 * result. onActivityResult then updates that gift's activity flag in the list when the detail
 * screen returns isLing as true.
 */
package com.ixdedex.yoyo.generic.activity.gift;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jy.library.imageloader.core.DisplayImageOptions;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.adapter.CollectionGiftAdapter;
import com.ixdedex.yoyo.generic.bcl.BaseActivity;
import com.ixdedex.yoyo.generic.bean.gift.GiftHeJiBean;
import com.ixdedex.yoyo.generic.common.ImageLoaderUtils;
import com.ixdedex.yoyo.generic.common.SharePreferenceUtil;
import com.ixdedex.yoyo.generic.common.StartUtils;
import com.ixdedex.yoyo.generic.common.ToastUtils;
import com.ixdedex.yoyo.generic.http.HttpClient;
import com.ixdedex.yoyo.generic.http.model.GiftManager;
import com.ixdedex.yoyo.generic.widget.ListViewForScrollView;

import java.util.List;

public class GiftCollectionActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private CollectionGiftAdapter mAdapter;
    private ImageView mGiftMgView;
    private TextView mGiftAdTv;
    private ListViewForScrollView mGiftLv;
    private String mCollectionId;
    /**
     * Taken directly from mBean by showData. onItemClick and onActivityResult index into it, so
     * both depend on showData having run.
     */
    private List<GiftHeJiBean.ListEntity> mList;
    private GiftHeJiBean mBean;
    private DisplayImageOptions mOptions;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
         // Banner options: memory and disk cache, the default ad image while loading or for an
         // empty URI, and RGB_565 bitmaps.
         mOptions = new DisplayImageOptions.Builder()
                .cacheInMemory().showImageOnLoading(R.mipmap.activity_ad_default)
                .showImageForEmptyUri(R.mipmap.activity_ad_default).cacheOnDisc()
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView(LayoutInflater inflater) {
        mLeftMgView.setVisibility(View.VISIBLE);
        if (getIntent() != null) {
            // Every request initData sends uses this collection id.
            mCollectionId = getIntent().getExtras().getString("collection_id");
        }
        View view = inflater.inflate(R.layout.activity_gift_collection, null);
        mGiftMgView = (ImageView) view.findViewById(R.id.activity_gift_collection_mgView);
        mGiftAdTv = (TextView) view.findViewById(R.id.activity_gift_collection_tv);
        mGiftLv = (ListViewForScrollView) view.findViewById(R.id.activity_gift_collection_lv);
        mGiftLv.setOnItemClickListener(this);
        addToContentLayout(view);
        initData();
    }

    private void initData() {
        final String uid = SharePreferenceUtil.getAccount(mContext).getUser_id();
        // When mNetState is 0, the reload view and a network toast are shown and no request is
        // sent. Otherwise the loading view stays up until the callback.
        if (YoYoApplication.mNetState == 0) {
            showReloadView();
            ToastUtils.showToast(mContext, "网络异常，请检查网络");
            return;
        } else {
            showLoadingView();
        }
            GiftManager.getGiftHeJi(GiftCollectionActivity.this, uid, mCollectionId, GiftHeJiBean.class,
                    new GiftManager.OnResultListener() {
                        @Override
                        public void OnResult(boolean state, Object obj) {
                            // Success with a body fills the views before switching to content;
                            // anything else shows the reload view. loadData also calls initData
                            // and reruns the same request.
                            if (state && obj != null){
                                mBean = (GiftHeJiBean) obj;
                                showData();
                                showContentView();
                            }else{
                                showReloadView();
                            }

                        }
                    });

    }
    /**
     * Each call builds a new adapter over the list returned by the bean.
     */
    private void showData() {
        ImageLoaderUtils.loadImg(mBean.getCollection_thumb(),mGiftMgView,mOptions);
        mCenterTv.setText(mBean.getCollection_title());
        mGiftAdTv.setText(mBean.getCollection_info());
        mList = mBean.getList();
        mAdapter = new CollectionGiftAdapter(mContext, mList);
        mGiftLv.setAdapter(mAdapter);
    }

    @Override
    protected void loadData() {
        initData();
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The detail screen is started with request code 0. onActivityResult ignores the code and
        // finds the gift by the activity_id returned in the result extras.
        Intent intent = new Intent(mContext, GiftDetailActivity.class);
        intent.putExtra("activity_id", mList.get(position).getActivity_id());
        intent.putExtra("special_type", mList.get(position).getSpecial_type());
        intent.putExtra("price", mList.get(position).getPrice());
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancels requests queued under this activity as the tag.
        HttpClient.getQueue().cancelAll(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Returns early when the detail screen sent back no extras.
        if (data == null || data.getExtras() == null) {
            return;
        }

        String a_id = data.getExtras().getString("activity_id");
        boolean a_flag = data.getExtras().getBoolean("isLing");
        // Only a true isLing changes anything. The first entry whose activity_id equals the
        // returned one gets flag "9", the adapter redraws, and the method returns. For example,
        // returned id "12" with isLing true updates entry "12" and no others.
        if (a_flag) {
            for (int i = 0; i < mList.size(); i++) {
                String mG_a_id = mList.get(i).getActivity_id();
                if (mG_a_id != null && mG_a_id.equals(a_id)) {
                    if (a_flag) {
                        mList.get(i).setActivity_flag("9");
                        mAdapter.notifyDataSetChanged();
                    }
                    return;
                }
            }
        }
    }
}
