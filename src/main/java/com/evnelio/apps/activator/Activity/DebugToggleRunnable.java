/*
 * Runs after LongPressListener's five-second delay. If the press is still held, it turns on the
 * API debugger, gives haptic feedback on the held view and shows a toast. Saved responses are
 * loaded only when the debugger was not already on.
 */
package com.evnelio.apps.activator.Activity;

import android.view.HapticFeedbackConstants;
import android.widget.Toast;

import api2.NorvoMexInterceptor;

import app.activation.ViewIds;

class DebugToggleRunnable implements Runnable {

    final LongPressListener longPressListener;

    DebugToggleRunnable(LongPressListener longPressListener) {
        this.longPressListener = longPressListener;
    }

    @Override
    public void run() {
        // The listener clears pressed on release, so a hold released early does nothing here.
        if (longPressListener.pressed) {
            longPressListener.pressed = false;
            // Prevent disabling the debugger
            boolean WasActivated = NorvoMexInterceptor.debuggerActive;
            NorvoMexInterceptor.setDebuggerActive(true);
            longPressListener.activity.findViewById(ViewIds.Q).performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                    HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING | HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
            Toast.makeText(longPressListener.activity,
                    "API Debugger " + (WasActivated ? "was already activated" : "now active"),
                    Toast.LENGTH_SHORT).show();

            // Load saved responses only when the debugger was not already active
            if (! WasActivated)
                NorvoMexInterceptor.loadFirebaseSavedResponses();
        }
    }
}
