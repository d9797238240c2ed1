/*
 * Shows one numbered image from a remote series full screen and lets the user step through it,
 * download it, set it as wallpaper or share it, while a shared launch counter decides which ad
 * network is shown. onCreate reads the base URL and start position from the intent extras, picks
 * the series length from keywords in that URL, clamps the position with Checkposition and loads
 * the image through SetImage. The download, wallpaper and share buttons all call SaveImage, which
 * fixes the target file path and starts DownloadFileFromURL. flagsetwall records which button was
 * pressed, so onPostExecute knows whether to only save, pass the file to setAsWallPaper or open
 * the share dialog. dirPath, imageName, fileimg and imagpathwall are shared by SaveImage, the
 * background task, the delete button and those follow-up actions, so they always describe the most
 * recent download started.
 */
package com.renvitix.ds.studio.videostatus.with.video.player.DPImgview;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeBannerAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.renvitix.ds.studio.videostatus.with.video.player.CoomonUtils.Tills.Utils;
import com.renvitix.ds.studio.videostatus.with.video.player.R;
import com.renvitix.ds.studio.videostatus.with.video.player.VID.UI.Vid_Main;
import com.renvitix.ds.studio.videostatus.with.video.player.VideoPlayer.ZoomData.ImageMatrixTouchHandler;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DPImagViewWall extends LocalActivity implements View.OnClickListener
{
  ImageView imgDownload,imgFullPhoto, action_bar_icon_downloand;
  ImageView imgSetAsWallpaper,imgShare,img_previous,img_next;
  /**
   * flagsetwall holds the pending action after a download (0 save only, 1 set as wallpaper, 2
   * share), imgposition is the current image number, and lastphoto is the highest number in the
   * series, 90 unless a keyword in the base URL changes it.
   */
  int flagsetwall =0,imgposition=0,lastphoto= 90;
  FrameLayout frmSetAsWallpaper, frmDownload,frmdelete;
  private Toolbar toolbar;
  private LinearLayout adView,llroot,llBottom;
  private NativeBannerAd nativeBannerAd;
  ProgressBar progress00;
  /**
   * imgurl_name is the URL prefix from the intent; url is that prefix plus the position plus
   * ").jpg".
   */
  String imgurl_name,imagpathwall,dirPath,imageName,url;
  File fileimg;

  InterstitialAd interstitialAd;
  RelativeLayout native_banner_ad_container;
  /**
   * Counts button clicks; it goes back to 0 only when it reaches 6 while the device is online.
   */
  int adcount=0;
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_imgview_wall);
    native_banner_ad_container=(RelativeLayout)findViewById(R.id.native_banner_ad_container);
    // The static counter goes up on each launch, so the two ad setups alternate: even counts get
    // the AdMob banner plus the Facebook interstitial, odd counts get the Facebook banner plus the
    // AdMob interstitial.
    Vid_Main.intVideoShow = Vid_Main.intVideoShow + 1;
    if (Vid_Main.intVideoShow % 2 == 0)
    {
      AdmobBanner();
      setFacebookAds();

    } else {
      setFacebookNativeBanner();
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
      // Must come after interstitialAd is created, because loadInterstitialAd dereferences it.
      loadInterstitialAd();

    }
    toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    toolbar.setNavigationOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
          DPImagViewWall.this.onBackPressed();
      }
    });
    initUi();

    llroot = (LinearLayout) findViewById(R.id.llroot);
    llBottom = (LinearLayout) findViewById(R.id.llBottom);


    Bundle extras = getIntent().getExtras();
    if (extras != null)
    {
      imgposition = extras.getInt("imgposition", 0);
      imgurl_name = getIntent().getExtras().getString("imgurl_name");
    }

    // The first keyword that matches wins, so a prefix containing both "English" and "love" gets
    // 144; with no match lastphoto stays at 90.
    if (imgurl_name.contains("English")) {
      lastphoto = 144;
    } else if (imgurl_name.contains("Hindi")) {
      lastphoto = 60;
    } else if (imgurl_name.contains("hug")) {
      lastphoto = 144;
    } else if (imgurl_name.contains("love")) {
      lastphoto = 90;
    } else if (imgurl_name.contains("whatsup")) {
      lastphoto = 606;
    } else if (imgurl_name.contains("gujrati_romance")) {
      lastphoto = 180;
    } else if (imgurl_name.contains("importent_things")) {
      lastphoto = 300;
    }



    imgFullPhoto = (ImageView) findViewById(R.id.imgFullPhoto);
    imgFullPhoto.setOnTouchListener(new ImageMatrixTouchHandler(this));

    imgSetAsWallpaper=(ImageView)findViewById(R.id.imgSetAsWallpaper);
    imgDownload=(ImageView)findViewById(R.id.imgDownload);
    imgShare=(ImageView)findViewById(R.id.imgShare);
    img_previous=(ImageView)findViewById(R.id.img_previous);
    img_next=(ImageView)findViewById(R.id.img_next);


    action_bar_icon_downloand=(ImageView)findViewById(R.id.action_bar_icon_downloand);
    action_bar_icon_downloand.setOnClickListener(this);

    frmSetAsWallpaper=(FrameLayout)findViewById(R.id.frmSetAsWallpaper);
    frmDownload=(FrameLayout)findViewById(R.id.frmDownload);
    frmdelete = (FrameLayout) findViewById(R.id.frmdelete);
    frmdelete.setOnClickListener(this);
    frmdelete.setVisibility(View.GONE);

    img_next.setOnClickListener(this);
    img_previous.setOnClickListener(this);
    frmSetAsWallpaper.setOnClickListener(this);
    frmDownload.setOnClickListener(this);
    progress00= (ProgressBar)findViewById(R.id.progress00);

    // Must run after lastphoto is set, because the clamp depends on it.
    Checkposition(imgposition);

    // For position 5 this gives imgurl_name + "5).jpg".
    url=(imgurl_name+imgposition+").jpg");
    if (Utils.isInternetConnected(getActivity())) {
          url = (imgurl_name + imgposition + ").jpg");
          SetImage(url);
    }
    else{
      alert.showNointernetSettingDialog(getActivity(), getString(R.string.connection_title), getString(R.string.connection_not_available));
    }

    // Cleared so that a wallpaper or share step can only follow a download started by SaveImage.
    imagpathwall=null;
  }

  /**
   * Position 0 wraps to the last image, and anything past the end stays on the last image; with
   * lastphoto 90, pressing previous on 1 gives 90, and next on 90 gives 91, which is clamped back
   * to 90.
   */
  private void Checkposition(int pos) {

      if (pos==0) {
        pos=lastphoto;
      }
      if (pos>lastphoto) {
        pos=lastphoto;
      }
      imgposition = pos;
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    // Frees Glide's in-memory bitmaps held for the full-size images once the viewer is left.
    Glide.get(getApplicationContext()).clearMemory();
    finish();
  }

  private void SetImage(String url1)
  {
    // This spinner covers only the image load; progress00 is the separate indicator for downloads.
    final ProgressBar pb=(ProgressBar)findViewById(R.id.progress);
    pb.setVisibility(View.VISIBLE);

    Glide.with(getApplicationContext())
            .load(url1)
            .listener(new RequestListener<String, GlideDrawable>() {
              @Override
              public boolean onException(final Exception e, final String model, final Target<GlideDrawable> target, final boolean isFirstResource) {
                pb.setVisibility(View.GONE);
                // Returning false lets Glide go on with its default handling, so the image is
                // still placed into imgFullPhoto.
                return false;
              }

              @Override
              public boolean onResourceReady(final GlideDrawable resource, final String model, final Target<GlideDrawable> target, final boolean isFromMemoryCache, final boolean isFirstResource) {

                pb.setVisibility(View.GONE);
                return false;
              }
            })
            .into(imgFullPhoto);
  }

  @Override
  public void onClick(View view)
  {
    adcount++;
    if (adcount==6) {
      if (Utils.isInternetConnected(getActivity())) {
        adcount = 0;
      }
    }
    switch (view.getId())
    {
      // The toolbar download icon downloads and then shares. Setting the flag after SaveImage
      // still works because onPostExecute runs later on this same UI thread.
      case R.id.action_bar_icon_downloand:
        if (Utils.isInternetConnected(getActivity())) {
          {
            url=(imgurl_name+imgposition+").jpg");
            SaveImage(url);
            flagsetwall = 2;
          }
        }
        else{
          alert.showNointernetSettingDialog(getActivity(), getString(R.string.connection_title), getString(R.string.connection_not_available));
        }
        break;

      // The bottom download button only saves; flag 0 makes onPostExecute skip both follow-up
      // actions.
      case R.id.frmDownload:
        if (Utils.isInternetConnected(getActivity())) {
          {
            url=(imgurl_name+imgposition+").jpg");
            SaveImage(url);
            flagsetwall = 0;
          }
        }
        else{
          alert.showNointernetSettingDialog(getActivity(), getString(R.string.connection_title), getString(R.string.connection_not_available));
        }
        break;

      // Downloads first, because the wallpaper chooser needs a local file; flag 1 sends that file
      // to setAsWallPaper.
      case R.id.frmSetAsWallpaper:
        if (Utils.isInternetConnected(getActivity())) {
          {
            url=(imgurl_name+imgposition+").jpg");
            SaveImage(url);
            flagsetwall = 1;
          }
        }
        else{
          alert.showNointernetSettingDialog(getActivity(), getString(R.string.connection_title), getString(R.string.connection_not_available));
        }
        break;

      // Deletes the file from the last download; dirPath stays null until SaveImage has run, so
      // the click does nothing before any download.
      case R.id.frmdelete:

        if (dirPath!= null) {
          new File(dirPath, imageName).delete();

          frmDownload.setVisibility(View.VISIBLE);
          frmdelete.setVisibility(View.GONE);
          alert.showAlertToast(getActivity(),getString(R.string.Deleted_successfully));
        }
        break;

      // A new image has no saved copy yet, so the download button comes back and delete is hidden.
      case R.id.img_next:
        frmDownload.setVisibility(View.VISIBLE);
        frmdelete.setVisibility(View.GONE);
        imgposition = imgposition + 1;
        Checkposition(imgposition);
        url = (imgurl_name + imgposition + ").jpg");
        SetImage(url);
        break;

      // Going back from image 1 gives 0, which Checkposition turns into lastphoto.
      case R.id.img_previous:
        frmDownload.setVisibility(View.VISIBLE);
        frmdelete.setVisibility(View.GONE);
        imgposition = imgposition - 1;
        Checkposition(imgposition);
        url = (imgurl_name + imgposition + ").jpg");
        SetImage(url);
        break;
      default:
        break;
    }
  }


  /**
   * Each call picks a new timestamped file name, so saving the same image twice creates two files.
   */
  private void SaveImage(String url) {
    String timeStamp	=	new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    dirPath = Utils.CreateDir(getActivity(),true);

    // Position 12 produces a name of the form fashionhub_ followed by the 14-digit timestamp and
    // _012.jpg.
    imageName	=	"fashionhub_"+timeStamp+"_0"+imgposition+".jpg";
    fileimg		=	new File(dirPath+"/"+imageName);
    imagpathwall=dirPath+"/"+imageName;

    new DownloadFileFromURL().execute(url);
  }

  /**
   * Background Async Task to download file
   * */

  class DownloadFileFromURL extends AsyncTask<String, String, String>
  {

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      progress00.setVisibility(View.VISIBLE);
    }

    /**
     * Runs off the UI thread; the saved URL is returned on success and null on any exception, and
     * onPostExecute branches on that.
     */
    @Override
    protected String doInBackground(String... f_url)
    {
      int count;
      InputStream input = null;
      OutputStream output = null;
      try {
        URL url = new URL(f_url[0]);
        URLConnection conection = url.openConnection();
        conection.connect();
        // The length is -1 when the server does not send one, which is why progress is only
        // published when it is positive.
        int lenghtOfFile = conection.getContentLength();
        // The bytes come from a second stream opened on the same URL; the first connection only
        // supplies the length.
        input = new BufferedInputStream(url.openStream(), 8192);
        output = new FileOutputStream(fileimg);
        byte data[] = new byte[1024];

        long total = 0;
        while ((count = input.read(data)) != -1) {
          total += count;
          // Progress is only known when the server reports a length
          if (lenghtOfFile > 0) {
            // With 512 of 2048 bytes read, (512*100)/2048 gives "25".
            publishProgress(""+(int)((total*100)/lenghtOfFile));
          }
          output.write(data, 0, count);
        }
        output.flush();
        output.close();
        input.close();
        return f_url[0];
      } catch (Exception e) {
        // Any failure ends here: the streams are closed, the partial file is removed, and null
        // tells onPostExecute that nothing was saved.
        Log.e("Error: ", e.getMessage());
        try {
          if (output != null) output.close();
          if (input != null) input.close();
        } catch (Exception e2) {
        }
        fileimg.delete();
      }
      return null;
    }

    @Override
    protected void onProgressUpdate(String... progress) {
    }

    /**
     * After completing background task hide the progress bar
     * **/
    @Override
    protected void onPostExecute(String file_url)
    {
      // Runs on the UI thread, so the views and toasts can be touched here.
      progress00.setVisibility(View.GONE);
      if (file_url == null) {
        alert.showAlertToast(getActivity(),getString(R.string.Fail_to_load_image));
        return;
      }
      alert.showAlertToast(getActivity(),getString(R.string.Downloaded_successfully));
      frmDownload.setVisibility(View.GONE);
      frmdelete.setVisibility(View.VISIBLE);
      // The follow-up action clears flagsetwall before running, so it runs once per download.
      if(imagpathwall != null)
      {
        if (flagsetwall == 1) {
          flagsetwall = 0;
          setAsWallPaper(imagpathwall);
        }
        if (flagsetwall == 2) {
          flagsetwall = 0;
          ChangeConstants.shareImageDialog(getActivity(), imagpathwall, imageName);
        }
      }
    }

  }


  /**
   * Scans the saved file so the media store can give a content Uri, then offers the system "Set
   * as" chooser for it; if the file does not exist nothing happens.
   */
  public void setAsWallPaper(String picPath)
  {
    try
    {
      File newfiles	=	new File(picPath);
      if (newfiles.isFile())
      {
        MediaScannerConnection.scanFile(getActivity(), new String[]
                        {
                                newfiles.toString()
                        }, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                  @Override
                  public void onScanCompleted(final String path, final Uri picUri) {
                    try {
                      // The scan callback is not on the UI thread, so starting the chooser is
                      // moved back onto it.
                      DPImagViewWall.this.getActivity().runOnUiThread(new Runnable()
                      {
                        @Override
                        public void run() {
                          try {
                          Intent intent = new Intent("android.intent.action.ATTACH_DATA");
                          intent.addCategory("android.intent.category.DEFAULT");
                          intent.setDataAndType(picUri, "image/*");
                          intent.putExtra("mimeType", "image/*");
                          DPImagViewWall.this.startActivity(Intent.createChooser(intent, "Set as:"));
                          } catch (Exception e2) {
                            // If no app handles the attach-data chooser, the image is opened in a
                            // plain viewer instead, and failure of that too is ignored.
                            try {
                                Intent intent1 = new Intent();
                                intent1.setAction("android.intent.action.VIEW");
                                intent1.setDataAndType(picUri, "image/*");
                                DPImagViewWall.this.startActivity(intent1);
                            } catch (Exception e3) {
                            }
                          }
                        }
                      });
                    } catch (Exception e1) {
                        DPImagViewWall.this.alert.showAlertToast(DPImagViewWall.this.getActivity(),DPImagViewWall.this.getString(R.string.Fail_to_load_image));
                    }
                  }
                });
      }
    } catch (Exception e) {
        alert.showAlertToast(getActivity(),getString(R.string.Fail_to_load_image));
    }
  }

  /**
   * Builds the AdMob banner in code and adds it to the top ad container; any error is only
   * printed.
   */
  private void AdmobBanner(){
    try {
      AdView adView = new AdView(this);
      adView.setAdUnitId(getString(R.string.admob_Banner));
      adView.setAdSize(AdSize.SMART_BANNER);
      native_banner_ad_container.addView(adView);
      AdRequest adRequest = new AdRequest.Builder().build();
      adView.loadAd(adRequest);
    }catch (Exception ex)
    {
      System.out.println(""+ex.toString());
    }
  }

  /**
   * Adds a 50dp-high Facebook banner to banner_container and starts loading it.
   */
  private void setFacebookNativeBanner()
  {
    com.facebook.ads.AdView adView = new com.facebook.ads.AdView(this, getResources().getString(R.string.fb_Banner), com.facebook.ads.AdSize.BANNER_HEIGHT_50);
    LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container);
    adContainer.addView(adView);
    adView.loadAd();

  }


  /**
   * The Facebook interstitial is shown as soon as it loads, unless it is no longer valid.
   */
  private void setFacebookAds()
  {
    final com.facebook.ads.InterstitialAd interstitialAdFB;
    interstitialAdFB = new com.facebook.ads.InterstitialAd(this, getString(R.string.fb_Interstial));
    interstitialAdFB.setAdListener(new InterstitialAdListener() {
      @Override
      public void onInterstitialDisplayed(Ad ad) {
      }

      @Override
      public void onInterstitialDismissed(Ad ad) {
      }

      @Override
      public void onError(Ad ad, AdError adError) {
      }

      @Override
      public void onAdLoaded(Ad ad) {
        if (interstitialAdFB == null || !interstitialAdFB.isAdLoaded()) {
          return;
        }
        // Do not show an ad that has expired or been invalidated
        if (interstitialAdFB.isAdInvalidated()) {
          return;
        }
        // Show the ad
        interstitialAdFB.show();

      }

      @Override
      public void onAdClicked(Ad ad) {

      }

      @Override
      public void onLoggingImpression(Ad ad) {

      }
    });
    interstitialAdFB.loadAd();
  }

  /**
   * Called from onAdLoaded, so the ad appears as soon as it arrives; if it is not ready, a new
   * request is started.
   */
  private void showInterstitial() {
    // Show the ad if it's ready
    if (interstitialAd != null && interstitialAd.isLoaded()) {
      interstitialAd.show();
    } else {
      Toast.makeText(getActivity(), "Ad did not load", Toast.LENGTH_SHORT).show();
      loadInterstitialAd();
    }
  }

  /**
   * interstitialAd must already exist; the check stops a second request while one is loading or
   * already loaded.
   */
  private void loadInterstitialAd() {
    // Request a new ad if one isn't already loading or loaded.
    if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
      AdRequest adRequest = new AdRequest.Builder().build();
      interstitialAd.loadAd(adRequest);
    }
  }

  private void initUi() {
  }
}
