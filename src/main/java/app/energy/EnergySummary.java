package app.energy;

import com.evnelio.common.models.response.MeasurementsResponse;
import com.evnelio.common.utils.EnergyFormatter;

/**
 * Summary of the {@link MeasurementsResponse#getSummary()} Object with converters and number formatters to deal with
 * different units.
 * <p>
 * Note that part of the consumption or production may be unknown. See {@link #isConsumptionUnknown()} and
 * {@link #isProductionUnknown()}.
 */
public class EnergySummary {

    /**
     * Reference to the measurements placed inside a {@link MeasurementsResponse}.
     */
    private MeasurementsResponse measurements;
    /**
     * Flag that determines if the self consumption related fields are to be used.
     */
    private Boolean selfConsumptionEnabled;

    /**
     * Flag that determines if the grid exchange (import and export) related fields are to be used.
     */
    private Boolean gridExchangeEnabled;

    /**
     * Default constructor, constructing an instance by initializing the private fields with the provided parameters.
     *
     * @param measurements                Measurement values from the API.
     * @param isSelfConsumptionConfigured Flag that determines if the self consumption is configured for the Energy
     *                                    Summary presentation
     * @param isGridExchangeConfigured    Flag that determines if the grid exchange is configured for the Energy Summary
     *                                    presentation
     */
    public EnergySummary(MeasurementsResponse measurements,
                         boolean isSelfConsumptionConfigured,
                         boolean isGridExchangeConfigured) {
        // The constructor takes primitives, so both flags are always non-null and the later
        // unboxing in getExport2, getImport2 and getMaxEnergyLabel cannot fail on them.
        this.measurements = measurements;
        this.selfConsumptionEnabled = isSelfConsumptionConfigured;
        this.gridExchangeEnabled = isGridExchangeConfigured;
    }

    /**
     * Verify that {@link #measurements} contains none of the consumption flows (solar, grid, battery).
     *
     * @return true if all consumption flows are missing, else false.
     */
    private boolean hasNoConsumptionFlow() {
        // A flow counts as present when its value is non-null, even if it is 0. An empty summary
        // therefore yields true.
        return !this.hasFlow(ChartSeries.CONSUMPTION_FROM_SOLAR)
                && !this.hasFlow(ChartSeries.CONSUMPTION_FROM_GRID)
                && !this.hasFlow(ChartSeries.CONSUMPTION_FROM_BATTERY);
    }

    /**
     * Verifies if the consumption is unknown.
     *
     * @return true if consumption is over 1% unknown, otherwise false
     */
    private boolean isConsumptionUnknown() {
        if (measurements.getSummary() != null
                && measurements.getSummary().getConsumptionSummary() != null
                && measurements.getSummary().getConsumptionSummary().getConsumptionUnknownPercentage() != null) {
            // The comparison is strict, so exactly 1 percent unknown still counts as known.
            return measurements.getSummary().getConsumptionSummary().getConsumptionUnknownPercentage() > 1;
        } else {
            // With no percentage available, the consumption is treated as known, so validity then
            // depends only on the flows.
            return false;
        }
    }

    /**
     * Verify that {@link #measurements} contains none of the production flows (home, grid, battery).
     *
     * @return true if all production flows are missing, else false.
     */
    private boolean hasNoProductionFlow() {
        // A flow counts as present when its value is non-null, even if it is 0.
        return !this.hasFlow(ChartSeries.PRODUCTION_TO_HOME)
                && !this.hasFlow(ChartSeries.PRODUCTION_TO_GRID)
                && !this.hasFlow(ChartSeries.PRODUCTION_TO_BATTERY);
    }


    /**
     * Verifies if the production is unknown.
     *
     * @return true if production is over 1% unknown, otherwise false
     */
    private boolean isProductionUnknown() {
        if (measurements.getSummary() != null
                && measurements.getSummary().getProductionSummary() != null
                && measurements.getSummary().getProductionSummary().getProductionUnknownPercentage() != null) {
            // The comparison is strict, so exactly 1 percent unknown still counts as known.
            return measurements.getSummary().getProductionSummary().getProductionUnknownPercentage() > 1;
        } else {
            // With no percentage available, the production is treated as known.
            return false;
        }
    }

