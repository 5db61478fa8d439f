/*
 * Lists sale bill product rows for AddSellingActivity, each showing the product name, price,
 * quantity and total. Any missing value shows as " - ". A delete icon on each row calls the
 * activity's removeBillProduct with that row's position and then redraws the list; the icon is
 * hidden in view-only mode. The list can be replaced, appended to, trimmed by index or reset.
 */
package com.obrelia.raseed.view.adapter.Recycler;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obrelia.raseed.R;
import com.obrelia.raseed.model.Entities.SaleBillProductModel;
import com.obrelia.raseed.view.activity.AddSellingActivity;

import java.util.ArrayList;
import java.util.List;

public class SaleBillProductAdapter extends RecyclerView.Adapter<SaleBillProductAdapter.ViewHolder> {

    List<SaleBillProductModel> saleBillProductModels = new ArrayList<>();
    AddSellingActivity mActivity;
    boolean viewOnly;
    /**
     * This is overwritten on every bind, so it holds the most recently bound row rather than a
     * chosen one.
     */
    SaleBillProductModel currentSaleBillProductModel;

    public SaleBillProductAdapter(AddSellingActivity activity, boolean viewOnly) {
        this.mActivity = activity;
        this.viewOnly = viewOnly;
    }

    @NonNull
    @Override
    public SaleBillProductAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_product, parent, false);
        return new SaleBillProductAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SaleBillProductAdapter.ViewHolder holder, int position) {
        if (saleBillProductModels != null) {
            String name, quantity, price, total;
            currentSaleBillProductModel = saleBillProductModels.get(position);

            // The name falls back to " - " when either the product or its name is null.
            name = currentSaleBillProductModel.getProduct() != null && currentSaleBillProductModel.getProduct().getName() != null ?
                    currentSaleBillProductModel.getProduct().getName() : " - ";
            // Values are shown as their plain String.valueOf text, with no number formatting.
            price = currentSaleBillProductModel.getPrice() != null ? String.valueOf(currentSaleBillProductModel.getPrice()) : " - ";
            total = currentSaleBillProductModel.getTotal() != null ? String.valueOf(currentSaleBillProductModel.getTotal()) : " - ";
            quantity = currentSaleBillProductModel.getQuantity() != null ? String.valueOf(currentSaleBillProductModel.getQuantity()) : " - ";

            holder.nameTv.setText(name);
            holder.priceTv.setText(price);
            holder.quantityTv.setText(quantity);
            holder.totalTv.setText(total);

            // The position is captured at bind time. notifyDataSetChanged rebinds all rows, so the
            // remaining rows get their new positions.
            holder.deleteImg.setOnClickListener(view -> {
                mActivity.removeBillProduct(position);
                notifyDataSetChanged();
            });
        }
    }

    public void addNewItem(List<SaleBillProductModel> saleBillProductModels) {
        // The caller's list is stored by reference, so later appends through
        // addNewItem(SaleBillProductModel) also change that list.
        this.saleBillProductModels = saleBillProductModels;
        notifyDataSetChanged();
    }

    public void removeAll() {
        this.saleBillProductModels = new ArrayList<>();
        notifyDataSetChanged();
    }

    public void remove(int position) {
        // The primitive int picks List.remove(int), so this removes by index. An index outside 0
        // to size-1 throws IndexOutOfBoundsException, unlike ImagesAdapter.remove, which ignores
        // such an index.
        this.saleBillProductModels.remove(position);
        notifyDataSetChanged();
    }

    public void addNewItem(SaleBillProductModel saleBillProductModel) {
        this.saleBillProductModels.add(saleBillProductModel);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list passed to addNewItem(List) counts as zero rows.
        if (saleBillProductModels == null)
            return 0;
        else
            return saleBillProductModels.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameTv, priceTv, quantityTv, totalTv;
        ImageView deleteImg;

        public ViewHolder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.card_product_name);
            quantityTv = itemView.findViewById(R.id.card_product_quantity);
            priceTv = itemView.findViewById(R.id.card_product_price);
            totalTv = itemView.findViewById(R.id.card_product_total);
            deleteImg = itemView.findViewById(R.id.card_product_delete);

            // The delete icon is hidden only when the holder is created, and binding never shows
            // it again.
            if (viewOnly)
                deleteImg.setVisibility(View.GONE);
        }
    }
}
