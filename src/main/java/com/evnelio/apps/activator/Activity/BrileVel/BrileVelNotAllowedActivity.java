/*
 * Tells the user the pre-upgrade step is not permitted for this device and lets them continue
 * without it. The screen has a "do not show again" checkbox whose state is written to a private
 * SharedPreferences entry each time it is clicked. When setupViews finds that entry already true,
 * it records the skip with BrileVelController and opens the processing screen without waiting for
 * input. Otherwise the continue button does the same two steps after a tap. Back is disabled.
 */
package com.evnelio.apps.activator.Activity.BrileVel;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evnelio.apps.activator.Activity.SetAppBaseActivity;

import brileVel.BrileVelController;

import logging.AppLogger;

import localization.TranslationManager;

import core.AppContext;

import app.activation.SetAppSession;
import app.activation.ViewIds;

import translations.SetAppKmmTranslationsKeys;
import translations.TranslationManagerKmm;

import app.resources.ResourceIdsPrimary;
import app.resources.ResourceIdsSecondary;

public class BrileVelNotAllowedActivity extends SetAppBaseActivity {

    /**
     * Serves both as the SharedPreferences file name and as the boolean key inside it.
     */
    private final String sharedPreferenceKey = "notAllowedActivitySharedPreferenceKey";


    private void setupViews() {
        setMenuButtonVisible(false);
         TextView titleTextView = findViewById(ResourceIdsPrimary.titleText);
         TextView labelFirstTextView = findViewById(ResourceIdsPrimary.firstLabelText);
         TextView labelSecondTextView = findViewById(ResourceIdsPrimary.secondLabelText);
         Button continueButton = findViewById(ResourceIdsPrimary.firstButton);


        String translatedTitle = TranslationManagerKmm.INSTANCE.getString(new SetAppKmmTranslationsKeys().getAPI_Activator_CBU_Not_Permitted_Title(), null);
        String translatedLabelText1 = TranslationManagerKmm.INSTANCE.getString(new SetAppKmmTranslationsKeys().getAPI_Activator_CBU_Not_Permitted_Text1(), null);
        String translatedContinue = TranslationManager.getInstance().translate("API_Activator_Continue");

        titleTextView.setText(translatedTitle);
        labelFirstTextView.setText(translatedLabelText1);
        // The layout's second label is cleared and hidden because this screen has only one line of
        // body text.
        labelSecondTextView.setText("");
        labelSecondTextView.setVisibility(View.GONE);
        continueButton.setText(translatedContinue);


        CheckBox checkBox = findViewById(ViewIds.doNotShowAgainCheckBox);
        checkBox.setText(TranslationManager.getInstance().translate("API_Popup_Dialog_Do_Not_Show_Again__MAX_50"));

        // Writes the new state on every click, so unchecking the box before continuing sets the
        // stored flag back to false.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox checkBox = (CheckBox) v;
                if (checkBox != null) saveDoNotShowAgain(checkBox.isChecked());

            }
        });

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled so that repeated taps cannot record the skip or open the processing
                // screen more than once.
                continueButton.setEnabled(false);
                BrileVelController.INSTANCE.skipCBUForSn(SetAppSession.getInstance().getSerialNumber());
                openProcessingScreen();
                AppLogger.EventLogger.logEvent("CBU_Not_Allowed_Button_Tapped", null);
            }
        });

        // Runs only after the views and listeners are set up, so the screen is built and then left
        // straight away when the user chose earlier not to see it again.
        if (isDoNotShowAgain()) {
            BrileVelController.INSTANCE.skipCBUForSn(SetAppSession.getInstance().getSerialNumber());
            openProcessingScreen();
        }
    }

    /**
     * Returns false when nothing has been stored yet, so the screen is shown the first time.
     */
    private boolean isDoNotShowAgain() {
        SharedPreferences sp = AppContext.getInstance().getContext().getSharedPreferences(sharedPreferenceKey, Activity.MODE_PRIVATE);
        return sp.getBoolean(sharedPreferenceKey, false);
    }

    private void saveDoNotShowAgain(boolean checked) {
        SharedPreferences sp = AppContext.getInstance().getContext().getSharedPreferences(sharedPreferenceKey, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(sharedPreferenceKey, checked);
        // apply writes in the background, so a read soon after in the same process still sees the
        // new value from the in-memory copy.
        editor.apply();
    }


    @Override
    protected String getScreenName() {
        return "Commissioning Before Upgrade Not Allowed";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIdsSecondary.cbuNotAllowedLayout);
        setupViews();
    }

    @Override
    public void onBackPressed() {
    }


}
