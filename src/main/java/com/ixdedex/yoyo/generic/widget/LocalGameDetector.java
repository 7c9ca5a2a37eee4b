/*
 * Works out which installed launcher apps are games known to a server and shares the result
 * through local broadcasts. init must run once before getInstance. detect lists launcher packages
 * and sends them to the server through HttpRequestHelper with mHandler. Message 16404 parses the
 * reply, keeps entries whose game name matches a resource regex, replaces the stored AppInfoBean
 * table and broadcasts success. Message 16405, sent on failure or when there is no network, falls
 * back to the stored table and broadcasts success when it is non-empty, otherwise failure.
 * requestStutasFlag records the outcome.
 */
package com.ixdedex.yoyo.generic.widget;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;

import com.jy.library.db.FinalDb;
import com.jy.library.json.JsonUtil;
import com.jy.library.util.NetWorkUtils;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.bean.AppInfoBean;
import com.ixdedex.yoyo.generic.bean.ServiceIdentifyPackageInfoBean;
import com.ixdedex.yoyo.generic.helper.HttpRequestHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>描述: 本地游戏的安装状况分析检测 </p>
 */
public class LocalGameDetector{
	private static LocalGameDetector instance = null;
	private Context mContext;
	
	public static final String ACTION_GET_AVAILABLE_GAME_LIST_SUCCESS = "ACTION_GET_AVAILABLE_GAME_LIST_SUCCESS";
	
	public static final String EXTRA_AVAILABLE_GAME_PKG_LIST = "EXTRA_AVAILABLE_GAME_LIST";
	public static final String BUNDLE_AVAILABLE_GAME_PKG_LIST = "BUNDLE_AVAILABLE_GAME_LIST";
	
	public static final String ACTION_GET_AVAILABLE_GAME_LIST_FAIL = "action_download_update_progress";
	
	public static final int RSFLAG_NULL = 1; //初始
	public static final int RSFLAG_FAIL = 2; //请求服务器数据失败，并且本地数据无可用数据
	public static final int RSFLAG_SUCCESS = 3; //请求服务器数据成功
	
	/**
	 * Reset to RSFLAG_NULL at the start of each networked detect; set to SUCCESS or FAIL only in
	 * the handler.
	 */
	private int requestStutasFlag = RSFLAG_NULL;
	
	
	
	private ArrayList<AppInfoBean> mAvailableGameList = new ArrayList<AppInfoBean>();//可用游戏列表
	
	/**
	 * Refilled by getPackageNameListStr during detect, then read by getAvailableGameList to find
	 * each game's bean.
	 */
	private HashMap<String, AppInfoBean> mTotalAppInfoMap;
	
