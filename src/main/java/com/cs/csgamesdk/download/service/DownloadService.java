/*
 * Started service that downloads one file per start request on its own thread and then stops for
 * that request's id; bound clients get a DownloadBinder that returns the service itself. The body
 * is written to a .tmp file beside the target and renamed to the target only after it has been
 * read to the end, so a half-written body sits only in the .tmp file. On success the absolute path
 * is saved under the "updataFile" preference; failures are only logged.
 */
package com.cs.csgamesdk.download.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import com.cs.csgamesdk.util.L;
import com.cs.csgamesdk.util.SharedPreferenceUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 更新包下载服务：startService 时带上 extra "url"，在后台线程下载到应用的外部文件目录，
 * 完成后把文件路径保存到 SharedPreferences 的 "updataFile"
 */
public class DownloadService extends Service {

    private static final String TAG = "DownloadService";
    /**
     * 30 000 ms, used both for connecting and for each read.
     */
    private static final int TIME_OUT = 30 * 1000;

    /**
     * Created once per service, so every bind returns the same binder.
     */
    private final DownloadBinder mBinder = new DownloadBinder(this);

    public static class DownloadBinder extends Binder {
        private final DownloadService mService;

        DownloadBinder(DownloadService service) {
            this.mService = service;
        }

        public DownloadService getService() {
            return mService;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // A null intent, or a url that is missing or empty, starts no thread.
        final String url = intent == null ? null : intent.getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    download(url);
                    // stopSelf(startId) stops the service only if no newer start request has
                    // arrived, so downloads started later keep it running.
                    stopSelf(startId);
                }
            }).start();
        }
        // The system does not restart the service if it is killed, so an interrupted download is
        // not resumed.
        return START_NOT_STICKY;
    }

    private void download(String url) {
        // The external files dir can be null, for example when that storage is unavailable; the
        // internal files dir is then used.
        File dir = getExternalFilesDir(null);
        if (dir == null) {
            dir = getFilesDir();
        }
        // The file name is the URL's last path segment, so a URL ending in /files/game.apk gives
        // game.apk; a URL with no path segment gives update.apk.
        String name = Uri.parse(url).getLastPathSegment();
        if (TextUtils.isEmpty(name)) {
            name = "update.apk";
        }
        File target = new File(dir, name);
        File temp = new File(dir, name + ".tmp");
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIME_OUT);
            conn.setReadTimeout(TIME_OUT);
            // Any status other than 200 counts as failure, and nothing is written.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                L.e(TAG, "下载失败：HTTP " + conn.getResponseCode());
                return;
            }
            dir.mkdirs();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.close();
            in.close();
            // An older file with the same name is removed before the rename.
            if (target.exists()) {
                target.delete();
            }
            if (!temp.renameTo(target)) {
                throw new IOException("rename failed: " + target);
            }
            SharedPreferenceUtil.savePreference(this, "updataFile", target.getAbsolutePath());
            L.i(TAG, "下载完成：" + target.getAbsolutePath());
        } catch (IOException e) {
            L.e(TAG, "下载失败：" + e);
            temp.delete();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
