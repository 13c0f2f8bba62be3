/*
 * Runnable posted by FetchGridCodesActivity when the user chooses to scan another device; it
 * finishes that activity with RESULT_CANCELED and an empty intent, so the caller can tell it apart
 * from the RESULT_OK success.
 */
package com.evnelio.apps.activator.Activity;

import android.app.Activity;
import android.content.Intent;

import com.evnelio.common.utils.AppLogger;

class ScanAnotherDeviceTask implements Runnable {
    private final FetchGridCodesActivity activity;

    ScanAnotherDeviceTask(FetchGridCodesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AppLogger.logDebug("FetchGridCodesActivity:  Dialog -> scan another device ");
        Intent intent = new Intent();
        activity.setResult(Activity.RESULT_CANCELED, intent);
        activity.finish();
    }
}
