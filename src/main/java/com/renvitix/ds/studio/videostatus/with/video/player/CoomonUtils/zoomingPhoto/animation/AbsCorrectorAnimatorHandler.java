package com.renvitix.ds.studio.videostatus.with.video.player.CoomonUtils.zoomingPhoto.animation;

import android.animation.ValueAnimator;

import com.renvitix.ds.studio.videostatus.with.video.player.CoomonUtils.zoomingPhoto.ImageMatrixCorrector;

/**
 * Base of the animator listeners that change an ImageView's matrix through its corrector.
 */
public abstract class AbsCorrectorAnimatorHandler implements ValueAnimator.AnimatorUpdateListener {

    private final ImageMatrixCorrector corrector;
    private final float[] values = new float[9];

    public AbsCorrectorAnimatorHandler(ImageMatrixCorrector corrector) {
        this.corrector = corrector;
    }

    public ImageMatrixCorrector getCorrector() {
        return corrector;
    }

    /**
     * A reusable buffer for the nine matrix values.
     */
    public float[] getValues() {
        return values;
    }
}
