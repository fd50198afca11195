/*
 * Exercises PlayerActivity on lesson lists built by files, where ShadowMediaPlayer is told each
 * file's duration or an open failure. The private fields mediaPlayer and playModels are read by
 * reflection to see which row plays. updateThreads counts live threads running the activity's
 * nested classes, to check that seek and time updates stay at one pair and end on destroy. The
 * tests cover play and pause, moving forward and back with wrap-around, a file that fails to open,
 * and release on destroy.
 */
package ir.velravik.vaziran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.JsonObject;

import ir.velravik.vaziran.activity.PlayerActivity;
import ir.velravik.vaziran.model.FileModel;
import ir.velravik.vaziran.model.PlayModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

public class PlayerTest extends AppTestBase {

    private PlayerActivity activity;
    /**
     * open sets activity and controls, and the other helpers read them afterwards.
     */
    private View controls;

    /** Lets the new player get prepared, then checks that it plays and only that row is marked. */
    private void assertPlaying(int row, String caption, String time) {
        // Idling first lets the player for the newly chosen row finish preparing and start.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ReflectionHelpers.<MediaPlayer>getField(activity, "mediaPlayer").isPlaying());
        List<PlayModel> rows = ReflectionHelpers.getField(activity, "playModels");
        for (int i = 0; i < rows.size(); i++) {
            // Exactly the given row must be marked as playing, and every other row must not.
            assertEquals(i == row, rows.get(i).isPlaying());
        }
        assertEquals(caption, ((TextView) controls.findViewById(R.id.txt_title)).getText().toString());
        assertEquals(time, ((TextView) controls.findViewById(R.id.txt_time)).getText().toString());
    }

    /** Lesson files: a positive duration is on disk and playable, 0 is not downloaded, -1 cannot be opened. */
    private static List<FileModel> files(int... durations) throws IOException {
        List<FileModel> files = new ArrayList<>();
        for (int i = 0; i < durations.length; i++) {
            JsonObject json = new JsonObject();
            // Ids and captions start at 1, so duration index 0 becomes lesson 1 with the file name
            // lesson-1.wav.
            json.addProperty("id", i + 1);
            json.addProperty("caption", "درس " + (i + 1));
            json.addProperty("full_url", SERVER.baseUrl() + "files/lesson-" + (i + 1) + ".wav");
            files.add(new FileModel(json));
            // A zero duration creates no file, so that lesson counts as not downloaded; the empty
            // files written for the others are enough, since the shadow player uses the registered
            // info.
            if (durations[i] != 0) {
                File file = RuntimeEnvironment.getApplication().getFileStreamPath(files.get(i).getFileName());
                new FileOutputStream(file).close();
                if (durations[i] > 0) {
                    // The shadow reports this duration in milliseconds and, with a preparation
                    // delay of 0, prepares at once.
                    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(durations[i], 0));
                } else {
                    // Opening this path throws, which marks the lesson as present on disk but
                    // unplayable.
                    ShadowMediaPlayer.addException(DataSource.toDataSource(file.getPath()), new IOException("unreadable"));
                }
            }
        }
        return files;
    }

    private ActivityController<PlayerActivity> open(List<FileModel> files, int first) {
        // The list is cast to ArrayList so it can go in as a serializable extra; first selects the
        // starting file.
        Intent intent = new Intent().putExtra("fileModel", files.get(first)).putExtra("files", (ArrayList<FileModel>) files);
        ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        activity = controller.get();
        controls = activity.findViewById(R.id.layout_music);
        return controller;
    }

    /** Live seek and time threads, and waits that will start them. */
    private static long updateThreads() {
        // A thread counts if any frame on its stack belongs to a class whose name starts with
        // PlayerActivity$, that is, a nested or anonymous class of the activity.
        return Thread.getAllStackTraces().values().stream().filter(stack -> Arrays.stream(stack)
                .anyMatch(frame -> frame.getClassName().startsWith(PlayerActivity.class.getName() + "$"))).count();
    }

    @Test
    public void playsDownloadedFilesInTurn() throws IOException, InterruptedException {
        // With durations 3000, 0 and 65000 lesson 2 is not on disk, so only two rows load, and row
        // 1 holds lesson 3.
        open(files(3000, 0, 65000), 0);
        assertEquals(2, ((List<?>) ReflectionHelpers.getField(activity, "playModels")).size());
        // 3000 ms is shown as ۰۰:۰۳, and in later checks 65000 ms is shown as ۰۱:۰۵.
        assertPlaying(0, "درس ۱", "۰۰:۰۳");

        SeekBar seek = controls.findViewById(R.id.seek_music);
        // The seek bar's maximum equals the duration in milliseconds.
        assertEquals(3000, seek.getMax());
        // Seeking to 1500 ms must show one whole second as the current time.
        seek.setProgress(1500);
        TextView current = controls.findViewById(R.id.txt_time_current);
        idleUntil("the current time", () -> current.getText().toString().equals("۰۰:۰۱"));

        View play = controls.findViewById(R.id.img_play);
        // The first click pauses playback and clears the row mark, and the second click resumes
        // it.
        play.performClick();
        assertFalse(ReflectionHelpers.<MediaPlayer>getField(activity, "mediaPlayer").isPlaying());
        assertFalse(((List<PlayModel>) ReflectionHelpers.getField(activity, "playModels")).get(0).isPlaying());
        play.performClick();
        assertPlaying(0, "درس ۱", "۰۰:۰۳");

        // Next and back move among the loaded rows and wrap at both ends, so from the last row
        // next returns to row 0.
        controls.findViewById(R.id.img_next).performClick();
        assertPlaying(1, "درس ۳", "۰۱:۰۵");
        controls.findViewById(R.id.img_next).performClick();
        assertPlaying(0, "درس ۱", "۰۰:۰۳");
        controls.findViewById(R.id.img_back).performClick();
        assertPlaying(1, "درس ۳", "۰۱:۰۵");
        controls.findViewById(R.id.img_back).performClick();
        assertPlaying(0, "درس ۱", "۰۰:۰۳");
        // Lets the last restart of the time threads happen before they are stopped.
        Thread.sleep(1200);
        activity.onBackPressed();
    }

    @Test
    public void quickChangesSkipUnreadableFilesKeepOneUpdaterAndDestroyReleases() throws IOException, InterruptedException {
        // All three lessons have files, so three rows load and playback starts at row 2; lesson 2
        // is registered to fail when opened.
        ActivityController<PlayerActivity> controller = open(files(3000, -1, 65000), 2);
        View next = controls.findViewById(R.id.img_next);
        // Two quick taps wrap from row 2 to row 0 and then reach row 1, whose file fails to open,
        // so nothing is playing before the third tap moves on to row 2.
        next.performClick();
        next.performClick();
        assertFalse(ReflectionHelpers.<MediaPlayer>getField(activity, "mediaPlayer").isPlaying());
        next.performClick();
        assertPlaying(2, "درس ۳", "۰۱:۰۵");
        // The pause lets the threads restarted by the quick changes settle before they are
        // counted.
        Thread.sleep(1200);
        // Exactly two update threads must remain after the rapid changes.
        idleUntil("one pair of update threads", () -> updateThreads() == 2);

        // Destroying must null the player field and end every update thread.
        controller.pause().stop().destroy();
        assertNull(ReflectionHelpers.getField(activity, "mediaPlayer"));
        idleUntil("the update threads to end", () -> updateThreads() == 0);
    }
}
