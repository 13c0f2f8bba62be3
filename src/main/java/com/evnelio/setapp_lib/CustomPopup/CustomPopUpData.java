/*
 * Holds one popup definition read from JSON, made up of its template, buttons, display details,
 * targeting conditions and per-key translations, and resolves the translated text for a key and
 * locale.
 */
package com.evnelio.setapp_lib.CustomPopup;

import com.evnelio.common.utils.AppLogger;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Popup definition read from JSON through SerializedName keys; fields stay null when the key is absent.
 */
public class CustomPopUpData implements Serializable {
    @SerializedName("template_id")
    public String template_id;
    @SerializedName("buttons")
    public List<CustomPopupButton> buttons;
    @SerializedName("popup_name")
    public String popup_name;
    @SerializedName("popup_details")
    public CustomPopUpDetails popup_details;
    @SerializedName("conditions")
    public CustomPopupConditions conditions;
    @SerializedName("translations")
    private Map<String, Map<String, String>> translations = new HashMap<String, Map<String, String>>();

    /**
     * Falls back from the requested locale to en_US and then to the key itself, and returns null
     * only when the key, locale or map is null; for example, with {title: {de_DE: A, en_US: B}},
     * locale fr_FR gives B and the key body gives body.
     */
    public String getTranslation(String key, String locale) {
        AppLogger.logDebug("Custom popUp get translations for key:" + key + " and Locale:" + locale);
        if (key != null && translations != null && locale != null) {
            if (this.translations.containsKey(key)) {
                Map<String, String> translationsForLocale = this.translations.get(key);
                if (translationsForLocale != null && translationsForLocale.containsKey(locale)) {
                    return translationsForLocale.get(locale);
                }
                if (translationsForLocale != null && translationsForLocale.containsKey("en_US")) {
                    return translationsForLocale.get("en_US");
                }
            }
            return key;
        }

        return null;
    }

}
