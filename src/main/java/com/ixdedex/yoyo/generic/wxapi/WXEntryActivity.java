/*
 * Adds nothing of its own; every behavior comes from the inherited WXCallbackActivity.
 */
package com.ixdedex.yoyo.generic.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity{

}
