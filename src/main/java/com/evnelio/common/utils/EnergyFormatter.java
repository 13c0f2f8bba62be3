/*
 * getUnitSuffix calls getUnitDivisor, so the number and its unit always agree on scale. The
 * thresholds test the absolute value, so negative readings scale like positive ones.
 */
package com.evnelio.common.utils;

/**
 * Scales watt-hour (or, for hourly values, watt) readings to the unit a chart shows them in: the
 * divisor brings the value below a thousand, the suffix names the unit.
 */
public final class EnergyFormatter {

    private EnergyFormatter() {
    }

    /**
     * The divisor depends only on magnitude, not on isHourly. For example, 2500 gives 1000, shown
     * as 2.5 with kWh, or kW when hourly.
     */
    public static float getUnitDivisor(float value, boolean isHourly) {
        float abs = Math.abs(value);
        if (abs >= 1000000000f) return 1000000000f;
        if (abs >= 1000000f) return 1000000f;
        if (abs >= 1000f) return 1000f;
        return 1f;
    }

    public static String getUnitSuffix(float value, boolean isHourly) {
        float divisor = getUnitDivisor(value, isHourly);
        String prefix = divisor == 1000000000f ? "G" : divisor == 1000000f ? "M" : divisor == 1000f ? "k" : "";
        return prefix + (isHourly ? "W" : "Wh");
    }
}
