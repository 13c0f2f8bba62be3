/*
 * Shown when the scanned device is already activated. onCreate logs analytics and BI data,
 * finishes upgrade tracking, fills the firmware table from an optional serialized summary in the
 * intent, wires two buttons, sets the texts and may show a custom popup. "Continue" goes to the
 * next screen through navigateToNextScreen when the phone is on the inverter network, and
 * otherwise calls onMonitorReady. Both buttons disable themselves on click, and onStart enables
 * them again. Unless a launch is pending or the state is invalid, onStart then passes the current
 * status to onAddressChanged.
 */
package com.evnelio.apps.activator.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnelio.apps.activator.Views.FirmwareVersionTableView;
import com.evnelio.common.utils.AppLogger;
import com.evnelio.setapp_lib.CustomPopup.CustomPopupCallbacks;
import com.evnelio.setapp_lib.CustomPopup.CustomPopupManager;
import com.evnelio.setapp_lib.CustomPopup.CustomPopupScreenId;
import com.evnelio.setapp_lib.CustomPopup.SetAppPopupConditions;

import activator.analytics.UpgradeTracker;
import activator.connection.WifiUtils;
import activator.popup.ActivationStatus;
import activator.popup.DeviceIdentity;

import app.activation.DrawableIds;
import app.activation.PortiaManager;
import app.activation.SetAppSession;
import app.activation.WebViewManager;

import app.resources.DeviceInfoStore;
import app.resources.PortiaFeaturesHandler;
import app.resources.ResourceIdsPrimary;
import app.resources.ResourceIdsSecondary;
import app.resources.SetAppBiManager;

import localization.TranslationManager;

import pl.droidsonroids.gif.GifImageView;

/*
This class is used to control the events for the AlreadyActivatedActivity screen
*/
public class AlreadyActivatedActivity extends SetAppBaseActivity {

    /**
     * These view fields are set in onCreate; onStart, updateStatusText and the click handlers all
     * read them.
     */
    private TextView disconnectView;
    private TextView titleView;
    private Button primaryButton;
    private LinearLayout versionLayout;
    private GifImageView statusGif;

    /**
     * Commissioning is started first, and then one link is chosen in priority order. A saved back
     * URL wins: with base "B" and back URL "/p", the pair is (B, B/p). Otherwise the installation
     * wizard link is used when a feature state exists, and the commissioning link when it does
     * not.
     */
    private void navigateToNextScreen() {
        WebViewActivity.startCommissioning(WebViewActivity.CommissioningSource.idle);
        if (WebViewManager.hasSavedBackUrl()) {
            handleLinkAction(new DeviceIdentity.UrlPair(
                    PortiaManager.getInstance().getBaseUrl(),
                    PortiaManager.getInstance().getBaseUrl() + WebViewManager.getBackUrl()));
        } else if (PortiaFeaturesHandler.hasFeatureState()) {
            handleLinkAction(DeviceIdentity.fetchUrl("INSTALLATION_WIZARD"));
        } else {
            handleLinkAction(DeviceIdentity.fetchUrl("COMMISSIONING"));
        }
    }

    /**
     * Integer division gives whole seconds; for example, 12,900 ms is reported as 12. The static
     * start time is cleared afterwards, so each scan is reported once.
     */
    private void reportScanDuration() {
        if (ScanSerialActivity.scanStartTime != null) {
            long duration = (System.currentTimeMillis() - ScanSerialActivity.scanStartTime) / 1000;

            Bundle params = new Bundle();
            params.putLong("time", duration);
            analytics.logEvent("Scan_Screen_To_Already_Activated_Screen", params);

            ScanSerialActivity.scanStartTime = null;
        }
    }

    /**
     * The popup manager decides from the screen id and the cached device identity; its callbacks
     * can send the user to the scan screen or to the Wi-Fi search.
     */
    private void showPopupIfNeeded() {
        // Display pop up screen if needed
        SetAppPopupConditions conditions = new SetAppPopupConditions(
                null,
                CustomPopupScreenId.Already_Activated_Screen,
                DeviceIdentity.cachedIdentity);

        CustomPopupManager.getInstance().showCustomPopUpIfNeeded(
                conditions,
                this,
                new CustomPopupManager.CustomPopupManagerInterface() {
                    @Override
                    public void onDismiss() {
                        CustomPopupCallbacks.onShow(this);
                    }

                    @Override
                    public void startScanScreen() {
                        openScanScreenWithApOff(true);
                    }

                    @Override
                    public void startWiFiConnection() {
                        openSearchingWifi();
                    }
                });
    }

