/*
 * Runs one HTTP request per instance on an AsyncTask and hands the response text to a
 * CSMasterHttpCallBack. The number of arguments given to execute selects the method: doPost passes
 * only the url and map, which doInBackground sends as a form-encoded POST body, while doGET adds a
 * third argument so the map goes into the query string. Up to three attempts are made until an
 * HTTP 200 body is read, and two user-info URLs also get a saved login cookie. onPostExecute sends
 * a non-null result to onResponse and null to onCancel; onCancelled also calls onCancel.
 */
package com.cs.csgamesdk.http.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.cs.csgamesdk.util.Constant;
import com.cs.csgamesdk.util.L;
import com.cs.csgamesdk.util.SharedPreferenceUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求类
 * 
 */
public class CSMasterAsyTask extends AsyncTask<Object, Void, String> {
    private static final int BUFFER_SIZE = 8192;

    private static final String SERVLET_POST = "POST";
    /**
     * Connect timeout of 50 s in milliseconds; no read timeout is set.
     */
    private static final int TIME_OUT = 50000;
    private static final String TAG = "task";
    private int retryCount;
    private Context mContext;

    /**
     * retryCount is never reset, so one task makes at most three requests.
     */
    private static final int MAX_RETRY_TIME = 3;
    private CSMasterHttpCallBack callBack;

    public static CSMasterAsyTask newInstance() {
        return new CSMasterAsyTask();
    }

    // 把map拼装成字符串
    private static String prepareParam(Map<String, Object> paramMap) throws UnsupportedEncodingException {
        // Joins "key=value" pairs with "&", URL-encoding each value as UTF-8 but leaving keys as
        // they are; for example {u=admin, p=1 2} gives "u=admin&p=1+2", in the map's own key
        // order. A null value makes toString throw, and doInBackground counts that as a failed
        // attempt.
        StringBuffer sb = new StringBuffer();
        if ((paramMap.isEmpty())) {
            return "";
        } else {
            for (String key : paramMap.keySet()) {
                String value = URLEncoder.encode(paramMap.get(key).toString(), "UTF-8");
                // Only the first pair goes in without a leading "&"; every pair adds at least "=",
                // so the buffer is non-empty after it.
                if (sb.length() < 1) {
                    sb.append(key).append("=").append(value);
                } else {
                    sb.append("&").append(key).append("=").append(value);
                }
            }
            return sb.toString();
        }
    }

    /**
     * Reads the stream into memory in 1024-byte chunks until read returns -1, then closes both
     * streams.
     */
    private static byte[] readStream(InputStream inputStream) throws Exception {
        byte[] buffer = new byte[1024];
        int len;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        while ((len = inputStream.read(buffer)) != -1) {
            baos.write(buffer, 0, len);
        }
        byte[] data = baos.toByteArray();
        inputStream.close();
        baos.close();
        return data;
    }

    /**
     * The context is kept because setCookie reads the saved cookie through mContext.
     */
    public void doPost(Context context, String url, Map<String, Object> params,
                       CSMasterHttpCallBack callBack) {
        this.callBack = callBack;
        this.mContext = context;

        // A null map becomes an empty one, which prepareParam encodes as an empty string.
        if (params == null) {
            params = new HashMap<String, Object>();
        }
        // 只传两个参数时按POST方式请求
        this.execute(url, params);
    }

    /**
     * Passing "GET" as a third argument makes doInBackground put the encoded map in the URL rather
     * than in a body.
     */
    public void doGET(String url, Map<String, Object> params, CSMasterHttpCallBack callBack) {
        this.callBack = callBack;
        if (null == params) {
            params = new HashMap<String, Object>();
        }
        this.execute(url, params, "GET");
    }

