/*
 * Stand-in for a Cloud Firestore document (see FirebaseFirestore).
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class DocumentReference {
    private final FirebaseFirestore store;
    private final String path;

    DocumentReference(FirebaseFirestore store, String path) {
        this.store = store;
        this.path = path;
    }

    public CollectionReference collection(String id) {
        return new CollectionReference(store, path + "/" + id);
    }

    public Task<Void> set(Object data) {
        // Completes at once; the library's task waits until the server accepts the write.
        store.documents.put(path, data);
        return Tasks.forResult(null);
    }
}
