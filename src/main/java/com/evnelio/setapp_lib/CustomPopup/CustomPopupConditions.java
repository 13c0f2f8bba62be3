package com.evnelio.setapp_lib.CustomPopup;

import json.FieldName;

import java.io.Serializable;
import java.util.List;

/**
 * Targeting rules for a popup; every list may be null when absent, and screen_ids holds values
 * such as those in CustomPopupScreenId.
 */
public class CustomPopupConditions implements Serializable {
    @FieldName("view_Only")
    public Boolean view_Only;
    @FieldName("installer_id")
    public List<String> installer_id;
    @FieldName("account_id")
    public List<String> account_id;
    @FieldName("controllers")
    public List<CustomPopupControllers> controllers;
    @FieldName("PNs")
    public List<String> PNs;
    /**
     * Ranges and dates are kept as raw strings, and parsing them is left to the caller.
     */
    @FieldName("SNs_range")
    public List<String> SNs_range;
    @FieldName("date_range")
    public String date_range;
    @FieldName("screen_ids")
    public List<String> screen_ids;
    @FieldName("excluded_locations")
    public List<String> excluded_locations;
    @FieldName("location_based")
    public List<String> location_based;
    @FieldName("android")
    public Boolean android;
    @FieldName("manufacture_site")
    public List<String> manufacture_site;
    @FieldName("production_date_range")
    public List<String> production_date_range;
}
