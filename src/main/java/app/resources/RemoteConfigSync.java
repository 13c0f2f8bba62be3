/*
 * Pulls Firebase Remote Config values and hands each recognized parameter to the component that
 * consumes it. syncParams sets a one-hour minimum fetch interval and runs fetchAndActivate. On
 * success it walks every entry returned by getAll on a single-thread executor, matching keys
 * case-insensitively against fixed names and converting values to long, boolean or string as each
 * consumer needs. Each key is tested against every name, then passed to applyFileParam for the
 * missing-file fetch settings. An exception from one parameter is logged and the loop continues
 * with the next, while a failed fetch is logged by the failure listener.
 */
package app.resources;

import android.text.TextUtils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;
import com.evnelio.apps.activator.Activity.ProcessingBaseActivity;
import com.evnelio.apps.activator.FetchMissingFilesHandler;
import com.evnelio.apps.activator.FirmwareFetchHandler;
import com.evnelio.apps.activator.UpdateWorkerListenable;
import com.evnelio.common.utils.AppLogger;
import com.evnelio.kmmsharedmodule.CommissioningReportConditions.CommissioningReportConditions;
import com.evnelio.kmmsharedmodule.InstallationToolkit.InstallationToolkitController;
import com.evnelio.kmmsharedmodule.countryTableCode.CountryTableCodeManager;
import com.evnelio.kmmsharedmodule.installationWizardConditions.InstallationWizardConditions;

import app.activation.KeepAliveManager;
import app.activation.JwtEnabler;
import app.activation.SupportManager;
import app.activator.ActivatorPrefs;
import activator.analytics.BetaTesterUpdater;

