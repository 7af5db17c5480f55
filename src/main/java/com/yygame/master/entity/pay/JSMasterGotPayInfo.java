package com.yygame.master.entity.pay;

/**
 * A platform pay result: the order id.
 */
public class JSMasterGotPayInfo {

    private final String orderId;

    public JSMasterGotPayInfo(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderId() {
        return orderId;
    }
}
