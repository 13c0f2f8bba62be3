/*
 * Support-flow screen that asks whether to connect to the device. Connect starts the base class's
 * Wi-Fi search. Skip opens troubleshooting and asks SupportManager to open a case for the current
 * device. Both buttons share the inherited ready flag, so only the first tap of either one acts.
 * onStart marks the chatbot as shown and refreshes the translated texts unless a launch is
 * pending. Back, after the default handling, sets ActivatorState to inactive and clears the
 * session data.
 */
package com.evnelio.apps.activator.Activity.Support_Troubleshooting;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evnelio.apps.activator.Activity.SetAppBaseActivity;
import com.evnelio.common.utils.AppLogger;

import app.activation.SetAppSession;
import app.activation.SupportManager;

import activator.connection.ActivatorState;

import localization.TranslationManager;

import app.resources.ResourceIdsPrimary;
import app.resources.ResourceIdsSecondary;

public class SupportConnectToDeviceActivity extends SetAppBaseActivity {

    private TextView titleView;
    private TextView descriptionView;

    private Button connectButton;
    private Button skipButton;

    private void setupButtons() {
        setMenuButtonVisible(true);

        // Stored so updateStatusText can set their translated texts later.
        titleView = findViewById(ResourceIdsPrimary.title);
        descriptionView = findViewById(ResourceIdsPrimary.connectToDeviceDescription);

        connectButton = findViewById(ResourceIdsPrimary.connectToDeviceButton);
        connectButton.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                // ready is set before navigating, which blocks a second tap of either button.
                if (!ready) {
                    analytics.logEvent("Connect_To_Device_Pressed", new Bundle());
                    AppLogger.logDebug("   User selected to connect to device.");
                    ready = true;
                    openSearchingWifiWithFlags(false, false);
                }
            }
        });

        skipButton = findViewById(ResourceIdsPrimary.skipConnectButton);
        skipButton.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                if (!ready) {
                    AppLogger.logDebug("   User selected to skip connecting.");
                    analytics.logEvent("Skip_Connect_Pressed", new Bundle());
                    ready = true;
                    openTroubleshooting(true, true);
                    // Only the skip path asks SupportManager to open a support case. Connecting
                    // does not open one.
                    SupportManager.getInstance().openCaseForCurrentDevice();
                }
            }
        });
    }

    @Override
    protected String getScreenName() {
        return "Support Connect To Device";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIdsSecondary.supportConnectToDevice);
        AppLogger.logDebug("SupportConnectToDeviceActivity");

        setupButtons();
    }

    @Override
    protected void onStart() {
        super.onStart();
        SupportManager.getInstance().setChatBotShown(true);

        // A launch already queued means this screen is being replaced, so its texts are not
        // refreshed.
        if (pendingLaunch != null) {
            return;
        }

        updateStatusText();
    }

    @Override
    protected void updateStatusText() {
        // The null checks skip any view that setupButtons has not yet looked up.
        super.updateStatusText();

        if (titleView != null) {
            titleView.setText(TranslationManager.getInstance().translate("API_Activator_Support_Connect_To_Device_Title__MAX_40"));
        }

        if (descriptionView != null) {
            descriptionView.setText(TranslationManager.getInstance().translate("API_Activator_Support_Connect_To_Device_Description__MAX_300"));
        }

        if (connectButton != null) {
            connectButton.setText(TranslationManager.getInstance().translate("API_Activator_Support_Connect_To_Device_Connect_Button_Text__MAX_40"));
        }

        if (skipButton != null) {
            skipButton.setText(TranslationManager.getInstance().translate("API_Activator_Support_Connect_To_Device_Skip_Connect_Button_Text__MAX_40"));
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first. Then the activator is marked inactive and the
        // session data is cleared, so leaving this screen drops the current session.
        super.onBackPressed();

        ActivatorState.getInstance().setActive(false);
        SetAppSession.getInstance().clearData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
