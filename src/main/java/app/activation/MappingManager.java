/*
 * Holds the current FirmwareManifest in a lazily created singleton. The manifest is loaded from an
 * encrypted internal file on a background thread, with a few retries before failure is reported.
 * The class also runs a manual mode: a user-picked mapping document and firmware documents are
 * stored as URI strings in the "ACTIVATOR_SHARED" preferences, with persistable read grants taken
 * on save and released on clear. The same preferences hold the simulation-server flag and address
 * that getServerUrl reads. Manual mode has two separate markers: the saved mapping path
 * (isManualModeEnabled) and an in-memory flag (isManualModeFlagSet).
 */
package app.activation;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.evnelio.common.utils.DisplayUtils;
import com.evnelio.common.utils.AppLogger;
import com.evnelio.common.utils.FileUtils;

import activator.connection.AppConfig;
import activator.connection.CryptoHelper;
import activator.popup.FirmwareManifest;
import activator.popup.FirmwareVersionInfoResponse;
import activator.popup.InverterModel;
import activator.popup.PackageInfo;
import app.session.SessionHolder;
import core.AppContext;
import com.google.gson.Gson;
import localization.LocaleProvider;
import localization.MessageDisplay;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;

public class MappingManager
{
    //region - Member Variables -
    protected String activationData;
    public static boolean debugMode = true;
    public static boolean strictMapping = true;
    public static boolean retryOnFailure = true;
    //endregion

    //region - Singleton Pattern -
    private static MappingManager instance;

    /**
     * Synchronized so two threads calling at the same time cannot create two instances.
     */
    public static synchronized MappingManager getInstance ()
    {
        if (instance == null)
        {
            instance = new MappingManager();
        }
        return instance;
    }

    /**
     * Starts as an empty manifest. Here it is only replaced as a whole, by a successful load or by
     * deleteMappingFile, and never edited in place.
     */
    private FirmwareManifest mapping = new FirmwareManifest();
    //endregion

    //region - Getters / Setters -
    public FirmwareManifest getMapping ()
    {
        return mapping;
    }

    public String getActivationData ()
    {
        return activationData;
    }
    //endregion

    //region - Methods -

    private void reloadMappingTask(LoadCallback callback)
    {
        // Starts the retry chain at attempt 0.
        loadMappingWithRetry(callback, 0);
    }

    /**
     * Makes up to three reads (attempts 0, 1 and 2) with a 50 ms pause between them. Attempt 3
     * gives up, calls onFailure and records the exception. On success the field is replaced and
     * onSuccess runs, always on the loading thread. The retry is a recursive call, which can
     * re-enter this synchronized method because Java monitors are reentrant.
     */
    private synchronized void loadMappingWithRetry(LoadCallback callback, int attempt)
    {
        if (attempt > 2)
        {
            AppLogger.logError("reloadMapping: failure, giving up");
            if (callback != null)
                callback.onFailure();
            FirebaseCrashlytics.getInstance().recordException(new Exception("reloadMapping: failure, giving up"));
            return;
        }

        // Even in manual mode only the encrypted internal file is read here; manual mode changes
        // nothing but the log text.
        FirmwareManifest tempMap = getMappingFromInternal();
        if (tempMap != null)
        {
            mapping = tempMap;

            String manualModeInfo = isManualModeEnabled() ? "reloadMapping: mapping loaded from internal storage." + " ( Manual Mode )" : "reloadMapping: mapping loaded from internal storage.";
            AppLogger.logDebug(manualModeInfo);

            if (callback != null)
                callback.onSuccess();
        }
        else
        {
            AppLogger.logDebug("reloadMapping: failure, attempt: " + attempt);
            try
            {
                // If the sleep is interrupted, the interruption is logged and the next attempt
                // still runs.
                Thread.sleep(50);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }

            loadMappingWithRetry(callback, attempt + 1);
        }
    }

