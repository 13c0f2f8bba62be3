/*
 * Holds layout identifiers as public static int fields. A block of plain numbers, each named after
 * its own value, comes first, followed by fields copied from the generated R.layout class when
 * this class is first initialized. No field is final, so none can serve as a switch case label,
 * and any code can reassign one. Nothing in the class reads its own fields or declares a method,
 * so there is no call order to keep.
 */
package app.resources;

/**
 * Final and stateless, like the other holders: an instance created through the implicit
 * constructor carries nothing, so fields are read through the class name.
 */
public final class ResourceIdsSecondary {
    /**
     * In this block ID_2131558459 holds 2131558459. The values run from 2131558429 to 2131558817,
     * a span of 817 - 429 = 388, all well below the int limit of 2147483647.
     */
    public static int ID_2131558459 = 2131558459;

    /**
     * The rows interleave rising runs of numbers, first in pairs (459 then 558, 460 then 560) and
     * for a stretch in triples. Position has no effect, since every initializer is a constant.
     */
    public static int ID_2131558558 = 2131558558;

    public static int ID_2131558460 = 2131558460;

    public static int ID_2131558560 = 2131558560;

    public static int ID_2131558461 = 2131558461;

    public static int ID_2131558561 = 2131558561;

    public static int ID_2131558462 = 2131558462;

    public static int ID_2131558587 = 2131558587;

    public static int ID_2131558463 = 2131558463;

    public static int ID_2131558588 = 2131558588;

    public static int ID_2131558464 = 2131558464;

    public static int ID_2131558589 = 2131558589;

    public static int ID_2131558465 = 2131558465;

    public static int ID_2131558590 = 2131558590;

    public static int ID_2131558467 = 2131558467;

    public static int ID_2131558593 = 2131558593;

    public static int ID_2131558468 = 2131558468;

    public static int ID_2131558595 = 2131558595;

    public static int ID_2131558469 = 2131558469;

    public static int ID_2131558596 = 2131558596;

    public static int ID_2131558473 = 2131558473;

    public static int ID_2131558597 = 2131558597;

    public static int ID_2131558474 = 2131558474;

    public static int ID_2131558598 = 2131558598;

    public static int ID_2131558475 = 2131558475;

    public static int ID_2131558618 = 2131558618;

    public static int ID_2131558476 = 2131558476;

    public static int ID_2131558620 = 2131558620;

    public static int ID_2131558480 = 2131558480;

    public static int ID_2131558629 = 2131558629;

    public static int ID_2131558481 = 2131558481;

    public static int ID_2131558630 = 2131558630;

    public static int ID_2131558482 = 2131558482;

    public static int ID_2131558632 = 2131558632;

    public static int ID_2131558485 = 2131558485;

    public static int ID_2131558633 = 2131558633;

    public static int ID_2131558486 = 2131558486;

    public static int ID_2131558640 = 2131558640;

    public static int ID_2131558488 = 2131558488;

    public static int ID_2131558641 = 2131558641;

    public static int ID_2131558490 = 2131558490;

    public static int ID_2131558642 = 2131558642;

    public static int ID_2131558491 = 2131558491;

    public static int ID_2131558643 = 2131558643;

    public static int ID_2131558492 = 2131558492;

    public static int ID_2131558672 = 2131558672;

    public static int ID_2131558493 = 2131558493;

    public static int ID_2131558737 = 2131558737;

    public static int ID_2131558494 = 2131558494;

    public static int ID_2131558775 = 2131558775;

    public static int ID_2131558495 = 2131558495;

    public static int ID_2131558787 = 2131558787;

    /**
     * This is the smallest value in the block. Because the name repeats the number, a second field
     * for 2131558429 would be a duplicate-field compile error.
     */
    public static int ID_2131558429 = 2131558429;

    public static int ID_2131558496 = 2131558496;

    public static int ID_2131558810 = 2131558810;

    public static int ID_2131558430 = 2131558430;

    public static int ID_2131558497 = 2131558497;

    public static int ID_2131558811 = 2131558811;

    public static int ID_2131558431 = 2131558431;

    public static int ID_2131558498 = 2131558498;

