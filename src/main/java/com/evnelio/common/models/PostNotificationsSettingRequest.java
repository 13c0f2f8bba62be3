/*
 * Gson request body that sets the allow flag for one notification type of one feature, tagged with
 * a client application name. The class has no getters, so its private fields are only read by
 * reflection when Gson serializes it.
 */
package com.evnelio.common.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PostNotificationsSettingRequest {
    @SerializedName("clientApplicationName")
    @Expose
    private String clientApplicationName;

    @SerializedName("featureId")
    @Expose
    private String featureId;

    @SerializedName("typeId")
    @Expose
    private String typeId;

    @SerializedName("allowNotifications")
    @Expose
    private boolean allowNotifications;

    public PostNotificationsSettingRequest(String clientApplicationName, String featureId, String typeId, boolean allowNotifications) {
        this.clientApplicationName = clientApplicationName;
        this.featureId = featureId;
        this.typeId = typeId;
        this.allowNotifications = allowNotifications;

    }

    /**
     * Leaves all strings null and the flag false.
     */
    public PostNotificationsSettingRequest() {

    }
}
