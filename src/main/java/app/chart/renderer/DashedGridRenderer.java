package app.chart.renderer;

import android.graphics.Canvas;

import com.github.mikephil.charting.components.YAxis;

import com.github.mikephil.charting.renderer.YAxisRenderer;

import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * X-axis renderer that skips grid lines for entries whose value is 0.
 */
public class DashedGridRenderer extends YAxisRenderer {

    public DashedGridRenderer(ViewPortHandler viewPortHandler, YAxis xAxis, Transformer trans) {
        super(viewPortHandler, xAxis, trans);
    }

    @Override
    public void renderGridLines(Canvas canvas) {
        if (!mYAxis.isEnabled())
            return;
        // Each grid line is drawn as its own path, so single positions can be skipped. The path is
        // reset after every line.
        if (mYAxis.isDrawGridLinesEnabled()) {
            int clipRestoreCount = canvas.save();
            canvas.clipRect(getGridClippingRect());

            // positions holds x,y pairs, so i / 2 is the entry index used to look up values in
            // mYAxis.mEntries.
            float[] positions = getTransformedPositions();

            mGridPaint.setColor(mYAxis.getGridColor());
            mGridPaint.setStrokeWidth(mYAxis.getGridLineWidth());
            mGridPaint.setPathEffect(mYAxis.getGridDashPathEffect());

            mRenderGridLinesPath.reset();
            for (int i = 0; i < positions.length; i += 2) {
                if (mYAxis != null) {
                    // Skip the grid line where the axis entry value is 0
                    float[] vals = mYAxis.mEntries;
                    // The length check keeps positions beyond mYAxis.mEntries's size drawn
                    // instead of throwing.
                    if (mYAxis.mEntries.length > (i / 2) && vals[i / 2] == 0)
                        continue;
                }
                canvas.drawPath(linePath(mRenderGridLinesPath, i, positions), mGridPaint);
                mRenderGridLinesPath.reset();
            }
            canvas.restoreToCount(clipRestoreCount);
        }

        if (mYAxis.isDrawZeroLineEnabled())
            drawZeroLine(canvas);
    }
}
