/*
 * Confirmation screen shown once a Wi-Fi connection has been made, which then moves the user on to
 * the next step. onCreate sends the signal level to analytics, reports the connection, starts a
 * delayed internet-access check on a background thread and builds the views, then shows a
 * configurable popup. When that popup is dismissed, the connecting animation starts along with a
 * 12-second timer. The timer, or the continue button at zero delay, runs proceedToNextScreen,
 * which the navigated flag lets act once per visit. It routes by chat-bot state, the send-logs
 * setting, an upgrade match, commissioning state and whether the inverter network is connected.
 * onStop cancels the timer and animation, and onStart can restart them.
 */
package com.evnelio.apps.activator.Activity;

import app.resources.CentralCommissioningHelper;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.evnelio.apps.activator.Activity.CentralCommissioning.CentralCommissioningProcessingActivity;
import com.evnelio.apps.activator.Activity.CentralCommissioning.CentralCommissioningScanActivity;
import com.evnelio.apps.activator.Activity.CentralUpgrade.CentralUpgradeActivity;
import com.evnelio.apps.activator.Activity.Support_Troubleshooting.SupportCheckForUpdatesActivity;
import com.evnelio.common.utils.AppLogger;
import com.evnelio.setapp_lib.CustomPopup.CompletionHandlerCallBack;
import com.evnelio.setapp_lib.CustomPopup.CustomPopupScreenId;
import com.evnelio.setapp_lib.CustomPopup.SetAppPopupConditions;

import java.util.Locale;
import java.util.concurrent.Executors;

import activator.analytics.WifiConnectionTracker;
import activator.connection.ActivatorState;
import activator.connection.WifiUtils;
import app.activation.MappingManager;
import app.activation.SetAppSession;
import app.activation.SupportManager;
import app.resources.ActivatorManager;
import app.resources.DrawableIds;
import app.resources.InternetChecker;
import app.upgrade.CentralUpgradeHelper;
import core.AppContext;
import localization.TranslationManager;

public class WIFIConnectedActivity extends SetAppBaseActivity {

    /**
     * Set to the wall-clock time in milliseconds just before ProcessingActivity is launched; it
     * stays null until that branch runs.
     */
    public static Long connectedAt = null;

    private ImageView animationImage;
    private AnimationDrawable connectingAnimation;
    /**
     * The no-argument Handler binds to the Looper of the thread building the activity, which is
     * the main thread, so autoAdvanceRunnable runs on the UI thread.
     */
    private Handler handler = new Handler();
    /**
     * Guards proceedToNextScreen so the timer and the continue button can never both navigate;
     * onStart clears it when the user returns to this screen.
     */
    private boolean navigated = false;
    private TextView titleText,subtitleText,continueButton;
    /**
     * Starts true and is cleared only in the popup's onDismiss; while it is true onStart returns
     * before restarting the animation or timer.
     */
    private boolean autoAdvanceEnabled = true;


    /**
     * One shared instance, so the removeCallbacks calls in scheduleAutoAdvance and onStop cancel a
     * pending post from either the timer or the button.
     */
    private Runnable autoAdvanceRunnable = new Runnable() {
        @Override
        public void run() {
            proceedToNextScreen(); // the method that continues the flow
        }
    };

    @Override
    protected String getScreenName() {
        return "Wifi Connected";
    }
    /**
     * The view fields stay null until initViews assigns them, so each one is checked before its
     * translated text is set.
     */
    @Override
    protected void updateStatusText() {
        super.updateStatusText();
        if(titleText != null){
            titleText.setText(TranslationManager.getInstance().translate("API_Activator_Wifi_Connected_Title"));
        }
        if(subtitleText != null){
            subtitleText.setText(TranslationManager.getInstance().translate("API_Activator_Wifi_Connected_Text"));
        }
        if(continueButton != null){
            continueButton.setText(TranslationManager.getInstance().translate("API_Activator_Continue"));
        }
    }

    /**
     * Reports the successful connection to the tracker first, then starts the asynchronous
     * internet-access check.
     */
    private void prepareConnectivityCheck() {

        WifiConnectionTracker.reportConnectionSucceeded();

        // Cellular connectivity check
        reportCellularConnectivity();
    }

