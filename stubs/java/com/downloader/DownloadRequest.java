// Stand-in for the PRDownloader library (not served by any registry): one download, run on its own thread with callbacks on the main thread.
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

public class DownloadRequest {
    private static final long PROGRESS_INTERVAL_MS = 100;

    private final String url;
    private final String dirPath;
    private final String fileName;
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnStartOrResumeListener onStartOrResumeListener;
    private OnPauseListener onPauseListener;
    private OnProgressListener onProgressListener;
    private OnDownloadListener onDownloadListener;
    private int downloadId;
    /** Set by pause(); the transfer loop checks it. Changed under "this" together with finished. */
    private volatile boolean paused;
    private boolean finished;
    private volatile HttpURLConnection connection;

    DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        onStartOrResumeListener = listener;
        return this;
    }

    public DownloadRequest setOnPauseListener(OnPauseListener listener) {
        onPauseListener = listener;
        return this;
    }

    /** Accepted for the app's call; this stand-in has no cancel(), so the listener is never called. */
    public DownloadRequest setOnCancelListener(OnCancelListener listener) {
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        onProgressListener = listener;
        return this;
    }

    /** Starts the transfer on a background thread and returns the new download id. */
    public int start(OnDownloadListener listener) {
        onDownloadListener = listener;
        downloadId = PRDownloader.nextId();
        PRDownloader.RUNNING.put(downloadId, this);
        Thread thread = new Thread(this::transfer, "PRDownloader-" + downloadId);
        thread.setDaemon(true);
        thread.start();
        return downloadId;
    }

    /** Stops the transfer (no final file is left) and calls the pause listener. */
    void pause() {
        synchronized (this) {
            if (finished || paused) return;
            paused = true;
        }
        PRDownloader.RUNNING.remove(downloadId);
        HttpURLConnection c = connection;
        if (c != null) c.disconnect(); // unblocks a read waiting on the network
        main.post(() -> { if (onPauseListener != null) onPauseListener.onPause(); });
    }

    private void transfer() {
        postIfRunning(() -> { if (onStartOrResumeListener != null) onStartOrResumeListener.onStartOrResume(); });
        File dir = new File(dirPath);
        File temp = new File(dir, fileName + ".temp");
        File target = new File(dir, fileName);
        PRDownloaderConfig config = PRDownloader.getConfig();
        HttpURLConnection c = null;
        try {
            dir.mkdirs();
            c = (HttpURLConnection) new URL(url).openConnection();
            connection = c;
            c.setConnectTimeout(config.getConnectTimeout());
            c.setReadTimeout(config.getReadTimeout());
            int code = c.getResponseCode();
            if (code >= 400) {
                fail(temp, new Error("HTTP " + code + " for " + url, code));
                return;
            }
            long total = parseLength(c.getHeaderField("Content-Length"));
            long current = 0, lastReport = 0;
            byte[] buffer = new byte[8192];
            try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                int n;
                while (!paused && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    current += n;
                    long now = System.currentTimeMillis();
                    if (now - lastReport >= PROGRESS_INTERVAL_MS) {
                        lastReport = now;
                        reportProgress(current, total);
                    }
                }
            }
            if (!paused) reportProgress(current, total < 0 ? current : total);
            synchronized (this) {
                if (paused) {
                    temp.delete();
                    return;
                }
                target.delete();
                if (!temp.renameTo(target)) throw new IOException("Could not rename " + temp + " to " + target);
                finished = true;
            }
            PRDownloader.RUNNING.remove(downloadId);
            main.post(() -> { if (onDownloadListener != null) onDownloadListener.onDownloadComplete(); });
        } catch (Exception e) {
            fail(temp, new Error(e.toString(), 0));
        } finally {
            connection = null;
            if (c != null) c.disconnect();
        }
    }

    /** Ends the request with onError, unless it was paused (the failure is then just the pause). */
    private void fail(File temp, Error error) {
        temp.delete();
        synchronized (this) {
            if (paused || finished) return;
            finished = true;
        }
        PRDownloader.RUNNING.remove(downloadId);
        main.post(() -> { if (onDownloadListener != null) onDownloadListener.onError(error); });
    }

    private void reportProgress(long current, long total) {
        Progress progress = new Progress(current, total);
        postIfRunning(() -> { if (onProgressListener != null) onProgressListener.onProgress(progress); });
    }

    /** Posts to the main thread; the callback is dropped if the download was paused meanwhile. */
    private void postIfRunning(Runnable r) {
        main.post(() -> { if (!paused) r.run(); });
    }

    private static long parseLength(String header) {
        try {
            return header == null ? -1 : Long.parseLong(header.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** Returned by PRDownloader.download(url, dirPath, fileName). */
    public static class Builder {
        private final String url, dirPath, fileName;

        Builder(String url, String dirPath, String fileName) {
            this.url = url;
            this.dirPath = dirPath;
            this.fileName = fileName;
        }

        public DownloadRequest build() {
            return new DownloadRequest(url, dirPath, fileName);
        }
    }
}
