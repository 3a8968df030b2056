/*
 * Shows the signed-in user's cart from the local cart database, totals it, and passes the totals
 * to AddressActivity for checkout. getCartItem rebuilds items and the running totals (subTotal,
 * finalCashBack, finalRewardsPoints, deliveryStatus) from the database on each call. When any item
 * has a selected size id, getStockavailable posts those ids to the server, deletes sold-out or
 * disabled sizes from the database, and calls getCartItem once more before the list adapter is
 * set. The Place Order button reads the totals left by the last getCartItem, and username, loaded
 * in initView, selects whose rows every database query reads.
 */
package com.belnenex.nexshoppee.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.belnenex.nexshoppee.R;
import com.belnenex.nexshoppee.activity.AddressActivity;
import com.belnenex.nexshoppee.activity.BaseActivity;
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

public class CartFragment extends Fragment {

    public String TAG= CartFragment.class.getSimpleName();
    private View view;
    private CartAdapter adapter;
    private ListView listView;
    private TextView txtTotalItems, txtTotalPayable;
    private Button btnPlaceOrder, btnStartShopping;
    private View emptyView;
    private SharedPreferences preferences;
    private LinearLayout cartView;

    LinearLayout llContinueShoping;
    DatabaseHandlerCart dbcart;
    /**
     * Cart lines rebuilt on each getCartItem; stays null until the first call, which happens only
     * when the network is available.
     */
    private ArrayList<NewCart> items;
    /**
     * totalitems holds the number of cart lines (items.size()), not the summed quantity kept in
     * qty.
     */
    private int totalitems,isProfileUpdated;
    /**
     * placeStatus is set once, after the first successful stock check, so the reload it triggers
     * shows the list instead of checking again; deliveryStatus is true when the cart subtotal is
     * 1000 or more.
     */
    private boolean placeStatus=false, deliveryStatus=false;
    private float subTotal = 0, rewardPoints= 0, finalRewardsPoints= 0;
    private int qty = 0;
    private NetworkUtils networkUtils=new NetworkUtils();
    float cashBack = 0, finalCashBack = 0;
    /**
     * size_ID_append is the comma-separated list of selected size ids sent to the stock check,
     * e.g. "12,15"; username is null when the preference is absent.
     */
    private String size_ID_append = "", username="";


