/*
 * Turns a raw watt-hour value into an axis label scaled to the unit that was last set.
 */
package app.formatter;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.Locale;

/**
 * Axis labels of an energy chart: the watt-hour (or watt) value scaled to the unit the chart shows.
 */
public class EnergyValueFormatter extends ValueFormatter {

    private String unit = "Wh";

    public void setUnit(String unit) {
        this.unit = unit;
    }

    @Override
    public String getFormattedValue(float value) {
        // The divisor depends only on the unit's first letter: for "kWh", 2500 gives 2.5 and 3000
        // gives "3".
        float divisor = unit.startsWith("G") ? 1e9f : unit.startsWith("M") ? 1e6f : unit.startsWith("k") ? 1e3f : 1f;
        float scaled = value / divisor;
        return scaled == Math.round(scaled) ? String.valueOf(Math.round(scaled)) : String.format(Locale.getDefault(), "%.1f", scaled);
    }
}
