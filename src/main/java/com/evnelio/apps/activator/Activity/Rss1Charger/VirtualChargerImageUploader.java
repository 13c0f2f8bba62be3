/*
 * Uploads an image file to a pre-signed URL by reading the whole file into memory and sending it
 * as the body of an HTTP PUT, away from the calling thread. Each call logs start, success or
 * failure events. It reports the outcome through an optional listener, which is called on the
 * background thread. An exception from reading the file, opening the connection, writing the body
 * or reading the response becomes a false result.
 */
package com.evnelio.apps.activator.Activity.Rss1Charger;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.evnelio.common.utils.AppLogger;

import logging.AppLogger.EventLogger;

public class VirtualChargerImageUploader {
    // Sends the raw bytes of the image file with an HTTP PUT on a background thread
    public void uploadImage(final String imagePath, final String preSignedUrl, final UploadResultListener listener) {
        // Each call builds its own single-thread executor, so uploads started one after another
        // run side by side rather than queuing.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                AppLogger.logDebug("VirtualChargerImageUploader: start uploading: " + imagePath);
                EventLogger.INSTANCE.logEvent("Rss_Charger_Upload_Pic_Start", null);

                try {
                    File imageFile = new File(imagePath);
                    AppLogger.logDebug("VirtualChargerImageUploader: startUploading image, size: " + imageFile.length());
                    FileInputStream fileInputStream = new FileInputStream(imageFile);
                    // The buffer is sized to the file length so the image goes out in one write. A
                    // missing file reports length 0 here, but the FileInputStream constructor
                    // above throws, which sends the call to the failure branch.
                    byte[] bytes = new byte[(int) imageFile.length()];
                    fileInputStream.read(bytes);
                    fileInputStream.close();
                    URL url = new URL(preSignedUrl);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setDoInput(true);
                    connection.setDoOutput(true);
                    connection.setRequestMethod("PUT");
                    // The body is the raw file bytes rather than a multipart form, hence the
                    // generic binary content type.
                    connection.setRequestProperty("Content-Type", "application/octet-stream");
                    connection.setRequestProperty("Connection", "Keep-Alive");

                    DataOutputStream dataOutputStream = new DataOutputStream(connection.getOutputStream());
                    dataOutputStream.write(bytes);
                    dataOutputStream.flush();
                    dataOutputStream.close();

                    // Reading the response makes the request complete. getInputStream throws an
                    // IOException for HTTP error statuses, so a rejected upload lands in the catch
                    // block, not the success path. Only the first line is read, and it is
                    // discarded.
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    bufferedReader.readLine();
                    bufferedReader.close();
                    connection.disconnect();
                    AppLogger.logDebug("VirtualChargerImageUploader: Upload Succeeded");
                    EventLogger.INSTANCE.logEvent("Rss_Charger_Upload_Pic_Success", null);
                    // The listener is optional and runs on the executor thread, not the UI thread,
                    // so callers that touch views need to switch threads.
                    if (listener != null) {
                        listener.onUploadFinished(true);
                    }
                } catch (Exception e) {
                    AppLogger.logDebug("VirtualChargerImageUploader: Upload Exception: " + e.getMessage());
                    AppLogger.logDebug("VirtualChargerImageUploader: Upload failure");
                    EventLogger.INSTANCE.logEvent("Rss_Charger_Upload_Pic_Failure", null);
                    if (listener != null) {
                        listener.onUploadFinished(false);
                    }
                }
            }
        });
    }

    /**
     * Gets true only after the body was written and the response could be read.
     */
    public interface UploadResultListener {
        void onUploadFinished(boolean success);
    }
}
