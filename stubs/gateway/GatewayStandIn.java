/*
 * Stand-in for the cloud gateway the app signs in through and its cloud services, for tests and
 * the Robolectric start: a small HTTPS server on 127.0.0.1:443 under the name gateway.example.com
 * (the test JVM resolves it through its hosts file and trusts the certificate made here). It holds
 * users, locales and translations, answers login, demo login, logout, the current user, locales,
 * translations, global properties (the minimum app version) and dynamic properties, the device
 * token, the firmware mapping and files (FirmwareStore, also under plain /files/ addresses for
 * manual mode), the environment page, the country tables (released under a status), devices' QRs
 * and activations,
 * upgrade postponement, CSIP's switch, utilities and registrations, the BI records the app
 * uploads (taken, as the audit log takes them), EV chargers in the charging
 * system, the virtual-charger service (VirtualChargers), the monitoring service's site dashboard
 * data (Monitoring), the pictures remote pop-ups link to, and keeps sessions by the
 * remember-me cookie, with a CSRF token that state-changing calls must send back as the
 * X-CSRF-TOKEN header.
 */
package gateway;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

public class GatewayStandIn {

    public static final String SESSION_COOKIE = "SPRING_SECURITY_REMEMBER_ME_COOKIE";
    public static final String CSRF_COOKIE = "CSRF-TOKEN";
    public static final String DEMO_USER = "demo@gateway.local";
    public static final String HOST = "gateway.example.com";
    public static final String PART_NUMBER = "SE5000H-RW000BNN4";
    public static final String CONFIGURATION_ID = "cfg-jupiter";

    private static HeldCertificate certificate;

    private static final class User {
        final String password;
        final String locale;
        final String firstName;
        final JsonObject dynamicProperties = new JsonObject();

        User(String password, String locale, String firstName) {
            this.password = password;
            this.locale = locale;
            this.firstName = firstName;
        }
    }

    private static final class Session {
        final String email;
        final String csrfToken = UUID.randomUUID().toString();

        Session(String email) {
            this.email = email;
        }
    }

    private final Map<String, User> users = new ConcurrentHashMap<>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final Map<String, String> localeNames = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> translations = new ConcurrentHashMap<>();
    private final FirmwareStore firmware = new FirmwareStore()
            .addPartNumber(PART_NUMBER, "SE5000H", "PORTIA:4.20.36", "DSP1:1.13.1734");
    private final JsonArray gridCodes = new JsonArray();
    private final Map<String, JsonObject> deviceQrs = new ConcurrentHashMap<>();
    private final Map<String, Boolean> postponable = new ConcurrentHashMap<>();
    private final JsonArray utilities = new JsonArray();
    private final Map<String, String> csipRegistrations = new ConcurrentHashMap<>();
    private boolean csipEnabled = false;
    private volatile String configurationStatus = "PRODUCTION";
    private final JsonObject setAppProperties = new JsonObject();
    private final Map<String, JsonObject> chargers = new ConcurrentHashMap<>();
    private final VirtualChargers virtualChargers = new VirtualChargers();
    private final Monitoring monitoring = new Monitoring();
    private final Map<String, List<String>> chargerUpgrades = new ConcurrentHashMap<>();
    private HttpsServer server;

    public GatewayStandIn() {
        users.put(DEMO_USER, new User(null, "en_US", "Demo"));
        addGridCode("Australia", "AU", "1.0.0", "9.99.9999");
        addGridCode("Germany", "DE", "1.14.0", "9.99.9999");
    }

