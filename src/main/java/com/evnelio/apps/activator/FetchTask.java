/*
 * Creates and starts the download for one run that FetchMissingFilesHandler.startFetch schedules.
 */
package com.evnelio.apps.activator;

import android.text.TextUtils;

import com.evnelio.common.utils.AppLogger;

import java.util.List;

class FetchTask implements Runnable
{
    final FetchMissingFilesHandler handler;
    final List files;
    final FetchMissingFilesHandler.FetchMissingFilesCallback callback;

    FetchTask(FetchMissingFilesHandler handler, List files, FetchMissingFilesHandler.FetchMissingFilesCallback _callback)
    {
        super();
        this.handler = handler;
        this.files = files;
        this.callback = _callback;

    }

    @Override
    public void run()
    {
        String joined = TextUtils.join(",", files);
        AppLogger.logDebug("FetchMissingFilesHandler: Trying to fetch missing files (without disconnecting from wifi): " + joined);

        // The timestamp is the request id, which also names the zip file.
        long requestId = System.currentTimeMillis();
        // Retries are enabled and the fetch timeout becomes each attempt's timeout. The handler is
        // registered before start so cancelTasks can reach it.
        FetchMissingFilesHandler.setHandler(handler, new FetchFirmwareFilesHandler(this.files, joined, new FetchTaskCallback(this, joined), requestId, (int) FetchMissingFilesHandler.getFetchTimeout(), true));
        FetchMissingFilesHandler.getHandler(handler).start();
    }
}
