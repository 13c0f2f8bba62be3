package localization;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;

/**
 * The locale the user chose (or the device's, until one is chosen), kept in the app's
 * preferences as language and country joined by an underscore, e.g. "en_US".
 */
public class LocaleProvider {

    private static final String PREFS = "locale_prefs";
    private static final String KEY_LOCALE = "locale";

    private static LocaleProvider instance;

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
        Locale device = Locale.getDefault();
        return prefs(context).getString(KEY_LOCALE, device.getLanguage() + "_" + device.getCountry());
    }

    public void saveLocale(Context context, String locale) {
        prefs(context).edit().putString(KEY_LOCALE, locale).apply();
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
