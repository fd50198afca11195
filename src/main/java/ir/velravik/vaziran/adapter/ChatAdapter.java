/*
 * Renders a chat thread in a RecyclerView, one row per ChatModel, where every row layout holds
 * both a support-side and a user-side bubble and binding shows only one of them.
 * onCreateViewHolder inflates the row and ChatHolder looks up its views once. onBindViewHolder
 * then picks the side from getIs_support and, within that side, shows either the text or an image
 * loaded with Glide from the content string. Dates pass through PersianUtils.toFarsiForText before
 * display.
 */
package ir.velravik.vaziran.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import ir.velravik.vaziran.PersianUtils;
import ir.velravik.vaziran.R;
import ir.velravik.vaziran.model.ChatModel;

import java.util.ArrayList;
import java.util.List;

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ChatHolder> {

    private Context context;
    /**
     * The constructor replaces this with the caller's list. The list is kept by reference, not
     * copied, so getItemCount and binding see whatever the caller later puts in it.
     */
    private List<ChatModel> chatModels=new ArrayList<>();

    public ChatAdapter(Context context, List<ChatModel> chatModels) {
        this.context = context;
        this.chatModels = chatModels;
    }

    @NonNull
    @Override
    public ChatHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.chat_itam, viewGroup, false);
        return new ChatHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ChatHolder holder, int i) {

        ChatModel chatModel = chatModels.get(i);

        // Holders are recycled, so each branch sets the visibility of both bubbles and of both
        // content views. Skipping one would leave a view still showing from the row this holder
        // displayed before.
        if (chatModel.getIs_support()){
            holder.layout_you.setVisibility(View.GONE);
            holder.layout_support.setVisibility(View.VISIBLE);
            holder.txt_date_support.setText(PersianUtils.toFarsiForText(chatModel.getJ_created_at()));

            // Only the exact type "text" shows the content as text. Any other type, including a
            // different letter case, treats the content as an image URI. A null type throws here.
            if (chatModel.getType().equals("text")) {
                holder.txt_content_support.setText(chatModel.getContent());
                holder.img_support.setVisibility(View.GONE);
                holder.txt_content_support.setVisibility(View.VISIBLE);
            }else {
                // The content is parsed as a Uri and Glide loads it into the image view
                // asynchronously. The text view is hidden so that stale text from a recycled row
                // does not show.
                Glide.with(context).load(Uri.parse(chatModel.getContent())).into(holder.img_support);
                holder.txt_content_support.setVisibility(View.GONE);
                holder.img_support.setVisibility(View.VISIBLE);
            }
        }else {
            holder.layout_support.setVisibility(View.GONE);
            holder.layout_you.setVisibility(View.VISIBLE);
            holder.txt_date_you.setText(PersianUtils.toFarsiForText(chatModel.getJ_created_at()));

            if (chatModel.getType().equals("text")) {
                holder.txt_content_you.setText(chatModel.getContent());
                holder.img_you.setVisibility(View.GONE);
                holder.txt_content_you.setVisibility(View.VISIBLE);
            }else {
                Glide.with(context).load(Uri.parse(chatModel.getContent())).into(holder.img_you);
                holder.txt_content_you.setVisibility(View.GONE);
                holder.img_you.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    public int getItemCount() {
        return chatModels.size();
    }

    /**
     * Caches the row's child views so that binding does no lookups. The casts assume chat_itam
     * declares these ids with these view types.
     */
    class ChatHolder extends RecyclerView.ViewHolder {
        private LinearLayout layout_you,layout_support;
        private TextView txt_content_you, txt_date_you,txt_content_support,txt_date_support;
        private AppCompatImageView img_you,img_support;

        public ChatHolder(View itemView) {
            super(itemView);
            layout_you=(LinearLayout)itemView.findViewById(R.id.layout_you);
            layout_support=(LinearLayout)itemView.findViewById(R.id.layout_support);
            txt_content_you=(TextView)itemView.findViewById(R.id.txt_content_you);
            txt_date_you=(TextView)itemView.findViewById(R.id.txt_date_you);
            txt_content_support=(TextView)itemView.findViewById(R.id.txt_content_support);
            txt_date_support=(TextView)itemView.findViewById(R.id.txt_date_support);
            img_you=(AppCompatImageView)itemView.findViewById(R.id.img_you);
            img_support=(AppCompatImageView)itemView.findViewById(R.id.img_support);
        }
    }
}
