/*
 * Plain stand-in of MPAndroidChart 3.1.0 (com.github.PhilJay:MPAndroidChart, not served by the
 * registry) with only the members this app calls.
 */
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

/** The bars of one series, with their label and colours. */
public class BarDataSet {
    private final List<BarEntry> mEntries;
    private final String mLabel;
    /**
     * Starts empty. The library's base data set, like LineDataSet here, begins with one default
     * colour.
     */
    private List<Integer> mColors = new ArrayList<>();

    public BarDataSet(List<BarEntry> entries, String label) {
        mEntries = entries != null ? entries : new ArrayList<>();
        mLabel = label;
    }

    public List<BarEntry> getEntries() {
        return mEntries;
    }

    public String getLabel() {
        return mLabel;
    }

    public List<Integer> getColors() {
        return mColors;
    }

    public void setColors(List<Integer> colors) {
        mColors = colors;
    }
}
