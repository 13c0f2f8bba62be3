/*
 * Keeps per-serial-number firmware upload records and builds the rows and status of the firmware
 * summary table from them. saveUpload stores a record as Gson JSON under SAVED_DATA in the
 * FIRMWARE_SUMMARY preferences; getSummaryForSerial and buildProcessingSummary later load it and
 * compare the uploaded controllers with the current identity to mark each row updated or failed.
 * buildVersionMap is the shared row builder behind every summary variant: one row per controller,
 * replaced by the row of a matching stored firmware. A separate ACTIVATION_TIMESTAMP map in
 * ACTIVATOR_SHARED records activation times per serial for isActivationRecent, and clearOld drops
 * saved records older than one day.
 */
package com.evnelio.apps.activator.Activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.evnelio.apps.activator.Views.FirmwareVersionTableView;
import com.evnelio.common.utils.AppLogger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import core.AppContext;

import app.activation.MappingManager;
import app.activation.SetAppSession;

import activator.connection.FirmwareUtils;
import activator.connection.WifiUtils;

import activator.popup.ActivationStatus.StatusSnapshot;
import activator.popup.ControllerType;
import activator.popup.FirmwareVersionInfo;
import activator.popup.DeviceIdentity.IdentityData;

import app.resources.DrawableIds;

/**
 * Class handling Firmware Summary logic
 */
public class FirmwareSummary {

    /**
     * isActive is true for every value except SUCCESS and NONE.
     */
    public enum SummaryStatus {
        UPLOAD_PREVIEW,     // preview before uploading
        PROCESSING,         // upload in progress
        SUCCESS,            // all uploaded controllers updated
        PARTIAL_SUCCESS,    // some uploaded controllers failed
        FAILURE,            // all uploaded controllers failed
        NONE                // no active state
    }

    /**
     * Stored as the value type of the per-serial map kept under ACTIVATION_TIMESTAMP.
     */
    public static class ActivationTimestamp {
        public Long timestamp = null;
    }

    /**
     * One serial's record as serialized by Gson; the annotations fix the JSON field names.
     */
    public static class SavedDataPerSerial implements Serializable {

        @com.google.gson.annotations.Expose
        @com.google.gson.annotations.SerializedName(value = "uploadedControllers")
        public List<FirmwareVersionInfo> uploadedControllers = new ArrayList<FirmwareVersionInfo>();

        @com.google.gson.annotations.Expose
        @com.google.gson.annotations.SerializedName(value = "uploadedActivationFiles")
        public List<FirmwareVersionInfo> uploadedActivationFiles = new ArrayList<FirmwareVersionInfo>();

        @com.google.gson.annotations.Expose
        @com.google.gson.annotations.SerializedName(value = "identityFirmwares")
        public List<FirmwareVersionInfo> identityFirmwares = new ArrayList<FirmwareVersionInfo>();

        @com.google.gson.annotations.Expose
        @com.google.gson.annotations.SerializedName(value = "timestamp")
        public Long timestamp = null;

        /**
         * Splits the uploaded list through FirmwareUtils: flagged entries become
         * uploadedControllers and unflagged ones uploadedActivationFiles.
         */
        public SavedDataPerSerial(long timestamp, List<FirmwareVersionInfo> _uploadedFiles, List<FirmwareVersionInfo> _identityFirmwares) {
            this.timestamp = timestamp;
            this.identityFirmwares = _identityFirmwares;

            this.uploadedControllers = FirmwareUtils.filterFlagged(_uploadedFiles);
            this.uploadedActivationFiles = FirmwareUtils.filterUnflagged(_uploadedFiles);
        }

        /**
         * Needs at least one upload list non-empty and a non-empty identity list; one uploaded
         * controller, no activation files and two identity firmwares gives true, while the same
         * uploads with no identity give false.
         */
        public boolean isComplete() {
            return (uploadedActivationFiles != null && !uploadedActivationFiles.isEmpty() || uploadedControllers != null && !uploadedControllers.isEmpty()) && identityFirmwares != null && !identityFirmwares.isEmpty();
        }

