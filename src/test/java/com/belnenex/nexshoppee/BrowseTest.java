/*
 * Robolectric tests that drive the home screen, the category screens, product grids with paging,
 * sort and filter, and search against the local backend that AppTestBase starts. Each test begins
 * with signIn() and moves between screens by clicking views and taking the started intent with
 * nextIntent() or the started activity with next(). Network replies arrive off the main thread, so
 * assertions that depend on them sit behind waitUntil. The private helpers at the end stand in for
 * touches and scrolls that Robolectric does not perform on its own, and each one works on views
 * that have no real layout.
 */
package com.belnenex.nexshoppee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.belnenex.nexshoppee.activity.BaseActivity;
import com.belnenex.nexshoppee.activity.FilterActivity;
import com.belnenex.nexshoppee.activity.MainCatProductsActivity;
import com.belnenex.nexshoppee.activity.MainCategoryActivity;
import com.belnenex.nexshoppee.activity.ProductDetailActivity;
import com.belnenex.nexshoppee.activity.ProductsActivity;
import com.belnenex.nexshoppee.activity.SearchActivity;
import com.belnenex.nexshoppee.fragment.CategoryFragment;
import com.daimajia.slider.library.SliderLayout;
import com.roughike.bottombar.BottomBar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/** Home, the category screens, product lists with sort and filter, and search. */
public class BrowseTest extends AppTestBase {

    @Test
    public void homeShowsTheLandingDataAndItsTilesAndProductsOpenTheirScreens() {
        // After sign-in the landing rows load asynchronously, so the wait on the second row's
        // adapter comes before any count is read.
        BaseActivity base = signIn();
        RecyclerView featured = base.findViewById(R.id.recyclerViewLikes);
        RecyclerView fresh = base.findViewById(R.id.recyclerViewLatestPurchased);
        waitUntil("the landing rows", () -> fresh.getAdapter() != null);
        assertEquals(View.VISIBLE, base.findViewById(R.id.linearMain).getVisibility());
        // The slider shows one pager indicator dot per banner, so three children means three
        // banners came back with the landing data.
        assertEquals(3, ((SliderLayout) base.findViewById(R.id.slider)).getPagerIndicator().getChildCount());
        assertEquals(6, featured.getAdapter().getItemCount());
        assertEquals(6, fresh.getAdapter().getItemCount());
        assertTrue(base.getJsonData().has("category"));

        int[] tiles = {R.id.linearClothing, R.id.linearElectronic, R.id.linearFootware, R.id.linearAppliance, R.id.linearGlosary};
        String[] types = {"cloth", "electronic", "footware", "home", "glosary"};
        // Each click starts one intent, and nextIntent() takes it off the queue, so every pass
        // through the loop checks the intent from its own tile against the type at the same index.
        for (int i = 0; i < tiles.length; i++) {
            base.findViewById(tiles[i]).performClick();
            Intent tile = nextIntent();
            assertEquals(MainCatProductsActivity.class.getName(), tile.getComponent().getClassName());
            assertEquals(types[i], tile.getStringExtra("type"));
        }

        // Row 1 of the featured list is a T-shirt; its name only appears once the detail screen's
        // own request has answered.
        tapRow(featured, 1);
        ProductDetailActivity detail = next(ProductDetailActivity.class);
        waitUntil("the product", () -> text(detail, R.id.txtProductName).equals("Basic Crew T-Shirt"));
        tapRow(fresh, 3);
        // Tapping a row only starts an intent, so its productId extra can be checked without
        // opening the screen.
        assertEquals("502", nextIntent().getStringExtra("productId"));
    }

