/*
 * Lets a tester enter a remote grid-code mapping URL, then returns to the caller with a result
 * code. On execute it shows a loading dialog and disables the button. It then deletes the
 * country-table file map on disk and either stores the URL as the test link or deletes the stored
 * link when the field is empty. Finally it finishes with RESULT_OK. Back finishes with
 * RESULT_CANCELED, and GridCodeSettingsActivity refetches firmware only after RESULT_OK.
 */
package com.evnelio.apps.activator.Activity.GridCodes;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.evnelio.apps.activator.Activity.SetAppBaseActivity;
import com.evnelio.common.utils.AppLogger;
import com.evnelio.kmmsharedmodule.countryTableCode.CountryTableCodeManager;
import com.evnelio.kmmsharedmodule.countryTableCode.GridCodeTestManager;

import app.resources.ResourceIdsPrimary;
import app.resources.ResourceIdsSecondary;

public class GridCodeCustomMappingActivity extends SetAppBaseActivity {
    /**
     * Held as a field so the click listener can disable it; it is never re-enabled, because the
     * screen finishes right after.
     */
    private View submitButton;

    @Override
    protected String getScreenName() {
        return "Manual Mode Grid Remote Mapping";
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(ResourceIdsSecondary.activityGridCodeCustomMapping);
        getMenuController().hideOptionalMenuItems();
        setMenuButtonVisible(true);

        EditText urlInput = findViewById(ResourceIdsPrimary.gridMappingUrlInput);
        this.submitButton = findViewById(ResourceIdsPrimary.gridMappingExecuteButton);
        this.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppLogger.logDebug("ManualModeRemoteGridMappingActivity: Remote mapping - Execute");
                showLoadingDialog();
                // Disabling stops a second tap from starting the same sequence again before
                // finish() takes effect.
                submitButton.setEnabled(false);
                startRemoteMapping(urlInput.getText().toString());
            }

            private void startRemoteMapping(String url) {
                AppLogger.logDebug("ManualModeRemoteGridMappingActivity: startRemoteGridMappingProcess: url:" + url);
                CountryTableCodeManager countryTableCodeManager = new CountryTableCodeManager();
                // Runs before either link branch, so the on-disk map is gone whether a link is set
                // or cleared.
                countryTableCodeManager.deleteFileMapOnDisk();

                // No extras are added; GridCodeSettingsActivity reads only the result code.
                Intent intent = new Intent();
                // An empty URL clears any previously stored test link
                if (url != null && !url.isEmpty()) {
                    GridCodeTestManager.INSTANCE.setLinkForTesting(url);
                } else {
                    GridCodeTestManager.INSTANCE.deleteTestLink();
                }

                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
