/*
 * Checks app-wide behaviour around the device flows: the minimum-version dialog on the welcome
 * screen, pop-ups and their pictures published as remote config defaults, and the in-app rating
 * request after an activation. A GatewayStandIn started in setUp answers sign-in and sync, and
 * tests that need a device make their own InverterStandIn and stop it at the end. Screen waits,
 * class checks and polling come from ActivationJobsTest.after, EvChargerJobsTest.expect and
 * LoginJobsTest.await.
 */
package com.evnelio.apps.activator.Activity;

import static com.evnelio.apps.activator.Activity.ActivationJobsTest.after;
import static com.evnelio.apps.activator.Activity.EvChargerJobsTest.expect;
import static com.evnelio.apps.activator.Activity.LoginJobsTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.evnelio.apps.activator.R;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.zxing.BarcodeFormat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import app.activation.WebViewManager;
import app.resources.CurrentLocationManager;
import app.resources.ResourceIdsPrimary;
import gateway.GatewayStandIn;
import inverter.InverterStandIn;
import localization.TranslationManager;

/**
 * The app's housekeeping against the stand-ins: the minimum-version gate, remote pop-ups, the
 * rate-us prompt.
 */
@RunWith(RobolectricTestRunner.class)
public class HousekeepingJobsTest {

    private GatewayStandIn gateway;
    private Application app;
    private Phone phone;

    @Before
    public void startGateway() throws Exception {
        // start returns the gateway, so it is built, given its user and started in one chain
        // before the app is pointed at it.
        gateway = new GatewayStandIn().addUser("installer@example.com", "secret", "en_US").start();
        app = LoginJobsTest.pointAppAt(gateway);
        phone = new Phone(app);
        // A stored country keeps the Wi-Fi search from stopping to ask for one.
        CurrentLocationManager.storeCountryCode("AU", System.currentTimeMillis());
    }

    @After
    public void stopGateway() {
        gateway.stop();
    }

