package com.belnenex.nexshoppee.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnenex.nexshoppee.R;
import com.belnenex.nexshoppee.model.FilterColorPojo;
import com.belnenex.nexshoppee.utils.OnItemClick;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Horizontal list of a product's colours. A colour with an image shows that image (the image base
 * url plus its path); otherwise the tile is filled with its colour code. A tap hands the position
 * and the colour id to the listener.
 */
public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ViewHolder> {

    public ArrayList<FilterColorPojo> items;
    private OnItemClick itemClic = null;
    Context context;
    private SharedPreferences basepreferences;

    public ColorAdapter(Context context, ArrayList<FilterColorPojo> items, OnItemClick clic) {
        this.items = items;
        this.context = context;
        this.itemClic = clic;
        basepreferences = context.getSharedPreferences("basesharepref", Context.MODE_PRIVATE);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.color_row_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final FilterColorPojo colorPojo = items.get(position);

        String colorImage = colorPojo.getColorImage();
        if (colorImage != null && !colorImage.trim().isEmpty()) {
            holder.imgColor.setBackgroundColor(Color.TRANSPARENT);
            Picasso.with(context).load(basepreferences.getString("imageURL", "") + colorImage).into(holder.imgColor);
        } else {
            // No image: the tile shows the colour itself. The code must be a form parseColor
            // accepts, such as "#RRGGBB".
            Picasso.with(context).cancelRequest(holder.imgColor);
            holder.imgColor.setImageDrawable(null);
            holder.imgColor.setBackgroundColor(Color.parseColor(colorPojo.getColorCode().trim()));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClic != null) {
                    itemClic.onItemClick(position, colorPojo.getId());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imgColor;

        public ViewHolder(View v) {
            super(v);
            imgColor = v.findViewById(R.id.imgColor);
        }
    }
}
