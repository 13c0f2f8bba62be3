/*
 * Formats an axis value as a rounded whole number with an optional suffix appended.
 */
package app.formatter;

import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * Axis labels of the battery chart: whole numbers with a suffix such as "%".
 */
public class PercentValueFormatter extends ValueFormatter {

    private String suffix = "";

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    @Override
    public String getFormattedValue(float value) {
        // Math.round rounds halves up, so 49.5 with "%" gives "50%".
        return Math.round(value) + suffix;
    }
}
