/*
 * Shows download tasks in one list that is split into sections by each item's integer type: 1 is
 * in progress, 2 is awaiting install and 3 is completed. A section header is drawn above the first
 * row of each type, so the items are expected to arrive grouped by type. Tapping a row opens its
 * button bar, and only one bar is open at a time. The open position is kept in mUnfoldLogo, and
 * the two view lists let a tap collapse every other bound row. The delete and clear actions remove
 * items through YoYoApplication.downloadManager, shrink the shared list in place, and show
 * mDiscoverLay once the list is empty.
 */
package com.ixdedex.yoyo.generic.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jy.library.android.download.DownloadBean;
import com.jy.library.android.download.DownloadItem;
import com.jy.library.imageloader.core.DisplayImageOptions;
import com.jy.library.imageloader.core.ImageLoader;
import com.jy.library.widget.AlertDialogYOYO;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.download.listener.OnClickDownloadDoingListener;
import com.ixdedex.yoyo.generic.widget.DownloadDoingView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ListDownloaderConductAdapter extends BaseAdapter {
    /**
     * Used to inflate rows and to build the confirmation dialogs.
     */
    public Context context;
    /**
     * Built once in the constructor and shared by all rows: memory and disk caching, rounded
     * corners of radius 28, and ARGB_4444 bitmaps.
     */
    DisplayImageOptions mOptions;
    private boolean itemLogo = false;
    /**
     * Parallel to mDownwardArrowsList: each getView appends one button bar here and its arrow
     * there, at the same index, so the row click can reset both together.
     */
    public List<LinearLayout> mButtonLayList = new ArrayList<LinearLayout>();
    public List<ImageView> mDownwardArrowsList = new ArrayList<ImageView>();
    /**
     * The same list object the caller passed in, not a copy, so removals made by the delete and
     * clear actions also change the caller's list.
     */
    public List<DownloadItem> mDownloadItems;
    private int mUnfoldLogo = -1;//全局变量来记录当前展开的position;
    private DecimalFormat format = new DecimalFormat("###0.00");
    /**
     * Made visible when a deletion leaves no items, and hidden otherwise.
     */
    public RelativeLayout mDiscoverLay;


    public ListDownloaderConductAdapter(Context context, List<DownloadItem> DownloadItems,RelativeLayout DiscoverLay) {
        super();
        this.mDownloadItems = DownloadItems;
        this.context = context;
        mDiscoverLay = DiscoverLay;


        mOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .showImageOnLoading(R.mipmap.placeholder)
                .showImageForEmptyUri(R.mipmap.placeholder)
                .cacheOnDisc(true)
                .setFillet(true)
                .setFilletRadius(28)
                .bitmapConfig(Bitmap.Config.ARGB_4444)
                .build();


        mButtonLayList.clear();
        mDownwardArrowsList.clear();
        Log.i("ZX","清空数据");
    }

    @Override
    public int getCount() {

        // mDownloadItems must be non-null, since there is no guard here.
        return mDownloadItems.size();
    }

    @Override
    public DownloadItem getItem(int position) {

        return mDownloadItems.get(position);
    }

    @Override
    public long getItemId(int position) {

        // The id is just the position, so ids shift after any removal.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        // The holder pattern: a new view is inflated only when there is nothing to recycle, and a
        // recycled view carries its Holder in its tag.
        final Holder holder ;
        if (null == convertView) {
            convertView = View.inflate(context, R.layout.item_downloader_conduct_listview, null);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder)convertView.getTag();
        }

        // Every bind appends, including binds of recycled views, so these lists are not limited to
        // the rows currently on screen.
        mButtonLayList.add(holder.ButtonLay);
        mDownwardArrowsList.add(holder.downwardArrows);
        Log.i("ZX","添加数据");

        // The section is the item's type, and a header is shown only at the first index with that
        // type. For example, types [1,1,2,3,3] put headers at positions 0, 2 and 3.
        final int sectionNum = getSectionForPosition(position);
        if(position == getPositionForSection(sectionNum)){    //positon 等于 sectionNum第一个的position时 显示标题
            // In-progress header: there is no divider above it, the progress area is shown and the
            // size text is hidden.
            if(sectionNum == 1){//进行中
                holder.lineLay.setVisibility(View.GONE);
                holder.downloaderTextLay.setVisibility(View.VISIBLE);
                holder.downloaderText.setText("进行中");
                holder.downloadDoingLay.setVisibility(View.VISIBLE);
                holder.DownloadDoingView.appSizeText.setVisibility(View.GONE);
                holder.emptyText.setVisibility(View.GONE);
            }
            if(sectionNum == 2){//待安装
                // The divider is hidden only when the section starts at position 0, so no line is
                // drawn above the top of the list.
                if(position == 0){
                    holder.lineLay.setVisibility(View.GONE);
                }else{
                    holder.lineLay.setVisibility(View.VISIBLE);
                }
                holder.downloaderTextLay.setVisibility(View.VISIBLE);
                holder.downloaderText.setText("待安装");
                holder.downloadDoingLay.setVisibility(View.GONE);
                holder.DownloadDoingView.appSizeText.setVisibility(View.VISIBLE);
                holder.emptyText.setVisibility(View.GONE);
            }
            if(sectionNum == 3){//已完成
                if(position == 0){
                    holder.lineLay.setVisibility(View.GONE);
                }else{
                    holder.lineLay.setVisibility(View.VISIBLE);
                }
                holder.downloaderTextLay.setVisibility(View.VISIBLE);
                holder.downloaderText.setText("已完成");
                // Only the completed header shows the clear text, so a clear always starts at the
                // first completed item.
                holder.emptyText.setVisibility(View.VISIBLE);
                holder.downloadDoingLay.setVisibility(View.GONE);
                holder.DownloadDoingView.appSizeText.setVisibility(View.VISIBLE);
            }

        }else{ //position 不等于sectionNum第一个positon 时 隐藏标题，并按是否进行中 对进度条 和 文件大小 显示设置
            // Non-header rows hide the header and the clear text. Every header-related view must
            // be reset here, because the recycled view may have been a header before.
            holder.downloaderTextLay.setVisibility(View.GONE);
            holder.emptyText.setVisibility(View.GONE);

            if (sectionNum != 1){
                holder.downloadDoingLay.setVisibility(View.GONE);
                holder.DownloadDoingView.appSizeText.setVisibility(View.VISIBLE);
                //不为进行中时 隐藏进度条 显示文件大小
            }else {
                holder.downloadDoingLay.setVisibility(View.VISIBLE);
                holder.DownloadDoingView.appSizeText.setVisibility(View.GONE);
            }
        }


        //根据记录的展开position 恢复按钮布局的展开状态
        for(int i=0;i<mDownloadItems.size();i++){
            // Expansion is restored from mUnfoldLogo rather than kept in the view, because the
            // recycled view may have been expanded for another position.
            if (mUnfoldLogo == position){
                holder.ButtonLay.setVisibility(View.VISIBLE);
                holder.downwardArrows.setBackgroundResource(R.mipmap.downward_shang);
            }else{
                holder.ButtonLay.setVisibility(View.GONE);
                holder.downwardArrows.setBackgroundResource(R.mipmap.downward);
            }
        }


        final DownloadItem downloadItem = getItem(position);
        holder.GameConduct.setText(downloadItem.downloadBean.getTitle());

        // Hands the item to the row's DownloadDoingView so it can read that task's state.
        holder.DownloadDoingView.downloadItem = downloadItem;

        ImageLoader.getInstance().displayImage(downloadItem.downloadBean.getIconUrl(), holder.IconConduct, mOptions);



        holder.DownloadDoingView.setAppPrice(holder.DownloadDoingView,downloadItem);

        // A fresh listener is made on each bind. Only the retry/pause/resume button uses it.
        final OnClickDownloadDoingListener listener = new OnClickDownloadDoingListener(holder.DownloadDoingView,this);

        // The tag read inside is the Holder stored on the row view when it was created.
        convertView.setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View v) {
                //  判断隐藏和显示
                int s = ((Holder) v.getTag()).ButtonLay.getVisibility();
                // Opening collapses every recorded bar and arrow first, so at most one row stays
                // open, and then the tapped position is recorded.
                if(s != View.VISIBLE){
                    for(int i=0 ;i<mButtonLayList.size();i++){
                        mButtonLayList.get(i).setVisibility(View.GONE);
                        mDownwardArrowsList.get(i).setBackgroundResource(R.mipmap.downward);
                    }
                    ((Holder)v.getTag()).ButtonLay.setVisibility(View.VISIBLE);
                    ((Holder)v.getTag()).downwardArrows.setBackgroundResource(R.mipmap.downward_shang);
                    mUnfoldLogo = position;
                }else{
                    ((Holder)v.getTag()).ButtonLay.setVisibility(View.GONE);

                    ((Holder)v.getTag()).downwardArrows.setBackgroundResource(R.mipmap.downward);

                    // -1 means no row is open. The next bind then collapses every row.
                    mUnfoldLogo = -1;
                }

            }

        });



        //点击清空文本 确认后清空从该条目开始的所有条目
        holder.emptyText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The positive slot holds the cancel action and the negative slot holds the
                // confirm action.
                final AlertDialogYOYO dialog = new AlertDialogYOYO(context,R.style.alertDialog_style);
                dialog.setTitle("提示");
                dialog.setMessage("您确定要清除历史记录,同时清除已下载的安装包吗?");
                dialog.setPositiveButton("取消", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.cancel();
                            }
                        });
                dialog.setNegativeButton(" 确定", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Log.i("XC","清空记录");
                                // The count is taken before anything is removed. With 5 items and
                                // position 3, m is 2: items 3 and 4 are deleted from the manager,
                                // and then index 3 is removed twice, because each removal shifts
                                // the next item into that index.
                                int m = mDownloadItems.size()-position;
                                //处理下载条目
                                for (int i = position;i < mDownloadItems.size();i++){
                                    final DownloadBean downloadBean=mDownloadItems.get(i).downloadBean;
                                    YoYoApplication.downloadManager.deleteDownload(mDownloadItems.get(i));
                                }
                                for (int j = 0;j < m;j++){
                                    mDownloadItems.remove(position);
                                }
                                // The list is refreshed before the visibility check so that the
                                // rows and the discover view agree.
                                notifyDataSetChanged();

                                //如果清除list后，list里面没有条目，显示发现
                                if (mDownloadItems.size()<1){
                                    mDiscoverLay.setVisibility(View.VISIBLE);
                                }else{
                                    mDiscoverLay.setVisibility(View.GONE);
                                }
                                dialog.cancel();
                            }
                        });
                dialog.show();
            }
        });


        //去除Text的点击功能
        holder.downloaderTextLay.setOnClickListener(new OnClickListener() {
            // An empty listener makes the header consume its own taps, so tapping it does not
            // reach the row's expand toggle.
            @Override
            public void onClick(View v) {

            }
        });


        //去除删除按钮所处RelativeLayout的功能
        holder.itemButtonLunar.setOnClickListener(new OnClickListener() {
            // Same as above for the area around the buttons, so taps that miss a button do not
            // toggle the row.
            @Override
            public void onClick(View v) {

            }
        });
        //删除条目
        holder.DeleteBtn.setTag(holder);
        // The tag set just above lets the confirm callback reach this row's Holder through v.
        holder.DeleteBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(final View v) {
                final AlertDialogYOYO dialog = new AlertDialogYOYO(context,R.style.alertDialog_style);
                dialog.setTitle("提示");
                dialog.setMessage("确实要删除任务及文件吗");
                dialog.setPositiveButton("取消", new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.cancel();
                            }
                        });
                dialog.setNegativeButton("确定", new OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                // The task is deleted from the download manager first, and then
                                // the same element is removed from the list with remove(Object),
                                // which drops the first equal element.
                                if(mDownloadItems.get(position) != null){
                                    YoYoApplication.downloadManager.deleteDownload(mDownloadItems.get(position));
                                }
                                mDownloadItems.remove(mDownloadItems.get(position));
                                notifyDataSetChanged();

                                if (mDownloadItems.size()<1){
                                    mDiscoverLay.setVisibility(View.VISIBLE);
                                }else{
                                    mDiscoverLay.setVisibility(View.GONE);
                                }


                                ((Holder)v.getTag()).ButtonLay.setVisibility(View.GONE);

                                ((Holder)v.getTag()).downwardArrows.setBackgroundResource(R.mipmap.downward);

                                // The row is closed after a delete, so no position stays marked as
                                // open once the indices have shifted.
                                mUnfoldLogo = -1;
                                dialog.cancel();
                            }
                        });
                dialog.show();

            }
        });


        //重新 /暂停/ 继续
        holder.AnewBtn.setTag(holder);
        // Collapses this row and clears the open position around the call that restarts, pauses or
        // resumes the task.
        holder.AnewBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                ((Holder)v.getTag()).ButtonLay.setVisibility(View.GONE);

                ((Holder)v.getTag()).downwardArrows.setBackgroundResource(R.mipmap.downward);
                // Passes the item at the bound position along with true to the listener's Wi-Fi
                // check, which decides what happens to the task.
                listener.checkWifiStatus(mDownloadItems.get(position),true);

                mUnfoldLogo = -1;

            }
        });
        return convertView;
    }

    /**
     * The section number is the item's type field, read as it stands.
     */
    private int getSectionForPosition(int position) {

        int  sectionNum;
        sectionNum = mDownloadItems.get(position).type;
        return sectionNum;
    }



    /**
     * A linear scan that returns the first index whose type matches, or -1 when no item has that
     * type. It runs on every getView, so binding cost grows with the list size.
     */
    private int getPositionForSection(int section) {
        int sectionNum;
        for (int i = 0; i < getCount(); i++) {
            sectionNum = mDownloadItems.get(i).type;
            if (sectionNum==section) return i;
        }
        return -1;
    }

    //找到第一个不为进行中(type不为1)的item 的position 并返回
    public int  findLastDoingIndex(){
        // Returns the index of the first item whose type is not 1, or the size when every item is
        // type 1. For example, [1,1,2] gives 2 and an empty list gives 0. The result is the end of
        // the in-progress block only if type 1 items come first.
        for(int i=0;i<mDownloadItems.size();i++){
            if (mDownloadItems.get(i).type != 1){
                return i;
            }
        }
        return mDownloadItems.size();
    }

    /**
     * Caches one row's child views so they are looked up only once per inflated view.
     */
    class Holder{
        DownloadDoingView DownloadDoingView;

        TextView
                GameConduct;         //下载的游戏名称

        ImageView
                IconConduct;         //下载游戏的头像


        LinearLayout
                ButtonLay;              //  删除和重新 /暂停/ 继续 按钮的整体布局

        RelativeLayout
                downloadDoingLay;       //下载中窗口


        View
                CuttingLine;			//分界线

        RelativeLayout
                downloaderTextLay;	    //Doweding Text的整体布局

        TextView
                downloaderText;          //显示 待安装 和 进行中 text

        TextView
                emptyText;             //清空数据的文本


        LinearLayout
                lineLay;               //分隔布局

        Button
                AnewBtn;               //重新 /暂停/ 继续按钮

        Button
                DeleteBtn;             //删除文件分钮

        View itemButtonLunar;

        ImageView downwardArrows;

        Button ConductButton;

        public Holder(View view){
            IconConduct = (ImageView) view.findViewById(R.id.item_game_icon_conduct);
            GameConduct = (TextView) view.findViewById(R.id.item_game_conduct);
            ButtonLay = (LinearLayout) view.findViewById(R.id.button_lay);
            // DownloadDoingView wraps the header layout and receives the adapter, and its fields
            // are filled in right after it is built.
            DownloadDoingView = new DownloadDoingView((RelativeLayout)view.findViewById(R.id.downloader_text_lay),ListDownloaderConductAdapter.this);
            DownloadDoingView.speed = (TextView)view.findViewById(R.id.item_conduct_velocity);
            DownloadDoingView.appSize = (TextView)view.findViewById(R.id.item_conduct_file_size);
            DownloadDoingView.progressDownload = (ProgressBar) view.findViewById(R.id.item_conduct_progressbar);
            // anew_btn and delete_btn are looked up again below for AnewBtn and DeleteBtn, so both
            // objects hold the same Button instances.
            DownloadDoingView.anewBtn = (Button)view.findViewById(R.id.anew_btn);
            DownloadDoingView.conductBun =(Button)view.findViewById(R.id.item_button);
            DownloadDoingView.deleteBtn = (Button) view.findViewById(R.id.delete_btn);
            DownloadDoingView.appSizeText = (TextView)view.findViewById(R.id.appSize_text);
            downloadDoingLay = (RelativeLayout) view.findViewById(R.id.download_doing_view_lay);
            CuttingLine = view.findViewById(R.id.cutting_line);
            downloaderTextLay = (RelativeLayout) view.findViewById(R.id.downloader_text_lay);
            downloaderText = (TextView) view.findViewById(R.id.downloader_text);
            emptyText = (TextView) view.findViewById(R.id.empty_text);
            lineLay = (LinearLayout) view.findViewById(R.id.line_lay);
            DeleteBtn = (Button) view.findViewById(R.id.delete_btn);
            AnewBtn = (Button) view.findViewById(R.id.anew_btn);
            downwardArrows =(ImageView) view.findViewById(R.id.downward_arrows);
            itemButtonLunar = view.findViewById(R.id.item_button_lunar);
        }
    }
}
