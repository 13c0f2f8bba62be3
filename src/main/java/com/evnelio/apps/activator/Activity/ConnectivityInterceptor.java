package com.evnelio.apps.activator.Activity;

import android.app.Activity;

import activator.connection.WifiUtils;
import app.activation.ConnectivityIssueLauncher;

/**
 * While the phone's mobile data is on, it may carry the device's traffic instead of its Wi-Fi:
 * the search stops and the user is asked to turn it off, once per search screen.
 */
class ConnectivityInterceptor {

    private boolean shown;

    boolean shouldIntercept(Activity activity) {
        if (shown || !WifiUtils.isCellularConnected()) {
            return false;
        }
        shown = true;
        ConnectivityIssueLauncher.start(activity, null);
        return true;
    }
}
