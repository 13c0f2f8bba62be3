/*
 * One notification type within a feature: an id, a title key and an allow flag, filled by Gson or
 * from a Parcel. NotificationsSettingsFeature parcels its list of these one by one, so the write
 * and read order (typeId, titleKey, then the flag as an int) must stay in step. Only the flag can
 * be changed after creation.
 */
package com.evnelio.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NotificationsSettingsType implements Parcelable {

    @SerializedName("typeId")
    @Expose
    private String typeId;

    @SerializedName("titleKey")
    @Expose
    private String titleKey;

    @SerializedName("allowNotifications")
    @Expose
    private boolean allowNotifications;

    public NotificationsSettingsType() {
    }

    /**
     * Reads typeId, titleKey and the flag in the order writeToParcel writes them; a nonzero int is
     * true.
     */
    protected NotificationsSettingsType(Parcel in) {
        this.typeId = in.readString();
        this.titleKey = in.readString();
        this.allowNotifications = in.readInt() != 0;
    }

    public String getTypeId() {
        return typeId;
    }

    public String getTitleKey() {
        return titleKey;
    }

    public boolean isAllowNotifications() {
        return allowNotifications;
    }

    public void setAllowNotifications(boolean allowNotifications) {
        this.allowNotifications = allowNotifications;
    }

    public static final Creator<NotificationsSettingsType> CREATOR = new Creator<NotificationsSettingsType>() {
        @Override
        public NotificationsSettingsType createFromParcel(Parcel in) {
            return new NotificationsSettingsType(in);
        }

        @Override
        public NotificationsSettingsType[] newArray(int size) {
            return new NotificationsSettingsType[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.typeId);
        dest.writeString(this.titleKey);
        // Written as 1 or 0 because the read side compares the int against zero.
        dest.writeInt(allowNotifications ? 1 : 0);
   }

}
