package com.evnelio.apps.activator.Activity;

import static com.evnelio.apps.activator.Activity.LoginJobsTest.await;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evnelio.common.charts.activities.ChartsActivity;
import com.evnelio.common.charts.controllers.MultiChartsView;
import com.evnelio.common.charts.views.EnergyBalanceChartView;
import com.evnelio.common.charts.views.BaseChartView;
import com.evnelio.common.charts.views.ProductionChartView;
import com.evnelio.common.models.EnergySpanInfo;
import com.evnelio.common.models.SolarField;
import com.evnelio.common.ui.activities.LoginActivity;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import app.activation.ViewIds;
import app.dashboard.charts.ChartsFragment;
import app.energy.ChartSeries;
import app.linechart.LineChart;
import gateway.GatewayStandIn;
import localization.TranslationManager;

/**
 * The energy charts of a site against the monitoring stand-in: a day's production and
 * consumption, the previous day, the export/import balance, a fetch that fails.
 */
@RunWith(RobolectricTestRunner.class)
public class ChartsJobsTest {

    private static final long SITE = 7L;
    /**
     * Milliseconds in a day.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    private GatewayStandIn gateway;
    private Application app;
    private TimeZone zone;
    private String today;
    private String yesterday;

    @Before
    public void startGateway() throws Exception {
        zone = TimeZone.getDefault();
        // The default zone applies to the whole JVM, so the old one is kept in zone and restored
        // in teardown.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        gateway = new GatewayStandIn().addUser("installer@example.com", "secret", "en_US").start();
        app = LoginJobsTest.pointAppAt(gateway);
        app.getSharedPreferences(LoginActivity.class.getName(), 0).edit()
                .putString("services_server_url", "https://" + GatewayStandIn.HOST + "/services/").commit();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        today = format.format(new Date());
        // In UTC there is no daylight saving, so now minus 24 h always falls on the previous date.
        yesterday = format.format(new Date(System.currentTimeMillis() - DAY));
    }

    @After
    public void stopGateway() {
        gateway.stop();
        TimeZone.setDefault(zone);
    }

    /**
     * Signed in, the charts of the stand-in's site for yesterday and today, of the given types.
     */
    private ChartsActivity openCharts(String... types) throws Exception {
        LoginJobsTest.signIn(app, "installer@example.com", "secret");
        SolarField site = new SolarField();
        site.setSiteId(SITE);
        site.setName("Harbour Street");
        site.setTimeZone("UTC");
        // Integer division drops the part of the day that has passed, giving today's UTC midnight;
        // the span then runs from the previous midnight until now.
        long midnight = System.currentTimeMillis() / DAY * DAY;
        Intent intent = new Intent(app, ChartsActivity.class)
                .putExtra("solar_field", site)
                .putExtra("com.evnelio.evnelio.ui.ARG_ENERGY_SPAN_INFO", new EnergySpanInfo(EnergySpanInfo.TIME_PERIOD_DAY, midnight - DAY, System.currentTimeMillis()))
                .putStringArrayListExtra("charts_type", new ArrayList<>(Arrays.asList(types)))
                .putExtra("has_export_import", true);
        return Robolectric.buildActivity(ChartsActivity.class, intent).setup().get();
    }

    /**
     * The first view of the class on the page the pager shows.
     */
    private static <T extends View> T shown(ChartsActivity charts, Class<T> type) {
        ChartsFragment page = ((MultiChartsView) charts.findViewById(ViewIds.multiChartsView)).getCurrentChartFragment();
        // Returns null while the pager has no page or the page has no view yet, so await
        // conditions can keep polling.
        return page == null || page.getView() == null ? null : find(page.getView(), type);
    }

    /**
     * Pre-order depth-first search that checks the view itself first and returns the first match
     * or null.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String subtitle(BaseChartView chart) {
        return ((TextView) chart.findViewById(ViewIds.chart_subtitle)).getText().toString();
    }

    /**
     * The value the production line shows at a quarter hour.
     */
    private static float production(BaseChartView chart, int quarter) {
        LineChart line = chart.getLineChartController().getChartView();
        for (int i = 0; i < line.getData().getDataSetCount(); i++) {
            ILineDataSet set = line.getData().getDataSetByIndex(i);
            if ("PRODUCTION".equals(set.getLabel())) {
                // X values are quarter hours of the day: 12:00 is 48 and 09:00 is 36.
                Entry entry = set.getEntryForXValue(quarter, 0f);
                return entry.getY();
            }
        }
        // Reached only when no data set is labelled PRODUCTION.
        throw new AssertionError("no production line");
    }

