/*
 * Shows one product fetched from the server and lets the user pick quantity, size and color, check
 * delivery by pincode, like the product and put it in the local cart database. onCreate reads the
 * productId, subCategoryId and colorId extras; getProductData posts for the product, builds a
 * Product from the JSON, and hands it to setData, which fills the views, while setExraProductsData
 * fills the related-products strip. Fields such as size, size_id, colorId, productQuantity,
 * product and image1..image7 carry state between click listeners, network callbacks and
 * onActivityResult. Choosing a different color in SelectionActivity triggers a new getProductData
 * call. A verified pincode, kept in the "pinCodePref" preferences, is required by isValid before
 * anything reaches the cart.
 */
package com.belnenex.nexshoppee.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.belnenex.nexshoppee.R;
import com.belnenex.nexshoppee.adapter.LatestLikesProductAdapter;
import com.belnenex.nexshoppee.adapter.SizeAdapter;
import com.belnenex.nexshoppee.db.DatabaseHandler;
import com.belnenex.nexshoppee.db.DatabaseHandlerCart;
import com.belnenex.nexshoppee.model.FilterColorPojo;
import com.belnenex.nexshoppee.model.FilterSizePojo;
import com.belnenex.nexshoppee.model.NewCart;
import com.belnenex.nexshoppee.model.Product;
import com.belnenex.nexshoppee.utils.AppConstants;
import com.belnenex.nexshoppee.utils.NetworkUtils;
import com.belnenex.nexshoppee.utils.OnItemClick;
import com.belnenex.nexshoppee.utils.ServerRequest;
import com.belnenex.nexshoppee.utils.ShowLog;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnItemClick so the SizeAdapter built in setData can report size taps back to
 * onItemClick with this activity as the listener.
 */
public class ProductDetailActivity extends AppCompatActivity implements OnItemClick {
    public String TAG;
    /**
     * Stock as text, copied from the product in setData; the add-to-cart listener parses it with
     * Integer.parseInt to compare it with the chosen quantity.
     */
    String availableStock;
    /**
     * Request code for the SelectionActivity opened from cvSelection; onActivityResult acts only
     * on results carrying this code.
     */
    private static int SELECTIONCODE = 101;
    private TextView txtProductName, txt_productBV,txtProductSellPrice, txtProductActualPrice, txtProductQuantity, txtPincode,
            txtDelivery, txtDescription,
            txtCare, txtLikesCount,txtStock,txtColorName,txtColorCount,txtSizes,txtSizeCount;
    private ImageView img1, img2, img3, img4, img5, img6,img7, imgPincode,imgDelivery;
    private ImageView imgMain, imgPlus, imgMinus, imgFavouritEmpty, imgFavouritFilled;
    private Button btnPinChange;
    private EditText edtPincode;
    private TextView txt_pinverifycity;
    private Button btnAddToCart;
    private CardView cvSelection;
    private Context context;
    private Toolbar toolbar;
    /**
     * Name of the chosen size; empty means none chosen. Set by onItemClick or by a same-color
     * SelectionActivity result, and cleared by setData when a newly loaded product has no size
     * with that name.
     */
    private String size = "";
    /**
     * Server id paired with size; addToCart falls back to the first size's id when this is empty.
     */
    private String size_id="";
    public String likesCount;

    private TextView txtCountToolBar;
    private TextView txtCountNotificationToolBar;

    /**
     * Taken from the launching intent; productId and colorId also form the path of the like
     * request.
     */
    private String productId;
    private String subCategoryId;
    /**
     * Starts as the intent extra and is replaced in onActivityResult when another color is picked,
     * so the next getProductData fetches that color.
     */
    private String colorId;

    /**
     * Image file names relative to the "imageURL" base preference; getProductData overwrites all
     * seven on each load. image7 holds a video link that is opened as it is rather than loaded as
     * an image.
     */
    private String image1 = "";
    private String image2 = "";
    private String image3 = "";
    private String image4 = "";
    private String image5 = "";
    private String image6 = "";
    private String image7 = "";

    private RecyclerView recyclerView;
    private RecyclerView rvSize;

    /**
     * Reset to minOrder on every setData call, then moved within minOrder..maxOrder by the plus
     * and minus buttons.
     */
    private int productQuantity = 1;
    private int minOrder;
    private int maxOrder;

    private SharedPreferences preferences;
    private Double productSellPrice = 0.0;
    /**
     * Running total kept by the plus and minus listeners; both start from productSellPrice's
     * initial 0.0.
     */
    private Double productTotalPrice = productSellPrice;
    private Double productActualPrice = productSellPrice;

    private SharedPreferences pincodePreferences;
    private SharedPreferences basepreferences;

    /**
     * Gate for isValid: true after a saved available pincode is restored in init or
     * checkPinAvailable reports availability.
     */
    private boolean isPinCodeEntered = false;
    private boolean isCashOnDelivery = false;
    /**
     * True once setData sees a size list whose first entry has a name; onActivityResult clears it
     * before a color reload so setData can decide again.
     */
    private boolean isSizePresent = false;
    private String username = "";
    DatabaseHandlerCart dbcart;
    /**
     * Holds the last product whose main fields parsed; starts as an empty Product created in
     * onCreate.
     */
    Product productDetails;
    private SizeAdapter sizeAdapter;
    private LinearLayout linearMain,linearPincode, linearDispatch, linearDelivery, linearExtra,
    ll_img1, ll_img2, ll_img3, ll_img4, ll_img5, ll_img6, ll_img7, linearSizelist,linearSize;
    /**
     * Product currently on screen, set in setData; passed to SelectionActivity and read by
     * addToCart and onItemClick for its size list.
     */
    private Product product;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setUpToolBar runs before init, so its setCartCount call sees username still empty;
        // onResume, which follows onCreate, counts again after init has read the stored user name.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail);
        context = this;
        TAG = ProductsActivity.class.getSimpleName();
        // This preference file supplies "baseUrl" for verifyPin and "imageURL" for every Picasso
        // load on this screen.
        basepreferences = context.getSharedPreferences("basesharepref", MODE_PRIVATE);
        dbcart = new DatabaseHandlerCart(getApplicationContext());
        productDetails = new Product();
        setUpToolBar();
        init();
        initListener();

