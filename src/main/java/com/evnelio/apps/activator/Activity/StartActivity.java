package com.evnelio.apps.activator.Activity;

import com.evnelio.common.ui.activities.LoginActivity;

/**
 * The launcher: the login screen. Logout opens it again with arg_close_on_back, so back then
 * leaves the app instead of returning to the screens of the old session.
 */
public class StartActivity extends LoginActivity {
}
