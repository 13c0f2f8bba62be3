/*
 * Runnable that restores the searching screen once the troubleshooting screen returns. It reloads
 * the searching GIF when a result intent came back. On the Q path it shows the content and
 * re-enables Continue; otherwise it restarts the progress animation.
 */
package com.evnelio.apps.activator.Activity;

import android.content.Intent;
import android.view.View;

import app.activation.WifiConnector;

class ScanResultRunnable implements Runnable{
    final SearchingWIFIActivity activity;
    final Intent intent;

    ScanResultRunnable(SearchingWIFIActivity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public void run() {
        if (intent != null) {
            activity.loadSearchingGif();
        }

        if (WifiConnector.isAtLeastQ()) {
            activity.contentLayout.setVisibility(View.VISIBLE);
            // The button exists only in layouts that offer Continue, so the spinner is hidden only
            // together with it.
            if (activity.continueButton != null) {
                activity.continueButton.setEnabled(true);
                activity.spinnerProgressBar.setVisibility(View.INVISIBLE);
            }
        } else {
           activity.startProgressAnimation();
        }
    }
}
