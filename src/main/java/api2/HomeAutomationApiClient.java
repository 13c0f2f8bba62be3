/*
 * Lazily created API client for the home automation backend. initialize runs the parent setup and
 * reads the base URL from the login preferences file. It rewrites a retired server address to the
 * default and persists that change, then builds a Gson-backed Retrofit instance on the parent's
 * httpClient and creates the service proxies from it. Getters call initialize while their proxy is
 * still null, so callers need not initialize first.
 */
package api2;

import android.content.SharedPreferences;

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

public class HomeAutomationApiClient extends ApiClient {

    private static HomeAutomationApiClient instance2;

    public static HomeAutomationApiClient getInstance2() {
        if (instance2 == null)
            instance2 = new HomeAutomationApiClient();
        return instance2;
    }


    private HomeAutomationApi homeAutomationApi;
    private NotificationsApi notificationsApi;
    private StateApi stateApi;

    @Override
    public void initialize() {
        super.initialize();

        String className = LoginActivity.class.getName();
        // The preferences file is named after a login activity class chosen by app name, so every
        // read and write must make the same choice.
        if (AppContext.getInstance().getAppName().equalsIgnoreCase("myEvneLioApplication")) {
            className = CredentialLoginActivity.class.getName();
        }
        SharedPreferences mPrefs = AppContext.getInstance().getContext().getSharedPreferences(className, 0);

        baseUrl = mPrefs.getString(LoginActivity.haUrlPrefKey, "https://monitoring.example/services/m/api/homeautomation/");

        // the old home automation server address is replaced by the default one
        if (baseUrl != null && baseUrl.equals("https://ha.monitoring.example/api/homeautomation/")) {
            mPrefs.edit().putString(LoginActivity.haUrlPrefKey, "https://monitoring.example/services/m/api/homeautomation/").apply();
            baseUrl = "https://monitoring.example/services/m/api/homeautomation/";
        }

        // Date fields use the given pattern, GregorianCalendar values go through an
        // epoch-millisecond deserializer, and lenient mode accepts slightly malformed JSON.
        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .registerTypeAdapter(GregorianCalendar.class, new GregorianCalendarDeserializer())
                .registerTypeAdapter(GregorianCalendar.class, new api2.GregorianCalendarDeserializer())
                .registerTypeAdapter(MeasurementsResponse.class, new MeasurementsResponseDataAdapter())
                .setLenient()
                .create();

        // Retrofit rejects a base URL that does not end in a slash, so a stored URL without one
        // makes this build throw.
        jsonRetrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        homeAutomationApi = jsonRetrofit.create(HomeAutomationApi.class);
        notificationsApi = jsonRetrofit.create(NotificationsApi.class);
        stateApi = jsonRetrofit.create(StateApi.class);

    }

    public NotificationsApi getNotificationsApi() {
        if (notificationsApi== null) initialize();
        return notificationsApi;
    }
	}
