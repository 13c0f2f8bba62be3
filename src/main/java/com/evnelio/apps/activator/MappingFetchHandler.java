/*
 * Obtains the firmware mapping, either from a local file in manual mode or through a blocking
 * server call. It then works out which of the mapping's required files are missing from the
 * firmware directory and their total size. A valid mapping is encrypted and written to a temporary
 * file; when nothing is missing, it is also made the current mapping at once and the result says
 * fetching can be skipped. Every outcome, exceptions included, ends in a MissingFilesState, except
 * a cancelled run, which returns null. Failures record an issue through the inherited reportIssue
 * and copy it into that state.
 */
package com.evnelio.apps.activator;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Set;

import app.activation.MappingManager;
import app.activation.ServiceClient;

import activator.popup.FirmwareManifest;

import activator.connection.AppConfig;
import activator.connection.CryptoHelper;
import activator.connection.WifiUtils;

import app.activator.ActivatorPrefs;

import com.evnelio.common.utils.AppLogger;
import com.evnelio.common.utils.FileUtils;
import com.evnelio.customAgileEnvironments.CustomAgileEnvironments;

import core.AppContext;

import retrofit2.Call;
import retrofit2.Response;

public class MappingFetchHandler extends UpdateFirmwareBase{

    /**
     * Set by cancel and checked after the network call, because a cancelled call surfaces as an
     * exception that would otherwise be reported as a failure.
     */
    private boolean cancelled = false;
    /**
     * Kept so cancel can abort the call that fetchMapping is blocked on.
     */
    private Call<JsonObject> mappingCall;


    /**
     * Returns false when encryption yields null; otherwise it returns the result of writing the
     * ciphertext to the temporary mapping file, and the current mapping is not touched.
     */
    private boolean writeMappingToDisk(final String mappingJSON) {
        AppLogger.logDebug("DownloadMappingHandler:writeNewMappingToDisk");
        String encrypted = CryptoHelper.encrypt(mappingJSON);
        if (encrypted == null) {
            AppLogger.logError("Encrypted mapping is null");
            return false;
        }
        return FileUtils.getInstance().writeFile(encrypted, AppConfig.mappingTmpFile);
    }

    /**
     * Meant to be called from another thread while fetchMapping runs; cancelling the Retrofit call
     * makes execute throw, and fetchMapping then returns null.
     */
    public void cancel() {
        cancelled = true;
        if (mappingCall != null)
            mappingCall.cancel();
    }

