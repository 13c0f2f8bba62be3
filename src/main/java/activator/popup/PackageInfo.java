package activator.popup;

import activator.connection.WifiUtils;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import java.util.List;

/**
 * PackageInfo
 * Represents a deserialized 'pns' entry of the firmware manifest: the software package
 * name, the activation and configuration files, and the names of the inverter models.
 */
public class PackageInfo {

    @SerializedName("sw_pkg")
    private String swPackage;

    @SerializedName("confFiles")
    private ArrayList<String> confFiles;

    @SerializedName("activationFile")
    private List<String> activationFiles;

    @SerializedName("inverterModels")
    private List<String> inverterModels;

    public List<String> getActivationFiles() {
        return WifiUtils.distinctStrings(WifiUtils.trimNonEmpty(activationFiles));
    }

    public List<String> getConfFiles() {
        return WifiUtils.distinctStrings(WifiUtils.trimNonEmpty(confFiles));
    }

    public List<String> getInverterModels() {
        return inverterModels;
    }

    public String getSwPackage() {
        // Returns a trimmed name, or null; a null name never matches a key in
        // FirmwareManifest.getRequiredFiles.
        return (swPackage != null) ? swPackage.trim() : null;
    }
}