    public static int ID_2131558813 = 2131558813;

    public static int ID_2131558433 = 2131558433;

    public static int ID_2131558503 = 2131558503;

    public static int ID_2131558814 = 2131558814;

    public static int ID_2131558434 = 2131558434;

    public static int ID_2131558504 = 2131558504;

    public static int ID_2131558815 = 2131558815;

    public static int ID_2131558435 = 2131558435;

    public static int ID_2131558505 = 2131558505;

    public static int ID_2131558816 = 2131558816;

    public static int ID_2131558436 = 2131558436;

    public static int ID_2131558507 = 2131558507;

    /**
     * This is the largest value in the block, 2131558817.
     */
    public static int ID_2131558817 = 2131558817;

    public static int ID_2131558437 = 2131558437;

    public static int ID_2131558508 = 2131558508;

    public static int ID_2131558438 = 2131558438;

    public static int ID_2131558509 = 2131558509;

    public static int ID_2131558439 = 2131558439;

    public static int ID_2131558510 = 2131558510;

    public static int ID_2131558441 = 2131558441;

    public static int ID_2131558511 = 2131558511;

    public static int ID_2131558442 = 2131558442;

    public static int ID_2131558512 = 2131558512;

    public static int ID_2131558443 = 2131558443;

    public static int ID_2131558515 = 2131558515;

    public static int ID_2131558444 = 2131558444;

    public static int ID_2131558517 = 2131558517;

    public static int ID_2131558445 = 2131558445;

    public static int ID_2131558518 = 2131558518;

    public static int ID_2131558446 = 2131558446;

    public static int ID_2131558519 = 2131558519;

    public static int ID_2131558449 = 2131558449;

    public static int ID_2131558520 = 2131558520;

    public static int ID_2131558450 = 2131558450;

    public static int ID_2131558521 = 2131558521;

    public static int ID_2131558451 = 2131558451;

    public static int ID_2131558522 = 2131558522;

    public static int ID_2131558452 = 2131558452;

    public static int ID_2131558523 = 2131558523;

    public static int ID_2131558453 = 2131558453;

    public static int ID_2131558524 = 2131558524;

    public static int ID_2131558454 = 2131558454;

    public static int ID_2131558525 = 2131558525;

    public static int ID_2131558455 = 2131558455;

    public static int ID_2131558526 = 2131558526;

    public static int ID_2131558456 = 2131558456;

    public static int ID_2131558548 = 2131558548;

    public static int ID_2131558457 = 2131558457;

    public static int ID_2131558550 = 2131558550;

    public static int ID_2131558458 = 2131558458;

    /**
     * This is the last literal. The fields below copy R.layout entries and follow the generated
     * class rather than a number written here.
     */
    public static int ID_2131558552 = 2131558552;

    /**
     * Copied from R.layout.navigation_drawer once, at class initialization. Reassigning
     * navigation_drawer afterwards does not change R.layout.navigation_drawer.
     */
    public static int navigation_drawer = com.evnelio.apps.activator.R.layout.navigation_drawer;

    public static int b = com.evnelio.apps.activator.R.layout.b;

    public static int M0 = com.evnelio.apps.activator.R.layout.m0;

    public static int activity_available_updates = com.evnelio.apps.activator.R.layout.activity_available_updates;

    public static int activity_background_sync_mode = com.evnelio.apps.activator.R.layout.activity_background_sync_mode;

    public static int activity_black_list = com.evnelio.apps.activator.R.layout.activity_black_list;

    public static int activity_black_listed_firmware_failure = com.evnelio.apps.activator.R.layout.activity_black_listed_firmware_failure;

    /**
     * CamelCase fields read snake_case entries: cbuFetchDataLayout reads cbu_fetch_data_layout.
     * Inserting underscores before capitals and lower-casing leads from the field to the entry.
     */
    public static int cbuFetchDataLayout = com.evnelio.apps.activator.R.layout.cbu_fetch_data_layout;

    public static int cbuFetchDataFailedLayout = com.evnelio.apps.activator.R.layout.cbu_fetch_data_failed_layout;

    public static int cbuNotAllowedLayout = com.evnelio.apps.activator.R.layout.cbu_not_allowed_layout;

