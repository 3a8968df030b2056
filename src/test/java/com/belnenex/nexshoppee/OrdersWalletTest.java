/*
 * Covers the signed-in money screens: the order history and one order's detail, the order tracking
 * steps, the wallet tab with its passbook, topping up the wallet through the payment screen, and
 * the number format of passbook amounts. The helpers chain screens together. openOrder goes from
 * the menu to the order list to one order's detail, track opens tracking from that detail, moreTab
 * switches the bottom bar to the wallet and waits for its list, and addMoney fills and confirms
 * the amount dialog. placeOrder walks one cart row through the address, payment choice and wallet
 * confirmation screens. The tests show the payment screen ending with CANCELED while PaidGateway
 * is unpaid and with OK once it is set paid, and the flag is reset after every test.
 */
package com.belnenex.nexshoppee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.belnenex.nexshoppee.activity.AddressActivity;
import com.belnenex.nexshoppee.activity.BaseActivity;
import com.belnenex.nexshoppee.activity.CartActivity;
import com.belnenex.nexshoppee.activity.MyOrderActivity;
import com.belnenex.nexshoppee.activity.OrderDetailActivity;
import com.belnenex.nexshoppee.activity.OrderPlaceActivity;
import com.belnenex.nexshoppee.activity.PayUMoneyBoltActivity;
import com.belnenex.nexshoppee.activity.PaymentOptionsActivity;
import com.belnenex.nexshoppee.activity.TrackOrdersActivity;
import com.belnenex.nexshoppee.activity.WebShoppingActivity;
import com.belnenex.nexshoppee.adapter.PassbookAdapter;
import com.belnenex.nexshoppee.db.DatabaseHandlerCart;
import com.belnenex.nexshoppee.model.NewCart;
import com.belnenex.nexshoppee.model.Transaction;
import com.roughike.bottombar.BottomBar;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.Locale;

import payment.gateway.PaidGateway;

public class OrdersWalletTest extends AppTestBase {

    /**
     * Runs after each test, so a test that set the gateway to paid cannot leave later tests paying
     * successfully.
     */
    @After
    public void unpaid() {
        PaidGateway.setPaid(false);
    }

    @Test
    public void myOrdersOpenTheDetailWithPriceAddressAndTrackButton() {
        // Row 0 of the one-order list is OD001000. GST shows ₹0.00, so the total equals the 899
        // item price. The sell price has one decimal and the total two, so both strings are
        // compared exactly.
        OrderDetailActivity detail = openOrder(signIn(), 1, 0);
        assertEquals("ORDERID: OD001000", text(detail, R.id.txtOrderId));
        assertEquals("Oxford Cotton Shirt", text(detail, R.id.txtProductName));
        assertEquals("M", text(detail, R.id.txtSize));
        assertEquals("₹899.0", text(detail, R.id.txtProductSellPrice));
        assertEquals("1", text(detail, R.id.txtProductQuantity));
        assertEquals("₹0.00", text(detail, R.id.txtGst));
        assertEquals("₹899.00", text(detail, R.id.txtTotalPay));
        assertTrue(text(detail, R.id.txtAddressPayment).startsWith("Asha Rao\n\n12 MG Road"));
    }

    @Test
    public void trackingShowsPackedShippedDeliveredAndOpensTheCarrierPageOnceShipped() {
        BaseActivity base = signIn();
        // Placing an order first makes the list hold two orders, and row 0 is then the new order
        // OD001001, so the newest order is listed first.
        placeOrder();
        OrderDetailActivity detail = openOrder(base, 2, 0);
        assertEquals("ORDERID: OD001001", text(detail, R.id.txtOrderId));

        // Each call to track opens a fresh tracking screen for the same order, and the three
        // openings show successive statuses: packed, then shipped, then delivered.
        TrackOrdersActivity packed = track(detail);
        assertEquals("Pickup Scheduled/Generated", text(packed, R.id.txt_status));
        assertEquals(View.GONE, packed.findViewById(R.id.ll_shipped).getVisibility());
        // While the order is only packed, tapping the update row starts nothing.
        packed.findViewById(R.id.ll_update_order).performClick();
        assertNull(nextIntent());

        TrackOrdersActivity shipped = track(detail);
        assertEquals("Shipped", text(shipped, R.id.txt_status));
        assertEquals(View.GONE, shipped.findViewById(R.id.ll_delivered).getVisibility());
        // Once the order is shipped, the same tap opens a web page whose URL ends in /track/1001
        // for order OD001001.
        shipped.findViewById(R.id.ll_update_order).performClick();
        WebShoppingActivity page = next(WebShoppingActivity.class);
        assertTrue(shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl().endsWith("/track/1001"));

        TrackOrdersActivity delivered = track(detail);
        assertEquals(View.VISIBLE, delivered.findViewById(R.id.ll_delivered).getVisibility());
        assertEquals("Delivered", text(delivered, R.id.txt_last_status));
    }

