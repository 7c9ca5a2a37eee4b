/*
 * Matches installed launcher apps against game data in a JSON object to build a list of local
 * games. getTotalAppInfo maps each package that has a launcher activity to a
 * GameInfoParcelableBean. getAvailableGameList keeps the beans whose package is a JSON object in
 * jo and fills in the game name, channel and id. getGameList turns those beans into MyGameItemBean
 * rows that carry a label, an icon and a prepared launch Intent, so the three calls chain in that
 * order. getPackageNameListStr joins the map's keys into one string. getLoaclPackages joins the
 * game ids restored from LifeCycleManager under "localgamepacks".
 */
package com.ixdedex.yoyo.generic.common;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.ixdedex.yoyo.generic.bean.GamePackage;
import com.ixdedex.yoyo.generic.bean.GameInfoParcelableBean;
import com.ixdedex.yoyo.generic.bean.my.MyGameItemBean;
import com.ixdedex.yoyo.generic.helper.LifeCycleManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalGameUtils {
	 public static HashMap<String, GameInfoParcelableBean> getTotalAppInfo(Context context) {
	        HashMap<String, GameInfoParcelableBean> totalAppInfoMap = new HashMap<String, GameInfoParcelableBean>();

	        PackageManager pm = context.getPackageManager();
	        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
	        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
	        // 通过getPackageManager()的queryIntentActivities方法遍历
	        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(mainIntent,
	                PackageManager.GET_INTENT_FILTERS);

	        // The sort only decides which launcher activity is kept when a package has several.
	        // put overwrites, so the last one in display-name order wins, and the HashMap itself
	        // keeps no order.
	        Collections.sort(resolveInfos, new ResolveInfo.DisplayNameComparator(pm));
	        for (ResolveInfo reInfo : resolveInfos) {
	            String pkgName = reInfo.activityInfo.packageName;
	            String activityName = reInfo.activityInfo.name;
	            totalAppInfoMap.put(pkgName, new GameInfoParcelableBean(pkgName, activityName));
	        }

	        return totalAppInfoMap;
	    }

	    public static String getPackageNameListStr(HashMap<String, GameInfoParcelableBean> list) {
	        String temp = "";
	        for (Map.Entry<String, GameInfoParcelableBean> item : list.entrySet()) {
	            // Every key is followed by a comma, so keys a and b give "a,b," in HashMap
	            // iteration order, and an empty map gives "".
	            temp += item.getKey() + ",";
	        }
	        return temp;
	    }
	    
	    public static List<GameInfoParcelableBean> getAvailableGameList(Context context, JSONObject jo, HashMap<String, GameInfoParcelableBean> apps) {
	        List<GameInfoParcelableBean> applist = new ArrayList<GameInfoParcelableBean>();
	        // An empty map returns an empty list without reading jo.
	        if (!apps.isEmpty()) {
	            try {
	                Iterator<Map.Entry<String, GameInfoParcelableBean>> iter = apps.entrySet().iterator();
	                while (iter.hasNext()) {
	                    Map.Entry<String, GameInfoParcelableBean> entry = iter.next();
	                    String pname = entry.getKey();
	                    GameInfoParcelableBean info = entry.getValue();
	                    // Only packages whose entry in jo is a JSON object are kept. jo.opt returns
	                    // null for a package absent from jo, so that package is skipped.
	                    if (jo.opt(pname) instanceof JSONObject) {
	                        JSONObject obj = jo.getJSONObject(pname);
	                        // The setters change the beans held in apps, so the caller's map also
	                        // sees the new name, channel and id. optString returns "" for a
	                        // missing field.
	                        info.setGame_name(obj.optString("game_name"));
	                        info.setChannel(obj.optString("channel"));
	                        info.setGame_id(obj.optString("game_id"));
	                        applist.add(info);
	                    }
	                }
	            } catch (JSONException e) {
	                // A JSONException ends the loop, and the beans added before it are still
	                // returned.
	                e.printStackTrace();
	            }
	        }
	        return applist;

	    }

	    public static List<MyGameItemBean> getGameList(Context context, List<GameInfoParcelableBean> list) {
	        List<MyGameItemBean> mGames = new ArrayList<MyGameItemBean>();
	        PackageManager pm = context.getPackageManager();
	        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
	        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
	        // 通过getPackageManager()的queryIntentActivities方法遍历
	        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(mainIntent,
	                PackageManager.GET_INTENT_FILTERS);
	        Collections.sort(resolveInfos, new ResolveInfo.DisplayNameComparator(pm));
	        if (mGames != null) {
	            mGames.clear();
	            // Each bean is compared with every launcher activity. A package with two launcher
	            // activities yields two rows, and a bean whose package has none yields no row.
	            for (GameInfoParcelableBean item : list) {
	                for (ResolveInfo reInfo : resolveInfos) {
	                    String pkgName = reInfo.activityInfo.packageName;
	                    if (item.getPackageName().equals(pkgName)) {
	                        String mainActivityName = reInfo.activityInfo.name;
	                        String appName = reInfo.loadLabel(pm).toString();
	                        Drawable appIcon = (Drawable) reInfo.loadIcon(pm);
	                        Intent launchIntent = new Intent();
	                        launchIntent.setComponent(new ComponentName(pkgName, mainActivityName));
	                        // FLAG_ACTIVITY_NEW_TASK lets the stored Intent be started later from
	                        // a Context that is not an Activity.
	                        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
	                        // The channel and game id come from the bean filled by
	                        // getAvailableGameList. The name and icon come from the package
	                        // manager.
	                        mGames.add(new MyGameItemBean(appName, appIcon, launchIntent, pkgName, item.getChannel(), item.getGame_id()));
	                    }
	                }
	            }
	        } else {
	            mGames = null;
	        }
	        return mGames;
	    }
	    
	    public static String getLoaclPackages(Context context) {
	    	// The restored object is cast to a list of GamePackage without a type check. A null or
	    	// empty list gives "".
	    	@SuppressWarnings("unchecked")
			List<GamePackage> gamePackageList = (List<GamePackage>) LifeCycleManager.getInstance().restoreObjectData(context,
					"localgamepacks");
			StringBuffer sb = new StringBuffer("");
			
			if(gamePackageList!=null&&!gamePackageList.isEmpty()){
				
				// Empty ids are skipped, so the ids "7", "9" and "12" become "7,9,12".
				for (int i = 0; i < gamePackageList.size(); i++) {
					// 获取game id，并拼成字符串
					if (!TextUtils.isEmpty(gamePackageList.get(i).getGame_id())) {
						sb.append(gamePackageList.get(i).getGame_id());
						if (i != gamePackageList.size() - 1) {
							sb.append(",");
						}
					}
				}
			}
			return sb.toString();
		}
}
