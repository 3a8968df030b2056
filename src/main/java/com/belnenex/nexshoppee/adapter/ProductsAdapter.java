/*
 * Backs a list or grid of Product rows that can grow in batches and be reset. getView builds a row
 * and its ViewHolder only when no recycled view is given. It then binds the name with colour, the
 * prices, a discount badge and an image that Picasso loads with the logo drawable as placeholder.
 * addData appends a batch and clearData empties the list. Both then call notifyDataSetChanged so
 * the widget redraws from the changed list.
 */
package com.belnenex.nexshoppee.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belnenex.nexshoppee.R;
import com.belnenex.nexshoppee.model.Product;
import com.belnenex.nexshoppee.utils.Util;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ProductsAdapter extends BaseAdapter {

    Context context;
    ArrayList<Product> items;
    private SharedPreferences basepreferences;


    public ProductsAdapter(Context context, ArrayList<Product> items) {
        this.context = context;
        this.items = items;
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
        return items.indexOf(getItem(i));
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder;

        if (view == null) {
            view = inflater.inflate(R.layout.products_rowitem, null);
            holder = new ViewHolder();

            holder.imgProduct = view.findViewById(R.id.imgProduct);
            holder.productName = view.findViewById(R.id.txtProductName);
            holder.progressBar = view.findViewById(R.id.progressBar);
            holder.txtDiscountPercentage = view.findViewById(R.id.txtDiscountPercent);
            holder.txtProductSellingPrice = view.findViewById(R.id.txtProductSellingPrice);
            holder.txtProductActualPrice = view.findViewById(R.id.txtProductActualPrice);
            // The strike-through is set once, when the row is built; the paint flag stays on the
            // view through recycling, so later binds don't repeat it.
            holder.txtProductActualPrice.setPaintFlags(holder.txtProductActualPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            view.setAlpha(1);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        Product item = items.get(i);

        // The name carries the colour in brackets, so name "Shirt" with colour "Red" shows as
        // "Shirt (Red)".
        holder.productName.setText(item.getName() + " (" + item.getColorName() + ")");
        holder.txtProductSellingPrice.setText(context.getResources().getString(R.string.rupees_symbole) + item.getSell_price());
        holder.txtProductActualPrice.setText("" + item.getActual_price());

        String discount_percent = Util.getProductDiscount(item.getActual_price(), item.getSell_price());
        // Only the exact text "0" hides the badge. Otherwise Util is asked for the discount again
        // and the result is shown with "% OFF", such as "20% OFF".
        if ("0".equals(discount_percent)) {

            holder.txtDiscountPercentage.setVisibility(View.GONE);
        } else {

            holder.txtDiscountPercentage.setVisibility(View.VISIBLE);
            holder.txtDiscountPercentage.setText(Util.getProductDiscount(item.getActual_price(), item.getSell_price()) + "% OFF");
        }

        Picasso.with(this.context).load(basepreferences.getString("imageURL", "") + item.getImage()).placeholder(R.drawable.logo).into(holder.imgProduct, new com.squareup.picasso.Callback() {

            // On success the image is shown and the progress bar is hidden; on error the callback
            // does nothing, leaving both as they were.
            @Override
            public void onSuccess() {
                holder.imgProduct.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.GONE);

            }

            @Override
            public void onError() {

            }
        });

        return view;
    }

    /**
     * Appends the whole batch, in its order, to the end of the list, then notifies so the rows are
     * redrawn from the longer list.
     */
    public void addData(ArrayList<Product> temp) {

        int currentSize = items.size();
        items.addAll(temp);
        synchronized (context) {

            notifyDataSetChanged();
        }

    }

    public void clearData() {

        // Calling removeAll with the list itself as argument removes every element and leaves the
        // list empty.
        items.removeAll(items);

        synchronized (context) {

            notifyDataSetChanged();
        }

    }


    public class ViewHolder {

        TextView productName, txtBrandName, txtDiscountPercentage, txtProductSellingPrice, txtProductActualPrice;
        ImageView imgProduct;
        ProgressBar progressBar;

    }
}
