/*
 * Describes a module by manufacturer, model, maximum power and temperature coefficient. It can be
 * filled from a Simple XML response, from the primary module of a site create or update request,
 * or from a CreateUpdateSiteModule. It is then handed between Android components as a Parcelable.
 * The Parcel constructor and writeToParcel must keep the same field order: two strings, then two
 * floats.
 */
package com.evnelio.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.core.os.ParcelableCompat;
import androidx.core.os.ParcelableCompatCreatorCallbacks;

import com.evnelio.common.models.response.CreateUpdateSiteModule;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * strict = false lets the XML contain elements not mapped here, and required = false on each
 * element leaves a missing one at its default: null for the strings, 0 for the floats.
 */
@Root(strict = false)
public class ModuleResponse implements Parcelable {

    @Element(name = "manufacturerName", required = false)
    private String manufacturerName;

    @Element(name = "modelName", required = false)
    private String modelName;

    @Element(name = "maximumPower", required = false)
    private float maximumPower;

    @Element(name = "temperatureCoef", required = false)
    private float temperatureCoef;

    /**
     * Reads manufacturerName, modelName, maximumPower, temperatureCoef in exactly the order
     * writeToParcel writes them; reordering either side shifts every later field.
     */
    protected ModuleResponse(Parcel in) {
        manufacturerName = in.readString();
        modelName = in.readString();
        maximumPower = in.readFloat();
        temperatureCoef = in.readFloat();
    }

    public int describeContents() {
        return 0;
    }

    public ModuleResponse() {
    }

    /**
     * Copies the four values from the site's primary module; when there is none, the object keeps
     * the same defaults as the no-argument constructor, null names and 0 for power and
     * coefficient.
     */
    public ModuleResponse(CreateSite createSite) {

        if (createSite.getPrimaryModule() == null) {
            return;
        }
        manufacturerName = createSite.getPrimaryModule().getManufacturerName();
        modelName = createSite.getPrimaryModule().getModelName();
        maximumPower = createSite.getPrimaryModule().getMaximumPower();
        temperatureCoef = createSite.getPrimaryModule().getTemperatureCoef();
    }

    /**
     * Same copy as the CreateSite constructor, taken from the update request's primary module,
     * with the same fallback to defaults when it is null.
     */
    public ModuleResponse(UpdateSite updateSite) {

        if (updateSite.getPrimaryModule() == null) {
            return;
        }
        manufacturerName = updateSite.getPrimaryModule().getManufacturerName();
        modelName = updateSite.getPrimaryModule().getModelName();
        maximumPower = updateSite.getPrimaryModule().getMaximumPower();
        temperatureCoef = updateSite.getPrimaryModule().getTemperatureCoef();
    }

    /**
     * A null argument is allowed and leaves every field at its default.
     */
    public ModuleResponse(CreateUpdateSiteModule siteModuleResponse) {

        if (siteModuleResponse == null) {
            return;
        }

        manufacturerName = siteModuleResponse.getManufacturerName();
        modelName = siteModuleResponse.getModelName();
        maximumPower = siteModuleResponse.getMaximumPower();
        temperatureCoef = siteModuleResponse.getTemperatureCoef();
    }

    /**
     * Built through ParcelableCompat, whose callback also receives a ClassLoader; it goes unused
     * because the fields are only strings and floats.
     */
    public static final Creator<ModuleResponse> CREATOR = ParcelableCompat.newCreator(
            new ParcelableCompatCreatorCallbacks<ModuleResponse>() {
                public ModuleResponse createFromParcel(Parcel in, ClassLoader loader) {
                    return new ModuleResponse(in);
                }

                public ModuleResponse[] newArray(int size) {
                    return new ModuleResponse[size];
                }
            });


    public String getManufacturerName() {
        return manufacturerName;
    }

    public float getMaximumPower() {
        return maximumPower;
    }

    public String getModelName() {
        return modelName;
    }

    public float getTemperatureCoef() {
        return temperatureCoef;
    }

    public void setManufacturerName(String manufacturerName) {
        this.manufacturerName = manufacturerName;
    }

    public void setMaximumPower(float maximumPower) {
        this.maximumPower = maximumPower;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public void setTemperatureCoef(float temperatureCoef) {
        this.temperatureCoef = temperatureCoef;
    }

    /**
     * Null names are written as null strings and read back as null; the floats have no null state,
     * so an unset value travels as 0.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(manufacturerName);
        dest.writeString(modelName);
        dest.writeFloat(maximumPower);
        dest.writeFloat(temperatureCoef);
    }
}
