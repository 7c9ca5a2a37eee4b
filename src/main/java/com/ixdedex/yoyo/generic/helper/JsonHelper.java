/*
 * Flattens the nested data array of a JSON reply into one flat array, keeping every other
 * top-level key. Input that fails to parse comes back unchanged, and so does input with no array
 * under data.
 */
package com.ixdedex.yoyo.generic.helper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON格式整理
 */
public class JsonHelper {

	/**
	 * CMS数据的data是二维数组 [[{...},{...}]]，轮播图列表要一维的 [{...},{...}]：
	 * 把data中的各个数组按顺序合并成一个。不是JSON对象时原样返回。
	 */
	public static String formatCarouselJsonStr(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			JSONArray data = obj.optJSONArray("data");
			if (data == null) {
				return json;
			}
			JSONArray items = new JSONArray();
			for (int i = 0; i < data.length(); i++) {
				Object element = data.get(i);
				// Nested arrays are spread in order and any other element is kept as it is, so
				// [[a,b],c,[d]] becomes [a,b,c,d].
				if (element instanceof JSONArray) {
					JSONArray group = (JSONArray) element;
					for (int j = 0; j < group.length(); j++) {
						items.put(group.get(j));
					}
				} else {
					items.put(element);
				}
			}
			// put replaces the old data value.
			obj.put("data", items);
			return obj.toString();
		} catch (JSONException e) {
			return json;
		}
	}
}