    public static int cbuQuestionsLayout = com.evnelio.apps.activator.R.layout.cbu_questions_layout;

    public static int activity_central_commissioning_processing = com.evnelio.apps.activator.R.layout.activity_central_commissioning_processing;

    public static int processingSummaryLayout = com.evnelio.apps.activator.R.layout.processing_summary_layout;

    /**
     * This is a layout id. It shares its name with ResourceIdsPrimary.scanLayout, which holds the
     * view id R.id.scan_layout, so keep the class prefix when using either one.
     */
    public static int scanLayout = com.evnelio.apps.activator.R.layout.scan_layout;

    public static int continue_previous_session_dialog = com.evnelio.apps.activator.R.layout.continue_previous_session_dialog;

    public static int central_upgrade = com.evnelio.apps.activator.R.layout.central_upgrade;

    public static int centralUpgradeReceivingFilesLayout = com.evnelio.apps.activator.R.layout.central_upgrade_receiving_files_layout;

    public static int activity_collect_data = com.evnelio.apps.activator.R.layout.activity_collect_data;

    public static int activity_connect_to_wifi_manually = com.evnelio.apps.activator.R.layout.activity_connect_to_wifi_manually;

    public static int activityCsipRegistration = com.evnelio.apps.activator.R.layout.activity_csip_registration;

    public static int findNmiBottomSheet = com.evnelio.apps.activator.R.layout.find_nmi_bottom_sheet;

    public static int activity_device_not_activated = com.evnelio.apps.activator.R.layout.activity_device_not_activated;

    public static int enter_2d_details_manually = com.evnelio.apps.activator.R.layout.enter_2d_details_manually;

    public static int activity_enter_device_details_manually = com.evnelio.apps.activator.R.layout.activity_enter_device_details_manually;

    public static int activity_ev_installation_charger_not_detected = com.evnelio.apps.activator.R.layout.activity_ev_installation_charger_not_detected;

    public static int activity_ev_installation_done = com.evnelio.apps.activator.R.layout.activity_ev_installation_done;

    public static int activity_ev_installation_firmware_update_status = com.evnelio.apps.activator.R.layout.activity_ev_installation_firmware_update_status;

    public static int activity_ev_installation_progress = com.evnelio.apps.activator.R.layout.activity_ev_installation_progress;

    public static int se_activity_ev_installation_start = com.evnelio.apps.activator.R.layout.se_activity_ev_installation_start;

    public static int se_activity_ev_tester_connect_to_wifi = com.evnelio.apps.activator.R.layout.se_activity_ev_tester_connect_to_wifi;

    public static int activityEvTesterConnectivityTest = com.evnelio.apps.activator.R.layout.activity_ev_tester_connectivity_test;

    public static int connectivityTestDeviceItem = com.evnelio.apps.activator.R.layout.connectivity_test_device_item;

    public static int activityEvTesterStart = com.evnelio.apps.activator.R.layout.activity_ev_tester_start;

    public static int activityEvTesterWifiConnected = com.evnelio.apps.activator.R.layout.activity_ev_tester_wifi_connected;

    public static int failureLayout = com.evnelio.apps.activator.R.layout.failure_layout;

    public static int fetchGridCodesLayout = com.evnelio.apps.activator.R.layout.fetch_grid_codes_layout;

    public static int activityFetchQrDataFromServer = com.evnelio.apps.activator.R.layout.activity_fetch_qr_data_from_server;

    public static int activity_fetching_firmware = com.evnelio.apps.activator.R.layout.activity_fetching_firmware;

    public static int activityGridCodeCustomMapping = com.evnelio.apps.activator.R.layout.activity_grid_code_custom_mapping;

    public static int activityGridCodeEnv = com.evnelio.apps.activator.R.layout.activity_grid_code_env;

    public static int activityGridCodeSettings = com.evnelio.apps.activator.R.layout.activity_grid_code_settings;

    public static int activity_invalid_installation = com.evnelio.apps.activator.R.layout.activity_invalid_installation;

    public static int activityIraSelectModel = com.evnelio.apps.activator.R.layout.activity_ira_select_model;

