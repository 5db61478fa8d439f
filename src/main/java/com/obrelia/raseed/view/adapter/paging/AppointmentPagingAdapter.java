/*
 * Shows sale bills as paged appointment cards, each with the customer's name, the remaining amount
 * and the next payment date, plus two buttons that hand the bill back to the owning
 * AppointmentActivity. The paging library calls onCreateViewHolder to inflate a card, and
 * ViewHolder looks up the card's views once. It then calls onBindViewHolder for each position to
 * fill those views and attach the click listeners. When a new paged list arrives, DIF_CALLBACK
 * matches bills by id, so only rows whose bill changed are rebound.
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
import com.obrelia.raseed.model.Entities.SaleBillModel;
import com.obrelia.raseed.model.Utilities.Utilities;
import com.obrelia.raseed.view.activity.AppointmentActivity;

import java.util.Objects;

public class AppointmentPagingAdapter extends PagedListAdapter<SaleBillModel, AppointmentPagingAdapter.ViewHolder> {
    private Animation slideDownAnimation;
    private Animation slideUpAnimation;

    /**
     * Bills with equal ids count as the same row, and Objects.equals also matches two null ids.
     * For a matched pair, equals on the whole model decides whether that row must be rebound.
     */
    private static DiffUtil.ItemCallback<SaleBillModel> DIF_CALLBACK = new DiffUtil.ItemCallback<SaleBillModel>() {
        @Override
        public boolean areItemsTheSame(@NonNull SaleBillModel oldItem, @NonNull SaleBillModel newItem) {
            return Objects.equals(oldItem.getId(), newItem.getId());
        }

        @Override
        public boolean areContentsTheSame(@NonNull SaleBillModel oldItem, @NonNull SaleBillModel newItem) {
            return oldItem.equals(newItem);
        }
    };

    /**
     * Receives both card button callbacks and is held for the adapter's whole lifetime.
     */
    AppointmentActivity appointmentsActivity;

    public AppointmentPagingAdapter(AppointmentActivity appointmentsActivity) {
        super(DIF_CALLBACK);
        this.appointmentsActivity = appointmentsActivity;
        slideDownAnimation = AnimationUtils.loadAnimation(appointmentsActivity, R.anim.slide_down);
        slideDownAnimation.setDuration(800);

        slideUpAnimation = AnimationUtils.loadAnimation(this.appointmentsActivity, R.anim.slide_up);
        slideUpAnimation.setDuration(500);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Context context = viewGroup.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.card_appointment, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // getItem returns null for a placeholder that is not loaded yet. In that case nothing
        // below runs, and a recycled card keeps the values and listeners of the bill it showed
        // before.
        SaleBillModel saleBillModel = getItem(position);

        // Bind customer information if available
        if (saleBillModel != null) {

            // Each holder field is reassigned with the TextView that Utilities.setValue returns,
            // so later binds of this holder write through that returned reference.
            holder.dateTv = Utilities.setValue(holder.dateTv, Utilities.formatDate(saleBillModel.getNextPaidDate()));
            holder.nameTv = Utilities.setValue(holder.nameTv, saleBillModel.getCustomer().getName());
            holder.endBalanceTv = Utilities.setValue(holder.endBalanceTv, saleBillModel.getRest());

            // Both listeners are replaced on every bind and capture this position's bill, so a tap
            // on a recycled card always goes to the bill the card now shows.
            holder.openSaleBillButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (saleBillModel != null) {
                        appointmentsActivity.openSaleBillActivity(saleBillModel);
                    }
                }
            });

            holder.openCollectedOpen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (saleBillModel != null) {
                        appointmentsActivity.openCollectActivity(saleBillModel);
                    }
                }
            });
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameTv;
        TextView endBalanceTv;
        TextView dateTv;
        TextView openSaleBillButton;
        TextView openCollectedOpen;

        /**
         * Views are found once per inflated card, so binding never searches the layout again.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.name_tv);
            endBalanceTv = itemView.findViewById(R.id.endBalance_tv);
            dateTv = itemView.findViewById(R.id.date_tv);
            openSaleBillButton = itemView.findViewById(R.id.openSaleBillButton);
            openCollectedOpen = itemView.findViewById(R.id.openCollectButton);
        }
    }
}
