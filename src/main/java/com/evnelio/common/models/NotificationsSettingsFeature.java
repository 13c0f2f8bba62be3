/*
 * A notification settings feature parsed by Gson: identifiers and text keys, an on/off flag, and a
 * list of NotificationsSettingsType entries, each with its own flag. It is Parcelable, and the
 * list is parceled element by element, which depends on NotificationsSettingsType being Parcelable
 * too. Only the feature-level flag has a setter here; per-type flags are changed through the
 * objects that getTypes returns.
 */
package com.evnelio.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class NotificationsSettingsFeature implements Parcelable {
    @SerializedName("featureId")
    @Expose
    private String featureId;

    @SerializedName("titleKey")
    @Expose
    private String titleKey;

    @SerializedName("descriptionKey")
    @Expose
    private String descriptionKey;

    @SerializedName("allowNotifications")
    @Expose
    private boolean allowNotifications;

    @SerializedName("types")
    @Expose
    private List<NotificationsSettingsType> types;

    /**
     * Order must match writeToParcel: three strings, the types list, then the flag as an int.
     * types gets a fresh ArrayList before readList adds to it, so after unparceling it is never
     * null.
     */
    protected NotificationsSettingsFeature(Parcel in) {
        featureId = in.readString();
        titleKey = in.readString();
        descriptionKey = in.readString();
        types = new ArrayList<>();
        // readList rebuilds each element through NotificationsSettingsType's CREATOR, found via
        // the class loader passed here.
        in.readList(types, NotificationsSettingsType.class.getClassLoader());
        allowNotifications = in.readInt() != 0;
    }

    public NotificationsSettingsFeature() {
    }

    public String getFeatureId() {
        return featureId;
    }

    public String getTitleKey() {
        return titleKey;
    }

    public String getDescriptionKey() {
        return descriptionKey;
    }

    public boolean isAllowNotifications() {
        return allowNotifications;
    }

    public void setAllowNotifications(boolean allowNotifications) {
        this.allowNotifications = allowNotifications;
    }

    /**
     * Returns the stored list itself, so toggling a type's flag on an element changes this
     * feature's data directly.
     */
    public List<NotificationsSettingsType> getTypes() {
        return types;
    }

    public static final Creator<NotificationsSettingsFeature> CREATOR = new Creator<NotificationsSettingsFeature>() {
        @Override
        public NotificationsSettingsFeature createFromParcel(Parcel in) {
            return new NotificationsSettingsFeature(in);
        }

        @Override
        public NotificationsSettingsFeature[] newArray(int size) {
            return new NotificationsSettingsFeature[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(featureId);
        dest.writeString(titleKey);
        dest.writeString(descriptionKey);
        dest.writeList(types);
        // The boolean is stored as an int, 1 or 0, and the Parcel constructor treats any nonzero
        // value as true.
        dest.writeInt(allowNotifications ? 1 : 0);
    }

}
