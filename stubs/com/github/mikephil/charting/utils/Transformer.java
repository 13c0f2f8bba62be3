/*
 * Plain stand-in of MPAndroidChart 3.1.0 (com.github.PhilJay:MPAndroidChart, not served by the
 * registry) with only the members this app calls.
 */
package com.github.mikephil.charting.utils;

/**
 * Maps chart values to pixels in the view-port's content rect and back (no zoom or drag: the
 * axis range always fills the content rect).
 */
public class Transformer {
    protected ViewPortHandler mViewPortHandler;
    private float xChartMin = 0f;
    private float deltaX = 1f;
    private float deltaY = 1f;
    private float yChartMin = 0f;

    public Transformer(ViewPortHandler viewPortHandler) {
        this.mViewPortHandler = viewPortHandler;
    }

    public void prepareMatrixValuePx(float xChartMin, float deltaX, float deltaY, float yChartMin) {
        this.xChartMin = xChartMin;
        // A zero range counts as 1 here; the library instead sets that axis's scale to 0.
        this.deltaX = deltaX == 0f ? 1f : deltaX;
        this.deltaY = deltaY == 0f ? 1f : deltaY;
        this.yChartMin = yChartMin;
    }

    /** Turns x,y value pairs into pixel pairs, in place. */
    public void pointValuesToPixel(float[] pts) {
        for (int i = 0; i + 1 < pts.length; i += 2) {
            pts[i] = mViewPortHandler.contentLeft()
                    + (pts[i] - xChartMin) * mViewPortHandler.contentWidth() / deltaX;
            pts[i + 1] = mViewPortHandler.contentBottom()
                    - (pts[i + 1] - yChartMin) * mViewPortHandler.contentHeight() / deltaY;
        }
    }

    public MPPointD getValuesByTouchPoint(float x, float y) {
        double valueX = xChartMin
                + (x - mViewPortHandler.contentLeft()) * deltaX / (double) mViewPortHandler.contentWidth();
        double valueY = yChartMin
                + (mViewPortHandler.contentBottom() - y) * deltaY / (double) mViewPortHandler.contentHeight();
        return MPPointD.getInstance(valueX, valueY);
    }
}
