/*
 * Tests each way the scan screen identifies a device: camera QR, typed details, details restored
 * from the cloud, a QR image file, view-only mode, a rejected QR and a replacement kit with its 2D
 * label. setUp signs in, syncs and opens the scan screen with one InverterStandIn running, and
 * most tests end in joinsTheWifiAndOpensProcessing, which joins the device's Wi-Fi and expects
 * ProcessingActivity next. Screens that return results are driven by hand: the request is
 * captured, the child is opened from its intent, and its result is passed back with receiveResult.
 */
package com.evnelio.apps.activator.Activity;

import static com.evnelio.apps.activator.Activity.LoginJobsTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.EditText;

import com.evnelio.apps.activator.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import app.activation.ViewIds;
import app.resources.CurrentLocationManager;
import app.resources.ResourceIdsPrimary;
import gateway.GatewayStandIn;
import inverter.InverterStandIn;
import localization.LocaleProvider;

/**
 * From the scan screen to the processing screen, by each way of identifying the inverter, against
 * the gateway and inverter stand-ins: the device identified, its Wi-Fi joined.
 */
@RunWith(RobolectricTestRunner.class)
public class IdentifyJobsTest {

    private GatewayStandIn gateway;
    private InverterStandIn inverter;
    private Application app;
    private Phone phone;
    /**
     * The scan screen opened in setUp, the starting point of every test.
     */
    private ScanSerialActivity scan;

    @Before
    public void signInAndSync() throws Exception {
        gateway = new GatewayStandIn().addUser("installer@example.com", "secret", "en_US").start();
        app = LoginJobsTest.pointAppAt(gateway);
        phone = new Phone(app);
        // Made with GatewayStandIn.PART_NUMBER; viewOnly makes its own device with an unmapped
        // part number.
        inverter = phone.device(gateway, "07E1234AB-5C", GatewayStandIn.PART_NUMBER);
        // The user chose the country earlier and kept it (the country test forgets it).
        CurrentLocationManager.storeCountryCode("AU", System.currentTimeMillis());
        scan = phone.open(ScanSerialActivity.class, phone.signInAndSync("installer@example.com", "secret"));
    }

    @After
    public void stopStandIns() {
        inverter.stop();
        gateway.stop();
    }

    /**
     * The Wi-Fi search the identification opened joins the device's Wi-Fi, and the connected
     * screen's Continue opens the processing screen.
     */
    private void joinsTheWifiAndOpensProcessing(Intent search) throws Exception {
        joinsTheWifiAndOpensProcessing(search, inverter);
    }

    /**
     * The device argument lets viewOnly connect to its own device instead of the inverter field.
     */
    private void joinsTheWifiAndOpensProcessing(Intent search, InverterStandIn device) throws Exception {
        assertEquals(ProcessingActivity.class.getName(), phone.connect(search, device).getComponent().getClassName());
    }

    @Test
    public void theCameraScansTheQr() throws Exception {
        scan.onScanResult(inverter.qr(), BarcodeFormat.QR_CODE);

        joinsTheWifiAndOpensProcessing(Phone.next(scan));
    }

    /**
     * The switch-camera button turns the scan to the front camera, which stays on to scan.
     */
    @Test
    public void theFrontCameraScansAfterTheSwitch() {
        // The camera view is taken before the switch; the check reads only the camera id it
        // requests, as the test feeds no camera frames.
        BarcodeView camera = ((DecoratedBarcodeView) scan.findViewById(ViewIds.barcodeView)).getBarcodeView();

        scan.findViewById(ViewIds.switchCameraButton).performClick();

        assertEquals(1, camera.getCameraInstance().getCameraSettings().getRequestedCameraId());
    }

