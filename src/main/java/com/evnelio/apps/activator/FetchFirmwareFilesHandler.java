/*
 * Builds a request URL from the file names and the stored environment, downloads the response into
 * a per-request zip file and unzips it into the app directory, all on one background thread
 * started by start(). fetchUrl makes one HTTP attempt, streams the body through saveZipToDisk, and
 * after an exception retries through retryDownload. handleHttpError and handleException only set
 * flags and errorMessage. The runnable in start turns those flags into at most one terminal
 * listener callback. cancel() sets a flag that each stage checks, so nothing is reported after
 * cancellation, and the two static flags limit some Crashlytics reports to one per process.
 */
package com.evnelio.apps.activator;

import app.activation.SetAppSession;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.evnelio.common.utils.AppLogger;
import com.evnelio.common.utils.ZipHelper;
import com.evnelio.customAgileEnvironments.CustomAgileEnvironments;
import com.evnelio.customAgileEnvironments.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.activation.ServiceClient;

import app.activator.ActivatorPrefs;

import app.resources.ActivatorManager;

import activator.connection.AppConfig;

import activator.connection.WifiUtils;

import core.AppContext;

import localization.CookieStore;

import okhttp3.Cookie;

/**
 * Downloads a zip of firmware files on a single-thread executor, saves it to disk and unzips it.
 * Results are reported through a {@link FirmwareFetchHandler.FetchListener}.
 */
public class FetchFirmwareFilesHandler
{
    /**
     * Shared by all instances. handleStreamEnd clears it on its first run, so later end-of-stream
     * exceptions in this process are no longer reported.
     */
    public static boolean allowStreamRetry = true;
    /**
     * Shared by all instances and cleared after the first timeout is sent to Crashlytics, so at
     * most one timeout is recorded per process.
     */
    public static boolean timeoutReported = true;

    /**
     * Status of the latest attempt, passed unchanged to the listener. It stays 0 if no attempt
     * reached getResponseCode.
     */
    private int responseCode;
    private final List<String> fileNames;
    /**
     * Sent URL-encoded as the selectedFileNames query value, and quoted in the 404 report.
     */
    private String fileNameList;
    private ExecutorService executor;

    /**
     * Text passed to onError under the bundle's info key. It is set from a non-network exception
     * message or from ZipHelper's error.
     */
    private String errorMessage = "";
    private final long requestId;
    private final FirmwareFetchHandler.FetchListener listener;
    /**
     * abortedByNetwork, fileMissing and serverError are set by handleException and handleHttpError
     * and are never reset, so a flag raised in any attempt decides which callback start sends.
     */
    private boolean abortedByNetwork = false;
    private boolean fileMissing = false;
    private boolean serverError = false;
    /**
     * Set when an exception message contains "Socket is closed"; start then sends no callback at
     * all.
     */
    private boolean socketClosed;
    private final int timeoutMillis;
    private final boolean retryEnabled;
    /**
     * Counts exceptions across all attempts; retryDownload allows another attempt only while this
     * is at most 2.
     */
    private int failureCount = 0;
    /**
     * Makes onFileSizeReceived fire on the first attempt only, even when retries follow.
     */
    private boolean contentLengthLogged = false;

    /**
     * Kept in fields so disconnectAll can close them at whatever point saveZipToDisk stopped.
     */
    BufferedInputStream inputStream = null;
    BufferedOutputStream outputStream = null;
    private HttpURLConnection connection;
    /**
     * Set by cancel() and checked after each stage, so a cancelled fetch stays silent.
     */
    private boolean cancelled = false;

    public FetchFirmwareFilesHandler(final List<String> fileNames, final String fileNameList, FirmwareFetchHandler.FetchListener listener, long requestId,final int timeoutMillis, boolean retryEnabled)
    {
        this.fileNames = fileNames;
        this.listener = listener;
        this.requestId = requestId;
        this.fileNameList = fileNameList;
        this.timeoutMillis = timeoutMillis;
        this.retryEnabled = retryEnabled;
        socketClosed = false;
    }

