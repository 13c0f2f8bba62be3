/*
 * Account id and name read from an "account" XML element by Simple XML, which ignores unknown
 * elements and treats both fields as optional, and passed between Android components as a
 * Parcelable. writeToParcel writes the id and then the name, and readFromParcel reads them back in
 * that same order, so the two methods must change together.
 */
package com.evnelio.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.core.os.ParcelableCompat;
import androidx.core.os.ParcelableCompatCreatorCallbacks;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "account", strict = false)
public class AccountResponse implements Parcelable {

    @Element(name = "id", required = false)
    private long accountId;
    @Element(name = "name", required = false)
    private String name;

    public AccountResponse() {
    }

    public AccountResponse(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Reads the long first and then the string, mirroring writeToParcel; any other order would
     * corrupt both fields.
     */
    private void readFromParcel(Parcel in) {
        accountId = in.readLong();
        name = in.readString();
    }

    /**
     * Android rebuilds instances through this creator; the class loader argument is ignored.
     */
    public static final Parcelable.Creator<AccountResponse> CREATOR = ParcelableCompat.newCreator(new ParcelableCompatCreatorCallbacks<AccountResponse>() {
        @Override
        public AccountResponse createFromParcel(Parcel in, ClassLoader loader) {
            return new AccountResponse(in);
        }

        @Override
        public AccountResponse[] newArray(int size) {
            return new AccountResponse[size];
        }
    });

    @Override
    public int describeContents() {
        return 0;
    }

    public long getAccountId() {
        return accountId;
    }

    public String getName() {
        return name;
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // Gives the name alone, which is null when the XML had no name element.
        return name;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(accountId);
        out.writeString(name);
    }
}
