/*
 * Writes app log messages to Logcat and, once enabled by configure, to Crashlytics breadcrumbs and
 * to text files under the app's files directory, then zips, emails and uploads those files on
 * request. The public log methods build a timestamped line and route it to one or more folders: a
 * per-process session file, a per-user daily file, a daily error file and web-app files.
 * writeLogLine is the one writer for all of these text files. Creating any new log file first
 * prunes its folder, either down to the maxLogFiles cap or, for the per-user folder, by a
 * one-month age. All state is static and shared, including the session file name and the current
 * user id.
 */
package com.evnelio.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import localization.LocaleProvider;
import localization.MessageDisplay;
import localization.TranslationManager;
import core.AppContext;
import okhttp3.ResponseBody;

public class AppLogger {

    /**
     * Target of sendAvailableLogs, deleted and rebuilt on each send. Like the other path fields,
     * it reads AppContext when the class is first initialised, so the app context must be
     * available before AppLogger is first used.
     */
    private static final String logsZipPath =
            AppContext.getInstance().getContext().getFilesDir() + File.separator +
                    "logs.zip";
    /**
     * Folder cap used by removeOldFilesIfNecessary; configure replaces it.
     */
    private static int maxLogFiles = 20;
    /**
     * Timestamp of the first regular or web-app line this process writes. Both folders name their
     * session file after it, so each process run gets one file per folder.
     */
    private static String sessionDate;
    /**
     * False until configure is called, so until then logError and logDebug only write to Logcat.
     */
    private static boolean loggingEnabled;
    private static String appFilesDir =
            AppContext.getInstance().getContext().getFilesDir().toString() + File.separator;
    public static String logsDir = appFilesDir + "Logs" + File.separator;
    public static String cacheLogsDir;
    private static String regularLogsDir = logsDir + "RegularLogs";
    private static String errorLogsDir = logsDir + "Error_Logs";
    private static String webAppLogsDir = logsDir + "WebApp_Logs";
    /**
     * Base name only; writeLogLine adds the .txt extension to it.
     */
    private static String webDataFileName = "Web_Data_On_Disk";
    private static String perInverterLogsDir = logsDir + "Logs_Per_Inverter";
    private static String portiaLogsDir = logsDir + "Portia_Logs";
    /**
     * Year-first pattern, so session file names sort by time when compared as plain strings, which
     * removeOldFilesIfNecessary relies on.
     */
    private static SimpleDateFormat logTimestampFormat =
            new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss.SSS", Locale.US);
    /**
     * Day-first pattern used for daily error and per-user file names. These names do not sort by
     * date as strings, so error logs go through errorLogSortKey and per-user dates are parsed back
     * with this format.
     */
    private static SimpleDateFormat dayFormat =
            new SimpleDateFormat("dd-MM-yyyy", Locale.US);
    /**
     * Null or empty means no user: per-user logging is skipped and error lines carry no user
     * field.
     */
    private static String currentUserId = null;

    static {
        // Evaluated once at class load; getCacheLogsDir rebuilds the same path on every call
        // instead of reading this field.
        cacheLogsDir = AppContext.getInstance().getContext().getCacheDir() + "/logs/";
    }

    /**
     * Per-user daily name: day-month-year, then two underscores, then the user id.
     * removePerInverterOldFiles splits on that double underscore to get the date back.
     */
    private static String buildDailyLogFileName() {
        return String.format(Locale.US, "%s__%s",
                dayFormat.format(Calendar.getInstance().getTime()), currentUserId);
    }

    /**
     * Applies to later calls only. A folder already over a newly lowered cap is pruned the next
     * time a new file is created in it.
     */
    public static void configure(boolean isLoggingEnabled, int maxLogFilesCount) {
        loggingEnabled = isLoggingEnabled;
        maxLogFiles = maxLogFilesCount;
    }

    public static boolean isLoggingEnabled(){
        return loggingEnabled;
    }

    public static String getCacheLogsDir() {
        return AppContext.getInstance().getContext().getCacheDir() + "/logs/";
    }

    /**
     * Writes a timestamped line to a fixed file name instead of the session name; used for the web
     * data file.
     */
    private static void appendToFile(String message, String folderPath, String fileName){
        String line = logTimestampFormat.format(Calendar.getInstance().getTime()) + "  :  " + message;
        writeLogLine(line, folderPath, fileName);
    }

    private static void appendToRegularLog(String message, String folderPath){
        String date = logTimestampFormat.format(Calendar.getInstance().getTime());
        // The first call fixes the file name for the rest of the process, so every later line
        // appends to the same session file, even after the date changes.
        if (sessionDate == null) {
            sessionDate = date;
        }
        String line = date + "  :  " + message;
        writeLogLine(line, folderPath, sessionDate);
    }

