/*
 * Stand-in for Firebase Remote Config (com.google.firebase:firebase-config, not served by the
 * registry). Only the members the app calls, and setDefaultsAsync, through which a test or the
 * start command gives the values a console would publish. There is no server: a fetch completes at
 * once and activates the values held here.
 */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig instance = new FirebaseRemoteConfig();

    private final Map<String, FirebaseRemoteConfigValue> values = new HashMap<>();
    private FirebaseRemoteConfigSettings settings;

    public static FirebaseRemoteConfig getInstance() {
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        return Tasks.forResult(null);
    }

    /**
     * The values from now on, each given as its string form (the previous ones go).
     */
    public Task<Void> setDefaultsAsync(Map<String, Object> defaults) {
        values.clear();
        for (Map.Entry<String, Object> entry : defaults.entrySet()) {
            final String value = String.valueOf(entry.getValue());
            values.put(entry.getKey(), new FirebaseRemoteConfigValue() {
                @Override
                public long asLong() {
                    return Long.parseLong(value);
                }

                @Override
                public String asString() {
                    return value;
                }

                @Override
                public boolean asBoolean() {
                    // Only "true", in any case, is true and all else false; the library also takes
                    // 1, t, yes, y and on, and throws on other values.
                    return Boolean.parseBoolean(value);
                }
            });
        }
        return Tasks.forResult(null);
    }

    public Task<Boolean> fetchAndActivate() {
        // Always true here; the library gives false when nothing new was activated.
        return Tasks.forResult(true);
    }

    public Map<String, FirebaseRemoteConfigValue> getAll() {
        return new HashMap<>(values);
    }
}
