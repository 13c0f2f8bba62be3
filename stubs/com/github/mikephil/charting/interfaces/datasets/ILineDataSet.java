/*
 * Plain stand-in of MPAndroidChart 3.1.0 (com.github.PhilJay:MPAndroidChart, not served by the
 * registry) with only the members this app calls.
 */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;

import java.util.List;

public interface ILineDataSet {

    String getLabel();

    YAxis.AxisDependency getAxisDependency();

    int getEntryCount();

    Entry getEntryForIndex(int index);

    /** The entry closest to xValue; among entries at that x, the one closest to closestToY (unless NaN). */
    Entry getEntryForXValue(float xValue, float closestToY);

    float getXMin();

    float getXMax();

    float getYMin();

    float getYMax();

    int getColor();

    List<Integer> getColors();

    int getHighLightColor();

    float getLineWidth();

    float getCircleRadius();

    int getCircleColor(int index);

    boolean isDrawCirclesEnabled();
}
