/*
 * Hosts the shop's main screen: a toolbar with search and notification shortcuts, a bottom tab bar
 * and a navigation drawer, all swapping fragments inside R.id.fragmentContainer. onCreate must run
 * its steps in order, because setUptoolBar calls setCartCount, which reads the cart database, the
 * notification database and the bottom bar. Tab taps go through changeFragment, and drawer taps
 * swap fragments directly or sign the user out. No transaction is added to the back stack, so
 * onBackPressed checks fragment tags to send the user back to the home screen. It exits only on a
 * second Back press within two seconds.
 */
package com.belnenex.nexshoppee.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.belnenex.nexshoppee.R;
import com.belnenex.nexshoppee.adapter.NavigationDrawerAdapter;
import com.belnenex.nexshoppee.db.DatabaseHandler;
import com.belnenex.nexshoppee.db.DatabaseHandlerCart;
import com.belnenex.nexshoppee.fragment.CartFragment;
import com.belnenex.nexshoppee.fragment.CategoriesFragment;
import com.belnenex.nexshoppee.fragment.FaqFragment;
import com.belnenex.nexshoppee.fragment.FaqFragments;
import com.belnenex.nexshoppee.fragment.HomeFragment;
import com.belnenex.nexshoppee.fragment.MoreFragment;
import com.belnenex.nexshoppee.fragment.PrivacyPolicyFragment;
import com.belnenex.nexshoppee.fragment.ReturnFragment;
import com.belnenex.nexshoppee.fragment.TermsConditionsFragment;
import com.belnenex.nexshoppee.fragment.WishlistFragment;
import com.belnenex.nexshoppee.model.NavigationDrawerPojo;
import com.belnenex.nexshoppee.utils.AppConstants;
import com.belnenex.nexshoppee.utils.FontManager;
import com.belnenex.nexshoppee.utils.PrefUtils;
import com.belnenex.nexshoppee.utils.ShowLog;
import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.BottomBarTab;
import com.roughike.bottombar.OnTabSelectListener;

import java.util.ArrayList;

import org.json.JSONObject;

