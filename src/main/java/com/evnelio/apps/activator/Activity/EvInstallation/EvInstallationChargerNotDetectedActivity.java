/*
 * Shows the screen for a charger that was not detected and offers two ways on. It fills the title,
 * four text lines and two button labels from translation keys. "Try again" restarts the flow at
 * EvInstallationStartActivity, and the manual button opens EvInstallationProgressActivity. Back
 * goes to the scan screen. Every label but one comes from TranslationManagerKmm; the try-again
 * label comes from the older TranslationManager by a literal key.
 */
package com.evnelio.apps.activator.Activity.EvInstallation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evnelio.apps.activator.Activity.SetAppBaseActivity;

import app.resources.ResourceIdsPrimary;
import app.resources.ResourceIdsSecondary;

import localization.TranslationManager;

import translations.SetAppKmmTranslationsKeys;
import translations.TranslationManagerKmm;

public class EvInstallationChargerNotDetectedActivity extends SetAppBaseActivity {
    @Override
    protected String getScreenName() {
        return "Ev Installation Charger Not Detected";
    }

    /**
     * Goes through openScanScreen instead of the default back handling; super.onBackPressed() is
     * not called, so this activity is not simply finished back to the previous screen.
     */
    @Override
    public void onBackPressed() {
        openScanScreen();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceIdsSecondary.activity_ev_installation_charger_not_detected);

        showToolbar(true);

        // Optional menu items are hidden first, then only the support and send-logs entries are
        // switched on, so this order keeps those two visible.
        getMenuController().hideOptionalMenuItems();
        getMenuController().setSupportMenuItem(true);
        getMenuController().setSendLogsMenuItem(true);

        TextView title = findViewById(ResourceIdsPrimary.title);
        // Each KMM lookup builds a fresh SetAppKmmTranslationsKeys to get the key and passes null
        // as the second argument; the other labels below follow the same pattern.
        title.setText(TranslationManagerKmm.INSTANCE.getString(new SetAppKmmTranslationsKeys().getAPI_Activator_EV_AU_Charger_Not_Detected_Title(),
                null));

        TextView text1 = (TextView) findViewById(ResourceIdsPrimary.charger_not_detected_text1);
        text1.setText(TranslationManagerKmm.INSTANCE.getString(new SetAppKmmTranslationsKeys().getAPI_Activator_EV_AU_Charger_Not_Detected_Text1(),
                null));

        TextView text2 = (TextView) findViewById(ResourceIdsPrimary.charger_not_detected_text2);
        text2.setText(TranslationManagerKmm.INSTANCE.getString(new SetAppKmmTranslationsKeys().getAPI_Activator_EV_AU_Processing_Charger_Not_Detected_Text2(),
                null));

        TextView text3 = (TextView) findViewById(ResourceIdsPrimary.charger_not_detected_text3);
        text3.setText(TranslationManagerKmm.INSTANCE.getString(new SetAppKmmTranslationsKeys().getAPI_Activator_EV_AU_Charger_Not_Detected_Text3(),
                null));

        TextView text4 = (TextView) findViewById(ResourceIdsPrimary.charger_not_detected_text4);
        text4.setText(TranslationManagerKmm.INSTANCE.getString(new SetAppKmmTranslationsKeys().getAPI_Activator_EV_AU_Charger_Not_Detected_Text4(),
                null));

        Button tryAgain = (Button) findViewById(ResourceIdsPrimary.try_again_button);
        // This label is looked up by a string literal through the non-KMM TranslationManager, so a
        // key rename in the KMM keys class does not reach it.
        tryAgain.setText(TranslationManager.getInstance().translate("API_Activator_Failure_Try_Again"));

        Button goToManual = (Button) findViewById(ResourceIdsPrimary.charger_manual_button);
        goToManual.setText(TranslationManagerKmm.INSTANCE.getString(new SetAppKmmTranslationsKeys().getAPI_Activator_EV_AU_Go_To_Charger_Manual(),
                null));

        tryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restarts at the start activity with an intent that carries no extras.
                Intent intent = new Intent(EvInstallationChargerNotDetectedActivity.this, EvInstallationStartActivity.class);
                startNextActivity(intent);
            }
        });

        goToManual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Despite the label this opens the progress activity, with no extras; that
                // activity reads its QR data from ActivatorManager when its controller starts.
                Intent intent = new Intent(EvInstallationChargerNotDetectedActivity.this, EvInstallationProgressActivity.class);
                startNextActivity(intent);
            }
        });
    }
}
