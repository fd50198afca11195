package ir.velravik.vaziran;

/**
 * Digit conversion between ASCII and Persian for texts shown and typed.
 */
public class PersianUtils {

    private static final String PERSIAN_DIGITS = "۰۱۲۳۴۵۶۷۸۹";
    private static final String ARABIC_DIGITS = "٠١٢٣٤٥٦٧٨٩";

    /**
     * Turns ASCII digits into Persian ones and leaves the rest.
     */
    public static String toFarsiForText(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder(text);
        for (int i = 0; i < builder.length(); i++) {
            char c = builder.charAt(i);
            if (c >= '0' && c <= '9') {
                builder.setCharAt(i, PERSIAN_DIGITS.charAt(c - '0'));
            }
        }
        return builder.toString();
    }

    /**
     * Turns Persian and Arabic-Indic digits into ASCII ones and leaves the rest.
     */
    public static String toEnglishForText(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder(text);
        for (int i = 0; i < builder.length(); i++) {
            int digit = Math.max(PERSIAN_DIGITS.indexOf(builder.charAt(i)), ARABIC_DIGITS.indexOf(builder.charAt(i)));
            if (digit >= 0) {
                builder.setCharAt(i, (char) ('0' + digit));
            }
        }
        return builder.toString();
    }
}
