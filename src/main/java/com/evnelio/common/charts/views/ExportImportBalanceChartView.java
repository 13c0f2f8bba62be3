/*
 * Draws an energy balance card with two bars, export and import. The bars are scaled against the
 * largest of production, consumption, export and import, and the card adds an x axis, five tick
 * labels and a legend. A caller sets a provider and calls loadProviderData; its listener calls
 * configure, which finds the content and legend layouts, and then shows either the empty state or
 * setBalanceData. setBalanceData posts a pass that reads the container's size, clears it and
 * rebuilds every child. onMeasure repeats that pass after a rotation, a size change or the parent
 * turning visible. Sizes live in static fields shared by all instances and by BarView.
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
import core.AppContext;
import app.activation.ColorIds;
import app.activation.DimenIds;
import core.FontRes;
import app.activation.LayoutIds;
import app.activation.ViewIds;
import activator.dialogs.TitleBodySheet;
import drawables.DrawableUtils;
import app.energy.BalanceSummary;
import app.energy.ChartSeries;
import app.charts.ChartLegend;
import localization.TranslationManager;
import providers.ChartDataProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * A LinearLayout root whose static children come from the inflated layout. Bars, labels, ticks and
 * the axis are added to chartContainer and placed by absolute x and y.
 */
public class ExportImportBalanceChartView extends LinearLayout {
    /**
     * chartWidth and chartHeight are static, so every instance shares them. They start at 300dp
     * and 100dp and are overwritten by whichever instance last ran the posted layout pass in
     * setBalanceData. They also need AppContext to be ready when the class loads.
     */
    private static float chartWidth = DisplayUtils.dpToPx(300,AppContext.getInstance().getContext());
    private static float chartHeight = DisplayUtils.dpToPx(100,AppContext.getInstance().getContext());
    /**
     * 10dp between the bottom of the container and the axis. Bars receive it as their base, and
     * the no-data messages and summaries are placed relative to it.
     */
    private static final float bottomMargin = DisplayUtils.dpToPx(10,AppContext.getInstance().getContext());

    private ViewGroup chartContainer;
    protected TextView titleView;
    protected AppCompatImageButton detailsButton;
    protected TextView subtitleView;
    protected TextView noDataView;
    protected TextView loadingView;
    protected LinearLayout exportLegendLayout;
    protected LinearLayout importLegendLayout;
    protected LinearLayout contentLayout;
    protected LinearLayout footerLayout;
    /**
     * Read only by the details button's click listener.
     */
    private FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(AppContext.getInstance().getContext());

    private int lastOrientation = -1;
    /**
     * Top of the y scale in data units, headroom included. Bars and ticks both read it, so it must
     * be set before drawBalanceBars and addGridTicks.
     */
    private float maxYValue;
    /**
     * Set from DisplayUtils.isTablet on every measure pass. isTablet() in this class instead calls
     * DisplayUtils.isLargeScreen, and the two are separate checks.
     */
    private boolean isLargeScreen;
    /**
     * Computed in each posted pass before any bar or summary label is created.
     */
    private float barWidth = 0f;
    private boolean hasExportData = false;
    private boolean canShowDetails = false;
    private String unit = "kWh";
    /**
     * While this is null, loadProviderData does nothing.
     */
    private ChartDataProvider balanceProvider;
    private BalanceSummary balanceData; // the source of all bar data

    // views drawn per series, used to position the summary labels
    private ArrayList<BarView> importBars = new ArrayList<>();
    /**
     * Only the last element of each list is read. The lists are cleared at the start of every
     * series draw.
     */
    private ArrayList<FlowLabelView> importLabels = new ArrayList<>();
    private ArrayList<BarView> exportBars = new ArrayList<>();
    private ArrayList<FlowLabelView> exportLabels = new ArrayList<>();

    /**
     * Parent visibility at the last setBalanceData or onLoaded call. onMeasure compares against it
     * to detect the parent becoming visible.
     */
    boolean wasParentVisible = false;

    public static ExportImportBalanceChartView create(Context context) {

        return new ExportImportBalanceChartView(context);
    }