    /**
     * Submits the whole fetch as a single task and returns the executor to the caller.
     */
    protected ExecutorService start()
    {
        executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                final String baseUrl = ServiceClient.getInstance().getBaseUrl() ;
                // Example: base URL B and names a,b give B +
                // agileIntegration/spffFiles?selectedFileNames= followed by the encoded a,b. &env=
                // with the encoded value is added after that.
                StringBuilder fileUrlsBuilder = new StringBuilder(baseUrl + "agileIntegration/spffFiles");
                fileUrlsBuilder.append("?" + "selectedFileNames" + "=" + WifiUtils.urlEncode(fileNameList));
                // The env parameter is added only when the stored environment has a non-null
                // value.
                Environment envOnDisk = CustomAgileEnvironments.Companion.getEnvOnDisk(ActivatorPrefs.isSetappTester());
                if (envOnDisk.getEnv() != null)
                    fileUrlsBuilder.append("&" + "env" + "=" + WifiUtils.urlEncode(envOnDisk.getEnv()));

                final String fileListUrl = fileUrlsBuilder.toString();
                // fetchUrl returns false after a non-200 status or once all retries have failed;
                // the flags it left decide which callback follows.
                if (!fetchUrl(fileListUrl))
                {
                    if (cancelled)
                        return;
                    // A closed socket ends the task without any callback.
                    if (!socketClosed)
                    {
                        //save zip file was not successfully completed.
                        AppLogger.logDebug("FetchFirmwareFilesHandler: Saving Zip File Failed On Request #" + requestId);
                        // Checked in this order. A 404 is reported as a completed request carrying
                        // 404, then comes network loss, then any other HTTP error. Anything else
                        // is treated as a disk write failure and carries errorMessage.
                        if (fileMissing)
                        {
                            //request failed, server response
                            listener.onRequestCompleted(responseCode);
                        } else if (abortedByNetwork)
                        {
                            listener.onConnectionLost();
                        } else if (serverError)
                        {
                            listener.onServerError(responseCode);
                        } else
                        {
                            Bundle bundle = new Bundle();
                            bundle.putString("info", errorMessage);
                            listener.onError(UpdateFirmwareBase.FirmwareUpdateError.FILE_SYSTEM_ERROR, responseCode, "Map_Write_Zip_To_Disk_Failed", bundle);
                        }
                    }
                }
                else if (!extractZip(requestId, fileNames))
                {
                    if (cancelled)
                        return;
                    // The download succeeded but extraction did not; the bundle carries
                    // ZipHelper's error text.
                    AppLogger.logDebug("FetchFirmwareFilesHandler: Unzipping Failed On Request #" + requestId);
                    Bundle bundle = new Bundle();
                    bundle.putString("info", errorMessage);
                    listener.onError(UpdateFirmwareBase.FirmwareUpdateError.FILE_SYSTEM_ERROR, responseCode, "Map_Unzipping_Failed", bundle);
                }
                else if (!cancelled)
                {
                    // Success is reported with the status of the final attempt, which here is 200.
                    listener.onRequestCompleted(responseCode);
                }
            }
        });

        return executor;
    }

    /**
     * Unzips the saved file for requestId into AppConfig.setappDir. It returns false on
     * cancellation, or when ZipHelper reports failure, in which case it copies ZipHelper's message
     * into errorMessage and records it with the file names. fileNames is used only in that
     * message.
     */
    private boolean extractZip(long requestId, List<String> fileNames)
    {
        final String zipDirName = zipPath(requestId);
        AppLogger.logDebug("FetchFirmwareFilesHandler: unzipping files from:" + zipDirName + "  to: " + AppConfig.setappDir);
        ZipHelper zipHelper = new ZipHelper();
        zipHelper.unzip(zipDirName, new File(AppConfig.setappDir));

        // Checked after unzipping, so a cancel during extraction is not reported as an unzip
        // error.
        if(cancelled)
            return false;

        if (zipHelper.isFailed())
        {
            errorMessage = zipHelper.getErrorMessage();
            String customExceptionMessage = String.format(Locale.getDefault(),"%s: %s (%s)", "Unzip Error Occurred:", zipHelper.getErrorMessage(), fileNames.toString());
            AppLogger.logDebug(customExceptionMessage);
            FirebaseCrashlytics.getInstance().recordException(new Exception(customExceptionMessage));
            return false;
        }

        return true;
    }

    /**
     * Sends every stored cookie in one header. Cookies a=1 and b=2 become "a=1; b=2; ", and no
     * cookies give an empty Cookie header.
     */
    private void addCookies(HttpURLConnection conn) {
        String cookies = "";
        for (Cookie _cookie: CookieStore.getInstance().loadCookies(AppContext.getInstance().getContext())) {
            String adjusted_cookie = _cookie.name() + "=" + _cookie.value() + "; ";
            cookies += adjusted_cookie;
        }
        conn.setRequestProperty("Cookie", cookies);
    }

    /**
     * Releases the connection and both streams and ignores any exception. Closing the buffered
     * output stream also writes out whatever it still holds.
     */
    private void disconnectAll()
    {
        try
        {
            if(connection != null)
                connection.disconnect();
            if(inputStream != null)
                inputStream.close();
            if(outputStream != null)
                outputStream.close();
        }catch(Exception e) {}
    }

    /**
     * Makes one HTTP GET attempt and returns true only when a 200 response was fully saved. A
     * non-200 status returns false with no retry. Any exception, including one thrown while
     * saving, goes through handleException and then retryDownload, which may call this method
     * again.
     */
    private boolean fetchUrl(String urlString)
    {
        connection = null;
        try
        {
            // onRequestStarted fires on every attempt, retries included.
            if(listener != null)
                listener.onRequestStarted();

            URL url = new URL(urlString);
            connection = (HttpURLConnection)url.openConnection();
            connection.setConnectTimeout(timeoutMillis);
            connection.setReadTimeout(timeoutMillis);
            addCookies(connection);

            // Reading the length opens the connection. It is -1 when the server sends no length,
            // and that value is passed on unchanged.
            int contentLength = connection.getContentLength();
            if(!contentLengthLogged){
                AppLogger.logDebug("content-length for file: " + requestId +" is: " + contentLength);
                if (listener != null)
                    listener.onFileSizeReceived(contentLength);
                contentLengthLogged = true;
            }
            // expect HTTP 200 OK, so we don't mistakenly save error report
            // instead of the file
            responseCode = connection.getResponseCode();
            if(responseCode == HttpURLConnection.HTTP_OK)
            {
                saveZipToDisk();
                disconnectAll();
                return true; //"OK"
            }
            else
            {
                //bad response form the server
                handleHttpError();
                disconnectAll();
                return false;
            }
        }
        catch (Exception e)
        {
            handleException(e);
            disconnectAll();
        }

        return retryDownload(urlString);
    }

    /**
     * Example: requestId 12345 gives zipFilesDir + "zipFile12345.zip". zipFilesDir is joined
     * without a separator, so it must already end with one.
     */
    private String zipPath(long requestId)
    {
        return AppConfig.zipFilesDir + "zipFile" + requestId + ".zip";
    }

    /**
     * Reports an unexpected end of stream once per process; clearing allowStreamRetry first stops
     * handleException from calling this again. With no product type the plain message is recorded.
     * With one, the message is logged with the type appended and recorded only for eqx, monitoring
     * or production, matched ignoring case.
     */
    private void handleStreamEnd()
    {
        allowStreamRetry = false;// report 1 time only to crashlytics

        if (TextUtils.isEmpty(SetAppSession.getInstance().getProductType2()))
        {
            String errorMessage = "unexpected end of stream";
            if (!TextUtils.isEmpty(SetAppSession.getInstance().getProductType2()))
            {
                errorMessage = String.format(Locale.getDefault(), "%s (%s)", errorMessage, SetAppSession.getInstance().getProductType2());
            }
            AppLogger.logError(errorMessage);
            FirebaseCrashlytics.getInstance().recordException(new Exception(errorMessage));
        }
        else
        {
            String productType = SetAppSession.getInstance().getProductType2();
            String errorMessage = "unexpected end of stream";
            String errorMessageTypeSuffix = String.format(Locale.US, "%s (%s)", errorMessage, productType);
            AppLogger.logError(errorMessageTypeSuffix);

            if(productType.equalsIgnoreCase("eqx"))
                reportEqxEnd();
            else if(productType.equalsIgnoreCase("monitoring"))
                reportMonitoringEnd();
            else if(productType.equalsIgnoreCase("production"))
                reportProductionEnd();
        }
    }

    private void reportEqxEnd()
    {
        // Records the end-of-stream message with the current product type appended; the next two
        // methods record the same text.
        FirebaseCrashlytics.getInstance().recordException(new Exception(String.format(Locale.getDefault(), "%s (%s)", "unexpected end of stream", SetAppSession.getInstance().getProductType2())));
    }

    private void reportMonitoringEnd()
    {
        FirebaseCrashlytics.getInstance().recordException(new Exception(String.format(Locale.getDefault(), "%s (%s)", "unexpected end of stream", SetAppSession.getInstance().getProductType2())));
    }

    private void reportProductionEnd()
    {
        FirebaseCrashlytics.getInstance().recordException(new Exception(String.format(Locale.getDefault(), "%s (%s)", "unexpected end of stream", SetAppSession.getInstance().getProductType2())));
    }

    /**
     * Classifies a failed attempt. If any of the three WifiUtils checks holds, abortedByNetwork is
     * set. Otherwise the message chooses the path: "Socket is closed" sets socketClosed,
     * "unexpected end of stream" is reported once through handleStreamEnd, and any other message
     * becomes errorMessage. A timeout is recorded once per process and then also goes through
     * those message checks. Unless the fetch is cancelled, each call raises failureCount, which
     * bounds retries.
     */
    private void handleException(Exception e)
    {
        if(cancelled)
            return;
        AppLogger.logDebug("Exception for FileIndex: " + requestId + " -> " + e.getMessage());
        failureCount++;
        if (WifiUtils.isNotBlocked() || WifiUtils.isUnresolvedHostError(e.getMessage()) || WifiUtils.isConnectionAbortError(e.getMessage()))
        {
            abortedByNetwork = true;
        }
        else
        {
            if (WifiUtils.isTimeoutError(e.getMessage()))
            {
                if(timeoutReported)
                {
                    timeoutReported = false;
                    FirebaseCrashlytics.getInstance().recordException(new Exception("Fetch Files Timeout"));
                }
            }
            // getMessage() may be null, so it is checked before contains. A null message reaches
            // the last branch and sets errorMessage to null.
            if ((e.getMessage() != null) && e.getMessage().contains("Socket is closed"))
            {
                socketClosed = true;
            }
            else
            {
                if ((e.getMessage() != null) && e.getMessage().contains("unexpected end of stream"))
                {
                    if( allowStreamRetry)
                    {
                        handleStreamEnd();
                    }
                }
                else
                {
                    errorMessage =  e.getMessage();
                }
            }
            AppLogger.logDebug("saveZipToDisk Failure: (" + requestId + ") " + e.getMessage());
        }

    }

    /**
     * Maps a non-200 status to a flag. A 404 means none of the requested files exist and is later
     * reported as a completed request; any other code counts as a server error. Neither leads to a
     * retry.
     */
    private void handleHttpError()
    {
        if(cancelled)
            return;
        //error from server
        AppLogger.logDebug("Error for FileIndex: " + requestId + " -> " + "Server response code: " + responseCode);

        if(responseCode == 404)
        {
            AppLogger.logDebug("All the files are missing for Request #:" + requestId);
            FirebaseCrashlytics.getInstance().recordException(new Exception("All the files are missing on request: " + fileNameList));
            fileMissing = true;
        }
        else
            serverError = true;
    }

    /**
     * Streams the response body into a fresh zip file, first creating its directory and deleting
     * any earlier file of the same name, and reports progress in chunks. Exceptions go to
     * fetchUrl's catch, which may retry.
     */
    private void saveZipToDisk() throws Exception
    {
        final String requestIdZipDirName = zipPath(requestId);
        AppLogger.logDebug("FetchFirmwareFilesTask: Starting to save Zip File On Request #" + requestId + ", Path: " + requestIdZipDirName);

        File requestIdZipFile = new File(requestIdZipDirName);
        File requestIdZipParentDir = requestIdZipFile.getParentFile();
        if(requestIdZipParentDir != null)
            requestIdZipParentDir.mkdirs();
        if (requestIdZipFile.exists())
            requestIdZipFile.delete();

        inputStream = new BufferedInputStream(connection.getInputStream(), 8192);
        outputStream = new BufferedOutputStream(new FileOutputStream(requestIdZipFile));

        // Progress example: full 4096-byte reads reach 20 * 4096 = 81920 bytes after twenty reads,
        // so onProgress(81920) fires and the counter restarts. The remainder, possibly 0, is sent
        // after the loop, so the reported chunks add up to the bytes written.
        byte buffer[] = new byte[4096];
        int bytesReadSinceLastUpdate = 0;
        int bytesRead;
        while ((bytesRead = inputStream.read(buffer)) != -1)
        {
            bytesReadSinceLastUpdate += bytesRead;
            outputStream.write(buffer, 0, bytesRead);

            if(bytesReadSinceLastUpdate >= 20 * 4096)
            {
                if (listener != null)
                    listener.onProgress(bytesReadSinceLastUpdate);
                bytesReadSinceLastUpdate = 0;
            }
        }

        if (listener != null)
            listener.onProgress(bytesReadSinceLastUpdate);

        AppLogger.logDebug("FetchFirmwareFilesHandler: Saving zip file to disk: " + requestIdZipDirName);

        // Only flushed here; disconnectAll closes the file.
        if(outputStream!=null)
            outputStream.flush();
    }

    /**
     * Returns false at once if cancelled. Otherwise it waits two seconds and tries again while
     * retries are enabled and failureCount is at most 2: counts 1 and 2 retry, and count 3 returns
     * false, so three failing attempts end the fetch. Each retry is a nested fetchUrl call on the
     * same thread, and an interrupted sleep is only printed before the retry goes ahead.
     */
    private boolean retryDownload(String urlString)
    {
        if(cancelled)
            return false;

        if(retryEnabled && failureCount <= 2)
        {
            AppLogger.logDebug("Retrying download on failure: " + urlString);
            try
            {
                Thread.sleep(2000);
            }
            catch(InterruptedException e) { e.printStackTrace();}
            return fetchUrl(urlString);
        }
        return false;
    }

    /**
     * Sets cancelled and shuts the executor down. shutdown does not interrupt the running task,
     * which stops reporting at its next cancelled check.
     */
    public void cancel()
    {
        cancelled = true;
        if(executor != null)
        {
            executor.shutdown();
        }
    }
}
