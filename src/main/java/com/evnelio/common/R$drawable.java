/*
 * Holds the integer ids of this module's drawable resources as static fields of a class that is
 * never instantiated, one value per name. Code reads a field, such as R$drawable.toggle_on, and
 * passes the int on; the class does no lookup and keeps no other state. The fields are sorted by
 * name, and their values rise in that same order. The values are not spaced by one. Because no
 * field is final, there is one mutable value per name, and assigning to a field changes it for
 * every later reader.
 */
package com.evnelio.common;

public final class R$drawable {

    /**
     * None of these fields is final, so none is a compile-time constant. A label such as case
     * R$drawable.ab_overlay: in a switch will not compile, so code that branches on these ids has
     * to compare them with == in if statements.
     */
    public static int ab_overlay = 2131230781;

    /**
     * Values are not consecutive. ab_overlay is 2131230781 and activity_dialog_rounded is
     * 2131230864, 83 apart. Adding 1 to a field gives 2131230782, which no field here holds, so
     * take every id from its named field rather than by arithmetic.
     */
    public static int activity_dialog_rounded = 2131230864;

    public static int add_site_image = 2131230865;

    /**
     * all_year (2131230866), summer (2131231544) and winter (2131231606) are far apart in the
     * table, so code choosing among the three has to name each field rather than step through a
     * range.
     */
    public static int all_year = 2131230866;

    public static int alpha_secondary_button = 2131230867;

    /**
     * The apptheme_list_ and apptheme_spinner_ entries give one id per state and run without a gap
     * from 2131230868 to 2131230875. That run comes only from the names sorting together, so a
     * state-to-id mapping should list each field.
     */
    public static int apptheme_list_focused_holo = 2131230868;

    public static int apptheme_list_longpressed_holo = 2131230869;

    public static int apptheme_list_pressed_holo_light = 2131230870;

    public static int apptheme_list_selector_disabled_holo_light = 2131230871;

    public static int apptheme_spinner_default_holo_light = 2131230872;

    public static int apptheme_spinner_disabled_holo_light = 2131230873;

    public static int apptheme_spinner_focused_holo_light = 2131230874;

    public static int apptheme_spinner_pressed_holo_light = 2131230875;

    public static int background_radius = 2131230879;

    public static int background_tab = 2131230880;

    public static int background_tab_selector = 2131230881;

    /**
     * battery and battery_16 (2131230882, 2131230883) are separate entries, as are grid_16,
     * house_16 and solar_16 further down. The digits are part of the name only and play no part in
     * the value.
     */
    public static int battery = 2131230882;

    public static int battery_16 = 2131230883;

    public static int black_frame = 2131230884;

    public static int block_card_toggle = 2131230885;

    public static int blue_corner = 2131230886;

    public static int btn_column_advance = 2131230892;

    /**
     * btn_demo_account (2131230893) has disabled, normal and pressed siblings at 2131230894 to
     * 2131230896. None of these is computed from the base value, so each state must be paired with
     * its own field.
     */
    public static int btn_demo_account = 2131230893;

    public static int btn_demo_account_disabled = 2131230894;

    public static int btn_demo_account_normal = 2131230895;

    public static int btn_demo_account_pressed = 2131230896;

    /**
     * The orientation buttons come in horizontal/vertical pairs for panel_ (2131230897,
     * 2131230898) and properties_ (2131230899, 2131230900). Swapping panel_ for properties_
     * changes the resource, not just the direction.
     */
    public static int btn_panel_orientation_horizontal = 2131230897;

    public static int btn_panel_orientation_vertical = 2131230898;

    public static int btn_properties_orientation_horizontal = 2131230899;

    public static int btn_properties_orientation_vertical = 2131230900;

    public static int btn_row_advance = 2131230905;

    public static int btn_scan_screen_ratio = 2131230906;

    public static int btn_white_selector = 2131230907;

    public static int button_disabled = 2131230909;

    public static int calendar_gray_old = 2131230910;

    public static int card_bg = 2131230911;

    public static int chart_info_icon = 2131230912;

    public static int chart_marker_background = 2131230913;

    public static int check_green = 2131230914;

