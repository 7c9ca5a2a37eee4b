/*
 * Renders one row of the in-progress download list. Each download-state callback inherited from
 * DownloadView becomes button text, a button image, progress bar, size text and speed text.
 * setAppPrice binds a DownloadItem to the row: it records the item, tags the layout with the
 * item's key, replays the callback that matches the stored status, then installs one
 * OnClickDownloadDoingListener. Later callbacks are compared against the bound item, in setSpped
 * and onDownloading, so text lands only on the matching row. When a download completes, the
 * private notifyDataSetChanged either drops that item from the adapter's list or rebuilds the
 * whole list from the download manager and its stored records.
 */
package com.ixdedex.yoyo.generic.widget;

import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jy.library.android.download.DownloadBean;
import com.jy.library.android.download.DownloadException;
import com.jy.library.android.download.DownloadItem;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.adapter.ListDownloaderConductAdapter;
import com.ixdedex.yoyo.generic.common.PackageInfoUtil;
import com.ixdedex.yoyo.generic.common.ToastUtils;
import com.ixdedex.yoyo.generic.download.listener.OnClickDownloadDoingListener;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class DownloadDoingView extends DownloadView {

    /**
     * The pattern keeps one decimal place and at least one integer digit; lengths are divided by
     * 1024*1024 before formatting, so 5242880 prints as 5.0.
     */
    private DecimalFormat format = new DecimalFormat("###0.0");
    private ListDownloaderConductAdapter adapter;
    /**
     * These view fields are public and are dereferenced without null checks by the callbacks that
     * use them, so they must be assigned before setAppPrice or any download callback runs.
     */
    public Button conductBun;
    public Button deleteBtn;
    public ProgressBar progressDownload;
    public TextView appSize;
    public TextView speed;
    public Button anewBtn;
    public TextView download;
    public TextView appSizeText;

    public DownloadDoingView(RelativeLayout downloadLayout, BaseAdapter adapter) {
        super(downloadLayout, adapter);
        // The cast requires the adapter to be a ListDownloaderConductAdapter, whose context, item
        // list and empty-state layout are read throughout; any other adapter type throws
        // ClassCastException here.
        this.adapter = (ListDownloaderConductAdapter) adapter;
    }

    @Override
    public void onDownloadInInit(DownloadItem downloadItem) {

    }

    @Override
    public void onDownloadCancel(DownloadItem downloadItem) {
        super.onDownloadCancel(downloadItem);
    }

    @Override
    public void onDownloadStopping(DownloadItem downloadItem) {
        super.onDownloadStopping(downloadItem);

        // Stopping keeps the pause image but changes the label, marking a pause that has not
        // finished yet; onDownloadStop is what switches to the continue image.
        conductBun.setText("暂停中");
        conductBun.setBackgroundDrawable(adapter.context.getResources().getDrawable(
                R.mipmap.suspend));

    }

    @Override
    public void onDownloadInWifi(DownloadItem downloadItem) {

    }

    @Override
    public void onDownloadBefore(DownloadItem downloadItem) {

    }

    @Override
    public void onDownloadWait(DownloadItem downloadItem) {
        conductBun.setBackgroundDrawable(adapter.context.getResources().getDrawable(
                R.mipmap.suspend));
        conductBun.setText("等待");
        setSpped("等待中");
        speed.setTextColor(adapter.context.getResources().getColor(R.color.text_gray));
        String appSize1Text;

        // Any exception while reading lengths or updating the bar falls back to the unknown-size
        // text instead of propagating; the other callbacks below do the same arithmetic without
        // this guard.
        try {
            long progress = downloadItem.downloadBean.getDownLength();
            long maxprogress = downloadItem.downloadBean.getTotalLength();
            // Worked example: 5242880 downloaded of 20971520 gives percent 0.25, bar value 25, and
            // size text 5.0/20.0MB.
            float percent = (float) progress / maxprogress;
            String progressSize = format.format(progress / (1024f * 1024f));
            String maxSize = format.format(maxprogress / (1024f * 1024f)) + "MB";
            downloadLayout.setEnabled(true);
            progressDownload.setProgress((int) (percent * 100));

            // A total equal to 10000000 or below 1 is not shown as a ratio; the unknown-size text
            // replaces it, while the bar still takes the computed value.
            if (maxprogress == 10000000 || maxprogress < 1) {
                appSize1Text = "未知大小";
            } else {
                appSize1Text = progressSize + "/" + maxSize;
            }
        } catch (Exception e) {
            e.printStackTrace();
            appSize1Text = "未知大小";
        }
        appSize.setText(appSize1Text);
    }

    @Override
    public void onDownloadStart(DownloadItem downloadItem) {
        Log.i("dxc", "onDownloadStart  jjj");
        String appSize1Text;
        long progress = downloadItem.downloadBean.getDownLength();
        long maxprogress = downloadItem.downloadBean.getTotalLength();
        float percent = (float) progress / maxprogress;
        String progressSize = format.format(progress / (1024f * 1024f));
        String maxSize = format.format(maxprogress / (1024f * 1024f)) + "MB";
        downloadLayout.setEnabled(true);
        progressDownload.setProgress((int) (percent * 100));
        // Same size rule as onDownloadWait, without its exception guard.
        if (maxprogress == 10000000 || maxprogress < 1) {
            appSize1Text = "未知大小";
        } else {
            appSize1Text = progressSize + "/" + maxSize;
        }
        appSize.setText(appSize1Text);
        conductBun.setBackgroundDrawable(adapter.context.getResources().getDrawable(
                R.mipmap.suspend));
        conductBun.setText("暂停");
        // The waiting text stays until setProgress, reached through onDownloading, writes a speed
        // over it.
        setSpped("等待中");

    }

    @Override
    public void onDownloadStop(DownloadItem downloadItem) {

        long progress = downloadItem.downloadBean.getDownLength();
        long maxprogress = downloadItem.downloadBean.getTotalLength();
        float percent = (float) progress / maxprogress;
        String progressSize = format.format(progress / (1024f * 1024f));
        String maxSize = format.format(maxprogress / (1024f * 1024f)) + "MB";
        downloadLayout.setEnabled(true);
        progressDownload.setProgress((int) (percent * 100));
        String appSize1Text;
        if (maxprogress == 10000000 || maxprogress < 1) {
            appSize1Text = "未知大小";
        } else {
            appSize1Text = progressSize + "/" + maxSize;
        }
        appSize.setText(appSize1Text);
        // setSpped resets the color to gray whenever it writes, so the yellow paused color must be
        // set after it; the yellow is applied even when setSpped skipped the text because the key
        // did not match.
        setSpped("已暂停");
        speed.setTextColor(adapter.context.getResources().getColor(R.color.text_yellow));

        conductBun.setBackgroundDrawable(adapter.context.getResources().getDrawable(
                R.mipmap.continue_btn));
        conductBun.setText("继续");

    }

    @Override
    public void onDownloadFailed(DownloadException e, DownloadItem downloadItem) {
        // Failure reuses the install image with a retry label, and the bar and size text below
        // keep the partial progress.
        conductBun.setBackgroundDrawable(adapter.context.getResources().getDrawable(
                R.mipmap.install));
        conductBun.setText("重试");
        long progress = downloadItem.downloadBean.getDownLength();
        long maxprogress = downloadItem.downloadBean.getTotalLength();
        float percent = (float) progress / maxprogress;
        String progressSize = format.format(progress / (1024f * 1024f));
        String maxSize = format.format(maxprogress / (1024f * 1024f)) + "MB";
        downloadLayout.setEnabled(true);
        progressDownload.setProgress((int) (percent * 100));
        String appSize1Text;
        if (maxprogress == 10000000 || maxprogress < 1) {
            appSize1Text = "未知大小";
        } else {
            appSize1Text = progressSize + "/" + maxSize;
        }
        appSize.setText(appSize1Text);
        // The error text is written directly, bypassing setSpped's key check.
        speed.setText("下载错误，请重试");
        speed.setTextColor(adapter.context.getResources().getColor(R.color.text_gray));
        // e is null when setAppPrice replays a stored failed status, so the toast appears only for
        // a live failure whose type is exception_sdcard_nospace.
        if (e != null && e.getErrorType() != null && e.getErrorType().equals("exception_sdcard_nospace")) {
            ToastUtils.showToast(YoYoApplication.getInstance(), "系统存储空间不足，建议您清除缓存或删除不必要的应用或文件");
        }
    }

    @Override
    public void onDownloadCompleted(DownloadItem downloadItem) {
        String appSize1Text;
        long maxprogress = downloadItem.downloadBean.getTotalLength();
        String maxSize = format.format(maxprogress / (1024f * 1024f)) + "MB";
        // This prefixed text is overwritten by either branch below, leaving either the
        // unknown-size text or the bare size, such as 20.0MB.
        appSizeText.setText("大小: " + maxSize);
        conductBun.setBackgroundDrawable(adapter.context.getResources().getDrawable(
                R.mipmap.install));
        conductBun.setText("安装");
        if (maxprogress == 10000000 || maxprogress < 1) {
            appSize1Text = "未知大小";
            appSizeText.setText(appSize1Text);
        } else {
            appSizeText.setText(maxSize);
        }
        // This calls the private method below, not the adapter's, so the saved preference decides
        // whether the completed row is removed or the whole list is rebuilt.
        notifyDataSetChanged();

    }

    @Override
    public void onInstallCompleted(DownloadItem downloadItem) {

        // After installation the button switches to the open image and label; the size and
        // progress views are left as they were.
        conductBun.setBackgroundDrawable(adapter.context.getResources().getDrawable(
                R.mipmap.open));

        conductBun.setText("打开");
    }

    @Override
    public void onInstallFailed(DownloadItem downloadItem) {
    }

    @Override
    public void onDownloading(DownloadItem downloadItem, float percentNum) {
        // Events for other items are ignored by comparing with the item bound in setAppPrice,
        // which must have run first because equals is called on that field.
        if (this.downloadItem.equals(downloadItem)) {
            setProgress(downloadItem, percentNum);
        }

    }

    private void setSpped(String speeds) {
        // Writes nothing unless an item with a bean is bound and its key equals the layout tag set
        // in setAppPrice, so a layout tagged for another item keeps its text; when it does write,
        // it also resets the color to gray.
        if (downloadItem == null || downloadItem.downloadBean == null
                || !downloadItem.downloadBean.getKey().equals(downloadLayout.getTag())) {
            return;
        } else {
            speed.setText(speeds);
            speed.setTextColor(adapter.context.getResources().getColor(R.color.text_gray));
        }

    }


    private void setProgress(DownloadItem downloadItem, float percentNum) {

        // Progress comes from the bean's downloaded and total lengths; unlike the state callbacks,
        // the size text here always shows the ratio, with no unknown-size fallback.
        long progress = downloadItem.downloadBean.getDownLength();
        long maxprogress = downloadItem.downloadBean.getTotalLength();
        float percent = (float) progress / maxprogress;
        String progressSize = format.format(progress / (1024f * 1024f));
        String maxSize = format.format(maxprogress / (1024f * 1024f)) + "MB";
        downloadLayout.setEnabled(true);
        progressDownload.setProgress((int) (percent * 100));
        appSize.setText(progressSize + "/" + maxSize);
        // A speed above 1000 after one division by 1024 switches to MB: 1536000 gives 1500, shown
        // as 1.5MB/S, while 512000 gives 500, shown as 500.0KB/S.
        if ((downloadItem.speed / 1024f) >= 1000) {
            setSpped(format.format(downloadItem.speed / 1024f / 1024f) + "MB/S");
        } else {
            setSpped(format.format(downloadItem.speed / 1024f) + "KB/S");
        }
        speed.setTextColor(adapter.context.getResources().getColor(R.color.text_gray));

    }

    private void notifyDataSetChanged() {
        // Mode 0 is private mode; a missing auto_logo key counts as true, so by default only the
        // completed item is removed from the list.
        SharedPreferences shared = adapter.context.getSharedPreferences(
                "package", 0);
        boolean auto = shared.getBoolean("auto_logo", true);
        if (auto) {
            adapter.mDownloadItems.remove(downloadItem);
            adapter.notifyDataSetChanged();
        } else {
            // Otherwise the adapter list is rebuilt from scratch in a fixed order: active
            // downloads as type 1, finished but not installed as type 2, then installed records as
            // type 3.
            if (adapter.mDownloadItems != null) {
                adapter.mDownloadItems.clear();
            }
            // 队列中正在下载的
            List<DownloadItem> listDownloadItems = YoYoApplication.downloadManager
                    .getDownloadList();
            for (int i = 0; i < listDownloadItems.size(); i++) {
                DownloadItem downloadItem = listDownloadItems.get(i);
                downloadItem.type = 1;
                adapter.mDownloadItems.add(downloadItem);
            }
            // 已下载并已安装的
            List<DownloadBean> downloadBeans = new ArrayList<DownloadBean>();
            // 已下载还未安装的
            List<DownloadBean> lists = new ArrayList<DownloadBean>();
            List<DownloadBean> listBeans = YoYoApplication.downloadManager
                    .getDownloadDao().queryList("status='3'");
            for (int i = 0; i < listBeans.size(); i++) {
                DownloadBean bean = listBeans.get(i);
                String path = listBeans.get(i).getFilePath();
                File file = new File(path);
                // Installed packages go to downloadBeans. A package that is not installed and
                // whose file is gone has its record deleted, so it drops out of later rebuilds
                // too. A package that is not installed but still has its file goes to lists.
                if (PackageInfoUtil.isInstalledByPackageName(bean.getPackageName())) {
                    downloadBeans.add(bean);
                } else if (!PackageInfoUtil.isInstalledByPackageName(bean
                        .getPackageName()) && !file.exists()) {
                    YoYoApplication.downloadManager.getDownloadDao()
                            .delete(bean);
                } else {
                    lists.add(bean);
                }

            }
            for (int i = 0; i < lists.size(); i++) {
                DownloadItem item = new DownloadItem();
                item.speed = 0;
                item.downloadBean = lists.get(i);
                item.type = 2;
                adapter.mDownloadItems.add(item);
            }
            for (int i = 0; i < downloadBeans.size(); i++) {
                DownloadItem item = new DownloadItem();
                item.speed = 0;
                item.downloadBean = downloadBeans.get(i);
                item.type = 3;
                // Installed records are added only when their app name is null; those with a name
                // stay out of the rebuilt list.
                if (item.downloadBean.getAppName() == null) {
                    adapter.mDownloadItems.add(item);
                }
            }
            // The empty-state layout shows only when nothing was added.
            if (adapter.mDownloadItems.size() < 1) {
                adapter.mDiscoverLay.setVisibility(View.VISIBLE);
            } else {
                adapter.mDiscoverLay.setVisibility(View.GONE);
            }
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * 为每一项的不同状态设置不同的显示及监听事件
     *
     * @param downloadView
     * @param downloadItem
     */
    public void setAppPrice(DownloadView downloadView,
                            DownloadItem downloadItem) {

        // The bound item and the layout tag must be set before the callbacks below, because
        // setSpped compares them and onDownloading filters on the item.
        this.downloadItem = downloadItem;
        downloadView.downloadLayout.setTag(downloadItem.downloadBean
                .getKey());
        downloadView.onDownloadInInit(downloadItem);
        if (downloadItem != null) {
            DownloadBean downloadBean = downloadItem.downloadBean;
            // The stored status picks which callback replays the row's state: 4 is failed with no
            // exception, 1 started, 6 before, 2 paused and 5 waiting; any other status replays
            // nothing here.
            if (downloadBean.getStatus() == 4) {
                downloadView.onDownloadFailed(null, downloadItem);
            } else if (downloadBean.getStatus() == 1) {
                downloadView.onDownloadStart(downloadItem);
            } else if (downloadBean.getStatus() == 6) {
                downloadView.onDownloadBefore(downloadItem);
            } else if (downloadBean.getStatus() == 2) {
                downloadView.onDownloadStop(downloadItem);
            } else if (downloadBean.getStatus() == 5) {
                downloadView.onDownloadWait(downloadItem);
            }

            // Type is applied after the status replay so its button and size label win: type 2
            // shows install and type 3 shows open, both with the total size, while other types
            // keep what the status set.
            long maxprogress = downloadItem.downloadBean.getTotalLength();
            String maxSize = format.format(maxprogress / (1024f * 1024f)) + "MB";
            if (downloadItem.type == 2) {
                conductBun.setBackgroundDrawable(adapter.context.getResources()
                        .getDrawable(R.mipmap.install));
                conductBun.setText("安装");
                appSizeText.setText(maxSize);
            } else if (downloadItem.type == 3) {
                conductBun.setBackgroundDrawable(adapter.context.getResources()
                        .getDrawable(R.mipmap.open));
                conductBun.setText("打开");
                appSizeText.setText(maxSize);
            }
        }

        // One listener built from this view and the adapter serves the row layout, the main button
        // and anewBtn.
        OnClickDownloadDoingListener listener = new OnClickDownloadDoingListener(
                downloadView, adapter);
        downloadView.downloadLayout.setOnClickListener(listener);
        conductBun.setOnClickListener(listener);
        anewBtn.setOnClickListener(listener);

    }

}
