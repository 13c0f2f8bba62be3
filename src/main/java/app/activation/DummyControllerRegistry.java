/*
 * Keeps a process-wide set of three simulated controllers whose type and versions are filled in
 * through their setters, and turns the configured ones into firmware-version entries as if they
 * were connected devices. fillConnections and logControllers read through getControllers, which
 * returns the configured list until prepareSimulation has built copies whose current version
 * equals their target version; reset drops those copies. Simulation work happens only while the
 * MappingManager manual-mode flag is set, and prepareSimulation also needs setActive(true) first.
 * A separate flag for skipping the firmware upgrade is persisted in shared preferences.
 */
package app.activation;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import core.AppContext;
import app.device.Battery;
import app.device.Controller;
import app.device.ConnectionType;
import activator.connection.WifiUtils;
import activator.popup.ControllerType;
import activator.popup.FirmwareVersionInfo;
import activator.popup.FirmwareVersionInfoResponse;
import com.evnelio.common.utils.AppLogger;

public class DummyControllerRegistry {
    /**
     * Created lazily by getInstance; the constructor is public, so separate registries can still
     * be made.
     */
    private static DummyControllerRegistry instance;
    /**
     * Holds the three serials added by the constructor; this class edits entries in place and
     * never adds or removes any after construction.
     */
    private final List<DummyController> controllers = new ArrayList<>();
    private boolean active = false;
    private List<DummyController> simulatedControllers = new ArrayList<>();

    public static class DummyController implements Serializable {
        public app.device.ControllerType controllerType;
        public String currentVersion;
        public String targetVersion;
        public String serial;

        /**
         * A new controller starts unset, with type and both versions null until its setters are
         * called.
         */
        public DummyController(String serial) {
            this.serial = serial;
        }

        public void clearVersions() {
            controllerType = null;
            currentVersion = null;
            targetVersion = null;
        }

        public Battery toBatteryDevice() {
            String serial = this.serial;
            return new Battery(serial, serial, this.currentVersion, "LG",
                    true, controllerType, null);
        }

        public Controller toInverterDevice() {
            return new Controller.Builder()
                    .setControllerType(controllerType)
                    .setIndex(0)
                    .setVersion(WifiUtils.parseVersion(currentVersion))
                    .setSerialNumber(serial)
                    .setSimulated(true)
                    .setConnectionType(ConnectionType.RF_CONNECTION_TYPE)
                    .build();
        }

        /**
         * True only when type and both versions are all null; a partly filled controller is not
         * unset.
         */
        public boolean isUnset() {
            return controllerType == null &&
                    currentVersion == null &&
                    targetVersion == null;
        }

        /**
         * Requires a type and a valid current version; the target is optional, so a null or empty
         * target passes, but a non-empty one must also be a valid version.
         */
        public boolean isValidVersion() {
            return (controllerType != null && currentVersion != null &&
                    WifiUtils.isValidVersion(currentVersion) && (TextUtils.isEmpty(targetVersion) || WifiUtils.isValidVersion(targetVersion)));
        }

        public void setCurrentVersion(String currentVersion) {
            this.currentVersion = currentVersion;
        }

        public void setTargetVersion(String targetVersion) {
            this.targetVersion = targetVersion;
        }

        public void setControllerType(app.device.ControllerType controllerType) {
            this.controllerType = controllerType;
        }

        @Override
        public String toString() {
            return "DummyController{" +
                    "controllerType=" + controllerType +
                    ", currentVersion='" + currentVersion + '\'' +
                    ", targetVersion='" + targetVersion + '\'' +
                    ", serial='" + serial + '\'' +
                    '}';
        }

        /**
         * Field-by-field copy used by prepareSimulation, so changing the copy's current version
         * leaves the configured controller as it was.
         */
        public DummyController(DummyController other) {
            currentVersion = other.currentVersion;
            targetVersion = other.targetVersion;
            serial = other.serial;
            controllerType = other.controllerType;
        }
    }

