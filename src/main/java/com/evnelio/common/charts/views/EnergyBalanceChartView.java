/*
 * Draws an energy-balance chart with a production column and a consumption column, each stacked
 * from its flows, plus axis, tick marks, legends and a summary line. A caller sets a provider and
 * calls loadBalanceData, or calls initViews and then setData directly. initViews binds the legend
 * and summary views that the drawing code needs, so it must run first. setData stores the summary
 * and posts a runnable that waits for the chart layer to have a width, rebuilds every child of the
 * layer and refills both legends. onMeasure calls setData again when orientation, layer size or
 * parent visibility changes.
 */
package com.evnelio.common.charts.views;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.content.res.ResourcesCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.evnelio.common.R;
import com.evnelio.common.utils.DisplayUtils;
import com.evnelio.common.utils.GraphEventNames;

import app.chart.AxisLineView;
import app.chart.BarView;
import app.chart.FlowLabelView;
import app.chart.SummaryLabelView;
import app.chart.TickMarkView;
import app.charts.ChartLegend;
import app.energy.ChartSeries;
import app.energy.EnergySummary;
import activator.dialogs.TitleBodySheet;
import drawables.DrawableUtils;
import localization.TranslationManager;
import providers.BalanceDataProvider;
import core.AppContext;
import app.activation.ColorIds;
import app.activation.DimenIds;
import core.FontRes;
import app.activation.LayoutIds;
import app.activation.ViewIds;

import java.util.ArrayList;
import java.util.List;

import static app.energy.ChartSeries.CONSUMPTION;
import static app.energy.ChartSeries.CONSUMPTION_FROM_BATTERY;
import static app.energy.ChartSeries.CONSUMPTION_FROM_GRID;
import static app.energy.ChartSeries.CONSUMPTION_FROM_SOLAR;
import static app.energy.ChartSeries.PRODUCTION;
import static app.energy.ChartSeries.PRODUCTION_TO_BATTERY;
import static app.energy.ChartSeries.PRODUCTION_TO_GRID;
import static app.energy.ChartSeries.PRODUCTION_TO_HOME;
import static app.energy.ChartSeries.SELF_CONSUMPTION;
import static com.evnelio.common.utils.DisplayUtils.dpToPx;
import static com.evnelio.common.utils.DisplayUtils.formatNumber;
import static com.evnelio.common.utils.DisplayUtils.isLargeScreen;
import static java.lang.Math.max;
import static java.lang.Math.min;

public class EnergyBalanceChartView extends LinearLayout {
    /**
     * Static, so every instance shares one width and height; each layout pass in setData
     * overwrites both with the measured chart layer size before any bar is placed.
     */
    private static float chartWidth = dpToPx(300, AppContext.getInstance().getContext());
    private static float chartHeight = dpToPx(100, AppContext.getInstance().getContext());
    private FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(AppContext.getInstance().getContext());
    /**
     * Orientation seen at the previous measure pass; onMeasure compares against it to decide
     * whether to redraw.
     */
    private int lastOrientation = -1;

    /**
     * Pixel width passed to each bar and label; set inside the setData runnable and used to offset
     * the flow labels by half a bar.
     */
    private float barMargin = 0;
    /**
     * Set from DisplayUtils.isTablet on each measure pass, a different check from isTablet(),
     * which uses isLargeScreen.
     */
    private boolean tabletLayout;

    /**
     * Controls whether the battery legend container is shown and whether battery legend items are
     * added.
     */
    private boolean batteryEnabled = false;
    private boolean shareEnabled = false;
    private String unitLabel = "kWh";
    private BalanceDataProvider balanceProvider;
    /**
     * Summary currently drawn; may be null before any data arrives, which the post runnable and
     * drawXAxis both handle.
     */
    private EnergySummary balanceData;

    /**
     * Views drawn in the consumption column, in stacking order; the last entry is read to place
     * the next flow label and the summary label above it.
     */
    private ArrayList<BarView> consumptionBars = new ArrayList<>();
    private ArrayList<FlowLabelView> consumptionMarkers = new ArrayList<>();

    private ArrayList<BarView> productionBars = new ArrayList<>();
    private ArrayList<FlowLabelView> productionMarkers = new ArrayList<>();

    /**
     * Gap in pixels between the bottom of the chart layer and the x axis; every bar base and label
     * baseline starts from it.
     */
    private static final float bottomPadding = dpToPx(10, AppContext.getInstance().getContext());
    /**
     * Value at the top of the y axis in data units; bar heights are their value divided by this,
     * times chartHeight.
     */
    private float yScale;

    /**
     * Parent visibility recorded at the last setData; onMeasure uses it to redraw once the parent
     * turns visible after data arrived while hidden.
     */
    boolean wasParentVisible = false;

    /**
     * Set while drawing each flow bar when that flow exceeds the threshold; addLegendItems reads
     * them afterwards to decide which legend entries carry a percentage.
     */
    private boolean productionToHomeHighlighted;
    private boolean productionToBatteryHighlighted;
    private boolean productionToGridHighlighted;
    private boolean consumptionFromSolarHighlighted;
    private boolean consumptionFromBatteryHighlighted;
    private boolean gridHighlighted;

    protected TextView titleText;
    protected AppCompatImageButton shareButton;
    protected TextView hiddenText;
    protected TextView noDataText;
    protected TextView loadingText;
    protected LinearLayout productionLegendLayout;
    protected LinearLayout consumptionLegendLayout;
    protected LinearLayout batteryLegendLayout;
    protected LinearLayout balanceContainer;
    protected LinearLayout summaryLayout;
    protected TextView summaryText;
    protected TextView plusText;
    protected ImageButton solarIcon;
    protected ImageButton batteryIcon;

    /**
     * FrameLayout-style layer that holds every bar, label, axis and tick view; it is emptied and
     * refilled on each draw.
     */
    private ViewGroup chartLayer;

    public EnergyBalanceChartView(Context context) {
        this(context, null);
    }

    public EnergyBalanceChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the chart layout into this view, binds the title, share button and status texts,
     * and sets their translated strings. Legend and summary views are bound later in initViews.
     */
    public EnergyBalanceChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        lastOrientation = context.getResources().getConfiguration().orientation;

        // These gaps are static on BarView, so setting them here changes them for every bar in the
        // app.
        BarView.gap = dpToPx(4, this.getContext());
        BarView.verticalGap = dpToPx(6, this.getContext());

