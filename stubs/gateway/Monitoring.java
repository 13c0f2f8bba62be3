/*
 * Part of the gateway stand-in: the monitoring service's site dashboard data, for tests
 * (services/m/so/dashboard/site/{siteId}/...), which the app's energy charts fetch. It holds sites
 * and the readings recorded for them, one per quarter hour in Wh, and answers each request by
 * adding the readings up into one entry per step of the period (every step is listed; a step
 * without readings carries nulls) and a summary of the whole period. Export, import and
 * self-consumption are worked out per reading, as the meter sees them. Times are the site's wall
 * clock, written as the app reads them: "yyyy-MM-dd'T'HH:mm:ss", taken as GMT, as its periods are.
 * The sites have no battery, so the battery fields stay null.
 */
package gateway;

import com.google.gson.JsonObject;
import com.google.gson.JsonArray;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public class Monitoring {

    private static final DateTimeFormatter READING = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    public static final class Site {
        /** Production and consumption in Wh by the reading's time. */
        private final TreeMap<LocalDateTime, float[]> readings = new TreeMap<>();

        /**
         * The energy produced and consumed in the quarter hour starting at time ("yyyy-MM-dd
         * HH:mm", the site's wall clock), in Wh; a second reading at the same time replaces it.
         */
        public synchronized Site record(String time, float production, float consumption) {
            readings.put(LocalDateTime.parse(time, READING), new float[]{production, consumption});
            return this;
        }

        /** The readings from start (inclusive) to end (exclusive), summed: see {@link Monitoring#totals}. */
        private synchronized JsonObject sum(LocalDateTime start, LocalDateTime end) {
            double[] totals = new double[4];
            int count = 0;
            for (float[] reading : readings.subMap(start, end).values()) {
                totals[0] += reading[0];
                totals[1] += reading[1];
                totals[2] += Math.max(0, reading[0] - reading[1]);
                totals[3] += Math.max(0, reading[1] - reading[0]);
                count++;
            }
            return totals(count == 0 ? null : totals);
        }
    }

    private final Map<Long, Site> sites = new ConcurrentHashMap<>();
    private volatile boolean refused;

    /** A site the service knows, without readings; an existing one is kept. */
    public Site addSite(long siteId) {
        return sites.computeIfAbsent(siteId, id -> new Site());
    }

    /** While refused, every call answers HTTP 500. */
    public Monitoring refuse(boolean refused) {
        this.refused = refused;
        return this;
    }

    /** A call of the service; path is what follows so/dashboard/site/. */
    void handle(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
        Object[] answer = answer(path, query);
        byte[] bytes = ((String) answer[1]).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders((Integer) answer[0], bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The status and JSON body that answer a call. */
    private Object[] answer(String path, Map<String, String> query) {
        if (refused) {
            return new Object[]{500, "{\"error\":\"Monitoring service unavailable\"}"};
        }
        String[] parts = path.split("/");
        Site site = parts.length == 2 && parts[0].matches("\\d{1,18}") ? sites.get(Long.parseLong(parts[0])) : null;
        if (site == null) {
            return new Object[]{404, "{\"error\":\"No such site\"}"};
        }
        if (parts[1].equals("dataAvailability")) {
            return new Object[]{200, "{}"};
        } else if (!parts[1].equals("measurements") && !parts[1].equals("billingMeasurements")) {
            return new Object[]{404, "{\"error\":\"Not found\"}"};
        }
        try {
            LocalDate end = LocalDate.parse(String.valueOf(query.get("end-date")));
            LocalDate start;
            if (parts[1].equals("billingMeasurements")) {
                start = LocalDate.parse(String.valueOf(query.get("startDate")));
            } else {
                switch (String.valueOf(query.get("period"))) {
                    case "DAY": start = end; break;
                    case "WEEK": start = end.minusDays(6); break;
                    case "MONTH": start = end.withDayOfMonth(1); end = end.withDayOfMonth(end.lengthOfMonth()); break;
                    case "YEAR": start = end.withDayOfYear(1); end = end.withDayOfYear(end.lengthOfYear()); break;
                    default: return new Object[]{400, "{\"error\":\"Unknown period\"}"};
                }
            }
            String unit = String.valueOf(query.get("measurement-unit"));
            if (!unit.matches("QUARTER_OF_AN_HOUR|DAY|MONTH") || end.isBefore(start)) {
                return new Object[]{400, "{\"error\":\"Bad measurement unit or dates\"}"};
            }
            return new Object[]{200, measurements(site, start.atStartOfDay(), end.plusDays(1).atStartOfDay(), unit).toString()};
        } catch (DateTimeParseException e) {
            return new Object[]{400, "{\"error\":\"Bad date\"}"};
        }
    }

    /** The period from start to end (exclusive) in steps of the unit, and its summary. */
    private static JsonObject measurements(Site site, LocalDateTime start, LocalDateTime end, String unit) {
        JsonArray list = new JsonArray();
        for (LocalDateTime step = stepOf(start, unit); step.isBefore(end); step = next(step, unit)) {
            LocalDateTime from = step.isBefore(start) ? start : step;
            LocalDateTime to = next(step, unit).isAfter(end) ? end : next(step, unit);
            JsonObject entry = new JsonObject();
            entry.addProperty("measurementTime", TIME.format(step));
            site.sum(from, to).entrySet().forEach(field -> entry.add(field.getKey(), field.getValue()));
            entry.add("batteryLevel", null);
            entry.add("chargingPower", null);
            list.add(entry);
        }
        JsonObject summary = site.sum(start, end);
        summary.addProperty("measurementUnit", "Wh");
        JsonObject measurements = new JsonObject();
        measurements.addProperty("measurementUnit", "Wh");
        measurements.add("measurementsList", list);
        JsonObject response = new JsonObject();
        response.add("summary", summary);
        response.add("measurements", measurements);
        return response;
    }

    /** The start of the step of the unit that holds time. */
    private static LocalDateTime stepOf(LocalDateTime time, String unit) {
        switch (unit) {
            case "QUARTER_OF_AN_HOUR": return time.withMinute(time.getMinute() / 15 * 15).withSecond(0).withNano(0);
            case "DAY": return time.toLocalDate().atStartOfDay();
            default: return time.toLocalDate().withDayOfMonth(1).atStartOfDay();
        }
    }

    private static LocalDateTime next(LocalDateTime step, String unit) {
        switch (unit) {
            case "QUARTER_OF_AN_HOUR": return step.plusMinutes(15);
            case "DAY": return step.plusDays(1);
            default: return step.plusMonths(1);
        }
    }

    /**
     * Production, consumption, export and import (Wh) as the fields of an entry or summary, with
     * production split into home and grid and consumption into solar and grid; all null for no
     * readings.
     */
    private static JsonObject totals(double[] totals) {
        JsonObject fields = new JsonObject();
        String[] names = {"production", "consumption", "export", "import"};
        for (int i = 0; i < names.length; i++) {
            fields.addProperty(names[i], totals == null ? null : (Number) (float) totals[i]);
        }
        if (totals == null) {
            fields.add("productionSummary", null);
            fields.add("consumptionSummary", null);
            return fields;
        }
        double self = totals[0] - totals[2];
        JsonObject production = new JsonObject();
        share(production, "productionToHome", self, totals[0]);
        share(production, "productionToGrid", totals[2], totals[0]);
        JsonObject consumption = new JsonObject();
        share(consumption, "consumptionFromSolar", self, totals[1]);
        share(consumption, "consumptionFromGrid", totals[3], totals[1]);
        share(consumption, "selfConsumption", self, totals[1]);
        fields.add("productionSummary", production);
        fields.add("consumptionSummary", consumption);
        return fields;
    }

    /** A part of a whole, and its percentage of it (null for a whole of 0). */
    private static void share(JsonObject object, String name, double part, double whole) {
        object.addProperty(name, (float) part);
        object.addProperty(name + "Percentage", whole == 0 ? null : (Number) (int) Math.round(100 * part / whole));
    }
}
