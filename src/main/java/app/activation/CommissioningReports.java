/*
 * Receives a JSON payload of report files and routes each one by content type. Image and PDF
 * entries are written into a share folder. JSON entries are stored as commissioning reports, and
 * their text is passed to the listener. shareFiles then turns every file left in the share folder
 * into a FileProvider URI and hands the list to startShareIntent. Each target path is checked with
 * isInsideDir before writing, and deleteOldReports prunes reports older than thirty days each time
 * a report is saved.
 */
package app.activation;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;

import androidx.core.content.FileProvider;

import com.evnelio.common.utils.AppLogger;
import com.evnelio.common.utils.FileUtils;

import activator.connection.AppConfig;
import logging.AppLogger.EventLogger;
import core.AppContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommissioningReports
{
    /**
     * Callback that receives the raw text of each application/json entry after
     * saveCommissioningReport has been tried for it.
     */
    public interface ContentListener
    {
        void onContent(String cont);
    }

    /**
     * A single static slot: assigning replaces any earlier listener, and null turns the callback
     * off. It runs on whatever thread calls shareFiles.
     */
    public static ContentListener listener;

    /**
     * Folder for saved JSON reports. It is separate from the share folder that shareFiles builds.
     * saveCommissioningReport and deleteOldReports both work only inside it.
     */
    private static final String REPORT_DIR = AppLogger.logsDir + "CommissioningReport";

    /**
     * Expects data like {"feature":...,
     * "files":[{"name","content","contentType","contentLength"?}]}, and provider is the
     * FileProvider authority used for the URIs. Malformed JSON or a missing feature or files key
     * ends the whole call in the outer catch with nothing shared. A single bad entry is only
     * logged and skipped.
     */
    public static void shareFiles(Context context, String provider, String data)
    {
        try
        {
            String reportPath = AppConfig.filesDir + "CommissioningReport" + File.separator;
            File dir = new File(reportPath);
            if (dir.getParentFile() != null)
            {
                dir.getParentFile().mkdirs();
            }

            try
            {
                // Emptying the folder first means the share list holds only files written by this
                // call. If deletion fails the call carries on, and leftover files would be shared
                // as well.
                FileUtils.getInstance().deleteRecursively(dir);
            }
            catch (Exception e)
            {
                EventLogger.INSTANCE.logEvent("Web_Share_Files_Failed", null);
            }

            JSONObject jsonObject = new JSONObject(data);
            String feature = jsonObject.getString("feature");
            AppLogger.logDebug("WebAppInterface: SETAPP_shareFiles feature: " + feature);

            JSONArray filesArr = jsonObject.getJSONArray("files");

            for (int i = 0; i < filesArr.length(); ++i)
            {
                String name = "";
                try
                {
                    JSONObject obj = filesArr.getJSONObject(i);

                    // Example: the name "report 10:15.jpg" is stored as "report 10_15.jpg".
                    name = obj.getString("name").replaceAll(":", "_");
                    String fileContent = obj.getString("content");
                    String contentType = obj.getString("contentType");
                    // contentLength is optional and is only logged; the decoded size is never
                    // checked against it.
                    Long contentLength = obj.has("contentLength") ? obj.getLong("contentLength") : null;

                    String log = "WebAppInterface: Processing File: " + name + " , contentType: " + contentType;
                    if (contentLength != null)
                    {
                        log += " , contentLength: " + contentLength;
                    }
                    AppLogger.logDebug(log);

                    // Only these three content types are handled, and any other type is logged and
                    // skipped. JSON entries go to REPORT_DIR, not to the share folder.
                    if ("application/json".equalsIgnoreCase(contentType))
                    {
                        saveCommissioningReport(fileContent, name);
                        if (listener != null)
                        {
                            listener.onContent(fileContent);
                        }
                    }
                    else if ("image/jpeg".equalsIgnoreCase(contentType))
                    {
                        File file = new File(reportPath, name);
                        // A name such as "../x.jpg" resolves outside the share folder, so the
                        // entry is rejected through the per-entry catch.
                        if (!isInsideDir(dir, file))
                        {
                            throw new IOException("Invalid file name: " + name);
                        }
                        if (file.getParentFile() != null)
                        {
                            file.getParentFile().mkdirs();
                        }

                        FileOutputStream fos = new FileOutputStream(file);

                        // Keeps only what follows the first comma, so
                        // "data:image/jpeg;base64,AAAA" decodes "AAAA". With no comma, indexOf
                        // gives -1, the start index becomes 0 and the whole string is decoded.
                        byte[] imgData = Base64.decode(fileContent.substring(fileContent.indexOf(',') + 1), Base64.DEFAULT);
                        // The image is decoded and re-encoded as JPEG at quality 100, not copied
                        // byte for byte. If the data cannot be decoded, decodeByteArray returns
                        // null and the compress call throws into the per-entry catch.
                        Bitmap bitmap = BitmapFactory.decodeByteArray(imgData, 0, imgData.length);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        try
                        {
                            fos.close();
                        }
                        catch (Exception e)
                        {
                        }
                    }
                    else if ("application/pdf".equalsIgnoreCase(contentType))
                    {
                        byte[] fileData = Base64.decode(fileContent.substring(fileContent.indexOf(',') + 1), Base64.DEFAULT);
                        File file = new File(reportPath, name);
                        if (!isInsideDir(dir, file))
                        {
                            throw new IOException("Invalid file name: " + name);
                        }
                        if (file.getParentFile() != null)
                        {
                            file.getParentFile().mkdirs();
                        }

                        FileOutputStream fos = new FileOutputStream(file);
                        FileUtils.getInstance().writeBytesToFile(fileData, file.getAbsolutePath());
                        try
                        {
                            fos.close();
                        }
                        catch (Exception e)
                        {
                        }
                    }
                }
                catch (Exception e)
                {
                    // Per-entry failures are logged and recorded as a failed share event, and the
                    // loop goes on with the next entry.
                    AppLogger.logError("SETAPP_shareFiles handleReportData exception on : " + name + " : " + e.getMessage());
                    e.printStackTrace();
                    EventLogger.INSTANCE.logEvent("Web_Share_Files_Failed", null);
                }
            }

            List<Uri> uris = new ArrayList<>();
            List<String> files = new ArrayList<>();

            // Everything in the folder is shared at this point. An empty or missing folder leaves
            // uris empty.
            if (dir.isDirectory())
            {
                File[] children = dir.listFiles();
                if (children != null)
                {
                    for (File child : children)
                    {
                        files.add(child.getName());
                        // getUriForFile throws for a file outside the paths the provider is set up
                        // for; the outer catch turns that into a failed event and nothing is
                        // shared.
                        uris.add(FileProvider.getUriForFile(AppContext.getInstance().getContext(), provider, child));
                    }
                }
            }

            // No chooser appears when nothing was written.
            if (!uris.isEmpty())
            {
                AppLogger.logDebug("SETAPP_shareFiles sharing files: " + files);
                startShareIntent(context, uris);
            }
        }
        catch (Exception e)
        {
            AppLogger.logError("SETAPP_shareFiles handleReportData exception: " + e.getMessage());
            EventLogger.INSTANCE.logEvent("Web_Share_Files_Failed", null);
        }
    }

    /**
     * Returns true only when the name resolves inside REPORT_DIR and FileUtils reports a
     * successful write. A rejected name or any exception returns false.
     */
    public static boolean saveCommissioningReport(String reportStr, String reportName)
    {
        try
        {
            String reportPath = REPORT_DIR + File.separator + reportName;
            File file = new File(reportPath);
            if (!isInsideDir(new File(REPORT_DIR), file))
            {
                AppLogger.logDebug("CommissioningReportToFile invalid report name: " + reportName);
                return false;
            }
            if (file.getParentFile() != null)
            {
                file.getParentFile().mkdirs();
            }

            // Pruning runs before the write, so the new file, modified just now, is never removed
            // by it.
            deleteOldReports();

            boolean saved = FileUtils.getInstance().writeFile(reportStr, reportPath);
            AppLogger.logDebug("CommissioningReportToFile Saved Successfully: " + saved);
            return saved;
        }
        catch (Exception e)
        {
            AppLogger.logDebug("CommissioningReportToFile Exception: " + e.getMessage());
        }
        return false;
    }

    /**
     * Compares canonical paths, which resolves ".." and symbolic links. The base path gets a
     * trailing separator before the prefix test: with base "/r/Reports", "/r/Reports/a" passes but
     * "/r/ReportsOld/a" is rejected. An IOException from canonicalization goes to the caller.
     */
    private static boolean isInsideDir(File baseDir, File file) throws IOException
    {
        String basePath = baseDir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        return filePath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
    }

    private static void startShareIntent(Context context, List<Uri> uriList)
    {
        Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        shareIntent.setType("*/*");

        // putParcelableArrayListExtra requires an ArrayList, so the list is copied into one.
        ArrayList<Uri> uris = new ArrayList<>(uriList);
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);

        String subjectDateFormat = "yyyy-MM-dd HH:mm:ss";
        // Locale.US keeps the subject's digits and separators the same whatever the device locale
        // is.
        SimpleDateFormat sdf = new SimpleDateFormat(subjectDateFormat, Locale.US);
        String dateString = sdf.format(Calendar.getInstance().getTime());
        String emailSubject = "Commissioning Report: " + dateString;
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);

        // With a null context no chooser opens and no success event is logged. The event marks
        // that the chooser was opened, not that any file was sent.
        if (context != null)
        {
            EventLogger.INSTANCE.logEvent("Web_Share_Files_Succeeded", null);
            context.startActivity(Intent.createChooser(shareIntent, "Share files via"));
        }
    }

    /**
     * Deletes regular files in REPORT_DIR last modified more than 30 days ago. Subfolders are left
     * alone, and an error on one file is ignored so the others are still checked.
     */
    private static void deleteOldReports()
    {
        File dir = new File(REPORT_DIR);
        if (dir.exists() && dir.isDirectory())
        {
            File[] files = dir.listFiles();
            if (files != null)
            {
                for (File dirFile : files)
                {
                    AppLogger.logDebug("current file on path: " + dirFile.getName());
                    try
                    {
                        if (dirFile.exists() && dirFile.isFile())
                        {
                            Date fileDate = new Date(dirFile.lastModified());

                            Calendar cal = Calendar.getInstance();
                            cal.setTime(new Date());
                            // Example: run on day 40 the cutoff is day 10, so a file modified on
                            // day 9 is deleted and one from day 11 is kept.
                            cal.add(Calendar.DATE, -30); //30 days

                            Date past = cal.getTime();

                            if (fileDate.before(past))
                            {
                                if (dirFile.delete())
                                {
                                    AppLogger.logDebug("Delete Commissioning Report File: " + dirFile.getName());
                                }
                            }
                        }
                    }
                    catch (Exception e)
                    {
                    }
                }
            }
        }
    }
}