        // Without a productId extra no request is made and the views keep their layout defaults.
        if(getIntent().hasExtra("productId")){
            productId = getIntent().getStringExtra("productId");
            subCategoryId = getIntent().getStringExtra("subCategoryId");
            // A missing subcategory becomes an empty path segment, so productId "42" and colorId
            // "7" give "Service/product1//42/7" instead of a segment reading "null".
            if(subCategoryId == null)
                subCategoryId = "";
            colorId = getIntent().getStringExtra("colorId");

            if(NetworkUtils.isNetworkAvaliable(ProductDetailActivity.this)){
                getProductData();
            }else {
                ShowLog.ShowToast(ProductDetailActivity.this,getResources().getString(R.string.network_available));
            }
        }

    }

    /**
     * Binds every view, keeps the pincode check button off until verifyPin accepts a pincode, and
     * restores the saved pincode result so a returning user need not check again.
     */
    private void init() {
        rvSize =findViewById(R.id.rvSize);
        linearMain = findViewById(R.id.linearMain);
        linearPincode = findViewById(R.id.linearPincode);
        linearDelivery = findViewById(R.id.linearDelivered);
        linearDispatch = findViewById(R.id.linearDispatch);
        linearSizelist = findViewById(R.id.linearSizelist);
        linearSize = findViewById(R.id.linearSize);
        linearExtra = findViewById(R.id.linearExtra);
        txtProductName = findViewById(R.id.txtProductName);
        txt_productBV = findViewById(R.id.txt_productBV);
        txtProductSellPrice = findViewById(R.id.txtProductSellPrice);
        txtProductActualPrice = findViewById(R.id.txtProductActualPrice);
        txtProductQuantity = findViewById(R.id.txtProductquantity);
        txtLikesCount = findViewById(R.id.txtLikesCount);
        edtPincode = findViewById(R.id.edtPincode);
        txt_pinverifycity = findViewById(R.id.txt_pinverifycity);
        btnPinChange = findViewById(R.id.btnPinChange);
        txtPincode = findViewById(R.id.txtPincode);
        txtDelivery = findViewById(R.id.txtDelivered);
        txtDescription = findViewById(R.id.txtDescription);
        txtCare = findViewById(R.id.txtCare);
        recyclerView = findViewById(R.id.recyclerView);
        imgFavouritEmpty = findViewById(R.id.imgFavoriteEmpty);
        imgFavouritFilled = findViewById(R.id.imgFavoriteFilled);
        btnAddToCart = findViewById(R.id.btnAddToCart);
        cvSelection = findViewById(R.id.cvSelection);
        txtStock = findViewById(R.id.txtStock);
        imgMain = findViewById(R.id.imgMain);
        img1 = findViewById(R.id.img1);
        img2 = findViewById(R.id.img2);
        img3 = findViewById(R.id.img3);
        img4 = findViewById(R.id.img4);
        img5 = findViewById(R.id.img5);
        img6 = findViewById(R.id.img6);
        img7 = findViewById(R.id.img7);
        ll_img1 = findViewById(R.id.ll_img1);
        ll_img2 = findViewById(R.id.ll_img2);
        ll_img3 = findViewById(R.id.ll_img3);
        ll_img4 = findViewById(R.id.ll_img4);
        ll_img5 = findViewById(R.id.ll_img5);
        ll_img6 = findViewById(R.id.ll_img6);
        ll_img7 = findViewById(R.id.ll_img7);
        imgPlus = findViewById(R.id.imgPlus);
        imgMinus = findViewById(R.id.imgMinus);
        imgPincode = findViewById(R.id.imgPincode);
        imgDelivery = findViewById(R.id.imgDelivered);
        txtColorCount = findViewById(R.id.txtColorCount);
        txtColorName = findViewById(R.id.txtColorName);
        txtSizeCount = findViewById(R.id.txtSizeCount);
        txtSizes = findViewById(R.id.txtSizes);

        // Dimmed and disabled here; only a verifyPin response that parses as JSON with all three
        // location keys turns it back on.
        btnPinChange.setAlpha(0.5f);
        btnPinChange.setEnabled(false);

        pincodePreferences = getSharedPreferences("pinCodePref", MODE_PRIVATE);
        // null means no pincode has been saved; checkPinAvailable writes this key and clears it
        // again when delivery is not available.
        String pinCode = pincodePreferences.getString("pinCode", null);
        preferences = getSharedPreferences("userInfo", MODE_PRIVATE);

        username = preferences.getString("userName", null);

        if (pinCode != null) {
            linearPincode.setVisibility(View.VISIBLE);
            // A saved available pincode restores the green state and sets isPinCodeEntered, so
            // isValid passes without a new network check.
            boolean isPinAvilable = pincodePreferences.getBoolean("pinAvailability", false);
            if (isPinAvilable) {
                isPinCodeEntered = true;
                linearDispatch.setVisibility(View.VISIBLE);
                edtPincode.setText(pinCode);
                txtPincode.setText("Product is available on this pincode");
                txtDelivery.setTextColor(ContextCompat.getColor(context, R.color.colorActionBarIconColor));
                imgPincode.setImageResource(R.drawable.ic_check);
                // The cash-on-delivery row shows whichever flag checkPinAvailable stored alongside
                // the pincode.
                boolean isCOD = pincodePreferences.getBoolean("codAvailability", false);
                if (isCOD) {
                    linearDispatch.setVisibility(View.VISIBLE);
                    txtDelivery.setText("Cash On Delivery Available");
                    imgDelivery.setImageResource(R.drawable.ic_check);
                    txtDelivery.setTextColor(ContextCompat.getColor(context, R.color.colorActionBarIconColor));
                } else {
                    isCashOnDelivery = false;
                    linearDispatch.setVisibility(View.VISIBLE);
                    txtDelivery.setText("Cash On Delivery Not Available");
                    txtDelivery.setTextColor(ContextCompat.getColor(context, R.color.colorTextRed));
                    imgDelivery.setImageResource(R.drawable.ic_closes);
                }
            }
        } else {
            // With no saved pincode the delivery rows stay hidden and isPinCodeEntered stays
            // false, so add-to-cart first asks for a pincode.
            linearPincode.setVisibility(View.GONE);
            linearDispatch.setVisibility(View.GONE);
            linearDelivery.setVisibility(View.GONE);
        }
    }

    /**
     * Wires every control on the screen; the listeners read fields at click time, so after a color
     * reload they act on the new product's images, size and quantity.
     */
    private void initListener() {
        // Each of the six thumbnail listeners loads its full image into imgMain by joining the
        // "imageURL" preference with the file name held in its field when tapped.
        img1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Picasso.with(ProductDetailActivity.this).load(basepreferences.getString("imageURL","")  + image1).into(imgMain);
            }
        });

        img2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Picasso.with(ProductDetailActivity.this).load(basepreferences.getString("imageURL","") + image2).into(imgMain);
            }
        });

        img3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Picasso.with(ProductDetailActivity.this).load(basepreferences.getString("imageURL","") + image3).into(imgMain);
            }
        });

        img4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Picasso.with(ProductDetailActivity.this).load(basepreferences.getString("imageURL","") + image4).into(imgMain);
            }
        });

        img5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Picasso.with(ProductDetailActivity.this).load(basepreferences.getString("imageURL","") + image5).into(imgMain);
            }
        });

        img6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Picasso.with(ProductDetailActivity.this).load(basepreferences.getString("imageURL","") + image6).into(imgMain);
            }
        });

        img7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // image7 is treated as a video link: ACTION_VIEW hands it to whatever app can open
                // the URI, and the catch covers the case where startActivity throws because no app
                // can.
                if (!image7.equals("") && !image7.equals("null") && !image7.equals("Null") && !image7.equals("NULL")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(image7));
                        startActivity(intent);
                        Log.i("Video", "Video Playing....");
                    } catch (Exception e) {
                        Log.i("Video", "Video not Playing....");
                    }
                }

            }
        });

        imgPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Capped at maxOrder; with minOrder 1 and maxOrder 3, taps take the quantity 1, 2,
                // 3 and further taps do nothing.
                if (productQuantity < maxOrder) {
                    productQuantity++;
                    // The total is recomputed from scratch as price times quantity rather than
                    // incremented.
                    productTotalPrice = productSellPrice * productQuantity;
                    txtProductQuantity.setText("" + productQuantity);

                }
            }
        });

        imgMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Counts down only while the quantity differs from minOrder; since setData starts
                // it at minOrder, that value is the lowest the button reaches.
                if (productQuantity != minOrder) {
                    productQuantity--;
                    if (productQuantity > minOrder) {
                        productTotalPrice = productTotalPrice - productSellPrice;
                    }
                    txtProductQuantity.setText("" + productQuantity);
                }

            }
        });

        btnPinChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button is enabled only after verifyPin accepted the typed pincode; the
                // click then asks the server whether this product can be delivered there.
                String pinCode = edtPincode.getText().toString().trim();
                if (!pinCode.isEmpty()) {
                    if(NetworkUtils.isNetworkAvaliable(ProductDetailActivity.this)){
                        checkPinAvailable(pinCode);
                    }else {
                        ShowLog.ShowToast(ProductDetailActivity.this,getResources().getString(R.string.network_available));
                    }

                } else {
                    ShowLog.ShowToast(ProductDetailActivity.this, "Enter pincode first");
                }

            }
        });

        // Both heart icons call the same request; the isLike flag in the server's reply decides
        // which icon ends up visible.
        imgFavouritEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(NetworkUtils.isNetworkAvaliable(ProductDetailActivity.this)){
                    likeProduct();
                }else {
                    ShowLog.ShowToast(ProductDetailActivity.this,getResources().getString(R.string.network_available));
                }

            }
        });
        imgFavouritFilled.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(NetworkUtils.isNetworkAvaliable(ProductDetailActivity.this)){
                    likeProduct();
                }else {
                    ShowLog.ShowToast(ProductDetailActivity.this,getResources().getString(R.string.network_available));
                }

            }
        });

        btnAddToCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isValid checks quantity first and then the pincode, showing a toast and stopping
                // on the first failure.
                if(isValid()) {
                    ShowLog.ShowInfo("quantity", "a " + productQuantity);

                    // When the product has sizes but none was picked, the user is sent to
                    // SelectionActivity with the quantity instead of adding; this uses
                    // startActivity, so no result comes back to onActivityResult.
                    if (size.isEmpty() && isSizePresent) {
                        Log.d("stock",Integer.parseInt(txtProductQuantity.getText().toString())+" "+Integer.parseInt(availableStock));
                        // The quantity comes from the label and the stock from availableStock;
                        // with stock 5, a quantity of 6 is refused, and stock 0 is refused for any
                        // quantity. Integer.parseInt throws on text that is not a number.
                        if(Integer.parseInt(txtProductQuantity.getText().toString())>Integer.parseInt(availableStock)|| Integer.parseInt(availableStock)==0){
                            ShowLog.ShowToast(context,"This product is out of stock now.");
                        }else{
                            Intent intent = new Intent(ProductDetailActivity.this, SelectionActivity.class);
                            intent.putExtra("product", product);
                            intent.putExtra("quantity", "" + productQuantity);
                            intent.putExtra("size", size);
                            startActivity(intent);
                        }

                    } else {
                        // Reached when the product has no sizes or one is already chosen, so the
                        // item goes straight into the cart after the same stock check.
                        if (NetworkUtils.isNetworkAvaliable(context)) {
                            Log.d("stock",Integer.parseInt(txtProductQuantity.getText().toString())+" "+Integer.parseInt(availableStock));
                            if(Integer.parseInt(txtProductQuantity.getText().toString())>Integer.parseInt(availableStock)|| Integer.parseInt(availableStock)==0){
                                ShowLog.ShowToast(context,"This product is out of stock now.");
                            }else{
                                addToCart();
                            }


                        } else {
                            ShowLog.ShowToast(context, getResources().getString(R.string.network_available));
                        }
                    }
                }
            }
        });

        // Opens SelectionActivity for a result; onActivityResult either applies the chosen size or
        // reloads for a new color.
        cvSelection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ProductDetailActivity.this,SelectionActivity.class);
                intent.putExtra("product",product);
                startActivityForResult(intent,SELECTIONCODE);
            }
        });

        edtPincode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires from the sixth character on and again on every later change, so typing
                // "560001" sends one request at the last digit, and further edits send more.
                if (s.length() != 0 && s.length() > 5)
                    verifyPin(s.toString());

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Looks up a pincode with a form POST to baseUrl + "Service/getpincode.php" and enables the
     * check button only for a recognised pincode. A raw reply of " 0" means unknown; anything else
     * must be JSON with statename, districtname and postoffice. The district name is shown under
     * the field. A new RequestQueue is created for each call and stopped once its one request has
     * answered.
     */
    private void verifyPin(final String pin) {
        final ProgressDialog dialog = new ProgressDialog(this, R.style.dialogStyle);
        dialog.setMessage("Please Wait...");
        dialog.setCancelable(false);
        dialog.show();
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        final String URL = basepreferences.getString("baseUrl","") + "Service/getpincode.php";
        StringRequest request = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (dialog.isShowing())
                    dialog.dismiss();

                // The exact reply compared is a space followed by 0, matched ignoring case; JSON
                // text never equals it, so real results go to the else branch.
                if (response.equalsIgnoreCase(" 0")) {
                    btnPinChange.setAlpha(0.5f);
                    btnPinChange.setEnabled(false);
                    txt_pinverifycity.setText("");
                    Toast.makeText(ProductDetailActivity.this, "Invalid pin Please Try Again!", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        JSONObject jsnobject = new JSONObject(response);
                        // The state and post office values are read and discarded; reading them
                        // makes a reply missing either key fall into the catch and keep the button
                        // disabled.
                        jsnobject.getString("statename");
                        String districtname = jsnobject.getString("districtname");
                        jsnobject.getString("postoffice");
                        btnPinChange.setAlpha(1.0f);
                        btnPinChange.setEnabled(true);
                        txt_pinverifycity.setText(districtname);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        btnPinChange.setAlpha(0.5f);
                        btnPinChange.setEnabled(false);
                        txt_pinverifycity.setText("");
                        Toast.makeText(ProductDetailActivity.this, "Something Went Wrong Please Try Again", Toast.LENGTH_SHORT).show();
                    }
                }
                // Stops the queue made for this single request, in both the success and error
                // paths.
                requestQueue.stop();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (dialog.isShowing())
                    dialog.dismiss();
                Toast.makeText(ProductDetailActivity.this, "Error.", Toast.LENGTH_LONG).show();
                requestQueue.stop();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("pincode", pin);
                return params;
            }
        };
        requestQueue.add(request);
    }

    /**
     * Posts the text change to the main thread's Looper, so the caller may run on any thread; the
     * update happens later, not before this method returns.
     */
    private void updateUI(final TextView vh, final int quantity) {

        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {

            @Override
            public void run() {
                vh.setText(Integer.toString(quantity));
            }
        });

    }

    /**
     * Sets the toolbar as the action bar with an up arrow, shows the cart, notification and search
     * shortcuts, and fills their counters through setCartCount.
     */
    public void setUpToolBar() {
        toolbar = findViewById(R.id.appbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        LinearLayout llCart = findViewById(R.id.llCart);
        LinearLayout llNotification = findViewById(R.id.llNotification);
        LinearLayout llSearch = findViewById(R.id.llSearch);
        llCart.setVisibility(View.VISIBLE);
        llNotification.setVisibility(View.VISIBLE);
        llSearch.setVisibility(View.VISIBLE);


        txtCountToolBar = findViewById(R.id.txtCountToolBar);
        txtCountNotificationToolBar = findViewById(R.id.txtCountNotificationToolBar);
        ImageView siknesslogo =  findViewById(R.id.sniikslogo);
        siknesslogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing BaseActivity in
                // the task instead of stacking a new copy on top.
                Intent intent = new Intent(ProductDetailActivity.this, BaseActivity.class);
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
     * Cart count comes from DatabaseHandlerCart for the current username and the notification
     * count from DatabaseHandler; called from the toolbar setup, onResume and addToCart.
     */
    public void setCartCount() {
        DatabaseHandler db = new DatabaseHandler(this);
        txtCountToolBar.setText("" + dbcart.getCartProductsCount(username));
        txtCountNotificationToolBar.setText("" + db.getNotificationsCount());
    }

    /**
     * Fetches the product for subCategoryId, productId and colorId by posting {"username": ...}
     * through ServerRequest, which calls showDialog and hideDialog around the request. A response
     * with status true is parsed into a Product and its images, shown by setData, then any "extra"
     * list fills the related strip. A false status toasts and closes the screen. Parsing errors
     * are only printed, so the screen keeps whatever was already shown.
     */
    private void getProductData(){
        final ProgressDialog dialog = new ProgressDialog(this, R.style.dialogStyle);
        JSONObject postParams = new JSONObject();

        try {
            postParams.put("username", username);
            ShowLog.ShowInfo("SEND",postParams.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ServerRequest request = new ServerRequest(context, new ServerRequest.VolleyResponseListener() {
            @Override
            public void onError(String message) {
                ShowLog.ShowToast(ProductDetailActivity.this,"Something went wrong");
                ShowLog.ShowError("Error",""+message);
            }

            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A false status ends the activity after the toast, so a missing product never
                    // shows an empty detail screen.
                    if (response.getBoolean("status")) {
                        JSONObject data = response.getJSONObject("product");
                        Product product = new Product();
                        product.setId(data.getString("product_id"));
                        product.setName(data.getString("product_name"));
                        product.setSell_price(data.getString("product_sell_price"));
                        product.setActual_price(data.getString("product_actual_price"));
                        product.setDis(data.getString("dis_by_admin"));
                        product.setDescription(data.getString("product_des"));
                        product.setCare(data.getString("product_care"));
                        product.setSizingChart(data.getString("sizing_chart"));
                        product.setStock(data.getString("stock"));
                        // getInt fails with a JSONException when min_order or max_order is not
                        // numeric, which stops parsing before setData.
                        product.setMinOrder(data.getInt("min_order"));
                        product.setMaxOrder(data.getInt("max_order"));
                        product.setBrand(data.getString("brand"));
                        product.setColorId(data.getString("color_id"));
                        product.setColorCode(data.getString("color_code"));
                        product.setColorName(data.getString("color_name"));
                        product.setproductReward_points(data.getString("reward_point"));
                        product.setBv(data.getString("product_bv"));
                        // "color" and "size" are read only when they arrive as JSON arrays; any
                        // other value leaves the product's lists as Product sets them by default.
                        if(response.get("color") instanceof JSONArray){
                            JSONArray colors = response.getJSONArray("color");
                            ArrayList<FilterColorPojo> colorList = new ArrayList<FilterColorPojo>();
                            for(int i=0;i<colors.length();i++){
                                JSONObject colorObject = colors.getJSONObject(i);
                                FilterColorPojo colorPojo = new FilterColorPojo();
                                colorPojo.setId(colorObject.getString("color_id"));
                                colorPojo.setColorName(colorObject.getString("color_name"));
                                colorPojo.setColorCode(colorObject.getString("color"));
                                colorPojo.setColorImage(colorObject.getString("product_image1"));
                                colorList.add(colorPojo);
                            }
                            product.setColorList(colorList);
                        }

                        if(response.get("size") instanceof JSONArray){
                            JSONArray jsonarray = response.getJSONArray("size");
                            ArrayList<FilterSizePojo> sizelist = new ArrayList<FilterSizePojo>();
                            for(int i=0;i<jsonarray.length();i++){
                                JSONObject object = jsonarray.getJSONObject(i);
                                FilterSizePojo sizepojo = new FilterSizePojo();
                                sizepojo.setSizeName(object.getString("size"));
                                sizepojo.setStock(object.getString("stock"));
                                sizepojo.setSize_id(object.getString("size_id"));
                                sizelist.add(sizepojo);
                            }
                            product.setSizeList(sizelist);
                        }

                        // The image names go into activity fields before setData because setData,
                        // the thumbnail listeners and the video listener all read the fields
                        // rather than the Product.
                        JSONObject images = response.getJSONObject("images");
                        image1 = images.getString("product_image1");
                        image2 = images.getString("product_image2");
                        image3 = images.getString("product_image3");
                        image4 = images.getString("product_image4");
                        image5 = images.getString("product_image5");
                        image6 = images.getString("product_image6");
                        image7 = images.getString("video_link");
                        product.setImage(image1);
                        String likeCount = response.getString("likeCount");
                        boolean isLike = response.getBoolean("islike");

                        // setData runs before the "extra" list is parsed. A JSONException in that
                        // list leaves the screen filled and productDetails set.
                        setData(product,isLike,likeCount);
                        // addToCart reads name, id, image, prices, points and BV from
                        // productDetails, so that data comes from the last fully parsed product.
                        productDetails =product;

                        // The related-products list is optional; its absence or an empty array
                        // leaves linearExtra as it was.
                        if(response.has("extra")){
                            JSONArray extraoptions = response.getJSONArray("extra");
                            if (extraoptions.length() > 0) {
                                ArrayList<Product> productList = new ArrayList<>();
                                for (int i = 0; i < extraoptions.length(); i++) {
                                    JSONObject objects = extraoptions.getJSONObject(i);
                                    Product products = new Product();
                                    products.setId(objects.getString("product_id"));
                                    products.setSubId(objects.getString("sub_category"));
                                    products.setName(objects.getString("product_name"));
                                    products.setSell_price(objects.getString("product_sell_price"));
                                    products.setDis(objects.getString("dis_by_admin"));
                                    products.setImage(objects.getString("product_image1"));
                                    products.setColorName(objects.getString("color_name"));
                                    products.setColorId(objects.getString("color_id"));
                                    product.setproductReward_points(data.getString("reward_point"));
                                    productList.add(products);
                                }
                                setExraProductsData(productList);
                            } else {
                                Log.e("HOME", "parseData: else");
                            }
                        }
                    } else {
                        ShowLog.ShowToast(ProductDetailActivity.this, "Something Went Wrong");
                        finish();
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
        Log.d("subCat:",subCategoryId+" productID:"+productId+" colorId:"+colorId);
        // An absent colorId extra is null and Java string concatenation writes it into the path as
        // the text null.
        request.makeNetworkCall(Request.Method.POST, "Service/product1/"+subCategoryId+"/"+productId+"/"+colorId, postParams);
    }

    /**
     * Fills the whole screen from a freshly parsed product, whether first load or color reload. It
     * resets the quantity to the product's minimum, shows or hides thumbnails, sets prices, stock
     * and sizes, and keeps a previously chosen size only when the new product offers it.
     */
    private void setData(Product data,boolean isLike,String countLike) {
        minOrder = data.getMinOrder();
        maxOrder = data.getMaxOrder();
        // Every load, including a color change, starts the quantity over at minOrder.
        productQuantity = minOrder;
        product = data;
        product.setImage(image1);
        txtProductQuantity.setText("" + productQuantity);
        linearMain.setVisibility(View.VISIBLE);
        // The server may send "", or "null" in three casings, for a missing image. Its thumbnail
        // slot is hidden, and shown again when a later load has it. Picasso below still loads
        // into the hidden view.
        if (image1.equals("") || image1.equals("null") || image1.equals("Null") || image1.equals("NULL")) {
            ll_img1.setVisibility(View.GONE);
        } else {
            ll_img1.setVisibility(View.VISIBLE);
        }
        if (image2.equals("") || image2.equals("null") || image2.equals("Null") || image2.equals("NULL")) {
            ll_img2.setVisibility(View.GONE);
        } else {
            ll_img2.setVisibility(View.VISIBLE);
        }
        if (image3.equals("") || image3.equals("null") || image3.equals("Null") || image3.equals("NULL")) {
            ll_img3.setVisibility(View.GONE);
        } else {
            ll_img3.setVisibility(View.VISIBLE);
        }
        if (image4.equals("") || image4.equals("null") || image4.equals("Null") || image4.equals("NULL")) {
            ll_img4.setVisibility(View.GONE);
        } else {
            ll_img4.setVisibility(View.VISIBLE);
        }
        if (image5.equals("") || image5.equals("null") || image5.equals("Null") || image5.equals("NULL")) {
            ll_img5.setVisibility(View.GONE);
        } else {
            ll_img5.setVisibility(View.VISIBLE);
        }
        if (image6.equals("") || image6.equals("null") || image6.equals("Null") || image6.equals("NULL")) {
            ll_img6.setVisibility(View.GONE);
        } else {
            ll_img6.setVisibility(View.VISIBLE);
        }
        if (image7.equals("") || image7.equals("null") || image7.equals("Null") || image7.equals("NULL")) {
            ll_img7.setVisibility(View.GONE);
        } else {
            ll_img7.setVisibility(View.VISIBLE);
        }

        txtProductName.setText(data.getName());
        txt_productBV.setText(" BV : "+data.getBv());
        txtProductSellPrice.setText(getResources().getString(R.string.rupees_symbole)+" " + data.getSell_price());
        txtProductActualPrice.setText(getResources().getString(R.string.rupees_symbole)+" " + data.getActual_price());

        // The main image shows the first product image after each load, replacing any thumbnail
        // the user tapped before.
        Picasso.with(this).load(basepreferences.getString("imageURL","")  + image1).into(imgMain);
        Picasso.with(this).load(basepreferences.getString("imageURL","")  + image1).into(img1);
        Picasso.with(this).load(basepreferences.getString("imageURL","")  + image2).into(img2);
        Picasso.with(this).load(basepreferences.getString("imageURL","")  + image3).into(img3);
        Picasso.with(this).load(basepreferences.getString("imageURL","")  + image4).into(img4);
        Picasso.with(this).load(basepreferences.getString("imageURL","")  + image5).into(img5);
        Picasso.with(this).load(basepreferences.getString("imageURL","")  + image6).into(img6);

        availableStock = data.getStock();
        // Stock must parse as an int. At zero or below, the +/- buttons are hidden and the label
        // shows "0", while productQuantity keeps its min-order value. In stock, they are shown.
        if(Integer.parseInt(data.getStock())<=0){
            txtStock.setText("Out Of Stock");
            txtStock.setTextColor(Color.RED);
            imgMinus.setVisibility(View.GONE);
            imgPlus.setVisibility(View.GONE);
            txtProductQuantity.setText("0");
        }else {
            txtStock.setText(data.getStock()+"\nAvailable");
            txtStock.setTextColor(Color.GREEN);
            imgMinus.setVisibility(View.VISIBLE);
            imgPlus.setVisibility(View.VISIBLE);

        }
        txtColorName.setText(""+data.getColorName());
        // The color count is the size of the color list parsed from the "color" array.
        txtColorCount.setText("Color("+data.getColorList().size()+")");
        if(!(data.getSizeList()==null)) {
            // Sizes are joined with commas, so a list S, M, L shows "S,M,L" and "Sizes(3)"; a
            // first entry with an empty name is taken to mean no sizes.
            if (data.getSizeList().size() > 0 && !data.getSizeList().get(0).getSizeName().equals("")) {
                linearSizelist.setVisibility(View.VISIBLE);
                String size = "";
                for (int i = 0; i < data.getSizeList().size(); i++) {

                    if (i==0) {
                        size = data.getSizeList().get(i).getSizeName();
                    } else
                    {
                        size = size+","+data.getSizeList().get(i).getSizeName();
                    }
                }
                txtSizes.setText(""+size);
                txtSizes.setTextColor(getResources().getColor(R.color.colorActionBarIconColor));
                txtSizeCount.setText("Sizes(" + data.getSizeList().size() + ")");
            }else {
                linearSizelist.setVisibility(View.GONE);
            }
        }

        // Same test as above: a named first size enables the picker and marks sizes as required
        // for add-to-cart, otherwise the picker row is hidden.
        if(data.getSizeList().size() > 0 && !data.getSizeList().get(0).getSizeName().equals("")) {
            isSizePresent = true;
            rvSize.setHasFixedSize(true);
            rvSize.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            // Passing this activity as the listener routes size taps to onItemClick, which updates
            // size and size_id.
            sizeAdapter = new SizeAdapter(this, product.getSizeList(),this);
            rvSize.setAdapter(sizeAdapter);
            rvSize.setItemAnimator(new DefaultItemAnimator());
        }else{
            linearSize.setVisibility(View.GONE);
        }

        // A size picked before a reload is kept only if the new list has the same name; choosing
        // "M" then switching to a color offering S and L clears both size and size_id, and
        // txtSizes keeps the joined list.
        if(!size.isEmpty()){
            boolean isAvaialble = false;

            for (int i = 0; i <data.getSizeList().size() ; i++) {
                if(size.equals(data.getSizeList().get(i).getSizeName()))
                    isAvaialble=true;
            }

            if(isAvaialble){
                txtSizes.setText(""+size);
                txtSizes.setTextColor(getResources().getColor(R.color.colorPurple));
            }else{
                size="";
                size_id="";
            }
        }

        // The tags hold the full text of an earlier load, so they are cleared for the new one.
        txtDescription.setTag(null);
        // Html.fromHtml turns the HTML into styled text, and joining it with "" turns it into a
        // plain String, so tags are removed but no styling stays.
        txtDescription.setText("" + Html.fromHtml(data.getDescription()));
        // Collapses each block to three lines with a tappable "Read More".
        makeTextViewResizable(txtDescription,3,"Read More",true);
        txtCare.setTag(null);
        txtCare.setText("" + Html.fromHtml(data.getCare()));
        makeTextViewResizable(txtCare,3,"Read More",true);
        if(isLike){
            imgFavouritEmpty.setVisibility(View.GONE);
            imgFavouritFilled.setVisibility(View.VISIBLE);
        }else {
            imgFavouritEmpty.setVisibility(View.VISIBLE);
            imgFavouritFilled.setVisibility(View.GONE);
        }

        txtLikesCount.setText("Likes : "+countLike);
    }

    /**
     * Shows related products in a horizontal list through LatestLikesProductAdapter; an empty list
     * hides the section instead.
     */
    private void setExraProductsData(ArrayList<Product>arr_products){
        ShowLog.ShowInfo("Size",""+arr_products.size());
        if(arr_products.size()>0) {
            linearExtra.setVisibility(View.VISIBLE);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            LatestLikesProductAdapter latestProductAdapter = new LatestLikesProductAdapter(this, arr_products);
            recyclerView.setAdapter(latestProductAdapter);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
        }else{
            linearExtra.setVisibility(View.GONE);
        }
    }

    /**
     * Asks the server whether this product can be delivered to a pincode by posting username and
     * pincode to "Service/checkPincode". Both reply fields are compared with "Yes" ignoring case.
     * A yes stores the pincode with its delivery and cash-on-delivery flags in "pinCodePref" so
     * init can restore them next time; a no clears that file and the delivery rows.
     */
    private void checkPinAvailable(final String pinCode){
        final ProgressDialog dialog = new ProgressDialog(this, R.style.dialogStyle);
        JSONObject postParams = new JSONObject();
        try {
            SharedPreferences user_preference = getSharedPreferences("userInfo", MODE_PRIVATE);
            user_preference.edit();

            postParams.put("username", user_preference.getString("userName", null));
            postParams.put("pincode", pinCode);
            ShowLog.ShowInfo("SEND",postParams.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ServerRequest request = new ServerRequest(context, new ServerRequest.VolleyResponseListener() {
            @Override
            public void onError(String message) {
                ShowLog.ShowToast(ProductDetailActivity.this,"Something went wrong");
                ShowLog.ShowError("Error",""+message);
            }

            @Override
            public void onResponse(JSONObject response) {

                try {
                    // This is set once both keys are read. Only the not-available branch turns it
                    // off again.
                    String Availability = response.getString("Availability");
                    String CashOnDeliveryAvailble = response.getString("CashOnDeliveryAvailble");
                    isPinCodeEntered = true;
                    // Delivery available: the pincode row turns green and the cash-on-delivery row
                    // shows the second flag.
                    if(Availability.equalsIgnoreCase("Yes")){
                        linearPincode.setVisibility(View.VISIBLE);
                        linearDispatch.setVisibility(View.VISIBLE);
                        txtPincode.setText("Product is available on this pincode");

                        imgPincode.setImageResource(R.drawable.ic_check);
                        txtPincode.setTextColor(getResources().getColor(R.color.colorActionBarIconColor));
                        if(CashOnDeliveryAvailble.equalsIgnoreCase("Yes")){
                            linearDelivery.setVisibility(View.VISIBLE);
                            txtDelivery.setText("Cash On Delivery Available");
                            imgDelivery.setImageResource(R.drawable.ic_check);
                            txtDelivery.setTextColor(getResources().getColor(R.color.colorActionBarIconColor));
                            isCashOnDelivery = true;
                            // apply writes the preferences asynchronously, so init on a later
                            // screen sees the pincode as available with cash on delivery.
                            SharedPreferences.Editor editor = pincodePreferences.edit();
                            editor.putString("pinCode",pinCode);
                            editor.putBoolean("codAvailability",true);
                            editor.putBoolean("pinAvailability",true);
                            editor.apply();
                        }else{
                            linearDelivery.setVisibility(View.VISIBLE);
                            txtDelivery.setText("Cash On Delivery Not Available ");
                            imgDelivery.setImageResource(R.drawable.ic_closes);

                            SharedPreferences.Editor editor = pincodePreferences.edit();
                            editor.putString("pinCode",pinCode);
                            editor.putBoolean("codAvailability",false);
                            editor.putBoolean("pinAvailability",true);
                            editor.apply();
                            txtDelivery.setTextColor(ContextCompat.getColor(context, R.color.colorTextRed));
                            isCashOnDelivery = false;
                        }
                    }else {
                        linearPincode.setVisibility(View.VISIBLE);
                        linearDispatch.setVisibility(View.GONE);
                        linearDelivery.setVisibility(View.GONE);

                        imgPincode.setImageResource(R.drawable.ic_closes);
                        SharedPreferences.Editor editor = pincodePreferences.edit();
                        // clear removes every key in "pinCodePref", so the next init finds no
                        // pincode and hides the delivery rows.
                        editor.clear();
                        editor.apply();
                        txtPincode.setText("Delivery Not Available");
                        txtPincode.setTextColor(ContextCompat.getColor(context, R.color.colorTextRed));
                        isPinCodeEntered = false;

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

        request.makeNetworkCall(Request.Method.POST, "Service/checkPincode", postParams);
    }

    /**
     * Writes the product into the local cart table, then opens the cart and closes this screen.
     * Name, id, image, prices, reward points and BV come from productDetails; quantity comes from
     * the quantity label, color from colorId, size from the size fields.
     */
    private void addToCart() {
        // With no size chosen but sizes present, the first size's id is used; with no sizes at all
        // size_id stays empty.
        if(size_id.equals("") && product.getSizeList().size()>0){
            size_id = product.getSizeList().get(0).getSize_id();
        }
        Log.d("ProductName",productDetails.getName()+" uname:"+username);

        NewCart productCart = new NewCart(username, productDetails.getName(), productDetails.getId(), String.valueOf(txtProductQuantity.getText()),
                colorId, size , productDetails.getImage(), productDetails.getDis(), productDetails.getActual_price(), productDetails.getSell_price(),productDetails.getproductReward_points(),size_id,productDetails.getBv());
        dbcart.addCartProduct(productCart);
        // Publishes the new cart count in a static field so other screens can read it.
        AppConstants.cartCountNotify = dbcart.getCartProductsCount(username);
        setCartCount();
        Intent intentOrderNow = new Intent(ProductDetailActivity.this, CartActivity.class);
        startActivity(intentOrderNow);
        // Finishing after opening the cart means back from the cart does not return to this
        // product.
        finish();
    }

    /**
     * Posts the username to "Service/likeProduct/{productId}/{colorId}" and shows the server's
     * answer: isLike picks the filled or empty heart and count becomes the likes label and
     * likesCount.
     */
    public void likeProduct(){
        final ProgressDialog dialog = new ProgressDialog(this, R.style.dialogStyle);
        JSONObject postParams = new JSONObject();
        try {
            SharedPreferences user_preference = getSharedPreferences("userInfo", MODE_PRIVATE);
            user_preference.edit();

            postParams.put("username", user_preference.getString("userName", null));

            ShowLog.ShowInfo("SEND",postParams.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ServerRequest request = new ServerRequest(this, new ServerRequest.VolleyResponseListener() {
            @Override
            public void onError(String message) {
                ShowLog.ShowToast(ProductDetailActivity.this,"Something went wrong");
                ShowLog.ShowError("Error",""+message);
            }

            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getBoolean("isLike")) {
                        imgFavouritEmpty.setVisibility(View.GONE);
                        imgFavouritFilled.setVisibility(View.VISIBLE);
                    } else {
                        imgFavouritEmpty.setVisibility(View.VISIBLE);
                        imgFavouritFilled.setVisibility(View.GONE);
                    }
                    likesCount = response.getString("count");
                    txtLikesCount.setText("Likes : " + likesCount);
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

        request.makeNetworkCall(Request.Method.POST, "Service/likeProduct/"+productId+"/"+colorId, postParams);
    }

    /**
     * productQuantity is 0 only when the server sent min_order 0 and the user never pressed plus;
     * the pincode test comes second, so a zero quantity is reported first.
     */
    public boolean isValid() {
        if (productQuantity == 0) {
            Toast.makeText(context, "Please Select Quantity", Toast.LENGTH_SHORT).show();
            return false;
        }else if (!isPinCodeEntered) {
            Toast.makeText(context, "Please valid Pincode First", Toast.LENGTH_SHORT).show();
            return false;
        }else {
            return true;
        }
    }


    @Override
    protected void onResume() {
        // Refreshes the toolbar counters each time the screen returns, for example after the cart
        // was changed elsewhere.
        super.onResume();
        Log.e("Response is here", "Response is here");
        setCartCount();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so backing out of SelectionActivity keeps the current
        // size and color.
        if(resultCode==RESULT_OK) {
            if (requestCode == SELECTIONCODE) {

                String selectedColor = data.getStringExtra("colorId");
                String selectedSize = data.getStringExtra("size");
                String selectedSizeId = data.getStringExtra("size_id");



                // Same color as shown: only the size is applied locally. A different color becomes
                // the new colorId and the product is fetched again, and setData then decides
                // whether the old size still fits.
                if(selectedColor.equals(product.getColorId())){
                    txtSizes.setText("" + selectedSize);
                    txtSizes.setTextColor(getResources().getColor(R.color.colorPurple));
                    size = selectedSize;
                    size_id = selectedSizeId;


                }else {
                    colorId = selectedColor;
                    isSizePresent=false;
                    if(NetworkUtils.isNetworkAvaliable(this)){
                        getProductData();
                    }else {
                        ShowLog.ShowToast(this,getResources().getString(R.string.network_available));
                    }

                }
            }
        }
    }

    /**
     * Cuts a TextView to maxLine lines with a tappable label after them; maxLine 0 keeps one line
     * and a negative maxLine keeps all lines, used for the expanded "Read Less" state. Measuring
     * waits for the next layout pass because line counts are only known then. The full text is
     * kept in the view's tag so each toggle rebuilds from it.
     */
    public static void makeTextViewResizable(final TextView tv, final int maxLine, final String expandText, final boolean viewMore) {

        // The tag is set only when empty, so later toggles reuse the original full text instead of
        // the truncated one with the label appended.
        if (tv.getTag() == null) {
            tv.setTag(tv.getText());
        }
        ViewTreeObserver vto = tv.getViewTreeObserver();
        // The listener removes itself on its first call, so each makeTextViewResizable call
        // truncates once.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                String text;
                int lineEndIndex;
                ViewTreeObserver obs = tv.getViewTreeObserver();
                obs.removeGlobalOnLayoutListener(this);
                if (maxLine == 0) {
                    lineEndIndex = tv.getLayout().getLineEnd(0);
                    text = tv.getText().subSequence(0, lineEndIndex - expandText.length() + 1) + " " + expandText;
                } else if (maxLine > 0 && tv.getLineCount() >= maxLine) {
                    lineEndIndex = tv.getLayout().getLineEnd(maxLine - 1);
                    text = tv.getText().subSequence(0, lineEndIndex - expandText.length() + 1) + " " + expandText;
                } else {
                    lineEndIndex = tv.getLayout().getLineEnd(tv.getLayout().getLineCount() - 1);
                    text = tv.getText().subSequence(0, lineEndIndex) + " " + expandText;
                }
                tv.setText(text);
                tv.setMovementMethod(LinkMovementMethod.getInstance());
                // The combined text is parsed as HTML again and given a clickable span over the
                // label; LinkMovementMethod is what lets that span receive taps.
                tv.setText(
                        addClickablePartTextViewResizable(Html.fromHtml(tv.getText().toString()), tv, lineEndIndex, expandText,
                                viewMore), TextView.BufferType.SPANNABLE);
            }
        });

    }

    /**
     * Makes the first occurrence of spanableText in the text clickable. Tapping restores the full
     * text from the tag and calls makeTextViewResizable again, with "Read Less" and no line limit
     * after a "Read More" tap, or back to three lines with "Read More" after a "Read Less" tap.
     * When the label is not found the text is returned without a span.
     */
    private static SpannableStringBuilder addClickablePartTextViewResizable(final Spanned strSpanned, final TextView tv,
                                                                            final int maxLine, final String spanableText, final boolean viewMore) {
        String str = strSpanned.toString();
        SpannableStringBuilder ssb = new SpannableStringBuilder(strSpanned);

        if (str.contains(spanableText)) {
            ssb.setSpan(new ClickableSpan() {

                @Override
                public void onClick(View widget) {
                    if (viewMore) {
                        // Setting the same layout params again makes the view ask for a new
                        // layout, so the height follows the longer or shorter text.
                        tv.setLayoutParams(tv.getLayoutParams());
                        tv.setText(tv.getTag().toString(), TextView.BufferType.SPANNABLE);
                        tv.invalidate();
                        makeTextViewResizable(tv, -1, "Read Less", false);
                    } else {
                        tv.setLayoutParams(tv.getLayoutParams());
                        tv.setText(tv.getTag().toString(), TextView.BufferType.SPANNABLE);
                        tv.invalidate();
                        makeTextViewResizable(tv, 3, "Read More", true);
                    }

                }
            }, str.indexOf(spanableText), str.indexOf(spanableText) + spanableText.length(), 0);

        }
        return ssb;

    }

    /**
     * Handles taps from SizeAdapter: for "size" it marks only the tapped position as selected,
     * clears all others, records its name and id in size and size_id, and refreshes the adapter.
     * Other type values are ignored.
     */
    @Override
    public void onItemClick(int position, String type) {
        if(type.equals("size")){
            if(product.getSizeList().size() > 0){
                ArrayList<FilterSizePojo> arr_size = product.getSizeList();
                for (int i = 0; i < arr_size .size(); i++) {
                    FilterSizePojo singlePojo = arr_size.get(i);
                   if(i==position){
                       singlePojo.setSelected(1);
                       size = singlePojo.getSizeName();
                       size_id = singlePojo.getSize_id();
                    }else {
                       singlePojo.setSelected(0);
                   }
                    arr_size.set(i,singlePojo);
                }
                sizeAdapter.update(arr_size);
            }

        }
    }

}
