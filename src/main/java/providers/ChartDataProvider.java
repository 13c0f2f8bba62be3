/*
 * The contract for the export/import view: requestChartData takes a listener that gets either a
 * BalanceSummary or a failure message along with the view's battery and export/import flags.
 */
package providers;

import app.energy.BalanceSummary;

/**
 * Hands the export/import balance view the summary of the page's measurements.
 */
public interface ChartDataProvider {

    void requestChartData(ChartDataListener listener);

    interface ChartDataListener {
        void onDataLoaded(BalanceSummary summary);

        void onDataFailed(String message, boolean batteryEnabled, boolean hasExportImport);
    }
}
