package core;

import com.evnelio.apps.activator.R;

/**
 * View ids of the shared screens' layouts, named as the views are.
 */
public final class ViewIds {
    public static int usernameField = R.id.usernameField;

    public static int usernameLayout = R.id.usernameLayout;

    public static int passwordField = R.id.passwordField;

    public static int passwordLayout = R.id.passwordLayout;

    public static int loginButton = R.id.loginButton;

    public static int demoButton = R.id.demoButton;

    public static int errorText = R.id.errorText;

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

    public static int customIpField = R.id.customIpField;

    public static int monitorIpField = R.id.monitorIpField;

    public static int haIpField = R.id.haIpField;

    public static int refreshDurationField = R.id.refreshDurationField;

    public static int dialogConfirmButton = R.id.dialogConfirmButton;

    public static int dialogCancelButton = R.id.dialogCancelButton;
}
