/*
 * Shows the signed-in user's order history as a list and opens the detail screen for a tapped row.
 * onCreate reads the stored user name, wires the list's click handler and, only when a network is
 * available, calls getMyOrder. getMyOrder posts the user name to the order-list service. Its
 * response listener turns each returned order into a MyOrder, appends it to the shared items list
 * and then attaches an OrderStatementAdapter over that same list. Because the adapter and the
 * click handler share that list, a tapped row's position picks the matching MyOrder.
 */
package com.belnenex.nexshoppee.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.belnenex.nexshoppee.R;
import com.belnenex.nexshoppee.adapter.OrderStatementAdapter;
import com.belnenex.nexshoppee.model.MyOrder;
import com.belnenex.nexshoppee.utils.NetworkUtils;
import com.belnenex.nexshoppee.utils.ServerRequest;
import com.belnenex.nexshoppee.utils.ShowLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderActivity extends AppCompatActivity {

    public static final String TAG = MyOrderActivity.class.getSimpleName();
    Toolbar toolbar;
    ListView listViewOrderStatements;
    Context context;
    /**
     * Used only to check connectivity before the single load request in onCreate.
     */
    NetworkUtils networkUtils = new NetworkUtils();
    /**
     * Filled by the response handler and handed to the adapter as is, so list positions and
     * adapter rows refer to the same objects.
     */
    ArrayList<MyOrder> items = new ArrayList<>();
    OrderStatementAdapter orderStatementAdapter;
    SharedPreferences sharedpreferences;
    String userName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        context = this;
        setUpToolBar();
        // The "userInfo" preferences file and its "userName" key are also read by getMyOrder for
        // the request body.
        sharedpreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        userName = sharedpreferences.getString("userName", null);


        listViewOrderStatements = findViewById(R.id.listViewOrderStatements);
        listViewOrderStatements.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // items is created with the field, so this guard passes even when no orders have
                // loaded. An empty list just has no rows to tap.
                if (items != null) {
                    MyOrder data = items.get(position);
                    Intent intent = new Intent(MyOrderActivity.this, OrderDetailActivity.class);
                    // OrderDetailActivity loads only when "orderId" is present, and it forwards
                    // the transaction id to the tracking screen.
                    intent.putExtra("orderId", data.getOrder_id());
                    intent.putExtra("transactionID", data.getTransaction_id());
                    startActivity(intent);
                }
            }
        });


        // When offline, only a toast appears and no request is made, so the list stays empty until
        // the activity is recreated.
        if (networkUtils.isNetworkAvaliable(this)) {
            getMyOrder();
        } else {
            ShowLog.ShowToast(context, getResources().getString(R.string.network_available));
        }

    }

    public void setUpToolBar() {
        toolbar = findViewById(R.id.appbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ImageView sniikslogo = findViewById(R.id.sniikslogo);
        sniikslogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyOrderActivity.this, BaseActivity.class);
                // With CLEAR_TOP, if a BaseActivity is already in the task, the activities above
                // it, this one included, are removed instead of stacking a new copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
    }

    /**
     * getMyOrder loads the list once per call and appends to items without clearing it, so a
     * second call would show each order twice.
     */
    private void getMyOrder() {
        final ProgressDialog dialog = new ProgressDialog(this, R.style.dialogStyle);
        JSONObject parameter = new JSONObject();
        try {
            // This re-reads the preference rather than using the userName field. A missing key
            // gives null, which JSONObject.put removes instead of storing.
            SharedPreferences sharedpreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
            String userName = sharedpreferences.getString("userName", null);
            parameter.put("username", userName);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ServerRequest request = new ServerRequest(this, new ServerRequest.VolleyResponseListener() {

            @Override
            public void onError(String message) {
                ShowLog.ShowToast(MyOrderActivity.this, "Something went wrong");
                ShowLog.ShowError("Error", message + "");
            }

            @Override
            public void onResponse(JSONObject response) {
                try {
                    // getBoolean throws when "status" is missing or not boolean-like, and the
                    // catch below swallows that. If "myOrder" is not an array (for example an
                    // empty result sent as another type), nothing is shown.
                    if (response.getBoolean("status") && response.get("myOrder") instanceof JSONArray) {
                        JSONArray arr = response.getJSONArray("myOrder");
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject obj = arr.getJSONObject(i);
                            MyOrder data = new MyOrder();
                            // Each getString throws if its key is missing. That jumps to the
                            // catch, past the adapter setup, so rows added before the bad element
                            // are never displayed.
                            data.setOrder_id(obj.getString("order_id"));
                            data.setTransaction_id(obj.getString("transaction_id"));
                            data.setProduct_id(obj.getString("product_id"));
                            data.setProduct_name(obj.getString("product_name"));
                            data.setProduct_price(obj.getString("product_price"));
                            data.setColor_name(obj.getString("color_name"));
                            data.setImage(obj.getString("image"));
                            data.setQuantity(obj.getString("quantity"));
                            data.setSize(obj.getString("size"));
                            data.setGst(obj.getString("gst"));
                            data.setTotal_price(obj.getString("total_price"));
                            data.setCreated_at(obj.getString("created_at"));
                            items.add(data);
                        }
                        // A new adapter is built after the whole array is read, so the list
                        // appears in one step rather than row by row.
                        orderStatementAdapter = new OrderStatementAdapter(MyOrderActivity.this, items);
                        listViewOrderStatements.setAdapter(orderStatementAdapter);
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
        request.makeNetworkCall(Request.Method.POST, "Service/myOrder", parameter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // The toolbar's up arrow behaves like the system back button.
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
