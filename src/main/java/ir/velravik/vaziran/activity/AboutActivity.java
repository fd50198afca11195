/*
 * Shows a static about screen. It runs BaseActivity's setup, inflates the layout and binds the
 * toolbar and text view with ButterKnife. It then swaps the toolbar's default content for a custom
 * bar with a back button and title, and fills the text view with a fixed string.
 */
package ir.velravik.vaziran.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import ir.velravik.vaziran.R;

public class AboutActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.txt_about)
    TextView txtAbout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Must run after setContentView, because the generated binding looks up required views by
        // id and throws if they are not yet in the window.
        ButterKnife.bind(this);

        // create Action Bar
        setSupportActionBar(toolbar);
        // Non-null because setSupportActionBar was just called with the bound toolbar. Passing
        // only DISPLAY_SHOW_CUSTOM replaces all display flags, so the default title and home items
        // are hidden and only the custom view shows.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        // Inflated with no parent; it is attached to the action bar only by setCustomView on the
        // next line.
        View view = getLayoutInflater().inflate(R.layout.actionbar_back, null);
        getSupportActionBar().setCustomView(view);

        // Looked up on the inflated bar rather than bound by ButterKnife, since this view is
        // created here and is not part of the activity layout.
        ImageButton btnBack = (ImageButton) view.findViewById(R.id.btn_back);
        TextView txtTitle = (TextView) view.findViewById(R.id.txt_title);
        // The title is a hard-coded Persian literal rather than a string resource.
        txtTitle.setText("درباره ما");

        // set click listener on btnBack
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Delegates to the normal back behaviour, so the toolbar button and the system
                // back key act the same way.
                onBackPressed();
            }
        });

        // set about text
        String about = "سلام دوستان\n" +
                "کاوه نمونه هستم\n" +
                "خدارو شکر میکنم که زنده و قوی و سرحال هستم و میتوانم این لحظه را ببینم.\n\n" +
                "لحظه‌ای که همیشه آرزوی من بود و امروز به عنوان یک هدف تیک خورد.\n\n" +
                "امروز با سایت و اپلیکیشن نمونه میتوانم با تعداد زیادی از شما عزیزان که خواستار تغییر و تحول در مسیر و نتایج زندگیتان هستید آشنا شوم و ارتباط برقرار کنم\n" +
                "کاری که همیشه آرزوی من بوده.\n\n" +
                "خدایا شکرت بخاطر مسیر سبزی که پیش روی من و دوستان و همراهانم قرار دادی.\n" +
                "سال ۸۳ با خواندن کتابی مسیر زندگی من تغییر کرد\n" +
                "از کارخانه و کارگری خارج شدم و به سمت سرنوشتم حرکت کردم\n" +
                "راه ساده‌ای نبود ولی همیشه برای من لذتبخش بود \n" +
                "جوانتر بودم و سرشار از شور و شوق برای پیشرفت و ترقی و مملو از سوالاتی بی جواب که اگر جوابشان را میدانستم شاید زودتر به موفقیتهای بزرگی میرسیدم.\n" +
                "راستی چرا کسب پول و ثروت برای بعضی افراد کاری ساده و لذتبخش و برای بعضی دیگر کاری سخت و غیر ممکن و دشوار است؟\n" +
                "چرا بعضی افراد روابطی زیبا برقرار میکنند و بعضی دیگر همیشه دچار مشکل هستند؟\n" +
                "چرا بعضی افراد دست به خاک میزنند طلا میشود و بعضی طلا در دستشان خاکستر؟\n" +
                "شاید پاسخ این سوالات و سوالاتی مشابه میتوانست چراغی برای روشن کردن مسیر تاریک زندگی من و بیشتر مردم باشد.\n" +
                "پس به دنبال جواب شروع کردم به مطالعه و با لذت تمام کنجکاوانه جواب سوالاتم را جستجو کردم.\n\n" +
                "پاسخ ساده بود!\n" +
                "۱- ذهن من و بسیاری از مردم طوری برنامه‌ریزی شده بود که فقیر بمانند\n" +
                "۲-خداوند جهانش را بر اساس قوانینی ساده کنترل و رهبری میکند که من و بسیاری از مردم از آن بی خبر بودیم.\n" +
                "دوست خوبم به کرات دریافتم که ذهن ما به سادگی قابل برنامه‌ریزیست \n\n" +
                "صدها بار من و دوستانی که در دوره‌های آموزشی من شرکت کردند این مسئله را تجربه کرده‌ایم\n" +
                "ما میتوانیم با برنامه‌ریزی صحیح برای ذهنمان، خودمان را آماده دریافت نعمتهای خداوند کنیم و من تمام سعیم براین است تا این مسیر را برای شما هموار کنم.\n\n" +
                "شاید احساس کنید درمورد قوانین جهان هستی نیازی به یادگیری ندارید ولی باید بدانید که این قوانین همواره بر جهان هستی حاکم هستند و فقط کسانی به موفقیتهای بزرگ میرسند که این قوانین ساده را بشناسند، باور کنند و بتوانند از آن استفاده کنند.\n\n" +
                "همواره تلاش تیم \"کانون نمونه\" این بوده تا بتواند به کسانی که قصد تغییر زندگیشان را دارند کمک کند.\n" +
                "امیدوارم با استفاده از سایت و اپلیکیشن ما به تمام خواسته‌هایتان دست یابید.\n";

        // The text view comes from the ButterKnife binding above, so this line depends on bind
        // having succeeded.
        txtAbout.setText(about);
    }
}
