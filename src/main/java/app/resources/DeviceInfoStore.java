/*
 * Keeps at most one pending error per device serial in private preferences, saved as the save time
 * in milliseconds, a '|' and the error text. saveError overwrites the entry, reportStoredError
 * sends the text part to Crashlytics and deletes it, and removeExpiredInfo sweeps out entries that
 * are past the age limit or not in that format. reportStoredError doesn't check the age itself, so
 * the week's limit applies only to entries swept before they are reported.
 */
package app.resources;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Map;

import core.AppContext;

/**
 * Errors kept per serial number until the device is seen again, then reported once. An error
 * older than a week is dropped unreported.
 */
public class DeviceInfoStore {

    private static final String PREFS = "device_info_store";
    /**
     * 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms.
     */
    private static final long MAX_AGE_MILLIS = 7L * 24 * 60 * 60 * 1000;

    private static SharedPreferences prefs() {
        return AppContext.getInstance().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void saveError(String serial, String error) {
        if (serial == null || error == null) {
            return;
        }
        // Example: an error "timeout" saved at 1000 ms is stored as "1000|timeout", replacing any
        // earlier error for that serial.
        prefs().edit().putString(serial, System.currentTimeMillis() + "|" + error).apply();
    }

    /**
     * Sends the serial's kept error to Crashlytics and forgets it.
     */
    public static void reportStoredError(String serial) {
        if (serial == null) {
            return;
        }
        String stored = prefs().getString(serial, null);
        if (stored == null) {
            return;
        }
        // Only the text after the first '|' is sent, so error text that itself contains '|' stays
        // whole.
        FirebaseCrashlytics.getInstance().recordException(new Exception(stored.substring(stored.indexOf('|') + 1)));
        prefs().edit().remove(serial).apply();
    }

    public static void removeExpiredInfo() {
        long now = System.currentTimeMillis();
        SharedPreferences.Editor editor = prefs().edit();
        for (Map.Entry<String, ?> entry : prefs().getAll().entrySet()) {
            String value = String.valueOf(entry.getValue());
            try {
                long savedAt = Long.parseLong(value.substring(0, value.indexOf('|')));
                // Example: an entry saved 8 days ago is 691,200,000 ms old, which is over the
                // limit, so it is removed.
                if (now - savedAt > MAX_AGE_MILLIS) {
                    editor.remove(entry.getKey());
                }
            } catch (RuntimeException e) {
                // An entry with no '|' or no number before it can never be aged, so it is removed
                // too.
                editor.remove(entry.getKey());
            }
        }
        // All removals are collected on one editor and applied together.
        editor.apply();
    }
}
