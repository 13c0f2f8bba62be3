/*
 * Holds the entries under R.drawable as public static ints under the names the rest of the code
 * uses. setReplacementImage in SetAppSession passes the CARTOON_ fields straight to
 * GifImageView.setImageResource. Values are copied once, when DrawableIds is first initialized.
 * The fields stay reassignable, so they are not constants and cannot label a switch case.
 */
package app.activation;

public final class DrawableIds {
    public static int ACTIVATION_STATUS_SECTION = R.drawable.activation_status_section;

    public static int ANDROID_ERROR_40DP = R.drawable.android_error_40dp;

    /**
     * The APP_CONNECTION_WHEEL fields are four separate entries (plain, gray, green and spinner),
     * not one image with states.
     */
    public static int APP_CONNECTION_WHEEL = R.drawable.app_connection_wheel;

    public static int APP_CONNECTION_WHEEL_GRAY = R.drawable.app_connection_wheel_gray;

    public static int APP_CONNECTION_WHEEL_GREEN = R.drawable.app_connection_wheel_green;

    public static int APP_CONNECTION_WHEEL_SPINNER = R.drawable.app_connection_wheel_spinner;

    public static int BACK_ARROW = R.drawable.back_arrow;

    public static int BOTTOM_BUTTON = R.drawable.bottom_button;

    public static int BUTTON_ACTIVATE = R.drawable.button_activate;

    public static int BUTTON_CANCEL = R.drawable.button_cancel;

    public static int BUTTON_HO_ACTIVATE = R.drawable.button_ho_activate;

    public static int BUTTON_RETRY = R.drawable.button_retry;

    /**
     * setReplacementImage picks CARTOON_PORTIA_ST_REPLACE_M90 for inverter product types "8" and
     * "9" and CARTOON_PORTIA_ST_CONNECTION for "10". The CARTOON_ST_ fields cover the other device
     * types, and CARTOON_ST_EV_WAIT is also its fallback.
     */
    public static int CARTOON_PORTIA_ST_CONNECTION = R.drawable.cartoon_portia_st_connection;

    public static int CARTOON_PORTIA_ST_REPLACE = R.drawable.cartoon_portia_st_replace;

    public static int CARTOON_PORTIA_ST_REPLACE_M90 = R.drawable.cartoon_portia_st_replace_m90;

    public static int CARTOON_RIBBON_DISCONNECT = R.drawable.cartoon_ribbon_disconnect;

    public static int CARTOON_RIBBON_DISCONNECT_WIFI = R.drawable.cartoon_ribbon_disconnect_wifi;

    public static int CARTOON_SETAPP_PIN = R.drawable.cartoon_setapp_pin;

    public static int CARTOON_ST_EV_WAIT = R.drawable.cartoon_st_ev_wait;

    public static int CARTOON_ST_MODIFY_HUMIDITY_TEMP = R.drawable.cartoon_st_modify_humidity_temp;

    public static int CARTOON_ST_REMOVE = R.drawable.cartoon_st_remove;

    public static int CARTOON_ST_REPLACE = R.drawable.cartoon_st_replace;

    public static int CARTOON_ST_REPLACE_THREE_PHASE = R.drawable.cartoon_st_replace_three_phase;

    public static int CONNECTION_ERROR = R.drawable.connection_error;

    public static int EDIT_TEXT = R.drawable.edit_text;

    public static int ERROR = R.drawable.error;

    /**
     * IC_BACK_ARROW and BACK_ARROW above read two different entries, ic_back_arrow and back_arrow.
     */
    public static int IC_BACK_ARROW = R.drawable.ic_back_arrow;

    public static int IC_SETAPP_LOGO = R.drawable.ic_setapp_logo;

    public static int IC_EVNELIO_LOGO_HEADER = R.drawable.ic_evnelio_logo_header;

    public static int IC_EVNELIO_LOGO_WHITE = R.drawable.ic_evnelio_logo_white;

    public static int stripingPopupImage = R.drawable.striping_popup_image;

    public static int default_popup_image = R.drawable.default_popup_image;

    /**
     * LOGO here reads R.drawable.logo, while ViewIds.LOGO has the same name but reads R.id.logo.
     * Both are plain ints, so a mix-up compiles.
     */
    public static int LOGO = R.drawable.logo;

    public static int d = R.drawable.d;

    public static int b = R.drawable.b;

    public static int iconFirmwareError = R.drawable.icon_firmware_error;

    public static int iconWifi = R.drawable.icon_wifi;

    public static int iconViewOnly = R.drawable.icon_view_only;

    /**
     * The reset_wifi_ fields are six distinct entries, and nothing in this class chooses among
     * them.
     */
    public static int reset_wifi_default = R.drawable.reset_wifi_default;

    public static int reset_wifi_portia_rma = R.drawable.reset_wifi_portia_rma;

    public static int reset_wifi_portia_rma_jupiter = R.drawable.reset_wifi_portia_rma_jupiter;

    public static int reset_wifi_three_phase_old = R.drawable.reset_wifi_three_phase_old;

    public static int reset_wifi_three_phase_new = R.drawable.reset_wifi_three_phase_new;

    public static int reset_wifi_old_phase = R.drawable.reset_wifi_old_phase;

    public static int scan_2d_matrix_help = R.drawable.scan_2d_matrix_help;

    public static int stripingHeaderImage = R.drawable.striping_header_image;

    public static int nonLcdInverterImage = R.drawable.non_lcd_inverter_image;

    public static int selreRoImage = R.drawable.selre_ro_image;

    public static int lcdInverterImage = R.drawable.lcd_inverter_image;


    /**
     * Gateway and repeater each have three separate entries: a normal image, a failure image and a
     * serial help image.
     */
    public static int gatewayImage = R.drawable.gateway_image;

    public static int repeaterImage = R.drawable.repeater_image;

    public static int gatewayFailureImage = R.drawable.gateway_failure_image;

    public static int repeaterFailureImage = R.drawable.repeater_failure_image;

    public static int deviceScanned = R.drawable.device_scanned;

    public static int gateway_serial_help = R.drawable.gateway_serial_help;

    public static int repeater_serial_help = R.drawable.repeater_serial_help;
}
