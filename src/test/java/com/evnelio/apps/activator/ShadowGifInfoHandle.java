/*
 * Robolectric shadow that keeps android-gif-drawable's GifInfoHandle away from native code: its
 * static setup does nothing, and its descriptor constructor always fails with IOException.
 */
package com.evnelio.apps.activator;

import android.content.res.AssetFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;

/**
 * android-gif-drawable's native decoder has no JVM build. Robolectric stands for Android's native
 * side: the library is not loaded, and a GIF resource can't be opened, which the library's views
 * answer as a device does for a resource that is not a GIF: a GifImageView shows its drawable as a
 * plain ImageView. The app's GIFs all come from resources (GifImageView.setImageResource and the
 * layouts' src).
 */
@Implements(className = "pl.droidsonroids.gif.GifInfoHandle")
public class ShadowGifInfoHandle {

    /**
     * Replaces the class's static setup, so no native library is looked for when the class loads.
     */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected void __constructor__(AssetFileDescriptor afd) throws IOException {
        // Closed before the throw, as no handle is made that could own it.
        afd.close();
        throw new IOException("no GIF decoder under Robolectric");
    }
}
