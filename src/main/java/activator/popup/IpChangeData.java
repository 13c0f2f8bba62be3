package activator.popup;

import com.google.gson.Gson;
import com.evnelio.common.utils.AppLogger;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * IpChangeData
 * This class is used to parse the IP change data from the JSON string.
 * It contains the return URL for the IP change process.
 */
public class IpChangeData {
    @Expose
    @SerializedName("returnUrl")
    public String returnUrl;

    /**
     * Returns null when parsing throws, and the error is only logged.
     */
    public static IpChangeData parseIpChangeData(String jsonString) {
        IpChangeData ipChangeData = null;
        try {
            ipChangeData = new Gson().fromJson(jsonString, IpChangeData.class);
        } catch (Exception e) {
            AppLogger.logDebug("Failed to parse IpChangeData: " + e.getMessage());
            e.printStackTrace();
        }
        return ipChangeData;
    }
}
