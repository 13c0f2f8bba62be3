/*
 * A login screen that checks an email and password, sends them through ApiClient's dashboard
 * service, and turns a successful UserResponse into stored user details, locale, account type and
 * account flags before finishLogin notifies the login state. On start, Credential Manager is asked
 * for a saved password; if one comes back it fills the form and submits it at once, and after a
 * manual login the password is offered for saving. A guest login waits for a TranslationEvent
 * through EventBus before finishing. Fast taps on the title open an environment chooser, and it
 * and the custom host dialogs change the ApiClient and MonitoringApiClient endpoints, which are
 * stored in this activity's preferences and read back in onCreate. The flags
 * useCredentialFallback, guestLogin and errorCount carry state between the asynchronous callbacks.
 */
package login;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.credentials.exceptions.CreateCredentialException;
import androidx.credentials.exceptions.GetCredentialException;
import androidx.credentials.exceptions.GetCredentialProviderConfigurationException;
import androidx.credentials.exceptions.GetCredentialUnsupportedException;

import com.google.android.material.textfield.TextInputLayout;
import com.evnelio.common.models.response.UserResponse;
import com.evnelio.common.ui.activities.LoginActivity;
import com.evnelio.common.utils.DisplayUtils;

import androidx.credentials.Credential;
import androidx.credentials.GetCredentialRequest;
import androidx.credentials.CredentialManager;
import androidx.credentials.GetCredentialResponse;
import androidx.credentials.GetPasswordOption;
import androidx.credentials.PasswordCredential;

import java.util.Calendar;
import java.util.concurrent.Executor;

import core.AppContext;
import app.activation.LayoutIds;
import core.ResourceIds;
import core.SessionManager;
import app.activation.ViewIds;

import api2.ApiClient;
import api2.NorvoMexInterceptor;
import api2.MonitoringApiClient;

import norvomex.NorvoMexBottomSheet;

import events.TranslationEvent;

