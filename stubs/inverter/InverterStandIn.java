/*
 * Stand-in for the inverter the app commissions, for tests and the Robolectric start: a small HTTP
 * server on loopback that speaks the device API with the app's own Wire messages and holds one
 * device's state (serial, part number, Wi-Fi SSID and password, controllers and their versions,
 * activation, model, readiness, clock, features, web addresses, what the app told it) and answers
 * its log requests with a gzipped archive of that state (or refuses them). The app
 * reaches it through its simulation-server setting (ACTIVATOR_SHARED: SIMULATION_SERVER,
 * SIMULATION_SERVER_IP). Calls under /mobile/commissioning/ other than keep_alive need the device
 * token the cloud hands out (the access_token header: a three-part JWT that has not expired).
 *
 * An upload runs as on a device: prepare describes it (file count, activation metadata), the files
 * come one by one, execute checks them all and then installs them one after another, a second
 * each, after which the device is idle again with the files applied; a leader executing for its
 * followers hands the firmware on to them. The files are those of
 * the gateway stand-in, one line each (see gateway.FirmwareStore): "activation <part number>",
 * "configuration <part number>", "model <inverter model>", "firmware <controller> <version>". An
 * activation file for another part number, activation metadata for another part number or with a
 * hash other than SHA-256 of serial and activation file, a firmware for a controller the device
 * lacks, or an unreadable file make the device refuse the whole upload: every file ends in error,
 * the refused one with its reason, until the next prepare.
 */
package inverter;

import android.content.Context;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPOutputStream;

import app.cert.Cert;
import app.cert.Communication;
import app.cert.DateAndTime;
import app.cert.Description;
import app.cert.DeviceIdentity;
import app.cert.DeviceIdentityStatus;
import app.cert.JwtTestResult;
import app.cert.KeepAlive;
import app.cert.Location;
import app.cert.ModuleType;
import app.cert.Status2;
import app.cert.WebUrls;
import app.device.Controller;
import app.device.ControllerType;
import app.device.DateTimeMessage;
import app.device.ProductFamily;
import app.device.ProductType;
import app.device.Version;
import app.errors.Information;
import app.wire.Features;
import attributes.proto.Uint32Attribute;
import errors.Unauthorized;
import generalerrors.UnauthorizedCode;
import maintenance.MaintenanceMessage;
import okio.ByteString;

public class InverterStandIn {

    public final String serial;
    public final String partNumber;
    public final String ssid;
    public final String password;
    private final Map<ControllerType, Version> controllers = new LinkedHashMap<>();
    private boolean activated = false;
    private boolean configured = false;
    private boolean preCommissioning = false;
    private String modelName;
    private boolean jwtEnabled = false;
    private boolean accessPointOn = true;
    private long clockOffset;
    private Features features;
    private Location location;
    private String setAppInfo;
    private byte[] monitoringDetails;
    private String publicKey;
    private final Map<String, byte[]> languages = new LinkedHashMap<>();

    private Description prepared;
    private final Map<String, byte[]> received = new LinkedHashMap<>();
    private final Map<String, Status2.FileState> fileStates = new LinkedHashMap<>();
    private Status2.UpgradeStatus upgradeStatus = Status2.UpgradeStatus.idle;
    private final List<InverterStandIn> followers = new ArrayList<>();
    private boolean scanningCompleted = false;
    private boolean logsRefused = false;
    private long executedAt;
    private static final long FILE_MILLIS = 1000;
    private static HttpServer air;
    private static final Map<String, InverterStandIn> onAir = new ConcurrentHashMap<>();
    private static volatile String joinedSsid;

    public InverterStandIn(String serial, String partNumber) {
        this.serial = serial;
        this.partNumber = partNumber;
        // The Wi-Fi name and password carry the serial's last eleven characters.
        String shortSerial = serial.substring(serial.length() - 11);
        this.ssid = "SEDG-" + shortSerial;
        this.password = shortSerial.toLowerCase();
        controllers.put(ControllerType.PORTIA, new Version(4, 20, 36, 0));
        controllers.put(ControllerType.JUPITER_DSP1, new Version(1, 13, 1734, 0));
        // Its clock still shows the day it left the factory.
        Calendar factory = Calendar.getInstance();
        factory.set(2020, Calendar.JANUARY, 1, 8, 0, 0);
        clockOffset = factory.getTimeInMillis() - System.currentTimeMillis();
    }

