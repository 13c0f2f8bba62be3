/*
 * Shows the result of a finished firmware upgrade, in a full or partial variant. The intent may
 * carry charger data under CHARGER_DATA_EXTRA_KEY, which is parsed into chargerData, and a
 * "partialUpgrade" flag. That flag picks the top text and decides whether the warning text and its
 * container are shown. The title, main text and scan button label are the same in both cases, and
 * the scan button and back both open the scan screen.
 */
package com.evnelio.apps.activator.Activity.EvInstallation;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnelio.apps.activator.Activity.SetAppBaseActivity;

import app.resources.ResourceIdsPrimary;
import app.resources.ResourceIdsSecondary;

import selreRo.SelreRoData;

import translations.SetAppKmmTranslationsKeys;
import translations.TranslationManagerKmm;

public class EvInstallationFirmwareUpdateStatusActivity extends SetAppBaseActivity {
    private LinearLayout contentLayout;
    private SelreRoData chargerData;
    /**
     * False until onCreate reads the "partialUpgrade" extra.
     */
    private boolean partialUpgrade = false;

    @Override
    protected String getScreenName() {
        return "Ev Installation Firmware Update Status";
    }

    @Override
    public void onBackPressed() {
        openScanScreen();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceIdsSecondary.activity_ev_installation_firmware_update_status);
        // A non-null serializable extra implies the extras bundle exists, so getExtras() is safe
        // here; charger data is parsed only when the value under the key can also be read as a
        // String.
        if(this.getIntent().getSerializableExtra(EvInstallationStartActivity.CHARGER_DATA_EXTRA_KEY) != null && this.getIntent().getExtras().getString(EvInstallationStartActivity.CHARGER_DATA_EXTRA_KEY) != null) {
            String chargerDataString = this.getIntent().getExtras().getString(EvInstallationStartActivity.CHARGER_DATA_EXTRA_KEY);
            SelreRoData chargerData = new SelreRoData().stringToJson(chargerDataString);
            this.chargerData = chargerData;
        }

        if(getIntent().getExtras() != null) {
            // Bundle.getBoolean returns false when the key is absent, so an intent without the
            // flag is treated as a full upgrade.
            partialUpgrade = getIntent().getExtras().getBoolean("partialUpgrade");
        }
        showToolbar(true);

        getMenuController().hideOptionalMenuItems();
        getMenuController().setSupportMenuItem(true);
        getMenuController().setSendLogsMenuItem(true);

        contentLayout = findViewById(ResourceIdsPrimary.status_layout);

        TextView successText = findViewById(ResourceIdsPrimary.status_top_text);
        // True selects the partial top text, false the normal one, for example a flag sent by the
        // progress screen's upgradeDone callback.
        if (partialUpgrade) {
            successText.setText(TranslationManagerKmm.INSTANCE.getString(new SetAppKmmTranslationsKeys().getAPI_Activator_EV_AU_Upgrade_Done_Partially_Top_Text(),
                    null));
        } else {
            successText.setText(TranslationManagerKmm.INSTANCE.getString(new SetAppKmmTranslationsKeys().getAPI_Activator_EV_AU_Upgrade_Done_Top_Text(),
                    null));
        }

        TextView title = findViewById(ResourceIdsPrimary.title);
        title.setText(TranslationManagerKmm.INSTANCE.getString(new SetAppKmmTranslationsKeys().getAPI_Activator_EV_AU_Upgrade_Done_Title(),
                null));

        TextView instructionText = (TextView) findViewById(ResourceIdsPrimary.instruction_text);
        instructionText.setText(TranslationManagerKmm.INSTANCE.getString(new SetAppKmmTranslationsKeys().getAPI_Activator_EV_AU_Upgrade_Done_Main_Text(),
                null));

        TextView warningText = (TextView) findViewById(ResourceIdsPrimary.warning_text);
        warningText.setText(TranslationManagerKmm.INSTANCE.getString(new SetAppKmmTranslationsKeys().getAPI_Activator_EV_AU_Upgrade_Done_Partially_Warning(),
                null));

        // The warning text is always set, but both it and its container are shown only for a
        // partial upgrade; hiding just the text would leave an empty container visible.
        if (!partialUpgrade) {
            warningText.setVisibility(View.GONE);
            findViewById(ResourceIdsPrimary.warning_container).setVisibility(View.GONE);
        } else {
            warningText.setVisibility(View.VISIBLE);
            findViewById(ResourceIdsPrimary.warning_container).setVisibility(View.VISIBLE);
        }


        Button scanInverter = findViewById(ResourceIdsPrimary.scan_inverter_button);
        scanInverter.setText(TranslationManagerKmm.INSTANCE.getString(new SetAppKmmTranslationsKeys().getAPI_Activator_EV_AU_Scan_Inverter_QR(),
                null));

        scanInverter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the scan screen directly, with no ActivatorManager reset in this handler.
                openScanScreen();
            }
        });
    }
}
