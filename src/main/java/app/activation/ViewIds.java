/*
 * Gathers the view id entries under R.id as public static ints. Each field is copied once, in
 * textual order, when ViewIds is first initialized. None is final, so none is a compile-time
 * constant, none can be a switch case label, and a runtime assignment changes what all later
 * readers see. Several pairs of fields read the same entry, several near-identical names read
 * different ones, and many field names differ in case or wording from their entry. Trace a view by
 * the entry name after the dot, not by the field name.
 */
package app.activation;

public final class ViewIds {
    /**
     * The ACTIVATION_ fields are their entry names in upper case; for example,
     * ACTIVATION_EXIT_BACK reads activation_exit_back. Lowercasing a field name therefore gives
     * its entry.
     */
    public static int ACTIVATION_TITLE = R.id.activation_title;

    public static int ACTIVATION_EXIT = R.id.activation_exit;

    public static int ACTIVATION_TIMESTAMP_BOTTOM = R.id.activation_timestamp_bottom;

    public static int ACTIVATION_EXIT_EXCLAMATION_MARK = R.id.activation_exit_exclamation_mark;

    /**
     * ACTIVATION_EXIT_NO_OPTIONS_GROOP matches its entry's spelling,
     * activation_exit_no_options_groop. Changing one spelling without the other breaks this line.
     */
    public static int ACTIVATION_EXIT_NO_OPTIONS_GROOP = R.id.activation_exit_no_options_groop;

    public static int ACTIVATION_EXIT_BACK = R.id.activation_exit_back;

    public static int ACTIVATION_EXIT_BUTTON = R.id.activation_exit_button;

    public static int ACTIVATION_EXIT_STRING_1 = R.id.activation_exit_string_1;

    public static int ACTIVATION_EXIT_STRING_2 = R.id.activation_exit_string_2;

    public static int ACTIVATION_EXIT_SUBTITLE = R.id.activation_exit_subtitle;

    public static int ACTIVATION_EXIT_TITLE = R.id.activation_exit_title;

    public static int ACTIVATION_HWC_VERSION_BOTTOM = R.id.activation_hwc_version_bottom;

    public static int ACTIVATION_IP_BOTTOM = R.id.activation_ip_bottom;

    public static int ACTIVATION_IP_VALUE_BOTTOM = R.id.activation_ip_value_bottom;

    public static int ACTIVATION_LAST_STATUS_CHANGE_BOTTOM = R.id.activation_last_status_change_bottom;

    public static int ACTIVATION_LOGS_TIME_BOTTOM = R.id.activation_logs_time_bottom;

    /**
     * ACTIVATION_MAIN_TOOLBAR and ACTIVATION_TOOLBAR further down read two separate entries. The
     * same holds for ACTIVATION_SUBTITLE and ACTIVATION_SUBTITLE_BOTTOM, and for ACTIVATION_TITLE
     * and ACTIVATION_TITLE_BOTTOM; the _BOTTOM suffix is part of each entry name.
     */
    public static int ACTIVATION_MAIN_TOOLBAR = R.id.activation_main_toolbar;

    public static int ACTIVATION_MID_BOTTOM = R.id.activation_mid_bottom;

    public static int ACTIVATION_MORE_OPTIONS = R.id.activation_more_options;

    public static int ACTIVATION_NEXT = R.id.activation_next;

    /**
     * ACTIVATION_NO and ACTIVATION_YES read activation_no and activation_yes. ACTIVATION_SKIP and
     * ACTIVATION_NEXT are further separate entries in the same group.
     */
    public static int ACTIVATION_NO = R.id.activation_no;

    public static int ACTIVATION_PLACE_HOLDER = R.id.activation_place_holder;

    public static int ACTIVATION_RECEIVE_LOGS_BOTTOM_HO = R.id.activation_receive_logs_bottom_ho;

