/*
 * Exercises the Support and Send logs flows from the side menu against a gateway and a simulated
 * inverter, driven through the Phone helper. Setup registers one part number with two firmware
 * versions, starts the gateway, points the app at it and creates an activated inverter with a
 * fixed serial, then sets empty remote-config defaults and stores a country code. The helpers
 * chain screens: each one opens the activity that the previous screen started, and expect checks
 * the target class, so a test reads as a path through the app. The send-logs helpers register an
 * e-mail app, wait for the mail intent, and list the entries of the zip it carries.
 */
package com.evnelio.apps.activator.Activity;

import static com.evnelio.apps.activator.Activity.ActivationJobsTest.after;
import static com.evnelio.apps.activator.Activity.EvChargerJobsTest.expect;
import static com.evnelio.apps.activator.Activity.LoginJobsTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.evnelio.apps.activator.Activity.Support_Troubleshooting.SupportCheckForUpdatesActivity;
import com.evnelio.apps.activator.Activity.Support_Troubleshooting.SupportConnectToDeviceActivity;
import com.evnelio.apps.activator.Activity.Support_Troubleshooting.SupportNoUpdatesFoundActivity;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.zxing.BarcodeFormat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.activation.ViewIds;

import app.resources.CurrentLocationManager;
import app.resources.ResourceIdsPrimary;
import gateway.GatewayStandIn;
import inverter.InverterStandIn;

/**
 * Support and send logs from the side menu, against the gateway and inverter stand-ins: the device
 * checked for updates, support cases opened in the browser, logs e-mailed and uploaded.
 */
@RunWith(RobolectricTestRunner.class)
public class SupportJobsTest {

    private GatewayStandIn gateway;
    private InverterStandIn inverter;
    private Application app;
    /**
     * The helper shared by all tests for opening activities from intents, signing in, typing and
     * connecting intents to the inverter.
     */
    private Phone phone;

    @Before
    public void startStandIns() throws Exception {
        gateway = new GatewayStandIn().addUser("installer@example.com", "secret", "en_US");
        gateway.firmware().addPartNumber(GatewayStandIn.PART_NUMBER, null, "PORTIA:4.20.36", "DSP1:1.13.1734");
        gateway.start();
        app = LoginJobsTest.pointAppAt(gateway);
        phone = new Phone(app);
        // This serial is the one the skip-connection test expects in the support case address.
        inverter = phone.device(gateway, "07E1234AB-5C", GatewayStandIn.PART_NUMBER).setActivated(true);
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(new HashMap<>());
        // The current time is stored as the country code's timestamp.
        CurrentLocationManager.storeCountryCode("AU", System.currentTimeMillis());
    }

    @After
    public void stopStandIns() {
        inverter.stop();
        gateway.stop();
    }

    /**
     * Signs in and syncs, then the side menu's Support opens the scan screen in support mode.
     */
    private ScanSerialActivity openSupport() throws Exception {
        // signInAndSync returns the intent the sync ends on, and opening it gives the ordinary
        // scan screen whose drawer holds Support.
        ScanSerialActivity scan = phone.open(ScanSerialActivity.class, phone.signInAndSync("installer@example.com", "secret"));
        scan.findViewById(ResourceIdsPrimary.drawer_support).performClick();
        // The Support click starts a second scan screen; expect fails unless the intent targets
        // ScanSerialActivity, and this new instance is the support-mode one.
        return phone.open(ScanSerialActivity.class, expect(ScanSerialActivity.class, Phone.next(scan)));
    }

    private SupportConnectToDeviceActivity scanTheDevice() throws Exception {
        ScanSerialActivity support = openSupport();
        // The inverter's QR payload goes straight into onScanResult, so no camera is involved.
        support.onScanResult(inverter.qr(), BarcodeFormat.QR_CODE);
        return phone.open(SupportConnectToDeviceActivity.class, expect(SupportConnectToDeviceActivity.class, Phone.next(support)));
    }