    public synchronized InverterStandIn setController(ControllerType type, Version version) {
        controllers.put(type, version);
        return this;
    }

    public synchronized Version controller(ControllerType type) {
        advance();
        return controllers.get(type);
    }

    public synchronized InverterStandIn setActivated(boolean activated) {
        this.activated = activated;
        return this;
    }

    public synchronized boolean isActivated() {
        advance();
        return activated;
    }

    /**
     * How far the device's clock is from this machine's, in milliseconds.
     */
    public synchronized long clockOffset() {
        return clockOffset;
    }

    /**
     * A device this one leads: a central upgrade it executes for its followers reaches them.
     */
    public synchronized InverterStandIn addFollower(InverterStandIn follower) {
        followers.add(follower);
        return this;
    }

    /**
     * Whether the app told the device that scanning its followers is over.
     */
    public synchronized boolean isScanningCompleted() {
        return scanningCompleted;
    }

    /**
     * The device is in pre-commissioning (its mode in each status).
     */
    public synchronized InverterStandIn setPreCommissioning(boolean preCommissioning) {
        this.preCommissioning = preCommissioning;
        return this;
    }

    /**
     * The device answers its log requests with an error.
     */
    public synchronized InverterStandIn refuseLogs() {
        logsRefused = true;
        return this;
    }

    public synchronized String modelName() {
        advance();
        return modelName;
    }

    /**
     * The names of the files of the last upload, in the order they came.
     */
    public synchronized List<String> receivedFiles() {
        return new ArrayList<>(received.keySet());
    }

    /**
     * The QR printed on the device: its Wi-Fi, serial and part number.
     */
    public String qr() {
        return "WIFI:S:" + ssid + ";T:WPA;P:" + password + ";SN:" + serial + ";PN:" + partNumber + ";;";
    }

    /**
     * Puts the device on the air: its access point answers on the one loopback address all the
     * stand-in's devices share (as every device answers at its own Wi-Fi's gateway address), to a
     * phone that has joined its Wi-Fi.
     */
    public InverterStandIn start() throws IOException {
        synchronized (InverterStandIn.class) {
            if (air == null) {
                air = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                air.createContext("/", exchange -> {
                    InverterStandIn device = onAir.get(String.valueOf(joinedSsid));
                    if (device == null) {
                        // No device answers on a Wi-Fi the phone hasn't joined.
                        exchange.close();
                    } else {
                        device.handle(exchange);
                    }
                });
                air.start();
            }
        }
        onAir.put(ssid, this);
        return this;
    }

    /**
     * The phone joined the Wi-Fi of this name: the device there answers from now on.
     */
    public static void join(String ssid) {
        joinedSsid = ssid;
    }

    public static String address() {
        return "127.0.0.1:" + air.getAddress().getPort();
    }

    /**
     * Points the app's simulation-server setting at this device, as a tester sets it.
     */
    public void pointAppAt(Context context) {
        context.getSharedPreferences("ACTIVATOR_SHARED", Context.MODE_PRIVATE).edit()
                .putBoolean("SIMULATION_SERVER", true).putString("SIMULATION_SERVER_IP", address()).commit();
    }

