/*
 * A process-wide singleton over two SharedPreferences files plus a few in-memory flags. Locale
 * state lives in one file as a code and a chosen flag: saveLocale stores the account's locale and
 * clears the flag, setLocale stores a device choice and sets it, and readers fall back to the
 * device locale while nothing is stored. User details, role and metrics live in the other file
 * with empty-string defaults. The demo, pending-login, view-only and bypass flags are plain
 * fields, so they start as false in every new process.
 */
package localization;

import android.content.Context;
import android.content.SharedPreferences;

import com.evnelio.common.models.AccessTokenModel;
import com.evnelio.common.utils.TokenUtil;
import com.evnelio.kmmsharedmodule.VirtualCharger.VirtualChargerController;

import java.util.List;
import java.util.Locale;

import core.AppContext;

/**
 * The user's preferences that outlive a session: the chosen locale (language and country joined
 * by an underscore, e.g. "en_US"; the device's until one is chosen), the signed-in user's details
 * and role, and whether the session is a demo.
 */
public class LocaleProvider {

    private static final String LOCALE_PREFS = "locale_prefs";
    private static final String KEY_LOCALE = "locale";
    private static final String KEY_CHOSEN = "locale_chosen";
    /**
     * The file SessionManager writes the user's details to.
     */
    private static final String USER_PREFS = "sp_user_details";
    private static final String KEY_EMAIL = "user_email";
    private static final String KEY_FULL_NAME = "user_full_name";
    private static final String KEY_ROLE = "user_role";
    private static final String KEY_METRICS = "user_metrics";

    private static LocaleProvider instance;

    /**
     * setDemoLogin, setGuestMode and setDemoMode all write this one field.
     */
    private boolean demoMode;
    private boolean loginPending;
    private boolean viewOnly;
    private boolean validationBypassed;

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
        // The default is computed on each call, so until a locale is stored the result follows the
        // device locale, even after that changes.
        return locale(context).getString(KEY_LOCALE, getDefaultLocale(context));
    }

    /**
     * Whether the user chose the app's language on the device (the language list), which then
     * takes precedence over the account's.
     */
    public boolean hasLocale(Context context) {
        return locale(context).getBoolean(KEY_CHOSEN, false);
    }

    /**
     * The locale to run in, as the account gives it; it replaces a choice made on the device.
     */
    public void saveLocale(Context context, String locale) {
        // Both edits go into one apply, so the code and the flag are written together; apply
        // updates the in-memory values at once and writes to disk in the background.
        locale(context).edit().putString(KEY_LOCALE, locale).putBoolean(KEY_CHOSEN, false).apply();
    }

    /**
     * The locale the user chose on the device.
     */
    public void setLocale(Context context, String locale) {
        locale(context).edit().putString(KEY_LOCALE, locale).putBoolean(KEY_CHOSEN, true).apply();
    }

    public String getCurrentLocale(Context context) {
        return getLocale(context);
    }

    public Locale getDeviceLocale(Context context) {
        return Locale.getDefault();
    }

    /**
     * The device's locale as a locale code.
     */
    public String getDefaultLocale(Context context) {
        // Locale.toString joins language and country with an underscore, e.g. en_US, which matches
        // the saved format; a locale with a script or variant gives a longer form.
        return getDeviceLocale(context).toString();
    }

    public void setUserDetails(Context context, String email, String fullName) {
        user(context).edit().putString(KEY_EMAIL, email).putString(KEY_FULL_NAME, fullName).apply();
    }

    public void saveUserDetails(Context context, String email, String fullName) {
        setUserDetails(context, email, fullName);
    }

    public String getEmail(Context context) {
        // Empty string rather than null while no e-mail is stored; getUserEmail and
        // getSavedUsername return this same value.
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

    /**
     * Whether a token that can be refreshed is stored.
     */
    public boolean hasRefreshToken(Context context) {
        // The loaded token is checked for null, so a missing token and a token without a refresh
        // part both give false.
        AccessTokenModel token = TokenUtil.loadToken(context);
        return token != null && token.getRefreshToken() != null;
    }

    public void setUserRole(Context context, String role) {
        user(context).edit().putString(KEY_ROLE, role).apply();
    }

    public void saveAccountType(Context context, String role) {
        setUserRole(context, role);
    }

    public String getRole(Context context) {
        return user(context).getString(KEY_ROLE, "");
    }

    public void setMetrics(Context context, String metrics) {
        user(context).edit().putString(KEY_METRICS, metrics).apply();
    }

    public void saveMetrics(Context context, String metrics) {
        setMetrics(context, metrics);
    }

    /**
     * Whether the user asked for the demo login rather than their own account.
     */
    public void setDemoLogin(Context context, boolean demo) {
        demoMode = demo;
    }

    /**
     * The guest login of the other apps is their demo login.
     */
    public void setGuestMode(Context context, boolean guest) {
        setDemoLogin(context, guest);
    }

    public boolean isDemoMode() {
        return demoMode;
    }

    public void setDemoMode(boolean demoMode) {
        this.demoMode = demoMode;
    }

    /**
     * A view-only session may look at devices but not change them; the scan screen's toggle
     * switches it.
     */
    public boolean isViewOnly() {
        return viewOnly;
    }

    public void setViewOnly(boolean viewOnly) {
        this.viewOnly = viewOnly;
    }

    /**
     * Set by nothing in this app yet; while false every feature is checked against the mapping.
     */
    public boolean isValidationBypassed() {
        return validationBypassed;
    }

    /**
     * Whether the user's saved locale is one the app ships translations for.
     */
    public boolean isSupportedLocale() {
        Context context = AppContext.getInstance().getContext();
        List<String> supported = AppContext.getInstance().getSupportedLocales();
        // contains compares whole codes, so a saved "de_DE" counts as supported only if that exact
        // string is in the list, not just "de"; a null list means unsupported.
        return supported != null && supported.contains(getLocale(context));
    }

    /**
     * The language part of the locale: "de" for "de_DE".
     */
    public String getLanguage(Context context) {
        // split on "_" always yields at least one element, so a code with no underscore, like
        // "de", returns itself, and an empty stored code returns an empty string.
        return getLocale(context).split("_")[0];
    }

    /**
     * True while no locale is saved, neither the account's nor a choice, so the app runs in the
     * device's.
     */
    public boolean isDefaultLocale() {
        // Checks for the key itself, not its value, so once saveLocale or setLocale has run this
        // is false even if the stored code matches the device's.
        return !locale(AppContext.getInstance().getContext()).contains(KEY_LOCALE);
    }

    /**
     * A user the cloud flags for the virtual charger; such a user may stay on without a session
     * cookie.
     */
    public boolean isSupportedUser() {
        // The e-mail comes from the user file; when none is stored, the empty string is what gets
        // checked.
        return VirtualChargerController.INSTANCE.isSupportedUser(getEmail(AppContext.getInstance().getContext()));
    }

    public boolean isOnline(Context context) {
        return AccessChecker.getInstance().isNetworkAvailable(context);
    }

    /**
     * Set while a login waits for its translations.
     */
    public boolean isLoginPending() {
        return loginPending;
    }

    public void setLoginPending(boolean loginPending) {
        this.loginPending = loginPending;
    }

    private SharedPreferences locale(Context context) {
        // MODE_PRIVATE makes both files readable only by this app; Android caches each file after
        // its first load, so repeated lookups here are cheap.
        return context.getSharedPreferences(LOCALE_PREFS, Context.MODE_PRIVATE);
    }

    private SharedPreferences user(Context context) {
        return context.getSharedPreferences(USER_PREFS, Context.MODE_PRIVATE);
    }
}
