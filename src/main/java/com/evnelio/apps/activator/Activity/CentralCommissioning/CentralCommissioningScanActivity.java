/*
 * Runs the scanner used to pick each follower device during central commissioning, and tracks
 * progress against the follower list held by CentralCommissioningHelper. Each decoded QR or Data
 * Matrix code goes through SetAppSession.processScannedCode. A valid code is accepted only if its
 * serial is a listed follower that has not already succeeded; it is then recorded, reported to BI
 * and analytics, and followed by an optional custom popup. When that popup is dismissed, the flow
 * either connects to the device over Wi-Fi or, for a scan-only follower, jumps to the summary
 * screen. The continue button ends the follower round and hands over to the summary with the
 * leader's QR data loaded, and it is pressed automatically when every follower is already
 * processed.
 */
package com.evnelio.apps.activator.Activity.CentralCommissioning;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.evnelio.apps.activator.Activity.CentralCommissioning.CentralCommissioningProcessingSummaryActivity.ProcessingSummaryState;
import com.evnelio.apps.activator.Activity.SetAppBaseActivity;
import com.evnelio.common.R;
import com.evnelio.common.models.BottomSheetPageData;
import com.evnelio.common.models.QRData;
import com.evnelio.common.utils.AppLogger;
import com.evnelio.common.utils.PagerBottomSheet;
import com.evnelio.kmmsharedmodule.SetAppBi.SetAppBiJson;
import com.evnelio.setapp_lib.CustomPopup.CompletionHandlerCallBack;
import com.evnelio.setapp_lib.CustomPopup.CustomPopupManager;
import com.evnelio.setapp_lib.CustomPopup.CustomPopupScreenId;
import com.evnelio.setapp_lib.CustomPopup.SetAppPopupConditions;
import com.evnelio.setapp_lib.Views.ScanSerialView;

import java.util.ArrayList;
import java.util.Arrays;

import activator.popup.DeviceIdentity;

import activator.dialogs.MessageDialog;

import activator.connection.WifiUtils;

import app.session.SessionHolder;

import app.resources.DrawableIds;
import app.activation.MappingManager;
import app.activation.SetAppSession;

import app.resources.CentralCommissioningHelper;
import app.resources.InvalidQrDialogs;
import app.resources.ResourceIdsPrimary;
import app.resources.ResourceIdsSecondary;
import app.resources.SetAppBiManager;

import localization.MessageDisplay;
import localization.TranslationManager;

public class CentralCommissioningScanActivity extends SetAppBaseActivity implements scan.ScanListener {

    private ScanSerialView scanView;
    private TextView titleView, helpView, continueButton, completedView, succeededView;
    /**
     * Kept so that an open help sheet is dismissed before another one is shown.
     */
    private PagerBottomSheet helperSheet;
    private LinearLayout contentLayout;
    /**
     * Holds the last follower dialog so that a visible one is dismissed before a new one replaces
     * it.
     */
    private MessageDialog popupDialog;

    @Override
    protected String getScreenName() {
        return "Central Commissioning Scan Serial";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceIdsSecondary.scanLayout);
        getMenuController().setAboutMenuItem(true);
        getMenuController().setSettingsMenuItem(true);
        CentralCommissioningHelper.getInstance().setActive(true);

        // BI data starts empty on each entry to this screen, and updateSetAppBi fills it again
        // after a valid scan.
        SetAppBiManager.getInstance().resetJson();
        final Intent intent = getIntent();
        // No device is tied to the log until a valid scan sets the uppercase serial as the user
        // id.
        AppLogger.setCurrentUserId(null);

        refreshActivationState();

        titleView = findViewById(ResourceIdsPrimary.scanTitle);
        titleView.setText(TranslationManager.getInstance().translate("API_Activator_Scan_Serial_Title"));

        completedView = findViewById(ResourceIdsPrimary.completedText);

        succeededView = findViewById(ResourceIdsPrimary.succeededText);

        continueButton = findViewById(ResourceIdsPrimary.continueButton);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled at once so that a second tap cannot run this handler again while the
                // screen is still up. onStart enables the button again when the screen returns.
                continueButton.setEnabled(false);

