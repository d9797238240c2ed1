/*
 * Drives an animated zoom of an ImageView. On each animator frame it reads the animated absolute
 * scale and turns it into a factor relative to the image matrix's current scale. It applies that
 * factor either about a fixed pivot or about the origin, then lets the shared corrector adjust the
 * matrix and redraws the view.
 */
package com.renvitix.ds.studio.videostatus.with.video.player.CoomonUtils.zoomingPhoto.animation;

import android.animation.ValueAnimator;
import android.graphics.Matrix;
import android.widget.ImageView;

import com.renvitix.ds.studio.videostatus.with.video.player.CoomonUtils.zoomingPhoto.ImageMatrixCorrector;

public class ScaleAnimatorHandler extends AbsCorrectorAnimatorHandler {
    private static final String TAG = "ScaleAnimatorHandler";
    /**
     * Set by the constructor used: the two-argument form sets a pivot of (px, py), while the
     * one-argument form scales about the origin (0,0).
     */
    private boolean translate;
    private float px;
    private float py;

    public ScaleAnimatorHandler(ImageMatrixCorrector corrector) {
        super(corrector);
        translate = false;
    }

    public ScaleAnimatorHandler(ImageMatrixCorrector corrector, float x, float y) {
        super(corrector);
        px = x;
        py = y;
        translate = true;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        ImageMatrixCorrector cor = getCorrector();
        ImageView imageView = cor.getImageView();
        if (imageView.getDrawable() == null) {
            return;
        }
        Matrix matrix = imageView.getImageMatrix();
        float[] values = getValues();
        matrix.getValues(values);

        // The animated value is a target absolute scale. After correction it is divided by the
        // current MSCALE_X to get a relative factor: for example, a current scale of 2 and a
        // target of 3 give 1.5, and postScale by 1.5 brings the scale to 3.
        float newScale = (Float) animation.getAnimatedValue();
        newScale = cor.correctAbsolute(Matrix.MSCALE_X, newScale);
        newScale /= values[Matrix.MSCALE_X];

        if (translate) {
            matrix.postScale(newScale, newScale, px, py);
        } else {
            matrix.postScale(newScale, newScale);
        }
        cor.performAbsoluteCorrections();
        imageView.invalidate();
    }


}
