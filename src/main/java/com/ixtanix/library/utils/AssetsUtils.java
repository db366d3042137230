/*
 * Reads a whole asset file into a String, decoding its bytes as UTF-8.
 */
package com.ixtanix.library.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * assets 读取工具类
 */
public class AssetsUtils {

    /**
     * 读取整个assets文件(UTF-8)
     */
    public static String readText(Context context, String assetName) throws IOException {
        InputStream in = context.getAssets().open(assetName);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            // Copies in 8 KB chunks until read returns -1; decoding only after all bytes are
            // gathered keeps multi-byte characters that span chunks intact.
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            // Closes the asset stream even when reading or decoding throws.
            in.close();
        }
    }
}
