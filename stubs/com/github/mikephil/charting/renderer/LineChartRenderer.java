/*
 * Plain stand-in of MPAndroidChart 3.1.0 (com.github.PhilJay:MPAndroidChart, not served by the
 * registry) with only the members this app calls.
 */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Draws each data set as straight segments in its colour (drawData) and its circles
 * (drawExtras); no fills, values or highlight lines.
 */
public class LineChartRenderer extends DataRenderer {
    protected LineDataProvider mChart;

    public LineChartRenderer(LineDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        this.mChart = chart;
    }

    @Override
    public void drawData(Canvas c) {
        LineData lineData = mChart.getLineData();
        if (lineData == null) {
            return;
        }
        mRenderPaint.setStyle(Paint.Style.STROKE);
        for (ILineDataSet set : lineData.getDataSets()) {
            if (set.getEntryCount() < 2) {
                continue;
            }
            float[] pts = new float[set.getEntryCount() * 2];
            for (int i = 0; i < set.getEntryCount(); i++) {
                // Raw x and y go to the transformer. The library scales y by the animator's phase
                // and limits the drawn range, so animations change nothing here.
                pts[i * 2] = set.getEntryForIndex(i).getX();
                pts[i * 2 + 1] = set.getEntryForIndex(i).getY();
            }
            mChart.getTransformer(set.getAxisDependency()).pointValuesToPixel(pts);
            mRenderPaint.setColor(set.getColor());
            mRenderPaint.setStrokeWidth(set.getLineWidth());
            for (int i = 0; i + 3 < pts.length; i += 2) {
                c.drawLine(pts[i], pts[i + 1], pts[i + 2], pts[i + 3], mRenderPaint);
            }
        }
        mRenderPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void drawExtras(Canvas c) {
        LineData lineData = mChart.getLineData();
        if (lineData == null) {
            return;
        }
        mRenderPaint.setStyle(Paint.Style.FILL);
        for (ILineDataSet set : lineData.getDataSets()) {
            if (!set.isDrawCirclesEnabled()) {
                continue;
            }
            // Uses one colour for every circle and never draws a hole, whatever setDrawCircleHole
            // holds. The library colours each circle by its own index and draws only entries
            // inside the visible x bounds.
            mRenderPaint.setColor(set.getCircleColor(0));
            float[] pt = new float[2];
            for (int i = 0; i < set.getEntryCount(); i++) {
                pt[0] = set.getEntryForIndex(i).getX();
                pt[1] = set.getEntryForIndex(i).getY();
                mChart.getTransformer(set.getAxisDependency()).pointValuesToPixel(pt);
                c.drawCircle(pt[0], pt[1], set.getCircleRadius(), mRenderPaint);
            }
        }
    }
}
