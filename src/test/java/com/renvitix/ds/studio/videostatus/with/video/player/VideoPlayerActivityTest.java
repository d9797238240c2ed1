/*
 * Robolectric tests of VideoPlayerActivitiy covering playback, the pause dialog, seeking, next,
 * previous and completion, locking, rotation and screen-size modes, drag gestures, interruption by
 * calls and screen-off, and videos that fail to open. setUp adds alpha, beta and gamma, each with
 * a media row and a duration the MediaPlayer shadow reports. open() reaches the player as a user
 * does, through the dashboard's All Videos list, then builds the activity from the intent the tap
 * started and fires surfaceCreated on its fake holder. DeviceMediaPlayer.last always points at the
 * newest MediaPlayer, so state() and assertPlaying() judge whichever player the activity created
 * most recently.
 */
package com.renvitix.ds.studio.videostatus.with.video.player;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renvitix.ds.studio.videostatus.with.video.player.VideoPlayer.Activity.DashboardActivity;
import com.renvitix.ds.studio.videostatus.with.video.player.VideoPlayer.Activity.VideoPlayerActivitiy;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = VideoPlayerActivityTest.DeviceMediaPlayer.class)
public class VideoPlayerActivityTest {

    /** Robolectric's player plus what a device does: a sync prepare() also posts the prepared event, and videos have a size. */
    @Implements(MediaPlayer.class)
    public static class DeviceMediaPlayer extends ShadowMediaPlayer {
        /**
         * Static, so every player shares one size; setUp resets it because one test switches to a
         * portrait 360x640.
         */
        static int width = 640, height = 360;
        /**
         * Set by each new shadow, that is by each new MediaPlayer, so after the activity replaces
         * its player this refers to the new one.
         */
        static DeviceMediaPlayer last;
        /**
         * The shadowed MediaPlayer itself, through which tests call its methods such as
         * getCurrentPosition.
         */
        @RealObject
        MediaPlayer real;

        public DeviceMediaPlayer() {
            last = this;
        }

        @Implementation
        @Override
        protected void prepare() {
            // The synchronous prepare runs first; the posted event fires only if the player is
            // still PREPARED when the handler runs, so a player started, reset or released in
            // between does not receive it.
            super.prepare();
            getHandler().post(() -> {
                if (getState() == State.PREPARED) invokePreparedListener();
            });
        }

        /** A player left unopened answers (with an error event) instead of failing. */
        @Implementation
        @Override
        protected int getDuration() {
            return getState() == State.IDLE ? 0 : super.getDuration();
        }

        @Implementation
        @Override
        protected int getVideoWidth() {
            // These fixed dimensions feed the activity's orientation choice and its screen-size
            // layout arithmetic.
            return width;
        }

        @Implementation
        @Override
        protected int getVideoHeight() {
            return height;
        }
    }

    /**
     * Media URIs by video name, so data sources can be compared with what the player was given.
     */
    private final Map<String, Uri> uris = new HashMap<>();
    private VideoPlayerActivitiy player;

    @Before
    public void setUp() throws Exception {
        // Reset before each test because the fields are static.
        DeviceMediaPlayer.width = 640;
        DeviceMediaPlayer.height = 360;
        AppTestSupport.registerMediaStore();
        // alpha lasts 3,725,000 ms = 1 h 2 min 5 s and is the newest, so it is row 0; beta (90 s)
        // is row 1 and gamma (60 s) row 2.
        addVideo("alpha", 3, 3_725_000);
        addVideo("beta", 2, 90_000);
        addVideo("gamma", 1, 60_000);
    }

