package com.renvitix.ds.studio.videostatus.with.video.player.CoomonUtils.zoomingPhoto.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class ImageViewUtils {

    /**
     * Updates the imageView's matrix to fit its parameters
     *
     * @param imageView  the imageView to be updates
     * @param bitmap     its bitmap
     */
    final public static void updateImageViewMatrix(ImageView imageView, Bitmap bitmap) {

        updateImageViewMatrix(imageView, bitmap.getWidth(), bitmap.getHeight());
    }

    /**
     * Updates the imageView's matrix to fit its parameters
     *
     * @param imageView       the imageView to be updates
     * @param bitmapDrawable  its {@link BitmapDrawable}
     */
    final public static void updateImageViewMatrix(ImageView imageView, BitmapDrawable bitmapDrawable) {

        updateImageViewMatrix(imageView, bitmapDrawable.getIntrinsicWidth(), bitmapDrawable.getIntrinsicHeight());
    }

    /**
     * Updates the imageView's matrix to handle the given drawable,
     * assuming that the drawable is displayed in left-top corner of the imageView
     *
     * @param imageView   the imageView to be updates
     * @param intrinsicWidth    the intrinsic width of the {@link Drawable}
     * @param intrinsicHeight   the intrinsic height of the {@link Drawable}
     */
    final public static void updateImageViewMatrix(ImageView imageView, float intrinsicWidth, float intrinsicHeight) {

        Drawable drawable = imageView.getDrawable();
        // Throws instead of returning quietly when the ImageView has no drawable.
        if (drawable == null) {
            throw new NullPointerException("ImageView drawable is null");
        }

        Matrix currentMatrix = imageView.getImageMatrix();
        // An identity matrix is left unchanged.
        if (currentMatrix.isIdentity()) {

            // Assuming the drawable is already left-Top corner

        } else {

            float[] currentValues = new float[9];
            currentMatrix.getValues(currentValues);

            // Source rectangle spans the given size from the origin
            RectF sourceRect = new RectF();
            sourceRect.left = 0F;
            sourceRect.top = 0F;
            sourceRect.right = intrinsicWidth;
            sourceRect.bottom = intrinsicHeight;

            // Target rectangle is the current location of the drawable within the ImageView
            RectF targetRect = new RectF();
            targetRect.left = currentValues[Matrix.MTRANS_X];
            targetRect.top = currentValues[Matrix.MTRANS_Y];
            targetRect.right = targetRect.left + drawable.getIntrinsicWidth() * currentValues[Matrix.MSCALE_X];
            targetRect.bottom = targetRect.top + drawable.getIntrinsicHeight() * currentValues[Matrix.MSCALE_Y];

            // This changes the matrix returned by getImageMatrix in place.
            currentMatrix.setRectToRect(sourceRect, targetRect, Matrix.ScaleToFit.CENTER);
        }
    }

}
