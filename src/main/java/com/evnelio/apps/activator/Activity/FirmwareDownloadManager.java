/*
 * Runs a two-step firmware download: a mapping fetch on a background single-thread executor, then,
 * depending on its result, either a report to the DownloadCallback or a file fetch through
 * FirmwareFetchHandler. The state field moves between idle, downloadingMapping and
 * downloadingFiles, and every change made through updateState is pushed to the listener via
 * onStateChanged. One shared instance comes from getInstance, and start must be called first
 * because it sets the listener and the force flag the later steps read. When the missing files
 * exceed the Wi-Fi size threshold off Wi-Fi and the run is not forced, the listener is asked
 * through onSizeExceeded instead of the fetch starting.
 */
package com.evnelio.apps.activator.Activity;

import android.net.Uri;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.evnelio.apps.activator.UpdateWorkerListenable;
import com.evnelio.apps.activator.FirmwareFetchHandler;
import com.evnelio.apps.activator.MappingFetchHandler;
import com.evnelio.apps.activator.MissingFilesState;
import com.evnelio.apps.activator.UpdateFirmwareBase;
import com.evnelio.common.utils.AppLogger;
import com.evnelio.common.utils.FileUtils;

import java.io.File;
import java.util.Set;
import java.util.concurrent.Executors;

import app.activation.MappingManager;

import activator.connection.AppConfig;
import activator.connection.WifiUtils;

import core.AppContext;

import app.activator.ActivatorPrefs;

/**
 * Manages the downloads of mapping and firmware files
 */
public class FirmwareDownloadManager {

    /**
     * The state of the process
     */
    public enum DownloadState {
        idle, downloadingMapping, downloadingFiles;
    }

    /**
     * The events we can report back to the listener
     */
    public interface DownloadCallback {
        void onProgress(int percentage);
        void onReady(UpdateFirmwareBase.FirmwareUpdateError error, Set<String> currentMissingFiles);
        void onMissingFiles(UpdateFirmwareBase.FirmwareUpdateError error);
        void onUnauthorized();
        void onForbidden();
        void onSizeExceeded(long totalSize, boolean allFirmwareListFetchedSuccessfully, Set<String> currentMissingFiles, Set<String> initialMissingFiles, boolean mappingWasFullyFetched, boolean fetchingFilesAborted);
        void onStateChanged(DownloadState state);
    }

    /**
     * The events reported by the files fetching task
     */
    public interface FetchListener {
        void onProgress(int progress);
        void onFinished(MissingFilesState result);
    }

    /**
     * Replaced on every start call, so all callbacks, including those of an earlier fetch still
     * running, go to the most recent listener.
     */
    private DownloadCallback listener;
    private MappingFetchHandler mappingTask;
    private FirmwareFetchHandler filesTask;
    /**
     * Created lazily in getInstance and kept for the life of the process.
     */
    private static FirmwareDownloadManager instance;
    /**
     * When true, the size and Wi-Fi check is bypassed, fetch progress is also shown as an updating
     * notification, and external manual-mode files are not copied.
     */
    private boolean forceDownload = false;
    /**
     * Written only through updateState inside this class; isDownloading reads it on the shared
     * instance.
     */
    public DownloadState state = DownloadState.idle;


    /**
     * The result of the initial step - downloading the mapping file
     */
    private MissingFilesState runMappingTask()    {
        // A new handler is created per run, so cancel always targets the mapping fetch of the
        // latest start.
        mappingTask = new MappingFetchHandler();
        return mappingTask.fetchMapping();
    }

    /**
     * Synchronized so that two threads calling it at the same time cannot create two instances.
     */
    public static synchronized FirmwareDownloadManager getInstance()    {
        if (instance == null)   {
            instance = new FirmwareDownloadManager();
        }
        return instance;
    }

    /**
     * Whether a mapping or files download is currently running
     */
    public static boolean isDownloading() {
        return getInstance().state != DownloadState.idle;
    }

    private void downloadMapping()   {
        // Runs on the executor thread from startMappingDownload, so the listener callbacks and
        // fetchFiles below also start on that background thread.
        onMappingFinished(runMappingTask());
    }

