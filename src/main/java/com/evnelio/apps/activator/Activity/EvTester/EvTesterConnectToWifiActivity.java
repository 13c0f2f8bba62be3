/*
 * Asks the user to join a Wi-Fi network and moves on to the Wi-Fi-connected tester screen once
 * that happens. The button opens the system Wi-Fi picker and marks the button as pressed. A check
 * posted on handler2 then runs while the screen is resumed: it binds Wi-Fi through NetworkBinder
 * and navigates only when the button was pressed and the device is on Wi-Fi. onResume starts the
 * check at once, onPause cancels it, and navigationStarted makes sure navigation happens at most
 * once.
 */
package com.evnelio.apps.activator.Activity.EvTester;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnelio.apps.activator.Activity.SetAppBaseActivity;

import activator.connection.NetworkBinder;
import activator.connection.WifiUtils;

import app.resources.ResourceIdsPrimary;
import app.resources.ResourceIdsSecondary;

import localization.TranslationManager;

public class EvTesterConnectToWifiActivity extends SetAppBaseActivity {

    private TextView titleText;
    private TextView subtitleText;
    private TextView bodyText;
    private LinearLayout statusLayout;
    private TextView statusText4;
    private Button connectButton;

    /**
     * Stays false until the picker is opened, so being on Wi-Fi already when the screen opens does
     * not skip it.
     */
    private boolean buttonPressed = false;

    private final Handler handler2 = new Handler();
    /**
     * Set once navigation begins; after that, both the check and openPostLoginScreen do nothing.
     */
    private boolean navigationStarted = false;

    // Re-runs every 2 seconds until the user has opened the Wi-Fi picker and is on a Wi-Fi network.
    private final Runnable connectionCheck = new Runnable() {
        @Override
        public void run() {
            if (!isFinishing() && !EvTesterConnectToWifiActivity.this.navigationStarted) {
                NetworkBinder.getInstance().bindWifi(false);
                if (buttonPressed && WifiUtils.isOnWifiNetwork()) {
                    openPostLoginScreen();
                } else {
                    scheduleCheck(false);
                }
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIdsSecondary.se_activity_ev_tester_connect_to_wifi);
        buttonPressed = false;

        titleText = findViewById(ResourceIdsPrimary.title_text_0);
        subtitleText = findViewById(ResourceIdsPrimary.subtitle_text_1);
        bodyText = findViewById(ResourceIdsPrimary.text_2);
        statusLayout = findViewById(ResourceIdsPrimary.status_layout);
        statusText4 = findViewById(ResourceIdsPrimary.status_text_4);

        setMenuButtonVisible(true);

        connectButton = findViewById(ResourceIdsPrimary.button_s_10);
        connectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker result is not handled in onActivityResult; the polling check detects
                // the connection instead.
                WifiUtils.openWifiPicker(EvTesterConnectToWifiActivity.this, 501);
                buttonPressed = true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the inherited activeDialog is showing, polling is not restarted and the status
        // views are left as they are.
        if (activeDialog != null) {
            return;
        }

        if (!isFinishing() && !navigationStarted) {
            scheduleCheck(true);
        }

        if (statusLayout != null) {
            // The waiting status appears only after the picker was opened, typically when the user
            // comes back from it.
            statusLayout.setVisibility(buttonPressed ? View.VISIBLE : View.GONE);
        }

        updateStatusText();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (handler2 != null) {
            // Stops polling while the screen is not in the foreground; onResume posts it again.
            handler2.removeCallbacks(connectionCheck);
        }
    }

    private synchronized void scheduleCheck(boolean immediate) {
        // Removing first keeps at most one pending check. For example, onResume posts with 0 ms,
        // and each check that fails posts the next one with 2000 ms.
        handler2.removeCallbacks(connectionCheck);
        long postDelay = immediate ? 0 : 2000;
        handler2.postDelayed(connectionCheck, postDelay);
    }

    @Override
    protected void updateStatusText() {
        super.updateStatusText();
        // Each view is null-checked, so a call made before onCreate has looked up the views leaves
        // them unchanged.
        if (titleText != null) {
            titleText.setText(TranslationManager.getInstance().translate("API_Activator_Ev_Charger_Tester_Connect_To_Wifi_Title"));
        }
        if (bodyText != null) {
            bodyText.setText(TranslationManager.getInstance().translate("API_Activator_Ev_Charger_Tester_Connect_To_Wifi_Text"));
        }
        if (subtitleText != null) {
            subtitleText.setText(TranslationManager.getInstance().translate("API_Activator_Ev_Charger_Tester_Connect_To_Wifi_Subtitle"));
        }
        if (connectButton != null) {
            connectButton.setText(TranslationManager.getInstance().translate("API_Activator_Manual_Connecting_To_Wifi_Button"));
        }
        if (statusText4 != null) {
            statusText4.setText(TranslationManager.getInstance().translate("API_Activator_Waiting_Connection"));
        }
    }

    @Override
    protected String getScreenName() {
        return "Ev Tester Connecting To Wifi";
    }

    @Override
    protected synchronized void openPostLoginScreen() {
        if (isFinishing() || navigationStarted) {
            return;
        }

        // Set before posting, so a second call made before the posted navigation runs returns
        // early instead of starting two activities.
        navigationStarted = true;

        handler2.post(new Runnable() {
            @Override
            public void run() {
                openWifiConnected();
            }
        });
    }

    @Override
    protected void openWifiConnected() {
        startNextActivity(new Intent(EvTesterConnectToWifiActivity.this, EvTesterWifiConnectedActivity.class));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
