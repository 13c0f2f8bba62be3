/*
 * Covers the testing features a company user unlocks on About, against a gateway with one tester
 * account. unlockTestingFeatures signs in, syncs, opens About from the scan screen and taps the
 * version row five times, and checks that the maintenance and developer drawer items turn from
 * GONE to VISIBLE. The tests then go through manual mode, the grid-code settings and the API
 * tester, and each ends with a sync whose result shows the chosen setting took effect. Screens
 * started for a result are opened by hand from the recorded intent, and their results are handed
 * back with receiveResult. After each test the NorvoMex debugger is switched off through its
 * static setter, so that one test's setting does not carry into the next.
 */
package com.evnelio.apps.activator.Activity;

import static com.evnelio.apps.activator.Activity.EvChargerJobsTest.expect;
import static com.evnelio.apps.activator.Activity.LoginJobsTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evnelio.apps.activator.Activity.GridCodes.GridCodeCustomMappingActivity;
import com.evnelio.apps.activator.Activity.GridCodes.GridCodeEnvActivity;
import com.evnelio.apps.activator.Activity.GridCodes.GridCodeSettingsActivity;
import com.evnelio.apps.activator.R;
import com.evnelio.kmmsharedmodule.countryTableCode.CountryTableCodeManager;
import com.evnelio.kmmsharedmodule.countryTableCode.DeviceMetaData;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import activator.connection.AppConfig;
import api2.NorvoMexInterceptor;
import app.activation.ViewIds;
import app.device.ProductType;
import app.activation.MappingManager;
import app.resources.CurrentLocationManager;
import app.resources.ResourceIdsPrimary;
import gateway.GatewayStandIn;
import norvomex.ConfirmSheet;
import norvomex.ResponseSelectionSheet;

/**
 * A company user's testing features, from About's five taps: manual mode, the tester tools.
 */
@RunWith(RobolectricTestRunner.class)
public class ToolsJobsTest {

    private GatewayStandIn gateway;
    private Application app;
    private Phone phone;

    @Before
    public void startGateway() throws Exception {
        gateway = new GatewayStandIn().addUser("tester@corp.example", "secret", "en_US").start();
        app = LoginJobsTest.pointAppAt(gateway);
        phone = new Phone(app);
        CurrentLocationManager.storeCountryCode("AU", System.currentTimeMillis());
    }

    @After
    public void stopGateway() {
        NorvoMexInterceptor.setDebuggerActive(false);
        gateway.stop();
    }

    /**
     * Signed in and synced, the scan screen's About: five taps on the version row turn the testing
     * features on and the side menu shows the testers' items.
     */
    private AboutActivity unlockTestingFeatures() throws Exception {
        ScanSerialActivity scan = phone.open(ScanSerialActivity.class, phone.signInAndSync("tester@corp.example", "secret"));
        scan.findViewById(ResourceIdsPrimary.drawer_about).performClick();
        AboutActivity about = phone.open(AboutActivity.class, expect(AboutActivity.class, Phone.next(scan)));
        // The item is checked before the taps, so it is the taps that reveal it, not the account.
        assertEquals(View.GONE, about.findViewById(ResourceIdsPrimary.drawer_maintenance).getVisibility());
        // Exactly five clicks on the same version row, h7.
        for (int tap = 0; tap < 5; tap++) {
            about.findViewById(ResourceIdsPrimary.h7).performClick();
        }
        assertEquals(View.VISIBLE, about.findViewById(ResourceIdsPrimary.drawer_maintenance).getVisibility());
        assertEquals(View.VISIBLE, about.findViewById(ResourceIdsPrimary.drawer_developer).getVisibility());
        return about;
    }

