/*
 * Routes the whole app process onto a chosen network through the system connectivity service.
 * bindWifi or bindCellular files a network request; when a matching network appears, the callback
 * binds the process to it and then unregisters, so each request yields at most one binding. For
 * Wi-Fi this only happens while the inverter network check passes. bindToNetwork skips an existing
 * identical binding, and bindProcess drops any current binding before applying a new one.
 */
package activator.connection;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;

import core.AppContext;
import app.activation.WifiConnector;

import com.evnelio.common.utils.AppLogger;

public class NetworkBinder {
    private static NetworkBinder instance;

    /**
     * Chosen once when the singleton is built: on Android 12 and later with location on, the
     * callback is created with FLAG_INCLUDE_LOCATION_INFO so the capabilities it receives keep
     * location-sensitive details; otherwise a plain callback. Both forward every event to the same
     * handlers.
     */
    private final ConnectivityManager.NetworkCallback wifiCallback =
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && WifiUtils.isLocationEnabled() ? new ConnectivityManager.NetworkCallback(ConnectivityManager.NetworkCallback.FLAG_INCLUDE_LOCATION_INFO) {
                @Override
                public void onAvailable(Network network) {
                    super.onAvailable(network);
                    NetworkBinder.getInstance().handleWifiAvailable(network);
                }

                @Override
                public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
                    super.onCapabilitiesChanged(network, networkCapabilities);
                    NetworkBinder.getInstance().handleCapabilities(network, networkCapabilities);

                }

                @Override
                public void onLost(Network network) {
                    super.onLost(network);
                    NetworkBinder.getInstance().handleLost(network);
                }
            } : new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    super.onAvailable(network);
                    NetworkBinder.getInstance().handleWifiAvailable(network);
                }

                @Override
                public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
                    super.onCapabilitiesChanged(network, networkCapabilities);
                    NetworkBinder.getInstance().handleCapabilities(network, networkCapabilities);

                }

                @Override
                public void onLost(Network network) {
                    super.onLost(network);
                    NetworkBinder.getInstance().handleLost(network);
                }
            };

    /**
     * The first available cellular network is bound, then the callback unregisters itself so later
     * cellular changes do not rebind.
     */
    private final ConnectivityManager.NetworkCallback cellularCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            NetworkBinder.getInstance().bindToNetwork(network);
            ConnectivityManager connectivityManager = (ConnectivityManager) AppContext.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                connectivityManager.unregisterNetworkCallback(this);
            }
        }
    };

    private NetworkBinder() {
    }

    /**
     * False when either side is null, so with no current binding bindToNetwork always goes on to
     * bind.
     */
    private static boolean isSameNetwork(Network n1, Network n2) {
        if (n1 == null || n2 == null) {
            return false;
        }
        return n1.equals(n2);
    }

    private void bindProcess(Network network) {
        ConnectivityManager manager = (ConnectivityManager) AppContext.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            // Clearing the old binding first keeps at most one network bound at a time.
            releaseBinding();
            AppLogger.logDebug("       Binding process to network: " + network);
            // bindProcessToNetwork exists from API 23; older releases use the static
            // setProcessDefaultNetwork for the same effect.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                manager.bindProcessToNetwork(network);
            } else {
                ConnectivityManager.setProcessDefaultNetwork(network);
            }
        }
    }

    // Returns the network the process is currently bound to.
    private Network getBoundNetwork() {
        ConnectivityManager manager = (ConnectivityManager) AppContext.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return manager.getBoundNetworkForProcess();
            } else {
                return ConnectivityManager.getProcessDefaultNetwork();
            }
        }
        // Also null when the connectivity service is unavailable, which callers treat as not
        // bound.
        return null;
    }

    /**
     * Synchronized so concurrent first calls, including ones from callback threads, cannot create
     * two instances.
     */
    public static synchronized NetworkBinder getInstance() {
        if (instance == null) {
            instance = new NetworkBinder();
        }
        return instance;
    }


    /**
     * When the WiFi network becomes available and it is the inverter network, we bind to it.
     * The WiFi callback is unregistered afterwards in any case.
     */
    private void handleWifiAvailable(Network network) {
        // The network is handed to WifiConnector before binding; if the check fails nothing is
        // bound, but the callback is still removed below.
        if (WifiUtils.isConnectedToInverterNetwork()) {
            WifiConnector.getInstance().initCurrentNetwork(network);
            NetworkBinder.getInstance().bindToNetwork(network);
        }

        ConnectivityManager connectivityManager = (ConnectivityManager) AppContext.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            // Makes each bindWifi request one-shot; a later Wi-Fi change is only seen after
            // bindWifi is called again.
            connectivityManager.unregisterNetworkCallback(wifiCallback);
        }
    }

    // Capability changes are ignored.
    private void handleCapabilities(Network network, NetworkCapabilities networkCapabilities) {
    }


    /**
     * Only logs: the process stays bound to a lost network until releaseBinding or another bind
     * replaces it.
     */
    private void handleLost(Network network) {
        AppLogger.logDebug("NetworkBindingManager: onLost " + network);
    }

    /**
     * Asks for a cellular network with internet access, which can bring up mobile data alongside
     * Wi-Fi; binding happens later in cellularCallback, and exceptions from the request are logged
     * and swallowed.
     */
    public void bindCellular() {
        AppLogger.logDebug("       Trying to bind process to cellular network..");
        try {
            NetworkRequest.Builder builder = new NetworkRequest.Builder();
            builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
            ConnectivityManager connectivityManager = (ConnectivityManager) AppContext.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null && cellularCallback != null) {
                connectivityManager.requestNetwork(builder.build(), cellularCallback);
            }
        } catch (Exception e) {
            AppLogger.logDebug("bindToWifiNetwork Exception: " + e.getMessage());
        }
    }

    public void bindToNetwork(Network network) {
        // Skipping an identical binding avoids releasing and re-binding the same network, which
        // would briefly leave the process unbound.
        if (isSameNetwork(getBoundNetwork(), network)) {
            AppLogger.logDebug("       Network already bound for: " + network + ", Additional binding is not needed");
            return;
        }
        bindProcess(network);
    }

    /**
     * The result arrives in wifiCallback; nothing is bound before this returns.
     */
    public void bindWifi(boolean shouldrequestInternet) {
        AppLogger.logDebug("Trying to bind process to wifi network.. ");
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) AppContext.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null && wifiCallback != null) {
                NetworkRequest.Builder builder = new NetworkRequest.Builder();
                builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
                if (shouldrequestInternet) {
                    builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
                } else {
                    // Without the internet capability, a Wi-Fi network that has no internet access
                    // can still match the request.
                    builder.removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
                }
                connectivityManager.requestNetwork(builder.build(), wifiCallback);
            }
        } catch (Exception e) {
            AppLogger.logDebug("bindToWifiNetwork Exception: " + e.getMessage());
        }
    }

    /**
     * Clears the process binding so traffic returns to the system default network; does nothing
     * when no binding exists.
     */
    public void releaseBinding() {
        ConnectivityManager manager = (ConnectivityManager) AppContext.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            Network boundNetwork = getBoundNetwork();
            if (boundNetwork != null) {
                AppLogger.logDebug("       releaseBinding: " + boundNetwork);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    manager.bindProcessToNetwork(null);
                } else {
                    ConnectivityManager.setProcessDefaultNetwork(null);
                }
            }
        }
    }
}
