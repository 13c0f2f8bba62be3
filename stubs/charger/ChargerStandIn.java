/*
 * Stand-in for an EV charger on the installer's home network, for tests and the Robolectric start:
 * its UDP interface on port 7090 of a loopback address (127.0.0.2, 127.0.0.3, ...: the phone's
 * Wi-Fi network is 127.0.0.0/24 in the tests). It answers from that port, from the state it holds:
 * "i" with its firmware, "report 1" with a JSON object of its id, product, serial and firmware. A
 * silent one holds the port and answers nothing (its interface switched off).
 */
package charger;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;

public class ChargerStandIn {

    public final String address;
    private final String serial;
    private final String product;
    private final String firmware;
    private final boolean silent;
    private DatagramSocket socket;

    public ChargerStandIn(String address, String serial, String product, String firmware, boolean silent) {
        this.address = address;
        this.serial = serial;
        this.product = product;
        this.firmware = firmware;
        this.silent = silent;
    }

    public ChargerStandIn start() throws IOException {
        socket = new DatagramSocket(new InetSocketAddress(InetAddress.getByName(address), 7090));
        Thread thread = new Thread(this::serve, "charger " + address);
        thread.setDaemon(true);
        thread.start();
        return this;
    }

    public void stop() {
        socket.close();
    }

    private void serve() {
        byte[] buffer = new byte[512];
        while (!socket.isClosed()) {
            try {
                DatagramPacket request = new DatagramPacket(buffer, buffer.length);
                socket.receive(request);
                String command = new String(request.getData(), 0, request.getLength(), StandardCharsets.UTF_8).trim();
                String answer = silent ? null : answer(command);
                if (answer != null) {
                    byte[] data = answer.getBytes(StandardCharsets.UTF_8);
                    socket.send(new DatagramPacket(data, data.length, request.getSocketAddress()));
                }
            } catch (SocketException e) {
                return;
            } catch (IOException e) {
                // a datagram lost; the next one is served
            }
        }
    }

    private String answer(String command) {
        if (command.equals("i")) {
            return "\"Firmware\":\"" + firmware + "\"\n";
        }
        if (command.equals("report 1")) {
            JsonObject report = new JsonObject();
            report.addProperty("ID", "1");
            report.addProperty("Product", product);
            report.addProperty("Serial", serial);
            report.addProperty("Firmware", firmware);
            return report.toString();
        }
        return null;
    }
}
