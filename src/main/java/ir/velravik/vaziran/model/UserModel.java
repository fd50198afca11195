/*
 * Holds a user profile read from a JsonObject, except phone, which comes from the app's
 * SharedPreferences under MyApplication.SHARED_USER_PHONE, or "" if that entry is absent. name,
 * shabaNumber and earning have setters, so an existing UserModel can be changed in place without
 * re-reading JSON. The class is Serializable.
 */
package ir.velravik.vaziran.model;

import com.google.gson.JsonObject;

import ir.velravik.vaziran.MyApplication;
import ir.velravik.vaziran.Utils;

import java.io.Serializable;

public class UserModel implements Serializable {

    private Integer id = -1;
    private String name = "";
    /**
     * Not read from the JSON but from shared preferences at construction, so a later change to the
     * stored phone is not seen by existing instances.
     */
    private String phone;
    private String wallet = "";
    private String refer = "";
    private String shabaNumber = "";
    private Integer earning = 0;

    public UserModel(JsonObject j) {
        id = (Integer) Utils.checkNullJson(id, "id", j);
        name = (String) Utils.checkNullJson(name, "name", j);
        wallet = (String) Utils.checkNullJson(wallet, "wallet", j);
        refer = (String) Utils.checkNullJson(refer, "refer", j);
        shabaNumber = (String) Utils.checkNullJson(shabaNumber, "shaba_number", j);
        // The JSON key is "earnings", plural. The result is cast to Integer, so a value of another
        // type throws ClassCastException.
        earning = (Integer) Utils.checkNullJson(earning, "earnings", j);
        phone = MyApplication.getSharedPreferences().getString(MyApplication.SHARED_USER_PHONE, "");
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getWallet() {
        return wallet;
    }

    public String getRefer() {
        return refer;
    }

    public Integer getEarning() {
        return earning;
    }

    public void setEarning(Integer earning) {
        this.earning = earning;
    }

    public String getShabaNumber() {
        return shabaNumber;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setShabaNumber(String shabaNumber) {
        this.shabaNumber = shabaNumber;
    }
}
