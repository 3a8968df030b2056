/*
 * Feeds a ListView of cart rows from a list of NewCart items. Each row shows the name, size,
 * quantity, prices and discount, plus a Picasso image whose URL is the imageURL preference
 * followed by the item's picture name. Row views are recycled through a ViewHolder kept in the
 * view's tag. The delete icon opens a confirmation dialog; on yes, deleteCartItem drops the item
 * from the list and from the cart database, lowers the shared AppConstants.cartCountNotify
 * counter, redraws, and asks the hosting CartActivity or CartFragment to reload the cart.
 */
package com.belnenex.nexshoppee.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.belnenex.nexshoppee.R;
import com.belnenex.nexshoppee.activity.CartActivity;
import com.belnenex.nexshoppee.db.DatabaseHandlerCart;
import com.belnenex.nexshoppee.fragment.CartFragment;
import com.belnenex.nexshoppee.model.NewCart;
import com.belnenex.nexshoppee.utils.AppConstants;
import com.belnenex.nexshoppee.utils.FontManager;
import com.belnenex.nexshoppee.utils.Util;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CartAdapter extends BaseAdapter {

    Context context;
    ArrayList<NewCart> items;
    /**
     * May be null; deleteCartItem only uses it when the context is not a CartActivity, and checks
     * it for null first.
     */
    CartFragment cartFragment;
    /**
     * Opened once per adapter and used here only to delete rows from the stored cart.
     */
    DatabaseHandlerCart dbCart;
    private SharedPreferences basepreferences;

    public CartAdapter(Context context, ArrayList<NewCart> items,CartFragment cartFragment) {
        this.context = context;
        this.items = items;
        this.cartFragment = cartFragment;
        basepreferences = context.getSharedPreferences("basesharepref", Context.MODE_PRIVATE);
        dbCart = new DatabaseHandlerCart(this.context);
        Log.e("list size in adapter", items.size() + "");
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
        // Returns the first index holding an equal item, which is i itself unless an equal NewCart
        // sits earlier in the list.
        return items.indexOf(getItem(i));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflator = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final ViewHolder holder;
        if (convertView == null) {  // if it's not recycled, initialize some attributes
            convertView = mInflator.inflate(R.layout.cart_row_item, null);
            holder = new ViewHolder();
            holder.container = convertView.findViewById(R.id.container);
            holder.txtProductName = convertView.findViewById(R.id.txtProductName);
            holder.imgDeleteProduct = convertView.findViewById(R.id.imgDeleteProduct);
            holder.txtProductSize = convertView.findViewById(R.id.txtProductSize);
            holder.imgProduct = convertView.findViewById(R.id.imgProduct);
            holder.txtProductQuantity = convertView.findViewById(R.id.txtProductQuantity);
            holder.txtProductSellPrice = convertView.findViewById(R.id.txtProductSellPrice);
            holder.txtProductActualPrice = convertView.findViewById(R.id.txtProductActualPrice);
            holder.txtProductDiscountPercent = convertView.findViewById(R.id.txtProductDiscountPercent);
            holder.txtProductTotalPrice = convertView.findViewById(R.id.txtProductTotalPrice);
            holder.progressBar = convertView.findViewById(R.id.progressBar);
            holder.txtMessage = convertView.findViewById(R.id.txtMessage);

            // The strike-through is added only when the row is first inflated; paint flags stay on
            // the TextView when the row is recycled, so binding need not repeat it.
            holder.txtProductActualPrice.setPaintFlags(holder.txtProductActualPrice.getPaintFlags()| Paint.STRIKE_THRU_TEXT_FLAG);
            convertView.setTag(holder);
        } else { // if it's recycled, get the viewholder
            holder = (ViewHolder) convertView.getTag();
        }

        // Declared final so the delete listener and dialog callbacks below can capture the item
        // for this row.
        final NewCart rowitems = (NewCart) getItem(position);

        // The typeface is looked up on every bind and applied to the whole row container.
        Typeface iconFont = FontManager.getTypeface(context, "fonts/icomoon.ttf");
        FontManager.markAsIconContainer(holder.container, iconFont);

        holder.txtProductName.setText(rowitems.getProduct_name());
        holder.txtProductDiscountPercent.setText(Util.getProductDiscount(rowitems.getPrice(), rowitems.getCell_price())+"% OFF");
        holder.txtProductActualPrice.setText(context.getResources().getString(R.string.rupees_symbole)+rowitems.getPrice());
        // Visibility is set in both branches because a recycled row may still carry the previous
        // item's state; a null or empty size hides the size line.
        if (rowitems.getSize() == null || rowitems.getSize().equals("")) {
            holder.txtProductSize.setVisibility(View.GONE);
        } else {
            holder.txtProductSize.setVisibility(View.VISIBLE);
            holder.txtProductSize.setText("Size : " + rowitems.getSize());
        }
        holder.txtProductQuantity.setText("Qty : " + rowitems.getQuantity());
        holder.txtProductSellPrice.setText(context.getResources().getString(R.string.rupees_symbole)+ rowitems.getCell_price() + "");
        // Price and quantity are strings parsed here, so a non-numeric value throws
        // NumberFormatException. For example, cell price "199.5" and quantity "2" give 199.5f * 2
        // = 399.0, shown as "Total : " plus the currency string and "399.0".
        holder.txtProductTotalPrice.setText("Total : "+context.getResources().getString(R.string.rupees_symbole)+  Float.parseFloat(rowitems.getCell_price()) * (Integer.parseInt(rowitems.getQuantity())));
        // The placeholder fills the image until loading ends; on success the image is shown and
        // the spinner hidden, while onError changes nothing.
        Picasso.with(context)
                .load(basepreferences.getString("imageURL", "")+rowitems.getPic())
                .placeholder(R.drawable.ic_sample)
                .into(holder.imgProduct, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                        holder.imgProduct.setVisibility(View.VISIBLE);
                        holder.progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError() {

                    }
                });

        // The listener is replaced on each bind, so it refers to the item and position bound to
        // this row last.
        holder.imgDeleteProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(context)
                        .setTitle("Remove Item").setMessage("Are you sure you want to Remove the item from cart?")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Runs only on the positive button; the negative button just
                                // closes the dialog.
                                deleteCartItem(rowitems, position);
                            }
                        }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();

            }
        });
        return convertView;
    }

    private void deleteCartItem(NewCart cart, int pos) {
        // The in-memory list and the database are both updated here, so the shown rows and the
        // stored cart match before the host reloads.
        items.remove(pos);
        dbCart.deleteCartProduct(cart);
        // A static counter shared across the app, so any screen reading it sees one item fewer.
        AppConstants.cartCountNotify--;
        notifyDataSetChanged();
        // A CartActivity host takes precedence; otherwise the fragment passed to the constructor
        // is refreshed, if one was given.
        if (context instanceof CartActivity) {
            ((CartActivity) context).getCartItems();
        } else {
            if (cartFragment != null) {
                cartFragment.getCartItem();
            }
        }
    }

    public static class ViewHolder {
        LinearLayout container;
        TextView txtProductName, txtProductQuantity, txtProductSellPrice, txtProductActualPrice, txtBrandName, txtProductSize, txtProductTotalPrice, txtProductDiscountPercent,txtMessage;
        ImageView imgDeleteProduct, imgProduct;
        ProgressBar progressBar;

    }
}
