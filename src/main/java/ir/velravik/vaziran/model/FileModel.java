/*
 * Describes one downloadable file read from a JsonObject, plus two values the app changes later:
 * downloadOrPause and downloadId. fileName is derived from the url once in the constructor and is
 * not recomputed if other state changes.
 */
package ir.velravik.vaziran.model;

import android.webkit.URLUtil;

import com.google.gson.JsonObject;

import ir.velravik.vaziran.Utils;

import java.io.Serializable;

public class FileModel implements Serializable {

    private Integer id = -1;
    private String caption = "";
    private String url = "";
    private String time = "";
    private String size = "";
    /**
     * Starts at 2 for every new instance; only setDownloadOrPause changes it.
     */
    private byte downloadOrPause = 2;
    private String fileName;
    /**
     * Null until setDownloadId is called.
     */
    private Integer downloadId;

    public FileModel(JsonObject j) {
        id = (Integer) Utils.checkNullJson(id, "id", j);
        caption = (String) Utils.checkNullJson(caption, "caption", j);
        url = (String) Utils.checkNullJson(url, "full_url", j);
        time = (String) Utils.checkNullJson(time, "time_file", j);
        size = (String) Utils.checkNullJson(size, "size_file", j);
        // With no Content-Disposition header or MIME type given, guessFileName works from the url
        // alone, usually taking its last path segment.
        fileName = URLUtil.guessFileName(url, null, null);
    }


    public Integer getId() {
        return id;
    }

    public String getCaption() {
        return caption;
    }

    public String getUrl() {
        return url;
    }

    public String getTime() {
        return time;
    }

    public String getSize() {
        return size;
    }

    public String getFileName() {
        return fileName;
    }

    public byte getDownloadOrPause() {
        return downloadOrPause;
    }

    public void setDownloadOrPause(byte downloadOrPause) {
        this.downloadOrPause = downloadOrPause;
    }

    public Integer getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(Integer downloadId) {
        this.downloadId = downloadId;
    }
}