    /**
     * Releases the read grant of every stored firmware URI, then removes the whole set. A URI that
     * fails to parse or release is logged and the rest are still handled.
     */
    private static void clearSavedFirmwares()
    {
        AppLogger.logDebug("ClearAllSavedLocalFirmwares");
        SharedPreferences sp = AppContext.getInstance().getContext().getSharedPreferences("ACTIVATOR_SHARED", Context.MODE_PRIVATE);

        Set<String> firmwareFiles = sp.getStringSet("MANUAL_MODE_FW_FILES", new HashSet<>());
        for (String file : firmwareFiles)
        {
            try
            {
                Uri uri = parseUri(file);
                if (uri != null)
                {
                    clearUriPermission(uri);
                }
            }
            catch (Exception e)
            {
                AppLogger.logDebug("ClearAllSavedLocalFirmwares exception: " + e.getMessage());
            }
        }

        SharedPreferences.Editor editor = sp.edit();
        editor.remove("MANUAL_MODE_FW_FILES");
        // commit writes synchronously, so the key is gone from storage before the method returns.
        editor.commit();
    }

    /**
     * Releases the grant on the saved mapping URI and removes the path, which makes
     * isManualModeEnabled return false. With no saved path it does nothing.
     */
    private static void clearManualModeMapUri()
    {
        AppLogger.logDebug("ClearManualModeMapUri");
        try
        {
            SharedPreferences sp = AppContext.getInstance().getContext().getSharedPreferences("ACTIVATOR_SHARED", Context.MODE_PRIVATE);

            String path = sp.getString("MANUAL_MODE_PATH", null);
            if (path != null)
            {
                Uri uri = parseUri(path);
                if (uri != null)
                {
                    clearUriPermission(uri);
                }

                SharedPreferences.Editor editor = sp.edit();
                editor.remove("MANUAL_MODE_PATH");
                editor.commit();
            }
        }
        catch (Exception e)
        {
            AppLogger.logError("ClearManualModeUriPermissions exception:" + e.getMessage());
        }
    }

    public static void clearManualModeUris()
    {
        AppLogger.logDebug("ClearManualModeUris");
        clearSavedFirmwares();
        clearManualModeMapUri();
    }