    @Test
    public void aFailedLandingCallShowsTheErrorPanelAndRetryFetchesAgain() {
        signIn();
        // The base URL is saved first so that the retry further down can run against the working
        // backend again.
        SharedPreferences prefs = context.getSharedPreferences("basesharepref", Context.MODE_PRIVATE);
        String baseUrl = prefs.getString("baseUrl", null);
        // The URL points at a local port where the request cannot connect, and commit() writes
        // synchronously so the activity built next already reads it.
        prefs.edit().putString("baseUrl", "http://127.0.0.1:1/").commit();
        // The activity is built directly rather than through signIn(), so it is created after the
        // broken URL is in place.
        BaseActivity base = Robolectric.buildActivity(BaseActivity.class).setup().get();
        waitUntil("the error panel", () -> base.findViewById(R.id.linearError).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, base.findViewById(R.id.linearMain).getVisibility());
        assertEquals("Something went wrong", lastToast());

        // Restoring the URL before pressing retry shows that the button issues a new request and
        // does not reuse the failed one.
        prefs.edit().putString("baseUrl", baseUrl).commit();
        base.findViewById(R.id.btnError).performClick();
        waitUntil("the landing data", () -> base.findViewById(R.id.linearMain).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, base.findViewById(R.id.linearError).getVisibility());
        assertNotNull(base.getJsonData());
    }

    @Test
    public void aLandingWithNoDataShowsTheErrorPanel() throws Exception {
        // The stand-in is started again on a copy of its data file with no products.
        Path data = Paths.get("stubs/backend/data"), copy = Files.createTempDirectory("shop");
        // The placeholder image is copied too, so the copied data directory holds every file that
        // the original shop.json sits beside.
        Files.copy(data.resolve("placeholder.png"), copy.resolve("placeholder.png"));
        // Only the products array is emptied: every other key in shop.json is parsed, left
        // unchanged and written back.
        Files.writeString(copy.resolve("shop.json"), new JSONObject(Files.readString(data.resolve("shop.json"))).put("products", new JSONArray()).toString());
        // The running backend has to be stopped before the property changes, because a new data
        // file only takes effect when startBackend() runs again.
        stopBackend();
        System.setProperty("backend.data", copy.resolve("shop.json").toString());
        try {
            startBackend();
            BaseActivity base = signIn();
            waitUntil("the error panel", () -> base.findViewById(R.id.linearError).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, base.findViewById(R.id.linearMain).getVisibility());
        } finally {
            stopBackend();
            System.clearProperty("backend.data");
        }
    }

    @Test
    public void categoriesTabShowsTheSuperCategoriesAndASubMenuOpensItsProducts() {
        BaseActivity base = signIn();
        // The categories tab is built from the landing JSON, so the test waits for it before
        // switching tabs.
        waitUntil("the landing data", () -> base.getJsonData() != null);
        ((BottomBar) base.findViewById(R.id.bottomBar)).getTabWithId(R.id.tab_cat).performClick();
        // The tab switch commits a fragment transaction on the main looper, and idling the looper
        // runs it before the lists are read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView categories = base.findViewById(R.id.lvMainCategory);
        ExpandableListView menus = base.findViewById(R.id.categoryExpandable);
        // Three super-categories are listed, and the expandable list holds the two groups of the
        // first one.
        assertEquals(3, categories.getAdapter().getCount());
        assertEquals(2, menus.getExpandableListAdapter().getGroupCount());

        // The first category is shown without a tap: Clothing > Men > T-Shirts.
        tapChild(menus, 0, 1);
        Intent shirts = nextIntent();
        // The child at group 0, position 1 sends superCategoryId 1 and subCategoryKey "12";
        // openTShirts() and openFilter() rely on the same values.
        assertEquals(1, shirts.getIntExtra("superCategoryId", 0));
        assertEquals("12", shirts.getStringExtra("subCategoryKey"));

        // Choosing the second super-category swaps the menu to its single group, and that group's
        // first child opens a grid with two products.
        tapItem(categories, 1);
        assertEquals(1, menus.getExpandableListAdapter().getGroupCount());
        tapChild(menus, 0, 0);
        ProductsActivity products = next(ProductsActivity.class);
        assertEquals(2, products.getIntent().getIntExtra("superCategoryId", 0));
        GridView grid = products.findViewById(R.id.products_gridView);
        waitUntil("the headphones", () -> grid.getCount() == 2);
        assertEquals("Wireless Headphones (Black)", text(grid.getAdapter().getView(0, null, grid), R.id.txtProductName));
    }

