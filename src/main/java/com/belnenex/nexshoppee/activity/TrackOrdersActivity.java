/*
 * Shows the shipment progress of one order. onCreate first runs initializeWidgets, which binds the
 * views and reads the order id, transaction id and tracking URL from the launching intent; setData
 * then posts the stored username and that order id to the tracking script. The response callback
 * turns the numeric shipment_status into a label and shows the packed, shipped or delivered stage.
 * Taps on the two update views open WebShoppingActivity with the tracking URL, but only once the
 * shipped stage is visible.
 */
package com.belnenex.nexshoppee.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.belnenex.nexshoppee.R;
import com.belnenex.nexshoppee.utils.ServerRequest;
import com.belnenex.nexshoppee.utils.ShowLog;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackOrdersActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView txt_view_all_updated;
    private ImageView img_packed, img_shipped;
    private LinearLayout ll_packed, ll_shipped, ll_delivered, ll_update_order;
    private TextView txt_last_status, txt_track_order_id, txtOrderId, txt_status;
    /**
     * These three stay empty strings unless the matching intent extra is present, so a missing
     * "orderID" extra sends an empty order_id to the server.
     */
    private String track_url = "";
    private String order_ID = "";
    private String transactionID = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track_order);
        // initializeWidgets must run before setData: it fills order_ID, which setData puts in the
        // request body, and it binds the views that the response callback writes to.
        initializeWidgets();
        setOnClickListener();
        setData();
    }

    private void setData() {
        // The listener's showDialog and hideDialog both use this one dialog, so hideDialog
        // dismisses exactly what showDialog showed.
        final ProgressDialog dialog = new ProgressDialog(this, R.style.dialogStyle);
        JSONObject obj = new JSONObject();
        try {
            SharedPreferences preferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
            // The username comes from the private "userInfo" preferences. If it was never stored
            // the value is null, and JSONObject.put with a null value leaves the "username" key
            // out of the body.
            obj.put("username", preferences.getString("userName", null));
            obj.put("order_id", order_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerRequest request = new ServerRequest(TrackOrdersActivity.this, new ServerRequest.VolleyResponseListener() {
            @Override
            public void onError(String message) {
                ShowLog.ShowToast(TrackOrdersActivity.this, "Something went wrong");
                ShowLog.ShowError("Error", "" + message);
            }

            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Only a "msg" of exactly "Success" is handled; any other value shows a toast
                    // and closes the screen. A missing "msg" key throws and lands in the
                    // JSONException handler instead.
                    if (response.getString("msg").equals("Success")) {
                        // "data" and "tracking_data" are read with getString and parsed again, so
                        // they are expected to be JSON objects or JSON text.
                        JSONObject dataObj = new JSONObject(response.getString("data"));
                        JSONObject trackingObj = new JSONObject(dataObj.getString("tracking_data"));
                        // The raw code is shown first; the switch replaces it for "1" to "22", so
                        // any other value stays on screen as the raw code.
                        txt_status.setText(trackingObj.getString("shipment_status"));
                        switch (trackingObj.getString("shipment_status")) {
                            case "1":
                                txt_status.setText("Awb Assigned");
                                break;
                            case "2":
                                txt_status.setText("Label Generated");
                                break;
                            case "3":
                                txt_status.setText("Pickup Scheduled/Generated");
                                break;
                            case "4":
                                txt_status.setText("Pickup Queued");
                                break;
                            case "5":
                                txt_status.setText("Manifest Generated");
                                break;
                            case "6":
                                txt_status.setText("Shipped");
                                break;
                            case "7":
                                txt_status.setText("Delivered");
                                break;
                            case "8":
                                txt_status.setText("Cancelled");
                                break;
                            case "9":
                                txt_status.setText("RTO Initiated");
                                break;
                            case "10":
                                txt_status.setText("RTO Delivered");
                                break;
                            case "11":
                                txt_status.setText("Pending");
                                break;
                            case "12":
                                txt_status.setText("Lost");
                                break;
                            case "13":
                                txt_status.setText("Pickup Error");
                                break;
                            case "14":
                                txt_status.setText("RTO Acknowledged");
                                break;
                            case "15":
                                txt_status.setText("Pickup Rescheduled");
                                break;
                            case "16":
                                txt_status.setText("Cancellation Requested");
                                break;
                            case "17":
                                txt_status.setText("Out For Delivery");
                                break;
                            case "18":
                                txt_status.setText("In Transit");
                                break;
                            case "19":
                                txt_status.setText("Out For Pickup");
                                break;
                            case "20":
                                txt_status.setText("Pickup Exception");
                                break;
                            case "21":
                                txt_status.setText("Undelivered");
                                break;
                            case "22":
                                txt_status.setText("Delayed");
                                break;
                        }
                        // Show the packed / shipped / delivered stage for the status code
                        if (trackingObj.getString("shipment_status").equals("1") || trackingObj.getString("shipment_status").equals("2") || trackingObj.getString("shipment_status").equals("3") || trackingObj.getString("shipment_status").equals("4")) {
                            // Codes 1 to 4 show only the packed row with its image, and clear the
                            // last-status text.
                            ll_packed.setVisibility(View.VISIBLE);
                            ll_shipped.setVisibility(View.GONE);
                            ll_delivered.setVisibility(View.GONE);
                            img_packed.setVisibility(View.VISIBLE);
                            txt_last_status.setText("");
                        } else if (trackingObj.getString("shipment_status").equals("5") || trackingObj.getString("shipment_status").equals("6")) {
                            // Codes 5 and 6 show the packed and shipped rows and move the
                            // highlight image from packed to shipped.
                            ll_packed.setVisibility(View.VISIBLE);
                            img_packed.setVisibility(View.GONE);
                            img_shipped.setVisibility(View.VISIBLE);
                            ll_shipped.setVisibility(View.VISIBLE);
                            ll_delivered.setVisibility(View.GONE);
                            txt_last_status.setText("");
                        } else if (Float.parseFloat(trackingObj.getString("shipment_status")) > 6) {
                            img_packed.setVisibility(View.GONE);
                            ll_packed.setVisibility(View.VISIBLE);
                            ll_shipped.setVisibility(View.VISIBLE);
                            img_shipped.setVisibility(View.GONE);
                            // Only code 7 is delivered; a later code such as In Transit or Lost
                            // leaves the delivered stage hidden.
                            ll_delivered.setVisibility(trackingObj.getString("shipment_status").equals("7") ? View.VISIBLE : View.GONE);
                            // Copies the label set by the switch, so code 18 shows "In Transit"
                            // here. The two earlier branches clear this text instead.
                            txt_last_status.setText(txt_status.getText().toString());
                        }
                    } else {
                        Toast.makeText(TrackOrdersActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(TrackOrdersActivity.this, "Please wait ...Order is not packed", Toast.LENGTH_SHORT).show();
                    finish();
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
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        // The body holds "username" and "order_id". The reply is handled by the listener above,
        // which updates the stage views.
        request.makeNetworkCall(Request.Method.POST, "ShipRocketTrackUrl.php", obj);
    }

    private void setOnClickListener() {
        txt_view_all_updated.setOnClickListener(this);
        ll_update_order.setOnClickListener(this);
    }

    private void initializeWidgets() {
        // Enables the up arrow; onOptionsItemSelected handles its press as a back press.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Track Order");
        txt_view_all_updated = findViewById(R.id.txt_view_all_updated);
        img_packed = findViewById(R.id.img_packed);
        img_shipped = findViewById(R.id.img_shipped);
        ll_packed = findViewById(R.id.ll_packed);
        ll_shipped = findViewById(R.id.ll_shipped);
        ll_delivered = findViewById(R.id.ll_delivered);
        txt_last_status = findViewById(R.id.txt_last_status);
        txt_track_order_id = findViewById(R.id.txt_track_order_id);
        txtOrderId = findViewById(R.id.txtOrderId);
        ll_update_order = findViewById(R.id.ll_update_order);
        txt_status = findViewById(R.id.txt_status);
        Intent intent = getIntent();
        if (intent.hasExtra("url")) {
            track_url = intent.getStringExtra("url");
        }
        // The transaction id is read only when an order id is present. It is shown with an "OD00"
        // prefix, so transaction "123" displays "OD00123" and "Track Your Orders(OD00123)".
        if (intent.hasExtra("orderID")) {
            order_ID = intent.getStringExtra("orderID");
            transactionID = intent.getStringExtra("transactionID");
            txtOrderId.setText("OD00" + transactionID);
            txt_track_order_id.setText("Track Your Orders(OD00" + transactionID + ")");
        }
    }

    @Override
    public void onClick(View v) {
        // Both clickable views share one branch, so either one opens the same tracking page.
        switch (v.getId()) {
            case R.id.ll_update_order:
            case R.id.txt_view_all_updated:
                // The shipped row is visible only for codes 5 and above, so the tracking page
                // opens only after the order has left the packed stage. Before that, or before any
                // response arrives, a tap does nothing.
                if (ll_shipped.getVisibility() == View.VISIBLE) {
                    Intent in = new Intent(TrackOrdersActivity.this, WebShoppingActivity.class);
                    // The URL is the "url" intent extra, or an empty string if that extra was
                    // absent.
                    in.putExtra("url", track_url);
                    startActivity(in);
                }
                break;
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                // The up arrow behaves like the back button; returning true below marks the item
                // as handled, while other items go to the superclass.
                onBackPressed();
                break;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
