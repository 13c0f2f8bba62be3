/*
 * Lazily created client for the monitoring services backend. getInstance seeds a default base URL.
 * initialize then replaces it with the value stored under services_server_url in the login
 * preferences file, first migrating a retired address to the default. It builds one lenient
 * Gson-backed Retrofit instance on the parent's httpClient and creates every service proxy from
 * it. setBaseUrl persists a new URL under the same key, so the next initialize call picks it up.
 */
package api2;

import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.evnelio.common.models.response.MeasurementsResponse;
import com.evnelio.common.models.response.MeasurementsResponseDataAdapter;
import com.evnelio.common.ui.activities.LoginActivity;
import com.evnelio.common.utils.GregorianCalendarDeserializer;

import java.util.GregorianCalendar;

import core.AppContext;
import login.CredentialLoginActivity;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MonitoringApiClient extends BaseApiClient {

	private static MonitoringApiClient instance1;

	public static MonitoringApiClient getInstance() {

		// The default set here holds only until initialize reads the stored preference.
		if (instance1 == null) {
			instance1 = new MonitoringApiClient();
			instance1.baseUrl = "https://monitoring.example/services/";
		}
		return instance1;
	}

	private EnergyApi energyApi;
	private AccountApi accountApi;
	private ClientApi apiClient;
	private UserApi userApi;
	private SitesApi sitesApi;
	private ReportApi reportApi;
	private SettingsApi settingsApi;
	private SiteDataService siteApi;
	private ProfileApi profileApi;
	private DashboardApi dashboardApi;
	private MeasurementsApi measurementsApi;
	private AlertsApi alertsApi;
	private MonitoringApi monitoringApi;
	private StatsApi statsApi;

	@Override
	public void initialize() {
		super.initialize();

		// The preferences file depends on the app name, and setBaseUrl chooses it the same way, so
		// both touch one file.
		String className = LoginActivity.class.getName();
		if (AppContext.getInstance().getAppName().equalsIgnoreCase("myEvneLioApplication")) {
			className = CredentialLoginActivity.class.getName();
		}
		SharedPreferences mPrefs = AppContext.getInstance().getContext().getSharedPreferences(className, 0);

		// Falls back to the default when nothing has been stored yet, for example on first launch.
		baseUrl = mPrefs.getString("services_server_url", "https://monitoring.example/services/");

		// the old API server address is replaced by the default one
		if (baseUrl != null && baseUrl.equals("https://api.example/services/"))
		{
			mPrefs.edit().putString("services_server_url", "https://monitoring.example/services/").apply();
			baseUrl = "https://monitoring.example/services/";

		}
		Log.d("devlogdevlog", baseUrl);

		// Uses the same Gson setup as the home automation client: a fixed date pattern,
		// epoch-millisecond GregorianCalendar values, a custom MeasurementsResponse adapter, and
		// lenient parsing.
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").registerTypeAdapter(GregorianCalendar.class, new GregorianCalendarDeserializer()).registerTypeAdapter(GregorianCalendar.class, new api2.GregorianCalendarDeserializer()).registerTypeAdapter(MeasurementsResponse.class, new MeasurementsResponseDataAdapter()).setLenient().create();

		jsonRetrofit = new Retrofit.Builder().baseUrl(baseUrl).client(httpClient)

				.addConverterFactory(GsonConverterFactory.create(gson)).build();
		// All fourteen proxies share this Retrofit instance and so use one base URL and HTTP
		// client. Calling initialize again rebuilds every one of them.
		monitoringApi = jsonRetrofit.create(MonitoringApi.class);
		dashboardApi = jsonRetrofit.create(DashboardApi.class);
		sitesApi = jsonRetrofit.create(SitesApi.class);
		reportApi = jsonRetrofit.create(ReportApi.class);
		settingsApi = jsonRetrofit.create(SettingsApi.class);
		siteApi = jsonRetrofit.create(SiteDataService.class);
		apiClient = jsonRetrofit.create(ClientApi.class);
		profileApi = jsonRetrofit.create(ProfileApi.class);
		statsApi = jsonRetrofit.create(StatsApi.class);
		measurementsApi = jsonRetrofit.create(MeasurementsApi.class);
		alertsApi = jsonRetrofit.create(AlertsApi.class);
		energyApi = jsonRetrofit.create(EnergyApi.class);
		accountApi = jsonRetrofit.create(AccountApi.class);
		userApi = jsonRetrofit.create(UserApi.class);

	}

	@Override
	public void setBaseUrl(String url) {
		super.setBaseUrl(url);
		String className = LoginActivity.class.getName();
		if (AppContext.getInstance().getAppName().equalsIgnoreCase("myEvneLioApplication")) {
			className = CredentialLoginActivity.class.getName();
		}
		SharedPreferences mPrefs = AppContext.getInstance().getContext().getSharedPreferences(className, 0);
		// commit writes synchronously, so the new URL is stored before this method returns.
		mPrefs.edit().putString("services_server_url", url).commit();
	}

	public SiteDataService getSiteApi() {
		// The first access initializes every proxy, not just this one.
		if (siteApi == null) initialize();
		return siteApi;
	}
}