    public static int iraModelItem = com.evnelio.apps.activator.R.layout.ira_model_item;

    /**
     * Upper-case layout names map by lower-casing: LOCALE_LIST_LAYOUT reads locale_list_layout and
     * FILE_ITEM_LAYOUT reads file_item_layout.
     */
    public static int LOCALE_LIST_LAYOUT = com.evnelio.apps.activator.R.layout.locale_list_layout;

    public static int FILE_ITEM_LAYOUT = com.evnelio.apps.activator.R.layout.file_item_layout;

    public static int MANUAL_MODE_LAYOUT = com.evnelio.apps.activator.R.layout.manual_mode_layout;

    public static int file_name_row = com.evnelio.apps.activator.R.layout.file_name_row;

    public static int version_row = com.evnelio.apps.activator.R.layout.version_row;

    public static int activity_manual_mode_more_options = com.evnelio.apps.activator.R.layout.activity_manual_mode_more_options;

    public static int scan_dialog = com.evnelio.apps.activator.R.layout.scan_dialog;

    public static int activity_manual_mode_remote_mapping = com.evnelio.apps.activator.R.layout.activity_manual_mode_remote_mapping;

    public static int activity_process_update_2 = com.evnelio.apps.activator.R.layout.activity_process_update_2;

    public static int activity_processing = com.evnelio.apps.activator.R.layout.activity_processing;

    public static int activity_release_notes = com.evnelio.apps.activator.R.layout.activity_release_notes;

    public static int dialog_reset_wifi = com.evnelio.apps.activator.R.layout.dialog_reset_wifi;

    public static int virtual_charger_list_layout = com.evnelio.apps.activator.R.layout.virtual_charger_list_layout;

    public static int connected_charger_cell = com.evnelio.apps.activator.R.layout.connected_charger_cell;

    public static int virtual_charger_session_ended_layout = com.evnelio.apps.activator.R.layout.virtual_charger_session_ended_layout;

    public static int activity_virtual_charger_take_picture = com.evnelio.apps.activator.R.layout.activity_virtual_charger_take_picture;

    public static int virtualChargerTurnOffBatteryInfo = com.evnelio.apps.activator.R.layout.virtual_charger_turn_off_battery_info;

    public static int activity_scan_more_options_loading_qr = com.evnelio.apps.activator.R.layout.activity_scan_more_options_loading_qr;

    public static int activity_scan_portia_replacement_2d = com.evnelio.apps.activator.R.layout.activity_scan_portia_replacement_2d;

    public static int scanSerialLayout = com.evnelio.apps.activator.R.layout.scan_serial_layout;

    public static int customEnvIndicatorLayout = com.evnelio.apps.activator.R.layout.custom_env_indicator_layout;

    public static int activitySearchingWifi = com.evnelio.apps.activator.R.layout.activity_searching_wifi;

    public static int activity_send_logs = com.evnelio.apps.activator.R.layout.activity_send_logs;

    public static int supportCheckForUpdates = com.evnelio.apps.activator.R.layout.support_check_for_updates;

    public static int supportConnectToDevice = com.evnelio.apps.activator.R.layout.support_connect_to_device;

    public static int supportNoUpdatesFound = com.evnelio.apps.activator.R.layout.support_no_updates_found;

    public static int act_wifi_disabled = com.evnelio.apps.activator.R.layout.act_wifi_disabled;

    public static int activityWelcome = com.evnelio.apps.activator.R.layout.activity_welcome;

    public static int activityWifiConnected = com.evnelio.apps.activator.R.layout.activity_wifi_connected;

    /**
     * Reads R.layout.item_locale. The words are in a different order from the field name, so
     * lower-casing LOCALE_ITEM_LAYOUT does not give the entry name.
     */
    public static int LOCALE_ITEM_LAYOUT = com.evnelio.apps.activator.R.layout.item_locale;

    public static int item_single_choice = com.evnelio.apps.activator.R.layout.item_single_choice;

    public static int dropdownItem = com.evnelio.apps.activator.R.layout.dropdown_item;

    public static int activity_web_view = com.evnelio.apps.activator.R.layout.activity_web_view;
}
