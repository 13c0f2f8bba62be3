/*
 * A singleton extending BaseApiClient. initialize lets the parent build its XML and JSON Retrofit
 * instances, then on the first run calls this class's rebuildClients, which rebuilds those and
 * also builds a third Retrofit instance with a fixed base URL. After that it creates every service
 * proxy from one of the three. Each lifecycle call does the parent's work first and then forwards
 * to an optional ClientLifecycle listener. Service getters call initialize lazily while their
 * field is still null.
 */
package api2;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.evnelio.common.models.response.MeasurementsResponse;
import com.evnelio.common.models.response.MeasurementsResponseDataAdapter;

import java.util.GregorianCalendar;
import java.util.concurrent.TimeUnit;

import core.AppContext;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Singleton client holder that layers a third Retrofit instance on top of the XML and JSON clients
 * built by BaseApiClient, and forwards each lifecycle call to an optional listener.
 */
public class ApiClient extends BaseApiClient {
    private static ApiClient instance;
    /**
     * Assigned only by buildClient; it stays null until the first rebuild, which is what
     * initialize checks.
     */
    protected Retrofit retrofit;
    private ApiServices.LoginApi dashboardService;
    private ApiServices.ReportApi reportService;
    private ApiServices.GlobalPropertiesApi deviceService;
    private ApiServices.EnergyApi energyService;
    private ApiServices.UserServiceApi userService;
    private ApiServices.ProfileApi profileService;
    private ApiServices.UserApi alertService;
    private ApiServices.LocalesApi siteService;
    private ApiServices.TranslationApi measurementsService;
    private ApiServices.StatsApi statsService;
    private ApiServices.UserDynamicPropertiesApi accountService;

    /**
     * Optional; every forwarding method checks it for null before calling.
     */
    private ClientLifecycle listener;
    protected String primaryHost;
    public String secondaryHost;
    public String appName = "vendor";
    public String identityServerUrl = "https://esh-idp-staging.vendor.example/";

    /**
     * Accepts the whole 2xx range inclusive, so 200, 204 and 299 pass while 199 and 300 do not.
     */
    public static boolean isSuccessCode(int statusCode){
       return statusCode >= 200 && statusCode <= 299;
    }

    /**
     * Masks one logged header line by name only: "Authorization: abc" becomes "Authorization: ██",
     * and any name containing "token" in any case is masked too. Lines with no colon, or with the
     * colon first, pass through unchanged; null stays null.
     */
    private static String maskCredentialHeader(String message) {
        if (message == null) {
            return null;
        }
        // Only the part before the first colon counts as the name; for "Set-Cookie: a=b:c" the
        // name is "Set-Cookie", and the whole value is replaced.
        int colon = message.indexOf(':');
        if (colon > 0) {
            // Trimmed, so "Cookie : x" still matches; a name such as "X-Refresh-Token" matches
            // through the lowercase "token" check.
            String name = message.substring(0, colon).trim();
            if (name.equalsIgnoreCase("Authorization")
                    || name.equalsIgnoreCase("Proxy-Authorization")
                    || name.equalsIgnoreCase("Cookie")
                    || name.equalsIgnoreCase("Set-Cookie")
                    || name.toLowerCase().contains("token")) {
                return name + ": ██";
            }
        }
        return message;
    }

    /**
     * Lazy creation without synchronization, so two threads arriving together can each build an
     * instance.
     */
    public static ApiClient getInstance() {
        if(instance == null) {
            instance = new ApiClient();
        }

        return instance;
    }

