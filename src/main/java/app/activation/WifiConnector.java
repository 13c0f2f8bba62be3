/*
 * Singleton that moves the device onto the Wi-Fi network whose SSID and passphrase are held in
 * SetAppSession, using a ConnectivityManager network request on Android Q and later. recheckWifi
 * either reports that the device is already on the inverter network or schedules connectTask.
 * connectTask calls connectToWifi and reports the outcome through the ConnectionListener. The
 * system then drives connectCallback, whose events bind the process to the network through
 * NetworkBinder and report connected, released or reset. The connecting, currentNetwork and
 * connectStartTime fields are shared by the public calls, the scheduler thread and the system
 * callbacks.
 */
package app.activation;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.evnelio.common.utils.AppLogger;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import activator.connection.NetworkBinder;
import activator.connection.WifiUtils;
import core.AppContext;

public class WifiConnector {
    private static WifiConnector instance;
    private ConnectionListener listener;
    /**
     * Set when a network request is issued. Cleared by a connect, an already-connected result, a
     * disabled Wi-Fi radio, a reset, setListener or clearConnecting. While it is set,
     * requestConnection refuses to start.
     */
    private boolean connecting = false;
    private Network currentNetwork;
    /**
     * Wall-clock milliseconds when the last request was issued; null when no request is pending,
     * which makes getElapsedSinceConnect return null.
     */
    private Long connectStartTime;
    /**
     * Replaced on each schedule; the previous executor is shut down first, so only the newest
     * connect task can still run.
     */
    private ScheduledExecutorService scheduler;

    public static boolean isAtLeastQ() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    private WifiConnector() {
    }

    /**
     * Full teardown after the network is lost. Unlike clearNetwork, it also clears connecting and
     * releases the NetworkBinder binding before telling the listener to reset.
     */
    private void resetConnection() {
        connecting = false;
        connectStartTime = null;
        NetworkBinder.getInstance().releaseBinding();
        currentNetwork = null;
        if (listener != null) {
            listener.onReset();
        }
    }

    /**
     * Lighter cleanup for a request that did not yield the target network. connecting is left as
     * it is and any process binding stays in place.
     */
    private void clearNetwork() {
        currentNetwork = null;
        connectStartTime = null;
        if (listener != null) {
            listener.onReleased();
        }
    }

    private void handleUnavailable() {
        AppLogger.logDebug("onUnavailable");
        clearNetwork();
    }

    /**
     * Runs connectTask on a fresh single-thread executor, either at once or after 5000 ms. Calling
     * shutdown() right after scheduling still lets the delayed task run and then ends the thread;
     * cancelScheduled uses shutdownNow to drop a task that has not started.
     */
    private void scheduleConnect(boolean now) {
        cancelScheduled();
        scheduler =  Executors.newSingleThreadScheduledExecutor();
        scheduler.schedule(connectTask, now ? 0 : 5 * 1000, TimeUnit.MILLISECONDS);
        scheduler.shutdown();
    }

    // Location info is only requested on Android 12+ when location is enabled
    private final ConnectivityManager.NetworkCallback connectCallback =
            Build.VERSION.SDK_INT < Build.VERSION_CODES.S || !WifiUtils.isLocationEnabled()
            ?
            new ConnectivityManager.NetworkCallback() {
                // Both anonymous callbacks forward the same five events to the singleton. They
                // differ only in the constructor flag, which is chosen once when the instance is
                // created.
                @Override
                public void onAvailable(Network network) {
                    super.onAvailable(network);
                    getInstance().onNetworkAvailable(network);
                }

                @Override
                public void onCapabilitiesChanged(@NonNull Network network, @NonNull NetworkCapabilities networkCapabilities) {
                    super.onCapabilitiesChanged(network, networkCapabilities);
                    getInstance().onCapabilitiesUpdated(network, networkCapabilities);
                }

                @Override
                public void onLosing(@NonNull Network network, int maxMsToLive) {
                    super.onLosing(network, maxMsToLive);
                    getInstance().onNetworkLosing(network, maxMsToLive);
                }

                @Override
                public void onLost(Network network) {
                    super.onLost(network);
                    getInstance().onNetworkLost(network);
                }

                @Override
                public void onUnavailable() {
                    super.onUnavailable();
                    getInstance().handleUnavailable();
                }
            }
            :
            new ConnectivityManager.NetworkCallback(ConnectivityManager.NetworkCallback.FLAG_INCLUDE_LOCATION_INFO) {
                @Override
                public void onAvailable(Network network) {
                    super.onAvailable(network);
                    getInstance().onNetworkAvailable(network);
                }

                @Override
                public void onCapabilitiesChanged(@NonNull Network network, @NonNull NetworkCapabilities networkCapabilities) {
                    super.onCapabilitiesChanged(network, networkCapabilities);
                    getInstance().onCapabilitiesUpdated(network, networkCapabilities);
                }

                @Override
                public void onLosing(@NonNull Network network, int maxMsToLive) {
                    super.onLosing(network, maxMsToLive);
                    getInstance().onNetworkLosing(network, maxMsToLive);
                }

                @Override
                public void onLost(Network network) {
                    super.onLost(network);
                    getInstance().onNetworkLost(network);
                }

                @Override
                public void onUnavailable() {
                    super.onUnavailable();
                    getInstance().handleUnavailable();
                }
            };

