/*
 * Checks the screen that lists a month's lesson files: buying the month, downloading with pause
 * and cancel shown by row colour, opening the player for a finished file, and how list and offer
 * prices are shown. The month model, row lookup and purchase flow come from CourseTest helpers.
 * The download test holds the server's state object to stall transfers part way, so that rows can
 * be seen mid-state before they finish.
 */
package ir.velravik.vaziran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import ir.velravik.vaziran.activity.FileActivity;
import ir.velravik.vaziran.activity.PlayerActivity;
import ir.velravik.vaziran.model.FileModel;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

public class FileTest extends AppTestBase {

    private static FileActivity open(int month) {
        // month is an index into the month list of the first course that the server returns.
        Intent intent = new Intent().putExtra("monthModel", CourseTest.course(0).getMonthModels().get(month));
        return Robolectric.buildActivity(FileActivity.class, intent).setup().get();
    }

    /** Waits until the row shows the state with that colour (the progress bar only while downloading). */
    private static void awaitRow(RecyclerView files, int position, int color) {
        idleUntil("row colour " + color, () -> {
            // The row is looked up again on each check so that views replaced by rebinding are
            // seen; its background must be a ColorDrawable.
            View image = CourseTest.row(files, position, R.id.layout_image);
            // Waiting for R.color.pause needs that colour and a visible progress bar, while play
            // or download need the bar hidden.
            return ((ColorDrawable) image.getBackground()).getColor() == files.getContext().getColor(color)
                    && (CourseTest.row(files, position, R.id.progress).getVisibility() == View.VISIBLE) == (color == R.color.pause);
        });
    }

    @Test
    public void buyMonthThenDownloadPauseAndPlay() {
        String mobile = signIn(null);
        FileActivity activity = open(0);
        // The buy panel must appear before the purchase, showing that the server reports this
        // month as not yet bought.
        idleUntil("the buy panel", () -> activity.findViewById(R.id.layout_buy).getVisibility() == View.VISIBLE);
        // 45000 matches the first month's offer price checked in the price test below.
        CourseTest.buy(activity, R.id.btn_buy, mobile, 45000, "خرید با موفقیت انجام شد");
        RecyclerView files = activity.findViewById(R.id.recycler_view);
        idleUntil("the files", () -> files.getAdapter() != null && files.getAdapter().getItemCount() == 2);
        assertEquals(View.GONE, activity.findViewById(R.id.layout_buy).getVisibility());

        // Holding the server's state stalls the file transfer after it has started.
        Object server = ReflectionHelpers.getField(SERVER, "state");
        // Inside the block row 0 starts and shows pause, row 1 starts, and a second tap on row 1
        // must return it to the download colour.
        synchronized (server) {
            CourseTest.row(files, 0, R.id.layout_image).performClick();
            awaitRow(files, 0, R.color.pause);
            CourseTest.row(files, 1, R.id.layout_image).performClick();
            awaitRow(files, 1, R.color.pause);
            CourseTest.row(files, 1, R.id.layout_image).performClick();
            awaitRow(files, 1, R.color.download);
        }
        // Once the lock is released only row 0 may finish, turning to the play colour.
        awaitRow(files, 0, R.color.play);
        assertTrue(activity.getFileStreamPath("lesson-1-1.wav").length() > 0);
        // The cancelled row must leave neither its lesson file nor the .temp file of its partial
        // download.
        assertFalse(activity.getFileStreamPath("lesson-1-2.wav").exists());
        assertFalse(activity.getFileStreamPath("lesson-1-2.wav.temp").exists());

        // Tapping a downloaded row opens the player with that file and the month's full two-file
        // list.
        CourseTest.row(files, 0, R.id.layout_image).performClick();
        Intent play = nextStarted(activity);
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(1, (int) ((FileModel) play.getSerializableExtra("fileModel")).getId());
        assertEquals(2, ((List<?>) play.getSerializableExtra("files")).size());
    }

    @Test
    public void listPriceIsStruckAndShownOnlyWhenItDiffersFromTheOffer() {
        signIn(null);
        // Each pair is the struck list price, null when hidden, then the offer: month 0 lists
        // 50,000 with an offer of 45,000, and month 1 shows only 50,000 as its offer.
        String[][] expected = {{"۵۰,۰۰۰ تومان", "۴۵,۰۰۰ تومان"}, {null, "۵۰,۰۰۰ تومان"}};
        for (int month = 0; month < 2; month++) {
            FileActivity activity = open(month);
            TextView price = activity.findViewById(R.id.txt_price);
            TextView offer = activity.findViewById(R.id.txt_price_offer);
            // The offer text fills in asynchronously, so the assertions wait until it is
            // non-empty.
            idleUntil("the prices", () -> offer.getText().length() > 0);
            assertEquals(expected[month][1], offer.getText().toString());
            if (expected[month][0] == null) {
                assertEquals(View.GONE, price.getVisibility());
            } else {
                assertEquals(View.VISIBLE, price.getVisibility());
                assertEquals(expected[month][0], price.getText().toString());
                // The list price must carry the strike-through paint flag.
                assertTrue((price.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
            }
        }
    }
}
