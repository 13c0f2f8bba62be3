/*
 * Manages the JWT and public key used to authenticate network calls, and stores them in a private
 * preferences file. The file holds two key pairs, a regular one and an inspector one, and each
 * read or write picks its pair from the current view-only and session-cookie state. The nested
 * interceptor adds the stored JWT as a header to each outgoing request. It also reports failed
 * responses to Crashlytics and reacts to some of them, logging out on a 403 or re-uploading the
 * public key on a 400. The singleton's two refresh methods run asynchronous Retrofit calls and
 * report results through the callback interfaces below.
 */
package app.activation;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Calendar;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import localization.CookieStore;
import localization.LocaleProvider;
import com.evnelio.common.utils.AppLogger;
import okio.BufferedSource;
import core.AppContext;
import core.SessionManager;
import api2.ApiClient;
import activator.popup.TokenResponse;
import activator.popup.WifiScanner;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import app.cert.Cert;
import errors.BadRequest;
import errors.Forbidden;
import errors.InternalError;
import errors.Unauthorized;

/**
 * Lazily created singleton, obtained through getInstance; the token storage helpers are static and
 * need no instance.
 */
public class AuthManager {

    private static AuthManager instance;
    /**
     * Holds the last token request so that starting a new one cancels the one still in flight.
     */
    private Call<TokenResponse> authCall;
    /**
     * Holds the last public key upload for the same cancel-before-restart pattern as authCall.
     */
    private Call<ResponseBody> publicKeyCall;
    /**
     * Name of the request header that carries the JWT.
     */
    public static String accessTokenKey = "access_token";

    /**
     * Runs on each request the client sends, so any work here, including the preference reads in
     * getJwt, adds to every call.
     */
    public static class JwtInterceptor implements Interceptor {

        /**
         * Tries four error message adapters in a fixed order; the first that decodes without
         * throwing and has a non-null general_error supplies the name, so the order decides which
         * type wins when several could decode the same bytes.
         */
        private String parseErrorName(byte[] errorResp) {
            // An empty body, or one that was not read, yields no name.
            if (errorResp.length == 0) return null;
            try {
                BadRequest error = BadRequest.ADAPTER.decode(errorResp);
                if (error != null && error.general_error != null) {
                    return error.general_error.name();
                }

            } catch (Exception ignored) {
            }
            try {
                InternalError error = InternalError.ADAPTER.decode(errorResp);
                if (error != null && error.general_error != null) {
                    return error.general_error.name();
                }

            } catch (Exception ignored) {
            }
            try {
                Forbidden error = Forbidden.ADAPTER.decode(errorResp);
                if (error != null && error.general_error != null) {
                    return error.general_error.name();
                }

            } catch (Exception ignored) {
            }
            try {
                Unauthorized error = Unauthorized.ADAPTER.decode(errorResp);
                if (error != null && error.general_error != null) {
                    return error.general_error.name();
                }

            } catch (Exception ignored) {
            }
            // Null when no adapter produced a named general error; the caller then leaves the name
            // out of the report.
            return null;
        }

        private void reportNetworkError(ResponseBody responseBody, int code, String url) {
            // Codes 404 and 102 are never reported.
            if (code == 404 || code == 102) return;
            byte[] errBytes = new byte[0];
            try {
                // Bodies with unknown length report -1 and empty ones report 0, so both are
                // skipped and reported without an error name.
                if (responseBody != null && responseBody.contentLength() > 0) {
                    BufferedSource source = responseBody.source();
                    // Asks the source to buffer up to Integer.MAX_VALUE bytes, which in practice
                    // loads the whole body into its buffer.
                    source.request(Integer.MAX_VALUE);
                    // Reads from a clone of the buffer, so the body is not consumed and the caller
                    // can still read the returned response.
                    errBytes = source.getBuffer().clone().readByteArray();
                }
            } catch (Exception ignored) {
            }
            // Builds text such as "Portia Network Error: <url> : 400(NAME)", where the
            // parenthesised part appears only when a name was parsed.
            String errorName = parseErrorName(errBytes);
            String error = "Portia Network Error: " + url + " : " + code;
            StringBuilder errorBuilder = new StringBuilder(error);
            if (!TextUtils.isEmpty(errorName)) {
                errorBuilder.append("(").append(errorName).append(")");
            }
            AppLogger.logError(errorBuilder.toString());
            final Exception exception = new Exception(errorBuilder.toString());
            // Put the error text into an extra top frame of the reported exception
            StackTraceElement[] originalStackTrace = exception.getStackTrace();
            StackTraceElement[] newStackTrace = new StackTraceElement[originalStackTrace.length + 1];
            newStackTrace[0] = new StackTraceElement(errorBuilder.toString(), "", error, 0);

            System.arraycopy(originalStackTrace, 0, newStackTrace, 1, originalStackTrace.length);
            exception.setStackTrace(newStackTrace);
            FirebaseCrashlytics.getInstance().recordException(exception);
        }

