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

    public static int loginLayout = R.layout.activity_credential_login;

    public static int customEnvDialogLayout = R.layout.dialog_custom_env;

    public static int customHaDialogLayout = R.layout.dialog_custom_ha;
}
