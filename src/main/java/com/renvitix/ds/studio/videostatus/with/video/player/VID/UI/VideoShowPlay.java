/*
 * Plays one local video file whose path comes in the launching intent, and offers buttons that
 * share that file to a chosen app or through the system chooser. onCreate reads the path, wires
 * the share buttons, hides each one whose target package is not installed, then hands the path to
 * playVideo, which starts playback once the player calls back onPrepared. A static counter in
 * Vid_Main picks which pair of ads loads on each opening. The path survives activity recreation
 * because onSaveInstanceState writes it under the same "video_id" key that the intent uses.
 */
package com.renvitix.ds.studio.videostatus.with.video.player.VID.UI;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.renvitix.ds.studio.videostatus.with.video.player.CoomonUtils.Tills.Utils;
import com.renvitix.ds.studio.videostatus.with.video.player.DPImgview.LocalActivity;
import com.renvitix.ds.studio.videostatus.with.video.player.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoShowPlay extends LocalActivity implements OnPreparedListener {

    private VideoView mVideoView;
    /**
     * Path of the video file; playback and every share button read this one field. It stays null
     * when the activity starts without extras.
     */
    String videoPath;
    /**
     * Set only in the odd-count branch; the load listener compares the loaded ad against this
     * field before showing it.
     */
    private NativeBannerAd nativeBannerAd;
    private RelativeLayout native_banner_ad_container;
    /**
     * AdMob interstitial, created only in the odd-count branch and left null otherwise.
     * showInterstitial and loadInterstitialAd are reached only from that branch.
     */
    private InterstitialAd interstitialAd;
    /**
     * The inflated native banner layout. inflateAd replaces it on each run. It is unrelated to the
     * local AdView built in AdmobBanner.
     */
    private LinearLayout adView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_show_play);
        native_banner_ad_container = (RelativeLayout) findViewById(R.id.native_banner_ad_container);
        // The counter is incremented before the parity test. If it reads 4 after the increment,
        // the even branch loads an AdMob banner and a Facebook interstitial; at 5, the odd branch
        // loads a Facebook native banner and an AdMob interstitial. Both banners go into
        // native_banner_ad_container.
        Vid_Main.intVideoShow++;
        if (Vid_Main.intVideoShow % 2 == 0) {
            AdmobBanner();
            setFacebookAds();
        } else {
            setFacebookNativeBanner();
            // This must be created before loadInterstitialAd(), because it dereferences
            // interstitialAd without a null check.
            interstitialAd = new InterstitialAd(getActivity());
            interstitialAd.setAdUnitId(getString(R.string.admob_Interstial));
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

        // A fresh launch reads the path from the intent extras. A recreated activity reads it from
        // the bundle that onSaveInstanceState filled.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras == null) {
                videoPath = null;
            } else {
                videoPath = extras.getString("video_id");
            }
        } else {
            videoPath = (String) savedInstanceState.getSerializable("video_id");
        }


        Log.e("video_id", "f" + videoPath);


        ImageView ic_back = (ImageView) findViewById(R.id.ic_back);
        ic_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        showNativeAd();

        // This must be looked up before playVideo runs at the end of onCreate, because playVideo
        // calls methods on it directly.
        mVideoView = (VideoView) findViewById(R.id.mVideoView);
        final ImageView share_facebook = (ImageView) findViewById(R.id.share_facebook);
        // Each targeted share button passes its fixed package name to the four-argument
        // shareImageDialog. Any exception is ignored, so a failed share leaves the screen
        // unchanged.
        share_facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    shareImageDialog(VideoShowPlay.this, videoPath, getString(R.string.app_name), "com.facebook.katana");

                } catch (Exception e) {
                }
            }
        });
        final ImageView share_whatup = (ImageView) findViewById(R.id.share_whatup);
        share_whatup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("", "share_whatup" + videoPath);
                try {
                    shareImageDialog(VideoShowPlay.this, videoPath, getString(R.string.app_name), "com.whatsapp");

                } catch (Exception e) {
                }
            }
        });

        final ImageView share_instagram = (ImageView) findViewById(R.id.share_instagram);
        share_instagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    shareImageDialog(VideoShowPlay.this, videoPath, getString(R.string.app_name), "com.instagram.android");

                } catch (Exception e) {
                }
            }
        });

        final ImageView share_gplus = (ImageView) findViewById(R.id.share_gplus);
        share_gplus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    shareImageDialog(VideoShowPlay.this, videoPath, getString(R.string.app_name), "com.google.android.apps.plus");

                } catch (Exception e) {
                }
            }
        });

        final ImageView share_twitter = (ImageView) findViewById(R.id.share_twitter);
        share_twitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    shareImageDialog(VideoShowPlay.this, videoPath, getString(R.string.app_name), "com.twitter.android");

                } catch (Exception e) {
                }
            }
        });

        final ImageView share_other = (ImageView) findViewById(R.id.share_other);
        share_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No try block is needed here because the three-argument shareImageDialog already
                // catches its own exceptions.
                shareImageDialog(VideoShowPlay.this, videoPath, getString(R.string.app_name));
            }
        });


        // A targeted button stays visible only while Utils.isAppInstalled reports its package
        // present. GONE is used instead of INVISIBLE, so hidden buttons take up no space in the
        // row.
        if (Utils.isAppInstalled(this, "com.facebook.katana")) {
            share_facebook.setVisibility(View.VISIBLE);
        } else {
            share_facebook.setVisibility(View.GONE);
        }

        if (Utils.isAppInstalled(this, "com.whatsapp")) {
            share_whatup.setVisibility(View.VISIBLE);
        } else {
            share_whatup.setVisibility(View.GONE);
        }

        if (Utils.isAppInstalled(this, "com.instagram.android")) {
            share_instagram.setVisibility(View.VISIBLE);
        } else {
            share_instagram.setVisibility(View.GONE);
        }

        if (Utils.isAppInstalled(this, "com.google.android.apps.plus")) {
            share_gplus.setVisibility(View.VISIBLE);
        } else {
            share_gplus.setVisibility(View.GONE);
        }

        if (Utils.isAppInstalled(this, "com.twitter.android")) {
            share_twitter.setVisibility(View.VISIBLE);
        } else {
            share_twitter.setVisibility(View.GONE);

        }


        // Playback setup comes last, after every view it depends on has been looked up.
        playVideo(videoPath);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the current path under the key that onCreate reads back when savedInstanceState
        // is non-null.
        outState.putSerializable("video_id", videoPath);
    }


    /**
     * The parameter shadows the field of the same name. Any exception from the player is logged
     * and playback simply does not start.
     */
    private void playVideo(String videoPath) {
        try {
            mVideoView.setVideoPath(videoPath);
            mVideoView.requestFocus();

            // start is not called here; it waits until the player reports through onPrepared that
            // the source is ready.
            mVideoView.setOnPreparedListener(this);

        } catch (Exception e) {
            Log.e("Error", e.getMessage());
            e.printStackTrace();
        }
    }

    public void shareImageDialog(Activity activity, String filePath, String fileName) {
        try {
            String appname = "" + activity.getString(R.string.app_name);
            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));
            shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, "" + getShareText(activity, appname));
            shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "" + activity.getString(R.string.app_name));
            shareIntent.setType("video/*");
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            Intent chooser = Intent.createChooser(shareIntent, "send");
            startActivity(chooser);

        } catch (Exception e) {
        }

    }

    /**
     * Same intent as the three-argument version, except that Utils.filterByPackageName also
     * receives the package name before the chooser is built. Failures are swallowed in the same
     * way.
     */
    public void shareImageDialog(Activity activity, String filePath, String fileName, String pkgname) {
        try {
            String appname = "" + activity.getString(R.string.app_name);
            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));
            shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, "" + getShareText(activity, appname));
            shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "" + activity.getString(R.string.app_name));
            shareIntent.setType("video/*");
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Restrict the share intent to the given app package
            Utils.filterByPackageName(activity, shareIntent, pkgname);

            Intent chooser = Intent.createChooser(shareIntent, "send");
            startActivity(chooser);

        } catch (Exception e) {
        }
    }

    /**
     * Returns the share_text resource, then a colon, a newline and the store link for the fixed
     * package id.
     */
    public static String getShareText(Context act, String appname) {
        return act.getString(R.string.share_text) + ":\nhttps://play.google.com/store/apps/details?id=" + "com.renvitix.ds.studio.videostatus.with.video.player";
    }


    @Override
    public void onPrepared() {
        // Called by the player once the source set in playVideo is prepared, so playback starts
        // automatically.
        mVideoView.start();
    }


    /**
     * Builds a SMART_BANNER AdView in code, adds it to the shared container and requests an ad.
     * Errors are printed to standard output rather than thrown.
     */
    private void AdmobBanner() {
        try {
            AdView adView = new AdView(this);
            adView.setAdUnitId(getString(R.string.admob_Banner));
            adView.setAdSize(AdSize.SMART_BANNER);
            native_banner_ad_container.addView(adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } catch (Exception e) {
            System.out.println("" + e.toString());
        }
    }


    private void setFacebookNativeBanner() {
        //for facebook banner ad
        nativeBannerAd = new com.facebook.ads.NativeBannerAd(this, getString(R.string.fb_nativeBanner));
        nativeBannerAd.setAdListener(new NativeAdListener() {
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
                // Native ad is loaded and ready to be displayed
                if (nativeBannerAd == null || nativeBannerAd != ad) {
                    return;
                }
                inflateAd(nativeBannerAd);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
            }
        });
        // Request an ad
        nativeBannerAd.loadAd();
    }


    /**
     * Fills the native banner layout from the loaded ad's metadata and registers it for clicks. It
     * adds a new view to the container on each call.
     */
    private void inflateAd(NativeBannerAd nativeBannerAd) {

        // Clears any earlier view registration before the ad is bound to the newly inflated
        // layout.
        nativeBannerAd.unregisterView();
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflate the Ad view and add it into the ad container.
        adView = (LinearLayout) inflater.inflate(R.layout.native_banner_ad_layout, native_banner_ad_container, false);
        native_banner_ad_container.addView(adView);

        // Add the AdChoices icon
        RelativeLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        AdChoicesView adChoicesView = new AdChoicesView(this, nativeBannerAd, true);
        // Index 0 places the AdChoices view first inside its container.
        adChoicesContainer.addView(adChoicesView, 0);

        // Create native UI using the ad metadata.
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIconView = adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift when
        // the ad has no call to action.
        nativeAdCallToAction.setVisibility(
                nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());


        // Register the Title and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        // Only the title and the call-to-action button respond to taps. The icon view is passed
        // separately so the library can fill it.
        nativeBannerAd.registerViewForInteraction(adView, nativeAdIconView, clickableViews);
    }


    private void setFacebookAds() {

        // Kept as a final local so the listener below can reach the same instance. Nothing else
        // holds a reference to it.
        final com.facebook.ads.InterstitialAd interstitialAdFB = new com.facebook.ads.InterstitialAd(this, getString(R.string.fb_Interstial));

// Set listeners for the Interstitial Ad
        interstitialAdFB.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
            }

            @Override
            public void onError(Ad ad, com.facebook.ads.AdError adError) {
                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Show the ad once loaded, unless it was invalidated
                if (interstitialAdFB != null && interstitialAdFB.isAdLoaded()) {
                    if (!interstitialAdFB.isAdInvalidated()) {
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


        interstitialAdFB.loadAd();

    }

    private void showNativeAd() {

    }


    private void showInterstitial() {
        // Normally reached from onAdLoaded, where isLoaded is true. Otherwise it shows a short
        // toast and requests a fresh ad.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            Toast.makeText(getActivity(), "Ad did not load", Toast.LENGTH_SHORT).show();
            loadInterstitialAd();
        }
    }

    private void loadInterstitialAd() {
        // Sends no new request while one is in flight or an ad is already waiting, so repeated
        // calls do not stack up loads.
        if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }
    }
}
