/*
 * Collects a device's serial number, part number, Wi-Fi password and activation string, either
 * typed in or filled from a QR payload fetched from a server, and hands them to the shared
 * SetAppSession for validation. Every validation outcome comes back through one
 * CredentialsListener, which marks the offending input with a translated error or, on success,
 * moves on through finishEntry. finishEntry chains an optional custom popup, a striping-length
 * dialog and then either a return to processing or a three-phase dialog followed by the Wi-Fi
 * search. The reEntering flag, read from the launching intent in onCreate, changes the subtitle,
 * the menu items, the analytics and whether activation state is refreshed. View updates from
 * callbacks are posted through the inherited handler.
 */
package com.evnelio.apps.activator.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evnelio.apps.activator.Views.ActivationHashInputView;
import com.evnelio.apps.activator.Views.WiFiPasswordInputView;
import com.evnelio.common.R;
import com.evnelio.common.models.QRData;
import com.evnelio.common.utils.DisplayUtils;
import com.evnelio.common.utils.AppLogger;
import com.evnelio.common.utils.QrUtils;
import com.evnelio.common.views.BottomActionView;
import com.evnelio.common.views.EnterSerialView;
import com.evnelio.common.views.PartNumberInputView;
import com.evnelio.setapp_lib.CustomPopup.CompletionHandlerCallBack;
import com.evnelio.setapp_lib.CustomPopup.CustomPopupManager;
import com.evnelio.setapp_lib.CustomPopup.CustomPopupScreenId;
import com.evnelio.setapp_lib.CustomPopup.SetAppPopupConditions;

import app.activation.MappingManager;
import app.activation.SetAppSession;

import activator.connection.ActivatorState;
import activator.connection.NetworkBinder;
import activator.connection.WifiUtils;

import core.AppContext;

import activator.dialogs.ViewListener;

import localization.CookieStore;
import localization.TranslationManager;

import app.resources.StripingLengthDialog;
import app.resources.ThreePhaseDialogHelper;
import app.resources.ResourceIdsPrimary;
import app.resources.ResourceIdsSecondary;

import translations.SetAppKmmTranslationsKeys;
import translations.TranslationManagerKmm;

/**
 * Activity where the user enters the serial number, part number, Wi-Fi password and activation string manually.
 * Also used to re-enter the details.
 */
public class EnterDeviceDetailsManually extends SetAppBaseActivity {
    /**
     * Intent extra key; a true boolean under it puts the screen in re-entry mode, read once in
     * onCreate before the views are built.
     */
    public static String RE_ENTERING_DETAILS_EXTRA = "RE_ENTERING_DETAILS";

    /**
     * Request code for openSearchingWifiForResult; onActivityResult does not compare it, so it
     * only tags the request.
     */
    private static int SEARCH_WIFI_REQUEST_CODE = 100;

    private boolean awaitingResult = false;

    private EnterSerialView serialInput;
    private PartNumberInputView partNumberInput;
    private WiFiPasswordInputView passwordInput;
    private ActivationHashInputView activationInput;
    private BottomActionView bottomActionView;
    private Button fetchButton;
    /**
     * Set once a fetched QR payload has been applied; finishEntry then skips logging the session
     * QR data. Nothing shown here sets it back to false.
     */
    private boolean fromBarcode = false;

    private boolean reEntering = false;

    private ScrollView scrollView;

    private TextView titleText;
    private TextView subtitleText;
    private TextView serialLabel;
    private TextView partNumberLabel;
    private TextView passwordLabel;
    private TextView activationLabel;

    /**
     * Registered as a field initializer because AndroidX requires registerForActivityResult before
     * the activity reaches STARTED. It launches the server fetch from submitSerial and routes the
     * result to handleScanResult.
     */
    private final androidx.activity.result.ActivityResultLauncher<Intent> scanLauncher =
            registerForActivityResult(new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(), result -> handleScanResult(result));

