/*
 * Renders a dialog's window into a bitmap and saves it as a PNG. It first tries MediaStore in the
 * shared Pictures collection, and if that yields null it writes a file to the app's Pictures
 * folder. Errors are logged and never thrown to the caller, and the resulting URI or path is only
 * logged.
 */
package com.cs.csgamesdk.util;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * 截图保存到相册
 */
public class ScreenUtils {

    private static final String TAG = "GameSDK:ScreenUtils";

    /**
     * 把对话框窗口画成图片，以 PNG 存入相册（MediaStore 的 Pictures），不行时存入 Pictures 目录
     */
    public static void screenShot(Context context, Dialog dialog) {
        try {
            View view = dialog.getWindow().getDecorView();
            // A window not yet laid out has zero size. Measuring with the screen size as an upper
            // bound and then laying it out gives it a real size, which createBitmap needs because
            // it rejects a zero width or height.
            if (view.getWidth() <= 0 || view.getHeight() <= 0) {
                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                view.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.AT_MOST));
                view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            }
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            // The millisecond timestamp keeps the names of successive shots apart.
            String name = "account_" + System.currentTimeMillis() + ".png";
            // saveToMediaStore returns null instead of throwing, which is what lets the file
            // fallback run.
            String saved = saveToMediaStore(context, bitmap, name);
            if (saved == null) {
                saved = saveToPictures(context, bitmap, name);
            }
            Log.i(TAG, "screenshot saved: " + saved);
        } catch (Exception e) {
            Log.e(TAG, "screenshot failed: " + e);
        }
    }

    private static String saveToMediaStore(Context context, Bitmap bitmap, String name) {
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            // RELATIVE_PATH places the image under the shared Pictures folder.
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
            Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                return null;
            }
            OutputStream out = context.getContentResolver().openOutputStream(uri);
            if (out == null) {
                return null;
            }
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                // Closing in finally releases the stream even when compress throws.
                out.close();
            }
            return uri.toString();
        } catch (Exception e) {
            // Any failure here is logged as a warning and turned into null, so screenShot falls
            // back to saveToPictures.
            Log.w(TAG, "MediaStore save failed: " + e);
            return null;
        }
    }

    private static String saveToPictures(Context context, Bitmap bitmap, String name) throws Exception {
        // getExternalFilesDir is the app-specific external folder, not the shared gallery, and it
        // is null when external storage is unavailable. The internal files directory is used in
        // that case.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        // If mkdirs cannot create the folder, the exception reaches screenShot's catch and is
        // logged as a failed screenshot.
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IllegalStateException("cannot create " + dir);
        }
        File file = new File(dir, name);
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        return file.getAbsolutePath();
    }
}
