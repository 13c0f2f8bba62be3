/*
 * Wraps a raw Status2 device status and derives a StatusSnapshot from it: progress, remaining
 * time, per-file states and one ActivationPhase. getStatusSnapshot first checks the status with
 * isStatusValid, which reports, logs and shows an error for an invalid status. It then scans the
 * file-state map, using buildFileState to turn the processing entry into a FirmwareVersionInfo.
 * Static fields hold the last status given to setStatus and the time it was set, shared by all
 * callers until clearStatus resets both. Logging helpers print the file map and a snapshot's
 * phase.
 */
package activator.popup;

import android.text.TextUtils;
import android.widget.Toast;

import app.activation.MappingManager;
import app.activation.SetAppSession;
import app.cert.Notification;
import app.cert.ModuleType;
import app.cert.Status2;
import app.device.Battery;
import app.device.Controller;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.evnelio.common.utils.AppLogger;
import localization.MessageDisplay;
import localization.TranslationManager;
import java.util.Map;

/**
 * Raw status wrapper for raw JSON response.
 * This class is a logic wrapper around the Status2 class.
 */
public class ActivationStatus {

	/**
	 * May be null; every instance accessor then returns null instead of reading it.
	 */
	private final Status2 status;

	/**
	 * Last status that was set, and the time it was set at.
	 */
	public static Status2 currentStatus;
	/**
	 * Milliseconds from System.currentTimeMillis, stamped by setStatus; isStatusFresh compares
	 * against it.
	 */
	public static Long statusTime;

	public static void clearStatus() {
		currentStatus = null;
		statusTime = null;
	}

	public static Notification getStatusMeta() {
		Status2 status = currentStatus;
		return (status != null) ? status.notification : null;
	}

	/**
	 * Integer division rounds down, and Math.max lifts the result to at least 1, so 30 seconds
	 * gives 1, 150 gives 2 and 0 also gives 1. A snapshot built from a status without totalTime
	 * has 0 seconds, so it reports 1 minute. The result is null only for a null snapshot or null
	 * seconds.
	 */
	public static Integer getTimeLeftMinutes(StatusSnapshot statusObject) {
		Integer timeleft = null;
		if (statusObject != null && statusObject.timeLeftSeconds != null) {
			timeleft = statusObject.timeLeftSeconds;
			timeleft = Math.max(timeleft / 60, 1);
		}
		return timeleft;
	}

	/**
	 * Returns an empty string, not null, when no time is known, so the result can be shown
	 * directly.
	 */
	public static String getTimeLeftText(StatusSnapshot statusObject) {
		Integer timeleft = getTimeLeftMinutes(statusObject);
		if (timeleft != null) {
			return TranslationManager.getInstance().formatText("API_Activator_Processing_Time_Left_Text", String.valueOf(timeleft));
		}
		return "";
	}

	/**
	 * A status counts as fresh only for the first 999 ms after setStatus, and only while both
	 * shared fields are set.
	 */
	public static boolean isStatusFresh() {
		return currentStatus != null && statusTime != null && System.currentTimeMillis() - statusTime < 1000;
	}

	/**
	 * Reads every value without a null check, so it relies on isStatusValid having rejected null
	 * FileState entries, as getStatusSnapshot ensures before calling it.
	 */
	public static boolean hasActivationProcessing(Map<String, Status2.FileState> fileStates) {
		for (Map.Entry<String, Status2.FileState> entry : fileStates.entrySet()) {
			if (entry.getValue().fileType == ModuleType.ACTIVATION && entry.getValue().fileStatus == Status2.FileStatus.processing) {
				return true;
			}
		}
		return false;
	}

	public static boolean hasConfigProcessing(Map<String, Status2.FileState> fileStates) {
		for (Map.Entry<String, Status2.FileState> entry : fileStates.entrySet()) {
			// Null values are skipped here, so this one can also run on a map that has not been
			// validated.
			if (entry.getValue() == null) {
				continue;
			}
			if (entry.getValue().fileType == ModuleType.CONFIGURATION && entry.getValue().fileStatus == Status2.FileStatus.processing) {
				return true;
			}
		}
		return false;
	}

	public ActivationStatus(Status2 status) {
		this.status = status;
	}

	public Status2.DeviceMode getStatusType() {
		return this.status != null ? this.status.deviceMode : null;
	}

	public Notification getMeta() {
		return this.status != null ? this.status.notification : null;
	}

