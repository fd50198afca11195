/*
 * Pairs an id with a download id; both are set once in the constructor, never changed, and either
 * may be null.
 */
package ir.velravik.vaziran.model;

public class DownloadModel {
    private Integer id;
    private Integer downloadId;

    public DownloadModel(Integer id, Integer downloadId) {
        this.id = id;
        this.downloadId = downloadId;
    }

    public Integer getId() {
        return id;
    }

    public Integer getDownloadId() {
        return downloadId;
    }
}
