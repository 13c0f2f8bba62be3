/*
 * Represents a currency code with its full name and symbol. Simple XML reads it from XML, and it
 * is passed between Android components as a Parcelable. The code may arrive in either a currency
 * or a code child element, and unknown elements are ignored. toString returns only the code, so
 * the object shows as its code wherever it is turned into text.
 */
package com.evnelio.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.core.os.ParcelableCompat;
import androidx.core.os.ParcelableCompatCreatorCallbacks;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementUnion;
import org.simpleframework.xml.Root;

@Root(name = "currency", strict = false)
public class Currency implements Parcelable {
    /**
     * Built through ParcelableCompat, which hands a class loader to createFromParcel. The loader
     * goes unused because every field is read as a plain string.
     */
    public static final Parcelable.Creator<Currency> CREATOR = ParcelableCompat.newCreator(new ParcelableCompatCreatorCallbacks<Currency>() {
        @Override
        public Currency createFromParcel(Parcel parcel, ClassLoader loader) {
            return new Currency(parcel);
        }

        @Override
        public Currency[] newArray(int size) {
            return new Currency[size];
        }
    });

    /**
     * Accepts the code under either element name, so two response shapes map to this one field.
     */
    @ElementUnion({
            @Element(name = "currency", required = false),
            @Element(name = "code", required = false)
    })
    private String currency;

    @Element(name = "fullCurrency", required = false)
    private String fullCurrency;

    /**
     * The element name starts with a capital S and must match the XML exactly.
     */
    @Element(name = "Symbol", required = false)
    private String currencySymbol;

    public Currency(String currency, String fullCurrency, String currencySymbol) {
        this.currency = currency;
        this.fullCurrency = fullCurrency;
        this.currencySymbol = currencySymbol;
    }

    /**
     * Simple XML uses this to create the object before filling it, and each field stays null if
     * its element is missing.
     */
    public Currency() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getCurrency() {
        return currency;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public String getFullCurrency() {
        return fullCurrency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    public void setFullCurrency(String fullCurrency) {
        this.fullCurrency = fullCurrency;
    }

    @Override
    public String toString() {
        // Returns null when no code was set.
        return currency;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel order is code, full name, then symbol, and the Parcel constructor reads them
        // back in this same order.
        dest.writeString(this.currency);
        dest.writeString(this.fullCurrency);
        dest.writeString(this.currencySymbol);
    }

    protected Currency(Parcel in) {
        this.currency = in.readString();
        this.fullCurrency = in.readString();
        this.currencySymbol = in.readString();
    }
}
