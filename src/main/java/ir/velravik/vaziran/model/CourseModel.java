/*
 * Builds a course and its list of months from a JsonObject. Scalar fields go through
 * Utils.checkNullJson with their initial values, and each element of the "months" array becomes a
 * MonthModel. Both classes are Serializable, so a course can be serialized whole, months included.
 */
package ir.velravik.vaziran.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import ir.velravik.vaziran.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CourseModel implements Serializable {

    private Integer id = -1;
    private String caption = "";
    private String description = "";
    private String image = "";
    private String pdf = "";
    private Integer price = 0;
    private List<MonthModel> monthModels = new ArrayList<>();

    public CourseModel(JsonObject j) {
        id = (Integer) Utils.checkNullJson(id, "id", j);
        caption = (String) Utils.checkNullJson(caption, "caption", j);
        description = (String) Utils.checkNullJson(description, "description", j);
        image = (String) Utils.checkNullJson(image, "image", j);
        pdf = (String) Utils.checkNullJson(pdf, "pdf", j);
        // price is read as a string and parsed to Integer, so non-numeric text throws
        // NumberFormatException. The initial value passed is "0" rather than the field, because
        // the field is an Integer.
        price = Integer.valueOf((String) Utils.checkNullJson("0", "price", j));
        // Read directly without checkNullJson: if the "months" key is missing, get returns null
        // and getAsJsonArray throws NullPointerException. An empty array gives no months.
        JsonArray months = j.get("months").getAsJsonArray();
        for (int i = 0; i < months.size(); i++)
            monthModels.add(new MonthModel(months.get(i).getAsJsonObject()));
    }


    public Integer getId() {
        return id;
    }

    public String getCaption() {
        return caption;
    }

    public String getPdf() {
        return pdf;
    }

    public Integer getPrice() {
        return price;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public List<MonthModel> getMonthModels() {
        return monthModels;
    }

    /**
     * An inner, non-static class: each MonthModel keeps a reference to its CourseModel, so
     * serializing a month also serializes the course.
     */
    public class MonthModel implements Serializable {
        private Integer id = -1;
        private String caption = "";
        private String image = "";
        /**
         * Prices here stay strings, unlike CourseModel.price.
         */
        private String price = "";
        private String priceOffer = "";

        public MonthModel(JsonObject j) {
            id = (Integer) Utils.checkNullJson(id, "id", j);
            caption = (String) Utils.checkNullJson(caption, "caption", j);
            image = (String) Utils.checkNullJson(image, "image", j);
            price = (String) Utils.checkNullJson(price, "price", j);
            // Passes price, already read from "price", as the initial value for "price_offer", not
            // priceOffer's own empty string.
            priceOffer = (String) Utils.checkNullJson(price, "price_offer", j);
        }

        public Integer getId() {
            return id;
        }

        public String getCaption() {
            return caption;
        }

        public String getImage() {
            return image;
        }

        public String getPrice() {
            return price;
        }

        public String getPriceOffer() {
            return priceOffer;
        }
    }
}
