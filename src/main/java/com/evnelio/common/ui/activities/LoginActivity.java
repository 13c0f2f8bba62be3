/*
 * Shows the login form, checks the typed user name and password, and sends either a real or a demo
 * login request through the shared ApiClient; a successful user is handed to the session, locale
 * and translation helpers. onCreate first restores the saved API and home automation hosts from
 * this activity's preferences, then binds the views and decides whether to start the login flow at
 * once or prompt for login. A Google Play Services credentials client fills the form from a saved
 * credential when it connects, and after a real login it saves the typed credential while
 * connected. A hidden tap sequence opens an environment picker whose choice, received in g,
 * rewrites the hosts and persists them through saveEnvironmentPrefs. Translation results arrive as
 * EventBus events between onStart and onStop, and onEvent continues the login flow or retries the
 * sync.
 */
package com.evnelio.common.ui.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.CredentialRequest;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.evnelio.common.models.response.UserResponse;
import com.evnelio.common.utils.DisplayUtils;
import com.evnelio.common.utils.AppLogger;
import com.evnelio.common.utils.QrUtils;

import java.util.Calendar;
import java.util.Locale;

import core.AppContext;
import app.activation.LayoutIds;
import core.ResourceIds;
import core.SessionManager;
import app.activation.ViewIds;

import api2.ApiClient;
import api2.ApiServices;
import api2.MonitoringApiClient;

import events.TranslationEvent;

import localization.AccessChecker;
import localization.CookieStore;
import localization.LocaleProvider;
import localization.MessageDisplay;
import localization.TranslationManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements l2.a_2 only through g, plus the two GoogleApiClient callback interfaces for the
 * credentials client built at the end of onCreate; enableAutoManage ties that client's connection
 * to this activity's lifecycle.
 */
