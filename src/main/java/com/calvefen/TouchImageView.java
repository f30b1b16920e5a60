/*
 * Shows a picture through an image matrix: FitToView resets it to a centred fit, pinches from the
 * ScaleGestureDetector multiply it about the gesture focus, and one-finger moves translate it
 * while zoomed. mScale tracks zoom relative to the fitted picture apart from the matrix, and
 * clamping it to 1..4 decides when the matrix is rebuilt from scratch.
 */
package com.calvefen;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView whose picture can be pinch-zoomed (1x to 4x) and, while zoomed, dragged.
 */
public class TouchImageView extends ImageView {

    static final float MIN_SCALE = 1f;
    static final float MAX_SCALE = 4f;

    /**
     * Zoom relative to the fitted picture, not the matrix's real scale factor.
     */
    float mScale = 1f;
    private final Matrix mMatrix = new Matrix();
    private float mLastX;
    private float mLastY;
    private final ScaleGestureDetector mScaleDetector;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setImageMatrix only affects drawing with the MATRIX scale type.
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                ZoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Any size change refits the picture and drops the current zoom and pan.
        FitToView();
    }

    @Override
    public void setImageBitmap(android.graphics.Bitmap bm) {
        super.setImageBitmap(bm);
        FitToView();
    }

    /** Centres the picture at scale 1, fitted inside the view. */
    void FitToView() {
        Drawable drawable = getDrawable();
        mScale = 1f;
        mMatrix.reset();
        // Without a drawable or before layout the matrix stays the identity.
        if (drawable != null && getWidth() > 0 && getHeight() > 0 && drawable.getIntrinsicWidth() > 0) {
            // For a 1000x500 view and a 200x200 picture, fFit = min(5, 2.5) = 2.5, the picture
            // becomes 500x500 and is shifted by 250 horizontally and 0 vertically.
            float fFit = Math.min((float) getWidth() / drawable.getIntrinsicWidth(), (float) getHeight() / drawable.getIntrinsicHeight());
            mMatrix.setScale(fFit, fFit);
            mMatrix.postTranslate((getWidth() - drawable.getIntrinsicWidth() * fFit) / 2f,
                    (getHeight() - drawable.getIntrinsicHeight() * fFit) / 2f);
        }
        setImageMatrix(mMatrix);
    }

    void ZoomBy(float fFactor, float fFocusX, float fFocusY) {
        float fNewScale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, mScale * fFactor));
        // The factor is recomputed from the clamped scale so the matrix matches mScale: at 3x a
        // detector factor of 2 becomes 4/3 to reach 4x.
        fFactor = fNewScale / mScale;
        mScale = fNewScale;
        // Reaching 1 refits instead of post-scaling, which also discards any pan left over from
        // zooming.
        if (mScale == MIN_SCALE) {
            FitToView();
            return;
        }
        mMatrix.postScale(fFactor, fFactor, fFocusX, fFocusY);
        setImageMatrix(mMatrix);
    }

    boolean IsZoomed() {
        return mScale > MIN_SCALE;
    }

    /** While zoomed the view keeps horizontal drags for itself; at scale 1 the pager pages. */
    @Override
    public boolean canScrollHorizontally(int direction) {
        return IsZoomed();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, so isInProgress can block panning while two fingers
        // pinch.
        mScaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (IsZoomed() && !mScaleDetector.isInProgress()) {
                    mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
                    setImageMatrix(mMatrix);
                }
                // Updated even when not zoomed, so a drag that starts after zooming moves from the
                // finger's current place.
                mLastX = event.getX();
                mLastY = event.getY();
                break;
        }
        // Always claims the event so the rest of the gesture keeps arriving.
        return true;
    }
}
