/*
 * Keeps one shared table of UI strings keyed by translation key, saves it as JSON in the
 * "translations_prefs" shared preferences, and answers lookups with a built-in English fallback.
 * loadTranslations (reached through load, initialize, reloadForCurrentLocale and setLocale) reads
 * the stored JSON into the translations map and records currentLocale. saveTranslations replaces
 * the map from a downloaded list and writes it back. translate, formatText and getTextOrNoInternet
 * read from that map. initialize also asks SessionManager to sync the locale list, and its
 * callback either forces a reload or switches to en_US; because all state lives in the getInstance
 * object, every caller sees the same map, locale list and locale code.
 */
package localization;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.evnelio.common.models.LocaleInfoResponse;
import com.evnelio.common.models.Translation;
import com.evnelio.common.utils.AppLogger;
import com.evnelio.common.utils.Callback2;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import core.AppContext;
import core.ResourceIds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A lazily created singleton whose state is all in instance fields, so only callers that go
 * through getInstance share the map. No constructor is declared, which leaves the implicit public
 * one, so a separately constructed object would start with its own empty map and null locale and
 * would not see strings loaded into the shared instance.
 */
public class TranslationManager {

    /**
     * Class instance
     */
    private static TranslationManager instance;

    /**
     * Translation keys for the access-level description texts, passed to translate or formatText
     * like any other key. The fields are static but not final, so assigning one elsewhere changes
     * the key that every later lookup through it asks for. None of these keys has a case in
     * translate's built-in table, so until the server supplies them translate returns the key with
     * "API_" removed, for example "LoadControl_Access_Level_Description_None".
     */
    public static String accessLevelDescriptionNoneKey = "API_LoadControl_Access_Level_Description_None";
    public static String accessLevelDescriptionViewOnlyKey = "API_LoadControl_Access_Level_Description_View_Only";
    public static String accessLevelDescriptionViewAndControlKey = "API_LoadControl_Access_Level_Description_View_And_Control";

    /**
     * Keys for the short access-level labels, used the same way as the description keys above.
     * Without a server entry, translate(accessLevelViewOnlyKey) yields
     * "LoadControl_Access_Level_View_Only", because the built-in table has no case for these keys
     * and the fallback only removes the "API_" text.
     */
    public static String accessLevelNoneKey = "API_LoadControl_Access_Level_None";
    public static String accessLevelViewOnlyKey = "API_LoadControl_Access_Level_View_Only";
    public static String accessLevelViewAndControlKey = "API_LoadControl_Access_Level_View_And_Control";

    /**
     * Member Declarations
     */
    private Map<String, Translation> translations = new HashMap<>();
    /**
     * The locales the server offers; setLocales fills it.
     */
    private List<LocaleInfoResponse> localeInfos = new ArrayList<>();
    /**
     * Locale code in language_COUNTRY form such as "en_US", the shape getLocale splits on "_". It
     * stays null until initialize, loadTranslations, setLocale, reloadForCurrentLocale or
     * setCurrentLocale assigns it, and hasTranslations and getLocale treat null as no locale. It
     * is kept apart from the map, so the two can disagree: loadTranslations sets it before reading
     * storage, even when nothing valid is read.
     */
    private String currentLocale;

    /**
     * Returns a class instance
     */
    public static synchronized TranslationManager getInstance() {
        // The null check and the assignment both run under the class lock of this synchronized
        // method, so two threads calling at the same moment still end up with one instance and one
        // shared map.
        if (instance == null) {
            instance = new TranslationManager();
        }
        return instance;
    }

    /**
     * Reports true only when a locale code is set and the map holds at least one entry. A map
     * restored from storage while currentLocale is still null therefore reports false, as does a
     * set locale whose stored JSON was empty or failed to parse.
     */
    public boolean hasTranslations() {
        if (this.currentLocale != null && this.translations != null && !this.translations.isEmpty()) {
            return true;
        }
        return false;
    }

    public Locale getLocale() {
        Locale locale = null;
        if (this.currentLocale != null) {
            // Splits the code on "_": "en_US" gives language "en" and country "US". A code without
            // an underscore, such as "en", leaves arr with a single element, so reading arr[1]
            // throws ArrayIndexOutOfBoundsException. Any parts after a second underscore are
            // ignored, and the method returns null while no code is set.
            String[] arr = this.currentLocale.split("_");
            locale = new Locale(arr[0], arr[1]);
        }

        return locale;
    }

    /**
     * Returns the etag saved in the preference
     */
    public String getETag() {
        // Mode 0 is the value of Context.MODE_PRIVATE, the same file and mode saveETag writes
        // with. The context comes from AppContext rather than a parameter, so AppContext must
        // already hold a context when this runs. If no eTag has been saved yet, the empty default
        // is returned.
        SharedPreferences pref = AppContext.getInstance().getContext().getSharedPreferences("translations_prefs", 0); // 0 - for private mode
        return pref.getString("eTag", "");
    }

    /**
     * Fills numbered placeholders in the translated text: values[0] replaces every "{0}",
     * values[1] every "{1}", and so on, since String.replace substitutes all occurrences. Example:
     * the fallback "Updated {0} minutes ago" with the single value "5" becomes "Updated 5 minutes
     * ago". Values with no matching placeholder are skipped by the contains check, and
     * placeholders without a value stay in the text as "{n}".
     */
    public String formatText(String key, String... values) {

        String translatedValue = translate(key);

        // translate never returns null, because each of its branches produces a string, so this
        // guard only catches an empty translation, such as a server entry with an empty value. In
        // that case no replacement runs and the caller gets an empty string.
        if (TextUtils.isEmpty(translatedValue))
            return "";

        // Values are applied in index order to the text as it has already been changed. So if the
        // value for "{0}" itself contains "{1}", that inserted text is replaced again on the next
        // pass. A null element reaches String.replace as the replacement and makes it throw a
        // NullPointerException.
        for(int i = 0; i < values.length; i++) {
            String replacement = "{" + i + "}";
            if (translatedValue.contains(replacement)) {
                translatedValue = translatedValue.replace(replacement, values[i]);
            }
        }

        return translatedValue;
    }

    // falls back to the local no-internet message when the translation matches that key
    public String getTextOrNoInternet(String key) {
        String value = translate(key);
        // The literal key text is the receiver of contains, so the test passes when the translated
        // value is any part of that literal. For example, a server value of
        // "List_No_Internet_Connection" matches whichever key was requested. The built-in fallback
        // "No internet connection" does not match, because its spaces and letter case differ, so
        // that text is returned unchanged. Only on a match is the Android string resource read,
        // through AppContext's context.
        if ("API_List_No_Internet_Connection".contains(value))
            value =  AppContext.getInstance().getContext().getResources().getString(ResourceIds.noInternetConnection);
        return value;
    }


    /**
     * Returns the field itself, not a copy, so a caller that changes the list also changes what
     * initialize's callback scans. It holds whatever setLocales last stored and starts as an empty
     * list; after setLocales(null), the loop in initialize's callback would throw.
     */
    public List<LocaleInfoResponse> getLocales() {
        return localeInfos;
    }


    /**
     * Non-forced load: if the map already has entries, loadTranslations returns at once, so
     * neither the map nor currentLocale changes.
     */
    public void load(Context context, String locale) {
        loadTranslations(context, locale, false);
    }

    public void loadTranslations(Context context, String locale, boolean forceRefresh) {
        // Unless forced, an already filled map short-circuits the call, so load and
        // reloadForCurrentLocale do not parse the same JSON again, while setLocale and
        // initialize's callback pass true to read it anew. This return comes before currentLocale
        // is assigned, so a skipped call also leaves the old code in place.
        if (!forceRefresh && translations != null && translations.size() != 0) {
            return;
        }

        // An empty or null locale code leaves both the map and currentLocale untouched. This check
        // runs before the context check, so a call with both missing returns here.
        if (TextUtils.isEmpty(locale)) {
            return;
        }

        if (context == null)
            return;

        // currentLocale is updated before storage is read, so the new code is recorded even when
        // the stored JSON is absent, empty or unparsable and the map keeps its previous contents.
        currentLocale = locale;
        SharedPreferences prefs = context.getSharedPreferences("translations_prefs", Context.MODE_PRIVATE);
        Gson mapper = new Gson();
        // Storage holds a single JSON map under "translations", whatever the locale. The locale
        // argument does not choose what is read, so after a locale change this restores whatever
        // saveTranslations last wrote. A missing entry yields the empty default and skips parsing.
        String json = prefs.getString("translations", "");
        try {
            if (!TextUtils.isEmpty(json)) {
                // Gson needs the TypeToken's full generic type to build Map<String, Translation>;
                // parsing into a raw Map would not turn the values into Translation objects. The
                // local variable has the same name as the field, so the field is assigned through
                // this.translations below.
                Map<String, Translation> translations = mapper.fromJson(json, new TypeToken<Map<String, Translation>>() {
                }.getType());
                // Only a non-empty result replaces the field. JSON of "{}", or the literal null
                // for which Gson returns null, keeps the previous map, which also means an empty
                // list saved by saveTranslations is never restored as an empty map.
                if (translations != null && translations.size() > 0)
                    this.translations = translations;
            }
        } catch (Exception ex) {
            // Parse and type errors are logged and swallowed. The previous map stays in use, and
            // currentLocale keeps the new code assigned above.
            AppLogger.logError("failed to read json of translations");
        }
    }

    /**
     * Two-phase start: first a non-forced load from storage using the locale LocaleProvider
     * reports, then a locale sync whose callback checks that code against the list held in
     * localeInfos. The first phase gives translate something to work with before the sync returns.
     */
    public void initialize(final Context context) {
        // localeCode is read once and kept final, so the callback compares against the locale as
        // it was when initialize began, even if LocaleProvider reports another code by the time
        // the sync completes.
        final String localeCode = LocaleProvider.getInstance().getLocale(context);
        currentLocale = localeCode;

        // Because load is non-forced, a map already filled by an earlier call is kept, and only
        // the currentLocale assignment just above takes effect.
        load(context, currentLocale);

        // The callback reads getLocales(), that is, localeInfos as it stands when invoke runs. If
        // that is still the initial empty list, found stays false and the app locale is reset to
        // en_US. setLocales therefore has to have stored the server's list before this callback
        // runs, or a supported locale would be replaced.
        SessionManager.getInstance().syncLocales(new Callback2() {
            @Override
            public void invoke() {
                boolean found = false;
                List<LocaleInfoResponse> locales = getLocales();
                // The comparison is exact and case-sensitive, so "en_us" does not match "en_US".
                // equals is called on each entry's code, so an entry whose getCode() returns null
                // makes the loop throw, while a null localeCode just fails to match.
                for (LocaleInfoResponse l : locales) {
                    if (l.getCode().equals(localeCode)) {
                        found = true;
                        break;
                    }
                }

                if (found) {
                    // Reads LocaleProvider again instead of reusing localeCode, then forces a
                    // reload. Since storage is not split by locale, the forced reload parses the
                    // same stored JSON again and sets currentLocale to the freshly read code.
                    loadTranslations(context, LocaleProvider.getInstance().getLocale(context), true);
                } else {
                    // For an unknown locale, en_US is saved through LocaleProvider first, so later
                    // reads from LocaleProvider agree with it. setLocale then reloads only if
                    // currentLocale differs from "en_US"; when it already equals it, nothing is
                    // reloaded.
                    LocaleProvider.getInstance().saveLocale(context, "en_US");
                    setLocale(context, "en_US");
                }
            }
        });
    }


    /**
     * Sets currentLocale from LocaleProvider every time, then does a non-forced load. With a map
     * already present, only the locale code changes and nothing is read from storage.
     */
    public void reloadForCurrentLocale(Context context){
        currentLocale = LocaleProvider.getInstance().getLocale(context);
        load(context, currentLocale);
    }

    /**
     * Runs the whole of initialize, including the locale sync and its possible switch to en_US,
     * only when the map is absent or has no entries. A filled map makes this call do nothing.
     */
    public void loadIfEmpty(Context context) {
        if (translations == null || (translations != null && translations.size() == 0)) {
            initialize(context);
        }
    }

    public void setLocale(Context context, String locale) {
        // The condition reduces to: currentLocale is null or empty, or differs from locale.
        // Example: current "de_DE" and locale "en_US" force a reload, while the same value twice
        // does nothing. A null locale passes when a code is set, since equals(null) is false.
        // currentLocale then becomes null, and loadTranslations returns at its empty-locale check
        // without loading.
        if ((TextUtils.isEmpty(currentLocale)) || (!TextUtils.isEmpty(currentLocale) && !currentLocale.equals(locale))) {
            currentLocale = locale;
            loadTranslations(context, locale,true);
        }
    }

