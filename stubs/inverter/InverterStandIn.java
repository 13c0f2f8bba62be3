/*
 * Stand-in for the inverter the app commissions, for tests and the Robolectric start: a small HTTP
 * server on loopback that speaks the device API with the app's own Wire messages and holds one
 * device's state (serial, part number, Wi-Fi SSID and password, controllers and their versions,
 * activation, readiness, web addresses). The app reaches it through its simulation-server setting
 * (ACTIVATOR_SHARED: SIMULATION_SERVER, SIMULATION_SERVER_IP). Calls under /mobile/commissioning/
 * other than keep_alive need the device token the cloud hands out (the access_token header: a
 * three-part JWT that has not expired).
 */
package inverter;

import android.content.Context;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import app.cert.DeviceIdentity;
import app.cert.DeviceIdentityStatus;
import app.cert.KeepAlive;
import app.cert.Status2;
import app.cert.WebUrls;
import app.device.Controller;
import app.device.ControllerType;
import app.device.ProductFamily;
import app.device.ProductType;
import app.device.Version;
import app.errors.Information;
import errors.Unauthorized;
import generalerrors.UnauthorizedCode;
import okio.ByteString;

public class InverterStandIn {

    public final String serial;
    public final String partNumber;
    public final String ssid;
    public final String password;
    private final Map<ControllerType, Version> controllers = new LinkedHashMap<>();
    private boolean activated = false;
    private boolean ready = true;
    private HttpServer server;

    public InverterStandIn(String serial, String partNumber) {
        this.serial = serial;
        this.partNumber = partNumber;
        // The Wi-Fi name and password carry the serial's last eleven characters.
        String shortSerial = serial.substring(serial.length() - 11);
        this.ssid = "SEDG-" + shortSerial;
        this.password = shortSerial.toLowerCase();
        controllers.put(ControllerType.PORTIA, new Version(4, 20, 36, 0));
        controllers.put(ControllerType.JUPITER_DSP1, new Version(1, 13, 1734, 0));
    }

    public synchronized InverterStandIn setController(ControllerType type, Version version) {
        controllers.put(type, version);
        return this;
    }

    public synchronized InverterStandIn setActivated(boolean activated) {
        this.activated = activated;
        return this;
    }

    public synchronized InverterStandIn setReady(boolean ready) {
        this.ready = ready;
        return this;
    }

    /**
     * The QR printed on the device: its Wi-Fi, serial and part number.
     */
    public String qr() {
        return "WIFI:S:" + ssid + ";T:WPA;P:" + password + ";SN:" + serial + ";PN:" + partNumber + ";;";
    }

    public InverterStandIn start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public String address() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * Points the app's simulation-server setting at this device, as a tester sets it.
     */
    public void pointAppAt(Context context) {
        context.getSharedPreferences("ACTIVATOR_SHARED", Context.MODE_PRIVATE).edit()
                .putBoolean("SIMULATION_SERVER", true).putString("SIMULATION_SERVER_IP", address()).commit();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.equals("/mobile/commissioning/v1/keep_alive")) {
                send(exchange, 200, KeepAlive.ADAPTER.encode(new KeepAlive.Builder().setSerialNumber(serial).build()));
            } else if (path.equals("/web/v1/information")) {
                send(exchange, 200, Information.ADAPTER.encode(new Information.Builder().setSerialNumber(serial)
                        .setCpu(controllers.get(ControllerType.PORTIA)).setDsp1(controllers.get(ControllerType.JUPITER_DSP1)).build()));
            } else if (path.startsWith("/mobile/commissioning/") && !hasValidToken(exchange)) {
                send(exchange, 401, Unauthorized.ADAPTER.encode(new Unauthorized.Builder()
                        .setGeneralError(UnauthorizedCode.ERROR_UNAUTHORIZED_UNKNOWN).build()));
            } else if (path.equals("/mobile/commissioning/v1/identity")) {
                send(exchange, 200, DeviceIdentity.ADAPTER.encode(identity()));
            } else if (path.equals("/mobile/commissioning/v1/status")) {
                send(exchange, 200, Status2.ADAPTER.encode(status()));
            } else if (path.equals("/mobile/commissioning/v1/device_identity_status")) {
                send(exchange, 200, DeviceIdentityStatus.ADAPTER.encode(new DeviceIdentityStatus.Builder()
                        .setDeviceIdentity(identity()).setStatus(status()).build()));
            } else {
                send(exchange, 404, new byte[0]);
            }
        } catch (RuntimeException e) {
            send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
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

    private synchronized DeviceIdentity identity() {
        DeviceIdentity.Builder identity = new DeviceIdentity.Builder()
                .setSerialNumber(serial)
                .setPn(partNumber)
                .setIsActivated(activated)
                .setIsReady(ready)
                .setProductFamily(ProductFamily.SINGLE_PHASE_INVERTER)
                .setProductType(ProductType.JUPITER)
                .setWebUrls(new WebUrls.Builder().setHomeUrl("http://" + address() + "/web/home").build());
        for (Map.Entry<ControllerType, Version> controller : controllers.entrySet()) {
            identity.controllers.add(new Controller.Builder().setControllerType(controller.getKey())
                    .setVersion(controller.getValue()).setSerialNumber(serial).setConnected(true).build());
        }
        return identity.build();
    }

    private synchronized Status2 status() {
        return new Status2(new LinkedHashMap<>(), serial, Status2.UpgradeStatus.idle, 0, 0,
                Status2.DeviceMode.COMMISSIONING, null, null, null, ByteString.EMPTY);
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/x-protobuf");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
