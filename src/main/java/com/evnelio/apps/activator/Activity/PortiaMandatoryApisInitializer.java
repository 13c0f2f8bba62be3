/*
 * Runs the mandatory device sync as a chain of steps: location upload, then monitoring details,
 * then date-and-time sync, then app-information upload. Each step starts from the previous step's
 * completion, and a separate translation upload runs beside the chain. startSync picks the mode
 * from the device version. For 4.15 and later, the caller's completion fires as soon as the chain
 * starts and the steps use extended retries. For older versions it fires only when finishSync runs
 * after the last step. The running flag blocks overlapping runs between startSync and finishSync,
 * and the step fields let cancelSteps cancel their requests before a new run.
 */
package com.evnelio.apps.activator.Activity;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.wire.StoredLanguage;

import app.device.Version;

import java.io.File;
import java.util.List;

import core.AppContext;

import activator.popup.DeviceIdentity;
import activator.popup.IdentityStatus;
import activator.popup.ActivationStatus;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import activator.connection.WifiUtils;

import app.activation.DateAndTimeHandler;
import app.activation.ServiceClient;

import com.evnelio.common.utils.AppLogger;

import helper.TranslationHelper;

import localization.LocaleProvider;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import translations.CommonSupportedLocales;
import translations.TranslationManagerKmm;

public class PortiaMandatoryApisInitializer {

    /**
     * Set in startSync and cleared only in finishSync; while it is true, further start calls
     * return without calling their completion.
     */
    private boolean running = false;
    /**
     * When set, the steps of a non-async run stop at their next entry, and startSync refuses to
     * start.
     */
    private boolean cancelled = false;

    /**
     * Together with the major constant below, this sets the threshold version 4.15 for async mode,
     * which isAsyncApiVersion compares against.
     */
    private static final int PORTIA_SYNC_REQUIRED_MINOR = 15;
    private static final int PORTIA_SYNC_REQUIRED_MAJOR = 4;

    /**
     * The step handlers of the current run, kept so cancelSteps can reach their pending requests;
     * each is replaced when its step starts.
     */
    private MonitoringDetailsHandler monitoringHandler = null;
    private UpdatePortiaLocation locationUpdater = null;
    private UpdatePortiaWithSetAppInformation settingsUpdater = null;
    private DateAndTimeHandler appsSyncer = null;

    /**
     * True when major is above 4, or major is 4 and minor is 15 or more: 4.15 and 5.0 qualify,
     * 4.14 does not, and an unknown (null) version counts as not async.
     */
    private static boolean isAsyncApiVersion(){
        final Version version = DeviceIdentity.getPortiaVersion();
        return version != null && (version.major > PORTIA_SYNC_REQUIRED_MAJOR
                || version.major == PORTIA_SYNC_REQUIRED_MAJOR && version.minor >= PORTIA_SYNC_REQUIRED_MINOR);
    }

    /**
     * Cancels and drops every handler left from an earlier run, so a new chain never shares
     * handlers with an old one.
     */
    private void cancelSteps() {
        if (appsSyncer != null) {
            appsSyncer.cancelPending();
            appsSyncer = null;
        }

        if (monitoringHandler != null) {
            monitoringHandler.cancelPending();
            monitoringHandler = null;
        }

        if (locationUpdater != null) {
            locationUpdater.cancel();
            locationUpdater = null;
        }

        if (settingsUpdater != null) {
            settingsUpdater.cancelPendingRequest();
            settingsUpdater = null;
        }
    }

    /**
     * The last link of the chain, reached from the settings step. In non-async mode, a set
     * cancelled flag makes it return at once.
     */
    private void finishSync(final boolean isAsync, long started, Completion completion) {
        if (!isAsync && cancelled) {
            return;
        }

        // Whole seconds since the chain started, for example 12,800 ms logs 12. The translation
        // upload is not timed, because started is taken after that upload is launched.
        final long totalTimeInSeconds = (System.currentTimeMillis() - started) / 1000;
        AppLogger.logDebug("PortiaMandatoryApisInitializer: Total time: " + totalTimeInSeconds + " seconds");

        final Bundle props = new Bundle();
        props.putLong("time", totalTimeInSeconds);
        FirebaseAnalytics.getInstance(AppContext.getInstance().getContext()).logEvent("Portia_Sync_Apis_Finished", props);

        running = false;

        // in async mode the caller was already notified when the sync started
        if (!isAsync && completion != null) {
            completion.onComplete();
        }
    }

    /**
     * Tells callers whether a chain is between startSync and finishSync.
     */
    public boolean isRunning(){
        return running;
    }

    /**
     * Fourth step: uploads the app information with the session id, then finishes the sync
     * whatever the upload's outcome.
     */
    private void runSettingsStep(final boolean isAsync, final String sessionId, final long started, final Completion completion) {
        if (!isAsync && cancelled)
            return;

        settingsUpdater = new UpdatePortiaWithSetAppInformation();
        settingsUpdater.uploadSetAppInfo(sessionId, new UpdatePortiaWithSetAppInformation.Completion() {
            @Override
            public void onFinished() {
                finishSync(isAsync, started, completion);
            }
        });
    }

