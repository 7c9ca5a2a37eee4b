/*
 * Segments played as one video: add sums each segment's end time into totalTime, and currentIndex
 * marks the segment in play. getSeekFile maps a global millisecond offset to a segment and its
 * local position, getCurrentTime maps back, and hasNext/next step through segments.
 */
package com.jy.library.videoplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * m3u8格式的视频文件，签名视频解析
 * 
 *
 */
public class M3u8List {
	
	private int totalTime;//总播放时间
	private int currentTime;//当前播放时间
	private int currentIndex;//当前播放索引
	private List<M3u8Bean> list =new ArrayList<M3u8Bean>();
	private M3u8Bean currentPlayFile;//当前播放文件
	private String rootUrl;//文件获取根路径
	public M3u8List(){
		totalTime=0;
		currentTime=0;
		currentIndex=0;
	}
	  public void add(M3u8Bean file){
		  totalTime+=file.getEndTime();
		    list.add(file);
	  }
	  public void remove(){
		  
	  }
	  /**
	   * Sums endTime×1000 per segment. Example: end times 10 and 20 with msec 15000 skip the first
	   * (15000 > 10000) and match the second (slen 30000), giving local time
	   * 20000-(30000-15000)=5000 and currentIndex 1. Past the total it returns null.
	   */
	  public M3u8Bean getSeekFile(int msec){
		  M3u8Bean file=null;
		 int slen=0;
		  for(int i=0;i<list.size();i++){
			  file=list.get(i);
			  slen+=(file.getEndTime()*1000);
			if(msec<=slen){
				int ctime=file.getEndTime()*1000-(slen-msec);
				file.setCurrentTime(ctime);
				currentIndex=i;
				break;
			}else{
				file=null;
			}
		  }
		  return file;
	  }
	public List<M3u8Bean> getList() {
		return list;
	}
 
	
	/**
	 * Inverse of getSeekFile: with currentIndex 1 and a first segment of 10, an input of 5000
	 * gives 15000.
	 */
	public int getCurrentTime(int mCurrentTime){
		int result=0;
		
		for(int i=0;i<currentIndex;i++){
			result+=(1000*list.get(i).getEndTime());
		}
		result+=mCurrentTime;
		return result;
	}
	public void setCurrentTime(int currentTime) {
		this.currentTime = currentTime;
	}
 
	public M3u8Bean getCurrentPlayFile() {
		return currentPlayFile;
	}
	public void setCurrentPlayFile(M3u8Bean currentPlayFile) {
		this.currentPlayFile = currentPlayFile;
	}
	public int getCurrentIndex() {
		return currentIndex;
	}
	public void setCurrentIndex(int currentIndex) {
		this.currentIndex = currentIndex;
	}
	public int getTotalTime() {
		return totalTime;
	}
	public boolean isEmpty(){
		return list.size()==0;
	}
	public boolean hasNext(){
		return currentIndex<list.size()-1;
	}
	/**
	 * Increments before reading, so call it only while hasNext is true.
	 */
	public M3u8Bean next(){
		currentIndex++;
		return list.get(currentIndex);
	}
	public String getRootUrl() {
		return rootUrl;
	}
	public void setRootUrl(String rootUrl) {
		this.rootUrl = rootUrl;
	}
}