    /**
     * Shared by the manual Continue button and the fetched-QR path; each callback matches one
     * outcome of SetAppSession.submitCredentials, and most of them only flag the matching input
     * field.
     */
    private final SetAppSession.CredentialsListener credentialsListener = new SetAppSession.CredentialsListener() {
        @Override
        public void onValid() {
            // Even when the session accepts the credentials, the part number must also be mapped
            // in MappingManager unless the inherited suppressFinish is set. Example:
            // suppressFinish false and feature unmapped gives an error on the part number field,
            // no finishEntry and, outside re-entry, a refresh of the activation state.
            boolean valid = true;
            if (!EnterDeviceDetailsManually.this.suppressFinish && !MappingManager.getInstance().isCurrentFeatureMapped()) {
                EnterDeviceDetailsManually.this.partNumberInput.setAndShowError(TranslationManager.getInstance().translate("API_Activator_Unknown_Part_Number"));
                AppLogger.logError("Error: part number not found in mapping.");
                valid = false;
            }
            if (valid) {
                EnterDeviceDetailsManually.this.finishEntry();
            } else if (!EnterDeviceDetailsManually.this.reEntering) {
                EnterDeviceDetailsManually.this.refreshActivationState();
            }
        }

        @Override
        public void onUnsupportedPartNumber() {
            // The user sees the same message in both cases; only the log tells apart an unmapped
            // part number from a mapped one that still cannot proceed.
            EnterDeviceDetailsManually.this.partNumberInput.setAndShowError(TranslationManager.getInstance().translate("API_Activator_Enter_Details_Screen_Invalid_Part_Number__MAX_100"));
            if (!MappingManager.getInstance().isCurrentFeatureMapped()) {
                AppLogger.logError("Error: invalid part number (doesn't exist in mapping)");
            } else {
                AppLogger.logError("Error: unable to proceed with a non linux portia type");
            }
        }

        @Override
        public void onSsidMissing() {
        }

        @Override
        public void onInvalidSerial() {
            // Analytics is skipped during re-entry so that only first-time entry attempts are
            // counted, while the field error is shown in both modes.
            if (!EnterDeviceDetailsManually.this.reEntering) {
                Bundle portia_rma = new Bundle();
                portia_rma.putBoolean("portia_rma", false);
                EnterDeviceDetailsManually.this.analytics.logEvent("Enter_details_Invalid_SN", portia_rma);
            }
            EnterDeviceDetailsManually.this.serialInput.setAndShowError(TranslationManager.getInstance().translate("API_Activator_Enter_Details_Screen_Invalid_Serial_Number__MAX_40"));
        }

        @Override
        public void onInvalidPassword() {
            EnterDeviceDetailsManually.this.passwordInput.setAndShowError(TranslationManager.getInstance().translate("API_Activator_Enter_Details_Screen_Invalid_WiFi_Password__MAX_40"));
        }

        @Override
        public void onInvalidActivation() {
            // The rejected activation string goes to the debug log before the field is flagged.
            AppLogger.logDebug("InvalidActivationHash entered: " + EnterDeviceDetailsManually.this.activationInput.getActivationStr());
            EnterDeviceDetailsManually.this.activationInput.setAndShowError(TranslationManager.getInstance().translate("API_Activator_Enter_Details_Screen_Invalid_Activation__MAX_40"));
        }

        @Override
        public void onInvalidPartNumber() {
            // Same pattern as onInvalidSerial: count the event only outside re-entry, always flag
            // the part number field.
            if (!EnterDeviceDetailsManually.this.reEntering) {
                Bundle portia_rma = new Bundle();
                portia_rma.putBoolean("portia_rma", false);
                EnterDeviceDetailsManually.this.analytics.logEvent("Enter_details_Invalid_PN", portia_rma);
            }
            EnterDeviceDetailsManually.this.partNumberInput.setAndShowError(TranslationManager.getInstance().translate("API_Activator_Enter_Details_Screen_Invalid_Part_Number__MAX_100"));
        }
    };


    @Override
    protected String getScreenName() {
        return "Enter Device Details Manually";
    }


