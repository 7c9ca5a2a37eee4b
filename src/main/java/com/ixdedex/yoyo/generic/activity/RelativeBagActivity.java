/*
 * Shows the gifts related to one game in a pull-to-refresh list. initView resolves the uid, which
 * is empty for device logins, and reads the game_id and game_name extras into fields. It then
 * calls loadData, which shows a loading or reload view while no gifts are held. When mHandler
 * receives message 200 with a gift list, it installs a new adapter, shows the content, adds a
 * divider header and sets a click listener that opens GiftAndGameDetailActivity for the tapped
 * gift.
 */
package com.ixdedex.yoyo.generic.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jy.library.pulltorefresh.PullToRefreshListView;
import com.jy.library.util.NetWorkUtils;
import com.ixdedex.yoyo.framework.activity.BaseActivity;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.adapter.ListViewRelativeAdapter;
import com.ixdedex.yoyo.generic.gift.GiftItemBean;
import com.ixdedex.yoyo.generic.user.IUserManager;

import java.util.ArrayList;
import java.util.List;

public class RelativeBagActivity extends BaseActivity {
    private YoYoApplication mApp;

    private PullToRefreshListView mPtrListView; // 下拉刷新的listview
    private ListViewRelativeAdapter mAdapter;
    /**
     * Starts empty, so loadData picks the loading or reload view until mHandler replaces the list.
     */
    private List<GiftItemBean> mGifts = new ArrayList<GiftItemBean>();
    /**
     * Stays empty for device logins; otherwise it holds the logged-in user's uid.
     */
    private String uid = "";
    private String mGameId;
    private String mGameName;

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 200:
                // The field is swapped for the received list rather than appended to. The click
                // listener reads mGifts at tap time, so it always indexes the newest list.
                mGifts = (List<GiftItemBean>) msg.obj;
                mAdapter = new ListViewRelativeAdapter(RelativeBagActivity.this,
                        mGifts);
                mPtrListView.setAdapter(mAdapter);
                showContentView();
                FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                LinearLayout mTopLine = new LinearLayout(
                        RelativeBagActivity.this);
                mTopLine.setOrientation(LinearLayout.HORIZONTAL);
                mTopLine.setBackgroundResource(R.drawable.gift_line);

                lp2.gravity = Gravity.TOP;
                // The divider header sits above the gifts and shifts every adapter position by the
                // number of headers.
                mPtrListView.addHeaderView(mTopLine);
                mPtrListView
                        .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            // Positions count the header rows, so the header count is subtracted
                            // and taps on header or footer rows are ignored.
                            @Override
                            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
                                // For example, with one header, a tap at position 1 gives index 0,
                                // the first gift.
                                int index = position - ((ListView) parent).getHeaderViewsCount();
                                // A negative index means a header row was tapped, and an index at
                                // or past the size means a footer row; both are ignored.
                                if (index < 0 || index >= mGifts.size()) {
                                    return;
                                }
                                Intent intent = new Intent(RelativeBagActivity.this,
                                        GiftAndGameDetailActivity.class);
                                // header rows precede the gift items
                                intent.putExtra("activity_id", ""
                                        + mGifts.get(index)
                                                .getActivity_id());
                                intent.putExtra("content_id", ""
                                        + mGifts.get(index)
                                                .getGame_id());
                                intent.putExtra("rela","has");
                                startActivity(intent);
                            }
                        });
                break;
            default:
                break;
            }

        }

    };

    @Override
    protected void initView(LayoutInflater inflater) {

        mApp = (YoYoApplication) getApplication();
        // Device logins get an empty uid; other login methods take the uid from the current user
        // info.
        if (mApp.getUserManager().getUserInfo().getLoginMethod() == IUserManager.LoginMethod.DEVICE_LOGIN) {
            uid = "";
        } else {
            uid = YoYoApplication.getInstance().getUserManager().getUserInfo()
                    .getUid();
        }
        View view = inflater.inflate(R.layout.fragment_gift_hot, null);
        mPtrListView = (PullToRefreshListView) view
                .findViewById(R.id.gift_hot_lv);
        addToContentLayout(view);
        // getStringExtra returns null when an extra is missing, so either field can be null.
        mGameId = getIntent().getStringExtra("game_id");
        mGameName = getIntent().getStringExtra("game_name");

        mCenterText.setText("相关礼包");

        mLeftImg.setVisibility(View.VISIBLE);
        mLeftImg.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });
        // Called directly so the loading or reload view is chosen as soon as the layout is
        // attached.
        loadData();
    }

    @Override
    protected void loadData() {
        // Only the placeholder view is chosen here. Once mGifts has items, neither branch changes
        // the screen.
        if (NetWorkUtils.isNetworkAvailable(this)) {
            if (mGifts.isEmpty()) {
                showLoadingView();
            }
        } else {
            if (mGifts.isEmpty()) {
                showReloadView();
            }
        }

    }

    @Override
    protected void onLeftBtnClick() {

    }

    @Override
    protected void onRightBtnClick() {

    }

}
