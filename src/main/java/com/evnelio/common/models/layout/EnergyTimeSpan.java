/*
 * Lists the energy time spans, each tied to a string equal to its own name, and turns a span into
 * translated display text through TranslationManager.
 */
package com.evnelio.common.models.layout;

import localization.TranslationManager;

public enum EnergyTimeSpan {

    DAY("DAY"),
    WEEK("WEEK"),
    MONTH("MONTH"),
    YEAR("YEAR"),
    ALL("ALL");

    private final String energyTimeSpan;

    private EnergyTimeSpan(String energyTimeSpan) {
        this.energyTimeSpan = energyTimeSpan;
    }

    /**
     * Compares the stored string with each constant's toString, which returns that same stored
     * string, so every constant matches its own branch; for example, WEEK yields the translation
     * of API_LAYOUT_WEEKLY. DAY is compared with case, the others ignore case, which makes no
     * difference here because the strings match exactly.
     */
    public String toPrettyString() {
        if (DAY.toString().equals(this.energyTimeSpan)) {
            return TranslationManager.getInstance().translate("API_LAYOUT_DAILY");
        }
        if (WEEK.toString().equalsIgnoreCase(this.energyTimeSpan)) {
            return TranslationManager.getInstance().translate("API_LAYOUT_WEEKLY");
        }
        if (MONTH.toString().equalsIgnoreCase(this.energyTimeSpan)) {
            return TranslationManager.getInstance().translate("API_LAYOUT_MONTHLY");
        }
        if (YEAR.toString().equalsIgnoreCase(this.energyTimeSpan)) {
            return TranslationManager.getInstance().translate("API_LAYOUT_YEARLY");
        }
        if (ALL.toString().equalsIgnoreCase(this.energyTimeSpan)) {
            return TranslationManager.getInstance().translate("API_LAYOUT_TOTAL");
        }

        return "";
    }

    /**
     * Returns the stored string, which equals the constant's name; toPrettyString relies on this.
     */
    @Override
    public String toString() {
        return this.energyTimeSpan;
    }


}
