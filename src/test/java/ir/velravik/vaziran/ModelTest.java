/*
 * Builds models from hand-written JSON and checks how they handle prices given as strings or
 * numbers, null or missing fields, and a few formatting helpers. json swaps single quotes for
 * double quotes so that the fixtures stay readable.
 */
package ir.velravik.vaziran;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import ir.velravik.vaziran.model.CourseModel;
import ir.velravik.vaziran.model.FileModel;
import ir.velravik.vaziran.model.TransactionModel;
import ir.velravik.vaziran.model.UserModel;

import org.junit.Test;

public class ModelTest extends AppTestBase {

    @Test
    public void pricesReadAsStringsOrNumbersWithDefaults() {
        // The string '150000' and the number 150000 must both read as a price of 150000; a null
        // caption and a missing pdf both become empty strings.
        CourseModel course = new CourseModel(json("{'id':3,'caption':null,'price':'150000','months':"
                + "[{'id':7,'price':150000},{'caption':null,'price':'9000','price_offer':8000}]}"));
        assertEquals(150000, course.getPrice().intValue());
        assertEquals("", course.getCaption());
        assertEquals("", course.getPdf());
        assertEquals(150000, new CourseModel(json("{'price':150000,'months':[]}")).getPrice().intValue());
        // The first month has no price_offer, so the offer falls back to its price; the second has
        // no id, which reads as -1, and its numeric offer 8000 comes back as the string "8000".
        CourseModel.MonthModel first = course.getMonthModels().get(0);
        assertEquals("150000", first.getPrice());
        assertEquals("150000", first.getPriceOffer());
        CourseModel.MonthModel second = course.getMonthModels().get(1);
        assertEquals(-1, second.getId().intValue());
        assertEquals("", second.getCaption());
        assertEquals("8000", second.getPriceOffer());
        // A numeric transaction price comes back as a string, and a null type comes back as an
        // empty string.
        TransactionModel number = new TransactionModel(json("{'message':'m','type':null,'price':150000}"));
        assertEquals("150000", number.getPrice());
        assertEquals("", number.getType());
        assertEquals("150000", new TransactionModel(json("{'price':'150000'}")).getPrice());
    }

    @Test
    public void userFileAndTextHelpers() {
        MyApplication.saveLocalData(MyApplication.SHARED_USER_PHONE, "09121234567");
        // UserModel reads earnings from the JSON but its phone from the saved SHARED_USER_PHONE.
        UserModel user = new UserModel(json("{'earnings':25000}"));
        assertEquals(25000, user.getEarning().intValue());
        assertEquals("09121234567", user.getPhone());
        // The file name is the last path segment of full_url.
        assertEquals("lesson-1-1.mp3", new FileModel(json("{'full_url':'http://h/media/lesson-1-1.mp3'}")).getFileName());
        // Numbers are grouped in threes with commas.
        assertEquals("150,000", Utils.format(150000));
        // Converting to Persian digits and back must restore the text, with non-digit characters
        // left unchanged.
        assertEquals("کد 0912", PersianUtils.toEnglishForText(PersianUtils.toFarsiForText("کد 0912")));
    }

    private static JsonObject json(String text) {
        // Every single quote becomes a double quote, so fixture values cannot contain apostrophes.
        return JsonParser.parseString(text.replace('\'', '"')).getAsJsonObject();
    }
}
