/*
 * Strips embedded video player markup out of an HTML string and pulls a video id from it. Each
 * player pattern is paired by index with an id pattern. Every match of pattern i is collected by
 * searchClient, its id is read with id pattern i by searchYouKuId, and the matched text is removed
 * from the HTML before the next pattern runs. The returned array holds the last id found and the
 * remaining HTML.
 */
package com.ixdedex.yoyo.generic.videoplay;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p>描述: 做一些优酷客户端视频内容的处理 </p>
 */
public class YouKuClientUtils {
	// 匹配优酷视频客户端内容,按顺序存放正则规则
	private static final String[] regex_clients = {
			"(<p[\\s\\S.]+?<object[\\s\\S.]+?</object>.*?</p>)",
			"(<p[\\s\\S.]+?]]></script>)",
			"(<p[\\s\\S.]+?</iframe></center>)",
			"(<p[\\s\\S.]+?</iframe></p>)",
			"<p[^>]+>[\\s\\w]*?<iframe[\\s\\S]*?</iframe>.*</p>",
			"(<iframe[\\s\\S.]+?</iframe>)" };
	// 匹配优酷视频客户端内容的同时获得id，按顺序存放正则规则
	private static final String[] regex_youkuids = {
			"sid/([^']+)/v.swf\"[\\s\\S.]+type",
			"vid:[\\s\\S.]+?'([^']+)'", "embed/([^\"]+)\"",
			"embed/([^\"]+)\"", "embed/([^\"]+)\"", "embed/([^\"]+)\"",
			"embed/([^\"]+)\"" };
 
 

	/**
	 * 外部用来替换优酷视频内容的接口
	 * @param clientRegular 正则规则列表
	 * @param idRegular id的匹配规则列表
	 * @param htmlStr 需要切割的Html内容
	 * @return String[] {优酷视频id, 去除视频内容后的Html}
	 */
	public static String[] replaceHtmlClient(List<String> clientRegular,
			List<String> idRegular, String htmlStr) {
		// result[0] stays null when no pattern matches. Each later match overwrites it, so the
		// last match wins, and it becomes "" when that match has no id.
		String[] result = new String[2];
		String youkuShareId = "";
		// idRegular is read with the same index as clientRegular, so it must hold at least as many
		// entries.
		for (int i = 0; i < clientRegular.size(); i++) {
			List<String> clientList = searchClient(htmlStr, clientRegular.get(i));
			for (String clientStr : clientList) {
				youkuShareId = searchYouKuId(clientStr, idRegular.get(i));
				// String.replace removes every occurrence of the matched text, not only the first
				// one.
				htmlStr = htmlStr.replace(clientStr, "");
				result[0] = youkuShareId;
			}
		}
		result[1] = htmlStr;
		return result;
	}

	/**
	 * 外部用来替换优酷视频内容的接口，只需要添加正则规则即可
	 * @param htmlStr 需要切割的Html内容
	 * @return String[] {优酷视频id, 去除视频内容后的Html}
	 */
	public static String[] replaceHtmlClient(String htmlStr) {
		String[] result = new String[2];
		String youkuShareId = "";
		// Patterns run in array order on HTML that earlier patterns have already trimmed, so the
		// broad bare-iframe rule only sees what the more specific rules left.
		for (int i = 0; i < regex_clients.length; i++) {
			List<String> clientList = searchClient(htmlStr,
					regex_clients[i]);
			for (String clientStr : clientList) {
				youkuShareId = searchYouKuId(clientStr, regex_youkuids[i]);
				htmlStr = htmlStr.replace(clientStr, "");
				result[0] = youkuShareId;
			}
		}
		result[1] = htmlStr;
		return result;
	}
 
	

	/**
	 * 在Html中的文字中寻找优酷视频客户端分享内容
	 * @param htmlStr 网页内容
	 * @param regex 匹配规则
	 * @return List<String> 寻找到的结果
	 */
	private static List<String> searchClient(String htmlStr, String regex) {
		List<String> list = new ArrayList<String>();
		boolean searching = true;
 
		String str = htmlStr;
		
		while (searching) {
			Pattern p = Pattern.compile(regex);
			Matcher m = p.matcher(str);
			if (m.find()) {
				// Searching continues from the end of this match, so the results never overlap.
				// For example, two separate iframes yield two entries, taken from left to right.
				int startIndex = m.end(0);
				list.add(m.group(0));
				str = str.substring(startIndex);
			} else {
				searching = false;
			}
		}
		return list;
	}
	
	
	/**
	 * 在Html中的文字中寻找优酷视频客户端ID内容
	 * @param clientStr 优酷视频客户端分享内容
	 * @param regex 匹配规则
	 * @return String 寻找到的id，未找到时为空字符串
	 */
	private static String searchYouKuId(String clientStr, String regex) {
		String youkuId = "";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(clientStr);
		// group(1) is read only when the pattern has a capture group; otherwise the empty default
		// is returned.
		if (m.find() && m.groupCount() > 0) {
			youkuId = m.group(1);
		}
		return youkuId;
	}

}
