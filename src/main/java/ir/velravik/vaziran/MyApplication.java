/*
 * Sets up process-wide services at start-up and keeps global state in static fields: the user
 * model, a shared typeface, preference key names and the preferences store. onCreate initializes
 * crash reporting, the locale, the Calligraphy default font, the "appdata" preferences file and
 * the PRDownloader client. The static helpers that touch sharedPreferences rely on onCreate having
 * run first.
 */
package ir.velravik.vaziran;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;

import com.crashlytics.android.Crashlytics;
import com.downloader.PRDownloader;
import com.downloader.PRDownloaderConfig;

import io.fabric.sdk.android.Fabric;

import ir.velravik.vaziran.model.UserModel;

import java.io.File;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class MyApplication extends Application {

    public static UserModel userModel;
    public static boolean isMarket = false;

    public static final String TRANSACTION_REFER = "revenue";
    public static final String TRANSACTION_WALLET = "wallet";

    public final static int PAGE = 1;

    public static Typeface typeface;

    private static SharedPreferences sharedPreferences;

    public static String SHARED_TOKEN = "token";
    public static String SHARED_USER_ID = "user_id";
    public static String SHARED_USER_PHONE = "user_phone";
    public static String SHARE_URL = "http://app.example";

    public static final String FLAVOR_SIMPLE = "simple";
    public static final String FLAVOR_MARKET = "market";

    public static int darsad;
    public static int PROGRESS_MAX = 1000;

    @Override
    public void onCreate() {
        super.onCreate();

        Fabric.with(this, new Crashlytics());

        Utils.saveLocalLanguage(this, "en_US");

        typeface = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.font_normal));

        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath(getResources().getString(R.string.font_normal))
                .setFontAttrId(R.attr.fontPath)
                .build());

        // Until this assignment runs, getSharedPreferences returns null.
        sharedPreferences = getSharedPreferences("appdata", MODE_PRIVATE);

        PRDownloaderConfig prDownloaderConfig = PRDownloaderConfig.newBuilder()
                .setDatabaseEnabled(true)
                .setReadTimeout(30_000)
                .setConnectTimeout(30_000)
                .build();

        PRDownloader.initialize(getApplicationContext(), prDownloaderConfig);

    }

    /**
     * getFileStreamPath resolves the name inside the app's private files directory.
     */
    public static boolean fileExist(Context context, String filePath){
        File file = context.getFileStreamPath(filePath);
        return file.exists();
    }

    public static File getFile(Context context, String filePath){
        File file = context.getFileStreamPath(filePath);
        return file;
    }

    public static SharedPreferences getSharedPreferences() {
        return sharedPreferences;
    }

    /**
     * Takes alternating key/value pairs. For example, saveLocalData(SHARED_TOKEN, "abc", "seen",
     * true) stores a string and a boolean. Null values are skipped and not removed. With an odd
     * count, the last read throws, which is caught and printed, and nothing is committed.
     */
    public static void saveLocalData(Object... values) {
        SharedPreferences.Editor editor;
        try {
            editor = sharedPreferences.edit();
            for (int i = 0; i < values.length; i = i + 2) {
                if (values[i + 1] != null) {
                    String key = values[i].toString();
                    Object value = values[i + 1];
                    if (value instanceof Boolean)
                        editor.putBoolean(key, Boolean.valueOf(value.toString()));
                    else
                        editor.putString(key, value.toString());
                }
            }
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
