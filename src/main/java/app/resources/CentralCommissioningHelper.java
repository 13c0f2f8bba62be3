/*
 * Tracks a central commissioning run: one leader device, identified by its scanned QR data, plus
 * the followers listed in the CentralCommissioning data. Run state is saved as Gson JSON under one
 * key in the "ACTIVATOR_SHARED" preferences. startCommissioning resets and saves it, and
 * recordSerial and finishProcessing update and save it. restoreState reloads it and hands the
 * leader's QR data to SetAppSession. The singleton holds the in-memory state and a separate active
 * flag that is never persisted.
 */
package app.resources;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.evnelio.common.models.QRData;
import com.evnelio.common.utils.AppLogger;

import app.activation.SetAppSession;
import app.activation.SupportManager;
import app.cert.CentralCommissioning;
import app.cert.CentralCommissioning.Slave;
import core.AppContext;
import com.google.gson.Gson;
import localization.LocaleProvider;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.LinkedHashSet;
import java.util.Set;

public class CentralCommissioningHelper {
    private static CentralCommissioningHelper mInstance;
    private static String STATE_KEY = "CENTRAL_COMMISSIONING_STATE";
    /**
     * Lives only in memory: saveState never writes it, so it is false again after clearInstance or
     * a new process.
     */
    private boolean mIsActive = false;
    /**
     * Stays an empty state until startCommissioning or restoreState replaces or fills it.
     */
    private CentralCommissioningState mCentralCommissioningState = new CentralCommissioningState();

    public static class CentralCommissioningState implements Serializable {
        public CentralCommissioning centralCommissioningData;
        private QRData masterQRData;
        /**
         * Both sets keep insertion order and ignore repeats; addSerial stores entries upper-cased.
         */
        public Set<String> serialsProcessed = new LinkedHashSet<>();
        public Set<String> serialsSucceeded = new LinkedHashSet<>();
        public String basePath = "";
        /**
         * Set once the followers are done and the leader is next.
         */
        public boolean processingFinished = false;

        /**
         * Static accessors give the outer helper access to the private leader field; Gson still
         * serializes that field.
         */
        static QRData readMasterQrData(CentralCommissioningState state) {
            return state.masterQRData;
        }

        static void writeMasterQrData(CentralCommissioningState state, QRData data) {
            state.masterQRData = data;
        }

        /**
         * Leaves centralCommissioningData as it was and sets the leader to an empty QRData rather
         * than null; startCommissioning overwrites both right after.
         */
        public void reset() {
            this.masterQRData = new QRData();
            this.serialsProcessed = new LinkedHashSet<>();
            this.serialsSucceeded = new LinkedHashSet<>();
            this.basePath = "";
            this.processingFinished = false;
        }

        /**
         * Returns 0 when the run data or its follower list is missing.
         */
        public int countSlaves() {
            if (this.centralCommissioningData != null && this.centralCommissioningData.slaves != null) {
                return this.centralCommissioningData.slaves.size();
            }
            return 0;
        }


        public QRData getMasterQrData() {
            return this.masterQRData;
        }

        /**
         * Counts followers in the loaded data with a serial and scanOnly true; recorded serials
         * are not consulted. For example, scanOnly values true, false and null give 1.
         */
        public int countSucceeded() {
            int ans = 0;
            if (!(this.centralCommissioningData == null || this.centralCommissioningData.slaves == null)) {
                for (Slave s : this.centralCommissioningData.slaves) {
                    if (!(s.sn == null || s.scanOnly == null || s.scanOnly.value == null || !s.scanOnly.value.booleanValue())) {
                        ans++;
                    }
                }
            }
            return ans;
        }

        public Set<String> getSerialsProcessed() {
            return this.serialsProcessed;
        }

        public Set<String> getSerialsSucceeded() {
            return this.serialsSucceeded;
        }

        /**
         * Prefixes the run's end URL with basePath, or with "/" when basePath is empty, and adds
         * no separator. A base of "" with URL "end" gives "/end", and "/api/" with "end" gives
         * "/api/end". A missing or empty URL is returned as it is, possibly null.
         */
        public String getBasePath() {
            String path;
            if (this.centralCommissioningData == null || this.centralCommissioningData.scanningEndUrl == null) {
                path = null;
            } else {
                path = this.centralCommissioningData.scanningEndUrl.value;
            }
            if (TextUtils.isEmpty(path)) {
                return path;
            }
            String retPath;
            if (TextUtils.isEmpty(this.basePath)) {
                retPath = "/";
            } else {
                retPath = this.basePath;
            }
            return retPath + path;
        }


