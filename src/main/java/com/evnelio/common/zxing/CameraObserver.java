/*
 * Ties a camera controller to lifecycle events once this observer is registered on a lifecycle. On
 * resume it opens the camera and starts the preview, but only if the permission check on the
 * weakly held activity passes. On pause it stops the preview, and on destroy it releases the
 * controller.
 */
package com.evnelio.common.zxing;

import android.app.Activity;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.evnelio.common.utils.DisplayUtils;

import java.lang.ref.WeakReference;

import camera.CameraController;

public class CameraObserver implements LifecycleObserver {

    private CameraController controller;
    /**
     * The activity is held weakly so this observer does not keep it alive, and it is read again
     * each time the camera starts.
     */
    private WeakReference<Activity> activityRef;

    public CameraObserver(Activity activity, CameraController controller) {
        this.activityRef = new WeakReference<>(activity);
        this.controller = controller;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        controller.release();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void startCamera() {
        if (DisplayUtils.requestMissingPermissions(activityRef.get())) {
            controller.open();
            controller.startPreview();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void stopCamera() {
        controller.stopPreview();
    }
}