    /**
     * Verify that {@link #measurements} lacks a needed node or contains all the flows as null or 0.
     *
     * @return true if a node is missing or all flows are null or 0, else false.
     */
    private boolean hasNoEnergyData() {
        //Checks all needed nodes for existence
        if (measurements == null
                || measurements.getSummary() == null
                || measurements.getSummary().getConsumptionSummary() == null
                || measurements.getSummary().getProductionSummary() == null) {
            // A missing consumption or production summary is reported as no data, even if the
            // totals are present.
            return true;
        }

        //Checks all needed values for data (not empty or 0)
        boolean hasNoConsumptionData =
                (measurements.getSummary().getConsumption() == null
                        || !(measurements.getSummary().getConsumption() > 0))
                        && (measurements.getSummary().getConsumptionSummary().getConsumptionFromBattery() == null
                        || !(measurements.getSummary().getConsumptionSummary().getConsumptionFromBattery() > 0))
                        && (measurements.getSummary().getConsumptionSummary().getConsumptionFromGrid() == null
                        || !(measurements.getSummary().getConsumptionSummary().getConsumptionFromGrid() > 0))
                        && (measurements.getSummary().getConsumptionSummary().getConsumptionFromSolar() == null
                        || !(measurements.getSummary().getConsumptionSummary().getConsumptionFromSolar() > 0));

        boolean hasNoProductionData =
                (measurements.getSummary().getProduction() == null
                        || !(measurements.getSummary().getProduction() > 0))
                        && (measurements.getSummary().getProductionSummary().getProductionToBattery() == null
                        || !(measurements.getSummary().getProductionSummary().getProductionToBattery() > 0))
                        && (measurements.getSummary().getProductionSummary().getProductionToGrid() == null
                        || !(measurements.getSummary().getProductionSummary().getProductionToGrid() > 0))
                        && (measurements.getSummary().getProductionSummary().getProductionToHome() == null
                        || !(measurements.getSummary().getProductionSummary().getProductionToHome() > 0));

        // Both sides must be empty. A single positive value on either side means there is data.
        return hasNoConsumptionData && hasNoProductionData;
    }

    /**
     * Getter for the {@link MeasurementsResponse#getSummary()} production to home ratio value.
     *
     * @return Percentage value of production to home, or null.
     */
    public Integer getProductionToHomePercentage2() {
        // The percentage is passed through unchanged and may itself be null.
        if (measurements != null && measurements.getSummary() != null
                && measurements.getSummary().getProductionSummary() != null) {
            return measurements.getSummary().getProductionSummary().getProductionToHomePercentage();
        }
        return null;
    }

    /**
     * Getter for the {@link MeasurementsResponse#getSummary()} self consumption value.
     *
     * @param isFormatEnabled used if it has to be transformed to the appropriate unit type (kWh, MWh, GWh, etc.).
     * @return Self consumption, divided by the unit divisor of the consumption {@link #getConsumption2(boolean) }
     * when formatting
     */
    public float getSelfConsumption2(boolean isFormatEnabled) {
        float selfConsumption = 0;
        if (measurements != null && measurements.getSummary() != null
                && measurements.getSummary().getConsumptionSummary() != null) {
            //Use summarised value
            if (hasSelfConsumptionSummary()) {

                if (isFormatEnabled) {
                    return (measurements.getSummary().getConsumptionSummary().getSelfConsumption() != null ? measurements
                            .getSummary().getConsumptionSummary().getSelfConsumption()
                            : selfConsumption)
                            / EnergyFormatter.getUnitDivisor(getConsumption2(false), false);
                } else {
                    return (measurements.getSummary().getConsumptionSummary().getSelfConsumption() != null ? measurements
                            .getSummary().getConsumptionSummary().getSelfConsumption()
                            : selfConsumption);
                }
            }

            // Without a summarised value, self consumption is the sum of solar and battery
            // consumption. Each part is read unformatted so the sum is divided only once below.
            selfConsumption = getConsumptionFromSolar2(false) + Math.max(0, getConsumptionFromBattery2(false));
            if (isFormatEnabled) {
                // Same divisor as the total consumption, for the same reason as in the summarised
                // branch.
                return selfConsumption / EnergyFormatter.getUnitDivisor(getConsumption2(false), false);
            } else {
                return selfConsumption;
            }
        }
        return 0;

    }

