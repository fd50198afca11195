// Stand-in for the PRDownloader library (not served by any registry): downloader settings (timeouts in milliseconds).
package com.downloader;

public class PRDownloaderConfig {
    public static final int DEFAULT_TIMEOUT = 20_000;

    /** Kept for the app's call only: this stand-in stores no resume database. */
    final boolean databaseEnabled;
    private final int readTimeout;
    private final int connectTimeout;

    private PRDownloaderConfig(Builder b) {
        databaseEnabled = b.databaseEnabled;
        readTimeout = b.readTimeout;
        connectTimeout = b.connectTimeout;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    /**
     * Unlike the library's builder, this one has no user agent or HTTP client setting.
     */
    public static class Builder {
        private boolean databaseEnabled;
        private int readTimeout = DEFAULT_TIMEOUT;
        private int connectTimeout = DEFAULT_TIMEOUT;

        public Builder setDatabaseEnabled(boolean databaseEnabled) {
            this.databaseEnabled = databaseEnabled;
            return this;
        }

        public Builder setReadTimeout(int readTimeoutMillis) {
            this.readTimeout = readTimeoutMillis;
            return this;
        }

        public Builder setConnectTimeout(int connectTimeoutMillis) {
            this.connectTimeout = connectTimeoutMillis;
            return this;
        }

        public PRDownloaderConfig build() {
            return new PRDownloaderConfig(this);
        }
    }
}
