/*
 * Wraps the single SharedPreferences file "config" in static typed getters and setters. Every
 * method that takes a Context opens the file on first use and caches it in one shared field.
 * Writes go through commit, so each save finishes before the method returns. Lists are stored as
 * one comma-joined string and split back on read. getAccount reads the login fields into a
 * UserDataBean, and clearData empties the whole file.
 */
package com.ixdedex.yoyo.generic.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixdedex.yoyo.generic.bean.login.UserDataBean;

import java.util.LinkedList;
import java.util.List;

/**
 * SharedPreferences封装类
 */
public class SharePreferenceUtil {
	/**
	 * Opened by whichever method runs first; later calls reuse it and ignore the Context they are
	 * given.
	 */
	private static SharedPreferences mSharePreference;

	public static final String SP_NAME = "config";

	public static void saveBoolean(Context context, String key, boolean value) {
		if (mSharePreference == null) {
			mSharePreference = context.getSharedPreferences(SP_NAME,
					Context.MODE_PRIVATE);
		}
		// commit writes synchronously, so the value is stored when this returns; each setter below
		// follows the same pattern.
		mSharePreference.edit().putBoolean(key, value).commit();
	}

	public static void saveInt(Context context, String key, int value) {
		if (mSharePreference == null) {
			mSharePreference = context.getSharedPreferences(SP_NAME,
					Context.MODE_PRIVATE);
		}
		mSharePreference.edit().putInt(key, value).commit();
	}

	public static void saveString(Context context, String key, String value) {
		if (mSharePreference == null) {
			mSharePreference = context.getSharedPreferences(SP_NAME,
					Context.MODE_PRIVATE);
		}
		mSharePreference.edit().putString(key, value).commit();
	}

	public static int getInt(Context context, String key, int defValue) {
		if (mSharePreference == null) {
			mSharePreference = context.getSharedPreferences(SP_NAME,
					Context.MODE_PRIVATE);
		}
		return mSharePreference.getInt(key, defValue);
	}

	public static String getString(Context context, String key, String defValue) {
		if (mSharePreference == null) {
			mSharePreference = context.getSharedPreferences(SP_NAME,
					Context.MODE_PRIVATE);
		}
		return mSharePreference.getString(key, defValue);
	}

	public static long getLong(Context context, String key, long defValue) {
		if (mSharePreference == null) {
			mSharePreference = context.getSharedPreferences(SP_NAME,
					Context.MODE_PRIVATE);
		}
		return mSharePreference.getLong(key, defValue);
	}

	public static void saveLong(Context context, String key, long value) {
		if (mSharePreference == null) {
			mSharePreference = context.getSharedPreferences(SP_NAME,
					Context.MODE_PRIVATE);
		}
		mSharePreference.edit().putLong(key, value).commit();
	}

	public static boolean getBoolean(Context context, String key,
			boolean defValue) {
		if (mSharePreference == null) {
			mSharePreference = context.getSharedPreferences(SP_NAME,
					Context.MODE_PRIVATE);
		}
		return mSharePreference.getBoolean(key, defValue);
	}

	/**
	 * Joins the items with commas and no trailing comma, e.g. [a, b, c] becomes "a,b,c" and an
	 * empty list becomes "". An item that itself contains a comma comes back from getList as
	 * several items.
	 */
	public static void saveList(Context context, String key, List<String> itemList) {
		String allItem = "";
		for (int i = 0; i < itemList.size(); i++) {
			if(i != itemList.size()-1) {
				allItem += itemList.get(i) + ",";
			} else {
				allItem += itemList.get(i);
			}
		}
		if (mSharePreference == null) {
			mSharePreference = context.getSharedPreferences(SP_NAME,
					Context.MODE_PRIVATE);
		}
		mSharePreference.edit().putString(key, allItem).commit();
	}
	
	/**
	 * A missing key is read as "". Splitting "" yields one empty piece, which the check below
	 * drops, so the result is an empty list.
	 */
	public static LinkedList<String> getList(Context context, String key, String def_value) {
		if (mSharePreference == null) {
			mSharePreference = context.getSharedPreferences(SP_NAME,
					Context.MODE_PRIVATE);
		}
		String allItem = mSharePreference.getString(key, "");
		LinkedList<String> itemList = new LinkedList<String>();
		String[] items = allItem.split(",");
		for (int i = 0; i < items.length; i++) {
			// Skips empty pieces, so "a,,b" gives [a, b]; empty strings saved through saveList are
			// not returned.
			if(!items[i].equals("")) {
				itemList.add(items[i]);
			}
		}
		return itemList;
	}
	
	
	/**
	 * 获取  存在本地的帐号数据
	 * 
	 * @param context
	 * @return
	 */
	public static UserDataBean getAccount(Context context) {

		// With nothing saved, each string field comes back as "" and status as -1.
		UserDataBean entity = new UserDataBean();

		if (mSharePreference == null) {
			mSharePreference = context.getSharedPreferences(SP_NAME,
					Context.MODE_PRIVATE);
		}
		entity.setUser_id(mSharePreference.getString("user_id", ""));
		entity.setToken(mSharePreference.getString("token", ""));
		entity.setDevice_id(mSharePreference.getString("device_id", ""));
		entity.setStatus(mSharePreference.getInt("status", -1));
		entity.setProfile_image_url(mSharePreference.getString("profile_image_url", ""));
		entity.setApp_token(mSharePreference.getString("app_token",""));
		entity.setNickname(mSharePreference.getString("nickname",""));
		entity.setSex(mSharePreference.getString("sex", ""));

		return entity;
	}

	/**
	 * 清除本地的登录数据
	 */
	public static void clearData(){
		// Takes no Context, so mSharePreference must already have been opened by another call.
		// clear removes every key in "config", not only the account fields.
		mSharePreference.edit().clear().commit();
	}
}
