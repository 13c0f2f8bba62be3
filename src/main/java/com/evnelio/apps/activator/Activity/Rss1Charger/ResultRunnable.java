/*
 * Runs through the activity's handler after an image URL fetch: on success it restarts the upload,
 * and on failure it restores the upload controls and shows the failure dialog.
 */
package com.evnelio.apps.activator.Activity.Rss1Charger;

class ResultRunnable implements Runnable {
    final VirtualChargerTakePictureActivity activity;
    final boolean success;

    ResultRunnable(VirtualChargerTakePictureActivity activity, boolean success) {
        this.activity = activity;
        this.success = success;
    }

    @Override
    public void run(){
        if (success) {
            VirtualChargerTakePictureActivity.invokeStartUpload(activity);
        } else {
            VirtualChargerTakePictureActivity.invokeResetUploadState(activity);
        }
    }
}