    @Override
    protected String doInBackground(Object... params) {
        String jsonStr = null;
        // Loops until a body arrives, MAX_RETRY_TIME attempts have been made, or the task is
        // cancelled; each failure path resets jsonStr to null.
        while (jsonStr == null && retryCount < MAX_RETRY_TIME) {
            if (isCancelled()) {
                jsonStr = null;
                break;
            }
            HttpURLConnection urlConn = null;
            try {
                // GET方式的参数拼在网址后
                URL url = new URL(params.length <= 2 ? (String) params[0] : params[0] + "?" + prepareParam((HashMap) params[1]));// 网址
                urlConn = (HttpURLConnection) url.openConnection();
                // The cookie check compares params[0], the URL without any query string, so GET
                // parameters do not affect the match.
                setCookie((String) params[0], urlConn);
                urlConn.setConnectTimeout(TIME_OUT);// 设置连接超时50s

                if (params.length <= 2) {
                    urlConn.setDoOutput(true);
                    urlConn.setUseCaches(false);// 设置请求缓存
                    urlConn.setRequestMethod(SERVLET_POST);// 请求方式

                    urlConn.setInstanceFollowRedirects(true);

                    urlConn.setRequestProperty("Charset", "UTF-8");
                    // connect must come after the method and headers are set, and before the body
                    // is written through getOutputStream.
                    urlConn.connect();// 开始连接

                    // 发送参数
                    String requestParam = prepareParam((HashMap) params[1]);
                    L.e("tag", "请求参数：" + requestParam);

                    DataOutputStream dos = new DataOutputStream(urlConn.getOutputStream());
                    dos.write(requestParam.getBytes(StandardCharsets.UTF_8));
                    dos.flush();
                    dos.close(); // 关闭流
                } else {// get方式
                    urlConn.setUseCaches(false);// 设置请求缓存
                    urlConn.setRequestMethod("GET");// 设置请求方式为GET
                    urlConn.setRequestProperty("Charset", "UTF-8");
                    urlConn.connect();
                }
                // Any status other than 200 leaves jsonStr null and leads to another attempt.
                if (urlConn.getResponseCode() == HttpURLConnection.HTTP_OK) // 判断请求是否成功
                {
                    InputStream inputStream = urlConn.getInputStream();
                    byte[] data = readStream(inputStream);
                    jsonStr = new String(data, StandardCharsets.UTF_8);
                    Log.e("tag", "Post请求方式成功，返回数据如下：" + jsonStr);
                } else {
                    jsonStr = null;
                    Log.i("tag", "Post方式请求失败");
                }
            } catch (ProtocolException e) {
                Log.e("tag", "CSMasterAsyTask-ProtocolException");
                jsonStr = null;
            } catch (IOException e) {
                Log.e("tag", "CSMasterAsyTask-IOException");
                jsonStr = null;
            } catch (Exception e) {
                jsonStr = null;
                Log.e("tag", "CSMasterAsyTask-Exception" + e.toString());
            } finally {
                // Each attempt disconnects its own connection, whether it succeeded or not.
                if (urlConn != null) {
                    urlConn.disconnect();
                }
            }
            // Counted after every attempt, so after three failures the loop stops and null is
            // returned.
            retryCount++;
        }

        return jsonStr;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // The result is logged only when it is null or empty.
        if (TextUtils.isEmpty(result)) {
            L.d("csgame", result);
        }
        // Skipped after a cancel; callBack is cleared so it fires at most once, and a null result
        // after all attempts goes to onCancel.
        if (callBack != null && !isCancelled()) {

            if (result != null) {
                callBack.onResponse(result);
            } else {
                callBack.onCancel();
            }
            callBack = null;
        }

    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        L.e("tag", "onCancelled的callBack不为空");
        if (callBack != null) {
            Log.e("tag", "网络请求:onCancelled()");
            callBack.onCancel();
            callBack = null;
        }
    }

    /**
     * 只有个人中心的cookie是需要加入的
     * */
    private void setCookie(String urlpath, HttpURLConnection urlConn) {
        // Only these two exact URLs get a Cookie header, whose value is the LOGIN_COOKIE
        // preference read through mContext.
        if (urlpath.equals(Constant.USER_INFO) || urlpath.equals("https://users.example/users/users_do.php")) {
            urlConn.setRequestProperty("Cookie",SharedPreferenceUtil.getPreference(mContext, "LOGIN_COOKIE", ""));
        }
    }
}
