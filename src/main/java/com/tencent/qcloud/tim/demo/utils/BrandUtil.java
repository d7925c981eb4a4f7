/*
 * Tells whether each of three store apps is present on the device by looking up its package name.
 * The three public checks differ only in the name they pass to isInstalled.
 */
package com.tencent.qcloud.tim.demo.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Whether the store apps the shop opens (PDD, JD, Taobao) are installed, asked of the package manager.
 */
public class BrandUtil {
    private static final String PDD_PACKAGE = "com.xunmeng.pinduoduo";
    private static final String JD_PACKAGE = "com.jingdong.app.mall";
    private static final String TB_PACKAGE = "com.taobao.taobao";

    public static boolean isInstallPdd(Context context) {
        return isInstalled(context, PDD_PACKAGE);
    }

    public static boolean isInstallJd(Context context) {
        return isInstalled(context, JD_PACKAGE);
    }

    public static boolean isInstallTb(Context context) {
        return isInstalled(context, TB_PACKAGE);
    }

    private static boolean isInstalled(Context context, String packageName) {
        // getPackageInfo throws NameNotFoundException for a package that is not installed, so
        // reaching the return means the lookup found it. Flag 0 asks for no extra details.
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
