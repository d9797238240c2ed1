/*
 * Robolectric tests of the video details screen, run against a StubServer built from a catalogue
 * file. setUp starts that server, points ChangeConstants.SERVER_URL at it, starts Picasso and
 * resets the app's static context. The helpers build ModelVideo entries whose video and thumbnail
 * URLs point at the stub, open the screen, and read back its text, icons, player, drawn progress
 * text and notifications. The tests cover opening from the main list and swapping in related
 * videos, streaming and sensor release, a permission-gated download with its notification,
 * cancelling a stalled download, and the share buttons. Clicks are spaced with idleFor because the
 * buttons lock themselves using delayed messages.
 */
package com.renvitix.ds.studio.videostatus.with.video.player;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.renvitix.ds.studio.videostatus.with.video.player.DPImgview.ChangeConstants;
import com.renvitix.ds.studio.videostatus.with.video.player.VID.Download.Downloader;
import com.renvitix.ds.studio.videostatus.with.video.player.VID.UI.VideoDetailsActivity;
import com.renvitix.ds.studio.videostatus.with.video.player.VID.adapter.AdapterRelated;
import com.renvitix.ds.studio.videostatus.with.video.player.VID.UI.Vid_Main;
import com.renvitix.ds.studio.videostatus.with.video.player.VID.model.ModelVideo;
import com.renvitix.ds.studio.videostatus.with.video.player.VID.utility.PrefManager;
import com.renvitix.ds.studio.videostatus.with.video.player.VID.utility.Utility;
import com.renvitix.ds.studio.videostatus.with.video.player.VideoPlayer.Activity.MyApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Callable;