    @Override
    protected void refreshTexts() {
        super.refreshTexts();
        if (this.titleText != null) {
            this.titleText.setText(TranslationManager.getInstance().translate("API_Activator_Enter_Details_Screen_Title__MAX_45"));
        }
        if (this.subtitleText != null) {
            // Re-entry gets its own subtitle so the user knows the details are being entered
            // again.
            this.subtitleText.setText(this.reEntering ? TranslationManager.getInstance().translate("API_Activator_Enter_Details_Screen_Re_Entering_SubTitle__MAX_200") : TranslationManager.getInstance().translate("API_Activator_Enter_Details_Screen_SubTitle__MAX_200"));
        }
        if (this.serialLabel != null) {
            this.serialLabel.setText(TranslationManager.getInstance().translate("API_Activator_Enter_Details_Screen_Serial_Number__MAX_40"));
        }
        if (this.partNumberLabel != null) {
            this.partNumberLabel.setText(TranslationManager.getInstance().translate("API_Activator_Enter_Details_Screen_Part_Number__MAX_40"));
        }
        if (this.passwordLabel != null) {
            this.passwordLabel.setText(TranslationManager.getInstance().translate("API_Activator_Enter_Details_Screen_Wifi_Password__MAX_40"));
        }
        if (this.activationLabel != null) {
            this.activationLabel.setText(TranslationManager.getInstance().translate("API_Activator_Enter_Details_Screen_Activation__MAX_100"));
        }
        if (this.bottomActionView != null) {
            this.bottomActionView.setPrimaryButtonText(TranslationManager.getInstance().translate("API_Continue__max_30"));
        }
    }

