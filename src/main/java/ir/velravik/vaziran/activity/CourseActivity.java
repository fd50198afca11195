/*
 * Fetches the course list from the server and shows it as a vertical list, where tapping a course
 * opens MonthActivity for it. onCreate sets up the toolbar and starts the request. On success the
 * JSON result array becomes CourseModel objects and the adapter is built. On failure the error
 * handler gets a callback that repeats the same request. A progress dialog covers the screen from
 * the start of each request until one of the callbacks dismisses it.
 */
package ir.velravik.vaziran.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import ir.velravik.vaziran.R;
import ir.velravik.vaziran.adapter.CourseAdapter;
import ir.velravik.vaziran.api.ApiErrorHandler;
import ir.velravik.vaziran.model.CourseModel;

import java.util.ArrayList;
import java.util.List;

public class CourseActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    /**
     * Progress dialog kept in a field so both response callbacks, and any retry, work on the
     * current instance.
     */
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        View actionView = getLayoutInflater().inflate(R.layout.actionbar_back, null);
        getSupportActionBar().setCustomView(actionView);
        ImageButton btnBack = (ImageButton) actionView.findViewById(R.id.btn_back);
        TextView txtTitle = (TextView) actionView.findViewById(R.id.txt_title);
        txtTitle.setText("لیست دوره ها");
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        getCourseList();
    }

    private void getCourseList() {
        // The previous dialog is passed in and the returned one is stored, so each retry replaces
        // the field before the callbacks dismiss it.
        dialog = dialogs.progressDialog(dialog);
        apiHelper.getCourseList(new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dialog.dismiss();
                // Expects a JSON object whose "result" member is an array, and each element must
                // itself be an object for the CourseModel constructor.
                JsonArray jsonArray = new JsonParser().parse(new String(responseBody)).getAsJsonObject().get("result").getAsJsonArray();
                List<CourseModel> courseModelList = new ArrayList<>();
                // An empty array gives an empty list, which is still attached, so the screen
                // simply shows no rows.
                for (int i = 0; i < jsonArray.size(); i++) {
                    courseModelList.add(new CourseModel(jsonArray.get(i).getAsJsonObject()));
                }
                initRecyclerView(courseModelList);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dialog.dismiss();
                // The retry callback reruns the whole request, including a fresh progress dialog.
                ApiErrorHandler.apiErrorHandler(CourseActivity.this, responseBody, statusCode, new ApiErrorHandler.OnErrorRetry() {
                    @Override
                    public void onRetry() {
                        getCourseList();
                    }
                });
            }
        });
    }

    /**
     * Builds a new layout manager and adapter on every call, replacing any that were attached
     * before.
     */
    private void initRecyclerView(List<CourseModel> courseModelList) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        CourseAdapter courseAdapter = new CourseAdapter(this, courseModelList, new CourseAdapter.OnItemClicked() {
            @Override
            public void onCLicked(CourseModel courseModel) {
                Intent intent = new Intent(CourseActivity.this, MonthActivity.class);
                // The chosen model is sent as an extra under the key "CourseModel", and
                // MonthActivity must read it with that same key.
                intent.putExtra("CourseModel", courseModel);
                startActivity(intent);
            }
        });
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(courseAdapter);
    }
}
