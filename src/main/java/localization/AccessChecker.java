/*
 * A lazily created singleton that answers every access question from whether the active network is
 * connected: isAllowed and hasAccess return that state, and isBlocked returns its opposite.
 */
package localization;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Whether the app can reach its servers now: a connected network is needed before a login or any
 * other cloud call is started.
 */
public class AccessChecker {

    private static AccessChecker instance;

    public static synchronized AccessChecker getInstance() {
        if (instance == null) {
            instance = new AccessChecker();
        }
        return instance;
    }

    public boolean isNetworkAvailable(Context context) {
        // getSystemService can return null, and so can getActiveNetworkInfo when there is no
        // default network; either case counts as offline rather than throwing.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    /**
     * A login may start only while a network is connected.
     */
    public boolean isAllowed(Context context) {
        return isNetworkAvailable(context);
    }

    public boolean hasAccess(Context context) {
        return isAllowed(context);
    }

    /**
     * Blocked while no network is connected.
     */
    public boolean isBlocked(Context context) {
        return !isNetworkAvailable(context);
    }
}