        @Override
        public String toString() {
            return "SavedDataPerSerial{" +
                    "uploadedControllers=" + uploadedControllers +
                    ", uploadedActivationFiles=" + uploadedActivationFiles +
                    ", identityFirmwares=" + identityFirmwares +
                    ", timestamp=" + timestamp +
                    '}';
        }
    }

    public static class SavedData implements Serializable {

        /**
         * Keyed by serial number and written to JSON under the name savedData.
         */
        @com.google.gson.annotations.Expose
        @com.google.gson.annotations.SerializedName(value = "savedData")
        Map<String, SavedDataPerSerial> serials = new HashMap<>();

        public SavedData() {

        }

        /**
         * Builds a map holding just this one serial; saveUpload uses it, so its write replaces
         * every other serial stored before.
         */
        public SavedData(String serialNumber, long timestamp, List<FirmwareVersionInfo> uploadedFiles, List<FirmwareVersionInfo> identityFirmwares) {
            serials.put(serialNumber, new SavedDataPerSerial(timestamp, uploadedFiles, identityFirmwares));
        }

        public void putSerial(String serialNumber, SavedDataPerSerial savedDataPerSerial) {
            // Null records and empty serial numbers are ignored without error.
            if (serials != null && savedDataPerSerial != null && !TextUtils.isEmpty(serialNumber)) {
                serials.put(serialNumber, savedDataPerSerial);
            }
        }

        public boolean removeSerial(String serialNumber) {
            // True only when an entry for the serial was present and removed.
            return serials != null && serials.remove(serialNumber) != null;
        }

        /**
         * Keys are collected first and removed afterwards so the map is not changed while its
         * entry set is being iterated; records older than 86,400,000 ms (24 hours) go, and records
         * without a timestamp are kept.
         */
        public boolean removeExpired() {
            List<String> deleteIds = new ArrayList<>();
            if (serials != null) {
                for (Map.Entry<String, FirmwareSummary.SavedDataPerSerial> entry : serials.entrySet()) {
                    if (entry.getValue() != null) {
                        Long timestamp = entry.getValue().timestamp;
                        if (timestamp != null && timestamp != null) {
                            long timePassed = System.currentTimeMillis() - timestamp;
                            if (timePassed > 86400000L) {
                                deleteIds.add(entry.getKey());
                            }
                        }
                    }
                }

                for (String serialId : deleteIds) {
                    serials.remove(serialId);
                }
            }

            // True when at least one entry was removed, which is what clearOld checks before
            // writing back.
            return deleteIds != null && !deleteIds.isEmpty();
        }

        /**
         * Returns null for an empty serial or an unknown one.
         */
        public SavedDataPerSerial getSerial(String serialNumber) {
            SavedDataPerSerial perSerial = null;
            if (serials != null && !TextUtils.isEmpty(serialNumber)) {
                perSerial = serials.get(serialNumber);
            }

            return perSerial;
        }

        @Override
        public String toString() {
            return "SavedData{" +
                    "savedData=" + serials +
                    '}';
        }
    }

    public static class FirmwareSummaryResult implements Serializable {
        /**
         * Linked collections keep insertion order, so rows appear in the order controllers were
         * added.
         */
        public Map<FirmwareVersionInfo, FirmwareVersionTableView.ListItem> controllerRows = new LinkedHashMap<>();
        public Set<FirmwareVersionInfo> failedControllers = new LinkedHashSet<>();
        public Set<FirmwareVersionInfo> updatedControllers = new LinkedHashSet<>();

        public SummaryStatus status = SummaryStatus.NONE;

        public boolean isActive() {
            return status == SummaryStatus.UPLOAD_PREVIEW ||
                    status == SummaryStatus.PROCESSING ||
                    status == SummaryStatus.PARTIAL_SUCCESS ||
                    status == SummaryStatus.FAILURE;
        }
    }