    @Test
    public void aCategoryTileOpensItsMenusAndASubMenuOpensItsProducts() {
        BaseActivity base = signIn();
        waitUntil("the landing data", () -> base.getJsonData() != null);
        // The category fragment is swapped in directly with commitNow(), so its RecyclerView
        // exists before its first row is tapped.
        base.getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, new CategoryFragment()).commitNow();
        tapRow(base.findViewById(R.id.rvCategory), 0);
        MainCategoryActivity category = next(MainCategoryActivity.class);
        ExpandableListView menus = category.findViewById(R.id.categoryExpandable);
        assertEquals(View.VISIBLE, menus.getVisibility());
        assertEquals(2, menus.getExpandableListAdapter().getGroupCount());
        // The category image loads asynchronously, so the test waits for its drawable instead of
        // checking it at once.
        waitUntil("the category image", () -> ((ImageView) category.findViewById(R.id.imgShow)).getDrawable() != null);

        // Group 1, child 0 opens the products of subCategoryKey "14" under the same super-category
        // 1.
        tapChild(menus, 1, 0);
        Intent kurtis = nextIntent();
        assertEquals(ProductsActivity.class.getName(), kurtis.getComponent().getClassName());
        assertEquals(1, kurtis.getIntExtra("superCategoryId", 0));
        assertEquals("14", kurtis.getStringExtra("subCategoryKey"));
    }

    @Test
    public void aTilesProductsLoadPageByPageAndOpenTheirDetail() {
        BaseActivity base = signIn();
        waitUntil("the landing data", () -> base.getJsonData() != null);
        base.findViewById(R.id.linearClothing).performClick();
        MainCatProductsActivity tile = next(MainCatProductsActivity.class);
        GridView grid = tile.findViewById(R.id.products_gridView);
        // The first page holds at least 10 products; scrolling to the last cell makes the grid
        // request the next page, and the total then reaches 16.
        waitUntil("the first page", () -> grid.getCount() >= 10);
        scrollToEnd(grid);
        waitUntil("the second page", () -> grid.getCount() == 16);

        // Position 15 is the last cell, which comes from the second page, so a correct product
        // name shows the pages were appended in order.
        tapItem(grid, 15);
        ProductDetailActivity detail = next(ProductDetailActivity.class);
        waitUntil("the kurti", () -> text(detail, R.id.txtProductName).equals("Printed Cotton Kurti"));
    }

    @Test
    public void subCategoryProductsPageSortAndFilter() {
        ProductsActivity products = openTShirts();
        GridView grid = products.findViewById(R.id.products_gridView);
        waitUntil("the first page", () -> grid.getCount() >= 10);
        scrollToEnd(grid);
        // The T-shirt sub-category has 12 products: 10 on the first page and 2 on the second.
        waitUntil("the second page", () -> grid.getCount() == 12);

        // Picking a sort reloads from page 0, so the count drops back to 10 and the first name
        // shows which end of the price order comes first.
        sort(products, 0);
        waitUntil("page 0 high to low", () -> grid.getCount() == 10 && name(grid, 0).equals("Oversized T-Shirt (Black)"));
        sort(products, 1);
        waitUntil("page 0 low to high", () -> grid.getCount() == 10 && name(grid, 0).equals("Basic Crew T-Shirt (Black)"));

        FilterActivity filter = openFilter(products);
        // The filter options arrive together in one reply, so waiting on the size list also covers
        // the brand and colour lists.
        ListView brands = filter.findViewById(R.id.lvBrand), colours = filter.findViewById(R.id.lvColor), sizes = filter.findViewById(R.id.lvSize);
        waitUntil("the filter options", () -> sizes.getCount() == 3);
        assertEquals(3, brands.getCount());
        assertEquals(6, colours.getCount());
        assertEquals("Acme", text(brands.getAdapter().getView(0, null, brands), R.id.txtBrandName));
        assertEquals("White", text(colours.getAdapter().getView(1, null, colours), R.id.txtColorName));
        assertEquals("M", text(sizes.getAdapter().getView(1, null, sizes), R.id.txtSize));
        // One brand, the White colour and size M are chosen; the result intent carries the chosen
        // colour as an id string, not as its name.
        tapItem(brands, 0);
        tapItem(colours, 1);
        tapItem(sizes, 1);
        filter.findViewById(R.id.btnApply).performClick();
        assertEquals("4", shadowOf(filter).getResultIntent().getStringExtra("color"));
        // returnResult hands the filter's result back to the products screen, which reloads with
        // the chosen options and shows two shirts.
        returnResult(products, filter);
        waitUntil("the filtered products", () -> grid.getCount() == 2);
        assertEquals("V-Neck T-Shirt (White)", name(grid, 1));

        FilterActivity again = openFilter(products);
        // Backing out returns no filter, so the grid goes back to an unfiltered page 0 of 10
        // products.
        again.onBackPressed();
        returnResult(products, again);
        waitUntil("page 0 unfiltered", () -> grid.getCount() == 10);
        // Backing out of the filter drops it: sorting then sorts the whole list.
        sort(products, 0);
        waitUntil("page 0 high to low", () -> grid.getCount() == 10 && name(grid, 0).equals("Oversized T-Shirt (Black)"));
    }

    @Test
    public void aFilteredSortPagesOnInItsOrder() {
        ProductsActivity products = openTShirts();
        GridView grid = products.findViewById(R.id.products_gridView);
        FilterActivity filter = openFilter(products);
        waitUntil("the filter options", () -> ((ListView) filter.findViewById(R.id.lvSize)).getCount() == 3);
        // Applying with nothing chosen still counts as a filter, and it matches all 10 rows of the
        // first page.
        filter.findViewById(R.id.btnApply).performClick();
        returnResult(products, filter);
        waitUntil("the filtered products", () -> grid.getCount() == 10);
        sort(products, 0);
        // After sorting, scrolling must fetch page 1 in the same descending order, so the 12th and
        // last row is the cheapest, the same shirt that heads the low-to-high order above.
        waitUntil("filtered page 0 high to low", () -> grid.getCount() == 10 && name(grid, 0).equals("Oversized T-Shirt (Black)"));
        scrollToEnd(grid);
        waitUntil("filtered page 1", () -> grid.getCount() == 12);
        assertEquals("Basic Crew T-Shirt (Black)", name(grid, 11));
    }

    @Test
    public void filterWithNothingChosenPutsNoExtras() {
        ProductsActivity products = openTShirts();
        FilterActivity filter = openFilter(products);
        waitUntil("the filter options", () -> ((ListView) filter.findViewById(R.id.lvSize)).getCount() == 3);
        filter.findViewById(R.id.btnApply).performClick();
        Intent result = shadowOf(filter).getResultIntent();
        // Even with nothing chosen the result code is RESULT_OK; the empty choices are left out of
        // the intent rather than sent as empty strings.
        assertEquals(FilterActivity.RESULT_OK, shadowOf(filter).getResultCode());
        assertNull(result.getStringExtra("color"));
        assertNull(result.getStringExtra("brand"));
        assertNull(result.getStringExtra("size"));
    }

    @Test
    public void searchListsMatchesShowsTheEmptyViewForNoneAndOpensAResult() {
        BaseActivity base = signIn();
        base.findViewById(R.id.imgSearch).performClick();
        SearchActivity search = next(SearchActivity.class);
        SearchView field = search.findViewById(R.id.search_view);
        GridView grid = search.findViewById(R.id.products_gridView);
        // Passing true submits the query, which starts the search request.
        field.setQuery("headphones", true);
        waitUntil("the results", () -> grid.getCount() == 1);
        // The empty view stays hidden while at least one row matches.
        assertEquals(View.GONE, search.findViewById(R.id.txtEmpty).getVisibility());
        assertEquals("Wireless Headphones (Black)", name(grid, 0));

        field.setQuery("kettle", true);
        waitUntil("the empty view", () -> search.findViewById(R.id.txtEmpty).getVisibility() == View.VISIBLE);
        // A search sent before the last one's reply came shows only its own rows.
        field.setQuery("headphones", true);
        // The query has spaces on both sides; it still matches 15 shirts, and the headphones reply
        // sent just before it must not change the grid.
        field.setQuery(" shirt ", true);
        waitUntil("the shirts", () -> grid.getCount() >= 15);
        // Waiting one more second of wall-clock time gives a late reply to the earlier query time
        // to arrive, so the count checked next is the settled one.
        long settled = System.currentTimeMillis() + 1000;
        waitUntil("both replies", () -> System.currentTimeMillis() > settled);
        assertEquals(15, grid.getCount());
        tapItem(grid, 0);
        Intent open = nextIntent();
        assertEquals(ProductDetailActivity.class.getName(), open.getComponent().getClassName());
        // The result intent carries the product, sub-category and colour ids that the detail
        // screen needs.
        assertEquals("101", open.getStringExtra("productId"));
        assertEquals("11", open.getStringExtra("subCategoryId"));
        assertEquals("3", open.getStringExtra("colorId"));
    }

    /**
     * Follows the path to the T-shirt grid used by the sort and filter tests: landing data,
     * categories tab, then group 0, child 1 of the first category.
     */
    private ProductsActivity openTShirts() {
        BaseActivity base = signIn();
        waitUntil("the landing data", () -> base.getJsonData() != null);
        ((BottomBar) base.findViewById(R.id.bottomBar)).getTabWithId(R.id.tab_cat).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tapChild(base.findViewById(R.id.categoryExpandable), 0, 1);
        return next(ProductsActivity.class);
    }

    /**
     * Opens the filter and checks that it was started for a result with the T-shirt category ids.
     * peekNextStartedActivityForResult() reads the intent without removing it.
     */
    private static FilterActivity openFilter(ProductsActivity products) {
        products.findViewById(R.id.llFilter).performClick();
        Intent started = shadowOf(products).peekNextStartedActivityForResult().intent;
        assertEquals(1, started.getIntExtra("superCategoryId", 0));
        assertEquals("12", started.getStringExtra("subCategoryId"));
        return next(FilterActivity.class);
    }

    /**
     * Opens the sort dialog and taps one of its list items; in the tests above, item 0 orders from
     * high to low and item 1 from low to high.
     */
    private static void sort(ProductsActivity products, int item) {
        products.findViewById(R.id.llSort).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        tapItem(dialog.getListView(), item);
    }

    /**
     * Reads the product name of a grid cell by asking the adapter for a fresh view, since no
     * layout has created the cells.
     */
    private static String name(GridView grid, int pos) {
        return text(grid.getAdapter().getView(pos, null, grid), R.id.txtProductName);
    }

    /**
     * performItemClick needs a view for the row, and with no layout pass the list has none, so the
     * adapter builds one for that position.
     */
    private static void tapItem(AdapterView<?> list, int pos) {
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, list.getAdapter().getItemId(pos));
    }

    private static void tapChild(ExpandableListView menus, int group, int child) {
        // The group is expanded first so that its children are rows of the flat list; only then
        // does the packed child position map to a flat position that a click can be routed
        // through.
        menus.expandGroup(group);
        int flat = menus.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        menus.performItemClick(null, flat, 0);
    }

    private static void scrollToEnd(GridView grid) {
        // Selecting the last cell only moves the visible window on a layout pass, which
        // Robolectric does not run here, so the grid is measured and laid out in a fixed 720 by
        // 1280 frame; the grid's paging reacts to that change.
        grid.setSelection(grid.getCount() - 1);
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 1280);
    }
}
