/*
 * Drives the virtual-charger flow end to end under Robolectric against a GatewayStandIn that is
 * started fresh for each test and stopped after it. Every test signs in, opens the charger list
 * from the scan screen's side menu, and then moves screen by screen: it clicks a view, checks
 * which activity was started, and opens that activity through Phone. The gateway user, the charger
 * and the user's access to the service are set up in startGateway before the app is pointed at the
 * gateway. The success test ends by checking the gateway's own record of the charger, and the
 * refusal test revokes access after sign-in to reach the list's error toast.
 */
package com.evnelio.apps.activator.Activity;

import static com.evnelio.apps.activator.Activity.ActivationJobsTest.after;
import static com.evnelio.apps.activator.Activity.EvChargerJobsTest.expect;
import static com.evnelio.apps.activator.Activity.LoginJobsTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evnelio.apps.activator.Activity.Rss1Charger.VirtualChargerListActivity;
import com.evnelio.apps.activator.Activity.Rss1Charger.VirtualChargerSessionEndedActivity;
import com.evnelio.apps.activator.Activity.Rss1Charger.VirtualChargerStatusActivity;
import com.evnelio.apps.activator.Activity.Rss1Charger.VirtualChargerTakePictureActivity;
import com.evnelio.apps.activator.Activity.Rss1Charger.VirtualChargerTurnOffBatteryInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import app.activation.ViewIds;
import app.resources.CurrentLocationManager;
import app.resources.ResourceIdsPrimary;
import gateway.GatewayStandIn;
import localization.TranslationManager;

/**
 * The virtual charger's battery removal, from the side menu, against the gateway stand-in's
 * virtual-charger service; Robolectric plays the camera app.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VirtualChargerJobsTest {

    /**
     * Serial the gateway registers in startGateway; the success test looks it up again on the
     * gateway to check the stored picture and battery.
     */
    private static final String CHARGER = "VC1234AB-01";

    private GatewayStandIn gateway;
    private Application app;
    private Phone phone;

    @Before
    public void startGateway() throws Exception {
        // The gateway must be running before pointAppAt, because the app is aimed at the address
        // it serves.
        gateway = new GatewayStandIn().addUser("installer@example.com", "secret", "en_US").start();
        // Lets the user use the virtual-charger service and registers CHARGER named "Garage" with
        // a second serial; after the upload the test expects battery(CHARGER) to be null.
        gateway.virtualChargers().allowUser("installer@example.com").addChargerAfterSession(CHARGER, "Garage", "BT5566AA-02");
        app = LoginJobsTest.pointAppAt(gateway);
        phone = new Phone(app);
        // Stores AU as the current country, stamped with the current time, so every test starts
        // from the same country.
        CurrentLocationManager.storeCountryCode("AU", System.currentTimeMillis());
    }

    @After
    public void stopGateway() {
        gateway.stop();
    }

    /**
     * The scan screen's side menu shows the item to a user the service was enabled for at sign-in;
     * it opens the charger list.
     */
    private ScanSerialActivity signIn() throws Exception {
        return phone.open(ScanSerialActivity.class, phone.signInAndSync("installer@example.com", "secret"));
    }

    private VirtualChargerListActivity openList(ScanSerialActivity scan) throws Exception {
        // The assert fails the test at once if the menu item is hidden, instead of failing later
        // on a click that opens nothing.
        View item = scan.findViewById(ResourceIdsPrimary.drawer_virtual_charger);
        assertEquals(View.VISIBLE, item.getVisibility());
        item.performClick();
        return phone.open(VirtualChargerListActivity.class, expect(VirtualChargerListActivity.class, Phone.next(scan)));
    }

    @Test
    public void aBatteryIsRemovedWithAPicture() throws Exception {
        VirtualChargerListActivity list = openList(signIn());
        RecyclerView chargers = list.findViewById(ResourceIdsPrimary.chargers_recycler_view);
        // The list fills from the gateway asynchronously, so the first row can be clicked only
        // once at least one exists.
        await(() -> chargers.getChildCount() > 0);
        chargers.getChildAt(0).performClick();
        VirtualChargerStatusActivity status = phone.open(VirtualChargerStatusActivity.class, expect(VirtualChargerStatusActivity.class, Phone.next(list)));
        View disconnect = status.findViewById(ViewIds.actionButton);
        // The status screen shows its action button only after it has loaded, so clicking earlier
        // would do nothing.
        await(() -> disconnect.getVisibility() == View.VISIBLE);
        disconnect.performClick();
        VirtualChargerTurnOffBatteryInfoActivity turnOff = phone.open(VirtualChargerTurnOffBatteryInfoActivity.class,
                expect(VirtualChargerTurnOffBatteryInfoActivity.class, after(status)));
        turnOff.findViewById(ResourceIdsPrimary.turnOffBatteryButton).performClick();
        VirtualChargerTakePictureActivity picture = phone.open(VirtualChargerTakePictureActivity.class,
                expect(VirtualChargerTakePictureActivity.class, Phone.next(turnOff)));

        takePicture(picture);
        View upload = picture.findViewById(ResourceIdsPrimary.upload_button);
        await(() -> upload.isShown());
        upload.performClick();

        // Reaching the session-ended screen shows that the app finished the upload; the gateway
        // must then hold a picture for CHARGER and report no battery.
        expect(VirtualChargerSessionEndedActivity.class, after(picture));
        assertNotNull(gateway.virtualChargers().picture(CHARGER));
        assertNull(gateway.virtualChargers().battery(CHARGER));
    }

    /**
     * The screen asks for a picture; the phone's camera app takes one into the file it was given.
     */
    private void takePicture(Activity screen) throws Exception {
        // Registers a camera activity for ACTION_IMAGE_CAPTURE with the default category, which
        // implicit startActivity intents must match; without it the capture intent would not
        // resolve to any app.
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        Shadows.shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        Shadows.shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, capture);
        // Runs main-thread work due within one second so the screen has settled before its button
        // is clicked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        screen.findViewById(ResourceIdsPrimary.take_picture_button).performClick();
        // The capture request may be sent after pending work, so this polls until the next
        // for-result start is an image capture.
        await(() -> {
            ShadowActivity.IntentForResult next = Shadows.shadowOf(screen).peekNextStartedActivityForResult();
            return next != null && MediaStore.ACTION_IMAGE_CAPTURE.equals(next.intent.getAction());
        });
        ShadowActivity.IntentForResult request = Shadows.shadowOf(screen).getNextStartedActivityForResult();
        // Also removes the next entry from the plain started-activity queue, so that the later
        // after(picture) check is not answered by the camera request.
        Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(request.intent.toString(), MediaStore.ACTION_IMAGE_CAPTURE, request.intent.getAction());
        // The screen names the file in EXTRA_OUTPUT; a 64x48 JPEG at quality 90 is written there
        // through the content resolver, as a camera app would.
        Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Returns RESULT_OK with an empty data intent, so the screen has to read the picture from
        // the Uri it passed, not from the result.
        Shadows.shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
    }

    @Test
    public void theListRefusedShowsTheAppsMessage() throws Exception {
        ScanSerialActivity scan = signIn();
        // Access is revoked only after sign-in, so the menu item is still shown but loading the
        // list now fails.
        gateway.virtualChargers().denyUser("installer@example.com");
        openList(scan);

        await(() -> ShadowToast.getLatestToast() != null);
        // The expected text is looked up through TranslationManager for the generic error key
        // rather than written out, so it matches whatever translations are loaded.
        assertEquals(TranslationManager.getInstance().translate("API_Error_Something_Went_Wrong"), ShadowToast.getTextOfLatestToast());
    }
}
