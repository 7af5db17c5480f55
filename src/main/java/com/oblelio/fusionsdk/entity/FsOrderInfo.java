/*
 * Holds one pay order as plain mutable fields: the caller fills it through the setters and reads
 * it back through the getters, with nothing checked or converted on the way, so unset fields read
 * as null, 0 or 0.0.
 */
package com.oblelio.fusionsdk.entity;

/**
 * An order the game asks to pay.
 */
public class FsOrderInfo {
    /**
     * A double, 0.0 until set; an amount such as 0.1 is held only approximately, so format or
     * compare it with care.
     */
    private double payMoney;
    /**
     * Whole number, 0 until set; no range is enforced.
     */
    private int exchangeGoldRate;
    private String fsNotifyUrl;
    private String goodsFullName;
    private String goodsId;
    private String fsBillNo;
    private String goodsName;

    public double getPayMoney() {
        return payMoney;
    }

    public void setPayMoney(double payMoney) {
        this.payMoney = payMoney;
    }

    public int getExchangeGoldRate() {
        return exchangeGoldRate;
    }

    public void setExchangeGoldRate(int exchangeGoldRate) {
        this.exchangeGoldRate = exchangeGoldRate;
    }

    public String getFsNotifyUrl() {
        return fsNotifyUrl;
    }

    public void setFsNotifyUrl(String fsNotifyUrl) {
        this.fsNotifyUrl = fsNotifyUrl;
    }

    public String getGoodsFullName() {
        return goodsFullName;
    }

    public void setGoodsFullName(String goodsFullName) {
        this.goodsFullName = goodsFullName;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getFsBillNo() {
        return fsBillNo;
    }

    public void setFsBillNo(String fsBillNo) {
        this.fsBillNo = fsBillNo;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }
}
