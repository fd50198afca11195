/*
 * Builds the main screen. After binding the views it wires each card to open another screen or an
 * outside page, then fetches the header slides behind a progress dialog. The profile card and the
 * phone line both depend on whether a token is stored in the shared preferences. That check is
 * read fresh on each click or resume. A failed header request goes to ApiErrorHandler, whose retry
 * calls getHeader again with the same dialog field.
 */
package ir.velravik.vaziran.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import ir.velravik.vaziran.MyApplication;
import ir.velravik.vaziran.PersianUtils;
import ir.velravik.vaziran.R;
import ir.velravik.vaziran.api.ApiErrorHandler;
import ir.velravik.vaziran.model.SliderModel;

/**
 * Main screen: the header slider, the signed-in phone and the cards that open the other screens
 * and pages.
 */
public class MainActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.card_header)
    CardView cardHeader;
    @BindView(R.id.txt_phone)
    TextView txtPhone;
    @BindView(R.id.card_profile)
    CardView cardProfile;
    @BindView(R.id.card_contact)
    CardView cardContact;
    @BindView(R.id.card_about)
    CardView cardAbout;
    @BindView(R.id.card_site)
    CardView cardSite;
    @BindView(R.id.card_instagram)
    CardView cardInstagram;
    @BindView(R.id.card_telegram)
    CardView cardTelegram;
    @BindView(R.id.card_course)
    CardView cardCourse;
    @BindView(R.id.slider)
    SliderLayout slider;
    @BindView(R.id.web_view)
    WebView webView;

    /**
     * Progress dialog for the header request. It is handed back to dialogs.progressDialog on each
     * request and dismissed on both success and failure.
     */
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must follow setContentView, because binding looks the fields up in the inflated layout.
        // Every bound field used below is null before this call.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);

        cardProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same rule as MonthActivity: only a stored token opens the profile.
                if (MyApplication.getSharedPreferences().getString(MyApplication.SHARED_TOKEN, "").equals("")) {
                    // No token means not signed up, so the user goes to sign-up instead of the
                    // profile.
                    startActivity(new Intent(MainActivity.this, RegisterActivity.class));
                } else {
                    startActivity(new Intent(MainActivity.this, ProfileActivity.class));
                }
            }
        });
        cardContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, ContactActivity.class));
            }
        });
        cardAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, AboutActivity.class));
            }
        });
        cardCourse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, CourseActivity.class));
            }
        });
        cardSite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the site address in whatever app handles a view intent for it. If no app
                // does, startActivity throws ActivityNotFoundException.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MyApplication.SHARE_URL)));
            }
        });
        cardInstagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/example_channel")));
            }
        });
        cardTelegram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tg scheme opens only when an installed app claims it; with none, this call
                // throws ActivityNotFoundException.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("tg://resolve?domain=example_channel")));
            }
        });

        // The header is fetched once per creation, not on resume. Because slides are appended,
        // fetching on resume would add them again on each return.
        getHeader();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on every return, so a sign-up made meanwhile shows its phone.
        if (MyApplication.userModel != null
                && !MyApplication.getSharedPreferences().getString(MyApplication.SHARED_TOKEN, "").equals("")) {
            // The phone is shown only when a user is loaded and a token is stored, with its digits
            // in Persian.
            txtPhone.setText(PersianUtils.toFarsiForText(MyApplication.userModel.getPhone()));
        } else {
            // Otherwise a fixed sign-up prompt takes the phone's place.
            txtPhone.setText("برای استفاده از امکانات برنامه ثبت نام کنید");
        }
    }

    private void getHeader() {
        // The dialog is shown before the request, and both callbacks dismiss it before doing
        // anything else.
        dialog = dialogs.progressDialog(dialog);
        apiHelper.getHeader(new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dialog.dismiss();
                // Expects a JSON object whose result member is an array. A body of any other shape
                // throws here, after the dialog is already gone.
                JsonArray jsonArray = new JsonParser().parse(new String(responseBody)).getAsJsonObject().get("result").getAsJsonArray();
                for (int i = 0; i < jsonArray.size(); i++) {
                    // Each array element becomes a SliderModel, which supplies the slide's title
                    // and image url.
                    SliderModel sliderModel = new SliderModel(jsonArray.get(i).getAsJsonObject());
                    TextSliderView sliderView = new TextSliderView(MainActivity.this);
                    // The caption gets Persian digits, and the image is loaded from the model's
                    // url.
                    sliderView.description(PersianUtils.toFarsiForText(sliderModel.getTitle()))
                            .image(sliderModel.getUrl());
                    // Slides are appended in the order the array gives them.
                    slider.addSlider(sliderView);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dialog.dismiss();
                // ApiErrorHandler decides what to show from the status and body. Its retry runs
                // the whole request again, dialog included.
                ApiErrorHandler.apiErrorHandler(MainActivity.this, responseBody, statusCode, new ApiErrorHandler.OnErrorRetry() {
                    @Override
                    public void onRetry() {
                        getHeader();
                    }
                });
            }
        });
    }
}
