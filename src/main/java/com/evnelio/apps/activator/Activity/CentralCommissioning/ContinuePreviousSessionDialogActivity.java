/*
 * Shows a modal prompt that lets the user resume an interrupted central commissioning session or
 * throw it away. Back presses and touches outside are ignored, so the two buttons are the only way
 * out. Continue turns the central commissioning helper back on, restores its saved state, marks
 * the session with the BI manager and opens the central commissioning scan screen. Abort clears
 * the stored state. Each button logs a debug line and an analytics event, then finishes this
 * activity.
 */
package com.evnelio.apps.activator.Activity.CentralCommissioning;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.evnelio.common.utils.AppLogger;

import core.AppContext;

import localization.TranslationManager;

import app.resources.ResourceIdsPrimary;
import app.resources.ResourceIdsSecondary;
import app.resources.CentralCommissioningHelper;
import app.resources.SetAppBiManager;

public class ContinuePreviousSessionDialogActivity extends AppCompatActivity {

    /**
     * Empty on purpose: the back button does nothing, so the user has to choose continue or abort.
     */
    @Override
    public void onBackPressed() {
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIdsSecondary.continue_previous_session_dialog);
        // A tap outside the dialog-styled window does not finish it.
        setFinishOnTouchOutside(false);
        // Portrait is requested on every API level except 26 (Build.VERSION_CODES.O); on that
        // level the orientation from the manifest or theme stays as it is.
        if(Build.VERSION.SDK_INT != Build.VERSION_CODES.O)
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        AppLogger.logDebug("showing central commissioning continuation dialog");
        FirebaseAnalytics.getInstance(AppContext.getInstance().getContext()).logEvent("CC_Recover", new Bundle());

        TextView titleTextView = findViewById(ResourceIdsPrimary.dialog_title);
        titleTextView.setText(TranslationManager.getInstance().translate("API_Activator_CentralCommissioning_Dialog_Title__MAX_30"));
        TextView body1TextView = findViewById(ResourceIdsPrimary.dialog_body_text1);
        body1TextView.setText(TranslationManager.getInstance().translate("API_Activator_CentralCommissioning_Recovery_Process_Dialog_Body_Text1__MAX_150"));
        TextView body2TextView = findViewById(ResourceIdsPrimary.dialog_body_text2);
        body2TextView.setText(TranslationManager.getInstance().translate("API_Activator_CentralCommissioning_Recovery_Process_Dialog_Body_Text2__MAX_150"));
        Button continueButton = findViewById(ResourceIdsPrimary.continue_button);
        continueButton.setText(TranslationManager.getInstance().translate("API_Activator_CentralCommissioning_Recovery_Process_Dialog_Continue_Button__MAX_20"));
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLogger.logDebug("continue button pressed");
                FirebaseAnalytics.getInstance(AppContext.getInstance().getContext()).logEvent("CC_Recover_Continue", new Bundle());
                // The helper is switched on and its saved state restored before the scan activity
                // is created, so that screen starts from the resumed session.
                CentralCommissioningHelper.getInstance().setActive(true);
                CentralCommissioningHelper.getInstance().restoreState();
                SetAppBiManager.getInstance().markCentralCommissioning();
                Intent in = new Intent(ContinuePreviousSessionDialogActivity.this, CentralCommissioningScanActivity.class);
                ContinuePreviousSessionDialogActivity.this.startActivity(in);
                // Finishing here takes the dialog off the back stack, so leaving the scan screen
                // does not bring it back.
                ContinuePreviousSessionDialogActivity.this.finish();
            }
        });
        Button abortButton = findViewById(ResourceIdsPrimary.abort_button);
        abortButton.setText(TranslationManager.getInstance().translate("API_Activator_CentralCommissioning_Recovery_Process_Dialog_Abort_Button__MAX_20"));
        abortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLogger.logDebug("abort button pressed");
                FirebaseAnalytics.getInstance(AppContext.getInstance().getContext()).logEvent("CC_Recover_Abort", new Bundle());
                // clearStoredState is called on the class, not on the instance. The helper is not
                // activated and no other screen is opened, so the user goes back to whatever was
                // under this dialog.
                CentralCommissioningHelper.clearStoredState();
                ContinuePreviousSessionDialogActivity.this.finish();
            }
        });
    }
}