    /**
     * Builds the client behind the third Retrofit instance. Its base URL is fixed here and does
     * not follow baseUrl, and it has no cookie jar or auth interceptors, unlike the clients in
     * BaseApiClient.
     */
    private void buildClient(){
        // All three timeouts come from the shared static timeoutSeconds, so the value must be set
        // before a rebuild to take effect.
        OkHttpClient.Builder builder = new OkHttpClient.Builder().
                addInterceptor(new TimeoutInterceptor()).
                followRedirects(true)
                .followSslRedirects(true)
                .connectTimeout(timeoutSeconds * 1000, TimeUnit.MILLISECONDS)
                .readTimeout(timeoutSeconds * 1000, TimeUnit.MILLISECONDS)
                .writeTimeout(timeoutSeconds * 1000, TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(true);

        // NorvoMexInterceptor is added only when the app's package name equals the activator
        // package, ignoring case.
        if(AppContext.getInstance().getContext().getPackageName().equalsIgnoreCase("com.evnelio.apps.activator")) {
            builder.addInterceptor(new NorvoMexInterceptor());
        }

        // A null logLevel leaves logging out of this client completely.
        if (logLevel != null) {
            HttpLoggingInterceptor loggingInterceptor;
            // The home-owner package sends lines to the session log file; every other package
            // prints them, masked, through OkHttp's default logger.
            if (AppContext.getInstance().getContext().getPackageName().equalsIgnoreCase("com.evnelio.homeowner"))
            {
                loggingInterceptor = new HttpLoggingInterceptor(new SessionLogFileLogger());
            }
            else
            {
                loggingInterceptor = new HttpLoggingInterceptor(
                        new HttpLoggingInterceptor.Logger()
                        {
                            @Override
                            public void log(String message)
                            {
                                HttpLoggingInterceptor.Logger.DEFAULT.log(maskCredentialHeader(message));
                            }
                        }
                );
            }
            loggingInterceptor.setLevel(logLevel);
            // Added as a network interceptor, so it logs requests as they go on the wire,
            // including headers that OkHttp itself adds.
            builder.addNetworkInterceptor(loggingInterceptor);
        }

        // Debug builds get DebugInterceptor as the last application interceptor added in this
        // method.
        if (AppContext.isDebugBuild()) {
            builder.addInterceptor(new DebugInterceptor());
        }
        // Two adapters are registered for GregorianCalendar; with Gson the later registration
        // takes precedence for that type.
        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .registerTypeAdapter(GregorianCalendar.class, new com.evnelio.common.utils.GregorianCalendarDeserializer())
                .registerTypeAdapter(GregorianCalendar.class, new GregorianCalendarDeserializer())
                .registerTypeAdapter(MeasurementsResponse.class, new MeasurementsResponseDataAdapter())
                .setLenient()
                .create();

        OkHttpClient client = builder.build();
        retrofit = new Retrofit.Builder()
                .client(client)
                .baseUrl("https://www.vendor.example/")
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

    }

    @Override
    public void initialize() {
        // Must run first: the parent creates xmlRetrofit and jsonRetrofit, which the service
        // fields below read.
        super.initialize();
        // On the first call retrofit is still null, so this rebuilds the parent clients again and
        // then runs buildClient.
        if (retrofit == null) {
            // Falls back to the default gateway URL when baseUrl is null.
            String apiUrl = baseUrl == null ? "https://monitoring.vendor.example/vendor-apigw/api/" : baseUrl;
            // Because this is the override, the listener's rebuildClients is also called during
            // this first initialize.
            rebuildClients(apiUrl);
        }

        // Login, report, user and locale services go through the XML converter; properties,
        // energy, user-service, profile, stats and dynamic properties go through the JSON one.
        dashboardService = xmlRetrofit.create(ApiServices.LoginApi.class);
        reportService = xmlRetrofit.create(ApiServices.ReportApi.class);
        deviceService = jsonRetrofit.create(ApiServices.GlobalPropertiesApi.class);
        alertService = xmlRetrofit.create(ApiServices.UserApi.class);
        siteService = xmlRetrofit.create(ApiServices.LocalesApi.class);
        energyService = jsonRetrofit.create(ApiServices.EnergyApi.class);
        userService = jsonRetrofit.create(ApiServices.UserServiceApi.class);
        profileService = jsonRetrofit.create(ApiServices.ProfileApi.class);
        statsService = jsonRetrofit.create(ApiServices.StatsApi.class);
        accountService = jsonRetrofit.create(ApiServices.UserDynamicPropertiesApi.class);
        // Only this service uses the client built by buildClient; every other service uses the
        // parent's XML or JSON client.
        measurementsService = retrofit.create(ApiServices.TranslationApi.class);

        // The listener is told only after every service field here is assigned.
        if (listener != null){
            listener.initialize();
        }
    }

    @Override
    public void setBaseUrl(String baseUrl) {
        // The parent only stores the URL and rebuilds nothing, so the new URL reaches requests
        // only after rebuildClients or a fresh initialize.
        super.setBaseUrl(baseUrl);
        if (listener != null) {
            listener.setBaseUrl(baseUrl);
        }
    }

    @Override
    public void rebuildClients(String baseUrl) {
        // Parent clients are rebuilt before the local one, and the listener follows both.
        super.rebuildClients(baseUrl);
        buildClient();
        if (listener != null) {
            listener.rebuildClients(baseUrl);
        }
    }

    @Override
    public void cancelPendingCalls() {
        super.cancelPendingCalls();
        if (listener != null) {
            listener.cancelPendingCalls();
        }
    }

    /**
     * Each getter initializes lazily on first use; a later rebuildClients does not refresh
     * services already created.
     */
    public ApiServices.LoginApi getDashboardService() {
        // A single missing field triggers a full initialize, which reassigns every service field,
        // not just this one.
        if (dashboardService == null) {
            initialize();
        }
        return dashboardService;
    }

    public ApiServices.TranslationApi getMeasurementsService() {
        if (measurementsService == null) {
            initialize();
        }

        return measurementsService;
    }

    public ApiServices.LocalesApi getSiteService() {
        if (siteService == null) {
            initialize();
        }

        return siteService;
    }


    public ApiServices.GlobalPropertiesApi getDeviceService() {
        if (deviceService == null) {
            initialize();
        }

        return deviceService;
    }

    public ApiServices.UserDynamicPropertiesApi getAccountService() {
        if (accountService == null) {
            initialize();
        }

        return accountService;
    }

    public ApiServices.UserApi getAlertService() {
        if (alertService == null) {
            initialize();
        }

        return alertService;
    }


    /**
     * Only lifecycle calls made after this reach the listener; earlier calls are not replayed.
     */
    public void setListener(ClientLifecycle listener) {
        this.listener = listener;
    }

    /**
     * Only the primary host becomes the base URL; the secondary host is just stored.
     */
    public void setHosts(String primary, String secondary) {
        // setBaseUrl here is the override, so the listener is told about the primary host as well.
        primaryHost = primary;
        secondaryHost = secondary;
        setBaseUrl(primary);
    }
}
