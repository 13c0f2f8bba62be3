/*
 * Plays the phone for the job tests. The constructor resets what the app keeps for the whole
 * process (file paths, logger folders, file-provider roots, in-memory flags), then grants
 * permissions, turns on location and sets mobile data as the active network. open builds screens
 * with Robolectric and remembers their controllers for leaveApp. next, connect and signInAndSync
 * chain screens by consuming the intent each one starts. joinWifi changes the shadowed Wi-Fi and
 * connectivity state, which the constructor had set to mobile data.
 */
package com.evnelio.apps.activator.Activity;

import static com.evnelio.apps.activator.Activity.LoginJobsTest.await;
import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.core.content.FileProvider;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.evnelio.common.utils.AppLogger;
import com.evnelio.setapp_lib.CustomPopup.CustomPopupManager;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import sun.misc.Unsafe;

import activator.connection.AppConfig;
import activator.popup.DeviceIdentity;
import app.activation.MappingManager;
import app.activation.ViewIds;
import app.files.FileManager;
import app.resources.CurrentLocationManager;
import app.resources.ResourceIdsPrimary;
import gateway.GatewayStandIn;
import inverter.InverterStandIn;
import localization.LocaleProvider;

/**
 * Plays the phone and its user for the job tests, as Android and a person would: the app's
 * permissions granted, location services on, mobile data as the active network, screens opened
 * (and later paused and stopped) as the flow starts them, a device's Wi-Fi joined.
 */
final class Phone {

    final Application app;
    /**
     * Every controller open has built, in order, so leaveApp can pause and stop them all.
     */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    /**
     * Its active network carries mobile-data capabilities from the constructor until joinWifi
     * switches it to Wi-Fi.
     */
    private final ConnectivityManager connectivity;

