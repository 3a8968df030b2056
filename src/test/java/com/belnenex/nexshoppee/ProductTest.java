/*
 * Tests the product detail screen, the SelectionActivity colour and size picker, and the shell's
 * wishlist tab, starting from the signed-in user's landing rows. Most tests open a product by
 * tapping a landing RecyclerView row through openFeatured or openFromRow, and confirm a delivery
 * pincode with checkPincode because adding to the cart is refused without one. assertCartRow then
 * reads the single cart row that results. The picker ends with an activity result that
 * returnResult hands back to the detail screen, which then shows the chosen colour's sizes and
 * stock. The wishlist tests check that the grid follows likes made or undone on a detail screen,
 * once its view is built again.
 */
package com.belnenex.nexshoppee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnenex.nexshoppee.activity.BaseActivity;
import com.belnenex.nexshoppee.activity.CartActivity;
import com.belnenex.nexshoppee.activity.ProductDetailActivity;
import com.belnenex.nexshoppee.activity.SelectionActivity;
import com.belnenex.nexshoppee.fragment.HomeFragment;
import com.roughike.bottombar.BottomBar;

import org.junit.Test;

/** The product detail screen, the variant picker and the wishlist tab. */
public class ProductTest extends AppTestBase {

    @Test
    public void detailShowsTheProductAndAddsTheChosenSizeToTheCart() {
        // Position 1 of the featured row is the black crew t-shirt, and every expected text comes
        // from the backend's data for that product.
        ProductDetailActivity detail = openFeatured(1);
        assertEquals("Basic Crew T-Shirt", text(detail, R.id.txtProductName));
        assertEquals("₹ 299.00", text(detail, R.id.txtProductSellPrice));
        assertEquals("₹ 499.00", text(detail, R.id.txtProductActualPrice));
        assertEquals("Black", text(detail, R.id.txtColorName));
        assertEquals("Color(2)", text(detail, R.id.txtColorCount));
        assertEquals("S,M,L", text(detail, R.id.txtSizes));
        // The stock field puts the count and the word Available on two lines.
        assertEquals("24\nAvailable", text(detail, R.id.txtStock));
        assertTrue(text(detail, R.id.txtDescription).startsWith("Everyday cotton basic crew"));
        assertEquals("Likes : 1", text(detail, R.id.txtLikesCount));
        assertEquals(4, ((RecyclerView) detail.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        waitUntil("the main image", () -> ((ImageView) detail.findViewById(R.id.imgMain)).getDrawable() != null);

        // Six taps on plus stop at 5 and six taps on minus stop at 1, so the quantity stays
        // between 1 and 5 for this product. The single plus tap after that leaves 2 for the cart.
        for (int i = 0; i < 6; i++) detail.findViewById(R.id.imgPlus).performClick();
        assertEquals("5", text(detail, R.id.txtProductquantity));
        for (int i = 0; i < 6; i++) detail.findViewById(R.id.imgMinus).performClick();
        assertEquals("1", text(detail, R.id.txtProductquantity));
        detail.findViewById(R.id.imgPlus).performClick();

        detail.findViewById(R.id.btnAddToCart).performClick();
        // Adding before any pincode has been checked is refused with a toast.
        assertEquals("Please valid Pincode First", lastToast());
        checkPincode(detail, "560001");
        assertEquals("Bangalore", text(detail, R.id.txt_pinverifycity));
        assertEquals("Product is available on this pincode", text(detail, R.id.txtPincode));
        assertEquals("Cash On Delivery Available", text(detail, R.id.txtDelivered));

        // The sizes are S,M,L, so row 1 is M, and the cart shows it with the quantity of 2 set
        // above.
        tapRow(detail.findViewById(R.id.rvSize), 1);
        detail.findViewById(R.id.btnAddToCart).performClick();
        assertCartRow(next(CartActivity.class), "Basic Crew T-Shirt", "Size : M", "Qty : 2");
    }

    @Test
    public void pincodeCheckRefusesUnknownAndUndeliverablePins() {
        ProductDetailActivity detail = openFeatured(1);
        // The unknown pin is refused by the lookup and the change button stays disabled, so the
        // test waits for the toast here instead of calling checkPincode.
        type(detail, R.id.edtPincode, "123456");
        waitUntil("the refusal", () -> "Invalid pin Please Try Again!".equals(lastToast()));
        assertFalse(detail.findViewById(R.id.btnPinChange).isEnabled());

        // 110001 is deliverable but without cash on delivery. The trailing space in the expected
        // text is part of the string the screen shows.
        checkPincode(detail, "110001");
        assertEquals("Cash On Delivery Not Available ", text(detail, R.id.txtDelivered));

        // 793001 is not deliverable. The delivery panel is hidden, and adding is refused with the
        // same toast as having no pin, so no cart screen starts.
        checkPincode(detail, "793001");
        assertEquals("Delivery Not Available", text(detail, R.id.txtPincode));
        assertEquals(View.GONE, detail.findViewById(R.id.linearDelivered).getVisibility());
        detail.findViewById(R.id.btnAddToCart).performClick();
        assertEquals("Please valid Pincode First", lastToast());
        assertNull(nextIntent());
    }

    @Test
    public void aProductWithoutSizesGoesStraightToTheCartWithinItsMaxOrder() {
        // Position 3 is the headphones, which have no sizes, so the size panel is hidden and the
        // cart row later hides its size field.
        ProductDetailActivity detail = openFeatured(3);
        assertEquals("Wireless Headphones", text(detail, R.id.txtProductName));
        assertEquals(View.GONE, detail.findViewById(R.id.linearSize).getVisibility());
        // Three plus taps from 1 reach only 2, the most this product allows per order.
        for (int i = 0; i < 3; i++) detail.findViewById(R.id.imgPlus).performClick();
        assertEquals("2", text(detail, R.id.txtProductquantity));
        checkPincode(detail, "560001");
        detail.findViewById(R.id.btnAddToCart).performClick();
        CartActivity cart = next(CartActivity.class);
        assertCartRow(cart, "Wireless Headphones", null, "Qty : 2");
    }

    @Test
    public void withSizesAndNoneChosenAddToCartOpensTheSizePickerWhichWritesTheRow() {
        ProductDetailActivity detail = openFeatured(1);
        checkPincode(detail, "560001");
        // With sizes available but none chosen, add to cart opens the picker in cart mode: the
        // continue card shows and the apply card is hidden.
        detail.findViewById(R.id.btnAddToCart).performClick();
        SelectionActivity selection = next(SelectionActivity.class);
        assertEquals(View.VISIBLE, selection.findViewById(R.id.cvCartContinue).getVisibility());
        assertEquals(View.GONE, selection.findViewById(R.id.cvApply).getVisibility());
        selection.findViewById(R.id.linearContinue).performClick();
        assertEquals("Select Size", lastToast());

        // Row 2 of S,M,L is L. Continuing writes the cart row directly, with quantity 1 because
        // the quantity was never raised.
        tapRow(selection.findViewById(R.id.rvSize), 2);
        selection.findViewById(R.id.linearContinue).performClick();
        assertCartRow(next(CartActivity.class), "Basic Crew T-Shirt", "Size : L", "Qty : 1");
    }

    @Test
    public void thePickerBringsTheDetailScreenTheChosenColourAndSize() {
        ProductDetailActivity detail = openFeatured(1);
        SelectionActivity selection = openPicker(detail);
        // Opened from the selection card, the picker shows the product's name, brand and both
        // prices. (499 − 299) / 499 is about 40.1, which the picker shows as 40%.
        assertEquals("Basic Crew T-Shirt", text(selection, R.id.txtProductName));
        assertEquals("Acme", text(selection, R.id.txtBrand));
        assertEquals("499.00", text(selection, R.id.txtProductActualPrice));
        assertEquals("299.00", text(selection, R.id.txtProductSellingPrice));
        assertEquals("40%", text(selection, R.id.txtDiscountPercent));
        // Row 1 of the colour list is white. Tapping it ends the picker with RESULT_OK, and the
        // detail screen then loads white's sizes, M,L.
        tapRow(selection.findViewById(R.id.rvColor), 1);
        assertEquals(SelectionActivity.RESULT_OK, shadowOf(selection).getResultCode());
        returnResult(detail, selection);
        waitUntil("the white t-shirt", () -> text(detail, R.id.txtColorName).equals("White"));
        assertEquals("M,L", text(detail, R.id.txtSizes));

        // Tapping the colour already shown leaves no size chosen, not a "null" one.
        selection = openPicker(detail);
        tapRow(selection.findViewById(R.id.rvColor), 1);
        returnResult(detail, selection);
        assertEquals("", text(detail, R.id.txtSizes));

        // Apply with no size chosen is refused. Row 1 of white's sizes, M,L, is L, which apply
        // sends back to the detail screen.
        selection = openPicker(detail);
        selection.findViewById(R.id.linearApply).performClick();
        assertEquals("Select Size", lastToast());
        tapRow(selection.findViewById(R.id.rvSize), 1);
        selection.findViewById(R.id.linearApply).performClick();
        returnResult(detail, selection);
        assertEquals("L", text(detail, R.id.txtSizes));

        // The size chosen in the picker carries through to the cart row, with quantity 1.
        checkPincode(detail, "560001");
        detail.findViewById(R.id.btnAddToCart).performClick();
        assertCartRow(next(CartActivity.class), "Basic Crew T-Shirt", "Size : L", "Qty : 1");
    }

    @Test
    public void anOutOfStockColourCannotBeAdded() {
        BaseActivity base = signIn();
        // Position 3 of the latest-purchased row is a product whose second colour, white, has no
        // stock.
        ProductDetailActivity detail = openFromRow(base, R.id.recyclerViewLatestPurchased, 3);
        SelectionActivity selection = openPicker(detail);
        tapRow(selection.findViewById(R.id.rvColor), 1);
        returnResult(detail, selection);
        waitUntil("the white earphones", () -> text(detail, R.id.txtColorName).equals("White"));
        assertEquals("Out Of Stock", text(detail, R.id.txtStock));
        // Out of stock sets the quantity to 0 and hides the plus button. Even after a valid
        // pincode, adding is refused with a toast and starts no screen.
        assertEquals("0", text(detail, R.id.txtProductquantity));
        assertEquals(View.GONE, detail.findViewById(R.id.imgPlus).getVisibility());
        checkPincode(detail, "560001");
        detail.findViewById(R.id.btnAddToCart).performClick();
        assertEquals("This product is out of stock now.", lastToast());
        assertNull(nextIntent());

        // Back to the colour in stock, its quantity can be changed again.
        selection = openPicker(detail);
        tapRow(selection.findViewById(R.id.rvColor), 0);
        returnResult(detail, selection);
        waitUntil("the black earphones", () -> text(detail, R.id.txtColorName).equals("Black"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.imgPlus).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.imgMinus).getVisibility());
    }

    @Test
    public void aWishlistViewMadeAgainOpensTheProductEachRowShows() {
        BaseActivity base = signIn();
        // The headphones are opened from the likes row before the wishlist tab is shown, so the
        // grid is built while only the one earlier like exists.
        ProductDetailActivity headphones = openFromRow(base, R.id.recyclerViewLikes, 3);
        ((BottomBar) base.findViewById(R.id.bottomBar)).getTabWithId(R.id.tab_wishlist).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        waitUntil("the wishlist", () -> ((GridView) base.findViewById(R.id.products_gridView)).getCount() == 1);
        // This like is added while the wishlist grid is already showing, so the grid keeps one row
        // until the fragment's view is made again.
        headphones.findViewById(R.id.imgFavoriteEmpty).performClick();
        waitUntil("the like", () -> headphones.findViewById(R.id.imgFavoriteFilled).getVisibility() == View.VISIBLE);

        FragmentManager fm = base.getSupportFragmentManager();
        Fragment wishlist = fm.findFragmentByTag("wishlist");
        // Detaching and reattaching destroys and recreates the fragment's view, which reloads the
        // list. Afterwards the grid must hold two rows, and row 1 must open product 501.
        fm.beginTransaction().detach(wishlist).commitNow();
        fm.beginTransaction().attach(wishlist).commitNow();
        // The grid is looked up again because reattaching gives the fragment a new view.
        GridView grid = base.findViewById(R.id.products_gridView);
        waitUntil("the wishlist again", () -> grid.getCount() == 2);
        View row = grid.getAdapter().getView(1, null, grid);
        assertEquals("Wireless Headphones (Black)", text(row, R.id.txtProductName));
        grid.performItemClick(row, 1, 1);
        assertEquals("501", nextIntent().getStringExtra("productId"));
    }

    @Test
    public void wishlistListsTheLikedProductsAndEmptiesWhenTheLikeIsUndone() {
        BaseActivity base = signIn();
        BottomBar bar = base.findViewById(R.id.bottomBar);
        bar.getTabWithId(R.id.tab_wishlist).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = base.findViewById(R.id.products_gridView);
        waitUntil("the wishlist", () -> grid.getAdapter() != null);
        // u1 starts with one liked item, the black t-shirt, so the empty view is hidden.
        assertEquals(1, grid.getCount());
        assertEquals(View.GONE, base.findViewById(R.id.emptyViewWishlist).getVisibility());
        View row = grid.getAdapter().getView(0, null, grid);
        assertEquals("Basic Crew T-Shirt (Black)", text(row, R.id.txtProductName));
        grid.performItemClick(row, 0, 0);
        ProductDetailActivity detail = next(ProductDetailActivity.class);
        // The wishlist row also passes the product's subcategory id, 12, to the detail screen.
        assertEquals("12", detail.getIntent().getStringExtra("subCategoryId"));
        waitUntil("the product", () -> text(detail, R.id.txtProductName).equals("Basic Crew T-Shirt"));

        // Tapping the filled heart undoes the like: the count falls from 1 to 0 and the empty
        // heart takes its place.
        detail.findViewById(R.id.imgFavoriteFilled).performClick();
        waitUntil("the like undone", () -> text(detail, R.id.txtLikesCount).equals("Likes : 0"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.imgFavoriteEmpty).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.imgFavoriteFilled).getVisibility());

        // Switching to home and back rebuilds the now empty wishlist. isShown is used because it
        // also needs every parent of the empty view to be visible.
        bar.getTabWithId(R.id.tab_home).performClick();
        bar.getTabWithId(R.id.tab_wishlist).performClick();
        waitUntil("the empty view", () -> base.findViewById(R.id.emptyViewWishlist) != null
                && base.findViewById(R.id.emptyViewWishlist).isShown());
        // Start shopping puts HomeFragment back in the container and selects the home tab.
        base.findViewById(R.id.btnStartShopping).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(base.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof HomeFragment);
        assertEquals(R.id.tab_home, bar.getCurrentTab().getId());

        // The detail screen still works under the shell, and liking again brings the count back to
        // 1.
        detail.findViewById(R.id.imgFavoriteEmpty).performClick();
        waitUntil("the like again", () -> text(detail, R.id.txtLikesCount).equals("Likes : 1"));
    }

