/*
 * Plain stand-in of MPAndroidChart 3.1.0 (com.github.PhilJay:MPAndroidChart, not served by the
 * registry) with only the members this app calls.
 */
package com.github.mikephil.charting.data;

/** A bar entry; stacked bars hold one value per segment, y is their sum. */
public class BarEntry extends Entry {
    private final float[] mYVals;

    public BarEntry(float x, float[] vals) {
        super(x, sum(vals));
        this.mYVals = vals;
    }

    public float[] getYVals() {
        return mYVals;
    }

    private static float sum(float[] vals) {
        float sum = 0f;
        if (vals != null) {
            for (float f : vals) {
                sum += f;
            }
        }
        return sum;
    }
}
