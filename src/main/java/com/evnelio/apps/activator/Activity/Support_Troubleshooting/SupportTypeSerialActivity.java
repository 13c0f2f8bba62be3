/*
 * Reuses the manual device-details entry screen as it is for the support flow; only the screen
 * name it reports differs.
 */
package com.evnelio.apps.activator.Activity.Support_Troubleshooting;

import com.evnelio.apps.activator.Activity.EnterDeviceDetailsManually;

/**
 * The device's details typed in during the support chat bot's flow; the flow's own screens (the
 * Wi-Fi search and the connected screen) take the support path from there.
 */
public class SupportTypeSerialActivity extends EnterDeviceDetailsManually {

    @Override
    protected String getScreenName() {
        // Only this name separates the screen from the manual-entry screen it extends.
        return "Support Type Serial";
    }
}
