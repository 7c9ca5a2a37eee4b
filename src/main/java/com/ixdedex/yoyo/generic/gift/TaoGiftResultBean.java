/*
 * Same result-and-error shape as the receive-gift bean, but the result carries a list of card ids,
 * the form TaoGiftCallback.onSuccess takes.
 */
package com.ixdedex.yoyo.generic.gift;

import com.ixdedex.yoyo.framework.error.U9Error;

import java.io.Serializable;
import java.util.List;

//淘号结果bean
public class TaoGiftResultBean implements Serializable {

    private ResultBean result;
    private U9Error error;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public U9Error getError() {
        return error;
    }

    public void setError(U9Error error) {
        this.error = error;
    }

    public static class ResultBean implements Serializable {
        /**
         * A list here, unlike the single card_id string in the receive result.
         */
        private List<String> card_id;

        public List<String> getCard_id() {
            return card_id;
        }

        public void setCard_id(List<String> card_id) {
            this.card_id = card_id;
        }
    }
}
