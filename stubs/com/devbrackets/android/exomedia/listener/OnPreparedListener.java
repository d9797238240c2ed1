// Stand-in for ExoMedia 4.x's OnPreparedListener: not the real library. Same signature.
package com.devbrackets.android.exomedia.listener;

public interface OnPreparedListener {
    void onPrepared();
}
