/*
 * Handles devices whose firmware selection contains blacklisted versions. Static helpers pick the
 * best firmware files for the session part number, keep those flagged as blacklisted, and build a
 * BlackList map of current and replacement versions per controller type. ProcessingActivity calls
 * startIfBlacklisted to open this screen. When the status later reaches idle, onIdleState
 * recomputes the same data and takes one of three paths: it shows the failure screen because a
 * replacement is missing, uploads the blacklisted files and hands them to executeWithRetry, or
 * falls back to the processing screen. The other state callbacks only switch the shared progress
 * view between the uploading, processing and installing presentations.
 */
package com.evnelio.apps.activator.Activity;

import app.resources.BlackList;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.evnelio.apps.activator.Views.ProcessUpdateTopView;
import com.evnelio.common.utils.AppLogger;

import java.util.ArrayList;
import java.util.List;

import app.activation.FirmwareUploadTask;
import app.activation.MappingManager;
import app.activation.SetAppSession;
import activator.connection.ActivatorState;
import activator.connection.FirmwareUtils;
import core.AppContext;
import activator.popup.ActivationStatus;
import activator.popup.ActivationStatus.StatusSnapshot;
import activator.popup.ControllerType;
import activator.popup.DeviceIdentity;
import activator.popup.FirmwareVersionInfo;
import activator.popup.IdentityStatus;
import localization.TranslationManager;
import app.resources.ResourceIdsPrimary;
import app.resources.ResourceIdsSecondary;
import app.cert.Description;

public class BlackListActivity extends ProcessingBaseActivity {
    private TextView descriptionText;
    private ProcessUpdateTopView progressView;

    /**
     * Gives the upload listener's posted runnables access to the progress view.
     */
    static ProcessUpdateTopView getProgressView(BlackListActivity activity) {
        return activity.progressView;
    }

    /**
     * True only when the map has entries and the replacement list is either empty or differs from
     * the map's size(). For example, map size 2 with one file gives true, map size 2 with two
     * files gives false, and an empty map always gives false.
     */
    static boolean isReplacementMissing(
            List<FirmwareVersionInfo> newVersionFiles,
            BlackList firmwareFoundLogger
    ) {
        boolean replacementfirmwareMissing =
                !firmwareFoundLogger.isEmpty() &&
                        (newVersionFiles.isEmpty() || firmwareFoundLogger.size() != newVersionFiles.size());

        return replacementfirmwareMissing;
    }

    /**
     * Runs firmware selection for the session part number against the current mapping and keeps
     * only selected files whose isBlackList() is true. The result therefore lists firmware files,
     * not the device's controllers.
     */
    static ArrayList<FirmwareVersionInfo> filterBlacklisted(
            List<FirmwareVersionInfo> controllers
    ) {
        ArrayList<FirmwareVersionInfo> out = new ArrayList<>();

        List<FirmwareVersionInfo> filesFound = FirmwareUtils.selectBestFirmwares(
                SetAppSession.getInstance().getPartNumber(),
                controllers,
                MappingManager.getInstance().getMapping()
        );

        for (FirmwareVersionInfo entry : filesFound) {
            if (!entry.isBlackList()) {
                continue;
            }

            out.add(entry);
        }

        return out;
    }

    /**
     * Every controller with a device type other than NONE whose response is feature mapped adds an
     * entry keyed by its type name, with its own version and an empty replacement. It also adds
     * one entry per blacklisted file of the same type, pairing the controller's version with that
     * file's version. Controllers that are unmapped or of type NONE contribute nothing.
     */
    static BlackList buildBlacklistMap(
            List<FirmwareVersionInfo> blacklistedControllers,
            List<FirmwareVersionInfo> controllers
    ) {
        BlackList out = new BlackList();
        boolean foundMapedEntries = false;
        for (FirmwareVersionInfo entry : controllers) {
            if (
                    entry.getDeviceType() == ControllerType.NONE ||
                            !MappingManager.getInstance().isFeatureMapped(entry.getResponse())
            ) {
                continue;
            }

            foundMapedEntries = true;
            out.addEntry(entry.getDeviceType().name(), new BlackList.BlackListEntry(entry.getVersionString(), ""));
            for (FirmwareVersionInfo bentry : blacklistedControllers) {
                if (bentry.getDeviceType() != entry.getDeviceType()) {
                    continue;
                }

                out.addEntry(entry.getDeviceType().name(), new BlackList.BlackListEntry(entry.getVersionString(), bentry.getVersionString()));
            }
        }

        // Blacklist_Found is logged whenever at least one mapped controller was seen, even if no
        // blacklisted file matched it, and again on every call.
        if (foundMapedEntries) {
            FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(AppContext.getInstance().getContext());
            Bundle bundle = new Bundle();
            bundle.putString("label", out.toString());
            analytics.logEvent("Blacklist_Found", bundle);
        }

        return out;
    }

