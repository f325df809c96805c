/*
 * Binds the list of saved photos to RecyclerView rows. Each row shows a thumbnail decoded from the
 * file path held in the item's orderNo, plus the item's spec text. A tap stores that item as the
 * session's current photo and then opens PreviewActivity. Only "src" is put on the intent, so the
 * preview has to find the photo through the session.
 */
package com.dalmetor.passportphoto.logic;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmetor.passportphoto.R;
import com.dalmetor.passportphoto.activity.PreviewActivity;
import com.dalmetor.passportphoto.utils.PhotoUtils;

import java.util.List;

import passport.photo.data.PhotoItem;
import passport.photo.data.SessionManager;

/**
 * The user's photos, each row with its thumbnail (the file in orderNo) and spec text. A tap makes
 * the photo current and reopens its preview from the saved file (src 1).
 */
public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.Holder> {
    /**
     * Kept by reference, not copied; getItemCount reads it live, so changes to the list need a
     * notify call on the adapter.
     */
    private List<PhotoItem> items;

    public OrderAdapter(List<PhotoItem> items) {
        this.items = items;
    }

    /**
     * Caches the two row views so they are looked up once per inflated row, not on every bind.
     */
    static class Holder extends RecyclerView.ViewHolder {
        ImageView thumbImage;
        TextView specText;

        Holder(View view) {
            super(view);
            thumbImage = view.findViewById(R.id.imageView_thumb);
            specText = view.findViewById(R.id.textView_spec);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches and recycles rows itself.
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_order_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final PhotoItem item = items.get(position);
        // Reads and decodes the whole file on every bind, with no cache, on the thread calling
        // bind.
        holder.thumbImage.setImageBitmap(PhotoUtils.decodeBitmap(PhotoUtils.readFileBytes(item.orderNo)));
        holder.specText.setText(item.getSpecText());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This must happen before startActivity, because the intent carries no photo.
                SessionManager.getInstance().setCurrentPhoto(item);
                Context context = v.getContext();
                Intent intent = new Intent(context, PreviewActivity.class);
                intent.putExtra("src", 1);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
