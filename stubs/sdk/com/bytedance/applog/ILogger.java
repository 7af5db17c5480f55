// Stand-in for the ByteDance (Toutiao / Ocean Engine) AppLog SDK: the logger interface an app
// gives InitConfig.
package com.bytedance.applog;

public interface ILogger {
    void log(String msg, Throwable t);
}