    /**
     * Builds the rows keyed by each controller and overlays stored-firmware rows on matching
     * controllers; a non-null highlightIconRes switches on highlight and grayed styles.
     */
    public static Map<FirmwareVersionInfo, FirmwareVersionTableView.ListItem> buildVersionMap(
            List<FirmwareVersionInfo> listControllers,
            List<FirmwareVersionInfo> listStoredIdentity,
            Integer highlightIconRes) {

        // Computed once from the stored list before any row is built.
        boolean hasFilesToUpdate = FirmwareUtils.hasFilesToUpdate(listStoredIdentity);

        Map<FirmwareVersionInfo, FirmwareVersionTableView.ListItem> controllers = new LinkedHashMap<>();

        // With no controllers the result is empty even if stored firmwares are given.
        if (listControllers != null && !listControllers.isEmpty()) {
            for (FirmwareVersionInfo firmwareVersionInfo : listControllers) {
                FirmwareVersionTableView.ListItem item = new FirmwareVersionTableView.ListItem();
                // Controller rows are grayed only when a highlight icon is given and the stored
                // list has files to update; otherwise they are regular.
                item.style = (highlightIconRes != null && hasFilesToUpdate) ? FirmwareVersionTableView.RowStyle.grayed : FirmwareVersionTableView.RowStyle.regular;
                item.iconRes = (item.style == FirmwareVersionTableView.RowStyle.grayed ? DrawableIds.ic_row_grayed : DrawableIds.ic_row_regular);
                controllers.put(firmwareVersionInfo, item);
            }

            // When controllers are present the stored list is iterated without a null check, so
            // callers must pass a list.
            for (FirmwareVersionInfo storedFirmware : listStoredIdentity) {
                FirmwareVersionTableView.ListItem item = new FirmwareVersionTableView.ListItem();
                item.valueText = storedFirmware.getVersionString();
                item.style = (highlightIconRes != null) ? FirmwareVersionTableView.RowStyle.highlight : FirmwareVersionTableView.RowStyle.regular;
                if (highlightIconRes != null) {
                    item.iconRes = highlightIconRes;
                }


                // A stored firmware matches a controller when its device type is not NONE and
                // equal, the type keys are equal, and its serial is null or equal to the
                // controller's.
                for (Map.Entry<FirmwareVersionInfo, FirmwareVersionTableView.ListItem> entry : controllers.entrySet()) {
                    FirmwareVersionInfo controller = entry.getKey();

                    ControllerType storedControllerType = storedFirmware.getDeviceType();
                    if (storedControllerType != ControllerType.NONE &&
                            storedControllerType == controller.getDeviceType() &&
                            controller.getTypeKey().equals(storedFirmware.getTypeKey()) &&
                            (storedFirmware.getSerialNumber() == null || storedFirmware.getSerialNumber().equals(controller.getSerialNumber()))) {
                        // setValue keeps the key and order; the break lets each stored firmware
                        // fill one row, and a later stored firmware matching the same controller
                        // overwrites it.
                        entry.setValue(item);
                        break;
                    }
                }
            }
        }

        return controllers;
    }

    /**
     * Starts from an empty SavedData, so a missing preference or a parse exception yields an empty
     * map instead of failing.
     */
    private static SavedData loadSavedData() {
        SavedData savedData = new SavedData();

        try {
            SharedPreferences pref = AppContext.getInstance().getContext().getSharedPreferences("FIRMWARE_SUMMARY", Context.MODE_PRIVATE);
            String strSavedData = pref.getString("SAVED_DATA", null);
            if (strSavedData != null) {
                savedData = new com.google.gson.Gson().fromJson(strSavedData, SavedData.class);
            }
        } catch (Exception e) {
            AppLogger.logError("GetSavedData Exception: " + e.getMessage());
        }

        return savedData;
    }

    /**
     * Reads and parses preferences on every call; nothing is cached.
     */
    public static SavedDataPerSerial getSerialData(String serialNumber) {
        SavedData savedData = loadSavedData();

        return savedData.getSerial(serialNumber);
    }

    /**
     * Read-modify-write of the whole map, so other serials are kept while this one is replaced.
     */
    private static void saveSerialData(String serialNumber, SavedDataPerSerial savedDataPerSerial) {
        SavedData previousSavedData = loadSavedData();
        if (previousSavedData != null) {
            previousSavedData.putSerial(serialNumber, savedDataPerSerial);
            saveSavedData(previousSavedData);
        }
    }

