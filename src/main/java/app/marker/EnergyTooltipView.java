/*
 * Renders the pop-up shown when a point on an energy chart is highlighted: a date line above three
 * parallel columns of labels, values and percentages. The constructor picks a date pattern from
 * the span's period code and builds a PeriodTimeFormatter that turns a highlight's x position into
 * a date. On each highlight, refreshContent clears the columns and finds the measurement index, by
 * time for period 0 and otherwise from the entry's x. It then dispatches on the chart type string
 * to one fill method, which adds one label per row and matching value and percentage cells read
 * from the MeasurementsResponse. draw places the laid-out view beside the touch point inside the
 * canvas, and adjustForContext sizes the note for the screen and orientation.
 */
package app.marker;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import app.charts.ChartLegend;
import app.energy.ChartSeries;

import localization.LocaleProvider;
import localization.TranslationManager;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.evnelio.common.models.BillingCycleData;
import com.evnelio.common.models.EnergySpanInfo;
import com.evnelio.common.models.response.MeasurementsResponse;
import com.evnelio.common.utils.DisplayUtils;
import com.evnelio.common.utils.EnergyFormatter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import core.AppContext;
import app.activation.DimenIds;
import core.FontRes;
import app.activation.ViewIds;

import app.formatter.PeriodTimeFormatter;

/**
 * Extends the chart library's MarkerView, which inflates layoutResource in its constructor and is
 * asked by the chart to refreshContent and then draw for each highlight.
 */
public class EnergyTooltipView extends MarkerView {

    private TextView dateText;
    /**
     * The label, value and percentage layouts are parallel columns: each fill method adds views so
     * that row n of each column belongs to the same series, and every cell has the same fixed row
     * height so the rows line up.
     */
    private LinearLayout labelLayout;
    private LinearLayout valueLayout;
    private LinearLayout percentLayout;
    private TextView noteText;
    private TextView breakdownText;
    private LinearLayout container;
    /**
     * Entry shown by the last rebuild; refreshContent skips all work when the same entry comes
     * back, and adjustForContext sets it to null to force a rebuild.
     */
    private Entry lastHighlight;
    /**
     * Gap in pixels between the touch point and the marker, and between the marker and the
     * canvas's right edge; computed once from 10 dp when the class loads, using the application
     * context rather than the view's.
     */
    private static final int margin = (int) DisplayUtils.dpToPx(10.0F, AppContext.getInstance().getContext());
    private final MeasurementsResponse measurements;
    protected Callback callback;
    private ViewPortHandler viewPortHandler;
    private String dataType;
    private PeriodTimeFormatter timeAxis;
    private SimpleDateFormat dateFormat;
    private BillingCycleData billingData;
    private boolean hasBattery;
    /**
     * Both flags are true only for period code 0: matchByTime makes refreshContent look up the
     * measurement by date and enables the negative-rate notes, and isHourly is passed to
     * EnergyFormatter when choosing the unit.
     */
    private boolean matchByTime = false;
    private boolean isHourly = false;

