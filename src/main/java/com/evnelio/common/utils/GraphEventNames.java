/*
 * Shared string names for chart-related events, screens, merged and split mode labels, and tab
 * identifiers, kept as public static fields so callers read them without an instance.
 */
package com.evnelio.common.utils;

public class GraphEventNames {

    public static String switchMergedChartsModeEvent = "Switch_Merged_Charts_Mode";
    public static String mergedToSplitEvent = "Merged-to-Split";
    public static String splitToMergedEvent = "Split-to-Merged";
    public static String productionConsumptionTabEvent = "Production_Consumption_Tab_Clicked";
    public static String importExportTabEvent = "Import_Export_Tab_Clicked";
    public static String graphMoreInfoIconEvent = "Graph_More_Info_Icon_Clicked";
    public static String dashboardScreen = "Dashboard";
    public static String fullChartScreen = "Full Chart";
    public static String ebProductionConsumptionScreen = "EB Production Consumption";
    public static String ebImportExportScreen = "EB Import Export";
    /**
     * Labels for the two chart modes, matching the two directions in the Merged-to-Split and
     * Split-to-Merged event names.
     */
    public static String splitLabel = "Split";
    public static String mergedLabel = "Merged";
    public static String productionConsumptionTab = "Production_Consumption";
    public static String importExportTab = "Import_Export";



}
