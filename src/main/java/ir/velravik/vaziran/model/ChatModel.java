/*
 * Holds one chat message, read from a JsonObject once in the constructor and exposed only through
 * getters. Each field's initial value is passed to Utils.checkNullJson along with its key. The two
 * flags are read with checkNullJsonBoolean, which is given no initial value.
 */
package ir.velravik.vaziran.model;

import com.google.gson.JsonObject;

import ir.velravik.vaziran.Utils;

public class ChatModel {

    private Integer id = -1;
    private String type = "";
    private String content = "";
    private String j_created_at = "";
    private Boolean is_support = false;
    private Boolean is_read = false;

    public ChatModel(JsonObject j) {
        // The result is cast, so a value of another type for "id" throws ClassCastException here.
        id = (Integer) Utils.checkNullJson(id, "id", j);
        type = (String) Utils.checkNullJson(type, "type", j);
        content = (String) Utils.checkNullJson(content, "content", j);
        j_created_at = (String) Utils.checkNullJson(j_created_at, "j_created_at", j);
        is_support = Utils.checkNullJsonBoolean("is_support", j);
        is_read = Utils.checkNullJsonBoolean("is_read", j);
    }

    public Integer getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }


    public String getJ_created_at() {
        return j_created_at;
    }

    public Boolean getIs_support() {
        return is_support;
    }

    public Boolean getIs_read() {
        return is_read;
    }
}
