package activator.popup;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

/**
 * FirmwareManifest
 * Represents the deserialized firmware/activation manifest for the application.
 * <p>
 * Maps product packages to their firmware files, configuration files, inverter models
 * and blacklisted firmware versions.
 */
public class FirmwareManifest {

    //region Fields
    /**
     * The 'blacklist' entry of the manifest.
     * value - blacklisted firmware version<br>
     */
    @SerializedName("blacklist")
    private Map<String, FirmwareVersionInfoResponse> blacklist = new HashMap<>();
    /**
     * The 'sw_fw' entry of the manifest.
     * key   - Firmware key<br>
     * value - firmware version info<br>
     */
    @SerializedName("sw_fw")
    private Map<String, FirmwareVersionInfoResponse> swFirmware = new HashMap<>();

    /**
     * The 'sw_pkg' entry of the manifest.
     * key   - Package name
     * value - A list of firmware keys<br>
     */
    @SerializedName("sw_pkg")
    private Map<String, List<String>> swPackages = new HashMap<>();

    /**
     * The 'pns' entry of the manifest.
     * value - PackageInfo object of the entry.<br>
     */
    @SerializedName("pns")
    private Map<String, PackageInfo> packages = new HashMap<>();

    /**
     * The 'additionalPackages' entry of the manifest.
     * key   - package name from package-info object<br>
     * value - A list of additional package names to be considered when processing the current package.<br>
     */
    @SerializedName("additionalPackages")
    private Map<String, List<String>> additionalPackages = new HashMap<>();
    /**
     * The 'inverterModels' entry of the manifest.
     * key   - Inverter model name<br>
     * value - InverterModel
     */
    @SerializedName("inverterModels")
    private Map<String, InverterModel> inverterModels = new HashMap<>();
    //endregion

    public static boolean isIgnoredFile(String version) {
        //there are json keys with value that doesn't represent a file name.
        //also ignore bsuf files
        return TextUtils.isEmpty(version) || version.toLowerCase().endsWith(".bsuf");
    }

    //region Methods

    /**
     * Returns the additional packages configured for the given package.
     * @param firmwarePackage the package name
     * @return list of additional package names
     */
    private List<String> getAdditionalPackages(String firmwarePackage) {
        List<String> result = new ArrayList<>();
        if (additionalPackages == null || TextUtils.isEmpty(firmwarePackage)) return result;
        //add all additional packages
        List<String> _list = additionalPackages.get(firmwarePackage);
        if (_list != null)
            result.addAll(_list);
        return result;
    }

    /**
     * The targets must be upgrade file names, not firmware keys, because entries are matched on
     * getUpgradeFile.
     */
    public boolean hasPortiaFirmware(Set<String> targets) {
        if (targets == null || targets.isEmpty() || swFirmware == null) {
            return false;
        }
        for (Map.Entry<String, FirmwareVersionInfoResponse> entry : swFirmware.entrySet()) {
            FirmwareVersionInfoResponse version = entry.getValue();
            if (version == null)
                continue;
            if (isIgnoredFile(version.getUpgradeFile()) || !targets.contains(version.getUpgradeFile()))
                continue;
            // The comparison ignores letter case.
            if (ControllerType.PORTIA.name().equalsIgnoreCase(version.getType())) {
                return true;
            }
        }
        return false;
    }


    /**
     * Keeps firmware keys rather than file names, in input order and with duplicates kept, and
     * drops keys that are missing from "sw_fw" or whose upgrade file is ignored.
     */
    public List<String> filterValidFiles(List<String> originalFiles) {
        List<String> filteredList = new ArrayList<>();

        if (originalFiles == null || swFirmware == null) {
            return filteredList;
        }
        for (String fwVersionKey : originalFiles) {
            if (swFirmware.containsKey(fwVersionKey)) {
                FirmwareVersionInfoResponse version = swFirmware.get(fwVersionKey);
                if (version == null) continue;
                if (!isIgnoredFile(version.getUpgradeFile())) {
                    filteredList.add(fwVersionKey);
                }
            }
        }
        return filteredList;
    }

    /**
     * Collects only the keys of the additional packages; the package's own "sw_pkg" keys are not
     * included.
     */
    public List<String> getFirmwareFiles(String firmwarePackage) {
        List<String> firmwareFiles = new ArrayList<>();
        List<String> additionalPackages = getAdditionalPackages(firmwarePackage);
        if (additionalPackages != null && !additionalPackages.isEmpty()) {
            for (String newPackage : additionalPackages) {
                //add all additional package files
                List<String> list = swPackages.get(newPackage);
                if (list != null) {
                    firmwareFiles.addAll(filterValidFiles(list));
                }
            }
        }
        return firmwareFiles;
    }

