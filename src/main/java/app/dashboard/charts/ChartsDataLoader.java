/*
 * Background task that fetches the balance values for the fragment's current span and time zone.
 * ChartsDataCallback hands the outcome back to the fragment's views on the main thread.
 */
package app.dashboard.charts;

import repository.ChartsRepository;

class ChartsDataLoader implements Runnable {

    final ChartsFragment fragment;
    /**
     * Picks the yesterday or today label in ChartsUpdateRunnable.
     */
    final boolean isYesterday;
    /**
     * When true, the runnable that handles the result calls fragment.loadMeasurements() after
     * revealing the charts.
     */
    final boolean reload;

    ChartsDataLoader(ChartsFragment chartsFragment, boolean isYesterday, boolean reload) {
        fragment = chartsFragment;
        this.isYesterday = isYesterday;
        this.reload = reload;
    }

    @Override
    public void run() {
        ChartsRepository.getInstance().fetchBalance(isYesterday, fragment.energySpanInfo, fragment.timeZone, new ChartsDataCallback(this));
    }
}
