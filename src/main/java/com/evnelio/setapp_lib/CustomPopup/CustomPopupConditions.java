/*
 * Targeting rules of a popup read from JSON, covering the view-only flag, installer and account
 * ids, controllers, part and serial numbers, dates, screen ids, locations, platform and
 * manufacturing data.
 */
package com.evnelio.setapp_lib.CustomPopup;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Every field is null when its key is absent; date_range is a single string while
 * production_date_range is a list, and the JSON key view_Only keeps its capital O.
 */
public class CustomPopupConditions implements Serializable {
    @SerializedName("view_Only")
    public Boolean view_Only;
    @SerializedName("installer_id")
    public List<String> installer_id;
    @SerializedName("account_id")
    public List<String> account_id;
    @SerializedName("controllers")
    public List<CustomPopupControllers> controllers;
    @SerializedName("PNs")
    public List<String> PNs;
    @SerializedName("SNs_range")
    public List<String> SNs_range;
    @SerializedName("date_range")
    public String date_range;
    @SerializedName("screen_ids")
    public List<String> screen_ids;
    @SerializedName("excluded_locations")
    public List<String> excluded_locations;
    @SerializedName("location_based")
    public List<String> location_based;
    @SerializedName("android")
    public Boolean android;
    @SerializedName("manufacture_site")
    public List<String> manufacture_site;
    @SerializedName("production_date_range")
    public List<String> production_date_range;
}
