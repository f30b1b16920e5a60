/*
 * Copies the bitmap's pixels into an int array, grows runs of matching pixels row by row from the
 * start point, and writes the array back with setPixels once the queue is empty. LinearFill paints
 * one horizontal run and reports its ends, and floodFill queues each run and scans the rows just
 * above and below it for new seeds. CheckPixel and Fill share mChecked, so a filled pixel never
 * matches again, which lets the loop end even when the fill colour is itself within tolerance of
 * the target.
 */
package com.calvefen;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.ArrayDeque;

/**
 * Queue-based scan-line flood fill. Starting from a point, it recolours every 4-connected pixel
 * whose colour lies within the tolerance of the target colour, and writes the result back into
 * the bitmap in place.
 */
public class QueueLinearFloodFiller {

    private final Bitmap mBitmap;
    private final int mTargetColor;
    private final int mFillColor;
    /**
     * Maximum absolute difference allowed in each of red, green, blue and alpha separately; 0
     * demands an exact match, and 10 accepts a red of 110 against a target red of 100.
     */
    private int mTolerance = 0;

    private int mWidth;
    private int mHeight;
    private int[] mPixels;
    private boolean[] mChecked;

    public QueueLinearFloodFiller(Bitmap bitmap, int targetColor, int fillColor) {
        mBitmap = bitmap;
        mTargetColor = targetColor;
        mFillColor = fillColor;
    }

    public void setTolerance(int tolerance) {
        mTolerance = tolerance;
    }

    public void floodFill(int x, int y) {
        mWidth = mBitmap.getWidth();
        mHeight = mBitmap.getHeight();
        if (x < 0 || y < 0 || x >= mWidth || y >= mHeight) {
            return;
        }
        mPixels = new int[mWidth * mHeight];
        // Cleared on every call, so a second fill on the same object starts with no pixel marked.
        mChecked = new boolean[mWidth * mHeight];
        mBitmap.getPixels(mPixels, 0, mWidth, 0, 0, mWidth, mHeight);

        // A start pixel that does not match returns before setPixels, leaving the bitmap
        // untouched.
        if (!CheckPixel(y * mWidth + x)) {
            return;
        }

        // Each queued range is a filled run [left, right] on row y; the rows above and below it
        // are scanned for further runs.
        ArrayDeque<int[]> queue = new ArrayDeque<int[]>();
        queue.add(LinearFill(x, y));
        while (!queue.isEmpty()) {
            int[] range = queue.poll();
            // Steps by 2, so only the rows range[2]-1 and range[2]+1 are scanned; the run's own
            // row is already filled.
            for (int nRow = range[2] - 1; nRow <= range[2] + 1; nRow += 2) {
                if (nRow < 0 || nRow >= mHeight) {
                    continue;
                }
                for (int nX = range[0]; nX <= range[1]; nX++) {
                    if (CheckPixel(nRow * mWidth + nX)) {
                        int[] found = LinearFill(nX, nRow);
                        queue.add(found);
                        // Jumps past the run just filled, so its pixels are not tested again; the
                        // run may reach beyond range[1], and then the scan of this range ends.
                        nX = found[1];
                    }
                }
            }
        }
        mBitmap.setPixels(mPixels, 0, mWidth, 0, 0, mWidth, mHeight);
    }

    /** Fills left and right from (x, y) and returns {left, right, y} of the run. */
    private int[] LinearFill(int x, int y) {
        int nRowStart = y * mWidth;
        int nLeft = x;
        // Stops one column past the run's left end, or at -1 on the bitmap edge, hence the +1 in
        // the result.
        while (nLeft >= 0 && CheckPixel(nRowStart + nLeft)) {
            Fill(nRowStart + nLeft);
            nLeft--;
        }
        int nRight = x + 1;
        while (nRight < mWidth && CheckPixel(nRowStart + nRight)) {
            Fill(nRowStart + nRight);
            nRight++;
        }
        // With x = 5 and columns 3..7 matching, nLeft stops at 2 and nRight at 8, giving {3, 7,
        // y}.
        return new int[] { nLeft + 1, nRight - 1, y };
    }

    private void Fill(int nIndex) {
        mPixels[nIndex] = mFillColor;
        mChecked[nIndex] = true;
    }

    private boolean CheckPixel(int nIndex) {
        if (mChecked[nIndex]) {
            return false;
        }
        int nColor = mPixels[nIndex];
        return Math.abs(Color.red(nColor) - Color.red(mTargetColor)) <= mTolerance
                && Math.abs(Color.green(nColor) - Color.green(mTargetColor)) <= mTolerance
                && Math.abs(Color.blue(nColor) - Color.blue(mTargetColor)) <= mTolerance
                && Math.abs(Color.alpha(nColor) - Color.alpha(mTargetColor)) <= mTolerance;
    }
}
