/*
 * Runs the firmware sync screen that comes before scanning for inverters. onCreate reads the
 * intent extras and may skip straight to scanning after a recent successful update; otherwise it
 * starts the background syncs and a FirmwareDownloadManager, whose callbacks report progress,
 * state, size prompts, failures and readiness. When the sync is ready, the mapping is loaded, then
 * the country table codes are synced and the auth token is refreshed before the scan or search
 * screen opens. In manual-sync runs the screen instead finishes or offers a retry dialog. The
 * manualSync and allowActivating fields, set once in onCreate, steer every callback, and the
 * inherited ready flag stops a failure from being handled twice.
 */
package com.evnelio.apps.activator.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.evnelio.apps.activator.InverterActivator;
import com.evnelio.apps.activator.UpdateFirmwareBase;
import com.evnelio.apps.activator.Views.ProcessUpdateTopView;
import com.evnelio.common.utils.AppLogger;
import com.evnelio.csip.CsipController;
import com.evnelio.kmmsharedmodule.countryTableCode.CountryTableCodeManager;
import com.evnelio.kmmsharedmodule.countryTableCode.SyncErrors;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import activator.dialogs.MessageDialog;

import app.activation.AuthManager;
import app.activation.MappingManager;
import app.activation.ViewIds;

import api.TranslationsApiClient;
import api2.ApiClient;
import activator.connection.NetworkBinder;
import app.activator.ActivatorPrefs;
import core.AppContext;
import localization.LocaleProvider;
import localization.MessageDisplay;
import localization.SessionManager;
import localization.TranslationManager;

import app.resources.ActivatorManager;
import app.resources.CurrentLocationManager;
import app.resources.MinAppVersionChecker;
import app.resources.RemoteConfigSync;
import app.resources.ResourceIdsPrimary;
import app.resources.ResourceIdsSecondary;

import translations.CommonSupportedLocales;
import translations.TranslationManagerKmm;

public class FetchingFirmwareActivity extends SetAppBaseActivity implements FirmwareDownloadManager.DownloadCallback {

    /**
     * Created by startFirmwareSync and replaced on each retry; cancelled on destroy and on either
     * skip path, and used again by the size dialog's Update Now action.
     */
    private FirmwareDownloadManager firmwareSync;

    /**
     * Taken from the BlackListedFirmwareFailureActivity.EXTRA_FAILURE_TYPE extra. When true, the
     * skip options are disabled, the download manager starts in activation mode, and the result
     * after auth goes to handleSyncResult instead of the scan screen.
     */
    private boolean allowActivating = false;
    private ProcessUpdateTopView progressView;

    /**
     * Taken from the MANUAL_SYNC extra, false when absent. When true, results go to
     * handleManualSyncResult and failures show the retry dialog instead of opening a failure
     * screen.
     */
    private boolean manualSync = false;

    @Override
    public void onBackPressed() {
        // disable back button
    }


    @Override
    protected String getScreenName() {
        return "Fetching Firmware";
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceIdsSecondary.activity_fetching_firmware);

        getMenuController().hideOptionalMenuItems();

        Intent intent = getIntent();

        if (intent != null) {
            // Both extras default to false, so a plain launch runs an automatic, non-activation
            // sync.
            manualSync = intent.getBooleanExtra("MANUAL_SYNC", false);
            if (intent.hasExtra(BlackListedFirmwareFailureActivity.EXTRA_FAILURE_TYPE))
                allowActivating = intent.getBooleanExtra(BlackListedFirmwareFailureActivity.EXTRA_FAILURE_TYPE, false);
        }

        // Skipping is possible only for automatic, non-activation runs with a valid device map on
        // disk and a valid JWT, when suppressFinish is false and ActivatorPrefs.isUpdateBlocked()
        // is true. When possible, the toolbar gets a Skip action.
        boolean canSkipOnRecentUpdate = !manualSync &&
                !allowActivating &&
                CountryTableCodeManager.Companion.isDevicesMapOnDiskValid() &&
                AuthManager.hasValidJwt() &&
                !suppressFinish
                && ActivatorPrefs.isUpdateBlocked();

        // An automatic skip also needs wasUpdatedRecently. For example, a complete update 3 hours
        // ago skips at once, while one 30 hours ago only shows the Skip action.
        boolean skipOnRecentUpdate = !manualSync && canSkipOnRecentUpdate && wasUpdatedRecently();

