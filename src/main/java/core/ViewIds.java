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

    public static int emailField = R.id.emailField;

    public static int emailLayout = R.id.emailLayout;

    public static int secondaryButton = R.id.secondaryButton;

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
}
