package activator.popup;

import activator.connection.WifiUtils;
import gc.FieldName;
import java.util.List;

/**
 * InverterModel
 * This class is used to parse inverter model data.
 * It contains the product name, model activation files, and configuration files.
 */
public class InverterModel {
	@FieldName("name")
	private String productName;

	@FieldName("modelActivationFile")
	private List<String> modelActivationFiles;

	@FieldName("confFiles")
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