    private static void appendToUserLog(String message){
        // Without a user id there is no file name to build, so the line is dropped.
        if (TextUtils.isEmpty(currentUserId)){
            return;
        }
        String line = logTimestampFormat.format(Calendar.getInstance().getTime()) + "  :  " + message;
        String fileName = buildDailyLogFileName();
        writeLogLine(line, perInverterLogsDir, fileName);
    }

    private static void appendToErrorLog(String message){
        // The line is timestamp, then the user id if one is set, then the message, each joined by
        // two spaces, a colon and two spaces; with user id 42 it reads <time>  :  42  :
        // <message>.
        String line = logTimestampFormat.format(Calendar.getInstance().getTime()) + "  :  ";
        if (!TextUtils.isEmpty(currentUserId)) {
            line += currentUserId + "  :  ";
        }
        line += message;
        // One error file per calendar day, named dd-MM-yyyy.
        String fileName = dayFormat.format(Calendar.getInstance().getTime());
        writeLogLine(line, errorLogsDir, fileName);
    }

    private static void writeLogLine(String line, String folderPath, String fileName){
        Boolean append = true;
        // Every log file gets .txt appended to the name it is given.
        File file = new File(folderPath, fileName + ".txt");
        // Creates the folder on first write. The return value is ignored; if the folder is still
        // missing, the FileWriter below fails with an IOException.
        file.getParentFile().mkdirs();
        // Pruning runs only when a new file is about to be created, so appending to an existing
        // file never deletes anything.
        if (!file.exists()) {
            removeOldFilesIfNecessary(folderPath);
        }
        FileWriter fw;
        try {
            // A new writer is opened and closed for each line, so nothing stays buffered between
            // calls.
            fw = new FileWriter(file, append);
            BufferedWriter out = new BufferedWriter(fw);
            out.write(line + "\n");
            out.close();
        } catch (IOException e) {
            // A failed write is reported to Logcat only; the line is lost and the caller is not
            // told.
            Log.e("Exception", "File write failed: " + e.toString());
        }
    }

    public static void logWebAppData(String error){
        if (loggingEnabled) {
            appendToFile(error, webAppLogsDir, webDataFileName);
        }
    }

    public static void logWebApp(String error){
        if (loggingEnabled) {
            appendToRegularLog(error, webAppLogsDir);
        }
    }

    /**
     * Logcat output always happens; the rest only while logging is enabled. An error goes to four
     * places: a Crashlytics breadcrumb, the session file, the per-user daily file when a user id
     * is set, and the daily error file.
     */
    public static void logError(String error){
        Log.e("LOG: ", error);
        if (loggingEnabled) {
            FirebaseCrashlytics.getInstance().log(error);
            appendToRegularLog(error, regularLogsDir);
            if (!TextUtils.isEmpty(currentUserId)) {
                appendToUserLog(error);
            }
            appendToErrorLog(error);
        }
    }

    /**
     * Same routing as logError, without the daily error file.
     */
    public static void logDebug(String debug){
        Log.d("LOG: ", debug);
        if (loggingEnabled) {
            FirebaseCrashlytics.getInstance().log(debug);
            appendToRegularLog(debug, regularLogsDir);
            if (!TextUtils.isEmpty(currentUserId)) {
                appendToUserLog(debug);
            }
        }
    }

