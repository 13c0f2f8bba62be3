/*
 * Wraps the device's HTTP API in one shared instance. Each request method first cancels the
 * previous call of the same kind. It then enqueues a new call on ServiceClient's primary API,
 * decodes the protobuf body with the generated ADAPTER and reports the outcome through a small
 * callback interface. Identity and status results are cached in the DeviceIdentity and
 * ActivationStatus helpers, and fetchIdentity, fetchStatusIfConnected and
 * fetchIdentityStatusIfConnected answer from those caches while they are valid or fresh. Transport
 * failures raise per-request counters that can start an asynchronous Wi-Fi disconnect, and several
 * failure paths call refreshIpAddress, which may rebuild the client against the gateway address.
 * resetConnection clears the caches and address between cycles.
 */
package app.activation;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.evnelio.common.utils.AppLogger;
import core.AppContext;
import localization.MessageDisplay;
import activator.connection.FirmwareUtils;
import activator.connection.WifiUtils;
import activator.popup.ActivationStatus;
import activator.popup.FirmwareVersionInfo;
import activator.popup.IdentityStatus;
import app.cert.Communication;
import app.cert.Description;
import app.cert.Description.ActivationMetadata;
import app.cert.Description.ExecutionType;
import app.cert.Description.PostExecutionAction;
import app.cert.DeviceIdentity;
import app.cert.DeviceIdentityStatus;
import app.cert.Status2;
import app.cert.JwtTestResult;
import app.cert.KeepAlive;
import app.device.Version;
import app.wifi.survey.WifiSurvey;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.MediaType;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Talks to the Portia device over HTTP and caches its identity and status.
 */
public class PortiaManager {
    /**
     * Lowest device version isVersionSupported accepts, compared as major first, then minor.
     */
    public static final int VERSION_MAJOR = 4;
    public static final int VERSION_MINOR = 12;
    /**
     * Created lazily by getInstance. Because the field initializers call
     * MappingManager.getInstance(), that singleton must be usable when this one is first built.
     */
    private static PortiaManager instance;
    /**
     * Path handed out by getBaseUrl. updateBaseUrl stores "" for empty input and resetConnection
     * stores null, and getBaseUrl reads both back as "/".
     */
    private String baseUrl = "";
    /**
     * Counts consecutive keepAlive transport failures. Any successful keepAlive response with a
     * body resets it to 0. Past 3, with retryConnection set and isAtLeastQ false, it triggers a
     * Wi-Fi disconnect and restarts at 0.
     */
    private int identityStatusFailures = 0;
    /**
     * Counts consecutive fetchIdentityStatusIfConnected transport failures. It is reset by a
     * successful identity-status response with a body.
     */
    private int statusFailures = 0;
    /**
     * Counts consecutive getStatus transport failures in fetchStatusIfConnected. It is reset by a
     * successful status response with a body, not by keepAlive.
     */
    private int keepAliveFailures = 0;
    /**
     * Counts consecutive fetchIdentity transport failures. Its disconnect threshold has no
     * retryConnection gate.
     */
    private int identityFailures = 0;
    /**
     * Host address exposed through getIpAddress. It starts as the MappingManager server URL and
     * may be replaced by the Wi-Fi gateway address in refreshIpAddress.
     */
    private String ipAddress = getDefaultBaseUrl();
    /**
     * Each slot holds the latest call of one request kind so the next request of that kind can
     * cancel it. Most onFailure handlers check isCanceled and stay silent for a replaced call.
     */
    private Call<ResponseBody> statusCall;
    private Call<ResponseBody> keepAliveCall;
    private Call<ResponseBody> identityStatusCall;
    private Call<ResponseBody> testJwtCall;
    private Call<ResponseBody> identityCall;
    private Call<ResponseBody> portiaLogsCall;
    private Call<ResponseBody> portiaFastLogsCall;
    private Call<ResponseBody> wifiSurveyCall;
    private Call<ResponseBody> communicationStatusCall;
    private Call<ResponseBody> prepareCall;
    private Call<ResponseBody> executeCall;

    /**
     * Returns the shared instance, creating it on first use. The class lock stops two threads from
     * each building one.
     */
    public static synchronized PortiaManager getInstance() {
        if (instance == null) {
            instance = new PortiaManager();
        }
        return instance;
    }

    /**
     * The default host is used at construction, on resetConnection and when toggleSimulationServer
     * finds the simulation server on.
     */
    private static String getDefaultBaseUrl() {
        return MappingManager.getInstance().getServerUrl();
    }

    /**
     * Reads the version cached by the popup DeviceIdentity helper. A null version counts as
     * unsupported.
     */
    public static boolean isVersionSupported() {
        Version version = activator.popup.DeviceIdentity.getPortiaVersion();
        // A higher major passes whatever its minor; an equal major needs the minor to reach its
        // minimum, so 5.0 passes against 4.12 while 4.11 fails.
        return (version != null && (version.major > VERSION_MAJOR
                || (version.major == VERSION_MAJOR && version.minor >= VERSION_MINOR)));
    }

    /**
     * Three retries on top of the first call, so at most four attempts in total.
     */
    public void fetchCommunicationStatusWithRetries(final CommunicationStatusCallback callback){
        int defaultRetries = 3;
        fetchCommunicationStatus(callback, defaultRetries);
    }

