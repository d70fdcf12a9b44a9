package com.calberio.sdk.tools.files;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class FileTools {

    /**
     * Get a file given its @filename and its @directoryName. If file is not existing, it will
     * create it.
     *
     * @param directoryName directory name
     * @param fileName file name
     * @return File
     */
    public static File getFile(String directoryName, String fileName) throws IOException {
        // Every path is rooted at external storage, so external storage access is required.
        String rootDir = Environment.getExternalStorageDirectory().toString();
        File dir = new File(rootDir + File.separator + directoryName);
        if (!dir.exists()) {
            // mkdirs also creates the missing parents; the result is ignored, so createNewFile
            // then throws IOException if the directory could not be made.
            dir.mkdirs();
        }
        File file = new File(dir, fileName);
        if (!file.exists()) {
            file.createNewFile();
        }
        return file;
    }

    public static File getTimetableSheetFromUrl(String lineName, String fileName) {
        String rootDir = Environment.getExternalStorageDirectory().toString();
        File dir = new File(rootDir + "/" + lineName + "/fichehoraires");
        if (!dir.exists()) {
            // Like the other helpers this uses mkdirs, so a missing lineName directory is
            // created as well.
            dir.mkdirs();
        }
        return new File(dir, fileName);
    }

    public static File getFileFromUrl(String lineName, String url) {
        String rootDir = Environment.getExternalStorageDirectory().toString();
        File dir = new File(rootDir + "/" + lineName + "/plans");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Takes the text after the last '/'; for "a/b/plan.pdf" that is "plan.pdf", and a URL
        // without '/' is used whole.
        String fileName = url.substring(url.lastIndexOf('/') + 1, url.length());
        return new File(dir, fileName);
    }

    public static boolean pdfExists(String lineNumber, String url) {
        return getFileFromUrl(lineNumber, url).exists();
    }

    public static boolean pdfTimeSheetExists(String lineNumber, String fileName) {
        return getTimetableSheetFromUrl(lineNumber, fileName).exists();
    }

    /**
     * Get the extension of a file.
     *
     * @param path path of the file to get the extension from
     *
     * @return The extension of the file or an empty string if no extension is provided
     */
    public static String getExtension(String path) {
        String ext = "";
        int i = path.lastIndexOf('.');
        // Using i > 0 means dotfiles such as ".profile" count as having no extension; for
        // "a.tar.gz" the result is "gz".
        if (i > 0) {
            ext = path.substring(i + 1);
        }
        return ext;
    }
}