    /**
     * Getter for the unit suffix of the consumption.
     *
     * @return Formatted consumption unit string
     */
    public String getConsumptionText() {
        // This, getConsumptionUnit, getConsumptionLabel and getConsumptionDisplay all return the
        // same suffix.
        return formatConsumption();
    }

    /**
     * Getter for the {@link MeasurementsResponse#getSummary()} consumption ratio value.
     *
     * @return Self consumption percentage if available, else the sum of solar and battery ratio, or null.
     */
    public Integer getConsumptionPercentage() {
        Integer consumptionPercentage = null;
        if (measurements != null && measurements.getSummary() != null
                && measurements.getSummary().getConsumptionSummary() != null) {
            //If self consumption is configured with its own measurements
            if (hasSelfConsumptionSummary()) {
                //Returns the self consumption percentage
                return measurements.getSummary().getConsumptionSummary() != null ? measurements.getSummary()
                        .getConsumptionSummary().getSelfConsumptionPercentage() : null;
            }

            //Get the needed data (null safe)
            Integer solarPercentage = null;
            if (measurements.getSummary().getConsumptionSummary() != null) {
                solarPercentage = measurements.getSummary().getConsumptionSummary().getConsumptionFromSolarPercentage();
            }
            Integer batteryPercentage = null;
            if (measurements.getSummary().getConsumptionSummary() != null) {
                batteryPercentage = measurements.getSummary().getConsumptionSummary().getConsumptionFromBatteryPercentage();
            }


            //If we have both, a sum of both
            if (solarPercentage != null && batteryPercentage != null) {
                // Both parts are whole percentages, so the sum is exact. For example, 40 from
                // solar and 15 from battery give 55.
                consumptionPercentage = solarPercentage + batteryPercentage;
            } else if (solarPercentage != null && batteryPercentage == null) {
                //If we only have one of data, use that
                consumptionPercentage = solarPercentage;
            } else if (solarPercentage == null && batteryPercentage != null) {
                // Returns null only when neither percentage is present.
                consumptionPercentage = batteryPercentage;
            }

        }
        return consumptionPercentage;
    }

    /**
     * Getter for the property self consumption.
     *
     * @return the self consumption flag given at construction.
     */
    public Boolean getSelfConsumptionEnabled() {
        return selfConsumptionEnabled;
    }

    /**
     * Getter for the property grid exchange.
     *
     * @return the grid exchange flag given at construction.
     */
    public Boolean getGridExchangeEnabled() {
        return gridExchangeEnabled;
    }

    /**
     * Validates consumption data.
     *
     * @return true if the consumption is not mostly unknown, at least one consumption flow exists and the
     * consumption summary is present whenever a summary is present.
     * @see #isConsumptionUnknown()
     * @see #hasNoConsumptionFlow()
     */
    public boolean isConsumptionValid() {
        // If the summary is missing, every consumption flow is absent, so the second clause
        // already fails. The third clause rejects a summary that lacks its consumption part.
        return measurements != null && (!isConsumptionUnknown()) && (!hasNoConsumptionFlow())
                && !(measurements.getSummary() != null && measurements.getSummary().getConsumptionSummary() == null);
    }

    /**
     * Verify that {@link #measurements} contains a provided flow with a non-null value.
     *
     * @param series the flow to check for
     * @return true if the provided flow has a non-null value, else false.
     */
    public boolean hasFlow(ChartSeries series) {
        // Presence means a non-null value, regardless of its size.
        switch (series) {
            case PRODUCTION:
                return !(measurements.getSummary() == null || measurements.getSummary().getProduction() == null);
            case PRODUCTION_TO_GRID:
                return !(measurements.getSummary() == null
                        || measurements.getSummary().getProductionSummary() == null
                        || measurements.getSummary().getProductionSummary().getProductionToGrid() == null);
            case PRODUCTION_TO_BATTERY:
                return !(measurements.getSummary() == null
                        || measurements.getSummary().getProductionSummary() == null
                        || measurements.getSummary().getProductionSummary().getProductionToBattery() == null);
            case PRODUCTION_TO_HOME:
                return !(measurements.getSummary() == null
                        || measurements.getSummary().getProductionSummary() == null
                        || measurements.getSummary().getProductionSummary().getProductionToHome() == null);
            case CONSUMPTION:
                return !(measurements.getSummary() == null || measurements.getSummary().getConsumption() == null);
            case CONSUMPTION_FROM_GRID:
                return !(measurements.getSummary() == null
                        || measurements.getSummary().getConsumptionSummary() == null
                        || measurements.getSummary().getConsumptionSummary().getConsumptionFromGrid() == null);
            case CONSUMPTION_FROM_BATTERY:
                return !(measurements.getSummary() == null
                        || measurements.getSummary().getConsumptionSummary() == null
                        || measurements.getSummary().getConsumptionSummary().getConsumptionFromBattery() == null);
            case CONSUMPTION_FROM_SOLAR:
                return !(measurements.getSummary() == null
                        || measurements.getSummary().getConsumptionSummary() == null
                        || measurements.getSummary().getConsumptionSummary().getConsumptionFromSolar() == null);
            // Series not listed here are never reported as present.
            default:
                return false;
        }
    }

