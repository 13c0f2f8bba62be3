/*
 * Builds one shared SetAppBiJson analytics record for an activation session and forwards it to
 * SetAppBiController. The record and its start time are static fields. getJson creates them
 * lazily, most setter methods write one field and then call sendData, and resetJson sends the
 * current record before starting a new one. Conversion helpers turn batteries, controllers,
 * external-device messages and firmware upgrade results into the record's list types, returning
 * null rather than an empty list when nothing was added. View-only mode stops sendData, trySend
 * and setActivationData from doing anything beyond filling the record.
 */
package app.resources;

import android.content.Context;

import com.evnelio.apps.activator.Activity.FirmwareSummary;
import com.evnelio.common.utils.AppLogger;
import com.evnelio.customAgileEnvironments.CustomAgileEnvironments;
import com.evnelio.kmmsharedmodule.SetAppBi.SetAppBiBattery;
import com.evnelio.kmmsharedmodule.SetAppBi.SetAppBiController;
import com.evnelio.kmmsharedmodule.SetAppBi.SetAppBiControllerInfo;
import com.evnelio.kmmsharedmodule.SetAppBi.SetAppBiJson;
import com.evnelio.kmmsharedmodule.SetAppBi.SetAppBiUpgradeInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import activator.connection.FirmwareUtils;
import activator.connection.WifiUtils;
import activator.popup.DeviceIdentity;
import activator.popup.FirmwareVersionInfo;
import activator.popup.FirmwareVersionInfoResponse;
import app.activation.SetAppSession;
import app.activation.WebAppTracker;
import app.activator.ActivatorPrefs;
import app.cert.CentralCommissioning;
import app.device.Battery;
import app.device.Controller;
import app.device.DeviceMessage;
import app.upgrade.UpgradeInfo;
import localization.LocaleProvider;
import core.AppContext;

public class SetAppBiManager {
    /**
     * Static, so every instance and call shares the same record; it stays null until getJson or
     * resetJson creates it.
     */
    private static SetAppBiJson json;
    /**
     * Epoch milliseconds, as a Double, of when the current record was started; it is sent with the
     * record to updateData.
     */
    private static Double lastUpdateTime;

    private static SetAppBiManager instance;

    /**
     * The XXX pattern writes the zone offset as, for example, +02:00, or Z for UTC, so the text
     * carries the local time together with its offset.
     */
    private String formatCurrentTime() {
        // Use ISO 8601 format
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");
        Calendar cal = Calendar.getInstance(TimeZone.getDefault());
        return sdf.format(cal.getTime());
    }

    public static synchronized SetAppBiManager getInstance() {
        if (instance == null) {
            instance = new SetAppBiManager();
        }
        return instance;
    }

    /**
     * Sends the old record before replacing it (sendData does nothing while json is null), then
     * restarts the timestamp for the new record.
     */
    public void resetJson() {
        sendData();
        json = new SetAppBiJson();
        lastUpdateTime = (double) System.currentTimeMillis();
    }

    /**
     * Null entries are skipped; a null list, an empty list or one holding only nulls gives null
     * rather than an empty list.
     */
    public List<SetAppBiBattery> toBatteries(List<Battery> batteries) {
        List<SetAppBiBattery> result = null;
        if (batteries != null) {
            for (Battery item : batteries) {
                if (item == null) {
                    continue;
                }
                if (result == null) {
                    result = new ArrayList<>();
                }
                result.add(new SetAppBiBattery(item.manufacturer, item.hwid, item.version, item.serial_number));
            }
        }

        return result;
    }

    /**
     * Each controller becomes type, formatted version and serial; a missing version or type is
     * recorded as null. A null or empty input list gives null.
     */
    public List<SetAppBiControllerInfo> toControllerInfos(List<Controller> controllers) {
        List<SetAppBiControllerInfo> result = null;

        if (controllers != null) {
            for (Controller item : controllers) {

                String model = null;
                if (item.version != null) {
                    model = WifiUtils.formatVersion(item.version);
                }

                String type = null;
                if (item.controllerType != null) {
                    type = item.controllerType.name();
                }

                if (result == null) {
                    result = new ArrayList<>();
                }
                result.add(new SetAppBiControllerInfo(type, model, item.serialNumber));
            }
        }

        return result;
    }

    /**
     * Lazily creates the record and its start time together, so getJson never returns null and
     * lastUpdateTime matches the record's creation.
     */
    public SetAppBiJson getJson() {
        if (json == null) {
            json = new SetAppBiJson();
            lastUpdateTime = (double) System.currentTimeMillis();
        }

        return json;
    }

