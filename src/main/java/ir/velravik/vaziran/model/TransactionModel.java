/*
 * One transaction row built from a JsonObject, with all four values kept as strings, and desc
 * taken from the JSON key "message". TransactionFragment drops entries whose raw price is "0"
 * before building them, so price is not checked here.
 */
package ir.velravik.vaziran.model;

import com.google.gson.JsonObject;

import ir.velravik.vaziran.Utils;

public class TransactionModel {

    private String desc = "";
    private String type = "";
    private String date = "";
    private String price = "";

    public TransactionModel(JsonObject j) {
        desc = (String) Utils.checkNullJson(desc, "message", j);
        type = (String) Utils.checkNullJson(type, "type", j);
        date = (String) Utils.checkNullJson(date, "date", j);
        price = (String) Utils.checkNullJson(price, "price", j);
    }

    public String getDesc() {
        return desc;
    }

    public String getType() {
        return type;
    }

    public String getDate() {
        return date;
    }

    public String getPrice() {
        return price;
    }
}
