package com.is.android.tools;

import android.net.Uri;

import com.is.android.ISApp;

import java.io.File;

/**
 * Files downloaded for the plans and timetable sheets: stored under the app's files in
 * "pdf/<directoryName>/" (the directory name is Parameters.getDirectoryName), named after the
 * last segment of their url.
 */
public class FileTools {

    private static final String FILES_FOLDER = "pdf";

    private FileTools() {
    }

    /**
     * The folder of the files of a directory name, created when missing.
     */
    private static File getDirectory(String directoryName) {
        // getExternalFilesDir returns null when shared storage is not available.
        File root = ISApp.getAppContext().getExternalFilesDir(null);
        if (root == null) {
            // No external storage: the internal files are used
            root = ISApp.getAppContext().getFilesDir();
        }
        File directory = new File(new File(root, FILES_FOLDER), directoryName);
        // mkdirs also creates the pdf folder when it is missing.
        if (!directory.exists()) {
            directory.mkdirs();
        }
        return directory;
    }

    /**
     * The last path segment of the url, without its query, e.g. "plan.pdf".
     */
    private static String getFileName(String url) {
        String segment = Uri.parse(url).getLastPathSegment();
        // A url with no path segment, such as a bare host, is named after its hashCode instead.
        return segment != null ? segment : String.valueOf(url.hashCode());
    }

    /**
     * The extension of the url's file in lower case, without the dot ("pdf"); empty when it has
     * none.
     */
    public static String getExtension(String url) {
        String name = getFileName(url);
        int dot = name.lastIndexOf('.');
        // A trailing dot gives "", e.g. "plan."; "Plan.PDF" gives "pdf". Lower case follows the
        // default locale.
        return dot >= 0 && dot < name.length() - 1 ? name.substring(dot + 1).toLowerCase() : "";
    }

    /**
     * Where the file of this url is (or is to be) stored.
     */
    public static File getFileFromUrl(String directoryName, String url) {
        return new File(getDirectory(directoryName), getFileName(url));
    }

    /**
     * Where a line's timetable sheet of this file name is (or is to be) stored.
     */
    public static File getTimetableSheetFromUrl(String directoryName, String fileName) {
        // The name is used as given, not derived from a url.
        return new File(getDirectory(directoryName), fileName);
    }

    /**
     * Whether the file of this url was downloaded (and is not empty).
     */
    public static boolean pdfExists(String directoryName, String url) {
        File file = getFileFromUrl(directoryName, url);
        // A zero-length file counts as not downloaded.
        return file.exists() && file.length() > 0;
    }

    public static boolean pdfTimeSheetExists(String directoryName, String fileName) {
        File file = getTimetableSheetFromUrl(directoryName, fileName);
        return file.exists() && file.length() > 0;
    }
}
