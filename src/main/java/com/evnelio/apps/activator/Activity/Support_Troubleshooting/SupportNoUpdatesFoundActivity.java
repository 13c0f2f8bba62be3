/*
 * Support-flow screen shown when no updates were found. Its only action is continue, which
 * replaces the screen with CollectDataActivity. Back is swallowed, so continue is the only way
 * forward. Texts are set from translations in updateStatusText, which onStart runs unless a launch
 * is pending. On the inverter network, onCreate turns on address monitoring, and the monitor-ready
 * callback is left empty.
 */
package com.evnelio.apps.activator.Activity.Support_Troubleshooting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evnelio.apps.activator.Activity.CollectDataActivity;
import com.evnelio.apps.activator.Activity.SetAppBaseActivity;
import com.evnelio.common.utils.AppLogger;

import app.activation.SupportManager;

import activator.connection.WifiUtils;

import localization.TranslationManager;

import app.resources.ResourceIdsPrimary;
import app.resources.ResourceIdsSecondary;

public class SupportNoUpdatesFoundActivity extends SetAppBaseActivity {

    private Button continueButton;

    private TextView titleView;
    private TextView descriptionView;

    /**
     * Stores the views for updateStatusText and wires continue. It must run after setContentView.
     */
    private void setupViews() {
        titleView = findViewById(ResourceIdsPrimary.title);
        descriptionView = findViewById(ResourceIdsPrimary.noUpdatesFoundDescription);

        continueButton = (Button) findViewById(ResourceIdsPrimary.noUpdatesFoundButton);
        continueButton.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                AppLogger.logDebug("User clicked on continue button.");
                openCollectDataActivity();
            }
        });
    }

    private void openCollectDataActivity() {
        // Setting ready before the launch makes repeated taps, or taps while the screen is
        // finishing, return here, so only one launch happens.
        if (isFinishing() || ready) {
            return;
        }

        AppLogger.logDebug("start supporting collecting data activity");
        ready = true;
        Intent intent = new Intent(SupportNoUpdatesFoundActivity.this, CollectDataActivity.class);
        launchIntentFinishing(intent);
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    protected String getScreenName() {
        return "SupportNoUpdatesFound";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIdsSecondary.supportNoUpdatesFound);
        AppLogger.logDebug("SupportNoUpdatesFoundActivity");

        // Address monitoring is requested only while connected to the inverter network.
        if (WifiUtils.isConnectedToInverterNetwork()) {
            setUpAddressMonitorOptions(true);
        }

        setupViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        SupportManager.getInstance().setChatBotShown(true);

        // Skips the text refresh when a launch is queued, since this screen is about to be
        // replaced.
        if (pendingLaunch != null) {
            return;
        }

        updateStatusText();
    }

    @Override
    protected void onMonitorReady() {

    }

    @Override
    protected void updateStatusText() {
        // The base refresh runs first. The null checks skip any view that setupViews has not yet
        // looked up.
        super.updateStatusText();

        if (titleView != null) {
            titleView.setText(TranslationManager.getInstance().translate("API_Activator_Support_No_Updates_Found_Screen_Title__MAX_40"));
        }

        if (descriptionView != null) {
            descriptionView.setText(TranslationManager.getInstance().translate("API_Activator_Support_No_Updates_Found_Screen_Description__MAX_300"));
        }

        if (continueButton != null) {
            continueButton.setText(TranslationManager.getInstance().translate("API_Activator_Support_No_Updates_Found_Screen_Button__MAX_40"));
        }
    }
}
