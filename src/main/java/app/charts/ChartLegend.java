/*
 * Supplies the styling, text and visibility data for energy chart legends. Static lookups turn a
 * chart tag string plus a ChartSeries value into a gradient drawable, a resolved color int or a
 * translated info text, and each falls back to a default when the pair is not listed. Instances
 * hold the legend views found in a layout and flags derived from the span info, and getLegendItems
 * builds the ordered legend rows for a tag. Per-series visibility lives in the
 * "legends_visibility" SharedPreferences file: setLegendVisible writes it, getLegendItems reads it
 * for index 0, and updateSiteId wipes it when the stored site changes. getPointIndex maps a
 * timestamp to a 15-minute slot of the daily chart and needs measurements assigned first.
 */
package app.charts;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import localization.TranslationManager;

import com.evnelio.common.R;
import com.evnelio.common.models.EnergySpanInfo;
import com.evnelio.common.models.response.MeasurementsResponse;

import app.energy.ChartSeries;
import core.AppContext;
import app.activation.ColorIds;
import app.activation.ViewIds;
import drawables.DrawableUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * Subclasses supply the concrete legend; the shared pieces here are the tag-and-series lookups,
 * the persisted toggle store and the per-tag row list. Every lookup compares tags with exact,
 * case-sensitive string equality, so a tag spelled any other way takes the default branch.
 */
public abstract class ChartLegend {

    /**
     * The constructor leaves this null, so setVisibility2 has no effect until something assigns
     * it.
     */
    protected ViewGroup container;
    protected TextView titleView;
    protected LinearLayout legendRow1;
    protected LinearLayout legendRow2;
    protected boolean enabled;
    /**
     * True only for a non-compact legend whose span time period is 0. dailyView and periodView are
     * never both true, and a compact legend sets both to false.
     */
    protected boolean dailyView;
    protected boolean periodView;
    protected boolean compact;
    protected boolean hasBattery;
    protected boolean withSummary;
    /**
     * Source of the time period that drives dailyView, periodView and the early return in
     * getPointIndex; the constructor dereferences it at once, so it must not be null.
     */
    protected EnergySpanInfo spanInfo;
    /**
     * The constructor does not set this, yet getPointIndex reads its data start date on every
     * call, so it must be assigned before that method runs.
     */
    protected MeasurementsResponse measurements;

    /**
     * Copies the flags, derives the two view modes from the span's time period and looks up the
     * legend rows and title inside the given view. The view must contain a ViewIds.legendTitle
     * child, because the title is hidden right away and findViewById returns null when the id is
     * absent. Example: time period 0 with compact false gives dailyView true and periodView false;
     * a compact legend gets false for both whatever the period.
     */
    public ChartLegend(View view, Context context, boolean compact, boolean battery, boolean withSummary, EnergySpanInfo energySpanInfo)
    {
        this.spanInfo = energySpanInfo;
        this.compact = compact;
        this.hasBattery = battery;
        this.withSummary = withSummary;
        this.dailyView = spanInfo.getTimePeriod() == 0 && !compact;
        this.periodView = spanInfo.getTimePeriod() != 0 && !compact;

        // The two rows may come back null if the layout lacks them; nothing in this class
        // dereferences them.
        legendRow1 = view.findViewById(ViewIds.legendRow1);
        legendRow2 = view.findViewById(ViewIds.legendRow2);

        titleView = view.findViewById(ViewIds.legendTitle);
        titleView.setVisibility(View.GONE);
    }

