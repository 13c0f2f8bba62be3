/*
 * Runs a central inverter upgrade in the LATEST_LEADER_MAPPING mode. It polls the device identity
 * and, for each leader controller, picks the newest matching firmware from the mapping manifest.
 * It adds configuration and activation files and passes the list to PortiaManager to prepare,
 * upload and execute. Polling runs on the inherited handler through pollRunnable. Failed polls
 * keep the earliest error time and retry every 5000 ms until 30000 ms have passed; then an error
 * dialog offers retry or cancel. If upload or execute fails, the code waits 40000 ms and rechecks
 * Wi-Fi before polling again, and the inherited ready flag lets success run only once.
 */
package com.evnelio.apps.activator.Activity.CentralUpgrade;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.evnelio.apps.activator.Activity.SetAppBaseActivity;
import com.evnelio.common.utils.AppLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.activation.FirmwareUploadTask;
import app.activation.MappingManager;
import app.activation.PortiaManager;
import app.activation.SetAppSession;
import app.activation.WifiConnector;

import app.upgrade.UpgradeInfo;

import activator.connection.ActivatorState;
import activator.connection.FirmwareUtils;
import activator.connection.WifiUtils;

import activator.dialogs.MessageDialog;

import localization.TranslationManager;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import activator.popup.ControllerType;
import activator.popup.DeviceIdentity;
import activator.popup.FirmwareManifest;
import activator.popup.FirmwareVersionInfo;
import activator.popup.FirmwareVersionInfoResponse;
import activator.popup.IdentityStatus;

import pl.droidsonroids.gif.GifImageView;

import app.resources.ResourceIdsPrimary;
import app.resources.ResourceIdsSecondary;

import translations.SetAppKmmTranslationsKeys;
import translations.TranslationManagerKmm;

import app.upgrade.CentralUpgradeHelper;

import app.cert.Description;

/**
 * Upgrades a central inverter: polls the device identity status, uploads the needed
 * firmware, configuration and activation files, and returns to the device page when done.
 */
public class CentralUpgradeActivity extends SetAppBaseActivity {
    private UpgradeInfo upgradeInfo;
    /**
     * Holds at most one running upload. cancelUploadTask cleans its executors and sets it to null
     * before a new task is created or an error dialog is shown.
     */
    protected FirmwareUploadTask uploadTask;
    /**
     * Time in epoch milliseconds of the earliest failure not yet cleared, or null when the last
     * poll succeeded or a retry was started.
     */
    protected Long errorTime = null;
    private TextView titleView;
    private TextView subtitleView;

