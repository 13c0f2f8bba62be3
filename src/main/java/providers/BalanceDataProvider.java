/*
 * The contract between the balance view and whatever loads its data: the view calls
 * requestBalanceData with a listener, and the provider answers through onDataLoaded or
 * onSummaryLoaded.
 */
package providers;

import app.energy.EnergySummary;

/**
 * Hands the production/consumption balance view the summary of the page's measurements, or tells
 * it there is none.
 */
public interface BalanceDataProvider {

    void requestBalanceData(BalanceDataListener listener);

    interface BalanceDataListener {
        void onDataLoaded(String chartDataTime, boolean batteryEnabled, boolean shareEnabled);

        void onSummaryLoaded(EnergySummary summary);
    }
}
