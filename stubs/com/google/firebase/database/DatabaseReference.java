/*
 * Stand-in for Firebase Realtime Database's reference (com.google.firebase:firebase-database, not
 * served by the registry): a path into the in-memory tree that FirebaseDatabase keeps.
 */
package com.google.firebase.database;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, path + "/" + pathString);
    }

    /**
     * Keeps the value at this path; a later read of the path returns it.
     */
    public void setValue(Object value) {
        // Keeps the object itself, where the library turns a bean into a map of its fields.
        database.write(path, value);
    }

    /**
     * Hands the listener what is stored at this path now, at once.
     */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        listener.onDataChange(new DataSnapshot(path.substring(path.lastIndexOf('/') + 1), database.read(path)));
    }
}