    /**
     * Third step: runs the date-and-time handler, with extended retries in async mode, and moves
     * on to the settings step when the handler reports done.
     */
    private void runAppsStep(final boolean isAsync, final String sessionId, final long started, final Completion completion) {
        if (!isAsync && cancelled)
            return;

        appsSyncer = new DateAndTimeHandler();
        appsSyncer.setExtendedRetries(isAsync);
        appsSyncer.updateDateAndTimeIfNecessary(new DateAndTimeHandler.DoneCallback() {
            @Override
            public void onDone() {
                runSettingsStep(isAsync, sessionId, started, completion);
            }
        });
    }

    /**
     * Second step: monitoring details are sent only after activation. Otherwise the handler
     * completes at once, so the chain still advances.
     */
    private void runMonitoringStep(final boolean isAsync, final boolean isAfterActivation, final String sessionId, final long started, final Completion completion) {
        if (!isAsync && cancelled)
            return;

        monitoringHandler = new MonitoringDetailsHandler();
        monitoringHandler.setAfterActivation(isAfterActivation);
        monitoringHandler.setExtendedRetries(isAsync);
        monitoringHandler.start(new MonitoringDetailsHandler.Completion() {
            @Override
            public void onComplete() {
               runAppsStep(isAsync, sessionId, started, completion);
            }
        });
    }

    /**
     * Skips when the version is unknown, or when it is exactly 4.19 with a build from 500 to 521.
     * Because && binds tighter than ||, the test reads as null OR (4.19 AND build in range):
     * 4.19.510 skips, while 4.19.522 and 4.20.510 do not.
     */
    private boolean shouldSkipUpload() {
        final Version version = DeviceIdentity.getPortiaVersion();

        final boolean shouldSkip = version == null
                || ( version.major == 4 && version.minor == 19 ) &&
                   ( version.build >= 500 && version.build <= 521 );

        AppLogger.logDebug("shouldSkipUploadPortiaTranslations: Skipping upload on version:" + version);

        WifiUtils.reportCrashWithFrame("Skipping Portia Translation upload",
                "Skipping Portia Translation upload",
                "Skipping Portia Translation upload",
                "Skipping Portia Translation upload");

        return shouldSkip;
    }