    /**
     * The checkbox_ family has eight plain names, eight full_ names over the same suffixes, and
     * default, empty, off and on backgrounds. There is no fixed offset between a plain name and
     * its full_ partner. from_battery is 2131230919 against 2131230922 (+3), but production is
     * 2131230932 against 2131230925 (−7), so pairs must be mapped field by field.
     */
    public static int checkbox_default_background = 2131230917;

    public static int checkbox_empty_legend = 2131230918;

    public static int checkbox_from_battery = 2131230919;

    public static int checkbox_from_grid = 2131230920;

    public static int checkbox_from_solar = 2131230921;

    public static int checkbox_full_from_battery = 2131230922;

    public static int checkbox_full_from_grid = 2131230923;

    public static int checkbox_full_from_solar = 2131230924;

    public static int checkbox_full_production = 2131230925;

    public static int checkbox_full_self_consumption = 2131230926;

    public static int checkbox_full_to_battery = 2131230927;

    public static int checkbox_full_to_grid = 2131230928;

    public static int checkbox_full_to_home = 2131230929;

    public static int checkbox_off_background = 2131230930;

    public static int checkbox_on_background = 2131230931;

    public static int checkbox_production = 2131230932;

    public static int checkbox_self_consumption = 2131230933;

    public static int checkbox_to_battery = 2131230934;

    public static int checkbox_to_grid = 2131230935;

    public static int checkbox_to_home = 2131230936;

    /**
     * The circle_ entries are nine ids without a gap, from 2131230937 to 2131230945.
     * circle_chart_legend and circle_chart_legend_tablet differ only by the tablet suffix, and
     * nothing here chooses between them.
     */
    public static int circle_blue_mysolaredge_widget = 2131230937;

    public static int circle_chart_legend = 2131230938;

    public static int circle_chart_legend_tablet = 2131230939;

    public static int circle_consumption_mysolaredge_widget = 2131230940;

    public static int circle_green_mysolaredge_widget = 2131230941;

    public static int circle_production_mysolaredge_widget = 2131230942;

    public static int circle_red_mysolaredge_widget = 2131230943;

    public static int circle_self_consumption_mysolaredge_widget = 2131230944;

    public static int circle_volthera_mysolaredge_widget = 2131230945;

    /**
     * The debugger_ entries are six consecutive ids, 2131230970 to 2131230975. Four of them are
     * circle variants: empty, green, red and selected.
     */
    public static int debugger_circle_empty = 2131230970;

    public static int debugger_circle_green = 2131230971;

    public static int debugger_circle_red = 2131230972;

    public static int debugger_circle_selected = 2131230973;

    public static int debugger_delete = 2131230974;

    public static int debugger_ic_share_black_24dp = 2131230975;

    public static int demo_login_section = 2131230976;

    /**
     * dialog_rounded (2131230984), activity_dialog_rounded (2131230864) and rounded_dialog_8
     * (2131231493) are three separate ids despite their similar names. Substituting one for
     * another references a different resource.
     */
    public static int dialog_rounded = 2131230984;

    public static int divider_holo_light = 2131230985;

    public static int drawer_item_background = 2131230986;

    /**
     * edit_text_holo_light, with an underscore, and the edittext_ entries are different names. The
     * five edittext_ states each have their own id, from 2131230988 to 2131230992.
     */
    public static int edit_text_holo_light = 2131230987;

    public static int edittext_activated_holo_light = 2131230988;

    public static int edittext_default_holo_light = 2131230989;

    public static int edittext_disabled_focused_holo_light = 2131230990;

    public static int edittext_disabled_holo_light = 2131230991;

    public static int edittext_focused_holo_light = 2131230992;

    public static int ei_section_icon = 2131230993;

    /**
     * The element_orientation_portrait_ entries form two groups, below and side, six ids in all
     * (2131230994 to 2131230999). Each group has a base, an inactive and a pressed id.
     */
    public static int element_orientation_portrait_below = 2131230994;

    public static int element_orientation_portrait_below_inactive = 2131230995;

    public static int element_orientation_portrait_below_pressed = 2131230996;

    public static int element_orientation_portrait_side = 2131230997;

    public static int element_orientation_portrait_side_inactive = 2131230998;