    /**
     * The certificate of gateway.example.com, made once for this JVM, which trusts it from then on:
     * the app's clients (OkHttp, HttpURLConnection, Ktor) check the gateway against it.
     */
    public static synchronized HeldCertificate trustInThisJvm() throws IOException {
        if (certificate == null) {
            certificate = new HeldCertificate.Builder().commonName(HOST).addSubjectAlternativeName(HOST).build();
            HandshakeCertificates trusted = new HandshakeCertificates.Builder().addTrustedCertificate(certificate.certificate()).build();
            try {
                KeyStore store = KeyStore.getInstance("PKCS12");
                store.load(null, null);
                store.setCertificateEntry(HOST, certificate.certificate());
                File file = File.createTempFile("gateway-trust", ".p12");
                file.deleteOnExit();
                try (OutputStream out = new FileOutputStream(file)) {
                    store.store(out, "changeit".toCharArray());
                }
                System.setProperty("javax.net.ssl.trustStore", file.getPath());
                System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
                System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            } catch (GeneralSecurityException e) {
                throw new IOException(e);
            }
            SSLContext.setDefault(trusted.sslContext());
            HttpsURLConnection.setDefaultSSLSocketFactory(trusted.sslSocketFactory());
        }
        return certificate;
    }

    public FirmwareStore firmware() {
        return firmware;
    }

    public VirtualChargers virtualChargers() {
        return virtualChargers;
    }

    public Monitoring monitoring() {
        return monitoring;
    }

    /**
     * A device whose QR the cloud keeps, as printed on it: its Wi-Fi and part number.
     */
    public GatewayStandIn addDevice(String serial, String partNumber, String ssid, String password) {
        JsonObject qr = new JsonObject();
        qr.addProperty("sn", serial);
        qr.addProperty("pn", partNumber);
        qr.addProperty("ssid", ssid);
        qr.addProperty("authenticationType", "WPA");
        qr.addProperty("password", password);
        deviceQrs.put(serial, qr);
        return this;
    }

    /**
     * The upgrade of a device the cloud knows may be postponed (the installer answers the
     * questions, the device is only activated), or may not.
     */
    public GatewayStandIn setUpgradePostponable(String serial, boolean postponable) {
        this.postponable.put(serial, postponable);
        return this;
    }

    /**
     * The oldest app version allowed, and the days an older one may still be used.
     */
    public synchronized GatewayStandIn minAppVersion(String version, int graceDays) {
        setAppProperties.addProperty("minAppVersion", version);
        setAppProperties.addProperty("appGrace", graceDays);
        return this;
    }

    /**
     * The country-table configuration is released under this status (PRODUCTION, DEV, TESTING).
     */
    public GatewayStandIn configurationStatus(String status) {
        configurationStatus = status;
        return this;
    }

    /**
     * A utility that registers inverters for CSIP in a country; CSIP is offered to the app's
     * users from the first one on.
     */
    public synchronized GatewayStandIn addUtility(String id, String name, String countryCode) {
        JsonObject utility = new JsonObject();
        utility.addProperty("id", id);
        utility.addProperty("name", name);
        utility.addProperty("countryCode", countryCode);
        utilities.add(utility);
        csipEnabled = true;
        return this;
    }

    /**
     * An EV charger the cloud's charging system knows by its id: registered with it or not,
     * connected to it (detected) or not, its firmware and the versions its upgrade installs one
     * after another. Each status poll moves the upgrade on: the next version downloading, then
     * installed.
     */
    public GatewayStandIn addCharger(String id, boolean registered, boolean detected, String firmware, String... upgrades) {
        JsonObject charger = new JsonObject();
        charger.add("tid", null);
        charger.add("response", null);
        charger.addProperty("startTimeInMs", System.currentTimeMillis());
        charger.addProperty("currentFirmwareVersion", firmware);
        charger.addProperty("targetFirmwareVersion", upgrades.length == 0 ? firmware : upgrades[0]);
        charger.addProperty("finalFirmwareVersion", upgrades.length == 0 ? firmware : upgrades[upgrades.length - 1]);
        charger.addProperty("status", upgrades.length == 0 ? "Installed" : "Pending");
        charger.addProperty("deviceStatus", detected ? "Available" : "NA");
        charger.addProperty("lastUpdatedTimeInMs", System.currentTimeMillis());
        charger.addProperty("isRegistered", registered);
        charger.addProperty("requiredSteps", upgrades.length);
        chargers.put(id, charger);
        chargerUpgrades.put(id, new ArrayList<>(Arrays.asList(upgrades)));
        return this;
    }

