// Stand-in for ExoMedia 4.x's ScaleType: not the real library. Only the value this app uses.
package com.devbrackets.android.exomedia.core.video.scale;

public enum ScaleType {
    FIT_CENTER
}
