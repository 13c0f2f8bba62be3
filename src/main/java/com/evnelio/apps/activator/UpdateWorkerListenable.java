/*
 * Runs the background firmware sync as a WorkManager job and keeps it rescheduled under one unique
 * periodic work name. startWork hands the work to the background executor, which walks a chain of
 * gates: a duplicate worker, the session cookie, the user's sync mode, the remote-config flag, the
 * Wi-Fi requirement and whether the app is in the foreground. Only then does it refresh remote
 * data and start FirmwareDownloadManager. Every outcome schedules either the daily run at the
 * configured hour or a shorter retry run, then completes the result future. Settings live in the
 * "ACTIVATOR_SHARED" preferences, and a static flag shared with the notification cancel receiver
 * decides whether progress notifications may still be posted.
 */
package com.evnelio.apps.activator;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;
import androidx.work.impl.utils.futures.SettableFuture;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.evnelio.apps.activator.Activity.BackgroundSyncModeActivity;
import com.evnelio.apps.activator.Activity.FirmwareDownloadManager;
import com.evnelio.common.utils.DisplayUtils;
import com.evnelio.common.utils.AppLogger;
import com.evnelio.customAgileEnvironments.CustomAgileEnvironments;
import com.evnelio.kmmsharedmodule.countryTableCode.CountryTableCodeManager;

import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import app.activation.AuthManager;

import app.activator.ActivatorPrefs;

import core.AppContext;

import activator.connection.WifiUtils;

import com.google.gson.Gson;

import localization.CookieStore;
import localization.TranslationManager;

import notification.NotificationIcons;

import app.resources.MinAppVersionChecker;
import app.resources.RemoteConfigSync;
import app.resources.SetAppBiManager;

import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

public class UpdateWorkerListenable extends ListenableWorker {
    /**
     * Preference keys in the ACTIVATOR_SHARED file; each setter below writes one key and the
     * matching getter reads it back, with a default when the key is absent.
     */
    public static String backgroundSyncEnabledKey = "BACKGROUND_SYNC_ENABLED_REMOTE_CONFIG";
    public static String backgroundSyncHourKey = "BACKGROUND_SYNC_TIME_REMOTE_CONFIG";
    public static String backgroundSyncRetryDelayKey = "BACKGROUND_SYNC_FAILURE_RETRY_DELAY_REMOTE_CONFIG";
    /**
     * Created fresh in each startWork and returned to WorkManager at once; every branch below must
     * set it, otherwise the job stays pending, and once set, later set calls have no effect.
     */
    private SettableFuture<ListenableWorker.Result> resultFuture;
    /**
     * Gate for showNotification: raised just before a download starts, and lowered by
     * resetNotificationState or the user's Cancel action, so later progress callbacks post
     * nothing. Being static, it is shared by all worker instances and the receiver.
     */
    static boolean notificationsEnabled = false;

    public UpdateWorkerListenable(Context context, WorkerParameters params) {
        super(context, params);
    }