    /**
     * The charger's state as this poll finds it, moved on a stage.
     */
    private synchronized JsonObject poll(String id) {
        JsonObject charger = chargers.get(id);
        List<String> upgrades = chargerUpgrades.get(id);
        if (charger.get("deviceStatus").getAsString().equals("NA") || upgrades.isEmpty()) {
            return charger;
        }
        if (charger.get("status").getAsString().equals("Downloading")) {
            charger.addProperty("status", "Installed");
            charger.addProperty("currentFirmwareVersion", upgrades.remove(0));
            charger.addProperty("requiredSteps", upgrades.size());
        } else {
            charger.addProperty("status", "Downloading");
            charger.addProperty("targetFirmwareVersion", upgrades.get(0));
        }
        charger.addProperty("lastUpdatedTimeInMs", System.currentTimeMillis());
        return charger;
    }

    /**
     * The CSIP registrations the app sent: "utility id / NMI" by the serial as sent.
     */
    public Map<String, String> csipRegistrations() {
        return new LinkedHashMap<>(csipRegistrations);
    }

    /**
     * A grid code of the one country-table configuration the stand-in holds, for the DSP versions
     * from min to max.
     */
    public GatewayStandIn addGridCode(String name, String iso, String minDspVersion, String maxDspVersion) {
        JsonObject metadata = new JsonObject();
        metadata.addProperty("gridName", name);
        metadata.addProperty("gridIndex", gridCodes.size() + 1);
        metadata.addProperty("gridCodeVersion", "1");
        metadata.addProperty("name", name);
        metadata.addProperty("gridType", "LV");
        metadata.addProperty("uuid", UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)).toString());
        metadata.addProperty("translationKey", "API_Grid_" + iso);
        metadata.addProperty("gridId", iso + "-" + (gridCodes.size() + 1));
        metadata.addProperty("minDspVersion", minDspVersion);
        metadata.addProperty("maxDspVersion", maxDspVersion);
        metadata.addProperty("zone", iso);
        metadata.addProperty("iso", iso);
        JsonObject gridCode = new JsonObject();
        gridCode.add("metadata", metadata);
        gridCode.addProperty("gridCodesData", "grid settings of " + name);
        gridCodes.add(gridCode);
        return this;
    }

    public GatewayStandIn addUser(String email, String password, String locale) {
        users.put(email, new User(password, locale, email.split("@")[0]));
        return this;
    }

    public GatewayStandIn addLocale(String code, String name, Map<String, String> texts) {
        localeNames.put(code, name);
        translations.put(code, new LinkedHashMap<>(texts));
        return this;
    }

    /**
     * Listens on 127.0.0.1:443 as gateway.example.com; the app's server address is
     * {@link #apiUrl()}.
     */
    public GatewayStandIn start() throws IOException {
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(new HandshakeCertificates.Builder()
                .heldCertificate(trustInThisJvm()).build().sslContext()));
        server.createContext("/evnelio-apigw/api/", this::handle);
        server.createContext("/evnelio-web/p/version", exchange -> send(exchange, 200, "text/plain",
                "Version: 1.0.0<br>\nEnvironment: production\n"));
        server.createContext("/services/m/", this::services);
        server.createContext("/virtual-charger-uploads/", virtualChargers::upload);
        // Plain addresses a tester types into manual mode: the mapping and a zip of every file.
        server.createContext("/files/mapping.json", exchange -> send(exchange, 200, "application/json", firmware.mapping()));
        server.createContext("/files/firmware.zip", exchange -> sendBytes(exchange, 200, "application/zip",
                firmware.zip(new ArrayList<>(firmware.files().keySet()))));
        // The pictures remote pop-ups link to: a small plain picture under any name.
        server.createContext("/pictures/", exchange -> sendBytes(exchange, 200, "image/png", picture()));
        server.start();
        return this;
    }

    public String apiUrl() {
        return "https://" + HOST + "/evnelio-apigw/api/";
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The signed-in sessions, for checks that a logout ended one.
     */
    public int sessionCount() {
        return sessions.size();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/evnelio-apigw/api/".length());
        String method = exchange.getRequestMethod();
        Session session = sessions.get(cookie(exchange, SESSION_COOKIE));
        try {
            if (path.equals("login") && method.equals("POST")) {
                Map<String, String> form = form(read(exchange));
                User user = users.get(form.getOrDefault("username", ""));
                if (user == null || user.password == null || !user.password.equals(form.get("password"))) {
                    send(exchange, 401, "application/xml", "<error>Bad credentials</error>");
                } else {
                    signIn(exchange, form.get("username"));
                }
            } else if (path.equals("demologin") || path.equals("mapperdemologin")) {
                signIn(exchange, DEMO_USER);
            } else if (path.equals("locales")) {
                StringBuilder xml = new StringBuilder("<locales>");
                for (Map.Entry<String, String> locale : localeNames.entrySet()) {
                    xml.append("<locale><code>").append(locale.getKey()).append("</code><name>")
                            .append(escape(locale.getValue())).append("</name></locale>");
                }
                send(exchange, 200, "application/xml", xml.append("</locales>").toString());
            } else if (path.startsWith("translations/")) {
                translations(exchange, path.substring("translations/".length()));
            } else if (path.equals("globalProperties")) {
                send(exchange, 200, "application/json", globalProperties());
            } else if (session == null) {
                send(exchange, 401, "application/xml", "<error>Not signed in</error>");
            } else if (!method.equals("GET") && !session.csrfToken.equals(exchange.getRequestHeaders().getFirst("X-CSRF-TOKEN"))) {
                send(exchange, 403, "application/xml", "<error>CSRF token missing</error>");
            } else if (path.equals("logout")) {
                sessions.values().remove(session);
                send(exchange, 200, "application/xml", "");
            } else if (path.equals("users/current")) {
                send(exchange, 200, "application/xml", userXml(session.email));
            } else if (path.equals("users/current/dynamicProperties")) {
                dynamicProperties(exchange, users.get(session.email));
            } else if (path.equals("portia/token") || path.equals("portia/token/public")) {
                send(exchange, 200, "application/json", token(session.email));
            } else if (path.equals("agileIntegration/mapping")) {
                send(exchange, 200, "application/json", firmware.mapping());
            } else if (path.equals("agileIntegration/spffFiles")) {
                byte[] zip = firmware.zip(Arrays.asList(query(exchange).getOrDefault("selectedFileNames", "").split(",")));
                sendBytes(exchange, zip == null ? 404 : 200, "application/zip", zip == null ? new byte[0] : zip);
            } else {
                send(exchange, 404, "application/xml", "<error>Not found</error>");
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e));
        }
    }

    /**
     * The cloud services under services/m/, with the gateway's session and CSRF rules.
     */
    private void services(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/services/m/".length());
        Session session = sessions.get(cookie(exchange, SESSION_COOKIE));
        Map<String, String> query = query(exchange);
        try {
            if (session == null) {
                send(exchange, 401, "application/json", "{\"error\":\"Not signed in\"}");
            } else if (!exchange.getRequestMethod().equals("GET") && !session.csrfToken.equals(exchange.getRequestHeaders().getFirst("X-CSRF-TOKEN"))) {
                send(exchange, 403, "application/json", "{\"error\":\"CSRF token missing\"}");
            } else if (path.equals("installer-infra/devices")) {
                JsonObject devices = new JsonObject();
                JsonArray configurations = new JsonArray();
                if (configurationStatus.equals(query.get("status"))) {
                    configurations.add(configurationInfo());
                }
                devices.add(CONFIGURATION_ID, configurations);
                JsonObject map = new JsonObject();
                map.add("devices", devices);
                send(exchange, 200, "application/json", map.toString());
            } else if (path.startsWith("setapp/cloud/inverter/") && path.endsWith("/qr")
                    && deviceQrs.containsKey(path.substring("setapp/cloud/inverter/".length(), path.length() - "/qr".length()))) {
                send(exchange, 200, "application/json", deviceQrs.get(path.substring("setapp/cloud/inverter/".length(), path.length() - "/qr".length())).toString());
            } else if (path.startsWith("setapp/cloud/inverter/") && path.endsWith("/activation")) {
                activation(exchange, path.substring("setapp/cloud/inverter/".length(), path.length() - "/activation".length()), query.get("partNumber"));
            } else if (path.startsWith("setapp/cloud/commissioning/upgrade/") && path.endsWith("/postpone")) {
                postponement(exchange, path.substring("setapp/cloud/commissioning/upgrade/".length(), path.length() - "/postpone".length()));
            } else if (path.equals("so/csms/firmwareUpdateStatus") && chargers.containsKey(String.valueOf(query.get("chargePointIdentifier")))) {
                send(exchange, 200, "application/json", new Gson().newBuilder().serializeNulls().create().toJson(poll(query.get("chargePointIdentifier"))));
            } else if (path.startsWith("so/dashboard/site/")) {
                monitoring.handle(exchange, path.substring("so/dashboard/site/".length()), query);
            } else if (path.startsWith("virtual-charger/")) {
                virtualChargers.handle(exchange, path.substring("virtual-charger/".length()), session.email);
            } else if (path.equals("site-admin/csip/featureEnable")) {
                send(exchange, 200, "application/json", String.valueOf(csipEnabled));
            } else if (path.equals("site-admin/utilities")) {
                send(exchange, 200, "application/json", utilities.toString());
            } else if (path.equals("site-admin/utility") && exchange.getRequestMethod().equals("POST") && query.containsKey("inverter-sn")) {
                csipRegistrations.put(query.get("inverter-sn"), query.get("utility-id") + " / " + query.get("nmi"));
                send(exchange, 200, "application/json", "{}");
            } else if (path.equals("setapp/bi/audit-log") && exchange.getRequestMethod().equals("POST")) {
                send(exchange, 200, "application/json", "{}");
            } else if (path.equals("installer-infra/grid-codes-by-configuration/" + CONFIGURATION_ID)) {
                send(exchange, 200, "application/json", configuration(query.getOrDefault("DSPversion", "")).toString());
            } else {
                send(exchange, 404, "application/json", "{\"error\":\"Not found\"}");
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e));
        }
    }

    /**
     * The activation the cloud keeps for a device it knows: the part number's activation file and
     * its hash for this serial (SHA-256 of serial and file, as the inverter stand-in checks it).
     */
    private void activation(HttpExchange exchange, String serial, String partNumber) throws IOException {
        String file = firmware.activationFile(partNumber);
        if (!deviceQrs.containsKey(serial) || file == null) {
            send(exchange, 404, "application/json", "{\"error\":\"No activation for " + serial + "\"}");
            return;
        }
        JsonObject activation = new JsonObject();
        activation.addProperty("sn", serial);
        activation.addProperty("pn", partNumber);
        activation.addProperty("activationFile", file);
        activation.addProperty("hmac", Base64.getEncoder().encodeToString(inverter.InverterStandIn.hash(serial, firmware.files().get(file))));
        send(exchange, 200, "application/json", activation.toString());
    }

    /**
     * Whether a device's upgrade may be postponed: for a device not yet activated, after one
     * question answered "Yes", with the activation (file, hash, configuration) of the part number
     * sent in the request's body.
     */
    private void postponement(HttpExchange exchange, String serial) throws IOException {
        String partNumber = JsonParser.parseString(read(exchange)).getAsJsonObject().get("partNumber").getAsString();
        Boolean allowed = postponable.get(serial);
        String file = firmware.activationFile(partNumber);
        if (allowed == null || file == null) {
            send(exchange, 404, "application/json", "{\"error\":\"Unknown device " + serial + "\"}");
            return;
        }
        JsonObject check = new JsonObject();
        check.addProperty("eligible", allowed);
        if (!allowed) {
            check.addProperty("reason", "Upgrade required before commissioning");
            send(exchange, 200, "application/json", check.toString());
            return;
        }
        check.add("required", JsonParser.parseString("{\"conditions\":[[{\"condition\":\"IS_ACTIVATED\",\"value\":\"false\"}]],"
                + "\"expectedAnswers\":[{\"questionId\":\"API_CBU_Question_Site_Ready\",\"expected\":{\"selection\":[[\"API_Yes\"]]}}]}"));
        check.add("questions", JsonParser.parseString("[{\"questionId\":\"API_CBU_Question_Site_Ready\",\"type\":\"single\","
                + "\"defaultSelection\":[],\"options\":[\"API_Yes\",\"API_No\"]}]"));
        JsonObject activation = new JsonObject();
        activation.addProperty("activationFile", file);
        activation.addProperty("hmac", Base64.getEncoder().encodeToString(inverter.InverterStandIn.hash(serial, firmware.files().get(file))));
        activation.add("configurations", new JsonArray());
        check.add("activation", activation);
        send(exchange, 200, "application/json", check.toString());
    }

    /**
     * The one configuration, for the kind of device the inverter stand-in is (device code 1, the
     * number of its product type, JUPITER).
     */
    private synchronized String globalProperties() {
        JsonObject apps = new JsonObject();
        if (setAppProperties.size() > 0) {
            apps.add("Setapp", setAppProperties);
        }
        JsonObject properties = new JsonObject();
        properties.add("apps", apps);
        return properties.toString();
    }

    private JsonObject configurationInfo() {
        JsonObject info = new JsonObject();
        info.addProperty("version", "1");
        info.addProperty("deviceCode", 1);
        info.addProperty("status", configurationStatus);
        info.addProperty("lastUpdated", "2026-12-01");
        info.addProperty("minSupportedPortiaVersion", "4.0.0");
        info.addProperty("configurationId", CONFIGURATION_ID);
        info.addProperty("configurationName", CONFIGURATION_ID);
        return info;
    }

    /**
     * The configuration with the grid codes that fit the device's DSP version (all of them when
     * the app knows none).
     */
    private JsonObject configuration(String dspVersion) {
        JsonObject configuration = configurationInfo();
        configuration.remove("deviceCode");
        configuration.remove("lastUpdated");
        configuration.remove("minSupportedPortiaVersion");
        configuration.addProperty("deviceName", "Jupiter");
        JsonObject device = new JsonObject();
        device.addProperty("name", "Jupiter");
        device.addProperty("deviceId", "jupiter");
        device.addProperty("deviceCode", 1);
        device.addProperty("minSupportedDeviceVersion", "4.0.0");
        JsonArray devices = new JsonArray();
        devices.add(device);
        configuration.add("devices", devices);
        JsonArray fitting = new JsonArray();
        for (JsonElement gridCode : gridCodes) {
            JsonObject metadata = gridCode.getAsJsonObject().getAsJsonObject("metadata");
            if (dspVersion.isEmpty() || (compareVersions(metadata.get("minDspVersion").getAsString(), dspVersion) <= 0
                    && compareVersions(dspVersion, metadata.get("maxDspVersion").getAsString()) <= 0)) {
                fitting.add(gridCode);
            }
        }
        configuration.add("gridCodes", fitting);
        return configuration;
    }

    private static int compareVersions(String a, String b) {
        String[] left = a.split("\\.");
        String[] right = b.split("\\.");
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            int difference = (i < left.length ? Integer.parseInt(left[i]) : 0) - (i < right.length ? Integer.parseInt(right[i]) : 0);
            if (difference != 0) {
                return difference;
            }
        }
        return 0;
    }

    /**
     * A device token for the signed-in user: a three-part JWT valid for an hour, and the public
     * signature devices check it with.
     */
    private static String token(String email) {
        Base64.Encoder encoder = Base64.getUrlEncoder().withoutPadding();
        JsonObject claims = new JsonObject();
        claims.addProperty("sub", email);
        claims.addProperty("exp", System.currentTimeMillis() / 1000 + 3600);
        // The header names ES256, but the third segment is only the URL-safe Base64 of a random
        // UUID, not an ES256 signature over the first two segments as JSON Web Signature defines
        // one, so a client can split and decode this token, but a check of its signature against a
        // key would not pass.
        String jwt = encoder.encodeToString("{\"alg\":\"ES256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8))
                + "." + encoder.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8))
                + "." + encoder.encodeToString(UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8));
        JsonObject token = new JsonObject();
        token.addProperty("jwt", jwt);
        token.addProperty("public_signature", Base64.getEncoder().encodeToString(HOST.getBytes(StandardCharsets.UTF_8)));
        return token.toString();
    }

    private void signIn(HttpExchange exchange, String email) throws IOException {
        String token = UUID.randomUUID().toString();
        Session session = new Session(email);
        sessions.put(token, session);
        exchange.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=" + token + "; Path=/");
        exchange.getResponseHeaders().add("Set-Cookie", CSRF_COOKIE + "=" + session.csrfToken + "; Path=/");
        send(exchange, 200, "application/xml", userXml(email));
    }

    private String userXml(String email) {
        User user = users.get(email);
        return "<user><email>" + escape(email) + "</email><firstName>" + escape(user.firstName)
                + "</firstName><lastName></lastName><locale>" + user.locale + "</locale>"
                + "<accountRole>INSTALLER</accountRole></user>";
    }

    private void translations(HttpExchange exchange, String rest) throws IOException {
        boolean json = rest.endsWith("/json");
        String locale = json ? rest.substring(0, rest.length() - "/json".length()) : rest;
        Map<String, String> texts = translations.get(locale);
        if (texts == null) {
            send(exchange, 404, "application/xml", "<error>Unknown locale</error>");
            return;
        }
        if (json) {
            send(exchange, 200, "application/json", new Gson().toJson(texts));
            return;
        }
        StringBuilder xml = new StringBuilder("<translations locale=\"" + locale + "\">");
        for (Map.Entry<String, String> text : texts.entrySet()) {
            xml.append("<translation><key>").append(text.getKey()).append("</key><value>")
                    .append(escape(text.getValue())).append("</value></translation>");
        }
        send(exchange, 200, "application/xml", xml.append("</translations>").toString());
    }

    private void dynamicProperties(HttpExchange exchange, User user) throws IOException {
        synchronized (user.dynamicProperties) {
            if (exchange.getRequestMethod().equals("PUT")) {
                for (Map.Entry<String, JsonElement> property : JsonParser.parseString(read(exchange)).getAsJsonObject().entrySet()) {
                    user.dynamicProperties.add(property.getKey(), property.getValue());
                }
                send(exchange, 200, "application/json", "");
                return;
            }
            send(exchange, 200, "application/json", user.dynamicProperties.toString());
        }
    }

    private static String cookie(HttpExchange exchange, String name) {
        String header = exchange.getRequestHeaders().getFirst("Cookie");
        if (header != null) {
            for (String part : header.split(";")) {
                String[] nameValue = part.trim().split("=", 2);
                if (nameValue.length == 2 && nameValue[0].equals(name)) {
                    return nameValue[1];
                }
            }
        }
        return "";
    }

    private static Map<String, String> form(String body) {
        Map<String, String> fields = new ConcurrentHashMap<>();
        for (String pair : body.split("&")) {
            String[] nameValue = pair.split("=", 2);
            if (nameValue.length == 2) {
                fields.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8), URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    private static Map<String, String> query(HttpExchange exchange) {
        String query = exchange.getRequestURI().getRawQuery();
        return query == null ? new ConcurrentHashMap<>() : form(query);
    }

    private static String read(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString(StandardCharsets.UTF_8.name());
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        sendBytes(exchange, status, type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] picture() throws IOException {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        return png.toByteArray();
    }

    private static void sendBytes(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
