/*
 * Shows an instruction screen that asks the user to turn the battery off before the picture step.
 * It passes the charger and battery serials from its launch intent on to
 * VirtualChargerTakePictureActivity. The continue button is disabled on click to block double
 * launches and is enabled again in onStart when the user comes back. A back press does not leave
 * directly: it opens an exit warning, where Back finishes the activity and Cancel only closes the
 * dialog. The battery serial also decides whether the base class shows the session banner.
 */
package com.evnelio.apps.activator.Activity.Rss1Charger;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import activator.dialogs.MessageDialog;

import com.evnelio.apps.activator.Activity.SetAppBaseActivity;
import com.evnelio.common.utils.AppLogger;
import com.evnelio.kmmsharedmodule.VirtualCharger.VirtualChargerController;

import logging.AppLogger.EventLogger;

import localization.TranslationManager;

import translations.SetAppKmmTranslationsKeys;
import translations.TranslationManagerKmm;

import app.resources.ResourceIdsPrimary;
import app.resources.ResourceIdsSecondary;

public class VirtualChargerTurnOffBatteryInfoActivity extends SetAppBaseActivity {

    /**
     * Kept as a field so onStart can enable it again after the click disabled it.
     */
    private Button continueButton;
    /**
     * Read from the launch intent extras and forwarded unchanged. Both stay null if the intent or
     * the extras are missing.
     */
    private String chargerSerial;
    private String batterySerial;

    /**
     * Refers to the exit warning while it is showing so that repeated back presses don't stack
     * dialogs. Both button handlers set it back to null.
     */
    private MessageDialog warningDialog;

    /**
     * Looks up views by id, so it must run after setContentView in onCreate.
     */
    private void setupViews() {
        Intent intent = getIntent();
        if (intent != null) {
            chargerSerial = intent.getStringExtra("CHARGER_SERIAL");
            batterySerial = intent.getStringExtra("BATTERY_SERIAL");
        }

        TextView title = findViewById(ResourceIdsPrimary.title);
        title.setText(TranslationManagerKmm.INSTANCE.getString(
            new SetAppKmmTranslationsKeys().getAPI_Activator_Rss_Charger_Turn_Off_Battery_Screen_Title(),
            null)
        );

        TextView body = findViewById(ResourceIdsPrimary.turnOffBatteryBody);
        // The body translation is parsed as HTML, so formatting tags in it are rendered instead of
        // shown as text.
        body.setText(Html.fromHtml(
            TranslationManagerKmm.INSTANCE.getString(
                new SetAppKmmTranslationsKeys().getAPI_Activator_Rss_Charger_Turn_Off_Battery_Screen_Body(),
                null)
            )
        );

        continueButton = findViewById(ResourceIdsPrimary.turnOffBatteryButton);
        continueButton.setText(TranslationManagerKmm.INSTANCE.getString(
            new SetAppKmmTranslationsKeys().getAPI_Activator_Rss_Charger_Turn_Off_Battery_Screen_Button(),
            null)
        );

        continueButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLogger.logDebug("VirtualChargerTurnOffBatteryInfoActivity: user clicked on taking a picture");
                // Disabled before the launch so that a second tap can't open the picture screen
                // twice. onStart turns it back on.
                continueButton.setEnabled(false);
                EventLogger.INSTANCE.logEvent("Rss_Turn_Battery_Off_Screen_Continue", null);
                Intent intent = new Intent(VirtualChargerTurnOffBatteryInfoActivity.this, VirtualChargerTakePictureActivity.class);
                intent.putExtra("CHARGER_SERIAL", chargerSerial);
                intent.putExtra("BATTERY_SERIAL", batterySerial);
                launchIntent(intent, false);
            }
        });
    }

    @Override
    protected String getScreenName() {
        return "Virtual Charger Turn Off Battery";
    }

    @Override
    protected boolean shouldShowSessionBanner(String fromScreenName) {
        // Relies on batterySerial, which setupViews sets during onCreate. If this is called
        // earlier, it receives null.
        return VirtualChargerController.INSTANCE.shouldShowSessionBanner(batterySerial);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLogger.logDebug("Starting VirtualChargerTurnOffBatteryInfoActivity");
        EventLogger.INSTANCE.logEvent("Rss_Charger_Turn_Battery_Off_Screen", null);

        // The layout has to be in place before setupViews looks up its views.
        setContentView(ResourceIdsSecondary.virtualChargerTurnOffBatteryInfo);
        getMenuController().hideOptionalMenuItems();
        setMenuButtonVisible(true);
        setupViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The null check covers onStart running without setupViews having assigned the button.
        if (continueButton != null) {
            continueButton.setEnabled(true);
        }
    }

    private void onWarningCancelled(MessageDialog messageDialog) {
        EventLogger.INSTANCE.logEvent("Rss_Turn_Battery_Off_Warning_Cancel", null);
        AppLogger.logDebug("VirtualChargerTurnOffBatteryInfoActivity: ShowWarningExitDialog: user clicked on cancel");
        // Clearing the reference lets the next back press build a new dialog.
        warningDialog = null;
        messageDialog.dismiss();
    }

    private void onWarningBack(MessageDialog messageDialog) {
        EventLogger.INSTANCE.logEvent("Rss_Turn_Battery_Off_Warning_Back", null);
        AppLogger.logDebug("VirtualChargerTurnOffBatteryInfoActivity: ShowWarningExitDialog: user clicked on back");
        warningDialog = null;
        // Back confirms leaving, so this screen finishes instead of only closing the dialog.
        finish();
    }

    public void showExitWarningDialog() {
        // If a warning is already on screen, another back press does nothing, so only one dialog
        // is shown.
        if (warningDialog != null && warningDialog.isShowing()) {
            return;
        }
        EventLogger.INSTANCE.logEvent("Rss_Turn_Battery_Off_Warning_Dialog", null);
        AppLogger.logDebug("VirtualChargerTurnOffBatteryInfoActivity: ShowWarningExitDialog");
        final VirtualChargerTurnOffBatteryInfoActivity instance = this;
        // The primary button is Cancel, which stays on the screen. The secondary button is Back,
        // which leaves.
        warningDialog = new MessageDialog.Builder(this)
                .setTitle(TranslationManagerKmm.INSTANCE.getString(
                        new SetAppKmmTranslationsKeys().getAPI_Activator_Rss_Charger_Exit_Warning_Dialog_Title(),
                        null))
                .setBody(TranslationManagerKmm.INSTANCE.getString(
                        new SetAppKmmTranslationsKeys().getAPI_Activator_Rss_Charger_Exit_Warning_Dialog_Body(),
                        null))
                .setPrimaryText(TranslationManager.getInstance().translate("API_Cancel"))
                .setPrimaryButton(messageDialog -> instance.onWarningCancelled(messageDialog))
                .setSecondaryText(TranslationManager.getInstance().translate("API_Back"))
                .setSecondaryButton(messageDialog -> instance.onWarningBack(messageDialog))
                .show();
    }

    @Override
    public void onBackPressed() {
        showExitWarningDialog();
    }
}
