/*
 * Queues background work whose worker passes a new UploadDataObject to the Firestore instance
 * through a chain of calls built from the string "keba", the username and the serial.
 * scheduleUpload stores both values in the work input data under the keys "serial" and "username",
 * and FireBaseWorker uses the same key strings on its input data, so they must stay identical on
 * both sides.
 */
package com.evnelio.apps.activator;

import android.content.Context;
import android.text.TextUtils;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import com.google.firebase.firestore.FirebaseFirestore;
import com.evnelio.common.utils.Logger;

import core.AppContext;

import o1.b_2;
import o1.e_2;
import o1.m_2;
import o1.n_2;
import o1.w_2;

public class KebaTesterFirebaseFireStore {

    /**
     * Neither value is checked here; an empty or null one makes the worker skip the Firestore call
     * later.
     */
    public void scheduleUpload(String username, final String serial) {

        Data.Builder builder = new Data.Builder();
        builder.putString("serial", serial);
        builder.putString("username", username);
        Data data = builder.a();

        b_2 constraints = new b_2.a_2().b(m_2.CONNECTED).a();
        n_2 uploadWorkRequest = new n_2.a_2(FireBaseWorker.class).g(data).e(constraints).b();
        w_2.g(AppContext.getInstance().getContext()).f(serial, e_2.KEEP, uploadWorkRequest);
    }

    /**
     * Kept public static with the (Context, WorkerParameters) constructor, the shape WorkManager's
     * default factory looks up by reflection to create the worker.
     */
    public static class FireBaseWorker extends Worker {

        @Override
        public Result doWork() {

            Data inputData = g();
            final String serial = inputData.i("serial");
            final String username = inputData.i("username");

            // TextUtils.isEmpty treats null and "" alike, so missing input data also skips the
            // Firestore call.
            if (!TextUtils.isEmpty(serial) && !TextUtils.isEmpty(username)) {

                UploadDataObject data = new UploadDataObject();

                // The chain uses "keba", username, serial, then username again, in that order. The
                // three listeners only log, each line tagged with the serial, and nothing here
                // waits for them, so what they report never changes the returned result.
                FirebaseFirestore.getInstance().a("keba").a(username).a(serial).a(username).e(data)
                        .f(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {

                                Logger.log("KebaTesterFirebaseFireStore: FireBaseWorker ->  onFailure: " + e.getMessage() + " (sn: " + serial + ")");
                            }
                        })
                        .c(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(Task<Void> task) {

                                Logger.log("KebaTesterFirebaseFireStore: FireBaseWorker ->  onComplete" + " (sn: " + serial + ")");
                            }
                        })
                        .i(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {

                                Logger.log("KebaTesterFirebaseFireStore: FireBaseWorker ->  onSuccess" + " (sn: " + serial + ")");
                            }
                        });
            }
            // The same result is returned whether the Firestore call was made or skipped.
            return Result.c();
        }

        public FireBaseWorker(Context appContext, WorkerParameters workerParams) {
            super(appContext, workerParams);
        }
    }
}
