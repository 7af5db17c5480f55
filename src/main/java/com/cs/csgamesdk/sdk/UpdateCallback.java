package com.cs.csgamesdk.sdk;

/**
 * 更新检测回调
 */
public interface UpdateCallback {

    /**
     * @param updateFound true：有更新（已弹出更新窗口），false：无更新
     */
    void hasUpdate(Boolean updateFound);
}
