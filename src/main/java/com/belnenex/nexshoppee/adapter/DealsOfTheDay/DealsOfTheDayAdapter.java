/*
 * Binds a list of Product entries to rows of a RecyclerView and opens ProductDetailActivity when a
 * row is tapped. Each bind fills the name with the color in brackets, the selling and
 * struck-through actual prices and a discount badge. Picasso then loads the image from the
 * "imageURL" string in the "basesharepref" preferences followed by the product's image path. The
 * ViewHolder reads the adapter's list at click time through the holder's current adapter position,
 * so binding and clicks share that one list.
 */
package com.belnenex.nexshoppee.adapter.DealsOfTheDay;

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

public class DealsOfTheDayAdapter extends RecyclerView.Adapter<DealsOfTheDayAdapter.ViewHolder> {


    /**
     * Each adapter keeps its own list; its ViewHolder's click handler reads it.
     */
    private ArrayList<Product> items;
    public Context context;
    /**
     * Opened once in the constructor; its "imageURL" string, defaulting to empty, is put in front
     * of every image path in onBindViewHolder.
     */
    private SharedPreferences basepreferences;
    public DealsOfTheDayAdapter(Context context, ArrayList<Product> items) {
        super();
        this.items = items;
        this.context = context;
        basepreferences = context.getSharedPreferences("basesharepref", Context.MODE_PRIVATE);
    }

    @Override
    public DealsOfTheDayAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the root layout_* attributes of the row XML are not
        // resolved against the RecyclerView.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.latest_like_product_row_item, null);
        DealsOfTheDayAdapter.ViewHolder viewHolder = new DealsOfTheDayAdapter.ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final DealsOfTheDayAdapter.ViewHolder viewHolder, int position) {


       // The icon font is looked up on every bind and handed to FontManager together with the
       // row's container.
       Typeface iconFont = FontManager.getTypeface(context, "fonts/icomoon.ttf");
        FontManager.markAsIconContainer(viewHolder.container, iconFont);


        Product data = items.get(position);
        // Name and color are joined by string concatenation, e.g. "Shirt (Red)"; a null color
        // shows as "Shirt (null)".
        viewHolder.txtProductName.setText(data.getName()+" ("+data.getColorName()+")");
        // Concatenating with "" turns the price into text even when it is null, giving "null"; the
        // next lines hide the view in that case.
        viewHolder.txtActualPrice.setText(""+data.getActual_price());
        viewHolder.txtSellprice.setText(context.getResources().getString(R.string.rupees_symbole)+data.getSell_price());
        // OR keeps the existing paint flags and adds strike-through, so rebinding a recycled row
        // sets it again harmlessly. Without an actual price, the price is hidden and the discount
        // is "0".
        viewHolder.txtActualPrice.setPaintFlags(viewHolder.txtActualPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        viewHolder.txtActualPrice.setVisibility(data.getActual_price() != null ? View.VISIBLE : View.GONE);
        // Util.getProductDiscount returns the percentage as a string; only the exact string "0"
        // hides the badge, and any other value such as "25" is shown as "25% OFF".
        String discount = Util.getProductDiscount(data.getActual_price(), data.getSell_price());
        if ("0".equals(discount)) {
            viewHolder.txtDiscount.setVisibility(View.GONE);
        } else {
            viewHolder.txtDiscount.setVisibility(View.VISIBLE);
            viewHolder.txtDiscount.setText(discount + "% OFF");
        }
        // The URL is the stored prefix plus the product's image path, loaded straight into the
        // row's ImageView.
        Picasso
                .with(context)
                .load(basepreferences.getString("imageURL", "") + data.getImage())
                .into(viewHolder.imgViewIcon, new com.squareup.picasso.Callback() {


                    // The progress bar hides once the load ends, on success or error.
                    @Override
                    public void onSuccess() {
                        // The image view is made visible only on success; on error it keeps
                        // whatever visibility it already had.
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

    /**
     * A non-static inner class, so onClick can read the adapter's items list directly.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView txtProductName, txtSellprice, txtDiscount,txtActualPrice;
        public ImageView imgViewIcon;
        public ProgressBar progressBar;
        public LinearLayout container;


        public ViewHolder(View v) {
            super(v);
            // The whole row is the click target, with this holder as its listener.
            v.setOnClickListener(this);
            txtProductName = v.findViewById(R.id.txtProductName);
            txtSellprice = v.findViewById(R.id.txtProductSellingPrice);
            txtDiscount = v.findViewById(R.id.txtDiscountPercent);
            txtActualPrice = v.findViewById(R.id.txtProductActualPrice);
            imgViewIcon = v.findViewById(R.id.imgProduct);
            progressBar = v.findViewById(R.id.progressBar);
            container = v.findViewById(R.id.container);

        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives NO_POSITION while the item is being removed or a layout is
            // pending, so the tap is ignored instead of indexing the list with -1.
            int pos = getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) return;
            Intent intent = new Intent(v.getContext(), ProductDetailActivity.class);
            // Product id, subcategory id and color id of the tapped item travel as intent extras
            // under these three keys.
            intent.putExtra("productId", items.get(pos).getId());
            intent.putExtra("subCategoryId",items.get(pos).getSubId());
            intent.putExtra("colorId",items.get(pos).getColorId());
            v.getContext().startActivity(intent);

        }
    }

}