    public static int element_orientation_portrait_side_pressed = 2131230999;

    public static int error_input_frame = 2131231000;

    public static int estimated_triangle = 2131231001;

    public static int ev_turn_on = 2131231009;

    public static int fade_se_logo = 2131231011;

    public static int firebase_icon = 2131231012;

    public static int frame_chart_value_title = 2131231013;

    public static int gif_logo = 2131231016;

    /**
     * The gradient_chart_ entries (2131231019 to 2131231030) are separate from the four plain
     * gradient_ entries just after them and from the legacy_gradient_chart_ entries further on.
     * For example, gradient_chart_battery_level_chart is 2131231020, while
     * legacy_gradient_chart_battery is 2131231286.
     */
    public static int gradient_chart_back_chart = 2131231019;

    public static int gradient_chart_battery_level_chart = 2131231020;

    public static int gradient_chart_consumption_combined_chart = 2131231021;

    public static int gradient_chart_consumption_from_battery_chart = 2131231022;

    public static int gradient_chart_consumption_from_grid_chart = 2131231023;

    public static int gradient_chart_consumption_from_solar_chart = 2131231024;

    public static int gradient_chart_import = 2131231025;

    public static int gradient_chart_production_combined_chart = 2131231026;

    public static int gradient_chart_production_to_battery_chart = 2131231027;

    public static int gradient_chart_production_to_grid_chart = 2131231028;

    public static int gradient_chart_production_to_home_chart = 2131231029;

    public static int gradient_chart_self_consumption_combined_chart = 2131231030;

    public static int gradient_consumption = 2131231031;

    public static int gradient_production = 2131231032;

    public static int gradient_self_consumption = 2131231033;

    public static int gradient_volthera = 2131231034;

    public static int grid_16 = 2131231035;

    public static int horizontal_divider = 2131231036;

    public static int house_16 = 2131231037;

    /**
     * The five ic_ab_ ids (2131231038 to 2131231042) and the ic_action_ ids are distinct sets.
     * ic_ab_search and ic_action_action_search are adjacent but separate, and the doubled word in
     * the second name must be written as it stands.
     */
    public static int ic_ab_bundle_double = 2131231038;

    public static int ic_ab_bundle_single = 2131231039;

    public static int ic_ab_external_scanner = 2131231040;

    public static int ic_ab_refresh = 2131231041;

    public static int ic_ab_search = 2131231042;

    public static int ic_action_action_search = 2131231043;

    /**
     * ic_action_camera and ic_action_done each have a _red variant one value higher
     * (2131231044/2131231045, 2131231049/2131231050). The pairing still has to be written out by
     * name.
     */
    public static int ic_action_camera = 2131231044;

    public static int ic_action_camera_red = 2131231045;

    public static int ic_action_cancel = 2131231046;

    public static int ic_action_content_clear = 2131231047;

    public static int ic_action_delete = 2131231048;

    public static int ic_action_done = 2131231049;

    public static int ic_action_done_red = 2131231050;

    public static int ic_action_download = 2131231051;

    public static int ic_action_navigation_more_vert = 2131231052;

    public static int ic_action_picture = 2131231053;

    public static int ic_add = 2131231054;

    public static int ic_add_image = 2131231055;

    public static int ic_alert_error = 2131231056;

    public static int ic_alert_warning = 2131231057;

    public static int ic_arrow_back_battery = 2131231060;

    public static int ic_arrow_back_black_24dp = 2131231062;

    public static int ic_arrow_down_grey = 2131231064;

    /**
     * ic_arrow_drop_down and ic_arrow_drop_up (2131231065, 2131231066) are one pair, and
     * ic_icons_arrow_drop_down_bottom and ic_icons_arrow_drop_down_up (2131231119, 2131231120) are
     * another. An expand/collapse toggle should take both of its ids from the same pair.
     */
    public static int ic_arrow_drop_down = 2131231065;

    public static int ic_arrow_drop_up = 2131231066;

    public static int ic_arrow_left_24dp = 2131231067;

    public static int ic_arrow_right_24dp = 2131231069;

    public static int ic_arrow_up_grey = 2131231070;

