/*
 * Shows the available-firmware screen. It reads three values from the launching intent: the
 * new-device flag, whether skipping is allowed, and a firmware summary that fills the version
 * table. Update forwards to ProcessingActivity with FORCE_UPDATE_ALL. Skip forwards to
 * CollectDataActivity when the support chat bot is shown, and otherwise to ProcessingActivity with
 * SKIP_CHECKING_AVAILABLE_UPDATES. The newDeviceDetected flag, set once in onCreate, chooses the
 * status text, the analytics label and the custom popup screen. It must therefore be read from the
 * intent before updateStatusText and showUpdatePopup run.
 */
package com.evnelio.apps.activator.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evnelio.apps.activator.Views.FirmwareVersionTableView;
import com.evnelio.common.utils.AppLogger;
import com.evnelio.setapp_lib.CustomPopup.CompletionHandlerCallBack;
import com.evnelio.setapp_lib.CustomPopup.CustomPopupManager;
import com.evnelio.setapp_lib.CustomPopup.CustomPopupScreenId;
import com.evnelio.setapp_lib.CustomPopup.SetAppPopupConditions;

import app.activation.SupportManager;
import activator.popup.ActivationStatus;
import activator.popup.DeviceIdentity;
import localization.TranslationManager;
import app.resources.ResourceIdsPrimary;
import app.resources.ResourceIdsSecondary;

public class AvailableUpdatesActivity extends SetAppBaseActivity {

    private TextView statusText2;
    private Button updateButton;
    private Button skipButton;

    /**
     * Stays false when there is no intent or it lacks NEW_DEVICE_DETECTED, which selects the
     * firmware-available wording and popup.
     */
    private boolean newDeviceDetected = false;

    @Override
    protected String getScreenName() {
        return "Available Updates";
    }

    @Override
    protected void updateStatusText(){
		super.updateStatusText();

        statusText2.setText(newDeviceDetected ?
                TranslationManager.getInstance().translate("API_Activator_Available_Updates_Screen_New_Firmware_Detected") :
                TranslationManager.getInstance().translate("API_Activator_Available_Updates_Screen_New_Firmware_Available"));

        updateButton.setText(TranslationManager.getInstance().translate("API_Activator_Available_Updates_Screen_Update_Button"));
        skipButton.setText(TranslationManager.getInstance().translate("API_Activator_Available_Updates_Screen_Skip_Button"));

	}

    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIdsSecondary.activity_available_updates);

        statusText2 = findViewById(ResourceIdsPrimary.status_text);
        updateButton = findViewById(ResourceIdsPrimary.update_button);
        skipButton = findViewById(ResourceIdsPrimary.skip_button);

        createAddressMonitor(false, true);

        FirmwareVersionTableView controllerTable = findViewById(ResourceIdsPrimary.firmware_version_table);

        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLogger.logDebug("Update FW Button pressed.");
                Bundle bundle = new Bundle();
                bundle.putString("label",
                        newDeviceDetected ? "NEW_DEVICE_DETECTED" : "AVAILABLE_UPDATES");
                analytics.logEvent("Available_Updates_Upgrade", bundle);

                // Disabled before the launch so a second tap cannot start ProcessingActivity
                // twice.
                updateButton.setEnabled(false);
                Intent selectInverterScreen = new Intent(AvailableUpdatesActivity.this, ProcessingActivity.class);
                selectInverterScreen.putExtra("FORCE_UPDATE_ALL", true);
                launchIntentFinishing(selectInverterScreen);
            }
        });

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLogger.logDebug("Skip Update FW Button pressed.");
                // While the support chat bot is showing, skipping goes to data collection instead
                // and logs no Available_Updates_Skip event.
                if (SupportManager.getInstance().isChatBotShown()) {
                    AppLogger.logDebug("start supporting collecting data activity");
                    Intent supportingScreen = new Intent(AvailableUpdatesActivity.this, CollectDataActivity.class);
                    launchIntentFinishing(supportingScreen);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("label",
                            newDeviceDetected ? "NEW_DEVICE_DETECTED" : "AVAILABLE_UPDATES");
                    analytics.logEvent("Available_Updates_Skip", bundle);

                    updateButton.setEnabled(false);
                    Intent selectInverterScreen = new Intent(AvailableUpdatesActivity.this, ProcessingActivity.class);
                    selectInverterScreen.putExtra("SKIP_CHECKING_AVAILABLE_UPDATES", true);
                    launchIntentFinishing(selectInverterScreen);
                }
            }
        });

        Intent intentWithState = getIntent();

        if (intentWithState != null) {
            newDeviceDetected = intentWithState.getBooleanExtra("NEW_DEVICE_DETECTED", false);

            Bundle bundle = new Bundle();
            bundle.putString("label",
                    newDeviceDetected ? "NEW_DEVICE_DETECTED" : "AVAILABLE_UPDATES");
            analytics.logEvent("Available_Updates_Displayed", bundle);

            // Skip stays allowed unless the caller passes ALLOW_SKIP=false, in which case the
            // button is set to GONE and takes no layout space.
            boolean allowSkip = intentWithState.getBooleanExtra("ALLOW_SKIP", true);
            skipButton.setVisibility(allowSkip ? View.VISIBLE : View.GONE);

            // The summary extra may be missing; the table is then left as inflated.
            FirmwareSummary.FirmwareSummaryResult summary = (FirmwareSummary.FirmwareSummaryResult)
                    intentWithState.getSerializableExtra("FIRMWARE_SUMMARY");
            if (summary != null) {
                controllerTable.setControllers(summary.controllerRows, summary.isActive());
            }

            // Runs only when an intent exists; onStart refreshes the texts again unless it returns
            // early.
            updateStatusText();
        }

        // Runs even without an intent, in which case newDeviceDetected is false and the
        // firmware-available popup is requested; the null callback means dismissal triggers
        // nothing further.
        showUpdatePopup(null);
    }

    /**
     * Asks CustomPopupManager for the popup matching this screen id and the cached device
     * identity; the manager decides whether to show it. onDismiss forwards to the callback only
     * when one was given, and the scan and Wi-Fi hooks keep the interface's default behaviour.
     */
    private void showUpdatePopup(final CompletionHandlerCallBack callback) {

        String popupScreenId = (this.newDeviceDetected) ? CustomPopupScreenId.New_Device_Detected_Screen :
                CustomPopupScreenId.New_Firmware_Version_Available_Screen;


        SetAppPopupConditions conditions = new SetAppPopupConditions(null, popupScreenId, DeviceIdentity.cachedIdentity);


        CustomPopupManager.getInstance().showCustomPopUpIfNeeded(conditions, this, new CustomPopupManager.CustomPopupManagerInterface() {
            @Override
            public void onDismiss() {
                if (callback != null)
                    callback.completionHandler();

            }

            @Override
            public void startScanScreen() {
                CustomPopupManager.CustomPopupManagerInterface.super.startScanScreen();
            }

            @Override
            public void startWiFiConnection() {
                CustomPopupManager.CustomPopupManagerInterface.super.startWiFiConnection();
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();

        // Stops when a launch is already pending or openScanIfStateInvalid returns true, so no
        // refresh runs on a screen that is being replaced.
        if(super.pendingLaunch != null) return;
        if(super.openScanIfStateInvalid()) return;

        this.updateStatusText();
        // Replays the current activation status meta through onAddressChanged so each start
        // reflects the present state.
        this.onAddressChanged(ActivationStatus.getStatusMeta());
    }
}
