/*
 * Wraps an indeterminate ProgressBar in a dialog that stays up until ClosePD is called; showing
 * and dismissing are both guarded against repeat calls.
 */
package com.renvitix.ds.studio.videostatus.with.video.player.progressview;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A borderless, non-cancelable dialog holding only a spinning ProgressBar in the loader colour.
 */
public class MaterialProgressDialog extends Dialog {

    private final Activity activity;
    private final ProgressBar progressBar;

    public MaterialProgressDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        // Must come before setContentView, as the platform requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);
        progressBar = new ProgressBar(activity);
        progressBar.setIndeterminate(true);
        setContentView(progressBar);
    }

    public void setLoaderColor(int color) {
        // mutate() keeps the colour filter on this bar's drawable instead of its shared state.
        progressBar.getIndeterminateDrawable().mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    public void run() {
        // A finishing activity is skipped so that no window is added for it.
        if (!isShowing() && !activity.isFinishing()) {
            show();
        }
    }

    public void ClosePD() {
        if (isShowing()) {
            dismiss();
        }
    }
}
