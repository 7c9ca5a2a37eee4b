package com.ixdedex.yoyo.generic.activity.discover;

import com.ixdedex.yoyo.generic.activity.gift.ConcernGameActivity;

// 订阅页
public class SubscribeActivity extends ConcernGameActivity {
}
