package com.ixdedex.yoyo.generic.gift;

/**
 * Description 领取礼包按钮 监听器
 **/
public interface OnReceiveGiftBtnClickListener {
    /**
     * position identifies the row whose receive button was tapped.
     */
    void onReceiveGift(int position);
}
