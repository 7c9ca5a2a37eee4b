/*
 * Binds recommended-app tasks to list rows, each showing an icon, name, description, award picture
 * and a status button whose label and action follow the item's task_status. For status 2, a
 * DownloadAppRecommView wired to the row's views drives download or launch. For status 3, the
 * button claims the reward through DiscoverManager and then navigates, and tapping the award
 * picture also navigates through goActivity. goActivity, parseBean and setStatus all work on the
 * shared mAppRecommands list, which a successful claim and setStatus change in place.
 */
package com.ixdedex.yoyo.generic.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jy.library.imageloader.core.DisplayImageOptions;
import com.jy.library.imageloader.core.ImageLoader;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.activity.defaul.DefWebViewActivityWithExtendParams;
import com.ixdedex.yoyo.generic.activity.discover.AppRecommendActivity;
import com.ixdedex.yoyo.generic.activity.gift.GiftDetailActivity;
import com.ixdedex.yoyo.generic.activity.my.MyDownloadActivity;
import com.ixdedex.yoyo.generic.bean.discover.RecommendAppBean;
import com.ixdedex.yoyo.generic.common.AppsUtils;
import com.ixdedex.yoyo.generic.common.SharePreferenceUtil;
import com.ixdedex.yoyo.generic.common.ToastUtils;
import com.ixdedex.yoyo.generic.download.listener.OnClickAppRecommListener;
import com.ixdedex.yoyo.generic.http.model.DiscoverManager;
import com.ixdedex.yoyo.generic.widget.DownloadAppRecommView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

/**
 * 类描述：推荐应用里的应用adapter
 *
 *
 */
public class RecommendedApplicationAdapter extends BaseAdapter {
    /**
     * Items are changed in place by claims and by setStatus; getView reads task_status from here
     * on every call.
     */
    private List<RecommendAppBean.AppRecommendBean.ItemsBean> mAppRecommands;
    public Activity mContext;
    private DisplayImageOptions mPics;
    private DisplayImageOptions mOptions;
    private LayoutInflater layoutInflater;
    /**
     * Ids compared in goActivity against each item's activity_id and cj_id; a match finishes
     * mContext instead of starting a new screen.
     */
    private String mActivityId;
    private String mCjId;

    public RecommendedApplicationAdapter(AppRecommendActivity context, List<RecommendAppBean.AppRecommendBean.ItemsBean> list, String activityid, String cjid) {
        mContext = context;
        mAppRecommands = list;
        mActivityId = activityid;
        mCjId = cjid;
        layoutInflater = LayoutInflater.from(context);
        // Icons are rounded with radius 28, while mPics below has no rounding and uses the large
        // placeholder for the award picture. Both use ARGB_4444 and memory and disc caching.
        mOptions = new DisplayImageOptions.Builder().cacheInMemory(true).showImageOnLoading(R.mipmap.placeholder).showImageForEmptyUri(R.mipmap.placeholder)
                .cacheOnDisc(true).setFillet(true).setFilletRadius(28).bitmapConfig(Bitmap.Config.ARGB_4444).build();

        mPics = new DisplayImageOptions.Builder().cacheInMemory(true).showImageOnLoading(R.mipmap.placeholder_big).showImageForEmptyUri(R.mipmap.placeholder_big)
                .cacheOnDisc(true).bitmapConfig(Bitmap.Config.ARGB_4444).build();
    }

    @Override
    public int getCount() {
        return mAppRecommands.size();
    }

