/*
 * Stand-in for Firebase Cloud Storage's StorageReference: a path under the stand-in's folder.
 */
package com.google.firebase.storage;

import android.net.Uri;

import com.google.firebase.FirebaseApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class StorageReference {

    private final File root;
    private final String path;

    StorageReference(File root, String path) {
        this.root = root;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        // Drops only one leading slash; the library also strips trailing and doubled slashes.
        String child = pathString.startsWith("/") ? pathString.substring(1) : pathString;
        return new StorageReference(root, path.isEmpty() ? child : path + "/" + child);
    }

    /**
     * Copies the file behind the uri to this reference's path; the metadata is kept beside it in
     * a .metadata file.
     */
    public UploadTask putFile(Uri uri, StorageMetadata metadata) {
        // The copy ends before this returns; the library uploads in the background.
        File target = new File(root, path);
        try (InputStream in = FirebaseApp.getInstance().getApplicationContext().getContentResolver().openInputStream(uri)) {
            target.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            }
            if (metadata != null) {
                try (OutputStream out = new FileOutputStream(new File(target.getPath() + ".metadata"))) {
                    out.write(metadata.toString().getBytes("UTF-8"));
                }
            }
            return new UploadTask(null);
        } catch (Exception e) {
            return new UploadTask(e);
        }
    }
}
