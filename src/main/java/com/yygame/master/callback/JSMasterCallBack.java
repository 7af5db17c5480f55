package com.yygame.master.callback;

import com.yygame.master.entity.JSMasterErrorInfo;

/**
 * Result of a base-SDK call: onSuccess with the result, or onFailed with the error.
 */
public interface JSMasterCallBack<T> {

    void onSuccess(T t);

    void onFailed(JSMasterErrorInfo errorInfo);
}
