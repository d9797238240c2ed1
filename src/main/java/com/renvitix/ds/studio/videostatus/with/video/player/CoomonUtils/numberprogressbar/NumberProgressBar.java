/*
 * Draws a one-line progress indicator whose percentage label sits at the end of the filled part.
 * setMax and setProgress clamp the shared max and progress fields and then invalidate, so onDraw
 * reads them on the next pass. onMeasure sizes the height to the taller of the text and the two
 * bars. onDraw lays out the reached bar, the label and the unreached bar from left to right inside
 * the padding.
 */
package com.renvitix.ds.studio.videostatus.with.video.player.CoomonUtils.numberprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * A horizontal bar with the percentage written where the reached part ends:
 * [reached bar] NN% [unreached bar].
 */
public class NumberProgressBar extends View {

    private static final int REACHED_COLOR = Color.rgb(66, 145, 241);
    private static final int UNREACHED_COLOR = Color.rgb(204, 204, 204);

    /**
     * setProgress keeps progress within 0 to max, and setMax accepts only a positive max, so the
     * divisions in onDraw never divide by zero.
     */
    private int max = 100;
    private int progress = 0;

    private final Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final float reachedHeight;
    private final float unreachedHeight;
    private final float textOffset;

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Bar thicknesses and the text gap are converted from dp to pixels once, when the view is
        // built.
        reachedHeight = dp(2);
        unreachedHeight = dp(1);
        textOffset = dp(3);
        reachedPaint.setColor(REACHED_COLOR);
        unreachedPaint.setColor(UNREACHED_COLOR);
        textPaint.setColor(REACHED_COLOR);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
                getResources().getDisplayMetrics()));
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setMax(int max) {
        // A zero or negative max is ignored and the old max is kept; progress is then cut down so
        // it never exceeds the new max.
        if (max > 0) {
            this.max = max;
            if (progress > max) {
                progress = max;
            }
            invalidate();
        }
    }

    public void setProgress(int progress) {
        // For example, with max 100, setProgress(150) stores 100 and setProgress(-5) stores 0.
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float textHeight = textPaint.descent() - textPaint.ascent();
        int height = (int) Math.ceil(Math.max(textHeight, Math.max(reachedHeight, unreachedHeight)))
                + getPaddingTop() + getPaddingBottom();
        // Only padding and the suggested minimum are asked for, so the real width comes from the
        // parent's spec through resolveSize.
        int width = getSuggestedMinimumWidth() + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Integer division: progress 1 of max 3 gives 1 * 100 / 3 = 33, shown as 33%.
        String text = (progress * 100 / max) + "%";
        float textWidth = textPaint.measureText(text);
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;

        // The bars share what the text and its two gaps leave.
        float barsWidth = Math.max(0, right - left - textWidth - 2 * textOffset);
        // With barsWidth 200, progress 50 and max 100, the reached bar ends 100 pixels right of
        // the left padding.
        float reachedEnd = left + barsWidth * progress / max;
        if (reachedEnd > left) {
            canvas.drawRect(left, centerY - reachedHeight / 2, reachedEnd, centerY + reachedHeight / 2, reachedPaint);
        }

        // At zero progress no reached bar is drawn, and the label starts flush at the left padding
        // with no leading gap.
        float textStart = reachedEnd > left ? reachedEnd + textOffset : left;
        // Subtracting half of descent plus ascent centres the glyph box vertically on centerY.
        float baseline = centerY - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(text, textStart, baseline, textPaint);

        float unreachedStart = textStart + textWidth + textOffset;
        if (unreachedStart < right) {
            canvas.drawRect(unreachedStart, centerY - unreachedHeight / 2, right, centerY + unreachedHeight / 2, unreachedPaint);
        }
    }
}
