/*
 * Opens the inherited web-view screen, adding no behavior of its own.
 */
package com.ixdedex.yoyo.generic.activity.discover;

import com.ixdedex.yoyo.generic.activity.defaul.Def3yxWebViewActivity;

public class PayforActivity extends Def3yxWebViewActivity {
}