import localization.AccessChecker;
import localization.CookieStore;
import localization.LocaleProvider;
import localization.MessageDisplay;
import localization.TranslationManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CredentialLoginActivity extends AppCompatActivity implements l2.a_2, View.OnClickListener
{
	private EditText emailField;
	private EditText passwordField;
	private Button loginButton;
	private Button secondaryButton;
	private ProgressBar progressBar;
	private String errorMessage;
	private TextView titleView;
	private TextView forgotPasswordView;
	private TextView errorView;
	private TextInputLayout emailLayout;
	private TextInputLayout passwordLayout;
	/**
	 * These three keys are read once from the SessionManager singleton when the class loads.
	 * onCreate reads cached URLs under them and saveAndApplyEnvironment writes them, both in this
	 * activity's own preferences file from getPreferences.
	 */
	public static String apiUrlPrefKey = SessionManager.getInstance().getApiUrlPrefKey();
	public static String haUrlPrefKey = SessionManager.getInstance().getHaUrlPrefKey();
	public static String servicesUrlPrefKey = SessionManager.getInstance().getServicesUrlPrefKey();
	/**
	 * The tap counter and the time of the last counted title tap, used by handleSecretTap. A
	 * lastClickTime of 0 means no run is in progress, so the next tap starts a new run.
	 */
	private int clickCount = 0;
	private long lastClickTime = 0;
	/**
	 * Taken from the AppContext singleton when the activity object is built, which is before
	 * onCreate. It is used for guest mode, locale and user detail storage.
	 */
	private Context appContext = AppContext.getInstance().getContext();
	private CredentialManager credentialManager;

	/**
	 * Set when a saved password was retrieved and filled in, or when retrieval failed as
	 * unsupported or misconfigured. When true, a successful non-guest login calls finishLogin
	 * directly and does not offer to save the password.
	 */
	private boolean useCredentialFallback = false;
	/**
	 * Counts failed TranslationEvent results that were not pending logins. This class only
	 * increments it, so the three-retry limit in onEvent counts across the activity's lifetime.
	 */
	private int errorCount = 0;
	/**
	 * Read from the launching intent in onCreate and written to the welcome-screen preferences on
	 * each valid login attempt.
	 */
	private boolean fromWelcomeScreen = false;
	/**
	 * Set by handleLoginResponse for a guest login and cleared again by finishLogin.
	 */
	private boolean guestLogin = false;


	/**
	 * Binds the views, wires listeners and translated texts, and starts credential retrieval as
	 * its last step. onCreate must create credentialManager and set animationDuration before
	 * calling it, because a retrieved credential can lead straight to attemptLogin and
	 * showLoadingState.
	 */
	private void initViews() {
		this.emailField = (EditText) findViewById(ViewIds.emailField);
		emailLayout = (TextInputLayout) findViewById(ViewIds.emailLayout);
		passwordLayout = (TextInputLayout) findViewById(ViewIds.passwordLayout);
		this.passwordField = (EditText) findViewById(ViewIds.passwordField);
		this.loginButton = (Button) findViewById(ViewIds.loginButton);
		this.secondaryButton = (Button) findViewById(ViewIds.secondaryButton);
		this.progressBar = (ProgressBar) findViewById( ViewIds.progressBar);
		forgotPasswordView = (TextView) findViewById(ViewIds.forgotPasswordView);
		titleView = (TextView) findViewById(ViewIds.titleView);
		errorView = (TextView) findViewById( ViewIds.errorView);
		TextView rightsTextView = (TextView) findViewById( ViewIds.rightsView);
		TextView tosTextView = (TextView) findViewById( ViewIds.termsView);
		TextView privacyTextView = (TextView) findViewById( ViewIds.privacyView);

		this.passwordField.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
		this.passwordField.setTransformationMethod(new PasswordTransformationMethod());

		// Prefills the email with the username LocaleProvider has saved.
		emailField.setText(LocaleProvider.getInstance().getSavedUsername(getApplicationContext()));


		// Both watchers only clear an error once the field holds text. Emptying the field again
		// does not bring the error back until the next attemptLogin.
		this.emailField.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable editable) {
				if (editable.length() > 0) {
					emailLayout.setError(null);
				}
			}

			public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
			}

			public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
			}
		});

		this.passwordField.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable editable) {
				if (editable.length() > 0) {
					passwordLayout.setError(null);
				}
			}

			public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
			}

			public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
			}
		});
		this.passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
				// IME actions arrive with a null event and log in at once. A hardware Enter sends
				// down and up events, and only ACTION_DOWN passes, so one key press makes one
				// attempt.
				if (keyEvent != null && keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
					return false;
				}
				attemptLogin();
				return true;
			}
		});
		this.loginButton.setOnClickListener(this);
		this.titleView.setOnClickListener(this);
		this.forgotPasswordView.setOnClickListener(this);
		// The current calendar year is passed as the single format argument of the translated
		// rights text.
		rightsTextView.setText(TranslationManager.getInstance().formatText("API_Evnelio_Base_rights__MAX_60",
				new String[]{String.valueOf(Calendar.getInstance().get(Calendar.YEAR))}));

		// The translated link texts are wrapped in a grey font tag and turned into spanned HTML.
		// The LinkMovementMethod set below is what makes links inside them respond to taps.
		tosTextView.setText(DisplayUtils.toSpannedHtml("<font color='#808080'>" + TranslationManager.getInstance().translate("API_MyEvneLio_Terms_Link__MAX_40") + "</font>"));
		privacyTextView.setText(DisplayUtils.toSpannedHtml("<font color='#808080'>" + TranslationManager.getInstance().translate("API_MyEvneLio_Privacy_Link__MAX_40") + "</font>"));


		tosTextView.setMovementMethod(LinkMovementMethod.getInstance());
		privacyTextView.setMovementMethod(LinkMovementMethod.getInstance());

		emailLayout.setHint(TranslationManager.getInstance().translate("API_Login_Email__MAX_40"));
		passwordLayout.setHint(TranslationManager.getInstance().translate("API_Login_Password"));
		forgotPasswordView.setText(TranslationManager.getInstance().translate("API_Login_Forgot_Password"));
		loginButton.setText(TranslationManager.getInstance().translate("API_Login_Login"));
		titleView.setText(TranslationManager.getInstance().translate("API_MyEvneLio_Login_Screen_Title__MAX_30"));

		requestCredentials();
	}

	/**
	 * Restores the limited and pending-approval flags that saveAccountFlags stored, each
	 * defaulting to false, so SessionManager holds them before any login runs.
	 */
	private void loadAccountLimitation() {
		SharedPreferences accountSharedPref = this.getSharedPreferences("AccountLimitation", 0);
		SessionManager.getInstance().setLimitedAccount(accountSharedPref.getBoolean("limitedAccount", false));
		SessionManager.getInstance().setPendingApprovalAccount(accountSharedPref.getBoolean("pendingApprovalAccount", false));
	}

	/**
	 * Validates the form, then posts the login through ApiClient's dashboard service. The result
	 * goes to handleLoginResponse, or to the onFailure handler below on a transport failure.
	 */
	private void attemptLogin() {
		this.emailLayout.setError(null);
		this.passwordLayout.setError(null);
		boolean loggedFromCache = false;
		// Must be checked before clearCookies below, which removes the session cookie. A stored
		// session while offline marks the user as logged in from cache, and only then is the guest
		// session cleared on a valid attempt.
		if (CookieStore.getInstance().hasSessionCookie() && !LocaleProvider.getInstance().isOnline(this)) {
			loggedFromCache = true;
		}
		CookieStore.getInstance().clearCookies(AppContext.getInstance().getContext());
		final String email = this.emailField.getText().toString();
		String password = this.passwordField.getText().toString();
		boolean allow = true;
		// Both fields are checked without stopping at the first, so an empty email and an empty
		// password each show their own error in one attempt.
		if (email.length() == 0) {
			allow = false;
			this.emailLayout.setError(TranslationManager.getInstance().translate("API_Login_Email_Empty__MAX_60"));
		}else{
			LocaleProvider.getInstance().setGuestMode(appContext, false);

		}
		if (password.length() == 0) {
			allow = false;
			this.passwordLayout.setError(TranslationManager.getInstance().translate("API_Login_Password_Empty"));
		}
		else {
			LocaleProvider.getInstance().setGuestMode(appContext, false);

		}
		if (allow) {
			if (loggedFromCache) {
				SessionManager.getInstance().clearGuestSession();
			}
			CookieStore.getInstance().setEnabled(true);
			InputMethodManager imm = (InputMethodManager) getSystemService("input_method");
			imm.hideSoftInputFromWindow(this.passwordField.getWindowToken(), 0);
			// Persists the flag read from the launching intent in onCreate into the welcome-screen
			// preferences.
			setFromWelcomeScreen(fromWelcomeScreen);

			// When AccessChecker denies access, no request is sent and the progress bar is not
			// shown. The toast uses duration 1, which is Toast.LENGTH_LONG.
			if (AccessChecker.getInstance().hasAccess(this.appContext)) {
				showLoadingState();
				Call<UserResponse> loginCall = ApiClient.getInstance().getDashboardService().login(email, password);
				loginCall.enqueue(new Callback<UserResponse>() {
						public void onFailure(Call<UserResponse> call, Throwable throwable) {
							throwable.fillInStackTrace();
							Log.e("Login", "mLoginCallback - onFailure: " + throwable.getMessage());
							// For offline or no-internet failures, the DisplayUtils helpers do the
							// reporting, and only the progress bar and button are reset here, with
							// no fade. Other failures show the translated auth-failed message
							// through showErrorMessage.
							if (DisplayUtils.notifyIfOffline(false) || DisplayUtils.handleNoInternetError(throwable.getMessage(), false)) {
								progressBar.setVisibility(View.GONE);
								loginButton.setClickable(true);
								return;
							}
							showErrorMessage(TranslationManager.getInstance().translate("API_MyEvneLio_Login_Auth_Failed__MAX_100"));
						}

						public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
							// email and password are locals captured at submit time, so later
							// edits to the fields do not change what is passed on.
							handleLoginResponse(response, email, password);
						}
					});
			} else {
				Toast.makeText(this, ResourceIds.noConnectionMessage, 1).show();
			}
		}
	}

	private void onCredentialReceived(Credential credential) {
		// Only PasswordCredential results fill the form; any other credential type is ignored and the user logs
		// in by hand. Setting useCredentialFallback means a login made from retrieved credentials
		// skips saveCredential and goes straight to finishLogin.
		if (credential instanceof PasswordCredential) {
			CredentialLoginActivity credentialLoginActivity = this;
			this.emailField.setText(((PasswordCredential) credential).getId());
			this.passwordField.setText(((PasswordCredential) credential).getPassword());
			useCredentialFallback = true;
			credentialLoginActivity.attemptLogin();
		}
	}

	private Toast toast;
	/**
	 * Fades the progress bar in from alpha 0 over animationDuration and blocks the button. The
	 * button becomes clickable again only through showErrorMessage or the offline branch of
	 * onFailure.
	 */
	private void showLoadingState() {
		progressBar.setVisibility(View.VISIBLE);
		progressBar.setAlpha(0.0f);
		progressBar.animate()
				.alpha(1f)
				.setDuration(animationDuration)
				.setListener(null)
				.start();

		loginButton.setClickable(false);

		// Hide error if showing
		if (errorView.getVisibility() == View.VISIBLE) {
			errorView.animate()
					.alpha(0f)
					.setDuration(animationDuration)
					.setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
						}
					});
		}
	}

	/**
	 * Only an HTTP success whose body is non-null with a non-empty locale is processed; a
	 * successful response lacking either changes nothing here. A non-success code shows the
	 * auth-failed message.
	 */
	private void handleLoginResponse(Response<UserResponse> response,
									 String userName, String password) {
		if (response.isSuccessful()) {
			boolean isGuestMode = false;
			// The match ignores case, so "Guest" or "GUEST" also turn on guest mode.
			if (userName != null && userName.equalsIgnoreCase("guest")) {
				isGuestMode = true;
				LocaleProvider.getInstance().setGuestMode(getApplicationContext(), true);
			}

			UserResponse userResponse = response.body();
			if (userResponse != null && !TextUtils.isEmpty(userResponse.locale)) {
				SharedPreferences.Editor editor = getSharedPreferences("sp_user_details", Context.MODE_PRIVATE).edit();
				// The first name goes to the sp_user_details file with a synchronous commit,
				// before the service check below.
				editor.putString("user_name", userResponse.firstName).commit();

				// If the user's services list lacks this app's service name, the login is
				// rejected. The login state is set to logged out and the activity finishes before
				// any locale, user detail or account data is stored, though the first name above
				// is already written.
				if (!userResponse.services.contains(AppContext.getInstance().getServiceName())) {
					MessageDisplay.getInstance().showToast("User not allowed to use " + AppContext.getInstance().getAppName(), Toast.LENGTH_LONG);
					SessionManager.getInstance().getLoginState().setLoggedIn(false);

					// clean exit login screen here
					finish();
					return;
				}

				// localization.SessionManager is a different class from the imported core
				// SessionManager used elsewhere in this file.
				localization.SessionManager.getInstance().saveUserType(getApplicationContext(), userResponse);

				LocaleProvider.getInstance().saveUserDetails(
						appContext,
						userResponse.email,
						userResponse.firstName + " " + userResponse.lastName
				);

				// The account type is "Owner" when account is null, "Vendor" when the account id
				// is 32, and "Installer" for any other id.
				LocaleProvider.getInstance().saveAccountType(
						appContext,
						userResponse.account != null
								? (userResponse.account.getAccountId() == 32 ? "Vendor" : "Installer")
								: "Owner"
				);

				LocaleProvider.getInstance().saveMetrics(appContext, userResponse.metrics);

				// A guest gets the device locale instead of the locale sent by the server.
				if (isGuestMode) {
					LocaleProvider.getInstance().setLocale(appContext, DisplayUtils.getDeviceLocale());
				} else {
					LocaleProvider.getInstance().setLocale(appContext, userResponse.locale);
				}

				// Handle account restrictions
				if (userResponse.accountRole != null) {
					if (userResponse.accountRole.equalsIgnoreCase("LimitedAccount")) {
						SessionManager.getInstance().setLimitedAccount(true);
					}
					if (userResponse.accountRole.equalsIgnoreCase("PendingApprovalAccount")) {
						SessionManager.getInstance().setPendingApprovalAccount(true);
					}
					saveAccountFlags();
				}

				// A guest login does not finish here. The activity registers with EventBus,
				// guarding against a double registration, and requests a translation sync; onEvent
				// calls finishLogin once a successful TranslationEvent arrives.
				if (isGuestMode) {
					guestLogin = true;
					if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
						org.greenrobot.eventbus.EventBus.getDefault().register(this);
					}
					localization.SessionManager.getInstance().syncTranslations( LocaleProvider.getInstance().getCurrentLocale(appContext));
				} else {
					guestLogin = false;






					// saveCredential stores the server-returned email with the typed password. It
					// calls finishLogin from both its success and error callbacks, so the login
					// completes whether or not saving works.
					if (useCredentialFallback) {
						finishLogin();
					} else {
						saveCredential(userResponse.email, password);
					}
				}
			}
		} else {
			Log.e("Login", "mLoginCallback - onResponse");
			showErrorMessage(TranslationManager.getInstance().translate("API_MyEvneLio_Login_Auth_Failed__MAX_100"));
		}
	}
	/**
	 * Counts quick taps on the title, but only while the email field ends with the suffix checked
	 * below. Taps less than 1000 ms apart build a run: taps 1 to 4 are silent, taps 5, 6 and 7
	 * show 3, 2 and 1 more clicks, and tap 8 resets the counter and opens the environment chooser.
	 * A gap of 1000 ms or more, or any other email, resets the counter, and that tap is not
	 * counted.
	 */
	private void handleSecretTap() {
		if (this.emailField.getText().toString().endsWith( "@vendor.example")) {
			if (this.lastClickTime == 0 || System.currentTimeMillis() - this.lastClickTime < 1000) {
				this.clickCount++;
				this.lastClickTime = System.currentTimeMillis();
				// Tap 8 resets the counter, so clickCount never exceeds 8 and the >= 8 test only
				// lets count 8 through to the dialog branch.
				if (this.clickCount <= 4 || this.clickCount >= 8) {
					if (this.clickCount == 8) {
						this.clickCount = 0;
						this.lastClickTime = 0;
						 // Each option label passed below has a matching case in g, where the
						 // chosen environment is applied.
						 k2.a_2.h_2 dialog = new k2.a_2.h_2(CredentialLoginActivity.this, getSupportFragmentManager());
						dialog.d(false);
						dialog.e(false);
						dialog.j("Please Select your Running Env.");
						dialog.h(TranslationManager.getInstance().translate("API_Cancel"));
						dialog.i(new String[]{"Production", "Monitoringprod", "Esh", "Esh beta", "Beta", "R&D+HA_Develop", "Home Automation QA", "Home Automation DEV1", "Home Automation DEV2", "Test", "NT", "R&D01", "R&D02", "Monitoring_STG+HA_STG", "Dig", "Custom", "Custom HA", "Custom HA Prod", "Autotest02", "PROD+HA_STG", "Monitoring_STG+HA_Prod"});
						dialog.k();
					}
				} else {
					// The previous countdown toast is cancelled first so the toasts do not queue
					// up behind each other.
					if (this.toast != null) {
						this.toast.cancel();
					}
					this.toast = Toast.makeText(CredentialLoginActivity.this, String.valueOf(8 - this.clickCount) + " more clicks...", 0);
					this.toast.show();
				}
			} else {
				this.lastClickTime = 0;
				this.clickCount = 0;
			}
		} else {
			this.lastClickTime = 0;
			this.clickCount = 0;
		}
	}

	/**
	 * Unsupported and provider-configuration failures set useCredentialFallback. Every failure
	 * type, including those two, is logged as a warning, and the form stays for manual entry.
	 */
	private void handleCredentialException(GetCredentialException exception) {
        if (exception instanceof GetCredentialUnsupportedException) {
			useCredentialFallback = true;
		} else if (exception instanceof GetCredentialProviderConfigurationException) {
			useCredentialFallback = true;
		}
		Log.w("LoginActivityHO", "Unexpected GetCredentialException exception: " + exception.getClass().getName());
	}

	/**
	 * Persists both account flags, as SessionManager currently holds them, into the
	 * AccountLimitation file that loadAccountLimitation reads on the next onCreate.
	 */
	private void saveAccountFlags() {
		SharedPreferences.Editor accountEditor = this.getSharedPreferences("AccountLimitation", 0).edit();
		accountEditor.putBoolean("limitedAccount", SessionManager.getInstance().isLimitedAccount());
		accountEditor.putBoolean("pendingApprovalAccount", SessionManager.getInstance().isPendingApprovalAccount());
		accountEditor.commit();
	}

	/**
	 * A null or empty message hides the error and the progress bar at once and re-enables the
	 * button. Otherwise the progress bar fades out, the button is re-enabled only when that fade
	 * ends, and the error text fades in from alpha 0.
	 */
	private void showErrorMessage(String msg) {
		errorMessage = msg;
		if (!TextUtils.isEmpty(errorMessage)) {
			errorView.setText(errorMessage);
			progressBar.animate()
					.alpha(0f)
					.setDuration(animationDuration)
					.setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							progressBar.setVisibility(View.GONE);
							loginButton.setClickable(true);
						}
					});
			errorView.setVisibility(View.VISIBLE);
			errorView.setAlpha(0f);
			errorView.animate()
					.alpha(1f)
					.setDuration(animationDuration)
					.start();
		} else {
			errorView.setText("");
			errorView.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			loginButton.setClickable(true);
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.loginLayout);
		this.fromWelcomeScreen = getIntent().getBooleanExtra("is_from_ev_welcome_screen", false);
		// toolbar
	 Toolbar myToolbar = (Toolbar) findViewById(ViewIds.toolbar);
	 setSupportActionBar(myToolbar);
	 getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	 getSupportActionBar().setDisplayShowTitleEnabled(false);

		// Each endpoint comes from this activity's preferences under the static keys, with a
		// production default when absent. They must be set and the clients initialized before any
		// view work can start a login request.
		SharedPreferences defaultPrefs = getPreferences(Context.MODE_PRIVATE);
		String cachedApiUrl = defaultPrefs.getString(apiUrlPrefKey, "https://monitoring.vendor.example/vendor-apigw/api/");
		String cachedHaUrl = defaultPrefs.getString(haUrlPrefKey, "https://monitoring.vendor.example/services/m/api/homeautomation/");
		String cachedServicesUrl = defaultPrefs.getString(servicesUrlPrefKey, "https://monitoring.vendor.example/services/");


		// A cached API URL ending in "/gateway" becomes "/gateway/api/", while one already ending
		// in "/api/" is kept as it is.
		String apiUrl = cachedApiUrl.endsWith("/api/") ? cachedApiUrl : cachedApiUrl + "/api/";


		ApiClient.getInstance().setHosts(apiUrl, cachedHaUrl);
		MonitoringApiClient.getInstance().setBaseUrl(cachedServicesUrl);
		ApiClient.getInstance().initialize();

		// Must be set before initViews, together with credentialManager below. requestCredentials
		// there can return a saved password that runs attemptLogin and showLoadingState, which use
		// both.
		animationDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);

		credentialManager = CredentialManager.create(this);


		// Initialize views
		initViews();
		loadAccountLimitation();
	}

