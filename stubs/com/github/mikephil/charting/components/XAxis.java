/*
 * Plain stand-in of MPAndroidChart 3.1.0 (com.github.PhilJay:MPAndroidChart, not served by the
 * registry) with only the members this app calls.
 */
package com.github.mikephil.charting.components;

/**
 * The y offset keeps the base value of 5, whereas the library's XAxis constructor sets it to 4 dp.
 */
public class XAxis extends AxisBase {
    private XAxisPosition mPosition = XAxisPosition.TOP;

    public enum XAxisPosition {
        TOP, BOTTOM, BOTH_SIDED, TOP_INSIDE, BOTTOM_INSIDE
    }

    public void setPosition(XAxisPosition pos) {
        mPosition = pos;
    }
}
