/*
 * Runs the start-up screen: it shows the app version, fetches the main settings from the server,
 * and then either prompts for an update or continues into the app. A successful response fills two
 * static fields of MyApplication and compares the server's version code with the installed one. A
 * newer server version leads to initUpdate, otherwise to initActivity. initActivity loads the
 * profile and opens MainActivity when a token is stored; without a token it waits one second and
 * opens MainActivity without a profile. Each network failure goes to ApiErrorHandler with a retry
 * callback that repeats the same request.
 */
package ir.velravik.vaziran.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import ir.velravik.vaziran.Dialogs;
import ir.velravik.vaziran.MyApplication;
import ir.velravik.vaziran.R;
import ir.velravik.vaziran.Utils;
import ir.velravik.vaziran.api.ApiErrorHandler;
import ir.velravik.vaziran.model.UserModel;

public class IntroActivity extends BaseActivity {
    @BindView(R.id.txt_reserv)
    TextView txtReserv;

    /**
     * Latest dialog returned by Dialogs. The optional-update path passes it back in when building
     * the next one.
     */
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        ButterKnife.bind(this);

        txtReserv.setText("All Rights Reserved  v-" + Utils.getAppVersionName(this));

        getMainData();
    }

    private void getMainData() {
        apiHelper.getMainData(new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                JsonParser jsonparser = new JsonParser();
                // Expects the body to be a JSON object whose result object holds android_update,
                // refer_cent and marketer_system, read by these exact keys.
                JsonObject jsonObject = jsonparser.parse(new String(bytes)).getAsJsonObject();
                JsonObject resultObject = jsonObject.get("result").getAsJsonObject();
                JsonObject resultVersion = resultObject.get("android_update").getAsJsonObject();

                int versionApi = resultVersion.get("versoin").getAsInt();
                boolean forceApi = resultVersion.get("force").getAsBoolean();
                String linkApi = resultVersion.get("link").getAsString();
                JsonArray desApi = resultVersion.get("feacher").getAsJsonArray();
                // Both static values are written before the version decision, so they are set
                // whether or not an update dialog appears.
                MyApplication.darsad = resultObject.get("refer_cent").getAsInt();

                MyApplication.isMarket=jsonObject.get("result").getAsJsonObject().get("marketer_system").getAsBoolean();

                int versionInstalled = Utils.getAppVersionCode(IntroActivity.this);

                // Only a strictly greater server version shows the prompt. Installed 12 against
                // server 13 prompts; 13 against 13 continues into the app.
                if (versionInstalled < versionApi) {
                    initUpdate(forceApi,linkApi,desApi);
                } else {
                    initActivity();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                ApiErrorHandler.apiErrorHandler(IntroActivity.this, bytes, statusCode, new ApiErrorHandler.OnErrorRetry() {
                    @Override
                    public void onRetry() {
                        // Retry reruns the whole request, including the version check.
                        getMainData();
                    }
                });
            }
        });
    }


    private void initActivity() {
        // A missing token reads as the empty default, so it counts the same as an empty one: no
        // signed-in user, and profile loading is skipped.
        if (!MyApplication.getSharedPreferences().getString(MyApplication.SHARED_TOKEN, "").equals("")) {
            getUserInfo();
        } else
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        // An interrupted sleep is only logged; navigation still follows.
                        e.printStackTrace();
                    }
                    IntroActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            startActivity(new Intent(IntroActivity.this, MainActivity.class));
                            finish();
                        }
                    });
                }
            }).start();
    }


    private void getUserInfo() {
        apiHelper.getUserInfo(new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {

                JsonParser jsonparser = new JsonParser();
                JsonObject jsonObject = jsonparser.parse(new String(response)).getAsJsonObject();
                JsonObject resultObject = jsonObject.get("result").getAsJsonObject();

                // The profile goes into MyApplication.userModel before MainActivity starts. finish
                // removes the intro screen from the back stack.
                UserModel userModel = new UserModel(resultObject);
                Intent intent = new Intent(IntroActivity.this, MainActivity.class);
                MyApplication.userModel = userModel;
                startActivity(intent);
                finish();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                ApiErrorHandler.apiErrorHandler(IntroActivity.this, responseBody, statusCode, new ApiErrorHandler.OnErrorRetry() {
                    @Override
                    public void onRetry() {
                        getUserInfo();
                    }
                });
            }
        });
    }

    /**
     * Builds one "- " line per feature. For entries A and B the text becomes the header line
     * followed by "- A" and "- B". An empty array leaves a bare newline, so no header is added.
     */
    private void initUpdate(boolean force, final String apkLink, JsonArray des){
        String a="\n";
        for(int i =0;i<des.size();i++){
            a+="- "+des.get(i).getAsString()+"\n";
        }
        // Prefix the feature list with its header when there are any features
        if(!a.equals("\n"))
            a= "\nلیست ویژگی های جدید" + a;
        // The forced dialog's only button opens the link and never calls initActivity. In the
        // optional dialog, the negative button continues as if no update had been found.
        if (force) {
            dialog = dialogs.oneButtonDialog("نرم افزار نیاز به بروزرسانی دارد"+a,
                    "بروزرسانی", false, new Dialogs.OnOneButtonClicked() {
                        @Override
                        public void onClicked() {
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                            browserIntent.setData(Uri.parse(apkLink));
                            startActivity(browserIntent);
                        }
                    });
        } else {
            dialog = dialogs.twoButtonDialog(dialog, "نسخه جدیدی از نرم افزار وجود دارد برای استفاده بهتر بروزرسانی کنید"+a,
                    "بروزرسانی", "فعلا نه", new Dialogs.OnTwoButtonClicked() {
                        @Override
                        public void onBtnPositive() {
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                            browserIntent.setData(Uri.parse(apkLink));
                            startActivity(browserIntent);
                        }

                        @Override
                        public void onBtnNegative() {
                            initActivity();
                        }
                    });
        }
    }


}
