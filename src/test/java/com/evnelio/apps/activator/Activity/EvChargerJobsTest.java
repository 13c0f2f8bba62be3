package com.evnelio.apps.activator.Activity;

import static com.evnelio.apps.activator.Activity.ActivationJobsTest.after;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.evnelio.apps.activator.Activity.EvInstallation.EvInstallationChargerNotDetectedActivity;
import com.evnelio.apps.activator.Activity.EvInstallation.EvInstallationDoneActivity;
import com.evnelio.apps.activator.Activity.EvInstallation.EvInstallationFirmwareUpdateStatusActivity;
import com.evnelio.apps.activator.Activity.EvInstallation.EvInstallationProgressActivity;
import com.evnelio.apps.activator.Activity.EvInstallation.EvInstallationStartActivity;
import com.evnelio.apps.activator.Activity.EvTester.EvTesterConnectToWifiActivity;
import com.evnelio.apps.activator.Activity.EvTester.EvTesterConnectivityTestActivity;
import com.evnelio.apps.activator.Activity.EvTester.EvTesterStartActivity;
import com.evnelio.apps.activator.Activity.EvTester.EvTesterWifiConnectedActivity;
import com.google.zxing.BarcodeFormat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.resources.CurrentLocationManager;
import app.resources.ResourceIdsPrimary;
import charger.ChargerStandIn;
import gateway.GatewayStandIn;

/**
 * EV chargers: installed through the cloud's charging system (the gateway stand-in) from a scan of
 * the charger's QR, and tested for connectivity on the home network (charger stand-ins on UDP).
 */
@RunWith(RobolectricTestRunner.class)
public class EvChargerJobsTest {

    /**
     * Started fresh in startGateway and stopped in stopGateway, so no charger or account outlives
     * a single test.
     */
    private GatewayStandIn gateway;
    private Application app;
    private Phone phone;

    @Before
    public void startGateway() throws Exception {
        // This is the one account that every flow in this class signs in with.
        gateway = new GatewayStandIn().addUser("installer@example.com", "secret", "en_US").start();
        app = LoginJobsTest.pointAppAt(gateway);
        phone = new Phone(app);
        // A stored country keeps the Wi-Fi search from stopping to ask for one; IdentifyJobsTest's
        // country test clears it to show that prompt.
        CurrentLocationManager.storeCountryCode("AU", System.currentTimeMillis());
    }

    @After
    public void stopGateway() {
        gateway.stop();
    }

