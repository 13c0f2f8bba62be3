/*
 * Passes a balance fetch result from ChartsRepository to the UI. Both success and failure are
 * posted to the main looper, so the runnables change views on the UI thread whatever thread the
 * repository calls back on.
 */
package app.dashboard.charts;

import android.os.Handler;
import android.os.Looper;

import repository.ChartsRepository;

class ChartsDataCallback implements ChartsRepository.BalanceCallback {

    /**
     * Back-reference that the runnables follow to reach the fragment and the loader's isYesterday
     * and reload flags.
     */
    final ChartsDataLoader loader;

    ChartsDataCallback(ChartsDataLoader chartsDataLoader) {
        loader = chartsDataLoader;
    }

    @Override
    public void onSuccess(float value1, float value2, float value3, float value4) {
        new Handler(Looper.getMainLooper()).post(new ChartsUpdateRunnable(this, value1, value2, value3, value4));
    }

    @Override
    public void onFailed() {
        new Handler(Looper.getMainLooper()).post(new ChartsFailureRunnable(this));
    }
}
