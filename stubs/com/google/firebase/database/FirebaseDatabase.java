/*
 * Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database, not served by the
 * registry). Only the members the app calls; nothing here talks to a server: what the app writes
 * is kept in memory, by path.
 */
package com.google.firebase.database;

import java.util.LinkedHashMap;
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
        // Writes below this path stay and read() prefers them; the library's write replaces the
        // whole subtree.
        values.put(path, value);
    }

    /**
     * The value at a path: the tree of what was written below it (maps by key), or what was
     * written at the path itself when nothing was written below it; null when neither.
     */
    @SuppressWarnings("unchecked")
    Object read(String path) {
        Map<String, Object> tree = new LinkedHashMap<>();
        String prefix = path + "/";
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            if (entry.getKey().startsWith(prefix)) {
                Map<String, Object> node = tree;
                String[] keys = entry.getKey().substring(prefix.length()).split("/");
                for (int i = 0; i < keys.length - 1; i++) {
                    Object child = node.get(keys[i]);
                    if (!(child instanceof Map)) {
                        child = new LinkedHashMap<String, Object>();
                        node.put(keys[i], child);
                    }
                    node = (Map<String, Object>) child;
                }
                node.put(keys[keys.length - 1], entry.getValue());
            }
        }
        // Values return as written; the library returns whole numbers as Long and beans as maps.
        return tree.isEmpty() ? values.get(path) : tree;
    }
}
