/*
 * Robolectric tests that drive the app's outer shell through its real activities: the splash
 * screen's offline retry, the bottom-bar tabs and back-to-exit, the toolbar badges, every drawer
 * row, sign-out and the options menu. Each test gets a signed-in BaseActivity from the base class
 * and then presses views, tabs, menu items and drawer rows the way a user would. The private
 * helpers work together around the paused main looper: settle runs queued tasks and then waits
 * until no "Please Wait..." dialog is showing, shown reads whatever fragment fills the container,
 * and allText flattens a view tree so pages can be checked by their text.
 */
package com.belnenex.nexshoppee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belnenex.nexshoppee.activity.AboutUsActivity;
import com.belnenex.nexshoppee.activity.BaseActivity;
import com.belnenex.nexshoppee.activity.ContactUsActivity;
import com.belnenex.nexshoppee.activity.LoginActivity;
import com.belnenex.nexshoppee.activity.MyOrderActivity;
import com.belnenex.nexshoppee.activity.SearchActivity;
import com.belnenex.nexshoppee.activity.SplashActivity;
import com.belnenex.nexshoppee.activity.WebActivity;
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
import com.belnenex.nexshoppee.model.NewCart;
import com.roughike.bottombar.BottomBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class ShellTest extends AppTestBase {

    @Test
    public void offlineFirstLaunchShowsTheRetryLinkWhichGoesOnOnceOnline() {
        // The current network is kept here so that it can be put back later and the online retry
        // can succeed.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network the splash screen treats the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View retry = splash.findViewById(R.id.txtRetry);
        // The link is not visible at once, so the test polls for it instead of checking it
        // straight away.
        waitUntil("the retry link", () -> retry.getVisibility() == View.VISIBLE);
        assertEquals("Please connect to Internet", lastToast());
        assertEquals(View.GONE, splash.findViewById(R.id.progressBar).getVisibility());

        // The toast from launch is cleared, so the next check proves that the retry click raised
        // its own toast.
        ShadowToast.reset();
        retry.performClick();
        assertEquals("Please connect to Internet", lastToast());
        assertEquals(View.VISIBLE, retry.getVisibility());

        // The saved network is restored, so the same retry link now moves on to login.
        shadowOf(cm).setActiveNetworkInfo(online);
        retry.performClick();
        next(LoginActivity.class);
        // An online launch stores the base URL under "baseUrl" in "basesharepref" before login
        // opens.
        assertNotNull(context.getSharedPreferences("basesharepref", Context.MODE_PRIVATE).getString("baseUrl", null));
    }

    @Test
    public void tabsShowTheirFragmentsBackReturnsHomeAndTwiceLeaves() {
        BaseActivity base = signIn();
        BottomBar bar = base.findViewById(R.id.bottomBar);
        // tabs and shown are parallel arrays: tabs[i] must show shown[i], so both must keep the
        // same order and length.
        int[] tabs = {R.id.tab_cat, R.id.tab_wishlist, R.id.tab_caer, R.id.tab_more};
        Class<?>[] shown = {CategoriesFragment.class, WishlistFragment.class, CartFragment.class, MoreFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            bar.getTabWithId(tabs[i]).performClick();
            // Tab switches commit fragments on the main looper and may show the wait dialog, so
            // each assertion needs a settle first.
            settle();
            assertEquals(shown[i], shown(base).getClass());
            // Back on any tab other than home returns to HomeFragment and also selects tab_home on
            // the bar.
            base.onBackPressed();
            settle();
            assertTrue(shown(base) instanceof HomeFragment);
            assertEquals(R.id.tab_home, bar.getCurrentTab().getId());
        }
        assertFalse(base.isFinishing());

        // Back on home only warns the first time; it takes a second press within the time window
        // to finish.
        base.onBackPressed();
        assertEquals("Press Back again to Exit.", lastToast());
        // 2100 ms goes past the two-second window, so the press that follows counts as a fresh
        // first press and only asks again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        base.onBackPressed();
        assertFalse("two seconds apart: asks again", base.isFinishing());
        // This press comes right after the previous one, so it falls inside the window and
        // finishes the activity.
        base.onBackPressed();
        assertTrue(base.isFinishing());
    }

    @Test
    public void toolbarShowsCartAndNotificationCountsAndOpensSearchAndOrders() {
        DatabaseHandlerCart cart = new DatabaseHandlerCart(context);
        // Three cart rows are added, and the badge is expected to read 2. Two rows share the first
        // field "u1" and differ only in size and id.
        cart.addCartProduct(new NewCart("u1", "Shirt", "101", "1", "3", "M", "p.png", "10", "1299", "899", "20", "1002", "9"));
        cart.addCartProduct(new NewCart("u1", "Shirt", "101", "1", "3", "L", "p.png", "10", "1299", "899", "20", "1003", "9"));
        cart.addCartProduct(new NewCart("u2", "Shirt", "101", "1", "3", "S", "p.png", "10", "1299", "899", "20", "1001", "9"));

        BaseActivity base = signIn();
        // The badge is taken as the tab view's second child, so this lookup depends on the
        // BottomBar tab layout.
        TextView badge = (TextView) ((ViewGroup) ((BottomBar) base.findViewById(R.id.bottomBar)).getTabWithId(R.id.tab_caer)).getChildAt(1);
        assertEquals("2", badge.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());
        // With no notification rows yet, the toolbar count stays hidden.
        assertEquals(View.GONE, base.findViewById(R.id.txtCountNotificationToolBar).getVisibility());

        base.findViewById(R.id.imgSearch).performClick();
        next(SearchActivity.class);
        base.findViewById(R.id.imgNotification).performClick();
        next(MyOrderActivity.class);

        // Rows go straight into the notifications table. A fresh launch from the splash screen is
        // needed, because the count is read when BaseActivity is created.
        new DatabaseHandler(context).getWritableDatabase().execSQL("INSERT INTO notifications(description) VALUES ('a'), ('b'), ('c')");
        Robolectric.buildActivity(SplashActivity.class).setup();
        base = next(BaseActivity.class);
        assertEquals(View.VISIBLE, base.findViewById(R.id.txtCountNotificationToolBar).getVisibility());
        assertEquals("3", text(base, R.id.txtCountNotificationToolBar));
    }

    @Test
    public void drawerGreetsTheUserAndOpensEachPage() {
        BaseActivity base = signIn();
        assertEquals("Welcome Asha", text(base, R.id.txtUsername));

        // Drawer row 2 opens WebActivity, which loads the shop_web_url string.
        drawer(base, 2);
        WebView web = next(WebActivity.class).findViewById(R.id.webView);
        assertEquals(context.getString(R.string.shop_web_url), shadowOf(web).getLastLoadedUrl());

        // The pages fill drawer rows 3 to 7 in this order, so the array order must follow the
        // drawer.
        Class<?>[] pages = {PrivacyPolicyFragment.class, FaqFragment.class, TermsConditionsFragment.class, FaqFragments.class, ReturnFragment.class};
        for (int i = 0; i < pages.length; i++) {
            drawer(base, 3 + i);
            assertEquals(pages[i], shown(base).getClass());
            // More than 500 characters means the page shows its body text and not only a title.
            // The class name is the failure message.
            assertTrue(pages[i].getSimpleName(), allText(shown(base).getView()).length() > 500);
            base.onBackPressed();
            settle();
            assertTrue(shown(base) instanceof HomeFragment);
        }
        // Row 7 is opened again so that row 1 is checked from a page that is not home; row 1
        // returns to HomeFragment.
        drawer(base, 7);
        drawer(base, 1);
        assertTrue(shown(base) instanceof HomeFragment);
    }

    @Test
    public void signOutClearsTheUserAndTheNextLaunchAsksToSignIn() {
        BaseActivity base = signIn();
        // These other preference files are filled so the test can show that sign-out clears them
        // as well as "userInfo".
        context.getSharedPreferences("bankDetailpref", Context.MODE_PRIVATE).edit().putString("account", "1").commit();
        context.getSharedPreferences("ship_address_prefs", Context.MODE_PRIVATE).edit().putString("name", "Asha Rao").commit();
        context.getSharedPreferences("pinCodePref", Context.MODE_PRIVATE).edit().putString("pincode", "560001").commit();

        // Drawer row 8 signs out: LoginActivity opens and the base activity finishes.
        drawer(base, 8);
        next(LoginActivity.class);
        assertTrue(base.isFinishing());
        for (String prefs : new String[]{"userInfo", "bankDetailpref", "ship_address_prefs", "pinCodePref"}) {
            // Mode 0 is MODE_PRIVATE. An empty map means every key was removed.
            assertTrue(prefs, context.getSharedPreferences(prefs, 0).getAll().isEmpty());
        }

        // After sign-out has cleared the user, a fresh launch goes to login instead of to the
        // shop.
        Robolectric.buildActivity(SplashActivity.class).setup();
        next(LoginActivity.class);
    }

    @Test
    public void optionsMenuOpensItsScreensAndContactUsChecksItsForm() {
        BaseActivity base = signIn();
        shadowOf(base).clickMenuItem(R.id.menuMyOrders);
        next(MyOrderActivity.class);
        shadowOf(base).clickMenuItem(R.id.menuAboutUs);
        assertTrue(allText(next(AboutUsActivity.class).getWindow().getDecorView()).contains("NexShoppee"));
        shadowOf(base).clickMenuItem(R.id.menuRateUs);
        // Rate Us sends an external ACTION_VIEW intent to the store page instead of opening an app
        // screen.
        Intent store = nextIntent();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.belnenex.nexshoppee&hl=en", store.getDataString());

        shadowOf(base).clickMenuItem(R.id.menuContactUs);
        ContactUsActivity contact = next(ContactUsActivity.class);
        // The form checks the title before the description, so each empty-field toast appears in
        // that order.
        contact.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please Enter Title First", lastToast());
        typeRey(contact, R.id.editTitle, "Late delivery");
        contact.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please Enter Description First", lastToast());
        typeRey(contact, R.id.editDesc, "Order 500 is late");
        // Toasts are cleared, so the null check proves that a complete form raises no toast at
        // all.
        ShadowToast.reset();
        contact.findViewById(R.id.btnSubmit).performClick();
        assertNull(lastToast());
    }

    /**
     * Runs only the main-looper tasks that are already due; it does not move the clock forward.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits, as a user must, until the screen's modal "Please Wait..." dialog is gone. */
    private static void settle() {
        idle();
        // This also passes when no dialog has ever been shown, because the latest dialog is then
        // null.
        waitUntil("the screen to load", () -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Returns null until a fragment has been committed to fragmentContainer.
     */
    private static Fragment shown(BaseActivity base) {
        return base.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    /** Taps a drawer row: position = title index + 1, the header is row 0. */
    private static void drawer(BaseActivity base, int position) {
        ListView list = base.findViewById(R.id.navList);
        // An item click on the shadow calls the list's item-click listener directly, with no touch
        // events.
        shadowOf(list).performItemClick(position);
        settle();
    }

    /**
     * The form's fields are rey material EditText widgets, so the cast fails if the layout uses
     * another widget type.
     */
    private static void typeRey(ContactUsActivity activity, int id, String text) {
        ((com.rey.material.widget.EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Walks the tree depth-first. A TextView, including subclasses such as buttons, gives its own
     * text and is not searched further, and any other view that is not a group gives "". For
     * example, a group holding TextViews "a" and "b" gives "a\nb\n".
     */
    private static String allText(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        StringBuilder all = new StringBuilder();
        // The instanceof test is part of the loop condition, so a view that is not a group simply
        // runs the loop zero times.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(allText(((ViewGroup) view).getChildAt(i))).append('\n');
        }
        return all.toString();
    }
}
