/*
 * Default button actions for pop-ups: each logs the screen through its toString and calls the
 * screen's onDismiss, nothing more.
 */
package com.evnelio.setapp_lib.CustomPopup;

import com.evnelio.common.utils.AppLogger;

/**
 * What a pop-up's scan and Wi-Fi buttons do on a screen that has no scan or connection of its
 * own: the pop-up closes and the screen carries on with its flow, which leads there.
 */
public class CustomPopupDefaults {

    public static void startScanScreen(CustomPopupManager.CustomPopupManagerInterface screen) {
        AppLogger.logDebug("CustomPopup: scan button, carrying on from " + screen);
        // The scan button opens no scanner here; dismissing hands control back to the screen.
        screen.onDismiss();
    }

    public static void startWiFiConnection(CustomPopupManager.CustomPopupManagerInterface screen) {
        AppLogger.logDebug("CustomPopup: Wi-Fi button, carrying on from " + screen);
        screen.onDismiss();
    }
}
