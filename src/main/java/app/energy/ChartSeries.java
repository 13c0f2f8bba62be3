/*
 * Names the series an energy chart can show. Each series carries a translation key built from its
 * label name, and fromLabel maps a constant's name back to its series.
 */
package app.energy;

import localization.TranslationManager;

/**
 * The series an energy chart can show, each with the translation key of its label.
 */
public enum ChartSeries {
    PRODUCTION("Production"),
    PRODUCTION_TO_HOME("To_Home"),
    PRODUCTION_TO_BATTERY("To_Battery"),
    PRODUCTION_TO_GRID("To_Grid"),
    CONSUMPTION("Consumption"),
    CONSUMPTION_FROM_SOLAR("From_Solar"),
    CONSUMPTION_FROM_BATTERY("From_Battery"),
    CONSUMPTION_FROM_GRID("From_Grid"),
    SELF_CONSUMPTION("Self_Consumption"),
    EXPORT("Export"),
    IMPORT("Import"),
    BATTERY_LEVEL("Battery_Level"),
    CHARGING_POWER("Charging_Power"),
    DISCHARGING_POWER("Discharging_Power");

    private final String key;

    ChartSeries(String name) {
        // The key wraps the given label name in a fixed prefix and suffix, so "Export" yields a
        // key that ends in "Export__MAX_25".
        this.key = "API_MyEvneLio_Dashboard_Legend_Label_" + name + "__MAX_25";
    }

    public String getLabel() {
        // Every call looks the key up again through the TranslationManager instance.
        return TranslationManager.getInstance().translate(key);
    }

    /**
     * The series a chart data set is labelled with (its name), or null for another label.
     */
    public static ChartSeries fromLabel(String label) {
        for (ChartSeries series : values()) {
            // Matches the constant name, such as "EXPORT", not the translated label or the key;
            // the comparison is case-sensitive.
            if (series.name().equals(label)) {
                return series;
            }
        }
        return null;
    }
}