public class LoginActivity extends androidx.appcompat.app.AppCompatActivity implements
        l2.a_2,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private FirebaseAnalytics analytics;
    /**
     * Taken from the AppContext singleton when the instance is created, before onCreate runs, and
     * passed to the LocaleProvider, AccessChecker and TranslationManager calls instead of the
     * activity itself.
     */
    private Context appContext = AppContext.getInstance().getContext();

    /**
     * These three keys are read from SessionManager once, when the class loads. onCreate reads the
     * stored hosts under the first two, and saveEnvironmentPrefs writes them back under the same
     * keys, so the two must stay in step.
     */
    public static String apiUrlPrefKey = SessionManager.getInstance().getApiUrlKey();
    public static String haUrlPrefKey = SessionManager.getInstance().getHaUrlKey();
    public static String accountPrefKey = SessionManager.getInstance().getAccountKey();
    /**
     * Keys under which the three custom-environment dialogs keep the last accepted hosts in this
     * activity's preferences, so each dialog can prefill its fields when it opens again.
     */
    public static String customEnvironmentIpKey = "CUSTOM_ENVIRONMENT_IP",
            customMonitorIpKey = "CUSTOM_HA_MONITOR_ENVIRONMENT_IP",
            customHaIpKey = "CUSTOM_HA_HOME_AUTOMATION_ENVIRONMENT_IP";

    private EditText usernameField, passwordField;
    private TextInputLayout usernameLayout, passwordLayout;
    private View demoButton, publicViewButton, loadingView, optionsView;
    private Button loginButton;
    /**
     * Set in onCreate from the platform's short animation time before bindViews runs;
     * showLoginProgress and showError use it for every fade. It is zero until then.
     */
    private int animDuration;
    private TextView forgotPasswordLink, signUpLink, errorText;
    private ProgressBar progressBar;
    private ImageView logoImage;

    /**
     * Holds the last text passed to showError, including an empty one that hides the error line.
     */
    private String errorMessage;

    /**
     * Counts failed translation events in onEvent. A failure while the count is three or less
     * starts another sync, so with failures one, two and three a retry is sent, and the fourth
     * failure shows the translation error.
     */
    private int retryCount = 0;
    /**
     * tapCount and lastTapTime belong to the hidden environment-selector gesture. The logo and the
     * version text share envSelectorListener, so taps on either one feed the same counter.
     */
    private int tapCount = 0;
    private long lastTapTime = 0;
    /**
     * setAppMode and moneitoringAppMode are set in onCreate from the app name and are never both
     * true, because moneitoringAppMode is only assigned in the branch where the app is not SetApp.
     * closeOnBack comes from an intent extra; viewOnlyMode is read from the intent only in set app
     * mode.
     */
    private boolean moneitoringAppMode, closeOnBack, setAppMode, viewOnlyMode;

    /**
     * Built at the end of onCreate; onLoginResponse checks isConnected before it saves a
     * credential, and onConnected uses it to request or delete one.
     */
    private GoogleApiClient apiClient;
    private CredentialRequest mCredentialsRequest;


    /**
     * Runs only in set app mode. The VIEW_ONLY_MODE extra read here is what onCreate later checks
     * to start the login flow straight away instead of showing the form.
     */
    private void configureSetAppLayout(){
        if (setAppMode) {
            Intent i = getIntent();
            if (i != null) {
                viewOnlyMode = i.getBooleanExtra("VIEW_ONLY_MODE", false);
            }

            // The version text gets the same listener as the logo, so a tap sequence may mix taps
            // on both views.
            TextView version = (TextView) findViewById(ViewIds.versionText);
            if (version != null) {
                version.setOnClickListener(envSelectorListener);
            }
            TextView copyright = (TextView) findViewById(ViewIds.copyrightText);
            TextView termsLink = (TextView) findViewById(ViewIds.termsLink);
            TextView privacyLink = (TextView) findViewById(ViewIds.privacyLink);
            // All three footer views must be present; if any is missing, none of these texts is
            // set, and neither are the login button and forgot-password labels, which sit inside
            // the same check.
            if (copyright != null && termsLink != null && privacyLink != null) {
                copyright.setText(TranslationManager.getInstance().formatText("API_Evnelio_Base_rights__MAX_60", new String[]{String.valueOf(Calendar.getInstance().get(Calendar.YEAR))}));
                // The translated link text is wrapped in a gray font tag and turned into spanned
                // HTML; the LinkMovementMethod set below is what lets taps on links inside that
                // text open them.
                termsLink.setText(DisplayUtils.toSpannedHtml("<font color='#808080'>" + TranslationManager.getInstance().translate("API_MyEvneLio_Terms_Link__MAX_40") + "</font>"));
                privacyLink.setText(DisplayUtils.toSpannedHtml("<font color='#808080'>" + TranslationManager.getInstance().translate("API_MyEvneLio_Privacy_Link__MAX_40") + "</font>"));
                termsLink.setMovementMethod(LinkMovementMethod.getInstance());
                privacyLink.setMovementMethod(LinkMovementMethod.getInstance());
                if (loginButton != null) {
                    loginButton.setText(TranslationManager.getInstance().translate("API_Login_Login"));
                }
                if (forgotPasswordLink != null) {
                    forgotPasswordLink.setText(TranslationManager.getInstance().translate("API_Login_Forgot_Password"));
                }


            }
        }
    }

    /**
     * Resolves a Firebase dynamic link from the launch intent and passes its string to
     * QrUtils.saveQrIfPresent. Both listeners are registered with this activity as their scope.
     * onCreate calls this only outside set app mode.
     */
    private void initDynamicLinks(){
        com.google.firebase.dynamiclinks.FirebaseDynamicLinks.getInstance()
                .getDynamicLink(getIntent())
                .addOnSuccessListener(this, new com.google.android.gms.tasks.OnSuccessListener<com.google.firebase.dynamiclinks.PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(com.google.firebase.dynamiclinks.PendingDynamicLinkData pendingDynamicLinkData) {
                        // The data is null when the intent carries no dynamic link, and the link
                        // itself can also be null; either case is ignored.
                        if (pendingDynamicLinkData != null) {
                            Uri deepLink = pendingDynamicLinkData.getLink();
                            if (deepLink != null) {
                                AppLogger.logDebug("deepLink: " + deepLink);
                                QrUtils.saveQrIfPresent(deepLink.toString());
                            }
                        }
                    }
                })
                .addOnFailureListener(this, new com.google.android.gms.tasks.OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // A failed lookup is only logged; the login screen carries on as usual.
                        AppLogger.logDebug(" \"getDynamicLink:onFailure  " + e.getMessage());

                    }
                });
    }


    /**
     * Looks up every view the activity uses and wires its listeners. The optional views are
     * null-checked because the two layouts differ, but the user name and password fields and their
     * layouts are used without a check, so every login layout must contain them.
     */
    private void bindViews() {
        // Each id in SessionManager.hiddenViewIds is looked up and hidden with no null check, so
        // each one must exist in the layout set by onCreate.
        for (int i = 0; i < SessionManager.hiddenViewIds.size(); i++) {
            findViewById(SessionManager.hiddenViewIds.get(i)).setVisibility(View.GONE);
        }
        usernameField = (EditText) findViewById(ViewIds.usernameField);
        usernameLayout = (TextInputLayout) findViewById(ViewIds.usernameLayout);
        passwordLayout = (TextInputLayout) findViewById(ViewIds.passwordLayout);
        passwordField = (EditText) findViewById(ViewIds.passwordField);
        loginButton = (Button) findViewById(ViewIds.loginButton);
        demoButton = findViewById(ViewIds.demoButton);
        errorText = (TextView) findViewById(ViewIds.errorText);
        progressBar = (ProgressBar) findViewById(ViewIds.progressBar);
        forgotPasswordLink = (TextView) findViewById(ViewIds.forgotPasswordLink);
        publicViewButton = findViewById(ViewIds.publicViewButton);
        signUpLink = (TextView) findViewById(ViewIds.signUpLink);
        loadingView = (View) findViewById(ViewIds.loadingView);
        logoImage = (ImageView) findViewById(ViewIds.logoImage);
        optionsView = findViewById(ViewIds.optionsView);

        // Must run after the lookups above, because it sets text on loginButton and
        // forgotPasswordLink.
        configureSetAppLayout();

        // The login and demo buttons share one listener, which tells them apart by view id to
        // choose a real or a demo login.
        if (loginButton != null) {
            loginButton.setOnClickListener(loginClickListener);
        }

        if (demoButton != null) {
            demoButton.setOnClickListener(loginClickListener);
        }

        if (forgotPasswordLink != null) {
            forgotPasswordLink.setOnClickListener(linkClickListener);
        }

        if (publicViewButton != null) {
            // The public view button is shown only in monitoring app mode.
            publicViewButton.setVisibility(moneitoringAppMode ? View.VISIBLE : View.GONE);
            publicViewButton.setOnClickListener(linkClickListener);
        }

        if (signUpLink != null) {
            // The sign-up link is visible in monitoring and set app modes; only set app mode
            // replaces its label with a translated one.
            signUpLink.setVisibility((moneitoringAppMode || setAppMode) ? View.VISIBLE : View.GONE);
            if (setAppMode) {
                signUpLink.setText(TranslationManager.getInstance().translate("API_SignUp__MAX_20"));
            }
            signUpLink.setOnClickListener(linkClickListener);
        }
        // The username field is prefilled with the e-mail of the user who logged in last.
        usernameField.setText(LocaleProvider.getInstance().getSavedUsername(getApplicationContext()));
        // Clears the field error once the text is non-empty; deleting back to empty does not bring
        // the error back, since only attemptLogin sets it.
        usernameField.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                if (s.length() > 0)
                    usernameLayout.setError(null);
            }
        });

        passwordField.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                if (s.length() > 0)
                    passwordLayout.setError(null);
            }
        });
        // Any editor action on the password field, such as the keyboard's done key, starts a real
        // login; returning true tells the framework the action was handled.
        passwordField.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                attemptLogin(false);
                return true;
            }
        });

        // The logo shares envSelectorListener with the version text, so it is the other entry
        // point to the hidden environment picker.
        if (logoImage != null) {
            logoImage.setOnClickListener(envSelectorListener);
        }


    }

    // accepts only addresses without a port
    public static boolean isValidHost(final String address) {
        // Rejects any text containing a colon and accepts everything else, including an empty
        // string; for example "host" passes and "host:8080" fails. The dialogs then add a fixed
        // port of their own.
        return !address.contains(":");
    }

    /**
     * Copies two account flags from the private AccountLimitation preferences into SessionManager;
     * a flag that was never stored reads as false.
     */
    private void loadAccountLimitations(){
        SharedPreferences sharedPreferences = getSharedPreferences("AccountLimitation", MODE_PRIVATE);
        SessionManager.getInstance().setLimitedAccount(sharedPreferences.getBoolean("limitedAccount", false));
        SessionManager.getInstance().setPendingApprovalAccount(sharedPreferences.getBoolean("pendingApprovalAccount", false));
    }


    /**
     * Fills both fields from a credential returned by the credentials API and logs in right away,
     * so a stored credential signs the user in without a tap.
     */
    private void fillCredentials(Credential credential) {
        usernameField.setText(credential.getId());
        passwordField.setText(credential.getPassword());
        attemptLogin(false);
    }

    /**
     * Counts quick taps and opens the environment picker on the eighth.
     */
    private View.OnClickListener envSelectorListener = new View.OnClickListener() {

        // Kept between taps so each new countdown toast cancels the one before it instead of
        // queueing behind it.
        Toast toast = null;

        @Override
        public void onClick(View view) {
            // The counter only advances when the username is a EvneLio email and each tap comes
            // within 1000 ms of the previous one. The first tap is accepted because lastTapTime is
            // 0. Any other tap resets both counters.
            if (DisplayUtils.isCompanyEmail(usernameField.getText().toString()) && (lastTapTime == 0 || System.currentTimeMillis() - lastTapTime < 1000)) {
                tapCount++;
                lastTapTime = System.currentTimeMillis();
                // Tracing a run of quick taps: taps one to four show nothing, taps five, six and
                // seven show 3, 2 and 1 more clicks, and tap eight opens the picker.
                if (tapCount > 4 && tapCount < 8) {
                    if (toast != null) {
                        toast.cancel();
                    }
                    toast = Toast.makeText(LoginActivity.this, (8 - tapCount) + " more clicks...", Toast.LENGTH_SHORT);
                    toast.show();
                }
                // Both counters are reset before the picker opens, so the next sequence starts
                // from the first tap again.
                if (tapCount == 8) {
                    tapCount = 0;
                    lastTapTime = 0;
                    // The labels passed to this builder are the texts g switches on; a label needs
                    // a matching case in g to change any host.
                    k2.a_2.h_2 dialogBuilder = new k2.a_2.h_2(LoginActivity.this, getSupportFragmentManager());
                    dialogBuilder.d(false);
                    dialogBuilder.e(false);
                    dialogBuilder.j("Please Select your Running Env.");
                    dialogBuilder.h(TranslationManager.getInstance().translate("API_Cancel"));
                    dialogBuilder.i(new String[]{"Production",
                                                 "Monitoringprod",
                                                 "Esh",
                                                 "Esh beta",
                                                 "Beta",
                                                 "R&D",
                                                 "R&D+HA_Develop",
                                                 "Home Automation QA",
                                                 "Home Automation DEV2",
                                                 "Home Automation STAGING",
                                                 "Test",
                                                 "NT",
                                                 "R&D01",
                                                 "R&D02",
                                                 "Custom",
                                                 "Custom HA",
                                                 "Custom HA Prod",
                                                 "monitoring stg",
                                                 "Autotest10", "Autotest02"});
                    dialogBuilder.k();
                }
            } else {
                lastTapTime = 0;
                tapCount = 0;
            }
        }
    };

    /**
     * A tap counts as a demo login only when the tapped view has the demo button's id.
     */
    private View.OnClickListener loginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            attemptLogin(view.getId() == ViewIds.demoButton);
        }
    };

    /**
     * Matches the tapped view by id to one of three fixed web pages and opens it in a browser. The
     * views are null-checked because not every layout has them; for any other view url stays null
     * and nothing opens.
     */
    private final View.OnClickListener linkClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String url = null;
            if (forgotPasswordLink != null && view.getId() == forgotPasswordLink.getId()) {
                url = "https://monitoring.vendor.example/vendor-web/p/login?sendMail=true";
            } else if (publicViewButton != null && view.getId() == publicViewButton.getId()) {
                url = "https://monitoringpublic.vendor.example/vendor-web/p/home/public";
            } else if (signUpLink != null && view.getId() == signUpLink.getId()) {
                url = "https://monitoringpublic.vendor.example/vendor-web/p/createSelfNewInstaller";
            }

            if (!TextUtils.isEmpty(url)) {
                DisplayUtils.openUrlInBrowser(url, LoginActivity.this);
            }
        }
    };

    /**
     * Fades the loading view in and blocks further taps on the login button until showError or the
     * failure callback restores it.
     */
    private void showLoginProgress() {
        Log.e("loginFragment", "onLoginStarted");
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setAlpha(0f);
        // setListener(null) removes the end listener that showError may have left on this view's
        // animator; without it, the fade-in would end by hiding the loading view again.
        loadingView.animate().alpha(1f)
                .setDuration(animDuration)
                .setListener(null).start();


        loginButton.setClickable(false);
        // The error text only fades to zero alpha and stays VISIBLE; showError sets its alpha back
        // to zero before fading it in again.
        if (errorText.getVisibility() == View.VISIBLE) {
            errorText.animate().alpha(0f)
                    .setDuration(animDuration)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {

                        }
                    });
        }
    }

    /**
     * Handles the HTTP result of either login call. Only a successful response whose body has a
     * non-empty locale is processed: the service list is checked, the user details and locale are
     * stored, and a translation sync is started, directly or after saving the credential. Any
     * non-successful response shows the generic login error.
     */
    private void onLoginResponse(Call<UserResponse> call, Response<UserResponse> response, String password){
        if (response.isSuccessful()) {
            final UserResponse user = response.body();
            if (user != null && !TextUtils.isEmpty(user.locale)) {

                // A null services list places no limit. When a list is present and lacks this
                // app's service name, the session is marked inactive, a message is shown, and the
                // form is made usable again.
                if (user.services != null && !user.services.contains(AppContext.getInstance().getServiceName())){
                    MessageDisplay.getInstance().showMessage("User not allowed to use " + AppContext.getInstance().getAppName(), 1);
                    SessionManager.getInstance().getLoginManager().setSessionActive(false);
                    loadingView.setVisibility(View.GONE);
                    loginButton.setClickable(true);
                    return;
                }




                localization.SessionManager.applyUserDetails(user);
                // Demo mode is detected from the request URL, because the button choice is not
                // passed to this method.
                boolean isDemoLogin = call.request().url().toString().contains("demologin");
                if (isDemoLogin) {
                    // A demo login stores the device's default locale in place of the locale in
                    // the response.
                    LocaleProvider.getInstance().saveLocale(appContext, LocaleProvider.getInstance().getDefaultLocale(LoginActivity.this));
                } else {
                    LocaleProvider.getInstance().saveLocale(appContext, user.locale);
                }
                if (isDemoLogin) {
                    localization.SessionManager.getInstance().syncTranslations(LocaleProvider.getInstance().getDefaultLocale(appContext));
                } else if (apiClient.isConnected()) {
                    final Credential credential = new Credential.Builder(user.email).setPassword(password).build();
                    com.google.android.gms.auth.api.Auth.CredentialsApi.save(apiClient, credential).setResultCallback(new ResultCallback<Result>() {
                        @Override
                        public void onResult(Result iStatus) {
                            Status status = iStatus.getStatus();
                            if (status.isSuccess()) {
                                localization.SessionManager.getInstance().syncTranslations(user.locale);
                            } else if (status.hasResolution()) {
                                try {
                                    // Request code 5 has to match the check in onActivityResult,
                                    // which runs the sync with the device default locale once the
                                    // resolution screen returns.
                                    status.startResolutionForResult(LoginActivity.this, 5);
                                } catch (IntentSender.SendIntentException e) {
                                    localization.SessionManager.getInstance().syncTranslations(user.locale);
                                }
                            } else {
                                localization.SessionManager.getInstance().syncTranslations(user.locale);
                            }
                        }
                    });
                } else {
                    localization.SessionManager.getInstance().syncTranslations(user.locale);
                }
            }
        } else {
            Log.e("Login", "mLoginCallback - onResponse");
            // Any non-successful response goes through showError, which also hides the loading
            // view and re-enables the login button.
            showError(getString(ResourceIds.errorLoginFailed));
        }
    }

    /**
     * Validates the form (real login only), then sends the login request if AccessChecker allows
     * it. For a demo login the fields are ignored and an empty password is carried through to the
     * callback.
     */
    public void attemptLogin(boolean isDemoLogin) {
        // Reset errors.
        usernameLayout.setError(null);
        passwordLayout.setError(null);

        // The cookie store is enabled and emptied before every attempt, including demo ones and
        // attempts that fail validation below.
        CookieStore.getInstance().setEnabled(true);
        CookieStore.getInstance().clearCookies(AppContext.getInstance().getContext());

        // Store values at the time of the login attempt.
        String username = "";
        String password = "";

        boolean cancel = false;

        if(!isDemoLogin) {

            username = usernameField.getText().toString();
            password = passwordField.getText().toString();

            // Both fields are checked separately, so an empty user name and an empty password show
            // both errors at once. The demo flag is cleared whenever either field has text.
            if (username.length() == 0) {
                usernameLayout.setError(getString(ResourceIds.errorUsernameRequired));
                cancel = true;
            } else {
                LocaleProvider.getInstance().setDemoLogin(appContext, false);
            }
            if (password.length() == 0) {
                passwordLayout.setError(getString(ResourceIds.errorPasswordRequired));
                cancel = true;
            } else {
                LocaleProvider.getInstance().setDemoLogin(appContext, false);
            }
        } else {
            if (isDemoLogin) {
                // A demo login sets the demo flag and logs one Ui_Button_Press analytics event
                // with the action Demo Button.
                LocaleProvider.getInstance().setDemoLogin(appContext, true);

                Bundle params = new Bundle();
                params.putString("action", "Demo Button");
                analytics.logEvent("Ui_Button_Press", params);

            }
        }
        if (!cancel) {
            // The keyboard is hidden before the access check, so it closes even when the login is
            // refused.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(passwordField.getWindowToken(), 0);
            // When access is refused, a toast is shown and the progress view is never started, so
            // the form stays usable.
            if (AccessChecker.getInstance().isAllowed(appContext)) {
                showLoginProgress();

                ApiServices.LoginApi dashboardService = ApiClient.getInstance().getDashboardService();
                Call<UserResponse> loginCallback = null;
                if (isDemoLogin) {
                    // The demo endpoint depends on the app name; both variants send the device's
                    // default locale string.
                    if (AppContext.getInstance().getAppName().equalsIgnoreCase("MonitoringApplication")) {
                        loginCallback = dashboardService.getDemoLogin(Locale.getDefault().toString());
                    } else {
                        loginCallback = dashboardService.getMapperDemoLogin(Locale.getDefault().toString());
                    }
                } else {
                    loginCallback = dashboardService.login(username, password);
                }
                // password is assigned more than once, so Java does not let the anonymous callback
                // capture it; this copy is captured instead and reaches onLoginResponse for the
                // credential save.
                String passwd = password;
                loginCallback.enqueue(new Callback<UserResponse>() {
                    @Override
                    public void onFailure(Call<UserResponse> call, Throwable t) {
                        t.fillInStackTrace();
                        Log.e("Login", "mLoginCallback - onFailure: " + t.getMessage());
                        // When either offline helper returns true, the form is restored without
                        // error text; otherwise the generic login error is shown.
                        if(!DisplayUtils.notifyIfOffline(false) && !DisplayUtils.handleNoInternetError(t.getMessage(), false)) {
                            showError(getString(ResourceIds.errorLoginFailed));
                        }else  {
                            loadingView.setVisibility(View.GONE);
                            loginButton.setClickable(true);
                        }
                    }

                    @Override
                    public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                        onLoginResponse(call, response, passwd);
                    }
                });
            } else {
                Toast.makeText(LoginActivity.this, ResourceIds.errorLoginUnavailable, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Maps the chosen environment label to API hosts. Some cases set both the API host and the
     * home automation host, some set only the base URL, and two also point MonitoringApiClient
     * elsewhere. A label with no case changes nothing here. saveEnvironmentPrefs runs after the
     * switch for every label.
     */
    @Override
    public void g(final CharSequence s, final int start, final int before) {
        switch (s.toString()) {
            // The three custom labels only open their dialogs here, so the saveEnvironmentPrefs
            // call after the switch re-saves the current hosts, and the dialog's confirm button
            // saves again after changing them.
            case "Custom":
                showCustomEnvironmentDialog();
                break;
            case "Custom HA":
                showCustomMonitorDialog();
                break;
            case "Custom HA Prod":
                showCustomHaDialog();
                break;
            case "Dig":
                ApiClient.getInstance().setBaseUrl("https://dig.vendor.example/vendor-apigw/api/");
                MonitoringApiClient.getInstance().setBaseUrl("https://dig.vendor.example/services/");
                break;
            case "Esh":
                ApiClient.getInstance().setHosts("https://esh.vendor.example/vendor-apigw/api/",
                        "https://monitoring.vendor.example/services/m/api/homeautomation/");
                break;
            case "Esh beta":
                ApiClient.getInstance().setBaseUrl("https://esh-monitoringbeta.vendor.example/vendor-apigw/api/");
                break;
            case "Beta":
                ApiClient.getInstance().setHosts("https://monitoringbeta.vendor.example/vendor-apigw/api/",
                        "https://monitoringbeta.vendor.example/services/m/api/homeautomation/");
                break;
            case "BetaCharts+HA_STG":
                ApiClient.getInstance().setHosts("https://monitoringstg.vendor.example/vendor-apigw/api/",
                        "https://monitoringstg.vendor.example/services/m/api/homeautomation/");
                MonitoringApiClient.getInstance().setBaseUrl("https://monitoringstg.vendor.example/services/");
                break;
            case "PROD+HA_STG":
                ApiClient.getInstance().setHosts("https://monitoring.vendor.example/vendor-apigw/api/",
                        "https://monitoringstg.vendor.example/services/m/api/homeautomation/");
                break;
            case "Production":
                ApiClient.getInstance().setHosts("https://monitoring.vendor.example/vendor-apigw/api/",
                        "https://monitoring.vendor.example/services/m/api/homeautomation/");
                break;
            case "Home Automation QA":
                ApiClient.getInstance().setHosts("https://hamonitoring01.vendor.example/vendor-apigw/api/",
                        "http://10.50.50.100:8083/services/m/api/homeautomation/");
                break;
            case "Home Automation DEV1":
                ApiClient.getInstance().setHosts("https://hamonitoring01.vendor.example/vendor-apigw/api/",
                        "http://10.50.50.110:8083/services/m/api/homeautomation/");
                break;
            case "Home Automation DEV2":
                ApiClient.getInstance().setHosts("https://hamonitoring01.vendor.example/vendor-apigw/api/",
                        "http://10.50.50.134:8083/services/m/api/homeautomation/");
                break;
            case "R&D":
                ApiClient.getInstance().setBaseUrl("https://rnd.vendor.example/vendor-apigw/api/");
                break;
            case "monitoring stg":
                ApiClient.getInstance().setBaseUrl("https://monitoringstg.vendor.example/vendor-apigw/api/");
                break;
            case "R&D+HA_Develop":
                ApiClient.getInstance().setHosts("https://rnd.vendor.example/vendor-apigw/api/",
                        "http://frontend.home-automation.develop.vendor.example:80/services/m/api/homeautomation/");
                break;
            case "Test":
                ApiClient.getInstance().setBaseUrl("http://autotest03-fe.vendor.example:8080/vendor-apigw/api/");
                break;
            case "R&D02":
                ApiClient.getInstance().setBaseUrl("http://rnd02-fe.vendor.example:8080/vendor-apigw/api/");
                break;
            case "R&D01":
                ApiClient.getInstance().setBaseUrl("http://rnd01-fe.vendor.example:8080/vendor-apigw/api/");
                break;
            case "Autotest10":
                ApiClient.getInstance().setBaseUrl("http://autotest10-fe.vendor.example:8080/vendor-apigw/api/");
                break;
            case "Autotest02":
                ApiClient.getInstance().setBaseUrl("http://autotest02-fe.vendor.example:8080/vendor-apigw/api/");
                break;
            case "NT":
                ApiClient.getInstance().setBaseUrl("https://nt1.vendor.example/vendor-apigw/api/");
                break;
            case "Monitoringprod":
                ApiClient.getInstance().setBaseUrl("https://monitoringprod.vendor.example/vendor-apigw/api/");
                break;
        }
        saveEnvironmentPrefs();
    }

    /**
     * A non-empty message fades the loading view out, then hides it and re-enables the login
     * button when the fade ends, while the error text fades in from zero. An empty message clears
     * and hides the error at once, with no animation.
     */
    public void showError(String errorString) {
        errorMessage = errorString;
        if (!TextUtils.isEmpty(errorString)) {
            errorText.setText(errorMessage);
            // The end listener set here stays on the loading view's animator until
            // showLoginProgress clears it.
            loadingView.animate()
                    .alpha(0f)
                    .setDuration(animDuration)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            loadingView.setVisibility(View.GONE);
                            loginButton.setClickable(true);
                        }
                    });
            errorText.setVisibility(View.VISIBLE);
            errorText.setAlpha(0f);
            errorText.animate().alpha(1f)
                    .setDuration(animDuration).start();
        } else {
            errorText.setText("");
            errorText.setVisibility(View.INVISIBLE);
            loadingView.setVisibility(View.GONE);
            loginButton.setClickable(true);
        }
    }

    private void onCredentialStatus(Status status) {
    }

    /**
     * Lets the user enter one custom API host. The dialog is prefilled with the last accepted host
     * from this activity's preferences, and on confirm the trimmed host is placed into a fixed
     * http API URL on port 8080.
     */
    private void showCustomEnvironmentDialog() {
        SharedPreferences sp = getPreferences(MODE_PRIVATE);
        String currentCustom = sp.getString(customEnvironmentIpKey, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(LayoutIds.dialogCustomEnvironment, null);
        final AlertDialog dialog;
        builder.setView(view);
        final EditText ipField = (EditText) view.findViewById(ViewIds.customIpField);
        if (currentCustom != null) {
            ipField.setText(currentCustom);
        }

        LinearLayout confirmBtn = (LinearLayout) view.findViewById(ViewIds.dialogConfirmButton);
        LinearLayout cancelBtn = (LinearLayout) view.findViewById(ViewIds.dialogCancelButton);
        dialog = builder.create();
        // The dialog cannot be dismissed with back or an outside tap; only its cancel and confirm
        // buttons close it.
        dialog.setCancelable(false);

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String ip = ipField.getText().toString().trim();

                // A host containing a colon keeps the dialog open and shows a toast, so nothing is
                // saved.
                if (isValidHost(ip)) {
                    String newUrl = String.format("http://%s:8080/vendor-apigw/api/", ip);
                    ApiClient.getInstance().setBaseUrl(newUrl);
                    SharedPreferences sp = getPreferences(MODE_PRIVATE);
                    SharedPreferences.Editor ed = sp.edit();
                    ed.putString(customEnvironmentIpKey, ip);
                    // commit writes synchronously, so the host is stored before
                    // saveEnvironmentPrefs saves the rebuilt URLs and reinitializes the client.
                    ed.commit();
                    saveEnvironmentPrefs();
                    dialog.dismiss();
                    MessageDisplay.getInstance().showToast("Custom Environment updated to: " + ip, 1, false);
                } else {
                    MessageDisplay.getInstance().showToast("Please insert a valid IP address", 1, false);
                }
            }
        });
        dialog.show();
    }

    /**
     * Lets the user enter both a custom API host and a custom home automation host, plus a refresh
     * duration that is stored in the default shared preferences rather than this activity's own.
     */
    private void showCustomMonitorDialog() {
        SharedPreferences sp = getPreferences(MODE_PRIVATE);
        String currentCustomMonitor = sp.getString(customMonitorIpKey, null);
        String currentCustomHa = sp.getString(customHaIpKey, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(LayoutIds.dialogCustomHaEnvironment, null);
        final AlertDialog dialog;
        builder.setView(view);
        final EditText monitorIpField = (EditText) view.findViewById(ViewIds.monitorIpField);
        final EditText haIpField = (EditText) view.findViewById(ViewIds.haIpField);
        final EditText refreshDurationField = (EditText) view.findViewById(ViewIds.refreshDurationField);

        // The refresh duration field starts at 200 every time the dialog opens, while the two host
        // fields are prefilled from the saved values when present.
        refreshDurationField.setText("200");
        if (currentCustomMonitor != null) {
            monitorIpField.setText(currentCustomMonitor);
        }
        if (currentCustomHa != null) {
            haIpField.setText(currentCustomHa);
        }


        LinearLayout confirmBtn = (LinearLayout) view.findViewById(ViewIds.dialogConfirmButton);
        LinearLayout cancelBtn = (LinearLayout) view.findViewById(ViewIds.dialogCancelButton);
        dialog = builder.create();
        dialog.setCancelable(false);

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String monitorIp = monitorIpField.getText().toString().trim();
                String haIp = haIpField.getText().toString().trim();
                String refreshDurationString = refreshDurationField.getText().toString();

                // Both hosts must pass isValidHost. The API host is placed on port 8080 and the
                // home automation host on port 8083, and the two are set together.
                if (isValidHost(monitorIp) && isValidHost(haIp)) {
                    String newMonitorUrl = String.format("http://%s:8080/vendor-apigw/api/", monitorIp);
                    String newHaUrl = String.format("http://%s:8083/services/m/api/homeautomation/", haIp);
                    int refreshDuration = Integer.valueOf(refreshDurationString);
                    ApiClient.getInstance().setHosts(newMonitorUrl, newHaUrl);
                    SharedPreferences sp = getPreferences(MODE_PRIVATE);
                    SharedPreferences.Editor ed = sp.edit();
                    ed.putString(customMonitorIpKey, monitorIp);
                    ed.putString(customHaIpKey, haIp);
                    SharedPreferences defaultPreferences = PreferenceManager.getDefaultSharedPreferences(LoginActivity.this);
                    SharedPreferences.Editor defaulEditor = defaultPreferences.edit();
                    defaulEditor.putInt("custom_ha_refresh_duration", refreshDuration);
                    // The two editors belong to different preference files and are committed one
                    // after the other, both before saveEnvironmentPrefs runs.
                    ed.commit();
                    defaulEditor.commit();
                    saveEnvironmentPrefs();
                    dialog.dismiss();
                    MessageDisplay.getInstance().showToast("Custom Monitor Environment updated to: " + monitorIp + "\n" +
                            "Custom Home Automation Environment updated to: " + haIp, 1, false);

                } else {
                    MessageDisplay.getInstance().showToast("Please insert a valid IP address", 1, false);
                }

            }
        });
        dialog.show();
    }

    /**
     * Reuses the two-host layout but fixes the API host to the production URL: the monitor field
     * shows a fixed label and is disabled, and only the home automation host and refresh duration
     * are read.
     */
    private void showCustomHaDialog() {
        SharedPreferences sp = getPreferences(MODE_PRIVATE);
        String currentCustomHa = sp.getString(customHaIpKey, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(LayoutIds.dialogCustomHaEnvironment, null);
        final AlertDialog dialog;
        builder.setView(view);
        final EditText monitorIpField = (EditText) view.findViewById(ViewIds.monitorIpField);
        final EditText haIpField = (EditText) view.findViewById(ViewIds.haIpField);
        final EditText refreshDurationField = (EditText) view.findViewById(ViewIds.refreshDurationField);

        refreshDurationField.setText("200");
        monitorIpField.setText("PROD");
        monitorIpField.setEnabled(false);
        if (currentCustomHa != null) {
            haIpField.setText(currentCustomHa);
        }


        LinearLayout confirmBtn = (LinearLayout) view.findViewById(ViewIds.dialogConfirmButton);
        LinearLayout cancelBtn = (LinearLayout) view.findViewById(ViewIds.dialogCancelButton);
        dialog = builder.create();
        dialog.setCancelable(false);

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String haIp = haIpField.getText().toString().trim();
                String refreshDurationString = refreshDurationField.getText().toString();

                // Only the home automation host is validated, because the API host is not taken
                // from user input here.
                if (isValidHost(haIp)) {
                    String newHaUrl = String.format("http://%s:8083/services/m/api/homeautomation/", haIp);
                    int refreshDuration = Integer.valueOf(refreshDurationString);
                    ApiClient.getInstance().setHosts("https://monitoring.vendor.example/vendor-apigw/api/", newHaUrl);
                    SharedPreferences sp = getPreferences(MODE_PRIVATE);
                    SharedPreferences.Editor ed = sp.edit();
                    ed.putString(customHaIpKey, haIp);
                    SharedPreferences defaultPreferences = PreferenceManager.getDefaultSharedPreferences(LoginActivity.this);
                    SharedPreferences.Editor defaulEditor = defaultPreferences.edit();
                    defaulEditor.putInt("custom_ha_refresh_duration", refreshDuration);
                    ed.commit();
                    defaulEditor.commit();
                    saveEnvironmentPrefs();
                    dialog.dismiss();
                    MessageDisplay.getInstance().showToast("Custom Home Automation Environment updated to: " + haIp, 1, false);

                } else {
                    MessageDisplay.getInstance().showToast("Please insert a valid IP address", 1, false);
                }

            }
        });
        dialog.show();
    }

    /**
     * Asks Play Services to update the security provider. A repairable error shows the Play
     * Services error dialog; when Play Services is not available, the error is only logged and
     * onCreate goes on.
     */
    private void checkPlayServices(Activity activity) {
        try {
            com.google.android.gms.security.ProviderInstaller.installIfNeeded(activity);
        } catch (GooglePlayServicesRepairableException gpsre) {
            com.google.android.gms.common.GooglePlayServicesUtil.showErrorDialogFragment(gpsre.getConnectionStatusCode(), activity, 0);
        } catch (GooglePlayServicesNotAvailableException gpsnae) {
            Log.e("SecurityException", "Google Play Services not available.");
        }
    }

    /**
     * Every shown change of hosts ends here. The current base URL and secondary host are stored in
     * this activity's preferences under the keys that onCreate reads on the next start, and then
     * the API clients are rebuilt from the base URL and initialized.
     */
    private void saveEnvironmentPrefs() {
        SharedPreferences sp = getPreferences(LoginActivity.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putString(apiUrlPrefKey, ApiClient.getInstance().baseUrl);
        ed.putString(haUrlPrefKey, ApiClient.getInstance().secondaryHost);
        ed.commit();
        ApiClient.getInstance().rebuildClients(ApiClient.getInstance().baseUrl);
        ApiClient.getInstance().initialize();
    }


    // Google Play Services API Client Listeners
    @Override
    public void onConnected(Bundle bundle) {
        // When the screen was opened with close-on-back and the user name is filled in, the saved
        // credential for that user name is deleted instead of being requested. This path never
        // calls fillCredentials, so no automatic login follows; the delete result is not acted on.
        if (closeOnBack && usernameField != null && !TextUtils.isEmpty(usernameField.getText())) {
            Credential credential = new Credential.Builder(usernameField.getText().toString()).build();
            com.google.android.gms.auth.api.Auth.CredentialsApi.delete(apiClient, credential).setResultCallback(new ResultCallback<Result>() {
                @Override
                public void onResult(Result iStatus) {
                    iStatus.getStatus().isSuccess();
                }
            });
        } else {
            // Otherwise a password credential is requested; a successful result fills the form and
            // logs in straight away, and any other status goes to onCredentialStatus.
            this.mCredentialsRequest = new CredentialRequest.Builder().setPasswordLoginSupported(true).build();
            com.google.android.gms.auth.api.Auth.CredentialsApi.request(apiClient, mCredentialsRequest).setResultCallback(new ResultCallback<com.google.android.gms.auth.api.credentials.CredentialRequestResult>() {
                @Override
                public void onResult(com.google.android.gms.auth.api.credentials.CredentialRequestResult result) {
                    if (result.getStatus().isSuccess()) {
                        Credential credential = result.getCredential();
                        fillCredentials(credential);
                    } else {
                        onCredentialStatus(result.getStatus());
                    }
                }
            });
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(com.google.android.gms.common.ConnectionResult connectionResult) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 5 is the credential-save resolution started in onLoginResponse. Whatever
        // the result code, the translation sync then runs with the device default locale.
        if (requestCode == 5) {
            localization.SessionManager.getInstance().syncTranslations(LocaleProvider.getInstance().getDefaultLocale(getApplicationContext()));
        }
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Window window = getWindow();
        window.setFormat(PixelFormat.RGBA_8888);
    }

    @Override
    public void onBackPressed() {
        // With close-on-back, the back key moves the whole task to the background instead of
        // finishing this activity.
        if (closeOnBack) {
            moveTaskToBack(true);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Order matters here: the link check can finish the activity before any layout is set, the
     * layout and app mode must be known before bindViews, translations are loaded before bindViews
     * reads them, and the hosts are restored before any login call can be made.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        checkPlayServices(this);

        // A link extra that is a network URL (http or https) is opened in a viewer and this
        // activity finishes without showing the login form.
        if(getIntent().getExtras() !=null && getIntent().getExtras().get("link") != null){
            String json = (String)getIntent().getExtras().get("link");
            if(URLUtil.isNetworkUrl(json)){
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(json));
                startActivity(i);
                finish();
                return;
            }
        }

        if(SessionManager.lockPortrait){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // The app name decides both the layout and the mode: SetApp uses its own layout with
        // setAppMode set, and any other name uses the standard layout, with monitoring mode only
        // for MonitoringApplication.
        if(AppContext.getInstance().getAppName().equalsIgnoreCase("SetApp")){
            setContentView(LayoutIds.activityLoginSetApp);
            setAppMode = true;
        }else{
            setContentView(LayoutIds.activityLogin);
            moneitoringAppMode = AppContext.getInstance().getAppName().equalsIgnoreCase("MonitoringApplication");
        }

        analytics = FirebaseAnalytics.getInstance(this);

        TranslationManager.getInstance().loadIfEmpty(appContext);

        SharedPreferences sp = getPreferences(MODE_PRIVATE);
        // Defaults apply when nothing is stored. Two specific stored values are replaced by the
        // defaults here and written back with apply.
        String url = sp.getString(apiUrlPrefKey, "https://monitoring.vendor.example/vendor-apigw/api/");
        String haUrl = sp.getString(haUrlPrefKey, "https://monitoring.vendor.example/services/m/api/homeautomation/");

        if (url != null && url.equals("https://api.vendor.example/vendor-apigw/api/")) {
            sp.edit().putString(apiUrlPrefKey, "https://monitoring.vendor.example/vendor-apigw/api/").apply();
            url = "https://monitoring.vendor.example/vendor-apigw/api/";
        }

        if (haUrl != null && haUrl.equals("https://ha.monitoring.vendor.example/api/homeautomation/")) {
            sp.edit().putString(haUrlPrefKey, "https://monitoring.vendor.example/services/m/api/homeautomation/").apply();
            haUrl = "https://monitoring.vendor.example/services/m/api/homeautomation/";
        }

        // Makes sure the API URL ends with the api segment; a stored value ending in "/gw", for
        // example, becomes ".../gw/api/".
        if (!url.endsWith("/api/")) {
            url = url + "/api/";
        }

        // The restored hosts are set, saved and used to rebuild the clients through
        // saveEnvironmentPrefs, which already initializes the client; initialize is then called
        // once more.
        ApiClient.getInstance().setHosts(url, haUrl);
        saveEnvironmentPrefs();
        ApiClient.getInstance().initialize();

        closeOnBack = getIntent().getBooleanExtra("arg_close_on_back", false);

        // Needed before bindViews and any login attempt, since the fade durations are read from
        // this field.
        animDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);

        bindViews();

        loadAccountLimitations();

        if(!setAppMode) initDynamicLinks();

        // Set app view-only mode starts the login flow at once. A session cookie with no stored
        // locale also starts it, along with a translation sync using the default locale. In every
        // other case the user is prompted to log in.
        if(setAppMode && viewOnlyMode){
            SessionManager.getInstance().getLoginManager().startLoginFlow(this);
        }else if(CookieStore.getInstance().hasSessionCookie() && !LocaleProvider.getInstance().hasLocale(getApplicationContext())){
            SessionManager.getInstance().getLoginManager().startLoginFlow(this);
            localization.SessionManager.getInstance().syncTranslations(LocaleProvider.getInstance().getDefaultLocale(LoginActivity.this));
        } else {
            SessionManager.getInstance().getLoginManager().promptLogin(this);
        }


        // Build a GoogleApiClient with access to the credentials API
        apiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .enableAutoManage(this, this)
                .addApi(com.google.android.gms.auth.api.Auth.CREDENTIALS_API)
                .build();

    }

    /**
     * Receives translation results while the activity is registered between onStart and onStop.
     * The event is removed from the sticky store first, so it is not delivered again on the next
     * registration.
     */
    @org.greenrobot.eventbus.Subscribe
    public void onEvent(TranslationEvent translationEvent) {
        org.greenrobot.eventbus.EventBus.getDefault().removeStickyEvent(translationEvent);

        if (translationEvent.isSuccess()) {
            // A successful sync continues only when a session cookie exists and no locale is
            // stored; the activity unregisters first so no later event reaches it. Otherwise only
            // the loading view is hidden.
            if (CookieStore.getInstance().hasSessionCookie() && !LocaleProvider.getInstance().hasLocale(getApplicationContext())) {
                AppLogger.logDebug("LoginActivity: TranslationUpdatedEvent: onLoginSucceeded");
                if (org.greenrobot.eventbus.EventBus.getDefault().isRegistered(LoginActivity.this)) {
                    org.greenrobot.eventbus.EventBus.getDefault().unregister(LoginActivity.this);
                }
                SessionManager.getInstance().getLoginManager().startLoginFlow(this);
            } else {
                AppLogger.logDebug("LoginActivity: TranslationUpdatedEvent Successful, but no session data available -> can't proceed.");
                if (loadingView != null) loadingView.setVisibility(View.GONE);
            }
        } else {
            // The pre-increment counts this failure before the comparison, which gives three
            // retries with the default locale before the error is shown.
            if (++retryCount <= 3) {
                localization.SessionManager.getInstance().syncTranslations(LocaleProvider.getInstance().getDefaultLocale(appContext));
            } else {
                showError(getString((ResourceIds.errorTranslationsFailed)));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is checked first because onEvent may already have unregistered this
        // activity, and registering an already registered subscriber is rejected by EventBus.
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        // The check is needed because onEvent may already have unregistered this activity before
        // it stops.
        if (org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().unregister(LoginActivity.this);
        }
        super.onStop();
    }
}
