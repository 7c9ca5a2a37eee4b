/*
 * Builds the download list from the application's download manager: active downloads first, then
 * finished files not yet installed, then installed packages. onResume clears mDownloadItems and
 * calls loadData, so each return to the screen rebuilds the list from scratch. The adapter shares
 * that same list and mDiscoverLay, and notifyDataSetChanged publishes each rebuild. When the list
 * is empty the discover layout is shown, and tapping it opens a web view for
 * Contants.NO_DOWNLOAD_JUMP. The callback method lets download operations refresh the adapter.
 */
package com.ixdedex.yoyo.generic.activity.my;

import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jy.jylibrary.common.ui.callback.OperateCompleteCallback;
import com.jy.library.android.download.DownloadBean;
import com.jy.library.android.download.DownloadItem;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.adapter.ListDownloaderConductAdapter;
import com.ixdedex.yoyo.generic.bcl.BaseActivity;
import com.ixdedex.yoyo.generic.common.Contants;
import com.ixdedex.yoyo.generic.common.PackageInfoUtil;
import com.ixdedex.yoyo.generic.common.StartUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的下载
 */
public class MyDownloadActivity extends BaseActivity implements OperateCompleteCallback{

	private RelativeLayout mDiscoverLay;
	private TextView mDiscoverText;
	private ListView mConductList;
	private ListDownloaderConductAdapter mConductAdapter;
	/**
	 * A single list shared with the adapter; it is cleared and refilled in place, never replaced,
	 * so the adapter always sees the current entries.
	 */
	private List<DownloadItem> mDownloadItems = new ArrayList<DownloadItem>();
	private YoYoApplication mApp;

	@Override
	protected void initView(LayoutInflater inflater) {
		mApp = (YoYoApplication) getApplication();
		
		// Inflates the layout and adds it to the base content area, then the View overload binds
		// the widgets.
		View view = inflater.inflate(R.layout.activity_downloader, null);
		this.addToContentLayout(view);
		initView(view);
	}

	/**
	 * 初始化布局
	 * @param view
	 */
	public void initView(View view) {
		mLeftMgView.setVisibility(View.VISIBLE);
		mCenterTv.setText("我的下载");
		
		mDiscoverLay = (RelativeLayout) view.findViewById(R.id.discover_lay);
		mDiscoverText = (TextView) view.findViewById(R.id.discover_text);
		mConductList = (ListView) view.findViewById(R.id.conduct_list);

		// Underlines the discover prompt text.
		mDiscoverText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		mDiscoverLay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				StartUtils.StartToDefWebview(MyDownloadActivity.this, Contants.NO_DOWNLOAD_JUMP);
			}
		});
		mConductAdapter = new ListDownloaderConductAdapter(this,
				mDownloadItems, mDiscoverLay);
		mConductList.setAdapter(mConductAdapter);
		}

	@Override
	protected void onResume() {
		super.onResume();
		if (mDownloadItems != null) {
			// Clearing first matters because loadData only appends; without it, each resume would
			// duplicate every entry.
			mDownloadItems.clear();
		}
		loadData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mDownloadItems != null) {
			mDownloadItems.clear();
		}
	}

	/**
	 * 加载下载列表信息
	 */
	@Override
	protected void loadData() {

		// Active downloads are tagged as type 1, and the type is set directly on the objects the
		// manager returns.
		List<DownloadItem> underwayItems = YoYoApplication.downloadManager.getDownloadList();

		for (int i = 0; i < underwayItems.size(); i++) {
			DownloadItem item = underwayItems.get(i);
			item.type = 1;
			mDownloadItems.add(item);
		}

		List<DownloadBean> completeBean = new ArrayList<DownloadBean>();//已安装
		List<DownloadBean> installBeans = new ArrayList<DownloadBean>();//存在APK

		// Only records with status '3' are examined here.
		List<DownloadBean> Beans = YoYoApplication.downloadManager.getDownloadDao().queryList("status='3'");

		for (int i = 0; i < Beans.size(); i++) {
			DownloadBean downloadBean = Beans.get(i);
			String filePath = Beans.get(i).getFilePath();
			File file = new File(filePath);
			// Each finished record goes to exactly one place: an installed package becomes a type
			// 3 candidate, an uninstalled one whose file is missing is deleted from the DAO and
			// dropped, and the rest become type 2.
			if (PackageInfoUtil.isInstalledByPackageName(downloadBean.getPackageName())) {
				completeBean.add(downloadBean);
			} else if (!PackageInfoUtil.isInstalledByPackageName(downloadBean.getPackageName()) && !file.exists()) {
				YoYoApplication.downloadManager.getDownloadDao().delete(downloadBean);
			} else {
				installBeans.add(downloadBean);
			}

		}
		for (int j = 0; j < installBeans.size(); j++) {
			DownloadItem item = new DownloadItem();
			item.speed = 0;
			item.downloadBean = installBeans.get(j);
			item.type = 2;
			mDownloadItems.add(item);
		}

		for (int j = 0; j < completeBean.size(); j++) {
			DownloadItem item = new DownloadItem();
			item.speed = 0;
			item.downloadBean = completeBean.get(j);
			item.type = 3;
			// Installed records are listed only when their app name is null.
			if(item.downloadBean.getAppName()==null){
				mDownloadItems.add(item);
			}
		}

		// Visibility is decided only after all three groups have been added.
		if (mDownloadItems.size() < 1) {
			mDiscoverLay.setVisibility(View.VISIBLE);
		} else {
			mDiscoverLay.setVisibility(View.GONE);
		}
		mConductAdapter.notifyDataSetChanged();
		
	}

	/**
	 * 左上角返回按钮
	 */
	protected void onLeftMgViewClick() {
		finish();
		StartUtils.outActivityAnim(this);
	}
	
	protected void onRightMgViewClick() {
	}

	protected void onMarginRighMgViewClick() {
	}
	
	/**
	 * 刷新下载列表
	 */
	@Override
	public void callback()  {
		// The null check covers calls that arrive before the adapter exists.
		if (mConductAdapter != null) {
			mConductAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 全部开始
	 */
	public void changeDownloadStatus() {

		// Starts all downloads through the manager, passing this activity as the context.
		YoYoApplication.downloadManager.startAllDownloadInWifi(MyDownloadActivity.this);

	}

	

}
