/*
 * Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database, not served by the
 * registry). Only the members the app calls; nothing here talks to a server.
 */
package com.google.firebase.database;

public class FirebaseDatabase {
    private static final FirebaseDatabase instance = new FirebaseDatabase();
    private boolean persistenceEnabled;

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public void setPersistenceEnabled(boolean enabled) {
        persistenceEnabled = enabled;
    }
}
