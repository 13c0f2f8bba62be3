/*
 * Collects drawable resource ids as public, non-final static ints so views can pick icons, images
 * and animations by field. Part of the table is literal numbers, and the rest is read from the
 * app's R class when the class first loads, so those fields follow the build's resources. Several
 * fields share a theme but point to distinct drawables, so choose by the resource name on the
 * right, not by the field name.
 */
package app.resources;

/**
 * Drawable resource ids of this module.
 */
public final class DrawableIds {
    /**
     * The field name and the resource name differ here, so search for ic_install_check when
     * tracing uses.
     */
    public static int installCheckIcon = com.evnelio.apps.activator.R.drawable.ic_install_check;

    /**
     * Literal ids, fixed in source and not taken from R like the named fields below.
     */
    public static int id7f08036b = 2131231595;
    public static int id7f080370 = 2131231600;
    public static int id7f08011c = 2131231004;
    public static int id7f08011e = 2131231006;
    public static int id7f08011f = 2131231007;
    public static int id7f080120 = 2131231008;
    public static int id7f08017d = 2131231101;
    public static int id7f08017e = 2131231102;
    public static int id7f080186 = 2131231110;
    public static int id7f0801c3 = 2131231171;
    public static int id7f0801d4 = 2131231188;
    public static int id7f0801d5 = 2131231189;
    public static int id7f0801e8 = 2131231208;
    public static int id7f0801eb = 2131231211;
    public static int id7f0801ec = 2131231212;
    public static int id7f0801ed = 2131231213;
    public static int id7f0801ee = 2131231214;
    public static int id7f0801ef = 2131231215;
    public static int id7f080235 = 2131231285;
    public static int id7f080244 = 2131231300;
    public static int id7f080264 = 2131231332;
    public static int id7f0802f9 = 2131231481;
    public static int id7f0802fa = 2131231482;
    public static int id7f080307 = 2131231495;
    public static int id7f080308 = 2131231496;
    public static int id7f080309 = 2131231497;
    public static int id7f08030a = 2131231498;
    public static int id7f08035e = 2131231582;

    /**
     * From here on, each id is read from R when the class is initialized.
     */
    public static int updateRequiredImage = com.evnelio.apps.activator.R.drawable.update_required_image;

    public static int threePhaseHeader = com.evnelio.apps.activator.R.drawable.three_phase_header;

    /**
     * Upper-case name, but it is an ordinary mutable field like the rest.
     */
    public static int DRAWABLE_ANIMATION_LOADING = com.evnelio.apps.activator.R.drawable.drawable_animation_loading;

    public static int iconError = com.evnelio.apps.activator.R.drawable.icon_error;

    public static int iconDisconnected = com.evnelio.apps.activator.R.drawable.icon_disconnected;

    public static int iconConnected = com.evnelio.apps.activator.R.drawable.icon_connected;

    /**
     * This is a different drawable from successImage, which points to ic_success rather than
     * icon_success.
     */
    public static int iconSuccess = com.evnelio.apps.activator.R.drawable.icon_success;

    public static int wifiAnimation = com.evnelio.apps.activator.R.drawable.wifi_animation;

    public static int ic_row_grayed = com.evnelio.apps.activator.R.drawable.ic_row_grayed;

    public static int ic_row_regular = com.evnelio.apps.activator.R.drawable.ic_row_regular;

    public static int ic_processing = com.evnelio.apps.activator.R.drawable.ic_processing;

    /**
     * Despite the shared prefix, ic_uploading and ic_upload_preview are different resources.
     */
    public static int ic_uploading = com.evnelio.apps.activator.R.drawable.ic_uploading;

    public static int ic_upload_preview = com.evnelio.apps.activator.R.drawable.ic_upload_preview;

    public static int ic_failed = com.evnelio.apps.activator.R.drawable.ic_failed;

    public static int iraDialogHeader = com.evnelio.apps.activator.R.drawable.ira_dialog_header;

    public static int modelSelected = com.evnelio.apps.activator.R.drawable.model_selected;

    public static int modelUnselected = com.evnelio.apps.activator.R.drawable.model_unselected;

    /**
     * The fields in this group keep the resource's snake_case name rather than camelCase.
     */
    public static int battery_idle_gif = com.evnelio.apps.activator.R.drawable.battery_idle_gif;

    public static int battery_connected_icon = com.evnelio.apps.activator.R.drawable.battery_connected_icon;

    public static int battery_charging_gif = com.evnelio.apps.activator.R.drawable.battery_charging_gif;

    public static int battery_active_icon = com.evnelio.apps.activator.R.drawable.battery_active_icon;

    public static int help_image = com.evnelio.apps.activator.R.drawable.help_image;

    public static int wifiConnectingAnimation = com.evnelio.apps.activator.R.drawable.wifi_connecting_animation;

    /**
     * The field name differs from the resource name ic_success, and iconSuccess above is a
     * different drawable.
     */
    public static int successImage = com.evnelio.apps.activator.R.drawable.ic_success;

    /**
     * Refers to ic_failure, not to ic_failed above; the two are separate resources.
     */
    public static int failureImage = com.evnelio.apps.activator.R.drawable.ic_failure;

    public static int nonLcdInverterSticker = com.evnelio.apps.activator.R.drawable.non_lcd_inverter_sticker;
}
