/*
 * Turns one period of energy measurements into an interactive line chart with a legend whose items
 * can show or hide series, and keeps a single point selection in sync with touch input and other
 * charts. setup creates the chart, but only when the time period is 0. setMeasurements then stores
 * the data, buildChartData converts it into data sets and scales the Y axis, and rebuildLegend
 * recreates the legend views. Taps and long-press drags go to onChartTouch, which calls
 * highlightValue. The chart then calls onValueSelected, which runs trySelect and highlightEntry.
 * highlightEntry draws one-point overlay data sets after the first entryCount real ones, and
 * clearHighlight and trySelect remove them again. selectedX, entryCount, dragging,
 * suppressSelection and initialLoad carry state between these paths.
 */
package app.charts;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ImageSpan;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.evnelio.common.R;
import com.evnelio.common.charts.views.BaseChartView;
import com.evnelio.common.charts.views.NestedScrollableHost;
import com.evnelio.common.models.EnergySpanInfo;
import com.evnelio.common.models.response.MeasurementsResponse;
import com.evnelio.common.utils.DisplayUtils;
import com.evnelio.common.utils.DateUtils2;
import com.evnelio.common.utils.EnergyFormatter;

import localization.TranslationManager;

import app.energy.ChartSeries;
import app.marker.EnergyMarkerView;
import app.marker.EnergyTooltipView;
import app.chart.renderer.DashedGridRenderer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import core.AppContext;
import app.activation.ColorIds;
import core.FontRes;
import app.activation.LayoutIds;
import app.activation.ResourceStyles;
import app.activation.DimenIds;
import app.dashboard.charts.ChartsFragment;

import org.apmem.tools.layouts.FlowLayout;

import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.ChartHighlighter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.renderer.LineChartRenderer;
import com.github.mikephil.charting.utils.MPPointD;

import communicator.ChartCommunicator;
import app.linechart.LineChart;

import app.formatter.EnergyValueFormatter;
import app.formatter.PercentValueFormatter;
import app.formatter.PeriodTimeFormatter;

public class EnergyChartView2 extends ChartLegend implements OnChartValueSelectedListener {

    /**
     * Sent as the "action" parameter of every tap or drag analytics event logged by onChartTouch.
     */
    private static final String CHART_NAME = "Line chart";

    private LineChart chart;
    /**
     * Data last given to the chart. Indices below entryCount hold the real series segments, and
     * highlightEntry appends the overlay sets after them through the chart's data.
     */
    private LineData lineData;
    /**
     * Chart kind key. The code compares it with "consumption", "production", "combined",
     * "battery", "production_only", "export" and "import" to pick legend style, stacking,
     * formatter and axis scaling.
     */
    private String chartType;
    private boolean optionEnabled;
    private String unit;

    private ChartCommunicator chartListener;

    private PeriodTimeFormatter timeAxisFormatter;

    /**
     * True from a long press until the touch listener sees ACTION_UP or ACTION_CANCEL. While it is
     * true, every move event is routed to onChartTouch.
     */
    private boolean dragging = false;
    /**
     * Set while a pinch scale runs without a drag, and cleared when the gesture ends. It stops a
     * long press during a pinch from starting a drag selection.
     */
    private boolean gestureActive = false;

    /**
     * Raised by highlightEntry before it calls highlightValue. onValueSelected swallows exactly
     * one callback and lowers it, so highlighting an overlay does not re-run trySelect.
     */
    private boolean suppressSelection = false;

    /**
     * X index of the current selection, or -1 for none. Touch handling compares it with the
     * touched x so that a drag staying on the same point does no work.
     */
    private int selectedX = -1;

    /**
     * Number of real data sets built by buildChartData, one for each contiguous segment of each
     * series. Any data set at this index or above is a highlight overlay.
     */
    private int entryCount;

    /**
     * Peak values supplied by setPeakValues. updateAxisMaximum uses them together with the max*
     * fields below.
     */
    private float productionValue;
    private float consumptionValue;
    private float exportValue;
    private float importValue;

    /**
     * Per-category maxima read from the measurements by updateMaxValues, where -1 is stored as 0.
     * Each keeps its old value when a new response has no relevant data for that category.
     */
    private float maxProduction = 0;
    private float maxExport = 0;
    private float maxImport = 0;
    private float maxConsumption;
    private boolean animate;
    /**
     * Stays true until buildChartData produces lines, and showEmptyState sets it again. While it
     * is true, trySelect refuses selections, and the next successful build restyles the chart.
     */
    private boolean initialLoad = true;
    /**
     * showEmptyState calls onHidden on it when asked to, and a successful build calls onShown.
     */
    private final BaseChartView.VisibilityListener loadingCallback;

    private final TimeZone timeZone;
    private NestedScrollableHost scrollContainer;
    private SelectionListener selectionListener;

    private FirebaseAnalytics analytics =
            FirebaseAnalytics.getInstance(AppContext.getInstance().getContext());
    private boolean busy = false;

    public EnergyChartView2(
            View root,
            Context context,
            boolean compact,
            boolean withSummary,
            boolean hasBattery,
            EnergySpanInfo spanInfo,
            boolean animate,
            TimeZone timeZone,
            BaseChartView.VisibilityListener loadingCallback) {
        super(root, context, compact, withSummary, hasBattery, spanInfo);

        this.animate = animate;
        this.timeZone = timeZone;
        this.loadingCallback = loadingCallback;
    }

    // ------------------------------------------------------------
    // Legend handling
    // ------------------------------------------------------------

    private EnergyMarkerView.ColorProvider valueProvider = new EnergyMarkerView.ColorProvider() {
        @Override
        public int colorAt(int index, int index2) {
            return chart.getData().getDataSetByIndex(index).getColor();
        }
    };

    /**
     * Adds one legend entry for a series and visibility pair. For consumption, combined and
     * production charts the entry is a clickable row with a checkbox that toggles the series. For
     * every other chart type it is a label with a coloured dot. The shared container is created on
     * the first call after rebuildLegend has cleared it.
     */
    private void addLegendItem(final Context context, final Pair<ChartSeries, Boolean> item) {

        if (context == null) {
            return;
        }

        String labelText = item.first.getLabel();

        /**
         * Self consumption label when the summary value is not valid
         */
        if (ChartSeries.SELF_CONSUMPTION.equals(item.first) && !measurements.isSummarySelfConsumptionValid())
        {
            labelText = TranslationManager.getInstance().translate("API_MyEvneLio_Dashboard_Legend_Label_From_Solar_And_Battery__MAX_25");
        }

        // Appends the series share of the total when the response has one. A label "Grid" with 40
        // becomes "Grid (40%)" on a tablet and "Grid\n(40%)" on a phone.
        if (measurements != null) {
            Integer percentageInt = measurements.getTotalValuePercentage(item.first);
            if (percentageInt != null) {
                if(isTablet())
                    labelText += " (" + percentageInt + "%)";
                else
                    labelText += "\n(" + percentageInt + "%)";
            }
        }

        // Tablets stack the items in a vertical LinearLayout placed in legendRow2. Phones wrap
        // them in a FlowLayout placed in legendRow1.
        if (container == null) {
            if(isTablet()){
                container = new LinearLayout(context);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER_VERTICAL;

                container.setLayoutParams(layoutParams);
                ((LinearLayout)container).setOrientation(LinearLayout.VERTICAL);
            }else {
                container = new FlowLayout(context);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                container.setLayoutParams(layoutParams);
            }

            // Applies the orientation rule as soon as the container exists, so a compact phone
            // chart in landscape starts with its legend hidden.
            updateLegendVisibility(context.getResources().getConfiguration());

            if(isTablet()) {
                container.setPadding(0, 0, (int) DisplayUtils.dpToPx(22, chart.getContext()), 0);

                if(legendRow2 != null){
                    legendRow2.addView(container);
                }
            }else{
                legendRow1.addView(container);
            }
        }
        TextView legendView = new TextView(context);
        // Phones reserve two lines so items with and without the percentage line up, since the
        // percentage goes on a second line there.
        legendView.setMinLines(isTablet() ? 1 : 2);
        legendView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        legendView.setTypeface(ResourcesCompat.getFont(context, isTablet() ? FontRes.tablet_legend_font : FontRes.main_font));
        legendView.setTag(item.first);
        legendView.setText(labelText);
        legendView.setTextColor(Color.parseColor("#333333"));
        legendView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(DimenIds.legend_text_size));
        legendView.setPadding(0, isTablet() ?
                (int) DisplayUtils.dpToPx(5, AppContext
                        .getInstance()
                        .getContext()) : 0, (int) DisplayUtils.dpToPx(20, AppContext
                .getInstance()
                .getContext()), 0);
        legendView.setCompoundDrawablePadding((int) DisplayUtils.dpToPx(4, context));

