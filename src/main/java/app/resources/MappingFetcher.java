/*
 * Fetches a remote mapping file, plus an optional zip of extra files, on a single-thread executor
 * and reports the outcome through Callback. fetch validates the mapping URL, wipes the local
 * mapping directory, saves the mapping to mapping.txt and checks it with MappingManager through a
 * FileProvider URI. When a files URL is given, it downloads the zip into the files folder, unzips
 * it there and then deletes the zip. download, saveFile and closeStreams share the connection,
 * stream and responseCode fields, so an instance handles one download at a time. The executor is
 * returned to the caller and is not shut down here.
 */
package app.resources;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Patterns;

import androidx.core.content.FileProvider;

import com.evnelio.common.utils.AppLogger;
import com.evnelio.common.utils.FileUtils;
import com.evnelio.common.utils.ZipHelper;

import activator.connection.AppConfig;
import app.activation.MappingManager;
import core.AppContext;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MappingFetcher {
    /**
     * Layout under AppConfig.filesDir: remoteMapping/mapping.txt holds the mapping and
     * remoteMapping/files/ holds the unzipped files, with the zip itself kept inside that files
     * folder until unzip succeeds.
     */
    private static final String mappingDir = AppConfig.filesDir + "remoteMapping" + File.separator;
    private static final String mappingFilePath = mappingDir + "mapping.txt";
    private static final String mappingZipPath = mappingDir + "files" + File.separator + "remote_mapping.zip";
    private static final String filesDir = mappingDir + "files" + File.separator;
    private final String mappingUrl;
    private final String filesUrl;
    private final Callback callback;
    private BufferedInputStream inputStream = null;
    private BufferedOutputStream outputStream = null;
    /**
     * Status of the latest request, kept so logResponseError can print it.
     */
    private int responseCode;
    private HttpURLConnection connection;


    public MappingFetcher(String mappingUrl, String filesUrl, Callback callback) {
        this.mappingUrl = mappingUrl;
        this.filesUrl = filesUrl;
        this.callback = callback;
    }

    /**
     * Deletes the mapping file and all extracted files; fetch does the same before each mapping
     * download.
     */
    public static void clearMappingDir() {
        FileUtils.getInstance().deleteRecursively(new File(mappingDir));
    }

    /**
     * Runs after a successful unzip to remove the downloaded zip and any __MACOSX folder the
     * archive extracted, leaving the mapping file and the extracted content.
     */
    private static void clearDownloads() {
        FileUtils.getInstance().deleteRecursively(new File(mappingZipPath));
        FileUtils.getInstance().deleteRecursively(new File(filesDir + File.separator + "__MACOSX"));
    }

    private void closeStreams() {
        // Errors while disconnecting or closing are ignored, since the result of the download is
        // already decided when this runs.
        try {
            if (connection != null) {
                connection.disconnect();
            }
            if (inputStream != null) {
                inputStream.close();
            }
            if (outputStream != null) {
                outputStream.close();
            }
        } catch (Exception e) {
            //we are closing streams anyway
        }
    }

    private boolean download(String fileUrl, FileType fileType) {
        // Cleared first so closeStreams does not act on an earlier request's connection if opening
        // this one fails.
        connection = null;
        try {
            URL url = new URL(fileUrl);
            connection = (HttpURLConnection) url.openConnection();
            // 30-second connect and read timeouts; a stall throws, lands in the catch and returns
            // false.
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            // getContentLength already sends the request, so the response code below comes from
            // the same exchange.
            AppLogger.logDebug("FetchCustomMappingTask: content-length for file is: " + connection.getContentLength());
            responseCode = connection.getResponseCode();
            // Only 200 counts; any other status, including 204 or 206, is logged and reported as a
            // failure without writing a file.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                saveFile(fileUrl, fileType);
                closeStreams();
                return true;
            } else {
                logResponseError(fileUrl);
                closeStreams();
                return false;
            }
        } catch (Exception e) {
            // Errors while connecting, and errors from saveFile while copying the body, end up
            // here; the streams are still closed and false is returned.
            logDownloadError(e, fileUrl);
            closeStreams();
            return false;
        }
    }

    private void logDownloadError(Exception e, String url) {
        AppLogger.logDebug("FetchCustomMappingTask: Exception -> " + e.getMessage() + " file: " + url);
    }

    private void logResponseError(String file) {
        AppLogger.logDebug("FetchCustomMappingTask: Error for file: " + file + " -> Server response code: " + responseCode);
    }

    private void saveFile(String url, FileType fileType) throws Exception {
        String mappingUrl;
        // The mapping goes to mapping.txt, and the files archive goes to remote_mapping.zip inside
        // the files folder.
        if (fileType == FileType.mapping) {
            mappingUrl = mappingFilePath;
        } else {
            mappingUrl = mappingZipPath;
        }
        int totalBytesRead = 0;
        int bytesRead;
        byte[] buffer = new byte[4096];
        AppLogger.logDebug("FetchFirmwareFilesTask: Starting to save File: " + url + " to Path: " + mappingUrl);
        File storageFilePath = new File(mappingUrl);
        // Parent folders are created because fetch has just deleted the whole mapping directory.
        if (storageFilePath.getParentFile() != null) {
            storageFilePath.getParentFile().mkdirs();
        }
        if (storageFilePath.exists()) {
            storageFilePath.delete();
        }
        // Bytes are copied in 4096-byte chunks from an 8 KB buffered input; the streams stay open
        // here, and download closes them through closeStreams.
        inputStream = new BufferedInputStream(connection.getInputStream(), 8192);
        outputStream = new BufferedOutputStream(new FileOutputStream(storageFilePath));
        long previousProgress = 0;
        while ((bytesRead = inputStream.read(buffer)) != -1) {
            totalBytesRead += bytesRead;
            outputStream.write(buffer, 0, bytesRead);

            if (totalBytesRead >= previousProgress + 80 * 1024) {
                previousProgress = totalBytesRead;
            }
        }
        AppLogger.logDebug("FetchFirmwareFilesTask: Saving file to disk: " + mappingUrl);
        // Flushing pushes the last buffered bytes to the file before download closes the streams.
        outputStream.flush();
    }


    private boolean unzip() {

        String zipPath = mappingZipPath;
        // Same path as the static field of the same name.
        String filesDir = MappingFetcher.filesDir;
        AppLogger.logDebug("FetchCustomMappingTask: unzipping files from:" + zipPath + "  to: " + filesDir);


        ZipHelper zipHelper = new ZipHelper();
        if (((new File(zipPath)).getParentFile()) != null) {
            (new File(zipPath)).getParentFile().mkdirs();
        }
        zipHelper.unzip(zipPath, new File(filesDir));
        // On failure, the helper's error message and the files URL are logged and the zip is kept;
        // clearDownloads runs only when extraction succeeded.
        if (zipHelper.isFailed()) {
            AppLogger.logError(String.format(Locale.getDefault(), "%s: %s (%s)", "FetchCustomMappingTask: Unzip Error Occurred:", zipHelper.getErrorMessage(), filesUrl.toString()));
            return false;
        }
        clearDownloads();
        return true;
    }

    public ExecutorService fetch() {
        // A new single-thread executor is made per call, and all downloading and every callback
        // run on its thread.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Empty and malformed mapping URLs fail before anything on disk is touched.
                if (TextUtils.isEmpty(mappingUrl)) {
                    AppLogger.logError("FetchCustomMappingTask: " + "Mapping URL is empty ");
                    callback.onError("Mapping URL is empty ");
                } else if (!Patterns.WEB_URL.matcher(mappingUrl).matches()) {
                    String error = "Invalid mapping url: " + mappingUrl;
                    AppLogger.logError("FetchCustomMappingTask: Invalid mapping url: " + mappingUrl);
                    callback.onError(error);
                } else {
                    // Wipes any earlier mapping and extracted files before the new download.
                    FileUtils.getInstance().deleteRecursively(new File(mappingDir));
                    AppLogger.logDebug("FetchCustomMappingTask: Downloading Mapping: " + mappingUrl);
                    if (!download(mappingUrl, FileType.mapping)) {
                        AppLogger.logError("FetchCustomMappingTask: Failed downloading mapping file: " + mappingUrl);
                        callback.onError("Failed downloading mapping file");
                    } else {
                        AppLogger.logDebug("FetchCustomMappingTask: Downloaded Mapping Successfully from: " + mappingUrl);

                        Uri uriForFile;

                        // The saved mapping is read back through a FileProvider content URI and
                        // MappingManager decides whether it is usable; a rejected file stays on
                        // disk.
                        uriForFile = FileProvider.getUriForFile(AppContext.getInstance().getContext(), "com.evnelio.apps.activator.provider", new File(mappingFilePath));

                        if (!MappingManager.isLocalMappingReadable(uriForFile)) {
                            AppLogger.logError("FetchCustomMappingTask: Invalid mapping file from: " + mappingUrl);
                            callback.onError("Invalid mapping file");
                        } else {
                            // With no files URL, the mapping alone counts as success and the files
                            // folder is reported as null.
                            if(TextUtils.isEmpty(filesUrl)){
                                AppLogger.logDebug("FetchCustomMappingTask: no additional files to download. we're done");
                                callback.onSuccess(mappingFilePath, null);
                            }
                            else {

                                //download additional files
                                if (!Patterns.WEB_URL.matcher(filesUrl).matches()) {
                                    // An invalid files URL is reported as an error even though the
                                    // mapping has already downloaded and passed its check.
                                    AppLogger.logError("FetchCustomMappingTask: invalid files url: " + filesUrl);
                                    callback.onError("Invalid files url: " + filesUrl);
                                    return;
                                } else {
                                    AppLogger.logDebug("FetchCustomMappingTask: Downloading additional files from: " + filesUrl);
                                    if (!download(filesUrl, FileType.files)) {
                                        AppLogger.logError("FetchCustomMappingTask: Failed downloading files:  " + filesUrl);
                                        callback.onError("Failed downloading files");
                                        return;
                                    } else {
                                        AppLogger.logDebug("FetchCustomMappingTask: Downloaded additional files successfully.");
                                        // Extraction writes into the files folder; on success,
                                        // onSuccess receives both the mapping path and that
                                        // folder.
                                        if (!unzip()) {
                                            AppLogger.logError("FetchCustomMappingTask: Unzipping Failed On Additional files: " + filesUrl);
                                            callback.onError("Unzipping Failed On Additional files");
                                            return;
                                        }
                                        AppLogger.logDebug("FetchCustomMappingTask: Additional files unzipped successfully to:" + filesDir);
                                        callback.onSuccess(mappingFilePath, filesDir);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });
        return executor;
    }

    /**
     * Called on the executor's thread; onSuccess passes the mapping file path and either the
     * extracted files folder or null.
     */
    public interface Callback {
        void onSuccess(String mappingFile, String filesDir);

        void onError(String errorMessage);
    }

    /**
     * Selects the target path in saveFile.
     */
    private enum FileType {
        mapping,
        files
    }
}
