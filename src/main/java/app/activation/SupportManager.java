/*
 * Opens support web pages and new support or RMA case forms, and keeps process-wide chat and case
 * state in a lazily created singleton. Every URL open first releases the network binding,
 * disconnects from any inverter and turns chat off. The case form URL is built from a translated
 * base address, the current case type and, when both are known, the device's serial number and
 * type; each case open is logged to analytics. A per-country chat link list is saved to shared
 * preferences as JSON and read back from there.
 */
package app.activation;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.evnelio.common.utils.DisplayUtils;
import com.evnelio.common.utils.AppLogger;
import com.evnelio.common.utils.QrUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import activator.connection.NetworkBinder;
import activator.connection.WifiUtils;
import core.AppContext;
import localization.TranslationManager;

public class SupportManager {
    private static SupportManager _instance;
    private SupportCaseType caseType = null;
    private boolean chatBotShown;
    private boolean chatEnabled = true;

    /**
     * Reads the JSON stored by saveChatBotConfig and returns the first link whose country list
     * contains the given country, ignoring case. A null country, no saved value, no match or a
     * parse error all give null.
     */
    public static SupportChatConfig.SupportLink findSupportLink(String country) {
        if (country == null) {
            return null;
        }
        try {
            // Mode 0 is Context.MODE_PRIVATE; this is the same file and key that saveChatBotConfig
            // writes.
            SharedPreferences sharedPreferences = AppContext.getInstance().getContext().getSharedPreferences("ACTIVATOR_SHARED", 0);
            String urlsArrayJson = sharedPreferences.getString("SupportChatBot", "");
            Gson mapper = new Gson();
            SupportChatConfig chatConfig = mapper.fromJson(urlsArrayJson, SupportChatConfig.class);
            if (chatConfig != null && chatConfig.links != null) {
                for (SupportChatConfig.SupportLink link : chatConfig.links) {
                    if (link.countries != null) {
                        for (String localCountry : link.countries) {
                            if (localCountry.toLowerCase(Locale.US).equalsIgnoreCase(country.toLowerCase(Locale.US))) {
                                AppLogger.logDebug("GetSupportLinkData for: " + country + " : " + link);
                                return link;
                            }
                        }
                    }
                }
            }
            return null;
        } catch (Exception e) {
            AppLogger.logError("GetSupportLinkData: Exception:" + e.getMessage());
            return null;
        }
    }

    /**
     * Runs before each URL open. It releases the network binding, calls
     * WifiUtils.disconnectAndCleanSavedNetworks when connected to any inverter, then disables
     * chat.
     */
    private void resetSupportState() {
        NetworkBinder.getInstance().releaseBinding();
        if (WifiUtils.isConnectedToAnyInverter()) {
            WifiUtils.disconnectAndCleanSavedNetworks();
        }
        setChatEnabled(false);
    }

    public void clearCaseType() {
        this.caseType = null;
    }

    /**
     * apply updates the in-memory preferences at once, so a following findSupportLink sees the new
     * JSON even before it reaches disk.
     */
    public static void saveChatBotConfig(String supportChatConfig) {
        Context context = AppContext.getInstance().getContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences("ACTIVATOR_SHARED", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("SupportChatBot", supportChatConfig);
        editor.apply();
    }

    /**
     * Clearing the case type means a later case open without setCaseType falls back to the RMA
     * form.
     */
    public void showChatBot() {
        this.chatBotShown = true;
        this.caseType = null;
    }

    /**
     * Returns a suffix that starts with & for a URL that already has a query: &serial= when the
     * encoded serial is non-empty, then &type= with the device type's enum name. Either part is
     * dropped when empty, giving an empty string when neither is known.
     */
    private String buildQueryParams(String serialNumber, QrUtils.DeviceType currentDeviceType) {
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(serialNumber)) {
            String serial = WifiUtils.urlEncode(serialNumber);
            if (!TextUtils.isEmpty(serial)) {
                builder.append("&serial=").append(serial);
            }
        }
        if (currentDeviceType != null) {
            String type = WifiUtils.urlEncode(currentDeviceType.name());
            if (!TextUtils.isEmpty(type)) {
                builder.append("&type=").append(type);
            }
        }
        return builder.toString();
    }

    public boolean isChatEnabled() {
        return chatEnabled;
    }

    public boolean isChatBotShown() {
        return this.chatBotShown;
    }

    /**
     * Lazily creates the shared instance; synchronized so that concurrent first calls get the same
     * object.
     */
    public static synchronized SupportManager getInstance() {
        if (_instance == null) {
            _instance = new SupportManager();
        }
        return _instance;
    }

