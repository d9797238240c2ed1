/*
 * Sets up process-wide state when the app starts. It builds a user-agent string from the system
 * http.agent property plus "(versionCode;versionName)" and stores it in preferences. It also sets
 * a StrictMode VM policy on newer devices and keeps static references to itself and its context.
 * It holds the fragment-tag and intent-key constants used by the activities, along with a
 * notification counter.
 */
package com.renvitix.ds.studio.videostatus.with.video.player.VideoPlayer.Activity;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.StrictMode;

import com.renvitix.ds.studio.videostatus.with.video.player.CoomonUtils.Tills.Debug;
import com.renvitix.ds.studio.videostatus.with.video.player.CoomonUtils.Tills.Utils;

public class MyApplication extends Application {
    public static boolean ADMOBADS = true;
    public static final String FOLDERS = "folders";

    public static final String FOLDER_NAME = "folder_name";
    public static final String FOLDER_PATH = "folder_path";
    public static final String VIDEOS = "videos";
    public static final String OPENED_FOLDER = "open_folder";
    public static final String ANDROID_CHANNEL_ID = "com.renvitix.ds.studio.videostatus.with.video.playerANDROID";
    public int notificationCount;
    private static Context context;
    private static MyApplication mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        notificationCount = 0;
        try {
            // With versionCode 12 and versionName "1.3", for example, this gives "(12;1.3)", which
            // is appended with no separator.
            String appVersion = "(" + getApplicationContext().getPackageManager()
                    .getPackageInfo(getApplicationContext().getPackageName(), 0).versionCode + ";" +
                    getApplicationContext().getPackageManager()
                            .getPackageInfo(getApplicationContext().getPackageName(), 0).versionName + ")";
            String useragent = System.getProperty("http.agent");
            useragent = useragent + appVersion;
            Utils.setPref(getApplicationContext(), "User_Agent", useragent);
            Debug.e("onCreate", "http.agent:" + Utils.getPref(getApplicationContext(), "User_Agent", ""));
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the exception is logged and no user agent is stored.
            Debug.PrintException(e);
        }

        // The static context is set only the first time through, and it is the application itself,
        // not an activity.
        if (context == null) context = this;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }
        // getInstance returns null until this assignment has run.
        mInstance = this;
    }

    public static Context getContext() {
        return context;
    }

    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

    /**
     * The counter starts at 0 on each process start and only goes up.
     */
    public void incrementCount() {
        notificationCount++;
    }
}
