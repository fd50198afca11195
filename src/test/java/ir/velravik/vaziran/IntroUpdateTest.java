/*
 * Checks IntroActivity's update dialog against the update that the server advertises through
 * setUpdate. An optional update offers the download link or lets the user continue to
 * MainActivity. A forced one is not cancelable, only offers the link and never continues.
 * awaitDialog waits for a showing dialog other than the one already seen, since each new intro
 * raises its own.
 */
package ir.velravik.vaziran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import ir.velravik.vaziran.activity.IntroActivity;
import ir.velravik.vaziran.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class IntroUpdateTest extends AppTestBase {

    @After
    public void restoreVersion() {
        // Restores the server's update setting after each test so that intros started by later
        // tests are not affected.
        SERVER.setUpdate(7, false);
    }

    @Test
    public void optionalUpdateOpensTheLinkOrContinues() {
        SERVER.setUpdate(8, false);
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        Dialog dialog = awaitDialog(null);
        // Only one line of the dialog's message text is checked.
        assertTrue(((TextView) dialog.findViewById(R.id.txt_msg)).getText().toString().contains("- پخش صوت درس‌ها بدون قطعی"));
        dialog.findViewById(R.id.btn_positive).performClick();
        assertLink(nextStarted(intro));
        // A second intro raises a new dialog, and its negative button must continue to the main
        // screen.
        IntroActivity later = Robolectric.buildActivity(IntroActivity.class).setup().get();
        awaitDialog(dialog).findViewById(R.id.btn_negative).performClick();
        assertEquals(MainActivity.class.getName(), awaitStarted(later).getComponent().getClassName());
    }

    @Test
    public void forcedUpdateOnlyOpensTheLink() {
        SERVER.setUpdate(8, true);
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        Dialog dialog = awaitDialog(null);
        // A forced update dialog must not be cancelable.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.findViewById(R.id.btn_1).performClick();
        assertLink(nextStarted(intro));
        // Waits 1.5 seconds of wall time, longer than the intro's one-second pause, after which no
        // further activity may have been started.
        long until = System.currentTimeMillis() + 1500;
        idleUntil("the intro's one-second pause", () -> System.currentTimeMillis() > until);
        assertNull(nextStarted(intro));
    }

    private static Dialog awaitDialog(Dialog previous) {
        idleUntil("the update dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog() != previous && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static void assertLink(Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(SERVER.baseUrl() + "app.apk", intent.getDataString());
    }
}
