/*
 * Stand-in for Firebase Cloud Storage's UploadTask. The stand-in's upload is done when the task
 * is made, so a listener added later is called at once with the outcome.
 */
package com.google.firebase.storage;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

public class UploadTask {

    private final Exception failure;

    UploadTask(Exception failure) {
        this.failure = failure;
    }

    public UploadTask addOnSuccessListener(OnSuccessListener<? super TaskSnapshot> listener) {
        if (failure == null) {
            listener.onSuccess(new TaskSnapshot());
        }
        return this;
    }

    public UploadTask addOnFailureListener(OnFailureListener listener) {
        if (failure != null) {
            listener.onFailure(failure);
        }
        return this;
    }

    /**
     * Empty here; the library's snapshot carries byte counts, metadata and the storage reference.
     */
    public class TaskSnapshot {
    }
}
