/*
 * Shows a list of base64-encoded images as cards for AddSellingActivity, decoding each one to a
 * bitmap when it is bound. In edit mode the last card shows an add button that calls the
 * activity's addImg. Each delete button calls removeImage on the activity with the card's position
 * and then redraws the whole list. In view-only mode every card hides both buttons. The list can
 * be replaced, appended to, trimmed by index or reset.
 */
package com.obrelia.raseed.view.adapter.Recycler;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obrelia.raseed.R;
import com.obrelia.raseed.model.Entities.UploadFileBase64Model;
import com.obrelia.raseed.view.activity.AddSellingActivity;

import java.util.ArrayList;
import java.util.List;

public class ImagesAdapter extends RecyclerView.Adapter<ImagesAdapter.ViewHolder> {

    List<UploadFileBase64Model> uploadFileBase64Models = new ArrayList<>();
    AddSellingActivity mActivity;
    boolean viewOnly;

    public ImagesAdapter(AddSellingActivity activity, boolean viewOnly) {
        this.mActivity = activity;
        this.viewOnly = viewOnly;
    }

    @NonNull
    @Override
    public ImagesAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_images, parent, false);
        return new ImagesAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ImagesAdapter.ViewHolder holder, int position) {
        if (uploadFileBase64Models != null) {
            String encodedString = uploadFileBase64Models.get(position).getFileContent();
            // If the bytes are not an image, decodeByteArray yields null and the card shows no
            // picture.
            byte[] decodedBytes = Base64.decode(encodedString, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
            holder.mainImg.setImageBitmap(bitmap);

            // With three images, only position 2 shows the add button, so there is one add control
            // at the end of the list.
            if (position == uploadFileBase64Models.size() - 1 && !viewOnly) {
                holder.addNewImg.setVisibility(View.VISIBLE);
            } else {
                holder.addNewImg.setVisibility(View.GONE);
            }

            holder.addNewImg.setOnClickListener(view -> {
                mActivity.addImg();
            });
            holder.deleteImg.setOnClickListener(view -> {
                // The position is captured when the card is bound. Because notifyDataSetChanged
                // rebinds every card, each listener then gets the shifted position.
                mActivity.removeImage(position);
                notifyDataSetChanged();
            });
        }
    }

    public void addNewItems(List<UploadFileBase64Model> uploadFileBase64Models) {
        // The caller's list object is kept, not copied, so later changes the caller makes to it
        // appear after the next notify.
        this.uploadFileBase64Models = uploadFileBase64Models;
        notifyDataSetChanged();
    }

    public void remove(Integer position) {
        // remove by index, not by object
        if (position != null && position >= 0 && position < uploadFileBase64Models.size()) {
            uploadFileBase64Models.remove(position.intValue());
        }
        notifyDataSetChanged();
    }

    public void removeAll() {
        // The new empty list is detached from any list passed in earlier, so that list is left
        // unchanged.
        this.uploadFileBase64Models = new ArrayList<>();
        notifyDataSetChanged();
    }

    public void addNewItem(UploadFileBase64Model uploadFileBase64Model) {
        // This appends to whatever list is current, which may be the one a caller handed to
        // addNewItems.
        this.uploadFileBase64Models.add(uploadFileBase64Model);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list set through addNewItems shows as zero cards instead of failing.
        if (uploadFileBase64Models == null)
            return 0;
        else
            return uploadFileBase64Models.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mainImg;
        ImageView deleteImg;
        ImageView addNewImg;

        public ViewHolder(View itemView) {
            super(itemView);
            mainImg = itemView.findViewById(R.id.main_img);
            deleteImg = itemView.findViewById(R.id.del_img);
            addNewImg = itemView.findViewById(R.id.add_new_img);

            // In view-only mode the buttons are hidden once here. onBindViewHolder's add-button
            // check also requires !viewOnly, so a rebind never shows the button again.
            if (viewOnly) {
                deleteImg.setVisibility(View.GONE);
                addNewImg.setVisibility(View.GONE);
            }
        }
    }
}
