/*
 * Shows a contact screen with a back-button action bar, an explanatory text listing two phone
 * numbers, two call buttons and two tappable texts that open Telegram links. All wiring happens
 * once in onCreate. The bound views can be used only after ButterKnife has filled them, so binding
 * runs before any other setup.
 */
package ir.velravik.vaziran.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import ir.velravik.vaziran.PersianUtils;
import ir.velravik.vaziran.R;

/**
 * Screen with no state of its own beyond its bound views, which stay null until ButterKnife.bind
 * has run.
 */
public class ContactActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.txt_contact)
    TextView txtContact;
    @BindView(R.id.btn_call_1)
    Button btnCall1;
    @BindView(R.id.btn_call_2)
    Button btnCall2;
    @BindView(R.id.txt_telegram_aghahi)
    TextView txtTelegramAghahi;
    @BindView(R.id.txt_telegram_mahboobeh)
    TextView txtTelegramMahboobeh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        // Binding must come before any use of the annotated fields below, because they are null
        // until this call.
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        // Showing only the custom view hides the default title, so the inflated back-button layout
        // fills the whole bar.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        View actionView = getLayoutInflater().inflate(R.layout.actionbar_back, null);
        getSupportActionBar().setCustomView(actionView);
        ImageButton btnBack = (ImageButton) actionView.findViewById(R.id.btn_back);
        TextView txtTitle = (TextView) actionView.findViewById(R.id.txt_title);
        // The title text is set directly, while the body texts below go through
        // PersianUtils.toFarsiForText first.
        txtTitle.setText("تماس با ما");
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // The numbers in this text match the two tel: URIs used by the buttons below, so a change
        // to one must be made in both places.
        txtContact.setText(PersianUtils.toFarsiForText("راه های ارتباط با ما\n\n" +
                "تلفن تماس\n\n" +
                "09120000000\n" +
                "09130000000\n\n" +
                "در صورت بروز هرگونه مشکل ارائه پیشنهادات و انتقادات و هر گونه سوالی با ما تماس بگیرید"));

        btnCall1.setText(PersianUtils.toFarsiForText("تماس با 09120000000"));
        btnCall2.setText(PersianUtils.toFarsiForText("تماس با 09130000000"));
        btnCall1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_VIEW with a tel: URI opens the dialer with the number filled in rather
                // than placing the call itself.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("tel:09120000000"));
                startActivity(intent);
            }
        });
        btnCall2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("tel:09130000000"));
                startActivity(intent);
            }
        });
        txtTelegramAghahi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("tg://resolve?domain=example_channel")));
            }
        });
        txtTelegramMahboobeh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("tg://resolve?domain=example_contact")));
            }
        });
    }
}
