/*
 * The callback passes no state, so it signals only that something changed.
 */
package com.evnelio.common.utils;

/**
 * Told by NetworkMonitor when the device's network connection changes.
 */
public interface NetworkListener {
    void onNetworkChanged();
}
