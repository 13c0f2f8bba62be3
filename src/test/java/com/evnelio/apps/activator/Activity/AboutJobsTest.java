package com.evnelio.apps.activator.Activity;

import static com.evnelio.apps.activator.Activity.LoginJobsTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import api2.NorvoMexInterceptor;
import app.activation.ViewIds;
import app.resources.ResourceIdsPrimary;
import gateway.GatewayStandIn;

/**
 * The side menu's About screen, signed in as a company user: it shows the app's version with its build, and a
 * five-second hold on its logo switches the API debugger on with the responses saved in Firebase.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutJobsTest {

    private GatewayStandIn gateway;
    private AboutActivity about;

    @Before
    public void openAbout() throws Exception {
        gateway = new GatewayStandIn().addUser("tester@corp.example", "secret", "en_US")
                .addLocale("en_US", "English", Map.of()).start();
        WelcomeActivity welcome = LoginJobsTest.signIn(LoginJobsTest.pointAppAt(gateway), "tester@corp.example", "secret");

        welcome.findViewById(ResourceIdsPrimary.drawer_about).performClick();
        // The drawer starts About asynchronously, so the test waits until the start is recorded
        // before it takes the intent.
        await(() -> Shadows.shadowOf(welcome).peekNextStartedActivity() != null);
        about = Robolectric.buildActivity(AboutActivity.class, Shadows.shadowOf(welcome).getNextStartedActivity()).setup().get();
    }

    @After
    public void stopGateway() {
        NorvoMexInterceptor.setDebuggerActive(false);
        gateway.stop();
    }

    private void press(View view, int action) {
        // Both event times are now, the coordinates are 0,0 and there is no meta state, so only
        // the action differs between a press and a release.
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 0, 0, 0));
    }

    @Test
    public void showsTheVersionAndAHoldSwitchesTheDebuggerOnWithTheSavedResponses() {
        // Expects the version followed by its build number in brackets.
        assertEquals("1.0.0 (0)", ((TextView) about.findViewById(ResourceIdsPrimary.i7)).getText().toString());
        // Written before the hold, so the interceptor finds a response saved for path
        // users/current under the name "Blocked user" when it switches on.
        FirebaseDatabase.getInstance().getReference("savedResponses").child("Users").child("Blocked user")
                .setValue(Map.of("path", "users/current", "response", Map.of("blocked", true)));
        View logo = about.findViewById(ViewIds.Q);

        press(logo, MotionEvent.ACTION_DOWN);
        // Held for 4 s, released, then 2 s more: 6 s pass in total, but the release must cancel
        // the hold, so the debugger stays off.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        press(logo, MotionEvent.ACTION_UP);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(NorvoMexInterceptor.debuggerActive);

        press(logo, MotionEvent.ACTION_DOWN);
        // A new press held for the full five seconds turns it on with no release needed.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertTrue(NorvoMexInterceptor.debuggerActive);
        // Saved responses are looked up by path and then by the child name they were stored under.
        JsonObject saved = NorvoMexInterceptor.getSavedResponses("users/current").get("Blocked user");
        assertTrue(saved.get("blocked").getAsBoolean());
    }
}