    /*
    Creates the associated controllers for the current view
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceIdsSecondary.M0);

        AppLogger.logDebug("Starting Already Activated Activity");
        analytics.logEvent("Already_Activated_Screen", new Bundle());

        createAddressMonitor(false, true);

        // Report BI data
        if (PortiaFeaturesHandler.hasFeatureState()) {
            SetAppBiManager.getInstance().markInstallationWizard();
        }
        SetAppBiManager.getInstance().trySend();
        reportScanDuration();

        // Track upgrade completion for the activated device
        UpgradeTracker.finishUpgrade(SetAppSession.getInstance().getSerialNumber(),
                SetAppSession.getInstance().getPartNumber());

        sendSessionData();
        FirmwareSummary.clearSerial(SetAppSession.getInstance().getSerialNumber());

        titleView = findViewById(ResourceIdsPrimary.d6);
        disconnectView = findViewById(ResourceIdsPrimary.k1);
        versionLayout = findViewById(ResourceIdsPrimary.l1);
        primaryButton = findViewById(ResourceIdsPrimary.G0);
        statusGif = findViewById(ResourceIdsPrimary.j2);
        // The status animation depends on whether this session is an EV SA replacement.
        statusGif.setImageResource(
                SetAppSession.getInstance().isEvSaReplacement() ?
                        DrawableIds.d : DrawableIds.b
        );

        FirmwareVersionTableView firmwareView = findViewById(ResourceIdsPrimary.f2);

        // Extract firmware summary from intent if available
        Intent intent = getIntent();
        // The firmware summary is optional; without it, setControllers is not called and the table
        // stays as the layout leaves it.
        if (intent != null) {
            FirmwareSummary.FirmwareSummaryResult fwSummary =
                    (FirmwareSummary.FirmwareSummaryResult) intent.getSerializableExtra(
                            "FIRMWARE_SUMMARY");
            if (fwSummary != null) {
                firmwareView.setControllers(fwSummary.controllerRows, false);
            }
        }

        disconnectView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppLogger.logDebug("Disconnect Button pressed.");

                        Bundle params = new Bundle();
                        params.putString("label", getScreenName());
                        analytics.logEvent("Action_Activate_Another_Device", params);

                        // The button is disabled so repeated taps cannot open the scan screen
                        // twice; onStart enables it again.
                        disconnectView.setEnabled(false);
                        openScanScreenWithApOff(true);
                    }
                });

        primaryButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (WebViewManager.hasSavedBackUrl()) {
                            AppLogger.logDebug("Primary Button pressed -> Back URL: " + WebViewManager.getBackUrl());
                        } else {
                            AppLogger.logDebug("Start Commissioning Button pressed.");

                            Bundle params = new Bundle();
                            analytics.logEvent("Action_Start_Commissioning", params);
                        }

                        // The button is disabled to block double navigation, and onStart
                        // re-enables it when the screen is shown again.
                        primaryButton.setEnabled(false);
                        if (WifiUtils.isConnectedToInverterNetwork()) {
                            // Connected to the inverter network: go straight to the next screen
                            navigateToNextScreen();
                        } else {
                            onMonitorReady();
                        }
                    }
                });

        updateStatusText();
        showPopupIfNeeded();
        DeviceInfoStore.reportStoredError(SetAppSession.getInstance().getSerialNumber());
    }

    @Override
    protected void onStart() {
        super.onStart();
        primaryButton.setEnabled(true);
        disconnectView.setEnabled(true);

        // pendingLaunch comes from the base class; when it is set, the status refresh below is
        // skipped.
        if (pendingLaunch != null) {
            // We skip processing because we have a pending launch
            return;
        }

        // When openScanIfStateInvalid returns true, the status is not passed on from this screen.
        if (openScanIfStateInvalid()) {
            return;
        }

        // Passes the current status metadata to onAddressChanged every time the screen starts.
        onAddressChanged(ActivationStatus.getStatusMeta());
    }

    @Override
    protected String getScreenName() {
        return "Already Activated";
    }

    /**
     * Default texts are set first and then overridden. In back-URL mode the title changes and the
     * version layout is hidden, while the button stays "Continue". Only when there is no back URL
     * does an EV SA replacement change the button to "Settings".
     */
    @Override
    protected void updateStatusText() {
        super.updateStatusText();

        primaryButton.setText(TranslationManager.getInstance().translate("API_Activator_Continue"));
        disconnectView.setText(TranslationManager.getInstance()
                .translate("API_Activator_Disconnect_From_Inverter"));
        titleView.setText(TranslationManager.getInstance().translate(
                "API_Activator_Device_Is_Ready__MAX_40"));

        if (WebViewManager.hasSavedBackUrl()) {
            titleView.setText(TranslationManager.getInstance().translate(
                    "API_Activator_Back_Url_Mode_FW_Up_To_Date"));
            versionLayout.setVisibility(View.GONE);
        } else if (SetAppSession.getInstance().isEvSaReplacement()) {
            primaryButton.setText(TranslationManager.getInstance().translate("API_Settings"));
        }
    }

    /**
     * The empty body makes the back button do nothing on this screen.
     */
    @Override
    public void onBackPressed() { }
}
