/*
 * Robolectric tests of the Downloads tab, the playback screen it opens, the ad counter shared by
 * the detail and playback screens, and the creation of the download folder. Each test writes files
 * through Utility.createFile, drives the activities, and idles the main looper so posted work has
 * run before it asserts. ChangeConstants.SERVER_URL and Vid_Main.intVideoShow are static, so the
 * tests that depend on them set them first. Pages are found by the ViewPager fragment tag
 * "android:switcher:" + pager id + ":" + position, where position 3 is Downloads.
 */
package com.renvitix.ds.studio.videostatus.with.video.player;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.renvitix.ds.studio.videostatus.with.video.player.DPImgview.ChangeConstants;
import com.renvitix.ds.studio.videostatus.with.video.player.VID.UI.VideoDetailsActivity;
import com.renvitix.ds.studio.videostatus.with.video.player.VID.UI.VideoShowPlay;
import com.renvitix.ds.studio.videostatus.with.video.player.VID.UI.Vid_Main;
import com.renvitix.ds.studio.videostatus.with.video.player.VID.model.ModelVideo;
import com.renvitix.ds.studio.videostatus.with.video.player.VID.utility.FragmentInterface;
import com.renvitix.ds.studio.videostatus.with.video.player.VID.utility.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoStatusDownloadsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Writes 100 zero bytes into a file in the download folder and returns it. This relies on
     * createFile giving a non-null file, which holds while external storage is a directory.
     */
    private static File download(String name) throws Exception {
        File f = Utility.createFile(name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[100]);
        }
        return f;
    }

    private static int visibility(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    @Test
    public void downloadsTabListsVideosThatPlayShareAndDelete() throws Exception {
        // An address where nothing answers, so network list requests fail and only the disk-backed
        // Downloads page fills.
        ChangeConstants.SERVER_URL = "http://127.0.0.1:1/";
        AppTestSupport.startPicasso();
        File a = download("21.mp4");
        File b = download("22.mp4");
        // A non-video file: the count of 2 expected below shows that the list keeps only the two
        // .mp4 files.
        download("notes.txt");
        // Installs a package named com.whatsapp in the shadow package manager. The WhatsApp share
        // paths below are checked against this package.
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(app.getPackageManager()).installPackage(whatsapp);

        Vid_Main main = Robolectric.buildActivity(Vid_Main.class).setup().get();
        RecyclerView rv = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":3")
                .getView().findViewById(R.id.recyclerViewVideo);
        // The list fills off the main thread, so waitFor polls for up to 10000 ms. The idle then
        // lays out rows so that view holders exist.
        AppTestSupport.waitFor(() -> rv.getAdapter().getItemCount() == 2, 10000);
        shadowOf(getMainLooper()).idle();
        // The order of the two files is not fixed, so the check below accepts either of them.
        View row = rv.findViewHolderForAdapterPosition(0).itemView;
        row.performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        // The row click starts an activity whose "video_id" extra holds the file's path, not a
        // server id.
        File file = new File(open.getStringExtra("video_id"));
        assertTrue(file.equals(a) || file.equals(b));
        Uri uri = Uri.fromFile(file);

        // The playback screen is built from the exact intent the row click sent.
        ActivityController<VideoShowPlay> screen = Robolectric.buildActivity(VideoShowPlay.class, open).setup();
        VideoShowPlay play = screen.get();
        // The player view is a ViewGroup whose first child is the platform VideoView. Its
        // Robolectric shadow records the path and listeners.
        VideoView player = (VideoView) ((ViewGroup) play.findViewById(R.id.mVideoView)).getChildAt(0);
        assertEquals(file.getPath(), shadowOf(player).getVideoPath());
        // Robolectric never prepares media, so the test fires the prepared callback itself. The
        // isPlaying check shows that playback starts on prepare.
        shadowOf(player).getOnPreparedListener().onPrepared(null);
        assertTrue(player.isPlaying());
        // With only WhatsApp installed, these four share buttons are expected to stay hidden while
        // share_other and share_whatup are visible.
        for (int id : new int[]{R.id.share_facebook, R.id.share_instagram, R.id.share_gplus, R.id.share_twitter}) {
            assertEquals(View.GONE, visibility(play, id));
        }
        assertEquals(View.VISIBLE, visibility(play, R.id.share_other));
        assertEquals(View.VISIBLE, visibility(play, R.id.share_whatup));
        play.findViewById(R.id.share_whatup).performClick();
        // The started intent wraps the real share intent in EXTRA_INTENT, the form
        // Intent.createChooser builds.
        Intent shared = shadowOf(play).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", shared.getPackage());
        assertEquals(uri, shared.getParcelableExtra(Intent.EXTRA_STREAM));
        // A recreation (e.g. a rotation) keeps the video for playing and sharing.
        play = screen.recreate().get();
        // Recreation makes a new activity with new views, so the player must be looked up again.
        player = (VideoView) ((ViewGroup) play.findViewById(R.id.mVideoView)).getChildAt(0);
        assertEquals(file.getPath(), shadowOf(player).getVideoPath());
        play.findViewById(R.id.share_whatup).performClick();
        shared = shadowOf(play).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(uri, shared.getParcelableExtra(Intent.EXTRA_STREAM));

        // This is the list row's own share button. Its intent is started directly, with no chooser
        // wrapper.
        row.findViewById(R.id.imgShareWhatsappListItem).performClick();
        shared = shadowOf(main).getNextStartedActivity();
        assertEquals("com.whatsapp", shared.getPackage());
        assertEquals(uri, shared.getParcelableExtra(Intent.EXTRA_STREAM));

        row.findViewById(R.id.imgDeleteVideo).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the delete confirmation's work and the list update run before the file, count and
        // toast are checked.
        shadowOf(getMainLooper()).idle();
        assertFalse(file.exists());
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("Removed from downloads", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reloadFillsTheDownloadsListOnTheMainThreadOnly() throws Exception {
        // Sends network pages to an address that does not answer, so only Downloads is tested.
        ChangeConstants.SERVER_URL = "http://127.0.0.1:1/";
        download("1.mp4");
        Vid_Main main = Robolectric.buildActivity(Vid_Main.class).setup().get();
        android.support.v4.app.Fragment fav = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":3");
        RecyclerView rv = fav.getView().findViewById(R.id.recyclerViewVideo);
        AppTestSupport.waitFor(() -> rv.getAdapter().getItemCount() == 1, 10000);
        // AsyncTask background work is routed to this single thread. Its results are still posted
        // to the paused main looper, which runs them only when idled.
        ExecutorService background = Executors.newSingleThreadExecutor();
        ShadowPausedAsyncTask.overrideExecutor(background);
        ((FragmentInterface) fav).fragmentBecameVisible();
        // A single-thread executor runs tasks in order. Once this empty task completes, the
        // reload's background step has also finished.
        background.submit(() -> { }).get();
        // The background step is done; the list changes only when the main thread takes it over.
        assertEquals(0, rv.getAdapter().getItemCount());
        shadowOf(getMainLooper()).idle();
        assertEquals(1, rv.getAdapter().getItemCount());
        background.shutdown();
    }

    @Test
    public void adPlacementsAlternateWithTheSharedCounter() throws Exception {
        ChangeConstants.SERVER_URL = "http://127.0.0.1:1/";
        // The counter is static and outlives screens and tests, so it is reset to make the
        // sequence start at 1.
        Vid_Main.intVideoShow = 0;
        ModelVideo v = new ModelVideo();
        v.setVideoID("4");
        v.setVideoPath("http://127.0.0.1:1/videos/4.mp4");
        Intent details = new Intent(app, VideoDetailsActivity.class).putExtra("video_id", v);
        // The playback screen takes a file path under the same "video_id" key under which the
        // detail screen takes a ModelVideo.
        Intent play = new Intent(app, VideoShowPlay.class).putExtra("video_id", download("4.mp4").getPath());
        // Screens 1 and 2 are detail screens and screens 3 and 4 are playback screens. The counter
        // rises by one on each, so both kinds share it.
        for (int i = 1; i <= 4; i++) {
            Activity screen = i <= 2 ? Robolectric.buildActivity(VideoDetailsActivity.class, details).setup().get()
                    : Robolectric.buildActivity(VideoShowPlay.class, play).setup().get();
            // Odd counts load a Facebook native banner, even ones an AdMob banner; none fills.
            shadowOf(getMainLooper()).idle();
            assertEquals(i, Vid_Main.intVideoShow);
            ViewGroup ads = screen.findViewById(R.id.native_banner_ad_container);
            // Odd counts leave the container empty and even counts add one AdMob banner. For
            // example, i = 3 is a playback screen with a count of 3 and 0 children.
            assertEquals(i % 2 == 0 ? 1 : 0, ads.getChildCount());
            if (i % 2 == 0) assertTrue(ads.getChildAt(0) instanceof com.google.android.gms.ads.AdView);
        }
    }

    @Test
    public void createFileMakesTheDownloadFolderOrGivesNullWithoutStorage() throws Exception {
        // The download folder sits directly under the external storage root. The tests start with
        // no such folder.
        File dir = new File(Environment.getExternalStorageDirectory(), Utility.DIRECTORY_DOWNLOAD);
        assertFalse(dir.exists());
        // The returned file lies inside the folder, and the call has to create the folder; the
        // test checks only the path, not the file.
        assertEquals(new File(dir, "1.mp4"), Utility.createFile("1.mp4"));
        assertTrue(dir.isDirectory());
        File root = Environment.getExternalStorageDirectory();
        // Removes the folder and the root, then puts a plain file where the root was, so that no
        // folder can be made. Because of &&, any failed step fails the assertion.
        assertTrue(dir.delete() && root.delete() && root.createNewFile());
        assertNull(Utility.createFile("1.mp4"));
    }
}
