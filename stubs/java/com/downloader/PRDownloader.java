// Stand-in for the PRDownloader library (not served by any registry): a small working downloader written from the app's calls.
package com.downloader;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class PRDownloader {
    private static volatile PRDownloaderConfig config = PRDownloaderConfig.newBuilder().build();
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    /** Requests that are running, by id; a request removes itself when it ends. */
    static final Map<Integer, DownloadRequest> RUNNING = new ConcurrentHashMap<>();

    private PRDownloader() {
    }

    public static void initialize(Context context, PRDownloaderConfig downloaderConfig) {
        if (downloaderConfig != null) {
            config = downloaderConfig;
        }
    }

    static PRDownloaderConfig getConfig() {
        return config;
    }

    static int nextId() {
        return NEXT_ID.getAndIncrement();
    }

    public static DownloadRequest.Builder download(String url, String dirPath, String fileName) {
        return new DownloadRequest.Builder(url, dirPath, fileName);
    }

    /** Stops the download with this id, if it is still running, and calls its pause listener. */
    public static void pause(int downloadId) {
        DownloadRequest request = RUNNING.get(downloadId);
        if (request != null) {
            request.pause();
        }
    }
}
