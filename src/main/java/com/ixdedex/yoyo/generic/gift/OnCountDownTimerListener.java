/*
 * Single callback receiving the list position whose timer reached its time.
 */
package com.ixdedex.yoyo.generic.gift;

public interface OnCountDownTimerListener {
    /**
     * Description 定时器到点 监听器，用于礼包领取列表
     */
    void onReceiveGift(int position);
}
