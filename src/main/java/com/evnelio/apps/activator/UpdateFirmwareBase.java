package com.evnelio.apps.activator;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import com.evnelio.common.utils.AppLogger;
import com.evnelio.common.utils.FileUtils;
import com.evnelio.customAgileEnvironments.CustomAgileEnvironments;

import activator.connection.AppConfig;
import activator.connection.CryptoHelper;

import app.activation.MappingManager;
import app.activator.ActivatorPrefs;

import core.AppContext;

import java.io.File;
import java.text.DateFormat;
import java.util.Calendar;

/**
 * Base for firmware update flows; holds at most one recorded issue at a time and the
 * shared-preference bookkeeping for the last sync in "ACTIVATOR_SHARED".
 */
public abstract class UpdateFirmwareBase {

    public enum FirmwareUpdateError {
        NO_INTERNET ("NO_INTERNET"),
        NO_INTERNET_FIRST_TIME ("NO_INTERNET_FIRST_TIME\u200e\u200e"),
        DUE_DATE_PASSED ("DUE_DATE_PASSED"),
        FILE_SYSTEM_ERROR ("FILE_SYSTEM_ERROR"),
        FILE_SYSTEM_ERROR_DISK_SPACE ("FILE_SYSTEM_ERROR_DISK_SPACE"),
        SERVER_ERROR ("SERVER_ERROR"),
        GENERAL_ERROR ("GENERAL_ERROR");

        private final String code;

        FirmwareUpdateError(String code){
            this.code = code;
        }

        public String getCode(){
            return this.code;
        }

        @Override public String toString(){
            return this.code;
        }

        public static String getTag(){
            return "FirmwareUpdateError";
        }
    };

    /**
     * Null until the first issue is reported; only setIssue with override can replace a non-null
     * value.
     */
    FirmwareUpdateError issue = null;

    // Checks if a firmware sync time has ever been recorded
    static boolean hasFirmwareSyncRecord(){
        SharedPreferences prefs = AppContext.getInstance().getContext().getSharedPreferences("ACTIVATOR_SHARED", 0);
        // -1 is the sentinel for "never synced"; markFirmwareUpdateComplete writes the only real
        // value.
        long lastFirmwareDate = prefs.getLong("LAST_FIRMWARE_UPDATE", -1);
        return lastFirmwareDate != -1;
    }

