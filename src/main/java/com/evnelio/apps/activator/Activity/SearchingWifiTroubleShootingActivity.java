/*
 * Shows a Wi-Fi troubleshooting screen after a failed network search and picks one of two layouts
 * from the retry count in the launch intent. onCreate reads that count and whether
 * central-commissioning skipping applies, logs an analytics event, builds the layout through
 * setupScreen and then shows any configured popup. Buttons either finish with a result carrying
 * the incremented retry count, open the manual connection screen for request 501, or jump to the
 * central commissioning scan. updateStatusText fills the translated texts for whichever layout is
 * active and runs again on every onStart.
 */
package com.evnelio.apps.activator.Activity;

import app.resources.CentralCommissioningHelper;
import app.R;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnelio.apps.activator.Activity.CentralCommissioning.CentralCommissioningScanActivity;
import com.evnelio.common.utils.AppLogger;
import com.evnelio.common.utils.QrUtils;
import com.evnelio.setapp_lib.CustomPopup.CustomPopupCallbacks;
import com.evnelio.setapp_lib.CustomPopup.CustomPopupManager;
import com.evnelio.setapp_lib.CustomPopup.CustomPopupScreenId;
import com.evnelio.setapp_lib.CustomPopup.SetAppPopupConditions;

import app.activation.SetAppSession;
import app.activation.WifiConnector;

import activator.analytics.WifiConnectionTracker;
import activator.connection.WifiUtils;
import app.resources.ConnectionTimer;
import localization.TranslationManager;

import pl.droidsonroids.gif.GifImageView;

public class SearchingWifiTroubleShootingActivity extends SetAppBaseActivity {
    /**
     * Search attempts so far: read from the SEARCHING_WIFI_RETRIES extra and handed back
     * incremented in the result, e.g. launched with 1, a retry returns 2.
     */
    private int retryCount = 0;
    /**
     * True when the launch count is 1 or more; it selects the second layout, the popup screen id,
     * the analytics event and the text set.
     */
    boolean isRetry = false;
    private Button secondaryButton;
    private Button primaryButton;
    private TextView bottomText;
    private TextView issueText;
    /**
     * Set from WifiUtils.isSsidBroadcasting() in setupScreen; it only chooses which issue message
     * updateStatusText shows.
     */
    private boolean unableToConnect;
    private TextView instructionText1;
    private TextView instructionText2;
    private TextView possibleCausesTitle;
    private TextView firstCauseText;
    private TextView secondCauseText;
    private TextView thirdCauseWarning;
    private TextView thirdCauseDescription;
    private TextView showMeHowText;
    /**
     * Computed once in onCreate; on the second layout it swaps what the two buttons do and how
     * they are labelled.
     */
    private boolean skipAllowed = false;

    /**
     * Records one event per creation: the unable-to-connect event when isRetry is true, the
     * auto-retry event otherwise.
     */
    private void  trackScreenEvent(){
        if(isRetry){
            WifiConnectionTracker.recordUnableToConnect();
        } else{
            WifiConnectionTracker.recordAutoRetry();
        }
    }

    /**
     * Finishes with RESULT_CANCELED but still returns the incremented count, so the caller gets
     * the same extra as a retry with a different result code.
     */
    private void returnToSearchingOnBack() {
        AppLogger.logDebug("back button pressed, return to searching wifi screen");
        Intent resultIntent = new Intent();
        retryCount++;
        resultIntent.putExtra("SEARCHING_WIFI_RETRIES", retryCount);
        setResult(RESULT_CANCELED, resultIntent);
        finish();
    }

