/*
 * Stand-in for PRDownloader (not served): downloads for real, off the main thread, with the
 * timeouts of its PRDownloaderConfig, into dirPath/fileName. Progress (only while the length is
 * known), completion and errors are delivered on the main looper; an HTTP error status or an I/O
 * failure ends in onError.
 */
package com.downloader;

import android.content.Context;

public class PRDownloader {

    static PRDownloaderConfig config = PRDownloaderConfig.newBuilder().build();

    public static void initialize(Context context, PRDownloaderConfig config) {
        PRDownloader.config = config;
    }

    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }
}
