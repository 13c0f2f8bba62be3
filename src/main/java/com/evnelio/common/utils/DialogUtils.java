/*
 * Looks up the session-expired text through the translation manager at call time, so it follows
 * the current locale, then shows it for the long toast duration.
 */
package com.evnelio.common.utils;

import android.widget.Toast;

import localization.MessageDisplay;
import localization.TranslationManager;

/**
 * Messages about the session that any screen may need to show.
 */
public class DialogUtils {

    public static void showSessionExpiredError() {
        MessageDisplay.getInstance().showMessage(TranslationManager.getInstance().translate("API_Session_Expired"), Toast.LENGTH_LONG);
    }
}
