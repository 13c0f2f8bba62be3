/*
 * NavigationCallback for the home gateway screens, mapping each of their exits to an app screen.
 * Every screen is opened from the application context held here, which is why start adds NEW_TASK
 * to each intent. startConnection saves the address before opening it, and goToDashboard later
 * reopens that saved address.
 */
package com.evnelio.apps.activator.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;

import com.evnelio.common.utils.QrUtils;
import com.evnelio.setapp_lib.Activity.HomeGateway.BaseHomeGatewayActivity;

import activator.popup.DeviceIdentity;
import app.activation.WebViewManager;

/**
 * The app's side of the home gateway screens: where they hand the user on to. The web app sets
 * it when it starts the gateway flow.
 */
public class HomeGatewayNavigation implements BaseHomeGatewayActivity.NavigationCallback {

    private final Context context;

    public HomeGatewayNavigation(Context context) {
        // Holding the application context keeps this object from pinning any one activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Back to the inverter's Wi-Fi; once the phone is on it, the flow goes on to the web app.
     */
    @Override
    public void startWiFiConnection() {
        start(new Intent(context, SearchingWIFIActivity.class));
    }

    /**
     * The web app at the address the gateway screens chose (the gateway's connection page, or
     * commissioning).
     */
    @Override
    public void startConnection(DeviceIdentity.UrlPair newAddress) {
        // Saved before opening, so a later goToDashboard returns to this address.
        WebViewManager.saveAddress(newAddress);
        openWebApp(newAddress);
    }

    /**
     * A scanned code that is a device's serial: the cloud holds the device's QR for it.
     */
    @Override
    public boolean checkDeviceName(String name) {
        return QrUtils.isSerialNumber(name);
    }

    @Override
    public void startScanScreen() {
        start(new Intent(context, ScanSerialActivity.class));
    }

    /**
     * Back to the web app's page the gateway flow started from.
     */
    @Override
    public void goToDashboard() {
        openWebApp(WebViewManager.getSavedAddress());
    }

    /**
     * Fetches the QR of the scanned serial from the cloud; the screen answers with it as its
     * "BARCODE".
     */
    @Override
    public void launchForResult(String screenId, int requestCode, ActivityResultLauncher<Intent> launcher, Activity activity) {
        Intent intent = new Intent(activity, FetchQrDataFromServerActivity.class);
        // The screen id is passed as the "BARCODE" extra and the request code as
        // "GATEWAY_PRODUCT_TYPE". The request code is not used for routing; the launcher delivers
        // the result.
        intent.putExtra("BARCODE", screenId);
        intent.putExtra("GATEWAY_PRODUCT_TYPE", requestCode);
        launcher.launch(intent);
    }

    private void openWebApp(DeviceIdentity.UrlPair address) {
        Intent intent = new Intent(context, WebViewActivity.class);
        // Passes the address's query as the URL extra. CLEAR_TOP brings back an existing
        // WebViewActivity and closes anything above it, rather than stacking a second one.
        intent.putExtra(SetAppBaseActivity.EXTRA_URL, address.getQuery());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        start(intent);
    }

    private void start(Intent intent) {
        // Required because the context is the application's, not an activity's, and starting an
        // activity from it needs NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
