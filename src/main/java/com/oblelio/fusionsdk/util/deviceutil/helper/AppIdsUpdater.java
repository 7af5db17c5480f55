package com.oblelio.fusionsdk.util.deviceutil.helper;

/**
 * Receives the device's OAID (null when the device gives none).
 */
public interface AppIdsUpdater {
    void OnIdsAvalid(String id);
}
