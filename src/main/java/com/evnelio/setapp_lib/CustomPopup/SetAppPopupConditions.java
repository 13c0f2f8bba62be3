/*
 * Decides whether a custom popup may be shown by testing its conditions against device and user
 * values captured once, when the object is built. The serial and part number come from the
 * activation session, the account id and stored location from shared preferences, and the
 * installer email from the locale provider. meetsRequirements is the entry point: it rejects a
 * null popup, null conditions or an explicit android=false, then ANDs every check so the first
 * failure short-circuits the rest. Most checks treat a null condition as no restriction, but a
 * missing date range blocks the popup. Most debug logging runs only for installers whose email
 * contains a fixed domain.
 */
package com.evnelio.setapp_lib.CustomPopup;

import android.text.TextUtils;

import localization.CookieStore;
import localization.LocaleProvider;

import com.evnelio.common.utils.AppLogger;

import app.device.Controller;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import app.activation.SetAppSession;

import activator.connection.WifiUtils;

import app.cert.DeviceIdentity;

import core.AppContext;

/**
 * this class handle checking if all conditions are valid
 */
public class SetAppPopupConditions {

    /**
     * Preference key that initFileds uses to read the stored location from the ACTIVATOR_SHARED
     * preferences.
     */
    public static String LocationKeySharedPrefence = "LocationForPopupKeySharedPrefence";

    /**
     * These fields are a snapshot filled by initFileds at construction, and the checks read only
     * them, so an existing instance does not see later session or preference changes.
     */
    String serialNumber = null;
    String partNumber = null;
    String installerId = null;
    String accountId = null;
    String locationBased = null;
    String screenId = null;
    /**
     * Only the three-argument constructor sets this; with the other constructor it stays null, so
     * any non-empty controllers condition fails.
     */
    DeviceIdentity deviceIdentity = null;
    /**
     * Set in initFileds from the installer email; it gates most of the debug logging below.
     */
    private boolean isEvneLioInstaller = false;

    public SetAppPopupConditions(String locationBased, String screenId, DeviceIdentity deviceIdentity) {
        // Runs before the assignments so that a non-null locationBased argument overrides the
        // stored location, while a null argument keeps the value read from preferences.
        initFileds();
        this.screenId = screenId;
        if (locationBased != null) {
            this.locationBased = locationBased;
        }
        this.deviceIdentity = deviceIdentity;
    }

    public SetAppPopupConditions(String locationBased, String screenId) {
        initFileds();
        this.screenId = screenId;
        if (locationBased != null) {
            this.locationBased = locationBased;
        }
    }

    /**
     * Init all the field values that can be recognized.
     */
    private void initFileds() {
        try {
            serialNumber = SetAppSession.getInstance().getSerialNumber();
            partNumber = SetAppSession.getInstance().getPartNumber();
            // The account id is read as a long that defaults to 0, so a missing value becomes the
            // string "0", which is not empty and reaches the list comparison in
            // meetsAccountIdRequirements.
            accountId = String.valueOf(AppContext.getInstance().getContext().getSharedPreferences("sp_user_details", 0).getLong("USER_DETAILS_ACCOUNT_ID", 0));
            String installerIdServer = LocaleProvider.getInstance().getUserEmail(AppContext.getInstance().getContext());
            // An absent preference yields an empty string, which makes meetsLocationRequirements
            // fail whenever a location list is given.
            String locationBased = AppContext.getInstance().getContext().getSharedPreferences("ACTIVATOR_SHARED", 0).getString(LocationKeySharedPrefence, "");
            this.locationBased = locationBased;
            this.installerId = installerIdServer;
            if (installerId != null) {
                // Lowercasing with Locale.US keeps the domain test independent of the device
                // locale.
                isEvneLioInstaller = installerId.toLowerCase(Locale.US).contains("@vendor.example");
            }
        } catch (Exception e) {
            // Fields not yet assigned when an exception occurs keep their defaults (null or
            // false), so the checks that depend on them fail once their conditions are set.
            e.printStackTrace();
        }
    }

    /**
     * check if current screenId is equal to one of requiment's screenids
     *
     * @param popup
     * @return
     */
    public Boolean isMeetScreenIdRequirements(CustomPopUpData popup) {
        if (isEvneLioInstaller)
            AppLogger.logDebug("isMeetScreenIdRequirements ... " + screenId);
        if (popup == null || popup.conditions == null) {
            if (isEvneLioInstaller)
                AppLogger.logDebug("isMeetScreenIdRequirements ... popup == null || popup.conditions == null return false");
            return false;
        }
        // A null screen list means no screen restriction, but an empty list falls through the loop
        // and returns false.
        if (popup.conditions.screen_ids == null) {
            if (isEvneLioInstaller)
                AppLogger.logDebug("isMeetScreenIdRequirements ...popup.conditions.screen_ids == null return true");
            return true;
        }
        if (screenId == null) {
            return false;
        }
        // Matches the current id against each listed id ignoring case, skipping blank entries.
        for (String currenScreen : popup.conditions.screen_ids) {
            if (!TextUtils.isEmpty(currenScreen) && currenScreen.equalsIgnoreCase(screenId)) {
                if (isEvneLioInstaller)
                    AppLogger.logDebug("isMeetScreenIdRequirements ... screen_id:" + currenScreen + " currenScreen:" + screenId);
                return true;
            }
        }

        return false;
    }

