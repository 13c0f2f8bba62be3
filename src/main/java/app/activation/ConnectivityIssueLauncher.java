/*
 * Logs a message, hands the caller's MobileDataCallback to
 * ConnectivityIssueMobileDataActivity.launch, then starts that activity for a result with request
 * code 999.
 */
package app.activation;

import android.app.Activity;
import android.content.Intent;

import com.evnelio.common.utils.AppLogger;
import com.evnelio.setapp_lib.Activity.ConnectivityIssueMobileDataActivity;

public class ConnectivityIssueLauncher {
    public interface MobileDataCallback {
    }

    public static void start(final Activity context, final MobileDataCallback callback) {
        AppLogger.logDebug("SetAppLib: StartMobileDataConnectivityActivity");

        // The callback is handed over before startActivityForResult runs.
        ConnectivityIssueMobileDataActivity.launch(callback);

        context.startActivityForResult(new Intent(context, ConnectivityIssueMobileDataActivity.class), 999);
    }
}
