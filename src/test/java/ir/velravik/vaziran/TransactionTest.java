/*
 * Tests TransactionListActivity, whose two tabs each hold a fragment that lists wallet or revenue
 * transactions according to its "type" argument. page() finds a view inside the fragment of a
 * given type once that fragment's view exists. The paging test seeds twelve wallet credits and
 * scrolls to load a second page. It then destroys the activity while a third request is in flight,
 * to check that the late answer is handled.
 */
package ir.velravik.vaziran;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;

import ir.velravik.vaziran.activity.TransactionListActivity;

import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

public class TransactionTest extends AppTestBase {

    /**
     * Polls until a fragment of the matching type has created its view and that view contains the
     * id; fragments whose view is still null are skipped.
     */
    private static View page(TransactionListActivity activity, String type, int id) {
        View[] view = new View[1];
        idleUntil("the " + type + " page", () -> {
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                if (type.equals(fragment.getArguments().getString("type")) && fragment.getView() != null) {
                    view[0] = fragment.getView().findViewById(id);
                }
            }
            return view[0] != null;
        });
        return view[0];
    }

    @Test
    public void walletTabListsTransactionsPagedOnScroll() {
        String mobile = signIn(null);
        // Twelve credits, of 1000 up to 12000, give more rows than the first page of 10.
        for (int i = 1; i <= 12; i++) {
            SERVER.creditWallet(mobile, 1000 * i);
        }
        ActivityController<TransactionListActivity> controller = Robolectric.buildActivity(TransactionListActivity.class).setup();
        TransactionListActivity activity = controller.get();
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        assertEquals("کیف پول", tabs.getTabAt(0).getText().toString());
        assertEquals("حق معرفی", tabs.getTabAt(1).getText().toString());
        RecyclerView list = (RecyclerView) page(activity, "wallet", R.id.recycler_view);
        idleUntil("the first page", () -> list.getAdapter().getItemCount() == 10);
        int exactly = View.MeasureSpec.EXACTLY;
        // Gives the list a real 1080x300 size; without measure and layout, scrollBy has nothing to
        // scroll and no further page is requested.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, exactly), View.MeasureSpec.makeMeasureSpec(300, exactly));
        list.layout(0, 0, 1080, 300);
        assertEquals(10, list.getAdapter().getItemCount());
        // Scrolling past the end requests the next page, which brings the remaining 2 rows.
        list.scrollBy(0, 5000);
        idleUntil("the second page", () -> list.getAdapter().getItemCount() == 12);

        // Leaving while the third page loads: its answer comes after the views are unbound.
        View progress = page(activity, "wallet", R.id.progress_bar);
        // This scroll starts the third request, with the progress bar visible while it runs.
        list.scrollBy(0, 5000);
        assertEquals(View.VISIBLE, progress.getVisibility());
        Fragment fragment = activity.getSupportFragmentManager().getFragments().get(0);
        assertEquals("wallet", fragment.getArguments().getString("type"));
        controller.pause().stop().destroy();
        // The fragment's private client is read by reflection to watch its thread pool; a
        // completed task means the third-page answer arrived after destruction.
        AsyncHttpClient client = ReflectionHelpers.getField(ReflectionHelpers.getField(fragment, "apiHelper"), "client");
        idleUntil("the third page", () -> ((ThreadPoolExecutor) client.getThreadPool()).getCompletedTaskCount() > 0);
        // Runs any callback posted to the main thread for that answer; the test fails if handling
        // it against the destroyed views throws.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void emptyListsShowTheirMessageAndZeroPricesAreDropped() {
        // The only wallet activity is a zero credit, and the wallet tab still shows its empty
        // message, so a zero-amount row is not listed.
        SERVER.creditWallet(signIn(null), 0);
        TransactionListActivity activity = Robolectric.buildActivity(TransactionListActivity.class).setup().get();
        TextView wallet = (TextView) page(activity, "wallet", R.id.txt_notfound);
        TextView revenue = (TextView) page(activity, "revenue", R.id.txt_notfound);
        idleUntil("both messages", () -> wallet.getVisibility() == View.VISIBLE && revenue.getVisibility() == View.VISIBLE);
        assertEquals("برای کیف پول شما تراکنشی یافت نشد", wallet.getText().toString());
        assertEquals("برای حق معرفی شما تراکنشی یافت نشد", revenue.getText().toString());
    }
}