    public static boolean isSerialReady(String serialNumber) {
        SavedDataPerSerial serialData = getSerialData(serialNumber);
        return serialData != null && serialData.isComplete();
    }

    private static void saveSavedData(SavedData savedData) {

        // The entire map is serialized and written with apply, which writes to disk
        // asynchronously.
        String strSavedData = new com.google.gson.Gson().toJson(savedData);

        SharedPreferences pref = AppContext.getInstance().getContext().getSharedPreferences("FIRMWARE_SUMMARY", Context.MODE_PRIVATE);
        SharedPreferences.Editor edt = pref.edit();
        edt.putString("SAVED_DATA", strSavedData);
        edt.apply();
    }

    /**
     * Writes back only when removeExpired removed something.
     */
    public static void clearOld() {
        AppLogger.logDebug("ShowFirmwareInstallation: ClearOld");
        SavedData savedData = loadSavedData();
        if (savedData != null) {
            if (savedData.removeExpired()) {
                AppLogger.logDebug("ShowFirmwareInstallation: ClearOld: entries deleted");
                saveSavedData(savedData);
            }
        }
    }

    public static void clearSerial(String serialNumber) {
        AppLogger.logDebug("ShowFirmwareInstallation: Clear serial");
        SavedData savedData = loadSavedData();
        if (savedData != null) {
            if (savedData.removeSerial(serialNumber)) {
                AppLogger.logDebug("ShowFirmwareInstallation: Clear serial success: " + serialNumber);
                saveSavedData(savedData);
            }
        }
    }

    /**
     * An empty serial is ignored; otherwise the stored map is replaced by one holding only this
     * serial with the current time.
     */
    public static void saveUpload(String serialNumber, List<FirmwareVersionInfo> uploadedFiles, List<FirmwareVersionInfo> storedIdentity) {
        if (!TextUtils.isEmpty(serialNumber)) {
            SavedData savedData = new SavedData(serialNumber, System.currentTimeMillis(), uploadedFiles, storedIdentity);
            saveSavedData(savedData);
        }
    }

