/*
 * Runs one background fetch of missing upgrade files, limited by a give-up timer, and calls the
 * caller's callback once when the run ends. startFetch checks shouldSkip and the file list and
 * binds cellular. It then schedules a FetchTask after 500 ms and a timeout task after
 * getGiveUpTime() ms. FetchTask creates the download handler, and FetchTaskCallback feeds progress
 * and the result back through the static accessors. The timeout and every terminal callback end in
 * the synchronized onFinished, where only the first caller acts. Settings live in the
 * ACTIVATOR_SHARED preferences.
 */
package com.evnelio.apps.activator;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import com.evnelio.common.utils.AppLogger;

import app.activation.WifiConnector;

import activator.connection.FlagHolder;

import activator.connection.NetworkBinder;

import core.AppContext;

import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Fetches missing upgrade files: downloads a zip containing them and extracts it,
 * giving up after a configurable time.
 */
public class FetchMissingFilesHandler
{
    /**
     * Set by FetchTask when the download starts, so cancelTasks can cancel it.
     */
    private FetchFirmwareFilesHandler handler;

    /**
     * Set by onFinished and never cleared, so shouldSkip skips every later call on this instance
     * once one run has finished.
     */
    private boolean completed = false;
    private ScheduledFuture<?> timeoutTask;
    private ScheduledFuture<?> fetchTask;
    /**
     * True once a run has ended and reset by startFetch; onFinished checks it so the callback
     * fires once per run.
     */
    private boolean stopped = false;

    /**
     * Progress counters fed by FetchTaskCallback. totalBytes holds the reported content length,
     * which is -1 when unknown.
     */
    private long bytesDownloaded = 0;
    private long totalBytes = 0;
    private int lastPercent = 0;

    // Accessors used by FetchTask and FetchTaskCallback
    static FetchFirmwareFilesHandler getHandler(FetchMissingFilesHandler missingFilesHandler)
    {
        return missingFilesHandler.handler;
    }

    static boolean isStopped(FetchMissingFilesHandler missingFilesHandler)
    {
        return missingFilesHandler.stopped;
    }

    static void setTotalBytes(FetchMissingFilesHandler missingFilesHandler, long totalBytes)
    {
        missingFilesHandler.totalBytes = totalBytes;
    }

    static void setHandler(FetchMissingFilesHandler missingFilesHandler, FetchFirmwareFilesHandler handler)
    {
        missingFilesHandler.handler = handler;
    }

    static void finishWith(FetchMissingFilesHandler missingFilesHandler, FetchMissingFilesCallback callback)
    {
        missingFilesHandler.onFinished(callback);
    }

    static void addDownloadedBytes(FetchMissingFilesHandler missingFilesHandler, int bytes)
    {
        missingFilesHandler.updateProgress(bytes);
    }

    /**
     * Connect and read timeout for each attempt in milliseconds, default 60000; FetchTask casts it
     * to int.
     */
    public static long getFetchTimeout()
    {
        SharedPreferences sp = AppContext.getInstance().getContext().getSharedPreferences("ACTIVATOR_SHARED", Context.MODE_PRIVATE);
        return sp.getLong("FETCH_MISSING_UPGRADE_FILES_API_TIMEOUT", 60000L);
    }

    /**
     * Delay in milliseconds before the timeout task abandons the run, default 60000.
     */
    public static long getGiveUpTime()
    {
        SharedPreferences sp = AppContext.getInstance().getContext().getSharedPreferences("ACTIVATOR_SHARED", Context.MODE_PRIVATE);
        return sp.getLong("FETCH_MISSING_UPGRADE_FILES_GIVE_UP_TIME", 60000L);
    }

    public static boolean isEnabled()
    {
        SharedPreferences sp = AppContext.getInstance().getContext().getSharedPreferences("ACTIVATOR_SHARED", Context.MODE_PRIVATE);
        return sp.getBoolean("FETCH_MISSING_UPGRADE_FILES_ENABLED", true);
    }

    /**
     * The setters write with apply(), so the new value is read back at once but reaches disk
     * later.
     */
    public static void setEnabled(boolean enabled)
    {
        SharedPreferences.Editor sp = AppContext.getInstance().getContext().getSharedPreferences("ACTIVATOR_SHARED", Context.MODE_PRIVATE).edit();
        sp.putBoolean("FETCH_MISSING_UPGRADE_FILES_ENABLED", enabled);
        sp.apply();
    }
    public static void setGiveUpTime(long giveUpMillis)
    {
        SharedPreferences.Editor sp = AppContext.getInstance().getContext().getSharedPreferences("ACTIVATOR_SHARED", Context.MODE_PRIVATE).edit();
        sp.putLong("FETCH_MISSING_UPGRADE_FILES_GIVE_UP_TIME", giveUpMillis);
        sp.apply();
    }

    public static void setFetchTimeout(long timeoutMillis)
    {
        SharedPreferences.Editor sp = AppContext.getInstance().getContext().getSharedPreferences("ACTIVATOR_SHARED", Context.MODE_PRIVATE).edit();
        sp.putLong("FETCH_MISSING_UPGRADE_FILES_API_TIMEOUT", timeoutMillis);
        sp.apply();
    }