    /**
     * Runs on the scheduler thread and turns connectToWifi's outcome into connecting state and an
     * attempt result for the listener. When connectToWifi returns early (simulation server, empty
     * SSID, no WifiManager, below Q, a null ConnectivityManager or an exception), neither step
     * fires and connecting is left unchanged.
     */
    private final Runnable connectTask = new Runnable() {
        @Override
        public void run() {
            connectToWifi(new ConnectStepListener() {
                @Override
                public void onRequested() {
                    connecting = true;
                    if (listener != null) {
                        listener.onAttemptSucceeded();
                    }
                }

                @Override
                public void onWifiDisabled() {
                    connecting = false;
                    if (listener != null) {
                        listener.onAttemptFailed();
                    }
                }
            });
        }
    };

    /**
     * On Q and later, asks the system for a Wi-Fi network that matches the session SSID and WPA2
     * passphrase. The internet capability is removed from the request, so a network without
     * internet access still satisfies it. Below Q it only starts a scan and calls bindWifi(false).
     */
    private void connectToWifi(ConnectStepListener callback) {
        if (MappingManager.getInstance().isSimulationServer()) {
            AppLogger.logDebug("skipping ConnectToWiFi in simulation mode");
            return;
        }
        if (TextUtils.isEmpty(SetAppSession.getInstance().getSsid())) {
            AppLogger.logError("skipping ConnectToWiFi since SSID is empty");
            return;
        }
        AppLogger.logDebug("Trying to connect to wifi..(" + SetAppSession.getInstance().getSsid() + ")");

        WifiUtils.startWifiScan();
        Context ctx = AppContext.getInstance().getContext();
        WifiManager wm = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        if (wm == null) {
            return;
        }
        try
        {
            // Only logged; the request is still made when the SSID is missing from the scan
            // results.
            if (!WifiUtils.isSsidBroadcasting()) {
                AppLogger.logDebug("-> WiFi isn't broadcasting.. Can't find network SSID: " + SetAppSession.getInstance().getSsid() + " in Wi-Fi list...");
            }
            NetworkBinder.getInstance().bindWifi(false);
            if (isAtLeastQ()) {
                if (!wm.isWifiEnabled()) {
                    if (callback != null) {
                        AppLogger.logDebug("Wifi is disabled, need to enable it in order to continue.");
                        callback.onWifiDisabled();
                        return;
                    }
                }
                ConnectivityManager connectivityManager = (ConnectivityManager)
                        ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager == null)
                {
                    String message = "ConnectToWiFi: ConnectivityManager is null";
                    AppLogger.logError(message);
                    FirebaseCrashlytics.getInstance().recordException(new Exception(message));
                    clearNetwork();
                    return;
                }
                NetworkRequest.Builder builder = new NetworkRequest.Builder()
                        .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                        .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
                builder.setNetworkSpecifier(new WifiNetworkSpecifier.Builder()
                        .setSsid(SetAppSession.getInstance().getSsid())
                        .setWpa2Passphrase(SetAppSession.getInstance().getPassword())
                .build());
                NetworkRequest nwRequest = builder.build();
                // The same callback object is reused for every request, so it is unregistered
                // first, because ConnectivityManager rejects a callback that is already
                // registered. This also clears currentNetwork.
                unregisterCallback(connectCallback);
                connectivityManager.requestNetwork(nwRequest, connectCallback);
                AppLogger.logDebug("Requesting connection to network: " + SetAppSession.getInstance().getSsid());
                // Set only after requestNetwork returns, so elapsed time is measured from the
                // request; onNetworkAvailable and clearNetwork set it back to null.
                connectStartTime = System.currentTimeMillis();
                if (callback != null) {
                    callback.onRequested();
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            String message = "ConnectToWiFi Exception: " + e.getMessage();
            AppLogger.logError(message);
            FirebaseCrashlytics.getInstance().recordException(new Exception(message));
            clearNetwork();
        }
    }

    public static void unregisterCurrentCallback() {
         unregisterCallback(getInstance().connectCallback);
    }

    /**
     * Clears currentNetwork even when callback is null. ConnectivityManager throws when asked to
     * unregister a callback that is not registered; the catch turns that into a log line, so this
     * can run before any request.
     */
    public static void unregisterCallback(ConnectivityManager.NetworkCallback callback) {
        getInstance().currentNetwork = null;
        if (callback == null) {
            return;
        }
        try {
            AppLogger.logDebug("   UnregisterNetworkCallback");
            ConnectivityManager connectivityManager = (ConnectivityManager)
                    AppContext.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                connectivityManager.unregisterNetworkCallback(callback);
            }
        } catch (Exception e) {
            AppLogger.logDebug("   UnregisterNetworkCallback exception: " + e.getMessage());
        }
    }


