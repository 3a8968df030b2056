/*
 * Loads the signed-in user's wishlist from the server and shows it as a grid of product tiles.
 * onAttach keeps the host as a BaseActivity. onCreateView wires the grid and button and, if a
 * network is available, calls getWishList. getWishList posts the saved username to
 * Service/wishListProduct. The reply goes to the host through setWishListObject and then to
 * parseData, which fills productItems and a fresh adapter. The grid's click listener reads
 * productItems by position, so that list must stay in the adapter's order.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.belnenex.nexshoppee.R;
import com.belnenex.nexshoppee.activity.BaseActivity;
import com.belnenex.nexshoppee.activity.ProductDetailActivity;
import com.belnenex.nexshoppee.adapter.ProductsAdapter;
import com.belnenex.nexshoppee.model.Product;
import com.belnenex.nexshoppee.utils.NetworkUtils;
import com.belnenex.nexshoppee.utils.ServerRequest;
import com.belnenex.nexshoppee.utils.ShowLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WishlistFragment extends Fragment {
    /**
     * view is the inflated root that initView searches; emptyViewWishlist is made visible only
     * when the server returns an empty fev array.
     */
    private View view, emptyViewWishlist;
    private GridView productsGV;
    private ProductsAdapter productsAdapter;

    private Button btnStartShopping;
    /**
     * Products in grid order; the click listener maps a tapped position to a product through this
     * list.
     */
    private ArrayList<Product> productItems = new ArrayList<>();
    private BaseActivity baseActivity;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_wishlist, container, false);
        initView();
        // Without a network no request is made, and the grid stays empty apart from a toast.
        if (NetworkUtils.isNetworkAvaliable(getActivity())) {
            getWishList();
        } else {
            ShowLog.ShowToast(getActivity(), getResources().getString(R.string.network_available));
        }
        return view;
    }

    private void initView() {
        emptyViewWishlist = view.findViewById(R.id.emptyViewWishlist);
        productsGV = view.findViewById(R.id.products_gridView);
        btnStartShopping = view.findViewById(R.id.btnStartShopping);

        // position indexes productItems, so tapping the third tile opens productItems.get(2) with
        // its id, sub-category id and colour id as extras.
        productsGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
                intent.putExtra("productId", productItems.get(position).getId());
                intent.putExtra("subCategoryId", productItems.get(position).getSubId());
                intent.putExtra("colorId", productItems.get(position).getColorId());
                startActivity(intent);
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
     * Builds the request body, then gives ServerRequest a listener that drives the progress dialog
     * and receives the reply.
     */
    private void getWishList() {
        final ProgressDialog dialog = new ProgressDialog(getActivity(), R.style.dialogStyle);
        final JSONObject params = new JSONObject();
        try {
            SharedPreferences preferences = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
            preferences.edit();
            // With no saved userName the default is null, and JSONObject.put with a null value
            // removes the key, so the body is sent empty.
            params.put("username", preferences.getString("userName", null));
            ShowLog.ShowInfo("SEND", params.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ServerRequest request = new ServerRequest(getActivity(), new ServerRequest.VolleyResponseListener() {
            @Override
            public void showDialog() {
                dialog.setMessage("Please Wait...");
                // Non-cancelable, so the user can't dismiss it with back while it is showing;
                // hideDialog checks isShowing before dismissing.
                dialog.setCancelable(false);
                dialog.show();
            }

            @Override
            public void hideDialog() {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onError(String message) {
                // The user sees a generic text; the server message only goes to the log.
                ShowLog.ShowToast(getActivity(), "Something went wrong");
                ShowLog.ShowError("Error", "" + message);
            }

            @Override
            public void onResponse(JSONObject response) {
                // The raw reply reaches the host before parsing, so the host keeps it even if
                // parseData fails.
                baseActivity.setWishListObject(response);
                parseData(response);
            }

        });
        request.makeNetworkCall(Request.Method.POST, "Service/wishListProduct", params);


    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        try {
            // If the host is of another type, the ClassCastException is only printed and
            // baseActivity is left null.
            baseActivity = (BaseActivity) context;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads the fev array from the reply. A missing fev key throws JSONException, which is caught
     * and printed; a fev that is not an array is only logged.
     */
    private void parseData(JSONObject response) {
        try {
            if (response.get("fev") instanceof JSONArray) {
                JSONArray jsonArrayWishlist = response.getJSONArray("fev");
                // The fragment can outlive its view, so an earlier reply's rows are dropped first.
                productItems.clear();
                if (jsonArrayWishlist.length() > 0) {
                    ArrayList<Product> likeProductPojos = new ArrayList<>();
                    // Each row's keys are read with getString, which throws if any key is missing;
                    // the loop then stops with the rows read so far in productItems, and the grid
                    // gets no new adapter.
                    for (int i = 0; i < jsonArrayWishlist.length(); i++) {
                        JSONObject obj = jsonArrayWishlist.getJSONObject(i);
                        Product fevProductPojo = new Product();
                        fevProductPojo.setId(obj.getString("product_id"));
                        fevProductPojo.setSubId(obj.getString("sub_category"));
                        fevProductPojo.setName(obj.getString("product_name"));
                        fevProductPojo.setSell_price(obj.getString("product_sell_price"));
                        fevProductPojo.setActual_price(obj.getString("product_actual_price"));
                        fevProductPojo.setImage(obj.getString("product_image1"));
                        fevProductPojo.setColorId(obj.getString("color_id"));
                        fevProductPojo.setColorName(obj.getString("color_name"));
                        likeProductPojos.add(fevProductPojo);
                        // The same object goes into both lists in the same order, so a grid
                        // position finds the matching entry in productItems.
                        productItems.add(fevProductPojo);
                    }
                    setProductsData(likeProductPojos);
                } else {
                    emptyViewWishlist.setVisibility(View.VISIBLE);
                }
            } else {
                Log.e("wishlist", "not data: else");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Each call replaces any earlier adapter with a new one rather than updating it.
     */
    private void setProductsData(ArrayList<Product> likeProductPojos) {
        productsAdapter = new ProductsAdapter(getActivity(), likeProductPojos);
        productsGV.setAdapter(productsAdapter);
    }
}
