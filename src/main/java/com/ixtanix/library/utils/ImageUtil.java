/*
 * Image helpers: decodes a scaled-down thumbnail from a file, resolves file and content Uris to
 * filesystem paths, and writes a drawable resource out as a PNG. copyDrawImageToSD writes to the
 * path that getImagePathFromFileName builds, so the path returned for a name is where that PNG
 * lands.
 */
package com.ixtanix.library.utils;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具类
 */
public class ImageUtil {

    /**
     * 获取图片缩略图 of the given size (centre crop).
     */
    public static Bitmap loadImgThumbnail(String filePath, int w, int h) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first decode reads only the width and height, without allocating pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, opts);
        int sample = 1;
        // Doubles the sample size while the halved image would still cover the target: a 4000x3000
        // file for 200x200 stops at 8 and decodes to 500x375.
        while (opts.outWidth / (sample * 2) >= w && opts.outHeight / (sample * 2) >= h) {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        // extractThumbnail then scales and centre-crops the decoded bitmap to exactly w by h.
        return ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(filePath, opts), w, h);
    }

    /**
     * 非标准Uri(file://)的绝对路径; "" for any other Uri.
     */
    public static String getAbsolutePathFromNoStandardUri(Uri uri) {
        if (uri != null && "file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        return "";
    }

    /**
     * 标准Uri(content://)在媒体库中的绝对路径; null when not found.
     */
    public static String getAbsoluteImagePath(Activity context, Uri uri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            // Reads the DATA column of the first row only; an empty result gives null.
            return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(proj[0])) : null;
        } finally {
            // Closes the cursor on every path, including when the column is missing and
            // getColumnIndexOrThrow throws.
            cursor.close();
        }
    }

    /**
     * 将drawable图片保存到存储(PNG), at getImagePathFromFileName(context, fileName).
     */
    public static void copyDrawImageToSD(Context context, int resId, String fileName) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        try {
            FileOutputStream out = new FileOutputStream(getImagePathFromFileName(context, fileName));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            // An IOException from opening or closing the file is only printed, and the caller is
            // not told.
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static String getImagePathFromFileName(Context context, String fileName) {
        File dir = context.getExternalFilesDir(null);
        // Prefers app-specific external storage and falls back to internal files when that is
        // unavailable; "logo" maps to logo.png there.
        return new File(dir != null ? dir : context.getFilesDir(), fileName + ".png").getAbsolutePath();
    }
}
