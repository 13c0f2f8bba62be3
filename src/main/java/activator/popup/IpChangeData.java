package activator.popup;

import fc.JsonMapper;
import com.evnelio.common.utils.AppLogger;
import gc.Expose;
import gc.FieldName;

/**
 * IpChangeData
 * This class is used to parse the IP change data from the JSON string.
 * It contains the return URL for the IP change process.
 */
public class IpChangeData {
    @Expose
    @FieldName("returnUrl")
    public String returnUrl;

    /**
     * Returns null when parsing throws, and the error is only logged.
     */
    public static IpChangeData parseIpChangeData(String jsonString) {
        IpChangeData ipChangeData = null;
        try {
            ipChangeData = new JsonMapper().fromJson(jsonString, IpChangeData.class);
        } catch (Exception e) {
            AppLogger.logDebug("Failed to parse IpChangeData: " + e.getMessage());
            e.printStackTrace();
        }
        return ipChangeData;
    }
}