    /**
     * ic_calendar (2131231073) and ic_calender_charts (2131231074) use different spellings, and
     * each must be used exactly as declared. calendar_gray_old is a third, separate id.
     */
    public static int ic_calendar = 2131231073;

    public static int ic_calender_charts = 2131231074;

    public static int ic_close_blue = 2131231086;

    public static int ic_close_red = 2131231087;

    public static int ic_close_smaller = 2131231088;

    /**
     * ic_date_b, ic_date_f and ic_date_ff are consecutive ids, 2131231090 to 2131231092, and
     * differ only by those suffixes.
     */
    public static int ic_date_b = 2131231090;

    public static int ic_date_f = 2131231091;

    public static int ic_date_ff = 2131231092;

    public static int ic_delete_red = 2131231093;

    public static int ic_demo_account = 2131231094;

    /**
     * ic_dot and ic_dot_empty (2131231096, 2131231097) form one filled/empty pair.
     * ic_filled_circle and ic_empty_circle (2131231113, 2131231099) form another, so a toggle
     * should not mix members of the two pairs.
     */
    public static int ic_dot = 2131231096;

    public static int ic_dot_empty = 2131231097;

    public static int ic_edit_settings = 2131231098;

    public static int ic_empty_circle = 2131231099;

    public static int ic_expand_button = 2131231105;

    public static int ic_external_scanner = 2131231109;

    public static int ic_filled_circle = 2131231113;

    /**
     * There are three off/on pairs with flashlight-like names: ic_flashlight_
     * (2131231114/2131231115), ic_menu_flashlight_ (2131231136/2131231137) and svg_flash_light_
     * (2131231561/2131231562). Toggling code should keep both ids from one pair.
     */
    public static int ic_flashlight_off = 2131231114;

    public static int ic_flashlight_on = 2131231115;

    public static int ic_forgot_password = 2131231116;

    public static int ic_icons_arrow_drop_down_bottom = 2131231119;

    public static int ic_icons_arrow_drop_down_up = 2131231120;

    public static int ic_icons_info = 2131231121;

    public static int ic_installer_signup = 2131231124;

    public static int ic_map_action_delete = 2131231132;

    public static int ic_marker = 2131231134;

    public static int ic_menu_edit = 2131231135;

    public static int ic_menu_flashlight_off = 2131231136;

    public static int ic_menu_flashlight_on = 2131231137;

    public static int ic_menu_logout = 2131231138;

    public static int ic_menu_settings = 2131231139;

    public static int ic_minus = 2131231140;

    public static int ic_my_solar_edge_icon = 2131231145;

    public static int ic_mysolaredge = 2131231146;

    /**
     * The ic_new_weather_ family has twelve conditions, 2131231147 to 2131231158. The
     * ic_weather_big_ family uses the same twelve suffixes, each 72 higher, but that offset is not
     * declared anywhere, so map names explicitly.
     */
    public static int ic_new_weather_cloud = 2131231147;

    public static int ic_new_weather_dust = 2131231148;

    public static int ic_new_weather_fair = 2131231149;

    public static int ic_new_weather_fog = 2131231150;

    public static int ic_new_weather_frozen_mix = 2131231151;

    public static int ic_new_weather_hurricane = 2131231152;

    public static int ic_new_weather_light_rain = 2131231153;

    public static int ic_new_weather_partly_cloudy = 2131231154;

    public static int ic_new_weather_showers = 2131231155;

    public static int ic_new_weather_snow = 2131231156;

    public static int ic_new_weather_sunny = 2131231157;

    public static int ic_new_weather_wind = 2131231158;

    public static int ic_ng_orientation = 2131231159;

    public static int ic_ng_tilt = 2131231160;

    public static int ic_oval = 2131231165;

    public static int ic_public_sites = 2131231169;

    public static int ic_refresh_icon = 2131231173;

    public static int ic_revert_gray = 2131231175;

    public static int ic_revert_red = 2131231176;

    public static int ic_satellite = 2131231177;

    public static int ic_satellite_activated = 2131231178;

    public static int ic_scan = 2131231179;

    public static int ic_scan_horizontal = 2131231180;

    public static int ic_scan_vertical = 2131231181;

    public static int ic_selected_green = 2131231184;

    public static int ic_tab_inverter_properties = 2131231192;

