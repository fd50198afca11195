/*
 * Verifies a phone number with a code that the user types or that is read from an incoming SMS,
 * then logs the user in. The phone, name and two codes arrive as intent extras. Submitting posts
 * the phone and code, stores the returned user id and token, loads the profile into
 * MyApplication.userModel and closes the screen. A countdown hides the back button and locks
 * resending; when it ends, the code can be resent by SMS (repeating registration with the same
 * extras) or by voice call, and each resend restarts the countdown with the length held in the
 * shared time field.
 */
package ir.velravik.vaziran.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Telephony;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import ir.velravik.vaziran.MyApplication;
import ir.velravik.vaziran.PersianUtils;
import ir.velravik.vaziran.R;
import ir.velravik.vaziran.SmsReceiver;
import ir.velravik.vaziran.TimerView;
import ir.velravik.vaziran.api.ApiErrorHandler;
import ir.velravik.vaziran.model.UserModel;

public class VerifyActivity extends BaseActivity {

    /**
     * Intent extras read in onCreate; phone goes into every request, while name, marketerCode and
     * referCode are sent only when the code is resent by SMS.
     */
    private String phone;
    private String name;
    private String marketerCode;
    private String referCode;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.txt_desc)
    TextView txtDesc;
    @BindView(R.id.fab_submit)
    FloatingActionButton fabSubmit;
    @BindView(R.id.edt_code)
    EditText edtCode;
    @BindView(R.id.txt_resend)
    TextView txtResend;
    @BindView(R.id.txt_timer)
    TimerView txtTimer;
    @BindView(R.id.txt_resend_voice)
    TextView txtResendVoice;
    /**
     * Countdown length in milliseconds, read by initTimer: 50 * 1000 = 50000 ms (50 s) at start
     * and after an SMS resend, 2 * 60 * 1000 = 120000 ms (2 min) after a voice request.
     */
    private Long time = 50 * 1000L;
    /**
     * Created only when RECEIVE_SMS is granted, so it stays null otherwise.
     */
    private SmsReceiver smsReceiver;
    /**
     * Lets the SMS listener fill and submit the code only once; the listener clears it after the
     * first message it handles.
     */
    private boolean flagreadsms = true;
    private ImageButton btn_back;
    /**
     * Progress dialog shared by every request; each caller passes the current one to
     * dialogs.progressDialog and keeps the returned dialog so the callbacks can dismiss it.
     */
    private Dialog dialog;

    /**
     * Reads the extras before initRegister, which puts phone into the description. Sets up the
     * toolbar before initTimer, which hides btn_back.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify);
        ButterKnife.bind(this);
        phone = getIntent().getStringExtra("phone");
        name = getIntent().getStringExtra("name");
        marketerCode = getIntent().getStringExtra("marketer_code");
        referCode = getIntent().getStringExtra("refer_code");
        //toolbar
        setSupportActionBar(toolbar);
        // Replaces the default title with a custom view that holds a back button and a title text.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        View mCustomView = getLayoutInflater().inflate(R.layout.actionbar_back, null);
        getSupportActionBar().setCustomView(mCustomView);
        btn_back = (ImageButton) mCustomView.findViewById(R.id.btn_back);
        TextView txt_title = (TextView) mCustomView.findViewById(R.id.txt_title);
        txt_title.setText("تایید تلفن همراه");
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        initRegister();

        initReadSms();

        initTimer();

        initResendVoice();

    }

    /**
     * Wires the voice-call resend link, which becomes visible only when a countdown finishes. On
     * success the link hides again and the timer restarts at 120000 ms. On failure the error
     * handler may retry by clicking the link again.
     */
    private void initResendVoice() {
        txtResendVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog = dialogs.progressDialog(dialog);
                apiHelper.sendSmsCodeWithVoice(phone, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        dialog.dismiss();
                        txtResendVoice.setVisibility(View.GONE);
                        Toast.makeText(VerifyActivity.this, "طی 2 دقیقه آینده با شما تماس گرفته می شود", Toast.LENGTH_SHORT).show();
                        time = 2*60 * 1000L;
                        initTimer();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        dialog.dismiss();
                        ApiErrorHandler.apiErrorHandler(VerifyActivity.this, responseBody, statusCode, new ApiErrorHandler.OnErrorRetry() {
                            @Override
                            public void onRetry() {
                                txtResendVoice.performClick();
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Without the SMS permission no receiver is built, and the code must be typed by hand.
     */
    private void initReadSms() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.RECEIVE_SMS)
                == PackageManager.PERMISSION_GRANTED) {
            smsReceiver = new SmsReceiver(new SmsReceiver.SmsListener() {
                @Override
                public void messageReceived(String messageText) {
                    if (flagreadsms) {
                        // Keeps only the digits of the message, e.g. "code: 4821" becomes "4821",
                        // then clicks submit so the code follows the same path as manual entry.
                        String code = messageText.replaceAll("[^0-9]", "");
                        edtCode.setText(code);
                        fabSubmit.performClick();
                        flagreadsms = false;
                    }
                }
            });
        }
    }

    /**
     * Registers the receiver for incoming SMS broadcasts each time the screen resumes.
     */
    @Override
    protected void onResume() {
        IntentFilter filter = new IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        registerReceiver(smsReceiver, filter);
        super.onResume();
    }

    /**
     * Unregisters only when initReadSms created a receiver.
     */
    @Override
    protected void onStop() {
        if (smsReceiver != null) {
            unregisterReceiver(smsReceiver);
        }
        super.onStop();
    }


    /**
     * Shows the target phone after toFarsiForText and sets the submit action.
     */
    private void initRegister() {
        txtDesc.setText(PersianUtils.toFarsiForText("کد تایید به شماره " + this.phone + " ارسال شد"));
        fabSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The input is trimmed and passed through toEnglishForText before it is checked or
                // sent. An empty result shows a toast and sends no request.
                String code = PersianUtils.toEnglishForText(edtCode.getText().toString().trim());
                if (code.equals("")) {
                    Toast.makeText(VerifyActivity.this, "کد تایید را وارد کنید", Toast.LENGTH_SHORT).show();
                } else {
                    dialog = dialogs.progressDialog(dialog);
                    apiHelper.VerifyPhone(phone, code, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            // Expects a body shaped like {"result":{"user_id":…, "token":…}};
                            // user_id is saved as a string together with the token.
                            String response = new String(responseBody);
                            JsonParser parser = new JsonParser();
                            JsonObject rootObj = parser.parse(response).getAsJsonObject();
                            JsonObject result = rootObj.get("result").getAsJsonObject();
                            int userId = result.get("user_id").getAsInt();
                            String token = result.get("token").getAsString();
                            MyApplication.saveLocalData(MyApplication.SHARED_USER_ID, String.valueOf(userId),
                                    MyApplication.SHARED_TOKEN, token);
                            // The progress dialog stays open here; getUserInfo dismisses it when
                            // the profile request ends.
                            getUserInfo();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            dialog.dismiss();
                            ApiErrorHandler.apiErrorHandler(VerifyActivity.this, responseBody, statusCode, new ApiErrorHandler.OnErrorRetry() {
                                @Override
                                public void onRetry() {
                                    // Retrying clicks submit again, which re-reads the field
                                    // rather than reusing the earlier code.
                                    fabSubmit.performClick();
                                }
                            });
                        }
                    });
                }
            }
        });
    }

    /**
     * Fetches the profile and stores it in MyApplication.userModel as a UserModel built from the
     * "result" object, then shows a success toast and finishes the activity.
     */
    private void getUserInfo() {
        // Opens a dialog only when none is held, so the one from submit keeps showing. The failure
        // path nulls the field, so a retry opens a new dialog.
        if (dialog == null) {
            dialog = dialogs.progressDialog(dialog);
        }
        apiHelper.getUserInfo(new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dialog.dismiss();
                String response = new String(responseBody);
                JsonParser parser = new JsonParser();
                JsonObject rootObj = parser.parse(response).getAsJsonObject();
                JsonObject result = rootObj.get("result").getAsJsonObject();
                MyApplication.userModel = new UserModel(result);

                Toast.makeText(VerifyActivity.this, "با موفقیت وارد شدید", Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dialog.dismiss();
                dialog = null;
                ApiErrorHandler.apiErrorHandler(VerifyActivity.this, responseBody, statusCode, new ApiErrorHandler.OnErrorRetry() {
                    @Override
                    public void onRetry() {
                        getUserInfo();
                    }
                });
            }
        });
    }

    /**
     * Locks the resend link, hides back and counts down time milliseconds in TimerView. It runs
     * from onCreate and after each successful resend, so time must be set before each call.
     */
    private void initTimer() {
        btn_back.setVisibility(View.GONE);
        txtResend.setEnabled(false);
        txtResend.setText("ارسال مجدد کد فعالسازی پس از ");
        txtResend.setTextColor(getResources().getColor(R.color.hint_txt_color));
        txtTimer.setVisibility(View.VISIBLE);
        txtTimer.setTime(time);
        txtTimer.setOnTimerListener(new TimerView.TimerListener() {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // Once the countdown ends, back and both resend options become available.
                txtResendVoice.setVisibility(View.VISIBLE);
                btn_back.setVisibility(View.VISIBLE);
                txtResend.setEnabled(true);
                txtTimer.setVisibility(View.GONE);
                txtResend.setText("ارسال مجدد کد فعالسازی");
                txtResend.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                txtResend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog = dialogs.progressDialog(dialog);
                        // The SMS resend repeats registration with the original extras. Success
                        // resets time to 50000 ms and restarts this method, and failure can retry
                        // by clicking the link again.
                        apiHelper.RegisterPhone(phone, name, marketerCode, referCode,
                                new AsyncHttpResponseHandler() {
                                    @Override
                                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                        dialog.dismiss();
                                        Toast.makeText(VerifyActivity.this, "کد مجددا ارسال شد", Toast.LENGTH_SHORT).show();
                                        time = 50 * 1000L;
                                        initTimer();
                                    }

                                    @Override
                                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                        dialog.dismiss();
                                        ApiErrorHandler.apiErrorHandler(VerifyActivity.this, responseBody, statusCode, new ApiErrorHandler.OnErrorRetry() {
                                            @Override
                                            public void onRetry() {
                                                txtResend.performClick();
                                            }
                                        });
                                    }
                                });
                    }
                });
            }
        });
        // Starts counting only after the listener is attached, so onFinish is received.
        txtTimer.startCountDown();
    }


}
