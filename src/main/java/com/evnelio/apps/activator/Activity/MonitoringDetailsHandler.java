/*
 * Sends the app locale and the stored account id to the device's primary API as a protobuf
 * monitoring-details message, and retries on HTTP 429 or network failure. start checks view-only
 * mode, inverter Wi-Fi and the afterActivation flag, then calls updateMonitoringDetails with
 * attempt 1 and a cap of 7 or 3. Each failed attempt schedules the next one 700 ms later on a new
 * single-thread executor. The call field holds the latest request, so cancelPending or a newer
 * attempt can cancel it. Every ending path calls the Completion once, and callers chain their next
 * step on it; a cancelled request never calls it.
 */
package com.evnelio.apps.activator.Activity;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import core.AppContext;

import monitoring.ApiMonitoringDetailsBase;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import activator.connection.WifiUtils;

import app.activation.ServiceClient;

import app.cert.ApiMonitoringDetails;

import attributes.proto.StringAttribute;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.evnelio.common.utils.AppLogger;

import localization.LocaleProvider;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MonitoringDetailsHandler {

    /**
     * Replaced on every retry, since each retry creates its own executor and shuts it down right
     * after scheduling.
     */
    private ScheduledExecutorService executor;
    /**
     * The latest request; it is cancelled before a new one is sent, so each handler has at most
     * one request in flight.
     */
    private Call<ResponseBody> call;
    /**
     * Read only by start: true gives a cap of 7 attempts, false gives 3.
     */
    private boolean extendedRetries = false;
    /**
     * Unless this is true, start only calls the completion, so setAfterActivation must be called
     * before start.
     */
    private boolean afterActivation = false;

    /**
     * Builds and sends one attempt, where counter is the 1-based attempt number. Retries recurse
     * through a scheduled task rather than a loop, so the same completion is carried through every
     * attempt.
     */
    private void updateMonitoringDetails(final int counter, final int maxAttempts, final Completion completion) {
        AppLogger.logDebug("MonitoringDetailsHandler: Trying to Update monitoring details. ( attempt: " + counter + " )");

        try {
            // The account id is read from the sp_user_details preferences with a default of 0, so
            // a missing id is sent as the string "0".
            ApiMonitoringDetails data = new ApiMonitoringDetails (
                    new ApiMonitoringDetailsBase (
                            new StringAttribute(LocaleProvider.getInstance().getLocale(AppContext.getInstance().getContext()), false),
                            new StringAttribute(String.valueOf(AppContext.getInstance().getContext()
                                    .getSharedPreferences("sp_user_details", 0)
                                    .getLong("USER_DETAILS_ACCOUNT_ID", 0)), false),
                            new StringAttribute("", false)
                    )
            );

            byte[] protobuf = ApiMonitoringDetails.ADAPTER.encode(data);
            RequestBody body = RequestBody.create(protobuf, MediaType.get("application/x-protobuf"));

            // Cancelling the previous call makes its onFailure see isCanceled and return, so the
            // stale attempt does not start a retry chain of its own.
            if (call != null) {
                call.cancel();
            }

            call = ServiceClient.getInstance().getPrimaryApi().sendMonitoringDetails(body);

            call.enqueue(new Callback<ResponseBody>() {

                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        AppLogger.logDebug("MonitoringDetailsHandler: Successful. ");

                        if (completion != null) {
                            completion.onComplete();
                        }
                    } else {
                        final String message = "MonitoringDetailsHandler: Unsuccessful: " + response.code() + " ," + response.message();

                        AppLogger.logDebug(message);

                        // Among error responses only HTTP 429 is retried; any other status is
                        // reported and ends the step with no retry.
                        if (response.code() == 429) {
                            retryOrGiveUp(completion, counter, maxAttempts);
                            return;
                        }

                        WifiUtils.reportCrashWithFrame(message, message, message, message);

                        if (completion != null) {
                            completion.onComplete();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Calls cancelled through cancelPending or by a newer attempt arrive here and
                    // are ignored, so no retry and no completion follow.
                    if (!call.isCanceled()) {
                        AppLogger.logDebug("MonitoringDetailsHandler: Failed -> " + t.getMessage());

                        retryOrGiveUp(completion, counter, maxAttempts);
                    }
                }

                // Gives up once counter exceeds maxAttempts. With a cap of 3, failures at counters
                // 1, 2 and 3 each schedule another attempt, and a failure at counter 4 ends it, so
                // up to four requests are sent in all.
                private void retryOrGiveUp(final Completion completion, final int counter, final int maxAttempts) {
                    if (counter > maxAttempts) {
                        AppLogger.logError("MonitoringDetailsHandler: Failure, Giving up.");

                        {
                            final String message = "MonitoringDetailsHandler: Failure, Giving up.";
                            WifiUtils.reportCrashWithFrame(message, message, message, message);
                        }

                        if (completion != null) {
                            completion.onComplete();
                        }
                        return;
                    }

                    // Checked before every retry, so leaving the inverter Wi-Fi stops the chain at
                    // once and still releases the caller.
                    if (!WifiUtils.isConnectedToInverterNetwork()) {
                        AppLogger.logError("MonitoringDetailsHandler: skipping retries, we're not connected to inverter.");

                        if (completion != null)
                            completion.onComplete();

                        return;
                    }

                    // retry the request
                    executor = Executors.newSingleThreadScheduledExecutor();
                    executor.schedule(new Runnable() {
                        @Override
                        public void run() {
                            updateMonitoringDetails(counter + 1, maxAttempts, completion);
                        }
                    }, 700, TimeUnit.MILLISECONDS);
                    // A ScheduledThreadPoolExecutor by default still runs delayed tasks that were
                    // queued before shutdown, so the retry runs and then the thread ends.
                    executor.shutdown();
                }
            });
        } catch (Exception e) {
            // Any exception while building or enqueuing the request, for example from preferences
            // or encoding, ends the step here with no retry and still calls completion.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            AppLogger.logDebug("MonitoringDetailsHandler: Failed -> " + e.getMessage());

            if (completion != null)
                completion.onComplete();
        }
    }

    /**
     * Cancels only the in-flight request; because onFailure ignores cancelled calls, completion is
     * not called afterwards.
     */
    public void cancelPending() {
        if (call != null) {
            call.cancel();
        }
    }

    public void setAfterActivation(final boolean afterActivation) {
        this.afterActivation = afterActivation;
    }

    public void setExtendedRetries(final boolean extendedRetries) {
        this.extendedRetries = extendedRetries;
    }

    /**
     * All three guards call completion synchronously, so the caller's next step may run before
     * start returns.
     */
    public void start(final Completion completion) {

        // skip if view only
        if (LocaleProvider.getInstance().isViewOnly()) {
            AppLogger.logDebug("MonitoringDetailsHandler: skipping in view only mode");

            if (completion != null)
                completion.onComplete();

            return;
        }

        // skip if not connected to inverter
        if (!WifiUtils.isConnectedToInverterNetwork()) {
            AppLogger.logDebug("MonitoringDetailsHandler: not connected to inverter");

            if (completion != null)
                completion.onComplete();

            return;
        }

        if (!this.afterActivation) {
            AppLogger.logDebug("MonitoringDetailsHandler: skipping if not after activation");

            if (completion != null)
                completion.onComplete();

            return;
        }

        // Example: extendedRetries true gives maxAttempts 7, which allows up to eight requests
        // before giving up.
        final int maxAttempts = extendedRetries ? 7 : 3;
        updateMonitoringDetails(1, maxAttempts, completion);
    }

    public interface Completion {
        void onComplete();
    }
}
