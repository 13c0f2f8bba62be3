/*
 * Adds to the charting library's line chart a renderer that, after the library's own drawing,
 * draws a dashed horizontal line at a chosen value, with a right-aligned label just above its
 * right end. The chart builds the renderer lazily from its own animator and viewport handler. The
 * caller installs it with setRenderer and passes a value through setLineValue, which takes effect
 * on the next draw. The line is skipped when the value is unset or not positive, or when it falls
 * outside the visible content area.
 */
package app.linechart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.renderer.LineChartRenderer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * The energy line chart: the library's line chart with a renderer that also draws a dashed
 * horizontal line at a set value (the day's peak), with its label above the line's right end.
 */
public class LineChart extends com.github.mikephil.charting.charts.LineChart {

    /**
     * Null until getCubicRenderer is first called; after that the same instance is always
     * returned, so a value set on it stays for later draws.
     */
    private CubicRenderer cubicRenderer;

    public LineChart(Context context) {
        super(context);
    }

    /** The chart's own renderer, created on first use; install it with setRenderer. */
    public CubicRenderer getCubicRenderer() {
        if (cubicRenderer == null) {
            cubicRenderer = new CubicRenderer(this, getAnimator(), getViewPortHandler());
        }
        return cubicRenderer;
    }

    /** Draws the data as the library does, then the value line when one is set. */
    public static class CubicRenderer extends LineChartRenderer {

        /**
         * NaN means no value has been set, so a new renderer draws no line.
         */
        private float lineValue = Float.NaN;
        private String label = "";
        private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        public CubicRenderer(LineDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
            super(chart, animator, viewPortHandler);
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setColor(Color.parseColor("#667799"));
            // The stroke is 1 dp wide, and the dash pattern below is 4 dp drawn and 4 dp skipped,
            // starting at phase 0.
            linePaint.setStrokeWidth(Utils.convertDpToPixel(1f));
            linePaint.setPathEffect(new DashPathEffect(new float[]{
                    Utils.convertDpToPixel(4f), Utils.convertDpToPixel(4f)}, 0f));
            labelPaint.setColor(Color.parseColor("#667799"));
            labelPaint.setTextSize(Utils.convertDpToPixel(10f));
            // Right alignment makes the x passed to drawText the text's right end, so the label
            // ends at the content's right edge.
            labelPaint.setTextAlign(Paint.Align.RIGHT);
        }

        /** Sets the value (in chart units) the line is drawn at, and its label. */
        public void setLineValue(float value, String label) {
            this.lineValue = value;
            // A null label becomes empty text, so drawText is never given null.
            this.label = label != null ? label : "";
        }

        @Override
        public void drawExtras(Canvas c) {
            // The library draws its extras first, so the value line and label end up on top of
            // them.
            super.drawExtras(c);
            // No line for a missing or non-positive value.
            if (Float.isNaN(lineValue) || lineValue <= 0f) {
                return;
            }
            float[] pos = new float[]{0f, lineValue};
            // Converts the value to a pixel y through the left axis's transformer; the x of 0 is
            // ignored. For example, on an axis of 0 to 100 drawn from y = 400 up to y = 0, a value
            // of 25 maps to y = 300.
            mChart.getTransformer(YAxis.AxisDependency.LEFT).pointValuesToPixel(pos);
            // A value outside the visible range (for example after zooming) would land outside the
            // content rect, so nothing is drawn.
            if (pos[1] < mViewPortHandler.contentTop() || pos[1] > mViewPortHandler.contentBottom()) {
                return;
            }
            c.drawLine(mViewPortHandler.contentLeft(), pos[1], mViewPortHandler.contentRight(), pos[1], linePaint);
            // The label's baseline sits 3 dp above the line so the text doesn't overlap the
            // dashes.
            c.drawText(label, mViewPortHandler.contentRight(), pos[1] - Utils.convertDpToPixel(3f), labelPaint);
        }
    }
}
