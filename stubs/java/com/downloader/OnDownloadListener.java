// Stand-in for the PRDownloader library (not served by any registry): listener interface written from the app's calls.
package com.downloader;

public interface OnDownloadListener {
    void onDownloadComplete();

    void onError(Error error);
}