    /**
     * Returns early when the current layout has no second_cause_layout; otherwise the block is
     * hidden only for the EV_SA device type.
     */
    private void updateVisibilityForDevice() {
        LinearLayout secondCause = findViewById(R.id.second_cause_layout);
        if (secondCause == null)
            return;
        if (SetAppSession.getInstance().getDeviceType() == QrUtils.PhaseType.EV_SA) {
            secondCause.setVisibility(View.GONE);
        } else {
            secondCause.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the second layout. With skipAllowed the primary button skips to the central
     * commissioning scan and the secondary opens manual entry; without it the primary opens manual
     * entry and the secondary retries.
     */
    private void initSkipLayout(){
        setContentView(R.layout.searching_wifi_troubleshooting_central_commissioning_screen_layout);
        possibleCausesTitle = findViewById(R.id.possible_causes_title_text);
        firstCauseText = findViewById(R.id.first_cause_text);
        secondCauseText = findViewById(R.id.second_cause_description_text);
        primaryButton = findViewById(R.id.button_primary);
        thirdCauseDescription = findViewById(R.id.third_cause_description_text);
        showMeHowText = findViewById(R.id.show_me_how_text);
        thirdCauseWarning = findViewById(R.id.third_cause_warning_text);
        thirdCauseDescription = findViewById(R.id.third_cause_description_text);
        primaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabling on click blocks a second launch; onStart re-enables the buttons when
                // the screen comes back.
                primaryButton.setEnabled(false);
                if (skipAllowed) {
                    startCentralCommissioningScan();
                } else {
                    startManualWifiActivity();
                }
            }
        });

