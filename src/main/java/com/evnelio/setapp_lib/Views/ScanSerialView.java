/*
 * Shows a barcode camera preview with torch and camera-flip buttons and passes each decoded result
 * on to a listener the caller supplies. The layout is inflated when the view is built, but pause,
 * resume, saveState, restartScan and destroy do nothing until setupCapture has created the
 * CameraController. setupCapture keeps the activity, intent, saved state, listener and formats, so
 * the flip button can destroy the capture and rebuild it on the other camera with the same
 * settings. Results go from the controller into onScanResult and then to the stored listener.
 */
package com.evnelio.setapp_lib.Views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.zxing.BarcodeFormat;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.evnelio.common.R;
import com.evnelio.common.utils.AppLogger;

import java.util.Collection;

import camera.CameraController;

import scan.ScanListener;

import app.activation.ViewIds;
import app.activation.LayoutIds;

import activator.connection.WifiUtils;

import com.journeyapps.barcodescanner.DefaultDecoderFactory;

import com.journeyapps.barcodescanner.camera.CameraSettings;

public class ScanSerialView extends LinearLayout implements ScanListener {


    /**
     * Declares no members of its own, so any implementation is just a ScanListener.
     */
    public interface ResultListener extends ScanListener {
    }

    private DecoratedBarcodeView barcodeView;
    private CameraController captureHelper;
    /**
     * Starts on the back camera, and its ordinal becomes the requested camera id when flipping.
     */
    private CameraFacing cameraFacing = CameraFacing.back;

    private ImageView torchButton;
    private boolean torchOn = false;


    /**
     * These fields hold what the last setupCapture call received, so the flip handler can rebuild
     * the capture; the flip skips rebuilding until activity and intent are set.
     */
    private Activity activity;
    private Bundle savedState;
    private Intent intent;
    private Collection<BarcodeFormat> formats;
    private ScanListener listener;

    public ScanSerialView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public ScanSerialView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public enum CameraFacing {
        back,
        front
    }

    private void initView(Context c) {
        LayoutInflater inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(LayoutIds.scanSerialView, this);
        barcodeView = layout.findViewById(ViewIds.barcodeView);
        // Clears the status text and hides the viewfinder overlay, which leaves only the camera
        // preview.
        barcodeView.setStatusText("");
        barcodeView.getViewFinder().setVisibility(GONE);

        torchButton = layout.findViewById(ViewIds.flashlightButton);
        // The torch button appears only when a flash is reported available.
        torchButton.setVisibility(WifiUtils.isFlashAvailable() ? VISIBLE : GONE);

        torchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onTorchButtonClicked();
            }
        });
        ImageView flipButton = layout.findViewById(ViewIds.switchCameraButton);
        flipButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    cameraFacing = cameraFacing == CameraFacing.back ? CameraFacing.front : CameraFacing.back;

                    if (barcodeView.getBarcodeView() != null) {
                        CameraSettings temp = new CameraSettings();
                        // The enum ordinal is used as the camera id, so back requests id 0 and
                        // front requests id 1.
                        temp.setRequestedCameraId(cameraFacing.ordinal());
                        barcodeView.getBarcodeView().setCameraSettings(temp);

                        // Rebuild the capture with the newly selected camera
                        if (activity != null && intent != null) {
                            // The old controller is paused and destroyed before a new one is built
                            // on the same barcodeView with the stored arguments.
                            destroy();
                            setupCapture(activity, intent, savedState, listener, formats);
                            // The torch button is hidden while the front camera is in use.
                            torchButton.setVisibility(cameraFacing == CameraFacing.back ? VISIBLE : GONE);
                            resume();
                        }
                    }
                } catch (Exception e) {
                    AppLogger.logError("Failed flipping camera: " + e.getMessage());
                }
            }
        });
    }

    private void onTorchButtonClicked() {
        // The torch toggles only when both checks return true; torchOn flips first, then the torch
        // and the icon follow its new value.
        if (WifiUtils.requestWifiPermissions(activity) && WifiUtils.isFlashAvailable()) {
            if (barcodeView != null) {
                if (barcodeView.getBarcodeView() != null) {
                    torchOn = !torchOn;
                    barcodeView.getBarcodeView().setTorch(torchOn);

                    if (torchButton != null) {
                        torchButton.setImageResource(torchOn ? R.drawable.ic_flashlight_on : R.drawable.ic_flashlight_off);
                    }
                }
            }
        }
    }

    @Override
    public void onScanResult(String result, BarcodeFormat rawResult) {
        // A result that arrives before any listener has been set is dropped.
        if (listener != null) {
            listener.onScanResult(result, rawResult);
        }
    }

    public void setupCapture(Activity activity, Intent intent, Bundle savedInstanceState, ScanListener listener, Collection<BarcodeFormat> formats) {
        // Restricts decoding to the given formats before the controller is created.
        if (barcodeView.getBarcodeView() != null) {
            barcodeView.getBarcodeView().setDecoderFactory(new DefaultDecoderFactory(formats));
        }

        this.activity = activity;
        this.savedState = savedInstanceState;
        this.intent = intent;
        this.formats = formats;

        // Passes this view as the listener, so decoded results reach onScanResult.
        captureHelper = new CameraController(activity, barcodeView, this);
        captureHelper.initializeFromIntent(intent, savedInstanceState);

        // A null listener keeps the one set earlier, so a rebuild that passes the stored listener
        // keeps it in place.
        if (listener != null) {
            this.listener = listener;
        }
    }

    public void pause() {
        if (captureHelper != null) {
            captureHelper.onPause();
        }
    }

    public void saveState(Bundle bundle) {
        if (captureHelper != null) {
            captureHelper.onSaveInstanceState(bundle);
        }
    }

    public void resume() {
        if (captureHelper != null) {
            captureHelper.onResume();
        }
    }

    /**
     * The camera decodes one code at a time: after a result, scanning goes on from here.
     */
    public void restartScan() {
        if (captureHelper != null) {
            captureHelper.onResume();
            captureHelper.decode();
        }
    }

    public void destroy() {
        if (captureHelper != null) {
            // Pauses the camera before destroying it; the stored setup fields are kept, so a later
            // flip can still rebuild.
            captureHelper.onPause();
            captureHelper.onDestroy();
        }
    }
}
