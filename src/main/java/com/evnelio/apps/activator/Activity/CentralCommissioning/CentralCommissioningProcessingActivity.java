/*
 * Runs one central commissioning step for a scanned unit: it polls the portia's identity status,
 * settles the IRA model, chooses firmware, uploads and executes it, and then opens a summary
 * screen. If the helper already holds a completed upload for the session's serial number, polling
 * is skipped. The code then posts a scan completed notice, retrying every 600 ms, and opens the
 * web view at the helper's base path. Poll failures share one error clock: the first failure
 * stamps errorStartMillis and a good response clears it. Once more than 30 seconds pass without a
 * good response, the next scheduling step shows the error dialog instead of polling again. The
 * dialog's OK button records a failed result and moves on to the summary.
 */
package com.evnelio.apps.activator.Activity.CentralCommissioning;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.evnelio.apps.activator.Activity.Ira.IraSelectModelActivity;
import com.evnelio.apps.activator.Activity.SetAppBaseActivity;
import com.evnelio.apps.activator.Views.ProcessUpdateTopView;
import activator.connection.FirmwareUtils;
import activator.dialogs.MessageDialog;
import activator.popup.ActivationStatus;
import activator.popup.DeviceIdentity;
import activator.popup.FirmwareVersionInfo;
import activator.popup.IdentityStatus;
import activator.popup.InverterModel;
import app.activation.MappingManager;
import app.activation.PortiaManager;
import app.activation.FirmwareUploadTask;
import app.activation.ServiceClient;
import app.activation.SetAppSession;
import app.cert.Description;
import app.device.Version;
import app.resources.ResourceIdsPrimary;
import app.resources.ResourceIdsSecondary;
import app.resources.CentralCommissioningHelper;
import app.session.SessionHolder;
import localization.TranslationManager;
import com.evnelio.common.utils.AppLogger;
import com.evnelio.setapp_lib.CustomPopup.CompletionHandlerCallBack;
import com.evnelio.setapp_lib.CustomPopup.CustomPopupManager;
import com.evnelio.setapp_lib.CustomPopup.CustomPopupScreenId;
import com.evnelio.setapp_lib.CustomPopup.SetAppPopupConditions;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import core.AppContext;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CentralCommissioningProcessingActivity extends SetAppBaseActivity {
    /**
     * Instruction block shown while this unit is being processed; it is hidden when the upload is
     * already done and only the notice is sent.
     */
    private LinearLayout extraLayout;
    /**
     * Current upload task; a new one replaces it on each successful prepare, after the old one's
     * executors are cleaned.
     */
    protected FirmwareUploadTask uploader;
    private ProcessUpdateTopView topView;
    /**
     * Wall-clock time of the first poll failure since the last good response, or null when no
     * failure is pending; hasTimedOut reads it.
     */
    protected Long errorStartMillis = null;
    /**
     * Counts notify attempts in the current chain; it is incremented before each call and reset to
     * 0 on success.
     */
    private int retryCount = 0;
    /**
     * Length of the error window that hasTimedOut compares against; it is static, so every
     * instance shares it.
     */
    private static int timeoutMillis = 30 * 1000;
    /**
     * Last notify call sent; it is cancelled before a new one is sent, so only one is in flight.
     */
    private Call<ResponseBody> pendingCall = null;

    @Override
    protected String getScreenName() {
        return "Central Commissioning Processing";
    }

    /**
     * Leaving the body empty without calling super is what keeps the activity on screen when back
     * is pressed.
     */
    @Override
    public void onBackPressed() {
        // Disable back navigation during processing.
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLogger.logDebug("- Starting Central Commissioning Processing Activity -");
        setContentView(ResourceIdsSecondary.activity_central_commissioning_processing);
        applyFetchedActivationData();
        PortiaManager.getInstance().refreshIpAddress();

        topView = findViewById(ResourceIdsPrimary.processing_top_view);
        // Stays indeterminate while polling; showUploadingState switches it to determinate so that
        // upload progress values can show.
        topView.setIndeterminate(true);
        topView.setTitle(TranslationManager.getInstance().translate("API_Activator_Processing"));
        topView.setProgressDescriptiveText(TranslationManager.getInstance().translate("API_Please_Wait__MAX_30"));
        ((TextView )findViewById(ResourceIdsPrimary.title)).setText(TranslationManager.getInstance().translate("API_Activator_CentralCommissioning_Upgrade_Please_Verify_Title__MAX_80"));
        ((TextView )findViewById(ResourceIdsPrimary.first_instruction)).setText(TranslationManager.getInstance().translate("API_Activator_CentralCommissioning_Upgrade_Please_Verify_First_Topic__MAX_150"));
        ((TextView )findViewById(ResourceIdsPrimary.second_instruction)).setText(TranslationManager.getInstance().translate("API_Activator_CentralCommissioning_Upgrade_Please_Verify_Second_Topic__MAX_150"));
        // The leader, once the followers' uploads are done, skips polling and the instruction
        // layout; only the scan completed notice is sent.
        boolean hasUpload = CentralCommissioningHelper.getInstance().hasCompletedUpload(SetAppSession.getInstance().getSerialNumber());
        extraLayout = findViewById(ResourceIdsPrimary.extra_layout);
        // Guarded because findViewById returns null when the inflated layout has no view with that
        // id.
        if (extraLayout != null) {
            extraLayout.setVisibility(hasUpload ? View.GONE: View.VISIBLE);
        }
        // The same hasUpload flag drives both the layout visibility above and this branch, so the
        // instructions are hidden exactly when no poll runs.
        if (hasUpload) {
            notifyPortiaScanningCompleted(); // upload already done; only notify the portia that scanning completed.
        } else {
            // With no error recorded yet, hasTimedOut is false, so this posts the first poll with
            // no delay.
            scheduleOrGiveUp(true);
        }
    }

    /**
     * Held in one field so that scheduleNextPoll can remove an already queued poll before posting
     * it again; this keeps at most one poll pending.
     */
    private Runnable pollRunnable = () -> {
        pollScanStatus();
    };

    /**
     * Every failure callback below follows the same pattern: stamp the error time, then retry
     * after 5 s or give up once the window has passed. Only onIdentityStatus can move the flow
     * forward.
     */
    public void pollScanStatus() {
        PortiaManager.getInstance().fetchIdentityStatus(new PortiaManager.IdentityStatusCallback() {
            @Override
            public void onInvalidResponse() {
                // Once the activity is finishing, nothing more is scheduled, so the poll loop
                // stops.
                if (!isFinishing()) {
                    markErrorTime();
                    scheduleOrGiveUp(false);
                }
            }

            @Override
            public void onIpAddressChanged(String newIp) {
                if (!isFinishing()) {
                    // Pairs the scanned serial with the address the portia reported; it is only
                    // used in the log line.
                    String message = "QR:" + SetAppSession.getInstance().getSerialNumber() + ",PORTIA:" + newIp;
                    AppLogger.logError("Error: Invalid Serial. " + message);
                    markErrorTime();
                    scheduleOrGiveUp(false);
                }
            }

            @Override
            public void onHttpError(int httpCode) {
                if (!isFinishing()) {
                    markErrorTime();
                    scheduleOrGiveUp(false);
                }
            }


            @Override
            public void onError(Throwable t) {
                if (!isFinishing()) {
                    markErrorTime();
                    scheduleOrGiveUp(false);
                }
            }

            @Override
            public void onIdentityStatus(IdentityStatus status) {
                if (isFinishing()) return;
                AppLogger.logDebug(status.toString());
                // Any parsed status counts as a good response and restarts the 30 s window, even
                // if the branch below then shows an error.
                clearErrorTime();
                ActivationStatus.StatusSnapshot activation = status.activationState.getStatusSnapshot();
                DeviceIdentity.IdentityData identity = status.deviceState.getIdentityObject();
                // Proceeds only when activation is idle, an identity is present and the device is
                // allowed. Any other state shows the error dialog once and stops polling.
                if (activation != null && activation.phase == ActivationStatus.ActivationPhase.IDLE && identity != null && status.deviceState.isAllowed()) {
                    // A true result means the IRA step has already taken over the screen, either
                    // by opening the selection or by showing the error dialog.
                    if(handleIraSelection(status)) return;
                    // Picks the firmware for the session's part number from the reported
                    // controllers and the mapping; the upload list is then narrowed from this
                    // pick.
                    ArrayList<FirmwareVersionInfo> selectedFirmwares = FirmwareUtils.selectBestFirmwares(SetAppSession.getInstance().getPartNumber(), identity.controllers, MappingManager.getInstance().getMapping());
                    FirmwareUtils.logNewVersions(selectedFirmwares);
                    List<FirmwareVersionInfo> firmwaresToUpload = FirmwareUtils.collectFirmwaresToUpload(SetAppSession.getInstance().getPartNumber(), selectedFirmwares, identity.valid, true);
                    // A unit that is not activated and has no outdated firmware in the upload list
                    // has no way to become activated here, so the step fails at once.
                    if (!status.getDeviceStatus() && !FirmwareUtils.hasOutdated(firmwaresToUpload)) {
                        AppLogger.logError("We're not activated and we don't have an activation file to upload");
                        FirebaseCrashlytics.getInstance().recordException(new Exception("Missing Activation File For Activation. (PN: " + SetAppSession.getInstance().getPartNumber() + ")"));
                        showProcessingErrorDialog();
                        return;
                    }
                    if(handleIraSelection(status)) return;
                    // Continues only after the popup is dismissed. For example, an activated unit
                    // with an empty upload list goes straight to a success summary; an unactivated
                    // unit with one outdated file starts the upload.
                    showCustomPopup(status.deviceState, new CompletionHandlerCallBack() {
                        @Override
                        public void completionHandler() {
                            if (status.getDeviceStatus() && firmwaresToUpload.isEmpty()) {
                                finishWithSummary(true);
                            } else {
                                startFirmwareUpload(firmwaresToUpload);
                            }
                        }
                    });
                } else {
                    // A status that fails the check above ends the step; no new poll is scheduled
                    // from here.
                    showProcessingErrorDialog();
                }
            }
        });
    }

    /**
     * Returns true only when it has opened the IRA selection or shown the error dialog, and false
     * to let the caller go on. A model name in the identity is matched case-insensitively against
     * the mapping's models for the part number. With no name, an unactivated unit with no chosen
     * model is sent to the selection when the mapping lists any models.
     */
    boolean handleIraSelection(IdentityStatus status) {
        if(status == null) {
            return false;
        }
        String iraModelFromIdentity = status.deviceState.getIdentity().inverter_model_name;
        if (iraModelFromIdentity != null && !iraModelFromIdentity.isEmpty()) {
            AppLogger.logDebug("identity already have ira model  ... set selected model as" + iraModelFromIdentity);
            // Every matching entry is stored in the session, so if several names match, the last
            // one wins.
            MappingManager.getInstance().getMapping().getInverterModels(SetAppSession.getInstance().getPartNumber()).forEach(new Consumer<InverterModel>() {
                @Override
                public void accept(InverterModel inverter) {
                    if (inverter != null && iraModelFromIdentity.equalsIgnoreCase(inverter.getName())) {
                        SessionHolder.instance.setSession(inverter);
                        FirebaseAnalytics.getInstance(AppContext.getInstance().getContext()).logEvent("Ira_Model_Already_Selected", new Bundle());
                    }
                }
            });
            // A null session here means no mapping entry matched the name. A session set before
            // this call also passes this check.
            if (SessionHolder.instance.getSession() == null) {
                FirebaseAnalytics.getInstance(AppContext.getInstance().getContext()).logEvent("Ira_Model_Selected_Not_Found", new Bundle());
                String errorMessage = "identity already have ira model  ... but model not found in mapping file model in portia is :" + iraModelFromIdentity;
                AppLogger.logDebug(errorMessage);
                FirebaseCrashlytics.getInstance().recordException(new Exception(errorMessage));
                showProcessingErrorDialog();
                return true;
            }

        } else if (!status.getDeviceStatus() && SessionHolder.instance.getSession() == null) {
            // An empty model list means the part number has no IRA models, so selection is skipped
            // and false is returned.
            if(MappingManager.getInstance().getMapping().getInverterModels(SetAppSession.getInstance().getPartNumber()).isEmpty()){
                AppLogger.logDebug("Skip IRA , portia does not support IRA  ");
            } else {
                if (SessionHolder.instance.getSession() == null) {
                    openIraSelection();
                    return true;
                }
            }
        }
        return false;
    }

    private void clearErrorTime() {
        errorStartMillis = null;
    }

    /**
     * The conditions tie the popup to this screen id and the device identity. Dismissal resumes
     * the flow through the callback; the other two choices leave for the scan or Wi-Fi screens
     * instead.
     */
    private void showCustomPopup(DeviceIdentity deviceStatus, CompletionHandlerCallBack callBack) {
        SetAppPopupConditions conditions = new SetAppPopupConditions(null,  CustomPopupScreenId.Processing_Screen_Central_Commissioning, deviceStatus.getIdentity());
        CustomPopupManager.getInstance().showCustomPopUpIfNeeded(conditions, this, new CustomPopupManager.CustomPopupManagerInterface() {
            @Override
            public void onDismiss() {
                callBack.completionHandler();
            }

            @Override
            public void startScanScreen() {
                openScanScreenWithApOff(true);
            }

            @Override
            public void startWiFiConnection() {
                openSearchingWifi();
            }
        });
    }

    /**
     * Every failure path of the poll and the upload ends here; the OK button both closes the
     * dialog and records the failure.
     */
    private void showProcessingErrorDialog() {
        AppLogger.logDebug("onProcessingError: SN: " + SetAppSession.getInstance().getSerialNumber() + "(Slave)");
        new MessageDialog.Builder(this)
                .setTitle(TranslationManager.getInstance().translate("API_Activator_CentralCommissioning_Dialog_Title__MAX_30"))
                .setBody(TranslationManager.getInstance().translate("API_Activator_CentralCommissioning_Upgrade_Failed_Dialog_Body__MAX_150"))
                .setPrimaryText(TranslationManager.getInstance().translate("API_Dialog_OK"))
                .setPrimaryButton(dialog -> onErrorDialogDismissed(dialog))
                .show();
    }

    /**
     * Records this serial's result before the count check below. For example, with 3 slaves, 3
     * processed serials give a FINISHED_LAST_SLAVE state and 2 give a SINGLE_SLAVE state, each
     * chosen by success.
     */
    private void finishWithSummary(boolean success) {
        reportSlaveResult(success);
        Intent summary = new Intent(this, CentralCommissioningProcessingSummaryActivity.class);
        if (CentralCommissioningHelper.getInstance().getProcessedSerials().size() >= CentralCommissioningHelper.getInstance().getSlaveCount()) {
            summary.putExtra(CentralCommissioningProcessingSummaryActivity.ProcessingSummaryState.class.getName(),
                    success ? CentralCommissioningProcessingSummaryActivity.ProcessingSummaryState.FINISHED_LAST_SLAVE_SUCCEEDED
                            : CentralCommissioningProcessingSummaryActivity.ProcessingSummaryState.FINISHED_LAST_SLAVE_FAILED);
        } else {
            summary.putExtra(CentralCommissioningProcessingSummaryActivity.ProcessingSummaryState.class.getName(),
                    success ? CentralCommissioningProcessingSummaryActivity.ProcessingSummaryState.SINGLE_SLAVE_SUCCESS
                            : CentralCommissioningProcessingSummaryActivity.ProcessingSummaryState.SINGLE_SLAVE_FAILURE);
        }
        launchIntentFinishing(summary);
    }

    private void openIraSelection() {
        launchIntentFinishing(new Intent(this, IraSelectModelActivity.class));
    }

    /**
     * Records the time of the first error since the last successful response.
     * Later errors keep the recorded time until it is cleared.
     */
    public void markErrorTime() {
        long timeNow = System.currentTimeMillis();
        // For example, errors at t=1000 and then t=4000 keep 1000; a later reading of 500 stamps
        // 500.
        if (errorStartMillis == null || timeNow < errorStartMillis) { //no error recorded yet, or the clock went back.
            errorStartMillis = timeNow;
            AppLogger.logDebug("Error occurred..");
        }
    }

    /**
     * Returns true only when the elapsed time is strictly greater than the window. For example, a
     * first error at 0 gives false at 30000 ms and true at 30001 ms. It is only checked when the
     * next poll is scheduled.
     */
    public boolean hasTimedOut() {
        if (errorStartMillis == null) {
            return false; //no error recorded.
        }
        long timeNow = System.currentTimeMillis();
        long timeElapsed = errorStartMillis == null ? 0 : (timeNow - errorStartMillis);
        if (errorStartMillis != null) {
            AppLogger.logDebug("Time elapsed since error occurred: " + timeElapsed + " ms )");
        }
        return timeElapsed > timeoutMillis;
    }

    /**
     * Switches the view to progress mode, then prepares the files for this device only with no
     * post action. A prepared list is uploaded, and a finished upload is executed. A successful
     * execute leads to a success summary; a failed prepare, a given-up upload or a failed execute
     * leads to the error dialog.
     */
    private void startFirmwareUpload(List<FirmwareVersionInfo> files) {
        showUploadingState();
        Description.ExecutionType executionType = Description.ExecutionType.EXECUTION_TYPE_THIS_DEVICE_ONLY;
        Description.PostExecutionAction postExecutionAction = Description.PostExecutionAction.NO_ACTION;
        PortiaManager.getInstance().prepareUpload(files, SetAppSession.getInstance().getPartNumber(), SetAppSession.getInstance().getActivationBytes(),
                executionType, postExecutionAction, new PortiaManager.PrepareCallback() {
                    @Override
                    public void onFailure() {
                        showProcessingErrorDialog();
                    }

                    @Override
                    public void onSuccess(List<FirmwareVersionInfo> files) {
                        AppLogger.logDebug("Starting uploading process...");
                        // Cleans the previous task's executors before it is replaced, so two tasks
                        // are not left running.
                        if (uploader != null) {
                            uploader.cleanExecutors();
                        }
                        uploader = new FirmwareUploadTask(new FirmwareUploadTask.UploadListener() {
                            @Override
                            public void onFileUploaded(String fileName) {

                            }

                            @Override
                            public void onProgress(int progress) {
                                // Progress is applied through handler rather than directly from
                                // the listener, and is dropped once the activity is finishing.
                                if (!isFinishing()) {
                                    handler.post(() -> {
                                        if (topView != null) {
                                            topView.setProgressValue(progress);
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onSuccess(List<FirmwareVersionInfo> uploadedFiles, Description.ExecutionType type, Description.PostExecutionAction postExecutionAction) {
                                if (!isFinishing()) {
                                    // executes the prepared list, not the one passed to this listener
                                    PortiaManager.getInstance().execute(files, type, postExecutionAction, new PortiaManager.ExecuteCallback() {
                                        @Override
                                        public void onFailure() {
                                            if (!isFinishing()) {
                                                handler.post(() -> showProcessingErrorDialog());
                                            }
                                        }

                                        @Override
                                        public void onSuccess() {
                                            if (!isFinishing()) {
                                                handler.post(() -> finishWithSummary(true));
                                            }
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onGiveUp() {
                                if (!isFinishing()) {
                                    handler.post(() -> showProcessingErrorDialog());
                                }
                            }
                        }, files, executionType, postExecutionAction);
                        uploader.upload();
                    }
                });
    }

    /**
     * Selects which scan completed endpoint is called; an unknown portia version falls back to the
     * legacy call.
     */
    private static boolean isFirmwareVersionSupported() {
        Version firmwareVersion = DeviceIdentity.getPortiaVersion();
        if (firmwareVersion == null) {
            return false; //can't support an unknown version..
        }

        // The minor part is only compared when the major part is 4, so 5.0, 4.15 and 4.20
        // pass.
        boolean hasFirmware4dot15OrHigher = firmwareVersion.major > 4 || (firmwareVersion.major == 4 && firmwareVersion.minor >= 15); //check if the firmware version is supported.
        return hasFirmware4dot15OrHigher;
    }

    /**
     * Each attempt raises retryCount, cancels any call still in flight and enqueues a new one. A
     * 2xx response opens the web view; anything else goes through retryOrSkip.
     */
    private void notifyPortiaScanningCompleted() {
        retryCount++;
        AppLogger.logDebug("notifyPortiaScanningCompleted:  (attempt number:" + retryCount + ")");
        // The cancelled call's onFailure sees isCanceled and returns, so it cannot start a second
        // retry chain.
        if (pendingCall != null) {
            pendingCall.cancel();
        }
        pendingCall = isFirmwareVersionSupported() ? ServiceClient.getInstance().getPrimaryApi().notifyScanCompleted() : ServiceClient.getInstance().getPrimaryApi().notifyScanCompletedLegacy();
        pendingCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Success means an HTTP 2xx status; other codes arrive here too and are retried
                // rather than sent to onFailure.
                if (response.isSuccessful()) {
                    AppLogger.logDebug("notifyPortiaScanningCompleted call succeeded.");
                    retryCount = 0;
                    analytics.logEvent("CC_Completed_API_Succeeded", new Bundle());
                    openMasterWebView();
                } else {
                    AppLogger.logDebug("notifyPortiaScanningCompleted not successful: " + response.message() + ", code: " + response.code());
                    retryOrSkip();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                AppLogger.logDebug("notifyPortiaScanningCompleted failure: " + t.getMessage());
                retryOrSkip();
            }

            // retryCount already counts this attempt. Failures on attempts 1 to 10 schedule
            // another after 600 ms, so at most 11 calls are made. A failure on the 11th gives up
            // and opens the web view anyway.
            private void retryOrSkip() {
                if (retryCount <= 10) { //try to invoke for 6 seconds, each 600ms.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            notifyPortiaScanningCompleted();
                        }
                    }, 0 * 1000 + 600);
                } else {
                    analytics.logEvent("CC_Completed_API_Failed", new Bundle());
                    AppLogger.logDebug("we failed notifying the portia that we concluded the scanning process, we'll skip and just open the url.");
                    openMasterWebView();
                }
            }
        });
    }

    /**
     * Turns off indeterminate mode so the values from onProgress show as a bar.
     */
    private void showUploadingState() {
        topView.setIndeterminate(false);
        topView.setTitle(TranslationManager.getInstance().translate(TranslationManager.getInstance().translate("API_Activator_Uploading_Firmware")));
        topView.setProgressDescriptiveText(TranslationManager.getInstance().translate("API_Activator_Uploading_Firmware_Waiting_Text"));
        topView.setCurrentlyInstallingItemVisible(false);
    }

    /**
     * Closes the dialog and records the unit as failed, then moves to the failure summary.
     */
    private void onErrorDialogDismissed(MessageDialog dialog) {
        dialog.dismiss();
        finishWithSummary(false);
    }

    /**
     * The base path is read before the stored state and the helper instance are cleared below, and
     * it is then passed to the web view.
     */
    private void openMasterWebView() {
        AppLogger.logDebug("onFinishProcessingMaster");
        Bundle bundle = new Bundle();
        String baseUrl = CentralCommissioningHelper.getInstance().getBasePath();
        bundle.putString("url", baseUrl);
        analytics.logEvent("CC_Start_Web_View", bundle);
        // The run is over: there is nothing left to resume.
        CentralCommissioningHelper.clearStoredState();
        CentralCommissioningHelper.clearInstance();
        openWebView(baseUrl);
    }

    /**
     * Sends the serial with a success or failure event, then hands the result to the helper.
     */
    private void reportSlaveResult(boolean success) {
        AppLogger.logDebug("onFinishProcessingSlave -> success: " + success);
        Bundle bundle = new Bundle();
        bundle.putString("sn", SetAppSession.getInstance().getSerialNumber());
        analytics.logEvent(success ? "CC_Upload_Succeeded" : "CC_Upload_Failed", bundle);
        // recordSerial also saves the state, so the result survives a restart.
        CentralCommissioningHelper.getInstance().recordSerial(SetAppSession.getInstance().getSerialNumber(), success);
    }

    /**
     * Removing the queued runnable first means a new schedule replaces any pending poll rather
     * than adding a second one.
     */
    protected void scheduleNextPoll(int delayMillis) {
        handler.removeCallbacks(pollRunnable);
        handler.postDelayed(pollRunnable, delayMillis);
    }

    /**
     * The first call polls at once; later calls wait 5000 ms. Once the error window has passed,
     * the error dialog is shown instead and polling stops.
     */
    protected void scheduleOrGiveUp(boolean first) {
        if (hasTimedOut()) {
            AppLogger.logDebug("We have waited too much time and weren't able to succeed.. giving up..");
            showProcessingErrorDialog();
        } else {
            scheduleNextPoll(first ? 0 : 5000);
        }
    }
}