    public void stop() {
        onAir.remove(ssid);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        boolean post = exchange.getRequestMethod().equals("POST");
        byte[] body = read(exchange.getRequestBody());
        try {
            if (path.endsWith("/execute")) {
                // Checking the files takes the device a moment before it answers.
                Thread.sleep(1500);
            }
            synchronized (this) {
                advance();
                if (path.equals("/mobile/commissioning/v1/keep_alive")) {
                    send(exchange, 200, KeepAlive.ADAPTER.encode(new KeepAlive.Builder().setSerialNumber(serial).build()));
                } else if (path.equals("/web/v1/information")) {
                    send(exchange, 200, Information.ADAPTER.encode(new Information.Builder().setSerialNumber(serial)
                            .setCpu(controllers.get(ControllerType.PORTIA)).setDsp1(controllers.get(ControllerType.JUPITER_DSP1)).build()));
                } else if (path.startsWith("/web/v1/")) {
                    web(exchange, path.substring("/web/v1/".length()), post, body);
                } else if (path.startsWith("/mobile/commissioning/v1/") && !hasValidToken(exchange)) {
                    send(exchange, 401, Unauthorized.ADAPTER.encode(new Unauthorized.Builder()
                            .setGeneralError(UnauthorizedCode.ERROR_UNAUTHORIZED_UNKNOWN).build()));
                } else if (path.startsWith("/mobile/commissioning/v1/")) {
                    commissioning(exchange, path.substring("/mobile/commissioning/v1/".length()), post, body);
                } else if (path.startsWith("/web/") && !post) {
                    page(exchange, path);
                } else {
                    send(exchange, 404, new byte[0]);
                }
            }
        } catch (IOException | RuntimeException | InterruptedException e) {
            send(exchange, 400, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * The device's web app: a page for each address under /web/ (its JavaScript, which drives the
     * app through the "Android" bridge, runs only in a real web view).
     */
    private void page(HttpExchange exchange, String path) throws IOException {
        byte[] page = ("<!DOCTYPE html><html><head><title>" + serial + "</title></head><body><h1>" + ssid + "</h1><p>" + path
                + "</p><p>" + (activated ? "Activated" : "Not activated") + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, page.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(page);
        }
    }

    private void commissioning(HttpExchange exchange, String call, boolean post, byte[] body) throws IOException {
        if (call.equals("identity")) {
            send(exchange, 200, DeviceIdentity.ADAPTER.encode(identity()));
        } else if (call.equals("status")) {
            send(exchange, 200, Status2.ADAPTER.encode(status()));
        } else if (call.equals("device_identity_status")) {
            send(exchange, 200, DeviceIdentityStatus.ADAPTER.encode(new DeviceIdentityStatus.Builder()
                    .setDeviceIdentity(identity()).setStatus(status()).build()));
        } else if (call.equals("prepare") && post) {
            prepared = Description.ADAPTER.decode(body);
            received.clear();
            fileStates.clear();
            upgradeStatus = Status2.UpgradeStatus.idle;
            send(exchange, 200, new byte[0]);
        } else if (call.startsWith("file/") && post) {
            if (prepared == null || received.size() >= count(prepared)) {
                send(exchange, 409, new byte[0]);
                return;
            }
            received.put(call.substring("file/".length()), body);
            send(exchange, 200, new byte[0]);
        } else if (call.equals("execute") && post) {
            if (prepared == null || received.size() != count(prepared) || received.isEmpty()) {
                send(exchange, 409, new byte[0]);
                return;
            }
            execute(Description.ADAPTER.decode(body));
            send(exchange, 200, new byte[0]);
        } else if (call.equals("jwt_enable") && post) {
            jwtEnabled = true;
            send(exchange, 200, new byte[0]);
        } else if (call.equals("jwt_test")) {
            send(exchange, 200, JwtTestResult.ADAPTER.encode(new JwtTestResult.Builder().build()));
        } else if (call.equals("cert") && post) {
            publicKey = Cert.ADAPTER.decode(body).content;
            send(exchange, 200, new byte[0]);
        } else if (call.equals("features") && post) {
            features = Features.ADAPTER.decode(body);
            send(exchange, 200, Features.ADAPTER.encode(features));
        } else if (call.equals("location") && post) {
            location = Location.ADAPTER.decode(body);
            send(exchange, 200, new byte[0]);
        } else if (call.equals("monitoring_details") && post) {
            monitoringDetails = body;
            send(exchange, 200, new byte[0]);
        } else if (call.equals("setapp_info") && post) {
            setAppInfo = com.google.gson.JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject().toString();
            send(exchange, 200, new byte[0]);
        } else if (call.equals("date_and_time")) {
            if (post) {
                setClock(DateAndTime.ADAPTER.decode(body).date);
            }
            send(exchange, 200, DateAndTime.ADAPTER.encode(new DateAndTime.Builder().setDate(clockMessage()).build()));
        } else if (call.startsWith("language/") && post) {
            languages.put(call.substring("language/".length()), body);
            send(exchange, 200, new byte[0]);
        } else if (call.equals("wifi/ap_off") && post) {
            accessPointOn = false;
            send(exchange, 200, new byte[0]);
        } else if (call.equals("central_settings/scanning_completed") && post) {
            scanningCompleted = true;
            send(exchange, 200, new byte[0]);
        } else if (call.equals("logs") && !post) {
            send(exchange, logsRefused ? 503 : 200, logsRefused ? new byte[0] : logArchive());
        } else if (call.equals("communication")) {
            send(exchange, 200, Communication.ADAPTER.encode(new Communication.Builder().setSOk(false).setInternetConnection(false).build()));
        } else {
            send(exchange, 404, new byte[0]);
        }
    }

    /**
     * The web API older app versions and devices use: the clock under maintenance, the access point.
     */
    private void web(HttpExchange exchange, String call, boolean post, byte[] body) throws IOException {
        if (call.equals("maintenance") && !post) {
            send(exchange, 200, MaintenanceMessage.ADAPTER.encode(new MaintenanceMessage.Builder()
                    .setDateTime(new MaintenanceMessage.MaintenanceDateTimeMessage.Builder().setDate(clockMessage()).build()).build()));
        } else if (call.equals("maintenance/date_and_time") && post) {
            setClock(MaintenanceMessage.MaintenanceDateTimeMessage.ADAPTER.decode(body).date);
            send(exchange, 200, new byte[0]);
        } else if (call.equals("central_settings/scanning_completed") && post) {
            scanningCompleted = true;
            send(exchange, 200, new byte[0]);
        } else if (call.equals("communication/wifi/ap_off") && post) {
            accessPointOn = false;
            send(exchange, 200, new byte[0]);
        } else {
            send(exchange, 404, new byte[0]);
        }
    }

    private static int count(Description description) {
        return description.filesCount == null ? 0 : description.filesCount;
    }

    /**
     * Checks every file before installing any: one refused file fails them all.
     */
    private void execute(Description description) {
        Status2.ErrorType refusal = Status2.ErrorType.NONE;
        String refused = null;
        for (Map.Entry<String, byte[]> file : received.entrySet()) {
            Status2.ErrorType error = check(file.getValue(), description.activationMetadata);
            fileStates.put(file.getKey(), fileState(file.getValue(), Status2.FileStatus.uploaded, 0, Status2.ErrorType.NONE));
            if (error != Status2.ErrorType.NONE && refused == null) {
                refusal = error;
                refused = file.getKey();
            }
        }
        if (refused == null) {
            Description.ExecutionType type = description.executionType == null ? Description.ExecutionType.EXECUTION_TYPE_THIS_DEVICE_ONLY : description.executionType;
            if (type != Description.ExecutionType.EXECUTION_TYPE_THIS_DEVICE_ONLY) {
                // The leader hands the firmware on to its followers, which install it at once.
                for (InverterStandIn follower : followers) {
                    follower.installFromLeader(received.values());
                }
            }
            if (type == Description.ExecutionType.EXECUTION_TYPE_FOLLOWERS_ONLY) {
                fileStates.clear();
                return;
            }
            upgradeStatus = Status2.UpgradeStatus.upgrading;
            executedAt = System.currentTimeMillis();
            return;
        }
        for (Map.Entry<String, byte[]> file : received.entrySet()) {
            Status2.ErrorType error = file.getKey().equals(refused) ? refusal : Status2.ErrorType.ERR_OTHER;
            fileStates.put(file.getKey(), fileState(file.getValue(), Status2.FileStatus.error, 0, error));
        }
        upgradeStatus = Status2.UpgradeStatus.upgrade_error;
    }

    private Status2.ErrorType check(byte[] content, Description.ActivationMetadata metadata) {
        String[] line = line(content);
        switch (line[0]) {
            case "activation":
                if (!line[1].equals(partNumber) || (metadata != null && !partNumber.equals(metadata.pn))) {
                    return Status2.ErrorType.ERR_WRONG_PN;
                }
                if (metadata != null && metadata.spffHash != null && metadata.spffHash.size() > 0
                        && !metadata.spffHash.equals(ByteString.of(hash(serial, content)))) {
                    return Status2.ErrorType.ERR_HASH_VERIFICATION;
                }
                return Status2.ErrorType.NONE;
            case "configuration":
                return line[1].equals(partNumber) ? Status2.ErrorType.NONE : Status2.ErrorType.ERR_WRONG_PN;
            case "model":
                return Status2.ErrorType.NONE;
            case "firmware":
                return target(line[1]) == null ? Status2.ErrorType.ERR_TARGET_TYPE : Status2.ErrorType.NONE;
            default:
                return Status2.ErrorType.ERR_FILE_SIGNATURE;
        }
    }

    /**
     * The hash that ties an activation file to one device: SHA-256 of the serial and the file.
     */
    public static byte[] hash(String serial, byte[] activationFile) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(serial.getBytes(StandardCharsets.UTF_8));
            return digest.digest(activationFile);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Installs as time goes by since execute: a second a file, one after another, each file
     * applied when done; then the device is idle again.
     */
    private void advance() {
        if (upgradeStatus != Status2.UpgradeStatus.upgrading) {
            return;
        }
        long elapsed = System.currentTimeMillis() - executedAt;
        long start = 0;
        for (Map.Entry<String, Status2.FileState> entry : fileStates.entrySet()) {
            byte[] content = received.get(entry.getKey());
            if (elapsed >= start + FILE_MILLIS) {
                if (entry.getValue().fileStatus != Status2.FileStatus.done) {
                    apply(line(content));
                    entry.setValue(fileState(content, Status2.FileStatus.done, 100, Status2.ErrorType.NONE));
                }
            } else if (elapsed >= start) {
                entry.setValue(fileState(content, Status2.FileStatus.processing, (int) ((elapsed - start) * 100 / FILE_MILLIS), Status2.ErrorType.NONE));
            }
            start += FILE_MILLIS;
        }
        if (elapsed >= start) {
            upgradeStatus = Status2.UpgradeStatus.idle;
            fileStates.clear();
        }
    }

    private synchronized void installFromLeader(Iterable<byte[]> files) {
        for (byte[] content : files) {
            String[] line = line(content);
            if (line[0].equals("firmware") && target(line[1]) != null) {
                apply(line);
            }
        }
    }

    private void apply(String[] line) {
        switch (line[0]) {
            case "activation":
                activated = true;
                break;
            case "configuration":
                configured = true;
                break;
            case "model":
                modelName = line[1];
                break;
            case "firmware":
                controllers.put(target(line[1]), parseVersion(line[2]));
                break;
            default:
                break;
        }
    }

    /**
     * The device's controller a firmware of the mapping's type is for: the type itself, or the
     * product's own variant of it (DSP1 on this product is JUPITER_DSP1).
     */
    private ControllerType target(String type) {
        for (ControllerType controller : controllers.keySet()) {
            if (controller.name().equals(type) || controller.name().endsWith("_" + type)) {
                return controller;
            }
        }
        return null;
    }

    private static Version parseVersion(String version) {
        String[] parts = version.split("\\.");
        return new Version(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]), 0);
    }

