/*
 * Plain holder for one playlist section, with getters and setters that store values unchecked.
 */
package com.jy.library.videoplayer;

/**
 * One section of a Youku m3u8 playlist: its URL, its ts_start / ts_end times in whole seconds,
 * and the offset to start playing at (currentTime, in ms).
 */
public class M3u8Bean {

	private String url;
	private int startTime;
	private int endTime;
	/**
	 * In ms, while startTime and endTime are whole seconds, so a section starting at 30 s begins
	 * at 30000 in currentTime's unit.
	 */
	private int currentTime;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getStartTime() {
		return startTime;
	}

	public void setStartTime(int startTime) {
		this.startTime = startTime;
	}

	public int getEndTime() {
		return endTime;
	}

	public void setEndTime(int endTime) {
		this.endTime = endTime;
	}

	public int getCurrentTime() {
		return currentTime;
	}

	public void setCurrentTime(int currentTime) {
		this.currentTime = currentTime;
	}
}
