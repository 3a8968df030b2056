/*
 * Shows one sub-category's products in a grid that grows as the user scrolls, with a sort dialog
 * and a filter screen that change what later pages fetch. Page loads go through getProducts, or
 * through getFilterProducts once a filter has been sent, and each response is parsed into Product
 * rows and appended to the adapter. The loads and the listeners share offset, sortingOrder, the
 * saved color, brand and size, and two flags: isapplied picks the endpoint for scroll loads, while
 * isFilterAppied picks how the sort dialog reloads. The toolbar links to the cart, orders, search
 * and home screens and shows cart and notification counts.
 */
package com.belnenex.nexshoppee.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.belnenex.nexshoppee.R;
import com.belnenex.nexshoppee.adapter.ProductsAdapter;
import com.belnenex.nexshoppee.db.DatabaseHandler;
import com.belnenex.nexshoppee.model.Product;
import com.belnenex.nexshoppee.utils.AppConstants;
import com.belnenex.nexshoppee.utils.EndlessScrollListener;
import com.belnenex.nexshoppee.utils.NetworkUtils;
import com.belnenex.nexshoppee.utils.ServerRequest;
import com.belnenex.nexshoppee.utils.ShowLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductsActivity extends AppCompatActivity {
    GridView productsGV;
    LinearLayout container;
    LinearLayout sortfilterView, llSort, llFilter;
    int superCategoryId;
    String subCategoryId;
    private DatabaseHandler handler;
    Context context;
    /**
     * This is a page counter sent to the server, not an item index. It starts at 0, each scroll
     * load adds 1, and it goes back to 0 on a chosen sort, on filter and on any non-OK result from
     * the filter screen.
     */
    private int offset = 0;
    /**
     * onActivityResult compares against this code to know a result came from FilterActivity, and
     * only this code with RESULT_OK applies a filter.
     */
    private int filterRequestCode = 100;
    ArrayList<Product> productItems = new ArrayList<Product>();
    /**
     * These are the last values returned by the filter screen. They go into every filtered load,
     * including later scroll pages and re-sorts, and they stay set after the filter is dropped.
     */
    String brand, color, size;
    ProductsAdapter productsAdapter;
    public String TAG;
    /**
     * getFilterProducts sets this to true, and a non-OK result from the filter screen sets it back
     * to false. While it is true, every scroll load goes to the filter endpoint. The sort dialog
     * checks isFilterAppied instead.
     */
    Boolean isapplied = false;

    Toolbar toolbar;
    TextView txtCountToolBar, txtCountNotificationToolBar;
    /**
     * The dialog lists these in order, and the chosen index plus one becomes sortingOrder. For
     * example, index 0 gives 1 (high to low) and index 1 gives 2 (low to high).
     */
    String sortArray[] = {"Price - High To Low", "Price - Low To High"};
    /**
     * A value of 0 asks for the server's default order. It is 0 on the first load and again after
     * a filter is chosen or dropped.
     */
    int sortingOrder = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The views and the adapter are built before the extras are read, so the first getProducts
        // call has an adapter to append to. Without extras no load starts, and the grid shows its
        // empty view.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_products);
        context = this;
        TAG = ProductsActivity.class.getSimpleName();
        setUpToolBar();
        initView();

        final Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            superCategoryId = bundle.getInt("superCategoryId");
            subCategoryId = bundle.getString("subCategoryKey");

            if (NetworkUtils.isNetworkAvaliable(context)) {
                // Both offset and sortingOrder are still 0 here, so this is the first page in
                // default order.
                getProducts(subCategoryId, offset, sortingOrder);
            } else {
                ShowLog.ShowToast(context, getResources().getString(R.string.network_available));
            }
        }

        // The grid shows txtEmpty while its adapter has no items, for example before the first
        // response arrives or when the server sends an empty list.
        productsGV.setEmptyView(findViewById(R.id.txtEmpty));

        productsGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                // position will give us, position of View/ImageView, which is clicked
                Intent i = new Intent(context, ProductDetailActivity.class);
                // The row is looked up in the field list by grid position. The detail screen gets
                // this screen's sub-category, not a value read from the product.
                i.putExtra("productId", productItems.get(position).getId());
                i.putExtra("subCategoryId", subCategoryId);
                i.putExtra("colorId", productItems.get(position).getColorId());
                startActivity(i);

            }
        });

        // Each time more items are wanted, the page counter is raised before the request is sent,
        // so the second page requested is offset 1 and the third is offset 2.
        productsGV.setOnScrollListener(new EndlessScrollListener() {

            @Override
            public boolean onLoadMore(int page, int totalItemsCount) {
                if (NetworkUtils.isNetworkAvaliable(context)) {

                    // Filtered scroll loads keep the chosen sort. Only the offset field moves the
                    // page on.
                    if (isapplied) {
                        offset = offset + 1;
                        getFilterProducts(color, brand, size, sortingOrder);
                    } else {
                        offset = offset + 1;
                        getProducts(subCategoryId, offset, sortingOrder);
                    }
                    return true;
                } else {
                    ShowLog.ShowToast(context, getResources().getString(R.string.network_available));
                    return true;
                }


            }
        });

        llSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Sort By");
                builder.setItems(sortArray, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {

                        // Only a chosen sort restarts the paging; a dismissed dialog keeps it.
                        offset = 0;
                        sortingOrder = item + 1;
                        if (NetworkUtils.isNetworkAvaliable(context)) {
                            // With a filter active, the adapter is emptied in place and the filter
                            // call sends the new order. Otherwise the field list is cleared and a
                            // new adapter is set before the first sorted page is fetched. In both
                            // cases offset was set to 0 just above.
                            if (isFilterAppied) {
                                productsAdapter.clearData();
                                getFilterProducts(color, brand, size, sortingOrder);
                            } else {
                                productItems.clear();
                                productsAdapter = new ProductsAdapter(ProductsActivity.this, productItems);
                                productsGV.setAdapter(productsAdapter);
                                productsAdapter.notifyDataSetChanged();
                                getProducts(subCategoryId, offset, sortingOrder);
                            }
                        } else {
                            ShowLog.ShowToast(context, getResources().getString(R.string.network_available));
                        }

                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });


        llFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both category ids are passed to the filter screen, and its answer comes back in
                // onActivityResult under filterRequestCode.
                Intent i = new Intent(context, FilterActivity.class);
                i.putExtra("superCategoryId", superCategoryId);
                i.putExtra("subCategoryId", subCategoryId);
                startActivityForResult(i, filterRequestCode);

            }
        });

    }

    /**
     * The adapter is bound to the productItems field here. The sort path and the reset path later
     * replace it with a new adapter over the same list after clearing it.
     */
    private void initView() {
        container = findViewById(R.id.container);
        sortfilterView = findViewById(R.id.layoutSortFilter);
        llFilter = sortfilterView.findViewById(R.id.llFilter);
        llSort = sortfilterView.findViewById(R.id.llSort);

        productsGV = findViewById(R.id.products_gridView);

        handler = new DatabaseHandler(this);
        productsAdapter = new ProductsAdapter(this, productItems);
        productsGV.setAdapter(productsAdapter);
    }

    /**
     * Called from onCreate before initView. It binds the toolbar, makes the cart, notification and
     * search entries visible, wires each one to its screen, and fills the counters through
     * setCartCount.
     */
    public void setUpToolBar() {
        toolbar = findViewById(R.id.appbar);
        setSupportActionBar(toolbar);

        // This shows the up arrow. A press on it reaches onOptionsItemSelected as
        // android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        final LinearLayout llCart = findViewById(R.id.llCart);
        final LinearLayout llNotification = findViewById(R.id.llNotification);
        final LinearLayout llSearch = findViewById(R.id.llSearch);

        llCart.setVisibility(View.VISIBLE);
        llNotification.setVisibility(View.VISIBLE);
        llSearch.setVisibility(View.VISIBLE);

        txtCountToolBar = findViewById(R.id.txtCountToolBar);
        txtCountNotificationToolBar = findViewById(R.id.txtCountNotificationToolBar);

        ImageView imageViewLogo = findViewById(R.id.sniikslogo);

        imageViewLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ProductsActivity.this, BaseActivity.class);
                // With FLAG_ACTIVITY_CLEAR_TOP, if BaseActivity is already in the task, the
                // screens above it, this one included, are closed instead of a new copy being
                // stacked on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        llCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, CartActivity.class);
                startActivity(intent);
            }
        });

        llNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The notification entry opens the orders screen.
                Intent intent = new Intent(context, MyOrderActivity.class);
                startActivity(intent);
            }
        });

        llSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, SearchActivity.class);
                startActivity(intent);
            }
        });

        setCartCount();

    }

    /**
     * The cart count comes from a static field in AppConstants and the notification count from the
     * local database. The method must run again to show changes, and onResume does this each time
     * the screen returns.
     */
    public void setCartCount() {

        DatabaseHandler db = new DatabaseHandler(this);

        // The empty-string prefix turns the int into text. A bare int passed to setText would be
        // taken as a string resource id.
        txtCountToolBar.setText("" + AppConstants.cartCountNotify);

        int notificationCount = db.getNotificationsCount();
        txtCountNotificationToolBar.setText("" + notificationCount);

    }

    /**
     * Fetches one page for the sub-category by posting the user name, page and sort order, with
     * the sub-category id added to the endpoint path. Results are appended and never replace the
     * grid, so any caller that starts over must empty the adapter first, as the sort and reset
     * paths do.
     */
    public void getProducts(String subCategoryId, int offset, int sortingOrder) {

        final ProgressDialog progressDialog = new ProgressDialog(this, R.style.dialogStyle);

        JSONObject request = new JSONObject();
        try {

            // If no user name is stored, put receives null and the
            // "username" key is left out of the request.
            SharedPreferences preferences = getSharedPreferences("userInfo", MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            request.put("username", preferences.getString("userName", null));
            request.put("offset", offset);
            request.put("sortOrder", sortingOrder);//0 - default, 1 - high to low, 2 - low to high
            ShowLog.ShowInfo("SEND", request.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        ServerRequest serverRequest = new ServerRequest(ProductsActivity.this, new ServerRequest.VolleyResponseListener() {
            @Override
            public void onError(String message) {
                ShowLog.ShowToast(ProductsActivity.this, "Something went wrong");
                ShowLog.ShowError("Error", "" + message);
            }

            @Override
            public void onResponse(JSONObject response) {

                try {

                    // Rows are gathered in a local list and handed to the adapter only after the
                    // loop. A JSONException on any row therefore drops the whole page: if the
                    // third of ten rows lacks color_name, none of the ten is shown.
                    ArrayList<Product> productItems = new ArrayList<Product>();

                    JSONArray array = response.getJSONArray("list");

                    // An empty page adds nothing, so a load past the last page leaves the grid
                    // unchanged.
                    if (array.length() > 0) {

                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);

                            Product item = new Product();

                            // Spaces in the image path are encoded so the value works in a URL,
                            // for example "a b.jpg" becomes "a%20b.jpg". The trim that follows
                            // removes only other leading or trailing whitespace, because spaces
                            // are already encoded by then.
                            item.setImage(object.getString("product_image1").replaceAll(" ", "%20").trim());
                            item.setId(object.getString("product_id"));
                            item.setName(object.getString("product_name"));
                            item.setSell_price(object.getString("product_sell_price"));
                            item.setActual_price(object.getString("product_actual_price"));
                            item.setColorId(object.getString("color_id"));
                            item.setColorName(object.getString("color_name"));

                            productItems.add(item);
                        }

                        productsAdapter.addData(productItems);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // The dialog cannot be cancelled, so the user waits until hideDialog runs. The
            // isShowing check means a hideDialog call with no dialog on screen does nothing.
            @Override
            public void showDialog() {
                progressDialog.setMessage("Please Wait...");
                progressDialog.setCancelable(false);
                progressDialog.show();
            }

            @Override
            public void hideDialog() {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });

        // The sub-category id is added to the path as it is. The body carries only the user, the
        // page and the order.
        serverRequest.makeNetworkCall(Request.Method.POST, "Service/productList/" + subCategoryId, request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any non-OK result drops paging, sort and the filter flags and reloads the unfiltered
        // page 0. The saved filter values are left as they were.
        if (resultCode == RESULT_OK) {
            // This branch runs only for RESULT_OK with the filter request code. The new filter
            // replaces the old list from page 0 in server order, and sortingOrder is reset so
            // later scroll pages keep that order until a sort is chosen.
            if (requestCode == filterRequestCode) {

                isFilterAppied = true;
                sortingOrder = 0;

                // A missing extra leaves null here. JSONObject.put with a null value removes the
                // key, so that criterion is left out of the request.
                color = data.getStringExtra("color");
                brand = data.getStringExtra("brand");
                size = data.getStringExtra("size");

                if (NetworkUtils.isNetworkAvaliable(context)) {

                    productsAdapter.clearData();
                    offset = 0;
                    getFilterProducts(color, brand, size, 0);

                } else {
                    ShowLog.ShowToast(context, getResources().getString(R.string.network_available));
                }
            }
        } else {
            productItems.clear();
            productsAdapter = new ProductsAdapter(this, productItems);
            productsGV.setAdapter(productsAdapter);
            productsAdapter.notifyDataSetChanged();
            offset = 0;
            sortingOrder = 0;
            isapplied = false;
            isFilterAppied = false;
            getProducts(subCategoryId, offset, sortingOrder);
        }
    }

    /**
     * This is set to true only when the filter screen returns OK, and to false on any other
     * result. The sort dialog reads it to choose between re-sorting the filtered list and
     * reloading the plain one.
     */
    boolean isFilterAppied = false;

    /**
     * Posts the filter values, the sub-category id, the sort order and the current offset field,
     * then appends the ProductList rows to the adapter. Unlike getProducts it takes no page
     * argument, so callers set offset first: onActivityResult and the sort dialog set it to 0, and
     * the scroll listener adds 1.
     */
    public void getFilterProducts(String color, String brand, String size, int sortOrder) {

        final ProgressDialog progressDialog = new ProgressDialog(this, R.style.dialogStyle);

        JSONObject request = new JSONObject();
        // The flag is set before the request is built, so scroll loads switch to the filter
        // endpoint even if this call fails.
        isapplied = true;
        try {

            SharedPreferences preferences = getSharedPreferences("userInfo", MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            request.put("username", preferences.getString("userName", null));
            request.put("offset", offset);
            request.put("color", color);
            request.put("size", size);
            request.put("brand", brand);
            request.put("sortOrder", sortOrder);//0 - default, 1 - high to low, 2 - low to high
            request.put("subCategoryId", subCategoryId);
            ShowLog.ShowInfo("SEND", request.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }


        ServerRequest serverRequest = new ServerRequest(ProductsActivity.this, new ServerRequest.VolleyResponseListener() {
            @Override
            public void onError(String message) {
                ShowLog.ShowToast(ProductsActivity.this, "Something went wrong");
                ShowLog.ShowError("Error", "" + message);
            }

            @Override
            public void onResponse(JSONObject response) {

                try {

                    JSONArray array = response.getJSONArray("ProductList");

                    // As in getProducts, rows reach the adapter only after every row has parsed.
                    // This endpoint also sends sub_category, which is kept on each Product.
                    ArrayList<Product> productItems = new ArrayList<Product>();

                    if (array.length() > 0) {

                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);

                            Product item = new Product();

                            item.setId(object.getString("product_id"));
                            item.setSubId(object.getString("sub_category"));
                            item.setName(object.getString("product_name"));

                            item.setSell_price(object.getString("product_sell_price"));
                            item.setActual_price(object.getString("product_actual_price"));
                            item.setImage(object.getString("product_image1").replaceAll(" ", "%20"));
                            item.setColorId(object.getString("color_id"));
                            item.setColorName(object.getString("color_name"));

                            productItems.add(item);
                        }

                        productsAdapter.addData(productItems);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void showDialog() {
                progressDialog.setMessage("Please Wait...");
                progressDialog.setCancelable(false);
                progressDialog.show();
            }

            @Override
            public void hideDialog() {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });

        serverRequest.makeNetworkCall(Request.Method.POST, "Service/filterProducts", request);

    }

    /**
     * Refreshes the toolbar counters each time the screen is shown again, for example after
     * returning from the cart.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.e("Response is here", "Response is here");

        setCartCount();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        // The toolbar up arrow acts the same as the back key.
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {

        // Both the back key and the up arrow end here, and the screen is finished after the
        // default handling.
        super.onBackPressed();
        finish();
    }

}
