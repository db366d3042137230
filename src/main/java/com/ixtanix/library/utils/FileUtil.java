/*
 * File helpers: extracts a path's extension, totals a directory's size recursively and formats it
 * with a unit, and deletes a directory's contents while keeping the directory itself.
 */
package com.ixtanix.library.utils;

import android.text.TextUtils;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 文件工具类
 */
public class FileUtil {

    /**
     * 文件扩展名(不含点); "" when there is none.
     */
    public static String getFileFormat(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        int dot = path.lastIndexOf('.');
        // A dot before the last slash belongs to a directory name, so a/b.c/d gives "" while
        // a/d.txt gives txt; a trailing dot gives "".
        return dot < 0 || dot < path.lastIndexOf('/') ? "" : path.substring(dot + 1);
    }

    /**
     * 目录大小, e.g. "1.2M"; defaultText when the directory is missing or empty.
     */
    public static String getDirSizeInfo(String dirPath, String defaultText) {
        long size = getDirSize(new File(dirPath));
        // Zero covers a missing directory, an empty one and one holding only empty files.
        if (size <= 0) {
            return defaultText;
        }
        DecimalFormat df = new DecimalFormat("#.#");
        // Units step by 1024: 1536 bytes gives 1.5K, and #.# drops a trailing .0, so 2048 gives
        // 2K.
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "K";
        } else if (size < 1024L * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "M";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "G";
    }

    private static long getDirSize(File file) {
        if (!file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles gives null when the path can't be listed, so such a directory counts as 0.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getDirSize(child);
            }
        }
        return size;
    }

    /**
     * 清空目录内容(保留目录本身)
     */
    public static void emptyDir(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // Subdirectories are emptied first because delete removes only an empty directory;
                // a failed delete is ignored.
                if (child.isDirectory()) {
                    emptyDir(child);
                }
                child.delete();
            }
        }
    }
}