    /**
     * State is No_Device when no serial survived validation; otherwise the device is connected or
     * not, and Device_Type is added only in the not-connected case. Any case type other than
     * SUPPORT_CASE, including null, logs Open_Support_Rma.
     */
    private void logSupportOpenEvent(QrUtils.DeviceType deviceType, String serialNumber, boolean isConnected) {
        Bundle params = new Bundle();
        if (serialNumber == null) {
            params.putString("State", "No_Device");
        } else if (isConnected) {
            params.putString("State", "Device_Connected");
        } else {
            params.putString("State", "Device_Not_Connected");
            if (deviceType != null) {
                params.putString("Device_Type", deviceType.name());
            }
        }
        String eventName = (this.caseType == SupportCaseType.SUPPORT_CASE) ? "Open_Support_Case" : "Open_Support_Rma";
        FirebaseAnalytics.getInstance(AppContext.getInstance().getContext()).logEvent(eventName, params);
    }

    /**
     * Uses the session's serial number and the type QrUtils derives from it; a serial with no
     * recognized type is treated as no device.
     */
    public void openCaseForCurrentDevice() {
        String serialNumber = SetAppSession.getInstance().getSerialNumber();
        QrUtils.DeviceType currentDeviceType = QrUtils.getDeviceType(serialNumber);

        if (currentDeviceType == null || TextUtils.isEmpty(serialNumber)) {
            currentDeviceType = null;
            serialNumber = null;
        }

        SupportManager.getInstance().openSupportCase(serialNumber, currentDeviceType);
    }

    /**
     * Serial and type are kept only as a pair: if either is missing both become null, and the form
     * opens without device details.
     */
    public void openSupportCase(String serialNumber, QrUtils.DeviceType currentDeviceType) {
        if (currentDeviceType == null || TextUtils.isEmpty(serialNumber)) {
            currentDeviceType = null;
            serialNumber = null;
        }

        // Checked before resetSupportState, which can disconnect from the inverter network.
        boolean isConnected = !TextUtils.isEmpty(serialNumber) && WifiUtils.isConnectedToInverterNetwork();

        resetSupportState();

        String newCaseBaseUrl = TranslationManager.getInstance().translate("API_Activator_Support_Cases_Url");
        String newCaseRmaUrl;
        // SUPPORT_CASE builds base?newcase=1 with an encoded Technical Issue category; RMA or no
        // case type builds base?newrmacase=1. Example: RMA with serial S and type T gives
        // base?newrmacase=1&serial=S&type=T, both URL-encoded.
        if (caseType == SupportCaseType.SUPPORT_CASE) {
            newCaseRmaUrl = newCaseBaseUrl + "?newcase=1";
            String category = WifiUtils.urlEncode("Technical Issue");
            if (!TextUtils.isEmpty(category)) {
                newCaseRmaUrl += "&category=" + category;
            }
        } else {
            newCaseRmaUrl = newCaseBaseUrl + "?newrmacase=1";
        }

        logSupportOpenEvent(currentDeviceType, serialNumber, isConnected);

        newCaseRmaUrl += buildQueryParams(serialNumber, currentDeviceType);

        AppLogger.logDebug("openCaseUrl: " + newCaseRmaUrl);
        DisplayUtils.openUrl(newCaseRmaUrl);
    }

    /**
     * Applies the same network and chat teardown as the other open methods before showing the
     * given URL.
     */
    public void openUrl(String url) {
        resetSupportState();
        DisplayUtils.openUrl(url);
    }

    public void openKnowledgeBase() {
        resetSupportState();
        DisplayUtils.openUrl(TranslationManager.getInstance().translate("API_Activator_Support_KnowledgeBase_Installer_Url"));
    }

    public void openCases() {
        resetSupportState();
        DisplayUtils.openUrl(TranslationManager.getInstance().translate("API_Activator_Support_Cases_Url"));
    }

    public void setCaseType(SupportCaseType caseType) {
        this.caseType = caseType;
    }

    public void setChatEnabled(boolean chatEnabled) {
        this.chatEnabled = chatEnabled;
    }

    public void setChatBotShown(boolean chatBotShown) {
        this.chatBotShown = chatBotShown;
    }

    public enum SupportCaseType {
        SUPPORT_CASE,
        RMA
    }

    /**
     * Gson model of the saved JSON: a top-level SupportChatBot array whose entries hold countries,
     * link, link_title and link_subtitle.
     */
    public static class SupportChatConfig {
        @Expose
        @SerializedName("SupportChatBot")
        List<SupportLink> links = new ArrayList<>();

        public static class SupportLink {

            @Expose
            @SerializedName("countries")
            public List<String> countries;
            @Expose
            @SerializedName("link")
            public String link;
            @Expose
            @SerializedName("link_title")
            public String linkTitle;

            @Expose
            @SerializedName("link_subtitle")
            public String linkSubtitle;

            /**
             * Used in the debug log when a link matches; the link field itself is not printed.
             */
            @Override
            public String toString() {
                return "LinkData{" +
                        "countries=" + countries +
                        ", link_title='" + linkTitle + '\'' +
                        ", link_subtitle='" + linkSubtitle + '\'' +
                        '}';
            }
        }

    }

}
