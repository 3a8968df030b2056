/*
 * Shows one order's product, price, tax, total and delivery address, and offers a tracking button
 * when a tracking link exists. onCreate reads "orderId" and "transactionID" from the launching
 * intent and, if online, calls getMyOrderDetails. That call fills the views from the response and
 * then starts a second request through getTrackLink with the order's transaction_id. The
 * track_order_link field and the button's visibility link getTrackLink's response to the button
 * handler. The handler forwards that link, the order id and the transaction id to
 * TrackOrdersActivity.
 */
package com.belnenex.nexshoppee.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.belnenex.nexshoppee.R;
import com.belnenex.nexshoppee.utils.NetworkUtils;
import com.belnenex.nexshoppee.utils.ServerRequest;
import com.belnenex.nexshoppee.utils.ShowLog;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailActivity extends AppCompatActivity {
    private TextView txtOrderId, txtProductName, txtColor, txtSize, txtProductSellPrice;
    private TextView txtPaymentMethod, txtAddressPayment;
    private TextView txtSellPrice, txtDeliveryCharge, txtGst, txtTotalPay, txtProductQuantity;
    private ImageView imgProductImage;
    private RatingBar myRatingBar;
    private NetworkUtils networkUtils = new NetworkUtils();
    /**
     * orderId and transactionID stay empty when the launching intent has no "orderId" extra. In
     * that case no request is made and the views keep their layout defaults.
     */
    private String orderId = "";
    private String transactionID = "";

    private Button track_order;
    /**
     * Set only by a tracking response whose status is "1". Until then the button handler passes an
     * empty string.
     */
    private String track_order_link = "";

    /**
     * Holds the "imageURL" prefix that is joined with each product image name to build the image
     * address.
     */
    private SharedPreferences basepreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        basepreferences = getSharedPreferences("basesharepref", Context.MODE_PRIVATE);
        init();
        if (getIntent().hasExtra("orderId")) {
            orderId = getIntent().getStringExtra("orderId");
            transactionID = getIntent().getStringExtra("transactionID");
            if (networkUtils.isNetworkAvaliable(this)) {
                getMyOrderDetails();
            } else {
                ShowLog.ShowToast(this, getResources().getString(R.string.network_available));
            }
        }

    }

    private void init() {
        // getSupportActionBar is dereferenced directly, so this screen relies on its theme
        // providing an action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Order Details");
        txtOrderId = findViewById(R.id.txtOrderId);
        txtProductName = findViewById(R.id.txtProductName);
        txtColor = findViewById(R.id.txtColor);
        txtSize = findViewById(R.id.txtSize);
        txtProductSellPrice = findViewById(R.id.txtProductSellPrice);
        txtProductQuantity = findViewById(R.id.txtProductQuantity);
        txtPaymentMethod = findViewById(R.id.txtPaymentMethod);
        txtAddressPayment = findViewById(R.id.txtAddressPayment);
        txtSellPrice = findViewById(R.id.txtSellPrice);
        txtGst = findViewById(R.id.txtGst);
        txtTotalPay = findViewById(R.id.txtTotalPay);
        imgProductImage = findViewById(R.id.imgProductImage);
        myRatingBar = findViewById(R.id.myRatingBar);

        track_order = findViewById(R.id.track_order);

        // Changing the rating only shows a toast.
        myRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                ShowLog.ShowToast(OrderDetailActivity.this, "Thank you for rating");
            }
        });

        track_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
    
                Intent intent = new Intent(OrderDetailActivity.this, TrackOrdersActivity.class);
                intent.putExtra("url", track_order_link);
                intent.putExtra("orderID", orderId);
                intent.putExtra("transactionID", transactionID);
                startActivity(intent);
            }
        });
    }

    /**
     * The order id goes in the URL path, and the stored user name goes in the POST body.
     */
    private void getMyOrderDetails() {
        final ProgressDialog dialog = new ProgressDialog(this, R.style.dialogStyle);
        JSONObject parameter = new JSONObject();
        try {
            SharedPreferences sharedpreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
            String userName = sharedpreferences.getString("userName", null);
            parameter.put("username", userName);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ServerRequest request = new ServerRequest(this, new ServerRequest.VolleyResponseListener() {

            @Override
            public void onError(String message) {
                ShowLog.ShowToast(OrderDetailActivity.this, "Something went wrong");
                ShowLog.ShowError("Error", message + "");
            }

            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getBoolean("status")) {

                        // Each block is filled only when its key holds a JSON object. A missing
                        // key makes get throw, which the catch below swallows, and views already
                        // set stay as they are.
                        if (response.get("myOrder") instanceof JSONObject) {
                            JSONObject myOrder = response.getJSONObject("myOrder");
                            // The shown id is the transaction_id with "OD00" in front, for example
                            // 123 becomes "ORDERID: OD00123".
                            txtOrderId.setText("ORDERID: OD00" + myOrder.getString("transaction_id"));
                            // The tracking request is sent before the remaining fields are filled.
                            // Its result arrives separately and only changes the tracking button.
                            getTrackLink(myOrder.getString("transaction_id"));

                            txtProductName.setText("" + myOrder.getString("product_name"));
                            Float float_product_price = Float.parseFloat(myOrder.getString("product_price"));
                            int int_product_qty = Integer.parseInt(myOrder.getString("quantity"));
                            txtProductQuantity.setText("" + int_product_qty);
                            // The line total is computed here, not taken from the server. For
                            // example, a price of "499.5" and a quantity of "2" give 999.0, shown
                            // after the rupee symbol.
                            txtProductSellPrice.setText(getResources().getString(R.string.rupees_symbole) + (float_product_price * int_product_qty));
                            txtColor.setText("" + myOrder.getString("color_name"));
                            txtSize.setText("" + myOrder.getString("size"));
                            txtSellPrice.setText(getResources().getString(R.string.rupees_symbole) + (float_product_price * int_product_qty));
                            // GST and total are shown exactly as the server sends them, with no
                            // recalculation.
                            txtGst.setText(getResources().getString(R.string.rupees_symbole) + myOrder.getString("gst"));
                            txtTotalPay.setText(getResources().getString(R.string.rupees_symbole) + myOrder.getString("total_price"));

                            // If "imageURL" is not stored, the image name alone is passed to
                            // Picasso as the address.
                            Picasso.with(OrderDetailActivity.this).load(basepreferences.getString("imageURL", "") + myOrder.getString("image")).into(imgProductImage);
                        }

                        if (response.get("address") instanceof JSONObject) {
                            JSONObject address = response.getJSONObject("address");
                            // Builds a multi-line label: the name, a blank line, one address part
                            // per line ending in a comma, then "state-pin_code." and the mobile
                            // number. For example, state "Goa" and pin "403001" give
                            // "Goa-403001.".
                            String addressString = address.getString("name") + "\n\n" +
                                    address.getString("address1") + ",\n" +
                                    address.getString("address2") + ",\n" +
                                    address.getString("landmark") + ",\n" +
                                    address.getString("city") + ",\n" +
                                    address.getString("state") + "-" + address.getString("pin_code") + ".\n" +
                                    address.getString("mobile");

                            txtAddressPayment.setText("" + addressString);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void showDialog() {
                dialog.setMessage("Please Wait...");
                dialog.setCancelable(false);
                dialog.show();
            }

            @Override
            public void hideDialog() {
                if (dialog.isShowing())
                    dialog.dismiss();
            }
        });
        request.makeNetworkCall(Request.Method.POST, "Service/orderById/" + orderId, parameter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends the order's transaction id under the "orderId" key.
     */
    private void getTrackLink(String transactionId){
        final ProgressDialog dialog = new ProgressDialog(this, R.style.dialogStyle);
        JSONObject parameter = new JSONObject();
        try {

            // The tracking service receives the transaction id, not the orderId field used for the
            // detail request.
            parameter.put("orderId", transactionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        ServerRequest request =new ServerRequest(this, new ServerRequest.VolleyResponseListener() {
            @Override
            public void onError(String message) {
                ShowLog.ShowToast(OrderDetailActivity.this, "Something went wrong");
                ShowLog.ShowError("Error", message + "");
            }


            @Override
            public void onResponse(JSONObject response) {
                try {
                    // On Android, getString turns a numeric 1 into "1", so the check below matches
                    // either a number or a string. Any other status hides the button.
                    String status = response.getString("status");
                    
                    if (status.equals("1"))
                    {
                        // The link is stored before the button becomes visible, so a click always
                        // forwards the received link.
                        track_order_link = response.getString("result");
                        track_order.setVisibility(View.VISIBLE);
                    }else
                    {
                        track_order.setVisibility(View.GONE);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void showDialog() {
                dialog.setMessage("Please Wait...");
                dialog.setCancelable(false);
                dialog.show();
            }

            @Override
            public void hideDialog() {
                if (dialog.isShowing())
                    dialog.dismiss();
            }
        });

        request.makeNetworkCall(Request.Method.POST, "TrackOrder", parameter);
    }
}
