/*
 * Keeps retrying until the device is on the inverter Wi-Fi and the server answers. It stops when a
 * time limit passes or when mobile-data trouble keeps repeating. start posts checkRunnable on the
 * main handler, which either triggers a connect on the worker thread or checks reachability
 * through ServerSyncHelper. A failed connect attempt records the first error time and then does
 * one of three things: it gives up once timeoutMs has passed since then, reports a mobile-data
 * issue after more than three detections in a row, or reports the wait and schedules another
 * check. The running flag is set by start and cleared by pause and release, and it gates both
 * runnables.
 */
package app.activation;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.HandlerThread;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.evnelio.common.utils.AppLogger;

import java.util.concurrent.Executors;

import activator.connection.NetworkBinder;
import activator.connection.WifiUtils;
import core.AppContext;

public class WifiRetryConnector {
    /**
     * A Handler built with no arguments takes the looper of the constructing thread, so this
     * object must be created on a looper thread; checks run on that thread.
     */
    private Handler mainHandler = new Handler();
    private Handler workerHandler = null;
    private HandlerThread workerThread = null;
    /**
     * Time of the earliest failure since the last success or clear. A null value means no failure
     * yet, which turns off both the timeout and the elapsed report.
     */
    private Long errorTimestamp = null;
    private RetryListener listener;
    private int timeoutMs;
    /**
     * Counts consecutive attempts that detected mobile data over the inverter Wi-Fi; any attempt
     * without that detection resets it to zero.
     */
    private int failureCount = 0;

    private boolean running = false; // task will not be runned if false

    public interface RetryListener {
        void onConnected();
        void onWaitedFor(long elapsedTimeMs);
        void onGaveUp();
        void onMobileDataIssue();
    }

