/*
 * Shows one video's detail screen: a thumbnail that turns into an ExoMedia player on tap, a
 * horizontal list of related videos fetched from the server, and buttons that download the video
 * or share it to a chosen target. The model arrives through the intent or the saved state,
 * initData builds the view state from it, and tapping a related item swaps the model and reruns
 * initData inside the same activity. Every download and share click goes through downloadFile,
 * which checks storage permission and then either shares an existing local copy or starts a
 * Downloader task whose callbacks drive the progress bar. A shared click flag with a delayed reset
 * debounces those buttons. An orientation listener, onConfigurationChanged and onBackPressed
 * together switch between portrait and a fullscreen landscape player, and ads are picked from a
 * counter on Vid_Main that each open and each related tap increments.
 */
package com.renvitix.ds.studio.videostatus.with.video.player.VID.UI;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.devbrackets.android.exomedia.core.video.scale.ScaleType;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnErrorListener;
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
import com.renvitix.ds.studio.videostatus.with.video.player.CoomonUtils.numberprogressbar.NumberProgressBar;
import com.renvitix.ds.studio.videostatus.with.video.player.R;
import com.renvitix.ds.studio.videostatus.with.video.player.VID.Download.Downloader;
import com.renvitix.ds.studio.videostatus.with.video.player.VID.Download.OnProgressDownloadInterface;
import com.renvitix.ds.studio.videostatus.with.video.player.VID.adapter.AdapterRelated;
import com.renvitix.ds.studio.videostatus.with.video.player.VID.model.ModelVideo;
import com.renvitix.ds.studio.videostatus.with.video.player.VID.utility.PrefManager;
import com.renvitix.ds.studio.videostatus.with.video.player.VID.utility.Utility;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class VideoDetailsActivity extends BaseActivity{

    /**
     * Key used both for the intent extra that carries the ModelVideo and for the saved-instance
     * bundle, so onCreate reads either source under the same name.
     */
    public final static String EXTRA_MODEL_VIDEO = "video_id";
    /**
     * The video currently shown. A related tap replaces it in place, and every path, share and
     * request below reads it afresh at the time it runs.
     */
    private ModelVideo model;
    private ImageView imgBack;
    private ImageView imageViewThumbDetails;
    private VideoView video_view;
    private ProgressBar progressBar1;
    private ImageView imgIsFavUnFavDetails;
    private ImageView imgPlayIco;
    private ProgressBar progressBarRelated;
    private RecyclerView recyclerViewRelated;
    private TextView txtVideoTitleDetails;
    private ImageView imgDownloadVideoDetails;
    private ImageView imgShareWhatsapp;
    private View layoutProgress;
    private NumberProgressBar progressBarDownloadNumber;
    private ImageView imgCancelDownload;
    private View imgShareAction;
    /**
     * Tracks which way the orientation listener last saw the device: 0 (the default) for not
     * portrait and 1 for portrait. It changes only on a crossing, so setRequestedOrientation is
     * called once per switch rather than on every sensor event.
     */
    private int savedOrientation;
    /**
     * Debounce flag shared by the download button and every share button. A click sets it and
     * startDownloadActionHandler clears it after a delay, so a tap on any of these buttons inside
     * that window is ignored.
     */
    private boolean isDownloadActionClicked = false;
    private View layoutScrollContainer;
    private LinearLayout layoutShare;
    private View layoutHeaderContainer;

    private PrefManager prefManager;

    /**
     * Backing list handed to AdapterRelated. getVideoDetails appends to it and the related click
     * handler clears it, and notifyDataSetChanged has to follow each change.
     */
    private ArrayList<ModelVideo> list = new ArrayList<>();
    private AdapterRelated adapterRelated;
    RelativeLayout native_banner_ad_container;
    InterstitialAd interstitialAd;
    private NativeBannerAd nativeBannerAd;
    private LinearLayout adView;
    /**
     * Registered in onResume and unregistered in onPause, so share broadcasts are handled only
     * while this screen is in front.
     */
    private final BroadcastReceiver downloadShareReceiver = new DownloadShareReceiver();
    /**
     * Kept as a field so onDestroy can disable the sensor listener that onCreate enables.
     */
    private OrientationEventListener mOrientationListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_video_details);

    // Both ad branches below place their banner into this container, so it has to be looked up
    // before they run.
    native_banner_ad_container = findViewById(R.id.native_banner_ad_container);

        // The shared counter picks the ad mix. An even count gets an AdMob banner plus a Facebook
        // interstitial, and an odd count gets a Facebook native banner plus an AdMob interstitial.
        // For example, a first open takes the counter from 0 to 1 and uses the odd branch.
        Vid_Main.intVideoShow++;
        if (Vid_Main.intVideoShow % 2 == 0)
        {

            AdmobBanner();
            setFacebookAds();

        }
        else
        {
            setFacebookNativeBanner();

            // interstitialAd is only assigned here and in RelatedItemClickListener.
            // loadInterstitialAd() and showInterstitial() dereference it, so they must not run
            // before one of these assignments.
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

        // Saved state wins over the intent, so after recreation the screen restores the video last
        // switched to through a related tap, not the one first launched.
        if (savedInstanceState != null) {
            model = (ModelVideo) savedInstanceState.getSerializable(EXTRA_MODEL_VIDEO);
        } else {
            model = (ModelVideo) getIntent().getSerializableExtra(EXTRA_MODEL_VIDEO);
        }

        // model has to be non-null from here on, because initData and all the click handlers
        // dereference it.
        Log.d("myVid", model.toString());
        prefManager = new PrefManager(this);
        layoutHeaderContainer = findViewById(R.id.layoutHeaderContainer);
        layoutScrollContainer = findViewById(R.id.layoutScrollContainer);
        layoutShare = (LinearLayout) findViewById(R.id.layoutShare);
        recyclerViewRelated = (RecyclerView) findViewById(R.id.recyclerViewRelated);

        imageViewThumbDetails = findViewById(R.id.imageViewThumbDetails);
        video_view = findViewById(R.id.video_view);
        progressBar1 = findViewById(R.id.progressBar1);
        imgPlayIco = findViewById(R.id.imgPlayIco);
        txtVideoTitleDetails = findViewById(R.id.txtVideoTitleDetails);
        imgIsFavUnFavDetails = findViewById(R.id.imgIsFavUnFavDetails);
        progressBarRelated = findViewById(R.id.progressBarRelated);
        imgDownloadVideoDetails = findViewById(R.id.imgDownloadVideoDetails);
        imgShareWhatsapp = findViewById(R.id.imgShareWhatsapp);
        layoutProgress = findViewById(R.id.layoutProgress);
        progressBarDownloadNumber = (NumberProgressBar) findViewById(R.id.progressBarDownloadNumber);
        imgCancelDownload = findViewById(R.id.imgCancelDownload);
        imgShareAction = findViewById(R.id.imgShareAction);

        // The adapter holds this same list instance, so later addAll and clear calls reach it once
        // it is notified.
        adapterRelated = new AdapterRelated(this, list);
        recyclerViewRelated.setAdapter(adapterRelated);
        recyclerViewRelated.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        imgBack =  findViewById(R.id.imgBack);


        // initData needs every view and the adapter above to be assigned first.
        initData();
        // Posted so it runs after layout, when the container's position on screen is known.
        layoutScrollContainer.post(new ScrollContainerRunnable());


        video_view.setOnErrorListener(new OnErrorListener() {
            @Override
            public boolean onError(Exception e) {
                Toast.makeText(getApplicationContext(), "Failed to play video", Toast.LENGTH_SHORT).show();
                // In landscape this only returns to portrait; in portrait it would leave the screen.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    onBackPressed();
                }
                // Whether or not it left landscape, the screen puts back the thumbnail and play
                // icon so the user can tap to try again.
                imageViewThumbDetails.setVisibility(View.VISIBLE);
                imgPlayIco.setVisibility(View.VISIBLE);
                video_view.setVisibility(View.INVISIBLE);
                return false;
            }
        });


        video_view.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion() {
                // On completion the screen returns to the idle state that initData sets, and
                // tapping the thumbnail plays again from the start.
                imageViewThumbDetails.setVisibility(View.VISIBLE);
                imgPlayIco.setVisibility(View.VISIBLE);
                video_view.setVisibility(View.INVISIBLE);
            }
        });

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VideoDetailsActivity.this.finish();
            }
        });

        // Sensor angles go through isPortrait, and on each crossing between portrait and not
        // portrait the requested orientation is set back to SCREEN_ORIENTATION_USER. This releases
        // the portrait lock that onBackPressed sets in landscape: after back, the lock holds until
        // the device is turned upright, and the next turn sideways can rotate to the fullscreen
        // player again.
        mOrientationListener = new OrientationEventListener(getApplicationContext()) {
            @Override
            @SuppressLint("WrongConstant")
            public void onOrientationChanged(int orientation) {

                boolean isPortrait = isPortrait(orientation);

                if (!isPortrait && savedOrientation == 1) {
                    savedOrientation = 0;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                } else if (isPortrait && savedOrientation == 0) {
                    savedOrientation = 1;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                }
            }
        };

        // On a device that cannot detect orientation the listener stays disabled, and only the
        // system rotation applies.
        if (mOrientationListener.canDetectOrientation()) {
            mOrientationListener.enable();
        }


        findViewById(R.id.imageViewThumbDetails).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Pausing and resetting clear any earlier playback, so every tap starts a fresh
                // prepare.
                if (video_view.isPlaying()) {
                    video_view.pause();
                }
                video_view.reset();
                imageViewThumbDetails.setVisibility(View.GONE);
                imgPlayIco.setVisibility(View.GONE);
                progressBar1.setVisibility(View.GONE);
                video_view.setVisibility(View.VISIBLE);
                final Uri uri;
                // The file name is the text after the last '/' of the video path. For example, a
                // path ending in "/clips/a.mp4" looks for a.mp4 wherever Utility.createFile
                // resolves it.
                final File file = Utility.createFile(model.getVideoPath().substring(model.getVideoPath().lastIndexOf('/') + 1));
                // A local copy is used only when it exists and is non-empty, so a zero-length file
                // falls back to streaming.
                if (file != null && file.exists() && file.length() > 0) {
                    uri = Uri.fromFile(file);
                } else {
                    String encodedVideoPath;
                    try {
                        // Only the last segment is URL-encoded and the directory part is kept as
                        // is. For example, "my video.mp4" becomes "my%20video.mp4": URLEncoder's
                        // '+' for a space is a literal plus in a path, so it is turned into %20.
                        String videoDirectory = model.getVideoPath().substring(0, model.getVideoPath().lastIndexOf("/"));
                        encodedVideoPath = videoDirectory + "/" + URLEncoder.encode(model.getVideoPath().substring(model.getVideoPath().lastIndexOf('/') + 1), "UTF-8").replace("+", "%20");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        // If encoding fails, the raw path is streamed unchanged.
                        encodedVideoPath = model.getVideoPath();
                    }
                    uri = Uri.parse(encodedVideoPath);
                    Log.d("myVideoPathDecoded", encodedVideoPath);
                }

                System.out.println("myVideoPathDecoded.................................." + uri);

                video_view.setVideoURI(uri);
                // Sizing follows the video's aspect ratio, and FIT_CENTER letterboxes the picture
                // rather than cropping it.
                video_view.setMeasureBasedOnAspectRatioEnabled(true);
                video_view.setScaleType(ScaleType.FIT_CENTER);
                // Playback starts only once the player reports it is prepared. Until then the view
                // is visible but empty, and the progress bar has already been hidden.
                video_view.setOnPreparedListener(new OnPreparedListener() {
                    @Override
                    public void onPrepared() {
                        video_view.start();
                    }
                });


            }
        });

    }

    // Near-upright sensor angles count as portrait
    private boolean isPortrait(int currentOrientationInDegree) {
        // Sensor degrees wrap at 360, so both the band below 45 and the band above 315 mean
        // upright. For example, 30 and 340 count as portrait, while 90 and 270 do not.
        return currentOrientationInDegree < 45 || currentOrientationInDegree > 315;
    }

    /**
     * Resets the screen to its idle state for the current model and runs again on every
     * related-item switch. Each step therefore has to cope with repetition: listeners are simply
     * reassigned, and the related request adds to a list the caller has already cleared.
     */
    private void initData() {

        video_view.setVisibility(View.INVISIBLE);
        imageViewThumbDetails.setVisibility(View.VISIBLE);
        imgPlayIco.setVisibility(View.VISIBLE);
        layoutProgress.setVisibility(View.GONE);
        // Progress is a percentage, matching the 0 to 100 range of the download callback values.
        progressBarDownloadNumber.setMax(100);
        progressBarDownloadNumber.setProgress(0);
        adapterRelated.notifyDataSetChanged();
        txtVideoTitleDetails.setText(model.getTitle());
        setHeaderImage();
        setFavUnFavView();
        setDownload();
        setAction();

        // Posted so layoutShare has measured children by the time manageShareView trims them to
        // the screen width.
        layoutShare.post(new ShareLayoutRunnable());

        // If this video's download is still running when the screen opens, the progress bar is
        // shown again, and initProgressDownload inside setDownload reattaches its callback.
        if (Downloader.isDownloadRunning(model.getVideoID())) {
            layoutProgress.setVisibility(View.VISIBLE);
        }


        // The caller clears the list before this runs, so the results replace the previous video's
        // related items.
        getVideoDetails();
        adapterRelated.setOnClickListenerItem(new RelatedItemClickListener());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(EXTRA_MODEL_VIDEO, model);
    }


    /**
     * Sizes the header to a roughly 16:9 box from the screen width. For a 1080 px wide screen,
     * 1080 / 1.78 = 606.7, which is cast to 606 px.
     */
    private void setHeaderImage() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layoutHeaderContainer.getLayoutParams();
        layoutParams.height = (int) (displaymetrics.widthPixels / 1.78);
        Glide.with(getApplicationContext()).load(model.getThumbImage()).centerCrop().fitCenter().into(imageViewThumbDetails);
    }

    /**
     * Sets the download icon from whether the local file exists and rewires
     * imgDownloadVideoDetails, imgShareWhatsapp and imgCancelDownload. It runs again after a
     * cancel and after a download finishes, so the icon follows the file on disk.
     */
    private void setDownload() {
        File file = Utility.createFile(model.getVideoPath().substring(model.getVideoPath().lastIndexOf('/') + 1));
        // Here the file only has to exist to count as downloaded, unlike the play handler, which
        // also requires a non-zero length.
        if (file != null && file.exists()) {
            imgDownloadVideoDetails.setImageResource(R.drawable.ic_download_complete);
        } else {
            imgDownloadVideoDetails.setImageResource(R.drawable.ic_download_1);
        }


        imgDownloadVideoDetails.setBackgroundResource(Utility.getClickableBGBorderLessIfGreaterThen21(this));

        imgDownloadVideoDetails.setOnClickListener(new DownloadClickListener());

        imgShareWhatsapp.setBackgroundResource(Utility.getClickableBGBorderLessIfGreaterThen21(this));
        imgShareWhatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isDownloadActionClicked) {
                    isDownloadActionClicked = true;

                    // Action 1 is the same code the imgWhtasAppAction button in setAction uses, so
                    // both buttons lead to the same target.
                    downloadFile(1);
                    // The flag clears after 2000 ms, the window in which further download or share
                    // taps are ignored.
                    startDownloadActionHandler((int) TimeUnit.SECONDS.toMillis(2));
                }
            }
        });

        imgCancelDownload.setBackgroundResource(Utility.getClickableBGBorderLessIfGreaterThen21(this));
        imgCancelDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel does nothing unless a task for this video ID is running.
                if (Downloader.isDownloadRunning(model.getVideoID())) {
                    Downloader.cancelTask(model.getVideoID());
                    layoutProgress.setVisibility(View.GONE);
                    progressBarDownloadNumber.setProgress(0);

                    // The partial file is deleted after the task is cancelled. setDownload, called
                    // next, then shows the not-downloaded icon, and a later play streams instead
                    // of reading a truncated file.
                    File file = Utility.createFile(model.getVideoPath().substring(model.getVideoPath().lastIndexOf('/') + 1));
                    System.out.println("VideoDetail..................CAF..." + file);
                    if (file != null && file.exists()) {
                        file.delete();
                    }
                    setDownload();
                }
            }
        });

        // A download that starts after this point still gets its progress callback. The start
        // listener calls initProgressDownload, which attaches only when the current video's ID is
        // in the task map.
        Downloader.setOnDownloadingStartListener(new Downloader.OnDownloadingStartListener() {
            @Override
            public void onDownloadStart(ModelVideo modelVideo) {
                initProgressDownload();
            }
        });

        // Also attaches straight away to a task that was already running when the screen opened.
        initProgressDownload();
    }

    /**
     * The action codes map to buttons: 0 is the download button, 1 is imgShareWhatsapp
     * and imgWhtasAppAction, 2 is imgInstragramAction, 3 is imgFacebookAction, 4 is imgHikeAction,
     * 5 is imgMessengerAction and 6 is imgShareAction. The same value is the permission request
     * code, so the action resumes after a grant.
     */
    private void downloadFile(final int action) {
        // Both checks must pass. checkPermission returns true only when storage write is already
        // granted or the API level is below 23, and the Utility check for this action must also
        // succeed. When permission is missing nothing happens now, and a later grant reruns this
        // method from onRequestPermissionsResult.
        if (checkPermission(this, action) && Utility.checkIfAppInstallForAction(this, action)) {


            // A running task for this video blocks any new action, including a share, until it
            // ends.
            if (Downloader.isDownloadRunning(model.getVideoID())) {

                showToast("Please wait until video download");

            } else {


                String file_name = model.getVideoPath().substring(model.getVideoPath().lastIndexOf('/') + 1);


                File file = Utility.createFile(model.getVideoPath().substring(model.getVideoPath().lastIndexOf('/') + 1));

                // An existing local file is shared at once, without another download.
                if (file != null && file.exists()) {
                    // The shared path is rebuilt from external storage, Utility.DIRECTORY_DOWNLOAD
                    // and the file name, not taken from file, so it always points into that
                    // directory.
                    File downloadDir = new File(Environment.getExternalStorageDirectory() + File.separator + Utility.DIRECTORY_DOWNLOAD);
                    String videoPath = downloadDir.getAbsolutePath() + "/" + file_name;
                    Log.e("Share:", "" + videoPath);
                    Utility.shareVideo(this, action, videoPath);

                } else {
                    // Starting a download also posts a like for the video under this device's
                    // unique key, and may show the app rater.
                    Utility.postLike(model.getVideoID(), prefManager.getUniqueKey());

                    Utility.showAppRaterOnDownload(this);
                    // The action code is passed along with the model. DownloadShareReceiver reads
                    // an action code back from its broadcast to pick the share target.
                    Downloader.startAction(model, action);
                    // The progress bar is shown and zeroed at once. Its value is then filled in by
                    // the callback that initProgressDownload attaches.
                    layoutProgress.setVisibility(View.VISIBLE);
                    progressBarDownloadNumber.setProgress(0);
                }


            }

        }


    }


    /**
     * Returns true only when storage write is already granted or the API level is below 23. Every
     * not-granted path returns false after showing a dialog or requesting the permission, using
     * action as the request code.
     */
    private boolean checkPermission(Activity context, final int action) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {


                // Permission is not granted


                if (ActivityCompat.shouldShowRequestPermissionRationale(context,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // Explain why the permission is needed, then request it again
                    AlertDialog.Builder alert = new AlertDialog.Builder(context);
                    // Rationale case: the user has declined before, so a dialog explains the need
                    // first, and Grant requests the permission again with the same action code.
                    alert.setTitle("Need Storage Permission");
                    alert.setMessage("This app needs storage permission.");
                    alert.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            ActivityCompat.requestPermissions(context,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, action);
                        }
                    });
                    alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() { // define the 'Cancel' button
                        public void onClick(DialogInterface dialog, int which) {
                            // Do nothing but close the dialog
                            dialog.cancel();
                        }
                    });

                    alert.show();

                } else if (prefManager.getPermissionStatus(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                    // Asked before: send the user to the app settings
                    AlertDialog.Builder alert = new AlertDialog.Builder(context);
                    // Reached when no rationale is due but the stored status says the permission
                    // was asked for before. Grant then opens this app's system settings page
                    // instead of requesting again.
                    alert.setTitle("Need Storage Permission");
                    alert.setMessage("This app needs storage permission.");
                    alert.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {


                            dialog.cancel();

                            // The package: URI makes the settings screen open for this app rather
                            // than the list of apps.
                            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);

                            showToast("Go to Permissions to Grant Storage");


                        }
                    });

                    alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() { // define the 'Cancel' button
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });

                    alert.show();

                } else {
                    // No explanation needed, we can request the permission.
                    ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, action);
                }

                // Recorded after every not-granted path, including the first plain request, so a
                // later call with no rationale due goes to the settings dialog.
                prefManager.setPermissionStatus(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);

            } else {
                //Permission granted
                return true;
            }
        } else {
            return true;
        }
        // Reached after every not-granted branch, and the caller does nothing until a grant
        // arrives.
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // This checks the current permission state rather than grantResults. requestCode is passed
        // back as the code of the action that asked.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            // For example, a tap that asked with code 3 resumes as downloadFile(3) once storage
            // write is granted.
            downloadFile(requestCode);
        }
    }

    /**
     * Attaches progress and finish callbacks to this video's running task, if there is one. With
     * no task in the map it changes nothing, so it can be called again at any time.
     */
    private void initProgressDownload() {
        System.out.println("VideoDetail....................ini." + model.getVideoID());
        System.out.println("VideoDetail....................ini." + Downloader.getDownloadingTasksMap());
        if (Downloader.getDownloadingTasksMap().containsKey(model.getVideoID())) {
            System.out.println("VideoDetail....................ini." + model.getVideoID());
            layoutProgress.setVisibility(View.VISIBLE);
            Downloader.getDownloadingTask(model.getVideoID()).setOnProgressDownloadInterface(new OnProgressDownloadInterface() {
                @Override
                public void onProgress(int progress) {
                    // Progress is drawn only while the bar is visible, so callbacks that arrive
                    // after a cancel has hidden it leave it untouched.
                    if (layoutProgress.getVisibility() == View.VISIBLE) {
                        progressBarDownloadNumber.setProgress(progress);
                        System.out.println("VideoDetail....progress..." + progress);
                    }
                }

                @Override
                public void onFinish() {
                    // On finish the bar hides, and setDownload refreshes the icon, which shows
                    // complete if the file now exists.
                    layoutProgress.setVisibility(View.GONE);
                    setDownload();
                }
            });
        }
    }

    /**
     * Binds the six share buttons to their action codes with the same 2000 ms debounce as
     * imgShareWhatsapp. The try block catches any failure while looking up or binding these views.
     */
    private void setAction() {
        try {
            imgShareAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!isDownloadActionClicked) {
                        isDownloadActionClicked = true;
                        downloadFile(6);
                        startDownloadActionHandler((int) TimeUnit.SECONDS.toMillis(2));
                    }
                }
            });

            findViewById(R.id.imgWhtasAppAction).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!isDownloadActionClicked) {
                        isDownloadActionClicked = true;
                        downloadFile(1);
                        startDownloadActionHandler((int) TimeUnit.SECONDS.toMillis(2));
                    }
                }
            });

            findViewById(R.id.imgInstragramAction).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!isDownloadActionClicked) {
                        isDownloadActionClicked = true;
                        downloadFile(2);
                        startDownloadActionHandler((int) TimeUnit.SECONDS.toMillis(2));
                    }
                }
            });

            findViewById(R.id.imgFacebookAction).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!isDownloadActionClicked) {
                        isDownloadActionClicked = true;
                        downloadFile(3);
                        startDownloadActionHandler((int) TimeUnit.SECONDS.toMillis(2));
                    }
                }
            });

            findViewById(R.id.imgMessengerAction).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!isDownloadActionClicked) {
                        isDownloadActionClicked = true;
                        downloadFile(5);
                        startDownloadActionHandler((int) TimeUnit.SECONDS.toMillis(2));
                    }
                }
            });

            findViewById(R.id.imgHikeAction).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!isDownloadActionClicked) {
                        isDownloadActionClicked = true;
                        // imgHikeAction uses code 4 and imgMessengerAction uses code 5, following
                        // the numbering documented on downloadFile rather than the order in which
                        // the buttons are bound.
                        downloadFile(4);
                        startDownloadActionHandler((int) TimeUnit.SECONDS.toMillis(2));
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Clears the shared flag after milliSeconds. The Handler is created on the UI thread that
     * handled the click, so the reset also runs on that thread.
     */
    private void startDownloadActionHandler(int milliSeconds) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isDownloadActionClicked = false;
            }
        }, milliSeconds);
    }


    /**
     * Only styles the favourite icon's background; no click handler or state is set for it here.
     */
    private void setFavUnFavView() {
        imgIsFavUnFavDetails.setBackgroundResource(Utility.getClickableBGBorderLessIfGreaterThen21(this));
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home arrow takes the same path as the back key, so in landscape it returns
                // to portrait first.
                onBackPressed();
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    @SuppressLint("WrongConstant")
    public void onBackPressed() {
        // In landscape, back only locks the screen to portrait and keeps it open, and a second
        // back in portrait finishes it. The orientation listener later releases the lock once the
        // device is turned upright.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            finish();
        }
    }


    /**
     * Posts the video ID and the unique key, decodes the base64 text reply into JSON and appends
     * its related array to list.
     */
    private void getVideoDetails() {
        progressBarRelated.setVisibility(View.VISIBLE);
        RequestParams requestParams = new RequestParams();
        requestParams.put("UniqueKey", prefManager.getUniqueKey());
        requestParams.put("VideoID", model.getVideoID());

        Utility.post("getVideoById/1", requestParams, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                throwable.printStackTrace();
                showToast("Failed To load Related videos.");
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                try {
                    JSONObject jsonObject = new JSONObject(Utility.getJsonStringFromBase64(s));
                    // success is compared as the string "true", and any other value leaves the
                    // list as it is.
                    if (jsonObject.getString("success").equals("true")) {
                        list.addAll(Utility.parseVideos(jsonObject.getJSONArray("related")));
                    } else {
                        showToast("Done");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    showToast("Failed To load Related videos.");
                }

            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish runs after either outcome, so the spinner always hides and the adapter
                // is refreshed once per request.
                progressBarRelated.setVisibility(View.GONE);
                adapterRelated.notifyDataSetChanged();
            }
        });
    }

    /**
     * Removes share buttons until they fit. If count buttons at 40 dp plus 16 dp spacing each are
     * wider than the screen minus 16 dp, the second-to-last child is removed and the check repeats
     * with one fewer. For example, at 2 px per dp on a 720 px screen the limit is 688 px, so 13
     * children (1456 px) are trimmed down to 6 (672 px).
     */
    private void manageShareView(int count) {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int screenWidth = size.x - Utility.convertDpToPixel(16, getApplicationContext());
        int layoutWidth = getLayoutWidth(count);
        Log.d("width", "Screen : " + screenWidth + "   Layout : " + layoutWidth);
        if (layoutWidth > screenWidth) {
            // Removing by index from the end keeps the final child in place. The count is passed
            // on as count - 1 rather than read again from the layout.
            layoutShare.removeViewAt(layoutShare.getChildCount() - 2);
            manageShareView(count - 1);
        } else {
            Log.d("width", "complete");
        }
    }

    private int getLayoutWidth(int count) {
        // Each button counts as 40 dp plus 16 dp of spacing, so the width is 56 dp times count,
        // converted to pixels.
        return Utility.convertDpToPixel(40, getApplicationContext()) * count + Utility.convertDpToPixel(16, getApplicationContext()) * count;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The action string has to match what the sender broadcasts, and the registration lasts
        // only until onPause.
        registerReceiver(downloadShareReceiver, new IntentFilter("video.statusapp.whatz2018.VID.UI.VideoDetailsActivity"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(downloadShareReceiver);


        // Playback pauses when the screen leaves the foreground and does not resume on its own
        // when the user returns.
        if (video_view.isPlaying()) {
            video_view.pause();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is stopped and the orientation listener released when the activity is
        // destroyed.
        video_view.stopPlayback();
        mOrientationListener.disable();

    }

    //Full Screen Video playback
    @Override
    public void onConfigurationChanged(Configuration config) {
        // Portrait brings back the action bar, the non-fullscreen window and the width / 1.78
        // header height that setHeaderImage uses. Landscape hides the bar, goes fullscreen and
        // lets the header, which holds the player, fill the screen.
        super.onConfigurationChanged(config);
        Log.d("myOri", config.orientation + "");
        if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            getSupportActionBar().show();
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layoutHeaderContainer.getLayoutParams();
            layoutParams.height = (int) (displaymetrics.widthPixels / 1.78);
        } else if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getSupportActionBar().hide();
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layoutHeaderContainer.getLayoutParams();
            layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
        }
    }


    /**
     * Builds a smart-size AdMob banner in code and adds it to the ad container. Any failure is
     * only printed, so the screen still opens.
     */
    private void AdmobBanner() {
        try {
            AdView mAdView = new AdView(this);
            mAdView.setAdUnitId(getString(R.string.admob_Banner));
            mAdView.setAdSize(AdSize.SMART_BANNER);
            native_banner_ad_container.addView(mAdView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);

        } catch (Exception e) {
            System.out.println("" + e.toString());
        }
    }

    /**
     * Loads a Facebook native banner and inflates it only when the loaded ad is the one still held
     * in nativeBannerAd.
     */
    private void setFacebookNativeBanner()
    {
        nativeBannerAd = new NativeBannerAd(this, getString(R.string.fb_nativeBanner));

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
                // Inflate Native Banner Ad into Container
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
     * Calling unregisterView first detaches the ad from any earlier views. The method then fills
     * the inflated layout from the ad's fields, and only the title and the button are registered
     * as clickable.
     */
    private void inflateAd(NativeBannerAd nativeBannerAd) {

        // Unregister last ad
        nativeBannerAd.unregisterView();

        // Add the Ad view into the ad container.
        adView = (LinearLayout) LayoutInflater.from(this).
                inflate(R.layout.native_banner_ad_layout, native_banner_ad_container, false);
        native_banner_ad_container.addView(adView);

        // Add the AdOptionsView
        RelativeLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        AdChoicesView adOptionsView = new AdChoicesView(this, nativeBannerAd, true);
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIconView = adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // Without a call to action the button stays in the layout but invisible, so the row keeps
        // its size.
        nativeAdCallToAction.setVisibility(
                nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Register the Title and CTA button to listen for clicks.
        nativeBannerAd.registerViewForInteraction(
                adView,
                nativeAdIconView,
                clickableViews);
    }
    /**
     * Creates a new Facebook interstitial on each call and shows it as soon as it loads, unless it
     * is not loaded or has been invalidated.
     */
    private void setFacebookAds()
    {
        com.facebook.ads.InterstitialAd interstitialAdFB = new com.facebook.ads.InterstitialAd(this, getString(R.string.fb_Interstial));

        interstitialAdFB.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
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
                if (interstitialAdFB == null || !interstitialAdFB.isAdLoaded()) {
                    return;
                }
                // Do not show an expired or invalidated ad
                if (interstitialAdFB.isAdInvalidated()) {
                    return;
                }
                // Show the ad
                interstitialAdFB.show();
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
        // load the ad
        interstitialAdFB.loadAd();
    }
    /**
     * Normally reached from onAdLoaded, so the ad is ready. Otherwise the method shows a toast and
     * asks for another load.
     */
    private void showInterstitial() {

        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            Toast.makeText(getActivity(), "Ad did not load", Toast.LENGTH_SHORT).show();
            loadInterstitialAd();
        }
    }
    private void loadInterstitialAd() {
        // A load is requested only when none is in flight and none is ready, so repeated calls do
        // not stack requests.
        if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }
    }

    /**
     * Handles a tap on a related video. It increments the shared counter to pick an ad, then
     * switches this screen to the tapped video without starting a new activity.
     */
    class RelatedItemClickListener implements AdapterRelated.OnClickListenerItem {
        @Override
        public void onClickedItem(int position) {

            Vid_Main.intVideoShow++;


            // Each count that is a multiple of 3 shows a Facebook interstitial, and any other
            // count creates a fresh AdMob one. For example, counts 3, 6 and 9 go to Facebook, and
            // the counter is shared with the increment in onCreate.
            if (  Vid_Main.intVideoShow % 3 == 0)
            {
                setFacebookAds();
            }
            else
            {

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


            try {
                ModelVideo modelVideo = list.get(position);
                // Tapping the video already shown, or one without an ID, changes nothing.
                if (modelVideo != null && modelVideo.getVideoID() != null && !modelVideo.getVideoID().equals(model.getVideoID())) {
                    if (video_view.isPlaying()) {
                    video_view.pause();
                    }
                    // The player is reset before the model changes, so the old stream does not
                    // keep playing under the new title.
                    video_view.reset();
                    model = modelVideo;
                    // Cleared before initData, so the request it starts fills the list with the
                    // new video's related items only. A position outside the list is caught below.
                    list.clear();
                    initData();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }


        }
    }

    class DownloadClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if (!isDownloadActionClicked) {
                isDownloadActionClicked = true;
                // Code 0 is the plain download, and it uses a shorter 500 ms debounce than the
                // 2000 ms of the share buttons.
                downloadFile(0);
                startDownloadActionHandler((int) TimeUnit.MILLISECONDS.toMillis(500));
            }
        }
    }

    /**
     * Downloader sends this when a download started from a share button finishes; the saved file
     * then goes to that button's target.
     */
    class DownloadShareReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast carries the file name and the action code, and a missing action code
            // falls back to 0.
            File file = Utility.createFile(intent.getStringExtra("file_name"));
            if (file != null) Utility.shareVideo(getActivity(), intent.getIntExtra("action", 0), file.getAbsolutePath());
        }
    }

    class ShareLayoutRunnable implements Runnable {
        @Override
        public void run() {
            // Trimming starts from the full child count of layoutShare, whatever kind of children
            // they are.
            manageShareView(layoutShare.getChildCount());
        }
    }

    /**
     * Measures the space from the scroll container's top to the bottom of the screen. For example,
     * a 1920 px tall display with the container at y = 700 leaves 1220 px, which is only logged,
     * in dp.
     */
    class ScrollContainerRunnable implements Runnable {
        @Override
        public void run() {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int[] outLocation = new int[2];
            layoutScrollContainer.getLocationOnScreen(outLocation);
            int heightBelowContainer = displayMetrics.heightPixels - outLocation[1];

            Log.d("myDp", "" + Utility.convertPixelsToDp(heightBelowContainer, getApplicationContext()));

        }
    }


}