    public static int ic_tab_smi_assignment = 2131231193;

    /**
     * The ic_tabbar_ entries are three active/inactive pairs (dashboard, layout, loadcontrol),
     * from 2131231194 to 2131231199, with active always the lower value of each pair.
     */
    public static int ic_tabbar_dashboard_active = 2131231194;

    public static int ic_tabbar_dashboard_inactive = 2131231195;

    public static int ic_tabbar_layout_active = 2131231196;

    public static int ic_tabbar_layout_inactive = 2131231197;

    public static int ic_tabbar_loadcontrol_active = 2131231198;

    public static int ic_tabbar_loadcontrol_inactive = 2131231199;

    /**
     * The ic_weather_big_ ids span 2131231219 to 2131231230. Their offset from the small
     * ic_weather_ ids is not fixed: cloud is 2131231219 against 2131231231 (12), but fog is
     * 2131231222 against 2131231233 (11).
     */
    public static int ic_weather_big_cloud = 2131231219;

    public static int ic_weather_big_dust = 2131231220;

    public static int ic_weather_big_fair = 2131231221;

    public static int ic_weather_big_fog = 2131231222;

    public static int ic_weather_big_frozen_mix = 2131231223;

    public static int ic_weather_big_hurricane = 2131231224;

    public static int ic_weather_big_light_rain = 2131231225;

    public static int ic_weather_big_partly_cloudy = 2131231226;

    public static int ic_weather_big_showers = 2131231227;

    public static int ic_weather_big_snow = 2131231228;

    public static int ic_weather_big_sunny = 2131231229;

    public static int ic_weather_big_wind = 2131231230;

    /**
     * The plain ic_weather_ family has nine names, with no fair, partly_cloudy or sunny. A
     * condition lookup built over the twelve-name families cannot reuse the same key set here
     * unchanged.
     */
    public static int ic_weather_cloud = 2131231231;

    public static int ic_weather_dust = 2131231232;

    public static int ic_weather_fog = 2131231233;

    public static int ic_weather_frozen_mix = 2131231234;

    public static int ic_weather_hurricane = 2131231235;

    public static int ic_weather_light_rain = 2131231236;

    public static int ic_weather_showers = 2131231237;

    public static int ic_weather_snow = 2131231238;

    public static int ic_weather_wind = 2131231239;

    public static int img_ab_logo = 2131231246;

    public static int img_card = 2131231247;

    /**
     * img_column_adv_ (left and right) and img_row_adv_ (down, neither, up) each give a pressed
     * variant one value above its base, for example left 2131231248 and left_pressed 2131231249.
     */
    public static int img_column_adv_left = 2131231248;

    public static int img_column_adv_left_pressed = 2131231249;

    public static int img_column_adv_right = 2131231250;

    public static int img_column_adv_right_pressed = 2131231251;

    public static int img_login_background = 2131231252;

    public static int img_map_item_background = 2131231253;

    public static int img_map_item_background_pressed = 2131231254;

    /**
     * img_panel_flat_ has horizontal and vertical properties ids, each with a _selected partner,
     * 2131231255 to 2131231258.
     */
    public static int img_panel_flat_horizontal_properties = 2131231255;

    public static int img_panel_flat_horizontal_properties_selected = 2131231256;

    public static int img_panel_flat_vertical_properties = 2131231257;

    public static int img_panel_flat_vertical_properties_selected = 2131231258;

    public static int img_row_adv_down = 2131231259;

    public static int img_row_adv_down_pressed = 2131231260;

    public static int img_row_adv_neither = 2131231261;

    public static int img_row_adv_neither_pressed = 2131231262;

    public static int img_row_adv_up = 2131231263;

    public static int img_row_adv_up_pressed = 2131231264;

    public static int img_se_logo_big = 2131231265;

    public static int img_se_logo_list = 2131231266;

    public static int img_se_logo_white = 2131231267;

    public static int inverter = 2131231269;

    /**
     * The seven legacy_gradient_chart_ ids run 2131231286 to 2131231292.
     * legacy_gradient_chart_self_cunsumption must be referenced with that exact spelling.
     */
    public static int legacy_gradient_chart_battery = 2131231286;

