package com.evnelio.apps.activator.Activity;

import static com.evnelio.apps.activator.Activity.LoginJobsTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.TestListenableWorkerBuilder;

import com.evnelio.apps.activator.UpdateFirmwareBase;
import com.evnelio.apps.activator.UpdateWorkerListenable;
import com.evnelio.kmmsharedmodule.countryTableCode.CountryTableCodeManager;
import com.evnelio.kmmsharedmodule.countryTableCode.DeviceMetaData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.Map;
import java.util.Set;

import activator.connection.AppConfig;
import activator.connection.FirmwareUtils;
import activator.popup.DeviceIdentity;
import activator.popup.FirmwareManifest;
import app.activation.MappingManager;
import app.device.Controller;
import app.device.ControllerType;
import app.device.ProductType;
import app.device.Version;
import app.resources.ResourceIdsPrimary;
import gateway.GatewayStandIn;

/**
 * Sync firmware and mapping to the phone against the gateway stand-in: a signed-in user taps Start
 * on the welcome screen, the mapping and the firmware files come down, and the scan screen opens.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncJobsTest {

    private GatewayStandIn gateway;
    private Application app;
    private Phone phone;

    @Before
    public void startGateway() throws Exception {
        gateway = new GatewayStandIn().addUser("installer@example.com", "secret", "en_US").start();
        app = LoginJobsTest.pointAppAt(gateway);
        phone = new Phone(app);
    }

    @After
    public void stopGateway() {
        gateway.stop();
    }

    private Intent syncFromStart() throws Exception {
        return phone.signInAndSync("installer@example.com", "secret");
    }

    @Test
    public void startSyncsTheMappingAndFirmwareThenOpensTheScanScreen() throws Exception {
        Intent next = syncFromStart();

        assertEquals(ScanSerialActivity.class.getName(), next.getComponent().getClassName());
        for (Map.Entry<String, byte[]> file : gateway.firmware().files().entrySet()) {
            File onPhone = new File(AppConfig.setappDir, file.getKey());
            assertTrue(file.getKey(), onPhone.exists());
        }
        String mapping = new String(Files.readAllBytes(new File(AppConfig.mappingFile).toPath()));
        assertFalse(mapping.contains(GatewayStandIn.PART_NUMBER));
        assertNotNull(app.getSharedPreferences("secure_storage", Context.MODE_PRIVATE).getString("ENC_KEY", null));
        await(CountryTableCodeManager.Companion::isDevicesMapOnDiskValid);
        assertEquals(List.of("Australia", "Germany"), gridCodes());
        AboutActivity about = phone.open(AboutActivity.class, new Intent());
        assertFalse(((TextView) about.findViewById(ResourceIdsPrimary.W2)).getText().toString().isEmpty());
    }

    /**
     * The grid codes the commissioning web app will be offered for a Jupiter inverter at DSP 1.14.5.
     */
    private static List<String> gridCodes() {
        List<String> names = new ArrayList<>();
        for (DeviceMetaData gridCode : new CountryTableCodeManager().getCountryOptions(ProductType.JUPITER.getValue(), "1.14.5", GatewayStandIn.PART_NUMBER)) {
            names.add(gridCode.getGridName());
        }
        return names;
    }

    /**
     * The grid codes downloaded are those for the DSP version of the inverter the app read last.
     */
    @Test
    public void theGridCodesFitTheLastInverterRead() throws Exception {
        app.cert.DeviceIdentity.Builder identity = new app.cert.DeviceIdentity.Builder();
        identity.controllers.add(new Controller.Builder().setControllerType(ControllerType.JUPITER_DSP1).setVersion(new Version(1, 13, 1734, 0)).build());
        DeviceIdentity.setIdentity(identity.build());

        syncFromStart();

        await(CountryTableCodeManager.Companion::isDevicesMapOnDiskValid);
        assertEquals(List.of("Australia"), gridCodes());
    }

    /**
     * The side menu's Sync firmware, on the scan screen: the sync screen fetches what is missing and
     * closes, back on the scan screen.
     */
    @Test
    public void theMenusSyncFetchesWhatIsMissingAndGoesBack() throws Exception {
        ScanSerialActivity scan = phone.open(ScanSerialActivity.class, syncFromStart());
        File portia = new File(AppConfig.setappDir, "portia_4.20.36.bin");
        assertTrue(portia.delete());

        scan.findViewById(ResourceIdsPrimary.drawer_firmware_sync).performClick();
        Activity sync = phone.open(FetchingFirmwareActivity.class, Phone.next(scan));
        await(sync::isFinishing);

        assertTrue(sync.isFinishing());
        assertTrue(portia.exists());
    }

    /**
     * The scan screen schedules the daily background sync; the work, when it runs with the app in
     * the background, syncs the files again.
     */
    @Test
    public void theDailyWorkSyncsInTheBackground() throws Exception {
        Intent scan = syncFromStart();
        File portia = new File(AppConfig.setappDir, "portia_4.20.36.bin");
        assertTrue(portia.delete());
        phone.open(ScanSerialActivity.class, scan);
        List<WorkInfo> work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("UpdatingSync").get();
        assertEquals(WorkInfo.State.ENQUEUED, work.get(0).getState());
        phone.leaveApp();

        ListenableWorker.Result result = TestListenableWorkerBuilder.from(app, UpdateWorkerListenable.class).build()
                .startWork().get(30, TimeUnit.SECONDS);

        assertEquals(ListenableWorker.Result.success(), result);
        assertTrue(portia.exists());
    }

    /**
     * Listing the files a mapping needs leaves its packages as read: a device whose package takes
     * another package's firmware is still offered only that package's own firmware.
     */
    @Test
    public void listingTheMappingsFilesLeavesItsPackagesAsRead() {
        FirmwareManifest manifest = MappingManager.parseMapping("{\"pns\":{\"P1\":{\"sw_pkg\":\"A\"},\"P2\":{\"sw_pkg\":\"C\"}},"
                + "\"sw_pkg\":{\"A\":[\"ka\"],\"B\":[\"kb\"],\"C\":[\"kc\"]},\"additionalPackages\":{\"A\":[\"B\"],\"C\":[\"A\"]},"
                + "\"sw_fw\":{\"ka\":{\"upgradeFile\":\"a.bin\"},\"kb\":{\"upgradeFile\":\"b.bin\"},\"kc\":{\"upgradeFile\":\"c.bin\"}}}",
                FirmwareManifest.class);

        manifest.getRequiredFiles();

        assertEquals(Set.of("kc", "ka"), FirmwareUtils.resolveFileNames("P2", manifest));
    }

    @Test
    public void aBrokenZipEndsOnTheFailureScreen() throws Exception {
        gateway.firmware().breakZips();

        Intent next = syncFromStart();

        assertEquals(UpdatingFirmwareFailureActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(UpdateFirmwareBase.FirmwareUpdateError.FILE_SYSTEM_ERROR,
                next.getSerializableExtra(UpdateFirmwareBase.FirmwareUpdateError.getTag()));
    }
}
