/*
 * Exercises the app's bridge to the device's web app under Robolectric, where the web view runs no
 * page code, so each test plays the page itself. Every test reaches the web view through
 * openWebApp, which signs in, scans the leader's QR, connects and presses the button on the
 * already-activated screen. A test then calls a method on the "Android" JavaScript interface,
 * answers the app's pathname query through answerPath when the flow needs it, follows any native
 * screens the app opens, and reads what the app sends back from the last script it ran (script and
 * bytesOf). The gateway, the leader and every follower made through device() are stopped after
 * each test.
 */
package com.evnelio.apps.activator.Activity;

import static com.evnelio.apps.activator.Activity.ActivationJobsTest.after;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.evnelio.apps.activator.Activity.CentralCommissioning.CentralCommissioningProcessingActivity;
import com.evnelio.apps.activator.Activity.CentralCommissioning.CentralCommissioningProcessingSummaryActivity;
import com.evnelio.apps.activator.Activity.CentralCommissioning.CentralCommissioningScanActivity;
import com.evnelio.apps.activator.Activity.CentralUpgrade.CentralUpgradeActivity;
import com.evnelio.setapp_lib.Activity.HomeGateway.HomeGatewayHowToConnectActivity;
import com.evnelio.setapp_lib.Activity.HomeGateway.ScanHomeGatewayActivity;
import com.google.zxing.BarcodeFormat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import app.activation.ViewIds;
import app.activation.WebViewManager;
import app.cert.CentralCommissioning;
import app.cert.Description;
import app.device.ControllerType;
import app.device.Version;
import app.resources.CurrentLocationManager;
import app.resources.ResourceIdsPrimary;
import app.upgrade.UpgradeInfo;
import attributes.proto.BoolValue;
import attributes.proto.StringAttribute;
import com.squareup.wire.ProtoReader;
import gateway.GatewayStandIn;
import grid.regulation.GridCodeMetadata;
import gridcode.CountryMetaData;
import inverter.InverterStandIn;
import okio.Buffer;
import okio.ByteString;

/**
 * The device's web app, played by the tests as its page would (Robolectric's web view runs no
 * JavaScript): it calls the app's "Android" bridge, answers the app's request for its path, and
 * reads what the app sends back. From the already-activated screen of the stand-in's inverter.
 */
@RunWith(RobolectricTestRunner.class)
public class WebAppJobsTest {

    private static final String PART_NUMBER = "SE3000H-RW000BNN4";

    private GatewayStandIn gateway;
    /**
     * Every device created through device() is added here so stopStandIns can stop it, including
     * followers made inside tests.
     */
    private final List<InverterStandIn> devices = new ArrayList<>();
    private InverterStandIn leader;
    private Application app;
    private Phone phone;

    @Before
    public void signIn() throws Exception {
        gateway = new GatewayStandIn().addUser("installer@example.com", "secret", "en_US");
        // The part number and its firmware are registered before start(), so the gateway serves
        // them from its first request.
        gateway.firmware().addPartNumber(PART_NUMBER, null, "PORTIA:4.20.36", "DSP1:1.13.1800:optional");
        gateway.start();
        app = LoginJobsTest.pointAppAt(gateway);
        phone = new Phone(app);
        CurrentLocationManager.storeCountryCode("AU", System.currentTimeMillis());
        // The leader runs the newest firmware the cloud holds.
        leader = device("07E1234AB-5C").setActivated(true).setController(ControllerType.JUPITER_DSP1, new Version(1, 13, 1800, 0));
    }

    @After
    public void stopStandIns() {
        for (InverterStandIn device : devices) {
            device.stop();
        }
        gateway.stop();
    }

    /**
     * Creates the device through Phone for this gateway and part number, and records it for
     * teardown; tests create followers before openWebApp.
     */
    private InverterStandIn device(String serial) throws Exception {
        InverterStandIn device = phone.device(gateway, serial, PART_NUMBER);
        devices.add(device);
        return device;
    }

    /**
     * Scan, Wi-Fi, processing, and Start commissioning on the already-activated screen.
     */
    private WebViewActivity openWebApp() throws Exception {
        return openWebApp(leader.qr());
    }

