/*
 * Keeps the access token model in memory and as JSON in the token_sp shared preferences, and
 * renews it through a form-encoded Retrofit POST to an OpenID Connect token endpoint. loadToken,
 * saveToken and clearToken each update the static currentToken together with storage. refreshToken
 * reads the stored token, sends its refresh token, and stores the returned model on success. When
 * the server answers with an error, it marks the session as logged out.
 */
package com.evnelio.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.evnelio.common.models.AccessTokenModel;

import java.io.IOException;

import core.SessionManager;
import core.AppContext;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public class TokenUtil  {

    //region: Constants...
    protected static HttpLoggingInterceptor.Level logLevel = HttpLoggingInterceptor.Level.BASIC;
    protected static int defaultLimit = 250;
    //endregion

    //region: Members...
    private static String authBaseUrl = "https://users-tools.example/";
    private static String appAuthUri = "mapper://auth";
    private static String testAccount = "sample-user";
    private static String clientId = "YOUR_CLIENT_ID";
    public static AccessTokenModel currentToken;
    /**
     * Built once when the class loads; the Gson converter parses the JSON reply into
     * AccessTokenModel.
     */
    private static TokenRefreshApi tokenService = new Retrofit.Builder().baseUrl(authBaseUrl)
            .addConverterFactory(GsonConverterFactory.create()).build().create(TokenRefreshApi.class);
    //endregion

    //region: APIs...
    private interface TokenRefreshApi {
        @FormUrlEncoded
        @Headers("Content-Type:application/x-www-form-urlencoded")
        @POST("protocol/openid-connect/token")
        Call<AccessTokenModel> refreshAccessToken(
                @Header("Authorization") String authorizationHeader,
                @Field("grant_type") String grantType,
                @Field("refresh_token") String refreshToken);
    }
    //endregion

    public static AccessTokenModel loadToken(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("token_sp", Context.MODE_PRIVATE);
        Gson p = new Gson();
        String tokenJson = sharedPreferences.getString("token_object", "");
        // With no stored token this returns null and leaves currentToken as it was.
        if (tokenJson.isEmpty()) return null;
        currentToken = p.fromJson(tokenJson, AccessTokenModel.class);
        return currentToken;
    }

    public static boolean isMapperApp() {
        // Decides by the running app's package name alone.
        return "com.developica.evnelio.mapper".equals(AppContext.getInstance().getContext().getPackageName());
    }

    public static void saveToken(Context context, AccessTokenModel model) {
        currentToken = model;
        SharedPreferences sharedPreferences = context.getSharedPreferences("token_sp", Context.MODE_PRIVATE);
        Gson p = new Gson();
        String tokenJson = p.toJson(model);
        // commit writes synchronously, so the token is on disk when this returns.
        sharedPreferences.edit().putString("token_object", tokenJson).commit();
    }

    public static void clearToken(Context context) {
        currentToken = null;
        SharedPreferences sharedPreferences = context.getSharedPreferences("token_sp", Context.MODE_PRIVATE);
        // clear removes every key in token_sp, not only token_object.
        sharedPreferences.edit().clear().commit();
    }

    /**
     * synchronized so two refreshes never overlap; execute below blocks the calling thread until
     * the reply arrives.
     */
    public static synchronized void refreshToken(Context context) {
        AccessTokenModel token = loadToken(context);

        // Basic auth with the client id as user and an empty password; NO_WRAP keeps the encoded
        // value on one header line.
        String authorization = "Basic " + Base64.encodeToString((clientId + ":").getBytes(), Base64.URL_SAFE|Base64.NO_WRAP);
        // With no stored token, an empty refresh token is sent.
        Call<AccessTokenModel> refreshAccessToken =
                tokenService.refreshAccessToken(authorization, "refresh_token", token != null ? token.getRefreshToken() : "");

        Response<AccessTokenModel> response;
        try {
            response = refreshAccessToken.execute();
        } catch (IOException e) {
            e.printStackTrace();
            Log.d("SSOUtil", "token refreshed response failed. reason:" + e.getMessage());
            // A network failure returns without touching the stored token or the login state.
            return;
        }

        if (response != null && response.isSuccessful()) {
            AccessTokenModel body = response.body();
            if (body != null) {
                // Stamps the time the reply arrived onto the model before it is stored.
                body.setTimeInMillis(System.currentTimeMillis());
                String access_token = body.getAccessToken();
                // Only a hash of the access token is logged, never the token itself.
                int hash = access_token.hashCode();
                Log.d("SSOUtil", "token refreshed! token hash = " + hash);
            }

            saveToken(context, body);
        } else {
            Log.d("SSOUtil", "token refreshed failed. reason:" + response.message());
            // Any reply outside 2xx marks the session logged out, while the stored token stays in
            // place.
            SessionManager.getInstance().getLoginManager().setLoggedIn(false);
        }
    }
}