    /**
     * Returns false if the response, its device state, its device status or the identity object is
     * missing, and also for an activated device; otherwise it is true exactly when the built map
     * is non-empty.
     */
    private static boolean hasBlacklistedFirmware(IdentityStatus identityResponse) {
        if (identityResponse == null || identityResponse.deviceState == null || identityResponse.getDeviceStatus() == null) {
            return false;
        }

        DeviceIdentity.IdentityData identityObject = identityResponse.deviceState.getIdentityObject();
        if (identityObject == null) {
            AppLogger.logDebug("identityObject is null");
            return false;
        }

        List<FirmwareVersionInfo> controllers = identityObject.controllers;

        List<FirmwareVersionInfo> blacklistedControllers = filterBlacklisted(controllers);
        boolean hasBlacklistedControllers = !blacklistedControllers.isEmpty();
        // The map and its analytics event are built before the activation check, so activated
        // devices still log Blacklist_Found.
        BlackList blacklistFirmwareFoundLogger = buildBlacklistMap(blacklistedControllers, controllers);

        // No need to handle BlackList Firmware Found since we're activated (so it should be considered as mandatory)
        if (identityResponse.getDeviceStatus()) {
            if (hasBlacklistedControllers) {
                AppLogger.logDebug("No need to handle BlackList Firmware Found since we're activated (so it should be considered as mandatory)");
            }
            return false;
        }

        return !blacklistFirmwareFoundLogger.isEmpty();
    }

    /**
     * Opens this screen on top of the processing activity without finishing it; the return value
     * tells the caller whether this screen took over.
     */
    public static boolean startIfBlacklisted(ProcessingActivity activity, IdentityStatus identityResponse) {
        if (!hasBlacklistedFirmware(identityResponse)) {
            return false;
        }

        Intent blacklistIntent = new Intent(activity, BlackListActivity.class);
        activity.startActivity(blacklistIntent);
        return true;
    }

    /**
     * Sends the reason and the map under the keys BlackListedFirmwareFailureActivity reads, then
     * replaces this screen through launchIntentFinishing.
     */
    protected static void launchFailureScreen(SetAppBaseActivity activity, BlackListedFirmwareFailureActivity.FailureReason failureReason, BlackList blacklistFirmwareFoundLogger) {
        AppLogger.logDebug("Starting BlackListedFirmwareFailureActivity");
        Intent failureIntent = new Intent(activity, BlackListedFirmwareFailureActivity.class);
        failureIntent.putExtra(BlackListedFirmwareFailureActivity.EXTRA_FAILURE_TYPE, failureReason);
        failureIntent.putExtra("BLACK_LIST_MAP", blacklistFirmwareFoundLogger);
        activity.launchIntentFinishing(failureIntent);
    }

    @Override
    protected String getScreenName() {
        return "BlackList";
    }

    /**
     * Installing shows indeterminate progress with the status's time-left text, shows the support
     * menu and hides the description.
     */
    protected void showInstallingState(StatusSnapshot status) {
        progressView.setIndeterminate(true);
        progressView.setTitle(TranslationManager.getInstance().translate("API_Activator_Activating_Inverter"));
        progressView.setCurrentlyInstallingItemVisible(false);
        progressView.setProgressDescriptiveText(ActivationStatus.getTimeLeftText(status));
		setSupportMenuVisible(true);
		descriptionText.setVisibility(View.GONE);
    }

    protected void showProcessingState() {
        progressView.setTitle(TranslationManager.getInstance().translate("API_Activator_Processing"));
        progressView.setIndeterminate(true);
        progressView.setProgressDescriptiveText(TranslationManager.getInstance().translate("API_Please_Wait__MAX_30"));
        progressView.setCurrentlyInstallingItemVisible(false);
		descriptionText.setVisibility(View.GONE);
		setSupportMenuVisible(true);
    }

    @Override
    public void onBackPressed() {

    }


    @Override
    public void onActivationState(StatusSnapshot status) {
        showInstallingState(status);
        refreshStatus(false);
    }

    /**
     * Uploading is the only determinate presentation, since onProgress feeds percentages into it;
     * the support menu is hidden while files transfer.
     */
    protected void showUploadingState() {
        progressView.setIndeterminate(false);
        progressView.setTitle(TranslationManager.getInstance().translate("API_Activator_Uploading_Firmware"));
        progressView.setProgressDescriptiveText(TranslationManager.getInstance().translate("API_Activator_Uploading_Firmware_Waiting_Text"));
        progressView.setCurrentlyInstallingItemVisible(false);
        descriptionText.setVisibility(View.GONE);
        setSupportMenuVisible(false);
    }

