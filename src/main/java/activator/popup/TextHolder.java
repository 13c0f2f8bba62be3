package activator.popup;

/**
 * Simple item wrapper that holds a plain text string.
 */
public class TextHolder {

    private final String value;

    public TextHolder(String value) {
        this.value = value;
    }

    /** Returns the text value held by this instance. */
    public String getValue() {
        return value;
    }
}