    /**
     * Signed in, the welcome screen's Start: the update dialog's text; nothing starts.
     */
    private String updateDialogOnStart() throws Exception {
        WelcomeActivity welcome = LoginJobsTest.signIn(app, "installer@example.com", "secret");
        // Waits until MIN_APP_VERSION is in the ACTIVATOR_SHARED preferences before pressing
        // Start, so the press sees the version the gateway published.
        await(() -> app.getSharedPreferences("ACTIVATOR_SHARED", 0).contains("MIN_APP_VERSION"));
        welcome.findViewById(ResourceIdsPrimary.startButton).performClick();
        // Start must open no screen; the dialog shown instead supplies the returned body text.
        assertNull(Shadows.shadowOf(welcome).getNextStartedActivity());
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message_dialog_body)).getText().toString();
    }

    @Test
    public void anOutdatedVersionWithinItsGraceDaysIsWarned() throws Exception {
        // Minimum 1.1.0 with 7 grace days: the expected text is the non-blocking body with the
        // pluralised count of 7 days.
        gateway.minAppVersion("1.1.0", 7);

        String days = TranslationManager.getInstance().formatText("API_Plural_Days", "7");
        assertEquals(TranslationManager.getInstance().formatText("API_Activator_New_Min_Version_Non_Blocking_Dialog_Body__MAX_130", days),
                updateDialogOnStart());
    }

    @Test
    public void anOutdatedVersionPastItsGraceDaysIsBlocked() throws Exception {
        // Zero grace days gives the blocking body, translated with no arguments.
        gateway.minAppVersion("1.1.0", 0);

        assertEquals(TranslationManager.getInstance().translate("API_Activator_New_Min_Version_Blocking_Dialog_Body__MAX_130"),
                updateDialogOnStart());
    }

    /**
     * The view of the given text in the dialog's views.
     */
    private static View withText(View view, String text) {
        // Depth-first search for a text view whose whole text equals the argument; a partial match
        // is not found, and null comes back when nothing matches.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aPopUpsScanButtonCarriesOnWithTheScan() throws Exception {
        Map<String, Object> popUps = new HashMap<>();
        // One pop-up on SCAN_SCREEN inside its date_range, with a single Scan button whose action
        // continues the scan.
        popUps.put("SetAppPopUp", "{\"popUps\":[{\"popup_name\":\"DcSwitch\",\"popup_details\":{\"title\":\"Before you connect\","
                + "\"main_text\":\"Turn the DC switch off.\",\"close_button\":false},\"conditions\":{\"screen_ids\":[\"SCAN_SCREEN\"],"
                + "\"date_range\":\"01/01/2020-31/12/2099\"},\"buttons\":[{\"text\":\"Scan\",\"button_id\":1,\"button_action\":\"START_SCAN_SCREN\"}]}]}");
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(popUps);
        InverterStandIn inverter = phone.device(gateway, "07E1234AB-5C", GatewayStandIn.PART_NUMBER);
        ScanSerialActivity scan = phone.open(ScanSerialActivity.class, phone.signInAndSync("installer@example.com", "secret"));

        scan.onScanResult(inverter.qr(), BarcodeFormat.QR_CODE);
        Dialog popUp = ShadowDialog.getLatestDialog();
        // The scan result raises the pop-up first; its Scan button is found by text in the
        // dialog's window.
        withText(popUp.getWindow().getDecorView(), "Scan").performClick();

        expect(SearchingWIFIActivity.class, Phone.next(scan));
        // No teardown covers this device, so the test stops it itself.
        inverter.stop();
    }

    /**
     * Each remote pop-up's picture is fetched and kept on the phone for the pop-up to show.
     */
    @Test
    public void everyPopUpsPictureIsKept() throws Exception {
        // Two pop-ups, each with an img_link on the gateway host.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Map.of("SetAppPopUp",
                "{\"popUps\":[" + popUp("DcSwitch") + "," + popUp("AcSwitch") + "]}"));
        // Pictures are kept under the files directory in CustomPopupImg, named by popup_name with
        // no extension.
        File dcSwitch = new File(app.getFilesDir(), "CustomPopupImg/DcSwitch");
        File acSwitch = new File(app.getFilesDir(), "CustomPopupImg/AcSwitch");

        phone.signInAndSync("installer@example.com", "secret");
        await(() -> dcSwitch.exists() && acSwitch.exists());

        assertTrue(dcSwitch.exists());
        assertTrue(acSwitch.exists());
    }

    private static String popUp(String name) {
        // Uses the name as popup_name, as title and as the picture name; DcSwitch, for one, points
        // at /pictures/DcSwitch.png on GatewayStandIn.HOST.
        return "{\"popup_name\":\"" + name + "\",\"popup_details\":{\"title\":\"" + name + "\",\"img_link\":\"https://"
                + GatewayStandIn.HOST + "/pictures/" + name + ".png\"}}";
    }

    /**
     * A device activated and its commissioning page opened, back on the scan screen the app asks
     * Google Play for an in-app review (this phone has no Play Store, as the review library logs).
     */
    @Test
    public void theReviewIsAskedForAfterAnActivation() throws Exception {
        // Rate-us enabled with 7-day intervals. The installation time stored below lies 14 × 24 ×
        // 3600 × 1000 = 1 209 600 000 ms back, twice the 7 days, and the trailing L makes that
        // product a long.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Map.of("RateUsEnablerConditions", "{\"isRateUsEnabled\":true,"
                + "\"timeIntervalFromLastErrorInDays\":7,\"timeIntervalFromInstallationInDays\":7,\"connectingTimeLimitInSeconds\":600}"));
        // The app was installed two weeks ago.
        app.getSharedPreferences("shared_storage", 0).edit().putLong("RATE_US_TIME_INTERVAL_FROM_INSTALLATION",
                System.currentTimeMillis() - 14 * 24 * 3600 * 1000L).commit();
        gateway.firmware().addPartNumber("SE3000H-RW000BNN4", null, "PORTIA:4.20.36", "DSP1:1.13.1734");
        // The firmware entry comes first so the device made here gets activated.
        InverterStandIn inverter = phone.device(gateway, "07E1234AB-5C", "SE3000H-RW000BNN4");
        ScanSerialActivity scan = phone.open(ScanSerialActivity.class, phone.signInAndSync("installer@example.com", "secret"));
        scan.onScanResult(inverter.qr(), BarcodeFormat.QR_CODE);
        ProcessingActivity processing = phone.open(ProcessingActivity.class, expect(ProcessingActivity.class, phone.connect(Phone.next(scan), inverter)));
        UpdatingSummaryActivity summary = phone.open(UpdatingSummaryActivity.class, expect(UpdatingSummaryActivity.class, after(processing)));
        // G0 on the summary opens the commissioning page in a WebViewActivity.
        summary.findViewById(ResourceIdsPrimary.G0).performClick();
        WebViewActivity web = phone.open(WebViewActivity.class, expect(WebViewActivity.class, Phone.next(summary)));
        // The page's JavaScript bridge is taken from the first child of the web view container
        // under the name Android, and then called as the page would call it.
        WebViewManager.WebAppInterface page = (WebViewManager.WebAppInterface) Shadows.shadowOf(
                (WebView) ((ViewGroup) web.findViewById(ResourceIdsPrimary.web_view_container)).getChildAt(0)).getJavascriptInterface("Android");
        page.SETAPP_showWeb();
        page.SETAPP_backToDashboard();
        // Showing the page and going back to the dashboard asks for nothing yet, so no PlayCore
        // entry is logged.
        assertTrue(ShadowLog.getLogsForTag("PlayCore").isEmpty());

        // Reaching the scan screen again is what makes the app ask, which the PlayCore library
        // logs.
        phone.open(ScanSerialActivity.class, expect(ScanSerialActivity.class, Phone.next(web)));

        // The first PlayCore entry must name the in-app request call.
        assertTrue(ShadowLog.getLogsForTag("PlayCore").get(0).msg.contains("requestInAppReview"));
        inverter.stop();
    }
}