    /**
     * Sets a flag to track whether an update has been attempted but failed.
     * This is reset when a firmware update is marked as done.
     */
    public static void setUpdateFailedFlag(boolean updateFailed) {
        Context context = AppContext.getInstance().getContext();
        SharedPreferences preferences = context.getSharedPreferences("ACTIVATOR_SHARED",
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("FW_UPDATE_AVAILABLE_BUT_UPDATE_FAILED", updateFailed);
        editor.apply();
    }

    protected void logLastFirmwareSync(){
        SharedPreferences prefs = AppContext.getInstance().getContext().getSharedPreferences(
                "ACTIVATOR_SHARED", 0);
        // Same sentinel as hasFirmwareSyncRecord; a stored -1 would read as "no sync" here too.
        long lastFirmwareDate = prefs.getLong("LAST_FIRMWARE_UPDATE", -1);
        if (lastFirmwareDate == -1){
            AppLogger.logDebug("No previous firmware sync found.");
            return;
        }

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(lastFirmwareDate);
        DateFormat dateFormat = DateFormat.getDateTimeInstance(
                DateFormat.SHORT, DateFormat.SHORT);

        AppLogger.logDebug("Previous firmware sync: " + dateFormat.format(cal.getTime()));
    }

    protected void cleanupTempFiles() {
        // Removes both the pending mapping file and the extracted zip directory, so a later
        // attempt starts without leftovers.
        FileUtils.getInstance().deleteFile(new File(AppConfig.mappingTmpFile));
        FileUtils.getInstance().deleteRecursively(new File(AppConfig.zipFilesDir));
    }

    /**
     * Reports DUE_DATE_PASSED as a side effect, so callers that only test the date still record
     * the issue if none was set first.
     */
    protected boolean checkDueDatePassed(){
        if (ActivatorPrefs.isDueDatePassed()){
            reportIssue(FirmwareUpdateError.DUE_DATE_PASSED);
            return true;
        }
        return false;
    }

    /* -- set issue in the context of firmware update ------------ */
    void reportIssue(FirmwareUpdateError newIssue){
        // Never overrides, so the first failure in a run is the one kept.
        setIssue(newIssue, false);
    }

    /* -- set the firmware update issue -------------------------- */
    void setIssue(FirmwareUpdateError newIssue, boolean override){
        // Logs every issue, including ones that are then dropped because an earlier issue is kept.
        AppLogger.logDebug("UpdateFirmwareBase:  Issue: " + newIssue.toString());
        // By default, keep the first occurred issue.
        // When override==true, force update to new issue.
        if (issue == null || override)
            issue = newIssue;
    }

    /* -- update components after firmware update failure -------- */
    void onFirmwareUpdateFailure(){
        AppLogger.logDebug("UpdateFirmwareBase: onFirmwareUpdateFailure");
        // Temp files go first, so a failed run never leaves a half-written mapping behind.
        cleanupTempFiles();

        // Provide more info as to why we failed
        if (issue == FirmwareUpdateError.FILE_SYSTEM_ERROR &&
                FileUtils.getInstance().getAvailableSpace() > 0 &&
                FileUtils.getInstance().getAvailableSpace() < 100){
            // Override is needed because FILE_SYSTEM_ERROR is already recorded. Only a free space
            // strictly between 0 and 100 (in getAvailableSpace's units) upgrades it, e.g. 50 does
            // while 0 does not.
            setIssue(FirmwareUpdateError.FILE_SYSTEM_ERROR_DISK_SPACE, true);
        }
    }

    /* -- indicate map can proceed when fails ------------------- */
    boolean shouldProceedWithOldMap(){
        // Can proceed with old mapping when:
        //      - the old mapping exists in internal memory
        //      - only before due date of a new firmware
        //      - a firmware update has taken place before
        if (MappingManager.internalMappingExists() &&
                !checkDueDatePassed() &&
                hasFirmwareSyncRecord()){

            // Order matters: checkDueDatePassed runs only if the internal mapping exists, and may
            // record DUE_DATE_PASSED even when this returns false.
            Bundle params = new Bundle();
            FirebaseAnalytics.getInstance(AppContext.getInstance().getContext())
                    .logEvent("Map_Proceed_With_Old_Map_Despite_Failure", params);
            return true;
        }

        return false;
    }

    /* -- Helper for updating current mapping file ---------------- */
    protected boolean updateCurrentMappingFile(){
        // Order is rename, then read key and IV, then store them; a failure after the rename
        // leaves the new mapping file in place without the stored key/IV.
        AppLogger.logDebug("updateCurrentMappingFile -> updating the currently used mapping file");

        // Rename the temporary mapping file to the current mapping file
        if (!FileUtils.getInstance().renameFile(AppConfig.mappingTmpFile, AppConfig.mappingFile)){
            FirebaseAnalytics.getInstance(AppContext.getInstance().getContext()).logEvent("Map_Updating_Map_File_Failed",
                    new Bundle());
            AppLogger.logDebug("updateCurrentMappingFile -> updating mapping file failed");
            // Only the rename failure records an issue; key or IV failures return false with no
            // issue set.
            reportIssue(FirmwareUpdateError.FILE_SYSTEM_ERROR);
            return false;
        }

        // Read the mapping encryption key
        byte[] encryptionKey = CryptoHelper.getKey(true);
        if (encryptionKey == null){
            AppLogger.logError("Failed updating mapping file -> encryptionKey is null");
            FirebaseCrashlytics.getInstance().recordException(new Exception("Failed updating mapping file -> " +
                    "encryptionKey is null"));
            return false;
        }

        // Read the mapping initialization vector
        byte[] encryptionIV = CryptoHelper.getIv(true);
        if (encryptionIV == null){
            AppLogger.logError("Failed updating mapping file -> encryptionIV is null");
            FirebaseCrashlytics.getInstance().recordException(new Exception("Failed updating mapping file -> " +
                    "encryptionIV is null"));
            return false;
        }

        // Store the key and the initialization vector
        if (!CryptoHelper.storeKey(encryptionKey, false)){
            return false;
        }

        if (!CryptoHelper.storeIv(encryptionIV, false)){
            return false;
        }

        AppLogger.logDebug("updateCurrentMappingFile -> finished");
        // Record the environment that last succeeded
        if (!MappingManager.isManualModeEnabled()) {
            // Skipped in manual mode so testing overrides do not become the remembered
            // environment.
            CustomAgileEnvironments.Companion.updateLastSucceededEnvOnDisk(
                    ActivatorPrefs.isSetappTester());
        }

        return true;
    }

    /* -- Helper for marking completion of firmware update ------- */
    void markFirmwareUpdateComplete(boolean success){
        AppLogger.logDebug( "UpdateFirmwareBase: updating the last successful LAST_FIRMWARE_UPDATE flag");
        // Clears the failed flag even when success is false; completion status is kept separately
        // in LAST_FIRMWARE_UPDATE_COMPLETE.
        setUpdateFailedFlag(false);

        SharedPreferences.Editor editor = AppContext.getInstance().getContext().getSharedPreferences(
                "ACTIVATOR_SHARED", 0).edit();

        // Update last firmware sync time
        editor.putLong("LAST_FIRMWARE_UPDATE", Calendar.getInstance().getTime().getTime());
        editor.putBoolean("LAST_FIRMWARE_UPDATE_COMPLETE", success);
        editor.apply();
    }
}
