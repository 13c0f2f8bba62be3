package chart.formatter;

/**
 * Formatter that returns the label from an array at the index given by the value.
 */
public class IndexAxisValueFormatter extends ValueFormatter {

    /**
     * Array object used for formatting
     */
    private String[] values = new String[]{};

    /**
     * Cached length of values, kept in step with the array by setValues.
     */
    private int valueCount = 0;

    /**
     * Default constructor, remember to call setValues(...) before using this formatter object.
     *
     */
    public IndexAxisValueFormatter() {
    }

    @Override
    public String getFormattedValue(float value) {

        // Only whole-number values map to a label; 2.0 gives values[2], while 2.4 or 1.6 give "".
        int index = Math.round(value);

        // Out-of-range or fractional values yield an empty label rather than throwing.
        if (index < 0 || index >= valueCount || index != (int) value) {
            return "";
        }
        return values[index];
    }

    public void setValues(String[] values) {
        // A null array is replaced by an empty one, so every later lookup returns "".
        if (values == null) values = new String[]{};
        this.values = values;
        this.valueCount = values.length;
    }

}
