package com.evnelio.common.utils;

/**
 * Scales watt-hour (or, for hourly values, watt) readings to the unit a chart shows them in: the
 * divisor brings the value below a thousand, the suffix names the unit.
 */
public final class EnergyFormatter {

    private EnergyFormatter() {
    }

    public static float getUnitDivisor(float value, boolean isHourly) {
        float abs = Math.abs(value);
        if (abs >= 1000000000f) return 1000000000f;
        if (abs >= 1000000f) return 1000000f;
        if (abs >= 1000f) return 1000f;
        return 1f;
    }

    public static String getUnitSuffix(float value, boolean isHourly) {
        String[] prefixes = {"", "k", "M", "G"};
        int index = (int) Math.round(Math.log10(getUnitDivisor(value, isHourly)) / 3);
        return prefixes[index] + (isHourly ? "W" : "Wh");
    }
}
