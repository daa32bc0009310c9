/*
 * Keeps two matrices: a base one that fits and centres the drawable in the view, and a zoom one
 * built up from pinch steps. Every change sets the image matrix to base followed by zoom. A new
 * bitmap or a size change resets both, so zoom never carries over to another picture or layout.
 * scale is the product of all pinch factors so far and stays between 1 and 4.
 */
package com.belsatra.filemanager.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView whose picture zooms in and out under a two-finger pinch, between its fitted size
 * and four times that.
 */
public class TouchImageView extends ImageView {

    private static final float MAX_SCALE = 4f;

    private final ScaleGestureDetector scaleDetector;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix zoomMatrix = new Matrix();
    private float scale = 1f;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only the MATRIX scale type applies setImageMatrix; the other types do their own fitting.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps each step so the running scale stays in [1, MAX_SCALE]. At scale 3 a
                // pinch of 2 is cut to 4/3, giving 4. At scale 1 a pinch of 0.5 becomes 1, so the
                // picture never shrinks below fit.
                float factor = Math.max(1f / scale, Math.min(detector.getScaleFactor(), MAX_SCALE / scale));
                scale *= factor;
                // Scaling about the focus keeps the point between the fingers in place; postScale
                // composes with the earlier steps.
                zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Always consumed, so the rest of the gesture keeps arriving; only pinches change
        // anything.
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        fitImage();
    }

    /**
     * Centres the picture inside the view at its fitted size and forgets any zoom.
     */
    private void fitImage() {
        baseMatrix.reset();
        zoomMatrix.reset();
        scale = 1f;
        // Before layout the view has no size, so the base stays identity until onSizeChanged calls
        // this again.
        if (getDrawable() != null && getWidth() > 0 && getHeight() > 0) {
            float dw = getDrawable().getIntrinsicWidth();
            float dh = getDrawable().getIntrinsicHeight();
            // Example: a 400×300 bitmap in a 1000×1500 view gives fit = min(2.5, 5) = 2.5. The
            // image becomes 1000×750 and moves down (1500−750)/2 = 375.
            float fit = Math.min(getWidth() / dw, getHeight() / dh);
            baseMatrix.setScale(fit, fit);
            baseMatrix.postTranslate((getWidth() - dw * fit) / 2f, (getHeight() - dh * fit) / 2f);
        }
        applyMatrix();
    }

    private void applyMatrix() {
        // Copied so postConcat leaves baseMatrix untouched. Zoom comes after base, so it works in
        // view coordinates, matching the detector's focus point.
        Matrix m = new Matrix(baseMatrix);
        m.postConcat(zoomMatrix);
        setImageMatrix(m);
    }
}
