/*
 * Lists color filter options, one row per FilterColorPojo showing the color's name beside a swatch
 * painted from its color code. Inflated rows are reused through a ViewHolder kept in the view tag.
 */
package com.belnenex.nexshoppee.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belnenex.nexshoppee.R;
import com.belnenex.nexshoppee.model.FilterColorPojo;

import java.util.ArrayList;

public class FilterColorAdapter extends BaseAdapter {

    Context context;
    ArrayList<FilterColorPojo> items;
    public FilterColorAdapter(Context context, ArrayList<FilterColorPojo> items) {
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
        // Returns the first index holding an equal item, which equals i unless an equal color
        // appears earlier.
        return items.indexOf(getItem(i));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflator = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder;
        if (convertView == null) {  // if it's not recycled, initialize some attributes
            convertView = mInflator.inflate(R.layout.filter_color_row_item,null);
            holder = new ViewHolder();
            holder.txtColorName = convertView.findViewById(R.id.txtColorName);
            holder.viewColor=convertView.findViewById(R.id.viewColor);

            // Alpha is reset to fully opaque only at inflation; recycled rows keep their current
            // alpha.
            convertView.setAlpha(1.0f);
            convertView.setTag(holder);
        } else { // if it's recycled, get the viewholder
            holder = (ViewHolder) convertView.getTag();
        }

        final FilterColorPojo rowItem = items.get(position);
        holder.txtColorName.setText(items.get(position).getColorName());
        // The code is trimmed before Color.parseColor, which accepts forms such as "#RRGGBB" or
        // "#AARRGGBB" and throws IllegalArgumentException on text it cannot read. For example, "
        // #FF0000 " becomes "#FF0000" and paints the swatch red; a null code throws at trim.
        holder.viewColor.setBackgroundColor(Color.parseColor(items.get(position).getColorCode().trim()));
        return convertView;
    }

    public class ViewHolder {
        TextView txtColorName;
        View viewColor;
    }
}
