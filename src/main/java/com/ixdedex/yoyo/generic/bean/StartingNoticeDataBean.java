package com.ixdedex.yoyo.generic.bean;

/**
 * 启动公告 (data[0][0] of cmstop section_get); no field of it is read.
 */
public class StartingNoticeDataBean {
}
