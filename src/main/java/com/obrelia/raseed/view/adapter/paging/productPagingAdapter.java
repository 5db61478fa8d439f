/*
 * Lists report rows in pages as product cards for the reports screen, filling a name and three
 * number fields from each ReportModel. onCreateViewHolder inflates card_product, ViewHolder finds
 * the card's four views once, and onBindViewHolder writes their text. These cards have no click
 * handling.
 */
package com.obrelia.raseed.view.adapter.paging;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.obrelia.raseed.R;
import com.obrelia.raseed.model.Entities.CustomerModel;
import com.obrelia.raseed.model.Entities.ReportModel;
import com.obrelia.raseed.view.activity.ReportsActivity;

public class productPagingAdapter extends PagedListAdapter<ReportModel, productPagingAdapter.ViewHolder> {
    private Animation slideDownAnimation;
    private Animation slideUpAnimation;

    /**
     * Any two reports count as the same item, so equals alone decides whether a row is rebound.
     */
    private static DiffUtil.ItemCallback<ReportModel> DIF_CALLBACK = new DiffUtil.ItemCallback<ReportModel>() {
        @Override
        public boolean areItemsTheSame(@NonNull ReportModel oldItem, @NonNull ReportModel newItem) {
            return true;
        }

        @Override
        public boolean areContentsTheSame(@NonNull ReportModel oldItem, @NonNull ReportModel newItem) {
            return oldItem.equals(newItem);
        }
    };

    ReportsActivity reportsActivity;

    public productPagingAdapter(ReportsActivity reportsActivity) {
        super(DIF_CALLBACK);
        this.reportsActivity = reportsActivity;
        slideDownAnimation = AnimationUtils.loadAnimation(reportsActivity, R.anim.slide_down);
        slideDownAnimation.setDuration(800);

        slideUpAnimation = AnimationUtils.loadAnimation(this.reportsActivity, R.anim.slide_up);
        slideUpAnimation.setDuration(500);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Context context = viewGroup.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.card_product, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // A null item is a placeholder that is not loaded yet; its card is left unchanged.
        ReportModel item = getItem(position);

        if (item != null) {
            final CustomerModel customer = item.getCustomer();
            // The name falls back to "-" when the report has no customer or the customer has no
            // name.
            final String name = customer != null && item.getCustomer().getName() != null ? item.getCustomer().getName() : "-";
            // One string fills the quantity, total and price fields alike: the end balance, or "-"
            // when it is null. For example, an end balance of 320.0 puts "320.0" in all three.
            final String value = item.getEndBalance() != null ? String.valueOf(item.getEndBalance()) : "-";

            holder.nameTv.setText(name);
            holder.quantityTv.setText(value);
            holder.totalTv.setText(value);
            holder.priceTv.setText(value);

        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameTv;
        TextView quantityTv;
        TextView priceTv;
        TextView totalTv;

        /**
         * Views are found once per card, using the ids of the card_product layout.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.card_product_name);
            quantityTv = itemView.findViewById(R.id.card_product_quantity);
            priceTv = itemView.findViewById(R.id.card_product_price);
            totalTv = itemView.findViewById(R.id.total_tv);

        }
    }
}