    /**
     * Validates production data.
     *
     * @return true if the production is not mostly unknown, at least one production flow exists and the
     * production summary is present whenever a summary is present.
     * @see #isProductionUnknown()
     * @see #hasNoProductionFlow()
     */
    public boolean isProductionValid() {
        // If the summary is missing, every production flow is absent, so the second clause already
        // fails. The third clause rejects a summary that lacks its production part.
        return measurements != null && (!isProductionUnknown()) && (!hasNoProductionFlow())
                && !(measurements.getSummary() != null && measurements.getSummary().getProductionSummary() == null);
    }

    /**
     * Checking if the measurement data has a selfConsumption value
     *
     * @return true if measurement data has SelfConsumption, else false.
     */
    public boolean hasSelfConsumptionSummary() {
        // Null measurements mean no summarised self consumption, so callers fall back to the solar
        // plus battery sum.
        return measurements != null && measurements.isSummarySelfConsumptionValid();
    }

    /**
     * Checking if the measurement data is valid
     *
     * @return true if measurement data is valid, else false.
     */
    public boolean hasEnergyData() {
        // Beyond having some positive value, at least one of the two totals must be non-null. Data
        // present only in the split flows, with both totals null, is rejected.
        return !hasNoEnergyData()
                && measurements != null
                && measurements.getSummary() != null
                && (measurements.getSummary().getProduction() != null
                || measurements.getSummary().getConsumption() != null);
    }

    /**
     * Getter for the {@link MeasurementsResponse#getSummary()} consumption value.
     *
     * @param isFormatEnabled used if it has to be transformed to the appropriate unit type (kWh, MWh, GWh, etc.).
     * @return consumption float value
     */
    public float getConsumption2(boolean isFormatEnabled) {
        float consumption = 0;
        if (measurements != null && measurements.getSummary() != null) {
            if (isFormatEnabled) {
                consumption =
                        measurements.getSummary().getConsumption() != null ? measurements.getSummary().getConsumption()
                                : consumption;

                // The total consumption is scaled by its own divisor. All consumption parts reuse
                // this divisor so they share its unit.
                return consumption / EnergyFormatter.getUnitDivisor(consumption, false);
            }

            consumption =
                    measurements.getSummary().getConsumption() != null ? measurements.getSummary().getConsumption()
                            : consumption;
        }
        // Missing measurements, a missing summary or a null total all yield 0.
        return consumption;
    }

    /**
     * Getter for the {@link MeasurementsResponse#getSummary()} consumption from battery value.
     *
     * @param isFormatEnabled used if it has to be transformed to the appropriate unit type (kWh, MWh, GWh, etc.).
     * @return Consumption from battery, divided by the unit divisor of the consumption
     * {@link #getConsumption2(boolean) } when formatting
     */
    public float getConsumptionFromBattery2(boolean isFormatEnabled) {
        float consumption = 0;
        if (measurements != null && measurements.getSummary() != null
                && measurements.getSummary().getConsumptionSummary() != null) {
            if (isFormatEnabled) {
                consumption = measurements.getSummary().getConsumptionSummary().getConsumptionFromBattery() != null ? measurements
                        .getSummary().getConsumptionSummary().getConsumptionFromBattery() : consumption;

                // The divisor comes from the unformatted total consumption, so the battery part is
                // shown in the total's unit.
                return consumption / EnergyFormatter.getUnitDivisor(getConsumption2(false), false);
            }

            consumption =
                    measurements.getSummary().getConsumptionSummary().getConsumptionFromBattery() != null ? measurements
                            .getSummary().getConsumptionSummary().getConsumptionFromBattery() : consumption;
        }
        return consumption;
    }

