/*
 * Checks EV chargers on the local network over UDP on a background thread. It either targets the
 * one typed address, or sends an "i" query to every host of the phone's Wi-Fi subnet and collects
 * the senders that answer from port 7090. It then sends each charger "report 1" up to three times
 * and marks it true when a JSON report comes back; a reporting charger's serial is queued for
 * upload with the user's email. All sends and receives share one socket with a 3-second receive
 * timeout. The callback always gets the map, which may be empty or partial, when the thread ends.
 */
package app.resources;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.evnelio.apps.activator.SelreRoTesterFirebaseFireStore;
import com.evnelio.common.utils.AppLogger;

import org.json.JSONObject;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import core.AppContext;
import localization.LocaleProvider;

/**
 * The EV charger tester's check: finds the chargers on the home network over their UDP interface
 * (port 7090) — at the address the user typed, or across the phone's Wi-Fi network when none is
 * typed — and reports each charger's address with whether it answered its report. A charger that
 * reports is recorded for the user. Also keeps the tester's conditions, as remote config gives
 * them.
 */
public class SelreRoConnectivityManager {

    public interface ResultCallback {
        void onResult(HashMap<String, Boolean> results);
    }

    /**
     * Both the port the queries are sent to and the port a reply must come from.
     */
    private static final int PORT = 7090;
    /**
     * Both the socket's receive timeout and the length of each answer window, so a silent charger
     * takes about 3 × 3 s = 9 s before it is marked false.
     */
    private static final int ANSWER_MILLIS = 3000;
    private static final int ATTEMPTS = 3;

    private final ResultCallback callback;
    private final String ip;

    public SelreRoConnectivityManager(ResultCallback callback, String ip) {
        this.callback = callback;
        this.ip = ip;
    }

    public static void saveConditions(String strData) {
        // Stores the conditions string as given, replacing earlier conditions; it isn't parsed
        // here.
        SharedPreferences sharedPref = AppContext.getInstance().getContext().getSharedPreferences("SELRERO_TESTER", Context.MODE_PRIVATE);
        sharedPref.edit().putString("SELRERO_TESTER_CONDITIONS", strData).apply();
    }

    /**
     * Runs off the caller's thread; the callback gets the results when the check is over.
     */
    public void startConnectivityCheck() {
        new Thread(() -> {
            HashMap<String, Boolean> results = new HashMap<>();
            // One socket on a port the system picks is used for discovery and for every report,
            // and it is closed when the check ends.
            try (DatagramSocket socket = new DatagramSocket()) {
                socket.setSoTimeout(ANSWER_MILLIS);
                List<InetAddress> chargers = new ArrayList<>();
                if (!TextUtils.isEmpty(ip)) {
                    // A typed address skips discovery, so that charger is asked for its report
                    // even if it would never answer "i".
                    chargers.add(InetAddress.getByName(ip));
                } else {
                    chargers.addAll(locate(socket));
                }
                for (InetAddress charger : chargers) {
                    results.put(charger.getHostAddress(), reports(socket, charger));
                }
            } catch (IOException e) {
                // Results gathered before the failure stay in the map.
                AppLogger.logError("SelreRoConnectivityManager: " + e.getMessage());
            }
            // Runs on this worker thread, not the main thread, so the callback has to hand UI work
            // over to the main thread itself.
            callback.onResult(results);
        }).start();
    }

    /**
     * Every address of the phone's Wi-Fi network is asked who it is ("i"); the chargers answer
     * from their port.
     */
    private static List<InetAddress> locate(DatagramSocket socket) throws IOException {
        List<InetAddress> found = new ArrayList<>();
        WifiManager wifi = (WifiManager) AppContext.getInstance().getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcp = wifi == null ? null : wifi.getDhcpInfo();
        if (dhcp == null || dhcp.ipAddress == 0) {
            // An address of 0 means the phone has no Wi-Fi connection, so there is nothing to
            // search.
            return found;
        }
        // DhcpInfo holds addresses with their first byte lowest.
        int address = Integer.reverseBytes(dhcp.ipAddress);
        int mask = dhcp.netmask == 0 ? 0xFFFFFF00 : Integer.reverseBytes(dhcp.netmask);
        int network = address & mask;
        // ~mask is the highest host number. For /24 that is 255, so hosts 1 to 254 are asked, and
        // the network and broadcast addresses are skipped.
        for (int host = 1; host < ~mask; host++) {
            send(socket, "i", InetAddress.getByAddress(bytes(network | host)));
        }
        byte[] buffer = new byte[1024];
        // Reading goes on until 3 seconds pass with no packet; each packet that arrives restarts
        // that wait.
        while (true) {
            DatagramPacket answer = new DatagramPacket(buffer, buffer.length);
            try {
                socket.receive(answer);
            } catch (SocketTimeoutException e) {
                return found;
            }
            // Only replies from the charger port count. A charger that answers twice is listed
            // once, so it is asked for its report once.
            if (answer.getPort() == PORT && !found.contains(answer.getAddress())) {
                found.add(answer.getAddress());
            }
        }
    }

    /**
     * Whether the charger answers its report ("report 1") with its details; a charger that does
     * is recorded for the user by its serial.
     */
    private static boolean reports(DatagramSocket socket, InetAddress charger) throws IOException {
        byte[] buffer = new byte[4096];
        // Each attempt sends the request again and waits up to the window. Packets from other
        // hosts or ports, such as late answers to "i", are skipped without ending the attempt.
        for (int attempt = 0; attempt < ATTEMPTS; attempt++) {
            send(socket, "report 1", charger);
            long until = System.currentTimeMillis() + ANSWER_MILLIS;
            while (System.currentTimeMillis() < until) {
                DatagramPacket answer = new DatagramPacket(buffer, buffer.length);
                try {
                    socket.receive(answer);
                } catch (SocketTimeoutException e) {
                    // A timeout ends the attempt at once, and the next attempt sends the request
                    // again.
                    break;
                }
                String text = new String(answer.getData(), 0, answer.getLength(), StandardCharsets.UTF_8).trim();
                if (answer.getAddress().equals(charger) && answer.getPort() == PORT && text.startsWith("{")) {
                    try {
                        // optString gives an empty serial when the report has no Serial field; the
                        // upload is still queued.
                        String serial = new JSONObject(text).optString("Serial");
                        new SelreRoTesterFirebaseFireStore().enqueueUpload(LocaleProvider.getInstance().getEmail(AppContext.getInstance().getContext()), serial);
                    } catch (Exception e) {
                        AppLogger.logError("SelreRoConnectivityManager: report not readable: " + text);
                    }
                    // A matching reply counts as true even when it couldn't be parsed or queued.
                    return true;
                }
            }
        }
        return false;
    }

    private static void send(DatagramSocket socket, String message, InetAddress to) throws IOException {
        byte[] data = message.getBytes(StandardCharsets.UTF_8);
        socket.send(new DatagramPacket(data, data.length, to, PORT));
    }

    private static byte[] bytes(int address) {
        // Most significant byte first, as getByAddress expects. Example: 0xC0A80105 gives 192,
        // 168, 1, 5.
        return new byte[]{(byte) (address >>> 24), (byte) (address >>> 16), (byte) (address >>> 8), (byte) address};
    }
}