    private EnterDeviceDetailsManually typeManually() throws Exception {
        // The manual path runs scan, more options, type manually.
        scan.findViewById(ResourceIdsPrimary.moreOptionsView).performClick();
        ScanMoreOptionsLoadingQrActivity moreOptions = phone.open(ScanMoreOptionsLoadingQrActivity.class, Phone.next(scan));
        moreOptions.findViewById(ResourceIdsPrimary.type_manually_layout).performClick();
        EnterDeviceDetailsManually details = phone.open(EnterDeviceDetailsManually.class, Phone.next(moreOptions));
        // The serial is typed without its dash: 07E1234AB-5C becomes 07E1234AB5C.
        Phone.type(details.findViewById(ViewIds.serialInput), inverter.serial.replace("-", ""));
        return details;
    }

    @Test
    public void theUserTypesTheDetails() throws Exception {
        EnterDeviceDetailsManually details = typeManually();
        // Password and part number are typed as well, so the primary button goes on with all three
        // typed by hand.
        Phone.type(details.findViewById(ViewIds.InputFieldIdPASSWORD_InputId), inverter.password);
        Phone.type(details.findViewById(ViewIds.partNumberInput), inverter.partNumber);
        details.findViewById(ViewIds.primaryButton).performClick();

        joinsTheWifiAndOpensProcessing(Phone.next(details));
    }

    /**
     * Typed serial, the rest of the QR restored from the cloud.
     */
    @Test
    public void theCloudRestoresTheQrOfATypedSerial() throws Exception {
        EnterDeviceDetailsManually details = typeManually();
        // Only the serial is typed; the fetch button starts FetchQrDataFromServerActivity for a
        // result.
        details.findViewById(ResourceIdsPrimary.fetch_from_server_button).performClick();
        ShadowActivity.IntentForResult fetch = Shadows.shadowOf(details).getNextStartedActivityForResult();
        FetchQrDataFromServerActivity fetching = phone.open(FetchQrDataFromServerActivity.class, fetch.intent);
        // The fetch finishes on its own once the cloud answers; its result code and intent are
        // then handed back to the details screen as the system would.
        await(fetching::isFinishing);
        Shadows.shadowOf(details).receiveResult(fetch.intent, Shadows.shadowOf(fetching).getResultCode(), Shadows.shadowOf(fetching).getResultIntent());
        // Idling lets the details screen apply the result before the primary button is pressed.
        ShadowLooper.idleMainLooper();
        details.findViewById(ViewIds.primaryButton).performClick();

        joinsTheWifiAndOpensProcessing(Phone.next(details));
    }

