/*
 * Lists customers in pages for the reports screen, each card showing the name, total debit, total
 * credit and the remainder between them. Tapping a row opens CollectActivity for that customer.
 * The hideCustomer flag is fixed at construction and applied in each ViewHolder as it is created,
 * which hides the name column. onBindViewHolder fills the values and replaces the row listener on
 * every bind.
 */
package com.obrelia.raseed.view.adapter.paging;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.obrelia.raseed.R;
import com.obrelia.raseed.model.Entities.CustomerModel;
import com.obrelia.raseed.model.Utilities.Utilities;
import com.obrelia.raseed.view.activity.ReportsActivity;

public class ReportsCustomerAdapter extends PagedListAdapter<CustomerModel, ReportsCustomerAdapter.ViewHolder> {
    private Animation slideDownAnimation;
    private Animation slideUpAnimation;
    private boolean hideCustomer;

    /**
     * Any two customers count as the same item, so equals alone decides whether the row at a
     * position is rebound.
     */
    private static DiffUtil.ItemCallback<CustomerModel> DIF_CALLBACK = new DiffUtil.ItemCallback<CustomerModel>() {
        @Override
        public boolean areItemsTheSame(@NonNull CustomerModel oldItem, @NonNull CustomerModel newItem) {
            return true;
        }

        @Override
        public boolean areContentsTheSame(@NonNull CustomerModel oldItem, @NonNull CustomerModel newItem) {
            return oldItem.equals(newItem);
        }
    };

    ReportsActivity reportsActivity;

    public ReportsCustomerAdapter(ReportsActivity reportsActivity, boolean hideCustomer) {
        super(DIF_CALLBACK);
        this.reportsActivity = reportsActivity;
        slideDownAnimation = AnimationUtils.loadAnimation(reportsActivity, R.anim.slide_down);
        slideDownAnimation.setDuration(800);

        slideUpAnimation = AnimationUtils.loadAnimation(this.reportsActivity, R.anim.slide_up);
        slideUpAnimation.setDuration(500);
        this.hideCustomer = hideCustomer;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Context context = viewGroup.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.card_report_customer, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // A null item is a placeholder; the card keeps whatever it showed before.
        final CustomerModel item = getItem(position);

        if (item != null) {
            Utilities.setValue(holder.nameTv, item.getName(), "-");
            Utilities.setValue(holder.debitTv, item.getTotalDebit(), 0.0);
            Utilities.setValue(holder.creditTv, item.getTotalCredit(), 0.0);

            // The remainder is debit minus credit; for example, 150.0 minus 40.0 gives 110.0. If
            // either total is null, the remainder stays null rather than being taken from one side
            // only.
            Double rest = item.getTotalDebit() != null && item.getTotalCredit() != null
                    ? item.getTotalDebit() - item.getTotalCredit()
                    :null;

            Utilities.setValue(holder.restTv, rest, 0.0);

            // The listener captures this bind's customer and is replaced on each bind, so a
            // recycled row opens the customer it currently shows.
            holder.rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reportsActivity.openCollectActivity(item);
                }
            });
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView debitTv;
        TextView creditTv;
        TextView nameTv;
        TextView restTv;
        LinearLayout rowLayout;

        /**
         * ViewHolder is an inner class so it can read hideCustomer. Because the flag never changes
         * after construction, every card hides or shows the name the same way.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            debitTv = itemView.findViewById(R.id.card_report_customer_debit);
            creditTv = itemView.findViewById(R.id.card_report_customer_credit);
            nameTv = itemView.findViewById(R.id.card_report_customer_customer);
            restTv = itemView.findViewById(R.id.card_report_customer_rest);
            rowLayout = itemView.findViewById(R.id.card_customer_account_row_layout);

            if (hideCustomer) {
                nameTv.setVisibility(View.GONE);
            }
        }
    }
}
