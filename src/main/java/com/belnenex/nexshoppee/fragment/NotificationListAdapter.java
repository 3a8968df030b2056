/*
 * Feeds a ListView with Notification items, one row per item, each showing only the item's
 * description. getView inflates a row only when no recycled view is offered, and keeps its
 * TextView in a ViewHolder stored as the view's tag, so later rebinds skip findViewById.
 */
package com.belnenex.nexshoppee.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belnenex.nexshoppee.R;
import com.belnenex.nexshoppee.model.Notification;

import java.util.ArrayList;

public class NotificationListAdapter extends BaseAdapter {

    Context context;
    ArrayList<Notification> items;

    public NotificationListAdapter(Context context, ArrayList<Notification> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // indexOf returns the first equal item, so two items that compare equal share an id,
        // namely the lower position.
        return items.indexOf(getItem(position));
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        LayoutInflater mInflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ViewHolder holder;

        if(view == null) {

            // Inflated without a parent, so the layout params of the row's root are not applied.
            view = mInflater.inflate(R.layout.notificaton_row_item,null);
            holder = new ViewHolder();
            holder.txtDesc = view.findViewById(R.id.txtDescNoti);
            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }

        Notification item = items.get(position);
        holder.txtDesc.setText(item.getDescription());

        return view;
    }

    public class ViewHolder {
        TextView txtDesc;
    }
}
