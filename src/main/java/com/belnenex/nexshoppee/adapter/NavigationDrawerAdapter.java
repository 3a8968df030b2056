/*
 * Feeds a ListView with rows showing an icon and a title from a list of NavigationDrawerPojo. Rows
 * are reused through a holder stored in each view's tag.
 */
package com.belnenex.nexshoppee.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnenex.nexshoppee.R;
import com.belnenex.nexshoppee.model.NavigationDrawerPojo;

import java.util.ArrayList;

/**
 * Navigation drawer list. Each row shows the item's icon and title.
 */
public class NavigationDrawerAdapter extends BaseAdapter {

    Context context;
    ArrayList<NavigationDrawerPojo> items;

    public NavigationDrawerAdapter(Context context, ArrayList<NavigationDrawerPojo> items) {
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
        // The position serves as the id, so an id stays tied to an item only while the list order
        // is unchanged.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The inflater is looked up on every call, even when a recycled view needs no inflating.
        LayoutInflater mInflator = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder;
        if (convertView == null) {  // if it's not recycled, initialize some attributes
            convertView = mInflator.inflate(R.layout.nav_drawer_row_item, parent, false);
            holder = new ViewHolder();
            holder.imgNavIcon = convertView.findViewById(R.id.imgNavIcon);
            holder.txtNavTitle = convertView.findViewById(R.id.txtNavTitle);
            convertView.setTag(holder);
        } else { // if it's recycled, get the viewholder
            // The tag was set when this row was inflated, so reuse skips both findViewById calls.
            // This works only for views this adapter created.
            holder = (ViewHolder) convertView.getTag();
        }

        NavigationDrawerPojo rowItem = items.get(position);
        // getIcon is passed to setImageResource, so it must be a drawable resource id.
        holder.imgNavIcon.setImageResource(rowItem.getIcon());
        holder.txtNavTitle.setText(rowItem.getTitle());

        return convertView;
    }

    public class ViewHolder {
        ImageView imgNavIcon;
        TextView txtNavTitle;
    }
}
