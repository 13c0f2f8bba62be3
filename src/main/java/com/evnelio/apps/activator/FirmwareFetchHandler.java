/*
 * Downloads a set of missing firmware files in parallel batches of twenty and turns the byte
 * counts each batch reports into a percentage for a FetchListener. Once every batch has reported
 * in, it decides whether enough mapped files are on disk to commit the update. Each batch is a
 * FetchFirmwareFilesHandler whose callbacks return without effect once stopAll has set the stopped
 * flag. Completion runs through onRequestProcessed into onAllRequestsFinished. That step either
 * commits the mapping, deletes files outside it and records analytics, or stops all batches and
 * reports failure; both paths end in an onFinished call carrying a MissingFilesState.
 */
package com.evnelio.apps.activator;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.activation.MappingManager;

import activator.connection.AppConfig;

import com.evnelio.apps.activator.Activity.FirmwareDownloadManager;
import com.evnelio.common.utils.AppLogger;
import com.evnelio.common.utils.FileUtils;

import core.AppContext;

public class FirmwareFetchHandler extends UpdateFirmwareBase {

    /**
     * Byte totals behind the percentage: estimatedBytes is the size passed to startFetchingFiles,
     * and actualBytes sums the positive sizes reported through onFileSizeReceived.
     */
    private long estimatedBytes = 0, actualBytes = 0, lastUpdateTime = 0;
    /**
     * requestsCompleted counts every finished batch whatever the outcome and decides when
     * onAllRequestsFinished runs; requestsSucceeded counts only batches that ended without an
     * error or a 404.
     */
    private int requestsCompleted = 0, requestsSucceeded = 0;
    private int completedFileCount = 0; // number of files whose actual size was received
    /**
     * One executor per batch, as returned by FetchFirmwareFilesHandler.start, kept so stopAll can
     * shut them down.
     */
    private List<ExecutorService> downloadServices = new ArrayList<>();
    /**
     * reportActualSizes switches the percentage denominator from estimatedBytes to actualBytes.
     */
    private boolean cancelled = false, reportActualSizes = false, manualMode;
    /**
     * Highest percentage sent to the listener by updateProgress, so lower recomputed values are
     * not reported.
     */
    private int lastReportedPercentage = 0;
    private FirmwareDownloadManager.FetchListener listener;
    /**
     * Bytes received so far per batch index; an entry is zeroed when its batch is created and
     * again when the batch reports that its request started.
     */
    private Map<Integer, Integer> downloadedBytesByRequest = new HashMap<>();
    /**
     * Set by stopAll; every batch callback and deleteStaleFiles check it before acting.
     */
    private boolean stopped = false;