    /**
     * The two ACTIVATION_SELECT_PHASE_OPTION fields end in the digits 1 and 2, taken directly from
     * their entry names.
     */
    public static int ACTIVATION_SELECT_PHASE_OPTION_1 = R.id.activation_select_phase_option_1;

    public static int ACTIVATION_SELECT_PHASE_OPTION_2 = R.id.activation_select_phase_option_2;

    public static int ACTIVATION_SETAPP_LOGO = R.id.activation_setapp_logo;

    public static int ACTIVATION_SKIP = R.id.activation_skip;

    public static int ACTIVATION_EVNELIO_LOGO = R.id.activation_evnelio_logo;

    public static int ACTIVATION_STAGE_STATUS = R.id.activation_stage_status;

    public static int ACTIVATION_STATUS = R.id.activation_status;

    public static int ACTIVATION_STRING_STATUS_BOTTOM_WINDOW = R.id.activation_string_status_bottom_window;

    public static int ACTIVATION_STRING_STATUS_ICON_ID = R.id.activation_string_status_icon_id;

    public static int ACTIVATION_STRING_STATUS_STRING_STATUS_TEXT_ID = R.id.activation_string_status_string_status_text_id;

    public static int ACTIVATION_TITLE_BOTTOM = R.id.activation_title_bottom;

    /**
     * This ACTIVATION_STATUS_SECTION reads R.id, while DrawableIds has a field of the same name
     * that reads R.drawable. Both are plain ints, so a mix-up compiles and only shows at runtime.
     */
    public static int ACTIVATION_STATUS_SECTION = R.id.activation_status_section;

    public static int ACTIVATION_STATUS_SECTION_CENTER_STATUS = R.id.activation_status_section_center_status;

    public static int ACTIVATION_STATUS_SECTION_CORNER_STATUS = R.id.activation_status_section_corner_status;

    public static int ACTIVATION_STATUS_SECTION_CUSTOM_STRING = R.id.activation_status_section_custom_string;

    public static int ACTIVATION_STATUS_SECTION_STRING_STATUS_WINDOW = R.id.activation_status_section_string_status_window;

    public static int ACTIVATION_STATUS_SECTION_STRING_STATUS_WINDOW_CENTER_TEXT = R.id.activation_status_section_string_status_window_center_text;

    public static int ACTIVATION_STATUS_SECTION_SYSTEM_OVERVIEW = R.id.activation_status_section_system_overview;

    public static int ACTIVATION_STATUS_SECTION_STRING_STATUS_WINDOW_TITLE = R.id.activation_status_section_string_status_window_title;

    public static int ACTIVATION_STATUS_STRING = R.id.activation_status_string;

    public static int ACTIVATION_STATUS_STRING_STATUS = R.id.activation_status_string_status;

    public static int ACTIVATION_STATUS_SUMMARY = R.id.activation_status_summary;

    public static int ACTIVATION_SUBTITLE = R.id.activation_subtitle;

    public static int ACTIVATION_SUBTITLE_BOTTOM = R.id.activation_subtitle_bottom;

    public static int ACTIVATION_TOOLBAR = R.id.activation_toolbar;

    public static int ACTIVATION_YES = R.id.activation_yes;

    /**
     * From buttons_layout on, field names switch style: most keep their entry's lowercase or
     * camelCase form, and upper-case fields reappear further down.
     */
    public static int buttons_layout = R.id.buttons_layout;

    public static int popup_image = R.id.popup_image;

    /**
     * title_text and titleText further down both read the title_text entry, so either name finds
     * the same view. Reassigning one at runtime would split them.
     */
    public static int title_text = R.id.title_text;

    public static int main_text = R.id.main_text;

    public static int do_not_show_again_layout = R.id.do_not_show_again_layout;

    /**
     * do_not_show_again_checkbox reads do_not_show_again_checkbox, while doNotShowAgainCheckBox
     * further down reads do_not_show_again_check_box. They are different entries despite the
     * near-identical names.
     */
    public static int do_not_show_again_checkbox = R.id.do_not_show_again_checkbox;

