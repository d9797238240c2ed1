/*
 * A LinearLayoutManager that only forwards the context, so it lays items out vertically like the
 * default.
 */
package com.renvitix.ds.studio.videostatus.with.video.player.VID.utility;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

public class MyLinearLayoutManager extends LinearLayoutManager {

    public MyLinearLayoutManager(Context context) {
        super(context);
    }
}
