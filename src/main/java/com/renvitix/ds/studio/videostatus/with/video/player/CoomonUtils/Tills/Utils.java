package com.renvitix.ds.studio.videostatus.with.video.player.CoomonUtils.Tills;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import com.renvitix.ds.studio.videostatus.with.video.player.DPImgview.ChangeConstants;
import com.renvitix.ds.studio.videostatus.with.video.player.DPImgview.Constant;

import java.io.File;

/**
 * Preference and device helpers shared by the whole app. Preferences live in the default
 * shared preferences file.
 */
public class Utils {

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void setPref(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static String getPref(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void setPref(Context context, String key, Boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getPref(Context context, String key, Boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Restricts the intent to the given app, so a chooser built from it offers only that app's
     * targets.
     */
    public static void filterByPackageName(Context context, Intent intent, String packageName) {
        intent.setPackage(packageName);
    }

    /**
     * The context dialogs are built on: the parent activity when this one is embedded in another.
     */
    public static Context GetDialogContext(Activity activity) {
        return activity.getParent() != null ? activity.getParent() : activity;
    }

    public static boolean isInternetConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Returns the path of the folder saved images go to (Category_name under
     * Constant.storagePath); with create true the folder is made when missing.
     */
    public static String CreateDir(Context context, boolean create) {
        File dir = new File(Constant.storagePath, ChangeConstants.Category_name);
        if (create && !dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