    public EnergyTooltipView(Context context, int layoutResource, EnergySpanInfo energySpanInfo,
                             BillingCycleData billingCycleData, String chartType, boolean hasBatteryData, MeasurementsResponse dataSource) {
        super(context, layoutResource);

        this.dataType = chartType;
        this.hasBattery = hasBatteryData;
        this.measurements = dataSource;

        // bindViews must run before adjustForContext, which does nothing while noteText is null;
        // dataType is assigned above because adjustForContext reads it.
        bindViews();
        adjustForContext(context);

        Locale locale = LocaleProvider.getInstance().getDeviceLocale(AppContext.getInstance().getContext());
        // The hour part of the period 0 pattern follows the device's 12/24-hour setting, e.g.
        // "H:mm" prints 14:05 where "h:mm a" prints 2:05 PM.
        boolean use24HourFormat = android.text.format.DateFormat.is24HourFormat(getContext());

        // Period codes choose the date pattern: 0 adds the time of day, 1 and 2 show the day with
        // its weekday, 3 shows month and year, and 4 depends on the billing state. Any other code
        // leaves dateFormat null, so setTimeZone below throws a NullPointerException; callers pass
        // one of 0 to 4.
        if (energySpanInfo.getTimePeriod() == 0) {
            String timeFormat = "MMM dd, yyyy, " + (use24HourFormat ? "H:mm" : "h:mm a");
            this.dateFormat = new SimpleDateFormat(timeFormat, locale);

        } else if (energySpanInfo.getTimePeriod() == 1) {
            this.dateFormat = new SimpleDateFormat("MMM dd, yyyy, EEE", locale);

        } else if (energySpanInfo.getTimePeriod() == 2) {
            this.dateFormat = new SimpleDateFormat("MMM dd, yyyy, EEE", locale);

        } else if (energySpanInfo.getTimePeriod() == 3) {
            this.dateFormat = new SimpleDateFormat("MMM, yyyy", locale);

        } else if (energySpanInfo.getTimePeriod() == 4) {
            // A null billingCycleData, or any state other than calendarMonths in any letter case,
            // falls back to the full day pattern.
            boolean isCalendarMonths = (billingCycleData != null)
                    && ("calendarMonths"
                    .equalsIgnoreCase(billingCycleData.getBillingState()));

            if (isCalendarMonths) {
                this.dateFormat = new SimpleDateFormat("MMM, yyyy", locale);
            } else {
                this.dateFormat = new SimpleDateFormat("MMM dd, yyyy, EEE", locale);
            }
        }

        // Formatting is done in GMT, not the device zone, so the printed date and hour are those
        // of the instant in UTC.
        this.dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

        this.isHourly = energySpanInfo.getTimePeriod() == 0;
        this.matchByTime = energySpanInfo.getTimePeriod() == 0;
        this.billingData = billingCycleData;

        // Maps a highlight's x position to a Date; refreshContent uses it both for the date line
        // and, with matchByTime, to find the measurement index.
        this.timeAxis = new PeriodTimeFormatter(
                energySpanInfo.getTimePeriod(),
                energySpanInfo.getPeriodStartDate().getTimeInMillis(),
                billingCycleData,
                true
        );
    }

    /**
     * Pads a column with an empty cell so a row without a percentage still takes one row height;
     * the color has no visible effect because the text is empty.
     */
    private void addBlankValue(LinearLayout layout) {
        layout.addView(createValueView("",
                ChartLegend.getLegendBackgroundColor(dataType, ChartSeries.PRODUCTION)));
    }

    /**
     * Puts a "--" placeholder, in the series' legend color, where a value or percentage is
     * missing.
     */
    private void addDashValue(LinearLayout layout, ChartSeries series) {
        int color = ChartLegend.getLegendBackgroundColor(dataType, series);
        layout.addView(createValueView("--", color));
    }

    private void addLabel(String text) {
        labelLayout.addView(createLabelView(text));
    }