    public static int close_button = R.id.close_button;

    public static int image_container = R.id.image_container;

    /**
     * DC_BANNER and PRE_COMMISSIONING_BANNER share names with LayoutIds fields that read R.layout,
     * so the class qualifier decides whether code gets a view id or a layout.
     */
    public static int DC_BANNER = R.id.dc_banner;

    public static int DC_BANNER_TEXT1 = R.id.dc_banner_text1;

    public static int DC_BANNER_TEXT2 = R.id.dc_banner_text2;

    public static int PRE_COMMISSIONING_BANNER = R.id.pre_commissioning_banner;

    public static int PRE_COMMISSIONING_TITLE = R.id.pre_commissioning_title;

    public static int PRE_COMMISSIONING_STATUS = R.id.pre_commissioning_status;

    /**
     * BANNER_CONTAINER reads banner_container, which is separate from the DC_BANNER and
     * PRE_COMMISSIONING_BANNER view entries above.
     */
    public static int BANNER_CONTAINER = R.id.banner_container;

    /**
     * TOOLBAR and the lowercase toolbar further down both read the toolbar entry.
     */
    public static int TOOLBAR = R.id.toolbar;

    public static int BACK_BUTTON = R.id.back_button;

    public static int MENU_BUTTON = R.id.menu_button;

    /**
     * LOGO reads logo, a separate entry from logoImage's logoImage and toolbarLogo's toolbar_logo.
     */
    public static int LOGO = R.id.logo;

    /**
     * SERIAL_NUMBER_TEXT and serialNumberText further down read the same serial_number_text entry.
     */
    public static int SERIAL_NUMBER_TEXT = R.id.serial_number_text;

    public static int PLEASE_WAIT_TEXT = R.id.please_wait_text;

    /**
     * Every field from usernameField through cancelButton reads a camelCase entry spelled exactly
     * like the field, unlike the snake_case entries around them. Searching for the field name
     * therefore also finds its entry.
     */
    public static int usernameField = R.id.usernameField;

    public static int usernameLayout = R.id.usernameLayout;

    public static int passwordField = R.id.passwordField;

    public static int passwordLayout = R.id.passwordLayout;

    public static int loginButton = R.id.loginButton;

    public static int demoButton = R.id.demoButton;

    public static int errorText = R.id.errorText;

    /**
     * progressBar reads the camelCase progressBar entry, which is distinct from
     * removeProgressBar's remove_progress_bar and from the chart Progress entries.
     */
    public static int progressBar = R.id.progressBar;

    public static int forgotPasswordLink = R.id.forgotPasswordLink;

    public static int publicViewButton = R.id.publicViewButton;

    public static int signUpLink = R.id.signUpLink;

    public static int loadingView = R.id.loadingView;

    public static int logoImage = R.id.logoImage;

    public static int optionsView = R.id.optionsView;

    public static int versionText = R.id.versionText;

    public static int copyrightText = R.id.copyrightText;

    public static int termsLink = R.id.termsLink;

    public static int privacyLink = R.id.privacyLink;

    /**
     * customIpField, monitorIpField, haIpField and refreshDurationField read different entries
     * from envHostField, monitorHostField, haHostField and refreshIntervalField further down. The
     * two sets are not aliases, so check which set a layout declares before using either.
     */
    public static int customIpField = R.id.customIpField;

    public static int monitorIpField = R.id.monitorIpField;

    public static int haIpField = R.id.haIpField;

    public static int refreshDurationField = R.id.refreshDurationField;

    /**
     * dialogConfirmButton and dialogCancelButton are separate from confirmButton and cancelButton
     * below, which in turn are separate from confirm_button and cancel_button near the end: six
     * entries in all.
     */
    public static int dialogConfirmButton = R.id.dialogConfirmButton;

    public static int dialogCancelButton = R.id.dialogCancelButton;

    public static int emailField = R.id.emailField;

    public static int emailLayout = R.id.emailLayout;

