/*
 * Robolectric tests of DPImagViewWall, the full-screen view of one image, and of the
 * ImageMatrixCorrector that bounds its zoom. Each test starts a StubServer and points the app's
 * image host at it. A screen is opened with imgposition n and the "love" URL prefix, and shows
 * idles the main looper until image n is loaded. Gestures are fed as synthetic MotionEvents
 * through dispatchTouchEvent, and the resulting matrix is read back and compared with the fit
 * scale measured after loading. Download, wallpaper and share are checked through the file saved
 * in the app's folder and the intents started.
 */
package com.renvitix.ds.studio.videostatus.with.video.player;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.renvitix.ds.studio.videostatus.with.video.player.CoomonUtils.Tills.Utils;
import com.renvitix.ds.studio.videostatus.with.video.player.CoomonUtils.zoomingPhoto.ImageMatrixCorrector;
import com.renvitix.ds.studio.videostatus.with.video.player.DPImgview.ChangeConstants;
import com.renvitix.ds.studio.videostatus.with.video.player.DPImgview.DPImagViewWall;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubs.server.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DpStatusWallTest {
    private StubServer server;
    private String host;
    /**
     * Event time of the last synthetic touch; each touch adds 20 ms, so events arrive in time
     * order.
     */
    private long time;

    /** The device's media scanner, which Robolectric's never calls back: reports the file's Uri. */
    @Implements(MediaScannerConnection.class)
    public static class ScannerShadow {
        /**
         * Shared by every test in the run, so a test reads only the last path added.
         */
        static final List<String> scanned = new ArrayList<>();

        @Implementation
        protected static void scanFile(Context c, String[] paths, String[] types,
                                       MediaScannerConnection.OnScanCompletedListener done) {
            // Only the first path is recorded and answered.
            scanned.add(paths[0]);
            // The callback arrives on a new thread, with a file Uri of that path.
            new Thread(() -> done.onScanCompleted(paths[0], Uri.fromFile(new File(paths[0])))).start();
        }
    }

    @Before
    public void up() throws Exception {
        server = new StubServer(new File("stubs/stubs/server/catalogue.tsv"));
        host = server.start(0) + "idea/";
        ChangeConstants.DP_IMAGE_HOST = host;
    }

    @After
    public void down() {
        server.stop();
    }

    private DPImagViewWall wall(int n) throws Exception {
        // The screen gets a URL prefix and a position; the image it shows is prefix + n + ").jpg",
        // as shows asserts.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), DPImagViewWall.class)
                .putExtra("imgposition", n).putExtra("imgurl_name", host + "love/1%20(");
        DPImagViewWall w = Robolectric.buildActivity(DPImagViewWall.class, i).setup().get();
        shows(w, n);
        return w;
    }

    private void shows(DPImagViewWall w, int n) throws Exception {
        AppTestSupport.waitFor(() -> w.findViewById(R.id.progress).getVisibility() == View.GONE, 10000);
        ImageView img = w.findViewById(R.id.imgFullPhoto);
        assertEquals(host + "love/1%20(" + n + ").jpg", DpStatusGridTest.url(img));
        assertTrue(img.getDrawable() != null);
    }

    private void touch(View v, int action, float... xy) {
        // xy holds one x, y pair per pointer, and pointer ids are 0..n-1 in that order.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] p = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] c = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            p[i] = new MotionEvent.PointerProperties();
            p[i].id = i;
            p[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            c[i] = new MotionEvent.PointerCoords();
            c[i].x = xy[2 * i];
            c[i].y = xy[2 * i + 1];
            c[i].pressure = 1;
            c[i].size = 1;
        }
        // For pointer events the caller puts the pointer index above bit 8 of the action, e.g.
        // ACTION_POINTER_DOWN | (1 << 8) for the second finger.
        v.dispatchTouchEvent(MotionEvent.obtain(0, time += 20, action, n, p, c, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0));
    }

    private static float[] matrix(ImageView v) {
        float[] f = new float[9];
        v.getImageMatrix().getValues(f);
        return f;
    }

    /** Waits until the screen starts an activity; returns it and the file the screen saved. */
    private static Intent startedWith(DPImagViewWall w) throws Exception {
        ShadowActivity s = shadowOf(w);
        AppTestSupport.waitFor(() -> s.peekNextStartedActivity() != null, 10000);
        // The started intent wraps the screen's real intent under EXTRA_INTENT, as a chooser does,
        // and the inner one is returned.
        return s.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static File saved(DPImagViewWall w, String suffix) {
        // Exactly one file named fashionhub_ plus 14 digits and the suffix must exist, e.g. suffix
        // "_012\\.jpg" for image 12.
        File[] files = new File(Utils.CreateDir(w, false)).listFiles((d, name) -> name.matches("fashionhub_\\d{14}" + suffix));
        assertEquals(1, files.length);
        return files[0];
    }

    @Test
    public void fullImageZoomsWithinBoundsAndStepsToTheNeighbours() throws Exception {
        DPImagViewWall w = wall(7);
        ImageView img = w.findViewById(R.id.imgFullPhoto);
        // The scale the image was first fitted in with is the least.
        float fit = matrix(img)[Matrix.MSCALE_X];
        float vw = img.getWidth(), vh = img.getHeight();
        // The intrinsic width is used for both axes below, so the bound checks assume a square
        // image.
        float size = img.getDrawable().getIntrinsicWidth();

        touch(img, MotionEvent.ACTION_DOWN, 70, 150);
        // The second finger goes down with pointer index 1, leaving the fingers 180 apart.
        touch(img, MotionEvent.ACTION_POINTER_DOWN | (1 << 8), 70, 150, 250, 150);
        touch(img, MotionEvent.ACTION_MOVE, 40, 150, 280, 150);
        touch(img, MotionEvent.ACTION_MOVE, 10, 150, 310, 150);
        // The assertion counts only the step from 240 to 300 apart: 300 / 240 = 1.25 times the fit
        // scale.
        assertEquals(fit * 1.25f, matrix(img)[Matrix.MSCALE_X], 0.01f);
        // Nine more steps spread the fingers to 3900 apart, far past the bound, so the scale stops
        // at 4 × fit.
        for (int k = 1; k < 10; k++) touch(img, MotionEvent.ACTION_MOVE, 10 - 200 * k, 150, 310 + 200 * k, 150);
        assertEquals(fit * 4, matrix(img)[Matrix.MSCALE_X], 0.01f);

        // Lifting the second finger leaves the first at x -1790; the handler's focus skips the
        // lifting pointer, so the next move pans from there.
        touch(img, MotionEvent.ACTION_POINTER_UP | (1 << 8), -1790, 150, 2110, 150);
        // A drag far right and down stops with the image's top-left corner at the view's origin.
        touch(img, MotionEvent.ACTION_MOVE, 3000, 3000);
        assertEquals(0, matrix(img)[Matrix.MTRANS_X], 0.01f);
        assertEquals(0, matrix(img)[Matrix.MTRANS_Y], 0.01f);
        touch(img, MotionEvent.ACTION_MOVE, -3000, -3000);
        touch(img, MotionEvent.ACTION_UP, -3000, -3000);
        // Dragged far the other way, the image's right and bottom edges meet the view's, so the
        // translation is the view size minus the scaled size.
        assertEquals(vw - size * fit * 4, matrix(img)[Matrix.MTRANS_X], 0.01f);
        assertEquals(vh - size * fit * 4, matrix(img)[Matrix.MTRANS_Y], 0.01f);

        // Next from 7 shows 8, and two previous steps then reach 6.
        w.findViewById(R.id.img_next).performClick();
        shows(w, 8);
        w.findViewById(R.id.img_previous).performClick();
        w.findViewById(R.id.img_previous).performClick();
        shows(w, 6);
    }

    @Test
    public void stepsStayWithinTheCategory() throws Exception {
        // "love" has 90: next on the last stays there, previous on the first goes to the last.
        DPImagViewWall w = wall(90);
        w.findViewById(R.id.img_next).performClick();
        shows(w, 90);
        DPImagViewWall first = wall(1);
        first.findViewById(R.id.img_previous).performClick();
        shows(first, 90);
    }

    @Test
    public void failedDownloadIsReportedAndOffersNoDelete() throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), DPImagViewWall.class)
                .putExtra("imgposition", 1).putExtra("imgurl_name", host + "tattoo/1%20(");
        // No shows here: image 1 of "tattoo" is absent from the server, so the screen never loads
        // it.
        DPImagViewWall w = Robolectric.buildActivity(DPImagViewWall.class, i).setup().get();
        w.findViewById(R.id.frmDownload).performClick();
        // The wait ends when progress00 is hidden after the download attempt.
        AppTestSupport.waitFor(() -> w.findViewById(R.id.progress00).getVisibility() == View.GONE, 10000);
        assertEquals(w.getString(R.string.Fail_to_load_image), ShadowToast.getTextOfLatestToast());
        // After the failure the download button remains and delete stays hidden.
        assertEquals(View.VISIBLE, w.findViewById(R.id.frmDownload).getVisibility());
        assertEquals(View.GONE, w.findViewById(R.id.frmdelete).getVisibility());
    }

    @Test
    public void downloadSavesTheImageAndDeleteRemovesIt() throws Exception {
        DPImagViewWall w = wall(12);
        View download = w.findViewById(R.id.frmDownload), delete = w.findViewById(R.id.frmdelete);
        download.performClick();
        // Delete becoming visible is the sign that the download finished.
        AppTestSupport.waitFor(() -> delete.getVisibility() == View.VISIBLE, 10000);
        File file = saved(w, "_012\\.jpg");
        ByteArrayOutputStream served = new ByteArrayOutputStream();
        // The expected bytes are fetched from the server separately, so the saved file must match
        // what it serves byte for byte.
        try (InputStream in = new URL(host + "love/1%20(12).jpg").openStream()) {
            for (int b; (b = in.read()) >= 0; ) served.write(b);
        }
        assertArrayEquals(served.toByteArray(), Files.readAllBytes(file.toPath()));
        assertEquals(w.getString(R.string.Downloaded_successfully), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, download.getVisibility());

        delete.performClick();
        // Checked right after the click with no wait, so the deletion must happen on the click
        // itself.
        assertFalse(file.exists());
        assertEquals(w.getString(R.string.Deleted_successfully), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, download.getVisibility());
        assertEquals(View.GONE, delete.getVisibility());
    }

    @Test
    @Config(shadows = ScannerShadow.class)
    public void wallpaperAndShareDownloadThenOfferTheFile() throws Exception {
        DPImagViewWall w = wall(20);
        w.findViewById(R.id.frmSetAsWallpaper).performClick();
        Intent attach = startedWith(w);
        File file = saved(w, "_020\\.jpg");
        assertEquals(file.getPath(), ScannerShadow.scanned.get(ScannerShadow.scanned.size() - 1));
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        // The attach intent's data points at the saved file itself.
        assertEquals(file.getPath(), attach.getData().getPath());

        // Removed so that saved() again finds exactly one file, the one the share downloads.
        file.delete();
        w.findViewById(R.id.action_bar_icon_downloand).performClick();
        Intent send = startedWith(w);
        file = saved(w, "_020\\.jpg");
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals(file.getPath(), ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        // The text is share_text, a colon, a line break and the app's store link.
        assertEquals(w.getString(R.string.share_text) + ":\n"
                        + "https://play.google.com/store/apps/details?id=com.hd.video.hdvideoplayer.videostatus",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void correctorKeepsScaleBetweenFitAndMaxAndTheImageOverTheView() {
        ImageView v = new ImageView(RuntimeEnvironment.getApplication());
        v.setPadding(10, 0, 10, 0);
        v.setImageBitmap(Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888));
        v.setScaleType(ImageView.ScaleType.MATRIX);
        // Laying out gives the view its size; padding of 10 on each side leaves 200 × 300 for the
        // image.
        v.layout(0, 0, 220, 300);
        // Room of 200 x 300 for 100 x 50: the fit scale is 2, the most 4 times that.
        ImageMatrixCorrector c = new ImageMatrixCorrector(v, 4f);
        // Scale values are clamped to 2..8, so 0.5 rises to 2, 50 falls to 8 and 3 stays.
        assertEquals(2f, c.correctAbsolute(Matrix.MSCALE_X, 0.5f), 0);
        assertEquals(8f, c.correctAbsolute(Matrix.MSCALE_Y, 50f), 0);
        assertEquals(3f, c.correctAbsolute(Matrix.MSCALE_X, 3f), 0);

        Matrix m = new Matrix();
        m.setScale(3, 3);
        m.postTranslate(50, -1000);
        v.setImageMatrix(m);
        // At 3 the image is 300 x 150: wider than the room (x in -100..0), lower (centred at y 75).
        assertEquals(-100f, c.correctAbsolute(Matrix.MTRANS_X, -500), 0);
        // performAbsoluteCorrections rewrites the view's matrix: scale 3 stays, x 50 falls to 0 at
        // the top of its range, and y -1000 moves to the centring value of 75.
        c.performAbsoluteCorrections();
        float[] f = matrix(v);
        assertEquals(3f, f[Matrix.MSCALE_Y], 0);
        assertEquals(0f, f[Matrix.MTRANS_X], 0);
        assertEquals(75f, f[Matrix.MTRANS_Y], 0);
    }
}
