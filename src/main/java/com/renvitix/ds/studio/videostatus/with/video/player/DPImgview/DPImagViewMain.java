/*
 * Builds a menu screen whose seven category rows each open DPImagViewGrid with a different
 * "url_path" extra, while also showing ads. During onCreate the layout is inflated, the toolbar
 * becomes the action bar with an up arrow that acts as back, an AdMob interstitial is requested
 * and shown as soon as it loads, and a Facebook native ad is rendered into a container when it
 * arrives. The activity itself is the click listener for every row, and onClick picks the extra
 * from the clicked view's id.
 */
package com.renvitix.ds.studio.videostatus.with.video.player.DPImgview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdViewAttributes;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.renvitix.ds.studio.videostatus.with.video.player.R;

public class DPImagViewMain extends AppCompatActivity implements View.OnClickListener {
    /**
     * Bound in onCreate after setContentView, so they are null until then; each row uses this
     * activity as its click listener.
     */
    LinearLayout ll_english, ll_hindi, ll_gujrati, ll_love, ll_hug, ll_gu_romance, ll_importent_thing;
    private InterstitialAd interstitialAd;

    /**
     * Shows the interstitial only when it has finished loading; otherwise it shows a toast and
     * asks for a new load, which loadInterstitialAd skips if one is already in progress.
     */
    private void showInterstitial() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            Toast.makeText(this, "Ad did not load", Toast.LENGTH_SHORT).show();
            loadInterstitialAd();
        }
    }

    /**
     * Dereferences interstitialAd without a null check, so it must only run after onCreate has
     * constructed it.
     */
    private void loadInterstitialAd() {
        // Request a new ad if one isn't already loading or loaded.
        if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }
    }

    private LinearLayout llroot;
    private Toolbar toolbar;
    /**
     * Receives the rendered native ad view from the native ad listener.
     */
    LinearLayout nativeAdContainer;

    /**
     * Lets callers open this screen from any Context without building the Intent themselves.
     */
    public static void startActivity(@NonNull final Context context) {
        context.startActivity(new Intent(context, DPImagViewMain.class));
    }


    private void initUi() {

        setSupportActionBar(toolbar);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imgview_main);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here only because setSupportActionBar was called on the
        // line before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The toolbar's up arrow behaves exactly like the system back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        llroot = (LinearLayout) findViewById(R.id.llroot);
        nativeAdContainer = (LinearLayout) findViewById(R.id.native_ad_container);


        // The unit id and listener are set before loadInterstitialAd, so the onAdLoaded callback
        // for the first request is not missed.
        interstitialAd = new InterstitialAd(DPImagViewMain.this);
        interstitialAd.setAdUnitId(getString(R.string.admob_Interstial));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Shows the ad as soon as loading completes, so it appears over this screen
                // without any user action.
                showInterstitial();
            }

            @Override
            public void onAdClosed() {

            }

        });
        loadInterstitialAd();

        // Declared final so the anonymous listener below can pass this same instance to
        // NativeAdView.render.
        final NativeAd nativeAd = new NativeAd(DPImagViewMain.this, getString(R.string.fb_native));
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
            }

            @Override
            public void onAdLoaded(Ad ad) {

                // Styles the template with a white background, black title, and white button text
                // on the app's primary color.
                NativeAdViewAttributes viewAttributes = new NativeAdViewAttributes()
                        .setBackgroundColor(Color.WHITE)
                        .setTitleTextColor(Color.BLACK)
                        .setButtonTextColor(Color.WHITE)
                        .setButtonColor(ContextCompat.getColor(DPImagViewMain.this, R.color.colorPrimary));
                // Renders the fixed 300-height template and appends it to the container each time
                // this callback fires.
                View adView = NativeAdView.render(DPImagViewMain.this, nativeAd, NativeAdView.Type.HEIGHT_300, viewAttributes);
                nativeAdContainer.addView(adView);


            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression

            }
        });

        // Initiate a request to load an ad.
        nativeAd.loadAd();
        // These ids must exist in activity_imgview_main; otherwise findViewById returns null and
        // the setOnClickListener calls below throw.
        ll_english = findViewById(R.id.ll_english);
        ll_hindi = findViewById(R.id.ll_hindi);
        ll_gujrati = findViewById(R.id.ll_gujrati);
        ll_love = findViewById(R.id.ll_love);
        ll_hug = findViewById(R.id.ll_hug);
        ll_gu_romance = findViewById(R.id.ll_gu_romance);
        ll_importent_thing = findViewById(R.id.ll_importent_thing);

        ll_english.setOnClickListener(this);
        ll_hindi.setOnClickListener(this);
        ll_gujrati.setOnClickListener(this);
        ll_love.setOnClickListener(this);
        ll_hug.setOnClickListener(this);
        ll_gu_romance.setOnClickListener(this);
        ll_importent_thing.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        // Every case starts DPImagViewGrid with the same request code Constant.REQ_CODE_GRID and
        // differs only in the "url_path" extra, so a result cannot show which row was tapped. A
        // click from a view whose id matches no case does nothing.
        switch (v.getId()) {
            case R.id.ll_english:

                Intent iEng = new Intent(DPImagViewMain.this, DPImagViewGrid.class);
                iEng.putExtra("url_path", "English");
                startActivityForResult(iEng, Constant.REQ_CODE_GRID);
                break;


            case R.id.ll_hindi:
                Intent iHindi = new Intent(DPImagViewMain.this, DPImagViewGrid.class);
                iHindi.putExtra("url_path", "Hindi");
                startActivityForResult(iHindi, Constant.REQ_CODE_GRID);
                break;


            case R.id.ll_gujrati:
                Intent iGujrati = new Intent(DPImagViewMain.this, DPImagViewGrid.class);
                // The extra is not derived from the row's id: tapping ll_gujrati sends "whatsup",
                // not a Gujarati label.
                iGujrati.putExtra("url_path", "whatsup");
                startActivityForResult(iGujrati, Constant.REQ_CODE_GRID);
                break;


            case R.id.ll_love:
                Intent iLove = new Intent(DPImagViewMain.this, DPImagViewGrid.class);
                iLove.putExtra("url_path", "love");
                startActivityForResult(iLove, Constant.REQ_CODE_GRID);
                break;


            case R.id.ll_hug:
                Intent iHug = new Intent(DPImagViewMain.this, DPImagViewGrid.class);
                iHug.putExtra("url_path", "hug");
                startActivityForResult(iHug, Constant.REQ_CODE_GRID);
                break;


            case R.id.ll_gu_romance:
                Intent iGuRomance = new Intent(DPImagViewMain.this, DPImagViewGrid.class);
                // Sends "gujrati_romance", which is the Gujarati label among these rows.
                iGuRomance.putExtra("url_path", "gujrati_romance");
                startActivityForResult(iGuRomance, Constant.REQ_CODE_GRID);
                break;



            case R.id.ll_importent_thing:
                Intent iImportant = new Intent(DPImagViewMain.this, DPImagViewGrid.class);
                iImportant.putExtra("url_path", "importent_things");
                startActivityForResult(iImportant, Constant.REQ_CODE_GRID);
                break;





        }


    }


}