public class BaseActivity extends AppCompatActivity {
    private static String TAG = BaseActivity.class.getCanonicalName();
    /**
     * Parallel to icons: entry i is shown at drawer position i + 1, because the header takes
     * position 0, so the click switch in addDrawerItems depends on this order.
     */
    public String[] titles = new String[]{"Home", "NexShoppee", "Privacy Policy", "Shipping Policy", "Terms & Conditions", "FAQs", "Return Policy", "SignOut"};
    /**
     * Read by the same index as titles, so it must have at least as many entries as titles or
     * addDrawerItems throws ArrayIndexOutOfBoundsException.
     */
    public int[] icons = new int[]{R.drawable.home, R.drawable.hot_deals, R.drawable.privacy, R.drawable.faq, R.drawable.terms_condtion, R.drawable.privacy, R.drawable.privacy, R.drawable.sign_out};
    /**
     * Holds the last fragment created by a drawer click, by Back handling or by goToHome;
     * changeFragment uses its own locals instead.
     */
    private Fragment fragment;
    private FragmentManager mFragmentManager;
    private String mActivityTitle;
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    private ArrayList<NavigationDrawerPojo> items;
    /**
     * Double-press-to-exit flag: set by the first Back press on a screen that has no matching tag,
     * and cleared two seconds later by a posted Runnable.
     */
    private Boolean exit = false;
    private ListView mDrawerList;
    /**
     * Kept only for the getJsonData/setJsonData pair at the end of the class; nothing else in this
     * class reads or writes it.
     */
    private JSONObject jsonObject = null;
    private JSONObject wishListObject = null;
    private Context context;
    private TextView txtCountToolBar;
    private TextView txtCountNotificationToolBar;
    private Toolbar toolbar;
    private BottomBar bottomBar;
    private DatabaseHandler handler;
    private String code;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    String username;
    private ImageView logo;
    DatabaseHandlerCart dbcart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);

        // Must be created before setUptoolBar runs, since setCartCount reads the cart count from
        // it during onCreate.
        dbcart = new DatabaseHandlerCart(getApplicationContext());

        /*
        Here we set up the context
         */
        context = this;


        // Assigned, like bottomBar on the next line, before setUptoolBar, because setCartCount
        // uses both straight away.
        handler = new DatabaseHandler(this);
        bottomBar = findViewById(R.id.bottomBar);
        setUptoolBar();

        Typeface font = FontManager.getTypeface(getApplicationContext(),
                "fonts/icomoon.ttf");
        // Hands the typeface loaded from fonts/icomoon.ttf and the R.id.container view to
        // FontManager.
        FontManager.markAsIconContainer(findViewById(R.id.container),
                font);

        mDrawerList = findViewById(R.id.navList);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        mActivityTitle = getResources().getString(R.string.app_name);
        // Inflated with no parent because it becomes the ListView header below, not part of the
        // activity layout.
        View view = getLayoutInflater().inflate(R.layout.fragment_navigation_drawer, null);

        //Setting the value of the name in the drawer
        TextView txtUsername = view.findViewById(R.id.txtUsername);

        // This is the same "userInfo" file that sign out clears.
        preferences = getSharedPreferences("userInfo", MODE_PRIVATE);
        editor = preferences.edit();

        // Falls back to an empty string when nobody is signed in, so the greeting is left unset
        // instead of reading "Welcome null".
        String userName = preferences.getString("userFirstName", "");
        if (!userName.isEmpty()) {
            txtUsername.setText("Welcome " + userName);
        }
        // Added before addDrawerItems sets the adapter, which keeps the header at position 0 and
        // shifts every drawer title to index + 1 in the click handler.
        mDrawerList.addHeaderView(view);

        mFragmentManager = getSupportFragmentManager();

        addDrawerItems();


        setupDrawer();
        // Runs last, so the drawer, fragment manager and bottom bar are ready before the first
        // fragment is committed.
        setBottomToolBar();

    }

    /**
     * Binds the toolbar as the action bar with the home button enabled, so the drawer toggle can
     * use it. It also wires the search icon to SearchActivity and the notification icon to
     * MyOrderActivity, then fills the counters through setCartCount.
     */
    public void setUptoolBar() {
        toolbar = findViewById(R.id.appbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setTitleTextColor(getResources().getColor(R.color.textwhite));

        LinearLayout llNotification = findViewById(R.id.llNotification);
        LinearLayout llSearch = findViewById(R.id.llSearch);

        llNotification.setVisibility(View.VISIBLE);
        llSearch.setVisibility(View.VISIBLE);

        /*
        Handling the search bar icon click
         */
        ImageView imgSearch = findViewById(R.id.imgSearch);

        imgSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BaseActivity.this, SearchActivity.class);
                startActivity(intent);
            }
        });
        /*
        Handling the notification bar icon click
         */
        ImageView imgNotification = findViewById(R.id.imgNotification);
        // Must be found before setCartCount on the next line, which writes the notification count
        // into it.
        txtCountNotificationToolBar = findViewById(R.id.txtCountNotificationToolBar);
        setCartCount();
        imgNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BaseActivity.this, MyOrderActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Refreshes two counters: the cart tab badge, from the cart database for the stored
     * "userName", and the toolbar notification text, from DatabaseHandler. It is called from
     * setUptoolBar and onResume, so it expects bottomBar, dbcart, handler and
     * txtCountNotificationToolBar to be set already.
     */
    public void setCartCount() {

        ShowLog.ShowError(TAG, "Setting up cart count " + AppConstants.cartCountNotify);

        BottomBarTab cartTab = bottomBar.getTabWithId(R.id.tab_caer);

        SharedPreferences prefs = getSharedPreferences("userInfo", MODE_PRIVATE);
        prefs.edit();
        // Uses the "userName" key, not the "userFirstName" key read for the drawer greeting; the
        // value is null when the userInfo file has been cleared by sign-out.
        username = prefs.getString("userName", null);
        ShowLog.ShowError(TAG, "Setting up cart count " + AppConstants.cartCountNotify);
        cartTab.setBadgeCount(dbcart.getCartProductsCount(username));

        int count = handler.getNotificationsCount();
        // Only sets the text; showing or hiding this counter happens in onResume.
        txtCountNotificationToolBar.setText(count + "");
    }

    @Override
    protected void onResume() {
        super.onResume();
        ShowLog.ShowError(TAG, "onResume");
        int count = handler.getNotificationsCount();
        setCartCount();
        if (count == 0) {
            txtCountNotificationToolBar.setVisibility(View.GONE);
        } else {
            txtCountNotificationToolBar.setVisibility(View.VISIBLE);
        }
        txtCountNotificationToolBar.setText(count + "");
    }

    /*
    Fills the navigation drawer with the titles and their icons and handles item clicks.
    Position 0 is the drawer header.
     */
    private void addDrawerItems() {
        // Builds one NavigationDrawerPojo per title. Clicks are mapped by position, not by title,
        // so reordering titles needs the switch below changed too.
        items = new ArrayList<NavigationDrawerPojo>();
        mFragmentManager = getSupportFragmentManager();
        for (int i = 0; i < titles.length; i++) {
            NavigationDrawerPojo navigationDrawerPojo = new NavigationDrawerPojo(titles[i], icons[i]);
            items.add(navigationDrawerPojo);
        }
        mDrawerList.setAdapter(new NavigationDrawerAdapter(this, items));

        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position is title index + 1. For example position 5 is titles[4], "Terms &
                // Conditions", which loads TermsConditionsFragment, and position 8 is titles[7],
                // "SignOut". Position 0, the header, matches no case and only runs the steps after
                // the switch. Each fragment case uses a tag that onBackPressed looks for.
                switch (position) {
                    case 1:
                        fragment = new HomeFragment();
                        mFragmentManager.beginTransaction().replace(R.id.fragmentContainer, fragment, "landing").commit();
                        break;
                    case 2:
                        // Position 2, "NexShoppee", opens a separate activity instead of swapping
                        // a fragment.
                        Intent intent = new Intent(BaseActivity.this, WebActivity.class);
                        startActivity(intent);
                        break;
                    case 3:
                        fragment = new PrivacyPolicyFragment();
                        mFragmentManager.beginTransaction().replace(R.id.fragmentContainer, fragment, "privacy").commit();
                        break;
                    case 4:
                        fragment = new FaqFragment();
                        mFragmentManager.beginTransaction().replace(R.id.fragmentContainer, fragment, "ship").commit();
                        break;
                    case 5:
                        fragment = new TermsConditionsFragment();
                        mFragmentManager.beginTransaction().replace(R.id.fragmentContainer, fragment, "terms").commit();
                        break;
                    case 6:
                        fragment = new FaqFragments();
                        mFragmentManager.beginTransaction().replace(R.id.fragmentContainer, fragment, "faq").commit();
                        break;
                    case 7:
                        fragment = new ReturnFragment();
                        mFragmentManager.beginTransaction().replace(R.id.fragmentContainer, fragment, "returnpolicy").commit();
                        break;
                    case 8:
                        // Sign-out clears three preference files: "userInfo", which holds the name
                        // and userName read above, "bankDetailpref" and "ship_address_prefs".
                        SharedPreferences preferences = getSharedPreferences(
                                "userInfo", MODE_PRIVATE);

                        SharedPreferences preferences1 = getSharedPreferences(
                                "bankDetailpref", MODE_PRIVATE);

                        SharedPreferences.Editor editor = preferences.edit();

                        SharedPreferences.Editor editor1 = preferences1.edit();

                        editor.clear();
                        editor.apply();
                        editor1.clear();
                        editor1.apply();

                        SharedPreferences shippingPrefs = getSharedPreferences(
                                "ship_address_prefs", MODE_PRIVATE);

                        SharedPreferences.Editor editor2 = shippingPrefs.edit();
                        editor2.clear();
                        editor2.apply();


                        // LoginActivity is started before this activity finishes. finish() does
                        // not stop the method, so clearCurrentUser and the lines after the switch
                        // still run.
                        Intent signOutIntent = new Intent(BaseActivity.this, LoginActivity.class);
                        startActivity(signOutIntent);
                        finish();
                        PrefUtils.clearCurrentUser(BaseActivity.this);
                        break;
                }
                // Runs for every drawer click, sign-out included: the current bottom tab gets the
                // action-bar icon color as its inactive color, and then the drawer closes.
                bottomBar.getCurrentTab().setInActiveColor(getResources().getColor(R.color.colorActionBarIconColor));
                mDrawerLayout.closeDrawers();
            }
        });
    }

    /*
    Here we set up the drawer toggle
     */
    private void setupDrawer() {
        // Connects the drawer to the toolbar's home button. Both open and close reset the title to
        // the app name and call invalidateOptionsMenu, so the options menu is rebuilt.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {

            /** Called when a drawer has settled in a completely open state. */
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // Only the opened callback guards setTitle; any exception is logged and the menu
                // is still invalidated.
                try {
                    getSupportActionBar().setTitle(mActivityTitle);
                } catch (Exception e) {
                    Log.d("actionbar", "title not settng");
                }
                invalidateOptionsMenu();
            }

            /** Called when a drawer has settled in a completely closed state. */
            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                getSupportActionBar().setTitle(mActivityTitle);
                invalidateOptionsMenu();
            }
        };



        mDrawerToggle.setDrawerIndicatorEnabled(true);
        // Registers the toggle so drawer slide, open and close events update the toolbar icon and
        // call the overrides above.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggles
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Marks the home tab selected before the listener is attached, then loads HomeFragment
     * directly so the container is filled when the activity first shows.
     */
    public void setBottomToolBar() {

        bottomBar.selectTabWithId(R.id.tab_home);

        bottomBar.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelected(@IdRes int tabId) {
                // Each tab tap builds a new fragment instance through changeFragment, even when a
                // fragment of that type is already showing.
                changeFragment(tabId);


            }
        });
        changeFragment(R.id.tab_home);
    }

    /**
     * Maps bottom-bar tab ids to fragments and tags ("home", "category", "wishlist", "cart",
     * "more"). Any other id leaves the container unchanged. Nothing is added to the back stack, so
     * Back is handled by onBackPressed.
     */
    private void changeFragment(@IdRes int tabId) {
        if (tabId == R.id.tab_home) {
            HomeFragment home = new HomeFragment();
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragmentContainer, home, "home")
                    .commit();
        } else if (tabId == R.id.tab_cat) {
            CategoriesFragment category = new CategoriesFragment();
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragmentContainer, category, "category")
                    .commit();
        } else if (tabId == R.id.tab_wishlist) {
            WishlistFragment wishlist = new WishlistFragment();
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragmentContainer, wishlist, "wishlist")
                    .commit();
        } else if (tabId == R.id.tab_caer) {
            CartFragment cart = new CartFragment();
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragmentContainer, cart, "cart")
                    .commit();
        } else if (tabId == R.id.tab_more) {
            MoreFragment more = new MoreFragment();
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragmentContainer, more, "more")
                    .commit();
        }
    }


    /*
     Here we set up the menu
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is also rebuilt whenever the drawer opens or closes, because setupDrawer calls
        // invalidateOptionsMenu.
        getMenuInflater().inflate(R.menu.menu_navigation_drawer, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each menu id starts its screen and then still falls through to the toggle check below,
        // which returns false for these ids, so the result comes from super.
        switch (item.getItemId()) {
            case R.id.menuMyOrders:
                Intent mOrderIntend = new Intent(BaseActivity.this, MyOrderActivity.class);
                startActivity(mOrderIntend);
                break;
            case R.id.menuAboutUs:
                Intent aboutUsIntent = new Intent(BaseActivity.this, AboutUsActivity.class);
                startActivity(aboutUsIntent);
                break;
            case R.id.menuContactUs:
                Intent contactUsIntent = new Intent(BaseActivity.this, ContactUsActivity.class);
                startActivity(contactUsIntent);
                break;
            case R.id.menuRateUs:
                // Builds a store listing URL from this app's package name and hands it to whatever
                // app handles ACTION_VIEW for it.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName() + "&hl=en"));
                startActivity(intent);
                break;
        }
        // Lets the drawer toggle handle the toolbar home button, opening or closing the drawer and
        // consuming the event.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {

        // Without a back stack, Back decides by tag which screen is showing. Each replace removes
        // the previous fragment, so normally only the visible one is found.
        FaqFragments faqFragments = (FaqFragments) mFragmentManager.findFragmentByTag("faq");
        PrivacyPolicyFragment privacyPolicyFragment = (PrivacyPolicyFragment) mFragmentManager.findFragmentByTag("privacy");
        TermsConditionsFragment termsConditionsFragment = (TermsConditionsFragment) mFragmentManager.findFragmentByTag("terms");
        FaqFragment faqFragment = (FaqFragment) mFragmentManager.findFragmentByTag("ship");
        ReturnFragment returnFragment = (ReturnFragment) mFragmentManager.findFragmentByTag("returnpolicy");


        CategoriesFragment categoriesFragment = (CategoriesFragment) mFragmentManager.findFragmentByTag("category");
        WishlistFragment wishlistFragment = (WishlistFragment) mFragmentManager.findFragmentByTag("wishlist");
        CartFragment cartFragment = (CartFragment) mFragmentManager.findFragmentByTag("cart");
        MoreFragment moreFragment = (MoreFragment) mFragmentManager.findFragmentByTag("more");


        // Any non-home fragment found, whether from a tab or the drawer, is replaced by a new
        // untagged HomeFragment, and the home tab is reselected so the bar matches.
        if (categoriesFragment != null) {
            fragment = new HomeFragment();
            mFragmentManager.beginTransaction().replace(R.id.fragmentContainer, fragment).commit();
            bottomBar.selectTabWithId(R.id.tab_home);
        } else if (wishlistFragment != null) {
            fragment = new HomeFragment();
            mFragmentManager.beginTransaction().replace(R.id.fragmentContainer, fragment).commit();
            bottomBar.selectTabWithId(R.id.tab_home);
            bottomBar.selectTabWithId(R.id.tab_home);
        } else if (cartFragment != null) {
            fragment = new HomeFragment();
            mFragmentManager.beginTransaction().replace(R.id.fragmentContainer, fragment).commit();
            bottomBar.selectTabWithId(R.id.tab_home);
        } else if (moreFragment != null) {
            fragment = new HomeFragment();
            mFragmentManager.beginTransaction().replace(R.id.fragmentContainer, fragment).commit();
            bottomBar.selectTabWithId(R.id.tab_home);
        } else if (faqFragments != null) {
            fragment = new HomeFragment();
            mFragmentManager.beginTransaction().replace(R.id.fragmentContainer, fragment).commit();
            bottomBar.selectTabWithId(R.id.tab_home);
        } else if (privacyPolicyFragment != null) {
            fragment = new HomeFragment();
            mFragmentManager.beginTransaction().replace(R.id.fragmentContainer, fragment).commit();
            bottomBar.selectTabWithId(R.id.tab_home);
        } else if (termsConditionsFragment != null) {
            fragment = new HomeFragment();
            mFragmentManager.beginTransaction().replace(R.id.fragmentContainer, fragment).commit();
            bottomBar.selectTabWithId(R.id.tab_home);
        } else if (faqFragment != null) {
            fragment = new HomeFragment();
            mFragmentManager.beginTransaction().replace(R.id.fragmentContainer, fragment).commit();
            bottomBar.selectTabWithId(R.id.tab_home);
        } else if (returnFragment != null) {
            fragment = new HomeFragment();
            mFragmentManager.beginTransaction().replace(R.id.fragmentContainer, fragment).commit();
            bottomBar.selectTabWithId(R.id.tab_home);
        } else {

            // Reached when none of the checked tags is found, for example on HomeFragment, which
            // is tagged "home", tagged "landing" or untagged. Two presses within 2000 ms finish
            // the activity; one press shows a toast and arms the flag.
            if (exit) {
                finish();
            } else {
                Toast.makeText(this, "Press Back again to Exit.", Toast.LENGTH_SHORT).show();
                exit = true;
                // A Handler made with no Looper uses the main thread's, so the reset runs on the
                // UI thread two seconds later unless the activity has finished first.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        exit = false;
                    }
                }, 2 * 1000);
            }
        }
    }

    /**
     * Public way for other code to return to the home screen; it does the same replace and tab
     * selection as the Back branches above.
     */
    public void goToHome() {
        fragment = new HomeFragment();
        mFragmentManager.beginTransaction().replace(R.id.fragmentContainer, fragment).commit();
        bottomBar.selectTabWithId(R.id.tab_home);
    }

    /**
     * Returns whatever was last passed to setJsonData, or null if it was never called.
     */
    public JSONObject getJsonData() {
        return jsonObject;
    }

    public void setJsonData(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    /**
     * Returns the last value given to setWishListObject, or null before any call; this class never
     * fills it itself.
     */
    public JSONObject getWishListObject() {
        return wishListObject;
    }

    public void setWishListObject(JSONObject wishListObject) {
        this.wishListObject = wishListObject;
    }
}
