/*
 * Robolectric tests for the purchase path: rows put straight into the local cart database, the
 * cart screen and cart tab with their stock checks, the address screen's totals and stock points,
 * address editing, and wallet payment through to the order result. Each test signs in, seeds the
 * cart with addRow() or a NewCart of its own, and then walks the screens with toAddress() and
 * toPayment(). Totals, cashback and reward points are checked on the intents each screen starts,
 * so no later screen has to open. Database counts taken through cart() show whether a screen also
 * changed the stored rows.
 */
package com.belnenex.nexshoppee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.belnenex.nexshoppee.activity.AddNewAddressActivity;
import com.belnenex.nexshoppee.activity.AddressActivity;
import com.belnenex.nexshoppee.activity.AddressListActivity;
import com.belnenex.nexshoppee.activity.BaseActivity;
import com.belnenex.nexshoppee.activity.CartActivity;
import com.belnenex.nexshoppee.activity.OrderPlaceActivity;
import com.belnenex.nexshoppee.activity.PaymentOptionsActivity;
import com.belnenex.nexshoppee.activity.ProductDetailActivity;
import com.belnenex.nexshoppee.db.DatabaseHandlerCart;
import com.belnenex.nexshoppee.model.NewCart;
import com.roughike.bottombar.BottomBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class CheckoutTest extends AppTestBase {

    @Test
    public void addToCartListsTheRowsWithTotalsAndPlaceOrderOpensTheAddress() {
        signIn();
        addRow("u1", "201", "Basic Crew T-Shirt", "M", "1014", "2", "299.00", "499.00");
        // The pin code and its availability are stored before the detail screen is built, so its
        // add-to-cart button goes straight to the cart.
        context.getSharedPreferences("pinCodePref", Context.MODE_PRIVATE).edit().putString("pinCode", "560001").putBoolean("pinAvailability", true).commit();
        ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class, new Intent(context, ProductDetailActivity.class)
                .putExtra("productId", "501").putExtra("subCategoryId", "21").putExtra("colorId", "1")).setup().get();
        waitUntil("product", () -> text(detail, R.id.txtProductName).contains("Wireless Headphones"));
        detail.findViewById(R.id.btnAddToCart).performClick();
        CartActivity cart = next(CartActivity.class);

        ListView list = cart.findViewById(R.id.listViewCartItems);
        waitUntil("cart rows", () -> list.getAdapter() != null);
        // One row was seeded and one added from the detail screen, so the cart shows two.
        assertEquals(2, list.getAdapter().getCount());
        View tee = list.getAdapter().getView(0, null, list);
        assertEquals("Size : M", text(tee, R.id.txtProductSize));
        assertEquals("Qty : 2", text(tee, R.id.txtProductQuantity));
        // The discount is (499 - 299) / 499, about 40.08%, shown as a whole 40%.
        assertEquals("40% OFF", text(tee, R.id.txtProductDiscountPercent));
        // 2 x 299 = 598 for the T-shirt row.
        assertEquals("Total : ₹598.0", text(tee, R.id.txtProductTotalPrice));
        View headphones = list.getAdapter().getView(1, null, list);
        assertEquals("Wireless Headphones", text(headphones, R.id.txtProductName));
        assertEquals(View.GONE, headphones.findViewById(R.id.txtProductSize).getVisibility());
        assertEquals("Items 2", text(cart, R.id.txtTotalItems));
        // The headphones row makes up the rest: 598 + 2499 = 3097.
        assertEquals("₹3097.0", text(cart, R.id.txtTotalPay));

        cart.findViewById(R.id.btnPlaceOrder).performClick();
        Intent address = nextIntent();
        assertEquals(AddressActivity.class.getName(), address.getComponent().getClassName());
        // The subtotal, the quantity and the "Cart" token go to the address screen as extras.
        assertEquals(3097f, address.getFloatExtra("subTotal", 0), 0.01);
        assertEquals(2, address.getIntExtra("qty", 0));
        assertEquals("Cart", address.getStringExtra("token"));
        // Each row's own quantity times a fifth of its discount (2 x 5 / 5 + 20 / 5), and times its points (2 x 10 + 50).
        assertEquals(6f, address.getFloatExtra("finalCashBack", 0), 0.01);
        assertEquals(70f, address.getFloatExtra("rewardPoints", 0), 0.01);
    }

    @Test
    public void cartScreenCheckedAgainOnResumeDropsASizeNoLongerSold() {
        signIn();
        addRow("u1", "201", "Basic Crew T-Shirt", "M", "1014", "1", "299.00", "499.00");
        ActivityController<CartActivity> screen = Robolectric.buildActivity(CartActivity.class).setup();
        ListView list = screen.get().findViewById(R.id.listViewCartItems);
        waitUntil("cart rows", () -> list.getAdapter() != null);
        // The adapter's identity is kept, so the wait further down can tell when the resumed
        // screen has built a new one.
        Object shown = list.getAdapter();
        addRow("u1", "101", "Oxford Cotton Shirt", "XL", "1004", "1", "899.00", "1299.00");
        // Pausing and resuming reruns the stock check, and it now covers the Oxford XL row added
        // after the first load; that row is dropped, leaving only the 299 T-shirt.
        screen.pause().resume();
        waitUntil("stock check", () -> list.getAdapter() != shown);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("₹299.0", text(screen.get(), R.id.txtTotalPay));
    }

    @Test
    public void aStockCheckThatKnowsNoneOfTheSizesKeepsTheCart() {
        BaseActivity base = signIn();
        // The dal row has an empty size and the T-shirt row uses a size id outside the ones used
        // elsewhere here; even so, the check keeps both rows.
        cart().addCartProduct(new NewCart("u1", "Toor Dal 1kg", "802", "1", "7", "", "p.png", "2", "190.00", "159.00", "3", "", "2"));
        addRow("u1", "201", "Basic Crew T-Shirt", "XXL", "9999", "1", "299.00", "499.00");
        assertEquals(2, shownRows(cartTab(base)));
        CartActivity screen = Robolectric.buildActivity(CartActivity.class).setup().get();
        assertEquals(2, shownRows(screen.getWindow().getDecorView()));
        // The stored rows are also unchanged, so the kept rows are not only a display effect.
        assertEquals(2, cart().getCartProductsCount("u1"));
    }

    @Test
    public void cartTabPlaceOrderSumsEachRowsCashbackAndRewardPoints() {
        BaseActivity base = signIn();
        addRow("u1", "201", "Basic Crew T-Shirt", "M", "1014", "2", "299.00", "499.00");
        addRow("u1", "201", "Basic Crew T-Shirt", "L", "1015", "1", "299.00", "499.00");
        assertEquals(2, shownRows(cartTab(base)));
        base.getSupportFragmentManager().findFragmentByTag("cart").getView().findViewById(R.id.btnPlaceOrder).performClick();
        Intent address = nextIntent();
        // Cashback is 2 x 5 / 5 + 1 x 5 / 5 = 3, and reward points are 2 x 10 + 1 x 10 = 30,
        // summed over the two sizes of the same product.
        assertEquals(3f, address.getFloatExtra("finalCashBack", 0), 0.01);
        assertEquals(30f, address.getFloatExtra("rewardPoints", 0), 0.01);
    }

    @Test
    public void cartAndWalletTabsLeftBeforeTheirRepliesDoNotCrashWhenTheyArrive() {
        BaseActivity base = signIn();
        addRow("u1", "201", "Basic Crew T-Shirt", "M", "1014", "1", "299.00", "499.00");
        BottomBar bar = base.findViewById(R.id.bottomBar);
        // The two slots hold the progress dialogs that the cart and more tabs show while their
        // requests are pending.
        Dialog[] waiting = new Dialog[2];
        // The stand-in answers under its own lock: holding it keeps the replies back until both tabs are left.
        synchronized (System.getProperties().get("shop.backend")) {
            bar.getTabWithId(R.id.tab_caer).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            waiting[0] = ShadowDialog.getLatestDialog();
            bar.getTabWithId(R.id.tab_more).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            waiting[1] = ShadowDialog.getLatestDialog();
            bar.getTabWithId(R.id.tab_home).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Both dialogs closing means both late replies were handled; idling the looper again runs
        // anything they posted, so a crash in that code would fail the test here.
        waitUntil("late replies", () -> !waiting[0].isShowing() && !waiting[1].isShowing());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void cartTabDropsSizesOutOfStockAndAsksBeforeDeletingTheLastRow() {
        BaseActivity base = signIn();
        addRow("u1", "201", "Basic Crew T-Shirt", "S", "1013", "1", "299.00", "499.00");
        addRow("u1", "101", "Oxford Cotton Shirt", "XL", "1004", "1", "899.00", "1299.00");
        addRow("u1", "101", "Oxford Cotton Shirt", "XXL", "9999", "1", "899.00", "1299.00");
        ((BottomBar) base.findViewById(R.id.bottomBar)).getTabWithId(R.id.tab_caer).performClick();
        waitUntil("cart tab", () -> base.getSupportFragmentManager().findFragmentByTag("cart") != null);
        View tab = base.getSupportFragmentManager().findFragmentByTag("cart").getView();
        ListView list = tab.findViewById(R.id.listViewCartItems);
        waitUntil("stock check", () -> list.getAdapter() != null);
        // Of three seeded rows only the size S T-shirt is left; both Oxford rows are dropped, and
        // the count of 1 in the database shows the removal was stored.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Items 1", text(tab, R.id.txtTotalItems));
        assertEquals("₹299.0", text(tab, R.id.txtTotalPay));
        assertEquals(1, cart().getCartProductsCount("u1"));
        tab.findViewById(R.id.btnPlaceOrder).performClick();
        Intent address = nextIntent();
        assertEquals(AddressActivity.class.getName(), address.getComponent().getClassName());
        // The subtotal sent to the address screen is taken from the checked cart, 299, not from
        // all three seeded rows.
        assertEquals(299f, address.getFloatExtra("subTotal", 0), 0.01);

        list.getAdapter().getView(0, null, list).findViewById(R.id.imgDeleteProduct).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button keeps the row, while the positive one, taken next, deletes it and
        // switches the tab to its empty view.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, cart().getCartProductsCount("u1"));
        list.getAdapter().getView(0, null, list).findViewById(R.id.imgDeleteProduct).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, cart().getCartProductsCount("u1"));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.emptyCartView).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.cartView).getVisibility());
    }

    @Test
    public void addressShowsTheLastAddressWalletAndStockPointsWithTheDeliveryCharge() {
        signIn();
        addRow("u1", "201", "Basic Crew T-Shirt", "M", "1014", "1", "299.00", "499.00");
        AddressActivity address = toAddress();
        assertEquals("Asha Rao", text(address, R.id.txtName));
        assertEquals("560001", text(address, R.id.txtPincode));
        // The wallet balance is shown with two decimals as the server sends it.
        assertEquals("₹ 24001.00", text(address, R.id.txtWallet));
        Spinner points = address.findViewById(R.id.spinner1);
        assertEquals(4, points.getCount());
        // The spinner has four entries: "Online" first and the stock points after it.
        assertEquals("Online", points.getItemAtPosition(0));
        assertEquals("Koramangala", points.getItemAtPosition(2));
        // With "Online" selected the delivery charge of 100 is added: 299 + 100 = 399.
        waitUntil("delivery charge", () -> text(address, R.id.txtDeliveryCharge).equals("₹100.0"));
        assertEquals("₹399.0", text(address, R.id.txtTotalPay));
        // Choosing a stock point removes the delivery charge, and the total drops back to 299.
        points.setSelection(2);
        waitUntil("no delivery charge", () -> text(address, R.id.txtTotalPay).equals("₹299.0"));

        address.findViewById(R.id.btnContinuePayment).performClick();
        Intent pay = nextIntent();
        assertEquals(PaymentOptionsActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(299f, pay.getFloatExtra("finalPay", 0), 0.01);
        assertEquals("Koramangala", pay.getStringExtra("stockPoint"));
        // The wallet value is passed on as the raw string, without the currency sign.
        assertEquals("24001.00", pay.getStringExtra("wallet"));
    }

    @Test
    public void addNewAddressRefusesAnEmptyFieldThenTheListSelectsAndDeletesAddresses() {
        signIn();
        addRow("u1", "201", "Basic Crew T-Shirt", "M", "1014", "1", "299.00", "499.00");
        AddressActivity address = toAddress();
        address.findViewById(R.id.llAddNewAddress).performClick();
        AddNewAddressActivity form = next(AddNewAddressActivity.class);
        // Saving an empty form stops at the first empty field, the name, with a toast.
        form.findViewById(R.id.btnSave).performClick();
        assertEquals("Please enter name", lastToast());
        String[] values = {"Kiran Das", "7 Lake View", "Block B", "Near Park", "Chennai", "Tamil Nadu", "600001", ""};
        int[] ids = {R.id.edtName, R.id.edtAddress1, R.id.edtAddress2, R.id.edtLocality, R.id.edtCity, R.id.edtState, R.id.edtPincode, R.id.edtMobile};
        // Every field except the mobile number is filled, so the second save stops on that field
        // alone.
        for (int i = 0; i < ids.length; i++) type(form, ids[i], values[i]);
        form.findViewById(R.id.btnSave).performClick();
        assertEquals("Please enter mobile number", lastToast());
        type(form, R.id.edtMobile, "9000000001");
        form.findViewById(R.id.btnSave).performClick();
        // The form closes only after its save request has answered, so the test waits for it to
        // finish before passing its result back.
        waitUntil("address saved", form::isFinishing);
        returnResult(address, form);
        // The address screen shows the newly saved address once the form's result is delivered.
        waitUntil("new address shown", () -> text(address, R.id.txtName).equals("Kiran Das"));
        assertEquals("Near Park", text(address, R.id.txtLocality));

        address.findViewById(R.id.llSelectAddresses).performClick();
        AddressListActivity choose = next(AddressListActivity.class);
        ListView list = choose.findViewById(R.id.listViewSelectAddress);
        waitUntil("both addresses", () -> list.getCount() == 2);
        assertEquals("Asha Rao", text(list.getAdapter().getView(0, null, list), R.id.txtName));
        // Deleting the first address, Asha Rao, reloads the list from the server, leaving only the
        // new address.
        list.getAdapter().getView(0, null, list).findViewById(R.id.imgDelete).performClick();
        waitUntil("list reloaded", () -> list.getCount() == 1);
        assertEquals("Kiran Das", text(list.getAdapter().getView(0, null, list), R.id.txtName));
        // Clicking the remaining row picks it, and returnResult makes the address screen show that
        // address.
        shadowOf(list).performItemClick(0);
        returnResult(address, choose);
        assertEquals("Chennai", text(address, R.id.txtCity));
        address.findViewById(R.id.btnContinuePayment).performClick();
        assertEquals(PaymentOptionsActivity.class.getName(), nextIntent().getComponent().getClassName());
    }

    @Test
    public void walletPaysAfterConfirmingEmptiesTheCartAndTheCloseIconGoesHome() {
        signIn();
        addRow("u1", "201", "Basic Crew T-Shirt", "M", "1014", "1", "299.00", "499.00");
        PaymentOptionsActivity pay = toPayment();
        // The 399 total is the 299 T-shirt plus the 100 delivery charge, since the stock point
        // stays on "Online".
        assertEquals("₹399.0", text(pay, R.id.txtTotalPay));
        assertEquals("₹24001.00", text(pay, R.id.txtWalletAmount));
        assertTrue(text(pay, R.id.txtAddressPayment).contains("Asha Rao"));
        pay.findViewById(R.id.btnWallet).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to place order?", message(confirm));
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        OrderPlaceActivity placed = next(OrderPlaceActivity.class);
        // The order id shown comes from the server's reply, and the cart database is emptied only
        // when an order succeeds.
        assertEquals("Order place successfully", text(placed, R.id.txtOrderStatus));
        assertEquals("1001", text(placed, R.id.txtOrderId));
        assertEquals(0, cart().getCartProductsCount("u1"));

        shadowOf(placed).clickMenuItem(android.R.id.home);
        BaseActivity home = next(BaseActivity.class);
        ((BottomBar) home.findViewById(R.id.bottomBar)).getTabWithId(R.id.tab_more).performClick();
        // The more tab reloads the wallet, now 24001.00 - 399 = 23602.0.
        waitUntil("wallet debited", () -> home.findViewById(R.id.txtWallet) != null && text(home, R.id.txtWallet).equals("₹ 23602.0"));
    }

    @Test
    public void aWalletThatDoesNotCoverTheTotalIsRefused() {
        // The second account's wallet cannot cover the total, so only the refusal dialog appears.
        signIn("u2", "pass2");
        addRow("u2", "201", "Basic Crew T-Shirt", "M", "1014", "1", "299.00", "499.00");
        toPayment().findViewById(R.id.btnWallet).performClick();
        assertEquals("You don't have enough balance in your wallet.", message((AlertDialog) ShadowDialog.getLatestDialog()));
        // No intent was started, so the order screen never opens.
        assertNull(nextIntent());
    }

    @Test
    public void anOrderTheShopRefusesShowsItsMessageAndKeepsTheCart() {
        signIn();
        // A quantity of 9 makes the server refuse the order; the result screen shows the server's
        // message and the cart row stays stored.
        addRow("u1", "201", "Basic Crew T-Shirt", "M", "1014", "9", "299.00", "499.00");
        PaymentOptionsActivity pay = toPayment();
        pay.findViewById(R.id.btnWallet).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        OrderPlaceActivity refused = next(OrderPlaceActivity.class);
        assertEquals("Order place unsuccessfully", text(refused, R.id.txtOrderStatus));
        assertEquals("Basic Crew T-Shirt is out of stock", text(refused, R.id.txtOrderMessage));
        assertEquals(1, cart().getCartProductsCount("u1"));
    }

    @Test
    public void addressSumsPointsBvAndCashbackOfEveryRowAndChargesShippingOnce() {
        signIn();
        addRow("u1", "201", "Basic Crew T-Shirt", "M", "1014", "2", "299.00", "499.00");
        cart().addCartProduct(new NewCart("u1", "Toor Dal 1kg", "802", "1", "7", "", "p.png", "2", "190.00", "159.00", "", "", "2"));
        AddressActivity address = toAddress();
        waitUntil("delivery charge", () -> text(address, R.id.txtDeliveryCharge).equals("₹100.0"));
        // 2 x 299 + 1 x 159 = 757, plus the 100 delivery charge once for the whole order, gives
        // 857.
        assertEquals("₹857.0", text(address, R.id.txtTotalPay));
        address.findViewById(R.id.checkboxWallte).performClick();
        // Ticking the wallet box takes 20 off the total.
        assertEquals("₹837.0", text(address, R.id.txtTotalPay));
        ((Spinner) address.findViewById(R.id.spinner1)).setSelection(2);
        waitUntil("no delivery charge", () -> text(address, R.id.txtDeliveryCharge).equals("₹0.0"));
        // Choosing a stock point removes the 100 delivery charge: 837 - 100 = 737.
        assertEquals("₹737.0", text(address, R.id.txtTotalPay));
        address.findViewById(R.id.btnContinuePayment).performClick();
        Intent pay = nextIntent();
        assertEquals(737f, pay.getFloatExtra("finalPay", 0), 0.01);
        assertEquals(6f, pay.getFloatExtra("totalActualBV", 0), 0.01);
        assertEquals(2.4f, pay.getFloatExtra("finalCashBack1", 0), 0.01);
    }

    /**
     * Switches to the cart tab and returns the fragment's view once the fragment manager holds it
     * under its "cart" tag.
     */
    private static View cartTab(BaseActivity base) {
        ((BottomBar) base.findViewById(R.id.bottomBar)).getTabWithId(R.id.tab_caer).performClick();
        waitUntil("cart tab", () -> base.getSupportFragmentManager().findFragmentByTag("cart") != null);
        return base.getSupportFragmentManager().findFragmentByTag("cart").getView();
    }

    /** The rows the cart lists once its stock check is answered, or 0 when it shows itself empty. */
    private static int shownRows(View cart) {
        ListView list = cart.findViewById(R.id.listViewCartItems);
        waitUntil("stock check", () -> list.getAdapter() != null || cart.findViewById(R.id.emptyCartView).getVisibility() == View.VISIBLE);
        // A null adapter here means the wait ended because the empty view showed.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    private PaymentOptionsActivity toPayment() {
        // The address screen is loaded first, so "Continue" carries its final total and stock
        // point into the payment screen.
        toAddress().findViewById(R.id.btnContinuePayment).performClick();
        return next(PaymentOptionsActivity.class);
    }

    /**
     * Reads the dialog's message text from the framework's standard message view.
     */
    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** From the cart screen (as its toolbar icon opens it): Place Order, then the loaded address screen. */
    private AddressActivity toAddress() {
        CartActivity cart = Robolectric.buildActivity(CartActivity.class).setup().get();
        waitUntil("cart rows", () -> ((ListView) cart.findViewById(R.id.listViewCartItems)).getAdapter() != null);
        cart.findViewById(R.id.btnPlaceOrder).performClick();
        AddressActivity address = next(AddressActivity.class);
        // The continue button only becomes visible once the stock points have loaded.
        waitUntil("stock points", () -> address.findViewById(R.id.btnContinuePayment).getVisibility() == View.VISIBLE);
        return address;
    }

    /**
     * A new handler is made on each call; every instance reads and writes the same cart database
     * through the test context.
     */
    private DatabaseHandlerCart cart() {
        return new DatabaseHandlerCart(context);
    }

    /**
     * Seeds one cart row for the given user, with an image path built from the product id and the
     * same fixed values for the other NewCart fields on every row.
     */
    private void addRow(String user, String product, String name, String size, String sizeId, String qty, String sell, String price) {
        cart().addCartProduct(new NewCart(user, name, product, qty, "1", size, "products/" + product + ".png",
                "5", price, sell, "10", sizeId, "3"));
    }
}
