/*
 * Holds video parsing settings: a play URL format string and two lists of regular expressions, one
 * for client addresses and one for youkuid_regular.
 */
package com.ixdedex.yoyo.generic.bean;

import java.io.Serializable;
import java.util.List;

public class VideoInfoList implements Serializable{

	private static final long serialVersionUID = -2962455644155660148L;
	/**
	 * 视频播放地址格式
	 */
	private String video_url_format;
	/**
	 * 客户端地址正则
	 */
	private List<String> client_regular;
	/**
	 * 优酷视频ID匹配正则
	 */
	private List<String> youkuid_regular;
	public String getVideo_url_format() {
		return video_url_format;
	}
	public void setVideo_url_format(String video_url_format) {
		this.video_url_format = video_url_format;
	}
	/**
	 * Both lists are returned as stored, so callers share and can modify the same list. Each is
	 * null until it is set.
	 */
	public List<String> getClient_regular() {
		return client_regular;
	}
	public void setClient_regular(List<String> client_regular) {
		this.client_regular = client_regular;
	}
	public List<String> getYoukuid_regular() {
		return youkuid_regular;
	}
	public void setYoukuid_regular(List<String> youkuid_regular) {
		this.youkuid_regular = youkuid_regular;
	}
}
