/*
 * Drives the signed-in side-menu actions of the welcome screen under Robolectric, against a
 * gateway started fresh for each test. Setup starts the gateway with one user and two locales that
 * map the same key to different words, then signs in, so every test begins on the welcome screen
 * with exactly one session. Tests click a drawer item, poll with the shared await helper until the
 * next activity start is recorded, and then check the started intent or hand a result back to the
 * welcome screen by hand.
 */
package com.evnelio.apps.activator.Activity;

import static com.evnelio.apps.activator.Activity.LoginJobsTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;

import app.resources.ResourceIdsPrimary;
import gateway.GatewayStandIn;
import localization.CookieStore;

/**
 * The signed-in jobs of the side menu, through the app as InverterActivator joins it: log out,
 * and pick a language whose translations the screen then shows.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionJobsTest {

    private GatewayStandIn gateway;
    private WelcomeActivity welcome;

    @Before
    public void logIn() throws Exception {
        // Both locales map API_Settings to a different word, so the settings row's text alone
        // shows which locale is active.
        gateway = new GatewayStandIn()
                .addUser("installer@example.com", "secret", "en_US")
                .addLocale("en_US", "English", Map.of("API_Settings", "Settings"))
                .addLocale("de_DE", "Deutsch", Map.of("API_Settings", "Einstellungen"))
                .start();
        // pointAppAt has to run before signIn so that the sign-in goes to this gateway.
        welcome = LoginJobsTest.signIn(LoginJobsTest.pointAppAt(gateway), "installer@example.com", "secret");
    }

    @After
    public void stopGateway() {
        gateway.stop();
    }

    @Test
    public void logoutEndsTheSessionAndShowsTheLoginScreen() throws Exception {
        // The count of 1 comes from the sign-in in logIn, which shows a session exists before
        // logout.
        assertEquals(1, gateway.sessionCount());
        welcome.findViewById(ResourceIdsPrimary.drawer_logout).performClick();
        // The start happens asynchronously; peek is polled because it leaves the intent queued for
        // getNextStartedActivity to take.
        await(() -> Shadows.shadowOf(welcome).peekNextStartedActivity() != null);

        Intent next = Shadows.shadowOf(welcome).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
        // The default passed is false, so this only passes if the logout intent sets the extra to
        // true.
        assertTrue(next.getBooleanExtra("arg_close_on_back", false));
        assertFalse(CookieStore.getInstance().hasSessionCookie());
    }

    @Test
    public void pickingALanguageShowsItsTranslations() throws Exception {
        welcome.findViewById(ResourceIdsPrimary.drawer_settings).performClick();
        // Settings starts the locale list for a result; the recorded request is kept so its intent
        // can both build the list screen and key the result handed back.
        await(() -> Shadows.shadowOf(welcome).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult request = Shadows.shadowOf(welcome).peekNextStartedActivityForResult();
        // The shadow only records the start, so the list screen is built from the request intent
        // here.
        LocaleListActivity list = Robolectric.buildActivity(LocaleListActivity.class, request.intent).setup().get();
        ListView locales = list.findViewById(ResourceIdsPrimary.LOCALE_LIST_VIEW);
        // The adapter fills asynchronously and must show exactly the two locales added in logIn.
        await(() -> locales.getAdapter() != null && locales.getAdapter().getCount() == 2);

        // Position 1 has to be the Deutsch row, as the final check looks for its translation.
        Shadows.shadowOf(locales).performItemClick(1);
        ShadowActivity listShadow = Shadows.shadowOf(list);
        assertEquals(Activity.RESULT_OK, listShadow.getResultCode());
        // Delivers the list's result code and intent to the welcome screen as the system would,
        // matched by the original request intent.
        Shadows.shadowOf(welcome).receiveResult(request.intent, listShadow.getResultCode(), listShadow.getResultIntent());
        TextView settings = welcome.findViewById(ResourceIdsPrimary.drawer_settings);
        // The new translation is applied asynchronously, so the text is polled until it changes.
        await(() -> settings.getText().toString().equals("Einstellungen"));

        assertEquals("Einstellungen", settings.getText().toString());
    }
}
