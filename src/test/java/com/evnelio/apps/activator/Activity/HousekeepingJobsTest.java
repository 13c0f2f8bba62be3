package com.evnelio.apps.activator.Activity;

import static com.evnelio.apps.activator.Activity.EvChargerJobsTest.expect;
import static com.evnelio.apps.activator.Activity.LoginJobsTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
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

import java.util.HashMap;
import java.util.Map;

import app.resources.CurrentLocationManager;
import app.resources.ResourceIdsPrimary;
import gateway.GatewayStandIn;
import inverter.InverterStandIn;
import localization.TranslationManager;

/**
 * The app's housekeeping against the stand-ins: the minimum-version gate, remote pop-ups.
 */
@RunWith(RobolectricTestRunner.class)
public class HousekeepingJobsTest {

    private GatewayStandIn gateway;
    private Application app;
    private Phone phone;

    @Before
    public void startGateway() throws Exception {
        gateway = new GatewayStandIn().addUser("installer@example.com", "secret", "en_US").start();
        app = LoginJobsTest.pointAppAt(gateway);
        phone = new Phone(app);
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
        await(() -> app.getSharedPreferences("ACTIVATOR_SHARED", 0).contains("MIN_APP_VERSION"));
        welcome.findViewById(ResourceIdsPrimary.startButton).performClick();
        assertNull(Shadows.shadowOf(welcome).getNextStartedActivity());
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message_dialog_body)).getText().toString();
    }

    @Test
    public void anOutdatedVersionWithinItsGraceDaysIsWarned() throws Exception {
        gateway.minAppVersion("1.1.0", 7);

        String days = TranslationManager.getInstance().formatText("API_Plural_Days", "7");
        assertEquals(TranslationManager.getInstance().formatText("API_Activator_New_Min_Version_Non_Blocking_Dialog_Body__MAX_130", days),
                updateDialogOnStart());
    }

    @Test
    public void anOutdatedVersionPastItsGraceDaysIsBlocked() throws Exception {
        gateway.minAppVersion("1.1.0", 0);

        assertEquals(TranslationManager.getInstance().translate("API_Activator_New_Min_Version_Blocking_Dialog_Body__MAX_130"),
                updateDialogOnStart());
    }

    /**
     * The view of the given text in the dialog's views.
     */
    private static View withText(View view, String text) {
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
        popUps.put("SetAppPopUp", "{\"popUps\":[{\"popup_name\":\"DcSwitch\",\"popup_details\":{\"title\":\"Before you connect\","
                + "\"main_text\":\"Turn the DC switch off.\",\"close_button\":false},\"conditions\":{\"screen_ids\":[\"SCAN_SCREEN\"],"
                + "\"date_range\":\"01/01/2020-31/12/2099\"},\"buttons\":[{\"text\":\"Scan\",\"button_id\":1,\"button_action\":\"START_SCAN_SCREN\"}]}]}");
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(popUps);
        InverterStandIn inverter = new InverterStandIn("07E1234AB-5C", GatewayStandIn.PART_NUMBER).start();
        inverter.pointAppAt(app);
        gateway.addDevice(inverter.serial, inverter.partNumber, inverter.ssid, inverter.password);
        ScanSerialActivity scan = phone.open(ScanSerialActivity.class, phone.signInAndSync("installer@example.com", "secret"));

        scan.onScanResult(inverter.qr(), BarcodeFormat.QR_CODE);
        Dialog popUp = ShadowDialog.getLatestDialog();
        withText(popUp.getWindow().getDecorView(), "Scan").performClick();

        expect(SearchingWIFIActivity.class, Phone.next(scan));
        inverter.stop();
    }
}