    /**
     * Resolves a fill drawable by switching first on the chart tag, then on the series. An inner
     * switch with no match breaks out to the shared fallback at the end, so an unknown tag, a
     * listed tag with an unlisted series, and the energy-balance tags, which have no case here,
     * all get the plain back-chart gradient. A null tag or series throws a NullPointerException,
     * because Java switches on strings and enums dereference the value. The context comes from the
     * AppContext singleton, not from a parameter.
     */
    public static Drawable getGradientDrawable(String chartTag, ChartSeries seriesID) {

        switch (chartTag){
            // The total PRODUCTION row keeps the neutral back-chart gradient; only the three split
            // flows get their own fill.
            case "production":
                switch (seriesID){
                    case PRODUCTION:
                        return DrawableUtils.getDrawable(AppContext.getInstance().getContext(), R.drawable.gradient_chart_back_chart);
                    case PRODUCTION_TO_GRID:
                        return DrawableUtils.getDrawable(AppContext.getInstance().getContext(), R.drawable.gradient_chart_production_to_grid_chart);
                    case PRODUCTION_TO_BATTERY:
                        return DrawableUtils.getDrawable(AppContext.getInstance().getContext(), R.drawable.gradient_chart_production_to_battery_chart);
                    case PRODUCTION_TO_HOME:
                        return DrawableUtils.getDrawable(AppContext.getInstance().getContext(), R.drawable.gradient_chart_production_to_home_chart);
                }
                break;
            // production_only takes the combined-chart production gradient rather than the neutral
            // one the production tag uses for its total.
            case "production_only":
                switch (seriesID){
                    case PRODUCTION:
                        return DrawableUtils.getDrawable(AppContext.getInstance().getContext(), R.drawable.gradient_chart_production_combined_chart);
                }
                break;
            // Export reuses the production-to-grid gradient, and import below reuses the
            // consumption-from-grid one, so a flow has the same fill in its own chart and in the
            // split chart.
            case "export":
                switch (seriesID){
                    case EXPORT:
                        return DrawableUtils.getDrawable(AppContext.getInstance().getContext(), R.drawable.gradient_chart_production_to_grid_chart);
                }
                break;
            case "import":
                switch (seriesID){
                    case IMPORT:
                        return DrawableUtils.getDrawable(AppContext.getInstance().getContext(), R.drawable.gradient_chart_consumption_from_grid_chart);
                }
                break;
            case "consumption":
                switch (seriesID){
                    case CONSUMPTION:
                        return DrawableUtils.getDrawable(AppContext.getInstance().getContext(), R.drawable.gradient_chart_back_chart);
                    case CONSUMPTION_FROM_GRID:
                        return DrawableUtils.getDrawable(AppContext.getInstance().getContext(), R.drawable.gradient_chart_consumption_from_grid_chart);
                    case CONSUMPTION_FROM_BATTERY:
                        return DrawableUtils.getDrawable(AppContext.getInstance().getContext(), R.drawable.gradient_chart_consumption_from_battery_chart);
                    case CONSUMPTION_FROM_SOLAR:
                        return DrawableUtils.getDrawable(AppContext.getInstance().getContext(), R.drawable.gradient_chart_consumption_from_solar_chart);
                }
                break;
            // The combined chart has a dedicated gradient for each of its three series, separate
            // from the split-chart fills.
            case "combined":
                switch (seriesID){
                    case PRODUCTION:
                        return DrawableUtils.getDrawable(AppContext.getInstance().getContext(), R.drawable.gradient_chart_production_combined_chart);
                    case CONSUMPTION:
                        return DrawableUtils.getDrawable(AppContext.getInstance().getContext(), R.drawable.gradient_chart_consumption_combined_chart);
                    case SELF_CONSUMPTION:
                        return DrawableUtils.getDrawable(AppContext.getInstance().getContext(), R.drawable.gradient_chart_self_consumption_combined_chart);
                }
                break;
            // Only BATTERY_LEVEL is mapped; charging and discharging series reach the fallback
            // gradient.
            case "battery":
                switch (seriesID){
                    case BATTERY_LEVEL:
                        return DrawableUtils.getDrawable(AppContext.getInstance().getContext(), R.drawable.gradient_chart_battery_level_chart);
                }
                break;
        }

        // Shared fallback for every unmatched tag or series; it is the same drawable the two
        // split-chart totals get explicitly.
        return DrawableUtils.getDrawable(AppContext.getInstance().getContext(), R.drawable.gradient_chart_back_chart);
    }