    /**
     * Minimum share of mapped files, as a whole percentage, that must be on disk before an update
     * is committed; it is read from the ACTIVATOR_SHARED preferences and is 80 when nothing has
     * been stored.
     */
    public static long getMinFilesThreshold() {
        SharedPreferences preferences = AppContext.getInstance().getContext()
                .getSharedPreferences("ACTIVATOR_SHARED", Context.MODE_PRIVATE);
        long percentageThreshold = preferences.getLong("MIN_FILES_THRESHOLD", 80L);
        AppLogger.logDebug("GetMinPercentageOfFilesOnDiskThreshold: " + percentageThreshold);
        return percentageThreshold;
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk in the background, so a
     * later getMinFilesThreshold already sees the new value.
     */
    public static void setMinFilesThreshold(long percentage) {
        AppLogger.logDebug("UpdateMinPercentageOfFilesOnDiskThreshold: " + percentage);

        SharedPreferences preferences = AppContext.getInstance().getContext()
                .getSharedPreferences("ACTIVATOR_SHARED", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("MIN_FILES_THRESHOLD", percentage);
        editor.apply();
    }

    public FirmwareFetchHandler(boolean manualMode, FirmwareDownloadManager.FetchListener listener) {
        this.listener = listener;
        this.manualMode = manualMode;
    }

    /**
     * Removes every file in the firmware directory whose name is not in the current mapping; the
     * deletion is skipped once stopAll has run, but temporary files are cleaned up in either case.
     */
    private void deleteStaleFiles(Set<String> allMappedFiles) {
        if (!stopped) {
            AppLogger.logDebug("FetchFirmwareFilesHandler: Check if we can delete old files on disk that are not required in current mapping.");
            Set<File> files = FileUtils.getInstance().listFilesExcluding(allMappedFiles, AppConfig.setappDir);
            FileUtils.getInstance().deleteFiles(files);
        }

        cleanupTempFiles();
    }

    /**
     * Null values are skipped rather than unboxed, so they add nothing to the total.
     */
    private long sumDownloadedBytes() {
        long downloaded = 0;

        for (Integer req : downloadedBytesByRequest.values()) {
            if (req == null) {
                continue;
            }

            downloaded = downloaded + req;
        }

        return downloaded;
    }

    /**
     * Integer percentage of received bytes over the active denominator, which is raised to at
     * least 1 to avoid dividing by zero; 250 bytes of an estimated 1000 gives 25. The result is
     * not capped, so it goes above 100 when more bytes arrive than the denominator.
     */
    private int downloadPercentage() {
        return (int) (100l * sumDownloadedBytes() / Math.max((reportActualSizes ? actualBytes : estimatedBytes), 1));
    }

    /**
     * Logs a finished event, with a "_Partially" suffix when files are still missing. When a
     * previous update time exists (-1 means none), it also logs the whole seconds since then; a
     * gap of 90,500 ms is logged as label "90".
     */
    private void reportUpdateFinished(final long lastUpdate,final boolean isUpdated) {
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(AppContext.getInstance().getContext());

        long now = Calendar.getInstance().getTime().getTime();
        String event = "Map_Firmware_Update_Finished";

        if (!isUpdated) {
            event += "_Partially";
        }

        analytics.logEvent(event, new Bundle());
        if (lastUpdate != -1) {
            Bundle bundle = new Bundle();
            bundle.putString("label", "" + (now - lastUpdate) / 1000);
            analytics.logEvent("Map_Time_Between_Successful_Updates", bundle);
        }
    }

    /**
     * Runs under the instance lock and is reached from onRequestProcessed. The responseCode, event
     * and bundle come from the request whose report brought the count to requestMax.
     */
    private synchronized void onAllRequestsFinished(int requestMax, Set<String> allMappedFiles, Set<String> originallyMissingFiles, int responseCode, String event, Bundle bundle) {
        if (requestsSucceeded >= requestMax) {
            AppLogger.logDebug("FetchFirmwareFilesHandler: onFinishedProcessing: Finished Downloading and unzipping all the requests");
        }

        Set<String> requestedFilesFileMissing = FileUtils.getInstance().listMissingNames(allMappedFiles, AppConfig.setappDir);
        boolean requestFailed = false;
        // True only when none of the mapped files are missing; it selects the full or partial
        // analytics event and is passed to markFirmwareUpdateComplete.
        boolean isUpdated = requestedFilesFileMissing.size() == 0;

        int numberOfMissingFiles = requestedFilesFileMissing.size();
        int numberOfFilesOnDisk = allMappedFiles.size() - numberOfMissingFiles;
        long minimumPercentageOfFilesRequired = getMinFilesThreshold();
        // The long-times-int product is divided by 100 as a long before widening to float, so the
        // fraction is dropped: with 12 mapped files and the default 80, 960 / 100 gives 9, and 9
        // files on disk are enough.
        float minRequiredFilesAmount = (minimumPercentageOfFilesRequired * (allMappedFiles.size())) / 100;
        boolean minimumFilesNumberRequiredAchieved = numberOfFilesOnDisk >= minRequiredFilesAmount;

        AppLogger.logDebug("FetchFirmwareFilesHandler: Files On Disk: " + numberOfFilesOnDisk +
                " (out of " + allMappedFiles.size() + ") - Missing files: " + numberOfMissingFiles +
                " , Minimum Files needed in order to proceed: " + minRequiredFilesAmount);
        if (!minimumFilesNumberRequiredAchieved) {

            // override if manual mod enabled
            boolean manualModeEnabled = MappingManager.isManualModeEnabled();
            if (manualModeEnabled) {
                AppLogger.logDebug("FetchFirmwareFilesHandler: Allowing to proceed because we're in Manual mode..");
                minimumFilesNumberRequiredAchieved = true;

            } else {
                // Without manual mode, too few files on disk skips the commit and leads straight
                // to the failure path.
                requestFailed = true;
            }

        } else {
            AppLogger.logDebug("FetchFirmwareFilesHandler: We can proceed..");
        }

        if (minimumFilesNumberRequiredAchieved) {
            // The mapping is committed and stale files are deleted only here, so a failed
            // threshold leaves the disk as it is; a failed commit also goes to the failure path.
            boolean success = updateFirmwareFiles(allMappedFiles, isUpdated);

            if (!success) {
                AppLogger.logDebug("FetchFirmwareFilesHandler: updateFirmwareFiles failure");
                requestFailed = true;
            }
        }

        if (requestFailed) {
            onProcessFailed(allMappedFiles, originallyMissingFiles, requestedFilesFileMissing, responseCode, event, bundle);
        } else {
            int percentage = downloadPercentage();
            // When fewer bytes were counted than the denominator, simulateProgress advances the
            // bar one point at a time instead of jumping to 100; in manual mode it jumps straight
            // to 100.
            if (percentage < 100 && !MappingManager.isManualModeEnabled()) {
                AppLogger.logDebug("FetchFirmwareFilesHandler, Starting Progress Simulation..");
                simulateProgress(allMappedFiles, originallyMissingFiles, requestedFilesFileMissing, percentage);
            } else {
                if (listener != null) {
                    listener.onProgress(100);
                }
                onProcessSuccess(allMappedFiles, originallyMissingFiles, requestedFilesFileMissing);
            }
        }
    }

    /**
     * Logs the batch's analytics event only when both event and bundle were supplied. It then
     * shuts down all batches, marks the update as failed and hands the listener an error state
     * carrying the inherited issue, whether the old mapping can be kept, and the response code
     * passed to setRetryCount.
     */
    private void onProcessFailed(Set<String> allMappedFiles, Set<String> originallyMissingFiles, Set<String> requestedFilesFileMissing, int responseCode, String event, Bundle bundle) {
        AppLogger.logDebug("FetchFirmwareFilesHandler: onProcessFailed. ");
        MissingFilesState missingState = new MissingFilesState(true, allMappedFiles, originallyMissingFiles, requestedFilesFileMissing);
        if (event != null && bundle != null) {
            FirebaseAnalytics.getInstance(AppContext.getInstance().getContext()).logEvent(event, bundle);
        }
        stopAll();
        setUpdateFailedFlag(true);
        onFirmwareUpdateFailure();
        missingState.setError(issue);
        boolean recoverable = shouldProceedWithOldMap();
        missingState.setOldMappingUsed(recoverable);
        missingState.setRetryCount(responseCode);
        if (listener != null) {
            listener.onFinished(missingState);
        }
    }

    /**
     * The state is flagged as no error yet still carries the files left missing, which can be
     * non-empty when the threshold was met or manual mode overrode it.
     */
    private void onProcessSuccess(Set<String> allMappedFiles, Set<String> originallyMissingFiles, Set<String> requestedFilesFileMissing) {
        AppLogger.logDebug("FetchFirmwareFilesHandler: onProcessSuccess. ");
        MissingFilesState missingState = new MissingFilesState(false, allMappedFiles, originallyMissingFiles, requestedFilesFileMissing);
        if (listener != null) {
            listener.onFinished(missingState);
        }
    }

    /**
     * Called from every batch callback; a 404 is counted as unsuccessful even when the callback
     * reported no error. The nested synchronized call to onAllRequestsFinished re-enters the same
     * lock.
     */
    private synchronized void onRequestProcessed(int requestMax, Set<String> allMappedFiles, Set<String> originallyMissingFiles, int responseCode, int index, boolean error, String event, Bundle bundle) {
        requestsCompleted++;

        String eventText = "FetchFirmwareFilesHandler onRequestProcessed: Index:" + index;

        if (responseCode == 404) {
            eventText += " -- Not Found ---> " + responseCode;
        } else if (error) {
            eventText += " -- Error ---> " + responseCode;

        } else {
            requestsSucceeded++;
            eventText += " -- Finished Successfully ";
        }

        AppLogger.logDebug(eventText);

        if (requestsCompleted >= requestMax) {
            onAllRequestsFinished(requestMax, allMappedFiles, originallyMissingFiles, responseCode, event, bundle);
        }
    }

    /**
     * Advances the reported percentage by one point every 30 ms, each step on a fresh
     * single-thread scheduler, until it reaches 100 and reports success; starting at 40, that is
     * 60 steps, about 1.8 seconds. It does not touch lastReportedPercentage.
     */
    private void simulateProgress(final Set<String> allMappedFiles, final Set<String> originallyMissingFiles, final Set<String> requestedFilesFileMissing, final int percentage) {
        if (percentage >= 100) {
            // Processing is finished, call success finish
            listener.onProgress(100);
            onProcessSuccess(allMappedFiles, originallyMissingFiles, requestedFilesFileMissing);
            return;
        }

        ScheduledExecutorService scheduler = new ScheduledThreadPoolExecutor(1);
        scheduler.schedule(new Runnable() {
            @Override
            public void run() {

                int newPercentage = percentage + 1;
                listener.onProgress(newPercentage);
                simulateProgress(allMappedFiles, originallyMissingFiles, requestedFilesFileMissing, newPercentage);
            }
        }, 30, TimeUnit.MILLISECONDS);
        // shutdown only refuses new tasks; by default a ScheduledThreadPoolExecutor still runs the
        // step already scheduled, and its thread ends afterwards.
        scheduler.shutdown();
    }

    /**
     * Commits the new mapping, then deletes stale files, reports and records completion. It
     * returns false if updating the current mapping file fails, in which case nothing is deleted
     * or reported.
     */
    private boolean updateFirmwareFiles(Set<String> allMappedFiles, boolean updated) {
        SharedPreferences preferences = AppContext.getInstance().getContext()
                .getSharedPreferences("ACTIVATOR_SHARED", Context.MODE_PRIVATE);
        // The previous update time is read before the keys are removed, so reportUpdateFinished
        // can still measure the gap since it.
        final long lastUpdate = preferences.getLong("LAST_FIRMWARE_UPDATE", -1);
        // Clear last update
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove("LAST_FIRMWARE_UPDATE");
        editor.remove("LAST_FIRMWARE_UPDATE_COMPLETE");
        editor.apply();

        // Update current mapping file
        boolean success = updateCurrentMappingFile();
        if (!success) {
            return false;
        }

        // Remove old Files
        deleteStaleFiles(allMappedFiles);

        // Report Last Firmware Update
        reportUpdateFinished(lastUpdate, updated);

        // Save Current timeUpdate
        markFirmwareUpdateComplete(updated);
        return true;
    }

    /**
     * Synchronized because batches call it from their own threads. It adds dataSize to the batch's
     * running count and notifies the listener only when the overall percentage rises, so reports
     * never go down. A drop, as after a batch restarts at zero, is only logged.
     */
    private synchronized void updateProgress(int request, int dataSize) {
        if (cancelled) {
            return;
        }

        Integer downloadedDataInRequest = downloadedBytesByRequest.get(request);
        // accumulate data size
        downloadedBytesByRequest.put(request, (downloadedDataInRequest != null) ? dataSize + downloadedDataInRequest : dataSize);

        int currentPercentage = lastReportedPercentage;
        int downloadPercentage = downloadPercentage();

        if (currentPercentage < downloadPercentage) {
            lastReportedPercentage = downloadPercentage;
            AppLogger.logDebug("Download Percentage: " + lastReportedPercentage);
            listener.onProgress(lastReportedPercentage);
        } else if (currentPercentage > downloadPercentage) {
            AppLogger.logDebug("Previous: " + currentPercentage + ", Current Download Percentage: " + downloadPercentage);
        }
    }

    /**
     * Fetches the missing files, up to 20 files per request
     */
    public void startFetchingFiles(Set<String> originallyMissingFiles, Set<String> allMappedFiles, long estimatedSize) {
        // These static flags on FetchFirmwareFilesHandler are set before any batch starts, so
        // every batch sees them.
        FetchFirmwareFilesHandler.allowStreamRetry = true;
        FetchFirmwareFilesHandler.timeoutReported = true;

        cancelled = false;

        requestsSucceeded = 0;
        requestsCompleted = 0;
        completedFileCount = 0;

        downloadServices = new ArrayList<>();

        // Copied to a list so the set can be sliced by index; the slices follow the set's
        // iteration order.
        List<String> missingFilesAsList = new ArrayList<>(originallyMissingFiles);

        estimatedBytes = estimatedSize;

        int fullRequestCount = missingFilesAsList.size() / 20;
        // Ceiling division: 45 missing files give 2 full batches plus one for the remaining 5, so
        // 3 requests covering indexes 0–20, 20–40 and 40–45. An empty set gives no requests, so
        // nothing starts and onFinished is never called from here.
        final int requestCount = missingFilesAsList.size() % 20 > 0 ? fullRequestCount + 1 : fullRequestCount;

        AppLogger.logDebug(
                "FetchFirmwareFilesHandler: startFetchingFiles will use " +
                        requestCount + " requests for fetching the files.");

        File setappFile = new File(AppConfig.setappDir);

        // Creates the parent of the firmware directory when the path has one; getParentFile
        // returns null for a path without a parent.
        if (setappFile.getParentFile() != null) {
            setappFile.getParentFile().mkdirs();
        }

        for (int i = 0; i < requestCount; i++) {

            final int currentRequest = i;

            int minIndex = i * 20;
            int maxIndex = Math.min(minIndex + 20, missingFilesAsList.size());
            List<String> missingFiles = missingFilesAsList.subList(minIndex, maxIndex);

            AppLogger.logDebug("FetchFirmwareFilesHandler: Request #" + currentRequest +
                    " Is Trying to fetch " + missingFiles.size() + " Files: \n" + missingFiles);

            // The batch's names are also passed as one comma-separated string alongside the list.
            String missingFilesStringList = TextUtils.join(",", missingFiles);
            // Seeding the entry before the batch starts puts every batch in the sum from the
            // outset.
            downloadedBytesByRequest.put(currentRequest, 0);

            // currentRequest and requestCount are captured as finals, so each callback knows its
            // own batch index and the total number of batches.
            FetchFirmwareFilesHandler downloadService = new FetchFirmwareFilesHandler(missingFiles, missingFilesStringList, new FetchListener() {
                @Override
                public void onConnectionLost() {
                    if (stopped) {
                        return;
                    }
                    // A lost connection is reported as a first-time issue only when no internal
                    // mapping exists yet, and it counts as a failed batch with response code -1.
                    boolean internalMappingExists = MappingManager.internalMappingExists();
                    if (internalMappingExists) {
                        reportIssue(FirmwareUpdateError.NO_INTERNET);
                    } else {
                        reportIssue(FirmwareUpdateError.NO_INTERNET_FIRST_TIME);
                    }
                    onRequestProcessed(requestCount, allMappedFiles,
                            originallyMissingFiles, -1, currentRequest, true, null, null);
                }

                @Override
                public void onProgress(int dataSize) {
                    if (stopped) {
                        return;
                    }
                    updateProgress(currentRequest, dataSize);
                }

                @Override
                public void onFileSizeReceived(int fileSize) {
                    if (stopped) {
                        return;
                    }
                    // Only positive sizes count. Once the number of such callbacks equals the
                    // number of batches, the percentage switches to actualBytes.
                    if (fileSize > 0) {
                        actualBytes = actualBytes + fileSize;
                        completedFileCount++;

                        if (completedFileCount == requestCount) {
                            reportActualSizes = true;
                            AppLogger.logDebug("---> Starting to report the download progress of actual file sizes: " + actualBytes + " (instead of estimated: " + estimatedBytes + ")");
                        }
                    }
                }

                @Override
                public void onServerError(int responseCode) {
                    if (stopped) {
                        return;
                    }
                    // The Map_GetSpffFiles_Failed event, with the code as label, is passed on. It
                    // is logged only if this report completes the count and the run then fails.
                    reportIssue(FirmwareUpdateError.SERVER_ERROR);
                    Bundle b = new Bundle();
                    b.putString("info", "Server Error");
                    b.putString("label", "" + responseCode);
                    onRequestProcessed(requestCount, allMappedFiles,
                            originallyMissingFiles, responseCode, currentRequest, true, "Map_GetSpffFiles_Failed", b);
                }

                @Override
                public void onError(FirmwareUpdateError error, int responseCode, String event, Bundle bundle) {
                    if (stopped) {
                        return;
                    }
                    AppLogger.logDebug("onError: " + error.getCode() + ", FileIndex: " + currentRequest);

                    reportIssue(error);
                    onRequestProcessed(requestCount, allMappedFiles,
                            originallyMissingFiles, responseCode, currentRequest, true, event, bundle);
                }

                @Override
                public void onRequestStarted() {
                    if (stopped) {
                        return;
                    }
                    if (downloadedBytesByRequest != null) {
                        // A restarted request starts its count over at zero, so its earlier bytes
                        // are not counted twice.
                        downloadedBytesByRequest.put(currentRequest, 0);
                    }
                }

                @Override
                public void onRequestCompleted(int responseCode) {
                    if (stopped) {
                        return;
                    }
                    // Reported as no error, but a 404 code is still counted as unsuccessful by
                    // onRequestProcessed.
                    onRequestProcessed(requestCount, allMappedFiles,
                            originallyMissingFiles, responseCode, currentRequest, false, null, null);
                }
            }, i, 300000, true);

            ExecutorService service = downloadService.start();
            downloadServices.add(service);
        }
    }

    /**
     * Sets stopped first so callbacks arriving later do nothing, then shuts down each executor;
     * shutdown lets tasks that are already running continue.
     */
    public void stopAll() {
        stopped = true;

        if (downloadServices != null) {
            for (ExecutorService service : downloadServices) {
                if (service != null) {
                    service.shutdown();
                }
            }
        }
    }

    /**
     * Callbacks each FetchFirmwareFilesHandler batch receives. In this class onProgress carries a
     * byte count rather than a percentage, and onFileSizeReceived carries a size that is added to
     * actualBytes.
     */
    public interface FetchListener {
        void onConnectionLost();
        void onProgress(int progress);
        void onFileSizeReceived(int fileSize);
        void onServerError(int responseCode);
        void onError(FirmwareUpdateError error, int responseCode, String event, Bundle bundle);
        void onRequestStarted();
        void onRequestCompleted(int responseCode);
    }


}
