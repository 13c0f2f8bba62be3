package chart.formatter;

import components.Axis;
import data.ChartEntry;
import data.MultiValueEntry;

/**
 * Base class that allows custom formatting of all labels inside the chart
 * before they are drawn to the screen.
 *
 */
public abstract class ValueFormatter {

    /**
     * Called when a value (from labels inside the chart) is formatted
     * before being drawn.
     */
    public String getFormattedValue(float value) {
        // Fallback used by all label hooks below unless a subclass overrides them.
        return String.valueOf(value);
    }


    /**
     * Called when a value (bar label) is formatted before being drawn.
     *
     * @param barEntry        the entry that is currently being drawn
     */
    public String getBarLabel(MultiValueEntry barEntry) {
        // Bar labels format the entry's y value, not its stacked parts.
        return getFormattedValue(barEntry.getY());
    }

    /**
     * Stacked segments format the given segment value; the entry itself is ignored by default.
     */
    public String getBarStackedLabel(float value, MultiValueEntry stackedEntry) {
        return getFormattedValue(value);
    }


    /**
     * Point labels format the entry's y value.
     */
    public String getPointLabel(ChartEntry chartEntry) {
        return getFormattedValue(chartEntry.getY());
    }

    /**
     * Called when an axis label is drawn, used to change numbers into formatted strings.
     */
    public String getAxisLabel(float value, Axis axis) {
        // The axis is ignored by default; subclasses may use it for per-axis formatting.
        return getFormattedValue(value);
    }
}