    public static int secondaryButton = R.id.secondaryButton;

    /**
     * forgotPasswordView is a separate entry from forgotPasswordLink above, just as errorView is
     * separate from errorText and titleView from titleText.
     */
    public static int forgotPasswordView = R.id.forgotPasswordView;

    public static int titleView = R.id.titleView;

    public static int errorView = R.id.errorView;

    public static int rightsView = R.id.rightsView;

    public static int termsView = R.id.termsView;

    public static int privacyView = R.id.privacyView;

    public static int toolbar = R.id.toolbar;

    public static int envHostField = R.id.envHostField;

    public static int monitorHostField = R.id.monitorHostField;

    public static int haHostField = R.id.haHostField;

    public static int refreshIntervalField = R.id.refreshIntervalField;

    public static int confirmButton = R.id.confirmButton;

    public static int cancelButton = R.id.cancelButton;

    /**
     * localeName and selectedIcon read snake_case entries, locale_name and selected_icon, under
     * camelCase field names.
     */
    public static int localeName = R.id.locale_name;

    public static int selectedIcon = R.id.selected_icon;

    /**
     * container reads a bare container entry, distinct from every field ending in Container or
     * _container.
     */
    public static int container = R.id.container;

    /**
     * The FIRMWARE_DATA_TABLE_CELL_ and FW_TABLE_ fields read different entries even where their
     * suffixes match, for example FIRMWARE_DATA_TABLE_CELL_ICON versus FW_TABLE_ICON_STATUS.
     */
    public static int FIRMWARE_DATA_TABLE_CELL_GROUP_CAPTION = R.id.firmware_data_table_cell_group_caption;

    public static int FIRMWARE_DATA_TABLE_CELL_ROOT_VIEW = R.id.firmware_data_table_cell_root_view;

    public static int FIRMWARE_DATA_TABLE_CELL_TITLE = R.id.firmware_data_table_cell_title;

    public static int FIRMWARE_DATA_TABLE_CELL_VALUE = R.id.firmware_data_table_cell_value;

    public static int FIRMWARE_DATA_TABLE_CELL_NEW_VALUE = R.id.firmware_data_table_cell_new_value;

    public static int FIRMWARE_DATA_TABLE_CELL_ICON = R.id.firmware_data_table_cell_icon;

    public static int FW_TABLE_TITLE = R.id.fw_table_title;

    public static int FW_TABLE_VERSION = R.id.fw_table_version;

    public static int FW_TABLE_NEW_VERSION = R.id.fw_table_new_version;

    public static int FW_TABLE_ICON_STATUS = R.id.fw_table_icon_status;

    public static int TABLE_CONTAINER = R.id.table_container;

    public static int FW_UPDATE_TOP_TITLE = R.id.fw_update_top_title;

    public static int FW_UPDATE_TOP_SPINNER = R.id.fw_update_top_spinner;

    public static int FW_UPDATE_TOP_DESCRIPTION = R.id.fw_update_top_description;

    public static int FW_UPDATE_TOP_PROGRESS_BAR = R.id.fw_update_top_progress_bar;

    public static int FW_UPDATE_TOP_PERCENTS = R.id.fw_update_top_percents;

    public static int FW_UPDATE_CURRENT_ITEM = R.id.fw_update_current_item;

    /**
     * The three VIEW_ONLY_TOGGLE_ fields read the matching lowercase view_only_toggle_ entries.
     */
    public static int VIEW_ONLY_TOGGLE_SLIDER = R.id.view_only_toggle_slider;

    public static int VIEW_ONLY_TOGGLE_COMMISSIONING_LABEL = R.id.view_only_toggle_commissioning_label;

    public static int VIEW_ONLY_TOGGLE_VIEW_ONLY_LABEL = R.id.view_only_toggle_view_only_label;

    public static int CUSTOM_PASSWORD_WRAPPER = R.id.custom_password_wrapper;

