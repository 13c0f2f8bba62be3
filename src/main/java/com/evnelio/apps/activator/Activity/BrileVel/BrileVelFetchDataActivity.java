/*
 * Shows an indeterminate progress screen while BrileVelController fetches upgrade-eligibility data
 * for the current session's device, then routes on the result. onCreate starts the request first
 * and then wires the views. The controller's callback is posted through the inherited handler, and
 * the skipped flag is shared between that callback and the skip button. On success or skip the
 * user goes to the Wi-Fi search screen, and on an error goes to BrileVelFetchDataFailed.
 */
package com.evnelio.apps.activator.Activity.BrileVel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.evnelio.apps.activator.Activity.SetAppBaseActivity;
import com.evnelio.apps.activator.Views.ProcessUpdateTopView;

import brileVel.BrileVelController;

import logging.AppLogger;

import localization.LocaleProvider;
import localization.TranslationManager;

import core.AppContext;

import app.activation.SetAppSession;

import translations.SetAppKmmTranslationsKeys;
import translations.TranslationManagerKmm;

import app.resources.CurrentLocationManager;
import app.resources.ResourceIdsPrimary;
import app.resources.ResourceIdsSecondary;

public class BrileVelFetchDataActivity extends  SetAppBaseActivity  {
    private Button skipButton;
    protected ProcessUpdateTopView progressView;
    /**
     * Set by the skip button and checked in the fetch callback, so a result that arrives after a
     * skip does not navigate a second time.
     */
    private boolean skipped = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceIdsSecondary.cbuFetchDataLayout);

        // The request starts before setupViews runs, and its callback only does navigation, so it
        // needs none of the fields that setupViews assigns.
        fetchUpgradeEligibility();

        setupViews();
    }

    private void fetchUpgradeEligibility() {
        // Falls back to 0 when no account id is stored, and is then sent as the string "0".
        long accountId = AppContext.getInstance().getContext()
                .getSharedPreferences("sp_user_details", 0)
                .getLong("USER_DETAILS_ACCOUNT_ID", 0L);

        String countryCode = CurrentLocationManager.getInstance().getBestCountryCode();
        SetAppSession session = SetAppSession.getInstance();


        String serialNumber = session.getSerialNumber();
        String partNumber = session.getPartNumber();
        BrileVelController.INSTANCE.syncUpgradeEligibilityDataIfSupported(
                serialNumber,
                partNumber,
                LocaleProvider.getInstance().getLocale(AppContext.getInstance().getContext()),
                String.valueOf(accountId),
                countryCode,
                new BrileVelController.BrileVelControllerInterface() {
                    @Override
                    public void onFinish(String errorMessage) {
                        // The callback's thread is not set here, so navigation is posted to the
                        // handler rather than run directly inside onFinish.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // After a skip, the screen has already navigated and the
                                // controller has been told to skip this serial, so the result is
                                // dropped.
                                if (skipped){
                                    return;
                                }
                                // Only a null message counts as success, so any non-null value,
                                // even an empty one, goes to the failure screen.
                                if (errorMessage == null) {
                                    //Successfully completed the process
                                   openSearchingWifiWithFlags(true,true);
                                    return;
                                }

                               // The failure screen offers retry and skip, and its retry opens a
                               // new instance of this activity.
                               Intent failedFetchBrileVelIntent = new Intent(BrileVelFetchDataActivity.this, BrileVelFetchDataFailed.class);
                                launchIntentFinishing(failedFetchBrileVelIntent);

                            }
                        });

                    }
                });
    }

    private void setupViews() {
        setMenuButtonVisible(false);
        skipButton = findViewById(ResourceIdsPrimary.skipButton);
        progressView = findViewById(ResourceIdsPrimary.processUpdateTopView);
        // No progress amount is reported by the fetch, so the bar stays indeterminate.
        progressView.setIndeterminate(true);

        // Set click listeners
        skipButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Set before calling the controller and navigating, so a callback posted after
                // this tap sees the flag and does nothing.
                skipped = true;
                AppLogger.EventLogger.logEvent("CBU_Fetch_Data_Skip_Button_Tapped", null);
                // Records the skip for this serial number with the controller, the same call the
                // failure and not-allowed screens make.
                BrileVelController.INSTANCE.skipCBUForSn(SetAppSession.getInstance().getSerialNumber());
                openSearchingWifiWithFlags(true,true);
            }
        });
        String translatedSkip = TranslationManager.getInstance().translate("API_Activator_Skip");
        String translatedTitle = TranslationManagerKmm.INSTANCE.getString(new SetAppKmmTranslationsKeys().getAPI_Activator_CBU_Fetch_Data_Title(), null);
        String translatedWaitText = TranslationManagerKmm.INSTANCE.getString(new SetAppKmmTranslationsKeys().getAPI_Activator_CBU_Fetch_Data_Please_Waite(), null);
        skipButton.setText(translatedSkip);
        progressView.setTitle(translatedTitle);
        progressView.setProgressDescriptiveText(translatedWaitText);

    }

    /**
     * Leaving out super.onBackPressed keeps the system back button from finishing the activity
     * while the fetch runs.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected String getScreenName() {
        return "Commissioning Before Upgrade Fetch Data";
    }
}
