/*
 * Holds a set of chart series for an energy comparison: a list of x-axis labels and, for each
 * series title, a map from x-axis label to a Float value. Callers add series through
 * putAndFillIntervalDataMap, which pads missing labels with zero for non-yearly intervals. The
 * object travels between Android components as a Parcelable, and its write and read orders match
 * field by field.
 */
package com.evnelio.common.models.ComparetiveChart;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class CompareEnergyElement implements Parcelable {

    private static final String YEAR = "year";
    private String title;
    private List<String> xAxis;
    /**
     * Created as a TreeMap, so series titles iterate in sorted order unless setIntervalDataMap
     * swaps in another map.
     */
    private Map<String, Map<String, Float>> intervalDataMap;//intervalDataMap: <title, <x-axis label, value>>

    public CompareEnergyElement() {
        intervalDataMap = new TreeMap<>();
        xAxis = new ArrayList<>();
    }

    /**
     * Reads the title, the labels and the map in the same order writeToParcel writes them. The
     * empty containers are created first because readStringList and readMap fill an existing
     * collection.
     */
    protected CompareEnergyElement(Parcel in) {
        title = in.readString();
        if (xAxis == null)
            xAxis = new ArrayList<>();
        in.readStringList(xAxis);

        if (intervalDataMap == null)
            intervalDataMap = new TreeMap<String, Map<String, Float>>();
        in.readMap(intervalDataMap, Map.class.getClassLoader());
    }

    public static final Creator<CompareEnergyElement> CREATOR = new Creator<CompareEnergyElement>() {
        @Override
        public CompareEnergyElement createFromParcel(Parcel in) {
            return new CompareEnergyElement(in);
        }

        @Override
        public CompareEnergyElement[] newArray(int size) {
            return new CompareEnergyElement[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public Map<String, Map<String, Float>> getIntervalDataMap() {
        return intervalDataMap;
    }

    public String getTitle() {
        return title;
    }

    public List<String> getxAxis() {
        return xAxis;
    }

    /**
     * Precondition: interval must be non-null. The given map is changed in place and stored under
     * title, replacing any series with the same title; the title field is left untouched. Example:
     * interval "day", totalXAxis [00, 01, 02] and map {01=5.0} gives {01=5.0, 00=0.0, 02=0.0}.
     * With "YEAR" or "year" the map is stored as given, and with a null or empty totalXAxis
     * nothing is stored.
     */
    public void putAndFillIntervalDataMap(String interval, List<String> totalXAxis, String title, Map timeMValueMap) {
        if (totalXAxis == null || totalXAxis.isEmpty()) {
            return;
        }

        if (!interval.equalsIgnoreCase(YEAR)) {
            for (String hour : totalXAxis) {
                if (!timeMValueMap.containsKey(hour)) {
                    // The filler is a Float 0 placed through a raw Map, matching the Float values
                    // readers expect.
                    timeMValueMap.put(hour, 0f);
                }
            }
        }
        getIntervalDataMap().put(title, timeMValueMap);
    }

    public void setIntervalDataMap(Map<String, Map<String, Float>> intervalDataMap) {
        this.intervalDataMap = intervalDataMap;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setxAxies(List<String> xAxies) {
        this.xAxis = xAxies;
    }

    public void setxAxis(List<String> xAxis) {
        this.xAxis = xAxis;
    }

    /**
     * The order must stay title, labels, map to match the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(title);
        parcel.writeStringList(xAxis);
        parcel.writeMap(intervalDataMap);
    }
}
