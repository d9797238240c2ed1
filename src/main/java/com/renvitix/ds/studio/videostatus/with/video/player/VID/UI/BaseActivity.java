/*
 * Base activity with two helpers: getActivity returns the activity itself, and showToast shows a
 * short toast.
 */
package com.renvitix.ds.studio.videostatus.with.video.player.VID.UI;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

public class BaseActivity extends AppCompatActivity {

    public Activity getActivity() {
        return this;
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
