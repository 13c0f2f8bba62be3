/*
 * Uploads a list of firmware files one after another on a background thread and reports combined
 * byte progress, each finished file, overall success or giving up to an UploadListener. upload()
 * replaces the list with FirmwareUtils.distinctByFileName's result, sums the file sizes once and
 * starts attempt 1. startUpload sends each file as a blocking HTTP call whose counting body feeds
 * updateProgress. Any failure goes through onUploadError, which cancels the current work and then
 * either gives up or calls scheduleRetry, which re-prepares the upload after a delay and restarts
 * it with the next attempt number. cleanExecutors stops the previous executors and future before
 * each new phase.
 */
package app.activation;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.evnelio.common.utils.AppLogger;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import activator.connection.AppConfig;
import activator.connection.FirmwareUtils;
import activator.connection.WifiUtils;
import activator.popup.ControllerType;
import activator.popup.FirmwareVersionInfo;
import app.cert.Description;
import core.AppContext;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;

/**
 * One instance drives one batch. Progress, cancellation and success state live in instance fields
 * that the caller's thread, the upload thread and the retry thread all touch; the error, retry and
 * progress methods are synchronized on the instance.
 */
public class FirmwareUploadTask {

    private final UploadListener listener;

    /**
     * Stops the pending retry timer, interrupts the running upload task and discards its executor,
     * nulling each field so isUploading turns false and the next phase builds fresh executors.
     * shutdownNow on the delay executor drops a retry that has not fired yet. It is called from
     * scheduleRetry, startUpload and cancelUpload, and is public so a caller can abort the batch.
     */
    public void cleanExecutors() {
        AppLogger.logDebug("UploadingFirmwareTask: clean executors");
        if (delayExecutor != null) {
            delayExecutor.shutdownNow();
            delayExecutor = null;
        }

        if (uploadFuture != null) {
            uploadFuture.cancel(true);
            uploadFuture = null;
        }

        if (uploadExecutor != null) {
            uploadExecutor.shutdownNow();
            uploadExecutor = null;
        }
    }

    /**
     * onProgress receives a whole percent from 1 to 100 that only rises within one instance.
     * onFileUploaded fires for each file whose request succeeded, and onSuccess fires after the
     * loop ends. onGiveUp fires when the retry limit is reached, the error is not retryable, the
     * phone is off the inverter network, or the re-prepare step fails.
     */
    public interface UploadListener {
        void onProgress(int totalPercent);

        void onSuccess(List<FirmwareVersionInfo> files, Description.ExecutionType execType, Description.PostExecutionAction execAction);

        void onFileUploaded(String file);

        void onGiveUp();
    }

    /**
     * Replaced by the de-duplicated list in upload(). A retry re-prepares and resends this whole
     * list, starting again from the first file.
     */
    private List<FirmwareVersionInfo> files;
    private Future<?> uploadFuture;
    /**
     * Highest percent already sent to onProgress. It is not reset between attempts, so after a
     * retry restarts from zero bytes nothing is reported until the new total passes this mark.
     */
    private int totalPercent = 0;
    /**
     * Static, so the most recent constructor call sets the limit for every instance. Attempts
     * count from 1, and onUploadError retries only while attempt < maxAttempts, so a value of 3
     * allows at most three runs.
     */
    private static int maxAttempts = 3;
    /**
     * The request currently in flight; the progress listener's isCancelled reads it and
     * cancelUpload cancels it.
     */
    private Call<ResponseBody> uploadCall;
    private ScheduledExecutorService delayExecutor;
    private ExecutorService uploadExecutor;
    private Description.ExecutionType executionType = Description.ExecutionType.EXECUTION_TYPE_THIS_DEVICE_ONLY;
    private Description.PostExecutionAction executionAction = Description.PostExecutionAction.NO_ACTION;
    /**
     * Set once the whole batch has succeeded so that late progress callbacks are dropped; nothing
     * clears it.
     */
    private boolean stopped;
    /**
     * Bytes written so far, keyed by file name. startUpload replaces the map on each attempt and
     * registers each file at 0 before sending it, so sumProgress counts only the current attempt.
     */
    private Map<String, Long> fileSizes = new HashMap<>();