    /**
     * Same two-level lookup as getGradientDrawable, but it returns a resolved color int through
     * ContextCompat and also covers the two energy-balance tags. Anything unmatched resolves
     * ColorIds.defaultChartColor, which the PRODUCTION and CONSUMPTION totals of the split charts
     * also get. Example: tag "export_import_energy_balance" with IMPORT gives importColor, while
     * the same tag with PRODUCTION falls through to defaultChartColor.
     */
    public static int getLegendColor(String chartTag, ChartSeries seriesID) {
        switch (chartTag){
            case "production":
                switch (seriesID){
                    case PRODUCTION:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.defaultChartColor);
                    case PRODUCTION_TO_GRID:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.exportColor);
                    case PRODUCTION_TO_BATTERY:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.toBatteryColor);
                    case PRODUCTION_TO_HOME:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.toHomeColor);
                }
                break;
            case "production_only":
                switch (seriesID){
                    case PRODUCTION:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.productionColor);
                }
                break;
            case "export":
                switch (seriesID){
                    case EXPORT:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.exportColor);
                }
                break;
            case "import":
                switch (seriesID){
                    case IMPORT:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.importColor);
                }
                break;
            case "consumption":
                switch (seriesID){
                    case CONSUMPTION:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.defaultChartColor);
                    case CONSUMPTION_FROM_SOLAR:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.fromSolarColor);
                    case CONSUMPTION_FROM_GRID:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.importColor);
                    case CONSUMPTION_FROM_BATTERY:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.fromBatteryColor);
                }
                break;
            case "combined":
                switch (seriesID){
                    case PRODUCTION:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.productionColor);
                    case CONSUMPTION:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.consumptionColor);
                    case SELF_CONSUMPTION:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.selfConsumptionColor);
                }
                break;
            // BATTERY_LEVEL has a fill color here, while charging and discharging series fall back
            // to the default chart color.
            case "battery":
                switch (seriesID){
                    case BATTERY_LEVEL:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.batteryLevelColor);
                }
                break;
            // In the energy-balance tags each flow keeps the color it has in its single-purpose
            // chart, so a series looks alike across views.
            case "export_import_energy_balance":
                switch (seriesID){
                    case EXPORT:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.exportColor);
                    case IMPORT:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.importColor);
                }
                break;
            // Only the six split flows are listed; the PRODUCTION and CONSUMPTION totals reach the
            // default chart color for this tag.
            case "production_consumption_energy_balance":
                switch (seriesID){
                    case PRODUCTION_TO_GRID:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.exportColor);
                    case PRODUCTION_TO_BATTERY:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.toBatteryColor);
                    case PRODUCTION_TO_HOME:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.toHomeColor);
                    case CONSUMPTION_FROM_GRID:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.importColor);
                    case CONSUMPTION_FROM_SOLAR:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.fromSolarColor);
                    case CONSUMPTION_FROM_BATTERY:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.fromBatteryColor);
                }
                break;
        }

        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.defaultChartColor);
    }

    /**
     * Outline color per tag and series, shaped like getLegendColor, with
     * ColorIds.defaultBorderColor as the fallback. Unlike the fill lookup, the
     * production-consumption balance tag also maps the PRODUCTION and CONSUMPTION totals here, to
     * the total border colors.
     */
    public static int getLegendBorderColor(String chartTag, ChartSeries seriesID) {
        switch (chartTag){
            // The split-chart total uses the default border here, whereas getLegendHighlightColor
            // and the balance tag below give it totalProductionBorderColor.
            case "production":
                switch (seriesID){
                    case PRODUCTION:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.defaultBorderColor);
                    case PRODUCTION_TO_GRID:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.exportBorderColor);
                    case PRODUCTION_TO_BATTERY:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.toBatteryBorderColor);
                    case PRODUCTION_TO_HOME:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.toHomeBorderColor);
                }
                break;
            case "production_only":
                switch (seriesID){
                    case PRODUCTION:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.productionBorderColor);
                }
                break;
            case "export":
                switch (seriesID){
                    case EXPORT:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.exportBorderColor);
                }
                break;
            case "import":
                switch (seriesID){
                    case IMPORT:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.importBorderColor);
                }
                break;
            case "consumption":
                switch (seriesID){
                    case CONSUMPTION:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.defaultBorderColor);
                    case CONSUMPTION_FROM_SOLAR:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.fromSolarBorderColor);
                    case CONSUMPTION_FROM_GRID:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.importBorderColor);
                    case CONSUMPTION_FROM_BATTERY:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.fromBatteryBorderColor);
                }
                break;
            case "combined":
                switch (seriesID){
                    case PRODUCTION:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.productionBorderColor);
                    case CONSUMPTION:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.consumptionBorderColor);
                    case SELF_CONSUMPTION:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.selfConsumptionBorderColor);
                }
                break;
            case "battery":
                switch (seriesID){
                    case BATTERY_LEVEL:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.batteryLevelBorderColor);
                }
                break;
            case "export_import_energy_balance":
                switch (seriesID){
                    case EXPORT:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.exportBorderColor);
                    case IMPORT:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.importBorderColor);
                }
                break;
            case "production_consumption_energy_balance":
                switch (seriesID){
                    case PRODUCTION_TO_GRID:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.exportBorderColor);
                    case PRODUCTION_TO_BATTERY:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.toBatteryBorderColor);
                    case PRODUCTION_TO_HOME:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.toHomeBorderColor);
                    case CONSUMPTION_FROM_GRID:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.importBorderColor);
                    case CONSUMPTION_FROM_SOLAR:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.fromSolarBorderColor);
                    case CONSUMPTION_FROM_BATTERY:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.fromBatteryBorderColor);
                    // The two totals are mapped only in this balance tag, so they keep a distinct
                    // outline even though getLegendColor gives them the default fill.
                    case PRODUCTION:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.totalProductionBorderColor);
                    case CONSUMPTION:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.totalConsumptionBorderColor);
                }
                break;
        }

        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.defaultBorderColor);
    }

    /**
     * Returns the translated explanatory body for a chart's info panel; production and
     * production_only share one text. The battery tag and any unknown tag return an empty string,
     * so an empty result marks a tag without an info text. The translation is looked up on every
     * call; nothing is cached here.
     */
    public static String getMoreInfoBody(String chartTag){
        switch (chartTag){
            case "production_only":
            case "production":
                return TranslationManager.getInstance().translate("API_MyEvneLio_Dashboard_Graph_More_Info_Body_Production__MAX_300");
            case "export":
                return TranslationManager.getInstance().translate("API_MyEvneLio_Dashboard_Graph_More_Info_Body_Export__MAX_300");
            case "import":
                return TranslationManager.getInstance().translate("API_MyEvneLio_Dashboard_Graph_More_Info_Body_Import__MAX_300");
            case "consumption":
                return TranslationManager.getInstance().translate("API_MyEvneLio_Dashboard_Graph_More_Info_Body_Consumption__MAX_300");
            case "combined":
                return TranslationManager.getInstance().translate("API_MyEvneLio_Dashboard_Graph_More_Info_Body_Merge__MAX_300");
            case "export_import_energy_balance":
                return TranslationManager.getInstance().translate("API_MyEvneLio_Dashboard_Graph_More_Info_Body_EB_Export_Import__MAX_300");
            case "production_consumption_energy_balance":
                return TranslationManager.getInstance().translate("API_MyEvneLio_Dashboard_Graph_More_Info_Body_EB_Prod_Cons__MAX_300");
        }

        return "";
    }

    /**
     * Title counterpart of getMoreInfoBody with the same tag grouping and the same empty result
     * for the battery tag and unknown tags, so for any tag the title and body are either both
     * looked up or both empty.
     */
    public static String getMoreInfoTitle(String chartTag){
        switch (chartTag){
            case "production_only":
            case "production":
                return TranslationManager.getInstance().translate("API_MyEvneLio_Dashboard_Graph_More_Info_Title_Production__MAX_40");
            case "export":
                return TranslationManager.getInstance().translate("API_MyEvneLio_Dashboard_Graph_More_Info_Title_Export__MAX_40");
            case "import":
                return TranslationManager.getInstance().translate("API_MyEvneLio_Dashboard_Graph_More_Info_Title_Import__MAX_40");
            case "consumption":
                return TranslationManager.getInstance().translate("API_MyEvneLio_Dashboard_Graph_More_Info_Title_Consumption__MAX_40");
            case "combined":
                return TranslationManager.getInstance().translate("API_MyEvneLio_Dashboard_Graph_More_Info_Title_Merge__MAX_40");
            case "export_import_energy_balance":
                return TranslationManager.getInstance().translate("API_MyEvneLio_Dashboard_Graph_More_Info_Title_EB_Export_Import__MAX_40");
            case "production_consumption_energy_balance":
                return TranslationManager.getInstance().translate("API_MyEvneLio_Dashboard_Graph_More_Info_Title_EB_Prod_Cons__MAX_40");

        }

        return "";
    }

    /**
     * Text color for a legend entry, falling back to ColorIds.defaultLabelColor. The totals of the
     * split charts and of the production-consumption balance use the total label colors, while
     * combined and production_only use the plain production and consumption label colors. There is
     * no battery case, so battery-level labels get the default label color.
     */
    public static int getLegendLabelColor(String chartTag, ChartSeries seriesID) {
        switch (chartTag){
            case "production":
                switch (seriesID){
                    case PRODUCTION:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.totalProductionLabelColor);
                    case PRODUCTION_TO_GRID:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.exportLabelColor);
                    case PRODUCTION_TO_BATTERY:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.toBatteryLabelColor);
                    case PRODUCTION_TO_HOME:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.toHomeLabelColor);
                }
                break;
            case "production_only":
                switch (seriesID){
                    case PRODUCTION:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.productionLabelColor);
                }
                break;
            case "export":
                switch (seriesID){
                    case EXPORT:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.exportLabelColor);
                }
                break;
            case "import":
                switch (seriesID){
                    case IMPORT:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.importLabelColor);
                }
                break;
            case "consumption":
                switch (seriesID){
                    case CONSUMPTION:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.totalConsumptionLabelColor);
                    case CONSUMPTION_FROM_SOLAR:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.fromSolarLabelColor);
                    case CONSUMPTION_FROM_GRID:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.importLabelColor);
                    case CONSUMPTION_FROM_BATTERY:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.fromBatteryLabelColor);
                }
                break;
            case "combined":
                switch (seriesID){
                    case PRODUCTION:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.productionLabelColor);
                    case CONSUMPTION:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.consumptionLabelColor);
                    case SELF_CONSUMPTION:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.selfConsumptionLabelColor);
                }
                break;
            case "export_import_energy_balance":
                switch (seriesID){
                    case EXPORT:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.exportLabelColor);
                    case IMPORT:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.importLabelColor);
                }
                break;
            case "production_consumption_energy_balance":
                switch (seriesID){
                    case PRODUCTION_TO_GRID:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.exportLabelColor);
                    case PRODUCTION_TO_BATTERY:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.toBatteryLabelColor);
                    case PRODUCTION_TO_HOME:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.toHomeLabelColor);
                    case CONSUMPTION_FROM_GRID:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.importLabelColor);
                    case CONSUMPTION_FROM_SOLAR:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.fromSolarLabelColor);
                    case CONSUMPTION_FROM_BATTERY:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.fromBatteryLabelColor);
                    case PRODUCTION:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.totalProductionLabelColor);
                    case CONSUMPTION:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.totalConsumptionLabelColor);
                }
                break;
        }

        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.defaultLabelColor);
    }

    /**
     * Accent color lookup with the same tag coverage as getLegendLabelColor. The PRODUCTION and
     * CONSUMPTION totals, in the split charts and in the production-consumption balance, reuse the
     * total label colors instead of an accent entry. The fallback is also the default label color,
     * not an accent color.
     */
    public static int getLegendAccentColor(String chartTag, ChartSeries seriesID){
        switch (chartTag){
            case "production":
                switch (seriesID){
                    case PRODUCTION:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.totalProductionLabelColor);
                    case PRODUCTION_TO_GRID:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.exportAccentColor);
                    case PRODUCTION_TO_BATTERY:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.toBatteryAccentColor);
                    case PRODUCTION_TO_HOME:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.toHomeAccentColor);
                }
                break;
            case "production_only":
                switch (seriesID){
                    case PRODUCTION:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.productionAccentColor);
                }
                break;
            case "export":
                switch (seriesID){
                    case EXPORT:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.exportAccentColor);
                }
                break;
            case "import":
                switch (seriesID){
                    case IMPORT:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.importAccentColor);
                }
                break;
            case "consumption":
                switch (seriesID){
                    case CONSUMPTION:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.totalConsumptionLabelColor);
                    case CONSUMPTION_FROM_SOLAR:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.fromSolarAccentColor);
                    case CONSUMPTION_FROM_GRID:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.importAccentColor);
                    case CONSUMPTION_FROM_BATTERY:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.fromBatteryAccentColor);
                }
                break;
            case "combined":
                switch (seriesID){
                    case PRODUCTION:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.productionAccentColor);
                    case CONSUMPTION:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.consumptionAccentColor);
                    case SELF_CONSUMPTION:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.selfConsumptionAccentColor);
                }
                break;
            case "export_import_energy_balance":
                switch (seriesID){
                    case EXPORT:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.exportAccentColor);
                    case IMPORT:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.importAccentColor);
                }
                break;
            case "production_consumption_energy_balance":
                switch (seriesID){
                    case PRODUCTION_TO_GRID:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.exportAccentColor);
                    case PRODUCTION_TO_BATTERY:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.toBatteryAccentColor);
                    case PRODUCTION_TO_HOME:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.toHomeAccentColor);
                    case CONSUMPTION_FROM_GRID:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.importAccentColor);
                    case CONSUMPTION_FROM_SOLAR:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.fromSolarAccentColor);
                    case CONSUMPTION_FROM_BATTERY:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.fromBatteryAccentColor);
                    case PRODUCTION:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.totalProductionLabelColor);
                    case CONSUMPTION:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.totalConsumptionLabelColor);
                }
                break;
        }

        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.defaultLabelColor);
    }

    /**
     * Highlight color, which mostly mirrors the border palette: each split flow returns its border
     * color. The exceptions are PRODUCTION in production_only and combined, which use
     * productionHighlightColor, and the split-chart totals, which use the total border colors
     * where getLegendBorderColor gives the default border. Unmatched pairs fall back to
     * defaultBorderColor.
     */
    public static int getLegendHighlightColor(String chartTag, ChartSeries seriesID) {
        switch (chartTag){
            case "production":
                switch (seriesID){
                    case PRODUCTION:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.totalProductionBorderColor);
                    case PRODUCTION_TO_GRID:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.exportBorderColor);
                    case PRODUCTION_TO_BATTERY:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.toBatteryBorderColor);
                    case PRODUCTION_TO_HOME:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.toHomeBorderColor);
                }
                break;
            case "production_only":
                switch (seriesID){
                    case PRODUCTION:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.productionHighlightColor);
                }
                break;
            case "export":
                switch (seriesID){
                    case EXPORT:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.exportBorderColor);
                }
                break;
            case "import":
                switch (seriesID){
                    case IMPORT:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.importBorderColor);
                }
                break;
            case "consumption":
                switch (seriesID){
                    case CONSUMPTION:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.totalConsumptionBorderColor);
                    case CONSUMPTION_FROM_SOLAR:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.fromSolarBorderColor);
                    case CONSUMPTION_FROM_GRID:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.importBorderColor);
                    case CONSUMPTION_FROM_BATTERY:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.fromBatteryBorderColor);
                }
                break;
            case "combined":
                switch (seriesID){
                    case PRODUCTION:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.productionHighlightColor);
                    case CONSUMPTION:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.consumptionBorderColor);
                    case SELF_CONSUMPTION:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.selfConsumptionBorderColor);
                }
                break;
            case "battery":
                switch (seriesID){
                    case BATTERY_LEVEL:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.batteryLevelBorderColor);
                }
                break;
            case "export_import_energy_balance":
                switch (seriesID){
                    case EXPORT:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.exportBorderColor);
                    case IMPORT:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.importBorderColor);
                }
                break;
            case "production_consumption_energy_balance":
                switch (seriesID){
                    case PRODUCTION_TO_GRID:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.exportBorderColor);
                    case PRODUCTION_TO_BATTERY:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.toBatteryBorderColor);
                    case PRODUCTION_TO_HOME:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.toHomeBorderColor);
                    case CONSUMPTION_FROM_GRID:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.importBorderColor);
                    case CONSUMPTION_FROM_SOLAR:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.fromSolarBorderColor);
                    case CONSUMPTION_FROM_BATTERY:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.fromBatteryBorderColor);
                    case PRODUCTION:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.totalProductionBorderColor);
                    case CONSUMPTION:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.totalConsumptionBorderColor);
                }
                break;
        }

        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.defaultBorderColor);
    }

    /**
     * Background tint per entry, with ColorIds.defaultChartColor as the fallback, the same color
     * the split-chart totals get explicitly. This is the only lookup that covers CHARGING_POWER
     * and DISCHARGING_POWER: all three battery series share one background.
     */
    public static int getLegendBackgroundColor(String chartTag, ChartSeries seriesID) {
        switch (chartTag){
            case "production":
                switch (seriesID){
                    case PRODUCTION:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.defaultChartColor);
                    case PRODUCTION_TO_GRID:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.exportBackgroundColor);
                    case PRODUCTION_TO_BATTERY:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.toBatteryBackgroundColor);
                    case PRODUCTION_TO_HOME:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.toHomeBackgroundColor);
                }
                break;
            case "production_only":
                switch (seriesID){
                    case PRODUCTION:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.productionBackgroundColor);
                }
                break;
            case "export":
                switch (seriesID){
                    case EXPORT:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.exportBackgroundColor);
                }
                break;
            case "import":
                switch (seriesID){
                    case IMPORT:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.importBackgroundColor);
                }
                break;
            case "consumption":
                switch (seriesID){
                    case CONSUMPTION:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.defaultChartColor);
                    case CONSUMPTION_FROM_SOLAR:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.fromSolarBackgroundColor);
                    case CONSUMPTION_FROM_GRID:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.importBackgroundColor);
                    case CONSUMPTION_FROM_BATTERY:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.fromBatteryBackgroundColor);
                }
                break;
            case "combined":
                switch (seriesID){
                    case PRODUCTION:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.productionBackgroundColor);
                    case CONSUMPTION:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.consumptionBackgroundColor);
                    case SELF_CONSUMPTION:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.selfConsumptionBackgroundColor);
                }
                break;
            case "battery":
                switch (seriesID){
                    case BATTERY_LEVEL:
                    case CHARGING_POWER:
                    case DISCHARGING_POWER:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.batteryBackgroundColor);
                }
                break;
            case "export_import_energy_balance":
                switch (seriesID){
                    case EXPORT:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.exportBackgroundColor);
                    case IMPORT:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.importBackgroundColor);
                }
                break;
            case "production_consumption_energy_balance":
                switch (seriesID){
                    case PRODUCTION_TO_GRID:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.exportBackgroundColor);
                    case PRODUCTION_TO_BATTERY:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.toBatteryBackgroundColor);
                    case PRODUCTION_TO_HOME:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.toHomeBackgroundColor);
                    case CONSUMPTION_FROM_GRID:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.importBackgroundColor);
                    case CONSUMPTION_FROM_SOLAR:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.fromSolarBackgroundColor);
                    case CONSUMPTION_FROM_BATTERY:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.fromBatteryBackgroundColor);
                    // In this balance tag the totals take the total label colors as their
                    // background rather than a background entry.
                    case PRODUCTION:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.totalProductionLabelColor);
                    case CONSUMPTION:
                        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.totalConsumptionLabelColor);
                }
                break;
        }

        return ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.defaultChartColor);
    }

    /**
     * Returns a drawable resource id, not a Drawable, for the toggle beside a legend entry. Each
     * inner switch has a default branch, so once the tag matches, the method returns from inside
     * it; only tags other than production, consumption and combined reach the final return. Every
     * unlisted pair, including the split-chart totals, gets the production checkbox. Unlike the
     * other lookups it is an instance method with package access.
     */
    int getCheckboxIcon(String chartTag, ChartSeries seriesID){
        switch (chartTag){
            case "production":
                switch (seriesID){
                    case PRODUCTION_TO_GRID:
                        return R.drawable.checkbox_to_grid;
                    case PRODUCTION_TO_BATTERY:
                        return R.drawable.checkbox_to_battery;
                    case PRODUCTION_TO_HOME:
                        return R.drawable.checkbox_to_home;
                    default:
                        return R.drawable.checkbox_production;
                }
            case "consumption":
                switch (seriesID){
                    case CONSUMPTION_FROM_GRID:
                        return R.drawable.checkbox_from_grid;
                    case CONSUMPTION_FROM_BATTERY:
                        return R.drawable.checkbox_from_battery;
                    case CONSUMPTION_FROM_SOLAR:
                        return R.drawable.checkbox_from_solar;
                    default:
                        return R.drawable.checkbox_production;
                }
            case "combined":
                switch (seriesID){
                    case SELF_CONSUMPTION:
                        return R.drawable.checkbox_self_consumption;
                    case PRODUCTION:
                        return R.drawable.checkbox_production;
                    // Combined consumption shares the from-grid checkbox rather than having its
                    // own icon.
                    case CONSUMPTION:
                        return R.drawable.checkbox_from_grid;
                    default:
                        return R.drawable.checkbox_production;
                }
        }

        return R.drawable.checkbox_production;
    }

    /**
     * Ties stored legend visibility to one site. The "legends_visibility" file keeps the site id
     * next to the per-series flags, and moving to a different site wipes the flags, so every
     * toggle reads as visible again. -1 means no site stored, so the first call never clears, and
     * a stored -1 behaves the same way. Example: stored 12, call with 34: the file is cleared and
     * 34 written; a second call with 34 clears nothing. Both writes use commit(), which blocks
     * until the file is written.
     */
    public static void updateSiteId(Context context, long siteId) {
        SharedPreferences sharedPreferences =  context.getSharedPreferences("legends_visibility", Context.MODE_PRIVATE);
        long lastSiteId = sharedPreferences.getLong("siteId", -1);
        if (lastSiteId != -1 && lastSiteId != siteId) {
            // The siteId changed, clear the legendVisibility SharedPreferences.
            sharedPreferences.edit().clear().commit();
        }
        // Runs after the clear because clear() also removed the old siteId entry; writing it even
        // when it is unchanged keeps the key present.
        sharedPreferences.edit().putLong("siteId", siteId).commit();
    }

    /**
     * Reads one series toggle from the shared file. The key is the tag, an underscore and the
     * series' toString() text, the same key setLegendVisible writes. A missing key, as right after
     * updateSiteId clears the file, reads as visible. The result is a boxed Boolean, stored as-is
     * in the pairs of getLegendItems.
     */
    private Boolean isLegendVisible(final String chartTag, ChartSeries seriesID){
        SharedPreferences sharedPreferences = AppContext.getInstance().getContext().getSharedPreferences("legends_visibility", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(chartTag + "_" + seriesID.toString(), true);
    }

    /**
     * Persists one toggle with commit(), so a following isLegendVisible or getLegendItems call
     * already sees the value. Keys are per tag, so hiding PRODUCTION_TO_GRID in the production
     * chart does not hide it in the balance charts, which never read stored flags.
     */
    public void setLegendVisible(final String chartTag, ChartSeries seriesID, boolean visible) {
        AppContext.getInstance().getContext().getSharedPreferences("legends_visibility", Context.MODE_PRIVATE).edit().putBoolean(chartTag + "_" + seriesID.toString(), visible).commit();
    }

    /**
     * Builds the ordered legend rows for a chart tag, pairing each series with its visibility.
     * Only index 0 consults the stored toggles; any other index forces true, so stored hidden
     * states matter for that first index alone. A null second value marks the total row of the
     * production and consumption charts, which has no toggle; unboxing it would throw. Unknown
     * tags, and the battery tag when hasBattery is false, give an empty list.
     */
    protected List<Pair<ChartSeries, Boolean>> getLegendItems(String tag, int index) {

        List<Pair<ChartSeries, Boolean>> legends = new ArrayList<>();

        // The combined chart has no total row; all three of its series are toggleable at index 0.
        if (tag.equals("combined")) {
            legends.add(new Pair<>(ChartSeries.PRODUCTION, index == 0 ? isLegendVisible(tag, ChartSeries.PRODUCTION) : true));
            legends.add(new Pair<>(ChartSeries.CONSUMPTION, index == 0 ? isLegendVisible(tag, ChartSeries.CONSUMPTION) : true));
            legends.add(new Pair<>(ChartSeries.SELF_CONSUMPTION, index == 0 ? isLegendVisible(tag, ChartSeries.SELF_CONSUMPTION) : true));
        }
        else if (tag.equals("production_only")){
            // production_only has a single, always-visible row that ignores stored toggles.
            legends.add(new Pair<>(ChartSeries.PRODUCTION, true));
        }
        else if (tag.equals("production")) {
            // Total row first with a null flag, then the split flows; the battery flow joins only
            // when hasBattery is set, giving three or four rows. Example: hasBattery false, index
            // 0, nothing stored gives PRODUCTION/null, PRODUCTION_TO_GRID/true,
            // PRODUCTION_TO_HOME/true.
            legends.add(new Pair<>(ChartSeries.PRODUCTION, null));
            legends.add(new Pair<>(ChartSeries.PRODUCTION_TO_GRID, index == 0 ? isLegendVisible(tag, ChartSeries.PRODUCTION_TO_GRID) : true));
            if (hasBattery) {
                legends.add(new Pair<>(ChartSeries.PRODUCTION_TO_BATTERY, index == 0 ? isLegendVisible(tag, ChartSeries.PRODUCTION_TO_BATTERY) : true));
            }
            legends.add(new Pair<>(ChartSeries.PRODUCTION_TO_HOME, index == 0 ? isLegendVisible(tag, ChartSeries.PRODUCTION_TO_HOME) : true));
        }
        else if (tag.equals("consumption")) {
            // Same layout as the production branch: null-flagged total first, the battery source
            // only with hasBattery, solar last.
            legends.add(new Pair<>(ChartSeries.CONSUMPTION, null));
            legends.add(new Pair<>(ChartSeries.CONSUMPTION_FROM_GRID, index == 0 ? isLegendVisible(tag, ChartSeries.CONSUMPTION_FROM_GRID) : true));
            if (hasBattery) {
                legends.add(new Pair<>(ChartSeries.CONSUMPTION_FROM_BATTERY, index == 0 ? isLegendVisible(tag, ChartSeries.CONSUMPTION_FROM_BATTERY) : true));
            }
            legends.add(new Pair<>(ChartSeries.CONSUMPTION_FROM_SOLAR, index == 0 ? isLegendVisible(tag, ChartSeries.CONSUMPTION_FROM_SOLAR) : true));
        }
        else if (hasBattery && tag.equals("battery")) {
            legends.add(new Pair<>(ChartSeries.BATTERY_LEVEL, true));
        }
        else if (tag.equals("production_consumption_energy_balance")) {
            legends.add(new Pair<>(ChartSeries.PRODUCTION_TO_GRID, true));
            if (hasBattery) {
                legends.add(new Pair<>(ChartSeries.PRODUCTION_TO_BATTERY, true));
            }
            legends.add(new Pair<>(ChartSeries.PRODUCTION_TO_HOME, true));
            legends.add(new Pair<>(ChartSeries.CONSUMPTION_FROM_GRID, true));
            if (hasBattery) {
                legends.add(new Pair<>(ChartSeries.CONSUMPTION_FROM_BATTERY, true));
            }
            legends.add(new Pair<>(ChartSeries.CONSUMPTION_FROM_SOLAR, true));
        }
        else if (tag.equals("export")) {
            legends.add(new Pair<>(ChartSeries.EXPORT, true));
        }
        else if (tag.equals("import")) {
            legends.add(new Pair<>(ChartSeries.IMPORT, true));
        }
        else if (tag.equals("export_import_energy_balance")) {
            legends.add(new Pair<>(ChartSeries.EXPORT, true));
            legends.add(new Pair<>(ChartSeries.IMPORT, true));
        }

        return legends;
    }

    /**
     * Converts a timestamp into the index of its 15-minute slot, counted from the measurements'
     * data start. It reads measurements before checking the span, so measurements must be set even
     * for period views, where the result is always 0. The GMT zone on startCal does not affect the
     * result, since only the millisecond difference is used.
     */
    protected int getPointIndex(Calendar data) {

        Calendar startCal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        startCal.setTimeInMillis(measurements.getDataStartDate().getTimeInMillis());

        int pointIndex = 0;

        if (spanInfo.getTimePeriod() != 0){
            return pointIndex;
        }

        long millisStart = startCal.getTimeInMillis();
        long millisCur = data.getTimeInMillis();

        // A timestamp before the start gives a negative difference; the cast to int happens before
        // the division, and integer division truncates toward zero, so -10 minutes still yields 0
        // while -20 yields -1.
        long diffMillis = millisCur - millisStart;
        // Example: start at 00:00 and data at 03:45 gives 13,500,000 ms, 225 minutes and slot 15;
        // data at 03:59 gives 239 minutes and also slot 15.
        long diffMinutes = diffMillis / (60 * 1000);
        // one point per 15 minutes
        pointIndex = (int)diffMinutes / 15;

        return pointIndex;
    }

    /**
     * Passes a View visibility constant straight to container and does nothing while container is
     * still null, as the constructor leaves it.
     */
    public  void setVisibility2(int visibility){
        if (container != null) {
            container.setVisibility(visibility);
        }
    }
}
