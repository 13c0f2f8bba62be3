package core;

import com.evnelio.apps.activator.R;

/**
 * Layouts of the shared screens.
 */
public final class LayoutIds {
    public static int activityLogin = R.layout.activity_login;

    public static int activityLoginSetApp = R.layout.activity_login_set_app;

    public static int dialogCustomEnvironment = R.layout.dialog_custom_environment;

    public static int dialogCustomHaEnvironment = R.layout.dialog_custom_ha_environment;
}
