/*
 * Wraps Glide so a url load into an ImageView reuses the picture already shown as both the
 * placeholder and the error image.
 */
package com.cs.csgamesdk.imageloader;

import android.content.Context;
import android.graphics.drawable.Drawable;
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
     * 把url的图片显示到view上；加载中和加载失败时仍显示view原有的图片
     */
    public void displayImage(String url, ImageView view) {
        if (view == null) {
            return;
        }
        // Read before the load starts, since Glide replaces it; a view with no drawable passes
        // null for both.
        Drawable own = view.getDrawable();
        Glide.with(mContext).load(url).placeholder(own).error(own).into(view);
    }
}
