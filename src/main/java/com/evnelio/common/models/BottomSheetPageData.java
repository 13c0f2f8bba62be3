/*
 * Holds the title, an int image id, an alert and a note for one bottom sheet page, and carries
 * them between Android components as a Parcelable. writeToParcel and the Parcel constructor must
 * keep the same field order, or values end up in the wrong fields.
 */
package com.evnelio.common.models;

import android.os.Parcel;
import android.os.Parcelable;

public class BottomSheetPageData implements Parcelable {
    private String title;
    private int serialImageId;
    private String alert;
    private String note;

    public BottomSheetPageData(String title, int serialImageId) {
        // Delegates so that alert and note start as empty strings rather than null.
        this(title, serialImageId, "", "");
    }

    public BottomSheetPageData(String title, int serialImageId, String alert, String note) {
        this.title = title;
        this.serialImageId = serialImageId;
        this.alert = alert;
        this.note = note;
    }

    public String getAlert() {
        return alert;
    }

    public String getNote() {
        return note;
    }

    public int getSerialImageId() {
        return serialImageId;
    }

    public String getTitle() {
        return title;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setSerialImageId(int serialImageId) {
        this.serialImageId = serialImageId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order of title, image id, alert and note is the Parcel layout, and the Parcel
        // constructor reads it back in exactly this sequence.
        dest.writeString(this.title);
        dest.writeInt(this.serialImageId);
        dest.writeString(this.alert);
        dest.writeString(this.note);
    }

    /**
     * Reads in the order writeToParcel wrote, and reordering either side swaps title, alert and
     * note silently, since all three are strings.
     */
    protected BottomSheetPageData(Parcel in) {
        this.title = in.readString();
        this.serialImageId = in.readInt();
        this.alert = in.readString();
        this.note = in.readString();
    }

    /**
     * Android uses this to rebuild instances from a Parcel and to size arrays of them.
     */
    public static final Creator<BottomSheetPageData> CREATOR = new Creator<BottomSheetPageData>() {
        @Override
        public BottomSheetPageData createFromParcel(Parcel source) {
            return new BottomSheetPageData(source);
        }

        @Override
        public BottomSheetPageData[] newArray(int size) {
            return new BottomSheetPageData[size];
        }
    };
}
