package chart.formatter;

import data.LineData;
import dataprovider.LineDataProvider;
import datasets.LineDataSet;

/**
 * Default formatter that calculates the position of the filled line.
 */
public class DefaultFillFormatter implements FillFormatter {

    /**
     * Returns the vertical (y-axis) position where the filled-line of the
     * LineDataSet should end.
     *
     * @param dataSet             the {@link LineDataSet} that is currently drawn
     */
    @Override
    public float getFillLinePosition(LineDataSet dataSet, LineDataProvider dataProvider) {

        float fillMin = 0f;
        // Default is 0, the baseline used whenever no other branch moves it.
        float chartMaxY = dataProvider.getYChartMax();
        float chartMinY = dataProvider.getYChartMin();

        LineData data = dataProvider.getLineData();

        // A data set that crosses zero always fills to the zero line, whatever the chart bounds
        // are.
        if (dataSet.getYMax() > 0f && dataSet.getYMin() < 0f) {

            fillMin = 0f;

        } else {
            float max, min;

            if (data.getYMax() > 0f)
                max = 0f;
            else
                max = chartMaxY;

            if (data.getYMin() < 0f)
                min = 0f;
            else
                min = chartMinY;

            // Non-negative sets fill down to min (0 or chart bottom); all-negative sets fill up to
            // max (0 or chart top).
            fillMin = dataSet.getYMin() >= 0f ? min : max;
        }

        return fillMin;
    }
}