    /** A video file and its media row (a later {@code added} lists it first); the player knows its duration. */
    private Uri addVideo(String name, int added, int duration) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), name + ".mp4");
        file.createNewFile();
        // The added value, scaled by 1,000,000 ms, becomes the modification time, so larger values
        // are newer.
        file.setLastModified(added * 1000_000L);
        Uri uri = AppTestSupport.addRow(file);
        uris.put(name, uri);
        // Keyed by the same DataSource the player will be given for this uri; the 0 is the
        // preparation delay, so prepare completes without waiting.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app(), uri), new ShadowMediaPlayer.MediaInfo(duration, 0));
        return uri;
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Opens All videos from the drawer, taps the row and starts the player it asks for, with a surface. */
    private void open(int row) throws Exception {
        DashboardActivity dash = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // The folder fragment's tag appearing shows the dashboard has attached its first screen.
        AppTestSupport.waitFor(() -> dash.getFragmentManager().findFragmentByTag("folders") != null, 20000);
        ((NavigationView) dash.findViewById(R.id.mNavigationView)).getMenu().performIdentifierAction(R.id.menuVideo, 0);
        AppTestSupport.waitFor(() -> {
            RecyclerView rv = dash.findViewById(R.id.mRecyclerViewVideos);
            return rv != null && rv.getChildCount() == 3;
        }, 10000);
        RecyclerView rv = dash.findViewById(R.id.mRecyclerViewVideos);
        // Touching 5 px inside the row's top-left corner keeps the point within that row.
        int y = rv.getChildAt(row).getTop() + 5;
        rv.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 5, y));
        rv.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 5, y));
        // 400 ms lets the tap be delivered and the player intent recorded.
        idle(400);
        start(shadowOf(dash).getNextStartedActivity());
    }

    private void start(Intent intent) {
        player = Robolectric.buildActivity(VideoPlayerActivitiy.class, intent).setup().get();
        // The fake holder never reports a surface on its own, so each callback gets
        // surfaceCreated, as a device would once the surface exists.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) view(R.id.resizevideoSurface)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback cb : holder.getCallbacks()) cb.surfaceCreated(holder);
        idle(20);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static MotionEvent event(int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        return MotionEvent.obtain(t, t, action, x, y, 0);
    }

    /** Drags on the controller (over the video) from (x0, y0) to (x1, y1), as fractions of its size. */
    private void drag(float x0, float y0, float x1, float y1) {
        // The controller overlay is the container's second child, drawn over the video surface.
        View c = ((ViewGroup) view(R.id.frame_videoSurfaceViewContainer)).getChildAt(1);
        int w = c.getWidth(), h = c.getHeight();
        // Events go straight to the controller's onTouchEvent with a single move, so the whole
        // drag is one step.
        c.onTouchEvent(event(MotionEvent.ACTION_DOWN, x0 * w, y0 * h));
        c.onTouchEvent(event(MotionEvent.ACTION_MOVE, x1 * w, y1 * h));
        c.onTouchEvent(event(MotionEvent.ACTION_UP, x1 * w, y1 * h));
    }

    private <T extends View> T view(int id) {
        return player.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void click(int id) {
        view(id).performClick();
        idle(20);
    }

    private static ShadowMediaPlayer.State state() {
        return DeviceMediaPlayer.last.getState();
    }

    private void assertPlaying(String title) {
        // Checks both the source the newest player was given and the title shown.
        assertEquals(DataSource.toDataSource(app(), uris.get(title)), DeviceMediaPlayer.last.getDataSource());
        assertEquals(title, text(R.id.tv_title));
        assertEquals(ShadowMediaPlayer.State.STARTED, state());
    }

    private int icon() {
        // The play/pause button's drawable is compared by the resource it was created from.
        return shadowOf(((ImageButton) view(R.id.btn_play_pause)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void tapOnAVideoPlaysItLandscapeWithTitleTimesAndPauseButton() throws Exception {
        open(0);
        assertEquals(View.GONE, view(R.id.progress_loading).getVisibility());
        // alpha is 640x360, wider than tall, and the player asks for sensor landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, player.getRequestedOrientation());
        assertPlaying("alpha");
        assertEquals(android.R.drawable.ic_media_pause, icon());
        // After 2.3 s of playback the elapsed time shows whole seconds, 00:02; the end time
        // includes hours because alpha is 1:02:05 long.
        idle(2300);
        assertEquals("00:02", text(R.id.tv_current_time));
        assertEquals("1:02:05", text(R.id.tv_end_time));
    }

    @Test
    public void pauseShowsTheDialogWhoseCloseResumes_seekBarSeeks() throws Exception {
        open(0);
        // Pausing shows a dialog; closing it resumes playback and restores the pause icon.
        click(R.id.btn_play_pause);
        assertEquals(ShadowMediaPlayer.State.PAUSED, state());
        assertEquals(android.R.drawable.ic_media_play, icon());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.closedialog).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(ShadowMediaPlayer.State.STARTED, state());
        assertEquals(android.R.drawable.ic_media_pause, icon());
        assertTrue(view(R.id.resizevideoSurface).getKeepScreenOn());

        SeekBar bar = view(R.id.seekbar);
        // Progress 400 stands for 40% of alpha: 0.4 × 3,725,000 = 1,490,000 ms = 24:50, shown at
        // once; after 600 ms more of playback the position is about 1,490,600 ms.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 400, true);
        assertEquals("24:50", text(R.id.tv_current_time));
        idle(600);
        assertEquals(1_490_600, DeviceMediaPlayer.last.real.getCurrentPosition(), 100);
        assertEquals(400, bar.getProgress());
    }

    @Test
    public void nextAndPreviousLoadTheNeighboursAndStopAtTheEnds() throws Exception {
        // Row 1 is beta, the middle video.
        open(1);
        assertPlaying("beta");
        click(R.id.btn_next);
        assertPlaying("gamma");
        MediaPlayer gamma = DeviceMediaPlayer.last.real;
        // Next on the last video creates no new player, hence the same instance.
        click(R.id.btn_next);
        assertSame(gamma, DeviceMediaPlayer.last.real);
        click(R.id.btn_previous);
        // Two steps back from gamma reach alpha, and a further previous stays on alpha.
        click(R.id.btn_previous);
        assertPlaying("alpha");
        click(R.id.btn_previous);
        assertPlaying("alpha");
    }

    @Test
    public void completionLoadsTheNextVideoOrRepeatsAndPlayRestartsAtTheEnd() throws Exception {
        open(1);
        // 91 s outlasts beta's 90 s, so completion moves on to gamma.
        idle(91_000);
        assertPlaying("gamma");
        click(R.id.btn_repeat);
        assertEquals("Repeat: On", text(R.id.btn_repeat));
        MediaPlayer gamma = DeviceMediaPlayer.last.real;
        // With repeat on, gamma's 60 s ends within 60.5 s and the same player restarts near the
        // beginning instead of a new one being made.
        idle(60_500);
        assertSame(gamma, DeviceMediaPlayer.last.real);
        assertPlaying("gamma");
        assertTrue(DeviceMediaPlayer.last.real.getCurrentPosition() < 2000);

        click(R.id.btn_repeat);
        // With repeat off, completing the last video stops there: no new player, the controller
        // shown with the play icon, and play starts the same player again.
        idle(60_000);
        assertSame(gamma, DeviceMediaPlayer.last.real);
        assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, state());
        assertEquals(View.VISIBLE, view(R.id.controller_bottom).getVisibility());
        assertEquals(android.R.drawable.ic_media_play, icon());
        click(R.id.btn_play_pause);
        assertEquals(ShadowMediaPlayer.State.STARTED, state());
    }

    @Test
    public void lockIgnoresControlsGesturesAndBackUntilUnlocked() throws Exception {
        open(0);
        // Locking hides the bottom controller; the play click, brightness drag and back that
        // follow are all ignored.
        click(R.id.btn_lock);
        assertEquals("Unlock", text(R.id.btn_lock));
        assertEquals(View.GONE, view(R.id.controller_bottom).getVisibility());
        click(R.id.btn_play_pause);
        drag(0.25f, 0.75f, 0.25f, 0.25f);
        player.onBackPressed();
        assertFalse(player.isFinishing());
        assertEquals(ShadowMediaPlayer.State.STARTED, state());
        // screenBrightness is still -1, the window default that leaves system brightness in force,
        // so the drag changed nothing.
        assertEquals(-1f, player.getWindow().getAttributes().screenBrightness, 0);

        click(R.id.btn_lock);
        assertEquals("Lock", text(R.id.btn_lock));
        assertEquals(View.VISIBLE, view(R.id.controller_bottom).getVisibility());
        // Unlocked, back finishes the activity and releases the player.
        player.onBackPressed();
        assertTrue(player.isFinishing());
        assertEquals(ShadowMediaPlayer.State.END, state());
    }

    @Test
    public void rotateScreenSizeAndZoomChangeTheSurface() throws Exception {
        open(0);
        // The button label names the orientation a further press would switch to.
        click(R.id.btn_rotate);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, player.getRequestedOrientation());
        assertEquals("Landscape", text(R.id.btn_rotate));
        click(R.id.btn_rotate);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, player.getRequestedOrientation());
        assertEquals("Portrait", text(R.id.btn_rotate));

        // The screen is 320x470 px; the video 640x360.
        String[] modes = {"Fill Screen", "Stretch", "Original Size", "Fit Screen"};
        // With the video 640x360: Fill Screen scales by 470/360 ≈ 1.306 to about 836 wide, Stretch
        // takes the 320 screen width, Original Size keeps 640, and Fit Screen scales by 320/640 to
        // 320x180.
        int[] widths = {836, 320, 640, 320};
        View surface = view(R.id.resizevideoSurface);
        for (int i = 0; i < 4; i++) {
            click(R.id.btn_screen_size);
            assertEquals(modes[i], text(R.id.btn_screen_size));
            assertEquals(modes[i], text(R.id.tv_info));
            assertEquals(widths[i], surface.getLayoutParams().width);
        }
        // Zooming in from Fit Screen's 320x180 by 10% gives 352x198.
        click(R.id.btn_zoom_in);
        assertEquals(352, surface.getLayoutParams().width);
        assertEquals(198, surface.getLayoutParams().height);
        assertEquals("110%", text(R.id.tv_info));
        click(R.id.btn_zoom_out);
        assertEquals("100%", text(R.id.tv_info));
        assertEquals(320, surface.getLayoutParams().width);
    }

    @Test
    public void dragsChangeBrightnessAndVolumeAndSeek() throws Exception {
        open(0);
        AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        Settings.System.putInt(app().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 51);
        // Brightness starts at 51/255 = 0.2; dragging up half the controller's height on the left
        // half raises it to about 0.7.
        drag(0.25f, 0.75f, 0.25f, 0.25f);
        assertEquals(0.7f, player.getWindow().getAttributes().screenBrightness, 0.01f);
        // The same drag on the right half raises the music volume from 0 to about half its
        // maximum.
        drag(0.75f, 0.75f, 0.75f, 0.25f);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2, audio.getStreamVolume(AudioManager.STREAM_MUSIC), 1);
        // A horizontal drag across half the width seeks forward; the test expects about 60,000 ms.
        drag(0.25f, 0.5f, 0.75f, 0.5f);
        idle(20);
        assertEquals(60_000, DeviceMediaPlayer.last.real.getCurrentPosition(), 200);
    }

    @Test
    public void ringingCallPausesAndShowsTheController() throws Exception {
        open(0);
        // Waiting 3.5 s lets the controller auto-hide first, as the screen-off test checks, so its
        // showing again comes from the call.
        idle(3500);
        shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING);
        idle(20);
        assertEquals(ShadowMediaPlayer.State.PAUSED, state());
        assertEquals(View.VISIBLE, view(R.id.controller_bottom).getVisibility());
    }

    @Test
    public void screenOffPausesAndShowsTheControllerAndExitReleases() throws Exception {
        open(0);
        idle(3500);
        assertEquals(View.GONE, view(R.id.controller_bottom).getVisibility());
        // The broadcast goes to the application and reaches the running activity.
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(20);
        assertEquals(ShadowMediaPlayer.State.PAUSED, state());
        assertEquals(View.VISIBLE, view(R.id.controller_bottom).getVisibility());
        click(R.id.btn_exit);
        assertTrue(player.isFinishing());
        assertEquals(ShadowMediaPlayer.State.END, state());
    }

    @Test
    public void aVideoThatCannotBeOpenedIsReportedAndAsTheFirstClosesThePlayer() throws Exception {
        // Opening gamma now throws IllegalArgumentException.
        ShadowMediaPlayer.addException(DataSource.toDataSource(app(), uris.get("gamma")), new IllegalArgumentException());
        open(1);
        // Moving to the failing gamma updates the title, hides the spinner and toasts, but keeps
        // the player open.
        click(R.id.btn_next);
        assertEquals("gamma", text(R.id.tv_title));
        assertEquals(View.GONE, view(R.id.progress_loading).getVisibility());
        assertEquals("Can't play this video", ShadowToast.getTextOfLatestToast());
        assertFalse(player.isFinishing());
        // When the failing video is the first one opened, the player closes instead.
        start(new Intent(app(), VideoPlayerActivitiy.class).setData(uris.get("gamma")));
        assertTrue(player.isFinishing());
    }

    @Test
    public void backLeavesBeforeTheControllerExistsAndADestroyReleasesThePlayer() throws Exception {
        // Built without open(), so no surface is created and the controller is never set up; back
        // still finishes.
        player = Robolectric.buildActivity(VideoPlayerActivitiy.class,
                new Intent(app(), VideoPlayerActivitiy.class).setData(uris.get("beta"))).setup().get();
        player.onBackPressed();
        assertTrue(player.isFinishing());
        // A normal open afterwards; destroying that activity directly must release its player.
        open(0);
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(player);
        assertEquals(ShadowMediaPlayer.State.END, state());
    }

    @Test
    public void withoutTheBundleTheIntentDataPlays() throws Exception {
        // A portrait-shaped video, taller than wide.
        DeviceMediaPlayer.width = 360;
        DeviceMediaPlayer.height = 640;
        Uri uri = addVideo("tall", 4, 5000);
        // Only the Uri is set, with no video_info bundle.
        start(new Intent(app(), VideoPlayerActivitiy.class).setData(uri));
        assertEquals(DataSource.toDataSource(app(), uri), DeviceMediaPlayer.last.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, state());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, player.getRequestedOrientation());
    }
}
