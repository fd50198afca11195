/*
 * Calls ApiErrorHandler.apiErrorHandler directly on an AboutActivity host with chosen bodies and
 * statuses, then checks the dialog, toast or navigation that results. The retries field counts how
 * often the retry callback runs. The last test instead goes through a real screen: it signs in,
 * corrupts the stored token and checks that the refused request signs the user out to the intro.
 */
package ir.velravik.vaziran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import ir.velravik.vaziran.activity.AboutActivity;
import ir.velravik.vaziran.activity.IntroActivity;
import ir.velravik.vaziran.activity.ProfileActivity;
import ir.velravik.vaziran.api.ApiErrorHandler;

import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ErrorHandlerTest extends AppTestBase {

    private AboutActivity host;
    /**
     * JUnit creates a new instance for each test, so this count starts at zero every time.
     */
    private int retries;

    @Before
    public void startHost() {
        // A fresh host for each test, so that dialogs and started intents are read from it alone.
        host = Robolectric.buildActivity(AboutActivity.class).setup().get();
    }

    @Test
    public void noNetworkAnd404OfferRetryAndZeroRetriesAtOnce() {
        // Statuses 1 and 404 each show a retry dialog, and pressing retry dismisses it and runs
        // the callback once, so the loop leaves two runs.
        for (int status : new int[] {1, 404}) {
            handle(null, status);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            dialog.findViewById(R.id.btn_retry).performClick();
            assertFalse(dialog.isShowing());
        }
        assertEquals(2, retries);
        // Status 0 runs the callback at once without a dialog, which raises the count to three.
        handle(null, 0);
        assertEquals(3, retries);
    }

    @Test
    public void refusalsAndOtherStatusesToast() {
        handle("{\"messages\":\"x\"}", 422);
        assertEquals("x", ShadowToast.getTextOfLatestToast());
        // A body that is not JSON and an object without messages both fall back to the same
        // generic text.
        for (String withoutMessages : new String[] {"<html>", "{}"}) {
            handle(withoutMessages, 422);
            assertEquals("مشکلی وجود دارد بعدا تلاش کنید", ShadowToast.getTextOfLatestToast());
        }
        handle(null, 500);
        assertEquals("مشکلی در ارتباط با سرور وجود دارد اینترنت خود را بررسی نمایید و مجددا تلاش کنید",
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shortWalletDialogOpensProfile() {
        // A 435 refusal shows the server's message in a dialog whose btn_1 leads to the profile.
        handle("{\"messages\":\"کیف پول کافی نیست\"}", 435);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("کیف پول کافی نیست", ((TextView) dialog.findViewById(R.id.txt_msg)).getText().toString());
        dialog.findViewById(R.id.btn_1).performClick();
        assertEquals(ProfileActivity.class.getName(), nextStarted(host).getComponent().getClassName());
    }

    @Test
    public void refusedTokenSignsOutToIntro() {
        signIn(null);
        // The stored user id is kept but the token is replaced, so the request the profile screen
        // makes must be refused.
        MyApplication.saveLocalData(MyApplication.SHARED_TOKEN, "bogus");
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        assertEquals(IntroActivity.class.getName(), awaitStarted(profile).getComponent().getClassName());
        assertTrue(profile.isFinishing());
        // The token and user id must be stored as empty strings; the null default would show up if
        // they had been removed instead.
        assertEquals("", MyApplication.getSharedPreferences().getString(MyApplication.SHARED_TOKEN, null));
        assertEquals("", MyApplication.getSharedPreferences().getString(MyApplication.SHARED_USER_ID, null));
    }

    private void handle(String body, int status) {
        // The body goes in as UTF-8 bytes or null, and idling runs anything the handler posted to
        // the looper.
        ApiErrorHandler.apiErrorHandler(host, body == null ? null : body.getBytes(StandardCharsets.UTF_8), status, () -> retries++);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