    @Test
    public void walletTabShowsTheAmountsAndThePassbook() {
        BaseActivity base = signIn();
        View more = moreTab(base);
        // The three figures fit together: 24001.0 in the wallet minus 999.0 redeemed gives the
        // 23002.0 cashback shown.
        assertEquals("₹ 24001.0", text(more, R.id.txtWallet));
        assertEquals("₹ 999.0", text(more, R.id.txtRedeem));
        assertEquals("₹ 23002.0", text(more, R.id.txtCashback));
        ListView passbook = more.findViewById(R.id.lvStat);
        assertEquals(2, passbook.getCount());
        // Rows are built by calling the adapter's getView directly, so their text can be read
        // without the list laying itself out.
        assertEquals("Your Placed Order", text(passbook.getAdapter().getView(0, null, passbook), R.id.txtRemark));
        assertEquals("Wallet Top-up from admin", text(passbook.getAdapter().getView(1, null, passbook), R.id.txtRemark));
        assertEquals("₹ 25000.0", text(passbook.getAdapter().getView(1, null, passbook), R.id.txtAmount));
        assertEquals(View.GONE, more.findViewById(R.id.linearNoTrans).getVisibility());
    }

    @Test
    public void aWalletWithoutTransactionsShowsTheNoTransactionsPanel() {
        // u3 has no wallet transactions. The wait checks for null first because the wallet views
        // only exist once the tab's fragment has been inflated.
        BaseActivity base = signIn("u3", "pass3");
        ((BottomBar) base.findViewById(R.id.bottomBar)).getTabWithId(R.id.tab_more).performClick();
        waitUntil("no transactions", () -> base.findViewById(R.id.linearNoTrans) != null && base.findViewById(R.id.linearNoTrans).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, base.findViewById(R.id.linearList).getVisibility());
        assertEquals("₹ 0.0", text(base, R.id.txtWallet));
    }

    @Test
    public void addMoneyRefusesAnEmptyAmountAndAnUnpaidTopUpFails() {
        BaseActivity base = signIn();
        View more = moreTab(base);
        // An empty amount is refused before any payment screen opens.
        addMoney(more, "");
        assertEquals("Please Enter amount", lastToast());

        addMoney(more, "250");
        PayUMoneyBoltActivity pay = next(PayUMoneyBoltActivity.class);
        // The amount travels as a double extra: typing 250 gives 250.0, compared with a 0.001
        // tolerance.
        assertEquals(250.0, pay.getIntent().getDoubleExtra("amount", 0), 0.001);
        assertEquals("Asha", pay.getIntent().getStringExtra("firstName"));
        assertEquals("9876543210", pay.getIntent().getStringExtra("mobile"));
        // The unpaid gateway has already set RESULT_CANCELED. returnResult hands that result back
        // to the shell, which then shows the failure toast.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pay).getResultCode());
        returnResult(base, pay);
        assertEquals("Payment Failure Please Try Again", lastToast());
        // A lone decimal point is refused with the same message as an empty amount.
        addMoney(more, ".");
        assertEquals("Please Enter amount", lastToast());

        PaidGateway.setPaid(true);
        ListView passbook = more.findViewById(R.id.lvStat);
        // The current adapter is kept so the wait below can detect the wallet reload, which shows
        // up as the list getting a different adapter object.
        Object shown = passbook.getAdapter();
        addMoney(more, "100");
        pay = next(PayUMoneyBoltActivity.class);
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        returnResult(base, pay);
        waitUntil("wallet reloaded", () -> passbook.getAdapter() != shown);
    }

