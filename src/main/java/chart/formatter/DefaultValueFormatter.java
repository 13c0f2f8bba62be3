package chart.formatter;

import java.text.DecimalFormat;

/**
 * Default formatter used for formatting values inside the chart. Uses a DecimalFormat with fixed precision.
 */
public class DefaultValueFormatter extends ValueFormatter {

    /**
     * Number of decimal digits that this formatter formats
     */
    protected int digits;

    /**
     * Decimalformat for formatting
     */
    protected DecimalFormat mFormat;

    /**
     * Constructor that specifies to how many digits the value should be
     * formatted.
     */
    public DefaultValueFormatter(int digits) {
        // The pattern is built once here, so getFormattedValue never rebuilds it per call.
        setupDecimalFormat(digits);
    }

    @Override
    public String getFormattedValue(float value) {
        return mFormat.format(value);
    }

    /**
     * Sets up the formatter with a new number of digits.
     */
    public void setupDecimalFormat(int digits) {

        this.digits = digits;

        // Builds the fraction part: digits 2 gives ".00", digits 0 or negative gives nothing, so
        // values print as integers.
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < digits; i++) {

            if (i == 0)
                b.append(".");

            b.append("0");
        }

        // Grouping separators every three digits; for example 1234.5 with digits 2 formats as
        // "1,234.50".
        String format = "###,###,###,##0" + b.toString();

        mFormat = new DecimalFormat(format);
    }
}
