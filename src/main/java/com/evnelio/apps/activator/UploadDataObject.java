/*
 * Holds the upload metadata that Gson writes as JSON under the snake_case names in
 * @SerializedName, and reads back through FromJson. A caller first calls init() for activation,
 * installer, country, coordinates, timestamp and location permission. It then calls
 * initLocationDetectionTime(), which depends on manuallySelected being set by init(), and
 * initUploadData() for file names and the cached controllers and batteries. Fields stay null
 * unless their source has a value, and Gson's default output leaves null fields out of the JSON.
 */
package com.evnelio.apps.activator;

import android.text.TextUtils;

import com.evnelio.common.utils.AppLogger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import core.AppContext;

import app.cert.DeviceIdentity;

import activator.connection.FirmwareUtils;
import activator.connection.WifiUtils;

import app.device.Battery;
import app.device.Controller;

import activator.popup.FirmwareVersionInfo;

import com.google.gson.Gson;

import localization.LocaleProvider;

import app.resources.CurrentLocationManager;

public class UploadDataObject {
    /**
     * Shared formatter for timestamp and detection time: date and time joined by a double
     * underscore, with hyphens inside each part, in the device's default time zone. Gson skips it
     * because it is static.
     */
    public static SimpleDateFormat sDF = new SimpleDateFormat("yyyy-MM-dd__HH-mm-ss", Locale.US);
    @SerializedName("is_activated")
    @Expose
    public Boolean isActivated;
    @SerializedName("controllers")
    @Expose
    public List<String> controllers;
    @SerializedName("batteries")
    @Expose
    public List<String> batteries;
    @SerializedName("uploaded_files")
    @Expose
    public List<String> uploadedFiles;
    @SerializedName("installer_id")
    @Expose
    public String installerId;
    @SerializedName("timestamp")
    @Expose
    public String timestamp;
    @SerializedName("country_code")
    @Expose
    public String countryCode;
    @SerializedName("manually_selected")
    @Expose
    public Boolean manuallySelected;
    @SerializedName("country")
    @Expose
    public String countryName;
    @SerializedName("long")
    @Expose
    public Double longitude;
    @SerializedName("lat")
    @Expose
    public Double latitude;
    @SerializedName("detection_time")
    @Expose
    public String locationDetectionTime;
    @SerializedName("location_permission")
    @Expose
    public Boolean locationPermission;

    public static UploadDataObject FromJson(String json) {
        Gson objectMapper = new Gson();
        UploadDataObject dataObject = new UploadDataObject();
        try {
            // When parsing throws, the freshly built empty object from above is returned and the
            // exception is only logged.
            dataObject = objectMapper.fromJson(json, UploadDataObject.class);
        } catch (Exception e) {
            AppLogger.logDebug("UploadDataObject fromJson exception:" + e.getMessage());
        }
        return dataObject;
    }

    private void initActivation() {
        DeviceIdentity cachedData = activator.popup.DeviceIdentity.cachedIdentity;
        // Copies is_activated only when the cached identity carries it; otherwise isActivated
        // stays null.
        if (cachedData != null && cachedData.is_activated != null) {
            this.isActivated = cachedData.is_activated;
        }
    }

    public String export() {
        Gson mapper = new Gson();
        try {
            String json = mapper.toJson(this);
            return json;
        } catch (Exception e) {
            AppLogger.logDebug("UploadDataObject export exception:" + e.getMessage());
            // An empty string signals that serialization failed.
            return "";
        }
    }

    public void init() {
        initActivation();
        // The installer id comes from the user email and is set only when that is non-empty.
        String localeInstallerId = LocaleProvider.getInstance().getUserEmail(AppContext.getInstance().getContext());
        if (!TextUtils.isEmpty(localeInstallerId)) {
            this.installerId = localeInstallerId;
        }
        this.countryCode = CurrentLocationManager.getInstance().getBestCountryCode();
        // manuallySelected is filled only when a country code exists; without one it stays null,
        // and initLocationDetectionTime then reads the automatic update time.
        if (!TextUtils.isEmpty(this.countryCode)) {
            this.manuallySelected = CurrentLocationManager.getInstance().hasSelectedCountry();
        }
        this.countryName = CurrentLocationManager.getInstance().getCountryName();
        this.longitude = CurrentLocationManager.getInstance().getLongitude();
        this.latitude = CurrentLocationManager.getInstance().getLatitude();
        this.timestamp = sDF.format(Calendar.getInstance().getTime());
        this.locationPermission = WifiUtils.isLocationEnabled();
    }

    public void initLocationDetectionTime() {
        Long utcTime;
        // Call after init(): a manual selection uses the selected-country time, and any other
        // value, including null, uses the last update time.
        if (this.manuallySelected != null && this.manuallySelected.booleanValue()) {
            utcTime = CurrentLocationManager.getInstance().getSelectedCountryTime();
        } else {
            utcTime = CurrentLocationManager.getInstance().getUpdatedTime();
        }
        // Both null and -1 mean no time is known, and the field then stays null; format accepts
        // the Long as epoch milliseconds.
        if (utcTime != null && utcTime.longValue() != -1) {
            this.locationDetectionTime = sDF.format(utcTime);
        }
    }

    public void initUploadData(List<FirmwareVersionInfo> firmwareVersions) {
        List<String> files = FirmwareUtils.getFileNames(firmwareVersions);
        // An empty file list leaves any earlier uploadedFiles untouched.
        if (!files.isEmpty()) {
            this.uploadedFiles = files;
        }
        DeviceIdentity cachedData = activator.popup.DeviceIdentity.cachedIdentity;
        // Lists are rebuilt from the cached identity on each call, each entry being the device's
        // toString(); a missing or empty list leaves the field as it was.
        if (cachedData != null && cachedData.controllers != null && !cachedData.controllers.isEmpty()) {
            this.controllers = new ArrayList();
            Iterator<Controller> it = cachedData.controllers.iterator();
            while (it.hasNext()) {
                Controller controller = it.next();
                this.controllers.add(controller.toString());
            }
        }
        if (cachedData != null && cachedData.batteries != null && !cachedData.batteries.isEmpty()) {
            this.batteries = new ArrayList();
            Iterator<Battery> it2 = cachedData.batteries.iterator();
            while (it2.hasNext()) {
                Battery battery = it2.next();
                this.batteries.add(battery.toString());
            }
        }
    }
}
