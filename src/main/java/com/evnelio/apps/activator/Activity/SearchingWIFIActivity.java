/*
 * Activity that walks the user through connecting the phone to the device's Wi-Fi network, with
 * two paths chosen by WifiConnector.isAtLeastQ(). On the Q path the user taps Continue, which arms
 * a 30-second timeout and asks WifiConnector to recheck. wifiListener callbacks then lead to the
 * post-login screen, the Wi-Fi-disabled screen or another check. On the pre-Q path a
 * WifiRetryConnector runs beside a 60-second progress animation whose end opens troubleshooting.
 * Both paths start only after the instruction popup is dismissed, and the inherited navigating
 * flag lets only one screen change go out at a time. Troubleshooting is launched for a result, and
 * onConnectionResult clears that flag and posts a ScanResultRunnable to restore this screen.
 */
package com.evnelio.apps.activator.Activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.lifecycle.Lifecycle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.evnelio.apps.activator.Activity.BrileVel.BrileVelFetchDataFailed;
import com.evnelio.common.utils.AppLogger;
import com.evnelio.kmmsharedmodule.VirtualCharger.VirtualChargerController;
import com.evnelio.setapp_lib.CustomPopup.CompletionHandlerCallBack;
import com.evnelio.setapp_lib.CustomPopup.CustomPopupCallbacks;
import com.evnelio.setapp_lib.CustomPopup.CustomPopupManager;
import com.evnelio.setapp_lib.CustomPopup.CustomPopupScreenId;
import com.evnelio.setapp_lib.CustomPopup.SetAppPopupConditions;

import activator.analytics.WifiConnectionTracker;
import activator.connection.ActivatorState;
import com.evnelio.kmmsharedmodule.ActivationData.ActivationDataController;
import activator.connection.WifiUtils;
import app.activation.ConnectivityIssueLauncher;
import app.activation.MappingManager;
import app.activation.SetAppSession;
import app.activation.SupportManager;
import app.activation.WebViewManager;
import app.activation.WifiConnector;
import app.activation.WifiRetryConnector;
import app.resources.CurrentLocationManager;
import app.resources.FirebaseRealtimeDbHelper;
import app.resources.InternetChecker;
import app.resources.ResourceIdsPrimary;
import app.resources.ResourceIdsSecondary;
import core.AppContext;
import app.activation.ColorIds;
import localization.LocaleProvider;
import localization.TranslationManager;

import brileVel.CBUPreConditions;
import brileVel.BrileVelController;

import java.util.concurrent.Executors;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import pl.droidsonroids.gif.GifImageView;

/**
 Screen shown while the app searches for and connects to the inverter's Wi-Fi network
 */
public class SearchingWIFIActivity extends SetAppBaseActivity {

    /**
     * Set in onCreate from WebViewManager.isInSetupMode(); while true, back presses are ignored
     * and the drawer is disabled.
     */
    private boolean backBlocked = false;
    private MaterialProgressBar materialProgressBar;
    /**
     * Created only on the pre-Q path, in connectToWifi after the popup closes, and nulled in
     * onDestroy, so every use checks for null.
     */
    private WifiRetryConnector retryConnector;
    private TextView titleView;
    private TextView descriptionView;
    private TextView footerView;
    /**
     * These three views are package-private so ScanResultRunnable can toggle them after
     * troubleshooting returns.
     */
    Button continueButton;
    LinearLayout contentLayout;
    ProgressBar spinnerProgressBar;
    /**
     * Pre-Q only; it is cancelled before a new one starts so that two animators never drive the
     * bar at once.
     */
    private ObjectAnimator progressAnimator;
    /**
     * Starts from the launching intent's SEARCHING_WIFI_RETRIES extra, is replaced by the value
     * troubleshooting returns, and is passed back to troubleshooting on the next launch.
     */
    private int retryCount = 0;
    /**
     * Checked in onResume; when it intercepts, the pre-Q connection attempt is paused and no Wi-Fi
     * check runs.
     */
    private final ConnectivityInterceptor wifiSearchHelper = new ConnectivityInterceptor();
    /**
     * Posted 30 seconds after each Continue tap and removed on the next tap and in onPause, so at
     * most one timeout is pending.
     */
    private final Runnable timeoutTask = () -> onConnectionTimeout();

