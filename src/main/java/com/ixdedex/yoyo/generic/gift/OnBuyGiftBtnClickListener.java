/*
 * Reports a buy-button click by list position, with an enum telling whether it means buying or
 * re-ordering.
 */
package com.ixdedex.yoyo.generic.gift;

/**
 * Description 购买礼包按钮 监听器
 **/
public interface OnBuyGiftBtnClickListener {
    enum BuyGiftBtnStutas {
        /**
         * 购买类型
         */
        BUY,
        /**
         * 重新预约类型
         */
        RE_ORDER;
    }

    void onBuyGift(int position, BuyGiftBtnStutas buyGiftBtnStutas);
}