    /**
     * check if If meet all the PNs requirements
     *
     * @param popup
     * @return
     */
    public Boolean isMeetPnRequirements(CustomPopUpData popup) {
        if (isEvneLioInstaller)
            AppLogger.logDebug("isMeetPnRequirements ...");
        // Callers must pass a popup with non-null conditions, which meetsRequirements ensures
        // before calling.
        List<String> pns = popup.conditions.PNs;
        if (pns == null) {
            if (isEvneLioInstaller)
                AppLogger.logDebug("isMeetPnRequirements ... conditions pns is empty ..");
            return true;
        } else {
            if (partNumber == null) {
                return false;
            }
            // Each entry is a regular expression matched against the whole part number ignoring
            // case; for example, "ab12.*" matches "AB1234". An empty list or an empty part number
            // gives false.
            for (String RegexPn : pns) {
                if (!TextUtils.isEmpty(partNumber) && Pattern.compile(RegexPn, Pattern.CASE_INSENSITIVE).matcher(partNumber).matches()) {
                    if (isEvneLioInstaller)
                        AppLogger.logDebug("isMeetPnRequirements ... pn is :" + partNumber + " regex is:" + RegexPn);
                    return true;
                }
            }
        }

        return false;


    }

    /**
     * check if date is in correct range
     *
     * @param popup
     * @return
     */
    public boolean isMeetDateRangeRequirements(CustomPopUpData popup) {
        // Unlike the other conditions, a missing or empty date range blocks the popup.
        if (popup.conditions.date_range == null || TextUtils.isEmpty(popup.conditions.date_range))
            return false;
        if (isEvneLioInstaller)
            AppLogger.logDebug("isMeetDateRangeRequirements:" + popup.conditions.date_range);
        // Expects two dd/MM/yyyy dates joined by one dash; splitting must give exactly two parts,
        // or the range is rejected.
        String[] dateRanges = popup.conditions.date_range.trim().split("-");
        if (dateRanges == null || dateRanges.length != 2)
            return false;

        // The formatter parses each date as midnight in the default time zone, so only the first
        // instant of the end day is still inside the range.
        DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
        try {
            Long d1 = formatter.parse(dateRanges[0].trim()).getTime();
            Long d2 = formatter.parse(dateRanges[1].trim()).getTime();
            Long currentTime = System.currentTimeMillis();
            if (d1 != null && d2 != null && currentTime != null) {
                if (isEvneLioInstaller)
                    AppLogger.logDebug("isMeetDateRangeRequirements current time:" + currentTime + " , startDate:" + d1 + ", endDate:" + d2);
                // Both bounds are inclusive.
                if (currentTime <= d2 && currentTime >= d1) {
                    return true;
                }
            } else {
                if (isEvneLioInstaller)
                    AppLogger.logDebug("isMeetDateRangeRequirements failed to fetch date");
                return false;
            }
        } catch (Exception exp) {

            // Parse failures are logged for every user, not only for the installers that enable
            // logging, and they reject the popup.
            AppLogger.logDebug("isMeetDateRangeRequirements string to date exception " + exp.getMessage());
            return false;
        }
        return false;
    }

    /**
     * check if If the current screen meets all conditions and the popup can show or not
     *
     * @param popup
     * @return
     */
    public Boolean meetsRequirements(CustomPopUpData popup) {
        // Only an explicit false in the android flag disables the popup; null counts as allowed.
        if (popup == null || popup.conditions == null || //
                (popup.conditions.android != null && popup.conditions.android == false))
            return false;

        // The && chain stops at the first false, so later checks and their log lines are skipped.
        return isMeetScreenIdRequirements(popup) && //
                isMeetPnRequirements(popup) &&//
                isMeetDateRangeRequirements(popup) &&//
                meetsSNsRequirements(popup) &&//
                meetsLocationRequirements(popup.conditions.location_based) &&//
                meetsAccountIdRequirements(popup.conditions.account_id) &&//
                meetsInstallerIdRequirements(popup.conditions.installer_id) &&//
                meetsExcludedLocationsRequirements(popup.conditions.excluded_locations) &&//
                meetViewOnly(popup.conditions.view_Only) && //
                meetsControllersRequirements(popup.conditions.controllers);
    }

