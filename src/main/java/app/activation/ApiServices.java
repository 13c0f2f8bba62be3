/*
 * Declares two Retrofit service interfaces: PortiaApi for token and mapping requests, and
 * CommissioningApi for the commissioning and web endpoints. Retrofit.create turns each interface
 * into an implementation. Calling a method only builds a Call; nothing is sent until the caller
 * runs execute() or enqueue(), and each Call can run once (clone() it to retry). Every method adds
 * three timeout headers through @Headers, with values ranging from 3000 for enableJwt to 300000
 * for getPortiaLogs. Responses come back converted (TokenResponse, Gson JsonObject), as a raw
 * ResponseBody, or as Void.
 */
package app.activation;

import activator.popup.TokenResponse;
import com.google.gson.JsonObject;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * ApiServices has no members of its own and only groups the two interfaces, so each interface is
 * passed to Retrofit.create separately.
 */
public class ApiServices {
    public interface PortiaApi {
        /**
         * Retrofit splits each entry at its first colon into a header name and a trimmed value, so
         * these three headers go out with every authenticateInspector request.
         */
        @Headers({"CONNECT_TIMEOUT:10000", "READ_TIMEOUT:10000", "WRITE_TIMEOUT:10000"})
        @GET("portia/token/public")
        Call<TokenResponse> authenticateInspector(@Query("appId") int intValue);

        /**
         * Like authenticateInspector, this path has no leading slash, so Retrofit resolves it
         * under the base URL's own path. The int appId goes out as its decimal text, for example 7
         * becomes appId=7.
         */
        @Headers({"CONNECT_TIMEOUT:10000", "READ_TIMEOUT:10000", "WRITE_TIMEOUT:10000"})
        @GET("portia/token")
        Call<TokenResponse> authenticate(@Query("appId") int intValue);

        /**
         * The fixed portia=ALL query is part of the relative URL, and env is appended after it, so
         * env "x" yields ?portia=ALL&env=x. A null env is left out. The JsonObject result needs a
         * Gson converter on the Retrofit instance.
         */
        @Headers({"CONNECT_TIMEOUT:60000", "READ_TIMEOUT:60000", "WRITE_TIMEOUT:60000"})
        @GET("agileIntegration/mapping?portia=ALL")
        Call<JsonObject> getMapping(@Query("env") String env);
    }

    /**
     * Every path here starts with a slash, so Retrofit resolves it from the host root and drops
     * any path segments in the base URL. A ResponseBody result is the raw stream, which the caller
     * must read and close so the connection is released.
     */
    public interface CommissioningApi {
        @Headers({"CONNECT_TIMEOUT:5000", "READ_TIMEOUT:5000", "WRITE_TIMEOUT:5000"})
        @GET("/mobile/commissioning/v1/keep_alive")
        Call<ResponseBody> keepAlive();

        @Headers({"CONNECT_TIMEOUT:10000", "READ_TIMEOUT:10000", "WRITE_TIMEOUT:10000"})
        @GET("/web/v1/information")
        Call<ResponseBody> getInformation();

        /**
         * A null apiVersion makes Retrofit omit the api_version parameter entirely rather than
         * send it empty.
         */
        @Headers({"CONNECT_TIMEOUT:10000", "READ_TIMEOUT:10000", "WRITE_TIMEOUT:10000"})
        @GET("/mobile/commissioning/v1/identity")
        Call<ResponseBody> getIdentity(@Query("api_version") String apiVersion);

        @Headers({"CONNECT_TIMEOUT:10000", "READ_TIMEOUT:10000", "WRITE_TIMEOUT:10000"})
        @GET("/mobile/commissioning/v1/status")
        Call<ResponseBody> getStatus();

        @Headers({"CONNECT_TIMEOUT:12000", "READ_TIMEOUT:12000", "WRITE_TIMEOUT:12000"})
        @GET("/web/v1/maintenance")
        Call<ResponseBody> getMaintenanceDateAndTime();

        @Headers({"CONNECT_TIMEOUT:10000", "READ_TIMEOUT:10000", "WRITE_TIMEOUT:10000"})
        @POST("/mobile/commissioning/v1/location")
        Call<ResponseBody> sendLocation(@Body RequestBody body);

        @Headers({"CONNECT_TIMEOUT:10000", "READ_TIMEOUT:10000", "WRITE_TIMEOUT:10000"})
        @POST("/mobile/commissioning/v1/setapp_info")
        Call<ResponseBody> postSetappInfo(@Body RequestBody body);

        @Headers({"CONNECT_TIMEOUT:5000", "READ_TIMEOUT:5000", "WRITE_TIMEOUT:5000"})
        @POST("/web/v1/central_settings/scanning_completed")
        Call<ResponseBody> notifyScanCompletedLegacy();

        /**
         * At 3000, the shortest timeout in either interface: a tenth of execute's 30000 and a
         * twentieth of prepare's 60000.
         */
        @Headers({"CONNECT_TIMEOUT:3000", "READ_TIMEOUT:3000", "WRITE_TIMEOUT:3000"})
        @POST("/mobile/commissioning/v1/jwt_enable")
        Call<ResponseBody> enableJwt();

        @Headers({"CONNECT_TIMEOUT:30000", "READ_TIMEOUT:30000", "WRITE_TIMEOUT:30000"})
        @POST("/mobile/commissioning/v1/execute")
        Call<ResponseBody> execute(@Body RequestBody body);

