/*
 * Draws a 270-degree grey track, then an amber arc over it whose sweep is progress percent of the
 * track, with the number and "%" centred inside. setProgress stores the value and invalidates.
 * onDraw recomputes the stroke, bounds and text size from the current view size every time.
 */
package com.belsatra.filemanager.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An open ring whose filled part is the progress (0 to 100), with the percentage in its middle.
 */
public class ArcProgress extends View {

    /**
     * Track length in degrees; the 90-degree gap that is left sits at the bottom (start 135, end
     * 45).
     */
    private static final float ARC_ANGLE = 270f;

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int progress;

    public ArcProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setColor(Color.rgb(33, 33, 33));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Not clamped, so callers keep it within 0 to 100 for the fill to stay on the track.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        // Stroke is 1/12 of the shorter side. Insetting by a full stroke keeps the half of the
        // stroke outside the arc path inside the view. For a 120×200 view: size 120, stroke 10,
        // bounds 10..110, then shifted down 40.
        float stroke = size / 12f;
        arcPaint.setStrokeWidth(stroke);
        bounds.set(stroke, stroke, size - stroke, size - stroke);
        bounds.offset((getWidth() - size) / 2f, (getHeight() - size) / 2f);
        float start = 270f - ARC_ANGLE / 2f;
        arcPaint.setColor(Color.rgb(96, 125, 139));
        canvas.drawArc(bounds, start, ARC_ANGLE, false, arcPaint);
        arcPaint.setColor(Color.rgb(255, 193, 7));
        canvas.drawArc(bounds, start, ARC_ANGLE * progress / 100f, false, arcPaint);
        textPaint.setTextSize(size / 5f);
        // ascent is negative, so subtracting half of ascent+descent lowers the baseline until the
        // text is vertically centred.
        canvas.drawText(progress + "%", bounds.centerX(),
                bounds.centerY() - (textPaint.ascent() + textPaint.descent()) / 2f, textPaint);
    }
}
