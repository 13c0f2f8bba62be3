/*
 * Runs the processing screen of the activation flow. The base class delivers status snapshots
 * through the onActivationState, onIdleState, onProcessingState and onInstallingState callbacks,
 * which redraw the progress header, the activate-another area and the firmware table. An idle
 * snapshot first enables the JWT step and then runs the wizard check; only when that check gives
 * up does processIdentity run. processIdentity goes through a fixed chain of handlers, and any
 * handler that opens another screen stops the chain. Several handlers set ready first so that
 * later launches are ignored. When the chain falls through, startUpload sends the chosen firmware
 * files and reports progress back onto the main thread. Missing-file ids arrive as EventBus events
 * while the screen is started, and processIdentity fetches them before it asks for a new status.
 */
package com.evnelio.apps.activator.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.evnelio.apps.activator.Activity.BrileVel.BrileVelNotAllowedActivity;
import com.evnelio.apps.activator.Activity.BrileVel.BrileVelStartActivity;
import com.evnelio.apps.activator.Activity.CsipRegistration.CsipRegistrationActivity;
import com.evnelio.apps.activator.Activity.Ira.IraSelectModelActivity;
import com.evnelio.apps.activator.Activity.Support_Troubleshooting.SupportNoUpdatesFoundActivity;
import com.evnelio.apps.activator.FetchMissingFilesHandler;
import com.evnelio.apps.activator.FirebaseFireStoreHelper;
import com.evnelio.apps.activator.Views.FirmwareVersionTableView;
import com.evnelio.apps.activator.Views.ProcessUpdateTopView;
import com.evnelio.common.utils.AppLogger;
import com.evnelio.common.utils.QrUtils;
import com.evnelio.csip.CsipController;
import com.evnelio.setapp_lib.CustomPopup.CompletionHandlerCallBack;
import com.evnelio.setapp_lib.CustomPopup.CustomPopupManager;
import com.evnelio.setapp_lib.CustomPopup.CustomPopupScreenId;
import com.evnelio.setapp_lib.CustomPopup.SetAppPopupConditions;

import brileVel.Activation;
import brileVel.BrileVelController;
import brileVel.ControllerKmm;
import brileVel.ControllerTypeKmm;
import brileVel.DeviceIdentityKmm;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import activator.dialogs.MessageDialog;

import activator.popup.ActivationStatus;
import activator.popup.ActivationStatus.ActivationPhase;
import activator.popup.ActivationStatus.StatusSnapshot;
import activator.popup.ControllerType;
import activator.popup.DeviceIdentity;
import activator.popup.DeviceIdentity.IdentityData;
import activator.popup.FirmwareVersionInfo;
import activator.popup.FirmwareVersionInfoResponse;
import activator.popup.IdentityStatus;
import activator.popup.InverterModel;
import activator.popup.TextHolder;

import activator.connection.AppConfig;
import activator.connection.FirmwareUtils;
import activator.connection.WifiUtils;

import activator.analytics.UpgradeTracker;
import activator.analytics.WifiConnectionTracker;

import app.activation.DummyControllerRegistry;
import app.activation.FirmwareUploadTask;
import app.activation.JwtEnabler;
import app.activation.MappingManager;
import app.activation.PortiaManager;
import app.activation.ServiceClient;
import app.activation.SetAppSession;
import app.activation.SupportManager;
import app.activation.WebViewManager;

import app.cert.Description;
import app.cert.Status2;

import app.device.ConnectionType;
import app.device.Controller;

import app.resources.ConnectionTimer;
import app.resources.CurrentLocationManager;
import app.resources.FirebaseRealtimeDbHelper;
import app.resources.PortiaFeaturesHandler;
import app.resources.ResourceIdsPrimary;
import app.resources.ResourceIdsSecondary;
import app.resources.SetAppBiManager;

import app.session.SessionHolder;

import app.errors.Information;

import localization.MessageDisplay;
import localization.TranslationManager;

import core.AppContext;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fields and methods such as identityResponse, ready, handler, analytics, retryCount, statusCall
 * and the polling helpers are not declared in this class, so they come from ProcessingBaseActivity
 * or its parents, and this class relies on their state being shared with the base polling loop.
 */
public class ProcessingActivity extends ProcessingBaseActivity {

    /**
     * Progress header. The state methods check it for null before use, but onCreate calls it
     * directly, so the layout must contain this view.
     */
    protected ProcessUpdateTopView updateTopView;

    private LinearLayout activateAnotherLayout;

    private FirmwareVersionTableView firmwareTable;

    protected TextView activateAnotherText;

    /**
     * Static, so it is shared by every instance and outlives a single screen. While it is true,
     * handleCsipRegistration never opens the registration screen.
     */
    public static boolean csipSkipped = false;

    /**
     * Static skip flag. onCreate can only clear it, and handleCbuEligibility sets it when a device
     * is eligible and its identity is already valid. While it is set, the CBU check and the
     * available-updates screen do nothing, and processIdentity either opens the summary or limits
     * the upload to activation files.
     */
    public static boolean cbuSkipped = false;

    /**
     * Static flag that onCreate can only turn on, never off. While it is set, handleCbuEligibility
     * returns false at once.
     */
    public static boolean iraSkipped = false;

    /**
     * Set from the FORCE_UPDATE_ALL extra. It bypasses new-device detection, the CBU check and the
     * cbuSkipped restriction, and it is passed to collectFirmwaresToUpload.
     */
    private boolean forceUpdateAll = false;
    /**
     * Set from the SKIP_CHECKING_AVAILABLE_UPDATES extra. When it is true, openAvailableUpdates
     * never opens its screen.
     */
    protected boolean skipAvailableUpdates = false;

    /**
     * Missing-file ids gathered from TextHolder events. The LinkedHashSet keeps them in arrival
     * order and drops duplicate ids. processIdentity replaces it with an empty set only after a
     * fetch finishes.
     */
    private Set<String> pendingIds = new LinkedHashSet<>();

    /**
     * Synchronized so that adding ids cannot interleave with another event delivery. Removing the
     * sticky copy stops the same holder from being posted again later. The set is re-created if it
     * was cleared to null.
     */
    @Subscribe
    public synchronized void onEvent(TextHolder textHolder) {
        EventBus.getDefault().removeStickyEvent(textHolder);
        if (textHolder != null) {
            if (pendingIds == null) {
                pendingIds = new LinkedHashSet<>();
            }
            pendingIds.add(textHolder.getValue());
        }
    }

    /**
     * Registers only while the screen is started. The isRegistered check avoids registering twice,
     * and any exception is swallowed so that startup continues.
     */
    @Override
    protected void onStart() {
        super.onStart();
        try {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }catch (Exception ignored){
        }
    }

