/*
 * Runs the scan screen, where the user scans an inverter or EV charger code and is routed to the
 * next step. Codes reach onScanResult from the camera scanner, from a deep-link QR saved before
 * launch, from an image chosen under more options, and from a server lookup. EV charger codes go
 * straight to the EV installation flow. Other codes go to SetAppSession.processScannedCode with a
 * ScanCallback, which shows error dialogs, fetches missing data or continues. A valid code passes
 * through the scan-screen custom popup and the striping-length popup, then handleQrScanned, which
 * sets ready so that later scans are ignored.
 */
package com.evnelio.apps.activator.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.zxing.BarcodeFormat;
import com.evnelio.apps.activator.Activity.CentralCommissioning.ContinuePreviousSessionDialogActivity;
import com.evnelio.apps.activator.Activity.EvInstallation.EvInstallationStartActivity;
import com.evnelio.apps.activator.Activity.Support_Troubleshooting.SupportConnectToDeviceActivity;
import com.evnelio.apps.activator.InverterActivator;
import com.evnelio.apps.activator.UpdateWorkerListenable;
import com.evnelio.apps.activator.Views.ViewOnlyToggleView;
import com.evnelio.common.R;
import com.evnelio.common.models.BottomSheetPageData;
import com.evnelio.common.models.QRData;
import com.evnelio.common.utils.AppLogger;
import com.evnelio.common.utils.PagerBottomSheet;
import com.evnelio.common.utils.QrUtils;
import com.evnelio.customAgileEnvironments.Environment;
import com.evnelio.customAgileEnvironments.CustomAgileEnvironments;
import com.evnelio.kmmsharedmodule.InstallationToolkit.InstallationToolkitController;
import com.evnelio.kmmsharedmodule.countryTableCode.CountryTableCodeManager;
import com.evnelio.setapp_lib.CustomPopup.CompletionHandlerCallBack;
import com.evnelio.setapp_lib.CustomPopup.CustomPopupManager;
import com.evnelio.setapp_lib.CustomPopup.CustomPopupScreenId;
import com.evnelio.setapp_lib.CustomPopup.SetAppPopupConditions;
import com.evnelio.setapp_lib.Views.ScanSerialView;

import selreRo.SelreRoQRData;

import syraTix.QrDataFetcher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

import app.activation.DrawableIds;
import app.activation.MappingManager;
import app.activation.SetAppSession;
import app.activation.SupportManager;
import app.activation.ViewIds;


import norvomex.NorvoMexBottomSheet;

import activator.connection.WifiUtils;

import core.AppContext;

import activator.dialogs.MessageDialog;

import localization.CookieStore;
import localization.LocaleProvider;
import localization.MessageDisplay;
import localization.TranslationManager;

import api2.NorvoMexInterceptor;

import app.activator.ActivatorPrefs;

import app.resources.CentralCommissioningHelper;
import app.resources.ActivatorManager;
import app.resources.ConnectionTimer;
import app.resources.CurrentLocationManager;
import app.resources.FeatureToggles;
import app.resources.InvalidQrDialogs;
import app.resources.ResourceIdsPrimary;
import app.resources.ResourceIdsSecondary;
import app.resources.SetAppBiManager;
import app.resources.ThreePhaseDialogHelper;
import app.resources.WebExportHelper;

import app.session.SessionHolder;

import translations.TranslationKey;
import translations.TranslationManagerKmm;

import app.upgrade.CentralUpgradeHelper;

public class ScanSerialActivity extends SetAppBaseActivity implements scan.ScanListener {

    /**
     * Set in onCreate only when neither send-logs nor view-only mode is active, otherwise it keeps
     * its earlier value, which is null at first. Being static, it outlives this activity instance.
     */
    public static Long scanStartTime;

    /**
     * Static, so it lasts for the whole process. While it is true, showStripingLengthPopup may
     * show the dialog. It is set to false just before the dialog first appears, so the dialog
     * shows at most once per process.
     */
    private static boolean stripingPopupShown = true;

    /**
     * Backs the view-only toggle. When isFeatureEnabled is false the toggle is shown and
     * disableSetting resets the stored choice. Toggle changes are written with setSetting.
     */
    private final FeatureToggles sessionStore = new FeatureToggles();

