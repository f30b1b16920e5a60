/*
 * A ViewPager whose scroll check hands horizontal drags to a zoomed TouchImageView, so a zoomed
 * photo pans and paging resumes once the photo is back to normal size.
 */
package com.calvefen;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewPager that leaves a drag to a zoomed TouchImageView, so a zoomed photo pans instead of
 * paging.
 */
public class ExtendedViewPager extends ViewPager {

    public ExtendedViewPager(Context context) {
        super(context);
    }

    public ExtendedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // Returning true tells ViewPager that the child can scroll, so ViewPager does not start a
        // page swipe.
        if (v instanceof TouchImageView) {
            return ((TouchImageView) v).IsZoomed();
        }
        return super.canScroll(v, checkV, dx, x, y);
    }
}