    public FirmwareUploadTask(int maxAttempts, UploadListener listener, List<FirmwareVersionInfo> files, Description.ExecutionType execType, Description.PostExecutionAction execAction) {
        this.listener = listener;
        this.files = files;
        this.executionType = execType;
        this.executionAction = execAction;
        FirmwareUploadTask.maxAttempts = maxAttempts;
    }

    /**
     * Waits 3000 ms on a fresh single-thread scheduler, then asks PortiaManager to prepare the
     * same files again using the session's part number and activation bytes. On success it starts
     * attempt nextAttempt + 1; nextAttempt is the attempt that just failed, so after attempt 1
     * fails the retry runs as attempt 2. A prepare failure gives up with reason prepare_failure
     * instead of retrying.
     */
    private synchronized void scheduleRetry(List<FirmwareVersionInfo> files, int nextAttempt, String label, long totalSize) {
        // cancelUpload has already stopped the upload executor; this also clears any earlier retry
        // timer before the new one is stored in delayExecutor.
        cleanExecutors();

        delayExecutor = Executors.newSingleThreadScheduledExecutor();
        delayExecutor.schedule(new Runnable() {
            @Override
            public void run() {
                PortiaManager.getInstance().prepareUpload(files, SetAppSession.getInstance().getPartNumber(),
                        SetAppSession.getInstance().getActivationBytes(), executionType, executionAction, new PortiaManager.PrepareCallback() {
                            @Override
                            public void onFailure() {
                                Bundle params = new Bundle();
                                params.putString("label", label);
                                params.putString("reason", "prepare_failure");
                                FirebaseAnalytics.getInstance(AppContext.getInstance().getContext()).logEvent("Upload_Failed_Give_Up", params);
                                listener.onGiveUp();
                            }

                            @Override
                            public void onSuccess(List<FirmwareVersionInfo> upgradeInfoList) {
                                startUpload(nextAttempt + 1, totalSize);
                            }
                        });
            }
        }, 3000, TimeUnit.MILLISECONDS);
        // shutdown only refuses new tasks. With ScheduledThreadPoolExecutor's default policy the
        // task already scheduled still fires, after which the thread ends, whereas shutdownNow in
        // cleanExecutors drops it.
        delayExecutor.shutdown();
    }