        /**
         * Reads the JWT from preferences each time, so a token saved by updateAuthenticationToken
         * takes effect on the next request.
         */
        @Override
        public okhttp3.Response intercept(Chain chain) throws IOException {
            Request originalRequest = chain.request();
            String url = originalRequest.url().toString();
            // Requests with an empty URL string pass through untouched, with no header, logging or
            // error handling.
            if (TextUtils.isEmpty(url)) return chain.proceed(originalRequest);
            Request request = originalRequest;
            // The header is added only when a token is stored; otherwise the request goes out
            // without it.
            if (!TextUtils.isEmpty(getJwt())) {
                request = originalRequest.newBuilder().header(accessTokenKey, getJwt()).build();
            }
            AppLogger.logDebug(request.url().toString());
            okhttp3.Response response = chain.proceed(request);
            ResponseBody responseBody = response.body();
            boolean isSuccess = ApiClient.isSuccessCode(response.code());
            // Non-success codes are reported first, and the steps below then act on the same code.
            if (!isSuccess && response.code() != 404) {
                reportNetworkError(responseBody, response.code(), url);
                if (JwtEnabler.isPortiaSupportedOrUnknown()) {
                    // Failures of the enable endpoint itself never trigger a logout or a key
                    // upload.
                    if (!url.endsWith("/mobile/commissioning/v1/jwt_enable")) {
                        // A 403 logs the session out only when the app flavor matches this string,
                        // compared without regard to case.
                        if (response.code() == HttpURLConnection.HTTP_FORBIDDEN && AppContext.getInstance().getFlavor().equalsIgnoreCase("SetApp")) {
                            AppLogger.logError("Received forbidden code 403 logging out.");
                            SessionManager.getInstance().getSession().logout(false);
                        } else if (response.code() == HttpURLConnection.HTTP_BAD_REQUEST &&
                                (!url.endsWith("/mobile/commissioning/v1/cert"))) {
                            // Without the cert-endpoint exclusion above, a 400 from that endpoint
                            // would start another public key update.
                            AuthManager.getInstance().updatePublicKey();
                        }
                    }
                }
            }
            // Each successful response asks the scanner for a new Wi-Fi scan.
            if (isSuccess) {
                WifiScanner.getInstance().requestWifiScan();
            }
            return response;
        }
    }

    /**
     * Writes null to only the key pair the current mode selects, so the other mode's stored pair
     * stays in place.
     */
    public static void clearTokens(){
        saveJwt(null);
        savePublicKey(null);
    }

    public static String getJwt() {
        SharedPreferences pref = AppContext.getInstance().getContext().getSharedPreferences("ACTIVATOR_SHARED", Context.MODE_PRIVATE);
        // The inspector pair is used only when view-only mode is on and no session cookie exists;
        // the three helpers below repeat this test so reads and writes use the same pair.
        final boolean inspector = LocaleProvider.getInstance().isViewOnly() && !CookieStore.getInstance().hasSessionCookie();
        return pref.getString(inspector? "INSPECTOR_JWT" : "JWT", null);
    }

    private static String getPublicKey() {
        SharedPreferences pref = AppContext.getInstance().getContext().getSharedPreferences("ACTIVATOR_SHARED", Context.MODE_PRIVATE);
        final boolean inspector = LocaleProvider.getInstance().isViewOnly() && !CookieStore.getInstance().hasSessionCookie();
        return pref.getString(inspector? "INSPECTOR_PUBLIC" : "PUBLIC", null);
    }

