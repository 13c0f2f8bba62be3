package localization;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.evnelio.common.models.LocaleInfoResponse;
import com.evnelio.common.models.Translation;
import com.evnelio.common.utils.AppLogger;
import com.evnelio.common.utils.Callback2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import je.AppContext;
import je.ResourceIds;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class TranslationManager {
    private Map<String, Translation> translations = new HashMap<String, Translation>();
    private List<LocaleInfoResponse> localeInfos = new ArrayList<LocaleInfoResponse>();
    public String formatText(String key, String... values) {

        String translatedValue = translate(key);

        // An empty or missing translation gives "" even when values are supplied.
        if (TextUtils.isEmpty(translatedValue))
            return "";

        // Each "{i}" placeholder takes values[i]; e.g. "{0} of {1}" with ("3", "10") becomes "3 of
        // 10". Placeholders without a matching value stay as they are.
        for(int i = 0; i < values.length; i++) {
            String replacement = "{" + i + "}";
            while (translatedValue.contains(replacement)) {
                translatedValue = translatedValue.replace(replacement, values[i]);
            }
        }

        return translatedValue;
    }

    // falls back to the local no-internet message when the translation matches that key
    public String getTextOrNoInternet(String key) {
        String value = translate(key);
        if ("API_List_No_Internet_Connection".contains(value))
            value =  AppContext.getInstance().getContext().getResources().getString(ResourceIds.noInternetConnection);
        return value;
    }


    public List<LocaleInfoResponse> getLocales() {
        return localeInfos;
    }

    private String currentLocale;

    public void load(Context context, String locale) {
        loadTranslations(context, locale, false);
    }

    public void loadTranslations(Context context, String locale, boolean forceRefresh) {
        // Loads only once: a non-empty map returns early unless forceRefresh is set.
        if (!forceRefresh && translations != null && translations.size() != 0) {
            return;
        }

        if (TextUtils.isEmpty(locale)) {
            return;
        }

        if (context == null)
            return;

        // The locale is recorded before reading, even if the stored data later fails to parse.
        currentLocale = locale;
        SharedPreferences prefs = context.getSharedPreferences("translations_prefs", Context.MODE_PRIVATE);
        Gson mapper = new Gson();
        // One stored blob is read whatever the locale, so it holds whichever locale
        // saveTranslations last wrote.
        String json = prefs.getString("translations", "");
        try {
            if (!TextUtils.isEmpty(json)) {
                Map<String, Translation> translations = mapper.fromJson(json, new TypeToken<Map<String, Translation>>() {
                }.getType());
                // An empty or unparsable blob keeps the current map rather than clearing it.
                if (translations != null && translations.size() > 0)
                    this.translations = translations;
            }
        } catch (Exception ex) {
            AppLogger.logError("failed to read json of translations");
        }
    }

    public void initialize(final Context context) {
        final String localeCode = LocalePreferences.getInstance().getLocale(context);
        currentLocale = localeCode;

        // Serves cached translations at once; the locale list fetch below may replace them.
        load(context, currentLocale);

        TranslationsRepository.getInstance().fetchLocales(new Callback2() {
            @Override
            public void onComplete() {
                boolean found = false;
                List<LocaleInfoResponse> locales = getLocales();
                // Checks getLocales() at completion, so the list must be set through setLocales
                // before onComplete runs.
                for (LocaleInfoResponse l : locales) {
                    if (l.getCode().equals(localeCode)) {
                        found = true;
                        break;
                    }
                }

                if (found) {
                    // Reads the locale again from preferences because it may have changed while
                    // the fetch ran.
                    loadTranslations(context, LocalePreferences.getInstance().getLocale(context), true);
                } else {
                    // An unsupported locale falls back to en_US and is saved first, so later
                    // initialize calls start from it.
                    LocalePreferences.getInstance().saveLocale(context, "en_US");
                    setLocale(context, "en_US");
                }
            }
        });
    }

    public static String accessLevelDescriptionNoneKey = "API_LoadControl_Access_Level_Description_None";
    public static String accessLevelDescriptionViewOnlyKey = "API_LoadControl_Access_Level_Description_View_Only";
    public static String accessLevelDescriptionViewAndControlKey = "API_LoadControl_Access_Level_Description_View_And_Control";
    public static String accessLevelNoneKey = "API_LoadControl_Access_Level_None";
    public static String accessLevelViewOnlyKey = "API_LoadControl_Access_Level_View_Only";
    public static String accessLevelViewAndControlKey = "API_LoadControl_Access_Level_View_And_Control";

    public void reloadForCurrentLocale(Context context){
        currentLocale = LocalePreferences.getInstance().getLocale(context);
        load(context, currentLocale);
    }

    public void loadIfEmpty(Context context) {
        // Runs a full initialize, including the locale fetch, only when nothing is loaded.
        if (translations == null || (translations != null && translations.size() == 0)) {
            initialize(context);
        }
    }

    public void setLocale(Context context, String locale) {
        // Reloads only when no locale is set or the locale actually changes; setting the same
        // locale does nothing.
        if ((TextUtils.isEmpty(currentLocale)) || (!TextUtils.isEmpty(currentLocale) && !currentLocale.equals(locale))) {
            currentLocale = locale;
            loadTranslations(context, locale,true);
        }
    }

    public void saveETag(String eTag) {
        SharedPreferences prefs = AppContext.getInstance().getContext().getSharedPreferences("translations_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // commit writes synchronously on the calling thread.
        editor.putString("eTag", eTag).commit();
    }

    public void setLocales(List<LocaleInfoResponse> locales) {
        localeInfos = locales;
    }

    public void saveTranslations(List<Translation> values) {
        // The in-memory map is replaced before persisting, so it changes even if the write fails.
        // If keys repeat, the last entry wins.
        translations.clear();
        for (Translation v : values) {
            translations.put(v.getKey(), v);
        }

        SharedPreferences prefs = AppContext.getInstance().getContext().getSharedPreferences("translations_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        Gson mapper = new Gson();
        try {
            String json = mapper.toJson(translations);
            editor.putString("translations", json);
            editor.commit();
        } catch (Exception ex) {
            AppLogger.logError("failed to save json of translations to sharedPrefernces");
        }
    }

    public void setCurrentLocale(String currentLocale) {
        this.currentLocale = currentLocale;
    }
}
