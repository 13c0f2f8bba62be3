/*
 * Network monitor whose receiver, set in the constructor, notifies each registered listener of a
 * change only while on Wi-Fi and never for the sticky broadcast replayed at registration.
 */
package activator.connection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evnelio.common.utils.NetworkListener;
import com.evnelio.common.utils.NetworkMonitor;

public class ReceiverManager extends NetworkMonitor {
    private static ReceiverManager instance4;

    public ReceiverManager() {
        networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (WifiUtils.isOnWifiNetwork() && !isInitialStickyBroadcast() && listeners != null && !listeners.isEmpty()) {
                    for (NetworkListener listener : listeners) {
                        listener.onNetworkChanged();
                    }
                }
            }
        };
    }

    /**
     * Lazy singleton accessor; the constructor is also public, so other instances with their own
     * receivers can exist.
     */
    public static synchronized ReceiverManager getInstance4() {
        if (instance4 == null) {
            instance4 = new ReceiverManager();
        }
        return instance4;
    }
}