    @Test
    public void manualModeLoadsAMappingFromTypedAddressesAndTheSyncUsesIt() throws Exception {
        AboutActivity about = unlockTestingFeatures();
        Phone.menu(about, ResourceIdsPrimary.drawer_maintenance);
        ManualModeActivity manual = phone.open(ManualModeActivity.class, expect(ManualModeActivity.class, Phone.next(about)));
        manual.findViewById(ResourceIdsPrimary.LOAD_MAPPING_BUTTON_ID).performClick();
        // The dialog's secondary button leads to the address-entry screen, which is started for a
        // result.
        ShadowDialog.getLatestDialog().findViewById(R.id.message_dialog_secondary).performClick();
        // The for-result start is taken first. getNextStartedActivity then removes the same start
        // from the plain started list, where Robolectric records it too, so later Phone.next calls
        // on manual see the following start.
        ShadowActivity.IntentForResult remote = Shadows.shadowOf(manual).getNextStartedActivityForResult();
        Shadows.shadowOf(manual).getNextStartedActivity();
        ManualModeRemoteMappingActivity addresses = phone.open(ManualModeRemoteMappingActivity.class, expect(ManualModeRemoteMappingActivity.class, remote.intent));
        Phone.type(addresses.findViewById(ResourceIdsPrimary.mapping_url_input), "https://gateway.example.com/files/mapping.json");
        Phone.type(addresses.findViewById(ResourceIdsPrimary.files_url_input), "https://gateway.example.com/files/firmware.zip");
        addresses.findViewById(ResourceIdsPrimary.mapping_button).performClick();
        // The address screen finishes once the mapping is loaded, and its result is then handed
        // back to manual mode by hand.
        await(addresses::isFinishing);
        Shadows.shadowOf(manual).receiveResult(remote.intent, Shadows.shadowOf(addresses).getResultCode(), Shadows.shadowOf(addresses).getResultIntent());
        // The DSP1 file appearing shows the firmware named in the manual mapping was downloaded.
        await(() -> new File(AppConfig.setappDir, "dsp1_1.13.1734.bin").exists());
        assertTrue(MappingManager.isManualModeEnabled());

        // The cloud maps a new part number; the manual mapping doesn't, and the sync keeps to it.
        gateway.firmware().addPartNumber("SE7000H-RW000BNN4", null, "PORTIA:4.20.36");
        manual.onBackPressed();
        WelcomeActivity welcome = phone.open(WelcomeActivity.class, expect(WelcomeActivity.class, Phone.next(manual)));
        welcome.findViewById(ResourceIdsPrimary.startButton).performClick();
        // Start must run the fetch screen through to the scan screen before the mapping is
        // checked.
        expect(ScanSerialActivity.class, Phone.next(phone.open(FetchingFirmwareActivity.class, expect(FetchingFirmwareActivity.class, Phone.next(welcome)))));
        // The gateway's original part number is still mapped and the newly added one is not, so
        // the sync kept to the manual mapping.
        assertTrue(MappingManager.getInstance().isStringMapped(GatewayStandIn.PART_NUMBER));
        assertFalse(MappingManager.getInstance().isStringMapped("SE7000H-RW000BNN4"));
    }

    /**
     * The grid codes the commissioning web app would be offered for the stand-in's inverter.
     */
    private static List<DeviceMetaData> gridCodes() {
        // Can return null: the environment test gets null right after switching, before anything
        // is synced.
        return new CountryTableCodeManager().getCountryOptions(ProductType.JUPITER.getValue(), "1.14.5", GatewayStandIn.PART_NUMBER);
    }

    @Test
    public void theGridCodeEnvironmentChosenIsTheOneSynced() throws Exception {
        // The gateway reports the TESTING configuration status for this test.
        gateway.configurationStatus("TESTING");
        AboutActivity about = unlockTestingFeatures();
        Phone.menu(about, ResourceIdsPrimary.drawer_developer);
        GridCodeSettingsActivity settings = phone.open(GridCodeSettingsActivity.class, expect(GridCodeSettingsActivity.class, Phone.next(about)));
        settings.findViewById(ResourceIdsPrimary.gridEnvRow).performClick();
        // As in manual mode, the for-result start is taken and its copy in the plain started list
        // is dropped.
        ShadowActivity.IntentForResult pick = Shadows.shadowOf(settings).getNextStartedActivityForResult();
        Shadows.shadowOf(settings).getNextStartedActivity();
        GridCodeEnvActivity environments = phone.open(GridCodeEnvActivity.class, expect(GridCodeEnvActivity.class, pick.intent));
        environments.findViewById(ResourceIdsPrimary.gridEnvTesting).performClick();
        // Choosing testing asks for confirmation; the primary button confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.message_dialog_primary).performClick();
        Shadows.shadowOf(settings).receiveResult(pick.intent, Shadows.shadowOf(environments).getResultCode(), Shadows.shadowOf(environments).getResultIntent());
        assertEquals("TESTING", ((TextView) settings.findViewById(ResourceIdsPrimary.gridEnvValue)).getText().toString());
        // Right after the switch there are no country tables until the next sync.
        assertNull(gridCodes());

        // No custom map (its address left empty): the firmware and country tables sync again.
        settings.findViewById(ResourceIdsPrimary.gridCustomMappingRow).performClick();
        ShadowActivity.IntentForResult map = Shadows.shadowOf(settings).getNextStartedActivityForResult();
        Shadows.shadowOf(settings).getNextStartedActivity();
        GridCodeCustomMappingActivity custom = phone.open(GridCodeCustomMappingActivity.class, expect(GridCodeCustomMappingActivity.class, map.intent));
        // The custom address field is left empty before Execute.
        custom.findViewById(ResourceIdsPrimary.gridMappingExecuteButton).performClick();
        Shadows.shadowOf(settings).receiveResult(map.intent, Shadows.shadowOf(custom).getResultCode(), Shadows.shadowOf(custom).getResultIntent());
        // Settings then starts the fetch screen; Phone.next on it lets the sync run to its next
        // start.
        Phone.next(phone.open(FetchingFirmwareActivity.class, expect(FetchingFirmwareActivity.class, Phone.next(settings))));
        // The tables are written asynchronously, so the test polls until grid codes exist.
        await(() -> gridCodes() != null);
        assertFalse(gridCodes().isEmpty());
    }

