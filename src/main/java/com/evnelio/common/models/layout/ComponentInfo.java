package com.evnelio.common.models.layout;

import serialization.Expose;
import serialization.FieldName;

import java.util.Map;

/**
 * Component details as received; the measurement maps may be null when the response omits them.
 */
public class ComponentInfo {
    @Expose
    @FieldName("name")
    public String name;

    @Expose
    @FieldName("manufacturer")
    public String manufacturer;

    @Expose
    @FieldName("model")
    public String model;

    @Expose
    @FieldName("serialNumber")
    public String serialNumber;

    @Expose
    @FieldName("lastMeasurement")
    public String lastMeasurement;

    @Expose
    @FieldName("localizedMeasurements")
    public Map<String, String> localizedMeasurements;

    @Expose
    @FieldName("localizedPhase1Measurements")
    public Map<String, String> localizedPhase1Measurements;

    @Expose
    @FieldName("localizedPhase2Measurements")
    public Map<String, String> localizedPhase2Measurements;

    @Expose
    @FieldName("localizedPhase3Measurements")
    public Map<String, String> localizedPhase3Measurements;

}
