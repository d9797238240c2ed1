/*
 * Shows remote images from one category six at a time in a grid, and opens a tapped image in
 * DPImagViewWall. onCreate reads the "url_path" extra, sets the highest image number for that
 * category and builds a URL prefix. It then points photo1..photo6 at the first page and loads them
 * through SetImages. onClick moves all six numbers by perframe, wrapping around at both ends, and
 * the tile taps pass the current number on. Each time the screen is created it also bumps a static
 * counter in Vid_Main, which alternates which banner and interstitial ad networks are used.
 */
package com.renvitix.ds.studio.videostatus.with.video.player.DPImgview;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeBannerAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.renvitix.ds.studio.videostatus.with.video.player.CoomonUtils.Tills.Utils;
import com.renvitix.ds.studio.videostatus.with.video.player.R;
import com.renvitix.ds.studio.videostatus.with.video.player.VID.UI.Vid_Main;

/**
 * Paged image grid. The six photo fields are the only paging state, and every path that changes
 * them keeps them six consecutive numbers.
 */
public class DPImagViewGrid extends LocalActivity implements View.OnClickListener {

    ImageView img1, img2, img3, img4, img5,img6;
    FrameLayout frmImage01, frmImage02, frmImage03, frmImage04, frmImage05, frmImage06;
    FrameLayout frm_next, frm_previous;
    /**
     * Starts as the category name from the intent, then is replaced by the URL prefix that
     * SetImages and DPImagViewWall complete with an image number.
     */
    String imgurl_name ;
    /**
     * Image numbers run from firstphoto to lastphoto, shown perframe at a time. Paging only lines
     * up into whole pages when lastphoto is a multiple of perframe, and every value assigned in
     * onCreate is. Categories without a case keep 90.
     */
    int lastphoto = 90, firstphoto = 1 ,perframe = 6;
    private TextView imgNoMedia;
    RelativeLayout native_banner_ad_container;
    private LinearLayout adView;
    /**
     * progressBar00 is hidden once onCreate ends. progressBar01..06 belong one to each tile and
     * are driven by SetImages.
     */
    ProgressBar progressBar00, progressBar01, progressBar02, progressBar03, progressBar04, progressBar05, progressBar06;

    private Toolbar toolbar;
    private LinearLayout llroot;

    InterstitialAd interstitialAd;
    /**
     * photo1..photo6 hold the image numbers now on screen. fbadcount counts clicks in onClick.
     */
    int photo1, photo2, photo3, photo4, photo5, photo6, fbadcount = 0;

