/*
 * Binds a list of Category objects to grid tiles in a RecyclerView. Each bind sets the name, loads
 * or clears the image, and attaches a click listener that starts MainCategoryActivity with that
 * tile's Category.
 */
package com.belnenex.nexshoppee.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnenex.nexshoppee.R;
import com.belnenex.nexshoppee.activity.MainCategoryActivity;
import com.belnenex.nexshoppee.model.Category;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Grid of top categories. Each tile shows the category image (the image base url plus its path)
 * and its super menu name. A tap opens MainCategoryActivity with the category as extra "data".
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {

    ArrayList<Category> items;
    Context context;
    private SharedPreferences basepreferences;

    public CategoryAdapter(Context context, ArrayList<Category> items) {
        this.context = context;
        this.items = items;
        // The preferences object is kept instead of the url, so each bind reads whatever
        // "imageURL" holds at that moment.
        basepreferences = context.getSharedPreferences("basesharepref", Context.MODE_PRIVATE);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.category_grid_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Category category = items.get(position);

        holder.txtCategoryName.setText(category.getSuperMenuName());
        // A category whose "image" array was empty has no image.
        if (category.getImage() != null) {
            // The stored base is prefixed to the image path: base "B/" and path "c1.png" load
            // "B/c1.png". A missing base gives "", and then the path alone is loaded.
            Picasso.with(context).load(basepreferences.getString("imageURL", "") + category.getImage()).into(holder.imgCategory);
        } else {
            // Holders are recycled, so a load started for an earlier category could finish later
            // and paint its image on this tile; cancelling prevents that.
            Picasso.with(context).cancelRequest(holder.imgCategory);
            holder.imgCategory.setImageDrawable(null);
        }

        // A new listener is set on each bind, capturing this position's category and replacing the
        // one left from a recycled holder.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, MainCategoryActivity.class);
                // Category is Serializable, which is what lets it go into the intent as an extra.
                intent.putExtra("data", category);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imgCategory;
        public TextView txtCategoryName;

        public ViewHolder(View v) {
            super(v);
            imgCategory = v.findViewById(R.id.imgCategory);
            txtCategoryName = v.findViewById(R.id.txtCategoryName);
        }
    }
}
