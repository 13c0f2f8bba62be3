/*
 * Runs on the main thread after the balance fetch succeeds. It reveals each chart that has a line
 * controller and hides that chart's progress bar. The consumption, production, export and import
 * line controllers also receive the four values with a yesterday or today label, chosen by the
 * loader's isYesterday flag; the combined and battery charts are only revealed. Charts whose line
 * controller is null are left untouched. When the loader's reload flag is set, it then fetches
 * measurements.
 */
package app.dashboard.charts;

import android.view.View;

import localization.TranslationManager;

class ChartsUpdateRunnable implements Runnable {

    /**
     * The four values from the repository, forwarded unchanged and in this order to each
     * setPeakValues call.
     */
    final float value1;
    final float value2;
    final float value3;
    final float value4;
    final ChartsDataCallback callback;

    ChartsUpdateRunnable(ChartsDataCallback chartsDataCallback, float value1, float value2, float value3, float value4) {
        callback = chartsDataCallback;
        this.value1 = value1;
        this.value2 = value2;
        this.value3 = value3;
        this.value4 = value4;
    }

    @Override
    public void run() {
        // Both labels are translated before the checks, so every chart gets the same text for the
        // run.
        String yesterdayLabel = TranslationManager.getInstance().translate("API_MyEvneLio_Dashboard_Chart_Yesterday_High_Label__MAX_25");
        String todayLabel = TranslationManager.getInstance().translate("API_MyEvneLio_Dashboard_Chart_Today_High_Label__MAX_25");
        // The combined chart gets no peak values; it is only made visible.
        if (callback.loader.fragment.combinedChart != null && callback.loader.fragment.combinedChart.getLineChartController() != null) {
            callback.loader.fragment.combinedChart.setVisibility(View.VISIBLE);
            if (callback.loader.fragment.combinedProgress != null) {
                callback.loader.fragment.combinedProgress.setVisibility(View.GONE);
            }
        }
        if (callback.loader.fragment.consumptionChart != null && callback.loader.fragment.consumptionChart.getLineChartController() != null) {
            // isYesterday was computed in loadChartsData from the day difference, so a period that
            // began yesterday shows the yesterday label.
            callback.loader.fragment.consumptionChart.getLineChartController().setPeakValues(value1, value2, value3, value4, callback.loader.isYesterday ? yesterdayLabel : todayLabel);
            callback.loader.fragment.consumptionChart.setVisibility(View.VISIBLE);
            if (callback.loader.fragment.consumptionProgress != null) {
                callback.loader.fragment.consumptionProgress.setVisibility(View.GONE);
            }
        }
        if (callback.loader.fragment.productionChart != null && callback.loader.fragment.productionChart.getLineChartController() != null) {
            callback.loader.fragment.productionChart.getLineChartController().setPeakValues(value1, value2, value3, value4, callback.loader.isYesterday ? yesterdayLabel : todayLabel);
            callback.loader.fragment.productionChart.setVisibility(View.VISIBLE);
            if (callback.loader.fragment.productionProgress != null) {
                callback.loader.fragment.productionProgress.setVisibility(View.GONE);
            }
        }
        if (callback.loader.fragment.exportChart != null && callback.loader.fragment.exportChart.getLineChartController() != null) {
            callback.loader.fragment.exportChart.getLineChartController().setPeakValues(value1, value2, value3, value4, callback.loader.isYesterday ? yesterdayLabel : todayLabel);
            callback.loader.fragment.exportChart.setVisibility(View.VISIBLE);
            if (callback.loader.fragment.exportProgress != null) {
                callback.loader.fragment.exportProgress.setVisibility(View.GONE);
            }
        }
        if (callback.loader.fragment.importChart != null && callback.loader.fragment.importChart.getLineChartController() != null) {
            callback.loader.fragment.importChart.getLineChartController().setPeakValues(value1, value2, value3, value4, callback.loader.isYesterday ? yesterdayLabel : todayLabel);
            callback.loader.fragment.importChart.setVisibility(View.VISIBLE);
            if (callback.loader.fragment.importProgress != null) {
                callback.loader.fragment.importProgress.setVisibility(View.GONE);
            }
        }
        // Like the combined chart, the battery chart is only revealed and gets no peak values.
        if (callback.loader.fragment.batteryChart != null && callback.loader.fragment.batteryChart.getLineChartController() != null) {
            callback.loader.fragment.batteryChart.setVisibility(View.VISIBLE);
            if (callback.loader.fragment.batteryProgress != null) {
                callback.loader.fragment.batteryProgress.setVisibility(View.GONE);
            }
        }
        // Measurements load after the peak values are set and the charts are visible.
        if (callback.loader.reload) {
            callback.loader.fragment.loadMeasurements();
        }
    }
}
