/*
 * Stand-in for the secure-preferences library the app keeps its encryption key and IV in (not
 * served by the registry; the code imports it as storage.SecureStorage). Only the members the app
 * calls; values live in a private SharedPreferences file.
 */
package de.lorsatec.android.securestorage;

import android.content.Context;

public final class SecureStorage {
    private static final String FILE = "secure_storage";

    private SecureStorage() {
    }

    public static String get(String key, Context context, String defaultValue) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    public static void put(String key, String value, Context context) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
