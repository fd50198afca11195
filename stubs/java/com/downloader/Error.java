// Stand-in for the PRDownloader library (not served by any registry): why a download failed.
package com.downloader;

public class Error {
    private final String message;
    private final int responseCode;

    /** responseCode is the HTTP status for a server error, 0 for a connection/IO error. */
    public Error(String message, int responseCode) {
        this.message = message;
        this.responseCode = responseCode;
    }

    public String getMessage() {
        return message;
    }

    public boolean isServerError() {
        return responseCode >= 400;
    }

    public boolean isConnectionError() {
        return responseCode == 0;
    }
}
