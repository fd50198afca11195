/*
 * Shows downloadable files in a RecyclerView and turns each row's icon area into a play, download
 * or pause button, depending on the file's state. onBindViewHolder first checks
 * MyApplication.fileExist for the file name, and an existing file gets a play action. Otherwise
 * getDownloadOrPause picks download (2) or in-progress (1). Each action calls the matching
 * OnItemClicked method, so the caller does the downloading, pausing and playing. A row's look
 * changes only when it is bound again from its model.
 */
package ir.velravik.vaziran.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import ir.velravik.vaziran.MyApplication;
import ir.velravik.vaziran.PersianUtils;
import ir.velravik.vaziran.R;
import ir.velravik.vaziran.model.FileModel;

import java.util.ArrayList;
import java.util.List;

public class FileAdapter extends RecyclerView.Adapter<FileAdapter.FileHolder> {

    private Context context;
    private List<FileModel> fileModels = new ArrayList<>();
    private OnItemClicked onItemClicked;

    public FileAdapter(Context context, List<FileModel> fileModels, OnItemClicked onItemClicked) {
        this.context = context;
        this.fileModels = fileModels;
        this.onItemClicked = onItemClicked;
    }

    @NonNull
    @Override
    public FileHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.file_item, viewGroup, false);
        return new FileHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FileHolder holder, int i) {
        FileModel fileModel = fileModels.get(i);

        holder.txt_title.setText(PersianUtils.toFarsiForText(fileModel.getCaption()));
        holder.txt_size.setText(PersianUtils.toFarsiForText(fileModel.getSize()));
        holder.txt_time.setText(PersianUtils.toFarsiForText(fileModel.getTime()));

        // Reset on every bind because holders are recycled. Without this, a row reused from one
        // that was downloading would keep its progress bar.
        holder.progress.setVisibility(View.GONE);
        holder.img_download.setEnabled(true);
        // A file found locally takes priority over the download state, so a file already on disk
        // shows play whatever getDownloadOrPause still holds.
        if (MyApplication.fileExist(context, fileModel.getFileName())) {
            holder.img_download.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_play_arrow_black_24dp));
            holder.layout_image.setBackgroundColor(context.getResources().getColor(R.color.play));
            holder.layout_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // fileModel is captured at this bind, so the listener reports the model that
                    // was shown when the row was bound.
                    onItemClicked.onPlay(fileModel);
                }
            });
        } else {
            // State 2 is the not-yet-downloaded case. Along with the model, the listener passes
            // the bind-time position i.
            if (fileModel.getDownloadOrPause() == 2) {
                holder.img_download.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_file_download_black_24dp));
                holder.layout_image.setBackgroundColor(context.getResources().getColor(R.color.download));
                holder.layout_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClicked.onDownload(fileModel, i);
                    }
                });
            } else if (fileModel.getDownloadOrPause() == 1) {
                // State 1 is an active download: the progress bar is shown, the icon becomes
                // pause, and a tap asks the caller to pause.
                holder.progress.setVisibility(View.VISIBLE);
                holder.img_download.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_pause_black_24dp));
                holder.layout_image.setBackgroundColor(context.getResources().getColor(R.color.pause));
                holder.layout_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClicked.onPause(fileModel);
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return fileModels.size();
    }

    /**
     * Holds the row's views. No listener is set here, because the icon area's action is chosen
     * anew at each bind from the file's state.
     */
    class FileHolder extends RecyclerView.ViewHolder {
        private TextView txt_title, txt_size, txt_time;
        private ImageView img_download;
        private LinearLayout layout_main, layout_image;
        private ProgressBar progress;

        public FileHolder(View itemView) {
            super(itemView);
            txt_title = (TextView) itemView.findViewById(R.id.txt_title);
            txt_size = (TextView) itemView.findViewById(R.id.txt_size);
            txt_time = (TextView) itemView.findViewById(R.id.txt_time);
            img_download = (ImageView) itemView.findViewById(R.id.img_download);
            progress = itemView.findViewById(R.id.progress);

            layout_main = (LinearLayout) itemView.findViewById(R.id.layout_main);
            layout_image = (LinearLayout) itemView.findViewById(R.id.layout_image);

        }
    }

    /**
     * Callbacks for the three row actions. Only onDownload also receives the row position.
     */
    public interface OnItemClicked {
        void onDownload(FileModel fileModel, int position);

        void onPause(FileModel fileModel);

        void onPlay(FileModel fileModel);
    }
}