    /**
     * All y positions come from chartContainer.getHeight(), so this must run in the posted pass
     * after layout.
     */
    private void drawExportSeries(float currentMaxValue, float xStepsWidth) {
        exportBars.clear();
        exportLabels.clear();

       // An empty export draws nothing. A non-empty export without the series shows the no-data
       // message instead of a bar.
       if(!balanceData.isExportEmpty()) {
           if (balanceData.hasSeries(ChartSeries.EXPORT)) {
               addExportBar(currentMaxValue, xStepsWidth);
           } else {
               showExportNoData(currentMaxValue, xStepsWidth);
           }
       }

        // The summary depends only on the series being present, not on isExportEmpty.
        if(balanceData.hasSeries(ChartSeries.EXPORT)) {
            // Default height for the summary label is 12dp above the bottom margin (two 6dp
            // vertical gaps). It then moves up to clear the last bar (three gaps) or the last
            // message label (half a gap), whichever sits higher.
            float exportYPos = chartContainer.getHeight() - bottomMargin - BarView.verticalGap * 2;

            if (!exportBars.isEmpty()) {
                // Example at density 2 (gap 12px, bottomMargin 20px, container 300px): the default
                // is 300 - 20 - 24 = 256. A bar whose top is at 150 gives 150 - 36 = 114, which is
                // smaller, so the summary moves above the bar.
                exportYPos = Math.min(exportYPos, exportBars.get(exportBars.size() - 1).getRectTop() - BarView.verticalGap * 3);
            }

            if (!exportLabels.isEmpty()) {
                // A message label whose top is at 240 gives 240 - 6 = 234 with a 12px gap, so the
                // summary sits just above the message.
                exportYPos = Math.min(exportYPos, exportLabels.get(exportLabels.size() - 1).getRectTop() - BarView.verticalGap / 2);
            }

            // Must stay equal to the X used in addExportBar and showExportNoData so the summary
            // lines up with its column. On a phone, 3.2 of 8 steps is 40% of the width; on a
            // tablet, 5.7 of 16 steps is about 36%.
            float summaryXPosExport = isTablet() ? xStepsWidth * 5.7f : xStepsWidth * 3.2f;
            // Gets the same barWidth as the bars.
            SummaryLabelView summaryLabel = new SummaryLabelView(getContext(), barWidth);
            chartContainer.addView(summaryLabel);

            String exportTitle = TranslationManager.getInstance().translate("API_MyEvneLio_Dashboard_EB_Label_Export__MAX_25");

            // The summary shows getExportMax(true), while the bar and the scale use
            // getExportMax(false).
            summaryLabel.setData(
                    summaryXPosExport,
                    exportYPos,
                    balanceData.getExportMax(true),
                    balanceData.getExportLabel(),
                    exportTitle
            );
        }
    }

    private void showExportNoData(float currentMaxValue, float xStepsWidth) {
        float exportBarX = isTablet() ? xStepsWidth * 5.7f : xStepsWidth * 3.2f;
        // Anchored on the axis baseline. addMessageLabel then lifts the label above this point.
        float exportBarY = chartContainer.getHeight() - bottomMargin;

        String label = TranslationManager.getInstance().translate("API_MyEvneLio_Dashboard_EB_Label_Export__MAX_25")
                + "\n" + TranslationManager.getInstance().translate("API_MyEvneLio_Dashboard_EB_Export_No_Data__MAX_40");

        // END-aligns the two text lines toward the import column. Import uses START, so the two
        // messages face each other.
        addMessageLabel(label, exportBarX,exportBarY,Gravity.END);
    }

