/*
 * Reports firmware upgrade and activation progress to Firebase Analytics, keeping one
 * UpgradeSession per device serial number in a shared static map. startUpgrade must come first: it
 * creates the session, stamps its start time and logs the start events. onNetworkLost,
 * onReconnectAttempt and onReconnectSuccess then act only while hasSession finds that session.
 * finishUpgrade reads the cached device identity, reports the activation and upgrade outcome, and
 * nulls the map entry, so later calls for that serial number do nothing until startUpgrade runs
 * again.
 */
package activator.analytics;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import activator.popup.FirmwareVersionInfo;
import activator.connection.FirmwareUtils;
import activator.connection.WifiUtils;
import app.activation.MappingManager;
import app.cert.DeviceIdentity;
import core.AppContext;

/**
 * This class tracks events of the firmware upgrade process.
 */
public class UpgradeTracker {

	/**
	 * Keyed by device serial number; a value may be null after finishUpgrade, which hasSession and
	 * finishUpgrade both treat as no session.
	 */
	public static Map<String, UpgradeSession> sessions = new HashMap<String, UpgradeSession>();

	/**
	 * Rebuilds the firmware item list from a device identity: valid controllers, valid batteries
	 * and a copy of the external devices are merged into one list, narrowed by selectBestFirmwares
	 * against the current mapping, then passed to collectFirmwaresToUpload with the identity's
	 * activation state. reportUpgradeOutcome calls it after an upgrade, so any item it still flags
	 * is counted as not updated.
	 */
	public static List<FirmwareVersionInfo> resolveItems(String inverterSN, DeviceIdentity identity) {
		return FirmwareUtils.collectFirmwaresToUpload(inverterSN, FirmwareUtils.selectBestFirmwares(inverterSN, FirmwareUtils.buildFirmwareList(FirmwareUtils.filterValidControllers(identity.controllers), FirmwareUtils.filterValidBatteries(identity.batteries), FirmwareUtils.copyExternalDevices(identity.external_devices)), MappingManager.getInstance().getMapping()), identity.is_activated, false);
	}

	/**
	 * Snapshot taken at startUpgrade of what the upgrade was meant to change, plus
	 * epoch-millisecond timestamps used to compute event durations.
	 */
	private static class UpgradeSession {
		public UpgradeSession() {}

		public boolean    activation       = false;
		public boolean    config           = false;
		public List<String> controllers      = new ArrayList<String>();
		public List<String> firmwareFiles    = new ArrayList<String>();
		public List<String> activationFiles  = new ArrayList<String>();
		public Long       startTime;
		/**
		 * networkLostTime and reconnectTime are set once by their handlers and reset to null only
		 * by onReconnectSuccess, so each outage is reported once.
		 */
		public Long       networkLostTime;
		public Long       reconnectTime;
	}

	/**
	 * Replaces the map rather than clearing it, dropping every tracked session at once.
	 */
	public static void clearSessions() {
		sessions = new HashMap<String, UpgradeSession>();
	}

	/**
	 * Checks if a session exists for the given serial number.
	 * A session is created when `startUpgrade` is called,
	 * and is used to track the upgrade process for the given serial number.
	 * If a session exists, this method returns `true`, otherwise `false`.
	 */
	public static boolean hasSession(String serialNumber) {
		// A session made by startUpgrade always has a start time, so a missing key and a null
		// entry both read as no session.
		return (!TextUtils.isEmpty(serialNumber) && sessions.get(serialNumber) != null && sessions.get(serialNumber).startTime != null);
	}

	public static void onNetworkLost(String serialNumber) {
		if(!hasSession(serialNumber)) {
			return;
		}

		UpgradeSession session = sessions.get(serialNumber);
		// Only the first loss after the start, or after a reconnect success, is recorded and
		// reported.
		if(session == null || session.networkLostTime != null)
			return;

		session.networkLostTime = System.currentTimeMillis();

		Bundle bundle = new Bundle();
		bundle.putString("controllers", FirmwareUtils.joinWithComma(session.controllers));
		// Seconds since startUpgrade, truncated; for example a loss 125,400 ms after the start
		// reports 125.
		bundle.putInt("time", (int) ((session.networkLostTime - session.startTime) / 1000));

		FirebaseAnalytics.getInstance(AppContext.getInstance().getContext()).logEvent("Network_Lost_After_Upgrade", bundle);
	}