import stubs.server.StubServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoStatusDetailsTest {
    private StubServer server;
    private String base;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = new StubServer(new File("stubs/stubs/server/catalogue.tsv"));
        // The returned base is the prefix for every URL the tests build, and SERVER_URL is pointed
        // at it so the app's own requests go to the stub.
        base = server.start(0);
        ChangeConstants.SERVER_URL = base;
        AppTestSupport.startPicasso();
        // Each test is a fresh process: the app keeps its first Application in a static.
        Field f = MyApplication.class.getDeclaredField("context");
        f.setAccessible(true);
        // A null target sets the static field; without it the app would keep the Application from
        // the first test.
        f.set(null, app);
    }

    @After
    public void tearDown() {
        // Stopped after every test so each test's server starts fresh.
        server.stop();
    }

    private ModelVideo video(String id, String title, int size) {
        ModelVideo v = new ModelVideo();
        v.setVideoID(id);
        v.setTitle(title);
        // Video and thumbnail URLs use the id as the file name on the stub; tests then expect the
        // saved file as Utility.createFile(id + ".mp4") and look up the notification by the same
        // number.
        v.setVideoPath(base + "videos/" + id + ".mp4");
        v.setThumbImage(base + "thumbs/" + id + ".jpg");
        v.setFileSize(size);
        return v;
    }

    private static VideoDetailsActivity details(Intent intent) {
        // setup() takes the activity through create, start and resume, so clicks act on a laid-out
        // screen.
        return Robolectric.buildActivity(VideoDetailsActivity.class, intent).setup().get();
    }

    private VideoDetailsActivity details(ModelVideo v) {
        return details(new Intent(app, VideoDetailsActivity.class).putExtra("video_id", v));
    }

    /** Waits with the clock moving (Glide, Picasso and the button locks use delayed messages). */
    static void await(Callable<Boolean> condition) throws Exception {
        // Fails after 300 unmet checks. Each round moves the main looper clock 50 ms, which is
        // about 15 s of virtual time in total, and sleeps 20 ms of real time so background threads
        // can make progress.
        for (int i = 0; !condition.call(); i++) {
            assertTrue("timed out", i < 300);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(android.app.Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static int icon(VideoDetailsActivity d) {
        // The shadow records which drawable resource the icon was created from, so the result can
        // be compared with R.drawable ids.
        return shadowOf(((ImageView) d.findViewById(R.id.imgDownloadVideoDetails)).getDrawable()).getCreatedFromResId();
    }

    private static VideoView player(VideoDetailsActivity d) {
        // The VideoView is the first child of the video_view container.
        return (VideoView) ((ViewGroup) d.findViewById(R.id.video_view)).getChildAt(0);
    }

    /** The percent the download bar draws. */
    private static String barText(VideoDetailsActivity d) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 10, Bitmap.Config.ARGB_8888));
        d.findViewById(R.id.progressBarDownloadNumber).draw(canvas);
        // The bar is drawn into a 100x10 bitmap and the first text it drew is read from the canvas
        // shadow, so the check covers what is shown rather than a stored field.
        return ((ShadowLegacyCanvas) Shadow.extract(canvas)).getDrawnTextEvent(0).text.toString();
    }

    private Notification notification(int id) {
        // Returns null when no notification with that id is posted, which the cancel test relies
        // on.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    private static String content(Notification n) {
        // String.valueOf turns a missing text into "null" instead of throwing, so polling for a
        // text value does not fail while the text is absent.
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    @Test
    public void rowOpensDetailsWithRelatedVideosThatSwapInAndStreamsIt() throws Exception {
        Vid_Main main = Robolectric.buildActivity(Vid_Main.class).setup().get();
        // The tag is the one FragmentPagerAdapter gives the page at position 0, so this finds the
        // first tab's list.
        RecyclerView latest = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":0")
                .getView().findViewById(R.id.recyclerViewVideo);
        AppTestSupport.waitFor(() -> latest.getAdapter().getItemCount() == 12, 10000);
        // Idling binds the view holders before row 0 is clicked.
        shadowOf(getMainLooper()).idle();
        latest.findViewHolderForAdapterPosition(0).itemView.performClick();
        VideoDetailsActivity d = details(shadowOf(main).getNextStartedActivity());
        assertEquals("Weekend vibes status", text(d, R.id.txtVideoTitleDetails));

        RecyclerView related = d.findViewById(R.id.recyclerViewRelated);
        ImageView header = d.findViewById(R.id.imageViewThumbDetails);
        await(() -> related.getAdapter().getItemCount() == 24 && header.getDrawable() != null);
        View first = related.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Good morning sunrise over the hills", text(first, R.id.txtVideoTitleReleased));
        // The size label shows bytes over 1024 with two decimals.
        assertEquals("175.78KB", text(first, R.id.txtVideoSize));
        // A separate one-item adapter checks the MB branch: 2,400,000 / 1024 / 1024 = 2.288, shown
        // as 2.29MB.
        AdapterRelated sizes = new AdapterRelated(d, new ArrayList<>(Collections.singletonList(video("9", "big", 2_400_000))));
        RecyclerView.ViewHolder big = sizes.onCreateViewHolder(related, 0);
        sizes.onBindViewHolder(big, 0);
        assertEquals("2.29MB", text(big.itemView, R.id.txtVideoSize));

        // Tapping a related row replaces the video in this same activity instead of starting a new
        // one, so the title in d changes.
        first.performClick();
        assertEquals("Good morning sunrise over the hills", text(d, R.id.txtVideoTitleDetails));
        await(() -> related.getAdapter().getItemCount() == 24);
        // The reloaded list has the same count, so idling is needed before row 0 holds the new
        // binding.
        shadowOf(getMainLooper()).idle();
        assertEquals("Happy birthday wishes with balloons",
                text(related.findViewHolderForAdapterPosition(0).itemView, R.id.txtVideoTitleReleased));

        header.performClick();
        assertEquals(base + "videos/1.mp4", shadowOf(player(d)).getVideoURIString());
        // Calling the stored prepared listener directly stands in for media preparation, and it is
        // expected to start playback.
        shadowOf(player(d)).getOnPreparedListener().onPrepared(null);
        assertTrue(player(d).isPlaying());
        shadowOf(player(d)).getOnErrorListener().onError(null, 1, 0);
        // Error codes 1 and 0 are passed only to trigger the listener, which shows this toast.
        assertEquals("Failed to play video", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void spacedFileNameStreamsAsPercent20AndClosingReleasesTheOrientationSensor() throws Exception {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // An accelerometer is added so the screen has a sensor to register its orientation
        // listener on.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        ModelVideo v = video("2", "Spaced name", 1000);
        v.setVideoPath(base + "videos/my clip.mp4");
        ActivityController<VideoDetailsActivity> screen = Robolectric.buildActivity(VideoDetailsActivity.class,
                new Intent(app, VideoDetailsActivity.class).putExtra("video_id", v)).setup();
        screen.get().findViewById(R.id.imageViewThumbDetails).performClick();
        // The space in the file name must reach the player as %20.
        assertEquals(base + "videos/my%20clip.mp4", shadowOf(player(screen.get())).getVideoURIString());
        assertEquals(1, shadowOf(sensors).getListeners().size());
        screen.pause().stop().destroy();
        // Going through pause, stop and destroy must leave no listener registered.
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    @Test
    public void downloadAsksPermissionThenSavesWithProgressAndItsNotificationReopensTheVideo() throws Exception {
        VideoDetailsActivity d = details(video("3", "Friendship forever status song", 150000));
        assertEquals(R.drawable.ic_download_1, icon(d));
        View button = d.findViewById(R.id.imgDownloadVideoDetails);
        button.performClick();
        // Without the permission the first tap requests it with request code 0.
        assertEquals(0, shadowOf(d).getLastRequestedPermission().requestCode);
        // Waiting one second lets the button lock expire, so the second tap is handled and shows
        // the rationale dialog.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        button.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("This app needs storage permission.", text(dialog.getWindow().getDecorView(), android.R.id.message));
        dialog.dismiss();

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The result is delivered by hand after the grant, so the download starts here.
        d.onRequestPermissionsResult(0, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(View.VISIBLE, d.findViewById(R.id.layoutProgress).getVisibility());
        assertEquals("Download in progress", content(notification(3)));
        AppTestSupport.waitFor(() -> content(notification(3)).equals("Download complete"), 10000);
        // The saved file is checked against the 150000 bytes the stub serves.
        assertEquals(150000, Utility.createFile("3.mp4").length());
        assertEquals(View.GONE, d.findViewById(R.id.layoutProgress).getVisibility());
        assertEquals("100%", barText(d));
        assertEquals(R.drawable.ic_download_complete, icon(d));
        // Completing the download is expected to record a like on the server, attributed to this
        // install's unique key.
        assertEquals(8, server.find("3").likes);
        assertTrue(server.find("3").likedBy.contains(new PrefManager(app).getUniqueKey()));

        // Sending the notification's content intent and idling makes the app start the details
        // screen again.
        notification(3).contentIntent.send();
        shadowOf(getMainLooper()).idle();
        Intent reopen = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoDetailsActivity.class.getName(), reopen.getComponent().getClassName());
        VideoDetailsActivity again = details(reopen);
        assertEquals("Friendship forever status song", text(again, R.id.txtVideoTitleDetails));
        again.findViewById(R.id.imageViewThumbDetails).performClick();
        // Once downloaded, the reopened screen plays the local file instead of the stream.
        assertEquals(Uri.fromFile(Utility.createFile("3.mp4")).toString(), shadowOf(player(again)).getVideoURIString());
    }

    @Test
    public void secondTapWhileRunningWaitsAndCancelDropsThePartialFile() throws Exception {
        // A server that sends 5% of the video, then stalls until the client gives up.
        ServerSocket stall = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        // Raw socket on an ephemeral loopback port with a backlog of one. It answers a single
        // request: headers declaring 100000 bytes, then 5000 bytes (5%), then it blocks reading
        // until the client closes the connection.
        Thread t = new Thread(() -> {
            try (Socket s = stall.accept()) {
                OutputStream out = s.getOutputStream();
                out.write("HTTP/1.1 200 OK\r\nContent-Length: 100000\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                out.write(new byte[5000]);
                out.flush();
                InputStream in = s.getInputStream();
                while (in.read() != -1) ;
            } catch (Exception ignored) {
            }
        });
        // A daemon thread does not keep the JVM alive if the socket never closes.
        t.setDaemon(true);
        t.start();
        ModelVideo v = video("7", "Sad mood night status", 100000);
        v.setVideoPath("http://127.0.0.1:" + stall.getLocalPort() + "/videos/7.mp4");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        VideoDetailsActivity d = details(v);
        View button = d.findViewById(R.id.imgDownloadVideoDetails);
        button.performClick();
        AppTestSupport.waitFor(() -> barText(d).equals("5%"), 10000);
        // The notification's progress extra must match the drawn bar.
        assertEquals(5, notification(7).extras.getInt(Notification.EXTRA_PROGRESS));
        File part = Utility.createFile("7.mp4");
        assertTrue(part.exists());

        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        button.performClick();
        // While the download is running, a second tap only shows a toast.
        assertEquals("Please wait until video download", ShadowToast.getTextOfLatestToast());

        d.findViewById(R.id.imgCancelDownload).performClick();
        // Cancelling must stop the download at once, hide the bar, delete the partial file and
        // reset the icon.
        assertFalse(Downloader.isDownloadRunning("7"));
        assertEquals(View.GONE, d.findViewById(R.id.layoutProgress).getVisibility());
        assertFalse(part.exists());
        assertEquals(R.drawable.ic_download_1, icon(d));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The notification is only expected to be gone after two more seconds on the looper clock.
        assertNull(notification(7));
        // Closing the listening socket ends the stub once the test is done.
        stall.close();
    }

    @Test
    @Config(qualifiers = "w480dp-h800dp")
    public void shareButtonsNeedTheirAppThenDownloadOnceAndSend() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        VideoDetailsActivity d = details(video("5", "Motivational quote for the day", 120000));
        int[] buttons = {R.id.imgWhtasAppAction, R.id.imgInstragramAction, R.id.imgFacebookAction,
                R.id.imgHikeAction, R.id.imgMessengerAction};
        String[] names = {"WhatsApp", "Instagram", "Facebook", "Hike", "Messenger"};
        String[] packages = {"com.whatsapp", "com.instagram.android", "com.facebook.katana", "com.bsb.hike", "com.facebook.orca"};
        for (int i = 0; i < buttons.length; i++) {
            // With none of the apps installed, each button only shows a toast naming its app. The
            // two-second idle clears the button lock before the next tap.
            d.findViewById(buttons[i]).performClick();
            assertEquals(names[i] + " is not installed", ShadowToast.getTextOfLatestToast());
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
        assertNull(shadowOf(d).getNextStartedActivity());
        // No intent is sent and no file is downloaded while an app is missing.
        assertFalse(Utility.createFile("5.mp4").exists());

        for (String p : packages) {
            PackageInfo info = new PackageInfo();
            info.packageName = p;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        Uri file = Uri.fromFile(Utility.createFile("5.mp4"));
        d.findViewById(R.id.imgShareWhatsapp).performClick();
        // A one-element array lets the lambda store the activity it finds.
        Intent[] sent = new Intent[1];
        AppTestSupport.waitFor(() -> (sent[0] = shadowOf(d).getNextStartedActivity()) != null, 10000);
        assertEquals(Intent.ACTION_SEND, sent[0].getAction());
        assertEquals("com.whatsapp", sent[0].getPackage());
        assertEquals(file, sent[0].getParcelableExtra(Intent.EXTRA_STREAM));
        // The first share downloads the whole file before sending it as a stream.
        assertEquals(120000, Utility.createFile("5.mp4").length());

        for (int i = 1; i < buttons.length; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
            d.findViewById(buttons[i]).performClick();
            // The file already exists, so each later button sends at once without waiting.
            assertEquals(packages[i], shadowOf(d).getNextStartedActivity().getPackage());
        }
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        d.findViewById(R.id.imgShareAction).performClick();
        Intent chooser = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The general share button wraps the same file stream in a chooser.
        assertEquals(file, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));
        assertFalse(Downloader.isDownloadRunning("5"));
    }
}
