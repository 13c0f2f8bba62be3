/*
 * Uploads one record per device serial to Firestore in the background. uploadData reads the
 * current serial from the session and skips demo mode, blank serials and serials already uploaded
 * in this process. Otherwise it packs an UploadDataObject, exported to a string, into WorkManager
 * input and enqueues a job that needs a network and is keyed by the serial. FireBaseWorker
 * rebuilds the object from that string, checks it, writes it under
 * UploadData/serial/timestamp/installerId and logs an analytics event on failure or success. A
 * successful write records the serial in the singleton's map, so later calls in the same process
 * return early.
 */
package com.evnelio.apps.activator;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.firestore.FirebaseFirestore;
import com.evnelio.common.utils.AppLogger;

import activator.popup.FirmwareVersionInfo;

import app.activation.SetAppSession;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import core.AppContext;

import localization.LocaleProvider;

public class FirebaseFireStoreHelper {
    private static final String TAG = "FirebaseFireStoreHelper";

    /**
     * Created lazily by getInstance; the worker's success listener writes into this instance's
     * map.
     */
    private static FirebaseFireStoreHelper instance;

    /**
     * Serials whose Firestore write succeeded. Only the keys are checked and every value put is
     * true. The map lives in memory only, so it is empty after a process restart and only blocks
     * repeats within one process lifetime.
     */
    private Map<String, Boolean> uploadedSerials = new HashMap<>();

    /**
     * Synchronized so two threads calling at once cannot create two instances, each with its own
     * map.
     */
    public static synchronized FirebaseFireStoreHelper getInstance() {
        if (instance == null)
            instance = new FirebaseFireStoreHelper();
        return instance;
    }

    public void uploadData(List<FirmwareVersionInfo> firmwareVersionInfoList) {
        String serial = SetAppSession.getInstance().getSerialNumber();

        // Any one of these cases ends the call before anything is queued: demo mode, a null or
        // empty serial, or a serial already marked as uploaded.
        if (LocaleProvider.getInstance().isDemoMode() || TextUtils.isEmpty(serial) || uploadedSerials.containsKey(serial)) {
            return;
        }

        // export is called only after all three init steps, so the queued content reflects each of
        // them.
        UploadDataObject uploadDataObject = new UploadDataObject();
        uploadDataObject.init();
        uploadDataObject.initUploadData(firmwareVersionInfoList);
        uploadDataObject.initLocationDetectionTime();

        Data.Builder builder = new Data.Builder();
        builder.putString("serial", serial);
        builder.putString("content", uploadDataObject.export());
        Data inputData = builder.build();

        // WorkManager holds the job until a network connection is available.
        Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();

        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(FireBaseWorker.class)
            .setConstraints(constraints)
            .setInputData(inputData)
            .build();

        // The serial is the unique work name and KEEP discards a new request while one with that
        // name is pending or running. Repeated calls before the first upload finishes therefore
        // queue nothing more, and the first request's content is the one sent.
        WorkManager.getInstance(AppContext.getInstance().getContext())
            .enqueueUniqueWork(serial, ExistingWorkPolicy.KEEP, request);
    }

    /**
     * Static nested and public with a (Context, WorkerParameters) constructor, so WorkManager can
     * create it from the class given to the request builder.
     */
    public static class FireBaseWorker extends Worker {

        public FireBaseWorker(Context context, WorkerParameters workerParams) {
            super(context, workerParams);
        }

        /**
         * The "sn" parameter is added only when a serial is known; otherwise the event is logged
         * with an empty bundle.
         */
        private void logFailure(String serial) {
            Bundle bundle = new Bundle();
            if (!TextUtils.isEmpty(serial)) {
                bundle.putString("sn", serial);
            }
            FirebaseAnalytics.getInstance(AppContext.getInstance().getContext()).logEvent("Upload_Data_Firestore_Failed", bundle);
        }

        @Override
        public ListenableWorker.Result doWork() {
            Data inputData = getInputData();
            String serial = inputData.getString("serial");

            // Returning success instead of failure or retry ends the job for good, since input
            // without a serial cannot be written.
            if (TextUtils.isEmpty(serial)) {
                logFailure(null);
                return ListenableWorker.Result.success();
            }

            AppLogger.logDebug(TAG + ": FireBaseWorker: doWork: (sn: " + serial + ")");

            String content = inputData.getString("content");
            UploadDataObject uploadDataObject = UploadDataObject.FromJson(content);
            // timestamp and installerId become Firestore path segments below, so a null parse
            // result or an empty value for either one is logged as a failure and dropped.
            if (uploadDataObject == null || TextUtils.isEmpty(uploadDataObject.installerId) || TextUtils.isEmpty(uploadDataObject.timestamp)) {
                logFailure(serial);
                return ListenableWorker.Result.success();
            }

            FirebaseFirestore db = FirebaseFirestore.getInstance();
            db.collection("UploadData").document(serial).collection(uploadDataObject.timestamp).document(uploadDataObject.installerId)
                .set(uploadDataObject)
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        AppLogger.logDebug(TAG + ": FireBaseWorker -> UploadData: onFailure: " + e.getMessage() + " (sn: " + serial + ")");
                        logFailure(serial);
                    }
                })
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        AppLogger.logDebug(TAG + ": FireBaseWorker -> UploadData: onComplete (sn: " + serial + ")");
                    }
                })
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        AppLogger.logDebug(TAG + ": FireBaseWorker -> UploadData: onSuccess (sn: " + serial + ")");
                        FirebaseAnalytics.getInstance(AppContext.getInstance().getContext()).logEvent("Upload_Data_Firestore_Succeeded", new Bundle());
                        // This is the only place the map is filled, so a serial counts as uploaded
                        // only after Firestore reports success.
                        FirebaseFireStoreHelper.getInstance().uploadedSerials.put(serial, true);
                    }
                });

            // Success is returned as soon as the write has started. WorkManager treats the job as
            // finished and the listeners report the outcome later.
            return ListenableWorker.Result.success();
        }
    }
}