    public static boolean isSkipFwUpgrade() {
        SharedPreferences mSharedPref = AppContext.getInstance().getContext().getSharedPreferences("ACTIVATOR_SHARED",
                Context.MODE_PRIVATE);
        // Defaults to false when the setting has never been written.
        return mSharedPref.getBoolean("SIMULATION_TEST_SETTING_SKIP_FW_UPGRADE", false);
    }

    public static void setSkipFwUpgrade(boolean val) {
        SharedPreferences mSharedPref = AppContext.getInstance().getContext().getSharedPreferences("ACTIVATOR_SHARED",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = mSharedPref.edit();
        edit.putBoolean("SIMULATION_TEST_SETTING_SKIP_FW_UPGRADE", val);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a following isSkipFwUpgrade call already sees the new value.
        edit.apply();
    }

    public synchronized static DummyControllerRegistry getInstance() {
        if (instance == null) {
            instance = new DummyControllerRegistry();
        }
        return instance;
    }

    public DummyControllerRegistry() {
        controllers.add(new DummyController("11111111"));
        controllers.add(new DummyController("22222222"));
        controllers.add(new DummyController("33333333"));
    }

    /**
     * Appends one FirmwareVersionInfo for each configured controller with a valid version and
     * returns true if at least one was appended; with manual mode off, result is left unchanged
     * and false is returned.
     */
    public boolean fillConnections(List<FirmwareVersionInfo> result) {
        boolean hasDummyControllers = false;
        if (MappingManager.getInstance().isManualModeFlagSet()) {

            for (DummyControllerRegistry.DummyController controller : getControllers()) {
                if (controller != null && !controller.isUnset() && controller.isValidVersion()) {

                    FirmwareVersionInfoResponse firmwareVersionInfo = null;
                    // isValidVersion has already required a controllerType, so name() has a value
                    // here; the name is parsed into the popup ControllerType to choose between a
                    // battery and an inverter device.
                    if (ControllerType.IsBattery(ControllerType.Parse(controller.controllerType.name()))) {
                        Battery battery = controller.toBatteryDevice();
                        if (battery != null) {
                            firmwareVersionInfo = new FirmwareVersionInfoResponse(battery);
                        }
                    } else {
                        Controller inverter = controller.toInverterDevice();
                        if (inverter != null) {
                            firmwareVersionInfo = new FirmwareVersionInfoResponse(inverter);
                        }
                    }
                    if (firmwareVersionInfo != null) {
                        result.add(new FirmwareVersionInfo(firmwareVersionInfo));
                        hasDummyControllers = true;
                    }
                }
            }
        }

        return hasDummyControllers;
    }

    /**
     * Afterwards getControllers falls back to the configured list, and prepareSimulation does
     * nothing until setActive(true) is called again.
     */
    public void reset() {
        simulatedControllers = new ArrayList<>();
        active = false;
    }

    public List<DummyController> getControllers() {
        // once a simulation has been prepared, its copies replace the configured controllers
        if (simulatedControllers.isEmpty()) {
            return controllers;
        }
        return simulatedControllers;
    }

    public void logControllers() {
        for (DummyControllerRegistry.DummyController controller : getControllers()) {
            if (!controller.isUnset() && controller.isValidVersion()) {
                AppLogger.logDebug(controller.toString());
            }
        }
    }

    public void setActive(boolean b) {
        this.active = b;
    }

    /**
     * When manual mode is off or the registry is not active, nothing changes and any copies from
     * an earlier call stay in use.
     */
    public void prepareSimulation() {
        if (MappingManager.getInstance().isManualModeFlagSet() &&
                active &&
                controllers != null) {

            simulatedControllers = new ArrayList<>();
            for (DummyController controller : controllers) {
                DummyController newController = new DummyController(controller);
                // the copy reports the target version as if it were already installed
                if (!newController.isUnset() &&
                        !TextUtils.isEmpty(newController.currentVersion) &&
                        !TextUtils.isEmpty(newController.targetVersion)) {
                    // Controllers lacking either version are copied as they are and keep reporting
                    // their configured current version.
                    newController.setCurrentVersion(newController.targetVersion);
                }
                // Every configured controller gets a copy, unset ones included, so the simulated
                // list holds the same three serials in the same order.
                simulatedControllers.add(newController);
            }
        }
    }
}
