/*
 * Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database, not served by the
 * registry). Only the members the app calls; nothing here talks to a server: what the app writes
 * is kept in memory, by path.
 */
package com.google.firebase.database;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FirebaseDatabase {
    private static final FirebaseDatabase instance = new FirebaseDatabase();
    private boolean persistenceEnabled;
    private final Map<String, Object> values = new ConcurrentHashMap<>();

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public void setPersistenceEnabled(boolean enabled) {
        persistenceEnabled = enabled;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }

    void write(String path, Object value) {
        values.put(path, value);
    }
}