        public boolean isMasterSerial(String serial) {
            // Case-insensitive equality with the leader's serial; false when no leader or leader
            // serial is stored.
            return this.masterQRData != null && this.masterQRData.getSerialNumber() != null && this.masterQRData.getSerialNumber().equalsIgnoreCase(serial);
        }

        public boolean isSlaveSerial(String serial) {
            if (TextUtils.isEmpty(serial) || this.centralCommissioningData == null || this.centralCommissioningData.slaves == null) {
                return false;
            }
            for (Slave s : this.centralCommissioningData.slaves) {
                // Matching follows SetAppSession.containsIgnoreCase applied to the follower's
                // serial value and the given serial.
                if (s.sn != null && SetAppSession.containsIgnoreCase(s.sn.value, serial)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Judged from the loaded follower data (scanOnly true), not from the serials recorded
         * during the run.
         */
        public boolean isSerialSucceeded(String serial) {
            if (TextUtils.isEmpty(serial)) {
                return false;
            }
            if (!(this.centralCommissioningData == null || this.centralCommissioningData.slaves == null)) {
                for (Slave s : this.centralCommissioningData.slaves) {
                    if (!(s.sn == null || !SetAppSession.containsIgnoreCase(s.sn.value, serial) || s.scanOnly == null || s.scanOnly.value == null || !s.scanOnly.value.booleanValue())) {
                        return true;
                    }
                }
            }
            return false;
        }

        public void addSerial(String serialNumber, boolean succeeded) {
            // The serial must not be null; it is upper-cased before being stored, so case variants
            // count once.
            this.serialsProcessed.add(serialNumber.toUpperCase());
            if (succeeded) {
                this.serialsSucceeded.add(serialNumber.toUpperCase());
            }
        }

        public boolean isSucceededSerial(String serialNumber) {
            if (TextUtils.isEmpty(serialNumber)) {
                return false;
            }
            // Upper-cases the query too, so lookups ignore case.
            return this.serialsSucceeded.contains(serialNumber.toUpperCase());
        }

        public String toString() {
            String text = "CentralCommissioningData=" + this.centralCommissioningData + ", SerialsProcessed=" + this.serialsProcessed + ", SerialsSucceeded=" + this.serialsSucceeded + ", MasterQRData=" + this.masterQRData;
            if (!TextUtils.isEmpty(this.basePath)) {
                text = text + ", basePath=" + this.basePath;
            }
            return text;
        }
    }

    /**
     * True as soon as the key exists, even if its stored value would not parse.
     */
    public static boolean isCommissioningStored() {
        return AppContext.getInstance().getContext().getSharedPreferences("ACTIVATOR_SHARED", 0).contains(STATE_KEY);
    }

    /**
     * The next getInstance builds a fresh, inactive helper with empty state; stored preferences
     * are untouched.
     */
    public static void clearInstance() {
        mInstance = null;
    }

    public static void clearStoredState() {
        SharedPreferences.Editor editor = AppContext.getInstance().getContext().getSharedPreferences("ACTIVATOR_SHARED", 0).edit();
        editor.remove(STATE_KEY);
        // commit writes synchronously, while saveState uses apply, which writes in the background.
        editor.commit();
    }

    /**
     * Never returns null. A missing or empty string, a parse failure or a stored JSON null each
     * yield a fresh state.
     */
    public static CentralCommissioningState loadState() {
        SharedPreferences sharedPreferences = AppContext.getInstance().getContext().getSharedPreferences("ACTIVATOR_SHARED", 0);
        CentralCommissioningState result = new CentralCommissioningState();
        String stateString = sharedPreferences.getString(STATE_KEY, "");
        try {
            if (!TextUtils.isEmpty(stateString)) {
                // The anonymous TypeToken subclass carries the full type for Gson.
                result = (CentralCommissioningState) new Gson().fromJson(stateString, new TypeToken<CentralCommissioningState>() {
                }.getType());
            }
        } catch (Exception e) {
            // a stored state that cannot be parsed is replaced by an empty one
        }
        if (result == null) {
            return new CentralCommissioningState();
        }
        return result;
    }

    /**
     * Each save writes the whole state, replacing the previous JSON.
     */
    public static void saveState(CentralCommissioningState state) {
        SharedPreferences.Editor editor = AppContext.getInstance().getContext().getSharedPreferences("ACTIVATOR_SHARED", 0).edit();
        editor.putString(STATE_KEY, new Gson().toJson(state));
        editor.apply();
    }

    public static synchronized CentralCommissioningHelper getInstance() {
        if (mInstance == null) {
            mInstance = new CentralCommissioningHelper();
        }
        return mInstance;
    }


    public QRData getMasterQrData() {
        return this.mCentralCommissioningState.getMasterQrData();
    }

    public int getSlaveCount() {
        return this.mCentralCommissioningState.countSlaves();
    }

    public int getSucceededCount() {
        return this.mCentralCommissioningState.countSucceeded();
    }

    public Set<String> getProcessedSerials() {
        return this.mCentralCommissioningState.getSerialsProcessed();
    }

    public Set<String> getSucceededSerials() {
        return this.mCentralCommissioningState.getSerialsSucceeded();
    }

    public String getBasePath() {
        return this.mCentralCommissioningState.getBasePath();
    }


    public void startCommissioning(CentralCommissioning centralCommissioning, QRData qrData, String basePath) {
        // Resetting first drops the previous run's serials, base path and finished flag.
        this.mCentralCommissioningState.reset();
        this.mCentralCommissioningState.centralCommissioningData = centralCommissioning;
        CentralCommissioningState.writeMasterQrData(this.mCentralCommissioningState, new QRData(qrData));
        this.mCentralCommissioningState.basePath = basePath;
        // Saved at once so restoreState can resume the run in a later session.
        saveState(this.mCentralCommissioningState);
    }


    /**
     * With nothing stored, the fresh state has no leader, so SetAppSession receives null.
     */
    public void restoreState() {
        this.mCentralCommissioningState = loadState();
        SetAppSession.getInstance().setData(CentralCommissioningState.readMasterQrData(this.mCentralCommissioningState));

    }

    public boolean isActive() {
        return this.mIsActive;
    }

    public boolean isMasterSerial(String serialNumber) {
        return this.mCentralCommissioningState.isMasterSerial(serialNumber);
    }

    public boolean isSlaveSerial(String serialNumber) {
        return this.mCentralCommissioningState.isSlaveSerial(serialNumber);
    }

    /**
     * Uses the loaded follower data; wasSerialSucceeded uses the serials recorded during this run
     * instead.
     */
    public boolean isSucceededSerial(String serialNumber) {
        return this.mCentralCommissioningState.isSerialSucceeded(serialNumber);
    }

    public void logState() {
        AppLogger.logDebug("Current Central Commissioning State: " + "\nSlaveSerials: " + this.mCentralCommissioningState.countSlaves() + "\nSerialsProcessed: " + this.mCentralCommissioningState.getSerialsProcessed().size() + "\nSerialsSucceeded: " + this.mCentralCommissioningState.getSerialsSucceeded().size());
    }

    public void setActive(boolean active) {
        this.mIsActive = active;
    }

    public String toString() {
        return "CentralCommissioningHelper{mIsActive=" + this.mIsActive + ", mCentralCommissioningState=" + this.mCentralCommissioningState + '}';
    }

    public boolean isReadyToCommission() {
        // All four must hold: validation not bypassed, pending flag off, chat bot not shown and a
        // run stored.
        return !LocaleProvider.getInstance().isValidationBypassed() && !ActivatorManager.getInstance().isPendingFlag() && !SupportManager.getInstance().isChatBotShown() && isCommissioningStored();
    }


    public void recordSerial(String serialNumber, boolean succeeded) {
        this.mCentralCommissioningState.addSerial(serialNumber, succeeded);
        // Every recorded serial is saved immediately.
        saveState(this.mCentralCommissioningState);
    }

    /**
     * The followers are done: the leader is processed next, and the run stays active for it.
     */
    public void finishProcessing() {
        this.mCentralCommissioningState.processingFinished = true;
        saveState(this.mCentralCommissioningState);
    }

    /**
     * The leader, once the followers are done (all processed, or the user went on with those
     * processed): nothing is left to upload for it.
     */
    public boolean hasCompletedUpload(String serialNumber) {
        // With 3 followers, 3 processed serials mark them done; with 2, only finishProcessing
        // does. With no followers, 0 >= 0, so the leader counts as done at once.
        boolean followersDone = this.mCentralCommissioningState.processingFinished || getProcessedSerials().size() >= getSlaveCount();
        return followersDone && isMasterSerial(serialNumber);
    }

    public boolean wasSerialSucceeded(String serialNumber) {
        return this.mCentralCommissioningState.isSucceededSerial(serialNumber);
    }

}
