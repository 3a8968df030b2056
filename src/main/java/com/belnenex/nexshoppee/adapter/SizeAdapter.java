/*
 * Shows FilterSizePojo sizes as cells and reports taps to an OnItemClick callback with the
 * position and the tag "size". Each bind greys out a size whose stock string is "0", highlights
 * the selected size in purple and sets a click listener that ignores sold-out sizes. Selection
 * state lives in the items themselves, and update swaps in a new list and rebinds every row.
 */
package com.belnenex.nexshoppee.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnenex.nexshoppee.R;
import com.belnenex.nexshoppee.model.FilterSizePojo;
import com.belnenex.nexshoppee.utils.OnItemClick;

import java.util.ArrayList;

public class SizeAdapter extends RecyclerView.Adapter<SizeAdapter.ViewHolder> {

    public ArrayList<FilterSizePojo> items;
    /**
     * May be null; taps are then dropped silently.
     */
    private OnItemClick itemClic = null;
    Context context;

    public SizeAdapter(Context context, ArrayList<FilterSizePojo> items, OnItemClick clic) {
        this.items = items;
        this.context = context;
        this.itemClic = clic;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.size_item_view, null);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final FilterSizePojo filterSizePojo = items.get(position);

        // Stock is compared as text, so only the exact string "0" marks the size as sold out and
        // gives it the divider color.
        if (filterSizePojo.getStock().equals("0")) {
            holder.ll_size.setBackgroundResource(R.color.dividerColor);
        } else {
            holder.ll_size.setBackgroundResource(R.color.white);
        }


        // Only a selected flag of 1 counts. Both branches set the background, so a recycled row
        // never keeps an old highlight.
        if (filterSizePojo.getSelected() == 1) {
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.colorPurple));
        } else
            holder.itemView.setBackgroundColor(Color.TRANSPARENT);

        holder.txtName.setText("" + filterSizePojo.getSizeName());

        // A fresh listener is set on each bind and captures this bind's position; the callback
        // receives that index, not the item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!filterSizePojo.getStock().equals("0")) {
                    if (itemClic != null) {
                        itemClic.onItemClick(position, "size");
                    }
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Replaces the list reference and redraws all rows; the previous list is no longer read.
     */
    public void update(ArrayList<FilterSizePojo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView txtName;
        public LinearLayout ll_size;


        public ViewHolder(View v) {
            super(v);

            txtName = v.findViewById(R.id.txtSizeName);
            ll_size = v.findViewById(R.id.ll_size);
        }


    }
}
