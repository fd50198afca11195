/*
 * Lists the months of a course in a RecyclerView, each row showing a CourseModel.MonthModel's
 * image in a circular view, loaded by Glide, and its caption converted by
 * PersianUtils.toFarsiForText. Taps on a row reach the caller through OnItemClicked. The list is
 * held by reference, so its size and contents at bind or click time are what the adapter uses.
 */
package ir.velravik.vaziran.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import ir.velravik.vaziran.PersianUtils;
import ir.velravik.vaziran.R;
import ir.velravik.vaziran.model.CourseModel;

import java.util.ArrayList;
import java.util.List;

public class MonthAdapter extends RecyclerView.Adapter<MonthAdapter.MonthHolder> {

    private Context context;
    private List<CourseModel.MonthModel> monthModelList = new ArrayList<>();
    private MonthAdapter.OnItemClicked onItemClicked;

    public MonthAdapter(Context context, List<CourseModel.MonthModel> monthModelList, MonthAdapter.OnItemClicked onItemClicked) {
        this.context = context;
        this.monthModelList = monthModelList;
        this.onItemClicked = onItemClicked;
    }

    @NonNull
    @Override
    public MonthHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.month_item, viewGroup, false);
        return new MonthHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MonthHolder holder, int i) {
        // Binding sets only the image and the caption. The click behaviour is attached once per
        // holder, not per bind.
        CourseModel.MonthModel monthModel = monthModelList.get(i);

        Glide.with(context).load(monthModel.getImage()).into(holder.img_view);
        holder.txt_title.setText(PersianUtils.toFarsiForText(monthModel.getCaption()));

    }

    @Override
    public int getItemCount() {
        return monthModelList.size();
    }

    class MonthHolder extends RecyclerView.ViewHolder {
        private TextView txt_title;
        private CircleImageView img_view;
        private LinearLayout layout_main;

        public MonthHolder(@NonNull View itemView) {
            super(itemView);
            txt_title = itemView.findViewById(R.id.txt_title);
            img_view = itemView.findViewById(R.id.img_view);
            layout_main = itemView.findViewById(R.id.layout_main);

            // The listener is set once when the holder is created. The month is resolved at tap
            // time via getAdapterPosition, so after recycling it reports the item the row
            // currently displays.
            layout_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClicked.onClicked(monthModelList.get(getAdapterPosition()));

                }
            });
        }
    }

    /**
     * Receives the tapped MonthModel object rather than an index.
     */
    public interface OnItemClicked {
        public void onClicked(CourseModel.MonthModel model);
    }
}
