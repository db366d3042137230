/*
 * Helpers for Android resources and drawables. Most methods read strings, colors, string arrays
 * and drawables through the application-wide context from DamaiLibraryApplication. Others build a
 * darker copy of a bitmap drawable and pair it with the normal image in a StateListDrawable for
 * pressed feedback, or attach drawables and text to a TextView.
 */
package com.ixtanix.library.utils;

import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.ArrayRes;
import android.text.TextUtils;
import android.widget.TextView;

import com.ixtanix.library.DamaiLibraryApplication;

/**
 * description: ResourceUtil
 */
public class ResourceUtil {
    
    
    /***
     * 该方法作用：长按状态图片变暗
     */
    public static Drawable getDrawableForPressed(Drawable drawable) {
        Drawable drawablePressed = null;
        // Only bitmap drawables are handled; any other drawable, or null, returns null.
        if (drawable != null && drawable instanceof BitmapDrawable) {
            // A lightness of 180 out of 255 scales each color channel to about 0.71, which darkens
            // the image.
            Bitmap bitmap = changeBitmapLightness(((BitmapDrawable) drawable).getBitmap(), 180);
            drawablePressed = new BitmapDrawable(null, bitmap);
        }
        return drawablePressed;
    }
    
    /***
     * 该方法作用：获取普通状态和按下状态图片
     */
    public static Drawable getDrawable(Drawable drawableNormal, Drawable drawablePressed) {
        StateListDrawable bg = new StateListDrawable();
        // State sets are matched in the order they are added, so the pressed entry must come
        // first; the empty set matches every state and would otherwise always win.
        bg.addState(new int[] {android.R.attr.state_pressed}, drawablePressed);
        bg.addState(new int[] {}, drawableNormal);
        return bg;
    }
    
    /***
     * 该方法作用：设置亮度
     */
    public static Bitmap changeBitmapLightness(Bitmap source, int lightness) {
        int width = source.getWidth();
        int height = source.getHeight();
        
        // The result goes into a new ARGB_8888 bitmap of the same size, so the source bitmap is
        // left as it was.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        ColorMatrix mColorMatrix = new ColorMatrix();
        mColorMatrix.reset();
        // Red, green and blue are multiplied by lightness/255 while alpha stays at 1; a lightness
        // of 300 multiplies by about 1.18, and channels are clamped at 255.
        mColorMatrix.setScale(lightness / 255f, lightness / 255f, lightness / 255f, 1);
        paint.setColorFilter(new ColorMatrixColorFilter(mColorMatrix));
        canvas.drawBitmap(source, 0, 0, paint);
        return bitmap;
    }

    /**
     * 获取字符串资源文件(资源文件中的格式化)
     * @return String
     */
    public static String getString(int res, Object... formatArgs) {
        // formatArgs fill the resource's format placeholders, as in String.format.
        return DamaiLibraryApplication.getContext().getResources().getString(res, formatArgs);
    }

    /**
     * 获取字符串资源文件
     * @return String
     */
    public static String getString(int res) {
        return DamaiLibraryApplication.getContext().getResources().getString(res);
    }

    /**
     * 获取颜色
     * @return int
     */
    public static int getColor(int res) {
        return DamaiLibraryApplication.getContext().getResources().getColor(res);
    }

    /**
     * 获取xml的drawable
     */
    public static Drawable getDrawable(int res) {
        return DamaiLibraryApplication.getContext().getResources().getDrawable(res);
    }
    
    /**
     * 根据图片文件名称获取ResId
     * @param pResName pResName
     * @return ResId
     */
    public static int getResIdByResName(String pResName) {
        ApplicationInfo appInfo = DamaiLibraryApplication.getContext().getApplicationInfo();
        // Looks up a drawable by name in the app's own package; getIdentifier returns 0 when no
        // resource has that name.
        return DamaiLibraryApplication.getContext().getResources().getIdentifier(pResName, "drawable",
            appInfo.packageName);
    }

    public static String[] getStringArray(@ArrayRes int pArrayResId) {
        return DamaiLibraryApplication.getContext().getResources().getStringArray(pArrayResId);
    }

    public static void setTextViewDrawableRight(TextView pTextView, int pResId) {

        Drawable pic = DamaiLibraryApplication.getContext().getResources().getDrawable(pResId);
        // setCompoundDrawables uses the drawable's current bounds, so they are set here first or
        // the image would not show.
        pic.setBounds(0,0,pic.getMinimumWidth(),pic.getMinimumHeight());
        pTextView.setCompoundDrawables(null, null, pic, null);

    }

    public static void setTextViewDrawableLeft(TextView pTextView, int pResId) {
        Drawable drawable = DamaiLibraryApplication.getContext().getResources().getDrawable(pResId);
        // The intrinsic-bounds variant sizes the drawable itself, so no setBounds call is needed.
        pTextView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    public static void setTextViewDrawableTop(TextView pTextView, int pResId) {

        Drawable pic = DamaiLibraryApplication.getContext().getResources().getDrawable(pResId);
        pic.setBounds(0,0,pic.getMinimumWidth(),pic.getMinimumHeight());
        pTextView.setCompoundDrawables(null, pic, null, null);
    }

    public static void setTextViewText(TextView pTextView, String pString) {
        // Null and empty text both clear the view.
        if (!TextUtils.isEmpty(pString)) {
            pTextView.setText(pString);
        } else {
            pTextView.setText("");
        }
    }

}
