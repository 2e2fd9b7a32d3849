/* Stand-in for PRDownloader (see PRDownloader): one download, run on a background thread. */
package com.downloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadRequest {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final AtomicInteger IDS = new AtomicInteger();

    private final String url;
    private final File file;
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnProgressListener progressListener;

    DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.file = new File(dirPath, fileName);
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        progressListener = listener;
        return this;
    }

    public int start(OnDownloadListener listener) {
        EXECUTOR.execute(() -> {
            try {
                download();
                main.post(listener::onDownloadComplete);
            } catch (IOException e) {
                file.delete();
                main.post(() -> listener.onError(new Error(e)));
            }
        });
        // The id counts up with each call and nothing here uses it, whereas PRDownloader derives
        // it from the url, folder and file name and can pause, resume or cancel a download by it.
        return IDS.incrementAndGet();
    }

    private void download() throws IOException {
        URLConnection connection = new URL(url).openConnection();
        connection.setConnectTimeout(PRDownloader.config.connectTimeout);
        connection.setReadTimeout(PRDownloader.config.readTimeout);
        if (connection instanceof HttpURLConnection) {
            int status = ((HttpURLConnection) connection).getResponseCode();
            if (status >= 400)
                throw new IOException("HTTP " + status + " for " + url);
        }
        long total = connection.getContentLengthLong();
        file.getParentFile().mkdirs();
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            long done = 0;
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                done += n;
                if (total > 0 && progressListener != null) {
                    Progress progress = new Progress(done, total);
                    main.post(() -> progressListener.onProgress(progress));
                }
            }
        }
    }
}
