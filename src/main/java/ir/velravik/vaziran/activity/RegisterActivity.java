/*
 * Collects the phone, the name, a referral code and, when the marketer system is on, a marketer
 * code. It checks that phone and name are not empty, then sends them with apiHelper.RegisterPhone.
 * Digits typed in Persian or Arabic-Indic form are turned into ASCII first. On success the phone
 * is stored in the shared preferences, the same four values go to VerifyActivity as extras, and
 * this screen finishes. On failure, ApiErrorHandler may retry by clicking the register button
 * again.
 */
package ir.velravik.vaziran.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import ir.velravik.vaziran.MyApplication;
import ir.velravik.vaziran.PersianUtils;
import ir.velravik.vaziran.R;
import ir.velravik.vaziran.api.ApiErrorHandler;

/**
 * Sign-up: sends the phone, name and codes, then hands over to VerifyActivity and finishes, so
 * that verifying returns to the screen that asked.
 */
public class RegisterActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.edt_phone)
    EditText edtPhone;
    @BindView(R.id.edt_name)
    EditText edtName;
    @BindView(R.id.edt_refer_code)
    EditText edtReferCode;
    @BindView(R.id.edt_marketer_code)
    EditText edtMarketerCode;
    @BindView(R.id.btn_register)
    Button btnRegister;

    /**
     * Progress dialog for the register request. Both callbacks dismiss it before anything else.
     */
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ButterKnife.bind(this);

        // The action bar exists only after setSupportActionBar, so the custom back-and-title bar
        // is installed after it.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        View actionView = getLayoutInflater().inflate(R.layout.actionbar_back, null);
        getSupportActionBar().setCustomView(actionView);
        ImageButton btnBack = (ImageButton) actionView.findViewById(R.id.btn_back);
        TextView txtTitle = (TextView) actionView.findViewById(R.id.txt_title);
        txtTitle.setText("ثبت نام");
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back button in the bar acts like the system back key.
                onBackPressed();
            }
        });

        // The marketer code is asked only when main/list said the marketer system is on.
        edtMarketerCode.setVisibility(MyApplication.isMarket ? View.VISIBLE : View.GONE);

        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Digits become ASCII before any check. A phone typed with Persian digits is
                // therefore sent, passed on and stored in ASCII.
                final String phone = PersianUtils.toEnglishForText(edtPhone.getText().toString().trim());
                // The name's digits are left as typed; only surrounding whitespace is trimmed.
                final String name = edtName.getText().toString().trim();
                String referCode = PersianUtils.toEnglishForText(edtReferCode.getText().toString().trim());
                String marketerCode = PersianUtils.toEnglishForText(edtMarketerCode.getText().toString().trim());
                // Only empty fields are rejected. No format or length check is made on the phone
                // here.
                if (phone.equals("")) {
                    Toast.makeText(RegisterActivity.this, "شماره تلفن همراه را وارد کنید", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (name.equals("")) {
                    Toast.makeText(RegisterActivity.this, "نام و نام خانوادگی را وارد کنید", Toast.LENGTH_SHORT).show();
                    return;
                }
                // An empty code is sent as null, which ApiHelper leaves out of the request.
                final String finalReferCode = referCode.equals("") ? null : referCode;
                // isMarket is checked again here, so a marketer code is sent only when the field
                // is shown and filled. An empty field gives null.
                final String finalMarketerCode = MyApplication.isMarket && !marketerCode.equals("") ? marketerCode : null;
                // The same dialog field is reused on every attempt, including retries.
                dialog = dialogs.progressDialog(dialog);
                apiHelper.RegisterPhone(phone, name, finalMarketerCode, finalReferCode, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        dialog.dismiss();
                        // UserModel reads the phone from here.
                        MyApplication.saveLocalData(MyApplication.SHARED_USER_PHONE, phone);
                        // The verify screen receives exactly the values that were sent, with null
                        // extras for codes left out.
                        Intent intent = new Intent(RegisterActivity.this, VerifyActivity.class);
                        intent.putExtra("phone", phone);
                        intent.putExtra("name", name);
                        intent.putExtra("marketer_code", finalMarketerCode);
                        intent.putExtra("refer_code", finalReferCode);
                        startActivity(intent);
                        // Finishing here removes sign-up from the back stack, so going back from
                        // VerifyActivity skips it.
                        finish();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        dialog.dismiss();
                        ApiErrorHandler.apiErrorHandler(RegisterActivity.this, responseBody, statusCode, new ApiErrorHandler.OnErrorRetry() {
                            @Override
                            public void onRetry() {
                                // A retry through the button repeats the empty-field checks and
                                // reads the fields' current text, not the values from the failed
                                // attempt.
                                btnRegister.performClick();
                            }
                        });
                    }
                });
            }
        });
    }
}