    /**
     * Releases one firmware grant and removes that URI string from the stored set. A URI not in
     * the set leaves the set as it was.
     */
    public static void clearSavedFirmware(Uri inputUri)
    {
        if (inputUri != null)
        {
            String fwFileName = getFileNameFromUri(inputUri);
            AppLogger.logDebug("ClearSavedFw: " + fwFileName);
            clearUriPermission(inputUri);

            SharedPreferences sp = AppContext.getInstance().getContext().getSharedPreferences("ACTIVATOR_SHARED", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();

            Set<String> firmwareFiles = sp.getStringSet("MANUAL_MODE_FW_FILES", new HashSet<>());
            // The set returned by getStringSet must not be modified, so a copy is edited and
            // written back.
            Set<String> firmwareFilesCopySet = new LinkedHashSet<>(firmwareFiles);

            // Matching uses the exact toString value, the same form saveManualModeFirmware stores.
            firmwareFilesCopySet.remove(inputUri.toString());
            editor.putStringSet("MANUAL_MODE_FW_FILES", firmwareFilesCopySet);

            editor.apply();
        }
    }

    /**
     * Failures, such as releasing a grant that is not held, are logged and not thrown.
     */
    public static void clearUriPermission(Uri inputUri)
    {
        if (inputUri != null)
        {
            try
            {
                String fwFileName = getFileNameFromUri(inputUri);
                AppLogger.logDebug("ClearUriPermission: " + fwFileName);
                AppContext.getInstance().getContext().getContentResolver().releasePersistableUriPermission(inputUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            catch (Exception e)
            {
                AppLogger.logError("ClearUriPermission exception:" + e.getMessage());
            }
        }
    }

    public static String getFileNameFromUri(Uri uri)
    {
        String fileName = null;

        try
        {
            if (uri.getScheme().equals("content"))
            {
                Cursor cursor = AppContext.getInstance().getContext().getContentResolver().query(uri, null, null, null, null);

                try
                {
                    if (cursor != null && cursor.moveToFirst())
                    {
                        fileName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                    }
                }
                finally
                {
                    cursor.close();
                }
            }

            if (fileName == null)
            {
                fileName = uri.getPath();
                int cut = fileName.lastIndexOf('/');
                if (cut != -1)
                {
                    fileName = fileName.substring(cut + 1);
                }
            }
        }
        catch (Exception e)
        {
            AppLogger.logError("GetFileNameFromUri exception: " + e.getMessage());
        }

        return fileName;
    }

    public static Set<String> getManualModeFirmwareFiles()
    {
        SharedPreferences sp = AppContext.getInstance().getContext().getSharedPreferences("ACTIVATOR_SHARED", Context.MODE_PRIVATE);
        return sp.getStringSet("MANUAL_MODE_FW_FILES", new HashSet<>());
    }

    /**
     * Reads the whole document line by line and joins the lines with '\n', so "a\r\nb" becomes
     * "a\nb\n" and any non-empty result ends with a newline. Returns null for a null URI or any
     * read failure.
     */
    public static String readMappingText(Uri uri)
    {
        if (uri == null)
            return null;

        try
        {
            InputStream stream = AppContext.getInstance().getContext().getContentResolver().openInputStream(uri);
            String line;
            BufferedReader r = new BufferedReader(new InputStreamReader(stream));
            StringBuilder total = new StringBuilder();

            while ((line = r.readLine()) != null)
            {
                total.append(line).append('\n');
            }

            return total.toString();
        }
        catch (Exception e)
        {
            AppLogger.logDebug("GetLocalMappingAsString: " + e.getMessage() + " ( Uri: " + uri.toString() + " )");
        }

        return null;
    }

    /**
     * Returns null when no manual mapping path has been saved.
     */
    public static Uri getManualModePathUri()
    {
        SharedPreferences sp = AppContext.getInstance().getContext().getSharedPreferences("ACTIVATOR_SHARED", Context.MODE_PRIVATE);
        String path = sp.getString("MANUAL_MODE_PATH", null);

        return parseUri(path);
    }

    /**
     * Reads AppConfig.mappingFile, decrypts it with CryptoHelper and parses the JSON. A missing
     * file, an empty decryption result, a parse failure or any exception all return null, which
     * loadMappingWithRetry counts as a failed attempt.
     */
    public static FirmwareManifest getMappingFromInternal()
    {
        try
        {
            FileUtils fileUtils = FileUtils.getInstance();
            String mappingString = fileUtils.readFile(AppConfig.mappingFile);
            if (mappingString != null)
            {
                String decrypted = CryptoHelper.decrypt(mappingString);
                if (!TextUtils.isEmpty(decrypted))
                {
                    FirmwareManifest map = parseMapping(decrypted, FirmwareManifest.class);
                    if (map != null)
                    {
                        return map;
                    }
                }
            }
        }
        catch (Exception e)
        {
            AppLogger.logError("GetMappingFromInternal exception: " + e.getMessage());
        }

        return null;
    }

    /**
     * Unlike the internal file, the manual mapping document is parsed as plain JSON with no
     * decryption. Returns null for a null URI, an unreadable document or text that cannot be
     * parsed.
     */
    public static FirmwareManifest getMappingFromLocal(Uri uri)
    {
        if (uri == null)
            return null;

        try
        {
            String decrypted = readMappingText(uri);
            if (decrypted != null)
            {
                FirmwareManifest map = parseMapping(decrypted, FirmwareManifest.class);
                if (map != null)
                    return map;
            }
        }
        catch (Exception e)
        {
            AppLogger.logDebug("GetMappingFromLocal: " + e.getMessage() + " ( Path: " + uri.toString() + " )");
        }

        return null;
    }

    /**
     * Malformed JSON is caught and returns null instead of throwing.
     */
    public static FirmwareManifest parseMapping (String jsonStr, Class<FirmwareManifest> mapClass)
    {
        FirmwareManifest map = null;

        try
        {
            Gson objectMapper = new Gson();
            map = objectMapper.fromJson(jsonStr, mapClass);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Null input returns null.
     */
    public static Uri parseUri(String path)
    {
        if (path != null)
        {
            try
            {
                return Uri.parse(path);
            }
            catch (Exception e)
            {
                // ignore
            }
        }

        return null;
    }

    /**
     * True only when the document can be both read and parsed, so it also serves as a validity
     * check on a picked mapping file.
     */
    public static boolean isLocalMappingReadable(Uri uri)
    {
        FirmwareManifest map = getMappingFromLocal(uri);
        return map != null;
    }

    /**
     * Depends only on a saved mapping path in preferences, not on the in-memory manualModeEnabled
     * flag, so the result survives a restart.
     */
    public static boolean isManualModeEnabled()
    {
       return getManualModePathUri() != null;
    }

    /**
     * Checks only existence and size; a non-empty file can still fail decryption or parsing in
     * getMappingFromInternal.
     */
    public static boolean internalMappingExists ()
    {
        File file = new File(AppConfig.mappingFile);
        return (file.exists() && file.length() > 0);
    }

    /**
     * False for a null manifest, null or empty packages, or a feature code missing from packages.
     */
    public static boolean hasMappingFor (FirmwareManifest mapping, String featureCode)
    {
        return hasMappingData(mapping) && mapping.getPackages().containsKey(featureCode);
    }

    public static boolean hasMappingData(FirmwareManifest mapping)
    {
        return mapping != null && mapping.getPackages() != null && !mapping.getPackages().isEmpty();
    }

    /**
     * Takes a persistable read grant so the firmware document stays readable after a restart, then
     * adds its URI string to the stored set. Adding a URI that is already stored leaves the set
     * unchanged.
     */
    public static void saveManualModeFirmware(Uri inputUri)
    {
        if (inputUri != null)
        {
            saveUriPermission(inputUri);

            SharedPreferences sp = AppContext.getInstance().getContext().getSharedPreferences("ACTIVATOR_SHARED", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();

            Set<String> firmwareFiles = sp.getStringSet("MANUAL_MODE_FW_FILES", new HashSet<>());
            Set<String> firmwareFilesCopySet = new LinkedHashSet<>(firmwareFiles);

            firmwareFilesCopySet.add(inputUri.toString());
            editor.putStringSet("MANUAL_MODE_FW_FILES", firmwareFilesCopySet);

            editor.apply();
        }
    }

    /**
     * A failed grant is logged, not thrown, so callers go on to store the URI even when no grant
     * was taken.
     */
    public static void saveUriPermission(Uri inputUri)
    {
        if (inputUri != null)
        {
            try
            {
                String fwFileName = getFileNameFromUri(inputUri);
                AppLogger.logDebug("SaveUriPermission: " + fwFileName);
                AppContext.getInstance().getContext().getContentResolver().takePersistableUriPermission(inputUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            catch (Exception e)
            {
                AppLogger.logError("SetManualModeUriPermissions exception:" + e.getMessage());
            }
        }
    }

    /**
     * Saving the path is what makes isManualModeEnabled return true, and commit writes it before
     * returning.
     */
    public static void setManualMappingUri(Uri inputUri)
    {
        if (inputUri != null)
        {
            AppLogger.logDebug("SetManualMappingUri");
            saveUriPermission(inputUri);

            AppLogger.logDebug("SetManualMappingUri: save manual mode for future sessions: ( mapping file: " + getFileNameFromUri(inputUri) + ")");
            SharedPreferences sp = AppContext.getInstance().getContext().getSharedPreferences("ACTIVATOR_SHARED", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("MANUAL_MODE_PATH", inputUri.toString());
            editor.commit();
        }
    }

    /**
     * apply updates the in-memory preferences at once, so isSimulationServer sees the new value
     * immediately while the disk write finishes later.
     */
    public void setSimulationServer(boolean isSimulation)
    {
        SharedPreferences sp = AppContext.getInstance().getContext().getSharedPreferences("ACTIVATOR_SHARED", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("SIMULATION_SERVER", isSimulation);
        editor.apply();
    }

    /**
     * The manual-mode check must come before clearManualModeUris, because clearing removes the
     * saved path and the check would then return false. As a result, the mapping file is deleted
     * only when a manual mapping was in use.
     */
    public void clearMappingOnLogout ()
    {
        if (isManualModeEnabled())
        {
            AppLogger.logDebug("--- Deleting existing mapping on logout (manual mapping was enabled) ---");
            MappingManager.getInstance().deleteMappingFile();
        }

        setManualModeEnabled(false);
        clearManualModeUris();
    }

    /**
     * Removes the internal mapping file and replaces the in-memory manifest with a new empty one.
     * A later load finds no file and fails after its retries.
     */
    public void deleteMappingFile()
    {
        FileUtils.getInstance().deleteRecursively(new File(AppConfig.mappingFile));
        mapping = new FirmwareManifest();
    }

    /**
     * Sets the in-memory manual flag and refreshes settings only when the simulation flag is saved
     * and either the value from getEmail is a company email or the locale is supported. The saved
     * mapping path is not touched.
     */
    public void restoreSimulationMapping()
    {
        String currentLang = LocaleProvider.getInstance().getEmail(AppContext.getInstance().getContext());
        boolean isInternalEmail = DisplayUtils.isCompanyEmail(currentLang);

        if ((isInternalEmail || LocaleProvider.getInstance().isSupportedLocale()) && isSimulationServer())
        {
            setManualModeEnabled(true);
            AppSettings.getInstance().refreshSettings();
        }
    }

    /**
     * Acts only for a company email with a saved mapping path. If that mapping cannot be read, the
     * internal mapping is deleted and the flag and all manual URIs are cleared. If it can be read,
     * enableManualMode renews its grant and path.
     */
    public void restoreManualMode()
    {
        String currentLang = LocaleProvider.getInstance().getEmail(AppContext.getInstance().getContext());
        boolean isInternalEmail = DisplayUtils.isCompanyEmail(currentLang);
        Uri manualModeUri = MappingManager.getManualModePathUri();

        if (isInternalEmail && manualModeUri != null)
        {
            if (!MappingManager.isLocalMappingReadable(manualModeUri))
            {
                AppLogger.logDebug("---  Manual mode was enabled but mapping file not found on disk:  " + MappingManager.getFileNameFromUri(manualModeUri) + "  --> removing it and cleaning mapping file. ---");
                MappingManager.getInstance().deleteMappingFile();
                setManualModeEnabled(false);
                MappingManager.clearManualModeUris();
            }
            else
            {
                enableManualMode(manualModeUri);
            }
        }
    }

    /**
     * Sets the flag, saves the URI again with a fresh grant and shows a notice to the user. A null
     * URI does nothing.
     */
    public void enableManualMode(Uri manualModeUri)
    {
        if (manualModeUri != null)
        {
            setManualModeEnabled(true);
            setManualMappingUri(manualModeUri);

            MessageDisplay.getInstance().showMessage("Manual mode is enabled.\nUsing a custom mapping file.", 1);
            AppLogger.logDebug("---------->  Manual mode is enabled.\nUsing a custom mapping file.  <----------  Testing Mapping Path: " + manualModeUri.toString());
        }
    }

    //region - Verifications -
    public boolean isFeatureMapped (FirmwareVersionInfoResponse remoteFirmwareDescriptor)
    {
        // Returns the manifest's isBlacklisted result for the descriptor, or false when no
        // manifest is set.
        return mapping != null && mapping.isBlacklisted(remoteFirmwareDescriptor);
    }

    public boolean isManualModeFlagSet() {
        return manualModeEnabled;
    }
    /**
     * Held in memory only, so it is false at each process start. It is changed by
     * enableManualMode, restoreSimulationMapping, restoreManualMode and clearMappingOnLogout,
     * independently of the saved path.
     */
    private boolean manualModeEnabled = false;
    public boolean isCurrentFeatureMapped ()
    {
        // Looks up the part number of the current SetAppSession among the loaded packages.
        return hasMappingFor(mapping, SetAppSession.getInstance().getPartNumber());
    }

    public boolean isStringMapped (String partNumber)
    {
        return hasMappingFor(mapping, partNumber);
    }

    public void setManualModeEnabled(boolean manualModeEnabled)
    {
        this.manualModeEnabled = manualModeEnabled;
    }

    public boolean isSimulationServer()
    {
        SharedPreferences sp = AppContext.getInstance().getContext().getSharedPreferences("ACTIVATOR_SHARED", Context.MODE_PRIVATE);
        return sp.getBoolean("SIMULATION_SERVER", false);
    }

    public String getSimulationServerIp()
    {
        SharedPreferences sp = AppContext.getInstance().getContext().getSharedPreferences("ACTIVATOR_SHARED", Context.MODE_PRIVATE);
        return sp.getString("SIMULATION_SERVER_IP", "");
    }

    /**
     * In simulation the host is the saved IP, or AppConfig.serverUrl when the saved IP is empty,
     * which is also what getSimulationServerIp returns when nothing is saved. Outside simulation
     * the fixed address is used. The AppConfig scheme is prefixed in every case.
     */
    public String getServerUrl()
    {
        String prefix = AppConfig.scheme;
        String url;
        if (isSimulationServer())
        {
            String simulationIp = getSimulationServerIp();
            url = prefix + (TextUtils.isEmpty(simulationIp) ? AppConfig.serverUrl : simulationIp);
        }
        else
        {
            // Fixed device address used outside of simulation
            url = prefix + "172.16.0.1";
        }
        return url;
    }

    /**
     * Saving an empty string here makes getServerUrl fall back to AppConfig.serverUrl.
     */
    public void setSimulationServerIp(String ip)
    {
        SharedPreferences sp = AppContext.getInstance().getContext().getSharedPreferences("ACTIVATOR_SHARED", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("SIMULATION_SERVER_IP", ip);
        editor.apply();
    }

    /**
     * True only when the current manifest has at least one package.
     */
    public boolean hasLoadedMapping ()
    {
        return hasMappingData(mapping);
    }
    //endregion

    //region - Activation Files -
    public List<String> getPrimaryIds (String activationKey)
    {
        // Collects activation file ids, first from the current session model and then from the
        // mapping package for activationKey. Duplicates are kept, and the list is empty when
        // neither source has entries.
        List<String> primaryIds = new ArrayList<>();

        mapping.getInverterModels(activationKey);
        InverterModel relevantDescriptor = SessionHolder.instance.getSession();


        if (relevantDescriptor != null && !relevantDescriptor.getModelActivationFiles().isEmpty())
        {
            primaryIds.addAll(relevantDescriptor.getModelActivationFiles());
        }

        if (mapping != null)
        {
            PackageInfo packageInfo = mapping.getPackages().get(activationKey);
            if (packageInfo != null)
            {
                List<String> itemActivationFiles = packageInfo.getActivationFiles();
                if (itemActivationFiles != null && !itemActivationFiles.isEmpty())
                {
                    primaryIds.addAll(itemActivationFiles);
                }
            }
        }

        return primaryIds;
    }

    /**
     * Same shape as getPrimaryIds, but for configuration files: the session model's list comes
     * first, then the package's.
     */
    public List<String> getSecondaryIds (String activationKey)
    {
        List<String> secondaryIds = new ArrayList<>();

        mapping.getInverterModels(activationKey);
        InverterModel relevantDescriptor = SessionHolder.instance.getSession();


        if (relevantDescriptor != null && !relevantDescriptor.getConfFiles().isEmpty())
        {
            secondaryIds.addAll(relevantDescriptor.getConfFiles());
        }

        if (mapping != null)
        {
            PackageInfo packageInfo = mapping.getPackages().get(activationKey);
            if (packageInfo != null)
            {
                List<String> itemConfFiles = packageInfo.getConfFiles();
                if (itemConfFiles != null && !itemConfFiles.isEmpty())
                {
                    secondaryIds.addAll(itemConfFiles);
                }
            }
        }

        return secondaryIds;
    }
    //endregion

    public void loadMapping(LoadCallback callback)
    {
        // Returns at once. A new single-thread executor runs the load, so the callback fires on
        // that worker thread and any UI work in it must move to the main thread.
        AppLogger.logDebug("reloadMapping: starting to load mapping");

        Executors.newSingleThreadExecutor().execute(() ->
        {
            reloadMappingTask(callback);
        });
    }

    public void setActivationData(String newActivationData)
    {
        // The full value is written to the debug log before it replaces the previous one.
        AppLogger.logDebug("Relevant Activation Data Initialized: " + newActivationData);
        activationData = newActivationData;
    }

    //region - Interfaces -

    public interface DoneCallback
    {
        public void onComplete();
    }

    public interface LoadCallback
    {
        /**
         * Called once per loadMapping, on the worker thread, after the first successful read.
         */
        public void onSuccess();
        /**
         * Called once per loadMapping, on the worker thread, after the third failed read.
         */
        public void onFailure();
    }

    //endregion

    //endregion
}
