/*
 * Shows a not-activated screen in one of two layouts, chosen by the boolean HASH_ERROR_EXTRA in
 * the launching intent. With the flag set, all three texts, the "or" separator and both buttons
 * show: the main button opens the manual device-details screen and the second goes to monitoring.
 * Without it, only the third text and the main button appear, and the main button itself goes to
 * monitoring. Monitoring follows the MONITORING_ONLY link when it has a query and the phone is on
 * the inverter network, and opens the scan screen otherwise. onCreate also shows the communication
 * popup, reports any stored error for the session serial and marks the connection timer.
 */
package com.evnelio.apps.activator.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evnelio.setapp_lib.CustomPopup.CustomPopupCallbacks;
import com.evnelio.setapp_lib.CustomPopup.CustomPopupManager;
import com.evnelio.setapp_lib.CustomPopup.CustomPopupScreenId;
import com.evnelio.setapp_lib.CustomPopup.SetAppPopupConditions;

import activator.connection.WifiUtils;
import activator.popup.DeviceIdentity;

import app.activation.SetAppSession;
import localization.TranslationManager;
import app.resources.ConnectionTimer;
import app.resources.DeviceInfoStore;
import app.resources.ResourceIdsPrimary;
import app.resources.ResourceIdsSecondary;

public class DeviceNotActivatedActivity extends SetAppBaseActivity {
    /**
     * Intent extra key for the hash-error flag; read once in initViews, defaulting to false when
     * absent.
     */
    public static String HASH_ERROR_EXTRA = "ACTIVATION_HASH_ERROR";
    /**
     * The processing screen's name for the same flag: the activation hash was refused.
     */
    public static final String EXTRA_IS_ACTIVATED = HASH_ERROR_EXTRA;
    /**
     * Decides which texts and buttons show, the main button's label and what it does.
     */
    private boolean hashError = false;
    private TextView titleView;
    private TextView firstTextView;
    private TextView secondTextView;
    private TextView orTextView;
    private TextView thirdTextView;
    private Button enterDetailsButton;
    private Button monitoringButton;