        // Software rendering for the whole view and its children.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Inflating with this as root attaches the layout's views directly under this
        // LinearLayout.
        View v = LayoutInflater.from(context).inflate(LayoutIds.common_production_consumption_chart_layout, this);
        chartLayer = (ViewGroup) v.findViewById(ViewIds.charts_layer);
        titleText = (TextView) v.findViewById(ViewIds.charts_title);
        shareButton = v.findViewById(ViewIds.charts_more_info_btn);
        hiddenText = v.findViewById(ViewIds.charts_did_you_know_text);
        noDataText = v.findViewById(ViewIds.charts_no_data_text);
        loadingText = v.findViewById(ViewIds.charts_loading_text);

        titleText.setText(TranslationManager.getInstance().translate("API_MyEvneLio_Dashboard_Energy_Balance__MAX_30"));
        noDataText.setText(TranslationManager.getInstance().translate("API_Charts_No_Data"));
        loadingText.setText(TranslationManager.getInstance().translate("API_Loading"));
        hiddenText.setVisibility(GONE);
    }

    /**
     * True when the value is more than 19% of the largest chart value; for example 25 against a
     * maximum of 100 gives 25, which qualifies, while 19 of 100 does not. Callers only reach here
     * with a positive value, so maxYValue is positive too.
     */
    private boolean isAboveThreshold(float value, float maxYValue) {
        return value * 100 / maxYValue > 19;
    }

    /**
     * Shows the no-data text, hides the battery legend and summary, and draws only an x axis on a
     * y scale derived from 60 units.
     */
    private void showEmptyState() {
        noDataText.setVisibility(VISIBLE);
        batteryLegendLayout.setVisibility(GONE);
        chartLayer.setVisibility(VISIBLE);
        // Same headroom formula as the real scale, applied to a fixed 60 so the empty axis has a
        // non-zero range.
        yScale = scaleValue(60f);
        drawXAxis();
        balanceContainer.setVisibility(GONE);
    }

    @SuppressWarnings("WeakerAccess")
    public static EnergyBalanceChartView create(Context context) {
        return new EnergyBalanceChartView(context);
    }

    private void drawBatteryConsumption(float maxYValue, @SuppressWarnings("SameParameterValue") float xStep) {
        Float drawWith = balanceData.getConsumptionFromBattery2(false);

        //hasConsumptionFromBattery
        if (drawWith != -1) {
            BarView dataView = new BarView(this.getContext(), barMargin);
            chartLayer.addView(dataView);

            boolean isHighlighted = false;

            // Consumption bars sit at 5 x-steps on phones and 10 on tablets; with a 16-step tablet
            // grid both land near the same fraction of the width.
            float leftOffset = isTablet() ? xStep * 10 : xStep * 5;
            float chartOffset = bottomPadding;
            // Subtracting a negative height lifts the base by the solar bar's height, so this bar
            // stacks on top of solar; with yScale 100, chartHeight 200 px and solar 25, the base
            // is bottomPadding plus 50 px.
            float topOffset = bottomPadding - (balanceData.getConsumptionFromSolar2(false) / yScale) * -chartHeight;

            // Highlighting is decided against the raw maximum, not yScale, so the threshold
            // ignores the chart headroom.
            if (isAboveThreshold(balanceData.getConsumptionFromBattery2(false), maxYValue)) {
                consumptionFromBatteryHighlighted = true;
                isHighlighted = true;
            } else {
                consumptionFromBatteryHighlighted = false;
            }

            dataView.setValues(leftOffset, topOffset, chartLayer.getHeight(),
                    chartHeight, balanceData.getConsumptionFromBattery2(false), yScale,
                    ChartLegend.getLegendAccentColor("production_consumption_energy_balance", CONSUMPTION_FROM_BATTERY),
                    ChartLegend.getLegendLabelColor("production_consumption_energy_balance", CONSUMPTION_FROM_BATTERY),
                    ChartLegend.getLegendHighlightColor("production_consumption_energy_balance", CONSUMPTION_FROM_BATTERY),
                    false, isHighlighted, balanceData.getConsumptionFromBatteryPercentage2());

            FlowLabelView infoLabel = new FlowLabelView(getContext());
            chartLayer.addView(infoLabel);

            // The label's lower limit starts at the x-axis line and the upper limit may be pushed
            // lower still by the previous label, so stacked flow labels do not overlap.
            float topConstraint = chartLayer.getHeight() - chartOffset;
            float minConstraint = chartLayer.getHeight() - chartOffset;

            // The previous bar's top caps both limits, keeping this label no lower than the bar
            // beneath it.
            if (!consumptionBars.isEmpty()) {
                topConstraint = min(topConstraint, consumptionBars.get(consumptionBars.size() - 1).getRectTop());
                minConstraint = min(minConstraint, consumptionBars.get(consumptionBars.size() - 1).getRectTop());
            }
            // One vertical gap below the previous label's top is the highest this label may sit.
            if (!consumptionMarkers.isEmpty()) {
                topConstraint = min(topConstraint, consumptionMarkers.get(consumptionMarkers.size() - 1).getRectTop() - BarView.verticalGap * 1);
            }

            // Label x is the bar's left edge plus half the bar width, the bar centre.
            float xPoint = isTablet() ? xStep * 10 : xStep * 5;
            infoLabel.setData(xPoint + (barMargin / 2), minConstraint, topConstraint,
                    balanceData.getConsumptionFromBattery2(true),
                    CONSUMPTION_FROM_BATTERY,
                    balanceData.getConsumptionUnit());

            // Appending here is what lets the next flow and the summary label find this bar and
            // label as the topmost ones.
            consumptionBars.add(dataView);
            consumptionMarkers.add(infoLabel);
        }
    }

    /**
     * Draws the grid share of consumption on top of solar and battery. It is called last in
     * drawConsumption, so its label limits are taken from the battery or solar entries added
     * before it.
     */
    private void drawGridConsumption(float maxYValue, @SuppressWarnings("SameParameterValue") float xStep) {
        BarView dataView = new BarView(this.getContext(), barMargin);
        chartLayer.addView(dataView);

        boolean isHighlighted = false;

        float leftOffset;

        if (isTablet()) {
            leftOffset = xStep * 10;
        } else {
            leftOffset = xStep * 5;
        }
        float chartOffset = bottomPadding;
        // max(0, …) turns a battery value of -1 into 0, so a missing battery value does not pull
        // the grid bar down.
        float topOffset = bottomPadding - ((max(0, balanceData.getConsumptionFromBattery2(false)) + balanceData.getConsumptionFromSolar2(false)) / yScale) * -chartHeight;

        if (isAboveThreshold(balanceData.getConsumptionFromGrid2(false), maxYValue)) {
            gridHighlighted = true;
            isHighlighted = true;
        } else {
            gridHighlighted = false;
        }

        dataView.setValues(leftOffset, topOffset, chartLayer.getHeight(),
                chartHeight, balanceData.getConsumptionFromGrid2(false), yScale,
                ChartLegend.getLegendAccentColor("production_consumption_energy_balance", CONSUMPTION_FROM_GRID),
                ChartLegend.getLegendLabelColor("production_consumption_energy_balance", CONSUMPTION_FROM_GRID),
                ChartLegend.getLegendHighlightColor("production_consumption_energy_balance", CONSUMPTION_FROM_GRID),
                true, isHighlighted, balanceData.getConsumptionFromGridPercentage2());

        FlowLabelView infoLabel = new FlowLabelView(getContext());
        chartLayer.addView(infoLabel);

        float topConstraint = chartLayer.getHeight() - chartOffset;
        float minConstraint = chartLayer.getHeight() - chartOffset;

        if (!consumptionBars.isEmpty()) {
            topConstraint = min(topConstraint, consumptionBars.get(consumptionBars.size() - 1).getRectTop());
            minConstraint = min(minConstraint, consumptionBars.get(consumptionBars.size() - 1).getRectTop());
        }
        if (!consumptionMarkers.isEmpty()) {
            topConstraint = min(topConstraint, consumptionMarkers.get(consumptionMarkers.size() - 1).getRectTop() - BarView.verticalGap * 1);
        }

        float xPoints = isTablet() ? xStep * 10 : xStep * 5;

        infoLabel.setData(xPoints + (barMargin / 2), minConstraint, topConstraint,
                balanceData.getConsumptionFromGrid2(true),
                CONSUMPTION_FROM_GRID,
                balanceData.getConsumptionUnit());

        consumptionBars.add(dataView);
        consumptionMarkers.add(infoLabel);
    }

    /**
     * Draws the solar share of consumption as the bottom segment; being first, its base is
     * bottomPadding and its label limits are not constrained by any earlier bar.
     */
    private void drawSolarConsumption(float maxYValue, @SuppressWarnings("SameParameterValue") float xStep) {
        BarView dataView = new BarView(this.getContext(), barMargin);
        chartLayer.addView(dataView);

        boolean isHighlighted = false;
        float xPoint;
        float leftOffset;

        if (isTablet()) {
            leftOffset = xStep * 10;
        } else {
            leftOffset = xStep * 5;
        }
        float chartOffset = bottomPadding;

        if (isAboveThreshold(balanceData.getConsumptionFromSolar2(false), maxYValue)) {
            consumptionFromSolarHighlighted = true;
            isHighlighted = true;
        } else {
            consumptionFromSolarHighlighted = false;
        }

        // Unlike the other flows, the bar's base is the plain bottom padding, so it starts on the
        // x axis.
        dataView.setValues(leftOffset, chartOffset, chartLayer.getHeight(),
                chartHeight, balanceData.getConsumptionFromSolar2(false), yScale,
                ChartLegend.getLegendAccentColor("production_consumption_energy_balance", CONSUMPTION_FROM_SOLAR),
                ChartLegend.getLegendLabelColor("production_consumption_energy_balance", CONSUMPTION_FROM_SOLAR),
                ChartLegend.getLegendHighlightColor("production_consumption_energy_balance", CONSUMPTION_FROM_SOLAR),
                true, isHighlighted, balanceData.getConsumptionFromSolarPercentage2());

        FlowLabelView infoLabel = new FlowLabelView(getContext());
        chartLayer.addView(infoLabel);

        // Both limits are the x-axis line since nothing is stacked below this label.
        float topPoint = chartLayer.getHeight() - chartOffset;
        float minPoint = chartLayer.getHeight() - chartOffset;
        xPoint = isTablet() ? xStep * 10 : xStep * 5;
        infoLabel.setData(xPoint + (barMargin / 2), minPoint, topPoint,
                balanceData.getConsumptionFromSolar2(true),
                CONSUMPTION_FROM_SOLAR,
                balanceData.getConsumptionDisplay());

        consumptionBars.add(dataView);
        consumptionMarkers.add(infoLabel);
    }

    /**
     * Chooses between stacked flows, a single total bar or a text-only message for the consumption
     * column, then adds the total label above whatever was drawn.
     */
    private void drawConsumption(float maxYValue, float xStep) {
        // Clearing first makes stacking restart from the axis; stale views from a previous draw
        // are already gone from the layer.
        consumptionBars.clear();
        consumptionMarkers.clear();

        // The order solar, battery, grid is required: each stacked bar computes its base from the
        // flows below it and reads the last list entry for its label limits. Flows of zero or less
        // are skipped entirely.
        if (balanceData.isConsumptionValid()) {
            if (balanceData.getConsumptionFromSolar2(false) > 0) {
                drawSolarConsumption(maxYValue, xStep);
            }

            if (balanceData.getConsumptionFromBattery2(false) > 0) {
                drawBatteryConsumption(maxYValue, xStep);
            }

            if (balanceData.getConsumptionFromGrid2(false) > 0) {
                drawGridConsumption(maxYValue, xStep);
            }
        } else if (balanceData.hasFlow(CONSUMPTION)) {
            drawConsumptionTotal(maxYValue, xStep);
        } else {
            drawConsumptionNoData(maxYValue, xStep);
        }

        // The total label is added whenever consumption exists, including the single-bar case, so
        // it must come after the bars are in the lists.
        if (balanceData.hasFlow(CONSUMPTION)) {
            // Starting point is two gaps above the axis; with no bars this is where the label
            // goes.
            float topConstraint = chartLayer.getHeight() - bottomPadding - BarView.verticalGap * 2;

            if (!consumptionBars.isEmpty()) {
                // Three gaps above the top bar, or half a gap above the top flow label, whichever
                // is higher on screen.
                topConstraint = min(topConstraint, consumptionBars.get(consumptionBars.size() - 1).getRectTop() - BarView.verticalGap * 3);
            }

            if (!consumptionMarkers.isEmpty()) {
                topConstraint = min(topConstraint, consumptionMarkers.get(consumptionMarkers.size() - 1).getRectTop() - BarView.verticalGap / 2);
            }

            float xPoint = isTablet() ? xStep * 10 : xStep * 5;
            SummaryLabelView infoLabel = new SummaryLabelView(getContext(), barMargin);
            chartLayer.addView(infoLabel);

            infoLabel.setData(xPoint, topConstraint,
                    balanceData.getConsumption2(true),
                    balanceData.formatConsumption(),
                    CONSUMPTION.getLabel());
        }
    }

    /**
     * Text-only fallback: the series label and a translated no-data line, anchored at the
     * consumption column and aligned to the start.
     */
    private void drawConsumptionNoData(@SuppressWarnings("unused") float maxYValue, float xStep) {
        addLabel(CONSUMPTION.getLabel()
                        + "\n" + TranslationManager.getInstance().translate("API_MyEvneLio_Dashboard_EB_Consumption_No_Data__MAX_40"),
                isTablet() ? xStep * 10 : xStep * 5, chartLayer.getHeight()
                        - bottomPadding, Gravity.START);
    }

    /**
     * Draws one uncoloured bar for the whole consumption total when flow details are not valid,
     * with no highlight and percentage 0, plus a short no-data label beside it.
     */
    private void drawConsumptionTotal(@SuppressWarnings("unused") float maxyScale, float xStep) {
        BarView dataView = new BarView(this.getContext(), barMargin);
        chartLayer.addView(dataView);

        float xPoint = isTablet() ? xStep * 10 : xStep * 5;
        float padding = bottomPadding;

        dataView.setValues(xPoint, padding, chartLayer.getHeight(),
                chartHeight, balanceData.getConsumption2(false), yScale,
                ChartLegend.getLegendBackgroundColor("production_consumption_energy_balance", CONSUMPTION),
                ChartLegend.getLegendBackgroundColor("production_consumption_energy_balance", CONSUMPTION),
                ChartLegend.getLegendHighlightColor("production_consumption_energy_balance", CONSUMPTION),
                false, false, 0);

        // The label is pushed beside the bar, right of it on phones by a bar width plus three
        // gaps, and on tablets by a bar width less two gaps.
        addLabel(TranslationManager.getInstance().translate("API_MyEvneLio_Dashboard_EB_No_Data__MAX_10"),
                ((isTablet() ? xStep * 10 + barMargin - BarView.gap * 2 : xStep * 5 + barMargin + BarView.gap * 3)),
                chartLayer.getHeight() - padding, Gravity.START);

        // Only the bar is recorded, so the summary label is placed from the bar's top alone.
        consumptionBars.add(dataView);
    }

    /**
     * Mirror of drawConsumption for the production column: home, battery, grid stacked in that
     * order, or a total bar, or a text message, followed by the total label.
     */
    private void drawProduction(float maxYScale, float xStep) {
        productionBars.clear();
        productionMarkers.clear();

        if (balanceData.isProductionValid()) {
            if (balanceData.getProductionToHome2(false) > 0) {
                drawProductionToHome(maxYScale, xStep);
            }

            if (balanceData.getProductionToBattery2(false) > 0) {
                drawProductionToBattery(maxYScale, xStep);
            }

            if (balanceData.getProductionToGrid2(false) > 0) {
                drawProductionToGrid(maxYScale, xStep);
            }
        } else if (balanceData.hasFlow(PRODUCTION)) {
            drawProductionTotal(maxYScale, xStep);
        } else {
            drawProductionNoData(maxYScale, xStep);
        }

        if (balanceData.hasFlow(PRODUCTION)) {
            float topConstraint = chartLayer.getHeight() - bottomPadding - BarView.verticalGap * 2;

            if (!productionBars.isEmpty()) {
                topConstraint = min(topConstraint, productionBars.get(productionBars.size() - 1).getRectTop() - BarView.verticalGap * 3);
            }

            if (!productionMarkers.isEmpty()) {
                topConstraint = min(topConstraint, productionMarkers.get(productionMarkers.size() - 1).getRectTop() - BarView.verticalGap / 2);
            }

            // Production sits at 3.2 x-steps on phones and 5.7 on tablets; with a 800 px phone
            // chart the step is 100 px, putting production at 320 px and consumption at 500 px.
            float xPoint = isTablet() ? xStep * 5.7f : xStep * 3.2f;
            SummaryLabelView infoLabel = new SummaryLabelView(getContext(), barMargin);
            chartLayer.addView(infoLabel);

            infoLabel.setData(xPoint, topConstraint,
                    balanceData.getProduction2(true),
                    balanceData.formatProduction(),
                    PRODUCTION.getLabel());
        }
    }

    /**
     * Text-only fallback for production, aligned to the end so it reads toward the column's left
     * side.
     */
    private void drawProductionNoData(@SuppressWarnings("unused") float maxYValue, float xStep) {
        addLabel(PRODUCTION.getLabel()
                + "\n" + TranslationManager.getInstance().translate("API_MyEvneLio_Dashboard_EB_Production_No_Data__MAX_40"),
                isTablet() ? xStep * 5.7f : xStep * 3.2f, chartLayer.getHeight() - bottomPadding, Gravity.END);
    }

    /**
     * Single uncoloured production bar with its no-data label placed to the left of the bar,
     * mirroring drawConsumptionTotal.
     */
    private void drawProductionTotal(float maxyScale, float xStep) {
        BarView dataView = new BarView(this.getContext(), barMargin);
        chartLayer.addView(dataView);

        float xPoint = isTablet() ? xStep * 5.7f : xStep * 3.2f;
        float padding = bottomPadding;

        dataView.setValues(xPoint, padding, chartLayer.getHeight(),
                chartHeight, balanceData.getProduction2(false), yScale,
                ChartLegend.getLegendBackgroundColor("production_consumption_energy_balance", PRODUCTION),
                ChartLegend.getLegendBackgroundColor("production_consumption_energy_balance", PRODUCTION),
                ChartLegend.getLegendHighlightColor("production_consumption_energy_balance", PRODUCTION),
                false, false, 0);

        // The offset is subtracted here, so the label sits on the left of the production bar.
        addLabel(TranslationManager.getInstance().translate("API_MyEvneLio_Dashboard_EB_No_Data__MAX_10"),
                (isTablet() ? xStep * 5.7f - barMargin + BarView.gap * 2 : xStep * 3.2f - barMargin - BarView.gap * 3),
                chartLayer.getHeight() - padding, Gravity.END);

        productionBars.add(dataView);
    }

    /**
     * Draws the battery share of production stacked on the home share; a value of -1 means no
     * battery data and skips the whole segment.
     */
    private void drawProductionToBattery(float maxYValue, float xStep) {
        //hasProductionToBattery
        if (balanceData.getProductionToBattery2(false) != -1) {
            BarView dataView = new BarView(this.getContext(), barMargin);
            chartLayer.addView(dataView);

            float xPoint = isTablet() ? xStep * 5.7f : xStep * 3.2f;
            float padding = bottomPadding;
            // Base is lifted by the home bar's height, the same stacking rule as consumption from
            // battery.
            float graphPadding = bottomPadding - (balanceData.getProductionToHome2(false) / yScale) * -chartHeight;

            boolean isHighlighted = false;

            if (isAboveThreshold(balanceData.getProductionToBattery2(false), maxYValue)) {
                productionToBatteryHighlighted = true;
                isHighlighted = true;
            } else {
                productionToBatteryHighlighted = false;
            }

            dataView.setValues(xPoint, graphPadding, chartLayer.getHeight(),
                    chartHeight, balanceData.getProductionToBattery2(false), yScale,
                    ChartLegend.getLegendAccentColor("production_consumption_energy_balance", PRODUCTION_TO_BATTERY),
                    ChartLegend.getLegendLabelColor("production_consumption_energy_balance", PRODUCTION_TO_BATTERY),
                    ChartLegend.getLegendHighlightColor("production_consumption_energy_balance", PRODUCTION_TO_BATTERY),
                    false, isHighlighted, balanceData.getProductionToBatteryPercentage2());

            FlowLabelView infoLabel = new FlowLabelView(getContext());
            chartLayer.addView(infoLabel);
            float chartOffset = padding;

            float topConstraint = chartLayer.getHeight() - chartOffset;
            float minConstraint = chartLayer.getHeight() - chartOffset;

            if (!productionBars.isEmpty()) {
                topConstraint = min(topConstraint, productionBars.get(productionBars.size() - 1).getRectTop());
                minConstraint = min(minConstraint, productionBars.get(productionBars.size() - 1).getRectTop());
            }
            if (!productionMarkers.isEmpty()) {
                topConstraint = min(topConstraint, productionMarkers.get(productionMarkers.size() - 1).getRectTop() - BarView.verticalGap * 1);
            }

            xPoint = isTablet() ? xStep * 5.7f : xStep * 3.2f;
            // Production labels use the bar's left edge minus half the bar width, the opposite
            // side from consumption labels.
            infoLabel.setData(xPoint - (barMargin / 2), minConstraint, topConstraint,
                    balanceData.getProductionToBattery2(true),
                    PRODUCTION_TO_BATTERY,
                    balanceData.getProductionText());

            productionBars.add(dataView);
            productionMarkers.add(infoLabel);
        }
    }

    /**
     * Draws the grid share of production on top of home and battery, clamping a -1 battery value
     * to 0 when computing its base.
     */
    private void drawProductionToGrid(float maxYScale, float xStep) {
        BarView dataView = new BarView(this.getContext(), barMargin);
        chartLayer.addView(dataView);

        float xPoint = isTablet() ? xStep * 5.7f : xStep * 3.2f;
        float padding = bottomPadding;
        // With yScale 100, chartHeight 200 px, home 30 and battery 20, the base is bottomPadding
        // plus 100 px.
        float graphPadding = bottomPadding - ((max(0, balanceData.getProductionToBattery2(false)) + balanceData.getProductionToHome2(false)) / yScale) * -chartHeight;

        boolean isHighlighted = false;

        if (isAboveThreshold(balanceData.getProductionToGrid2(false), maxYScale)) {
            productionToGridHighlighted = true;
            isHighlighted = true;
        } else {
            productionToGridHighlighted = false;
        }

        dataView.setValues(xPoint, graphPadding, chartLayer.getHeight(),
                chartHeight, balanceData.getProductionToGrid2(false), yScale,
                ChartLegend.getLegendAccentColor("production_consumption_energy_balance", PRODUCTION_TO_GRID),
                ChartLegend.getLegendLabelColor("production_consumption_energy_balance", PRODUCTION_TO_GRID),
                ChartLegend.getLegendHighlightColor("production_consumption_energy_balance", PRODUCTION_TO_GRID),
                true, isHighlighted, balanceData.getProductionToGridPercentage2());


        FlowLabelView infoLabel = new FlowLabelView(getContext());
        chartLayer.addView(infoLabel);
        float chartOffset = padding;

        float topConstraint = chartLayer.getHeight() - chartOffset;
        float minConstraint = chartLayer.getHeight() - chartOffset;

        if (!productionBars.isEmpty()) {
            topConstraint = min(topConstraint, productionBars.get(productionBars.size() - 1).getRectTop());
            minConstraint = min(minConstraint, productionBars.get(productionBars.size() - 1).getRectTop());
        }
        if (!productionMarkers.isEmpty()) {
            topConstraint = min(topConstraint, productionMarkers.get(productionMarkers.size() - 1).getRectTop() - BarView.verticalGap * 1);
        }

        xPoint = isTablet() ? xStep * 5.7f : xStep * 3.2f;

        infoLabel.setData(xPoint - (barMargin / 2), minConstraint, topConstraint,
                balanceData.getProductionToGrid2(true),
                PRODUCTION_TO_GRID,
                balanceData.getProductionLabel());
        productionBars.add(dataView);
        productionMarkers.add(infoLabel);
    }

    /**
     * Draws the home share of production, the bottom segment of the production column; its base
     * and label limits start on the x axis.
     */
    private void drawProductionToHome(float maxYScale, float xStep) {
        BarView dataView = new BarView(this.getContext(), barMargin);
        chartLayer.addView(dataView);

        boolean isHighlighted = false;

        if (isAboveThreshold(balanceData.getProductionToHome2(false), maxYScale)) {
            isHighlighted = true;
            productionToHomeHighlighted = true;
        } else {
            productionToHomeHighlighted = false;
        }

        float xPoint = isTablet() ? xStep * 5.7f : xStep * 3.2f;
        float chartOffset = bottomPadding;

        dataView.setValues(xPoint, chartOffset, chartLayer.getHeight(),
                chartHeight, balanceData.getProductionToHome2(false), yScale,
                ChartLegend.getLegendAccentColor("production_consumption_energy_balance", PRODUCTION_TO_HOME),
                ChartLegend.getLegendLabelColor("production_consumption_energy_balance", PRODUCTION_TO_HOME),
                ChartLegend.getLegendHighlightColor("production_consumption_energy_balance", PRODUCTION_TO_HOME),
                false, isHighlighted, balanceData.getProductionToHomePercentage2());

        FlowLabelView infoLabel = new FlowLabelView(getContext());
        chartLayer.addView(infoLabel);
        float topConstraint = chartLayer.getHeight() - chartOffset;
        float minConstraint = chartLayer.getHeight() - chartOffset;

        xPoint = isTablet() ? xStep * 5.7f : xStep * 3.2f;
        // No earlier production bar exists here, so both limits stay at the axis line.
        infoLabel.setData(xPoint - (barMargin / 2), minConstraint, topConstraint,
                balanceData.getProductionToHome2(true),
                PRODUCTION_TO_HOME,
                balanceData.getProductionUnit());

        productionBars.add(dataView);
        productionMarkers.add(infoLabel);
    }

    /**
     * Adds a plain text label whose horizontal centre is at xOffset and whose bottom sits just
     * above yOffset.
     */
    private void addLabel(String labelText, float xOffset, float yOffset,
                          @SuppressWarnings("SameParameterValue") int gravity) {
        TextView label = new TextView(this.getContext());
        label.setText(labelText);
        label.setTextColor(Color.parseColor("#A7B2CF"));
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(DimenIds.chartLabelTextSize));
        label.setTypeface(ResourcesCompat.getFont(getContext(), FontRes.labelFont));
        label.setTypeface(label.getTypeface(), Typeface.NORMAL);
        label.setGravity(gravity);

        // Measuring against the screen width lets the label wrap only if it would be wider than
        // the display, so its size is known before it is attached.
        Display display = ((WindowManager) label.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        // The measured size is needed now because position is set before layout happens.
        label.measure(MeasureSpec.makeMeasureSpec(size.x, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

        // For example a measured width of 120 px at xOffset 500 gives x 440, centring the text;
        // the bottom is lifted 1.3 vertical gaps above yOffset.
        label.setX(xOffset - label.getMeasuredWidth() / 2);
        label.setY(yOffset - label.getMeasuredHeight() - BarView.verticalGap * 1.3f);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        chartLayer.addView(label, lp);
    }

    /**
     * Rebuilds legend entries in a fixed order, production first then consumption. It reads the
     * highlight flags, so it must run after drawBars; battery entries appear only when battery is
     * enabled.
     */
    private void addLegendItems() {
        addLegendItem(PRODUCTION_TO_HOME, !productionToHomeHighlighted,
                balanceData.getProductionToHomePercentage2());
        if (batteryEnabled) {
            addLegendItem(PRODUCTION_TO_BATTERY, !productionToBatteryHighlighted,
                    balanceData.getProductionToBatteryPercentage2());
        }
        addLegendItem(PRODUCTION_TO_GRID, !productionToGridHighlighted,
                balanceData.getProductionToGridPercentage2());

        addLegendItem(CONSUMPTION_FROM_SOLAR,
                !consumptionFromSolarHighlighted, balanceData.getConsumptionFromSolarPercentage2());

        if (batteryEnabled) {
            addLegendItem(CONSUMPTION_FROM_BATTERY,
                    !consumptionFromBatteryHighlighted, balanceData.getConsumptionFromBatteryPercentage2());
        }
        addLegendItem(CONSUMPTION_FROM_GRID,
                !gridHighlighted, balanceData.getConsumptionFromGridPercentage2());
    }

    /**
     * Large-screen check used for all geometry choices: x-steps, column positions, legend fonts
     * and icon sizes.
     */
    public boolean isTablet() {
        return DisplayUtils.isLargeScreen(this.getContext());
    }

    /**
     * Takes the largest of consumption, production, export and import (never below 0) and
     * stretches it so it fills the chart minus 16 dp of headroom. With chartHeight 300 px, 16 dp
     * as 48 px and a maximum of 12, the result is 12 / 252 × 300 ≈ 14.3, so the tallest bar stops
     * 48 px short of the top.
     */
    private float getMaxValueForYAxis() {
        float consumption = balanceData.getConsumption2(false);
        float production = balanceData.getProduction2(false);
        float export = balanceData.getExport2(false);
        float importV = balanceData.getImport2(false);
        float maxValue = max(0, consumption);

        maxValue = max(maxValue, production);
        maxValue = max(maxValue, export);
        maxValue = max(maxValue, importV);

        return (maxValue / (chartHeight - dpToPx(16, AppContext.getInstance().getContext()))) * chartHeight;
    }

    /**
     * Computes the grid step and the raw largest value, then draws production before consumption;
     * yScale must already be set since the bars use it.
     */
    private void drawBars() {
        // Large screens divide the width into 16 steps and other screens into 8; both branches of
        // the inner choice give 8.
        float xStep = isTablet() ? chartWidth / 16 : tabletLayout ? (chartWidth / 8) : (chartWidth / 8);

        float consumption = balanceData.getConsumption2(false);
        float production = balanceData.getProduction2(false);
        float export = balanceData.getExport2(false);
        float importV = balanceData.getImport2(false);
        float maxValue = max(0, consumption);
        maxValue = max(maxValue, production);
        maxValue = max(maxValue, export);
        maxValue = max(maxValue, importV);

        // The raw maximum, without headroom, is what the 19% highlight threshold compares against.
        drawProduction(maxValue, xStep);
        drawConsumption(maxValue, xStep);

    }

    /**
     * Adds one tick view per entry; every tick also gets the last entry as the axis top and the
     * current unit label.
     */
    private void drawHorizontalLines(float startXVale,
                                     float startYValue, @SuppressWarnings("SameParameterValue") float chartWidth,
                                     List<Float> entries) {
        for (Float yValue : entries) {
            TickMarkView tickMark = new TickMarkView(getContext());
            chartLayer.addView(tickMark);
            tickMark.configure(startXVale, startYValue, chartLayer.getHeight(), chartWidth, yValue,
                    entries.get(entries.size() - 1), unitLabel);
            tickMark.setWithLine(false);
        }
    }

    /**
     * Adds the x-axis line at the bottom padding; the final flag tells the axis whether energy
     * data exists, and is false when no summary is set.
     */
    private void drawXAxis() {
        AxisLineView axisLineView = new AxisLineView(getContext());
        chartLayer.addView(axisLineView);
        axisLineView.configure(10, bottomPadding, chartLayer.getHeight(), chartHeight, chartWidth,
                balanceData != null ? balanceData.hasEnergyData() : false);

        axisLineView.setDrawXAxis(true);
        axisLineView.setDrawYAxis(false);
    }

    /**
     * Builds five evenly spaced tick values from 0 to yScale; a yScale of 20 gives 0, 5, 10, 15
     * and 20.
     */
    private void drawGridLinesSet() {
        List<Float> entries = new ArrayList<>();
        float tickSize = yScale / 4;
        entries.add(0f);
        for (int i = 1; i <= 4; i++) {
            float size = i * tickSize;
            entries.add(size);
        }
        drawHorizontalLines(0, bottomPadding, chartHeight, entries);
    }

    /**
     * Applies the same headroom scaling as getMaxValueForYAxis to any value; a value of 0 yields
     * 0.
     */
    private float scaleValue(Float toScale) {
        float scaleTop = chartHeight - DisplayUtils.dpToPx(16f, AppContext.getInstance().getContext());
        return (toScale / scaleTop) * chartHeight;
    }

    /**
     * Adds one legend row: a tinted circle plus the series label, with the percentage appended
     * only when isEmptyLabel is true and a percentage exists. Production rows go to the production
     * legend, all others to the consumption legend.
     */
    private void addLegendItem(ChartSeries seriesType, boolean isEmptyLabel, Integer percentVal) {
        String flowText = seriesType.getLabel();

        TextView labelView = new TextView(getContext());
        labelView.setTypeface(ResourcesCompat.getFont(getContext(), isTablet() ? FontRes.labelFont : FontRes.legendFont));
        labelView.setTag(flowText);
        labelView.setTextColor(getResources().getColor(ColorIds.legendTextColor));
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources()
                .getDimensionPixelSize(DimenIds.chartLabelTextSize));
        labelView.setCompoundDrawablePadding((int) dpToPx(4, getContext()));
        final LinearLayout.LayoutParams linearParams
                = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        Drawable d = DrawableUtils.getDrawable(getContext(),
                isTablet() ? R.drawable.circle_chart_legend_tablet : R.drawable.circle_chart_legend);

        // Circle is 9 dp on large screens and 12 dp elsewhere; bounds are set explicitly so the
        // drawable has a size.
        int size = (int) dpToPx(isTablet() ? 9 : 12, getContext());
        d.setBounds(0,0, size, size);

        LinearLayout.LayoutParams cs = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams ls = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout container = new LinearLayout(getContext());
        container.setLayoutParams(ls);

        final Drawable drawLegendCircle = d;
        // The circle takes the series colour from the same chart-type key used for the bars.
        drawLegendCircle.setTint(ChartLegend.getLegendColor("production_consumption_energy_balance", seriesType));

        ImageView legendIcon = new ImageView(getContext());

        int margin = isTablet() ? (int) dpToPx(4, getContext()) : (int) dpToPx(4, getContext());
        legendIcon.setPadding(0, margin,0,0);
        legendIcon.setImageDrawable(drawLegendCircle);

        // Callers pass the inverse of the highlight flag, so flows not highlighted on the chart
        // show their percentage here, for example "label (12%)".
        labelView.setText(isEmptyLabel && percentVal != null ? flowText + " (" + percentVal + "%)" : flowText);

        // On phones production rows put the text before the icon and align to the end; on large
        // screens they match the consumption layout with the icon first.
        if(seriesType.equals(PRODUCTION_TO_GRID) || seriesType.equals(PRODUCTION_TO_BATTERY) || seriesType.equals(PRODUCTION_TO_HOME)) {
            if(isTablet()) {
                labelView.setPadding((int)dpToPx(8, getContext()),0, 0, (int) dpToPx(isTablet() ? 8 : 6, getContext()));
                container.setGravity(Gravity.START);
                container.addView(legendIcon, cs);
                container.addView(labelView, ls);
            } else {
                labelView.setPadding(0, 0, (int) dpToPx(8, getContext()), (int) dpToPx(isTablet() ? 8 : 6, getContext()));
                container.setGravity(Gravity.END);
                container.addView(labelView, ls);
                container.addView(legendIcon, cs);
            }
            productionLegendLayout.addView(container, linearParams);

        } else {
            labelView.setPadding((int)dpToPx(8, getContext()),0, 0, (int) dpToPx(isTablet() ? 8 : 6, getContext()));
            container.setGravity(Gravity.START);
            container.addView(legendIcon, cs);
            container.addView(labelView, ls);
            consumptionLegendLayout.addView(container, linearParams);
        }
    }

    /**
     * Fills the summary line as label, formatted self-consumption value, unit text and an optional
     * percentage in parentheses, then sets the plus sign and the solar and battery icons beside
     * it.
     */
    private void updateSummaryText() {
        // The self-consumption label is used when the summary offers it; otherwise a translated
        // from-solar-and-battery label is used.
        String label = (balanceData.hasSelfConsumptionSummary() ?
                SELF_CONSUMPTION.getLabel()  + " " : TranslationManager.getInstance().translate("API_MyEvneLio_Dashboard_Legend_Label_From_Solar_And_Battery__MAX_25") + " ");
        String value = formatNumber(String.valueOf(balanceData.getSelfConsumption2(true))) + " ";
        String unit = balanceData.getConsumptionText() + " ";
        // An absent percentage leaves the line without parentheses.
        String percentage = balanceData.getConsumptionPercentage() != null ? "(" + balanceData.getConsumptionPercentage() + "%)" : "";
        String text = label + value + unit + percentage;

        summaryText.setText(text);

        plusText.setText("+");

        batteryIcon.setImageResource(R.drawable.battery_16);

        solarIcon.setImageResource(R.drawable.solar_16);
    }

    /**
     * Asks the provider for data if one has been set; nothing happens without a provider. Either
     * callback hides the supplied loading view if there is one.
     */
    public void loadBalanceData(final View loadingView) {
        if (balanceProvider != null) {
            balanceProvider.requestBalanceData(new BalanceDataProvider.BalanceDataListener() {
                @Override
                public void onDataLoaded(@SuppressWarnings("unused") String chartDataTime, boolean batteryEnabled, boolean shareEnabled) {
                    if (loadingView != null) {
                        loadingView.setVisibility(GONE);
                    }

                    initViews(batteryEnabled, shareEnabled);

                    // Recorded so the next measure pass knows whether the parent has become
                    // visible since.
                    wasParentVisible = isParentVisibleNow();

                    loadingText.setVisibility(GONE);
                    showEmptyState();
                    chartLayer.postInvalidate();
                }

                @Override
                public void onSummaryLoaded(EnergySummary summary) {
                    if (loadingView != null) {
                        loadingView.setVisibility(GONE);
                    }
                    initViews(summary.getSelfConsumptionEnabled(), summary.getGridExchangeEnabled());
                    if (chartLayer != null && titleText != null) {
                        setData(summary);
                    }
                }
            });
        }
    }

    private boolean isParentVisibleNow() {
        return (getParent() != null && ((View) getParent()).getVisibility() == VISIBLE);
    }

    /**
     * Stores the summary and, only if the parent is visible, shows the chart and schedules the
     * full rebuild. When the parent is hidden the summary is kept and onMeasure redraws once the
     * parent becomes visible. Requires initViews to have run, since it uses the containers it
     * binds.
     */
    public void setData(final EnergySummary summary) {
        balanceData = summary;
        wasParentVisible = isParentVisibleNow();

        if (!(getParent() != null && ((View) getParent()).getVisibility() == VISIBLE)) {
            return;
        }

        chartLayer.setVisibility(VISIBLE);
        balanceContainer.setVisibility(VISIBLE);
        noDataText.setVisibility(GONE);

        if (!batteryEnabled) {
            batteryLegendLayout.setVisibility(GONE);
        } else {
            batteryLegendLayout.setVisibility(VISIBLE);
        }

        // Tick labels use the summary's consumption unit, falling back to kWh when the summary is
        // null.
        unitLabel = summary != null ? summary.getConsumptionUnit() : "kWh";

        //Have to start a post Runnable here because spacing and widths might not have been calculated yet
        chartLayer.post(new Runnable() {

            @Override
            public void run() {

                // Make sure we have a width so these calculations will not be broken
                if (chartLayer.getWidth() == 0) return;

                if ((consumptionLegendLayout == null) || (productionLegendLayout == null)) {
                    return;
                }

                // 80 dp of the layer height is kept for content outside the plot, so chartHeight
                // is the drawable bar area.
                chartWidth = chartLayer.getWidth();
                chartHeight = chartLayer.getHeight() - dpToPx(80, getContext());

                // Bar width depends on the screen size and is capped at a fifth of the chart width
                barMargin = dpToPx(isLargeScreen(AppContext.getInstance().getContext()) ? 130 : tabletLayout ? 45 : 60, AppContext.getInstance().getContext());
                // With a 1000 px layer the cap is 200 px, so a 130 dp width on a dense large
                // screen is reduced to 200 px.
                barMargin = Math.min(barMargin, chartLayer.getWidth() / 5);

                // Every child is removed before drawing, which is why the bar and label lists can
                // be cleared and rebuilt each time.
                chartLayer.removeAllViews();

                if (summary == null || !summary.hasEnergyData()) {
                    showEmptyState();
                } else {
                    // yScale must be computed before drawBars and drawGridLinesSet, which both
                    // divide or step by it.
                    yScale = getMaxValueForYAxis();

                    drawBars();

                    drawXAxis();
                    drawGridLinesSet();

                    // Legends are cleared right before being refilled so repeated draws do not
                    // append duplicate rows.
                    if (productionLegendLayout != null) {
                        productionLegendLayout.removeAllViews();
                    }
                    if (consumptionLegendLayout != null) {
                        consumptionLegendLayout.removeAllViews();
                    }

                    addLegendItems();
                    updateSummaryText();
                }

                // Invalidating after the rebuild makes the layer draw its new children.
                chartLayer.postInvalidate();
            }
        });
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Redraws through setData when orientation changed, the layer size no longer matches the
     * stored chart size, or the parent has just become visible. Because setData stores the layer
     * size, an unchanged layout does not trigger another redraw.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int currentOrientation = lastOrientation;
        lastOrientation = getContext().getResources().getConfiguration().orientation;
        // Refreshed here so the next bar-width choice in setData sees the current device class.
        tabletLayout = DisplayUtils.isTablet(this.getContext());

        // Skips the check until the layout is inflated and initViews has bound the summary
        // container.
        if (!(measuredWidth == 0 || chartLayer == null
                || titleText == null || titleText == null || balanceContainer == null)) {

            if ((currentOrientation != lastOrientation || chartWidth != chartLayer.getWidth()
                    || chartHeight != chartLayer.getHeight() - dpToPx(80, getContext()))
                    || (!wasParentVisible && this.isParentVisibleNow())) {
                setData(balanceData);
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Clears the chart layer and draws only an empty x axis and a tick set at zero scale;
     * initViews uses it as the blank state while loading.
     */
    public void redraw() {
        int[] counter = {0};
        while (counter[0] < 4000) {
            counter[0]++;

            chartLayer.removeAllViews();

            yScale = scaleValue(0f);
            drawXAxis();
            drawGridLinesSet();

            break;
        }

        chartLayer.postInvalidate();
    }

    public void setProductionConsumptionEnergyBalanceProvider(BalanceDataProvider inputProvider) {
        this.balanceProvider = inputProvider;
    }

    /**
     * Stores the battery and share flags, binds the legend and summary views, shows the loading
     * text with a hidden chart, and configures the share button. Must run before setData and
     * before any drawing that touches the legends or summary.
     */
    public void initViews(boolean batteryEnabled, boolean shareEnabled) {
        this.batteryEnabled = batteryEnabled;
        this.shareEnabled = shareEnabled;

        hiddenText.setVisibility(GONE);

        // These lookups are what setData and the legend code depend on; until this runs they are
        // null.
        balanceContainer = findViewById(ViewIds.production_consumption_summary_layout);
        productionLegendLayout = findViewById(ViewIds.pce_p_legend_container);
        consumptionLegendLayout = findViewById(ViewIds.pce_c_legend_container);
        batteryLegendLayout = findViewById(ViewIds.batter_Legend_container);

        summaryLayout = findViewById(ViewIds.charts_summary_layout);
        plusText = findViewById(ViewIds.charts_plus_text);
        solarIcon = findViewById(ViewIds.production_consumption_solar_panel_icon);
        batteryIcon = findViewById(ViewIds.production_consumption_battery_icon);
        summaryText = findViewById(ViewIds.charts_summary_text);

        if (!batteryEnabled) {
            batteryLegendLayout.setVisibility(GONE);
        } else {
            batteryLegendLayout.setVisibility(VISIBLE);
        }

        // The chart stays hidden behind the loading text until setData or showEmptyState makes the
        // layer visible.
        loadingText.setVisibility(VISIBLE);
        chartLayer.setVisibility(GONE);
        redraw();

        // When sharing is enabled the button logs an analytics event with the screen and chart
        // label and opens a sheet with the chart's more-info title and body.
        if (shareEnabled) {
            shareButton.setVisibility(VISIBLE);
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String label = BaseChartView.getChartTypeLabel("production_consumption_energy_balance");

                    Bundle params = new Bundle();
                    params.putString("action", GraphEventNames.dashboardScreen);
                    params.putString("label", label);

                    analytics.logEvent(GraphEventNames.graphMoreInfoIconEvent, params);

                    TitleBodySheet titleDetailsSheet = TitleBodySheet.newInstance(
                            ChartLegend.getMoreInfoTitle("production_consumption_energy_balance"),
                            ChartLegend.getMoreInfoBody("production_consumption_energy_balance"));

                    titleDetailsSheet.showFromContext(EnergyBalanceChartView.this.getContext());
                }
            });
        } else {
            // INVISIBLE rather than GONE keeps the button's space in the header, and the listener
            // is removed so taps do nothing.
            shareButton.setVisibility(INVISIBLE);
            shareButton.setOnClickListener(null);
        }
    }
}
