/*
 * Stand-in for a Cloud Firestore collection (see FirebaseFirestore).
 */
package com.google.firebase.firestore;

public class CollectionReference {
    private final FirebaseFirestore store;
    private final String path;

    CollectionReference(FirebaseFirestore store, String path) {
        this.store = store;
        this.path = path;
    }

    /**
     * Joins the id unchecked, unlike Firestore, which throws on a null id or a path that names no
     * document.
     */
    public DocumentReference document(String id) {
        return new DocumentReference(store, path + "/" + id);
    }
}