    /**
     * @param mappingState the object describing the current state of the mapping download process
     */
    private void onMappingFinished(MissingFilesState mappingState) {
        // A null result returns without calling updateState, so state stays downloadingMapping.
        if (mappingState == null) return;
        AppLogger.logDebug("onDownloadMappingFinished: " + mappingState.toString());

        // Each failed branch resets state to idle before notifying, so isDownloading is already
        // false inside the callback.
        if (mappingState.isFailed()) {
            updateState(DownloadState.idle);

            // A retry count of 401 is reported as unauthorized and 403 as forbidden; any other
            // value falls through to the mapping-based choice below.
            if (mappingState.getRetryCount() == 401) {
                AppLogger.logDebug("Received NOT_AUTHORIZED_HTTP_CODE");
                if (listener != null) listener.onUnauthorized();
            }
            else if (mappingState.getRetryCount() == 403)   {
                if (listener != null) listener.onForbidden();
            }
            else    {
                // With an old mapping available the caller gets onReady carrying the error so it
                // can continue; without one only onMissingFiles is sent.
                if (mappingState.isOldMappingUsed())    {
                    listener.onReady(mappingState.getError(), mappingState.getInitialMissingFiles());
                }
                else    {
                    listener.onMissingFiles(mappingState.getError());
                }
            }
        } else if (mappingState.isSkipFileFetching())    {
            AppLogger.logDebug("no missing files, we can skip");
            // State is reset and onReady sent only when a listener is set; with no listener the
            // state stays downloadingMapping.
            if (listener != null)   {
                updateState(DownloadState.idle);
                listener.onReady(null, mappingState.getInitialMissingFiles());
            }
        }   else {
            AppLogger.logDebug("we have missing files");

            long shouldDownloadLimit = ActivatorPrefs.getWifiSizeThreshold();

            // If the size of the missing files is greater than the limit,
            // ask the user if he would like to continue download the missing files.
            if (mappingState.getTotalSize() > shouldDownloadLimit
                    && !WifiUtils.isOnWifiNetwork()
                    && !forceDownload) {
                AppLogger.logDebug("The total size of files needed for download: " + mappingState.getTotalSize() + " is greater than the max size: " + shouldDownloadLimit);

                // Arguments are passed in this order: isMappingUpdated as
                // allFirmwareListFetchedSuccessfully, the initial missing set as
                // currentMissingFiles, the requested set as initialMissingFiles, then isFinished
                // and isAborted.
                listener.onSizeExceeded(mappingState.getTotalSize(), mappingState.isMappingUpdated(), mappingState.getInitialMissingFiles(), mappingState.getRequestedFiles(), mappingState.isFinished(), mappingState.isAborted());
            }   else {
                // If the total size is within the limit proceed to downloading the missing firmwares
                fetchFiles(mappingState.getInitialMissingFiles(), mappingState.getRequestedFiles(), mappingState.getTotalSize(), mappingState.isMappingUpdated());
            }
        }
    }

    /**
     * Sets the state before submitting the work so that isDownloading is already true when start
     * returns; each call creates its own single-thread executor.
     */
    private synchronized void startMappingDownload()  {
        updateState(DownloadState.downloadingMapping);
        Executors.newSingleThreadExecutor().execute(() -> downloadMapping());
    }

    private void updateState(DownloadState state)  {
        AppLogger.logDebug("updateState: " + state);
        this.state = state;
        if (listener != null) listener.onStateChanged(state);
    }

    /**
     * Only stops the running handlers; state and listener are left as they are here.
     */
    public void cancel()    {
        if (mappingTask != null) {
            mappingTask.cancel();
        }

        if (filesTask != null)  {
            filesTask.stopAll();
        }
    }

    /**
     * The listener and force flag must be stored before startMappingDownload, because the
     * background task reads both.
     */
    public void start(DownloadCallback callback, boolean force)  {
        this.listener = callback;
        this.forceDownload = force;
        startMappingDownload();
    }

