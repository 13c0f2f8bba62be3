/*
 * Guides the user through joining the device's Wi-Fi by hand: it shows the SSID and password,
 * copies the password to the clipboard and opens the system Wi-Fi picker. While the activity is
 * resumed, connectionCheckTask asks ServerSyncHelper about the connection and, on a negative
 * answer, runs again 2 seconds later. onPause cancels it and onResume restarts it at once. A
 * positive answer logs the elapsed seconds and opens the post-login screen, while a check after
 * two minutes finishes with RESULT_OK and MAX_TIME_PASSED. The ready flag and isFinishing end the
 * loop once the screen has moved on.
 */
package com.evnelio.apps.activator.Activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.evnelio.common.R;
import com.evnelio.common.utils.AppLogger;
import com.evnelio.setapp_lib.CustomPopup.CustomPopupCallbacks;
import com.evnelio.setapp_lib.CustomPopup.CustomPopupManager;
import com.evnelio.setapp_lib.CustomPopup.CustomPopupScreenId;
import com.evnelio.setapp_lib.CustomPopup.SetAppPopupConditions;

import activator.analytics.WifiConnectionTracker;
import activator.connection.WifiUtils;

import app.activation.ColorIds;
import app.activation.ServerSyncHelper;
import app.activation.SetAppSession;

import core.AppContext;

import localization.TranslationManager;

import app.resources.ResourceIdsPrimary;
import app.resources.ResourceIdsSecondary;

public class ConnectToWifiManuallyActivity extends SetAppBaseActivity {
    private TextView titleView;
    private TextView copyTextView;
    private TextView ssidView;
    private TextView passwordView;
    private TextView paragraph1View;
    private TextView paragraph2View;
    private TextView waitingView;
    private LinearLayout statusLayout;
    private LinearLayout detailsLayout;
    private Button openSettingsButton;
    /**
     * Set when the settings button is tapped; on the next resume it makes the waiting layout
     * visible.
     */
    private boolean openedSettings = false;
    /**
     * Set in onCreate; while null, isTimedOut reports false and the success event carries no time.
     */
    private Long startTimeMillis;
    private final Runnable connectionCheckTask;

    {
        // One Runnable for the life of the activity, built in an instance initializer; it is the
        // same object that postConnectionCheck and onPause remove from the handler.
        connectionCheckTask = new Runnable() {
            @Override
            public void run() {
                // Ends the polling loop once the activity is finishing or ready is set.
                if (isFinishing() || ready) return;
                if (isTimedOut()) {
                    AppLogger.logDebug("ConnectToWifiManuallyActivity: Max Time Passed.");
                    // The caller gets RESULT_OK with MAX_TIME_PASSED true, e.g. a check at 125 s
                    // after onCreate ends here instead of querying again.
                    Intent intent = new Intent();
                    intent.putExtra("MAX_TIME_PASSED", true);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                    return;
                }
                ServerSyncHelper.getInstance().checkWithConnection(new ServerSyncHelper.ResultCallback() {
                    @Override
                    public void onResult(Boolean connected) {
                        // Checked again because the answer arrives later, when the screen may
                        // already have finished or moved on.
                        if (isFinishing() || ready) return;
                        if (connected) {
                            Bundle params = new Bundle();
                            if (startTimeMillis != null) {
                                // Whole seconds since onCreate, e.g. 47500 ms is reported as 47.
                                params.putLong("time", (System.currentTimeMillis() - startTimeMillis) / 1000L);
                            }
                            FirebaseAnalytics.getInstance(AppContext.getInstance().getContext()).logEvent("WiFi_Connection_Succeeded_Manual", params);
                            openPostLoginScreen();
                        } else {
                            // A negative answer schedules the task again for 2 seconds later,
                            // which is what keeps the loop going.
                            postConnectionCheck(false);
                        }
                    }
                }, false);
            }
        };
    }

    /**
     * Removing before posting keeps at most one pending check in the queue, so repeated resumes or
     * answers do not stack parallel loops; immediate means 0 ms, otherwise 2000 ms.
     */
    private synchronized void postConnectionCheck(boolean immediate) {
        handler.removeCallbacks(connectionCheckTask);
        handler.postDelayed(connectionCheckTask, immediate ? 0 : 2000);
    }

    /**
     * Shows or hides the first paragraph and the status layout together; onResume shows them and
     * the settings button hides them.
     */
    private void updateVisibility(boolean openSettings) {
        if (paragraph1View != null) {
            paragraph1View.setVisibility(openSettings ? View.VISIBLE : View.GONE);
        }
        if (statusLayout != null) {
            statusLayout.setVisibility(openSettings ? View.VISIBLE : View.GONE);
        }
    }

    private void showConnectPopup() {
        String popupName = CustomPopupScreenId.Manual_WiFi_Connection_Screen;
        SetAppPopupConditions conditions = new SetAppPopupConditions(null, popupName);
        // The popup manager decides from these conditions whether to show anything; its scan
        // action opens the scan screen with argument false.
        CustomPopupManager.getInstance().showCustomPopUpIfNeeded(conditions, this, new CustomPopupManager.CustomPopupManagerInterface() {
            @Override
            public void onDismiss() {
                CustomPopupCallbacks.onShow(this);
            }

            @Override
            public void startWiFiConnection() {
                CustomPopupCallbacks.onClose(this);
            }

            @Override
            public void startScanScreen() {
                openScanScreenWithApOff(false);
            }
        });
    }