    /**
     * All three launchers are field initializers, so they are registered while the activity is
     * constructed; the Activity Result API requires registration before the activity is started.
     * This one opens FetchGridCodesActivity from needsGridCodeFetch.
     */
    private final ActivityResultLauncher<Intent> fetchGridCodesLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            this::onGridCodesResult);

    /**
     * Opens FetchQrDataFromServerActivity from fetchQrIfNeeded. A returned BARCODE extra is fed
     * back into onScanResult.
     */
    private final ActivityResultLauncher<Intent> fetchQrLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            this::onBarcodeResult);

    /**
     * Opens ScanMoreOptionsLoadingQrActivity from the more-options link.
     */
    private final ActivityResultLauncher<Intent> moreOptionsLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            this::onMoreOptionsResult);

    private TextView titleView, instructionsView;
    private TextView moreOptionsView;
    private TextView skipScanView;
    private ViewOnlyToggleView toggleView;
    private ScanSerialView scanView;
    private LinearLayout scanLayout;

    /**
     * Kept so that showHelperBottomSheet can dismiss an open sheet before showing a new one.
     */
    private PagerBottomSheet helperBottomSheet;

    /**
     * A Portia data matrix that was rejected as unsupported, remembered when its dialog is
     * dismissed. A later Linux replacement QR can then be paired with it in
     * tryCompleteReplacement. It is cleared on every unsupported result and in handleQrScanned.
     */
    private String savedDataMatrix;

    /**
     * Event times of the last volume-up and volume-down presses, compared in onKeyDown. Both start
     * at 0. For example, a first volume-down press at 10000 is 10000 away from volume-up's 0, so
     * it does not count as a pair.
     */
    private long volumeUpTime = 0;
    private long volumeDownTime = 0;

    /**
     * Recomputes which menu items are visible from the current singletons. onCreate calls it, and
     * so does each view-only toggle change, so the items that depend on view-only follow the new
     * mode. The account id defaults to 0 when it is not stored and is passed as a decimal string,
     * for example "0".
     */
    private void updateMenuItems() {
        long accountIdAsLong = AppContext.getInstance().getContext().getSharedPreferences("sp_user_details", Context.MODE_PRIVATE).getLong("USER_DETAILS_ACCOUNT_ID", 0);

        getMenuController().setAboutMenuItem(true);
        getMenuController().setSettingsMenuItem(true);
        getMenuController().setSelreRoTesterMenuItem(false);
        getMenuController().setSupportMenuItem(SupportManager.getInstance().isChatEnabled());

        // dont show firmware sync when in viewOnly mode.
        getMenuController().setFirmwareSyncMenuItem(!LocaleProvider.getInstance().isViewOnly());

        // setting the visibility for the Installation Toolkit menu item based on viewOnly and country
        boolean shouldShowInstallationToolkit = InstallationToolkitController.INSTANCE.shouldShowInstallationToolkit(
                CurrentLocationManager.getInstance().getBestCountryCode(),
                LocaleProvider.getInstance().getEmail(this),
                String.valueOf(accountIdAsLong),
                LocaleProvider.getInstance().isViewOnly(),
                SupportManager.getInstance().isChatBotShown());

        getMenuController().setInstallationToolkitMenuItem(shouldShowInstallationToolkit);
        // The virtual charger item is shown only for supported users.
        getMenuController().setVirtualChargerMenuItem(LocaleProvider.getInstance().isSupportedUser());
    }

    /**
     * Sets the instructions text and, unless the chatbot is shown, appends a help phrase that
     * opens the helper bottom sheet when tapped. updateStatusText calls it, so it also reruns when
     * the labels are refreshed.
     */
    private void updateInstructionsText() {
        // Returns silently when the layout has no instructions view or the view has not been
        // looked up yet.
        if (instructionsView == null) {
            return;
        }

        // In send-logs mode a different instruction text replaces the normal scan text.
        String updatedInstructionsText = ActivatorManager.getInstance().isSendLogsEnabled() ?
            TranslationManager.getInstance().translate("API_Activator_Send_Logs_Scan_Screen_Informative_Text__MAX_100") :
            TranslationManager.getInstance().translate("API_Activator_Scan_Serial_Text");

        // The plain text is set first, so when the chatbot check returns early the view keeps the
        // text without a link.
        instructionsView.setText(updatedInstructionsText);

        // No help link while the chatbot is shown
        if (SupportManager.getInstance().isChatBotShown()) {
            return;
        }
        // The span covers only the appended help text. For example, if the text is "Scan the code"
        // (13 characters), the string with the space is 14 long, so start is 14; appending "Help"
        // gives end 18, and the span covers 14 to 18.
        String fullInstructions = updatedInstructionsText + " ";

        int start = fullInstructions.length();
        fullInstructions = fullInstructions + TranslationManager.getInstance().translate("API_Activator_Scan_Serial_Help_Text");
        int end = fullInstructions.length();

        Spannable spanText = new SpannableString(fullInstructions);

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                showHelperBottomSheet();
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);    // this remove the underline
            }
        };
        // With EXCLUSIVE_EXCLUSIVE, text inserted at either edge of the span is not added to the
        // link.
        spanText.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        instructionsView.setText(spanText);
        // A ClickableSpan only receives taps when the TextView uses LinkMovementMethod. The
        // transparent highlight stops a colored box from appearing while the link is pressed.
        instructionsView.setMovementMethod(LinkMovementMethod.getInstance());
        instructionsView.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * Shows the view-only toggle only when the feature flag is off. In that case it resets the
     * stored setting and attaches the banner. The listener then keeps the setting, suppressFinish,
     * the banner, the menu and the environment indicator in step with the user's choice.
     */
    private void setupToggleView() {
        toggleView = findViewById(ResourceIdsPrimary.viewOnlyToggle);
        if (toggleView == null) {
            return;
        }

        if (sessionStore == null) {
            return;
        }

        boolean showToggle = !sessionStore.isFeatureEnabled();
        toggleView.setVisibility(showToggle ? View.VISIBLE : View.GONE);

        ViewGroup contentView = findViewById(android.R.id.content);
        // The first child of android.R.id.content is the layout inflated by setContentView, so
        // this method must run after setContentView, as onCreate does.
        ViewGroup rootView = (ViewGroup) contentView.getChildAt(0);

        if (showToggle) {
            sessionStore.disableSetting();
            attachBanner(rootView);
        }

        toggleView.setListener(new ViewOnlyToggleView.OnModeChangeListener() {
            @Override
            public void onModeChanged(boolean viewOnlyEnabled) {
                sessionStore.setSetting(viewOnlyEnabled);
                // handleQrScanned skips its unknown-part-number check while suppressFinish is
                // true, so in view-only mode unmapped parts are let through.
                suppressFinish = viewOnlyEnabled;

                refreshBanner();

                updateMenuItems();

                // Turning View Only off updates the custom env indicator after a short delay
                if (!viewOnlyEnabled) {
                    // Turning view-only off refreshes the indicator after 100 ms; turning it on
                    // refreshes it at once.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            updateCustomEnvIndicator();
                        }
                    }, 100);
                } else {
                    updateCustomEnvIndicator();
                }
            }

            // Uses the rootView captured when the listener was created.
            private void refreshBanner() {
                updateBanner(rootView, true);
            }
        });
    }

    /**
     * On RESULT_OK, handleQrScanned runs again from the start, including the BI calls and the
     * grid-code check. Any other result code refreshes the activation state and restarts the
     * scanner. A null result does nothing.
     */
    private void onGridCodesResult(ActivityResult result) {

        if (result != null) {
            if (result.getResultCode() == RESULT_OK) {
                // grid codes are available, handle the QR scanned.
                handleQrScanned();
            } else {
                // Reset since fetching the grid codes was canceled
                refreshActivationState();
                resumeScanner();
            }
        }
    }

    /**
     * Only a successful result that carries a BARCODE extra is used. The code is treated as a QR
     * code and goes through onScanResult, so the ready check still applies.
     */
    private void onBarcodeResult(ActivityResult result) {
        if (result != null) {
            if (result.getResultCode() == RESULT_OK && result.getData() != null && result.getData().hasExtra("BARCODE")) {
                onScanResult(result.getData().getStringExtra("BARCODE"), BarcodeFormat.QR_CODE);
            }
        }
    }

    /**
     * setupToolbar runs for every non-null result. A code is processed only when the result is OK
     * and the load-from-image flag is set; its format is read from a serializable extra.
     */
    private void onMoreOptionsResult(ActivityResult result) {
        if (result != null) {
            setupToolbar();
            if (result.getResultCode() == RESULT_OK) {
                if (result.getData() != null && result.getData().getBooleanExtra(ScanMoreOptionsLoadingQrActivity.EXTRA_LOAD_QR_FROM_IMAGE, false)) {
                    onScanResult(result.getData().getStringExtra(ScanMoreOptionsLoadingQrActivity.EXTRA_MORE_OPTIONS_BARCODE),
                            (BarcodeFormat) result.getData().getSerializableExtra(ScanMoreOptionsLoadingQrActivity.EXTRA_MORE_OPTIONS_BARCODE_FORMAT));
                }
            }
        }
    }

    /**
     * Closes the dialog first, then calls onDismiss, which continues the popup chain set up in
     * showCustomPopup.
     */
    private static void dismissStripingPopup(CustomPopupManager.CustomPopupManagerInterface cpmi, MessageDialog dialog) {
        AppLogger.logDebug("Striping Length dialog dismissed");
        dialog.dismiss();
        cpmi.onDismiss();
    }

    /**
     * Runs once a scanned code is accepted. It resets and sends the BI data, rejects unmapped
     * parts, and may detour through a grid-code fetch. It then sets ready and continues to support
     * mode, the setup dialog or the Wi-Fi search, in that order of precedence.
     */
    private void handleQrScanned() {

        // Activation data is cleared and the scan time is recorded before the data is sent, so the
        // sent report reflects this scan.
        SetAppBiManager.getInstance().setActivationData(null, null);
        SetAppBiManager.getInstance().setScanTime();
        SetAppBiManager.getInstance().sendData();

        SetAppBiManager.getInstance().setSpffFilesEnv();

        // Cleared so that a later replacement QR is not paired with a matrix from an earlier
        // attempt.
        savedDataMatrix = null;

        // Unless suppressFinish is set, an unmapped part shows a translated error toast and
        // restarts the scanner; ready stays false, so the user can scan again.
        if (!suppressFinish && (!MappingManager.getInstance().isCurrentFeatureMapped())) {
            refreshActivationState();

            String errorMsg = TranslationManager.getInstance().translate("API_Activator_Unknown_Part_Number");
            AppLogger.logError("Error:" + errorMsg);
            MessageDisplay.getInstance().show(errorMsg, Toast.LENGTH_LONG);
            resumeScanner();
            return;
        }

        // check if we need to fetch grid codes
        if (needsGridCodeFetch()) {
            return;
        }

        // The upper-cased serial number becomes the logger's user id; onCreate resets it to null.
        AppLogger.setCurrentUserId(SetAppSession.getInstance().getSerialNumber().toUpperCase());
        // From here on, onScanResult ignores new codes and onStart and onResume no longer restart
        // the scanner.
        ready = true;

        Bundle bundle = new Bundle();
        analytics.logEvent("Scan_Scanned_QR_Success", bundle);
        WebExportHelper.reportExportUsage();

        // In chatbot support mode, a scanned device opens the support connection screen instead of
        // the setup flow.
        if (SupportManager.getInstance().isChatBotShown()) {
            startSupportConnectActivity();
            return;
        }

        // When the setup dialog is shown, its dismissal callback calls proceedToNextStep, so this
        // method must not call it too.
        if (showSetupDialogIfNeeded()) {
            return;
        }

        proceedToNextStep();
    }

    private void pauseScanner() {
        if (scanView != null)
            scanView.pause();
    }

    /**
     * Logs the whole seconds spent between the welcome screen and this screen; integer division
     * turns 12900 ms into 12. welcomeStartedAt is cleared afterwards, so one welcome visit is
     * logged at most once. Nothing is logged in view-only mode.
     */
    private void trackWelcomeToScanTime() {
        if(LocaleProvider.getInstance().isViewOnly()){
            return;
        }
        if (WelcomeActivity.welcomeStartedAt != null) {
            long duration = (System.currentTimeMillis() - WelcomeActivity.welcomeStartedAt) / 1000;
            Bundle bundle = new Bundle();
            bundle.putLong("time", duration);
            analytics.logEvent("Welcome_Screen_To_Scan_Screen", bundle);
            WelcomeActivity.welcomeStartedAt = null;
        }
    }

    private void resumeScanner() {
        if (scanView != null)
            scanView.restartScan();
    }

    /**
     * Chains the popups: the scan-screen custom popup first, then the striping-length popup for
     * the session's part number, then the callback, which may be null.
     */
    private void showCustomPopup(CompletionHandlerCallBack callback) {
        SetAppPopupConditions conditions = new SetAppPopupConditions(null, CustomPopupScreenId.SCAN_SCREEN, null);
        CustomPopupManager.getInstance().showCustomPopUpIfNeeded(conditions, this, new CustomPopupManager.CustomPopupManagerInterface() {
            @Override
            public void onDismiss() {
                String serialNumber = SetAppSession.getInstance().getPartNumber();
                showStripingLengthPopup(serialNumber, new CustomPopupManager.CustomPopupManagerInterface() {
                    @Override
                    public void onDismiss() {
                        if (callback != null) callback.completionHandler();
                    }
                });
            }
        });
    }

    /**
     * Every early exit calls cpmi.onDismiss, so the popup chain goes on even when nothing is
     * shown. When the dialog is shown, the chain goes on from its primary button. A null cpmi
     * stops the chain.
     */
    private void showStripingLengthPopup(String serialNumber, CustomPopupManager.CustomPopupManagerInterface cpmi) {
        if (cpmi == null) {
            return;
        }

        if (LocaleProvider.getInstance().isViewOnly() || !stripingPopupShown) {
            // nothing to show in view only mode or once the popup was shown
            cpmi.onDismiss();
            return;
        }

        if (serialNumber == null) {
            cpmi.onDismiss();
            return;
        }

        // This flag is written by the dialog's don't-show-again checkbox.
        SharedPreferences sharedPrefActivator = AppContext.getInstance().getContext().getSharedPreferences("ACTIVATOR_SHARED", Context.MODE_PRIVATE);

        if (sharedPrefActivator.getBoolean("showStripingLengthPopUpDoNotShowAgain", false)) {
            cpmi.onDismiss();
            return;
        }

        //check due date
        boolean dueDatePassed = false;
        // Calendar months are zero-based, hence the minus one. After the fixed due date the popup
        // is never shown. If the date check throws, the error goes to the log and Crashlytics, and
        // dueDatePassed stays false.
        try {
            Date currentDate = Calendar.getInstance().getTime();
            Calendar dueDate = Calendar.getInstance();
            dueDate.set(2022, 12 - 1, 31);
            dueDatePassed = currentDate.after(dueDate.getTime());
        } catch (Exception e) {
            String exceptionTitle = "dueDatePassed : Striping length Dialog Exception: ";
            AppLogger.logDebug(exceptionTitle + e.getMessage());
            FirebaseCrashlytics.getInstance().recordException(new Exception(exceptionTitle + e.getMessage()));
        }

        if (dueDatePassed) {
            cpmi.onDismiss();
            return;
        }

        // matches() tests the whole part number: an optional first character, SE, any text, H-US,
        // any text, then B followed by any two characters and a final 4. For example,
        // SEXXXXH-US000BNC4 matches.
        boolean matched12p4PatternUS = Pattern.compile(".?SE.*H-US.*B..4", Pattern.CASE_INSENSITIVE).matcher(serialNumber).matches();

        boolean matched12p4PatternAU = Pattern.compile("SE.*H-AU.*B..4", Pattern.CASE_INSENSITIVE).matcher(serialNumber).matches();

        boolean matched12p4PatternRW = Pattern.compile("SE.*H-RW.*B..4", Pattern.CASE_INSENSITIVE).matcher(serialNumber).matches();
        boolean auLowPattern = Pattern.compile("SE(?:(8.25|5|7|8|10))K-AU.*B..4", Pattern.CASE_INSENSITIVE).matcher(serialNumber).matches();
        boolean rwLowPattern = Pattern.compile("SE(?:3|4|5|6|8|9|10|12.5|15)K-RW.*B..4", Pattern.CASE_INSENSITIVE).matcher(serialNumber).matches();

        // Only the US pattern shows the popup
        if (!matched12p4PatternUS) {
            cpmi.onDismiss();
            return;
        }

        // Cleared before the dialog appears, so the dialog will not show again in this process
        // however it is closed.
        stripingPopupShown = false;

        int headerImage = 0;
        String body = "";

        if (matched12p4PatternUS) {
            headerImage = DrawableIds.stripingHeaderImage;

            analytics.logEvent("Show_Striping_PopUp_18mm", new Bundle());

            body = "Brightpanel installation guides were recently updated with " +
                    "the correct wire stripping length for your inverter, " +
                    "which is 18mm (0.7\u201d) for both DC & AC wires.";
        }

        AppLogger.logDebug("Showing Striping Length Popup.");

        // Create the dialog
        new MessageDialog.Builder(this)
            .setHeaderImage(headerImage)
            .setShowAgainCheckBox("Don't show again", false)
            .setTitle("Updated Wire Stripping Lengths")
            .setBody(body)
            .setPrimaryText("OK, Got It")
            .setToggleCallback(new MessageDialog.ToggleCallback() {
                @Override
                public void onToggle(boolean requestedDoNotShowAgain) {
                    // The choice is stored on every toggle of the checkbox, before OK is pressed.
                    AppLogger.logDebug("Striping Length, don't show again checkbox: " + requestedDoNotShowAgain);
                    SharedPreferences sp = AppContext.getInstance().getContext().getSharedPreferences("ACTIVATOR_SHARED", Context.MODE_PRIVATE);
                    sp.edit().putBoolean("showStripingLengthPopUpDoNotShowAgain", requestedDoNotShowAgain).apply();
                }
            }).setPrimaryButton(
                // When dismissed, call onDismiss.
                dialog -> dismissStripingPopup(cpmi, dialog)
            ).show();

    }

    /**
     * Returns true when the three-phase setup dialog was shown, and then pauses the scanner. When
     * the dialog is dismissed, the flow goes on only if the activity is not finishing and the
     * session credentials are valid.
     */
    private boolean showSetupDialogIfNeeded() {
        boolean dialogShown = new ThreePhaseDialogHelper().showIfNeeded(this, new ThreePhaseDialogHelper.DialogCallback() {
            @Override
            public void onDismissed() {
                if (!isFinishing() && SetAppSession.getInstance().isValidCredentials()) {
                    proceedToNextStep();
                }
            }
        });

        if (dialogShown) {
            pauseScanner();
        }

        return dialogShown;
    }

    private void startSupportConnectActivity() {
        Intent intent = new Intent(this, SupportConnectToDeviceActivity.class);
        startActivity(intent);
    }

    /**
     * Both flags passed to the base-class Wi-Fi search are false.
     */
    private void proceedToNextStep() {
        openSearchingWifiWithFlags(false, false);
    }

    /**
     * Called near the end of onCreate. When central commissioning is ready, it opens the
     * continue-session dialog in a new task with the listed flags and returns true, so onCreate
     * skips the rate-us prompt.
     */
    private boolean resumePreviousSessionIfNeeded() {
        if (CentralCommissioningHelper.getInstance().isReadyToCommission()) {
            Intent intent = new Intent(this, ContinuePreviousSessionDialogActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            launchIntent(intent, false);
            return true;
        }

        return false;
    }

    /**
     * Returns true when the code is an EV charger QR and has been handled. In view-only mode, or
     * when the chatbot is shown, it returns false and the code goes on to processScannedCode. In
     * send-logs mode the skip button is tapped instead. Otherwise the QR data and serial are
     * stored and the EV installation screen opens, finishing this one.
     */
    private boolean handleSelreRoQr(String barcode) {
        if(LocaleProvider.getInstance().isViewOnly()) {
            return false;
        }
        if (!TextUtils.isEmpty(barcode)) {
            SelreRoQRData data = new SelreRoQRData(barcode);
            if (data.isValid()) {

                AppLogger.logDebug("ScanSerialActivity: Scanned Ev Charger QR. " + barcode);

                if (SupportManager.getInstance().isChatBotShown()) {
                    return false;
                }

                if (clickSkipIfSendLogs()) {
                    return true;
                }

                ActivatorManager.getInstance().setQrData(data);
                SetAppSession.getInstance().setSerialNumber(data.getSn());

                launchIntentFinishing(new Intent(this, EvInstallationStartActivity.class));
                return true;
            }
        }

        return false;
    }

    /**
     * Returns true in send-logs mode even when the skip view was never set up, so the EV code is
     * treated as handled. The click is posted, so it runs after the current scan callback returns.
     */
    private boolean clickSkipIfSendLogs() {
        if (ActivatorManager.getInstance().isSendLogsEnabled()) {
            if (skipScanView != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        skipScanView.callOnClick();
                    }
                });
            }
            return true;
        }
        return false;
    }

    /**
     * Synchronized on the same monitor as onScanResult. onCreate passes it to resetSessionThen, so
     * a deep-link QR is processed after the session reset. It is then cleared, so it is processed
     * only once.
     */
    private synchronized boolean handleExternalLink() {
        if (QrUtils.getSavedQr() != null) {
            AppLogger.logDebug("handleExternalLinkIfExists GetSavedQR");
            onScanResult(QrUtils.getSavedQr(), BarcodeFormat.QR_CODE);
            QrUtils.clearSavedQr();

            Bundle bundle = new Bundle();
            analytics.logEvent("Scan_Opened_App_From_QR_Link", bundle);

            return true;
        }

        return false;
    }

    /**
     * Only NOT_RECOGNIZED errors may be looked up on the server. The lookup is allowed unless the
     * user is in view-only mode without a session cookie; for example, view-only with no cookie
     * returns false and the scan error dialog is shown instead. It also needs QrDataFetcher to
     * accept the barcode.
     */
    private boolean fetchQrIfNeeded(SetAppSession.ScanError error, String barcode) {
        // only unrecognized barcodes are fetched from the server
        if (error == SetAppSession.ScanError.NOT_RECOGNIZED) {
            if(!LocaleProvider.getInstance().isViewOnly() ||
                    CookieStore.getInstance().hasSessionCookie()) {
                QrDataFetcher fetcher = new QrDataFetcher();
                if (fetcher.needToFetchInverterQRData(barcode)) {
                    AppLogger.logDebug("Invalid Barcode: " + barcode + " , we will try to fetch data from server");
                    Intent intent = new Intent(this, FetchQrDataFromServerActivity.class);
                    intent.putExtra("BARCODE", barcode);
                    fetchQrLauncher.launch(intent);
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Returns true after launching the grid-code fetch. That happens only outside view-only mode,
     * for a non-empty part number, when CountryTableCodeManager rejects the current data for that
     * part number, account id (default 0) and email.
     */
    private boolean needsGridCodeFetch() {

        String partNumber = SetAppSession.getInstance().getPartNumber();

        long accountIdAsLong = AppContext.getInstance().getContext().getSharedPreferences("sp_user_details", Context.MODE_PRIVATE).getLong("USER_DETAILS_ACCOUNT_ID", 0);
        if(!LocaleProvider.getInstance().isViewOnly()) {
            // if viewOnly do not.
            if (partNumber != null && !partNumber.isEmpty()) {
                if (!CountryTableCodeManager.Companion.canUseCurrentDataForPn(partNumber,
                        accountIdAsLong,
                        LocaleProvider.getInstance().getEmail(this))) {
                    Intent intent = new Intent(this, FetchGridCodesActivity.class);
                    fetchGridCodesLauncher.launch(intent);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Receives the outcome of processScannedCode for one barcode. Error paths show a dialog and
     * restart the scanner when it is dismissed. Other paths hand off to support, the server fetch
     * or the replacement scan, or go through the popups to handleQrScanned.
     */
    private class ScanCallback implements SetAppSession.ScanResultListener {
        private final String barcode;

        public ScanCallback(String barcode) {
            this.barcode = barcode;
        }

        @Override
        public void onUnsupportedDataMatrix() {
            // Cleared before the dialog opens. When it is dismissed, a Portia barcode is kept for
            // pairing with a later replacement QR.
            savedDataMatrix = null;
            InvalidQrDialogs.showUnsupportedBarcodeDialog(ScanSerialActivity.this, barcode, new InvalidQrDialogs.DismissCallback() {
                @Override
                public void onDismiss() {
                    resumeScanner();
                    if (SetAppSession.isPortiaBarcode(barcode)) {
                        AppLogger.logDebug("User has a SetApp enabled LCD inverter, we will save the 2d barcode scanned.");
                        savedDataMatrix = barcode;
                    }
                }
            });
        }

        @Override
        public void onValid() {
            // handleQrScanned is posted to the handler, so it runs on a later turn of the main
            // loop, after the popup callbacks have returned.
            showCustomPopup(new CompletionHandlerCallBack() {
                @Override
                public void completionHandler() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            handleQrScanned();
                        }
                    });
                }
            });
        }

        @Override
        public void onUnrecognizedDataMatrix() {
            // In chatbot support mode, a sticker whose device type is known opens troubleshooting
            // and a support case. An unknown type falls through to the wrong-sticker dialog.
            if (SupportManager.getInstance().isChatBotShown())
            {
                AppLogger.logDebug("Data Matrix Sticker scanned in Support Mode: " + barcode);
                QrUtils.DeviceType type = QrUtils.getDeviceType(barcode);
                if (type != null) {
                    openTroubleshooting(true, true);
                    SupportManager.getInstance().openSupportCase(barcode, type);
                    return;
                }
            }
            InvalidQrDialogs.showWrongStickerDialog(ScanSerialActivity.this, barcode, new InvalidQrDialogs.DismissCallback() {
                @Override
                public void onDismiss() {
                    resumeScanner();
                }
            });
        }

        @Override
        public void onScanError(SetAppSession.ScanError error) {
            // we try to fetch QR data from server
            if (fetchQrIfNeeded(error, barcode))
                return;
            InvalidQrDialogs.showScanError(error, ScanSerialActivity.this, barcode, new InvalidQrDialogs.DismissCallback() {
                @Override
                public void onDismiss() {
                    resumeScanner();
                }
            });
        }

        /**
         * The replacement QR is checked by SetAppSession, which reports through PortiaQrCallback.
         */
        @Override
        public void onLinuxReplacementScanned() {
            SetAppSession.validatePortiaQr(barcode, new PortiaQrCallback());
        }

        /**
         * Handles the outcome of checking a Linux replacement QR. An invalid QR shows a dialog; a
         * valid one either pairs with the saved matrix or asks for a matrix scan.
         */
        private class PortiaQrCallback implements SetAppSession.ValidationCallback {
            @Override
            public void onInvalid() {
                InvalidQrDialogs.showInvalidQrDialog(ScanSerialActivity.this, barcode, new InvalidQrDialogs.DismissCallback() {
                    @Override
                    public void onDismiss() {
                        resumeScanner();
                    }
                });
            }

            @Override
            public void onValid(QRData qrData) {

                // A pairing is possible only when a Portia matrix was saved from an earlier
                // unsupported scan.
                if (tryCompleteReplacement(qrData)) {
                    // Was able to do a replacement scan - done.
                    return;
                }
                // Need to scan a replacement
                startReplacementMatrixScan(qrData);
            }

            /**
             * Succeeds only when savedDataMatrix is a Portia barcode and SetAppSession accepts the
             * QR and matrix pair. For example: the user scans an unsupported Portia matrix and
             * dismisses the dialog, then scans the replacement QR, and the pair completes here.
             */
            private boolean tryCompleteReplacement(QRData qrData) {
                if (SetAppSession.isPortiaBarcode(savedDataMatrix) &&
                        SetAppSession.updateFromBarcode(SetAppSession.ReplacementMode.SETAPP, qrData, savedDataMatrix)) {
                    // Was able to do a replacement scan - done.
                    AppLogger.logDebug("onLinuxReplacementKitForPortiaSt: scanned qr successfully, and we already have a valid 2d data matrix scanned");
                    showCustomPopup(new CompletionHandlerCallBack() {
                        @Override
                        public void completionHandler() {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    handleQrScanned();
                                }
                            });
                        }
                    });
                    return true;
                } else {
                    return false;
                }
            }

            private void startReplacementMatrixScan(QRData qrData) {
                // Need to scan a replacement
                AppLogger.logDebug("onLinuxReplacementKitForPortiaSt: scanned qr successfully, "+"we will continue to scan the 2d data matrix.");
                // The QR data travels as the QR_DATA extra; this activity stays open underneath.
                Intent intentScanPortiaReplacement = new Intent(ScanSerialActivity.this, ScanPortiaReplacement2DActivity.class);
                intentScanPortiaReplacement.putExtra("QR_DATA", qrData);
                launchIntent(intentScanPortiaReplacement, false);
            }
        }
    }

    /**
     * Shown only in send-logs mode. A tap disables the button and opens the data-collection
     * screen, finishing this one; onStart enables the button again.
     */
    private void setupSkipScanButton() {
        if (ActivatorManager.getInstance().isSendLogsEnabled()) {
            LinearLayout layout = findViewById(ResourceIdsPrimary.skipScanLayout);
            layout.setVisibility(View.VISIBLE);

            skipScanView = findViewById(ResourceIdsPrimary.skipScanView);
            skipScanView.setText(TranslationManager.getInstance().translate("API_Activator_Send_Logs_Skip_Scan_Screen__MAX_40"));
            skipScanView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppLogger.logDebug("skipping scan screen.");
                    skipScanView.setEnabled(false);
                    analytics.logEvent("Send_Long_Skip_Scan", new Bundle());
                    Intent intent = new Intent(ScanSerialActivity.this, CollectDataActivity.class);
                    launchIntentFinishing(intent);
                }
            });
        }
    }

    @Override
    protected String getScreenName() {
        return "Scan Serial";
    }

    /**
     * Shows pages for the non-LCD inverter and the EV charger, plus the LCD inverter in debug
     * mode. The sheet height is the scan layout's height minus the bottom of the instructions view
     * minus 50 px; for example, 1600 - 400 - 50 = 1150.
     */
    public void showHelperBottomSheet() {
        if (helperBottomSheet != null)
            helperBottomSheet.dismiss();

        ArrayList<BottomSheetPageData> images = new ArrayList<>();
        BottomSheetPageData scanInverterData = new BottomSheetPageData(TranslationManager.getInstance().translate("API_Show_Me_What_To_Scan_Non_Lcd_Inverter__MAX_40"), DrawableIds.nonLcdInverterImage);
        BottomSheetPageData scanSelreRoData = new BottomSheetPageData(TranslationManager.getInstance().translate("API_Show_Me_What_To_Scan_EV_Charger__MAX_40"), DrawableIds.selreRoImage);

        images.add(scanInverterData);
        images.add(scanSelreRoData);

        if (MappingManager.debugMode) {
            BottomSheetPageData lcdInverterData = new BottomSheetPageData(TranslationManager.getInstance().translate("API_Show_Me_What_To_Scan_Lcd_Inverter__MAX_40"), DrawableIds.lcdInverterImage);
            images.add(lcdInverterData);
        }

        helperBottomSheet = PagerBottomSheet.newInstanceWithCloseImage(scanLayout.getHeight() - instructionsView.getBottom() - 50, images, R.drawable.ic_close_blue);

        helperBottomSheet.show(getSupportFragmentManager(), "serial_helper_dialog_fragment");
    }

    /**
     * Ignored once ready is set or when the barcode is null. Each accepted attempt clears the
     * session holder and resets the once-per-scan popups before the EV charger check, which runs
     * before the general processing.
     */
    @Override
    public synchronized void onScanResult(String barcode, BarcodeFormat barcodeFormat) {
        if (!ready && barcode != null) {
            SessionHolder.instance.clear();
            CustomPopupManager.getInstance().resetPopupsOncePerScan();

            Bundle bundle = new Bundle();
            analytics.logEvent("Scan_Attempt", bundle);

            // Checking if this is SelreRoQr
            if (handleSelreRoQr(barcode)) {
                return;
            }

            SetAppSession.getInstance().processScannedCode(
                    SetAppSession.ReplacementMode.SETAPP, barcode, barcodeFormat, new ScanCallback(barcode));
        }
    }

    /**
     * Each onChanged call restarts the scanner.
     */
    @Override
    public void onChanged() {
        resumeScanner();
    }

    /**
     * Refreshes every translated label. Each view is null-checked because some, such as the skip
     * button, are set up only in some modes.
     */
    @Override
    protected void updateStatusText() {
        super.updateStatusText();

        if (titleView != null)
            titleView.setText(TranslationManager.getInstance().translate("API_Activator_Scan_Serial_Title"));

        updateInstructionsText();

        if (toggleView != null)
            toggleView.updateLabels();

        if (moreOptionsView != null)
            moreOptionsView.setText(TranslationManager.getInstance().translate("API_Activator_Scan_Serial_More_Options__MAX_50"));

        if (skipScanView != null)
            skipScanView.setText(TranslationManager.getInstance().translate("API_Activator_Send_Logs_Skip_Scan_Screen__MAX_40"));

    }

    /**
     * After the default back handling, the stored view-only setting is reset when the feature flag
     * is off.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        if (sessionStore != null) {
            if (!sessionStore.isFeatureEnabled()) {
                sessionStore.disableSetting();
            }
        }
    }

    /**
     * Flushes and resets BI data, loads the layout, and clears commissioning, upgrade and logger
     * state. It then resets the session and handles any deep-link QR, sets up the views and starts
     * the scanner. Without a session cookie, outside view-only mode, it logs out and finishes
     * before the resume and rate-us checks.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SetAppBiManager.getInstance().trySend();
        SetAppBiManager.getInstance().resetJson();

        logging.AppLogger.EventLogger.logEvent("Start_Scan_Screen", null);

        setContentView(ResourceIdsSecondary.scanSerialLayout);

        Intent intent = getIntent();

        CentralCommissioningHelper.clearInstance();

        CentralUpgradeHelper.reset();
        AppLogger.setCurrentUserId(null);

        FirebaseAnalytics.getInstance(AppContext.getInstance().getContext()).logEvent("Scan_Screen_Init", new Bundle());

        // The session setting is reset unless the intent carries AP_OFF_TRIGGERED as true; a null
        // intent also resets it.
        boolean resetSetting = intent != null ? !intent.getBooleanExtra("AP_OFF_TRIGGERED", false) : true;
        resetSessionThen(resetSetting, this::handleExternalLink);
        CurrentLocationManager.getInstance().ensureLocation();

        titleView = findViewById(ResourceIdsPrimary.titleView);
        instructionsView = findViewById(ResourceIdsPrimary.instructionsView);

        setupToggleView();

        updateMenuItems();

        // Menu visibility depends on a do-not-show preference whose key differs in view-only mode.
        // The chatbot and send-logs mode each force the menu button to show.
        String doNotShowCheckBoxContent = LocaleProvider.getInstance().isViewOnly() ? "DO_NOT_SHOW_CHECK_BOX_VIEW_ONLY" : "DO_NOT_SHOW_CHECK_BOX";

        boolean isDoNotShowMe = getSharedPreferences("ACTIVATOR_SHARED",
                Context.MODE_PRIVATE).getBoolean(doNotShowCheckBoxContent, false);

        boolean showMenuButton = SupportManager.getInstance().isChatBotShown() ||
                ActivatorManager.getInstance().isSendLogsEnabled() ||
                !isDoNotShowMe;

        setMenuButtonVisible(showMenuButton);

        moreOptionsView = findViewById(ResourceIdsPrimary.moreOptionsView);
        moreOptionsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreOptionsView.setEnabled(false);
                Intent intent = new Intent(ScanSerialActivity.this, ScanMoreOptionsLoadingQrActivity.class);
                moreOptionsLauncher.launch(intent);
                moreOptionsView.setEnabled(true);
            }
        });

        setupSkipScanButton();

        scanLayout = findViewById(ResourceIdsPrimary.scanLayout);

        // Start the scan timer only outside send-logs and view-only modes
        if(!ActivatorManager.getInstance().isSendLogsEnabled() && !LocaleProvider.getInstance().isViewOnly()){
            scanStartTime = System.currentTimeMillis();
        }

        trackWelcomeToScanTime();

        scanView = findViewById(ResourceIdsPrimary.scanView);
        // The scanner accepts only QR codes and data matrices. savedInstanceState is passed in so
        // that state saved in onSaveInstanceState can be restored.
        scanView.setupCapture(this, intent, savedInstanceState, this, Arrays.asList(BarcodeFormat.QR_CODE, BarcodeFormat.DATA_MATRIX));

        UpdateWorkerListenable.scheduleDailyWorker();

        // Setting ready keeps onStart and onResume of this finishing instance from touching the
        // scanner.
        if (!CookieStore.getInstance().hasSessionCookie() && !LocaleProvider.getInstance().isViewOnly()) {
            ready = true;
            InverterActivator.getInstance().logout(ScanSerialActivity.this);
            finish();
            return;
        }

        boolean resumed = resumePreviousSessionIfNeeded();

        if (resumed)
            return;

        ConnectionTimer.getInstance().maybeShowRateUs(ScanSerialActivity.this);

    }

    /**
     * Releases the scanner after the base class has finished its teardown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (scanView != null)
            scanView.destroy();
    }

    /**
     * Only while the NorvoMex debugger flag is set: when the latest volume-up and volume-down
     * presses are at most 500 ms apart, the debug sheet opens and the key is not passed on. For
     * example, down at 20000 and up at 20300 are 300 apart, so the sheet opens.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (!NorvoMexInterceptor.debuggerActive) {
            return super.onKeyDown(keyCode, event);
        } else {

            if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) || (keyCode == KeyEvent.KEYCODE_VOLUME_UP)) {
                if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN){
                    volumeDownTime = event.getEventTime();
                }
                else {
                    volumeUpTime = event.getEventTime();
                }

                if (Math.abs(volumeUpTime - volumeDownTime) <= 500){
                    NorvoMexBottomSheet.show(getSupportFragmentManager());
                    return false;
                }

                return super.onKeyDown(keyCode, event);
            }
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The scanner is paused whenever the screen leaves the foreground.
        pauseScanner();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Scanning restarts only before a code has been accepted and only when
        // requestWifiPermissions returns true.
        if (!ready) {
            if (WifiUtils.requestWifiPermissions(this))
                resumeScanner();
        }
    }

    /**
     * The scanner writes its own state into the bundle that onCreate later hands to setupCapture.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (scanView != null)
            scanView.saveState(outState);
    }

    /**
     * Does nothing once ready is set. Otherwise it re-enables the buttons that disable themselves
     * on click, refreshes the labels and redraws the environment indicator.
     */
    @Override
    protected void onStart() {
        super.onStart();

        if (ready) {
            return;
        }

        if (moreOptionsView != null)
            moreOptionsView.setEnabled(true);

        if (skipScanView != null)
            skipScanView.setEnabled(true);

        updateStatusText();

        updateCustomEnvIndicator();
    }

    /**
     * Removes any indicator already present before adding a new one, so repeated calls never stack
     * indicators. A new indicator is added only outside view-only mode, when the last environment
     * that succeeded asks for an indication.
     */
    protected void updateCustomEnvIndicator() {
        LinearLayout customEnvContainer = (LinearLayout)findViewById(ViewIds.customEnvContainer);
        if (customEnvContainer == null) {
            return;
        }

        // First remove any existing indicator
        LinearLayout existingIndicator = customEnvContainer.findViewById(ResourceIdsPrimary.customEnvIndicatorRoot);
        if (existingIndicator != null) {
            customEnvContainer.removeView(existingIndicator);
        }

        // The environment is read for tester or normal builds according to
        // ActivatorPrefs.isSetappTester.
        Environment lastSucceededEnv = CustomAgileEnvironments.Companion.getLastSucceededEnvOnDisk(ActivatorPrefs.isSetappTester());

        // Only show the indicator when viewOnly is off
        if (LocaleProvider.getInstance().isViewOnly()) {
            if (existingIndicator != null) {
                customEnvContainer.removeView(existingIndicator);
            }
            return;
        }

        if (lastSucceededEnv.getShowIndication()) {
            // Inflate the custom environment indicator layout
            View indicatorView = getLayoutInflater().inflate(ResourceIdsSecondary.customEnvIndicatorLayout, null);

            // Remove from current parent if any
            if (indicatorView.getParent() != null) {
                ((ViewGroup)indicatorView.getParent()).removeView(indicatorView);
            }

            // Get the TextView and set its text
            TextView customEnvText = indicatorView.findViewById(ResourceIdsPrimary.customEnvIndicatorText);
            if (customEnvText != null) {
                // Uses the environment's own translation key; the fallback text is "Custom
                // Environment: " followed by the environment's translation.
                String environmentInfo = TranslationManagerKmm.INSTANCE.getString(
                    new TranslationKey(lastSucceededEnv.getIndicationKey(),
                                       "Custom Environment: " + lastSucceededEnv.getTranslation()),
                    null);
                customEnvText.setText(environmentInfo);
            }

            // Set wrap_content height so it only takes the space it needs
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
            // The view was inflated with a null parent, so its layout params are set here: full
            // width, with height fitted to the content.
            indicatorView.setLayoutParams(layoutParams);

            // Add it to the container
            customEnvContainer.addView(indicatorView);
        }
    }
}
