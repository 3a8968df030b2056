/*
 * Lists saved shipping addresses, one card per address, and lets the user delete one. getView
 * reuses rows through a ViewHolder kept in the view tag, fills the eight address fields and
 * attaches a delete handler to the row's delete icon. A tap posts the username stored under
 * "userName" in the "userInfo" preferences to the remove-address service, with the address's ship
 * id in the path. On a response the list is emptied, the view is refreshed, and the hosting
 * AddressListActivity is asked to load the addresses again.
 */
package com.belnenex.nexshoppee.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.android.volley.Request;
import com.belnenex.nexshoppee.R;
import com.belnenex.nexshoppee.activity.AddressListActivity;
import com.belnenex.nexshoppee.model.ShippingAddress;
import com.belnenex.nexshoppee.utils.ServerRequest;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectAddressAdapter extends BaseAdapter {

    Context context;
    ArrayList<ShippingAddress> items;

    public SelectAddressAdapter(Context context, ArrayList<ShippingAddress> items) {
        this.context = context;
        this.items = items;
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
    public View getView(final int position, View view, ViewGroup viewGroup) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.shipping_address_row_item, null);
            holder = new ViewHolder();

            holder.txtName = view.findViewById(R.id.txtName);
            holder.txtAddress1 = view.findViewById(R.id.txtAddress1);
            holder.txtAddress2 = view.findViewById(R.id.txtAddress2);
            holder.txtLocality = view.findViewById(R.id.txtLocality);
            holder.txtCity = view.findViewById(R.id.txtCity);
            holder.txtState = view.findViewById(R.id.txtState);
            holder.txtPincode = view.findViewById(R.id.txtPincode);
            holder.txtMobile = view.findViewById(R.id.txtMobile);
            holder.imgDelete = view.findViewById(R.id.imgDelete);
            holder.cardView = view.findViewById(R.id.cardViewAddress);


            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.txtName.setText(items.get(position).getName());
        holder.txtAddress1.setText(items.get(position).getAddress1());
        holder.txtAddress2.setText(items.get(position).getAddress2());
        holder.txtLocality.setText(items.get(position).getLocality());
        holder.txtCity.setText(items.get(position).getCity());
        holder.txtState.setText(items.get(position).getState());
        holder.txtPincode.setText(items.get(position).getPincode());
        holder.txtMobile.setText(items.get(position).getMobile());

        // A new listener replaces the old one on every bind, so a recycled row's icon always
        // deletes the address at the position it was last bound to.
        holder.imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A dialog is made per tap and shared by the callbacks below: showDialog shows it
                // and hideDialog dismisses it.
                final ProgressDialog dialog = new ProgressDialog(context, R.style.dialogStyle);

                JSONObject jsonObject = new JSONObject();
                try {
                    // With no stored username the value is null, and JSONObject.put with a null
                    // value leaves the key out, so the request body is then an empty object.
                    jsonObject.put("username", context.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("userName", null));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                new ServerRequest(context, new ServerRequest.VolleyResponseListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The list is cleared and redrawn empty before the activity reloads it.
                        // The cast below requires the adapter's context to be an
                        // AddressListActivity, or a ClassCastException is thrown.
                        items.clear();
                        notifyDataSetChanged();
                        ((AddressListActivity) context).getShippingAddresses();
                    }

                    // A failed request leaves the list and the screen unchanged.
                    @Override
                    public void onError(String message) {

                    }

                    @Override
                    public void showDialog() {

                        dialog.setMessage("Please Wait...");
                        // The dialog is not cancelable, so the user can't dismiss it before
                        // hideDialog does.
                        dialog.setCancelable(false);
                        dialog.show();
                    }

                    @Override
                    public void hideDialog() {
                        // Checking isShowing makes a hideDialog call with no dialog on screen do
                        // nothing.
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }


                    }
                }).makeNetworkCall(Request.Method.POST, "Service/removeAddress/" + items.get(position).getShip_id(), jsonObject);
            }
        });

        return view;
    }


    public class ViewHolder {

        TextView txtName, txtAddress1, txtAddress2, txtLocality, txtCity, txtState, txtPincode, txtMobile;

        ImageView imgDelete;
        CardView cardView;
    }
}