    /**
     * The support case the given screen opened in the browser, beside the Wi-Fi troubleshooting
     * screen it opens under it.
     */
    private String supportCase(Activity from) throws Exception {
        // The screen starts two activities in an order the helper does not rely on. The one with
        // ACTION_VIEW is taken as the browser and the other must be the Wi-Fi troubleshooting
        // screen. For example, if the troubleshooting start comes first, browser is second and
        // expect checks first.
        Intent first = Phone.next(from);
        Intent second = Phone.next(from);
        Intent browser = Intent.ACTION_VIEW.equals(first.getAction()) ? first : second;
        expect(SearchingWifiTroubleShootingActivity.class, browser == first ? second : first);
        return browser.getDataString();
    }

    @Test
    public void aDeviceWithNothingNewHasNoUpdates() throws Exception {
        SupportConnectToDeviceActivity connect = scanTheDevice();
        connect.findViewById(ResourceIdsPrimary.connectToDeviceButton).performClick();
        SupportCheckForUpdatesActivity check = phone.open(SupportCheckForUpdatesActivity.class,
                expect(SupportCheckForUpdatesActivity.class, phone.connect(Phone.next(connect), inverter)));
        check.findViewById(ResourceIdsPrimary.checkUpdatesButton).performClick();
        ProcessingActivity processing = phone.open(ProcessingActivity.class, expect(ProcessingActivity.class, Phone.next(check)));

        // after yields the intent the processing screen ends with, which for this device must be
        // the no-updates screen.
        expect(SupportNoUpdatesFoundActivity.class, after(processing));
    }

    @Test
    public void skippingTheConnectionOpensACaseForTheDevice() throws Exception {
        SupportConnectToDeviceActivity connect = scanTheDevice();
        connect.findViewById(ResourceIdsPrimary.skipConnectButton).performClick();

        // The serial and the INVERTER type in the expected address are the scanned inverter's.
        assertEquals("https://www.brightwave.example/service/support/cases?newrmacase=1&serial=07E1234AB-5C&type=INVERTER", supportCase(connect));
    }

    @Test
    public void aChargersStickerOpensACaseForTheCharger() throws Exception {
        ScanSerialActivity support = openSupport();
        // A DATA_MATRIX code with a charger serial rather than an inverter QR, so the case type
        // must be EV_CHARGER.
        support.onScanResult("EV-012345-A1", BarcodeFormat.DATA_MATRIX);

        assertEquals("https://www.brightwave.example/service/support/cases?newrmacase=1&serial=EV-012345-A1&type=EV_CHARGER", supportCase(support));
    }

    /**
     * The side menu's Send logs, the problem described, Collect: the scan screen in send-logs
     * mode, as the phone is on no device's Wi-Fi. An e-mail app is on the phone.
     */
    private ScanSerialActivity sendLogs(String problem) throws Exception {
        // A compose activity is registered for ACTION_SENDTO mailto intents in the default
        // category, so the package manager reports an e-mail app on the phone.
        ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.Compose");
        ShadowPackageManager packages = Shadows.shadowOf(app.getPackageManager());
        packages.addActivityIfNotPresent(mail);
        IntentFilter compose = new IntentFilter(Intent.ACTION_SENDTO);
        compose.addDataScheme("mailto");
        compose.addCategory(Intent.CATEGORY_DEFAULT);
        packages.addIntentFilterForActivity(mail, compose);
        ScanSerialActivity scan = phone.open(ScanSerialActivity.class, phone.signInAndSync("installer@example.com", "secret"));
        scan.findViewById(ResourceIdsPrimary.drawer_send_logs).performClick();
        SendLogsActivity sendLogs = phone.open(SendLogsActivity.class, expect(SendLogsActivity.class, Phone.next(scan)));
        // The problem text is typed before Collect and later has to lead the mail body.
        Phone.type(sendLogs.findViewById(ResourceIdsPrimary.issue_description_edit_text), problem);
        sendLogs.findViewById(ViewIds.primaryButton).performClick();
        // Collect opens another scan screen, this time in send-logs mode.
        return phone.open(ScanSerialActivity.class, expect(ScanSerialActivity.class, Phone.next(sendLogs)));
    }