    private void addExportBar(float currentMaxValue, float xStepsWidth) {
        BarView exportBar = new BarView(getContext(), barWidth);
        chartContainer.addView(exportBar);

        float exportBarX = isTablet() ? xStepsWidth * 5.7f : xStepsWidth * 3.2f;
        // Unlike the message label, which takes a y measured from the top, the bar receives
        // bottomMargin together with the container height and chartHeight.
        float exportBarY = bottomMargin;

        // The bar is scaled against maxYValue, not against currentMaxValue.
        exportBar.setValues(
                exportBarX,
                exportBarY,
                chartContainer.getHeight(),
                chartHeight,
                balanceData.getExportMax(false),
                maxYValue,
                ChartLegend.getLegendAccentColor("export_import_energy_balance", ChartSeries.EXPORT),
                ChartLegend.getLegendLabelColor("export_import_energy_balance", ChartSeries.EXPORT),
                ChartLegend.getLegendHighlightColor("export_import_energy_balance", ChartSeries.EXPORT),
                false,
                false,
                0
        );

        // drawExportSeries reads the last entry of this list to place the summary above the bar.
        exportBars.add(exportBar);

    }
    /**
     * Mirrors drawExportSeries with the import series and the import column.
     */
    private void drawImportSeries(float currentMaxValue, float xStepsWidth) {
        importBars.clear();
        importLabels.clear();

      if(!balanceData.isImportEmpty()) {

          if (balanceData.hasSeries(ChartSeries.IMPORT)) {
              addImportBar(currentMaxValue, xStepsWidth);
          } else {
              showImportNoData(currentMaxValue, xStepsWidth);
          }
      }

        // As with export, the summary depends only on the series being present.
        if(balanceData.hasSeries(ChartSeries.IMPORT)) {

            // Same rule as export. With the density 2 example, the default is 256 and a bar top or
            // label top lifts it in the same way.
            float importYPos = chartContainer.getHeight() - bottomMargin - (BarView.verticalGap * 2);
            if (!importBars.isEmpty()) {
                importYPos = Math.min(importYPos, importBars.get(importBars.size() - 1).getRectTop() - BarView.verticalGap * 3);
            }

            if (!importLabels.isEmpty()) {
                importYPos = Math.min(importYPos, importLabels.get(importLabels.size() - 1).getRectTop() - BarView.verticalGap / 2);
            }

            // Import sits at 5 of 8 steps on a phone and 10 of 16 on a tablet, 62.5% of the width
            // in both cases. Must match addImportBar and showImportNoData.
            float summaryXPos = (xStepsWidth * ((isTablet()) ? 10f : 5f));
            SummaryLabelView summaryLabel = new SummaryLabelView(getContext(), barWidth);
            chartContainer.addView(summaryLabel);
            String importTitle = TranslationManager.getInstance().translate("API_MyEvneLio_Dashboard_EB_Label_Import__MAX_25");
            summaryLabel.setData(
                    summaryXPos,
                    importYPos,
                    balanceData.getImportMax(true),
                    balanceData.getImportLabel(),
                    importTitle
            );
        }

    }

    private void showImportNoData(float currentMaxValue, float xStepsWidth) {
        // Same x as addImportBar, so the message takes the bar's place in the column.
        float importBarX = (xStepsWidth * ((isTablet()) ? 10f : 5f));
        float importBarY = chartContainer.getHeight() - bottomMargin;

        String label = TranslationManager.getInstance().translate("API_MyEvneLio_Dashboard_EB_Label_Import__MAX_25")
                + "\n" + TranslationManager.getInstance().translate("API_MyEvneLio_Dashboard_EB_Import_No_Data__MAX_40");

        addMessageLabel(label,importBarX,importBarY,Gravity.START);
    }

    private void addImportBar(float currentMaxValue, float xStepsWidth) {
        BarView importBar = new BarView(getContext(), barWidth);
        chartContainer.addView(importBar);

        float importBarX = (xStepsWidth * ((isTablet()) ? 10f : 5f));
        float importBarY = bottomMargin;

        importBar.setValues(
                importBarX,
                importBarY,
                chartContainer.getHeight(),
                chartHeight,
                balanceData.getImportMax(false),
                maxYValue,
                ChartLegend.getLegendAccentColor("export_import_energy_balance", ChartSeries.IMPORT),
                ChartLegend.getLegendLabelColor("export_import_energy_balance", ChartSeries.IMPORT),
                ChartLegend.getLegendHighlightColor("export_import_energy_balance", ChartSeries.IMPORT),
                false,
                false,
                0
        );

        // drawImportSeries reads the last entry of this list to lift the summary above this bar.
        importBars.add(importBar);

    }

    public ExportImportBalanceChartView(Context context) {
        this(context, null);
    }

    public ExportImportBalanceChartView(Context context, AttributeSet attrs) {

        this(context, attrs, 0);
    }

