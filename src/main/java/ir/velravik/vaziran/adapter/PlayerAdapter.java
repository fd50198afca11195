/*
 * Lists playable tracks with a play/pause button per row and routes taps to an OnItemClicked
 * callback, choosing between pausing, resuming and starting a new track. The adapter keeps a
 * reference to the caller's MediaPlayer, which setMediaPlayer can replace. It compares that
 * player's audio session id with each PlayModel's stored id to tell whether the tapped track is
 * the one already loaded. Binding draws the button from PlayModel.isPlaying. A tap switches the
 * icon at once, while the model itself is left for the callbacks' owner to change.
 */
package ir.velravik.vaziran.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.velravik.vaziran.PersianUtils;
import ir.velravik.vaziran.R;
import ir.velravik.vaziran.model.PlayModel;

import java.util.ArrayList;
import java.util.List;

public class PlayerAdapter extends RecyclerView.Adapter<PlayerAdapter.PlayerHolder> {

    private MediaPlayer mediaPlayer;
    private Context context;
    private List<PlayModel> playModels = new ArrayList<>();
    private OnItemClicked onItemClicked;

    public PlayerAdapter(MediaPlayer mediaPlayer, Context context, List<PlayModel> playModels, OnItemClicked onItemClicked) {
        this.mediaPlayer = mediaPlayer;
        this.context = context;
        this.playModels = playModels;
        this.onItemClicked = onItemClicked;
    }

    @NonNull
    @Override
    public PlayerHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.player_item, viewGroup, false);
        return new PlayerHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PlayerHolder holder, int i) {
        PlayModel playModel = playModels.get(i);

        // Only the icon depends on isPlaying; both branches set the same play colour.
        if (playModel.isPlaying()) {
            holder.img_play.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_pause_black_24dp));
            holder.layout_image.setBackgroundColor(context.getResources().getColor(R.color.play));
        } else {
            holder.img_play.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_play_arrow_black_24dp));
            holder.layout_image.setBackgroundColor(context.getResources().getColor(R.color.play));
        }

        holder.txt_title.setText(PersianUtils.toFarsiForText(playModel.getCaption()));
        holder.txt_time.setText(PersianUtils.toFarsiForText(playModel.getTime()));

        // A tap anywhere on the row is forwarded to the icon area, so both follow one code path.
        holder.layout_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.layout_image.performClick();

            }
        });

        holder.layout_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isPlaying is read from the bound model at tap time, and this adapter never sets
                // it. The icon swapped below therefore lasts only until the next bind redraws it
                // from the model.
                if (playModel.isPlaying()) {
                    onItemClicked.onPause();
                    holder.img_play.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_play_arrow_black_24dp));
                    holder.layout_image.setBackgroundColor(context.getResources().getColor(R.color.play));
                } else {
                    holder.img_play.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_pause_black_24dp));
                    holder.layout_image.setBackgroundColor(context.getResources().getColor(R.color.play));

                    // Equal session ids mean the tapped track is already loaded in the current
                    // player, so it is resumed. Otherwise onNewPlay receives the model and the
                    // holder's current position. The player reference must be non-null when this
                    // runs.
                    if (mediaPlayer.getAudioSessionId() == playModel.getAudioSessionId()) {
                        onItemClicked.onPlay();
                    } else {
                        onItemClicked.onNewPlay(playModel, holder.getAdapterPosition());
                    }

                }

            }
        });

    }

    /**
     * Replaces the player used in later session-id comparisons. Rows already bound read the field
     * at tap time, so they pick up the new player without rebinding.
     */
    public void setMediaPlayer(MediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

    @Override
    public int getItemCount() {
        return playModels.size();
    }

    class PlayerHolder extends RecyclerView.ViewHolder {
        private TextView txt_title, txt_time;
        private ImageView img_play;
        private LinearLayout layout_main, layout_image;

        public PlayerHolder(@NonNull View itemView) {
            super(itemView);
            txt_title = (TextView) itemView.findViewById(R.id.txt_title);
            img_play = (ImageView) itemView.findViewById(R.id.img_play);
            layout_main = (LinearLayout) itemView.findViewById(R.id.layout_main);
            txt_time = (TextView) itemView.findViewById(R.id.txt_time);
            layout_image = (LinearLayout) itemView.findViewById(R.id.layout_image);
        }
    }

    public interface OnItemClicked {
        void onPlay();

        void onPause();

        void onNewPlay(PlayModel playModel, int adapterPosition);
    }
}
