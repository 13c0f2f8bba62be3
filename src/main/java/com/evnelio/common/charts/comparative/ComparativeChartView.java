/*
 * LinearLayout that inflates the comparative chart layout and, through a Retrofit callback, turns
 * a comparative energy JSON response into an EnergyCompare model. Each top-level key of the
 * response is a period type and becomes one CompareEnergyElement. That element's x axis lists
 * years, or month and quarter labels, and its interval map holds one series per year plus an
 * "estimated" series. Callers read the model through getComparativeEnergy; it stays null until a
 * successful response arrives. An unsuccessful response or an empty body hides the view.
 */
package com.evnelio.common.charts.comparative;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager2.widget.ViewPager2;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.internal.LinkedTreeMap;
import com.evnelio.common.models.ComparetiveChart.CompareEnergyElement;
import com.evnelio.common.models.ComparetiveChart.EnergyCompare;
import com.evnelio.common.utils.AppLogger;

import java.util.Map;
import java.util.TreeMap;

import app.activation.LayoutIds;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ComparativeChartView extends LinearLayout {
    private View layoutView;
    /**
     * Rebuilt from scratch on each successful response; on an error or a failure it keeps its
     * previous value.
     */
    private EnergyCompare energyCompare;
    /**
     * Maps response month and quarter keys to axis labels, for example "mar" to "03" and "q2" to
     * "Q2"; an unknown key gives a null label.
     */
    private Map<String ,String> monthNames;
    /**
     * Maps top-level response keys to element titles; an unknown key gives a null title.
     */
    private Map<String , String> periodTypeNames;
    // Builds one chart element per period type from the comparative energy response
    private Callback<JsonObject> responseCallback = new Callback<JsonObject>() {
        @Override
        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
            if (response.isSuccessful() && response.body() != null) {
                energyCompare = new EnergyCompare();
                for (Map.Entry<String, JsonElement> entryMonth : response.body().entrySet()) {

                    // A TreeMap keyed by series name, so series iterate in string order. For
                    // example, "2022", "2023" and "estimated" come out in that order, because "e"
                    // sorts after the digits.
                    Map<String, Map<String, Float>> intervalDataMap = new TreeMap<>();
                    CompareEnergyElement compareEnergyElement = new CompareEnergyElement();
                    compareEnergyElement.setTitle(periodTypeNames.get(entryMonth.getKey()));

                    // Only the first object in each period type's array is read; each of its
                    // entries is one year list or one month or quarter.
                    for (Map.Entry<String, JsonElement> egeentry : entryMonth.getValue().getAsJsonArray().get(0).getAsJsonObject().entrySet()) {
                        // This test depends only on the outer key, so every entry of a period type
                        // takes the same branch.
                        if (entryMonth.getKey().equalsIgnoreCase("yearPeriodType")) {

                            JsonArray energyByYearsArr = egeentry.getValue().getAsJsonArray();
                            for (int i = 0; i < energyByYearsArr.size(); i++) {
                                JsonElement energyYearObject = energyByYearsArr.get(i);
                                // For the year period, each year becomes an x-axis label and its
                                // own one-point series. For example,
                                // [{year:"2022",value:5},{year:"2023",value:7,estimatedValue:8}]
                                // gives "2022" to {2022:5}, "2023" to {2023:7} and "estimated" to
                                // {2023:8}.
                                compareEnergyElement.getxAxis().add(energyYearObject.getAsJsonObject().get("year").getAsString());

                                Map<String, Float> intervalValuesMap = new LinkedTreeMap<>();
                                Map<String, Float> intervalEstimatedValuesMap = new LinkedTreeMap<>();

                                intervalValuesMap.put(energyYearObject.getAsJsonObject().get("year").getAsString(), energyYearObject.getAsJsonObject()
                                        .get("value").getAsFloat());
                                intervalDataMap.put(energyYearObject.getAsJsonObject().get("year").getAsString(), intervalValuesMap);

                                if (energyYearObject.getAsJsonObject().has("estimatedValue") && !energyYearObject.getAsJsonObject().get("estimatedValue").isJsonNull()) {
                                    intervalEstimatedValuesMap.put(energyYearObject.getAsJsonObject().get("year").getAsString(), energyYearObject.getAsJsonObject().
                                            get("estimatedValue")
                                            .getAsFloat());
                                    // Estimated points from several years are merged into a single
                                    // "estimated" series, which is created on the first estimate.
                                    Map<String, Float> mapToPut = intervalDataMap.get("estimated");
                                    if (mapToPut != null) {
                                        mapToPut.putAll(intervalEstimatedValuesMap);
                                    } else {
                                        intervalDataMap.put("estimated", intervalEstimatedValuesMap);
                                    }
                                }
                            }

                        } else {
                            // Otherwise each entry key is a month or quarter; its label is added
                            // to the x axis in response order.
                            compareEnergyElement.getxAxis().add(monthNames.get(egeentry.getKey()));
                            for (Map.Entry<String, JsonElement> monthEnergyObject : egeentry.getValue().getAsJsonObject().entrySet()) {
                                // Each year in energyByYears gains one point for this month. For
                                // example, jan with 2022 at 3 and 2023 at 4 adds "01":3 to series
                                // "2022" and "01":4 to series "2023".
                                if (monthEnergyObject.getKey().equalsIgnoreCase("energyByYears")) {
                                    JsonArray energyByYearsArr = monthEnergyObject.getValue().getAsJsonArray();
                                    for (int j = 0; j < energyByYearsArr.size(); j++) {
                                        JsonElement energyYearObject = energyByYearsArr.get(j);
                                        Map<String, Float> intervalValuesMap = new LinkedTreeMap<>();

                                        intervalValuesMap.put(monthNames.get(egeentry.getKey()), energyYearObject.getAsJsonObject()
                                                .get
                                                ("value").getAsFloat());
                                        Map<String, Float> mapToPut = intervalDataMap.get(energyYearObject.getAsJsonObject().get("year").getAsString());
                                        if (mapToPut != null) {
                                            mapToPut.putAll(intervalValuesMap);
                                        } else {
                                            intervalDataMap.put(energyYearObject.getAsJsonObject().get("year").getAsString(), intervalValuesMap);
                                        }
                                    }
                                } else {
                                    // Any other field of the month object is read as that month's
                                    // estimated value. A JSON null adds no point but still creates
                                    // the "estimated" series if it is missing.
                                    Map<String, Float> intervalValuesMap = new LinkedTreeMap<>();
                                    if (!monthEnergyObject.getValue().isJsonNull())
                                        intervalValuesMap.put(monthNames.get(egeentry.getKey()), monthEnergyObject.getValue().getAsFloat());
                                    Map<String, Float> mapToPut = intervalDataMap.get("estimated");
                                    if (mapToPut != null) {
                                        mapToPut.putAll(intervalValuesMap);
                                    } else {
                                        intervalDataMap.put("estimated", intervalValuesMap);
                                    }
                                }


                            }
                        }
                    }
                    // The map is attached only after all entries of this period type are
                    // processed.
                    compareEnergyElement.setIntervalDataMap(intervalDataMap);
                    energyCompare.getCompareEnergyElementList().add(compareEnergyElement);
                }

            } else {
                // Hides the whole view on an unsuccessful status or an empty body.
                setVisibility(GONE);
                AppLogger.logDebug("comparative response error");
            }

        }

        @Override
        public void onFailure(Call<JsonObject> call, Throwable t) {
            // A transport failure is only logged; visibility and the current model stay as they
            // were.
            AppLogger.logDebug(t.getMessage());
        }
    };

    public ComparativeChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Gson's LinkedTreeMap iterates in insertion order, so the order of months and quarters
        // here matches the calendar.
        monthNames = new LinkedTreeMap<>();
        monthNames.put("jan", "01");
        monthNames.put("feb", "02");
        monthNames.put("mar", "03");
        monthNames.put("apr", "04");
        monthNames.put("may", "05");
        monthNames.put("jun", "06");
        monthNames.put("jul", "07");
        monthNames.put("aug", "08");
        monthNames.put("sep", "09");
        monthNames.put("oct", "10");
        monthNames.put("nov", "11");
        monthNames.put("dec", "12");
        monthNames.put("q1", "Q1");
        monthNames.put("q2", "Q2");
        monthNames.put("q3", "Q3");
        monthNames.put("q4", "Q4");

        periodTypeNames = new LinkedTreeMap<>();
        periodTypeNames.put("monthsPeriodType", "month");
        periodTypeNames.put("yearPeriodType", "year");
        periodTypeNames.put("quarterPeriodType", "quarter");
        inflateLayout();
    }

    public void inflateLayout() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Because this view is passed as the root, the inflated children are attached to it, and
        // the returned view is this layout itself.
        layoutView = layoutInflater.inflate(LayoutIds.comparativeChartView, this);
    }

    public EnergyCompare getComparativeEnergy() {
        return energyCompare;
    }

    public ViewPager2 getmGraphPager() {
        return null;
    }

    public int getPosition() {
        throw null;
    }

    public void setPosition(int position) {
        throw null;
    }
}
