/*
 * Plain stand-in of MPAndroidChart 3.1.0 (com.github.PhilJay:MPAndroidChart, not served by the
 * registry) with only the members this app calls.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.view.ViewGroup;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

/**
 * The bar chart view. It keeps its data and highlights and tells the selection listener; it draws
 * nothing of its own.
 */
public class BarChart extends ViewGroup {
    private BarData mData;
    private Highlight[] mIndicesToHighlight;
    private OnChartValueSelectedListener mSelectionListener;

    public BarChart(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public BarData getData() {
        return mData;
    }

    public void setData(BarData data) {
        mData = data;
        mIndicesToHighlight = null;
        invalidate();
    }

    public void clear() {
        mData = null;
        mIndicesToHighlight = null;
        invalidate();
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        mSelectionListener = l;
    }

    public Highlight[] getHighlighted() {
        return mIndicesToHighlight;
    }

    public void highlightValues(Highlight[] highs) {
        mIndicesToHighlight = highs == null || highs.length == 0 ? null : highs;
        invalidate();
    }

    /**
     * Highlights the bar at the highlight's x (none if there is none) and, if asked, tells the
     * OnChartValueSelectedListener.
     */
    public void highlightValue(Highlight high, boolean callListener) {
        // The bar is looked up by x alone, ignoring the highlight's data set and y, which the
        // library's lookup uses.
        BarEntry e = high == null || mData == null ? null : mData.getEntryForX(high.getX());
        mIndicesToHighlight = e == null ? null : new Highlight[]{high};
        if (callListener && mSelectionListener != null) {
            if (e == null) {
                mSelectionListener.onNothingSelected();
            } else {
                mSelectionListener.onValueSelected(e, high);
            }
        }
        invalidate();
    }

    /** No zoom is kept, so there is nothing to reset. */
    public void fitScreen() {
        invalidate();
    }

    /**
     * Children are left unplaced, where the library lays each one over the chart's bounds.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }
}
