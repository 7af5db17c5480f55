/*
 * Runs one HTTP GET or POST per call on a new background thread with HttpURLConnection and hands
 * the outcome back on the main thread. request posts onStart to the main looper, starts a worker
 * that calls execute, then posts deliver followed by onFinish; the AsyncHttpResponseHandler
 * variant skips start and finish and passes raw bytes. execute does not throw: each exception is
 * stored in a Result, whose isSuccess picks the success or failure callback. Headers added through
 * addHeader live in one static map shared by all threads and are copied onto every later
 * connection.
 */
package com.cs.csgamesdk.http.work;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.cs.csgamesdk.http.httplibrary.AsyncHttpResponseHandler;
import com.cs.csgamesdk.http.httplibrary.RequestParams;
import com.cs.csgamesdk.util.L;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 网络请求：在后台线程用 HttpURLConnection 请求，在主线程回调结果
 */
public class JHttpClient {

    private static final String TAG = "JHttpClient";
    /**
     * Used for both the connect and the read timeout, so a stalled request can wait about 30 s to
     * connect and again on a blocked read.
     */
    private static final int TIME_OUT = 30 * 1000;

    /**
     * 之后每个请求都会带上的请求头
     */
    private static final Map<String, String> HEADERS = new LinkedHashMap<String, String>();

    /**
     * 一次请求的结果
     */
    private static final class Result {
        int statusCode;
        Header[] headers;
        byte[] body;
        Exception error;

        boolean isSuccess() {
            // Needs both no exception and a 2xx code: a 304 or 404 with a readable body still
            // counts as failure, and an exception counts as failure even if a 200 was read first.
            return error == null && statusCode >= 200 && statusCode < 300;
        }

        String text() {
            // body stays null when execute failed before the body was read; otherwise the bytes
            // are decoded as UTF-8.
            return body == null ? null : new String(body, StandardCharsets.UTF_8);
        }
    }

    /**
     * 添加请求头，之后的请求都会带上
     */
    public static void addHeader(String name, String value) {
        synchronized (HEADERS) {
            // Adding a name that is already present replaces its value and keeps its place in the
            // insertion-ordered map; the lock is the one execute holds while copying headers, so a
            // worker never iterates a map that is being changed.
            HEADERS.put(name, value);
        }
    }

    public static <T> void get(Context context, String url, RequestParams params, Class<T> clazz, DataCallback<T> callback) {
        request("GET", url, params, clazz, callback);
    }

    public static <T> void post(Context context, String url, RequestParams params, Class<T> clazz, DataCallback<T> callback) {
        request("POST", url, params, clazz, callback);
    }

    public static void get(final String url, final RequestParams params, final AsyncHttpResponseHandler handler) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Result result = execute("GET", url, params);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result.isSuccess()) {
                            handler.onSuccess(result.statusCode, result.headers, result.body);
                        } else {
                            // With no exception the failure was a non-2xx status, so one is made
                            // up for the handler, e.g. "HTTP 404".
                            Throwable error = result.error != null ? result.error : new IOException("HTTP " + result.statusCode);
                            handler.onFailure(result.statusCode, result.headers, result.body, error);
                        }
                    }
                });
            }
        }).start();
    }

    private static <T> void request(final String method, final String url, final RequestParams params,
                                    final Class<T> clazz, final DataCallback<T> callback) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        // onStart is queued on the main looper before the worker starts, so it runs ahead of the
        // result message posted later to the same looper.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onStart();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Result result = execute(method, url, params);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(result, clazz, callback);
                        // onFinish runs in the same main-thread message, right after onSuccess or
                        // onFailure.
                        callback.onFinish();
                    }
                });
            }
        }).start();
    }

    private static <T> void deliver(Result result, Class<T> clazz, DataCallback<T> callback) {
        String text = result.text();
        if (!result.isSuccess()) {
            callback.onFailure(result.statusCode, result.headers, text, result.error);
            return;
        }
        T data;
        try {
            // String skips parsing and passes the decoded body through, so an empty 200 body
            // arrives as ""; any other type goes through fastjson, whose exceptions become
            // onFailure with the body text.
            data = clazz == String.class ? clazz.cast(text) : JSON.parseObject(text, clazz);
        } catch (Exception e) {
            L.e(TAG, "解析失败：" + e);
            callback.onFailure(result.statusCode, result.headers, text, e);
            return;
        }
        // A parse that yields no object is still reported as a failure, with a null exception.
        if (data == null) {
            callback.onFailure(result.statusCode, result.headers, text, null);
        } else {
            callback.onSuccess(result.statusCode, result.headers, data);
        }
    }

    private static Result execute(String method, String url, RequestParams params) {
        Result result = new Result();
        HttpURLConnection conn = null;
        try {
            String query = params == null ? "" : params.toString();
            String target = url;
            if ("GET".equals(method) && query.length() > 0) {
                // GET puts the parameters in the query string, joining with & when the url already
                // has one, e.g. "list?page=1" plus "size=20" becomes "list?page=1&size=20".
                target = url + (url.contains("?") ? "&" : "?") + query;
            }
            L.i(TAG, method + " " + target);
            conn = (HttpURLConnection) new URL(target).openConnection();
            conn.setRequestMethod(method);
            conn.setConnectTimeout(TIME_OUT);
            conn.setReadTimeout(TIME_OUT);
            conn.setUseCaches(false);
            synchronized (HEADERS) {
                for (Map.Entry<String, String> header : HEADERS.entrySet()) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if ("POST".equals(method)) {
                conn.setDoOutput(true);
                // POST sends the same parameter string as a UTF-8 form body instead; it is fully
                // written and closed before getResponseCode reads the reply.
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(query.getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            result.statusCode = conn.getResponseCode();
            // For 4xx and 5xx codes getInputStream throws, so the body comes from the error
            // stream, which may be null and then gives an empty body.
            InputStream in = result.statusCode >= 400 ? conn.getErrorStream() : conn.getInputStream();
            result.body = in == null ? new byte[0] : readStream(in);
            result.headers = readHeaders(conn);
            L.i(TAG, "返回 " + result.statusCode + "：" + result.text());
        } catch (Exception e) {
            L.e(TAG, "请求失败：" + e);
            // statusCode keeps whatever was read before the failure, or 0 if the server never
            // answered.
            result.error = e;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return result;
    }

    private static Header[] readHeaders(HttpURLConnection conn) {
        List<Header> headers = new ArrayList<Header>();
        for (Map.Entry<String, List<String>> field : conn.getHeaderFields().entrySet()) {
            if (field.getKey() == null) {
                continue; // 状态行
            }
            for (String value : field.getValue()) {
                // A header sent several times becomes several Header entries with the same name.
                headers.add(new BasicHeader(field.getKey(), value));
            }
        }
        return headers.toArray(new Header[0]);
    }

    private static byte[] readStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        in.close();
        return out.toByteArray();
    }
}
