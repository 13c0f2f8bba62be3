/*
 * Storage card: it binds through the base class, then sets a translated title and the period label
 * and hides the subtitle and the info button.
 */
package com.evnelio.common.charts.views;

import android.content.Context;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;

import com.evnelio.common.models.EnergySpanInfo;

import java.util.TimeZone;

import app.activation.ViewIds;
import communicator.ChartCommunicator;
import localization.TranslationManager;

public class BatteryChartView extends BaseChartView {

    public BatteryChartView(Context context) {
        super(context);
        // Gives the base class the "battery" type, which enables the battery-only no-data handling
        // in updateData.
        this.chartType = "battery";
    }

    /**
     * The communicator is set before bindChart so the controllers built during binding receive it.
     */
    public static BatteryChartView create(Context context, EnergySpanInfo energySpanInfo, long timestamp,
                                          String inverterSNMAC, boolean compact, final int pagerPosition,
                                          TimeZone timeZone, ChartCommunicator chartCommunicator, boolean showTotals, boolean showComparison){

        BatteryChartView batteryChartView = new BatteryChartView(context);
        batteryChartView.setChartCommunicator(chartCommunicator);
        batteryChartView.bindChart(energySpanInfo, timestamp, inverterSNMAC, compact, pagerPosition, timeZone, showTotals, showComparison);
        return batteryChartView;
    }

    @Override
    public void bindChart(EnergySpanInfo energySpanInfo, long timestamp, String inverterSNMAC,
                          boolean compact, final int pagerPosition, TimeZone timeZone, boolean showTotals, boolean showComparison) {
        // Subviews are looked up only after the base bind, so they are null while the base class
        // runs.
        super.bindChart(energySpanInfo, timestamp, inverterSNMAC, compact, pagerPosition, timeZone, showTotals, showComparison);
        this.titleView = (TextView) findViewById(ViewIds.chart_title);
        this.subtitleView = (TextView) findViewById(ViewIds.chart_title_value);
        this.infoButton = (AppCompatImageButton) findViewById(ViewIds.chart_info_button);
        this.periodView = (TextView) findViewById(ViewIds.chart_period);
        this.titleView.setText(TranslationManager.getInstance().translate("API_MyEvneLio_Dashboard_Storage_Title__MAX_20"));
        // Starts hidden; setting a total later would show it, but the battery type never produces
        // a total.
        this.subtitleView.setVisibility(GONE);
        this.periodView.setText(formatPeriodLabel(energySpanInfo));

        // The storage card never offers the more-info sheet, whatever showComparison is.
        this.infoButton.setVisibility(GONE);
        this.infoButton.setOnClickListener(null);
    }

}
