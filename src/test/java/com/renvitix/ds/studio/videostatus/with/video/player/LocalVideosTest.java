/*
 * Robolectric tests that drive StartActivity's storage-permission prompt and DashboardActivity's
 * folder and video lists through the real views. Drawer rows are clicked, list rows receive
 * dispatched touch events, and the contextual action mode's menu is invoked by item id. setUp
 * places five videos in four directories before each test, and dash() builds the dashboard into
 * the field d that every helper reads. Loading and deleting finish asynchronously, so tests wait
 * with until(), which advances the paused main looper in 100 ms steps against a 10 s wall-clock
 * deadline. Some assertions also read the static lists DashboardActivity.folders,
 * DashboardActivity.videos and videosFragmentFm.videos.
 */
package com.renvitix.ds.studio.videostatus.with.video.player;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.design.internal.NavigationMenuItemView;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.ActionBarContextView;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.renvitix.ds.studio.videostatus.with.video.player.DPImgview.DPImagViewMain;
import com.renvitix.ds.studio.videostatus.with.video.player.VID.UI.SplashScreen;
import com.renvitix.ds.studio.videostatus.with.video.player.VideoPlayer.Activity.AboutUs;
import com.renvitix.ds.studio.videostatus.with.video.player.VideoPlayer.Activity.DashboardActivity;
import com.renvitix.ds.studio.videostatus.with.video.player.VideoPlayer.Activity.StartActivity;
import com.renvitix.ds.studio.videostatus.with.video.player.VideoPlayer.Activity.VideoPlayerActivitiy;
import com.renvitix.ds.studio.videostatus.with.video.player.VideoPlayer.Fragment.videosFragmentFm;
import com.renvitix.ds.studio.videostatus.with.video.player.VideoPlayer.ModalBeanData.Video;
import com.renvitix.ds.studio.videostatus.with.video.player.VideoPlayer.VideoDetail.utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocalVideosTest {
    /**
     * The two RecyclerView ids that list(), rows(), tap() and longPress() take; list() returns
     * null for whichever one the current screen does not show, which is why the waits test for
     * null first.
     */
    static final int FOLDERS = R.id.mRecyclerViewFolders, VIDEOS = R.id.mRecyclerViewVideos;
    /**
     * Kept so tests can check with exists() which files a delete removed and which it left.
     */
    File trip, party, clip, old, pie;
    DashboardActivity d;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.registerMediaStore();
        // The last argument is the file length in bytes: the details test reads Movies, 3000 +
        // 2000 = 5000 bytes, as 4.9 KiB.
        trip = AppTestSupport.addVideo("Movies", "trip.mp4", 3000);
        party = AppTestSupport.addVideo("Movies", "party.mp4", 2000);
        // old.mp4 sits in the nested Movies/Old directory, which the dashboard shows as a separate
        // folder named Old rather than counting it under Movies.
        old = AppTestSupport.addVideo("Movies/Old", "old.mp4", 500);
        clip = AppTestSupport.addVideo("Camera", "clip.mp4", 1000);
        pie = AppTestSupport.addVideo("apple", "pie.mp4", 100);
    }

    @Test
    public void startAsksForStorageThenStaysOnDenialAndOpensDashboardOnGrant() {
        // No permission has been granted in this test, so StartActivity must ask for it while it
        // is set up.
        StartActivity s = Robolectric.buildActivity(StartActivity.class).setup().get();
        ShadowActivity.PermissionsRequest req = shadowOf(s).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, req.requestedPermissions);
        // Drains the intent Robolectric records for the permission prompt itself, so the later
        // null check sees only what the denial starts.
        shadowOf(s).getNextStartedActivity(); // the system's permission request
        // A denial toasts, starts nothing and leaves the activity open.
        s.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission to access storage was denied!\n I'm not able to get your images!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(s).getNextStartedActivity());
        assertFalse(s.isFinishing());
        // The same request answered with a grant must start DashboardActivity and finish
        // StartActivity, so back from the dashboard does not return to it.
        s.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(DashboardActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        assertTrue(s.isFinishing());
    }

    @Test
    public void dashboardListsFoldersSortedByNameWithCounts() throws Exception {
        dash();
        // exact parent folders: Movies/Old is its own folder; names sort case-sensitively
        assertEquals(Arrays.asList("Camera", "Movies", "Old", "apple"), rows(FOLDERS, R.id.row_folder_name));
        // Counts use the singular for one video; Movies shows 2 because old.mp4 belongs only to
        // Old.
        assertEquals(Arrays.asList("1 video", "2 videos", "1 video", "1 video"), rows(FOLDERS, R.id.row_folder_count));
        assertEquals("Folders", d.getSupportActionBar().getTitle());
    }

    @Test
    public void drawerVideosListsEveryVideoAndBackReturnsToCheckedFolders() throws Exception {
        dash();
        drawer(R.id.menuVideo);
        // Switching to All Videos replaces the folder list; waiting for five rows shows the list
        // spans every folder, the nested Movies/Old included.
        until(() -> list(VIDEOS) != null && list(VIDEOS).getChildCount() == 5);
        assertEquals("All Videos", d.getSupportActionBar().getTitle());
        // Row order is not under test here, so titles are sorted before comparing.
        assertEquals(Arrays.asList("clip", "old", "party", "pie", "trip"), sorted(rows(VIDEOS, R.id.row_video_title)));
        // While All Videos is shown the Folders drawer item is unchecked; back must both restore
        // the folder list and check that item again.
        assertFalse(menuItem(R.id.menuFolder).isChecked());
        d.onBackPressed();
        until(() -> list(FOLDERS) != null && list(FOLDERS).getChildCount() == 4);
        assertEquals("Folders", d.getSupportActionBar().getTitle());
        assertTrue(menuItem(R.id.menuFolder).isChecked());
    }

    @Test
    public void tappingAFolderShowsItsVideosAndBackReturnsThenLeaves() throws Exception {
        dash();
        // Index 1 is Movies, given the sorted order Camera, Movies, Old, apple.
        tap(FOLDERS, 1);
        until(() -> list(VIDEOS) != null && list(VIDEOS).getChildCount() == 2);
        assertEquals("Movies", d.getSupportActionBar().getTitle());
        assertEquals(Arrays.asList("party", "trip"), sorted(rows(VIDEOS, R.id.row_video_title)));
        d.onBackPressed();
        // The first back removes the video list and restores the four folders without finishing;
        // only a second back, from the folder list, finishes the activity.
        until(() -> list(VIDEOS) == null && list(FOLDERS) != null && list(FOLDERS).getChildCount() == 4);
        assertEquals("Folders", d.getSupportActionBar().getTitle());
        assertFalse(d.isFinishing());
        d.onBackPressed();
        assertTrue(d.isFinishing());
    }

    @Test
    public void folderSelectionDeletesOnlyTheChosenFoldersAfterConfirm() throws Exception {
        dash();
        // A long press on Movies opens the contextual action mode with that folder selected.
        longPress(FOLDERS, 1);
        assertEquals("1 selected", mode().getTitle().toString());
        // In selection mode taps toggle rows instead of opening them: apple is added, and Camera
        // is added then removed, leaving Movies and apple, hence 2 selected.
        tap(FOLDERS, 3);
        tap(FOLDERS, 0);
        tap(FOLDERS, 0);
        assertEquals("2 selected", mode().getTitle().toString());
        action(R.id.menu_delete);
        // Cancelling the confirmation dialog must delete nothing.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        assertTrue(trip.exists() && pie.exists());
        action(R.id.menu_delete);
        // Confirming removes the videos of Movies and apple; old.mp4 survives because Movies/Old
        // is its own folder, so the media rows fall from 5 to 2.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        until(() -> rows(FOLDERS, R.id.row_folder_name).equals(Arrays.asList("Camera", "Old"))
                && DashboardActivity.folders.size() == 2);
        assertFalse(trip.exists() || party.exists() || pie.exists());
        assertTrue(clip.exists() && old.exists());
        assertEquals(2, mediaRows());
    }

    @Test
    public void folderDetailsShowOneFolderOrTheSelectionTotals() throws Exception {
        dash();
        longPress(FOLDERS, 1);
        // With one folder selected the details dialog shows that folder's name, path, video count
        // and size.
        action(R.id.menu_details);
        Dialog one = ShadowDialog.getLatestDialog();
        assertEquals("Movies", text(one, R.id.folder_name));
        // The path is the folder's directory, the parent of trip.mp4.
        assertEquals(trip.getParent(), text(one, R.id.folder_path));
        assertEquals("2", text(one, R.id.total_videos));
        // 3000 + 2000 = 5000 bytes; 5000 / 1024 ≈ 4.88, printed as 4.9 KiB.
        assertEquals("4.9 KiB", text(one, R.id.size));
        tap(FOLDERS, 0);
        // With two folders selected the dialog switches to totals: Movies plus Camera is 5000 +
        // 1000 = 6000 bytes, and 6000 / 1024 ≈ 5.86 prints as 5.9 KiB.
        action(R.id.menu_details);
        Dialog two = ShadowDialog.getLatestDialog();
        assertEquals("2", text(two, R.id.total_selected));
        assertEquals("5.9 KiB", text(two, R.id.video_size));
        // Deselecting Camera and then Movies leaves nothing selected, which ends the mode; the
        // contextual bar can stay in the hierarchy, so the wait checks its visibility rather than
        // its absence.
        tap(FOLDERS, 0);
        tap(FOLDERS, 1);
        until(() -> mode().getVisibility() != View.VISIBLE);
        // Outside selection mode a tap opens the folder, and the folder's name becomes the title.
        tap(FOLDERS, 0);
        until(() -> "Camera".equals(d.getSupportActionBar().getTitle()));
    }

    @Test
    public void videoSelectionPlaysOneAndDeletesTheChosen() throws Exception {
        dash();
        drawer(R.id.menuVideo);
        until(() -> list(VIDEOS) != null && list(VIDEOS).getChildCount() == 5);
        // A plain tap plays the video; assertPlays looks up the index that the player intent
        // carries.
        tap(VIDEOS, pos("party"));
        assertPlays("party");
        longPress(VIDEOS, pos("clip"));
        assertEquals("1 selected", mode().getTitle().toString());
        // Play is offered with one video selected and hidden once a second is added.
        assertTrue(menu().findItem(R.id.menu_play).isVisible());
        tap(VIDEOS, pos("trip"));
        assertEquals("2 selected", mode().getTitle().toString());
        assertFalse(menu().findItem(R.id.menu_play).isVisible());
        action(R.id.menu_delete);
        // Confirming deletes clip and trip, leaving three of the five files and three media rows.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        until(() -> sorted(rows(VIDEOS, R.id.row_video_title)).equals(Arrays.asList("old", "party", "pie"))
                && DashboardActivity.videos.size() == 3);
        assertFalse(clip.exists() || trip.exists());
        assertEquals(3, mediaRows());
        // the mode has ended: a new long press starts it again, and Play plays that one
        longPress(VIDEOS, pos("pie"));
        assertEquals("1 selected", mode().getTitle().toString());
        action(R.id.menu_play);
        assertPlays("pie");
    }

    @Test
    public void deletesEndingAfterTheirListIsLeftStillDeleteAndReload() throws Exception {
        dash();
        List<Runnable> tasks = new ArrayList<>();
        // From here AsyncTask work is queued in tasks instead of run, so each delete can be
        // confirmed, the screen left, and only then the work executed by runAll.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        // Index 0 is Camera, which holds only clip.mp4.
        longPress(FOLDERS, 0);
        action(R.id.menu_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // The folder list is replaced by All Videos before the deletion has run.
        drawer(R.id.menuVideo);
        until(() -> list(VIDEOS) != null && list(VIDEOS).getChildCount() == 5);
        // The queued delete still removes the file and reloads the static folder list to 3
        // entries, although that list is no longer on screen.
        runAll(tasks);
        assertFalse(clip.exists());
        assertEquals(3, DashboardActivity.folders.size());
        // The same for a video delete finished after switching back to folders; with clip and trip
        // gone, 3 of the 5 videos remain.
        longPress(VIDEOS, pos("trip"));
        action(R.id.menu_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        drawer(R.id.menuFolder);
        runAll(tasks);
        assertFalse(trip.exists());
        assertEquals(3, DashboardActivity.videos.size());
    }

    @Test
    public void drawerRateOpensTheStoreOrItsWebPageAndAboutOpensAboutUs() throws Exception {
        dash();
        String pkg = d.getPackageName();
        drawer(R.id.menuRate);
        // Without the activity check Robolectric records the market intent even though nothing
        // would handle it.
        assertEquals("market://details?id=" + pkg, shadowOf(d).getNextStartedActivity().getDataString());
        String web = "http://play.google.com/store/apps/details?id=" + pkg;
        // Only the web page resolves, and checkActivities(true) makes starting an unresolved
        // intent throw ActivityNotFoundException, so the second Rate must fall back to the web
        // URL.
        shadowOf(d.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), new ResolveInfo());
        shadowOf(d.getApplication()).checkActivities(true);
        drawer(R.id.menuRate);
        assertEquals(web, shadowOf(d).getNextStartedActivity().getDataString());
        drawer(R.id.menuAbout);
        assertEquals(AboutUs.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offlineTilesAndButtonOnlyToastOnlineTilesOpenTheirSections() throws Exception {
        dash();
        ConnectivityManager cm = (ConnectivityManager) d.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is saved so it can be restored after the offline part.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network the dashboard treats the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        for (int id : new int[]{R.id.llVideoStatus, R.id.llDPStatus, R.id.mFloatingActionButton}) {
            // Reset before each click so the asserted toast is the one this click showed.
            ShadowToast.reset();
            d.findViewById(id).performClick();
            assertEquals("Please Chked Internet Connection.!!", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(d).getNextStartedActivity());
        }
        shadowOf(cm).setActiveNetworkInfo(online);
        ShadowToast.reset();
        d.findViewById(R.id.llVideoStatus).performClick();
        assertEquals(SplashScreen.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
        d.findViewById(R.id.llDPStatus).performClick();
        assertEquals(DPImagViewMain.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
        // Online, the button shows no toast; where it leads is not asserted here.
        d.findViewById(R.id.mFloatingActionButton).performClick();
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void adPlacementsAlternateWithoutBreakingTheScreens() throws Exception {
        // These static flags are set before dash() so the very first folder screen already reads
        // them.
        DashboardActivity.FBADMOBFolder = 1;
        DashboardActivity.FBADMOB = 1;
        DashboardActivity.FBADMOBVideo = 1;
        DashboardActivity.FBADMOBCustom = 0;
        dash();
        // creations 1 and 3 of each screen load ads, the two sets alternating; the AdMob banner
        // is the only placement that adds a view (nothing is ever served)
        int[] banners = {0, 0, 1};
        for (int list : new int[]{FOLDERS, VIDEOS}) {
            for (int i = 0; i < 3; i++) {
                // The first folder screen comes from dash(); the other creations, and all three of
                // the video screen, come from clicking the drawer row.
                if (list == VIDEOS || i > 0) drawer(list == FOLDERS ? R.id.menuFolder : R.id.menuVideo);
                until(() -> list(list) != null && list(list).getChildCount() == (list == FOLDERS ? 4 : 5));
                // Extra time for ad loading to post its view into the container.
                idle(100);
                // The container is looked up from the list's parent, so it belongs to the screen
                // just created.
                ViewGroup ads = ((View) list(list).getParent()).findViewById(R.id.native_banner_ad_container);
                assertEquals(banners[i], ads.getChildCount());
                if (banners[i] == 1) assertTrue(ads.getChildAt(0) instanceof AdView);
            }
        }
    }

    @Test
    public void byteCountsReadInBinaryOrSiUnits() {
        // 1023 stays in bytes because it is below the 1024 binary step.
        assertEquals("1023 B", utility.humanReadableByteCount(1023, false));
        assertEquals("1.0 KiB", utility.humanReadableByteCount(1024, false));
        // 1572864 = 1.5 × 1024², so binary mode prints 1.5 MiB.
        assertEquals("1.5 MiB", utility.humanReadableByteCount(1572864, false));
        assertEquals("999 B", utility.humanReadableByteCount(999, true));
        // SI mode steps at 1000 and writes kB with a lowercase k.
        assertEquals("1.0 kB", utility.humanReadableByteCount(1000, true));
        // 2147483648 = 2³¹ ≈ 2.147 × 10⁹, which SI mode rounds to 2.1 GB; the value exceeds int
        // range, hence the long literal.
        assertEquals("2.1 GB", utility.humanReadableByteCount(2147483648L, true));
    }

    // ---- helpers ----

    void dash() throws Exception {
        // setup() creates, starts and resumes the activity; the folder list fills asynchronously,
        // so the wait for at least one row follows.
        d = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        until(() -> list(FOLDERS) != null && list(FOLDERS).getChildCount() > 0);
    }

    RecyclerView list(int id) {
        // Null when the current screen does not contain that list.
        return d.findViewById(id);
    }

    /**
     * Reads only the row views currently attached to the RecyclerView, in on-screen order; each
     * row must contain textId.
     */
    List<String> rows(int listId, int textId) {
        List<String> out = new ArrayList<>();
        RecyclerView rv = list(listId);
        for (int i = 0; i < rv.getChildCount(); i++) {
            out.add(((TextView) rv.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return out;
    }

    /**
     * Sorts in place and returns the same list; rows() builds a new list on each call, so nothing
     * shared is reordered.
     */
    static List<String> sorted(List<String> l) {
        Collections.sort(l);
        return l;
    }

    int pos(String title) {
        // Position of the row with this title among the attached video rows, or -1 if none has it.
        return rows(VIDEOS, R.id.row_video_title).indexOf(title);
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    int mediaRows() {
        // Counts every row in the external video table, with no projection or filter.
        try (Cursor c = d.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            return c.getCount();
        }
    }

    void assertPlays(String title) {
        // Consumes the next started intent, so each call checks the next player launch.
        Intent i = shadowOf(d).getNextStartedActivity();
        assertEquals(VideoPlayerActivitiy.class.getName(), i.getComponent().getClassName());
        // The player gets a position in the static videosFragmentFm.videos list inside the
        // video_info bundle; the title at that position shows which video was played.
        int idx = i.getBundleExtra("video_info").getInt("video_index");
        assertEquals(title, ((Video) videosFragmentFm.videos.get(idx)).getTitle());
    }

    void touch(int listId, int pos, int action) {
        RecyclerView rv = list(listId);
        View row = rv.getChildAt(pos);
        // Each event lands at the centre of the row in RecyclerView coordinates, so it hits that
        // row whatever its size.
        long now = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(now, now, action, row.getLeft() + row.getWidth() / 2f, row.getTop() + row.getHeight() / 2f, 0));
    }

    void tap(int listId, int pos) {
        touch(listId, pos, MotionEvent.ACTION_DOWN);
        touch(listId, pos, MotionEvent.ACTION_UP);
        // Idles past the double-tap timeout so a handler that waits to rule out a double tap has
        // run before the next step.
        idle(ViewConfiguration.getDoubleTapTimeout() + 50);
    }

    void longPress(int listId, int pos) {
        touch(listId, pos, MotionEvent.ACTION_DOWN);
        // Holding past the long-press timeout before the up makes the long press fire instead of a
        // tap.
        idle(ViewConfiguration.getLongPressTimeout() + 50);
        touch(listId, pos, MotionEvent.ACTION_UP);
        idle(50);
    }

    static void runAll(List<Runnable> tasks) {
        // Runs queued tasks first in, first out; tasks queued while running are appended and
        // drained too, and the idle after each lets results posted to the main looper run.
        while (!tasks.isEmpty()) {
            tasks.remove(0).run();
            idle(50);
        }
    }

    static void idle(long ms) {
        // Advances the paused main looper's clock by ms, running everything that falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    MenuItem menuItem(int id) {
        // Reads the NavigationView's menu, which holds the checked state of the drawer items.
        return ((NavigationView) d.findViewById(R.id.mNavigationView)).getMenu().findItem(id);
    }

    /** Taps the drawer's row of this item. */
    void drawer(int itemId) {
        // Clicking the row view rather than calling the menu takes the same path a user tap takes;
        // if no row matches, find() returns null and the click throws NullPointerException.
        find(d.findViewById(R.id.mNavigationView), v -> v instanceof NavigationMenuItemView
                && ((NavigationMenuItemView) v).getItemData().getItemId() == itemId).performClick();
        idle(10);
    }

    ActionBarContextView mode() {
        // The first ActionBarContextView under the decor view is the contextual action mode's bar;
        // it can remain after the mode ends, so callers check its title or visibility.
        return (ActionBarContextView) find(d.getWindow().getDecorView(), v -> v instanceof ActionBarContextView);
    }

    Menu menu() {
        // The mode's items live in the ActionMenuView inside that bar.
        return ((ActionMenuView) find(mode(), v -> v instanceof ActionMenuView)).getMenu();
    }

    void action(int itemId) {
        // Invokes the item as if tapped; the short idle lets the resulting dialog or work be
        // posted.
        menu().performIdentifierAction(itemId, 0);
        idle(10);
    }

    static View find(View v, Predicate<View> p) {
        // Depth-first and pre-order with the root included; returns the first match, or null.
        if (p.test(v)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View t = find(((ViewGroup) v).getChildAt(i), p);
                if (t != null) return t;
            }
        }
        return null;
    }

    static void until(Callable<Boolean> condition) throws Exception {
        // The deadline is wall-clock time, while each retry advances the looper by 100 ms and
        // sleeps 10 ms so background threads can progress; exceptions from condition propagate
        // unchanged.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            idle(100);
            Thread.sleep(10);
        }
    }
}