    /**
     * A photo of the device's QR, picked from the phone's files (real image decoding: native
     * graphics).
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aQrInAnImageFile() throws Exception {
        File image = new File(app.getCacheDir(), "device-qr.png");
        // Encodes the device's QR text into a 300 by 300 matrix and paints each set cell black and
        // each clear cell white.
        BitMatrix matrix = new QRCodeWriter().encode(inverter.qr(), BarcodeFormat.QR_CODE, 300, 300);
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        try (OutputStream out = new FileOutputStream(image)) {
            // PNG is lossless, so the quality argument of 100 does not change the cells.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        scan.findViewById(ResourceIdsPrimary.moreOptionsView).performClick();
        // More options is started for a result, so its request is kept for handing the answer back
        // to the scan screen.
        ShadowActivity.IntentForResult moreOptionsRequest = Shadows.shadowOf(scan).getNextStartedActivityForResult();
        ScanMoreOptionsLoadingQrActivity moreOptions = phone.open(ScanMoreOptionsLoadingQrActivity.class, moreOptionsRequest.intent);
        moreOptions.findViewById(ResourceIdsPrimary.load_qr_from_image_layout).performClick();
        ShadowActivity.IntentForResult picker = Shadows.shadowOf(moreOptions).getNextStartedActivityForResult();
        // The system picker is answered with RESULT_OK and a file URI for the image; more options
        // then finishes with its own result.
        Shadows.shadowOf(moreOptions).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        // That result goes back to the scan screen, which then opens the Wi-Fi search.
        Shadows.shadowOf(scan).receiveResult(moreOptionsRequest.intent, Shadows.shadowOf(moreOptions).getResultCode(), Shadows.shadowOf(moreOptions).getResultIntent());

        joinsTheWifiAndOpensProcessing(Phone.next(scan));
    }

    /**
     * Without a country the Wi-Fi search asks for it; the pick goes with the session.
     */
    @Test
    public void theCountryIsAskedAndPicked() throws Exception {
        // Clears the country setUp stored, so the search has none to use.
        CurrentLocationManager.clearStoredCountry();
        scan.onScanResult(inverter.qr(), BarcodeFormat.QR_CODE);
        Intent search = Phone.next(scan);
        // The phone joins the device's Wi-Fi before the search screen opens.
        phone.joinWifi(inverter.ssid);
        SearchingWIFIActivity searching = phone.open(SearchingWIFIActivity.class, search);
        // The search starts two screens: the first intent is kept for the connected screen, the
        // second opens the country picker.
        Intent connected = Phone.next(searching);
        SelectCountryActivity country = phone.open(SelectCountryActivity.class, Phone.next(searching));
        // Typing the country name and confirming stores AU and closes the picker.
        Phone.type(country.findViewById(R.id.country_input), "Australia");
        country.findViewById(R.id.button_primary).performClick();

        assertTrue(country.isFinishing());
        assertEquals("AU", CurrentLocationManager.getInstance().getBestCountryCode());
        // The connected screen opens from the intent kept earlier, and its Continue must still
        // lead to processing.
        WIFIConnectedActivity wifi = phone.open(WIFIConnectedActivity.class, connected);
        wifi.findViewById(ResourceIdsPrimary.continueButton).performClick();
        assertEquals(ProcessingActivity.class.getName(), Phone.next(wifi).getComponent().getClassName());
    }

    /**
     * View-only, chosen on the scan screen: the same chain, for a device whose part number the
     * mapping doesn't hold (inspection needs no firmware for it).
     */
    @Test
    public void viewOnly() throws Exception {
        // A second device with its own serial, started apart from setUp's device and stopped at
        // the end.
        InverterStandIn unmapped = new InverterStandIn("08E1234AB-5D", "SE3000H-RW000BNN4").start();
        scan.findViewById(ViewIds.VIEW_ONLY_TOGGLE_VIEW_ONLY_LABEL).performClick();
        // One second of looper time lets the toggle take effect before the scan.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(LocaleProvider.getInstance().isViewOnly());

        scan.onScanResult(unmapped.qr(), BarcodeFormat.QR_CODE);

        joinsTheWifiAndOpensProcessing(Phone.next(scan), unmapped);
        unmapped.stop();
    }

    @Test
    public void aQrThatIsNoDevicesIsRejected() throws Exception {
        // A QR holding only a web address; idling lets the dialog show, and no screen may open.
        scan.onScanResult("https://example.com/menu", BarcodeFormat.QR_CODE);
        ShadowLooper.idleMainLooper();

        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(Shadows.shadowOf(scan).peekNextStartedActivity());
    }

    /**
     * A replacement kit's QR, then the inverter's 2D label.
     */
    @Test
    public void aReplacementKitAndThe2dLabel() throws Exception {
        // A standard Wi-Fi QR with the device's SSID and password, instead of a device QR, leads
        // to the 2D label scan.
        scan.onScanResult("WIFI:S:" + inverter.ssid + ";T:WPA;P:" + inverter.password + ";PT:8;;", BarcodeFormat.QR_CODE);
        ScanPortiaReplacement2DActivity label = phone.open(ScanPortiaReplacement2DActivity.class, Phone.next(scan));

        // The label gives serial and part number as SN and PN fields, read as a Data Matrix code.
        label.onScanResult("SN:" + inverter.serial + ";PN:" + inverter.partNumber, BarcodeFormat.DATA_MATRIX);

        joinsTheWifiAndOpensProcessing(Phone.next(label));
    }
}
