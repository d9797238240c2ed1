/*
 * Reads the default display's metrics through the WindowManager on each call and returns the width
 * or the height, converted to dp when asked.
 */
package com.renvitix.ds.studio.videostatus.with.video.player.VideoPlayer.VideoDetail;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * The display's current size, in pixels ("pixel") or density-independent pixels ("dp").
 */
public class ScreenUtil {

    public static int getDeviceWidth(Context context, String unit) {
        DisplayMetrics metrics = getMetrics(context);
        return convert(metrics.widthPixels, metrics, unit);
    }

    public static int getDeviceHeight(Context context, String unit) {
        DisplayMetrics metrics = getMetrics(context);
        return convert(metrics.heightPixels, metrics, unit);
    }

    private static DisplayMetrics getMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    /**
     * Any unit other than "dp", null included, returns raw pixels. For dp the pixels are divided
     * by the density and rounded, so 1080 px at density 3.0 gives 360.
     */
    private static int convert(int pixels, DisplayMetrics metrics, String unit) {
        if ("dp".equals(unit)) {
            return Math.round(pixels / metrics.density);
        }
        return pixels;
    }
}
