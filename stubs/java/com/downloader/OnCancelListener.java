// Stand-in for the PRDownloader library (not served by any registry): listener interface written from the app's calls.
package com.downloader;

public interface OnCancelListener {
    void onCancel();
}
