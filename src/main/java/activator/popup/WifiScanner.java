package activator.popup;

import app.activation.PortiaManager;
import app.device.Version;
import app.wifi.survey.WifiSurvey;
import com.evnelio.common.utils.AppLogger;

/**
 * WifiScanner
 * Singleton that requests Wi-Fi network surveys from the device and logs the results.
 */
public class WifiScanner {

	static private WifiScanner instance = null;

	// Time of the last survey request, in milliseconds.
	private Long lastRequest = null;

	static public synchronized WifiScanner getInstance() {
		if (instance == null) {
			instance = new WifiScanner();
		}
		return instance;
	}

	public void reset() {
		// Also drops the singleton, so the next getInstance creates a new scanner. Callers holding
		// the old instance keep their own throttle state.
		lastRequest = null;
		instance = null;
	}

	public synchronized void requestWifiScan() {
		boolean isWifiSurveySupported = false;
		Version portiaVersion = DeviceIdentity.getPortiaVersion();
		// A survey needs at least version 4.13. The minor check only applies to major 4, so
		// a version like 5.0 is accepted.
		if (portiaVersion != null && portiaVersion.major >= 4) {
			if (portiaVersion.major > 4 || portiaVersion.minor >= 13) {
				isWifiSurveySupported = true;
			}
		}
		if (!isWifiSurveySupported) {
			return;
		}
		//if a request was made recently don't retry
		if (this.lastRequest != null && System.currentTimeMillis() - this.lastRequest <= 25000L) {
			return;
		}
		this.lastRequest = System.currentTimeMillis();
		PortiaManager.getInstance().fetchWifiSurvey(new PortiaManager.WifiSurveyCallback() {
			@Override
			public void onSuccess(WifiSurvey wifiSurveyResult) {
				if (wifiSurveyResult != null) {
					String logResult = "       " + wifiSurveyResult.toString().replace("WifiNetwork{", "{");
					AppLogger.logDebug(logResult);
				}
			}

			@Override
			public void onFailure() {
			}
		});
	}
}
