/*
 * Reads the inverter's date and time over HTTP through the shared primary API client. When that
 * time lags the phone's clock by more than a day, it writes the phone's time back. The device
 * firmware version, checked on each request, picks one of two endpoint pairs and one of two
 * protobuf shapes for both the read and the write. A read or write that fails in transport or gets
 * status 429 is retried after 700 ms by calling the same method again with attempt plus one, until
 * attempt exceeds maxAttempts. The in-flight read and write calls are kept in fields, so a new
 * request or cancelPending cancels the previous one, and a canceled call ends without any
 * callback.
 */
package app.activation;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Calendar;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import activator.connection.WifiUtils;
import activator.popup.DeviceIdentity;
import app.cert.DateAndTime;
import app.device.DateTimeMessage;
import app.device.Version;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.evnelio.common.utils.AppLogger;
import core.AppContext;
import localization.LocaleProvider;
import maintenance.MaintenanceMessage;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DateAndTimeHandler {

    /**
     * Read only when updateDateAndTimeIfNecessary starts, where it picks 7 instead of 3 as
     * maxAttempts, so it must be set before that call.
     */
    private boolean extendedRetries = false;

    public void setExtendedRetries(boolean extendedRetries) {
        this.extendedRetries = extendedRetries;
    }

    /**
     * Replaced on every scheduled retry, and each instance holds a single delayed task.
     */
    private ScheduledExecutorService executor;

    /**
     * Each field holds only the latest call of its kind and is overwritten on every attempt, so
     * cancelPending reaches only the current request.
     */
    private Call<ResponseBody> getCall;
    private Call<ResponseBody> updateCall;

    /**
     * An unknown version (null) counts as unsupported here; for example 4.7 gives false and 4.8 or
     * 5.0 gives true.
     */
    public static boolean isSupportedVersion() {
        Version version = DeviceIdentity.getPortiaVersion();

        // The major version is compared first and the minor only within major 4, so 5.2 counts
        // as newer than 4.8.
        return (version != null &&
                (version.major > 4 || (version.major == 4 && version.minor >= 8)));
    }

    /**
     * An unknown version gives false, so reads and writes then use the Maintenance endpoints.
     */
    private static boolean isMobileApiSupported() {
        Version version = DeviceIdentity.getPortiaVersion();

        // The same ordered check with minor 14 decides between the DateAndTime endpoints and
        // the Maintenance endpoints for both reading and writing.
        return (version != null &&
                (version.major > 4 || (version.major == 4 && version.minor >= 14)));
    }

    /**
     * A canceled call reaches onFailure with isCanceled true and returns there, so the caller's
     * callback is never invoked; a retry already waiting on the executor still starts its own new
     * call.
     */
    public void cancelPending() {
        if(getCall != null)  {
            getCall.cancel();
        }

        if(updateCall != null) {
            updateCall.cancel();
        }

    }

    /**
     * Sends one analytics event whose reason parameter carries the given text.
     */
    private void logGetFailure(String reason) {
        Bundle bundle = new Bundle();

        bundle.putString("reason", reason);

        FirebaseAnalytics.getInstance(AppContext.getInstance().getContext()).logEvent("Date_And_Time_Get_Failure",bundle);
    }

    private void logUpdateFailure(String reason) {
        Bundle bundle = new Bundle();

        bundle.putString("reason", reason);

        FirebaseAnalytics.getInstance(AppContext.getInstance().getContext()).logEvent("Date_And_Time_Update_Failure",bundle);
    }

    /**
     * Attempt numbering starts at 1 from updateDateAndTimeIfNecessary. The endpoint choice is
     * captured once, so the reply is decoded in the same shape that was requested.
     */
    public void fetchDateAndTime(final DateAndTimeCallback callback, int attempt, int maxAttempts) {
        AppLogger.logDebug("PortiaDateAndTimeHandler: Trying to get date and time.. ( attempt: " + attempt + " )");

        // The replaced call ends silently through the isCanceled check in its onFailure.
        if(getCall != null) {
            getCall.cancel();
        }

        final boolean mobileApi = isMobileApiSupported();

        getCall= mobileApi ?
                ServiceClient.getInstance().getPrimaryApi().getDateAndTime() :
                ServiceClient.getInstance().getPrimaryApi().getMaintenanceDateAndTime();

        getCall.enqueue(new Callback<ResponseBody>()
        {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
            {
                String text;

                // Within a 2xx reply, a decode error or an empty body falls through to the shared
                // failure path below, and neither is retried.
                if (response.isSuccessful())
                {
                    // Holds the failure reason for analytics if this branch falls through instead
                    // of returning.
                    text = "";

                    if (response.body() != null)
                    {
                        if (mobileApi) {
                            DateAndTime dateAndTime = null;
                            try {
                                // bytes() reads the whole body. A decode exception is caught here,
                                // leaving dateAndTime null so control continues to onFailure.
                                dateAndTime = DateAndTime.ADAPTER.decode(response.body().bytes());
                            } catch (Exception e) {
                                text = "PortiaDateAndTimeHandler: getDateAndTime: Exception:" + e.getMessage();

                                AppLogger.logError(text);
                                e.printStackTrace();
                                FirebaseCrashlytics.getInstance().recordException(new Exception(text));
                            }

                            if (dateAndTime != null) {
                                AppLogger.logDebug("PortiaDateAndTimeHandler: getDateAndTime: Returned: " + dateAndTime);
                                if (callback != null) {
                                    callback.onDateTimeData(dateAndTime);
                                }
                                return;
                            }

                        } else {

                            MaintenanceMessage maintenanceMessage = null;

                            try {
                                // Same handling as the other branch, but the reply is decoded as a
                                // MaintenanceMessage.
                                maintenanceMessage = MaintenanceMessage.ADAPTER.decode(response.body().bytes());
                            } catch (Exception e) {
                                text = "PortiaDateAndTimeHandler: getDateAndTime: Exception:" + e.getMessage();

                                AppLogger.logError(text);
                                e.printStackTrace();
                                FirebaseCrashlytics.getInstance().recordException(new Exception(text));
                            }

                            if (maintenanceMessage != null) {
                                AppLogger.logDebug("PortiaDateAndTimeHandler: getDateAndTime: Maintenance Returned: " + maintenanceMessage);
                                // A maintenance reply with no dateTime passes null, which the
                                // callback treats as a reply without data.
                                if (callback != null) {
                                    callback.onMaintenanceData(maintenanceMessage.dateTime);
                                }
                                return;
                            }
                        }
                    } else {

                        // A successful status without a body is treated as a failure, not as a
                        // reply without data.
                        text = "PortiaDateAndTimeHandler: getDateAndTime: Invalid Response From Server. Message: " + response.message() + ", Code: " + response.code();
                        AppLogger.logError(text);
                    }
                } else {
                    String message = "PortiaDateAndTimeHandler: getDateAndTime: Not successful: " + response.code() + " ," + response.message();
                    AppLogger.logDebug(message);

                    // 429 is the only HTTP status that is retried; for example a 500 goes straight
                    // to the crash report and onFailure, while a 429 waits 700 ms and tries again
                    // with attempt plus one.
                    if(response.code() == 429) {
                        scheduleGetRetry(callback, attempt, maxAttempts);
                        return;
                    }

                    WifiUtils.reportCrashWithFrame(message, message, message, message);
                    text = response.message();
                }

                // Reached after a decode error, a missing body or a non-429 status, each of which
                // ends with one analytics event and one onFailure.
                AppLogger.logDebug("PortiaDateAndTimeHandler: getDateAndTime: Failure.");

                logGetFailure(text);
                if (callback != null)
                {
                    callback.onFailure();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t)
            {
                // Cancellation by cancelPending or by a newer fetch ends here with no callback and
                // no retry.
                if(call.isCanceled()) {
                    return;
                }
                AppLogger.logDebug("PortiaDateAndTimeHandler: getDateAndTime: Failure: " + t.getMessage());
                // Transport errors such as timeouts share the retry path used for 429.
                scheduleGetRetry(callback, attempt, maxAttempts);
            }
        });
    }

    /**
     * The limit is checked before incrementing, so with maxAttempts 3 the attempts run 1 through
     * 4: attempt 3 fails and schedules 4 because 3 > 3 is false, and attempt 4 fails and gives up
     * because 4 > 3.
     */
    private void scheduleGetRetry(final DateAndTimeCallback callback, final int attempt, final int maxAttempts) {
        if (attempt > maxAttempts)
        {
            final String replydata = "getDateAndTime: failure, giving up";
            AppLogger.logError(replydata);
            WifiUtils.reportCrashWithFrame(replydata, replydata,replydata,replydata);
            logGetFailure(replydata);
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }

        // Off the inverter network, the read ends at once with onFailure and logs no analytics
        // event or crash report.
        if(!WifiUtils.isConnectedToInverterNetwork()) {
            final String replydata = "getDateAndTime: skipping retries, we're not connected to inverter.";
            AppLogger.logError(replydata);
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }

        // shutdown refuses new tasks but lets the already scheduled delayed task run, so the retry
        // still happens on this executor's thread and the thread ends after it.
        executor = Executors.newSingleThreadScheduledExecutor();
        executor.schedule(new Runnable() {
            @Override
            public void run() {
                fetchDateAndTime(callback, attempt + 1, maxAttempts);
            }
        }, 700, TimeUnit.MILLISECONDS);
        executor.shutdown();
    }

    /**
     * Exactly one method is called per fetch. A maintenance reply with no dateTime passes null.
     */
    public interface DateAndTimeCallback
    {
        void onFailure();

        void onMaintenanceData(MaintenanceMessage.MaintenanceDateTimeMessage maintenanceData);

        /**
         * Called with a decoded reply; its date field may still be null, which the receiver
         * checks.
         */
        void onDateTimeData(DateAndTime dateAndTime);
    }

    /**
     * Signals only that the flow has ended; success, skip and failure all call it the same way.
     */
    public interface DoneCallback {
        void onDone();
    }

    /**
     * Calendar months are zero-based, so a Calendar month of 2 is sent as 3. Retries reuse the
     * same Calendar, so every attempt sends the time first captured, not a fresh one.
     */
    public void sendDateAndTime(final Calendar c ,int attempt, int maxAttempts,final DoneCallback callback) {
        try {
            DateTimeMessage dateTimeMessage = new
                    DateTimeMessage(WifiUtils.wrapInteger(c.get(Calendar.YEAR)),
                    WifiUtils.wrapInteger(c.get(Calendar.MONTH)+1),
                    WifiUtils.wrapInteger(c.get(Calendar.DAY_OF_MONTH)),
                    WifiUtils.wrapInteger(c.get(Calendar.HOUR_OF_DAY)),
                    WifiUtils.wrapInteger(c.get(Calendar.MINUTE)),
                    WifiUtils.wrapInteger(c.get(Calendar.SECOND)));

            // Checked again on each attempt, including retries.
            boolean mobileApi = isMobileApiSupported();

            AppLogger.logDebug("updateDateAndTime: is mobile API supported: " + mobileApi);
            byte[] data;
            if(mobileApi) {
                final DateAndTime dateAndTime = new DateAndTime.Builder().setDate(dateTimeMessage).build();
                data = DateAndTime.ADAPTER.encode(dateAndTime);
                AppLogger.logDebug("updateDateAndTime: Trying to Update date and time to: " + dateAndTime);
            } else {
                final MaintenanceMessage.MaintenanceRequest maintenanceRequest = new MaintenanceMessage.MaintenanceRequest();
                maintenanceRequest.dateTime = new MaintenanceMessage.MaintenanceDateTimeMessage(dateTimeMessage, null, null);
                // Only the dateTime part is encoded as the body, and the other two constructor
                // arguments are passed as null.
                data = MaintenanceMessage.MaintenanceDateTimeMessage.ADAPTER.encode(maintenanceRequest.dateTime);
                AppLogger.logDebug("updateDateAndTime: Trying to Update date and time to: " + maintenanceRequest.dateTime);
            }

            RequestBody body = RequestBody.create(data, MediaType.get("application/x-protobuf"));

            // The replaced write ends silently through the isCanceled check in its onFailure.
            if(updateCall != null) {
                updateCall.cancel();
            }

            updateCall = mobileApi ?
                    ServiceClient.getInstance().getPrimaryApi().updateDateAndTime(body) :
                    ServiceClient.getInstance().getPrimaryApi().updateMaintenanceDateAndTime(body);
            updateCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // Both this success branch and the non-429 failure branch below end with
                    // onDone, so callers cannot tell them apart.
                    if (response.isSuccessful()) {
                        AppLogger.logDebug("updateDateAndTime: Successful.");
                        FirebaseAnalytics.getInstance(AppContext.getInstance().getContext()).logEvent("Date_And_Time_Update_Success", new Bundle());
                        if (callback != null) {
                            callback.onDone();
                        }
                    } else {
                        final String replydata = "updateDateAndTime: not successful: " + response.message();
                        AppLogger.logDebug(replydata);

                        // As with reads, 429 is the only status that is retried.
                        if(response.code() == 429) {
                            scheduleUpdateRetry(attempt, maxAttempts,c,callback);
                        } else {
                            WifiUtils.reportCrashWithFrame(replydata, replydata,replydata,replydata);
                            logUpdateFailure(response.message());
                            if (callback != null) {
                                callback.onDone();
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Cancellation leaves the DoneCallback uncalled.
                    if(call.isCanceled()) {
                        return;
                    }
                    AppLogger.logDebug("updateDateAndTime: failure: " + t.getMessage());
                    scheduleUpdateRetry(attempt, maxAttempts,c, callback);
                }
            });
        } catch (Exception e) {
            // Catches anything thrown while building, encoding or enqueuing. It ends the flow with
            // onDone and does not retry.
            final String replydata = "updateDateAndTime: exception: " + e.getMessage();

            AppLogger.logError(replydata);
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(new Exception(replydata));

            logUpdateFailure(e.getMessage());
            if (callback != null) {
                callback.onDone();
            }
        }
    }

    /**
     * Counts attempts the same way as scheduleGetRetry, giving maxAttempts plus one requests in
     * total, but unlike reads it does not check the inverter network first.
     */
    private void scheduleUpdateRetry(final int attempt, final int maxAttempts, final Calendar c, final DoneCallback callback) {
        if (attempt > maxAttempts) {
            final String replydata = "updateDateAndTime: failure, giving up";
            AppLogger.logError(replydata);
            WifiUtils.reportCrashWithFrame(replydata, replydata, replydata, replydata);
            logUpdateFailure(replydata);
            if (callback != null) {
                callback.onDone();
            }

            return;
        }

        // The delayed task still runs after shutdown, as for read retries.
        executor = Executors.newSingleThreadScheduledExecutor();
        executor.schedule(new Runnable() {
            @Override
            public void run() {
                sendDateAndTime(c, attempt + 1, maxAttempts,callback);
            }
        }, 700, TimeUnit.MILLISECONDS);
        executor.shutdown();
    }

    /**
     * Reads the inverter's date and time and, if it lags more than a day behind
     * the phone's time, sets it to the phone's time.
     */
    public void updateDateAndTimeIfNecessary(final DoneCallback callback) {

        // Only a known version below 4.8 is skipped; an unknown version goes ahead, and the
        // endpoints then fall back to Maintenance.
        if(DeviceIdentity.getPortiaVersion() != null &&
                !isSupportedVersion()) {
            AppLogger.logDebug("PortiaDateAndTimeHandler: Portia version not supported");
            if (callback != null) {
                callback.onDone();
            }
            return;
        }

        if(LocaleProvider.getInstance().isViewOnly()) {
            AppLogger.logDebug("PortiaDateAndTimeHandler: skipping in view only mode");
            if (callback != null) {
                callback.onDone();
            }
            return;
        }

        if(!WifiUtils.isConnectedToInverterNetwork()) {
            AppLogger.logDebug("PortiaDateAndTimeHandler: not connected to inverter");
            if (callback != null) {
                callback.onDone();
            }
            return;
        }

        // For example, 3 allows up to 4 read requests and, separately, up to 4 write requests.
        final int maxAttempts = extendedRetries ? 7 : 3;

        FirebaseAnalytics.getInstance(AppContext.getInstance().getContext()).logEvent("Date_And_Time_Get",new Bundle());

        fetchDateAndTime(new DateAndTimeCallback() {
            @Override
            public void onFailure() {

                AppLogger.logDebug("PortiaDateAndTimeHandler: onFailure");

                if (callback != null) {
                    callback.onDone();
                }
            }

            // Builds the inverter's time in the phone's default time zone and adds one day, then
            // updates only if the phone's time is still later. For example, inverter day 2 at
            // 10:00 becomes day 3 at 10:00, and a phone time of day 3 at 10:05 triggers an update.
            // An inverter clock ahead of the phone is never changed.
            private void applyDateTime(DateTimeMessage dateTimeMessage) {
                try
                {
                    FirebaseAnalytics.getInstance(AppContext.getInstance().getContext()).logEvent("Date_And_Time_Get_Success",new Bundle());

                    // The phone's current time, used both for the comparison and as the value
                    // sent.
                    Calendar c = Calendar.getInstance();

                    // Any field that getIntegerValue returns as null skips the comparison, which
                    // is reported as an error.
                    Integer year = WifiUtils.getIntegerValue(dateTimeMessage.year);
                    Integer month = WifiUtils.getIntegerValue(dateTimeMessage.month);
                    Integer day = WifiUtils.getIntegerValue(dateTimeMessage.day);
                    Integer hour = WifiUtils.getIntegerValue(dateTimeMessage.hour);
                    Integer minute = WifiUtils.getIntegerValue(dateTimeMessage.minute);
                    Integer second = WifiUtils.getIntegerValue(dateTimeMessage.second);

                    if (year != null && month != null && day != null && hour != null && minute != null && second != null)
                    {
                        // Starts from the current time, so the millisecond field comes from the
                        // phone's clock.
                        Calendar inverterTime = Calendar.getInstance();
                        inverterTime.set(Calendar.YEAR, year);
                        // The inverter's month is one-based, while Calendar expects zero-based.
                        inverterTime.set(Calendar.MONTH, month - 1);
                        inverterTime.set(Calendar.DAY_OF_MONTH, day);
                        inverterTime.set(Calendar.HOUR_OF_DAY, hour);
                        inverterTime.set(Calendar.MINUTE, minute);
                        inverterTime.set(Calendar.SECOND, second);

                        // add rolls over month and year ends; for example day 31 of a 31-day month
                        // becomes day 1 of the next month.
                        inverterTime.add(Calendar.DAY_OF_MONTH, 1);

                        if(c.after(inverterTime)) {
                            AppLogger.logDebug("updateDateAndTimeIfNecessary: we need to update date and time (diff is greater than a day)");
                            FirebaseAnalytics.getInstance(AppContext.getInstance().getContext()).logEvent("Date_And_Time_Update",new Bundle());
                            // sendDateAndTime takes over calling onDone, and the return below
                            // skips the final onDone so the callback fires only once.
                            sendDateAndTime(c, 1, maxAttempts,callback);
                        } else {
                            AppLogger.logDebug("updateDateAndTimeIfNecessary: no need to update date and time. ");
                            if (callback != null) {
                                callback.onDone();
                            }
                        }
                        return;
                    } else {
                        final String replydata = "updateDateAndTimeIfNecessary: error, unable to check date and time: " + dateTimeMessage.toString();
                        AppLogger.logError(replydata);
                        FirebaseCrashlytics.getInstance().recordException(new Exception(replydata));
                    }
                } catch (Exception e)
                {
                    final String replydata = "updateDateAndTimeIfNecessary: failure: " + e.getMessage();
                    AppLogger.logError(replydata);
                    FirebaseCrashlytics.getInstance().recordException(new Exception(replydata));
                }

                // Reached after missing fields or an exception, both of which end the flow without
                // an update.
                if (callback != null) {
                    callback.onDone();
                }
            }

            @Override
            public void onMaintenanceData(MaintenanceMessage.MaintenanceDateTimeMessage maintenanceDateTimeMessage) {
                // A null message or a missing date ends the flow with onDone and no update.
                if(maintenanceDateTimeMessage != null && maintenanceDateTimeMessage.date != null) {
                    applyDateTime(maintenanceDateTimeMessage.date);
                    return;
                }

                if (callback != null) {
                    callback.onDone();
                }
            }

            @Override
            public void onDateTimeData(DateAndTime dateAndTime) {
                // Same handling for the DateAndTime reply shape.
                if(dateAndTime != null && dateAndTime.date != null) {
                    applyDateTime(dateAndTime.date);
                    return;
                }

                if (callback != null) {
                    callback.onDone();
                }

            }
        }, 1, maxAttempts);
    }

}
