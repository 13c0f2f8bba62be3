/*
 * Shows an intro screen with translated title, two description texts and a "do not show again"
 * checkbox whose state is written to the "ACTIVATOR_SHARED" preferences. onCreate builds the views
 * first, then reads the saved flag and goes straight to BrileVelQuestionsActivity when it is set.
 * The Continue button records skipped as true with SetAppBiManager and opens the questions screen.
 * The second button records skipped as false, sets static flags on ProcessingActivity and opens
 * it. Back presses are ignored, and onStart re-enables both buttons after a tap has disabled them.
 */
package com.evnelio.apps.activator.Activity.BrileVel;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnelio.apps.activator.Activity.ProcessingActivity;
import com.evnelio.apps.activator.Activity.SetAppBaseActivity;

import translations.SetAppKmmTranslationsKeys;
import translations.TranslationManagerKmm;

import setapp.R;
import app.resources.SetAppBiManager;
import localization.TranslationManager;
import core.AppContext;
import logging.AppLogger;

public class BrileVelStartActivity extends SetAppBaseActivity {
    /**
     * Preference key for the "do not show again" boolean, shared by the read in onCreate and the
     * write in the checkbox listener.
     */
    private final String dontShowAgainKey = "CBU_DONT_SHOW_AGAIN_KEY_ON_DISK";
    private LinearLayout introLayout;
    private LinearLayout progressLayout;
    private boolean dontShowAgain = false;
    private Button continueButton;
    private Button skipButton;

    @Override
    protected String getScreenName() {
        return "Commissioning Before Upgrade Start";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cbu_start);

        setupViews();

        SharedPreferences prefs = AppContext.getInstance().getContext().getSharedPreferences("ACTIVATOR_SHARED", MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();

        // The default of false means the intro is shown until the box has been checked once.
        // Because setupViews has already run, the layout is fully built even when the flag makes
        // the screen forward at once.
        boolean currentUserDontShowAgainValue = prefs.getBoolean(dontShowAgainKey, false);
        if (currentUserDontShowAgainValue) {
            openQuestionsActivity();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Each button disables itself when tapped, to block repeated launches. Enabling them again
        // here makes them usable when this screen becomes visible again.
        if (continueButton != null) continueButton.setEnabled(true);
        if (skipButton != null) skipButton.setEnabled(true);
    }

    private void setupViews() {
        setMenuButtonVisible(false);

        introLayout = findViewById(R.id.introLayout);
        introLayout.setVisibility(View.VISIBLE);

        progressLayout = findViewById(R.id.progressLayout);
        progressLayout.setVisibility(View.GONE);

        TextView titleTV = (TextView) findViewById(R.id.titleTV);
        titleTV.setText(TranslationManagerKmm.INSTANCE.getString(new SetAppKmmTranslationsKeys().getAPI_Activator_CBU_Intro_Title(),null));

        TextView description1TV = (TextView) findViewById(R.id.description1TV);
        description1TV.setText(TranslationManagerKmm.INSTANCE.getString(new SetAppKmmTranslationsKeys().getAPI_Activator_CBU_Intro_Text1(),null));

        TextView description2TV = (TextView) findViewById(R.id.description2TV);
        description2TV.setText(TranslationManagerKmm.INSTANCE.getString(new SetAppKmmTranslationsKeys().getAPI_Activator_CBU_Intro_Text2(),null));

        TextView dontShowAgainTV = (TextView) findViewById(R.id.dontShowAgainTV);
        dontShowAgainTV.setText(TranslationManager.getInstance().translate("API_Activator_Welcome_Do_Not_Show_Again"));

        CheckBox dontShowAgainCB = (CheckBox) findViewById(R.id.dontShowAgainCB);
        dontShowAgainCB.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                SharedPreferences prefs = AppContext.getInstance().getContext().getSharedPreferences("ACTIVATOR_SHARED", MODE_PRIVATE);
                SharedPreferences.Editor prefsEditor = prefs.edit();
                // Unchecking stores false, so the intro comes back on the next start. commit
                // writes synchronously, so the value is saved before a later onCreate reads it.
                prefsEditor.putBoolean(dontShowAgainKey, b);
                prefsEditor.commit();
            }
        });

        continueButton = (Button) findViewById(R.id.continueButton);
        continueButton.setText(TranslationManager.getInstance().translate("API_Activator_Continue"));
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Continue records the upgrade as skipped before moving on to the questions.
                SetAppBiManager.getInstance().setCbuUpgradeSkipped(true);
                continueButton.setEnabled(false);
                openQuestionsActivity();
                AppLogger.EventLogger.logEvent("CBU_Intro_Screen_Continue_Button_Tapped", null);
            }
        });

        skipButton = (Button) findViewById(R.id.skipButton);
        skipButton.setText(TranslationManager.getInstance().translate("API_Activator_Skip"));
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppLogger.EventLogger.logEvent("CBU_Intro_Screen_Upgrade_Now_Button", null);
                SetAppBiManager.getInstance().setCbuUpgradeSkipped(false);
                skipButton.setEnabled(false);
                // The static flags on ProcessingActivity are assigned before openActivity, so they
                // are already in place when that screen is created.
                Intent nextIntent = new Intent(BrileVelStartActivity.this, ProcessingActivity.class);
                ProcessingActivity.iraSkipped = true;
                ProcessingActivity.cbuSkipped = false;
                openActivity(nextIntent);
            }
        });

        // These assignments replace the texts set just after each findViewById above. As a result,
        // the skip button shows the "upgrade now" translation instead of "API_Activator_Skip".
        String continueText = TranslationManager.getInstance().translate("API_Activator_Continue");
        String skipText = TranslationManagerKmm.INSTANCE.getString(new SetAppKmmTranslationsKeys().getAPI_Activator_CBU_Upgrade_Now_Button(),null);
        continueButton.setText(continueText);
        skipButton.setText(skipText);

        setMenuButtonVisible(false);
    }

    /**
     * Shared by the saved-preference shortcut in onCreate and by the Continue button.
     */
    private void openQuestionsActivity() {
        Intent nextIntent = new Intent(this, BrileVelQuestionsActivity.class);
        openActivity(nextIntent);
    }

    @Override
    public void onBackPressed() { }

}
