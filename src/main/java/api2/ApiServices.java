/*
 * Groups the Retrofit interfaces. Each one declares relative paths, which are resolved against the
 * base URL of the Retrofit instance that creates it in ApiClient, and that instance's converter
 * decides whether bodies are read as XML or JSON. The empty interfaces still yield proxies, but
 * they have no calls.
 */
package api2;

import com.evnelio.common.models.GlobalPropertiesResponse;
import com.evnelio.common.models.response.LocalesListResponse;
import com.evnelio.common.models.response.TranslationResponse;
import com.evnelio.common.models.response.UserResponse;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The cloud gateway's services, relative to the API base URL. Login, user and locale calls answer
 * in XML; properties and translations by ETag in JSON.
 */
public class ApiServices {

    public interface LoginApi {
        /**
         * Sends username and password as form fields in the POST body, not in the URL.
         */
        @FormUrlEncoded
        @POST("login")
        Call<UserResponse> login(@Field("username") String username, @Field("password") String password);

        /**
         * The locale goes in as a query parameter; "en" produces demologin?locale=en.
         */
        @GET("demologin")
        Call<UserResponse> getDemoLogin(@Query("locale") String locale);

        @GET("mapperdemologin")
        Call<UserResponse> getMapperDemoLogin(@Query("locale") String locale);

        @POST("logout")
        Call<Void> logout();
    }

    public interface UserApi {
        @GET("users/current")
        Call<UserResponse> getCurrentUser();
    }

    public interface LocalesApi {
        @GET("locales")
        Call<LocalesListResponse> getLocales();

        /**
         * {locale} is filled into the path; "de" requests translations/de.
         */
        @GET("translations/{locale}")
        Call<TranslationResponse> getTranslations(@Path("locale") String locale);
    }

    public interface TranslationApi {
        /**
         * If-None-Match carries the stored ETag. A 304 reply is outside 2xx, so Retrofit reports
         * it as unsuccessful with a null body.
         */
        @GET("translations/{locale}/json")
        Call<JsonObject> getTranslationsByEtag(@Header("If-None-Match") String eTag, @Path("locale") String locale);
    }

    public interface GlobalPropertiesApi {
        @GET("globalProperties")
        Call<GlobalPropertiesResponse> getGlobalProperties();
    }

    public interface UserDynamicPropertiesApi {
        @GET("users/current/dynamicProperties")
        Call<JsonObject> getDynamicProperties();

        /**
         * The whole JsonObject is serialized as the PUT body by the JSON converter; no response
         * body is read.
         */
        @PUT("users/current/dynamicProperties")
        Call<Void> updateDynamicProperties(@Body JsonObject properties);
    }

    public interface ReportApi {
    }

    public interface EnergyApi {
    }

    public interface UserServiceApi {
    }

    public interface ProfileApi {
    }

    public interface StatsApi {
    }
}
