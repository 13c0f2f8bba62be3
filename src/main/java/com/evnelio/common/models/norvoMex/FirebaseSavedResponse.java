/*
 * Keeps a named, grouped JSON object together with a path name and lets it travel through a
 * Parcel. The JSON is written as its string form and parsed back with Gson's JsonParser. The
 * object must therefore be non-null when written, and the stored text must parse to a JSON object
 * when read.
 */
package com.evnelio.common.models.norvoMex;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class FirebaseSavedResponse implements Parcelable {

    private JsonObject jsonObject;
    private String name;
    private String pathName;
    private String groupName;

    public FirebaseSavedResponse(String name, String groupName, String path, JsonObject json) {
        this.name = name;
        pathName = path;
        this.groupName = groupName;
        jsonObject = json;
    }

    public String getGroupName() {
        return groupName;
    }

    public JsonObject getJsonObject() {
        return jsonObject;
    }

    public String getName() {
        return name;
    }

    public String getPathName() {
        return pathName;
    }

    /**
     * Refills this instance in the same order writeToParcel uses: name, group, path, then the JSON
     * string. Reading in any other order would assign the wrong values to the fields.
     */
    public void readFromParcel(Parcel in) {
        name = in.readString();
        groupName = in.readString();
        pathName = in.readString();
        jsonObject = JsonParser.parseString(in.readString()).getAsJsonObject();
    }

    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<FirebaseSavedResponse> CREATOR = new Parcelable.Creator<FirebaseSavedResponse>() {
        public FirebaseSavedResponse createFromParcel(Parcel in) {
            return new FirebaseSavedResponse(in);
        }

        public FirebaseSavedResponse[] newArray(int size) {
            return new FirebaseSavedResponse[size];
        }
    };

    /**
     * The order here must match both the Parcel constructor and readFromParcel.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(groupName);
        dest.writeString(pathName);
        dest.writeString(jsonObject.toString());
    }

    protected FirebaseSavedResponse(Parcel in) {
        name = in.readString();
        groupName = in.readString();
        pathName = in.readString();
        // writeToParcel stores the JSON as a string
        jsonObject = JsonParser.parseString(in.readString()).getAsJsonObject();
    }
}