    @Test
    public void aDetailScreenKeepsItsOwnSimilarProductsWhileAnotherDetailScreenIsOpen() {
        BaseActivity base = signIn();
        // A second detail screen opened over the first must leave the first one's similar-products
        // list alone: it keeps two items, and its row 0 still opens product 102.
        ProductDetailActivity first = openFromRow(base, R.id.recyclerViewLikes, 0);
        openFromRow(base, R.id.recyclerViewLikes, 1);
        RecyclerView similar = first.findViewById(R.id.recyclerView);
        assertEquals(2, similar.getAdapter().getItemCount());
        tapRow(similar, 0);
        assertEquals("102", nextIntent().getStringExtra("productId"));
    }

    /**
     * Signs in and opens the product at pos in the likes row.
     */
    private static ProductDetailActivity openFeatured(int pos) {
        return openFromRow(signIn(), R.id.recyclerViewLikes, pos);
    }

    /**
     * Waits for the row's adapter, taps position pos, and returns the detail screen once its main
     * panel is visible, which marks the product as loaded.
     */
    private static ProductDetailActivity openFromRow(BaseActivity base, int rowId, int pos) {
        RecyclerView row = base.findViewById(rowId);
        waitUntil("the landing rows", () -> row.getAdapter() != null);
        tapRow(row, pos);
        ProductDetailActivity detail = next(ProductDetailActivity.class);
        waitUntil("the product", () -> detail.findViewById(R.id.linearMain).getVisibility() == View.VISIBLE);
        return detail;
    }

