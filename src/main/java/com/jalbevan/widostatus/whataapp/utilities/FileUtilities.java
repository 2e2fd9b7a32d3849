/*
 * Collects WhatsApp and WhatsApp Business status files and copies them into the app's folder. The
 * four public getters pass an app folder, an extension list and a view type to getStatus, which
 * builds the WhatsAppModel list. copyFile and getSavedStatusPath serve saving: the first copies
 * bytes, the second supplies the destination folder.
 */
package com.jalbevan.widostatus.whataapp.utilities;

import android.os.Environment;

import com.jalbevan.widostatus.whataapp.model.WhatsAppModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.jalbevan.widostatus.utilities.StringUtilities.APP_NAME;

/**
 * Lists the statuses that WhatsApp and WhatsApp Business keep under external storage, and saves
 * copies of them into the app's own folder.
 */
public class FileUtilities {

    /**
     * Passed as the view type of each model, so image and video statuses can be told apart.
     */
    private static final int IMAGE_TYPE = 0;
    private static final int VIDEO_TYPE = 1;
    private static final String WHATSAPP = "WhatsApp";
    private static final String WHATSAPP_BUSINESS = "WhatsApp Business";
    private static final String[] IMAGE_EXTENSIONS = {".jpg", ".jpeg", ".png"};
    private static final String[] VIDEO_EXTENSIONS = {".mp4", ".3gp", ".mkv", ".webm"};

    public static List<WhatsAppModel> getWhatsAppImageStatus() throws IOException {
        return getStatus(WHATSAPP, IMAGE_EXTENSIONS, IMAGE_TYPE);
    }

    public static List<WhatsAppModel> getWhatsAppBusinessImageStatus() throws IOException {
        return getStatus(WHATSAPP_BUSINESS, IMAGE_EXTENSIONS, IMAGE_TYPE);
    }

    public static List<WhatsAppModel> getWhatsAppVideoStatus() throws IOException {
        return getStatus(WHATSAPP, VIDEO_EXTENSIONS, VIDEO_TYPE);
    }

    public static List<WhatsAppModel> getWhatsAppBusinessVideoStatus() throws IOException {
        return getStatus(WHATSAPP_BUSINESS, VIDEO_EXTENSIONS, VIDEO_TYPE);
    }

    /**
     * The files of "<app>/Media/.Statuses" whose extension is one of the given, in name order. A
     * missing folder gives an empty list.
     */
    private static List<WhatsAppModel> getStatus(String app, String[] extensions, int viewType) throws IOException {
        List<WhatsAppModel> status = new ArrayList<>();
        // listFiles returns null when the folder is missing or cannot be read, which becomes the
        // empty list.
        File[] files = new File(Environment.getExternalStorageDirectory(), app + "/Media/.Statuses").listFiles();
        if (files == null)
            return status;
        // Sorting by abstract path is case-sensitive on Android, so uppercase names come before
        // lowercase ones.
        Arrays.sort(files);
        for (File file : files) {
            // Lowercased so "IMG.JPG" still matches ".jpg"; the stored name keeps its original
            // case.
            String name = file.getName().toLowerCase();
            for (String extension : extensions) {
                // Directories are skipped even when their name ends in an extension; break keeps
                // one entry per file.
                if (file.isFile() && name.endsWith(extension)) {
                    status.add(new WhatsAppModel(file.getName(), file.getAbsolutePath(), app, viewType));
                    break;
                }
            }
        }
        return status;
    }

    public static void copyFile(File source, File target) throws IOException {
        // The target is truncated or created, and both streams close even when a read or write
        // fails, which can leave a partial copy.
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; )
                out.write(buffer, 0, n);
        }
    }

    /**
     * The folder that saved statuses are copied into, created when it is missing.
     */
    public static File getSavedStatusPath() throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), APP_NAME + "/Status Saver");
        // An existing path is returned as is; IOException is thrown only when the folders cannot
        // be made.
        if (!file.exists() && !file.mkdirs())
            throw new IOException("Folder Not Created");
        return file;
    }
}