    @Test
    public void passbookShowsAFractionalAmountWhereTheDecimalMarkIsAComma() {
        // Germany's locale uses a comma as its decimal mark. The old default is restored in
        // finally so other tests keep their locale.
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            Transaction cashback = new Transaction();
            cashback.setStat("credit");
            cashback.setRemark("Shopping: Cashback");
            // The amount is written with a dot as 12.50 and must show as ₹ 12.5, still with a dot,
            // under the German locale.
            cashback.setAmount("12.50");
            View row = new PassbookAdapter(context, Collections.singletonList(cashback)).getView(0, null, new ListView(context));
            assertEquals("₹ 12.5", text(row, R.id.txtAmount));
        } finally {
            Locale.setDefault(before);
        }
    }

    /**
     * Switches to the wallet tab and waits until the passbook list exists and has an adapter, then
     * returns the root view of the fragment tagged more. The null check is needed because the list
     * is absent until the tab's view is inflated.
     */
    private static View moreTab(BaseActivity base) {
        ((BottomBar) base.findViewById(R.id.bottomBar)).getTabWithId(R.id.tab_more).performClick();
        waitUntil("wallet", () -> base.findViewById(R.id.lvStat) != null && ((ListView) base.findViewById(R.id.lvStat)).getAdapter() != null);
        return base.getSupportFragmentManager().findFragmentByTag("more").getView();
    }

    private static void addMoney(View more, String amount) {
        more.findViewById(R.id.btnAdd).performClick();
        // The latest dialog is the amount dialog opened by the tap just above.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtAmount)).setText(amount);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs any posted work, so the toast or the next activity is
        // already there when the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * orders is the count the list must reach before row is clicked; clicking earlier could hit a
     * list that is still loading.
     */
    private static OrderDetailActivity openOrder(BaseActivity base, int orders, int row) {
        shadowOf(base).clickMenuItem(R.id.menuMyOrders);
        MyOrderActivity list = next(MyOrderActivity.class);
        ListView orderList = list.findViewById(R.id.listViewOrderStatements);
        waitUntil("orders", () -> orderList.getCount() == orders);
        shadowOf(orderList).performItemClick(row);
        OrderDetailActivity detail = next(OrderDetailActivity.class);
        // The detail is returned only once its track button is visible, and callers rely on this
        // before reading fields or tapping track.
        waitUntil("track button", () -> detail.findViewById(R.id.track_order).getVisibility() == View.VISIBLE);
        return detail;
    }

    private static TrackOrdersActivity track(OrderDetailActivity detail) {
        detail.findViewById(R.id.track_order).performClick();
        TrackOrdersActivity track = next(TrackOrdersActivity.class);
        // The packed step becoming visible marks the tracking data as loaded, and each status
        // check in the tests runs after it.
        waitUntil("tracking", () -> track.findViewById(R.id.ll_packed).getVisibility() == View.VISIBLE);
        return track;
    }

    /** A T-shirt in the cart, paid from the wallet through the checkout screens. */
    private void placeOrder() {
        // The cart row is written straight into the local cart database for u1, so the cart screen
        // opens with one item without a trip through a product screen.
        new DatabaseHandlerCart(context).addCartProduct(new NewCart("u1", "Basic Crew T-Shirt", "201", "1", "1", "M", "p.png", "5", "499.00", "299.00", "10", "1014", "3"));
        CartActivity cart = Robolectric.buildActivity(CartActivity.class).setup().get();
        waitUntil("cart", () -> ((ListView) cart.findViewById(R.id.listViewCartItems)).getAdapter() != null);
        cart.findViewById(R.id.btnPlaceOrder).performClick();
        AddressActivity address = next(AddressActivity.class);
        waitUntil("address", () -> address.findViewById(R.id.btnContinuePayment).getVisibility() == View.VISIBLE);
        address.findViewById(R.id.btnContinuePayment).performClick();
        // The wallet option opens a confirmation dialog whose positive button places the order;
        // the order-placed screen must follow.
        next(PaymentOptionsActivity.class).findViewById(R.id.btnWallet).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        next(OrderPlaceActivity.class);
    }
}