import brileVel.CBUPreConditions;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RemoteConfigSync {
    /**
     * Held for getInstance; the class keeps no other state, so every sync is independent.
     */
    private static RemoteConfigSync instance;


    public static synchronized RemoteConfigSync getInstance() {
        if (instance == null) {
            instance = new RemoteConfigSync();
        }
        return instance;
    }

    /**
     * Each call creates its own single-thread executor, so the completion listener and every
     * consumer it calls run off the main thread, in key order, one at a time.
     */
    public void syncParams() {

        ExecutorService executor  = Executors.newSingleThreadExecutor();
        final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();

        // With 3600 seconds, a fetch within an hour of the last successful one is answered from
        // the locally cached values instead of the server.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(60 * 60)
            .build();
        remoteConfig.setConfigSettingsAsync(configSettings);

        remoteConfig.fetchAndActivate().addOnCompleteListener(executor, new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(Task<Boolean> task) {
                // An unsuccessful task is only logged, by the failure listener attached below;
                // previously applied values stay in place.
                if (task.isSuccessful()) {

                    Map<String, FirebaseRemoteConfigValue> paramMap = remoteConfig.getAll();

                    for (Map.Entry<String, FirebaseRemoteConfigValue> entry : paramMap.entrySet()) {
                        String key = entry.getKey();
                        // Empty keys cannot match any name, so they are skipped before any
                        // conversion.
                        if (TextUtils.isEmpty(key)) {
                            continue;
                        }

                        // The try covers a single entry, so a value that fails conversion (for
                        // example asLong on text) or a consumer that throws loses only that
                        // parameter.
                        try {
                            // Matching ignores case and uses whole-string equality, so
                            // InstallationWizard and InstallationWizardConditionsNew never both
                            // match one key.
                            if ("keepAliveRecoveryDelayAndroid".equalsIgnoreCase(key)) {
                                // use the param value
                                KeepAliveManager.setConnectivityRecoveryDelay(entry.getValue().asLong());
                            }
                            if ("processingRecoveryDelayAndroid".equalsIgnoreCase(key)) {
                                // use the param value
                                ProcessingBaseActivity.setConnectivityRecoveryDelay(entry.getValue().asLong());
                            }

                            if ("minPercentageOfFilesOnDisk".equalsIgnoreCase(key)) {
                                // use the param value
                                FirmwareFetchHandler.setMinFilesThreshold(entry.getValue().asLong());
                            }

                            if ("backgroundSyncEnabledAndroid".equalsIgnoreCase(key)) {
                                // use the param value
                                UpdateWorkerListenable.setBackgroundSyncEnabled(entry.getValue().asBoolean());
                            }

                            if ("backgroundSyncHourAndroid".equalsIgnoreCase(key)) {
                                // use the param value
                                UpdateWorkerListenable.setBackgroundSyncHour(entry.getValue().asLong());
                            }

                            if ("backgroundSyncRetryFailureAndroid".equalsIgnoreCase(key)) {
                                // use the param value
                                UpdateWorkerListenable.setBackgroundSyncRetryDelay(entry.getValue().asLong());
                            }

                            // String-valued keys pass the raw text to their consumers for parsing;
                            // these three condition classes get a fresh instance on every sync.
                            if ("CBUPreConditions".equalsIgnoreCase(key)) {
                                new CBUPreConditions().updateDataFromFireBase(entry.getValue().asString());
                            }
                            if ("InstallationWizardConditionsNew".equalsIgnoreCase(key)) {
                                new InstallationWizardConditions().updateDataFromFireBase(entry.getValue().asString());
                            }
                            if ("CommissioningReportConditions".equalsIgnoreCase(key)) {
                                new CommissioningReportConditions().updateDataFromFireBase(entry.getValue().asString());
                            }
                            if ("setAppTesters".equalsIgnoreCase(key)) {
                                BetaTesterUpdater.updateTesterStatus(entry.getValue().asString());
                            }
                            if ("InstallationWizard".equalsIgnoreCase(key)) {
                                PortiaFeaturesHandler.saveInstallationWizardState(entry.getValue().asString());
                            }
                            if ("JwtEnablerConditions".equalsIgnoreCase(key)) {
                                JwtEnabler.saveConditions(entry.getValue().asString());
                            }
                            if ("GridEnableConditions".equalsIgnoreCase(key)) {
                                CountryTableCodeManager.Companion.updateGridCodeEnableConditions(entry.getValue().asString());
                            }
                            if ("RateUsEnablerConditions".equalsIgnoreCase(key)) {
                                ConnectionTimer.getInstance().setConditions(entry.getValue().asString());
                            }
                            if ("kebaTester".equalsIgnoreCase(key)) {
                                SelreRoConnectivityManager.saveConditions(entry.getValue().asString());
                            }
                            if ("SupportChatBot".equalsIgnoreCase(key)) {
                                SupportManager.saveChatBotConfig(entry.getValue().asString());
                            }
                            if ("InstallationToolKitNew".equalsIgnoreCase(key)) {
                                InstallationToolkitController.INSTANCE.initData(entry.getValue().asString());
                            }
                            if ("CustomAgileEnvironments".equalsIgnoreCase(key)) {
                                ActivatorPrefs.setEnvironmentData(entry.getValue().asString());
                            }


                            // Called for every key, including ones already handled above; keys it
                            // does not know pass through unchanged.
                            applyFileParam(key, entry);

                        } catch (Exception e) {
                            AppLogger.logError("syncParams exception: " + e.getMessage());
                        }

                    }
                }
            }

            // Handles the three settings for fetching missing upgrade files: an on/off flag as a
            // boolean, and a timeout and give-up time as longs.
            private void applyFileParam(String key, Map.Entry<String, FirebaseRemoteConfigValue> entry) {
                if ("FetchMissingUpgradeFilesEnabled".equalsIgnoreCase(key)) {
                    // use the param value
                    FetchMissingFilesHandler.setEnabled(entry.getValue().asBoolean());
                }
                if ("FetchMissingUpgradeFilesApiTimeout".equalsIgnoreCase(key)) {
                    // use the param value
                    FetchMissingFilesHandler.setFetchTimeout(entry.getValue().asLong());
                }
                if ("FetchMissingUpgradeFilesGiveUpTime".equalsIgnoreCase(key)) {
                    // use the param value
                    FetchMissingFilesHandler.setGiveUpTime(entry.getValue().asLong());
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            // Fires when the fetch or activation task fails; the successful-path listener above
            // does nothing in that case.
            @Override
            public void onFailure(Exception e) {
                AppLogger.logError("syncParams exception: " + e.getMessage());
            }
        });
    }
}
