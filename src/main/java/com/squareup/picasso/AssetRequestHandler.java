/*
 * Lets Picasso load images from the app's assets. A request qualifies when its URI uses the file
 * scheme and its first path segment is android_asset. load opens the asset named by the rest of
 * the URI string as an Okio source marked as loaded from disk, and fetches the AssetManager from
 * the context on the first load.
 */
package com.squareup.picasso;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;

import java.io.IOException;

import okio.Okio;
import okio.Source;

class AssetRequestHandler extends RequestHandler {
    private static final int ASSET_PREFIX_LENGTH;
    private AssetManager assetManager;
    private final Object lock = new Object();

    private final Context context;

    AssetRequestHandler(Context context) {
        this.context = context;
    }

    static String getFilePath(Request request) {
        // Drops the first ASSET_PREFIX_LENGTH characters of the full URI string, and the rest is
        // the path given to AssetManager.open.
        return request.uri.toString().substring(AssetRequestHandler.ASSET_PREFIX_LENGTH);
    }

    @Override
    public boolean canHandleRequest(Request request) {
        Uri uri = request.uri;
        // A URI with no path segments returns false before the first segment is read.
        return "file".equals(uri.getScheme()) && !uri.getPathSegments().isEmpty()
                && "android_asset".equals(uri.getPathSegments().get(0));
    }

    @Override
    public Result load(Request request, int networkPolicy) throws IOException {
        if (assetManager == null) {
            synchronized (lock) {
                // The second check inside the lock means that when several loads start at once,
                // only the first to enter assigns the manager.
                if (assetManager == null) {
                    assetManager = context.getAssets();
                }
            }
        }
        Source bs = Okio.source(assetManager.open(getFilePath(request)));
        return new Result(bs, Picasso.LoadedFrom.DISK);
    }

    static {

        ASSET_PREFIX_LENGTH = 22;
    }
}
