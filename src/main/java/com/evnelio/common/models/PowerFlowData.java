/*
 * Holds the state shown for one power-flow view: which device kinds are present, the load type,
 * today's production in watt-hours, a polling flag and a weather snapshot. setCurrentWeatherData
 * copies temperature, unit, time mode and condition out of the snapshot into separate fields. The
 * getters read those copies, so the values change only when a snapshot is set again. The string
 * getters turn null into "" and getTimeMode turns it into Noon, so callers need no null checks.
 */
package com.evnelio.common.models;

import com.evnelio.common.utils.EnergyFormatter;

public class PowerFlowData {
    boolean containsEV;
    boolean containsStorage;
    private CurrentWeatherData currentWeatherData;
    private boolean isMinimal;
    private LoadType loadType;
    private float productionTodayInWh;
    private String temperatureUnit;
    private TimeMode timeMode;
    String weatherCondition;
    private boolean isPollingActive = false;
    /**
     * Stays NaN until a snapshot is set; setting a null snapshot stores 0.0f instead, so NaN means
     * no snapshot was ever set.
     */
    private float temperature = Float.NaN;

    public boolean getContainsEV() {
        return this.containsEV;
    }

    public boolean getContainsStorage() {
        return this.containsStorage;
    }

    public CurrentWeatherData getCurrentWeatherData() {
        return this.currentWeatherData;
    }

    public LoadType getLoadType() {
        return this.loadType;
    }

    public String getProductionTodayInString() {
        // Text form of productionTodayInWh, built by EnergyFormatter from the raw watt-hour value.
        return EnergyFormatter.formatEnergy(this.productionTodayInWh, false);
    }

    public float getProductionTodayInWh() {
        return this.productionTodayInWh;
    }

    public float getTemperature() {
        return this.temperature;
    }

    public String getTemperatureUnit() {
        return this.temperatureUnit != null ? this.temperatureUnit : "";
    }

    public TimeMode getTimeMode() {
        return this.timeMode != null ? this.timeMode : TimeMode.Noon;
    }

    public String getWeatherCondition() {
        return this.weatherCondition != null ? this.weatherCondition : "";
    }

    /**
     * Returns the same value as getWeatherCondition; the condition field itself holds the
     * snapshot's condition icon.
     */
    public String getWeatherConditionIcon() {
        return this.weatherCondition != null ? this.weatherCondition : "";
    }

    /**
     * Prefixes the condition with "API_", so a condition "Rain" gives "API_Rain"; with no
     * condition it gives "" rather than a bare "API_".
     */
    public String getWeatherConditionKeyString() {
        if (this.weatherCondition == null) {
            return "";
        }
        return "API_" + this.weatherCondition;
    }

    public boolean isMinimal() {
        return this.isMinimal;
    }

    /**
     * Compares the labels case-insensitively; an unset time mode falls back to Noon and so never
     * counts as night.
     */
    public boolean isNight() {
        return getTimeMode().equalType(TimeMode.Night.toString());
    }

    public boolean isPollingActive() {
        return this.isPollingActive;
    }

    /**
     * Takes a boxed Boolean that is unboxed on assignment, so passing null throws
     * NullPointerException; setContainsStorage behaves the same.
     */
    public void setContainsEV(Boolean containEV) {
        this.containsEV = containEV;
    }

    public void setContainsStorage(Boolean containStorage) {
        this.containsStorage = containStorage;
    }

    public void setCurrentWeatherData(CurrentWeatherData weatherData) {
        this.currentWeatherData = weatherData;
        // Each copied field is read from the snapshot or reset; a null snapshot clears unit, mode
        // and condition, so their getters fall back to "" and Noon.
        this.temperature = weatherData != null ? weatherData.getCurrentTemperature() : 0.0f;
        this.temperatureUnit = weatherData != null ? weatherData.getCurrentTemperatureUnit() : null;
        this.timeMode = weatherData != null ? weatherData.getTimeMode() : null;
        this.weatherCondition = weatherData != null ? weatherData.getCurrentConditionIcon() : null;
    }

    public void setLoadType(LoadType value) {
        this.loadType = value;
    }

    public void setMinimal(boolean minimal) {
        this.isMinimal = minimal;
    }

    public void setPollingActive(boolean pollingActive) {
        this.isPollingActive = pollingActive;
    }

    public void setProductionTodayInWh(float productionTodayInWh) {
        this.productionTodayInWh = productionTodayInWh;
    }

    public enum LoadType {
        Residential("Residential"),
        Commercial("Commercial"),
        Utility("Utility"),
        Unknown("Unknown");

        private final String loadType;

        LoadType(String type) {
            this.loadType = type;
        }

        /**
         * Case-insensitive match against the label, so "residential" matches Residential and a
         * null argument gives false.
         */
        public boolean equalType(String type) {
            return this.loadType != null && this.loadType.equalsIgnoreCase(type);
        }

        public String toString() {
            return this.loadType;
        }
    }

    public enum TimeMode {
        Morning("Morning"),
        Noon("Noon"),
        /**
         * The label is "AfterNoon" with a capital N; equalType ignores case, but toString returns
         * it exactly as written.
         */
        Afternoon("AfterNoon"),
        Night("Night");

        private final String timeMode;

        TimeMode(String mode) {
            this.timeMode = mode;
        }

        public boolean equalType(String mode) {
            return this.timeMode != null && this.timeMode.equalsIgnoreCase(mode);
        }

        public String toString() {
            return this.timeMode;
        }
    }
}
