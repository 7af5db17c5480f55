package com.cs.csgamesdk.imageloader;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 图片加载，交给 Glide
 */
public class ImageLoader {

    private final Context mContext;

    public ImageLoader(Context context) {
        this.mContext = context;
    }

    /**
     * 把url的图片显示到view上
     */
    public void displayImage(String url, ImageView view) {
        if (view == null) {
            return;
        }
        Glide.with(mContext).load(url).into(view);
    }
}
