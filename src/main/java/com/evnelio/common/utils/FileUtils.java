/*
 * File helpers reached through one shared instance, plus two static helpers. Writes create missing
 * parent folders first and overwrite what is already there. The listing helpers turn a null from
 * File.listFiles into an empty result, so callers can loop without a check. Free space comes from
 * StatFs on the app's files directory.
 */
package com.evnelio.common.utils;

import android.net.Uri;
import android.os.StatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import core.AppContext;

/**
 * Files under the app's files directory: read, write, list and delete. Failures are logged and
 * reported as false or null, never thrown.
 */
public class FileUtils {
    private static final FileUtils instance = new FileUtils();

    public static FileUtils getInstance() {
        return instance;
    }

    /**
     * Handles null, returning false; true only for an existing regular file, not a directory.
     */
    public static boolean fileExists(String path) {
        return path != null && new File(path).isFile();
    }

    /**
     * Copies what the content resolver gives for uri into dest (its folder made), replacing it.
     */
    public static boolean copyUriToFile(Uri uri, File dest) {
        // Creates the destination folder first, because FileOutputStream fails when it is missing.
        // The mkdirs result is ignored, since it also returns false when the folder already
        // exists.
        dest.getParentFile().mkdirs();
        // Both streams close when the block ends, whether it succeeds or fails. Any exception,
        // including one from opening the content stream, yields false.
        try (InputStream in = AppContext.getInstance().getContext().getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            // read returns -1 at end of stream. Only the n bytes read in each pass are written, so
            // a short final block writes no leftover buffer bytes.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (Exception e) {
            AppLogger.logError("FileUtils: copy failed " + e.getMessage());
            return false;
        }
    }

    public String readFile(String path) {
        try {
            // Decodes the whole file as UTF-8 in one go; a missing or unreadable file gives null.
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    public boolean writeFile(String content, String path) {
        // Encodes as UTF-8 to match readFile, so text written here reads back unchanged.
        return writeBytesToFile(content.getBytes(StandardCharsets.UTF_8), path);
    }

    public boolean writeBytesToFile(byte[] data, String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        // FileOutputStream truncates an existing file, so the data replaces its whole contents.
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            AppLogger.logError("FileUtils: write failed " + path + " " + e.getMessage());
            return false;
        }
    }

    public boolean renameFile(String from, String to) {
        File target = new File(to);
        // Deletes the target first so renameTo can take its name. The delete result is ignored, so
        // a target that does not exist is not a failure.
        target.delete();
        return new File(from).renameTo(target);
    }

    public boolean deleteFile(File file) {
        return file.delete();
    }

    public void deleteFiles(Collection<File> files) {
        for (File file : files) {
            deleteFile(file);
        }
    }

    /**
     * Depth-first: children go before their folder, because File.delete fails on a non-empty
     * directory. For a plain file, listFiles returns null and only the file itself is deleted.
     */
    public void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    public List<File> listFiles(File dir) {
        File[] files = dir.listFiles();
        // Returns a new list that can be modified on each call. A null from listFiles, for a
        // missing path or a non-folder, becomes an empty list.
        return files == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(files));
    }

    /**
     * The files in dir whose names are not in keep.
     */
    public Set<File> listFilesExcluding(Set<String> keep, String dir) {
        Set<File> result = new HashSet<>();
        for (File file : listFiles(new File(dir))) {
            // Only regular files count, so subfolders are never returned. For example, keep
            // {a.json} with a folder holding a.json, b.json and folder c gives {b.json}.
            if (file.isFile() && !keep.contains(file.getName())) {
                result.add(file);
            }
        }
        return result;
    }

    /**
     * The names in required that dir holds no file of.
     */
    public Set<String> listMissingNames(Set<String> required, String dir) {
        Set<String> missing = new HashSet<>();
        for (String name : required) {
            // For example, required {a, b} with only a present gives {b}. A directory named b
            // still counts as missing.
            if (!new File(dir, name).isFile()) {
                missing.add(name);
            }
        }
        return missing;
    }

    /**
     * Free space of the files directory, in megabytes.
     */
    public long getAvailableSpace() {
        StatFs stat = new StatFs(AppContext.getInstance().getContext().getFilesDir().getPath());
        // Integer division by 1,048,576 rounds down, so 1.5 MB free reports 1.
        return stat.getAvailableBytes() / (1024 * 1024);
    }
}
