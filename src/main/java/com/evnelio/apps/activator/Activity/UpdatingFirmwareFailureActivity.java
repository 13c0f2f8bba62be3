/*
 * Shows why fetching firmware failed by reading a FirmwareUpdateError from the intent and turning
 * its name into a translation key for the message. The retry button opens the fetching screen
 * again and finishes this one. A second button returns to the scan screen, and it is shown only
 * when the caller sets ALLOW_ACTIVATING_OTHER_INVERTER.
 */
package com.evnelio.apps.activator.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evnelio.apps.activator.UpdateFirmwareBase;
import com.evnelio.common.utils.AppLogger;

import app.resources.ResourceIdsPrimary;
import app.resources.ResourceIdsSecondary;
import localization.TranslationManager;

/**
 * The firmware files could not be fetched: the error's own text, a retry, and, when the caller
 * allows it, a way to activate another inverter.
 */
public class UpdatingFirmwareFailureActivity extends SetAppBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIdsSecondary.activity_black_listed_firmware_failure);

        Intent intent = getIntent();
        UpdateFirmwareBase.FirmwareUpdateError error = (UpdateFirmwareBase.FirmwareUpdateError) intent.getSerializableExtra(UpdateFirmwareBase.FirmwareUpdateError.getTag());
        // A missing extra falls back to GENERAL_ERROR, so a message key is always built below.
        if (error == null) {
            error = UpdateFirmwareBase.FirmwareUpdateError.GENERAL_ERROR;
        }
        AppLogger.logError("UpdatingFirmwareFailure: " + error.name());

        // The message key is the fixed prefix plus the enum name: GENERAL_ERROR gives
        // API_Activator_Fetching_FW_Failure_GENERAL_ERROR. Every error constant therefore needs a
        // matching translation.
        TranslationManager translations = TranslationManager.getInstance();
        ((TextView) findViewById(ResourceIdsPrimary.title_text)).setText(translations.translate("API_Activator_Fetching_FW_Failure_Title"));
        ((TextView) findViewById(ResourceIdsPrimary.message_text)).setText(translations.translate("API_Activator_Fetching_FW_Failure_" + error.name()));

        final Button retryButton = findViewById(ResourceIdsPrimary.action_button);
        retryButton.setText(translations.translate("API_Activator_Failure_Try_Again"));
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled first so a second tap cannot launch the fetching screen
                // again before this one finishes.
                retryButton.setEnabled(false);
                launchIntentFinishing(screen("FetchingFirmwareActivity"));
            }
        });

        Button anotherButton = findViewById(ResourceIdsPrimary.activate_another_inverter_button);
        // The extra defaults to false, so callers that omit it get the button hidden.
        boolean allowAnother = intent.getBooleanExtra("ALLOW_ACTIVATING_OTHER_INVERTER", false);
        anotherButton.setVisibility(allowAnother ? View.VISIBLE : View.GONE);
        anotherButton.setText(translations.translate("API_Activator_Activate_Another_Inverter_Text"));
        anotherButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openScanScreenWithApOff(true);
            }
        });
    }

    @Override
    protected String getScreenName() {
        return "Updating Firmware Failure";
    }
}
