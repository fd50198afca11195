/*
 * Serves as the base for the app's activities. Each base context is wrapped for Calligraphy fonts,
 * and onCreate builds the shared API helper and dialog helper, then saves "en_US" as the local
 * language. Subclasses must call super.onCreate first so these public fields are set before use.
 */
package ir.velravik.vaziran.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import ir.velravik.vaziran.Dialogs;
import ir.velravik.vaziran.R;
import ir.velravik.vaziran.Utils;
import ir.velravik.vaziran.api.ApiHelper;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class BaseActivity extends AppCompatActivity {

    public Dialogs dialogs;
    public ApiHelper apiHelper;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        apiHelper = new ApiHelper(getApplicationContext());
        dialogs = new Dialogs(this, getResources().getString(R.string.font_normal));
        Utils.saveLocalLanguage(this, "en_US");
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

}
