/*
 * Checks the main screen, About and Contact. The slider fills from the server, and the phone line
 * changes from a sign-up prompt to the user's number in Persian digits once the user signs in and
 * the screen pauses and resumes. Each card or button must start the expected screen or VIEW
 * intent. click and assertView reduce each check to tapping a view and reading the intent it
 * started.
 */
package ir.velravik.vaziran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.daimajia.slider.library.Tricks.InfinitePagerAdapter;
import com.daimajia.slider.library.Tricks.ViewPagerEx;

import ir.velravik.vaziran.activity.AboutActivity;
import ir.velravik.vaziran.activity.ContactActivity;
import ir.velravik.vaziran.activity.CourseActivity;
import ir.velravik.vaziran.activity.MainActivity;
import ir.velravik.vaziran.activity.ProfileActivity;
import ir.velravik.vaziran.activity.RegisterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MainScreenTest extends AppTestBase {

    @Test
    public void sliderGetsTheRowsAndPhoneFollowsSignIn() {
        // Clears any user left in the static field so that the signed-out prompt is what the
        // screen shows.
        MyApplication.userModel = null;
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ViewPagerEx pager = main.findViewById(R.id.daimajia_slider_viewpager);
        // InfinitePagerAdapter repeats its pages, so getRealCount gives the three slides actually
        // supplied.
        idleUntil("three slides", () -> ((InfinitePagerAdapter) pager.getAdapter()).getRealCount() == 3);
        TextView phone = main.findViewById(R.id.txt_phone);
        assertEquals("برای استفاده از امکانات برنامه ثبت نام کنید", phone.getText().toString());
        String mobile = signIn(null);
        // The number is only expected after pause and resume, so the test relies on the screen
        // refreshing the phone line when it resumes.
        controller.pause().resume();
        StringBuilder persian = new StringBuilder();
        // Maps each ASCII digit to the Persian digit at the same offset: '0' becomes '۰', so
        // 09120000101 becomes ۰۹۱۲۰۰۰۰۱۰۱.
        mobile.chars().forEach(c -> persian.append((char) (c - '0' + '۰')));
        assertEquals(persian.toString(), phone.getText().toString());
    }

    @Test
    public void cardsOpenTheirScreensAndPages() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Before sign-in the profile card leads to registration, and after signIn the same card
        // opens the profile.
        assertEquals(RegisterActivity.class.getName(), click(main, R.id.card_profile).getComponent().getClassName());
        signIn(null);
        assertEquals(ProfileActivity.class.getName(), click(main, R.id.card_profile).getComponent().getClassName());
        assertEquals(ContactActivity.class.getName(), click(main, R.id.card_contact).getComponent().getClassName());
        assertEquals(AboutActivity.class.getName(), click(main, R.id.card_about).getComponent().getClassName());
        assertEquals(CourseActivity.class.getName(), click(main, R.id.card_course).getComponent().getClassName());
        assertView(MyApplication.SHARE_URL, click(main, R.id.card_site));
        Intent instagram = click(main, R.id.card_instagram);
        // For the Instagram card only the start of the link is checked.
        assertTrue(instagram.getDataString().startsWith("https://www.instagram.com/"));
        assertView("tg://resolve?domain=example_channel", click(main, R.id.card_telegram));
    }

    @Test
    public void aboutShowsTextAndContactDialsAndLinks() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertTrue(((TextView) about.findViewById(R.id.txt_about)).getText().toString().startsWith("سلام دوستان"));
        ContactActivity contact = Robolectric.buildActivity(ContactActivity.class).setup().get();
        assertView("tel:09120000000", click(contact, R.id.btn_call_1));
        assertView("tel:09130000000", click(contact, R.id.btn_call_2));
        assertView("tg://resolve?domain=example_channel", click(contact, R.id.txt_telegram_aghahi));
        assertView("tg://resolve?domain=example_contact", click(contact, R.id.txt_telegram_mahboobeh));
    }

    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return nextStarted(activity);
    }

    private static void assertView(String uri, Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(uri, intent.getDataString());
    }
}
