/*
 * Answers whether the device is online by delegating to Utils.isInternetConnected, giving this
 * package a static entry point for that check.
 */
package com.renvitix.ds.studio.videostatus.with.video.player.VideoPlayer.StaticDataUtils;

import android.content.Context;

import com.renvitix.ds.studio.videostatus.with.video.player.CoomonUtils.Tills.Utils;

public class NetworkStatus {

    /**
     * True when the active network is connected.
     */
    public static boolean getConnectivityStatus(Context context) {
        return Utils.isInternetConnected(context);
    }
}