    /**
     * Limit, counted from errorTime, after which scheduleStatusPoll stops retrying and shows the
     * error dialog instead.
     */
    private static int errorTimeoutMs = 30000;
    private MaterialProgressBar progressBar;
    private TextView percentView;
    private GifImageView gifView;
    private TextView statusView;
    private TextView waitView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIdsSecondary.central_upgrade);
        getMenuController().hideOptionalMenuItems();
        PortiaManager.getInstance().refreshIpAddress();
        setMenuButtonVisible(false);
        applyFetchedActivationData();
        upgradeInfo = CentralUpgradeHelper.getInstance().getCentralUpgrade();
        
        titleView = findViewById(ResourceIdsPrimary.central_upgrade_title);
        subtitleView = findViewById(ResourceIdsPrimary.central_upgrade_subtitle);
        progressBar = (MaterialProgressBar) findViewById(ResourceIdsPrimary.central_upgrade_progress);
        gifView = findViewById(ResourceIdsPrimary.processing_gif);
        percentView = findViewById(ResourceIdsPrimary.progress_percent);
        statusView = findViewById(ResourceIdsPrimary.central_upgrade_status);
        waitView = findViewById(ResourceIdsPrimary.central_upgrade_wait);

        // The processing state (title, subtitle, status text, animation, progress bar) is shown
        // before the mode is checked, so it is visible while the first poll runs.
        showInitialViews();

        // Only LATEST_LEADER_MAPPING starts polling, with no delay. Any other mode gets the
        // not-supported dialog, and a missing upgrade object gets the invalid-init dialog.
        if (upgradeInfo != null) {
            if (upgradeInfo.mode == UpgradeInfo.UpgradeMode.LATEST_LEADER_MAPPING) {
                scheduleStatusPoll(true);
            }
            else {
                showNotSupportedDialog();
            }
        }
        else{
            AppLogger.logError("CentralUpgradeActivity: Error -> Central Upgrade not initialized");
            showInvalidInitDialog();
        }

    }

    private void showInitialViews(){
        // Each show method first hides every view, then turns on only the views for its state.
        // This keeps the initial and uploading states from mixing.
        hideAllViews();
        if (titleView != null) {
            titleView.setText(TranslationManagerKmm.INSTANCE.getString(new SetAppKmmTranslationsKeys().getAPI_Activator_CentralUpgrade_Title(), null));
        }
        if (subtitleView != null) {
            subtitleView.setText(TranslationManagerKmm.INSTANCE.getString(new SetAppKmmTranslationsKeys().getAPI_Activator_CentralUpgrade_Upgrade_And_Activation(), null));
            subtitleView.setVisibility(View.VISIBLE);
        }
        if (statusView != null) {
            statusView.setText(TranslationManager.getInstance().translate("API_Processing__MAX_30"));
            statusView.setVisibility(View.VISIBLE);
        }
        if (gifView != null) {
            gifView.setVisibility(View.VISIBLE);
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    private void showUploadingViews(){
        hideAllViews();
        if (percentView != null) {
            percentView.setVisibility(View.VISIBLE);
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        if (statusView != null) {
            statusView.setText(TranslationManagerKmm.INSTANCE.getString(new SetAppKmmTranslationsKeys().getAPI_Activator_CentralUpgrade_Upload(), null));
            statusView.setVisibility(View.VISIBLE);
        }
        if (waitView != null) {
            waitView.setText(TranslationManagerKmm.INSTANCE.getString(new SetAppKmmTranslationsKeys().getAPI_Activator_CentralUpgrade_Please_wait(), null));
            waitView.setVisibility(View.VISIBLE);
        }
    }
    

    private void showNotSupportedDialog() {
        // The mode is logged, and also recorded as a non-fatal Crashlytics exception.
        analytics.logEvent("Central_Upgrade_Not_Supported", new Bundle());
        String message = "CentralUpgradeActivity Error: Mode:" + upgradeInfo.mode + " Not yet supported. Showing error dialog";
        AppLogger.logError(message);
        FirebaseCrashlytics.getInstance().recordException(new Exception(message));
        new MessageDialog.Builder(this)
                .setTitle(TranslationManager.getInstance().translate("API_Activator_CentralUpgrade_Not_Supported_Dialog_Title__MAX_30"))
                .setBody(TranslationManager.getInstance().translate("API_Activator_CentralUpgrade_Not_Supported_Dialog_Body__MAX_150"))
                .setPrimaryText(TranslationManager.getInstance().translate("API_Dialog_OK"))
                .setPrimaryButton( dialog -> {
                    onNotSupportedOk(dialog);
                })
                .show();
    }

    private void onNotSupportedOk(MessageDialog dialog) {
        AppLogger.logDebug("CentralUpgradeActivity: Not supported Dialog -> clicked on ok button");
        dialog.dismiss();
        // OK leaves the upgrade by sending the user to the URL stored under the COMMISSIONING key.
        DeviceIdentity.UrlPair returnToUrl = DeviceIdentity.fetchUrl("COMMISSIONING");
        handleLinkAction(returnToUrl);
    }

    private void showErrorDialog() {
        // The upload task and any pending poll are stopped first, so no background work goes on
        // while the user decides between retry and cancel.
        cancelUploadTask();
        handler.removeCallbacks(pollRunnable);
        analytics.logEvent("Central_Upgrade_Error_Dialog", new Bundle());
        AppLogger.logDebug("CentralUpgradeActivity: onError Dialog. ");
        new MessageDialog.Builder(this)
                .setTitle(TranslationManager.getInstance().translate("API_Activator_CentralCommissioning_Dialog_Title__MAX_30"))
                .setBody(TranslationManager.getInstance().translate("API_Activator_CentralCommissioning_Upgrade_Failed_Dialog_Body__MAX_150"))
                .setPrimaryText(TranslationManager.getInstance().translate("API_Retry"))
                .setPrimaryButton( dialog -> {
                    onErrorRetry(dialog);
                })
                .setSecondaryText(TranslationManager.getInstance().translate("API_Cancel"))
                .setSecondaryButton( dialog -> {
                    onErrorCancel(dialog);
                })
                .show();

    }

    private void onErrorRetry(MessageDialog dialog) {
        dialog.dismiss();
        // Clearing errorTime restarts the 30000 ms window. Without this, the next
        // scheduleStatusPoll would find the old error timed out and show this dialog again at
        // once.
        resetErrorTime();
        showInitialViews();
        analytics.logEvent("Central_Upgrade_Error_Dialog_Retry", new Bundle());
        AppLogger.logDebug("CentralUpgradeActivity: onError Dialog -> Retry Pressed");
        // Off the inverter network, control goes to the inherited onMonitorReady. On it, polling
        // restarts at once from the reset processing views.
        if (!WifiUtils.isConnectedToInverterNetwork()){
            onMonitorReady();
        }
        else {
            scheduleStatusPoll(true);
        }
    }

    private void onErrorCancel(MessageDialog dialog) {
        dialog.dismiss();
        analytics.logEvent("Central_Upgrade_Error_Dialog_Abort", new Bundle());
        AppLogger.logDebug("CentralUpgradeActivity: onError Dialog -> Cancel Pressed");
        if (!WifiUtils.isConnectedToInverterNetwork()){
            onMonitorReady();
        }
        else {
            // The return URL is the current base URL followed by the target path. For example,
            // base "B" and path "/p" give "B/p", and the UrlPair holds both the base and the full
            // URL.
            String returnUrlSuffix = upgradeInfo.target.path;
            String device_url = PortiaManager.getInstance().getBaseUrl();
            String return_url = device_url + returnUrlSuffix;
            DeviceIdentity.UrlPair returnToUrl = new DeviceIdentity.UrlPair(PortiaManager.getInstance().getBaseUrl(), return_url);
            handleLinkAction(returnToUrl);
        }
    }

    /**
     * Synchronized and guarded by ready, so success runs at most once. Setting ready also makes
     * later identity callbacks return without acting. CentralUpgradeHelper is reset before
     * navigating back to the target page.
     */
    private synchronized void onUpgradeSuccess() {
        if (!ready) {
            String device_url = PortiaManager.getInstance().getBaseUrl();
            String returnUrlSuffix = upgradeInfo.target.path;
            String return_url = device_url + returnUrlSuffix;
            analytics.logEvent("Central_Upgrade_Finish", new Bundle());
            CentralUpgradeHelper.reset();
            ready = true;
            AppLogger.logDebug("CentralUpgradeActivity: Success. returning to Url: " + return_url);
            DeviceIdentity.UrlPair returnToUrl = new DeviceIdentity.UrlPair(device_url, return_url);
            handleLinkAction(returnToUrl);
        }
    }

    private void showInvalidInitDialog() {
        analytics.logEvent("Central_Upgrade_Invalid_Init", new Bundle());
        AppLogger.logError("CentralUpgradeActivity: onGeneralError: central upgrade object is null");
        FirebaseCrashlytics.getInstance().recordException(new Exception("CentralUpgradeActivity: onGeneralError: central upgrade object is null"));
        new MessageDialog.Builder(this)
                .setTitle(TranslationManager.getInstance().translate("API_Activator_CentralCommissioning_Dialog_Title__MAX_30"))
                .setBody(TranslationManager.getInstance().translate("API_Activator_CentralCommissioning_Upgrade_Failed_Dialog_Body__MAX_150"))
                .setPrimaryText(TranslationManager.getInstance().translate("API_Dialog_OK"))
                .setPrimaryButton( dialog -> {
                    onGeneralErrorOk(dialog);
                })
                .show();
    }

    private void onGeneralErrorOk(MessageDialog dialog) {
        AppLogger.logDebug("CentralUpgradeActivity: onGeneralError Dialog -> clicked on ok button");
        // Off the inverter network, control goes to onMonitorReady. Otherwise the dialog is
        // dismissed and the app goes to the COMMISSIONING URL.
        if (!WifiUtils.isConnectedToInverterNetwork()){
            onMonitorReady();
        }
        else {
            dialog.dismiss();
            DeviceIdentity.UrlPair returnToUrl = DeviceIdentity.fetchUrl("COMMISSIONING");
            handleLinkAction(returnToUrl);
        }

    }

    private void uploadFiles(List<FirmwareVersionInfo> upgradeFiles, String inverterPartNumber) {
        analytics.logEvent("Central_Upgrade_Upload_Start", new Bundle());
        showUploadingViews();
        // The execution type and post-execution action come from the upgrade info and are passed
        // to prepareUpload together with the session's activation bytes.
        Description.ExecutionType executionType = upgradeInfo.executionType;
        Description.PostExecutionAction postExecutionAction = upgradeInfo.postExecutionAction;
        PortiaManager.getInstance().prepareUpload(upgradeFiles, inverterPartNumber, SetAppSession.getInstance().getActivationBytes(), executionType, postExecutionAction, new PortiaManager.PrepareCallback() {
            @Override
            public void onSuccess(List<FirmwareVersionInfo> prepareFileVersions) {
                AppLogger.logDebug("CentralUpgradeActivity: Starting uploading process...");
                // Any earlier task is cleaned before the new one is created, so two uploads never
                // report progress at the same time.
                cancelUploadTask();
                uploadTask = new FirmwareUploadTask(0, new FirmwareUploadTask.UploadListener() {
                    @Override
                    public void onProgress(int progress) {
                        if (!isFinishing()) {
                            // Progress is posted to the handler so the views are changed on the
                            // handler's thread. Updates after the activity starts finishing are
                            // dropped.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (progressBar != null) {
                                        updateProgress(progress);
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onFileUploaded(String currentTask) {
                    }

                    @Override
                    public void onSuccess(List<FirmwareVersionInfo> uploadFileVersions, Description.ExecutionType executionType, Description.PostExecutionAction postExecutionAction) {
                        if (!isFinishing()) {
                            PortiaManager manager = PortiaManager.getInstance();
                            // Execute gets the file list returned by prepareUpload. The execution
                            // type and post-execution action are the ones handed to this listener,
                            // which shadow the outer locals of the same names.
                            manager.execute(prepareFileVersions, executionType, postExecutionAction, new PortiaManager.ExecuteCallback() {
                                @Override
                                public void onSuccess() {
                                    if (!isFinishing()) {
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                onUpgradeSuccess();
                                            }
                                        });
                                    }
                                }

                                @Override
                                public void onFailure() {
                                    if (!isFinishing()) {
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // If execute fails, the code reconnects and polls
                                                // again instead of showing an error right away; the
                                                // error dialog appears only if reconnecting fails or
                                                // polling times out.
                                                initWifiManager();
                                            }
                                        });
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
                                    // An upload that gives up follows the same reconnect path as a
                                    // failed execute.
                                    initWifiManager();
                                }
                            });
                        }
                    }
                }, prepareFileVersions, executionType, postExecutionAction);
                uploadTask.upload();
            }

            @Override
            public void onFailure() {
                if (!isFinishing()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A failed prepare also ends in initWifiManager, reached through two
                            // nested posts to the handler.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    initWifiManager();
                                }
                            });
                        }
                    });
                }
            }
        });
    }

    /**
     * For each leader controller, picks the newest mapped firmware of the same device type.
     */
    private static List<FirmwareVersionInfo> collectUpgradeFiles(String inverterPartNumber, List<FirmwareVersionInfo> leaderInvertersVersions, FirmwareManifest manifest) {
        // Shared across loop passes. It holds the manifest entry for the file name being checked.
        FirmwareVersionInfoResponse response;
        List<FirmwareVersionInfo> upgradeFiles = new ArrayList<>();

        for (FirmwareVersionInfo leaderFirmware : leaderInvertersVersions) {
            List<FirmwareVersionInfo> candidates = new ArrayList<>();

            // File names come from the session part number and the manifest, not from the leader.
            // Every leader is therefore checked against the same names and filtered only by device
            // type.
            Set<String> fileNames = FirmwareUtils.resolveFileNames(inverterPartNumber, manifest);

            Map<String, FirmwareVersionInfoResponse> swFileList = manifest.getSwFirmware();
            if (swFileList != null) {
                for (String filename : fileNames) {
                    response = swFileList.get(filename);
                    if (response == null) {
                        continue;
                    }

                    FirmwareVersionInfo firmware = new FirmwareVersionInfo(response);
                    // Entries whose device type resolves to ControllerType.NONE are never
                    // candidates.
                    if (firmware.getDeviceType() == ControllerType.NONE) {
                        continue;
                    }

                    if (leaderFirmware.getDeviceType() != firmware.getDeviceType()) {
                        continue;
                    }
                    candidates.add(firmware);
                }
            }

            // A leader with no matching candidate adds nothing, so the result can be shorter than
            // leaderInvertersVersions, or empty.
            if (!candidates.isEmpty()) {
                FirmwareVersionInfo selected = null;
                for (FirmwareVersionInfo candidate : candidates) {
                    // Keeps the candidate that compareVersions ranks highest. A later candidate
                    // replaces the current pick only when it compares strictly greater, so on a
                    // tie the earlier one stays. For example, with A, then B greater than A, then
                    // C not greater than B, B is picked.
                    if (selected == null ||
                            WifiUtils.compareVersions(candidate.getVersionString(), selected.getVersionString()) > 0) {
                        selected = candidate;
                    }
                }

                // The chosen firmware takes the leader's serial number, which ties the file to
                // that controller.
                selected.setSerialNumber(leaderFirmware.getSerialNumber());
                upgradeFiles.add(selected);
            }
        }

        return upgradeFiles;
    }


    private void cancelUploadTask(){
        if (uploadTask != null) {
            uploadTask.cleanExecutors();
            uploadTask = null;
        }
    }

    /**
     * Reconnects to the inverter network after a failure and resumes polling.
     */
    private void initWifiManager() {
        // The activator state is switched off before the 40000 ms delay. After the delay a new
        // connection listener is set and Wi-Fi is rechecked.
        ActivatorState.getInstance().setActive(false);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                WifiConnector.getInstance().setListener(new WifiConnector.ConnectionListener() {
                    @Override
                    public void onConnected() {
                        // A connection, new or already present, resumes polling at once. The
                        // errorTime is kept, so an error from before the reconnect still counts
                        // against the 30000 ms limit.
                        scheduleStatusPoll(true);
                    }

                    @Override
                    public void onAttemptSucceeded() {
                        AppLogger.logDebug("initConnectToWifiManager: onRequestNetwork ");
                    }

                    @Override
                    public void onAttemptFailed() {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                showErrorDialog();
                            }
                        });
                    }

                    @Override
                    public void onReset() {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                showErrorDialog();
                            }
                        });
                    }

                    @Override
                    public void onAlreadyConnected() {
                        scheduleStatusPoll(true);
                    }

                    @Override
                    public void onReleased() {
                        // Unlike the other failure callbacks, onReleased calls showErrorDialog
                        // directly instead of posting it to the handler.
                        showErrorDialog();
                    }

                });
                WifiConnector.getInstance().recheckWifi();
            }
        }, 40000L);
    }


    public void recordError() {
        Long currentTime = System.currentTimeMillis();
        // Only the first failure sets errorTime, so the window is measured from the earliest
        // error. It is also set again if the clock reads earlier than the stored time. For
        // example, errors at 10000 and 15000 ms leave errorTime at 10000.
        if (errorTime == null || currentTime < errorTime) {
            errorTime = currentTime;
            AppLogger.logDebug("CentralUpgradeActivity: Error occurred..");
        }
    }

    private void resetErrorTime() {
        errorTime = null;
    }

    /**
     * Returns true only once more than errorTimeoutMs has passed since errorTime. For example,
     * with errorTime 10000, a check at 40000 gives 30000 elapsed, which is false, and a check at
     * 40001 gives true.
     */
    public boolean hasErrorTimedOut() {
        if (errorTime == null) {
            return false;
        }

        Long currentTime = System.currentTimeMillis();
        long timeElapsed = 0;
        if (errorTime != null) {
            timeElapsed = currentTime - errorTime;
            AppLogger.logDebug("CentralUpgradeActivity: Time elapsed since error occurred: " + timeElapsed + " ms )");
        }

        return timeElapsed > errorTimeoutMs;
    }

    protected void scheduleCheck(int delayMs) {
        // Any pending poll is removed first, so only one poll is ever queued on the handler.
        handler.removeCallbacks(pollRunnable);
        handler.postDelayed(pollRunnable, delayMs);
    }

    protected void scheduleStatusPoll(boolean immediate) {
        if (hasErrorTimedOut()) {
            AppLogger.logDebug("CentralUpgradeActivity: We have waited too much time and weren't able to succeed.. giving up..");
            showErrorDialog();
        }
        else {
            // Zero delay is used for the first poll, after a retry and after a reconnect. The 5000
            // ms delay is used after each failed poll.
            int delay = immediate ? 0 : 5000;
            scheduleCheck(delay);
        }
    }

    private final Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            checkCentralStatus();
        }
    };

    public void updateProgress(int aPercent) {
        // Values outside 0 to the bar's maximum are ignored. With a maximum of 100, -1 or 101
        // leaves both views unchanged, and 42 shows "42%". Both progressBar and percentView are
        // used without a null check, so both must be set.
        if(aPercent <= progressBar.getMax() && aPercent >= 0)  {
            progressBar.setProgress(aPercent);
            percentView.setText(String.format("%d%%", aPercent));
        }
    }

    public void hideAllViews() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (percentView != null) {
            percentView.setVisibility(View.GONE);
            // Resets the bar and the percent text to 0 while hiding, so a later upload starts from
            // 0%.
            updateProgress(0);
        }
        if (gifView != null) {
            gifView.setVisibility(View.GONE);
        }

        if (statusView != null) {
            statusView.setVisibility(View.GONE);
        }
        if (waitView != null) {
            waitView.setVisibility(View.GONE);
        }
        if (gifView != null) {
            gifView.setVisibility(View.GONE);
        }
    }

    @Override
    protected String getScreenName() {
        return "Central Upgrade";
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onStart(){
        AppLogger.logDebug("onStart " + getScreenName());
        super.onStart();
    }

    @Override
    protected void onStop(){
        AppLogger.logDebug("onStop " + getScreenName());
        super.onStop();
    }

    public void checkCentralStatus() {
        PortiaManager.getInstance().fetchIdentityStatus(new PortiaManager.IdentityStatusCallback() {
            @Override
            public void onIdentityStatus(IdentityStatus identityStatus) {
                // Results are ignored once ready is set or the activity is finishing. A response
                // that arrives after success therefore does not start a second upload.
                if (!isFinishing() && !ready){
                    AppLogger.logDebug(identityStatus.toString());
                    // A good identity response clears errorTime, so only failures in a row count
                    // toward the 30000 ms limit.
                    resetErrorTime();
                    DeviceIdentity.IdentityData identity = identityStatus.deviceState.getIdentityObject();
                    String inverterPartNumber = SetAppSession.getInstance().getPartNumber();
                    FirmwareManifest firmwareMapping = MappingManager.getInstance().getMapping();
                    List<FirmwareVersionInfo> leaderInvertersVersions = identity.allControllers;
                    List<FirmwareVersionInfo> upgradeFiles = collectUpgradeFiles(inverterPartNumber, leaderInvertersVersions, firmwareMapping);
                    FirmwareUtils.logNewVersions(upgradeFiles);

                    // uploadFiles is the same list object as upgradeFiles. The config and
                    // activation files are added to it, so the existence loop below checks them as
                    // well.
                    List<FirmwareVersionInfo> uploadFiles = upgradeFiles;
                    List<FirmwareVersionInfo> configFiles = FirmwareUtils.loadConfigurationFiles(inverterPartNumber);
                    uploadFiles.addAll(configFiles);
                    List<FirmwareVersionInfo> activationFiles = FirmwareUtils.loadActivationFiles(inverterPartNumber);
                    uploadFiles.addAll(activationFiles);

                    // Missing files are logged and sent to Crashlytics but not removed from the
                    // list. Upload goes ahead if at least one listed file exists on disk. If none
                    // exist, the invalid-response path records an error and schedules another
                    // poll.
                    boolean oneFileExists = false;
                    for (FirmwareVersionInfo upgradeFile : upgradeFiles){
                        if (!FirmwareUtils.fileExists(upgradeFile.getUpgradeFile())) {
                            String message = "CentralUpgradeActivity: Necessary Firmware File Missing On Disk: " + upgradeFile.getUpgradeFile();
                            AppLogger.logError(message);
                            FirebaseCrashlytics.getInstance().recordException(new Exception(message));
                        } else {
                            oneFileExists = true;
                        }
                    }
                    if (!oneFileExists){
                        AppLogger.logError("CentralUpgradeActivity: Error no files for upload");
                        FirebaseCrashlytics.getInstance().recordException(new Exception("CentralUpgradeActivity: Error no files for upload"));
                        onInvalidResponse();
                    }
                    else{
                        uploadFiles(uploadFiles, inverterPartNumber);
                    }

                }
            }

            @Override
            public void onError(Throwable throwable) {
                if (!isFinishing()) {
                    // Network errors, invalid responses and HTTP errors all record the error and
                    // poll again after 5000 ms, until hasErrorTimedOut ends the retries.
                    if (!CentralUpgradeActivity.this.ready && !CentralUpgradeActivity.this.isFinishing()) {
                        recordError();
                        scheduleStatusPoll(false);
                    }
                }
            }

            @Override
            public void onInvalidResponse() {
                if (!isFinishing()) {
                    if (!CentralUpgradeActivity.this.ready) {
                        recordError();
                        scheduleStatusPoll(false);
                    }
                }
            }

            @Override
            public void onHttpError(int statusCode) {
                if (!isFinishing()) {
                    if (!CentralUpgradeActivity.this.ready && !CentralUpgradeActivity.this.isFinishing()) {
                        recordError();
                        scheduleStatusPoll(false);
                    }
                }
            }

            @Override
            public void onIpAddressChanged(String currentIpAddress) {
                if (!isFinishing()) {
                    // The log message puts the serial number from the session (taken from the QR
                    // code) next to the IP address the device now reports. The mismatch is handled
                    // as a retryable error.
                    String errorMessage = "QR:" + SetAppSession.getInstance().getSerialNumber() + "," +
                            "PORTIA:" + currentIpAddress;
                    AppLogger.logError("CentralUpgradeActivity: Error: Invalid Serial. " + errorMessage);
                    recordError();
                    scheduleStatusPoll(false);
                }
            }
        });
    }

}
