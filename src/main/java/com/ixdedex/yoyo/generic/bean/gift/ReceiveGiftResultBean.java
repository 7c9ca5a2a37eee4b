/*
 * Wraps a gift-claim response as a result part and an error part, each set and read on its own.
 * Nothing here requires exactly one of them to be present, so both can be null or both can be set.
 */
package com.ixdedex.yoyo.generic.bean.gift;

import com.ixdedex.yoyo.framework.error.U9Error;

import java.io.Serializable;

public class ReceiveGiftResultBean implements Serializable {

    private ResultBean result;
    /**
     * Serializing this bean with a non-null error succeeds only if that U9Error's runtime class is
     * Serializable.
     */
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

    /**
     * Static nested and Serializable. Its two String fields are kept exactly as received and are
     * null until set.
     */
    public static class ResultBean implements Serializable {

        private String card_id;
        private String send_num;

        public String getCard_id() {
            return card_id;
        }

        public void setCard_id(String card_id) {
            this.card_id = card_id;
        }

        public String getSend_num() {
            return send_num;
        }

        public void setSend_num(String send_num) {
            this.send_num = send_num;
        }
    }

}
