/*
 * Plain stand-in of MPAndroidChart 3.1.0 (com.github.PhilJay:MPAndroidChart, not served by the
 * registry) with only the members this app calls.
 */
package com.github.mikephil.charting.data;

import java.util.Arrays;
import java.util.List;

/** The data sets of a bar chart. */
public class BarData {
    private final List<BarDataSet> mDataSets;

    public BarData(BarDataSet... dataSets) {
        mDataSets = Arrays.asList(dataSets);
    }

    public List<BarDataSet> getDataSets() {
        return mDataSets;
    }

    public int getEntryCount() {
        int count = 0;
        for (BarDataSet set : mDataSets) {
            count += set.getEntries().size();
        }
        return count;
    }

    /** The first bar at x, or null. */
    public BarEntry getEntryForX(float x) {
        for (BarDataSet set : mDataSets) {
            for (BarEntry e : set.getEntries()) {
                if (e.getX() == x) {
                    return e;
                }
            }
        }
        return null;
    }
}