    public CartFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_cart, container, false);
        // Created before getCartItem runs, since getCartItem reads every cart row through it.
        dbcart = new DatabaseHandlerCart(getContext());

        initView();

        initListener();

        // Offline, nothing is loaded: items stays null, so isValid rejects Place Order, and the
        // empty and cart views keep their layout visibility.
        if (NetworkUtils.isNetworkAvaliable(getActivity())) {
            getCartItem();
        } else {
            ShowLog.ShowToast(getActivity(), getResources().getString(R.string.network_available));
        }
        return view;
    }

    private void initView() {
        // The user name stored under "userName" in the "userInfo" preferences selects whose cart
        // rows are read.
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        username = sharedPreferences.getString("userName",null);

        llContinueShoping = view.findViewById(R.id.llContinueShoping);
        btnPlaceOrder = view.findViewById(R.id.btnPlaceOrder);
        listView = view.findViewById(R.id.listViewCartItems);
        txtTotalItems = view.findViewById(R.id.txtTotalItems);
        txtTotalPayable = view.findViewById(R.id.txtTotalPay);
        emptyView = view.findViewById(R.id.emptyCartView);
        // The Start Shopping button lives inside the empty-cart view, so it is looked up there.
        btnStartShopping = emptyView.findViewById(R.id.btnStartShopping);
        cartView = view.findViewById(R.id.cartView);

    }

    private void initListener() {
        btnPlaceOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checkout starts only when the cart list has at least one line.
                if (isValid()){
                    AppController.disableDoubleClick(v);
                    checkAvailabilityProduct();
                }
            }
        });

        btnStartShopping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) getActivity()).goToHome();
            }
        });
    }

    /**
     * Returns false, with a toast, when items is null (cart never loaded) or empty.
     */
    public boolean isValid(){
        if(items == null || items.size() == 0){
            Toast.makeText(getActivity(), "No Products Found In The Cart", Toast.LENGTH_SHORT).show();
            return false;
        }else{
            return true;
        }
    }

    /**
     * Totals are reset first because this runs again after the stock check removes rows, and
     * leftover sums would be counted twice.
     */
    public void getCartItem() {
        size_ID_append="";

        subTotal = 0;
        qty = 0;
        finalCashBack = 0;
        finalRewardsPoints = 0;
        items = new ArrayList<>();
        items.clear();
        JSONObject json = new JSONObject();

        try {
            json.put("username",username);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("Reading: ", "Reading all contacts..");


        // Each database row for this user is copied field by field into a new NewCart for the
        // list.
        List<NewCart> contacts = dbcart.getAllCartProducts(username);

        for (int i = 0; i < contacts.size(); i++) {

            NewCart cn = contacts.get(i);
            String log = "Id: " + cn.getProduct_id() + " ,Name: " + cn.getProduct_name() + " ,Size: " + cn.getQuantity();
            NewCart cartitem = new NewCart();
            cartitem.setCart_id(cn.getCart_id());
            cartitem.setProduct_name(cn.getProduct_name());
            cartitem.setCell_price(cn.getCell_price());
            cartitem.setPrice(cn.getPrice());
            cartitem.setProduct_id(cn.getProduct_id());
            cartitem.setPic(cn.getPic());
            cartitem.setQuantity(cn.getQuantity());
            cartitem.setDiscount(cn.getDiscount());
            Log.d("discount_incart", cn.getDiscount());

            // Only items whose size is not the JSONObject.NULL sentinel carry a size; their
            // non-null size ids are joined with commas, so ids 12 then 15 give "12,15".
            if (cn.getSize()!= JSONObject.NULL) {
                cartitem.setSize(cn.getSize());
                cartitem.setSelected_size_id(cn.getSelected_size_id());
                if (size_ID_append.equals("")) {
                    if (cn.getSelected_size_id()!=null){
                        size_ID_append = size_ID_append + cn.getSelected_size_id();
                    }
                } else {
                    if (cn.getSelected_size_id()!=null){
                        size_ID_append = size_ID_append + "," + cn.getSelected_size_id();
                    }
                }
            }

            qty = qty + Integer.parseInt(cn.getQuantity());

            // Subtotal uses the selling price times quantity; for example, 250.0 × 2 plus 600.0 ×
            // 1 gives 1100.0.
            subTotal = subTotal + (Float.parseFloat(cn.getCell_price()) * Integer.parseInt(cn.getQuantity()));

            // This item's quantity times a fifth of its discount. For example, discount "10" with
            // quantity 3 gives 6.0.
            cashBack= Integer.parseInt(cn.getQuantity()) * (Float.parseFloat(cn.getDiscount()) / 5);
            Log.e("discount1",cashBack+"");
            finalCashBack = finalCashBack + cashBack;

            // A null or empty reward string counts as zero and adds nothing to finalRewardsPoints.
            if (cn.getrewardsPoint() != null){
                if (cn.getrewardsPoint().isEmpty()) {
                    rewardPoints = 0;
                } else {
                    rewardPoints = Float.parseFloat(cn.getrewardsPoint());
                    Log.e("rewardsPoints", rewardPoints + "");

                    // Each item adds its quantity times its reward points to finalRewardsPoints.
                    finalRewardsPoints = finalRewardsPoints + Integer.parseInt(cn.getQuantity()) * rewardPoints;
                }
            } else {
                rewardPoints = 0;
            }

            // Set on every pass, so after the loop it reflects the whole subtotal; 1100.0 sets it
            // true, 999.5 sets it false.
            if (subTotal >= 1000){
                deliveryStatus = true;
            } else {
                deliveryStatus = false;
            }

            items.add(cartitem);
            Log.d("Name: ", log);
        }

        // The empty view is chosen from the database count for this user, stored in the shared
        // AppConstants.cartCountNotify, rather than from items.
        AppConstants.cartCountNotify = dbcart.getCartProductsCount(username);
        if (AppConstants.cartCountNotify == 0) {
            emptyView.setVisibility(View.VISIBLE);
            cartView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            cartView.setVisibility(View.VISIBLE);

            // sized items are checked against the server stock before the list is shown
            if (!size_ID_append.equals("")) {
                getStockavailable();
            } else {
                // With no sized items no server check is needed, so the list is shown at once.
                adapter = new CartAdapter(getActivity(), items, this);
                listView.setAdapter(adapter);
            }
        }

        // Totals are written even for an empty cart, e.g. "Items 0" and the rupee symbol followed
        // by 0.0; the float prints with a decimal, so 1100 shows as 1100.0.
        txtTotalItems.setText("Items " + items.size());
        totalitems = items.size();
        txtTotalPayable.setText(getResources().getString(R.string.rupees_symbole) + subTotal);
        Log.e(TAG, "getReponseFromAsyncTask: "+ subTotal);
    }

    /**
     * Posts size_ID_append as "size_id" to "Service/checkProduct1". Every outcome ends with the
     * current items set on the list, though the first successful check reloads the cart before
     * that happens.
     */
    private void getStockavailable() {
        JSONObject jsonSizeId = new JSONObject();

        try {
            jsonSizeId.put("size_id", size_ID_append);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final ProgressDialog progressDialog = new ProgressDialog(getActivity(), R.style.dialogStyle);

        new ServerRequest(getActivity(), new ServerRequest.VolleyResponseListener() {
            @Override
            public void onError(String message) {
                ShowLog.ShowError("Error", ""+message);
                // A reply that comes after the user left the cart is dropped.
                if (!isAdded()) return;
                adapter = new CartAdapter(getActivity(), items, CartFragment.this);
                listView.setAdapter(adapter);
            }

            @Override
            public void onResponse(JSONObject response) {
                // Skips the update when the fragment is no longer attached, as onError does.
                if (!isAdded()) return;
                try {
                    String status = response.getString("status");
                    if (status.equals("true")) {
                        JSONArray jsonarray = response.getJSONArray("product");
                        for (int i = 0; i < jsonarray.length(); i++) {
                            JSONObject jsonobject = jsonarray.getJSONObject(i);
                            String size_id = jsonobject .getString("size_id");
                            String stock = jsonobject .getString("stock");
                            String pstatus = jsonobject .getString("status");
                            // A size is removed from the local cart when either its stock or its
                            // status is the string "0".
                            if (stock.equals("0") || pstatus.equals("0")) {
                                dbcart.deleteCartProductSizeId(size_id);
                            }
                        }

                        // The first successful check reloads the cart so removed rows leave items
                        // and the totals. That reload runs the check again, and with placeStatus
                        // now true this branch shows the list instead of reloading again.
                        // placeStatus is not cleared here, so later reloads also go straight to
                        // the list after their check.
                        if (!placeStatus) {
                            placeStatus = true;
                            getCartItem();
                        } else {
                            adapter = new CartAdapter(getActivity(), items, CartFragment.this);
                            listView.setAdapter(adapter);
                        }
                    } else {
                        // A "status" other than "true" shows the cart unchanged, as a failed
                        // request does; nothing is removed.
                        adapter = new CartAdapter(getActivity(), items, CartFragment.this);
                        listView.setAdapter(adapter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // An unreadable response is treated like a failed status.
                    adapter = new CartAdapter(getActivity(), items, CartFragment.this);
                    listView.setAdapter(adapter);
                }
            }

            // showDialog and hideDialog are the listener hooks for a non-cancelable "Please
            // Wait..." dialog; hideDialog dismisses it only while it is showing.
            @Override
            public void showDialog() {
                progressDialog.setMessage("Please Wait...");
                progressDialog.setCancelable(false);
                progressDialog.show();
            }

            @Override
            public void hideDialog() {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        }).makeNetworkCall(Request.Method.POST, "Service/checkProduct1", jsonSizeId);
    }

    /**
     * Opens AddressActivity with the token "Cart" and the totals computed by the last getCartItem.
     */
    private void checkAvailabilityProduct() {
        new ProgressDialog(getActivity(), R.style.dialogStyle);
            JSONObject cartJSon = new JSONObject();
            try {
                cartJSon.put("username", username);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Reads the cart rows again and collects their product ids into a JSON array that is
            // written to the log.
            List<NewCart> contacts = dbcart.getAllCartProducts(username);
            JSONArray proid = new JSONArray();
            for (NewCart cn : contacts) {
                String log = "Id: " + cn.getProduct_id() + " ,Name: " + cn.getProduct_name() + " ,Size: " + cn.getQuantity();
                NewCart cartitem = new NewCart();
                cartitem.setCart_id(cn.getCart_id());
                cartitem.setProduct_name(cn.getProduct_name());
                cartitem.setCell_price(cn.getCell_price());
                cartitem.setPrice(cn.getPrice());
                cartitem.setProduct_id(cn.getProduct_id());
                cartitem.setPic(cn.getPic());
                cartitem.setQuantity(cn.getQuantity());
                if (cn.getSize()!= JSONObject.NULL) {
                    cartitem.setSize(cn.getSize());
                    cartitem.setSelected_size_id(cn.getSelected_size_id());
                }

                proid.put(cn.getProduct_id());
                Log.d("ProQTYTYTY: ", cn.getQuantity());

            }
            Log.d("ProJsonId: ", proid.toString());

        Intent directIntent = new Intent(getActivity(), AddressActivity.class);
        directIntent.putExtra("token","Cart");
        directIntent.putExtra("subTotal", subTotal);
        // "qty" carries totalitems, the number of cart lines, so three lines with quantities 2, 1
        // and 4 send 3, not 7.
        directIntent.putExtra("qty", totalitems);
        directIntent.putExtra("rewardPoints", finalRewardsPoints);
        directIntent.putExtra("deliveryStatus", deliveryStatus);
        directIntent.putExtra("finalCashBack", finalCashBack);
        startActivity(directIntent);
	}
}
