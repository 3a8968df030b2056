/*
 * Shows a grid of products for a listing picked by the "type" intent extra and fetches it page by
 * page by POSTing to the server. onCreate asks for the first page, and the EndlessScrollListener
 * asks for each later page by bumping the shared offset field. Whether that page comes from the
 * plain endpoint (getProducts) or the filter endpoint (getFilterProducts) depends on isapplied.
 * Both requests parse their JSON array into Product objects and append them through
 * productsAdapter.addData. A filter result from the screen opened with request code 100 restarts
 * paging with the chosen color, brand and size, while a result that is not RESULT_OK clears the
 * grid and restarts the unfiltered listing.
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
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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

public class MainCatProductsActivity extends AppCompatActivity {

    LinearLayout sortfilterView;
    GridView productsGV;
    ProductsAdapter productsAdapter;
    Context context;
    /**
     * Page index sent as "offset". It starts at 0, goes up by one on each load-more, and goes back
     * to 0 whenever a listing restarts in onActivityResult.
     */
    private int offset = 0;
    Toolbar toolbar;
    TextView txtCountToolBar;
    TextView txtCountNotificationToolBar;
    /**
     * Request code that onActivityResult matches to treat an OK result as new filter choices.
     */
    private int filterRequestCode = 100;
    public String TAG;
    ArrayList<Product> productItems = new ArrayList<Product>();
    String subCategoryId;
    /**
     * Decides which endpoint load-more pages through. getFilterProducts sets it to true before its
     * request goes out, and a result that reloads the unfiltered list sets it back to false.
     */
    Boolean isapplied = false;
    /**
     * The filter values are kept in fields so that load-more can repeat the same filter on later
     * pages. type comes from the intent and is sent with both kinds of request.
     */
    String color, brand, size, type;
    LinearLayout container;
    String[] sortArray = {"Price - High To Low", "Price - Low To High"};
    /**
     * Sent as "sortOrder". Every restart in onActivityResult sets it back to 0.
     */
    int sortingOrder = 0;
    boolean isFilterAppied = false;
    LinearLayout llSort, llFilter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main_cat_products);
        context = this;
        TAG = MainCatProductsActivity.class.getSimpleName();
        setUpToolBar();
        initView();
        Bundle bundle = getIntent().getExtras();

        // With no extras, type stays null and no first page is requested, so the grid shows its
        // empty view.
        if (bundle != null) {
            type = bundle.getString("type");
            if (NetworkUtils.isNetworkAvaliable(context)) {
                getProducts(subCategoryId, offset, sortingOrder);
            } else {
                ShowLog.ShowToast(context, getResources().getString(R.string.network_available));
            }
        }
        // The txtEmpty view is shown in place of the grid while the adapter has no items.
        productsGV.setEmptyView(findViewById(R.id.txtEmpty));
        productsGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, ProductDetailActivity.class);
                // Looks up the tapped item by its position in productItems, the same list the
                // adapter was built over in initView.
                intent.putExtra("productId", productItems.get(position).getId());
                intent.putExtra("subCategoryId", productItems.get(position).getSubId());
                intent.putExtra("colorId", productItems.get(position).getColorId());
                startActivity(intent);
            }
        });
        // Runs when scrolling nears the end of the grid. The offset is raised before the request,
        // so after the first page (offset 0) the first load-more asks for offset 1, the next for
        // 2, and so on.
        productsGV.setOnScrollListener(new EndlessScrollListener() {
            @Override
            public boolean onLoadMore(int page, int totalItemsCount) {
                if (NetworkUtils.isNetworkAvaliable(context)) {
                    if (isapplied) {
                        offset++;
                        // The filter branch always asks for sort order 0, and getFilterProducts
                        // reads the raised offset from the field, not from a parameter.
                        getFilterProducts(color, brand, size, 0);
                    } else {
                        offset++;
                        getProducts(subCategoryId, offset, sortingOrder);
                    }
                } else {
                    ShowLog.ShowToast(context, getResources().getString(R.string.network_available));
                }
                return true;
            }
        });

    }

    /**
     * The adapter wraps the productItems field, and onActivityResult later swaps in a new adapter
     * over that same list.
     */
    private void initView() {
        container = findViewById(R.id.container);
        sortfilterView = findViewById(R.id.layoutSortFilter);
        productsGV = findViewById(R.id.products_gridView);
        productsAdapter = new ProductsAdapter(this, productItems);
        productsGV.setAdapter(productsAdapter);
    }

    public void setUpToolBar() {
        toolbar = findViewById(R.id.appbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        LinearLayout llCart = findViewById(R.id.llCart);
        LinearLayout llNotofication = findViewById(R.id.llNotification);
        LinearLayout llSearch = findViewById(R.id.llSearch);
        llCart.setVisibility(View.VISIBLE);
        llNotofication.setVisibility(View.VISIBLE);
        llSearch.setVisibility(View.VISIBLE);
        txtCountToolBar = findViewById(R.id.txtCountToolBar);
        txtCountNotificationToolBar = findViewById(R.id.txtCountNotificationToolBar);
        ImageView imgNexshooppe = findViewById(R.id.sniikslogo);
        imgNexshooppe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainCatProductsActivity.this, BaseActivity.class);
                // With FLAG_ACTIVITY_CLEAR_TOP, an existing BaseActivity in the task is brought
                // forward and the activities above it are closed.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        llCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CartActivity.class);
                startActivity(intent);
            }
        });
        llNotofication.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MyOrderActivity.class);
                startActivity(intent);
            }
        });
        llSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SearchActivity.class);
                startActivity(intent);
            }
        });
        // This must come after the two count TextViews are found above, because setCartCount
        // writes into them.
        setCartCount();
    }

    /**
     * Cart count comes from the static AppConstants.cartCountNotify, and the notification count
     * comes from the local database. Both are rendered as text by joining them to an empty string.
     */
    public void setCartCount() {

        DatabaseHandler databaseHandler = new DatabaseHandler(this);
        txtCountToolBar.setText("" + AppConstants.cartCountNotify);
        txtCountNotificationToolBar.setText("" + databaseHandler.getNotificationsCount());

    }

    /**
     * The offset parameter hides the field of the same name, and callers pass the field in. The
     * body goes by POST to "Service/superProduct", and the parsed products are appended to the
     * grid, never put in place of what is there.
     */
    public void getProducts(String subCategoryKey, int offset, int sortingOrder) {
        final ProgressDialog loading = new ProgressDialog(this, R.style.dialogStyle);
        String URL = "Service/superProduct";
        JSONObject jsonObject = new JSONObject();
        try {

            // If no "userName" was stored, or "type" is null,
            // JSONObject.put with a null value leaves that key out of the body.
            SharedPreferences preferences = getSharedPreferences("userInfo", MODE_PRIVATE);
            preferences.edit();

            jsonObject.put("username", preferences.getString("userName", null));
            jsonObject.put("offset", offset);
            jsonObject.put("sortOrder", sortingOrder);
            jsonObject.put("type", type);

            ShowLog.ShowInfo("SEND", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The ProgressDialog built above lives only inside this listener's showDialog and
        // hideDialog hooks. hideDialog checks isShowing so that dismissing a dialog that was never
        // shown does nothing.
        ServerRequest serverRequest = new ServerRequest(MainCatProductsActivity.this, new ServerRequest.VolleyResponseListener() {
            @Override
            public void onError(String message) {
                ShowLog.ShowToast(MainCatProductsActivity.this, "Something went wrong");
                ShowLog.ShowError("Error", "" + message);
            }

            @Override
            public void onResponse(JSONObject response) {
                try {
                    ArrayList<Product> products = new ArrayList<>();
                    JSONArray list = response.getJSONArray("list");
                    // An empty "list" appends nothing, so scrolling past the last page leaves the
                    // grid as it is.
                    if (list.length() > 0) {
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject itemsObj = list.getJSONObject(i);
                            Product items = new Product();
                            // Spaces are escaped so the path works as a URL, e.g. "red shoe.jpg"
                            // becomes "red%20shoe.jpg".
                            items.setImage(itemsObj.getString("product_image1").replaceAll(" ", "%20").trim());
                            items.setId(itemsObj.getString("product_id"));
                            items.setName(itemsObj.getString("product_name"));
                            items.setSell_price(itemsObj.getString("product_sell_price"));
                            items.setActual_price(itemsObj.getString("product_actual_price"));
                            items.setColorId(itemsObj.getString("color_id"));
                            items.setColorName(itemsObj.getString("color_name"));
                            products.add(items);
                        }
                        // addData runs only after the whole loop. If any entry lacks a key,
                        // getString throws, the catch below runs, and none of that page's products
                        // are added.
                        productsAdapter.addData(products);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void showDialog() {
                loading.setMessage("Please Wait...");
                loading.setCancelable(false);
                loading.show();
            }

            @Override
            public void hideDialog() {
                if (loading.isShowing()) {
                    loading.dismiss();
                }
            }
        });
        serverRequest.makeNetworkCall(Request.Method.POST, URL, jsonObject);
    }


    /**
     * An OK result with request code 100 holds new filter choices. An OK result with any other
     * code does nothing. Any result that is not OK, whatever its request code, resets paging, sort
     * and both filter flags and reloads the unfiltered first page.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == filterRequestCode) {
                isFilterAppied = true;
                sortingOrder = 0;
                color = data.getStringExtra("color");
                brand = data.getStringExtra("brand");
                size = data.getStringExtra("size");
                if (NetworkUtils.isNetworkAvaliable(context)) {
                    // The old items are cleared before the filtered first page at offset 0 is
                    // fetched, so its products take the place of the previous list instead of
                    // being appended to it.
                    productsAdapter.clearData();
                    offset = 0;
                    getFilterProducts(color, brand, size, 0);
                } else {
                    ShowLog.ShowToast(context, getResources().getString(R.string.network_available));
                }
            }
        } else if (requestCode == 0) {
            // Here a new adapter is built over the emptied productItems list, while the filter
            // branch keeps the current adapter and calls clearData.
            productItems.clear();
            productsAdapter = new ProductsAdapter(context, productItems);
            productsGV.setAdapter(productsAdapter);
            productsAdapter.notifyDataSetChanged();
            offset = 0;
            sortingOrder = 0;
            isapplied = false;
            isFilterAppied = false;
            getProducts(subCategoryId, offset, sortingOrder);
        } else {
            productItems.clear();
            productsAdapter = new ProductsAdapter(context, productItems);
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
     * POSTs the filter choices to "Service/filterProducts" and appends the matching products to
     * the grid the same way getProducts does.
     */
    public void getFilterProducts(String color, String brand, String size, int sortingOrder) {
        final ProgressDialog loading = new ProgressDialog(this, R.style.dialogStyle);
        String URL = "Service/filterProducts";
        JSONObject jsonObject = new JSONObject();
        // The flag is set as soon as the request is built, before any response, so load-more
        // switches to this endpoint even if this request fails.
        isapplied = true;
        try {

            SharedPreferences preferences = getSharedPreferences("userInfo", MODE_PRIVATE);
            preferences.edit();

            jsonObject.put("username", preferences.getString("userName", null));
            // This is the offset field, not a parameter: 0 right after a filter is applied, then
            // raised by each load-more.
            jsonObject.put("offset", offset);
            jsonObject.put("color", color);
            jsonObject.put("size", size);
            jsonObject.put("brand", brand);
            jsonObject.put("sortOrder", sortingOrder);
            jsonObject.put("subCategoryId", subCategoryId);
            // This listing has no sub category; like getProducts, it is scoped by type.
            jsonObject.put("type", type);
            ShowLog.ShowInfo("SEND", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ServerRequest serverRequest = new ServerRequest(MainCatProductsActivity.this, new ServerRequest.VolleyResponseListener() {
            @Override
            public void onError(String message) {
                ShowLog.ShowToast(MainCatProductsActivity.this, "Something went wrong");
                ShowLog.ShowError("Error", "" + message);
            }

            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The filter endpoint returns its items under "ProductList", where the plain
                    // one uses "list". It also adds "sub_category", which fills subId for the
                    // detail screen.
                    JSONArray mJsonarray = response.getJSONArray("ProductList");
                    ArrayList<Product> productItemsArray = new ArrayList<Product>();

                    if (mJsonarray.length() > 0) {

                        for (int i = 0; i < mJsonarray.length(); i++) {
                            JSONObject itemsObj = mJsonarray.getJSONObject(i);
                            Product items = new Product();
                            items.setId(itemsObj.getString("product_id"));
                            items.setSubId(itemsObj.getString("sub_category"));
                            items.setName(itemsObj.getString("product_name"));
                            items.setSell_price(itemsObj.getString("product_sell_price"));
                            items.setActual_price(itemsObj.getString("product_actual_price"));
                            items.setImage(itemsObj.getString("product_image1").replaceAll(" ", "%20"));
                            items.setColorId(itemsObj.getString("color_id"));
                            items.setColorName(itemsObj.getString("color_name"));
                            productItemsArray.add(items);
                        }
                        productsAdapter.addData(productItemsArray);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void showDialog() {
                loading.setMessage("Please Wait...");
                loading.setCancelable(false);
                loading.show();
            }

            @Override
            public void hideDialog() {
                if (loading.isShowing()) {
                    loading.dismiss();
                }
            }
        });
        serverRequest.makeNetworkCall(Request.Method.POST, URL, jsonObject);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("Response is here", "Response is here");
        setCartCount();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Calls finish after the default back handling, so the activity is also closed when the back
     * button is pressed.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
