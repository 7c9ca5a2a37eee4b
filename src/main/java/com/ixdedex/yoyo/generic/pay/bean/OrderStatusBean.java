/*
 * Holds an order-status response as a result part and an error part, and isPayed decides from them
 * whether the order was paid.
 */
package com.ixdedex.yoyo.generic.pay.bean;

public class OrderStatusBean {

    private OrderStatusResultBean result;
    private OrderStatusErrorBean error;

    public OrderStatusResultBean getResult() {
        return result;
    }

    public void setResult(OrderStatusResultBean result) {
        this.result = result;
    }

    public OrderStatusErrorBean getError() {
        return error;
    }

    public void setError(OrderStatusErrorBean error) {
        this.error = error;
    }

    /**
     * True only when error is null and the result's status equals
     * OrderStatusResultBean.STATUS_PAYED; any error, or a null or different status, gives false.
     */
    public boolean isPayed() {
        if (error != null) {
            return false;
        } else {
            if (result.getStatus() != null && result.getStatus().length() > 0 &&
                    result.getStatus().equals(OrderStatusResultBean.STATUS_PAYED)) {
                return true;
            } else {
                return false;
            }
        }
    }
}