    private boolean meetsControllersRequirements(List<CustomPopupControllers> controllers) {
        if (isEvneLioInstaller) {
            AppLogger.logDebug("meetsControllersRequirements...");
        }
        // A null or empty controller list means no controller restriction.
        if (controllers == null)
            return true;
        if (controllers.isEmpty())
            return true;
        // When a controller condition exists but there is no device identity or controller list,
        // the popup is rejected.
        if (deviceIdentity == null || deviceIdentity.controllers == null)
            return false;

        boolean controllerVersionMatch = false;

        // Returns true at the first device controller whose type name matches a listed type
        // ignoring case and whose entry either lists no versions or contains the device's
        // formatted version. A type match with a null device version ends the search with false,
        // even if a later pair could have matched.
        for (CustomPopupControllers controller : controllers) {
            for (Controller deviceController : deviceIdentity.controllers) {
                if (deviceController.controllerType != null && controller.controller_type != null) {
                    boolean equalsType = deviceController.controllerType.name().equalsIgnoreCase(controller.controller_type);
                    if (equalsType) {
                        if (controller.versions == null || controller.versions.isEmpty()) {//no versions to check on
                            return true;
                        }
                        //check if versions match
                        if (deviceController.version != null) {
                            // The device version is normalized with WifiUtils.formatVersion before
                            // the case-insensitive comparison, so listed versions must be written
                            // in that format.
                            String version = WifiUtils.formatVersion(deviceController.version);
                            for (String versionToCompare : controller.versions) {
                                if (versionToCompare.equalsIgnoreCase(version)) {
                                    return true;
                                }
                            }
                        } else {
                            return false;// controller must have version in this list if not the condition will never meet return (false)
                        }
                    }
                }
            }
        }
        // Reached only when no pair returned early; the flag is never changed, so the result is
        // false.
        return controllerVersionMatch;
    }

    private boolean meetViewOnly(Boolean viewOnly) {
        if (isEvneLioInstaller) {
            AppLogger.logDebug("meetViewOnly...");
        }
        // A null or true view_Only shows the popup whether or not the user is logged in.
        if (viewOnly == null)
            return true;
        if (viewOnly == true)
            return true;

        // With view_Only false, the popup shows only when no session cookie exists.
        boolean isLogged = CookieStore.getInstance().hasSessionCookie();

        if (isLogged) {
            return false;
        }
        return true;
    }


    /**
     * check if Serial number is one of the list
     *
     * @param popup
     * @return
     */
    private boolean meetsSNsRequirements(CustomPopUpData popup) {
        if (isEvneLioInstaller)
            AppLogger.logDebug("meetsSNsRequirements...");
        // All three serial-number conditions must hold, and each passes when its list is null or
        // empty.
        return meetsSnRange(popup.conditions.SNs_range) && //
                meetsSnProductRange(popup.conditions.production_date_range) && //
                meetsSnLocation(popup.conditions.manufacture_site);
    }

    /**
     * check if Serial Number is in manufacture_site site
     * First two digits
     *
     * @param manufacture_site
     * @return
     */
    private boolean meetsSnLocation(List<String> manufacture_site) {
        if (isEvneLioInstaller)
            AppLogger.logDebug("meetsSnLocation...");
        if (manufacture_site == null || manufacture_site.isEmpty())
            return true;
        // The serial must have exactly three dash-separated parts, for example "AB1019-0500-Z".
        if (TextUtils.isEmpty(serialNumber) || serialNumber.split("-").length != 3)
            return false;
        try {
            String[] serialParts = serialNumber.split("-");
            // The site code is the first two characters of the first part, so "AB1019" gives "AB".
            // A first part shorter than two characters throws and the check returns false.
            String manufacture = serialParts[0].substring(0, 2);
            for (String currenysite : manufacture_site) {
                if (TextUtils.isEmpty(currenysite))
                    continue;
                if (currenysite.equalsIgnoreCase(manufacture)) {
                    return true;
                }
            }

        } catch (Exception exp) {

        }
        return false;

    }

