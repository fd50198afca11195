/*
 * Renders a list of TransactionModel rows, tinting each row by transaction type and showing its
 * formatted price, description and date. All shown text passes through
 * PersianUtils.toFarsiForText. The price is first parsed to a Double and formatted by
 * Utils.format. The caller's list is held by reference.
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

import ir.velravik.vaziran.PersianUtils;
import ir.velravik.vaziran.R;
import ir.velravik.vaziran.Utils;
import ir.velravik.vaziran.model.TransactionModel;

import java.util.ArrayList;
import java.util.List;

public class TransactionAdapter extends RecyclerView.Adapter<TransactionAdapter.TransactionHolder> {

    private Context context;
    private List<TransactionModel> transactionModels = new ArrayList<>();

    public TransactionAdapter(Context context, List<TransactionModel> transactionModels) {
        this.context = context;
        this.transactionModels = transactionModels;
    }

    @NonNull
    @Override
    public TransactionHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.transaction_list_item, viewGroup, false);
        return new TransactionHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TransactionHolder holder, int i) {
        TransactionModel transactionModel = transactionModels.get(i);

        // Only the exact string "0" gets the decrease colour; any other value gets the increase
        // colour. Both branches set a colour, so a recycled row never keeps the previous row's
        // tint. A null type throws here.
        if (transactionModel.getType().equals("0")){
            holder.layout_main.setBackgroundColor(context.getResources().getColor(R.color.transaction_decrease));
        }
        else {
            holder.layout_main.setBackgroundColor(context.getResources().getColor(R.color.transaction_increase));
        }
        // The price string must parse as a number, because Double.valueOf throws
        // NumberFormatException otherwise. The formatted digits are converted, and a fixed unit
        // word is appended after a space.
        holder.txt_price.setText(PersianUtils.toFarsiForText(Utils.format(Double.valueOf(transactionModel.getPrice()))) + " تومان");
        holder.txt_desc.setText(PersianUtils.toFarsiForText(transactionModel.getDesc()));
        holder.txt_date.setText(PersianUtils.toFarsiForText(transactionModel.getDate()));

    }

    @Override
    public int getItemCount() {
        return transactionModels.size();
    }

    /**
     * Holds the four views, looked up once per inflated row, so that binding only sets their text
     * and colour.
     */
    class TransactionHolder extends RecyclerView.ViewHolder {

        private LinearLayout layout_main;
        private TextView txt_price, txt_desc, txt_date;

        public TransactionHolder(@NonNull View itemView) {
            super(itemView);
            layout_main = itemView.findViewById(R.id.layout_main);
            txt_price = itemView.findViewById(R.id.txt_price);
            txt_desc = itemView.findViewById(R.id.txt_desc);
            txt_date=itemView.findViewById(R.id.txt_date);
        }
    }
}