        secondaryButton = findViewById(R.id.button_secondary);
        secondaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                secondaryButton.setEnabled(false);
                if (skipAllowed) {
                    startManualWifiActivity();
                } else {
                    // Retry
                    retryCount = 0;
                    returnToSearchingForRetry();
                }
            }
        });

        analytics.logEvent("WiFi_Troubleshooting_Second", new Bundle());
        showMeHowText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stays disabled until onStart runs after ResetWifiActivity is left.
                showMeHowText.setEnabled(false);
                Intent intent = new Intent(SearchingWifiTroubleShootingActivity.this, ResetWifiActivity.class);
                startActivity(intent);
            }
        });
        // Runs after setContentView so the lookup sees the new layout.
        updateVisibilityForDevice();
    }

    /**
     * Builds the first layout: the primary button returns for a retry and the secondary opens the
     * manual connection screen.
     */
    private void initRetryLayout() {
        setContentView(R.layout.searching_wifi_trouble_shooting_screen_layout);

        instructionText1 = findViewById(R.id.instructions1_text);
        instructionText2 = findViewById(R.id.instructions2_text);
        bottomText = findViewById(R.id.bottom_text);
        GifImageView replacementImage = findViewById(R.id.replacement_image);
        SetAppSession.setReplacementImage(replacementImage);

        primaryButton = findViewById(R.id.button_primary);
        primaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                primaryButton.setEnabled(false);
                returnToSearchingForRetry();
            }
        });

        secondaryButton = findViewById(R.id.button_secondary);
        secondaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                secondaryButton.setEnabled(false);
                startManualWifiActivity();
            }
        });

        analytics.logEvent("WiFi_Troubleshooting_First", new Bundle());
    }

    /**
     * Starts a Wi-Fi scan, samples the SSID broadcast state, then inflates one layout.
     * onActivityResult can call it again after resetting isRetry, which replaces the content view.
     */
    private void setupScreen() {
        WifiUtils.startWifiScan();
        unableToConnect = WifiUtils.isSsidBroadcasting();

        if (isRetry) {
            initSkipLayout();
        } else {
            initRetryLayout();
        }
        setMenuButtonVisible(true);
        // Looked up after the layout is set; it may be null, which updateStatusText checks.
        issueText = findViewById(R.id.issue_text);
        TextView ssidName = findViewById(R.id.ssid_name);
        String serialNumberText = SetAppSession.getInstance().getSsid();
        // The SSID label is written only when the view exists and the session SSID is non-empty.
        if (ssidName != null && !TextUtils.isEmpty(serialNumberText)) {
            ssidName.setText("Wi-Fi-SSID: " + serialNumberText);
        }
        // Set initial text based on translations
        updateStatusText();
    }

    @Override
    protected String getScreenName() {
        return "Searching Wifi TroubleShooting";
    }

    @Override
    protected void updateStatusText(){
        super.updateStatusText();
        if (issueText != null) {
            issueText.setText(unableToConnect ?
                    TranslationManager.getInstance().translate("API_Activator_Searching_For_Wifi_TroubleShooting_Issue_Unable_To_Connect") :
                    TranslationManager.getInstance().translate("API_Activator_Searching_For_Wifi_TroubleShooting_Issue_Wifi_Not_Detected"));
        }

        if (isRetry) {
            applyCentralCommissioningTexts();
        }
        else applyStandardTexts();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 501 (the manual screen) is handled. A MAX_TIME_PASSED flag of true resets
        // the screen to the first layout with retryCount 0; any other result leaves it unchanged.
        if (requestCode == 501) {
            if (data != null && data.getBooleanExtra("MAX_TIME_PASSED", false)) {
                retryCount = 0;
                isRetry = false;
                setupScreen();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // When WifiConnector.isAtLeastQ() is true, back finishes with RESULT_CANCELED; otherwise
        // it acts like the retry button and finishes with RESULT_OK. Both paths increment
        // retryCount.
        if (WifiConnector.isAtLeastQ()) {
            returnToSearchingOnBack();
        }
        else {
            returnToSearchingForRetry();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent launchIntent = getIntent();

        if (launchIntent != null) {
            // A missing extra gives 0 and so the first layout; with a null intent retryCount also
            // stays 0.
            retryCount = launchIntent.getIntExtra("SEARCHING_WIFI_RETRIES", 0);
            isRetry = retryCount >= 1;
        }
        // The master-serial check uses the session serial number.
        skipAllowed = CentralCommissioningHelper.getInstance().isActive()
                && !CentralCommissioningHelper.getInstance().isMasterSerial(SetAppSession.getInstance().getSerialNumber());
        trackScreenEvent();
        setupScreen();
        showCustomPopup();
        // Marks the troubleshooting point on ConnectionTimer each time the activity is created.
        ConnectionTimer.getInstance().markReachTroubleshooting();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Both init methods assign these two buttons before onStart. showMeHowText is set only by
        // initSkipLayout, hence its null check.
        primaryButton.setEnabled(true);
        secondaryButton.setEnabled(true);
        if (showMeHowText != null) {
            showMeHowText.setEnabled(true);
        }
        updateStatusText();
    }

    /**
     * Increments, then finishes with RESULT_OK; e.g. launched with 2, the caller receives 3.
     */
    private void returnToSearchingForRetry() {
        AppLogger.logDebug("Return to searching wifi screen to retry connecting.");
        Intent resultIntent = new Intent();
        retryCount++;
        resultIntent.putExtra("SEARCHING_WIFI_RETRIES", retryCount);
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    /**
     * Uses the first or second popup screen id depending on isRetry. Inside the anonymous
     * interface, `this` is that callback object, not the activity, and it is what
     * CustomPopupCallbacks receives.
     */
    private void showCustomPopup() {
        String screenId = CustomPopupScreenId.WiFI_Connection_Issue_First_Screen;
        if (isRetry) {
            screenId = CustomPopupScreenId.WiFI_Connection_Issue_Second_Screen;
        }
        SetAppPopupConditions conditions = new SetAppPopupConditions(null, screenId);

        CustomPopupManager.getInstance().showCustomPopUpIfNeeded(conditions, this, new CustomPopupManager.CustomPopupManagerInterface() {
            @Override
            public void onDismiss() {
                CustomPopupCallbacks.onShow(this);
            }

            @Override
            public void startScanScreen() {
                openScanScreenWithApOff(false);
            }

            @Override
            public void startWiFiConnection() {
                CustomPopupCallbacks.onClose(this);
            }
        });
    }

    private void startManualWifiActivity() {
        AppLogger.logDebug("Start Manual.");
        Intent retryForX = new Intent(this, ConnectToWifiManuallyActivity.class);
        // Request code 501 matches the check in onActivityResult, which reads MAX_TIME_PASSED from
        // the result.
        startActivityForResult(retryForX, 501);
    }

    /**
     * Logs the skip with the serial number, records the serial with false, and opens the scan with
     * FLAG_ACTIVITY_CLEAR_TOP, so any activities above an existing scan instance in the task are
     * cleared.
     */
    private void startCentralCommissioningScan() {
        Bundle centralCommissioningBundle = new Bundle();
        centralCommissioningBundle.putString("sn", SetAppSession.getInstance().getSerialNumber());
        analytics.logEvent("CC_Skip_Wifi_Connection", centralCommissioningBundle);

        CentralCommissioningHelper.getInstance().recordSerial(SetAppSession.getInstance().getSerialNumber(), false);

        Intent intent = new Intent(this, CentralCommissioningScanActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        launchIntentFinishing(intent);
    }

    /**
     * Button labels mirror the click handlers in initSkipLayout: Skip and Manual when skipAllowed,
     * Manual and Retry otherwise. laterText is only made visible here and never hidden.
     */
    private void applyCentralCommissioningTexts() {
        if (primaryButton != null) {
            if (skipAllowed) {
                primaryButton.setText(TranslationManager.getInstance().translate("API_Activator_Skip"));
            } else {
                primaryButton.setText(TranslationManager.getInstance().translate("API_Activator_Searching_For_Wifi_TroubleShooting_Manual_Button"));
            }
        }
        if (secondaryButton != null) {
            if (skipAllowed) {
                secondaryButton.setText(TranslationManager.getInstance().translate("API_Activator_Searching_For_Wifi_TroubleShooting_Manual_Button"));
            } else {
                secondaryButton.setText(TranslationManager.getInstance().translate("API_Retry"));
            }
        }
        if (possibleCausesTitle != null) {
            possibleCausesTitle.setText(TranslationManager.getInstance().translate("API_Activator_Searching_For_Wifi_TroubleShooting_Possible_Causes"));
        }
        if (firstCauseText != null) {
            firstCauseText.setText(TranslationManager.getInstance().translate("API_Activator_Searching_For_Wifi_TroubleShooting_First_Cause"));
        }
        if (secondCauseText != null) {
            secondCauseText.setText(TranslationManager.getInstance().translate("API_Activator_Searching_For_Wifi_TroubleShooting_Second_Cause"));
        }
        if (thirdCauseDescription != null) {
            thirdCauseDescription.setText(TranslationManager.getInstance().translate("API_Activator_Searching_For_Wifi_TroubleShooting_Third_Cause_Description__MAX_60"));
        }
        if (thirdCauseWarning != null) {
            thirdCauseWarning.setText(TranslationManager.getInstance().translate("API_Activator_Searching_For_Wifi_TroubleShooting_Third_Cause_Warning__MAX_200"));
        }
        if (showMeHowText != null) {
            showMeHowText.setText(TranslationManager.getInstance().translate("API_Activator_Searching_For_Wifi_TroubleShooting_Third_Cause_Show_Me_How__MAX_60"));
        }
        TextView laterText = findViewById(R.id.laterText);
        if (laterText != null && skipAllowed) {
            laterText.setVisibility(View.VISIBLE);
            laterText.setText(TranslationManager.getInstance().translate("API_Activator_CentralCommissioning_Follower_Connection_Issue_Skip_Text__MAX_200"));
        }
    }

    /**
     * The Linux replacement check comes first, so it wins if both replacement flags are set. The
     * bottom text is hidden for an EV SA replacement only on the non-Linux branch.
     */
    private void applyStandardTexts() {
        if (primaryButton != null) {
            primaryButton.setText(TranslationManager.getInstance().translate("API_Retry"));
        }

           if (secondaryButton != null) {
            secondaryButton.setText(TranslationManager.getInstance().translate("API_Activator_Searching_For_Wifi_TroubleShooting_Manual_Button"));
        }

        if (instructionText1 != null) {
            if (SetAppSession.getInstance().isLinuxReplacement()) {
                instructionText1.setText(TranslationManager.getInstance().translate("API_Activator_Searching_For_Wifi_Linux_Replacement_Portia_Rma_Text"));
            } else if (SetAppSession.getInstance().isEvSaReplacement()) {
                instructionText1.setText(TranslationManager.getInstance().translate("API_MyEvneLio_EVSA_Charger_Wifi_Body__MAX_100"));
            } else {
                instructionText1.setText(TranslationManager.getInstance().translate("API_Activator_Searching_For_Wifi_TroubleShooting_Instructions1"));
            }
        }
           if (instructionText2 != null) {
            instructionText2.setText(TranslationManager.getInstance().translate("API_Activator_Searching_For_Wifi_TroubleShooting_Instructions2"));
        }

           if (bottomText != null) {
            if (SetAppSession.getInstance().isLinuxReplacement()) {
                bottomText.setText(TranslationManager.getInstance().translate("API_Activator_Searching_For_Wifi_Linux_Replacement_Portia_Rma_Bottom_Text"));
            } else {
                bottomText.setText(TranslationManager.getInstance().translate("API_Activator_Searching_For_Wifi_Move_And_Release"));
                bottomText.setVisibility(SetAppSession.getInstance().isEvSaReplacement() ? View.GONE : View.VISIBLE);
            }
        }
    }
}