    /**
     * InputFieldIdPASSWORD_InputId reads input_field_id_password_input_id, a mixed-case form of
     * the entry name. passwordField, passwordInput and this field are three separate entries.
     */
    public static int InputFieldIdPASSWORD_InputId = R.id.input_field_id_password_input_id;

    public static int TV_ERROR_MESSAGE = R.id.tv_error_message;

    /**
     * FirmwareUpdateUpdateProgressDialog_evButton reads
     * firmware_update_update_progress_dialog_ev_button, its entry name converted to mixed case.
     */
    public static int FirmwareUpdateUpdateProgressDialog_evButton = R.id.firmware_update_update_progress_dialog_ev_button;

    public static int partNumberPrefixText = R.id.part_number_prefix_text;

    public static int inputFrame = R.id.input_frame;

    /**
     * partNumberInput reads part_number_input_field; the entry has a _field suffix that the field
     * name drops.
     */
    public static int partNumberInput = R.id.part_number_input_field;

    /**
     * primaryButton reads primary_button, while secondaryButton reads the camelCase entry
     * secondaryButton, so the two button entries follow different naming styles.
     */
    public static int primaryButton = R.id.primary_button;

    public static int topDefaultText = R.id.top_default_text;

    public static int bottomLinkText = R.id.bottom_link_text;

    public static int bottomLayout = R.id.bottom_layout;

    /**
     * serialPrefixText and serialInput read serial_prefix_text and serial_input, the same
     * prefix-plus-input pairing as partNumberPrefixText and partNumberInput above.
     */
    public static int serialPrefixText = R.id.serial_prefix_text;

    public static int serialInput = R.id.serial_input;

    /**
     * STRINGING_SELECTABLE_DIVIDER has no _ITEM_ in either its field or its entry, unlike the two
     * fields before it.
     */
    public static int STRINGING_SELECTABLE_ITEM_ICON = R.id.stringing_selectable_item_icon;

    public static int STRINGING_SELECTABLE_ITEM_LABEL = R.id.stringing_selectable_item_label;

    public static int STRINGING_SELECTABLE_DIVIDER = R.id.stringing_selectable_divider;

    public static int Q = R.id.q;

    public static int doNotShowAgainCheckBox = R.id.do_not_show_again_check_box;

    public static int toolbar_action_text = R.id.toolbar_action_text;

    public static int gif_view = R.id.gif_view;

    public static int status_icon = R.id.status_icon;

    public static int layout_flow = R.id.layout_flow;

    /**
     * rss1_sessions_progress and rss1_sessions_list keep the digit in their names, while
     * sessions_title_text and rss_charger_title_text have none, so these entries cannot be grouped
     * by prefix.
     */
    public static int rss1_sessions_progress = R.id.rss1_sessions_progress;

    public static int sessions_title_text = R.id.sessions_title_text;

    /**
     * loading_layout and content_layout read distinct entries, and loadingView, loading_text and
     * charts_loading_text read three more.
     */
    public static int loading_layout = R.id.loading_layout;

    public static int content_layout = R.id.content_layout;

    public static int actionButton = R.id.action_button;

    public static int removeProgressBar = R.id.remove_progress_bar;

    public static int rss1_sessions_list = R.id.rss1_sessions_list;

    public static int rss_charger_title_text = R.id.rss_charger_title_text;

    /**
     * statusText5 reads status_text5, carrying the entry's digit over into the field name.
     */
    public static int statusText5 = R.id.status_text5;

    public static int chargerText = R.id.charger_text;

    /**
     * The fields from reasonText on pair a Text field with a Row field for each value: reason, end
     * time, duration, charging time, soeStart, soeEnd, voltageStart and voltageEnd. chargerText
     * and batterySerialText have no Row partner.
     */
    public static int batterySerialText = R.id.battery_serial_text;

    public static int row = R.id.row;

    public static int reasonText = R.id.reason_text;

    public static int reasonRow = R.id.reason_row;

    public static int endTimeText = R.id.end_time_text;

