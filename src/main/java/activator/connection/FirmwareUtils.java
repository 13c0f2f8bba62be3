/*
 * Turns what devices report (controllers, batteries and the controllers inside external device
 * messages) into FirmwareVersionInfo entries. It matches each entry against the MappingManager
 * mapping and the FirmwareManifest to pick the newest compatible upgrade file that exists under
 * AppConfig.setappDir. It then decides which files to upload, adding configuration and activation
 * files when the device is explicitly not activated. The remaining helpers filter, deduplicate,
 * sort and join names and labels, or log versions. Shared state lives in the MappingManager and
 * SessionHolder singletons and the file system, and problems go to AppLogger, Crashlytics,
 * Firebase Analytics, toasts and TextHolder events on the default EventBus.
 */
package activator.connection;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.evnelio.common.utils.AppLogger;
import com.evnelio.common.utils.FileUtils;

import core.AppContext;

import app.device.Battery;
import app.device.Controller;
import app.device.DeviceMessage;
import app.device.Version;

import org.greenrobot.eventbus.EventBus;

import app.session.SessionHolder;

import app.activation.DummyControllerRegistry;
import app.activation.MappingManager;

import activator.popup.ControllerType;
import activator.popup.DeviceIdentity;
import activator.popup.FirmwareManifest;
import activator.popup.FirmwareVersionInfo;
import activator.popup.FirmwareVersionInfoResponse;
import activator.popup.PackageInfo;
import activator.popup.TextHolder;