    /**
     * Returns the set of all files required by the manifest packages: their activation and
     * configuration files, the files of all inverter models, and the upgrade files of each
     * package's 'sw_pkg' firmware, including the firmware of its additional packages.
     */
    public Set<String> getRequiredFiles() {

        final Set<String> required = new HashSet<>();

        for (Map.Entry<String, PackageInfo> entry : getPackages().entrySet()) {
            PackageInfo packageInfo = entry.getValue();
            if (packageInfo == null) continue;

            // Add activation and configuration files from the package
            List<String> activationFile = packageInfo.getActivationFiles();
            if (activationFile != null) {
                for (String file : activationFile) {
                    if (file != null && !TextUtils.isEmpty(file))
                        required.add(file);
                }
            }
            List<String> confFiles = packageInfo.getConfFiles();
            if (confFiles != null) {
                for (String file : confFiles) {
                    if (file != null && !TextUtils.isEmpty(file))
                        required.add(file);
                }
            }
            // Resolve 'sw_pkg' firmware files
            String swPkgName = packageInfo.getSwPackage();
            // Packages whose "sw_pkg" name is absent from swPackages add only their own activation
            // and configuration files.
            if (swPackages.containsKey(swPkgName)) {
                //get the original files of the package
                List<String> swFirmwareFiles = swPackages.get(swPkgName);
                if (swFirmwareFiles == null) swFirmwareFiles = new ArrayList<>();
                // A copy, so adding the additional files below leaves the manifest's own list as read.
                swFirmwareFiles = new ArrayList<>(swFirmwareFiles);
                //get additional files if there are additional packages
                List<String> additionalFiles = getFirmwareFiles(swPkgName);
                if (!additionalFiles.isEmpty()) {
                    //add all additional file to firmware files list
                    swFirmwareFiles.addAll(additionalFiles);
                }

                // Include model-specific files
                inverterModels.values().forEach(new Consumer<InverterModel>() {
                    @Override
                    public void accept(InverterModel inverterModel) {
                        //no model then no files
                        if (inverterModel == null || inverterModel.getModelActivationFiles().isEmpty())
                            return;

                        required.addAll(inverterModel.getModelActivationFiles());

                        //if there are no conf files, skip adding them
                        if (inverterModel.getConfFiles().isEmpty())
                            return;
                        //else add configuration files
                        required.addAll(inverterModel.getConfFiles());
                    }
                });

                // Map each firmware key to its upgrade file
                for (String file : swFirmwareFiles) {
                    // Firmware keys are turned into upgrade file names; the keys themselves are
                    // never added to the result.
                    if (swFirmware != null && swFirmware.containsKey(file)) {
                        FirmwareVersionInfoResponse versionInfo = swFirmware.get(file);
                        if (versionInfo != null && !isIgnoredFile(versionInfo.getUpgradeFile())) {
                            required.add(versionInfo.getUpgradeFile());
                        }
                    }
                }
            }
        }

        return required;
    }

    /**
     * Counts each upgrade file once even when several keys point to it. For example, two keys both
     * pointing to "a.bin" of 100 bytes add up to 100, not 200.
     */
    public long sumFirmwareSize(Set<String> versionFiles) {
        if (versionFiles == null || swFirmware == null) {
            return 0;
        }
        // The copy lets entries be removed as they are counted without changing the caller's set.
        Set<String> temp = new HashSet<>(versionFiles);
        long totalFirmwareSize = 0;
        for (Map.Entry<String, FirmwareVersionInfoResponse> entry : swFirmware.entrySet()) {
            FirmwareVersionInfoResponse value = entry.getValue();
            if (value != null && !isIgnoredFile(value.getUpgradeFile())
                    && temp.contains(value.getUpgradeFile())) {
                totalFirmwareSize += value.getFileSize();
                temp.remove(value.getUpgradeFile());
            }
        }
        return totalFirmwareSize;
    }

    /**
     * Searches the manifest firmware mapping for an entry whose
     * upgrade file starts with the given prefix and returns a FirmwareVersionInfo
     * built from that entry. Returns null if not found.
     * @param prefix The file name prefix to match
     * @return FirmwareVersionInfo or null
     */
    public FirmwareVersionInfo findByPrefix(String prefix) {
        if (swFirmware == null || TextUtils.isEmpty(prefix)) return null;
        for (Map.Entry<String, FirmwareVersionInfoResponse> entry : swFirmware.entrySet()) {
            FirmwareVersionInfoResponse version = entry.getValue();
            if (version == null)
                continue;
            // Returns the first match in HashMap order, so which entry wins when several share the
            // prefix is not fixed.
            if (!isIgnoredFile(version.getUpgradeFile()) && version.getUpgradeFile().startsWith(prefix)) {
                return new FirmwareVersionInfo(version);
            }
        }
        return null;
    }

    /**
     * Model names that are missing from "inverterModels" are skipped silently.
     */
    public ArrayList<InverterModel> getInverterModels(String firmwarePackage) {
        ArrayList<InverterModel> result = new ArrayList<>();
        if (firmwarePackage == null)
            return result;
        Map<String, PackageInfo> packages = getPackages();
        if (packages != null && inverterModels != null && !packages.isEmpty()) {
            PackageInfo packageInfo = packages.get(firmwarePackage);
            if (packageInfo != null) {
                List<String> models = packageInfo.getInverterModels();
                if (models != null && !models.isEmpty()) {
                    for (String model : models) {
                        InverterModel inverterModel = inverterModels.get(model);
                        if (inverterModel != null) {
                            result.add(inverterModel);
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * @return the 'pns' entries of the manifest.
     */
    public Map<String, PackageInfo> getPackages() {
        return packages;
    }

    /**
     * @return firmware version definitions keyed by firmware key.
     */
    public Map<String, FirmwareVersionInfoResponse> getSwFirmware() {
        return swFirmware;
    }

    /**
     * @return software package contents (package to firmware key list).
     */
    public Map<String, List<String>> getSwPackages() {
        return swPackages;
    }

    public boolean isBlacklisted(FirmwareVersionInfoResponse versionInfo) {
        // Matching uses isSameIdentity against every blacklist value; the blacklist keys are not
        // used.
        if (blacklist == null || versionInfo == null)
            return false;
        for (Map.Entry<String, FirmwareVersionInfoResponse> entry : blacklist.entrySet()) {
            if (versionInfo.isSameIdentity(entry.getValue())) {
                //blacklist found
                return true;
            }
        }
        return false;
    }
    //endregion
}
