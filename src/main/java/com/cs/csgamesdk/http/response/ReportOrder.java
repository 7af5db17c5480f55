/*
 * One order entry as a plain bean; all five fields, quantity and amount included, are strings and
 * are neither parsed nor checked.
 */
package com.cs.csgamesdk.http.response;

/**
 * 待上报的订单（data.data_list 中的一项）
 */
public class ReportOrder {

    private String order_id;
    private String product_name;
    /**
     * Quantity as text; a caller converts it if it needs a number.
     */
    private String product_number;
    private String pay_way;
    /**
     * The amount as text, with no unit or format enforced here.
     */
    private String pay_money;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getProduct_number() {
        return product_number;
    }

    public void setProduct_number(String product_number) {
        this.product_number = product_number;
    }

    public String getPay_way() {
        return pay_way;
    }

    public void setPay_way(String pay_way) {
        this.pay_way = pay_way;
    }

    public String getPay_money() {
        return pay_money;
    }

    public void setPay_money(String pay_money) {
        this.pay_money = pay_money;
    }
}