    /**
     * Loads the ACTIVATION_TIMESTAMP map, sets this serial's entry and writes it back with commit,
     * which writes synchronously; any exception is swallowed and nothing is saved.
     */
    public static void updateActivationTimestamp(String serialNumber, Long timestamp) {
        SharedPreferences sharedPref = AppContext.getInstance().getContext().getSharedPreferences("ACTIVATOR_SHARED", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        com.google.gson.Gson jsonMapper = new com.google.gson.Gson();

        Map<String, ActivationTimestamp> timestampMap = new HashMap<>();
        String strTimestampMap = sharedPref.getString("ACTIVATION_TIMESTAMP", "");

        try {
            if (!TextUtils.isEmpty(strTimestampMap)) {
                // A TypeToken is needed so Gson builds the generic map with ActivationTimestamp
                // values.
                timestampMap = (Map<String, ActivationTimestamp>) jsonMapper.fromJson(strTimestampMap, new com.google.gson.reflect.TypeToken<Map<String, ActivationTimestamp>>() {
                }.getType());
                if (timestampMap == null) {
                    timestampMap = new HashMap<>();
                }
            }

            ActivationTimestamp activationTImestamp = timestampMap.get(serialNumber);
            if (activationTImestamp == null) {
                activationTImestamp = new ActivationTimestamp();
            }
            activationTImestamp.timestamp = timestamp;

            AppLogger.logDebug("Initializing UpdateActivationTimeStamp. (showing summary activity)");
            timestampMap.put(serialNumber, activationTImestamp);
            String strTime = jsonMapper.toJson(timestampMap);
            editor.putString("ACTIVATION_TIMESTAMP", strTime);

            editor.commit();
        } catch (Exception e) {

        }
    }

    /**
     * No serial in the session counts as recent; otherwise only a stored timestamp less than one
     * day old does, and a missing or unparsable entry gives false.
     */
    public static boolean isActivationRecent() {
        String serialNumber = SetAppSession.getInstance().getSerialNumber();
        if (TextUtils.isEmpty(serialNumber)) {
            return true;
        }

        Long currentTimestamp = System.currentTimeMillis();

        SharedPreferences sharedPref = AppContext.getInstance().getContext().getSharedPreferences("ACTIVATOR_SHARED", Context.MODE_PRIVATE);
        com.google.gson.Gson jsonMapper = new com.google.gson.Gson();

        Map<String, ActivationTimestamp> timestampMap = new HashMap<>();
        String strTimestampMap = sharedPref.getString("ACTIVATION_TIMESTAMP", "");
        try {
            if (!TextUtils.isEmpty(strTimestampMap)) {
                timestampMap = (Map<String, ActivationTimestamp>) jsonMapper.fromJson(strTimestampMap, new com.google.gson.reflect.TypeToken<Map<String, ActivationTimestamp>>() {
                }.getType());
                if (timestampMap == null) {
                    timestampMap = new HashMap<>();
                }
            }

            ActivationTimestamp activationTImestamp = timestampMap.get(serialNumber);
            if (activationTImestamp != null) {
                // 60 * 60 * 24 * 1000 is 86,400,000 ms: a timestamp 23 hours old passes, one 25
                // hours old does not.
                boolean success = activationTImestamp.timestamp != null && (currentTimestamp - activationTImestamp.timestamp) < 60 * 60 * 24 * 1000;
                if (success) {
                    return true;
                }
            }
        } catch (Exception e) {

        }

        return false;
    }

    public static FirmwareSummaryResult getProcessingSummary(String serialNumber, IdentityData identity, StatusSnapshot snapshot) {
        FirmwareSummaryResult summaryResult = buildProcessingSummary(serialNumber, identity, snapshot);
        return summaryResult;
    }

    /**
     * A complete saved record yields an evaluated result with a final status; otherwise a plain
     * preview with status NONE is returned.
     */
    public static FirmwareSummaryResult getSummaryForSerial(String serialNumber, IdentityData identity) {
        SavedDataPerSerial perSerial = getSerialData(serialNumber);
        if (perSerial != null && perSerial.isComplete()) {

            // Saved identity firmwares are passed as the controller rows and uploaded controllers
            // as the stored list, with no highlight icon.
            Map<FirmwareVersionInfo, FirmwareVersionTableView.ListItem> controllerRows = buildVersionMap(perSerial.identityFirmwares, perSerial.uploadedControllers, null);
            FirmwareSummaryResult summaryResult = new FirmwareSummaryResult();
            applyUpgradeResults(identity, perSerial, controllerRows, summaryResult, serialNumber);

            return summaryResult;
        }

        return buildPreviewSummary(identity);
    }

    /**
     * The stored list is empty, so rows show only the current controllers and the status stays
     * NONE.
     */
    public static FirmwareSummaryResult buildPreviewSummary(IdentityData identity) {
        FirmwareSummaryResult result = new FirmwareSummaryResult();

        List<FirmwareVersionInfo> storedIdentity = new ArrayList<>();
        List<FirmwareVersionInfo> controllerList = (identity != null) ? identity.controllers : new ArrayList<>();
        Map<FirmwareVersionInfo, FirmwareVersionTableView.ListItem> controllerRows = buildVersionMap(controllerList, storedIdentity, null);

        result.controllerRows = controllerRows;
        return result;
    }

    /**
     * Status is PROCESSING even when no complete record exists; controllerRows is then left empty.
     */
    public static FirmwareSummaryResult buildProcessingSummary(String serialNumber, IdentityData identity, StatusSnapshot activationStatus) {
        FirmwareSummaryResult result = new FirmwareSummaryResult();
        result.status = SummaryStatus.PROCESSING;
        SavedDataPerSerial perSerial = getSerialData(serialNumber);
        if (perSerial != null && perSerial.isComplete()) {
            Map<FirmwareVersionInfo, FirmwareVersionTableView.ListItem> controllerRows = buildVersionMap(perSerial.identityFirmwares, perSerial.uploadedControllers, DrawableIds.ic_processing);
            // The controller being processed gets the uploading icon first, and rows already at
            // their uploaded version are reset next.
            highlightUploadedController(controllerRows, activationStatus);

            for (FirmwareVersionInfo file : perSerial.uploadedControllers) {
                if (file != null) {
                    markOutdatedController(perSerial, serialNumber, file, identity, controllerRows);
                }
            }
            result.controllerRows = controllerRows;
        }

        return result;
    }

    public static FirmwareSummaryResult buildPendingSummary(String serialNumber, List<FirmwareVersionInfo> storedIdentity, List<FirmwareVersionInfo> selectedUploads) {
        FirmwareSummaryResult result = new FirmwareSummaryResult();
        result.status = SummaryStatus.PROCESSING;
        // Only flagged entries of the stored identity are overlaid, shown with the uploading icon.
        result.controllerRows = buildVersionMap(selectedUploads, new ArrayList<>(FirmwareUtils.filterFlagged(storedIdentity)), DrawableIds.ic_uploading);

        return result;
    }


    public static FirmwareSummaryResult buildUploadPreview(IdentityData identity) {
        FirmwareSummaryResult result = new FirmwareSummaryResult();
        result.status = SummaryStatus.UPLOAD_PREVIEW;

        List<FirmwareVersionInfo> controllerList = (identity != null) ? identity.controllers : new ArrayList<>();

        String partNumber = SetAppSession.getInstance().getPartNumber();
        // The best firmwares for the session part number are picked from the current mapping and
        // overlaid on the current controllers.
        List<FirmwareVersionInfo> filteredFirmwares = FirmwareUtils.selectBestFirmwares(partNumber, controllerList, MappingManager.getInstance().getMapping());
        result.controllerRows = buildVersionMap(controllerList, filteredFirmwares, DrawableIds.ic_upload_preview);

        return result;
    }

    /**
     * Only rows with text, which are the ones filled from stored firmwares, get the uploading
     * icon; the type key match ignores case.
     */
    private static void highlightUploadedController(Map<FirmwareVersionInfo, FirmwareVersionTableView.ListItem> controllers, StatusSnapshot activationStatus) {
        if (activationStatus.processingFile != null &&
                activationStatus.processingFile.getDeviceType() != ControllerType.NONE) {
            for (Map.Entry<FirmwareVersionInfo, FirmwareVersionTableView.ListItem> entry : controllers.entrySet()) {

                FirmwareVersionInfo controller = entry.getKey();
                if (!TextUtils.isEmpty(controller.getTypeKey()) &&
                        controller.getTypeKey().equalsIgnoreCase(activationStatus.processingFile.getTypeKey())) {
                    FirmwareVersionTableView.ListItem updated = entry.getValue();
                    if (updated.hasText()) {
                        updated.iconRes = DrawableIds.ic_uploading;
                        controllers.put(entry.getKey(), updated);
                    }
                }
            }
        }
    }

    /**
     * Looks up the current controller among currIdentityData.controllers, unlike
     * applyUpgradeResults, which searches allControllers.
     */
    private static void markOutdatedController(SavedDataPerSerial preSavedData, String serialNumber, FirmwareVersionInfo uploadFile, IdentityData currIdentityData, Map<FirmwareVersionInfo, FirmwareVersionTableView.ListItem> controllers) {
        if (currIdentityData != null) {
            FirmwareVersionInfo updatedController = FirmwareUtils.findMatching(uploadFile, currIdentityData.controllers);
            // Treats the controller as updated when compareVersions of the uploaded and current
            // versions returns zero or less.
            if (updatedController != null &&
                    !TextUtils.isEmpty(uploadFile.getVersionString()) &&
                    !TextUtils.isEmpty(updatedController.getVersionString()) &&
                    WifiUtils.compareVersions(uploadFile.getVersionString(), updatedController.getVersionString()) <= 0) {
                markUpdatedController(controllers, uploadFile, preSavedData, serialNumber);
            }
        }
    }

    /**
     * Only the first row matching by isSameVersion gets the failed icon; a disconnected controller
     * also has its value marked unknown.
     */
    private static void markFailedController(Map<FirmwareVersionInfo, FirmwareVersionTableView.ListItem> controllers, FirmwareVersionInfo controller, boolean disconnected) {
        for (Map.Entry<FirmwareVersionInfo, FirmwareVersionTableView.ListItem> entry : controllers.entrySet()) {

            FirmwareVersionInfo rowController = entry.getKey();
            if (FirmwareVersionInfo.isSameVersion(rowController, controller)) {
                FirmwareVersionTableView.ListItem updated = entry.getValue();
                updated.iconRes = DrawableIds.ic_failed;
                if (disconnected) {
                    updated.unknownValue = true;
                }
                controllers.put(rowController, updated);
                break;
            }
        }
    }

    /**
     * On the first matching row the key's version is set to the uploaded one and the row value is
     * replaced by a fresh ListItem, dropping its text and icon.
     */
    private static void markUpdatedController(Map<FirmwareVersionInfo, FirmwareVersionTableView.ListItem> controllers, FirmwareVersionInfo existingController, SavedDataPerSerial preSavedData, String serialNumber) {
        for (Map.Entry<FirmwareVersionInfo, FirmwareVersionTableView.ListItem> entry : controllers.entrySet()) {

            FirmwareVersionInfo rowController = entry.getKey();
            if (FirmwareVersionInfo.isSameVersion(rowController, existingController)) {
                rowController.setVersion(existingController.getVersionString());
                FirmwareVersionTableView.ListItem updatedValue = new FirmwareVersionTableView.ListItem();

                controllers.put(rowController, updatedValue);

                if (preSavedData != null) {
                    // Each matching saved identity gets the new version and the whole record is
                    // saved again, once per match.
                    for (FirmwareVersionInfo identity : preSavedData.identityFirmwares) {
                        if (FirmwareVersionInfo.isSameVersion(rowController, identity)) {
                            identity.setVersion(rowController.getVersionString());
                            saveSerialData(serialNumber, preSavedData);
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * Classifies every uploaded controller as updated or failed when identity data exists, then
     * derives the status: 3 uploaded with 1 failed gives PARTIAL_SUCCESS, 3 of 3 failed gives
     * FAILURE, none failed gives SUCCESS.
     */
    private static void applyUpgradeResults(IdentityData currIdentityData, SavedDataPerSerial outSavedData, Map<FirmwareVersionInfo, FirmwareVersionTableView.ListItem> controllers, FirmwareSummaryResult summaryResult, String serialNumber) {
        if (outSavedData != null) {
            for (FirmwareVersionInfo uploadFile : outSavedData.uploadedControllers) {
                if (uploadFile != null && currIdentityData != null) {
                    FirmwareVersionInfo controller = FirmwareUtils.findMatching(uploadFile, currIdentityData.allControllers);

                    if (controller != null &&
                            !TextUtils.isEmpty(uploadFile.getVersionString()) &&
                            !TextUtils.isEmpty(controller.getVersionString()) &&
                            WifiUtils.compareVersions(uploadFile.getVersionString(), controller.getVersionString()) <= 0) {
                        AppLogger.logDebug("controller: " + uploadFile.getDeviceType() + " updated successfully");
                        markUpdatedController(controllers, uploadFile, outSavedData, serialNumber);
                        // updatedControllers receives the current controller object, while
                        // failedControllers receives the uploaded entry.
                        summaryResult.updatedControllers.add(controller);
                    } else {
                        // Disconnected only when a matching controller was found but reports not
                        // connected; no match at all is a plain failure.
                        boolean disconnected = controller != null && !controller.isConnected();
                        AppLogger.logDebug("Controller: " + uploadFile.getDeviceType() + (disconnected ? " is Not connected" : " Upgrade Failed"));

                        markFailedController(controllers, uploadFile, disconnected);
                        summaryResult.failedControllers.add(uploadFile);
                    }
                }
            }

            // With null identity data nothing is classified, so failedCount is zero and the status
            // becomes SUCCESS.
            int failedCount = summaryResult.failedControllers.size();
            if (failedCount > 0) {
                summaryResult.status = (failedCount == outSavedData.uploadedControllers.size()) ? SummaryStatus.FAILURE : SummaryStatus.PARTIAL_SUCCESS;
            } else {
                summaryResult.status = SummaryStatus.SUCCESS;
            }
        }

        summaryResult.controllerRows = controllers;
    }
}