    /**
     * Writes to the same "translations_prefs" file getETag reads, through AppContext's context.
     * commit writes synchronously, and its boolean result is not checked, so a failed write goes
     * unnoticed here.
     */
    public void saveETag(String eTag) {
        SharedPreferences prefs = AppContext.getInstance().getContext().getSharedPreferences("translations_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("eTag", eTag).commit();
    }

    /**
     * Stores the list reference exactly as given, with no copy and no null check. initialize's
     * callback reads it through getLocales, so the current locale can only be found after this has
     * been called with the server's list.
     */
    public void setLocales(List<LocaleInfoResponse> locales) {
        localeInfos = locales;
    }

    /**
     * Replaces the in-memory map in place, then persists it as the JSON that loadTranslations
     * later restores. Entries are keyed by Translation.getKey(); if two entries share a key, the
     * later one in the list wins. A null list throws at the loop after the map has already been
     * cleared, leaving it empty.
     */
    public void saveTranslations(List<Translation> values) {
        // The map is cleared and refilled rather than replaced by a new one, so the same HashMap
        // object is kept. An empty list therefore leaves an empty map, which hasTranslations
        // reports as false and loadTranslations' non-forced check treats as not loaded.
        translations.clear();
        for (Translation v : values) {
            translations.put(v.getKey(), v);
        }

        SharedPreferences prefs = AppContext.getInstance().getContext().getSharedPreferences("translations_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        Gson mapper = new Gson();
        try {
            // The whole map is serialized as key to Translation, matching the Map<String,
            // Translation> type that loadTranslations parses back. If serializing or committing
            // fails, the in-memory map has already been updated, so memory and storage can differ
            // until the next successful save.
            String json = mapper.toJson(translations);
            editor.putString("translations", json);
            editor.commit();
        } catch (Exception ex) {
            AppLogger.logError("failed to save json of translations to sharedPrefernces");
        }
    }

    /**
     * Only records the code: unlike setLocale, nothing is loaded. getLocale and hasTranslations
     * see the new value at once, and setLocale will later treat it as the current code when
     * deciding whether to reload.
     */
    public void setCurrentLocale(String currentLocale) {
        this.currentLocale = currentLocale;
    }

    /**
     * Returns the map's value for the key. When the map has no entry, a built-in English table
     * supplies text, and any other key comes back with "API_" removed. A null key is not
     * supported: the map lookup yields null, and switching on a null String throws
     * NullPointerException.
     */
    public String translate(String key) {
        // An entry that exists but holds a null value does not enter this branch. It is handled by
        // the last line, which falls back to the stripped key without ever consulting the built-in
        // table.
        if (translations == null || translations.get(key) == null) {
            // A String switch hashes the key and then compares it with equals, so matching is
            // exact and case-sensitive. Keys that differ only in letter case, such as the
            // "MyEvneLio" and "MyEvnelio" spellings, are separate cases. A case label may appear
            // only once, so adding a key that already has a case fails to compile, while texts may
            // repeat across keys.
            switch (key) {
                // Server entries always take precedence over this table. It is consulted only when
                // the map has no entry for the key, for example before the first successful
                // saveTranslations, or when stored JSON failed to parse.
                case "API_Three_Phase_Installation_Dialog_Text1":
                    return "Interested in a faster installation?";
                case "API_Three_Phase_Installation_Dialog_Text2":
                    return "Key tips for a faster and smoother installations";
                case "API_Three_Phase_Installation_Dialog_Link":
                    return "<a href=\"http://training.brightwave.example/#/\">Show me the tips</a>";
                case "API_Three_Phase_Installation_Dialog_Do_Not_Show_Again":
                    return "Don’t show it again";
                case "API_Activator_Gateway_How_To_Connect_Text_1":
                    return "In the next step you will be requested to scan the QR code located on the gateway backside, or on its packaging.";
                case "API_Activator_Gateway_How_To_Connect_Text_2":
                    return "Later, you will be asked to plug the gateway to an AC outlet and connect it to a router with the supplied Ethernet cable.";
                case "API_Activator_Gateway_And_Repeaters_How_To_Connect_Text_1":
                    return "In the next step you will be requested to scan the QR codes located on the gateway and repeaters backside, or on their packaging.";
                case "API_Activator_Gateway_And_Repeaters_How_To_Connect_Text_2":
                    return "Later, you will be asked to plug the devices to AC outlets and connect the gateway to a router with the supplied Ethernet cable.";
                // Suffixes such as "__MAX_50" are part of the key string. A lookup without the
                // suffix misses this case and reaches the default branch, which returns the key
                // minus "API_", not this text.
                case "API_Activator_Scan_2D_More_Options_Text__MAX_50":
                    return "Other options to enter 2D Matrix";
                case "API_Activator_Scan_Serial_More_Options__MAX_50":
                    return "Other Options to Enter QR Code";
                case "API_Activator_Invalid_QR_Fetch_From_Server_Please_Wait_Text":
                    return "Please wait, This may take up to 1 min";
                case "API_Activator_Invalid_QR_Fetch_From_Server_Title":
                    return "Invalid QR code, trying to restore it from our servers";
                case "API_Activator_Smcu_Upgrading_Dialog_Text":
                    // The \n escapes here are real line breaks in the returned string. The text is
                    // returned exactly as written, with no wrapping or other processing in this
                    // class.
                    return "Due to a temporary issue, the firmware installation progress is not displayed.\nInverter’s Blue, Green & Red alternate LED blinking indicates the firmware installation is progressing.\nYou may disconnect from the inverter and reconnect after installation completion indicated by Inverter’s green LED blinking.";
                case "API_Activator_Smcu_Upgrading_Dialog_Primary":
                    return "Disconnect";
                case "API_Activator_Smcu_Upgrading_Dialog_Secondary":
                    return "Stay Connected";
                case "API_Activator_Manual_Fw_Sync_Failure_Dialog_Title":
                    return "Firmware update incomplete";
                case "API_Activator_Manual_Fw_Sync_Failure_Dialog_Body":
                    return "Please try again.\nIf you continue, your system may malfunction.";
                case "API_Activator_Smcu_Started_Dialog_Title":
                    return "Installing Firmware";
                case "API_Activator_Smcu_Started_Dialog_Text":
                    return "The devices’ firmware upload is done and the installation will auto complete within up to ~75 minutes. \nNote: Inverter’s green LED blinking indicates the firmware installation has completed. \nYou may disconnect from the inverter now and reconnect after installation completion.";
                case "API_Activator_Smcu_Started_Dialog_Primary":
                    return "Disconnect";
                case "API_Activator_Smcu_Started_Dialog_Secondary":
                    return "Stay Connected";
                case "API_Activator_Available_Updates_Screen_New_Firmware_Detected":
                    return "New Firmware Detected";
                case "API_Activator_Available_Updates_Screen_Update_Button":
                    return "Upgrade";
                case "API_Activator_Available_Updates_Screen_Skip_Button":
                    return "Skip upgrade";
                case "API_Activator_Last_Firmware_Package_Update":
                    return "Last firmware package update";
                case "API_Activator_Start_Title":
                    return "Welcome";
                case "API_Activator_Start_Subtitle":
                    return "Log in using your Brightwave account";
                case "API_Activator_Missing_Activation_File":
                    return "Missing Activation File";
                case "API_Activator_Installation_Wizard_Continue_Wizard__MAX_100":
                    return "Continue Installation Wizard";
                case "API_Activator_Installation_Wizard_Start_Wizard__MAX_100":
                    return "Start Installation Wizard";
                case "API_Activator_Processing_Time_Left_Text":
                    // Used through formatText, which fills the placeholder: formatText with the
                    // value "3" gives "Estimated time left: 3 min". Called through plain
                    // translate, the "{0}" stays in the text.
                    return "Estimated time left: {0} min";
                case "API_Activator_Enter_2D_Details_Screen_Text__MAX_300":
                    return "If you can't scan the device's 2D Matrix, type in the details as printed on its certification label.";
                case "API_Activator_Scan_More_Options_Load_QR_Title__MAX_40":
                    return "Scan QR Code";
                case "API_Activator_Scan_More_Options_Load_QR_From_Image_Title__MAX_30":
                    return "Upload from Image";
                case "API_Activator_Scan_More_Options_Load_QR_From_Image_Text__MAX_80":
                    return "Upload from image/file stored on your mobile";
                case "API_Activator_Scan_More_Options_Load_QR_From_Image_Error":
                    return "Cannot detect QR code from this image";
                case "API_Activator_Scan_More_Options_Type_Manually_Title__MAX_30":
                    return "Type in Manually";
                case "API_Activator_Scan_More_Options_Support_Mode_Type_Manually_Title__MAX_30":
                    return "Type in Manually";
                case "API_Activator_Scan_More_Options_Support_Mode_Type_Manually_Text__MAX_80":
                    return "Type the SN";
                case "API_Activator_Scan_More_Options_Type_Manually_Text__MAX_80":
                    return "Type the details as printed on the inverter sticker";
                case "API_Activator_PreCommissioning_Processing_Text__MAX_60":
                    return "Preparing the inverter for Pre-Commissioning";
                // The default branch only removes "API_", so a key beginning with "KEY_" that had
                // no case would come back unchanged as "KEY_Activator_Controller_Venus4". This
                // case supplies readable text instead.
                case "KEY_Activator_Controller_Venus4":
                    return "Venus4";
                case "API_Activator_Activate_Another_Device_Dialog_Title__MAX_40":
                    return "Connect to Another Device";
                case "API_Activator_Activate_Another_Device_Dialog_Text__MAX_500":
                    // In the Java literal, \\\" produces a backslash followed by a double quote,
                    // so the returned markup has \" around each style value. Like the other HTML
                    // values in this table, it is returned verbatim, with no parsing or escaping
                    // here.
                    return "<html><body style=\\\"text-align: center;\\\">The device's firmware installation will auto complete. There is no need to keep SetApp connected.</body><br/><body style=\\\"text-align: center;\\\">To update additional devices, tap <strong>Continue</strong> to scan, connect and upload the firmware to them.<br/>doing it now, will help in making the installation more efficient</body></html>";
                case "API_Activator_Background_Sync_Notification_Channel_Id":
                    return "Background Sync";
                case "API_Activator_Background_Sync_Notification_Updating_Text":
                    return "Updating Firmware Files..";
                case "API_Activator_Background_Sync_Notification_Sync_Text":
                    return "SetApp Sync";
                case "API_Activator_Exit_Commissioning":
                    return "Exit Commissioning";
                case "API_Activator_Background_Sync_Settings_Mode_Off":
                    return "Off";
                case "API_Activator_Background_Sync_Settings_Mode_Wifi":
                    return "Wi-Fi";
                case "API_Activator_Background_Sync_Settings_Mode_Wifi_And_Cellular":
                    return "Wi-Fi & Cellular Data";
                case "API_Activator_Installation_Version":
                    return "{0} version";
                case "API_Version":
                    return "Version";
                case "API_Activator_Back_Url_Skip_Update":
                    return "Skip Update";
                case "API_Activator_Back_Url_Mode_No_Fw_Upgrade_Required":
                    return "No FW Upgrade was required";
                case "API_Activator_Back_Url_Mode_FW_Up_To_Date":
                    return "FW is up to date";
                case "API_Activator_Fetching_FW_Sync":
                    return "Checking for updates";
                case "API_Activator_Keep_Alive_Wifi_Disabled_Toast__MAX_60":
                    return "Please enable Wi-Fi and try again.";
                case "API_Activator_Controller":
                    return "Controller";
                // Several controller keys share one label; for example, the DSP1 and ORION_MNGR
                // keys both yield "DSP1", and BOOSTER and ORION_PLC_MNGR both yield "DSP3". A
                // caller therefore cannot work back from the displayed text to the controller key.
                case "API_Activator_Controller_DSP1":
                    return "DSP1";
                case "API_Activator_Controller_DSP2":
                    return "DSP2";
                case "API_Activator_Controller_DSP3":
                    return "Synergy Manager";
                case "API_Activator_Controller_SUBG_NCP":
                    return "Energy Net";
                case "API_Activator_Controller_EVSA":
                    return "EVSA";
                case "API_Activator_Controller_EVSE":
                    return "EVSE";
                case "API_Activator_Controller_HG2":
                    return "HG2";
                case "API_Activator_Controller_CAN_P_CB":
                    return "BTP";
                case "API_Activator_Controller_DR_METER":
                    return "Inline Meter";
                case "API_Activator_Controller_BATTERY_RSS25_PM_SIM":
                    return "BATTERY RSS25 PM SIM";
                case "API_Activator_Controller_BATTERY_RSS25_EM_BMS":
                    return "BATTERY RSS25 EM BMS";
                case "API_Activator_Controller_BATTERY_RSS25_EM_DCDC":
                    return "BATTERY RSS25 EM DCDC";
                case "API_Activator_Controller_SMART_AC_RELAY":
                    return "DCS";
                case "API_Activator_Controller_SMART_WATER_HEATER":
                    return "WH1";
                case "API_Activator_Controller_SMART_WATER_HEATER_PRSE":
                    return "WH2";
                case "API_Activator_Controller_JAPAN_AC_SOCKET":
                    return "Brightwave Secured Power (SSP)";
                case "API_Activator_Controller_BOOSTER":
                    return "DSP3";
                case "API_Activator_Controller_BACKUPPANEL":
                    return "Backup Interface";
                case "API_Activator_Controller_ORION_PWR":
                    return "DSP2";
                case "API_Activator_Controller_ORION_MNGR":
                    return "DSP1";
                case "API_Activator_Controller_ORION_PLC_MNGR":
                    return "DSP3";
                case "API_Activator_Controller_BATTERY":
                    return "Battery";
                case "API_Activator_Controller_BATTERY_KSTAR_OEM_BMS":
                    return "BMS";
                case "API_Activator_Controller_DCDC":
                    return "DC-DC";
                case "API_Activator_Controller_PORTIA":
                    return "CPU";
                case "API_Activator_Controller_METER":
                    return "Meter";
                case "API_Activator_Drawer_Sync_Firmware":
                    return "Check for firmware update";
                // The group labels are not unique: the SE_BATTERY and BATTERY keys both return
                // "StorEdge", and both EV charger keys return "EV Charger". A list of group names
                // built from these keys can therefore contain repeated texts.
                case "API_Activator_Group_GENERAL":
                    return "General";
                case "API_Activator_Group_METER":
                    return "Meter";
                case "API_Activator_Group_SMART_DEVICE":
                    return "Smart Device";
                case "API_Activator_Group_SE_BATTERY":
                    return "StorEdge";
                case "API_Activator_Group_WATER_HEATER":
                    return "Water Heater";
                case "API_Activator_Group_BATTERY":
                    return "StorEdge";
                case "API_Activator_Group_INVERTER":
                    return "Inverter";
                case "API_Activator_Group_EV_CHARGER":
                    return "EV Charger";
                case "API_Activator_Group_EV_CHARGER_STANDALONE":
                    return "EV Charger";
                case "API_Activator_Group_BACKUP_INTERFACE":
                    return "Backup interface";
                case "API_Activator_Group_ACCESSORIES":
                    return "Accessories";
                case "API_Activator_Installing_SEDG_Battery_DCDC":
                    return "SEDG Battery DCDC";
                case "API_Activator_Installing_SEDG_Battery_SMCU":
                    return "SEDG Battery Comm.";
                case "API_Activator_Installing_SEDG_Battery_BMS":
                    return "SEDG Battery BMS";
                case "API_Activator_Installing_Din_Rail_Meter":
                    return "Inline Meter";
                case "API_SelreRo_History_None__MAX_10":
                    return "None";
                case "API_Activator_Firmware":
                    return "Firmware";
                case "API_Activator_Firmware_Package":
                    return "Firmware Package";
                case "API_Unsaved_Changes_Dialog_Title__MAX_40":
                    return "Unsaved Changes";
                case "API_Unsaved_Changes_Dialog_Body__MAX_200":
                    return "Changes made may not be saved";
                case "API_Import_Layout_Next":
                    return "Next";
                case "API_Import_Layout_Cancel":
                    return "No Thanks";
                case "API_Expense_Report_Charging_Card_All__MAX_20":
                    return "All";
                case "API_Expense_Report_Charging_Card_None__MAX_20":
                    return "No card";
                case "API_Charging_Card_Title__MAX_30":
                    return "Charging Card";
                case "API_Expense_Report_Charging_Card__MAX_20":
                    return "Charging Card";
                case "API_All__MAX_10":
                    return "All";
                case "API_Configuration_Notifications__MAX_20":
                    return "Notifications";
                case "API_Configuration_Logout":
                    return "Logout";
                case "API_Activator_View_Only":
                    return "View Only";
                case "API_Activator_View_Only_Toggle_View_Only":
                    return "View Only";
                case "API_Activator_View_Only_Toggle_Commissioning":
                    return "Commissioning";
                case "API_Activator_View_Only_Inverter_State_Not_Idle_Title":
                    return "System Busy";
                case "API_Activator_View_Only_Inverter_State_Not_Idle_Body":
                    return "Can't connect to the system in View Only mode when the system is busy (mainly during firmware upgrade - which is indicated by its LEDs).";
                case "KEY_RFID_Enable_NFC_Dialog_Title__MAX_100":
                    return "Enable NFC";
                case "KEY_RFID_Enable_NFC_Dialog_Body__MAX_200":
                    return "NFC is disabled, would you like to enable it?";
                case "API_RFID_Field_Empty_Error__MAX_30":
                    return "This field could not be empty";
                // Some keys end in "_MAX_15" with a single underscore. Like every label here, it
                // must be requested in exactly this spelling to match.
                case "API_RFID_Status_Unknown_Label_MAX_15":
                    return "Unknown";
                case "API_RFID_Status_Expired_Label_MAX_15":
                    return "Expired";
                case "API_RFID_Status_Blocked_Label_MAX_15":
                    return "Blocked";
                case "API_RFID_Saving_Process_Body__MAX_80":
                    return "Saving card list.\nThis may take up to one minute";
                case "API_RFID_Refreshing_Process_Body__MAX_80":
                    return "Refreshing card list.\nThis may take up to one minute";
                case "API_RFID_Add_Card_Button_MAX_15":
                    return "Add Card";
                case "API_RFID_Add_Cards_Page_Title__MAX_25":
                    return "Add Cards";
                case "API_RFID_Add_Card_Page_Title__MAX_25":
                    return "Add Card";
                case "API_RFID_Edit_Card_Page_Title__MAX_25":
                    return "Edit Card";
                case "API_RFID_Menu_Button_MAX_15":
                    return "Charging Cards";
                case "API_RFID_Card_Number_Label__MAX_30":
                    return "Card Number";
                case "API_RFID_Nickname_Label__MAX_30":
                    return "Nickname";
                case "API_RFID_Expiration_Date_Label__MAX_30":
                    return "Expiration Date";
                case "API_RFID_Block_Card_Toggle_Label__MAX_25":
                    return "Block Card";
                case "API_RFID_Associated_Chargers_Label__MAX_40":
                    return "ASSOCIATED SMART CHARGERS";
                case "API_RFID_Delete_Card_Dialog_Body__MAX_50":
                    return "Are you sure?";
                case "_RFID_Add_Card_Tab_Charger__MAX_25":
                    return "Using a charger";
                case "API_RFID_Add_Card_Tab_Phone__MAX_25":
                    return "Using this phone";
                case "API_RFID_Snack_Bar_Success_Body__MAX_40":
                    return "Card list refreshed";
                case "API_RFID_Snack_Bar_Full_Refresh_Failed_Body__MAX_40":
                    return "Refresh has failed";
                case "API_RFID_Snack_Bar_Partially_Refresh_Failed_Body__MAX_40":
                    return "Card list is partially refreshed";
                case "API_RFID_Cards_Empty_List_Text__MAX_20":
                    return "No cards listed";
                case "API_RFID_Delete_Card_Dialog_Title__MAX_25":
                    return "Delete a card";
                case "API_RFID_Add_Card_From_Charger_Body__MAX_200":
                    return "Tap your card against the RFID reader on the charger, and then tap Done.";
                case "API_RFID_Add_Card_From_Mobile_Body__MAX_200":
                    return "Tap your card against the back of your mobile phone";
                case "API_RFID_Status_Accepted_Label_MAX_15":
                    return "Valid";
                // This key ends in "__Max_20" in mixed case. Because matching is case-sensitive, a
                // lookup spelled with "__MAX_20" would miss this case and return the stripped key.
                case "API_RFID_Unlimited_Placeholder_Text__Max_20":
                    return "Unlimited";
                case "API_RFID_Save_Changes_Dialog_Body__MAX_200":
                    return "Your changes were not saved on the chargers. Would you like to update the changes?";
                case "API_RFID_Add_Edit_Card_Default_List_Title__MAX_25":
                    return "Set Card Details";
                case "API_RFID_Refresh_List_Button__MAX_12":
                    return "Refresh list";
                case "API_RFID_Refresh_List_Never_Updated_Text__MAX_15":
                    return "Never updated...";
                case "API_RFID_Charging_Cards_Page_Title__MAX_25":
                    return "Charging Cards";
                case "API_RFID_Enter_Manually_Button__MAX_15":
                    return "Enter Manually";
                // Without a server entry, this English text is what getTextOrNoInternet receives.
                // Because it is not a substring of the key text that method tests against, it is
                // returned as is rather than swapped for the Android string resource.
                case "API_List_No_Internet_Connection":
                    return "No internet connection";
                case "API_SITE_Delete_Notification":
                    // Uses one placeholder for formatText; the value, such as a site name, is
                    // inserted between the quotation marks given by the Unicode escapes, so "Home"
                    // yields the same sentence with Home in place of {0}.
                    return "Local copy of \u201d{0}\u201d deleted";
                case "API_Send_Logs":
                    return "SEND LOGS";
                case "API_Send_Logs_Dialog_Title":
                    return "Send Logs";
                case "API_Send_Logs_Dialog_Input_Hint":
                    return "Additional Information";
                case "API_Send_Logs_Dialog_Send_Button_Text":
                    return "Send";
                case "API_Send_Logs_Input_Hint":
                    return "For better issue handling, please provide additional information";
                case "API_Error_Something_Went_Wrong":
                    return "Something went wrong, please try again.";
                case "API_Discard_Button__MAX_15":
                    return "Discard";
                case "API_Biometric_Enable_Message__MAX_200":
                    return "Would you like to use Biometric to unlock the application?";
                case "API_Login_Forgot_Password":
                    return "Forgot your password?";
                case "API_SSO_Mapper_Welcome_Title__MAX_30":
                    return "Welcome to Mapper";
                case "API_SSO_Mapper_No_Access_Title__MAX_30":
                    return "No Access to Mapper";
                case "API_SSO_Mapper_No_Access_Subtitle__MAX_70":
                    return "Your user profile does not have access to Mapper.";
                case "API_SSO_Mapper_No_Access_Logout_Text__MAX_90":
                    return "this action will log you out of all Brightwave applications installed on this device";
                case "API_MyEvneLio_Reward_Section_Both":
                    // Two placeholders: formatText with values "$50" and "$100" gives "...you'll
                    // earn $50 and your friends will be rewarded $100." The order of values must
                    // follow the numbering, not the order in which the placeholders appear in the
                    // sentence.
                    return "Share with your friends. If they purchase a Brightwave solar system from your installers, you'll earn {0} and your friends will be rewarded {1}.";
                case "API_MyEvneLio_Reward_Section_Only_Referrer":
                    return "Share with your friends. If they purchase a Brightwave solar system from your installer, you'll earn {0}.";
                case "API_MyEvneLio_Reward_Section_Only_Referee":
                    return "Share with your friends. They'll be rewarded {0} if they purchase a Brightwave solar system from your installer.";
                case "API_MyEvneLio_Reward_Section_No_Reward":
                    return "Share with your friends and help make the planet greener.";
                case "API_MyEvneLio_Welcome_To_Solar_Title":
                    return "Welcome to the Solar Life!";
                case "API_MyEvneLio_Welcome_To_Solar_Body":
                    // formatText inserts values inside the markup without escaping them, so a
                    // value containing "<" or "&" becomes part of the HTML. Passing "5 MWh" puts
                    // it between the strong tags.
                    return "<html><body>Your Brightwave system has already produced <strong>{0}</strong> since installation. Can you feel the power of the sun?</body></html>";
                case "API_MyEvneLio_Welcome_Screen_Title__MAX_30":
                    return "Welcome";
                case "API_MyEvneLio_Drawer_Incentive__MAX_30":
                    return "Incentive Programs";
                case "API_MyEvneLio_Drawer_Incentive_New_Label__MAX_6":
                    return "NEW";
                // This key spells "MyEvnelio" with a lowercase l, unlike most keys in this group.
                // As a separate case-sensitive label, it is reached only by a lookup using exactly
                // that spelling.
                case "API_MyEvnelio_Incentive_Programs_Title__MAX_25":
                    return "Incentive Programs";
                case "API_MyEvneLio_Fix_LTE_Introduction_Body__MAX_1000":
                    return "Only relevant for inverters that don’t have an LCD screen, that communicate with the Brightwave Monitoring Platform via Cellular connectivity (SIM Card), and that are not able to successfully transmit site data to myBrightwave.\n\nTo perform this option, make sure you’re next to the inverter and then tap ‘Continue’.";
                case "API_MyEvneLio_Fix_LTE_Introduction_Title__MAX_70":
                    return "Restore Cellular Connectivity";
                case "API_MyEvneLio_Fix_LTE_Finished_Fix_Title__MAX_70":
                    return "Restoring Cellular Connectivity";
                case "API_MyEvneLio_Fix_LTE_Finished_Fix_Body__MAX_500":
                    return "We’re working on restoring your inverter’s cellular connectivity.\n\nPlease wait five minutes for the process to finish and then refresh the myBrightwave dashboard to ensure that site data is now being updated.\n\nIf you are still experiencing communication issues, please contact Brightwave Support.";
                case "API_MyEvnelio_Fix_LTE_Introduction_Continue_Button__MAX_50":
                    return "Continue";
                case "API_MyEvneLio_Refer_Friends":
                    return "Refer Friends";
                case "API_MyEvneLio_My_Referrals_Details":
                    return "track the status of your referrals and see how they're helping to protect the environment. All thanks to you!";
                case "API_MyEvneLio_Refer_And_Earn_Only_Referrer_Description":
                    return "<html><body>Share with your friends! Earn a <strong>{0}</strong> reward if they purchase a Brightwave system from your installer.</body></html>";
                case "API_MyEvneLio_Share_And_Earn_Both_Description":
                    return "<html><body>Share with your friends! You’ll earn <strong>{0}</strong> and they’ll save <strong>{1}</strong> if they purchase a Brightwave system from your installer.</body></html>";
                case "API_MyEvneLio_Refer_And_Earn_No_Reward_Description":
                    return "Share with your friends and help make the planet greener!";
                case "API_MyEvneLio_About_The_Program":
                    return "About The Program";
                case "API_MyEvneLio_Campaign_Enabled_Only_Referrer_Body":
                    return "Your installer has joined the Brightwave Referral Program. Share the solar love with your friends and you can start earning rewards";
                case "API_MyEvneLio_Campaign_Enabled_Only_Referee_Body":
                    return "Your installer has joined the Brightwave Referral Program. Share the solar love with your friends and they can start earning rewards";
                case "API_MyEvneLio_Campaign_Enabled_Both_Body":
                    return "Your installer has joined the Brightwave Referral Program. Share the solar love with your friends and you can both earn rewards";
                case "API_MyEvnelio_Rated_Power_Not_Set_Dialog_Title__MAX_45":
                    return "Rated Power not set";
                case "API_MyEvnelio_Rated_Power_Not_Set_Dialog_Body__MAX_300":
                    return "Activating this feature requires setting the connected appliance rated power.\n\nThe appliance rated power can be  usually found on a sticker label at the back of the appliance.\n\nOnce set, this feature can be enabled.";
                case "API_MyEvnelio_Rated_Power_Not_Set_Dialog_Button_Set__MAX_15":
                    return "Set Rated Power";
                case "API_MyEvneLio_Refer_And_Earn_Only_Referee_Description":
                    return "<html><body>Share with your friends! Help them save <strong>{0}</strong> if they purchase a Brightwave system from your installer.</body></html>";
                case "API_MyEvneLio_Refer":
                    return "Refer";
                case "API_MyEvneLio_Can_No_Longer_Refer":
                    return "You can no longer refer new friends.";
                case "API_MyEvneLio_Can_No_Longer_Refer_With_Referrals":
                    return "You can no longer refer new friends. You can still view the status of already referred friends in the \"My Referrals\" page.";
                case "API_MyEvneLio_Referral_Installer_Joined_Body_Both__MAX_150":
                    return "{0} has joined the Brightwave Referral Program. Share the solar love with your friends and you can both earn rewards.\n\nCurious about how it all works? Watch the two-minute video and start earning!";
                case "API_MyEvneLio_Referral_Installer_Joined_Body_Referrer__MAX_150":
                    return "{0} has joined the Brightwave Referral Program. Share the solar love with your friends and you can start earning rewards.\n\nCurious about how it all works? Watch the two-minute video and start earning!";
                case "API_MyEvneLio_Referral_Installer_Joined_Body_None__MAX_150":
                    return "{0} has joined the Brightwave Referral Program. Share the solar love with your friends and they can start earning rewards.";
                case "API_MyEvneLio_Referral_Installer_Joined_Body_Referee__MAX_150":
                    return "{0} has joined the Brightwave Referral Program. Share the solar love with your friends and they can start earning rewards.";
                case "API_MyEvneLio_Referral_Installer_Joined_Title_Both__MAX_70":
                    return "Refer a Friend";
                case "API_MyEvneLio_Referral_Installer_Joined_Title_Referrer__MAX_70":
                    return "Refer Your Friends";
                case "API_MyEvneLio_Referral_Installer_Joined_Title_None__MAX_70":
                    return "Refer Your Friends";
                case "API_MyEvneLio_Referral_Installer_Joined_Title_Referrer_Gift_Card__MAX_70":
                    return "Refer a friend.\nGet {0} {1} gift card.";
                case "API_MyEvneLio_Referral_Installer_Joined_Title_Referee__MAX_70":
                    return "Refer Your Friends";
                case "API_MyEvneLio_Referral_Installer_Joined_Title_Both_Gift_Card__MAX_70":
                    // Three placeholders filled in index order: formatText with "25", "USD" and
                    // "10" gives "Refer a friend.\nGet 25 USD gift card, your friend gets 10",
                    // with a real line break after the first sentence.
                    return "Refer a friend.\nGet {0} {1} gift card, your friend gets {2}";
                case "API_MyEvneLio_Referral_Installer_Joined_Subtitle_Referrer__MAX_70":
                    // These subtitles begin with "\n", so the first character of the result is a
                    // line break; formatText with "10" gives a line break followed by "Get 10".
                    return "\nGet {0}";
                case "API_MyEvneLio_Referral_Installer_Joined_Subtitle_Referee__MAX_70":
                    return "\nGive {0}";
                case "API_MyEvneLio_Referral_Installer_Joined_Subtitle_Both__MAX_70":
                    return "\nGet {0}, Your Friend Gets {1}";
                case "API_MyEvneLio_Referral_Silent_Mode_Toggle__MAX_70":
                    return "Refer Friends Silent Mode";
                case "API_MyEvneLio_Referee_Interested":
                    return "Interested {0}";
                case "API_MyEvneLio_Referee_Ordered":
                    return "Ordered {0}";
                case "API_MyEvneLio_Referee_Installed":
                    return "Installed {0}";
                case "API_MyEvneLio_Referee_Cancelled":
                    return "Cancelled {0}";
                case "API_MyEvneLio_Send_Contact":
                    return "Send Contact to Installer";
                case "API_MyEvneLio_Send_Contact_Details_Both":
                    return "Share your friends’ details with your installer. You'll both earn a reward if they purchase a Brightwave solar system from your installer.";
                case "API_MyEvneLio_Send_Contact_Details_Only_Referrer":
                    return "Share your friends’ details with your installer. You'll earn a reward if they purchase a Brightwave solar system from your installer.";
                case "API_MyEvneLio_Send_Contact_Details_No_Reward_Dont_Recommend":
                    return "Share your friends' details with Brightwave and help make the planet greener";
                case "API_MyEvneLio_Send_Contact_Details_No_Reward_Recommend":
                    return "Share your friends' details with your installer and help make the planet greener.";
                case "API_MyEvneLio_Referrals_Learn_More_Dialog_Title__MAX_30":
                    return "How to Refer Friends";
                case "API_MyEvneLio_Referrals_Learn_More_Dialog_Body__MAX_300":
                    return "Simply click the Refer Friends button and select your favorite sharing app, such as Facebook, Messenger, iMessage or SMS, and share the referral link with your friends and community.\nOnce your friends receive the message they can choose to click the link and share their contact details with your installer.";
                case "API_MyEvneLio_Referral_New_Video_Title__MAX_50":
                    return "New Video For You!";
                case "API_MyEvneLio_Referral_New_Video_Dialog_Button__MAX_20":
                    return "Watch Video";
                case "API_MyEvneLio_Referral_New_Video_Description__MAX_100":
                    return "Learn how to get the most out of the referral program.\nWatch a two-minute video and don't miss a single opportunity to earn!";
                case "API_MyEvneLio_Referral_SignUp_Toolbar_Title":
                    return "Sign Up";
                case "API_MyEvneLio_Referral_SignUp_Header_Reward_Referrer_Content":
                    return "<html><body>Share with your friends. They'll earn a <strong>{0}</strong> reward if they purchase a Brightwave system.</body></html>";
                case "API_MyEvneLio_Referral_SignUp_Header_Reward_Referee_Content":
                    return "<html><body>Share with your friend. Eran a <strong>{0}</strong> reward if they purchase a Brightwave system.</body></html>";
                case "API_MyEvneLio_Referral_SignUp_Header_Reward_Both_Content":
                    return "<html><body>Share with your friends and you'll both earn a reward! You'll earn <strong>{0}</strong> and they'll get <strong>{1}</strong> if they purchase a Brightwave system.</body></html>";
                case "API_MyEvneLio_Referral_SignUp_Recommend_Installer_Label_1":
                    return "Recommend {0}";
                case "API_MyEvneLio_Referral_SignUp_Recommend_Installer_Label_2_ON":
                    return "We will direct your interested friends to your recommended installer";
                case "API_MyEvneLio_Referral_SignUp_Recommend_Installer_Label_2_OFF":
                    return "Brightwave will direct your interested friends to a recommended installer in their region";
                case "API_MyEvneLio_Referral_SignUp_Terms_And_Conditions_Title":
                    return "Terms and Conditions";
                case "API_MyEvneLio_Referral_SignUp_Terms_And_Conditions_Subtitle":
                    // The sign-up, signed-up and about variants of this terms subtitle return
                    // identical text. A change meant for all three has to be made in each case.
                    return "<html><body>By clicking accept you agree to the Brightwave Referral Platform license<a href=\"https://monitoring.brightwave.example/web/p/license?locale%20=%20en_US\"><span style=\"color: rgb(44, 130, 201);\"> terms and conditions</span></a></body></html>";
                case "API_MyEvneLio_Referral_SignUp_Terms_And_Conditions_Subtitle_User_Signed_Up":
                    return "<html><body>By clicking accept you agree to the Brightwave Referral Platform license<a href=\"https://monitoring.brightwave.example/web/p/license?locale%20=%20en_US\"><span style=\"color: rgb(44, 130, 201);\"> terms and conditions</span></a></body></html>";
                case "API_MyEvneLio_Referral_SignUp_Terms_And_Conditions_Content":
                    return "<ul><li>Brightwave only offers this Platform as a virtual referral platform for contacting your social media contacts with our authorized installers, for the purpose of sharing your recommendations as per Brightwave products.</li><li>Any rewards and/or benefits offered to you by the installers through the use of this platform are not related to Brightwave and as such Brightwave takes no responsibility or liability for actual occurrence and/or delivery and/or timing of any rewards offered by the installers.<br /><br /></li><li>Brightwave shall not be liable to provide you under any circumstances or in any event whatsoever any of the prizes and/or benefits offer and /or promised by the installers who are using this Referral Platform.</li></ul>";
                case "API_MyEvneLio_Referral_SignUp_Accept_Terms":
                    return "Accept and Start Referring";
                case "API_MyEvneLio_Referral_About_Terms_And_Conditions_Subtitle":
                    return "<html><body>By clicking accept you agree to the Brightwave Referral Platform license<a href=\"https://monitoring.brightwave.example/web/p/license?locale%20=%20en_US\"><span style=\"color: rgb(44, 130, 201);\"> terms and conditions</span></a></body></html>";
                case "API_MyEvneLio_Referral_ToolTip_Text__MAX_50":
                    // formatText with "$20" gives "Refer and Get" and then, on a new line, "$20".
                    return "Refer and Get\n{0}";
                case "API_MyEvneLio_Plan_No_Longer_Active":
                    return "The Brightwave Referral Program is no longer active";
                case "API_MyEvneLio_Manual_Connecting_To_Wifi_EVSA_Clarification__MAX_75":
                    return "Please ensure your charger LED blinks purple to be able to select its Wi-Fi";
                case "API_Activator_CentralUpgrade_Not_Supported_Dialog_Title__MAX_30":
                    return "Notice";
                case "API_Activator_CentralUpgrade_Not_Supported_Dialog_Body__MAX_150":
                    return "Central Upgrade is not yet supported";
                case "API_MyEvneLio_Dashboard_Production_Today__MAX_30":
                    return "Production Today";
                case "API_MyEvneLio_Dashboard_Last_Update_One_Minute__MAX_30":
                    return "Updated 1 minute ago";
                case "API_MyEvneLio_Dashboard_Last_Update_Hour__MAX_30":
                    return "Updated an hour ago";
                case "API_MyEvneLio_Dashboard_Last_Update_Minutes__MAX_30":
                    return "Updated {0} minutes ago";
                case "API_MyEvneLio_Dashboard_Last_Update_Now__MAX_30":
                    return "Updated now";
                case "API_MyEvneLio_Dashboard_Split_Graphs_Toggle__MAX_20":
                    return "Split Graphs";
                case "API_MyEvneLio_Dashboard_Merge_Graphs_Toggle__MAX_20":
                    return "Merge Graphs";
                case "API_MyEvneLio_Dashboard_Import_Title__MAX_20":
                    return "Grid Import";
                case "API_MyEvneLio_Dashboard_Export_Title__MAX_20":
                    return "Grid Export";
                case "API_MyEvneLio_Dashboard_Graph_Tooltip_Unknown_Data__MAX_20":
                    return "Unknown";
                case "API_MyEvneLio_Dashboard_Graph_Tooltip_Export__MAX_20":
                    return "Grid Export";
                case "API_MyEvneLio_Dashboard_Graph_Tooltip_Charging_Power__MAX_20":
                    return "Charging Power";
                case "API_MyEvneLio_Dashboard_Graph_Tooltip_Discharging_Power__MAX_20":
                    return "Discharging Power";
                case "API_MyEvneLio_Dashboard_Graph_Tooltip_Import__MAX_20":
                    return "Grid Import";
                case "API_MyEvneLio_Dashboard_Graph_Tooltip_No_Consumption_Breakdown_Data__MAX_40":
                    return "Consumption source data\nis not available";
                case "API_MyEvneLio_Dashboard_Graph_Tooltip_No_Production_Breakdown_Data__MAX_40":
                    return "Production destination data\nis not available";
                case "API_MyEvneLio_Dashboard_Merge_Graph_Tooltip_Negative_Export_Rates__MAX_80":
                    return "Production has stopped due to negative export rates.";
                case "API_MyEvneLio_Dashboard_Graph_More_Info_Title_Export__MAX_40":
                    return "Grid Export Graph";
                case "API_MyEvneLio_Dashboard_Graph_More_Info_Body_Export__MAX_300":
                    return "Shows the power/energy exported to the grid, whether exported directly from solar, or from the battery being discharged to the grid.";
                case "API_MyEvneLio_Dashboard_Graph_More_Info_Title_Import__MAX_40":
                    return "Grid Import Graph";
                case "API_MyEvneLio_Dashboard_Graph_More_Info_Body_Import__MAX_300":
                    return "Shows the power/energy imported from the grid, whether imported for home load consumption, or to AC-charge the battery (if allowed according to site configuration).";
                case "API_MyEvneLio_Dashboard_Graph_More_Info_Title_EB_Prod_Cons__MAX_40":
                    return "Production & Consumption Balance";
                case "API_MyEvneLio_Dashboard_Graph_More_Info_Body_EB_Prod_Cons__MAX_300":
                    return "Compare the total energy produced by your roof to the total energy consumed by your home loads. The breakdown explains the destination of the produced solar energy, and the energy sources which provided your home loads. If you wish to see the total energy that was exported to the grid or imported from the grid, including battery discharged to the grid or battery AC-charged from the grid, visit the \"Export / Import\" tab above.";
                case "API_MyEvneLio_Dashboard_Graph_More_Info_Title_EB_Export_Import__MAX_40":
                    return "Grid Export & Import Balance";
                case "API_MyEvneLio_Dashboard_Graph_More_Info_Title_Merge__MAX_40":
                    return "Solar Production & Home Consumption Graphs";
                case "API_MyEvneLio_Dashboard_Graph_More_Info_Body_Consumption__MAX_300":
                    return "The power/energy consumed by your home loads during the selected period. The graph shows a layered breakdown of the energy sources used for your home consumption, whether consumed directly from solar (From Solar), from the battery (From Battery), or imported from the grid (From Grid). Note that you can show/hide each sub-graph by tapping each relevant circle on the legend underneath the graph. This graph does not include imported grid energy used to charge your battery (if allowed by your site). You can find this data in the Export / Import graphs by using the tab menu above.";
                case "API_MyEvneLio_Dashboard_Graph_More_Info_Body_Production__MAX_300":
                    return "The solar power/energy produced by your roof during the selected period. The graph shows a layered breakdown of the destination of the produced solar, whether used directly by your home loads (To Home), used to charge the battery (To Battery), or exported to the grid (To Grid). Note that you can show/hide each sub-graph by tapping each relevant circle on the legend underneath the graph. This graph does not include exported grid energy as a result of discharging the battery. You can find this data in the Export / Import graphs by using the tab menu above.";
                case "API_MyEvneLio_Dashboard_Graph_More_Info_Body_EB_Export_Import__MAX_300":
                    return "Compare the total energy that was exported to the grid to the total imported energy during the selected period. This data should be closest to the energy reported by the meter of your electricity provider, up to differences as a result of equipment variation measuring techniques.";
                case "API_MyEvneLio_Dashboard_Graph_More_Info_Body_Merge__MAX_300":
                    return "A combined overlaid view of your solar production, home consumption and your self consumption, which is the energy your home consumed from solar or battery. This graph does not include imported grid energy used to charge your battery (if allowed by your site), and not the exported grid energy as a result of discharging the battery. You can find this data in the Export / Import graphs by using the tab menu above.";
                case "API_MyEvneLio_Dashboard_Graph_Export_Import_Toggle_Button_Label__MAX_30":
                    return "Export / Import";
                case "API_MyEvneLio_Dashboard_Graph_Prod_Cons_Toggle_Button_Label__MAX_30":
                    return "Production / Consumption";
                case "API_MyEvneLio_Dashboard_Legend_Label_To_Home__MAX_12":
                    return "To Home";
                case "API_MyEvneLio_Dashboard_Legend_Label_To_Battery__MAX_12":
                    return "To Battery";
                case "API_MyEvneLio_Dashboard_Legend_Label_To_Grid__MAX_12":
                    return "To Grid";
                case "API_MyEvneLio_Dashboard_Legend_Label_Production__MAX_25":
                    return "Production";
                case "API_MyEvneLio_Dashboard_Legend_Label_From_Solar_And_Battery__MAX_25":
                    return "From Solar and Battery";
                case "API_MyEvneLio_Dashboard_Legend_Label_From_Grid__MAX_12":
                    return "From Grid";
                case "API_MyEvneLio_Dashboard_Legend_Label_Import__MAX_12":
                    return "From Grid";
                case "API_MyEvneLio_Dashboard_Legend_Label_Export__MAX_12":
                    return "To Grid";
                // Several No Data keys share the same text. They stay separate cases, so a server
                // entry can give each a different text without affecting the others.
                case "API_MyEvneLio_Dashboard_EB_No_Data__MAX_10":
                    return "No Data";
                case "API_MyEvneLio_Dashboard_EB_Consumption_No_Data__MAX_40":
                    return "No Data";
                case "API_MyEvneLio_Dashboard_EB_Production_No_Data__MAX_40":
                    return "No Data";
                case "API_MyEvneLio_Dashboard_EB_Export_No_Data__MAX_40":
                    return "No Data";
                case "API_MyEvneLio_Dashboard_EB_Import_No_Data__MAX_40":
                    return "No Data";
                case "API_MyEvneLio_Dashboard_EB_Label_Export__MAX_25":
                    return "Export";
                case "API_MyEvneLio_Dashboard_EB_Label_From_Solar_And_Battery__MAX_25":
                    return "From Solar and Battery";
                case "API_MyEvneLio_Dashboard_Graph_No_Display_Data__MAX_40":
                    return "Select Graphs To Display";
                case "API_MyEvneLio_First_Trees_Planted_Exactly_Ten_Title":
                    return "You've Planted 10 Trees!";
                case "API_MyEvneLio_First_Trees_Planted_More_Than_Ten_Title":
                    return "You've Planted Above 10 Trees!";
                case "API_MyEvneLio_First_Trees_Planted_Exactly_Ten_Body":
                    return "<html><body>Your Brightwave system has already saved CO2 emissions equivalent to planting&nbsp;<strong>{0} trees</strong>.<br>Kudos for helping to protect the planet!</br></body></html>";
                case "API_MyEvneLio_First_Trees_Planted_More_Than_Ten_Body":
                    return "<html><body>Your Brightwave&nbsp; system has already saved CO2 emissions equivalent to planting&nbsp;<strong>{0} trees</strong>.<br>Kudos for helping to save the planet!</br></body></html>";
                case "API_MyEvneLio_Happy_Forest_Day_More_Than_Body":
                    return "<html><body>Your Brightwave system has already saved CO2 emissions equivalent to planting more than&nbsp;<strong>{0} trees</strong>.<br>Kudos for helping to protect the planet!</br></body></html>";
                case "API_MyEvneLio_Happy_Forest_Day_Exactly_Body":
                    return "<html><body>Your Brightwave system has already saved CO2 emissions equivalent to planting&nbsp;<strong>{0} trees</strong>.<br>Kudos for helping to protect the planet!</br></body></html>";
                case "API_MyEvneLio_Happy_Forest_Day_Title":
                    return "Happy Forest Day!";
                case "API_MyEvneLio_First_MWh_Exported_Title":
                    return "You've Exported Your First MWh!";
                case "API_MyEvneLio_Happy_Production_Day_Title":
                    return "Happy Production Day!";
                case "API_MyEvneLio_First_MWh_Produced_Title":
                    return "You've Produced Your First MWh!";
                case "API_MyEvneLio_Three_Month_Record_Of_Self_Use_Title":
                    return "New Self-Consumption Record!";
                case "API_MyEvneLio_Three_Month_Export_Record_Title":
                    return "New Grid Export Record!";
                case "API_MyEvneLio_First_MWh_Exported_Body":
                    return "<html><body>Your Brightwave system has already exported over&nbsp;<strong>1 MWh</strong>&nbsp;({0} MWh) of clean solar energy back to the grid. Doesn't that feel good?</body></html>";
                case "API_MyEvneLio_Happy_Nth_Solar_Anniversary_Day_Title":
                    return "Happy Solar Anniversary!";
                case "API_MyEvneLio_First_MWh_Produced_Body":
                    return "<html><body>Your Brightwave&nbsp; system has already produced over&nbsp;<strong>1 MWh</strong>&nbsp;({0}) of clean solar energy. Doesn't that feel good?</body></html>";
                case "API_MyEvneLio_Three_Month_Record_Of_Self_Use_Body":
                    // Three placeholders fill different parts of the HTML: formatText with
                    // "March", "80%" and "12%" puts the month after "In", 80% in the first strong
                    // tag and 12% in the second.
                    return "<html><body>In {0}, <strong>{1}</strong> of your consumed energy came from clean solar energy! That's <strong>{2}</strong>&nbsp;more than the average of the previous three months.<br>Records are made to be broken!</br></body></html>";
                case "API_MyEvneLio_Three_Month_Export_Record_Non_MSC_Body":
                    return "<html><body>In {0}, you exported <strong>{1}</strong>&nbsp;back to the grid. That's <strong>{2}</strong>&nbsp;more than the average of the previous three months.<br>Records are made to be broken!</br></body></html>";
                case "API_MyEvneLio_Happy_Production_Day_MSC_With_Meter_Body":
                    // Four placeholders, {0} to {3}, each filled by the value at the same
                    // position; with fewer than four values, the remaining placeholders stay in
                    // the HTML as literal text.
                    return "<html><body>Your Brightwave system has already&nbsp;produced over&nbsp;<strong>{0}</strong>&nbsp;({1}) of clean solar energy. <strong>{2}&nbsp;({3})</strong>&nbsp;of your electricity consumption was supplied by Brightwave.</body></html>";
                case "API_MyEvneLio_Three_Month_Export_Record_MSC_Body":
                    return "<html><body>In {0}, you exported&nbsp;<strong>{1}</strong>&nbsp;of clean solar production back to the grid. That's&nbsp;<strong>{2}</strong>&nbsp;more than the average of the previous three months.<br>Records are made to be broken!</br></body></html>";
                case "API_MyEvneLio_Emission_Saved":
                    return "{0} Emission Saved";
                case "API_MyEvneLio_Happy_Nth_Solar_Anniversary_Day_MSC_With_Meter_Body":
                    return "<html><body>Over the past 12 months your Brightwave system generated&nbsp;<strong>{0}</strong>&nbsp;of clean solar energy. Your system supplied&nbsp;<strong>{1}</strong>&nbsp;({2}) of your total electricity consumption.</body></html>";
                case "API_MyEvneLio_Happy_Nth_Solar_Anniversary_Day_Non_MSC_With_Meter_Body":
                    return "<html><body>Over the past 12 months your Brightwave system generated&nbsp;<strong>{0}</strong>&nbsp;of clean solar energy. Your system supplied&nbsp;<strong>{1}&nbsp;</strong>of your total electricity consumption.</body></html>";
                case "API_MyEvneLio_Happy_Nth_Solar_Anniversary_Day_No_Meter_Body":
                    return "<html><body>Over the past 12 months your Brightwave system generated&nbsp;<strong>{0}&nbsp;</strong>of clean solar energy.&nbsp;Can you feel the power of the sun?</body></html>";
                case "API_MyEvneLio_Happy_Production_Day_No_Meter_Body":
                    return "<html><body>Your Brightwave system has already produced over&nbsp;<strong>{0}&nbsp;</strong>({1}) of clean solar energy!<br>Can you feel the power of the sun?</br></body></html>";
                case "API_MyEvneLio_My_Referrals":
                    return "My Referrals";
                case "API_MyEvneLio_Cellular_To_Wifi_Configure_Wifi__Max_30":
                    return "Configure Wi-Fi";
                case "API_MyEvneLio_Cellular_To_Wifi_Text_Description_1__MAX_400":
                    return "Customers that have purchased a Brightwave Wireless Gateway and Repeater should proceed to configure their internet connection. Click on the ‘Configure Wi-Fi’ button below. For instructions you can use the <a href=\"https://www.youtube.com/watch?v=Xqkh6O7XfyI\">Instructions clip</a>";
                case "API_MyEvneLio_Cellular_To_Wifi_Text_Description_2__MAX_400":
                    return "For more details please <a href=\"https://www.brightwave.example/service/support/\">contact support</a>";
                case "API_MyEvneLio_Inverter_Set_ASC_Error_Title__MAX_70":
                    return "Something went wrong";
                case "API_MyEvneLio_Inverter_Set_ASC_Error_Body__MAX_200":
                    return "Please try again or contact Support";
                case "API_MyEvneLio_Inverter_Set_ASC_Wait_Text__MAX_120":
                    return "it might take several minutes - Please wait";
                case "API_MyEvneLio_Inverter_Set_ASC_Title__MAX_70":
                    return "Updating your system configuration";
                case "API_MyEvneLio_EVSA_Setup_Video_Title__MAX_40":
                    return "Setting up the Charger";
                case "API_MyEvneLio_EVSA_Setup_Video_Body__MAX_100":
                    return "Watch this video to learn how to setup your Smart EV Charger and register it";
                case "API_MyEvneLio_EVSA_Youtube_Installation_Video_ID":
                    return "BGoblYgqb3I";
                case "API_MyEvneLio_Terms_Link__MAX_40":
                    return "<a href=\"https://monitoring.brightwave.example/web/p/license?locale%20=%20en_US\">Terms and Conditions</a>";
                case "API_MyEvneLio_Privacy_Link__MAX_40":
                    return "<a href=\"http://www.brightwave.example/groups/terms-and-conditions/privacy-policy\">Privacy Policy</a>";
                case "API_Login_Email__MAX_40":
                    return "Email";
                case "API_Login_Password":
                    return "Password";
                case "API_Terms_And_Conditions__Max_80":
                    return "Terms & Conditions";
                case "API_Login_Login":
                    return "Login";
                case "API_SignUp__MAX_20":
                    return "Sign Up";
                case "API_SET__MAX_10":
                    return "Set";
                case "API_StorEdge_Backup_Reserve_Short_Description__MAX_200":
                    return "Backup Reserve is the minimum percentage of your battery capacity that is reserved and used in the event of a power outage";
                case "API_StorEdge_Backup_Reserve_Long_Description__MAX_700":
                    return "Backup Reserve is the minimum percentage of your battery capacity that is reserved and used in the event of a power outage Learn More\n\nExample: A backup reserve of 30% prevents the battery charge level from falling below 30% during normal usage, with 70% of the battery charge available for daily energy consumption.\n\nA battery with a backup reserve of 100% is only accessible in the event of a power outage.\n\nPlease note that changes can take up to 1 hour to take effect.";
                case "API_StorEdge_Time_Of_Use_Information_Body__MAX_25":
                    return "We use a smart algorithm to optimize your energy sources based on your consumption habits, current and predicted energy output, and weather forecasts, to reduce your energy bills if you have different rates on different times. During peak hours your home is  powered by solar as a first choice, by the battery as the second choice and by paid energy from the grid as the last resort.\\nIn addition, based on your utility and installation settings, your battery can be charged from the grid, or energy sold to the grid when export rates are high.";
                case "API_StorEdge_Backup_Only_Information_Body__MAX_25":
                    return "Preserve energy sources, which provides you with a longer backup coverage time and automatically reduces battery energy consumption.\\nIn Backup Only mode, the system turns off any non-essential Brightwave controlled devices and preserves the battery at the start of an outage.\\nThe system will notify you of any actions taken and the status of your battery and consumption. ";
                case "API_StorEdge_Maximize_Self_Consumption_Information_Body__MAX_25":
                    return "Preserve energy sources and provide you with longer backup coverage time, while automatically reducing consumption to preserve battery energy. With this profile, the system will turn off any non-essential Brightwave controlled device to preserve battery as outage starts.";
                case "API_StorEdge_Battery_Mode_Manual_Settings_Body__MAX_70":
                    return "Select the battery mode to define its behavior";
                case "API_StorEdge_Battery_Mode_Manual_Settings_Learn_More__MAX_40":
                    return "Learn more about battery modes";
                case "API_StorEdge_Battery__Mode_Page_Title__MAX_25":
                    return "Battery Mode";
                case "API_StorEdge_Battery_Mode_TOU_Not_Supported_Import_Export_Meter_Required__MAX_150":
                    return "Import/Export meter is required for this mode. Contact your installer for more details.";
                case "API_StorEdge_Battery_Mode_TOU_Self_Consumption_Not_Supported_Dialog_Title__MAX_70":
                    return "Self-Consumption Data is Not Supported";
                case "API_StorEdge_Battery_Mode_Manual_Settings_Title__MAX_25":
                    return "Manual Settings";
                case "API_StorEdge_Time_Of_Use_Information_Title__MAX_30":
                    return "Time of Use";
                case "API_StorEdge_Backup_Only_Information_Title__MAX_30":
                    return "Backup Only";
                case "API_StorEdge_Maximize_Self_Consumption_Information_Title__MAX_30":
                    return "Maximize Self Consumption";
                case "API_StorEdge_Peak_Hour_Settings_On_Days__MAX_20":
                    return "On Days";
                case "API_StorEdge_Peak_Hour_Settings__MAX_50":
                    return "PEAK HOUR SETTINGS";
                case "API_StorEdge_Peak_Hour_Settings_On_Months__MAX_20":
                    return "On Months";
                case "API_StorEdge_Peak_Hour_Settings_All_Days__MAX_20":
                    return "All Days";
                case "API_StorEdge_Peak_Hour_Settings_All_Months__MAX_20":
                    return "All Months";
                case "API_StorEdge_Time_Of_Use_Plans_Where_To_Find_Title__MAX_70":
                    return "Where can I find my Time of Use plan?";
                case "API_StorEdge_Please_Select_Duration__MAX_50":
                    return "Please select duration";
                case "API_StorEdge_Time_Of_Use_Plans_Where_To_Find_Body__MAX_300":
                    return "You can find your plan on your utility bill, or alternatively you can view this on the utility website. You can also contact your provider and enquire about the Peak Hours offered within your plan.";
                case "API_StorEdge_Time_Of_Use_Plans_How_To_Set_Body__MAX_300":
                    return "Select your peak hours by setting a Start time and End time. If this is not the same time for all days and months, you can select the specific days and months it is active on.";
                case "API_StorEdge_Delete_Peak_Hours_Dialog_Title__MAX_40":
                    return "Delete Range";
                case "API_StorEdge_Delete_Peak_Hours_Dialog_Body__MAX_200":
                    return "Are you sure you want to delete this peak hour settings?";
                case "API_StorEdge_Time_Of_Use_Edit_Settings__MAX_30":
                    return "Edit Settings";
                case "API_StorEdge_Peak_Hour_Settings_Instructions_Label__MAX_100":
                    return "Peak hours are the time periods during the day when electricity prices are high";
                case "API_StorEdge_Set_Peak_Hours_Dialog_Title__MAX_40":
                    return "Set Peak Hours";
                case "API_StorEdge_Add_Peak_Hour_Range__MAX_30":
                    return "Add Peak Hour Range";
                case "API_StorEdge_Set_Peak_Hours_Dialog_Body__MAX_200":
                    return "Set the time when electricity rates are high to activate Time of Use mode";
                case "API_SelreRo_Authorization_Button__MAX_30":
                    return "Manage charging cards";
                case "API_Apply_Changes_Dialog_Title__MAX_25":
                    return "Apply Changes?";
                case "API_StorEdge_Backup_Reserve_Slider_Bottom_Text_Backup_Only__MAX_100":
                    return "Backup reserve is set to 100% since the selected battery mode is Backup Only.";
                case "API_StorEdge_Time_Of_Use_Settings_Instructions_Label__MAX_100":
                    return "To activate Time of Use mode please add at least one Peak Hour Range";
                case "API_StorEdge_Backup_Only_Section_Body__MAX_120":
                    return "Maintain your battery at full capacity to keep the lights on when the grid is off";
                case "API_StorEdge_Maximize_Self_Consumption__Section_Body__MAX_120":
                    return "Use as much solar as is available to power your home and battery to minimize your reliance on the grid";
                case "API_Manual_Control_Section_Body__MAX_120":
                    return "You define when you want to charge or discharge the battery";
                case "API_StorEdge_Revert_To_Installer_Settings_Dialog_Body__MAX_100":
                    return "You can manually select a different mode later";
                case "API_StorEdge_Time_Of_Use_Section_Body__MAX_120":
                    return "maximize savings by using solar and stored energy to power your home when utility rates are high";
                case "API_StorEdge_Backup_Settings_Page_Change_Battery_Mode__MAX_30":
                    return "Change Mode";
                case "API_StorEdge_Backup_Settings_Page_Title__MAX_25":
                    return "Backup Settings";
                case "API_StorEdge_Default_Settings_Section_Body__MAX_120":
                    return "As set by your installer";
                case "API_StorEdge_Backup_Reserve_Slider_Title_Backup_Reserve__MAX_30":
                    return "Backup Reserve";
                case "API_StorEdge_Backup_Reserve_Slider_Title_Time_Of_Use__MAX_30":
                    return "Time of Use";
                case "API_StorEdge_Backup_Reserve_Slider_Title_Default_Settings__MAX_30":
                    return "Daily use";
                case "API_StorEdge_Backup_Only_Section_Title__MAX_30":
                    return "Backup Only";
                case "API_StorEdge_Backup_Settings_Section_Title__MAX_30":
                    return "Backup";
                case "API_StorEdge_Time_Of_Use_Section_Title__MAX_30":
                    return "Time of Use";
                case "API_StorEdge_Time_Of_Use_Settings_Page_Title__MAX_25":
                    return "Time of Use Settings";
                case "API_StorEdge_Battery_Information_Page_Title__MAX_25":
                    return "Battery Information ";
                case "API_StorEdge_Revert_To_Installer_Settings__MAX_40":
                    return "Revert to Installer Settings";
                case "API_StorEdge_Battery__Mode_Section_Title__MAX_30":
                    return "Battery Mode";
                case "API_StorEdge_Battery_Information_Section_Title__MAX_25":
                    return "Battery Information";
                case "API_StorEdge_Time_Of_Use_Plans_How_To_Set_Title__MAX_70":
                    return "How do I set it?";
                case "API_StorEdge_Revert_To_Installer_Settings_Dialog_Title__MAX_40":
                    return "Revert to Installer Settings?";
                case "API_StorEdge_Maximize_Self_Consumption__Section_Title__MAX_30":
                    return "Maximize Self Consumption";
                case "API_StorEdge_Battery_Mode_TOU_Not_Supported_General_Message__MAX_150":
                    return "This mode is currently not available for your site configuration. Contact your installer for more details.";
                case "API_StorEdge_Time_Of_Use_Plans_More_Than_One_Peak_Type_Title__MAX_70":
                    return "What if my plan offers more than one peak type?";
                case "API_StorEdge_No_Peak_Hours_Range_Set__MAX_40":
                    return "No Peak Hour range set";
                case "API_StorEdge_Backup_Reserve_Minimum_Factory_Setting_Legend__MAX_35":
                    // formatText with "20" gives "20% is the min. factory setting"; the percent
                    // sign belongs to the text, so the value should be the bare number.
                    return "{0}% is the min. factory setting";
                case "API_StorEdge_Time_Of_Use_Plans_More_Than_One_Peak_Type_Body__MAX_300":
                    return "Some rate plans have more than one peak type, such as 'Shoulder times' or 'Mid Peak'. You can decide which type to include for your battery mode.";
                case "API_StorEdge_Battery_Mode_TOU_Not_Supported_Multiple_Inverters_Message__MAX_150":
                    return "Time of Use will soon be available for sites with multiple inverters.";
                case "API_StorEdge_Peak_Hour_Settings_Page_Title__MAX_25":
                    return "Peak Hour Settings";
                case "API_StorEdge_Time_Of_Use_Plans_Page_Title__MAX_25":
                    return "Time of Use Plans";
                case "API_Essential_Devices_Summer_Essentials__MAX_30":
                    return "Winter Essentials";
                case "API_Essential_Devices_Winter_Essentials__MAX_30":
                    return "Summer Essentials";
                case "API_Essential_Devices_Essentials__MAX_30":
                    return "Essential Devices";
                case "API_Essential_Devices_All_Year_Essentials__MAX_30":
                    return "All Year Essentials";
                case "API_SelreRo_History_Discard_Changes__MAX_50":
                    return "Discard Changes?";
                case "API_Essential_Devices_Header_Text__MAX_300":
                    return "Select your essential devices based on importance and average consumption. The system will prioritize these over non essential devices when handling overload and preserving battery during backup. Learn more";
                case "API_Essential_Devices_Move_Device__MAX_20":
                    // formatText with "Heater" yields "Move Heater"; called through translate
                    // alone, the caller gets "Move {0}".
                    return "Move {0}";
                case "API_Essential_Devices_Non_Essentials__MAX_30":
                    return "Non Essential Devices";
                case "API_LoadControl_Device_Essential_Device_Header_Text__MAX_50":
                    return "SET DEVICE AS ESSENTIAL";
                case "API_LoadControl_Device_Go_To_Essential_Devices_Text__MAX_120":
                    // One placeholder for the destination name; formatText with "Essential Devices
                    // List" gives "Go to Essential Devices List to prioritize this device during
                    // backup."
                    return "Go to {0} to prioritize this device during backup.";
                case "API_LoadControl_Device_Essential_Devices_List_Text__MAX_40":
                    return "Essential Devices List";
                case "API_LoadControl_Device_Temperature_Text":
                    return "Temp. Now:";
                case "API_Incentive_Campaign_Positive_Button_Text__MAX_20":
                    return "Learn More";
                case "API_Incentive_Campaign_Negative_Button_Text__MAX_20":
                    return "Close";
                case "API_SelreRo_Authorization__MAX_25":
                    return "Authorization";
                case "API_SelreRo_Billing_Account_Account_Name_Error_Text__MAX_60":
                    return "Account name could not be empty";
                case "API_SelreRo_Authorization_Title__MAX_25":
                    return "Authorization";
                case "API_SelreRo_Authorization_Enabled__MAX_12":
                    return "Enabled";
                case "API_SelreRo_Authorization_Disabled__MAX_12":
                    return "Disabled";
                case "API_SelreRo_Authorization_Description_Title__MAX_30":
                    return "Require Authorization";
                case "API_SelreRo_Authorization_Description_Body__MAX_300":
                    // Built from two literals joined with +, which the compiler folds into one
                    // constant string. The result ends with a line break.
                    return "When authorization is enabled, charging can start only by unlocking" +
                            "the charger using a valid charging card or via the app.\n";
                case "API_SelreRo_Billing_Account_I_Agree__MAX_10":
                    return "I Agree";
                case "API_Activator_Ev_Charger_Tester_Connectivity_Test_Ip_Additional_Info":
                    return "The IP address is displayed on the EV Charger screen. If you are unable to locate this or have multiple chargers, click Begin Test. The test will take a little longer.";
                case "API_Activator_Ev_Charger_Tester_Connectivity_Test_Ip_Entry_Hint":
                    return "IP Address";
                case "API_Activator_Ev_Charger_Tester_Connectivity_Test_Dip_Switch_Mote_Info_Text":
                    return "<a href=\"https://marketing.brightwave.example/evsetup\">Show me where is the dip switch</a>";
                case "API_Activator_Ev_Charger_Tester_Connectivity_Test_Dip_Switch_Text":
                    return "Please make sure the dip switch 1.3 is Turned on!";
                case "API_Activator_Ev_Charger_Tester_Connectivity_Test_No_Devices_Found_Step2":
                    return "Please verify the EV Charger has AC power ON";
                case "API_Activator_Ev_Charger_Tester_Connectivity_Test_No_Devices_Found_Step1":
                    return "Please verify you are connected to the same Network as the EV Charger and the Inverter";
                case "API_Activator_Ev_Charger_Tester_Connectivity_Test_Failure_Step1":
                    return "Ensure that dip switch 1.3 in the EV Charger is in the ON position";
                case "API_Activator_Ev_Charger_Tester_Connectivity_Test_Failure_Step2":
                    return "Ensure the relevant ethernet port in the home router is enabled";
                case "API_Activator_Ev_Charger_Tester_Connectivity_Test_Failure_Step3":
                    return "Ensure that the UDP port no 7090 is not blocked";
                case "API_Activator_Ev_Charger_Tester_Connectivity_Test_Failure":
                    return "Failed Test";
                case "API_Activator_Ev_Charger_Tester_Connectivity_Test_Success":
                    return "Success";
                case "API_Activator_Ev_Charger_Tester_Connectivity_Test_Time_Estimate":
                    return "This may take up to 30 sec";
                case "API_Activator_Ev_Charger_Tester_Connectivity_Test_Time_Long_Estimate":
                    return "This may take up to 5 min";
                case "API_Activator_Ev_Charger_Tester_Connectivity_Test_Title":
                    return "EV Charger - Inverter Connectivity Test";
                case "API_Activator_Ev_Charger_Tester_Connectivity_Test_Back_To_Main_Screen_Button":
                    return "Back to Main Screen";
                case "API_Activator_Ev_Charger_Tester_Connectivity_Test_Item_Name":
                    return "SE EV Charger";
                case "API_Activator_Ev_Charger_Tester_Connectivity_Test_Begin_Button":
                    return "Begin Test";
                case "API_Activator_Ev_Charger_Tester_Start_More_Info":
                    return "<a href=\"https://marketing.brightwave.example/evsetup\">Click here for more info</a>";
                case "API_StorEdge_Battery_Mode_TOU_Self_Consumption_Not_Supported_Dialog_Body__MAX_300":
                    return "Currently selecting Time of Use mode removes the self consumption data from the Dashboard graphs. This will soon be resolved.\n\nIn other modes, all data is saved and you can see real time and historical data.";
                case "API_Activator_Ev_Charger_Tester_Start_Text":
                    return "The following test is intended to validate connecteivity with Brightwave 3 Phase EV Charger PN SE-EVK22*";
                case "API_Activator_Ev_Charger_Tester_Start_Title":
                    return "Ev Charger Connectivity";
                case "API_Activator_Ev_Charger_Tester_Drawer_Text":
                    return "Test EV Charger Connectivity";
                case "API_Activator_Ev_Charger_Tester_Connect_To_Wifi_Title":
                    return "EV Charger Connectivity";
                case "API_Activator_PreCommissioning_Banner_Reconnect_Power_Bank__MAX_45":
                    return "Reconnect the power bank";
                case "API_Activator_Ev_Charger_Tester_Connect_To_Wifi_Text":
                    return "Brightwave EV Charger and Brightwave inverter must be connected to the same home router. \u05bf\u05bf\n\n Connect your phone to the same Home Router using Wi-Fi and press Continue";
                case "API_Activator_Ev_Charger_Tester_Connect_To_Wifi_Subtitle":
                    return "Connect to Home Router";
                case "API_Activator_Wifi_Disabled_Dialog_Title__MAX_60":
                    return "Unable to connect to Wi-Fi";
                case "API_Activator_Wifi_Disabled_Dialog_Body__MAX_130":
                    return "Please enable Wi-Fi and try again.";
                case "API_Activator_Ev_Charger_Tester_Connectivity_Test_Device_Located_But_Not_Communicating":
                    return "Was able to locate the EV Charger but unable to communicate";
                case "API_Activator_PreCommissioning_Banner_Solar_Powered_Keep_P_Switch_On__MAX_45":
                    return "Solar Powered – Keep P-Switch ON";
                case "API_Activator_DcCommissioning_Banner_Text2__MAX_45":
                    return "Keep the DC switch in 'On' position";
                case "API_Activator_Ev_Charger_Tester_Connectivity_Test_Ip_Invalid":
                    return "Invalid IP Address";
                case "API_Activator_DcCommissioning_Banner_Text1__MAX_45":
                    return "DC Commissioning";
                case "API_Activator_Ev_Charger_Tester_Connectivity_Test_Ip_Entry_Title":
                    return "Provide the full EV Charger IP address";
                case "API_Activator_Enter_Details_Screen_Fetch_From_Server_Button":
                    return "Fetch From Server";
                case "API_Mapper_Scan_Serial_Numbers_Inorder_To_Complete_Site_Layout":
                    return "Please scan these SN's in order to complete the site layout. If these SN's were already scanned and deleted, please disable/replace them from the site via the Monitoring platform (Admin-> Logical Layout)";
                case "API_Mapper_Whats_New_In_Mapper_Title":
                    return "What's new in Mapper?";
                case "API_MyEvneLio_Happy_Production_Day_Non_MSC_With_Meter_Body":
                    return "<html><body>Your Brightwave system has already produced over&nbsp;<strong>{0}</strong>&nbsp;({1}) of clean solar energy. <strong>{2}</strong>&nbsp;of your electricity consumption was supplied by Brightwave.</body></html>";
                case "API_SITE_Menu_Reload_From_Server":
                    return "Reload map from server";
                case "API_Mapper_Import_Layout_Invalid_Design":
                    return "Design is invalid, please check the project design in the Designer app";
                case "API_Activator_Reset_WiFi_Dialog_Press_And_Hold_Portia_Rma__MAX_300":
                    return "Press and hold for 30 sec";
                case "API_Error_Something_Went_Wrong_With_Error_Code__MAX_70":
                    // formatText with "42" gives "Something went wrong, please try again (error
                    // 42)". The parentheses are part of the text, so the value should hold only
                    // the code.
                    return "Something went wrong, please try again (error {0})";
                case "API_StorEdge_Peak_Hour_Settings_Repeat__MAX_30":
                    return "Repeat";
                case "API_Wifi_Disabled_Dialog_Title__MAX_25":
                    return "Wi-Fi disabled";
                case "API_Mapper_Whats_New_Roof_Edges":
                    return "Present roof edges";
                case "API_Activator_Project_Panda_Select_Country_Selection_Header":
                    return "Country";
                case "API_Confirm":
                    return "Confirm";
                case "API_Activator_Central_Upgrade_Receiving_Files_Title":
                    return "Central Commissioning";
                case "API_Activator_Portia_Rma_Block_Countries_Without_Certification_Dialog_Body":
                    return "This RMA kit is not certified to be used in Japan, Taiwan and Korea.";
                case "API_Mapper_Duplicate_Serial_Dialog_Title__MAX_30":
                    return "Duplicate serial number";
                case "API_Mapper_Import_Layout_Whats_New_Header":
                    return "New! Import site layout from Designer";
                case "API_MAP_Serial_Number_Reassigned":
                    return "Serial Number Reassigned";
                case "API_Mapper_Site_Unavailable":
                    return "Site is currently unavailable, please try again later";
                case "API_Biometric_Menu_Item__MAX_40":
                    return "Use Biometric Authentication";
                case "API_Mapper_No_Communication_Body":
                    return "All changes are saved locally. When communication is restored, open this site to sync with the server";
                case "API_Activator_Support_KnowledgeBase_Installer_Url":
                    return "https://www.brightwave.example/service/support/installer";
                case "API_Mapper_Import_Layout_Alert_Body":
                    return "Cancel import from Designer and create a new layout?\\nNote: you can always delete the imported layout and select another when opening the empty map.";
                case "API_Mapper_Import_Layout_from_Designer_Subtitle":
                    return "We've detected matching Designer projects with similar location to this site. Would you like to import the layout from Designer?";
                case "API_About_Terms_Link":
                    return "<a href=\"http://www.brightwave.example/groups/terms-and-conditions\">Terms and Conditions</a>";
                case "API_MyEvneLio_Total_Rewarded_Disclaimer":
                    return "Amounts are as reported by installers";
                case "API_Mapper_Settings_Dark_Mode_Text__MAX_60":
                    return "Dark mode";
                case "API_Mapper_Please_Allow_Camera_Permissions_Clickable":
                    return "click here to allow camera permissions.";
                case "API_StorEdge_Manual_Control_Information_Title__MAX_25":
                    return "Manual Control";
                case "API_MyEvneLio_Connect_To_Device_Enable_Location_In_Phone_Settings_Body__MAX_110":
                    return "Enable location services in your phone settings, to allow connectivity with this device";
                case "API_Activator_CentralCommissioning_Introduction_First_Label__MAX_180":
                    return "Scan, Connect and Upload firmware to each of the Follower Inverters.";
                case "API_MyEvneLio_Heat_Pump_List_Title__MAX_30":
                    return "Heat Pump";
                case "API_Mapper_Settings_Light_Mode_Text__MAX_60":
                    return "Light mode";
                case "API_Mapper_Auto_Advance_Header":
                    return "New: select auto-advance direction";
                case "API_Mapper_Dont_Change":
                    return "Don't Change";
                case "API_Mapper_Change_Site_Location":
                    return "Change Site Location";
                case "API_StorEdge_Backup_Reserve_Slider_Title_Maximize_Self_Consumption__MAX_30":
                    return "Maximize Self Consumption";
                case "API_Mapper_Import_Layout_Explanation":
                    return "Shorten site creation time by importing matching projects with similar location info, directly from Brightwave Designer. This option is now available when creating new sites.";
                case "API_Activator_Central_Upgrade_Receiving_Files_Scan_Another_Device":
                    return "Scan Another Device";
                case "API_SE_Modules_Pairing_Not_Allowed__max_150":
                    return "Pairing this optimizer with Brightwave modules is not allowed";
                case "API_Mapper_Reload_Site":
                    return "Site location was changed. Please reopen the site in order to view the change";
                case "API_NMG_Orientation":
                    return "Orientation";
                case "API_Mapper_Site_Location":
                    return "Site Location";
                case "API_MyEvneLio_Campaign_Enabled_Only_Referrer_Title":
                    // formatText with "$50" gives "Refer and Earn $50". Called through plain
                    // translate, the caller gets the placeholder text.
                    return "Refer and Earn {0}";
                case "API_Mapper_Settings_Hide_Roof_Edges_Text__MAX_80":
                    return "Hide roof edges";
                case "API_Activator_Location_Services_Not_Enabled_Title":
                    return "Location Is Needed";
                case "API_Mapper_Publish_Dialog_Note_Hint__MAX_100":
                    return "Add notes (optional)";
                case "API_Activator_Invalid_QR_Fetch_From_Server_Failure_Text":
                    return "Could not restore a fixed QR code from our servers";
                case "API_Activator_Searching_For_Wifi_Linux_Replacement_Portia_Rma_Jupiter_Text":
                    return "To establish Wi-Fi connection, press the inverter's green button for longer than 2 seconds. A message including the inverter's Wi-Fi access point is turned on will appear on the LCD.";
                case "API_MyEvneLio_Dashboard_Graph_More_Info_Title_Consumption__MAX_40":
                    return "Home Consumption Graph";
                case "API_Wifi_Disabled_Dialog_Body__MAX_100":
                    return "Enable Wi-Fi to allow communication between the app and the device";
                case "API_Mapper_Background_Options":
                    return "Background options";
                case "API_Mapper_Whats_New_Roof_Edges_Description":
                    return "Roof edges drawn in Brightwave Designer are now displayed to clearly outline the site roof.";
                case "API_Evnelio_Base_rights__MAX_60":
                    return "All rights reserved to Brightwave ";
                case "API_Mapper_Site_Never_Published":
                    return "Site was never published";
                case "API_Mapper_Settings_Show_Roof_edges_Text__MAX_80":
                    return "Show roof edges";
                case "API_Mapper_Following_Serials_Selected":
                    return "You selected to delete the following S/N:";
                case "API_Mapper_Import_Layout_Alert_Title":
                    return "Import Layout";
                case "API_Mapper_No_Communication_Banner_Text__MAX_100":
                    return "All changes saved locally";
                case "API_Mapper_Select_Auto_Advance_Direction":
                    return "Select auto-advance direction";
                case "API_Mapper_Draw_Roof_Edges":
                    return "Please draw roof edges in Designer or Layout editor";
                case "API_Activator_Invalid_QR_Fetch_From_Server_Failure_Bullet1":
                    return "Verify your mobile has internet connection and try again, by scanning the QR code, or";
                case "API_Activator_Invalid_QR_Fetch_From_Server_Failure_Bullet2":
                    return "Type in manually the inverter details, or";
                case "API_Activator_Invalid_QR_Fetch_From_Server_Failure_Bullet3":
                    return "Contact Brightwave support and request for SetApp QR code link";
                case "API_About_Privacy_Link":
                    return "<a href=\"http://www.brightwave.example/groups/terms-and-conditions/privacy-policy\">Privacy Policy</a>";
                case "API_Activator_Invalid_QR_Fetch_From_Server_Failure_Title":
                    return "Invalid QR code";
                case "API_Mapper_Please_Allow_Camera_Permissions":
                    return "To scan serial number or take a site photo, click here to allow camera permissions.";
                case "API_MyEvneLio_Program_Will_Expire_On":
                    return "The program will expire on {0}";
                case "API_Mapper_Whats_New_Previous":
                    return "Previous";
                case "API_Mapper_Publish_General_Erorr__MAX_90":
                    return "An expected error occurred. Please try again. If issue persist, contact Brightwave support";
                case "API_Mapper_Import_Layout_Creator_Name":
                    // One placeholder for a name: formatText with "Dana" yields "Created By Dana".
                    return "Created By {0}";
                case "API_Mapper_No_Network":
                    return "This action is not available when offline";
                case "API_Mapper_Whats_New_Automatic_Save":
                    return "Automatic save";
                case "API_MyEvneLio_Connect_To_Device_Location_Permission_is_required__MAX_80":
                    return "Location permission is required to connect with the device";
                case "API_StorEdge_Default_Settings_Section_Title__MAX_30":
                    return "Default Settings";
                case "API_Activator_Searching_For_Wifi_TroubleShooting_Third_Cause_Description__MAX_60":
                    return "Reset device\u2019s Wi-Fi";
                case "API_Mapper_Whats_New_Revert_Description":
                    return "Introduced the option to revert to the previously published version and discard incorrect actions.";
                case "API_Mapper_Change":
                    return "Change";
                case "API_Activator_Communication_Issues_Banner__MAX_40":
                    return "No Communication. trying to recover\u2026";
                case "API_Mapper_Update_Monitoring_Location":
                    return "Update site location also in Monitoring";
                case "API_Activator_CentralCommissioning_Introduction_Sub_Title__MAX_180":
                    return "Step 3/4: Followers FW update & Activation";
                case "API_MyEvneLio_Campaign_Enabled_No_Reward_Body":
                    return "Your installer has joined the Brightwave Referral Program. Start sharing the solar love with your friends and help make the planet greener";
                case "API_Activator_Location_Services_Not_Enabled__Settings_Location_Link_Not_Working":
                    return "Location Services is not enabled, Please turn it on in the settings";
                case "API_Mapper_Map_Error_Unable_To_Open_Site":
                    return "Unable to open site";
                case "API_Activator_Smcu_Upgrading_Dialog_Title":
                    return "Installation Progress";
                case "API_Site_Name_InValid_Length":
                    return "Site Name must have between 3 and 48 characters";
                case "API_Activator_Project_Panda_Select_Country_SubTitle":
                    return "Location cannot be obtained.";
                case "API_Activator_Support_Cases_Url":
                    return "https://www.brightwave.example/service/support/cases";
                case "API_Mapper_Revert_Are_You_Sure":
                    return "Are you sure you want to revert to the last published version?";
                case "API_Notifications_Settings_Screen_Title__MAX_30":
                    return "Notifications Settings";
                case "API_Activator_Searching_For_Wifi_TroubleShooting_Third_Cause_Warning__MAX_200":
                    return "Important: Resetting the Wi-Fi requires Monitoring Communication reconfiguration if the connection Type is Wi-Fi.";
                case "API_Mapper_Whats_New_Revert":
                    return "Revert to last published version";
                case "API_Mapper_Revert":
                    return "Revert";
                case "API_Activator_Central_Upgrade_Receiving_Files_Proceed_Anyway":
                    return "Proceed Anyway";
                case "API_MyEvneLio_Dashboard_EB_Label_Import__MAX_25":
                    return "Import";
                case "API_Activator_Available_Updates_Screen_New_Firmware_Available":
                    return "New Firmware Available";
                case "API_Activator_Reset_WiFi_Dialog_Instructions_Portia__MAX_300":
                    return "Move and hold for 30 sec the ON/OFF/P switch to the \u2018p\u2019 position till all 3 LEDs start blinking fast.";
                case "API_Activator_Searching_For_Wifi_Move_And_Release":
                    return "Move and release";
                case "API_Mapper_Auto_Advance_Explanation":
                    return "Mapper now allows you to select the scanning auto-advance direction in order to save time when scanning. Default: horizontal";
                case "API_MyEvneLio_Alerts_NotProducing_Dashboard_Banner__MAX_25":
                    return "Site not producing";
                case "API_IMAGE_SAVED_TO_GALLERY":
                    // formatText with "photo.jpg" gives "photo.jpg", a line break, then "Saved To
                    // Gallery", because the placeholder comes before the \n.
                    return "{0}\nSaved To Gallery";
                case "API_MyEvneLio_Total_Rewarded":
                    return "Total  Rewarded";
                case "API_Activator_Upgrade_Summary":
                    return "Upgrade Summary";
                case "API_Biometric_Enable_Title__MAX_40":
                    return "Biometric Authentication";
                case "API_MyEvneLio_Send_Contact_Details_Only_Referee":
                    return "Share your friends\u2019 details with your installer. They'll earn a reward if they purchase a Brightwave solar system from your installer.";
                case "API_Mapper_Change_Site_Location_Details":
                    return "Changing the location of this site will delete all optimizers, modules and site modeling in this site. Would you like to proceed? \n\nWe recommend to publish this layout before changing location, publishing the current layout will import it when changing location and prevent deletion of changes made since the last published version.";
                case "API_Mapper_Import_Layout_Import":
                    return "Import";
                case "API_MyEvneLio_Dashboard_Production_Graph_Tooltip_Negative_Export_Rates__MAX_80":
                    return "Production to home and to grid has stopped due to negative export rates.";
                case "API_Mapper_Map_Error_Group_Size_Invalid":
                    return "Modules group size in invalid. Please contact Brightwave support.";
                case "API_Activator_CentralCommissioning_Introduction_Second_Label__MAX_180":
                    // HTML entities such as &lsquo; are returned as written. Nothing in this class
                    // turns them into characters.
                    return "<pre><strong>Go to the first Follower inverter and tap &lsquo;Continue&rsquo;.</strong> SetApp will automatically prompt you to continue when the FW upload is completed.</pre>";
                case "API_Activator_Project_Panda_Update_Location_Error_Dialog_Text":
                    return "Tap to retry or Connect to Another Device";
                case "API_Activator_Wifi_Disabled_Title__MAX_60":
                    return "Searching for Wi-Fi";
                case "API_MyEvneLio_Rewarded":
                    return "Rewarded";
                case "API_Mapper_Whats_New_Satellite_Description":
                    return "To better navigate and locate the modules and inverters on the site layout, you can now display the site background using satellite imagery.";
                case "API_Activator_Central_Upgrade_Receiving_Files_Second_Label":
                    return "If for some reason the process takes too long(more than 30 min), you may click 'Proceed Anyway' and ignore the central commissioning process to start commissioning this Inverter directly.";
                case "API_Mapper_Action_Failed":
                    return "We are not able to preform this action. Please try again. If issue persist, contact Brightwave support.";
                case "API_Activator_Central_Upgrade_Receiving_Files_First_Label":
                    return "This Inverter is currently receiving files as part of the central commissioning process and it is not recommended to interfere.\nTo monitor the Central Commissioning progress, connect to the Leader Inverter.";
                case "API_Mapper_Import_Layout_Select_Design":
                    return "Select Design";
                case "API_MAP_Serial_Number_Deleted":
                    return "Serial Number unassigned";
                case "API_Activator_Download_Grid_Files_Dialog_Failure_Scan_Another_Device":
                    return "Scan Another Device";
                case "API_Mapper_Version_Not_Compatible_With_Site_Entities":
                    return "The version of the Mapper app on your device is not compatible with the new entities on this site. Please download the latest version from the store in order to open this site";
                case "API_Mapper_Duplicate_Serial_Dialog_Body__MAX_60":
                    return "This serial number already exists in another site";
                case "API_Revert__MAX_20":
                    return "Revert";
                case "API_MyEvneLio_Dashboard_Graph_More_Info_Title_Production__MAX_40":
                    return "Solar Production Graph";
                case "API_Mapper_Warning":
                    return "Warning";
                case "API_Essential_Devices_Title__MAX_30":
                    return "Essential Devices";
                case "API_Activator_Reset_WiFi_Dialog_Move_And_Hold_Portia__MAX_300":
                    return "Move and hold for 30 sec";
                case "API_Mapper_Site_Reverted":
                    return "Site was reverted";
                case "API_Activator_Project_Panda_Select_Country_Selection_Hint":
                    return "Select installation country";
                case "API_Activator_Logout_Confirmation_Text":
                    return "Are you sure you want to logout? Without internet connection you won\u2019t be able to login";
                case "API_Activator_Download_Grid_Files_Dialog_Body":
                    return "Fetch files failed please scan another device or try again";
                case "API_Activator_Portia_Rma_Block_Countries_Without_Certification_Dialog_Button":
                    return "OK, understood";
                case "API_Activator_Download_Grid_Files_Dialog_Failure_Try_Again":
                    return "Try Again";
                case "API_Activator_Reset_WiFi_Dialog_Instructions_Portia_RMA__MAX_300":
                    return "Press and hold the OK button for 30 sec till all 3 LEDs start blinking fast.";
                case "API_Mapper_Nothing_To_Revert":
                    return "Map is identical to published version - no changes to revert";
                case "API_Activator_Project_Panda_Update_Location_Error_Dialog_Title":
                    return "Country Setting Error";
                case "API_StorEdge_Battery__Modes_Information_Page_Title__MAX_25":
                    return "Battery Modes Information";
                case "API_Activator_Reset_WiFi_Dialog_Warning__MAX_300":
                    return "Important: After resetting the Wi-Fi reconfigure Monitoring Communication if the connection Type is Wi-Fi.";
                case "API_Activator_Wifi_Disabled_Button__MAX_40":
                    return "Turn On Wi-Fi";
                case "API_SITE_Menu_Delete_Local":
                    return "Delete local copy";
                case "API_Wifi_Disabled_Dialog_Enable_Wifi_Button__MAX_25":
                    return "Enable Wi-Fi";
                case "API_Mapper_No_Communication_Title":
                    return "No communication with the server";
                case "API_MyEvneLio_Alerts_NoCommunication_Dashboard_Banner__MAX_25":
                    return "No site communication";
                case "API_StorEdge_Weather_Guard_Section_Body__MAX_200":
                    return "In severe weather, the system will attempt to fully charge the battery to backup your home";
                case "API_Activator_Reset_WiFi_Dialog_Instructions_Portia_RMA_Jupiter__MAX_300":
                    return "Press and hold the button for 30 sec till all 3 LEDs start blinking fast.";
                case "API_Activator_Wifi_Disabled_Body__MAX_130":
                    return "Turn-on the Wi-Fi and tap 'Done' \n(do NOT select any Wi-Fi network)";
                case "API_MyEvneLio_Share_With_Your_Friends":
                    return "Share with Your Friends";
                case "API_Activator_Project_Panda_Select_Country_Title":
                    return "Installation Country";
                case "API_MAP_UNDO":
                    return "Undo";
                case "API_Mapper_Whats_New_Satellite":
                    return "Satellite background";
                case "API_Activator_Reset_WiFi_Dialog_Title__MAX_40":
                    return "Reset device\u2019s Wi-Fi";
                case "API_Mapper_Import_Layout_from_Designer":
                    return "Import Layout from Designer";
                case "API_Activator_CentralCommissioning_Introduction_Title__MAX_45":
                    return "Central Commissioning";
                // These SE_BATTERY controller keys return the same texts as the
                // Installing_SEDG_Battery keys, so either key family produces matching labels.
                case "API_Activator_Controller_SE_BATTERY_DCDC":
                    return "SEDG Battery DCDC";
                case "API_Activator_Controller_SE_BATTERY_SMCU":
                    return "SEDG Battery Comm.";
                case "API_Activator_Searching_For_Wifi_TroubleShooting_Third_Cause_Show_Me_How__MAX_60":
                    return "Show me how";
                case "API_Activator_Logout_Confirmation_Title":
                    return "Confirm Logout";
                case "API_MyEvneLio_EVSA_Youtube_Setup_Video_ID":
                    return "EMEtQcaj9bI";
                case "API_Activator_Download_Grid_Files_Dialog_Title":
                    return "Note";
                case "API_Activator_Portia_Rma_Block_Countries_Without_Certification_Dialog_Title":
                    return "Certification";
                case "API_Activator_Ev_Charger_Tester_Connectivity_Test_No_Devices_Found":
                    return "No Devices Were Found";
                case "API_MyEvnelio_Fix_LTE_Finished_Fix_Close_Button__MAX_50":
                    return "Close";
                case "API_Activator_Se_Battery_Connected_Serially_Add_More_Batteries":
                    return "If there are more batteries on site, in the meantime, you can continue and add batteries from additional inverters";
                case "API_Activator_Project_Panda_Select_Country_Checkbox_Text":
                    return "I install only in this country,\nsave it till next login.";
                case "API_Mapper_Serial_Number_Already_Assigned":
                    return "In order to replace this SN, please delete the current SN by tapping the 'x' icon";
                case "API_Activator_Invalid_Gateway_QR_Fetch_From_Server_Failure_Bullet1":
                    return "Verify your mobile has internet connection and try again, by scanning the QR, or";
                case "API_Activator_Invalid_Gateway_QR_Fetch_From_Server_Failure_Bullet2":
                    return "Scan the QR code on the Quick installation guide attached to this product, or";
                case "API_Activator_Invalid_Gateway_QR_Fetch_From_Server_Failure_Bullet3":
                    return "Type manually the GW S/N printed on the label";
                case "API_Activator_Invalid_Gateway_QR_Fetch_From_Server_Failure_Bullet4":
                    return "For any further assistance please contact Brightwave support";
                case "API_Mapper_Whats_New_Automatic_Save_Description":
                    return "Mapper now automatically syncs your work with other users (mobile or web) when you are online.  No need to tap Save anymore. Offline work will be saved locally on your device.";
                case "API_Map_Tutorial_Scanning_Direction":
                    return "Select the scanning auto-advance direction";
                case "API_Activator_Controller_SE_BATTERY_BMS":
                    return "SEDG Battery BMS";
                case "API_Mapper_Flush_Mount_Azimuth_Tilt_Cannot_Be_Changed":
                    return "Flush mount panels azimuth or tilt cannot be changed";
                case "API_Mapper_Save_Location_Alert":
                    return "In case you wish to change the location, we recommend publishing this layout before. Unpublish changes, when changing location, will be deleted and cannot be restored";
            }

            // String.replace removes every "API_", not only a leading one, so "API_Foo_API_Bar"
            // becomes "Foo_Bar". A key without that text, such as one beginning with "KEY_", comes
            // back unchanged. This keeps the result non-null for formatText and other callers even
            // for unknown keys.
            return key.replace("API_", "");
        }

        // Reached only when the map has an entry for the key. Its value is returned, or, if that
        // value is null, the same stripped key as the default branch, never the built-in table.
        // The entry is fetched up to three times, and nothing in this method changes the map
        // between those calls.
        return translations.get(key).getValue() != null ? translations.get(key).getValue() : key.replace("API_", "");
    }

}