    private NativeBannerAd nativeBannerAd;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imgview_grid);

        native_banner_ad_container = findViewById(R.id.native_banner_ad_container);

        // intVideoShow is static, so it counts creations across instances of this and any other
        // screen that increments it. Even counts get an AdMob banner plus a Facebook interstitial;
        // odd counts get a Facebook banner plus an AdMob interstitial.
        Vid_Main.intVideoShow++;
        if (Vid_Main.intVideoShow % 2 == 0) {
            AdmobBanner();
            setFacebookAds();
        } else {
            setFacebookNativeBanner();

            // interstitialAd is created only in this branch. showInterstitial and
            // loadInterstitialAd read it, so they must only run from here.
            interstitialAd = new InterstitialAd(getActivity());
            interstitialAd.setAdUnitId(getString(R.string.admob_Interstial));
            // showInterstitial runs as soon as an ad has loaded, so the interstitial appears
            // without any user action.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    showInterstitial();
                }

                @Override
                public void onAdClosed() {

                }
            });
            loadInterstitialAd();
        }


        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The up arrow and the system back button both go through onBackPressed, so both clear
        // Glide's memory cache.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        initUi();


        llroot = findViewById(R.id.llroot);
        // Every check must pass before the extra is read. Without the "url_path" key the screen
        // closes. finish() only schedules the close, so the rest of onCreate still runs.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("url_path")) {
            imgurl_name = getIntent().getExtras().getString("url_path");
            // Image counts per category: English 144, Hindi 60, hug 144, love 90, whatsup 606,
            // gujrati_romance 180, importent_things 300. The names are compared case-sensitively.
            if (imgurl_name.equals("English")){
                lastphoto = 144;  //last img
            }else if (imgurl_name.equals("Hindi")){
                lastphoto = 60;  //last img
            }else if (imgurl_name.equals("hug")){
                lastphoto = 144;  //last img
            }else if (imgurl_name.equals("love")){
                lastphoto = 90;  //last img
            }else if (imgurl_name.equals("whatsup")){
                lastphoto = 606;  //last img
            }else if (imgurl_name.equals("gujrati_romance")){
                lastphoto = 180;  //last img
            }else if (imgurl_name.equals("importent_things")){
                lastphoto = 300;  //last img
            }

            // For "love" and image 7, SetImages appends "7).jpg", so the requested URL ends in
            // "love/1%20(7).jpg".
            imgurl_name = ChangeConstants.DP_IMAGE_HOST + imgurl_name + "/1%20(" ;
        } else {
            finish();
        }
        // The first page is firstphoto..firstphoto+5, which is 1..6.
        photo1 = firstphoto;
        photo2 = firstphoto + 1;
        photo3 = firstphoto + 2;
        photo4 = firstphoto + 3;
        photo5 = firstphoto + 4;
        photo6 = firstphoto + 5;

        imgNoMedia = findViewById(R.id.imgNoMedia);
        frm_next = findViewById(R.id.frm_next);
        frm_previous = findViewById(R.id.frm_previous);
        frmImage01 = findViewById(R.id.frmImage01);
        frmImage02 = findViewById(R.id.frmImage02);
        frmImage03 = findViewById(R.id.frmImage03);
        frmImage04 = findViewById(R.id.frmImage04);
        frmImage05 = findViewById(R.id.frmImage05);
        frmImage06 = findViewById(R.id.frmImage06);

        progressBar00 = findViewById(R.id.progressBar00);
        progressBar01 = findViewById(R.id.progressBar01);
        progressBar02 = findViewById(R.id.progressBar02);
        progressBar03 = findViewById(R.id.progressBar03);
        progressBar04 = findViewById(R.id.progressBar04);
        progressBar05 = findViewById(R.id.progressBar05);
        progressBar06 = findViewById(R.id.progressBar06);

        img1 = findViewById(R.id.image01);
        img2 = findViewById(R.id.image02);
        img3 = findViewById(R.id.image03);
        img4 = findViewById(R.id.image04);
        img5 = findViewById(R.id.image05);
        img6 = findViewById(R.id.image06);


        // This activity handles every click. onClick tells the views apart by id.
        frm_next.setOnClickListener(this);
        frm_previous.setOnClickListener(this);
        frmImage01.setOnClickListener(this);
        frmImage02.setOnClickListener(this);
        frmImage03.setOnClickListener(this);
        frmImage04.setOnClickListener(this);
        frmImage05.setOnClickListener(this);
        frmImage06.setOnClickListener(this);


        // With no connection nothing is loaded. The dialog is shown instead, and the tiles stay
        // empty until a later page change calls SetImages.
        if (Utils.isInternetConnected(getActivity())) {
            SetImages(photo1, photo2, photo3, photo4, photo5, photo6);
        } else {
            alert.showNointernetSettingDialog(getActivity(), getString(R.string.connection_title), getString(R.string.connection_not_available));
        }

        progressBar00.setVisibility(View.GONE);
    }

    /**
     * Empty. All view lookups are done inline in onCreate.
     */
    private void initUi() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Handles the paging buttons and the six tiles. Paging rewrites all six photo fields before
     * reloading, so the tile taps always send the numbers currently shown.
     */
    @Override
    public void onClick(View view) {

        // Counts clicks of any kind and resets to zero on the sixth.
        fbadcount++;
        if (fbadcount == 6) {
            Utils.isInternetConnected(getActivity());
            fbadcount = 0;
        }

        switch (view.getId()){

            case R.id.frm_next:
                // Advances only while the last tile is below lastphoto. With lastphoto 90 the page
                // 85..90 has photo6 equal to 90, so Next wraps to 1..6.
                if (photo6 < lastphoto) {

                    photo1 = photo1 + perframe;
                    photo2 = photo2 + perframe;
                    photo3 = photo3 + perframe;
                    photo4 = photo4 + perframe;
                    photo5 = photo5 + perframe;
                    photo6 = photo6 + perframe;
                    SetImages(photo1, photo2, photo3, photo4, photo5, photo6);
                } else {

                    // Wrap-around to the first page, rebuilt from firstphoto instead of
                    // subtracting.
                    photo1 = firstphoto;
                    photo2 = firstphoto + 1;
                    photo3 = firstphoto + 2;
                    photo4 = firstphoto + 3;
                    photo5 = firstphoto + 4;
                    photo6 = firstphoto + 5;
                    SetImages(photo1, photo2, photo3, photo4, photo5, photo6);
                }
                break;

            case R.id.frm_previous:
                // Goes back only while the first tile is above firstphoto. From page 7..12 it
                // returns to 1..6, and from 1..6 it falls to the else branch.
                if (photo1 > firstphoto) {
                    photo1 = photo1 - perframe;
                    photo2 = photo2 - perframe;
                    photo3 = photo3 - perframe;
                    photo4 = photo4 - perframe;
                    photo5 = photo5 - perframe;
                    photo6 = photo6 - perframe;
                    SetImages(photo1, photo2, photo3, photo4, photo5, photo6);
                } else {
                    // Jumps to the last page. With lastphoto 90, photo1 is 90 - 6 + 1 = 85 and
                    // photo6 is 90, giving 85..90.
                    photo1 = lastphoto - perframe + 1;
                    photo2 = lastphoto - perframe + 2;
                    photo3 = lastphoto - perframe + 3;
                    photo4 = lastphoto - perframe + 4;
                    photo5 = lastphoto - perframe + 5;
                    photo6 = lastphoto;
                    SetImages(photo1, photo2, photo3, photo4, photo5, photo6);
                }
                break;

            // Each tile sends its own photo number and the shared URL prefix. DPImagViewWall
            // receives them as "imgposition" and "imgurl_name".
            case R.id.frmImage01:
                Intent intent1 = new Intent(getBaseContext(), DPImagViewWall.class);
                intent1.putExtra("imgposition", photo1);
                intent1.putExtra("imgurl_name", imgurl_name);
                startActivity(intent1);
                break;

            case R.id.frmImage02:
                Intent intent2 = new Intent(getBaseContext(), DPImagViewWall.class);
                intent2.putExtra("imgposition", photo2);
                intent2.putExtra("imgurl_name", imgurl_name);
                startActivity(intent2);
                break;

            case R.id.frmImage03:
                Intent intent3 = new Intent(getBaseContext(), DPImagViewWall.class);
                intent3.putExtra("imgposition", photo3);
                intent3.putExtra("imgurl_name", imgurl_name);
                startActivity(intent3);
                break;

            case R.id.frmImage04:
                Intent intent4 = new Intent(getBaseContext(), DPImagViewWall.class);
                intent4.putExtra("imgposition", photo4);
                intent4.putExtra("imgurl_name", imgurl_name);
                startActivity(intent4);
                break;

            case R.id.frmImage05:
                Intent intent5 = new Intent(getBaseContext(), DPImagViewWall.class);
                intent5.putExtra("imgposition", photo5);
                intent5.putExtra("imgurl_name", imgurl_name);
                startActivity(intent5);
                break;

            case R.id.frmImage06:
                Intent intent6 = new Intent(getBaseContext(), DPImagViewWall.class);
                intent6.putExtra("imgposition", photo6);
                intent6.putExtra("imgurl_name", imgurl_name);
                startActivity(intent6);
                break;
        }



    }

    /**
     * The parameters shadow the fields of the same name, so the URLs are built from the values
     * passed in. Every call passes the fields themselves. Each of the six loads is independent and
     * may finish in any order.
     */
    private void SetImages(int photo1, int photo2, int photo3, int photo4, int photo5, int photo6) {
        // All six spinners are shown first, and each is hidden by its own listener. A tile whose
        // load never reports back keeps its spinner.
        progressBar01.setVisibility(View.VISIBLE);
        progressBar02.setVisibility(View.VISIBLE);
        progressBar03.setVisibility(View.VISIBLE);
        progressBar04.setVisibility(View.VISIBLE);
        progressBar05.setVisibility(View.VISIBLE);
        progressBar06.setVisibility(View.VISIBLE);

        // Glide is bound to the application context, so requests are not cancelled with this
        // activity. Returning false from both callbacks lets Glide carry on with its default
        // handling: showing the image, or clearing it on failure.
        Glide.with(getApplicationContext()).load(imgurl_name + photo1 + ").jpg")
                .centerCrop()
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean b) {
                        progressBar01.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable glideDrawable, String s, Target<GlideDrawable> target, boolean b, boolean b1) {
                        progressBar01.setVisibility(View.GONE);

                        return false;
                    }
                })
                .into(img1);

        // The second tile alone is loaded with DiskCacheStrategy.NONE. It skips Glide's disk cache
        // and is fetched again on each visit, while the other tiles use Glide's default caching.
        Glide.with(getApplicationContext()).load(imgurl_name + photo2 + ").jpg")
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean b) {
                        progressBar02.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable glideDrawable, String s, Target<GlideDrawable> target, boolean b, boolean b1) {
                        progressBar02.setVisibility(View.GONE);

                        return false;
                    }
                })
                .into(img2);

        Glide.with(getApplicationContext()).load(imgurl_name + photo3 + ").jpg")
                .centerCrop()
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean b) {
                        progressBar03.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable glideDrawable, String s, Target<GlideDrawable> target, boolean b, boolean b1) {
                        progressBar03.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(img3);

        Glide.with(getApplicationContext()).load(imgurl_name + photo4 + ").jpg")
                .centerCrop()
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean b) {
                        progressBar04.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable glideDrawable, String s, Target<GlideDrawable> target, boolean b, boolean b1) {
                        progressBar04.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(img4);

        Glide.with(getApplicationContext()).load(imgurl_name + photo5 + ").jpg")
                .centerCrop()
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean b) {
                        progressBar05.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable glideDrawable, String s, Target<GlideDrawable> target, boolean b, boolean b1) {
                        progressBar05.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(img5);

        // The sixth load follows the same pattern as the first, hiding progressBar06 on either
        // outcome.
        Glide.with(getApplicationContext()).load(imgurl_name + photo6 + ").jpg")
                .centerCrop()
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean b) {
                        progressBar06.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable glideDrawable, String s, Target<GlideDrawable> target, boolean b, boolean b1) {
                        progressBar06.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(img6);



    }


    /**
     * super.onBackPressed() already finishes the activity. The Glide cache is then cleared on the
     * main thread, as clearMemory requires.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Glide.get(getApplicationContext()).clearMemory();
        finish();
    }

    /**
     * Builds an AdMob banner in code and adds it to native_banner_ad_container. SMART_BANNER sizes
     * the ad to the screen width. Any exception is printed to standard output and the screen
     * carries on without a banner.
     */
    private void AdmobBanner() {
        try {
            AdView adView = new AdView(this);
            adView.setAdUnitId(getString(R.string.admob_Banner));
            // The size must be set before loadAd, because an AdMob AdView rejects a load without a
            // size.
            adView.setAdSize(AdSize.SMART_BANNER);
            native_banner_ad_container.addView(adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } catch (Exception e) {
            System.out.println("" + e.toString());
        }
    }

    /**
     * Used on odd creation counts. It places a 50-dp-high Facebook banner in banner_container, a
     * different container from the one AdmobBanner uses.
     */
    private void setFacebookNativeBanner() {

        com.facebook.ads.AdView adView;

        // Instantiate an AdView object.
        adView = new com.facebook.ads.AdView(this, getResources().getString(R.string.fb_Banner), com.facebook.ads.AdSize.BANNER_HEIGHT_50);

        // Find the Ad Container
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container);

        // Add the ad view to your activity layout
        adContainer.addView(adView);

        // Request an ad
        adView.loadAd();

    }

    /**
     * Used on even counts. It loads a Facebook interstitial and shows it from onAdLoaded, so it
     * appears as soon as it arrives. The other callbacks do nothing, so an error simply means no
     * ad is shown.
     */
    private void setFacebookAds() {
        final com.facebook.ads.InterstitialAd interstitialAdFB = new com.facebook.ads.InterstitialAd(this, getString(R.string.fb_Interstial));
        interstitialAdFB.setAdListener(new com.facebook.ads.InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                // Show the ad
                if (interstitialAdFB != null && interstitialAdFB.isAdLoaded()) {
                    // An ad that has loaded can still be invalidated before display. It is shown
                    // only when loaded and not invalidated.
                    if (interstitialAdFB.isAdLoaded() && interstitialAdFB.isAdInvalidated() == false) {
                        interstitialAdFB.show();
                    }
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });

        // Loading starts here. Everything after that happens in the listener set above.
        interstitialAdFB.loadAd();
    }

    /**
     * Called from the AdMob listener's onAdLoaded. If the ad is not ready, it shows a toast and
     * asks for another load, and a successful load comes back here.
     */
    private void showInterstitial() {
        // Show the ad if it's ready
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            // The toast uses a fixed English text instead of a string resource.
            Toast.makeText(getActivity(), "Ad did not load", Toast.LENGTH_SHORT).show();
            loadInterstitialAd();
        }
    }

    /**
     * Depends on interstitialAd being built in the odd branch of onCreate, since it reads the
     * field directly.
     */
    private void loadInterstitialAd() {
        // Request a new ad if one isn't already loading or loaded
        if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
            // A request is made only when nothing is loading or loaded already, so calls from
            // showInterstitial cannot stack up duplicate requests.
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }
    }

}
