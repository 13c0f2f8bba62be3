package com.evnelio.setapp_lib.CustomPopup;

/**
 * Callback run when a popup flow completes.
 */
public interface CompletionHandlerCallBack {
    /**
     * Called once the popup is dismissed.
     */
    void completionHandler();
}
