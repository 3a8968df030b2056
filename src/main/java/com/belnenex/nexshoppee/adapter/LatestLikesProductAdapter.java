/*
 * Shows products in a RecyclerView. Each card gives the name, the selling price, a struck-through
 * actual price with a discount badge, and a Picasso image loaded from the imageURL preference plus
 * the product's image name. Tapping a card starts ProductDetailActivity with that product's id,
 * sub-category id and color id as extras. When the tap comes from inside a ProductDetailActivity,
 * the intent is flagged to clear activities above the existing detail screen in the task.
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
import com.belnenex.nexshoppee.utils.ShowLog;
import com.belnenex.nexshoppee.utils.Util;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class LatestLikesProductAdapter extends RecyclerView.Adapter<LatestLikesProductAdapter.ViewHolder> {
    /**
     * Each adapter keeps its own list; its holders' click handlers read it.
     */
    public ArrayList<Product> items;
    Context context;
    private SharedPreferences basepreferences;

    /**
     * An inner class, so the holder reads products from its own adapter's items field.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView txtProductName, txtActualPrice, txtSellprice, txtDiscount, txtBrandName;
        public ImageView imgViewIcon;
        public ProgressBar progressBar;
        public LinearLayout container;

        public ViewHolder(View itemView) {
            super(itemView);
            // The holder is its own click listener, so one listener is made per card when the
            // holder is created and is reused across binds.
            itemView.setOnClickListener(this); //setting the itemview onClickListener

            // initialize the views
            txtProductName = itemView.findViewById(R.id.txtProductName);
            txtSellprice = itemView.findViewById(R.id.txtProductSellingPrice);
            txtDiscount = itemView.findViewById(R.id.txtDiscountPercent);
            txtActualPrice = itemView.findViewById(R.id.txtProductActualPrice);
            imgViewIcon = itemView.findViewById(R.id.imgProduct);
            progressBar = itemView.findViewById(R.id.progressBar);
            container = itemView.findViewById(R.id.container);
            txtBrandName = itemView.findViewById(R.id.txtBrandName);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition(); //get the position of the itemview
            // getAdapterPosition returns NO_POSITION while the item is being removed or the data
            // change awaits layout, so the tap is dropped instead of indexing the list with -1.
            if (position == RecyclerView.NO_POSITION) return;

            ShowLog.ShowInfo("Position", position + "");
            // Intent to open a new activity
            Intent i = new Intent(view.getContext(), ProductDetailActivity.class);

            // putting the data using intent to carry over to the other activity
            i.putExtra("productId", items.get(position).getId()); //getting the productId
            i.putExtra("subCategoryId", items.get(position).getSubId()); //getting the subcategoryId
            i.putExtra("colorId", items.get(position).getColorId()); //getting the colorId
            ShowLog.ShowInfo("colorId", items.get(position).getColorId() + "");

            // FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing
            // ProductDetailActivity in the task, so opening a product from a detail screen does
            // not keep stacking detail screens.
            if (view.getContext() instanceof ProductDetailActivity) {
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            // start the activity
            view.getContext().startActivity(i);
        }
    }

    /**
     * The preferences object is fetched once, but imageURL is read from it on every bind, so a
     * changed value applies to cards bound afterwards.
     */
    public LatestLikesProductAdapter(Context context, ArrayList<Product> items) {
        this.items = items;
        this.context = context;
        basepreferences = context.getSharedPreferences("basesharepref", Context.MODE_PRIVATE);
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.latest_like_product_row_item, null);

        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        // The typeface is looked up on every bind and applied to the whole card container.
        Typeface iconFont = FontManager.getTypeface(context, "fonts/icomoon.ttf");
        FontManager.markAsIconContainer(viewHolder.container, iconFont);
        final Product product = items.get(position);
        viewHolder.txtProductName.setText(product.getName());
        // The text is set before the null check; when the actual price is null, the else branch
        // hides this view anyway.
        viewHolder.txtActualPrice.setText(product.getActual_price() + "");
        viewHolder.txtSellprice.setText(context.getResources().getString(R.string.rupees_symbole) + product.getSell_price());
        // Every branch sets the visibility of both the actual price and the badge, because a
        // recycled holder keeps the previous product's state.
        if (product.getActual_price() != null) {
            viewHolder.txtActualPrice.setVisibility(View.VISIBLE);
            viewHolder.txtActualPrice.setPaintFlags(viewHolder.txtActualPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            String disccount = Util.getProductDiscount(product.getActual_price(), product.getSell_price());
            // The discount comes back as a string. Exactly "0" hides the badge, and any other
            // value is shown with "% OFF" appended; for example, "25" displays "25% OFF".
            if ("0".equals(disccount)) {
                viewHolder.txtDiscount.setVisibility(View.GONE);
            } else {
                viewHolder.txtDiscount.setVisibility(View.VISIBLE);
                viewHolder.txtDiscount.setText(disccount + "% OFF");
            }
        } else {
            viewHolder.txtActualPrice.setVisibility(View.GONE);
            viewHolder.txtDiscount.setVisibility(View.GONE);
        }
        // The progress bar is hidden once the load ends, on success or error.
        Picasso.with(context).load(basepreferences.getString("imageURL", "") + items.get(position).getImage()).into(viewHolder.imgViewIcon, new com.squareup.picasso.Callback() {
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
        // The count follows the items list directly, so changes to that list show only after the
        // caller notifies the adapter.
        return items.size();
    }
}
