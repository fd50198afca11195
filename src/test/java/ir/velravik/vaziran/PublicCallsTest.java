/*
 * Exercises app pieces that need no full screen flow: the Dialogs builders, ChatAdapter rows and
 * the ticket calls on ApiHelper. An AboutActivity built fresh before each test hosts the dialogs
 * and adapter views. Ticket tests sign in and talk to the test server. Blocking ApiHelper calls go
 * through sync(), which runs them on a worker thread, while asynchronous ones are awaited with
 * idleUntil until handler() has stored their parsed JSON body.
 */
package ir.velravik.vaziran;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import ir.velravik.vaziran.activity.AboutActivity;
import ir.velravik.vaziran.adapter.ChatAdapter;
import ir.velravik.vaziran.api.ApiHelper;
import ir.velravik.vaziran.model.ChatModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class PublicCallsTest extends AppTestBase {

    private AboutActivity host;
    private Dialogs dialogs;
    /**
     * Last (id, name) pair handed to a list dialog's click callback; null until a row is clicked.
     */
    private Object[] picked;

    @Before
    public void startHost() {
        host = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // Dialogs gets the host and a font asset path, and every dialog in this class is built
        // from it.
        dialogs = new Dialogs(host, "fonts/DejaVuSans.ttf");
    }

    /**
     * Each builder shows its dialog while building it, so no show() call is made here; null titles
     * and callbacks are passed without error.
     */
    @Test
    public void everyDialogBuilderShows() {
        for (Dialog dialog : new Dialog[] {dialogs.progressDialog(null), dialogs.progressPercentDialog(null, "1"),
                dialogs.messageDialog(null, "m"), dialogs.messageProgressDialog(null, "m"), dialogs.noInternetDialog(null, () -> { }),
                dialogs.oneButtonDialog("m", "b", true, () -> { }), dialogs.twoButtonDialog(null, "m", "y", "n", null),
                dialogs.listDialog("t", cities(), true, null), dialogs.listWithSearchDialog(null, cities(), true, null)}) {
            assertTrue(dialog.isShowing());
        }
    }

    @Test
    public void listDialogsMapClickedRowsBackToTheirIds() {
        Dialog list = dialogs.listDialog("شهر 2", cities(), true, (id, name) -> picked = new Object[] {id, name});
        // Digits in the title come back in Persian form, 2 becoming ۲.
        assertEquals("شهر ۲", ((TextView) list.findViewById(R.id.txt_msg)).getText().toString());
        ((ListView) list.findViewById(R.id.dialog_list_view)).performItemClick(null, 1, 1);
        // Row 1 maps to the second model, id 20, and the click dismisses the dialog.
        assertArrayEquals(new Object[] {20, "شیراز"}, picked);
        assertFalse(list.isShowing());

        // In the filtered list only تبریز remains, so row 0 yields id 30: ids follow the shown
        // row, not its original position.
        Dialog search = filtered((id, name) -> picked = new Object[] {id, name});
        ((ListView) search.findViewById(R.id.dialog_list_view)).performItemClick(null, 0, 0);
        assertArrayEquals(new Object[] {30, "تبریز"}, picked);
        assertFalse(search.isShowing());

        search = filtered(null);
        // The first back press only clears the search, restoring all three rows with the dialog
        // still open; the second press closes it.
        search.findViewById(R.id.img_back).performClick();
        assertEquals("", ((TextView) search.findViewById(R.id.dialog_edt_serach)).getText().toString());
        assertEquals(3, ((ListView) search.findViewById(R.id.dialog_list_view)).getAdapter().getCount());
        assertTrue(search.isShowing());
        search.findViewById(R.id.img_back).performClick();
        assertFalse(search.isShowing());
    }

    @Test
    public void chatRowsShowTheirSideAndContent() {
        List<ChatModel> chat = Arrays.asList(
                new ChatModel(json("{'type':'text','content':'سلام','is_support':true}")),
                new ChatModel(json("{'type':'image','content':'" + SERVER.baseUrl() + "images/slider-1.png','is_support':false}")));
        // The raw cast lets the test call create and bind with a plain ViewHolder; viewType 0 is
        // used for both rows.
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter) new ChatAdapter(host, chat);
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(host), 0);
        // One holder is bound twice, so the second check also proves that binding resets the
        // visibility the first bind set.
        adapter.onBindViewHolder(holder, 0);
        List<Integer> shownThenGone = Arrays.asList(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
        // A support text row shows the support bubble and its text and hides the user's bubble and
        // the support image.
        assertEquals(shownThenGone, visibility(holder.itemView, R.id.layout_support, R.id.txt_content_support, R.id.layout_you, R.id.img_support));
        assertEquals("سلام", ((TextView) holder.itemView.findViewById(R.id.txt_content_support)).getText().toString());
        adapter.onBindViewHolder(holder, 1);
        // A user image row mirrors this: the user's bubble and image are shown, and the support
        // bubble and user text are hidden.
        assertEquals(shownThenGone, visibility(holder.itemView, R.id.layout_you, R.id.img_you, R.id.layout_support, R.id.txt_content_you));
    }

    @Test
    public void ticketCallsSendAndListMessages() throws Exception {
        signIn(null);
        ApiHelper api = new ApiHelper(host);
        // A new user starts with no unread tickets; after the send the count is 1.
        assertEquals(0, unread(api));

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 4x4 PNG, so the round trip below can compare bytes with what the server serves
        // back.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        File file = new File(host.getCacheDir(), "shot.png");
        Files.write(file.toPath(), png.toByteArray());
        JsonObject[] sent = new JsonObject[1];
        api.ticketSend("یک پیام", file, handler(sent));
        idleUntil("the sent ticket", () -> sent[0] != null);
        assertEquals(1, unread(api));

        JsonObject[] listed = new JsonObject[1];
        api.ticketList(1, handler(listed));
        idleUntil("the ticket list", () -> listed[0] != null);
        JsonArray rows = listed[0].getAsJsonObject("result").getAsJsonArray("data");
        // The listing holds a support text row, then the sent image and the sent text as separate
        // rows.
        assertEquals(Arrays.asList("text+support", "image", "text"), kinds(rows));
        // The blocking list call, run off the main thread, must return the same kinds in the same
        // order as the asynchronous one.
        assertEquals(kinds(rows), kinds(sync(h -> api.ticketListSync(1, h)).getAsJsonObject("result").getAsJsonArray("data")));
        assertEquals("یک پیام", new ChatModel(rows.get(2).getAsJsonObject()).getContent());
        File back = new File(host.getCacheDir(), "back.png");
        // The image row's content is a URL, and downloading it must give back exactly the uploaded
        // bytes.
        try (InputStream in = new URL(new ChatModel(rows.get(1).getAsJsonObject()).getContent()).openStream()) {
            Files.copy(in, back.toPath());
        }
        assertArrayEquals(png.toByteArray(), Files.readAllBytes(back.toPath()));
        assertEquals("کاربر آزمون", sync(api::getUserInfoSync).getAsJsonObject("result").get("name").getAsString());
    }

    private static int unread(ApiHelper api) throws InterruptedException {
        return sync(api::getTicketNumber).getAsJsonObject("result").get("count").getAsInt();
    }

    private Dialog filtered(Dialogs.OnItemClicked onItemClicked) {
        Dialog search = dialogs.listWithSearchDialog(null, cities(), true, onItemClicked);
        ((TextView) search.findViewById(R.id.dialog_edt_serach)).setText("یز");
        ListView rows = search.findViewById(R.id.dialog_list_view);
        idleUntil("the filtered list", () -> rows.getAdapter().getCount() == 1);
        return search;
    }

    private static List<Integer> visibility(View row, int... ids) {
        List<Integer> visibility = new ArrayList<>();
        for (int id : ids) {
            visibility.add(row.findViewById(id).getVisibility());
        }
        return visibility;
    }

    private static List<String> kinds(JsonArray rows) {
        List<String> kinds = new ArrayList<>();
        for (JsonElement row : rows) {
            ChatModel message = new ChatModel(row.getAsJsonObject());
            // Each row is reduced to its type, with +support appended for support messages, e.g.
            // text+support.
            kinds.add(message.getType() + (message.getIs_support() ? "+support" : ""));
        }
        return kinds;
    }

    private static List<Dialogs.ListModel> cities() {
        return Arrays.asList(new Dialogs.ListModel(10, "تهران"), new Dialogs.ListModel(20, "شیراز"), new Dialogs.ListModel(30, "تبریز"));
    }

    private static JsonObject json(String text) {
        // Single quotes stand in for double quotes so test JSON reads cleanly inside Java strings;
        // as a result, content here can't contain an apostrophe.
        return JsonParser.parseString(text.replace('\'', '"')).getAsJsonObject();
    }

    /** Runs a blocking ApiHelper call on a worker thread, as its callers must. */
    private static JsonObject sync(Consumer<AsyncHttpResponseHandler> call) throws InterruptedException {
        JsonObject[] out = new JsonObject[1];
        AsyncHttpResponseHandler handler = handler(out);
        Thread worker = new Thread(() -> call.accept(handler));
        worker.start();
        // Waits at most 20 seconds; if no success has arrived by then, the result is null and
        // callers fail when they dereference it.
        worker.join(20_000);
        return out[0];
    }

    private static AsyncHttpResponseHandler handler(JsonObject[] out) {
        return new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int status, Header[] headers, byte[] body) {
                // The body is decoded with the platform default charset and must be a JSON object.
                out[0] = JsonParser.parseString(new String(body)).getAsJsonObject();
            }

            @Override
            public void onFailure(int status, Header[] headers, byte[] body, Throwable error) {
                // Any failure status turns into an AssertionError carrying the status and cause.
                throw new AssertionError("status " + status, error);
            }
        };
    }
}
