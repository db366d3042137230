package com.ixtanix.library.manager;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 图片加载管理, over Universal-Image-Loader (configured in DamaiLibraryApplication).
 */
public class ImageLoaderManager {

    private static final ImageLoaderManager INSTANCE = new ImageLoaderManager();
    public static ImageLoaderManager getInstances() {
        return INSTANCE;
    }

    /**
     * Makes sure the loader is set up (the application configures it first).
     */
    public void attach(Context context) {
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
        }
    }

    public void loadImage(String url, ImageView imageView) {
        loadImage(url, imageView, 0);
    }

    /**
     * placeholderRes (0 = none) shows while loading, for an empty url and on failure.
     */
    public void loadImage(String url, ImageView imageView, int placeholderRes) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholderRes)
                .showImageForEmptyUri(placeholderRes)
                .showImageOnFail(placeholderRes)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }
}
