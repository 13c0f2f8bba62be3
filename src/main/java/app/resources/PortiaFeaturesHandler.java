/*
 * Decides whether the device should start or resume the installation wizard, and pushes the
 * wizard's enabled flag to the device as a protobuf Features message. startWizardCheck gates on
 * the device's Portia version and on an earlier run, asks InstallationWizardConditions for the
 * flag, and then calls updateFeatures, which builds the request and posts it through
 * ServiceClient. A failed or unsuccessful response goes through scheduleRetry, which calls
 * updateFeatures again after 700 ms until the attempt number passes the maximum, and then tells
 * the listener to give up. The wizardSet flag and the current call are instance state shared
 * across these calls.
 */
package app.resources;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.evnelio.common.utils.AppLogger;
import com.evnelio.kmmsharedmodule.installationWizardConditions.InstallationWizardConditions;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import app.activation.ServiceClient;
import app.activation.SetAppSession;
import app.cert.Status2;
import activator.connection.WifiUtils;
import core.AppContext;
import app.device.Version;
import localization.LocaleProvider;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import activator.popup.ActivationStatus;
import activator.popup.DeviceIdentity;
import attributes.proto.BoolValue;
import app.wire.Features;
import app.wire.IwsState;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PortiaFeaturesHandler {

    /**
     * Result of getCurrentFeatureState; NONE covers every case that is neither START nor RESUME.
     */
    public enum FeatureState {
        NONE,
        START,
        RESUME
    }

    /**
     * Set once a check has run or been skipped; after that, startWizardCheck sends no request.
     */
    private boolean wizardSet = false;
    /**
     * Holds the latest posted request so that a new updateFeatures call can cancel the one before
     * it.
     */
    private Call<ResponseBody> featuresCall;
    private ScheduledExecutorService scheduler;

    /**
     * Callbacks for the end of a check: onSuccess after a successful response, and onGiveUp when
     * retries run out or the check is skipped.
     */
    public interface UpdateListener {
        void onSuccess();
        void onGiveUp();
    }

    /**
     * Returns null instead of throwing when the body cannot be read or decoded, including a null
     * body, after logging and recording the error.
     */
    private static Features decodeFeatures(ResponseBody response) {
        Features features = null;
        try {
            features = Features.ADAPTER.decode(response.bytes());
        } catch (Exception ex) {
            String errorMsg = "DecodeFeatures Exception:" + ex.getMessage();
            AppLogger.logError(errorMsg);
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(new Exception(errorMsg));
        }
        return features;
    }

    /**
     * Reads the last status stored in ActivationStatus. Every Boolean on the path must be non-null
     * and true, and a null anywhere counts as false. With iws enabled, required wins over
     * inProgress, so both being true gives START. Neither being true gives NONE, as does an
     * unsupported Portia version.
     */
    public static FeatureState getCurrentFeatureState() {
        Status2 currentStatus = ActivationStatus.currentStatus;
        if (isPortiaSupported()) {
            if (currentStatus != null && currentStatus.features != null) {
                if (currentStatus.features.iws != null &&
                        currentStatus.features.iws.configs != null &&
                        currentStatus.features.iws.configs.iwsEnabled != null &&
                        currentStatus.features.iws.configs.iwsEnabled.value != null &&
                        currentStatus.features.iws.configs.iwsEnabled.value) {
                    if (currentStatus.features.iws.status != null) {
                        if (currentStatus.features.iws.status.required != null && currentStatus.features.iws.status.required.value != null && currentStatus.features.iws.status.required.value) {
                            return FeatureState.START;
                        } else if (currentStatus.features.iws.status.inProgress != null && currentStatus.features.iws.status.inProgress.value != null && currentStatus.features.iws.status.inProgress.value) {
                            return FeatureState.RESUME;
                        }
                    }
                }
            }
        }
        return FeatureState.NONE;
    }

    /**
     * Any major above 4 passes; with major 4 the minor must be at least 14, so 4.14, 5.2 and
     * 5.20 pass but 4.13 fails.
     */
    private static boolean isPortiaSupported() {
        Version version = DeviceIdentity.getPortiaVersion();
        return (version != null)
                && ((version.major > 4)
                || (version.major == 4 && version.minor >= 14));
    }

    public static boolean hasFeatureState() {
        return getCurrentFeatureState() != FeatureState.NONE;
    }


    /**
     * Writes the state under key IWS in the FEATURES preferences; apply stores it in memory at
     * once and writes it to disk asynchronously.
     */
    public static void saveInstallationWizardState(String state) {
        AppLogger.logDebug("PortiaFeaturesHandler: UpdateIws: ");
        Context context = AppContext.getInstance().getContext();
        SharedPreferences sharedPref = context.getSharedPreferences("FEATURES", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("IWS", state);
        editor.apply();
    }

    static Features parseResponse(ResponseBody response) {
        return decodeFeatures(response);
    }

    /**
     * Static bridge that the anonymous callback uses to reach the private retry method of the
     * given instance.
     */
    static void retryFeatureUpdate(PortiaFeaturesHandler uf, int retries, int maxRetry, UpdateListener listener, boolean enabled, String message) {
        uf.scheduleRetry(retries, maxRetry, listener, enabled, message);
    }

    private void scheduleRetry(final int retries, final int maxRetry, final UpdateListener listener, final boolean enabled, String message) {
        // Traced with startWizardCheck's values 1 and 3: attempts 1, 2 and 3 each schedule the
        // next one. When attempt 4 fails, retries is 4, which is above 3, so up to four requests
        // are sent before onGiveUp.
        if (retries > maxRetry) {
            logError("PortiaFeaturesHandler: failure, giving up: " + message);
            if (listener != null) {
                listener.onGiveUp();
            }
        } else {
            logError("PortiaFeaturesHandler: updateFeatures failure: " + message);
            scheduler = Executors.newSingleThreadScheduledExecutor();
            scheduler.schedule(new Runnable() {
                @Override
                public void run() {
                    AppLogger.logError("PortiaFeaturesHandler: updateFeatures retry number: " + (retries + 1));
                    updateFeatures(enabled, retries + 1, maxRetry, listener);
                }
            }, 700, TimeUnit.MILLISECONDS);
            // Shutting down right after scheduling does not drop the delayed task under the
            // executor's default policy, so the retry still runs after 700 ms and the thread then
            // ends.
            scheduler.shutdown();
        }
    }

    /**
     * Used when no request is sent; the listener hears onGiveUp, not onSuccess.
     */
    private void markWizardDone(UpdateListener listener) {
        wizardSet = true;
        if (listener != null) {
            listener.onGiveUp();
        }
    }

    private void logError(String message) {
        AppLogger.logError(message);
        FirebaseCrashlytics.getInstance().recordException(new Exception(message));
    }


    public void startWizardCheck(ActivationStatus.StatusSnapshot snapshot, UpdateListener listener) {
        // A second call on the same instance ends here, even while the first request is still in
        // flight.
        if (wizardSet) {
            markWizardDone(listener);
            return;
        }

        if (!isPortiaSupported()) {
            AppLogger.logDebug("PortiaFeaturesHandler: Portia version not supported");
            markWizardDone(listener);
            return;
        }

        // Whether the installation wizard is enabled depends on locale, account, user and device
        String currentLocale = LocaleProvider.getInstance().getCurrentLocale(AppContext.getInstance().getContext());
        SharedPreferences userDetailsSharedPreferences = AppContext.getInstance().getContext().getSharedPreferences("sp_user_details", Context.MODE_PRIVATE);
        // The account id falls back to 0 when the preference is missing.
        long accountId = userDetailsSharedPreferences.getLong("USER_DETAILS_ACCOUNT_ID",0);
        String userId = LocaleProvider.getInstance().getUserEmail(AppContext.getInstance().getContext());
        String portiaVersion = DeviceIdentity.getPortiaVersionString();
        String partNumber = SetAppSession.getInstance().getPartNumber();
        InstallationWizardConditions wizard = new InstallationWizardConditions();

        boolean setWizard = wizard.isEnabled(currentLocale, portiaVersion, accountId, userId,partNumber);
        // Set before the request, so a failed update is not restarted by another check on this
        // instance.
        wizardSet = true;
        // Starts at attempt 1 with a maximum of 3.
        updateFeatures(setWizard, 1, 3, listener);
    }

    /**
     * retries is the number of the current attempt and maxRetry is the limit checked in
     * scheduleRetry. enabled is the flag sent to the device, and it also decides whether analytics
     * events are logged.
     */
    public void updateFeatures(final boolean enabled, final int retries, final int maxRetry, final UpdateListener listener) {
        try {
            AppLogger.logDebug("PortiaFeaturesHandler: calling updateFeatures..");
            IwsState.IwsConfigs iwsConfigs = new IwsState.IwsConfigs.IwsConfigsBuilder()
                    .setIwsEnabled(WifiUtils.toBooleanPair(enabled))
                    .build();
            IwsState iwsState = new IwsState.IwsStateBuilder()
                    .setConfigs(iwsConfigs)
                    .build();

            // This BoolValue is always true regardless of enabled; only the iws config carries the
            // flag.
            BoolValue boolValue = new BoolValue.BoolValueBuilder()
                    .setValue(true)
                    .build();
            Features features = new Features.FeaturesBuilder()
                    .setIws(iwsState)
                    .setBoolValue(boolValue)
                    .build();
            byte[] encode = Features.ADAPTER.encode(features);
            RequestBody requestBody = RequestBody.create(encode, MediaType.parse("application/x-protobuf"));

            // Cancelling the previous call makes its onFailure see isCanceled and skip the retry,
            // so a superseded request does not start a second retry chain.
            if (featuresCall != null) {
                featuresCall.cancel();
            }

            featuresCall = ServiceClient.getInstance().getPrimaryApi().postFeatures(requestBody);
            featuresCall.enqueue(new Callback<ResponseBody>() {

                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // Success is decided by HTTP status alone; the decoded body is only logged and
                    // may be null.
                    if (response.isSuccessful()) {
                        if (enabled) {
                            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(AppContext.getInstance().getContext());
                            mFirebaseAnalytics.logEvent("Installation_Wizard_Set_Success", null);
                        }
                        AppLogger.logDebug("PortiaFeaturesHandler: updateFeatures Successful.");
                        final Features featuresResponse = parseResponse(response.body());
                        AppLogger.logDebug("response: " + featuresResponse);
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    } else {
                        AppLogger.logDebug("PortiaFeaturesHandler: updateFeatures not successful: " + response.message());
                        // A non-success status retries without logging the failure analytics
                        // event.
                        PortiaFeaturesHandler.retryFeatureUpdate(PortiaFeaturesHandler.this, retries, maxRetry, listener, enabled, response.message());
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Cancelled calls end silently, with no retry and no listener callback.
                    if (!call.isCanceled()) {
                        if (enabled) {
                            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(AppContext.getInstance().getContext());
                            mFirebaseAnalytics.logEvent("Installation_Wizard_Set_Failure", null);
                        }
                        PortiaFeaturesHandler.retryFeatureUpdate(PortiaFeaturesHandler.this, retries, maxRetry, listener, enabled, t.getMessage());
                    }
                }
            });
        } catch (Exception exception) {
            if (enabled) {
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(AppContext.getInstance().getContext());
                mFirebaseAnalytics.logEvent("Installation_Wizard_Set_Failure", null);
            }
            exception.printStackTrace();
            // Errors while building, encoding or enqueuing the request count as a failed attempt
            // and share the same retry limit.
            scheduleRetry(retries, maxRetry, listener, enabled, exception.getMessage());
        }
    }
}
