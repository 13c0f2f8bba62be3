/*
 * Groups six string values named layout, liveWeather, currentPowerFlow, weatherForecast,
 * evChargers and loadDevices. Gson fills them from JSON, and the Parcelable support lets the set
 * be passed between Android components. writeToParcel and the Parcel constructor handle the six
 * strings in one fixed order, and CREATOR rebuilds instances from a Parcel.
 */
package com.evnelio.common.models.fieldOverview;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Uris implements Parcelable {
    @Expose
    @SerializedName("layout")
    private String layout;

    @Expose
    @SerializedName("liveWeather")
    private String liveWeather;

    @Expose
    @SerializedName("currentPowerFlow")
    private String currentPowerFlow;

    @Expose
    @SerializedName("weatherForecast")
    private String weatherForecast;

    @Expose
    @SerializedName("evChargers")
    private String evChargers;

    @Expose
    @SerializedName("loadDevices")
    private String loadDevices;

    /**
     * Leaves every field null until Gson or the setters fill it.
     */
    public Uris(){

    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getCurrentPowerFlow() {
        return currentPowerFlow;
    }

    public String getEvChargers() {
        return evChargers;
    }

    public String getLayout() {
        return layout;
    }

    public String getLiveWeather() {
        return liveWeather;
    }

    public String getLoadDevices() {
        return loadDevices;
    }

    public String getWeatherForecast() {
        return weatherForecast;
    }

    public void setCurrentPowerFlow(String currentPowerFlow) {
        this.currentPowerFlow = currentPowerFlow;
    }

    public void setEvChargers(String evChargers) {
        this.evChargers = evChargers;
    }

    public void setLayout(String layout) {
        this.layout = layout;
    }

    public void setLiveWeather(String liveWeather) {
        this.liveWeather = liveWeather;
    }


    public void setLoadDevices(String loadDevices) {
        this.loadDevices = loadDevices;
    }

    public void setWeatherForecast(String weatherForecast) {
        this.weatherForecast = weatherForecast;
    }


    public static final Creator<Uris> CREATOR = new Creator<Uris>() {
        @Override
        public Uris createFromParcel(Parcel in) {
            return new Uris(in);
        }

        @Override
        public Uris[] newArray(int size) {
            return new Uris[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is layout, liveWeather, currentPowerFlow, weatherForecast, evChargers,
        // loadDevices, which is not the order of the getters; the Parcel constructor depends on
        // this exact sequence.
        dest.writeString(layout);
        dest.writeString(liveWeather);
        dest.writeString(currentPowerFlow);
        dest.writeString(weatherForecast);
        dest.writeString(evChargers);
        dest.writeString(loadDevices);
    }

    /**
     * Must mirror writeToParcel read for read. All six values are strings, so swapping two reads
     * would swap their values without any exception to show it.
     */
    protected Uris(Parcel in) {
        layout = in.readString();
        liveWeather = in.readString();

        currentPowerFlow = in.readString();
        weatherForecast = in.readString();
        evChargers = in.readString();

        loadDevices = in.readString();
    }
}
