/*
 * Hosts one energy chart card that inflates a shared layout and drives two chart controllers, a
 * line one and a bar one, which are built fresh on every bind. The order of calls is fixed: a
 * subclass constructor sets the chart type, then setChartCommunicator, then bindChart, and then
 * updateData as each measurement response arrives. bindChart stores the display flags and the
 * span, builds both controllers, hands them the open-charts click listener, and applies
 * orientation-dependent legend visibility. updateData computes the headline total for the
 * subtitle, forwards measurements and billing-cycle bounds to the controllers, and adds a special
 * no-data layout for battery charts.
 */
package com.evnelio.common.charts.views;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.evnelio.common.models.BillingCycleData;
import com.evnelio.common.models.EnergySpanInfo;
import com.evnelio.common.models.response.MeasurementsResponse;
import com.evnelio.common.utils.DisplayUtils;
import com.evnelio.common.utils.DateUtils2;
import com.evnelio.common.utils.EnergyFormatter;
import com.evnelio.common.utils.GraphEventNames;

import java.util.TimeZone;

import core.AppContext;
import app.activation.LayoutIds;
import app.activation.ViewIds;
import app.charts.ChartLegend;
import app.charts.EnergyChartView;
import app.charts.EnergyChartView2;
import communicator.ChartCommunicator;
import app.marker.EnergyTooltipView;
import localization.TranslationManager;

public abstract class BaseChartView extends LinearLayout {

    /**
     * Assigned by each subclass constructor; it selects the analytics label, the summary field
     * used for the total, the battery-only branch in updateData and the "type" extra of the
     * open-charts broadcast.
     */
    protected String chartType;
    protected TextView titleView;
    protected TextView subtitleView;
    protected TextView periodView;
    protected AppCompatImageButton infoButton;
    protected ImageButton actionButton;

    /**
     * Only the battery branch of updateData changes the visibility and text of these two views.
     */
    private final TextView noDataText;
    private final View noDataLayout;
    private EnergySpanInfo energySpanInfo;
    private boolean compact;
    private int pagerPosition;
    private boolean showTotals;
    private boolean showComparison;
    private EnergyChartView2 lineChartController;
    private EnergyChartView barChartController;
    /**
     * Read by refreshControllers during bindChart, so it has to be set before bindChart is called,
     * as the subclasses' create factories do.
     */
    private ChartCommunicator chartCommunicator;
    private long timestamp;
    /**
     * Taken from the application-wide context when the view is constructed, so it does not depend
     * on this view's own context.
     */
    protected FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(AppContext.getInstance().getContext());

    /**
     * True only when the inverter identifier passed to bindChart equals "CONSUMPTION", ignoring
     * case; it is handed on to both controllers.
     */
    private boolean isConsumption = false;
    /**
     * Last subtitle text set through setTitleValueString; the visibility listener shows the
     * subtitle only while this is non-null.
     */
    protected String titleValue = null;


    public BaseChartView(Context context) {
        this(context, null);
    }

