/*
 * Keeps a single text file in a hidden folder under the external storage root, which read, write
 * and delete all locate through dataFile. Text is written and read back as UTF-8, so a string
 * stored by writeDataToSD comes back unchanged from readDataFromSD. I/O failures are logged
 * through HMLog and never thrown: a read gives null, and a write or delete does nothing.
 */
package com.jay.sdk.hm.utils;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * One file on external storage, outside the app's own folders so it outlives a reinstall: the
 * saved quick account (encrypted "name,password").
 */
public class SDUtil {

    /**
     * The leading dot makes the folder hidden in most file listings.
     */
    private static final String DIR_NAME = ".hmsdk";
    private static final String FILE_NAME = "quick_account.dat";

    /**
     * The path is rebuilt on every call from the current external storage root, so all three
     * operations always use the same location.
     */
    private static File dataFile() {
        File root = Environment.getExternalStorageDirectory();
        return new File(new File(root, DIR_NAME), FILE_NAME);
    }

    /**
     * @return the stored text, or null when there is none or it cannot be read
     */
    public static String readDataFromSD() {
        File file = dataFile();
        // isFile is false both for a missing path and for a directory of that name, and both give
        // null.
        if (!file.isFile()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int got;
            // Copies in 1 KB chunks until read returns -1, so the whole file is returned whatever
            // its size.
            while ((got = in.read(buf)) != -1) {
                out.write(buf, 0, got);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            HMLog.printStackTrace(e);
            return null;
        } finally {
            // The stream is closed on both the success and the failure path.
            close(in);
        }
    }

    /**
     * Replaces the stored text. Nothing is written for null.
     */
    public static void writeDataToSD(String data) {
        if (data == null) {
            return;
        }
        File file = dataFile();
        File dir = file.getParentFile();
        // The folder is created only when it is missing. If it cannot be created, the write is
        // skipped and only logged.
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            HMLog.i("SDUtil: cannot create " + dir);
            return;
        }
        FileOutputStream out = null;
        try {
            // The false flag truncates the file, so old contents never remain after shorter new
            // text.
            out = new FileOutputStream(file, false);
            out.write(data.getBytes(StandardCharsets.UTF_8));
            out.flush();
        } catch (IOException e) {
            HMLog.printStackTrace(e);
        } finally {
            close(out);
        }
    }

    public static void deleteDataFromSD() {
        File file = dataFile();
        // A missing file counts as already deleted and is not reported.
        if (file.exists() && !file.delete()) {
            HMLog.i("SDUtil: cannot delete " + file);
        }
    }

    /**
     * Errors on close are dropped so they cannot replace the result or the exception of the read
     * or write.
     */
    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