    /**
     * Takes the QR as a parameter so a test can add fields to it, but the connection is always
     * made to the leader; G0 is the button that leads on to the web view.
     */
    private WebViewActivity openWebApp(String qr) throws Exception {
        ScanSerialActivity scan = phone.open(ScanSerialActivity.class, phone.signInAndSync("installer@example.com", "secret"));
        scan.onScanResult(qr, BarcodeFormat.QR_CODE);
        ProcessingActivity processing = phone.open(ProcessingActivity.class, expect(ProcessingActivity.class, phone.connect(Phone.next(scan), leader)));
        AlreadyActivatedActivity activated = phone.open(AlreadyActivatedActivity.class, expect(AlreadyActivatedActivity.class, after(processing)));
        activated.findViewById(ResourceIdsPrimary.G0).performClick();
        return phone.open(WebViewActivity.class, expect(WebViewActivity.class, Phone.next(activated)));
    }

    private static WebView webView(WebViewActivity web) {
        // The web view is taken to be the first child of the container; the cast fails if the app
        // puts any other view there.
        return (WebView) ((ViewGroup) web.findViewById(ResourceIdsPrimary.web_view_container)).getChildAt(0);
    }

    private static WebViewManager.WebAppInterface page(WebViewActivity web) {
        // Returns the object the app registered under "Android"; calling its methods directly is
        // what the page's JavaScript would do.
        return (WebViewManager.WebAppInterface) Shadows.shadowOf(webView(web)).getJavascriptInterface("Android");
    }

    /**
     * The script the app last ran in the page, once it has run one starting so.
     */
    private static String script(WebViewActivity web, String start) throws InterruptedException {
        // String.valueOf turns a null result into "null", so the wait simply keeps polling before
        // any script has run instead of throwing.
        LoginJobsTest.await(() -> String.valueOf(Shadows.shadowOf(webView(web)).getLastEvaluatedJavascript()).startsWith(start));
        return Shadows.shadowOf(webView(web)).getLastEvaluatedJavascript();
    }

    /**
     * The page tells the app its path when the app asks for it.
     */
    private static void answerPath(WebViewActivity web, String path) throws InterruptedException {
        script(web, "javascript: window.location.pathname");
        // evaluateJavascript hands back results JSON-encoded, so the path is wrapped in quotes:
        // "/web/" is delivered as "\"/web/\"". Idling the looper afterwards lets the app act on
        // the answer.
        Shadows.shadowOf(webView(web)).getLastEvaluatedJavascriptCallback().onReceiveValue("\"" + path + "\"");
        ShadowLooper.idleMainLooper();
    }

