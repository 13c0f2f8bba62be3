/*
 * After a firmware update, reuses the already-activated summary screen; only the screen name it
 * reports changes.
 */
package com.evnelio.apps.activator.Activity;

/**
 * The device after its firmware was brought up to date: the same summary and way on to
 * commissioning as for a device that needed no update.
 */
public class UpdatingSummaryActivity extends AlreadyActivatedActivity {

    @Override
    protected String getScreenName() {
        return "Updating Summary";
    }
}