    @Test
    public void theDaysProductionShowsAndThePreviousDayFollows() throws Exception {
        // Each record gives a time, production Wh and consumption Wh.
        gateway.monitoring().addSite(SITE)
                .record(today + " 12:00", 2000, 500)
                .record(today + " 12:15", 1000, 500)
                .record(yesterday + " 09:00", 400, 100);
        ChartsActivity charts = openCharts("production", "consumption");

        await(() -> shown(charts, ProductionChartView.class) != null
                && subtitle(shown(charts, ProductionChartView.class)).length() > 0);
        ProductionChartView day = shown(charts, ProductionChartView.class);
        // 2000 + 1000 Wh shows as "3 kWh"; yesterday's record is not counted in today's total.
        assertEquals("3 kWh", subtitle(day));
        assertEquals(2000f, production(day, 48), 0.01f);

        charts.findViewById(ViewIds.prev_button).performClick();
        // Compares by identity, waiting for a different chart view after paging back.
        await(() -> shown(charts, ProductionChartView.class) != day
                && subtitle(shown(charts, ProductionChartView.class)).length() > 0);
        ProductionChartView previous = shown(charts, ProductionChartView.class);
        // Totals under 1 kWh are shown in Wh.
        assertEquals("400 Wh", subtitle(previous));
        assertEquals(400f, production(previous, 36), 0.01f);
    }

    /**
     * The week's tab totals the days of the week; the billing tab, with no billing cycle given,
     * keeps the week.
     */
    @Test
    public void theWeekTabTotalsTheWeek() throws Exception {
        gateway.monitoring().addSite(SITE)
                .record(today + " 12:00", 3000, 500)
                .record(yesterday + " 09:00", 400, 100);
        ChartsActivity charts = openCharts("production", "consumption");
        await(() -> shown(charts, ProductionChartView.class) != null);
        MultiChartsView view = charts.findViewById(ViewIds.multiChartsView);

        // The tab index is the same as the period constant.
        view.getmTimeIntervalTabs().getTabAt(EnergySpanInfo.TIME_PERIOD_WEEK).select();
        // The week totals 3000 + 400 Wh, shown as "3.4 kWh".
        await(() -> shown(charts, ProductionChartView.class) != null
                && "3.4 kWh".equals(subtitle(shown(charts, ProductionChartView.class))));
        assertEquals("3.4 kWh", subtitle(shown(charts, ProductionChartView.class)));

        view.getmTimeIntervalTabs().getTabAt(EnergySpanInfo.TIME_PERIOD_BILLING).select();
        // With no billing cycle given, the period stays on week after the billing tab is selected.
        assertEquals(EnergySpanInfo.TIME_PERIOD_WEEK, view.getController().getEnergySpanInfo().getTimePeriod());
    }

    @Test
    public void theBalanceTotalsTheDaysSelfConsumption() throws Exception {
        // 3000 Wh produced, 1300 Wh consumed, 1000 Wh of it from the site's own production.
        gateway.monitoring().addSite(SITE)
                .record(today + " 11:00", 2000, 500)
                .record(today + " 11:15", 1000, 500)
                .record(today + " 20:00", 0, 300);
        ChartsActivity charts = openCharts("production_consumption_energy_balance");

        await(() -> shown(charts, EnergyBalanceChartView.class) != null && summary(charts).length() > 0);
        // 1000 Wh shows as 1 kWh, and 1000 / 1300 consumed is 76.9%, shown as 77%.
        assertEquals(ChartSeries.SELF_CONSUMPTION.getLabel() + " 1 kWh (77%)", summary(charts));
    }

    private static String summary(ChartsActivity charts) {
        return ((TextView) shown(charts, EnergyBalanceChartView.class).findViewById(ViewIds.charts_summary_text)).getText().toString();
    }

    /**
     * The texts the view draws.
     */
    private static String drawn(View view) {
        StringBuilder texts = new StringBuilder();
        // A 320x200 bitmap gives the view a surface to draw on. Only the drawText(String, x, y,
        // Paint) overload is captured, one line per call.
        view.draw(new Canvas(Bitmap.createBitmap(320, 200, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.append(text).append('\n');
            }
        });
        return texts.toString();
    }

    @Test
    public void aFailedFetchShowsTheAppsNoDataMessage() throws Exception {
        gateway.monitoring().addSite(SITE).record(today + " 12:00", 2000, 500);
        // The site exists with data, but fetches are refused, so the chart has to fall back to its
        // message.
        gateway.monitoring().refuse(true);
        ChartsActivity charts = openCharts("production", "consumption");

        // The expected text comes from TranslationManager, so it matches whichever translations
        // are loaded.
        String message = TranslationManager.getInstance().translate("API_Charts_No_Data");
        await(() -> shown(charts, ProductionChartView.class) != null
                && drawn(shown(charts, ProductionChartView.class).getLineChartController().getChartView()).contains(message));
        // The message must be the only text drawn, with no axis labels beside it.
        assertEquals(message + "\n", drawn(shown(charts, ProductionChartView.class).getLineChartController().getChartView()));
    }
}
