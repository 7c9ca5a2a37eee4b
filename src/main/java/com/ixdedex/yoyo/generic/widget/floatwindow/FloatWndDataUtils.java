/*
 * Caches two lists as JSON text in files under a fixed directory on external storage: user apps
 * wrapped in MyAppListBean, and a bare array of game beans. The save methods write whole strings
 * through writeJsonToSdcard, which creates the directory if needed. The query methods read a whole
 * file back and parse it with JsonUtil, and return null when that fails. One lazily created
 * instance holds the root path.
 */
package com.ixdedex.yoyo.generic.widget.floatwindow;

import android.os.Environment;

import com.jy.library.json.JsonUtil;
import com.ixdedex.yoyo.generic.bean.GameInfoParcelableBean;
import com.ixdedex.yoyo.generic.bean.MyAppListBean;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class FloatWndDataUtils {
	
	/**
	 * Created by the first getInstance call and reused after that.
	 */
	public static FloatWndDataUtils instance;
	
	private String root_path;
	private final String GAME_FILENAME = "games";
	private final String APP_FILENAME = "apps";
	
	private FloatWndDataUtils() {
		// The path is fixed when the instance is built and is shared by both files.
		root_path = Environment.getExternalStorageDirectory() + "/u9time/data";
	}
	
	public static FloatWndDataUtils getInstance() {
		if (instance == null) {
			instance = new FloatWndDataUtils();
		}
		return instance;
	}
	
	public List<MyAppListBean.MyAppBean> queryMyApps() {
		// Stays null if reading, parsing or getList throws, because the exception is swallowed.
		List<MyAppListBean.MyAppBean> list = null;
		try {
			String filePath = root_path + "/" + APP_FILENAME;
			String json = readJsonFromSdcard(filePath);
			
			JsonUtil jsonUtil = new JsonUtil();
			MyAppListBean mBean = null;
			mBean = jsonUtil.parserJson(json, MyAppListBean.class);
			list = mBean.getList();
		} catch (Exception e) {
		}
		return list;
	}

	public List<GameInfoParcelableBean> queryGames() {
		// Unlike the app file, this file holds a top-level array, parsed one object at a time.
		List<GameInfoParcelableBean> list = new ArrayList<GameInfoParcelableBean>();
		String filePath = root_path + "/" + GAME_FILENAME;
		String json = readJsonFromSdcard(filePath);
		try {
			JsonUtil jsonUtil = new JsonUtil();
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				GameInfoParcelableBean bean = jsonUtil.parserJson(array.getJSONObject(i), GameInfoParcelableBean.class);
				list.add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// On a JSON error the partly filled list is dropped, so callers get null rather than a
			// partial result.
			list = null;
		}
		return list;
	}
	
	public boolean saveMyApps(String json) {
		String filePath = root_path + "/" + APP_FILENAME;
		return writeJsonToSdcard(filePath, json);
	}
	
	/**
	 * Builds the array by hand, so each bean's toString must yield a JSON object; two games A and
	 * B become "[A,B]", and an empty list becomes "[]".
	 */
	public boolean saveGames(List<GameInfoParcelableBean> games) {
		String filePath = root_path + "/" + GAME_FILENAME;
		int size = games.size();
		StringBuffer sb = new StringBuffer();
		sb.append("[");
		for (int i = 0; i < size; i++) {
			GameInfoParcelableBean game = games.get(i);
			sb.append(game.toString());
			if (i != size-1) {
				sb.append(",");
			}
		}
		sb.append("]");
		return writeJsonToSdcard(filePath, sb.toString());
	}
	
	/**
	 * 存储json文件到sd卡
	 * 
	 * @param filePath 路径
	 * @param toSaveString 文件字符串
	 * @return 成功标记
	 */
	private boolean writeJsonToSdcard(String filePath, String toSaveString) {
		boolean isSucess = false;
		// 判断sdcard中文件是否存在，如果不存在，则创建父目录
		File saveFile = new File(filePath);
		// Only the parent directories are made here; FileOutputStream creates or truncates the
		// file itself.
		if (!saveFile.exists()) {
			saveFile.getParentFile().mkdirs();
		}
		// 将数据写入文件中
		FileOutputStream outStream;
		try {
			outStream = new FileOutputStream(saveFile);
			// Uses the platform default charset, which matches the decoding done by
			// readJsonFromSdcard.
			outStream.write(toSaveString.getBytes());
			outStream.close();
			// Set only after open, write and close have all succeeded.
			isSucess = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isSucess;
	}

	/**
	 * 从sd卡读取json文件
	 * 
	 * @param filePath 路径
	 * @return json字符串
	 */
	private String readJsonFromSdcard(String filePath) {
		String json = "";
		// 将数据读取出来
		File readFile = new File(filePath);
		// A missing file returns the initial empty string.
		if (readFile.exists()) {
			try {
				FileInputStream inStream = new FileInputStream(readFile);
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				// Collects the whole file in 1 KB chunks before decoding it at once, so multi-byte
				// characters split across chunks stay intact.
				byte[] buffer = new byte[1024];
				int length = -1;
				while ((length = inStream.read(buffer)) != -1) {
					stream.write(buffer, 0, length);
				}
				json = stream.toString();
				stream.close();
				inStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return json;
	}
	
}