    /**
     * retriesLeft is the number of further attempts allowed. A 429 or a transport failure with
     * retriesLeft above 0 schedules another attempt with one fewer, and at 0 the failure goes to
     * the callback. Starting from 3, attempts run with 3, 2, 1 and 0, each 2000 ms after the
     * previous failure.
     */
    private void fetchCommunicationStatus(final CommunicationStatusCallback callback, final int retriesLeft) {
        AppLogger.logDebug("Calling getCommunicationStatus.. (retries left: "+retriesLeft+")");
        // Cancelling here stops whichever attempt of an earlier retry chain is in flight. Its
        // onFailure then sees isCanceled and neither retries nor reports.
        if (communicationStatusCall != null) {
            communicationStatusCall.cancel();
        }
        communicationStatusCall = ServiceClient.getInstance().getPrimaryApi().getCommunicationStatus();
        communicationStatusCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        try {
                            // Malformed bytes or a read error throw here, and the catch turns them
                            // into a Crashlytics record and onInvalidResponse. The null check only
                            // gates logging; the decoded value goes to the callback as is.
                            Communication communication = Communication.ADAPTER.decode(response.body().bytes());
                            if (communication != null) {
                                AppLogger.logDebug(communication.toString());
                            }
                            AppLogger.logDebug("getCommunicationStatus successful.");
                            callback.onCommunicationStatus(communication);
                        } catch (Exception ex) {
                            String msg = "getCommunicationStatus Exception:" + ex.getMessage();
                            AppLogger.logError(msg);
                            ex.printStackTrace();
                            FirebaseCrashlytics.getInstance().recordException(new Exception(msg));
                            callback.onInvalidResponse();
                        }
                    } else {
                        // A 2xx response without a body is reported as invalid rather than as an
                        // HTTP error.
                        String details = "Message: " + response.message() + ", Code: " + response.code();
                        AppLogger.logDebug("getCommunicationStatus Invalid Response From Server. " + details);
                        callback.onInvalidResponse();
                    }
                } else {
                    if(response.code() == 429 && retriesLeft > 0){ //Too many requests response code, retry...
                        scheduleCommunicationStatusRetry(callback, retriesLeft );
                    }
                    else{
                        // Reached for every non-2xx code except a 429 that still has retries left,
                        // so a 429 on the last attempt also ends here.
                        AppLogger.logDebug("getCommunicationStatus Not successful: " + response.code() + " ," + response.message());
                        callback.onHttpError(response.code());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A cancelled call was replaced by a newer request, so it neither retries nor
                // reports.
                if (!call.isCanceled()) {
                    AppLogger.logDebug("getCommunicationStatus: onFailure -> " + t.getMessage());
                    if(retriesLeft > 0){
                        scheduleCommunicationStatusRetry( callback, retriesLeft);
                    }
                    else{
                        callback.onError(t);
                    }
                }
            }
        });
    }

    /**
     * Each retry gets its own single-thread scheduler that runs the next attempt after 2000 ms.
     * shutdown right after schedule still lets the already-queued delayed task run under the
     * executor's default policy, and the thread then ends, so no executor lingers. The next
     * attempt therefore starts on that worker thread.
     */
    private void scheduleCommunicationStatusRetry(final CommunicationStatusCallback callback, final int retriesLeft) {
        ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();
        long delayInMilliSeconds = 2000;
        worker.schedule(new Runnable() {
            @Override
            public void run() {
                fetchCommunicationStatus(callback, retriesLeft - 1);
            }
        }, delayInMilliSeconds, TimeUnit.MILLISECONDS);
        worker.shutdown();
    }

    /**
     * Request with no callback: whenever a body decodes, its error field is logged as an error and
     * recorded to Crashlytics. A 2xx without a body is recorded, a non-2xx is only logged, and
     * transport failures are ignored.
     */
    public void fetchTestJwt() {
        if (testJwtCall != null) {
            testJwtCall.cancel();
        }
        testJwtCall = ServiceClient.getInstance().getPrimaryApi().testJwt();
        testJwtCall.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        try {
                            // The message is built from data.error without checking its value, so
                            // every successful decode produces a report.
                            JwtTestResult data = JwtTestResult.ADAPTER.decode(response.body().bytes());
                            String msg = "test jwt error:" + data.error;
                            AppLogger.logError(msg);
                            FirebaseCrashlytics.getInstance().recordException(new Exception(msg));
                        } catch (Exception ex) {
                            String msg = "test jwt Exception:" + ex.getMessage();
                            AppLogger.logError(msg);
                            ex.printStackTrace();
                            FirebaseCrashlytics.getInstance().recordException(new Exception(msg));
                        }
                    } else {
                        if (response.code() == 404) {
                            return;
                        }
                        String msg = "test jwt error code:" + response.code();
                        AppLogger.logError(msg);
                        FirebaseCrashlytics.getInstance().recordException(new Exception(msg));
                        String details = "Message: " + response.message() + ", Code: " + response.code();
                        AppLogger.logDebug("test jwt Invalid Response From Server. " + details);
                    }
                } else {
                    AppLogger.logDebug("est jwt Not successful: " + response.code() + " ," + response.message());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }

    /**
     * While the cached identity is valid, the callback is answered synchronously on the caller's
     * thread with the same missing, mismatch and ready checks as handleIdentity, and nothing is
     * re-cached. Otherwise the device is asked, and a decoded identity goes through handleIdentity
     * on the Retrofit callback thread.
     */
    public void fetchIdentity(final IdentityCallback callback) {

        if (activator.popup.DeviceIdentity.isCacheValid()) {
            AppLogger.logDebug("Fetching Recent Identity..");
            // The serial check comes first, so an identity for another device reports missing even
            // if it would also fail validation.
            if (!SetAppSession.isSerialMatching(activator.popup.DeviceIdentity.cachedIdentity.serial_number)) {
                callback.onIdentityMissing(activator.popup.DeviceIdentity.cachedIdentity);
            }
            else if (!activator.popup.DeviceIdentity.validateIdentity(activator.popup.DeviceIdentity.cachedIdentity)) {
                callback.onIdentityMismatch(activator.popup.DeviceIdentity.cachedIdentity);
            }
            else {
                callback.onIdentityReady(activator.popup.DeviceIdentity.cachedIdentity);
            }
            return;
        }

        AppLogger.logDebug("Calling getIdentity..");
        if (identityCall != null) {
            identityCall.cancel();
        }
        identityCall = ServiceClient.getInstance().getPrimaryApi().getIdentity("2");
        identityCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        // A 2xx response with a body resets the counter even if decoding then
                        // fails. HTTP error codes neither reset nor raise it.
                        identityFailures = 0;
                        DeviceIdentity identity = decodeIdentity(response.body());
                        // decodeIdentity returns null on any read or decode exception, which is
                        // reported here as invalid.
                        if (identity != null) {
                            handleIdentity(identity, callback);
                        } else {
                            callback.onInvalidResponse();
                        }
                    } else {
                        String details = "Message: " + response.message() + ", Code: " + response.code();
                        AppLogger.logDebug("GetIdentity Invalid Response From Server. " + details);
                        callback.onInvalidResponse();
                    }
                } else {
                    AppLogger.logDebug("GetIdentity Not successful: " + response.code() + " ," + response.message());
                    callback.onHttpError(response.code());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (!call.isCanceled()) {
                    AppLogger.logDebug("GetIdentity: onFailure -> " + t.getMessage());
                    // Only non-cancelled transport failures count. On the fourth in a row (4 > 3),
                    // and only while isAtLeastQ is false, an async Wi-Fi disconnect starts and
                    // counting restarts. The error is still passed to the callback either way.
                    identityFailures++;
                    if ( !WifiConnector.isAtLeastQ() && identityFailures > 3) {
                        AppLogger.logDebug("Too many consecutive GetIdentity Failures, we will try disconnecting in an attempt to recover..");
                        identityFailures = 0;
                        WifiUtils.disconnectWifiAsync();
                    }
                    callback.onError(t);
                }
            }
        });
    }

    /**
     * retryConnection defaults to true only where isAtLeastQ is false, which the disconnect branch
     * also requires, so on other platforms no disconnect can happen.
     */
    public void fetchIdentityStatus(final IdentityStatusCallback callback) {
        fetchIdentityStatusIfConnected(callback, !WifiConnector.isAtLeastQ());
    }

    /**
     * Uses the caches only when the cached identity is valid and the cached status is fresh. The
     * network path stores the returned identity and status in those caches before calling back,
     * and a 404 hands the same callback to a new DeviceSetupFlow.
     */
    public void fetchIdentityStatusIfConnected(final IdentityStatusCallback callback, final boolean retryConnection) {

        if (activator.popup.DeviceIdentity.isCacheValid() && ActivationStatus.isStatusFresh()) {
            AppLogger.logDebug("Fetching Recent Identity Status..");
            // Unlike the cached paths of fetchIdentity and fetchStatusIfConnected, this path makes
            // no serial or validity check; the pair goes to the callback as is.
            IdentityStatus identityStatus = new IdentityStatus(ActivationStatus.currentStatus, activator.popup.DeviceIdentity.cachedIdentity);
            callback.onIdentityStatus(identityStatus);
            return;
        }

        AppLogger.logDebug("Calling getIdentityStatus..");
        if (identityStatusCall != null) {
            identityStatusCall.cancel();
        }
        identityStatusCall = ServiceClient.getInstance().getPrimaryApi().getIdentityStatus();
        identityStatusCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        statusFailures = 0;
                        DeviceIdentityStatus deviceIdentityStatus = decodeDeviceIdentityStatus(response.body());
                        if (deviceIdentityStatus != null) {
                            // Storing both halves here lets the next call within the freshness
                            // window skip the network.
                            activator.popup.DeviceIdentity.setIdentity(deviceIdentityStatus.deviceIdentity);
                            ActivationStatus.setStatus(deviceIdentityStatus.status);
                            IdentityStatus identityStatus = new IdentityStatus(deviceIdentityStatus);
                            callback.onIdentityStatus(identityStatus);
                        } else {
                            callback.onInvalidResponse();
                        }
                    } else {
                        String details = "Message: " + response.message() + ", Code: " + response.code();
                        AppLogger.logDebug("GetIdentityStatus Invalid Response From Server. " + details);
                        callback.onInvalidResponse();
                    }
                } else if (response.code() == 404) {
                    AppLogger.logDebug("   GetIdentityStatus doesn't exist, we will use old status,identity apis");
                    // After the hand-off this method reports nothing itself; the outcome comes
                    // from DeviceSetupFlow through the same callback.
                    new DeviceSetupFlow().start(callback);
                } else {
                    AppLogger.logDebug("GetIdentityStatus Not successful: " + response.code() + " ," + response.message());
                    callback.onHttpError(response.code());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (!call.isCanceled()) {
                    AppLogger.logDebug("GetIdentityStatus: onFailure -> " + t.getMessage());
                    // Runs on every non-cancelled transport failure. If the gateway address
                    // changed, the client is rebuilt before the next request.
                    refreshIpAddress();
                    statusFailures++;
                    // The threshold matches fetchIdentity's but is also gated on retryConnection,
                    // so the fourth consecutive failure disconnects only when the caller allows
                    // it.
                    if (!WifiConnector.isAtLeastQ() && statusFailures > 3 && retryConnection) {
                        AppLogger.logDebug("Too many consecutive GetIdentityStatus Failures, we will try disconnecting in an attempt to recover..");
                        statusFailures = 0;
                        WifiUtils.disconnectWifiAsync();
                    }
                    callback.onError(t);
                }
            }
        });
    }

    /**
     * Success requires a 2xx, a body and a true return from AppLogger.collectPortiaLogs; every
     * other response outcome falls through to the shared failure tail below. callback may be null
     * here.
     */
    public void fetchPortiaFastLogs(final PortiaLogsCallback callback) {
        final long startTime = System.currentTimeMillis();
        AppLogger.logDebug("Starting to collect portia fast logs..");
        if (portiaFastLogsCall != null) {
            portiaFastLogsCall.cancel();
        }
        portiaFastLogsCall = ServiceClient.getInstance().getPrimaryApi().getPortiaFastLogs();
        portiaFastLogsCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        // A false return skips the early return and ends in the failure tail, the
                        // same as a missing body.
                        if (AppLogger.collectPortiaLogs(response.body())) {
                            logAnalytics(true);
                            // Elapsed time is whole seconds, truncated by integer division: 2999
                            // ms logs as 2.
                            AppLogger.logDebug("Time it took for getPortiaFastLogs: " + (System.currentTimeMillis() - startTime) / 1000 + " Seconds");
                            if (callback != null) {
                                callback.onSuccess();
                            }
                            return;
                        }
                    } else {
                        String details = "Message: " + response.message() + ", Code: " + response.code();
                        AppLogger.logDebug("getPortiaFastLogs Invalid Response From Server. " + details);
                    }
                } else {
                    AppLogger.logDebug("getPortiaFastLogs Not successful: " + response.code() + " ," + response.message());
                }
                // Reached for a non-2xx code, a missing body or a collection that returned false.
                // Each of these logs one failure event.
                logAnalytics(false);
                if (callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A cancelled call logs no analytics event and calls no callback, so an abandoned
                // fetch is not counted as a failure.
                if (!call.isCanceled()) {
                    AppLogger.logDebug("getPortiaFastLogs Failure: " + t.getMessage());
                    logAnalytics(false);
                    if (callback != null) {
                        callback.onFailure();
                    }
                }
            }

            // startTime is captured once per fetch, so the logged time covers both the network
            // wait and the log collection. The time goes into the bundle as a long under the key
            // time.
            private void logAnalytics(boolean success) {
                long time = (System.currentTimeMillis() - startTime) / 1000;
                Bundle bundle = new Bundle();
                bundle.putLong("time", time);
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(AppContext.getInstance().getContext());
                if (success) {
                    mFirebaseAnalytics.logEvent("Collect_Portia_Fast_Logs_Success", bundle);
                } else {
                    mFirebaseAnalytics.logEvent("Collect_Portia_Fast_Logs_Failure", bundle);
                }

            }
        });
    }

    /**
     * Follows the same flow as fetchPortiaFastLogs on the full log request, with its own event
     * names. Here the callback is called without a null check, so callers must pass one.
     */
    public void fetchPortiaLogs(final PortiaLogsCallback callback) {
        final long startTime = System.currentTimeMillis();
        AppLogger.logDebug("Starting to collect portia logs..");
        if (portiaLogsCall != null) {
            portiaLogsCall.cancel();
        }
        portiaLogsCall = ServiceClient.getInstance().getPrimaryApi().getPortiaLogs();
        portiaLogsCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        if (AppLogger.collectPortiaLogs(response.body())) {
                            logAnalytics(true);
                            AppLogger.logDebug("Time it took for getPortiaLogs: " + (System.currentTimeMillis() - startTime) / 1000 + " Seconds");
                            callback.onSuccess();
                            return;
                        }
                    } else {
                        String details = "Message: " + response.message() + ", Code: " + response.code();
                        AppLogger.logDebug("getPortiaLogs Invalid Response From Server. " + details);
                    }
                } else {
                    AppLogger.logDebug("getPortiaLogs Not successful: " + response.code() + " ," + response.message());
                }
                // Shared failure tail for a non-2xx code, a missing body or a false return from
                // collectPortiaLogs.
                logAnalytics(false);
                callback.onFailure();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (!call.isCanceled()) {
                    AppLogger.logDebug("getPortiaLogs Failure: " + t.getMessage());
                    logAnalytics(false);
                    callback.onFailure();
                }
            }

            // Same timing rule as the fast-log variant, integer seconds since the fetch began,
            // under this request's event names.
            private void logAnalytics(boolean success) {
                long time = (System.currentTimeMillis() - startTime) / 1000;
                Bundle bundle = new Bundle();
                bundle.putLong("time", time);
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(AppContext.getInstance().getContext());
                if (success) {
                    mFirebaseAnalytics.logEvent("Collect_Portia_Logs_Success", bundle);
                } else {
                    mFirebaseAnalytics.logEvent("Collect_Portia_Logs_Failure", bundle);
                }

            }
        });
    }

    /**
     * Same retryConnection default as fetchIdentityStatus.
     */
    public void fetchStatus(final StatusCallback callback) {
        fetchStatusIfConnected(callback, !WifiConnector.isAtLeastQ());
    }

    /**
     * A fresh cached status is answered synchronously. Otherwise the decoded status is cached in
     * ActivationStatus before it is classified, so even a status for another device or an invalid
     * one becomes the current cached status.
     */
    public void fetchStatusIfConnected(final StatusCallback callback, final boolean retryConnection) {

        if (ActivationStatus.isStatusFresh()) {
            AppLogger.logDebug("Fetching Recent Status..");
            // The serial check runs first, so a status for another device is reported missing
            // whatever its validity.
            if (!SetAppSession.isSerialMatching(ActivationStatus.currentStatus.serialNumber)) {
                callback.onStatusMissing(ActivationStatus.currentStatus);
            }
            else if (!ActivationStatus.isStatusValid(ActivationStatus.currentStatus)) {
                callback.onStatusInvalid(ActivationStatus.currentStatus);
            }
            else {
                callback.onStatusReady(ActivationStatus.currentStatus);
            }
            return;
        }

        AppLogger.logDebug("Calling getStatus..");
        if (statusCall != null) {
            statusCall.cancel();
        }
        statusCall = ServiceClient.getInstance().getPrimaryApi().getStatus();
        statusCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        // Despite its name, this counter tracks getStatus failures, and a 2xx with
                        // a body resets it.
                        keepAliveFailures = 0;
                        try {
                            // The try also wraps the callback calls. An exception thrown inside
                            // onStatusReady, onStatusMissing or onStatusInvalid is caught and
                            // followed by onInvalidResponse after that callback has already run.
                            Status2 status = Status2.ADAPTER.decode(response.body().bytes());
                            ActivationStatus.setStatus(status);
                            if (!SetAppSession.isSerialMatching(status.serialNumber)) {
                                callback.onStatusMissing(status);
                            }
                            else {
                                if (!ActivationStatus.isStatusValid(status)) {
                                    callback.onStatusInvalid(status);
                                }
                                else {
                                    callback.onStatusReady(status);
                                }
                            }
                        } catch (Exception ex) {
                            String msg = "getStatus Exception:" + ex.getMessage();
                            AppLogger.logError(msg);
                            ex.printStackTrace();
                            FirebaseCrashlytics.getInstance().recordException(new Exception(msg));
                            callback.onInvalidResponse();
                        }
                    } else {
                        String details = "Message: " + response.message() + ", Code: " + response.code();
                        AppLogger.logDebug("getStatus Invalid Response From Server. " + details);
                        callback.onInvalidResponse();
                    }
                } else {
                    AppLogger.logDebug("getStatus Not successful: " + response.code() + " ," + response.message());
                    callback.onHttpError(response.code());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (!call.isCanceled()) {
                    AppLogger.logDebug("getStatus: onFailure -> " + t.getMessage());
                    refreshIpAddress();
                    // The fourth consecutive non-cancelled failure starts a disconnect when
                    // retryConnection is true and isAtLeastQ is false.
                    keepAliveFailures++;
                    if ( !WifiConnector.isAtLeastQ() && keepAliveFailures > 3 && retryConnection) {
                        AppLogger.logDebug("Too many consecutive GetStatus Failures, we will try disconnecting in an attempt to recover..");
                        keepAliveFailures = 0;
                        WifiUtils.disconnectWifiAsync();
                    }
                    callback.onError(t);
                }
            }
        });
    }

    /**
     * onSuccess is called only for a 2xx body that decodes. A decode failure, a missing body or an
     * error code all reach the single failure tail. callback may be null.
     */
    public void fetchWifiSurvey(final WifiSurveyCallback callback) {
        if (wifiSurveyCall != null) {
            wifiSurveyCall.cancel();
        }
        wifiSurveyCall = ServiceClient.getInstance().getPrimaryApi().getWifiSurvey();
        wifiSurveyCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        WifiSurvey wifiSurvey = decodeWifiSurvey(response.body());
                        // decodeWifiSurvey returns null on any read or decode exception, which
                        // falls through to onFailure.
                        if (wifiSurvey != null) {
                            if (callback != null) {
                                callback.onSuccess(wifiSurvey);
                            }
                            return;
                        }
                    } else {
                        String details = "Message: " + response.message() + ", Code: " + response.code();
                        AppLogger.logDebug("getWifiSurvey Invalid Response From Server. " + details);
                    }
                } else {
                    AppLogger.logDebug("getWifiSurvey Not successful: " + response.code() + " ," + response.message());
                }
                AppLogger.logDebug("getWifiSurvey Failure.");
                if (callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (!call.isCanceled()) {
                    AppLogger.logDebug("getWifiSurvey Failure: " + t.getMessage());
                    if (callback != null) {
                        callback.onFailure();
                    }
                }
            }
        });
    }

    /**
     * Only reads the simulation flag from MappingManager and does not change it. When the flag is
     * on, the address returns to the default server URL; when off, resetConnection also clears the
     * caches and baseUrl. The client is rebuilt at the end either way, so with the flag off it is
     * rebuilt twice.
     */
    public void toggleSimulationServer() {
        boolean isOn = MappingManager.getInstance().isSimulationServer();
        if (isOn) {
            ipAddress = getDefaultBaseUrl();
            AppLogger.logDebug("IP Address: " + ipAddress + "(Simulation Server)");
        }
        else {
            resetConnection();
        }
        ServiceClient.getInstance().rebuildClient();
        String msg = "Simulation server turned " + (isOn ? "on" : "off") + " (make sure VPN is turned on)";
        AppLogger.logDebug(msg);
        MessageDisplay.getInstance().show(msg, 1);
    }

    /**
     * Reduces the outcome to one boolean. A 2xx is alive unless a decoded body carries another
     * device's serial, and a missing or undecodable body still counts as alive. A 404 falls back
     * to fetchStatusIfConnected, other codes are alive except 400, and transport failures are not
     * alive.
     */
    public void keepAlive(final KeepAliveCallback callback, final boolean retryConnection) {
        AppLogger.logDebug("Calling keepAlive..");
        if (keepAliveCall != null) {
            keepAliveCall.cancel();
        }
        keepAliveCall = ServiceClient.getInstance().getPrimaryApi().keepAlive();
        keepAliveCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                boolean isAlive;
                if (response.isSuccessful()) {
                    isAlive = true;
                    if (response.body() != null) {
                        // Any 2xx with a body resets the keepAlive failure counter, before the
                        // serial is checked.
                        identityStatusFailures = 0;
                        KeepAlive keepAlive = decodeKeepAlive(response.body());
                        if (keepAlive != null) {
                            AppLogger.logDebug(keepAlive.toString());
                            // Only a decoded body can fail the serial check. When the serial
                            // differs, false is reported and the alive result below is skipped.
                            if (!SetAppSession.isSerialMatching(keepAlive.serialNumber)) {
                                AppLogger.logError("keepAlive: invalid serial number: " + keepAlive.serialNumber);
                                callback.onKeepAliveResult(false);
                                return;
                            }
                        }
                    }
                } else if (response.code() == 404) {
                    AppLogger.logDebug("   KeepAlive doesn't exist, we will use status api");
                    // The fallback maps status outcomes the same way as the direct path. HTTP 400,
                    // a transport error and a foreign serial mean not alive. An invalid response,
                    // an invalid status and any other code still mean the device answered. A fresh
                    // cached status can answer this synchronously inside onResponse.
                    fetchStatusIfConnected(new StatusCallback() {
                        @Override
                        public void onHttpError(int code) {
                            callback.onKeepAliveResult(code != 400);
                        }
                        @Override
                        public void onInvalidResponse() { callback.onKeepAliveResult(true); }
                        @Override
                        public void onError(Throwable t) { callback.onKeepAliveResult(false); }
                        @Override
                        public void onStatusReady(Status2 status) { callback.onKeepAliveResult(true); }
                        @Override
                        public void onStatusMissing(Status2 status) { callback.onKeepAliveResult(false); }
                        @Override
                        public void onStatusInvalid(Status2 status) { callback.onKeepAliveResult(true); }
                    }, retryConnection);
                    return;
                } else {
                    AppLogger.logDebug("KeepAlive Not successful: " + response.code() + " ," + response.message());
                    // 400 is the only code read as not alive. A 500, for example, yields true
                    // because the device did respond.
                    isAlive =  (response.code() != 400);
                }
                callback.onKeepAliveResult(isAlive);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (!call.isCanceled()) {
                    AppLogger.logDebug("KeepAlive: onFailure -> " + t.getMessage());
                    refreshIpAddress();
                    // When isAtLeastQ is true, WifiConnector's network state is refreshed instead
                    // of relying on the disconnect recovery below, which needs it false.
                    if (WifiConnector.isAtLeastQ()) {
                        WifiConnector.getInstance().refreshNetworkState();
                    }
                    // The result is reported before the counter is raised, so any disconnect
                    // started below begins after the callback has run.
                    callback.onKeepAliveResult(false);
                    identityStatusFailures++;
                    if ( !WifiConnector.isAtLeastQ() && identityStatusFailures > 3 && retryConnection) {
                        AppLogger.logDebug("Too many consecutive KeepAlive Failures, we will try disconnecting in an attempt to recover..");
                        identityStatusFailures = 0;
                        WifiUtils.disconnectWifiAsync();
                    }
                }
            }
        });
    }

    /**
     * Builds a protobuf Description with filesCount from FirmwareUtils.countUniqueFileNames. Only
     * when the session holds activation bytes does it add activation metadata made from spffBytes
     * and pn, plus the execution type and post-execution action. The encoded bytes go out as
     * application/x-protobuf. callback may be null.
     */
    public void prepareUpload(final List<FirmwareVersionInfo> firmwares, final String pn, final byte[] spffBytes,
                              final ExecutionType executionType, final PostExecutionAction postExecutionAction, final PrepareCallback callback) {
        RequestBody body;
        try {
            // A null executionType or postExecutionAction throws here through name(); the outer
            // catch reports it as onFailure before any call is made.
            AppLogger.logDebug("prepareForUpload: \n" + WifiUtils.joinEntries(firmwares) +
                    "\n  (executionType: "+executionType.name()+", postExecutionAction: "+postExecutionAction.name()+")"
            );

            int filesCount = FirmwareUtils.countUniqueFileNames(firmwares);

            Description.Builder description = new Description.Builder();
            description.filesCount = filesCount;
            if (SetAppSession.getInstance().getActivationBytes() != null) {
                description.activationMetadata = new ActivationMetadata(okio.ByteString.of(spffBytes), pn);
                description.executionType = executionType;
                description.postExecutionAction = postExecutionAction;
            }

            // Encoding happens before the previous prepare call is cancelled, so a failure while
            // building the body leaves any earlier prepare call running.
            body = RequestBody.create(Description.ADAPTER.encode(description.build()), MediaType.get("application/x-protobuf"));
            if (prepareCall != null) {
                prepareCall.cancel();
            }

            prepareCall = ServiceClient.getInstance().getPrimaryApi().prepare(body);
            prepareCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // Any 2xx counts as success and the body is not read. The firmware list passed
                    // in is handed back unchanged.
                    if (response.isSuccessful()) {
                        AppLogger.logDebug("Prepare: Successful. ");
                        if (callback != null) {
                            callback.onSuccess(firmwares);
                        }
                    } else {
                        AppLogger.logDebug("Prepare: Unsuccessful. ");
                        if (callback != null) {
                            callback.onFailure();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    if (!call.isCanceled()) {
                        AppLogger.logDebug("Prepare: Failed -> " + t.getMessage());
                        if (callback != null) {
                            callback.onFailure();
                        }
                    }
                }
            });

        } catch (Exception ex) {
            // Catches exceptions from logging, counting, encoding or enqueueing, and turns each
            // into onFailure on the caller's thread.
            ex.printStackTrace();
            AppLogger.logDebug("Prepare: Failed -> " + ex.getMessage());
            if (callback != null) {
                callback.onFailure();
            }
        }
    }

    /**
     * caches the identity and passes it to the callback:
     * missing if the serial number doesn't match, mismatch if validation fails, ready otherwise
     *
     * @param identity DeviceIdentity to verify
     * @param callback to handle on result
     */
    public void handleIdentity(DeviceIdentity identity, IdentityCallback callback) {
        AppLogger.logDebug(identity.toString());
        // The identity is cached before the checks, so a missing or mismatched identity still
        // replaces the cached one.
        activator.popup.DeviceIdentity.setIdentity(identity);
        if (!SetAppSession.isSerialMatching(identity.serial_number)) {
            callback.onIdentityMissing(identity);
        } else if (!activator.popup.DeviceIdentity.validateIdentity(identity)) {
            callback.onIdentityMismatch(identity);
        } else {
            callback.onIdentityReady(identity);
        }
    }

    public void updateBaseUrl(String baseUrl) {
        AppLogger.logDebug("PortiaManager: updateBaseUrl: " + baseUrl);
        // Null and empty input both store "".
        this.baseUrl = TextUtils.isEmpty(baseUrl) ? "" : baseUrl;
    }

    /**
     * switches to the current gateway address when connected to the inverter network
     * and the simulation server is off
     *
     * @return whether IP was Updated
     */
    public boolean refreshIpAddress() {
        if (WifiUtils.isConnectedToInverterNetwork() && !MappingManager.getInstance().isSimulationServer()) {
            String gatewayAddress = WifiUtils.getGatewayAddress();
            // An empty gateway, or one equal to the current address, changes nothing, so repeated
            // failures on the same network do not rebuild the client each time. ipAddress is
            // assigned before rebuildClient is called.
            if (!TextUtils.isEmpty(gatewayAddress) && !TextUtils.equals(gatewayAddress, ipAddress)) {
                AppLogger.logDebug("Updating IP Address To: " + gatewayAddress);
                ipAddress = gatewayAddress;
                ServiceClient.getInstance().rebuildClient();
                return true;
            }
        }
        return false;
    }

    /**
     * clears data for a new cycle
     * regenerates ServiceClient
     */
    public void resetConnection() {
        ActivationStatus.clearStatus();
        activator.popup.DeviceIdentity.clearCache();
        // updateBaseUrl never stores null, but getBaseUrl treats null and "" the same, so both
        // read as "/".
        baseUrl = null;
        ipAddress = getDefaultBaseUrl();
        // The rebuild runs after ipAddress is back at the default server URL.
        ServiceClient.getInstance().rebuildClient();
    }

    /**
     * Sends the same kind of Description as prepareUpload. Here the activation bytes and part
     * number come from SetAppSession rather than from parameters. Any 2xx is success. Unlike
     * prepareUpload, callback has no null check and must be non-null.
     */
    public void execute(final List<FirmwareVersionInfo> firmwares, final ExecutionType executionType,
                        final PostExecutionAction postExecutionAction, final ExecuteCallback callback) {
        // This runs outside the try, so a null executionType or postExecutionAction throws to the
        // caller instead of reaching onFailure.
        AppLogger.logDebug("Execute...  (executionType: "+executionType.name()+", postExecutionAction: "+postExecutionAction.name()+")");
        try {

            int filesCount = FirmwareUtils.countUniqueFileNames(firmwares);

            Description.Builder description = new Description.Builder();
            description.filesCount = filesCount;
            if (SetAppSession.getInstance().getActivationBytes() != null) {
                description.activationMetadata = new ActivationMetadata(okio.ByteString.of(SetAppSession.getInstance().getActivationBytes()),
                        SetAppSession.getInstance().getPartNumber());
                description.executionType = executionType;
                description.postExecutionAction = postExecutionAction;
            }
            RequestBody body = RequestBody.create(Description.ADAPTER.encode(description.build()), MediaType.get("application/x-protobuf"));

            if (executeCall != null) {
                executeCall.cancel();
            }
            executeCall = ServiceClient.getInstance().getPrimaryApi().execute(body);
            executeCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // Runs before the success check. For a non-2xx response Retrofit's body() is
                    // null, so only successful bodies are logged.
                    logResponseSource(response.body());
                    if (response.isSuccessful()) {
                        AppLogger.logDebug("Execute: Successful. ");
                        callback.onSuccess();
                    } else {
                        AppLogger.logDebug("Execute: Not Successful. ");
                        callback.onFailure();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    if (!call.isCanceled()) {
                        AppLogger.logDebug("Execute onFailure: -> " + t.getMessage());
                        callback.onFailure();
                    }
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
            AppLogger.logDebug("Execute: Exception -> " + ex.getMessage());
            callback.onFailure();
        }
    }

    /**
     * Logs the source object's toString without reading the body bytes. Any exception is only
     * logged, so execute's callbacks still run.
     */
    private void logResponseSource(ResponseBody responseBody) {
        try {
            if (responseBody != null && responseBody.source() != null) {
                AppLogger.logDebug("   (Execute Response: "+responseBody.source().toString()+" )");
            }
        }
        catch (Exception ex){
            AppLogger.logDebug("exception decoding execute response: "+ex.getMessage());
        }
    }

    /**
     * Returns null instead of throwing when reading or decoding fails, after logging and a
     * Crashlytics record. fetchIdentity treats null as an invalid response.
     */
    private DeviceIdentity decodeIdentity(ResponseBody data) {
        DeviceIdentity identity = null;
        try {
            identity = DeviceIdentity.ADAPTER.decode(data.bytes());
        } catch (Exception e) {
            String msg = "DecodeIdentity Exception:" + e.getMessage();
            AppLogger.logError(msg);
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(new Exception(msg));
        }
        return identity;
    }

    /**
     * Same null-on-failure rule, which fetchIdentityStatusIfConnected reports as an invalid
     * response.
     */
    private DeviceIdentityStatus decodeDeviceIdentityStatus(ResponseBody data) {
        DeviceIdentityStatus deviceIdentityStatus = null;
        try {
            deviceIdentityStatus = DeviceIdentityStatus.ADAPTER.decode(data.bytes());
        } catch (Exception e) {
            String msg = "Decode DeviceIdentityStatus  Exception:" + e.getMessage();
            AppLogger.logError(msg);
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(new Exception(msg));
        }
        return deviceIdentityStatus;
    }

    /**
     * Same null-on-failure rule. keepAlive treats a null result as alive rather than invalid.
     */
    private KeepAlive decodeKeepAlive(ResponseBody data) {
        KeepAlive keepAlive = null;
        try {
            keepAlive = KeepAlive.ADAPTER.decode(data.bytes());
        } catch (Exception e) {
            String msg = "Decode Keep Alive  Exception:" + e.getMessage();
            AppLogger.logError(msg);
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(new Exception(msg));
        }
        return keepAlive;
    }

    /**
     * Same null-on-failure rule, which fetchWifiSurvey turns into onFailure.
     */
    private WifiSurvey decodeWifiSurvey(ResponseBody data) {
        WifiSurvey wifiSurvey = null;
        try {
            wifiSurvey = WifiSurvey.ADAPTER.decode(data.bytes());
        } catch (Exception e) {
            String msg = "DecodeWifiSurvey Exception:" + e.getMessage();
            AppLogger.logError(msg);
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(new Exception(msg));
        }
        return wifiSurvey;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public String getBaseUrl() {
        // Never returns empty or null.
        return TextUtils.isEmpty(baseUrl) ? "/" : baseUrl;
    }


    /**
     * onHttpError receives non-2xx codes, onInvalidResponse a 2xx with a missing or undecodable
     * body, and onError a transport failure that was not cancelled.
     */
    public interface BaseCallback {
        void onHttpError(int code);
        void onInvalidResponse();
        void onError(Throwable t);
    }

    /**
     * false means the device was not reached, answered 400 or reported another serial.
     */
    public interface KeepAliveCallback {
        void onKeepAliveResult(boolean isAlive);
    }

    /**
     * onIdentityStatus receives either a freshly decoded identity and status pair or one built
     * from the two caches.
     */
    public interface IdentityStatusCallback extends BaseCallback {
        void onIdentityStatus(IdentityStatus identityStatus);

        void onIpAddressChanged(String ipAddress);
    }

    /**
     * Exactly one outcome is chosen per status: missing when the serial differs from the session,
     * invalid when ActivationStatus rejects it, otherwise ready.
     */
    public interface StatusCallback extends BaseCallback {
        void onStatusReady(Status2 status);

        void onStatusMissing(Status2 status);

        void onStatusInvalid(Status2 status);
    }

    /**
     * Outcomes follow the same serial-then-validation order as StatusCallback, with the mismatch
     * case for a failed validation.
     */
    public interface IdentityCallback extends BaseCallback {
        void onIdentityReady(DeviceIdentity identity);

        void onIdentityMissing(DeviceIdentity identity);

        void onIdentityMismatch(DeviceIdentity identity);
    }

    /**
     * No reason is passed with a failure. A bad code, a missing body, a failed collection and a
     * transport failure all call onFailure.
     */
    public interface PortiaLogsCallback {
        void onSuccess();

        void onFailure();
    }

    /**
     * onSuccess always receives a non-null decoded survey.
     */
    public interface WifiSurveyCallback {
        void onSuccess(WifiSurvey wifiSurvey);

        void onFailure();
    }

    /**
     * Success means only that the device returned a 2xx; the response body is never decoded.
     */
    public interface ExecuteCallback {
        void onSuccess();

        void onFailure();
    }

    /**
     * onSuccess returns the same firmware list the caller passed to prepareUpload.
     */
    public interface PrepareCallback {
        void onSuccess(List<FirmwareVersionInfo> firmwares);

        void onFailure();
    }

    /**
     * onHttpError arrives only after any 429 retries are spent, and onError only after every retry
     * has failed at the transport level.
     */
    public interface CommunicationStatusCallback extends BaseCallback { void onCommunicationStatus(Communication communication);}
}
