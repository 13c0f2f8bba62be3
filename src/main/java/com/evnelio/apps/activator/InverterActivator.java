/*
 * Application subclass that sets up the app-wide singletons at startup and clears session state on
 * logout. onCreate stores the instance, fills AppContext with identity, locales and API service
 * classes, and registers session callbacks with SessionManager. It then configures logging,
 * Firebase database persistence and translations. The ClientLifecycle methods each delegate to
 * ServiceClient, and this object registers itself as ApiClient's listener. The session callbacks
 * send a successful login to WelcomeActivity and a logout request to logout(null), which clears
 * tokens, cookies, mappings and flags and restarts at StartActivity in a fresh task.
 */
package com.evnelio.apps.activator;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.webkit.CookieManager;

import androidx.core.app.TaskStackBuilder;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.messaging.FirebaseMessaging;
import com.evnelio.apps.activator.Activity.LocaleListActivity;
import com.evnelio.apps.activator.Activity.StartActivity;
import com.evnelio.apps.activator.Activity.WelcomeActivity;
import com.evnelio.common.utils.AppLogger;
import com.evnelio.common.utils.QrUtils;
import com.evnelio.customAgileEnvironments.CustomAgileEnvironments;

import activator.connection.NetworkBinder;
import activator.connection.WifiUtils;
import api2.ApiClient;
import api2.ClientLifecycle;
import app.activation.AuthManager;
import app.activation.DummyControllerRegistry;
import app.activation.MappingManager;
import app.activation.ServiceClient;
import app.activation.SupportManager;
import app.activator.ActivatorPrefs;
import app.resources.ActivatorManager;
import app.resources.CurrentLocationManager;
import app.resources.RemoteConfigSync;
import resources.SerialNumberCrcDetector;
import app.upgrade.CentralUpgradeHelper;
import core.AppContext;
import core.SessionCallbacks;
import core.SessionManager;
import localization.CookieStore;
import localization.DynamicProperties;
import localization.LocaleProvider;
import localization.TranslationManager;