    public BaseChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final LayoutInflater inflater = LayoutInflater.from(context);
        // Passing this as the root attaches the inflated layout directly to this LinearLayout, so
        // the later lookups search the card's own children.
        View mainView = inflater.inflate(LayoutIds.chart_view, this);
        actionButton = (ImageButton) mainView.findViewById(ViewIds.chart_open_button);
        noDataText = (TextView) mainView.findViewById(ViewIds.chart_no_data_text);
        // The view with id chart_container is cast to LinearLayout but stored as a plain View,
        // because only its visibility is changed.
        noDataLayout = (LinearLayout) mainView.findViewById(ViewIds.chart_container);
    }

    /**
     * Maps a chart type to the label sent with analytics events; a Java switch on a String
     * compares with equals.
     */
    public static String getChartTypeLabel(String chartType) {
        switch (chartType) {
            case "production":
            case "consumption":
            case "export":
            case "import":
            case "comparative":
            case "battery":
            case "production_only":
            case "combined":
                // Capitalises the first letter and lowercases the rest, so "production_only"
                // becomes "Production_only".
                return chartType.substring(0, 1).toUpperCase() + chartType.substring(1).toLowerCase();
            case "production_consumption_energy_balance":
                return GraphEventNames.ebProductionConsumptionScreen;
            case "export_import_energy_balance":
                return GraphEventNames.ebImportExportScreen;
        }
        // Any type not listed, for example "solar", falls through to this label.
        return "Unknown";
    }


    protected String formatPeriodLabel(EnergySpanInfo energySpanInfo) {
        // Falls back to the application context, and returns an empty label when neither context
        // exists.
        Context ctx = (getContext() != null) ? getContext() : AppContext.getInstance().getContext();
        if (ctx == null) return "";

        // time period: 0 day, 1 week, 2 month, 3 year, 4 billing cycle
        switch (energySpanInfo.getTimePeriod()) {
            case 0:
                // All single-date labels are formatted in GMT, so the shown day matches the span's
                // stored start regardless of the device zone.
                return DateUtils2.formatDateWithTimeZone(
                        ctx,
                        energySpanInfo.getPeriodStartDate(),
                        DateUtils2.getDatePattern(ctx),
                        "GMT"
                );

            // Weeks and billing cycles both display as a start-to-end range rather than as a
            // single date.
            case 1:
                return formatRangeGmt(energySpanInfo);

            case 2:
                return DateUtils2.formatDateWithTimeZone(
                        ctx,
                        energySpanInfo.getPeriodStartDate(),
                        DateUtils2.getMonthYearPattern(ctx),
                        "GMT"
                );

            case 3:
                return DateUtils2.formatDateWithTimeZone(
                        ctx,
                        energySpanInfo.getPeriodStartDate(),
                        "yyyy",
                        "GMT"
                );

            case 4:
                return formatRangeGmt(energySpanInfo);

            default:
                return "";
        }
    }

    /**
     * Formats both ends with the locale date pattern in the given zone and joins them with " - ".
     */
    private String formatRange(EnergySpanInfo span, String tz) {
        Context ctx = (getContext() != null) ? getContext() : AppContext.getInstance().getContext();
        if (ctx == null) return "";

        String pattern = DateUtils2.getDatePattern(ctx);
        String start = DateUtils2.formatDateWithTimeZone(ctx, span.getPeriodStartDate(), pattern, tz);
        String end = DateUtils2.formatDateWithTimeZone(ctx, span.getPeriodEndDate(), pattern, tz);
        return start + " - " + end;
    }

    /**
     * Binds the card to a period and display mode; subclasses call this first and only afterwards
     * look up their title, subtitle, info and period views.
     */
    public void bindChart(EnergySpanInfo energySpanInfo, long timestamp, String inverterSNMAC,
                          boolean compact, final int pagerPosition, TimeZone timeZone, boolean showTotals, boolean showComparison) {

        Context ctx = getContext();
        if (ctx == null) return;

        // State has to be stored before the controllers are built, because refreshControllers and
        // the click listener read these fields.
        this.energySpanInfo = energySpanInfo;
        this.timestamp = timestamp;
        this.compact = compact;
        this.pagerPosition = pagerPosition;
        this.showTotals = showTotals;
        this.showComparison = showComparison;
        this.isConsumption = (inverterSNMAC != null && "CONSUMPTION".equalsIgnoreCase(inverterSNMAC));

        ChartLegend.updateSiteId(ctx, timestamp);

        // Both controllers are recreated on every bind, so anything configured on earlier
        // instances is lost and getLineChartController and getBarChartController return the new
        // ones.
        lineChartController = new EnergyChartView2(this, ctx, this.compact,
                showTotals, showComparison, this.energySpanInfo, false, timeZone, visibilityListener);

        barChartController = new EnergyChartView(this, ctx,
                this.compact, showTotals, showComparison, this.energySpanInfo, false, visibilityListener);

        // Passes the open-charts listener, the communicator, the chart type and the consumption
        // flag to both new controllers.
        refreshControllers();

        // The open button exists only in full mode; in compact mode it is hidden and loses its
        // listener, which matches the compact guard inside openChartsListener.
        if (!compact) {
            actionButton.setOnClickListener(openChartsListener);
            actionButton.setVisibility(VISIBLE);
        } else {
            actionButton.setOnClickListener(null);
            actionButton.setVisibility(GONE);
        }

        // Runs the configuration handler once by hand so legend visibility and the tooltip are
        // correct for the current orientation right after binding.
        onConfigurationChanged(getResources().getConfiguration());


    }


    private String formatRangeGmt(EnergySpanInfo energySpanInfo) {
        return formatRange(energySpanInfo, "GMT");

    }

    public EnergyChartView getBarChartController() {
        return barChartController;
    }

    public EnergyChartView2 getLineChartController() {
        return lineChartController;
    }

    /**
     * Assumes bindChart has already created both controllers; it dereferences them without a null
     * check.
     */
    private void refreshControllers() {
        if (getContext() == null) return;

        lineChartController.setup(getContext(), this.openChartsListener, chartCommunicator,
                this.chartType, this.isConsumption);
        barChartController.bind(getContext(), this.openChartsListener, chartCommunicator,
                this.chartType, this.isConsumption);
    }

    /**
     * Uses the view's context, or the application context if it has none, and reports false when
     * neither exists.
     */
    public boolean isTablet() {
        Context ctx = (getContext() != null) ? getContext() : AppContext.getInstance().getContext();
        return (ctx != null) && DisplayUtils.isLargeScreen(ctx);
    }

    //====================Listeners====================

    public interface VisibilityListener {
        void onShown();

        void onHidden();
    }

    /**
     * Both callbacks apply the same rule: the subtitle stays visible while a total has been set
     * and is hidden otherwise, whichever chart was shown or hidden.
     */
    private VisibilityListener visibilityListener = new VisibilityListener() {
        @Override
        public void onShown() {
            if (subtitleView != null) {
                if (titleValue != null) {
                    subtitleView.setVisibility(View.VISIBLE);
                } else {
                    subtitleView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onHidden() {
            if (subtitleView != null) {
                if (titleValue != null) {
                    subtitleView.setVisibility(View.VISIBLE);
                } else {
                    subtitleView.setVisibility(View.GONE);
                }
            }
        }
    };

    private OnClickListener openChartsListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (getContext() == null)
                return;

            // A compact card ignores taps, so only the full card can open the charts screen.
            if (compact)
                return;

            // The receiver gets the pager position and the chart type, so the screen it opens can
            // start on the matching page.
            Intent intent = new Intent("open_charts_activity");
            intent.putExtra("pager_position", pagerPosition);
            intent.putExtra("type", chartType);
            // Setting the package limits delivery of the broadcast to receivers inside this app.
            intent.setPackage(getContext().getPackageName());
            getContext().sendBroadcast(intent);
        }
    };

    //==========================SETTERS==========================

    public void refreshLegends(){
        setLegendsVisibility(getResources().getConfiguration());
    }

    /**
     * Legends are hidden only when all three hold: compact mode, not a large screen, landscape
     * orientation; a compact card on a phone in landscape hides them, while the same card on a
     * tablet keeps them.
     */
    private void setLegendsVisibility(Configuration newConfig){
        // update always the 2 legends
        if (lineChartController != null)
            lineChartController.setVisibility2(this.compact && !isTablet()
                    && newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? View.GONE : View.VISIBLE);

        if (barChartController != null)
            barChartController.setVisibility2(this.compact && !isTablet()
                    && newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? View.GONE : View.VISIBLE);
    }

    /*
     *  This is the main method that takes the object and updates the UI
     * */
    public void updateData(MeasurementsResponse measurementsResponse, EnergySpanInfo energySpanInfo, BillingCycleData billingCycleData) {
        // Intended to run after bindChart, because it uses both controllers without null checks.
        Context ctx = getContext();
        if (ctx == null) return;

        // A null response is still forwarded so both controllers can react to it, but the total,
        // the billing cycle and the battery logic are all skipped.
        if (measurementsResponse == null) {
            lineChartController.setMeasurements(ctx, measurementsResponse);
            barChartController.updateData(ctx, measurementsResponse);
        } else {
            //SETTING CHART TOTAL VALUES
            setChartTotalValue(measurementsResponse);
            lineChartController.setMeasurements(ctx, measurementsResponse);
            // Billing-cycle bounds come from the span passed to this call as epoch milliseconds,
            // whereas the battery logic below uses the span stored by bindChart.
            barChartController.setBillingCycle(billingCycleData, energySpanInfo.getPeriodStartDate().getTimeInMillis(), energySpanInfo.getPeriodEndDate().getTimeInMillis());
            barChartController.updateData(ctx, measurementsResponse);

            //BATTERY custom visibility logic, based on the span the chart was bound with
            if ("battery".equals(chartType)) {
                // Daily battery charts show the chart container and the open button (in full mode
                // only); every other period hides the container and shows a period-specific
                // message instead.
                boolean isDaily = this.energySpanInfo.getTimePeriod() == 0;
                actionButton.setVisibility(isDaily && !compact ? VISIBLE : GONE);
                noDataText.setVisibility(isDaily ? GONE : VISIBLE);
                noDataLayout.setVisibility(isDaily ? VISIBLE : GONE);

                // A time period outside 0 to 4 leaves whatever message was set before.
                switch (this.energySpanInfo.getTimePeriod()) {
                    case 0:
                        noDataText.setText("");
                        break;
                    case 1:
                        noDataText.setText(TranslationManager.getInstance().translate("API_MyEvneLio_Dashboard_Chart_Storage_No_Data_Week__MAX_50"));
                        break;
                    case 2:
                        noDataText.setText(TranslationManager.getInstance().translate("API_MyEvneLio_Dashboard_Chart_Storage_No_Data_Month__MAX_50"));
                        break;
                    case 3:
                        noDataText.setText(TranslationManager.getInstance().translate("API_MyEvneLio_Dashboard_Chart_Storage_No_Data_Year__MAX_50"));
                        break;
                    case 4:
                        noDataText.setText(TranslationManager.getInstance().translate("API_MyEvneLio_Dashboard_Chart_Storage_No_Data_Billing__MAX_50"));
                        break;
                }
            }
        }
    }

    /**
     * Picks the summary figure that matches the chart type and, if present, writes it as "value
     * unit" into the subtitle.
     */
    private void setChartTotalValue(MeasurementsResponse response) {
        if (response == null) return;
        Float total = null;
        if (response.getSummary() != null) {
            // Types without a case here, such as battery or combined, leave the total null, so the
            // subtitle is not changed.
            switch (chartType) {
                case "production_only":
                case "production":
                    total = response.getSummary().getProduction();
                    break;
                case "consumption":
                    total = response.getSummary().getConsumption();
                    break;
                case "import":
                    total = response.getSummary().getImport();
                    break;
                case "export":
                    total = response.getSummary().getExport();
                    break;
            }
        }

        if (total != null) {
            // The raw total is divided by a divisor that depends on its size and then formatted
            // for display; the matching unit suffix is chosen from the same total.
            String valueString = DisplayUtils.formatNumber(String.valueOf(total / EnergyFormatter.getUnitDivisor(total, false)));
            String unitString = EnergyFormatter.getUnitSuffix(total, false);

            SpannableString valueSpannable = new SpannableString(valueString);
            // Sizes are given in dp because the second AbsoluteSizeSpan argument is true: 16 for
            // the number and 12 for the unit.
            valueSpannable.setSpan(new AbsoluteSizeSpan(16, true), 0, valueSpannable.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            SpannableString unitStringSpannable = new SpannableString(unitString);
            unitStringSpannable.setSpan(new AbsoluteSizeSpan(12, true), 0, unitStringSpannable.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            CharSequence text = TextUtils.concat(valueSpannable + " ", unitStringSpannable);
            // Stores and shows the result through the same path the visibility listener reads, so
            // the subtitle stays visible afterwards.
            setTitleValueString(text.toString());
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // Legends are re-evaluated on every configuration change, because the orientation rule
        // depends on it.
        super.onConfigurationChanged(newConfig);
        setLegendsVisibility(newConfig);
        Context ctx = getContext();
        // The tooltip is adjusted only when the line controller, its chart view and an
        // EnergyTooltipView marker all exist; invalidate then redraws the chart with the adjusted
        // marker.
        if (ctx != null && getLineChartController() != null && getLineChartController().getChartView() != null) {
            if (getLineChartController().getMarker() != null && getLineChartController().getMarker() instanceof EnergyTooltipView) {
                ((EnergyTooltipView) getLineChartController().getMarker()).adjustForContext(ctx);
                getLineChartController().getChartView().invalidate();
            }
        }
    }

    /**
     * Has to be called before bindChart, since refreshControllers passes the value on to the new
     * controllers at bind time.
     */
    protected void setChartCommunicator(ChartCommunicator communicator) {
        this.chartCommunicator = communicator;
    }

    /**
     * Null hides the subtitle; any other string shows it with that text, and if the subtitle has
     * not been looked up yet only the value is kept.
     */
    public void setTitleValueString(String s) {
        this.titleValue = s;
        if (subtitleView != null) {
            if (s != null) {
                subtitleView.setVisibility(View.VISIBLE);
                subtitleView.setText(titleValue);
            } else {
                subtitleView.setVisibility(View.GONE);
            }
        }
    }


}
