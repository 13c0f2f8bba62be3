/*
 * Maps a consumptionMeasures XML element through Simple XML. Unknown children are ignored because
 * strict is false, and any field whose element is absent keeps its initial value. The purchased
 * and self-consumption fields start at -1, so a getter returning -1 means the element was missing
 * unless a setter put -1 there. Value and unit fall back to 0 and null instead.
 */
package com.evnelio.common.models;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "consumptionMeasures", strict = false)
public class ConsumptionMeasures {

    @Element(name = "measurementUnit", required = false)
    private String mMeasurementUnit;

    /**
     * This field has no sentinel, so an absent value reads as 0 and cannot be told apart from a
     * real zero.
     */
    @Element(name = "value", required = false)
    private float mValue;

    /**
     * The -1 survives parsing when the element is missing, so test for it before showing or
     * summing the figure. The three fields below work the same way.
     */
    @Element(name = "purchasedValue", required = false)
    private float mPurchasedValue = -1;

    @Element(name = "purchasedPercentage", required = false)
    private float mPurchasedPercentage = -1;

    @Element(name = "selfConsumptionValue", required = false)
    private float mSelfConsumptionValue = -1;

    @Element(name = "selfConsumptionPercentage", required = false)
    private float mSelfConsumptionPercentage = -1;

    public String getMeasurementUnit() {
        return mMeasurementUnit;
    }

    public float getPurchasedPercentage() {
        return mPurchasedPercentage;
    }

    public float getPurchasedValue() {
        return mPurchasedValue;
    }

    public float getSelfConsumptionPercentage() {
        return mSelfConsumptionPercentage;
    }

    public float getSelfConsumptionValue() {
        return mSelfConsumptionValue;
    }

    public float getValue() {
        return mValue;
    }

    public void setMeasurementUnit(String measurementUnit) {
        this.mMeasurementUnit = measurementUnit;
    }

    public void setPurchasedPercentage(float purchasedPercentage) {
        this.mPurchasedPercentage = purchasedPercentage;
    }

    public void setPurchasedValue(float purchasedValue) {
        this.mPurchasedValue = purchasedValue;
    }

    public void setSelfConsumptionPercentage(float selfConsumptionPercentage) {
        this.mSelfConsumptionPercentage = selfConsumptionPercentage;
    }

    public void setSelfConsumptionValue(float selfConsumptionValue) {
        this.mSelfConsumptionValue = selfConsumptionValue;
    }

    public void setValue(float value) {
        this.mValue = value;
    }
}
