/*
 * Singleton API client built on BaseApiClient. It adds a second OkHttp client with a JWT
 * interceptor and a Retrofit instance for the commissioning API. The secondary API is created from
 * the base class's jsonRetrofit in initialize. primaryApi is assigned only in rebuildClient,
 * against the base URL from AppSettings. Each getter calls initialize when its API is still null.
 */
package app.activation;

import api2.BaseApiClient;
import okhttp3.logging.HttpLoggingInterceptor;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

public class ServiceClient extends BaseApiClient
{
    private static ServiceClient instance;
    public static ServiceClient getInstance ()
    {
        if (instance == null)
        {
            instance = new ServiceClient();
        }
        return instance;
    }

    protected OkHttpClient httpClient2;
    private ApiServices.CommissioningApi primaryApi;
    private ApiServices.PortiaApi secondaryApi;
    private Retrofit retrofit;

    @Override
    public void initialize()
    {
        super.initialize();
        secondaryApi = jsonRetrofit.create(ApiServices.PortiaApi.class);
    }

    @Override
    public void rebuildClients(String newIp)
    {
        logLevel = HttpLoggingInterceptor.Level.BASIC;

        super.rebuildClients(newIp);
        rebuildClient();
    }

    @Override
    public void cancelPendingCalls()
    {
        super.cancelPendingCalls();
        // Evicting pooled connections makes later calls on the second client open new connections.
        if (httpClient2 != null)
            httpClient2.connectionPool().evictAll();
    }

    public ApiServices.CommissioningApi getPrimaryApi()
    {
        if (primaryApi == null)
            initialize();

        return primaryApi;
    }

    public ApiServices.PortiaApi getSecondaryApi()
    {
        if (secondaryApi == null)
            initialize();

        return secondaryApi;
    }

    public void rebuildClient()
    {
        OkHttpClient.Builder httpClientBuilder = newClientBuilder();
        httpClientBuilder.addInterceptor(new AuthManager.JwtInterceptor());
        // Each rebuild replaces both the client and primaryApi. Code still holding an older
        // primaryApi keeps using the old client.
        httpClient2 = httpClientBuilder.build();

        retrofit = new Retrofit.Builder()
                .baseUrl(AppSettings.getInstance().getBaseUrl())
                .client(httpClient2)
                .build();

        primaryApi = retrofit.create(ApiServices.CommissioningApi.class);
    }
}