    /**
     * Uploads the app's translation bundle for the current locale when the device's stored copy
     * for that language is out of date. It runs fire-and-forget, never affects the chain or its
     * completion, and only logs its result.
     */
    private void uploadTranslations(final IdentityStatus identityStatus) {

        // A missing identityStatus, activation state, raw status or language state each ends the
        // method without an upload.
        if (identityStatus == null) {
            return;
        }

        final ActivationStatus activationStatus = identityStatus.activationState;
        if (activationStatus == null || activationStatus.getRawStatus() == null) {
            return;
        }

        if (identityStatus.activationState.getRawStatus().languageState == null) {
            return;
        }

        if (shouldSkipUpload()) {
            return;
        }

        final CommonSupportedLocales locale = TranslationManagerKmm.INSTANCE.getLocale();
        if (locale == null) {
            return;
        }

        List<StoredLanguage> languages = identityStatus.activationState.getRawStatus().languageState.languages;
        if(languages == null || languages.isEmpty()){
            return;
        }

        // Each language stored on the device is compared with the app locale; at most the matching
        // one is uploaded.
        for ( StoredLanguage language : languages) {

            // A malformed entry ends the whole method, so languages after it are not checked.
            if (language == null
                    || language.key == null || language.key.isEmpty()
                    || language.version == null) {
                return;
            }

            // Hyphens in the device key become underscores before a case-insensitive compare, so
            // the key en-US becomes en_US, which matches en_US or en_us.
            if ( language.key.replace("-", "_").equalsIgnoreCase(locale.getValue()) ) {

                // The device's stored version, formatted as major.minor.build (for example 1.2.3),
                // decides whether an upload is needed.
                final String version = language.version.major + "." + language.version.minor + "." + language.version.build;

                final TranslationManagerKmm translationManager = TranslationManagerKmm.INSTANCE;

                if (!translationManager.isPortiaTranslationsUpToDate(locale, version)) {
                    // The version sent with the upload is that of the app's local translation
                    // file, not the device version built above.
                    String fileTranslationVersion = translationManager.getVersionForPortiaFileTranslations(locale);

                    File file;
                    // Building the File can fail, for example with a NullPointerException for a
                    // null path, which ends the method without an upload.
                    try {
                        file = new File(translationManager.getUrlForPortiaFileTranslations(locale));

                    } catch (Exception e) {
                        TranslationHelper.logger.d("uploadPortiaTranslation", "file not found for " + locale.getValue());
                        AppLogger.logError("uploadPortiaTranslation exception: " + e.getMessage());
                        return;
                    }

                    RequestBody body = RequestBody.create(file, MediaType.parse("tar.gz"));

                    AppLogger.logDebug("uploadPortiaTranslation: starting to upload " + language.key);

                    // The uploaded file name is the locale value plus .tar.gz.
                    ServiceClient.getInstance().getPrimaryApi().uploadTranslations(locale.getValue() + ".tar.gz",
                            locale.getValue(),
                            fileTranslationVersion,
                            body).enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            // Success and failure are only logged and counted in analytics; no
                            // retry follows.
                            if (response.isSuccessful()) {
                                AppLogger.logDebug("uploadPortiaTranslation: upload succeeded for " + locale.getValue());
                                FirebaseAnalytics.getInstance(AppContext.getInstance().getContext()).logEvent("Upload_Portia_Translations_Succeeded", new Bundle());
                            } else {
                                AppLogger.logDebug("uploadPortiaTranslation: Upload Unsuccessful, for " + locale.getValue());
                                TranslationHelper.logger.d("uploadPortiaTranslation", "Upload Unsuccessful. " + locale.getValue() + " " + response.message());
                                FirebaseAnalytics.getInstance(AppContext.getInstance().getContext()).logEvent("Upload_Portia_Translations_Failed", new Bundle());
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            AppLogger.logDebug("uploadPortiaTranslation: Upload Unsuccessful. " + t.getMessage());
                            TranslationHelper.logger.d("uploadPortiaTranslation", "Upload Unsuccessful. " + locale.getValue() + " " + t.getMessage());
                        }
                    });
                }

            }

        } // for - languages

    }

    public interface Completion {
        void onComplete();
    }

    /**
     * Entry point that never skips; it is synchronized like startSync, so the running check and
     * the setting of running cannot interleave.
     */
    public synchronized void start(final IdentityStatus identityStatus, final String sessionId, final Completion completion) {
        startSync(identityStatus, false, sessionId, completion);
    }

    /**
     * The guards run in order. The running and cancelled checks return without calling completion,
     * while the skipped, view-only and no-inverter checks call it at once.
     */
    public synchronized void startSync(final IdentityStatus identityStatus, final boolean skipped, final String sessionId, final Completion completion) {

        if (running) {
            AppLogger.logDebug("PortiaMandatoryApisInitializer: won't start.. already running");
            return;
        }

        if (cancelled) {
            AppLogger.logDebug("PortiaMandatoryApisInitializer: won't start.. cancelled");
            return;
        }

        if (skipped) {
            AppLogger.logDebug("PortiaMandatoryApisInitializer: skipping.");

            if (completion != null)
                completion.onComplete();

            return;
        }

        if (LocaleProvider.getInstance().isViewOnly()) {
            AppLogger.logDebug("PortiaMandatoryApisInitializer: skipping in view only mode.");

            if (completion != null)
                completion.onComplete();

            return;
        }

        if (!WifiUtils.isConnectedToInverterNetwork()) {
            AppLogger.logDebug("PortiaMandatoryApisInitializer: skipping since not connected to inverter wifi");

            if (completion != null)
                completion.onComplete();

            return;
        }

        AppLogger.logDebug("PortiaMandatoryApisInitializer: starting");

        // Clears the handlers of any earlier run before this one marks itself running.
        cancelSteps();

        running = true;

        // The device counts as activated only when its identity exists and is_activated is true; a
        // null flag means not activated. When identityStatus is non-null, its deviceState is read
        // directly.
        final boolean isAfterActivation = identityStatus != null && identityStatus.deviceState.getIdentity() != null
                && Boolean.TRUE.equals(identityStatus.deviceState.getIdentity().is_activated);
        final boolean isAsync = isAsyncApiVersion();
        AppLogger.logDebug("PortiaMandatoryApisInitializer: using a-synchronized api calls: " + isAsync);

        FirebaseAnalytics.getInstance(AppContext.getInstance().getContext()).logEvent("Portia_Sync_Apis_Started", new Bundle());

        // Launched before the chain and independent of it; the chain does not wait for this
        // upload.
        uploadTranslations(identityStatus);

        final long started = System.currentTimeMillis();

        // First step. A step that skips calls its completion synchronously, so part of the chain
        // can run before startSync reaches the async notification below.
        locationUpdater = new UpdatePortiaLocation();
        locationUpdater.setExtendedRetries(isAsync);
        locationUpdater.updateLocation(new UpdatePortiaLocation.Completion() {
            @Override
            public void onComplete() {
                runMonitoringStep(isAsync, isAfterActivation, sessionId, started, completion);
            }
        });

        // in async mode the caller is released right away while the steps keep running
        if (isAsync && completion != null) {
            AppLogger.logDebug("PortiaMandatoryApisInitializer: Portia version >= " + PORTIA_SYNC_REQUIRED_MAJOR + "." + PORTIA_SYNC_REQUIRED_MINOR + " -> using a-synchronized api calls. call onFinished immediately");

            completion.onComplete();
        }
    }
}
