/*
 * Shows one site message in detail: title, time, the URL-decoded HTML body, and a jump link when
 * the message has a skip type. The message comes either as a serialized entity in the launching
 * intent or, when only an activity_id is given, from a server request whose first returned item is
 * used. Clicking the jump link logs an analytics event and passes the target to
 * JumpTypeUtils.SkipTo. Requests tagged with this activity are cancelled on destroy.
 */
package com.ixdedex.yoyo.generic.activity.my;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.bcl.BaseActivity;
import com.ixdedex.yoyo.generic.bean.my.MessageBean;
import com.ixdedex.yoyo.generic.bean.my.MyDetailMessageBean;
import com.ixdedex.yoyo.generic.common.JumpTypeUtils;
import com.ixdedex.yoyo.generic.common.StartUtils;
import com.ixdedex.yoyo.generic.http.HttpClient;
import com.ixdedex.yoyo.generic.http.model.MyManager;
import com.umeng.analytics.MobclickAgent;

import java.net.URLDecoder;

/**
 * 我的消息：站内信 详情 activity
 */
public class MyMessageDetailActivity extends BaseActivity implements View.OnClickListener {
    private TextView mTilteTv, mTimeTv, mContentTv, mClickIntoTv, mSeeDetailTv;
    /**
     * Entity passed in the data extra; when present it takes priority over fetching by id.
     */
    private MessageBean.DataEntity.Entity mBean;
    /**
     * First item of a fetched detail response; used only when no entity came with the intent.
     */
    private MyDetailMessageBean.DataBean mDataBean;
    private String mMsgId, mSkipType;
    private String mType;

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        // Extras are read on every view-creation callback; both fields take the intent's data and
        // activity_id values, or null when these are absent.
        if (getIntent() != null) {
            Intent intent = getIntent();
            mBean = (MessageBean.DataEntity.Entity) intent.getSerializableExtra("data");
            mMsgId = intent.getStringExtra("activity_id");
        }
        return super.onCreateView(name, context, attrs);
    }

    @Override
    protected void initView(LayoutInflater inflater) {
        mCenterTv.setText("站内信");
        mLeftMgView.setVisibility(View.VISIBLE);

        View view = inflater.inflate(R.layout.activity_mymessage_detail, null);
        mTilteTv = (TextView) view.findViewById(R.id.activity_message_detail_title_tv);
        mTimeTv = (TextView) view.findViewById(R.id.activity_message_detail_data_tv);
        mContentTv = (TextView) view.findViewById(R.id.activity_message_detail_content_tv);
        mClickIntoTv = (TextView) view.findViewById(R.id.activity_message_detail_click_into_tv);
        mSeeDetailTv = (TextView) view.findViewById(R.id.activity_message_detail_look_detail_tv);

        initData();
        mClickIntoTv.setOnClickListener(this);
        addToContentLayout(view);
    }

    private void initData() {
        if (mBean != null) {
            setData();
        } else {
            // With neither an entity nor an id, nothing is loaded and the views stay empty.
            if (!TextUtils.isEmpty(mMsgId)) {
                MyManager.getMessageDetile(this, mMsgId, MyDetailMessageBean.class, new MyManager.OnResultListener() {
                    @Override
                    public void OnResult(boolean result, Object obj) {
                        if (result && null != obj) {
                            MyDetailMessageBean bean = (MyDetailMessageBean) obj;
                            boolean hasData = false;
                            boolean hasItems = false;
                            // A response counts as usable only with a non-null, non-empty data
                            // list; otherwise the views stay unchanged.
                            if (null != bean.getData())
                                hasData = true;

                            if (hasData && bean.getData().size() > 0)
                                hasItems = true;

                            if (hasData & hasItems) {
                                mDataBean = bean.getData().get(0);
                                mTilteTv.setText(mDataBean.getTitle());
                                mTimeTv.setText(mDataBean.getAdd_time());
                                // The body is URL-decoded first, and the decoded text is rendered
                                // as HTML.
                                mContentTv.setText(Html.fromHtml(URLDecoder.decode(mDataBean.getHtml_content())));
                                mSkipType = mDataBean.getSkip_type();
                                // The jump views appear only for a non-empty skip type other than
                                // "0": "0" or an empty value keeps them hidden, while "2" shows
                                // them.
                                if (!TextUtils.isEmpty(mSkipType) && !mSkipType.equals("0")) {
                                    mClickIntoTv.setVisibility(View.VISIBLE);
                                    mSeeDetailTv.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    private void setData() {
        mTilteTv.setText(mBean.getTitle());
        mTimeTv.setText(mBean.getAdd_time());
        mContentTv.setText(Html.fromHtml(URLDecoder.decode(mBean.getHtml_content())));
        mType = mBean.getSkip_type();
        if (!TextUtils.isEmpty(mType) && !mType.equals("0")) {
            mClickIntoTv.setVisibility(View.VISIBLE);
            mSeeDetailTv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // The analytics event is sent before any jump, tagged with mMsgId.
        MobclickAgent.onEvent(mContext, "UM_EVENT_MSG_INNER_ITEM", mMsgId);
        if (null != mBean) {
            Log.v("HttpClient", "跳转类型：" + mBean.getSkip_type() + "跳转id:" + mBean.getSkip_id() + "跳转url:" + mBean.getSkip_url());
            // For a passed entity, skip type "1" sends the game id as the target, and any other
            // type, for example "3", sends the skip id.
            if ("1".equals(mType)) {
                JumpTypeUtils.SkipTo(this, mContext, mType, mBean.getGame_id(), mBean.getTitle(), mBean.getSkip_url());
            } else {
                JumpTypeUtils.SkipTo(this, mContext, mType, mBean.getSkip_id(), mBean.getTitle(), mBean.getSkip_url());
            }
        } else {
            // A fetched message always sends its skip id and skip type; with no message at all,
            // the click only logs the event.
            if (null != mDataBean)
                JumpTypeUtils.SkipTo(this, mContext, mSkipType, mDataBean.getSkip_id(), mDataBean.getTitle(), mDataBean.getSkip_url());
        }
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
    protected void onDestroy() {
        super.onDestroy();
        // Cancels this activity's pending detail request, so its callback does not update views
        // after the screen is closed.
        HttpClient.getQueue().cancelAll(this);
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void onMarginRighMgViewClick() {

    }
}
