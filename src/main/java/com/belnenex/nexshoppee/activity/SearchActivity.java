/*
 * Lets the user type a query, posts it to the search endpoint on submit, and shows the matching
 * products in a grid whose taps open the detail screen. For each search, getProducts swaps in a
 * new list and an empty adapter, and the response callback fills that list only if no newer search
 * has replaced it. The productItems field is the shared state: the click handler, the response
 * check and the adapter all use whichever list is current.
 */
package com.belnenex.nexshoppee.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.belnenex.nexshoppee.R;
import com.belnenex.nexshoppee.adapter.ProductsAdapter;
import com.belnenex.nexshoppee.model.Product;
import com.belnenex.nexshoppee.utils.NetworkUtils;
import com.belnenex.nexshoppee.utils.ServerRequest;
import com.belnenex.nexshoppee.utils.ShowLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends AppCompatActivity implements SearchView.OnQueryTextListener {
    private static final String TAG = "SearchActivity";
    SearchView mSearchView;
    GridView productsGV;
    ArrayList<Product> productItems;
    ProductsAdapter productsAdapter;
    LinearLayout llSnackBar;
    Context context;

    NetworkUtils networkUtils = new NetworkUtils();

    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        context = this;
        initView();

        productsGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                // position will give us, position of View/ImageView, which is clicked
                Intent i = new Intent(context, ProductDetailActivity.class);
                i.putExtra("productId", productItems.get(position).getId());
                // Each search result carries its own sub-category from the response, so the detail
                // screen gets that id rather than a fixed one.
                i.putExtra("subCategoryId", productItems.get(position).getSubId());
                i.putExtra("colorId", productItems.get(position).getColorId());
                startActivity(i);

            }
        });


        setupSearchView();
    }


    /**
     * The field starts expanded with a submit button, and this activity receives its text events.
     */
    private void setupSearchView() {
        mSearchView.setIconifiedByDefault(false);
        mSearchView.setOnQueryTextListener(this);
        mSearchView.setSubmitButtonEnabled(true);
        mSearchView.setQueryHint("Search Products");
    }

    /**
     * Returning false leaves text changes to the SearchView's default handling. Nothing is fetched
     * while the user types.
     */
    public boolean onQueryTextChange(String newText) {
        TextUtils.isEmpty(newText);

        return false;
    }

    /**
     * Searching happens only on submit. Surrounding whitespace is trimmed first, so "  shoes " is
     * sent as "shoes". Returning true marks the submit as handled.
     */
    public boolean onQueryTextSubmit(String query) {
        getProducts(query.trim());
        return true;
    }


    private void initView() {
        toolbar = findViewById(R.id.searchAppBar);
        setSupportActionBar(toolbar);
        // The up arrow's press is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        llSnackBar = findViewById(R.id.llSnackBar);
        mSearchView = findViewById(R.id.search_view);
        productsGV = findViewById(R.id.products_gridView);

        productsGV.setEmptyView(findViewById(R.id.txtEmpty));
    }

    /**
     * Each search starts from a new empty list. The empty adapter set after the call is queued
     * clears the old results, and onResponse replaces it with the new rows. A reply to an earlier
     * search, whose list is no longer the current one, is dropped.
     */
    public void getProducts(String searchKey) {

        productItems = new ArrayList<>();
        // The list made for this search is kept so the callback can tell whether the field still
        // points to it.
        final ArrayList<Product> searchItems = productItems;

        productItems.clear();

        JSONObject request = new JSONObject();
        try {

            request.put("search", searchKey);
            ShowLog.ShowInfo("SEARCH", request.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        ServerRequest serverRequest = new ServerRequest(this, new ServerRequest.VolleyResponseListener() {
            @Override
            public void onError(String message) {
                ShowLog.ShowToast(SearchActivity.this, "Something went wrong");
                ShowLog.ShowError("Error", "" + message);
            }

            @Override
            public void onResponse(JSONObject response) {
                try {

                    JSONArray array = response.getJSONArray("ProductList");

                    // This compares references, not contents. A second submit before the first
                    // reply creates a new list, so the first reply fails this check and is
                    // ignored. An empty array also adds nothing, which leaves the empty adapter
                    // and the empty view in place.
                    if (array.length() > 0 && searchItems == productItems) {

                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);

                            Product item = new Product();

                            // Spaces become %20 before the trim, as on the products screen.
                            item.setImage(object.getString("product_image1").replaceAll(" ", "%20").trim());
                            item.setId(object.getString("product_id"));
                            item.setSubId(object.getString("sub_category"));
                            item.setName(object.getString("product_name"));
                            item.setSell_price(object.getString("product_sell_price"));
                            item.setActual_price(object.getString("product_actual_price"));
                            item.setColorId(object.getString("color_id"));
                            item.setColorName(object.getString("color_name"));
                            item.setBv(object.getString("product_bv"));

                            productItems.add(item);
                        }

                        // notify data changes to list adapter
                        productsAdapter = new ProductsAdapter(context, productItems);
                        productsGV.setAdapter(productsAdapter);
                        productsAdapter.notifyDataSetChanged();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Search shows no progress dialog, and both callbacks do nothing.
            @Override
            public void showDialog() {
            }

            @Override
            public void hideDialog() {
            }
        });

        serverRequest.makeNetworkCall(Request.Method.POST, "Service/getsearch", request);

        // This runs right after the call is queued and before any reply. The grid empties at once,
        // and the empty view shows until results arrive.
        productsAdapter = new ProductsAdapter(context, productItems);
        productsGV.setAdapter(productsAdapter);
        productsAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        if (itemId == android.R.id.home) {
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
