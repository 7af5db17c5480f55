package com.yygame.master.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * The game's settings for the base SDK, plus the SDK config map that initApplication fills
 * from the config file in assets (String values, keyed by getConfigKeys()).
 */
public class JSMasterConfig {

    private boolean landscape;
    private boolean openAccredit;
    private final Map<String, Object> sdkConfigMap = new HashMap<String, Object>();

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    public void setOpenAccredit(boolean openAccredit) {
        this.openAccredit = openAccredit;
    }

    public Map<String, Object> getSdkConfigMap() {
        return sdkConfigMap;
    }
}