    public static int endTimeRow = R.id.end_time_row;

    public static int durationText = R.id.duration_text;

    public static int durationRow = R.id.duration_row;

    public static int chargingTimeText = R.id.charging_time_text;

    public static int chargingTimeRow = R.id.charging_time_row;

    public static int soeStartText = R.id.soe_start_text;

    public static int soeStartRow = R.id.soe_start_row;

    public static int soeEndText = R.id.soe_end_text;

    public static int soeEndRow = R.id.soe_end_row;

    public static int voltageStartText = R.id.voltage_start_text;

    public static int voltageStartRow = R.id.voltage_start_row;

    public static int voltageEndText = R.id.voltage_end_text;

    public static int voltageEndRow = R.id.voltage_end_row;

    public static int customEnvContainer = R.id.custom_env_container;

    /**
     * view_pager and tab_layout read snake_case entries; graph_pager and tab_container further
     * down are separate entries.
     */
    public static int view_pager = R.id.view_pager;

    public static int tab_layout = R.id.tab_layout;

    public static int close_image = R.id.close_image;

    public static int bottom_text = R.id.bottom_text;

    /**
     * TITLE and the lowercase title further down read the same title entry. CONTINUE_BUTTON and
     * continueButton likewise both read continue_button.
     */
    public static int TITLE = R.id.title;

    public static int BODY = R.id.body;

    public static int CONTINUE_BUTTON = R.id.continue_button;

    /**
     * toolbarTitle and toolbarLogo are separate entries from toolbar_action_text and from the
     * toolbar entry itself.
     */
    public static int toolbarTitle = R.id.toolbar_title;

    public static int toolbarLogo = R.id.toolbar_logo;

    public static int deviceImage = R.id.device_image;

    public static int titleText = R.id.title_text;

    /**
     * ssidInput, ssidLayout and passwordInput read the snake_case entries ssid_input, ssid_layout
     * and password_input. ssidText further down reads yet another entry, ssid_text.
     */
    public static int ssidInput = R.id.ssid_input;

    public static int ssidLayout = R.id.ssid_layout;

    public static int passwordInput = R.id.password_input;

    public static int saveButton = R.id.save_button;

    public static int scanAgainButton = R.id.scan_again_button;

    public static int messageText = R.id.message_text;

    public static int failureIcon = R.id.failure_icon;

    public static int title = R.id.title;

    public static int text1 = R.id.text1;

    public static int text2 = R.id.text2;

    /**
     * okButton and tryAgainButton read ok_button and try_again_button, while text1 and text2 above
     * read entries named text1 and text2.
     */
    public static int okButton = R.id.ok_button;

    public static int tryAgainButton = R.id.try_again_button;

    public static int infoText = R.id.info_text;

    /**
     * scannedTitle reads scanned_title, and scan_title further down is a separate entry.
     */
    public static int scannedTitle = R.id.scanned_title;

    public static int continueButton = R.id.continue_button;

    public static int scanAnotherButton = R.id.scan_another_button;

    public static int serialNumberText = R.id.serial_number_text;

    public static int ssidText = R.id.ssid_text;

    public static int scan_title = R.id.scan_title;

    public static int scan_text = R.id.scan_text;

    public static int serial_help_text = R.id.serial_help_text;

    public static int scan_container = R.id.scan_container;

    /**
     * flashlight_button and flashlightButton further down both read the flashlight_button entry.
     */
    public static int flashlight_button = R.id.flashlight_button;

    public static int or_text = R.id.or_text;

    public static int type_manually_button = R.id.type_manually_button;

    /**
     * barcode_scanner and barcodeView read two different entries, barcode_scanner and
     * barcode_view.
     */
    public static int barcode_scanner = R.id.barcode_scanner;

    public static int barcodeView = R.id.barcode_view;

    public static int flashlightButton = R.id.flashlight_button;

    public static int switchCameraButton = R.id.switch_camera_button;