import localization.MessageDisplay;
import localization.TranslationManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public class FirmwareUtils {

    /**
     * Collects upgrade file names and drops duplicates before sorting them in natural String
     * order, which is case-sensitive. Empty names are kept here, unlike in countUniqueFileNames
     * and distinctByFileName. Example: b.bin, a.bin, b.bin gives [a.bin, b.bin].
     */
    public static List<String> getSortedUniqueFileNames(List<FirmwareVersionInfo> firmwares) {
        Set<String> set = new LinkedHashSet<>();
        for (FirmwareVersionInfo firmware : firmwares) {
            set.add(firmware.getUpgradeFile());
        }
        List<String> list = new ArrayList<>(set);
        Collections.sort(list);
        return list;
    }

    /**
     * Each label is the display type name, falling back to the type key only when the name is
     * empty. Duplicates collapse before sorting; for example Inverter, Battery, Inverter gives
     * [Battery, Inverter].
     */
    public static List<String> getSortedUniqueLabels(List<FirmwareVersionInfo> firmwares) {
        Set<String> set = new LinkedHashSet<>();
        for (FirmwareVersionInfo firmware : firmwares) {
            String label = firmware.getTypeName();
            if (TextUtils.isEmpty(label)) {
                label = firmware.getTypeKey();
            }
            set.add(label);
        }
        List<String> list = new ArrayList<>(set);
        Collections.sort(list);
        return list;
    }

    /**
     * Joins with a bare comma and no spaces, e.g. "Battery,Inverter"; an empty list gives an empty
     * string.
     */
    public static String joinLabels(List<FirmwareVersionInfo> firmwares) {
        return joinWithComma(getSortedUniqueLabels(firmwares));
    }

    /**
     * Keeps only entries that are neither controllers nor batteries, then returns their sorted
     * unique file names. The input must not be null because filterUnflagged iterates it without a
     * check.
     */
    public static List<String> getSortedUnflaggedFileNames(List<FirmwareVersionInfo> firmwares) {
        return getSortedUniqueFileNames(filterUnflagged(firmwares));
    }

    /**
     * Counts distinct non-empty file names only, so entries named a, a and empty give 1.
     */
    public static int countUniqueFileNames(List<FirmwareVersionInfo> firmwares) {
        Set<String> set = new LinkedHashSet<>();
        for (FirmwareVersionInfo firmware : firmwares) {
            if (!TextUtils.isEmpty(firmware.getUpgradeFile())) {
                set.add(firmware.getUpgradeFile());
            }
        }
        return set.size();
    }

    /**
     * Keeps the first entry for each non-empty file name, in input order, and drops entries with
     * empty names. Later duplicates are discarded along with whatever serial number or flags they
     * carry.
     */
    public static List<FirmwareVersionInfo> distinctByFileName(List<FirmwareVersionInfo> firmwares) {
        Set<String> seen = new LinkedHashSet<>();
        List<FirmwareVersionInfo> out = new ArrayList<>();
        for (FirmwareVersionInfo firmware : firmwares) {
            String file = firmware.getUpgradeFile();
            if (!TextUtils.isEmpty(file) && !seen.contains(file)) {
                seen.add(file);
                out.add(firmware);
            }
        }
        return out;
    }

    /**
     * Screens batteries before they enter the firmware list. A battery is kept only when it is
     * non-null, connected or of unknown connection state, has a serial number and a manufacturer,
     * an all-digit hwid and a version WifiUtils accepts. A null list gives an empty result.
     */
    public static List<Battery> filterValidBatteries(List<Battery> batteries) {
        List<Battery> valid = new ArrayList<>();
        if (batteries != null) {
            for (Battery battery : batteries) {
                if (battery == null
                        || !isActive(battery)
                        || TextUtils.isEmpty(battery.serial_number)
                        || TextUtils.isEmpty(battery.manufacturer)
                        || !isNumeric(battery.hwid)
                        || !WifiUtils.isValidVersion(battery.version)) {
                    // Each rejected battery is reported three ways with its toString text: the app
                    // log, an Identity_Invalid_Battery analytics event using that text as label,
                    // and a non-fatal Crashlytics exception.
                    String error = (battery == null) ? "battery is null" : battery.toString();
                    AppLogger.logError(error);
                    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(AppContext.getInstance().getContext());
                    Bundle bundle = new Bundle();
                    bundle.putString("label", error);
                    firebaseAnalytics.logEvent("Identity_Invalid_Battery", bundle);
                    FirebaseCrashlytics.getInstance().recordException(new Exception(error));
                } else {
                    valid.add(battery);
                }
            }
        }
        return valid;
    }

    /**
     * Keeps or skips each controller by parsing the device enum's name into the popup
     * ControllerType. Battery-type and disconnected controllers are skipped with only a debug log.
     * A type that parses to null or NONE is reported to analytics and Crashlytics as unsupported.
     * A null list gives an empty result.
     */
    public static List<Controller> filterValidControllers(List<Controller> controllers) {
        List<Controller> valid = new ArrayList<>();
        if (controllers != null) {
            for (Controller controller : controllers) {
                // A missing device type is only logged at debug level and counted in analytics,
                // with no Crashlytics record, and the controller is dropped.
                if (controller.controllerType == null || controller.controllerType.name() == null) {
                    AppLogger.logDebug("GetValidControllers: Invalid controller_type found: " + controller.controllerType);
                    FirebaseAnalytics.getInstance(AppContext.getInstance().getContext()).logEvent("Identity_Invalid_Controller_Type", new Bundle());
                } else {
                    ControllerType cType = ControllerType.Parse(controller.controllerType.name());
                    // The battery check runs before the connection check, so a disconnected
                    // battery-type controller is logged as skipped rather than as not connected.
                    if (ControllerType.IsBattery(cType)) {
                        AppLogger.logDebug("GetValidControllers: Skipping controller: " + controller.toString());
                    } else if (!isActive(controller)) {
                        AppLogger.logDebug("GetValidControllers: Skipping Non Connected controller: " + controller.toString());
                    } else if (cType == null || cType == ControllerType.NONE) {
                        String error = "GetValidControllers: Not Supported controller_type found: " + controller.controllerType.name();
                        AppLogger.logError(error);
                        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(AppContext.getInstance().getContext());
                        Bundle bundle = new Bundle();
                        bundle.putString("label", controller.controllerType.name());
                        firebaseAnalytics.logEvent("Identity_Controller_Not_Supported", bundle);
                        FirebaseCrashlytics.getInstance().recordException(new Exception(error));
                    } else {
                        valid.add(controller);
                    }
                }
            }
        }
        return valid;
    }

    /**
     * Returns a new list holding the same DeviceMessage objects. Adding to or removing from it
     * leaves the caller's list alone, but changes to the messages themselves are shared. Null
     * gives an empty list.
     */
    public static List<DeviceMessage> copyExternalDevices(List<DeviceMessage> firmwares) {
        List<DeviceMessage> copy = new ArrayList<>();
        if (firmwares != null) {
            copy.addAll(firmwares);
        }
        return copy;
    }

    /**
     * A null connected flag counts as active; only an explicit false makes a battery inactive.
     */
    public static boolean isActive(Battery battery) {
        return battery != null && (battery.connected == null || battery.connected);
    }

    /**
     * Same rule as for batteries: a null connected flag counts as active, an explicit false does
     * not, and a null controller is never active.
     */
    public static boolean isActive(Controller controller) {
        return controller != null && (controller.connected == null || controller.connected);
    }

    /**
     * True only for one or more ASCII digits and nothing else, so "007" passes while "-1", "1.0"
     * and " 12" fail. Null and empty fail before the pattern runs.
     */
    private static boolean isNumeric(String input) {
        return !TextUtils.isEmpty(input) && Pattern.compile("[0-9]+").matcher(input).matches();
    }

    public static String joinWithComma(List<String> fileNames) {
        return TextUtils.join(",", fileNames);
    }

    /**
     * Prints a log with current controllers versions.
     */
    public static void logCurrentVersions(DeviceIdentity.IdentityData identityData) {
        // The counter restarts at 1 for each section below, so numbering is per section.
        int counter;
        StringBuilder logBuilder = new StringBuilder();

        // Controllers
        List<Controller> controllers = identityData.parsedDevices;
        // The controller header is printed for any non-null list, even an empty one, while the
        // battery and external device sections print only when non-empty.
        if (controllers != null) {
            AppLogger.logDebug("GetIdentity: Controllers:");
            counter = 1;
            for (Controller controller : controllers) {
                String message = "\t[" + counter + "] " + controller.controllerType.name() + "(" + controller.serialNumber + ") : " + WifiUtils.formatVersion(controller.version);
                AppLogger.logDebug(message);
                logBuilder.append(message);
                counter++;
            }
        }

        // Batteries
        List<Battery> batteries = identityData.parsedBatteries;
        if (batteries != null && !batteries.isEmpty()) {
            AppLogger.logDebug("GetIdentity: Batteries:");
            counter = 1;
            for (Battery battery : batteries) {
                // Null batteries are skipped without advancing the counter, so the numbering has
                // no gaps.
                if (battery != null) {
                    String message = "\t[" + counter + "] " + battery.toString();
                    AppLogger.logDebug(message);
                    logBuilder.append(message);
                    counter++;
                }
            }
        }

        // External Controllers
        List<DeviceMessage> externalControllers = identityData.parsedFirmwares;
        if (externalControllers != null && !externalControllers.isEmpty()) {
            AppLogger.logDebug("GetIdentity: External Devices:");
            counter = 1;
            for (DeviceMessage deviceController : externalControllers) {
                if (deviceController != null) {
                    String message = "\t[" + counter + "] " + deviceController.toString();
                    AppLogger.logDebug(message);
                    logBuilder.append(message);
                    counter++;
                }
            }
        }

        DummyControllerRegistry.getInstance().logControllers();


        // Messages are concatenated with only their tab prefixes between them, so this Crashlytics
        // key holds one string covering all three sections. The DummyControllerRegistry logging
        // above adds nothing to it.
        FirebaseCrashlytics.getInstance().setCustomKey("Current Versions", logBuilder.toString());
    }

    /**
     * Prints a log with new controllers versions.
     */
    public static void logNewVersions(List<FirmwareVersionInfo> newFirmwares) {
        // An empty list logs one line and this call does not set the New Versions Crashlytics key.
        AppLogger.logDebug(newFirmwares.isEmpty() ? "No New Firmware Versions Found For Upgrade." : "New Firmware Versions For Upgrade:");
        StringBuilder newVersionsBuilder = new StringBuilder();
        int counter = 1;
        for (FirmwareVersionInfo versionInfo : newFirmwares) {
            String message = "\t[" + counter + "] " + versionInfo.getDeviceType().name() + "(" + versionInfo.getSerialNumber() + ") : " + versionInfo.getVersionString();
            AppLogger.logDebug(message);
            newVersionsBuilder.append(message);
            counter++;
        }
        if (!newFirmwares.isEmpty()) {
            FirebaseCrashlytics.getInstance().setCustomKey("New Versions", newVersionsBuilder.toString());
        }
    }

    /**
     * Keeps entries whose upgrade file fileExists finds, in input order. For each missing file it
     * posts a TextHolder with the file name on the default EventBus. In manual mapping mode the
     * miss is only logged with a hint; otherwise it is also recorded in Crashlytics. A null input
     * gives an empty list.
     */
    private static ArrayList<FirmwareVersionInfo> filterExistingFiles(List<FirmwareVersionInfo> compatibles) {
        ArrayList<FirmwareVersionInfo> validVersions = new ArrayList<>();
        if (compatibles != null) {
            for (FirmwareVersionInfo fileInfo : compatibles) {
                boolean fileExist = fileExists(fileInfo.getUpgradeFile());
                if (fileExist) {
                    validVersions.add(fileInfo);
                } else {
                    String error = "Missing FW File: " + fileInfo.getUpgradeFile();
                    EventBus.getDefault().post(new TextHolder(fileInfo.getUpgradeFile()));
                    if (MappingManager.isManualModeEnabled()) {
                        AppLogger.logError(error + " ( Manual mode is enabled -> Need to add missing firmwares to the predefined folder)");
                    } else {
                        AppLogger.logError(error);
                        FirebaseCrashlytics.getInstance().recordException(new Exception(error));
                    }
                }
            }
        }
        return validVersions;
    }

    /**
     * Wraps every model activation file name from the current session as an activation-type entry.
     * With no session the result is empty. The session's list is iterated without a null check, so
     * getModelActivationFiles must return a list.
     */
    private static List<FirmwareVersionInfo> getPreloadedActivationFiles() {
        List<FirmwareVersionInfo> preloadedActivationFiles = new ArrayList<>();
        if (SessionHolder.instance.getSession() != null) {
            List<String> activationFiles = SessionHolder.instance.getSession().getModelActivationFiles();
            if (activationFiles.isEmpty()) {

                return preloadedActivationFiles;
            }
            for (String preloadedFilename : activationFiles) {
                preloadedActivationFiles.add(new FirmwareVersionInfo(new FirmwareVersionInfoResponse(preloadedFilename), FirmwareVersionInfo.FirmwareFileType.activation));
            }
        }
        return preloadedActivationFiles;
    }

    /**
     * The path is a plain concatenation of AppConfig.setappDir and the name, with no separator
     * inserted between them. Any exception is logged and treated as a missing file, so callers get
     * false rather than an error.
     */
    public static boolean fileExists(String filename) {
        try {
            String filePath = AppConfig.setappDir + filename;
            if (FileUtils.fileExists(filePath)) {
                return true;
            }
        } catch (Exception ex) {
            AppLogger.logError("CheckIfUpgradeFileExists Exception of file: " + filename + " , " + ex.getMessage());
        }
        return false;
    }

    /**
     * Returns if the list has outdated FW files in it.
     */
    public static boolean hasOutdated(List<FirmwareVersionInfo> fwList) {
        // Returns true at the first entry whose isActivation holds; null or empty lists give
        // false. filterOutdated selects exactly these entries.
        if (fwList == null) {
            return false;
        }
        for (FirmwareVersionInfo localFile : fwList) {
            if (localFile.isActivation()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns if the list has pending FW files in it.
     */
    public static boolean hasPending(List<FirmwareVersionInfo> fwList) {
        // Returns true at the first entry whose isConfiguration holds; null or empty lists give
        // false, matching what filterPending selects.
        if (fwList == null) {
            return false;
        }
        for (FirmwareVersionInfo localFile : fwList) {
            if (localFile.isConfiguration()) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when at least one entry is a controller or a battery, the same test filterFlagged
     * applies; a null list gives false.
     */
    public static boolean hasFilesToUpdate(List<FirmwareVersionInfo> newFirmwares) {
        if (newFirmwares != null) {
            return !FirmwareUtils.filterFlagged(newFirmwares).isEmpty();
        }
        return false;
    }

    /**
     * Stops at the first mandatory entry. The list must not be null; an empty list gives false.
     */
    public static boolean hasMandatory(List<FirmwareVersionInfo> fileInfoList) {
        for (FirmwareVersionInfo localFile : fileInfoList) {
            if (localFile.isMandatory()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Matching uses FirmwareVersionInfo.isSameVersion rather than equals, so two distinct objects
     * can count as the same firmware.
     */
    public static boolean containsFirmware(FirmwareVersionInfo info, List<FirmwareVersionInfo> fileInfos) {
        return findMatching(info, fileInfos) != null;
    }

    /**
     * Keeps only entries whose device type ControllerType.IsInverter accepts, in their original
     * order. The names of all dropped types are logged once, comma-joined.
     */
    private static List<FirmwareVersionInfo> keepInverterFirmwares(List<FirmwareVersionInfo> firmwares) {
        List<FirmwareVersionInfo> inverterList = new ArrayList<>();
        List<String> SkippedTypes = new ArrayList<>();
        for (FirmwareVersionInfo info : firmwares) {
            if (ControllerType.IsInverter(info.getDeviceType())) {
                inverterList.add(info);
            } else {
                SkippedTypes.add(info.getDeviceType().name());
            }
        }
        if (!SkippedTypes.isEmpty()) {
            AppLogger.logDebug("Filtering non inverter firmwares for 4.4.*: " + " " + TextUtils.join(",", SkippedTypes));
        }
        return inverterList;
    }

    /**
     * Turns the mapping's primary ids for the part number into activation-type entries, skipping
     * empty names and files absent from disk. Each missing file posts a TextHolder event and a
     * Crashlytics record naming the part number. If a file equals the mapping's activation data,
     * the result becomes that single file followed by the session's preloaded activation files,
     * and the remaining ids are never examined.
     */
    public static List<FirmwareVersionInfo> loadActivationFiles(String partNumber) {
        List<FirmwareVersionInfo> fileInfoList = new ArrayList<>();
        List<String> activationFiles = MappingManager.getInstance().getPrimaryIds(partNumber); // Get activation firmware from mapping file
        if (activationFiles != null) {
            for (int i = 0; i <activationFiles.size(); i++) {
                String file =activationFiles.get(i);
                if (TextUtils.isEmpty(file)) {
                    AppLogger.logDebug("Activation Filename Is Empty");
                    FirebaseCrashlytics.getInstance().recordException(new Exception("Activation Filename Is Empty"));
                } else if (!fileExists(file)) {
                    AppLogger.logError("Missing Activation File: " + file);
                    EventBus.getDefault().post(new TextHolder(file));
                    FirebaseCrashlytics.getInstance().recordException(new Exception("Missing Activation File In File System. (PN: " + partNumber + ")"));
                } else {
                    FirmwareVersionInfo info = new FirmwareVersionInfo(
                            new FirmwareVersionInfoResponse(file), FirmwareVersionInfo.FirmwareFileType.activation);

                    String activatedFile = MappingManager.getInstance().getActivationData();
                    // Example: ids A, B, C with activation data B and all files present. After A
                    // the list is [A]; at B it is cleared to [B] plus the preloaded files and
                    // returned, so C is never checked.
                    if (!TextUtils.isEmpty(activatedFile) && activatedFile.equals(file)) {
                        fileInfoList.clear();
                        fileInfoList.add(info);
                        fileInfoList.addAll(getPreloadedActivationFiles());
                        return fileInfoList;
                    }
                    fileInfoList.add(info);
                }

            }
        }
        return fileInfoList;
    }



    /**
     * Starts from filterFilesToUpload's result. Configuration files and then activation files are
     * appended only when isActivated is explicitly FALSE; a null isActivated adds neither.
     * Appended entries are not deduplicated against the filtered ones. filterFilesToUpload may
     * change the mandatory flag on the caller's entries.
     */
    public static List<FirmwareVersionInfo> collectFirmwaresToUpload(
            String partNumber,
            List<FirmwareVersionInfo> firmwares,
            Boolean isActivated,
            boolean forceUpdateAll
    ) {
        List<FirmwareVersionInfo> toUpload = new ArrayList<>(filterFilesToUpload(firmwares, isActivated, forceUpdateAll));
        if (isActivated != null && !isActivated) { // If not activated, add activation & configuration firmwares
            toUpload.addAll(loadConfigurationFiles(partNumber));
            toUpload.addAll(loadActivationFiles(partNumber));
        }
        return toUpload;
    }

    /**
     * Follows the same steps as loadActivationFiles but over the mapping's secondary ids,
     * producing configuration-type entries. There is no early return, so every id is examined and
     * their order is kept.
     */
    public static List<FirmwareVersionInfo> loadConfigurationFiles(String partNumber) {
        List<FirmwareVersionInfo> fileInfoList = new ArrayList<>();
        List<String> configurationFiles = MappingManager.getInstance().getSecondaryIds(partNumber);
        if (configurationFiles != null) {
            for (int i = 0; i <configurationFiles.size(); i++) {
                String file =configurationFiles.get(i);
                if (TextUtils.isEmpty(file)) {
                    AppLogger.logError("Config Filename Is Empty");
                    FirebaseCrashlytics.getInstance().recordException(new Exception("Config Filename Is Empty"));
                } else if (!fileExists(file)) {
                    AppLogger.logError("Missing Configuration File: " + file);
                    EventBus.getDefault().post(new TextHolder(file));
                    FirebaseCrashlytics.getInstance().recordException(new Exception("Missing Configuration File: " + file));
                } else {
                    FirmwareVersionInfo info = new FirmwareVersionInfo(
                            new FirmwareVersionInfoResponse(file),
                            FirmwareVersionInfo.FirmwareFileType.configuration
                    );
                    fileInfoList.add(info);
                }
            }
        }
        return fileInfoList;
    }

    /**
     * Selects the entries worth uploading and deduplicates them with isSameVersion, keeping the
     * first of each match. An entry passes when isActivated is explicitly false, it is mandatory,
     * a new firmware was detected for it, or forceUpdateAll is set. Passing entries with an empty
     * file name are then reported and dropped. The input list must not be null.
     */
    public static List<FirmwareVersionInfo> filterFilesToUpload(
            List<FirmwareVersionInfo> fileInfoList,
            Boolean isActivated,
            boolean forceUpdateAll
    ) {
        List<FirmwareVersionInfo> filteredFiles = new ArrayList<>();
        if (forceUpdateAll) {
            AppLogger.logDebug("forceUpdateAll enabled");
        }

        // If any entry is mandatory, every entry in the caller's list is marked mandatory in
        // place. All of them then pass the check below, and the flag stays set on those objects
        // afterwards.
        if (hasMandatory(fileInfoList)) {
            for (FirmwareVersionInfo fileInfo : fileInfoList) {
                fileInfo.setMandatory(true);
            }
        }

        for (FirmwareVersionInfo fileInfo : fileInfoList) {
            boolean shouldUpload =
                    (isActivated != null && !isActivated)
                            || fileInfo.isMandatory()
                            || fileInfo.isNewFirmwareDetected()
                            || forceUpdateAll;

            if (!shouldUpload) {
                AppLogger.logDebug("GetControllerFilesToUpload - Skipping FileInfo: " + fileInfo.getUpgradeFile() +
                        ", Activated: " + isActivated + ", Mandatory: " + fileInfo.isMandatory());
                continue;
            }
            // The empty-name check runs only after the upload decision, so skipped entries without
            // a file name are never reported.
            if (TextUtils.isEmpty(fileInfo.getUpgradeFile())) {
                String error = "Firmware Filename Is Empty.  Type=" + fileInfo.getDeviceType().name();
                AppLogger.logError(error);
                FirebaseCrashlytics.getInstance().recordException(new Exception(error));
                continue;
            }
            AppLogger.logDebug("GetControllerFilesToUpload - Checking firmware: " + fileInfo.getUpgradeFile() +
                    ", Type: " + fileInfo.getDeviceType() + ", Serial: " + fileInfo.getSerialNumber());
            // Example: two controllers that isSameVersion treats as the same become a single
            // upload, and the first one's serial number is the one kept.
            if (!FirmwareUtils.containsFirmware(fileInfo, filteredFiles)) {
                AppLogger.logDebug("GetControllerFilesToUpload - Adding Firmware: " + fileInfo.getTypeKey() +
                        " ( Activated: " + isActivated + ", Mandatory: " + fileInfo.isMandatory() + ")");
                filteredFiles.add(fileInfo);
            }
        }
        return filteredFiles;
    }

    /**
     * Unlike getSortedUniqueFileNames, this keeps input order and duplicates, including null or
     * empty names; null or empty input gives an empty list.
     */
    public static List<String> getFileNames(List<FirmwareVersionInfo> fileInfoList) {
        List<String> fileNames = new ArrayList<>();
        if (fileInfoList == null || fileInfoList.isEmpty()) {
            return fileNames;
        }

        for (FirmwareVersionInfo fileInfo : fileInfoList) {
            fileNames.add(fileInfo.getUpgradeFile());
        }

        return fileNames;
    }

    /**
     * Builds a candidate from the mapping's firmware entry for each file name the manifest
     * resolves for the part number, and keeps those that suit this device. A candidate needs a
     * known type equal to the device's. Battery candidates also need valid versions on both sides,
     * equal all-digit hardware ids and a non-empty manufacturer matching ignoring case. Each kept
     * candidate gets the device's serial number, and a null mapping gives an empty list.
     */
    public static List<FirmwareVersionInfo> findCompatibleFirmwares(String partNumber, FirmwareVersionInfo fwVersionInfo, FirmwareManifest firmwareManifest) {
        List<FirmwareVersionInfo> compatibleController = new ArrayList<>();

        Set<String> fileNames = FirmwareUtils.resolveFileNames(partNumber, firmwareManifest);
        Map<String, FirmwareVersionInfoResponse> mappingFirmwares = MappingManager.getInstance().getMapping().getSwFirmware();
        if (mappingFirmwares == null) {
            return compatibleController;
        }

        // Iteration follows the HashSet from resolveFileNames, so the result order is unspecified;
        // selectBestFirmwares picks by version, not by position.
        for (String fileName : fileNames) {

            FirmwareVersionInfoResponse mappingEntry = mappingFirmwares.get(fileName);
            if (mappingEntry == null) {
                continue;
            }

            FirmwareVersionInfo candidate = new FirmwareVersionInfo(mappingEntry);
            if (candidate.getDeviceType() == ControllerType.NONE) {
                continue;
            }

            boolean sameType = fwVersionInfo.getDeviceType() == candidate.getDeviceType();
            if (!sameType) {
                continue;
            }

            if (candidate.isBattery()) {
                boolean hasValidVersion = WifiUtils.isValidVersion(fwVersionInfo.getVersionString()) &&
                        WifiUtils.isValidVersion(candidate.getVersionString());

                boolean hasValidId = isNumeric(fwVersionInfo.getHardwareId()) && isNumeric(candidate.getHardwareId())
                        && fwVersionInfo.getHardwareId().equalsIgnoreCase(candidate.getHardwareId());

                boolean hasValidManufacturer = !TextUtils.isEmpty(fwVersionInfo.getManufacturer()) &&
                        fwVersionInfo.getManufacturer().equalsIgnoreCase(candidate.getManufacturer());

                if (!hasValidVersion || !hasValidId || !hasValidManufacturer) {
                    continue;
                }
            }

            // Complete all compatible checks
            boolean isVersionInRange = WifiUtils.isVersionInRange(
                    fwVersionInfo.getVersionString(),
                    candidate.getMaxVersion(),
                    candidate.getMinVersion()
            );

            // The device's current version is checked against the candidate's max and min, then
            // the candidate must compare strictly greater, so an equal version is never offered.
            // Example: with the device at 2.1, a 2.3 candidate whose range isVersionInRange
            // accepts for 2.1 is kept, while a 2.1 candidate is not.
            boolean isNewVersionHigher = isVersionInRange
                    && WifiUtils.compareVersions(candidate.getVersionString(), fwVersionInfo.getVersionString()) > 0;

            if (isVersionInRange && isNewVersionHigher) {
                // Each candidate is a fresh object built for this device, so setting the serial
                // number here does not touch other devices using the same file.
                candidate.setSerialNumber(fwVersionInfo.getSerialNumber());
                compatibleController.add(candidate);
            }
        }

        return compatibleController;
    }



    /**
     * Flattens controllers, batteries and the valid controllers of each non-null external device
     * message into FirmwareVersionInfo entries, in that order. Top-level controllers and batteries
     * are converted as given, without the filterValid checks. The version of the last PORTIA
     * controller is remembered, and if it is 4.4 only inverter entries survive.
     */
    public static List<FirmwareVersionInfo> buildFirmwareList(List<Controller> controllers, List<Battery> batteries, List<DeviceMessage> deviceMessages) {
        List<FirmwareVersionInfo> firmwares = new ArrayList<>();

        Version reportedProtocol = null;
        if (controllers != null) {
            for (Controller c : controllers) {
                // This comparison uses the device-side ControllerType enum, not the popup one
                // imported above. With several PORTIA controllers, the last one's version wins.
                if (c.controllerType == app.device.ControllerType.PORTIA) {
                    reportedProtocol = c.version;
                }
                FirmwareVersionInfoResponse response = new FirmwareVersionInfoResponse(c);
                FirmwareVersionInfo info = new FirmwareVersionInfo(response);
                firmwares.add(info);
            }
        }

        if (batteries != null) {
            for (Battery b : batteries) {
                FirmwareVersionInfoResponse response = new FirmwareVersionInfoResponse(b);
                FirmwareVersionInfo info = new FirmwareVersionInfo(response);
                firmwares.add(info);
            }
        }

        if (deviceMessages != null) { // External devices
            for (DeviceMessage dm : deviceMessages) {
                if (dm != null) {
                    List<Controller> validExternalControllers = filterValidControllers(dm.controllers);
                    for (Controller controller : validExternalControllers) {
                        FirmwareVersionInfoResponse response = new FirmwareVersionInfoResponse(controller);
                        FirmwareVersionInfo info = new FirmwareVersionInfo(response);
                        firmwares.add(info);
                    }
                }
            }
        }

        // Only major 4 with minor 4 triggers the filter, whatever the other version fields hold;
        // 4.3 or 5.4 leaves the list unchanged.
        if (reportedProtocol != null && reportedProtocol.major == 4 && reportedProtocol.minor == 4) {
            firmwares = keepInverterFirmwares(firmwares);
        }

        return firmwares;
    }



    /**
     * For each device entry of known type, takes the compatible firmware with the highest version
     * and copies flags onto it. It then keeps only those whose file exists on disk, sorted by
     * FirmwareVersionInfo's natural order. Devices with no compatible firmware contribute nothing.
     * Example: compatible versions 2.0, 3.1 and 3.0 give 3.1, and among equal versions the first
     * one found stays.
     */
    public static ArrayList<FirmwareVersionInfo> selectBestFirmwares(String partNumber, List<FirmwareVersionInfo> firmwares, FirmwareManifest firmwareManifest) {
        ArrayList<FirmwareVersionInfo> newVersions = new ArrayList<>();
        for (FirmwareVersionInfo fwVersionInfo : firmwares) {

            if (fwVersionInfo.getDeviceType() == ControllerType.NONE) {
                continue;
            }

            // A mapped feature makes the chosen firmware both mandatory and blacklisted. The
            // chosen firmware is also made mandatory when any compatible firmware, not only the
            // newest, is mandatory.
            boolean isMappedFirmware = MappingManager.getInstance().isFeatureMapped(fwVersionInfo.getResponse());
            List<FirmwareVersionInfo> compatibleFWs = FirmwareUtils.findCompatibleFirmwares(partNumber, fwVersionInfo, firmwareManifest);
            FirmwareVersionInfo newestVersion = null;
            boolean markAsMandatory = isMappedFirmware;

            for (FirmwareVersionInfo compFwInfo : compatibleFWs) {
                if (newestVersion == null || WifiUtils.compareVersions(compFwInfo.getVersionString(), newestVersion.getVersionString()) > 0) {
                    newestVersion = compFwInfo;
                }
                if (compFwInfo.isMandatory()) {
                    markAsMandatory = true;
                }
            }

            if (newestVersion == null) {
                continue;
            }

            if (markAsMandatory) {
                newestVersion.setMandatory(true);
            }
            if (isMappedFirmware) {
                newestVersion.setBlackList(true);
            }
            // The new-firmware flag and the controller type are copied from the device entry, so
            // filterFilesToUpload sees them on the chosen firmware.
            if (fwVersionInfo.isNewFirmwareDetected()) {
                newestVersion.setNewFirmwareDetected(true);
            }
            if (fwVersionInfo.getResponse() != null) {
                newestVersion.setControllerType(fwVersionInfo.getResponse().getType());
            }

            newVersions.add(newestVersion);
        }

        // Missing files are dropped only after selection, so a device whose newest compatible file
        // is absent gets no upgrade even if an older compatible file exists.
        ArrayList<FirmwareVersionInfo> validFWVersions = FirmwareUtils.filterExistingFiles(newVersions);
        if (!validFWVersions.isEmpty()) {
            Collections.sort(validFWVersions);
        }

        return validFWVersions;
    }

    /**
     * Resolves the file names a part number may use. Its PackageInfo gives a software package id,
     * whose listed names and device-targeted names are merged into one set and then narrowed by
     * manifest.filterValidFiles. An unknown part number, or a package with no names, shows a
     * toast, logs, records a Crashlytics exception and returns an empty set.
     */
    public static Set<String> resolveFileNames(String partNumber, FirmwareManifest manifest) {
        Set<String> fileNames = new HashSet<>();
        Map<String, List<String>> swPackages = manifest.getSwPackages();
        // We first get the swPackages id from the PackageInfo,
        // then get the known filenames from the swPackages,
        // then get the filenames targeted for specific device type from the FirmwareFiles.
        PackageInfo pkgInfo = manifest.getPackages().get(partNumber);
        if (pkgInfo == null) {
            String error = "Unable to find part number: " + partNumber + "  in mapping file.";
            AppLogger.logError(error);
            // The raw error text is shown to the user here, while the empty-package case below
            // shows a translated generic message instead.
            MessageDisplay.getInstance().show(error, Toast.LENGTH_LONG);
            FirebaseCrashlytics.getInstance().recordException(new Exception(error));
            return fileNames;
        }

        String swPackageId = pkgInfo.getSwPackage();
        List<String> knownFileNames = swPackages.get(swPackageId);
        if (knownFileNames != null && !knownFileNames.isEmpty()) {
            fileNames.addAll(knownFileNames);
        }
        List<String> targetedFileNames = manifest.getFirmwareFiles(swPackageId);
        if (targetedFileNames != null && !targetedFileNames.isEmpty()) {
            fileNames.addAll(targetedFileNames);
        }
        if (fileNames.isEmpty()) {
            String error = "Unable to find sw package: " + swPackageId +
                    "  for part number: " + partNumber + "  in mapping file.";
            AppLogger.logError(error);
            MessageDisplay.getInstance().show(TranslationManager.getInstance().translate("API_Error_Something_Went_Wrong"), Toast.LENGTH_LONG);
            FirebaseCrashlytics.getInstance().recordException(new Exception(error));
            return fileNames;
        }

        // Duplicates between the two sources have already collapsed in the set, and the result is
        // a new HashSet, so no order is kept.
        List<String> validFileNames = manifest.filterValidFiles(new ArrayList<>(fileNames));
        return  new HashSet<>(validFileNames);
    }

    /**
     * Builds the entries as buildFirmwareList does and maps each to its own version string.
     * Entries equal under FirmwareVersionInfo.equals share one key, and the later entry's version
     * replaces the earlier one.
     */
    public static Map<FirmwareVersionInfo, String> mapFirmwareToVersion(List<Controller> controllers, List<Battery> batteries, List<DeviceMessage> devices) {

        List<FirmwareVersionInfo> firmwares = buildFirmwareList(controllers, batteries, devices);
        Map<FirmwareVersionInfo, String> deviceFirmwareMap = new HashMap<>();
        for (FirmwareVersionInfo firmware : firmwares) {
            deviceFirmwareMap.put(firmware, firmware.getVersionString());
        }
        return deviceFirmwareMap;
    }

    /**
     * Keeps activation-type entries in input order; null gives an empty list.
     */
    public static List<FirmwareVersionInfo> filterOutdated(List<FirmwareVersionInfo> firmwares) {
        List<FirmwareVersionInfo> outdated = new ArrayList<>();
        if (firmwares == null)
            return outdated;

        for (FirmwareVersionInfo firmware : firmwares) {
            if (firmware.isActivation()) outdated.add(firmware);
        }

        return outdated;
    }

    /**
     * Keeps configuration-type entries in input order; null gives an empty list.
     */
    public static List<FirmwareVersionInfo> filterPending(List<FirmwareVersionInfo> firmwares) {
        List<FirmwareVersionInfo> pending = new ArrayList<>();
        if (firmwares == null)
            return pending;

        for (FirmwareVersionInfo firmware : firmwares) {
            if (firmware.isConfiguration()) pending.add(firmware);
        }

        return pending;
    }

    /**
     * Keeps entries that are controllers or batteries, in input order; null gives an empty list.
     * filterUnflagged returns exactly the other entries.
     */
    public static List<FirmwareVersionInfo> filterFlagged(List<FirmwareVersionInfo> firmwares) {
        List<FirmwareVersionInfo> flagged = new ArrayList<>();
        if (firmwares == null)
            return flagged;

        for (FirmwareVersionInfo info : firmwares) {

            boolean show = info.isController() || info.isBattery();
            if (show) flagged.add(info);
        }

        return flagged;
    }


    /**
     * Keeps entries that are neither a controller nor a battery. Unlike filterFlagged there is no
     * null check, so the list must be non-null.
     */
    public static List<FirmwareVersionInfo> filterUnflagged(List<FirmwareVersionInfo> firmwares) {
        List<FirmwareVersionInfo> unflagged = new ArrayList<>();

        for (FirmwareVersionInfo info : firmwares) {
            boolean hide = info.isController() || info.isBattery();
            if (!hide) unflagged.add(info);
        }

        return unflagged;
    }

    /**
     * Returns the first list entry that isSameVersion matches with info, passing the list entry as
     * the first argument; a null info or list gives null.
     */
    public static FirmwareVersionInfo findMatching(FirmwareVersionInfo info, List<FirmwareVersionInfo> fileInfos) {
        if (info != null && fileInfos != null) {
            for (FirmwareVersionInfo fileInfo : fileInfos) {
                if (FirmwareVersionInfo.isSameVersion(fileInfo, info)) {
                    return fileInfo;
                }
            }
        }
        return null;
    }


    /**
     * Sorted unique file names of the activation-type entries; a null list gives an empty result.
     */
    public static List<String> getSortedOutdatedFileNames(List<FirmwareVersionInfo> firmwares) {
        return getSortedUniqueFileNames(filterOutdated(firmwares));
    }

    /**
     * Sorted unique file names of the configuration-type entries; a null list gives an empty
     * result.
     */
    public static List<String> getSortedPendingFileNames(List<FirmwareVersionInfo> firmwares) {
        return getSortedUniqueFileNames(filterPending(firmwares));
    }

    /**
     * Uses the same labelling as getSortedUniqueLabels, limited to controllers and batteries. A
     * null list gives an empty result because filterFlagged handles null.
     */
    public static List<String> getSortedFlaggedLabels(List<FirmwareVersionInfo> firmwares) {
        Set<String> set = new LinkedHashSet<>();
        for (FirmwareVersionInfo f : filterFlagged(firmwares)) {
            String label = f.getTypeName();
            if (TextUtils.isEmpty(label)) {
                label = f.getTypeKey();
            }
            set.add(label);
        }
        List<String> list = new ArrayList<>(set);
        Collections.sort(list);
        return list;
    }

    /**
     * Sorted unique file names of the controller and battery entries; a null list gives an empty
     * result.
     */
    public static List<String> getSortedFlaggedFileNames(List<FirmwareVersionInfo> firmwares) {
        return getSortedUniqueFileNames(filterFlagged(firmwares));
    }

}
