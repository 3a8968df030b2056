/*
 * Lists brand filter options, one text row per FilterBrandPojo showing its brand name. Inflated
 * rows are reused through a ViewHolder kept in the view tag.
 */
package com.belnenex.nexshoppee.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belnenex.nexshoppee.R;
import com.belnenex.nexshoppee.model.FilterBrandPojo;

import java.util.ArrayList;

public class FilterBrandAdapter extends BaseAdapter {

    Context context;
    ArrayList<FilterBrandPojo> items;
    public FilterBrandAdapter(Context context, ArrayList<FilterBrandPojo> items) {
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
        // Returns the first index holding an equal item, which equals i unless an equal brand
        // appears earlier.
        return items.indexOf(getItem(i));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflator = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder;
        if (convertView == null) {  // if it's not recycled, initialize some attributes
            convertView = mInflator.inflate(R.layout.filter_brand_row_item,null);
            holder = new ViewHolder();
            holder.txtBrandName = convertView.findViewById(R.id.txtBrandName);

            // Alpha is set to fully opaque only at inflation; recycled rows keep their current
            // alpha.
            convertView.setAlpha(1.0f);
            convertView.setTag(holder);
        } else { // if it's recycled, get the viewholder
            holder = (ViewHolder) convertView.getTag();
        }

        final FilterBrandPojo rowItem = items.get(position);
        // The brand name is set on every bind, so a reused row shows the brand at the current
        // position.
        holder.txtBrandName.setText(items.get(position).getBrandName());

        return convertView;
    }

    public class ViewHolder {
        TextView txtBrandName;

    }
}
