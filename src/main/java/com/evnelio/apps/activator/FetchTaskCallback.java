/*
 * Passes download events to FetchMissingFilesHandler. Progress and file size update its counters.
 * Success, 404, lost connection, server error and file error each end the run through finishWith,
 * which calls the caller's callback once. Only a completed request also logs an analytics outcome.
 */
package com.evnelio.apps.activator;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import com.evnelio.common.utils.AppLogger;

import java.net.HttpURLConnection;

import core.AppContext;

class FetchTaskCallback implements FirmwareFetchHandler.FetchListener
{
    final FetchTask task;
    final String joined;

    FetchTaskCallback(FetchTask task, String joined)
    {
        super();
        this.task = task;
        this.joined = joined;
    }

    @Override
    public void onProgress(int bytes)
    {
        // Each chunk from saveZipToDisk is at least 81920 bytes, except the final remainder.
        FetchMissingFilesHandler.addDownloadedBytes(task.handler, bytes);
    }

    @Override
    public void onConnectionLost()
    {
        AppLogger.logDebug("FetchMissingFilesHandlerInterface onConnectionIssues: ");
        FetchMissingFilesHandler.finishWith(task.handler, task.callback);
    }

    @Override
    public void onRequestStarted()
    {
    }

    @Override
    public void onServerError(int responseCode)
    {
        AppLogger.logDebug("FetchMissingFilesHandlerInterface onServerError: " + responseCode);
        FetchMissingFilesHandler.finishWith(task.handler, task.callback);
    }

    @Override
    public void onError(UpdateFirmwareBase.FirmwareUpdateError error, int errorCode, String exceptionReason, Bundle bundle)
    {
        AppLogger.logDebug("FetchMissingFilesHandlerInterface onError: " + error);
        FetchMissingFilesHandler.finishWith(task.handler, task.callback);
    }

    @Override
    public void onFileSizeReceived(int contentLength)
    {
        AppLogger.logDebug("FetchMissingFilesHandlerInterface notifyFileSizes: " + contentLength);
        // May be -1 when the size is unknown, which makes updateProgress log bytes instead of
        // percentages.
        FetchMissingFilesHandler.setTotalBytes(task.handler, contentLength);
    }

    @Override
    public void onRequestCompleted(final int responseCode)
    {
        AppLogger.logDebug("FetchMissingFilesHandler: onFinished: " + responseCode);
        // The run is ended before the outcome is logged. A 404 arrives here as well, because the
        // download handler reports it as a completed request.
        FetchMissingFilesHandler.finishWith(task.handler, task.callback);

        if (responseCode == HttpURLConnection.HTTP_NOT_FOUND)
        {
            FirebaseCrashlytics.getInstance().recordException(new Exception("FetchMissingFilesHandler Files not found: " + this.joined));
            FirebaseAnalytics.getInstance(AppContext.getInstance().getContext()).logEvent("Fetch_Missing_Upgrade_Files_Not_Found", new Bundle());
        }
        else
        {
            FirebaseAnalytics.getInstance(AppContext.getInstance().getContext()).logEvent("Fetch_Missing_Upgrade_Files_Success", new Bundle());
        }
    }
}
