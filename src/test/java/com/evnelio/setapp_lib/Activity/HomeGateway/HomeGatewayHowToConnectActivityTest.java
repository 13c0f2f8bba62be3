/*
 * Robolectric test of HomeGatewayHowToConnectActivity: it brings the activity up through its
 * lifecycle, checks the translated title, and checks that OK asks for ScanHomeGatewayActivity.
 */
package com.evnelio.setapp_lib.Activity.HomeGateway;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.linecorp.abc.sharedstorage.SharedStorageInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import app.activation.ViewIds;
import core.AppContext;
import localization.TranslationManager;

/**
 * Setting up a home gateway starts with the how-to screen; OK opens the gateway scan.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeGatewayHowToConnectActivityTest {

    @Test
    public void showsTheInstructionsAndOkOpensTheGatewayScan() {
        Robolectric.setupContentProvider(SharedStorageInitializer.class);
        // Done before the activity is built, so code reached while it is created finds the
        // application.
        AppContext.getInstance().setApplication(RuntimeEnvironment.getApplication());

        HomeGatewayHowToConnectActivity activity = Robolectric.buildActivity(HomeGatewayHowToConnectActivity.class).setup().get();

        TextView title = activity.findViewById(ViewIds.title);
        // The expected text comes from the same TranslationManager, so the check holds in whatever
        // language is loaded.
        assertEquals(TranslationManager.getInstance().translate("API_Activator_Gateway_How_To_Connect__MAX_40"), title.getText().toString());
        Button ok = activity.findViewById(ViewIds.okButton);
        ok.performClick();
        // Robolectric records started intents instead of launching them; this returns the one the
        // click sent.
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(ScanHomeGatewayActivity.class.getName(), next.getComponent().getClassName());
    }
}
