/*
 * Applies the controller's answer to an abort-session request on the UI thread. Success adds the
 * battery's session banner and reloads the status; failure clears loading and shows the abort
 * failure dialog.
 */
package com.evnelio.apps.activator.Activity.Rss1Charger;

class AbortResultRunnable implements Runnable {

    final AbortSessionCallback callback;
    final Boolean success;

    AbortResultRunnable(AbortSessionCallback callback, Boolean success) {
        this.callback = callback;
        this.success = success;
    }

    @Override
    public void run() {
        // The button is re-enabled in both outcomes, so the user can act again whatever the reply
        // was.
        VirtualChargerStatusActivity.getActionButton(callback.activity).setEnabled(true);
        // A null reply counts as failure, because only Boolean.TRUE takes the success branch.
        if (Boolean.TRUE.equals(success)) {
            callback.activity.addSessionBanner(callback.serial);
            VirtualChargerStatusActivity.requestStatusRefresh(callback.activity);
        } else {
            VirtualChargerStatusActivity.setLoading(callback.activity, false);
            VirtualChargerStatusActivity.showAbortFailure(callback.activity);
        }
    }
}
