/*
 * Writes per-device records to the Realtime Database under serials/<serial>, reading the serial
 * from the current activation session on every write. serialReference is the single check: in demo
 * mode or without a serial it returns null, and every upload then returns without writing.
 * uploadSerialInfo writes the "info" child and the inner FirmwareStore writes the "firmware"
 * child; each write replaces its whole child.
 */
package app.resources;

import android.content.Context;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.HashMap;
import java.util.Map;

import activator.popup.FirmwareVersionInfo;
import app.activation.SetAppSession;
import core.AppContext;
import localization.LocaleProvider;

/**
 * What the app records in the Realtime Database per scanned serial: who connected to it and the
 * firmware versions it reported. Nothing is written in demo mode or without a serial.
 */
public class FirebaseRealtimeDbHelper {

    private static FirebaseRealtimeDbHelper instance;

    public static synchronized FirebaseRealtimeDbHelper getInstance() {
        if (instance == null) {
            instance = new FirebaseRealtimeDbHelper();
        }
        return instance;
    }

    /**
     * A non-static inner class, so it shares the outer instance's serialReference and its demo and
     * serial check.
     */
    public class FirmwareStore {
        /**
         * Each controller's version under its type and hardware id.
         */
        public void uploadFirmwareMap(Map<FirmwareVersionInfo, String> firmwareToVersion) {
            DatabaseReference serial = serialReference();
            if (serial == null || firmwareToVersion == null) {
                return;
            }
            Map<String, Object> versions = new HashMap<>();
            for (Map.Entry<FirmwareVersionInfo, String> entry : firmwareToVersion.entrySet()) {
                // Example: type key "A" with hardware id 2 gives the key "A_2". Two entries that
                // give the same key leave only the one iterated last.
                versions.put(entry.getKey().getTypeKey() + "_" + entry.getKey().getHardwareId(), entry.getValue());
            }
            // setValue replaces the whole child, so versions missing from this map are removed
            // from the record.
            serial.child("firmware").setValue(versions);
        }
    }

    private final FirmwareStore firmwareStore = new FirmwareStore();

    public FirmwareStore getFirmwareStore() {
        return firmwareStore;
    }

    /**
     * The installer who connected to the serial, and when.
     */
    public void uploadSerialInfo() {
        DatabaseReference serial = serialReference();
        if (serial == null) {
            return;
        }
        Context context = AppContext.getInstance().getContext();
        Map<String, Object> info = new HashMap<>();
        info.put("installer", LocaleProvider.getInstance().getEmail(context));
        info.put("partNumber", SetAppSession.getInstance().getPartNumber());
        // The device clock's time in milliseconds, not the server's.
        info.put("time", System.currentTimeMillis());
        serial.child("info").setValue(info);
    }

    private DatabaseReference serialReference() {
        String serialNumber = SetAppSession.getInstance().getSerialNumber();
        // An empty serial counts as missing, because it would give no child path to write under.
        if (LocaleProvider.getInstance().isDemoMode() || serialNumber == null || serialNumber.isEmpty()) {
            return null;
        }
        return FirebaseDatabase.getInstance().getReference("serials").child(serialNumber);
    }
}