        @Headers({"CONNECT_TIMEOUT:60000", "READ_TIMEOUT:60000", "WRITE_TIMEOUT:60000"})
        @POST("/mobile/commissioning/v1/prepare")
        Call<ResponseBody> prepare(@Body RequestBody body);

        @Headers({"CONNECT_TIMEOUT:10000", "READ_TIMEOUT:10000", "WRITE_TIMEOUT:10000"})
        @POST("/mobile/commissioning/v1/date_and_time")
        Call<ResponseBody> updateDateAndTime(@Body RequestBody body);

        @POST("/mobile/commissioning/v1/wifi/ap_off")
        @Headers({"CONNECT_TIMEOUT:5000", "READ_TIMEOUT:5000", "WRITE_TIMEOUT:5000"})
        Call<Void> postApOff();

        @Headers({"CONNECT_TIMEOUT:12000", "READ_TIMEOUT:12000", "WRITE_TIMEOUT:12000"})
        @POST("/web/v1/maintenance/date_and_time")
        Call<ResponseBody> updateMaintenanceDateAndTime(@Body RequestBody body);

        @Headers({"CONNECT_TIMEOUT:10000", "READ_TIMEOUT:10000", "WRITE_TIMEOUT:10000"})
        @POST("/mobile/commissioning/v1/monitoring_details")
        Call<ResponseBody> sendMonitoringDetails(@Body RequestBody body);

        @Headers({"CONNECT_TIMEOUT:5000", "READ_TIMEOUT:5000", "WRITE_TIMEOUT:5000"})
        @POST("/web/v1/communication/wifi/ap_off")
        Call<Void> postWebApOff();

        @Headers({"CONNECT_TIMEOUT:10000", "READ_TIMEOUT:10000", "WRITE_TIMEOUT:10000"})
        @GET("/mobile/commissioning/v1/date_and_time")
        Call<ResponseBody> getDateAndTime();

        @Headers({"CONNECT_TIMEOUT:30000", "READ_TIMEOUT:30000", "WRITE_TIMEOUT:30000"})
        @POST("/mobile/commissioning/v1/language/{langName}/{fileName}")
        Call<ResponseBody> uploadTranslations(@Path("fileName") String fileName, @Path("langName") String langName, @Query("version") String version, @Body RequestBody body);

        @Headers({"CONNECT_TIMEOUT:5000", "READ_TIMEOUT:5000", "WRITE_TIMEOUT:5000"})
        @POST("/mobile/commissioning/v1/features")
        Call<ResponseBody> postFeatures(@Body RequestBody body);

        /**
         * contentLength is sent as the Content-Length header, so it has to match the body's byte
         * count. fileID fills the single path segment.
         */
        @Headers({"CONNECT_TIMEOUT:60000", "READ_TIMEOUT:60000", "WRITE_TIMEOUT:60000"})
        @POST("/mobile/commissioning/v1/file/{fileID}")
        Call<ResponseBody> uploadFile(@Header("Content-Length") long contentLength, @Path("fileID") String fileID, @Body RequestBody body);

        @Headers({"CONNECT_TIMEOUT:10000", "READ_TIMEOUT:10000", "WRITE_TIMEOUT:10000"})
        @GET("/mobile/commissioning/v1/communication")
        Call<ResponseBody> getCommunicationStatus();

        @Headers({"CONNECT_TIMEOUT:5000", "READ_TIMEOUT:5000", "WRITE_TIMEOUT:5000"})
        @GET("/mobile/commissioning/v1/jwt_test")
        Call<ResponseBody> testJwt();

        @Headers({"CONNECT_TIMEOUT:10000", "READ_TIMEOUT:10000", "WRITE_TIMEOUT:10000"})
        @GET("/mobile/commissioning/v1/fast_logs")
        Call<ResponseBody> getPortiaFastLogs();

        /**
         * 300000 is the largest timeout in either interface: five times prepare's 60000 and thirty
         * times getPortiaFastLogs' 10000.
         */
        @Headers({"CONNECT_TIMEOUT:300000", "READ_TIMEOUT:300000", "WRITE_TIMEOUT:300000"})
        @GET("/mobile/commissioning/v1/logs")
        Call<ResponseBody> getPortiaLogs();

        @Headers({"CONNECT_TIMEOUT:5000", "READ_TIMEOUT:5000", "WRITE_TIMEOUT:5000"})
        @POST("/mobile/commissioning/v1/cert")
        Call<ResponseBody> updatePublicKey(@Body RequestBody body);

        @Headers({"CONNECT_TIMEOUT:5000", "READ_TIMEOUT:5000", "WRITE_TIMEOUT:5000"})
        @GET("/mobile/commissioning/v1/wifi_survey")
        Call<ResponseBody> getWifiSurvey();

        @Headers({"CONNECT_TIMEOUT:10000", "READ_TIMEOUT:10000", "WRITE_TIMEOUT:10000"})
        @GET("/mobile/commissioning/v1/device_identity_status")
        Call<ResponseBody> getIdentityStatus();

        @Headers({"CONNECT_TIMEOUT:5000", "READ_TIMEOUT:5000", "WRITE_TIMEOUT:5000"})
        @POST("/mobile/commissioning/v1/central_settings/scanning_completed")
        Call<ResponseBody> notifyScanCompleted();
    }
}