    void fetchFiles(Set<String> initialMissingFiles, Set<String> requestedMissingFiles, long totalLength, boolean isMappingWasUpdated) {
        AppLogger.logDebug("startFetchingFiles");
        updateState(DownloadState.downloadingFiles);
        // Start time is taken before the handler is built so the elapsed time logged to analytics
        // covers the whole file fetch.
        long start = System.currentTimeMillis();
        filesTask = new FirmwareFetchHandler(forceDownload, new FetchListener() {

            @Override
            public void onProgress(int progress) {
                listener.onProgress(progress);
                if (forceDownload)  {
                    UpdateWorkerListenable.showUpdatingNotification(progress);
                }
            }

            @Override
            public void onFinished(MissingFilesState result) {
                // A null result returns before updateState, so state stays downloadingFiles.
                if (result == null) return;
                AppLogger.logDebug("FetchFirmwareFilesTask: OnFinished: " + result.toString());
                updateState(DownloadState.idle);

                if (result.isFailed()) {

                    // Uses the same 401, 403 and old-mapping rules as the mapping step, then
                    // returns so no analytics event or copy runs on failure.
                    if (result.getRetryCount() == 401)    {
                        listener.onUnauthorized();
                    }
                    else if (result.getRetryCount() == 403)   {
                        listener.onForbidden();
                    }
                    else if (result.isOldMappingUsed()) {
                        // Old mapping used, we'll try to go on and see what happens
                        listener.onReady(result.getError(), result.getCurrentMissingFiles());
                    }
                    else    {
                        // No old mapping file found, can't go on
                        listener.onMissingFiles(result.getError());
                    }
                    return;
                }

                long elapsedTime = System.currentTimeMillis() - start;
                // Integer division drops the fraction: 12,345 ms becomes 12 seconds.
                elapsedTime = elapsedTime / 1000;

                // Only set sizes are compared: 5 requested of 5 initial logs
                // Agile_All_Files_Downloaded, while 3 of 5 logs Agile_Missing_Files_Downloaded
                // with containsPortia set from isMappingWasUpdated.
                boolean allFilesDownloaded = requestedMissingFiles.size() == initialMissingFiles.size();

                Bundle bundle = new Bundle();
                bundle.putLong("value", elapsedTime);
                if (allFilesDownloaded) {
                    FirebaseAnalytics.getInstance(AppContext.getInstance().getContext()).logEvent("Agile_All_Files_Downloaded", bundle);
                } else {
                    bundle.putBoolean("containsPortia", isMappingWasUpdated);
                    FirebaseAnalytics.getInstance(AppContext.getInstance().getContext()).logEvent("Agile_Missing_Files_Downloaded", bundle);
                }

                // The copy runs on another thread, so onReady below can reach the listener before
                // any external file has been copied.
                if (!forceDownload && MappingManager.isManualModeEnabled()) {
                    copyExternalFilesIfNeeded(result.getCurrentMissingFiles());
                }

                listener.onReady(null, result.getCurrentMissingFiles());
            } ;

            /**
             * Checks whether any files needed exist in the pre-selected external firmware directory and
             * copies them to setapp files directory if they're missing, to be used in activation process.
             */
            private void copyExternalFilesIfNeeded(Set<String> currentMissingFiles) {
                // Null or empty sets return at once without starting a thread.
                if (currentMissingFiles == null || currentMissingFiles.isEmpty()) return;

                Executors.newSingleThreadExecutor().execute(() -> copyExternalMissingFiles(currentMissingFiles));
            }

            private static void copyExternalMissingFiles(Set<String> currentMissingFiles) {
                // Iterate over the manual mode firmware files
                for (String firmwarePath : MappingManager.getManualModeFirmwareFiles()) {
                    Uri uri = MappingManager.parseUri(firmwarePath);
                    // Entries whose stored path cannot be parsed into a Uri are skipped.
                    if (uri == null)  continue; // Path is invalid/no longer exists

                    String fileName = MappingManager.getFileNameFromUri(uri);
                    File setappFile = new File(AppConfig.setappDir, fileName);

                    // Copy only needed files the setapp dir doesn't hold yet
                    if (currentMissingFiles.contains(fileName) && !setappFile.exists()) {
                        AppLogger.logDebug("found a missing file in the mapping that we have externally, we'll try to copy it to internal files directory ( " + fileName + " )");

                        // Copy external file into setapp directory
                        FileUtils.copyUriToFile(uri, new File(AppConfig.setappDir, fileName));
                    }
                }
            }
        });

        // Starts only after the listener object is built, so progress and finish events always
        // have a handler.
        filesTask.startFetchingFiles(initialMissingFiles, requestedMissingFiles, totalLength);
    }
}
