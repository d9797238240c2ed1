/*
 * Shows the static about screen from its layout resource when the activity is created.
 */
package com.renvitix.ds.studio.videostatus.with.video.player.VideoPlayer.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.renvitix.ds.studio.videostatus.with.video.player.R;

public class AboutUs extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutus);
    }

}
