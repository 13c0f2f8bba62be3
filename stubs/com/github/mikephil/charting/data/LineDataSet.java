/*
 * Plain stand-in of MPAndroidChart 3.1.0 (com.github.PhilJay:MPAndroidChart, not served by the
 * registry) with only the members this app calls.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/** A labelled list of entries drawn as one line, with its styling. */
public class LineDataSet implements ILineDataSet {

    public enum Mode {
        LINEAR, STEPPED, CUBIC_BEZIER, HORIZONTAL_BEZIER
    }

    private final List<Entry> mValues;
    private String mLabel;
    private List<Integer> mColors = new ArrayList<>();
    private final YAxis.AxisDependency mAxisDependency = YAxis.AxisDependency.LEFT;
    private boolean mDrawValues = true;
    private boolean mHighlightEnabled = true;
    private int mHighLightColor = Color.rgb(255, 187, 115);
    private boolean mDrawVerticalHighlightIndicator = true;
    private boolean mDrawHorizontalHighlightIndicator = true;
    /**
     * Raw 0.5 here, whereas the library's LineScatterCandleRadarDataSet constructor converts 0.5
     * dp to pixels.
     */
    private float mHighlightLineWidth = 0.5f;
    private boolean mDrawFilled = false;
    private int mFillColor = Color.rgb(140, 234, 255);
    private Drawable mFillDrawable;
    private int mFillAlpha = 85;
    private float mLineWidth = 2.5f;
    private Mode mMode = Mode.LINEAR;
    private int mCircleColor = Color.rgb(140, 234, 255);
    private float mCircleRadius = 8f;
    private float mCircleHoleRadius = 4f;
    private float mCubicIntensity = 0.2f;
    private boolean mDrawCircles = true;
    private boolean mDrawCircleHole = true;

    public LineDataSet(List<Entry> yVals, String label) {
        this.mValues = yVals != null ? yVals : new ArrayList<Entry>();
        this.mLabel = label;
        mColors.add(Color.rgb(140, 234, 255));
    }

    @Override
    public String getLabel() {
        return mLabel;
    }

    public void setLabel(String label) {
        mLabel = label;
    }

    @Override
    public YAxis.AxisDependency getAxisDependency() {
        return mAxisDependency;
    }

    @Override
    public int getEntryCount() {
        return mValues.size();
    }

    @Override
    public Entry getEntryForIndex(int index) {
        return mValues.get(index);
    }

    @Override
    public Entry getEntryForXValue(float xValue, float closestToY) {
        // Scans every entry, so entries need not be sorted by x. The library binary-searches and
        // expects them in ascending x order.
        int closest = -1;
        for (int i = 0; i < mValues.size(); i++) {
            if (closest == -1 || Math.abs(mValues.get(i).getX() - xValue)
                    < Math.abs(mValues.get(closest).getX() - xValue)) {
                closest = i;
            }
        }
        if (closest == -1) {
            return null;
        }
        if (!Float.isNaN(closestToY)) {
            float closestX = mValues.get(closest).getX();
            for (int i = closest + 1; i < mValues.size() && mValues.get(i).getX() == closestX; i++) {
                if (Math.abs(mValues.get(i).getY() - closestToY)
                        <= Math.abs(mValues.get(closest).getY() - closestToY)) {
                    closest = i;
                }
            }
        }
        return mValues.get(closest);
    }

    @Override
    public float getXMin() {
        float min = Float.MAX_VALUE;
        for (Entry e : mValues) {
            min = Math.min(min, e.getX());
        }
        return min;
    }

    @Override
    public float getXMax() {
        float max = -Float.MAX_VALUE;
        for (Entry e : mValues) {
            max = Math.max(max, e.getX());
        }
        return max;
    }

    @Override
    public float getYMin() {
        float min = Float.MAX_VALUE;
        for (Entry e : mValues) {
            min = Math.min(min, e.getY());
        }
        return min;
    }

    @Override
    public float getYMax() {
        float max = -Float.MAX_VALUE;
        for (Entry e : mValues) {
            max = Math.max(max, e.getY());
        }
        return max;
    }

    @Override
    public int getColor() {
        return mColors.get(0);
    }

    @Override
    public List<Integer> getColors() {
        return mColors;
    }

    public void setColor(int color) {
        mColors = new ArrayList<>();
        mColors.add(color);
    }

    public void setColors(List<Integer> colors) {
        mColors = colors;
    }

    public void setDrawValues(boolean enabled) {
        mDrawValues = enabled;
    }

    public void setHighlightEnabled(boolean enabled) {
        mHighlightEnabled = enabled;
    }

    public void setHighLightColor(int color) {
        mHighLightColor = color;
    }

    @Override
    public int getHighLightColor() {
        return mHighLightColor;
    }

    public void setDrawHighlightIndicators(boolean enabled) {
        setDrawVerticalHighlightIndicator(enabled);
        setDrawHorizontalHighlightIndicator(enabled);
    }

    public void setDrawHorizontalHighlightIndicator(boolean enabled) {
        mDrawHorizontalHighlightIndicator = enabled;
    }

    public void setDrawVerticalHighlightIndicator(boolean enabled) {
        mDrawVerticalHighlightIndicator = enabled;
    }

    public void setHighlightLineWidth(float width) {
        mHighlightLineWidth = Utils.convertDpToPixel(width);
    }

    public void setDrawFilled(boolean filled) {
        mDrawFilled = filled;
    }

    public void setFillColor(int color) {
        mFillColor = color;
        mFillDrawable = null;
    }

    public void setFillDrawable(Drawable drawable) {
        mFillDrawable = drawable;
    }

    public void setFillAlpha(int alpha) {
        mFillAlpha = alpha;
    }

    /** Line width in dp, limited to 0..10 as in the library. */
    public void setLineWidth(float width) {
        mLineWidth = Utils.convertDpToPixel(Math.max(0f, Math.min(10f, width)));
    }

    @Override
    public float getLineWidth() {
        return mLineWidth;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setCircleColor(int color) {
        mCircleColor = color;
    }

    @Override
    public int getCircleColor(int index) {
        // The index is ignored and the single circle colour is returned. The library reads from a
        // list of circle colours, so there an index past its end throws.
        return mCircleColor;
    }

    /** Radius in dp; values below 1 are ignored, as in the library. */
    public void setCircleRadius(float radius) {
        if (radius >= 1f) {
            mCircleRadius = Utils.convertDpToPixel(radius);
        }
    }

    @Override
    public float getCircleRadius() {
        return mCircleRadius;
    }

    /** Hole radius in dp; values below 0.5 are ignored, as in the library. */
    public void setCircleHoleRadius(float holeRadius) {
        if (holeRadius >= 0.5f) {
            mCircleHoleRadius = Utils.convertDpToPixel(holeRadius);
        }
    }

    /** Limited to 0.05..1 as in the library. */
    public void setCubicIntensity(float intensity) {
        mCubicIntensity = Math.max(0.05f, Math.min(1f, intensity));
    }

    public void setDrawCircles(boolean enabled) {
        mDrawCircles = enabled;
    }

    @Override
    public boolean isDrawCirclesEnabled() {
        return mDrawCircles;
    }

    public void setDrawCircleHole(boolean enabled) {
        mDrawCircleHole = enabled;
    }
}
