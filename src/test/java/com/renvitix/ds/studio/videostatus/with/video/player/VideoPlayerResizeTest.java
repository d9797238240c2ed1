/*
 * Checks how ResizeSurfaceView sizes itself for a 320x470 screen, through adjustSize for each
 * scale mode and zoomVideo for stepwise zoom. Each check reads the resulting layout-param width
 * and height and getZoomPercentage together. In the expected values the percentage is the width
 * divided by the Fit Screen width for the same video: 836/320 gives 261, and 320/264 gives 121.
 */
package com.renvitix.ds.studio.videostatus.with.video.player;

import android.view.ViewGroup;

import com.renvitix.ds.studio.videostatus.with.video.player.VideoPlayer.VideoDetail.ResizeSurfaceView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** ResizeSurfaceView's size arithmetic: a 320x470 screen. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerResizeTest {

    private ResizeSurfaceView view;

    @Before
    public void setUp() {
        view = new ResizeSurfaceView(RuntimeEnvironment.getApplication());
        // assertSize reads width and height from the layout params, so the view gets params (-1 is
        // MATCH_PARENT) before any sizing call.
        view.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
    }

    private void size(String mode, int videoW, int videoH) {
        view.adjustSize(320, 470, videoW, videoH, mode);
    }

    private void zoom(String value, int times) {
        // Every step uses the same 640x360 video in Fit Screen mode, so only the direction and the
        // step count change.
        for (int i = 0; i < times; i++) view.zoomVideo(320, 470, 640, 360, "Fit Screen", value);
    }

    private void assertSize(int w, int h, int percent) {
        // Comparing one combined string makes a failure show all three values at once.
        assertEquals(w + "x" + h + " " + percent, view.getLayoutParams().width + "x"
                + view.getLayoutParams().height + " " + view.getZoomPercentage());
    }

    @Test
    public void eachModeSizesTheSurfaceForWideAndTallVideos() {
        size("Fit Screen", 640, 360);
        assertSize(320, 180, 100);
        size("Fill Screen", 640, 360);
        // Fill scales by height: 640 * 470/360 = 835.6, expected rounded up to 836.
        assertSize(836, 470, 261);
        size("Stretch", 640, 360);
        assertSize(320, 470, 100);
        size("Original Size", 640, 360);
        assertSize(640, 360, 200);
        size("Fit Screen", 360, 640);
        // A tall video fits by height: 360 * 470/640 = 264.4, expected as 264.
        assertSize(264, 470, 100);
        size("Fill Screen", 360, 640);
        assertSize(320, 569, 121);
        // A 0x0 video is expected to leave the previous size and percentage unchanged.
        size("Fit Screen", 0, 0);
        assertSize(320, 569, 121);
    }

    @Test
    public void zoomStepsTenPercentBetweenHalfAndThreeTimesTheLargerSize() {
        size("Fit Screen", 640, 360);
        view.saveMinMaxVideoSize(640, 360);
        zoom("in", 1);
        // One step in adds 10% of the 320x180 fit size: 352x198.
        assertSize(352, 198, 110);
        zoom("out", 10);
        // Ten steps out from 110% would go below the floor, so the expected size stays at half the
        // fit size.
        assertSize(160, 90, 50);
        zoom("in", 60);
        // Sixty steps in stop at three times the saved 640x360 size: 1920x1080, or 600% of 320.
        assertSize(1920, 1080, 600);
        size("Fit Screen", 640, 360);
        assertSize(320, 180, 100);
    }
}