    /**
     * Fetch Mapping
     */
    public MissingFilesState fetchMapping() {
        logLastFirmwareSync();

        boolean hasError = false;
        String mappingJSONResponse;
        // Stays -1 unless a server response arrived and was treated as an error, in which case its
        // HTTP code is stored.
        int responseCode = -1;

        long missingFilesSizes = 0;
        Set<String> allMappedFiles = new HashSet<>();
        Set<String> missingFiles = new HashSet<>();
        boolean isMappingUpdated = false;
        boolean skipFetching = false;

        CustomAgileEnvironments.Companion customEnvironments = CustomAgileEnvironments.Companion;
        String customEnvName = customEnvironments.getEnvOnDisk(ActivatorPrefs.isSetappTester()).getEnv();
        boolean manualModEnabled = MappingManager.isManualModeEnabled();

        try {
            // fetch mapping
            if (manualModEnabled) {
                AppLogger.logDebug("DownloadMappingHandler: Fetching Local Mapping - Manual Mode");
                // Manual mode reads the mapping from a local URI and skips the server, so
                // responseCode stays -1.
                mappingJSONResponse = MappingManager.readMappingText(MappingManager.getManualModePathUri());
            } else {
                AppLogger.logDebug("DownloadMappingHandler: Fetching Mapping" +
                        " ( environment: " + (customEnvName != null ? customEnvName : customEnvironments.getProdEnv().getEnv()) + " )");

                mappingCall = ServiceClient.getInstance().getSecondaryApi().getMapping(customEnvName);
                // execute is synchronous and blocks the calling thread until a response arrives or
                // an exception is thrown.
                Response<JsonObject> mappingResponse = mappingCall.execute();

                // A null response or a null body is treated like a server error, and an empty JSON
                // string marks the failure.
                if (mappingResponse != null && mappingResponse.body() != null) {
                    if (mappingResponse.isSuccessful()) {
                        mappingJSONResponse = mappingResponse.body().toString();
                    } else {
                        Bundle b = new Bundle();
                        b.putString("info", String.valueOf(mappingResponse.code()));
                        FirebaseAnalytics.getInstance(AppContext.getInstance().getContext()).logEvent("Map_Server_Error", b);
                        AppLogger.logDebug("DownloadMappingHandler: Unsuccessful Mapping Response From Server, Message: " +
                                "Message: " + mappingResponse.message() + ", Code: " + mappingResponse.code());
                        reportIssue(FirmwareUpdateError.SERVER_ERROR);
                        hasError = true;

                        mappingJSONResponse = "";
                    }

                } else {
                    AppLogger.logDebug("DownloadMappingHandler: Invalid Mapping Response From Server. " +
                            ((mappingResponse != null) ? "Message: " + mappingResponse.message() +
                                    ", Code: " + mappingResponse.code() : "response is null "));
                    reportIssue(FirmwareUpdateError.SERVER_ERROR);
                    hasError = true;
                    mappingJSONResponse = "";
                }

                if (mappingResponse != null && hasError) {
                    responseCode = mappingResponse.code();
                }
            }

            // Covers both errors flagged above and an empty manual-mode text; in the first case
            // the server error issue is reported a second time.
            if (hasError || TextUtils.isEmpty(mappingJSONResponse)) {
                hasError = true;
                AppLogger.logDebug("DownloadMappingHandler: Invalid Mapping Response, invalid json");
                reportIssue(FirmwareUpdateError.SERVER_ERROR);

            } else {

                FirmwareManifest firmwareManifest = MappingManager.parseMapping(mappingJSONResponse, FirmwareManifest.class);

                AppLogger.logDebug("DownloadMappingHandler: Fetching Mapping Succeeded " +
                        (manualModEnabled ? " ( Manual Mode )" : ""));

                allMappedFiles = firmwareManifest.getRequiredFiles();
                AppLogger.logDebug("   Num of files in mapping: " + allMappedFiles.size());

                // A file is missing when its name from the mapping is absent from the firmware
                // directory; this set drives the Portia check and the size sum below.
                missingFiles = FileUtils.getInstance().listMissingNames(allMappedFiles, AppConfig.setappDir);
                AppLogger.logDebug("   Num of files missing: " + missingFiles.size());
                isMappingUpdated = firmwareManifest.hasPortiaFirmware(missingFiles);
                AppLogger.logDebug("missing files contains Portia: " + isMappingUpdated);

                missingFilesSizes = firmwareManifest.sumFirmwareSize(missingFiles);
                AppLogger.logDebug("missingFilesSizes: " + missingFilesSizes);


                /* firebase analytics - mapping fetching success */
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(AppContext.getInstance().getContext());
                Bundle params = new Bundle();
                params.putString("label", "" + allMappedFiles.size());
                mFirebaseAnalytics.logEvent("Map_Fetching_Mapping_Succeeded", params);


                // write new mapping to disk
                boolean writeSucceeded = writeMappingToDisk(mappingJSONResponse);

                // The success analytics event is logged before this write, so it is recorded even
                // when the write fails.
                if (writeSucceeded) {
                    AppLogger.logDebug("DownloadMappingHandler: Writing new mapping to disk was successfull.");

                    // With nothing missing, the mapping becomes current right away and completion
                    // is recorded, so the caller can skip the download; missingFiles.isEmpty() is
                    // always true at the call below.
                    if (missingFiles.isEmpty()) {
                        // we have all the necessary files

                        /* firebase analytics - all files exist */
                        Bundle allFilesExistAnlytics = new Bundle();
                        allFilesExistAnlytics.putString("label", "All the necessary files are present");
                        mFirebaseAnalytics.logEvent("Map_Skip_Fetching_Firmware", allFilesExistAnlytics);

                        AppLogger.logDebug("DownloadMappingHandler: No need to fetch new FW files, We have all the necessary files.");

                        boolean updatingMappingSucceeded = updateCurrentMappingFile();
                        if (updatingMappingSucceeded) {
                            skipFetching = true;
                            markFirmwareUpdateComplete(missingFiles.isEmpty());
                        } else {
                            hasError = true;
                        }
                    }
                } else {
                    /* firebase analytics - mapping fetching failure - Failed Writing The Mapping File Locally */
                    mFirebaseAnalytics.logEvent("Map_Write_Map_To_Disk_Failed", new Bundle());
                    reportIssue(FirmwareUpdateError.FILE_SYSTEM_ERROR);
                    hasError = true;

                    AppLogger.logDebug("DownloadMappingHandler: Failed writing the new mapping file to disk.");
                }
            }

        } catch (Exception e) {
            // Catches every exception, including parse and file errors; a cancelled run returns
            // null before any issue is reported.
            e.printStackTrace();
            hasError = true;
            AppLogger.logDebug("DownloadMappingHandler: mapping OnFailure: " + e.getMessage());
            if (cancelled) {
                AppLogger.logDebug("fetchMapping cancelled.");
                return null;
            }
            // Timeouts are also sent to Crashlytics as a non-fatal exception.
            if (WifiUtils.isTimeoutError(e.getMessage())) {
                FirebaseCrashlytics.getInstance().recordException(new Exception("Mapping timeout"));
            }
            // An unblocked network state or an unresolved host is classed as no internet, split by
            // whether an internal mapping already exists; anything else is a server error.
            if (WifiUtils.isNotBlocked() || WifiUtils.isUnresolvedHostError(e.getMessage())) {
                boolean internalMappingExists = MappingManager.internalMappingExists();
                if (internalMappingExists) {
                    reportIssue(FirmwareUpdateError.NO_INTERNET);

                } else {
                    reportIssue(FirmwareUpdateError.NO_INTERNET_FIRST_TIME);
                }
            } else {
                reportIssue(FirmwareUpdateError.SERVER_ERROR);
            }

        }

        // Checked again because cancel can happen without the call throwing, for example before
        // the request is made or in manual mode.
        if (cancelled) {
            AppLogger.logDebug("fetchMapping cancelled.");
            return null;
        }

        // No post-download missing set exists yet, so null is passed as the fourth argument.
        MissingFilesState missingState = new MissingFilesState(hasError, allMappedFiles, missingFiles, null);
        missingState.setTotalSize(missingFilesSizes);
        missingState.setMappingUpdated(isMappingUpdated);
        missingState.setAborted(MappingManager.internalMappingExists());
        // setAborted receives whether an internal mapping exists, and setFinished receives the
        // result of checkDueDatePassed; both are set in every outcome.
        missingState.setFinished(checkDueDatePassed());
        // On error the inherited failure handling runs, and the state takes the issue, whether the
        // old mapping can be used, and responseCode through setRetryCount; skipFileFetching is set
        // only on success.
        if (hasError) {
            onFirmwareUpdateFailure();
            boolean recoverable = shouldProceedWithOldMap();
            missingState.setOldMappingUsed(recoverable);
            missingState.setError(issue);
            missingState.setRetryCount(responseCode);
        } else {
            missingState.setSkipFileFetching(skipFetching);
        }

        return missingState;
    }

}
