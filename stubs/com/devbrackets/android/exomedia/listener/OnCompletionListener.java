// Stand-in for ExoMedia 4.x's OnCompletionListener: not the real library. Same signature.
package com.devbrackets.android.exomedia.listener;

public interface OnCompletionListener {
    void onCompletion();
}
