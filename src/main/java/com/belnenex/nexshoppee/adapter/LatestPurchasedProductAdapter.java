/*
 * Lists products in a RecyclerView using the latest_like_product_row_item layout and starts
 * ProductDetailActivity for a tapped row. The constructor keeps the list it is given, and the
 * "basesharepref" preferences it opens supply the "imageURL" prefix for each image. Each new row
 * gets a ViewHolder that looks up its views once and handles taps on the row. onBindViewHolder
 * then writes the name, prices, discount badge and a Picasso image for position i. Row count,
 * binding and taps all read one list, so changes reach the screen only once the adapter is
 * notified.
 */
package com.belnenex.nexshoppee.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnenex.nexshoppee.R;
import com.belnenex.nexshoppee.activity.ProductDetailActivity;
import com.belnenex.nexshoppee.model.Product;
import com.belnenex.nexshoppee.utils.FontManager;
import com.belnenex.nexshoppee.utils.Util;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

// recycler view adapter
public class LatestPurchasedProductAdapter extends RecyclerView.Adapter<LatestPurchasedProductAdapter.ViewHolder> {

    /**
     * Each adapter keeps its own list; its ViewHolder, an inner class, reads it in onClick.
     */
    private ArrayList<Product>
            items;
    public Context context;
    /**
     * Read on every bind for "imageURL"; if that entry is absent the prefix is empty and only the
     * image path is loaded.
     */
    private SharedPreferences basepreferences;

    public LatestPurchasedProductAdapter(Context context, ArrayList<Product> products) {
        items = products;
        this.context = context;
        basepreferences = context.getSharedPreferences("basesharepref", Context.MODE_PRIVATE);
    }

    @Override
    public LatestPurchasedProductAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.latest_like_product_row_item, null);
        ViewHolder mh = new ViewHolder(view);
        return mh;
    }

    @Override
    public void onBindViewHolder(final LatestPurchasedProductAdapter.ViewHolder viewHolder, final int i) {

        // Typeface and container go through FontManager on each bind, not only when the row is
        // made, so recycled rows are handled the same way.
        Typeface myfont
                = FontManager.getTypeface(context, "fonts/icomoon.ttf");
        FontManager.markAsIconContainer(viewHolder.container, myfont);

        final Product item = items.get(i);

        viewHolder.txtProductName.setText(item.getName());
        // A null actual price becomes the text "null" here; the line below then sets this view to
        // GONE.
        viewHolder.txtActualPrice.setText("" + item.getActual_price());
        viewHolder.txtSellprice.setText(context.getResources().getString(R.string.rupees_symbole) + item.getSell_price());
        // The flag is OR-ed in, so rebinding a reused row leaves it set only once. Without an
        // actual price, the price is hidden and the discount is "0".
        viewHolder.txtActualPrice.setPaintFlags(viewHolder.txtActualPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        viewHolder.txtActualPrice.setVisibility(item.getActual_price() != null ? View.VISIBLE : View.GONE);


        String discount_percent = Util.getProductDiscount(item.getActual_price(), item.getSell_price());
        // The badge hides only for the exact string "0"; a result like "40" shows as "40% OFF".
        // Setting visibility in both branches keeps a recycled row from showing a stale badge.
        if ("0".equals(discount_percent)) {

            viewHolder.txtDiscount.setVisibility(View.GONE);
        } else {

            viewHolder.txtDiscount.setVisibility(View.VISIBLE);
            viewHolder.txtDiscount.setText(discount_percent + "% OFF");
        }

        // The progress bar is hidden once the image load ends, on success or error.
        Picasso.with(context).load(basepreferences.getString("imageURL", "") + item.getImage()).into(viewHolder.imgViewIcon, new com.squareup.picasso.Callback() {

            @Override
            public void onSuccess() {

                viewHolder.imgViewIcon.setVisibility(View.VISIBLE);
                viewHolder.progressBar.setVisibility(View.GONE);

            }

            @Override
            public void onError() {
                viewHolder.progressBar.setVisibility(View.GONE);
            }
        });

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // Define the ViewHolder class
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView txtProductName, txtSellprice, txtDiscount, txtActualPrice, txtBrandName;
        public ImageView imgViewIcon;
        public ProgressBar progressBar;
        public LinearLayout container;


        // Reference the views

        public ViewHolder(View row) {
            super(row);
            // The holder is registered once as the listener, so the row's tap handler never
            // changes as it is rebound, and the product is found from the position at tap time.
            row.setOnClickListener(this);
            txtProductName = row.findViewById(R.id.txtProductName);
            txtSellprice = row.findViewById(R.id.txtProductSellingPrice);
            txtDiscount = row.findViewById(R.id.txtDiscountPercent);
            txtActualPrice = row.findViewById(R.id.txtProductActualPrice);
            imgViewIcon = row.findViewById(R.id.imgProduct);
            progressBar = row.findViewById(R.id.progressBar);
            container = row.findViewById(R.id.container);
            txtBrandName = row.findViewById(R.id.txtBrandName);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition reflects changes to the adapter since the last bind. It is
            // NO_POSITION while the row is being removed or awaiting layout, and then the tap is
            // dropped.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return;

            // Product id, sub-category id and colour id go in as extras under "productId",
            // "subCategoryId" and "colorId"; the row view's context starts the activity.
            Intent intent = new Intent(v.getContext(), ProductDetailActivity.class);
            intent.putExtra("productId", items.get(position).getId());
            intent.putExtra("subCategoryId", items.get(position).getSubId());
            intent.putExtra("colorId", items.get(position).getColorId());

            v.getContext().startActivity(intent);

        }
    }

}