    /**
     * Getter for the consumption unit type
     *
     * @return the unit as text
     */
    public String getConsumptionUnit() {
        return formatConsumption();
    }

    /**
     * Getter for the {@link MeasurementsResponse#getSummary()} consumption from battery ratio value.
     *
     * @return consumption from battery ratio, or null.
     */
    public Integer getConsumptionFromBatteryPercentage2() {
        if (measurements != null && measurements.getSummary() != null
                && measurements.getSummary().getConsumptionSummary() != null) {
            return measurements.getSummary().getConsumptionSummary().getConsumptionFromBatteryPercentage();
        }
        return null;
    }

    /**
     * Getter for the {@link MeasurementsResponse#getSummary()} consumption from grid value.
     *
     * @param isFormatEnabled used if it has to be transformed to the appropriate unit type (kWh, MWh, GWh, etc.).
     * @return Consumption from grid, divided by the unit divisor of the consumption
     * {@link #getConsumption2(boolean) } when formatting
     */
    public float getConsumptionFromGrid2(boolean isFormatEnabled) {
        float consumption = 0;
        if (measurements != null && measurements.getSummary() != null
                && measurements.getSummary().getConsumptionSummary() != null) {
            if (isFormatEnabled) {
                consumption = measurements.getSummary().getConsumptionSummary().getConsumptionFromGrid() != null ? measurements
                        .getSummary().getConsumptionSummary().getConsumptionFromGrid() : consumption;

                // The divisor comes from the unformatted total consumption, so the grid part is
                // shown in the total's unit.
                return consumption / EnergyFormatter.getUnitDivisor(getConsumption2(false), false);
            }

            consumption =
                    measurements.getSummary().getConsumptionSummary().getConsumptionFromGrid() != null ? measurements
                            .getSummary().getConsumptionSummary().getConsumptionFromGrid() : consumption;
        }
        return consumption;
    }

    /**
     * Getter for the formatted consumption label
     *
     * @return consumption label string
     */
    public String getConsumptionLabel() {
        return formatConsumption();
    }

    /**
     * Getter for the {@link MeasurementsResponse#getSummary()} consumption from grid ratio value.
     *
     * @return consumption from grid ratio, or null.
     */
    public Integer getConsumptionFromGridPercentage2() {
        if (measurements != null && measurements.getSummary() != null
                && measurements.getSummary().getConsumptionSummary() != null) {
            return measurements.getSummary().getConsumptionSummary().getConsumptionFromGridPercentage();
        }
        return null;
    }

    /**
     * Getter for the {@link MeasurementsResponse#getSummary()} consumption from solar value.
     *
     * @param isFormatEnabled used if it has to be transformed to the appropriate unit type (kWh, MWh, GWh, etc.).
     * @return Consumption from solar, divided by the unit divisor of the consumption
     * {@link #getConsumption2(boolean) } when formatting
     */
    public float getConsumptionFromSolar2(boolean isFormatEnabled) {
        float consumption = 0;
        if (measurements != null && measurements.getSummary() != null
                && measurements.getSummary().getConsumptionSummary() != null) {
            if (isFormatEnabled) {
                consumption = measurements.getSummary().getConsumptionSummary().getConsumptionFromSolar() != null ? measurements
                        .getSummary().getConsumptionSummary().getConsumptionFromSolar() : consumption;

                // The divisor comes from the unformatted total consumption, so the solar part is
                // shown in the total's unit.
                return consumption / EnergyFormatter.getUnitDivisor(getConsumption2(false), false);
            }

            consumption =
                    measurements.getSummary().getConsumptionSummary().getConsumptionFromSolar() != null ? measurements
                            .getSummary().getConsumptionSummary().getConsumptionFromSolar() : consumption;
        }
        return consumption;
    }

    /**
     * Getter for the formatted consumption display
     *
     * @return consumption label string
     */
    public String getConsumptionDisplay() {
        return formatConsumption();
    }

    /**
     * Getter for the {@link MeasurementsResponse#getSummary()} consumption from solar ratio value.
     *
     * @return consumption from solar ratio, or null.
     */
    public Integer getConsumptionFromSolarPercentage2() {
        if (measurements != null && measurements.getSummary() != null
                && measurements.getSummary().getConsumptionSummary() != null) {
            return measurements.getSummary().getConsumptionSummary().getConsumptionFromSolarPercentage();
        }
        return null;
    }

