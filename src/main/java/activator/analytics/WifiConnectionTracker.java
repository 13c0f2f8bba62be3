/*
 * Times WiFi and Portia connection setup per device and reports the results to Firebase Analytics.
 * startConnectionAttempt creates a ConnectionState keyed by the serial number it is given. Every
 * other method looks the state up by the serial number from SetAppSession, so it does nothing
 * until that call has run for the same device. Retry counters grow until reportConnectionSucceeded
 * marks the state connected, and startPortiaTimer must run before reportPortiaEstablished can time
 * and report the Portia link.
 */
package activator.analytics;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Map;

import app.activation.SetAppSession;
import app.resources.ConnectionTimer;
import activator.connection.WifiUtils;
import com.evnelio.common.utils.AppLogger;
import core.AppContext;

/**
 * Provides functionality for tracking different types WiFi connection events.
 */
public class WifiConnectionTracker {

	/**
	 * No method here removes entries, so later attempts for the same serial number reuse the first
	 * state and its flags.
	 */
	public static Map<String, ConnectionState> connections = new HashMap<String, ConnectionState>();

	private static class ConnectionState {
		/**
		 * Records which kind of failed attempt happened last; reportConnectionSucceeded sends it
		 * as lastError.
		 */
		public enum ConnectionMode {
			AutoWithRetry,
            Manual,
            UnableToConnect
		}

		public ConnectionState() {
			// The connection clock starts when the state is created, at the first
			// startConnectionAttempt for a device.
			startTime = System.currentTimeMillis();
			connected = false;
			portiaStartTime = null;
			portiaEstablished = false;
		}

		public Long startTime = null;
		public boolean connected = false;

		public Long portiaStartTime = null;
		public boolean portiaEstablished = false;

		public int autoRetries = 0;
		public int manualRetries = 0;
		public int unableToConnectCount = 0;
		/**
		 * Stays null until a retry or failure is recorded; reportConnectionSucceeded uses that to
		 * choose between the plain and the with-error event.
		 */
		public ConnectionMode lastMode = null;
	}

	/**
	 * Reports a WiFi connection succeeded event to Firebase.
	 */
	public static void reportConnectionSucceeded() {
		String serialNumber = SetAppSession.getInstance().getSerialNumber();
		if (TextUtils.isEmpty(serialNumber))
			return;

		if (connections == null)
			return;

		ConnectionState connectionState = connections.get(serialNumber);
		// The connected check lets success be reported only once per state.
		if (connectionState == null || connectionState.connected)
			return;

		connectionState.connected = true;
		connections.put(serialNumber, connectionState);

		long diffInMillies = System.currentTimeMillis() - connectionState.startTime;
		// Whole seconds, truncated; the same value is handed to ConnectionTimer and put in the
		// event.
		long diff = diffInMillies / 1000;
		ConnectionTimer.getInstance().setConnectingDuration(diff);

		Bundle bundle = new Bundle();
		bundle.putInt("duration", (int) diff);
		bundle.putInt("autoWithRetry", connectionState.autoRetries);
		bundle.putInt("manual", connectionState.manualRetries);
		bundle.putInt("unableToConnect", connectionState.unableToConnectCount);

		ConnectionState.ConnectionMode lastMode = connectionState.lastMode;
		// For example, 2 auto retries followed by 1 manual retry leaves lastMode as Manual, giving
		// WiFi_Connection_Succeeded_With_Error with lastError "Manual", autoWithRetry 2 and manual
		// 1.
		if (lastMode == null) {
			AppLogger.logDebug("Total duration Connecting to Wifi: " + diff + " (seconds)");
			FirebaseAnalytics.getInstance(AppContext.getInstance().getContext()).logEvent("WiFi_Connection_Succeeded", bundle);
		}
		else {
			bundle.putString("lastError", lastMode.name());
			AppLogger.logDebug("Total duration Connecting to Wifi (with errors): " + diff + " (seconds)");
			FirebaseAnalytics.getInstance(AppContext.getInstance().getContext()).logEvent("WiFi_Connection_Succeeded_With_Error", bundle);
		}
	}

	/**
	 * Reports which Portia gateway address the app is working with.
	 */
	public static void reportPortiaWorkingIp() {

		String gwAddress = WifiUtils.getGatewayAddress();
		if (gwAddress == null)
			return;

		// Matched by substring on the gateway string; an address containing neither constant logs
		// nothing.
		if (gwAddress.contains("172.16.0.1")) {
			FirebaseAnalytics.getInstance(AppContext.getInstance().getContext()).logEvent("Portia_Working_With_IP_16", new Bundle());
		} else if (gwAddress.contains("172.24.0.1")) {
			FirebaseAnalytics.getInstance(AppContext.getInstance().getContext()).logEvent("Portia_Working_With_IP_24", new Bundle());
		}
	}

