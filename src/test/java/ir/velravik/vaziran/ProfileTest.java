/*
 * Drives ProfileActivity under Robolectric against the test server behind SERVER, checking both
 * what the screen shows and what the server records afterwards. Each test signs in through
 * AppTestBase and may first seed the server with wallet credits or referred buyers. It then opens
 * the activity with open(), clicks buttons, and reads toasts, dialogs and started intents. Several
 * steps put "-" into edt_price just before an action, because a profile refresh empties that
 * field. Waiting for the field to be empty again tells the test the refresh has landed before it
 * queries serverProfile().
 */
package ir.velravik.vaziran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import ir.velravik.vaziran.activity.IntroActivity;
import ir.velravik.vaziran.activity.ProfileActivity;
import ir.velravik.vaziran.activity.TransactionListActivity;

import java.security.Permission;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ProfileTest extends AppTestBase {

    /**
     * Builds the activity in two phases so the marker can be set after create(), once the views
     * exist, but before start and resume can run a refresh that would empty the field.
     */
    private static ProfileActivity open() {
        ActivityController<ProfileActivity> controller = Robolectric.buildActivity(ProfileActivity.class).create();
        EditText price = controller.get().findViewById(R.id.edt_price);
        // Non-empty marker: if the field were already empty, the wait below would pass at once,
        // before any refresh.
        price.setText("-");
        controller.start().postCreate(null).resume().visible();
        // initViews clears edt_price when onResume's profile refresh lands
        idleUntil("the profile refresh", () -> price.length() == 0);
        return controller.get();
    }

    private static void type(ProfileActivity profile, int id, String text) {
        ((EditText) profile.findViewById(id)).setText(text);
    }

    private static String text(ProfileActivity profile, int id) {
        return ((TextView) profile.findViewById(id)).getText().toString();
    }

    private static JsonObject serverProfile() {
        JsonObject auth = new JsonObject();
        // Authenticates with the token and user id that sign-in stored, so the answer is the
        // server's record of the same user the activity shows; a missing value is sent as an empty
        // string.
        auth.addProperty("token", MyApplication.getSharedPreferences().getString(MyApplication.SHARED_TOKEN, ""));
        auth.addProperty("user_id", MyApplication.getSharedPreferences().getString(MyApplication.SHARED_USER_ID, ""));
        return post("user/profileMe", auth).getAsJsonObject("result");
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    /** A new user who signed up with the refer code and bought course 1 (120000). */
    private static void referredBuyer(String referCode) {
        String mobile = newMobile();
        post("user/register", null, "mobile", mobile, "name", "خریدار", "refer_code", referCode);
        JsonObject auth = post("user/verify", null, "mobile", mobile, "verify", SERVER.codeSentTo(mobile))
                .getAsJsonObject("result");
        SERVER.creditWallet(mobile, 120000);
        // The verify result doubles as the buyer's auth object, and the credit exactly covers the
        // 120000 purchase.
        post("transaction/buyCourse", auth, "course_id", "1");
    }

    /**
     * The wallet is seeded with 150000 before the activity opens, so the first refresh shows it
     * with Persian digits and grouping as ۱۵۰,۰۰۰.
     */
    @Test
    public void profileShowsUserChargesWalletEditsAndListsTransactions() {
        String mobile = signIn(null);
        SERVER.creditWallet(mobile, 150000);
        ProfileActivity profile = open();
        assertEquals("کاربر آزمون", text(profile, R.id.txt_name));
        assertEquals("۱۵۰,۰۰۰ تومان", text(profile, R.id.txt_wallet));
        assertEquals(PersianUtils.toFarsiForText(MyApplication.userModel.getRefer()), text(profile, R.id.txt_share_refer_code));

        type(profile, R.id.edt_price, "۵۰۰۰۰");
        profile.findViewById(R.id.btn_increase).performClick();
        Intent bank = awaitStarted(profile);
        assertEquals(Intent.ACTION_VIEW, bank.getAction());
        assertTrue(bank.getDataString(), bank.getDataString().startsWith(SERVER.baseUrl() + "bank/pay?id="));
        // A charge only hands off to the bank page: the server wallet stays at 150000 because no
        // payment completes in the test.
        assertEquals("150000", serverProfile().get("wallet").getAsString());

        type(profile, R.id.edt_name, "نام تازه");
        type(profile, R.id.edt_sheba, "IR۱۲۳۴۵۶");
        // Re-arms the marker so the wait below also covers the refresh that follows the edit, not
        // just its toast.
        type(profile, R.id.edt_price, "-");
        profile.findViewById(R.id.btn_edit_name_and_sheba).performClick();
        idleUntil("the edit and its refresh", () -> "مشخصات شما با موفقیت ویرایش شد".equals(ShadowToast.getTextOfLatestToast())
                && text(profile, R.id.edt_price).isEmpty());
        assertEquals("نام تازه", serverProfile().get("name").getAsString());
        // Persian digits typed into the sheba field are stored on the server as ASCII, e.g.
        // IR۱۲۳۴۵۶ becomes IR123456.
        assertEquals("IR123456", serverProfile().get("shaba_number").getAsString());

        profile.findViewById(R.id.txt_transaction_list).performClick();
        assertEquals(TransactionListActivity.class.getName(), nextStarted(profile).getComponent().getClassName());
    }

    /**
     * None of these refusals may reach the server: the last check finds the name still at its
     * sign-in value.
     */
    @Test
    public void profileRefusesEmptyFieldsLowEarningsAndSmallAmounts() {
        signIn(null);
        ProfileActivity profile = open();
        // A name made only of a space counts as empty.
        type(profile, R.id.edt_name, " ");
        profile.findViewById(R.id.btn_edit_name_and_sheba).performClick();
        assertEquals("نام و نام خانوادگی خود را وارد نمایید", ShadowToast.getTextOfLatestToast());
        type(profile, R.id.edt_name, "نام دیگر");
        type(profile, R.id.edt_sheba, "");
        profile.findViewById(R.id.btn_edit_name_and_sheba).performClick();
        assertEquals("شماره شبا خود را وارد نمایید", ShadowToast.getTextOfLatestToast());
        // A fresh user has no referral earnings, which is under the twenty-thousand minimum the
        // toast names.
        profile.findViewById(R.id.btn_refer).performClick();
        assertEquals("حق معرفی شما کمتر از بیست هزار تومان می باشد", ShadowToast.getTextOfLatestToast());
        // A small amount is refused without any dialog.
        type(profile, R.id.edt_price, "99");
        profile.findViewById(R.id.btn_increase).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        // 99999999999 is above Integer.MAX_VALUE (2147483647), and it draws the invalid-amount
        // toast instead.
        type(profile, R.id.edt_price, "99999999999");
        profile.findViewById(R.id.btn_increase).performClick();
        assertEquals("مبلغ وارد شده معتبر نیست", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(nextStarted(profile));
        assertEquals("کاربر آزمون", serverProfile().get("name").getAsString());
    }

    /**
     * Two buyers each spend 120000 with this user's refer code, and the profile shows ۲۴,۰۰۰, a
     * tenth of the 240000 spent, which is enough to withdraw.
     */
    @Test
    public void referralIncomeIsWithdrawn() {
        signIn(null);
        String referCode = MyApplication.userModel.getRefer();
        referredBuyer(referCode);
        referredBuyer(referCode);
        ProfileActivity profile = open();
        assertEquals("۲۴,۰۰۰ تومان", text(profile, R.id.txt_refer));
        profile.findViewById(R.id.btn_refer).performClick();
        click(ShadowDialog.getLatestDialog(), R.id.btn_positive);
        idleUntil("the success dialog", () -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_1) != null);
        // The marker is set before btn_1 is clicked, so the wait below sees a refresh that comes
        // after the dismissal.
        type(profile, R.id.edt_price, "-");
        click(ShadowDialog.getLatestDialog(), R.id.btn_1);
        // txt_refer is zeroed as soon as btn_1 is clicked, before the refresh arrives.
        assertEquals("۰ تومان", text(profile, R.id.txt_refer));
        idleUntil("the refresh", () -> text(profile, R.id.edt_price).isEmpty());
        assertEquals(0, serverProfile().get("earnings").getAsInt());
    }

    /**
     * btn_exit only opens a confirmation dialog; its positive button leads to the token being
     * cleared, the intro being scheduled and System.exit being called.
     */
    @Test
    public void signOutClearsTokenAndSchedulesIntro() {
        signIn(null);
        ProfileActivity profile = open();
        profile.findViewById(R.id.btn_exit).performClick();
        SecurityManager old = System.getSecurityManager();
        // The replacement manager lets every permission check pass so the rest of the click runs
        // normally. It turns System.exit into a SecurityException that the catch below expects,
        // and without it the exit would end the test JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            click(ShadowDialog.getLatestDialog(), R.id.btn_positive);
            fail("the app did not exit");
        } catch (SecurityException expected) {
            // System.exit was called
        } finally {
            // Restored in finally so later tests run without the exit trap.
            System.setSecurityManager(old);
        }
        // The token is kept as an empty string rather than removed; a removed key would return the
        // null default and fail this check.
        assertEquals("", MyApplication.getSharedPreferences().getString(MyApplication.SHARED_TOKEN, null));
        AlarmManager alarms = (AlarmManager) profile.getSystemService(Context.ALARM_SERVICE);
        // The alarm's PendingIntent is unwrapped through its shadow to read the intent it would
        // fire.
        Intent restart = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(IntroActivity.class.getName(), restart.getComponent().getClassName());
    }
}