    /**
     * Deletes plain files lying directly in the Logs root; subfolders and their contents are left
     * alone.
     */
    private static void deleteRegularLogFiles(){
        File logsFolder = new File(logsDir);
        if(logsFolder.exists()){
            File[] files = logsFolder.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file != null && file.exists() && file.isFile()) {
                        file.delete();
                    }
                }
            }
        }
    }

    /**
     * Called just before a new file is created in folderPath. The per-user folder is pruned by age
     * instead of by the count cap.
     */
    private static void removeOldFilesIfNecessary(String folderPath) {
        if(perInverterLogsDir.equals(folderPath)){
            removePerInverterOldFiles();
            return;
        }
        // Runs for every other folder, so loose files in the Logs root are removed whenever a new
        // file starts in any of them.
        deleteRegularLogFiles();
        try {
            File folder = new File(folderPath);
            if (folder.exists()) {
                File[] files = folder.listFiles();
                // The count covers files already present, not the one about to be created.
                if (files.length >= maxLogFiles) {
                    // Remove the oldest files to stay under the file limit
                    List<String> exceptionalFileNames = new ArrayList<>();
                    for (File file : files) {
                        String fileName = file.getName();
                        if (!fileName.equals(webDataFileName)) {
                            exceptionalFileNames.add(fileName);
                        }
                    }
                    if (!exceptionalFileNames.isEmpty()) {
                        // Error log names start with the day, so they are sorted with
                        // errorLogSortKey. Other folders use year-first or millisecond-timestamp
                        // names, whose plain string order follows time.
                        if (errorLogsDir.equals(folderPath)) {
                            Collections.sort(exceptionalFileNames, new Comparator<String>() {
                                @Override
                                public int compare(String a, String b) {
                                    return errorLogSortKey(a).compareTo(errorLogSortKey(b));
                                }
                            });
                        } else {
                            Collections.sort(exceptionalFileNames);
                        }
                        // Deletes just enough of the oldest files to make room for the new one:
                        // with a cap of 20 and 20 existing files, 20 - 20 + 1 = 1 file goes, and
                        // the folder holds 20 again after the write.
                        int deletableFiles = files.length - maxLogFiles + 1;
                        for (int i = 0; i < deletableFiles; i++) {
                            File file = new File(folderPath, exceptionalFileNames.get(i));
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            logDebug("removeOldFilesIfNecessary Exception: " + e.getMessage());
        }
    }

    /**
     * Reorders a dd-MM-yyyy prefix to yyyyMMdd and keeps the rest, so DD-MM-YYYY.txt becomes
     * YYYYMMDD.txt and string order follows the calendar. Names without dashes at positions 2 and
     * 5 are compared unchanged.
     */
    private static String errorLogSortKey(String fileName) {
        if (fileName.length() >= 10 && fileName.charAt(2) == '-' && fileName.charAt(5) == '-') {
            return fileName.substring(6, 10) + fileName.substring(3, 5)
                    + fileName.substring(0, 2) + fileName.substring(10);
        }
        return fileName;
    }

    /**
     * Deletes per-user files whose date prefix is over a month old: a file dated the 10th becomes
     * eligible once the current time passes midnight at the start of the 10th of the next month.
     */
    private static void removePerInverterOldFiles(){
        try {
            Date currentDate = Calendar.getInstance().getTime();
            File logsFolder = new File(perInverterLogsDir);
            if (logsFolder.exists()) {
                List<File> filesToDelete = new ArrayList<>();
                File[] files = logsFolder.listFiles();
                for (File file : files) {
                    String fileName = file.getName();
                    // A name without the double underscore makes substring throw, and an
                    // unparsable date throws as well. Either one ends the whole pass in the catch
                    // below, so later files go unchecked.
                    String dateStr = fileName.substring(0, fileName.indexOf("__"));
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(dayFormat.parse(dateStr));
                    calendar.add(Calendar.MONTH, 1);
                    Date oneMonthAfterDate = calendar.getTime();
                    if (currentDate.after(oneMonthAfterDate)) {
                        filesToDelete.add(file);
                    }
                }
                if (!filesToDelete.isEmpty()) {
                    for (File file : filesToDelete) {
                        file.delete();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            logDebug("removePerInverterOldFilesIfNecessary Exception: " + e.getMessage());
        }
    }

    /**
     * Written through logDebug, so these values reach Crashlytics and the log files only while
     * logging is enabled.
     */
    public static void logUserDetails(){
        logDebug("Username: " + LocaleProvider.getInstance().getUsername(AppContext.getInstance().getContext()));
        logDebug("Email: " + LocaleProvider.getInstance().getEmail(AppContext.getInstance().getContext()));
    }

    /**
     * Builds one multi-line entry, so only its first line carries a timestamp in the log files.
     */
    public static void logDeviceInfo(){
        StringBuilder sb = new StringBuilder();
        sb.append("OS VERSION: ").append(System.getProperty("os.version"));
        sb.append("\n").append("Android Version Code: ").append(Build.VERSION.RELEASE);
        sb.append("\n").append("Manufacture: ").append(Build.MANUFACTURER);
        sb.append("\n").append("Brand: ").append(Build.BRAND);
        sb.append("\n").append("MODEL: ").append(Build.MODEL);
        sb.append("\n").append("SDK:  ").append(Build.VERSION.SDK_INT);
        sb.append("\n").append("DEVICE: ").append(Build.DEVICE);
        sb.append("\n").append("PRODUCT: ").append(Build.PRODUCT);
        sb.append("\n").append("BOARD: ").append(Build.BOARD);
        logDebug(sb.toString());
    }

    public static void logAppVersion() {
        Context context = AppContext.getInstance().getContext();
        try {
            // Both values come from this app's PackageInfo. If the package is not found, only the
            // stack trace is printed and nothing is logged.
            String versionName = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            int versionCode = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionCode;
            logDebug("Version Name: " + versionName);
            logDebug("Version Code: " + Integer.toString(versionCode));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * The context is only null-checked; MessageDisplay shows the message without it.
     */
    public static void showToast(Context context, String message){
        if(context != null){
            MessageDisplay.getInstance().showMessage(message, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Stores a response body under Portia_Logs with a millisecond-timestamp name and returns what
     * PortiaClient.sendStream reports; any exception gives false.
     */
    public static boolean collectPortiaLogs(ResponseBody body) {
        try {
            boolean stored = false;
            String fileName = portiaLogsDir + File.separator + System.currentTimeMillis() + ".tar.gz.ct";
            logDebug("getPortiaLogs Collecting to: " + fileName);
            File outputFile = new File(fileName);
            if (outputFile.getParentFile() != null) {
                outputFile.getParentFile().mkdirs();
            }
            // The timestamped name is normally new, so the folder is pruned to the count cap
            // before each collection.
            if (!outputFile.exists()) {
                removeOldFilesIfNecessary(portiaLogsDir);
            }
            stored = PortiaClient.getInstance().sendStream(body, fileName);
            logDebug("getPortiaLogs Success = " + stored);
            return stored;
        }catch(Exception e){
            logDebug("PortiaLogToFile Exception: " + e.getMessage());
        }
        return false;
    }

    /**
     * Sends with an empty email body and Logs as the file prefix.
     */
    public static void sendLogs(String emailFrom, String account, boolean emailOnly){
        sendAvailableLogs(emailFrom, account, emailOnly, "", "Logs");
    }

    /**
     * Does nothing while logging is disabled. After a successful zip, the email and the Send_Logs
     * event happen only when emailOnly is false, while the upload to storage runs either way. With
     * emailOnly true, no email, event or toast is produced.
     */
    public static void sendAvailableLogs(String emailFrom, String account, boolean emailOnly, String emailBody, String filePrefix){
        if(!loggingEnabled){
            return;
        }
        Context context = AppContext.getInstance().getContext();
        // Part of the uploaded name: account and username joined directly, then underscore,
        // version code, underscore, this timestamp, and .zip.
        CharSequence timestamp = DateFormat.format("dd-MM-yyyy__hh:mm", Calendar.getInstance().getTime());
        ZipHelper zipp = new ZipHelper();
        logDebug("SendAvailableLogs..");
        File logDirectory = new File(logsDir);
        File[] files = logDirectory.listFiles();
        if (files != null && files.length > 0) {
            // The list holds the subfolders of Logs as well as any loose files.
            List<File> fileList = new ArrayList<File>(Arrays.asList(files));
            File zipFile = new File(logsZipPath);
            zipFile.getParentFile().mkdirs();
            // Any archive left from an earlier send is deleted before zipping.
            if (zipFile.exists()) {
                zipFile.delete();
            }
            if (zipp.zip(fileList, logsZipPath)) {
                if (!emailOnly) {
                    DisplayUtils.sendEmailWithAttachment(AppContext.getInstance().getSupportEmail(), logsZipPath, filePrefix, emailBody, emailFrom);
                    FirebaseAnalytics.getInstance(AppContext.getInstance().getContext()).logEvent("Send_Logs", new Bundle());
                }
                try {
                    int versionCode = context.getPackageManager()
                            .getPackageInfo(context.getPackageName(), 0).versionCode;
                    DisplayUtils.uploadFileToStorage(logsZipPath, emailFrom
                            , account + LocaleProvider.getInstance().getUsername(context)
                                    + "_" + Integer.toString(versionCode)
                                    + "_" + timestamp
                                    + ".zip", emailBody);
                } catch (Exception e) {
                    // Upload failures go to Crashlytics and the log; the user is not shown them.
                    FirebaseCrashlytics.getInstance().recordException(e);
                    logDebug("Upload File To Storage Exception: " + e.getMessage());
                }
            }else{
                // Zip failure is logged, and shown as a long toast unless emailOnly is true.
                logDebug(TranslationManager.getInstance().translate("API_Activator_Send_Logs_Error"));
                if (!emailOnly) {
                    MessageDisplay.getInstance().showMessage(TranslationManager.getInstance().translate("API_Activator_Send_Logs_Error"), Toast.LENGTH_LONG);
                }
            }

        } else {
            // Reached when the Logs folder is empty or missing, since listFiles returns null for a
            // missing folder.
            logDebug(TranslationManager.getInstance().translate("API_Activator_Send_Logs_Empty"));
            if (!emailOnly) {
                MessageDisplay.getInstance().showMessage(TranslationManager.getInstance().translate("API_Activator_Send_Logs_Empty"), Toast.LENGTH_LONG);
            }
        }
    }

    /**
     * Affects the per-user file name and the error-line prefix of later writes; pass null or empty
     * to stop per-user logging.
     */
    public static void setCurrentUserId(String currentUserId) {
        AppLogger.currentUserId = currentUserId;
    }

}
