/*
 * Supplies a ListView with one text row per Category, showing its super menu name from the
 * list_item_main_category layout. Rows are reused through a ViewHolder stored in the view tag.
 */
package com.belnenex.nexshoppee.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belnenex.nexshoppee.R;
import com.belnenex.nexshoppee.model.Category;

import java.util.ArrayList;

public class CategoriesAdapter extends BaseAdapter {

    Context context;
    ArrayList<Category> items;

    public CategoriesAdapter(Context context, ArrayList<Category> items) {
        this.context = context;
        this.items = items;
    }
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Returns the first index holding an equal Category, which equals i unless an equal item
        // appears earlier.
        return items.indexOf(getItem(i));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflator = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder;
        if (convertView == null) {  // if it's not recycled, initialize some attributes
            convertView = mInflator.inflate(R.layout.list_item_main_category,null);
            holder = new ViewHolder();
            holder.txtMainCategoryName = convertView.findViewById(R.id.txtMainCategoryName);
            // Alpha is reset to fully opaque only when a row is first inflated; a recycled row
            // keeps the alpha it already had.
            convertView.setAlpha(1.0f);
            convertView.setTag(holder);
        } else { // if it's recycled, get the viewholder
            holder = (ViewHolder) convertView.getTag();
        }

        final Category rowItem = items.get(position);
        // The name is set on every bind, so a recycled row always shows the category at the
        // current position.
        holder.txtMainCategoryName.setText(items.get(position).getSuperMenuName());

        return convertView;
    }

    public class ViewHolder {
        TextView txtMainCategoryName;

    }
}
