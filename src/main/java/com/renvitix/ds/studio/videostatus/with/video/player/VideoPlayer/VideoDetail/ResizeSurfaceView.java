package com.renvitix.ds.studio.videostatus.with.video.player.VideoPlayer.VideoDetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.ViewGroup;

/**
 * SurfaceView whose size follows the chosen screen-size mode and zoom level.
 */
public class ResizeSurfaceView extends SurfaceView {

    // Screen-size modes; "Fit Screen" is the player's default.
    public static final String MODE_FIT = "Fit Screen";
    public static final String MODE_FILL = "Fill Screen";
    public static final String MODE_STRETCH = "Stretch";
    public static final String MODE_ORIGINAL = "Original Size";
    public static final String[] MODES = {MODE_FIT, MODE_FILL, MODE_STRETCH, MODE_ORIGINAL};

    public static final String ZOOM_IN = "in";
    public static final String ZOOM_OUT = "out";
    private static final float ZOOM_STEP = 0.1f;

    private float zoom = 1f;
    private int fitWidth;
    private int currentWidth;
    private int minWidth, minHeight, maxWidth, maxHeight;

    public ResizeSurfaceView(Context context) {
        super(context);
    }

    public ResizeSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResizeSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sizes the view for the given mode and resets the zoom.
     */
    public void adjustSize(int surfaceWidth, int surfaceHeight, int videoWidth, int videoHeight,
                           String mode) {
        if (videoWidth <= 0 || videoHeight <= 0) {
            return;
        }
        zoom = 1f;
        fitWidth = sizeFor(MODE_FIT, surfaceWidth, surfaceHeight, videoWidth, videoHeight)[0];
        int[] size = sizeFor(mode, surfaceWidth, surfaceHeight, videoWidth, videoHeight);
        setSize(size[0], size[1]);
    }

    /**
     * Zooming stays between half the smaller and three times the larger of the video's own size
     * and its fitted size.
     */
    public void saveMinMaxVideoSize(int videoWidth, int videoHeight) {
        int fitHeight = videoWidth > 0 ? fitWidth * videoHeight / videoWidth : 0;
        minWidth = Math.min(videoWidth, fitWidth) / 2;
        minHeight = Math.min(videoHeight, fitHeight) / 2;
        maxWidth = Math.max(videoWidth, fitWidth) * 3;
        maxHeight = Math.max(videoHeight, fitHeight) * 3;
    }

    /**
     * Steps the size of the current mode one zoom step in ("in") or out ("out").
     */
    public void zoomVideo(int surfaceWidth, int surfaceHeight, int videoWidth, int videoHeight,
                          String mode, String value) {
        if (videoWidth <= 0 || videoHeight <= 0) {
            return;
        }
        fitWidth = sizeFor(MODE_FIT, surfaceWidth, surfaceHeight, videoWidth, videoHeight)[0];
        if (maxWidth == 0) {
            saveMinMaxVideoSize(videoWidth, videoHeight);
        }
        int[] base = sizeFor(mode, surfaceWidth, surfaceHeight, videoWidth, videoHeight);
        float next = zoom + (ZOOM_IN.equals(value) ? ZOOM_STEP : -ZOOM_STEP);
        int width = Math.round(base[0] * next);
        int height = Math.round(base[1] * next);
        if (width < minWidth || height < minHeight || width > maxWidth || height > maxHeight) {
            return;
        }
        zoom = next;
        setSize(width, height);
    }

    /**
     * Current width as a percentage of the width that fits the screen.
     */
    public int getZoomPercentage() {
        if (fitWidth == 0 || currentWidth == 0) {
            return 100;
        }
        return Math.round(100f * currentWidth / fitWidth);
    }

    private static int[] sizeFor(String mode, int surfaceWidth, int surfaceHeight,
                                 int videoWidth, int videoHeight) {
        if (MODE_STRETCH.equals(mode)) {
            return new int[]{surfaceWidth, surfaceHeight};
        }
        if (MODE_ORIGINAL.equals(mode)) {
            return new int[]{videoWidth, videoHeight};
        }
        float scaleX = (float) surfaceWidth / videoWidth;
        float scaleY = (float) surfaceHeight / videoHeight;
        // Fill covers the surface (cropping the overflow); fit shows the whole video.
        float scale = MODE_FILL.equals(mode) ? Math.max(scaleX, scaleY) : Math.min(scaleX, scaleY);
        return new int[]{Math.round(videoWidth * scale), Math.round(videoHeight * scale)};
    }

    private void setSize(int width, int height) {
        currentWidth = width;
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = width;
        params.height = height;
        setLayoutParams(params);
    }
}
