/*
 * Runs on the main thread when the balance fetch fails. It reveals every chart view the fragment
 * created and hides that chart's progress bar, but sets no peak values. When the loader was
 * started with reload set, it then fetches measurements, so a failed balance fetch does not block
 * the chart data.
 */
package app.dashboard.charts;

import android.view.View;

class ChartsFailureRunnable implements Runnable {

    final ChartsDataCallback callback;

    ChartsFailureRunnable(ChartsDataCallback chartsDataCallback) {
        callback = chartsDataCallback;
    }

    @Override
    public void run() {
        // Each progress bar is hidden only inside its chart's null check, so a page that has no
        // chart of a given type leaves that progress bar as it is.
        if (callback.loader.fragment.combinedChart != null) {
            callback.loader.fragment.combinedChart.setVisibility(View.VISIBLE);
            if (callback.loader.fragment.combinedProgress != null) {
                callback.loader.fragment.combinedProgress.setVisibility(View.GONE);
            }
        }
        if (callback.loader.fragment.consumptionChart != null) {
            callback.loader.fragment.consumptionChart.setVisibility(View.VISIBLE);
            if (callback.loader.fragment.consumptionProgress != null) {
                callback.loader.fragment.consumptionProgress.setVisibility(View.GONE);
            }
        }
        if (callback.loader.fragment.productionChart != null) {
            callback.loader.fragment.productionChart.setVisibility(View.VISIBLE);
            if (callback.loader.fragment.productionProgress != null) {
                callback.loader.fragment.productionProgress.setVisibility(View.GONE);
            }
        }
        if (callback.loader.fragment.exportChart != null) {
            callback.loader.fragment.exportChart.setVisibility(View.VISIBLE);
            if (callback.loader.fragment.exportProgress != null) {
                callback.loader.fragment.exportProgress.setVisibility(View.GONE);
            }
        }
        if (callback.loader.fragment.importChart != null) {
            callback.loader.fragment.importChart.setVisibility(View.VISIBLE);
            if (callback.loader.fragment.importProgress != null) {
                callback.loader.fragment.importProgress.setVisibility(View.GONE);
            }
        }
        if (callback.loader.fragment.batteryChart != null) {
            callback.loader.fragment.batteryChart.setVisibility(View.VISIBLE);
            if (callback.loader.fragment.batteryProgress != null) {
                callback.loader.fragment.batteryProgress.setVisibility(View.GONE);
            }
        }

        // Measurements load only after the charts are made visible, the same order
        // ChartsUpdateRunnable follows on success.
        if (callback.loader.reload) {
            callback.loader.fragment.loadMeasurements();
        }
    }
}
