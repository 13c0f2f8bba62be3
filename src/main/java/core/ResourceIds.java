/*
 * Holds Android string resource ids as static ints that shared code passes to the resource lookup;
 * noInternetConnection and noConnectionMessage name the same string, so either one yields
 * identical text.
 */
package core;

import com.evnelio.apps.activator.R;

/**
 * String resource ids of the messages that shared code shows before translations are loaded.
 */
public final class ResourceIds {
    public static int noInternetConnection = R.string.no_internet_connection;

    public static int noConnectionMessage = R.string.no_internet_connection;

    public static int errorLoginFailed = R.string.error_login_failed;

    public static int errorLoginUnavailable = R.string.error_login_unavailable;

    public static int errorUsernameRequired = R.string.error_username_required;

    public static int errorPasswordRequired = R.string.error_password_required;

    public static int errorTranslationsFailed = R.string.error_translations_failed;
}
