// Stand-in for the PRDownloader library (not served by any registry): byte counts reported while a download runs.
package com.downloader;

public class Progress {
    public final long currentBytes;
    /** -1 when the server sent no Content-Length. */
    public final long totalBytes;

    public Progress(long currentBytes, long totalBytes) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }
}