    private static byte[] bytesOf(String script) {
        // Reads the text between the first '[' and the last ']' as comma-separated integers, so
        // "[72, 0, 255]" gives the bytes 72, 0 and -1. An empty array yields one empty value, and
        // parseInt rejects it.
        String[] values = script.substring(script.indexOf('[') + 1, script.lastIndexOf(']')).split(",\\s*");
        byte[] bytes = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            bytes[i] = (byte) Integer.parseInt(values[i].trim());
        }
        return bytes;
    }

    private static Intent expect(Class<?> screen, Intent intent) {
        // Compares the class name of the intent's explicit component with the expected screen and
        // returns the intent for chaining; an intent without a component throws here.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void theCountryAndGridCodeAreOfferedAndChosen() throws Exception {
        WebViewActivity web = openWebApp();

        page(web).SETAPP_getCountryOptions();
        // The bytes the app passes to WEB_sendCountryOptions are read as one protobuf message, and
        // every field in it is decoded as a GridCodeMetadata whatever its tag.
        ProtoReader options = new ProtoReader(new Buffer().write(bytesOf(script(web, "javascript: WEB_sendCountryOptions("))));
        List<GridCodeMetadata> offered = new ArrayList<>();
        long token = options.beginMessage();
        for (int tag; (tag = options.nextTag()) != -1; ) {
            offered.add(GridCodeMetadata.ADAPTER.decode(options));
        }
        options.endMessageAndGetUnknownFields(token);
        // Germany's grid codes need a newer DSP than the device's.
        assertEquals(1, offered.size());
        assertEquals("Australia", offered.get(0).gridCodeName);

        // Sends the one offered entry back, wrapped in a CountryMetaData, as the page's choice.
        page(web).SETAPP_getCountryMsg(CountryMetaData.ADAPTER.encode(new CountryMetaData.Builder().setCountryData(offered.get(0)).build()));

        // The app's answer is text encoded as UTF-16LE, two bytes per character.
        assertEquals("grid settings of Australia", new String(bytesOf(script(web, "javascript: WEB_sendCountryMsg(")), StandardCharsets.UTF_16LE));
    }

    @Test
    public void theCommunicationWizardFinishedReloadsThePage() throws Exception {
        WebViewActivity web = openWebApp();
        // Captures the home URL the web view first loaded; the header check shows the page was
        // loaded with the access token attached.
        String home = Shadows.shadowOf(webView(web)).getLastLoadedUrl();
        assertTrue(Shadows.shadowOf(webView(web)).getLastAdditionalHttpHeaders().containsKey("access_token"));
        webView(web).loadUrl(home + "#/communication");

        page(web).SETAPP_finishedCommWizard();
        // Moving to the communication route and then finishing the wizard must make the app load
        // the home URL again.
        LoginJobsTest.await(() -> home.equals(Shadows.shadowOf(webView(web)).getLastLoadedUrl()));

        assertEquals(home, Shadows.shadowOf(webView(web)).getLastLoadedUrl());
    }

    @Test
    public void aReportIsShared() throws Exception {
        WebViewActivity web = openWebApp();
        // The report is passed as a base64 data URL inside the JSON the page sends.
        String pdf = "data:application/pdf;base64," + Base64.getEncoder().encodeToString("%PDF-1.4 report".getBytes(StandardCharsets.UTF_8));

        page(web).SETAPP_shareFiles("{\"feature\":\"report\",\"files\":[{\"name\":\"report.pdf\",\"content\":\"" + pdf + "\",\"contentType\":\"application/pdf\"}]}");

        // The app starts a chooser that wraps the actual share intent; the attachment is a Uri
        // under the app's FileProvider authority, packageName + ".provider", whose path keeps the
        // given file name.
        Intent chooser = Shadows.shadowOf(web).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        ArrayList<Uri> files = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(app.getPackageName() + ".provider", files.get(0).getAuthority());
        assertTrue(files.get(0).getPath().endsWith("report.pdf"));
    }

    @Test
    public void aHomeGatewayIsScannedAndThePageTold() throws Exception {
        WebViewActivity web = openWebApp();

        // The connect route is given as a hash fragment; after the path answer the app opens it on
        // that path, so the connecting page's URL ends in "/web/#/gateway/connect".
        page(web).SETAPP_scanHg("{\"connectUrl\":\"#/gateway/connect\"}");
        answerPath(web, "/web/");
        HomeGatewayHowToConnectActivity howTo = phone.open(HomeGatewayHowToConnectActivity.class, expect(HomeGatewayHowToConnectActivity.class, Phone.next(web)));
        howTo.findViewById(ViewIds.okButton).performClick();
        ScanHomeGatewayActivity scan = phone.open(ScanHomeGatewayActivity.class, expect(ScanHomeGatewayActivity.class, Phone.next(howTo)));
        String body = "7F1234AB";
        // The SSID ends in the sum of the body's characters, kept to the low byte in two hex
        // digits: for "7F1234AB" the sum is 458, and 458 & 0xFF = 202, so the SSID is
        // "SEDG-7F1234AB-CA".
        int sum = 0;
        for (char c : body.toCharArray()) {
            sum += c;
        }
        String ssid = "SEDG-" + body + "-" + String.format("%02X", sum & 0xFF);
        scan.onScanResult("WIFI:S:" + ssid + ";T:WPA;P:7F1234AB-5D;SN:7F1234AB-5D;PN:SE-GW-1;PT:0;;", BarcodeFormat.QR_CODE);
        // The connecting web view is started from the application context, so its intent is read
        // from the application's shadow, not from the scan screen.
        WebViewActivity connecting = phone.open(WebViewActivity.class, expect(WebViewActivity.class, Shadows.shadowOf(app).getNextStartedActivity()));
        assertTrue(Shadows.shadowOf(webView(connecting)).getLastLoadedUrl().endsWith("/web/#/gateway/connect"));

        page(connecting).SETAPP_webHgIsReady();

        String told = script(connecting, "javascript: WEB_PostHg(");
        // After SETAPP_webHgIsReady the app posts the scanned gateway to the page as JSON, which
        // has to contain the SSID built above.
        assertTrue(told, told.contains("\"gateway\":{\"ssid\":\"" + ssid + "\""));
    }

    @Test
    public void twoFollowersAreCommissionedCentrally() throws Exception {
        List<InverterStandIn> followers = Arrays.asList(device("07E2234AB-6C"), device("07E3234AB-7C"));
        WebViewActivity web = openWebApp();
        List<CentralCommissioning.Slave> slaves = new ArrayList<>();
        for (InverterStandIn follower : followers) {
            // One entry per follower, holding only its serial; the other fields are left empty or
            // false.
            slaves.add(new CentralCommissioning.Slave(new StringAttribute(follower.serial, false), new BoolValue(false, ByteString.EMPTY), ByteString.EMPTY));
        }

        // The done route is where the app returns the page once commissioning finishes.
        page(web).SETAPP_startCentralCommScanning(CentralCommissioning.ADAPTER.encode(
                new CentralCommissioning(slaves, new StringAttribute("#/central/done", false), ByteString.EMPTY)));
        answerPath(web, "/web/");
        // next carries the intent from one step to the following one: first the scan screen, then
        // for each follower the one started by its summary's continue button.
        Intent next = Phone.next(web);
        for (InverterStandIn follower : followers) {
            CentralCommissioningScanActivity scan = phone.open(CentralCommissioningScanActivity.class, expect(CentralCommissioningScanActivity.class, next));
            scan.onScanResult(follower.qr(), BarcodeFormat.QR_CODE);
            CentralCommissioningProcessingActivity processing = phone.open(CentralCommissioningProcessingActivity.class,
                    expect(CentralCommissioningProcessingActivity.class, phone.connect(Phone.next(scan), follower)));
            CentralCommissioningProcessingSummaryActivity summary = phone.open(CentralCommissioningProcessingSummaryActivity.class,
                    expect(CentralCommissioningProcessingSummaryActivity.class, after(processing)));
            summary.findViewById(ResourceIdsPrimary.continueButton).performClick();
            next = Phone.next(summary);
        }
        // Once all followers are done, the last summary leads to a processing screen that connects
        // to the leader, and that one returns to the web view at the done route.
        CentralCommissioningProcessingActivity atLeader = phone.open(CentralCommissioningProcessingActivity.class,
                expect(CentralCommissioningProcessingActivity.class, phone.connect(next, leader)));
        WebViewActivity done = phone.open(WebViewActivity.class, expect(WebViewActivity.class, after(atLeader)));

        // The followers install what they were sent in their own time.
        LoginJobsTest.await(() -> followers.get(0).isActivated() && followers.get(1).isActivated());
        assertTrue(followers.get(0).isActivated() && followers.get(1).isActivated());
        // The leader must also have marked the scan as completed.
        assertTrue(leader.isScanningCompleted());
        assertTrue(Shadows.shadowOf(webView(done)).getLastLoadedUrl().endsWith("/web/#/central/done"));
    }

    @Test
    public void aFollowerIsUpgradedCentrally() throws Exception {
        InverterStandIn follower = device("07E2234AB-6C").setActivated(true);
        leader.addFollower(follower);
        // The leader's sticker carries its activation code, which the upload's description names.
        String code = Base64.getEncoder().encodeToString(InverterStandIn.hash(leader.serial, gateway.firmware().files().get("act_se3000h-rw000bnn4.bin")));
        // Inserts the code as an M: field before the QR's closing ";;", so "...;PN:x;;" becomes
        // "...;PN:x;M:<code>;;".
        WebViewActivity web = openWebApp(leader.qr().replace(";;", ";M:" + code + ";;"));

        // Asks to upgrade only the one follower, using the LATEST_LEADER_MAPPING mode, with no
        // action afterwards and "#/upgrade/done" as the route to return to.
        page(web).SETAPP_startCentralUpgrade(UpgradeInfo.ADAPTER.encode(new UpgradeInfo(UpgradeInfo.UpgradeMode.LATEST_LEADER_MAPPING,
                List.of(new UpgradeInfo.Follower(new UpgradeInfo.Device(follower.serial, ByteString.EMPTY), ByteString.EMPTY)),
                new StringAttribute("#/upgrade", false), new UpgradeInfo.Target("#/upgrade/done", ByteString.EMPTY),
                Description.ExecutionType.EXECUTION_TYPE_FOLLOWERS_ONLY, Description.PostExecutionAction.NO_ACTION, ByteString.EMPTY)));
        answerPath(web, "/web/");
        CentralUpgradeActivity upgrade = phone.open(CentralUpgradeActivity.class, expect(CentralUpgradeActivity.class, Phone.next(web)));
        WebViewActivity back = phone.open(WebViewActivity.class, expect(WebViewActivity.class, after(upgrade)));

        assertTrue(Shadows.shadowOf(webView(back)).getLastLoadedUrl().endsWith("/web/#/upgrade/done"));
        // Success means the follower now reports the same DSP1 version as the leader, 1.13.1800.0,
        // and the page is back at the done route.
        assertEquals(new Version(1, 13, 1800, 0), follower.controller(ControllerType.JUPITER_DSP1));
    }
}