private int animationDuration;
	/**
	 * Dispatches taps on the login button, the forgot-password link, which opens a fixed page in
	 * the browser, and the title, which feeds handleSecretTap.
	 */
	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		if (viewId == ViewIds.loginButton) {
			attemptLogin();
		}
		if (viewId == ViewIds.forgotPasswordView) {
			String mForgetPasswordURL = "https://monitoring.vendor.example/vendor-web/p/login?sendMail=true";
			if (!TextUtils.isEmpty(mForgetPasswordURL)) {
				DisplayUtils.openUrlInBrowser(mForgetPasswordURL, this);
			}
		}
		if (viewId == ViewIds.titleView) {
			handleSecretTap();
		}
	}
	private long volumeUpTime = 0;
	private long volumeDownTime = 0;

	/**
	 * Only active while NorvoMexInterceptor.debuggerActive is set. Pressing volume up and
	 * volume down within 500 ms of each other, by event time, opens the debugger sheet; the key
	 * press is then not passed on.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (!NorvoMexInterceptor.debuggerActive) return super.onKeyDown(keyCode, event);
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
				volumeDownTime =  event.getEventTime();
			else
				volumeUpTime = event.getEventTime();
			// Each key stores its own event time. Pressing volume down at 10000 ms and volume up
			// at 10300 ms gives a gap of 300 and opens the sheet; the first press after start
			// compares against 0 and normally does not.
			if (Math.abs(volumeUpTime - volumeDownTime) <= 500) {

				NorvoMexBottomSheet.show(getSupportFragmentManager());
				return false;
			}
			return super.onKeyDown(keyCode, event);

		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Edits the host behind the "Custom" choice, prefilled from the host saved under
	 * customEnvironmentIpKey.
	 */
	private void showCustomEnvDialog() {
		SharedPreferences mPrefs = getPreferences(Context.MODE_PRIVATE);
		String baseUrl = mPrefs.getString(LoginActivity.customEnvironmentIpKey, null);
		AlertDialog.Builder builder = new AlertDialog.Builder( CredentialLoginActivity.this);

		LayoutInflater inflater = getLayoutInflater();
		View dialogLayout = inflater.inflate(LayoutIds.customEnvDialogLayout, null);
		builder.setView(dialogLayout);

		final EditText hostField = (EditText) dialogLayout.findViewById(ViewIds.envHostField);
		if(baseUrl != null)
			hostField.setText(baseUrl);

		LinearLayout positiveButton = (LinearLayout) dialogLayout.findViewById(ViewIds.confirmButton);
		LinearLayout negativeButton = (LinearLayout) dialogLayout.findViewById(ViewIds.cancelButton);

		final AlertDialog dialog = builder.create();
		dialog.setCancelable(false);

		negativeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});

		positiveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String url = hostField.getText().toString().trim();

				// A host accepted by LoginActivity.isValidHost becomes an http API URL on port
				// 8080 with the gateway path. The raw host is saved for the next prefill, and
				// saveAndApplyEnvironment then persists the URLs and rebuilds the clients. An
				// invalid host keeps the dialog open and shows a message.
				if(LoginActivity.isValidHost(url))
				{
					String fullUrl = String.format("http://%s:8080/vendor-apigw/api/",url);
					ApiClient.getInstance().setBaseUrl(fullUrl);

					SharedPreferences mPrefs = getPreferences(Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = mPrefs.edit();
					editor.putString(LoginActivity.customEnvironmentIpKey, url);
					editor.commit();

					saveAndApplyEnvironment();
					dialog.dismiss();
					MessageDisplay.getInstance().showMessage("Custom Environment updated to: " + url, Toast.LENGTH_LONG, false);
				}
				else
					MessageDisplay.getInstance().showMessage("Please insert a valid IP address", Toast.LENGTH_LONG, false);
			}
		});

		dialog.show();
	}

	/**
	 * Edits both the monitoring host and the HA host for "Custom HA". hostHaField is bound to
	 * monitorHostField and holds the monitoring host, while hostField holds the HA host.
	 */
	private void showCustomMonitorDialog() {
		SharedPreferences mPrefs = getPreferences(Context.MODE_PRIVATE);
		String mUrl = mPrefs.getString(LoginActivity.customMonitorIpKey, null);
		String haUrl = mPrefs.getString(LoginActivity.customHaIpKey, null);

		AlertDialog.Builder builder = new AlertDialog.Builder( CredentialLoginActivity.this);

		LayoutInflater inflater = getLayoutInflater();
		View dialogLayout = inflater.inflate(LayoutIds.customHaDialogLayout, null);
		builder.setView(dialogLayout);

		final EditText hostHaField = (EditText) dialogLayout.findViewById(ViewIds.monitorHostField);
		final EditText hostField = (EditText) dialogLayout.findViewById(ViewIds.haHostField);
		final EditText refreshIntervalField = (EditText) dialogLayout.findViewById(ViewIds.refreshIntervalField);
		// The interval field starts at 200 on every open; it is not read back from preferences.
		refreshIntervalField.setText("200");

		if(mUrl != null)
			hostHaField.setText(mUrl);

		if(haUrl != null)
			hostField.setText(haUrl);

		LinearLayout positiveButton = (LinearLayout) dialogLayout.findViewById(ViewIds.confirmButton);
		LinearLayout negativeButton = (LinearLayout) dialogLayout.findViewById(ViewIds.cancelButton);

		final AlertDialog dialog = builder.create();
		dialog.setCancelable(false);

		negativeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});

		positiveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String monitoringUrl = hostHaField.getText().toString().trim();
				String haUrl = hostField.getText().toString().trim();

				// Both hosts must pass isValidHost; the monitoring host goes to port 8080 and the
				// HA host to port 8083. The raw hosts go to this activity's preferences and the
				// refresh interval goes to the app's default shared preferences, two separate
				// files.
				if(LoginActivity.isValidHost(monitoringUrl) && LoginActivity.isValidHost(haUrl))
				{
					String url = String.format("http://%s:8080/vendor-apigw/api/",monitoringUrl);
					String haUrlFull = String.format("http://%s:8083/services/m/api/homeautomation/",haUrl);
					int refreshValue = Integer.valueOf(refreshIntervalField.getText().toString());

					ApiClient.getInstance().setHosts(url, haUrlFull);

					SharedPreferences mPrefs = getPreferences(Context.MODE_PRIVATE);
					SharedPreferences.Editor prefEditor = mPrefs.edit();
					prefEditor.putString(LoginActivity.customMonitorIpKey, monitoringUrl);
					prefEditor.putString(LoginActivity.customHaIpKey, haUrl);

					SharedPreferences advancedPrefs = PreferenceManager.getDefaultSharedPreferences(CredentialLoginActivity.this);
					SharedPreferences.Editor advancedEditor = advancedPrefs.edit();
					advancedEditor.putInt("custom_ha_refresh_duration",refreshValue);

					prefEditor.commit();
					advancedEditor.commit();

					saveAndApplyEnvironment();
					dialog.dismiss();
					MessageDisplay.getInstance().showMessage("Custom Monitor Environment updated to: " + monitoringUrl +"\nCustom Home Automation Environment updated to: " + haUrl, Toast.LENGTH_LONG, false);
				}
				else
					MessageDisplay.getInstance().showMessage("Please insert a valid IP address", Toast.LENGTH_LONG, false);
			}
		});

		dialog.show();
	}

	/**
	 * Uses the same layout as the monitor dialog, but the monitoring field is fixed to PROD and
	 * disabled. Only the HA host is custom, on port 8083, and the API host is set to the
	 * production gateway.
	 */
	private void showCustomHaDialog() {
		SharedPreferences mPrefs = getPreferences(Context.MODE_PRIVATE);
		String haUrl = mPrefs.getString(LoginActivity.customHaIpKey, null);
		AlertDialog.Builder builder = new AlertDialog.Builder( CredentialLoginActivity.this);

		LayoutInflater inflater = getLayoutInflater();
		View dialogLayout = inflater.inflate(LayoutIds.customHaDialogLayout, null);
		builder.setView(dialogLayout);

		final EditText prodField = (EditText) dialogLayout.findViewById(ViewIds.monitorHostField);
		final EditText hostField = (EditText) dialogLayout.findViewById(ViewIds.haHostField);
		final EditText refreshIntervalField = (EditText) dialogLayout.findViewById(ViewIds.refreshIntervalField);
		refreshIntervalField.setText("200");
		prodField.setText("PROD");
		prodField.setEnabled(false);
		if(haUrl != null)
			hostField.setText(haUrl);

		LinearLayout positiveButton = (LinearLayout) dialogLayout.findViewById(ViewIds.confirmButton);
		LinearLayout negativeButton = (LinearLayout) dialogLayout.findViewById(ViewIds.cancelButton);

		final AlertDialog dialog = builder.create();
		dialog.setCancelable(false);

		negativeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});

		positiveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String haUrl = hostField.getText().toString().trim();

				if(LoginActivity.isValidHost(haUrl))
				{
					String url = "https://monitoring.vendor.example/vendor-apigw/api/";
					String haUrlFull = String.format("http://%s:8083/services/m/api/homeautomation/",haUrl);
					int refreshValue = Integer.valueOf(refreshIntervalField.getText().toString());


					ApiClient.getInstance().setHosts(url, haUrlFull);


					SharedPreferences mPrefs = getPreferences(Context.MODE_PRIVATE);
					SharedPreferences.Editor prefEditor = mPrefs.edit();
					prefEditor.putString(LoginActivity.customHaIpKey, haUrl);

					SharedPreferences advancedPrefs = PreferenceManager.getDefaultSharedPreferences(CredentialLoginActivity.this);
					SharedPreferences.Editor advancedEditor = advancedPrefs.edit();
					advancedEditor.putInt("custom_ha_refresh_duration",refreshValue);

					prefEditor.commit();
					advancedEditor.commit();


					saveAndApplyEnvironment();
					dialog.dismiss();
					MessageDisplay.getInstance().showMessage("Custom Home Automation Environment updated to: " + haUrl, Toast.LENGTH_LONG, false);
				}
				else
					MessageDisplay.getInstance().showMessage("Please insert a valid IP address", Toast.LENGTH_LONG, false);
			}
		});

		dialog.show();
	}


	/**
	 * Writes the current ApiClient base URL and secondary host and the MonitoringApiClient base
	 * URL under the keys onCreate reads, so the environment survives restarts. Both clients are
	 * then rebuilt from their base URLs and initialized, in that order.
	 */
	private void saveAndApplyEnvironment() {
		SharedPreferences mPrefs = getPreferences(Context.MODE_PRIVATE);
		SharedPreferences.Editor prefs = mPrefs.edit();
		prefs.putString(apiUrlPrefKey, ApiClient.getInstance().baseUrl);
		prefs.putString(haUrlPrefKey, ApiClient.getInstance().secondaryHost);
		prefs.putString(servicesUrlPrefKey, MonitoringApiClient.getInstance().baseUrl);
		prefs.commit();

		ApiClient.getInstance().rebuildClients(ApiClient.getInstance().baseUrl);
		MonitoringApiClient.getInstance().rebuildClients(MonitoringApiClient.getInstance().baseUrl);
		ApiClient.getInstance().initialize();
		MonitoringApiClient.getInstance().initialize();
	}

	/**
	 * Applies the environment whose label was chosen. Labels that use setBaseUrl change only the
	 * API base URL and leave the HA host and MonitoringApiClient as they were, while setHosts
	 * changes both API and HA hosts; only some cases also set MonitoringApiClient. position and id
	 * are not used.
	 */
	@Override
	public void g(CharSequence elementType, int position, int id) {

		switch (elementType.toString()) {
			case "Production":
				ApiClient.getInstance().setHosts("https://monitoring.vendor.example/vendor-apigw/api/", "https://monitoring.vendor.example/services/m/api/homeautomation/");
				MonitoringApiClient.getInstance().setBaseUrl("https://monitoring.vendor.example/services/");
				break;
			case "Esh beta":
				ApiClient.getInstance().setBaseUrl("https://esh-monitoringbeta.vendor.example/vendor-apigw/api/");
				break;
			case "Esh":
				ApiClient.getInstance().setHosts("https://esh.vendor.example/vendor-apigw/api/", "https://monitoring.vendor.example/services/m/api/homeautomation/");
				break;
			case "Home Automation DEV1":
				ApiClient.getInstance().setHosts("https://hamonitoring01.vendor.example/vendor-apigw/api/", "http://10.50.50.110:8083/services/m/api/homeautomation/");
				break;
			case "Home Automation DEV2":
				ApiClient.getInstance().setHosts("https://hamonitoring01.vendor.example/vendor-apigw/api/", "http://10.50.50.134:8083/services/m/api/homeautomation/");
				break;
			case "Beta":
				ApiClient.getInstance().setHosts("https://monitoringbeta.vendor.example/vendor-apigw/api/", "https://monitoringbeta.vendor.example/services/m/api/homeautomation/");
				break;
			case "R&D+HA_Develop":
				ApiClient.getInstance().setHosts("https://rnd.vendor.example/vendor-apigw/api/", "http://frontend.home-automation.develop.vendor.example:80/services/m/api/homeautomation/");
				MonitoringApiClient.getInstance().setBaseUrl("https://rnd.vendor.example/services/");
				break;
			case "Home Automation QA":
				ApiClient.getInstance().setHosts("https://hamonitoring01.vendor.example/vendor-apigw/api/", "http://10.50.50.100:8083/services/m/api/homeautomation/");
				break;
			case "NT":
				ApiClient.getInstance().setBaseUrl("https://nt1.vendor.example/vendor-apigw/api/");
				break;
			case "Dig":
				ApiClient.getInstance().setBaseUrl("https://dig.vendor.example/vendor-apigw/api/");
				MonitoringApiClient.getInstance().setBaseUrl("https://dig.vendor.example/services/");
				break;
			case "Test":
				ApiClient.getInstance().setBaseUrl("http://autotest03-fe.vendor.example:8080/vendor-apigw/api/");
				break;
			case "Autotest02":
				ApiClient.getInstance().setBaseUrl("http://autotest02-fe.vendor.example:8080/vendor-apigw/api/");
				break;
			case "R&D01":
				ApiClient.getInstance().setBaseUrl("http://rnd01-fe.vendor.example:8080/vendor-apigw/api/");
				break;
			case "R&D02":
				ApiClient.getInstance().setBaseUrl("http://rnd02-fe.vendor.example:8080/vendor-apigw/api/");
				break;
			case "Monitoringprod":
				ApiClient.getInstance().setBaseUrl("https://monitoringprod.vendor.example/vendor-apigw/api/");
				break;
			case "Monitoring_STG+HA_STG":
				ApiClient.getInstance().setHosts("https://monitoringstg.vendor.example/vendor-apigw/api/", "https://monitoringstg.vendor.example/services/m/api/homeautomation/");
				MonitoringApiClient.getInstance().setBaseUrl("https://monitoringstg.vendor.example/services/");
				break;
			case "Monitoring_STG+HA_Prod":
				ApiClient.getInstance().setHosts("https://monitoringstg.vendor.example/vendor-apigw/api/", "https://monitoring.vendor.example/services/m/api/homeautomation/");
				MonitoringApiClient.getInstance().setBaseUrl("https://monitoringstg.vendor.example/services/");
				break;
			case "PROD+HA_STG":
				ApiClient.getInstance().setHosts("https://monitoring.vendor.example/vendor-apigw/api/", "https://monitoringstg.vendor.example/services/m/api/homeautomation/");
				MonitoringApiClient.getInstance().setBaseUrl("https://monitoring.vendor.example/services/");
				break;
			// The three custom cases only open a dialog here; their values are applied when that
			// dialog is confirmed.
			case "Custom":
				showCustomEnvDialog();
				break;
			case "Custom HA":
				showCustomMonitorDialog();
				break;
			case "Custom HA Prod":
				showCustomHaDialog();
				break;
		}
		// Runs for every label, including the custom ones before their dialog is answered and
		// labels with no case. Each time, the current hosts are saved again and the clients
		// rebuilt.
		saveAndApplyEnvironment();
	}

	/**
	 * The toolbar's up arrow, enabled in onCreate, behaves like the back button.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final int id = item.getItemId();
		if (id == android.R.id.home) {
			this.onBackPressed();
			return true;

		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Asks Credential Manager for a saved password only. The callbacks run on the main thread
	 * through the main executor, so onCredentialReceived can touch the views and start a login
	 * directly.
	 */
	public void requestCredentials() {
		// Start a new Credential Retrieval job
		GetPasswordOption getPasswordOption = new GetPasswordOption();
		GetCredentialRequest getCredRequest = new GetCredentialRequest.Builder()
				.addCredentialOption(getPasswordOption)
				.build();

		Executor executor = ContextCompat.getMainExecutor(this);

		credentialManager.getCredentialAsync(
				this,
				getCredRequest,
				new CancellationSignal(),
				executor,
				new androidx.credentials.CredentialManagerCallback<GetCredentialResponse, GetCredentialException>() {
					@Override
					public void onResult(GetCredentialResponse result) {
						// handle success
						onCredentialReceived(result.getCredential());
					}

					@Override
					public void onError(GetCredentialException e) {
						// handle failure
						handleCredentialException(e);
					}
				}
		);
	}

	/**
	 * Both branches notify the login state in the same way; the guest branch also clears
	 * guestLogin first.
	 */
	void finishLogin() {
		if (guestLogin) {
			guestLogin = false;
			SessionManager.getInstance().getLoginState().notifyLoggedIn(this);
		}
		else {
			//login complete, update login state
			SessionManager.getInstance().getLoginState().notifyLoggedIn(this);
		}
	}

	// Helper method to save credentials
	void saveCredential(String email, String password) {
		// The request pairs the server-returned email with the password the user typed.
		androidx.credentials.CreatePasswordRequest createPasswordRequest =
				new androidx.credentials.CreatePasswordRequest(email, password);

		Executor executor = ContextCompat.getMainExecutor(this);

		credentialManager.createCredentialAsync(
				this,
				createPasswordRequest,
				new CancellationSignal(),
				executor,
				new androidx.credentials.CredentialManagerCallback<androidx.credentials.CreateCredentialResponse, CreateCredentialException>() {
					@Override
					public void onResult(androidx.credentials.CreateCredentialResponse result) {
						// Credential saved successfully
						finishLogin();
					}

					@Override
					public void onError(CreateCredentialException e) {
						// Log any errors but don't show to user
						Log.w("LoginActivityHO", "Unexpected CreateCredentialException exception: " + e.getClass().getName());
						finishLogin();
					}
				}
		);
	}

	/**
	 * A result for request code 5 completes the login without looking at resultCode.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 5) {
			finishLogin();
		}
	}


	/**
	 * Handles the translation sync started for a guest login. The sticky event is removed first so
	 * it is not delivered again on a later registration.
	 */
	@org.greenrobot.eventbus.Subscribe
	public void onEvent(TranslationEvent dashboardRefreshEvent) {
		org.greenrobot.eventbus.EventBus.getDefault().removeStickyEvent(dashboardRefreshEvent);
		if (dashboardRefreshEvent.isSuccess()) {
			if (org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
				org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
			}
			finishLogin();
		}
		else {
			// A pending login takes up the failure: the flag is cleared and the no-connection
			// message shown, with no retry. Otherwise the sync is retried while errorCount is 1 to
			// 3, and from the fourth such failure only an error toast appears.
			if (LocaleProvider.getInstance().isLoginPending()) {
				LocaleProvider.getInstance().setLoginPending(false);
				MessageDisplay.getInstance().showMessage(getString(ResourceIds.noConnectionMessage), Toast.LENGTH_LONG, false);
			}
			else
			{
				errorCount += 1;
				if(errorCount <= 3)
					localization.SessionManager.getInstance().syncTranslations(LocaleProvider.getInstance().getCurrentLocale(appContext));
				else
					MessageDisplay.getInstance().showToast("error", Toast.LENGTH_LONG);

			}
		}
	}
	/**
	 * Static, so it writes through the AppContext singleton's context rather than the activity,
	 * and apply makes the write asynchronous.
	 */
	public static void setFromWelcomeScreen(boolean fromWelcomeScreen) {
		SharedPreferences.Editor prefs = AppContext.getInstance().getContext().getSharedPreferences("ev_welcome_screen", 0).edit();
		prefs.putBoolean("is_from_welcome_screen", fromWelcomeScreen);
		prefs.apply();
	}
	/**
	 * Unregistering here means a TranslationEvent posted while the activity is stopped is not
	 * delivered to onEvent.
	 */
	@Override
	protected void onStop() {
		if (org.greenrobot.eventbus.EventBus.getDefault().isRegistered( this)) {
			org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
		}
		super.onStop();
	}
}