    Phone(Application app) {
        this.app = app;
        // A new phone: nothing synced yet (the app keeps its file paths for the process, so an
        // earlier test's files would still be found there), its files under this app's directory.
        deleteRecursively(new File(AppConfig.filesDir));
        AppConfig.filesDir = app.getFilesDir() + File.separator;
        AppConfig.mappingFile = AppConfig.filesDir + "mapping.txt";
        AppConfig.mappingTmpFile = AppConfig.filesDir + "mapping.txt.tmp";
        AppConfig.zipFilesDir = AppConfig.filesDir + "zipFiles" + File.separator;
        AppConfig.setappDir = AppConfig.filesDir + "setapp" + File.separator;
        // Resolves a CountryTableFiles entry only to delete the folder FileManager keeps it in.
        deleteRecursively(FileManager.INSTANCE.resolveFile("CountryTableFiles", "", null, null).getFile().getParentFile());
        // The logger's folders (its zip's path fixed when the class loads) and the file provider's
        // roots are kept for the process too.
        String logs = AppConfig.filesDir + "Logs" + File.separator;
        // Pairs of an AppLogger static field name and its new value, all under the new files
        // directory.
        String[][] loggerPaths = {{"logsZipPath", AppConfig.filesDir + "logs.zip"}, {"appFilesDir", AppConfig.filesDir},
                {"logsDir", logs}, {"regularLogsDir", logs + "RegularLogs"}, {"errorLogsDir", logs + "Error_Logs"},
                {"webAppLogsDir", logs + "WebApp_Logs"}, {"perInverterLogsDir", logs + "Logs_Per_Inverter"}, {"portiaLogsDir", logs + "Portia_Logs"}};
        try {
            Field unsafeField = Unsafe.class.getDeclaredField("theUnsafe");
            unsafeField.setAccessible(true);
            Unsafe unsafe = (Unsafe) unsafeField.get(null);
            for (String[] path : loggerPaths) {
                Field field = AppLogger.class.getDeclaredField(path[0]);
                // Writes the value directly into the class's static storage at the field's offset,
                // rather than through Field.set.
                unsafe.putObject(unsafe.staticFieldBase(field), unsafe.staticFieldOffset(field), path[1]);
            }
            Field providerRoots = FileProvider.class.getDeclaredField("sCache");
            providerRoots.setAccessible(true);
            ((Map<?, ?>) providerRoots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            // A missing field makes the constructor fail at once rather than leave the paths half
            // set.
            throw new IllegalStateException(e);
        }
        // The same call joinWifi makes with an SSID, here with none.
        InverterStandIn.join(null);
        // Nor what the app keeps in memory only, which a new process starts without.
        LocaleProvider.getInstance().setViewOnly(false);
        MappingManager.getInstance().setManualModeEnabled(false);
        CustomPopupManager.getInstance().popupsData = null;
        CurrentLocationManager.clearStoredCountry();
        DeviceIdentity.clearCache();
        // The runtime permissions the flows would otherwise ask for, granted up front.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE);
        Shadows.shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        connectivity = app.getSystemService(ConnectivityManager.class);
        // Cellular with internet and validated is the starting state. joinWifi replaces it with
        // Wi-Fi capabilities that have neither.
        NetworkCapabilities mobileData = ShadowNetworkCapabilities.newInstance();
        Shadows.shadowOf(mobileData).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
        Shadows.shadowOf(mobileData).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        Shadows.shadowOf(mobileData).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        Shadows.shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), mobileData);
    }

    private static void deleteRecursively(File file) {
        // listFiles is null for a plain file or a missing path, which ends the recursion. Children
        // are deleted first because File.delete fails on a non-empty directory. Its result is
        // ignored, so a missing path is no error.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup creates, starts and resumes the screen with the given intent before it is
        // recorded.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    /**
     * The user opens the screen's side menu, taps the item and the menu closes (Robolectric draws
     * no frames, so the drawer moves without its slide).
     */
    static void menu(Activity screen, int item) {
        // The drawer must be the first child of the content frame, or this cast fails.
        DrawerLayout drawer = (DrawerLayout) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        drawer.openDrawer(GravityCompat.START, false);
        screen.findViewById(item).performClick();
        // Lets the work the tap posted run before the menu closes.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        drawer.closeDrawer(GravityCompat.START, false);
    }

    /**
     * Types the text into the field a key at a time, as a person does.
     */
    static void type(EditText field, String text) {
        for (char key : text.toCharArray()) {
            // getSelectionStart is negative when the field has no cursor, and the key then goes at
            // the end. Each insert goes through the field's Editable, so its watchers see every
            // key.
            int cursor = field.getSelectionStart() < 0 ? field.length() : field.getSelectionStart();
            field.getText().insert(cursor, String.valueOf(key));
        }
    }

    /**
     * The screen the given one opened next, once it has.
     */
    static Intent next(Activity from) throws InterruptedException {
        // Waits through await, about 5 s at most, then consumes the intent. A second call on the
        // same screen therefore returns the next screen it started, or null if none came.
        await(() -> Shadows.shadowOf(from).peekNextStartedActivity() != null);
        return Shadows.shadowOf(from).getNextStartedActivity();
    }

    /**
     * Signs in, taps Start, runs the sync screen the tap opens and returns what it opens next.
     */
    Intent signInAndSync(String user, String password) throws InterruptedException {
        // Opened through open, so leaveApp can pause it along with the rest.
        StartActivity login = open(StartActivity.class, new Intent());
        ((EditText) login.findViewById(ViewIds.usernameField)).setText(user);
        ((EditText) login.findViewById(ViewIds.passwordField)).setText(password);
        login.findViewById(ViewIds.loginButton).performClick();
        WelcomeActivity welcome = open(WelcomeActivity.class, next(login));
        welcome.findViewById(ResourceIdsPrimary.startButton).performClick();
        // Read at once, without await: the Start tap must already have started the sync screen.
        Intent fetching = Shadows.shadowOf(welcome).getNextStartedActivity();
        assertEquals(FetchingFirmwareActivity.class.getName(), fetching.getComponent().getClassName());
        // Waits for whatever the sync screen opens once its work is done.
        return next(open(FetchingFirmwareActivity.class, fetching));
    }

    /**
     * The user leaves the app: its screens pause and stop, the process goes to the background (set
     * on the process lifecycle too: it lives as long as the JVM, and screens that earlier tests
     * left open still count there).
     */
    void leaveApp() {
        for (ActivityController<? extends Activity> screen : screens) {
            // Pause before stop, the order Android uses when the user leaves.
            screen.pause().stop();
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ((LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle()).setCurrentState(Lifecycle.State.CREATED);
    }

    /**
     * A device on the air: the stand-in started and known to the gateway, the app pointed at it.
     */
    InverterStandIn device(GatewayStandIn gateway, String serial, String partNumber) throws IOException {
        // Started first, then the app is pointed at it and the gateway learns its serial, part
        // number, SSID and password.
        InverterStandIn device = new InverterStandIn(serial, partNumber).start();
        device.pointAppAt(app);
        gateway.addDevice(device.serial, device.partNumber, device.ssid, device.password);
        return device;
    }

    /**
     * From the Wi-Fi search a screen opened: the phone joins the device's Wi-Fi, the connected
     * screen's Continue is tapped; what it opens next.
     */
    Intent connect(Intent search, InverterStandIn device) throws InterruptedException {
        assertEquals(SearchingWIFIActivity.class.getName(), search.getComponent().getClassName());
        joinWifi(device.ssid);
        // The search screen is opened only after the join, so it sees the device's Wi-Fi already
        // connected.
        Intent connected = next(open(SearchingWIFIActivity.class, search));
        assertEquals(WIFIConnectedActivity.class.getName(), connected.getComponent().getClassName());
        WIFIConnectedActivity screen = open(WIFIConnectedActivity.class, connected);
        screen.findViewById(ResourceIdsPrimary.continueButton).performClick();
        // Returns what the connected screen's Continue opened, which each caller asserts.
        return next(screen);
    }

    /**
     * The phone joins a device's Wi-Fi: connected to its SSID, its access point the DHCP gateway,
     * Wi-Fi the active network; the device there answers.
     */
    void joinWifi(String ssid) throws InterruptedException {
        // Joining takes the phone a moment (longer than the app keeps a device's last answer).
        Thread.sleep(1100);
        InverterStandIn.join(ssid);
        WifiInfo info = ShadowWifiInfo.newInstance();
        // The SSID is wrapped in quotes, as Android reports a named network.
        Shadows.shadowOf(info).setSSID("\"" + ssid + "\"");
        Shadows.shadowOf(info).setNetworkId(1);
        Shadows.shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        WifiManager wifi = app.getSystemService(WifiManager.class);
        wifi.setWifiEnabled(true);
        Shadows.shadowOf(wifi).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 0x0100007f; // 127.0.0.1, as the device hands out its own address
        dhcp.ipAddress = 0x0100007f; // the phone in 127.0.0.0/24
        dhcp.netmask = 0x00ffffff;
        Shadows.shadowOf(wifi).setDhcpInfo(dhcp);
        // The older NetworkInfo view of the active network, also reporting connected Wi-Fi.
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Wi-Fi transport with neither the internet nor the validated capability, unlike the
        // mobile data set in the constructor.
        NetworkCapabilities deviceWifi = ShadowNetworkCapabilities.newInstance();
        Shadows.shadowOf(deviceWifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        Shadows.shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), deviceWifi);
    }
}
