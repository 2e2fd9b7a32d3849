/*
 * Provides file-system helpers for the app's folders on external storage, content Uris for files,
 * the list of saved videos and a one-time copy of bundled image assets. Each folder getter creates
 * its folder on demand and throws when the folder can't be made. copyWaterMark depends on
 * getTempDir, and getMyWork reads the folder that getVideoDir creates.
 */
package com.jalbevan.widostatus.utilities;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.jalbevan.widostatus.bean.Category;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import static com.jalbevan.widostatus.utilities.StringUtilities.APP_NAME;

public class FileUtilities {

    /**
     * Set once in the static block to the external storage root and to "Wido", the base of every
     * folder below.
     */
    private static final File AppDir;
    private static final String AppName;


    static {
        AppName = APP_NAME;
        AppDir = Environment.getExternalStorageDirectory();
    }

    /**
     * Returns <root>/Wido/.Music, making any missing parent folders; if the folder neither exists
     * nor can be made, a NullPointerException is thrown. getTempDir and getVideoDir follow the
     * same pattern.
     */
    public static File getMusicDir() {
        File file = new File(AppDir, AppName + "/.Music");
        if (file.exists())
            return file;
        else if (file.mkdirs())
            return file;
        else throw new NullPointerException("Folder Not Created");
    }

    public static File getTempDir() {
        File file = new File(AppDir, AppName + "/.Temp");
        if (file.exists())
            return file;
        else if (file.mkdirs())
            return file;
        else throw new NullPointerException("Folder Not Created");
    }

    public static File getVideoDir() {
        File file = new File(AppDir, AppName + "/Video");
        if (file.exists())
            return file;
        else if (file.mkdirs())
            return file;
        else throw new NullPointerException("Folder Not Created");
    }

    /**
     * From API 24 on, a content Uri comes from FileProvider with the package name as authority, so
     * a provider with that authority must cover the file. Older versions get a plain file Uri.
     */
    public static Uri fileToUri(Context context, File file) {
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName(), file);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    public static List<Category> getMyWork() throws IOException {
        List<Category> myWork = new ArrayList<>();

        // Reads the same folder as getVideoDir, since APP_NAME is "Wido", but does not create it.
        // If the folder is missing, listFiles gives null and the method returns an empty list.
        File listFile[] = new File(new StringBuffer()
                .append(Environment.getExternalStorageDirectory().getAbsolutePath())
                .append("/Wido/Video/").toString())
                .listFiles();

        if (listFile != null && listFile.length >= 1) {
            // Sort by Last Modified
            Arrays.sort(listFile, new Comparator<File>() {
                @Override
                public int compare(File l, File r) {
                    return Long.compare(l.lastModified(), r.lastModified());
                }
            });
        }

        if (listFile != null) {
            for (File file : listFile) {

                // The suffix checks are case-sensitive, so "clip.MP4" is skipped.
                if (file.getName().endsWith(".mp4") ||
                        file.getName().endsWith(".avi") ||
                        file.getName().endsWith(".mkv") ||
                        file.getName().endsWith(".gif")){

                   // The absolute path takes the slot that CategoryProvider fills with the icon,
                   // and the flag is false here.
                   myWork.add(new Category(
                           file.getName(),
                           file.getAbsolutePath(),
                           false
                   ));

                }
            }
        }

        return myWork;
    }

    /**
     * Copies watermark.png and shareBanner.png from the assets into the temp folder once; existing
     * copies are left as they are. Any read or write error is rethrown as a RuntimeException.
     */
    public static void copyWaterMark(Context context) {
        File file = new File(getTempDir() + "/watermark.png");
        if (!file.exists()) {
            try {
                AssetManager assetManager = context.getAssets();
                InputStream inputStream = assetManager.open("watermark.png");
                byte[] buffer = new byte[inputStream.available()];
                inputStream.read(buffer);
                inputStream.close();

                FileOutputStream fileOutputStream = new FileOutputStream(file);
                fileOutputStream.write(buffer);
                fileOutputStream.close();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }


        File banner = new File(getTempDir() + "/shareBanner.png");
        if (!banner.exists()) {
            try {
                AssetManager assetManager = context.getAssets();
                InputStream inputStream = assetManager.open("shareBanner.png");
                byte[] buffer = new byte[inputStream.available()];
                inputStream.read(buffer);
                inputStream.close();

                FileOutputStream fileOutputStream = new FileOutputStream(banner);
                fileOutputStream.write(buffer);
                fileOutputStream.close();

            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

}
