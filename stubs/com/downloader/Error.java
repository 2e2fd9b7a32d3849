/* Stand-in for PRDownloader (see PRDownloader): a failed download, with its cause. */
package com.downloader;

public class Error {

    private final Exception cause;

    Error(Exception cause) {
        this.cause = cause;
    }

    @Override
    public String toString() {
        return "Download failed: " + cause;
    }
}