    private static String[] line(byte[] content) {
        String[] line = new String(content, StandardCharsets.UTF_8).trim().split(" ");
        return line.length < 2 ? new String[]{"", ""} : line;
    }

    private Status2.FileState fileState(byte[] content, Status2.FileStatus status, int progress, Status2.ErrorType error) {
        String[] line = line(content);
        ModuleType type;
        ControllerType controller = null;
        switch (line[0]) {
            case "activation":
            case "model":
                type = ModuleType.ACTIVATION;
                break;
            case "configuration":
                type = ModuleType.CONFIGURATION;
                break;
            case "firmware":
                type = line[1].equals("PORTIA") ? ModuleType.PORTIA : line[1].equals("DSP1") ? ModuleType.DSP1
                        : line[1].equals("DSP2") ? ModuleType.DSP2 : ModuleType.FW_UPGRADE;
                controller = target(line[1]);
                break;
            default:
                type = ModuleType.UNKNOWN;
                break;
        }
        return new Status2.FileState(type, 0, status, progress, error, controller, null, ByteString.EMPTY);
    }

    private void setClock(DateTimeMessage date) {
        Calendar clock = Calendar.getInstance();
        clock.set(date.year.value, date.month.value - 1, date.day.value, date.hour.value, date.minute.value, date.second.value);
        clockOffset = clock.getTimeInMillis() - System.currentTimeMillis();
    }

