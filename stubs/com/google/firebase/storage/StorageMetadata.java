/*
 * Stand-in for Firebase Cloud Storage's StorageMetadata: the custom key/value pairs of an upload.
 */
package com.google.firebase.storage;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps custom pairs only; Firebase's also holds content type and has getters.
 */
public class StorageMetadata {

    private final Map<String, String> custom;

    private StorageMetadata(Map<String, String> custom) {
        this.custom = custom;
    }

    @Override
    public String toString() {
        return custom.toString();
    }

    public static class Builder {
        private final Map<String, String> custom = new LinkedHashMap<>();

        public Builder setCustomMetadata(String key, String value) {
            custom.put(key, value);
            return this;
        }

        public StorageMetadata build() {
            return new StorageMetadata(custom);
        }
    }
}