    public static int alert_text = R.id.alert_text;

    public static int note = R.id.note;

    public static int top_part = R.id.top_part;

    public static int bottom_part = R.id.bottom_part;

    public static int serial_image = R.id.serial_image;

    public static int responses_list = R.id.responses_list;

    public static int send_button = R.id.send_button;

    public static int response_title = R.id.response_title;

    public static int response_share = R.id.response_share;

    public static int response_badge = R.id.response_badge;

    public static int confirm_button = R.id.confirm_button;

    public static int cancel_button = R.id.cancel_button;

    public static int itemText = R.id.item_text;

    /**
     * batter_Legend_container keeps its entry's exact spelling, including the capital L, so the
     * field and entry must change together.
     */
    public static int batter_Legend_container = R.id.batter_Legend_container;

    /**
     * Chart sections come as Container, Progress and Separator triples for battery, combined,
     * consumption, export, exportImportBalance, import, production and
     * productionConsumptionBalance. Each triple reads three camelCase entries, so a new section
     * needs all three.
     */
    public static int batteryChartContainer = R.id.batteryChartContainer;

    public static int batteryChartProgress = R.id.batteryChartProgress;

    public static int batteryChartSeparator = R.id.batteryChartSeparator;

    public static int batteryTabs = R.id.batteryTabs;

    public static int chart_container = R.id.chart_container;

    public static int chart_info_button = R.id.chart_info_button;

    /**
     * chart_no_data_text, charts_no_data_text and no_data_text further down are three different
     * entries despite their near-identical names.
     */
    public static int chart_no_data_text = R.id.chart_no_data_text;

    /**
     * chart_open_button and chart_info_button are separate entries from charts_more_info_btn,
     * whose entry also uses the btn abbreviation.
     */
    public static int chart_open_button = R.id.chart_open_button;

    public static int chart_period = R.id.chart_period;

    public static int chart_period_label = R.id.chart_period_label;

    public static int chart_subtitle = R.id.chart_subtitle;

    public static int chart_title = R.id.chart_title;

    public static int chart_title_value = R.id.chart_title_value;

    public static int charts_did_you_know_text = R.id.charts_did_you_know_text;

    public static int charts_layer = R.id.charts_layer;

    public static int charts_loading_text = R.id.charts_loading_text;

    public static int charts_more_info_btn = R.id.charts_more_info_btn;

    public static int charts_no_data_text = R.id.charts_no_data_text;

    public static int charts_plus_text = R.id.charts_plus_text;

    public static int charts_sticky_header = R.id.charts_sticky_header;

    public static int charts_summary_layout = R.id.charts_summary_layout;

    public static int charts_summary_text = R.id.charts_summary_text;

    public static int charts_title = R.id.charts_title;

    public static int combinedChartContainer = R.id.combinedChartContainer;

    public static int combinedChartProgress = R.id.combinedChartProgress;

    public static int combinedChartSeparator = R.id.combinedChartSeparator;

    public static int consumptionChartContainer = R.id.consumptionChartContainer;

    public static int consumptionChartProgress = R.id.consumptionChartProgress;

    public static int consumptionChartSeparator = R.id.consumptionChartSeparator;

    public static int energy_balance_content = R.id.energy_balance_content;

    public static int export_import_button = R.id.export_import_button;

    public static int export_legend_layout = R.id.export_legend_layout;

    public static int exportChartContainer = R.id.exportChartContainer;

    public static int exportChartProgress = R.id.exportChartProgress;

    public static int exportChartSeparator = R.id.exportChartSeparator;

    public static int exportImportBalanceContainer = R.id.exportImportBalanceContainer;

    public static int exportImportBalanceProgress = R.id.exportImportBalanceProgress;

    public static int exportImportBalanceSeparator = R.id.exportImportBalanceSeparator;

    public static int footer_layout = R.id.footer_layout;

    /**
     * graph_date, graph_no_data, graph_pager and graph_period_wrapper read graph_ entries that are
     * separate from chart_period and chart_period_label.
     */
    public static int graph_date = R.id.graph_date;

