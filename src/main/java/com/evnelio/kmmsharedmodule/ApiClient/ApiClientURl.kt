/*
 * Holds relative REST path strings as immutable properties of an ApiEndpoints subclass, grouped by
 * feature such as grid codes, CSIP, setApp and virtual chargers. No path starts with a slash, and
 * several keep brace-wrapped tokens literal; nothing here substitutes them.
 */
package com.evnelio.kmmsharedmodule.ApiClient

import api.ApiEndpoints

class ApiClientURl: ApiEndpoints() {
    val updateSetAppBiInfo = "services/m/setapp/bi/audit-log"

    val gridCodeDevices = "services/m/installer-infra/devices"
    val gridCodeDevice = "services/m/installer-infra/grid-codes-by-configuration"


    // EV Charger upgrade status
    val selreRoUpgradeStatusSuffix = "services/m/so/csms/firmwareUpdateStatus"

    // CSIP URLs
    val fetchCsipDataSuffix = "services/m/site-admin/utilities"
    /**
     * Singular "utility", unlike the plural "utilities" in the fetch path above.
     */
    val setCsipDataSuffix = "services/m/site-admin/utility"
    val csipPermissions = "services/m/site-admin/csip/featureEnable"

     //setApp
    val fetchActivationDataFromServer = "services/m/setapp/cloud/inverter/{SN}/activation"
    /**
     * Shares the {SN} token with the activation path, so one serial value fills both.
     */
    val upgradeEligibilityCheck = "services/m/setapp/cloud/commissioning/upgrade/{SN}/postpone"

    // Virtual Charger
    val virtualChargerListOfChargers = "services/m/virtual-charger/chargers"
    val virtualChargerStatus = "services/m/virtual-charger/chargers/{charger-serial}/status"
    val virtualChargerSessions = "services/m/virtual-charger/chargers/{charger-serial}/sessions"
    val virtualChargerIsUserSupported = "services/m/virtual-charger/feature-flag"
    /**
     * Token is {serial}, not {charger-serial}; a replacement keyed on the other name leaves it
     * untouched.
     */
    val virtualChargerIsSerialSupported = "services/m/virtual-charger/chargers/{serial}/feature-flag"
    val virtualChargerGetFlowStatus = "services/m/virtual-charger/chargers/{charger-serial}/flow/status"
    val virtualChargerRemoveBattery = "services/m/virtual-charger/chargers/{charger-serial}/flow/remove-battery"
    val virtualChargerGetImageUrl = "services/m/virtual-charger/chargers/{charger-serial}/flow/upload-image/url"
    /**
     * Has two tokens, {charger-serial} and {image-uuid}, and both need values.
     */
    val virtualChargerNotifyImageUploaded = "services/m/virtual-charger/chargers/{charger-serial}/flow/upload-image/{image-uuid}/done"
    val virtualChargerForceRefreshStatus = "services/m/virtual-charger/chargers/{charger-serial}/force-refresh-status"
}
