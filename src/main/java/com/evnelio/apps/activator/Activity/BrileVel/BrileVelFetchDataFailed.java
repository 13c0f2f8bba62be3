/*
 * Failure screen reached when the eligibility fetch reports an error, offering retry or skip.
 * Retry hands a new BrileVelFetchDataActivity intent to launchIntentFinishing, and that activity
 * starts the whole request again in its onCreate. Skip follows the same path as the fetch screen's
 * skip button: it records the skip for the session serial with BrileVelController, then opens the
 * Wi-Fi search screen. The system back button is disabled, so these two buttons are the only ways
 * forward.
 */
package com.evnelio.apps.activator.Activity.BrileVel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evnelio.apps.activator.Activity.SetAppBaseActivity;

import brileVel.BrileVelController;

import logging.AppLogger;

import localization.TranslationManager;

import app.activation.SetAppSession;

import translations.SetAppKmmTranslationsKeys;
import translations.TranslationManagerKmm;

import app.resources.ResourceIdsPrimary;
import app.resources.ResourceIdsSecondary;

public class BrileVelFetchDataFailed extends SetAppBaseActivity {

    private void setupViews() {
        setMenuButtonVisible(false);
        // These are the layout's generic first and second buttons, given their retry and skip
        // roles only by the listeners and texts set below.
        Button retryButton = findViewById(ResourceIdsPrimary.firstButton);
        Button skipButton = findViewById(ResourceIdsPrimary.secondButton);
        TextView titleTextView = findViewById(ResourceIdsPrimary.titleText);
        TextView labelFirstTextView = findViewById(ResourceIdsPrimary.firstLabelText);
        TextView labelSecondTextView = findViewById(ResourceIdsPrimary.secondLabelText);

        // Set click listeners
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled at once so that a quick second tap cannot launch two fetch screens.
                retryButton.setEnabled(false);
                // A fresh fetch activity is built instead of resuming one, because the request
                // only starts in that activity's onCreate.
                Intent fetchBrileVelIntent = new Intent(BrileVelFetchDataFailed.this, BrileVelFetchDataActivity.class);
                launchIntentFinishing(fetchBrileVelIntent);
                AppLogger.EventLogger.logEvent("CBU_Fetch_Data_Intro_Retry_Button_Tapped", null);
            }
        });

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled so that a double tap cannot report the skip twice or open the next
                // screen twice.
                skipButton.setEnabled(false);
                AppLogger.EventLogger.logEvent("CBU_Fetch_Data_Intro_Skip_Button_Tapped", null);
                // Same skip call as the fetch screen's skip button, keyed by the session's serial
                // number.
                BrileVelController.INSTANCE.skipCBUForSn(SetAppSession.getInstance().getSerialNumber());
                openSearchingWifiWithFlags(true,true);
            }
        });

        String translatedSkip = TranslationManager.getInstance().translate("API_Activator_Skip");
        String translatedRetry = TranslationManager.getInstance().translate("API_Retry");
        String translatedLabelText1 = TranslationManagerKmm.INSTANCE.getString(new SetAppKmmTranslationsKeys().getAPI_Activator_CBU_Fetch_Failed_Text1(), null);
        String translatedLabelText2 = TranslationManagerKmm.INSTANCE.getString(new SetAppKmmTranslationsKeys().getAPI_Activator_CBU_Fetch_Failed_Text2(), null);
        String translatedTitle = TranslationManagerKmm.INSTANCE.getString(new SetAppKmmTranslationsKeys().getAPI_Activator_CBU_Fetch_Failed_Title(), null);

        skipButton.setText(translatedSkip);
        retryButton.setText(translatedRetry);
        titleTextView.setText(translatedTitle);
        labelFirstTextView.setText(translatedLabelText1);
        labelSecondTextView.setText(translatedLabelText2);
    }

    @Override
    protected String getScreenName() {
        return "Commissioning Before Upgrade Fetch Failed";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIdsSecondary.cbuFetchDataFailedLayout);
        setupViews();
    }

    /**
     * The body is empty and does not call super, so system back does nothing and the user must
     * choose retry or skip.
     */
    @Override
    public void onBackPressed() {

    }


}
