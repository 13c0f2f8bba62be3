/*
 * Describes one layout component: its id, serial number, names, type and relative order, filled
 * from JSON by Gson, plus an energy record that is attached separately. An instance is either
 * copied from another one or built from just an id, and the id-only form starts with an empty
 * ComponentEnergy.
 */
package com.evnelio.common.models.layout;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BaseComponent {
    @Expose
    @SerializedName("id")
    private long mId;

    @Expose
    @SerializedName("serialNumber")
    private String mSerialNumber;

    @Expose
    @SerializedName("name")
    private String mName;

    @Expose
    @SerializedName("displayName")
    private String mDisplayName;

    @Expose
    @SerializedName("type")
    private LayoutDataType mType;

    @Expose
    @SerializedName("relativeOrder")
    private long mRelativeOrder;

    private ComponentEnergy mComponentEnergy;

    /**
     * Copies id, serial number, both names and relative order; mType is not copied and stays null
     * in the copy. The energy object is shared by reference rather than duplicated, so a change to
     * it shows in both instances. If the source has no energy, the copy's also stays null.
     */
    public BaseComponent(BaseComponent baseComponent) {
        mId = baseComponent.getId();
        mSerialNumber = baseComponent.getSerialNumber();
        mName = baseComponent.getName();
        mDisplayName = baseComponent.getDisplayName();
        mRelativeOrder = baseComponent.getRelativeOrder();
        if (baseComponent.getComponentEnergy() != null) {
            mComponentEnergy = baseComponent.getComponentEnergy();
        }
    }

    /**
     * The fresh ComponentEnergy makes getComponentEnergy non-null for components built this way;
     * names stay null and relative order stays 0.
     */
    public BaseComponent(long id) {
        mComponentEnergy = new ComponentEnergy();
        mId = id;
    }

    public ComponentEnergy getComponentEnergy() {
        return mComponentEnergy;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public long getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public long getRelativeOrder() {
        return mRelativeOrder;
    }

    public String getSerialNumber() {
        return mSerialNumber;
    }

    public LayoutDataType getType() {
        return mType;
    }

    public void setComponentEnergy(ComponentEnergy componentEnergy) {
        mComponentEnergy = componentEnergy;
    }

    public void setDisplayName(String displayName) {
        mDisplayName = displayName;
    }
}