	/**
	 * Delegates to Status2.equals. A wrapper with a null status equals nothing, not even itself.
	 */
	public boolean equals(Object o) {
		return this.status != null && o instanceof ActivationStatus ? this.status.equals(((ActivationStatus) o).status) : false;
	}

	public String getStatusId() {
		return this.status != null ? this.status.serialNumber : null;
	}

	/**
	 * A status is valid when it has a serial number, a file-state map and an upgrade status, and
	 * when every map entry has a key, a value, a file type, a file status and an execution
	 * progress. An empty map passes. The first bad entry stops the loop. Every failing call also
	 * reports to Crashlytics, logs an error and shows a long toast, so repeated checks repeat
	 * these side effects.
	 */
	public static boolean isStatusValid(Status2 status) {
		boolean isStatusValid = status != null &&
				status.serialNumber != null &&
				status.fileState != null &&
				status.upgradeStatus != null;

		if (isStatusValid) {
			// Validate each FileState entry.
			for (Map.Entry<String, Status2.FileState> fileStateEntry : status.fileState.entrySet()) {
				if (fileStateEntry.getKey() == null ||
						fileStateEntry.getValue() == null ||
						fileStateEntry.getValue().fileType == null ||
						fileStateEntry.getValue().fileStatus == null ||
						fileStateEntry.getValue().executionProgress == null) {
					isStatusValid = false;
					break;
				}
			}
		}

		if (!isStatusValid) {
			// Adds the session's serial number, SSID and part number so the report identifies the
			// device being set up.
			String qrData = String.format("(QR Info= Serial:%s, Ssid:%s, PN:%s)",
					SetAppSession.getInstance().getSerialNumber(),
					SetAppSession.getInstance().getSsid(),
					SetAppSession.getInstance().getPartNumber()
			);

			final String message = "Status Invalid: " + (status == null ? "status null" : status.toString()) + " " + qrData;

			FirebaseCrashlytics.getInstance().recordException(new Exception(message));
			AppLogger.logError(message);
			MessageDisplay.getInstance().show(TranslationManager.getInstance().translate("API_Unknown_Error"), Toast.LENGTH_LONG);
			return false;
		}
		return true;
	}

	/**
	 * Resolution order: null input gives null. Activation and configuration types wrap the key
	 * itself. PORTIA, DSP1 and DSP2 map to fixed controller types, and FW_UPGRADE takes the
	 * controller type carried in the state. Without a controller type, battery data is used.
	 * Otherwise the mapping is searched by prefix. An empty key is only reported, and the method
	 * goes on.
	 */
	public static FirmwareVersionInfo buildFileState(String key, Status2.FileState fileState) {
		if (fileState == null || fileState.fileType == null) {
			return null;
		}
		if (TextUtils.isEmpty(key)) {
			AppLogger.logError("initFileStateMap Error: Firmware Filename Received Is Empty.");
			FirebaseCrashlytics.getInstance().
					recordException(new Exception("initFileStateMap Error: Firmware Filename Received Is Empty."
							+ ", Key: " + key + ", State: " + fileState.toString()));
		}

		int fileType = fileState.fileType.getValue();
		if (fileType == ModuleType.ACTIVATION.getValue()) {
			return new FirmwareVersionInfo(new FirmwareVersionInfoResponse(key), FirmwareVersionInfo.FirmwareFileType.activation);
		} else if (fileType == ModuleType.CONFIGURATION.getValue()) {
			return new FirmwareVersionInfo(new FirmwareVersionInfoResponse(key), FirmwareVersionInfo.FirmwareFileType.configuration);
		}

		app.device.ControllerType ctrlType = null;
		if (fileType == ModuleType.PORTIA.getValue()) {
			ctrlType = app.device.ControllerType.PORTIA;
		} else if (fileType == ModuleType.DSP1.getValue()) {
			ctrlType = app.device.ControllerType.JUPITER_DSP1;
		} else if (fileType == ModuleType.DSP2.getValue()) {
			ctrlType = app.device.ControllerType.JUPITER_DSP2;
		} else if (fileType == ModuleType.FW_UPGRADE.getValue()) {
			ctrlType = fileState.controllerType;
		}

		if (ctrlType != null) {
			// Converts between the two ControllerType enums by constant name. A NONE or battery
			// result does not reach the batteries branch below; it falls through to the prefix
			// lookup.
			ControllerType controllerType = ControllerType.Parse(ctrlType.name());
			if (controllerType != ControllerType.NONE && !ControllerType.IsBattery(controllerType)) {
				// The Controller is a placeholder that carries only the type, index 0, an empty
				// serial number and connected set to true.
				Controller controller = (new Controller.Builder())
						.setControllerType(ctrlType).setIndex(0).setSerialNumber("").setConnected(true)
						.build();
				return new FirmwareVersionInfo(new FirmwareVersionInfoResponse(controller));
			}
		} else if (fileState.batteries != null) {
			Battery battery = new Battery("", fileState.batteries.serial_number, null, fileState.batteries.version, true, fileState.batteries.controller_type, null);
			return new FirmwareVersionInfo(new FirmwareVersionInfoResponse(battery));
		}

		// Last fallback: the mapping's findByPrefix, tried only when a mapping is loaded and the
		// key is non-empty.
		if (MappingManager.getInstance().getMapping() != null && !TextUtils.isEmpty(key)) {
			FirmwareVersionInfo mapEntry = MappingManager.getInstance().getMapping().findByPrefix(key);
			if (mapEntry != null) {
				return mapEntry;
			}
		}
		return null;
	}

