package com.ixdedex.yoyo.generic.activity.discover;

import com.ixdedex.yoyo.generic.activity.defaul.DefWebViewActivity;

/**
 * 排行榜页面
 */
public class RankActivity extends DefWebViewActivity {

}