        //If the last firmware update was successful no need to sync every time.
        if (skipOnRecentUpdate) {
            // Returning here leaves progressView unassigned and starts no download, so
            // skipOnRecentUpdate must start the background syncs itself.
            skipOnRecentUpdate();
            return;
        }

        if (canSkipOnRecentUpdate) {
            TextView skipText = toolbar.findViewById(ViewIds.toolbar_action_text);
            skipText.setText(TranslationManager.getInstance().translate("API_Activator_Skip"));
            skipText.setVisibility(View.VISIBLE);
            skipText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    skipFirmwareSync();
                }
            });
        }

        // Must be assigned before showSyncingProgress, which dereferences it without a null check.
        progressView = (ProcessUpdateTopView) findViewById(ResourceIdsPrimary.process_update_top_view);

        checkLocation = false;
        // Order matters: the progress view is reset and titled first, then the download starts,
        // and its callbacks update the same view.
        showSyncingProgress();
        startBackgroundSyncs();
        startFirmwareSync();
    }

    /**
     * Clears the environment first, so a failed fetch leaves it null. On a new single-thread
     * executor, it builds a version page URL by swapping the API path segment of the base URL,
     * reads the page line by line, and skips empty and "<br>" lines. The kept lines are joined
     * with commas and stored as a Crashlytics key, and any line containing "environment:" sets the
     * environment.
     */
    private void fetchEnvironmentInformation() {
        Executor executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                ActivatorManager.getInstance().setEnvironment(null);

                final String RESOURCE_PATH = "evnelio-apigw/api/";
                final String REPLACEMENT_PATH = "evnelio-web/p/version";
                // If the base URL does not contain RESOURCE_PATH, replace returns it unchanged and
                // that URL is requested.
                String url = ApiClient.getInstance().baseUrl.replace(RESOURCE_PATH, REPLACEMENT_PATH);
                StringBuilder builder = new StringBuilder();
                InputStream in = null;
                try {
                    URL obj = new URL(url);
                    HttpURLConnection con = (HttpURLConnection) obj.openConnection();
                    con.setRequestMethod("GET");
                    in = con.getInputStream();
                    InputStreamReader inputStream = new InputStreamReader(in);
                    BufferedReader bufferedReader = new BufferedReader(inputStream);
                    String line;
                    while ((line = bufferedReader.readLine()) != null) {
                        if (!TextUtils.isEmpty(line) && !line.equalsIgnoreCase("<br>")) {
                            // Each kept line gets a trailing comma, so the lines "a" and "b"
                            // become "a,b,".
                            builder.append(line).append(",");

                            if (line.toLowerCase().contains("environment:")) {
                                // Both sides are lowercased before the prefix is removed, so
                                // "Environment: Staging " becomes "staging". A later matching line
                                // overwrites an earlier one.
                                String env = line.toLowerCase().replace(("environment:").toLowerCase(), "").trim();
                                ActivatorManager.getInstance().setEnvironment(env);
                            }
                        }
                    }

                    String environmentInformation = builder.toString();
                    AppLogger.logDebug("       Environment Information: " + environmentInformation);
                    FirebaseCrashlytics.getInstance().setCustomKey("Environment Information", environmentInformation);
                } catch (Exception e) {
                    e.printStackTrace();
                    AppLogger.logDebug("addEnvironmentInformation failure: " + e.getMessage());
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        }
                        catch (Exception ex) { AppLogger.logDebug("addEnvironmentInformation Error closing InputStream: " + ex.getMessage()); }
                    }
                }
            }
        });
    }


    /**
     * Success requires both a null error and an empty missingFiles, which must not be null.
     * Success still depends on the mapping loading: if it loads the screen finishes, otherwise the
     * retry dialog appears.
     */
    private void handleManualSyncResult(UpdateFirmwareBase.FirmwareUpdateError error, Set<String> missingFiles) {
        if (error == null && missingFiles.isEmpty()) {
            runOnFirmwareReady(new MappingManager.LoadCallback() {
                @Override
                public void onFailure() {
                    showManualSyncFailureDialog();
                }

                @Override
                public void onSuccess() {
                    finish();
                }
            });
        } else {
            // For error X and missing {a}, this logs "...Error: X,Missing Files: [a]".
            String message = "FetchingFirmwareActivity Manual Sync Failure: ";
            if (error != null) {
                message += "Error: " + error + ",";
            }

            if (!missingFiles.isEmpty()) {
                message += "Missing Files: " + missingFiles;
            }

            AppLogger.logError(message);

            showManualSyncFailureDialog();
        }
    }

    /**
     * Called once the download state reaches downloadingFiles; switches the bar from indeterminate
     * to determinate so onProgress values show.
     */
    private void showUpdatingVersionsProgress() {
        progressView.setTitle(TranslationManager.getInstance().translate("API_Activator_Fetching_FW_Updating_Firmware_Versions"));
        progressView.setProgressDescriptiveText(TranslationManager.getInstance().translate("API_Activator_Fetching_FW_Time_Estimate"));
        progressView.setIndeterminate(false);
    }

    /**
     * Resets the view before setting the titles, so leftover progress from an earlier state is
     * cleared.
     */
    private void showSyncingProgress() {
        progressView.reset();
        progressView.setTitle(TranslationManager.getInstance().translate("API_Activator_Fetching_FW_Sync"));
        progressView.setProgressDescriptiveText(TranslationManager.getInstance().translate("API_Activator_Fetching_FW_Time_Estimate"));
    }


    /**
     * Reached only in activation mode after auth. With no error, the Wi-Fi search is reopened so
     * the process restarts. Otherwise the failure screen opens with flags that allow activating
     * another inverter and keep activation mode, and overridePendingTransition(0,0) removes the
     * transition animation.
     */
    private void handleSyncResult(UpdateFirmwareBase.FirmwareUpdateError error) {
        if (error == null) {
            AppLogger.logDebug("Finished syncing with server, starting searching activity to restart the process (hopefully missing replacement files will be available now)");
            openSearchingWifi();
        } else {
            // could not sync, show error
            AppLogger.logDebug("Unable to sync with server to retrieve blacklist missing replacement firmwares, displaying the appropriate error screen");
            Intent updatingFirmwareFailureActivity = new Intent(this, UpdatingFirmwareFailureActivity.class);
            updatingFirmwareFailureActivity.putExtra(UpdateFirmwareBase.FirmwareUpdateError.getTag(), error);
            updatingFirmwareFailureActivity.putExtra("ALLOW_ACTIVATING_OTHER_INVERTER", true);
            updatingFirmwareFailureActivity.putExtra(BlackListedFirmwareFailureActivity.EXTRA_FAILURE_TYPE, true);
            launchIntentFinishing(updatingFirmwareFailureActivity);
            overridePendingTransition(0,0);
        }
    }

    /**
     * Posted through handler because it is called from download callbacks as well as UI code.
     * Retry restarts the sync on a new manager, and Continue finishes the screen.
     */
    private void showManualSyncFailureDialog() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                AppLogger.logDebug("FetchingFirmwareActivity: onManualSyncFailure Dialog Displayed");
                FirebaseAnalytics.getInstance(AppContext.getInstance().getContext()).logEvent("Manual_Fw_Sync_Fail_Dialog", new Bundle());
                MessageDialog.Builder builder = new MessageDialog.Builder(FetchingFirmwareActivity.this)
                        .setTitle(TranslationManager.getInstance().translate("API_Activator_Manual_Fw_Sync_Failure_Dialog_Title"))
                        .setBody(TranslationManager.getInstance().translate("API_Activator_Manual_Fw_Sync_Failure_Dialog_Body"))
                        .setPrimaryText(TranslationManager.getInstance().translate("API_Retry"))
                        .setSecondaryText(TranslationManager.getInstance().translate("API_Activator_Continue"))
                        .setPrimaryButton(this::onRetry)
                        .setSecondaryButton(this::onContinue);

                builder.show();
            }

            private void onRetry(MessageDialog dialog) {
                FirebaseAnalytics.getInstance(AppContext.getInstance().getContext()).logEvent("Manual_Fw_Sync_Fail_Dialog_Retry", new Bundle());
                AppLogger.logDebug("FetchingFirmwareActivity: onManualSyncFailure Dialog -> Retry");
                // ready must be cleared before restarting, because onMissingFiles and
                // onStateChanged ignore events while it is true.
                ready = false;
                startFirmwareSync();
                dialog.dismiss();
            }

            private void onContinue(MessageDialog dialog) {
                FirebaseAnalytics.getInstance(AppContext.getInstance().getContext()).logEvent("Manual_Fw_Sync_Fail_Dialog_Continue", new Bundle());
                AppLogger.logDebug("FetchingFirmwareActivity: onManualSyncFailure Dialog -> Continue");
                // Skips finish() if the screen is already finishing.
                if (!isFinishing()) {
                    finish();
                }
            }
        });
    }

    /**
     * Runs whatever the sync's SyncErrors contain, then refreshes the auth token. With a valid JWT
     * it continues; without one it reports GENERAL_ERROR if the refresh succeeded, or NO_INTERNET
     * if it failed. The firmware error captured here is used only in activation mode.
     */
    private void syncCountryTableCodes(final UpdateFirmwareBase.FirmwareUpdateError error) {
        CountryTableCodeManager manager = new CountryTableCodeManager();
        manager.sync(new CountryTableCodeManager.CountryTableCodeManagerInterface() {
            @Override
            public void onComplete(SyncErrors errors) {
                AuthManager.getInstance().updateAuthenticationToken(AuthManager.LoginSource.SETAPP, new AuthManager.TokenCallback() {
                    @Override
                    public void onSuccess() {
                        boolean hasJwt = AuthManager.hasValidJwt();
                        AppLogger.logDebug("updateAuthenticationToken onSuccess, hasValidJwt: " + hasJwt);

                        if (hasJwt) {
                            continueAfterAuth();
                        } else {
                            onMissingFiles(UpdateFirmwareBase.FirmwareUpdateError.GENERAL_ERROR);
                        }
                    }

                    @Override
                    public void onFailure(boolean hasJwt) {
                        AppLogger.logError("updateAuthenticationToken onFailure, hasValidJwt: " + hasJwt);
                        if (hasJwt) {
                            continueAfterAuth();
                        } else {
                            onMissingFiles(UpdateFirmwareBase.FirmwareUpdateError.NO_INTERNET);
                        }
                    }

                    private void continueAfterAuth() {
                        if (allowActivating) {
                            handleSyncResult(error);
                        } else {
                            openScanScreen();
                        }
                    }
                });
            }
        }, null);
    }


    // Starts the background syncs the activator relies on (locations, app versions, remote config, translations)
    private void startBackgroundSyncs() {
        NetworkBinder.getInstance().releaseBinding();
        CurrentLocationManager.getInstance().refreshLocation();
        MinAppVersionChecker.getInstance().fetchGlobalProperties();
        CsipController.INSTANCE.sync();
        RemoteConfigSync.getInstance().syncParams();
        // Runs on its own executor, so it returns at once and the translation syncs below are not
        // delayed.
        fetchEnvironmentInformation();

        // sync activator environment
        ActivatorPrefs.syncEnvironment();

        // translations sync
        String savedLang = LocaleProvider.getInstance().getLocale(FetchingFirmwareActivity.this);

        // The same saved locale string feeds both translation syncs; the KMM sync takes it
        // converted to a CommonSupportedLocales value.
        TranslationManagerKmm manager = TranslationManagerKmm.INSTANCE;
        TranslationsApiClient translationsApiClient = new TranslationsApiClient();
        CommonSupportedLocales locale = CommonSupportedLocales.Companion.stringToLocale(savedLang);
        manager.syncTranslations(translationsApiClient, locale, null);

        SessionManager.getInstance().syncTranslations(savedLang);
    }

    /**
     * True only when the last update was flagged complete, a timestamp exists, and less than 24
     * hours have passed. The window is 86,400,000 ms, which fits in an int. A complete update 1
     * hour ago (3,600,000 ms) returns true, and the missing-timestamp default of -1 returns false.
     */
    private boolean wasUpdatedRecently() {
        final int FW_UPDATE_WINDOW_MILLIS = 1000 * 60 * 60 * 24; //24h
        SharedPreferences settings = getSharedPreferences("ACTIVATOR_SHARED", MODE_PRIVATE);
        final long lastUpdateTimestamp = settings.getLong("LAST_FIRMWARE_UPDATE", -1);
        final boolean fwUpdateSuccess = settings.getBoolean("LAST_FIRMWARE_UPDATE_COMPLETE", false);
        return fwUpdateSuccess && lastUpdateTimestamp != -1 && System.currentTimeMillis() - lastUpdateTimestamp < FW_UPDATE_WINDOW_MILLIS;
    }

    /**
     * Loads the mapping and forwards its result to callback; a null callback is allowed and the
     * result is then dropped.
     */
    private void runOnFirmwareReady(final MappingManager.LoadCallback callback) {

        MappingManager.getInstance().loadMapping(new MappingManager.LoadCallback() {
                @Override
                public void onFailure() {
                    if (callback != null) {
                        callback.onFailure();
                    }
                }

                @Override
                public void onSuccess() {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }
            });
    }

    /**
     * Used for automatic syncs: the mapping must load before the country table and auth steps run.
     * If it fails, the failure screen opens with GENERAL_ERROR whatever the sync error was.
     */
    private void proceedAfterSyncFinish(final UpdateFirmwareBase.FirmwareUpdateError error) {
        runOnFirmwareReady(new MappingManager.LoadCallback() {
            @Override
            public void onSuccess() {
                syncCountryTableCodes(error);
            }

            @Override
            public void onFailure() {
                Intent intent = new Intent(FetchingFirmwareActivity.this, UpdatingFirmwareFailureActivity.class);
                intent.putExtra(UpdateFirmwareBase.FirmwareUpdateError.getTag(), UpdateFirmwareBase.FirmwareUpdateError.GENERAL_ERROR);
                launchIntentFinishing(intent);
            }
        });
    }

    /**
     * A new manager on each call, reporting back to this activity through the DownloadCallback
     * methods below.
     */
    private void startFirmwareSync() {
        firmwareSync = new FirmwareDownloadManager();
        firmwareSync.start(this, allowActivating);
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppLogger.logDebug("onStart " + FetchingFirmwareActivity.class.getSimpleName());
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the current download manager when the screen is destroyed; it is null if the
        // screen skipped before any sync started.
        if (firmwareSync != null) {
            firmwareSync.cancel();
        }
    }

    /**
     * The user's Skip action cancels the download and opens scanning directly, bypassing the
     * mapping, country table and auth steps.
     */
    public void skipFirmwareSync() {
        AppLogger.logDebug("FetchingFirmwareActivity: onSkipped");
        FirebaseAnalytics.getInstance(AppContext.getInstance().getContext()).logEvent("Firmware_Sync_Skipped", new Bundle());

        if (firmwareSync != null) {
            firmwareSync.cancel();
        }
        openScanScreen();
    }

    /**
     * Called from onCreate before startFirmwareSync, so firmwareSync is normally still null here.
     */
    public void skipOnRecentUpdate() {
        AppLogger.logDebug("FetchingFirmwareActivity: skipOnRecentUpdate");
        FirebaseAnalytics.getInstance(AppContext.getInstance().getContext()).logEvent("Firmware_Sync_Skipped_Automatically", new Bundle());

        //no other sync was started so start them
        startBackgroundSyncs();

        if (firmwareSync != null) {
            firmwareSync.cancel();
        }
        openScanScreen();
    }

    /**
     * The null check on progressView covers the early-skip path, where it was never assigned.
     */
    @Override
    public void onProgress(final int progress) {
        if (handler != null && !isFinishing()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (progressView != null) {
                        progressView.setProgressValue(progress);
                    }
                }
            });
        }
    }

    /**
     * Ignored once the screen is finishing. Manual runs go to the manual result handler; automatic
     * runs continue through the mapping and auth chain.
     */
    @Override
    public void onReady(UpdateFirmwareBase.FirmwareUpdateError error, Set<String> missingFiles) {
        if (!isFinishing()) {
            if (manualSync) {
                handleManualSyncResult(error, missingFiles);
            } else {
                AppLogger.logDebug("FetchingFirmwareActivity: onFirmwareSyncFinish");
                proceedAfterSyncFinish(error);
            }
        }
    }

    /**
     * Only the downloadingFiles state changes the UI, and not after a failure has set ready.
     */
    @Override
    public void onStateChanged(FirmwareDownloadManager.DownloadState state) {
        if (!isFinishing() && !ready) {
            if (state == FirmwareDownloadManager.DownloadState.downloadingFiles) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showUpdatingVersionsProgress();
                    }
                });
            }
        }
    }

    /**
     * Shows error code 27 as a long toast, then logs the user out from this screen.
     */
    @Override
    public void onForbidden() {
        if (!isFinishing()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    MessageDisplay.getInstance().showMessage(TranslationManager.getInstance().translate("API_ERROR_CODE_PREFIX.27"), Toast.LENGTH_LONG);
                    InverterActivator.getInstance().logout(FetchingFirmwareActivity.this);
                }
            });
        }
    }

    /**
     * Setting ready makes the first failure win, so later failures are ignored until Retry clears
     * it. If the JWT is invalid, a refresh is started without a callback.
     */
    @Override
    public void onMissingFiles(UpdateFirmwareBase.FirmwareUpdateError error) {
        if (!isFinishing() && !ready) {
            ready = true;
            AppLogger.logDebug("FetchingFirmwareActivity: onFirmwareUpdateFailure");
            if (!AuthManager.hasValidJwt()) {
                AuthManager.getInstance().updateAuthenticationToken(AuthManager.LoginSource.SETAPP, null);
            }

            if (manualSync) {
                AppLogger.logError("FetchingFirmwareActivity Manual Sync Failure: " + error);
                showManualSyncFailureDialog();
            } else {
                Intent updatingFirmwareFailureActivity = new Intent(this, UpdatingFirmwareFailureActivity.class);
                updatingFirmwareFailureActivity.putExtra(UpdateFirmwareBase.FirmwareUpdateError.getTag(), error);
                launchIntentFinishing(updatingFirmwareFailureActivity);
            }
        }
    }

    /**
     * Only manual syncs react to this; automatic runs ignore it and wait for the other callbacks.
     */
    @Override
    public void onUnauthorized() {
        if (manualSync) {
            showManualSyncFailureDialog();
        }
    }

    /**
     * Asks before a large download. Update Now fetches the same file sets with the original size
     * and force flag. Later marks the update failed, then checks in order: no internet gives
     * NO_INTERNET_FIRST_TIME, a passed due date gives DUE_DATE_PASSED, and otherwise onReady
     * continues with the files still missing. With no internet and a passed due date, the result
     * is NO_INTERNET_FIRST_TIME.
     */
    @Override
    public void onSizeExceeded(long size, boolean forceDownload, Set<String> missingFiles, Set<String> availableFiles,
                               boolean dueDatePassed, boolean hasInternet) {
        if (!isFinishing()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    MessageDialog.Builder builder = new MessageDialog.Builder(FetchingFirmwareActivity.this)
                            .setTitle(TranslationManager.getInstance().translate("API_Activator_Wifi_Size_Threshold_Dialog_Title__MAX_20"))
                            .setBody(TranslationManager.getInstance().formatText("API_Activator_Wifi_Size_Threshold_Dialog_Body__MAX_140",
                                    String.valueOf(ActivatorPrefs.bytesToMegabytes(size))))
                            .setPrimaryText(TranslationManager.getInstance().translate("API_Activator_Wifi_Size_Threshold_Dialog_Update_Now__MAX_25"))
                            .setSecondaryText(TranslationManager.getInstance().translate("API_Dialog_Later__MAX_15"))
                            .setPrimaryButton(this::onUpdateNow)
                            .setSecondaryButton(this::onLater);

                    builder.show();
                }

                private void onUpdateNow(MessageDialog dialog) {
                    Bundle bundle = new Bundle();
                    bundle.putString("label", "Update Now");
                    FirebaseAnalytics.getInstance(AppContext.getInstance().getContext()).logEvent("Action_Wifi_Size_Threshold", bundle);
                    firmwareSync.fetchFiles(missingFiles, availableFiles, size, forceDownload);
                    dialog.dismiss();
                }

                private void onLater(MessageDialog dialog) {
                    Bundle bundle = new Bundle();
                    bundle.putString("label", "Later");
                    FirebaseAnalytics.getInstance(AppContext.getInstance().getContext()).logEvent("Action_Wifi_Size_Threshold", bundle);

                    UpdateFirmwareBase.setUpdateFailedFlag(true);

                    if (!hasInternet) {
                        onMissingFiles(UpdateFirmwareBase.FirmwareUpdateError.NO_INTERNET_FIRST_TIME);
                    } else if (dueDatePassed) {
                        onMissingFiles(UpdateFirmwareBase.FirmwareUpdateError.DUE_DATE_PASSED);
                    } else {
                        if (!isFinishing()) {
                            onReady(null, missingFiles);
                        }
                    }
                }
            });
        }
    }

}
