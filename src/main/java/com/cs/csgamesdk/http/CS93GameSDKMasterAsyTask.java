/*
 * Runs one HTTP request per instance on an AsyncTask and hands the response text to a
 * CSMasterHttpCallBack. doPost or doGet stores the context and callback, then passes the url,
 * parameter map and method name to execute. doInBackground encodes the parameters and makes up to
 * three attempts, stopping at the first HTTP 200 body, which it returns as a UTF-8 string, or null
 * if every attempt fails. onPostExecute dismisses the optional progress dialog and sends the
 * result to onResponse, or to onCancel when it is null. An AsyncTask runs only once, so each
 * request needs a new instance from newInstance.
 */
package com.cs.csgamesdk.http;

import android.content.Context;
import android.os.AsyncTask;

import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.util.L;
import com.cs.csgamesdk.widget.ProgressDialog;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * 注册与登录请求网络
 *
 */
public class CS93GameSDKMasterAsyTask extends AsyncTask<Object, Void, String> {
    /**
     * This caps attempts, not retries after the first: with 3, doInBackground makes at most three
     * requests, with retryCount at 0, 1 and 2.
     */
    private static final int MAX_RETRY_TIME = 3; // 请求次数
    /**
     * Starts at 0 for each instance and is never reset, so one task makes at most MAX_RETRY_TIME
     * attempts in total.
     */
    private int retryCount; // 请求次数
    private Context mContext;
    private CSMasterHttpCallBack callBack;
    /**
     * Applied only as the connect timeout; no read timeout is set, so reading the response has no
     * limit from this value.
     */
    private static final int TIME_OUT = 30 * 1000;// 请求超时时间
    private static final String TAG = "Network_Request";
    /**
     * Created only when doPost gets a non-null msg, which is why both onPostExecute and
     * onCancelled check it for null before dismissing.
     */
    private ProgressDialog progressDialog;

    /**
     * Private so that callers get instances only through newInstance.
     */
    private CS93GameSDKMasterAsyTask() {
    }

    public static CS93GameSDKMasterAsyTask newInstance() {
        return new CS93GameSDKMasterAsyTask();
    }

    /**
     * Copies the stream into memory in 1024-byte chunks until read returns -1, then closes both
     * streams, so the whole response body is held in one array.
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

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    /**
     * Shows a loading dialog titled msg when msg is non-null, then starts the task; as with any
     * AsyncTask, execute must run on the main thread and may be called only once per instance.
     */
    public void doPost(final Context context, String url, Map<String, Object> params, String msg,
                       CSMasterHttpCallBack callBack) {
        mContext = context;
        this.callBack = callBack;

        if (msg != null) {
            progressDialog = new ProgressDialog(context);// 加载等待框
            progressDialog.show();
            progressDialog.setProgressDialogTitle(msg);
        }

        // A null map is replaced with an empty one so that the cast and parameter encoding in
        // doInBackground always receive a map.
        if (null == params) {
            params = new HashMap<String, Object>();
        }
        this.execute(url, params, "POST");
    }


    /**
     * Works like doPost but never shows a progress dialog.
     */
    public void doGet(final Context context, String url, Map<String, Object> params,
                      CSMasterHttpCallBack callBack) {
        mContext = context;
        this.callBack = callBack;
        if (null == params) {
            params = new HashMap<String, Object>();
        }
        this.execute(url, params, "GET");
    }

