/*
 * Stand-in for Cloud Firestore (com.google.firebase:firebase-firestore, not served by the
 * registry). Only the members the app calls. Documents live in memory for the process: a write
 * keeps the object under its path and completes at once.
 */
package com.google.firebase.firestore;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FirebaseFirestore {
    private static final FirebaseFirestore instance = new FirebaseFirestore();

    final Map<String, Object> documents = new ConcurrentHashMap<>();

    public static FirebaseFirestore getInstance() {
        return instance;
    }

    public CollectionReference collection(String path) {
        return new CollectionReference(this, path);
    }
}
