/*
 * Lets the user pick a color and size variant of the product passed in the launching intent, in
 * one of two modes. In pick mode, where the quantity and size extras are absent, Apply returns the
 * chosen colorId, size and size_id as the activity result, and tapping a color returns at once. In
 * cart mode, where both extras are present, the Continue card replaces Apply, and Continue writes
 * the variant to the local cart database and then opens CartActivity. Taps from the color and size
 * adapters arrive in onItemClick, which updates the selection fields that Apply, Continue and
 * addToCart read.
 */
package com.belnenex.nexshoppee.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnenex.nexshoppee.R;
import com.belnenex.nexshoppee.adapter.ColorAdapter;
import com.belnenex.nexshoppee.adapter.SizeAdapter;
import com.belnenex.nexshoppee.db.DatabaseHandlerCart;
import com.belnenex.nexshoppee.model.FilterColorPojo;
import com.belnenex.nexshoppee.model.FilterSizePojo;
import com.belnenex.nexshoppee.model.NewCart;
import com.belnenex.nexshoppee.model.Product;
import com.belnenex.nexshoppee.utils.AppConstants;
import com.belnenex.nexshoppee.utils.NetworkUtils;
import com.belnenex.nexshoppee.utils.OnItemClick;
import com.belnenex.nexshoppee.utils.ShowLog;
import com.belnenex.nexshoppee.utils.Util;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SelectionActivity extends AppCompatActivity implements OnItemClick {
    private ImageView imgProductImage;
    private TextView txtProductName, txtBrand, txtProductSellingPrice, txtProductActualPrice, txtDiscountPercent;
    private RecyclerView rvColor, rvSize;
    private Product product;
    private SizeAdapter sizeAdapter;
    private LinearLayout linearCancel, linearApply;
    /**
     * An empty selectedSize means no size is chosen yet, and Apply and Continue refuse that when
     * the product has sizes; productQuantity and size are filled only in cart mode.
     */
    public TextView txtColorName, txtSizeName;
    public String selectedColorId = "", productQuantity, selectedSize = "", size;

    public CardView cvApply, cvCartContinue;
    private LinearLayout linearSize;
    private LinearLayout linearContinue;
    /**
     * True only when the intent carried both quantity and size; setData uses it to choose which
     * action card is visible.
     */
    public boolean cartContinue = false;
    private String username = "";
    private String selected_size_id = "";
    private SharedPreferences basepreferences;
    /**
     * Index into the product's color list used as the starting color; it stays 0 when no color id
     * matches.
     */
    int selectedPos = 0;
    DatabaseHandlerCart dbcart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selection);
        dbcart = new DatabaseHandlerCart(getApplicationContext());
        // Holds the imageURL value written by the splash screen; setData prefixes it to the
        // product's image path.
        basepreferences = getSharedPreferences("basesharepref", MODE_PRIVATE);
        // Views and listeners are bound before the extras are read, so setData can fill the views
        // straight away.
        init();
        initListener();
        if (getIntent().hasExtra("product")) {
            product = (Product) getIntent().getSerializableExtra("product");
            // Both extras are needed; with only one of them the screen stays in pick mode.
            if (getIntent().hasExtra("quantity") && getIntent().hasExtra("size")) {
                productQuantity = getIntent().getStringExtra("quantity");
                size = getIntent().getStringExtra("size");
                cartContinue = true;

            }
            if (product != null) {
                setData();
            } else {
                Toast.makeText(this, "Something went wrong", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    private void init() {
        getSupportActionBar().setTitle("Select Variant");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        imgProductImage = findViewById(R.id.imgProductImage);
        txtProductName = findViewById(R.id.txtProductName);
        txtBrand = findViewById(R.id.txtBrand);
        txtProductSellingPrice = findViewById(R.id.txtProductSellingPrice);
        txtProductActualPrice = findViewById(R.id.txtProductActualPrice);
        txtDiscountPercent = findViewById(R.id.txtDiscountPercent);
        rvColor = findViewById(R.id.rvColor);
        rvSize = findViewById(R.id.rvSize);
        txtColorName = findViewById(R.id.txtColorName);
        txtSizeName = findViewById(R.id.txtSizeName);
        linearCancel = findViewById(R.id.linearCancel);
        linearApply = findViewById(R.id.linearApply);
        linearContinue = findViewById(R.id.linearContinue);
        cvApply = findViewById(R.id.cvApply);
        cvCartContinue = findViewById(R.id.cvCartContinue);
        linearSize = findViewById(R.id.linearSize);

        SharedPreferences sharedPreferences = getSharedPreferences("userInfo", MODE_PRIVATE);
        sharedPreferences.edit();
        // Read from the same userInfo store the splash screen checks for login; it is null when no
        // name was saved, and addToCart files the cart row under this value.
        username = sharedPreferences.getString("userName", null);

    }

    private void initListener() {

        linearCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        linearApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent();

                // A product without sizes needs no size choice, so that branch returns the same
                // extras directly; with sizes, an empty selectedSize keeps the screen open with a
                // toast.
                if (product.getSizeList().size() > 0) {
                    if (!selectedSize.isEmpty()) {

                        intent.putExtra("colorId", selectedColorId);
                        intent.putExtra("size", selectedSize);
                        intent.putExtra("size_id", selected_size_id);
                        Log.d("APPLY", "colorId:" + selectedColorId + " size " + selectedSize);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        Toast.makeText(SelectionActivity.this, "Select Size", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    intent.putExtra("colorId", selectedColorId);
                    intent.putExtra("size", selectedSize);
                    intent.putExtra("size_id", selected_size_id);
                    setResult(RESULT_OK, intent);
                    finish();
                }



            }
        });

        linearContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same size rule as Apply, followed by a network check before the cart write.
                if (product.getSizeList().size() > 0) {
                    if (!selectedSize.isEmpty()) {

                        if (NetworkUtils.isNetworkAvaliable(SelectionActivity.this)) {
                            addToCart();
                        } else {
                            ShowLog.ShowToast(SelectionActivity.this, getResources().getString(R.string.network_available));
                        }
                    } else {
                        Toast.makeText(SelectionActivity.this, "Select Size", Toast.LENGTH_SHORT).show();
                    }
                }else {
                    if (NetworkUtils.isNetworkAvaliable(SelectionActivity.this)) {
                        addToCart();
                    } else {
                        ShowLog.ShowToast(SelectionActivity.this, getResources().getString(R.string.network_available));
                    }
                }

            }
        });
    }

    private void setData() {
        if (cartContinue) {
            cvApply.setVisibility(View.GONE);
            cvCartContinue.setVisibility(View.VISIBLE);
        } else {
            cvCartContinue.setVisibility(View.GONE);
            cvApply.setVisibility(View.VISIBLE);
        }
        Picasso.with(this).load(basepreferences.getString("imageURL","") + product.getImage()).into(imgProductImage);
        txtProductName.setText(product.getName() + "");
        txtBrand.setText(product.getBrand() + "");
        txtProductActualPrice.setText(product.getActual_price() + "");
        txtProductSellingPrice.setText(product.getSell_price() + "");
        txtDiscountPercent.setText(Util.getProductDiscount(product.getActual_price(), product.getSell_price()) + "%");

        // Finds the product's current color in its color list. With repeated ids the last match
        // wins, and with no match the first color is used. Example: ids [a, b, c] with colorId b
        // give selectedPos 1.
        for (int i = 0; i < product.getColorList().size(); i++) {

            ShowLog.ShowInfo(product.getColorList().get(i).getId(), " " + product.getColorId());

            if (product.getColorList().get(i).getId().equals(product.getColorId()) ) {

                selectedPos = i;
            }

        }

        // Starts the selection as that color, so Apply and addToCart send a color id even if no
        // color is tapped.
        selectedColorId = product.getColorList().get(selectedPos).getId();
        ShowLog.ShowInfo("color pos", "" + selectedPos);
        rvColor.setHasFixedSize(true);
        rvColor.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Both adapters get this activity as their OnItemClick listener, so their taps arrive in
        // onItemClick.
        ColorAdapter colorAdapter = new ColorAdapter(this, product.getColorList(), this);
        rvColor.setAdapter(colorAdapter);
        rvColor.setItemAnimator(new DefaultItemAnimator());

        if (product.getSizeList().size() > 0) {
            // A size handed in for cart mode starts as the chosen one.
            for (int i = 0; i < product.getSizeList().size(); i++) {
                FilterSizePojo sizeData = product.getSizeList().get(i);
                // In pick mode size is null, so equals returns false and no size starts selected.
                if (sizeData.getSizeName().equals(size)) {
                    sizeData.setSelected(1);
                    selectedSize = size;
                    selected_size_id = sizeData.getSize_id();
                }
            }
            rvSize.setHasFixedSize(true);
            rvSize.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            sizeAdapter = new SizeAdapter(this, product.getSizeList(), this);
            rvSize.setAdapter(sizeAdapter);
            rvSize.setItemAnimator(new DefaultItemAnimator());
        }else {
            // With no sizes the whole size section is hidden.
            linearSize.setVisibility(View.GONE);
        }


    }

    private void addToCart() {
        NewCart cartData;


        Log.d("cart Product:", product.getId() + " " + product.getName() + " " + productQuantity + " " + selectedColorId + " " + selectedSize + " " + product.getImage() + " " + product.getDis() + " " + product.getActual_price() + " " + product.getSell_price());

        // When sizes exist but none was chosen, the first size's id is stored; selectedSize itself
        // stays as it is.
        if (selected_size_id.equals("") && product.getSizeList().size() > 0){
            selected_size_id = product.getSizeList().get(0).getSize_id();
        }

        cartData = new NewCart(username, product.getName(), product.getId(), productQuantity, selectedColorId, selectedSize, product.getImage(), product.getDis(), product.getActual_price(), product.getSell_price(), product.getproductReward_points(),selected_size_id,
                product.getBv());
        dbcart.addCartProduct(cartData);
        // Refreshes the shared cart badge count for this user from the database after the insert.
        AppConstants.cartCountNotify = dbcart.getCartProductsCount(username);
        // Starting the cart and finishing this screen means Back from the cart does not return to
        // the picker.
        startActivity(new Intent(SelectionActivity.this, CartActivity.class));
        finish();

    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar up arrow acts like Back, so the activity closes with no result set,
                // which the caller sees as canceled.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onItemClick(int position, String colorId) {

        // The literal "size" marks a size tap; any other value is taken as a color id.
        if (colorId.equals("size")) {
            if (product.getSizeList().size() > 0) {
                ArrayList<FilterSizePojo> sizeList = product.getSizeList();
                // Marks only the tapped position as selected and clears the rest, so exactly one
                // size is highlighted. Example: tapping position 2 of 4 sizes sets the flags to 0,
                // 0, 1, 0 and copies that entry's name and id into the selection fields.
                for (int i = 0; i < sizeList.size(); i++) {
                    FilterSizePojo sizeData = sizeList.get(i);
                    if (i == position) {
                        sizeData.setSelected(1);
                        selectedSize = sizeData.getSizeName();
                        selected_size_id = sizeData.getSize_id();
                    } else {
                        sizeData.setSelected(0);
                    }
                    sizeList.set(i, sizeData);
                }
                sizeAdapter.update(sizeList);
            }
        } else {
            Intent intent = new Intent();
            // The current size goes back along with the new color, so the caller keeps it.
            intent.putExtra("colorId", colorId);
            intent.putExtra("size", selectedSize);
            intent.putExtra("size_id", selected_size_id);
            // A color change closes the picker at once; the caller reloads the product in that color.
            setResult(RESULT_OK, intent);
            finish();

        }

    }

}
