/*
 * Turns on JWT use through the primary API, but only when the device's Portia version is 4.15 or
 * newer and the session part number is allowed by conditions stored in shared preferences. enable
 * checks those gates, then callEnableJwt makes up to three requests, with scheduleRetry spacing
 * them 700 ms apart. An HTTP 400 goes instead to recoverFromKeyError, which asks AuthManager for a
 * public-key update and allows one more request. Every path reports through the same
 * JwtEnableCallback, and finish also logs a Firebase Analytics success or failure event.
 */
package app.activation;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.evnelio.common.utils.AppLogger;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import app.device.Version;
import activator.popup.DeviceIdentity;
import core.AppContext;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class JwtEnabler {
    /**
     * The pending request; each new attempt cancels it before replacing it, so only the latest
     * enableJwt call is live.
     */
    private Call<ResponseBody> enableCall;
    /**
     * Cleared by enable and set once a public-key update succeeds, so a second 400 in the same run
     * gives up instead of recovering again.
     */
    private boolean recoveryAttempted = false;
    /**
     * Set by finish on success and failure alike, so any enable call after a finished run skips
     * straight to onComplete.
     */
    private boolean enabled = false;

    /**
     * Gson shape of the string stored by saveConditions; fields absent from the JSON keep these
     * defaults.
     */
    public static class JwtConditions {
        @Expose
        @SerializedName("isJwtEnabledForAll")
        public boolean isJwtEnabledForAll = false;
        @Expose
        @SerializedName("enabledPnList")
        public List<String> enabledPnList = new ArrayList<>();
    }

    /**
     * Returns true when the stored conditions enable every part number or list pn, compared
     * ignoring case; missing or unparseable conditions, a null list, or any exception while
     * reading give false.
     */
    public static boolean isPartNumberSupported(String pn) {
        try {
            SharedPreferences sharedPref = AppContext.getInstance().getContext().getSharedPreferences("JWT_ENABLER", Context.MODE_PRIVATE);
            String strData = sharedPref.getString("JWT_ENABLER_CONDITIONS", "");

            JwtConditions conditions = new Gson().fromJson(strData, JwtConditions.class);

            if (conditions != null && conditions.isJwtEnabledForAll) {
                return true;
            }

            if (conditions == null || conditions.enabledPnList == null) {
                return false;
            }

            for (String p : conditions.enabledPnList) {
                if (p.equalsIgnoreCase(pn)) {
                    return true;
                }
            }
        } catch (Exception e) {
            AppLogger.logError("JwtEnabler: IsSupported:" + e.getMessage());
        }
        return false;

    }

    public static boolean isPortiaSupported() {
        Version portiaVersion = DeviceIdentity.getPortiaVersion();

        // Example: 4.14 gives false, 4.15 and 5.0 give true, and an unknown version gives false.
        return (portiaVersion != null) && ((portiaVersion.major > 4) || ((portiaVersion.major == 4) && (portiaVersion.minor >= 15)));
    }

    public static boolean isPortiaSupportedOrUnknown() {
        Version portiaVersion = DeviceIdentity.getPortiaVersion();

        // Same 4.15 threshold, except that an unknown version counts as supported.
        return (portiaVersion == null) || (portiaVersion.major > 4) || ((portiaVersion.major == 4) && (portiaVersion.minor >= 15));
    }

    /**
     * Stored as given without checking; isPartNumberSupported parses it on every call and treats a
     * bad value as no support.
     */
    public static void saveConditions(String strData) {
        SharedPreferences sharedPref = AppContext.getInstance().getContext().getSharedPreferences("JWT_ENABLER", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPref.edit();
        edit.putString("JWT_ENABLER_CONDITIONS", strData);
        edit.apply();
    }

    /**
     * Marks the instance enabled whatever the outcome, then completes the callback if one was
     * given.
     */
    private void finish(JwtEnableCallback jwtEnableCallback, boolean success) {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(AppContext.getInstance().getContext());
        Bundle params = new Bundle();
        firebaseAnalytics.logEvent(success ? "Jwt_Enable_Succeeded" : "Jwt_Enable_Failed", params);

        enabled = true;

        if (jwtEnableCallback != null) {
            jwtEnableCallback.onComplete();
        }
    }

    private void logError(String s) {
        AppLogger.logError(s);
        FirebaseCrashlytics.getInstance().recordException(new Exception(s));
    }

    /**
     * attempt is the number of requests already made; with maxAttempts 3, failures of attempts 1
     * and 2 schedule attempts 2 and 3 after 700 ms each, and a failure of attempt 3 finishes as
     * failed.
     */
    private void scheduleRetry(int attempt, int maxAttempts, JwtEnableCallback jwtEnableCallback) {
        if (attempt >= maxAttempts) {
            logError("JwtEnabler: failure, giving up");
            finish(jwtEnableCallback, false);
        } else {
            ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
            scheduler.schedule(
                    new Runnable() {
                        @Override
                        public void run() {

                            callEnableJwt(attempt + 1, maxAttempts, jwtEnableCallback);
                        }
                    },
                    700,
                    TimeUnit.MILLISECONDS);
            // shutdown still lets the already scheduled task run, after which the single thread
            // ends, so each retry uses a one-off executor.
            scheduler.shutdown();
        }
    }

    /**
     * Starts request number attempt asynchronously; Retrofit's callback then finishes, schedules a
     * retry or hands a 400 to key recovery.
     */
    private void callEnableJwt(final int attempt, final int maxAttempts, final JwtEnableCallback jwtEnableCallback) {
        try {

            AppLogger.logDebug("JwtEnabler: calling enableJwt..  ( attempt: " + attempt + " )");
            if (enableCall != null) {
                enableCall.cancel();
            }

            enableCall = ServiceClient.getInstance().getPrimaryApi().enableJwt();
            enableCall.enqueue(
                    new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            if (response.isSuccessful()) {
                                AppLogger.logDebug("JwtEnabler: enableJwt Successful.");
                                finish(jwtEnableCallback, true);
                            } else {
                                AppLogger.logDebug("JwtEnabler: enableJwt not successful: " + response.message());
                                // A 400 does not use up a retry; maxAttempts is handed to the
                                // recovery as its starting count.
                                if (response.code() == 400) {
                                    recoverFromKeyError(jwtEnableCallback, maxAttempts);
                                } else {
                                    scheduleRetry(attempt, maxAttempts, jwtEnableCallback);
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {

                            // A cancelled call was replaced by a newer attempt, which owns the
                            // outcome, so it neither retries nor finishes.
                            if (!call.isCanceled()) {
                                AppLogger.logDebug("JwtEnabler: onFailure: " + t.getMessage());
                                scheduleRetry(attempt, maxAttempts, jwtEnableCallback);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            logError("JwtEnabler: exception: " + e.getMessage());
            // An exception while building or queueing the request ends the run as failed without
            // retrying.
            finish(jwtEnableCallback, false);
        }
    }

    /**
     * attempt here receives maxAttempts; with 3, recovery calls callEnableJwt(4, 3), so a non-400
     * failure of that request gives up at once and another 400 finds recoveryAttempted set. A
     * failed key update ends the run as failed.
     */
    private void recoverFromKeyError(final JwtEnableCallback jwtEnableCallback, final int attempt) {
        if (recoveryAttempted) {
            logError("JwtEnabler: failure, already tried recovering from 400 unsuccessfully");
            finish(jwtEnableCallback, false);
            return;
        }

        AuthManager.getInstance().requestPublicKeyUpdate(new AuthManager.PublicKeyCallback() {
            @Override
            public void onSuccess() {
                recoveryAttempted = true;
                AppLogger.logDebug("JwtEnabler: will retry after successfully updating public key.");
                // one extra attempt past the limit, so a further failure gives up at once
                callEnableJwt(attempt + 1, attempt, jwtEnableCallback);
            }

            @Override
            public void onFailure() {

                AppLogger.logDebug("JwtEnabler: did not finish successfully.");
                finish(jwtEnableCallback, false);
            }
        });
    }

    /**
     * The early returns call jwtEnableCallback directly, so callers pass a non-null callback;
     * skipped cases complete without an analytics event and without setting enabled.
     */
    public void enable(JwtEnableCallback jwtEnableCallback) {
        if (enabled) {
            AppLogger.logDebug("JwtEnabler: Skipping");
            jwtEnableCallback.onComplete();
            return;
        }
        if (!isPortiaSupported()) {
            AppLogger.logDebug("JwtEnabler: Portia version not supported");
            jwtEnableCallback.onComplete();
            return;
        }
        if (!isPartNumberSupported(SetAppSession.getInstance().getPartNumber())) {
            AppLogger.logDebug("JwtEnabler: Not Supported for current part number");
            jwtEnableCallback.onComplete();
            return;
        }

        // Cleared for each run, so every enable may recover from one 400.
        recoveryAttempted = false;
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(AppContext.getInstance().getContext());
        Bundle params = new Bundle();
        firebaseAnalytics.logEvent("Jwt_Enable_Attempt", params);
        // Up to three ordinary attempts, numbered from 1.
        callEnableJwt(1, 3, jwtEnableCallback);
    }


    public interface JwtEnableCallback {
        void onComplete();
    }
}
