/*
 * Robolectric tests of the four-tab video list screen, fed by a StubServer built from a catalogue
 * file. setUp starts a server and points ChangeConstants.SERVER_URL at the address it returns, so
 * every page request in a test goes to it; tearDown stops it. The helpers find a tab's page by its
 * ViewPager fragment tag, read row titles and the page's message, and wait for an adapter count
 * before idling the main looper. The tests cover the path from the dashboard, paged loading with
 * ad rows, pull-to-refresh, a retry after a failed page, empty-list messages, grid span sizes and
 * Base64 JSON decoding.
 */
package com.renvitix.ds.studio.videostatus.with.video.player;

import android.support.design.widget.TabLayout;
import android.util.Base64;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvitix.ds.studio.videostatus.with.video.player.DPImgview.ChangeConstants;
import com.renvitix.ds.studio.videostatus.with.video.player.VID.UI.SplashScreen;
import com.renvitix.ds.studio.videostatus.with.video.player.VID.UI.Vid_Main;
import com.renvitix.ds.studio.videostatus.with.video.player.VID.adapter.FBNativeAdAdapter300;
import com.renvitix.ds.studio.videostatus.with.video.player.VID.adapter.VideoListAdapterNew;
import com.renvitix.ds.studio.videostatus.with.video.player.VID.model.ModelVideo;
import com.renvitix.ds.studio.videostatus.with.video.player.VID.utility.Utility;
import com.renvitix.ds.studio.videostatus.with.video.player.VideoPlayer.Activity.DashboardActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import stubs.server.StubServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoStatusListsTest {
    /**
     * Each test gets a fresh server; a test that changes SERVER_URL to another address has to set
     * it back itself.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // The path is relative to the working directory of the test run.
        server = new StubServer(new File("stubs/stubs/server/catalogue.tsv"));
        ChangeConstants.SERVER_URL = server.start(0);
        AppTestSupport.startPicasso();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The fragment tag that the ViewPager's adapter gives the page at position i.
     */
    private static View page(Vid_Main main, int i) {
        return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + i).getView();
    }

    private static RecyclerView list(Vid_Main main, int i) {
        return page(main, i).findViewById(R.id.recyclerViewVideo);
    }

    private static String title(RecyclerView rv, int pos) {
        return ((TextView) rv.findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.txtVideoTitle)).getText().toString();
    }

    /**
     * Returns "" when the message is hidden, so a test can compare with "" to assert that no
     * message shows.
     */
    private static String message(Vid_Main main, int i) {
        TextView t = page(main, i).findViewById(R.id.txtMessage);
        return t.getVisibility() == View.VISIBLE ? t.getText().toString() : "";
    }

    /**
     * Lists fill off the main thread, so this polls for up to 10 s. The idle then binds rows so
     * that findViewHolderForAdapterPosition finds them.
     */
    private static void waitCount(RecyclerView rv, int n) throws Exception {
        AppTestSupport.waitFor(() -> rv.getAdapter().getItemCount() == n, 10000);
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void videoStatusTileOpensTabsTellsVisiblePageAndGoesToTop() throws Exception {
        AppTestSupport.registerMediaStore();
        DashboardActivity dash = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // The Video Status tile starts the splash screen, whose intent the next line builds.
        dash.findViewById(R.id.llVideoStatus).performClick();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, shadowOf(dash).getNextStartedActivity()).setup().get();
        // One second of looper time lets the splash's delayed step run; it then finishes and
        // starts Vid_Main.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(splash.isFinishing());
        Vid_Main main = Robolectric.buildActivity(Vid_Main.class, shadowOf(splash).getNextStartedActivity()).setup().get();

        TabLayout tabs = main.findViewById(R.id.tabLayout);
        String titles = "";
        // Joins the tab titles with a trailing comma after each one.
        for (int i = 0; i < tabs.getTabCount(); i++) titles += tabs.getTabAt(i).getText() + ",";
        assertEquals("Latest,Popular,Featured,Downloads,", titles);

        // The Downloads page reloads from disk when it becomes the visible page.
        AppTestSupport.waitFor(() -> message(main, 3).equals("You have no downloads"), 10000);
        // A 10-byte file written after the page first showed empty. Selecting tab 3 must pick it
        // up without restarting the activity.
        try (FileOutputStream out = new FileOutputStream(Utility.createFile("9.mp4"))) {
            out.write(new byte[10]);
        }
        tabs.getTabAt(3).select();
        waitCount(list(main, 3), 1);
        assertEquals("", message(main, 3));

        tabs.getTabAt(0).select();
        RecyclerView latest = list(main, 0);
        // The first page's video rows and ad rows together come to 12 items.
        waitCount(latest, 12);
        // Moves down the list so that the go-to-top button has something to undo.
        latest.scrollToPosition(7);
        shadowOf(getMainLooper()).idle();
        LinearLayoutManager lm = (LinearLayoutManager) latest.getLayoutManager();
        assertTrue(lm.findFirstVisibleItemPosition() > 0);
        main.findViewById(R.id.fabGoToTop).performClick();
        // Three seconds of looper time lets the scroll back to the top complete before the first
        // visible row is read.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, lm.findFirstVisibleItemPosition());
    }

    @Test
    public void listsShowPagesWithAdsUntilTotalAndRefreshReloadsPageOne() throws Exception {
        Vid_Main main = Robolectric.buildActivity(Vid_Main.class).setup().get();
        RecyclerView latest = list(main, 0);
        waitCount(latest, 12);
        // Titles come from the stub catalogue, in the order the server returns for this tab.
        assertEquals("Weekend vibes status", title(latest, 0));
        ImageView thumb = latest.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgThumbVideo);
        // Picasso batches its results on a delayed message, so the clock has to move.
        for (int i = 0; thumb.getDrawable() == null; i++) {
            // Bounds the wait at 200 rounds of 50 ms of looper time plus 20 ms of real sleep. The
            // real sleep gives Picasso's worker threads time to decode.
            assertTrue(i < 200);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // Scrolling to row 5 binds rows 3 to 5, which are checked below.
        latest.scrollToPosition(5);
        shadowOf(getMainLooper()).idle();
        assertEquals("Success mantra for", title(latest, 3));
        // Row 4 is an ad row, which has an ad_container instead of a title. Rows 3 and 5 on either
        // side of it are videos.
        assertNotNull(latest.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.ad_container));
        assertEquals("Wedding dance highlights", title(latest, 5));

        RecyclerView popular = list(main, 1);
        waitCount(popular, 12);
        // The Popular tab lists the same catalogue in its own order.
        assertEquals("Cricket winning moment", title(popular, 0));
        assertEquals("Festival of lights", title(popular, 1));

        // Near the end the next page loads, up to total_videos (25 rows and 6 ads), then no more.
        assertTrue(scrollToEnd(latest));
        // Each true result means a loading row was added. The next page replaces it, for 25 and
        // then 31 items.
        waitCount(latest, 25);
        assertTrue(scrollToEnd(latest));
        waitCount(latest, 31);
        // At the total, scrolling to the end adds no loading row.
        assertFalse(scrollToEnd(latest));

        // Refresh reloads only page one, so the count drops back to 12.
        SwipeRefreshLayout swipe = refresh(main, 0);
        waitCount(latest, 12);
        assertTrue(!swipe.isRefreshing());
    }

    @Test
    public void adRowsFillAWholeGridRow() {
        GridLayoutManager grid = new GridLayoutManager(RuntimeEnvironment.getApplication(), 2);
        FBNativeAdAdapter300.Builder.with("ad", new VideoListAdapterNew(RuntimeEnvironment.getApplication(), new ArrayList<>()))
                .enableSpanRow(grid).build();
        // Position 4 spans both columns, as the ad row does in the list, while the video at 3
        // takes one.
        assertEquals(2, grid.getSpanSizeLookup().getSpanSize(4));
        assertEquals(1, grid.getSpanSizeLookup().getSpanSize(3));
    }

    /** Scrolls the list from its top to its end; true when that added the loading row. */
    private static boolean scrollToEnd(RecyclerView rv) {
        // Starts from the top so that the large scrollBy distance reaches the end.
        rv.scrollToPosition(0);
        shadowOf(getMainLooper()).idle();
        int before = rv.getAdapter().getItemCount();
        rv.scrollBy(0, 100000);
        // Read right after scrolling with no idle, so only a loading row added during the scroll
        // itself counts.
        return rv.getAdapter().getItemCount() == before + 1;
    }

    /** Pulls the page's list down: its SwipeRefreshLayout calls the fragment's listener. */
    private static SwipeRefreshLayout refresh(Vid_Main main, int i) throws Exception {
        SwipeRefreshLayout swipe = page(main, i).findViewById(R.id.swipeToRefreshVideo);
        // SwipeRefreshLayout keeps its listener in the private field mListener, read here by
        // reflection. Calling it skips the touch gesture, so the layout does not start its own
        // spinner.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(swipe)).onRefresh();
        return swipe;
    }

    @Test
    public void failedPageIsAskedAgainAndEmptyListsShowTheirMessage() throws Exception {
        // Kept so that the working server can be restored after the failure checks.
        String good = ChangeConstants.SERVER_URL;
        Vid_Main main = Robolectric.buildActivity(Vid_Main.class).setup().get();
        RecyclerView latest = list(main, 0);
        waitCount(latest, 12);
        waitCount(list(main, 2), 8);

        // The next page request goes to an address where nothing answers.
        ChangeConstants.SERVER_URL = "http://127.0.0.1:1/";
        assertTrue(scrollToEnd(latest));
        // The failed page removes the loading row, leaving the first 12 items.
        waitCount(latest, 12);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Devotional morning prayer", title(latest, 10));
        assertEquals("New year countdown", title(latest, 11));
        ChangeConstants.SERVER_URL = good;
        // With the server back, scrolling to the end asks for the same page again, and it loads.
        assertTrue(scrollToEnd(latest));
        waitCount(latest, 25);
        latest.scrollToPosition(12);
        shadowOf(getMainLooper()).idle();
        // The first row of page two.
        assertEquals("Funny cat compilation", title(latest, 12));

        ChangeConstants.SERVER_URL = "http://127.0.0.1:1/";
        refresh(main, 0);
        // A refresh against the dead address empties the list and shows the maintenance message.
        waitCount(latest, 0);
        AppTestSupport.waitFor(() -> message(main, 0).equals("Server under maintenance\nPlease try again after sometime"), 10000);

        // A catalogue without featured videos: the server answers success "false".
        File cat = File.createTempFile("catalogue", ".tsv");
        // A one-line, tab-separated catalogue; the server's answer for Featured then has success
        // "false".
        Files.write(cat.toPath(), "1\tPlain\t1\t0\t100\n".getBytes(StandardCharsets.UTF_8));
        StubServer plain = new StubServer(cat);
        ChangeConstants.SERVER_URL = plain.start(0);
        // Tab 2 is Featured, as the tab titles checked earlier show.
        refresh(main, 2);
        AppTestSupport.waitFor(() -> message(main, 2).equals("No Featured Videos"), 10000);
        plain.stop();
    }

    @Test
    public void bodiesDecodeAsUtf8JsonAndBrokenOnesThrow() throws Exception {
        // The non-ASCII characters in the title check that the decoded bytes are read as UTF-8.
        String json = "[{\"video_id\":\"7\",\"title\":\"Maa \u2764 \u0906\",\"video_path\":\"http://h/v/7.mp4\",\"thumb_image\":\"http://h/7.jpg\"}]";
        String body = Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
        ModelVideo v = Utility.parseVideos(new JSONArray(Utility.getJsonStringFromBase64(body))).get(0);
        // The JSON has no file size, so getFileSize gives 0.
        assertEquals("7|Maa \u2764 \u0906|http://h/v/7.mp4|http://h/7.jpg|0",
                v.getVideoID() + "|" + v.getTitle() + "|" + v.getVideoPath() + "|" + v.getThumbImage() + "|" + v.getFileSize());
        // A body that is plain JSON, not Base64 text, does not decode to JSON.
        assertThrows(JSONException.class, () -> new JSONObject(Utility.getJsonStringFromBase64("{\"success\":\"true\"}")));
        // An entry without video_id makes parseVideos throw JSONException.
        assertThrows(JSONException.class, () -> Utility.parseVideos(new JSONArray("[{\"title\":\"no id\"}]")));
    }
}
