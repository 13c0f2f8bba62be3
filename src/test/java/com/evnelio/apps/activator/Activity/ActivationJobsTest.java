/*
 * Drives the activator's screens under Robolectric from a scanned inverter QR to the screen the
 * processing flow ends on. A GatewayStandIn supplies the user, firmware and cloud answers, and an
 * InverterStandIn answers on the device side. Each test first shapes the gateway's firmware, the
 * remote config defaults or the device's state, then walks the screens with Phone: after waits for
 * the next started screen, expect checks its class, and phone.open brings it up. The inverter
 * field is shared by device, scanAndConnect and the teardown, so device must run before
 * scanAndConnect.
 */
package com.evnelio.apps.activator.Activity;

import static com.evnelio.apps.activator.Activity.LoginJobsTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.RadioButton;

import com.evnelio.apps.activator.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import com.evnelio.apps.activator.Activity.BrileVel.BrileVelNotAllowedActivity;
import com.evnelio.apps.activator.Activity.BrileVel.BrileVelQuestionsActivity;
import com.evnelio.apps.activator.Activity.BrileVel.BrileVelStartActivity;
import com.evnelio.apps.activator.Activity.CsipRegistration.CsipRegistrationActivity;
import com.evnelio.apps.activator.Activity.Ira.IraSelectModelActivity;
import com.evnelio.kmmsharedmodule.SetAppBi.SetAppBiController;
import com.evnelio.kmmsharedmodule.SetAppBi.SetAppBiJson;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.linecorp.abc.sharedstorage.SharedStorage;

import app.device.ControllerType;
import app.device.Version;
import app.resources.CurrentLocationManager;
import app.resources.ResourceIdsPrimary;
import gateway.GatewayStandIn;
import inverter.InverterStandIn;

