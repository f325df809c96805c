/*
 * Shows a list of photo sizes, each row giving its label and dimension text, and narrows that list
 * by a text query. A tap on a row records that size's index in the session and opens the capture
 * screen. The full list stays in items. The shown rows come from filteredItems, which the filter's
 * results replace and which every count, bind and click reads.
 */
package com.dalmetor.passportphoto.logic;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import com.dalmetor.passportphoto.R;
import com.dalmetor.passportphoto.activity.TakeActivity;

import java.util.ArrayList;
import java.util.List;

import passport.photo.data.PhotoSize;
import passport.photo.data.SessionManager;

public class SpecListAdapter extends RecyclerView.Adapter<SpecListAdapter.SpecViewHolder> {

    List<PhotoSize> items;
    private List<PhotoSize> filteredItems = new ArrayList<>();

    /**
     * Both fields start as the same list object, so until a filter runs every size is shown, and
     * changes to the passed list appear in both.
     */
    public SpecListAdapter(List<PhotoSize> items) {
        this.items = items;
        filteredItems = items;
    }

    @Override
    public int getItemCount() {
        return filteredItems.size();
    }

    @Override
    public void onBindViewHolder(SpecViewHolder holder, final int position) {
        // Rows are bound from the filtered list, so position indexes what is shown, not the full
        // list.
        final PhotoSize item = filteredItems.get(position);
        holder.nameView.setText(item.label);
        holder.sizeView.setText(item.getDimensionText());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view.getContext(), TakeActivity.class);
                // The entry's own index field is stored rather than the row position, which after
                // filtering no longer matches the full list; the entry is looked up again at tap
                // time.
                SessionManager.getInstance().setSizeIndex(filteredItems.get(position).index);
                view.getContext().startActivity(intent);
            }
        });

    }

    @Override
    public SpecViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_spec_item, parent, false);
        SpecViewHolder viewHolder = new SpecViewHolder(view);
        return viewHolder;
    }

    /**
     * Each call returns a new filter; a null query reaches toString in performFiltering and throws
     * there.
     */
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                // An empty query restores the full list. Otherwise an entry matches if its label
                // contains the query text, and the match is case-sensitive. This runs on a worker
                // thread, so the shown list changes only in publishResults.
                List<PhotoSize> result;
                if (charString.isEmpty()) {
                    result = items;
                } else {
                    List<PhotoSize> filteredList = new ArrayList<>();
                    for (PhotoSize spec : items) {
                        if (spec.label.contains(charString)) {
                            filteredList.add(spec);
                        }
                    }
                    result = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence permission, FilterResults results) {
                // The new list replaces the shown rows on the UI thread, and notifyDataSetChanged
                // redraws every row because the change is not broken into inserts or removals.
                filteredItems = (ArrayList<PhotoSize>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    static class SpecViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView sizeView;

        public SpecViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.textView_name);
            sizeView = view.findViewById(R.id.textView_size);
        }
    }
}