    /**
     * Posts the change through the handler so callers on any thread can use it, and does nothing
     * when the button or handler is null. enabled sets clickability, while primary picks the
     * drawable and alpha: (false, true) keeps the full look while blocking clicks, and (false,
     * false) dims it to 0.5.
     */
    private void setFetchButtonEnabled(final boolean enabled, final boolean primary) {
        if (this.fetchButton != null && this.handler != null) {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    EnterDeviceDetailsManually.this.fetchButton.setEnabled(enabled);
                    EnterDeviceDetailsManually.this.fetchButton.setBackground(primary ? androidx.core.content.ContextCompat.getDrawable(AppContext.getInstance().getContext(), R.drawable.primary_button) : androidx.core.content.ContextCompat.getDrawable(AppContext.getInstance().getContext(), R.drawable.button_disabled));
                    EnterDeviceDetailsManually.this.fetchButton.setAlpha(primary ? 1.0f : 0.5f);
                }
            });
        }
    }

    /**
     * Synchronized, and the button is disabled first, so a second tap cannot start a second fetch.
     * Only a non-empty serial that QrUtils accepts as an inverter serial is sent to
     * FetchQrDataFromServerActivity; any other input re-enables the button and flags the serial
     * field.
     */
    private synchronized void submitSerial() {
        setFetchButtonEnabled(false, true);
        String serialNumber = this.serialInput.getFullSerialNumber();
        if ((!TextUtils.isEmpty(serialNumber)) && (QrUtils.isInverterSerial(serialNumber))) {
            // The NetworkBinder binding is released before the fetch activity starts.
            NetworkBinder.getInstance().releaseBinding();
            Intent intent = new Intent(EnterDeviceDetailsManually.this, FetchQrDataFromServerActivity.class);
            intent.putExtra("SERIAL", serialNumber);
            scanLauncher.launch(intent);
        } else {
            setFetchButtonEnabled(true, true);
            this.serialInput.setAndShowError(TranslationManager.getInstance().translate("API_Activator_Enter_Details_Screen_Invalid_Serial_Number__MAX_40"));
        }
    }

    /**
     * Must run after reEntering is read, because the About and Settings menu items are hidden
     * during re-entry, and before any input field is used, since it assigns them all.
     */
    private void setupViews() {
        setContentView(ResourceIdsSecondary.activity_enter_device_details_manually);

        setMenuButtonVisible(true);
        getMenuController().setAboutMenuItem(!this.reEntering);
        getMenuController().setSettingsMenuItem(!this.reEntering);

        this.fetchButton = findViewById(ResourceIdsPrimary.fetch_from_server_button);
        // This text comes from the KMM translation manager and is set only here, so refreshTexts
        // does not update it.
        this.fetchButton.setText(TranslationManagerKmm.INSTANCE.getString(new SetAppKmmTranslationsKeys().getAPI_Activator_Enter_Details_Screen_Fetch_From_Server_Button(), null));
        this.fetchButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                EnterDeviceDetailsManually.this.submitSerial();
            }
        });
        // The server fetch is offered only when CookieStore holds a session cookie; otherwise the
        // button is gone and only manual entry remains.
        this.fetchButton.setVisibility(CookieStore.getInstance().hasSessionCookie() ? View.VISIBLE : View.GONE);
        setFetchButtonEnabled(true, true);

        this.scrollView = findViewById(ResourceIdsPrimary.scroll_view);
        this.titleText = findViewById(ResourceIdsPrimary.title);
        this.subtitleText = findViewById(ResourceIdsPrimary.subtitle);
        this.serialLabel = findViewById(ResourceIdsPrimary.serial_number_label);
        this.passwordLabel = findViewById(ResourceIdsPrimary.wifi_password_label);
        this.partNumberLabel = findViewById(ResourceIdsPrimary.part_number_label);
        this.partNumberInput = findViewById(ResourceIdsPrimary.part_number_input);
        this.passwordInput = findViewById(ResourceIdsPrimary.wifi_password_input);
        this.activationLabel = findViewById(ResourceIdsPrimary.activation_label);
        this.activationInput = findViewById(ResourceIdsPrimary.activation_input);
        this.serialInput = findViewById(ResourceIdsPrimary.serial_number_input);
        // Re-evaluated on every edit: a serial that QrUtils reports as EVSA hides the activation
        // label and field, and any other serial shows them again.
        this.serialInput.setInputChangeListener(new EnterSerialView.InputChangeListener() {
            @Override
            public void onInputChanged(String newInput) {
                boolean evsa = QrUtils.isEvsaSerial(EnterDeviceDetailsManually.this.serialInput.getFullSerialNumber());
                EnterDeviceDetailsManually.this.activationLabel.setVisibility(evsa ? View.GONE : View.VISIBLE);
                EnterDeviceDetailsManually.this.activationInput.setVisibility(evsa ? View.GONE : View.VISIBLE);
            }
        });
        this.passwordInput.setToggleAvailable(false);
        this.bottomActionView = findViewById(ResourceIdsPrimary.bottom_action_view);
        // Continue hides the keyboard, logs the attempt and submits the current field contents;
        // the result arrives asynchronously on credentialsListener.
        this.bottomActionView.setViewListener(new ViewListener() {
            @Override
            public void onPrimaryButtonClick() {
                AppLogger.logDebug("clicked on continue button");
                DisplayUtils.hideKeyboardFromView(EnterDeviceDetailsManually.this.scrollView);
                Bundle portia_rma = new Bundle();
                portia_rma.putBoolean("portia_rma", false);
                EnterDeviceDetailsManually.this.analytics.logEvent("Enter_details_Attempt", portia_rma);
                // The prefixed serial fills the argument in which the QR path passes the SSID.
                SetAppSession.getInstance().submitCredentials(SetAppSession.ReplacementMode.SETAPP, EnterDeviceDetailsManually.this.serialInput.getFullSerialNumber(), EnterDeviceDetailsManually.this.serialInput.getPrefixedSerial(true), EnterDeviceDetailsManually.this.passwordInput.getPassword(), EnterDeviceDetailsManually.this.partNumberInput.getPartNumber(), EnterDeviceDetailsManually.this.activationInput.getActivationStr(), EnterDeviceDetailsManually.this.credentialsListener);
            }
        });
    }

    /**
     * A null result is ignored and leaves the button as it was. RESULT_OK with a BARCODE extra is
     * applied as a QR payload, and a cancel or a missing extra re-enables the fetch button so the
     * user can retry.
     */
    private void handleScanResult(androidx.activity.result.ActivityResult result) {
        if (result != null) {
            if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null && result.getData().hasExtra("BARCODE")) {
                String barcode = result.getData().getStringExtra("BARCODE");
                this.handleScannedCode(barcode, com.google.zxing.BarcodeFormat.QR_CODE);
            } else {
                setFetchButtonEnabled(true, true);
            }
        }
    }

    // handle QR scan / Fetch result
    private void handleScannedCode(String msg, com.google.zxing.BarcodeFormat format) {
        // The fetch button is dimmed and disabled once a payload is applied, and no shown path
        // re-enables it afterwards.
        setFetchButtonEnabled(false, false);
        final QRData qrData = QrUtils.parseWifiQrData(msg);
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                // Runs on the handler because it changes views; the serial field is locked even
                // though the payload's serial is submitted directly rather than through the field.
                EnterDeviceDetailsManually.this.fromBarcode = true;
                EnterDeviceDetailsManually.this.serialInput.disable();

                // The part number is applied only if QrUtils accepts its format; otherwise the
                // field stays editable for manual entry. Each field is cleared before being set,
                // so no earlier text survives.
                if (QrUtils.isPartNumber(qrData.getPartNumber())) {
                    EnterDeviceDetailsManually.this.partNumberInput.clearInput();
                    EnterDeviceDetailsManually.this.partNumberInput.setInput(qrData.getPartNumber());
                    EnterDeviceDetailsManually.this.partNumberInput.maskInput();
                    EnterDeviceDetailsManually.this.partNumberInput.disable();
                }
                // An empty password or activation string in the payload leaves that field as the
                // user left it, still editable.
                if (!TextUtils.isEmpty(qrData.getPassword())) {
                    EnterDeviceDetailsManually.this.passwordInput.clear();
                    EnterDeviceDetailsManually.this.passwordInput.setInput(qrData.getPassword());
                    EnterDeviceDetailsManually.this.passwordInput.maskPassword();
                    EnterDeviceDetailsManually.this.passwordInput.disable();
                }
                if (!TextUtils.isEmpty(qrData.getActivationString())) {
                    EnterDeviceDetailsManually.this.activationInput.clear();
                    EnterDeviceDetailsManually.this.activationInput.setInput(qrData.getActivationString());
                    EnterDeviceDetailsManually.this.activationInput.maskInput();
                    EnterDeviceDetailsManually.this.activationInput.disable();
                }
                // The raw payload values are submitted, not the field contents, so the serial and
                // SSID come straight from the QR data.
                SetAppSession.getInstance().submitCredentials(SetAppSession.ReplacementMode.SETAPP, qrData.getSerialNumber(), qrData.getSsid(), qrData.getPassword(), qrData.getPartNumber(), qrData.getActivationString(), EnterDeviceDetailsManually.this.credentialsListener);
            }
        });
    }

    /**
     * Synchronized and guarded by the inherited ready flag, so repeated onValid callbacks start
     * the popup chain only once; a finishing activity is also skipped.
     */
    private synchronized void finishEntry() {
        if (!this.ready && !isFinishing()) {
            this.ready = true;
            QRData qrData = SetAppSession.getInstance().getQRData();
            // The session QR data is logged only for manual entry; a fetched payload is not logged
            // here.
            if (qrData != null && !this.fromBarcode) {
                AppLogger.logDebug(qrData.toString());
            }
            // Re-entry while already on the inverter network goes back to ProcessingActivity after
            // the popups; CLEAR_TOP removes any activities above an existing ProcessingActivity in
            // the back stack.
            if (reEntering && WifiUtils.isConnectedToInverterNetwork()) {
                showPopupThen(true, new CompletionHandlerCallBack() {
                    @Override
                    public void completionHandler() {
                        Intent processingIntent = new Intent(EnterDeviceDetailsManually.this, ProcessingActivity.class);
                        processingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        EnterDeviceDetailsManually.this.launchIntentFinishing(processingIntent);
                    }
                });
            } else {
                // The normal path shows the three-phase dialog if needed; when the helper returns
                // false no dialog is shown, so the Wi-Fi search opens at once, and when it returns
                // true its dismiss callback opens the search.
                showPopupThen(false, new CompletionHandlerCallBack() {
                    @Override
                    public void completionHandler() {
                        if (!showThreePhaseDialogIfNeeded()) {
                            openWifiSearch();
                        }
                    }
                });
                // Success is logged right away, without waiting for the popups to close.
                Bundle portia_rma = new Bundle();
                portia_rma.putBoolean("portia_rma", false);
                this.analytics.logEvent("Enter_details_Succeeded", portia_rma);
            }
        }
    }

    /**
     * The popup screen id depends on the branch. Dismissing the popup leads to the striping-length
     * check for the session's part number, and only that dialog's dismissal runs
     * completionHandler, so the next step waits for both. The popup can also redirect to the scan
     * screen with the access point off, or, in the activation branch only, to the Wi-Fi search.
     */
    private void showPopupThen(boolean fromActivation, final CompletionHandlerCallBack completionHandler) {
        String screenId = CustomPopupScreenId.Enter_Details_Screen_From_Scan;
        if (fromActivation) {
            screenId = CustomPopupScreenId.Enter_Details_Screen_From_Activation;
        }
        SetAppPopupConditions conditions = new SetAppPopupConditions(null, screenId, null);
        CustomPopupManager.getInstance().showCustomPopUpIfNeeded(conditions, EnterDeviceDetailsManually.this, new CustomPopupManager.CustomPopupManagerInterface() {
            @Override
            public void onDismiss() {
                new StripingLengthDialog().showIfNeeded(EnterDeviceDetailsManually.this, SetAppSession.getInstance().getPartNumber(), new StripingLengthDialog.DismissCallback() {
                    @Override
                    public void onDismissed() {
                        if (completionHandler != null) {
                            completionHandler.completionHandler();
                        }
                    }
                });
            }

            @Override
            public void startScanScreen() {
                EnterDeviceDetailsManually.this.openScanScreenWithApOff(fromActivation);
            }

            @Override
            public void startWiFiConnection() {
                // From the scan branch this request is ignored and the flow continues only through
                // onDismiss.
                if (fromActivation) {
                    EnterDeviceDetailsManually.this.openSearchingWifi();
                }
            }
        });
    }

    private void openWifiSearch() {
        // Every Wi-Fi search started from this screen uses the same request code.
        openSearchingWifiForResult(SEARCH_WIFI_REQUEST_CODE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        refreshTexts();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (!this.reEntering) {
            ActivatorState.getInstance().setInProgress(false);
            refreshActivationState();
        }
        this.awaitingResult = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            // Must be read before setupViews, which uses it for the menu items.
            this.reEntering = intent.getBooleanExtra(RE_ENTERING_DETAILS_EXTRA, false);
        }
        setupViews();
        if (this.reEntering) {
            // Re-entry with valid session credentials pre-fills all four fields and locks the
            // serial and password so that only the part number and activation can change.
            // substring(1) drops the first character of the stored serial, so a stored "A123"
            // shows as "123", and the stored serial must not be empty.
            if (SetAppSession.getInstance().isValidCredentials()) {
                this.serialInput.disable();
                this.passwordInput.disable();
                this.serialInput.setInputText(SetAppSession.getInstance().getSerialNumber().substring(1));
                this.passwordInput.setInput(SetAppSession.getInstance().getPassword());
                this.partNumberInput.setInput(SetAppSession.getInstance().getPartNumber());
                this.activationInput.setInput(SetAppSession.getInstance().getActivationString());
                return;
            }
            // Re-entry returns before refreshActivationState whether or not the credentials were
            // valid; invalid ones leave the fields empty.
            return;
        }
        refreshActivationState();
    }

    /**
     * Returns whether the helper showed a dialog. When it did, the Wi-Fi search opens on dismissal
     * only if the activity is not finishing and the session credentials are still valid.
     */
    protected boolean showThreePhaseDialogIfNeeded() {
        return new ThreePhaseDialogHelper().showIfNeeded(this, new ThreePhaseDialogHelper.DialogCallback() {
            @Override
            public void onDismissed() {
                if (!isFinishing() && SetAppSession.getInstance().isValidCredentials()) {
                    openWifiSearch();
                }
            }
        });
    }
}
