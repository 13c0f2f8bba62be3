/*
 * Export card: it binds through the base class, then sets a translated title and the period label.
 * When comparison is enabled, the info button logs an analytics event and opens a more-info sheet
 * for exports.
 */
package com.evnelio.common.charts.views;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;

import com.evnelio.common.models.EnergySpanInfo;
import com.evnelio.common.utils.GraphEventNames;

import java.util.TimeZone;

import app.activation.ViewIds;
import app.charts.ChartLegend;
import communicator.ChartCommunicator;
import activator.dialogs.TitleBodySheet;
import localization.TranslationManager;

public class ExportChartView extends BaseChartView {

    public ExportChartView(Context context) {
        super(context);
        // Under the "export" type the base class uses the summary's export figure as the subtitle
        // total.
        this.chartType = "export";
    }

    /**
     * The factory fixes the call order: the communicator first, then bindChart, which builds the
     * controllers that use it.
     */
    public static ExportChartView create(Context context, EnergySpanInfo energySpanInfo, long timestamp,
                                         String inverterSNMAC, boolean compact, final int pagerPosition,
                                         TimeZone timeZone, ChartCommunicator chartCommunicator, boolean showTotals, boolean showComparison){

        ExportChartView exportChartView = new ExportChartView(context);
        exportChartView.setChartCommunicator(chartCommunicator);
        exportChartView.bindChart(energySpanInfo, timestamp, inverterSNMAC, compact, pagerPosition, timeZone, showTotals, showComparison);
        return exportChartView;
    }

    @Override
    public void bindChart(EnergySpanInfo energySpanInfo, long timestamp, String inverterSNMAC,
                          boolean compact, final int pagerPosition, TimeZone timeZone, boolean showTotals, boolean showComparison) {
        // The base bind has to finish first; the following lookups fill the protected view fields
        // it leaves unset.
        super.bindChart(energySpanInfo, timestamp, inverterSNMAC, compact, pagerPosition, timeZone, showTotals, showComparison);

        this.titleView = (TextView) findViewById(ViewIds.chart_title);
        this.subtitleView = (TextView) findViewById(ViewIds.chart_title_value);
        this.infoButton = (AppCompatImageButton) findViewById(ViewIds.chart_info_button);
        this.periodView = (TextView) findViewById(ViewIds.chart_period);

        this.titleView.setText(TranslationManager.getInstance().translate("API_MyEvneLio_Dashboard_Export_Title__MAX_20"));
        this.periodView.setText(formatPeriodLabel(energySpanInfo));
        // The info button appears only with comparison enabled; the else branch hides it and
        // removes any earlier listener.
        if (showComparison) {
            this.infoButton.setVisibility(VISIBLE);
            this.infoButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // For this view the label is "Export".
                    String label = BaseChartView.getChartTypeLabel(chartType);
                    Bundle params = new Bundle();
                    // compact here is the bindChart argument captured by the listener, choosing
                    // between the full-chart and dashboard screen names.
                    params.putString("action", compact ? GraphEventNames.fullChartScreen : GraphEventNames.dashboardScreen);
                    params.putString("label", label);
                    analytics.logEvent(GraphEventNames.graphMoreInfoIconEvent, params);

                    // Shows the export-specific title and body sheet from this view's context.
                    TitleBodySheet
                            .newInstance(ChartLegend.getMoreInfoTitle(chartType), ChartLegend.getMoreInfoBody(chartType))
                            .showFromContext(getContext());
                }
            });
        } else {
            this.infoButton.setVisibility(GONE);
            this.infoButton.setOnClickListener(null);
        }
    }

}
