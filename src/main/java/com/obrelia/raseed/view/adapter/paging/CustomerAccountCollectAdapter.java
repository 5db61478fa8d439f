/*
 * Pages through a customer's account entries on the collect screen, showing each entry's end
 * balance, debit, credit and creation date. Each card has a delete control that passes the entry
 * back to CollectActivity. onCreateViewHolder inflates a card, ViewHolder finds its views once,
 * and onBindViewHolder fills the text, sets the delete icon and attaches the delete listener.
 * Whether an entry has a sale bill decides both the icon and whether a tap deletes, so those two
 * checks must stay in step.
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
import com.obrelia.raseed.model.Entities.CustomerAccountModel;
import com.obrelia.raseed.model.Utilities.Utilities;
import com.obrelia.raseed.view.activity.CollectActivity;

import java.util.Objects;

public class CustomerAccountCollectAdapter extends PagedListAdapter<CustomerAccountModel, CustomerAccountCollectAdapter.ViewHolder> {
    private Animation slideDownAnimation;
    private Animation slideUpAnimation;

    /**
     * Entries match by id, and two null ids also match. A matched row is rebound only when equals
     * reports a change.
     */
    private static DiffUtil.ItemCallback<CustomerAccountModel> DIF_CALLBACK = new DiffUtil.ItemCallback<CustomerAccountModel>() {
        @Override
        public boolean areItemsTheSame(@NonNull CustomerAccountModel oldItem, @NonNull CustomerAccountModel newItem) {
            return Objects.equals(oldItem.getId(), newItem.getId());
        }

        @Override
        public boolean areContentsTheSame(@NonNull CustomerAccountModel oldItem, @NonNull CustomerAccountModel newItem) {
            return oldItem.equals(newItem);
        }
    };

    CollectActivity collectActivity;

    public CustomerAccountCollectAdapter(CollectActivity collectActivity) {
        super(DIF_CALLBACK);
        this.collectActivity = collectActivity;
        slideDownAnimation = AnimationUtils.loadAnimation(collectActivity, R.anim.slide_down);
        slideDownAnimation.setDuration(800);

        slideUpAnimation = AnimationUtils.loadAnimation(this.collectActivity, R.anim.slide_up);
        slideUpAnimation.setDuration(500);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Context context = viewGroup.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.card_customer_account_collect, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // A null item is a placeholder; the card keeps its previous values and listener until the
        // real entry binds.
        final CustomerAccountModel customerAccountModel = getItem(position);

        // Bind customer account information if available
        if (customerAccountModel != null) {
            // Each holder field takes the TextView that Utilities.setValue returns, so later binds
            // write through that same reference.
            holder.endBalanceTv = Utilities.setValue(holder.endBalanceTv, customerAccountModel.getEndBalance());
            holder.debitTv = Utilities.setValue(holder.debitTv, customerAccountModel.getDebit());
            holder.creditTv = Utilities.setValue(holder.creditTv, customerAccountModel.getCredit());
            holder.dateTv = Utilities.setValue(holder.dateTv, customerAccountModel.getCreationDate());

            // An entry tied to a sale bill loses its delete icon, because such an entry cannot be
            // deleted from this screen. Any other entry gets the layout's icon back, in case the
            // holder last showed an entry with a bill.
            if (customerAccountModel.getSaleBill() != null) {
                holder.deleteTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else {
                holder.deleteTv.setCompoundDrawablesWithIntrinsicBounds(0, android.R.drawable.ic_menu_delete, 0, 0);
            }

            // A new listener replaces the old one on every bind, so a recycled card deletes the
            // entry it shows now rather than an earlier one.
            holder.deleteTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bill is checked again at tap time, so a tap on an entry tied to a bill
                    // does nothing even though the control still has a listener.
                    if (customerAccountModel.getSaleBill() == null) {
                            collectActivity.deleteCustomerAccount(customerAccountModel);
                    }
                }
            });
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView endBalanceTv;
        TextView debitTv;
        TextView creditTv;
        TextView dateTv;
        TextView deleteTv;

        /**
         * Views are found once per card, using the ids of the card_customer_account_collect
         * layout.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            endBalanceTv = itemView.findViewById(R.id.card_customer_account_collect_endBalance);
            debitTv = itemView.findViewById(R.id.card_customer_account_collect_debit);
            creditTv = itemView.findViewById(R.id.card_customer_account_collect_credit);
            dateTv = itemView.findViewById(R.id.card_customer_account_collect_date);
            deleteTv = itemView.findViewById(R.id.card_customer_account_collect_delete);
        }
    }
}
