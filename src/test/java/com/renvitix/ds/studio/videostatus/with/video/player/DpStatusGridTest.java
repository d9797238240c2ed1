/*
 * Robolectric tests of the DP status screens. The dashboard tile leads to the category screen,
 * each category tile leads to DPImagViewGrid, and the grid's six tiles page through a category and
 * open DPImagViewWall. Each test gets its own StubServer, and the app's static image host is
 * pointed at it before any screen is built, so every expected URL begins with host. Loading is
 * checked through the request kept in each tile's tag, and by idling the main looper until the
 * tile's spinner is gone. url and started are shared with DpStatusWallTest.
 */
package com.renvitix.ds.studio.videostatus.with.video.player;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvitix.ds.studio.videostatus.with.video.player.DPImgview.ChangeConstants;
import com.renvitix.ds.studio.videostatus.with.video.player.DPImgview.DPImagViewGrid;
import com.renvitix.ds.studio.videostatus.with.video.player.DPImgview.DPImagViewMain;
import com.renvitix.ds.studio.videostatus.with.video.player.DPImgview.DPImagViewWall;
import com.renvitix.ds.studio.videostatus.with.video.player.VID.UI.Vid_Main;
import com.renvitix.ds.studio.videostatus.with.video.player.VideoPlayer.Activity.DashboardActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;

