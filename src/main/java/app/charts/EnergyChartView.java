/*
 * Builds and feeds a stacked bar chart for every period but the day, and places it in the legend
 * row that ChartLegend provides. bind must run first, because it creates the chart; until then
 * updateData only stores the measurements. Each updateData turns every measurement step into one
 * bar, with one stack segment per legend series of the card's type, and then reports through
 * loadingCallback that the chart is shown. A bar the user taps goes out through ChartCommunicator,
 * tagged with chartType. Selections made on other cards come back in through trySelect and
 * clearHighlight.
 */
package app.charts;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.widget.LinearLayout;

import com.evnelio.common.charts.views.BaseChartView;
import com.evnelio.common.models.BillingCycleData;
import com.evnelio.common.models.EnergySpanInfo;
import com.evnelio.common.models.response.MeasurementsResponse;
import com.evnelio.common.utils.DisplayUtils;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.ArrayList;
import java.util.List;

import app.dashboard.charts.ChartsFragment;
import app.energy.ChartSeries;
import communicator.ChartCommunicator;

/**
 * The bar chart of a card for the week, month, year and billing periods: one bar per measurement
 * step, stacked from the card's series, with a selection the other cards of the page mirror.
 */
public class EnergyChartView extends ChartLegend implements OnChartValueSelectedListener {

    /**
     * May be null. When set, it hears onShown after every render, including an empty one.
     */
    private final BaseChartView.VisibilityListener loadingCallback;
    /**
     * Stays null for the day period or before bind, and every method checks it before use.
     */
    private BarChart chart;
    private ChartCommunicator chartListener;
    /**
     * Serves as the key for the legend series and colours, as the data set's label, and as the id
     * sent to chartListener.
     */
    private String chartType;
    private BillingCycleData billingCycleData;

    public EnergyChartView(View root, Context context, boolean compact, boolean withSummary, boolean hasBattery,
                           EnergySpanInfo spanInfo, boolean animate, BaseChartView.VisibilityListener loadingCallback) {
        super(root, context, compact, withSummary, hasBattery, spanInfo);
        this.loadingCallback = loadingCallback;
    }

    /**
     * Only the periods other than the day get a bar chart; for the day chart stays null.
     */
    public void bind(Context context, View.OnClickListener clickListener, ChartCommunicator chartListener,
                     String chartType, boolean optionEnabled) {
        this.chartType = chartType;
        this.chartListener = chartListener;
        // The type and listener are stored before this return, but with no chart none of the chart
        // calls below ever run.
        if (spanInfo.getTimePeriod() == 0) {
            return;
        }
        chart = new BarChart(context);
        chart.setOnChartValueSelectedListener(this);
        chart.setOnClickListener(clickListener);
        // A compact card gets height 0 and weight 1, so the bar's size comes from the row's
        // weighting; any other card gets a fixed height of ChartsFragment.chartHeight dp in pixels
        // and weight 0.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                compact ? 0 : (int) DisplayUtils.dpToPx(ChartsFragment.chartHeight, context), compact ? 1 : 0);
        legendRow1.setVisibility(View.VISIBLE);
        // The insertion index is 0 for an empty row and 1 otherwise, so the chart goes after an
        // existing first child and the index never passes the child count.
        legendRow1.addView(chart, Math.min(1, legendRow1.getChildCount()), layoutParams);
    }

    public void setBillingCycle(BillingCycleData billingCycleData, long periodStart, long periodEnd) {
        this.billingCycleData = billingCycleData;
    }

    /**
     * One stacked bar per step of the period, from the series the card's type shows.
     */
    public void updateData(Context context, MeasurementsResponse measurements) {
        // Stored before the chart check, so a later bind or a ChartLegend reader still sees the
        // latest response.
        this.measurements = measurements;
        if (chart == null) {
            return;
        }
        List<ChartSeries> series = new ArrayList<>();
        // Only the series of each legend pair is read. Its order sets both the stack order and the
        // colour order.
        for (android.util.Pair<ChartSeries, Boolean> item : getLegendItems(chartType, spanInfo.getTimePeriod())) {
            series.add(item.first);
        }
        // With nothing to draw, the chart is still emptied, shown and reported, so a waiting
        // loading view ends.
        if (measurements == null || measurements.getMeasurements() == null || series.isEmpty()) {
            chart.clear();
            chart.setVisibility(View.VISIBLE);
            notifyShown();
            return;
        }
        List<BarEntry> entries = new ArrayList<>();
        int count = measurements.getMeasurements().getMeasurementsList().size();
        for (int index = 0; index < count; index++) {
            float[] values = new float[series.size()];
            for (int s = 0; s < series.size(); s++) {
                // A missing value becomes 0, so every bar has one slot per series. With three
                // series and step 5 giving 1.2, null and 0.4, the bar at x 5 stacks 1.2, 0 and
                // 0.4.
                Float value = measurements.getValueAt(series.get(s), index);
                values[s] = value != null ? value : 0f;
            }
            entries.add(new BarEntry(index, values));
        }
        BarDataSet dataSet = new BarDataSet(entries, chartType);
        List<Integer> colors = new ArrayList<>();
        for (ChartSeries item : series) {
            // Colour s paints segment s, matching the order of the values arrays built above.
            colors.add(getLegendColor(chartType, item));
        }
        dataSet.setColors(colors);
        chart.setData(new BarData(dataSet));
        chart.setVisibility(View.VISIBLE);
        chart.invalidate();
        notifyShown();
    }

    private void notifyShown() {
        if (loadingCallback != null) {
            loadingCallback.onShown();
        }
    }

    public void clearHighlight() {
        if (chart != null) {
            // A null array removes every highlight.
            chart.highlightValues(null);
        }
    }

    /**
     * Shows the bar at the entry's x; false when there is no bar there.
     */
    public boolean trySelect(Entry entry, Highlight highlight) {
        // Bars sit at x 0 to count-1, so with 7 bars an x of 7 or -1 is rejected.
        if (chart == null || chart.getData() == null || entry == null
                || entry.getX() < 0 || entry.getX() >= chart.getData().getEntryCount()) {
            return false;
        }
        // Passing false keeps the chart from calling onValueSelected, so a mirrored selection is
        // not sent back out to the other cards.
        chart.highlightValue(new Highlight(entry.getX(), entry.getY(), 0), false);
        return true;
    }

    public void resetChart() {
        if (chart != null) {
            // Resets any zoom or pan to the full chart.
            chart.fitScreen();
        }
    }

    /**
     * A compact card on a phone held in landscape has no room for its bars.
     */
    public void updateLegendVisibility(Configuration newConfiguration) {
        if (newConfiguration != null && chart != null) {
            // The whole && chain is the ternary's condition: GONE needs a non-large screen, a
            // compact card and landscape, all three; otherwise VISIBLE.
            chart.setVisibility(!DisplayUtils.isLargeScreen(chart.getContext()) && compact
                    && newConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
        if (chartListener != null) {
            chartListener.onEntrySelected(e, h, chartType);
        }
    }

    @Override
    public void onNothingSelected() {
        if (chartListener != null) {
            // A cleared selection here asks the communicator to clear the other cards and leave
            // this one alone.
            chartListener.clearChartsExcept(chartType);
        }
    }
}
