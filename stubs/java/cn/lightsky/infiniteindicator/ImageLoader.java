/*
 * Stand-in for the InfiniteIndicator banner library (not served by any registry here):
 * the loader a banner shows each page's picture through (the app's UILoader implements it).
 */
package cn.lightsky.infiniteindicator;

import android.content.Context;
import android.widget.ImageView;

public interface ImageLoader {
    void load(Context context, ImageView targetView, Object res);
}
