/*
 * Top level of a field overview reply: a site class string, a FieldOverviewData and a map of Zone
 * objects keyed by id strings. FieldOverviewData maps its own inner "fieldOverview" key to
 * FieldsData, so the field data sits at fieldOverview.fieldOverview in the JSON.
 * getSitesZonesArray turns the map into an array, and the Parcelable code writes the map behind a
 * presence byte.
 */
package com.evnelio.common.models.fieldOverview;

import android.os.Parcel;
import android.os.Parcelable;

import com.evnelio.common.models.response.Zone;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class FieldOverviewResponse implements Parcelable
{
    @Expose
    @SerializedName("siteClassType")
    private String siteClassType;
    @Expose
    @SerializedName("fieldOverview")
    private FieldOverviewData fieldOverviewData;
    @Expose
    @SerializedName("sitesZones")

    private Map<String,Zone> sitesZones;

    public FieldOverviewResponse()
    {
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public FieldOverviewData getFieldOverviewData()
    {
        return fieldOverviewData;
    }

    public String getSiteClassType()
    {
        return siteClassType;
    }

    /**
     * Returns null when no zones were loaded, and otherwise a new array in the map's iteration
     * order. Each call also writes ids into the shared Zone objects, so any caller holding those
     * Zones sees the change.
     */
    public Zone[] getSitesZonesArray()
    {
        if(sitesZones==null)
        {
            return null;
        }
        for (Map.Entry<String,Zone> entry:sitesZones.entrySet())
        {
            // Every key must parse as a decimal integer and every value must be non-null, or this
            // line throws. For {"3": a, "7": b}, zone a gets id 3 and zone b gets id 7.
            entry.getValue().setId(Integer.valueOf(entry.getKey()));
        }
        ArrayList<Zone> arrayList = new ArrayList<>(sitesZones.values());
        Zone[] arr =new Zone[arrayList.size()];
        return arrayList.toArray(arr);
    }

    public void setFieldOverviewData(FieldOverviewData fieldOverviewData)
    {
        this.fieldOverviewData = fieldOverviewData;
    }

    public void setSiteClassType(String siteClassType)
    {
        this.siteClassType = siteClassType;
    }

    /**
     * Writes siteClassType, fieldOverviewData and sitesZones; a null sitesZones stays null after
     * unparcelling.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(this.siteClassType);
        dest.writeParcelable(this.fieldOverviewData, flags);
        dest.writeByte((byte) (this.sitesZones != null ? 1 : 0));
        if (this.sitesZones != null)
        {
            dest.writeMap(this.sitesZones);
        }
    }

    protected FieldOverviewResponse(Parcel in)
    {
        this.siteClassType = in.readString();
        this.fieldOverviewData = in.readParcelable(FieldOverviewData.class.getClassLoader());
        if (in.readByte() != 0)
        {
            // A LinkedHashMap keeps entries in parcel order, so getSitesZonesArray returns them in
            // the same order after a round trip; an empty map comes back as an empty map.
            this.sitesZones = new LinkedHashMap<>();
            in.readMap(this.sitesZones, Zone.class.getClassLoader());
        }
    }

    public static final Parcelable.Creator<FieldOverviewResponse> CREATOR = new Parcelable.Creator<FieldOverviewResponse>()
    {
        @Override
        public FieldOverviewResponse createFromParcel(Parcel source)
        {
            return new FieldOverviewResponse(source);
        }

        @Override
        public FieldOverviewResponse[] newArray(int size)
        {
            return new FieldOverviewResponse[size];
        }
    };
}
