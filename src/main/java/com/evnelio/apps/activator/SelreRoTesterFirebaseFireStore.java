/*
 * Queues a background Firestore write tied to a username and a device serial. enqueueUpload packs
 * both strings into WorkManager input and enqueues a job that needs a network and is unique per
 * serial. FireBaseWorker reads them back, drops the job if either is empty, and writes a newly
 * constructed UploadDataObject to a document whose path is built from the username and serial
 * under a fixed top-level collection. The listeners only log the outcome.
 */
package com.evnelio.apps.activator;

import android.content.Context;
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
import com.google.firebase.firestore.FirebaseFirestore;
import com.evnelio.common.utils.AppLogger;

import core.AppContext;

public class SelreRoTesterFirebaseFireStore {
    private static final String TAG = "SelreRoTesterFirebaseFireStore";

    /**
     * The values are not checked here; empty ones are dropped by the worker.
     */
    public void enqueueUpload(String username, String serial) {
        Data.Builder builder = new Data.Builder();
        builder.putString("serial", serial);
        builder.putString("username", username);
        Data inputData = builder.build();

        Constraints constraints = new Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build();

        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(FireBaseWorker.class)
            .setInputData(inputData)
            .setConstraints(constraints)
            .build();

        // The bare serial is the unique work name, the same scheme FirebaseFireStoreHelper uses.
        // With KEEP, a pending or running job of either class for that serial causes a new request
        // with the same serial to be discarded.
        WorkManager.getInstance(AppContext.getInstance().getContext())
            .enqueueUniqueWork(serial, ExistingWorkPolicy.KEEP, request);
    }

    public static class FireBaseWorker extends Worker {

        public FireBaseWorker(Context context, WorkerParameters workerParams) {
            super(context, workerParams);
        }

        @Override
        public ListenableWorker.Result doWork() {
            Data inputData = getInputData();
            String serial = inputData.getString("serial");
            String username = inputData.getString("username");

            // Success ends the job without retry when either value is missing.
            if (TextUtils.isEmpty(serial) || TextUtils.isEmpty(username)) {
                return ListenableWorker.Result.success();
            }

            FirebaseFirestore db = FirebaseFirestore.getInstance();
            // The path is top-level/username/serial/username. The stored object is built with no
            // init calls, unlike the one in FirebaseFireStoreHelper.
            db.collection("keba").document(username).collection(serial).document(username)
                .set(new UploadDataObject())
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        AppLogger.logDebug(TAG + ": FireBaseWorker ->  onFailure: " + e.getMessage() + " (sn: " + serial + ")");
                    }
                })
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        AppLogger.logDebug(TAG + ": FireBaseWorker ->  onComplete (sn: " + serial + ")");
                    }
                })
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        AppLogger.logDebug(TAG + ": FireBaseWorker ->  onSuccess (sn: " + serial + ")");
                    }
                });

            // Success is returned once the write has started; its result reaches only the logging
            // listeners.
            return ListenableWorker.Result.success();
        }
    }
}
