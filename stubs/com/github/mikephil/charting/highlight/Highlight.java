/*
 * Plain stand-in of MPAndroidChart 3.1.0 (com.github.PhilJay:MPAndroidChart, not served by the
 * registry) with only the members this app calls.
 */
package com.github.mikephil.charting.highlight;

/** A highlighted value: its x, y and data set (and stack segment of a stacked bar, else -1). */
public class Highlight {
    private final float mX;
    private final float mY;
    private final int mDataSetIndex;
    /**
     * Always -1, because no constructor here takes a stack index. The library's constructors can
     * record the touched segment of a stacked bar.
     */
    private final int mStackIndex = -1;

    public Highlight(float x, float y, int dataSetIndex) {
        this.mX = x;
        this.mY = y;
        this.mDataSetIndex = dataSetIndex;
    }

    public float getX() {
        return mX;
    }

    public float getY() {
        return mY;
    }

    public int getDataSetIndex() {
        return mDataSetIndex;
    }

    public int getStackIndex() {
        return mStackIndex;
    }
}
