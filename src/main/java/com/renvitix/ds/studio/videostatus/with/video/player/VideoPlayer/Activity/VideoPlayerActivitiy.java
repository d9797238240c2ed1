/*
 * Full-screen video player screen that plays either one entry of a shared list of Video items,
 * chosen by an index in the launching intent's "video_info" bundle, or the URI carried as the
 * intent's data. Creating the surface triggers MediaPlayerset, which builds a fresh MediaPlayer
 * and, on the first successful load, the VideoControllerView; onPrepared then starts playback and
 * picks an orientation. The controller calls back through the MediaPlayerControlListener methods
 * for play, pause, seek, resize, zoom, rotation and next/previous. Screen-off broadcasts, ringing
 * calls, onPause and onStop all pause through the controller. The mediaPlayer and
 * videocontrollerView fields are the shared state; their null checks decide which paths run.
 */
package com.renvitix.ds.studio.videostatus.with.video.player.VideoPlayer.Activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvitix.ds.studio.videostatus.with.video.player.R;
import com.renvitix.ds.studio.videostatus.with.video.player.VideoPlayer.Fragment.videosFragmentFm;
import com.renvitix.ds.studio.videostatus.with.video.player.VideoPlayer.ModalBeanData.Video;
import com.renvitix.ds.studio.videostatus.with.video.player.VideoPlayer.VideoDetail.ResizeSurfaceView;
import com.renvitix.ds.studio.videostatus.with.video.player.VideoPlayer.VideoDetail.ScreenUtil;
import com.renvitix.ds.studio.videostatus.with.video.player.VideoPlayer.VideoDetail.VideoControllerView;
import com.renvitix.ds.studio.videostatus.with.video.player.VideoPlayer.VideoDetail.utility;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"deprecation", "ResultOfMethodCallIgnored"})
public class VideoPlayerActivitiy extends Activity implements SurfaceHolder.Callback,
        MediaPlayer.OnPreparedListener, VideoControllerView.MediaPlayerControlListener,
        MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnCompletionListener {

    // Screen-off receiver registered in onCreate; a non-null value here is also what lets
    // onDestroy unregister both it and the phone listener.
    BroadcastReceiver mybroadcast;
    private Activity activity;
    private LinearLayout adView;
    private LinearLayout nativeAdContainer;
    private View view;
    private View loading_View;
    ResizeSurfaceView resizeSurfaceview_videoSurface;
    VideoControllerView videocontrollerView;
    // Set only when a video ends with repeat off; cleared by onPrepared and start, and read by the
    // controller through isComplete.
    private boolean b_Complete;
    // Resize mode handed to adjustSize; starts as "Fit Screen", is replaced by changeScreenSize,
    // and is reused by onConfigurationChanged and zoomVideo.
    private String screen_size = "Fit Screen";
    private String str_videoTitle;
    private String str_videoPath;
    private Uri uri_videoUri;
    MediaPlayer mediaPlayer;
    PhoneStateListener phoneStateListener;
    // Filled in onPrepared; while both are still 0, onVideoSizeChanged and onConfigurationChanged
    // skip resizing.
    private int video_width;
    private int video_height;
    // Position in videos_List; loadNextVideo and loadPreviousVideo keep it within 0 to size minus
    // 1.
    private int video_index;
    private int id;
    public RelativeLayout rlProVersion;
    // Stays empty when the screen is opened with intent data only, so next and previous then do
    // nothing (0 + 1 < 0 is false).
    private List<Object> videos_List = new ArrayList<>();

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The no-title feature has to be requested before setContentView, otherwise Android
        // rejects the request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_video_player);

        activity = VideoPlayerActivitiy.this;

        // Attempt to extract bundle from intent
        Bundle extras = getIntent().getBundleExtra("video_info");

        // With a bundle the video comes from the fragment's list at the given index; without one
        // the intent's data URI is played directly and no title is set.
        if (extras != null) {
            // Get videos list from the videos fragment
            videos_List = videosFragmentFm.videos;

            // Get video index int
            video_index = extras.getInt("video_index");

            // Get video path from video index
            str_videoPath = ((Video) videos_List.get(video_index)).getData();

            // Get video title from video index
            str_videoTitle = ((Video) videos_List.get(video_index)).getTitle();

            // If the path is null or empty close the player
            if (str_videoPath == null || str_videoPath.isEmpty()) {
                // finish only schedules closing, so the views and listeners below are still set up
                // before the screen goes away.
                finish();
            }
            else {
                // Get video content uri from video file
                uri_videoUri = utility.getVideoContentUri(this, new File(str_videoPath));
            }
        }
        else {
            uri_videoUri = getIntent().getData();
        }

        // Init resize surface view
        resizeSurfaceview_videoSurface = (ResizeSurfaceView) findViewById(R.id.resizevideoSurface);

        // Init relative layout of video player layout
        view = findViewById(R.id.rl_video_container);

        // Init progress bar
        loading_View = findViewById(R.id.progress_loading);

        TextView tvMessage = (TextView) findViewById(R.id.tvMessage);
        tvMessage.setText(Html.fromHtml(
                "Get Update Version For Video Player <b>(No Ads Or Without Ads)</b>"));
        rlProVersion = (RelativeLayout) findViewById(R.id.rlProVersion);

        // No player exists until the surface is ready; surfaceCreated is what first calls
        // MediaPlayerset.
        resizeSurfaceview_videoSurface.getHolder().addCallback(this);

        // Taps on the container show or hide the controls, but only once the controller has been
        // built.
        view.setOnClickListener(new mainViewOnClick());

        mybroadcast = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                Log.i("[BroadcastReceiver]", "MyReceiver");

                if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                    Log.i("[BroadcastReceiver]", "Screen OFF");
                    Log.e("Phone Incomming", "Screen Off");
                    if (videocontrollerView != null) {
                        videocontrollerView.doPause();
                        videocontrollerView.show();
                    }
                }
            }

        };

        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(mybroadcast, new IntentFilter(Intent.ACTION_SCREEN_OFF));

        // Only the ringing state pauses playback; every state is still passed on to the base
        // listener. onDestroy stops listening with LISTEN_NONE.
        phoneStateListener = new PhoneStateListener() {

            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    Log.e("Phone Incomming", "Yuup");
                    if (videocontrollerView != null) {
                        videocontrollerView.doPause();
                        videocontrollerView.show();
                    }
                }
                super.onCallStateChanged(state, incomingNumber);
            }

        };
        ((TelephonyManager) getSystemService(TELEPHONY_SERVICE))
                .listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

    }

    // Non-cancelable dialog opened from pause; it can be closed only through its closedialog view,
    // which also restarts playback and calls the controller's togglePausePlay.
    private void ShowDialogFBNative() {

        final Dialog dialog = new Dialog(VideoPlayerActivitiy.this);
        dialog.setContentView(R.layout.srk_dialog_fb_nativead);
        dialog.setCancelable(false);
        dialog.show();
        LinearLayout closedialog = (LinearLayout) dialog

                .findViewById(R.id.closedialog);
        closedialog.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                mediaPlayer.start();
                videocontrollerView.togglePausePlay();
            }
        });

    }

    class mainViewOnClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (videocontrollerView != null) {
                videocontrollerView.toggleControllerView();
            }
        }

    }

    @Override
    protected void onDestroy() {
        // The player is released before the base class tears the activity down.
        resetPlayer();
        if (mybroadcast != null) {
            unregisterReceiver(mybroadcast);
            ((TelephonyManager) getSystemService(TELEPHONY_SERVICE))
                    .listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // While the controller is locked, back presses are ignored entirely.
        if (videocontrollerView == null || !videocontrollerView.isLocked()) {
            resetPlayer();
            // With the controller cleared, any later surfaceDestroyed takes the path that releases
            // the player instead of pausing it.
            videocontrollerView=(null);
            super.onBackPressed();
        }
    }

    @Override
    protected void onStop() {
        // Playback is paused, and the controls shown, on both onPause and onStop.
        if (videocontrollerView != null) {
            videocontrollerView.doPause();
            videocontrollerView.show();
        }
        super.onStop();
    }

    @Override
    protected void onPause() {
        if (videocontrollerView != null) {
            videocontrollerView.doPause();
            videocontrollerView.show();
        }
        super.onPause();
    }

    // Releases any earlier player, then creates a new one, sets its source to uri_videoUri,
    // prepares it synchronously and attaches the prepared and completion listeners and the
    // display. The two branches differ only in that the branch without a controller also builds
    // one, with the title and brightness, volume and seek control, inside the frame container. Any
    // failure goes to loadFailed; since the controller is built last, a failing first load leaves
    // it null and the screen closes.
    private void MediaPlayerset() {
        // Resetting first means that switching videos never leaves two live players.
        resetPlayer();
        mediaPlayer = new MediaPlayer();
        // Unlike the prepared and completion listeners, this one is registered before prepare.
        mediaPlayer.setOnVideoSizeChangedListener(VideoPlayerActivitiy.this);
        if (videocontrollerView != null) {
            loading_View.setVisibility(View.VISIBLE);
            try {
                mediaPlayer.setDataSource(VideoPlayerActivitiy.this,
                        uri_videoUri);
                // prepare blocks until the source is ready or throws; the catches below turn every
                // listed exception into loadFailed.
                mediaPlayer.prepare();
                mediaPlayer.setOnPreparedListener(VideoPlayerActivitiy.this);
                mediaPlayer
                        .setOnCompletionListener(VideoPlayerActivitiy.this);
                mediaPlayer.setDisplay(resizeSurfaceview_videoSurface
                        .getHolder());
            } catch (IllegalArgumentException e) {
                loadFailed();
            } catch (IllegalStateException e) {
                loadFailed();
            } catch (NullPointerException e) {
                e.printStackTrace();
                loadFailed();
            } catch (IOException e) {
                e.printStackTrace();
                loadFailed();
            } catch (SecurityException e) {
                e.printStackTrace();
                loadFailed();
            }

        } else {
            loading_View.setVisibility(View.VISIBLE);
            try {
                mediaPlayer.setDataSource(VideoPlayerActivitiy.this,
                        uri_videoUri);
                mediaPlayer.prepare();
                mediaPlayer.setOnPreparedListener(VideoPlayerActivitiy.this);
                mediaPlayer
                        .setOnCompletionListener(VideoPlayerActivitiy.this);
                mediaPlayer.setDisplay(resizeSurfaceview_videoSurface
                        .getHolder());
                // Built only on the first successful load; later loads from loadVideo reuse this
                // controller.
                videocontrollerView = new VideoControllerView.Builder(this,
                        this).withVideoTitle(str_videoTitle)
                        .withVideoSurfaceView(resizeSurfaceview_videoSurface)
                        .canControlBrightness(true).canControlVolume(true)
                        .canSeekVideo(true)
                        .build((ViewGroup) findViewById(R.id.frame_videoSurfaceViewContainer));
            } catch (IllegalArgumentException e) {
                loadFailed();
            } catch (IllegalStateException e) {
                loadFailed();
            } catch (NullPointerException e) {
                e.printStackTrace();
                loadFailed();
            } catch (IOException e) {
                e.printStackTrace();
                loadFailed();
            } catch (SecurityException e) {
                e.printStackTrace();
                loadFailed();
            }

        }
    }

    // A video that cannot be opened or prepared is reported; without a controller the screen
    // has nothing to show, so it closes.
    private void loadFailed() {
        // The spinner made visible in MediaPlayerset is hidden again before the message is shown.
        loading_View.setVisibility(View.GONE);
        Toast.makeText(this, "Can't play this video", Toast.LENGTH_SHORT).show();
        if (videocontrollerView == null) {
            finish();
        }
    }

    /**
     * Load the next video from the videos list
     */
    public void loadNextVideo() {
        // Example: with 5 videos and index 4, 5 < 5 is false, so the last video stays and nothing
        // reloads.
        if (video_index + 1 < videos_List.size()) {
            video_index += 1;
            loadVideo();
        }
    }

    /**
     * Load the previous video from the videos list
     */
    public void loadPreviousVideo() {
        // At index 0 the check fails and nothing is reloaded.
        if (video_index - 1 >= 0) {
            video_index -= 1;
            loadVideo();
        }
    }

    /**
     * Load video's data
     */
    private void loadVideo() {
        // Get video path from video index
        str_videoPath = ((Video) videos_List.get(video_index)).getData();

        // Get video title from video index
        str_videoTitle = ((Video) videos_List.get(video_index)).getTitle();

        uri_videoUri = utility.getVideoContentUri(this, new File(
                str_videoPath));

        videocontrollerView.setVideoTitle(str_videoTitle);
        MediaPlayerset();

    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // The check reads the stored fields rather than the callback's width and height, so
        // nothing is resized until onPrepared has stored nonzero sizes. The player's current size
        // is then fitted to the container in "Fit Screen" mode and recorded as the zoom baseline.
        if (video_height > 0 && video_width > 0) {
            resizeSurfaceview_videoSurface.adjustSize(view.getWidth(),
                    view.getHeight(), mediaPlayer.getVideoWidth(),
                    mediaPlayer.getVideoHeight(), "Fit Screen");
            resizeSurfaceview_videoSurface.saveMinMaxVideoSize(
                    mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves touches unconsumed at the activity level; gestures are handled by
        // the views and the controller.
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Refits using the device's pixel size and the current screen_size; skipped until
        // onPrepared has stored a nonzero size.
        if (video_width > 0 && video_height > 0) {
            resizeSurfaceview_videoSurface
                    .adjustSize(ScreenUtil.getDeviceWidth(this, "pixel"),
                            ScreenUtil.getDeviceHeight(this, "pixel"),
                            video_width,
                            video_height,
                            screen_size);
        }
    }

    // Safe to call repeatedly: the null check skips an already-released player, and the nulled
    // field makes the getters below fall back to 0 or false.
    private void resetPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Builds the player the first time; when the surface comes back while a player is still
        // alive (surfaceDestroyed only paused it), the new holder is attached instead.
        if (mediaPlayer == null) {
            MediaPlayerset();
        } else {
            mediaPlayer.setDisplay(resizeSurfaceview_videoSurface.getHolder());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Without a controller the player is released; with one it is only paused so that
        // surfaceCreated can reattach it.
        if (videocontrollerView == null) {
            resetPlayer();
        } else {
            if (mediaPlayer != null) {
                mediaPlayer.pause();
            }
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Hides the spinner, clears the completion flag, stores the video size and picks an
        // orientation before starting.
        loading_View.setVisibility(View.GONE);
        resizeSurfaceview_videoSurface.setVisibility(View.VISIBLE);
        b_Complete = false;

        video_height = mp.getVideoHeight();
        video_width = mp.getVideoWidth();

        // Example: 1920x1080 requests sensor landscape, 720x1280 sensor portrait; a square
        // 1080x1080 also gets portrait, because the test is strictly greater.
        if (video_width > video_height) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }

        mediaPlayer.start();
        videocontrollerView.togglePausePlay();
    }

    @Override
    public int getBufferPercentage() {
        // Always reports 0 percent buffered.
        return 0;
    }

    @Override
    public int getCurrentPosition() {
        // These getters report 0 or false once resetPlayer has cleared the player.
        if (mediaPlayer != null) {
            return mediaPlayer.getCurrentPosition();
        } else {
            return 0;
        }
    }

    @Override
    public int getDuration() {
        if (mediaPlayer != null) {
            return mediaPlayer.getDuration();
        } else {
            return 0;
        }
    }

    @Override
    public boolean isPlaying() {
        if (mediaPlayer != null) {
            return mediaPlayer.isPlaying();
        } else {
            return false;
        }
    }

    @Override
    public boolean isComplete() {
        return b_Complete;
    }

    @Override
    public void pause() {
        // Pausing happens only when actually playing, and every such pause opens the dialog, whose
        // close button resumes playback.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            ShowDialogFBNative();
        }
    }

    @Override
    public void seekTo(int pos) {
        if (mediaPlayer != null)
            mediaPlayer.seekTo(pos);
    }

    @Override
    public void start() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
            // Restarting clears the completion flag, so isComplete becomes false again.
            b_Complete = false;
        }
    }

    @Override
    public boolean isLandscape() {
        // Compares the requested orientation, as set by onPrepared or toggleRotateScreen, not the
        // one the device currently shows.
        return getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    @Override
    public void toggleRotateScreen() {
        // Going to portrait always hides rlProVersion; going to landscape shows it only while
        // nothing is playing.
        if (isLandscape()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            if (rlProVersion != null)
               rlProVersion.setVisibility(View.GONE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            if (rlProVersion != null && !isPlaying())
                rlProVersion.setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void changeScreenSize(String value) {
        // The mode is stored so that onConfigurationChanged and zoomVideo reuse it.
        screen_size = value;
        resizeSurfaceview_videoSurface.adjustSize(ScreenUtil.getDeviceWidth(
                this, "pixel"), ScreenUtil.getDeviceHeight(this, "pixel"),
                video_width, video_height, screen_size);
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void zoomVideo(String value) {
        // Zooms against the device's pixel size and the player's current video size, then shows
        // the resulting percentage through the controller, for example "150%".
        resizeSurfaceview_videoSurface.zoomVideo(
                ScreenUtil.getDeviceWidth(this, "pixel"),
                ScreenUtil.getDeviceHeight(this, "pixel"),
                mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight(),
                screen_size, value);
        videocontrollerView.showInfo(resizeSurfaceview_videoSurface
                .getZoomPercentage() + "%");
    }

    @Override
    public void exit() {
        // Releases the player before closing so that nothing keeps playing.
        resetPlayer();
        finish();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // With repeat off the video is marked complete and the next one loads; on the last video
        // loadNextVideo does nothing, so playback stays finished with the controls shown. With
        // repeat on, a looping player is stopped, otherwise start replays the finished video from
        // its beginning.
        if (!(videocontrollerView.getRepeat())) {
            b_Complete = true;
            loadNextVideo();
            videocontrollerView.show();
        } else {
            if (mp.isLooping()) {
                mp.stop();
            } else {
                mp.start();
            }
        }
    }
}