    private void initViews() {
        // The layout is set here rather than in onCreate, so view lookups must come after this
        // line.
        setContentView(ResourceIdsSecondary.activity_device_not_activated);
        sendSessionData();
        Intent data = getIntent();
        if (data != null) {
            hashError = data.getBooleanExtra(HASH_ERROR_EXTRA, false);
        }
        titleView = (TextView) findViewById(ResourceIdsPrimary.not_activated_title);
        firstTextView = (TextView) findViewById(ResourceIdsPrimary.not_activated_text1);
        secondTextView = (TextView) findViewById(ResourceIdsPrimary.not_activated_text2);
        orTextView = (TextView) findViewById(ResourceIdsPrimary.not_activated_or);
        thirdTextView = (TextView) findViewById(ResourceIdsPrimary.not_activated_text3);
        // Texts 1 and 2 and the separator show only for a hash error; text 3 shows in both cases.
        firstTextView.setVisibility(hashError ? View.VISIBLE : View.GONE);
        secondTextView.setVisibility(hashError ? View.VISIBLE : View.GONE);
        orTextView.setVisibility(hashError ? View.VISIBLE : View.GONE);
        thirdTextView.setVisibility(View.VISIBLE);
        enterDetailsButton = (Button) findViewById(ResourceIdsPrimary.not_activated_enter_details_button);
        enterDetailsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling on tap blocks a double launch; onStart enables the button again when
                // the user comes back.
                enterDetailsButton.setEnabled(false);
                if (hashError) {
                    openEnterDetails();
                } else {
                    proceedToMonitoring();
                }
            }
        });
        monitoringButton = (Button) findViewById(ResourceIdsPrimary.not_activated_monitoring_button);
        monitoringButton.setVisibility(hashError ? View.VISIBLE : View.GONE);
        monitoringButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                monitoringButton.setEnabled(false);
                proceedToMonitoring();
            }
        });
        // The SSID line is filled only when the session has a non-empty SSID; otherwise the
        // layout's own text stays.
        TextView serialTextView = (TextView) findViewById(ResourceIdsPrimary.not_activated_ssid);
        String ssid = SetAppSession.getInstance().getSsid();
        if (!TextUtils.isEmpty(ssid)) {
            serialTextView.setText("Wi-Fi-SSID: " + ssid);
        }
        updateStatusText();
        createAddressMonitor(false, true);
    }

    private void showCommunicationPopup() {
        SetAppPopupConditions conditions = new SetAppPopupConditions(
                null,
                CustomPopupScreenId.Communication_Before_Activation,
                DeviceIdentity.cachedIdentity);
        // The popup manager decides from these conditions, which include the cached device
        // identity, whether to show it; its Wi-Fi action opens the Wi-Fi search screen and its
        // scan action opens the scan screen.
        CustomPopupManager.getInstance().showCustomPopUpIfNeeded(conditions, this, new CustomPopupManager.CustomPopupManagerInterface() {
            @Override
            public void onDismiss() {
                CustomPopupCallbacks.onShow(this);
            }

            @Override
            public void startWiFiConnection() {
                openSearchingWifi();
            }

            @Override
            public void startScanScreen() {
                openScanScreenWithApOff(false);
            }
        });
    }

    /**
     * Once ready is set it stays set, so a second call on this instance does nothing; the intent
     * marks the details screen as a re-entry.
     */
    private synchronized void openEnterDetails() {
        if (!ready && !isFinishing()) {
            ready = true;
            analytics.logEvent("Not_Activated_Enter_Details", new Bundle());
            Intent intent = new Intent(DeviceNotActivatedActivity.this, EnterDeviceDetailsManually.class);
            intent.putExtra(EnterDeviceDetailsManually.RE_ENTERING_DETAILS_EXTRA, true);
            startActivity(intent);
        }
    }

    private void proceedToMonitoring() {
        DeviceIdentity.UrlPair urlPair = DeviceIdentity.fetchUrl("MONITORING_ONLY");
        // Both conditions are needed to follow the link, e.g. a link with a query while on another
        // network still leads to the scan screen.
        if (urlPair.hasQuery() && WifiUtils.isConnectedToInverterNetwork()) {
            analytics.logEvent("Not_Activated_Monitoring_Communication", new Bundle());
            handleLinkAction(urlPair);
        } else {
            openScanScreenWithApOff(false);
        }
    }

    @Override
    protected String getScreenName() {
        return "Communication Before Activation";
    }

    @Override
    protected void updateStatusText() {
        super.updateStatusText();
        if (titleView != null) {
            titleView.setText(TranslationManager.getInstance().translate("API_Activator_Device_Not_Activated_Screen_Title"));
        }
        if (firstTextView != null) {
            firstTextView.setText(TranslationManager.getInstance().translate("API_Activator_Device_Not_Activated_Screen_Text1"));
        }
        if (secondTextView != null) {
            secondTextView.setText(TranslationManager.getInstance().translate("API_Activator_Device_Not_Activated_Screen_Text2"));
        }
        if (orTextView != null) {
            orTextView.setText(TranslationManager.getInstance().translate("API_OR"));
        }
        if (thirdTextView != null) {
            thirdTextView.setText(TranslationManager.getInstance().translate("API_Activator_Device_Not_Activated_Screen_Text3"));
        }
        if (enterDetailsButton != null) {
            // Without a hash error the main button gets the monitoring label, matching its click
            // action.
            enterDetailsButton.setText(hashError ?
                    TranslationManager.getInstance().translate("API_Activator_Device_Not_Activated_Screen_Enter_Device_Details_Button__MAX_45") :
                    TranslationManager.getInstance().translate("API_Activator_Monitoring_Communication_Button__MAX_45"));
        }
        if (monitoringButton != null) {
            monitoringButton.setText(TranslationManager.getInstance().translate("API_Activator_Monitoring_Communication_Button__MAX_45"));
        }
    }

    /**
     * Back is swallowed, so the user leaves only through the buttons or the popup.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        showCommunicationPopup();
        String serial = SetAppSession.getInstance().getSerialNumber();
        DeviceInfoStore.reportStoredError(serial);
        ConnectionTimer.getInstance().markCommunicationBeforeActivation();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Re-enables the buttons disabled by an earlier tap, e.g. after returning from the details
        // screen; both are bound in onCreate, which runs before onStart.
        enterDetailsButton.setEnabled(true);
        monitoringButton.setEnabled(true);
        updateStatusText();
    }
}
