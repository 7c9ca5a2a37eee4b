/*
 * Reuses DefWebViewWithWanShanZiLiaoActivity unchanged under its own activity class.
 */
package com.ixdedex.yoyo.generic.activity.discover;

import com.ixdedex.yoyo.generic.activity.defaul.DefWebViewWithWanShanZiLiaoActivity;

public class CenterActivity extends DefWebViewWithWanShanZiLiaoActivity {

}
