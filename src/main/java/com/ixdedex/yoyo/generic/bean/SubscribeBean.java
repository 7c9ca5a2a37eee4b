package com.ixdedex.yoyo.generic.bean;

import com.ixdedex.yoyo.generic.bean.gift.ConcernGameBean;

/**
 * 订阅的游戏: the same entry as ConcernGameBean.ResultEntity.
 */
public class SubscribeBean extends ConcernGameBean.ResultEntity {
}