    /**
     * Cancels any pending attempt. If the device is already on the inverter network it reports
     * onAlreadyConnected instead of connecting. Otherwise it connects at once.
     */
    private void checkWifiConnected() {
        cancelScheduled();
        if (TextUtils.isEmpty(SetAppSession.getInstance().getSsid())) {
            AppLogger.logError("ConnectToWifiManager: checkWifiConnected : skipping since SSID is empty");
            return;
        }
        if (WifiUtils.isConnectedToInverterNetwork()) {
            AppLogger.logDebug("ConnectToWifiManager: checkWifiConnected :  appears to be connected to inverter network");
            notifyAlreadyConnected();
            return;
        }
        scheduleConnect(true);
    }


    private void cancelScheduled() {
        if (scheduler != null)
            scheduler.shutdownNow();
    }

    /**
     * Lazily creates the singleton; the system callbacks reach back into the instance through this
     * method.
     */
    public static WifiConnector getInstance() {
        if (instance == null) {
            instance = new WifiConnector();
        }
        return instance;
    }

    private void notifyAlreadyConnected() {
        connecting = false;
        if (listener != null) {
            listener.onAlreadyConnected();
        }
    }

    /**
     * Binds the process to the granted network first, then checks whether the device is on the
     * inverter network. If it is not, clearNetwork drops the reference and tells the listener it
     * was released, but the binding made here stays.
     */
    private void onNetworkAvailable(Network network) {
        AppLogger.logDebug("onAvailable: " + network.toString());
        currentNetwork = network;
        connectStartTime = null;
        NetworkBinder.getInstance().bindToNetwork(network);
        if (WifiUtils.isConnectedToInverterNetwork()) {
            notifyConnected();
        } else {
            clearNetwork();
        }
    }

    private void onCapabilitiesUpdated(@NonNull Network network, @NonNull NetworkCapabilities networkCapabilities) {
    }

    private void notifyConnected() {
        connecting = false;
        if (listener != null) {
            listener.onConnected();
        }
    }

    private void onNetworkLosing(@NonNull Network network, int maxMsToLive) {
        AppLogger.logDebug("onLosing:" + network.toString() + ", maxMsToLive: " + maxMsToLive);
    }

    /**
     * Losing the network ends the attempt completely, including the binding; the callback itself
     * stays registered.
     */
    private void onNetworkLost(Network network) {
        AppLogger.logDebug("onLost:" + network.toString());
        resetConnection();
    }

    public void clearConnecting(boolean value) {
        connecting = false;
    }

    /**
     * Returns true only when the SSID is non-empty, no request is in flight and the last inverter
     * query is older than timeout. A null inverterLastQuery gives false. It only decides; it does
     * not start a connection itself.
     */
    public boolean requestConnection(String ssid, Long inverterLastQuery, long timeout) {
        if (TextUtils.isEmpty(ssid)) {
            AppLogger.logError("not starting connection process. SSID is empty");
            return false;
        }
        if (isConnecting()) {
            AppLogger.logDebug("network already requested..");
            return false;
        }
        return hasTimedOut(inverterLastQuery, timeout);
    }

    public void recheckWifi() {
        checkWifiConnected();
    }

    /**
     * For example, a request made at 1,000,000 ms and read at 1,004,500 ms gives 4500.
     */
    public Long getElapsedSinceConnect() {
        if (connectStartTime == null) {
            return null;
        }
        return System.currentTimeMillis() - connectStartTime;
    }

    public boolean isConnecting() {
        return connecting;
    }

    /**
     * Re-applies the binding only while on the inverter network. It prefers the exact network from
     * the last callback and otherwise falls back to bindWifi(false).
     */
    public void refreshNetworkState() {
        if (WifiUtils.isConnectedToInverterNetwork() ) {
            if (currentNetwork != null)
                NetworkBinder.getInstance().bindToNetwork(currentNetwork);
            else
                NetworkBinder.getInstance().bindWifi(false);
        }
    }

    /**
     * Installing a listener also clears connecting, so the new owner starts with no request
     * considered in flight.
     */
    public void setListener(ConnectionListener listener) {
        this.listener = listener;
        this.connecting = false;
    }

    /**
     * Ignored below Q, where connectToWifi makes no network request that could deliver this
     * network.
     */
    public void initCurrentNetwork(Network network) {
        if (!isAtLeastQ()) {
            return;
        }
        AppLogger.logDebug("initCurrentNetwork: " + network);

        this.currentNetwork = network;
    }

    public interface ConnectStepListener {
        void onRequested();
        void onWifiDisabled();
    }

    public interface ConnectionListener {
        void onAttemptSucceeded();
        void onAttemptFailed();

        void onReleased();

        void onReset();

        void onAlreadyConnected();

        void onConnected();
    }
    public boolean hasListener() {
        return listener != null;
    }
    /**
     * Uses a strict comparison: an offset exactly 10,000 ms before now with a timeout of 10,000
     * gives false, and 10,001 ms gives true. A null offset never times out.
     */
    public boolean hasTimedOut(Long offset, long timeout) {
        if (offset == null)
            return false;
        Long elapsed = Long.valueOf(System.currentTimeMillis()) - offset;
        if (elapsed > timeout) {
            return true;
        }

        return false;
    }

 }
