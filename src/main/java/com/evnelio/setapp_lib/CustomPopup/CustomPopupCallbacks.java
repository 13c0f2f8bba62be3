/*
 * Declares three static popup event hooks (show, dismiss, close) that each take the manager
 * interface; every body is empty, so calling them changes nothing.
 */
package com.evnelio.setapp_lib.CustomPopup;

public final class CustomPopupCallbacks  {
    public static void onShow(CustomPopupManager.CustomPopupManagerInterface customPopupManagerInterface) {
    }

    public static void onDismiss(CustomPopupManager.CustomPopupManagerInterface customPopupManagerInterface) {
    }

    public static void onClose(CustomPopupManager.CustomPopupManagerInterface customPopupManagerInterface) {
    }
}
