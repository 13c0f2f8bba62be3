/*
 * Builds a chart view for the "import" chart type. The static factory constructs the view,
 * attaches the communicator and then calls bindChart. bindChart lets the base class bind the data
 * first, then finds the title, subtitle, info-button and period views, fills in the title and the
 * period text, and sets up the optional info button. Tapping that button logs an analytics event
 * and opens a title/body sheet for this chart type.
 */
package com.evnelio.common.charts.views;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;

import com.evnelio.common.models.EnergySpanInfo;
import com.evnelio.common.utils.GraphEventNames;

import activator.dialogs.TitleBodySheet;
import app.charts.ChartLegend;
import localization.TranslationManager;
import app.activation.ViewIds;
import communicator.ChartCommunicator;

import java.util.TimeZone;

public class ImportChartView extends BaseChartView {
    public ImportChartView(Context context) {
        super(context);
        // The info-button handler reads this field later to choose both the analytics label and
        // the sheet's title and body.
        chartType = "import";
    }

    public static ImportChartView create(Context context, EnergySpanInfo energySpanInfo,
            long chartAdapterID, String tag, boolean isFullChart, int position,
            TimeZone siteTimeZone, ChartCommunicator chartCommunicator,
            boolean showDatesInPeriodLabel, boolean showInfoButton) {

        ImportChartView chartView = new ImportChartView(context);
        // The communicator is attached before bindChart runs, so it is already in place during
        // binding.
        chartView.setChartCommunicator(chartCommunicator);

        // The position argument goes into the chartAdapterCount slot of bindChart.
        chartView.bindChart(
                energySpanInfo,
                chartAdapterID,
                tag,
                isFullChart,
                position,
                siteTimeZone,
                showDatesInPeriodLabel,
                showInfoButton
        );

        return chartView;
    }



    @Override
    public void bindChart(EnergySpanInfo energySpanInfo, long chartAdapterID, String tag,
            boolean isFullChart, int chartAdapterCount, TimeZone siteTimeZone,
            boolean showDatesInPeriodLabel, boolean showInfoButton) {

        // The base binding runs first, and the view lookups below come after it.
        super.bindChart(
                energySpanInfo,
                chartAdapterID,
                tag,
                isFullChart,
                chartAdapterCount,
                siteTimeZone,
                showDatesInPeriodLabel,
                showInfoButton
        );

        titleView = (TextView) findViewById(ViewIds.chart_title);
        subtitleView = (TextView) findViewById(ViewIds.chart_subtitle);
        infoButton = (AppCompatImageButton) findViewById(ViewIds.chart_info_button);
        periodView = (TextView) findViewById(ViewIds.chart_period_label);

        // The title is always this one translated key, whatever the energy span is.
        titleView.setText(TranslationManager.getInstance().translate("API_MyEvneLio_Dashboard_Import_Title__MAX_20"));
        periodView.setText(formatPeriodLabel(energySpanInfo));

        if (showInfoButton) {
            infoButton.setVisibility(VISIBLE);
            infoButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This local chartType hides the field, so the field is reached through
                    // ImportChartView.this; the local holds the display label made from it.
                    String chartType = BaseChartView.getChartTypeLabel(ImportChartView.this.chartType);
                    Bundle bundle = new Bundle();
                    // The action records where the tap happened: the full-chart screen when
                    // isFullChart is true, otherwise the dashboard.
                    bundle.putString("action", isFullChart ?
                            GraphEventNames.fullChartScreen : GraphEventNames.dashboardScreen);
                    bundle.putString("label", chartType);
                    analytics.logEvent(GraphEventNames.graphMoreInfoIconEvent, bundle);

                    // The sheet text is looked up by the raw chartType, not by the label sent to
                    // analytics.
                    TitleBodySheet.newInstance(
                            ChartLegend.getMoreInfoTitle(ImportChartView.this.chartType),
                            ChartLegend.getMoreInfoBody(ImportChartView.this.chartType)
                    ).showFromContext(getContext());
                }
            });
        } else {
            infoButton.setVisibility(GONE);
            // bindChart is public and can run again on the same view, so the listener is cleared
            // as well as hidden; a listener from an earlier bind would otherwise stay attached.
            infoButton.setOnClickListener(null);
        }

    }
}