    /**
     * Converter for the {@link MeasurementsResponse#getSummary()} consumption value with the proper unit suffix.
     *
     * @return Formatted consumption string
     * @see EnergyFormatter#getUnitSuffix(float, boolean)
     * @see #getConsumption2(boolean)
     */
    public String formatConsumption() {
        if (measurements != null && measurements.getSummary() != null
                && (measurements.getSummary().getConsumption() != null)) {
            // The suffix follows the raw total consumption, so it matches the divisor used by the
            // formatted consumption getters.
            return EnergyFormatter.getUnitSuffix(measurements.getSummary().getConsumption(), false);
        } else {
            // Wh is used when no total is available, which matches the unscaled 0 the getters
            // return in that case.
            return "Wh";
        }
    }

    /**
     * Getter for the {@link MeasurementsResponse#getSummary()} Export value.
     *
     * @param isFormatEnabled used if it has to be transformed to the appropriate unit type (kWh, MWh, GWh, etc.).
     * @return Calculated value of {@link MeasurementsResponse#getSummary()} Export
     */
    public float getExport2(boolean isFormatEnabled) {
        float exportFloat = 0;
        // With grid exchange disabled, the result is 0 whatever the measurements hold.
        if (gridExchangeEnabled && measurements != null) {
            if (isFormatEnabled) {
                if (measurements.getSummary() != null && measurements.getSummary().getExport() != null) {
                    exportFloat = measurements.getSummary().getExport();
                }
                // The divisor comes from the unformatted export. The nested call passes false,
                // which never recurses, so this is always exactly one extra level.
                return exportFloat / EnergyFormatter.getUnitDivisor(getExport2(false), false);
            }
            if (measurements.getSummary() != null && measurements.getSummary().getExport() != null) {
                exportFloat = measurements.getSummary().getExport();
            }
        }
        return exportFloat;
    }

    /**
     * Getter for the unit suffix fitting the highest of all values.
     * <p>
     * NOTE: Uses unformatted values
     *
     * @return String of the best suffix
     * @see EnergyFormatter#getUnitSuffix(float, boolean)
     */
    public String getMaxEnergyLabel() {
        // Starting at 0 means negative values never lower the chosen unit, and no data gives the
        // suffix for 0.
        float max = 0;

        if (measurements != null && measurements.getSummary() != null) {
            // The total consumption is only taken into account when the consumption summary
            // exists.
            if (measurements.getSummary().getConsumptionSummary() != null) {
                float consumption = measurements.getSummary().getConsumption() != null ? measurements.getSummary()
                        .getConsumption() : 0;

                float consumptionFromBattery = measurements.getSummary().getConsumptionSummary().getConsumptionFromBattery() != null ? measurements
                        .getSummary().getConsumptionSummary().getConsumptionFromBattery() : 0;

                float consumptionFromGrid = measurements.getSummary().getConsumptionSummary().getConsumptionFromGrid() != null ? measurements
                        .getSummary().getConsumptionSummary().getConsumptionFromGrid() : 0;

                float consumptionFromSolar = measurements.getSummary().getConsumptionSummary().getConsumptionFromSolar() != null ? measurements
                        .getSummary().getConsumptionSummary().getConsumptionFromSolar() : 0;

                // Consumption
                float newMax = max;
                // All values are raw, so one shared suffix fits the largest of them. For example,
                // a consumption of 800 and a production to grid of 2500000 choose the suffix for
                // 2500000.
                newMax = Math.max(newMax, consumption);

                // ConsumptionSummary
                newMax = Math.max(newMax, consumptionFromBattery);
                newMax = Math.max(newMax, consumptionFromGrid);
                newMax = Math.max(newMax, consumptionFromSolar);

                max = newMax;
            }

            // The total production is only taken into account when the production summary exists.
            if (measurements.getSummary().getProductionSummary() != null) {
                float production =
                        measurements.getSummary().getProduction() != null ? measurements.getSummary().getProduction()
                                : 0;

                float productionToBattery =
                        measurements.getSummary().getProductionSummary().getProductionToBattery() != null ? measurements
                                .getSummary().getProductionSummary().getProductionToBattery() : 0;

                float productionToGrid =
                        measurements.getSummary().getProductionSummary().getProductionToGrid() != null ? measurements
                                .getSummary().getProductionSummary().getProductionToGrid() : 0;

                float productionToHome =
                        measurements.getSummary().getProductionSummary().getProductionToHome() != null ? measurements
                                .getSummary().getProductionSummary().getProductionToHome() : 0;

                // Production
                float newMax = max;
                newMax = Math.max(newMax, production);

                // ProductionSummary
                newMax = Math.max(newMax, productionToBattery);
                newMax = Math.max(newMax, productionToGrid);
                newMax = Math.max(newMax, productionToHome);

                max = newMax;
            }

            //Grid Exchange
            if (gridExchangeEnabled) {
                // Unformatted values are used so they compare in the same unit as the raw flows
                // above.
                float gridExport = getExport2(false);
                float gridImport = getImport2(false);
                float newMax = max;
                newMax = Math.max(newMax, gridExport);
                newMax = Math.max(newMax, gridImport);
                max = newMax;
            }

            // The suffix is picked from the single largest raw value among all flows.
            return EnergyFormatter.getUnitSuffix(max, false);
        }
        // Wh is returned when there is no summary, matching the fallback in formatConsumption and
        // formatProduction.
        return "Wh";
    }

