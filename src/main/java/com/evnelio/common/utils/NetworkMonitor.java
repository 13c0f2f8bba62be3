/*
 * A process-wide singleton registers one connectivity receiver while it has listeners and passes
 * each broadcast on to all of them. The first addListener registers the receiver on the
 * application context and the last removeListener unregisters it, so the AppContext application
 * must be set before either runs.
 */
package com.evnelio.common.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import core.AppContext;

/**
 * Listens to connectivity broadcasts while at least one listener is registered and tells every
 * listener of each change after the first (sticky) one.
 */
public class NetworkMonitor {
    private static NetworkMonitor instance;

    /**
     * Copy-on-write lets onReceive iterate while listeners are added or removed, without a
     * concurrent modification error.
     */
    protected List<NetworkListener> listeners = new CopyOnWriteArrayList<>();
    protected BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isInitialStickyBroadcast()) {
                for (NetworkListener listener : listeners) {
                    listener.onNetworkChanged();
                }
            }
        }
    };

    public static synchronized NetworkMonitor getInstance() {
        if (instance == null) {
            instance = new NetworkMonitor();
        }
        return instance;
    }

    /**
     * A listener already present is ignored, so registering it twice never registers the receiver
     * a second time.
     */
    public synchronized void addListener(NetworkListener listener) {
        if (listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        if (listeners.size() == 1) {
            AppContext.getInstance().getContext().registerReceiver(networkReceiver,
                    new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public synchronized void removeListener(NetworkListener listener) {
        // Removing an absent listener returns false, so it never unregisters the receiver.
        if (listeners.remove(listener) && listeners.isEmpty()) {
            AppContext.getInstance().getContext().unregisterReceiver(networkReceiver);
        }
    }
}