	public static void onReconnectAttempt(String serialNumber) {
		if(!hasSession(serialNumber)) {
			return;
		}

		UpgradeSession session = sessions.get(serialNumber);
		// A reconnect attempt is reported once per outage; reconnectTime stays set until
		// onReconnectSuccess clears it.
		if(session == null || session.reconnectTime != null)
			return;

		session.reconnectTime = System.currentTimeMillis();

		Bundle bundle = new Bundle();
		bundle.putString("controllers", FirmwareUtils.joinWithComma(session.controllers));
		FirebaseAnalytics.getInstance(AppContext.getInstance().getContext()).logEvent("Reconnect_Attempt_After_Upgrade", bundle);
	}

	public static void onReconnectSuccess(String serialNumber) {
		if(!hasSession(serialNumber)) {
			return;
		}

		UpgradeSession session = sessions.get(serialNumber);
		// Without a recorded reconnect attempt there is no baseline to time from, so success is
		// not reported.
		if(session == null || session.reconnectTime == null)
			return;

		int timeElapsed = (int) ((System.currentTimeMillis() - session.reconnectTime) / 1000);

		Bundle bundle = new Bundle();
		bundle.putString("controllers", FirmwareUtils.joinWithComma(session.controllers));
		bundle.putInt("time", timeElapsed);
		FirebaseAnalytics.getInstance(AppContext.getInstance().getContext()).logEvent("Reconnect_Success_After_Upgrade", bundle);

		// Resetting both timestamps lets a later outage be reported again as a new loss and
		// reconnect.
		session.reconnectTime = null;
		session.networkLostTime = null;
	}

	public static void startUpgrade(String serialNumber, List<FirmwareVersionInfo> items) {
		if (TextUtils.isEmpty(serialNumber))
			return;

		// Any earlier session for this serial number is replaced, losing its timestamps and lists.
		UpgradeSession session = new UpgradeSession();
		session.activation      = FirmwareUtils.hasOutdated(items);
		session.config          = FirmwareUtils.hasPending(items);
		session.controllers     = FirmwareUtils.getSortedFlaggedLabels(items);
		session.firmwareFiles   = FirmwareUtils.getSortedFlaggedFileNames(items);
		session.activationFiles = FirmwareUtils.getSortedUnflaggedFileNames(items);
		session.startTime       = System.currentTimeMillis();

		sessions.put(serialNumber, session);

		// Report `activation_started` event
		if(session.activation) {
			Bundle bundle = new Bundle();
			bundle.putString("fw_files", FirmwareUtils.joinWithComma(session.activationFiles));
			FirebaseAnalytics.getInstance(AppContext.getInstance().getContext()).logEvent("Activation_Started", bundle);
		}

		// The two start events are independent and both can fire. With no flagged files there is
		// no Upgrade_Started, and finishUpgrade later skips the outcome report too, since
		// reportUpgradeOutcome needs non-empty controllers and firmwareFiles.
		if(!session.firmwareFiles.isEmpty()) {
			Bundle bundle = new Bundle();
			bundle.putBoolean("activation", session.activation);
			bundle.putBoolean("config", session.config);
			bundle.putString("controllers", FirmwareUtils.joinWithComma(session.controllers));
			bundle.putString("fw_files", FirmwareUtils.joinWithComma(session.firmwareFiles));
			FirebaseAnalytics.getInstance(AppContext.getInstance().getContext()).logEvent("Upgrade_Started", bundle);
		}
	}

	private static void reportActivation(UpgradeSession session, DeviceIdentity identity) {
		// is_activated is a boxed value that picks the event name, so an unknown activation state
		// reports nothing.
		if (identity == null || identity.is_activated == null)
			return;

		Bundle bundle = new Bundle();
		bundle.putString("fw_files", FirmwareUtils.joinWithComma(session.activationFiles));
		if(session.startTime != null)
			bundle.putInt("duration", (int) ((System.currentTimeMillis() - session.startTime) / 1000));

		FirebaseAnalytics.getInstance(AppContext.getInstance().getContext()).logEvent(identity.is_activated ? "Activation_Succeeded" : "Activation_Failed", bundle);
	}

