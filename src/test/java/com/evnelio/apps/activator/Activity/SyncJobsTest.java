package com.evnelio.apps.activator.Activity;

import static com.evnelio.apps.activator.Activity.LoginJobsTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.TextView;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.Map;

import activator.connection.AppConfig;
import app.files.FileManager;
import activator.popup.DeviceIdentity;
import app.device.Controller;
import app.device.ControllerType;
import app.device.Version;
import app.activation.ViewIds;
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

    @Before
    public void startGateway() throws Exception {
        // A new phone: nothing synced yet (the app keeps its file paths for the process, so an
        // earlier test's files would still be found there).
        deleteRecursively(new File(AppConfig.filesDir));
        deleteRecursively(FileManager.INSTANCE.resolveFile("CountryTableFiles", "", null, null).getFile().getParentFile());
        gateway = new GatewayStandIn().addUser("installer@example.com", "secret", "en_US").start();
        app = LoginJobsTest.pointAppAt(gateway);
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE);
        Shadows.shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities mobileData = ShadowNetworkCapabilities.newInstance();
        Shadows.shadowOf(mobileData).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
        Shadows.shadowOf(mobileData).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        Shadows.shadowOf(mobileData).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        Shadows.shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), mobileData);
    }

    @After
    public void stopGateway() {
        DeviceIdentity.clearCache();
        gateway.stop();
    }

    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    /**
     * Signs in, taps Start, runs the sync screen the tap opens and returns the screen it goes on to.
     */
    private Intent syncFromStart() throws Exception {
        StartActivity login = open(StartActivity.class, new Intent());
        ((EditText) login.findViewById(ViewIds.usernameField)).setText("installer@example.com");
        ((EditText) login.findViewById(ViewIds.passwordField)).setText("secret");
        login.findViewById(ViewIds.loginButton).performClick();
        await(() -> Shadows.shadowOf(login).peekNextStartedActivity() != null);
        WelcomeActivity welcome = open(WelcomeActivity.class, Shadows.shadowOf(login).getNextStartedActivity());
        welcome.findViewById(ResourceIdsPrimary.startButton).performClick();
        Intent fetching = Shadows.shadowOf(welcome).getNextStartedActivity();
        assertEquals(FetchingFirmwareActivity.class.getName(), fetching.getComponent().getClassName());
        Activity sync = open(FetchingFirmwareActivity.class, fetching);
        await(() -> Shadows.shadowOf(sync).peekNextStartedActivity() != null);
        return Shadows.shadowOf(sync).getNextStartedActivity();
    }

    @Test
    public void startSyncsTheMappingAndFirmwareThenOpensTheScanScreen() throws Exception {
        Intent next = syncFromStart();

        assertEquals(ScanSerialActivity.class.getName(), next.getComponent().getClassName());
        for (Map.Entry<String, byte[]> file : gateway.firmware().files().entrySet()) {
            File onPhone = new File(AppConfig.setappDir, file.getKey());
            assertTrue(file.getKey() + " in " + java.util.Arrays.toString(onPhone.getParentFile().list()) + " " + onPhone, onPhone.exists());
        }
        String mapping = new String(Files.readAllBytes(new File(AppConfig.mappingFile).toPath()));
        assertFalse(mapping.contains(GatewayStandIn.PART_NUMBER));
        assertNotNull(app.getSharedPreferences("secure_storage", Context.MODE_PRIVATE).getString("ENC_KEY", null));
        await(CountryTableCodeManager.Companion::isDevicesMapOnDiskValid);
        assertEquals(List.of("Australia", "Germany"), gridCodes());
        AboutActivity about = open(AboutActivity.class, new Intent());
        assertFalse(((TextView) about.findViewById(ResourceIdsPrimary.W2)).getText().toString().isEmpty());
    }

    /**
     * The grid codes the commissioning web app will be offered for a Venus3 inverter at DSP 1.14.5.
     */
    private static List<String> gridCodes() {
        List<String> names = new ArrayList<>();
        for (DeviceMetaData gridCode : new CountryTableCodeManager().getCountryOptions(3, "1.14.5", GatewayStandIn.PART_NUMBER)) {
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
        ScanSerialActivity scan = open(ScanSerialActivity.class, syncFromStart());
        File portia = new File(AppConfig.setappDir, "portia_4.20.36.bin");
        assertTrue(portia.delete());

        scan.findViewById(ResourceIdsPrimary.drawer_firmware_sync).performClick();
        await(() -> Shadows.shadowOf(scan).peekNextStartedActivity() != null);
        Activity sync = open(FetchingFirmwareActivity.class, Shadows.shadowOf(scan).getNextStartedActivity());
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
        open(ScanSerialActivity.class, scan);
        List<WorkInfo> work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("UpdatingSync").get();
        assertEquals(WorkInfo.State.ENQUEUED, work.get(0).getState());
        // The user leaves the app: its screens pause and stop, the process goes to the background
        // (set on the process lifecycle too: it lives as long as the JVM, and screens that earlier
        // tests left open still count there).
        for (ActivityController<? extends Activity> screen : screens) {
            screen.pause().stop();
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ((LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle()).setCurrentState(Lifecycle.State.CREATED);

        ListenableWorker.Result result = TestListenableWorkerBuilder.from(app, UpdateWorkerListenable.class).build()
                .startWork().get(30, TimeUnit.SECONDS);

        assertEquals(ListenableWorker.Result.success(), result);
        assertTrue(portia.exists());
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
