/*
 * Pairs an order reply's result part with its error part through plain accessors; either may be
 * null, and nothing here checks which one is set.
 */
package com.ixdedex.yoyo.generic.bean.pay;

public class OrderBean {

    private OrderResultBean result;
    private OrderErrorBean error;


    public OrderResultBean getResult() {
        return result;
    }

    public void setResult(OrderResultBean result) {
        this.result = result;
    }

    public OrderErrorBean getError() {
        return error;
    }

    public void setError(OrderErrorBean error) {
        this.error = error;
    }

}
