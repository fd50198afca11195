package ir.velravik.vaziran.model;

/**
 * One downloaded file in the player's list. The audio session id is set once the file's player is
 * prepared; until then it is -1, which no live player has.
 */
public class PlayModel {

    private String fileName;
    private String caption;
    private String time;
    private Integer id;
    private boolean isPlaying;
    private int audioSessionId = -1;

    public PlayModel(String fileName, String caption, String time, Integer id, boolean isPlaying) {
        this.fileName = fileName;
        this.caption = caption;
        this.time = time;
        this.id = id;
        this.isPlaying = isPlaying;
    }

    public String getFileName() {
        return fileName;
    }

    public String getCaption() {
        return caption;
    }

    public String getTime() {
        return time;
    }

    public Integer getId() {
        return id;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    public int getAudioSessionId() {
        return audioSessionId;
    }

    public void setAudioSessionId(int audioSessionId) {
        this.audioSessionId = audioSessionId;
    }
}
