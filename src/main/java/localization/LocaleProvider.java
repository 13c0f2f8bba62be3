package localization;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;

/**
 * The user's preferences that outlive a session: the chosen locale (language and country joined
 * by an underscore, e.g. "en_US"; the device's until one is chosen), the signed-in user's details
 * and role, and whether the session is a demo.
 */
public class LocaleProvider {

    private static final String LOCALE_PREFS = "locale_prefs";
    private static final String KEY_LOCALE = "locale";
    /**
     * The file SessionManager writes the user's details to.
     */
    private static final String USER_PREFS = "sp_user_details";
    private static final String KEY_EMAIL = "user_email";
    private static final String KEY_FULL_NAME = "user_full_name";
    private static final String KEY_ROLE = "user_role";
    private static final String KEY_METRICS = "user_metrics";

    private static LocaleProvider instance;

    private boolean demoMode;

    public static synchronized LocaleProvider getInstance() {
        if (instance == null) {
            instance = new LocaleProvider();
        }
        return instance;
    }

    /**
     * The saved locale; the device's locale while none is saved.
     */
    public String getLocale(Context context) {
        return locale(context).getString(KEY_LOCALE, getDefaultLocale(context));
    }

    public boolean hasLocale(Context context) {
        return locale(context).contains(KEY_LOCALE);
    }

    public void saveLocale(Context context, String locale) {
        locale(context).edit().putString(KEY_LOCALE, locale).apply();
    }

    public Locale getDeviceLocale(Context context) {
        return Locale.getDefault();
    }

    /**
     * The device's locale as a locale code.
     */
    public String getDefaultLocale(Context context) {
        return getDeviceLocale(context).toString();
    }

    public void setUserDetails(Context context, String email, String fullName) {
        user(context).edit().putString(KEY_EMAIL, email).putString(KEY_FULL_NAME, fullName).apply();
    }

    public String getEmail(Context context) {
        return user(context).getString(KEY_EMAIL, "");
    }

    public String getUserEmail(Context context) {
        return getEmail(context);
    }

    /**
     * The e-mail the login screen offers: the last user's until a logout clears it.
     */
    public String getSavedUsername(Context context) {
        return getEmail(context);
    }

    public String getUsername(Context context) {
        return user(context).getString(KEY_FULL_NAME, "");
    }

    /**
     * Logging out saves empty details.
     */
    public void saveUserInfo(Context context, String email, String fullName) {
        setUserDetails(context, email, fullName);
    }

    public void setUserRole(Context context, String role) {
        user(context).edit().putString(KEY_ROLE, role).apply();
    }

    public String getRole(Context context) {
        return user(context).getString(KEY_ROLE, "");
    }

    public void setMetrics(Context context, String metrics) {
        user(context).edit().putString(KEY_METRICS, metrics).apply();
    }

    /**
     * Whether the user asked for the demo login rather than their own account.
     */
    public void setDemoLogin(Context context, boolean demo) {
        demoMode = demo;
    }

    public boolean isDemoMode() {
        return demoMode;
    }

    public void setDemoMode(boolean demoMode) {
        this.demoMode = demoMode;
    }

    private SharedPreferences locale(Context context) {
        return context.getSharedPreferences(LOCALE_PREFS, Context.MODE_PRIVATE);
    }

    private SharedPreferences user(Context context) {
        return context.getSharedPreferences(USER_PREFS, Context.MODE_PRIVATE);
    }
}