    /**
     * Checks only the expiry claim and does not verify the signature.
     */
    public static boolean hasValidJwt() {
        String encodedData = getJwt();
        if (!TextUtils.isEmpty(encodedData)) {
            // A token that does not split into exactly three dot-separated parts counts as
            // invalid.
            String[] parts = encodedData.split("\\.");
            if (parts.length == 3) {
                String claims = parts[1];

                try {
                    // Decodes the middle part as URL-safe Base64 and parses it as JSON; a decode
                    // or parse error is logged and the method returns false.
                    byte[] decode = Base64.decode(claims, Base64.URL_SAFE);
                    JSONObject claimsObject = new JSONObject(new String(decode));
                    if (claimsObject.has("exp")) {
                        long expiration = claimsObject.getLong("exp");
                        // The claim is in seconds, so the current time is divided down, for
                        // example 999500 ms becomes 999, which is below an exp of 1000 and counts
                        // as valid; equal values count as expired.
                        if (Calendar.getInstance().getTimeInMillis() / 1000 < expiration)
                            return true;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    AppLogger.logError("Failed to decode jwt:" + e.getMessage());
                }
            }
        }
        return false;
    }

    private static void saveJwt(String jwt) {
        SharedPreferences pref = AppContext.getInstance().getContext().getSharedPreferences("ACTIVATOR_SHARED", Context.MODE_PRIVATE);
        final SharedPreferences.Editor edit = pref.edit();
        final boolean inspector = LocaleProvider.getInstance().isViewOnly() && !CookieStore.getInstance().hasSessionCookie();
        edit.putString(inspector? "INSPECTOR_JWT" : "JWT", jwt);
        // apply() writes in the background, but later reads through the same preferences object
        // already see the new value.
        edit.apply();
    }

    private static void savePublicKey(String publicKey) {
        SharedPreferences pref = AppContext.getInstance().getContext().getSharedPreferences("ACTIVATOR_SHARED", Context.MODE_PRIVATE);
        final SharedPreferences.Editor edit = pref.edit();
        final boolean inspector = LocaleProvider.getInstance().isViewOnly() && !CookieStore.getInstance().hasSessionCookie();
        edit.putString(inspector? "INSPECTOR_PUBLIC" : "PUBLIC", publicKey);
        edit.apply();
    }

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public synchronized static AuthManager getInstance() {
        if (instance == null) {
            instance = new AuthManager();
        }
        return instance;
    }

    /**
     * Stores both values under the pair chosen by the current mode.
     */
    private void saveTokens(TokenResponse tokenResponse) {
        saveJwt(tokenResponse.getJwt());
        savePublicKey(tokenResponse.getPublicSignature());
    }

    /**
     * The endpoint is chosen by view-only mode alone, while saveTokens also checks the session
     * cookie, so a view-only session with a cookie stores its token in the regular pair.
     */
    public void updateAuthenticationToken(LoginSource source, final TokenCallback callback) {
        final String msg = LocaleProvider.getInstance().isViewOnly() ? "Trying to update authentication token..(View Only)" : "Trying to update authentication token..";
        AppLogger.logDebug(msg);
        // A cancelled earlier call ends in onFailure, where the isCanceled check keeps its
        // callback from running.
        if (authCall != null) authCall.cancel();
        if (LocaleProvider.getInstance().isViewOnly()) {
            authCall = ServiceClient.getInstance().getSecondaryApi().authenticateInspector(LoginSource.getCode(source));
        } else {
            authCall = ServiceClient.getInstance().getSecondaryApi().authenticate(LoginSource.getCode(source));
        }
        authCall.enqueue(new Callback<TokenResponse>() {
            @Override
            public void onResponse(Call<TokenResponse> call, Response<TokenResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    AppLogger.logDebug("Token updated successfully.");
                    final String event = LocaleProvider.getInstance().isViewOnly() ? "Jwt_Inspector_Fetched_Successfully" : "Jwt_Fetched_Successfully";
                    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(AppContext.getInstance().getContext());
                    mFirebaseAnalytics.logEvent(event, new Bundle());
                    saveTokens(response.body());
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else {
                    AppLogger.logDebug("Unable to update token: " + response.message());
                    if (callback != null) {
                        // A failed refresh reports whether the previously stored token is still
                        // within its expiry, so callers can keep working with it.
                        boolean hasValidJwt = hasValidJwt();
                        callback.onFailure(hasValidJwt);
                    }
                }
            }

            @Override
            public void onFailure(Call<TokenResponse> call, Throwable t) {
                // Cancelled calls are dropped without invoking the callback.
                if (!call.isCanceled()) {
                    boolean hasValidJwt = hasValidJwt();
                    AppLogger.logDebug("UpdateAuthenticationToken: Failed -> " + t.getMessage() + " (Previous token Valid: " + hasValidJwt + ")");
                    if (callback != null) {
                        callback.onFailure(hasValidJwt);
                    }
                }
            }
        });
    }

    /**
     * Fire-and-forget variant used by the interceptor after a 400.
     */
    public void updatePublicKey() {
      requestPublicKeyUpdate(null);
    }

    public void requestPublicKeyUpdate(final PublicKeyCallback callback) {
        // Returns at once when the JwtEnabler check fails, and in that case no callback runs.
        if (!JwtEnabler.isPortiaSupportedOrUnknown()) return;
        AppLogger.logDebug("Trying to update public key..");
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(AppContext.getInstance().getContext());
        mFirebaseAnalytics.logEvent("Jwt_Public_Change_Attempt", new Bundle());

        // The key to upload comes from storage, so an empty stored key ends the attempt with
        // onFailure.
        if (TextUtils.isEmpty(getPublicKey())) {
            FirebaseCrashlytics.getInstance().recordException(new Exception("public key is missing, can't update it."));
            mFirebaseAnalytics.logEvent("Jwt_Public_Change_Failure", new Bundle());
            AppLogger.logError("public key is missing, can't update it.");
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }
        if (publicKeyCall != null) publicKeyCall.cancel();
        Cert body = new Cert(getPublicKey());
        // Sends the stored key wrapped in a Cert message, encoded as protobuf.
        RequestBody requestBody = RequestBody.create(Cert.ADAPTER.encode(body), MediaType.get("application/x-protobuf"));
        publicKeyCall = ServiceClient.getInstance().getPrimaryApi().updatePublicKey(requestBody);
        publicKeyCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    // A successful response with a null body runs neither callback.
                    if (response.body() != null) {
                        AppLogger.logDebug("updatePublicKey succeeded");
                        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(AppContext.getInstance().getContext());
                        mFirebaseAnalytics.logEvent("Jwt_Public_Change", new Bundle());
                        if (callback != null) callback.onSuccess();
                    }
                } else {
                    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(AppContext.getInstance().getContext());
                    mFirebaseAnalytics.logEvent("Jwt_Public_Change_Failure", new Bundle());

                    String err = "updatePublicKey not successful. code: " + response.code();
                    AppLogger.logError(err);
                    FirebaseCrashlytics.getInstance().recordException(new Exception(err));
                    if (callback != null) callback.onFailure();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // As with the token call, a cancellation caused by a newer upload is ignored.
                if (!call.isCanceled()) {
                    String err = "updatePublicKey: Failed -> " + t.getMessage();
                    AppLogger.logError(err);
                    FirebaseCrashlytics.getInstance().recordException(new Exception(err));
                    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(AppContext.getInstance().getContext());
                    mFirebaseAnalytics.logEvent("Jwt_Public_Change_Failure", new Bundle());
                    if (callback != null) callback.onFailure();
                }
            }
        });
    }

    /**
     * Delivered on the thread Retrofit uses for enqueue callbacks.
     */
    public interface TokenCallback {

        void onSuccess();

        /**
         * The flag comes from hasValidJwt at the moment of failure.
         */
        void onFailure(boolean earlierTokenValid);
    }

    /**
     * onFailure is used for a missing key, a non-success code and a network error alike.
     */
    public interface PublicKeyCallback {
        void onSuccess();
        void onFailure();
    }

    /**
     * Each source carries the integer code sent with the authenticate request, 0 or 1.
     */
    public enum LoginSource {
        SETAPP(0),
        MY_EVNELIO(1);
        private int code;

        LoginSource(int c) {
            code = c;
        }

        /**
         * Static and package-private, so only code in this package can read the code.
         */
        static int getCode(LoginSource source) {
            return source.code;
        }
    }


}
