/*
 * Drives the course screens against the shared server: the course list, a course's month screen
 * with its PDF and share actions, and buying the whole course after the wallet is topped up.
 * FileTest reuses the static helpers. row forces a layout so that a row's view can be clicked,
 * course fetches a course straight from the server, auth rebuilds the stored credentials, and buy
 * walks the purchase with an empty wallet and then a credited one.
 */
package ir.velravik.vaziran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import ir.velravik.vaziran.activity.CourseActivity;
import ir.velravik.vaziran.activity.MonthActivity;
import ir.velravik.vaziran.activity.ProfileActivity;
import ir.velravik.vaziran.activity.RegisterActivity;
import ir.velravik.vaziran.model.CourseModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CourseTest extends AppTestBase {

    /**
     * Measures and lays out the list at a fixed 1080 by 1920 so that view holders exist before the
     * lookup; a position without a bound holder gives null and a NullPointerException.
     */
    static View row(RecyclerView list, int position, int id) {
        int exactly = View.MeasureSpec.EXACTLY;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, exactly), View.MeasureSpec.makeMeasureSpec(1920, exactly));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    static CourseModel course(int index) {
        // index is a position in the server's course/list result, not a course id.
        return new CourseModel(post("course/list", null).getAsJsonArray("result").get(index).getAsJsonObject());
    }

    static JsonObject auth() {
        // Missing preferences become empty strings; the result has the same token/user_id shape
        // that post expects.
        JsonObject auth = new JsonObject();
        auth.addProperty("token", MyApplication.getSharedPreferences().getString(MyApplication.SHARED_TOKEN, ""));
        auth.addProperty("user_id", MyApplication.getSharedPreferences().getString(MyApplication.SHARED_USER_ID, ""));
        return auth;
    }

    /** Buys with an empty wallet (435: the wallet dialog opens the profile), then again after the credit. */
    static void buy(Activity activity, int button, String mobile, int credit, String toast) {
        for (int attempt = 0; attempt < 2; attempt++) {
            activity.findViewById(button).performClick();
            // btn_positive confirms the purchase dialog that the buy button just opened.
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
            if (attempt == 0) {
                // Waiting for a dialog that has btn_1 tells the wallet dialog apart from the
                // confirmation dialog, which is still the latest right after the click.
                idleUntil("the wallet dialog", () -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_1) != null);
                ShadowDialog.getLatestDialog().findViewById(R.id.btn_1).performClick();
                assertEquals(ProfileActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
                // The credit is added only after the profile intent is checked, so the second
                // attempt runs with exactly this amount.
                SERVER.creditWallet(mobile, credit);
            }
        }
        idleUntil("the purchase", () -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void listOpensCourseThatSharesLinksPdfAndIsBoughtWhole() {
        String mobile = signIn(null);
        CourseActivity list = Robolectric.buildActivity(CourseActivity.class).setup().get();
        RecyclerView courses = list.findViewById(R.id.recycler_view);
        // The server is expected to list exactly two courses.
        idleUntil("the courses", () -> courses.getAdapter() != null && courses.getAdapter().getItemCount() == 2);
        row(courses, 0, R.id.layout_main).performClick();
        Intent intent = nextStarted(list);
        assertEquals(MonthActivity.class.getName(), intent.getComponent().getClassName());
        // The list passes the course as a serializable extra, and the first row must be the course
        // with id 1.
        CourseModel course = (CourseModel) intent.getSerializableExtra("CourseModel");
        assertEquals(1, (int) course.getId());

        // Reusing the recorded intent builds the month screen with the extras the list actually
        // sent.
        MonthActivity month = Robolectric.buildActivity(MonthActivity.class, intent).setup().get();
        View desc = month.findViewById(R.id.txt_desc);
        // The title is found through the parent that the description view shares with it.
        assertEquals(course.getCaption(), ((TextView) ((View) desc.getParent()).findViewById(R.id.txt_title)).getText().toString());
        assertEquals(course.getDescription(), ((TextView) desc).getText().toString());
        assertEquals(3, ((RecyclerView) month.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        // This whole-course price is shown as Persian digits without thousands separators, unlike
        // the grouped month prices in FileTest.
        assertEquals("۱۲۰۰۰۰ تومان", ((TextView) month.findViewById(R.id.txt_price_all_cource)).getText().toString());

        month.findViewById(R.id.layout_pdf).performClick();
        Intent pdf = nextStarted(month);
        assertEquals(Intent.ACTION_VIEW, pdf.getAction());
        assertTrue(pdf.getDataString().endsWith("/files/course-1.pdf"));
        month.findViewById(R.id.img_share).performClick();
        Intent share = nextStarted(month);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text is caption, description and SHARE_URL, separated by blank lines.
        assertEquals(course.getCaption() + "\n\n" + course.getDescription() + "\n\n" + MyApplication.SHARE_URL,
                share.getStringExtra(Intent.EXTRA_TEXT));

        // The credit of 120000 matches the whole-course price shown above.
        buy(month, R.id.btn_buy_all_cource, mobile, 120000, "تمامی جلسات دوره با موفقیت خریداری شد");
        // Buying the whole course must mark each of its three months as bought, which month/show
        // reports for the stored credentials.
        for (int id = 1; id <= 3; id++) {
            assertTrue(post("month/show", auth(), "month_id", "" + id).getAsJsonObject("result").get("is_buy").getAsBoolean());
        }
    }

    @Test
    public void freeCourseHidesPdfAndWholePriceAndSignedOutMonthOpensSignUp() {
        // The intent is built by hand from the second listed course, and nothing in this test
        // signs a user in.
        Intent intent = new Intent().putExtra("CourseModel", course(1));
        MonthActivity month = Robolectric.buildActivity(MonthActivity.class, intent).setup().get();
        assertEquals(View.GONE, month.findViewById(R.id.layout_pdf).getVisibility());
        assertEquals(View.GONE, month.findViewById(R.id.layout_all_cource).getVisibility());
        // Tapping a month without a signed-in user must lead to registration.
        row(month.findViewById(R.id.recycler_view), 0, R.id.layout_main).performClick();
        assertEquals(RegisterActivity.class.getName(), nextStarted(month).getComponent().getClassName());
    }
}
