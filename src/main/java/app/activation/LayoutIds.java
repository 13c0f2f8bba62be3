/*
 * Collects the layout entries under R.layout as public static ints, copied once when LayoutIds is
 * first initialized. The fields are mutable statics rather than constants. No two fields here
 * share an entry, but several names look alike while reading different layouts, and some field
 * names differ from the entry they read. When tracing a screen, search by the entry name after the
 * dot.
 */
package app.activation;

public final class LayoutIds {
    public static int ACTIVITY_ACTIVATION = R.layout.activity_activation;

    /**
     * ACTIVITY_BOTTOM_STRING_STATUS_WINDOW, ACTIVITY_STRING_STATUS_WINDOW and
     * STRING_STATUS_BOTTOM_WINDOW read three separate layouts despite their overlapping words.
     */
    public static int ACTIVITY_BOTTOM_STRING_STATUS_WINDOW = R.layout.activity_bottom_string_status_window;

    public static int ACTIVITY_MAIN_HO = R.layout.activity_main_ho;

    public static int ACTIVITY_MAIN_LINUX = R.layout.activity_main_linux;

    public static int ACTIVITY_MAIN_NO_ACTIVATION = R.layout.activity_main_no_activation;

    public static int ACTIVITY_NO_MODIFICATION_FLOW = R.layout.activity_no_modification_flow;

    public static int ACTIVITY_QR = R.layout.activity_qr;

    public static int ACTIVITY_STRING_STATUS_WINDOW = R.layout.activity_string_status_window;

    public static int ACTIVITY_SYSTEM_OVERVIEW = R.layout.activity_system_overview;

    public static int BOTTOM_NAV = R.layout.bottom_nav;

    public static int INCOMPATIBLE_ACTIVITY = R.layout.incompatible_activity;

    public static int STATUS_SECTION_LAYOUT = R.layout.status_section_layout;

    public static int STRING_STATUS_BOTTOM_WINDOW = R.layout.string_status_bottom_window;

    public static int custom_popup_dialog = R.layout.custom_popup_dialog;

    /**
     * DC_BANNER and PRE_COMMISSIONING_BANNER share their names with ViewIds fields that read R.id
     * entries. These read R.layout instead, and because both kinds are int, passing one where the
     * other belongs still compiles.
     */
    public static int DC_BANNER = R.layout.dc_banner;

    public static int PRE_COMMISSIONING_BANNER = R.layout.pre_commissioning_banner;

    public static int LOADING_DIALOG = R.layout.loading_dialog;

    /**
     * activityLogin, activityLoginSetApp and loginLayout read three different layouts.
     * loginLayout's entry is activity_credential_login.
     */
    public static int activityLogin = R.layout.activity_login;

    public static int activityLoginSetApp = R.layout.activity_login_set_app;

    /**
     * dialogCustomEnvironment reads dialog_custom_environment, while customEnvDialogLayout reads
     * dialog_custom_env. The Ha pair likewise reads two different entries, so the two names in
     * each pair are not interchangeable.
     */
    public static int dialogCustomEnvironment = R.layout.dialog_custom_environment;

    public static int dialogCustomHaEnvironment = R.layout.dialog_custom_ha_environment;

    public static int loginLayout = R.layout.activity_credential_login;

    public static int customEnvDialogLayout = R.layout.dialog_custom_env;

    public static int customHaDialogLayout = R.layout.dialog_custom_ha;

    public static int localeItem = R.layout.locale_item;

    public static int LAYOUT_FIRMWARE_TABLE_HEADER_ITEM = R.layout.layout_firmware_table_header_item;

    public static int LAYOUT_FIRMWARE_TABLE_ITEM = R.layout.layout_firmware_table_item;

    public static int LAYOUT_FIRMWARE_TABLE_INSTALLED_VERSIONS = R.layout.layout_firmware_table_installed_versions;

    public static int LAYOUT_FIRMWARE_VERSION_TABLE = R.layout.layout_firmware_version_table;

    public static int LAYOUT_FIRMWARE_DOWNLOAD_MANAGER_UPDATE_PROCESS_TOP = R.layout.layout_firmware_download_manager_update_process_top;

    public static int LAYOUT_VIEW_ONLY_TOGGLE_VIEW = R.layout.layout_view_only_toggle_view;

    public static int LAYOUT_VIEW_PASSWORD_INPUT_FIELD = R.layout.layout_view_password_input_field;

    public static int partNumberInputView = R.layout.part_number_input_view;

    public static int bottomActionView = R.layout.bottom_action_view;

    public static int enterSerialView = R.layout.enter_serial_view;

    public static int LAYOUT_STRINGING_SELECTABLE_ITEM_VIEW = R.layout.layout_stringing_selectable_item_view;

    public static int rss_charger_status_activity = R.layout.rss_charger_status_activity;

    public static int rss_charger_status_session_item = R.layout.rss_charger_status_session_item;

    /**
     * bottom_sheet_pager and bottom_sheet_page further down are different layouts whose names
     * differ by one letter.
     */
    public static int bottom_sheet_pager = R.layout.bottom_sheet_pager;

    public static int pager_tab = R.layout.pager_tab;

    public static int CONNECTIVITY_ISSUE_MOBILE_DATA = R.layout.connectivity_issue_mobile_data;

    public static int enterCredentialsScreen = R.layout.enter_credentials_screen;

    public static int failureScreen = R.layout.failure_screen;

    public static int howToConnect = R.layout.how_to_connect;

    public static int reconnectToInverter = R.layout.reconnect_to_inverter;

    public static int gatewayScanned = R.layout.gateway_scanned;

    public static int activity_scan_home_gateway = R.layout.activity_scan_home_gateway;

    public static int scanSerialView = R.layout.scan_serial_view;

    public static int bottom_sheet_page = R.layout.bottom_sheet_page;

    public static int response_selection_sheet = R.layout.response_selection_sheet;

    public static int response_item = R.layout.response_item;

    public static int confirm_sheet = R.layout.confirm_sheet;

    public static int choiceItem = R.layout.choice_item;

    /**
     * chart_view, multi_charts_view, chartsActivity and chartsFragment read four separate chart
     * layouts. marker_view and compact_marker_view are also distinct.
     */
    public static int chart_view = R.layout.chart_view;

    public static int chartsActivity = R.layout.charts_activity;

    public static int multi_charts_view = R.layout.multi_charts_view;

    public static int chartsFragment = R.layout.charts_fragment;

    public static int common_production_consumption_chart_layout = R.layout.common_production_consumption_chart_layout;

    public static int energy_balance_chart = R.layout.energy_balance_chart;

    public static int compact_marker_view = R.layout.compact_marker_view;

    public static int marker_view = R.layout.marker_view;
}
