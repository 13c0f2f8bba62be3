/*
 * Polls the server's status endpoint on a Handler timer and treats failed polls, lost networks and
 * IP changes as the start of an error window. A valid status reply closes the window and schedules
 * the next poll after keepAliveDelay, 30 seconds by default. While errors persist, polls are
 * spaced at most 10 seconds apart and, outside soft mode, Wi-Fi recovery runs through scans and
 * connection requests. Once the window passes two minutes, or the reply's serial number does not
 * match the session, polling stops and the callback's onGiveUp is called. start registers the
 * listeners and fires the first poll, and deactivate makes late network callbacks return early.
 */
package app.activation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.regex.Pattern;

import activator.connection.ReceiverManager;
import activator.connection.WifiUtils;
import app.cert.Notification;
import app.cert.Status2;
import com.evnelio.common.utils.AppLogger;
import com.evnelio.common.utils.NetworkListener;
import core.AppContext;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class KeepAliveManager implements NetworkListener {
    /**
     * The one outstanding status request. Each new request cancels the previous one, which lets
     * onFailure tell a superseded call apart from a real failure.
     */
    private Call<ResponseBody> keepAliveCall;
    /**
     * Wall-clock start of the current error window, or null while healthy. It drives the give-up
     * timeout, the 10-second retry cap and the 20-second recovery thresholds.
     */
    private Long lastErrorTime = null;
    /**
     * Created without a Looper argument, so it binds to the constructing thread's Looper and every
     * poll is posted back to that thread.
     */
    private Handler handler = new Handler();
    private WifiScanReceiver wifiScanReceiver;
    /**
     * Time the last Wi-Fi scan was started, used to allow at most one scan every 20 seconds;
     * cleared once a reconnect succeeds.
     */
    private Long lastWifiScanTime;
    /**
     * Set when refreshIpAddress reports a failover, so the next valid status notifies
     * onAlreadyConnected exactly once.
     */
    private boolean reconnectPending = false;
    private KeepAliveCallback callback;
    /**
     * In soft mode any response counts as alive without decoding. A failure below Android Q clears
     * the connection and polls again without opening an error window.
     */
    protected boolean softMode = false;
    private boolean active = true;
    /**
     * Optional polling interval in ms; null falls back to 30000.
     */
    private Integer keepAliveDelay;
    private String caller;
    private final int retryDelay = 10000;
    private boolean reportStatus = false;
    private final int giveUpTimeout = 120000; // General Timeout is 2 minutes
    /**
     * Static, so the value is shared by every instance and read on each reconnect request.
     */
    private static long connectivityRecoveryDelay = 60000L; // 60 seconds
    /**
     * Set when the scan receiver asks for a reconnect. The next valid status logs the seconds
     * elapsed since then and clears it.
     */
    private Long communicationIssueTime;
    /**
     * Set by onAttemptSucceeded and consumed by onConnected to report how long the reconnect took.
     */
    private Long reconnectAttemptTime;


    public KeepAliveManager(KeepAliveCallback callback) {
        this(callback, false);
    }

    public KeepAliveManager(KeepAliveCallback callback, boolean softMode) {
        this(callback, softMode, false);
    }

    /**
     * With a null callback, both callback and caller stay null; caller then prints as "null" in
     * log lines.
     */
    public KeepAliveManager(KeepAliveCallback callback, boolean softMode, boolean reportStatus) {
        lastErrorTime = null;
        if (callback != null) {
            this.callback = callback;
            caller = callback.getCaller();
        }
        this.softMode = softMode;
        this.reportStatus = reportStatus;
    }

    /**
     * Affects all instances, but only for reconnect requests made after the call.
     */
    public static void setConnectivityRecoveryDelay(long delayMillis) {
        AppLogger.logDebug("KeepAliveManager: UpdateConnectivityRecoveryDelay: " + delayMillis);
        connectivityRecoveryDelay = delayMillis;
    }

    // send a GetStatus command in order to check server side
    private void sendKeepAlive() {
        sendKeepAliveRequest(true);
    }

    /**
     * allowRetry is false only for the one-off probe from onNetworkChanged. When false, a failure
     * skips the soft-mode disconnect-and-retry and the reconnect attempt after onKeepAliveFailed.
     */
    private synchronized void sendKeepAliveRequest(boolean allowRetry) {
        if (!active)
            return;

        if (keepAliveCall != null)
            keepAliveCall.cancel();

        keepAliveCall = ServiceClient.getInstance().getPrimaryApi().getStatus();
        keepAliveCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Cancelled calls are ignored, because each new request and each cancelKeepAlive
                // cancels the previous call, and that call's failure must not count as an error.
                if (!call.isCanceled()) {
                    if (!active)
                        return;

                    AppLogger.logDebug("   " + caller + ": Keep Alive (getStatus) Failed  (Callback Error Message: -> " + t.getMessage() + ")");
                    boolean haFailover = PortiaManager.getInstance().refreshIpAddress();
                    if (haFailover) {
                        reconnectPending = true;
                    }


                    if(WifiConnector.isAtLeastQ()){
                        WifiConnector.getInstance().refreshNetworkState();
                    }


                    // Only reached in soft mode below Android Q. Saved networks are dropped and
                    // reconnected, and the next poll uses the normal delay because no error time
                    // is marked.
                    if (softMode && allowRetry && !WifiConnector.isAtLeastQ()) {
                        clearConnection();
                        scheduleKeepAlive(false);
                    } else {
                        onKeepAliveFailed();
                        // onKeepAliveFailed may already have given up; isTimedOut is then true and
                        // the reconnect is skipped.
                        if (allowRetry && !isTimedOut()) {
                            reconnectIfFailingTooLong();
                        }
                    }
                }
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (!active)
                    return;

                // Any response, even an HTTP error, keeps soft mode alive. lastErrorTime is not
                // reset here.
                if (softMode) {
                    AppLogger.logDebug("       " + caller + ": Soft Mode Keep Alive..");
                    scheduleKeepAlive(false);
                    return;
                }

                Status2 status = null;
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        try {
                            // A decode failure, like any exception in this block, is caught below
                            // and counted as a failed poll.
                            status = Status2.ADAPTER.decode(body.bytes());
                            logWifiSignal();
                            // validateStatus has already recorded the failure or given up, so this
                            // returns without scheduling another poll.
                            if(!validateStatus(status)){
                                return;
                            }
                            if (callback != null) {
                                if (reconnectPending) {
                                    reconnectPending = false;
                                    callback.onAlreadyConnected();
                                }
                                if (reportStatus)
                                    callback.onStatus(status.notification);

                                // Reports that retrying has ended.
                                callback.onRetry(false);

                                if (wifiScanReceiver != null) {
                                    wifiScanReceiver.unregister();
                                }

                                if(communicationIssueTime != null) {
                                    Bundle params = new Bundle();
                                    // Whole seconds since the reconnect request, e.g. a request at
                                    // 100000 ms and success at 145500 ms logs 45.
                                    int timeElapsed = (int) ((System.currentTimeMillis() - communicationIssueTime) / 1000);
                                    params.putInt("time", timeElapsed);
                                    FirebaseAnalytics.getInstance(AppContext.getInstance().getContext()).logEvent("Communication_Issues_Reconnect_Success",
                                            params);
                                    communicationIssueTime = null;
                                    lastWifiScanTime = null;
                                }
                            }

                        } catch (final Exception e) {
                            String errorMsg = caller + ": KeepAlive - getStatus Exception:" + e.getMessage();
                            AppLogger.logError(errorMsg);
                            e.printStackTrace();
                            Exception exception = new Exception(errorMsg);
                            FirebaseCrashlytics.getInstance().recordException(exception);

                            onKeepAliveFailed();
                            return;
                        }
                        AppLogger.logDebug("       " + caller + ": Keep Alive..");
                        // Only a valid, decoded status reaches this point, so only a valid status
                        // ends the error window and restores the full polling delay.
                        lastErrorTime = null; // reset timer
                        scheduleKeepAlive(false);
                    } else {
                        // A successful response with no body still counts as a failure.
                        onKeepAliveFailed();
                    }
                } else {
                    onKeepAliveFailed();
                }
            }
        });
    }

    private void logWifiSignal() {
        int wifiLevel = WifiUtils.getWifiSignalLevel();
        if (wifiLevel != -1) {
            AppLogger.logDebug("       Wifi Signal Strength: " + wifiLevel);
        }
    }

    /**
     * Keeps the earliest error time, so repeated failures do not extend the window. It is
     * overwritten only when unset or when the clock reads earlier: stored 1000, now 500 gives 500.
     */
    private void markErrorTime() {
        long now = System.currentTimeMillis();
        if (lastErrorTime == null || (now < lastErrorTime)) { // basically, never save the latest time in the future - so time jumps are handled gracefully
            lastErrorTime = now;
        }
    }

    /**
     * Either gives up once the two-minute window has passed, or schedules a retry and, under the
     * conditions below, starts Wi-Fi recovery. The retry must be scheduled before recovery starts,
     * because scheduling unregisters the scan receiver that recovery may register.
     */
    private void onKeepAliveFailed() {
        markErrorTime();
        logElapsedTime();

        if (isTimedOut()) { // General Timeout of 2 Minutes
            AppLogger.logDebug(caller + ": Keep Alive - Giving up.");
            stopKeepAlive();
            if (callback != null) {
                callback.onGiveUp();
            }
        } else {
            AppLogger.logDebug("   " + caller + ": Keep Alive Retry..");
            scheduleKeepAlive(false);
            // Retry Connection every 10 seconds
            if (!softMode && callback != null && ((!WifiUtils.isConnectedToInverterNetwork() && WifiConnector.isAtLeastQ()) || (lastErrorTime != null && System.currentTimeMillis() - lastErrorTime > 20 * 1000))) {
                callback.onRetry(true);
                startWifiRecovery();
            }
        }
    }

    private void clearConnection() {
        WifiUtils.disconnectAndCleanSavedNetworks();
        WifiRetryConnector.connectToWifi(null);
    }

    /**
     * On Android Q and later, the reconnect happens only if requestConnection accepts the error
     * start and recovery delay. Below Q, it disconnects and reconnects unconditionally.
     */
    private void reconnectIfFailingTooLong() {
        if (WifiConnector.isAtLeastQ()) {
            if (WifiConnector.getInstance().requestConnection(SetAppSession.getInstance().getSsid(), lastErrorTime, connectivityRecoveryDelay)) {
                AppLogger.logDebug("we've been failing for too long.. we will try to reconnect.");
                WifiConnector.getInstance().recheckWifi();
            }
        } else {
            clearConnection();
        }
    }

    private void logNetworkLost() {
        // Counts a lost network only while an error window is already open.
        if (active && lastErrorTime != null) {
            FirebaseAnalytics.getInstance(AppContext.getInstance().getContext()).logEvent("Network_Lost_Keep_Alive", new Bundle());
        }
    }

    private void logReconnectAttempt() {
        reconnectAttemptTime = System.currentTimeMillis();
        FirebaseAnalytics.getInstance(AppContext.getInstance().getContext()).logEvent("Reconnect_Attempt_Keep_Alive", new Bundle());
    }

    private void logReconnectSuccess() {
        if (reconnectAttemptTime != null) {
            int time = (int) ((System.currentTimeMillis() - reconnectAttemptTime) / 1000L);
            Bundle params = new Bundle();
            params.putInt("time", time);
            FirebaseAnalytics.getInstance(AppContext.getInstance().getContext()).logEvent("Reconnect_Success_Keep_Alive", params);
            reconnectAttemptTime = null;
        }
    }

    /**
     * Cancels any pending run, in-flight call and scan receiver first, so at most one poll is
     * pending.
     */
    private void scheduleKeepAlive(boolean now) {
        if (handler != null) {
            cancelKeepAlive(true);

            // When an error window is open outside soft mode, the delay is capped at retryDelay.
            // For example, keepAliveDelay 45000 becomes min(45000, 10000) = 10000, and now gives
            // 0.
            int delay = now ? 0 : (keepAliveDelay != null ? keepAliveDelay : 30 * 1000); // get default delay
            if (lastErrorTime != null && !softMode) {
                delay = Math.min(delay, retryDelay);
            }

            AppLogger.logDebug("startKeepAliveRunnable with delay: " + delay);
            handler.postDelayed(keepAliveRunnable, delay);
        }
    }

    /**
     * On Android Q and later, once errors have lasted at least 20 s and no scan has started in the
     * last 20 s, it registers the scan receiver and starts a scan. If the scan starts, the
     * receiver decides on reconnection. Otherwise it falls through to a direct reconnect request.
     * Below Q, it only starts a background connect.
     */
    private void startWifiRecovery() {
        if (active) {
            if (WifiConnector.isAtLeastQ()) {
                WifiConnector.getInstance().refreshNetworkState();
                if (lastErrorTime != null) {
                    long current = System.currentTimeMillis();
                    if ((current - lastErrorTime) / 1000 >= 20) {
                        if (lastWifiScanTime == null || (current - lastWifiScanTime) / 1000 >= 20) { // limit to every 20 seconds
                            try {
                                if (wifiScanReceiver == null) {
                                    wifiScanReceiver = new WifiScanReceiver();
                                }
                                wifiScanReceiver.register();
                                AppLogger.logDebug("Keep Alive - register receiver. mLastErrorTime: " + lastErrorTime + ", mLastWifiScan: " + lastWifiScanTime);
                            } catch (Exception ex) {
                            }
                            if (WifiUtils.startWifiScan()) {
                                lastWifiScanTime = current;
                                return;
                            }
                        }
                    }
                }

                // fall through (if didn't return yet)
                reconnectIfFailingTooLong();
            } else {
                WifiRetryConnector.connectInBackground();
            }

        }
    }

    /**
     * A null status is a failure. A serial mismatch stops polling and gives up without opening an
     * error window.
     */
    private boolean validateStatus(Status2 status){
        if (status==null) {
            AppLogger.logDebug(callback.getCaller() + ": Error - Status is null");
            onKeepAliveFailed();
            return false;
        }
        // The reply's serial is matched as a literal, case-insensitive substring of the session
        // serial, so "ab12" matches "XAB12Y".
        if(status.serialNumber != null && Pattern.compile(Pattern.quote(status.serialNumber), Pattern.CASE_INSENSITIVE).matcher(SetAppSession.getInstance().getSerialNumber()).find()) {
            return true;
        } else {
            WifiUtils.reportInvalidSerial(status.serialNumber);
            stopKeepAlive();
            AppLogger.logDebug(callback.getCaller() + ": Network Error - : Invalid Serial.");
            if (callback != null) {
                callback.onGiveUp();
            }
            return false;
        }
    }

    /**
     * True only when more than 120000 ms have passed since the first error; exactly 120000 is not
     * yet timed out.
     */
    public boolean isTimedOut() {
        if (lastErrorTime != null) {
            long timeElapsed = getElapsedTime();
            return timeElapsed > giveUpTimeout;
        }
        return false;
    }

    /**
     * Opens an error window if none is open, so the rescheduled poll is capped to 10 s outside
     * soft mode.
     */
    public void onIpChange() {
        AppLogger.logDebug("KeepAliveManager: onIpChange");
        markErrorTime();
        scheduleKeepAlive(false);
    }

    /**
     * active is set before scheduling, because a poll that runs while inactive returns
     * immediately. The WifiConnector listener is installed only on Android Q and later.
     */
    public void start() {
        active = true;
        ReceiverManager.getInstance4().addListener(this);
        startKeepAliveNow();
        if(WifiConnector.isAtLeastQ()) {
            WifiConnector.getInstance().setListener(wifiCallback);
        }
    }

    /**
     * Removing the listener and cancelling work cannot stop callbacks already queued, which is why
     * they check active.
     */
    public void deactivate() {
        active = false;
        ReceiverManager.getInstance4().removeListener(this);
        stopKeepAlive();
    }

    public void logElapsedTime() {
        if (lastErrorTime != null) {
            long timeElapsed = getElapsedTime();
            AppLogger.logDebug("Time elapsed since error occurred: " + timeElapsed + " ms  (timeout after: " + giveUpTimeout + " ms)");
        }
    }

    public void setKeepAliveDelay(Integer keepAliveDelay) {
        this.keepAliveDelay = keepAliveDelay;
    }

    public void startKeepAliveNow() {
        scheduleKeepAlive(true);
    }

    public void stopKeepAlive() {
        cancelKeepAlive(false);
    }

    /**
     * The flag only suppresses the log line. Both paths remove the pending run, cancel the call
     * and unregister the scan receiver.
     */
    public void cancelKeepAlive(boolean reschedule) {
        if(!reschedule) {
            AppLogger.logDebug("       " + caller + ": Stopping Keep Alive..");
        }
        if (handler != null) {
            handler.removeCallbacks(keepAliveRunnable);
        }

        if (keepAliveCall != null) {
            keepAliveCall.cancel();
        }

        if (wifiScanReceiver != null) {
            wifiScanReceiver.unregister();
        }
    }


    private Runnable keepAliveRunnable = new Runnable() {
        @Override
        public void run() {
            sendKeepAlive();
        }
    };

    @Override
    public void onNetworkChanged() {
        if (WifiUtils.isConnectedToWrongWifi()) {
            AppLogger.logDebug("KeepAliveManager: onConnect - > connected to wrong wifi network.");
            // An immediate probe without the retry side effects. It bypasses the Handler and
            // cancels any in-flight call, but leaves a pending scheduled run in place.
            sendKeepAliveRequest(false);
        }
    }


    /**
     * Returns 0 while no error window is open.
     */
    public Long getElapsedTime() {
        Long timeElapsed = lastErrorTime == null ? 0 : System.currentTimeMillis() - lastErrorTime;
        return timeElapsed;
    }

    private class WifiScanReceiver extends BroadcastReceiver {

        /**
         * Prevents double registration. unregister clears it even if the system call fails.
         */
        boolean registered = false;

        public WifiScanReceiver() {
        }

        public void register() {
            if (!registered) {
                try {
                    Context context = AppContext.getInstance().getContext();
                    IntentFilter filter = new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
                    AppContext.getInstance().getContext();
                    // Registered as not exported, so only the system's scan broadcasts reach the
                    // receiver.
                    context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
                    registered = true;
                } catch (Exception ex) {
                    // can't register
                }
            }
        }

        public void unregister() {
            registered = false;
            try {
                AppContext.getInstance().getContext().unregisterReceiver(this);
            } catch (Exception ex) {
                // receiver is not registered
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() != null) {
                AppLogger.logDebug("KeepAliveManager: WifiReceiver - > wifiReceiver onReceive");
                if (intent.getAction().equalsIgnoreCase(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
                    AppLogger.logDebug("KeepAliveManager: WifiReceiver - > onReceive SCAN_RESULTS_AVAILABLE_ACTION");

                    if (WifiUtils.isConnectedToInverterNetwork()) {
                        AppLogger.logDebug("KeepAliveManager: WifiReceiver - > IsConnectedToInverterNetwork");
                        unregister();
                        return;
                    }

                    if(WifiUtils.isSsidBroadcasting()) {
                        // request immediate connection
                        if(WifiConnector.getInstance().requestConnection(SetAppSession.getInstance().getSsid(), 0L, 0L)){
                            AppLogger.logDebug("we've been failing for a while now and we see that the SSID is broadcasting.. let's try to recover now.");
                            WifiConnector.getInstance().recheckWifi();

                            // Log when we have issues on Android Q+
                            communicationIssueTime = System.currentTimeMillis();
                            Bundle params = new Bundle();
                            if (lastErrorTime != null) { // work around to prevent NPE
                                // Whole seconds of failure so far, e.g. an error window opened
                                // 30500 ms ago logs 30.
                                int timeOfIssues = (int) ((System.currentTimeMillis() - lastErrorTime) / 1000);
                                params.putInt("time", timeOfIssues);
                            }
                            FirebaseAnalytics.getInstance(AppContext.getInstance().getContext()).logEvent("Communication_Issues_WiFi_Try_Reconnect",
                                    params);

                            unregister();
                        }

                    } else {
                        AppLogger.logDebug("KeepAliveManager: WifiReceiver - > WiFi isn't broadcasting.. Can't find network SSID: " + SetAppSession.getInstance().getSsid() + " in Wi-Fi list...");
                        return;
                    }
                }
            }
        }
    }

    /**
     * Implemented by the owner to receive keep-alive results; getCaller is read once in the
     * constructor for log lines.
     */
    public interface KeepAliveCallback {
        String getCaller();

        void onAlreadyConnected();

        void onStatus(Notification status);

        void onGiveUp();

        void onRetry(boolean retrying); // used to notify when retrying.
    }

    /**
     * Installed on WifiConnector only by start on Android Q and later. It turns connection events
     * into resets, failures or give-ups.
     */
    private WifiConnector.ConnectionListener wifiCallback = new WifiConnector.ConnectionListener() {

        @Override
        public void onAttemptSucceeded() {
            logReconnectAttempt();
        }

        @Override
        public synchronized void onAttemptFailed() {
            if (active && callback != null) {
                AppLogger.logDebug("ConnectToWifiManager: onWifiDisabled");
                callback.onGiveUp();
            }
        }

        @Override
        public synchronized void onReset() {
            if (active && callback != null) {
                AppLogger.logDebug("KeepAliveManager (ConnectToWifiManager): onNetworkRequestError");
                if (!WifiUtils.isConnectedToInverterNetwork()) {
                    callback.onGiveUp();
                } else {
                    AppLogger.logDebug("it looks like we're connected to wifi (maybe due to manual mode), so not marking as failure");
                    scheduleKeepAlive(true); // since we're probably connected, start checking right now.
                }
            }
        }

        @Override
        public void onAlreadyConnected() {
            if (active) {
                AppLogger.logDebug("KeepAliveManager (ConnectToWifiManager): onAlreadyConnected");
                resetAndScheduleNow();
            }
        }

        // Closes the error window so the immediate poll and any later scheduling use the normal
        // delay.
        private void resetAndScheduleNow() {
            lastErrorTime = null;
            scheduleKeepAlive(true);
        }

        @Override
        public synchronized void onReleased() {
            if (active) {
                AppLogger.logDebug("KeepAliveManager (ConnectToWifiManager): onNetworkLost");
                logNetworkLost();
                onKeepAliveFailed();
            }
        }

        @Override
        public synchronized void onConnected() {
            if (active) {
                AppLogger.logDebug("KeepAliveManager (ConnectToWifiManager): onConnected");
                logReconnectSuccess();
                resetAndScheduleNow();
            }
        }
    };
}
