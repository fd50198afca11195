/*
 * Checks IntroActivity's start-up: it shows the version line, starts MainActivity and finishes,
 * and with a stored token it loads the user before handing over.
 */
package ir.velravik.vaziran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import ir.velravik.vaziran.activity.IntroActivity;
import ir.velravik.vaziran.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTestBase {

    @Test
    public void introShowsVersionThenOpensMain() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        assertEquals("All Rights Reserved  v-1.4.1", ((TextView) intro.findViewById(R.id.txt_reserv)).getText().toString());
        Intent next = awaitStarted(intro);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(intro.isFinishing());
        // The intro leaves MyApplication.darsad at 10.
        assertEquals(10, MyApplication.darsad);
    }

    @Test
    public void storedTokenLoadsTheUserBeforeMain() {
        String mobile = signIn(null);
        // Cleared so the non-null check shows that the intro itself loaded the user from the
        // stored token.
        MyApplication.userModel = null;
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        Intent next = awaitStarted(intro);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(MyApplication.userModel);
        assertEquals(mobile, MyApplication.userModel.getPhone());
    }
}