    /**
     * Three exits: with the chat bot shown, the Wi-Fi session is marked inactive and the default
     * back action runs; during central commissioning, the session stays active and the
     * commissioning scan screen replaces this one; otherwise the scan screen opens.
     */
    @Override
    public void onBackPressed() {
        if (SupportManager.getInstance().isChatBotShown()) {
            ActivatorState.getInstance().setWifiSessionActive(false);
            super.onBackPressed();
        }
        else if(CentralCommissioningHelper.getInstance().isActive()){
            ActivatorState.getInstance().setWifiSessionActive(true);
            Intent intent = new Intent(this, CentralCommissioningScanActivity.class);
            launchIntentFinishing(intent);        }
        else {
            openScanScreen();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(app.resources.ResourceIdsSecondary.activityWifiConnected);
        AppLogger.logDebug("Connected To Wifi");

        // Signal strength
        int dbm = WifiUtils.getWifiSignalLevel();
        // -1 means no reading, and then nothing is logged; otherwise the level goes as a string,
        // e.g. -55 becomes label "-55".
        if(dbm != -1) {
            Bundle bundle = new Bundle();
            bundle.putString("label", "" + dbm);
            FirebaseAnalytics.getInstance(AppContext.getInstance().getContext()).logEvent("Wifi_Signal_Strength", bundle);
            AppLogger.logDebug("Wifi Signal Strength: " + dbm);
        }

        prepareConnectivityCheck();
        initViews();
        // The animation and the 12-second auto-advance start only from the popup's onDismiss
        // callback, not directly from onCreate.
        showConnectedPopup(new CompletionHandlerCallBack(){

                @Override
                public void completionHandler() {
        if (connectingAnimation != null) connectingAnimation.start();
        scheduleAutoAdvance(false);
        }

        });

    }
    private void initViews(){
        setMenuButtonVisible(true);
        titleText = findViewById(app.resources.ResourceIdsPrimary.wifiConnectedTitle);
        subtitleText = findViewById(app.resources.ResourceIdsPrimary.wifiConnectedText);
        continueButton = findViewById(app.resources.ResourceIdsPrimary.continueButton);


        // The SSID comes from the session; a null SSID shows as "Wi-Fi-SSID: null", and "HomeNet"
        // as "Wi-Fi-SSID: HomeNet".
        TextView ssidTextView = findViewById(app.resources.ResourceIdsPrimary.wifiSsidText);
        String ssid = app.activation.SetAppSession.getInstance().getSsid();
        String pattern = "Wi-Fi-SSID: %s";
        ssidTextView.setText(String.format(Locale.getDefault(), pattern, ssid));
        // Runs after the three text fields are assigned, so the null checks in updateStatusText
        // pass here.
        updateStatusText();
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLogger.logDebug("User clicked on continue button.");
                if (connectingAnimation != null) connectingAnimation.stop();
                // Posting with zero delay replaces any pending 12-second post, and navigation
                // still goes through the navigated guard.
                scheduleAutoAdvance(true);
            }
        });
        this.animationImage = findViewById(app.resources.ResourceIdsPrimary.wifiConnectingImage);

        this.animationImage.setBackgroundResource(DrawableIds.wifiConnectingAnimation);
        // The cast needs the drawable resource to be an animation-list, since getBackground
        // returns that resource's drawable.
        this.connectingAnimation = (AnimationDrawable) this.animationImage.getBackground();
    }
    /**
     * Calls resumeScanState and logs an attempt event, then 200 ms later, on a new single-thread
     * executor, logs a yes or no event from InternetChecker and calls resetSessionState.
     */
    private void reportCellularConnectivity() {

        AppLogger.logDebug("reportHasCellularConnectivity: Checking cellular connectivity.");
        resumeScanState();

        // Log Firebase Analytics events about cellular internet connectivity at this moment
        FirebaseAnalytics.getInstance(AppContext.getInstance().getContext()).logEvent("Cellular_Connectivity_With_Portia_Try", new Bundle());

        java.util.concurrent.ScheduledExecutorService scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        scheduledExecutorService.schedule(new Runnable() {
            @Override
            public void run() {
                // Runs on the executor's own thread, not the UI thread.
                if (InternetChecker.hasInternetAccess() ) {
                    AppLogger.logDebug("reportHasCellularConnectivity: Has cellular connectivity.");
                    FirebaseAnalytics.getInstance(AppContext.getInstance().getContext()).logEvent("Cellular_Connectivity_With_Portia_Yes", new Bundle());
                } else {
                    AppLogger.logDebug("reportHasCellularConnectivity: No cellular connectivity.");
                    FirebaseAnalytics.getInstance(AppContext.getInstance().getContext()).logEvent("Cellular_Connectivity_With_Portia_No", new Bundle());
                }
                // Called after either outcome has been logged.
                resetSessionState();

            }
        }, 200, java.util.concurrent.TimeUnit.MILLISECONDS);
        // The default ScheduledThreadPoolExecutor shutdown policy still runs delayed tasks already
        // scheduled, so the 200 ms check happens, and then the thread ends.
        scheduledExecutorService.shutdown();


    }
    /**
     * The popup's scan and Wi-Fi actions leave this screen directly, while dismissal hands control
     * back through the callback.
     */
    private void showConnectedPopup(CompletionHandlerCallBack completionHandler){
        SetAppPopupConditions properties = new SetAppPopupConditions(null, CustomPopupScreenId.WiFi_Connected_Screen);
        com.evnelio.setapp_lib.CustomPopup.CustomPopupManager.getInstance().showCustomPopUpIfNeeded(properties, this, new com.evnelio.setapp_lib.CustomPopup.CustomPopupManager.CustomPopupManagerInterface() {
            @Override
            public void onDismiss() {
                if(completionHandler != null) completionHandler.completionHandler();
                // Cleared after the callback runs; from now on onStart restarts the animation and
                // timer whenever the screen becomes visible.
                autoAdvanceEnabled = false;
            }

            @Override
            public void startScanScreen() {
                openScanScreenWithApOff(false);
            }

            @Override
            public void startWiFiConnection() {
                openSearchingWifi();
            }
        });

    }
    private void openCentralCommissioningProcessing(){
        Intent intent = new Intent(this, CentralCommissioningProcessingActivity.class);

        launchIntent(intent, false);
    }
    private void openCentralUpgrade(){
        Intent intent = new Intent(this, CentralUpgradeActivity.class);

        launchIntent(intent, false);
    }
    private void openCollectData(){
        launchIntentFinishing(new Intent(this,CollectDataActivity.class));
    }

    /**
     * Synchronized, and marked navigated before routing. Order: chat bot shown leads to the
     * firmware check; else send-logs leads to data collection; else an upgrade name match on the
     * serial; else active commissioning; else the inverter network test.
     */
    private synchronized void proceedToNextScreen() {
        if (isFinishing()) return;
        if (navigated) return;
        // Set before any branch, so a branch that launches nothing still blocks every later
        // attempt until the screen starts again.
        navigated = true;
        if(SupportManager.getInstance().isChatBotShown()){
            checkFirmwareUpdates();
        }
        else if(ActivatorManager.getInstance().isSendLogsEnabled()){
            openCollectData();
        }
        else{
            // Checked before commissioning, so when both apply the upgrade screen opens.
            if(CentralUpgradeHelper.getInstance().matchesUpgradeName(SetAppSession.getInstance().getSerialNumber())){
                AppLogger.logDebug("WIFIConnectedActivity: CentralUpgrade Is Active");
                openCentralUpgrade();
                return;
            }
            if(CentralCommissioningHelper.getInstance().isActive()){
                openCentralCommissioningProcessing();
                return;
            }
            // Off the inverter network, control goes to onMonitorReady; on it, the time is
            // recorded and ProcessingActivity replaces this screen.
            if(!WifiUtils.isConnectedToInverterNetwork()){
                onMonitorReady();
            }
            else{
                WIFIConnectedActivity.connectedAt = System.currentTimeMillis();
                Intent intent = new Intent(this,ProcessingActivity.class);
                launchIntentFinishing(intent);
            }
        }

    }

    /**
     * Opens the update check only when the current feature has a mapping; otherwise it falls back
     * to data collection.
     */
    private void checkFirmwareUpdates() {
        if(MappingManager.getInstance().isCurrentFeatureMapped()){
            Intent intent = new Intent(this, SupportCheckForUpdatesActivity.class);
            launchIntent(intent, false);
        }
        else{
            AppLogger.logDebug("We can't check for firmware updates, proceeding with collecting data.");
            openCollectData();
        }
    }




    /**
     * Removing before posting keeps at most one pending post; fast posts at 0 ms, otherwise at
     * 12,000 ms. It does nothing once finishing or already navigated.
     */
    private void scheduleAutoAdvance(boolean fast) {
        if (isFinishing()) return;
        if (handler == null) return;
        if (navigated) return;

        handler.removeCallbacks(autoAdvanceRunnable);
        handler.postDelayed(autoAdvanceRunnable, fast ? 0 : 12_000);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A pending launch or an invalid state returns before navigated is cleared, so the guard
        // stays set in those cases.
        if(pendingLaunch != null) return;
        if(openScanIfStateInvalid()) return;
        navigated = false;
        if (autoAdvanceEnabled) {
            return;
        }
        // Reached only after the popup was dismissed, and starts a fresh full 12 seconds.
        if (connectingAnimation != null) connectingAnimation.start();
        scheduleAutoAdvance(false);
    }

    /**
     * Cancels the pending post, so the timer can't navigate while the screen is hidden.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (handler != null) {
            handler.removeCallbacks(autoAdvanceRunnable);
        }
        if (connectingAnimation != null) connectingAnimation.stop();

    }
}
