/*
 * Groups devices under a coded name, expected to be one of five string constants, and maps that
 * name to a drawable and a translated label. getSortedDevices returns the devices as a new list
 * ordered by rated power, highest first, leaving the stored list untouched. The item is
 * Serializable and holds its devices list by reference.
 */
package com.evnelio.common.models;

import localization.TranslationManager;

import com.evnelio.common.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class EssentialListItem implements Serializable{

    /**
     * Coded names are matched by exact, case-sensitive equality in getIcon and in the switch of
     * getTranslatedName.
     */
    public static final String ALL_YEAR = "All year";
    public static final String ESSENTIAL_DEVICES = "Essential";
    public static final String NON_ESSENTIAL_DEVICES = "Non-essential";
    public static final String SUMMER = "Summer";
    public static final String WINTER = "Winter";
    private String name;
    private List<EssentialDevice> devices;

    public EssentialListItem(String name, List<EssentialDevice> devices)
    {
        this.name = name;
        this.devices = devices;
    }

    public EssentialListItem(String name)
    {
        this.name = name;
    }

    public String getCodedName()
    {
        // Returns "" for a null name so getIcon and other callers can call equals on it without a
        // null check.
        return name == null ? "" : name;
    }

    public List<EssentialDevice> getDevices()
    {
        return devices;
    }

    public int getIcon()
    {
        if (getCodedName().equals(ALL_YEAR))
        {
            return R.drawable.all_year;
        }
        else if(getCodedName().equals(ESSENTIAL_DEVICES))
        {
            // Essential shares the all-year drawable.
            return R.drawable.all_year;
        }
        else if (getCodedName().equals(NON_ESSENTIAL_DEVICES))
        {
            return R.drawable.non_essential;
        }
        else if (getCodedName().equals(WINTER))
        {
            return R.drawable.winter;
        }
        else if (getCodedName().equals(SUMMER))
        {
            return R.drawable.summer;
        }
        // Any other name, the empty string included, falls back to the winter drawable.
        return R.drawable.winter;
    }

    public List<EssentialDevice> getSortedDevices()
    {
        if (devices == null || devices.isEmpty())
        {
            return new ArrayList<>();
        }
        Comparator<EssentialDevice> comparator = new Comparator<EssentialDevice> () {
            @Override
            public int compare(EssentialDevice obj1, EssentialDevice obj2) {
                // Arguments are swapped for descending order. Example: rated powers 0.5, 2.0, 1.0
                // sort to 2.0, 1.0, 0.5.
                return Float.compare(obj2.getRatedPower(), obj1.getRatedPower());
            }
        };

        // Sorting a copy keeps the stored list's order, and reordering the returned list does not
        // affect this item.
        List<EssentialDevice> copy = new ArrayList<>(devices);
        Collections.sort(copy, comparator);
        return copy;
    }

    public String getTranslatedName()
    {
        String name = this.name;
        // Checked first because a switch on a null String throws NullPointerException.
        if (name == null)
        {
            return "";
        }
        switch (name)
        {
            case ALL_YEAR:
                return TranslationManager.getInstance().translate("API_Essential_Devices_All_Year_Essentials__MAX_30");
            case SUMMER:
                return TranslationManager.getInstance().translate("API_Essential_Devices_Summer_Essentials__MAX_30");
            case WINTER:
                return TranslationManager.getInstance().translate("API_Essential_Devices_Winter_Essentials__MAX_30");
            case NON_ESSENTIAL_DEVICES:
                return TranslationManager.getInstance().translate("API_Essential_Devices_Non_Essentials__MAX_30");
            case ESSENTIAL_DEVICES:
                return TranslationManager.getInstance().translate("API_Essential_Devices_Essentials__MAX_30");
            // Unknown names give "" rather than a translation.
            default:
                return "";
        }
    }

    public void setCodedName(String name)
    {
        this.name = name;
    }

    public void setDevices(List<EssentialDevice> devices)
    {
        this.devices = devices;
    }
}
