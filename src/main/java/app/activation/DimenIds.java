/*
 * Copies the dimension entries under R.dimen into public static ints when DimenIds is first
 * initialized. The fields are not final, so they are not compile-time constants and can be
 * reassigned at runtime.
 */
package app.activation;

public final class DimenIds {
    public static int DIMEN_MARGIN_STANDARD = R.dimen.margin_standard;

    public static int buttonSideMargin = R.dimen.button_side_margin;

    public static int buttonBottomMargin = R.dimen.button_bottom_margin;

    /**
     * Every field from here on reads an entry with a chart_ prefix the field name omits; for
     * example, barLabelTextSize reads chart_bar_label_text_size.
     */
    public static int barLabelTextSize = R.dimen.chart_bar_label_text_size;

    public static int barPercentTextSize = R.dimen.chart_bar_percent_text_size;

    public static int chartLabelTextSize = R.dimen.chart_chart_label_text_size;

    /**
     * chart_label_text_size and chartLabelTextSize above both read chart_chart_label_text_size, so
     * they start out equal.
     */
    public static int chart_label_text_size = R.dimen.chart_chart_label_text_size;

    public static int flowLabelTextSize = R.dimen.chart_flow_label_text_size;

    public static int flowValueTextSize = R.dimen.chart_flow_value_text_size;

    public static int legend_text_size = R.dimen.chart_legend_text_size;

    public static int summaryLabelTextSize = R.dimen.chart_summary_label_text_size;

    public static int summaryPrefixTextSize = R.dimen.chart_summary_prefix_text_size;

    public static int summaryValueTextSize = R.dimen.chart_summary_value_text_size;

    public static int time_interval_tabs_width = R.dimen.chart_time_interval_tabs_width;

    public static int tooltipRowHeight = R.dimen.chart_tooltip_row_height;

    public static int tooltipTextSize = R.dimen.chart_tooltip_text_size;

    public static int unit_text_size = R.dimen.chart_unit_text_size;

    public static int value_text_size = R.dimen.chart_value_text_size;
}