    @Override
    protected String getScreenName() {
        return "Connect Manually";
    }

    @Override
    protected void updateStatusText() {
        super.updateStatusText();
        if (copyTextView != null) {
            copyTextView.setText(TranslationManager.getInstance().translate("API_Activator_Manual_Connecting_To_Wifi_Copy"));
        }
        if (paragraph2View != null) {
            paragraph2View.setText(TranslationManager.getInstance().translate("API_Activator_Manual_Connecting_To_Wifi_Paragraph2_With_Wifi_Settings"));
        }
        if (paragraph1View != null) {
            paragraph1View.setText(TranslationManager.getInstance().translate("API_Activator_Manual_Connecting_To_Wifi_Paragraph1"));
        }
        if (titleView != null) {
            titleView.setText(TranslationManager.getInstance().translate("API_Activator_Manual_Connecting_To_Wifi_Title"));
        }
        if (openSettingsButton != null) {
            openSettingsButton.setText(TranslationManager.getInstance().translate("API_Activator_Manual_Connecting_To_Wifi_Button"));
        }
        if (waitingView != null) {
            waitingView.setText(TranslationManager.getInstance().translate("API_Activator_Waiting_Connection"));
        }
    }

    // True once more than two minutes have passed since the screen was opened.
    public boolean isTimedOut() {
        if (startTimeMillis == null) {
            return false;
        }
        long l = System.currentTimeMillis();
        // Strictly greater: exactly 120000 ms still counts as in time, 120001 ms does not.
        return (l - startTimeMillis) > 120000;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIdsSecondary.activity_connect_to_wifi_manually);
        // Both the timeout and the success event's elapsed time count from here.
        startTimeMillis = System.currentTimeMillis();
        openedSettings = false;
        WifiConnectionTracker.recordManualRetry();
        titleView = (TextView) findViewById(ResourceIdsPrimary.manual_wifi_title);
        paragraph1View = (TextView) findViewById(ResourceIdsPrimary.manual_wifi_paragraph1);
        paragraph2View = (TextView) findViewById(ResourceIdsPrimary.manual_wifi_paragraph2);
        detailsLayout = findViewById(ResourceIdsPrimary.manual_wifi_waiting_layout);
        waitingView = findViewById(ResourceIdsPrimary.manual_wifi_waiting_text);
        setMenuButtonVisible(true);
        ssidView = (TextView) findViewById(ResourceIdsPrimary.manual_wifi_ssid);
        ssidView.setText(SetAppSession.getInstance().getSsid());
        openSettingsButton = (Button) findViewById(ResourceIdsPrimary.manual_wifi_settings_button);
        openSettingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the Wi-Fi picker with request code 501; onActivityResult only passes
                // results on to the base class.
                WifiUtils.openWifiPicker(ConnectToWifiManuallyActivity.this, 501);
                // Records that settings were opened, so the next onResume shows the waiting
                // layout, and hides the instructions while the picker is in front.
                openedSettings = true;
                updateVisibility(false);
            }
        });
        copyTextView = (TextView) findViewById(ResourceIdsPrimary.manual_wifi_copy);
        copyTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The copy control works once: it is disabled, greyed with the divider colour and
                // relabelled as copied.
                copyTextView.setEnabled(false);
                copyTextView.setBackgroundColor(ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.COLOR_DIVIDER));
                copyTextView.setText(TranslationManager.getInstance().translate("API_Activator_Manual_Connecting_To_Wifi_Copied"));
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // The session password goes to the clipboard as plain text under the label
                // "password" so it can be pasted in the Wi-Fi picker.
                ClipData clip = ClipData.newPlainText("password", SetAppSession.getInstance().getPassword());
                clipboard.setPrimaryClip(clip);
                // Copying enables the settings button and gives it the primary button look at full
                // opacity.
                openSettingsButton.setEnabled(true);
                openSettingsButton.setBackground(ContextCompat.getDrawable(AppContext.getInstance().getContext(), R.drawable.primary_button));
                openSettingsButton.setAlpha(1F);
            }
        });
        passwordView = (TextView) findViewById(ResourceIdsPrimary.manual_wifi_password);
        passwordView.setText(SetAppSession.getInstance().getPassword());
        statusLayout = findViewById(ResourceIdsPrimary.manual_wifi_status_layout);
        showConnectPopup();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dropping the pending check stops polling while the screen is not in front; onResume
        // restarts it.
        if (handler != null) {
            handler.removeCallbacks(connectionCheckTask);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While pendingLaunch is set, the resume does nothing more: no check is posted and the
        // views keep their state.
        if (pendingLaunch != null) return;
        if (!isFinishing() && !ready) {
            // The first check after a resume runs at once instead of after 2 seconds.
            postConnectionCheck(true);
        }
        if (detailsLayout != null) {
            // The waiting layout appears only after the user has opened the Wi-Fi settings at
            // least once.
            detailsLayout.setVisibility(openedSettings ? View.VISIBLE : View.GONE);
        }
        updateVisibility(true);
        updateStatusText();
    }
}
