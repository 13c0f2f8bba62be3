/*
 * Receives the controller's reply to an abort-session request and keeps the activity and battery
 * serial it was made for. It passes the result to AbortResultRunnable through runOnUiThread, so
 * views are only touched on the UI thread.
 */
package com.evnelio.apps.activator.Activity.Rss1Charger;

import com.evnelio.kmmsharedmodule.VirtualCharger.VirtualChargerController;

class AbortSessionCallback implements VirtualChargerController.ChargerActionInterface {

    final VirtualChargerStatusActivity activity;
    final String serial;

    AbortSessionCallback(VirtualChargerStatusActivity activity, String serial) {
        this.activity = activity;
        this.serial = serial;
    }

    @Override
    public void onResponse(Boolean response) {
        activity.runOnUiThread(new AbortResultRunnable(this, response));
    }
}
