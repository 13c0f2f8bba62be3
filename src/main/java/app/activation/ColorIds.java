/*
 * Exposes the color entries under R.color as public static ints under the names other classes use.
 * Each field is copied from its entry once, in textual order, when ColorIds is first initialized.
 * None of the fields is final, so none is a compile-time constant, none can be used as a switch
 * case label, and any runtime assignment changes the value every later reader sees. Some names
 * share one entry, and every field from the chart section on reads an entry with a chart_ prefix
 * that the field name leaves out.
 */
package app.activation;

/**
 * final only blocks subclassing. There is no declared constructor, so the compiler supplies a
 * public one, even though every member is static.
 */
public final class ColorIds {
    public static int COLOR_SCREEN_BG = R.color.screen_bg;

    public static int COLOR_TEXT_DARK = R.color.text_dark;

    public static int COLOR_TEXT_LIGHT = R.color.text_light;

    public static int COLOR_ACCENT = R.color.accent;

    public static int COLOR_DIVIDER = R.color.divider;

    /**
     * selectedBackground and SELECTED_BACKGROUND further down both read selected_background.
     * Changing the entry affects both, but reassigning one field at runtime leaves the other
     * unchanged.
     */
    public static int selectedBackground = R.color.selected_background;

    public static int defaultBackground = R.color.default_background;

    public static int TABLE_DIVIDER = R.color.table_divider;

    public static int HIGHLIGHT_ROW_BACKGROUND = R.color.highlight_row_background;

    public static int REGULAR_ROW_BACKGROUND = R.color.regular_row_background;

    public static int GRAYED_TEXT = R.color.grayed_text;

    public static int REGULAR_TEXT = R.color.regular_text;

    public static int SPACER_LINE = R.color.spacer_line;

    public static int WHITE = R.color.white;

    /**
     * PRIMARY and the lowercase primary further down hold the same primary entry, so code
     * comparing colors treats them as equal.
     */
    public static int PRIMARY = R.color.primary;

    public static int defaultPrefixColor = R.color.default_prefix_color;

    public static int defaultHintColor = R.color.default_hint_color;

    public static int SELECTED_BACKGROUND = R.color.selected_background;

    /**
     * COLOR_BUTTON_ENABLED reads color_button_enabled, which is a different entry from the
     * button_enabled behind buttonEnabled, so the two can hold different colors.
     */
    public static int COLOR_BUTTON_ENABLED = R.color.color_button_enabled;

    /**
     * progressBarColor, progress_tint and progressColor read three separate entries
     * (progress_bar_color, progress_tint and progress_color), not one entry under three names.
     */
    public static int progressBarColor = R.color.progress_bar_color;

    public static int buttonEnabled = R.color.button_enabled;

    public static int buttonDisabled = R.color.button_disabled;

    public static int primary = R.color.primary;

    public static int secondary_button_text = R.color.secondary_button_text;

    public static int progress_tint = R.color.progress_tint;

    public static int progressColor = R.color.progress_color;

    public static int welcomeTextColor = R.color.welcome_text_color;

    public static int selected_item_background = R.color.selected_item_background;

    public static int selectedText = R.color.selected_text;

    /**
     * From here to the end, each field reads an entry whose name adds a chart_ prefix:
     * batteryBackgroundColor reads chart_battery_background_color, and chartBar reads
     * chart_chart_bar. Renaming an entry means editing the right-hand side, not the field name.
     */
    public static int batteryBackgroundColor = R.color.chart_battery_background_color;

    public static int batteryLevelBorderColor = R.color.chart_battery_level_border_color;

    public static int batteryLevelColor = R.color.chart_battery_level_color;

    public static int chartBar = R.color.chart_chart_bar;

    public static int chart_axis = R.color.chart_chart_axis;

    public static int chart_background = R.color.chart_chart_background;

    /**
     * The flow categories come in sets of five fields ending in Accent, Background, Border, Color
     * and Label: consumption, export, fromBattery, fromSolar, import, selfConsumption, toBattery
     * and toHome. Production has a sixth field, productionHighlightColor. A new category needs all
     * five entries to stay parallel with the others.
     */
    public static int consumptionAccentColor = R.color.chart_consumption_accent_color;

    public static int consumptionBackgroundColor = R.color.chart_consumption_background_color;

    public static int consumptionBorderColor = R.color.chart_consumption_border_color;

    public static int consumptionColor = R.color.chart_consumption_color;

    public static int consumptionLabelColor = R.color.chart_consumption_label_color;