    /**
     * Unregisters on stop, so no TextHolder events are received while the screen is not visible.
     */
    @Override
    protected void onStop() {
        super.onStop();
        try {
            if(EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        }catch (Exception ignored){
        }
    }

    private void openCbuStartActivity() {
        launchIntent(new Intent(this, BrileVelStartActivity.class), true);
    }

    private void openCbuNotAllowedActivity() {
        launchIntent(new Intent(this, BrileVelNotAllowedActivity.class), true);
    }

    /**
     * Fetches the files whose ids are in pendingIds. processIdentity asks its shouldSkip before
     * starting a fetch.
     */
    private final FetchMissingFilesHandler uploadManager = new FetchMissingFilesHandler();

    /**
     * Runs the wizard check for an idle snapshot once the JWT step has completed, and reports
     * success or give-up back to onIdleState.
     */
    private PortiaFeaturesHandler sessionManager = new PortiaFeaturesHandler();

    /**
     * Its enable callback is the entry point of the idle flow in onIdleState, so nothing in that
     * flow runs until enable completes.
     */
    private JwtEnabler stepQueue = new JwtEnabler();

    /**
     * Logs the model-selection analytics event before opening the model selection screen, which
     * handleIraModel uses when a model still has to be chosen.
     */
    private void openIraSelectModel() {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(AppContext.getInstance().getContext());
        firebaseAnalytics.logEvent("Ira_Model_Start_Select_Model", new Bundle());
        launchIntent(new Intent(this, IraSelectModelActivity.class),true);
    }

    /**
     * Reads the launch extras and updates the static skip flags before the views are set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLogger.logDebug("- Starting Processing Activity -");
        setContentView(ResourceIdsSecondary.activity_processing);

        Intent intent = getIntent();
        if (intent != null) {
            // Example for the flags: if cbuSkipped is true from an earlier run, shouldSkipCbu is
            // false and FORCE_UPDATE_ALL is absent, cbuSkipped stays true. If either of the other
            // two is true, it is cleared. iraSkipped becomes true when shouldSkipCbu is true or
            // when the part number has any inverter models in the mapping, and it stays true
            // afterwards.
            boolean shouldSkipCbu = BrileVelController.INSTANCE.shouldSkipCBU(SetAppSession.getInstance().getSerialNumber());
            forceUpdateAll = intent.getBooleanExtra("FORCE_UPDATE_ALL", false);
            cbuSkipped = cbuSkipped && !shouldSkipCbu && !forceUpdateAll;
            iraSkipped = iraSkipped || shouldSkipCbu || !MappingManager.getInstance().getMapping().getInverterModels(SetAppSession.getInstance().getPartNumber()).isEmpty();
            skipAvailableUpdates = intent.getBooleanExtra("SKIP_CHECKING_AVAILABLE_UPDATES", false);
        }

        // Starts the Portia timer and counts this creation in endlessLoopCount. This class only
        // ever increments that counter.
        WifiConnectionTracker.startPortiaTimer();
        endlessLoopCount++;

        firmwareTable = (FirmwareVersionTableView) findViewById(ResourceIdsPrimary.firmware_version_table);
        updateTopView = (ProcessUpdateTopView) findViewById(ResourceIdsPrimary.process_update_top_view);
        // Until the first snapshot arrives, the header shows an indeterminate processing state
        // with the please-wait text.
        updateTopView.setIndeterminate(true);
        updateTopView.setTitle(TranslationManager.getInstance().translate("API_Activator_Processing"));
        updateTopView.setProgressDescriptiveText(TranslationManager.getInstance().translate("API_Please_Wait__MAX_30"));
        activateAnotherLayout = (LinearLayout) findViewById(ResourceIdsPrimary.activate_another_layout);

        activateAnotherText = (TextView) findViewById(ResourceIdsPrimary.activate_another_text);
        activateAnotherText.setText(TranslationManager.getInstance().translate("API_Activator_Activate_Another_Inverter_Text"));
        final Button activateButton = (Button) findViewById(ResourceIdsPrimary.activate_another_button);
        activateButton.setText(TranslationManager.getInstance().translate("API_Activator_Activate_Another_Inverter_Button"));
        // Disabling the button blocks repeated taps while the dialog is open. It is enabled again
        // when the dialog is cancelled or confirmed.
        activateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activateButton.setEnabled(false);
                showActivateAnotherDialog(activateButton);
            }
        });
        setSupportMenuVisible(true);
    }

    /**
     * Builds the table from identityResponse.deviceState without a null check, so an identity must
     * already have been received before an activating snapshot arrives.
     */
    @Override
    public void onActivationState(final StatusSnapshot snapshot) {
        showActivatingState(snapshot);
        refreshStatus(false);
        FirmwareSummary.FirmwareSummaryResult summary = FirmwareSummary.getProcessingSummary(SetAppSession.getInstance().getSerialNumber(), identityResponse.deviceState.getIdentityObject(), snapshot);
        updateFirmwareSummary(summary);
    }

    /**
     * The steps run in a strict order: JWT enable, then the wizard check. On success only a status
     * refresh is requested. On give-up the custom popup is shown, and processIdentity runs only
     * after that popup is dismissed.
     */
    @Override
    public void onIdleState(final StatusSnapshot snapshot) {
        stepQueue.enable(new JwtEnabler.JwtEnableCallback() {
            @Override
            public void onComplete() {
                sessionManager.startWizardCheck(snapshot, new PortiaFeaturesHandler.UpdateListener() {
                    @Override
                    public void onSuccess() {
                        refreshStatus(true);
                    }

                    @Override
                    public void onGiveUp() {
                        ProcessingActivity.this.showCustomPopup(new CompletionHandlerCallBack() {
                            @Override
                            public void completionHandler() {
                                processIdentity(snapshot);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Same header as in onCreate. No firmware table update is done for this phase.
     */
    @Override
    public void onProcessingState(final StatusSnapshot snapshot) {
        showProcessingState(snapshot);
        refreshStatus(false);
    }

    /**
     * If showStatusDialog reports that it showed a dialog, no view is updated for this snapshot.
     * Otherwise the table uses buildProcessingSummary, whereas the activating phase uses
     * getProcessingSummary.
     */
    @Override
    public void onInstallingState(final StatusSnapshot snapshot) {
        if (showStatusDialog(snapshot)) {
            return;
        }
        updateProcessingView(snapshot, updateTopView);
        updateActivateAnotherVisibility(snapshot);
        refreshStatus(false);
        FirmwareSummary.FirmwareSummaryResult summary = FirmwareSummary.buildProcessingSummary(SetAppSession.getInstance().getSerialNumber(), identityResponse.deviceState.getIdentityObject(), snapshot);
        updateFirmwareSummary(summary);
    }

    /**
     * Does nothing without the header. The remaining-time text is derived from the snapshot by
     * ActivationStatus.
     */
    protected void showActivatingState(final StatusSnapshot snapshot) {
        if (updateTopView != null) {
            updateTopView.setIndeterminate(true);
            updateTopView.setTitle(TranslationManager.getInstance().translate("API_Activator_Activating_Inverter"));
            updateTopView.setCurrentlyInstallingItemVisible(false);
            updateTopView.setProgressDescriptiveText(ActivationStatus.getTimeLeftText(snapshot));

            updateActivateAnotherVisibility(snapshot);
            setSupportMenuVisible(true);
        }
    }

    protected void showProcessingState(final StatusSnapshot snapshot) {
        if (updateTopView == null) {
            return;
        }

        updateTopView.setTitle(TranslationManager.getInstance().translate("API_Activator_Processing"));
        updateTopView.setIndeterminate(true);
        updateTopView.setProgressDescriptiveText(TranslationManager.getInstance().translate("API_Please_Wait__MAX_30"));
        updateTopView.setCurrentlyInstallingItemVisible(false);
        updateActivateAnotherVisibility(snapshot);
        setSupportMenuVisible(true);
    }

    /**
     * Switches the header to determinate progress so that onProgress can fill it in. The title
     * depends on whether mandatory firmware is included. Passing null to
     * updateActivateAnotherVisibility hides that area, and the support menu stays hidden during
     * the upload.
     */
    protected void showUploadingState(List<FirmwareVersionInfo> files, List<FirmwareVersionInfo> allFiles, boolean hasMandatory) {
        FirmwareSummary.FirmwareSummaryResult summary = FirmwareSummary.buildPendingSummary(SetAppSession.getInstance().getSerialNumber(), files, allFiles);
        updateFirmwareSummary(summary);
        if (updateTopView != null) {
            updateTopView.setIndeterminate(false);
            updateTopView.setTitle(hasMandatory ?
                    TranslationManager.getInstance().translate("API_Activator_Uploading_Mandatory_Firmware") :
                    TranslationManager.getInstance().translate("API_Activator_Uploading_Firmware"));
            updateTopView.setProgressDescriptiveText(TranslationManager.getInstance().translate("API_Activator_Uploading_Firmware_Waiting_Text"));
            updateTopView.setCurrentlyInstallingItemVisible(false);
        }
        updateActivateAnotherVisibility(null);
        setSupportMenuVisible(false);
    }

    /**
     * Silently skipped when there is no summary or no table view.
     */
    private void updateFirmwareSummary(FirmwareSummary.FirmwareSummaryResult firmwareUpdateSummary) {
        if (firmwareUpdateSummary != null && firmwareTable != null) {
            firmwareTable.setControllers(firmwareUpdateSummary.controllerRows, firmwareUpdateSummary.isActive());
        }
    }

    /**
     * Reporting happens before the upload begins: the upload start time is sent, the tracker is
     * started, the firmware map is uploaded and the file list is stored. Only after that does the
     * UI switch and the transfer start. All listener callbacks that touch the UI are posted to the
     * handler and are dropped once the activity is finishing.
     */
    protected void startUpload(final List<FirmwareVersionInfo> filesToUpload, final List<FirmwareVersionInfo> allFiles, final boolean hasMandatory) {
        reportUploadStartTime();
        UpgradeTracker.startUpgrade(SetAppSession.getInstance().getSerialNumber(), filesToUpload);
        reportFirmwareMap();
        FirebaseFireStoreHelper.getInstance().uploadData(filesToUpload);
        showUploadingState(filesToUpload, allFiles, hasMandatory);
        uploadFirmwareFiles(filesToUpload, new FirmwareUploadTask.UploadListener() {
            @Override
            public void onFileUploaded(String fileName) {
                // The status timers are reset after every file, so a long upload keeps restarting
                // them rather than letting them run out.
                resetStatusTimers();
            }

            @Override
            public void onProgress(final int progress) {
                if (!isFinishing()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (updateTopView != null) {
                                updateTopView.setProgressValue(progress);
                            }
                        }
                    });
                }
            }

            @Override
            public void onSuccess(final List<FirmwareVersionInfo> uploadSuccessfulFiles, final Description.ExecutionType executionType, final Description.PostExecutionAction postExecutionAction) {
                if (!isFinishing()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            resetStatusTimers();
                            // Only a non-empty success list moves the flow on. A null or empty
                            // list leaves the screen unchanged.
                            if (uploadSuccessfulFiles != null && uploadSuccessfulFiles.size() > 0) {
                                AppLogger.logDebug("All of the files were uploaded successfully.");
                                recordInstallationStart(uploadSuccessfulFiles);
                                // The activation timestamp is updated only when the uploaded set
                                // contains an outdated file.
                                if (FirmwareUtils.hasOutdated(filesToUpload)) {
                                    FirmwareSummary.updateActivationTimestamp(SetAppSession.getInstance().getSerialNumber(), System.currentTimeMillis());
                                }
                                String SN = SetAppSession.getInstance().getSerialNumber();
                                FirmwareSummary.saveUpload(SN, filesToUpload, allFiles);
                                DummyControllerRegistry.getInstance().setActive(true);
                                if (updateTopView != null) {
                                    updateTopView.setProgressValue(100);
                                }
                                // Saving the upload and marking the dummy registry active happen
                                // before executeWithRetry starts the execution step.
                                executeWithRetry(uploadSuccessfulFiles, executionType, postExecutionAction);
                            }
                        }
                    });
                }
            }

            @Override
            public void onGiveUp() {
                if (!isFinishing()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            reportUpgradeFailure();
                        }
                    });
                }
            }
        });
    }

    /**
     * Reports whole seconds since the Wi-Fi connection. For example, connectedAt 10,000 ms and now
     * 75,500 ms gives 65 s, because integer division truncates. Clearing connectedAt means the
     * event is sent only once per connection.
     */
    private void reportUploadStartTime() {
        if (WIFIConnectedActivity.connectedAt != null) {
            long timeSecondsSinceConnecting = ((System.currentTimeMillis() - WIFIConnectedActivity.connectedAt) / 1000);
            final Bundle bundle = new Bundle();
            bundle.putLong("time", timeSecondsSinceConnecting);
            analytics.logEvent("Upload_Start_Time_Since_Connecting", bundle);
            WIFIConnectedActivity.connectedAt = null;
        }
    }

    /**
     * Skipped when no identity is cached. Otherwise it maps the firmware of controllers, batteries
     * and external devices to versions and uploads that map.
     */
    private void reportFirmwareMap() {
        app.cert.DeviceIdentity cachedIdentity = DeviceIdentity.cachedIdentity;
        if (cachedIdentity != null) {
            Map<FirmwareVersionInfo, String> fwToVersionMap = FirmwareUtils.mapFirmwareToVersion(
                    cachedIdentity.controllers, cachedIdentity.batteries, cachedIdentity.external_devices);
            FirebaseRealtimeDbHelper.getInstance().getFirmwareStore().uploadFirmwareMap(fwToVersionMap);
        }
    }

    /**
     * Re-enables the button before leaving, logs the action with this screen name and opens the
     * scan screen with the access point off.
     */
    private void onActivateAnotherConfirmed(
            final Button activateButton,
            final MessageDialog dialog) {
        activateButton.setEnabled(true);
        dialog.dismiss();
        AppLogger.logDebug("Activate Another Inverter Button pressed.");
        final Bundle activate_another_device_bundle = new Bundle();
        activate_another_device_bundle.putString("label", getScreenName());
        analytics.logEvent("Action_Activate_Another_Device", activate_another_device_bundle);
        openScanScreenWithApOff(true);
    }

    /**
     * The primary Back button cancels the dialog, which triggers the cancel listener. That
     * listener re-enables the button and logs the back event. The secondary button goes to
     * onActivateAnotherConfirmed. The cancel listener is attached to the dialog that show()
     * returns.
     */
    private void showActivateAnotherDialog(final Button activateButton) {
        final Bundle activate_another_device_bundle = new Bundle();
        analytics.logEvent("Activate_Another_Device_Dialog_Show", activate_another_device_bundle);
        new MessageDialog.Builder(this)
                .setTitle(TranslationManager.getInstance().translate("API_Activator_Activate_Another_Device_Dialog_Title__MAX_40"))
                .setBody(Html.fromHtml(TranslationManager.getInstance().translate("API_Activator_Activate_Another_Device_Dialog_Text__MAX_500")))
                .setPrimaryText(TranslationManager.getInstance().translate("API_Back"))
                .setSecondaryText(TranslationManager.getInstance().translate("API_Activator_Continue"))
                .setPrimaryButton((dialog) -> dialog.cancel())
                .setSecondaryButton((dialog) -> onActivateAnotherConfirmed(activateButton, dialog))
                .show()
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        activateButton.setEnabled(true);
                        analytics.logEvent("Activate_Another_Device_Dialog_Back", activate_another_device_bundle);
                    }
                });
    }

    /**
     * The area is visible only while the snapshot reports the upgrading state. A null snapshot or
     * any other state hides it. In the serial SMCU flow the text asks for more batteries instead
     * of another inverter.
     */
    private void updateActivateAnotherVisibility(StatusSnapshot snapshot) {
        if (activateAnotherLayout == null) {
            return;
        }
        if (snapshot != null && snapshot.deviceState == Status2.UpgradeStatus.upgrading) {
            activateAnotherLayout.setVisibility(View.VISIBLE);
            if (activateAnotherText != null) {
                activateAnotherText.setText(dialogManager != null && dialogManager.isSerialSmcuFlow() ?
                        TranslationManager.getInstance().translate("API_Activator_Se_Battery_Connected_Serially_Add_More_Batteries") :
                        TranslationManager.getInstance().translate("API_Activator_Activate_Another_Inverter_Text"));
            }
        } else {
            activateAnotherLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Ignored once the activity is finishing or has already navigated. Only an explicit true
     * invalidMandatory together with a saved summary for the serial opens the updating summary. A
     * null or false value falls through to the base failure handling.
     */
    @Override
    protected synchronized void onUpgradeFailure(Boolean invalidMandatory) {
        if (!isFinishing() && !ready) {
            AppLogger.logDebug("startUpgradeFailureActivity");
            if (FirmwareSummary.isSerialReady(SetAppSession.getInstance().getSerialNumber()) && invalidMandatory != null && invalidMandatory) {
                openUpdatingSummary(identityResponse.deviceState.getIdentityObject());
            } else {
                super.onUpgradeFailure(invalidMandatory);
            }
        }

    }

    /**
     * fetchTestJwt is called even when the method then returns early. ready is set inside the
     * completion before the launch, so any later navigation attempt in this class sees it and
     * stops.
     */
    private void openUpdatingSummary(final IdentityData identityObject) {
        PortiaManager.getInstance().fetchTestJwt();
        if (isFinishing() || ready) {
            return;
        }

        // The summary screen opens only after upgradeDialogManager finishes. At that point
        // activation is marked as succeeded and the installation duration is reported.
        upgradeDialogManager.start(identityResponse, SetAppSession.getInstance().getPartNumber(), new PortiaMandatoryApisInitializer.Completion() {
            @Override
            public void onComplete() {
                AppLogger.logDebug("GetIdentity: starting summary activity ");
                FirmwareSummary.FirmwareSummaryResult summary = FirmwareSummary.getSummaryForSerial(SetAppSession.getInstance().getSerialNumber(), identityObject);
                ready = true;
                ConnectionTimer.getInstance().setActivationSucceeded(true);
                reportInstallationDuration();
                Intent intent = new Intent(ProcessingActivity.this, UpdatingSummaryActivity.class);
                intent.putExtra("FIRMWARE_SUMMARY", summary);
                launchIntentFinishing(intent);
            }
        });
    }

    /**
     * Synchronized, and guarded by ready like openUpdatingSummary. It shows a preview summary and
     * does not mark the activation as succeeded.
     */
    private synchronized void openAlreadyActivated(final IdentityData identityObject) {
        PortiaManager.getInstance().fetchTestJwt();
        if (isFinishing() || ready) {
            return;
        }
        upgradeDialogManager.start(identityResponse, SetAppSession.getInstance().getPartNumber(), new PortiaMandatoryApisInitializer.Completion() {
            @Override
            public void onComplete() {
                AppLogger.logDebug("GetIdentity: starting already activated activity ");
                FirmwareSummary.FirmwareSummaryResult summary = FirmwareSummary.buildPreviewSummary(identityObject);
                ready = true;
                reportInstallationDuration();
                AppLogger.logDebug("Inverter is already activated");
                Intent intent = new Intent(ProcessingActivity.this, AlreadyActivatedActivity.class);
                intent.putExtra("FIRMWARE_SUMMARY", summary);
                launchIntentFinishing(intent);
            }
        });
    }

    @Override
    protected String getScreenName() {
        return "Processing";
    }

    /**
     * Only one information request is in flight at a time, because the previous call is cancelled
     * first. The cancelled call reaches onFailure with isCanceled true and is ignored there.
     */
    public void getInformation(final StatusReceiver statusReceiver) {
        AppLogger.logDebug("Calling getInformation..");
        WifiUtils.reportCrashWithFrame("Calling getInformation..", "Calling getInformation..", "Calling getInformation..", "Calling getInformation..");
        if (statusCall != null) {
            statusCall.cancel();
        }
        statusCall = ServiceClient.getInstance().getPrimaryApi().getInformation();
        statusCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The body is decoded with Information.ADAPTER. A serial mismatch stops at
                // onSerialValidationFailed, and an incomplete identity is recorded and retried.
                // The receiver is called only when both checks pass. A null decode result does
                // nothing.
                if (response.isSuccessful()) {
                    try {
                        byte[] informationBytes = response.body().bytes();
                        Information actualIdentity = Information.ADAPTER.decode(informationBytes);
                        if (actualIdentity != null) {
                            AppLogger.logDebug("Information received: " + actualIdentity.toString());
                            if (!SetAppSession.isSerialMatching(actualIdentity.serial_number)) {
                                onSerialValidationFailed(actualIdentity.serial_number);
                                return;
                            }
                            if (!ProcessingBaseActivity.isIdentityComplete(actualIdentity)) {
                                String errorMessage = "GetInformation isn't valid: " + actualIdentity.toString();
                                AppLogger.logError(errorMessage);
                                FirebaseCrashlytics.getInstance().recordException(new Exception(errorMessage));
                                retryStatusOnError();
                                return;
                            }
                            FirebaseCrashlytics.getInstance().setCustomKey("GetInformation Version", actualIdentity.toString());
                            statusReceiver.onStatusReceived(actualIdentity);
                        }
                    } catch (Exception e) {
                        String errorMessage = "GetInformation Exception:" + e.getMessage();
                        AppLogger.logError(errorMessage);
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(new Exception(errorMessage));
                        MessageDisplay.getInstance().showMessage(TranslationManager.getInstance().translate("API_Error_Something_Went_Wrong"), 1);
                        retryStatusOnError();
                    }
                } else {
                    String errorMessage = "GetInformation Not successful: " + response.code() + " ," + response.message();
                    AppLogger.logError(errorMessage);
                    FirebaseCrashlytics.getInstance().recordException(new Exception(errorMessage));
                    // For a non-successful HTTP response, isStatusUpdatePending is set before the
                    // retry, while the exception path above leaves it as it is.
                    isStatusUpdatePending = true;
                    retryStatusOnError();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (!call.isCanceled()) {
                    String errorMessage = "GetInformation: Failed -> " + t.getMessage();
                    AppLogger.logDebug(errorMessage);
                    FirebaseCrashlytics.getInstance().recordException(new Exception(errorMessage));
                    recoverFromNetworkLoss();
                }
            }
        });
    }

    /**
     * Returns true only when the available-updates screen was opened, which ends processIdentity.
     * It is bypassed by forceUpdateAll or a saved back URL.
     */
    private boolean handleNewDeviceDetected(
            IdentityData identityData,
            StatusSnapshot status,
            boolean isActivated,
            List<ControllerType> mappedTypes,
            List<FirmwareVersionInfo> filesToUpload,
            List<FirmwareVersionInfo> allFiles) {

        if (forceUpdateAll || WebViewManager.hasSavedBackUrl()) {
            return false;
        }

        // Example: an activated device with new non-inverter types mapped and two files to upload,
        // none of them mandatory, clears the saved summary, records the files and opens available
        // updates with skipping allowed.
        if (isActivated && !mappedTypes.isEmpty() && !filesToUpload.isEmpty() && !ControllerType.IsInverters(mappedTypes)) {
            boolean allowSkip = !FirmwareUtils.hasMandatory(filesToUpload);

            FirmwareSummary.clearSerial(SetAppSession.getInstance().getSerialNumber());
            ProcessingBaseActivity.saveNewFirmwareDetected(allFiles);

            openAvailableUpdates(
                    identityData, status, filesToUpload, true, allowSkip);
            return true;

        } else if (!mappedTypes.isEmpty() && (filesToUpload.isEmpty() || ControllerType.IsInverters(mappedTypes))) {
            // no need to show available updates, just mark these as the new files we know about
            AppLogger.logDebug("handleNewDeviceDetectedIfNecessary: New firmware types detected: " + mappedTypes.toString() + ", but there's no relevant non inverter firmware update.. marking the new types.");
            ProcessingBaseActivity.saveNewFirmwareDetected(allFiles);
        }

        return false;
    }

    /**
     * The checks run in order: identity present, serial matching, identity valid. The first
     * failure starts its own recovery and returns false. A missing identity falls back to
     * requestInformation.
     */
    private boolean validateIdentity(StatusSnapshot snapshot, IdentityStatus identityResponse) {
        DeviceIdentity deviceState = identityResponse.deviceState;

        if (!deviceState.hasIdentity()) {
            String errorMessage = "validateIdentity: identity null (for old devices this could indicate 102 issue";
            AppLogger.logDebug(errorMessage);
            requestInformation(snapshot);
            return false;
        }

        String serialNumber = deviceState.getSerialNumberOrNull();

        // An empty or null serial skips the mismatch check and is left to the validity check
        // below.
        if (!TextUtils.isEmpty(serialNumber) && !SetAppSession.isSerialMatching(serialNumber)) {
            onSerialValidationFailed(deviceState.getSerialNumberOrNull());
            return false;
        }

        if (!deviceState.isValid()) {
            onGeneralIdentityError(snapshot);
            return false;
        }

        return true;
    }

    /**
     * Picks the files to send when only activation is wanted. Without activation data from the
     * controller, it keeps the activation and configuration entries of the existing list.
     */
    private List<FirmwareVersionInfo> buildActivationFiles(List<FirmwareVersionInfo> existingFiles) {
        List<FirmwareVersionInfo> activationFiles = new ArrayList<>();
        Activation activation = BrileVelController.INSTANCE.getActivationData(SetAppSession.getInstance().getSerialNumber());
        if (activation == null) {
            for (FirmwareVersionInfo file : existingFiles) {
                if (file.isActivation() || file.isConfiguration()) {
                    activationFiles.add(file);
                }
            }
            return activationFiles;
        }

        // The controller's activation file is used only if it is named and present on disk.
        // Otherwise the existing activation entries are used instead.
        if (activation.getActivationFile() == null || activation.getActivationFile().isEmpty() || !FirmwareUtils.fileExists(activation.getActivationFile())) {
            AppLogger.logDebug("CBU: ActivationFile is null or does not exist on disk");
            for (FirmwareVersionInfo file : existingFiles) {
                if (file.isActivation()) {
                    activationFiles.add(file);
                }
            }
        } else {
            activationFiles.add(new FirmwareVersionInfo(new FirmwareVersionInfoResponse(activation.getActivationFile()), FirmwareVersionInfo.FirmwareFileType.activation));
        }

        // Example: controller configs a and b, where only a exists on disk, plus a present
        // activation file, give the list of the activation file and a. An empty config list falls
        // back to the existing configuration entries.
        if (activation.getConfigurations() == null || activation.getConfigurations().isEmpty()) {
            for (FirmwareVersionInfo file : existingFiles) {
                if (file.isConfiguration()) {
                    activationFiles.add(file);
                }
            }
        } else {

            for (String config : activation.getConfigurations()) {
                if (!FirmwareUtils.fileExists(config)) {
                    AppLogger.logDebug("CBU : " + config + " -> config file is not found");
                    continue;
                }
                activationFiles.add(new FirmwareVersionInfo(new FirmwareVersionInfoResponse(config), FirmwareVersionInfo.FirmwareFileType.configuration));
            }
        }

        // The HMAC is stored in the session only when it is non-empty.
        if (activation.getHmac() != null && !activation.getHmac().isEmpty()) {
            SetAppSession.getInstance().setActivation(activation.getHmac());
        }
        return activationFiles;
    }

    /**
     * Fallback path that uses the information endpoint when no identity is available. Responses
     * are ignored once the activity is finishing or busy.
     */
    private void requestInformation(final StatusSnapshot snapshot) {
        if (isFinishing()) {
            return;
        }

        getInformation(new StatusReceiver() {
            @Override
            public void onStatusReceived(Information information) {

                if (isFinishing() || isBusy()) {
                    return;
                }

                // Only in the IDLE phase is a single PORTIA controller built from the reported CPU
                // version and serial, and its firmware is chosen from the mapping for the part
                // number. Any other phase marks a status update as pending and retries.
                if (snapshot.phase == ActivationPhase.IDLE) {
                    Controller controller = new Controller.Builder()
                            .setControllerType(app.device.ControllerType.PORTIA)
                            .setIndex(0)
                            .setVersion(information.cpu)
                            .setSerialNumber(information.serial_number)
                            .setConnected(Boolean.TRUE)
                            .setConnectionType(ConnectionType.RF_CONNECTION_TYPE)
                            .build();

                    List<Controller> controllers = new ArrayList<>();
                    controllers.add(controller);

                    List<FirmwareVersionInfo> allFiles = FirmwareUtils.buildFirmwareList(controllers, null, null);
                    ArrayList<FirmwareVersionInfo> bestFiles = FirmwareUtils.selectBestFirmwares(SetAppSession.getInstance().getPartNumber(), allFiles, MappingManager.getInstance().getMapping());
                    FirmwareUtils.logNewVersions(bestFiles);

                    AppLogger.logDebug("GetInformation: IDLE State");
                    List<FirmwareVersionInfo> filesToUpload = new ArrayList<>(FirmwareUtils.filterFilesToUpload(bestFiles, null, true));

                    // When there are files, the pending flag is cleared, new firmware is recorded
                    // and the upload starts unless handleRepetitiveUpload takes over. An empty
                    // list marks a status update as pending and retries.
                    if (!filesToUpload.isEmpty()) {
                        isStatusUpdatePending = false;
                        final Bundle bundle = new Bundle();
                        analytics.logEvent("Get_Info_No_Files_To_Upload", bundle);
                        ProcessingBaseActivity.saveNewFirmwareDetected(allFiles);
                        if (handleRepetitiveUpload(filesToUpload, null, snapshot)) {
                            return;
                        }

                        startUpload(filesToUpload, allFiles, false);
                    } else {
                        AppLogger.logDebug("GetInformation Error: Nothing to upload (" + information.toString() + ")");
                        isStatusUpdatePending = true;
                        retryStatusOnError();
                    }
                } else {
                    AppLogger.logDebug("GetInformation not suppose to get called under state: " + snapshot.phase);
                    isStatusUpdatePending = true;
                    retryStatusOnError();
                }
            }
        });
    }

    /**
     * Returns true when it has navigated away. If the identity already names a model, that model
     * is matched case-insensitively against the mapping's models for the part number and stored in
     * the session.
     */
    private boolean handleIraModel() {
        if(identityResponse == null) {
            return false;
        }
        String modelFromIdentity = identityResponse.deviceState.getIdentity().inverter_model_name;

        if (modelFromIdentity != null && !modelFromIdentity.isEmpty()) {
            AppLogger.logDebug("identity already have ira model  ... set selected model as"+ modelFromIdentity);
            MappingManager.getInstance().getMapping().getInverterModels(SetAppSession.getInstance().getPartNumber())
                    .forEach((InverterModel model) -> {
                        if (model != null && modelFromIdentity.equalsIgnoreCase(model.getName())) {
                            SessionHolder.instance.setSession(model);
                            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(AppContext.getInstance().getContext());
                            firebaseAnalytics.logEvent("Ira_Model_Already_Selected", new Bundle());
                        }

                    });
            // If no session model is set after matching, the mismatch is logged and recorded and
            // the not-activated screen opens.
            if (SessionHolder.instance.getSession() == null) {
                FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(AppContext.getInstance().getContext());
                firebaseAnalytics.logEvent("Ira_Model_Selected_Not_Found", new Bundle());
                String errorMessage = "identity already have ira model  ... but model not found in mapping file model in portia is :" + modelFromIdentity;
                AppLogger.logDebug(errorMessage);
                FirebaseCrashlytics.getInstance().recordException(new Exception(errorMessage));
                startDeviceNotActivatedActivity(false);
                return true;
            }

        } else if (!identityResponse.getDeviceStatus() && SessionHolder.instance.getSession() == null) {
            if (MappingManager.getInstance().getMapping().getInverterModels(SetAppSession.getInstance().getPartNumber()).isEmpty()) {
                AppLogger.logDebug("Skip IRA , portia does not support IRA  ");
                return false;
            }

            openIraSelectModel();
            return true;
        }
        return false;
    }

    /**
     * Ignored while a back URL is saved. When BlackListActivity opens its screen, ready is set so
     * that no other screen is opened afterwards.
     */
    private boolean handleBlacklist() {
        if (!WebViewManager.hasSavedBackUrl() && BlackListActivity.startIfBlacklisted(this, identityResponse)) {
            AppLogger.logDebug("-> Blacklist firmware update");
            ready = true;
            return true;
        } else {
            return false;
        }
    }

    /**
     * When PreCommissioningActivity opens its screen, ready is set and the BI manager records
     * pre-commissioning.
     */
    private boolean handlePreCommissioning(boolean isActivated) {
        final boolean isPreCommissioning = identityResponse.isPreCommissioning();

        if (PreCommissioningActivity.launchIfNeeded(this, isPreCommissioning, isActivated)) {
            ready = true;
            SetAppBiManager.getInstance().markPreCommissioning();
            return true;
        }

        return false;
    }

    /**
     * Runs only in the IDLE phase and only when no skip or force flag is set. Versions are passed
     * as major.minor.build, for example 4.18.32.
     */
    private boolean handleCbuEligibility(IdentityData identityData, ActivationPhase phase) {
        if (phase != ActivationPhase.IDLE) return false;
        if (cbuSkipped || iraSkipped || forceUpdateAll) return false;

        ArrayList<ControllerKmm> controllers = new ArrayList<>();
        for (Controller controller : identityData.devices) {
            String version = controller.version.major + "." + controller.version.minor + "." + controller.version.build;
            ControllerKmm controllerKmm = new ControllerKmm(ControllerTypeKmm.Companion.getTypeFromInt(controller.controllerType.getValue()), version);
            controllers.add(controllerKmm);
        }

        // identityData.valid is unboxed here, so it must not be null.
        DeviceIdentityKmm deviceIdentityKmm = new DeviceIdentityKmm(SetAppSession.getInstance().getSerialNumber(), identityData.valid.booleanValue(), controllers);
        BrileVelController brileVelController = BrileVelController.INSTANCE;
        boolean isEligible = brileVelController.upgradeEligibilityCheck(SetAppSession.getInstance().getSerialNumber(), deviceIdentityKmm);
        // An eligible device with a valid identity sets cbuSkipped and lets the chain continue. An
        // eligible device with an invalid identity opens the CBU start screen. A device that is
        // not eligible may get the not-allowed screen instead.
        if (isEligible) {
            if (identityData.valid) {
                cbuSkipped = true;
                return false;
            }
            openCbuStartActivity();
            return true;
        }

        boolean showNotAllowedScreen = brileVelController.shouldStartNotAllowedScreen(SetAppSession.getInstance().getSerialNumber(), identityData.valid);
        if (showNotAllowedScreen) {
            openCbuNotAllowedActivity();
            return true;
        }

        return false;
    }

    private boolean handleCsipRegistration(boolean isActivated) {
        CsipController controller = CsipController.INSTANCE;

        // The country code comes from the best location known to CurrentLocationManager. ready is
        // set before the registration screen replaces this one.
        if (!csipSkipped && controller.shouldStartCsip(SetAppSession.getInstance().getSerialNumber(), isActivated, CurrentLocationManager.getInstance().getBestCountryCode())) {
            ready = true;
            launchIntentFinishing(new Intent(this, CsipRegistrationActivity.class));
            return true;
        }

        return false;
    }

    private boolean openAvailableUpdates(IdentityData identityData, StatusSnapshot snapshot, List<FirmwareVersionInfo> filesToUpload, boolean isNewDeviceDetected, boolean allowSkip) {
        // Only files kept by filterFlagged count, so a list with no such files never opens the
        // screen. The summary extra is built from the identity rather than from the files passed
        // in.
        if (!skipAvailableUpdates && !cbuSkipped && !FirmwareUtils.filterFlagged(filesToUpload).isEmpty()) {
            ready = true;
            Intent intent = new Intent(this, AvailableUpdatesActivity.class);
            intent.putExtra("ALLOW_SKIP", allowSkip);
            intent.putExtra("NEW_DEVICE_DETECTED", isNewDeviceDetected);
            FirmwareSummary.FirmwareSummaryResult summary = FirmwareSummary.buildUploadPreview(identityData);
            intent.putExtra("FIRMWARE_SUMMARY", summary);
            launchIntentFinishing(intent);
            return true;
        }

        return false;
    }

    /**
     * shouldRefreshOnStart is turned off while the popup is showing and back on when it is
     * dismissed. Only a dismissal calls the completion handler. Starting the scan screen or the
     * Wi-Fi search leaves this flow without calling it.
     */
    private void showCustomPopup(final CompletionHandlerCallBack handler) {
        SetAppPopupConditions customPopupParams = new SetAppPopupConditions(null, CustomPopupScreenId.Processing_Screen_General, identityResponse.deviceState.getIdentity());
        shouldRefreshOnStart = false;
        CustomPopupManager.getInstance().showCustomPopUpIfNeeded(customPopupParams,
                this, new CustomPopupManager.CustomPopupManagerInterface() {
                    @Override
                    public void startScanScreen() {
                        openScanScreenWithApOff(true);
                    }

                    @Override
                    public void startWiFiConnection() {
                        openSearchingWifi();
                    }

                    @Override
                    public void onDismiss() {
                        shouldRefreshOnStart = true;
                        handler.completionHandler();
                    }
                });
    }

    /**
     * Opens the no-updates screen only when the support chatbot has been shown and both lists are
     * empty, and only once, guarded by ready.
     */
    private boolean openNoUpdatesFound(List<FirmwareVersionInfo> filesToUpload, List<FirmwareVersionInfo> allFiles) {
        boolean noUpgrades = SupportManager.getInstance().isChatBotShown() && filesToUpload.isEmpty() && allFiles.isEmpty();
        if (noUpgrades && !isFinishing() && !ready) {
            ready = true;
            launchIntentFinishing(new Intent(this, SupportNoUpdatesFoundActivity.class));
            return true;
        }

        return false;
    }

    /**
     * Each step may return early, and the order decides which screen wins. The identity is
     * validated, view-only mode is handled, the IRA model is checked, the phase is checked,
     * missing files are fetched, and then the activation, CSIP, readiness, no-updates, new-device,
     * blacklist, pre-commissioning, CBU and summary checks run. Only when none of them returns
     * does the upload start.
     */
    private void processIdentity(StatusSnapshot snapshot) {
        boolean identityValid = validateIdentity(snapshot, identityResponse);
        if (!identityValid) {
            return;
        }

        boolean isActivated = identityResponse.getDeviceStatus();
        boolean viewOnly = handleViewOnlyMode(isActivated, snapshot.phase);
        if (viewOnly) {
            return;
        }

        DummyControllerRegistry.getInstance().prepareSimulation();

        IdentityData identityObject = identityResponse.deviceState.getIdentityObject();
        if (identityObject == null) {
            AppLogger.logError("identityObject is null");
            onGeneralIdentityError(snapshot);
            return;
        }

        FirmwareUtils.logCurrentVersions(identityObject);

        // A valid identity after earlier general errors is recorded as a recovery, and the error
        // counter is reset.
        if (retryCount > 0) {
            FirebaseCrashlytics.getInstance().recordException(new Exception("Recovered from identity general error"));
            retryCount = 0;
        }

        AppLogger.logDebug("Is Portia Activated: " + isActivated);
        List<FirmwareVersionInfo> allFiles = identityObject.controllers;
        // markNewFirmwares runs before handleIraModel, so new types are marked even when the flow
        // then leaves for model selection.
        List<ControllerType> mappedTypes = markNewFirmwares(allFiles);

        if (handleIraModel()) {
            return;
        }

        // The flow continues only in the IDLE phase, or in RECEIVING_FILES when skipReceivingFiles
        // is set. For example, RECEIVING_FILES with the flag off is retried.
        if ((snapshot.phase != ActivationPhase.IDLE && (snapshot.phase != ActivationPhase.RECEIVING_FILES || !skipReceivingFiles))) {
            AppLogger.logDebug("GetIdentity not suppose to get called under state: " + snapshot.phase);
            retryStatusOnError();
        } else {
            List<FirmwareVersionInfo> bestFiles = FirmwareUtils.selectBestFirmwares(SetAppSession.getInstance().getPartNumber(), allFiles, MappingManager.getInstance().getMapping());
            FirmwareUtils.logNewVersions(bestFiles);
            List<FirmwareVersionInfo> filesToUpload = FirmwareUtils.collectFirmwaresToUpload(SetAppSession.getInstance().getPartNumber(), bestFiles, isActivated, forceUpdateAll);

            // missing files reported by events are fetched first, then the status is requested again
            if (uploadManager != null && !uploadManager.shouldSkip() && pendingIds != null && !pendingIds.isEmpty()) {
                // The pending ids are copied before the fetch, and the set is replaced only when
                // the fetch is done. fetchStatus is then posted to the handler, and this pass ends
                // so the new status drives the next decision.
                uploadManager.startFetch(new ArrayList<>(pendingIds), new FetchMissingFilesHandler.FetchMissingFilesCallback() {
                    @Override
                    public void onDone() {
                        pendingIds = new LinkedHashSet<>();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                fetchStatus();
                            }
                        });
                    }
                });
                return;
            }

            // A device that is not activated and has no outdated file in the upload list cannot be
            // activated, so the flow shows a message and reports failure.
            if (!isActivated && !FirmwareUtils.hasOutdated(filesToUpload)) {
                String errorMessage = "We're not activated and we don't have an activation file to upload, we can't recover from this.";
                AppLogger.logError(errorMessage);
                MessageDisplay.getInstance().showMessage(TranslationManager.getInstance().translate("API_Activator_Missing_Activation_File"), 1);
                FirebaseCrashlytics.getInstance().recordException(new Exception("Missing Activation File For Activation. (PN: " + SetAppSession.getInstance().getPartNumber() + ")"));
                onFailure(isActivated, snapshot);
                return;
            }

            // With manual mode and the skip-firmware test setting, both lists are emptied, which
            // leads an activated device to the summary screens below.
            if (MappingManager.getInstance().isManualModeFlagSet() && isActivated && DummyControllerRegistry.isSkipFwUpgrade()) {
                AppLogger.logDebug("Test Settings Skip FW is ON, Skipping all files.");
                bestFiles = new ArrayList<>();
                filesToUpload = new ArrayList<>();
            }

            if (handleCsipRegistration(isActivated)) {
                return;
            }

            boolean isAllowed = identityResponse.deviceState.isAllowed();
            // When shouldHandleNotReadyIdentity decides that the identity is not ready yet, the
            // status is polled again and nothing else happens in this pass.
            if (shouldHandleNotReadyIdentity(isAllowed, !filesToUpload.isEmpty())) {
                scheduleStatusRefresh(AppConfig.port);
                return;
            }

            if (openNoUpdatesFound(filesToUpload, bestFiles)) {
                return;
            }

            if (handleNewDeviceDetected(identityObject, snapshot, isActivated, mappedTypes, filesToUpload, allFiles)) {
                return;
            }

            if (handleBlacklist()) {
                return;
            }

            if (handlePreCommissioning(isActivated)) {
                return;
            }

            if (handleCbuEligibility(identityObject, snapshot.phase)) {
                return;
            }

            // Read before openAvailableUpdates and setActivationData run, and used below to choose
            // between the already-activated screen and the updating summary.
            boolean alreadySaved = FirmwareSummary.isSerialReady(SetAppSession.getInstance().getSerialNumber());

            // check for available updates
            boolean openActivity = isActivated && filesToUpload.isEmpty() && openAvailableUpdates(identityObject, snapshot, bestFiles, false, true);
            if (openActivity) {
                return;
            }

            // A failure to set BI data is only logged, and the flow continues.
            if (!SetAppBiManager.getInstance().setActivationData(identityObject, filesToUpload)) {
                AppLogger.logError("ProcessingActivity: SetApp Bi Set Data failure.");
            }

            // Example: an activated device with nothing to upload, no saved summary and no recent
            // activation opens the already-activated screen. The same device with a saved summary
            // opens the updating summary below.
            if (isActivated && filesToUpload.isEmpty() && !alreadySaved && !FirmwareSummary.isActivationRecent()) {
                openAlreadyActivated(identityObject);
                return;
            }

            if (filesToUpload.isEmpty()) {
                openUpdatingSummary(identityObject);
                return;
            }

            AppLogger.logDebug("GetIdentity: We have files for upload, so start update process");
            boolean repetitiveUpload = handleRepetitiveUpload(filesToUpload, isActivated, snapshot);
            if (repetitiveUpload) {
                return;
            }

            // Mandatory status comes from bestFiles and counts only for an activated device. It
            // sets the upload title.
            boolean hasMandatory = FirmwareUtils.hasMandatory(bestFiles) && isActivated;
            if (hasMandatory) {
                AppLogger.logDebug("We have mandatory updates to install.");
            }

            // When the identity reports a mandatory update, an activated device goes to the
            // summary, and one that is not activated keeps only the unflagged files.
            if (identityResponse.deviceState.isMandatoryUpdate()) {
                AppLogger.logDebug("shouldBlockUpgrade: skip upgrade from identity ");
                if (isActivated) {
                    openUpdatingSummary(identityObject);
                    return;
                } else {
                    filesToUpload = FirmwareUtils.filterUnflagged(filesToUpload);
                }
            }

            // With cbuSkipped and no force flag, an activated device goes to the summary and one
            // that is not activated uploads only its activation files.
            if (cbuSkipped && !forceUpdateAll ) {
                if (isActivated) {
                    openUpdatingSummary(identityObject);
                    return;
                } else {
                    filesToUpload = buildActivationFiles(filesToUpload);
                }
            }
            ProcessingBaseActivity.saveNewFirmwareDetected(allFiles);
            startUpload(filesToUpload, allFiles, hasMandatory);
        }
    }

    /**
     * Left empty, so the system back button has no effect on this screen.
     */
    @Override
    public void onBackPressed() {}

    /**
     * Counts consecutive general identity errors. Counts 1 to 4 retry through requestInformation.
     * On the fifth error the counter is reset, the loop is recorded, an unknown-error message is
     * shown and onFailure is called with a null activation state.
     */
    protected void onGeneralIdentityError(final StatusSnapshot snapshot) {
        if (isFinishing()) {
            return;
        }
        retryCount++;

        if (retryCount > 4) {
            // we are entering an endless loop
            retryCount = 0;
            String errorMessage = "onGeneralGetIdentityError: we entered an endless processing getIdentity error loop..";
            AppLogger.logError(errorMessage);
            FirebaseCrashlytics.getInstance().recordException(new Exception("Endless Identity Error Loop on the " + getScreenName()));
            MessageDisplay.getInstance().showMessage(TranslationManager.getInstance().translate("API_Unknown_Error"), 1);
            onFailure(null, snapshot);
        } else {
            String errorMessage = "Error: onGeneralGetIdentityError, we will call get information in an attempt to solve the issue.";
            AppLogger.logDebug(errorMessage);

            requestInformation(snapshot);
        }
    }
}
