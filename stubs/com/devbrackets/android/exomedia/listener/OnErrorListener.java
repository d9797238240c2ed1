// Stand-in for ExoMedia 4.x's OnErrorListener: not the real library. Same signature: returns
// whether the error was handled.
package com.devbrackets.android.exomedia.listener;

public interface OnErrorListener {
    boolean onError(Exception e);
}
