/*
 * Sends the best-known country code to the device's primary API as a protobuf Location message,
 * and retries on HTTP 429 or network failure. updateLocation checks inverter Wi-Fi, view-only mode
 * and a device version of at least 4.12, and logs a start event. It then calls sendLocation with
 * attempt 1 and a cap of 7 or 3, and retryLocationUpdate schedules each further attempt 700 ms
 * later. Success and give-up each log an analytics event with the seconds since the start. Every
 * ending path calls the Completion once, except a cancelled request, which never calls it.
 */
package com.evnelio.apps.activator.Activity;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.evnelio.common.utils.AppLogger;

import app.device.Version;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import core.AppContext;

import activator.popup.DeviceIdentity;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import activator.connection.WifiUtils;

import app.activation.ServiceClient;

import app.cert.Location;

import app.resources.CurrentLocationManager;

import localization.LocaleProvider;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpdatePortiaLocation {

    /**
     * The latest request; a new attempt cancels the previous one, and cancel() stops it.
     */
    private Call<ResponseBody> call;

    /**
     * Read only by updateLocation: true allows 7 attempts before giving up, false allows 3.
     */
    private boolean extendedRetries = false;

    /**
     * True when major is above 4, or major is 4 and minor is 12 or more: 4.12 and 5.0 pass, while
     * 4.11 and an unknown version do not.
     */
    public static boolean isVersionSupported() {
        final Version version = DeviceIdentity.getPortiaVersion();
        return version != null && (version.major > 4 || version.major == 4 && version.minor >= 12);
    }

    /**
     * Whole seconds since started by integer division, for example 2,500 ms gives 2.
     */
    private void trackElapsedEvent(final Long started, final String event) {
        final long totalTimeInSeconds = (System.currentTimeMillis() - started) / 1000;

        final Bundle b = new Bundle();
        b.putLong("time", totalTimeInSeconds);
        FirebaseAnalytics.getInstance(AppContext.getInstance().getContext()).logEvent(event, b);
    }

    /**
     * attempt is the number of the attempt that just failed, and the limit is checked first. With
     * maxAttempts 3, attempts 1 to 3 each schedule another, and a failing attempt 4 gives up, so
     * four requests are sent in all.
     */
    private void retryLocationUpdate(final long started, final int attempt, final int maxAttempts, final Completion completion) {
        if (attempt > maxAttempts) {
            {
                final String message = "UpdatePortiaLocation: Failure, Giving up.";
                AppLogger.logError(message);
                WifiUtils.reportCrashWithFrame(message, message, message, message);
            }

            trackElapsedEvent(started, "Upload_Portia_Location_Give_Up");

            if (completion != null) {
                completion.onComplete();
            }

            return;
        }

        // Checked before every retry, so losing the inverter Wi-Fi ends the chain and still
        // releases the caller.
        if (!WifiUtils.isConnectedToInverterNetwork()) {
            AppLogger.logError("UpdatePortiaLocation: skipping retries, we're not connected to inverter.");

            if (completion != null)
                completion.onComplete();

            return;
        }

        // try again
        final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
        // Each retry gets its own single-thread executor. Calling shutdown right after schedule
        // still lets the queued delayed task run, because that is the ScheduledThreadPoolExecutor
        // default, and the thread then ends.
        executor.schedule(new Runnable() {
            @Override
            public void run() {
                sendLocation(started, attempt + 1, maxAttempts, completion);
            }
        }, 700, TimeUnit.MILLISECONDS);
        executor.shutdown();
    }

    /**
     * Sends one attempt. started stays the time of the first attempt, so the analytics events
     * report the total time across retries.
     */
    private void sendLocation(final long started, final int attempt, final int maxAttempts, final Completion completion) {
        try {
            final String location = CurrentLocationManager.getInstance().getBestCountryCode();

            final byte[] encoded = Location.ADAPTER.encode(new Location(location));
            final RequestBody body = RequestBody.create(encoded, MediaType.get("application/x-protobuf"));

            // Cancelling the previous call sends it to onFailure as cancelled, where it is
            // ignored.
            if (call != null) {
                call.cancel();
            }

            call = ServiceClient.getInstance().getPrimaryApi().sendLocation(body);

            AppLogger.logDebug("UpdatePortiaLocation: Trying to Update Portia with location : " + location + " ( attempt: " + attempt + " )");
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        AppLogger.logDebug("UpdatePortiaLocation: sendLocation successful");

                        trackElapsedEvent(started, "Upload_Portia_Location_Success");

                        if (completion != null) {
                            completion.onComplete();
                        }
                    } else {
                        final String message = "UpdatePortiaLocation: sendLocation not successful: " + response.message();
                        AppLogger.logDebug(message);

                        // Only 429 is retried; any other error status is reported, logs a give-up
                        // event and completes.
                        if (response.code() == 429) {
                            retryLocationUpdate(started, attempt, maxAttempts, completion);
                            return;
                        }

                        WifiUtils.reportCrashWithFrame(message, message, message, message);

                        trackElapsedEvent(started, "Upload_Portia_Location_Give_Up");

                        if (completion != null) {
                            completion.onComplete();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Calls cancelled through cancel() or by a newer attempt are ignored, so
                    // completion is not called for them.
                    if (!call.isCanceled()) {
                        AppLogger.logDebug("UpdatePortiaLocation: sendLocation failure: " + t.getMessage());

                        retryLocationUpdate(started, attempt, maxAttempts, completion);
                    }
                }
            });

        } catch (Exception e) {
            {
                // A failure while reading the location, encoding or enqueuing ends the step with
                // no retry and counts as a give-up.
                final String message = "UpdatePortiaLocation: sendLocation exception: " + e.getMessage();
                AppLogger.logError(message);
                WifiUtils.reportCrashWithFrame(message, message, message, message);
            }

            trackElapsedEvent(started, "Upload_Portia_Location_Give_Up");

            if (completion != null)
                completion.onComplete();
        }
    }

    /**
     * Cancels only the pending request; its onFailure ignores cancelled calls, so completion is
     * not called afterwards.
     */
    public void cancel() {
        if (call != null) {
            call.cancel();
        }
    }

    public void setExtendedRetries(final boolean extendedRetries) {
        this.extendedRetries = extendedRetries;
    }

    /**
     * The guards call completion synchronously, so the caller's next step can run before this
     * method returns.
     */
    public void updateLocation(final Completion completion) {
        if (!WifiUtils.isConnectedToInverterNetwork()) {
            AppLogger.logDebug("UpdatePortiaLocation: not connected to inverter");

            if (completion != null)
                completion.onComplete();

            return;
        }

        if (LocaleProvider.getInstance().isViewOnly()) {
            AppLogger.logDebug("UpdatePortiaLocation: skipping in view only mode");

            if (completion != null)
                completion.onComplete();

            return;
        }

        if (!isVersionSupported()) {
            AppLogger.logDebug("UpdatePortiaLocation: Current version doesn't support updating location.");

            if (completion != null)
                completion.onComplete();

            return;
        }

        FirebaseAnalytics.getInstance(AppContext.getInstance().getContext()).logEvent("Upload_Portia_Location_Start", new Bundle());

        // For example, extendedRetries true gives 7, which allows up to eight requests.
        final int maxAttempts = extendedRetries ? 7 : 3;
        sendLocation(System.currentTimeMillis(), 1, maxAttempts, completion);
    }

    public interface Completion {
        void onComplete();
    }
}