    public static int legacy_gradient_chart_battery_power = 2131231287;

    public static int legacy_gradient_chart_consumption = 2131231288;

    public static int legacy_gradient_chart_export = 2131231289;

    public static int legacy_gradient_chart_production = 2131231290;

    public static int legacy_gradient_chart_self_cunsumption = 2131231291;

    public static int legacy_gradient_chart_volthera = 2131231292;

    /**
     * list_ and apptheme_list_ share suffixes but not values. list_focused_holo is 2131231293,
     * while apptheme_list_focused_holo is 2131230868.
     */
    public static int list_focused_holo = 2131231293;

    public static int list_longpressed_holo = 2131231294;

    public static int list_pressed_holo_light = 2131231295;

    public static int list_selector = 2131231296;

    public static int list_selector_background_transition_holo_light = 2131231297;

    public static int list_selector_disabled_holo_light = 2131231298;

    public static int loading_indeterminate_animation = 2131231299;

    public static int logo_toolbar = 2131231301;

    public static int map_btn_satellite = 2131231313;

    public static int map_item_background = 2131231314;

    public static int map_marker = 2131231315;

    public static int map_menu_bar_item = 2131231316;

    public static int mapper_push = 2131231317;

    public static int mobile_icon = 2131231336;

    public static int mode_selector_button_left = 2131231337;

    public static int mode_selector_button_right = 2131231338;

    public static int module = 2131231339;

    public static int monitoring_push = 2131231340;

    public static int multi_chart_marker_background = 2131231378;

    public static int my_solar_edge_icon = 2131231379;

    public static int mysolaredge_push = 2131231380;

    /**
     * The next_ and previous_ buttons each have enabled and disabled ids.
     * previous_disabled_buttonm ends in m and next_disabled_button does not, so each must be used
     * exactly as declared.
     */
    public static int next_disabled_button = 2131231383;

    public static int next_enable_button = 2131231384;

    public static int non_essential = 2131231385;

    public static int number_picker_background = 2131231400;

    public static int pc_section_icon = 2131231402;

    public static int previous_disabled_buttonm = 2131231406;

    public static int previous_enable_button = 2131231407;

    /**
     * primary_button has active, grey and rounded variants (2131231408 to 2131231411).
     * signup_primary_button_inactive (2131231534) is a separate id outside this run.
     */
    public static int primary_button = 2131231408;

    public static int primary_button_active = 2131231409;

    public static int primary_button_grey = 2131231410;

    public static int primary_button_rounded = 2131231411;

    public static int progressbar_item_color = 2131231412;

    public static int qr_serial_image = 2131231475;

    public static int qr_serial_image_big = 2131231476;

    public static int rect_black = 2131231483;

    public static int rect_red = 2131231484;

    public static int refresh_icon = 2131231485;

    public static int right_arrow = 2131231489;

    public static int round_borders_rect = 2131231490;

    public static int round_borders_rect_red = 2131231491;

    public static int round_rect_red = 2131231492;

    public static int rounded_dialog_8 = 2131231493;

    /**
     * The scan_ entries run 2131231499 to 2131231504, with scan_screen_button_pressed directly
     * after scan_screen_button. btn_scan_screen_ratio (2131230906) belongs to none of them.
     */
    public static int scan_cursor = 2131231499;

    public static int scan_landscape_orientation = 2131231500;

    public static int scan_portrait_orientation = 2131231501;

    public static int scan_qr_help = 2131231502;

    public static int scan_screen_button = 2131231503;

    public static int scan_screen_button_pressed = 2131231504;

    public static int schedule_toggle = 2131231505;

    /**
     * The scrubber_ entries are nine consecutive ids, 2131231506 to 2131231514: five control
     * states, then the primary, progress, secondary and track ids.
     */
    public static int scrubber_control_disabled_holo = 2131231506;

    public static int scrubber_control_focused_holo = 2131231507;

    public static int scrubber_control_normal_holo = 2131231508;

    public static int scrubber_control_pressed_holo = 2131231509;

    public static int scrubber_control_selector_holo_light = 2131231510;

    public static int scrubber_primary_holo = 2131231511;

    public static int scrubber_progress_horizontal_holo_light = 2131231512;