        if ("consumption".equals(chartType) || "combined".equals(chartType) ||
                "production".equals(chartType)) {


            AppCompatCheckBox checkBox = new AppCompatCheckBox(context);
            // The checkbox only shows state and does not take clicks. The row listener below
            // handles taps on both the box and the label. A null visibility shows as unchecked.
            checkBox.setButtonDrawable(getCheckboxIcon(chartType, item.first));
            checkBox.setClickable(false);
            checkBox.setChecked(item.second != null ? item.second : false);
            checkBox.setBackgroundResource(0);

            // Replaces the padding set above, because the checkbox sits to the left of the label
            // and needs room on both sides.
            legendView.setPadding(
                    (int) DisplayUtils.dpToPx(8, context),
                    0,
                    (int) DisplayUtils.dpToPx(8, context),
                    0
            );

            LinearLayout itemLayout = new LinearLayout(new ContextThemeWrapper(context, ResourceStyles.legend_item_style));
            itemLayout.addView(checkBox, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, -1);
            itemLayout.addView(legendView, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, -1);
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The order matters here. The new state is stored and the data is rebuilt
                    // before reapplyHighlightAt runs, because that method looks up selectedX in
                    // the freshly built data sets by index.
                    if (chart == null || chart.getContext() == null) return;

                    // Toggle visibility
                    boolean newState = !checkBox.isChecked();
                    checkBox.setChecked(newState);

                    // Update state + rebuild chart
                    setLegendVisible(chartType, item.first, checkBox.isChecked());
                    logLegendClick(chartType, item.first, checkBox.isChecked());

                    Context ctx = chart.getContext();
                    buildChartData(ctx, measurements);

                    reapplyHighlightAt();

                    // Notify listener
                    if (selectionListener != null) {
                        selectionListener.onLegendSelected(getObjectId());
                    }

                    // Refresh chart
                    chart.post(new Runnable() {
                        @Override public void run() {
                            chart.notifyDataSetChanged();
                            chart.invalidate();
                        }
                    });
                }
            });

            // ✅ Set ripple background
            TypedValue outValue = new TypedValue();
            // Resolves the theme ripple so the whole row gives touch feedback.
            context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
            itemLayout.setBackgroundResource(outValue.resourceId);

            if(isTablet()) {
                LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.MATCH_PARENT
                );

                itemParams.setMargins(
                        0,
                        (int) DisplayUtils.dpToPx(12, context),
                        (int) DisplayUtils.dpToPx(8, context),
                        0
                );

                itemParams.gravity = Gravity.START;
                itemLayout.setLayoutParams(itemParams);

                container.addView(itemLayout, itemParams);
            }else{
                FlowLayout.LayoutParams itemParams = new FlowLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.MATCH_PARENT
                );
                itemParams.setMargins(
                        0,
                        (int) DisplayUtils.dpToPx(12, context),
                        (int) DisplayUtils.dpToPx(8, context),
                        0
                );

                itemParams.setGravity(Gravity.CENTER);

                container.addView(itemLayout, itemParams);
            }
            // Toggle rows are finished here, so the dot-style setup below applies only to chart
            // types without toggles.
            return;
        }
        legendView.setText(labelText);
        legendView.setTextColor(Color.parseColor("#333333"));
        legendView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(DimenIds.legend_text_size));
        legendView.setPadding(0, isTablet() ?
                (int) DisplayUtils.dpToPx(5, AppContext
                        .getInstance()
                        .getContext()) : 0, (int) DisplayUtils.dpToPx(20, AppContext
                .getInstance()
                .getContext()), 0);
        legendView.setCompoundDrawablePadding((int) DisplayUtils.dpToPx(4, context));

        // The dot is tinted with the series legend colour and sized 9dp on tablets and 12dp on
        // phones before it is placed in the text.
        Drawable legendDrawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(
                context,
                isTablet() ? R.drawable.circle_chart_legend_tablet :
                        R.drawable.circle_chart_legend);
        if (legendDrawable != null) {

            Drawable drawable = DrawableCompat.wrap(legendDrawable);
            int color = ChartLegend.getLegendColor(chartType, item.first);
            drawable.setTint(color);

            int size = (int)DisplayUtils.dpToPx(isTablet() ? 9 : 12, context);
            drawable.setBounds(0, 0, size, size);
            // The ImageSpan replaces the first of three leading spaces with the dot. "Grid"
            // becomes "   Grid", the dot is drawn at index 0, and the other two spaces form the
            // gap.
            labelText = "   " + labelText;
            ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
            SpannableString spannable = new SpannableString(labelText);
            spannable.setSpan(imageSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            legendView.setText(spannable);
        }
        if(isTablet()) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    isTablet() ? LinearLayout.LayoutParams.MATCH_PARENT : LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            layoutParams.setMargins(
                    0,
                    (int) DisplayUtils.dpToPx(12, context),
                    (int) DisplayUtils.dpToPx(8, context),
                    0);
            if (chartType != "production_consumption_energy_balance" ||
                    chartType != "export_import_energy_balance" ||
                    (labelText != TranslationManager.getInstance().translate("API_Dashboard_Consumption_Title") &&
                            labelText != TranslationManager.getInstance().translate("API_Dashboard_Production_Title"))) {
                container.addView(legendView, layoutParams);
            }
        }else {
            FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(
                    0,
                    (int) DisplayUtils.dpToPx(12, context),
                    (int) DisplayUtils.dpToPx(8, context),
                    0);
            if (chartType != "production_consumption_energy_balance" ||
                    chartType != "export_import_energy_balance" ||
                    (labelText != TranslationManager.getInstance().translate("API_Dashboard_Consumption_Title") &&
                            labelText != TranslationManager.getInstance().translate("API_Dashboard_Production_Title"))) {
                container.addView(legendView, layoutParams);
            }
        }
    }

    /**
     * Removes the old container from its row and nulls it, so the next addLegendItem builds a new
     * one. Items are then re-added from getLegendItems, with any new percentages and visibility
     * states.
     */
    private void rebuildLegend(Context context) {
        if(isTablet()) {
            if (legendRow2 != null) {
                legendRow2.removeView(container);
            }
        }else{
            if (legendRow1 != null) {
                legendRow1.removeView(container);
            }
        }

        container = null;
        List<Pair<ChartSeries, Boolean>> legendItems =
                getLegendItems(chartType, spanInfo.getTimePeriod());

        // Stacked charts list the breakdown series in reverse and leave out the total series. For
        // example, the list [total, A, B] shows B and then A.
        if ("consumption".equals(chartType) || "production".equals(chartType)) {
            // Legend items in reverse order, skipping the total series
            for (int i = legendItems.size() - 1; i >= 0; i--) {
                if (!ChartSeries.CONSUMPTION.equals(legendItems.get(i).first) &&
                        !ChartSeries.PRODUCTION.equals(legendItems.get(i).first)) {
                    addLegendItem(context, legendItems.get(i));
                }
            }
        } else {
            for (Pair<ChartSeries, Boolean> item : legendItems) {
                addLegendItem(context, item);
            }
        }
    }

    /**
     * Draws circle markers at entry.x by appending one-point overlay sets after the real data
     * sets. The overlay that carries the vertical indicator is then highlighted at index
     * entryCount, the first index after the real sets.
     */
    private void highlightEntry(final Entry entry, final Highlight highlight) {

        suppressSelection = true;

        // Compact combined charts mark every series that has a point at this x. Only the first
        // match gets the vertical indicator and the highlightValue call.
        if (compact) {
            if ("combined".equals(chartType)) {
                /**
                 * To add all the lines that are selected
                 */
                getLegendItems(chartType, spanInfo.getTimePeriod());
                boolean firstSelected = false;
                for (int i = 0; i < entryCount; i++) {
                    // getEntryForXValue can return a neighbouring point, so the exact x comparison
                    // keeps series that have no value here from being marked.
                    Entry highlightedEntry = chart.getData().getDataSetByIndex(i).getEntryForXValue(entry.getX(), 0f);
                    if (highlightedEntry != null && highlightedEntry.getX() == entry.getX()) {
                        LineDataSet line = createLine(chart.getData().getDataSetByIndex(i), (int) entry.getX());
                        line.setCircleColor(chart.getData().getDataSetByIndex(i).getColor());
                        if (!firstSelected) {
                            line.setHighlightEnabled(true);
                            line.setDrawHorizontalHighlightIndicator(false);
                            line.setDrawVerticalHighlightIndicator(true);
                            line.setHighLightColor(0xFF667799);
                            line.setHighlightLineWidth(1.0f);
                            chart.getLineData().addDataSet(line);
                            selectedX = (int) highlight.getX();
                            chart.highlightValue(highlight.getX(), entryCount);
                            firstSelected = true;
                        } else {
                            chart.getLineData().addDataSet(line);
                        }
                    }
                }
            } else {
                // In other compact charts, data set 0 always gets the highlighted overlay. The
                // remaining sets get plain circles only where they have an entry at exactly this
                // x.
                if (entryCount > 0) {
                    LineDataSet line = createLine(chart.getData().getDataSetByIndex(0), (int) entry.getX());
                    line.setCircleColor(chart.getData().getDataSetByIndex(0).getColor());
                    line.setHighlightEnabled(true);
                    line.setDrawHorizontalHighlightIndicator(false);
                    line.setDrawVerticalHighlightIndicator(true);
                    line.setHighLightColor(0xFF667799);
                    line.setHighlightLineWidth(1.0f);
                    chart.getLineData().addDataSet(line);
                    selectedX = (int) highlight.getX();
                    chart.highlightValue(highlight.getX(), highlight.getY(), entryCount);
                }
                if (entryCount > 1) {
                    for (int i = 1; i < entryCount; i++) {
                        Entry highlightedEntry = chart.getData().getDataSetByIndex(i).getEntryForXValue(entry.getX(), entry.getY());
                        if (highlightedEntry != null && highlightedEntry.getX() == entry.getX()) {
                            LineDataSet line = createLine(chart.getData().getDataSetByIndex(i), (int) entry.getX());
                            line.setCircleColor(chart.getData().getDataSetByIndex(i).getColor());
                            chart.getLineData().addDataSet(line);
                        }
                    }
                }
            }
            chart.notifyDataSetChanged();
            chart.invalidate();
        } else {
            // Non-compact charts mark only the data set named by the highlight. The circle colour
            // comes from data set 0, and nothing is drawn when that index has no data set.
            LineDataSet line = createLine(
                    chart.getData().getDataSetByIndex(highlight.getDataSetIndex()),
                    (int) entry.getX());

            if (line == null) {
                return;
            }

            line.setDrawValues(false);
            line.setCircleColor(chart.getData().getDataSetByIndex(0).getColor());

            line.setCircleRadius(6f);
            line.setCircleHoleRadius(4.5f);

            line.setLineWidth(DisplayUtils.dpToPx(1,
                    AppContext
                            .getInstance()
                            .getContext()));
            line.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            line.setDrawCircles(true);

            line.setDrawHorizontalHighlightIndicator(false);
            line.setDrawVerticalHighlightIndicator(true);
            line.setHighlightLineWidth(1);
            line.setHighlightEnabled(true);
            line.setHighLightColor(0xFF667799);
            chart.getLineData().addDataSet(line);
            chart.notifyDataSetChanged();
            chart.invalidate();

            selectedX = (int) highlight.getX();
            // Index entryCount is the overlay just appended, so the indicator and marker attach to
            // it and not to the real line.
            chart.highlightValue(highlight.getX(), highlight.getY(), entryCount);
        }
    }

    private void reconfigureChart() {
        if (chart != null) {
            styleChart(chart);
        }
    }

    /**
     * Removes overlays from the last index down to entryCount, so earlier indices stay valid while
     * sets are removed. With 3 real sets and 2 overlays, it removes index 4 and then index 3. It
     * then drops the selection and the chart highlight.
     */
    public void clearHighlight() {

        if (spanInfo.getTimePeriod() == 0) {
            if(chart.getData() != null) {
                if (chart.getData().getDataSetCount() > entryCount) {
                    for (int i = chart.getData().getDataSetCount() - 1; i > entryCount - 1; i--) {
                        chart.getData().removeDataSet(i);
                    }
                }
            }
        }

        selectedX = -1;

        chart.highlightValue(null);
    }

    /**
     * Builds a one-entry data set at x that copies the source label and colours. The label lets
     * ChartSeries.fromLabel resolve the overlay later. The circle is 6 with a 4.5 hole, which
     * draws a ring. A null source yields null.
     */
    private LineDataSet createLine(ILineDataSet line, int x) {
        if (line == null) {
            return null;
        }

        ArrayList<Entry> values = new ArrayList<>();
        Entry entry;
        // When the source has no entry near x, the overlay point is placed at Y 0.
        if (line.getEntryForXValue(x, 0f) == null) {
            entry = new Entry(x, 0f);
        } else {
            entry = new Entry(x, line.getEntryForXValue(x, 0f).getY());
        }
        // An entry with exactly this Y value is drawn at 0 instead.
        if (entry.getY() == -2.1474836E9f) {
            entry.setY(0);
        }
        values.add(entry);
        LineDataSet highlightedLine = new LineDataSet(values, line.getLabel());
        highlightedLine.setColors(line.getColors());
        highlightedLine.setCircleRadius(line.getCircleRadius());
        highlightedLine.setDrawCircles(line.isDrawCirclesEnabled());
        highlightedLine.setHighLightColor(line.getHighLightColor());
        highlightedLine.setDrawValues(false);
        highlightedLine.setCircleRadius(6f);
        highlightedLine.setCircleHoleRadius(4.5f);
        highlightedLine.setLineWidth(DisplayUtils.dpToPx(1,
                AppContext
                        .getInstance()
                        .getContext()));
        highlightedLine.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        highlightedLine.setDrawCircles(true);
        highlightedLine.setLabel(line.getLabel());
        return highlightedLine;
    }

    /**
     * Returns a visibility constant, not an orientation. It returns GONE only for a compact chart
     * on a phone in landscape, and VISIBLE in every other case.
     */
    public int getScreenOrientation(Configuration newConfiguration) {
        if (compact && !isTablet()) {
            if (newConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                return View.GONE;
            }
            return View.VISIBLE;
        }
        return View.VISIBLE;
    }

    // ------------------------------------------------------------
    // Accessors
    // ------------------------------------------------------------
    public LineChart getChartView() {
        return chart;
    }

    public IMarker getMarker() {
        return chart != null ? chart.getMarker() : null;
    }

    public String getObjectId() {
        // Returns an empty id before measurements have been set.
        return measurements != null ? measurements.getObjectId() : "";
    }

    /**
     * Must run before setMeasurements, because the drawing paths dereference chart. The chart is
     * created, and inserted into legendRow1, only for time period 0, and the other periods leave
     * chart null.
     */
    public void setup(Context context, View.OnClickListener clickListener, ChartCommunicator chartListener,
            String chartType, boolean optionEnabled) {
        this.chartType = chartType;
        this.chartListener = chartListener;
        this.optionEnabled = optionEnabled;
        if (spanInfo.getTimePeriod() == 0) {
            chart = createChartView(context, legendRow1, clickListener);
        }
    }

    /**
     * Receives the measurements object id after each legend toggle has rebuilt the chart.
     */
    public interface SelectionListener {
        void onLegendSelected(String objectId);
    }

    // ------------------------------------------------------------
    // Chart setup, styling and lifecycle
    // ------------------------------------------------------------

    private LineChart createChartView(
            Context context,
            LinearLayout root,
            View.OnClickListener clickListener) {

        // The dashed grid renderer replaces the default left Y axis renderer. styleChart then sets
        // up everything else before the view is attached.
        LineChart chartView = new LineChart(context);
        chartView.setRendererLeftYAxis(
                new DashedGridRenderer(chartView.getViewPortHandler(),
                        chartView.getAxisLeft(),
                        chartView.getTransformer(YAxis.AxisDependency.LEFT)));

        styleChart(chartView);

        // On tablets a compact chart fills its parent, and otherwise gets the fixed chartHeight in
        // dp. The root height is changed to match. The chart always goes in at child index 1 of
        // the root.
        if(isTablet()){
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    compact ? LinearLayout.LayoutParams.MATCH_PARENT :
                            (int)DisplayUtils.dpToPx(ChartsFragment.chartHeight, AppContext
                                    .getInstance()
                                    .getContext()),
                    0);

            root.getLayoutParams().height = compact ? LinearLayout.LayoutParams.MATCH_PARENT : LinearLayout.LayoutParams.WRAP_CONTENT;
            root.requestLayout();
            root.setVisibility(View.VISIBLE);
            root.addView(chartView, 1, layoutParams);

        }else {
            // On phones a compact chart takes a height of 0 with weight 1, so it fills whatever
            // space the row leaves.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    compact ? 0 :
                            (int)DisplayUtils.dpToPx(ChartsFragment.chartHeight, AppContext
                                    .getInstance()
                                    .getContext()),
                    compact ? 1 : 0);

            root.setVisibility(View.VISIBLE);
            root.addView(chartView, 1, layoutParams);
        }
        return chartView;
    }

    /**
     * Turns a chart x index back into a value. The formatter maps x to a date, the measurements
     * map that date to a list index, and the series value there is returned, or null when the
     * series has none. It depends on timeAxisFormatter, which styleChart sets.
     */
    private Float getLegendValue(ChartSeries series, int index) {
        Date date = timeAxisFormatter.getDateAt(index);
        int i = measurements.getIndexByTime(date);

        return measurements.getValueAt(series, i);
    }

    /**
     * Handles a tap or drag point. It logs a tap or drag analytics event on every call, picks the
     * first real data set with a non-negative value at the touched x, and highlights it with the
     * listener enabled. That leads to onValueSelected and then trySelect. It returns whether the
     * touch is consumed.
     */
    private boolean onChartTouch(MotionEvent event) {
        Bundle params = new Bundle();
        params.putString("action", CHART_NAME);
        params.putString("label", BaseChartView.getChartTypeLabel(chartType));

        analytics.logEvent(dragging ? "Charts_Drag_Entry" : "Charts_Tap_Entry", params);

        if (compact) {
            // Compact mode clamps x into the data range and truncates it. With xMin 0 and xMax 95,
            // a touch at 97.6 becomes 95 and a touch at -3 becomes 0.
            MPPointD point = chart.getValuesByTouchPoint(
                    event.getX(),
                    event.getY(),
                    lineData.getDataSetByIndex(0).getAxisDependency()
            );

            // Clamp X to data range
            point.x = (int) Math.min(
                    Math.max(point.x, chart.getData().getXMin()),
                    chart.getData().getXMax()
            );

            // No change → ignore
            if ((int) point.x == selectedX) {
                // During a drag the event stays consumed, so the parent does not scroll while the
                // finger stays on the same point.
                return dragging;
            }

            ChartSeries.fromLabel(
                    lineData.getDataSetByIndex(0).getLabel()
            );

            int dataSetIndex = -1;

            // ------------------------------------------------------------
            // WHITELIST: series present AND value >= 0
            // ------------------------------------------------------------
            for (int i = 0; i < entryCount; i++) {
                // Accepts a point only when it exists at exactly this x and has a Y that is
                // neither NaN nor negative. The first data set in index order wins.
                Entry entry = lineData
                        .getDataSetByIndex(i)
                        .getEntryForXValue((float) point.x, 0f);

                if (entry == null) continue;
                if (Float.isNaN(entry.getY())) continue;
                if (entry.getY() < 0f) continue;                 // always reject negatives
                if (entry.getX() != (float) point.x) continue;

                dataSetIndex = i;
                break;
            }

            // Nothing valid under finger
            if (dataSetIndex == -1) {
                return false;
            }

            chart.performHapticFeedback(
                    HapticFeedbackConstants.VIRTUAL_KEY,
                    HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING |
                            HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING
            );

            selectedX = (int) point.x;

            chart.highlightValue(selectedX, dataSetIndex, true);

            return true;
        }

        // Non-compact mode clamps x only at the top, to the last x of data set 0.
        MPPointD point = chart.getValuesByTouchPoint(
                event.getX(),
                event.getY(),
                lineData.getDataSetByIndex(0).getAxisDependency());

        point.x = (int) Math.min(point.x,
                chart.getData().getDataSetByIndex(0).getXMax());

        Entry entryFound1;
        int dataSetIndex = -1;

        // Only segments whose label matches data set 0 can be chosen, so non-compact selection
        // always lands on the first series.
        ChartSeries selectedChartSeries = ChartSeries.fromLabel(lineData.getDataSetByIndex(0).getLabel());
        for (int i = 0; i < entryCount; i++) {
            if (!selectedChartSeries.equals(ChartSeries.fromLabel(lineData.getDataSetByIndex(i).getLabel())))
                continue;

            entryFound1 = lineData.getDataSetByIndex(i)
                    .getEntryForXValue((float) point.x, 0f);

            if ((entryFound1 == null) || Float.isNaN(entryFound1.getY()) || entryFound1.getY() < 0 || entryFound1.getX() != (float) point.x)
                continue;

            dataSetIndex = i;
            break;
        }

        if (dataSetIndex == -1) {
            return false;
        }

        // This lookup also uses the touch y, which selects among entries that share the x.
        Entry entry = chart.getData().getDataSetByIndex(dataSetIndex)
                .getEntryForXValue((float) point.x, (float) point.y);
        if (entry == null)
            return false;

        if (entry.getX() == selectedX) {
            return dragging;
        }

        // A point is skipped in non-compact mode when the first series has no measurement at that
        // x, even if a segment exists there.
        Float val = getLegendValue(ChartSeries.fromLabel(
                chart
                        .getData()
                        .getDataSetByIndex(0)
                        .getLabel()), (int) entry.getX());
        if (!compact && val == null) {
            return false;
        }

        chart.performHapticFeedback(
                HapticFeedbackConstants.VIRTUAL_KEY,
                HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING |
                        HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);

        // Stored before highlighting so that repeated move events at the same x return early
        // above.
        selectedX = (int) entry.getX();
        chart.highlightValue(selectedX, dataSetIndex, true);

        return true;
    }

    /**
     * After a legend toggle rebuilds the data, moves the selection onto the new data sets at
     * selectedX. It clears the selection when no real set has a valid point there. In non-compact
     * mode it also clears it when that point belongs to a series other than the first.
     */
    private void reapplyHighlightAt() {
        if (selectedX == -1) return;

        Entry selectedEntry = null;
        int highlightedDataSetIndex = -1;
        for (int i = 0; i < entryCount; i++) {
            selectedEntry = lineData.getDataSetByIndex(i).getEntryForXValue(selectedX, 0f);

            if ((selectedEntry == null) || Float.isNaN(selectedEntry.getY()) || selectedEntry.getY() < 0 || selectedEntry.getX() != selectedX)
                continue;

            highlightedDataSetIndex = i;
            break;
        }

        // Nothing valid under the selection: clear the highlight
        if (highlightedDataSetIndex == -1) {
            clearHighlight();
            return;
        }

        if (compact || lineData.getDataSetByIndex(0).getLabel().equals(lineData.getDataSetByIndex(highlightedDataSetIndex).getLabel())) {
            Highlight highlight = new Highlight(selectedEntry.getX(), selectedEntry.getY(), highlightedDataSetIndex);
            highlightEntry(selectedEntry, highlight);
        }
        else {
            // Selection belongs to another series: clear the highlight
            clearHighlight();
        }
    }

    /**
     * Restores the interactive configuration that showEmptyState takes away. It creates a new time
     * formatter from the period start, resets the cubic renderer, highlighter, axes and
     * formatters, and installs the gesture and touch listeners.
     */
    private void styleChart(final LineChart chartView) {
        if (chartView == null || chartView.getContext() == null) return;

        timeAxisFormatter = new PeriodTimeFormatter(
                spanInfo.getTimePeriod(),
                spanInfo.getPeriodStartDate().getTimeInMillis(),
                null,
                compact);

        chartView.setHardwareAccelerationEnabled(false);
        chartView.setRenderer(chartView.getCubicRenderer());
        chartView.setHighlighter(new ChartHighlighter<>(chartView));
        // Dragging and X zoom are enabled only in compact mode. The library's own tap and drag
        // highlighting is turned off, so every selection goes through onChartTouch.
        chartView.setDragEnabled(compact);
        chartView.setScaleYEnabled(false);
        chartView.setScaleXEnabled(compact);

        chartView.setPinchZoom(compact);
        chartView.setDoubleTapToZoomEnabled(compact);
        chartView.setHighlightPerDragEnabled(false);
        chartView.setHighlightPerTapEnabled(false);
        chartView.setTouchEnabled(true);

        chartView.getDescription().setText("");

        chartView.setNoDataText(TranslationManager.getInstance().translate("API_Loading"));
        chartView.setNoDataTextColor(chartView.getContext().getResources().getColor(ColorIds.no_data_text));
        chartView.setNoDataTextTypeface(ResourcesCompat.getFont(chartView.getContext(), FontRes.main_font));
        chartView.setOnChartValueSelectedListener(this);
        chartView.setGridBackgroundColor(ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.chart_background));

        chartView.setExtraOffsets(4f, 24f, 0f, 4f);
        chartView.setClipToPadding(false);

        chartView.getLegend().setEnabled(false);

        XAxis xAxis = chartView.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextColor(Color.parseColor("#667799"));
        xAxis.setTypeface(ResourcesCompat.getFont(chartView.getContext(), FontRes.main_font));
        xAxis.setAxisLineColor(Color.parseColor("#142C68"));
        xAxis.setAxisLineWidth(2);
        xAxis.setGridColor(ContextCompat.getColor(chartView.getContext(), ColorIds.site_row_separator));
        xAxis.setGridLineWidth(0);
        xAxis.setYOffset(5);
        xAxis.setDrawLabels(true);
        xAxis.setDrawGridLines(false);
        xAxis.setCenterAxisLabels(false);
        xAxis.setGranularity(1f);
        // The X axis spans 0 to 96 (24 × 4). Non-compact charts request 97 labels, one for each
        // integer x, and compact charts request only 4.
        xAxis.setLabelCount(compact ? 4 : (24 * 4 + 1));
        xAxis.setAxisMaximum(24 * 4);
        xAxis.setAxisMinimum(0);
        xAxis.setValueFormatter(timeAxisFormatter);
        xAxis.setTextSize(isTablet() ? 13 : 10);

        chartView.getAxisRight().setEnabled(false);

        YAxis yAxisLeft = chartView.getAxisLeft();

        yAxisLeft.setEnabled(true);
        // The Y axis starts at 0 and leaves 30% headroom. updateAxisMaximum later sets an explicit
        // maximum for most chart types.
        yAxisLeft.setAxisMinimum(0f);
        yAxisLeft.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        yAxisLeft.setSpaceTop(30f);
        yAxisLeft.setTextColor(Color.parseColor("#667799"));
        yAxisLeft.setTypeface(ResourcesCompat.getFont(chartView.getContext(), FontRes.main_font));
        yAxisLeft.setAxisLineColor(ContextCompat.getColor(chartView.getContext(), ColorIds.chart_axis));
        yAxisLeft.setAxisLineWidth(2);
        yAxisLeft.setDrawGridLines(true);
        yAxisLeft.setGridColor(Color.parseColor("#EEEEEE"));
        yAxisLeft.setGridLineWidth(0.5f);
        yAxisLeft.setDrawLabels(true);
        yAxisLeft.setDrawAxisLine(false);
        yAxisLeft.setCenterAxisLabels(true);

        yAxisLeft.setGridLineWidth(1);
        yAxisLeft.setLabelCount(5);
        // Battery charts show percentages. All other types show energy values, whose unit suffix
        // is set after loading.
        yAxisLeft.setValueFormatter("battery".equals(chartType)
                ? new PercentValueFormatter()
                : new EnergyValueFormatter());
        yAxisLeft.setTextSize(isTablet() ? 13 : 10);
        yAxisLeft.setDrawZeroLine(true);

        chartView.setOnChartGestureListener(new OnChartGestureListener() {

            @Override public void onChartTranslate(final MotionEvent me, final float diffX, final float diffY) {}
            @Override public void onChartFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {}

            @Override
            public void onChartSingleTapped(final MotionEvent me) {
                onChartTouch(me);
            }

            @Override
            public void onChartLongPressed(final MotionEvent me) {
                // A long press starts a drag selection only when no pinch is in progress. It stops
                // the parent from intercepting, so later moves reach this chart.
                if (!gestureActive) {
                    dragging = true;
                    chartView.getParent().requestDisallowInterceptTouchEvent(dragging);
                    onChartTouch(me);
                }
            }

            @Override
            public void onChartGestureStart(final MotionEvent me, final ChartTouchListener.ChartGesture lastPerformedGesture) {}

            @Override
            public void onChartGestureEnd(final MotionEvent me, final ChartTouchListener.ChartGesture lastPerformedGesture) {
                gestureActive = false;
            }

            @Override
            public void onChartDoubleTapped(final MotionEvent me) {}

            @Override
            public void onChartScale(final MotionEvent me, final float scaleX, final float scaleY) {
                if (!dragging) {
                    gestureActive = true;
                }
            }
        });

        // While dragging, it forwards each move to onChartTouch, and on up or cancel it ends the
        // drag and lets the parents intercept again. When not dragging, it clears selectedX so the
        // next tap counts as a new point. It lets the parent intercept only while the view is not
        // scaled up. Returning false leaves the event to the chart's own handling.
        chartView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (dragging) {
                    dragging = !(event.getAction() == MotionEvent.ACTION_CANCEL ||
                            event.getAction() == MotionEvent.ACTION_UP);

                    v.getParent().requestDisallowInterceptTouchEvent(dragging);

                    if (dragging) {
                        return onChartTouch(event);
                    } else {
                        if (scrollContainer != null) {
                            scrollContainer.requestDisallowInterceptTouchEvent(dragging);
                        }
                    }
                } else {
                    selectedX = -1;
                    v.getParent().requestDisallowInterceptTouchEvent(
                            chartView.getScaleX() > 1 ? true : false);
                }
                return dragging;
            }
        });
    }

    // ------------------------------------------------------------
    // Data loading & chart recreation
    // ------------------------------------------------------------
    private void updateMaxValues(MeasurementsResponse dataObject) {
        // Only categories with relevant data in this response are updated. Export and import are
        // read only for summary charts, and -1 from the source becomes 0.
        if (dataObject.isGotRelevantData("consumption")) {
            maxConsumption = dataObject.getMeasurements().getMaxConsumptionValue();
            if(maxConsumption == -1) maxConsumption = 0;
        }

        if (dataObject.isGotRelevantData("production")) {
            maxProduction = dataObject.getMeasurements().getMaxProductionValue();
            if(maxProduction == -1) maxProduction = 0;
        }

        if (withSummary) {
            if (dataObject.isGotRelevantData("export")) {
                maxExport = dataObject.getMeasurements().getMaxExportValue();
                if(maxExport == -1) maxExport = 0;
            }

            if (dataObject.isGotRelevantData("import")) {
                maxImport = dataObject.getMeasurements().getMaxImportValue();
                if(maxImport == -1) maxImport = 0;
            }
        }
    }

    /**
     * Turns the chart into a static placeholder that shows a message. A custom renderer draws the
     * text centred horizontally at one third of the height. Touch, marker and highlighter are
     * disabled, and the Y axis is fixed from 0 to 50. Setting initialLoad makes the next
     * successful build restyle the chart.
     */
    private void showEmptyState(final Context context, boolean hideConsistencyLoadingView, final String message) {
        initialLoad = true;
        if(hideConsistencyLoadingView) {
            if (loadingCallback != null) {
                loadingCallback.onHidden();
            }
        }
        this.chart.setHardwareAccelerationEnabled(false);

        this.chart.setRenderer(new LineChartRenderer(this.chart,
                this.chart.getAnimator(),
                this.chart.getViewPortHandler()) {

            @Override
            public void drawExtras(Canvas c) {
                super.drawExtras(c);
                Paint textPaint = new TextPaint();

                textPaint.setAntiAlias(true);
                textPaint.setColor(Color.parseColor("#999999"));
                textPaint.setTextSize(DisplayUtils.dpToPx(16, context));
                textPaint.setTextAlign(Paint.Align.CENTER);
                textPaint.setTypeface(ResourcesCompat.getFont(context, FontRes.main_font));

                c.drawText(message, chart.getWidth()/2, chart.getHeight() / 3, textPaint);
            }
        });

        chart.setDragEnabled(false);
        chart.setScaleYEnabled(false);
        chart.setScaleXEnabled(false);

        chart.setPinchZoom(false);
        chart.setDoubleTapToZoomEnabled(false);
        chart.setHighlightPerDragEnabled(false);
        chart.setHighlightPerTapEnabled(false);
        // kill touch entirely
        chart.setTouchEnabled(false);

        chart.getDescription().setText("");

        chart.setNoDataText("");
        chart.setOnChartValueSelectedListener(this);
        chart.setGridBackgroundColor(ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.chart_background));

        chart.setExtraOffsets(4f, 24f, 0f, 0f);
        chart.setClipToPadding(false);

        chart.setMarker(null);
        chart.setHighlighter(null);

        chart.getLegend().setEnabled(false);

        XAxis xAxis = chart.getXAxis();
        xAxis.resetAxisMaximum();
        xAxis.resetAxisMinimum();
        xAxis.setValueFormatter(null);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAxisLineColor(Color.parseColor("#cccccc"));
        xAxis.setAxisLineWidth(2);
        xAxis.setYOffset(5);
        xAxis.setDrawLabels(false);
        xAxis.setDrawGridLines(false);
        xAxis.setCenterAxisLabels(false);
        xAxis.setGranularity(1f);
        xAxis.setTextSize(isTablet() ? 13 : 10);

        YAxis yAxisLeft = chart.getAxisLeft();

        yAxisLeft.resetAxisMaximum();
        yAxisLeft.resetAxisMinimum();
        // A fixed maximum gives the hidden axis a range, so its grid lines are drawn even though
        // the data set is empty.
        yAxisLeft.setAxisMaximum(50f);
        yAxisLeft.setValueFormatter(null);
        yAxisLeft.setEnabled(false);
        yAxisLeft.setDrawGridLines(true);
        yAxisLeft.setGridColor(Color.parseColor("#EEEEEE"));
        yAxisLeft.setGridLineWidth(0.5f);
        yAxisLeft.setDrawLabels(false);
        yAxisLeft.setDrawAxisLine(false);
        yAxisLeft.setTextSize(isTablet() ? 13 : 10);

        // One empty data set is supplied so the chart draws the grid and the message instead of
        // its no-data text, which is set to empty above.
        lineData = new LineData();
        ArrayList<Entry> values = new ArrayList<>();
        LineDataSet line = new LineDataSet(values, "");
        line.setColor(Color.parseColor("#eeeeee"));
        line.setLineWidth(1);
        line.setDrawCircles(false);
        line.setDrawCircleHole(false);
        line.setDrawFilled(true);
        line.setFillColor(Color.parseColor("#eeeeee"));
        line.setFillAlpha(255);
        line.setDrawValues(false);
        line.setCubicIntensity(0);
        line.setDrawHighlightIndicators(false);
        line.setDrawHorizontalHighlightIndicator(false);
        line.setDrawVerticalHighlightIndicator(false);
        lineData.addDataSet(line);

        chart.setData(lineData);
        chart.invalidate();
    }

    /**
     * Logs a legend toggle as a show or hide action for each chart type and series. Series without
     * a mapping return without logging. Chart types other than the three cases fall out of the
     * switch and log the event with an empty bundle.
     */
    private void logLegendClick(String chartType, ChartSeries series, boolean isEnabled) {
        Bundle params = new Bundle();
        switch (chartType) {
            case "consumption":
                params.putString("label", "Consumption");
                switch (series) {
                    case CONSUMPTION_FROM_SOLAR:
                        params.putString("action", isEnabled ? "Consumption_Legend_Show_From_Solar_Clicked" : "Consumption_Legend_Hide_From_Solar_Clicked");
                        break;
                    case CONSUMPTION_FROM_BATTERY:
                        params.putString("action", isEnabled ? "Consumption_Legend_Show_From_Battery_Clicked" : "Consumption_Legend_Hide_From_Battery_Clicked");
                        break;
                    case CONSUMPTION_FROM_GRID:
                        params.putString("action", isEnabled ? "Consumption_Legend_Show_From_Grid_Clicked" : "Consumption_Legend_Hide_From_Grid_Clicked");
                        break;
                    default:
                        return;
                }
                break;

            case "combined":
                params.putString("label", "Merged");
                switch (series) {
                    case PRODUCTION:
                        params.putString("action", isEnabled ? "Merged_Legend_Show_Production_Clicked" : "Merged_Legend_Hide_Production_Clicked");
                        break;
                    case CONSUMPTION:
                        params.putString("action", isEnabled ? "Merged_Legend_Show_Consumption_Clicked" : "Merged_Legend_Hide_Consumption_Clicked");
                        break;
                    case SELF_CONSUMPTION:
                        params.putString("action", isEnabled ? "Merged_Legend_Show_Self_Consumption_Clicked" : "Merged_Legend_Hide_Self_Consumption_Clicked");
                        break;
                    default:
                        return;
                }
                break;

            case "production":
                params.putString("label", "Production");
                switch (series) {
                    case PRODUCTION_TO_HOME:
                        params.putString("action", isEnabled ? "Production_Legend_Show_To_Home_Clicked" : "Production_Legend_Hide_To_Home_Clicked");
                        break;
                    case PRODUCTION_TO_BATTERY:
                        params.putString("action", isEnabled ? "Production_Legend_Show_To_Battery_Clicked" : "Production_Legend_Hide_To_Battery_Clicked");
                        break;
                    case PRODUCTION_TO_GRID:
                        params.putString("action", isEnabled ? "Production_Legend_Show_To_Grid_Clicked" : "Production_Legend_Hide_To_Grid_Clicked");
                        break;
                    default:
                        return;
                }
                break;
        }

        analytics.logEvent("Chart_Legend_Clicked", params);
    }

    private EnergyTooltipView.Callback markerCallback = new EnergyTooltipView.Callback() {};

    /**
     * Rebuilds every real data set from the measurements. It falls back to the empty state when
     * there is nothing to draw. Otherwise it installs the new LineData, rescales the Y axis and
     * attaches the marker. On return, entryCount equals the number of real data sets.
     */
    private void buildChartData(final Context context, MeasurementsResponse measurements) {
        ArrayList<ILineDataSet> lines = new ArrayList<>();

        Calendar ts = Calendar.getInstance(timeZone);
        DateUtils2.daysBetween(spanInfo.getPeriodStartDate(), ts);

        // Missing or irrelevant data shows the no-data message and hides the loading view.
        if (measurements == null || !measurements.isGotRelevantData(chartType)) {
            showEmptyState(
                    context,
                    true,
                    TranslationManager.getInstance().translate("API_Charts_No_Data")
            );
            return;
        }

        updateMaxValues(measurements);

        if (spanInfo.getTimePeriod() == 2) {
            spanInfo.getPeriodEndDate().getActualMaximum(Calendar.DAY_OF_MONTH);
        }

        /**
         * entryCount - The number of datasets created
         */
        entryCount = 0;
        boolean allEntriesNegative = true;
        Map<ChartSeries, ArrayList<ArrayList<Entry>>> dataSets = new LinkedHashMap<>();

        List<Pair<ChartSeries, Boolean>> legendItems =
                getLegendItems(chartType, spanInfo.getTimePeriod());

        // Only series that are visible or have no toggle (second null) get a bucket, and each
        // bucket starts with one empty segment. Series switched off in the legend are left out.
        for (Pair<ChartSeries, Boolean> legendItem : legendItems) {

            if (legendItem.second != null && !legendItem.second) {
                continue;
            }

            dataSets.put(legendItem.first, new ArrayList<ArrayList<Entry>>());
            dataSets.get(legendItem.first).add(new ArrayList<Entry>());
        }

        if (measurements.getMeasurements() != null) {
            // Iterate in reverse order
            for (int dataIndex = measurements.getMeasurements().getMeasurementsList().size() - 1; dataIndex >= 0; dataIndex--) {

                MeasurementsResponse.ChartSingleMeasurement measurement =
                        (MeasurementsResponse.ChartSingleMeasurement) measurements.getMeasurements().getMeasurementsList().get(dataIndex);

                if (measurement.getMeasurementTime() == null) {
                    continue;
                }

                int x = getPointIndex(measurement.getParsedDateTimeToGregorian());

                // Iterate legend items in reverse
                float cumulativeValue = 0f;
                // Walking the legend items backwards lets stacked charts add up series from the
                // end of the list. With visible A=1, B=3 and C=2 in list order, C is plotted at 2,
                // B at 5 and A at 6, so each fill sits on top of the ones after it.
                for (int legendIndex = legendItems.size() - 1; legendIndex >= 0; legendIndex--) {

                    ChartSeries series = legendItems.get(legendIndex).first;
                    Boolean seriesVisible = legendItems.get(legendIndex).second;

                    Float value = measurements.getValueAt(series, dataIndex);

                    // Track global "all negative"
                    if (allEntriesNegative && value != null && value >= 0) {
                        allEntriesNegative = false;
                    }

                    // Series without legend state
                    if (seriesVisible == null) {

                        // A null value ends the current segment by opening a new one. It does so
                        // only when the current segment has entries, so a run of nulls makes one
                        // gap and no empty segments in between.
                        int lastSetIndex = dataSets.get(series).size() - 1;

                        if (value != null) {
                            dataSets.get(series)
                                    .get(lastSetIndex)
                                    .add(0, new Entry(x, value));
                        } else if (!dataSets.get(series).get(lastSetIndex).isEmpty()) {
                            dataSets.get(series).add(new ArrayList<Entry>());
                        }

                    }
                    // Series controlled by legend
                    else if (seriesVisible) {

                        int lastSetIndex = dataSets.get(series).size() - 1;

                        if (value != null) {
                            if ("consumption".equals(chartType) ||
                                    "production".equals(chartType)) {

                                // Cumulative visual stacking
                                cumulativeValue += value;
                                dataSets.get(series)
                                        .get(lastSetIndex)
                                        .add(0, new Entry(x, cumulativeValue));

                            } else {
                                // Other chart types use the raw value
                                dataSets.get(series)
                                        .get(lastSetIndex)
                                        .add(0, new Entry(x, value));
                            }

                        } else if (!dataSets.get(series).get(lastSetIndex).isEmpty()) {
                            // Start a new segment
                            dataSets.get(series).add(new ArrayList<Entry>());
                        }
                    }
                }
            }
        }

        // Every segment becomes its own data set under the series name, so one series can span
        // several data sets with the same label. When every value is negative, no data set is
        // built.
        for (ChartSeries series : dataSets.keySet()) {
            for (int i = 0; i < dataSets.get(series).size(); i++) {
                if (dataSets.get(series).size() > 0 && !allEntriesNegative) {

                    entryCount++;

                    LineDataSet dataSet = new LineDataSet(dataSets.get(series).get(i), series.toString());
                    dataSet.setLineWidth(1);
                    dataSet.setDrawCircles(false);
                    dataSet.setDrawCircleHole(false);
                    dataSet.setDrawFilled(true);
                    dataSet.setFillDrawable(ChartLegend.getGradientDrawable(chartType, series));
                    dataSet.setFillAlpha(0);
                    dataSet.setColor(ChartLegend.getLegendBorderColor(chartType, series));
                    dataSet.setDrawValues(false);
                    dataSet.setCubicIntensity(0.08f);
                    dataSet.setDrawHighlightIndicators(true);
                    dataSet.setDrawHorizontalHighlightIndicator(false);
                    dataSet.setDrawVerticalHighlightIndicator(false);

                    lines.add(dataSet);
                }
            }
        }

        // When relevant data exists but nothing is drawable, the no-display message is shown and
        // the loading view stays. Otherwise the no-data message is shown and the loading view is
        // hidden.
        if (lines.size() == 0) {
            if (measurements.isGotRelevantData(chartType)) {
                showEmptyState(context, false,
                        TranslationManager.getInstance().translate("API_MyEvneLio_Dashboard_Graph_No_Display_Data__MAX_40"));
            } else {
                showEmptyState(context, true,
                        TranslationManager.getInstance().translate("API_Charts_No_Data"));
            }
            return;
        }

        // The chart is restyled after an empty state, because showEmptyState replaced its
        // renderer, axes, formatters and touch settings.
        if(initialLoad){
            reconfigureChart();
        }

        initialLoad = false;

        if(loadingCallback != null) {
            loadingCallback.onShown();
        }

        this.lineData = new LineData(lines);

        // Clearing before setData drops the old data sets, any overlays and the old highlight.
        if (chart.getData() != null) {
            chart.clear();
        }

        chart.setData(lineData);

        // The axis maximum is computed after the new data is set, so it is applied to the current
        // data.
        updateAxisMaximum();

        // Compact charts get a tooltip view with access to the measurements. Other charts get a
        // marker view shifted left by half its width, which centres it on the point.
        if(compact) {
            EnergyTooltipView markerView = new EnergyTooltipView(context, LayoutIds.compact_marker_view, spanInfo, null, chartType, hasBattery, measurements);
            markerView.setCallback(markerCallback);
            markerView.setViewPortHandler(chart.getViewPortHandler());
            chart.setMarker(markerView);
        }else{
            EnergyMarkerView markerView = new EnergyMarkerView(context, LayoutIds.marker_view, spanInfo, null,
                    valueProvider, chartType, "combined".equals(chartType));
            markerView.setViewPortHandler(chart.getViewPortHandler());
            markerView.setOffset(-(markerView.getWidth())/2, 0f);
            chart.setMarker(markerView);
        }
    }

    /**
     * Sets the Y axis maximum for each chart type. Battery charts use a fixed 110. The other types
     * take the largest relevant peak or maximum and add 10%, and then update the unit suffix from
     * that maximum once the first load has finished.
     */
    private void updateAxisMaximum() {
        // Chart scale
        if ("battery".equals(chartType)) {
            if (chart != null && spanInfo != null) {
                if (chart.getAxisLeft().getValueFormatter() instanceof PercentValueFormatter) {
                    ((PercentValueFormatter) chart.getAxisLeft().getValueFormatter()).setSuffix("%");
                    chart.getAxisLeft().setAxisMaximum(100 + 10);
                }
            }
        }else if("production_only".equals(chartType))
        {
            float maxGraph = 0;
            if (chart.getLineData() != null) {
                maxGraph = Math.max(maxProduction, productionValue);
                // An all-zero chart still gets a scale, because 5 × 10 / 11 multiplied by 1.1
                // gives an axis maximum of 5.
                if (maxGraph == 0) {
                    maxGraph = 5.f * 10 / 11;
                }

                chart.getAxisLeft().setAxisMaximum(maxGraph * 1.1f);

                if(!initialLoad) {
                    if (chart != null && spanInfo != null) {
                        if (chart.getAxisLeft().getValueFormatter() instanceof EnergyValueFormatter) {
                            ((EnergyValueFormatter) chart.getAxisLeft().getValueFormatter())
                                    .setUnit(EnergyFormatter.getUnitSuffix(
                                            chart.getAxisLeft().mAxisMaximum,
                                            spanInfo.getTimePeriod() == 0));

                        }
                    }
                }
            }
        }else if ("production".equals(chartType) || "consumption".equals(chartType) ||
                "export".equals(chartType) || "import".equals(chartType)) {

           float maxGraph = 0;
            if (chart.getLineData() != null) {
                // Compact charts scale only on their own category, while non-compact charts
                // include consumption and production. With maxConsumption 8 and a consumption peak
                // of 6, the result is 8 and the axis maximum 8.8.
                if (compact && "consumption".equals(chartType)) {
                    maxGraph = Math.max(
                            Math.max(0, consumptionValue), maxConsumption);
                }

                if (compact && "production".equals(chartType)){
                    maxGraph = Math.max(
                            Math.max(maxGraph, productionValue), maxProduction);
                }
                else if (!compact)
                {
                    maxGraph = Math.max(
                            Math.max(0, consumptionValue), maxConsumption);
                    maxGraph = Math.max(
                            Math.max(maxGraph, productionValue), maxProduction);
                }

                if (withSummary) {
                    if(compact && "export".equals(chartType)){
                        maxGraph = Math.max(
                                Math.max(maxGraph, exportValue), maxExport);
                    }
                    else if(!compact)
                    {
                        maxGraph = Math.max(
                                Math.max(maxGraph, exportValue), maxExport);
                    }

                    if(compact && "import".equals(chartType)){
                        maxGraph = Math.max(
                                Math.max(maxGraph, importValue), maxImport);
                    }
                    else if(!compact)
                    {
                        maxGraph = Math.max(
                                Math.max(maxGraph, importValue), maxImport);
                    }
                }

                if (maxGraph == 0) {
                    maxGraph = 5.f * 10 / 11;
                }

                chart.getAxisLeft().setAxisMaximum(maxGraph * 1.1f);

                if(!initialLoad) {
                    if (chart != null && spanInfo != null) {
                        if (chart.getAxisLeft().getValueFormatter() instanceof EnergyValueFormatter) {
                            ((EnergyValueFormatter) chart.getAxisLeft().getValueFormatter())
                                    .setUnit(EnergyFormatter.getUnitSuffix(
                                            chart.getAxisLeft().mAxisMaximum,
                                            spanInfo.getTimePeriod() == 0));

                        }
                    }
                }
            }
        }
        else if("combined".equals(chartType)){
            // Combined charts scale only on the stored maxima and ignore the peak values from
            // setPeakValues.
            float maxGraphShown = Math.max(0, maxConsumption);
            maxGraphShown = Math.max(maxGraphShown, maxProduction);

            if (withSummary) {
                maxGraphShown = Math.max(maxGraphShown, maxExport);
                maxGraphShown = Math.max(maxGraphShown, maxImport);
            }

            float adoubleLimit = (float) (maxGraphShown == 0 ? (5f * 10 / 11) : maxGraphShown);
            chart.getAxisLeft().setAxisMaximum(adoubleLimit * 1.1f);

            if(!initialLoad) {
                if (chart != null && spanInfo != null) {
                    if (chart.getAxisLeft().getValueFormatter() instanceof EnergyValueFormatter) {
                        ((EnergyValueFormatter) chart.getAxisLeft().getValueFormatter())
                                .setUnit(EnergyFormatter.getUnitSuffix(
                                        chart.getAxisLeft().mAxisMaximum,
                                        spanInfo.getTimePeriod() == 0));

                    }
                }
            }
        }
    }

    /**
     * Returns false when no application context is available.
     */
    public boolean isTablet(){
        return AppContext
                .getInstance()
                .getContext() != null ? DisplayUtils.isLargeScreen(AppContext.getInstance().getContext()) : false;
    }

    public void clearSelection() {
        clearHighlight();
    }

    /**
     * Validates a selection from the chart. It refuses during initialLoad or when there is no
     * data, removes earlier overlays, and needs a real data set with a valid point at exactly this
     * x. Non-compact charts also require the first series and a measurement value. A highlight
     * past the last x is moved onto the last x and reported as unsuccessful.
     */
    public boolean trySelect(Entry pointXY, Highlight highlight) {
        if (initialLoad) return false;

        if (chart.getData() == null) {
            return false;
        }

        int dataSetIndex = -1;
        // Remove the extra highlight lines
        if (chart.getData().getDataSetCount() > entryCount) {
            for (int i = chart.getData().getDataSetCount() - 1; i > entryCount - 1; i--) {
                chart.getData().removeDataSet(i);
            }
        }
        for (int i = 0; i < entryCount; i++) {
            Entry entry = lineData.getDataSetByIndex(i).getEntryForXValue((int) pointXY.getX(), 0f);

            if ((entry == null) || Float.isNaN(entry.getY()) || entry.getY() < 0 || entry.getX() != pointXY.getX())
                continue;

            dataSetIndex = i;
            break;
        }
        if (dataSetIndex == -1)//nothing selected
        {
            return false;
        }

        // In non-compact mode the entry must belong to the first series
        if (!compact && !lineData.getDataSetByIndex(0).getLabel().equals(lineData.getDataSetByIndex(dataSetIndex).getLabel())) {
            return false;
        }

        if (chart.getData().getDataSetByIndex(dataSetIndex).getEntryForXValue(pointXY.getX(), 0f) == null || chart.getData().getDataSetByIndex(dataSetIndex).getEntryForXValue(pointXY.getX(), 0f).getX() != pointXY.getX()) {
            return false;
        }

        float maxX = chart.getLineData().getXMax();

        if (highlight.getX() > maxX) {
            selectedX = (int) maxX;
            // This call has the listener enabled, so onValueSelected runs again for the clamped x.
            chart.highlightValue(maxX, dataSetIndex, true);
            return false;
        }

        // The highlight is rebuilt with the data set index that passed validation, in place of the
        // one the chart reported.
        highlight = new Highlight(highlight.getX(), highlight.getY(), dataSetIndex);

        if (chart.getData().getDataSetByIndex(highlight.getDataSetIndex()) == null ||
                null == getLegendValue(ChartSeries.fromLabel(
                        chart
                                .getData()
                                .getDataSetByIndex(highlight.getDataSetIndex())
                                .getLabel()), (int) highlight.getX()) &&
                        !compact) {
            return false;
        }

        highlightEntry(pointXY, highlight);
        return true;
    }

    @Override
    public void onNothingSelected()
    {
        // Not used
    }

    /**
     * Applies the result of getScreenOrientation to the legend container, and does nothing before
     * the container exists.
     */
    public void updateLegendVisibility(Configuration newConfiguration) {
        if (newConfiguration != null && container != null) {
            container.setVisibility(getScreenOrientation(newConfiguration));
        }
    }

    /**
     * Ignores exactly one callback after highlightEntry. Otherwise it tells the communicator about
     * a valid selection, or asks it to clear every chart except this type.
     */
    @Override
    public void onValueSelected(Entry e, Highlight h) {

        if (suppressSelection) {
            suppressSelection = false;
            return;
        }

        if (trySelect(e, h)) {
            if (chartListener != null) {
                chartListener.onEntrySelected(e, h, chartType);
            }
        }
        else {
            ChartCommunicator cc = chartListener;
            if (cc != null) cc.clearChartsExcept(chartType);
        }
    }

    /**
     * Rebuilds the data and then the legend from the stored measurements, and posts a redraw.
     * Without a chart or measurements it does nothing.
     */
    public void reloadChart() {
        if (this.chart != null && this.chart.getContext() != null && measurements != null) {
            buildChartData(chart.getContext(), measurements);
            rebuildLegend(chart.getContext());

            chart.post(new Runnable() {

                @Override
                public void run() {
                    chart.notifyDataSetChanged();
                    chart.invalidate();
                }
            });
        }
    }

    public void resetChart() {
        if (this.chart != null) {
            chart.fitScreen();
        }
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * Stores the peak values. For chart types that have a peak line, the renderer draws the
     * matching value with its unit. Combined and battery charts get no line. The axis maximum is
     * then recomputed and the current data is reassigned so the chart redraws with the new scale.
     */
    public void setPeakValues(float productionX, float consumptionX, float exportX, float importX, String unit) {
        productionValue = productionX;
        consumptionValue = consumptionX;
        exportValue = exportX;
        importValue = importX;
        this.unit = unit;

        if (chart != null && chart.getCubicRenderer() != null) {
            if("consumption".equals(chartType)){
                chart.getCubicRenderer().setLineValue(consumptionX, unit);
            }else if("production".equals(chartType) || "production_only".equals(chartType)){
                chart.getCubicRenderer().setLineValue(productionX, unit);
            }
            else if("export".equals(chartType)){
                chart.getCubicRenderer().setLineValue(exportX, unit);
            }
            else if("import".equals(chartType)){
                chart.getCubicRenderer().setLineValue(importX, unit);
            }

            updateAxisMaximum();

            chart.setData(lineData);
            chart.invalidate();
        }
    }

    /**
     * Does nothing outside time period 0. Otherwise it either animates the Y values over 500 ms or
     * just redraws.
     */
    public void animateOrInvalidate(boolean animate) {
        if (spanInfo.getTimePeriod() != 0) {
            return;
        }

        if (animate) {
            chart.animateY(500);
        } else {
            chart.invalidate();
        }
    }

    /**
     * The measurements are stored even for periods other than 0, and the chart is hidden in that
     * case.
     */
    public void setMeasurements(Context context, MeasurementsResponse measurements) {
        this.measurements = measurements;

        if (spanInfo.getTimePeriod() != 0) {
            if (chart != null) {
                chart.setVisibility(View.GONE);
            }
            return;
        }

        if (chart != null) {
            chart.setVisibility(View.VISIBLE);
        }

        animateOrInvalidate(animate);

        buildChartData(context, measurements);

        // Read after buildChartData, because the energy unit depends on the axis maximum that
        // updateAxisMaximum has just set. Battery charts use "%" instead.
        String unitSuffix = "battery".equals(chartType) ? "%" :
                EnergyFormatter.getUnitSuffix(getChartView().getAxisLeft().mAxisMaximum,
                        spanInfo.getTimePeriod() == 0);

        if (chart != null) {
            if (chart.getAxisLeft() != null && chart.getAxisLeft().getValueFormatter() != null
                    && chart.getAxisLeft().getValueFormatter() instanceof PercentValueFormatter) {
                ((PercentValueFormatter) chart.getAxisLeft().getValueFormatter()).setSuffix(unitSuffix);
            }
        }

        titleView.setText(unitSuffix);

        // The legend is rebuilt only when the response has data for this chart type, so an empty
        // chart keeps its previous legend.
        if (measurements != null && measurements.isGotRelevantData(chartType)) {
            rebuildLegend(context);
        }

        chart.post(new Runnable() {

            @Override
            public void run() {
                chart.notifyDataSetChanged();
                chart.invalidate();
            }
        });
    }
}
