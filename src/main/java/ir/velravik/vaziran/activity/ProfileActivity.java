/*
 * Profile screen that shows the signed-in user's details from the shared MyApplication.userModel
 * and lets the user change their name and sheba number, withdraw referral earnings, top up the
 * wallet through a bank page, share a referral code or log out. Each time the screen resumes,
 * getUserInfo fetches fresh data, replaces the shared model and calls initViews to redraw it.
 * Every network action puts a progress dialog in the shared dialog field and dismisses it in both
 * callbacks. On failure, ApiErrorHandler is called with a retry that repeats the same action.
 */
package ir.velravik.vaziran.activity;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import ir.velravik.vaziran.Dialogs;
import ir.velravik.vaziran.MyApplication;
import ir.velravik.vaziran.PersianUtils;
import ir.velravik.vaziran.R;
import ir.velravik.vaziran.Utils;
import ir.velravik.vaziran.api.ApiErrorHandler;
import ir.velravik.vaziran.model.UserModel;

/**
 * The dialogs helper and apiHelper are not declared here, so they come from BaseActivity. Every
 * screen action goes through them.
 */
public class ProfileActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.txt_name)
    TextView txtName;
    @BindView(R.id.txt_phone)
    TextView txtPhone;
    @BindView(R.id.txt_wallet)
    TextView txtWallet;
    @BindView(R.id.txt_transaction_list)
    TextView txtTransactionList;
    @BindView(R.id.txt_share_refer_code)
    TextView txtShareReferCode;
    @BindView(R.id.txt_refer)
    TextView txtRefer;

    @BindView(R.id.btn_refer)
    Button btnRefer;
    @BindView(R.id.btn_exit)
    Button btnExit;
    @BindView(R.id.btn_increase)
    Button btnIncrease;

    @BindView(R.id.edt_price)
    EditText edtPrice;
    @BindView(R.id.edt_name)
    EditText edtName;
    @BindView(R.id.edt_sheba)
    EditText edtSheba;
    @BindView(R.id.layout_share_refer_code)
    LinearLayout layoutShareReferCode;
    @BindView(R.id.img_info)
    ImageView imgInfo;
    @BindView(R.id.btn_edit_name_and_sheba)
    Button btnEditNameAndSheba;
    /**
     * Holds one dialog at a time. Each dialogs call receives the current value and its result is
     * stored back, so callbacks always dismiss whatever dialog was stored last.
     */
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);

        // With only DISPLAY_SHOW_CUSTOM set, the default title is hidden and the inflated
        // actionbar_back layout fills the bar.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        LayoutInflater mInflater = getLayoutInflater();

        View mCustomView = mInflater.inflate(R.layout.actionbar_back, null);

        getSupportActionBar().setCustomView(mCustomView);

        ImageButton btn_back = (ImageButton) mCustomView.findViewById(R.id.btn_back);
        TextView txt_title = (TextView) mCustomView.findViewById(R.id.txt_title);

        txt_title.setText("حساب کاربری");

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                onBackPressed();

            }
        });

        // Draws the cached model before any fetch, so MyApplication.userModel must already be set
        // when this activity opens. Every getter here dereferences it.
        initViews();

        initIncreaseWallet();

        initRequestForRefer();

        initEditSheba();


        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog = dialogs.twoButtonDialog(dialog, "آیا برای خروج از حساب کاربری خود اطمینان دارید؟",
                        "بله", "خیر", new Dialogs.OnTwoButtonClicked() {
                            @Override
                            public void onBtnPositive() {
                                // Logging out only clears the stored token to an empty string.
                                // Nothing else in the model is reset before the process exits.
                                MyApplication.saveLocalData(MyApplication.SHARED_TOKEN, "");

                                // Restart the app at the intro screen shortly after the process exits
                                Intent mStartActivity = new Intent(ProfileActivity.this, IntroActivity.class);
                                // Request code for the restart intent. With FLAG_CANCEL_CURRENT,
                                // any pending intent already registered under the same code and
                                // intent is replaced.
                                int mPendingIntentId = 123456;
                                PendingIntent mPendingIntent = PendingIntent.getActivity(ProfileActivity.this, mPendingIntentId, mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT);
                                AlarmManager mgr = (AlarmManager) ProfileActivity.this.getSystemService(Context.ALARM_SERVICE);
                                // The alarm fires 100 ms of wall-clock time after now.
                                // AlarmManager holds it outside this process, so it still launches
                                // IntroActivity after System.exit ends the process.
                                mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
                                System.exit(0);


                            }

                            @Override
                            public void onBtnNegative() {

                                dialog.dismiss();
                            }
                        });
            }
        });

        txtTransactionList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                startActivity(new Intent(ProfileActivity.this, TransactionListActivity.class));

            }
        });

    }

    private void initEditSheba() {
        btnEditNameAndSheba.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String name = edtName.getText().toString().trim();
                // Only the sheba value is passed through PersianUtils.toEnglishForText. The name
                // is sent as typed, only trimmed.
                String sheba = PersianUtils.toEnglishForText(edtSheba.getText().toString().trim());

                // Each field is checked after trimming, so input made only of spaces counts as
                // empty.
                if(name.isEmpty()){

                    Toast.makeText(ProfileActivity.this, "نام و نام خانوادگی خود را وارد نمایید", Toast.LENGTH_SHORT).show();
                    return;
                }

                if(sheba.isEmpty()){

                    Toast.makeText(ProfileActivity.this, "شماره شبا خود را وارد نمایید", Toast.LENGTH_SHORT).show();
                    return;
                }

                dialog = dialogs.progressDialog(dialog);

                apiHelper.updateUserProfile(name, sheba, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        dialog.dismiss();

                        Toast.makeText(ProfileActivity.this, "مشخصات شما با موفقیت ویرایش شد", Toast.LENGTH_LONG).show();

                        // Updates the shared model at once so it matches what was saved.
                        // getUserInfo then replaces the model with the server's copy.
                        MyApplication.userModel.setName(name);
                        MyApplication.userModel.setShabaNumber(sheba);

                        getUserInfo();

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                        dialog.dismiss();

                        ApiErrorHandler.apiErrorHandler(ProfileActivity.this, responseBody, statusCode, new ApiErrorHandler.OnErrorRetry() {
                            @Override
                            public void onRetry() {

                                // Retrying simulates a button click, so the edit fields are read
                                // again and the checks run before the request is resent.
                                btnEditNameAndSheba.performClick();
                            }
                        });

                    }
                });

            }
        });
    }

    private void initRequestForRefer() {
        btnRefer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Withdrawal needs earnings of at least 20000. For example, 19999 shows the toast
                // and stops here, while exactly 20000 goes on to the confirmation dialog.
                if(MyApplication.userModel.getEarning() < 20000){

                    Toast.makeText(ProfileActivity.this, "حق معرفی شما کمتر از بیست هزار تومان می باشد", Toast.LENGTH_SHORT).show();
                    return;
                }

                dialog = dialogs.twoButtonDialog(dialog,
                        "آیا از صحت نام و نام خانوادگی و همچنین شماره شبا خود اطمینان دارید؟ "+
                                "درصورت بروز هرگونه مشکل مسئولیت آن بعهده خودتان می باشد.",
                        "درخواست برداشت",
                        "انصراف",
                        new Dialogs.OnTwoButtonClicked() {
                            @Override
                            public void onBtnPositive() {

                                // Replaces the confirmation dialog in the shared field with the
                                // progress dialog, so the callbacks below dismiss the progress
                                // dialog.
                                dialog = dialogs.progressDialog(dialog);

                                apiHelper.requestRefer(new AsyncHttpResponseHandler() {
                                    @Override
                                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                                        dialog.dismiss();

                                        dialog = dialogs.oneButtonDialog("درخواست شما با موفقیت ثبت شد و طی 4 روز کاری "+
                                                "به شماره شبا اعلام شده از طرف شما واریز خواهد شد."
                                                , "متوجه شدم", false, new Dialogs.OnOneButtonClicked() {
                                            @Override
                                            public void onClicked() {

                                                // After the success dialog is acknowledged, earnings
                                                // are zeroed locally and txtRefer shows zero at
                                                // once. getUserInfo then reloads the real value from
                                                // the server.
                                                MyApplication.userModel.setEarning(0);
                                                txtRefer.setText(PersianUtils.toFarsiForText(Utils.format(Double.valueOf(MyApplication.userModel.getEarning().intValue()))) + " تومان");

                                                getUserInfo();
                                            }
                                        });

                                    }

                                    @Override
                                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                                        dialog.dismiss();


                                        ApiErrorHandler.apiErrorHandler(ProfileActivity.this, responseBody, statusCode, new ApiErrorHandler.OnErrorRetry() {
                                            @Override
                                            public void onRetry() {

                                                // Retrying clicks btnRefer again, which re-checks
                                                // the 20000 limit and shows the confirmation dialog
                                                // again.
                                                btnRefer.performClick();

                                            }


                                        });
                                    }
                                });

                            }

                            // Declining sends no request. Closing the dialog is left to the
                            // Dialogs helper.
                            @Override
                            public void onBtnNegative() {

                            }
                        });

            }
        });
    }

    private void initIncreaseWallet() {
        btnIncrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The amount is trimmed and passed through PersianUtils.toEnglishForText before
                // the empty check, so Integer.valueOf below receives the converted text.
                String amount = PersianUtils.toEnglishForText(edtPrice.getText().toString().trim());

                if(amount.equals("")){

                    Toast.makeText(ProfileActivity.this, "مبلغ را وارد نمایید", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Text that is not a whole number within int range is refused with a message.
                int intAmount;
                try {
                    // For example, "5000" gives 5000. "12.5", "abc" and "3000000000" (larger than
                    // int allows) all throw and reach the catch.
                    intAmount = Integer.valueOf(amount);
                } catch (NumberFormatException e) {
                    Toast.makeText(ProfileActivity.this, "مبلغ وارد شده معتبر نیست", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Amounts below 100 are silently ignored
                if(intAmount < 100){

                    return;
                }

                dialog = dialogs.progressDialog(dialog);

                // The request sends the string, not the parsed int. For example, "0500" passes the
                // checks as 500 but is sent as "0500".
                apiHelper.increaseWallet(amount, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        dialog.dismiss();

                        String strResponse = new String(responseBody);
                        JsonParser jsonParser = new JsonParser();
                        // Expects a JSON object holding a boolean "success" and, on success, a
                        // string "result". A response without "success" fails at
                        // get(...).getAsBoolean().
                        JsonObject jsonObject = jsonParser.parse(strResponse).getAsJsonObject();

                        boolean success = jsonObject.get("success").getAsBoolean();
                        if(success){

                            String bankUrl = jsonObject.get("result").getAsString();

                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(bankUrl));
                            // The returned URL opens in an external app through ACTION_VIEW. When
                            // the user comes back, onResume refreshes the wallet balance.
                            startActivity(browserIntent);

                        }else{

                            Toast.makeText(ProfileActivity.this, "مشکل در پرداخت مجددا تلاش کنید", Toast.LENGTH_LONG).show();
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                        dialog.dismiss();

                        ApiErrorHandler.apiErrorHandler(ProfileActivity.this, responseBody, statusCode, new ApiErrorHandler.OnErrorRetry() {
                            @Override
                            public void onRetry() {

                                btnIncrease.performClick();
                            }
                        });
                    }
                });



            }
        });
    }

    @Override
    protected void onResume() {

        // Fetches on every resume, including the first start and every return from the bank page
        // or the transaction list. The server's values then replace what initViews drew in
        // onCreate.
        getUserInfo();

        super.onResume();
    }

    private void getUserInfo() {
        apiHelper.getUserInfo(new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String strResponse = new String(responseBody);
                JsonParser jsonParser = new JsonParser();
                JsonObject rootObj = jsonParser.parse(strResponse).getAsJsonObject();
                // The user fields sit under "result" in the response, not at the top level.
                JsonObject jsonObject = rootObj.get("result").getAsJsonObject();

                // Replaces the shared model object that other code reads through MyApplication,
                // rather than updating it in place.
                MyApplication.userModel = new UserModel(jsonObject);
                // Redraws the whole screen from the new model. This also resets the edit fields
                // and the amount field to their current values.
                initViews();

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                ApiErrorHandler.apiErrorHandler(ProfileActivity.this, responseBody, statusCode, new ApiErrorHandler.OnErrorRetry() {
                    @Override
                    public void onRetry() {

                        getUserInfo();
                    }
                });
            }
        });

    }

    /**
     * Writes the shared model into every view and (re)attaches the listeners that depend on it. It
     * runs from onCreate and after each successful getUserInfo. A view holds only one click
     * listener, so each call replaces the listeners set by the previous call.
     */
    private void initViews(){

        imgInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Reads MyApplication.darsad when the icon is tapped, not when initViews runs, so
                // the message shows the value current at that moment, followed by a percent sign.
                String msg = "با استفاده از کد معرف می توانید اقدام به درآمد زایی برای خود نمایید به اینصورت" +
                        " که با اشتراک گذاری کد معرف خود با دوستانتان درصورت خرید هر دوره آموزشی توسط آن ها مبلغ " +
                        PersianUtils.toFarsiForText(String.valueOf(MyApplication.darsad)) +"% از خرید آن ها به حساب شما تحت عنوان حق معرفی افزوده می شود";

                dialog = dialogs.oneButtonDialog(msg, "فهمیدم", true, new Dialogs.OnOneButtonClicked() {
                    @Override
                    public void onClicked() {

                    }
                });

            }
        });

        // Clears any amount the user typed each time the screen is redrawn, including after the
        // refresh in onResume.
        edtPrice.setText("");

        txtName.setText(MyApplication.userModel.getName());
        txtPhone.setText(PersianUtils.toFarsiForText(MyApplication.userModel.getPhone()));
        // The wallet value goes through Utils.format, then PersianUtils.toFarsiForText, and then
        // the currency word is appended.
        txtWallet.setText(PersianUtils.toFarsiForText(Utils.format(Double.valueOf(MyApplication.userModel.getWallet()))) + " تومان");
        // intValue() drops any fraction before formatting. For example, earnings of 1500.7 are
        // shown as 1500.
        txtRefer.setText(PersianUtils.toFarsiForText(Utils.format(Double.valueOf(MyApplication.userModel.getEarning().intValue()))) + " تومان");

        edtName.setText(MyApplication.userModel.getName());
        edtSheba.setText(MyApplication.userModel.getShabaNumber());

        // An empty refer code hides the share row. Any other value shows it, converted by
        // toFarsiForText, and attaches the share action.
        if(MyApplication.userModel.getRefer().equals("")){
            layoutShareReferCode.setVisibility(View.GONE);
        }else{
            layoutShareReferCode.setVisibility(View.VISIBLE);
            txtShareReferCode.setText(PersianUtils.toFarsiForText(MyApplication.userModel.getRefer()));

            layoutShareReferCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);

                    // FLAG_ACTIVITY_NEW_TASK starts the share chooser target in its own task.
                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    shareIntent.setType("text/plain");
                    // The shared text uses the refer code as returned by the model, without the
                    // toFarsiForText conversion used for the on-screen label.
                    shareIntent.putExtra(Intent.EXTRA_TEXT, "سلام\n\n"+
                            "من مدتیه از اپلیکیشن سعادت استفاده میکنم.\n"+
                            "توی این مدت تاثیر خوبی روم گذاشته و خیلی راضی هستم.\n"+
                            "فکر کردم شاید بدرد تو هم بخوره!\n"+
                            "میتونی اول از فایلهای رایگان استفاده کنی و اگه دوست داشتی ادامه بدی.\n\n"+
                            "درضمن یه امکان درآمدزایی هم برات داره که بنظر من خیلی جذابه.\n\n"+
                            "برات یه کد معرف و لینک اپلیکیشن رو ارسال میکنم ، امیدوارم خوشت بیاد.\n\n"+
                            "کد معرف:\n"+ MyApplication.userModel.getRefer() +
                            "\n\n"+
                            "لینک اپلیکیشن سعادت:\n"+
                            "http://app-download.example/app/Saadat.apk");

                    startActivity(shareIntent);


                }
            });
        }

    }

    @Override
    public void onBackPressed() {

        // Only delegates to the default behaviour. The custom toolbar back button also routes here
        // through onBackPressed.
        super.onBackPressed();

    }
}
