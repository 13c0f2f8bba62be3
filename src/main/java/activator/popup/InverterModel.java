package activator.popup;

import activator.connection.WifiUtils;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * InverterModel
 * This class is used to parse inverter model data.
 * It contains the product name, model activation files, and configuration files.
 */
public class InverterModel {
	@SerializedName("name")
	private String productName;

	@SerializedName("modelActivationFile")
	private List<String> modelActivationFiles;

	@SerializedName("confFiles")
	private List<String> confFiles;

	//sanitized
	public List<String> getModelActivationFiles() {
		return WifiUtils.distinctStrings(WifiUtils.trimNonEmpty(modelActivationFiles));
	}

	public List<String> getConfFiles() {
		return WifiUtils.distinctStrings(WifiUtils.trimNonEmpty(confFiles));
	}

	public String getName() {
		// Never returns null, which lets callers skip the null check.
		return (productName==null)?"":productName;
	}
}
