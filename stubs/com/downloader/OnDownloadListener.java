// Stands in for PRDownloader's OnDownloadListener (com.downloader), which no registry serves: the end of a download,
// told on the main thread.
package com.downloader;

public interface OnDownloadListener {
    void onDownloadComplete();

    void onError(Error error);
}