    public static int defaultBorderColor = R.color.chart_default_border_color;

    public static int defaultChartColor = R.color.chart_default_chart_color;

    public static int defaultLabelColor = R.color.chart_default_label_color;

    public static int exportAccentColor = R.color.chart_export_accent_color;

    public static int exportBackgroundColor = R.color.chart_export_background_color;

    public static int exportBorderColor = R.color.chart_export_border_color;

    public static int exportColor = R.color.chart_export_color;

    public static int exportLabelColor = R.color.chart_export_label_color;

    public static int fromBatteryAccentColor = R.color.chart_from_battery_accent_color;

    public static int fromBatteryBackgroundColor = R.color.chart_from_battery_background_color;

    public static int fromBatteryBorderColor = R.color.chart_from_battery_border_color;

    public static int fromBatteryColor = R.color.chart_from_battery_color;

    public static int fromBatteryLabelColor = R.color.chart_from_battery_label_color;

    public static int fromSolarAccentColor = R.color.chart_from_solar_accent_color;

    public static int fromSolarBackgroundColor = R.color.chart_from_solar_background_color;

    public static int fromSolarBorderColor = R.color.chart_from_solar_border_color;

    public static int fromSolarColor = R.color.chart_from_solar_color;

    public static int fromSolarLabelColor = R.color.chart_from_solar_label_color;

    public static int importAccentColor = R.color.chart_import_accent_color;

    public static int importBackgroundColor = R.color.chart_import_background_color;

    public static int importBorderColor = R.color.chart_import_border_color;

    public static int importColor = R.color.chart_import_color;

    public static int importLabelColor = R.color.chart_import_label_color;

    /**
     * legendTextColor and legend_text_color both read chart_legend_text_color.
     */
    public static int legendTextColor = R.color.chart_legend_text_color;

    public static int legend_text_color = R.color.chart_legend_text_color;

    /**
     * no_data_text here is a color read from chart_no_data_text. ViewIds has a field with the same
     * name read from R.id, so the class qualifier decides which value code gets.
     */
    public static int no_data_text = R.color.chart_no_data_text;

    public static int productionAccentColor = R.color.chart_production_accent_color;

    public static int productionBackgroundColor = R.color.chart_production_background_color;

    public static int productionBorderColor = R.color.chart_production_border_color;

    public static int productionColor = R.color.chart_production_color;

    public static int productionHighlightColor = R.color.chart_production_highlight_color;

    public static int productionLabelColor = R.color.chart_production_label_color;

    public static int selectedModeText = R.color.chart_selected_mode_text;

    public static int selfConsumptionAccentColor = R.color.chart_self_consumption_accent_color;

    public static int selfConsumptionBackgroundColor = R.color.chart_self_consumption_background_color;

    public static int selfConsumptionBorderColor = R.color.chart_self_consumption_border_color;

    public static int selfConsumptionColor = R.color.chart_self_consumption_color;

    public static int selfConsumptionLabelColor = R.color.chart_self_consumption_label_color;

    public static int site_row_separator = R.color.chart_site_row_separator;

    public static int statusBar = R.color.chart_status_bar;

    public static int tickLineColor = R.color.chart_tick_line_color;

    public static int tickTextColor = R.color.chart_tick_text_color;

    public static int toBatteryAccentColor = R.color.chart_to_battery_accent_color;

    public static int toBatteryBackgroundColor = R.color.chart_to_battery_background_color;

    public static int toBatteryBorderColor = R.color.chart_to_battery_border_color;

    public static int toBatteryColor = R.color.chart_to_battery_color;

    public static int toBatteryLabelColor = R.color.chart_to_battery_label_color;

    public static int toHomeAccentColor = R.color.chart_to_home_accent_color;

    public static int toHomeBackgroundColor = R.color.chart_to_home_background_color;

    public static int toHomeBorderColor = R.color.chart_to_home_border_color;

    public static int toHomeColor = R.color.chart_to_home_color;

    public static int toHomeLabelColor = R.color.chart_to_home_label_color;

    /**
     * The total fields cover only border and label, not the full set of five used by the
     * categories above.
     */
    public static int totalConsumptionBorderColor = R.color.chart_total_consumption_border_color;

    public static int totalConsumptionLabelColor = R.color.chart_total_consumption_label_color;

    public static int totalProductionBorderColor = R.color.chart_total_production_border_color;

    public static int totalProductionLabelColor = R.color.chart_total_production_label_color;

    public static int unselectedModeText = R.color.chart_unselected_mode_text;
}
