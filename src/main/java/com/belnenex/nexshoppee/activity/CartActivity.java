/*
 * Shows the signed-in user's cart from the local cart database, totals it, and passes the totals
 * to AddressActivity when an order is placed. Each onResume clears placeStatus and, if the network
 * is up, calls getCartItems. That method rebuilds items and the subtotal, cashback, reward-point
 * and delivery values from the rows stored for the username read in onCreate. When any row has a
 * selected size id, getCartItems asks the server for stock through getStockavailable, which
 * deletes sold-out or inactive sizes and reloads the cart once before showing the list. Place
 * Order forwards these fields only after isValid finds items.
 */
package com.belnenex.nexshoppee.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.belnenex.nexshoppee.R;
import com.belnenex.nexshoppee.adapter.CartAdapter;
import com.belnenex.nexshoppee.db.DatabaseHandlerCart;
import com.belnenex.nexshoppee.model.NewCart;
import com.belnenex.nexshoppee.utils.AppConstants;
import com.belnenex.nexshoppee.utils.AppController;
import com.belnenex.nexshoppee.utils.NetworkUtils;
import com.belnenex.nexshoppee.utils.ServerRequest;
import com.belnenex.nexshoppee.utils.ShowLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartActivity extends AppCompatActivity {

    public String TAG = CartActivity.class.getSimpleName();

    /**
     * Local cart store; getCartItems reads its rows and count by username, and getStockavailable
     * deletes rows from it by size id.
     */
    DatabaseHandlerCart dbcart;

    Button btnPlaceOrder, btnStartShopping;
    LinearLayout llContinueShoping, cartView;
    ListView listView;
    Toolbar toolbar;
    TextView txtTotalItems, txtTotalPayable;
    ArrayList<NewCart> items;
    CartAdapter adapter;

    View emptyView, view;
    /**
     * Number of cart rows from the last getCartItems, not the sum of their quantities; it is sent
     * to AddressActivity as the qty extra.
     */
    int totalitems;
    boolean placeStatus = false;
    /**
     * Becomes true once the running subtotal reaches 1000, and is sent to AddressActivity.
     */
    boolean deliveryStatus = false;
    /**
     * getCartItems resets subTotal and finalRewardsPoints to zero; rewardPoints holds only the
     * current row's value, while finalRewardsPoints is the sum over the cart.
     */
    float subTotal = 0, rewardPoints = 0, finalRewardsPoints = 0;
    int isProfileUpdated, qty = 0;
    SharedPreferences preferences;

    NetworkUtils networkUtils = new NetworkUtils();

    /**
     * cashBack is the current row's share; finalCashBack, reset on each reload, is the cart total
     * sent on.
     */
    float cashBack = 0f, finalCashBack = 0f;
    /**
     * Comma-joined selected size ids of the current cart, for example "4,7"; when it is empty, no
     * stock check is made.
     */
    private String size_ID_append = "";
    private boolean outofstock = false;
    private String username = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);

        dbcart = new DatabaseHandlerCart(getApplicationContext());
        initView();

        preferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        isProfileUpdated = preferences.getInt("isProfileUpdated", 0);

        SharedPreferences pref1 = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit1 = pref1.edit();
        // A missing userName gives null, which is then used as the owner key for the cart queries.
        username = pref1.getString("userName", null);

        btnPlaceOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppController.disableDoubleClick(v);
                // isValid fails until getCartItems has put at least one row in items, so a cart
                // that was never loaded (no network on resume) cannot move on.
                if (isValid()) {
                    AppController.disableDoubleClick(v);
                    checkAvailabilityProduct();
                } else {
                    ShowLog.ShowInfo("Is valid", "False");
                }
            }
        });
        // Both this link and the empty-cart button just finish this activity and return to the one
        // below it.
        llContinueShoping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnStartShopping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        btnPlaceOrder = findViewById(R.id.btnPlaceOrder);
        listView = findViewById(R.id.listViewCartItems);
        llContinueShoping = findViewById(R.id.llContinueShoping);
        txtTotalItems = findViewById(R.id.txtTotalItems);
        txtTotalPayable = findViewById(R.id.txtTotalPay);
        toolbar = findViewById(R.id.appbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is only non-null because setSupportActionBar ran on the line before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        emptyView = findViewById(R.id.emptyCartView);
        btnStartShopping = emptyView.findViewById(R.id.btnStartShopping);
        cartView = findViewById(R.id.cartView);
        ImageView sniikslogo = findViewById(R.id.sniikslogo);

        sniikslogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(CartActivity.this, BaseActivity.class);
                // CLEAR_TOP removes the activities above an existing BaseActivity instead of
                // stacking a new copy on top.
                in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(in);
            }
        });
    }

    /**
     * Makes no server call: it starts AddressActivity with the totals of the last getCartItems, so
     * they match the cart only if that method ran after the cart last changed.
     */
    public void checkAvailabilityProduct() {

        ProgressDialog mProgressDialog = new ProgressDialog(this, R.style.dialogStyle);

        JSONObject request_json = new JSONObject();
        try {
            request_json.put("username", username);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Intent addressIntent = new Intent(this, AddressActivity.class);

        addressIntent.putExtra("token", "Cart");
        addressIntent.putExtra("subTotal", subTotal);
        // Carries totalitems, the row count; the unit total in qty is not sent.
        addressIntent.putExtra("qty", totalitems);
        addressIntent.putExtra("deliveryStatus", deliveryStatus);
        addressIntent.putExtra("rewardPoints", finalRewardsPoints);
        addressIntent.putExtra("finalCashBack", finalCashBack);
        startActivity(addressIntent);
    }

    /**
     * Rebuilds items and every total from the database rows, then shows either the empty view or
     * the cart, routing through the stock check when size ids exist.
     */
    public void getCartItems() {
        size_ID_append = "";
        subTotal = 0;
        qty = 0;
        finalCashBack = 0;
        finalRewardsPoints = 0;
        // Each call makes a new list, so an adapter built in an earlier call keeps the old list
        // until setAdapter replaces it.
        items = new ArrayList<>();
        items.clear();

        Log.d("Reading: ", "Reading all contacts..");
        List<NewCart> carts = dbcart.getAllCartProducts(username);

        for (int i = 0; i < carts.size(); i++) {
            NewCart cart = carts.get(i);

            String log = "Id: " + cart.getProduct_id() + " ," + "Name: " + cart.getProduct_name() + " ," + "Size: " + cart.getQuantity();

            NewCart newCart = new NewCart();
            newCart.setCart_id(cart.getCart_id());
            newCart.setProduct_name(cart.getProduct_name());
            newCart.setCell_price(cart.getCell_price());
            newCart.setPrice(cart.getPrice());
            newCart.setProduct_id(cart.getProduct_id());
            newCart.setPic(cart.getPic());
            newCart.setQuantity(cart.getQuantity());
            newCart.setDiscount(cart.getDiscount());

            Log.d("discount_incart", cart.getDiscount());

            // A reference comparison with the JSONObject.NULL sentinel, so a plain Java null still
            // enters this branch.
            if (cart.getSize() != JSONObject.NULL) {
                newCart.setSize(cart.getSize());
                newCart.setSelected_size_id(cart.getSelected_size_id());

                // Joins the ids with commas and no leading comma: rows with size ids 4, then none,
                // then 7 give "4,7".
                if (size_ID_append.equals("")) {
                    if (cart.getSelected_size_id() != null) {
                        size_ID_append += cart.getSelected_size_id();
                    }
                } else {
                    if (cart.getSelected_size_id() != null) {
                        size_ID_append += "," + cart.getSelected_size_id();
                    }
                }
            }

            // Quantity and cell price are parsed from strings; a non-numeric value throws
            // NumberFormatException, which nothing here catches. A cell price of "250" with
            // quantity "2" adds 500 to subTotal.
            qty = qty + Integer.parseInt(cart.getQuantity());
            subTotal = subTotal + (Float.parseFloat(cart.getCell_price()) * Integer.parseInt(cart.getQuantity()));

            // This row's quantity times a fifth of its discount. With 3 units and discount "10":
            // 3 * (10 / 5) = 6, added to finalCashBack.
            cashBack = (Integer.parseInt(cart.getQuantity()) * (Float.parseFloat(cart.getDiscount()) / 5));
            Log.e("discount1", "" + cashBack);

            finalCashBack = finalCashBack + cashBack;

            if (cart.getrewardsPoint() != null) {
                if (cart.getrewardsPoint().isEmpty()) {
                    rewardPoints = 0;
                } else {
                    rewardPoints = Float.parseFloat(cart.getrewardsPoint());
                    Log.e("rewardsPoints", "" + rewardPoints);
                    // Each row adds its quantity times its reward points; a row with an empty or
                    // null value adds nothing.
                    finalRewardsPoints = finalRewardsPoints + (Integer.parseInt(cart.getQuantity()) * rewardPoints);
                }
            } else {
                rewardPoints = 0;
            }

            // Set again after each row, so after the loop it reflects the whole subtotal: rows of
            // 500 and 600 give 1100 and true. With no rows the loop does not run and the old value
            // stays.
            if (subTotal >= 1000) {
                deliveryStatus = true;
            } else {
                deliveryStatus = false;
            }

            items.add(newCart);
            Log.d("Name: ", log);
        }

        // The count shown elsewhere comes from a separate database count, not from items.size().
        AppConstants.cartCountNotify = dbcart.getCartProductsCount(username);
        if (AppConstants.cartCountNotify == 0) {
            // not there in database
            emptyView.setVisibility(View.VISIBLE);
            cartView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            cartView.setVisibility(View.VISIBLE);
            // With size ids the list appears only after the stock answer or error; without them it
            // is shown at once.
            if (!(size_ID_append.equals(""))) {
                getStockavailable();
            } else {
                adapter = new CartAdapter(this, items, null);
                listView.setAdapter(adapter);
            }
        }
        // These labels are set right away, so while a stock check is pending they can include rows
        // the check then deletes, until its reload sets them again.
        txtTotalItems.setText("Items " + items.size());
        totalitems = items.size();
        // The float is printed as Java formats it, so 1100 shows as 1100.0 after the rupee symbol.
        txtTotalPayable.setText(getResources().getString(R.string.rupees_symbole) + subTotal);
        Log.e(TAG, "getReponseFromAsyncTask: " + subTotal);
    }

    /**
     * Posts the joined size ids to Service/checkProduct1. Every outcome either sets an adapter
     * over items or reloads the cart, so the list is never left empty of an adapter.
     */
    private void getStockavailable() {
        JSONObject request_json = new JSONObject();
        try {
            request_json.put("size_id", size_ID_append);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ProgressDialog mProgressDialog = new ProgressDialog(this, R.style.dialogStyle);
        // The listener's showDialog and hideDialog drive a non-cancelable progress dialog while
        // the request runs.
        ServerRequest request = new ServerRequest(this, new ServerRequest.VolleyResponseListener() {
            @Override
            public void onError(String message) {
                ShowLog.ShowError("Error", "" + message);
                adapter = new CartAdapter(CartActivity.this, items, null);
                listView.setAdapter(adapter);
            }

            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The status is compared as the string "true", not as a JSON boolean.
                    if (response.getString("status").equals("true")) {

                        JSONArray product = response.getJSONArray("product");
                        for (int j = 0; j < product.length(); j++) {
                            JSONObject jobj = product.getJSONObject(j);

                            // A missing key throws JSONException, which is caught below and shows
                            // the list; deletions already made for earlier entries stay.
                            String size_id = jobj.getString("size_id");
                            String stock = jobj.getString("stock");
                            String status = jobj.getString("status");

                            // sizes out of stock or inactive are removed from the cart
                            if (stock.equals("0") || status.equals("0")) {
                                dbcart.deleteCartProductSizeId(size_id);
                            }
                        }

                        // placeStatus allows one reload after the stock check. The reload calls
                        // getStockavailable again when size ids remain, and that second answer
                        // takes the else branch and shows the list. Without the flag, each answer
                        // would reload again and loop. onResume clears it, so each resume's check
                        // reloads once.
                        if (!placeStatus) {
                            placeStatus = true;
                            getCartItems();
                        } else {
                            adapter = new CartAdapter(CartActivity.this, items, null);
                            listView.setAdapter(adapter);
                        }
                    } else {
                        // A status other than "true" shows the cart unchanged, as a network error
                        // does; nothing is removed.
                        adapter = new CartAdapter(CartActivity.this, items, null);
                        listView.setAdapter(adapter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // So does an unreadable reply.
                    adapter = new CartAdapter(CartActivity.this, items, null);
                    listView.setAdapter(adapter);
                }
            }

            @Override
            public void showDialog() {
                mProgressDialog.setMessage("Please Wait...");
                mProgressDialog.setCancelable(false);
                mProgressDialog.show();
            }

            @Override
            public void hideDialog() {
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }
        });
        request.makeNetworkCall(Request.Method.POST, "Service/checkProduct1", request_json);

    }

    /**
     * Returns false, with a toast, when items is null or empty.
     */
    public boolean isValid() {
        if (items == null || items.size() == 0) {
            Toast.makeText(this, "No Products Found In The Cart", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on each resume, so a change saved by another screen is picked up.
        isProfileUpdated = preferences.getInt("isProfileUpdated", 0);
        placeStatus = false;
        // Without a network, only a toast appears and items keeps its previous value, which is
        // null on the first resume.
        if (NetworkUtils.isNetworkAvaliable(this))
            getCartItems();
        else
            ShowLog.ShowToast(this, getResources().getString(R.string.network_available));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
