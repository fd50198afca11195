/*
 * One slider entry read from a JsonObject: the JSON "image" key fills url and "caption" fills
 * title, and all three values are fixed after construction.
 */
package ir.velravik.vaziran.model;

import com.google.gson.JsonObject;

import ir.velravik.vaziran.Utils;

public class SliderModel {

    private Integer id = -1;
    private String url = "";
    private String title = "";

    public SliderModel(JsonObject j) {
        id = (Integer) Utils.checkNullJson(id, "id", j);
        url = (String) Utils.checkNullJson(url, "image", j);
        title = (String) Utils.checkNullJson(title, "caption", j);
    }

    public Integer getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }
}
