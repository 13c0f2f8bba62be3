/*
 * Shows the end of a charging session and sends the user back to the scan screen. On creation it
 * reads the charger and battery serials from the launching intent. It fills the title, the body
 * texts and the button label from the translation manager, and adds a battery line only when a
 * battery serial exists. Back presses do nothing and the menu button is hidden, so the done button
 * is the exit this screen sets up.
 */
package com.evnelio.apps.activator.Activity.Rss1Charger;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evnelio.apps.activator.Activity.SetAppBaseActivity;
import com.evnelio.common.utils.AppLogger;
import com.evnelio.kmmsharedmodule.VirtualCharger.VirtualChargerController;

import app.resources.ResourceIdsPrimary;
import app.resources.ResourceIdsSecondary;

import translations.SetAppKmmTranslationsKeys;
import translations.TranslationManagerKmm;

public class VirtualChargerSessionEndedActivity extends SetAppBaseActivity {

    /**
     * Stays null until initViews reads the intent, so any banner check made before then passes
     * null to the controller.
     */
    private String batterySerial;
    private String chargerSerial;

    @Override
    protected String getScreenName() {
        return "Virtual Charger Session Ended";
    }

    @Override
    protected boolean shouldShowSessionBanner(String activityScreenName) {
        // The banner decision ignores the screen name and depends only on the battery serial given
        // to the controller.
        return VirtualChargerController.INSTANCE.shouldShowSessionBanner(batterySerial);
    }

    @Override
    public void onBackPressed() {
        // Back navigation is disabled on this screen
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLogger.logDebug("Starting VirtualChargerSessionEndedActivity");
        setContentView(ResourceIdsSecondary.virtual_charger_session_ended_layout);
        getMenuController().hideOptionalMenuItems();
        logging.AppLogger.EventLogger.logEvent("Rss_Charger_Session_Ended_Screen", null);
        setMenuButtonVisible(false);
        initViews();
    }

    private void initViews() {
        Intent intent = getIntent();
        // Without an intent, both serials stay null, and the battery line keeps whatever text the
        // layout provides.
        if (intent != null) {
            chargerSerial = intent.getStringExtra("CHARGER_SERIAL");
            batterySerial = intent.getStringExtra("BATTERY_SERIAL");
        }
        ((TextView) findViewById(ResourceIdsPrimary.screen_title)).setText(TranslationManagerKmm.INSTANCE.getString(new SetAppKmmTranslationsKeys().getAPI_Activator_Rss_Charger_Session_Ended_Screen_Title(), null));
        ((TextView) findViewById(ResourceIdsPrimary.charged_text)).setText(TranslationManagerKmm.INSTANCE.getString(new SetAppKmmTranslationsKeys().getAPI_Activator_Rss_Charger_Session_Ended_Screen_Charged_Text(), null));
        TextView batteryText = findViewById(ResourceIdsPrimary.battery_text);
        // Joins the translated battery label and the serial with a space; for example, a serial of
        // "B7" gives "<label> B7".
        if (!TextUtils.isEmpty(batterySerial))
            batteryText.setText(String.format("%s %s", TranslationManagerKmm.INSTANCE.getString(new SetAppKmmTranslationsKeys().getAPI_Activator_Battery(), null), batterySerial));
        ((TextView) findViewById(ResourceIdsPrimary.bottom_text)).setText(TranslationManagerKmm.INSTANCE.getString(new SetAppKmmTranslationsKeys().getAPI_Activator_Rss_Charger_Session_Ended_Screen_Bottom_Text(), null));
        Button button = findViewById(ResourceIdsPrimary.done_button);
        button.setText(TranslationManagerKmm.INSTANCE.getString(new SetAppKmmTranslationsKeys().getAPI_Activator_Rss_Charger_Session_Ended_Screen_Button(), null));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLogger.logDebug("VirtualChargerSessionEndedActivity: user clicked on finished button");
                logging.AppLogger.EventLogger.logEvent("Rss_Session_Ended_Screen_Done_Button", null);
                // Disabling the button before navigating stops repeated taps from calling
                // openScanScreen more than once.
                button.setEnabled(false);
                openScanScreen();
            }
        });
    }
}
