/*
 * The login screen serves as the launcher; the only change is which preferences file its settings
 * use.
 */
package com.evnelio.apps.activator.Activity;

import android.content.SharedPreferences;

import com.evnelio.common.ui.activities.LoginActivity;

/**
 * The launcher: the login screen. Logout opens it again with arg_close_on_back, so back then
 * leaves the app instead of returning to the screens of the old session.
 */
public class StartActivity extends LoginActivity {

    /**
     * The login screen's settings (the server address among them) stay in the file the API
     * clients read, named after LoginActivity, as when LoginActivity itself is launched.
     */
    @Override
    public SharedPreferences getPreferences(int mode) {
        // Without this override, Android's default would name the file after this subclass,
        // splitting the saved settings.
        return getSharedPreferences(LoginActivity.class.getName(), mode);
    }
}
