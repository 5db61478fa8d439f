/*
 * Lists collected customer account entries in pages for the ReportsActivity, one card per entry
 * with its date, debit and credit. Cards are inflated in onCreateViewHolder, their views are found
 * once in ViewHolder, and they are filled in onBindViewHolder. These cards have no click handling.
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
import com.obrelia.raseed.model.Entities.CollectedCustomerAccountModel;
import com.obrelia.raseed.model.Utilities.Utilities;
import com.obrelia.raseed.view.activity.ReportsActivity;

public class CollectedReportsPagingAdapter extends PagedListAdapter<CollectedCustomerAccountModel, CollectedReportsPagingAdapter.ViewHolder> {
    private Animation slideDownAnimation;
    private Animation slideUpAnimation;

    /**
     * Both checks use equals, so an entry whose fields change is seen as a different item. Its old
     * row is removed and a new one inserted rather than rebound in place.
     */
    private static DiffUtil.ItemCallback<CollectedCustomerAccountModel> DIF_CALLBACK = new DiffUtil.ItemCallback<CollectedCustomerAccountModel>() {
        @Override
        public boolean areItemsTheSame(@NonNull CollectedCustomerAccountModel oldItem, @NonNull CollectedCustomerAccountModel newItem) {
            return oldItem.equals(newItem);
        }

        @Override
        public boolean areContentsTheSame(@NonNull CollectedCustomerAccountModel oldItem, @NonNull CollectedCustomerAccountModel newItem) {
            return oldItem.equals(newItem);
        }
    };

    /**
     * Kept from the constructor; binding in this adapter never calls back into it.
     */
    ReportsActivity reportsActivity;

    public CollectedReportsPagingAdapter(ReportsActivity reportsActivity) {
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
        View view = inflater.inflate(R.layout.card_collected_customer_account, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // A null item is a placeholder that is not loaded yet, and its card is left as it was.
        final CollectedCustomerAccountModel item = getItem(position);
        if (item != null) {
            // Each missing value is shown as "-" instead of the "null" that String.valueOf prints
            // for a null Double. For example, a debit of 250.0 shows "250.0" and a null credit
            // shows "-".
            String debit = item.getDebit() != null ? String.valueOf(item.getDebit()) : "-";
            String credit = item.getCredit() != null ? String.valueOf(item.getCredit()) : "-";
            String date = item.getDate() != null ? Utilities.formatDate(item.getDate()) : "-";

            holder.debitTv.setText(debit);
            holder.creditTv.setText(credit);
            holder.dateTv.setText(date);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView dateTv;
        TextView debitTv;
        TextView creditTv;

        /**
         * Views are found once per card, using the ids of the card_collected_customer_account
         * layout.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            dateTv = itemView.findViewById(R.id.card_report_date);
            debitTv = itemView.findViewById(R.id.card_report_debit);
            creditTv = itemView.findViewById(R.id.card_report_credit);
        }
    }
}