    /**
     * @param params 请求的链接、请求参数、请求方式
     * @return 返回一个json数据
     */
    @Override
    protected String doInBackground(Object... params) {
        String jsonStr = null; // 声明一个字符串用来接收返回的json数据
        // The loop ends at the first attempt that yields a body, after MAX_RETRY_TIME attempts, or
        // on cancellation; every failure path sets jsonStr to null, which keeps the loop going.
        while (jsonStr == null && retryCount < MAX_RETRY_TIME) { // 返回的jsonStr为null且请求次数小于3次时继续请求
            if (isCancelled()) { // 判断异步任务是否已取消
                jsonStr = null;
                break; // 跳出循环
            }
            HttpURLConnection urlConn = null;
            try {
                String urlString = (String) params[0]; // 获取到传入的地址
                String requestParams;

                // The login, register and device-activation URLs get their parameters as JSON
                // through HttpUtil.JSONParams, and every other URL gets a form string; matching is
                // by exact string, so a different scheme or a trailing slash selects form
                // encoding.
                if (urlString.equals("http://api.example/user/login")
                        || urlString.equals("http://api.example/user/register") || urlString.equals("http://api.example/report/deviceActive")) {
                    requestParams = HttpUtil.JSONParams((HashMap) params[1]);
                } else {
                    requestParams = HttpUtil.prepareParam((HashMap) params[1]); // 把请求参数变成字符串，如u=admin&p=123456
                }

                L.e(TAG, "第" + retryCount + "次请求");
                L.e(TAG, "请求URL：" + urlString);
                L.e(TAG, "请求参数：" + requestParams);

                String method = (String) params[2];

                if ("POST".equals(method)) {
                    URL url = new URL(urlString);
                    urlConn = (HttpURLConnection) url.openConnection(); // 打开链接
                    urlConn.setRequestMethod("POST"); // 请求方式
                    // 设置输出
                    urlConn.setDoOutput(true);
                } else if ("GET".equals(method)) {
                    // For GET the encoded parameters follow "?" even when they are empty, which
                    // gives a URL such as "url?".
                    URL url = new URL(urlString + "?" + requestParams);

                    urlConn = (HttpURLConnection) url.openConnection();
                    urlConn.setRequestMethod("GET");
                }

                // Only "POST" and "GET" open a connection; with any other method urlConn is still
                // null here, and the resulting exception is caught below and counted as a failed
                // attempt.
                urlConn.setConnectTimeout(TIME_OUT);
                // 设置连接的超时时间
                urlConn.setUseCaches(false);
                // 不使用缓存

                urlConn.setInstanceFollowRedirects(true);
                urlConn.setRequestProperty("Charset", "UTF-8");

                // 登录、注册与设备激活上报使用json格式请求
                if (urlString.equals("http://api.example/user/login")|| urlString.equals("http://api.example/user/register") || urlString.equals("http://api.example/report/deviceActive")) {
                    // The JSON content type and Is-Encrypt set to 1 go only to the same three URLs
                    // that use JSON encoding above, and they must be set before connect.
                    urlConn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                    urlConn.setRequestProperty("Is-Encrypt", "1");
                }

                // Every setting above must be applied before this call; the POST body is written
                // afterwards through getOutputStream.
                urlConn.connect();// 开始连接

                // 发送参数
                if ("POST".equals(method)) {
                    DataOutputStream dos = new DataOutputStream(urlConn.getOutputStream());
                    dos.write(requestParams.getBytes(StandardCharsets.UTF_8));

                    dos.flush();
                    dos.close();
                }
                // Only status 200 counts as success; any other code, including other 2xx codes,
                // leaves jsonStr null and leads to another attempt.
                if (urlConn.getResponseCode() == HttpURLConnection.HTTP_OK) // 判断请求是否成功
                {
                    // 开始接收数据
                    InputStream inputStream = urlConn.getInputStream();
                    byte[] data = readStream(inputStream);
                    jsonStr = new String(data, StandardCharsets.UTF_8);
                    L.e(TAG, "请求成功，返回数据如下：" + jsonStr);
                } else {
                    L.e(TAG, "请求失败");
                    jsonStr = null;
                }
            } catch (ProtocolException e) {
                L.e(TAG, "CS93GameSDKMasterAsyTask-ProtocolException");
                e.printStackTrace();
                jsonStr = null;
            } catch (IOException e) {
                L.e(TAG, "CS93GameSDKMasterAsyTask-IOException");
                e.printStackTrace();
                jsonStr = null;
            } catch (Exception e) {
                jsonStr = null;
                L.e(TAG, "CS93GameSDKMasterAsyTask-Exception" + e.toString());
                e.printStackTrace();
            } finally {
                // Runs on success and on failure, so each attempt opens and closes its own
                // connection.
                if (urlConn != null) {
                    urlConn.disconnect();
                }
            }
            // Incremented after every attempt, successful ones included, so retryCount ends equal
            // to the number of attempts made.
            retryCount++; // 每请求一次，次数加一
        }
        return jsonStr; // 返回得到的json数据；
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if(progressDialog != null){
            progressDialog.dismiss();
        }
        // Nothing is delivered after a cancel, and callBack is cleared so it fires at most once; a
        // null result after all attempts is reported through onCancel, the same callback used for
        // cancellation.
        if (callBack != null && !isCancelled()) {
            L.i(TAG, "网络请求:onPostExecute：" + result);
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
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // On cancel the dialog is dismissed and onCancel is called once, and clearing callBack
        // stops onPostExecute from delivering again.
        if (callBack != null) {
            L.e(TAG, "网络请求:onCancelled()");
            callBack.onCancel();
            callBack = null;
        }
    }

}
