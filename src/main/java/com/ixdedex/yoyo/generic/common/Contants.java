package com.ixdedex.yoyo.generic.common;

/**
 * 常量
 */
public class Contants {

	/** 推荐应用列表（open_api, action=app.recommend.items），与推荐应用任务接口同一地址 */
	public static final String APP_RECOMMEND = "http://i.gamehub.example/open_api/request/";

	/** 购买须知页面 */
	public static final String PAY_SHOULD_KNOW = "http://img.app.example/templates/default/app/v204/pay_notice.html";

	/** 没有下载任务时的跳转页面 */
	public static final String NO_DOWNLOAD_JUMP = "http://img.app.example/templates/default/app/v204/no_download.html";

	/** 悬浮窗要打开的界面类名（多个时用逗号分隔） */
	public static String CLASS_NAME = "";

	/** 是否由悬浮窗图标打开 */
	public static boolean FLOAT_WINDOW_LOGO = false;
}
