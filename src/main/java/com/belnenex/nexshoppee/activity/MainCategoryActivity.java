/*
 * Shows one category that arrives as a serializable "data" extra. The banner image is loaded with
 * Picasso from a URL prefix stored in "basesharepref", and the category's main menus and their
 * submenus fill an ExpandableListView. Tapping a submenu opens ProductsActivity with the category
 * id and that submenu's id. The child click handler is attached only when the category id is 1, 2
 * or 3. The toolbar shows cart and notification counts, which are refreshed on every resume.
 */
package com.belnenex.nexshoppee.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.belnenex.nexshoppee.R;
import com.belnenex.nexshoppee.adapter.ExpandableListAdapter;
import com.belnenex.nexshoppee.db.DatabaseHandler;
import com.belnenex.nexshoppee.model.Category;
import com.belnenex.nexshoppee.model.MainMenu;
import com.belnenex.nexshoppee.model.SubMenu;
import com.belnenex.nexshoppee.utils.AppConstants;
import com.belnenex.nexshoppee.utils.FontManager;
import com.belnenex.nexshoppee.utils.NetworkUtils;
import com.belnenex.nexshoppee.utils.ShowLog;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MainCategoryActivity extends AppCompatActivity {

    ExpandableListAdapter expListAdapter;
    List<MainMenu> groupList;
    ExpandableListView expListView;
    Context context;
    Typeface iconfont;
    ImageView imgShow;
    /**
     * Parsed from the category's id. It stays 0 when there is no "data" extra, and then none of
     * the branches in onCreate match.
     */
    int categoryId;
    String url, superCateImageUrl;
    SharedPreferences preferences;
    Toolbar toolbar;
    TextView txtCountToolBar;
    TextView txtCountNotificationToolBar;
    TextView txtComingSoon;
    public String TAG;
    private SharedPreferences basepreferences;
    NetworkUtils networkUtils = new NetworkUtils();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_category);
        context = this;
        TAG = MainCategoryActivity.class.getSimpleName();
        // Holds the "imageURL" prefix that is put in front of the category's image path.
        basepreferences = context.getSharedPreferences("basesharepref", MODE_PRIVATE);
        setUpToolBar();
        initializeUi();
        // The icon font must be loaded before the adapter is built below, because the adapter
        // takes it as an argument.
        iconfont = FontManager.getTypeface(getApplicationContext(), "fonts/icomoon.ttf");
        FontManager.markAsIconContainer(findViewById(R.id.container), iconfont);
        preferences = getSharedPreferences("userInfo", MODE_PRIVATE);
        Bundle bundle = getIntent().getExtras();
        if (getIntent().hasExtra("data")) {
            Intent intent = getIntent();
            Category category = (Category) intent.getSerializableExtra("data");
            // With a null image path no load is started, and imgShow keeps whatever the layout
            // gives it.
            if (category.getImage() != null) {
                Picasso.with(this).load(basepreferences.getString("imageURL", "") + category.getImage()).into(imgShow);
            }
            // Integer.parseInt throws NumberFormatException for an id that is not a plain integer,
            // and that exception would end onCreate.
            categoryId = Integer.parseInt(category.getId());
            groupList = category.getMainMenu();
            expListAdapter = new ExpandableListAdapter(context, groupList, iconfont);
            expListView.setAdapter(expListAdapter);

        }

        // Only category 1 changes visibility here: it shows the list and hides the coming-soon
        // text. Categories 2 and 3 keep the layout's visibility and get only the click handler.
        if (categoryId == 1) {
            expListView.setVisibility(View.VISIBLE);
            txtComingSoon.setVisibility(View.GONE);
            getInitializeExpandableListView();

        } else if (categoryId == 2) {
            getInitializeExpandableListView();

        } else if (categoryId == 3) {
            getInitializeExpandableListView();
        }

    }

    private void setUpToolBar() {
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
                Intent intent = new Intent(MainCategoryActivity.this, BaseActivity.class);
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
        setCartCount();
    }

    public void setCartCount() {

        DatabaseHandler databaseHandler = new DatabaseHandler(this);
        txtCountToolBar.setText("" + AppConstants.cartCountNotify);
        txtCountNotificationToolBar.setText("" + databaseHandler.getNotificationsCount());

    }

    /**
     * Child clicks return true to mark them as handled. The group and child positions index
     * straight into groupList and its submenu list.
     */
    private void getInitializeExpandableListView() {

        expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                ShowLog.ShowInfo("ID", "GP:" + groupPosition + " cp:" + childPosition);
                MainMenu mainMenu = groupList.get(groupPosition);
                SubMenu subMenu = mainMenu.getSubMenu().get(childPosition);
                ShowLog.ShowInfo("Click", "mainMenu:" + mainMenu.getMenuName() + " subMenu:" + subMenu.getSubName());
                Intent intent = new Intent(context, ProductsActivity.class);
                intent.putExtra("superCategoryId", categoryId);
                // The sub id is looked up again through groupList, so it is the same submenu as
                // the subMenu variable above.
                intent.putExtra("subCategoryKey", groupList.get(groupPosition).getSubMenu().get(childPosition).getSubId());
                startActivity(intent);
                return true;

            }
        });
    }

    /**
     * setGroupIndicatorToRight needs the screen width and expListView, so it runs after the list
     * view is found.
     */
    private void initializeUi() {
        expListView = findViewById(R.id.categoryExpandable);
        imgShow = findViewById(R.id.imgShow);
        txtComingSoon = findViewById(R.id.txtCommingSoon);
        setGroupIndicatorToRight();
    }

    /**
     * Places the group indicator near the right edge, measured back from the screen width in
     * pixels. For example, at width 1080 and density 3, the first call gives 1080-150 to 1080-30,
     * so 930 to 1050.
     */
    private void setGroupIndicatorToRight() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            expListView.setIndicatorBounds(width - GetPixelFromDips(50), width
                    - GetPixelFromDips(10));
        } else {
            expListView.setIndicatorBoundsRelative(width - GetPixelFromDips(50),
                    width - GetPixelFromDips(10));
        }
        // This call runs on every API level. On older versions it replaces the bounds set just
        // above. With the same example numbers it gives 1080-105 to 1080-15, so 975 to 1065.
        expListView.setIndicatorBounds(width - getDipsFromPixel(35), width
                - getDipsFromPixel(5));
    }

    /**
     * Works out the same value as GetPixelFromDips. Adding 0.5 before the int cast rounds to the
     * nearest pixel, e.g. 35 at density 2.75 is 96.25, which becomes 96.
     */
    public int getDipsFromPixel(float dips) {
        // Get the screen's density scale
        final float scale = getResources().getDisplayMetrics().density;
        // Convert the dps to pixels, based on density scale
        return (int) (dips * scale + 0.5f);
    }

    public int GetPixelFromDips(float dips) {
        // Get the screen's density scale
        final float scale = getResources().getDisplayMetrics().density;
        // Convert the dps to pixels, based on density scale
        return (int) (dips * scale + 0.5f);
    }

    /**
     * Updates the counts again when the user comes back, e.g. after changing the cart.
     */
    @Override
    protected void onResume() {
        super.onResume();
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

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
