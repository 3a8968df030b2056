/*
 * Feeds a list of MyOrder entries to a list widget, one row per order showing its image, product
 * name, creation time and quantity. getView reuses a recycled row when it is given one, reading
 * that row's ViewHolder from the view tag. Only a new row is inflated and has its views looked up.
 * Images are loaded by Picasso from the "imageURL" preference joined with each order's image path,
 * and an absent entry leaves just the path.
 */
package com.belnenex.nexshoppee.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnenex.nexshoppee.R;
import com.belnenex.nexshoppee.model.MyOrder;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class OrderStatementAdapter extends BaseAdapter {

    public static final String TAG = OrderStatementAdapter.class.getSimpleName();
    Context context;
    ArrayList<MyOrder> items;
    private SharedPreferences basepreferences;

    public OrderStatementAdapter(Context context, ArrayList<MyOrder> items) {
        this.context = context;
        this.items = items;
        // Logs the item count at error level each time an adapter is built.
        Log.e(TAG, "" + items.size());

        basepreferences = context.getSharedPreferences("basesharepref", Context.MODE_PRIVATE);

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(final int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(final int i) {
        // indexOf finds the first entry equal to the one at i, so the id equals i unless an
        // earlier entry compares equal to it.
        return items.indexOf(items.get(i));
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder;

        if (view == null) {
            view = inflater.inflate(R.layout.list_my_order, null);
            holder = new ViewHolder();

            holder.imgProductImage = view.findViewById(R.id.imgProductImage);
            holder.txtProductName = view.findViewById(R.id.txtProductName);
            holder.txtDateTimeDetails = view.findViewById(R.id.txtDateTimeDetails);
            holder.txtQuantityDetail = view.findViewById(R.id.txtQuantityDetail);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        MyOrder item = items.get(i);

        Picasso.with(context).load(basepreferences.getString("imageURL", "") + item.getImage()).into(holder.imgProductImage);

        // Concatenating with "" shows a null product name as the text "null".
        holder.txtProductName.setText("" + item.getProduct_name());
        holder.txtDateTimeDetails.setText(item.getCreated_at() );
        // The quantity follows the "Qty :" prefix, so a quantity of 3 shows as "Qty :3".
        holder.txtQuantityDetail.setText("Qty :" + item.getQuantity());

        return view;
    }

    public class ViewHolder {
        ImageView imgProductImage;
        TextView txtProductName;
        TextView txtDateTimeDetails;
        TextView txtQuantityDetail;
    }

}
