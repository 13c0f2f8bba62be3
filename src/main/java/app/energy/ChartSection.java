/*
 * Lists the two sections of the charts page, each paired with the fixed int that the stored mode
 * holds.
 */
package app.energy;

/**
 * The two sections of the charts page a site with export and import can switch between; the value
 * is what the charts_mode preferences keep.
 */
public enum ChartSection {
    PRODUCTION_CONSUMPTION_SECTION(0),
    EXPORT_IMPORT_SECTION(1);

    /**
     * Stored and compared as a number, so existing constants must keep their values.
     */
    private final int value;

    ChartSection(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