	public static void finishUpgrade(String serialNumber, String inverterSN) {
		if (TextUtils.isEmpty(serialNumber))
			return;

		UpgradeSession session = sessions.get(serialNumber);
		if (session == null || session.startTime == null)
			return; // No `start` upgrade call, nothing to report

		// The outcome is judged against this cached identity; if none is cached, the session is
		// still cleared without any event.
		DeviceIdentity identity = activator.popup.DeviceIdentity.cachedIdentity;
		if(identity != null) {
			if (session.activation)
				reportActivation(session, identity);

			reportUpgradeOutcome(session, inverterSN, identity);
		}

		// Writes null instead of removing the key; hasSession then returns false for this serial
		// number.
		sessions.put(serialNumber, null);
	}


	private static void reportUpgradeOutcome(UpgradeSession session, String inverterSN, DeviceIdentity identity) {
		if(identity == null || session.controllers.isEmpty() || session.firmwareFiles.isEmpty())
			return;

		// Recomputed from the current identity, so whatever is still flagged after the upgrade is
		// treated as not updated.
		List<FirmwareVersionInfo> allItems           = resolveItems(inverterSN, identity);
		List<String>                notUpdatedControllers = FirmwareUtils.getSortedFlaggedLabels(allItems);
		List<String>                notUpdatedFiles       = FirmwareUtils.getSortedFlaggedFileNames(allItems);
		Bundle                    bundle                = new Bundle();

		bundle.putBoolean("activation", session.activation);
		bundle.putBoolean("config",     session.config);

		if(session.startTime != null)
			bundle.putInt("duration", (int) ((System.currentTimeMillis() - session.startTime) / 1000));

		// All firmwares were updated
		if (notUpdatedControllers.isEmpty() && notUpdatedFiles.isEmpty()) {
			bundle.putString("controllers", FirmwareUtils.joinWithComma(session.controllers));
			bundle.putString("fw_files",    FirmwareUtils.joinWithComma(session.firmwareFiles));
			FirebaseAnalytics.getInstance(AppContext.getInstance().getContext()).logEvent("Upgrade_Succeeded", bundle);
			return;
		}

		// No firmware was updated
		List<String> actuallyUpdatedControllers = new ArrayList<String>(session.controllers);
		List<String> actuallyUpdatedFiles       = new ArrayList<String>(session.firmwareFiles);
		// List difference by equality; for example, planned controllers [A, B] with [B] still
		// flagged leaves [A] as succeeded.
		actuallyUpdatedControllers.removeAll(notUpdatedControllers);
		actuallyUpdatedFiles      .removeAll(notUpdatedFiles);

		// Both differences being empty means every planned controller and file is still flagged,
		// so the upgrade counts as failed.
		if (actuallyUpdatedControllers.size() == 0 && actuallyUpdatedFiles.size() == 0) {
			bundle.putString("controllers", FirmwareUtils.joinWithComma(session.controllers));
			bundle.putString("fw_files",    FirmwareUtils.joinWithComma(session.firmwareFiles));
			FirebaseAnalytics.getInstance(AppContext.getInstance().getContext()).logEvent("Upgrade_Failed", bundle);

			String message = "UPGRADE_FAILED event triggered";
			message += " ( controllers: " + FirmwareUtils.joinWithComma(session.controllers);
			message += ", fw_files: "     + FirmwareUtils.joinWithComma(session.firmwareFiles) + " )";

			// Besides the analytics event, the failure is also sent through
			// WifiUtils.reportCrashWithFrame, with the controllers and files in the message.
			WifiUtils.reportCrashWithFrame("UPGRADE_FAILED event triggered", "UPGRADE_FAILED event triggered", "UPGRADE_FAILED event triggered", message);
			return;
		}
		// Some firmware was updated, some wasn't
		bundle.putString("controllers_succeeded", FirmwareUtils.joinWithComma(actuallyUpdatedControllers));
		bundle.putString("fw_files_succeeded",    FirmwareUtils.joinWithComma(actuallyUpdatedFiles));
		bundle.putString("controllers_failed",    FirmwareUtils.joinWithComma(notUpdatedControllers));
		bundle.putString("fw_files_failed",       FirmwareUtils.joinWithComma(notUpdatedFiles));
		FirebaseAnalytics.getInstance(AppContext.getInstance().getContext()).logEvent("Upgrade_Succeeded_Partially", bundle);
	}
}