    public static int scrubber_secondary_holo = 2131231513;

    public static int scrubber_track_holo_light = 2131231514;

    public static int se_dialog_button_negative = 2131231525;

    public static int se_dialog_button_positive = 2131231526;

    public static int se_solar_panels = 2131231528;

    public static int secondary_button = 2131231529;

    public static int server_site_newer = 2131231531;

    public static int setapp_push = 2131231533;

    /**
     * The signup_ entries are six consecutive ids, 2131231534 to 2131231539.
     * signup_scan_serial_number and signup_scan_sn are distinct ids, not alternate spellings of
     * one.
     */
    public static int signup_primary_button_inactive = 2131231534;

    public static int signup_scan_manual = 2131231535;

    public static int signup_scan_preview = 2131231536;

    public static int signup_scan_serial_number = 2131231537;

    public static int signup_scan_sn = 2131231538;

    public static int signup_serial_hilight_digits = 2131231539;

    public static int solar_16 = 2131231541;

    public static int spinner_gray = 2131231542;

    /**
     * The digits in this name belong to the name only. The field's value is 2131231543, like any
     * other entry.
     */
    public static int stock_photo_forest_in_sunny_day_363643610 = 2131231543;

    public static int summer = 2131231544;

    public static int svg_backup_mode = 2131231545;

    public static int svg_default_settings = 2131231546;

    /**
     * The svg_drawer_ entries are twelve consecutive ids, 2131231547 to 2131231558.
     * svg_drawer_logout is separate from ic_menu_logout (2131231138).
     */
    public static int svg_drawer_about = 2131231547;

    public static int svg_drawer_communication = 2131231548;

    public static int svg_drawer_ev_charger = 2131231549;

    public static int svg_drawer_finance = 2131231550;

    public static int svg_drawer_inverter_status = 2131231551;

    public static int svg_drawer_inverter_wifi = 2131231552;

    public static int svg_drawer_logout = 2131231553;

    public static int svg_drawer_preferences = 2131231554;

    public static int svg_drawer_setup_selrero = 2131231555;

    public static int svg_drawer_site_details = 2131231556;

    public static int svg_drawer_site_list = 2131231557;

    public static int svg_drawer_support = 2131231558;

    /**
     * svg_eye_hidden and svg_eye_show (2131231559, 2131231560) form a show/hide pair, and a
     * visibility toggle should swap between exactly these two.
     */
    public static int svg_eye_hidden = 2131231559;

    public static int svg_eye_show = 2131231560;

    public static int svg_flash_light_off = 2131231561;

    public static int svg_flash_light_on = 2131231562;

    public static int svg_home_owner_icon = 2131231563;

    public static int svg_info = 2131231564;

    public static int svg_location = 2131231565;

    public static int svg_manual_control = 2131231566;

    public static int svg_maximize_self_consumption = 2131231567;

    public static int svg_more = 2131231568;

    public static int svg_no_comm = 2131231569;

    public static int svg_right_arrow_grey = 2131231570;

    public static int svg_signup_location = 2131231571;

    public static int svg_signup_qr_scan = 2131231572;

    public static int svg_signup_tooltip_question_mark = 2131231573;

    public static int svg_time_of_use = 2131231574;

    public static int svg_weather_guard = 2131231575;

    public static int svg_welcome_ev_icon = 2131231576;

    public static int svg_welcome_inverter_icon = 2131231577;

    public static int svg_welcome_support_icon = 2131231578;

    public static int svg_x = 2131231579;

    public static int text_input_frame = 2131231581;

    /**
     * toggle_off and toggle_on (2131231596, 2131231597) are separate from white_round_toggle,
     * schedule_toggle and block_card_toggle, each of which is a single id with no off/on partner
     * here.
     */
    public static int toggle_off = 2131231596;

    public static int toggle_on = 2131231597;

    public static int up_icon = 2131231601;

    public static int whats_new_topimage_scan_direction_android = 2131231604;

    public static int white_round_toggle = 2131231605;

    public static int winter = 2131231606;

    /**
     * This empty private constructor is the only constructor, so new R$drawable() does not compile
     * outside the class, and the fields can only be read statically.
     */
    private R$drawable() {
    }
}
