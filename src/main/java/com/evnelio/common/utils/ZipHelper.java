/*
 * Extracts zip archives into a directory and builds archives from files and folders. unzip walks
 * the entries through unzipEntry, which checks each target path with isPathSafe before creating
 * directories or copying bytes. Every failure there lands in the shared failed flag and
 * errorMessage rather than in an exception. zip and zipFiles go the other way, writing each input
 * through the recursive addToZip and reporting success as a boolean instead of using that state.
 */
package com.evnelio.common.utils;

import android.os.Build;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.attribute.FileTime;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Extraction errors are never thrown to the caller. They set failed and errorMessage, so callers
 * check isFailed() and getErrorMessage() after unzip(). Nothing here resets the flag.
 */
public class ZipHelper {
    /**
     * Both fields are package-private, so code in this package can read or set them without the
     * accessors.
     */
    boolean failed = false;
    String errorMessage = "";

    /**
     * A failed mkdirs throws rather than recording an error. Called from unzip, that escapes the
     * entry loop, so the outer catch records it and the remaining entries are not extracted.
     */
    private void createDir(File dir) {
        AppLogger.logDebug("ZipHelper: ZipHelper.createDir() - Creating directory: " + dir.getName());
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                throw new RuntimeException("Can't create directory " + dir);
            }
        } else {
            AppLogger.logDebug("ZipHelper: ZipHelper.createDir() - Exists directory: " + dir.getName());
        }
    }

    /**
     * Compares canonical paths, so "..", "." and symlinks are resolved first. An entry named
     * "../x" that resolves outside destDir is rejected. Any rejection is logged, sent to
     * Crashlytics and stored as the error.
     */
    private boolean isPathSafe(File outputFile, File destDir) {
        // isSecure starts false, so any path out of the try that does not set it, including an
        // exception, is treated as unsafe with that exception's message as the error.
        boolean isSecure = false;
        String msg = "";
        String destDirCanonicalPath = null;
        String outputFileCanonicalPath = null;

        try {
            // With destDir "/data/out", entry "../outer/x" resolves to "/data/outer/x". The
            // separator appended below stops that from passing as a prefix match of "/data/out".
            destDirCanonicalPath = destDir.getCanonicalPath();
            outputFileCanonicalPath = outputFile.getCanonicalPath();
            if (outputFileCanonicalPath == null) {
                return false;
            }
            // The entry must resolve to the destination directory itself or to a path inside it
            if (!outputFileCanonicalPath.equals(destDirCanonicalPath)
                    && !outputFileCanonicalPath.startsWith(destDirCanonicalPath + File.separator)) {
                msg = String.format("ZipHelper: Zip Path Traversal Vulnerability with %s", outputFileCanonicalPath);
            } else {
                isSecure = true;
            }
        } catch (Exception e) {
            msg = e.getMessage();
            e.printStackTrace();
        }

        if (!isSecure) {
            AppLogger.logDebug("ZipHelper: Zip Path Traversal Vulnerability check. " +
                    "\n outputFileCanonicalPath:" + outputFileCanonicalPath +
                    " \n  destDirCanonicalPath:" + destDirCanonicalPath);
            FirebaseCrashlytics.getInstance().recordException(new Exception(msg));
            AppLogger.logDebug(msg);
            setError(msg);
        }
        return isSecure;
    }

    /**
     * Only the latest message is kept, and any earlier one is overwritten.
     */
    private void setError(String msg) {
        setFailed(true);
        errorMessage = msg;
    }

    private void unzipEntry(ZipFile zipfile, ZipEntry entry, File outputDir) throws IOException {
        // The entry's stored name is resolved under outputDir, which is why the path check comes
        // before anything touches the disk.
        File outputFile = new File(outputDir, entry.getName());

        // An unsafe entry is skipped, not extracted, and later entries are still processed. The
        // error flag has already been set by isPathSafe.
        if (!isPathSafe(outputFile, outputDir)) {
            return;
        }

        if (entry.isDirectory()) {
            createDir(outputFile);
            return;
        }

        // Create the parent directories of this file if they don't exist yet.
        if (!outputFile.getParentFile().exists()) {
            createDir(outputFile.getParentFile());
        }

        AppLogger.logDebug("   ZipHelper: ZipHelper.unzipEntry() - Extracting: " + entry);
        BufferedInputStream inputStream = new BufferedInputStream(zipfile.getInputStream(entry));
        // Opening the output file can throw before the try below. That IOException leaves
        // unzipEntry and ends the whole unzip through its outer catch.
        BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(outputFile));

        // A copy failure is recorded rather than thrown, and extraction continues with the next
        // entry. The finally block closes the streams either way.
        try {
            copyStream(inputStream, outputStream);
        } catch (Exception e) {
            AppLogger.logDebug("ZipHelper: ZipHelper.unzipEntry() - Error: " + e);
            setError(e.getMessage());
        } finally {
            outputStream.close();
            inputStream.close();
        }
    }

    /**
     * Copies in 1024-byte chunks until read() returns -1. Neither stream is closed here; the
     * caller owns both.
     */
    public void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int len;

        // read may return fewer bytes than the buffer holds, so only len bytes are written on each
        // pass.
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }

    /**
     * Recurses into directories, and a hidden file or directory is skipped along with everything
     * under it. Directory entries always end in "/". For example, folder "logs" holding "a.txt"
     * gives "logs/" and "logs/a.txt".
     */
    private static void addToZip(File origin, String fileName, ZipOutputStream zos) throws IOException {
        // File.isHidden treats a name starting with a dot as hidden.
        if (origin.isHidden()) {
            return;
        }

        if (origin.isDirectory()) {
            if (fileName.endsWith("/")){
                zos.putNextEntry(new ZipEntry(fileName));
                zos.closeEntry();
            }else{
                zos.putNextEntry(new ZipEntry(fileName + "/"));
                zos.closeEntry();
            }

            // Children are named from the directory's own name plus "/", so nested paths mirror
            // the folder tree under the top-level name.
            for (File nextFile : origin.listFiles()) {
                addToZip(nextFile, fileName + "/" + nextFile.getName(), zos);
            }
        } else {
            FileInputStream fis = new FileInputStream(origin);

            ZipEntry zip = new ZipEntry(fileName);
            // setLastModifiedTime needs API 26. On older devices, or if it throws, the entry keeps
            // its default time.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    zip.setLastModifiedTime(FileTime.from(origin.lastModified(), TimeUnit.MILLISECONDS));
                } catch (Exception e) {
                }
            }
            // Starting the next entry closes the current one, so file entries need no closeEntry
            // here, and the final close in zipFiles ends the last one.
            zos.putNextEntry(zip);

            byte[] buffer = new byte[1024];
            int len;
            while ((len = fis.read(buffer)) >= 0) {
                zos.write(buffer, 0, len);
            }

            fis.close();

        }
    }

    /**
     * Failures while opening or reading the archive are also recorded through setError, not
     * thrown. numFiles counts every entry visited, including skipped ones.
     */
    public void unzip(String zipFileName, File outputDir) {
        try {
            AppLogger.logDebug("   ZipHelper: ZipHelper.unzip() - File: " + zipFileName);
            // The archive is closed when this block exits, even when an entry fails.
            try (ZipFile zipfile = new ZipFile(zipFileName)) {
                int numFiles = 0;

                for (Enumeration<? extends ZipEntry> e = zipfile.entries(); e.hasMoreElements(); ) {
                    ZipEntry entry = e.nextElement();
                    unzipEntry(zipfile, entry, outputDir);
                    numFiles++;
                }

                // Because the flag is never cleared, a failure from an earlier call on this
                // instance also takes the error branch.
                if (isFailed()) {
                    AppLogger.logDebug("Zip error occurred");
                } else {
                    AppLogger.logDebug("   num of entries unzipped: " + numFiles);
                }
            }
        } catch (Exception e) {
            AppLogger.logDebug("ZipHelper: ZipHelper.unzip() - Error extracting file " + zipFileName + ": " + e);
            // A failure to open the archive, or an exception thrown from an entry, is stored here,
            // and entries already extracted stay on disk.
            setError(e.getMessage());
        }
    }

    /**
     * The list is copied into an array of its own size and passed to zipFiles in the same order.
     */
    public boolean zip(List<File> files, String zipFileName) {
        File[] fileList = files.toArray(new File[files.size()]);
        return zipFiles(fileList, zipFileName);
    }

    /**
     * Each top-level entry uses only the file's name, so parent paths are dropped. Two inputs with
     * the same name give duplicate entries, which makes putNextEntry throw, and the method returns
     * false.
     */
    public boolean zipFiles(File[] files, String zipFileName) {
        try {
            FileOutputStream fos = new FileOutputStream(zipFileName);
            ZipOutputStream zos = new ZipOutputStream(fos);

            for (File f : files) {
                // For example, an input folder "logs" becomes entry "logs/", with its files listed
                // below it.
                String fileName = f.getName();
                addToZip(f, fileName, zos);
            }

            // Closing the ZipOutputStream writes the archive's central directory. Without it the
            // zip file is unreadable.
            zos.close();
            fos.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.logDebug("Failed zipping: " + e.getMessage());
            return false;
        }
    }

    public boolean isFailed() {
        return failed;
    }

    public void setFailed(boolean failed) {
        this.failed = failed;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