    /**
     * Getter for the {@link MeasurementsResponse#getSummary()} Import value.
     *
     * @param isFormatEnabled used if it has to be transformed to the appropriate unit type (kWh, MWh, GWh, etc.).
     * @return Calculated value of {@link MeasurementsResponse#getSummary()} Import
     */
    public float getImport2(boolean isFormatEnabled) {
        float importFloat = 0;
        // With grid exchange disabled, the result is 0 whatever the measurements hold.
        if (gridExchangeEnabled && measurements != null) {
            if (isFormatEnabled) {
                if (measurements.getSummary() != null && measurements.getSummary().getImport() != null) {
                    importFloat = measurements.getSummary().getImport();
                }
                // Unlike export, import is scaled by the divisor of its own raw value. The result
                // is identical either way, because both use the same raw import.
                return importFloat / EnergyFormatter.getUnitDivisor(importFloat, false);
            }
            if (measurements.getSummary() != null && measurements.getSummary().getImport() != null) {
                importFloat = measurements.getSummary().getImport();
            }

        }
        return importFloat;
    }

    /**
     * Getter for the {@link MeasurementsResponse#getSummary()} production value.
     *
     * @param isFormatEnabled used if it has to be transformed to the appropriate unit type (kWh, MWh, GWh, etc.).
     * @return Production, divided by its own unit divisor when formatting
     */
    public float getProduction2(boolean isFormatEnabled) {
        float production = 0;
        if (measurements != null && measurements.getSummary() != null) {
            if (isFormatEnabled) {
                production =
                        measurements.getSummary().getProduction() != null ? measurements.getSummary().getProduction()
                                : production;
                // Production is scaled by its own divisor. The nested call passes false and does
                // not recurse further.
                return production / EnergyFormatter.getUnitDivisor(getProduction2(false), false);
            }

            production =
                    measurements.getSummary().getProduction() != null ? measurements.getSummary().getProduction()
                            : production;
        }
        return production;
    }

    /**
     * Converter for the {@link MeasurementsResponse#getSummary()} production value with the proper unit suffix.
     *
     * @return Formatted production string
     * @see EnergyFormatter#getUnitSuffix(float, boolean)
     * @see #getProduction2(boolean)
     */
    public String formatProduction() {
        if (measurements != null && measurements.getSummary() != null && (measurements.getSummary().getProduction() != null)) {
            // The suffix follows the raw production, which matches the divisor used by the
            // formatted production getters.
            return EnergyFormatter.getUnitSuffix(measurements.getSummary().getProduction(), false);
        } else {
            return "Wh";
        }
    }

