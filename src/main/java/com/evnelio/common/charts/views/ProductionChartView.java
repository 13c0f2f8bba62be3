/*
 * Builds a chart view for production data, using either the "production" or the "production_only"
 * chart type. The factory passes the type choice to the constructor, attaches the communicator,
 * then calls bindChart. bindChart lets the base class bind first, then finds the chart's views,
 * sets the translated title and the period text, and shows or hides the info button. Tapping the
 * button logs a more-info analytics event and opens a sheet whose text depends on the chosen chart
 * type.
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

public class ProductionChartView extends BaseChartView {
    public ProductionChartView(Context context, boolean useProductionOnlyType) {
        super(context);
        // useProductionOnlyType true gives "production_only", false gives "production"; the info
        // handler reads this value for its analytics label and sheet text.
        chartType = useProductionOnlyType
                ? "production_only"
                : "production";
    }

    public static ProductionChartView create(Context context, EnergySpanInfo energySpanInfo,
            long chartId, String title, boolean isFullChart, int position,
            TimeZone siteTimeZone, ChartCommunicator chartCommunicator,
            boolean showDatesInPeriodLabel, boolean showInfoButton, boolean useProductionOnlyType) {

        ProductionChartView chartView = new ProductionChartView(context, useProductionOnlyType);
        // The communicator is set before binding, so it is already present while bindChart runs.
        chartView.setChartCommunicator(chartCommunicator);

        // The title parameter is passed as the tag, and position is passed into the
        // chartAdapterCount slot.
        chartView.bindChart(
                energySpanInfo,
                chartId,
                title,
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

        // The base binding runs first, and the view lookups below follow it.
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

        // The same translated title is used for both production chart types.
        titleView.setText(TranslationManager.getInstance().translate("API_MyEvneLio_Dashboard_Production_Title__MAX_20"));
        periodView.setText(formatPeriodLabel(energySpanInfo));

        if (showInfoButton) {
            infoButton.setVisibility(VISIBLE);
            infoButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This local name hides the chartType field, so the field is read through
                    // ProductionChartView.this; the local holds the label form used for analytics.
                    String chartType = BaseChartView.getChartTypeLabel(ProductionChartView.this.chartType);
                    Bundle bundle = new Bundle();
                    // The action is the full-chart screen when isFullChart is true, otherwise the
                    // dashboard.
                    bundle.putString("action", isFullChart ?
                            GraphEventNames.fullChartScreen : GraphEventNames.dashboardScreen);
                    bundle.putString("label", chartType);
                    analytics.logEvent(GraphEventNames.graphMoreInfoIconEvent, bundle);

                    // The title and body come from the raw chartType, so "production" and
                    // "production_only" can show different text.
                    TitleBodySheet.newInstance(
                            ChartLegend.getMoreInfoTitle(ProductionChartView.this.chartType),
                            ChartLegend.getMoreInfoBody(ProductionChartView.this.chartType)
                    ).showFromContext(getContext());
                }
            });
        } else {
            infoButton.setVisibility(GONE);
            // The listener is cleared along with hiding the button, so a rebind with the button
            // turned off does not keep the handler from an earlier bind.
            infoButton.setOnClickListener(null);
        }

    }
}