	/**
	 * Reports the fact that the app has successfully communicated with Portia.
	 * Reports Firebase event that contains the duration it took until we have set the connection successfully.
	 */
	public static void reportPortiaEstablished() {
		String serialNumber = SetAppSession.getInstance().getSerialNumber();
		if (TextUtils.isEmpty(serialNumber))
			return;

		if (connections == null)
			return;

		ConnectionState connectionState = connections.get(serialNumber);
		// Requires startPortiaTimer to have run first; the established flag limits the event to
		// one per state.
		if (connectionState == null || connectionState.portiaEstablished || connectionState.portiaStartTime == null)
			return;

		// The gateway event is logged only alongside this first successful Portia report.
		reportPortiaWorkingIp();

		// Prepare bundle for Firebase.
		Bundle bundle = new Bundle();
		long diff = (System.currentTimeMillis() - connectionState.portiaStartTime) / 1000;
		bundle.putInt("duration", (int) diff);

		AppLogger.logDebug("Total time it took to communicate with Portia: " + diff + "(seconds)");

		FirebaseAnalytics.getInstance(AppContext.getInstance().getContext()).logEvent("Connection_With_Portia_Established", bundle);

		// Re-save the state to the dictionary.
		connectionState.portiaEstablished = true;
		connections.put(serialNumber, connectionState);
	}

	/**
	 * Starts the Portia timer to count the seconds it takes until we establish a connection.
	 */
	public static void startPortiaTimer() {
		String serialNumber = SetAppSession.getInstance().getSerialNumber();
		if (TextUtils.isEmpty(serialNumber))
			return;

		if (connections == null)
			return;

		ConnectionState connectionState = connections.get(serialNumber);
		// A running or finished timer is left untouched, so repeated calls keep the earliest start
		// time.
		if (connectionState == null || connectionState.portiaEstablished || connectionState.portiaStartTime != null)
			return;

		connectionState.portiaStartTime = System.currentTimeMillis();
		connections.put(serialNumber, connectionState);
	}

	/**
	 * Stores an object representing a connection state for the given serial number.
	 */
	public static void startConnectionAttempt(String serialNumber) {
		if (TextUtils.isEmpty(serialNumber))
			return;

		if (connections == null)
			return;

		// No mapping yet.
		if (!connections.containsKey(serialNumber)) {

			// Save mapping.
			ConnectionState connectionState = new ConnectionState();
			// Only the first call per serial number creates state and logs the attempt event;
			// later calls keep the original start time, so the reported duration covers all
			// retries.
			connections.put(serialNumber, connectionState);

			// Prepare bundle for Firebase.
			Bundle bundle = new Bundle();
			FirebaseAnalytics.getInstance(AppContext.getInstance().getContext()).logEvent("WiFi_Connection_Attempt", bundle);
		}
	}

	/**
	 * Adds an auto with retry connection attempt to the number of attempts already made by the user.
	 */
	public static void recordAutoRetry() {
		String serialNumber = SetAppSession.getInstance().getSerialNumber();
		if (TextUtils.isEmpty(serialNumber))
			return;

		if (connections == null)
			return;

		ConnectionState connectionState = connections.get(serialNumber);
		// Attempts after a successful connection are not counted.
		if (connectionState == null || connectionState.connected)
			return;

		connectionState.autoRetries++;
		connectionState.lastMode = ConnectionState.ConnectionMode.AutoWithRetry;

		connections.put(serialNumber, connectionState);
	}

	/**
	 * Same lookup and guards as recordAutoRetry, counting manual retries and setting lastMode to
	 * Manual.
	 */
	public static void recordManualRetry() {
		String serialNumber = SetAppSession.getInstance().getSerialNumber();
		if (TextUtils.isEmpty(serialNumber))
			return;

		if (connections == null)
			return;

		ConnectionState connectionState = connections.get(serialNumber);
		if (connectionState == null || connectionState.connected)
			return;

		connectionState.manualRetries++;
		connectionState.lastMode = ConnectionState.ConnectionMode.Manual;

		connections.put(serialNumber, connectionState);
	}

	/**
	 * Same lookup and guards, counting attempts that could not connect and setting lastMode to
	 * UnableToConnect.
	 */
	public static void recordUnableToConnect() {
		String serialNumber = SetAppSession.getInstance().getSerialNumber();
		if (TextUtils.isEmpty(serialNumber))
			return;

		if (connections == null)
			return;

		ConnectionState connectionState = connections.get(serialNumber);
		if (connectionState == null || connectionState.connected)
			return;

		connectionState.unableToConnectCount++;
		connectionState.lastMode = ConnectionState.ConnectionMode.UnableToConnect;

		connections.put(serialNumber, connectionState);
	}
}
