/*
 * Static device queries: screen width and dp-to-px conversion from display metrics, external
 * storage state, whether a process is running, whether the soft keyboard is up, and whether given
 * map apps are installed. The overloads without a Context use the library application's context.
 */
package com.ixtanix.library.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Environment;
import android.view.View;

import com.ixtanix.library.DamaiLibraryApplication;

import java.util.List;

/**
 * 设备相关工具类: screen size, dp conversion, storage, running app and installed map apps.
 */
public class TDevice {

    /**
     * 屏幕宽度(px)
     */
    public static float getScreenWidth() {
        return DamaiLibraryApplication.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int dip2px(Context context, double dpValue) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5
        // + 0.5, so 5.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(float dpValue) {
        return dip2px(DamaiLibraryApplication.getContext(), dpValue);
    }

    /**
     * 是否存在SD卡
     */
    public static boolean isExistSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 应用进程是否在运行
     */
    public static boolean isRunning(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Compares exact process names from the list the system returns to this app; a null list
        // counts as not running.
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (packageName.equals(info.processName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 软键盘是否显示: the visible frame of the window is more than 100dp shorter than the root view.
     */
    public static boolean isKeyboardShow(View rootView) {
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        // The gap between the root view's bottom and the visible frame's bottom is the height
        // covered, such as by a keyboard.
        int heightDiff = rootView.getBottom() - r.bottom;
        // The threshold is 100 dp: at density 2 that is 200 px.
        return heightDiff > 100 * rootView.getResources().getDisplayMetrics().density;
    }

    /**
     * 是否安装了高德地图
     */
    public static boolean isInstalledNavi(Context context) {
        return isInstalled(context, "com.autonavi.minimap");
    }

    /**
     * 是否安装了百度地图
     */
    public static boolean isInstalledBaiduMap(Context context) {
        return isInstalled(context, "com.baidu.BaiduMap");
    }

    /**
     * 是否安装了腾讯地图
     */
    public static boolean isInstalledQQMap(Context context) {
        return isInstalled(context, "com.tencent.map");
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, and
            // that becomes false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