    @Override
    public Object getItem(int position) {
        return mAppRecommands.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is never reused: each call inflates a fresh row, Holder and
        // DownloadAppRecommView, so no state carries over between positions.
        final View itemView = View.inflate(mContext, R.layout.item_recommended_application_listview, null);
        final Holder holder = new Holder(itemView);
        itemView.setTag(holder);
        // The download view and the Holder refer to the same widgets: statusBtn is the
        // item_recomm_tag button held as holder.status, and desc is the item_recomm_content view
        // held as holder.appDesc.
        holder.downLoadView = new DownloadAppRecommView((RelativeLayout) itemView, this);
        holder.downLoadView.adapter = this;
        // parseBean turns the item into the string map handed to the download view as its data.
        holder.downLoadView.data = parseBean(mAppRecommands.get(position));
        holder.downLoadView.progressDownload = (ProgressBar) itemView.findViewById(R.id.progressbar);
        holder.downLoadView.status = (TextView) itemView.findViewById(R.id.status_text);
        holder.downLoadView.desc = (TextView) itemView.findViewById(R.id.item_recomm_content);
        holder.downLoadView.speed = (TextView) itemView.findViewById(R.id.speed);
        holder.downLoadView.statusBtn = (Button) itemView.findViewById(R.id.item_recomm_tag);

        if (position >= 0 && position < getCount()) {
            // 点击跳转相关
            holder.pic.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    goActivity(position);

                }
            });

            // 按任务状态设置按钮
            if (mAppRecommands.get(position).getTask_status().equals("1")) {
                holder.status.setText("已完成");
                holder.status.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.btn_greyly_bg));
            } else if (mAppRecommands.get(position).getTask_status().equals("2")) {
                // Installed but not flagged in localdownload gives the grey installed label;
                // installed and flagged gives the launch label; not installed gives the download
                // label.
                if (AppsUtils.pakNameList.contains(mAppRecommands.get(position).getPackage()) && !mContext.getSharedPreferences("localdownload", 0).getBoolean(mAppRecommands.get(position).getApp_id(), false)) {
                    holder.status.setText("已安装");
                    holder.status.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.btn_greyly_bg));
                } else if (AppsUtils.pakNameList.contains(mAppRecommands.get(position).getPackage())) {
                    holder.status.setText("启动");
                    holder.status.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.base_btn3_bg));
                } else {
                    holder.status.setText("下载");
                    holder.status.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.base_btn3_bg));
                }
            } else if (mAppRecommands.get(position).getTask_status().equals("3")) {
                holder.status.setText("领取");
                holder.status.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.btn_red_bg));

            }

            holder.appName.setText(mAppRecommands.get(position).getApp_name());
            holder.appDesc.setText(mAppRecommands.get(position).getApp_desc());

            ImageLoader.getInstance().displayImage(mAppRecommands.get(position).getIcon(), holder.icon, mOptions);
            ImageLoader.getInstance().displayImage(mAppRecommands.get(position).getPic(), holder.pic, mPics);

            if (mAppRecommands.get(position).getTask_status().equals("2")) {
                // Only status 2 hands the button to OnClickAppRecommListener, and setAppStatus
                // runs first with the same download view and this adapter.
                holder.status.setTag(mAppRecommands.get(position).getTask_status());
                holder.downLoadView.setAppStatus(holder.downLoadView, holder.downLoadView.data, RecommendedApplicationAdapter.this);
                holder.status.setOnClickListener(new OnClickAppRecommListener(holder.downLoadView));

            } else if (mAppRecommands.get(position).getTask_status().equals("3")) {
                holder.status.setTag(mAppRecommands.get(position).getTask_status());
                holder.status.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The button text guards against repeat claims, and the button stays
                        // disabled while a claim is pending. After a successful
                        // claim it reads completed and further clicks do nothing.
                        if (!((Button) v).getText().equals("已完成")) {
                            // Rewrites the claim label and disables the button until OnResult
                            // re-enables it, whether the claim succeeded or failed.
                            holder.status.setText("领取");
                            holder.status.setEnabled(false);
                            // Logs an analytics event carrying the app id before the claim request
                            // is sent.
                            MobclickAgent.onEvent(mContext, "UM_EVENT_RECOMM_SCORE", mAppRecommands.get(position).getApp_id());
                            DiscoverManager.AppRecommDone(mContext, SharePreferenceUtil.getAccount(mContext).getUser_id(), mAppRecommands.get(position).getApp_id(), new DiscoverManager.OnResultListener() {

                                @Override
                                public void OnResult(boolean result, Object obj) {
                                    holder.status.setEnabled(true);
                                    // Success needs both a true result and a non-null object;
                                    // anything else shows the retry toast and leaves the status at
                                    // 3.
                                    if (result && obj != null) {
                                        holder.status.setText("已完成");
                                        holder.status.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.btn_greyly_bg));
                                        ToastUtils.showToast(mContext, "领取奖励成功");
                                        // Marking the item as 1 in the shared list makes any later
                                        // getView for this position draw the completed state.
                                        mAppRecommands.get(position).setTask_status("1");
                                        // After a successful claim the user is taken on to the
                                        // item's linked screen, the same way a tap on the award
                                        // picture does.
                                        goActivity(position);
                                    } else {
                                        ToastUtils.showToast(mContext, "领取失败，请稍后重试");
                                    }
                                }
                            });

                        }
                    }
                });
            }

            // 下载中点击条目进入下载管理界面
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The row itself reacts only while the progress bar is visible, opening
                    // MyDownloadActivity; otherwise the tap does nothing.
                    if (holder.downLoadView.progressDownload.getVisibility() == View.VISIBLE) {
                        MobclickAgent.onEvent(mContext, "UM_EVENT_ENTER_DOWNMANAGER");
                        Intent intent = new Intent(mContext, MyDownloadActivity.class);
                        mContext.startActivity(intent);
                    }

                }
            });
        }
        return itemView;
    }

    /**
     * Picks the target by priority: a non-null activity_id other than "0" first, then cj_id, then
     * skip_url. An id equal to the one this adapter was built with finishes mContext. Otherwise
     * activity_id opens GiftDetailActivity with that id, and cj_id or skip_url open
     * DefWebViewActivityWithExtendParams with the item's skip_url. If all three are null or "0",
     * nothing happens.
     */
    private void goActivity(int position) {

        if (mAppRecommands.get(position).getActivity_id() != null && !mAppRecommands.get(position).getActivity_id().equals("0")) {// 活动详情

            if (mAppRecommands.get(position).getActivity_id().equals(mActivityId)) {
                mContext.finish();
            } else {
                Intent intent = new Intent();
                intent.setClass(mContext, GiftDetailActivity.class);
                intent.putExtra("activity_id", mAppRecommands.get(position).getActivity_id());
                mContext.startActivity(intent);
            }
        } else if (mAppRecommands.get(position).getCj_id() != null && !mAppRecommands.get(position).getCj_id().equals("0")) {
            if (mAppRecommands.get(position).getCj_id().equals(mCjId)) {

                mContext.finish();
            } else {

                Intent intent = new Intent();

                // The cj_id branch passes skip_url, not cj_id, to the web view.
                intent.putExtra("url", mAppRecommands.get(position).getSkip_url());
                intent.setClass(mContext, DefWebViewActivityWithExtendParams.class);
                mContext.startActivity(intent);
            }
        } else if (mAppRecommands.get(position).getSkip_url() != null && !mAppRecommands.get(position).getSkip_url().equals("0")) {
            Intent intent = new Intent();

            intent.putExtra("url", mAppRecommands.get(position).getSkip_url());
            intent.setClass(mContext, DefWebViewActivityWithExtendParams.class);
            mContext.startActivity(intent);
        }
    }

    class Holder {
        TextView appName;
        TextView appDesc;
        ImageView icon;
        Button status;
        ImageView pic;
        DownloadAppRecommView downLoadView;

        public Holder(View view) {
            appName = (TextView) view.findViewById(R.id.item_recomm_name);
            // Draws the app name with a synthetic bold stroke.
            appName.getPaint().setFakeBoldText(true);

            appDesc = (TextView) view.findViewById(R.id.item_recomm_content);
            icon = (ImageView) view.findViewById(R.id.item_recomm_icon);
            status = (Button) view.findViewById(R.id.item_recomm_tag);

            // Award picture; tapping it runs goActivity.
            pic = (ImageView) view.findViewById(R.id.item_recomm_award_img);
        }

    }

    /**
     * Builds the string map describing the download. size and version are fixed at "10000000" and
     * "1"; time_last is open_times multiplied by 1000 and turned into a string, so open_times 30
     * gives "30000".
     */
    private HashMap<String, String> parseBean(RecommendAppBean.AppRecommendBean.ItemsBean appRecommandBean) {

        HashMap<String, String> downloadMap = new HashMap<String, String>();
        downloadMap.put("appid", appRecommandBean.getApp_id());
        downloadMap.put("size", "10000000");
        downloadMap.put("down_url", appRecommandBean.getDown_url());
        downloadMap.put("icon", appRecommandBean.getIcon());
        downloadMap.put("package", appRecommandBean.getPackage());
        downloadMap.put("title", appRecommandBean.getApp_name());
        downloadMap.put("version", "1");
        downloadMap.put("time_last", new Integer(appRecommandBean.getOpen_times()).intValue() * 1000 + "");
        return downloadMap;
    }

    /**
     * Sets task_status on every item whose app_id matches, so duplicate entries all change. It
     * does not refresh the list, so rows change only when getView runs again. A null list is
     * ignored.
     */
    public void setStatus(String appid, String status) {
        if (mAppRecommands != null) {
            for (int i = 0; i < mAppRecommands.size(); i++) {
                if (mAppRecommands.get(i).getApp_id().equals(appid)) {
                    mAppRecommands.get(i).setTask_status(status);
                }
            }
        }
    }
}
