/*
 * Shows the final screen after a charger is registered, with the charger's current firmware
 * version taken from the charger data passed in the intent. That data arrives as a JSON string
 * under EvInstallationStartActivity.CHARGER_DATA_EXTRA_KEY and is parsed with
 * SelreRoData.stringToJson. The scan button clears ActivatorManager state before opening the scan
 * screen, while back opens the scan screen without that reset.
 */
package com.evnelio.apps.activator.Activity.EvInstallation;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evnelio.apps.activator.Activity.SetAppBaseActivity;

import app.resources.ActivatorManager;
import app.resources.ResourceIdsPrimary;
import app.resources.ResourceIdsSecondary;

import selreRo.SelreRoData;

import translations.SetAppKmmTranslationsKeys;
import translations.TranslationManagerKmm;

public class EvInstallationDoneActivity extends SetAppBaseActivity {
    /**
     * Stays null when the intent has no charger data string; every later use checks for null.
     */
    private SelreRoData chargerData;

    @Override
    protected String getScreenName() {
        return "Ev Installation Done";
    }

    @Override
    public void onBackPressed() {
        openScanScreen();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceIdsSecondary.activity_ev_installation_done);
        // Both the extras bundle and the string under the key must exist; otherwise no parsing
        // happens and the firmware line shows only its label.
        if(this.getIntent().getExtras() != null && this.getIntent().getExtras().getString(EvInstallationStartActivity.CHARGER_DATA_EXTRA_KEY) != null) {
            String chargerDataString = this.getIntent().getExtras().getString(EvInstallationStartActivity.CHARGER_DATA_EXTRA_KEY);
            SelreRoData chargerData = new SelreRoData().stringToJson(chargerDataString);
            this.chargerData = chargerData;
        }

        showToolbar(true);

        getMenuController().hideOptionalMenuItems();
        getMenuController().setSupportMenuItem(true);
        getMenuController().setSendLogsMenuItem(true);

        TextView title = findViewById(ResourceIdsPrimary.title);
        title.setText(TranslationManagerKmm.INSTANCE.getString(new SetAppKmmTranslationsKeys().getAPI_Activator_EV_AU_Upgrade_Installation_Done_Title(),
                null));

        TextView fwVersion = (TextView) findViewById(ResourceIdsPrimary.fw_version_text);
        // An empty string stands in for missing data, so the text is still built without a null
        // check later.
        String currentFW = chargerData != null ? chargerData.getCurrentFirmwareVersion() : "";

        // Label and version are joined with one space: label L with version "2.1" gives "L 2.1",
        // and with no data gives "L " with a trailing space.
        fwVersion.setText(TranslationManagerKmm.INSTANCE.getString(new SetAppKmmTranslationsKeys().getAPI_Activator_EV_AU_Upgrade_Installation_Done_Fw_Version(),
                null) + " " + currentFW);

        TextView instructionText = (TextView) findViewById(ResourceIdsPrimary.instruction_text);
        instructionText.setText(TranslationManagerKmm.INSTANCE.getString(new SetAppKmmTranslationsKeys().getAPI_Activator_EV_AU_Upgrade_Installation_Done_Instruction(),
                null));


        Button scanInverter = (Button) findViewById(ResourceIdsPrimary.scan_inverter_button);
        scanInverter.setText(TranslationManagerKmm.INSTANCE.getString(new SetAppKmmTranslationsKeys().getAPI_Activator_EV_AU_Scan_Inverter_QR(),
                null));

        scanInverter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ActivatorManager is reset first, so the next scan does not start from the QR
                // data of this charger; the back button skips this reset.
                ActivatorManager.getInstance().reset();
                openScanScreen();
            }
        });

        Button goToManual = (Button) findViewById(ResourceIdsPrimary.go_to_manual_button);
        // The manual button is hidden on this screen, so its listener is never reached by the
        // user.
        goToManual.setVisibility(View.GONE);
        goToManual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }
}
