/*
 * Shown when the installation is invalid: it reports a crash with a fixed message, disables back
 * navigation so the user cannot leave, and offers a button that opens the Play Store.
 */
package com.evnelio.apps.activator.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.evnelio.common.utils.DisplayUtils;

import activator.connection.WifiUtils;

import app.resources.ResourceIdsPrimary;
import app.resources.ResourceIdsSecondary;

public class InvalidInstallationActivity extends AppCompatActivity {

    @Override
    public void onBackPressed() {
        // disable back button
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceIdsSecondary.activity_invalid_installation);
        // Reports each time the screen is created, including on recreation.
        WifiUtils.reportCrashWithFrame("Invalid Installation - Resource not found",
                "Invalid Installation - Resource not found",
                "Invalid Installation - Resource not found",
                "Invalid Installation - Resource not found");

        // The button may be missing from the layout, so the listener is attached only when it is
        // found.
        View googlePlayVersion = (Button) findViewById(ResourceIdsPrimary.google_play_version_button);
        if (googlePlayVersion != null) {
            googlePlayVersion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    DisplayUtils.openPlayStore(InvalidInstallationActivity.this);
                }
            });
        }
    }
}