import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DpStatusGridTest {
    /**
     * TILES[k] and SPIN[k] are the image and the spinner of the same tile, for k = 0..5 in screen
     * order.
     */
    static final int[] TILES = {R.id.image01, R.id.image02, R.id.image03, R.id.image04, R.id.image05, R.id.image06};
    static final int[] SPIN = {R.id.progressBar01, R.id.progressBar02, R.id.progressBar03,
            R.id.progressBar04, R.id.progressBar05, R.id.progressBar06};
    private StubServer server;
    private String host;

    @Before
    public void up() throws Exception {
        server = new StubServer(new File("stubs/stubs/server/catalogue.tsv"));
        // The server base plus "idea/" serves as both the app's image host and the prefix of every
        // expected URL.
        host = server.start(0) + "idea/";
        ChangeConstants.DP_IMAGE_HOST = host;
    }

    @After
    public void down() {
        server.stop();
    }

    /** The address Glide was asked to load into the view (its current request's model). */
    static String url(View v) throws Exception {
        // A view with no tag has had no load requested; the offline test relies on this null.
        Object request = v.getTag();
        if (request == null) return null;
        // Reads the private field named model from the request object, so this depends on that
        // field existing in the image library's request class.
        Field f = request.getClass().getDeclaredField("model");
        f.setAccessible(true);
        return (String) f.get(request);
    }

    static Intent started(Activity a) {
        // Takes the intent off the shadow's queue, so each call checks the next activity start.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertNotNull(i);
        return i;
    }

    private DPImagViewGrid grid(Intent i) {
        return Robolectric.buildActivity(DPImagViewGrid.class, i).setup().get();
    }

    private DPImagViewGrid grid(String category) {
        return grid(new Intent(RuntimeEnvironment.getApplication(), DPImagViewGrid.class).putExtra("url_path", category));
    }

    /** Waits for every spinner, then checks the six tiles show images first..first+5 of the category. */
    private void shows(DPImagViewGrid g, String category, int first) throws Exception {
        AppTestSupport.waitFor(() -> {
            // All six spinners must be gone, since each tile finishes on its own.
            for (int s : SPIN) if (g.findViewById(s).getVisibility() != View.GONE) return false;
            return true;
        }, 10000);
        for (int k = 0; k < 6; k++) {
            ImageView tile = g.findViewById(TILES[k]);
            // Example: for category "love" with first 7, tile k = 2 must hold host +
            // "love/1%20(9).jpg".
            assertEquals(host + category + "/1%20(" + (first + k) + ").jpg", url(tile));
            assertNotNull("image " + (first + k), tile.getDrawable());
        }
    }

    @Test
    public void dpStatusTileOpensTheCategoriesAndEachCategoryItsGrid() throws Exception {
        // The media store and the read permission are set up before the dashboard is built, as in
        // AppStart.
        AppTestSupport.registerMediaStore();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        DashboardActivity dash = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        AppTestSupport.waitFor(() -> dash.findViewById(R.id.llDPStatus) != null, 10000);
        dash.findViewById(R.id.llDPStatus).performClick();
        Intent open = started(dash);
        assertEquals(DPImagViewMain.class.getName(), open.getComponent().getClassName());

        DPImagViewMain main = Robolectric.buildActivity(DPImagViewMain.class, open).setup().get();
        int[] tiles = {R.id.ll_english, R.id.ll_hindi, R.id.ll_gujrati, R.id.ll_love, R.id.ll_hug,
                R.id.ll_gu_romance, R.id.ll_importent_thing};
        // names[k] is the url_path extra that tiles[k] must send, so both arrays must keep the
        // same order.
        String[] names = {"English", "Hindi", "whatsup", "love", "hug", "gujrati_romance", "importent_things"};
        for (int k = 0; k < tiles.length; k++) {
            main.findViewById(tiles[k]).performClick();
            Intent i = started(main);
            assertEquals(DPImagViewGrid.class.getName(), i.getComponent().getClassName());
            assertEquals(names[k], i.getStringExtra("url_path"));
            DPImagViewGrid g = grid(i);
            // Only the first tile is waited for here, as a check that each category loads at all.
            AppTestSupport.waitFor(() -> g.findViewById(R.id.progressBar01).getVisibility() == View.GONE, 10000);
            assertNotNull(names[k], ((ImageView) g.findViewById(R.id.image01)).getDrawable());
        }
    }

    @Test
    public void gridLoadsSixImagesPagesAndOpensTheTappedOne() throws Exception {
        DPImagViewGrid g = grid("love");
        // Page one of "love" holds images 1..6; next moves six ahead and previous moves six back.
        shows(g, "love", 1);
        g.findViewById(R.id.frm_next).performClick();
        shows(g, "love", 7);
        g.findViewById(R.id.frm_previous).performClick();
        shows(g, "love", 1);

        g.findViewById(R.id.frmImage03).performClick();
        Intent wall = started(g);
        assertEquals(DPImagViewWall.class.getName(), wall.getComponent().getClassName());
        // Tile 3 on page one is image 3; the wall receives the URL prefix without the number and
        // adds its own.
        assertEquals(3, wall.getIntExtra("imgposition", 0));
        assertEquals(host + "love/1%20(", wall.getStringExtra("imgurl_name"));

        // A tile whose image the host does not have loses its spinner too, and stays empty.
        DPImagViewGrid missing = grid("tattoo");
        AppTestSupport.waitFor(() -> missing.findViewById(R.id.progressBar06).getVisibility() == View.GONE, 10000);
        assertNull(((ImageView) missing.findViewById(R.id.image06)).getDrawable());
    }

    @Test
    public void pagingStaysWithinTheCategoryCountAndWrapsAtBothEnds() throws Exception {
        DPImagViewGrid g = grid("Hindi");
        shows(g, "Hindi", 1);
        // Hindi holds 60 images in ten pages starting at 1, 7, …, 55, so previous on page one
        // wraps to the last page, 55..60.
        g.findViewById(R.id.frm_previous).performClick();
        shows(g, "Hindi", 55);
        g.findViewById(R.id.frmImage06).performClick();
        // The sixth tile of the last page is image 60, the category's last.
        assertEquals(60, started(g).getIntExtra("imgposition", 0));
        // Next on the last page wraps back to page one.
        g.findViewById(R.id.frm_next).performClick();
        shows(g, "Hindi", 1);
        // Nine steps from page one reach page ten, which starts at 6 × 9 + 1 = 55.
        for (int k = 0; k < 9; k++) g.findViewById(R.id.frm_next).performClick();
        shows(g, "Hindi", 55);
        g.findViewById(R.id.frm_previous).performClick();
        // One step back from page ten is page nine, which starts at 49.
        shows(g, "Hindi", 49);
        g.findViewById(R.id.frmImage01).performClick();
        assertEquals(49, started(g).getIntExtra("imgposition", 0));
    }

    @Test
    public void offlineGridShowsTheConnectionDialogAndLoadsNothing() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device appear offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        DPImagViewGrid g = grid("love");
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals(g.getString(R.string.connection_not_available),
                ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        // No load was requested for any tile while offline.
        assertNull(url(g.findViewById(R.id.image01)));
        ((AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A zero timeout still idles the main looper once, so the work the click posted runs
        // before the check.
        AppTestSupport.waitFor(() -> true, 0);
        // The dialog's positive button opens the system settings.
        assertEquals(Settings.ACTION_SETTINGS, started(g).getAction());
    }

    @Test
    public void adPlacementsRunOnTheStandIns() throws Exception {
        Intent wall = new Intent(RuntimeEnvironment.getApplication(), DPImagViewWall.class)
                .putExtra("imgposition", 1).putExtra("imgurl_name", host + "love/1%20(");
        for (int count = 0; count < 2; count++) {
            // intVideoShow is a static value that the screens read; both 0 and 1 are run.
            Vid_Main.intVideoShow = count;
            Activity[] screens = {grid("love"), null};
            screens[1] = Robolectric.buildActivity(DPImagViewWall.class, wall).setup().get();
            for (int k = 0; k < 2; k++) {
                // The expected banner alternates. For count 0, the grid (k = 0) is odd and expects
                // the com.facebook AdView in banner_container, while the wall (k = 1) is even and
                // expects the com.google AdView in native_banner_ad_container. Count 1 swaps them.
                boolean even = (count + k + 1) % 2 == 0;
                ViewGroup banner = screens[k].findViewById(even ? R.id.native_banner_ad_container : R.id.banner_container);
                assertEquals(even ? com.google.android.gms.ads.AdView.class : com.facebook.ads.AdView.class,
                        banner.getChildAt(0).getClass());
            }
            // After the ad work posted to the looper runs, no screen may have finished or moved on
            // to another activity.
            AppTestSupport.waitFor(() -> true, 0);
            for (Activity a : screens) {
                assertFalse(a.isFinishing());
                assertNull(shadowOf(a).getNextStartedActivity());
            }
        }
        DPImagViewMain main = Robolectric.buildActivity(DPImagViewMain.class).setup().get();
        AppTestSupport.waitFor(() -> true, 0);
        // The category screen's native ad container must still be empty after the looper idles.
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.native_ad_container)).getChildCount());
        assertFalse(main.isFinishing());
    }
}
