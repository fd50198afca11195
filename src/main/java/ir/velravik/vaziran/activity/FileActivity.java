/*
 * Shows one month of a course: its title, its description, and either its audio files or a
 * purchase panel, depending on whether the server reports the month as bought. getMonthData loads
 * the month. For a bought month it fills the file list, whose adapter callbacks start, track,
 * pause and retry downloads through PRDownloader or open PlayerActivity. For an unbought month it
 * shows prices and a buy button that leads either to registration or to a confirmed purchase.
 * After a successful purchase the month is loaded again, so the file list replaces the buy panel.
 * Each download state change is written back into the shared fileModels list, and the whole
 * adapter is then refreshed.
 */
package ir.velravik.vaziran.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import ir.velravik.vaziran.Dialogs;
import ir.velravik.vaziran.MyApplication;
import ir.velravik.vaziran.PersianUtils;
import ir.velravik.vaziran.R;
import ir.velravik.vaziran.Utils;
import ir.velravik.vaziran.adapter.FileAdapter;
import ir.velravik.vaziran.api.ApiErrorHandler;
import ir.velravik.vaziran.model.CourseModel;
import ir.velravik.vaziran.model.FileModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FileActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.btn_buy)
    Button btnBuy;
    @BindView(R.id.layout_buy)
    LinearLayout layoutBuy;
    @BindView(R.id.txt_title)
    TextView txtTitle;
    @BindView(R.id.txt_desc)
    TextView txtDesc;
    @BindView(R.id.txt_buy_desc)
    TextView txtBuyDesc;
    @BindView(R.id.txt_price)
    TextView txtPrice;
    @BindView(R.id.txt_price_offer)
    TextView txtPriceOffer;

    /**
     * Dialog shared by the load, confirm and buy steps; each step replaces the field, so callbacks
     * dismiss whichever dialog was shown last.
     */
    private Dialog dialog;
    /**
     * Month passed in by the caller under "monthModel"; its id drives both loading and buying, and
     * its caption and prices fill the buy panel.
     */
    private CourseModel.MonthModel monthModel;
    private FileAdapter fileAdapter;
    /**
     * The same list instance backs the adapter and is sent to the player, so state written here
     * shows up in both.
     */
    private List<FileModel> fileModels = new ArrayList<>();
    /**
     * Kept in a field so the download callbacks can find the row view at a given adapter position.
     */
    private LinearLayoutManager linearLayoutManager;
    /**
     * Counts automatic download retries; one counter serves every file in the activity and goes
     * back to zero only after a retry run is given up.
     */
    private int downloadErrorRetry = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file);
        ButterKnife.bind(this);

        // Keeps the display on while this screen is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Turns off the list's own nested scrolling, so it does not scroll separately from its
        // parent.
        recyclerView.setNestedScrollingEnabled(false);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        View actionView = getLayoutInflater().inflate(R.layout.actionbar_back, null);
        getSupportActionBar().setCustomView(actionView);
        ImageButton btnBack = (ImageButton) actionView.findViewById(R.id.btn_back);
        TextView txtTitle = (TextView) actionView.findViewById(R.id.txt_title);
        txtTitle.setText("فایلهای دوره");
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Must be set before getMonthData runs, because that method reads its id straight away.
        monthModel = (CourseModel.MonthModel) getIntent().getSerializableExtra("monthModel");
        getMonthData();
    }

    private void getMonthData() {
        dialog = dialogs.progressDialog(dialog);
        apiHelper.getMonthData(monthModel.getId(), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dialog.dismiss();
                // Expects {"result": {...}} with string "caption" and "description" fields, a
                // boolean "is_buy" and, for bought months, an "audio_media" array.
                JsonObject result = new JsonParser().parse(new String(responseBody)).getAsJsonObject().get("result").getAsJsonObject();

                txtTitle.setText(PersianUtils.toFarsiForText(result.get("caption").getAsString()));
                txtDesc.setText(PersianUtils.toFarsiForText(result.get("description").getAsString()));
                // Bought months hide the buy panel and list their files; unbought months show the
                // panel and fill in the prices.
                if (result.get("is_buy").getAsBoolean()) {
                    layoutBuy.setVisibility(View.GONE);
                    JsonArray fileArray = result.get("audio_media").getAsJsonArray();
                    for (int i = 0; i < fileArray.size(); i++) {
                        // Adds to the existing fileModels list, which is not cleared here, so
                        // entries from an earlier load stay in it.
                        fileModels.add(new FileModel(fileArray.get(i).getAsJsonObject()));
                    }
                    initRecyclerView();
                } else {
                    layoutBuy.setVisibility(View.VISIBLE);
                    txtBuyDesc.setText(PersianUtils.toFarsiForText("در حال حاضر شما \"" + monthModel.getCaption() +
                            "\" را خریداری نکرده اید\nبرای خرید  دکمه خرید را لمس نمایید"));
                    // The strike-through flag is applied whenever the buy panel shows, so the
                    // original price always appears crossed out when it is visible.
                    txtPrice.setPaintFlags(txtPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    // The original price shows only when it exists and differs numerically from
                    // the offer. For example, "50000" against "40000" shows both prices, while
                    // "50000" against "50000.0" compare equal as doubles and the original is
                    // hidden.
                    if (monthModel.getPrice() != null &&
                            !Double.valueOf(monthModel.getPrice()).equals(Double.valueOf(monthModel.getPriceOffer()))) {
                        txtPrice.setVisibility(View.VISIBLE);
                        txtPrice.setText(PersianUtils.toFarsiForText(Utils.format(Double.parseDouble(monthModel.getPrice()))) + " تومان");
                    } else {
                        txtPrice.setVisibility(View.GONE);
                    }

                    // The offer price is parsed without a null check, so getPriceOffer must hold a
                    // number whenever the buy panel is shown.
                    txtPriceOffer.setText(PersianUtils.toFarsiForText(Utils.format(Double.parseDouble(monthModel.getPriceOffer()))) + " تومان");

                    // The buy button gets its listener only in the unbought branch.
                    initBuy();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dialog.dismiss();
                ApiErrorHandler.apiErrorHandler(FileActivity.this, responseBody, statusCode, new ApiErrorHandler.OnErrorRetry() {
                    @Override
                    public void onRetry() {
                        // The retry repeats the full month load, progress dialog included.
                        getMonthData();
                    }
                });
            }
        });
    }

    private void initRecyclerView() {
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // onPlay opens the player, onDownload starts a PRDownloader task for the row, and onPause
        // pauses that task by its stored id.
        fileAdapter = new FileAdapter(this, fileModels, new FileAdapter.OnItemClicked() {
            @Override
            public void onPlay(FileModel fileModel) {
                Intent intent = new Intent(FileActivity.this, PlayerActivity.class);
                intent.putExtra("fileModel", fileModel);
                // This cast relies on fileModels being an ArrayList, which is Serializable.
                intent.putExtra("files", (Serializable) fileModels);
                startActivity(intent);
            }

            @Override
            public void onDownload(final FileModel fileModel, final int position) {
                // The row view is looked up by the position the adapter passed in, and its icon
                // stays disabled from the tap until the downloader reports a start or resume.
                final ImageView img_download = (ImageView) linearLayoutManager.findViewByPosition(position).findViewById(R.id.img_download);
                img_download.setEnabled(false);
                // The file is saved in the app's private files directory under the model's file
                // name, and the returned id is what a later pause needs.
                int downloadId = PRDownloader.download(fileModel.getUrl(), getFilesDir().getAbsolutePath(), fileModel.getFileName())
                        .build()
                        .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                            @Override
                            public void onStartOrResume() {
                                img_download.setEnabled(true);
                                // State 1 is set while a download runs; pause, completion and a
                                // final failure all set state 2. After each change the model is
                                // written back at the index found by id, and every row is redrawn.
                                fileModel.setDownloadOrPause((byte) 1);
                                fileModels.set(findFileModel(fileModels, fileModel), fileModel);
                                fileAdapter.notifyDataSetChanged();
                            }
                        })
                        .setOnPauseListener(new OnPauseListener() {
                            @Override
                            public void onPause() {
                                fileModel.setDownloadOrPause((byte) 2);
                                fileModels.set(findFileModel(fileModels, fileModel), fileModel);
                                fileAdapter.notifyDataSetChanged();
                            }
                        })
                        .setOnCancelListener(new OnCancelListener() {
                            @Override
                            public void onCancel() {
                            }
                        })
                        .setOnProgressListener(new OnProgressListener() {
                            @Override
                            public void onProgress(Progress progress) {
                                ProgressBar progressBar = (ProgressBar) linearLayoutManager.findViewByPosition(position).findViewById(R.id.progress);
                                // Both max and current come from the downloader's byte counts, so
                                // the bar fills in proportion to the bytes received.
                                progressBar.setMax((int) progress.totalBytes);
                                progressBar.setProgress((int) progress.currentBytes);
                            }
                        })
                        .start(new OnDownloadListener() {
                            @Override
                            public void onDownloadComplete() {
                                fileModel.setDownloadOrPause((byte) 2);
                                fileModels.set(findFileModel(fileModels, fileModel), fileModel);
                                fileAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onError(com.downloader.Error error) {
                                // Retries by clicking the row's download icon again, which
                                // re-enters onDownload. With the counter at 0, 1 or 2 it retries,
                                // and at 3 it resets and reports failure. A file therefore gets at
                                // most three automatic retries, or fewer when errors on other
                                // files have already raised the shared count.
                                if (downloadErrorRetry < 3) {
                                    downloadErrorRetry++;
                                    img_download.performClick();
                                } else {
                                    downloadErrorRetry = 0;
                                    Toast.makeText(FileActivity.this, "دانلود انجام نشد مجددا تلاش کنید", Toast.LENGTH_LONG).show();
                                    fileModel.setDownloadOrPause((byte) 2);
                                    fileModels.set(findFileModel(fileModels, fileModel), fileModel);
                                    fileAdapter.notifyDataSetChanged();
                                }
                            }
                        });
                // Stores the download id on every model whose id matches the clicked one, so a
                // later onPause can find it.
                for (int i = 0; i < fileModels.size(); i++) {
                    if (fileModels.get(i).getId().equals(fileModel.getId())) {
                        fileModels.get(i).setDownloadId(downloadId);
                    }
                }
            }

            @Override
            public void onPause(FileModel fileModel) {
                // Marks the row as state 2 before asking PRDownloader to pause, using the id saved
                // when the download started.
                fileModel.setDownloadOrPause((byte) 2);
                fileModels.set(findFileModel(fileModels, fileModel), fileModel);
                fileAdapter.notifyDataSetChanged();
                PRDownloader.pause(fileModel.getDownloadId());
            }
        });
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(fileAdapter);
    }

    private void initBuy() {
        btnBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty saved token sends the user to RegisterActivity instead of offering the
                // purchase.
                if (MyApplication.getSharedPreferences().getString(MyApplication.SHARED_TOKEN, "").equals("")) {
                    startActivity(new Intent(FileActivity.this, RegisterActivity.class));
                } else {
                    // Only the positive button goes on to buy(); the negative one does nothing.
                    dialog = dialogs.twoButtonDialog(dialog, "برای خرید \"" + monthModel.getCaption() +
                            "\" مطمئن هستید؟", "بله", "خیر", new Dialogs.OnTwoButtonClicked() {
                        @Override
                        public void onBtnPositive() {
                            buy();
                        }

                        @Override
                        public void onBtnNegative() {
                        }
                    });
                }
            }
        });
    }

    private void buy() {
        dialog = dialogs.progressDialog(dialog);
        apiHelper.buy(monthModel.getId(), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dialog.dismiss();
                new JsonParser().parse(new String(responseBody)).getAsJsonObject();
                Toast.makeText(FileActivity.this, "خرید با موفقیت انجام شد", Toast.LENGTH_LONG).show();
                // Reloading the month lets the server's is_buy value switch the screen from the
                // buy panel to the file list.
                getMonthData();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dialog.dismiss();
                ApiErrorHandler.apiErrorHandler(FileActivity.this, responseBody, statusCode, new ApiErrorHandler.OnErrorRetry() {
                    @Override
                    public void onRetry() {
                        buy();
                    }
                });
            }
        });
    }

    /**
     * Linear search by id that returns the first matching index, or -1 when no model has that id.
     * Callers pass the result straight to List.set, so the model must already be in the list.
     */
    private int findFileModel(List<FileModel> fileModels, FileModel fileModel) {
        for (int i = 0; i < fileModels.size(); i++) {
            if (fileModels.get(i).getId().equals(fileModel.getId())) {
                return i;
            }
        }
        return -1;
    }
}
