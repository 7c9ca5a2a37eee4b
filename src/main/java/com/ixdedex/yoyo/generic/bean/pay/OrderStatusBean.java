/*
 * Holds an order status reply as a result part and an error part, and derives from them whether
 * the order counts as paid.
 */
package com.ixdedex.yoyo.generic.bean.pay;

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
     * True only when there is no error and the status is non-empty and equal to STATUS_PAYED; a
     * set error gives false even if the status matches.
     */
    public boolean isPayed() {
        return error == null
                && result.getStatus() != null
                && result.getStatus().length() > 0
                && result.getStatus().equals(OrderStatusResultBean.STATUS_PAYED);
    }

}
