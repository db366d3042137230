/*
 * Waits for a view's next global layout, removes its own listener and passes the view's width and
 * height to a callback once.
 */
package com.ixtanix.library.utils;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * View 工具类
 */
public class ViewUtil {

    /**
     * Reports the view's size once, after its first layout.
     */
    public static void getViewWidthAndHeight(final View view, final ViewInfoListener listener) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes it fire once; left attached, every later
                // layout pass would report again.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                listener.viewInfo(view.getWidth(), view.getHeight());
            }
        });
    }

    public interface ViewInfoListener {
        void viewInfo(int width, int height);
    }
}
