package com.renvitix.ds.studio.videostatus.with.video.player.CoomonUtils.zoomingPhoto;

import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Keeps an ImageView's image matrix in bounds: the scale between the fit scale (whole image
 * visible) and maxZoom times that, and the translation such that the image is never dragged
 * past its edges and is centred on an axis where it is smaller than the view.
 */
public class ImageMatrixCorrector {

    private final ImageView imageView;
    private final float maxZoom;
    private final float[] values = new float[9];

    public ImageMatrixCorrector(ImageView imageView, float maxZoom) {
        this.imageView = imageView;
        this.maxZoom = maxZoom;
    }

    public ImageView getImageView() {
        return imageView;
    }

    private float viewWidth() {
        return imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
    }

    private float viewHeight() {
        return imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
    }

    /**
     * The scale at which the whole drawable just fits the view.
     */
    public float getMinScale() {
        Drawable d = imageView.getDrawable();
        return Math.min(viewWidth() / d.getIntrinsicWidth(), viewHeight() / d.getIntrinsicHeight());
    }

    public float getMaxScale() {
        return getMinScale() * maxZoom;
    }

    /**
     * Returns value corrected for the given matrix entry (Matrix.MSCALE_X, MSCALE_Y, MTRANS_X,
     * MTRANS_Y); translations are checked against the current scale. Other entries are returned
     * unchanged.
     */
    public float correctAbsolute(int axis, float value) {
        switch (axis) {
            case Matrix.MSCALE_X:
            case Matrix.MSCALE_Y:
                return Math.max(getMinScale(), Math.min(value, getMaxScale()));
            case Matrix.MTRANS_X:
                imageView.getImageMatrix().getValues(values);
                return correctTranslation(value, imageView.getDrawable().getIntrinsicWidth() * values[Matrix.MSCALE_X], viewWidth());
            case Matrix.MTRANS_Y:
                imageView.getImageMatrix().getValues(values);
                return correctTranslation(value, imageView.getDrawable().getIntrinsicHeight() * values[Matrix.MSCALE_Y], viewHeight());
            default:
                return value;
        }
    }

    private static float correctTranslation(float trans, float imageSize, float viewSize) {
        if (imageSize <= viewSize) {
            return (viewSize - imageSize) / 2;
        }
        return Math.max(viewSize - imageSize, Math.min(trans, 0));
    }

    /**
     * Brings the ImageView's current matrix within bounds.
     */
    public void performAbsoluteCorrections() {
        Drawable d = imageView.getDrawable();
        if (d == null) {
            return;
        }
        Matrix matrix = imageView.getImageMatrix();
        matrix.getValues(values);
        float scale = correctAbsolute(Matrix.MSCALE_X, values[Matrix.MSCALE_X]);
        values[Matrix.MSCALE_X] = scale;
        values[Matrix.MSCALE_Y] = scale;
        values[Matrix.MTRANS_X] = correctTranslation(values[Matrix.MTRANS_X], d.getIntrinsicWidth() * scale, viewWidth());
        values[Matrix.MTRANS_Y] = correctTranslation(values[Matrix.MTRANS_Y], d.getIntrinsicHeight() * scale, viewHeight());
        matrix.setValues(values);
        imageView.setImageMatrix(matrix);
    }
}
