/*
 * Lets the user pinch to zoom an image. Each scale gesture step is clamped so the total zoom stays
 * between 1 and MAX_SCALE, and the step is applied around the pinch focus on top of the current
 * image matrix. Only scaling is handled; the view takes every touch event and does no panning.
 */
package com.evbetia.customview;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image view that the user can pinch to zoom, from its fitted size up to MAX_SCALE times.
 */
public class TouchImageView extends ImageView {

    private static final float MAX_SCALE = 5f;
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    /**
     * Total zoom relative to the image's starting size; 1 means unzoomed.
     */
    private float scale = 1f;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Returning true keeps the whole gesture coming to this view, so the detector sees every
        // pointer event.
        return true;
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Example: at scale 4 a factor of 1.5 would give 6, which is clamped to 5, so the step
            // applied below is 5 / 4 = 1.25.
            float newScale = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
            float factor = newScale / scale;
            scale = newScale;
            // Starts from the current matrix so the first zoom builds on the fit that the previous
            // scale type produced.
            matrix.set(getImageMatrix());
            matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
            // MATRIX scale type is needed for setImageMatrix to take effect.
            setScaleType(ScaleType.MATRIX);
            setImageMatrix(matrix);
            return true;
        }
    }
}