    /**
     * Label cells use a fixed grey and the regular tooltip typeface, ellipsized on one line; their
     * height equals the value cells' height so the columns align.
     */
    private TextView createLabelView(String text) {
        TextView textView = new TextView(getContext());
        textView.setTypeface(ResourcesCompat.getFont(AppContext.getInstance().getContext(), FontRes.tooltipFont));
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                getResources().getDimensionPixelSize(DimenIds.tooltipRowHeight)));
        textView.setGravity(Gravity.BOTTOM);
        textView.setText(text);
        textView.setTextColor(Color.parseColor("#A7B2CF"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimensionPixelSize(DimenIds.tooltipTextSize));
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setSingleLine();
        return textView;
    }

    /**
     * Value cells differ from labels only in taking the series color and a bold typeface.
     */
    private TextView createValueView(CharSequence text, int color) {
        TextView textView = new TextView(getContext());
        textView.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                getResources().getDimensionPixelSize(DimenIds.tooltipRowHeight)));
        textView.setGravity(Gravity.BOTTOM);
        textView.setText(text);
        textView.setTextColor(color);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimensionPixelSize(DimenIds.tooltipTextSize));
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setSingleLine();
        textView.setTypeface(ResourcesCompat.getFont(AppContext.getInstance().getContext(), FontRes.tooltipFont), Typeface.BOLD);
        return textView;
    }

    /**
     * Battery rows are the level, then charging or discharging power. percentLayout stays hidden
     * here, since refreshContent set it GONE and this method adds nothing to it.
     */
    private void fillBatteryTooltip(int measurementIndex, Highlight highlight) {
        Float batteryLevel = measurements.getValueAt(ChartSeries.BATTERY_LEVEL, measurementIndex);
        Float chargingPower = measurements.getValueAt(ChartSeries.CHARGING_POWER, measurementIndex);
        Float dischargingPower = measurements.getValueAt(ChartSeries.DISCHARGING_POWER, measurementIndex);

        addLabel(ChartSeries.BATTERY_LEVEL.getLabel());

        // Without charging data the charging label is shown
        boolean isCharging = (chargingPower != null) ? (chargingPower >= 0) : true;
        // The power label follows the sign of charging power: e.g. -1.2 selects the discharging
        // label and, below, the discharging value, while exactly 0 counts as charging.
        addLabel(isCharging ? ChartSeries.CHARGING_POWER.getLabel() : ChartSeries.DISCHARGING_POWER.getLabel());

        // A negative level is shown as "--" just like a missing one.
        if (batteryLevel == null || batteryLevel < 0) {
            addDashValue(valueLayout, ChartSeries.BATTERY_LEVEL);
        } else {
            addValueLabel(measurementIndex, highlight, ChartSeries.BATTERY_LEVEL);
        }

        // The power value needs both series present; if either is null a dash is shown under
        // whichever label was chosen above.
        if (chargingPower == null || dischargingPower == null) {
            addDashValue(valueLayout, ChartSeries.CHARGING_POWER);
        } else {
            if (chargingPower >= 0) {
                addValueLabel(measurementIndex, highlight, ChartSeries.CHARGING_POWER);
            } else {
                addValueLabel(measurementIndex, highlight, ChartSeries.DISCHARGING_POWER);
            }
        }
    }

    /**
     * Combined rows are production, consumption and self-consumption; only the third row has a
     * percentage, and the first two get blank percent cells to keep the columns aligned.
     */
    private void fillCombinedTooltip(int measurementIndex, Highlight highlight) {
        percentLayout.setVisibility(View.VISIBLE);

        Float productionValue = measurements.getValueAt(ChartSeries.PRODUCTION, measurementIndex);
        Float consumptionValue = measurements.getValueAt(ChartSeries.CONSUMPTION, measurementIndex);
        Float selfConsumptionValue = measurements.getValueAt(ChartSeries.SELF_CONSUMPTION, measurementIndex);
        boolean hasNegativeRates = measurements.hasNegativeRate(measurementIndex);

        addLabel(ChartSeries.PRODUCTION.getLabel());
        addLabel(ChartSeries.CONSUMPTION.getLabel());

        // Only the third label's text depends on this validity check; its value and percentage are
        // still read from SELF_CONSUMPTION.
        if (measurements.isMeasurementSelfConsumptionValid(measurementIndex)) {
            addLabel(ChartSeries.SELF_CONSUMPTION.getLabel());
        } else {
            addLabel(TranslationManager.getInstance().translate("API_MyEvneLio_Dashboard_Legend_Label_From_Solar_And_Battery__MAX_25"));
        }

        if (productionValue == null) {
            addDashValue(valueLayout, ChartSeries.PRODUCTION);
            addBlankValue(percentLayout);
        } else {
            addValueLabel(measurementIndex, highlight, ChartSeries.PRODUCTION);
            addBlankValue(percentLayout);
        }

        if (consumptionValue == null) {
            addDashValue(valueLayout, ChartSeries.CONSUMPTION);
            addBlankValue(percentLayout);
        } else {
            addValueLabel(measurementIndex, highlight, ChartSeries.CONSUMPTION);
            addBlankValue(percentLayout);
        }

        if (selfConsumptionValue == null) {
            addDashValue(valueLayout, ChartSeries.SELF_CONSUMPTION);
            addDashValue(percentLayout, ChartSeries.SELF_CONSUMPTION);
        } else {
            addValueLabel(measurementIndex, highlight, ChartSeries.SELF_CONSUMPTION);
            addPercentageLabel(measurementIndex, highlight, ChartSeries.SELF_CONSUMPTION);
        }

        // The negative export rate note appears only on period 0 charts and only for measurements
        // flagged by hasNegativeRate; refreshContent hides it again before every rebuild.
        if (matchByTime && hasNegativeRates) {
            noteText.setVisibility(View.VISIBLE);
            noteText.setText(TranslationManager.getInstance().translate("API_MyEvneLio_Dashboard_Merge_Graph_Tooltip_Negative_Export_Rates__MAX_80"));
        }
    }

    /**
     * Consumption rows are the total followed by its split into solar, battery and grid, each
     * split row with its own percentage.
     */
    private void fillConsumptionTooltip(int measurementIndex, Highlight highlight) {
        percentLayout.setVisibility(View.VISIBLE);

        Float consumptionValue = measurements.getValueAt(ChartSeries.CONSUMPTION, measurementIndex);
        Float selfConsumptionValue = measurements.getValueAt(ChartSeries.CONSUMPTION_FROM_SOLAR, measurementIndex);
        Float batteryConsumptionValue = measurements.getValueAt(ChartSeries.CONSUMPTION_FROM_BATTERY, measurementIndex);
        Float gridConsumptionValue = measurements.getValueAt(ChartSeries.CONSUMPTION_FROM_GRID, measurementIndex);

        // When all three parts are missing, only the total row is shown and the translated
        // breakdown note is made visible instead.
        if (selfConsumptionValue == null && batteryConsumptionValue == null && gridConsumptionValue == null) {
            breakdownText.setText(TranslationManager.getInstance().translate("API_MyEvneLio_Dashboard_Graph_Tooltip_No_Consumption_Breakdown_Data__MAX_40"));
            breakdownText.setVisibility(View.VISIBLE);

            addLabel(ChartSeries.CONSUMPTION.getLabel());

            if (consumptionValue != null) {
                addValueLabel(measurementIndex, highlight, ChartSeries.CONSUMPTION);
                addBlankValue(percentLayout);
            } else {
                addDashValue(valueLayout, ChartSeries.CONSUMPTION);
                addBlankValue(percentLayout);
            }
        } else {
            breakdownText.setVisibility(View.GONE);

            addLabel(ChartSeries.CONSUMPTION.getLabel());
            addLabel(ChartSeries.CONSUMPTION_FROM_SOLAR.getLabel());

            // The battery row appears only when the site has battery data; the value branch below
            // tests the same flag so all columns keep the same row count.
            if (hasBattery) {
                addLabel(ChartSeries.CONSUMPTION_FROM_BATTERY.getLabel());
            }

            addLabel(ChartSeries.CONSUMPTION_FROM_GRID.getLabel());

            if (consumptionValue == null) {
                addDashValue(valueLayout, ChartSeries.CONSUMPTION);
                addBlankValue(percentLayout);
            } else {
                addValueLabel(measurementIndex, highlight, ChartSeries.CONSUMPTION);
                addBlankValue(percentLayout);
            }

            if (selfConsumptionValue == null) {
                addDashValue(valueLayout, ChartSeries.CONSUMPTION_FROM_SOLAR);
                addDashValue(percentLayout, ChartSeries.CONSUMPTION_FROM_SOLAR);
            } else {
                addValueLabel(measurementIndex, highlight, ChartSeries.CONSUMPTION_FROM_SOLAR);
                addPercentageLabel(measurementIndex, highlight, ChartSeries.CONSUMPTION_FROM_SOLAR);
            }

            if (hasBattery) {
                if (batteryConsumptionValue == null) {
                    addDashValue(valueLayout, ChartSeries.CONSUMPTION_FROM_BATTERY);
                    addDashValue(percentLayout, ChartSeries.CONSUMPTION_FROM_BATTERY);
                } else {
                    addValueLabel(measurementIndex, highlight, ChartSeries.CONSUMPTION_FROM_BATTERY);
                    addPercentageLabel(measurementIndex, highlight, ChartSeries.CONSUMPTION_FROM_BATTERY);
                }
            }

            if (gridConsumptionValue == null) {
                addDashValue(valueLayout, ChartSeries.CONSUMPTION_FROM_GRID);
                addDashValue(percentLayout, ChartSeries.CONSUMPTION_FROM_GRID);
            } else {
                addValueLabel(measurementIndex, highlight, ChartSeries.CONSUMPTION_FROM_GRID);
                addPercentageLabel(measurementIndex, highlight, ChartSeries.CONSUMPTION_FROM_GRID);
            }
        }
    }

    /**
     * Export and import tooltips have a single row with a translated label; the percent column is
     * hidden, though a blank cell is still added to it.
     */
    private void fillExportTooltip(int measurementIndex, Highlight highlight) {
        percentLayout.setVisibility(View.GONE);

        Float exportValue = measurements.getValueAt(ChartSeries.EXPORT, measurementIndex);

        breakdownText.setVisibility(View.GONE);

        addLabel(TranslationManager.getInstance().translate("API_MyEvneLio_Dashboard_Graph_Tooltip_Export__MAX_20"));

        if (exportValue == null) {
            addDashValue(valueLayout, ChartSeries.EXPORT);
            addBlankValue(percentLayout);
        } else {
            addValueLabel(measurementIndex, highlight, ChartSeries.EXPORT);
            addBlankValue(percentLayout);
        }
    }

    /**
     * Same one-row layout as the export tooltip, reading the IMPORT series.
     */
    private void fillImportTooltip(int measurementIndex, Highlight highlight) {
        percentLayout.setVisibility(View.GONE);

        Float importValue = measurements.getValueAt(ChartSeries.IMPORT, measurementIndex);

        breakdownText.setVisibility(View.GONE);

        addLabel(TranslationManager.getInstance().translate("API_MyEvneLio_Dashboard_Graph_Tooltip_Import__MAX_20"));

        if (importValue == null) {
            addDashValue(valueLayout, ChartSeries.IMPORT);
            addBlankValue(percentLayout);
        } else {
            addValueLabel(measurementIndex, highlight, ChartSeries.IMPORT);
            addBlankValue(percentLayout);
        }
    }

    /**
     * Production rows mirror the consumption layout: total, then to home, to battery when
     * hasBattery, and to grid, with a no-breakdown note when all three destinations are missing.
     */
    private void fillProductionTooltip(int measurementIndex, Highlight highlight) {
        percentLayout.setVisibility(View.VISIBLE);

        Float productionValue = measurements.getValueAt(ChartSeries.PRODUCTION, measurementIndex);
        Float homeValue = measurements.getValueAt(ChartSeries.PRODUCTION_TO_HOME, measurementIndex);
        Float batteryValue = measurements.getValueAt(ChartSeries.PRODUCTION_TO_BATTERY, measurementIndex);
        Float gridValue = measurements.getValueAt(ChartSeries.PRODUCTION_TO_GRID, measurementIndex);
        boolean hasNegativeRates = measurements.hasNegativeRate(measurementIndex);

        if (homeValue == null && batteryValue == null && gridValue == null) {
            breakdownText.setText(TranslationManager.getInstance().translate("API_MyEvneLio_Dashboard_Graph_Tooltip_No_Production_Breakdown_Data__MAX_40"));
            breakdownText.setVisibility(View.VISIBLE);

            addLabel(ChartSeries.PRODUCTION.getLabel());

            if (productionValue != null) {
                addValueLabel(measurementIndex, highlight, ChartSeries.PRODUCTION);
                addBlankValue(percentLayout);
            } else {
                addDashValue(valueLayout, ChartSeries.PRODUCTION);
                addBlankValue(percentLayout);
            }
        } else {
            breakdownText.setVisibility(View.GONE);

            addLabel(ChartSeries.PRODUCTION.getLabel());
            addLabel(ChartSeries.PRODUCTION_TO_HOME.getLabel());

            if (hasBattery) {
                addLabel(ChartSeries.PRODUCTION_TO_BATTERY.getLabel());
            }

            addLabel(ChartSeries.PRODUCTION_TO_GRID.getLabel());

            if (productionValue == null) {
                addDashValue(valueLayout, ChartSeries.PRODUCTION);
                addBlankValue(percentLayout);
            } else {
                addValueLabel(measurementIndex, highlight, ChartSeries.PRODUCTION);
                addBlankValue(percentLayout);
            }

            if (homeValue == null) {
                addDashValue(valueLayout, ChartSeries.PRODUCTION_TO_HOME);
                addDashValue(percentLayout, ChartSeries.PRODUCTION_TO_HOME);
            } else {
                addValueLabel(measurementIndex, highlight, ChartSeries.PRODUCTION_TO_HOME);
                addPercentageLabel(measurementIndex, highlight, ChartSeries.PRODUCTION_TO_HOME);
            }

            if (hasBattery) {
                if (batteryValue == null) {
                    addDashValue(valueLayout, ChartSeries.PRODUCTION_TO_BATTERY);
                    addDashValue(percentLayout, ChartSeries.PRODUCTION_TO_BATTERY);
                } else {
                    addValueLabel(measurementIndex, highlight, ChartSeries.PRODUCTION_TO_BATTERY);
                    addPercentageLabel(measurementIndex, highlight, ChartSeries.PRODUCTION_TO_BATTERY);
                }
            }

            if (gridValue == null) {
                addDashValue(valueLayout, ChartSeries.PRODUCTION_TO_GRID);
                addDashValue(percentLayout, ChartSeries.PRODUCTION_TO_GRID);
            } else {
                addValueLabel(measurementIndex, highlight, ChartSeries.PRODUCTION_TO_GRID);
                addPercentageLabel(measurementIndex, highlight, ChartSeries.PRODUCTION_TO_GRID);
            }
        }

        if (matchByTime && hasNegativeRates) {
            noteText.setVisibility(View.VISIBLE);
            noteText.setText(TranslationManager.getInstance().translate("API_MyEvneLio_Dashboard_Production_Graph_Tooltip_Negative_Export_Rates__MAX_80"));
        }
    }

    /**
     * A single production row without percentages, plus the same negative-rate note as the
     * production tooltip.
     */
    private void fillProductionOnlyTooltip(int measurementIndex, Highlight highlight) {
        percentLayout.setVisibility(View.GONE);

        Float productionValue = measurements.getValueAt(ChartSeries.PRODUCTION, measurementIndex);
        boolean hasNegativeRates = measurements.hasNegativeRate(measurementIndex);

        breakdownText.setVisibility(View.GONE);

        addLabel(ChartSeries.PRODUCTION.getLabel());

        if (productionValue == null) {
            addDashValue(valueLayout, ChartSeries.PRODUCTION);
            addBlankValue(percentLayout);
        } else {
            addValueLabel(measurementIndex, highlight, ChartSeries.PRODUCTION);
            addBlankValue(percentLayout);
        }

        if (matchByTime && hasNegativeRates) {
            noteText.setVisibility(View.VISIBLE);
            noteText.setText(TranslationManager.getInstance().translate("API_MyEvneLio_Dashboard_Production_Graph_Tooltip_Negative_Export_Rates__MAX_80"));
        }
    }

    /**
     * Looks up child views in the inflated layout; the casts require each tooltip id to refer to a
     * LinearLayout or TextView as typed here.
     */
    private void bindViews() {
        container = (LinearLayout) findViewById(ViewIds.tooltipContainer);
        dateText = (TextView) findViewById(ViewIds.tooltipDate);
        labelLayout = (LinearLayout) findViewById(ViewIds.tooltipLabels);
        valueLayout = (LinearLayout) findViewById(ViewIds.tooltipValues);
        percentLayout = (LinearLayout) findViewById(ViewIds.tooltipPercentages);
        noteText = (TextView) findViewById(ViewIds.tooltipNote);
        breakdownText = (TextView) findViewById(ViewIds.tooltipBreakdownNote);
    }

    /**
     * Adds the series' integer percentage for this measurement, e.g. 42 becomes "42%", or a dash
     * when none is available. With no measurements it adds nothing.
     */
    private void addPercentageLabel(int measurementIndex, Highlight highlight, ChartSeries series) {
        if (measurements == null) {
            return;
        }

        Integer percentage = measurements.getPercentageValueAt(series, measurementIndex);

        if (percentage == null) {
            addDashValue(percentLayout, series);
        } else {
            int color = ChartLegend.getLegendBackgroundColor(dataType, series);
            TextView percentageView = createValueView(percentage + "%", color);
            percentLayout.addView(percentageView);
        }
    }

    /**
     * Formats the series value for this measurement into the value column. The Float is unboxed,
     * so callers check it for null first; a null here would throw a NullPointerException.
     */
    private void addValueLabel(int measurementIndex, Highlight highlight, ChartSeries series) {
        if (measurements == null) {
            return;
        }

        float value = measurements.getValueAt(series, measurementIndex);
        TextView valueView;
        String unit;
        String formattedValue;

        // Battery level is divided by the EnergyFormatter divisor, rounded and shown with "%" and
        // no space; charging and discharging power get the formatted number, a space and the unit
        // suffix. Any other battery series produces an empty cell.
        if ("battery".equals(dataType)) {
            float amount;

            if (ChartSeries.BATTERY_LEVEL.equals(series)) {
                amount = value / EnergyFormatter.getUnitDivisor(value, isHourly);
                formattedValue = String.valueOf(Math.round(amount));
                unit = "%";

            } else if (ChartSeries.CHARGING_POWER.equals(series) || ChartSeries.DISCHARGING_POWER.equals(series)) {
                amount = value / EnergyFormatter.getUnitDivisor(value, isHourly);
                formattedValue = DisplayUtils.formatNumber(String.valueOf(amount));
                unit = " " + EnergyFormatter.getUnitSuffix(value, isHourly);

            } else {
                unit = "";
                formattedValue = "";
            }

            int color = ChartLegend.getLegendBackgroundColor(dataType, series);
            valueView = createValueView(formattedValue + unit, color);
            valueLayout.addView(valueView);

        } else if ("consumption".equals(dataType) || "production_only".equals(dataType)
                || "production".equals(dataType) || "combined".equals(dataType)
                || "export".equals(dataType) || "import".equals(dataType)) {

            // Energy values are scaled by getUnitDivisor for the value and period granularity,
            // then shown with the matching suffix; e.g. if the divisor for 2500 were 1000, the
            // cell would read the formatted 2.5, a space and the suffix. Chart types not listed
            // here add no cell.
            float amount = value / EnergyFormatter.getUnitDivisor(value, isHourly);
            formattedValue = DisplayUtils.formatNumber(String.valueOf(amount));
            unit = " " + EnergyFormatter.getUnitSuffix(value, isHourly);
            int color = ChartLegend.getLegendBackgroundColor(dataType, series);
            valueView = createValueView(formattedValue + unit, color);
            valueLayout.addView(valueView);
        }
    }

    /**
     * Replaces the offset-based placement of MarkerView: the marker sits margin pixels right of
     * the touch point, or margin pixels left of it when it would overflow the right edge, and its
     * top is always at the top of the canvas.
     */
    @Override
    public void draw(Canvas canvas, float xCoordinate, float yCoordinate) {
        int canvasWidth = canvas.getWidth();
        float leftPosition = xCoordinate - getWidth() - margin;
        float rightPosition = xCoordinate + margin;
        float maxRightPosition = canvasWidth - getWidth() - margin;

        // Show the marker right of the touch point, or left of it near the right edge
        float xPosition = xCoordinate > maxRightPosition ? leftPosition : rightPosition;
        float yPosition = 0;

        // Clamps the left edge into the canvas. E.g. canvas 1000, marker 300, margin 30:
        // maxRightPosition is 670, so x=500 draws at 530 and x=800 at 470. With a 400 canvas and
        // x=200, the left position -130 is raised to 0.
        xPosition = Math.min(xPosition, maxRightPosition + margin);
        xPosition = Math.max(xPosition, 0);

        // The translation is undone after drawing so the chart's later drawing on the same canvas
        // is not shifted.
        canvas.translate(xPosition, -yPosition);
        draw(canvas);
        canvas.translate(-xPosition, yPosition);
    }

    /**
     * Rebuilds the tooltip for a newly highlighted entry. Nothing happens until setCallback has
     * supplied a callback, and the same entry as last time is skipped.
     */
    @Override
    public void refreshContent(Entry chartEntry, Highlight highlight) {
        if (callback == null) {
            return;
        }

        if (chartEntry.equalTo(lastHighlight)) {
            return;
        }

        // Each rebuild starts from empty columns with percentages and the note hidden; fill
        // methods show again only what they need.
        labelLayout.removeAllViews();
        valueLayout.removeAllViews();
        percentLayout.removeAllViews();
        percentLayout.setVisibility(View.GONE);
        noteText.setVisibility(View.GONE);

        lastHighlight = chartEntry;

        // The entry's x is truncated to an int and used as the measurement index unless matching
        // by time finds one.
        int measurementIndex = (int) chartEntry.getX();

        if (matchByTime) {
            // For period 0 the highlighted x is turned into a date and matched to a measurement; a
            // result of -1 means no match and falls back to the entry's x.
            Date date = timeAxis.getDateAt((int) highlight.getX());
            measurementIndex = measurements.getIndexByTime(date);

            if (measurementIndex == -1) {
                measurementIndex = (int) chartEntry.getX();
            }
        }

        // The chart type string selects the fill method; an unknown type leaves the columns empty
        // and only the date is updated.
        if (dataType.equals("combined")) {
            fillCombinedTooltip(measurementIndex, highlight);

        } else if (dataType.equals("production_only")) {
            fillProductionOnlyTooltip(measurementIndex, highlight);

        } else if (dataType.equals("production")) {
            fillProductionTooltip(measurementIndex, highlight);

        } else if (dataType.equals("consumption")) {
            fillConsumptionTooltip(measurementIndex, highlight);

        } else if (dataType.equals("battery")) {
            fillBatteryTooltip(measurementIndex, highlight);

        } else if (dataType.equals("export")) {
            fillExportTooltip(measurementIndex, highlight);

        } else if (dataType.equals("import")) {
            fillImportTooltip(measurementIndex, highlight);
        }

        // The date line comes from the highlight's x, not from the resolved measurement index.
        if (dateFormat != null) {
            Date date = timeAxis.getDateAt((int) highlight.getX());
            String formattedDate = dateFormat.format(date);
            dateText.setText(formattedDate);
        }

        // Called last so the base MarkerView measures and lays out the view after its rows
        // changed.
        super.refreshContent(chartEntry, highlight);
    }

    /**
     * Sizes the note for the current screen: its maximum width is 45% of the display width,
     * computed as screenWidth * 45 / 100, e.g. 1080 px gives 48600 and then 486 px.
     */
    public void adjustForContext(Context context) {
        if ((context == null) || (noteText == null)) return;

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(displayMetrics);

        int screenWidth = displayMetrics.widthPixels;
        int width = screenWidth * 45;
        boolean isLargeScreen = DisplayUtils.isLargeScreen(AppContext.getInstance().getContext());

        // Unless noteText's minimum width equals width * 100, the note settings are reapplied and
        // lastHighlight is cleared so the next refreshContent rebuilds instead of skipping.
        if ((width * 100) != noteText.getMinWidth()) {
            lastHighlight = null;

            // Only the production tooltip limits its note to one ellipsized line, on landscape
            // screens that DisplayUtils does not treat as large; otherwise the note may wrap to
            // any number of lines.
            if (dataType.equals("production")) {
                if ((getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                        && (!isLargeScreen)) {
                    noteText.setMaxLines(1);
                    noteText.setEllipsize(TextUtils.TruncateAt.END);
                } else {
                    noteText.setMaxLines(Integer.MAX_VALUE);
                    noteText.setEllipsize(null);
                }
            }

            noteText.setMaxWidth(width / 100);
        }

        // The same landscape, non-large test decides the note's top padding: none there, 6 dp
        // otherwise.
        if ((getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                && (!isLargeScreen)) {
            noteText.setPadding(0, 0, 0, 0);
        } else {
            int paddingTop = (int) DisplayUtils.dpToPx(6.0F, context);
            noteText.setPadding(0, paddingTop, 0, 0);
        }
    }

    @Override
    public boolean onDragEvent(DragEvent event) {
        return super.onDragEvent(event);
    }

    /**
     * refreshContent does nothing while this is null, so it must be set before highlights are
     * shown.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setViewPortHandler(ViewPortHandler viewPortHandler) {
        this.viewPortHandler = viewPortHandler;
    }

    /**
     * Declares no methods; in this class it acts only as the non-null switch that lets
     * refreshContent run.
     */
    public interface Callback {
    }
}