    /**
     * The e-mail the collection screen hands to the e-mail app, once the logs are zipped.
     */
    private Intent mailed(CollectDataActivity collect) throws Exception {
        // Each poll advances the main looper by 500 ms so that posted work runs, until some
        // activity start is recorded on the application.
        await(() -> {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            return Shadows.shadowOf(app).peekNextStartedActivity() != null;
        });
        // The mail start is read from the application's shadow, where the poll above found it, not
        // from the collection screen's shadow.
        Intent mail = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        // Only the first recipient is checked.
        assertEquals("support@company.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        return mail;
    }

    /**
     * The names of the entries of the zip the e-mail carries.
     */
    private String zipped(Intent mail) throws Exception {
        // Only the first stream is read; any further attachments go unchecked.
        Uri zip = mail.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0);
        StringBuilder names = new StringBuilder();
        // The attachment is a Uri, so it is opened through the content resolver;
        // try-with-resources closes the stream after the entries are read.
        try (ZipInputStream in = new ZipInputStream(app.getContentResolver().openInputStream(zip))) {
            // getNextEntry returns null after the last entry. The names are joined one per line,
            // so a contains check on a folder prefix such as Portia_Logs/ matches any entry under
            // it.
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                names.append(entry.getName()).append('\n');
            }
        }
        return names.toString();
    }

    private CollectDataActivity connectForLogs(ScanSerialActivity scan) throws Exception {
        scan.onScanResult(inverter.qr(), BarcodeFormat.QR_CODE);
        // Scanning the QR and then connecting must lead to the collection screen rather than the
        // update check.
        return phone.open(CollectDataActivity.class, expect(CollectDataActivity.class, phone.connect(Phone.next(scan), inverter)));
    }

    @Test
    public void theDevicesLogsAreMailedAndUploadedWithTheProblem() throws Exception {
        CollectDataActivity collect = connectForLogs(sendLogs("Inverter restarts at noon"));

        Intent mail = mailed(collect);
        // The body must start with the typed problem followed by a newline.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("Inverter restarts at noon\n"));
        assertTrue(zipped(mail).contains("Portia_Logs/"));
        // The upload is found by walking the firebase-storage folder under the app's files
        // directory for any .zip file; the walk's stream is closed by try.
        File storage = new File(FirebaseApp.getInstance().getApplicationContext().getFilesDir(), "firebase-storage");
        try (Stream<Path> uploads = Files.walk(storage.toPath())) {
            assertTrue(uploads.anyMatch(path -> path.toString().endsWith(".zip")));
        }
    }

    @Test
    public void skippingTheScanSendsTheAppsOwnLogs() throws Exception {
        ScanSerialActivity scan = sendLogs("No device");
        // With the scan skipped there is no device, so the zip must hold the app's RegularLogs/
        // and no device logs.
        scan.findViewById(ResourceIdsPrimary.skipScanView).performClick();
        CollectDataActivity collect = phone.open(CollectDataActivity.class, expect(CollectDataActivity.class, Phone.next(scan)));

        String zip = zipped(mailed(collect));
        // The entry list is passed as the failure message so that a failed check shows what the
        // zip held.
        assertTrue(zip, zip.contains("RegularLogs/"));
        assertFalse(zip, zip.contains("Portia_Logs/"));
    }

    @Test
    public void aDeviceRefusingItsLogsLeavesThemOut() throws Exception {
        // The inverter declines its logs; the mail must still be sent, only without the device's
        // folder.
        inverter.refuseLogs();
        CollectDataActivity collect = connectForLogs(sendLogs("Refused"));

        String zip = zipped(mailed(collect));
        assertFalse(zip, zip.contains("Portia_Logs/"));
    }
}
