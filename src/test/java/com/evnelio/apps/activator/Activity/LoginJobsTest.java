package com.evnelio.apps.activator.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.evnelio.common.ui.activities.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.activation.ViewIds;
import gateway.GatewayStandIn;
import localization.LocaleProvider;
import localization.SessionManager;

/**
 * The login screen's jobs against the gateway stand-in, through the app as InverterActivator
 * joins it: log in, demo login, a rejected login.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    private GatewayStandIn gateway;
    private Application app;

    @Before
    public void startGateway() throws Exception {
        // One account to log in with, and one locale whose welcome title is Welcome.
        gateway = new GatewayStandIn()
                .addUser("installer@example.com", "secret", "en_US")
                .addLocale("en_US", "English", Map.of("API_Activator_Welcome_Title", "Welcome"))
                .start();
        app = pointAppAt(gateway);
    }

    /**
     * The app's own server setting, as the login screen reads it, set to the stand-in.
     */
    static Application pointAppAt(GatewayStandIn gateway) {
        Application app = RuntimeEnvironment.getApplication();
        // Written to the preferences file named after LoginActivity's class under server_url.
        // commit is synchronous, so the value is stored before any screen is built.
        app.getSharedPreferences(LoginActivity.class.getName(), Context.MODE_PRIVATE).edit()
                .putString("server_url", gateway.apiUrl()).commit();
        return app;
    }

    @After
    public void stopGateway() {
        gateway.stop();
    }

    /**
     * Runs at most 200 rounds, each idling the main looper 25 ms and then sleeping 25 ms of real
     * time, and stops early once done holds; that is about 5 s of sleep at most. The final idle
     * runs what the last round posted. await returns normally even if done never held, so callers
     * assert the outcome themselves.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS);
            Thread.sleep(25);
        }
        ShadowLooper.idleMainLooper();
    }

    private Intent nextStarted() {
        // peek leaves the intent queued, so it can be read again in the assertions.
        return Shadows.shadowOf(app).peekNextStartedActivity();
    }

    static StartActivity typeCredentials(String user, String password) {
        // setup runs create, start and resume, so the fields exist before they are filled.
        StartActivity login = Robolectric.buildActivity(StartActivity.class).setup().get();
        ((EditText) login.findViewById(ViewIds.usernameField)).setText(user);
        ((EditText) login.findViewById(ViewIds.passwordField)).setText(password);
        return login;
    }

    /**
     * Signs in on the login screen and opens the welcome screen the login started.
     */
    static WelcomeActivity signIn(Application app, String user, String password) throws InterruptedException {
        // This login screen is built with Robolectric directly, not through Phone, so no Phone
        // tracks it.
        typeCredentials(user, password).findViewById(ViewIds.loginButton).performClick();
        await(() -> Shadows.shadowOf(app).peekNextStartedActivity() != null);
        // getNextStartedActivity consumes the welcome intent, and clearNextStartedActivities drops
        // any others. Later checks on the app then see only what starts after the sign-in.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, Shadows.shadowOf(app).getNextStartedActivity()).setup().get();
        Shadows.shadowOf(app).clearNextStartedActivities();
        return welcome;
    }

    @Test
    public void loginOpensWelcome() throws Exception {
        StartActivity login = typeCredentials("installer@example.com", "secret");
        login.findViewById(ViewIds.loginButton).performClick();
        await(() -> nextStarted() != null);

        assertEquals(WelcomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        // A successful login finishes the login screen once it has opened welcome.
        assertTrue(login.isFinishing());
    }

    @Test
    public void demoLoginOpensWelcome() throws Exception {
        StartActivity login = Robolectric.buildActivity(StartActivity.class).setup().get();
        login.findViewById(ViewIds.demoButton).performClick();
        await(() -> nextStarted() != null);

        assertEquals(WelcomeActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsTheErrorAndStays() throws Exception {
        StartActivity login = typeCredentials("installer@example.com", "wrong");
        login.findViewById(ViewIds.loginButton).performClick();
        TextView error = login.findViewById(ViewIds.errorText);
        // Waits on the error text rather than on a started screen. Because await does not fail on
        // a timeout, the assertions below catch a login that never answered.
        await(() -> error.getText().length() > 0);

        assertEquals(login.getString(com.evnelio.apps.activator.R.string.error_login_failed), error.getText().toString());
        assertNull(nextStarted());
        assertTrue(!login.isFinishing());
    }

    /**
     * A language chosen on the device outlives reloading the user; a new login takes the account's
     * locale again and goes on to the welcome screen (which it does only while no language is
     * chosen).
     */
    @Test
    public void aChoiceSurvivesTheUserReloadAndANewLoginTakesTheAccountsLocale() throws Exception {
        typeCredentials("installer@example.com", "secret").findViewById(ViewIds.loginButton).performClick();
        await(() -> nextStarted() != null);
        LocaleProvider.getInstance().setLocale(app, "de_DE");
        SessionManager.getInstance().loadCurrentUser();
        // The condition is never true, so this waits the full round count and gives
        // loadCurrentUser time to finish before the locale is read.
        await(() -> false);
        assertEquals("de_DE", LocaleProvider.getInstance().getLocale(app));

        // Drops the first login's welcome intent, so the next await waits for the second login.
        Shadows.shadowOf(app).clearNextStartedActivities();
        typeCredentials("installer@example.com", "secret").findViewById(ViewIds.loginButton).performClick();
        await(() -> nextStarted() != null);
        assertEquals("en_US", LocaleProvider.getInstance().getLocale(app));
        assertEquals(WelcomeActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