    /**
     * Flattens the controllers of every message into one list, skipping null messages and null
     * controllers; with nothing added the result is null.
     */
    public List<SetAppBiControllerInfo> toExternalDeviceInfos(List<DeviceMessage> messages) {
        List<SetAppBiControllerInfo> result = null;

        if (messages != null) {
            for (DeviceMessage message : messages) {
                if (message == null) {
                    continue;
                }

                List<Controller> controllers = message.controllers;

                for (Controller item : controllers) {
                    if (item == null) {
                        continue;
                    }

                    String model = null;
                    if (item.version != null) {
                        model = WifiUtils.formatVersion(item.version);
                    }

                    String type = null;
                    if (item.controllerType != null) {
                        type = item.controllerType.name();
                    }

                    if (result == null) {
                        result = new ArrayList<>();
                    }

                    result.add(new SetAppBiControllerInfo(type, model, item.serialNumber));
                }

            }
        }

        return result;
    }

    /**
     * For each uploaded controller it looks up the previous firmware among the identity firmwares.
     * Status is true when a match is found in the updated list, false when found only in the
     * failed list, and null when found in neither. The updated list is checked first, so a
     * controller in both counts as true.
     */
    public List<SetAppBiUpgradeInfo> buildUpgradeInfos(FirmwareSummary.FirmwareSummaryResult summaryData, FirmwareSummary.SavedDataPerSerial currentSession) {
        List<SetAppBiUpgradeInfo> result = new ArrayList<>();

        if (summaryData == null || currentSession == null) {
            return null;
        }

        for (FirmwareVersionInfo controller : currentSession.uploadedControllers) {
            SetAppBiUpgradeInfo upgradeInfo = new SetAppBiUpgradeInfo();

            FirmwareVersionInfoResponse response = controller.getResponse();
            FirmwareVersionInfo oldFw = FirmwareUtils.findMatching(controller, currentSession.identityFirmwares);

            upgradeInfo.setHwid(response.getHardwareId());
            upgradeInfo.setManufacturer(response.getManufacturer());
            upgradeInfo.setSerial(response.getSerialNumber());
            upgradeInfo.setType(response.getType());
            upgradeInfo.setUpgrade_file(controller.getUpgradeFile());
            upgradeInfo.setNew_version(controller.getVersionString());

            if (oldFw != null) {
                upgradeInfo.setOld_version(oldFw.getVersionString());
            }

            // set upgrade status
            Boolean upgradeStatus = null; // inconclusive
            // The collection is copied into a new list before matching.
            FirmwareVersionInfo updated = FirmwareUtils.findMatching(controller, new ArrayList<>(summaryData.updatedControllers));
            if (updated != null) {
                upgradeStatus = true;
            } else {
                FirmwareVersionInfo failed = FirmwareUtils.findMatching(controller, new ArrayList<>(summaryData.failedControllers));
                if (failed != null) {
                    upgradeStatus = false;
                }
            }

            upgradeInfo.setUpgrade_status(upgradeStatus);

            result.add(upgradeInfo);
        }

        // Returns null instead of an empty list when the session uploaded nothing.
        return result.isEmpty() ? null : result;
    }

    /**
     * In view-only mode nothing is sent. Without a record there is nothing to send, but a missing
     * start time is still filled in with the current time.
     */
    public void sendData() {
        if (LocaleProvider.getInstance().isViewOnly()) {
            return;
        }

        if (lastUpdateTime == null) {
            lastUpdateTime = (double) System.currentTimeMillis();
        }

        if (json != null && lastUpdateTime != null) {
            SetAppBiController.Companion.getInstance().updateData(json, lastUpdateTime);
        }
    }

    public void setCbuUpgradeSkipped(boolean value) {
        getJson().setCBU_upgrade_skipped(value);

        sendData();
    }

    public void markCentralCommissioning() {
        getJson().setCentral_commissioning_flow(true);

        sendData();
    }

    /**
     * One entry per follower is kept even when its serial is missing, so the list length equals
     * the number of slaves.
     */
    public void setCentralCommissioningFollowers(CentralCommissioning result) {
        List<String> slaves = new ArrayList<>();
        for (CentralCommissioning.Slave item : result.slaves) {
            slaves.add(item.sn != null ? item.sn.value : null);
        }

        getJson().setCentral_commissioning_followers(slaves);

        sendData();
    }

    public void setCentralUpgradeFollowers(UpgradeInfo upgradeInfo) {
        SetAppBiJson json = getJson();
        List<String> followers = new ArrayList<>();

        for (UpgradeInfo.Follower item : upgradeInfo.followers) {
            followers.add(item.device.serialNumber);
        }

        json.setCentral_upgrade_followers(followers);

        sendData();
    }

