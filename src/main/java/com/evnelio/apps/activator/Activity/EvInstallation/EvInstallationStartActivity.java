/*
 * Shows a processing screen with a half-filled progress bar while a SelreRoController monitors the
 * charger named by the activator's QR data, then forwards to whichever installation screen the
 * controller's callback calls for. The controller is built on the first onStart, resumed on later
 * starts and stopped on each onStop, so monitoring runs only while the screen is visible. Each
 * callback posts its navigation through the inherited handler and, except for unexpected errors,
 * hands the charger data to the next activity as a JSON string. Back presses are ignored, so the
 * screen is left only through these callbacks.
 */
package com.evnelio.apps.activator.Activity.EvInstallation;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.evnelio.apps.activator.Activity.SetAppBaseActivity;
import com.evnelio.common.utils.AppLogger;

import app.resources.ActivatorManager;
import app.resources.ResourceIdsPrimary;
import app.resources.ResourceIdsSecondary;

import localization.LocaleProvider;
import localization.TranslationManager;

import selreRo.SelreRoController;
import selreRo.SelreRoData;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import translations.SetAppKmmTranslationsKeys;
import translations.TranslationManagerKmm;

public class EvInstallationStartActivity extends SetAppBaseActivity {

    /**
     * Null until the first onStart and then kept, so later starts resume this controller instead
     * of building a second one.
     */
    private SelreRoController controller;
    /**
     * Extra key under which the charger data travels as JSON; a receiving screen needs this same
     * key to read it.
     */
    static String CHARGER_DATA_EXTRA_KEY = "selreRoDataIntentString";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIdsSecondary.se_activity_ev_installation_start);

        // Only the support and send-logs menu entries stay available on this screen.
        setMenuButtonVisible(false);

        getMenuController().hideOptionalMenuItems();
        getMenuController().setSupportMenuItem(true);
        getMenuController().setSendLogsMenuItem(true);

        TextView textView1 = findViewById(ResourceIdsPrimary.se_status_text_0);
        textView1.setText(TranslationManager.getInstance().translate("API_Activator_Processing"));
        
        TextView textView2 = findViewById(ResourceIdsPrimary.se_title_text_0);
        textView2.setText(TranslationManagerKmm.INSTANCE.getString(new SetAppKmmTranslationsKeys().getAPI_Activator_EV_AU_Processing_Warning(),null));
        
        MaterialProgressBar progressBar = findViewById(ResourceIdsPrimary.se_progress_bar_1);
        // Fixed at 50 and never changed here; the percentage passed to onNewDataAvailable is not
        // shown.
        progressBar.setProgress(50);
        
        TextView textView3 = findViewById(ResourceIdsPrimary.se_status_text_3);
        textView3.setText(TranslationManagerKmm.INSTANCE.getString(new SetAppKmmTranslationsKeys().getAPI_Activator_EV_AU_Processing_Please_Wait(),null));
        
        TextView textView4 = findViewById(ResourceIdsPrimary.se_status_text_4);
        textView4.setText(TranslationManager.getInstance().translate("API_Please_Wait__MAX_30"));
    }


    @Override
    protected String getScreenName() {
        return "Ev Installation Start";
    }

    @Override
    public void onStart() {
        super.onStart();

        AppLogger.logDebug("EvInstallationStartActivity onStart");

        // First start: controller is null, so monitoring is created and started. After onStop and
        // a return to the screen, controller is set, so the existing one is resumed.
        if (controller != null) {
            controller.resume();
        } else {
            initChargerMonitoring();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with onStart, so no monitoring runs while the screen is hidden.
        if (controller != null) {
            controller.stopMonitoring();
        }
    }

    // Every controller callback moves on to the matching screen, carrying the charger data along.
    private void initChargerMonitoring(){

        // Takes the callbacks, the QR data from ActivatorManager, a false flag, the current locale
        // and this screen's name as a tag.
        controller = new SelreRoController(new SelreRoController.SelreRoControllerInterface() {
            @Override
            public void onError(String errorCode, String errorDescription, SelreRoData chargerData, String rawResponse) {
                // The navigation is posted to the inherited handler, so the new activity starts on
                // that handler's thread rather than inside the callback. An error still leads to
                // the progress screen, with the charger data attached.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(EvInstallationStartActivity.this, EvInstallationProgressActivity.class);
                        intent.putExtra(CHARGER_DATA_EXTRA_KEY, chargerData.jsonToString());
                        startNextActivity(intent);
                    }
                });
            }

            @Override public void loadUrl(String url) {}

            @Override
            public void onUnexpectedError(String errorCode, String errorDescription) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(EvInstallationStartActivity.this, EvInstallationProgressActivity.class);
                        // No charger data is available here, so the progress screen receives only
                        // this boolean flag.
                        intent.putExtra("unexpectedError", true);
                        startNextActivity(intent);
                    }
                });
            }

            @Override
            public void onNewDataAvailable(String deviceSerial, String swVersion,int percentage, SelreRoData chargerData) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(EvInstallationStartActivity.this, EvInstallationProgressActivity.class);
                        intent.putExtra(CHARGER_DATA_EXTRA_KEY, chargerData.jsonToString());
                        startNextActivity(intent);
                    }
                });
            }

            @Override
            public void deviceIsRegistered(SelreRoData chargerData) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A registered device skips the progress screen and goes straight to the
                        // done screen.
                        Intent intent = new Intent(EvInstallationStartActivity.this, EvInstallationDoneActivity.class);
                        intent.putExtra(CHARGER_DATA_EXTRA_KEY, chargerData.jsonToString());
                        startNextActivity(intent);
                    }
                });
            }

            @Override
            public void deviceIsNotConnected(SelreRoData chargerData) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(EvInstallationStartActivity.this, EvInstallationChargerNotDetectedActivity.class);
                        intent.putExtra(CHARGER_DATA_EXTRA_KEY, chargerData.jsonToString());
                        startNextActivity(intent);
                    }
                });
            }

            @Override
            public void upgradeDone(SelreRoData chargerData, boolean isPartialUpdate) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(EvInstallationStartActivity.this, EvInstallationFirmwareUpdateStatusActivity.class);
                        intent.putExtra(CHARGER_DATA_EXTRA_KEY, chargerData.jsonToString());
                        // The partial flag rides along so the status screen can tell a partial
                        // upgrade from a full one.
                        intent.putExtra("partialUpgrade", isPartialUpdate);
                        startNextActivity(intent);
                    }
                });
            }
        }, ActivatorManager.getInstance().getQrData(),false, LocaleProvider.getInstance().getLocale(this),"EvInstallationStartActivity");

        // Must follow construction; starting begins the stream of callbacks above.
        controller.startMonitoring();
    }
    
    /**
     * Empty and without a super call, so the system back button does nothing here.
     */
    @Override public void onBackPressed() {}
}
