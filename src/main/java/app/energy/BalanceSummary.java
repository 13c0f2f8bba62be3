/*
 * Derives the export and import balance from a measurements response. It reads the response's
 * summary block for the presence checks and relies on the inherited EnergySummary getters for the
 * totals. The Max getters pass each total through unchanged. The label and unit methods turn raw
 * totals into unit suffixes through EnergyFormatter.
 */
package app.energy;

import com.evnelio.common.models.response.MeasurementsResponse;
import com.evnelio.common.utils.EnergyFormatter;

/**
 * The export/import balance of a page's measurements: each total raw or scaled to its unit, with
 * the unit labels the balance bars show.
 */
public class BalanceSummary extends EnergySummary {

    /**
     * Null when the response is null, and then hasSeries reports no export or import.
     */
    private final MeasurementsResponse.SummaryMeasurements summary;

    public BalanceSummary(MeasurementsResponse measurements, boolean isStorageEnabled, boolean hasExportImport) {
        super(measurements, isStorageEnabled, hasExportImport);
        summary = measurements != null ? measurements.getSummary() : null;
    }

    public float getProductionMax(boolean isFormatEnabled) {
        return getProduction2(isFormatEnabled);
    }

    public float getConsumptionMax(boolean isFormatEnabled) {
        return getConsumption2(isFormatEnabled);
    }

    public float getExportMax(boolean isFormatEnabled) {
        return getExport2(isFormatEnabled);
    }

    public float getImportMax(boolean isFormatEnabled) {
        return getImport2(isFormatEnabled);
    }

    public String getExportLabel() {
        // Reads the raw total, with the flag off, so the suffix fits the unscaled amount.
        return EnergyFormatter.getUnitSuffix(getExport2(false), false);
    }

    public String getImportLabel() {
        return EnergyFormatter.getUnitSuffix(getImport2(false), false);
    }

    /**
     * The unit of the balance's axis, fitting the larger of export and import.
     */
    public String getUnit() {
        // The axis unit is chosen from the larger raw total, so both bars fit that one unit.
        return EnergyFormatter.getUnitSuffix(Math.max(getExport2(false), getImport2(false)), false);
    }

    public boolean hasSeries(ChartSeries series) {
        // Export and import are present only when the summary carries them; any other series is
        // answered by the inherited hasFlow.
        if (series == ChartSeries.EXPORT) return summary != null && summary.getExport() != null;
        if (series == ChartSeries.IMPORT) return summary != null && summary.getImport() != null;
        return hasFlow(series);
    }

    public boolean isExportEmpty() {
        // Zero or a negative total both count as empty.
        return getExport2(false) <= 0;
    }

    public boolean isImportEmpty() {
        return getImport2(false) <= 0;
    }

    public boolean hasExportData() {
        return hasSeries(ChartSeries.EXPORT) || hasSeries(ChartSeries.IMPORT);
    }

    /**
     * The bars are drawn only for a period that has export or import.
     */
    public boolean isHighlighted() {
        // A period that has the series but where both totals are zero or below is not highlighted.
        return hasExportData() && (!isExportEmpty() || !isImportEmpty());
    }

    public boolean canShowDetails() {
        return hasExportData();
    }
}
