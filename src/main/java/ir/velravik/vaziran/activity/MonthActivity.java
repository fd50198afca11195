/*
 * Shows one course passed in the intent as a serialized CourseModel: its caption, description and
 * header image, a list of its months, an optional PDF link and an optional whole-course purchase.
 * The toolbar uses a custom view with back and share buttons. Month taps and the purchase button
 * both check for a stored token first and send users without one to RegisterActivity. Signed-in
 * users open FileActivity with the chosen month, or confirm and call buyCource. One dialog field
 * serves the share, confirm and progress dialogs, each new one replacing the last.
 */
package ir.velravik.vaziran.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import ir.velravik.vaziran.Dialogs;
import ir.velravik.vaziran.MyApplication;
import ir.velravik.vaziran.PersianUtils;
import ir.velravik.vaziran.R;
import ir.velravik.vaziran.adapter.MonthAdapter;
import ir.velravik.vaziran.api.ApiErrorHandler;
import ir.velravik.vaziran.model.CourseModel;

public class MonthActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.img_header)
    ImageView imgHeader;
    @BindView(R.id.txt_title)
    TextView txtTitle;
    @BindView(R.id.txt_desc)
    TextView txtDesc;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.layout_pdf)
    LinearLayout layoutPdf;
    @BindView(R.id.layout_all_cource)
    LinearLayout layoutAllCource;
    @BindView(R.id.btn_buy_all_cource)
    Button btnBuyAllCource;
    @BindView(R.id.txt_price_all_cource)
    TextView txtPriceAllCource;

    /**
     * Read once in onCreate from the CourseModel extra. Every handler below uses it, so the extra
     * must be present.
     */
    private CourseModel courseModel;
    /**
     * Single slot reused for every dialog on this screen. Dialogs receives the current one when
     * building the next.
     */
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_month);
        ButterKnife.bind(this);

        courseModel = (CourseModel) getIntent().getSerializableExtra("CourseModel");

        // Nested scrolling is off, so the list does not pass its scrolling to an enclosing
        // nested-scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);

        setSupportActionBar(toolbar);
        // Setting only DISPLAY_SHOW_CUSTOM clears the default title and home options, leaving just
        // the inflated actionbar_back view.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        View view = getLayoutInflater().inflate(R.layout.actionbar_back, null);
        getSupportActionBar().setCustomView(view);
        ImageButton btnBack = view.findViewById(R.id.btn_back);
        TextView txtActionTitle = view.findViewById(R.id.txt_title);
        ImageView imgShare=view.findViewById(R.id.img_share);
        imgShare.setVisibility(View.VISIBLE);
        imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A progress dialog covers the hand-off to the share chooser. The Handler below
                // dismisses it 800 ms later.
                dialog = dialogs.progressDialog(dialog);
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // The shared text is the caption, the description and MyApplication.SHARE_URL,
                // separated by blank lines.
                sendIntent.putExtra(Intent.EXTRA_TEXT, courseModel.getCaption()+"\n\n"+courseModel.getDescription()+"\n\n"+MyApplication.SHARE_URL);
                sendIntent.putExtra(Intent.EXTRA_TITLE, "اشتراک گذاری");
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MonthActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                            }
                        });
                    }
                },800);
            }
        });

        txtActionTitle.setText("اطلاعات دوره");
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        txtTitle.setText(PersianUtils.toFarsiForText(courseModel.getCaption()));
        txtDesc.setText(PersianUtils.toFarsiForText(courseModel.getDescription()));

        Glide.with(this).load(courseModel.getImage()).into(imgHeader);

        initRecyclerView();
        // The PDF row keeps its layout default unless the course has a non-empty PDF link. In that
        // case a tap opens the link through ACTION_VIEW.
        if (courseModel.getPdf()!=null && !courseModel.getPdf().equals("")) {
            layoutPdf.setVisibility(View.VISIBLE);
            layoutPdf.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                    browserIntent.setData(Uri.parse(courseModel.getPdf()));
                    startActivity(browserIntent);
                }
            });
        }


        // The purchase block appears only for a non-null, non-zero price. The price is passed
        // through PersianUtils.toFarsiForText and followed by a currency word.
        if (courseModel.getPrice()!=null && courseModel.getPrice()!=0) {
            layoutAllCource.setVisibility(View.VISIBLE);
            txtPriceAllCource.setText(PersianUtils.toFarsiForText(String.valueOf(courseModel.getPrice())) + " تومان");
            btnBuyAllCource.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An empty token means no signed-in user. A toast is shown and
                    // RegisterActivity opens, and no purchase is attempted.
                    if (MyApplication.getSharedPreferences().getString(MyApplication.SHARED_TOKEN, "").equals("")) {
                        Toast.makeText(MonthActivity.this, "برای خرید دوره ابتدا ثبت نام نمایید", Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(MonthActivity.this, RegisterActivity.class);
                        startActivity(intent);
                    } else {
                        dialog = dialogs.twoButtonDialog(dialog, "آیا از خرید تمام جلسات دوره اطمینان دارید؟", "خرید", "انصراف", new Dialogs.OnTwoButtonClicked() {
                            @Override
                            public void onBtnPositive() {
                                // The confirm dialog is replaced in the same field by a progress
                                // dialog. Each callback below dismisses it before reporting.
                                dialog = dialogs.progressDialog(dialog);
                                apiHelper.buyCource(courseModel.getId(), new AsyncHttpResponseHandler() {
                                    @Override
                                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                        dialog.dismiss();
                                        Toast.makeText(MonthActivity.this, "تمامی جلسات دوره با موفقیت خریداری شد", Toast.LENGTH_LONG).show();
                                    }

                                    @Override
                                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                        dialog.dismiss();
                                        ApiErrorHandler.apiErrorHandler(MonthActivity.this, responseBody, statusCode, new ApiErrorHandler.OnErrorRetry() {
                                            @Override
                                            public void onRetry() {
                                                // Retry replays the button click, which repeats the
                                                // token check and asks for confirmation again before
                                                // resending.
                                                btnBuyAllCource.performClick();
                                            }
                                        });
                                    }
                                });
                            }

                            // Declining sends no request.
                            @Override
                            public void onBtnNegative() {

                            }
                        });
                    }
                }
            });
        }

    }

    private void initRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(MonthActivity.this, LinearLayoutManager.VERTICAL, false);
        // Each month tap goes through the same token check as the purchase button. Signed-in users
        // get FileActivity with the tapped month as the monthModel extra.
        MonthAdapter adapter = new MonthAdapter(MonthActivity.this, courseModel.getMonthModels(), new MonthAdapter.OnItemClicked() {
            @Override
            public void onClicked(CourseModel.MonthModel monthModel) {
                if (MyApplication.getSharedPreferences().getString(MyApplication.SHARED_TOKEN, "").equals("")) {
                    Toast.makeText(MonthActivity.this, "برای مشاهده فایلهای دوره ثبت نام نمایید", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(MonthActivity.this, RegisterActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(MonthActivity.this, FileActivity.class);
                    intent.putExtra("monthModel", monthModel);
                    startActivity(intent);
                }
            }
        });
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
    }

}
