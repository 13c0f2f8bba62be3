package settings;

public class NamedToggle
{
	private String label;
	private boolean enabled;

	/**
	 * @param label The name associated with the toggle
	 */
	public NamedToggle(String label) {
		this.label = label;
		// Toggles start enabled unless an initial value is passed in.
		this.enabled = true;
	}

	/**
	 * @return The name associated with the toggle
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * @return Get the toggle status
	 */
	public boolean getEnabled() {
		return enabled;
	}

	/**
	 * @param enabled Set the initial toggle value
	 */
	public NamedToggle(String label, boolean enabled) {
		this.label = label;
		this.enabled = enabled;
	}

	/**
	 * Creates a toggle without a label.
	 * @param enabled Set the initial toggle value
	 */
	public NamedToggle(boolean enabled) {
		// The label stays null here, so getLabel() returns null.
		this.enabled = enabled;
	}
}
