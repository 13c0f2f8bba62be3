package com.evnelio.setapp_lib.CustomPopup;

import com.evnelio.common.utils.AppLogger;

/**
 * What a pop-up's scan and Wi-Fi buttons do on a screen that has no scan or connection of its
 * own: the pop-up closes and the screen stays as it is.
 */
public class CustomPopupDefaults {

    public static void startScanScreen(CustomPopupManager.CustomPopupManagerInterface screen) {
        AppLogger.logDebug("CustomPopup: no scan screen to open from " + screen);
    }

    public static void startWiFiConnection(CustomPopupManager.CustomPopupManagerInterface screen) {
        AppLogger.logDebug("CustomPopup: no Wi-Fi connection to start from " + screen);
    }
}
