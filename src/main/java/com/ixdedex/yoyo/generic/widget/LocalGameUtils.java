/*
 * Static helpers for finding installed games, working on GameInfoParcelableBean. getTotalAppInfo
 * maps each launcher package to a bean, and getPackageNameListStr joins the map keys into a
 * comma-terminated string. getAvailableGameList keeps the beans whose package appears in the
 * server JSON and fills in their game name, channel and id.
 */
package com.ixdedex.yoyo.generic.widget;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.ixdedex.yoyo.generic.bean.GameInfoParcelableBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>描述:本地游戏的一些方法合集 </p>
 */
public class LocalGameUtils {
	/**
	 * 获取本机已安装的所有应用 
	 * @param context
	 * @return <包名,GameInfoParcelableBean>
	 */
	public static HashMap<String, GameInfoParcelableBean> getTotalAppInfo(Context context) {
		// One entry per package; when a package has several launcher activities, the last one in
		// display-name order is kept.
		HashMap<String, GameInfoParcelableBean> totalAppInfoMap = new HashMap<String, GameInfoParcelableBean>();
		PackageManager pm = context.getPackageManager();
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> resolveInfos = pm.queryIntentActivities(mainIntent,
				PackageManager.GET_INTENT_FILTERS);

		Collections.sort(resolveInfos,
				new ResolveInfo.DisplayNameComparator(pm));
		for (ResolveInfo reInfo : resolveInfos) {
			String pkgName = reInfo.activityInfo.packageName;
			String activityName = reInfo.activityInfo.name;
			totalAppInfoMap.put(pkgName,
					new GameInfoParcelableBean(pkgName, activityName));
		}
		return totalAppInfoMap;
	}


	/**
	 * 组装包名字符串(包名+逗号)
	 * @return
	 */
	public static String getPackageNameListStr(HashMap<String, GameInfoParcelableBean> list) {
		// Keys a and b give "a,b,"; an empty map gives "".
		String temp = "";
		for (Map.Entry<String, GameInfoParcelableBean> item : list
				.entrySet()) {
			temp += item.getKey() + ",";
		}
		return temp;
	}

	/**
	 * 遍历应用列表 将再庄证支持列表中的应用解析出来,即可安装的游戏列表<GameInfoParcelableBean>
	 */
	public static List<GameInfoParcelableBean> getAvailableGameList(Context context, JSONObject jo,
			HashMap<String, GameInfoParcelableBean> apps) {
			// The returned list holds the same bean objects as apps, changed in place.
			List<GameInfoParcelableBean> applist = new ArrayList<GameInfoParcelableBean>();
		// 将安装的总的应用应用列表中的应用解析出来 再装入列表中返回
		if (!apps.isEmpty()) {
			try {
				Iterator<Map.Entry<String, GameInfoParcelableBean>> iter = apps.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry<String, GameInfoParcelableBean> entry = iter.next();
					String pname = entry.getKey();//包名
					GameInfoParcelableBean info = entry.getValue();
					// jo.opt returns null for a missing package, so that package is skipped.
					if (jo.opt(pname) instanceof JSONObject) {
						JSONObject obj= jo.getJSONObject(pname);
						// optString gives "" for a field missing from the package's object.
						info.setGame_name(obj.optString("game_name"));
						info.setChannel(obj.optString("channel"));
						info.setGame_id(obj.optString("game_id"));
						applist.add(info);
					}
				}
			} catch (JSONException e) {
				// A JSONException here leaves the list with the entries added so far.
				e.printStackTrace();
			}
		}
		return applist;
	}
	
	
		

	
}