	private FinalDb mFinalDb;
	public static LocalGameDetector getInstance() throws Exception{
		// Throws when init has not run. The exception is printed and then rethrown to the caller.
		try {
			if(instance == null){
				throw new Exception("本方法调用前，请确保init方法已调用");
			}
			return instance;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
	
	/**
	 * Only the first call creates the instance; later calls and their context or database are
	 * ignored.
	 */
	public static void init(Context mContext, FinalDb finalDb){
		if(instance == null){
			instance = new LocalGameDetector(mContext, finalDb);
		}
	}
	
	private LocalGameDetector(Context mContext, FinalDb finalDb){
		this.mContext = mContext;
		mFinalDb = finalDb;
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(mContext);
	}
	
	private LocalBroadcastManager mLocalBroadcastManager;
	private String mPackageNameListStr = null;
	/**
	 * The no-argument Handler binds to the Looper of the thread that creates the instance, so init
	 * must run on a thread that has one.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 16404: // 请求成功
				// msg.obj must be the JSONObject reply, keyed by package name.
				getAvailableGameList((JSONObject)msg.obj, mAvailableGameList);
				//获取信息的时候只获取游戏的信息，然后将一些游戏的信息保存在FinalDb中
				//以便请求数据失败的时候有数据可以取出
				//而读取的时候要单独读取可用游戏列表数据，保存在
				//ArrayList<AppInfoBean> mAvailableGameList中
				
				//总界面和单个游戏界面都可能读取该列表单元，
				//或由总界面读取传给一个单个游戏界面然后赋值给该列表
				
				saveGameInfoToDb(mAvailableGameList);
				requestStutasFlag = RSFLAG_SUCCESS;
				Intent intent = new Intent(ACTION_GET_AVAILABLE_GAME_LIST_SUCCESS);
				intent.putExtra(EXTRA_AVAILABLE_GAME_PKG_LIST, mAvailableGameList);
				mLocalBroadcastManager.sendBroadcast(intent);
				break;
			case 16405: // 请求失败
				// The last successfully saved list serves as the fallback; a non-empty result
				// still counts as success.
				getAvailableGameListFromDb(mFinalDb, mAvailableGameList);
				if(!mAvailableGameList.isEmpty()){
					requestStutasFlag = RSFLAG_SUCCESS;
					intent = new Intent(ACTION_GET_AVAILABLE_GAME_LIST_SUCCESS);
					intent.putExtra(EXTRA_AVAILABLE_GAME_PKG_LIST, mAvailableGameList);
					mLocalBroadcastManager.sendBroadcast(intent);
				}else{
					requestStutasFlag = RSFLAG_FAIL;
					intent = new Intent(ACTION_GET_AVAILABLE_GAME_LIST_FAIL);
					mLocalBroadcastManager.sendBroadcast(intent);
				}
				break;
			}
			
		}
		
		
	};
	
	private void saveGameInfoToDb(List<AppInfoBean> availableGameList) {
		//每次请求成功后，都将请求游戏信息的列表清空处理
		mFinalDb.deleteAll(AppInfoBean.class);
		for(int idx = 0; idx < availableGameList.size(); ++idx){
			mFinalDb.save(availableGameList.get(idx));
		}
	}

	private void getAvailableGameList(JSONObject jo,
			List<AppInfoBean> availableAppList) {
	

	// null until a networked detect has run; the list is then left unchanged.
	if (mPackageNameListStr != null) {
		availableAppList.clear();
		// A trailing comma yields no empty entry: "a,b," splits into ["a", "b"].
		String[] packageNameArray = mPackageNameListStr.split(",");
		JsonUtil jsonUtil = new JsonUtil();
		try {
			for (String packageName : packageNameArray) {
				// jo.get throws JSONException for a package missing from the reply. The catch
				// below ends the loop, keeping the games found so far.
				if (jo.get(packageName) instanceof JSONObject) {
					ServiceIdentifyPackageInfoBean mBean = jsonUtil
							.parserJson(jo.getJSONObject(packageName),
									ServiceIdentifyPackageInfoBean.class);
					// String.matches requires the whole game name to match the regex.
					if (mBean.getGame_name().matches(mContext.getResources().getString(
							R.string.game_name_regular_expression))) {
						// The map and the name string both come from the same detect call, so each
						// package here has an entry.
						AppInfoBean appInfo = mTotalAppInfoMap.get(packageName);
						appInfo.identifyInfo = mBean;
						availableAppList.add(appInfo);
					}
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	}

	public boolean isFindOnlyOneGame() {
		// true only when exactly one game was found.
		return mAvailableGameList != null && mAvailableGameList.size() == 1;
	}
	
	/**从数据库中读取AppInfoBean表，并将数据保存在availableAppList中
	 * 
	 * @param finalDb
	 * @param availableAppList
	 */
	private void getAvailableGameListFromDb(FinalDb finalDb, List<AppInfoBean> availableAppList) {
		availableAppList.clear();
		availableAppList.addAll(finalDb.findAll(AppInfoBean.class));
	}



	private HashMap<String, AppInfoBean> getTotalAppInfo() {
		HashMap<String, AppInfoBean> totalAppInfoMap = new HashMap<String, AppInfoBean>();
		PackageManager pm = mContext.getPackageManager();
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		// Only activities with a MAIN action and LAUNCHER category are listed.
		List<ResolveInfo> resolveInfos = pm.queryIntentActivities(mainIntent,
				PackageManager.GET_INTENT_FILTERS);

		// The HashMap loses this order. Sorting by label only decides which activity is kept when
		// one package has several launcher activities: the last one in the sort wins.
		Collections.sort(resolveInfos,
				new ResolveInfo.DisplayNameComparator(pm));
		for (ResolveInfo reInfo : resolveInfos) {
			String pkgName = reInfo.activityInfo.packageName;
			String activityName = reInfo.activityInfo.name;
			totalAppInfoMap.put(pkgName,
					new AppInfoBean(pkgName, activityName));
		}
		return totalAppInfoMap;
	}


	/**
	 * 组装包名字符串(包名+逗号)
	 * @return
	 */
	private String getPackageNameListStr() {
		mTotalAppInfoMap = getTotalAppInfo();
		String temp = "";
		for (Map.Entry<String, AppInfoBean> item : mTotalAppInfoMap
				.entrySet()) {
			// Every key is followed by a comma, in HashMap iteration order; two packages a and b
			// give "a,b,".
			temp += item.getKey() + ",";
		}
		return temp;
	}


	public void detect() {
		if (NetWorkUtils.isNetworkAvailable(mContext)) {
			requestStutasFlag = RSFLAG_NULL;
			// 连接上数据环境 则发送到服务器请求数据
			HttpRequestHelper.getInstance().getAppInfo(mContext,
					mHandler, mPackageNameListStr = getPackageNameListStr());
		} else {
			// 否则 直接发送失败消息
			mHandler.sendEmptyMessage(16405);
		}
	}
	
	
}