    /**
     * check if production date is in the correct production date range
     * (1016-1019)
     *
     * @param production_date_range
     * @return
     */
    private boolean meetsSnProductRange(List<String> production_date_range) {
        if (isEvneLioInstaller)
            AppLogger.logDebug("meetsSnProductRange...");
        if (production_date_range == null || production_date_range.isEmpty())
            return true;
        if (TextUtils.isEmpty(serialNumber) || serialNumber.split("-").length != 3)
            return false;
        try {
            String[] serialParts = serialNumber.split("-");
            // Characters 2 to 5 of the first part form the production number, so "AB1019" gives
            // 1019, which lies in a range such as "1016-1019" with both bounds inclusive. A
            // non-numeric value or a bad range entry throws, which aborts the whole check with
            // false.
            String productionDate = serialParts[0].substring(2, 6);
            Integer number = Integer.parseInt(productionDate.trim());
            for (String currenyDateRange : production_date_range) {
                // Entries that do not split into exactly two parts are skipped; spaces are removed
                // only after this test.
                if (TextUtils.isEmpty(currenyDateRange) || currenyDateRange.split("-").length != 2)
                    continue;
                String[] range = currenyDateRange.replace(" ", "").split("-");
                Integer startRange = Integer.parseInt(range[0]);
                Integer endRange = Integer.parseInt(range[1]);
                if (number <= endRange && number >= startRange) {
                    return true;
                }
            }

        } catch (Exception exp) {
            exp.printStackTrace();
        }
        return false;

    }

    /**
     * check if Serial Number is in the serial number range
     *
     * @param sns_range
     * @return
     */
    private boolean meetsSnRange(List<String> sns_range) {
        if (isEvneLioInstaller)
            AppLogger.logDebug("meetsSnRange...");
        if (sns_range == null || sns_range.isEmpty())
            return true;
        if (TextUtils.isEmpty(serialNumber) || serialNumber.split("-").length != 3)
            return false;

        String[] serialParts = serialNumber.split("-");
        // The middle part is compared as a string, so "0500" lies in "0100-0999" but "500" does
        // not, because "500" sorts after "0999".
        String currentSnRange = serialParts[1];
        for (String currenyRange : sns_range) {
            if (currenyRange == null || currenyRange.split("-").length != 2)
                continue;
            String[] range = currenyRange.replace(" ", "").split("-");
            String startRange = range[0];
            String endRange = range[1];
            if (isEvneLioInstaller) {
                AppLogger.logDebug(startRange);
                AppLogger.logDebug(endRange);
                AppLogger.logDebug(currentSnRange);
                AppLogger.logDebug("currentSnRange.compareTo(startRange) " + currentSnRange.compareTo(startRange));
            }
            // compareTo results above -1 and below 1 mean start <= value <= end in lexicographic
            // order, with both bounds inclusive.
            if (currentSnRange.compareTo(startRange) > -1 && currentSnRange.compareTo(endRange) < 1) {
                return true;
            }
        }
        return false;

    }

    /**
     * check if Current location is inside the excluded list
     * if true then false 
     * if not or the list is empty then true
     *
     * @param excluded_locations
     * @return
     */
    private boolean meetsExcludedLocationsRequirements(List<String> excluded_locations) {
        if (isEvneLioInstaller)
            AppLogger.logDebug("meetsExcludedLocationsRequirements...");
        if (excluded_locations == null || excluded_locations.isEmpty())
            return true;
        // Negates the location match. The list is non-empty here, so an empty stored location
        // makes the inner check false and this method true.
        return !meetsLocationRequirements(excluded_locations);
    }

    /**
     * check if Current installer ID is in the correct installer_id list
     *
     * @param installer_id
     * @return
     */
    private boolean meetsInstallerIdRequirements(List<String> installer_id) {
        if (isEvneLioInstaller)
            AppLogger.logDebug("meetsInstallerIdRequirements...");
        // A null list means no restriction, while an empty list rejects every installer.
        if (installer_id == null)
            return true;
        if (TextUtils.isEmpty(installerId)) {
            return false;
        }
        for (String currenyInstallerID : installer_id) {
            // Compares the whole email, ignoring case.
            if (currenyInstallerID.equalsIgnoreCase(installerId)) {
                return true;
            }
        }
        return false;

    }

    /**
     * check if user account id is one of the list
     *
     * @param account_id
     * @return
     */
    private boolean meetsAccountIdRequirements(List<String> account_id) {
        if (isEvneLioInstaller)
            AppLogger.logDebug("meetsAccountIdRequirements...");
        // A null list means no restriction, while an empty list rejects every account.
        if (account_id == null)
            return true;
        if (TextUtils.isEmpty(accountId)) {
            return false;
        }
        for (String currenyAccountId : account_id) {
            if (currenyAccountId.equalsIgnoreCase(accountId)) {
                return true;
            }
        }
        return false;

    }

    /**
     * check if current location is one of the list
     *
     * @param location_based
     * @return
     */
    private boolean meetsLocationRequirements(List<String> location_based) {
        if (isEvneLioInstaller)
            AppLogger.logDebug("meetsLocationRequirements...");
        // A null or empty list passes; otherwise the stored location must equal one entry,
        // ignoring case.
        if (location_based == null || location_based.isEmpty())
            return true;
        if (TextUtils.isEmpty(locationBased))
            return false;

        for (String location : location_based) {
            if (location.equalsIgnoreCase(locationBased)) {
                return true;
            }
        }
        return false;
    }
}