    /**
     * Q-path callbacks registered on the WifiConnector singleton in connectToWifi and again when
     * troubleshooting returns. Every callback returns early once the activity is finishing, and
     * the ones that navigate also respect navigating.
     */
    private final WifiConnector.ConnectionListener wifiListener =
            new WifiConnector.ConnectionListener() {
        @Override
        public void onAttemptSucceeded() {
            if(!isFinishing()) {
                AppLogger.logDebug("initConnectToWifiManager: onRequestNetwork ");
            }
        }

        @Override
        public void onAttemptFailed() {
            // Skipped on the simulation server; otherwise the Wi-Fi-disabled screen is opened
            // through the handler's queue.
            if (!navigating && !isFinishing() && !MappingManager.getInstance().isSimulationServer()) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        AppLogger.logDebug("initConnectToWifiManager: onWifiDisabled");
                        openWifiDisabled();
                    }
                });
            }

        }

        @Override
        public void onReset() {
            if(isFinishing()) {
                return;
            }
            AppLogger.logDebug("initConnectToWifiManager: onNetworkRequestError ");
            // A reset re-runs checkWifiConnection from the handler, which may complete the
            // connection or send the user to troubleshooting.
            if (handler != null) {
                handler.post(() -> runCheckWifiConnection());
            }
        }

        private void runCheckWifiConnection() {
            checkWifiConnection();
        }

        @Override
        public void onAlreadyConnected() {
            if (!navigating && !isFinishing()) {
                AppLogger.logDebug("initConnectToWifiManager: onAlreadyConnected");
                onInverterConnected();
            }
        }

        @Override
        public void onReleased() {
            if(isFinishing()) {
                return;
            } else {
                AppLogger.logDebug("initConnectToWifiManager: onNetworkLost ");
            }
        }

        @Override
        public void onConnected() {
            if (!navigating && !isFinishing()) {
                AppLogger.logDebug("initConnectToWifiManager: onConnected");
                onInverterConnected();
            }
        }
    };

    /**
     * Registered as a field initializer because AndroidX requires registerForActivityResult to run
     * before the activity reaches STARTED.
     */
    private final ActivityResultLauncher<Intent> resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> onConnectionResult(result));

    public SearchingWIFIActivity() {
    }

    @Override
    protected String getScreenName() {
        return "Searching Wifi";
    }

    /**
     * The timeout is only ever posted on the Q path, so it is only removed there; any exception is
     * ignored.
     */
    private void clearConnectionTimeout() {
        try {
            if (WifiConnector.isAtLeastQ() && handler != null) {
                AppLogger.logDebug("clearConnectionTimeout");
                handler.removeCallbacks(timeoutTask);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Simulates a Continue tap 100 ms later, rerunning the tap handler: the data check, a fresh
     * 30-second timeout and WifiConnector.recheckWifi().
     */
    private void clickContinueDelayed() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                continueButton.callOnClick();
            }
        }, 100);
    }

    private void reportSerialNumber() {
        String serialNumber  = SetAppSession.getInstance().getSerialNumber();
        WifiConnectionTracker.startConnectionAttempt(serialNumber);
    }

    /**
     * Synchronized because several callbacks (onConnected, onAlreadyConnected and the retry
     * connector's onConnected) can each report success.
     */
    public synchronized void onInverterConnected(){
        if(isFinishing()) {
            return;
        }
        AppLogger.logDebug("Connected Successfully To Inverter");
        openPostLoginScreen();
    }

    /**
     * Only sets up the connection: the Q path attaches wifiListener, while the pre-Q connector is
     * built here but started later by startCbuPreCheck.
     */
    private void connectToWifi() {
        if (WifiConnector.isAtLeastQ()) {
            WifiConnector.getInstance().setListener(wifiListener);
        } else {
            retryConnector = new WifiRetryConnector(new WifiRetryConnector.RetryListener() {
                @Override
                public void onGaveUp() {
                    // navigating is set before posting, so a second give-up callback cannot queue
                    // another failure screen.
                    if (!isFinishing() && !navigating) {
                        navigating = true;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Intent failureIntent = new Intent(SearchingWIFIActivity.this, FailureActivity.class);
                                failureIntent.putExtra("ON_FAILURE", "SEARCHING_WIFI_FAILURE");
                                launchIntentFinishing(failureIntent);
                            }
                        });
                    }
                }

                @Override
                public void onWaitedFor(long waitedDuration) {
                }

                @Override
                public void onMobileDataIssue() {
                    if (!isFinishing() && !navigating) {
                        navigating = true;
                        // Marks navigating first for the same reason, then hands off to the
                        // connectivity-issue screen from the handler.
                        handler.post(() -> ConnectivityIssueLauncher.start(SearchingWIFIActivity.this, null));
                    }
                }

                @Override
                public void onConnected() {
                    if (!isFinishing()) {
                        onInverterConnected();
                    }
                }
            }, 120000);
        }
    }

    /**
     * Does nothing for the default locale or when VirtualChargerController rejects the value from
     * LocaleProvider.getEmail; otherwise asks the server about the current serial number.
     */
    private void updateVirtualChargerSupport() {
        if (LocaleProvider.getInstance().isDefaultLocale()) {
            return;
        }
        VirtualChargerController controller = VirtualChargerController.INSTANCE;
        String localeCode =
                LocaleProvider.getInstance().getEmail(AppContext.getInstance().getContext());
        if (!controller.isSupportedUser(localeCode)) {
            return;
        }
        controller.updateIsSupportedSerialFromServer(SetAppSession.getInstance().getSerialNumber(),
                null
        );
    }

    /**
     * Acts only while the screen is at least RESUMED, so a timeout that fires after the user left
     * is dropped; exceptions are swallowed.
     */
    private void onConnectionTimeout() {
        try {
            if (isFinishing() || !getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                return;
            }
            AppLogger.logDebug("Timeout on connecting to wifi..");
            openTroubleshooting();
        } catch (Exception ignored) {
        }
    }

    /**
     * Handles the result from the troubleshooting screen launched for a result
     *
     * @param result the result from the activity that can contain the retry count
     */
    private void onConnectionResult(final ActivityResult result) {
        // navigating is reset because openTroubleshooting set it to true before launching.
        if (result == null) {
            return;
        }
        navigating = false;
        final Intent dataIntent = result.getData();
        ScanResultRunnable successRunnable = new ScanResultRunnable(this, dataIntent);
        if (dataIntent != null) {
            // When the extra is missing, the current retryCount is kept as the default.
            retryCount = dataIntent.getIntExtra("SEARCHING_WIFI_RETRIES", retryCount);
        }
        if (WifiConnector.isAtLeastQ()) {
            WifiConnector.getInstance().setListener(wifiListener);
            // RESULT_OK with a Continue button retries automatically through a simulated tap;
            // other result codes just restore the screen.
            if (result.getResultCode() == Activity.RESULT_OK) {
                if (continueButton != null) {
                    // attempt to connect again
                    clickContinueDelayed();
                }
            }
        } else {
            // Pre-Q: the retry connector's error timestamp is cleared so the next run starts
            // fresh.
            if (retryConnector != null) {
                retryConnector.clearErrorTimestamp();
            }
        }
        // Posted on both paths so ScanResultRunnable updates the views after this callback
        // returns.
        handler.post(successRunnable);
    }

    /**
     * Logs the attempt event at once, then checks internet access on a new single-thread executor
     * and logs a Yes or No event from there.
     */
    private void reportCellularConnectivity() {
        AppLogger.logDebug("reportHasCellularConnectivity: Checking cellular connectivity.");
        FirebaseAnalytics defaultInstance =
                FirebaseAnalytics.getInstance(AppContext.getInstance().getContext());
        defaultInstance.logEvent("Cellular_Connectivity_After_Scan_Try", new Bundle());
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (InternetChecker.hasInternetAccess()) {
                    AppLogger.logDebug("reportHasCellularConnectivity: Has cellular connectivity.");
                    FirebaseAnalytics defaultInstance = FirebaseAnalytics.getInstance(AppContext.getInstance().getContext());
                    defaultInstance.logEvent("Cellular_Connectivity_After_Scan_Yes", new Bundle());
                } else {
                    AppLogger.logDebug("reportHasCellularConnectivity: No cellular connectivity.");
                    FirebaseAnalytics defaultInstance = FirebaseAnalytics.getInstance(AppContext.getInstance().getContext());
                    defaultInstance.logEvent("Cellular_Connectivity_After_Scan_No", new Bundle());
                }
            }
        });
    }

    /**
     * The content appears after 2000 ms and fades from alpha 0 to 1 over 200 ms.
     */
    private void showContentDelayed() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                contentLayout.setVisibility(View.VISIBLE);
                contentLayout.setAlpha(0);
                contentLayout.animate()
                        .alpha(1)
                        .setDuration(200L)
                        .setListener(null)
                        .start();
            }
        }, 2000L); // delay content
    }

    /**
     * The callback runs from onDismiss, so the connection logic in onCreate starts only once this
     * popup is dismissed.
     */
    private void showWifiInstructionPopup(CompletionHandlerCallBack callback) {
        String screenId = CustomPopupScreenId.WiFI_Connection_Instruction;
        SetAppPopupConditions conditions = new SetAppPopupConditions(null, screenId);
        CustomPopupManager.getInstance().showCustomPopUpIfNeeded(conditions, this, new CustomPopupManager.CustomPopupManagerInterface() {
            @Override
            public void onDismiss() {
                if (callback != null) {
                    callback.completionHandler();
                }
            }

            @Override
            public void startWiFiConnection() {
                CustomPopupCallbacks.onClose(this);
            }

            @Override
            public void startScanScreen() {
                openScanScreen();
            }
        });
    }

    /**
     * Q path only. It re-enables Continue and then picks a route: Wi-Fi off (outside simulation)
     * opens the disabled screen, an attempt in progress is finished by tryCompleteConnection, and
     * an existing inverter connection refreshes state and goes straight to post-login.
     */
    private synchronized void checkWifiConnection() {
        if (!WifiConnector.isAtLeastQ() || isFinishing() || navigating) {
            return;
        }
        if (continueButton != null) {
            continueButton.setEnabled(true);
            spinnerProgressBar.setVisibility(View.INVISIBLE);
        }
        if (!WifiUtils.isWifiEnabled() && !MappingManager.getInstance().isSimulationServer()) {
            openWifiDisabled();
        } else {
            if (isFinishing() || navigating) {
                return;
            }
            if (tryCompleteConnection()) {
                // already handled
            } else if (WifiUtils.isConnectedToInverterNetwork()) {
                WifiConnector.getInstance().refreshNetworkState();
                openPostLoginScreen();
            }
        }
    }

    // Load Progress bar as loading animation
    void startProgressAnimation() {
        // Q path returns at once. Progress runs 0 to 1000 linearly over 60000 ms, one unit every
        // 60 ms, so the bar is at 500 after 30 seconds; reaching the end opens troubleshooting.
        if (WifiConnector.isAtLeastQ()) {
            return;
        }
        materialProgressBar.setProgress(0);
        materialProgressBar.setMax(100 * 10);
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        progressAnimator = ObjectAnimator.ofInt(materialProgressBar, "progress", 0, 1000);
        progressAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if(isFinishing()) {
                    return;
                } else {
                    super.onAnimationEnd(animation);
                    openTroubleshooting();
                    progressAnimator = null;
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // Cancelling clears the listeners, so the end handler that opens troubleshooting
                // is detached from a cancelled animator.
                animation.removeAllListeners();
            }
        });
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.setDuration(60000);
        progressAnimator.start();
    }

    // Open Troubleshoot Screen
    private synchronized void openTroubleshooting() {
        // Sets navigating and stops the current attempt (unregistering the Q callback, or pausing
        // the pre-Q connector) before launching, so no connection callback navigates while
        // troubleshooting is open.
        if (isFinishing() || navigating) {
            return;
        }
        navigating = true;
        if (WifiConnector.isAtLeastQ()) {
            WifiConnector.unregisterCurrentCallback();
        } else if (retryConnector != null) {
            retryConnector.pause();
        }
        Intent intent = new Intent(SearchingWIFIActivity.this, SearchingWifiTroubleShootingActivity.class);
        intent.putExtra("SEARCHING_WIFI_RETRIES", retryCount);
        if(resultLauncher == null) {
            return;
        }
        // Launched for a result, so this screen stays underneath and onConnectionResult runs when
        // the user returns.
        resultLauncher.launch(intent);
    }

    /**
     * Unlike troubleshooting, this screen is launched with launchIntentFinishing, which leaves
     * this activity.
     */
    private synchronized void openWifiDisabled() {
        if (isFinishing() || navigating) {
            return;
        }
        navigating = true;
        launchIntentFinishing(new Intent(SearchingWIFIActivity.this, WifiDisabledActivity.class));
    }

    /**
     * Only the pre-Q connector can be paused here; Q-path work is stopped elsewhere through
     * unregisterCurrentCallback.
     */
    private void stopConnectionAttempt() {
        if (WifiConnector.isAtLeastQ()) {
            return;
        }
        if (retryConnector != null) {
            retryConnector.pause();
        }
    }

    /**
     * The sync runs only for a non-default locale while the chat bot is not shown; every other
     * case calls skipCBUForSn for the serial number.
     */
    private void syncUpgradeEligibility() {
        if (!LocaleProvider.getInstance().isDefaultLocale()) {
            if (!SupportManager.getInstance().isChatBotShown()) {
                syncUpgradeEligibilityIfSupported();
                return;
            }
        }
        BrileVelController.INSTANCE.skipCBUForSn(SetAppSession.getInstance().getSerialNumber());
    }

    /**
     * Syncs upgrade eligibility data for the current serial number if supported.
     *
     */
    private void syncUpgradeEligibilityIfSupported() {
        SharedPreferences prefs = AppContext.getInstance().getContext().getSharedPreferences("sp_user_details", Context.MODE_PRIVATE);
        // A missing account id reads as 0 and is sent as the string "0".
        long accountId = prefs.getLong("USER_DETAILS_ACCOUNT_ID", 0);

        String countryCode = CurrentLocationManager.getInstance().getBestCountryCode();
        SetAppSession session = SetAppSession.getInstance();
        BrileVelController.INSTANCE.syncUpgradeEligibilityDataIfSupported(session.getSerialNumber(),
                session.getPartNumber(),
                LocaleProvider.getInstance().getLocale(AppContext.getInstance().getContext()),
                String.valueOf(accountId), countryCode, null);
    }

    /**
     * Returns true only when the Q path has a WifiConnector attempt in progress; it then navigates
     * to post-login if already on the inverter network, else to troubleshooting. A false return
     * means nothing was done.
     */
    private synchronized boolean tryCompleteConnection() {
        if (isFinishing() || navigating || !WifiConnector.isAtLeastQ()
                || !WifiConnector.getInstance().isConnecting()) {
            return false;
        }
        if (WifiUtils.isConnectedToInverterNetwork()) {
            openPostLoginScreen();
        } else {
            openTroubleshooting();
        }
        return true;
    }

    void loadSearchingGif() {
        GifImageView gifImageView = findViewById(ResourceIdsPrimary.searchingGif);
        SetAppSession.setReplacementImage(gifImageView);
    }

    /**
     * Returns true after leaving for BrileVelFetchDataFailed when no data for the serial number is
     * on disk, so callers must stop.
     */
    private boolean redirectIfCbuDataMissing() {
        BrileVelController controller = BrileVelController.INSTANCE;
        if (!controller.isDataOnDisk(SetAppSession.getInstance().getSerialNumber())) {
            launchIntentFinishing(new Intent(SearchingWIFIActivity.this, BrileVelFetchDataFailed.class));
            return true;
        }
        return false;
    }

    /**
     * Pre-Q only. When CBUPreConditions accepts the user, the retry connector starts after 5000
     * ms, and only if data is on disk; otherwise it starts at once. On the first onStart the
     * connector is still null, so the real start comes from the popup callback.
     */
    public void startCbuPreCheck() {
        if (WifiConnector.isAtLeastQ()) {
            return;
        }
        SharedPreferences prefs = AppContext.getInstance().getContext().getSharedPreferences("sp_user_details", Context.MODE_PRIVATE);
        long accountId = prefs.getLong("USER_DETAILS_ACCOUNT_ID", 0);
        String countryCode = CurrentLocationManager.getInstance().getBestCountryCode();
        CBUPreConditions cbuPreConditions = new CBUPreConditions();
        if (cbuPreConditions.isEligible(countryCode, LocaleProvider.getInstance().getLocale(this), String.valueOf(accountId))) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (redirectIfCbuDataMissing()) {
                        return;
                    }
                    if (retryConnector != null) {
                        retryConnector.start();
                    }
                }
            }, 5000);
            return;
        }
        if (retryConnector != null) {
            retryConnector.start();
        }

    }

    @Override
    protected void updateStatusText() {
        super.updateStatusText();
        if (titleView != null) {
            titleView.setText(TranslationManager.getInstance().translate("API_Activator_Searching_For_Wifi_Title"));
        }
        if (descriptionView != null) {
            if (SetAppSession.getInstance().isLinuxReplacement()) {
                // Example: a Linux replacement that is also an inverter replacement gets the
                // Portia_Rma text, while a Linux replacement that is not gets the
                // Portia_Rma_Jupiter text.
                descriptionView.setText(SetAppSession.getInstance().isInverterReplacement() ? TranslationManager.getInstance().translate("API_Activator_Searching_For_Wifi_Linux_Replacement_Portia_Rma_Text") : TranslationManager.getInstance().translate("API_Activator_Searching_For_Wifi_Linux_Replacement_Portia_Rma_Jupiter_Text"));
            } else if (SetAppSession.getInstance().isEvSaReplacement()) {
                descriptionView.setText(TranslationManager.getInstance().translate("API_MyEvneLio_EVSA_Charger_Wifi_Body__MAX_100"));
            } else {
                descriptionView.setText(TranslationManager.getInstance().translate("API_Activator_Searching_For_Wifi_Text"));
            }
        }
        if (footerView != null) {
            if (SetAppSession.getInstance().isLinuxReplacement()) {
                footerView.setText(TranslationManager.getInstance().translate("API_Activator_Searching_For_Wifi_Linux_Replacement_Portia_Rma_Bottom_Text"));
            } else {
                footerView.setText(TranslationManager.getInstance().translate("API_Activator_Searching_For_Wifi_Move_And_Release"));
                // The footer stays visible except for EvSa replacements, which hide it.
                footerView.setVisibility(SetAppSession.getInstance().isEvSaReplacement() ? View.GONE : View.VISIBLE);
            }
        }
    }

    @Override
    public void onBackPressed() {

        if (backBlocked) {
            return;
        }

        super.onBackPressed();
        // After leaving, the activator is marked inactive and the session cleared unless the chat
        // bot is shown.
        if (!SupportManager.getInstance().isChatBotShown()) {
            ActivatorState.getInstance().setActive(false);
            SetAppSession.getInstance().clearData();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLogger.logDebug("Starting To Search For WiFi..");
        setContentView(ResourceIdsSecondary.activitySearchingWifi);
        // Started first so eligibility and activation data can be fetched, while the phone still
        // has the internet, as the user reads the instruction popup.
        syncUpgradeEligibility();
        // Fetched in the same early step as the eligibility sync.
        ActivationDataController.INSTANCE.fetchActivationDataFromServer(SetAppSession.getInstance().getSerialNumber(), SetAppSession.getInstance().getPartNumber());
        reportSerialNumber();
        Intent intent = getIntent();
        if (intent != null) {
            // 0 is used when the launching intent has no retry count.
            retryCount = intent.getIntExtra("SEARCHING_WIFI_RETRIES", 0);
        }
        if (retryCount > 0) {
            AppLogger.logDebug("SearchingWIFIActivity: Number of retries: " + retryCount);
        }
        backBlocked = WebViewManager.isInSetupMode();
        setDrawerEnabled(!backBlocked);

        materialProgressBar = findViewById(ResourceIdsPrimary.searchProgressBar);
        titleView = findViewById(ResourceIdsPrimary.searchingTitle);
        descriptionView = findViewById(ResourceIdsPrimary.searchingText);
        footerView = findViewById(ResourceIdsPrimary.searchingBottomText);
        continueButton = findViewById(ResourceIdsPrimary.continueButton);
        contentLayout = findViewById(ResourceIdsPrimary.continueLayout);
        spinnerProgressBar = findViewById(ResourceIdsPrimary.continueProgress);

        // Tints the spinner with the progress colour; any failure is ignored and leaves the
        // default colour.
        try {
            final Drawable spinnerDrawable = spinnerProgressBar.getIndeterminateDrawable();
            if (spinnerDrawable != null) {
                final int color = getResources().getColor(ColorIds.progressColor);
                spinnerProgressBar.getIndeterminateDrawable()
                        .setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
        } catch (Exception ignored) {
        }

        // A no-op on the Q path, where the bar is hidden below.
        startProgressAnimation();

        updateStatusText();

        loadSearchingGif();

        TextView ssidTextView = findViewById(ResourceIdsPrimary.ssidText);
        String ssid = SetAppSession.getInstance().getSsid();
        if (!TextUtils.isEmpty(ssid)) {

            ssidTextView.setText("Wi-Fi-SSID: " + ssid);
        }

        if (WifiConnector.isAtLeastQ()) {
            if (continueButton != null) {
                showContentDelayed();
                continueButton.setText(TranslationManager.getInstance().translate("API_Activator_Continue"));
                continueButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        AppLogger.logDebug("continue button pressed");
                        // A tap is refused if the data is missing, because the redirect leaves
                        // this screen.
                        if (redirectIfCbuDataMissing()) {
                            return;
                        }
                        // The previous timeout is removed before the new one is posted, so
                        // repeated taps restart the 30-second window instead of stacking timeouts.
                        handler.removeCallbacks(timeoutTask);
                        handler.postDelayed(timeoutTask, 30_000L);
                        WifiConnector.getInstance().recheckWifi();
                        // The button is disabled and the spinner shown through the handler;
                        // checkWifiConnection and ScanResultRunnable undo this.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (continueButton != null) {
                                    continueButton.setEnabled(false);
                                    spinnerProgressBar.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    }
                });
            }
            if (materialProgressBar != null) {
                materialProgressBar.setVisibility(View.GONE);
            }
        }
        FirebaseRealtimeDbHelper.getInstance().uploadSerialInfo();
        setupToolbar();
        updateVirtualChargerSupport();
        reportCellularConnectivity();
        // Connection work waits for the popup: connectToWifi must run first, so that the retry
        // connector exists or the listener is attached before starting or checking.
        showWifiInstructionPopup(new CompletionHandlerCallBack() {
            @Override
            public void completionHandler() {
                connectToWifi();
                if (!WifiConnector.isAtLeastQ()) {
                    startCbuPreCheck();
                } else {
                    checkWifiConnection();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Pre-Q only, because the retry connector and progress animator exist only on that path.
        super.onDestroy();
        if (!WifiConnector.isAtLeastQ()) {
            if (retryConnector != null) {
                retryConnector.release();
                retryConnector = null;
            }
            if (progressAnimator != null) {
                progressAnimator.cancel();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the timeout stops it from opening troubleshooting while the screen is not
        // visible.
        clearConnectionTimeout();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppLogger.logDebug("SearchingWIFIActivity: onResume");
        // Checks run in order: invalid state opens scanning, a missing country or an interceptor
        // pauses the attempt, and only after those is the connection checked.
        if (openScanIfStateInvalid()) {
            return;
        }
        if (CurrentLocationManager.getInstance().promptCountryIfMissing(this)) {
            stopConnectionAttempt();
            return;
        }
        if (wifiSearchHelper != null) {
            if (wifiSearchHelper.shouldIntercept(this)) {
                stopConnectionAttempt();
                return;
            }
        }
        // hasListener is true after connectToWifi attaches wifiListener, so resuming before the
        // popup closes does not check the connection.
        if (WifiConnector.getInstance().hasListener()) {
            checkWifiConnection();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Skipped while a launch is pending; otherwise navigating is reset so this screen can
        // navigate again after returning to the foreground.
        if (pendingLaunch == null) {
            updateStatusText();
            navigating = false;
            startCbuPreCheck();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pre-Q: the connector is paused while stopped, and onStart starts it again through
        // startCbuPreCheck.
        if (!WifiConnector.isAtLeastQ()) {
            if (retryConnector != null) {
                retryConnector.pause();
            }
        }
    }
}
