/*
 * Checks whether the phone is on the device's Wi-Fi while traffic goes over mobile data; if so, it
 * opens the connectivity-issue screen and reports that the caller should stop. This happens at
 * most once per instance.
 */
package com.evnelio.apps.activator.Activity;

import android.app.Activity;

import activator.connection.WifiUtils;
import app.activation.ConnectivityIssueLauncher;

/**
 * On the device's Wi-Fi with the traffic going out over mobile data (the retry connector's rule):
 * the search stops and the user is asked to turn mobile data off, once per search screen.
 */
class ConnectivityInterceptor {

    /**
     * Once true it stays true, so this instance never intercepts again.
     */
    private boolean shown;

    boolean shouldIntercept(Activity activity) {
        // shown is tested first, so the Wi-Fi check is skipped entirely after the first
        // interception.
        if (shown || !WifiUtils.isMobileDataOverInverterWifi()) {
            return false;
        }
        shown = true;
        // Opened with a null second argument.
        ConnectivityIssueLauncher.start(activity, null);
        return true;
    }
}