    /**
     * Target of the Cancel action's PendingIntent built in showNotification; it removes the
     * ongoing notification, logs the cancellation and lowers notificationsEnabled so later state
     * changes do not bring the notification back.
     */
    public static class CancelNotificationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppLogger.logDebug("UpdateWorkerListenable: NotificationCancelReceiver onReceive");
            cancelNotification();
            FirebaseAnalytics.getInstance(AppContext.getInstance().getContext()).logEvent("Background_Sync_Notification_Cancel", new Bundle());
            notificationsEnabled = false;
        }
    }

    /**
     * Sets the Background Sync enabled/disabled flag
     */
    public static void setBackgroundSyncEnabled(boolean deviceEnabled) {
        AppLogger.logDebug("UpdateWorkerListenable: UpdateBackgroundSyncEnabled: " + deviceEnabled);
        // Written with apply(), so the value reaches disk asynchronously but is visible at once to
        // the getters reading the same preferences file in this process.
        SharedPreferences.Editor editor = AppContext.getInstance().getContext().getSharedPreferences("ACTIVATOR_SHARED", Context.MODE_PRIVATE).edit();
        editor.putBoolean(backgroundSyncEnabledKey, deviceEnabled);
        editor.apply();
    }

    /**
     * Sets the Background Sync time hour
     */
    public static void setBackgroundSyncHour(long deviceTime) {
        AppLogger.logDebug("UpdateWorkerListenable: UpdateBackgroundSyncHour: " + deviceTime);
        SharedPreferences.Editor editor = AppContext.getInstance().getContext().getSharedPreferences("ACTIVATOR_SHARED", Context.MODE_PRIVATE).edit();
        // The cast narrows the long to an int; getBackgroundSyncHour falls back to 4 when nothing
        // is stored, and scheduleDailyWorker uses the value as the hour of day.
        editor.putInt(backgroundSyncHourKey, (int) deviceTime);
        editor.apply();
    }

    /**
     * Sets the delay time in hours for the next run
     */
    public static void setBackgroundSyncRetryDelay(long gQSTime) {
        AppLogger.logDebug("UpdateWorkerListenable: UpdateBackgroundSyncRetryNoInternet: " + gQSTime);
        SharedPreferences.Editor editor = AppContext.getInstance().getContext().getSharedPreferences("ACTIVATOR_SHARED", Context.MODE_PRIVATE).edit();
        // Stored in whole hours; scheduleRetryWorker uses it both as the base of the first-run
        // delay and as the repeat interval.
        editor.putInt(backgroundSyncRetryDelayKey, (int) gQSTime);
        editor.apply();
    }

    public static void showUpdatingNotification(int progress) {
        // Title is the translated updating text and the body shows the percentage, e.g. 40 gives
        // "40%", on a determinate bar out of 100.
        showNotification(TranslationManager.getInstance().translate("API_Activator_Background_Sync_Notification_Updating_Text"), String.valueOf(progress) + "%", AppContext.getInstance().getContext(), false, progress);
    }

    public static void showSyncNotification() {
        // Indeterminate bar with an empty body, shown while the mapping downloads and no
        // percentage is known.
        showNotification(TranslationManager.getInstance().translate("API_Activator_Background_Sync_Notification_Sync_Text"), "", AppContext.getInstance().getContext(), true, 0);
    }

    @Override
    public ListenableFuture<ListenableWorker.Result> startWork() {
        AppLogger.logDebug("UpdateWorkerListenable startWork");
        this.resultFuture = SettableFuture.create();
        // startWork itself returns the still-unset future right away; the chain below runs on the
        // executor WorkManager supplies, and the download callbacks may complete the future later
        // from another thread.
        getBackgroundExecutor().execute(new Runnable() {
            @Override
            public void run() {
                AppLogger.logDebug("UpdateWorkerListenable: startWork");
                try {
                    // Checked first so that a duplicate run only moves the schedule to the retry
                    // interval, instead of starting a second download; the rest of the chain is
                    // skipped.
                    if (UpdateWorkerListenable.this.isAnotherWorkerRunning()) {
                        AppLogger.logDebug("UpdateWorkerListenable - another worker is already running");
                        UpdateWorkerListenable.scheduleRetryWorker();
                        UpdateWorkerListenable.this.completeWithSuccess();
                        return;
                    }
                    // Clears any notification left by a previous run and keeps notifications off
                    // until a download is actually started below.
                    UpdateWorkerListenable.resetNotificationState();
                    BackgroundSyncModeActivity.SyncMode backgroundSyncMode = BackgroundSyncModeActivity.getCurrentMode();
                    // A missing session cookie, mode OFF or the remote flag turned off all fall
                    // back to the daily schedule; a Wi-Fi-only mode without Wi-Fi drops to the
                    // retry branch at the bottom.
                    if (!CookieStore.getInstance().hasSessionCookie()) {
                        AppLogger.logDebug("UpdateWorkerListenable - session data not available");
                        UpdateWorkerListenable.cancelNotification();
                        UpdateWorkerListenable.scheduleDailyWorker();
                        UpdateWorkerListenable.this.completeWithSuccess();
                    } else if (backgroundSyncMode == BackgroundSyncModeActivity.SyncMode.OFF) {
                        AppLogger.logDebug("UpdateWorkerListenable - BackgroundSyncMode is OFF");
                        UpdateWorkerListenable.cancelNotification();
                        UpdateWorkerListenable.scheduleDailyWorker();
                        UpdateWorkerListenable.this.completeWithSuccess();
                    } else if (!UpdateWorkerListenable.isBackgroundSyncEnabled()) {
                        AppLogger.logDebug("UpdateWorkerListenable - backgroundSyncEnabledRemoteConfig is disabled");
                        UpdateWorkerListenable.cancelNotification();
                        UpdateWorkerListenable.scheduleDailyWorker();
                        UpdateWorkerListenable.this.completeWithSuccess();
                    } else if (backgroundSyncMode != BackgroundSyncModeActivity.SyncMode.WIFI || WifiUtils.isOnWifiNetwork()) {
                        // While the main activity is resumed, the sync is postponed to the retry
                        // interval rather than run alongside the foreground app.
                        if (InverterActivator.getInstance() != null && InverterActivator.getInstance().isResumed()) {
                            AppLogger.logDebug("UpdateWorkerListenable: App in Foreground, reschedule worker.");
                            UpdateWorkerListenable.cancelNotification();
                            UpdateWorkerListenable.scheduleRetryWorker();
                            UpdateWorkerListenable.this.completeWithSuccess();
                            return;
                        }
                        // Refreshes global properties, remote config, the country table, the auth
                        // token and pending BI data before the download; none of their results are
                        // checked here.
                        MinAppVersionChecker.getInstance().fetchGlobalProperties();
                        RemoteConfigSync.getInstance().syncParams();
                        new CountryTableCodeManager().sync(null, null);
                        AuthManager.getInstance().updateAuthenticationToken(AuthManager.LoginSource.SETAPP, null);
                        SetAppBiManager.getInstance().trySend();
                        AppLogger.logDebug("UpdateWorkerListenable: startWork ( Already running: " + FirmwareDownloadManager.isDownloading() + ")");
                        // Raised before start so the state callbacks below are allowed to post
                        // notifications.
                        UpdateWorkerListenable.notificationsEnabled = true;
                        // If a download is already in progress, this run attaches no callback; it
                        // moves to the retry schedule and completes.
                        if (!FirmwareDownloadManager.isDownloading()) {
                            FirebaseAnalytics.getInstance(AppContext.getInstance().getContext()).logEvent("Background_Sync_Started", new Bundle());
                            // Each terminal callback cancels the notification, chooses daily or
                            // retry scheduling and completes the future; onProgress and
                            // onSizeExceeded do nothing.
                            FirmwareDownloadManager.getInstance().start(new FirmwareDownloadManager.DownloadCallback() {
                                @Override
                                public void onProgress(int percent) {
                                }

                                @Override
                                public void onReady(UpdateFirmwareBase.FirmwareUpdateError firmwareError, Set<String> missingFiles) {
                                    AppLogger.logDebug("UpdateWorkerListenable: onFirmwareSyncFinish. " + (firmwareError != null ? firmwareError.toString() : ""));
                                    UpdateWorkerListenable.cancelNotification();
                                    // A non-null error means failure; otherwise the missing-file
                                    // set decides between full and partial success.
                                    if (firmwareError != null) {
                                        onSyncError(firmwareError);
                                    } else {
                                        onSyncSuccess(missingFiles);
                                    }
                                }

                                @Override
                                public void onStateChanged(FirmwareDownloadManager.DownloadState downloadState) {
                                    AppLogger.logDebug("UpdateWorkerListenable: onState: " + downloadState.toString());
                                    // Maps download states to the notification: the mapping state
                                    // shows the indeterminate sync text, the files state shows the
                                    // updating text at 0%, and idle removes it. While
                                    // notificationsEnabled is false, the show calls return without
                                    // posting.
                                    if (downloadState == FirmwareDownloadManager.DownloadState.downloadingMapping) {
                                        UpdateWorkerListenable.showSyncNotification();
                                    } else if (downloadState == FirmwareDownloadManager.DownloadState.downloadingFiles) {
                                        UpdateWorkerListenable.showUpdatingNotification(0);
                                    } else if (downloadState == FirmwareDownloadManager.DownloadState.idle) {
                                        UpdateWorkerListenable.cancelNotification();
                                    }
                                }

                                @Override
                                public void onMissingFiles(UpdateFirmwareBase.FirmwareUpdateError error) {
                                    AppLogger.logDebug("UpdateWorkerListenable: onFirmwareUpdateFailure.  " + (error != null ? error.toString() : ""));
                                    UpdateWorkerListenable.cancelNotification();
                                    onSyncError(error);
                                }

                                @Override
                                public void onForbidden() {
                                    // Forbidden and unauthorized responses are both recorded as
                                    // non-fatal Crashlytics exceptions and pushed to the retry
                                    // schedule, while the job still reports success.
                                    FirebaseCrashlytics.getInstance().recordException(new Exception("UpdateWorkerListenable: onAccessForbidden"));
                                    AppLogger.logDebug("UpdateWorkerListenable: onAccessForbidden");
                                    UpdateWorkerListenable.cancelNotification();
                                    UpdateWorkerListenable.scheduleRetryWorker();
                                    UpdateWorkerListenable.this.completeWithSuccess();
                                }

                                @Override
                                public void onUnauthorized() {
                                    FirebaseCrashlytics.getInstance().recordException(new Exception("UpdateWorkerListenable: onNotAuthorized"));
                                    AppLogger.logDebug("UpdateWorkerListenable: onNotAuthorized");
                                    UpdateWorkerListenable.cancelNotification();
                                    UpdateWorkerListenable.scheduleRetryWorker();
                                    UpdateWorkerListenable.this.completeWithSuccess();
                                }

                                @Override
                                public void onSizeExceeded(long size, boolean mappingOnly, Set<String> missingFiles, Set<String> existingFiles, boolean needDownloadConfirmation, boolean hasSkus) {
                                }

                                // Shared failure path: logs Background_Sync_Failed, adding the
                                // error text only when it is non-empty, completes the future as
                                // success, then moves to the retry schedule.
                                private void onSyncError(UpdateFirmwareBase.FirmwareUpdateError firmwareError) {
                                    String error = firmwareError != null ? firmwareError.toString() : "";
                                    AppLogger.logDebug("UpdateWorkerListenable: notifyError. " + error);
                                    Bundle eventData = new Bundle();
                                    if (!TextUtils.isEmpty(error)) {
                                        eventData.putString("error", error);
                                    }
                                    FirebaseAnalytics.getInstance(AppContext.getInstance().getContext()).logEvent("Background_Sync_Failed", eventData);
                                    UpdateWorkerListenable.this.completeWithSuccess();
                                    UpdateWorkerListenable.scheduleRetryWorker();
                                }

                                private void onSyncSuccess(Set<String> missingFiles) {
                                    // Full success needs a non-null, empty missing set; null or
                                    // any leftover file counts as partial, e.g. two missing files
                                    // lead to the retry schedule instead of the daily one.
                                    boolean success = missingFiles != null && missingFiles.size() == 0;
                                    AppLogger.logDebug("UpdateWorkerListenable " + (success ? "notify success" : "notify partial success"));
                                    FirebaseAnalytics.getInstance(AppContext.getInstance().getContext()).logEvent(success ? "Background_Sync_Succeeded" : "Background_Sync_Succeeded_Partially", new Bundle());
                                    // Runs for both full and partial success, recording this
                                    // environment on disk according to the tester flag.
                                    CustomAgileEnvironments.Companion.updateLastSucceededEnvOnDisk(ActivatorPrefs.isSetappTester());
                                    if (success) {
                                        UpdateWorkerListenable.scheduleDailyWorker();
                                    } else {
                                        AppLogger.logDebug("UpdateWorkerListenable partial success, files are still missing: " + missingFiles);
                                        UpdateWorkerListenable.scheduleRetryWorker();
                                    }
                                    UpdateWorkerListenable.this.completeWithSuccess();
                                }
                            }, true);
                        } else {
                            UpdateWorkerListenable.scheduleRetryWorker();
                            UpdateWorkerListenable.this.completeWithSuccess();
                        }
                    } else {
                        AppLogger.logDebug("UpdateWorkerListenable - Wifi required.");
                        UpdateWorkerListenable.cancelNotification();
                        UpdateWorkerListenable.scheduleRetryWorker();
                        UpdateWorkerListenable.this.completeWithSuccess();
                    }
                } catch (Exception e) {
                    // Any exception thrown synchronously in the gate chain lands here: the retry
                    // schedule is still set up, and the job is reported as failed rather than
                    // succeeded. Exceptions raised later inside the download callbacks are outside
                    // this block.
                    AppLogger.logDebug("UpdateWorkerListenable finished with failure: " + e.getMessage());
                    UpdateWorkerListenable.scheduleRetryWorker();
                    UpdateWorkerListenable.this.resultFuture.set(ListenableWorker.Result.failure());
                }
            }
        });
        return this.resultFuture;
    }

    public static void resetNotificationState() {
        // Removes the current notification and lowers the gate, so nothing is posted again until
        // notificationsEnabled is raised.
        cancelNotification();
        notificationsEnabled = false;
    }

    private void completeWithSuccess() {
        // Reports success to WorkManager even for skipped, failed or postponed runs; when the next
        // run happens depends on the schedule set just before, not on WorkManager's own retry.
        this.resultFuture.set(ListenableWorker.Result.success());
    }

    public static boolean isBackgroundSyncEnabled() {
        SharedPreferences prefs = AppContext.getInstance().getContext().getSharedPreferences("ACTIVATOR_SHARED", Context.MODE_PRIVATE);
        // Defaults to true, so background sync runs unless remote config has stored false.
        boolean defaultBackgroundSyncEnabled = prefs.getBoolean(backgroundSyncEnabledKey, true);
        AppLogger.logDebug("UpdateWorkerListenable: GetBackgroundSyncEnabledRemoteConfig: " + defaultBackgroundSyncEnabled);
        return defaultBackgroundSyncEnabled;
    }

    public static int getBackgroundSyncHour() {
        SharedPreferences prefs = AppContext.getInstance().getContext().getSharedPreferences("ACTIVATOR_SHARED", Context.MODE_PRIVATE);
        // Default hour 4, read as the hour of day by scheduleDailyWorker.
        int defaultTime = prefs.getInt(backgroundSyncHourKey, 4);
        return defaultTime;
    }

    public static int getBackgroundSyncRetryDelay() {
        SharedPreferences prefs = AppContext.getInstance().getContext().getSharedPreferences("ACTIVATOR_SHARED", Context.MODE_PRIVATE);
        // Default of 2 hours when no remote value has been stored.
        int defaultTime = prefs.getInt(backgroundSyncRetryDelayKey, 2);
        AppLogger.logDebug("UpdateWorkerListenable: GetBackgroundSyncRetryDelay: " + defaultTime);
        return defaultTime;
    }

    public static void cancelNotification() {
        try {
            NotificationManager mNotificationManager = (NotificationManager) AppContext.getInstance().getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            // Id 1 matches the id used by showNotification, so this removes the single sync
            // notification; failures are only logged.
            mNotificationManager.cancel(1);
        } catch (Exception e) {
            AppLogger.logDebug("Failed canceling notification: " + e.getMessage());
        }
    }

    private static void showNotification(final String title, final String message, final Context context, boolean isIndeterminate, int progress) {
        // Early return keeps progress updates from reappearing after the user tapped Cancel or
        // after a run reset the state.
        if (!notificationsEnabled) {
            AppLogger.logDebug("ShowNotification skipped, not showing notifications anymore:  message:" + message);
            return;
        }
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        // Channels exist only from API 26; the channel is created once with vibration off and
        // reused on later calls.
        if (Build.VERSION.SDK_INT >= 26 && notificationManager.getNotificationChannel("Background_Sync") == null) {
            NotificationChannel channel = new NotificationChannel("Background_Sync", TranslationManager.getInstance().translate("API_Activator_Background_Sync_Notification_Channel_Id"), 2);
            channel.enableVibration(false);
            notificationManager.createNotificationChannel(channel);
        }
        // Request code 0 with FLAG_UPDATE_CURRENT means one broadcast PendingIntent to
        // CancelNotificationReceiver is reused; the flags pass through
        // DisplayUtils.getPendingIntentFlags.
        PendingIntent pendingCancel = PendingIntent.getBroadcast(context, 0, new Intent(context, CancelNotificationReceiver.class), DisplayUtils.getPendingIntentFlags(PendingIntent.FLAG_UPDATE_CURRENT));
        // Ongoing, so the user cannot swipe it away and dismisses it through the Cancel action;
        // the vibration pattern is empty.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "Background_Sync").setSmallIcon(NotificationIcons.getSmallIcon(context)).setContentTitle(title).setContentText(message).setOngoing(true).addAction(NotificationIcons.getSmallIcon(context), TranslationManager.getInstance().translate("API_Cancel"), pendingCancel).setPriority(0).setVibrate(new long[0]);
        // Max is fixed at 100, so progress is a percentage; with isIndeterminate true, the bar
        // ignores the progress value.
        builder.setProgress(100, progress, isIndeterminate);
        Notification notification = builder.build();
        notificationManager.notify(1, notification);
    }

    public static void scheduleDailyWorker() {
        try {
            Calendar currentDate = Calendar.getInstance();
            Calendar dueDate = Calendar.getInstance();
            // Random minute from 0 to 59, so runs fall at a random minute within the configured
            // hour.
            int minute = new Random().nextInt(60);
            int hour = getBackgroundSyncHour();
            // Calendar fields 11, 12 and 13 are HOUR_OF_DAY, MINUTE and SECOND; milliseconds keep
            // their current value.
            dueDate.set(11, hour);
            dueDate.set(12, minute);
            dueDate.set(13, 0);
            // Example: with hour 4, minute 37 and the time now 10:15, today's due time has already
            // passed, so 24 hours are added, and the delay of about 18h22m is logged as 1102
            // minutes (~18 hours).
            if (dueDate.before(currentDate)) {
                dueDate.add(11, 24);
            }
            long timeDiff = dueDate.getTimeInMillis() - currentDate.getTimeInMillis();
            AppLogger.logDebug("UpdateWorkerListenable: initDelayedWorker to run at: " + hour + ". should run in aprox: " + (timeDiff / 60000) + " minutes   (~ " + (timeDiff / 3600000) + " hours )");
            Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();
            // Repeats every 24 hours with a 1-hour flex window and needs a connected network; only
            // the first run waits for the computed initial delay.
            PeriodicWorkRequest workRequest = new PeriodicWorkRequest.Builder(UpdateWorkerListenable.class, 24L, TimeUnit.HOURS, 1L, TimeUnit.HOURS).setConstraints(constraints).setInitialDelay(timeDiff, TimeUnit.MILLISECONDS).build();
            // Both schedulers use the unique name "UpdatingSync" with REPLACE, so the daily and
            // retry requests replace each other and only one of them is enqueued at a time.
            WorkManager.getInstance(AppContext.getInstance().getContext()).enqueueUniquePeriodicWork("UpdatingSync", ExistingPeriodicWorkPolicy.REPLACE, workRequest);
        } catch (Exception e) {
            // Scheduling errors are logged and sent to Crashlytics but not rethrown, so the
            // callers in startWork still go on to complete the future.
            String error = "UpdateWorkerListenable - initDelayedWorker exception: " + e.getMessage();
            AppLogger.logError(error);
            FirebaseCrashlytics.getInstance().recordException(new Exception(error));
        }
    }

    static void scheduleRetryWorker() {
        try {
            AppLogger.logDebug("initDelayedWorkerOnError");
            int retryDelay = getBackgroundSyncRetryDelay();
            int delta = new Random().nextInt(60);
            // Example: a 2-hour delay with delta 25 gives 145 minutes (~2.42 hours) before the
            // first retry; later runs repeat every 2 hours.
            int msg_delay_minutes = (retryDelay * 60) + delta;
            AppLogger.logDebug("UpdateWorkerListenable: initDelayedWorkerOnError in " + msg_delay_minutes + " minutes  ( " + (msg_delay_minutes / 60.0d) + " hours )");
            Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();
            // retryDelay doubles as the repeat interval in hours, with the same 1-hour flex and
            // network constraint as the daily request.
            PeriodicWorkRequest workRequest = new PeriodicWorkRequest.Builder(UpdateWorkerListenable.class, retryDelay, TimeUnit.HOURS, 1L, TimeUnit.HOURS).setConstraints(constraints).setInitialDelay(msg_delay_minutes, TimeUnit.MINUTES).build();
            WorkManager.getInstance(AppContext.getInstance().getContext()).enqueueUniquePeriodicWork("UpdatingSync", ExistingPeriodicWorkPolicy.REPLACE, workRequest);
        } catch (Exception e) {
            String error = "UpdateWorkerListenable - initDelayedWorkerOnError exception: " + e.getMessage();
            AppLogger.logError(error);
            FirebaseCrashlytics.getInstance().recordException(new Exception(error));
        }
    }

    private boolean isAnotherWorkerRunning() {
        WorkManager instance = WorkManager.getInstance(AppContext.getInstance().getContext());
        // Queries the WorkInfos under the shared unique name; the get() below blocks the calling
        // thread, which is the background executor inside startWork.
        Future<List<WorkInfo>> statuses = instance.getWorkInfosForUniqueWork("UpdatingSync");
        try {
            if (statuses == null) {
                AppLogger.logDebug("UpdateWorkerListenable: isAnotherWorkerRunning: false: statuses == null");
                return false;
            }
            List<WorkInfo> workInfoList = statuses.get();
            if (workInfoList == null) {
                AppLogger.logDebug("UpdateWorkerListenable: isAnotherWorkerRunning: false: workInfoList == null");
                return false;
            }
            int runningCount = 0;
            Iterator<WorkInfo> it = workInfoList.iterator();
            while (it.hasNext()) {
                WorkInfo workInfo = it.next();
                // Only RUNNING entries count; enqueued or finished ones are ignored.
                if (workInfo != null && workInfo.getState() == WorkInfo.State.RUNNING) {
                    runningCount++;
                }
            }
            // the current worker is running as well, so more than one means another one exists
            if (runningCount > 1) {
                String msg = "UpdateWorkerListenable: isAnotherWorkerRunning: True: " + runningCount + " workers running: " + new Gson().toJson(workInfoList);
                AppLogger.logDebug(msg);
                // Reported as a non-fatal exception carrying the serialized WorkInfo list, and
                // also through WifiUtils.reportCrashWithFrame.
                FirebaseCrashlytics.getInstance().recordException(new Exception(msg));
                WifiUtils.reportCrashWithFrame(msg, msg, msg, msg);
                return true;
            }
            return false;
        } catch (Exception e) {
            // When the query fails, the check answers false, so the run proceeds as if it were the
            // only worker.
            AppLogger.logDebug("UpdateWorkerListenable: isAnotherWorkerRunning: " + e.getMessage());
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            return false;
        }
    }
}