    /**
     * Sends the files in order on a new single-thread executor and stops at the first failure. The
     * attempt number feeds the retry limit and the analytics event. totalSizeInBytes, computed
     * once in upload(), is the denominator for progress across all files.
     */
    private void startUpload(int attempt, long totalSizeInBytes) {
        try {
            AppLogger.logDebug("startUpload:  Attempt: " + attempt);
            // Stops any earlier upload task or pending retry before this attempt's executor is
            // created.
            cleanExecutors();
            final ExecutorService executor = Executors.newSingleThreadExecutor();
            uploadExecutor = executor;
            uploadFuture = uploadExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    long startTime = System.currentTimeMillis();
                    fileSizes = new HashMap<>();
                    boolean isPortiaFile = false;
                    for (FirmwareVersionInfo fileInfo : files) {
                        long sizeInBytes = fileLength(fileInfo);
                        StringBuilder sb = new StringBuilder();
                        sb.append("Uploading file: ");
                        sb.append(fileInfo.getUpgradeFile());
                        if (sizeInBytes > 0) {
                            sb.append(", FileSize: ");
                            sb.append(sizeInBytes);
                        }
                        AppLogger.logDebug(sb.toString());
                        String identifier = fileInfo.getTypeKey();
                        // A file with no name is skipped without failing the batch: it gets no
                        // fileSizes entry and is never sent, and the batch can still end in
                        // onSuccess.
                        if (TextUtils.isEmpty(fileInfo.getUpgradeFile())) {
                            AppLogger.logError("Uploading Service Error: Filename Is Empty.");
                            FirebaseCrashlytics.getInstance().recordException(new Exception("Uploading Service Error: Filename Is Empty."));
                            continue;
                        }

                        fileSizes.put(fileInfo.getUpgradeFile(), 0L);
                        // The identifier only decides the PORTIA flag for analytics, so a missing
                        // one is reported and replaced by a placeholder from TempIdentifier_500 to
                        // TempIdentifier_1499, since nextInt(1000) yields 0 to 999.
                        if (TextUtils.isEmpty(identifier)) {
                            String str = "Uploading Service Error: Identifier Is Empty.. (" + fileInfo.getUpgradeFile() + ")";
                            AppLogger.logError(str);
                            FirebaseCrashlytics.getInstance().recordException(new Exception(str));
                            Random rand = new Random();
                            int randomNbr = 500 + rand.nextInt(1000);
                            identifier = "TempIdentifier_" + String.valueOf(randomNbr);
                            AppLogger.logDebug("   file identifier is Empty, generating a random identifier: " + identifier);
                        }
                        // Any file whose identifier matches ControllerType.PORTIA, ignoring case,
                        // labels the success event With Portia.
                        if (ControllerType.PORTIA.name().equalsIgnoreCase(identifier)) {
                            isPortiaFile = true;
                        }

                        CountingRequestBody countingRequestBody = null;
                        try {
                            File f = fileFor(fileInfo.getUpgradeFile());
                            // A missing file is passed with shouldRetry false, because resending
                            // cannot create it, so the whole batch gives up.
                            if (!f.exists()) {
                                onUploadError(fileInfo.getUpgradeFile(), "File Not Found", attempt, false, null, totalSizeInBytes);
                                return;
                            }

                            // Wraps the file so that each write reports this file's running byte
                            // count to updateProgress. isCancelled tells the body whether the
                            // current call has been cancelled.
                            countingRequestBody = new CountingRequestBody(RequestBody.create(f, MediaType.get("application/octet-stream")), new CountingRequestBody.ProgressListener() {
                                @Override
                                public void onProgress(long bytesWritten, long contentLength) {
                                    String name = fileInfo.getUpgradeFile();
                                    updateProgress(bytesWritten, name, attempt, totalSizeInBytes);
                                }

                                @Override
                                public boolean isCancelled() {
                                    return uploadCall != null && uploadCall.isCanceled();
                                }
                            });
                            // Cancels the previous call before the field is replaced, so
                            // isCancelled and cancelUpload act on the call for this file.
                            if (uploadCall != null) {
                                uploadCall.cancel();
                            }
                            uploadCall = ServiceClient.getInstance().getPrimaryApi().uploadFile(countingRequestBody.contentLength(), fileInfo.getUpgradeFile(), countingRequestBody);

                            // execute blocks this thread until the server responds, which keeps
                            // the files strictly sequential.
                            Response<ResponseBody> response = uploadCall.execute();
                            if (response.isSuccessful()) {
                                AppLogger.logDebug("Finished Uploading File: " + fileInfo.getUpgradeFile());
                                listener.onFileUploaded(fileInfo.getUpgradeFile());
                            } else {
                                AppLogger.logDebug("failed uploading, not successful: " + response.message());
                                // A non-2xx response is retryable, and the HTTP status message is
                                // recorded as the reason.
                                onUploadError(fileInfo.getUpgradeFile(), response.message(), attempt, true, countingRequestBody, totalSizeInBytes);
                                return;
                            }
                        } catch (Exception e) {
                            // Stopped through cleanExecutors, so no retry is scheduled.
                            if (Thread.currentThread().isInterrupted() || executor.isShutdown()) {
                                return;
                            }
                            AppLogger.logDebug("failed uploading: exception: " + e.getMessage());
                            e.printStackTrace();
                            // Some exceptions carry no message, so toString supplies a non-empty
                            // reason for the analytics event and the retry decision.
                            String msg = e.getMessage();
                            if (TextUtils.isEmpty(msg)) {
                                msg = e.toString();
                            }
                            onUploadError(fileInfo.getUpgradeFile(), msg, attempt, true, countingRequestBody, totalSizeInBytes);
                            return;
                        }
                    }

                    // The duration is in whole seconds, truncated. The attempts parameter is true
                    // for any run that followed a retry.
                    long duration = (System.currentTimeMillis() - startTime) / 1000;
                    AppLogger.logDebug("Total upload time: " + duration + " (seconds)");

                    FirebaseAnalytics firebase = FirebaseAnalytics.getInstance(AppContext.getInstance().getContext());
                    Bundle params = new Bundle();
                    params.putString("label", isPortiaFile ? "With Portia" : "Without Portia");
                    params.putLong("value", duration);
                    params.putString("type", FirmwareUtils.joinLabels(files));
                    params.putBoolean("attempts", attempt > 1);
                    firebase.logEvent("Upload_Finished_Success", params);

                    // Set before onSuccess so that progress callbacks arriving afterwards are
                    // ignored.
                    stopped = true;
                    listener.onSuccess(files, executionType, executionAction);
                }
            });
        } catch (Exception e) {
            // Only failures to create or submit the task land here. They are logged, and no
            // listener callback fires.
            AppLogger.logError("Failure starting upload: " + e.getMessage());
        }
    }

    /**
     * Records this file's running byte count, sums all files and forwards the percent only when it
     * rises and lies within 0 to 100. Example: in a 2,000,000 byte batch whose first file finished
     * at 1,000,000 and whose second has written 300,000, the percent is 1,300,000 * 100 /
     * 2,000,000 = 65. A percent at or below the last one reported, as happens after a retry, is
     * only logged, on attempts after the first, at multiples of 5.
     */
    private synchronized void updateProgress(long bytesUploaded, String name, int attempt, long totalSizeInBytes) {
        if (stopped) {
            return; // ignore
        }
        fileSizes.put(name, bytesUploaded);
        long totalUploaded = sumProgress();
        int jobProgress = FirmwareUploadTask.this.totalPercent;
        int progressPercent = percentOf(totalUploaded, totalSizeInBytes);
        if (jobProgress < progressPercent && progressPercent <= 100 && progressPercent >= 0) {
            FirmwareUploadTask.this.totalPercent = progressPercent;
            if (FirmwareUploadTask.this.totalPercent % 5 == 0) {
                AppLogger.logDebug("Total Upload Percentage: " + FirmwareUploadTask.this.totalPercent);
            }
            listener.onProgress(FirmwareUploadTask.this.totalPercent);
        } else {
            if (attempt > 1 && (progressPercent % 5 == 0)) {
                AppLogger.logDebug("Total Upload Percentage: " + progressPercent);
            }
        }
    }

    /**
     * Every firmware file is looked up by name in AppConfig.setappDir.
     */
    private static File fileFor(String filename) {
        return new File(AppConfig.setappDir, filename);
    }

    /**
     * Returns 0 for a null entry, an empty name, a missing file or any exception, so such entries
     * add nothing to the total.
     */
    private static long fileLength(FirmwareVersionInfo fileInfo) {
        long fileSizeInBytes = 0;
        try {
            if (fileInfo == null || TextUtils.isEmpty(fileInfo.getUpgradeFile())) {
                return 0;
            }
            File f = fileFor(fileInfo.getUpgradeFile());
            if (!f.exists()) {
                return 0;
            }
            fileSizeInBytes = f.length();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileSizeInBytes;
    }

    /**
     * A null list totals 0. A zero total makes percentOf divide by 1.
     */
    private static long totalSize(List<FirmwareVersionInfo> files) {
        long size = 0;
        if (files != null) {
            for (FirmwareVersionInfo version : files) {
                size += fileLength(version);
            }
        }
        return size;
    }

    /**
     * Cancels the request body, the HTTP call and the executors. Any exception is ignored so that
     * onUploadError still reaches its retry or give-up decision.
     */
    private void cancelUpload(CountingRequestBody requestBody) {
        try {
            if (requestBody != null) {
                requestBody.cancel();
            }
            if (uploadCall != null) {
                uploadCall.cancel();
            }

            cleanExecutors();
        } catch (Exception e) {
        }
    }

    /**
     * Integer percent, truncated; 999 of 1000 gives 99. Math.max keeps the divisor at least 1, so
     * a zero total cannot divide by zero; in that case n bytes give n * 100, which goes past 100
     * beyond 1 byte and is then discarded by updateProgress.
     */
    private int percentOf(long n, long of) {
        return (int) (n * 100 / Math.max(of, 1));
    }

    /**
     * Adds the current byte count of every file registered in this attempt; files not yet started
     * count as 0.
     */
    private long sumProgress() {
        long totalUploaded = 0;
        for (Map.Entry<String, Long> e : fileSizes.entrySet()) {
            totalUploaded += e.getValue();
        }
        return totalUploaded;
    }

    /**
     * Cancels the current transfer, logs Upload_Failed, and retries only when the phone is still
     * on the inverter network, the error is retryable and attempt < maxAttempts. With the default
     * limit of 3, failures on attempts 1 and 2 are retried and a failure on attempt 3 gives up.
     */
    private synchronized void onUploadError(String label, String reason, int attempt, boolean shouldRetry, CountingRequestBody requestBody, long totalSizeInBytes) {
        AppLogger.logDebug("Failed Uploading File: " + label + "(" + reason + ") , Attempt:" + attempt);
        cancelUpload(requestBody);
        FirebaseAnalytics firebase = FirebaseAnalytics.getInstance(AppContext.getInstance().getContext());
        Bundle params = new Bundle();
        params.putString("label", label);
        params.putString("reason", reason);
        firebase.logEvent("Upload_Failed", params);

        // This exact reason also gets a delayed exception report, whether or not a retry follows.
        if ("Software caused connection abort".equalsIgnoreCase(reason)) {
            reportDelayedAbort(label, attempt);
        }

        if (WifiUtils.isConnectedToInverterNetwork() && shouldRetry && attempt < maxAttempts) {
            AppLogger.logDebug("Will Retry Uploading Shortly..");
            scheduleRetry(files, attempt, label, totalSizeInBytes);
        } else {
            // Giving up is recorded twice: as a delayed exception report through WifiUtils and as
            // an Upload_Failed_Give_Up event carrying the reason.
            reportGiveUp(label);
            Bundle gparams = new Bundle();
            gparams.putString("label", label);
            gparams.putString("reason", reason);
            FirebaseAnalytics.getInstance(AppContext.getInstance().getContext()).logEvent("Upload_Failed_Give_Up", gparams);
            listener.onGiveUp();
        }
    }

    private void reportDelayedAbort(String label, int attempt) {
        WifiUtils.scheduleDefaultExceptionReport(new Exception("Upload Failure Delayed: Software caused connection abort: " + label + ", attempt: " + attempt));
    }

    private void reportGiveUp(String label) {
        WifiUtils.scheduleDefaultExceptionReport(new Exception("Upload Failure Give Up - Delayed: " + label));
    }

    /**
     * Same as the other constructor but resets the shared attempt limit to 3.
     */
    public FirmwareUploadTask(UploadListener listener, List<FirmwareVersionInfo> files, Description.ExecutionType execType, Description.PostExecutionAction execAction) {
        this.listener = listener;
        this.files = files;
        this.executionType = execType;
        this.executionAction = execAction;
        FirmwareUploadTask.maxAttempts = 3;
    }

    /**
     * Does nothing for a null or empty list. The size total is fixed here after de-duplication and
     * is reused by every retry.
     */
    public void upload() {
        if (files == null || files.isEmpty()) {
            return;
        }

        files = FirmwareUtils.distinctByFileName(files);

        long totalSizeInBytes = totalSize(files);
        AppLogger.logDebug("Total files sizes: " + totalSizeInBytes + " (bytes)");
        startUpload(1, totalSizeInBytes);
    }

    /**
     * True only while a submitted task has neither finished nor been cleared by cleanExecutors; a
     * pending retry delay counts as not uploading.
     */
    public boolean isUploading() {
        return uploadFuture != null && !uploadFuture.isDone();
    }

}