    public ExportImportBalanceChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Seeded here so the first onMeasure does not see the starting orientation as a rotation.
        lastOrientation = context.getResources().getConfiguration().orientation;

        // These are static BarView fields shared by all bars. Every construction resets them to
        // 4dp and 6dp.
        BarView.gap = DisplayUtils.dpToPx(4, getContext());
        BarView.verticalGap = DisplayUtils.dpToPx(6, getContext());

        // Renders this view and its children through a software layer instead of with hardware
        // acceleration.
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        // Inflated with this view as root, so the returned view is this view and the lookups below
        // find its children.
        View view = LayoutInflater.from(context).inflate(LayoutIds.energy_balance_chart, this);

        // Only these six views are looked up here. contentLayout, the legend layouts and
        // footerLayout stay null until configure.
        chartContainer = (ViewGroup) view.findViewById(ViewIds.chart_container);
        titleView = (TextView) view.findViewById(ViewIds.chart_title);
        detailsButton = (AppCompatImageButton) view.findViewById(ViewIds.chart_info_button);
        subtitleView = (TextView) view.findViewById(ViewIds.chart_subtitle);
        noDataView = (TextView) view.findViewById(ViewIds.no_data_text);
        loadingView = (TextView) view.findViewById(ViewIds.loading_text);

        //translate
        titleView.setText(TranslationManager.getInstance().translate("API_MyEvneLio_Dashboard_Energy_Balance__MAX_30"));
        noDataView.setText(TranslationManager.getInstance().translate("API_Charts_No_Data"));
        loadingView.setText(TranslationManager.getInstance().translate("API_Loading"));