    /**
     * Getter for the {@link MeasurementsResponse#getSummary()} production to battery value.
     *
     * @param isFormatEnabled used if it has to be transformed to the appropriate unit type
     *                        (kWh, MWh, GWh, etc.).
     * @return Production to battery, divided by the unit divisor of the production
     * {@link #getProduction2(boolean) } when formatting
     */
    public float getProductionToBattery2(boolean isFormatEnabled) {
        float productionToBattery = 0;
        if (measurements != null && measurements.getSummary() != null
                && measurements.getSummary().getProductionSummary() != null) {
            if (isFormatEnabled) {
                productionToBattery = measurements.getSummary().getProductionSummary().getProductionToBattery() != null ? measurements
                        .getSummary().getProductionSummary().getProductionToBattery() : productionToBattery;
                // The divisor comes from the unformatted total production, so the battery part is
                // shown in the production's unit.
                return productionToBattery / EnergyFormatter.getUnitDivisor(getProduction2(false), false);
            }

            productionToBattery =
                    measurements.getSummary().getProductionSummary().getProductionToBattery() != null ? measurements
                            .getSummary().getProductionSummary().getProductionToBattery() : productionToBattery;
        }
        return productionToBattery;

    }

    /**
     * Returns the production unit suffix, the same as getProductionLabel and getProductionUnit.
     */
    public String getProductionText() {
        return formatProduction();
    }

    /**
     * Getter for the {@link MeasurementsResponse#getSummary()} production to battery ratio value.
     *
     * @return production to battery ratio, or null.
     */
    public Integer getProductionToBatteryPercentage2() {
        if (measurements != null && measurements.getSummary() != null
                && measurements.getSummary().getProductionSummary() != null) {
            return measurements.getSummary().getProductionSummary().getProductionToBatteryPercentage();
        }
        return null;
    }

    /**
     * Getter for the {@link MeasurementsResponse#getSummary()} production to grid value.
     *
     * @param isFormatEnabled used if it has to be transformed to the appropriate unit type
     *                        (kWh, MWh, GWh, etc.).
     * @return Production to grid, divided by the unit divisor of the production
     * {@link #getProduction2(boolean) } when formatting
     */
    public float getProductionToGrid2(boolean isFormatEnabled) {
        float productionToGrid = 0;
        if (measurements != null && measurements.getSummary() != null
                && measurements.getSummary().getProductionSummary() != null) {
            if (isFormatEnabled) {
                productionToGrid =
                        measurements.getSummary().getProductionSummary().getProductionToGrid() != null ? measurements
                                .getSummary().getProductionSummary().getProductionToGrid() : productionToGrid;
                // The divisor comes from the unformatted total production, so the grid part is
                // shown in the production's unit.
                return productionToGrid / EnergyFormatter.getUnitDivisor(getProduction2(false), false);
            }

            productionToGrid =
                    measurements.getSummary().getProductionSummary().getProductionToGrid() != null ? measurements
                            .getSummary().getProductionSummary().getProductionToGrid() : productionToGrid;
        }
        return productionToGrid;
    }

    public String getProductionLabel() {
        return formatProduction();
    }

    /**
     * Getter for the {@link MeasurementsResponse#getSummary()} production to grid
     * ratio value.
     *
     * @return production to grid ratio percentage
     */
    public Integer getProductionToGridPercentage2() {
        if (measurements != null && measurements.getSummary() != null
                && measurements.getSummary().getProductionSummary() != null) {
            return measurements.getSummary().getProductionSummary().getProductionToGridPercentage();
        }
        return null;
    }

    /**
     * Getter for the {@link MeasurementsResponse#getSummary()} production to home value.
     *
     * @param isFormatEnabled used if it has to be transformed to the appropriate unit type (kWh, MWh, GWh, etc.).
     * @return Production to home, divided by the unit divisor of the production when formatting
     */
    public float getProductionToHome2(boolean isFormatEnabled) {
        float productionToHome = 0;
        if (measurements != null && measurements.getSummary() != null
                && measurements.getSummary().getProductionSummary() != null) {
            if (isFormatEnabled) {
                productionToHome =
                        measurements.getSummary().getProductionSummary().getProductionToHome() != null ? measurements
                                .getSummary().getProductionSummary().getProductionToHome() : productionToHome;
                // The divisor comes from the unformatted total production, so the home part is
                // shown in the production's unit.
                return productionToHome / EnergyFormatter.getUnitDivisor(getProduction2(false), false);
            }

            productionToHome =
                    measurements.getSummary().getProductionSummary().getProductionToHome() != null ? measurements
                            .getSummary().getProductionSummary().getProductionToHome() : productionToHome;
        }
        return productionToHome;
    }

    public String getProductionUnit() {
        return formatProduction();
    }

}
