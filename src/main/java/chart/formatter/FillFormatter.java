package chart.formatter;

import dataprovider.LineDataProvider;
import datasets.LineDataSet;

/**
 * Interface that provides the position where the filled area of a line ends.
 */
public interface FillFormatter {

    /**
     * Returns the vertical (y-axis) position where the filled-line of the
     * LineDataSet should end.
     *
     * @param dataSet             the {@link LineDataSet} that is currently drawn
     */
    public float getFillLinePosition(LineDataSet dataSet, LineDataProvider dataProvider);
}
