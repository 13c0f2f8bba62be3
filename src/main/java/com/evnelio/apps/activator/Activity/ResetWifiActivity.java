/*
 * Shows reset Wi-Fi instructions whose image and texts depend on the session's device phase type
 * and, for LINUX_REPLACEMENT_ST, on whether an inverter is being replaced. Each creation logs an
 * analytics event, and the OK button only closes the screen.
 */
package com.evnelio.apps.activator.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.evnelio.common.utils.QrUtils;

import app.activation.DrawableIds;
import app.activation.SetAppSession;

import core.AppContext;

import app.resources.ResourceIdsPrimary;
import app.resources.ResourceIdsSecondary;

import localization.TranslationManager;

import pl.droidsonroids.gif.GifImageView;

public class ResetWifiActivity extends SetAppBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIdsSecondary.dialog_reset_wifi);
        setMenuButtonVisible(true);
        Bundle bundle = new Bundle();
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(AppContext.getInstance().getContext());
        // Logged with an empty bundle each time the screen is created.
        firebaseAnalytics.logEvent("Reset_Wifi_Dialog_Show", bundle);
        setupButtons();
    }

    private void setupButtons() {
        // The close button is the layout's ok_button, which setTexts also looks up and labels.
        Button closeButton = (Button) findViewById(ResourceIdsPrimary.ok_button);
        GifImageView gifImageView = (GifImageView) findViewById(ResourceIdsPrimary.gifImageView);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        setDeviceImage(gifImageView);
        setTexts();
    }


    private void setDeviceImage(GifImageView gifImageView) {
        // The phase type is read from the session here and again in setTexts, so both follow the
        // same value.
        final QrUtils.PhaseType phaseType = SetAppSession.getInstance().getDeviceType();
        // Phase types without a case below keep this default image.
        int resourceId = DrawableIds.reset_wifi_default;

        switch (phaseType) {
            case LINUX_REPLACEMENT_ST:
                // For LINUX_REPLACEMENT_ST the image splits on inverter replacement: true gives
                // the RMA image and false the RMA Jupiter one; setTexts makes the same split for
                // the instructions.
                resourceId = SetAppSession.getInstance().isInverterReplacement() ? DrawableIds.reset_wifi_portia_rma : DrawableIds.reset_wifi_portia_rma_jupiter;
                break;
            case THREE_PHASE_OLD:
                resourceId = DrawableIds.reset_wifi_three_phase_old;
                break;
            case THREE_PHASE_NEW:
                resourceId = DrawableIds.reset_wifi_three_phase_new;
                break;
            case OLD_PHASE:
                resourceId = DrawableIds.reset_wifi_old_phase;
                break;
        }
        // A layout without the GIF view simply gets no image.
        if (gifImageView != null) {
            gifImageView.setImageResource(resourceId);

        }

    }

    /**
     * Fills each text view found in the layout and skips any that is missing.
     */
    private void setTexts(){
        final QrUtils.PhaseType phaseType = SetAppSession.getInstance().getDeviceType();
        Button ok_button = findViewById(ResourceIdsPrimary.ok_button);
        TextView reset_wifi_title = findViewById(ResourceIdsPrimary.reset_wifi_title);
        TextView reset_wifi_instructions = findViewById(ResourceIdsPrimary.reset_wifi_instructions);
        TextView reset_wifi_press_and_hold = findViewById(ResourceIdsPrimary.reset_wifi_press_and_hold);
        TextView reset_wifi_warning = findViewById(ResourceIdsPrimary.reset_wifi_warning);

        if (ok_button != null) {
            ok_button.setText(TranslationManager.getInstance().translate("API_Dialog_OK"));
        }
        if (reset_wifi_title != null) {
            reset_wifi_title.setText(TranslationManager.getInstance().translate("API_Activator_Reset_WiFi_Dialog_Title__MAX_40"));
        }
        if (reset_wifi_instructions != null) {
            // Only LINUX_REPLACEMENT_ST gets replacement-specific instructions; every other phase
            // type shares one text.
            if (phaseType == QrUtils.PhaseType.LINUX_REPLACEMENT_ST){
                if (SetAppSession.getInstance().isInverterReplacement()) {
                    reset_wifi_instructions.setText(TranslationManager.getInstance().translate("API_Activator_Reset_WiFi_Dialog_Instructions_Portia_RMA__MAX_300"));
                }else {
                    reset_wifi_instructions.setText(TranslationManager.getInstance().translate("API_Activator_Reset_WiFi_Dialog_Instructions_Portia_RMA_Jupiter__MAX_300"));
                }
            }else {
                reset_wifi_instructions.setText(TranslationManager.getInstance().translate("API_Activator_Reset_WiFi_Dialog_Instructions_Portia__MAX_300"));
            }
        }
        if (reset_wifi_press_and_hold != null) {
            // The press-and-hold text depends on the phase type alone, not on inverter
            // replacement.
            if (phaseType == QrUtils.PhaseType.LINUX_REPLACEMENT_ST){
                reset_wifi_press_and_hold.setText(TranslationManager.getInstance().translate("API_Activator_Reset_WiFi_Dialog_Press_And_Hold_Portia_Rma__MAX_300"));
            }else {
                reset_wifi_press_and_hold.setText(TranslationManager.getInstance().translate("API_Activator_Reset_WiFi_Dialog_Move_And_Hold_Portia__MAX_300"));
            }
        }
        if (reset_wifi_warning != null) {
            reset_wifi_warning.setText(TranslationManager.getInstance().translate("API_Activator_Reset_WiFi_Dialog_Warning__MAX_300"));
        }
    }
}
