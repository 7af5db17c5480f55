/*
 * Ties a DefaultHttpProgress to the request lifecycle: shown on onStart and hidden on onFinish,
 * which JHttpClient calls after either outcome, with a toast in between on failure.
 */
package com.cs.csgamesdk.http.work;

import android.widget.Toast;

import com.cs.csgamesdk.http.progress.DefaultHttpProgress;

import org.apache.http.Header;

/**
 * 请求期间显示加载框的回调，失败时提示网络错误；子类只需实现 onSuccess
 */
public abstract class ProgressDataCallback<T> implements DataCallback<T> {

    private final DefaultHttpProgress mProgress;

    public ProgressDataCallback(DefaultHttpProgress progress) {
        this.mProgress = progress;
    }

    @Override
    public void onStart() {
        mProgress.show();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String result, Exception e) {
        // The status code, body and exception are ignored; every failure gives the same message.
        Toast.makeText(mProgress.getContext(), "网络出错请稍后重试", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFinish() {
        mProgress.dismiss();
    }
}
