package com.renvitix.ds.studio.videostatus.with.video.player.VID.UI;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.renvitix.ds.studio.videostatus.with.video.player.R;

/**
 * Shows the section's name for a moment, then opens Vid_Main in its place.
 */
public class SplashScreen extends AppCompatActivity {

    private static final int SPLASH_TIME_MS = 1000;
    private final Handler handler = new Handler();
    private final Runnable openMain = new Runnable() {
        @Override
        public void run() {
            startActivity(new Intent(SplashScreen.this, Vid_Main.class));
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        handler.postDelayed(openMain, SPLASH_TIME_MS);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving with back before the delay ends does not open the main screen.
        handler.removeCallbacks(openMain);
    }
}