                AppLogger.logDebug("continuing with processed slaves.");
                // Finishing is called before the counts are read for analytics and before the
                // leader QR data is loaded into the session: the leader is next.
                CentralCommissioningHelper.getInstance().finishProcessing();

                Bundle bundle = new Bundle();
                // In this event, slaves is the expected follower count and x is the number of
                // processed serials.
                bundle.putInt("slaves", CentralCommissioningHelper.getInstance().getSlaveCount());
                bundle.putInt("x", CentralCommissioningHelper.getInstance().getProcessedSerials().size());
                analytics.logEvent("CC_Continue_With", bundle);

                QRData masterQR = CentralCommissioningHelper.getInstance().getMasterQrData();
                SetAppSession.getInstance().setData(masterQR);

                // If the stored leader data is invalid, the commissioning state is dropped and the
                // regular scan screen opens instead of the summary.
                if (SetAppSession.getInstance().isValidCredentials()) {
                    Intent intent = new Intent(CentralCommissioningScanActivity.this, CentralCommissioningProcessingSummaryActivity.class);
                    // FINISHED_NO_INDICATIONS makes the summary hide the per-device result and
                    // lead on to the leader.
                    intent.putExtra(CentralCommissioningProcessingSummaryActivity.ProcessingSummaryState.class.getName(), ProcessingSummaryState.FINISHED_NO_INDICATIONS);
                    launchIntentFinishing(intent);

                } else {
                    AppLogger.logError("QR data stored is not valid, can't connect to master inverter");
                    MessageDisplay.getInstance().showMessage(TranslationManager.getInstance().translate("API_Error_Something_Went_Wrong"), 1);
                    CentralCommissioningHelper.clearInstance();

                    openScanScreen();
                }
            }
        });

        contentLayout = findViewById(ResourceIdsPrimary.contentLayout);

        helpView = findViewById(ResourceIdsPrimary.helpText);
        helpView.setText(TranslationManager.getInstance().translate("API_Activator_Scan_Serial_Help_Text"));
        helpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSerialHelp();
            }
        });

        scanView = findViewById(ResourceIdsPrimary.scanSerialView);
        // Only QR and Data Matrix codes are decoded.
        scanView.setupCapture(this, intent, savedInstanceState, this, Arrays.asList(BarcodeFormat.QR_CODE, BarcodeFormat.DATA_MATRIX));

        // For example, with 4 followers and 4 processed serials, scanning is skipped and continue
        // is triggered at once.
        boolean allSlavesAlreadyProcessed = CentralCommissioningHelper.getInstance().getProcessedSerials().size() >= CentralCommissioningHelper.getInstance().getSlaveCount();
        if (allSlavesAlreadyProcessed) {
            AppLogger.logDebug("all slaves finished processing -> continuing to summary screen.");
            continueButton.callOnClick();
        }
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The scanner is restarted here only when requestWifiPermissions reports that the
        // permissions are granted.
        if (WifiUtils.requestWifiPermissions(this)){
            restartScanner();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (scanView != null) scanView.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (scanView != null) scanView.destroy();
    }

    private void restartScanner() {
        if (scanView != null) scanView.restartScan();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Re-enables continue after its click handler disabled it.
        if (continueButton != null) continueButton.setEnabled(true);

        updateStatusText();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);

        if (scanView != null) scanView.saveState(bundle);
    }

    @Override
    public synchronized void onScanResult(final String serial, final BarcodeFormat format) {
        if (!ready && !TextUtils.isEmpty(serial)) {
            SetAppSession.getInstance().processScannedCode(SetAppSession.ReplacementMode.SETAPP, serial, format, new SetAppSession.ScanResultListener() {
                @Override
                public void onValid() {
                    // The check uses the serial parsed into the session, not the raw code. A
                    // serial that is not a follower gets the unknown-follower dialog, an already
                    // succeeded follower gets its own dialog, and only the rest go on.
                    if (!CentralCommissioningHelper.getInstance().isSlaveSerial(SetAppSession.getInstance().getSerialNumber()))
                    {
                        showUnknownFollowerDialog(serial);

                    } else if (CentralCommissioningHelper.getInstance().wasSerialSucceeded(SetAppSession.getInstance().getSerialNumber()))
                    {
                        showAlreadySucceededDialog(serial);

                    } else
                    {
                        handleValidScanAction();
                    }
                }

                @Override
                public void onUnrecognizedDataMatrix() {
                    // Each rejected code shows a dialog, and dismissing it restarts the scanner so
                    // that the next code can be read.
                    InvalidQrDialogs.showInvalidQrDialog(CentralCommissioningScanActivity.this, serial, new InvalidQrDialogs.DismissCallback() {
                        @Override
                        public void onDismiss() {
                            restartScanner();
                        }
                    });
                }

                @Override
                public void onLinuxReplacementScanned() {
                    InvalidQrDialogs.showWrongStickerDialog(CentralCommissioningScanActivity.this, serial, new InvalidQrDialogs.DismissCallback() {
                        @Override
                        public void onDismiss() {
                            restartScanner();
                        }
                    });
                }

                @Override
                public void onUnsupportedDataMatrix() {
                    InvalidQrDialogs.showUnsupportedBarcodeDialog(CentralCommissioningScanActivity.this, serial, new InvalidQrDialogs.DismissCallback() {
                        @Override
                        public void onDismiss() {
                            restartScanner();
                        }
                    });
                }

                @Override
                public void onScanError(SetAppSession.ScanError error) {
                    InvalidQrDialogs.showScanError(error, CentralCommissioningScanActivity.this, serial, new InvalidQrDialogs.DismissCallback() {
                        @Override
                        public void onDismiss() {
                            restartScanner();
                        }
                    });
                }
            });
        }
    }

    private void handleValidScanAction() {
        // Unless suppressFinish is set, a device whose feature is not mapped is refused with an
        // error, and scanning resumes without recording the serial.
        if (!suppressFinish && !MappingManager.getInstance().isCurrentFeatureMapped()) {
            refreshActivationState();

            String error = TranslationManager.getInstance().translate("API_Activator_Unknown_Part_Number");
            AppLogger.logError("Error:" + error);
            MessageDisplay.getInstance().showMessage(error, 1);
            restartScanner();
        } else {
            // A follower already in the helper's succeeded set is treated as scan-only. It is
            // recorded as such and later skips the Wi-Fi connection.
            boolean isScanOnly = CentralCommissioningHelper.getInstance().isSucceededSerial(SetAppSession.getInstance().getSerialNumber());
            CentralCommissioningHelper.getInstance().recordSerial(SetAppSession.getInstance().getSerialNumber(), isScanOnly);
            updateStatusText();
            updateSetAppBi();
            AppLogger.setCurrentUserId(SetAppSession.getInstance().getSerialNumber().toUpperCase());

            // From here on, onScanResult ignores further codes.
            ready = true;
            Bundle bundle = new Bundle();
            analytics.logEvent("Scan_Scanned_QR_Success", bundle);

            SessionHolder.instance.clear();

            // Navigation waits for the popup manager's dismissal callback. The popup's own actions
            // may instead open the scan screen or the Wi-Fi search directly.
            showScanCompletionPopup(new CompletionHandlerCallBack() {
                @Override
                public void completionHandler() {
                    if (isScanOnly) {
                        onScanOnlyCompletion();
                    } else {
                        openSearchingWifiWithFlags(false, false);
                    }
                }
            });
        }
    }

    /**
     * Records the serial as scan-only once more and opens the summary. The state sent depends on
     * whether every follower has now been processed.
     */
    private void onScanOnlyCompletion() {
        AppLogger.logDebug("scan_only device scanned : " + SetAppSession.getInstance().getSerialNumber());

        CentralCommissioningHelper.getInstance().recordSerial(SetAppSession.getInstance().getSerialNumber(), true);

        Bundle bundle = new Bundle();
        bundle.putString("sn", SetAppSession.getInstance().getSerialNumber());
        analytics.logEvent("CC_Scan_Only_Slave_Succeeded", bundle);

        Intent intent = new Intent(this, CentralCommissioningProcessingSummaryActivity.class);
        // For example, 3 followers and 3 processed give FINISHED_LAST_SLAVE_SCAN_ONLY, which leads
        // to the leader. With 2 processed it gives SINGLE_SLAVE_SCAN_ONLY_SUCCESS, which comes
        // back to this screen.
        boolean isLastSlave = CentralCommissioningHelper.getInstance().getProcessedSerials().size() >= CentralCommissioningHelper.getInstance().getSlaveCount();
        intent.putExtra(CentralCommissioningProcessingSummaryActivity.ProcessingSummaryState.class.getName(), isLastSlave ? ProcessingSummaryState.FINISHED_LAST_SLAVE_SCAN_ONLY : ProcessingSummaryState.SINGLE_SLAVE_SCAN_ONLY_SUCCESS);
        launchIntentFinishing(intent);
    }

    /**
     * Shown when the scanned serial is not in the follower list. Analytics tells scanning the
     * leader itself apart from scanning an unrelated device, while the user sees the same dialog
     * either way.
     */
    private void showUnknownFollowerDialog(String serial) {
        AppLogger.logDebug("onScanningSerialNotInFollowerList: " + serial);
        Bundle bundle = new Bundle();
        bundle.putString("sn", SetAppSession.getInstance().getSerialNumber());
        analytics.logEvent(CentralCommissioningHelper.getInstance().isMasterSerial(SetAppSession.getInstance().getSerialNumber()) ? "CC_Scan_Leader" : "CC_Unknown_Device", bundle);

        if (popupDialog != null && popupDialog.isShowing()) popupDialog.dismiss();
        popupDialog = new MessageDialog.Builder(this)
                .setTitle(TranslationManager.getInstance().translate("API_Activator_CentralCommissioning_Dialog_Title__MAX_30"))
                .setBody(TranslationManager.getInstance().translate("API_Activator_CentralCommissioning_Unknown_Follower_Dialog_Body__MAX_150"))
                .setPrimaryText(TranslationManager.getInstance().translate("API_Dialog_OK"))
                .setPrimaryButton(md -> onUnknownFollowerDismissed(md))
                .show();
    }

    /**
     * Dismissal refreshes the activation state and resumes scanning. Since ready was never set,
     * the next code is accepted.
     */
    private void onUnknownFollowerDismissed(MessageDialog md) {
        md.dismiss();
        refreshActivationState();
        restartScanner();
    }

    /**
     * Shown when the scanned follower has already succeeded, so it is neither recorded nor
     * connected again.
     */
    private void showAlreadySucceededDialog(String serial) {
        AppLogger.logDebug("onScanningSerialNotInFollowerList: " + serial);
        Bundle bundle = new Bundle();
        bundle.putString("sn", SetAppSession.getInstance().getSerialNumber());
        analytics.logEvent("CC_Already_Succeeded", bundle);

        if (popupDialog != null && popupDialog.isShowing()) popupDialog.dismiss();
        popupDialog = new MessageDialog.Builder(this)
                .setTitle(TranslationManager.getInstance().translate("API_Activator_CentralCommissioning_Dialog_Title__MAX_30"))
                .setBody(TranslationManager.getInstance().translate("API_Activator_CentralCommissioning_Already_Succeeded_Dialog_Body__MAX_150"))
                .setPrimaryText(TranslationManager.getInstance().translate("API_Dialog_OK"))
                .setPrimaryButton(md -> onAlreadySucceededDismissed(md))
                .show();
    }

    private void onAlreadySucceededDismissed(MessageDialog md) {
        md.dismiss();
        refreshActivationState();
        restartScanner();
    }

    /**
     * Scan listener callback: any reported change restarts scanning.
     */
    @Override
    public void onChanged() {
        restartScanner();
    }

    @Override
    protected void updateStatusText() {
        super.updateStatusText();

        if (titleView != null) titleView.setText(TranslationManager.getInstance().translate("API_Activator_Scan_Serial_Title"));

        if (helpView != null) helpView.setText(TranslationManager.getInstance().translate("API_Activator_Scan_Serial_Help_Text"));

        if (completedView != null) completedView.setText(TranslationManager.getInstance().formatText("API_Activator_CentralCommissioning_Completed__MAX_40", String.valueOf(CentralCommissioningHelper.getInstance().getProcessedSerials().size()), String.valueOf(CentralCommissioningHelper.getInstance().getSlaveCount())));

        if (succeededView != null) succeededView.setText(TranslationManager.getInstance().formatText("API_Activator_CentralCommissioning_Succeeded__MAX_70", String.valueOf(CentralCommissioningHelper.getInstance().getSucceededSerials().size())));

        if (continueButton != null) {
            // For example, with 4 followers and 2 processed, the label uses the continue-with-only
            // text with 2. At 4 of 4 it uses the plain continue-with text.
            boolean allSlavesProcessed = CentralCommissioningHelper.getInstance().getProcessedSerials().size() >= CentralCommissioningHelper.getInstance().getSlaveCount();
            continueButton.setText(allSlavesProcessed ? TranslationManager.getInstance().formatText("API_Activator_CentralCommissioning_Continue_With__MAX_90", String.valueOf(CentralCommissioningHelper.getInstance().getProcessedSerials().size())) :
                    TranslationManager.getInstance().formatText("API_Activator_CentralCommissioning_Continue_With_Only__MAX_90", String.valueOf(CentralCommissioningHelper.getInstance().getProcessedSerials().size())));
        }
    }

    public void showSerialHelp() {
        if (helperSheet != null) helperSheet.dismiss();
        ArrayList<BottomSheetPageData> lock = new ArrayList<>();

        lock.add(new BottomSheetPageData((TranslationManager.getInstance().translate("API_Show_Me_What_To_Scan_Non_Lcd_Inverter__MAX_40")), DrawableIds.nonLcdInverterSticker));

        // The sheet is sized to fit below the succeeded line: the content height minus that view's
        // bottom minus 50 px, for example 1200 - 400 - 50 = 750. Both values are read from the
        // views as they are laid out.
        int availableHeight = contentLayout.getHeight() - succeededView.getBottom() - 50;

        helperSheet = PagerBottomSheet.newInstanceWithCloseImage(availableHeight, lock, R.drawable.ic_close_blue);
        helperSheet.show(getSupportFragmentManager(), "serial_helper_dialog_fragment");
    }

    /**
     * Writes the central commissioning fields into the BI JSON after the activation data is
     * cleared. The device is flagged as leader when its serial equals the leader's ignoring case,
     * for example ab12 against AB12, and as follower otherwise.
     */
    void updateSetAppBi() {
        SetAppBiManager.getInstance().setActivationData(null, null);

        String leaderSN = CentralCommissioningHelper.getInstance().getMasterQrData().getSerialNumber();
        SetAppBiJson json = SetAppBiManager.getInstance().getJson();
        json.setLeader_sn(leaderSN);
        json.setCentral_commissioning_flow(true);

        if (SetAppSession.getInstance().getSerialNumber().equalsIgnoreCase(leaderSN)) {
            json.set_follower(false);
            json.set_leader(true);

        } else {
            json.set_follower(true);
            json.set_leader(false);
        }
    }

    /**
     * Asks CustomPopupManager for any popup configured for the central commissioning scan screen.
     * The given callback runs only on dismissal, and a null callback is skipped.
     */
    private void showScanCompletionPopup(CompletionHandlerCallBack callback) {
        SetAppPopupConditions conditions = new SetAppPopupConditions(null, CustomPopupScreenId.Central_Commissioning_Scan_Screen, DeviceIdentity.cachedIdentity);

        CustomPopupManager.getInstance().showCustomPopUpIfNeeded(conditions, this, new CustomPopupManager.CustomPopupManagerInterface() {
            @Override
            public void startScanScreen() {
                openScanScreen();
            }

            @Override
            public void startWiFiConnection() {
                openSearchingWifi();
            }

            @Override
            public void onDismiss() {
                if (callback != null) {
                    callback.completionHandler();
                }
            }
        });
    }
}
