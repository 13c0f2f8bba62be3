/*
 * A singleton whose one method copies an HTTP response body to a file path in 8 KB reads and
 * reports whether any bytes arrived.
 */
package com.evnelio.common.utils;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

/**
 * Streams what the inverter sends (its log archives) into files on the phone.
 */
public class PortiaClient {

    private static PortiaClient instance;

    public static synchronized PortiaClient getInstance() {
        if (instance == null) {
            instance = new PortiaClient();
        }
        return instance;
    }

    /**
     * Writes the whole body to fileName; false when the body is empty or the write fails.
     */
    public boolean sendStream(ResponseBody body, String fileName) {
        if (body == null) {
            return false;
        }
        // Both streams close when the block exits, and the target file is created or truncated
        // even if nothing then arrives.
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(fileName)) {
            byte[] buffer = new byte[8192];
            long total = 0;
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                total += n;
            }
            // A body of zero bytes returns false yet leaves the empty file behind.
            return total > 0;
        } catch (Exception e) {
            AppLogger.logDebug("PortiaClient: sendStream failed: " + e.getMessage());
            return false;
        }
    }
}
