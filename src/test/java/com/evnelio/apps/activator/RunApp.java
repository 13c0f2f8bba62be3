/*
 * Starts the app's launcher screen under Robolectric against a GatewayStandIn on loopback, then
 * reports what is shown. The gateway gets a user and one English translation, and its URL is saved
 * as the app's server setting before the launcher activity is built. The visible text and hints of
 * the screen's view tree are printed, and the screen is drawn into a PNG file.
 */
package com.evnelio.apps.activator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evnelio.common.ui.activities.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.Map;

import gateway.GatewayStandIn;

/**
 * The start command (README): the gateway stand-in on loopback, the app pointed at it through its
 * server setting, the launcher screen started; prints what the screen shows and saves it to
 * target/start-screen.png. Sign in there as installer@example.com / secret, or with Demo.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

    @Test
    public void start() throws Exception {
        GatewayStandIn gateway = new GatewayStandIn()
                .addUser("installer@example.com", "secret", "en_US")
                .addLocale("en_US", "English", Map.of("API_Login_Login", "Log in"))
                .start();
        Context app = RuntimeEnvironment.getApplication();
        // The preference file is named after LoginActivity and the key is "server_url"; commit()
        // writes it synchronously, so the value is stored before the launcher activity is created.
        app.getSharedPreferences(LoginActivity.class.getName(), Context.MODE_PRIVATE).edit()
                .putString("server_url", gateway.apiUrl()).commit();

        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher class is resolved from the package manager and run through setup, which
        // creates, starts and resumes it; asSubclass throws if the class is not an Activity.
        Activity screen = Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
        ShadowLooper.idleMainLooper();

        System.out.println("Gateway stand-in: " + gateway.apiUrl());
        System.out.println("Screen: " + screen.getClass().getName());
        print(screen.getWindow().getDecorView());

        View root = screen.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, so a view that was never laid out is drawn
        // into a 1x1 bitmap instead.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start-screen.png");
        gateway.stop();
    }

    /**
     * Walks the tree depth first and skips a view that is not VISIBLE together with all its
     * children; text is printed with its hint in parentheses, and an empty field prints only its
     * hint in square brackets.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            TextView text = (TextView) view;
            System.out.println("  " + text.getText() + (text.getHint() != null ? " (" + text.getHint() + ")" : ""));
        } else if (view instanceof TextView && ((TextView) view).getHint() != null) {
            System.out.println("  [" + ((TextView) view).getHint() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
