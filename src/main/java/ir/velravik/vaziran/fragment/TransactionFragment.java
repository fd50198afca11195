/*
 * Shows a paged list of transactions of one kind, chosen by the "type" argument. onCreateView
 * binds the views, sets up the RecyclerView and loads page 1, and scrolling near the end asks for
 * later pages through the scroll listener. Each page's reply is parsed into TransactionModel rows
 * that are appended to one list, skipping entries whose price is "0", and then the adapter is told
 * to refresh. onDestroyView unbinds the views, which nulls the view fields, and the response
 * handlers check for that before touching them.
 */
package ir.velravik.vaziran.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import ir.velravik.vaziran.EndlessRecyclerViewScrollListener;
import ir.velravik.vaziran.MyApplication;
import ir.velravik.vaziran.R;
import ir.velravik.vaziran.adapter.TransactionAdapter;
import ir.velravik.vaziran.api.ApiErrorHandler;
import ir.velravik.vaziran.api.ApiHelper;
import ir.velravik.vaziran.model.TransactionModel;

import java.util.ArrayList;
import java.util.List;

public class TransactionFragment extends Fragment {

    private Unbinder unbinder;
    private TransactionAdapter transactionAdapter;
    /**
     * Rows from all pages loaded so far. The list is handed to the adapter once and then only
     * changed in place; it is cleared whenever page 1 is fetched.
     */
    private List<TransactionModel> transactionModels = new ArrayList<>();
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.txt_notfound)
    TextView txtNotfound;
    private ApiHelper apiHelper;
    /**
     * Sent with every request, and compared with MyApplication.TRANSACTION_WALLET to pick the
     * empty-list message.
     */
    private String type = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_transaction, container, false);

        unbinder = ButterKnife.bind(this, view);
        // getArguments() must be non-null and hold "type"; a fragment created without arguments
        // fails here with a NullPointerException.
        type = getArguments().getString("type");
        apiHelper = new ApiHelper(getContext());

        initRecyclerView();
        return view;
    }

    private void initRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        transactionAdapter = new TransactionAdapter(getContext(), transactionModels);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(transactionAdapter);
        EndlessRecyclerViewScrollListener scrollListener = new EndlessRecyclerViewScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // Page 1 is already fetched directly at the end of initRecyclerView, so one is
                // added to the listener's page number to request the next page.
                getData(page + 1);
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
        // Loads the first page, which also clears the list.
        getData(1);
    }

    private void getData(final int page) {
        // A load of page 1, whether the first load or a retry of it, drops rows from earlier loads
        // so they are not shown twice.
        if (page == 1) {
            transactionModels.clear();
        }
        progressBar.setVisibility(View.VISIBLE);
        apiHelper.transactionList(page, type, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // An answer that comes after onDestroyView finds the views unbound, and is dropped.
                if (progressBar == null) return;
                progressBar.setVisibility(View.GONE);
                // Expects a body shaped like {"result":{"data":[...]}}; any other shape makes Gson
                // throw inside this callback.
                JsonArray data = new JsonParser().parse(new String(bytes)).
                        getAsJsonObject().get("result").getAsJsonObject().get("data").getAsJsonArray();

                for (int x = 0; x < data.size(); x++) {
                    // The price is compared as text, so only the exact string "0" is dropped; for
                    // example, prices "0", "1500", "0" yield one row.
                    if (!data.get(x).getAsJsonObject().get("price").getAsString().equals("0"))
                        transactionModels.add(new TransactionModel(data.get(x).getAsJsonObject()));
                }

                // The message appears only when the first page leaves no rows; an empty later page
                // just hides it, because earlier rows stay on screen.
                if (page == 1 && transactionModels.size() == 0) {
                    txtNotfound.setVisibility(View.VISIBLE);
                    if (type.equals(MyApplication.TRANSACTION_WALLET))
                        txtNotfound.setText("برای کیف پول شما تراکنشی یافت نشد");
                    else
                        txtNotfound.setText("برای حق معرفی شما تراکنشی یافت نشد");
                } else {
                    txtNotfound.setVisibility(View.GONE);
                }
                transactionAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                if (progressBar == null) return;
                progressBar.setVisibility(View.GONE);
                ApiErrorHandler.apiErrorHandler(getActivity(), bytes, i, new ApiErrorHandler.OnErrorRetry() {
                    @Override
                    public void onRetry() {
                        // Repeats the same page, so retrying page 1 clears the list again first.
                        getData(page);
                    }
                });
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound views, which the null checks in the response handlers rely on.
        unbinder.unbind();
    }
}
