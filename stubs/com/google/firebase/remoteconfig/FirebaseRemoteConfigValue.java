/*
 * Stand-in for a Firebase Remote Config value (see FirebaseRemoteConfig). Only the members the app
 * calls.
 */
package com.google.firebase.remoteconfig;

public interface FirebaseRemoteConfigValue {
    long asLong();

    String asString();

    boolean asBoolean();
}
