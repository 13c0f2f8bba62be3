/*
 * Maps a productionMeasures XML element through Simple XML into a total value, a measurement unit,
 * and feed-in and self-consumption figures, each given as a value and a percentage. Because strict
 * = false, unknown child elements pass without error.
 */
package com.evnelio.common.models;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "productionMeasures", strict = false)
public class ProductionMeasures {
    /**
     * Every element is optional, and an absent one keeps its initializer: the four feed-in and
     * self-consumption fields then read -1.0f, value reads 0 and the unit reads null.
     */
    @Element(name = "feedInPercentage", required = false)
    private float mFeedInPercentage = -1.0f;
    @Element(name = "feedInValue", required = false)
    private float mFeedInValue = -1.0f;
    @Element(name = "measurementUnit", required = false)
    private String mMeasurementUnit;
    @Element(name = "selfConsumptionPercentage", required = false)
    private float mSelfConsumptionPercentage = -1.0f;
    @Element(name = "selfConsumptionValue", required = false)
    private float mSelfConsumptionValue = -1.0f;
    @Element(name = "value", required = false)
    private float mValue;

    public float getFeedInPercentage() {
        return this.mFeedInPercentage;
    }

    public float getFeedInValue() {
        return this.mFeedInValue;
    }

    public String getMeasurementUnit() {
        return this.mMeasurementUnit;
    }

    public float getSelfConsumptionPercentage() {
        return this.mSelfConsumptionPercentage;
    }

    public float getSelfConsumptionValue() {
        return this.mSelfConsumptionValue;
    }

    /**
     * Unlike the other figures, 0 here can mean either a measured zero or a missing element.
     */
    public float getValue() {
        return this.mValue;
    }

    public void setFeedInPercentage(float mFeedInPercentage) {
        this.mFeedInPercentage = mFeedInPercentage;
    }

    public void setFeedInValue(float mFeedInValue) {
        this.mFeedInValue = mFeedInValue;
    }

    public void setMeasurementUnit(String mMeasurementUnit) {
        this.mMeasurementUnit = mMeasurementUnit;
    }

    public void setSelfConsumptionPercentage(float mSelfConsumptionPercentage) {
        this.mSelfConsumptionPercentage = mSelfConsumptionPercentage;
    }

    public void setSelfConsumptionValue(float mSelfConsumptionValue) {
        this.mSelfConsumptionValue = mSelfConsumptionValue;
    }

    public void setValue(float mValue) {
        this.mValue = mValue;
    }
}
