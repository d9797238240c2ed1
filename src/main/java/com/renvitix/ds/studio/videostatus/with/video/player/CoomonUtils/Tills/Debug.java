/*
 * Thin static wrappers over Android's error log; PrintException logs under the tag Debug with the
 * exception's stack trace.
 */
package com.renvitix.ds.studio.videostatus.with.video.player.CoomonUtils.Tills;

import android.util.Log;

public class Debug {

    private static final String TAG = "Debug";

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void PrintException(Exception e) {
        Log.e(TAG, "" + e.getMessage(), e);
    }
}