/**
 * From the scan of the stand-in's inverter to the end of the processing flow, against the gateway
 * and inverter stand-ins: activation, upgrades, the model, the pre-upgrade questions, CSIP.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivationJobsTest {

    /**
     * Registered with firmware in setUp; theModelIsChosenForAPartNumberWithModels passes
     * GatewayStandIn.PART_NUMBER instead, whose entry leads to the model screen.
     */
    private static final String PART_NUMBER = "SE3000H-RW000BNN4";

    private GatewayStandIn gateway;
    /**
     * Set only through device(), and stays null in tests that never create a device.
     */
    private InverterStandIn inverter;
    private Application app;
    private Phone phone;

    /**
     * The user and the firmware entry are added before start, and the app is pointed at the
     * gateway only after it runs.
     */
    @Before
    public void signIn() throws Exception {
        gateway = new GatewayStandIn().addUser("installer@example.com", "secret", "en_US");
        // Each controller string pairs a controller with a version, as the assertions read them
        // back: DSP1:1.13.1800 later shows up as JUPITER_DSP1 1.13.1800.
        gateway.firmware().addPartNumber(PART_NUMBER, null, "PORTIA:4.20.36", "DSP1:1.13.1734");
        gateway.start();
        app = LoginJobsTest.pointAppAt(gateway);
        phone = new Phone(app);
        // The console publishes nothing unless a test says so.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(new HashMap<>());
        // Stored with the current time, so the Wi-Fi search finds a country and does not open the
        // picker; IdentifyJobsTest.theCountryIsAskedAndPicked clears it to reach that picker.
        CurrentLocationManager.storeCountryCode("AU", System.currentTimeMillis());
    }

    @After
    public void stopStandIns() {
        // The field is null when a test such as aBiRecordStoredWhileUploadingStays creates no
        // device. Only the device held in the field is stopped here, so a test that makes a second
        // device stops the first itself.
        if (inverter != null) {
            inverter.stop();
        }
        gateway.stop();
    }

    /**
     * Keeps the new device in the inverter field, which scanAndConnect scans and the teardown
     * stops; a second call replaces the field.
     */
    private InverterStandIn device(String serial, String partNumber) throws Exception {
        inverter = phone.device(gateway, serial, partNumber);
        return inverter;
    }

    /**
     * Syncs, scans the device's QR, joins its Wi-Fi and continues to the processing screen.
     */
    private ProcessingActivity scanAndConnect() throws Exception {
        // signInAndSync gives the intent for the scan screen, and the QR text goes straight to
        // onScanResult as a camera read would.
        ScanSerialActivity scan = phone.open(ScanSerialActivity.class, phone.signInAndSync("installer@example.com", "secret"));
        scan.onScanResult(inverter.qr(), com.google.zxing.BarcodeFormat.QR_CODE);
        // Phone.next(scan) is the Wi-Fi search the scan opened; phone.connect joins the device's
        // Wi-Fi and hands back the intent the connected screen continues with.
        return phone.open(ProcessingActivity.class, phone.connect(Phone.next(scan), inverter));
    }

    /**
     * The screen the given one opens next, waiting through its status polls (the screen's clock
     * runs faster than the real one, yet slower than the device's one-second answer cache).
     */
    static Intent after(Activity from) throws InterruptedException {
        // peek leaves the intent queued, so the loop only watches. Each turn moves the main
        // looper's clock 250 ms and sleeps 150 ms of real time for background work, for at most
        // 1600 turns: 240 s real, 400 s of looper time.
        for (int i = 0; i < 1600 && Shadows.shadowOf(from).peekNextStartedActivity() == null; i++) {
            ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
            Thread.sleep(150);
        }
        // get removes the intent from the queue, so a later call on the same screen waits for the
        // screen after it.
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        assertTrue("nothing opened after " + from.getClass().getSimpleName(), next != null);
        return next;
    }

    @Test
    public void aNewDeviceIsActivated() throws Exception {
        device("07E1234AB-5C", PART_NUMBER);

        // The processing screen's polls run the flow against the device until it opens the next
        // screen.
        Intent end = after(scanAndConnect());

        assertEquals(UpdatingSummaryActivity.class.getName(), end.getComponent().getClassName());
        assertTrue(inverter.isActivated());
    }

    /**
     * A device's BI record stored while an earlier one is being uploaded stays on the phone for
     * the next upload; the record the cloud took leaves it.
     */
    @Test
    public void aBiRecordStoredWhileUploadingStays() throws Exception {
        phone.signInAndSync("installer@example.com", "secret");
        // The BI controller is a singleton from the shared module, so the phone's sign-in and sync
        // above come first.
        SetAppBiController bi = SetAppBiController.Companion.getInstance();
        bi.updateData(biRecord("07E1111AA-11"), 1.0);

        // The upload starts with only the first record stored; the second record arrives while
        // that upload runs, so it is not part of it.
        bi.tryToSend();
        bi.updateData(biRecord("07E2222BB-22"), 2.0);
        await(() -> !storedBi().contains("07E1111AA-11"));

        assertFalse(storedBi().contains("07E1111AA-11"));
        assertTrue(storedBi().contains("07E2222BB-22"));
    }

    private static SetAppBiJson biRecord(String serial) {
        SetAppBiJson record = new SetAppBiJson();
        // Only the serial is set, which is enough for storedBi's contains checks to tell the two
        // records apart.
        record.setSerial_number(serial);
        return record;
    }

    private static String storedBi() {
        // Reads every stored BI record as one string under the controller's storage key; the empty
        // default makes contains false when nothing is stored.
        return SharedStorage.INSTANCE.load("sharedPreffsSetAppBiStorageKey", "");
    }

    @Test
    public void aDeviceOnANewerMajorVersionGetsThePhonesTime() throws Exception {
        // The firmware entry is added again with PORTIA 5.0.10, the same version the device is
        // given on the next line.
        gateway.firmware().addPartNumber(PART_NUMBER, null, "PORTIA:5.0.10", "DSP1:1.13.1734");
        device("07E1234AB-5C", PART_NUMBER).setController(ControllerType.PORTIA, new Version(5, 0, 10, 0));

        Intent end = after(scanAndConnect());

        assertEquals(UpdatingSummaryActivity.class.getName(), end.getComponent().getClassName());
        // The device's settings go on after the summary opens.
        for (int i = 0; i < 200 && Math.abs(inverter.clockOffset()) > 60_000; i++) {
            ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertTrue(Math.abs(inverter.clockOffset()) < 60_000);
    }

    @Test
    public void anActivatedDeviceWithNothingNewIsAlreadyActivated() throws Exception {
        // The device already reports itself activated, and the firmware holds only the versions
        // from setUp.
        device("07E1234AB-5C", PART_NUMBER).setActivated(true);

        Intent end = after(scanAndConnect());

        assertEquals(AlreadyActivatedActivity.class.getName(), end.getComponent().getClassName());
        // No file of any kind reached the device.
        assertTrue(inverter.receivedFiles().isEmpty());
    }

    @Test
    public void anOptionalUpdateIsAcceptedAndInstalled() throws Exception {
        // The ':optional' suffix on the DSP1 entry is what sends this flow to the
        // available-updates screen, where the user chooses.
        gateway.firmware().addPartNumber(PART_NUMBER, null, "PORTIA:4.20.36", "DSP1:1.13.1800:optional");
        device("07E1234AB-5C", PART_NUMBER).setActivated(true);

        AvailableUpdatesActivity updates = phone.open(AvailableUpdatesActivity.class, expect(AvailableUpdatesActivity.class, after(scanAndConnect())));
        // Accepting the update returns to the processing screen, which installs it.
        updates.findViewById(ResourceIdsPrimary.update_button).performClick();
        Intent end = after(phone.open(ProcessingActivity.class, expect(ProcessingActivity.class, Phone.next(updates))));

        assertEquals(UpdatingSummaryActivity.class.getName(), end.getComponent().getClassName());
        // The device now reports the DSP1 version that was offered as optional.
        assertEquals(new Version(1, 13, 1800, 0), inverter.controller(ControllerType.JUPITER_DSP1));
    }

    @Test
    public void theModelIsChosenForAPartNumberWithModels() throws Exception {
        device("07E1234AB-5C", GatewayStandIn.PART_NUMBER);

        IraSelectModelActivity models = phone.open(IraSelectModelActivity.class, expect(IraSelectModelActivity.class, after(scanAndConnect())));
        ((ViewGroup) models.findViewById(ResourceIdsPrimary.iraModelsContainer)).getChildAt(0).performClick();
        models.findViewById(ResourceIdsPrimary.iraSetButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.message_dialog_primary).performClick();
        Intent end = after(phone.open(ProcessingActivity.class, expect(ProcessingActivity.class, Phone.next(models))));

        assertEquals(UpdatingSummaryActivity.class.getName(), end.getComponent().getClassName());
        // SE5000H is the model the device ends up with after the first row was chosen.
        assertEquals("SE5000H", inverter.modelName());
        assertTrue(inverter.isActivated());
    }

    @Test
    public void theDeviceRefusesAnActivationFileForAnotherPartNumber() throws Exception {
        // The activation file for this part number now names a different part number in its
        // content.
        gateway.firmware().replaceFile("act_se3000h-rw000bnn4.bin", "activation SE6000H-RW000BNN4");
        device("07E1234AB-5C", PART_NUMBER);

        FailureActivity failure = phone.open(FailureActivity.class, expect(FailureActivity.class, after(scanAndConnect())));

        // The failure screen carries its message in the BODY_INPUT extra, and the device's
        // ERR_WRONG_PN code must appear there while the device stays unactivated.
        assertTrue(failure.getIntent().getStringExtra("BODY_INPUT").contains("ERR_WRONG_PN"));
        assertTrue(!inverter.isActivated());
    }

    @Test
    public void theUpgradeIsPostponedAfterTheQuestions() throws Exception {
        // setDefaultsAsync replaces setUp's empty defaults; with CBUPreConditions set to
        // enableForAll the processing leads to the questions screen.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Map.of("CBUPreConditions", "{\"enableForAll\":true}"));
        // DSP1 1.13.1800 is newer than the 1.13.1734 from setUp, giving the device an upgrade to
        // postpone.
        gateway.firmware().addPartNumber(PART_NUMBER, null, "PORTIA:4.20.36", "DSP1:1.13.1800");
        device("07E1234CB-5C", PART_NUMBER);
        // Marks this serial's upgrade as one that may be postponed; the not-allowed tests set
        // false instead.
        gateway.setUpgradePostponable(inverter.serial, true);

        Intent end = postponeAfterTheQuestions();

        assertEquals(UpdatingSummaryActivity.class.getName(), end.getComponent().getClassName());
        assertTrue(inverter.isActivated());
        // DSP1 is still at setUp's 1.13.1734, so the postponed upgrade was not installed, though
        // activation went ahead.
        assertEquals(new Version(1, 13, 1734, 0), inverter.controller(ControllerType.JUPITER_DSP1));
    }

    /**
     * Scans and connects the device, answers the pre-upgrade questions and postpones its upgrade;
     * what the processing then opens.
     */
    private Intent postponeAfterTheQuestions() throws Exception {
        // Each step checks the screen class before opening it, so a wrong turn fails at the step
        // where it happens.
        BrileVelStartActivity start = phone.open(BrileVelStartActivity.class, expect(BrileVelStartActivity.class, after(scanAndConnect())));
        start.findViewById(R.id.continueButton).performClick();
        BrileVelQuestionsActivity questions = phone.open(BrileVelQuestionsActivity.class, expect(BrileVelQuestionsActivity.class, Phone.next(start)));
        // Answers with the first radio button anywhere in the questions container; if there is
        // none, firstOption returns null and the click throws.
        firstOption(questions.findViewById(ResourceIdsPrimary.questionsContainer)).performClick();
        questions.findViewById(ResourceIdsPrimary.firstButton).performClick();
        // The secondary button of the dialog the questions raise is the one that postpones the
        // upgrade.
        ShadowDialog.getLatestDialog().findViewById(R.id.message_dialog_secondary).performClick();
        return after(phone.open(ProcessingActivity.class, expect(ProcessingActivity.class, Phone.next(questions))));
    }

    @Test
    public void theNextDeviceInTheSessionIsCheckedForItself() throws Exception {
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Map.of("CBUPreConditions", "{\"enableForAll\":true}"));
        gateway.firmware().addPartNumber(PART_NUMBER, null, "PORTIA:4.20.36", "DSP1:1.13.1800");
        InverterStandIn first = device("07E1234CB-5C", PART_NUMBER);
        gateway.setUpgradePostponable(first.serial, true);
        UpdatingSummaryActivity summary = phone.open(UpdatingSummaryActivity.class, expect(UpdatingSummaryActivity.class, postponeAfterTheQuestions()));

        // The next inverter: the scan screen keeps the session.
        summary.findViewById(ResourceIdsPrimary.k1).performClick();
        ScanSerialActivity scan = phone.open(ScanSerialActivity.class, expect(ScanSerialActivity.class, Phone.next(summary)));
        // Stopped here because the device call below replaces the inverter field, and the teardown
        // stops only the field's device.
        first.stop();
        device("07E1234DB-5C", PART_NUMBER);
        // The second device's upgrade may not be postponed, so the earlier answer for the first
        // device must not carry over.
        gateway.setUpgradePostponable(inverter.serial, false);
        scan.onScanResult(inverter.qr(), com.google.zxing.BarcodeFormat.QR_CODE);
        Intent end = after(phone.open(ProcessingActivity.class, phone.connect(Phone.next(scan), inverter)));

        assertEquals(BrileVelNotAllowedActivity.class.getName(), end.getComponent().getClassName());
        assertTrue(!inverter.isActivated());
    }

    @Test
    public void anUpgradeThatMayNotWaitIsNotAllowed() throws Exception {
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Map.of("CBUPreConditions", "{\"enableForAll\":true}"));
        device("07E1234DB-5C", PART_NUMBER);
        gateway.setUpgradePostponable(inverter.serial, false);

        assertEquals(BrileVelNotAllowedActivity.class.getName(), after(scanAndConnect()).getComponent().getClassName());
    }

    /**
     * Depth-first, in child order: the view itself if it is a radio button, else the first one
     * among its descendants. Null comes back from a leaf or a group that holds none.
     */
    private static RadioButton firstOption(View view) {
        if (view instanceof RadioButton) {
            return (RadioButton) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RadioButton option = firstOption(((ViewGroup) view).getChildAt(i));
            if (option != null) {
                return option;
            }
        }
        return null;
    }

    @Test
    public void theInverterIsRegisteredWithItsUtility() throws Exception {
        // Utility u-7, named Ausgrid, is listed for AU, the country stored in setUp.
        gateway.addUtility("u-7", "Ausgrid", "AU");
        device("07E1234AB-5C", PART_NUMBER);

        CsipRegistrationActivity csip = phone.open(CsipRegistrationActivity.class, expect(CsipRegistrationActivity.class, after(scanAndConnect())));
        AutoCompleteTextView utility = csip.findViewById(ResourceIdsPrimary.utilityDropdown);
        utility.setText("Ausgrid");
        // The item listener is called directly with position 0 and null views, as the test draws
        // no dropdown list.
        utility.getOnItemClickListener().onItemClick(null, null, 0, 0);
        Phone.type(csip.findViewById(ResourceIdsPrimary.nmiInput), "4102345678");
        csip.findViewById(ResourceIdsPrimary.saveButton).performClick();
        // after(csip) rather than Phone.next, since the screen the save opens comes only once the
        // looper runs.
        Intent end = after(phone.open(ProcessingActivity.class, expect(ProcessingActivity.class, after(csip))));

        assertEquals(UpdatingSummaryActivity.class.getName(), end.getComponent().getClassName());
        // The expected key is the serial without its last character (07E1234AB-5C to 07E1234AB-5),
        // and the value joins the utility id and the typed number with ' / '.
        assertEquals("u-7 / 4102345678", gateway.csipRegistrations().get("07E1234AB-5"));
    }

    @Test
    public void aDeviceInPreCommissioningIsActivatedThere() throws Exception {
        device("07E1234AB-5C", PART_NUMBER).setPreCommissioning(true);

        // The pre-commissioning screen activates the device, then returns to processing, which
        // finds it already activated.
        PreCommissioningActivity preCommissioning = phone.open(PreCommissioningActivity.class, expect(PreCommissioningActivity.class, after(scanAndConnect())));
        Intent end = after(phone.open(ProcessingActivity.class, expect(ProcessingActivity.class, after(preCommissioning))));

        assertEquals(AlreadyActivatedActivity.class.getName(), end.getComponent().getClassName());
        assertTrue(inverter.isActivated());
    }

    /**
     * Asserts that the intent targets the given screen and returns it, so the call chains into
     * phone.open; an intent without a component throws here.
     */
    private static Intent expect(Class<? extends Activity> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