    /**
     * Returns true in view-only mode without touching the record. Returns false if filling any
     * field throws, and nothing is sent in that case. Otherwise the record is sent once at the
     * end.
     */
    public boolean setActivationData(DeviceIdentity.IdentityData identityData, List<FirmwareVersionInfo> flaggedFiles) {
        if (LocaleProvider.getInstance().isViewOnly()) {
            return true;
        }

        try {
            SetAppSession session = SetAppSession.getInstance();
            SetAppBiJson json = getJson();

            if (identityData != null) {

                json.setActivated(identityData.valid);
                // A non-valid identity stamps the installation date; setInstallationDate does not
                // send, and the sendData at the end covers it.
                if (!identityData.valid) {
                    setInstallationDate();
                }

                json.setProduct_family(identityData.getTypeName());
                json.setProduct_type(identityData.getProtocolName());
                json.setBatteries(toBatteries(identityData.batteries));
                json.setControllers(toControllerInfos(identityData.devices));
                json.setExternal_devices(toExternalDeviceInfos(identityData.firmwares));
            }

            json.setPlatform("Android");
            // The stored account id is a long, converted through its text to Integer, and 0 when
            // absent. A value outside int range throws NumberFormatException, which the catch
            // below turns into a false result.
            json.setAccount_id(Integer.valueOf(String.valueOf(AppContext.getInstance().getContext().getSharedPreferences("sp_user_details", Context.MODE_PRIVATE).getLong("USER_DETAILS_ACCOUNT_ID", 0))));
            json.setApp_version(ActivatorPrefs.getAppVersionName());
            json.setPart_number(session.getPartNumber());
            json.setSerial_number(session.getSerialNumber());
            json.setLatitude(CurrentLocationManager.getInstance().getLatitude());
            json.setLongitude(CurrentLocationManager.getInstance().getLongitude());
            json.setCountry_code(CurrentLocationManager.getInstance().getBestCountryCode());
            json.setCountry_name(CurrentLocationManager.getInstance().getCountryName());
            json.setActivation_hash(session.getActivationString());

            // fill in file info
            if (flaggedFiles != null) {
                json.setConfiguration_files(FirmwareUtils.getSortedPendingFileNames(flaggedFiles));
                json.setFirmware_files(FirmwareUtils.getSortedFlaggedFileNames(flaggedFiles));

                // Only a non-empty outdated list marks the record as an activation attempt and
                // flags an installation for this serial.
                List<String> files = FirmwareUtils.getSortedOutdatedFileNames(flaggedFiles);
                if (!files.isEmpty()) {
                    json.setActivation_files(files);

                    json.setActivation_attempt(true);

                    WebAppTracker.setInstallation(session.getSerialNumber(), true);
                }
            }

            FirmwareSummary.SavedDataPerSerial currentSession = FirmwareSummary.getSerialData(session.getSerialNumber());
            // Upgrade details are added only after the firmware session for this serial has
            // finished.
            if (currentSession != null && currentSession.isComplete()) {
                // we have upgrade info
                FirmwareSummary.FirmwareSummaryResult summaryData = FirmwareSummary.getSummaryForSerial(session.getSerialNumber(), identityData);

                json.setUpgrades(buildUpgradeInfos(summaryData, currentSession));
            }
        } catch (Exception e) {
            AppLogger.logError("SetAppBiManager: Set Data Exception: " + e.getMessage());
            return false;
        }

        SetAppBiManager.getInstance().sendData();

        return true;
    }

    public void setSpffFilesEnv() {
        getJson().setSpff_files_env(CustomAgileEnvironments.Companion.getLastSucceededEnvOnDisk(ActivatorPrefs.isSetappTester()).getEnv());

        sendData();
    }

    public void setGridCode(String gridCode) {
        getJson().setGridCode(gridCode);

        sendData();
    }

    /**
     * Unlike the other setters this does not send; callers rely on a later sendData, as
     * setActivationData does.
     */
    public void setInstallationDate() {
        getJson().setInstallation_date(formatCurrentTime());
    }

    public void markInstallationWizard() {
        getJson().setInstallation_wizard(true);

        sendData();
    }

    /**
     * A null or empty model changes nothing and sends nothing.
     */
    public void setInverterModel(String model) {
        if (model != null && !model.isEmpty()) {
            getJson().setInverter_model(model);

            sendData();
        }
    }

    public void markPreCommissioning() {
        getJson().setPre_commissioning(true);

        sendData();
    }

    public void setReportString(String report) {
        getJson().setReportStr(report);

        sendData();
    }

    public void setScanTime() {
        getJson().setScan_time(formatCurrentTime());

        sendData();
    }

    /**
     * Writes into the map returned by getUpgrade_time, keyed by serial, so a second time for the
     * same serial replaces the first.
     */
    public void recordUpgradeTime(String serial, Long time) {
        SetAppBiJson json = getJson();
        Map<String, Double> map = json.getUpgrade_time();
        map.put(serial, (double) time);
        json.setUpgrade_time(map);

        sendData();
    }

    /**
     * Asks the controller to retry delivery of data it already holds, without changing the record.
     */
    public void trySend() {
        if (LocaleProvider.getInstance().isViewOnly()) {
            return;
        }

        SetAppBiController.Companion.getInstance().tryToSend();
    }
}