    public static int graph_no_data = R.id.graph_no_data;

    public static int graph_pager = R.id.graph_pager;

    public static int graph_period_wrapper = R.id.graph_period_wrapper;

    /**
     * icon reads a bare icon entry, separate from status_icon, failureIcon and no_data_icon.
     */
    public static int icon = R.id.icon;

    public static int import_legend_layout = R.id.import_legend_layout;

    public static int importChartContainer = R.id.importChartContainer;

    public static int importChartProgress = R.id.importChartProgress;

    public static int importChartSeparator = R.id.importChartSeparator;

    public static int legendRow1 = R.id.legendRow1;

    public static int legendRow2 = R.id.legendRow2;

    public static int legendTitle = R.id.legendTitle;

    public static int loading_text = R.id.loading_text;

    /**
     * mergeModeButton, modeToggleButton, modeToggleContainer, multiChartsView and splitModeButton
     * read camelCase entries, while neighbours such as next_button and overlay_view read
     * snake_case ones. Match the case exactly when renaming.
     */
    public static int mergeModeButton = R.id.mergeModeButton;

    public static int modeToggleButton = R.id.modeToggleButton;

    public static int modeToggleContainer = R.id.modeToggleContainer;

    public static int multiChartsView = R.id.multiChartsView;

    public static int next_button = R.id.next_button;

    public static int no_data_icon = R.id.no_data_icon;

    /**
     * This no_data_text reads R.id.no_data_text, while ColorIds.no_data_text is a color read from
     * chart_no_data_text. Always qualify the name with its class.
     */
    public static int no_data_text = R.id.no_data_text;

    public static int overlay_view = R.id.overlay_view;

    public static int pce_c_legend_container = R.id.pce_c_legend_container;

    public static int pce_p_legend_container = R.id.pce_p_legend_container;

    public static int period_spacer = R.id.period_spacer;

    /**
     * prev_button, next_button and today_button read separate entries, and next_button is not
     * ACTIVATION_NEXT's activation_next.
     */
    public static int prev_button = R.id.prev_button;

    public static int production_consumption_battery_icon = R.id.production_consumption_battery_icon;

    public static int production_consumption_button = R.id.production_consumption_button;

    public static int production_consumption_solar_panel_icon = R.id.production_consumption_solar_panel_icon;

    public static int production_consumption_summary_layout = R.id.production_consumption_summary_layout;

    public static int productionChartContainer = R.id.productionChartContainer;

    public static int productionChartProgress = R.id.productionChartProgress;

    public static int productionChartSeparator = R.id.productionChartSeparator;

    public static int productionConsumptionBalanceContainer = R.id.productionConsumptionBalanceContainer;

    public static int productionConsumptionBalanceProgress = R.id.productionConsumptionBalanceProgress;

    public static int productionConsumptionBalanceSeparator = R.id.productionConsumptionBalanceSeparator;

    public static int section_toggle_card = R.id.section_toggle_card;

    public static int splitModeButton = R.id.splitModeButton;

    public static int tab_container = R.id.tab_container;

    public static int time_interval_tabs = R.id.time_interval_tabs;

    public static int time_text = R.id.time_text;

    public static int today_button = R.id.today_button;

    /**
     * The tooltip fields, from tooltipBreakdownNote to tooltipValues, read camelCase entries
     * spelled exactly like the fields.
     */
    public static int tooltipBreakdownNote = R.id.tooltipBreakdownNote;

    public static int tooltipContainer = R.id.tooltipContainer;

    public static int tooltipDate = R.id.tooltipDate;

    public static int tooltipLabels = R.id.tooltipLabels;

    public static int tooltipNote = R.id.tooltipNote;

    public static int tooltipPercentages = R.id.tooltipPercentages;

    public static int tooltipValues = R.id.tooltipValues;

    public static int value_text = R.id.value_text;
}
