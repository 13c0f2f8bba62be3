/*
 * Stand-in for Firebase Realtime Database's error (see FirebaseDatabase); the in-memory store
 * never fails a read.
 */
package com.google.firebase.database;

public class DatabaseError {
    public String getMessage() {
        return "";
    }
}
