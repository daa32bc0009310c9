/*
 * Tests the pinch zoom of TouchImageView by feeding synthetic two-finger gestures straight to
 * onTouchEvent and reading the X scale of its image matrix. The view is measured and laid out at
 * 500 × 500 first, so a fitted scale exists before any pinch. Each pinch result is then checked
 * against the range from the fitted scale to four times that scale.
 */
package com.belsatra.filemanager;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.belsatra.filemanager.helper.TouchImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class TouchImageViewTest {

    private static float scaleX(TouchImageView view) {
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * Two fingers moving from one distance apart to another, about the view's middle.
     */
    private static void pinch(TouchImageView view, float fromSpan, float toSpan) {
        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[2];
        for (int i = 0; i < 2; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            ids[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
        }
        view.onTouchEvent(event(t, MotionEvent.ACTION_DOWN, 1, ids, fromSpan));
        // The second finger goes down at pointer index 1, which is encoded in the action's index
        // bits.
        view.onTouchEvent(event(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, ids, fromSpan));
        for (int step = 1; step <= 10; step++) {
            // Ten moves change the span in even steps; for example, 150 to 300 passes 165, 180 and
            // so on up to 300.
            view.onTouchEvent(event(t + step * 10, MotionEvent.ACTION_MOVE, 2, ids, fromSpan + (toSpan - fromSpan) * step / 10));
        }
        view.onTouchEvent(event(t + 120, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, ids, toSpan));
    }

    private static MotionEvent event(long time, int action, int count, MotionEvent.PointerProperties[] ids, float span) {
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            at[i] = new MotionEvent.PointerCoords();
            // Both fingers sit at y = 250 and at x = 250 ∓ span/2, so the distance between them is
            // exactly span.
            at[i].x = 250 + (i == 0 ? -span / 2 : span / 2);
            at[i].y = 250;
            at[i].pressure = 1;
            at[i].size = 1;
        }
        return MotionEvent.obtain(time, time, action, count, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void pinchZoomsBetweenFittedAndFourTimes() {
        TouchImageView view = new TouchImageView(RuntimeEnvironment.getApplication(), null);
        view.setImageBitmap(Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888));
        view.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 500, 500);
        float fitted = scaleX(view);
        // A 100 × 50 bitmap fits 500 × 500 at min(500/100, 500/50) = 5.
        assertEquals(5f, fitted, 0.01f);

        pinch(view, 150, 300);
        // Doubling the span must zoom in; only a range is asserted for the result.
        assertTrue(scaleX(view) > 1.5f * fitted && scaleX(view) < 4 * fitted);

        // Shrinking the span by 4.5 times would go below the fitted scale, so the zoom stops at
        // the fitted scale.
        pinch(view, 450, 100);
        assertEquals(fitted, scaleX(view), 0.01f);

        // Each pinch widens the span 4.8 times, so the zoom stops at four times fitted, which is
        // 20, and stays there after the second pinch.
        pinch(view, 100, 480);
        pinch(view, 100, 480);
        assertEquals(4 * fitted, scaleX(view), 0.01f);
    }
}