    public WifiRetryConnector(RetryListener listener, int timeoutMs) {
        errorTimestamp = null;
        workerThread = new HandlerThread("HandlerThread");
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());
        this.listener = listener;
        this.failureCount = 0;
        this.timeoutMs = timeoutMs;
    }


    public void start() {
        running = true;
        startAttempt(true);
    }

    public void pause() {
        running = false;
        cancelCallbacks();
    }

    /**
     * Ends the worker looper. A check already posted to the main handler still runs but returns at
     * once because running is false.
     */
    public void release() {
        running = false;
        if (workerThread != null) {
            workerThread.quit();
        }
    }

    /**
     * delayMs applies only when immediate is false, and a null delay falls back to 5000 ms. Queued
     * check and connect runnables are removed first, so only this new check stays pending.
     */
    private void scheduleCheck(Integer delayMs, boolean immediate) {
        cancelCallbacks();
        if (mainHandler != null)
            mainHandler.postDelayed(checkRunnable, immediate ? 0 : delayMs != null ? delayMs : 5 * 1000);
    }

    private void cancelCallbacks() {
        if (workerHandler != null)
            workerHandler.removeCallbacks(connectRunnable);
        if (mainHandler != null)
            mainHandler.removeCallbacks(checkRunnable);
    }

    private Runnable checkRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            if (!running) {
                return;
            }
            // When the device is off the inverter network, a connect is posted to the worker at
            // once; otherwise connecting is skipped and only reachability is verified.
            if (!WifiUtils.isConnectedToInverterNetwork()) {
                scheduleConnect(true);
            }
            else {
                 checkReachability();
            }
        }
    };

    private void recordErrorTime() {
        long now = System.currentTimeMillis();
        // Keeps the earliest failure time, so repeated failures do not push the timeout back. The
        // now < errorTimestamp case moves it earlier if the clock has gone backwards.
        if (errorTimestamp == null || now < errorTimestamp) {
            errorTimestamp = now;
        }
    }

    private boolean isTimedOut() {
        return isTimedOutLogged(false);
    }

    private boolean isTimedOutLogged(boolean silent) {
        if (errorTimestamp == null) {
            return false;
        }
        Long timeElapsed = Long.valueOf(System.currentTimeMillis()) - errorTimestamp;
        if (!silent) {
            AppLogger.logDebug("ConnectToWifiManager: Time elapsed since error occurred: " + timeElapsed + " ms  (timeout after: " + timeoutMs + " ms)");
        }
        // For example, an error at 20,000 ms, a current time of 50,500 ms and timeoutMs of 30,000
        // give 30,500 > 30,000, so the retries have timed out.
        return timeElapsed > timeoutMs;
    }

    private boolean isMobileDataIssue() {
        boolean connectivityIssue = WifiUtils.isMobileDataOverInverterWifi();
        if (connectivityIssue) {
            this.failureCount++;
            AppLogger.logDebug("ConnectToWifiManager: mobileDataConnectivityIssue attempt: " + this.failureCount);
            // Four detections in a row are needed: counts 1 to 3 return false and count 4 returns
            // true. The count is not reset when true is returned.
            if (this.failureCount > 3) {
                return true;
            }
        }
        else {
            this.failureCount = 0;
        }

        return false;
    }
    /**
     * The timeout is tested before the mobile-data check, so once the time limit has passed the
     * failure count is no longer advanced.
     */
    private void onAttemptFailure() {
        AppLogger.logDebug("ConnectToWifiManager: onConnectionAttemptFailure");

        recordErrorTime();
        if (isTimedOut()) {
            AppLogger.logDebug("ConnectToWifiManager: onConnectionAttemptFailure: We have waited too much time and weren't able to recover.. giving up..");
            notifyGaveUp();
        }
        else if (isMobileDataIssue()) {
            AppLogger.logDebug("ConnectToWifiManager: It seems like there's an issue with auto connect to wifi. We'll show an informative screen instructing user to turn off mobile data");
            notifyMobileDataIssue();
        }
        else {
            // recordErrorTime has just set errorTimestamp, so the listener always receives a wait
            // time here; startAttempt(false) then waits 5000 ms before the next check.
            reportElapsed();
            startAttempt(false);
        }
    }

    private void notifyGaveUp() {
        if (listener != null) {
            listener.onGaveUp();
        }
    }

    private void notifyMobileDataIssue() {
        if (listener != null) {
            listener.onMobileDataIssue();
        }
    }

    /**
     * Removes any queued check or connect so no further attempt runs after success; notifySuccess
     * then clears the error time, so a later failure starts a new timeout window.
     */
    private void handleReachable() {
        cancelCallbacks();
        notifySuccess();
    }

    private void notifySuccess() {
        clearErrorTimestamp();
        if (listener != null) {
            listener.onConnected();
        }
    }

    /**
     * Reached from checkRunnable when the device is already on the inverter network. An
     * unreachable server schedules a connect after 5000 ms instead of recording a failure; only
     * that later attempt can advance the timeout.
     */
    private void checkReachability() {
        NetworkBinder.getInstance().bindWifi(false);
        ServerSyncHelper.getInstance().check(new ServerSyncHelper.ResultCallback() {
            @Override
            public void onResult(Boolean reachable) {
                if (reachable) {
                    handleReachable();
                } else {
                    AppLogger.logDebug("ConnectToWifiManager: Although it appears that we're connected to WIFI, it seems that the wifi is not reachable..");
                    scheduleConnect(false);
                }
            }
        });
    }

    private void reportElapsed() {
        if (errorTimestamp == null) {
            return;
        }
        Long now = System.currentTimeMillis();
        if (listener != null) {
            listener.onWaitedFor(now - errorTimestamp);
        }
    }

    /**
     * Runs on the worker thread. When connectToWifi reaches the attempt, including through its
     * exception path, it calls back once and the result leads to success or onAttemptFailure. The
     * early returns for a simulation server or a missing WifiManager produce no callback, so no
     * further retry is scheduled from here.
     */
    private Runnable connectRunnable = new Runnable()
    {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            connectToWifi(new AttemptCallback() {
                @Override
                public void onConnectionAttempt() {
                    AppLogger.logDebug("ConnectToWifiManager: onConnectionAttempt");
                    if (WifiUtils.isConnectedToInverterNetwork()) {
                        AppLogger.logDebug("ConnectToWifiManager: Seems like we're connected to inverter network, checking for reachability..");
                        ServerSyncHelper.getInstance().check(new ServerSyncHelper.ResultCallback() {
                            @Override
                            public void onResult(Boolean reachable) {
                                if (reachable) {
                                    handleReachable();
                                } else {
                                    AppLogger.logDebug("ConnectToWifiManager: Although it appears that we're connected to WIFI, it seems that the wifi is not reachable..");
                                    onAttemptFailure();
                                }
                            }
                        });
                    } else {
                        onAttemptFailure();
                    }
                }
            });
        }
    };

    private void scheduleConnect(boolean immediate) {
        cancelCallbacks();
        if (workerHandler != null)
            workerHandler.postDelayed(connectRunnable, immediate ? 0 : 5 * 1000);
    }

    public void startAttempt(boolean immediate) {
        scheduleCheck(null, immediate);
    }

    /**
     * Runs one attempt on a new single-thread executor with a null callback, so no result is
     * reported to anyone.
     */
    public static void connectInBackground() {
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                connectToWifi(null);
            }
        });
    }


    /**
     * Uses the WifiConfiguration API: it adds a WPA2-PSK configuration for the session SSID,
     * enables it while disabling the other saved networks, and asks the radio to reconnect.
     */
    public static void connectToWifi(AttemptCallback callback) {
        if (MappingManager.getInstance().isSimulationServer()) {
            AppLogger.logDebug("skipping ConnectToWiFi in simulation mode");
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
            if (!WifiUtils.isSsidBroadcasting()) {
                AppLogger.logDebug("-> WiFi isn't broadcasting.. Can't find network SSID: " + SetAppSession.getInstance().getSsid() + " in Wi-Fi list... ");
            }
            NetworkBinder.getInstance().bindWifi(false);
            if (!wm.isWifiEnabled()) {
                wm.setWifiEnabled(true);
            }

            WifiConfiguration wc = new WifiConfiguration();
            // WifiManager expects a plain-text SSID and passphrase wrapped in double quotes;
            // without the quotes they would be read as hex.
            wc.SSID = String.format("\"%s\"", SetAppSession.getInstance().getSsid());
            wc.preSharedKey = String.format("\"%s\"", SetAppSession.getInstance().getPassword());
            wc.hiddenSSID = false;
            wc.status = WifiConfiguration.Status.ENABLED;
            wc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            wc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            wc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            wc.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
            wc.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
            wc.allowedProtocols.set(WifiConfiguration.Protocol.RSN);

            int netId = wm.addNetwork(wc);
            if (netId == -1) {
                AppLogger.logDebug("WifiManager AddNetwork returned -1");
                FirebaseCrashlytics.getInstance().recordException(new Exception("WifiManager AddNetwork returned -1"));
            }
            wm.enableNetwork(netId, true);
            wm.reconnect();
            if (callback != null) {
                callback.onConnectionAttempt();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            String message = "ConnectToWiFi Exception: " + e.getMessage();
            AppLogger.logError(message);
            FirebaseCrashlytics.getInstance().recordException(new Exception(message));
            if (callback != null) {
                callback.onConnectionAttempt();
            }
        }
    }

    /**
     * Clearing the error time restarts the timeout window, and the next failure becomes its new
     * starting point.
     */
    public void clearErrorTimestamp() {
        errorTimestamp = null;
    }

    public interface AttemptCallback {
        void onConnectionAttempt();
    }
}
