/*
 * Covers sign-up: RegisterActivity validates input and starts VerifyActivity, which signs in from
 * a typed code or an incoming SMS and runs resend timers. openVerify() registers through the real
 * register button and builds VerifyActivity from the intent that click started, so the server has
 * already sent a code to that mobile. Codes are read back with SERVER.codeSentTo. assertSignedIn
 * waits for the verify screen to finish before checking stored credentials, userModel and the
 * success toast.
 */
package ir.velravik.vaziran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Telephony;
import android.view.View;
import android.widget.EditText;

import ir.velravik.vaziran.activity.RegisterActivity;
import ir.velravik.vaziran.activity.VerifyActivity;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SignUpTest extends AppTestBase {

    /**
     * Turns ASCII digits into Persian ones by offset from ۰ and leaves other characters alone,
     * e.g. 0912 becomes ۰۹۱۲; used to check that screens accept Persian input.
     */
    private static String persian(String digits) {
        StringBuilder out = new StringBuilder();
        for (char c : digits.toCharArray()) {
            out.append(Character.isDigit(c) ? (char) ('۰' + c - '0') : c);
        }
        return out.toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static RegisterActivity fillRegister(String phone, String name) {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.edt_phone, phone);
        type(register, R.id.edt_name, name);
        return register;
    }

    /** Registers the mobile through RegisterActivity and opens VerifyActivity with the intent it started. */
    private static VerifyActivity openVerify(String mobile) {
        RegisterActivity register = fillRegister(mobile, "کاربر تازه");
        register.findViewById(R.id.btn_register).performClick();
        return Robolectric.buildActivity(VerifyActivity.class, awaitStarted(register)).setup().get();
    }

    private static void assertSignedIn(VerifyActivity verify, String mobile) {
        // Waiting on isFinishing ties the checks to the end of the verify request rather than to a
        // fixed delay.
        idleUntil("sign-in", verify::isFinishing);
        assertFalse(MyApplication.getSharedPreferences().getString(MyApplication.SHARED_TOKEN, "").isEmpty());
        assertFalse(MyApplication.getSharedPreferences().getString(MyApplication.SHARED_USER_ID, "").isEmpty());
        assertEquals("کاربر تازه", MyApplication.userModel.getName());
        assertEquals(mobile, MyApplication.userModel.getPhone());
        assertEquals("با موفقیت وارد شدید", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Signs in first only to get a real refer code. The new mobile is typed in Persian digits and
     * the name with padding, and the intent carries the ASCII mobile and the trimmed name.
     */
    @Test
    public void registerSendsCodeAndOpensVerify() {
        signIn(null);
        String referCode = MyApplication.userModel.getRefer();
        String mobile = newMobile();
        RegisterActivity register = fillRegister(persian(mobile), "  علی رضایی ");
        type(register, R.id.edt_refer_code, referCode);
        register.findViewById(R.id.btn_register).performClick();
        Intent next = awaitStarted(register);
        assertEquals(VerifyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(mobile, next.getStringExtra("phone"));
        assertEquals("علی رضایی", next.getStringExtra("name"));
        assertEquals(referCode, next.getStringExtra("refer_code"));
        // Outside market mode no marketer code is passed.
        assertNull(next.getStringExtra("marketer_code"));
        assertNotNull(SERVER.codeSentTo(mobile));
        assertEquals(mobile, MyApplication.getSharedPreferences().getString(MyApplication.SHARED_USER_PHONE, null));
        assertTrue(register.isFinishing());
    }

    @Test
    public void registerRefusesEmptyFieldsAndAsksMarketerCodeOnlyInMarket() {
        String mobile = newMobile();
        RegisterActivity register = fillRegister("", "نام");
        register.findViewById(R.id.btn_register).performClick();
        assertEquals("شماره تلفن همراه را وارد کنید", ShadowToast.getTextOfLatestToast());
        type(register, R.id.edt_phone, mobile);
        type(register, R.id.edt_name, "  ");
        register.findViewById(R.id.btn_register).performClick();
        assertEquals("نام و نام خانوادگی را وارد کنید", ShadowToast.getTextOfLatestToast());
        // Idling the main looper lets any posted work show up before the test checks that the
        // refused attempts opened no dialog and sent no code.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(SERVER.codeSentTo(mobile));
        assertEquals(View.GONE, register.findViewById(R.id.edt_marketer_code).getVisibility());

        // isMarket is static app state, so it is reset in finally to keep other tests in
        // non-market mode.
        MyApplication.isMarket = true;
        try {
            register = fillRegister(mobile, "نام");
            assertEquals(View.VISIBLE, register.findViewById(R.id.edt_marketer_code).getVisibility());
            type(register, R.id.edt_marketer_code, "۷۷۱");
            register.findViewById(R.id.btn_register).performClick();
            // The marketer code typed in Persian digits arrives as 771.
            assertEquals("771", awaitStarted(register).getStringExtra("marketer_code"));
        } finally {
            MyApplication.isMarket = false;
        }
    }

    @Test
    public void verifyWithTypedCodeSignsIn() {
        String mobile = newMobile();
        // Cleared so assertSignedIn proves sign-in loads the user rather than finding one left
        // over from an earlier step.
        MyApplication.userModel = null;
        VerifyActivity verify = openVerify(mobile);
        type(verify, R.id.edt_code, persian(SERVER.codeSentTo(mobile)));
        verify.findViewById(R.id.fab_submit).performClick();
        assertSignedIn(verify, mobile);
    }

    @Test
    public void verifyReadsTheCodeFromAnSms() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECEIVE_SMS);
        String mobile = newMobile();
        MyApplication.userModel = null;
        VerifyActivity verify = openVerify(mobile);
        Intent sms = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        // The extras follow the pdus and format layout that
        // Telephony.Sms.Intents.getMessagesFromIntent reads, with the code after a "Code: " prefix
        // in the body.
        sms.putExtra("pdus", new Object[] {smsDeliverPdu("Code: " + SERVER.codeSentTo(mobile))});
        sms.putExtra("format", "3gpp");
        RuntimeEnvironment.getApplication().sendBroadcast(sms);
        assertSignedIn(verify, mobile);
    }

    @Test
    public void verifyRefusesEmptyCodeAndResendsAfterTheTimer() {
        String mobile = newMobile();
        VerifyActivity verify = openVerify(mobile);
        View resend = verify.findViewById(R.id.txt_resend);
        View voice = verify.findViewById(R.id.txt_resend_voice);
        type(verify, R.id.edt_code, " ");
        verify.findViewById(R.id.fab_submit).performClick();
        assertEquals("کد تایید را وارد کنید", ShadowToast.getTextOfLatestToast());
        // After a blank code the progress dialog is not left showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Right after opening, resend is disabled and the voice option hidden; 51 seconds of
        // main-looper time is enough for the timer to release both.
        assertFalse(resend.isEnabled());
        assertEquals(View.GONE, voice.getVisibility());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(51));
        assertTrue(resend.isEnabled());
        assertEquals(View.VISIBLE, voice.getVisibility());
        resend.performClick();
        idleUntil("the resend", () -> "کد مجددا ارسال شد".equals(ShadowToast.getTextOfLatestToast()));
        // A resend disables the button again.
        assertFalse(resend.isEnabled());

        voice.performClick();
        idleUntil("the voice call", () -> voice.getVisibility() == View.GONE);
        assertEquals("طی 2 دقیقه آینده با شما تماس گرفته می شود", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(51));
        // After the voice request, 51 more seconds still leave resend disabled.
        assertFalse(resend.isEnabled());
    }

    /** A GSM SMS-DELIVER PDU from 3000 with the text in the 7-bit default alphabet. */
    private static byte[] smsDeliverPdu(String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00);
        pdu.write(0x04);
        pdu.write(new byte[] {0x04, (byte) 0x81, 0x03, 0x00}, 0, 4);
        pdu.write(0x00);
        pdu.write(0x00);
        pdu.write(new byte[] {0x42, 0x50, 0x01, 0x21, 0x03, 0x00, 0x00}, 0, 7);
        // The user-data length is the count of septets, one per character, not the count of packed
        // bytes.
        pdu.write(text.length());
        // Packed size rounds up: 8 characters need 56 bits and (56 + 7) / 8 = 7 bytes, while 6
        // characters need (42 + 7) / 8 = 6 bytes.
        byte[] septets = new byte[(text.length() * 7 + 7) / 8];
        for (int i = 0; i < text.length(); i++) {
            // Character i starts at bit i*7. For i = 1 that is bit 7 of byte 0, so only its lowest
            // bit fits there and the other six go into byte 1 through the right shift by 1.
            int bit = i * 7 % 8;
            int at = i * 7 / 8;
            septets[at] |= (byte) (text.charAt(i) << bit);
            // At bit 0 or 1 all seven bits fit in the current byte; from bit 2 upward they spill
            // into the next one.
            if (bit > 1) {
                septets[at + 1] |= (byte) (text.charAt(i) >> (8 - bit));
            }
        }
        pdu.write(septets, 0, septets.length);
        return pdu.toByteArray();
    }
}
