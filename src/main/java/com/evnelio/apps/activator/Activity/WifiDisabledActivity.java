/*
 * Screen shown while Wi-Fi is off: it logs an analytics event, fills the title, body and button
 * with translated texts, and the button opens the system Wi-Fi picker. On every resume, including
 * the return from that picker, it checks Wi-Fi again and moves on to the searching screen once
 * Wi-Fi is enabled.
 */
package com.evnelio.apps.activator.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.evnelio.common.utils.AppLogger;

import activator.connection.WifiUtils;

import core.AppContext;

import localization.TranslationManager;

import app.resources.ResourceIdsPrimary;
import app.resources.ResourceIdsSecondary;

/**
 * Screen shown while the Wi-Fi is disabled
 */
public class WifiDisabledActivity extends SetAppBaseActivity {

    @Override
    protected String getScreenName() {
        return "Wifi Disabled Screen";
    }

    private TextView titleView;
    private TextView bodyView;
    private Button actionButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLogger.logDebug("Starting WifiDisabledActivity..");
        setContentView(ResourceIdsSecondary.act_wifi_disabled);
        // Logged on each creation, so a recreated activity logs the event again.
        FirebaseAnalytics.getInstance(AppContext.getInstance().getContext()).logEvent("WiFi_Disabled", new Bundle());
        setMenuButtonVisible(true);

        // Each view is null-checked, so a layout without it still loads and only its text is
        // skipped.
        titleView = (TextView) findViewById(ResourceIdsPrimary.wifi_enable_title);
        if (titleView != null) {
            titleView.setText(TranslationManager.getInstance().translate("API_Activator_Wifi_Disabled_Title__MAX_60"));
        }

        bodyView = (TextView) findViewById(ResourceIdsPrimary.wifi_enable_body);
        if (bodyView != null) {
            bodyView.setText(TranslationManager.getInstance().translate("API_Activator_Wifi_Disabled_Body__MAX_130"));
        }

        actionButton = (Button) findViewById(ResourceIdsPrimary.enable_button);
        if (actionButton != null) {
            actionButton.setText(TranslationManager.getInstance().translate("API_Activator_Wifi_Disabled_Button__MAX_40"));
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WifiUtils.openWifiPicker(WifiDisabledActivity.this, 2222);
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Check for Wi-Fi state
        if (WifiUtils.isWifiEnabled()) {
            openSearchingWifi();
        }
    }

}