import java.util.ArrayList;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InverterActivator extends Application implements ClientLifecycle, DefaultLifecycleObserver {
    /**
     * Set in onCreate, so getInstance returns null before the application has been created.
     */
    private static InverterActivator instance;
    /**
     * Passed to SessionManager in configureSdk; each method reacts to a session event.
     */
    private final SessionCallbacks lifecycleCallbacks = new SessionCallbacks() {
        @Override
        public void onLogoutRequired(boolean chat) {
            // The chat flag is ignored. Every logout request takes the null-context path in
            // logout, which starts StartActivity through TaskStackBuilder.
            logout(null);
        }

        @Override
        public void onLoginSucceeded(Activity activity) {
            FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("Login", new Bundle());
            RemoteConfigSync.getInstance().syncParams();
            Intent intent = new Intent(activity, WelcomeActivity.class);
            // startActivity here is called on the Application, not on the activity, and starting
            // from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            // Demo sessions skip fetching the messaging token and the dynamic properties that
            // depend on it.
            if(!LocaleProvider.getInstance().isDemoMode())
            {
                FirebaseMessaging.getInstance().getToken()
                    .addOnSuccessListener(new OnSuccessListener<String>() {
                        @Override
                        public void onSuccess(String token) {
                            // Any exception from fetchProperties is logged here and not rethrown,
                            // so it cannot escape the success listener.
                            try {
                                DynamicProperties.getInstance().fetchProperties(InverterActivator.this, token);
                            }
                           catch (Exception e)
                            {
                                Log.e("InverterActivator", "failed to get token - " + e.getMessage());
                            }
                        }
                });

            }
            // The login activity is closed after WelcomeActivity is started, so Back does not
            // return to it.
            activity.finish();
        }

        @Override
        public void onLoginStarted(Activity activity) {
            WifiUtils.disconnectWifiAsync();
        }
    };

    public static InverterActivator getInstance() {
        return instance;
    }

    private void configureSdk() {
        SessionManager sessionManager = SessionManager.getInstance();
        SessionManager.enabled = true;
        sessionManager.setServerUrlKey("server_url");
        sessionManager.setCallbacks(lifecycleCallbacks);
    }

    /**
     * Removes only the account id key; other entries in this preferences file are kept.
     */
    private void clearUserDetails() {
        SharedPreferences sp = AppContext.getInstance().getContext().getSharedPreferences("sp_user_details", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove("USER_DETAILS_ACCOUNT_ID");
        editor.apply();
    }

    /**
     * Captured in attachBaseContext, which runs before onCreate, so it is already set when initApp
     * passes it to AppContext.
     */
    private String locale;

    @Override
    public void initialize() {
        ServiceClient.getInstance().initialize();
    }

    @Override
    protected void attachBaseContext(Context base) {
        locale = Locale.getDefault().toString();
        super.attachBaseContext(base);

        // Installed in attachBaseContext so that classes in secondary dex files can be loaded by
        // the time onCreate runs.
        androidx.multidex.MultiDex.install(this);
    }

    @Override
    public void setBaseUrl(String url) {
        ServiceClient.getInstance().setBaseUrl(url);
    }

    @Override
    public void rebuildClients(String url) {
        ServiceClient.getInstance().rebuildClients(url);
    }

    @Override
    public void cancelPendingCalls() {
        ServiceClient.getInstance().cancelPendingCalls();
    }

    /**
     * Called from onCreate before configureSdk; it fills AppContext and sets up both HTTP clients.
     */
    public void initApp() {
        AppContext.getInstance().setApplication(InverterActivator.this);
        AppContext.getInstance().setAppName("SetApp");
        AppContext.getInstance().setLocale(locale);
        AppContext.getInstance().setDisplayName("SetApp");
        AppContext.getInstance().setSupportEmail("support@company.example");

        AppContext.getInstance().setSupportedLocales(LocaleListActivity.supportedLocales);
        ArrayList<Class> services = new ArrayList<>();
        services.add(api2.ApiServices.class);
        services.add(app.activation.ApiServices.class);
        AppContext.getInstance().setServiceClasses(services);

        // Both clients get the same timeout of 30 seconds.
        ApiClient.getInstance().setTimeoutSeconds(30);
        ServiceClient.getInstance().setTimeoutSeconds(30);
        ApiClient.getInstance().setListener(this);
    }

    /**
     * True only while the whole process is at least RESUMED; any exception from the lifecycle
     * lookup counts as not resumed.
     */
    public boolean isResumed() {
        try {
            return ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Stored before the setup calls below so that getInstance already returns this object
        // while they run.
        instance = this;
        initApp();
        configureSdk();

        AppLogger.configure(true, 20);

        // Firebase requires persistence to be set before any other use of the database instance,
        // which is why this happens during startup.
        FirebaseDatabase.getInstance().setPersistenceEnabled(true);
        // A translation failure is reported to Crashlytics and startup continues.
        try {
            TranslationManager.getInstance().reloadForCurrentLocale(AppContext.getInstance().getContext());
        }
        catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        NetworkBinder.getInstance().releaseBinding();
    }

    /**
     * context may be null; it only decides how StartActivity is launched further down.
     */
    public void logout(Context context) {
        AppLogger.logDebug("logout");
        // Checked before clearSetappTester below, because once the flag is cleared this test would
        // be false and the mapping file would be kept.
        if (ActivatorPrefs.isSetappTester()) {
            MappingManager.getInstance().deleteMappingFile();
        }
        QrUtils.clearSavedQr();
        NetworkBinder.getInstance().releaseBinding();
        ActivatorPrefs.clearSetappTester();

        CustomAgileEnvironments.Companion.clearData();

        AppLogger.setCurrentUserId(null);
        AuthManager.clearTokens();
        CurrentLocationManager.clearStoredCountry();

        // Demo mode is turned off and the saved user info is replaced with two empty strings.
        LocaleProvider.getInstance().setDemoMode(false);
        LocaleProvider.getInstance().saveUserInfo(AppContext.getInstance().getContext(), "", "");

        // Pending calls are cancelled before the logout request is sent. Both callback methods are
        // empty, so its result is ignored either way.
        ApiClient.getInstance().cancelPendingCalls();
        ApiClient.getInstance().getDashboardService().logout().enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {}

            @Override
            public void onFailure(Call<Void> call, Throwable t) {}
        });

        // The cookie store is disabled before it is cleared, and the WebView cookies are then
        // removed as well, with no completion callback.
        CookieStore.getInstance().setEnabled(false);
        CookieStore.getInstance().clearCookies(getInstance());
        CookieManager.getInstance().removeAllCookies(null);

        Intent intent = new Intent(this.getInstance(), StartActivity.class);
        intent.putExtra("arg_close_on_back", true);
        // NEW_TASK together with CLEAR_TASK removes the existing back stack, so StartActivity
        // becomes the only activity in the task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // With a caller context the intent starts from it; with none, such as a logout from the
        // session callbacks, TaskStackBuilder starts it from the application context.
        if (context != null) {
            context.startActivity(intent);
        } else {
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(AppContext.getInstance().getContext());
            stackBuilder.addNextIntent(intent);
            stackBuilder.startActivities();
        }

        // These resets run after StartActivity has been requested, so they overlap with its
        // launch.
        WifiUtils.disconnectWifiAsync();
        ActivatorManager.getInstance().reset();
        MappingManager.getInstance().clearMappingOnLogout();
        DummyControllerRegistry.setSkipFwUpgrade(false);
        SerialNumberCrcDetector.reset();
        CentralUpgradeHelper.reset();
        SupportManager.getInstance().setChatBotShown(false);
        clearUserDetails();
        FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("Logout", new Bundle());
    }
}
