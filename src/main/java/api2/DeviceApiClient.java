/*
 * Lazily created client that reuses the home automation setup from its parent and adds a DeviceApi
 * proxy built on the same Retrofit instance.
 */
package api2;

import android.content.SharedPreferences;

import com.evnelio.common.ui.activities.LoginActivity;

import core.AppContext;
import login.CredentialLoginActivity;

public class DeviceApiClient extends HomeAutomationApiClient {

	private static DeviceApiClient instance3;

	/**
	 * Created on first call and shared afterwards. It is a separate object from the parent's
	 * getInstance2 singleton.
	 */
	public static DeviceApiClient getInstance3() {
		if (instance3 == null)
			instance3 = new DeviceApiClient();
		return instance3;
	}

	private DeviceApi deviceApi;

	/**
	 * The first access triggers initialize, so callers need no explicit setup before use.
	 */
	public DeviceApi getDeviceApi() {
		if (deviceApi == null) initialize();
		return deviceApi;
	}

	@Override
	public void initialize() {
		super.initialize();

		String className = LoginActivity.class.getName();
		if (AppContext.getInstance().getAppName().equalsIgnoreCase("myEvneLioApplication")) {
			className = CredentialLoginActivity.class.getName();
		}
		SharedPreferences mPrefs = AppContext.getInstance().getContext().getSharedPreferences(className, 0);

		baseUrl = mPrefs.getString(LoginActivity.haUrlPrefKey, "https://monitoring.example/services/m/api/homeautomation/");

		if (baseUrl != null && baseUrl.equals("https://ha.monitoring.example/api/homeautomation/")) {
			mPrefs.edit().putString(LoginActivity.haUrlPrefKey, "https://monitoring.example/services/m/api/homeautomation/").apply();
			baseUrl = "https://monitoring.example/services/m/api/homeautomation/";
		}

		// jsonRetrofit is the instance built by super.initialize, so device calls share its base
		// URL, Gson settings and HTTP client.
		deviceApi = jsonRetrofit.create(DeviceApi.class);
	}
}