    /**
     * The fragment added last is taken as the sheet on top. An empty list would throw, so callers
     * wait for fragments first.
     */
    private static Fragment lastSheet(AboutActivity about) {
        List<Fragment> sheets = about.getSupportFragmentManager().getFragments();
        return sheets.get(sheets.size() - 1);
    }

    /**
     * The debugger switched on (a five-second hold on About's logo), the API tester's row for the
     * mapping call, the saved response picked and confirmed: the next sync gets that mapping.
     */
    @Test
    public void aSavedResponsePickedInTheApiTesterAnswersItsCall() throws Exception {
        // A saved mapping with one part number and empty lists for its files and models, so that
        // part number is mapped only if this response is used.
        Map<String, Object> mapping = Map.of("pns", Map.of("SE9000H-RW000BNN4", Map.of("sw_pkg", "PKG_MOCK",
                        "confFiles", List.of(), "activationFile", List.of(), "inverterModels", List.of())),
                "sw_pkg", Map.of("PKG_MOCK", List.of()), "sw_fw", Map.of(), "inverterModels", Map.of(), "blacklist", Map.of());
        // Stored under savedResponses, Mapping, One part number, with the path of the call it
        // answers, which is where the API tester lists it.
        FirebaseDatabase.getInstance().getReference("savedResponses").child("Mapping").child("One part number")
                .setValue(Map.of("path", "agileIntegration/mapping?portia=ALL", "response", mapping));
        AboutActivity about = unlockTestingFeatures();
        View logo = about.findViewById(ViewIds.Q);
        // Only ACTION_DOWN is sent, so the press stays held while the looper advances five
        // seconds.
        logo.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);

        Phone.menu(about, ResourceIdsPrimary.drawer_api_tester);
        await(() -> !about.getSupportFragmentManager().getFragments().isEmpty());
        ListView calls = (ListView) lastSheet(about).getView();
        // Rows are matched by their text to find the mapping call, and the matching row is clicked
        // without a view.
        for (int row = 0; row < calls.getCount(); row++) {
            if (calls.getItemAtPosition(row).equals("GET agileIntegration/mapping?portia=ALL")) {
                calls.performItemClick(null, row, row);
            }
        }
        await(() -> lastSheet(about) instanceof ResponseSelectionSheet);
        RecyclerView responses = lastSheet(about).getView().findViewById(ViewIds.responses_list);
        // Exactly one saved response, the one stored above.
        await(() -> responses.getChildCount() == 1);
        responses.getChildAt(0).findViewById(ViewIds.response_title).performClick();
        await(() -> lastSheet(about) instanceof ConfirmSheet);
        lastSheet(about).getView().findViewById(ViewIds.confirm_button).performClick();

        Phone.menu(about, ResourceIdsPrimary.drawer_firmware_sync);
        Phone.next(phone.open(FetchingFirmwareActivity.class, expect(FetchingFirmwareActivity.class, Phone.next(about))));
        // That part number exists only in the saved response, so it is mapped only if the sync was
        // answered with it.
        assertTrue(MappingManager.getInstance().isStringMapped("SE9000H-RW000BNN4"));
    }
}
