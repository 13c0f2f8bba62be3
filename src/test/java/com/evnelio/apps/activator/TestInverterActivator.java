package com.evnelio.apps.activator;

import com.google.firebase.provider.FirebaseInitProvider;
import com.linecorp.abc.sharedstorage.SharedStorageInitializer;
import com.zendeno.core.fs.FileSystemProvider;

import org.robolectric.Robolectric;

/**
 * The app as tests run it: on a device the manifest's providers start before the application;
 * Robolectric starts none, so this starts them first.
 */
public class TestInverterActivator extends InverterActivator {

    @Override
    public void onCreate() {
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.evnelio.apps.activator.firebaseinitprovider");
        Robolectric.setupContentProvider(SharedStorageInitializer.class, "com.evnelio.apps.activator.sharedstorage");
        Robolectric.setupContentProvider(FileSystemProvider.class, "com.evnelio.apps.activator.fileSystemProvider");
        super.onCreate();
    }
}
