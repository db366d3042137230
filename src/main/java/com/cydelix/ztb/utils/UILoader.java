/*
 * Lets the banner indicator load each page's picture through ImageLoaderManager, with a small
 * default image as the placeholder.
 */
package com.cydelix.ztb.utils;

import android.content.Context;
import android.widget.ImageView;

import com.ixtanix.library.manager.ImageLoaderManager;
import com.cydelix.ztb.R;

import cn.lightsky.infiniteindicator.ImageLoader;

/**
 * Loads a banner page's picture (its URL) through the library's ImageLoaderManager.
 */
public class UILoader implements ImageLoader {

    @Override
    public void load(Context context, ImageView targetView, Object res) {
        // A null res is passed on as a null URL instead of calling toString on it, and the loader
        // then shows the placeholder.
        ImageLoaderManager.getInstances().loadImage(res == null ? null : res.toString(), targetView,
                R.drawable.icon_image_default_little);
    }
}
