// Stand-in for the SwiftPass (swiftfintech) pay SDK: the pay request handed to PayPlugin.
package com.swiftfintech.pay.bean;

import java.io.Serializable;

/**
 * Stores pay request fields unchecked; toString colon-joins all five, unset as null or 0.
 */
public class RequestMsg implements Serializable {
    private String tokenId;
    private String appId;
    private String miniProgramId;
    private int miniProgramType;
    private String tradeType;

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setMiniProgramId(String miniProgramId) {
        this.miniProgramId = miniProgramId;
    }

    public void setMiniProgramType(int miniProgramType) {
        this.miniProgramType = miniProgramType;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }

    @Override
    public String toString() {
        return tokenId + ":" + appId + ":" + miniProgramId + ":" + miniProgramType + ":" + tradeType;
    }
}
