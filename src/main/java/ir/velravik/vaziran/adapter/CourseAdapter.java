/*
 * Lists courses in a RecyclerView, each row showing a CourseModel's image, loaded with Glide, and
 * its caption converted by PersianUtils.toFarsiForText. Taps on a row go to the OnItemClicked
 * callback that the caller supplies together with the list, which the adapter holds by reference.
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
import android.widget.TextView;

import com.bumptech.glide.Glide;

import ir.velravik.vaziran.PersianUtils;
import ir.velravik.vaziran.R;
import ir.velravik.vaziran.model.CourseModel;

import java.util.ArrayList;
import java.util.List;

public class CourseAdapter extends RecyclerView.Adapter<CourseAdapter.CourseHolder> {

    private Context context;
    private List<CourseModel> items = new ArrayList<>();
    private OnItemClicked onItemClicked;

    public CourseAdapter(Context context, List<CourseModel> courseModels, OnItemClicked onItemClicked) {
        this.context = context;
        this.items = courseModels;
        this.onItemClicked = onItemClicked;
    }

    @NonNull
    @Override
    public CourseHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.course_item, viewGroup, false);
        return new CourseHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CourseHolder holder, int i) {

        // Only the image and caption are bound here. The click listener is attached once in
        // CourseHolder and needs no rebinding.
        CourseModel model = items.get(i);

        Glide.with(context).load(model.getImage()).into(holder.img_header);
        holder.txt_title.setText(PersianUtils.toFarsiForText(model.getCaption()));

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class CourseHolder extends RecyclerView.ViewHolder {
        private ImageView img_header;
        private TextView txt_title;
        private LinearLayout layout_main;
        public CourseHolder(View itemView) {
            super(itemView);

            img_header = itemView.findViewById(R.id.img_header);
            txt_title=itemView.findViewById(R.id.txt_title);
            layout_main=itemView.findViewById(R.id.layout_main);

            // Set once per holder. The model is looked up at click time through
            // getAdapterPosition, so a recycled holder reports the course it currently shows
            // rather than the one it was created for.
            layout_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClicked.onCLicked(items.get(getAdapterPosition()));
                }
            });
        }
    }

    /**
     * Receives the tapped CourseModel itself, not its position.
     */
    public interface OnItemClicked {
        public void onCLicked(CourseModel model);
    }
}