    /**
     * Typing the pin starts a lookup that enables the change button. The pincode and delivery
     * texts are saved together before the tap, and the second wait ends only when their combined
     * text differs from that saved value.
     */
    private static void checkPincode(ProductDetailActivity detail, String pin) {
        type(detail, R.id.edtPincode, pin);
        waitUntil("the pincode lookup", () -> detail.findViewById(R.id.btnPinChange).isEnabled());
        String before = text(detail, R.id.txtPincode) + text(detail, R.id.txtDelivered);
        detail.findViewById(R.id.btnPinChange).performClick();
        waitUntil("the delivery check", () -> !before.equals(text(detail, R.id.txtPincode) + text(detail, R.id.txtDelivered)));
    }

    private static SelectionActivity openPicker(ProductDetailActivity detail) {
        // Tapping the selection card opens the picker in apply mode, and the caller reads its
        // result back with returnResult.
        detail.findViewById(R.id.cvSelection).performClick();
        return next(SelectionActivity.class);
    }

    /**
     * Expects exactly one cart row. A null size means the product has no sizes, so the size field
     * must be hidden; otherwise its text must match.
     */
    private static void assertCartRow(CartActivity cart, String name, String size, String quantity) {
        ListView rows = cart.findViewById(R.id.listViewCartItems);
        waitUntil("the cart row", () -> rows.getAdapter() != null && rows.getCount() == 1);
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals(name, text(row, R.id.txtProductName));
        assertEquals(quantity, text(row, R.id.txtProductQuantity));
        View sizeView = row.findViewById(R.id.txtProductSize);
        if (size == null) assertEquals(View.GONE, sizeView.getVisibility());
        else assertEquals(size, text(row, R.id.txtProductSize));
    }
}
