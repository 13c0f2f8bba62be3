/*
 * Settings hub for grid codes: shows the current environment name and opens the environment and
 * custom-mapping screens from two rows. Each screen is launched through its own
 * ActivityResultLauncher, and its result callback decides what follows. An accepted environment
 * change refreshes the displayed value. An accepted mapping replaces this screen with
 * FetchingFirmwareActivity via launchIntentFinishing. The environment is read from
 * CountryTableCodeManager in onCreate, in onStart and after an OK result.
 */
package com.evnelio.apps.activator.Activity.GridCodes;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.evnelio.apps.activator.Activity.FetchingFirmwareActivity;
import com.evnelio.apps.activator.Activity.SetAppBaseActivity;
import com.evnelio.kmmsharedmodule.countryTableCode.CountryTableCodeManager;

import app.resources.ResourceIdsPrimary;
import app.resources.ResourceIdsSecondary;

public class GridCodeSettingsActivity extends SetAppBaseActivity {

    /**
     * Registered in a field initializer, during construction, which meets the AndroidX rule that
     * launchers are registered before the activity is started.
     */
    private final ActivityResultLauncher<Intent> customMappingResultLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    this::onMappingResult
            );

    private final ActivityResultLauncher<Intent> envResultLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    this::onEnvResult
            );


    private TextView envValue;
    private TextView envLabel;
    private LinearLayout envRow;

    private TextView customMappingLabel;
    private LinearLayout customMappingRow;

    /**
     * A null result or any non-OK code leaves the text unchanged; leaving GridCodeEnvActivity with
     * back sets no result, so the default cancelled code arrives.
     */
    private void onEnvResult(ActivityResult result) {
        if (result != null && result.getResultCode() == RESULT_OK) {
            refreshEnvValue();
        }
    }


    // A new custom mapping requires fetching the firmware again
    private void onMappingResult(ActivityResult result) {
        if (result != null && result.getResultCode() == RESULT_OK) {
            launchIntentFinishing(new Intent(this, FetchingFirmwareActivity.class));
        }
    }



    /**
     * Shows the enum constant name of the current environment, the same text GridCodeEnvActivity
     * uses for its row labels.
     */
    private void refreshEnvValue() {
        envValue.setText(CountryTableCodeManager.Companion.getEnv().name());
    }

    @Override
    protected String getScreenName() {
        return "Grid Code Settings";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIdsSecondary.activityGridCodeSettings);
        getMenuController().hideOptionalMenuItems();
        setMenuButtonVisible(true);

        envValue = findViewById(ResourceIdsPrimary.gridEnvValue);
        envLabel = findViewById(ResourceIdsPrimary.gridEnvLabel);
        // The label texts are set here as fixed strings instead of going through
        // TranslationManager.
        envLabel.setText("Grid Code Env");

        envRow = findViewById(ResourceIdsPrimary.gridEnvRow);
        envRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GridCodeSettingsActivity.this, GridCodeEnvActivity.class);
                envResultLauncher.launch(intent);
            }
        });
        customMappingLabel = findViewById(ResourceIdsPrimary.gridCustomMappingLabel);
        customMappingLabel.setText("Grid Code Custom Mapping");
        customMappingRow = findViewById(ResourceIdsPrimary.gridCustomMappingRow);
        customMappingRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GridCodeSettingsActivity.this, GridCodeCustomMappingActivity.class);
                customMappingResultLauncher.launch(intent);
            }
        });
        refreshEnvValue();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on first display too, right after onCreate, and again whenever the screen returns
        // to view, so the text follows the stored environment even without an OK result.
        refreshEnvValue();
    }
}
