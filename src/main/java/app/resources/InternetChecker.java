/*
 * Confirms real internet access by polling on a private HandlerThread. checkRunnable probes once
 * and reposts itself every 2 seconds. It calls the Listener with onConnected after three
 * consecutive successful probes, or with onGiveUp once more than 10 probes have run, and then
 * quits that thread's looper. hasInternetAccess first asks the ConnectivityManager for an active
 * network and then requires an empty 204 HTTP reply. Callers create the checker and then call
 * start or startDelayed to queue the first probe.
 */
package app.resources;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.evnelio.common.utils.AppLogger;

import activator.connection.NetworkBinder;
import core.AppContext;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class InternetChecker {

    /**
     * Consecutive successful probes; any failed probe resets it to zero, so three passes in a row
     * are needed.
     */
    private int successCount;
    /**
     * Probes run so far; checkRunnable gives up once this exceeds 10, which allows 11 probes
     * (attempts 0 through 10).
     */
    private int attempts;



    public interface Listener {
        void onGiveUp();
        void onConnected();
    }
    private HandlerThread handlerThread = null;
    private Handler handler = null;
    private final Listener listener;


    /**
     * Runs on the handler thread, so the listener callbacks arrive on that thread and not on the
     * main thread.
     */
    private Runnable checkRunnable = new Runnable() {
        public void run() {
            if (attempts > 10){
                AppLogger.logDebug("We tried checking for internet connectivity too many times, giving up.");
                if(listener != null){
                    listener.onGiveUp();
                }
                // Quitting the looper ends the handler thread; a later startDelayed then sees
                // postDelayed fail and builds a new thread.
                Looper.myLooper().quit();
                return;
            }
            else {
                attempts++;
                if (hasInternetAccess()){
                    successCount++;
                    AppLogger.logDebug("   We have validated that we are connected to the internet.");
                    if (successCount >= 3){
                        AppLogger.logDebug("   -> After a few successful attempts we can assume that we're connected to the internet");
                        if(listener != null){
                            listener.onConnected();
                        }
                        Looper.myLooper().quit();
                        return;
                    }
                }
                else {
                    AppLogger.logDebug("    Not connected to the internet.");
                    successCount = 0; // reset the success count in case we had a temporal success but later we disconnected
                }
                // Reached after a failure or after a success below three; for example, probes
                // pass, pass, fail, pass leave successCount at 1 and schedule another probe.
                handler.postDelayed(this, 2000);
            }
        }
    };

    public InternetChecker(Listener listener){
        this.listener = listener;
        // Each instance starts its own thread, which is quit once the checker reports to its
        // listener.
        handlerThread = new HandlerThread("HandlerThread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    /**
     * Checks once for real internet access by requesting an endpoint that answers
     * with an empty 204 response.
     */
    public static boolean hasInternetAccess() {
        if (isNetworkAvailable()) {
            try {
                HttpURLConnection urlc = (HttpURLConnection) (new URL("https://clients3.google.com/generate_204").openConnection());
                urlc.setRequestProperty("User-Agent", "Android");
                urlc.setRequestProperty("Connection", "close");
                // Both the connect and read timeouts are set so a stalled server cannot block the check.
                urlc.setConnectTimeout(1500);
                urlc.setReadTimeout(1500);
                urlc.connect();
                // Both conditions must hold: a 200 reply, or a reply whose length is unknown (-1),
                // counts as no access, and any IOException, including a timeout, falls through to
                // false.
                return (urlc.getResponseCode() == 204 && urlc.getContentLength() == 0);
            } catch (IOException e) {
                AppLogger.logDebug("    HasInternetAccess: Error checking internet connection: " + e.getMessage());
            }
        } else {
            AppLogger.logDebug("   HasInternetAccess: No network available.");
        }
        return false;
    }

    private static boolean isNetworkAvailable() {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) AppContext.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                // From API 23 the active Network is checked, and older releases use NetworkInfo;
                // only the presence of an active network is tested here, and the HTTP probe
                // confirms actual reachability.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Network activeNetwork = connectivityManager.getActiveNetwork();
                    return activeNetwork != null;
                } else {
                    android.net.NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                    return info != null;
                }
            }
        }catch (Exception e) {
            // Any failure while reaching the service counts as no network.
            AppLogger.logDebug("isNetworkAvailable exception: " + e.getMessage());
        }
        return false;
    }

    public void start() {
        startDelayed(0);
    }

    public void startDelayed(long millis) {
        // The network binding is released before the first probe is queued.
        NetworkBinder.getInstance().releaseBinding();
        // postDelayed returns false when the handler's looper has quit, as happens after an
        // earlier run reported to the listener; a new HandlerThread and Handler are then created
        // and the runnable is posted on them.
        if (handler != null && !handler.postDelayed(checkRunnable, millis)) {
            handlerThread = new HandlerThread("HandlerThread");
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
            handler.postDelayed(checkRunnable, millis);
        }
    }
}