        // Nothing in this class makes the subtitle visible again.
        subtitleView.setVisibility(GONE);
    }

    private void addMessageLabel(String message, float x, float y, int gravity) {

        TextView label = new TextView(getContext());
        label.setText(message);
        label.setTextColor(Color.parseColor("#A7B2CF"));
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(DimenIds.chart_label_text_size));
        label.setTypeface(ResourcesCompat.getFont(getContext(), FontRes.primary_chart_font));
        // Reapplies a normal style to the font loaded above.
        label.setTypeface(label.getTypeface(), Typeface.NORMAL);
        label.setGravity(gravity);

        // The width bound is the default display's full width, not the chart container's width.
        WindowManager wm = (WindowManager) label.getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        int width = size.x;
        int height = 0;
        // Measured by hand so its size is known before it is placed. Width is limited to the
        // display width and height is unbounded.
        label.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.UNSPECIFIED));

        // Centred on x. Its bottom sits 1.3 vertical gaps above y, which is 7.8dp with the 6dp
        // gap. Gravity only aligns the text inside the label.
        label.setX(x - label.getMeasuredWidth() / 2);
        label.setY(y - label.getMeasuredHeight() - BarView.verticalGap * 1.3f);

        // Only the wrap-content size comes from these params. The position comes from setX and
        // setY.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        chartContainer.addView(label, params);
    }

    private boolean getCurrentIsParentVisible() {
        // Only the direct parent's own visibility flag is checked. A hidden grandparent still
        // counts as visible.
        return getParent() != null && ((View) getParent()).getVisibility() == View.VISIBLE;
    }

    private float getMaxValueForYAxis() {
        // Production and consumption are not drawn here, yet they still raise the scale. A
        // production of 84 with an export of 42 gives a scale of 100, so the export bar covers 42%
        // of it.
        float prod = balanceData.getProductionMax(false);
        float cons = balanceData.getConsumptionMax(false);
        float export = balanceData.getExportMax(false);
        float imp = balanceData.getImportMax(false);

        // Starting from 0 keeps the scale non-negative when every series is zero or negative.
        float maxVal = Math.max(0f, prod);
        maxVal = Math.max(maxVal, cons);
        maxVal = Math.max(maxVal, export);
        maxVal = Math.max(maxVal, imp);


        // Adds 16dp of headroom above the largest value: max * chartHeight / (chartHeight - 16dp).
        // For example, with chartHeight 200px and 16dp = 32px, a max of 84 becomes 84 * 200 / 168
        // = 100. chartHeight must exceed 16dp, or the divisor is zero or negative.
        maxVal = maxVal / (chartHeight - DisplayUtils.dpToPx(16, AppContext.getInstance().getContext())) * chartHeight;
        return maxVal;
    }

    // draws the export and import columns scaled to the largest series value
    private void drawBalanceBars() {

        // A tablet uses a sixteenth of the chart width per step, otherwise an eighth.
        float xStep = isTablet() ? chartWidth / 16 : isLargeScreen ? chartWidth / 8 : chartWidth / 8;
        float prod = balanceData.getProductionMax(false);
        float cons = balanceData.getConsumptionMax(false);
        float export = balanceData.getExportMax(false);
        float imp = balanceData.getImportMax(false);

        // find the global max for scaling
        float max = 0f;
        max = Math.max(max, prod);
        max = Math.max(max, cons);
        max = Math.max(max, export);
        max = Math.max(max, imp);

        //export
        drawExportSeries(max, xStep);

        //import
        drawImportSeries(max, xStep);

    }

    /**
     * Every tick receives the last tick value as its top. tickValues must be non-empty with the
     * largest value last.
     */
    private void addGridLines(float xPos, float yPos, float width, List<Float> tickValues) {

        // One TickMarkView per value. addGridTicks always passes five values.
        for (Float tickValue : tickValues) {

            TickMarkView tickMarkView = new TickMarkView(getContext());

            chartContainer.addView(tickMarkView);

            tickMarkView.configure(
                    xPos,
                    yPos,
                    chartContainer.getHeight(),
                    width,
                    tickValue,
                    tickValues.get(tickValues.size() - 1),
                    unit
            );

            // Only the tick label is drawn, without a grid line.
            tickMarkView.setWithLine(false);
        }
    }

    private void addAxisView() {
        AxisLineView axis = new AxisLineView(getContext());
        chartContainer.addView(axis);

        // The x offset of 10 is raw pixels and is not converted from dp. Without data, the
        // highlight flag falls back to false.
        axis.configure(
                10,
                bottomMargin,
                chartContainer.getHeight(),
                chartHeight,
                chartWidth,
                balanceData!= null ? balanceData.isHighlighted() : false
        );

        // Only the horizontal axis is drawn.
        axis.setDrawXAxis(true);
        axis.setDrawYAxis(false);

    }

    private void addGridTicks() {
        int tickValueCount = 4;
        // Five ticks from 0 to maxYValue in quarters. For example, 100 gives 0, 25, 50, 75 and
        // 100. After resetChartValues all five are 0.
        float yStep = this.maxYValue / tickValueCount;
        List<Float> tickValues = new ArrayList<>();

        tickValues.add(0f);

        for (int index = 1; index <= tickValueCount; index++) {
            tickValues.add(yStep * index);
        }

        addGridLines(0f, bottomMargin, chartHeight, tickValues);

    }

    private void resetChartValues() {
        this.maxYValue = valueToYPosition(0f);
    }

    /**
     * Applies the same headroom scaling as getMaxValueForYAxis. For example, 60 maps to 60 *
     * chartHeight / (chartHeight - 16dp), and 0 stays 0.
     */
    private float valueToYPosition(Float value) {
        float maxVal = value / (chartHeight - DisplayUtils.dpToPx(16, AppContext.getInstance().getContext())) * chartHeight;
        return maxVal;
    }

    /**
     * Requires configure to have run, because the legend layouts are dereferenced. The percentage
     * suffix is added only when bool is true and the value is non-null.
     */
    private void createLegendEntry(ChartSeries series, boolean bool, Integer selfConsumptionValue) {

        String label = series.getLabel();

        TextView tv = new TextView(getContext());
        // A tablet uses the primary chart font and a phone the secondary one.
        Typeface typeFace = ResourcesCompat.getFont(getContext(), isTablet() ? FontRes.primary_chart_font : FontRes.secondary_chart_font);
        tv.setTypeface(typeFace);
        tv.setTag(label);
        tv.setTextColor(getResources().getColor(ColorIds.legend_text_color));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(DimenIds.chart_label_text_size));
        tv.setCompoundDrawablePadding((int) DisplayUtils.dpToPx(4, getContext()));

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        int imageResource = isTablet() ? R.drawable.circle_chart_legend_tablet : R.drawable.circle_chart_legend;
        Drawable dr = DrawableUtils.getDrawable(getContext(), imageResource);

        float imageSize = isTablet() ? 9f : 12f;

        // 9dp on a tablet and 12dp on a phone, truncated to whole pixels for the drawable's square
        // bounds.
        int imageRes = (int)DisplayUtils.dpToPx(imageSize, getContext());

        dr.setBounds(0, 0, imageRes, imageRes);

        LinearLayout.LayoutParams imageLayout = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams legendTextLayout = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        LinearLayout horizontal_layout = new LinearLayout(getContext());
        horizontal_layout.setLayoutParams(legendTextLayout);

        // Tinted per series from ChartLegend under the same chart key the bars use.
        dr.setTint(ChartLegend.getLegendColor("export_import_energy_balance", series));

        ImageView iv = new ImageView(getContext());

        isTablet();
        // Moves the dot down 4dp against the text.
        iv.setPadding(0, (int)DisplayUtils.dpToPx(4, getContext()), 0, 0);
        iv.setImageDrawable(dr);

        // Both calls in setBalanceData pass false, so the text is just the series label. True with
        // 35 would give the label followed by " (35%)".
        tv.setText((bool && selfConsumptionValue != null) ? label + " (" + selfConsumptionValue + "%)" : label);
        // Export on a phone is right-aligned with the text before the dot. A tablet and import put
        // the dot first.
        if(series.equals(ChartSeries.EXPORT)){
            if (isTablet()) {
                tv.setPadding((int) DisplayUtils.dpToPx(8, getContext()),
                        0, 0, (int) DisplayUtils.dpToPx((isTablet()) ? 8 :6, getContext()));
                horizontal_layout.setGravity(Gravity.START);
                horizontal_layout.addView(iv, imageLayout);
                horizontal_layout.addView(tv, legendTextLayout);
            }else{
                tv.setPadding(0, 0, (int) DisplayUtils.dpToPx(8, getContext()),
                        (int) DisplayUtils.dpToPx((isTablet()) ? 8 :6, getContext()));
                horizontal_layout.setGravity(Gravity.END);
                horizontal_layout.addView(tv, legendTextLayout);
                horizontal_layout.addView(iv, imageLayout);
            }

            // Each call adds one row. setBalanceData empties both layouts first, so rows don't
            // pile up across passes.
            exportLegendLayout.addView(horizontal_layout, layoutParams);
        }else{
            tv.setPadding((int) DisplayUtils.dpToPx(8, getContext()),
                    0, 0, (int) DisplayUtils.dpToPx((isTablet()) ? 8 :6, getContext()));
            horizontal_layout.setGravity(Gravity.START);
            horizontal_layout.addView(iv, imageLayout);
            horizontal_layout.addView(tv, legendTextLayout);
            importLegendLayout.addView(horizontal_layout, layoutParams);
        }

    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Requires configure first for contentLayout. The axis is drawn against a scale of 60 with no
     * data.
     */
    private void showEmptyState() {
        // Does not clear the container itself. The posted pass clears it before calling here,
        // while onDataFailed calls this directly.
        noDataView.setVisibility(VISIBLE);
        chartContainer.setVisibility(VISIBLE);
        maxYValue = valueToYPosition(60f);
        addAxisView();
        contentLayout.setVisibility(GONE);
    }

    // set/replace the model and redraw once the parent is visible
    public void setBalanceData(BalanceSummary data) {
        this.balanceData = data;
        // Recorded even when the parent is hidden, so onMeasure can redraw once the parent becomes
        // visible.
        wasParentVisible = getCurrentIsParentVisible();
        // With no parent, or a parent that is not visible, nothing is shown or drawn. The stored
        // data waits for onMeasure.
        if (getParent() != null &&
                ((View) getParent()).getVisibility() == View.VISIBLE) {

            chartContainer.setVisibility(VISIBLE);
            contentLayout.setVisibility(VISIBLE);
            noDataView.setVisibility(GONE);
            // unit feeds the tick labels and falls back to "kWh" when data is null.
            unit = (data != null) ? data.getUnit() : "kWh";

            // Posted so the container has been laid out. A zero width means not yet measured. Null
            // legend layouts mean configure has not run. In both cases nothing is drawn.
            chartContainer.post(new Runnable() {
                @Override
                public void run() {
                    if (chartContainer.getWidth() == 0)
                        return;

                    if (importLegendLayout == null || exportLegendLayout == null)
                        return;

                    // layout metrics
                    chartWidth = chartContainer.getWidth();
                    float plotHeight = chartContainer.getHeight();
                    // chartHeight is the container height less 80dp. onMeasure compares against
                    // the same formula.
                    chartHeight = plotHeight - DisplayUtils.dpToPx(80, getContext());
                    // 130dp when DisplayUtils reports a large screen, otherwise 45dp or 60dp
                    // depending on the isLargeScreen field set in onMeasure.
                    float targetDp = DisplayUtils.isLargeScreen(AppContext.getInstance().getContext())
                            ? 130f
                            : (isLargeScreen ? 45f : 60f);
                    // Example at density 2 on a phone with isLargeScreen false: 60dp is 120px, and
                    // a 500px container then caps it at 100px.
                    barWidth = DisplayUtils.dpToPx(targetDp, AppContext.getInstance().getContext());
                    // Capped at a fifth of the container width (integer division). For example, a
                    // 300px container caps bars at 60px.
                    barWidth = Math.min(barWidth, chartContainer.getWidth() / 5);

                    // Every pass rebuilds from an empty container. Without this, bars, labels and
                    // ticks would pile up on each redraw.
                    chartContainer.removeAllViews();

                    // if no data visible, show axis/message
                    if (data == null || !data.isHighlighted()) {
                        showEmptyState();

                    } else {
                        // compute scaling and draw full bars immediately
                        maxYValue = getMaxValueForYAxis();
                        drawBalanceBars();         // draws the export and import columns
                        // The axis and ticks are added after the bars, so they are drawn on top of
                        // them.
                        addAxisView();
                        addGridTicks();

                        // clear old legend text, then draw fresh
                        if (exportLegendLayout != null) exportLegendLayout.removeAllViews();
                        if (importLegendLayout != null) importLegendLayout.removeAllViews();

                        // create legend entries
                        createLegendEntry(ChartSeries.EXPORT, false, 0);
                        createLegendEntry(ChartSeries.IMPORT, false, 0);
                    }

                    // Requests a redraw of the rebuilt container; postInvalidate can be called
                    // from any thread.
                    chartContainer.postInvalidate();
                }
            });
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
       // newOrientation holds the orientation from the previous pass and lastOrientation the
       // current one, so the comparison below detects a rotation.
       int newOrientation = lastOrientation;
       lastOrientation = getContext().getResources().getConfiguration().orientation;
        // Read again on each pass, so the next posted pass picks bar widths for the current
        // screen.
        isLargeScreen = DisplayUtils.isTablet(getContext());
        int swidth = MeasureSpec.getSize(widthMeasureSpec);
        // A zero width means the view has no size yet, so it is measured normally without a
        // redraw.
        if(swidth==0){
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // contentLayout is only set by configure, so no redraw happens before configure has run.
        if(chartContainer==null||titleView==null||contentLayout==null){
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // Redraw when the orientation changed or the container no longer matches the stored chart
        // sizes. The height test must use the same 80dp offset as setBalanceData, or this check
        // will fire on every measure pass.
        if(newOrientation!=lastOrientation ||
                chartWidth!=chartContainer.getWidth() ||
                chartHeight !=chartContainer.getHeight()- DisplayUtils.dpToPx(80,getContext())){
            // setBalanceData only posts the drawing, so the redraw runs after this measure pass,
            // once the container has its new size.
            setBalanceData(balanceData);
        }
       else if(!wasParentVisible && getCurrentIsParentVisible()){
           setBalanceData(balanceData);
       }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Clears the chart, sets maxYValue to 0, and redraws the axis with zero-valued ticks.
     */
    public void resetChart() {
        int[] counter = new int[1];

        counter[0] = 0;
        if (counter[0] < 4000) {
            counter[0]++;
            // Clears the container, then adds an axis and ticks for a zero scale.
            chartContainer.removeAllViews();
            resetChartValues();
            addAxisView();
            addGridTicks();
        }
        chartContainer.postInvalidate();
    }

    public void setExportImportEnergyBalanceProvider(ChartDataProvider provider) {
        // Must be set before loadProviderData, which otherwise does nothing.
        balanceProvider = provider;
    }

    /**
     * The layouts are looked up here, not in the constructor. Drawing, legends and the empty state
     * all depend on this running first.
     */
    public void configure(boolean hasExportData, boolean canShowDetails) {
        this.hasExportData = hasExportData;
        this.canShowDetails = canShowDetails;

        // Searches this view's inflated children. The constructor has already inflated them by the
        // time this runs.
        this.contentLayout = (LinearLayout) findViewById(ViewIds.energy_balance_content);
        this.exportLegendLayout = (LinearLayout) findViewById(ViewIds.export_legend_layout);
        this.importLegendLayout = (LinearLayout) findViewById(ViewIds.import_legend_layout);
        this.footerLayout = (LinearLayout) findViewById(ViewIds.footer_layout);

        // Shows the loading text and hides the chart. Both provider callbacks hide the loading
        // text again right after this call.
        this.loadingView.setVisibility(VISIBLE);
        this.chartContainer.setVisibility(GONE);
        // Fills the hidden container with an empty axis and zero ticks until data is drawn.
        resetChart();

        if (canShowDetails) {
            this.detailsButton.setVisibility(VISIBLE);
            this.detailsButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Logs the tap with the dashboard action and the chart's label before opening
                    // the info sheet.
                    String chartType = BaseChartView.getChartTypeLabel("export_import_energy_balance");

                    Bundle bundle = new Bundle();
                    bundle.putString("action", GraphEventNames.dashboardScreen);
                    bundle.putString("label", chartType);
                    firebaseAnalytics.logEvent(GraphEventNames.graphMoreInfoIconEvent, bundle);

                    // Opens a sheet with the chart's more-info title and body from ChartLegend.
                    TitleBodySheet.newInstance(
                            ChartLegend.getMoreInfoTitle("export_import_energy_balance"),
                            ChartLegend.getMoreInfoBody("export_import_energy_balance")
                    ).showFromContext(getContext());
                }
            });
        } else {
            // INVISIBLE keeps the button's space in the layout.
            this.detailsButton.setVisibility(View.INVISIBLE);
            this.detailsButton.setOnClickListener(null);
        }

    }

    public boolean isTablet() {
        // Every tablet branch in this class uses this check.
        return DisplayUtils.isLargeScreen(getContext());
    }

    public void loadProviderData(final View loadingIndicator) {
        if (balanceProvider != null) {
            // Both callbacks call configure before drawing, so the legend and content layouts
            // exist when the chart is built.
            balanceProvider.requestChartData(new ChartDataProvider.ChartDataListener() {
                @Override
                // WE DO NOT HAVE DATA
                public void onDataFailed(String status, boolean hasExport, boolean canDetailed) {
                    // The caller's indicator is optional and only hidden when one was passed.
                    if (loadingIndicator != null)
                        loadingIndicator.setVisibility(View.GONE);
                    configure(hasExport, canDetailed);
                    // Recorded here because this path skips setBalanceData. If the parent is
                    // hidden now, onMeasure will later call setBalanceData with whatever
                    // balanceData holds.
                    wasParentVisible = getCurrentIsParentVisible();
                    loadingView.setVisibility(GONE);
                    // Drawn right away rather than posted, so the axis uses the container's size
                    // as it was last laid out.
                    showEmptyState();
                    chartContainer.postInvalidate();
                }

                @Override
                // DATA CAME IN
                public void onDataLoaded(BalanceSummary data) {
                    if (loadingIndicator != null)
                        loadingIndicator.setVisibility(View.GONE);

                    // data is read before any null check, so onDataLoaded needs a non-null
                    // summary.
                    configure(data.hasExportData(), data.canShowDetails());
                    loadingView.setVisibility(GONE);
                    // Both views are set in the constructor, so this check passes for any
                    // constructed view.
                    if(chartContainer!=null && titleView!=null){
                        setBalanceData(data);
                    }
                }
            });
        }
    }

}