	/**
	 * Returns null for a null or invalid status; the validity check has its reporting side
	 * effects. Missing totals default to 0. fileStates refers to the status's own map rather than
	 * a copy.
	 */
	public StatusSnapshot getStatusSnapshot() {
		StatusSnapshot result = null;
		if (status == null) {
			AppLogger.logDebug("getStatusObject: status null");
			return result;
		} else if (!isValid()) {
			AppLogger.logDebug("getStatusObject: Not valid.");
			return result;
		} else {
			result = new StatusSnapshot();
			result.totalProgress = status.totalProgress == null ? 0 : status.totalProgress;
			result.timeLeftSeconds = status.totalTime == null ? 0 : status.totalTime;
			result.fileStates = status.fileState;
			result.deviceState = status.upgradeStatus;
			// True only when the whole features.iws.configs.iwsEnabled chain is present; any
			// missing link gives false.
			result.enabled = status.features != null && status.features.iws != null && status.features.iws.configs != null && status.features.iws.configs.iwsEnabled != null ? status.features.iws.configs.iwsEnabled.value : false;

			// An idle device returns at once, so hashError, errorText and the processing fields
			// keep their defaults.
			if (status.upgradeStatus == Status2.UpgradeStatus.idle) {
				result.phase = ActivationPhase.IDLE;
				return result;
			}

			result.hashError = false;
			result.errorText = null;
			boolean worksOnFile = false;
			int errorCount = 0;

			// One pass over all entries. With several processing entries the last one iterated is
			// kept, and errorText holds the last error's text.
			for (Map.Entry<String, Status2.FileState> entry : result.fileStates.entrySet()) {
				Status2.FileState currentFileState = entry.getValue();
				if (currentFileState == null) {
					continue;
				}
				Status2.FileStatus currentStatus = currentFileState.fileStatus;
				if (currentStatus == Status2.FileStatus.processing) {
					result.processingFile = buildFileState(entry.getKey(), currentFileState);
					result.processingState = currentFileState;
					worksOnFile = true;
				} else if (currentStatus == Status2.FileStatus.error) {
					++errorCount;
					result.errorText = currentFileState.toString();
					Status2.ErrorType errorType = currentFileState.errorType;
					if (errorType == Status2.ErrorType.ERR_HASH_VERIFICATION || errorType == Status2.ErrorType.ERR_HASH_MISSING || errorType == Status2.ErrorType.ERR_HASH_WRONG_SN) {
						result.hashError = true;
					}
				}
			}

			// ERROR only when every entry is in error: 2 errors out of 3 entries fall through, and
			// an empty map has 0 errors, so it never counts as ERROR.
			if (errorCount > 0 && errorCount == result.fileStates.size()) {
				result.phase = ActivationPhase.ERROR;
				return result;
			}

			// A processing activation or configuration file takes precedence, so the phase is
			// ACTIVATION even when worksOnFile is also set.
			if (hasActivationProcessing(result.fileStates) || hasConfigProcessing(result.fileStates)) {
				result.phase = ActivationPhase.ACTIVATION;
				return result;
			}

			// Some other file type is processing, such as firmware or a battery.
			if (worksOnFile) {
				result.phase = ActivationPhase.INSTALLING;
				return result;
			}

			// No file is processing, so the phase comes from the device-level upgrade status; any
			// other value counts as IDLE.
			Status2.UpgradeStatus upgradeStatus = status.upgradeStatus;
			if (upgradeStatus == Status2.UpgradeStatus.upgrading) {
				result.phase = ActivationPhase.PROCESSING;
				return result;
			} else if (upgradeStatus == Status2.UpgradeStatus.central_commissioning_in_progress) {
				result.phase = ActivationPhase.CENTRAL_UPGRADE_PROCESSING;
				return result;
			} else if (upgradeStatus == Status2.UpgradeStatus.receiving_files) {
				result.phase = ActivationPhase.RECEIVING_FILES;
				return result;
			} else {
				result.phase = ActivationPhase.IDLE;
				return result;
			}
		}
	}

