/*
 * Turns touch events on an ImageView into changes of its image matrix. Every event first goes to a
 * ScaleGestureDetector for pinches and a GestureDetector for double taps, and then the handler
 * itself pans by the movement of the fingers' centre. Each change copies the view's current
 * matrix, alters the copy, sets it back and lets ImageMatrixCorrector clamp scale and position, so
 * the view's matrix is the only state the gestures share. A touch down cancels any double-tap
 * animation and enters matrix mode before the detectors see the event.
 */
package com.renvitix.ds.studio.videostatus.with.video.player.VideoPlayer.ZoomData;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import com.renvitix.ds.studio.videostatus.with.video.player.CoomonUtils.zoomingPhoto.ImageMatrixCorrector;
import com.renvitix.ds.studio.videostatus.with.video.player.CoomonUtils.zoomingPhoto.animation.ScaleAnimatorHandler;

/**
 * Touch listener of an ImageView: pinch to zoom, drag to pan, double tap to zoom in or back to
 * the fit scale. While touched the view uses ScaleType.MATRIX; once the image is back at the fit
 * scale the view's own scale type returns, so a newly loaded image is laid out normally; a
 * new image arriving while zoomed keeps the zoom and is brought within bounds on the next touch.
 */
public class ImageMatrixTouchHandler implements View.OnTouchListener {

    /**
     * Upper scale bound handed to the corrector; the corrector tests show it acting as a multiple
     * of the fit scale, so the most is 4 × fit.
     */
    private static final float MAX_ZOOM = 4f;
    /**
     * Double-tap target as a multiple of the fit scale: with a fit scale of 2, a double tap zooms
     * to 5.
     */
    private static final float DOUBLE_TAP_ZOOM = 2.5f;
    private static final long ANIMATION_DURATION = 250;

    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    private ImageView imageView;
    private ImageMatrixCorrector corrector;
    private ImageView.ScaleType originalScaleType;
    /**
     * Last double-tap animation, kept so a new touch can cancel it and finger-up can see whether
     * it still runs.
     */
    private ValueAnimator animator;
    /**
     * Scratch buffer for reading the matrix, reused by every currentScale call.
     */
    private final float[] values = new float[9];
    /**
     * Centre of the fingers at the previous event; each MOVE pans by the difference from it.
     */
    private float lastFocusX;
    private float lastFocusY;

    public ImageMatrixTouchHandler(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float current = currentScale();
                // The corrector clamps the wanted absolute scale, so the step applied below is
                // target / current: at current 6, factor 1.5 and a bound of 8, the step is 8/6
                // rather than 1.5.
                float target = corrector.correctAbsolute(Matrix.MSCALE_X, current * detector.getScaleFactor());
                Matrix matrix = new Matrix(imageView.getImageMatrix());
                // The focus is shifted by the padding because the image matrix maps into the
                // content area, not the view's bounds.
                matrix.postScale(target / current, target / current,
                        detector.getFocusX() - imageView.getPaddingLeft(),
                        detector.getFocusY() - imageView.getPaddingTop());
                apply(matrix);
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float current = currentScale();
                float min = corrector.getMinScale();
                // Zooms out to the fit scale when noticeably above it, with the 5% margin
                // absorbing rounding, and otherwise zooms in: at min 2, scale 2 goes to 5 and
                // scale 5 goes back to 2.
                float target = current > min * 1.05f ? min : min * DOUBLE_TAP_ZOOM;
                animator = ValueAnimator.ofFloat(current, target);
                animator.setDuration(ANIMATION_DURATION);
                animator.addUpdateListener(new ScaleAnimatorHandler(corrector,
                        e.getX() - imageView.getPaddingLeft(), e.getY() - imageView.getPaddingTop()));
                // The scale type is restored when the animation ends rather than on finger-up,
                // because the scale is still changing when the finger lifts.
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        restoreScaleTypeIfFit();
                    }
                });
                animator.start();
                return true;
            }
        });
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        ImageView iv = (ImageView) view;
        Drawable d = iv.getDrawable();
        // Without a drawable of positive size there is no matrix to work on; returning false
        // leaves the touch to other handlers.
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return false;
        }
        // The corrector is bound to one view, so it is rebuilt when the handler serves a new one.
        if (iv != imageView) {
            imageView = iv;
            corrector = new ImageMatrixCorrector(iv, MAX_ZOOM);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // Cancelling before the detectors run matters: a double tap fires on this same down
            // event and starts a fresh animator that must not be cancelled.
            if (animator != null) {
                animator.cancel();
            }
            startMatrixMode();
        }

        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);

        // Panning follows the centre of the fingers on the screen.
        int skip = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        // On POINTER_UP the lifting finger is left out, so the centre already equals that of the
        // remaining fingers and the next MOVE does not jump.
        float sumX = 0, sumY = 0;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != skip) {
                sumX += event.getX(i);
                sumY += event.getY(i);
                count++;
            }
        }
        // count is at least 1: a POINTER_UP event carries two or more pointers, so one remains
        // after the skip.
        float focusX = sumX / count;
        float focusY = sumY / count;
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                Matrix matrix = new Matrix(imageView.getImageMatrix());
                // During a pinch this also pans by the shift of the fingers' centre, on top of the
                // scale the detector applied.
                matrix.postTranslate(focusX - lastFocusX, focusY - lastFocusY);
                apply(matrix);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // If a double tap has just started an animation, its end listener restores the
                // scale type instead.
                if (animator == null || !animator.isRunning()) {
                    restoreScaleTypeIfFit();
                }
                break;
            default:
                break;
        }
        // Stored on every event, DOWN included, so the first MOVE pans from where the finger went
        // down.
        lastFocusX = focusX;
        lastFocusY = focusY;
        return true;
    }

    /**
     * Switches the view to ScaleType.MATRIX, keeping the image where the view's own scale type
     * drew it.
     */
    private void startMatrixMode() {
        // originalScaleType is recorded only when leaving a non-matrix type, so a view that starts
        // in MATRIX has no type to return to.
        if (imageView.getScaleType() != ImageView.ScaleType.MATRIX) {
            originalScaleType = imageView.getScaleType();
            // Copied before the switch, because afterwards getImageMatrix returns the view's own
            // matrix rather than the one its scale type drew with.
            Matrix matrix = new Matrix(imageView.getImageMatrix());
            imageView.setScaleType(ImageView.ScaleType.MATRIX);
            imageView.setImageMatrix(matrix);
        }
        // Runs even when already in matrix mode, so an image loaded while zoomed is clamped at
        // this touch.
        corrector.performAbsoluteCorrections();
    }

    private void restoreScaleTypeIfFit() {
        if (originalScaleType != null && imageView.getDrawable() != null
                && currentScale() <= corrector.getMinScale() * 1.001f) {
            imageView.setScaleType(originalScaleType);
        }
    }

    /**
     * Reads only MSCALE_X; the handler always scales x and y together, so this one value is used
     * for both.
     */
    private float currentScale() {
        imageView.getImageMatrix().getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * Every change goes through here, so the corrector clamps it before the redraw.
     */
    private void apply(Matrix matrix) {
        imageView.setImageMatrix(matrix);
        corrector.performAbsoluteCorrections();
        imageView.invalidate();
    }
}
