/*
 * Part of the gateway stand-in: the virtual-charger service (services/m/virtual-charger/). It
 * holds the chargers, the battery each has connected and its state, the charge sessions, the
 * battery-removal flow and the pictures uploaded to the addresses it hands out (PUT, without the
 * session, as a pre-signed address is used). Users the service is enabled for see the feature; the
 * others are refused.
 */
package gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class VirtualChargers {

    private static final class Charger {
        final String serial;
        final String name;
        String battery;
        String batteryStatus = "ready_for_session";
        String flow = "no_active_flow";
        String lastSessionId = "";
        Instant sessionStart;
        String imageUuid;
        final List<JsonObject> sessions = new ArrayList<>();

        Charger(String serial, String name, String battery) {
            this.serial = serial;
            this.name = name;
            this.battery = battery;
        }
    }

    private final Map<String, Charger> chargers = new LinkedHashMap<>();
    private final Set<String> users = ConcurrentHashMap.newKeySet();
    private final Map<String, byte[]> pictures = new ConcurrentHashMap<>();

    /**
     * The service is enabled for this user.
     */
    public synchronized VirtualChargers allowUser(String email) {
        users.add(email.toLowerCase());
        return this;
    }

    /**
     * The service is no longer enabled for this user; a phone keeps what it was told last.
     */
    public synchronized VirtualChargers denyUser(String email) {
        users.remove(email.toLowerCase());
        return this;
    }

    /**
     * A charger with a battery connected (null for none) that has charged once and waits for the
     * battery to be removed.
     */
    public synchronized VirtualChargers addChargerAfterSession(String serial, String name, String battery) {
        Charger charger = new Charger(serial, name, battery);
        charger.sessionStart = Instant.now().minus(2, ChronoUnit.HOURS);
        endSession(charger, "completed");
        chargers.put(serial, charger);
        return this;
    }

    /**
     * The picture uploaded for the charger's last removal, if any.
     */
    public synchronized byte[] picture(String serial) {
        Charger charger = chargers.get(serial);
        return charger == null || charger.imageUuid == null ? null : pictures.get(charger.imageUuid);
    }

    public synchronized String battery(String serial) {
        return chargers.get(serial).battery;
    }

    /**
     * A call of the service for a signed-in user; path is what follows virtual-charger/.
     */
    synchronized void handle(HttpExchange exchange, String path, String email) throws IOException {
        boolean enabled = users.contains(email.toLowerCase());
        String method = exchange.getRequestMethod();
        String[] parts = path.split("/");
        if (path.equals("feature-flag")) {
            send(exchange, 200, flag(enabled));
            return;
        }
        if (!enabled) {
            send(exchange, 403, "{\"error\":\"Virtual charger not enabled for " + email + "\"}");
            return;
        }
        if (path.equals("chargers")) {
            JsonArray list = new JsonArray();
            for (Charger charger : chargers.values()) {
                JsonObject item = new JsonObject();
                item.addProperty("name", charger.name);
                item.addProperty("serial", charger.serial);
                item.addProperty("longSerial", charger.serial);
                item.addProperty("lastConnectionTime", Instant.now().truncatedTo(ChronoUnit.SECONDS).toString());
                list.add(item);
            }
            send(exchange, 200, list.toString());
            return;
        }
        Charger charger = parts.length > 2 && parts[0].equals("chargers") ? chargers.get(parts[1]) : null;
        String call = charger == null ? "" : path.substring(("chargers/" + parts[1] + "/").length());
        if (charger == null) {
            send(exchange, 404, "{\"error\":\"No such charger\"}");
        } else if (call.equals("feature-flag")) {
            send(exchange, 200, flag(true));
        } else if (call.equals("status") && method.equals("GET")) {
            send(exchange, 200, status(charger).toString());
        } else if (call.equals("force-refresh-status") && method.equals("POST")) {
            send(exchange, 200, "");
        } else if (call.equals("sessions") && method.equals("GET")) {
            JsonArray list = new JsonArray();
            charger.sessions.forEach(list::add);
            send(exchange, 200, list.toString());
        } else if (call.equals("sessions") && method.equals("POST") && charger.battery != null
                && !charger.batteryStatus.equals("session_running")) {
            charger.batteryStatus = "session_running";
            charger.flow = "waiting_for_successful_charge_session";
            charger.sessionStart = Instant.now();
            charger.lastSessionId = UUID.randomUUID().toString();
            send(exchange, 200, "");
        } else if (call.equals("sessions") && method.equals("DELETE") && charger.batteryStatus.equals("session_running")) {
            endSession(charger, "aborted");
            charger.flow = "no_active_flow";
            send(exchange, 200, "");
        } else if (call.equals("flow/status") && method.equals("GET")) {
            send(exchange, 200, flowStatus(charger).toString());
        } else if (call.equals("flow/remove-battery") && method.equals("DELETE") && charger.flow.equals("waiting_for_remove_battery")) {
            charger.flow = "waiting_for_image_upload";
            send(exchange, 200, "");
        } else if (call.equals("flow/upload-image/url") && method.equals("GET") && charger.flow.equals("waiting_for_image_upload")) {
            charger.imageUuid = UUID.randomUUID().toString();
            JsonObject url = new JsonObject();
            url.addProperty("chargerName", charger.name);
            url.addProperty("chargerSerial", charger.serial);
            url.addProperty("chargerLongSerial", charger.serial);
            url.addProperty("httpMethod", "PUT");
            url.addProperty("imageUuid", charger.imageUuid);
            String query = exchange.getRequestURI().getQuery();
            url.addProperty("url", "https://" + GatewayStandIn.HOST + "/virtual-charger-uploads/" + charger.imageUuid
                    + (query == null ? "" : query.replaceFirst(".*file-suffix=", "")));
            send(exchange, 200, url.toString());
        } else if (call.startsWith("flow/upload-image/") && call.endsWith("/done") && method.equals("POST")
                && charger.flow.equals("waiting_for_image_upload") && call.equals("flow/upload-image/" + charger.imageUuid + "/done")
                && pictures.containsKey(charger.imageUuid)) {
            // The picture shows the battery taken out: the flow is over.
            charger.battery = null;
            charger.flow = "no_active_flow";
            send(exchange, 200, flowStatus(charger).toString());
        } else {
            send(exchange, 409, "{\"error\":\"Not now: " + charger.batteryStatus + ", " + charger.flow + "\"}");
        }
    }

    /**
     * A picture PUT to an address handed out: kept under its uuid.
     */
    void upload(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/virtual-charger-uploads/".length());
        String uuid = name.contains(".") ? name.substring(0, name.indexOf('.')) : name;
        byte[] body = exchange.getRequestBody().readAllBytes();
        synchronized (this) {
            boolean handedOut = chargers.values().stream().anyMatch(charger -> uuid.equals(charger.imageUuid));
            if (!exchange.getRequestMethod().equals("PUT") || !handedOut || body.length == 0) {
                send(exchange, 403, "");
                return;
            }
            pictures.put(uuid, body);
        }
        send(exchange, 200, "");
    }

    /**
     * The status as the charger reports it; a running session has ended by the next report, and
     * the battery then waits to be removed.
     */
    private JsonObject status(Charger charger) {
        JsonObject status = new JsonObject();
        status.addProperty("chargerName", charger.name);
        status.addProperty("chargerSerial", charger.serial);
        status.addProperty("chargerLongSerial", charger.serial);
        status.addProperty("lastConnectionTime", Instant.now().truncatedTo(ChronoUnit.SECONDS).toString());
        status.addProperty("connectedBatterySerial", charger.battery == null ? "" : charger.battery);
        status.addProperty("batteryStatusType", charger.battery == null ? "no_battery" : charger.batteryStatus);
        status.addProperty("sessionStartTime", charger.sessionStart == null ? "" : charger.sessionStart.truncatedTo(ChronoUnit.SECONDS).toString());
        status.addProperty("estimatedSessionEndTime", charger.sessionStart == null ? "" : charger.sessionStart.plus(2, ChronoUnit.HOURS).truncatedTo(ChronoUnit.SECONDS).toString());
        status.addProperty("batteryLastChargerIsCurrentCharger", true);
        status.addProperty("lastSessionId", charger.lastSessionId);
        if (charger.batteryStatus.equals("session_running")) {
            endSession(charger, "completed");
            charger.flow = "waiting_for_remove_battery";
        }
        return status;
    }

    private static void endSession(Charger charger, String reason) {
        Instant end = Instant.now();
        JsonObject session = new JsonObject();
        session.addProperty("chargerName", charger.name);
        session.addProperty("chargerSerial", charger.serial);
        session.addProperty("chargerLongSerial", charger.serial);
        session.addProperty("batterySerial", charger.battery);
        session.addProperty("sessionEndReason", reason);
        session.addProperty("sessionEndTime", end.truncatedTo(ChronoUnit.SECONDS).toString().replace("Z", ""));
        session.addProperty("sessionDurationSeconds", (int) ChronoUnit.SECONDS.between(charger.sessionStart, end));
        session.addProperty("actualChargingTimeSeconds", (int) ChronoUnit.SECONDS.between(charger.sessionStart, end));
        session.addProperty("soeOnStart", 20f);
        session.addProperty("soeOnEnd", reason.equals("completed") ? 100f : 60f);
        session.addProperty("voltageOnStart", 48.1f);
        session.addProperty("voltageOnEnd", 54.6f);
        session.addProperty("sessionUuid", charger.lastSessionId.isEmpty() ? UUID.randomUUID().toString() : charger.lastSessionId);
        charger.sessions.add(0, session);
        charger.batteryStatus = "session_ended";
        if (reason.equals("completed")) {
            charger.flow = "waiting_for_remove_battery";
        }
    }

    private static JsonObject flowStatus(Charger charger) {
        JsonObject flow = new JsonObject();
        flow.addProperty("chargerName", charger.name);
        flow.addProperty("chargerSerial", charger.serial);
        flow.addProperty("chargerLongSerial", charger.serial);
        flow.addProperty("batterySerial", charger.battery == null ? "" : charger.battery);
        flow.addProperty("flowStatus", charger.flow);
        flow.addProperty("lastSessionId", charger.lastSessionId);
        return flow;
    }

    private static String flag(boolean enabled) {
        return "{\"enabled\":" + enabled + "}";
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
