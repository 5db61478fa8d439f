/*
 * Shows customer account entries in pages on the reports screen, each card with the customer name,
 * debit, credit, creation date and, for entries tied to a sale bill, the bill number. Tapping a
 * row opens its sale bill through ReportsActivity. The delete icon removes either the bill or the
 * plain entry, so an entry's bill decides what both taps do. hideCustomer is fixed at construction
 * and hides the name column in each ViewHolder as it is created. onBindViewHolder fills the text
 * and replaces both listeners on every bind.
 */
package com.obrelia.raseed.view.adapter.paging;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.obrelia.raseed.R;
import com.obrelia.raseed.model.Entities.CustomerAccountModel;
import com.obrelia.raseed.model.Entities.CustomerModel;
import com.obrelia.raseed.model.Utilities.Utilities;
import com.obrelia.raseed.view.activity.ReportsActivity;

public class ReportsPagingAdapter extends PagedListAdapter<CustomerAccountModel, ReportsPagingAdapter.ViewHolder> {
    private Animation slideDownAnimation;
    private Animation slideUpAnimation;
    private boolean hideCustomer;

    /**
     * Any two entries count as the same item, so equals alone decides whether a row is rebound.
     */
    private static DiffUtil.ItemCallback<CustomerAccountModel> DIF_CALLBACK = new DiffUtil.ItemCallback<CustomerAccountModel>() {
        @Override
        public boolean areItemsTheSame(@NonNull CustomerAccountModel oldItem, @NonNull CustomerAccountModel newItem) {
            return true;
        }

        @Override
        public boolean areContentsTheSame(@NonNull CustomerAccountModel oldItem, @NonNull CustomerAccountModel newItem) {
            return oldItem.equals(newItem);
        }
    };

    ReportsActivity reportsActivity;

    public ReportsPagingAdapter(ReportsActivity reportsActivity, boolean hideCustomer) {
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
        View view = inflater.inflate(R.layout.card_customer_account, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // A null item is a placeholder; its card keeps the text and listeners of its earlier
        // entry.
        final CustomerAccountModel item = getItem(position);

        if (item != null) {
            CustomerModel customer = item.getCustomer();
            // A missing customer shows "-". A missing debit or credit also shows "-" instead of
            // the "null" that String.valueOf prints for a null Double; for example, a debit of
            // 75.5 shows "75.5".
            String name = customer != null ? item.getCustomer().getName() : "-";
            String debit = item.getDebit() != null ? String.valueOf(item.getDebit()) : "-";
            String credit = item.getCredit() != null ? String.valueOf(item.getCredit()) : "-";
            // Starts as "-" and is replaced only when a creation date exists.
            String date = "-";
            if (item.getCreationDate() != null) {
                date = Utilities.formatDate(item.getCreationDate());
            }

            // The number is written when the entry has a bill and that bill has a number;
            // otherwise it is emptied, so a reused row does not keep an earlier entry's number.
            if (item.getSaleBill() != null && item.getSaleBill().getBillNumber() != null) {
                holder.saleNumber.setText(item.getSaleBill().getBillNumber().toString());
            } else {
                holder.saleNumber.setText("");
            }

            // The name is written even when hideCustomer has hidden its view.
            holder.nameTv.setText(name);
            holder.debitTv.setText(debit);
            holder.creditTv.setText(credit);
            holder.dateTv.setText(date);

            // Entries without a sale bill ignore row taps; entries with one pass that bill to
            // addBilSale.
            holder.rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.getSaleBill() != null) {
                        reportsActivity.addBilSale(item.getSaleBill());
                    }
                }
            });

            // The delete action depends on the entry. If it has a bill, the bill goes to
            // deleteSaleBill; otherwise the entry itself goes to deleteCustomerAccount. Both
            // listeners capture this bind's item, so a recycled row acts on what it shows now.
            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.getSaleBill() != null) {
                        reportsActivity.deleteSaleBill(item.getSaleBill());
                    } else {
                        reportsActivity.deleteCustomerAccount(item);
                    }
                }
            });
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView dateTv;
        TextView debitTv;
        TextView creditTv;
        TextView nameTv;
        TextView saleNumber;
        ImageView deleteView;
        LinearLayout rowLayout;

        /**
         * Views are found once per card. ViewHolder is an inner class so it can read the
         * hideCustomer flag set in the adapter's constructor.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            dateTv = itemView.findViewById(R.id.card_report_date);
            debitTv = itemView.findViewById(R.id.card_report_debit);
            creditTv = itemView.findViewById(R.id.card_report_credit);
            nameTv = itemView.findViewById(R.id.card_report_customer);
            saleNumber = itemView.findViewById(R.id.card_report_sale_number);
            deleteView = itemView.findViewById(R.id.card_report_delete);
            rowLayout = itemView.findViewById(R.id.card_customer_account_row_layout);

            if (hideCustomer) {
                nameTv.setVisibility(View.GONE);
            }
        }
    }
}
