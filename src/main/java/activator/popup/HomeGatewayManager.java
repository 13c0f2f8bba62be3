package activator.popup;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.evnelio.common.utils.AppLogger;
import java.util.ArrayList;
import java.util.List;

/**
 * HomeGatewayManager
 * Singleton class to manage HomeGatewayData devices for both gateways and repeaters.
 *
 * You can add, remove, and retrieve devices by type and manage the ScanMode.
 */
public class HomeGatewayManager {
    /**
     * Lazily created by getInstance and kept for the life of the process; reset clears its
     * contents but keeps the same instance.
     */
    private static HomeGatewayManager instance;

    public enum GatewayType {
        GATEWAY,
        REPEATER
    }

    public enum ScanMode {
        HOME_GATEWAY,           // HG Only
        HOME_GATEWAY_AND_REPEATERS; // HG + Repeaters
    }

    /**
     * Package-private and mutable; addDevice and removeDevice are the only shown writers, and none
     * of these methods are synchronized.
     */
    List<HomeGatewayData> gateways = new ArrayList<>();
    List<HomeGatewayData> repeaters = new ArrayList<>();

    private ScanMode scanMode;
    private ConnectInfo inputObject;
    private boolean scanStarted = false;
    private boolean scanCompleted = false;

    /**
     * Returns null when parsing throws, so callers must handle a null result.
     */
    public static ConnectInfo parseInputObject(String jsonString) {
        ConnectInfo result = null;
        try {
            result = new Gson().fromJson(jsonString, ConnectInfo.class);
        } catch (Exception e) {
            AppLogger.logDebug("Failed to parse HomeGatewayInputObject: " + e.getMessage());
            e.printStackTrace();
        }
        return result;
    }

    // Public method to get the singleton instance
    public synchronized static HomeGatewayManager getInstance() {
        if (instance == null) {
            instance = new HomeGatewayManager();
        }
        return instance;
    }

    /**
     * Adds a device to the specified type list.
     * @param type The gateway type to add to.
     * @param device The device to add.
     */
    public void addDevice(GatewayType type, HomeGatewayData device) {
        // A null device is ignored; duplicates are not checked, so the same device can be added
        // twice.
        if (device != null) {
            if (type == GatewayType.GATEWAY) {
                gateways.add(device);
            } else if (type == GatewayType.REPEATER) {
                repeaters.add(device);
            }
        }
    }

    /**
     * Resets (clears) all devices and resets scanning flags.
     */
    public void reset() {
        if (gateways != null) {
            gateways.clear();
        }
        if (repeaters != null) {
            repeaters.clear();
        }
        scanMode = null;
        inputObject = null;
        scanStarted = false;
        scanCompleted = false;
    }

    /**
     * Checks if the given device exists in the list matching its product type.
     * @param device The device to check for.
     * @return true if found, false otherwise.
     */
    public boolean containsDevice(HomeGatewayData device) {
        if (device != null) {
            // Parsing the product type throws NumberFormatException when it is not an integer. The
            // number is matched against the enum ordinals, so 0 means GATEWAY and 1 means
            // REPEATER, and reordering the enum changes the mapping.
            int type = Integer.valueOf(device.productType);
            if (type == GatewayType.GATEWAY.ordinal()) {
                for (HomeGatewayData d : gateways) {
                    if (d.equals(device)) return true;
                }
            } else if (type == GatewayType.REPEATER.ordinal()) {
                for (HomeGatewayData d : repeaters) {
                    if (d.equals(device)) return true;
                }
            }
        }
        return false;
    }

    public String toJson() {
        String jsonResponse = null;
        // Returns null until a scan mode is set; reset puts it back to null.
        if (scanMode == null) return jsonResponse;
        try {
            Gson mapper = new Gson();
            JsonObject response = new JsonObject();

            // Each gateway is written under the same "gateway" key, as an object, so with more than
            // one gateway the one put last is sent.
            for (HomeGatewayData gateway : gateways) {
                response.add("gateway", mapper.toJsonTree(gateway));
            }

            // Repeaters are included only in the combined mode and only when at least one is
            // present; the key is left out entirely otherwise.
            if (scanMode == ScanMode.HOME_GATEWAY_AND_REPEATERS && !repeaters.isEmpty()) {
                response.add("repeaters", mapper.toJsonTree(repeaters));
            }

            jsonResponse = response.toString();
            AppLogger.logDebug("HomeGateway Json: "+jsonResponse+" "+"(current mode: "+scanMode.name()+" )");

        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.logDebug("SETAPP_webHgIsReady Exception: "+ e.getMessage());
        }
        return jsonResponse;
    }

    public ConnectInfo getInputObject() {
        return inputObject;
    }

    public ScanMode getScanMode() {
        // Defaults a missing mode to HOME_GATEWAY and stores it, which also makes toJson produce
        // output from then on.
        if (scanMode == null)
            scanMode = ScanMode.HOME_GATEWAY;
        return scanMode;
    }

    public boolean hasGateways() {
        return !gateways.isEmpty();
    }

    /**
     * Removes a device from the specified type list.
     * @param type The gateway type to remove from.
     * @param device The device to remove.
     */
    public void removeDevice(GatewayType type, HomeGatewayData device) {
        if (device != null) {
            if (type == GatewayType.GATEWAY) {
                gateways.remove(device);
            } else if (type == GatewayType.REPEATER) {
                repeaters.remove(device);
            }
        }
    }

    public void setInputObject(ConnectInfo object) {
        this.inputObject = object;
    }

    public void setScanMode(ScanMode scanMode) {
        // Throws NullPointerException on a null mode, because name() is called before the
        // assignment.
        AppLogger.logDebug("Gateway Scan Mode Is Set To: "+scanMode.name());
        this.scanMode = scanMode;
    }

    public boolean hasSingleRepeater() {
        return repeaters != null && repeaters.size() == 1;
    }
}
