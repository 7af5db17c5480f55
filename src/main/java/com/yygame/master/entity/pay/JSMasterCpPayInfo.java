/*
 * Carries the game's order to doPayBySDK as plain mutable fields, each stored as given by its
 * setter with no check, parse or copy. Amount, product name, role, zone and extra data can be read
 * back through getters; unset fields read as null or 0.
 */
package com.yygame.master.entity.pay;

import com.yygame.master.entity.user.JSMasterCpUserInfo;

/**
 * The game's order as handed to doPayBySDK.
 */
public class JSMasterCpPayInfo {

    /**
     * Holds the role object by reference, so edits to it after setCpUserInfo show through
     * getCpUserInfo.
     */
    private JSMasterCpUserInfo cpUserInfo;
    private String developerUrl;
    /**
     * Money as text, e.g. "6.00"; nothing here parses it, so its format is whatever the game
     * passed.
     */
    private String amount;
    private int ratio;
    private String productName;
    private String productId;
    private String appName;
    private String zoneId;
    private String zoneName;
    private String terminalId;
    private String extraData;
    /**
     * Kept apart from productName and count; the class derives neither from the other.
     */
    private String productNameNoCount;
    private int count;

    public JSMasterCpUserInfo getCpUserInfo() {
        return cpUserInfo;
    }

    public void setCpUserInfo(JSMasterCpUserInfo cpUserInfo) {
        this.cpUserInfo = cpUserInfo;
    }

    public void setDeveloperUrl(String developerUrl) {
        this.developerUrl = developerUrl;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public void setProductNameNoCount(String productNameNoCount) {
        this.productNameNoCount = productNameNoCount;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
