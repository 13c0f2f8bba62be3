/*
 * Models a scenario as Gson reads it from JSON: an id, a name, an icon name and a list of
 * ScenarioOperation entries, also passed between Android components as a Parcelable. Private
 * filters split the operations into an off group (level 0) and an on group (level 100), and the
 * two public list builders turn each group into a short bold-labelled summary through
 * TranslationManager and LoadDevicesManager. Identity rests on scenarioId alone: equals and
 * hashCode compare only the id.
 */
package com.evnelio.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import localization.TranslationManager;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Scenario implements Parcelable {
    @Expose
    @SerializedName("scenarioId")
    private String scenarioId;

    @Expose
    @SerializedName("scenarioName")
    private String scenarioName;

    @Expose
    @SerializedName(value = "iconName", alternate = "scenarioIcon")
    private String iconName;

    public static Map<String, String> icons;

    @Expose
    @SerializedName("operations")
    private List<ScenarioOperation> scenarioOperations;

    public Scenario() {
    }

    /**
     * Keeps operations whose level is exactly 0, in list order, and returns an empty list rather
     * than null when there are none. Levels strictly between 0 and 100 fall into neither this
     * group nor the on group.
     */
    private List<ScenarioOperation> getOffScenarioOperations(){
        List<ScenarioOperation> result;
        result = new ArrayList<ScenarioOperation>();

        if (getScenarioOperations() != null && !getScenarioOperations().isEmpty()) {
            for (ScenarioOperation opertaion : getScenarioOperations()) {
                if (opertaion.getLevel() == 0) {
                    result.add(opertaion);
                }
            }
        }
        return result;
    }

    /**
     * Same filter as the off group, for level exactly 100.
     */
    private List<ScenarioOperation> getOnScenarioOperations(){
        List<ScenarioOperation> result;
        result = new ArrayList<ScenarioOperation>();

        if (getScenarioOperations() != null && !getScenarioOperations().isEmpty()) {
            for (ScenarioOperation opertaion : getScenarioOperations()) {
                if (opertaion.getLevel() == 100) {
                    result.add(opertaion);
                }
            }
        }
        return result;
    }

    /**
     * Deep copy: each operation goes through ScenarioOperation.copy, so editing the copy's
     * operations leaves this scenario unchanged. The id is not set, so the copy equals nothing
     * until setScenarioId is called. The loop reads the field directly, so a null operation list
     * throws NullPointerException.
     */
    public Scenario copy(){
        Scenario result = new Scenario();
        result.setScenarioName(getScenarioName());
        result.setIconName(getIconName());
        result.setScenarioOperations(new ArrayList<ScenarioOperation>());

        for (ScenarioOperation op : scenarioOperations) {
            result.getScenarioOperations().add(op.copy());
        }

        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals( Object o){
        // A scenario without an id equals nothing, not even itself.
        if (getScenarioId() == null || o == null || !(o instanceof Scenario))
            return false;

        Scenario s = (Scenario)o;
        return getScenarioId().equals(s.getScenarioId());
    }

    public String getIconName() {
        return iconName;
    }

    /**
     * Returns an HTML fragment: a bold translated label, then the device name looked up by id for
     * one operation, or a translated count for more. For example, three level-0 operations give
     * the label plus formatText with "3". With no off operations it returns an empty string.
     */
    public String getOffListAsString() {
        String result = "";
        result = "<B>" + TranslationManager.getInstance().translate("API_Scenarios_Turn_Off__MAX_15") + ":</B> ";

        List<ScenarioOperation> list = getOffScenarioOperations();
        if(list != null && !list.isEmpty()){
            if(list.size() == 1){
                long id = list.get(0).getDeviceId();
                result += LoadDevicesManager.getInstance().getDeviceNameById(id);
            }
            else {
                result += TranslationManager.getInstance().formatText("API_Scenarios_Devices__MAX_20", "" + list.size());
            }
            return result;

        }
        else
            return "";
    }

    /**
     * Mirror of getOffListAsString for level-100 operations, with the turn-on label.
     */
    public String getOnListAsString() {
        String result = "";
        result = "<B>" + TranslationManager.getInstance().translate("API_Scenarios_Turn_On__MAX_15") + ":</B> ";

        List<ScenarioOperation> list = getOnScenarioOperations();
        if(list != null && !list.isEmpty()){
            if(list.size() == 1){
                long id = list.get(0).getDeviceId();
                result += LoadDevicesManager.getInstance().getDeviceNameById(id);
            }
            else {
                result += TranslationManager.getInstance().formatText("API_Scenarios_Devices__MAX_20", "" + list.size());
            }
            return result;

        }
        else
            return "";
    }

    public String getScenarioId() {
        return scenarioId;
    }

    public String getScenarioName() {
        return scenarioName;
    }

    public List<ScenarioOperation> getScenarioOperations() {
        return scenarioOperations;
    }

    @Override
    public int hashCode(){
        // Hashes the id as a string, matching equals; a null id hashes to 0.
        return scenarioId == null ? 0 : scenarioId.hashCode();
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public void setScenarioId(String scenarioId) {
        this.scenarioId = scenarioId;
    }

    public void setScenarioName(String scenarioName) {
        this.scenarioName = scenarioName;
    }

    public void setScenarioOperations(List<ScenarioOperation> scenarioOperations) {
        this.scenarioOperations = scenarioOperations;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the read order in the Parcel constructor.
        dest.writeString(this.scenarioId);
        dest.writeString(this.scenarioName);
        dest.writeString(this.iconName);
        dest.writeList(this.scenarioOperations);
    }

    protected Scenario(Parcel in) {
        this.scenarioId = in.readString();
        this.scenarioName = in.readString();
        this.iconName = in.readString();
        // The list is created first because readList appends into an existing list; the class
        // loader lets the parcel rebuild ScenarioOperation elements.
        this.scenarioOperations = new ArrayList<ScenarioOperation>();
        in.readList(this.scenarioOperations, ScenarioOperation.class.getClassLoader());
    }

    public static final Creator<Scenario> CREATOR = new Creator<Scenario>() {
        @Override
        public Scenario createFromParcel(Parcel source) {
            return new Scenario(source);
        }

        @Override
        public Scenario[] newArray(int size) {
            return new Scenario[size];
        }
    };
}