	/**
	 * Runs the full check on each call, including its logging and toast on failure.
	 */
	public boolean isValid() {
		return isStatusValid(status);
	}

	public Status2 getRawStatus() {
		return status;
	}

	// Convenience: logging helpers
	public static void logFileStateMap(Map<String, Status2.FileState> happeningFilesMap) {
		// Produces "key(typeKey) , " for each entry; the type key appears only when buildFileState
		// resolves the entry, and an empty key makes buildFileState report an error.
		StringBuilder logMessageBuilder = new StringBuilder();
		logMessageBuilder.append("   FileStateMap: ");
		for (Map.Entry<String, Status2.FileState> entry : happeningFilesMap.entrySet()) {
			logMessageBuilder.append(entry.getKey());
			FirmwareVersionInfo cachedFirmwareVersionFile = ActivationStatus.buildFileState(entry.getKey(), entry.getValue());
			if (cachedFirmwareVersionFile != null) {
				logMessageBuilder.append("(");
				logMessageBuilder.append(cachedFirmwareVersionFile.getTypeKey());
				logMessageBuilder.append(")");
			}
			logMessageBuilder.append(" , ");
		}
		AppLogger.logDebug(logMessageBuilder.toString());
	}

	public static void logCurrentState(StatusSnapshot status) {
		// Requires a non-null snapshot with a phase set. Details are printed only for INSTALLING
		// or ACTIVATION with a known processing file.
		AppLogger.logDebug("   Current State: " + status.phase.name());
		if (status.phase == ActivationPhase.INSTALLING || status.phase == ActivationPhase.ACTIVATION) {
			if (status.processingFile != null && status.processingState != null) {
				String statusLog = "       -> " + status.processingFile.getTypeKey() + "    " + status.processingState.executionProgress + "%";
				if (status.totalProgress != null && status.timeLeftSeconds != null) {
					statusLog += " [ Total Progress: " + Integer.toString(status.totalProgress) + "% , Time Left: " + status.timeLeftSeconds + " seconds ]";
				}
				AppLogger.logDebug(statusLog);
			}
		}
	}

	public String toString() {
		return "Status: \t" + (this.status != null ? this.status.toString() : "");
	}

	public static void setStatus(Status2 getStatus2) {
		// Overwrites the shared status and stamps the time, so isStatusFresh returns true for the
		// following second.
		currentStatus = getStatus2;
		statusTime = System.currentTimeMillis();
	}

	/**
	 * Filled by getStatusSnapshot. The processing fields stay null unless an entry was processing,
	 * and the remaining fields keep their defaults for an idle device.
	 */
	public static class StatusSnapshot {
		public ActivationPhase phase;
		public boolean hashError;
		public Status2.UpgradeStatus deviceState;
		public Map<String, Status2.FileState> fileStates;
		public FirmwareVersionInfo processingFile = null;
		public Status2.FileState processingState = null;
		public String errorText = null;
		public Integer timeLeftSeconds = null;
		public Integer totalProgress = null;
		public Boolean enabled = false;

		public StatusSnapshot() {
		}
	}

	/**
	 * getStatusSnapshot chooses in this order: IDLE for an idle device, then ERROR, ACTIVATION,
	 * INSTALLING, and finally PROCESSING, CENTRAL_UPGRADE_PROCESSING, RECEIVING_FILES or IDLE from
	 * the upgrade status.
	 */
	public enum ActivationPhase {
		IDLE,
		CENTRAL_UPGRADE_PROCESSING,
		PROCESSING,
		INSTALLING,
		ACTIVATION,
		ERROR,
		RECEIVING_FILES
	}
}