    /**
     * Compares class names, so the intent must carry an explicit component. It returns the same
     * intent, so a call can wrap the argument to Phone.open directly.
     */
    static Intent expect(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Scans the QR of the charger with this id (its serial's middle part, less its first
     * character) and returns the screen the installation start opens.
     */
    private Intent scanCharger(String id) throws Exception {
        ScanSerialActivity scan = phone.open(ScanSerialActivity.class, phone.signInAndSync("installer@example.com", "secret"));
        // For id "12345" the QR gives SSID suffix 12345 and serial EV-012345-A1. The serial's
        // middle part, 012345, without its first character gives the id back.
        scan.onScanResult("WIFI:S:SEDG-EVK-" + id + ";T:WPA;SN:EV-0" + id + "-A1;PN:SE-EVK22-01", BarcodeFormat.QR_CODE);
        // The scan must open the installation start screen. That screen is opened and after(...)
        // is applied to it, and its result is the intent the caller checks.
        return after(phone.open(EvInstallationStartActivity.class, expect(EvInstallationStartActivity.class, Phone.next(scan))));
    }

    @Test
    public void aRegisteredChargerIsInstalled() throws Exception {
        // The same id as the one scanned. The three installation tests differ only in the flags
        // and the version list given to addCharger, and each one asserts the screen its test name
        // expects.
        gateway.addCharger("12345", true, true, "1.13.0");

        expect(EvInstallationDoneActivity.class, scanCharger("12345"));
    }

    @Test
    public void aChargerIsUpgradedOverItsPolls() throws Exception {
        gateway.addCharger("12345", false, true, "1.11.0", "1.13.0");

        EvInstallationProgressActivity progress = phone.open(EvInstallationProgressActivity.class, expect(EvInstallationProgressActivity.class, scanCharger("12345")));
        // The progress screen that was just opened goes through after, whose result must be the
        // firmware update status screen.
        Intent status = expect(EvInstallationFirmwareUpdateStatusActivity.class, after(progress));

        // The default passed here is true, so this check fails both when the screen is told a
        // partial upgrade and when the extra is missing.
        assertEquals(false, status.getBooleanExtra("partialUpgrade", true));
    }

    @Test
    public void aChargerTheSystemDoesNotSeeIsNotDetected() throws Exception {
        gateway.addCharger("12345", false, false, "1.11.0", "1.13.0");

        expect(EvInstallationChargerNotDetectedActivity.class, scanCharger("12345"));
    }

    /**
     * From the side menu to the connectivity test, on the home router's Wi-Fi.
     */
    private EvTesterConnectivityTestActivity openTester() throws Exception {
        // Signs in on the login screen only. Unlike scanCharger, no sync screen runs before the
        // side menu is used.
        WelcomeActivity welcome = LoginJobsTest.signIn(app, "installer@example.com", "secret");
        welcome.findViewById(ResourceIdsPrimary.drawer_ev_charger_tester).performClick();
        EvTesterStartActivity start = phone.open(EvTesterStartActivity.class, expect(EvTesterStartActivity.class, Phone.next(welcome)));
        start.findViewById(ResourceIdsPrimary.continueButton).performClick();
        EvTesterConnectToWifiActivity wifi = phone.open(EvTesterConnectToWifiActivity.class, expect(EvTesterConnectToWifiActivity.class, Phone.next(start)));
        // This tap starts the system Wi-Fi picker that the comment below stands for.
        wifi.findViewById(ResourceIdsPrimary.button_s_10).performClick();
        // The Wi-Fi picker opens; the user joins the home router's Wi-Fi there and comes back.
        Phone.next(wifi);
        phone.joinWifi("HomeRouter");
        EvTesterWifiConnectedActivity connected = phone.open(EvTesterWifiConnectedActivity.class, expect(EvTesterWifiConnectedActivity.class, Phone.next(wifi)));
        connected.findViewById(ResourceIdsPrimary.continueButton).performClick();
        return phone.open(EvTesterConnectivityTestActivity.class, expect(EvTesterConnectivityTestActivity.class, Phone.next(connected)));
    }

    /**
     * Polls at most 300 times, each round idling the main looper 100 ms and sleeping 100 ms of
     * real time. The wait therefore lasts about 30 s at most, and the title is returned as it is
     * then, empty if no result arrived.
     */
    private static String result(EvTesterConnectivityTestActivity tester) throws InterruptedException {
        TextView title = tester.findViewById(ResourceIdsPrimary.resultTitle);
        for (int i = 0; i < 300 && title.getText().length() == 0; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        return title.getText().toString();
    }

    @Test
    public void theTesterFindsAChargerThatAnswers() throws Exception {
        ChargerStandIn charger = new ChargerStandIn("127.0.0.2", "22334455", "KC-P30-EC2204U2-E00", "P30 v 3.10.16", false).start();
        EvTesterConnectivityTestActivity tester = openTester();

        tester.findViewById(ResourceIdsPrimary.testButton).performClick();

        assertEquals("Success", result(tester));
        charger.stop();
    }

    @Test
    public void aChargerThatDoesNotAnswerIsLocatedButNotCommunicating() throws Exception {
        ChargerStandIn charger = new ChargerStandIn("127.0.0.3", "22334466", "KC-P30-EC2204U2-E00", "P30 v 3.10.16", true).start();
        EvTesterConnectivityTestActivity tester = openTester();
        // Here the charger's address is typed in key by key before Test is tapped, so the tester
        // looks at that host.
        Phone.type(tester.findViewById(ResourceIdsPrimary.ipEntryInput), charger.address);

        tester.findViewById(ResourceIdsPrimary.testButton).performClick();

        assertEquals("Failed Test", result(tester));
        assertEquals("Was able to locate the EV Charger but unable to communicate", ((TextView) tester.findViewById(ResourceIdsPrimary.resultMessage)).getText().toString());
        charger.stop();
    }
}