    /**
     * The device's clock, as fields in this JVM's time zone.
     */
    private DateTimeMessage clockMessage() {
        Calendar clock = Calendar.getInstance();
        clock.setTimeInMillis(System.currentTimeMillis() + clockOffset);
        return new DateTimeMessage(value(clock.get(Calendar.YEAR)), value(clock.get(Calendar.MONTH) + 1),
                value(clock.get(Calendar.DAY_OF_MONTH)), value(clock.get(Calendar.HOUR_OF_DAY)),
                value(clock.get(Calendar.MINUTE)), value(clock.get(Calendar.SECOND)), ByteString.EMPTY);
    }

    private static Uint32Attribute value(int value) {
        return new Uint32Attribute(value, null, null);
    }

    /**
     * The cloud's device token: three parts, the middle one JSON with an expiry still ahead.
     */
    private static boolean hasValidToken(HttpExchange exchange) {
        String token = exchange.getRequestHeaders().getFirst("access_token");
        String[] parts = token == null ? new String[0] : token.split("\\.");
        if (parts.length != 3) {
            return false;
        }
        try {
            JSONObject claims = new JSONObject(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8));
            return claims.getLong("exp") > System.currentTimeMillis() / 1000;
        } catch (Exception e) {
            return false;
        }
    }

    private DeviceIdentity identity() {
        DeviceIdentity.Builder identity = new DeviceIdentity.Builder()
                .setSerialNumber(serial)
                .setPn(partNumber)
                .setIsActivated(activated)
                .setIsReady(true)
                .setInverterModelName(modelName)
                .setProductFamily(ProductFamily.SINGLE_PHASE_INVERTER)
                .setProductType(ProductType.JUPITER)
                .setWebUrls(new WebUrls.Builder().setHomeUrl("/web/home").build());
        for (Map.Entry<ControllerType, Version> controller : controllers.entrySet()) {
            identity.controllers.add(new Controller.Builder().setControllerType(controller.getKey())
                    .setVersion(controller.getValue()).setSerialNumber(serial).setConnected(true).build());
        }
        return identity.build();
    }

    private Status2 status() {
        int total = fileStates.size() * 100;
        int progress = 0;
        for (Status2.FileState state : fileStates.values()) {
            progress += state.executionProgress == null ? 0 : state.executionProgress;
        }
        return new Status2(new LinkedHashMap<>(fileStates), serial, upgradeStatus, (total - progress) / 10,
                total == 0 ? 0 : progress * 100 / total, !preCommissioning ? Status2.DeviceMode.COMMISSIONING
                        : activated ? Status2.DeviceMode.PRE_COMMISSIONING_ACTIVATED : Status2.DeviceMode.PRE_COMMISSIONING_NOT_ACTIVATED,
                null, features, null, ByteString.EMPTY);
    }

    /**
     * The device's log, gzipped: a line for what it is and each thing it holds.
     */
    private byte[] logArchive() throws IOException {
        StringBuilder log = new StringBuilder("serial " + serial + "\npart number " + partNumber + "\nactivated " + activated
                + "\nmodel " + modelName + "\nupgrade " + upgradeStatus + "\nsetapp_info " + setAppInfo + "\n");
        for (Map.Entry<ControllerType, Version> controller : controllers.entrySet()) {
            log.append("controller ").append(controller.getKey()).append(' ').append(controller.getValue()).append('\n');
        }
        ByteArrayOutputStream archive = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(archive)) {
            gzip.write(log.toString().getBytes(StandardCharsets.UTF_8));
        }
        return archive.toByteArray();
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/x-protobuf");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