    @Override
    public void onIdleState(StatusSnapshot status) {
        // Opens the processing screen at the end unless a blacklisted upload is started below or
        // an early return hands control to a failure path.
        boolean displayActivation = true;
        if (hasBlacklistedFirmware(identityResponse)) {
            // The identity is read again because the static check returns only a boolean; it can
            // be null here only if getIdentityObject now returns null after returning an object
            // during that check.
            DeviceIdentity.IdentityData identityObject = identityResponse.deviceState.getIdentityObject();
            if (identityObject == null) {
                AppLogger.logDebug("identityObject is null");
                reportUpgradeFailure();
                return;
            }

            FirmwareUtils.logCurrentVersions(identityObject);
            List<FirmwareVersionInfo> controllers = identityObject.controllers;

            // Recomputed with the same helpers as hasBlacklistedFirmware, so Blacklist_Found is
            // logged a second time here.
            List<FirmwareVersionInfo> blacklistedControllers = filterBlacklisted(controllers);
            boolean hasBlacklistedControllers = !blacklistedControllers.isEmpty();
            BlackList blackListFirmwareFoundLogger = buildBlacklistMap(blacklistedControllers, controllers);

            // The blacklisted files serve as the replacement list. With a map of size 2 and one
            // file found, the flow stops, blocks the activator state and shows the
            // UPGRADE_IS_MISSING screen.
            if (isReplacementMissing(blacklistedControllers, blackListFirmwareFoundLogger)) {
                String error = "Error: BlackListed Firmware Replacement Missing. (" + blackListFirmwareFoundLogger.toString() +
                        " ,  Found Only: " + blacklistedControllers.toString() + ")";
                AppLogger.logError(error);
                FirebaseCrashlytics.getInstance().recordException(new Exception(error));

                ActivatorState.getInstance().setBlocked(true);
                launchFailureScreen(BlackListActivity.this, BlackListedFirmwareFailureActivity.FailureReason.UPGRADE_IS_MISSING, blackListFirmwareFoundLogger);
                return;
            }

            if (hasBlacklistedControllers) { // We still have firmware to upload.
                // Narrows the blacklisted files to those still to upload for the current device
                // status, then copies them into a new list that the repetitive-upload check and
                // the upload both use.
                List<FirmwareVersionInfo> filesToUpload = FirmwareUtils.filterFilesToUpload(blacklistedControllers, identityResponse.getDeviceStatus(), false);
                final List<FirmwareVersionInfo> newListToOperateOn = new ArrayList<>(filesToUpload);


                String announceMessage = "We have blacklist files for upload, we will try updating them.";
                AppLogger.logDebug(announceMessage);

                // When handleRepetitiveUpload returns true, no upload is started and onIdleState
                // ends.
                if (handleRepetitiveUpload(newListToOperateOn, identityResponse.getDeviceStatus(), status))
                {
                    return;
                }
                showUploadingState();

                // Each callback that touches the UI checks isFinishing() and posts its work to the
                // activity's handler, so nothing runs on views once the activity is closing.
                FirmwareUploadTask.UploadListener uploadListener = new FirmwareUploadTask.UploadListener() {
                    @Override
                    public void onFileUploaded(String file) {

                        // Timers are reset after every file, not only when the whole upload
                        // completes.
                        resetStatusTimers();

                    }

                    @Override
                    public void onProgress(final int progressPercent) {
                        if (isFinishing()) return;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The view is checked for null inside the runnable before the
                                // percentage is applied.
                                if (getProgressView(BlackListActivity.this) != null)
                                    getProgressView(BlackListActivity.this).setProgressValue(progressPercent);
                            }
                        });
                    }

                    @Override
                    public void onSuccess(final List<FirmwareVersionInfo> filesUploaded, final Description.ExecutionType executionType, final Description.PostExecutionAction outputAction) {

                        if (isFinishing()) return;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {

                                resetStatusTimers();

                                // A null or empty upload list ends here after the timer reset, so
                                // nothing is recorded or executed.
                                if (filesUploaded == null || filesUploaded.size() <= 0) {
                                    return;
                                }

                                AppLogger.logDebug("All of the files were uploaded successfully.");

                                // Installation start is recorded and the bar set to 100 before
                                // executeWithRetry runs the uploaded files with the returned
                                // execution type and follow-up action.
                                recordInstallationStart(filesUploaded);

                                getProgressView(BlackListActivity.this).setProgressValue(100);
                                executeWithRetry(filesUploaded, executionType, outputAction);
                            }
                        });
                    }

                    @Override
                    public void onGiveUp() {

                        if (isFinishing()) return;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Giving up reports an upgrade failure on the handler; no further
                                // upload is started from this listener.
                                reportUpgradeFailure();
                            }
                        });
                    }
                };

                uploadFirmwareFiles(newListToOperateOn, uploadListener);
                // Keeps openProcessingScreen from running while the upload is in flight.
                displayActivation = false;
            }
        }

        if (displayActivation) {
            openProcessingScreen();
        }
    }


    @Override
    public void onInstallingState(StatusSnapshot status) {
        updateProcessingView(status, progressView);
        descriptionText.setVisibility(View.VISIBLE);
        descriptionText.setText(TranslationManager.getInstance().translate("API_Activator_BlackListed_Do_Not_Disconnect__MAX_100"));

        refreshStatus(false);
    }

    @Override
    public void onProcessingState(StatusSnapshot status) {
        showProcessingState();
        refreshStatus(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppLogger.logDebug("- Starting BlackList Activity -");

        setContentView(ResourceIdsSecondary.activity_black_list);
        progressView = (ProcessUpdateTopView) findViewById(ResourceIdsPrimary.process_update_top_view);
        descriptionText = findViewById(ResourceIdsPrimary.description_text);

        // Starts in the uploading presentation until the first status callback switches it.
        showUploadingState();
    }
}
