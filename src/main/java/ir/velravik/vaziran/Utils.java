package ir.velravik.vaziran;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Small helpers shared by the models and screens: JSON reading with defaults, number format,
 * network state, installed version and locale.
 */
public class Utils {

    /**
     * The value under key, of the initial value's type (Integer, String or Boolean). The initial
     * value comes back when the key is absent or JSON null, so "150000" and 150000 both read.
     */
    public static Object checkNullJson(Object initial, String key, JsonObject j) {
        JsonElement element = j.get(key);
        if (element == null || element.isJsonNull()) {
            return initial;
        }
        if (initial instanceof Integer) {
            return element.getAsInt();
        }
        if (initial instanceof Boolean) {
            return element.getAsBoolean();
        }
        return element.getAsString();
    }

    public static Boolean checkNullJsonBoolean(String key, JsonObject j) {
        return (Boolean) checkNullJson(false, key, j);
    }

    /**
     * Thousands separators and no decimals, e.g. 150000 gives "150,000".
     */
    public static String format(double amount) {
        return new DecimalFormat("#,###", new DecimalFormatSymbols(Locale.US)).format(amount);
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static String getAppVersionName(Context context) {
        return getPackageInfo(context).versionName;
    }

    public static int getAppVersionCode(Context context) {
        return getPackageInfo(context).versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Applies a locale given as "en_US" to the app's resources and keeps it in the preferences.
     */
    public static void saveLocalLanguage(Context context, String language) {
        String[] parts = language.split("_");
        Locale locale = parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
        Locale.setDefault(locale);
        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);
        context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
        MyApplication.saveLocalData("language", language);
    }
}