    /**
     * Cancels the download handler and both scheduled futures, interrupting them if they are
     * running. Exceptions are ignored so that onFinished still reaches the callback.
     */
    private void cancelTasks()
    {
        try
        {
            if(handler != null)
            {
                handler.cancel();
            }
            if(timeoutTask != null)
            {
                timeoutTask.cancel(true);
            }
            if(fetchTask != null)
            {
                fetchTask.cancel(true);
            }
        }catch(Exception e) {}
    }

    /**
     * Example: 81920 of 409600 bytes gives 20. The max with 1 avoids dividing by zero.
     */
    private int computePercent()
    {
        return (int)(this.bytesDownloaded * 100 / Math.max(totalBytes,1));
    }

    /**
     * Ends the run once. The first caller sets stopped and completed, cancels the tasks, asks
     * WifiConnector to refresh its network state and calls the callback; later callers do nothing
     * until startFetch resets stopped.
     */
    private synchronized void onFinished(@Nullable FetchMissingFilesCallback _callback)
    {
        if(!stopped)
        {
            AppLogger.logDebug("FetchMissingFilesHandler: onFinished");
            this.stopped = true;
            this.completed = true;
            cancelTasks();
            WifiConnector.getInstance().refreshNetworkState();
            if(_callback != null)
                _callback.onDone();
        }
    }

    /**
     * Adds a chunk to the running total. With no known size, only the byte count is logged.
     * Otherwise a percentage is logged when it rises above the last logged one. A lower value, as
     * when a new run starts from zero while lastPercent keeps the earlier peak, is logged with
     * both numbers and leaves lastPercent unchanged.
     */
    private void updateProgress(int bytes)
    {
        this.bytesDownloaded += bytes;

        if (this.totalBytes <= 0)
        {
            AppLogger.logDebug("FetchMissingFilesHandler total bytes downloaded: " + this.bytesDownloaded );
        }
        else
        {
            int prevPercent = this.lastPercent;
            int newPercent  = this.computePercent();
            if(prevPercent < newPercent)
            {
                this.lastPercent = newPercent;

                AppLogger.logDebug("Download Percentage: " + this.lastPercent);
            }
            else if(prevPercent > newPercent)
            {
                AppLogger.logDebug("Previous: " + prevPercent + ", Current Download Percentage: " + newPercent);
            }
        }
    }

    /**
     * Skips when this instance has already completed a run, when the feature preference is off, or
     * when FlagHolder is disabled, checked in that order.
     */
    public boolean shouldSkip()
    {
        if(completed)
        {
            AppLogger.logDebug("FetchMissingFilesHandlerInterface skipping.");
            return true;
        }

        if(!isEnabled())
        {
            AppLogger.logDebug("FetchMissingFilesHandlerInterface shouldSkip since feature not enabled.");
            return true;
        }

        if(!FlagHolder.getInstance().isEnabled())
        {
            AppLogger.logDebug("FetchMissingFilesHandlerInterface skipping since doesn't support cellular connectivity");
            return true;
        }

        return false;
    }

    /**
     * Starts one run. Every early exit still ends in the callback, so callers can wait on it.
     */
    public void startFetch(List<String> files, @Nullable FetchMissingFilesCallback _callback)
    {
        if(shouldSkip())
        {
            // A stopped run makes onFinished ignore the call, so the callback is invoked here
            // instead; otherwise onFinished invokes it.
            if(isStopped(this) && _callback != null)
                _callback.onDone();
            onFinished(_callback);
            return;
        }

        if(files == null || files.isEmpty())
        {
            AppLogger.logDebug("FetchMissingFilesHandlerInterface skipping empty files list..");
            onFinished(_callback);
            return;
        }

        FirebaseAnalytics.getInstance(AppContext.getInstance().getContext()).logEvent("Fetch_Missing_Upgrade_Files_Attempt", new Bundle());

        // Counters and stopped are reset before any task is scheduled.
        this.totalBytes = 0;
        this.bytesDownloaded = 0;
        this.stopped = false;
        NetworkBinder.getInstance().bindCellular();

        ScheduledThreadPoolExecutor scheduledExecutor
                = new ScheduledThreadPoolExecutor(2);

        // The download starts after a 500 ms delay.
        fetchTask = scheduledExecutor.schedule(new FetchTask(this, files,_callback),500, TimeUnit.MILLISECONDS);

        // Give-up task: if the run has not ended when it fires, it records the timeout and ends
        // the run through finishWith.
        Runnable handleTimeoutTask = new Runnable() {
            @Override
            public void run()
            {
                //notify callback.onDone(); and make sure to cancel future
                if(!timeoutTask.isCancelled() && !isStopped(FetchMissingFilesHandler.this))
                {
                    final String MESSAGE = "FetchMissingFilesHandlerInterface giving up after max time.";
                    AppLogger.logDebug(MESSAGE);
                    FirebaseCrashlytics.getInstance().recordException(new Exception(MESSAGE));
                    finishWith(FetchMissingFilesHandler.this, _callback);
                }
            }
        };

        timeoutTask = scheduledExecutor.schedule( handleTimeoutTask, getGiveUpTime(), TimeUnit.MILLISECONDS);

        // shutdown() still lets both already scheduled tasks run, which is
        // ScheduledThreadPoolExecutor's default, and releases the threads afterwards.
        scheduledExecutor.shutdown();
    }

    /**
     * Called once when a run ends, whatever the outcome.
     */
    public interface FetchMissingFilesCallback
    {
        void onDone();
    }
}
