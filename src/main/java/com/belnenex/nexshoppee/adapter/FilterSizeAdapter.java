/*
 * Lists size filter options, one text row per FilterSizePojo showing its size name. Inflated rows
 * are reused through a ViewHolder kept in the view tag.
 */
package com.belnenex.nexshoppee.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belnenex.nexshoppee.R;
import com.belnenex.nexshoppee.model.FilterSizePojo;

import java.util.ArrayList;

public class FilterSizeAdapter extends BaseAdapter {

    Context context;
    ArrayList<FilterSizePojo> items;
    public FilterSizeAdapter(Context context, ArrayList<FilterSizePojo> items) {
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
        // Returns the first index holding an equal item, which equals i unless an equal size
        // appears earlier.
        return items.indexOf(getItem(i));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflator = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder;
        if (convertView == null) {  // if it's not recycled, initialize some attributes
            convertView = mInflator.inflate(R.layout.filter_size_row_item,null);
            holder = new ViewHolder();
            holder.txtSize = convertView.findViewById(R.id.txtSize);

            // Alpha is set to fully opaque only when a row is first inflated; recycled rows keep
            // their current alpha.
            convertView.setAlpha(1.0f);
            convertView.setTag(holder);
        } else { // if it's recycled, get the viewholder
            holder = (ViewHolder) convertView.getTag();
        }

        final FilterSizePojo rowItem = items.get(position);
        // The size name is set on every bind, so a reused row shows the size at the current
        // position.
        holder.txtSize.setText(items.get(position).getSizeName());

        return convertView;
    }

    public class ViewHolder {
        TextView txtSize;

    }
}
