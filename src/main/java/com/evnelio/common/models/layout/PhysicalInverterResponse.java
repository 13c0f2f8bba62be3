/*
 * One inverter's id and bounding rectangle in the physical layout; two instances are equal exactly
 * when their ids are equal.
 */
package com.evnelio.common.models.layout;

import app.geometry.Rectangle;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PhysicalInverterResponse {

    /**
     * Defaults to -1 until the JSON or setId supplies an id.
     */
    @Expose
    @SerializedName("id")
    private long mId = -1;

    /**
     * Starts as a new Rectangle, so getRectangle stays non-null unless the JSON holds null or
     * setRect is given null.
     */
    @Expose
    @SerializedName("rectangle")
    private Rectangle mRectangle = new Rectangle();

    //equals only if same inverter id
    @Override
    public boolean equals(Object o) {
        return o instanceof PhysicalInverterResponse && ((PhysicalInverterResponse) o).getId() == this.getId();
    }

    /**
     * Folds the 64-bit id into 32 bits the same way Long.hashCode does, so instances that are
     * equal by id share a hash; id 5 gives 5.
     */
    @Override
    public int hashCode() {
        return (int) (mId ^ (mId >>> 32));
    }

    /* getters */
    public long getId() {
        return mId;
    }

    public Rectangle getRectangle() {
        return mRectangle;
    }

    /* setters */
    public void setId(long id) {
        mId = id;
    }

    public void setRect(Rectangle rect) {
        mRectangle = rect;
    }
}
