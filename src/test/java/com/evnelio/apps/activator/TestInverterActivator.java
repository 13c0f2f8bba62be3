package com.evnelio.apps.activator;

import androidx.startup.InitializationProvider;

import com.google.firebase.provider.FirebaseInitProvider;
import com.linecorp.abc.sharedstorage.SharedStorageInitializer;
import com.squareup.picasso.PicassoProvider;
import com.zendeno.core.fs.FileSystemProvider;

import org.robolectric.Robolectric;

import java.io.IOException;

import gateway.GatewayStandIn;

/**
 * The app as tests run it: on a device the manifest's providers start before the application;
 * Robolectric starts none, so this starts them first. The app's process is named after its
 * package, as Android names it when the manifest names none (WorkManager schedules only there). The network libraries answer on the main
 * thread on Android (they tell it by the VM's name), as the screens expect. Crashlytics' handler
 * for uncaught exceptions ends the process, as on a device; tests keep the runner's, so a failure
 * is reported as one. The JVM trusts the gateway stand-in's certificate before the app builds its
 * clients, as a phone trusts the real gateway's.
 */
public class TestInverterActivator extends InverterActivator {

    @Override
    public void onCreate() {
        System.setProperty("java.vm.name", "Dalvik");
        try {
            GatewayStandIn.trustInThisJvm();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        getApplicationInfo().processName = getPackageName();
        Thread.UncaughtExceptionHandler runnerHandler = Thread.getDefaultUncaughtExceptionHandler();
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.evnelio.apps.activator.firebaseinitprovider");
        Thread.setDefaultUncaughtExceptionHandler(runnerHandler);
        Robolectric.setupContentProvider(SharedStorageInitializer.class, "com.evnelio.apps.activator.sharedstorage");
        Robolectric.setupContentProvider(FileSystemProvider.class, "com.evnelio.apps.activator.fileSystemProvider");
        Robolectric.setupContentProvider(InitializationProvider.class, "com.evnelio.apps.activator.androidx-startup");
        Robolectric.setupContentProvider(PicassoProvider.class, "com.evnelio.apps.activator.com.squareup.picasso");
        super.onCreate();
    }
}
