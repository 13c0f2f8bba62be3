/*
 * Holds the open site and the chart types in one process-wide singleton and turns an
 * EnergySpanInfo into a single blocking Retrofit call to the monitoring site API. Both fetch
 * methods go through request, which picks the billing or the period endpoint, runs the call and
 * stamps the span's dates onto the response. Every failure comes back as null and reaches the
 * callback as onFailed, with no reason given. setSite must be called first, because without a site
 * no request is sent. fetchBalance reduces the response to four peak values, each clamped at zero.
 */
package repository;

import android.util.Log;

import com.evnelio.common.models.BillingCycleData;
import com.evnelio.common.models.EnergySpanInfo;
import com.evnelio.common.models.SolarField;
import com.evnelio.common.models.response.MeasurementsResponse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import api2.MonitoringApiClient;
import data.DataObject;
import retrofit2.Call;
import retrofit2.Response;

/**
 * Fetches the open site's chart data from the monitoring service. The fetches block, so callers
 * run them off the main thread; the callbacks answer on the calling thread.
 */
public class ChartsRepository {

    public interface MeasurementsCallback {
        void onSuccess(DataObject dataObject);

        void onFailed();
    }

    public interface BalanceCallback {
        void onSuccess(float value1, float value2, float value3, float value4);

        void onFailed();
    }

    /**
     * Parallel to UNITS: index i asks for period PERIODS[i] at resolution UNITS[i], so index 1
     * asks for a WEEK in DAY units. request clamps the span's time period into 0..3 before it
     * reads either array.
     */
    private static final String[] PERIODS = {"DAY", "WEEK", "MONTH", "YEAR"};
    private static final String[] UNITS = {"QUARTER_OF_AN_HOUR", "DAY", "DAY", "MONTH"};

    /**
     * Created lazily by getInstance and never replaced, so site and chartsTypes are shared by
     * every caller in the process.
     */
    private static ChartsRepository instance;

    private SolarField site;
    private List<String> chartsTypes = new ArrayList<>();

    public static synchronized ChartsRepository getInstance() {
        if (instance == null) {
            instance = new ChartsRepository();
        }
        return instance;
    }

    public SolarField getSite() {
        return site;
    }

    public void setSite(SolarField site) {
        this.site = site;
    }

    public void setChartsTypes(List<String> chartsTypes) {
        // Keeps the caller's own list rather than a copy, so later changes to that list show
        // through here. Null becomes an empty list, so hasCombinedChart never meets null.
        this.chartsTypes = chartsTypes != null ? chartsTypes : new ArrayList<>();
    }

    public boolean hasCombinedChart() {
        // The match is exact and case-sensitive: "Combined" does not count.
        return chartsTypes.contains("combined");
    }

    /**
     * The measurements of one page's period: a day in quarter hours, a week or month in days, a
     * year in months, a billing chunk in the billing cycle's own terms.
     */
    public void fetchMeasurements(EnergySpanInfo span, BillingCycleData billingCycleData, int pagerCount, int pagerPosition, MeasurementsCallback callback) {
        // Blocks until the response arrives; the callback then runs on this same thread.
        MeasurementsResponse measurements = request(span, billingCycleData);
        if (measurements == null) {
            callback.onFailed();
        } else {
            callback.onSuccess(measurements);
        }
    }

    /**
     * The day's highest production, consumption, export and import, for the line charts' peak
     * line, for the span's day; isYesterday only names that day for the label.
     */
    public void fetchBalance(boolean isYesterday, EnergySpanInfo span, TimeZone timeZone, BalanceCallback callback) {
        MeasurementsResponse measurements = request(span, null);
        if (measurements == null || measurements.getMeasurements() == null) {
            callback.onFailed();
            return;
        }
        MeasurementsResponse.ChartsMeasurements list = measurements.getMeasurements();
        // Negative peaks are clamped to 0: a maximum export of -3.5 reaches the callback as 0.
        callback.onSuccess(Math.max(0, list.getMaxProductionValue()), Math.max(0, list.getMaxConsumptionValue()),
                Math.max(0, list.getMaxExportValue()), Math.max(0, list.getMaxImportValue()));
    }

    private MeasurementsResponse request(EnergySpanInfo span, BillingCycleData billingCycleData) {
        // With no site, no call is made, and both fetches report onFailed.
        if (site == null) {
            return null;
        }
        // A new formatter is built for each request, so no formatter is shared between concurrent
        // fetches. It uses the period end's own zone, so the date is that calendar day in that
        // zone even when the device runs in another zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setTimeZone(span.getPeriodEndDate().getTimeZone());
        String endDate = format.format(span.getPeriodEndDate().getTime());
        int period = span.getTimePeriod();
        Call<MeasurementsResponse> call;
        // Billing chunks go to their own endpoint with both a start and an end date. A billing
        // period without billingCycleData falls through to the clamped period lookup.
        if (period == EnergySpanInfo.TIME_PERIOD_BILLING && billingCycleData != null) {
            call = MonitoringApiClient.getInstance().getSiteApi().getBillingMeasurements(site.getSiteId(),
                    billingCycleData.getBillingState(), billingCycleData.getChunkSize(),
                    format.format(span.getPeriodStartDate().getTime()), endDate, "DAY");
        } else {
            // Out-of-range periods are clamped: 7 gives index 3 (YEAR in MONTH units), and -1
            // gives index 0 (DAY in QUARTER_OF_AN_HOUR units).
            int index = Math.max(0, Math.min(period, PERIODS.length - 1));
            call = MonitoringApiClient.getInstance().getSiteApi().getMeasurementsWithTimeout(site.getSiteId(), UNITS[index], PERIODS[index], endDate);
        }
        try {
            // A synchronous Retrofit call that blocks the current thread until the server answers.
            Response<MeasurementsResponse> response = call.execute();
            MeasurementsResponse body = response.body();
            // A non-2xx status or an empty body counts as failure, the same as an exception, so
            // callers only ever see null.
            if (!response.isSuccessful() || body == null) {
                return null;
            }
            // The response gets GregorianCalendar copies of the span's start and end, at the same
            // instant and zone, not the span's own Calendar objects.
            body.updateDatesData(toGregorian(span.getPeriodStartDate()), toGregorian(span.getPeriodEndDate()), period);
            return body;
        } catch (Exception e) {
            Log.e("ChartsRepository", "measurements failed", e);
            return null;
        }
    }

    private static GregorianCalendar toGregorian(Calendar calendar) {
        // Keeping the source's zone makes the copy's day and hour read the same as the original's.
        GregorianCalendar gregorian = new GregorianCalendar(calendar.getTimeZone());
        gregorian.setTimeInMillis(calendar.getTimeInMillis());
        return gregorian;
    }
}
